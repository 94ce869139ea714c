/*
 * Converts an ESRI flat binary grid (a .flt or .bil file beside a .hdr header) into one gridded
 * record in a DSS file. Settings arrive as NAME=value arguments, as batch-file lines or as
 * constructor parameters, and they live in instance fields, so each conversion uses its own
 * instance. parseArgs and parseDssPath fill the fields and derive start and end times from the D
 * and E path parts, and checkArgs validates them. load then resolves the grid and data types,
 * reads the grid through FlatGrid, attaches the projection, times, range classes and compression,
 * and stores the record. Argument errors end the process through programError, while I/O failures
 * in load return -1.
 */
package hec.heclib.grid;

import hec.heclib.dss.DssDataType;
import hec.heclib.util.HecTime;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;

public class Flt2DssGrid {

	/**
	 * Input path. load requires it to end in .flt or .bil and opens a .hdr file with the same base
	 * name.
	 */
	private String _inFileName = "";
	private String _dssFileName = "";
	private String _dssPathName = "";
	private String _gridTypeName = "";
	/**
	 * -1 marks no zone. parseArgs resets it to -1 when the ZONE value has no digits, and printArgs
	 * skips the zone line in that case.
	 */
	private int _utmZone = -1;
	/**
	 * A single uppercased letter taken after the zone digits, such as "N" from "15N". checkArgs
	 * accepts only N or S for UTM, and only "S" changes the false northing in load.
	 */
	private String _utmHemisphere = "";
	/**
	 * Text form of the data type. load maps it onto _dataType, either as a name or as a digit from
	 * 0 to 4.
	 */
	private String _dataTypeName = "PER-CUM";
	/**
	 * load leaves this unchanged when _dataTypeName matches none of the names or digits it checks.
	 */
	public DssDataType _dataType = DssDataType.PER_CUM;
	private String _dataUnits = "mm";
	private boolean _use_deflate_compression = false;
	private boolean _useSpecifiedGridInfo = false;
	private boolean _verbose_mode = false;
	/**
	 * Set by a PREC argument and cleared again if its value has no digits. _precision is used only
	 * while this is true.
	 */
	private boolean _round = false;
	private int _precision = -1;

	/**
	 * Pathname parts. parseDssPath stores them uppercased, while the twelve-argument constructor
	 * stores them as given. This matters because load compares the A part case-sensitively when no
	 * grid type is set.
	 */
	private String _Apart;
	private String _Bpart;
	private String _Cpart;
	private String _Dpart;
	private String _Epart;
	private String _Fpart;

	/**
	 * Start time comes from the D part and end time from the E part. load and the CWMS naming call
	 * isDefined on these to tell whether each part was given.
	 */
	private HecTime _startTime = new HecTime();
	private HecTime _endTime = new HecTime();

	public Flt2DssGrid(){}

	/**
	 * Parses, echoes and validates, in that order. checkArgs exits the process on any error, so an
	 * instance that is returned has an input file, an output file and a pathname.
	 */
	public Flt2DssGrid(String[] args) {
		this();
		parseArgs(args);
		printArgs();
		checkArgs();
	}

	/**
		Constructor with 12 arguments.
			@param inFileName    name of input file
			@param dssFileName   name of output DSS file
			@param gridTypeName  input grid type (HRAP or SHG)
			@param Apart         A pathname part
			@param Bpart         B pathname part
			@param Cpart         C pathname part
			@param Dpart         D pathname part
			@param Epart         E pathname part
			@param Fpart         F pathname part
			@param utmZone       Zone number for UTM-projected grids, -1 for others
			@param dataUnits     data units
			@param dataTypeName  data type (PER-AVER, INST-VAL, etc.)
	*/
	public Flt2DssGrid(String inFileName, String dssFileName, String gridTypeName,
			String Apart, String Bpart, String Cpart, String Dpart, String Epart, String Fpart, 
			int utmZone, String dataUnits, String dataTypeName) {
		// No pathname is parsed here, so the times are set only when load reads the D and E parts.
		this();
		_inFileName = inFileName;
		_dssFileName = dssFileName;
		_gridTypeName = gridTypeName;
		_utmZone = utmZone;
		_Apart = Apart;     _Bpart = Bpart;
		_Cpart = Cpart;     _Dpart = Dpart;
		_Epart = Epart;     _Fpart = Fpart;
		_dataUnits = dataUnits;
		_dataTypeName = dataTypeName;
	}

	/**
		Alternate constructor (less verbose). The full DSS pathname is given
		as arg 3 and parsed.
			@param inFileName    name of input file
			@param dssFileName   name of output DSS file
			@param dssPathName   DSS pathname
			@param gridTypeName  input grid type (HRAP or SHG)
			@param utmZone       Zone number for UTM-projected grids, -1 for others
			@param dataUnits     data units
			@param dataTypeName  data type (PER-CUM, INST-VAL, etc.)
	*/
	public Flt2DssGrid(String inFileName, String dssFileName, String dssPathName,
			String gridTypeName, int utmZone, String dataUnits, String dataTypeName) {
		this();
		_inFileName = inFileName;
		_dssFileName = dssFileName;
		_gridTypeName = gridTypeName;
		_utmZone = utmZone;
		_dataUnits = dataUnits;
		_dataTypeName = dataTypeName;
		// Splits the full pathname into the six parts and sets the times. A malformed path exits
		// the process.
		parseDssPath(dssPathName);
	}

