package hec.efm.ui;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.PrecisionModel;

import hec.efm.plot.ColorFactory;
import hec.efm.plot.TimeSeriesPlotObject;
import hec.geometry.Axis;
import hec.geometry.Scale;
import hec.gfx2d.G2dGlyph;
import hec.gfx2d.G2dLine;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.G2dTimeSeriesLine;
import hec.gfx2d.LegendItemDrawUtilities;
import hec.gfx2d.Viewport;
import hec.heclib.dss.DSSPathAndFilename;
import hec.io.TimeSeriesContainer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rma.util.FillPatternFactory;

/**
 * 
 * StackedPlotGlyph extends the G2dGlyph
 * Provides the drawing and interpretation of the stacked plot
 * object and properties to be visualized
 * @see G2dGlyph
 *
 */

@SuppressWarnings({"rawtypes"})
public class StackedPlotGlyph extends G2dGlyph
{
  
	/**
	 * 
	 * @param view Viewport in which the object is to be drawn
	 * @param map Object containing data to be plotted
	 * @param scl Scale of the panel, used for positioning
	 */
   public StackedPlotGlyph( Viewport view, StackedPlotObject map, Scale scl )
   {
      super( view, map, scl );
   }

   /**
    * 
    * @param g Legend graphics environment
    * @param curveIndex Curve being drawn
    * @param dim Size of the location on the graph being drawn to
    */
   public void drawLegendPict( java.awt.Graphics g, int curveIndex, Dimension dim )
   {
      // Curves outside the glyph's line array have no legend picture, so out-of-range indexes draw
      // nothing rather than throw.
      if ( curveIndex < 0 || curveIndex >= _lineArray.length )
      {
         return;
      }
      // Properties are read from the plot object by the same index, so that list must hold at
      // least as many entries as the line array.
      G2dLineProperties prop = ( ( StackedPlotObject )getG2dObject( )).getLineProperties( ).get( curveIndex );
      int resolution = ((G2dPanel)_viewport.getParent( )).getDeviceResoultion( );
      LegendItemDrawUtilities.drawLegendPict(g, prop, dim, resolution);

   }
   
   /**
    * 
    * @return Binding method for mapping data and Glyph object
    */
   protected G2dLine createG2dLine()
   {
      return new G2dTimeSeriesLine ();
   }

   @Override
   public String getCurveName(int i)
   {
      StackedPlotObject spo = (StackedPlotObject)getG2dObject(); 
      return spo.getTimeSeries().get(i).getData().getShortName();
   }
   
   
   // Both geometry lists are built on the first draw and reused afterwards; later changes to the
   // stacked containers do not show until these are reset to null.
   List<Geometry> aboveclippedStackedGeometries=null;
   List<Geometry> belowclippedStackedGeometries=null;
   
