package hec.gageInterp;

import hec.heclib.dss.DSSPathname;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import rma.util.RMAIO;

/**
 *  Static utility class that reads in a GI file and returns a GIGrid object.
 */
public class GageInterpReader
{
	private GageInterpReader()
	{
		super();
	}

	/**
	 *  Reads a configuration file and creates a Grid from it.
	 *  @param br reader to the configuration file
	 *  @return the grid object found in the file.
	 */
	public static GIGrid read(BufferedReader br)
	{
		// A null reader yields null rather than an empty grid, so callers must check the result
		// before use.
		if(br == null)
		{
			return null;
		}

		GIGrid grid = new GIGrid();
		String strLine;
		// Comment lines wait here until the next keyword record, which decides the section they
		// belong to: project, range, adjustment, grid extent, output or input DSS.
		List comments = new ArrayList();//list of strings.
		try
		{
			//Read File Line By Line
			while ((strLine = br.readLine()) != null)
			{
				String name = RMAIO.getType(strLine, ":");
				String param = RMAIO.getParam(strLine, ":");

				// Blank lines are skipped. A lone "*" is not a comment; it falls through to the
				// keyword checks.
				if(strLine.length() == 0)
				{
					continue;
				}
				else if(strLine.startsWith("*") && strLine.length() > 1)
				{
					comments.add(strLine.substring(1));
					continue;
				}
				else if("ENDFILE".equalsIgnoreCase(name))
				{
					//End of File
					break;
				}
				else if("TimeStart".equalsIgnoreCase(name))
				{
					grid.addProjectComments(comments);
					comments.clear();
					grid.setStartTime(param);
				}
				else if("TimeEnd".equalsIgnoreCase(name))
				{
					grid.addProjectComments(comments);
					comments.clear();
					grid.setEndTime(param);
				}
				else if("TimeStep".equalsIgnoreCase(name))
				{
					//TimeStep:60
					grid.addProjectComments(comments);
					comments.clear();
					grid.setTimeStep(RMAIO.parseInt(param));
				}
				else if("Weight".equalsIgnoreCase(name))
				{
					grid.addRangeComments(comments);
					comments.clear();
					grid.setInterpMethod(param);
				}
				else if("Range".equalsIgnoreCase(name))
				{
					grid.addRangeComments(comments);
					comments.clear();
					grid.setRange(RMAIO.parseInt(param));
				}
				else if("AdjustMethod".equalsIgnoreCase(name))
				{
					grid.addAdjustmentComments(comments);
					comments.clear();
					grid.setAdjustMethod(param);
				}
				else if("AdjustGridFile".equalsIgnoreCase(name))
				{
					grid.addAdjustmentComments(comments);
					comments.clear();
					grid.setDssFile(param);
				}
				else if("AdjustGridPath".equalsIgnoreCase(name))
				{
					grid.addAdjustmentComments(comments);
					comments.clear();
					grid.setDssPath(param);
				}
				else if("LapseMethod".equalsIgnoreCase(name))
				{
					grid.addAdjustmentComments(comments);
					comments.clear();
					// "CONSTANT" is accepted as another name for FIXED, and the method is always
					// stored in upper case.
					if ("CONSTANT".equals(param.toUpperCase()))
						param = "FIXED";
					grid.setLapseMethod(param.toUpperCase());
				}
				else if("LapseRate".equalsIgnoreCase(name))
				{
					grid.addAdjustmentComments(comments);
					comments.clear();
					double dVal = RMAIO.parseDouble(param);
					System.out.println("read:lapseRate="+dVal);					
					grid.setLapseRate(dVal);
				}
				else if("GridType".equalsIgnoreCase(name))
				{
					grid.addGridExtentComment(comments);
					comments.clear();
					grid.setGridType(param);
				}
				else if("CellSize".equalsIgnoreCase(name))
				{
					grid.addGridExtentComment(comments);
					comments.clear();
					grid.setCellSize(RMAIO.parseInt(param));
				}
				else if("GridOrigin".equalsIgnoreCase(name))
				{
					grid.addGridExtentComment(comments);
					comments.clear();
					// GridOrigin is "x,y", e.g. "54,206" gives origin x 54 and y 206, and marks
					// the extent as origin/rows/columns (type 1).
					String xStr = RMAIO.getType(param, ",");
					String yStr = RMAIO.getParam(param, ",");
					grid.setOriginX(RMAIO.parseInt(xStr));
					grid.setOriginY(RMAIO.parseInt(yStr));
					//extent given as origin, rows and columns
					grid.setExtentType(1);
				}
				else if("GridRows".equalsIgnoreCase(name))
				{
					grid.addGridExtentComment(comments);
					comments.clear();
					grid.setGridRows(RMAIO.parseInt(param));
				}
				else if("GridCols".equalsIgnoreCase(name))
				{
					grid.addGridExtentComment(comments);
					comments.clear();
					grid.setGridCols(RMAIO.parseInt(param));
				}
				else if("GridBounds".equalsIgnoreCase(name))
				{
					//extent given as bounds
					grid.setExtentType(2);
					String[] b = param.split(",");
					if(b.length == 4)
					{
						grid.setLongBoundsMin(b[0].trim());
						grid.setLatBoundsMin(b[1].trim());
						grid.setLongBoundsMax(b[2].trim());
						grid.setLatBoundsMax(b[3].trim());
					}
					grid.addGridExtentComment(comments);
					comments.clear();
				}
				else if("OutUnits".equalsIgnoreCase(name))
				{
					grid.addOutputComments(comments);
					comments.clear();
					// Units starting with DEG are reduced by their last letter, e.g. "DEG C" to
					// "C" and "DEGF" to "F", and anything else to "deg". They imply airtemp output
					// unless a parameter is already set; a later OutParameter still overrides it.
					if(param.toUpperCase().startsWith("DEG"))
					{
						if(param.toUpperCase().endsWith("C"))
						{
							param = "C";
						}
						else if(param.toUpperCase().endsWith("F"))
						{
							param = "F";
						}
						else
						{
							param = "deg";
						}
						if(grid.getOutParam() == null)
						{
							grid.setOutParam("airtemp");
						}
					}
					grid.setOutUnits(param);
				}
				else if("OutDataType".equalsIgnoreCase(name))
				{
					grid.addOutputComments(comments);
					comments.clear();
					grid.setOutDataType(param);
				}
				else if("OutParameter".equalsIgnoreCase(name))
				{
					grid.addOutputComments(comments);
					comments.clear();
					grid.setOutParam(param);
				}
				else if("OutFile".equalsIgnoreCase(name))
				{
					grid.addOutputComments(comments);
					comments.clear();
					grid.setOutDssFile(param);
				}
				else if("OutPath".equalsIgnoreCase(name))
				{
					grid.addOutputComments(comments);
					comments.clear();
					DSSPathname pathname = new DSSPathname(param);
					String cpart = pathname.getCPart();
					// The output parameter is inferred from the C part only if none is set yet. A
					// C part containing "PREC" gives precip (and mm when no units were read); one
					// containing "TEMP" gives airtemp.
					if(cpart != null && grid.getOutParam() == null)
					{
						if(cpart.indexOf("PREC") > -1)
						{
							grid.setOutParam("precip");
							if(grid.getOutUnits() == null)
							{
								grid.setOutUnits("mm");
							}
						}
						else if(cpart.indexOf("TEMP") > -1)
						{
							grid.setOutParam("airtemp");
						}
					}
					grid.setOutDssPath(param);
				}
				else if("DSSFile".equalsIgnoreCase(name))
				{
					grid.addInputDSSComments(comments);
					comments.clear();
					// With several files each name follows its 1-based index, as GageInterpWriter
					// writes them: "DSSFile:1=gages.dss" adds gages.dss.
					grid.addDSSFile(param.replaceFirst("^\\d+=", ""));
				}
				else if("gage".equalsIgnoreCase(name))
				{
					// The first Gage record hands the rest of the stream to readGages, which reads
					// to the end. Gage records must therefore come last; top-level keywords after
					// them are not handled here.
					createGage(param, grid);
					readGages(br, grid);
				}
				else
				{
					System.out.println("read:unknown record "+strLine);
				}
			}
		}
		catch(IOException e)
		{
			System.out.println("IOException " + e);
			e.printStackTrace();
			// A read failure discards the partly filled grid.
			return null;
		}
		// These defaults apply only after the whole file is read. If OutParameter, OutUnits and
		// OutPath set no parameter, the grid is precip in mm.
		if(grid.getOutParam() == null)
		{
			grid.setOutParam("precip");
			if(grid.getOutUnits() == null)
			{
				grid.setOutUnits("mm");
			}
		}
		return grid;
	}