	/************************************************************************
	 * @function programError
	 * Prints the message and usage, then exits.
 	 ***********************************************************************/
	public static void programError (String errorMessage) {
		System.out.println(errorMessage + "\n");
		printUsage();
		// The process ends with status 0, so no statement after any programError call in this
		// class runs.
		System.exit (0);
	} // end sub

	/************************************************************************
	 * @function setDateTimeFromString
	 * Sets a time from a "date:time" path part.
 	 ***********************************************************************/
	private void setDateTimeFromString (HecTime dtime, String part) {
		// An empty part leaves the HecTime untouched, so its defined state still shows whether
		// that path part was given.
		if (!part.equals("")) {
			// The part must split on ':' into exactly two pieces, a date and a time, which are
			// passed to HecTime.set. Any other number of pieces exits the process.
			String[] dtArray = part.split(":");
			if (dtArray.length == 2) {
				dtime.set(dtArray[0], dtArray[1]);
			}
			else {
				programError("Error: DSS path must include date and time, separated by a colon.");
			}
		}
	}


	/************************************************************************
	 * @function printUsage
 	 ***********************************************************************/
	public static void printUsage(){
		System.out.println("Usage: Flt2DssGrid\n"
				       + "\tINPUT= input file name\n"
					     + "\tDSSFILE= output DSS file name\n"
					     + "\tPATHNAME= DSS record path name (/a/b/c/d/e/f/)\n"
					     + "\tGRIDTYPE= input grid type (HRAP, SHG, or UTMnn; optional)\n"
					     + "\tZONE = UTM zone number (required for UTM grids)\n"
					     + "\tDTYPE= data type (optional, PER-CUM by default)\n"
					     + "\tDUNITS= data units (optional, mm by default)\n"
						 + "\tCWMSDIR= directory for param.yyyy.mm.dss storage (optional, overrides DSSFILE)\n"
						 + "\tPARAMETER= filename start for param.yyyy.mm.dss storage (optional, required with CWMSDIR)\n"
						 + "OR:\n"
						 + "  Flt2DssGrid BATCH=filename\n"
						 + "    where filename indicates a file containing lines of comma-separated arguments.\n");
	}


