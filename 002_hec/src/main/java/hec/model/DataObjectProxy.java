package hec.model;

/**
 * DataObjectProxy.
 */
public class DataObjectProxy implements DataStruct{
}
