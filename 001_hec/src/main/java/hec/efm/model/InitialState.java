/*
 * Holds public view settings, defaulting to the standard plot, empty names, results hidden and
 * metric units off.
 */
package hec.efm.model;

public class InitialState {

    public String mPlotState = "Standard Plot";
    public String mRelationshipName = "";

    public String mFlowRegimeName = "";
    public String mCustomPlotName = "";
    public boolean mViewResults = false;
    public String mResultsParameter = "";
    public boolean mUseMetricUnits = false;
}
