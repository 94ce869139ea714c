package hec.io;

/**
 * Reaches the time series of DSS files for the data editors, through a local or a remote DSS
 * manager. Remote failures are handled by the bridge: a read that fails gives an empty container.
 */
public interface DssManagerBridge
{
	/**
	 * @return the record type of the pathname in the file, -1 if it is not there
	 */
	int recordType(String fileName, String pathname);

	/**
	 * @return the time series the identifier names, over its time window
	 */
	TimeSeriesContainer readTS(DSSIdentifier dssId, boolean removeMissing);

	/**
	 * Writes the time series to its file (tsc.fileName) and pathname (tsc.fullName).
	 *
	 * @param rStore how regular data meets data already stored
	 * @param iStore how irregular data meets data already stored
	 * @return 0 when written, else the DSS error
	 */
	int writeTS(TimeSeriesContainer tsc, int rStore, int iStore);
}
