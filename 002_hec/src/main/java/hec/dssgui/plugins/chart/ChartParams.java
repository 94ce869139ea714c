package hec.dssgui.plugins.chart;

/**
 * Title:         ChartParams
 */

public class ChartParams {

    /**
     * Mutable static shared by every user of this class; it is meant to hold PIE, BAR or
     * HISTOGRAM.
     */
    public static int CHART_TYPE;   // global variable for chart type

    // constant values for CHART_TYPE
    public static final int PIE = 1;
    public static final int BAR = 2;
    public static final int HISTOGRAM = 3;

    // constant values for XYDataSet
    public static final int D2 = 10;
    /**
     * Each constant group uses its own range (1-3, 10-11, 12-13, 14-16), so values from different
     * groups never collide.
     */
    public static final int D3 = 11;

    // constant values for Categories and Values
    public static final int BY_NAME = 12;
    public static final int BY_VALUE = 13;

    // constant values for Sorting Orders
    public static final int UNSORTED = 14;
    public static final int ASCENDING = 15;
    public static final int DESCENDING = 16;

    public static final boolean VERBOSE = true;

}