	/*********************************************************************
	* @function parseArgs
	* Method to perform command-line argument parsing.
	**********************************************************************/
	public void parseArgs(String[] args) {

		boolean	CWMSout = false;
		String CWMSdir = "";
		String CWMSparam = "";

		// Process each NAME=value argument
		for (int i = 0; i < args.length; i++) {
			// Only the text between the first and second '=' becomes the value. A bare name such
			// as ZLIB or VERBOSE gets an empty value.
			String[] argArray = args[i].split("=");
			String var = argArray[0];
			// Names are matched by uppercase prefix, so DSSFILE, dss or DSSOUT all select the
			// output file. Branch order matters: PARAMETER and PATHNAME are told apart by "PARAM"
			// versus "PATH".
			var = var.toUpperCase();

			// Help only prints the usage text. The same argument still runs through the chain
			// below.
			if (var.startsWith("-H")) {
				printUsage();
			}
			String val = "";
			if (argArray.length > 1) {
				val = argArray[1];
			}

			// Adds the .dss extension unless one is already present in any case. For example,
			// "out" becomes "out.dss" and "OUT.DSS" is kept.
			if (var.startsWith("DSS")) {
				if (!val.toUpperCase().endsWith(".DSS")) {
					val = val + ".dss";
				}
				_dssFileName = val;
			}
			else if (var.startsWith("CWMS")) {
				CWMSdir = val;
				CWMSout = true;
			}
			else if (var.startsWith("PARAM")) {
				CWMSparam = val;
				CWMSout = true;
			}
			else if (var.startsWith("IN")) {
				_inFileName = val;
			}
			else if (var.startsWith("PATH")) {
				_dssPathName = val;
				// The path is parsed immediately so that the D and E times are ready for the CWMS
				// file name built after the loop.
				parseDssPath( _dssPathName);
			}
			else if (var.startsWith("GR")) {
				_gridTypeName = val;
			}
			else if (var.startsWith("DT")) {
				_dataTypeName = val;
			}
			else if (var.startsWith("DU")) {
				_dataUnits = val;
			}
			else if (var.startsWith("ZL")) {
				_use_deflate_compression = true;
			}
			else if (var.startsWith("PREC")) {
				// A two-element index array asks getIntFromString for the start and end of the
				// digit run rather than its length.
				int[] index = {0, 0};
				_round = true;
				try {
					// The first digit run is used, so "PREC=2" gives 2 and "x3y" gives 3.
					_precision = getIntFromString(val, 0, index);
				}
				catch (NumberFormatException e) {
					_round = false;
					System.out.println("WARNING: Roundoff precision not recognized!");
					System.out.println("  Values will not be rounded.");
				}
			}
			else if (var.startsWith("ZO")) {
				int[] index = {0, 0};
				try {
					_utmZone = getIntFromString(val, 0, index);
					// For "15N" the digits span indices 0 to 2, so the hemisphere is the character
					// at index 2. For "15" the end equals the length, so the hemisphere stays
					// empty.
					if (index[1] > 0 && index[1] < val.length()) {
						_utmHemisphere = val.substring(index[1], index[1] + 1).toUpperCase();
					}
				}
				catch (NumberFormatException e) {
					_utmZone = -1;
				}
			}
			else if (var.startsWith("SP")) {
				_useSpecifiedGridInfo = true;
			}
			else if (var.startsWith("V")) {
				_verbose_mode = true;
			}
			else {
				System.out.println("WARNING: Argument not recognized!");
				System.out.println("  Argument: " + var);
			}
		}

		// Runs after every argument is read, so CWMSDIR, PARAMETER and PATHNAME may appear in any
		// order. The result replaces any DSSFILE value.
		if (CWMSout) {
			if (CWMSdir.isEmpty() || CWMSparam.isEmpty()) {
				programError ("CWMS-style DSS file naming requires both CWMSDIR and PARAMETER to be set.");
			}
			String CWMSfile = CWMSdir + File.separator + CWMSparam;
			// The year and zero-padded month come from the end time when the E part set one,
			// otherwise from the start date. With CWMSDIR "dir", PARAMETER "precip" and month 3,
			// the name becomes dir, a separator, then "precip.YYYY.03.dss".
			String	yrmn = "";
			if (_endTime.isDefined()) {
				yrmn = String.format(".%4d.%02d", _endTime.year(), _endTime.month());
			}
			else if(_startTime.isDateDefined()) {
				yrmn = String.format(".%4d.%02d", _startTime.year(), _startTime.month());
			}
			else {
				programError("CWMS-style DSS file naming requires a date in the DSS path.");
			}
			_dssFileName = CWMSfile.concat(yrmn).concat(".dss");
		}
	}
	void checkArgs() {
		// Errors are counted rather than reported one at a time, so every problem is printed
		// before the single exit.
		int errcnt = 0;
		if (_inFileName.equals("")) {
			System.out.println("Error: you must specify an input file (INPUT).");
			errcnt++;
		}

		if (_dssFileName.equals("")) {
			System.out.println("Error: you must specify a DSS output file (DSSFILE).");
			errcnt++;
		}

		// Zone and hemisphere are checked only when the grid type is exactly "UTM". load repeats
		// the zone range check for any type starting with UTM.
		if (_gridTypeName.equals("UTM")) {
			if (_utmZone < 1 || _utmZone > 60) {
				System.out.println("Error: UTM zone number must be an integer value between 1 and 60.");
				errcnt++;
			}
			if (!(_utmHemisphere.equals("N") || _utmHemisphere.equals("S"))) {
				System.out.println("Error: UTM hemisphere must be either \"N\" or \"S\".");
				errcnt++;
			}
		}

		if (_dssPathName.equals("")) {
			System.out.println("Error: you must specify a DSS path (PATHNAME).");
			errcnt++;
		}

		// Case is ignored and an empty data type is accepted here. load does the actual mapping to
		// DssDataType.
		if (! (_dataTypeName.equalsIgnoreCase("PER-AVER")
				|| _dataTypeName.equalsIgnoreCase("PER-CUM")
				|| _dataTypeName.equalsIgnoreCase("INST-VAL")
				|| _dataTypeName.equalsIgnoreCase("INST-CUM")
				|| _dataTypeName.equalsIgnoreCase("FREQ")
				|| _dataTypeName.equalsIgnoreCase("")) ) {

			 System.out.println("Error: DTYPE must be one of PER-AVER, PER-CUM, INST-VAL, INST-CUM, or FREQ. The default is PER-CUM.");
			 errcnt++;
			}

		if (errcnt > 0) {
			programError("Error: missing or incorrect arguments.");
		}
	}

    /**
     * Prints the part, or "-NULL-" when it is empty, as in "D Part: -NULL-".
     */
    public void checkDssPath (String pathPart, String name) {
		String message;
        if (pathPart.equals("")) {
			message = name + " Part: -NULL-";
        }
        else {
			message = name + " Part: " + pathPart;
        }
		System.out.println(message);
    }

