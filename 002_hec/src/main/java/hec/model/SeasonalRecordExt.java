package hec.model;

/**
 * SeasonalRecordExt.
 */
public class SeasonalRecordExt extends SeasonalRecord{
}
