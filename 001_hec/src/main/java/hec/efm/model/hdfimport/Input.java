/*
 * Groups a TimeSeriesValues and a TimeSeriesTables in final fields set by the constructor and
 * returns the same references from its getters.
 */
package hec.efm.model.hdfimport;

public class Input {

    private final TimeSeriesValues timeSeriesValues;
    private final TimeSeriesTables timeSeriesTables;

    public TimeSeriesTables getTimeSeriesTables() {
        return timeSeriesTables;
    }

    public Input(TimeSeriesValues timeSeriesValues, TimeSeriesTables timeSeriesTables) {
        this.timeSeriesValues = timeSeriesValues;
        this.timeSeriesTables = timeSeriesTables;
    }

    public TimeSeriesValues getTimeSeriesValues() {
        return timeSeriesValues;
    }
   
}