	/**
	 *  Read gage information from the config file into the grid object.
	 *
	 *@param  br             BufferedReader to the config file.
	 *@param  grid           the grid object to contain the gage information.
	 *@exception  IOException  if reading from the config file fails
	 */
	private static void readGages(BufferedReader br, GIGrid grid)
		throws IOException
	{
		List comments = new ArrayList();//list of strings.
		String strLine;
		// The gage built from the opening Gage record is expected at index 0 of the grid's gage
		// list.
		GIGage gage = (GIGage)grid.getGages().get(0);
		while ((strLine = br.readLine()) != null)
		{
			String name = RMAIO.getType(strLine, ":");
			String param = RMAIO.getParam(strLine, ":");

			if(strLine.length() == 0)
			{
				continue;
			}
			else if(strLine.startsWith("*") && strLine.length() > 1)
			{
				comments.add(strLine.substring(1));
				continue;
			}
			else if("gage".equalsIgnoreCase(name))
			{
				// Comments seen before a Gage record become text of the previous gage, not of the
				// gage that follows.
				for(int i = 0; i < comments.size(); i++)
				{
					gage.addText((String)comments.get(i));
				}
				comments.clear();

				gage = createGage(param, grid);
			}
			else if("path".equalsIgnoreCase(name))
			{
				// A Path may carry a 1-based DSS file index before a colon. "1:/A/B/..." selects
				// output DSS file 0, and 1 is passed as the fallback for an unparsable index.
				int idx = param.indexOf(":");
				String dssFile = null, dssPath = null;
				if(idx > -1)
				{
					//e.g.
					//Path:1:/SHG/SNOW/PRECIPITATION/PER-CUM/01JAN1990 00:00/01JAN1990 01:00/MODEL/
					// gets 1 as dssidx between the colons.
					String s = param.substring(0, idx);
					//The dssidx is 1-based
					int dssFileIdx = RMAIO.parseInt(s, 1);
					//Now convert dssidx to 0 based
					dssFileIdx--;
					//dssFileIdx will be 0 based regardless of whether it existed
					//or not in the file.
					dssFile = grid.getOutDssFile(dssFileIdx);
					dssPath = param.substring(idx + 1);
				}
				else
				{
					dssFile = grid.getOutDssFile(0);
					dssPath = param;
				}
				gage.setDssFile(dssFile);
				gage.setDssPath(dssPath);
			}
			else if("timezone".equalsIgnoreCase(name))
			{
				// The value is "zone dst", split on spaces or commas. Daylight saving is on only
				// for a second token of Y in any case. With no zone token, the timezone is left
				// unchanged but daylight saving is still reset.
				StringTokenizer token = new StringTokenizer(param, " ,");
				String tz = null;
				String dls = null;
				if(token.hasMoreTokens())
				{
					tz = token.nextToken();
				}
				if(token.hasMoreTokens())
				{
					dls = token.nextToken();
				}

				gage.setUsesDaylightSavings("Y".equalsIgnoreCase(dls));
				if(tz != null)
				{
					gage.setTimezone(tz);
				}
			}
			else if("radius".equalsIgnoreCase(name))
			{
				//Radius:21
				gage.setRadius(RMAIO.parseInt(param));
			}
			else if("text".equalsIgnoreCase(name))
			{
				gage.addText(param);
			}
			else if("datum".equalsIgnoreCase(name))
			{
				gage.setDatum(param);
			}
			else
			{
				System.out.println("readGages:unknown Gage RECORD "+strLine);
			}
		}
		// Comments after the last Gage record go to the last gage.
		for(int i = 0; i < comments.size(); i++)
		{
			gage.addText((String)comments.get(i));
		}

		comments.clear();
	}//end readGages()

	/**
	 *  Creates a Gage object from the grid description, and returns it.
	 *
	 *@param  param  the gage record: name, longitude, latitude and optional elevation
	 *@param  grid   the grid object to contain the new gage.
	 */
	private static GIGage createGage(String param, GIGrid grid)
	{
		GIGage gage = new GIGage(grid);

		// Tokens are split on spaces or commas in the order name, longitude, latitude, elevation.
		// Missing trailing tokens leave those fields unset.
		StringTokenizer token = new StringTokenizer(param, " ,");
		if(token.hasMoreTokens())
		{
			gage.setName(token.nextToken());
		}
		if(token.hasMoreTokens())
		{
			gage.setLongitude(token.nextToken());
		}
		if(token.hasMoreTokens())
		{
			gage.setLatitude(token.nextToken());
		}
		if(token.hasMoreTokens())
		{
			gage.setElevation(RMAIO.parseDouble(token.nextToken()));
		}

		return gage;
	}//end createGage()
}
