/*
 * Holds the shared labels and numeric ids for plot and data types, the water-year bounds, and
 * HecTime helpers. The lookup methods translate between display labels and int ids. getDataTypeId
 * and getDataTypeStr fall back to Flow for anything unknown, so unknown input does not survive a
 * round trip. setYear and getWaterYear build new HecTime objects instead of calling set on their
 * argument.
 */
package hec.efm.util;

import hec.heclib.util.HecTime;

public class Constants
{

    /**
     * Day-and-month text with no year, the form getWaterYear appends a year to; these two fields
     * are not final, so any reassignment is seen by all code that reads them afterward.
     */
    public static String WATER_YEAR_START = "01OCT";
    public static String WATER_YEAR_END = "30SEP";

    public final static String REFRESH_PLOT = "Refresh Plot";
    public final static String FLOW_STR = "Flow";
    public final static String STAGE_STR = "Stage";
    public final static String ECOVALUE_STR = "Ecovalue";
    public final static String FREQECOVALUE_STR = "FREQ-ECOVALUE";
    public final static String ECOVALUE_SHIFT_STR = "Ecovalue Shift";
    public final static String FREQECOVALUE_SHIFT_STR = "FREQ-ECOVALUE SHIFT";
    public final static String DATE_STR = "Date";
    public final static String FREQDATE_STR = "FREQ-DATE";
    public final static String DATE_SHIFT_STR = "Date Shift";
    public final static String FREQDATE_SHIFT_STR = "FREQ-DATE SHIFT";
    public final static String SUMMATION_STR = "Summation";
    public final static String SUMMATION_SHIFT_STR = "Summation Shift";
    public final static int FLOW = 1;
    public final static int STAGE = 2;
    public final static int ECOVALUE = 3;
    public final static int ECOVALUE_SHIFT = 4;
    public final static int DATE = 5;
    public final static int DATE_SHIFT = 6;
    public final static int SUMMATION = 7;
    public final static int SUMMATION_SHIFT = 8;
    public final static String STANDARD_PLOT_STR = "Standard Plot";
    public final static String CUSTOM_PLOT_STR = "Custom Plot";
    public final static int STANDARD_PLOT = 1;
    public final static int CUSTOM_PLOT = 2;

    public final static String COLOR_CHANGE = "COLOR_CHANGE";
    public final static String GLOBAL_COLOR_CHANGE = "GLOBAL_COLOR_CHANGE";
    public final static String LINE_PROPERTY_CHANGE = "LINE_PROPERTY_CHANGE";

    public final static String ERROR_TITLE = "Message";

    public final static String CUSTOM_PLOT_KEY = "Custom Plot";
    public final static String ALL_FLOW_REGIME_KEY = "All Flow Regimes";
    public final static String ALL_RELATIONSHIPS_KEY = "All Relationships";
    public final static String ALL_CUSTOM_PLOTS_KEY = "All Custom Plots";

    /**
     * Any label other than the two plot labels leaves the result at 0, which matches neither
     * STANDARD_PLOT nor CUSTOM_PLOT; a null label throws NullPointerException from the string
     * switch.
     */
    public static int getPlotTypeId( String plotTypeStr )
    {
        int id = 0;

        switch ( plotTypeStr )
        {
            case STANDARD_PLOT_STR:
                id = STANDARD_PLOT;
                break;
            case CUSTOM_PLOT_STR:
                id = CUSTOM_PLOT;
                break;
        }
        return id;
    }

    /**
     * Matching is exact and case-sensitive; the FREQ- labels have no case here, so they and any
     * other text end up as FLOW, and null throws NullPointerException.
     */
    public static int getDataTypeId( String dataType )
    {
        int newValue = 0;

        switch ( dataType )
        {
            case FLOW_STR:
                newValue = FLOW;
                break;
            case STAGE_STR:
                newValue = STAGE;
                break;
            case ECOVALUE_STR:
                newValue = ECOVALUE;
                break;
            case ECOVALUE_SHIFT_STR:
                newValue = ECOVALUE_SHIFT;
                break;
            case DATE_STR:
                newValue = DATE;
                break;
            case DATE_SHIFT_STR:
                newValue = DATE_SHIFT;
                break;
            case SUMMATION_STR:
                newValue = SUMMATION;
                break;
            case SUMMATION_SHIFT_STR:
                newValue = SUMMATION_SHIFT;
                break;
            default:
                newValue = FLOW; // OTHER
                break;
        }

        return newValue;
    }

    /**
     * Inverse of getDataTypeId for ids 1 to 8; any other id, such as 0 or 9, is reported as the
     * Flow label.
     */
    public static String getDataTypeStr( int typeID )
    {
        switch ( typeID )
        {
            case FLOW:
                return FLOW_STR;
            case STAGE:
                return STAGE_STR;
            case ECOVALUE:
                return ECOVALUE_STR;
            case ECOVALUE_SHIFT:
                return ECOVALUE_SHIFT_STR;
            case DATE:
                return DATE_STR;
            case DATE_SHIFT:
                return DATE_SHIFT_STR;
            case SUMMATION:
                return SUMMATION_STR;
            case SUMMATION_SHIFT:
                return SUMMATION_SHIFT_STR;
            default:
                return FLOW_STR; // OTHER
        }
    }

    public static HecTime setYear( HecTime time, int year )
    {
        HecTime newTime = new HecTime( time );
        // Keeps the first five characters of the format-4 date text and appends the new year to
        // them, reusing the original time-of-day string.
        String dayMonth = newTime.date( 4 ).substring( 0, 5 );
        String timeStr = newTime.time();
        newTime.set( dayMonth + year, timeStr );
        return newTime;
    }

    /**
     * Puts the water-year start in the date's own calendar year and the end 365 days later; a date
     * inside that span belongs to the end's year, an earlier one to the start's year. With start
     * 01OCT, 15NOV2020 lies between 01OCT2020 and 01OCT2021, giving 2021; 15MAR2021 is before
     * 01OCT2021, also giving 2021.
     */
    public static int getWaterYear( HecTime date, String waterYearStart, String waterYearEnd )
    {
        int year = 0;
        int  currentYear = date.year();
        HecTime hWYearStart = new HecTime( waterYearStart + Integer.toString( currentYear ), "0000" );
        HecTime hWYearEnd = new HecTime( hWYearStart.value(), 1 );
        hWYearEnd.addDays( 365 );

        // Both bounds are inclusive.
        if ( hWYearStart.value() <= date.value() && date.value() <= hWYearEnd.value() )
        {
            year = hWYearEnd.year();
        }
        else
        {
            year = hWYearStart.year();
        }

        return year;
    }
}
