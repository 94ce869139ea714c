package hec.model;

/**
 * AbstractDataObject.
 */
public abstract class AbstractDataObject implements DataObject{
}
