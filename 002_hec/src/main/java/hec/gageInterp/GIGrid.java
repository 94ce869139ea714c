package hec.gageInterp;

import hec.heclib.util.HecTime;
import hec.lang.NamedType;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents a Java class used to make 'Grid's within the GageInterp application.
 *
 */
public class GIGrid extends NamedType
{
    
    /**
     * The extent type is unknown for this grid.
     */
    public static final int UNKNOWN_EXTENT_TYPE = 0;
    
    /**
     * The extent is set using an origin cell and count of columns and rows.
     */
    public static final int GRID_EXTENT_TYPE = 1;
    
    
    /**
     * The extent is set using bounds of longitude and latitude.
     */
    public static final int BOUNDS_EXTENT_TYPE = 2;
    
    
    /**
     * The filename
     */
    private String _filename = "";

    /**
     * The start time.
     */
    private HecTime _startTime = new HecTime();

    /**
     * The end time.
     */
    private HecTime _endTime = new HecTime();

    /**
     * The timeStep
     */
    private int _timeStep = 60;

    /**
     * The type of interpolation method used to interpolate between gages to compute various values.
     */
    private String _interpMethod = "ID2W";

    /**
     * The total range for gage search radius.
     */
    private int _range = 30;

    /**
     * Method for adjusting the data to the original gages after interpolation.
     */
    private String _adjustMethod = "";

    /**
     * The dss file associated with the methods input data sets.
     */
    private String _dssFile;

    /**
     * The dss path associated with the methods input data sets.
     */
    private String _dssPath;

    /**
     * Method for estimating output value change based on the elevation of the cell.
     */
    private String _lapseMethod = null;

    /**
     * The rate of the lapse method.
     */
    private double _lapseRate = 0.0065;

    /**
     * The grid type.
     */
    private String _gridType = "HRAP";

    /**
     * The cell size.
     */
    private double _cellSize = 2000;

    /**
     * The defined type.
     */
    private int _extentType = UNKNOWN_EXTENT_TYPE;

    /**
     * If defined using grid extent, the origin X.
     */
    private int _originX;

    /**
     * If defined using grid extent, the origin Y.
     */
    private int _originY;

    /**
     * If defined using grid extent, the Grid Rows.
     */
    private int _gridRows;

    /**
     * If defined using grid extent, the Grid Columns.
     */
    private int _gridCols;

    /**
     * If defined using bounds extent, the Latitude Bounds Min.
     */
    private String _latBoundsMin;

    /**
     * If defined using bounds extent, the Latitude Bounds Max.
     */
    private String _latBoundsMax;

    /**
     * If defined using bounds extent, the Longitude Bounds Min.
     */
    private String _longBoundsMin;

    /**
     * If defined using bounds extent, the Longitude Bounds Max.
     */
    private String _longBoundsMax;

    /**
     * The output units.
     */
    private String _outUnits;

    /**
     * The out data type (e.g. PER-AVER or PER-CUM).
     */
    private String _outDataType = "PER-CUM";

    /**
     * The output parameter
     */
    private String _outParam;

    /**
     * Output DSS file
     */
    private String _outDssFile;

    /**
     * Output DSS path
     */
    private String _outDssPath;

    /**
     * List of dss files associated with the methods input data sets.
     */
    private List _gageDssFiles = new ArrayList();

    /**
     * List of gages
     */
    private List _gages = new ArrayList();

    /**
     * List of project comments
     */
    private List _projectComments = new ArrayList();

    /**
     * List of range comments
     */
    private List _rangeComments = new ArrayList();

    /**
     * List of adjustment comments
     */
    private List _adjustmentComments = new ArrayList();

    /**
     * List of output comments
     */
    private List _outputComments = new ArrayList();

    /**
     * List of grid extent comments
     */
    private List _gridExtentsComments = new ArrayList();
    
    /**
     * List of DSS input comments
     */
    private List _inputDssComments = new ArrayList();

    /**
     * Get the adjust method.
     * @return The adjust method.
     */
    public String getAdjustMethod()
    {
        return _adjustMethod;
    }

