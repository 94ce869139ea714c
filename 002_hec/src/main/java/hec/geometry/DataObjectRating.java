package hec.geometry;

import hec.gfx2d.G2dObject;
import hec.gfx2d.PairedDataSet;
import hec.gfx2d.TimeSeriesDataSetBase;
import hec.io.TimeSeriesContainer;

import java.util.Map;
import java.util.TreeMap;

import rma.util.RMAConst;

/**
 A rating between the y values of two data objects plotted against the
 same x values (for example the stage and the flow time series of one
 gage): at each x both have a value, and the pairs, ordered by the
 first object's value, make the rating table. The base values are those
 of the first object, the rated values those of the second.
 */
public class DataObjectRating extends DefaultRatingFunction
{
  public DataObjectRating(G2dObject base, G2dObject rated)
  {
    Map<Double, Double> b = points(base), r = points(rated);
    TreeMap<Double, Double> pairs = new TreeMap<Double, Double>();
    for(Map.Entry<Double, Double> e : b.entrySet())
    {
      Double rv = r.get(e.getKey());
      if(rv != null)
        pairs.put(e.getValue(), rv);
    }
    double[] bv = new double[pairs.size()], rv = new double[pairs.size()];
    int i = 0;
    for(Map.Entry<Double, Double> e : pairs.entrySet())
    {
      bv[i] = e.getKey();
      rv[i++] = e.getValue();
    }
    setRatingFunction(bv, rv);
  }

  /** @return the valid y values of the object by x */
  static Map<Double, Double> points(G2dObject o)
  {
    Map<Double, Double> m = new TreeMap<Double, Double>();
    if(o instanceof TimeSeriesDataSetBase)
    {
      TimeSeriesContainer tsc = ((TimeSeriesDataSetBase)o).getData();
      for(int i = 0; tsc != null && i < ((TimeSeriesDataSetBase)o).size(); i++)
      {
        if(((TimeSeriesDataSetBase)o).isValid(i))
          m.put((double)tsc.times[i], tsc.values[i]);
      }
    }
    else if(o instanceof PairedDataSet && ((PairedDataSet)o).getCurveCount() > 0)
    {
      PairedDataSet p = (PairedDataSet)o;
      for(int i = 0; i < p.size(); i++)
      {
        if(RMAConst.isValidValue(p.getX(0, i)) && RMAConst.isValidValue(p.getY(0, i)))
          m.put(p.getX(0, i), p.getY(0, i));
      }
    }
    return m;
  }
}
