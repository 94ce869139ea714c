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
 * Contains methods that are helpful when plotting or tabulating
 * HecMath objects.
 */
public class PlotUtilities 
{

  /**
   * Creates a drawing object from the HecMath object that can be used
   * by a drawing canvas.  Does not plot the object.
   * @param dataSet the hecmath object to convert to a drawing object
   * @return plot object for the hecmath object passed in
	 */
	public static  G2dObject createPlotDataObject(
    HecMath dataSet)
	{
		if ( dataSet == null)
			return null;
		DataContainer dc = null;
		G2dObject gObject = null;
		// Only PairedDataMath and TimeSeriesMath are handled. Any other HecMath type returns null.
		if ( dataSet instanceof  PairedDataMath)
			dc = new PairedDataContainer();
		else if ( dataSet instanceof TimeSeriesMath )
			dc = new TimeSeriesContainer();

		if ( dc == null)
			return null;
			
		// A failure from getData is printed to standard error and turned into a null result, which
		// looks the same as an unsupported type.
		try {
			dataSet.getData( dc);
			// The fully qualified name calls the dssgui class of the same simple name, not this
			// method.
			return hec.dssgui.PlotUtilities.createPlotDataObject(dc);
		}
		catch ( HecMathException e) {
			System.err.println( 
				"Exception Occurred in PlotUtilities.creatPlotDataObject");
				System.err.println( e.getMessage());
		}
		return null;
	}


	/**
	 * Creates a DataContainer from a hec.hecmath.HecMath object
     * @param dataSet hec math object to cange to a data container
     * @return created data container
     */
	public static DataContainer createTabulateObject(
    HecMath dataSet) 
  {
		// A null dataSet fails both instanceof tests and returns null. Errors from getData are
		// printed to standard output and also give null.
		if (dataSet instanceof TimeSeriesMath ) {
			TimeSeriesContainer tsc = new TimeSeriesContainer();
			try {
        
				dataSet.getData(tsc);
        return tsc;
			}
			catch (HecMathException hme) {
				System.out.println( 
					"addDataSet: Exception getting data from HecMath container " +
					hme);
			}
		}
    else if (dataSet instanceof PairedDataMath) 
    {
			PairedDataContainer pdc = new PairedDataContainer();
			try {
				dataSet.getData(pdc);
        return pdc;
			}
			catch (HecMathException hme) {
				System.out.println( 
					"addDataSet: Exception getting data from HecMath container " +
					hme);
			}
		}
		return null;
	}

	/**
	 * Returns the G2Dialog Viewport that is assoicated with the
	 * curve or data set passed in. 
	 * @param	gfxDlg The G2dDialog that contains as its contents
	 *		the curve being searched for. 
	 * @param dataSet the hecmath object that we wish to find the viewport
	 * for.
	 * @return the Viewport the found curve is located on, null
	 * if the viewport is not found
	 */
	public static Viewport getViewport(
		G2dDialog gfxDlg,
		HecMath dataSet) 
	{
		if (dataSet == null)
			return null;
		// The search is by the data set's path only.
		String path = dataSet.getPath();
		return( getViewport( gfxDlg, path));
	}

	/**
	 * Returns the G2Dialog Viewport that is assoicated with the
	 * curve or data set passed in. 
	 * @param	gfxDlg The G2dDialog that contains as its contents
	 *		the curve being searched for. 
	 * @param dataSetPath DSS path associated with the data set being searched
	 *        for.
	 * @return the Viewport the found curve is located on, null
	 * if the viewport is not found
	 */
	public static Viewport getViewport(
		G2dDialog gfxDlg, 
		String dataSetPath) 
  {
    if(dataSetPath == null) 
    {
      System.out.println("getViewport: no dataSetPath!");
      return null;
    }
    if(gfxDlg == null) 
    {
      System.out.println("getCurve: no G2dDialog!");
      return null;
    }
    // Viewports are searched in order, then glyphs within each. The first match is returned.
    Vector viewPorts = gfxDlg.getViewports(); 
    for(int i=0; i<viewPorts.size(); ++i) 
    {
      Viewport v = (Viewport) viewPorts.get(i);
      Vector glyphVector = v.getGlyphVector(); 
      for(int j=0; j<glyphVector.size(); ++j) 
      {
        G2dGlyph glyph = (G2dGlyph) glyphVector.get(j);
        G2dObject obj = glyph.getG2dObject();
        // SimpleDSSData is matched by DSS path and TimeSeriesDataSet by the series full name, both
        // with exact String.equals. Other glyph objects are ignored.
        if(obj instanceof SimpleDSSData) 
        {
          SimpleDSSData dssObj = (SimpleDSSData) obj;
          if(dssObj.getDSSIdentifer().getDSSPath().equals(dataSetPath)) 
          {
            return v;
          }
        }
        else if (obj instanceof TimeSeriesDataSet) 
        {
          TimeSeriesDataSet tsds = (TimeSeriesDataSet) obj;
          if(dataSetPath.equals(tsds._timeSeries.fullName))
            return v;
        }
      }
    }
		// No match is logged and null is returned.
		System.out.println("getViewport: failed to find Viewport for curve " + dataSetPath); 
    return null;
	}

	/**
	 * Uses the dataSet passed in to search the 
	 * and return the G2dLine object associated with
	 * dataSet passed in.
	 * @param	gfxDlg The G2dDialog that contains as its contents
	 *		the curve being searched for. 
	 * @param dataSet the hecmath object that is associated with the
	 *	 line that will be found and returned.
	 * @return the G2dLine associated with the dataSet passed in
	 */
	public static G2dLine getCurve(
		G2dDialog gfxDlg, 
		HecMath dataSet)
	{
		if (dataSet == null)
			return null;
		String path = dataSet.getPath();
		return( getCurve( gfxDlg, path));
	}

	/**
	 *
	 * Uses the dataSet passed in to search the 
	 * and return the G2dLine object associated with
	 * dataSet passed in.
	 * @param gfxDlg The G2dDialog that contains as its contents
	 *		the curve being searched for. 
	 * @param dssPath pathname of the data set being searched for
	 * @return the G2dLine associated with the dataSet passed in
	*/
	public static G2dLine getCurve(
		G2dDialog gfxDlg, 
		String dssPath)
	{
		if ( dssPath == null) 
		{
			System.out.println("getCurve: no DSS path!");
			return null;
		}
		if ( gfxDlg == null) 
		{
			System.out.println("getCurve: no G2dDialog!");
			return null;
		}
		Vector viewPorts = gfxDlg.getViewports(); 
		// Same search as getViewport, but it returns the glyph's line rather than its viewport.
		for ( int i = 0; i < viewPorts.size(); i++)
		{
			Viewport v = (Viewport)viewPorts.get(i);
			Vector glyphVector = v.getGlyphVector(); 
			for ( int j = 0; j < glyphVector.size(); j++)
			{
				G2dGlyph glyph = (G2dGlyph)glyphVector.get(j);
				G2dObject obj = glyph.getG2dObject();
				if ( obj instanceof SimpleDSSData)
				{
					SimpleDSSData dssObj = (SimpleDSSData)obj;
					if (dssObj.getDSSIdentifer().getDSSPath().equals(dssPath))
					{
						return glyph.getLine();
					}
				}
				else if (obj instanceof TimeSeriesDataSet) 
				{
					TimeSeriesDataSet tsds = (TimeSeriesDataSet) obj;
					if(dssPath.equals(tsds._timeSeries.fullName))
						return glyph.getLine();
				}
			}
		}
		System.out.println("getCurve: failed to find curve for "
		 + dssPath); 
	 	return null; 
	}
}
