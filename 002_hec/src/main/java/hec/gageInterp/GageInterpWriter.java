package hec.gageInterp;

import hec.heclib.util.HecTime;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 *  Writes a GIGrid in the GI file format.
 */
public class GageInterpWriter
{
	/**
	 *  Writes the grid configuration and its gages.
	 *
	 *@param  bw    writer to the configuration file
	 *@param  grid  the grid to write
	 *@return       true if the grid was written, false otherwise
	 */
	public static boolean write(BufferedWriter bw, GIGrid grid)
	{
		// Nothing is written when the writer or grid is null.
		if(bw == null || grid == null)
		{
			return false;
		}
		try
		{
			//1 Project Comments
			writeComments(grid.getProjectComments(), bw);
			bw.newLine();

			//2 Start Time
			String time = null;
			HecTime hectime = grid.getStartTime();
			if(hectime != null && hectime.isDefined())
			{
				time = grid.getStartTime().dateAndTime(104);
				time = RMAIO.removeChar(time, ':');
				//TimeStart:04JAN1899 00:00
				bw.write("TimeStart:"+time);
				bw.newLine();
			}
			//3 End Time
			hectime = grid.getEndTime();
			if(hectime != null && hectime.isDefined())
			{
				time = hectime.dateAndTime(104);
				time = RMAIO.removeChar(time, ':');
				//TimeEnd:04JAN1899 24:00
				bw.write("TimeEnd:"+time);
				bw.newLine();
			}
			//4 TimeStep
			int timestep = grid.getTimeStep();
			// A time step of 60 is left out, so a file without TimeStep must read back as 60.
			if(timestep != 60)
			{
				bw.write("TimeStep:"+timestep);
				bw.newLine();
			}
			//5 Range Comments
			writeComments(grid.getRangeComments(), bw);
			//6 Weight
			String interp = grid.getInterpMethod();
			// ID2W is left out as the default. interp must be non-null here, since it is
			// upper-cased.
			if(!"ID2W".equalsIgnoreCase(interp))
			{
				bw.write("Weight:"+interp.toUpperCase());
				bw.newLine();
			}
			//7 Range
			int range = grid.getRange();
			// An undefined range is written as UNLIMITED.
			if(!RMAConst.isUndefinedValue(range))
			{
				bw.write("Range:"+range);
				bw.newLine();
			}
			else
			{
				bw.write("Range:UNLIMITED");
				bw.newLine();
			}

			//8 Adjustment Comments
			writeComments(grid.getAdjustmentComments(), bw);
			//9 AdjustMethod
			String adjustMethod = grid.getAdjustMethod();
			// The adjustment file, path and lapse records are written only when an adjustment
			// method is set.
			if(adjustMethod != null && adjustMethod.length() > 0)
			{
				bw.write("AdjustMethod:"+adjustMethod.toUpperCase());
				bw.newLine();

				String adssFile = grid.getOutDssFile();
				if(adssFile != null && adssFile.length() > 0)
				{
					bw.write("AdjustGridFile:"+adssFile);
					bw.newLine();
				}
				//AdjustGridPath:/SHG/SNOWMAPS2/PRECIPITATION/PER-CUM/
				// 02JAN1900 01:00/RQPE_GRIDS_SAC1/MODEL/
				String adssPath = grid.getOutDssPath();
				if(adssPath != null && adssPath.length() > 0)
				{
					bw.write("AdjustGridPath:"+adssPath.toUpperCase());
					bw.newLine();
				}
				String lapseMethod = grid.getLapseMethod();
				if(lapseMethod != null && lapseMethod.length() > 0)
				{
					bw.write("LapseMethod:"+lapseMethod.toUpperCase());
					bw.newLine();
					// A lapse rate is written only for the fixed method, which the reader also
					// accepts as CONSTANT.
					if("fixed".equalsIgnoreCase(lapseMethod))
					{
						bw.write("LapseRate:"+grid.getLapseRate());
						bw.newLine();
					}
				}
			}
			//10 Grid Extent Comments
			writeComments(grid.getGridExtentComment(), bw);
			//11 GridType
			String gridType = grid.getGridType();
			bw.write("GridType:"+gridType);
			bw.newLine();
			//12 CellSize
			if("HRAP".equalsIgnoreCase(gridType))
			{
				bw.write("CellSize:4762.5");
			}
			else
			{
				bw.write("CellSize:"+grid.getCellSize());
			}
			bw.newLine();
			//13 Grid Extents:
			//origin, rows and columns (1)
			//GridOrigin:54,206
			//GridRows:175
			//GridCols:204
			//bounds (2):GridBounds:-127.4904,37.8818,-115.3775,43.7547
			if(grid.getExtentType() == 2)
			{
				String min = grid.getLongBoundsMin();
				if(min != null && min.length() > 0)
				{
					bw.write("GridBounds:"+grid.getLongBoundsMin()
							+ ","+ grid.getLatBoundsMin()+ ","
											+grid.getLongBoundsMax()+ "," +grid.getLatBoundsMax());
				}
			}
			else if(grid.getExtentType() == 1)
			{
				bw.write("GridOrigin:" + grid.getOriginX() +","+ grid.getOriginY());
				bw.newLine();
				bw.write("GridRows:" + grid.getGridRows());
				bw.newLine();
				bw.write("GridCols:" + grid.getGridCols());
				bw.newLine();
			}

			//14 Output Comments
			writeComments(grid.getOutputComments(), bw);
			//15 OutUnits
			String units = grid.getOutUnits();
			if(units != null && units.length() > 0)
			{
				bw.write("OutUnits:"+units);
				bw.newLine();
			}
			//15b
			String dataType = grid.getOutDataType();
			// PER_CUM is left out as the default data type.
			if(dataType != null && dataType.length() > 0 && !"PER_CUM".equalsIgnoreCase(dataType))
			{
				bw.write("OutDataType:"+dataType);
				bw.newLine();
			}
			//16 OutParameter
			String param = grid.getOutParam();
			if(param != null && param.length() > 0)
			{
				bw.write("OutParameter:"+param.toUpperCase());
				bw.newLine();
			}
			//17 OutFile
			String path = grid.getOutDssFile();
			if(path != null && path.length() > 0)
			{
				bw.write("OutFile:"+path);
				bw.newLine();
			}
			//18 OutPath

			path = grid.getOutDssPath();
			if(path != null && path.length() > 0)
			{
				bw.write("OutPath:"+path.toUpperCase());
				bw.newLine();
			}

			writeGages(grid, bw);

		}
		catch(IOException e)
		{
			System.out.println("IOException " + e);
			e.printStackTrace();
			return false;
		}


		return true;
	}