   /**
    * Draws the stacked hydrograph from the set of curves
    * on the panel
    * @param g the <code>Graphics</code> object to paint
    */
   public void draw(Graphics g)
   {
	   
	   StackedPlotObject spo=(StackedPlotObject)getG2dObject();
	   List<G2dLineProperties> lineProperties=spo.getLineProperties();
	   
	   // Line properties missing for a curve are filled in here, once, and written back to the
	   // plot object so later draws and the legend see the same colours.
	   if(aboveclippedStackedGeometries== null)
	   { 
		   aboveclippedStackedGeometries= new ArrayList<Geometry> ();
		   belowclippedStackedGeometries= new ArrayList<Geometry> ();
		   
		   List<TimeSeriesContainer> stackedPostiveTimeSeriesList = spo.getStackedPositiveTimeSeries ();
		   List<TimeSeriesContainer> stackedNegativeTimeSeriesList = spo.getStackedNegativeTimeSeries ();
		   
		   aboveclippedStackedGeometries=getStackedPolygons (stackedPostiveTimeSeriesList);
		   belowclippedStackedGeometries=getStackedPolygons (stackedNegativeTimeSeriesList);
		   
		   List<TimeSeriesPlotObject> timeSeries = spo.getTimeSeries();
		   // A null or short list (series without data have no entry) is padded before the lookup
		   // loop below, so every series has a place in it.
		   if(lineProperties == null)
		   {
			   lineProperties = new ArrayList<G2dLineProperties>();
		   }
		   while(lineProperties.size() < timeSeries.size())
		   {
			   lineProperties.add(null);
		   }
		   for(int i = 0; i < timeSeries.size(); i++)
		   {
			   TimeSeriesPlotObject plotObject = timeSeries.get(i);
			   G2dLineProperties lineProperty = lineProperties.get(i);
			   if(lineProperty==null && plotObject._timeSeries != null)
			   {
				   TimeSeriesContainer tsc=plotObject._timeSeries;
				   DSSPathAndFilename dssPathAndFileName=new DSSPathAndFilename( );
				   dssPathAndFileName.setFilename(tsc.fileName);
				   dssPathAndFileName.setPathname(tsc.fullName);
				   
				   // The colour comes from the series' file and path name, so a given record gets
				   // the same colour on every draw.
				   lineProperty = ColorFactory.getLineProperties(Collections.singletonList(dssPathAndFileName)).get(0);

				   lineProperty.setLineStepStyle(G2dLineProperties.STEP_STYLE);
				   lineProperties.set(i, lineProperty);
				   spo.setLineProperties(i, lineProperty);
			   }
		   }
	   }
	   
	   Graphics2D g2d = (Graphics2D)g.create();
	   Scale scale = getScale();
	   try 
	   {
		   int colorIndex=0;
		   for( Geometry clippedStackedGeometry: aboveclippedStackedGeometries)
		   {
			   int numGeometries=clippedStackedGeometry.getNumGeometries();
			   for(int geometryIdx=0;geometryIdx<numGeometries;geometryIdx++)
			   {
				   Geometry geometry=clippedStackedGeometry.getGeometryN(geometryIdx);
				   Coordinate[] coordinate=geometry.getCoordinates();
				   int[] x=new int[coordinate.length];
				   int[] y=new int[coordinate.length];
				   for(int i=0;i<coordinate.length;i++)
				   {
					   x[i] = scale.e2x(coordinate[i].x);
					   y[i] = scale.n2y(coordinate[i].y);
				   }
				   // The colour is indexed by position in the area-sorted geometry list, not by
				   // the original curve order, so the colour follows area rank.
				   G2dLineProperties lp = lineProperties.get(colorIndex);
				   Color lc = lp.getLineColor();
				   // Alpha is forced to 255, so the fill and outline are opaque even when the
				   // configured colour is translucent.
				   Color c = new Color(lc.getRed(), lc.getGreen(), lc.getBlue(), 255);

				   g2d.setPaint(FillPatternFactory.createFillPattern(0, c));
				   g2d.fillPolygon(x, y, x.length);

				   c = new Color(lc.getRed(), lc.getGreen(), lc.getBlue(), 255);
				   g2d.setColor(c);
				   g2d.drawPolygon(x, y, x.length);
			   }
			   colorIndex++;
		   }
		   // The colour index restarts at zero, so negative stacks use the same colour order as
		   // the positive ones.
		   colorIndex=0;
		   for( Geometry clippedStackedGeometry: belowclippedStackedGeometries)
		   {
			   int numGeometries=clippedStackedGeometry.getNumGeometries();
			   for(int geometryIdx=0;geometryIdx<numGeometries;geometryIdx++)
			   {
				   Geometry geometry=clippedStackedGeometry.getGeometryN(geometryIdx);
				   Coordinate[] coordinate=geometry.getCoordinates();
				   int[] x=new int[coordinate.length];
				   int[] y=new int[coordinate.length];
				   for(int i=0;i<coordinate.length;i++)
				   {
					   x[i] = scale.e2x(coordinate[i].x);
					   y[i] = scale.n2y(coordinate[i].y);
				   }
				   G2dLineProperties lp = lineProperties.get(colorIndex);
				   Color lc = lp.getLineColor();
				   Color c = new Color(lc.getRed(), lc.getGreen(), lc.getBlue(), 255);

				   g2d.setPaint(FillPatternFactory.createFillPattern(0, c));
				   g2d.fillPolygon(x, y, x.length);

				   c = new Color(lc.getRed(), lc.getGreen(), lc.getBlue(), 255);
				   g2d.setColor(c);
				   g2d.drawPolygon(x, y, x.length);
			   }
			   colorIndex++;
		   }
	   } 
	   finally 
	   {
		   // The graphics copy is disposed even if a fill throws, so the caller's Graphics state
		   // is left untouched.
		   g2d.dispose();
	   }
   }

