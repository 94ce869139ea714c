/*
 * Turns a time series' per-value quality flags into timed, coded segments for a color bar.
 * setColorSettings reads a comma-separated list of names and colors, maps each name to a code from
 * 0 to 5 and passes codes and colors to setColorValues. setTimeSeriesContainer walks the times and
 * quality words, adds code 5 segments where gaps exceed the no-report time, trims at the lower
 * axis bound and hands the arrays to the base setData. setNoReportHours rebuilds the bar from the
 * container last given to setData.
 */
package hec.dssmapgui.client;

import hec.heclib.util.ColorBase;
import hec.io.TimeSeriesContainer;

import java.awt.Color;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A color bar editor/viewer for time series data
 *
 * @see         ColorBarBase
 */
public class QualityColorBar extends ColorBarBase 
{
	/**
	 * getAllColorSettings always puts these pairs ahead of any user settings.
	 */
	public static String defaultColorSettings = "Valid,DarkGreen,Questionable,Yellow,Rejected,Red,Missing,Black,No Report,DarkGray,Not Checked,Blue";
	/**
	 * Threshold in minutes; zero turns off all gap checks.
	 */
	int _noReportTime = 0;
	
	Color _noReportColor = Color.black; 
	/**
	 * Kept so clearData can undo the swap to the no-report color that setTimeSeriesContainer
	 * makes.
	 */
	Color _originalNoDataColor = _noDataColor;
	
