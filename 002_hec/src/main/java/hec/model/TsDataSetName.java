package hec.model;

/**
 * The name of a time series data set: either a DSS record ("file::pathname", or a pathname
 * alone) or a database time series identifier ("Location.Parameter.Type.Interval.Duration.Version"),
 * told apart by fromOracle().
 */
public class TsDataSetName extends hec.heclib.dss.DSSPathAndFilename implements java.io.Serializable{
	protected boolean _fromOracle = false;
	protected String _oracleName = "";
	protected boolean _set = false;

	public TsDataSetName() {
	}

	/** A name starting with "/" or holding "::/" is a DSS record; any other, a database identifier. */
	public TsDataSetName(String name) {
		if (name != null && (name.trim().startsWith("/") || name.indexOf(SEPARATOR + "/") >= 0)) {
			setCombinedPathAndFilename(name.trim());
		}
		else {
			setFromOracle(true);
			setOracleName(name);
		}
		set(name != null && name.trim().length() > 0);
	}

	/** @return true once a name has been given (an empty slot of a node's list is not set) */
	public boolean hasBeenSet() {
		return _set;
	}

	public void set(boolean set) {
		_set = set;
	}

	/** @return true for a database time series, false for a DSS record */
	public boolean fromOracle() {
		return _fromOracle;
	}

	public void setFromOracle(boolean fromOracle) {
		_fromOracle = fromOracle;
	}

	public String oracleName() {
		return _oracleName;
	}

	public void setOracleName(String name) {
		_oracleName = name == null ? "" : name.trim();
	}

	/** @return the database identifier, or "file::pathname" for a DSS record */
	public String getName() {
		return _fromOracle ? _oracleName : combinedPathAndFilename();
	}
}
