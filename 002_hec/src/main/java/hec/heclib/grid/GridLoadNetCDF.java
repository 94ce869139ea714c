/*
 * Reads one precipitation grid from a NetCDF file through RadarData and stores it in a DSS file as
 * an HRAP grid, an SHG grid converted by HrapConvertTable, or both. The constructor fixes the
 * site, and each call to load then drives the whole run. load picks the grid types, reads the data
 * and builds an HrapInfo header. It sets a time window ending on the nearest whole hour and writes
 * each selected grid. load returns 0 after processing and -1 at the first failure.
 */
package hec.heclib.grid;

import hec.heclib.util.HecTime;
import hec.lang.FloatArrayContainer;

import rma.util.RMAIO;

/** GridLoadNetCDF loads grid data stored in NETCDF files into a DSS file*/
public class GridLoadNetCDF {

  public static final int PER_CUM = 2;

  int _total;
  /**
   * Set to 0 by the constructor; load stores data only while it is 0.
   */
  int _status;
  String _netcdffile;
  /**
   * When non-empty, these strings are parsed as floats and replace the lower-left cell read from
   * the file. Left empty, the file's values are used.
   */
  String _hrapx;
  String _hrapy;
  String _header;
  String _dssfile;
  String _jpgname;
  String _apart, _bpart, _fpart;
  String _site;
  String gridtype;
  boolean writeHRAP = false;
  boolean writeSHG = false;

  /**
  *  Constructor for the given site. A NETCDF file has not yet
  *  been set or loaded into memory.
  */
  public GridLoadNetCDF(String site) {
      _status = 0;
      _apart = "HRAP";
      _bpart = "";
      _fpart = "";
      _hrapx = "";
      _hrapy ="";
      _site = site;
      _header = "";
      _netcdffile = "";
      _jpgname = "";

  }

