package hec.model;

/**
 * TSDataSet.
 */
public class TSDataSet implements ITSDataSet{
}