	/**
	 * Writes the DSS file list and then one block per gage. Null gages are skipped, and the method
	 * always returns true.
	 */
	protected static boolean writeGages(GIGrid grid, BufferedWriter bw)
		throws IOException
	{
		List gages = grid.getGages();
		int size = gages.size();
		int range = grid.getRange();//used to skip writing a Radius equal to the range.

		bw.newLine();
		List dssFiles = new ArrayList();
		//collect the distinct DSS files used by the gages
		for(int i = 0; i < size; i++) {
			GIGage gage = (GIGage)gages.get(i);
			if(gage != null) {
				String dssFile = gage.getDssFile();
				// Files are kept in order of first use, and position+1 is their index. Gages using
				// a, b, a give "DSSFile:1=a" and "DSSFile:2=b", and the third gage writes
				// "Path:1:...". A null file also counts as an entry.
				if(!dssFiles.contains(dssFile)) {
					dssFiles.add(dssFile);
				}
			}
		}
		int dssFileCnt = dssFiles.size();
		// A single file is written without an index, and no files means no DSSFile line.
		if(dssFileCnt > 1) {
			for(int i = 0; i < dssFileCnt; i++) {
				bw.write("DSSFile:"+(i+1)+"="+dssFiles.get(i)+"\n");
			}
		}
		else if(dssFileCnt == 1) {
			bw.write("DSSFile:"+dssFiles.get(0));
		}
		bw.newLine();
		bw.newLine();
		for(int i = 0; i < size; i++) {
			GIGage gage = (GIGage)gages.get(i);

			if(gage != null) {
				String gageName = gage.getName();

				bw.write("Gage:"+gageName);
				bw.write(",");
				bw.write(gage.getLongitude());
				bw.write(",");
				bw.write(gage.getLatitude());

				double elev = gage.getElevation();
				if(RMAConst.isValidValue(elev)) {
					bw.write(",");
					bw.write(String.valueOf(elev));
				}

				bw.newLine();
				{
					String desc = gage.getDescription();
					writeText(desc, bw);
				}
				if(dssFiles.size() > 1) {
					//Path:1:/SHG/SNOW/PRECIPITATION/PER-CUM/01JAN1990 00:00/04JAN1990 08:00/xmrg-export/
					String dssFile = gage.getDssFile();
					int idx = dssFiles.indexOf(dssFile);
					//The dssidx is written in 1-based (for human consumption)
					bw.write("Path:"+(idx+1)+ ":"+gage.getDssPath().toUpperCase());
				}
				else {
					bw.write("Path:"+gage.getDssPath().toUpperCase());
				}
				bw.newLine();

				boolean daylightSavings = gage.usesDaylightSavings();
				bw.write("TimeZone:"+gage.getTimezone()+" "
								+(daylightSavings ? "Y":"N"));
				bw.newLine();

				{
					int radius = gage.getRadius();
					// The radius is left out when it equals the grid range, is undefined, or is 0.
					if(radius != range &&
										!RMAConst.isUndefinedValue(radius) &&
										radius != 0) {
						bw.write("Radius:"+gage.getRadius());
						bw.newLine();
					}
				}
				{
					String datum = gage.getDatum();
					// NAD27 is left out as the default datum.
					if(!"NAD27".equalsIgnoreCase(datum)) {
						bw.write("Datum:"+datum);
						bw.newLine();
					}
				}
				bw.newLine();
			}//end if gage != null
		}//end for
		return true;
	}

	/**
	 *  Writes a gage description as comment lines, one per line or "; " separated part.
	 *
	 *@param  desc           the gage description
	 *@param  bw             the writer
	 *@exception  IOException  if writing fails
	 */
	private static void writeText(String desc, BufferedWriter bw)
		throws IOException {
		// "; " becomes a line break, and empty lines are dropped by the tokenizer. "a; b" gives "*
		// a" and "* b".
		desc = desc.replaceAll("; ", "\n");
		StringTokenizer st = new StringTokenizer(desc, "\n");
		while(st.hasMoreTokens()) {
			bw.write("* "+st.nextToken());
			bw.newLine();
		}
		//end while Has More Tokens
	}//end writeText

	/**
	 *  Writes a blank line followed by each comment prefixed with "*".
	 *
	 *@param  comments       the comment lines
	 *@param  bw             the writer
	 *@exception  IOException  if writing fails
	 */
	private static void writeComments(List comments, BufferedWriter bw)
		throws IOException
	{
		// A blank line is written even when there are no comments.
		bw.newLine();
		int size = comments.size();
		for(int i = 0; i < size; i++) {
			bw.write("*"+comments.get(i));
			bw.newLine();
		}
	}
}
