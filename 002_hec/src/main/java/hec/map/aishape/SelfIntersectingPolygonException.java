package hec.map.aishape;

/**
 * Thrown when a polygon ring crosses itself, which a shapefile polygon may not do.
 */
public class SelfIntersectingPolygonException extends Exception
{
	private static final long serialVersionUID = 1L;

	public SelfIntersectingPolygonException(String message)
	{
		super(message);
	}
}
