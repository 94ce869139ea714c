package hec.gfx2d;

import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;
import hec.model.ModelVariable;

/**
 * A time series read from a DSS file for a plot: the data set of the
 * record named by its DSS identifier (file, pathname and time window),
 * with the model variable it shows, if any.
 */
public class SimpleDSSData extends TimeSeriesDataSet
{
  protected DSSIdentifier _dssId;
  protected ModelVariable _modelVariable;

  public SimpleDSSData(DSSIdentifier id, TimeSeriesContainer tsc)
  {
    super(tsc);
    _dssId = id;
  }

  public DSSIdentifier getDSSIdentifer()
  {
    return _dssId;
  }

  public ModelVariable getModelVariable()
  {
    return _modelVariable;
  }

  public void setModelVariable(ModelVariable mv)
  {
    _modelVariable = mv;
  }
}
