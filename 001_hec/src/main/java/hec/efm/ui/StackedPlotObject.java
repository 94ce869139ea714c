package hec.efm.ui;

import hec.efm.model.MergeTimeSeries;
import hec.efm.plot.TimeSeriesPlotObject;
import hec.geometry.Axis;
import hec.geometry.WorldRect;
import hec.gfx2d.G2dData;
import hec.gfx2d.G2dGlyphFactory;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.TabulateObjectProvider;
import hec.io.TimeSeriesCollectionContainer;
import hec.io.TimeSeriesContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * StackedPlotObject extends G2dData
 * Takes the set of time series and stacks the hydrograph data
 * for every curve on the World Graph
 * Implements interface for exporting data to other panels
 *
 */
public class StackedPlotObject extends G2dData implements TabulateObjectProvider
{
	private final List<TimeSeriesPlotObject> _timeSeriesDataSetList;
	private final List<G2dLineProperties> _lineProperties;

	public List<TimeSeriesPlotObject> getTimeSeries()
	{
		return _timeSeriesDataSetList;
	}

	public int getCurveCount()
	{
		return _timeSeriesDataSetList.size();
	}


   /**
    * Registering the mapping at class load lets the glyph factory create a StackedPlotGlyph for
    * this data type.
    */
   static
   {
      G2dGlyphFactory.addMapping(StackedPlotObject.class.getName(),
                                 StackedPlotGlyph.class.getName());
   }
	private String mParameter = "";

	private List<TimeSeriesContainer> _stackedPositiveContainers;
	private List<TimeSeriesContainer> _stackedNegativeContainers;


   /**
    * Constructs a stacked Plot
    * by adding the Time Series in order to the Graph Panel
    * @param timeSeriesDataSetList Ordered list of times series to be stacked
    * @param parameter Unit of measurement to be visualized (Ecovalue, Date, Summation, etc)
    */
	public  StackedPlotObject(List<TimeSeriesPlotObject> timeSeriesDataSetList, String parameter)
	{
		_timeSeriesDataSetList = timeSeriesDataSetList;
		_lineProperties = new ArrayList<G2dLineProperties>();

		_stackedPositiveContainers = new ArrayList<TimeSeriesContainer>();
		_stackedNegativeContainers = new ArrayList<TimeSeriesContainer>();
		// The walk runs from the last series to the first, so each new series is merged onto the
		// running stack of the ones after it.
		for(int i = _timeSeriesDataSetList.size() - 1; i >= 0; i--)
		{
			if(_timeSeriesDataSetList.get(i)._timeSeries != null)
			{
				TimeSeriesContainer tsc1 = _timeSeriesDataSetList.get(i)._timeSeries;
				TimeSeriesContainer clone = new TimeSeriesContainer();
				// A clone is merged, so the caller's series is never changed by the stacking.
				tsc1.clone(clone);
				 List<TimeSeriesContainer> tscList = new ArrayList<TimeSeriesContainer>();
				
				tscList.add(clone);
				if(_stackedPositiveContainers.size() > 0)
				{
					tscList.add(_stackedPositiveContainers.get(_stackedPositiveContainers.size() - 1));
				}
				if(_stackedNegativeContainers.size() > 0)
				{
					tscList.add(_stackedNegativeContainers.get(_stackedNegativeContainers.size() - 1));
				}
				// Inserting at index 0 while walking backwards keeps line properties in the
				// caller's order, but only for non-null series. Indexes can shift when some series
				// are null.
				_lineProperties.add(0,_timeSeriesDataSetList.get(i).getLineProperties());
				// The merge result is read as positive stack at index 0 and negative stack at
				// index 1. Both lists therefore always have the same length.
				List<TimeSeriesContainer> computeMergedTimeSeries = new MergeTimeSeries(tscList).computeStackedBarTimeSeries();
				for(TimeSeriesContainer ts : computeMergedTimeSeries)
				{
					// Metadata is copied from the source series, so the stacked curves keep its
					// names, units, type and interval.
					ts.location = _timeSeriesDataSetList.get(i)._timeSeries.location;
					ts.parameter = _timeSeriesDataSetList.get(i)._timeSeries.parameter;
					ts.version = _timeSeriesDataSetList.get(i)._timeSeries.version;
					ts.units = _timeSeriesDataSetList.get(i)._timeSeries.units;
					ts.subLocation = _timeSeriesDataSetList.get(i)._timeSeries.subLocation;
					ts.subParameter = _timeSeriesDataSetList.get(i)._timeSeries.subParameter;
					ts.type = _timeSeriesDataSetList.get(i)._timeSeries.type;
					ts.interval = _timeSeriesDataSetList.get(i)._timeSeries.interval;
				}

				_stackedPositiveContainers.add(computeMergedTimeSeries.get(0));
				_stackedNegativeContainers.add(computeMergedTimeSeries.get(1));
			}
		}
		mParameter = parameter;
		// the plot's "%S" units are those of the stacked data (its first series)
		yunits = _timeSeriesDataSetList.isEmpty() ? "" : _timeSeriesDataSetList.get(0).getYUnits();
	}

