package hec.model;

/**
 * TsDataSetName.
 */
public class TsDataSetName implements java.io.Serializable{
}
