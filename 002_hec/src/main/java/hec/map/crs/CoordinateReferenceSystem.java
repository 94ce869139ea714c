package hec.map.crs;

import java.io.Serializable;

/**
 * The coordinate reference system a map's coordinates are in, given by name and by its
 * well-known text (as found in a shapefile's .prj file).
 */
public class CoordinateReferenceSystem implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final String _name;
	private final String _wkt;

	public CoordinateReferenceSystem(String name, String wkt)
	{
		_name = name;
		_wkt = wkt;
	}

	public String getName()
	{
		return _name;
	}

	@Override
	public String toString()
	{
		return _name;
	}
}
