/*
 * Reads one radar precipitation product, either a raw file or a text-encoded one, into a float
 * grid and stores it as an hourly record in a DSS file. Depending on the grid type, it writes the
 * HRAP grid, an SHG (Albers) copy of it, or both. load and load2 share the same write path. Each
 * rounds the scan time to the nearest hour, builds an HrapInfo header with a fixed 13-step range
 * table, stores the record, and prints a count summary. load2 fills a character buffer itself
 * before decoding: it uses getHDP and crack_line for text-encoded input, or reads a raw file for a
 * marker. The writeHRAP and writeSHG fields carry the grid choice from validation to the store
 * steps.
 */
package hec.heclib.grid;

import hec.heclib.util.HecTime;
import hec.heclib.util.intContainer;
import hec.io.Identifier;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class LoadHDP {
	/**
	 * Precipitation parameter type code passed to setParameterInfo in load2; load passes the same
	 * value as the literal 2.
	 */
	public static final int PER_CUM = 2;
	int _total;
	/**
	 * Scratch holder for a pair of characters and a short; getHDP copies successive character
	 * pairs of the decoded buffer into its chars.
	 */
	public class Carl {
		public char[] chars = new char[2];
		public short value;
	}
	int _istat;
	/**
	 * Status container passed to getAFOS_HDP in load2; both load methods reset its value to 0
	 * before the write block.
	 */
	intContainer _badrecord = new intContainer();

	String _stage1file = "";
	String _jpgname = "";
	String _jpgsize = "";
	String _textname = "";
	
	String _inputfile;
	String _outputfile;
	String _dssfile;
	String _logfile;
	String _time;
	String _apart = "HRAP";
	String _bpart = "";
	String _fpart = "";
	String _sitename;
	String _site;
	String _rawname = "";
	short 	_array;
	String	gridtype;

	/**
	 * Set by load or load2 from the grid type; never cleared, so a second call on the same
	 * instance keeps any grid type enabled by an earlier call.
	 */
	boolean writeHRAP = false;
	boolean writeSHG = false;
	
	static {
		// Native library load runs once, when the class is initialized; failure is only printed,
		// not thrown, so the class still loads.
		try { 
			System.loadLibrary("rmaUtil");
		} catch (Throwable t) { 
			System.out.println("LoadHDP: failed to load rmaUtil library. " + t);
			System.out.println(" java.library.path=" + System.getProperty("java.library.path"));
		}
	}
	
	/**
	 * Delegates to RadarData.loadHDP, which fills array and the four containers with the grid
	 * origin and row and column counts; callers treat any nonzero result as failure.
	 */
	private int jni_LoadHDP(float[] array, String rawname,
		 HecTime scantime, String site, intContainer hrapx, intContainer hrapy, 
		 intContainer rowsize, intContainer colsize) {
		return new RadarData().loadHDP(array, rawname, scantime, site, hrapx, hrapy, rowsize, colsize);
	}

	/**
	 * Returns 0 after the requested records are stored and -1 on any validation, decode,
	 * conversion or store failure; gridtype is upper-cased, so "hrap", "shg" and "all" are
	 * accepted in any case.
	 */
	public int load(String asciiHDPFile, String binaryHDPFile, String dssfile, String sitename, 
						String apart, String bpart, String fpart, String gridtype, String units, int dataType) {

		// The binary file is required here; load2 instead falls back to the text-encoded file when
		// this name is empty.
		if (binaryHDPFile == null || binaryHDPFile.length() < 1) {
			System.out.println("No HDP file specified");
			return -1;
		}
		
		if (gridtype.length() < 1) {
			System.out.println("LoadHDP:No grid type specified.");
			return -1;
		}
		String gridSwitch = new String(gridtype);
		gridSwitch = gridSwitch.toUpperCase();
		if ( gridSwitch.equals("HRAP") || gridSwitch.equals("ALL") ) writeHRAP = true;
		if  ( gridSwitch.equals("SHG") || gridSwitch.equals("ALL") ) writeSHG = true;
		// Any grid type other than HRAP, SHG or ALL leaves both flags false and is rejected before
		// any file is read.
		if (writeHRAP == false && writeSHG == false) {
	    	System.out.println("LoadHDP: " + gridtype + " is not a valid grid type.");
	    	return -1;
		}
        
    	System.out.println("LoadHDP: Processing file: " + binaryHDPFile);

	    _site = sitename;
	    // Fixed-size receive buffer; load2 walks it as rows of 131 cells, and 131 × 131 = 17161.
	    float[] floatarray  = new float[17161];
	    intContainer rowsize    = new intContainer();
	    intContainer colsize    = new intContainer();
	    intContainer hrapx      = new intContainer();
	    intContainer hrapy      = new intContainer();
 		HecTime scantime = new HecTime();
	    if(jni_LoadHDP(floatarray, binaryHDPFile, scantime, 
	    		sitename, hrapx, hrapy, rowsize, colsize) != 0) {
	    	System.out.println("load: failure returned from jni_LoadHDP");
	    	return -1;
	    }

	    int la = rowsize.value * colsize.value;
	    if (sitename.equals("")) sitename = _site;
        bpart = sitename;
	    _badrecord.value = 0;
		if (_badrecord.value == 0) {
    	    GriddedData gd = new GriddedData();
			String item = "MLEVEL";
			int inumb = 0;
			gd.setDSSFileName(dssfile);
			// set pathname parts
			gd.setGriddedPathnameParts("HRAP", bpart, "precip", fpart);

			// end_hour = scan time rounded to the nearest hour
			// start_hour = end_hour - 60 minutes
			HecTime nearestHour = new HecTime();
			HecTime endtime = scantime;
			int ju = endtime.julian();
			int sm = endtime.secondsSinceMidnight();
			// Adds half an hour before integer division, so the scan time rounds to the nearest
			// hour: 13:42 is 49320 s, plus 1800 gives 51120, and 51120 / 3600 = 14, so 14:00.
			// Hours that pass 24 carry into the julian day; 23:45 gives 87300 / 3600 = 24, so dy =
			// 1 and hr = 0.
			sm = sm + 1800;
			int hr = sm / 3600;
			int dy = hr / 24;
			hr = hr % 24;
			ju = ju + dy;
			nearestHour.setJulian(ju, hr * 60, 0);
			System.out.println("nearestHour: " + nearestHour);
			// A rounded midnight is reset to 2400 and then moved back 1440 minutes, one day, so
			// the hour that ends at midnight keeps the earlier day's date.
			if (nearestHour.time().equals("00:00")) {
				nearestHour.setTime("2400");
				nearestHour.subtract(1440);
			}
			
		    HecTime starttime = new HecTime(nearestHour);
			starttime.subtract(60);
			System.out.println("start_hour: " + starttime);
			System.out.println("end_hour:   " + nearestHour);
			 GridTime start_hour = new GridTime();
			 GridTime end_hour = new GridTime();
			 start_hour.set(starttime.date(14), starttime.time());
			 start_hour.showTimeAsBeginningOfDay(true);
			 System.out.println(start_hour.gridDateTime(false));
			 System.out.println(start_hour.gridDateTime(true));
			 end_hour.setTime(nearestHour.time());
			 end_hour.setDate(nearestHour.date());
			 // Same midnight handling applied to the GridTime copy, which is only printed.
			 if (end_hour.time().equals("00:00")) end_hour.setTime("2400");
			 System.out.println(end_hour.gridDateTime(false));
			 System.out.println(end_hour.gridDateTime(true));
			 System.out.println();
			 // set the time window
			 starttime = new HecTime(nearestHour);
			 starttime.subtract(60);
			 gd.setGriddedTimeWindow(starttime, nearestHour);
			 
			// create a header and set relavent stuff
			HrapInfo	header = new HrapInfo();
			header.setDataUnits(units);
			header.setDataType(dataType);
			// The header's end time is the raw scan time (endtime), not the rounded hour used for
			// the record's time window.
			header.setGridTimes(starttime.getJavaDate(0), endtime.getJavaDate(0));
			header.setParameterInfo("mm", 2);
			header.setCellInfo(hrapx.value,hrapy.value,rowsize.value,colsize.value,4000.F);
			// set the ranges for this grid
			float[] range = new float[13];
			int[] rangeLimit = new int[13];
			// Thirteen ascending thresholds for the header's value counts. Entry 1 at exactly 0
			// and entry 2 at 0.0000001 keep zero cells apart from positive ones. Entries 4 and 5
			// are the 10 and 20 thresholds reported later as c[4] and c[5].
			range[0]= Float.NEGATIVE_INFINITY;  rangeLimit[0]= Integer.MIN_VALUE;
			range[1]   = (float)0.0;          rangeLimit[1]  = 0;  // must def be 0
			range[2]   = (float)0.0000001;    rangeLimit[2]  = 0;
			range[3]   = (float)5.0;          rangeLimit[3]  = 5;
			range[4]   = (float)10.0;         rangeLimit[4]  = 10;
			range[5]   = (float)20.0;         rangeLimit[5]  = 20;
			range[6]   = (float)50.0;         rangeLimit[6]  = 50;
			range[7]   = (float)100.0;        rangeLimit[7]  = 100;
			range[8]   = (float)200.0;        rangeLimit[8]  = 200;
			range[9]   = (float)500.0;        rangeLimit[9]  = 500;
			range[10]  = (float)1000.0;       rangeLimit[10] = 1000;
			range[11]  = (float)2000.0;       rangeLimit[11] = 2000;
			range[12]  = (float)5000.0;       rangeLimit[12] = 5000;
			header.setRangeInfo(13, range, rangeLimit);
			header.setDataSource(sitename);
			GridData data = new GridData(floatarray, header );
			// The HRAP store happens only when requested; gd is closed in finally whether or not
			// the store fails.
			if (writeHRAP == true) {
				try {
					if(gd.storeGriddedData(header, data) != 0) {
						System.out.println("LoadHDP: Could not write record to DSS ");
						return -1;
					}
				}
				finally {
					gd.close();
				}
	        }
			else {
				// Without a store, statistics are computed here directly, so getNumEqual and
				// getMaxDataValue below still have counts for the summary line.
				data.updateStatistics();
				header.setCompressionInfo(0,0,0.F,0.F);
			}
			// Counts follow the range table: c[2] is cells at or above 0.0000001 (printed as >0),
			// c[4] at or above 10, c[5] at or above 20.
			int[] c = header.getNumEqual();
			System.out.println(asciiHDPFile + ", " + endtime.date(14) + 
					"@" + endtime.time() + ", \t" + c[2] + ">0 " + c[4] +
					">10 " + c[5] + ">20 " + "Max:" +
					header.getMaxDataValue() + "mm");
			// SHG output uses its own GriddedData. The HRAP header and data are converted into an
			// Albers grid and stored under part "SHG" with the same hour window, and SHGgd is
			// closed in finally.
			if (writeSHG) {
		        AlbersInfo SHGinfo = new AlbersInfo();
		        GridData   SHGdata = new GridData();
		        GriddedData SHGgd = new GriddedData();
		        String msg;
		        if(SHGgd.setDSSFileName(dssfile) != 0) {
		        	msg = "LoadHDP: Cannot access DSS file: ";
		        	msg = msg + dssfile;
		        	System.out.println(msg);
		        	return -1;
		        }
 				HrapConvertTable converter = new HrapConvertTable();
				if(converter.convertHrapToShg(header, data, SHGinfo, SHGdata, sitename) != 0) {
					System.out.println("LoadHDP:Conversion to SHG from HRAP grid failed.");
					return -1;
				}
				SHGgd.setGriddedPathnameParts("SHG", bpart, "PRECIP", " ");
				// The start time is rebuilt from nearestHour because starttime was reused above;
				// the window must again be the hour ending at nearestHour.
				starttime = new HecTime(nearestHour);
				starttime.subtract(60);
				SHGgd.setGriddedTimeWindow(starttime, nearestHour);
				try {
					if(SHGgd.storeGriddedData(SHGinfo, SHGdata) != 0) {
						System.out.println("LoadHDP: Could not write SHG record to DSS ");
						return -1;
					}
				}
				finally {
					SHGgd.close();
				}
				c = SHGinfo.getNumEqual();
				System.out.println("\tconverted to SHG:\t" + c[2] + ">0 " + c[4] +
						">10 " + c[5] + ">20 " + "Max:" +
							SHGinfo.getMaxDataValue() + "mm"); 
			}
		    gd=null;
		    data=null;
		} 
		else {
				System.out.println("LoadHDP:Bad STAGE1 input file !! ");
                System.out.println(" -- Data Not written to DSS !! -- ");
		}
		return 0;
	}
	/**
	 * Same store path as load, but it decodes the product itself into a 500000-character buffer
	 * before calling getAFOS_HDP. It does not set units or data type on the header, and uses
	 * PER_CUM for the parameter type.
	 */
	private int load2(String asciiHDPFile,String binaryHDPFile, String dssfile, String sitename, 
	String apart, String bpart, String fpart, String gridtype) {

	    if (gridtype.length() < 1) {
			System.out.println("LoadHDP:No grid type specified.");
			return -1;
		}
		String gridSwitch = new String(gridtype);
		gridSwitch = gridSwitch.toUpperCase();
		if ( gridSwitch.equals("HRAP") || gridSwitch.equals("ALL") ) writeHRAP = true;
		if  ( gridSwitch.equals("SHG") || gridSwitch.equals("ALL") ) writeSHG = true;
		if (writeHRAP == false && writeSHG == false) {
	    	System.out.println("LoadHDP: " + gridtype + " is not a valid grid type.");
	    	return -1;
		}
		
    	_site = sitename;
	    
    	System.out.println("LoadHDP: Processing file: " + binaryHDPFile);
 		RadarData z = new RadarData();
	    float[] floatarray  = new float[17161];
	    intContainer rowsize    = new intContainer();
	    intContainer colsize    = new intContainer();
	    intContainer hrapx      = new intContainer();
	    intContainer hrapy      = new intContainer();
 		HecTime scantime = new HecTime();
 		//** Allocate a buffer to hold the file contents.
 		char[] bin_HDP = new char[500000];
 		// An empty binary name selects the text-encoded path: getHDP decodes the product from
 		// asciiHDPFile into bin_HDP.
 		if (binaryHDPFile.length() < 1) {
 			System.out.println("LoadHDP: Processing Text Encoded File");
 			getHDP(bin_HDP, asciiHDPFile);
 		}
 		else {
 			System.out.println("LoadHDP: Processing Raw Binary File");
 			System.out.println("LoadHDP: input file name: " + binaryHDPFile);
 			int count = 0;
 			try {
 				BufferedReader reader = new BufferedReader(new FileReader(binaryHDPFile));
				int c;
	 			System.out.println("successfully opened: " + binaryHDPFile);

 			//** Read the 5 character ASCII header from the HDP file

 				while (count < 5 && (c = reader.read()) != -1) {
	 				bin_HDP[count] = (char) c;
	 				count++;
	 			}
	 			while ((c = reader.read()) != -1) {
	 				bin_HDP[count] = (char) c;
	 				// When the last six characters read spell "TTAA00", count is set to 15 and
	 				// then incremented. The following characters are therefore written from index
	 				// 16 onward, over whatever the buffer held there.
	 				if (bin_HDP[count-5]=='T' && bin_HDP[count-4] == 'T' && bin_HDP[count-3]=='A' &&
	 					bin_HDP[count-2]=='A' && bin_HDP[count-1]=='0' && bin_HDP[count]  =='0') {
	 					System.out.println("found marker !");
	 					count = 15;
	 				}
	 				count++;
	 			}
 			} catch (IOException ioe) {
 				System.out.println("LoadHDP:error reading " + binaryHDPFile + " " +ioe);
 				return -1;
 			}
 			catch (Exception e) {
 				System.out.println("LoadHDP.load: Exception reading " + binaryHDPFile +" count=" + count +
 								" Error " + e);
 				return -1;
 			}
 		}
 		for (int i=270; i<290; i++) System.out.println("bin_HDP[" + i + "]=" + (int)bin_HDP[i]);
 		// getAFOS_HDP decodes the filled buffer into floatarray and sets the scan time, grid
 		// origin, sizes and bad-record status; any nonzero result aborts with -1.
 		if ( z.getAFOS_HDP(bin_HDP,floatarray, scantime, _site, hrapx, hrapy, rowsize, colsize, _badrecord) != 0) {
 			return -1;
 		}
 		System.out.println("LoadHDP:hrapx: " + hrapx.value);
 		System.out.println("LoadHDP:hrapy: " + hrapy.value);
        int hx,hy;
 		// Converts each flat cell index to HRAP coordinates with 131 cells per row. For example,
 		// ic = 262 gives ir = 2 and column 0, so hx = hrapx and hy = hrapy + 2. Values inside a
 		// small fixed coordinate window are printed.
 		for (int ic=0; ic < 17161; ++ic) {
 			int ir=ic/131;
 			hx = ic - ir*131 + hrapx.value;
 			hy = ir + hrapy.value;
 			if (hx >= 613 && hx <= 620 && hy >= 511 && hy <= 519) {
 				System.out.print("Murielle - ");
 				System.out.print("hx: " + hx + "  hy: " + hy);
 				System.out.println("   array[" + ic + "]: " + floatarray[ic]);
 			}
 		}    	
	    System.out.println("LoadHDP:badrecord: " + colsize.value);

	    int la = rowsize.value * colsize.value;
	    if (sitename.equals("")) sitename = _site;
        bpart = sitename;
	    _badrecord.value = 0;
		if (_badrecord.value == 0) {
    	    GriddedData gd = new GriddedData();
			String item = "MLEVEL";
			int inumb = 0;
			gd.setDSSFileName(dssfile);
			// set pathname parts
			gd.setGriddedPathnameParts("HRAP", bpart, "precip", fpart);

			// end_hour = scan time rounded to the nearest hour
			// start_hour = end_hour - 60 minutes
			HecTime nearestHour = new HecTime();
			HecTime endtime = scantime;
			int ju = endtime.julian();
			int sm = endtime.secondsSinceMidnight();
			sm = sm + 1800;
			int hr = sm / 3600;
			int dy = hr / 24;
			hr = hr % 24;
			ju = ju + dy;
			nearestHour.setJulian(ju, hr * 60, 0);
			System.out.println("nearestHour: " + nearestHour);
			if (nearestHour.time().equals("00:00")) {
				nearestHour.setTime("2400");
				nearestHour.subtract(1440);
			}
			
		    HecTime starttime = new HecTime(nearestHour);
			starttime.subtract(60);
			System.out.println("start_hour: " + starttime);
			System.out.println("end_hour:   " + nearestHour);
			 GridTime start_hour = new GridTime();
			 GridTime end_hour = new GridTime();
			 start_hour.set(starttime.date(14), starttime.time());
			 start_hour.showTimeAsBeginningOfDay(true);
			 System.out.println(start_hour.gridDateTime(false));
			 System.out.println(start_hour.gridDateTime(true));
			 end_hour.setTime(nearestHour.time());
			 end_hour.setDate(nearestHour.date());
			 if (end_hour.time().equals("00:00")) end_hour.setTime("2400");
			 System.out.println(end_hour.gridDateTime(false));
			 System.out.println(end_hour.gridDateTime(true));
			 System.out.println();
			 // set the time window
			 starttime = new HecTime(nearestHour);
			 starttime.subtract(60);
			 gd.setGriddedTimeWindow(starttime, nearestHour);
			 
			// create a header and set relavent stuff
			HrapInfo	header = new HrapInfo();
			header.setGridTimes(starttime.getJavaDate(0), endtime.getJavaDate(0));
			header.setParameterInfo("mm", PER_CUM);
			header.setCellInfo(hrapx.value,hrapy.value,rowsize.value,colsize.value,4000.F);
			// set the ranges for this grid
			float[] range = new float[13];
			int[] rangeLimit = new int[13];
			range[0]= Float.NEGATIVE_INFINITY;  rangeLimit[0]= Integer.MIN_VALUE;
			range[1]   = (float)0.0;          rangeLimit[1]  = 0;  // must def be 0
			range[2]   = (float)0.0000001;    rangeLimit[2]  = 0;
			range[3]   = (float)5.0;          rangeLimit[3]  = 5;
			range[4]   = (float)10.0;         rangeLimit[4]  = 10;
			range[5]   = (float)20.0;         rangeLimit[5]  = 20;
			range[6]   = (float)50.0;         rangeLimit[6]  = 50;
			range[7]   = (float)100.0;        rangeLimit[7]  = 100;
			range[8]   = (float)200.0;        rangeLimit[8]  = 200;
			range[9]   = (float)500.0;        rangeLimit[9]  = 500;
			range[10]  = (float)1000.0;       rangeLimit[10] = 1000;
			range[11]  = (float)2000.0;       rangeLimit[11] = 2000;
			range[12]  = (float)5000.0;       rangeLimit[12] = 5000;
			header.setRangeInfo(13, range, rangeLimit);
			header.setDataSource(sitename);
			GridData data = new GridData(floatarray, header );
			if (writeHRAP == true) {
				try {
					if(gd.storeGriddedData(header, data) != 0) {
						System.out.println("LoadHDP: Could not write record to DSS ");
						return -1;
					}
				}
				finally {
					gd.close();
				}
	        }
			else {
				data.updateStatistics();
				header.setCompressionInfo(0,0,0.F,0.F);
			}
			int[] c = header.getNumEqual();
			System.out.println(asciiHDPFile + ", " + endtime.date(14) + 
					"@" + endtime.time() + ", \t" + c[2] + ">0 " + c[4] +
					">10 " + c[5] + ">20 " + "Max:" +
					header.getMaxDataValue() + "mm");

			if (writeSHG) {
		        AlbersInfo SHGinfo = new AlbersInfo();
		        GridData   SHGdata = new GridData();
		        GriddedData SHGgd = new GriddedData();
		        String msg;
		        if(SHGgd.setDSSFileName(dssfile) != 0) {
		        	msg = "LoadHDP: Cannot access DSS file: ";
		        	msg = msg + dssfile;
		        	System.out.println(msg);
		        	return -1;
		        }
				HrapConvertTable converter = new HrapConvertTable();
				if(converter.convertHrapToShg(header, data, SHGinfo, SHGdata, sitename) != 0) {
					System.out.println("LoadHDP:Conversion to SHG from HRAP grid failed.");
					return -1;
				}
				SHGgd.setGriddedPathnameParts("SHG", bpart, "PRECIP", " ");
				starttime = new HecTime(nearestHour);
				starttime.subtract(60);
				SHGgd.setGriddedTimeWindow(starttime, nearestHour);
				try {
					if(SHGgd.storeGriddedData(SHGinfo, SHGdata) != 0) {
						System.out.println("LoadHDP: Could not write SHG record to DSS ");
						return -1;
					}
				}
				finally {
					SHGgd.close();
				}
				c = SHGinfo.getNumEqual();
				System.out.println("\tconverted to SHG:\t" + c[2] + ">0 " + c[4] +
						">10 " + c[5] + ">20 " + "Max:" +
							SHGinfo.getMaxDataValue() + "mm"); 
			}
		    gd=null;
		    data=null;
		} 
		else {
				System.out.println("LoadHDP:Bad STAGE1 input file !! ");
                System.out.println(" -- Data Not written to DSS !! -- ");
		}
		return 0;
	}

	/**
	 * Scans input_file for a line with ":BOP:" at column 7. It then decodes every following line
	 * from column 7 with crack_line and appends the bytes to new_file until a ":EOP:" line.
	 * Returns 0 at ":EOP:" and -1 on a read error or when no end marker is reached.
	 */
	int getHDP(char[] new_file, String input_file) {
		int line_size[] = new int[1];
		int count, file_size;
		Carl c = new Carl();
		String pchar = new String(new_file);
		file_size = 0;
			System.out.println("input file name: " + input_file);
		try {
			String line;
			BufferedReader reader = new BufferedReader(new FileReader(input_file));

			while ((line = reader.readLine()) != null) {
				// startsWith with an offset returns false for lines shorter than the marker
				// position instead of throwing, so short header lines are simply skipped.
				if (line.startsWith(":BOP:", 7)) {
					System.out.println("start of text encoded product");
					while ((line = reader.readLine()) != null) {
						if (line.startsWith(":EOP:", 7)) {
							System.out.println("end of text encoded product");
							reader.close();
							// At the end marker, the decoded bytes are written to hdp.out in the
							// working directory. They are also echoed in 60-character lines, with
							// non-printable characters shown as "@".
							Identifier hdpout = new Identifier("hdp.out");
							BufferedWriter writer;
							try {
								writer = new BufferedWriter(new FileWriter("hdp.out"));
							} catch (IOException ioe) {
								System.out.println("LoadHDP: can't open file hdp.out " + ioe);
								// If hdp.out cannot be opened, the reader is already closed, so
								// the next readLine in the loop fails and the IOException handler
								// returns -1.
								continue;
							}
							line_size[0] = 0;
							for (count=0; count < file_size; count++) {
								if (line_size[0] >= 60) {
									System.out.println();
									line_size[0] = 0;
								}
								if (new_file[count] >= 32 && new_file[count] < 127)
									System.out.print(new_file[count]);
								else
									System.out.println("@");
								line_size[0]++;
							}
							for (count=0; count < file_size; count++) writer.write(new_file[count]);
							writer.close();
							System.out.println();
							for (count=0; count < 1300; count += 2) {
								c.chars[0] = new_file[count+0];
								c.chars[1] = new_file[count+1];
							}
							System.out.println();
							for (count=0; count < 1000; count++) {
								System.out.print("count: " + count + "   ");
								System.out.println((int)new_file[count]);
							}
							System.out.println();
							reader.close();
							return 0;
						}
						// The scratch line is sized to the full text length, which always exceeds
						// the three-quarters of it that crack_line writes.
						char[] bin_line = new char[line.length()];
						crack_line(line.substring(7).toCharArray(), bin_line, line_size);
						// file_size is the running number of decoded bytes; each line's output is
						// appended right after the previous line's.
						System.arraycopy(bin_line, 0, new_file, file_size, line_size[0]);
						pchar = pchar + line_size;
						file_size += line_size[0];
					}
				}
			}
		} catch (IOException ioe) {
			System.out.println("IO Error reading input file " + ioe);
			return -1;
		}
		System.out.println("text encoded product not found");
		return -1;
	}
	/**
	 * Decodes one line where each group of four characters yields three bytes. The second-to-last
	 * character must be '1', '2' or '3', otherwise bin_size is set to 0 and nothing is decoded.
	 * The output length is ((length - 2) / 4) × 3; a 62-character line gives 15 groups and 45
	 * bytes.
	 */
	void crack_line(char[] text_array, char[] bin_array, int[] bin_size) {
		int text_count;
		int bin_count;
		char[] tmp = new char[3];
		
		text_count = 0;
		bin_count = 0;
		int text_size = text_array.length;
		if (text_array[text_size-2] != '1' && text_array[text_size-2] != '2' && text_array[text_size-2] != '3' ) {
			System.out.println("error in binary encoded text !!");
			bin_size[0] = 0;
		}
		else {
			for (text_count=0; text_count < (text_size-2); text_count+=4) {
				bin_count = (text_count/4) * 3;
				// Extract the 2 high order bits from each character and arrange corresponding to bin_array.
				tmp[0] = (char) (((text_array[text_count+3] << 2) & 192));
				tmp[1] = (char) (((text_array[text_count+3] << 4) & 192));
				tmp[2] = (char) (((text_array[text_count+3] << 6) & 192));
				// Zero out the two high order bits in each character
				bin_array[bin_count+0] = (char) ((text_array[text_count+0] & 63) | tmp[0]);
				bin_array[bin_count+1] = (char) ((text_array[text_count+1] & 63) | tmp[1]);
				bin_array[bin_count+2] = (char) ((text_array[text_count+2] & 63) | tmp[2]);
			}
			bin_size[0] = ((text_size-2)/4) * 3;
		}
	}
}
