package hec.model;

/**
 * ImportStatus.
 */
public class ImportStatus implements java.io.Serializable{
}
