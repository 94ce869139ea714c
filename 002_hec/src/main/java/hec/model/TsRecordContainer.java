package hec.model;

/**
 * TsRecordContainer.
 */
public interface TsRecordContainer {
}