	public void parseDssPath (String dssPathName) {
		// A path "/A/B/C/D/E/F/" splits into seven elements, the first being the empty text before
		// the leading slash. String.split drops trailing empty strings, so an empty F part leaves
		// fewer than seven elements and the path is rejected.
		String[] pathArray = dssPathName.split("/");
		if (pathArray.length != 7) {
			System.out.println("Path parts given::");
			for (String p : pathArray) {
				System.out.println(p);
			}
			programError("Error: DSSPATH must contain six elements separated formatted as"
					+ "/Apart/Bpart/Cpart/Dpart/Epart/Fpart/");
		}
		else {
			// Parts are uppercased here, and load relies on this when it matches the A part
			// against SHG, UTM and HRAP.
			_Apart = pathArray[1].toUpperCase(); _Bpart = pathArray[2].toUpperCase();
			_Cpart = pathArray[3].toUpperCase(); _Dpart = pathArray[4].toUpperCase();
			_Epart = pathArray[5].toUpperCase(); _Fpart = pathArray[6].toUpperCase();
		}

		if (_Dpart != null && !_Dpart.equals("")) {
			setDateTimeFromString(_startTime, _Dpart);
		}
		if (_Epart != null && !_Epart.equals("")) {
			setDateTimeFromString(_endTime, _Epart);
			_startTime.showTimeAsBeginningOfDay(true);
		}

		System.out.println("DSS Path Parts:");
		// Show we have the pathname parts
		checkDssPath(_Apart, "A");
		checkDssPath(_Bpart, "B");
		checkDssPath(_Cpart, "C");
		checkDssPath(_Dpart, "D");
		checkDssPath(_Epart, "E");
		checkDssPath(_Fpart, "F");
		System.out.println("");
	}

	public void printArgs() {
		System.out.println("");
		System.out.println("INPUT:\t\t" + _inFileName);
		System.out.println("DSSFILE:\t" + _dssFileName);
		System.out.println("PATHNAME:\t" + _dssPathName);
		System.out.println("GRIDTYPE:\t" + _gridTypeName);
		System.out.println("DTYPE:\t\t" + _dataTypeName);
		System.out.println("DUNITS:\t\t" + _dataUnits);
		// -1 means no zone, so the zone line appears only when a zone was given. Any hemisphere
		// other than "S" is labelled North.
		if (_utmZone != -1) {
			String label = "North";
			if (_utmHemisphere.equals("S")) {
				label = "South";
			}
			System.out.println("UTM zone:\t\t" + _utmZone + " " + label);
		}
		System.out.println("");
	}

