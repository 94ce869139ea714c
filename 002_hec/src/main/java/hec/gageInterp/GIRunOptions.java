package hec.gageInterp;

import java.io.Serializable;

/**
 * Class to contain run options for running DSS post-processing results or running CWMS post-processing results.
 *
 */
public class GIRunOptions implements Serializable
{

    /**
     * Do not output DSS post-processing results.
     */
    public static final int NO_DSS_OUT = 0;

    /**
     * Run with DSS output Set.
     */
    public static final int DSS_OUT_SET = 1;

    /**
     * Run CWMS with the output DSS set.
     */
    public static final int CWMS_DSS_OUTPUT = 2;

    /**
     * The default lapse rate.
     */
    public static final double LAPSE_RATE = 0.0065;

    /**
     * The default gage search radius.
     */
    public static final int GAGE_SEARCH_RADIUS = 30;
    
    /**
     * The start date.
     */
    private String _startDate = "";
    
    /**
     * The start time.
     */
    private String _startTime = "";
    
    /**
     * The end date.
     */
    private String _endDate = "";
    
    /**
     * The end time.
     */
    private String _endTime = "";
    
    /**
     * The input DSS file.
     */
    private String _dssInFile = "";
    
    /**
     * The output DSS type as defined in GIRunOptions (e.g. DSS_OUT_SET, CWMS_DSS_OUTPUT ) 
     */
    private int _outDssType = NO_DSS_OUT;
    
    /**
     * The output DSS file.
     */
    private String _dssOutFile = "";

    /**
     * The CWMS directory.
     */
    private String _cwmsDir = "";

    /**
     * The debug level.
     */
    private int _debugLevel = 2;

    /**
     * Get the start date
     * @return Start date
     */
    public String getStartDate()
    {
    	// The string options start as "" rather than null. Dates and times are kept as separate,
    	// unparsed strings.
    	return _startDate;
    }
    
    /**
     * Get the start time
     * @return Start time
     */
    public String getStartTime()
    {
    	return _startTime;
    }
    
    /**
     * Get the end date
     * @return End date
     */
    public String getEndDate()
    {
    	return _endDate;
    }
    
    /**
     * Get the end time
     * @return End time
     */
    public String getEndTime()
    {
    	return _endTime;
    }
    
    /**
     * Get the DSS input file.
     * @return The DSS input file.
     */
    public String getDssInFile()
    {
        return _dssInFile;
    }
    
    /**
     * Get the output DSS type. The valid values are NO_DSS_OUT, DSS_OUT_SET, and CWMS_DSS_OUTPUT.
     * @return The output DSS type. The valid values are NO_DSS_OUT, DSS_OUT_SET, and CWMS_DSS_OUTPUT.
     */
    public int getOutDssType()
    {
    	// Starts as NO_DSS_OUT.
    	return _outDssType;
    }
    
    /**
     * Get the output DSS file
     * @return The output DSS file.
     */
    public String getDssOutFile()
    {
    	return _dssOutFile;
    }
    
    /**
     * Get the CWMS Directory.
     * @return The CWMS Directory.
     */
    public String getCwmsDirectory()
    {
        return _cwmsDir;
    }
    
    /**
     * Get the debug level.
     * @return The debug level.
     */
    public int getDebugLevel()
    {
        // Starts at 2.
        return _debugLevel;
    }
    
    /**
     * Set the CWMS Directory.
     * @param cwmsDir Directory to set.
     */
    public void setCwmsDirectory(String cwmsDir)
    {
        // Stored as given; the directory is not checked.
        _cwmsDir = cwmsDir;
    }
    
    /**
     * Set the debug level.
     * @param debugLevel New debug level.
     */
    public void setDebugLevel(int debugLevel)
    {
        _debugLevel = debugLevel;
    }
    
    /**
     * Set the Dss input file.
     * @param dssInFile Dss input File.
     */
    public void setDssInFile(String dssInFile)
    {
    	_dssInFile = dssInFile;
    }

    /**
     * Set the Dss output file.
     * @param dssOutFile Dss output File.
     */
    public void setDssOutFile(String dssOutFile)
    {
    	_dssOutFile = dssOutFile;
    }
    
    /**
     * Set the end date.
     * @param endDate New end date.
     */
    public void setEndDate(String endDate)
    {
        _endDate = endDate;
    }

    /**
     * Set the end time.
     * @param endTime New end time.
     */
    public void setEndTime(String endTime)
    {
        _endTime = endTime;
    }
    
    /**
     * Set the Output DSS type. The values should be <code>GIRunOptions.NO_DSS_OUT</code>,
     * <code>GIRunOptions.DSS_OUT_SET</code>, <code>GIRunOptions.CWMS_DSS_OUTPUT</code>.
     * @param outDssType Output DSS Type.
     */
    public void setOutDssType(int outDssType)
    {
    	// Any int is stored; it is not checked against NO_DSS_OUT, DSS_OUT_SET or CWMS_DSS_OUTPUT.
    	_outDssType = outDssType;
    }
    
    /**
     * Set the start date
     * @param startDate New start date.
     */
    public void setStartDate(String startDate)
    {
    	_startDate = startDate;
    }

    /**
     * Set the start time.
     * @param startTime New start time.
     */
    public void setStartTime(String startTime)
    {
    	// Only the time string is stored here; the start date is set separately through
    	// setStartDate.
    	_startTime = startTime;
    }

}