	/**
	 * Returns the boundaries of the time series to be plotted
	 */
	public WorldRect getBounds()
	{
		// Both stack lists grow together, so an empty negative list means no series was stacked
		// and there are no bounds.
		if(_stackedNegativeContainers.isEmpty( ))
		{
			return null;
		}
		WorldRect wr = new WorldRect();
		double minx = Double.MAX_VALUE;
		// Double.MIN_VALUE is the smallest positive double, not the most negative one. A maximum
		// stays at it only when every value is zero or below.
		double maxx = Double.MIN_VALUE;
		double miny = Double.MAX_VALUE;
		double maxy = -Double.MAX_VALUE;
		int x;
		double y;
		int interval=0;
		boolean isPeriodAveraged=false;
		for(TimeSeriesContainer stackTimeSeriesContainer:_stackedNegativeContainers)
		{
			if("PER-AVER".equalsIgnoreCase(stackTimeSeriesContainer.type))
			{
				isPeriodAveraged=true;
				interval=Math.max(interval,stackTimeSeriesContainer.interval);
			}
			for(int j=0;j<stackTimeSeriesContainer.numberValues;j++)
			{
				y=stackTimeSeriesContainer.values[j];
				x=stackTimeSeriesContainer.times[j];
				minx = (x < minx)? x: minx;
				maxx = (x > maxx)? x: maxx; 
				miny = (y < miny)? y: miny;
				maxy = (y > maxy)? y: maxy;
			}
		}
		for(TimeSeriesContainer stackTimeSeriesContainer:_stackedPositiveContainers)
		{
			if("PER-AVER".equalsIgnoreCase(stackTimeSeriesContainer.type))
			{
				isPeriodAveraged=true;
				interval=Math.max(interval,stackTimeSeriesContainer.interval);
			}
			for(int j=0;j<stackTimeSeriesContainer.numberValues;j++)
			{
				y=stackTimeSeriesContainer.values[j];
				x=stackTimeSeriesContainer.times[j];
				minx = (x < minx)? x: minx;
				maxx = (x > maxx)? x: maxx; 
				miny = (y < miny)? y: miny;
				maxy = (y > maxy)? y: maxy;
			}
		}
		// For period-average data the left edge is moved back by the largest interval, matching
		// the step line that starts one interval before the first time.
		minx = (minx == Double.MAX_VALUE)? Double.NEGATIVE_INFINITY: minx-interval;
		maxx = (maxx == Double.MIN_VALUE)? Double.NEGATIVE_INFINITY: maxx;
		miny = (miny == Double.MAX_VALUE)? Double.NEGATIVE_INFINITY: miny;
		maxy = (maxy == -Double.MAX_VALUE)? Double.NEGATIVE_INFINITY: maxy;
		// WorldRect is given left, top, right, bottom, so the maximum y comes before the minimum
		// y.
		wr = new WorldRect(minx, maxy, maxx, miny);
		return wr;

	}

	/**
	 * Returns the name of the x-axis from the 
	 * list of plot objects
	 */
	public String getXAxisName()
	{
		return (!_timeSeriesDataSetList.isEmpty())?_timeSeriesDataSetList.get(0).getXAxisName(): "minutes";
	}