    /*
     * Loads grid data from a .flt / .bil file and its .hdr file and stores it
     * in the DSS file, using the input file name and DSS path set on this object.
     */
	public int load() {
		// Returns -1 for a missing input without exiting, unlike the argument checks, so
		// runAsBatch can go on with its next line.
		if (_inFileName == null || _inFileName.length() < 1) {
			System.out.println("load: null or empty inFileName");
			return -1;
		}

		// Assume ESRI flat grid file, get .hdr name
		if (!_inFileName.endsWith(".flt") && !_inFileName.endsWith(".bil") ) {
			System.out.println("load: input file must have .flt or .bil extension.");
			return -1;
		}
		File fltFile = new File(_inFileName);

		// The header name replaces the text after the last dot, so "grid.flt" gives "grid.hdr".
		File hdrFile = new File(_inFileName.substring(0, _inFileName.lastIndexOf('.')) + ".hdr");
		BufferedReader hdrFileReader;
		try {
			hdrFileReader = new BufferedReader (new FileReader(hdrFile));
		} catch (IOException ioe) {
			System.out.println("Cannot open " + hdrFile + " for input.");
			return -1;
		}

		BufferedInputStream fltInputStream;
		try {
			fltInputStream = new BufferedInputStream(new FileInputStream (fltFile));
		} catch (IOException ioe) {
			System.out.println("Cannot open " + fltFile + " for input.");
			return -1;
		}

		// Check situations where user would be using a specified grid type
		_gridTypeName = _gridTypeName.toUpperCase();

		// Set output (library) grid type from the A part if none was given
		if (! _gridTypeName.isEmpty()) {
		}
		else if (_Apart.startsWith("SHG")) {
			_gridTypeName = "SHG";
		}
		else if (_Apart.startsWith("UTM")) {
			_gridTypeName = "UTM";
        }
		else if (_Apart.equals("HRAP")) {
			_gridTypeName = _Apart;
		}
		else {
			programError("Your grid type is not supported. Make sure either the A part \n"
						  + "or the GRIDTYPE argument is set to HRAP, SHG, UTM, or a supported\n"
					      + "SHG/UTM variant, e.g., SHG500");
		}

		// UTM grids are written only with a specified spatial reference, so the flag is forced on.
		// An out-of-range zone ends the process.
		if (_gridTypeName.startsWith("UTM")) {
			_useSpecifiedGridInfo = true;
			if (_utmZone < 1 || _utmZone > 60) {
				programError("Error: UTM zone number must be an integer value between 1 and 60.");
			}
		}

		// Digits 0 to 4 are accepted as data type codes. The name checks after uppercasing run
		// next and take effect when the text is a name.
		if (_dataTypeName.equals("0")) {
			_dataType = DssDataType.PER_AVER;
		}
		if (_dataTypeName.equals("1")) {
			_dataType = DssDataType.PER_CUM;
		}
		if (_dataTypeName.equals("2")) {
			_dataType = DssDataType.INST_VAL;
		}
		if (_dataTypeName.equals("3")) {
			_dataType = DssDataType.INST_CUM;
		}
		if (_dataTypeName.equals("4")) {
			_dataType = DssDataType.FREQ;
		}

		_dataTypeName = _dataTypeName.toUpperCase();
		if (_dataTypeName.equals("PER-AVER")) {
			_dataType = DssDataType.PER_AVER;
		}
		if (_dataTypeName.equals("PER-CUM")) {
			_dataType = DssDataType.PER_CUM;
		}
		if (_dataTypeName.equals("INST-VAL")) {
			_dataType = DssDataType.INST_VAL;
		}
		if (_dataTypeName.equals("INST-CUM")) {
			_dataType = DssDataType.INST_CUM;
		}
		if (_dataTypeName.equals("FREQ")) {
			_dataType = DssDataType.FREQ;
		}


		int rv;

		// Initialize start and end times if necessary
		if (_startTime == null) {
			_startTime = new HecTime();
		}
		if (_endTime == null) {
			_endTime = new HecTime();
		}

		// Set start and end times from the D and E parts
		if (_Dpart != null && _Dpart != "") {
			setDateTimeFromString(_startTime, _Dpart);
		}
		if (_Epart != null && _Epart != "") {
			setDateTimeFromString(_endTime, _Epart);
		}

		// Figure out the data type from the D and E parts if necessary
		if (_dataType.equals(DssDataType.INVAL)) {
			if (!_endTime.isDefined()) {
				_dataType = DssDataType.INST_VAL; // instantaneous grid
			}
			else if(_startTime.isDefined()) {
				_dataType = DssDataType.PER_CUM; // accumulation grid
			}
			else {
				programError("A path with an end time (E part) must also \n" +
					     "contain a start time (D part).");
			}
		}

		// A period type may not have an end time without a start time. Other types must end where
		// they start, and a lone start time is copied to the end so the equality test passes.
		if (_dataType.equals(DssDataType.PER_CUM) || _dataType.equals(DssDataType.PER_AVER)) {
			if (!_startTime.isDefined() && _endTime.isDefined()) {
				programError("For period-type grids, D and E parts must both be given.");
			}
		}
		else {
			if (_startTime.isDefined() && !(_endTime.isDefined())) {
				_endTime.set(_startTime);
			}
			if (!_startTime.equalTo(_endTime)) {
				programError("For instantaneous grids, E part must be blank and D part"
					     + " must be start time or blank.");
			}
		}

		FlatGrid theGridFromFlt = new FlatGrid();
		// If the data cannot be read as .flt, the same reader and stream are handed to fromBil. A
		// nonzero result from both means the file is rejected.
		rv = theGridFromFlt.fromFlt(hdrFileReader, fltInputStream);
		if (rv != 0) {
			rv = theGridFromFlt.fromBil(hdrFileReader, fltInputStream);
		}
		// Both inputs are closed before the result is checked, so they are released on the failure
		// path as well.
		try {
			hdrFileReader.close();
			fltInputStream.close();
		}
		catch (IOException ioe) {
			ioe.printStackTrace();
		}
		if (rv != 0) {
			System.out.println("Input file " + _inFileName + " does not contain valid grid data. ");
			return -1;
		}

		// find the origin indices
		if (_gridTypeName.equals("HRAP") || _gridTypeName.equals("SHG") || _gridTypeName.startsWith("UTM")) {
			// Each origin index is the lower-left coordinate divided by the cell size, rounded
			// down. An x of -2001000 with 2000 m cells gives floor(-1000.5) = -1001.
			theGridFromFlt.setOriginIndices((int) Math.floor(theGridFromFlt.getLLXcoord() / theGridFromFlt.getCellSize()),
					(int) Math.floor(theGridFromFlt.getLLYcoord() / theGridFromFlt.getCellSize()));
		}
		else {
			programError("Only HRAP, SHG, and UTM grids are supported at this time.");
		}

		// Make sure the startTime gets a blank hhmm
		_startTime.showTimeAsBeginningOfDay(true);

		// Without an end time, end one granularity unit after the start time
		if (_endTime == null || !_endTime.isDefined()) {
			_endTime.set(_startTime);
			_endTime.setTimeGranularity(2);
			_endTime.add(1);
		}
		System.out.println("Start Time: " + _startTime + "\n" +
				   "  End Time: " + _endTime + "\n");

		// Checked again because the end time may have just been derived from the start time above.
		if (_dataType.equals(DssDataType.PER_CUM) || _dataType.equals(DssDataType.PER_AVER)) {
			if (!(_startTime.isDefined() && _endTime.isDefined())) {
				programError("For period-type grids, D and E parts must both be given.");
			}
		}
		else {
			if (_startTime.isDefined() && !_endTime.isDefined()) {
				_endTime.set(_startTime);
			}
			else if(!_startTime.equalTo(_endTime)) {
				programError("For instantaneous-type grids, the E part must blank"
						   + " or the same as the D part.");
			}
		}

    	// Write to DSS
		GriddedData outGrid = new GriddedData();
		GridInfo outInfo;
		GridData outData = new GridData();

		int status = outGrid.setDSSFileName(_dssFileName, false);
		if (status != 0) {
			System.out.println("Cannot open DSS file " + _dssFileName + " for output.");
			return -1;
		}

		// Use HrapInfo, AlbersInfo, or SpecifiedGridInfo
		if (_useSpecifiedGridInfo) {
			// Use SpecifiedGridInfo
			outInfo = new SpecifiedGridInfo();
			if (_gridTypeName.equals("HRAP")) {
				((SpecifiedGridInfo)outInfo).setSpatialReference(
					"HRAP",
					"PROJCS[\"Stereographic_CONUS_HRAP\",GEOGCS[\"GCS_Sphere_LFM\","
						+ "DATUM[\"D_Sphere_LFM\",SPHEROID[\"Shpere_LFM\",6371200.0,0.0]],"
						+ "PRIMEM[\"Greenwich\",0.0],UNIT[\"Degree\",0.0174532925199433]],"
						+ "PROJECTION[\"Stereographic_North_Pole\"],"
						+ "PARAMETER[\"False_Easting\",1909762.5],"
						+ "PARAMETER[\"False_Northing\",7624762.5],"
						+ "PARAMETER[\"Central_Meridian\",-105.0],"
						+ "PARAMETER[\"Standard_Parallel_1\",60.0],"
						+ "UNIT[\"Meter\",1.0]]",
						0.0f,0.0f);
			}
			else if (_gridTypeName.equals("SHG")) {
				((SpecifiedGridInfo)outInfo).setSpatialReference(
					"SHG",
					"PROJCS[\"USA_Contiguous_Albers_Equal_Area_Conic_USGS_version\","
						+ "GEOGCS[\"GCS_North_American_1983\","
						+ "DATUM[\"D_North_American_1983\",SPHEROID[\"GRS_1980\",6378137.0,298.257222101]],"
						+ "PRIMEM[\"Greenwich\",0.0],UNIT[\"Degree\",0.0174532925199433]],"
						+ "PROJECTION[\"Albers\"],"
						+ "PARAMETER[\"False_Easting\",0.0],"
						+ "PARAMETER[\"False_Northing\",0.0],"
						+ "PARAMETER[\"Central_Meridian\",-96.0],"
						+ "PARAMETER[\"Standard_Parallel_1\",29.5],"
						+ "PARAMETER[\"Standard_Parallel_2\",45.5],"
						+ "PARAMETER[\"Latitude_Of_Origin\",23.0],"
						+ "UNIT[\"Meter\",1.0]]",
						0.0f,0.0f);
				}
			else if (_gridTypeName.startsWith("UTM")) {
				// The central meridian moves 6 degrees per zone starting from -183, so zone 15
				// gives -183 + 90 = -93. Southern hemisphere grids get a false northing of
				// 10000000 m.
				int centralMeridian = -183 + _utmZone * 6;
				int falseNorthing = 0;
				if (_utmHemisphere.equals("S")) {
					falseNorthing = 10000000;
				}
				((SpecifiedGridInfo)outInfo).setSpatialReference(
						"UTM" + _utmZone + _utmHemisphere,
						"PROJCS[\"UTM_ZONE_" + _utmZone + _utmHemisphere + "_WGS84\","
							+ "GEOGCS[\"WGS_84\",DATUM[\"WGS_1984\",SPHEROID[\"WGS84\",6378137.0,298.257223563]],"
							+ "PRIMEM[\"Greenwich\",0],UNIT[\"degree\",0.01745329251994328]],"
							+ "UNIT[\"Meter\",1.0],PROJECTION[\"Transverse_Mercator\"],"
							+ "PARAMETER[\"latitude_of_origin\",0],"
							+ "PARAMETER[\"central_meridian\"," + centralMeridian + "],"
							+ "PARAMETER[\"scale_factor\",0.9996],PARAMETER[\"false_easting\",500000],"
							+ "PARAMETER[\"false_northing\"," + falseNorthing + "],"
							+ "AXIS[\"Easting\",EAST],AXIS[\"Northing\",NORTH]]",
							0.0f,0.0f);
			}
		}
		else {
			// Use HrapInfo or AlbersInfo
			if (_gridTypeName.equals("HRAP")) {
				outInfo = new HrapInfo();
			}
			else if (_gridTypeName.equals("SHG")) {
				// The Albers parameters match the SHG projection text above: standard parallels
				// 29.5 and 45.5, central meridian -96 and latitude of origin 23.
				outInfo = new AlbersInfo();
				((AlbersInfo)outInfo).setProjectionInfo(2, "METERS", 29.5f, 45.5f, -96.0f, (float)23.0, 0, 0, 0, 0);
			}
			else {
				// UTM never reaches this branch, because load forces specified grid info for it.
				System.out.println("Invalid GridType " + _gridTypeName);
				return -1;
			}
		}

		// toGriddedData fills outData, and outInfo is then replaced by the info held by outData.
		// Every setting below therefore lands on the object that gets stored.
		theGridFromFlt.toGriddedData(outInfo, outData);
		outInfo = outData.getGridInfo();

		outInfo.setGridTimes(_startTime, _endTime);
		outInfo.setParameterInfo(_dataUnits, _dataType.value());

		// D and E are not passed as parts. They come from the time window or grid time set next.
		outGrid.setGriddedPathnameParts(_Apart, _Bpart, _Cpart, _Fpart);

		// Period types store a start-to-end window; other types store only the start time.
		if (_dataType == DssDataType.PER_CUM || _dataType == DssDataType.PER_AVER) {
			outGrid.setGriddedTimeWindow(_startTime, _endTime);
		}
		else {
			outGrid.setGridTime(_startTime);
		}

		// Check for valid cell sizes
		double cellSize = theGridFromFlt.getCellSize();
		// Cell sizes are compared exactly, so HRAP accepts only 4762.5 m and SHG only the listed
		// sizes from 10 m to 10000 m. Any other size ends the process before anything is stored.
		if (_gridTypeName.equals("HRAP") && cellSize != 4762.5) {
			programError("Cell size for HRAP grids must be 4762.5 m.\n"
					+ cellSize + " meters is not supported for HRAP.");
		}
		if (_gridTypeName.equals("SHG")) {
			if (!(cellSize == 10000 || cellSize == 5000 || cellSize == 2000
					|| cellSize == 1000 || cellSize == 500 || cellSize == 200
					|| cellSize == 100 || cellSize == 50 || cellSize == 20
					|| cellSize == 10)) {
				programError("Cell size " + cellSize
						+ " meters is not supported for SHG.");
			}
		}

		// Thirteen lower limits for range counting. The first, -Float.MAX_VALUE, counts every
		// value. The rest are used as written for units that end in neither F nor C, such as the
		// default mm.
		float[] range = { -Float.MAX_VALUE, 0, 0.0000001f, 5, 10, 20,
						50, 100, 200, 500, 1000, 2000, 5000 };

		// Provide some range values in other units if the input data was in differnt units
		if (outData.getGridInfo()._dataUnits.toUpperCase().endsWith("F")) {
			// Fahrenheit
			range[1] = -40;
			range[2] = -20;
			range[3] = -10;
			range[4] = 0;
			range[5] = 10;
			range[6] = 20;
			range[7] = 32;
			range[8] = 40;
			range[9] = 60;
			range[10] = 80;
			range[11] = 100;
			range[12] = 120;
		}
		if (outData.getGridInfo()._dataUnits.toUpperCase().endsWith("C")) {
			// Celsius
			range[1] = -40;
			range[2] = -30;
			range[3] = -20;
			range[4] = -15;
			range[5] = -10;
			range[6] = -5;
			range[7] = 0;
			range[8] = 5;
			range[9] = 10;
			range[10] = 20;
			range[11] = 30;
			range[12] = 40;
		}
		// The count array already held by the grid info is passed back together with all 13
		// limits.
		int[] n = outData.getGridInfo()._numberEqualOrExceedingRangeLimit;
		outInfo.setRangeInfo(13, range, n);

		// Rounding should take place here.
		if (_round) {
			// _precision is the first digit run from the PREC argument. Rounding happens before
			// updateStatistics, so the limits it computes reflect the rounded values.
			outData.roundValues(_precision);
		}
		// Recalculate data limits, rounding may have been performed.
		outData.updateStatistics();

    	// Use ZLIB compression except for period-cumulative grids without the ZLIB option
		if (_dataType == DssDataType.PER_CUM && !_use_deflate_compression) {
			outInfo.setCompressionInfo( 101001, 0, 100, (float)0.0 );
		}
		else {
			//   compressionType= 26 for ZLIB, level=0, scaleFactor= 1.0, offset= 0.0
			outInfo.setCompressionInfo( 26, 0, (float)1.0, (float)0.0 );
		}

		// Store gridded data to DSS
		try {
			// The finally block closes the DSS file whether storing succeeds, returns nonzero or
			// throws.
			int storeStatus = outGrid.storeGriddedData(outInfo, outData);
			if (storeStatus != 0) {
				return -1;
			}
		}
		finally {
			outGrid.close();
		}

		// Verbose mode reads the stored record back and prints its grid info and a view of the
		// data.
		if (_verbose_mode) {
			int[] gridStat = new int[1];
			outInfo = outGrid.retrieveGriddedData(false, outData, gridStat);
			outInfo.setVerboseMode( true );
			System.out.print(outInfo);
			outData.show(10.0);
		}
		return 0;
	}