    /**
     * Set the adjust method.
     * @param adjustMethod New adjust method.
     */
    public void setAdjustMethod(String adjustMethod)
    {
        _adjustMethod = adjustMethod;
    }

    /**
     * Get the cell size.
     * @return The cell size.
     */
    public double getCellSize()
    {
    	// An HRAP grid always reports 4762.5, whatever was set, and the match ignores case.
    	// Because the default type is HRAP, _cellSize (default 2000) only takes effect after the
    	// grid type changes.
    	if ( "HRAP".equalsIgnoreCase(getGridType()))
    		return 4762.5;
        return _cellSize;
    }

    /**
     * Set the cell size.
     * @param cellSize New cell size.
     */
    public void setCellSize(int cellSize)
    {
        // The int is widened exactly; both overloads write the same field.
        this._cellSize = (double)cellSize;
    }
    /**
     * Set the cell size.
     * @param cellSize New cell size.
     */
    public void setCellSize(double cellSize)
    {
        this._cellSize = cellSize;
    }

    /**
     * Get the dss file.
     * @return The dss file.
     */
    public String getDssFile()
    {
        // _dssFile and _dssPath start as null, unlike _filename, which starts as "".
        return _dssFile;
    }

    /**
     * Set the dss file.
     * @param dssFile New dss file. Not validated for any checks.
     */
    public void setDssFile(String dssFile)
    {
        _dssFile = dssFile;
    }

    /**
     * Get the dss path.
     * @return The dss path.
     */
    public String getDssPath()
    {
        return _dssPath;
    }

    /**
     * Set the dss path.
     * @param dssPath New dss path.  Not validated for any checks.
     */
    public void setDssPath(String dssPath)
    {
        _dssPath = dssPath;
    }

    /**
     * Get the end time.
     * @return The end time.
     */
    public HecTime getEndTime()
    {
        // Returns the stored object itself, so changing it changes this grid's end time.
        return _endTime;
    }

    /**
     * Set the end time.
     * @param endTime New end time.
     */
    public void setEndTime(HecTime endTime)
    {
        // Keeps the given object. Later setEndTime(String) calls then modify that same object.
        _endTime = endTime;
    }

    /**
     * Get the Filename.
     * @return The filename.
     */
    public String getFilename()
    {
        return _filename;
    }

    /**
     * Set the filename.
     * @param filename New filename. Not validated for any checks.
     */
    public void setFilename(String filename)
    {
        _filename = filename;
    }

    /**
     * Get the number of grid columns.
     * @return Number of grid columns.
     */
    public int getGridCols()
    {
        // Origin, row and column counts apply with GRID_EXTENT_TYPE. None of these setters changes
        // the extent type.
        return _gridCols;
    }

    /**
     * Set the number of grid columns.
     * @param gridCols New number of grid columns.
     */
    public void setGridCols(int gridCols)
    {
        _gridCols = gridCols;
    }

    /**
     * Get the number of grid rows.
     * @return Number of grid rows.
     */
    public int getGridRows()
    {
        return _gridRows;
    }

    /**
     * Set the number of grid rows.
     * @param gridRows New number of grid rows.
     */
    public void setGridRows(int gridRows)
    {
        _gridRows = gridRows;
    }

    /**
     * Get the grid type.
     * @return Grid type.
     */
    public String getGridType()
    {
        return _gridType;
    }

    /**
     * set the Grid type.
     * @param gridType New grid type.
     */
    public void setGridType(String gridType)
    {
        _gridType = gridType;
    }

    /**
     * Get the interpolation method.
     * @return The interpolation method.
     */
    public String getInterpMethod()
    {
        return _interpMethod;
    }

    /**
     * Set the interpolation method.
     * @param interpMethod The new interpolation method.
     */
    public void setInterpMethod(String interpMethod)
    {
        _interpMethod = interpMethod;
    }

