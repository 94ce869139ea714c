package hec.model;

/**
 * AltItem.
 */
public class AltItem implements java.io.Serializable{
}
