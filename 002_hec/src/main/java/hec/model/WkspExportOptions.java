package hec.model;

/**
 * WkspExportOptions.
 */
public class WkspExportOptions implements java.io.Serializable{
}