	/**
	 * Returns the name of the y-axis from the 
	 * list of plot objects, or if none exist, the mParameter dataset type
	 * defaulting to stage otherwise
	 */
	public String getYAxisName()
	{
		if(!_timeSeriesDataSetList.isEmpty())
		{
			return _timeSeriesDataSetList.get(0).getYAxisName();
		}
		else 
		{
			if(mParameter.equalsIgnoreCase("Ecovalue"))
			{
				return "Ecovalue (value)";
			}
			else if(mParameter.equalsIgnoreCase("Ecovalue Shift"))
			{
				return "Ecovalue Shift (%)";
			}
			else if(mParameter.equalsIgnoreCase("Date"))
			{
				return "Date (days)";
			}
			else if(mParameter.equalsIgnoreCase("Date Shift"))
			{
				return "Date Shift (days)";
			}
			else if(mParameter.equalsIgnoreCase("Flow"))
			{
				return "Flow (%S)";
			}
			else if(mParameter.equalsIgnoreCase("Summation"))
			{
				return "Ecovalue (value)";
			}
			else if(mParameter.equalsIgnoreCase("Summation Shift"))
			{
				return "Ecovalue Shift (value)";
			}
			else
			{
				return "Stage (%S)";
			}
		}
	}


	/**
	 * Returns the x-axis type of the first plot object, or Axis.TIME if there is none
	 */
	public int getXAxisType()
	{
		return (!_timeSeriesDataSetList.isEmpty())?_timeSeriesDataSetList.get(0).getXAxisType():Axis.TIME;
	}

	/**
	 * Returns the y-axis type of the first plot object, or Axis.LINEAR if there is none
	 */
	public int getYAxisType()
	{
		return (!_timeSeriesDataSetList.isEmpty())?_timeSeriesDataSetList.get(0).getYAxisType():Axis.LINEAR;
	}

	/**
	 * Stacked Plot Object is purely an abstracted presentation.
	 * The plot obhect does not need to be loaded. 
	 * This is a presentation abstraction for visualizing
	 * data that is stacked compared to the underlying data 
	 * here:
	 * 1) the time series obejct is part of the composite
	 * 2) the underlying data is not superfluous 
	 * 3) no additional data is being introduced. 
	 * 
	 * It is strictly an extension of the time series object.
	 */
	public void load()
	{

	}

	/**
	 * Stacked plot object is purely an abstracted presentation.
	 * The plot obhect does not need to be unloaded. 
	 * This is a presentation abstraction for visualizing
	 * data that is stacked compared to the underlying data 
	 * here:
	 * 1) the time series obejct is part of the composite
	 * 2) the underlying data is not superfluous 
	 * 3) no additional data is being introduced. 
	 * 
	 * It is strictly an extension of the time series object.
	 */
	public void unload()
	{

	}

	/**
	 * 
	 * @return Set of positive curves to stacked
	 *  on the main visualization
	 */
	public List<TimeSeriesContainer> getStackedPositiveTimeSeries() 
	{
		return _stackedPositiveContainers;
	}
	/**
	 * 
	 * @return Set of negative curves to be stacked
	 * on the main visualization
	 */
	public List<TimeSeriesContainer> getStackedNegativeTimeSeries() 
	{
		return _stackedNegativeContainers;
	}
	
	/**
	 * 
	 * @return Properties of the stacked object
	 */
	public List<G2dLineProperties> getLineProperties()
	{
		return _lineProperties;
	}

	/**
	 * 
	 * @param i Curve index whose properties you adjust
	 * @param lineProperty Color/Fill you want to change
	 */
	void setLineProperties(int i, G2dLineProperties lineProperty) 
	{
		// Updates both this list and the source plot object, so the colour choice outlives this
		// stacked view.
		_lineProperties.set(i, lineProperty);
		_timeSeriesDataSetList.get(i).setLineProperties(lineProperty);
	}

	
	@Override
	public Object getTabulateObject()
	{
		TimeSeriesCollectionContainer container = new TimeSeriesCollectionContainer();
		for(int i = 0; i < _timeSeriesDataSetList.size(); i++)
		{
			// Tabulation exports the original series, not the stacked sums.
			if(_timeSeriesDataSetList.get(i) != null && _timeSeriesDataSetList.get(i)._timeSeries != null)
			{
				container.add(_timeSeriesDataSetList.get(i)._timeSeries);	
			}
		}
		return container;
	}
}
