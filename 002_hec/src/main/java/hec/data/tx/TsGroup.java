package hec.data.tx;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A named group of time series within a category, owned by an office.
 */
public class TsGroup implements Serializable
{
  private static final long serialVersionUID = 1L;
  private final String _dbOfficeId;
  private final String _categoryId;
  private final String _id;
  private final List<String> _members = new ArrayList<String>();

  public TsGroup(String dbOfficeId, String categoryId, String id)
  {
    _dbOfficeId = dbOfficeId;
    _categoryId = categoryId;
    _id = id;
  }

  public String getDbOfficeId()
  {
    return _dbOfficeId;
  }

  public String getCategoryId()
  {
    return _categoryId;
  }

  public String getId()
  {
    return _id;
  }

  /** The time series ids in the group. */
  public List<String> getMembers()
  {
    return _members;
  }

  public String toString()
  {
    return _id;
  }
}
