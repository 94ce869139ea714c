package hec.data.tx;

import hec.io.TimeSeriesContainer;

import java.util.List;

/**
 * A data source that also holds series to compare its data with.
 */
public interface ComparisonDataSource
{
  List<TimeSeriesContainer> retrieveComparisonList();

  void setComparisonList(List<TimeSeriesContainer> list);
}
