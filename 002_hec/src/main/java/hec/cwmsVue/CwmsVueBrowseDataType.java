/*
 * Enumerates four browse categories: ratings, time series, levels, or all.
 */
package hec.cwmsVue;

public enum CwmsVueBrowseDataType {
	RATING, TIMESERIES, LEVEL, ALL
}
