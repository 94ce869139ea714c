package hec.model;

import hec.heclib.util.doubleArrayContainer;

import java.io.BufferedReader;

/**
 * A time series a model reads or writes: its DSS record (file, pathname,
 * time window) and the values once loaded.
 */
public interface TSRecord
{
	public String getName();

	public void setName(String name);

	public String getParamName();

	public String getDSSFilename();

	public void setDSSFilename(String fileName);

	public String getDSSPathname();

	public void setDSSPathname(String pathname);

	public String getTimeWindowString();

	/** @return the values, or null if not loaded */
	public double[] getTSArray();

	public doubleArrayContainer getTSContainer();

	/** @return the times (minutes), or null if not loaded */
	public int[] getTimeArray();

	/** reads the record's settings, as "key=value" lines up to "TSRecordEnd" */
	public boolean readData(BufferedReader input);

	public String getRelativePath(String pathName);

	public boolean loadTSData();

	public boolean loadTSData(hec.heclib.util.HecTime startTime, hec.heclib.util.HecTime endTime);

	public boolean loadRawTSData();

	public boolean writeTSData();

	public boolean writeTSDataAs(String pathname, String interpUnitsType);

	public boolean isValidValue();

	public boolean checkTSData();
}