	/********************************************************************************
	 * - Parse integer value from a string starting with an index. 
	 * - Throws an exception if the String contains no numeric characters.
	 */
    private int getIntFromString(String str, int startAt, int[] index) throws NumberFormatException {
    	int	index1 = -1;
	int	index2 = -1;
	int i;
        // Scans from startAt for the first run of digits. index1 is the run's first position and
        // index2 is one past its last, and scanning stops at the first non-digit after the run.
        for (i = startAt; i < str.length(); i++) {
		if (str.charAt(i) >= '0' && str.charAt(i) <= '9') {
			if (index1 == -1) { index1 = i; }
			index2 = i + 1;
		}
		else if (index1 > -1) {
			// Found index2, finish
			break;
		}
	}
	if (index1 == -1) {
		throw new NumberFormatException("String " + str + " doesn't contain any numbers.");
	}
	// A two-element array receives the run's start and end. A one-element array instead receives 1
	// + index2 - index1, which is 3 for "15".
	if (index.length > 1) {
		index[0] = index1;
		index[1] = index2;
	}
	else {
		index[0] = 1 + index2 - index1;
	}
	// For example, "abc12x" gives the run from 3 to 5 and returns 12. A run too long for an int
	// makes parseInt throw NumberFormatException.
	return Integer.parseInt(str.substring(index1, index2));
    }
	
