package hec.hecmath;

import hec.gfx2d.G2dDialog;
import hec.gfx2d.G2dGlyph;
import hec.gfx2d.G2dLine;
import hec.gfx2d.G2dObject;
import hec.gfx2d.SimpleDSSData;
import hec.gfx2d.TimeSeriesDataSet;
import hec.gfx2d.Viewport;
import hec.io.DataContainer;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;

import java.util.Vector;

/**
 * The <code>DisplayUtilities</code> class is responsible for providing utility methods useful in
 * displaying data objects in a graphics context.
 *
 */
public class DisplayUtilities
{
	
	/**
	 * Creates an instance of DataContainer that can be displayed in a 
	 * graphics context.
	 * @param dataSet a HecMath
	 * @return the display object
	 * @see HecMath#getData(DataContainer)
	 */
	public static DataContainer createDisplayObject(HecMath dataSet) {
	    if(dataSet == null) return null;
	  
	    DataContainer dc = null;
	    // Only PairedDataMath and TimeSeriesMath get a container; any other HecMath returns null.
	    if(dataSet instanceof PairedDataMath)
	      dc = new PairedDataContainer();
	    else if(dataSet instanceof TimeSeriesMath)
	      dc = new TimeSeriesContainer();
	    
	    if(dc == null) return null;

	    // A HecMathException is reported on stderr and turned into null, so callers see the same
	    // result as for an unsupported type.
	    try {
	      dataSet.getData(dc);
	    } catch (HecMathException ex) {
	      System.err.println("Exception Occurred in PlotUtilities.creatPlotDataObject");
	      System.err.println(ex.getMessage());
	      return null;
	    }
	    return dc;
	  }
	  
	
	  /**
	   * Returns the Viewport that contains a HecMath.
	   * @param gfxDlg the G2dDialog owner
	   * @param dataSet the dataset
	   * @return the Viewport that contains the dataSet
	   */
	  public static Viewport getViewport(G2dDialog gfxDlg, HecMath dataSet)
	  {
	    if(dataSet == null) return null;
	
	    String path = dataSet.getPath();
	    
	    return getViewport(gfxDlg, path);
	  }
	  
	  /**
	   * Returns the Viewport that contains a HecMath.  The dataset is identified
	   * by the full DSS pathname of the data.
	   * @param gfxDlg the G2dDialog owner
	   * @param dataSetPath the DSS path name of the dataset
	   * @return the Viewport that contains the dataSet
	   */
	  public static Viewport getViewport(G2dDialog gfxDlg, String dataSetPath)
	  {
	  	// A null path or dialog returns null after printing a message to stdout.
	  	if (dataSetPath == null)
	  	{
	  		System.out.println("getViewport: no dataSetPath!");
	  		return null;
	  	}
	  	
	  	if (gfxDlg == null)
	  	{
	  		System.out.println("getCurve: no G2dDialog!");
	  		return null;
	  	}
	
	  	// loop through viewports
	  	Vector viewPorts = gfxDlg.getViewports();
	  	// Returns the first viewport, in dialog order, holding a glyph whose path matches exactly
	  	// (case-sensitive). SimpleDSSData is matched by its DSS identifier path, TimeSeriesDataSet
	  	// by its time series full name; other glyph objects are skipped.
	  	for (int i=0; i<viewPorts.size(); i++)
	  	{
	  		Viewport v = (Viewport)viewPorts.get(i);
	
	  		// loop through glyphs of the viewport
	  		Vector glyphVector = v.getGlyphVector();
	  		for (int j=0; j<glyphVector.size(); j++)
	  		{
	  			G2dGlyph glyph = (G2dGlyph)glyphVector.get(j);
	  			G2dObject obj = glyph.getG2dObject();
	  			if (obj instanceof SimpleDSSData)
	  			{
	  				SimpleDSSData dssObj = (SimpleDSSData)obj;
	  				if (dssObj.getDSSIdentifer().getDSSPath().equals(dataSetPath))
	  				{
	  					return v;
	  				}
	  			}
	  			else if (obj instanceof TimeSeriesDataSet)
	  			{
	  				TimeSeriesDataSet tsds = (TimeSeriesDataSet)obj;
	  				if (dataSetPath.equals(tsds._timeSeries.fullName))
	  					return v;
	  			}
	  		}
	  	}
	  	System.out.println("getViewport: failed to find Viewport for curve " + dataSetPath);
	  	return null;
	
	  }
	  
	  /**
	   * Returns the G2dLine that represents the plot data for a HecMath.
	   * @param gfxDlg the G2dDialog owner
	   * @param dataSet the dataset
	   * @return the G2dLine
	   */
	  public static G2dLine getCurve(G2dDialog gfxDlg, HecMath dataSet)
	  {
	    if(dataSet == null) return null;
	
	    String path = dataSet.getPath();
	    
	    return getCurve(gfxDlg,path);
	  }
	  
	  /**
	   * Returns the G2dLine that represents the plot data for a HecMath.  The dataset is identified
	   * by the full DSS pathname of the data.
	   * @param gfxDlg the G2dDialog owner
	   * @param dssPath the DSS path name of the dataset
	   * @return the G2dLine
	   */
  
	  public static G2dLine getCurve(G2dDialog gfxDlg, String dssPath)
	  {
	  	if (dssPath == null)
	  	{
	  		System.out.println("getCurve: no DSS path!");
	  		return null;
	  	}
	  	
	  	if (gfxDlg == null)
	  	{
	  		System.out.println("getCurve: no G2dDialog!");
	  		return null;
	  	}
	
	  	// loop through viewports
	  	Vector viewPorts = gfxDlg.getViewports();
	  	// Same search as getViewport(G2dDialog, String), but returns the matching glyph's line
	  	// instead of its viewport.
	  	for (int i=0; i<viewPorts.size(); i++)
	  	{
	  		Viewport v = (Viewport)viewPorts.get(i);
	
	  		// loop through glyphs of the viewport
	  		Vector glyphVector = v.getGlyphVector();
	  		for (int j=0; j<glyphVector.size(); j++)
	  		{
	  			G2dGlyph glyph = (G2dGlyph)glyphVector.get(j);
	  			G2dObject obj = glyph.getG2dObject();
	  			if (obj instanceof SimpleDSSData)
	  			{
	  				SimpleDSSData dssObj = (SimpleDSSData)obj;
	  				if (dssObj.getDSSIdentifer().getDSSPath().equals(dssPath))
	  				{
	  					return glyph.getLine();
	  				}
	  			}
	  			else if (obj instanceof TimeSeriesDataSet)
	  			{
	  				TimeSeriesDataSet tsds = (TimeSeriesDataSet)obj;
	  				if (dssPath.equals(tsds._timeSeries.fullName))
	  					return glyph.getLine();
	  			}
	  		}
	  	}
	  	
	  	// Reached when no glyph in any viewport matches; the caller gets null.
	  	System.out.println("getCurve: failed to find curve for " + dssPath);
	  	return null;
	
	  }

}