    /**
     * Get the lapse method.
     * @return The lapse method.
     */
    public String getLapseMethod()
    {
        // Null until set; no default method is given here.
        return _lapseMethod;
    }

    /**
     * Set the lapse method.
     * @param lapseMethod The new lapse method.
     */
    public void setLapseMethod(String lapseMethod)
    {
        _lapseMethod = lapseMethod;
    }

    /**
     * Get the lapse rate.
     * @return The lapse rate.
     */
    public double getLapseRate()
    {
        // Default 0.0065, the same value as GIRunOptions.LAPSE_RATE, but the two are separate
        // constants.
        return _lapseRate;
    }

    /**
     * Set the lapse rate.
     * @param lapseRate The new lapse rate.
     */
    public void setLapseRate(double lapseRate)
    {
        _lapseRate = lapseRate;
    }

    /**
     * Get the latitude bounds min.
     * @return The latitude bounds min.
     */
    public String getLatBoundsMin()
    {
        // The bounds are kept as unparsed strings, apply with BOUNDS_EXTENT_TYPE, and are null
        // until set.
        return _latBoundsMin;
    }

    /**
     * Set the latitude bounds min.
     * @param latBoundsMin The new latitude bounds min.
     */
    public void setLatBoundsMin(String latBoundsMin)
    {
        _latBoundsMin = latBoundsMin;
    }

    /**
     * Get the latitude bounds max.
     * @return The latitude bounds max.
     */
    public String getLatBoundsMax()
    {
        return _latBoundsMax;
    }

    /**
     * Set the latitude bounds max.
     * @param latBoundsMax The new latitude bounds max.
     */
    public void setLatBoundsMax(String latBoundsMax)
    {
        _latBoundsMax = latBoundsMax;
    }

    /**
     * Get the longitude bounds min.
     * @return The longitude bounds min.
     */
    public String getLongBoundsMin()
    {
        return _longBoundsMin;
    }

    /**
     * Set the longitude bounds min.
     * @param longBoundsMin The new longitude bounds min.
     */
    public void setLongBoundsMin(String longBoundsMin)
    {
        _longBoundsMin = longBoundsMin;
    }

    /**
     * Get the longitude bounds max.
     * @return The longitude bounds max.
     */
    public String getLongBoundsMax()
    {
        return _longBoundsMax;
    }

    /**
     * Set the longitude bounds max.
     * @param longBoundsMax The new longitude bounds max.
     */
    public void setLongBoundsMax(String longBoundsMax)
    {
        _longBoundsMax = longBoundsMax;
    }

    /**
     * Get the origin X.
     * @return The origin X.
     */
    public int getOriginX()
    {
        return _originX;
    }

    /**
     * Set the origin X.
     * @param originX The new origin X.
     */
    public void setOriginX(int originX)
    {
        _originX = originX;
    }

    /**
     * Get the origin Y.
     * @return The origin Y.
     */
    public int getOriginY()
    {
        return _originY;
    }

    /**
     * Set the origin Y.
     * @param originY The new origin Y.
     */
    public void setOriginY(int originY)
    {
        _originY = originY;
    }

    /**
     * Get the out data type.
     * @return The out data type.
     */
    public String getOutDataType()
    {
        // Defaults to "PER-CUM".
        return _outDataType;
    }

    /**
     * Set the out data type.
     * @param outDataType The new out data type.
     */
    public void setOutDataType(String outDataType)
    {
        _outDataType = outDataType;
    }

    /**
     * Get the out dss file.
     * @return The out dss file.
     */
    public String getOutDssFile()
    {
        return _outDssFile;
    }

    /**
     * Set the out dss file.
     * @param outDssFile The new out dss file. Not validated for any checks.
     */
    public void setOutDssFile(String outDssFile)
    {
        _outDssFile = outDssFile;
    }

    /**
     * Get the out dss path.
     * @return The out dss path.
     */
    public String getOutDssPath()
    {
        return _outDssPath;
    }

    /**
     * Set the out dss path.
     * @param outDssPath The new out dss path. Not validated for any checks.
     */
    public void setOutDssPath(String outDssPath)
    {
        _outDssPath = outDssPath;
    }

