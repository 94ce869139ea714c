package hec.map.aishape;

import hec.map.WorldLine;
import hec.map.WorldPt;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * A line (arc) shape of one or more parts.
 */
public class AiShapeArc extends AiShapeObject
{
	private static final long serialVersionUID = 1L;

	private final List<List<WorldPt>> _parts = new ArrayList<>();

	/** @param lines the parts, WorldLine objects */
	public AiShapeArc(int recordNumber, Vector lines)
	{
		super(recordNumber);
		for (int i = 0; i < lines.size(); i++)
			_parts.add(new ArrayList<WorldPt>(((WorldLine) lines.elementAt(i)).pts));
	}

	private AiShapeArc(int recordNumber)
	{
		super(recordNumber);
	}

	/** @return the shape of the parts read from a file */
	static AiShapeArc fromParts(int recordNumber, List<List<WorldPt>> parts)
	{
		AiShapeArc s = new AiShapeArc(recordNumber);
		s._parts.addAll(parts);
		return s;
	}

	@Override
	public int getShapeType()
	{
		return AiShapeMap.ARC;
	}

	@Override
	public List<List<WorldPt>> getParts()
	{
		return _parts;
	}

	/** @return the parts as world lines */
	public Vector getLines()
	{
		Vector v = new Vector();
		for (int i = 0; i < _parts.size(); i++)
		{
			WorldLine wl = new WorldLine();
			wl.pts.addAll(_parts.get(i));
			v.add(wl);
		}
		return v;
	}
}
