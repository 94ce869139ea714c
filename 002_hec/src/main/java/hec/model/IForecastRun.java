package hec.model;

/**
 * IForecastRun.
 */
public interface IForecastRun {
}
