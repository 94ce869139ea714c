package hec.model;

/**
 * A set of time series records by name.
 */
public interface ITSDataSet
{
	/** @return the record of the name and variable id, or null */
	public TSRecord getTSRecord(String name, int varId);

	/** @return the record of the name and parameter, or null */
	public TSRecord getTSRecord(String name, String paramName);
}