    /**
     * Get the out param.
     * @return The out param.
     */
    public String getOutParam()
    {
        return _outParam;
    }

    /**
     * Set the out param.
     * @param outParam The new out param.
     */
    public void setOutParam(String outParam)
    {
        _outParam = outParam;
    }

    /**
     * Get the out units.
     * @return The out units.
     */
    public String getOutUnits()
    {
        return _outUnits;
    }

    /**
     * Set the out units.
     * @param outUnits The new out units.
     */
    public void setOutUnits(String outUnits)
    {
        _outUnits = outUnits;
    }

    /**
     * Get the range.
     * @return The range.
     */
    public int getRange()
    {
        // Default 30, the same value as GIRunOptions.GAGE_SEARCH_RADIUS. Changing one does not
        // change the other.
        return _range;
    }

    /**
     * Set the range.
     * @param range The new range.
     */
    public void setRange(int range)
    {
        _range = range;
    }

    /**
     * Get the start time.
     * @return The start time.
     */
    public HecTime getStartTime()
    {
        return _startTime;
    }

    /**
     * Set the start time.
     * @param startTime The new start time.
     */
    public void setStartTime(HecTime startTime)
    {
        _startTime = startTime;
    }

    /**
     * Get the time step.
     * @return The time step.
     */
    public int getTimeStep()
    {
        // Defaults to 60.
        return _timeStep;
    }

    /**
     * Set the time step.
     * @param timeStep The new time step.
     */
    public void setTimeStep(int timeStep)
    {
        _timeStep = timeStep;
    }

    /**
     * Add new DSS file to the list.
     * @param dssFile New DSS file.
     */
    public void addDSSFile(String dssFile)
    {
        // No null or duplicate check is made. Entries are read back by getOutDssFile(int).
        _gageDssFiles.add(dssFile);
    }


    /**
     * Get the DSS file stored at the given index.
     * @param dssFileIdx Index of DSS file to get.
     * @return DSS file at the given index. Return empty string if index is past the end of the list.
     */
    public String getOutDssFile(int dssFileIdx)
    {
        // Reads the gage DSS file list, not _outDssFile. An index past the end gives "", while a
        // negative index throws IndexOutOfBoundsException from the list.
        if (dssFileIdx >= _gageDssFiles.size())
            return "";
        return (String)_gageDssFiles.get(dssFileIdx);
    }

    /**
     * Set the start time.
     * @param dateAndTime The new start time.
     */
    public void setStartTime(String dateAndTime)
    {
        // Changes the existing HecTime in place. Any HecTime obtained earlier from getStartTime,
        // or passed to setStartTime(HecTime), sees the new value.
        _startTime.set(dateAndTime);
    }

    /**
     * Set the end time.
     * @param dateAndTime The new end time.
     */
    public void setEndTime(String dateAndTime)
    {
        _endTime.set(dateAndTime);
    }


    /**
     * Get the list of gages set on this grid. This is the list maintained by the GIGrid, not a copy.
     * @return The list of gages set on this grid.
     */
    public List getGages()
    {
        // Returns the live list. GIGagesPanel adds and removes gages through this grid while
        // saving.
        return _gages;
    }

    /**
     * Add a gage to the list.
     * @param gage The gage to add to the list.
     */
    public void addGage(GIGage gage)
    {
        // A null gage is ignored; the same gage can be added twice.
        if (gage == null)
            return;
        _gages.add(gage);
    }

    /**
     * Remove the gage from this grid.
     * @param gage The gage to remove.
     */
    public void removeGage(GIGage gage)
    {
        // Removes the first equal element only; an absent gage leaves the list unchanged.
        _gages.remove(gage);
    }
    

    /**
     * Add project comments to the list.
     * @param comments Project comments to add.
     */
    public void addProjectComments(List comments)
    {
        // Appends to the existing list; a null argument throws NullPointerException.
        _projectComments.addAll(comments);
    }
    
