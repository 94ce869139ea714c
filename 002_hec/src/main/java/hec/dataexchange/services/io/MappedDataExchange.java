package hec.dataexchange.services.io;

import hec.dataexchange.services.exception.DataExchangeXmlException;

import hec.dataexchange.services.data.MappedData;
import hec.dataexchange.services.data.Mapping;

import java.io.Serializable;

/**
 * The exchange of one mapping: the data read from its source side, how many values, and whether
 * they were written to its destination side (or why not).
 */
public class MappedDataExchange implements Serializable
{
  private static final long serialVersionUID = 1L;
  private final Mapping _mapping;
  private final MappedData _source;
  private final MappedData _destination;
  private Serializable _data;
  private int _valueCount;
  private boolean _dataWritten;
  private String _dataWriteError;

  /** @throws DataExchangeXmlException when the mapping lacks its source or destination series */
  public MappedDataExchange(Mapping mapping, MappedData source, MappedData destination)
      throws DataExchangeXmlException
  {
    if (source == null || destination == null)
      throw new DataExchangeXmlException("A ts-mapping needs a source and a destination ts");
    _mapping = mapping;
    _source = source;
    _destination = destination;
  }

  public Mapping getMapping()
  {
    return _mapping;
  }

  public MappedData getSourceTimeSeries()
  {
    return _source;
  }

  public MappedData getDestinationTimeSeries()
  {
    return _destination;
  }

  public Serializable getData()
  {
    return _data;
  }

  public void setData(Serializable data)
  {
    _data = data;
  }

  public int getValueCount()
  {
    return _valueCount;
  }

  public void setValueCount(int valueCount)
  {
    _valueCount = valueCount;
  }

  public boolean isDataWritten()
  {
    return _dataWritten;
  }

  public void setDataWritten(boolean dataWritten)
  {
    _dataWritten = dataWritten;
  }

  public String getDataWriteError()
  {
    return _dataWriteError;
  }

  public void setDataWriteError(String error)
  {
    _dataWriteError = error;
  }
}
