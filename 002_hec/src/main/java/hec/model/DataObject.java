package hec.model;

/**
 * DataObject.
 */
public interface DataObject extends DataStruct{
}
