package hec.model;

/**
 * LocalTSRecord.
 */
public interface LocalTSRecord extends TSRecord{
}
