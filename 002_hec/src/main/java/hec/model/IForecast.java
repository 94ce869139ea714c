package hec.model;

/**
 * IForecast.
 */
public interface IForecast {
}
