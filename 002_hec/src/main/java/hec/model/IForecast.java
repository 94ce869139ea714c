package hec.model;

/**
 * IForecast.
 */
public interface IForecast {
	String getName();
	/** @return the directory the forecast's files are kept in */
	String getForecastDirectory();
	/** @return the DSS file the forecast's input data are extracted to */
	String getForecastDSSFilename();
	/** @return the DSS file the forecast's runs write their results to */
	String getOutDssPath();
	/** @return the start, forecast and end times of the forecast */
	RunTimeWindow getRunTimeWindow();
	/** @return the time step of the forecast, counted in getTimeIncrementType() units */
	int getTimestep();
	int getTimeIncrementType();
	/** @return the forecast's runs (IForecastRun) */
	java.util.List getForecastRuns();
	/** @return the log file of posting the forecast's results */
	hec.io.Identifier getPostLog();
	/** Shows a message in the forecast's message window. */
	void printMessage(String message);
}
