package hec.model;

/**
 * TSLocation.
 */
public interface TSLocation {
	/** @return the location's input or output time series set, or null */
	public TSDataSet getTSDataSet(boolean isInput);
}
