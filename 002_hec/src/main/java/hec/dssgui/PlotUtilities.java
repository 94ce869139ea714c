package hec.dssgui;

import hec.gfx2d.G2dObject;
import hec.gfx2d.PairedDataSet;
import hec.gfx2d.TimeSeriesDataSet;
import hec.io.DataContainer;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;

/**
 * A bunch of util methods for creating plots and such.
 *
 */
public class PlotUtilities {

    /**
     * Returns null for any container that is neither time series nor paired data.
     */
    public static G2dObject createPlotDataObject(DataContainer dc)  {
        if (dc instanceof TimeSeriesContainer) {
            TimeSeriesDataSet ts = new TimeSeriesDataSet( (TimeSeriesContainer) dc);
            // The offset is set only when a time zone ID is present. The integer division
            // truncates, so +5:30 (19800000 ms) becomes 5.
            if ( ( (TimeSeriesContainer) dc).timeZoneID != null) {
                // raw offset is in milliseconds; convert to hours
                ts.setGmtOffset(( (TimeSeriesContainer) dc).timeZoneRawOffset / 3600000);
            }
            return ts;

        } else if (dc instanceof PairedDataContainer) {
            return new PairedDataSet( (PairedDataContainer) dc);
        }

        return null;
    }
    
}