    /**
     * Get list of project comments.
     * @return List of project comments
     */
    public List getProjectComments()
    {
        // Returns the live list, not a copy.
        return _projectComments;
    }
    
    /**
     * Set project comments.
     * @param comments Project comments.
     */
    public void setProjectComments(List comments)
    {
        // Clears and refills the same list, so a list obtained earlier from the getter sees the
        // new content. Passing that same list in empties it before the copy.
        _projectComments.clear();
        _projectComments.addAll(comments);
    }

    /**
     * Add range comments to the list.
     * @param comments Range comments to add.
     */
    public void addRangeComments(List comments)
    {
        _rangeComments.addAll(comments);
    }
    
    /**
     * Get list of range comments.
     * @return List of range comments
     */
    public List getRangeComments()
    {
        return _rangeComments;
    }
    
    /**
     * Set range comments.
     * @param comments Range comments.
     */
    public void setRangeComments(List comments)
    {
        // Same clear-and-refill as the project comments.
        _rangeComments.clear();
        _rangeComments.addAll(comments);
    }

    /**
     * Add adjustment comments to the list.
     * @param comments Adjustment comments to add.
     */
    public void addAdjustmentComments(List comments)
    {
        _adjustmentComments.addAll(comments);
    }
    
    /**
     * Get list of adjustment comments.
     * @return List of adjustment comments
     */
    public List getAdjustmentComments()
    {
        return _adjustmentComments;
    }
    
    /**
     * Set adjustment comments.
     * @param comments Adjustment comments
     */
    public void setAdjustmentComments(List comments)
    {
        // Same clear-and-refill as the project comments.
        _adjustmentComments.clear();
        _adjustmentComments.addAll(comments);
    }

    /**
     * Add grid extents comments to the list.
     * @param comments Grid extents comments to add.
     */
    public void addGridExtentComment(List comments)
    {
        _gridExtentsComments.addAll(comments);
    }
    
    /**
     * Get list of grid extents comments.
     * @return List of grid extents comments
     */
    public List getGridExtentComment()
    {
        return _gridExtentsComments;
    }
    
    /**
     * Set grid extent comments.
     * @param comments Grid extent comments.
     */
    public void setGridExtentComments(List comments)
    {
        // Same clear-and-refill as the project comments.
        _gridExtentsComments.clear();
        _gridExtentsComments.addAll(comments);
    }

    /**
     * Add output comments to the list.
     * @param comments Output comments to add.
     */
    public void addOutputComments(List comments)
    {
        _outputComments.addAll(comments);
    }
    
    /**
     * Get list of output comments.
     * @return List of output comments
     */
    public List getOutputComments()
    {
        return _outputComments;
    }
    
    /**
     * Set output comments.
     * @param comments Output comments 
     */
    public void setOutputComments(List comments)
    {
        // Same clear-and-refill as the project comments.
        _outputComments.clear();
        _outputComments.addAll(comments);
    }


    /**
     * Add input DSS comments to the list.
     * @param comments Input DSS comments to add.
     */
    public void addInputDSSComments(List comments)
    {
        _inputDssComments.addAll(comments);
    }
    
    /**
     * Get list of DSS comments.
     * @return List of DSS comments
     */
    public List getInputDSSComments()
    {
        return _inputDssComments;
    }
    
    /**
     * Set input DSS comments.
     * @param comments Input DSS comments 
     */
    public void setInputDSSComments(List comments)
    {
        // Same clear-and-refill as the project comments.
        _inputDssComments.clear();
        _inputDssComments.addAll(comments);
    }

    
    /**
     * Get the type used for defining the grid extents.
     * @return The grid extent type.
     */
    public int getExtentType()
    {
        // Starts as UNKNOWN_EXTENT_TYPE.
        return _extentType;
    }
    
    /**
     * Set the type used for defining the grid extents.
     * @param type New grid extent type.
     */
    public void setExtentType(int type)
    {
        // The value is not checked against the three extent constants.
        _extentType = type;
    }
    

}