  public int load(String netcdffile, String dssfile, String apart, String bpart, String fpart, String jpgname,
  				String jpgsize, String gridtype, String units, int dataType)
  {
    // The check ignores case, so "all" turns on both flags. Both flags are cleared first so that a
    // choice from an earlier call cannot carry over.
    if(gridtype!=null && !gridtype.equals("")){
      String gridSwitch = new String(gridtype).toUpperCase();
      writeHRAP = false;
      writeSHG = false;

      if (gridSwitch.equals("HRAP") || gridSwitch.equals("ALL")){
        writeHRAP = true;
      }

      if (gridSwitch.equals("SHG") || gridSwitch.equals("ALL")){
        writeSHG = true;
      }

      if( !writeHRAP && !writeSHG ){
      System.out.println(gridtype + " is not a valid grid type.");
      return -1;
      }
    }
    else {
      System.out.println("No grid type specified.");
      return -1;
    }
    System.out.println("Processing file: " + netcdffile);

    // The bpart argument is always replaced by the site. An empty site becomes "-NA-" and stays in
    // _site, so later calls see "-NA-".
    if(_site.equals("") ){
        bpart = "-NA-";
        _site = "-NA-";
    }
    else {
          bpart = _site;
    }

    // With no DSS file name given, the site name is used as the file name.
    if(dssfile.equals("")){
        dssfile = _site;
    }

    if(netcdffile == null || netcdffile.length() < 1) {
        System.out.println("A NETCDF file has NOT been specified as an input file\n");
        return -1;
    }

    // Read the dataset
    HecTime dsTime = new HecTime();
    FloatArrayContainer arrayContainer = new FloatArrayContainer();
    // Each one-element array is an out-parameter that getNetcdf fills.
    int[] hrapX = new int[1];
    int[] hrapY = new int[1];
    int[] numXs = new int[1];
    int[] numYs = new int[1];
    numYs[0]=0;
    numXs[0]=0;
    hrapY[0]=0;
    hrapX[0]=0;
    
    RadarData r = new RadarData();
    int rv;
    if( (rv=r.getNetcdf(netcdffile, arrayContainer, dsTime, hrapX, hrapY, numXs, numYs))!=0) {
        System.out.println("GridLoadNetCDF.load failed to get RadarData for "+netcdffile+" rv="+rv);
        return -1;
    }
    
    float[] array = arrayContainer.array;
    String hx = _hrapx;
    String hy = _hrapy;
    if(hx.length()>0) {
        // The cast truncates, so the small offset keeps a parsed value such as 399.99997 from
        // dropping to 399.
        hrapX[0] = (int)(RMAIO.parseFloat(_hrapx)+0.0001f);
    }
    if(hy.length()>0) {
        hrapY[0] = (int)(RMAIO.parseFloat(_hrapy)+0.0001f);
    }


    if(_status == 0) {

        GriddedData gd = new GriddedData();

        // set dss file name
        int ret = gd.setDSSFileName(dssfile);
        if(ret!=0){
            System.out.println("Can not access DSS file: "+dssfile);
            return -1;
        }

        // The C part is fixed as "precip"; the A and F parts come from the arguments.
        gd.setGriddedPathnameParts(apart, bpart, "precip", fpart);

        HecTime nearestHour = new HecTime();
        // make sure we are on an hour boundary
        int ju = dsTime.julian();
        // Adding half an hour before the integer division rounds to the nearest hour. For example,
        // 14:29 gives (52140+1800)/3600 = 14. At 23:40, (85200+1800)/3600 = 24, which becomes hour
        // 0 of the next Julian day.
        int sm = dsTime.secondsSinceMidnight();
        sm += 1800; // half hour
        int hr = sm/3600;
        int dy = hr/24;
        hr %= 24;
        ju += dy;

        nearestHour.setJulian(ju, hr*60, 0);
        HecTime start = new HecTime(nearestHour);
        start.showTimeAsBeginningOfDay(true);
        start.subtract(60);
          gd.setGriddedTimeWindow(start, nearestHour);
          HrapInfo header = new HrapInfo();
          header.setDataType(dataType);
          header.setDataUnits(units);
          // The header's grid times use the unrounded dataset time, unlike the rounded time window
          // in the pathname.
          start = new HecTime(dsTime);
          start.subtract(60);
          header.setGridTimes(start.getJavaDate(0), dsTime.getJavaDate(0));
          header.setParameterInfo("mm", 2);

          System.out.println("GridLoadNetCDF.load: lowerLeftCellX="+hrapX[0]+" lowerLeftCellY="+hrapY[0]+
          	"\n numberOfCellsX="+numXs[0]+" numberOfCellsY="+numYs[0]+"\n cellSize=4000");
          header.setCellInfo(hrapX[0], hrapY[0], numXs[0], numYs[0], 4000.0f);
          // These are the thresholds whose counts fill n. Entries 2, 4 and 5 (0.0000001, 10 and
          // 20) are the counts printed below as ">0", ">10" and ">20".
          float[] range = new float[13];
          range[0] = Float.NEGATIVE_INFINITY;
          range[1] = 0.0f;
          range[2] = 0.0000001f;
          range[3] = 5.0f;
          range[4] = 10.0f;
          range[5] = 20.0f;
          range[6] = 50.0f;
          range[7] = 100.0f;
          range[8] = 200.0f;
          range[9] = 500.0f;
          range[10] = 1000.0f;
          range[11] = 2000.0f;
          range[12] = 5000.0f;
          int[] n = new int[13];
          header.setRangeInfo(13, range,n);

          header.setDataSource(_site);
      System.out.println("GridLoadNetCDF.load: array size is "+array.length);
      GridData data = new GridData(array, header);
      if(writeHRAP) {
        System.out.println("GridLoadNetCDF.load: storing HRAP data");
        // close runs in finally, so the DSS handle is released even when the store fails or
        // throws.
        try {
          ret = gd.storeGriddedData(header,data);
          if(ret!=0) {
             System.out.println(" Could not write record to DSS ");
             return -1;
          }
        }
        finally {
          gd.close();
        }
      }
      else {
        //Need to update statistics even if not writing HRAP
        data.updateStatistics();
        header.setCompressionInfo(0,0,0f,0f);
      }
      int[] c = header.getNumEqual();

      System.out.println(netcdffile + ", " +
             dsTime.date(14) + "@" + dsTime.time() + ",\t" + c[2] + ">0 "+ c[4] + ">10 " + c[5] + ">20 " +
             "Max:"+header.getMaxDataValue() + "mm");

      if (writeSHG){

        // A separate GriddedData opens the DSS file again, because gd may already have been closed
        // after the HRAP store.
        AlbersInfo SHGinfo = new AlbersInfo();
        GridData SHGdata = new GridData();

        GriddedData SHGgd = new GriddedData();

        SHGinfo.setDataType(dataType);
        SHGinfo.setDataUnits(units);

        ret = SHGgd.setDSSFileName(dssfile);
        if(ret!=0){
            String msg = new String("Cannot access DSS file: ");
            msg += dssfile;

            System.out.print(msg);
            return -1;
        }
        HrapConvertTable convertTable = new HrapConvertTable();

        // The conversion fills SHGinfo and SHGdata from the HRAP header and data, and it fails the
        // whole load when it returns nonzero.
        if( convertTable.convertHrapToShg(header, data, SHGinfo, SHGdata, _site) != 0 ){
           System.out.print("Conversion to SHG from HRAP grid failed.");
           return -1;
        }

        // The SHG pathname always uses the site as its B part and an empty F part, and it takes
        // its time window from the rounded hour.
        SHGgd.setGriddedPathnameParts("SHG", _site, "PRECIP", "");
        start = new HecTime(nearestHour);
        start.subtract(60);
        SHGgd.setGriddedTimeWindow(start, nearestHour);
        System.out.println("GridLoadNetCDF.load: storing SHG data");
        try {
          ret = SHGgd.storeGriddedData(SHGinfo, SHGdata);
          if (ret != 0){
            System.out.print(" Could not write SHG record to DSS ");
            return -1;
          }

        } finally  {
            SHGgd.close();
        }
        c = SHGinfo.getNumEqual();

        System.out.print("\tconverted to SHG:\t" + c[2] + ">0 "+ c[4] + ">10 " + c[5] + ">20 " +
             "Max:"+SHGinfo.getMaxDataValue() + "mm");
      }

        gd = null;
        data = null;

    }
    else {
      // Reached only when _status is nonzero, and the method still returns 0 afterwards.
      System.out.println("Bad NETCDF file !!\n ");
      System.out.println(" -- Data Not Processed !! -- \n");
    }

    return 0;
  }
}
