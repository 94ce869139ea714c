package hec.map.importer;

import java.util.List;

/**
 * Something shapes can be imported from (a shapefile, or the glyph drawing one): it offers the
 * columns of its attribute table.
 */
public interface ShapeSource
{
	/** @return the columns of the attribute table, AiShapeFieldDescriptor objects */
	List getFieldDescriptors();
}