   /**
    * Retrives the polygons of geometry objects from a list of TimeSeriesContainers
    * @param stackedTimeSeriesList
    * @return List of Geometry objects
    */
   private List<Geometry> getStackedPolygons(List<TimeSeriesContainer> stackedTimeSeriesList)
   {
		GeometryFactory gf = new GeometryFactory(new PrecisionModel(PrecisionModel.FLOATING));
		List<Geometry> stackedGeometries=new ArrayList<Geometry> ();
	   for(int i=0;i<stackedTimeSeriesList.size();i++)
	   {
		   TimeSeriesContainer tsc = stackedTimeSeriesList.get(i);
		   	if(tsc.numberValues != 0)
		   	{
		   		// Each value gives two step-line points, the level start and the level end. The
		   		// reset below only catches a product that overflows to a negative number.
		   		int numPts = tsc.numberValues * 2;
		   		if(numPts < 0)
		   		{
		   			numPts = 0;
		   		}
	
		   		int[] tempXData = new int[numPts];
		   		double[] tempYData = new double[numPts];
	
		   		generateStepLine(tsc.times, tsc.values, tempXData, tempYData, tsc.interval);
		   		List<Coordinate> coordinates=new ArrayList<Coordinate>(numPts+3);
		   		// The polygon starts and ends on the zero line under the first and last step
		   		// points. For example, values 3 and 5 at times 10 and 20 with interval 10 give
		   		// (0,0)…(20,0) closing back to (0,0).
		   		Coordinate startCoord=new Coordinate(tempXData[0],0.0);
		   		coordinates.add(startCoord);
		   		Coordinate currentCoord=null;
		   		
		   		for(int idx=0;idx<numPts;idx++)
		   		{
		   			currentCoord = new Coordinate(tempXData[idx], tempYData[idx]);
		   			coordinates.add(currentCoord);
		   		}
		   		coordinates.add(new Coordinate(tempXData[numPts-1],0.0));
		   		coordinates.add(startCoord);
		   		Geometry p= gf.createPolygon(coordinates.toArray(new Coordinate[coordinates.size()]));
		   		// A zero-width buffer turns the possibly self-touching outline into a valid
		   		// polygon or multipolygon. That is why draw goes through every part with
		   		// getGeometryN.
		   		p=p.buffer(0.0);
		   		stackedGeometries.add(p);
		   	}
	   }
	   
	   // Largest area first, so larger cumulative stacks are painted first and smaller ones drawn
	   // on top stay visible.
	   stackedGeometries.sort(new Comparator<Geometry>()
	   {
			@Override
			public int compare(Geometry o1, Geometry o2) 
			{
				return new Double(o2.getArea ()).compareTo(o1.getArea ());
			}
	   });
		return stackedGeometries;
   }
   
   public Rectangle2D getVisibleWorldRect()
   {
      if(_scale==null)
      {
         return new Rectangle2D.Double(0.0, 0.0, 0.0, 0.0);
      }
      // The min and max are taken from both ends of each axis, so the rectangle keeps a
      // non-negative size even when an axis is reversed.
      double xmin = Math.min(_scale.getAxis(Axis.X_AXIS).getActMin(),_scale.getAxis(Axis.X_AXIS).getActMax());
      double ymax = Math.max(_scale.getAxis(Axis.Y_AXIS).getActMax(),_scale.getAxis(Axis.Y_AXIS).getActMin());
      double xmax = Math.max(_scale.getAxis(Axis.X_AXIS).getActMin(),_scale.getAxis(Axis.X_AXIS).getActMax());;
      double ymin = Math.min(_scale.getAxis(Axis.Y_AXIS).getActMax(),_scale.getAxis(Axis.Y_AXIS).getActMin());;

      Rectangle2D rect =
         new Rectangle2D.Double(xmin, ymin, xmax - xmin, ymax - ymin);
      return rect;
   }
   
   /**
    * 
    *
    *@param x[] The array of X values (times) from the time series integer data
    *@param y[] The array of  double Y data values
    *@param  dx[]  The array of X values from the time series that will be returned
    *@param  dy[] The array of Y values that will be returned
    *@param   interval Used to calculate the first X Point on the graph
    */
   static void generateStepLine(int[] x, double[] y, int[] dx, double[] dy, int interval)
   {
  	if(x.length <= 0)
    	{
	    return;
    	}

    // The first point is pushed back one interval, so the first value covers the period that ends
    // at its time stamp.
    dx[0] = x[0] - interval;
    dy[0] = y[0];
    int xptr = 0;
    int yptr = 0;
  	// The x pointer moves on even indexes and the y pointer on odd ones. For times 10,20, values
  	// 3,5 and interval 10 the result is (0,3)(10,3)(10,5)(20,5).
  	for(int i = 1; i < dx.length; i++)
	   {
  	   dx[i] = x[xptr];
  	   dy[i] = y[yptr];
  	   if(i % 2 == 0)
  		 {
  		   xptr++;
  		 }
  		else
  		 {
  		   yptr++;
 		 }
	}
     }
 

}
