package hec.gageInterp;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.StringTokenizer;

import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 *  Reader of a GridCell file, and reports the min / max boundaries of the cells in the file.
 *A typical example is:
 *<br>
 *version=2.1<br>
 *type=gridcells
 *<br>
 *column-info<br>
 *<blockquote>
 *number-of-rows=36<br>
 *number-of-columns=36<br>
 *</blockquote>
 *Parameter Order:xCoord yCoord<br>
 *<br>
 *GRIDCELL:547263 751224<br>
 *GRIDCELL:547290 751224<br>
 *.<br>
 *.<br>
 *GRIDCELL:548343 750252<br>
 */
public class ImportHMSGridCellFile
{
	private ImportHMSGridCellFile()
	{
		super();
	}

	/**
	 *  Imports an HMS GridCell file, when the parameter order is xCoord yCoord, and the rows with GRIDCELL in them.
	 *  GRIDCELL:547263 751224<br>
	 *  GRIDCELL:547290 751224<br>
	 *  .<br>
	 *  .<br>
	 *  GRIDCELL:548343 750252<br>
	 *  Notice that the first parameter is the x coordinate in the cell file and
	 *  the second parameter value is the y value.
	 *
	 *@param  br  BufferedReader to the gridcell file
	 *@return an array of 4 ints containing xmin, ymin, xmax, ymax
	 */
	public static int[] importFile(BufferedReader br)
	{
		// These are the defaults until a Parameter Order record appears. It must come before the
		// GRIDCELL lines to affect them.
		int iX = 0;//Column-index to X coordinate
		int iY = 1;//Column-index to Y coordinate

		// If no valid cell is seen, the result stays MAX, MAX, MIN, MIN, so the minimum exceeds
		// the maximum.
		int xMin = Integer.MAX_VALUE, yMin = Integer.MAX_VALUE, xMax = Integer.MIN_VALUE, yMax = Integer.MIN_VALUE;
		String strLine;
		try
		{
			//Read File Line By Line
			while ((strLine = br.readLine()) != null)
			{
				if(strLine.length() == 0)
				{
					continue;
				}
				String name = RMAIO.getType(strLine, ":");
				String param = RMAIO.getParam(strLine, ":");
				if("Parameter Order".equalsIgnoreCase(name))
				{
					//Parameter Order:xCoord yCoord\n
					//iX = 0, iY = 1
					StringTokenizer stParams = new StringTokenizer(param, " ");
					// Positions count every token, so "yCoord xCoord" gives iX 1 and iY 0.
					int i = 0;
					while(stParams.hasMoreTokens())
					{
						String token = stParams.nextToken();
						if("xCoord".equalsIgnoreCase(token))
						{
							iX = i;
						}
						else if("yCoord".equalsIgnoreCase(token))
						{
							iY = i;
						}
						i++;
					}
				}
				else if("GRIDCELL".equalsIgnoreCase(name))
				{
					//GRIDCELL:547263 751224<br>
					//GRIDCELL:547290 751224<br>
					//.<br>
					//.<br>
					//GRIDCELL:548343 750252<br>
					StringTokenizer st = new StringTokenizer(param, " ");
					String[] s = new String[st.countTokens()];
					int i = 0;
					while(st.hasMoreTokens())
					{
						s[i] = st.nextToken();
						i++;
					}
					// An empty GRIDCELL value gives a zero-length array and is skipped.
					if(s == null || s.length == 0)
					{
						continue;
					}
					String strX = s[iX], strY = s[iY];
					int x = RMAIO.parseInt(strX);
					int y = RMAIO.parseInt(strY);
					// x and y are checked on their own, so an invalid x still lets a valid y
					// update the bounds.
					if(RMAConst.isValidValue(x))
					{
						xMin = Math.min(xMin, x);
						xMax = Math.max(xMax, x);
					}
					if(RMAConst.isValidValue(y))
					{
						yMin = Math.min(yMin, y);
						yMax = Math.max(yMax, y);
					}
				}
			}
		}
		catch(IOException e)
		{
			System.out.println("IOException " + e);
			e.printStackTrace();
			// A read failure returns null, not partial bounds.
			return null;
		}
		int[] retVals = new int[4];
		retVals[0] = xMin;
		retVals[1] = yMin;
		retVals[2] = xMax;
		retVals[3] = yMax;
		return retVals;
	}
}