	/****************************************************************************************************************
	* Return the parsed arguments from a batch file comma-separated line.
	* Text after a "#" is ignored. Returns null unless every element contains an "=".
	* Example line:
	*    INPUT=in.flt, DSSFILE=..\dss\test.dss, PATHNAME=/SHG-PRECIP/MAPX//15MIN/EST/,
	*    GRIDTYPE=SHG, DTYPE=INST-VAL , DUNITS=MM
	***************************************************************************************************************/
	private static String[] lineToArgs(String batchLine) {
		String sep = "\\s*,\\s*";		// Regex for separators with or without spaces
		String[] result = null;
		int eqCount = 0, eqIndex = 0, hashIndex;
		// Everything from the first '#' onward is dropped, so a whole-line comment becomes empty.
		hashIndex = batchLine.indexOf("#");
		if (hashIndex > -1) {
			batchLine = batchLine.substring(0, hashIndex);
		}
		batchLine = batchLine.trim();
		// Counts the '=' signs, searching from index 1 onward. "INPUT=a.flt, DSSFILE=b" has two.
		while (eqIndex != -1) {
			eqIndex = batchLine.indexOf('=', eqIndex+1);
			if (eqIndex != -1) eqCount++;
		}
		result = batchLine.split(sep);
		// The line is accepted only when the element count equals the '=' count. A blank or
		// comment-only line gives one empty element and no '=', so null is returned and runAsBatch
		// skips it.
		if (result.length != eqCount) {
			return null;
		}
		return result;
	}

