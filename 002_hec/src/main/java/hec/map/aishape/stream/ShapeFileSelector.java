package hec.map.aishape.stream;

import hec.map.importer.ShapeSource;

/**
 * Lets the user choose the shapefile (or other shape source) an import reads.
 */
public interface ShapeFileSelector
{
	/** @return the source chosen, or null if none was */
	ShapeSource selectShapeSource();
}
