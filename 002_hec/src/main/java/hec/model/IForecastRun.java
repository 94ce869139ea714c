package hec.model;

/**
 * IForecastRun.
 */
public interface IForecastRun {
	/** @return the run's key, the text naming it in the F part of its pathnames */
	String getKey();
	String getDescription();
}
