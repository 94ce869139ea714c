package hec.model;

/**
 * ITSDataSet.
 */
public interface ITSDataSet {
}
