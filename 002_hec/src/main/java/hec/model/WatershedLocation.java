package hec.model;

/**
 * WatershedLocation.
 */
public class WatershedLocation implements java.io.Serializable{
}
