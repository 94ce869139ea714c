package hec.model;

/**
 * PairedValues.
 */
public class PairedValues implements java.io.Serializable{
}
