package hec.map;

import java.io.Serializable;
import java.util.Vector;

/**
 * A polygon in local (pixel) coordinates: a list of LocalPt.
 */
public class LocalRegion implements Serializable
{
	private static final long serialVersionUID = 1L;

	/** the vertices, LocalPt objects */
	public Vector pts = new Vector();

	public LocalRegion()
	{
		super();
	}

	/** even-odd test of a pixel location against the polygon */
	public boolean contains(LocalPt pt)
	{
		int size = pts.size();
		boolean inside = false;
		for (int i = 0, j = size - 1; i < size; j = i++)
		{
			LocalPt a = (LocalPt) pts.elementAt(i);
			LocalPt b = (LocalPt) pts.elementAt(j);
			if ((a.y > pt.y) != (b.y > pt.y)
				&& pt.x < (double) (b.x - a.x) * (pt.y - a.y) / (double) (b.y - a.y) + a.x)
				inside = !inside;
		}
		return inside;
	}
}
