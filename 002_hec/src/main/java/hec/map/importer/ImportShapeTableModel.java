package hec.map.importer;

/**
 * A table of shapes offered for import, one row a model object to be, that makes the objects of
 * the rows marked for import.
 */
public interface ImportShapeTableModel
{
	/** @return whether the import was done */
	boolean importShapes();
}
