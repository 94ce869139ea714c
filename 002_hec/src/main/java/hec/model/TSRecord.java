package hec.model;

/**
 * TSRecord.
 */
public interface TSRecord {
}
