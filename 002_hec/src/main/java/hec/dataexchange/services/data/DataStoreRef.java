package hec.dataexchange.services.data;

import java.io.Serializable;
import java.util.Objects;

/**
 * Names a data store of the configuration.
 */
public class DataStoreRef implements Serializable
{
  private static final long serialVersionUID = 1L;
  private String _id;

  public DataStoreRef(String id)
  {
    _id = id;
  }

  public String getId()
  {
    return _id;
  }

  void setId(String id)
  {
    _id = id;
  }

  /** Refs naming the same store are equal. */
  public boolean equals(Object o)
  {
    return o instanceof DataStoreRef && Objects.equals(_id, ((DataStoreRef) o)._id);
  }

  public int hashCode()
  {
    return Objects.hashCode(_id);
  }
}
