package hec.map;

/**
 * A map object that brings its own editing tools, shown on the map tool bar while it is added
 * to a MapPanel. Such a manager holds the user's own drawn elements, so it can be written
 * whole to an object stream (its tool set is kept transient).
 */
public interface MapObjectInterface2 extends MapObjectInterface, java.io.Serializable
{
	MapToolSet getMapTools();
}
