package hec.data;

/**
 * The parts of a time series id: Location.Parameter.ParameterType.Interval.Duration.Version.
 */
public interface ITimeSeriesDescription
{
  LocationID getLocationID();

  Parameter getParameter();

  ParameterType getParameterType();

  Interval getInterval();

  Duration getDuration();

  Version getVersion();
}
