package hec.model;

/**
 * TSLocation2.
 */
public interface TSLocation2 {
	/** @return the location's input or output time series set, or null */
	public ITSDataSet getITSDataSet(boolean isInput);
}
