/*
 * Holds just a store's id, which renaming can change in place.
 */
package hec.dataexchange.services.data;

import java.io.Serializable;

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
}