	TimeSeriesContainer _originalTimeSeriesContainer = null;
	
/**
 * Create a new color bar editor/viewer.
 */
public QualityColorBar()
{
	super();
}

public void setColorSettings(String settings) {
	_colorSettings = settings.trim();
	
	if (_colorSettings.length() > 0)
	{
		StringTokenizer st = new StringTokenizer(_colorSettings, ",");
		while (st.hasMoreTokens())
		{
			String token = st.nextToken();
			// The number after this key is in hours; a value of zero or less leaves the threshold
			// as it was.
			if (token.equalsIgnoreCase("Absent Time") || token.equalsIgnoreCase("No Report Time"))
			{
				token = st.nextToken();
				try
				{
					Double d = new Double(token);
					if (d>0)
					{
						setNoReportHours(d);
					}
					break;
				}
				catch(Exception e)
				{
				}
			}
		}
	}
		
	Vector params = new Vector();
	Vector colors = new Vector();
	String colorSet = getAllColorSettings(); 
	ColorBase.parseSettingsString(colorSet, params, colors, false);
	
	// If the name and color counts differ, the earlier color values stay in place.
	if (params.size() != colors.size()) 
	{
		return;
	}
	
	Color[] qualityColors = new Color[colors.size()];
	int[] values = new int[colors.size()];
	
	for (int i=0; i<params.size(); i++)
	{
		qualityColors[i] = (Color)colors.elementAt(i);
		
		String qual = ((String)params.elementAt(i)).toLowerCase();
		// Matching is by substring and in this order, so "Not Checked" matches nothing and gets
		// code 0.
		if (qual.indexOf("valid") != -1)
		{
			values[i] = 1;
		}
		else if (qual.indexOf("quest") != -1)
		{
			values[i] = 3;
		}
		else if (qual.indexOf("reject") != -1)
		{
			values[i] = 4;
		}
		else if (qual.indexOf("miss") != -1)
		{
			values[i] = 2;
		}
		else if ( qual.indexOf("abs") != -1 || qual.indexOf("report") != -1)
		{
			values[i] = 5;
			// If several names match, the last one sets the no-report color.
			_noReportColor = qualityColors[i];
		}
		else
		{
			values[i] = 0;
		}
	}
	setColorValues(values, qualityColors);
}

public String getAllColorSettings()
{
	// With 90 minutes this gives ",No Report Time,1.5", so setColorSettings reads the threshold
	// back unchanged.
	double noReportHours = _noReportTime / 60.0;
	String noReport = ",No Report Time," + Double.toString(noReportHours); 
	
	if (_colorSettings == null || _colorSettings.length() == 0)
	{
		return defaultColorSettings + noReport;
	}
	else
	{
		return defaultColorSettings + "," + _colorSettings + noReport;
	}
}
	public void clearData()
	{
		super.clearData();
		_noDataColor = _originalNoDataColor;  
	}
	
public void addData(TimeSeriesContainer tsContainer) 
{
	setData(tsContainer);
}

public void setData(TimeSeriesContainer tsContainer)
{
	_originalTimeSeriesContainer = tsContainer;
	setTimeSeriesContainer(tsContainer);
}

protected void setTimeSeriesContainer(TimeSeriesContainer tsContainer)
{
	if (_colorSettings == null)
	{
		setColorSettings("");
	}
	setDataSetName(tsContainer.fullName);
	if (tsContainer.times == null)
	{
		_size = 0;
		// With no times, the whole bar takes the no-report color.
		_noDataColor = _noReportColor;
		return;
	}

	_backgroundColor = _noReportColor;
	boolean checkNoReport = true;
	if (_noReportTime == 0) checkNoReport = false;
	
	int qualitySize = -1;
	if( tsContainer.quality != null )
		qualitySize = tsContainer.quality.length;
	int quality[] = null;
	int time[] = null;
	int count = 0;
	int minTime = (int)_minXSet;
	if (tsContainer.times.length > 0)
	{
		// Each sample can add a gap marker and its own point, and the ends add up to three more.
		time = new int[(tsContainer.times.length + 3) * 2];
		quality = new int[(tsContainer.times.length + 3) * 2];
		if (checkNoReport && tsContainer.times[0] > minTime + _noReportTime)
		{
			time[count] = tsContainer.startTime;
			quality[count++] = 5;
		}
		
		int previousStartTime = tsContainer.startTime;
		int qual = 0;
		for (int i=0; i<tsContainer.times.length; i++)
		{
			if (checkNoReport && i < tsContainer.times.length-1){
				if (tsContainer.times[i] > previousStartTime + _noReportTime)
				{
					// With a threshold of 60, a previous time of 100 and a current time of 200,
					// code 5 runs from 140 to 200.
					time[count] = tsContainer.times[i]-_noReportTime;
					quality[count++] = 5;
				}
			}
			previousStartTime = tsContainer.times[i];

			if( i < qualitySize) {
				// Bit positions start at 1 and the highest is tested first: 16 gives rejected (4),
				// 8 questionable (3), 4 missing (2), 2 valid (1).
				if (QualityColorBar.isIntegerBitSet(tsContainer.quality[i],5)){
					qual = 4;
				} else if (QualityColorBar.isIntegerBitSet(tsContainer.quality[i],4)) {
					qual = 3;
				} else if (QualityColorBar.isIntegerBitSet(tsContainer.quality[i],3)) {
					qual = 2;
				} else if (QualityColorBar.isIntegerBitSet(tsContainer.quality[i],2)) {
					qual = 1;
				} else if (tsContainer.values[i] == UNDEFINED) {
					qual = 2;
				} else {
					qual = 0;
				}
			} else if (tsContainer.values[i] == UNDEFINED) {
				qual = 2;
			} else {
				qual = 0;
			}
			time[count] = tsContainer.times[i];
			quality[count++] = qual;
		}
		int endPoint = tsContainer.times.length-1;
		int endTime = tsContainer.times[endPoint];
		// A single sample gets no closing point.
		if (endPoint >= 1) {
			if (checkNoReport ){
				endTime += _noReportTime;
				int barEndTime;
				if (_maxXSet != UNDEFINED)
					barEndTime = (int)_maxXSet;
				else 
					barEndTime = tsContainer.endTime;

				// If the last sample plus the threshold passes the bar end, the last code runs to
				// the bar end; otherwise code 5 fills the rest.
				if (endTime > barEndTime)
				{
					endTime = barEndTime;
					time[count] = endTime;
					quality[count++] = qual;
				}
				else
				{
					time[count] = endTime;
					quality[count++] = 5;
					time[count] = barEndTime;
					quality[count++] = 5;
				}
			}
			else 
			{
				// For times 100 and 160 the last code runs to 220, capped at the container's end
				// time.
				int interval = tsContainer.times[endPoint]-tsContainer.times[endPoint-1];
				endTime += interval;
				if (endTime > tsContainer.endTime){
					endTime = tsContainer.endTime;
				}
				time[count] = endTime;
				quality[count++] = qual;
			}
		}
	}
	
	int istart = 0;
	if (_minXSet != UNDEFINED)
	{
		for (int i=0; i<count; i++) 
		{
			// Points at or before the lower bound move onto it, and only the last of them is kept,
			// so the first segment starts exactly there.
			if (time[i] <= minTime) 
			{
				time[i] = minTime;
				istart = i;
			}
			else
				break;
		}
	}
	
	int qual[] = new int[count-istart];
	int times[] = new int[count-istart];
	int size = count - istart;
	for (int i=0; i<size; i++)
	{
		qual[i]   = quality[istart];
		times[i]  = time[istart];
		istart++;
	}
	time = null;
	quality = null;
	super.setData(times, qual);
}

	public void setNoReportHours(double hours)
	{
		// stored in minutes, rounded
		if (hours > .001)
			_noReportTime = (int)(hours * 60. + .05);
		else
			_noReportTime = 0;
		// Rebuilds the segments at once, but only after setData has supplied a container.
		if( _originalTimeSeriesContainer != null )
			setTimeSeriesContainer(_originalTimeSeriesContainer);
	}
	
	public double getNoReportTime()
	{
		return _noReportTime / 60.;
	}

	static public boolean isIntegerBitSet(int integer, int bitPosition) {
        // For 16 and position 5, shifting by 4 leaves 1, so the bit is set.
        int k = integer >> (bitPosition - 1);
        int k1 = k & 1;
        return (k1 != 0);
    } 

} // end QualityColorBar class
