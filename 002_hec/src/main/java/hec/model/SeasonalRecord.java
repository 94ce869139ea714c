package hec.model;

/**
 * SeasonalRecord.
 */
public class SeasonalRecord implements java.io.Serializable{
}
