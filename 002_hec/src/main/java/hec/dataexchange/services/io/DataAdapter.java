package hec.dataexchange.services.io;

/**
 * Reads the data a data access object exchanges; see TimeSeriesAdapter.
 */
public interface DataAdapter
{
}
