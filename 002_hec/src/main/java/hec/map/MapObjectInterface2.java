package hec.map;

/**
 * A map object that brings its own editing tools, shown on the map tool bar while it is added
 * to a MapPanel.
 */
public interface MapObjectInterface2 extends MapObjectInterface
{
	MapToolSet getMapTools();
}
