package hec.model;

/**
 * DataStruct.
 */
public interface DataStruct extends java.io.Serializable{
}
