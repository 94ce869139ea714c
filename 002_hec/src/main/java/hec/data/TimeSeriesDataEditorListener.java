package hec.data;

import java.util.List;
import java.util.Map;

/**
 * Told by a data editor what its user asks to be done with the data edited (objects of type T).
 */
public interface TimeSeriesDataEditorListener<T>
{
  /** @return true if the object was saved */
  boolean save(T object);

  /** @return true if the object was saved under a new name */
  boolean saveAs(T object);

  void plot(List<T> objects);

  void tabulate(List<T> objects);

  /**
   * Deletes the values of each object that fall within its time windows.
   *
   * @return the number of objects whose values were deleted, -1 on failure
   */
  int deleteValues(Map<T, TimeWindowMap> timeSeriesTimeWindowMap);
}