	/****************************************************************************************************************
	* Run file-to-grid conversion from a file of comma-separated lines.
	* Returns the count of grids successfully loaded.
	* The identifier "BATCH" is the 0th element of args.
	****************************************************************************************************************/
	public static int runAsBatch(String[] args) {
		String batchFileName = null;
		BufferedReader batchFile;
		int count = 0, status = 0;
		String[] argsFromBatch = {""};
		Flt2DssGrid theGrid = null;

		// args[0] is expected in the form BATCH=filename. Everything after its first '=' is the
		// batch file name, and an empty name returns -1.
		if (args[0].indexOf("=") == -1) {
			System.out.println("batch: no file name given");
			return -1;
		}
		batchFileName = args[0].substring(args[0].indexOf("=")+1);
		if (batchFileName == null || batchFileName.length() < 1) {
			System.out.println("batch: null or empty inFileName");
			return -1;
		}
		try {
			batchFile = new BufferedReader (new FileReader(batchFileName));
		} catch (IOException ioe) {
			System.out.println("Cannot open " + batchFileName + " for input.");
			return -1;
		}

		boolean	linesToRead = true;
		String batchLine = null;
		while (linesToRead) {
			try {
				batchLine = batchFile.readLine();
			} catch (IOException e) {
				System.out.println("Exception reading from batch file " + batchFileName);
				System.out.println(e.getMessage());
				linesToRead = false;
			}
			if (batchLine == null) {
				linesToRead = false;
				break;
			}
			argsFromBatch = lineToArgs(batchLine);
			// Rejected lines are skipped without a message.
			if (argsFromBatch == null || argsFromBatch.length == 0) continue;

			// Each line gets a fresh instance so no settings carry over. Its constructor runs
			// checkArgs, which can end the whole process on a bad line.
			theGrid = new Flt2DssGrid(argsFromBatch);
			// A failing load is reported together with its line, and the batch moves on. Only
			// successes are counted.
			status = theGrid.load();
			if (status != 0) {
				System.out.println("Failed to load grid from " + batchFileName + " line:");
				System.out.println(batchLine);
			}
			else { count++; }
		}
		try {
			batchFile.close();
		}
		catch (IOException e) {
			System.out.println("Exception on close of batch file " + batchFileName);
			System.out.println(e.getMessage());
		}
		return count;
	}


	/******************************************************************************************
	* main runs load() with the command-line arguments
	******************************************************************************************/
	public static void main(String[] args) {

		// A first argument starting with BAT, in any case, switches to batch mode. Otherwise all
		// arguments configure a single conversion.
		if (args[0].toUpperCase().startsWith("BAT")) {
			int count = runAsBatch(args);
			System.out.println("Converted " + count + " files to DSS records.");
		}
		else {
			Flt2DssGrid f2g = new Flt2DssGrid(args);
			int status = f2g.load();
			if (status != 0) {
				// A failed single conversion ends the process through programError, which also
				// prints the usage.
				programError("Failed to load grid from " + f2g._inFileName + ".");
			}
		}
	}
}
