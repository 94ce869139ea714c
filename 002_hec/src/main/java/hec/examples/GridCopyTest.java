package hec.examples;

import hec.heclib.dss.DSSPathname;
import hec.heclib.grid.GridData;
import hec.heclib.grid.GridInfo;
import hec.heclib.grid.GriddedData;
import hec.heclib.util.HecTime;

/**
 * A test class to test writing a Grid directly to a grid in DSS.
 * @see hec.heclib.grid.GridData
 * @see hec.heclib.grid.GriddedData
 *
 */
public class GridCopyTest
{
    private String _dssPath;
    private String _src;
    private String _dest;
    private HecTime _startTime;
    private HecTime _endTime;

    /**
     * Creates a GridCopyTest object.
     */
    public GridCopyTest(String dssPath, String src, String dest)
    {
        _dssPath = dssPath;
        _src = src;
        _dest = dest;
        DSSPathname dsspathname = new DSSPathname(_dssPath);
        // The pathname's D part gives the start time and its E part the end time.
        _startTime = new HecTime(dsspathname.dPart());
        _endTime = new HecTime(dsspathname.ePart());
    }
    /**
     * Copies a grid data set from a src to a dest for a particular dss path.
     * @return true if the grid was read and stored
     */
    public boolean copy()
    {
        GridData data = readGriddedData();
        if (data != null) {
            // Only a status of exactly 0 counts as success; any other value, positive or negative,
            // makes copy return false.
            return storeGriddedData(data) == 0 ? true : false;
        }
        // Every step shares one try block, so an exception in any block skips all later blocks
        // (including close and pack) and only prints its stack trace.
        return false;
    }

    /**
     * Read the GriddedData from DSSFile
     *
     * @return    GridData
     *
     */
    private GridData readGriddedData()
    {
        String gridFile = _src;
        GriddedData gd = new GriddedData(true);
        gd.setDSSFileName(gridFile);

            String pathName = _dssPath;
            // A value containing "/" is used as a full pathname; anything else is passed as
            // pathname parts.
            if(pathName.indexOf("/") > -1)
                gd.setPathname(pathName);
            else
                gd.setPathnameParts(pathName);

        // An undefined end time selects a single grid at the start time. Otherwise the
        // start-to-end window is used.
        if (!_endTime.isDefined())
        {
            gd.setGridTime(_startTime);
        }
        else
        {
            gd.setGriddedTimeWindow(_startTime, _endTime);
        }
        GridData grid = new GridData();
        int[] stat = new int[1];
        // The status comes back through the one-element array. A negative value or a null GridInfo
        // means the read failed.
        GridInfo info = gd.retrieveGriddedData(true, grid, stat);
        // Released before the status check, so it is called on failure too.
        gd.done();

        if (stat[0] < 0 || info == null) // Error in accessing data
        {
         System.out.println("Error in readGriddedData stat=" + stat[0]);
         System.out.println("Error in Retrieving Gridded Data. GridInfo=" + info);
         System.out.println("Trying to read Pathname: " + pathName);
         System.out.println("Trying to read file: " + gridFile);
            return null;
        }
        else
        {
            return grid;
        }
    }

    /**
     * Store the GriddedDat to DSSFile
     *
     * @param grid    GridData
     *
     * @return            Status
     */
    public int storeGriddedData(GridData grid)
    {
        if (grid == null)
        {
         System.out.println("storeGriddedData: null arguments recieved");
            return -1;
        }
        String gridFile = _dest;
        GriddedData gd = new GriddedData();

        gd.setDSSFileName(gridFile);

            String pathName = _dssPath;
            if(pathName.indexOf("/") > -1)
                gd.setPathname(pathName);
            else
                gd.setPathnameParts(pathName);

        if (!_endTime.isDefined())
        {
            gd.setGridTime(_startTime);
        }
        else
        {
            gd.setGriddedTimeWindow(_startTime, _endTime);
        }
        // Stored with the GridInfo carried by the grid that was read, so the destination takes the
        // source's grid info.
        int stat = gd.storeGriddedData(grid.getGridInfo(), grid);
        gd.done();

        if (stat < 0) // Error in accessing data
        {
         System.out.println("Error in DSSFileManager.getGriddedData");
         System.out.println("Error in Storing Gridded Data");
         System.out.println("Trying to write Pathname: " + pathName);
         System.out.println("Trying to write file: " + _dest);
            return stat;
        }
        return stat;

    }
    /**
     * Calls the method to copy a grid from src URL to a dest URL for a particular dss path.
     */
    static public void main(String[] argArray)
    {
        // Exactly three arguments are required. Exit codes: 1 for bad usage, 0 for a successful
        // copy, 2 for a failed copy.
        if (argArray.length != 3)
        {
            System.out.println("USAGE:" + GridCopyTest.class.getName() + "DSS Path Source Dest");
            System.exit(1);
        }

        GridCopyTest tester = new GridCopyTest(argArray[0], argArray[1], argArray[2]);
        if (tester.copy())
        {
            System.exit(0);
        }
        System.exit(2);
    }

}
