package hec.map;

import hec.map.crs.CoordinateReferenceSystem;

import java.io.IOException;

/**
 * Something a MapPanel can show: it has a name, extents, an identifier and can be loaded.
 * MapGlyphFactory finds the glyph that draws it by its class name.
 */
public interface MapObjectInterface
{
	String getName();

	/** @return the world extents of the data, or null if unknown */
	WorldRect getExtent();

	void setExtent(WorldRect rc);

	MapIdentifier getMapIdentifier();

	void setMapIdentifier(MapIdentifier id);

	/** reads the data into memory */
	void load() throws IOException;

	/** frees the data read by load */
	void unload();

	/** @return the coordinate system of the data, or null if not known */
	CoordinateReferenceSystem getCoordinateReferenceSystem();
}
