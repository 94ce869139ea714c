/*
 * Wraps one in-memory time series container, plus an optional raw container, as a data source that
 * needs no retrieval. Storing revised data replaces the held container and then fires the
 * superclass save or save-as event. The comparison list is never built here; the owning list sets
 * it. getRawFullName swaps a trailing "-REV/" for "-RAW/" so callers can find the matching raw
 * record.
 */
package hec.dataui.tx;

import hec.data.TimeWindowMap;
import hec.data.tx.ComparisonDataSource;
import hec.io.TimeSeriesContainer;

import java.io.Serializable;
import java.util.List;

public class TsContainerDataSource extends DataSource
  implements ComparisonDataSource
{
  /**
   * Returned by retrieveValueTsContainer, getRetrieveMetadata and retrieveValueData, and replaced
   * by each store call.
   */
  private TimeSeriesContainer _tsContainer;
  /**
   * May be null: both list classes construct with null and set it afterwards only when raw data
   * exists.
   */
  private TimeSeriesContainer _rawContainer;
  /**
   * Raw-typed and null until setComparisonList is called, so retrieveComparisonList can return
   * null.
   */
  List _comparisonList;

  public TsContainerDataSource(TimeSeriesContainer tsContainer,
      TimeSeriesContainer rawContainer){
    // tsContainer must not be null, since its toString and start and end times are read here.
    super(tsContainer.toString(), tsContainer.startTime, tsContainer.endTime);
      _tsContainer = tsContainer;
      _rawContainer = rawContainer;
  }
  public TsContainerDataSource(String pathname, TimeSeriesContainer tsContainer,
      TimeSeriesContainer rawContainer){
    super(pathname, tsContainer.startTime, tsContainer.endTime);
      _tsContainer = tsContainer;
      _rawContainer = rawContainer;
  }
  public void setRawContainer(TimeSeriesContainer rawContainer){
    _rawContainer = rawContainer;
  }
  /**
   * Does nothing, so the window given to the super constructor stays as it was.
   */
  @Override
  public void setTimeWindow(long startTime, long endTime)
  {
  }
  public List<TimeSeriesContainer> retrieveComparisonList() {
    return _comparisonList;
  }
  public void setComparisonList(List<TimeSeriesContainer> list){
    _comparisonList = list;
  }
  /**
   * There is nothing to open because the data is already in memory, so this always reports
   * success.
   */
  @Override
  protected boolean init()
  {
    return true;
  }
  @Override
  public Serializable getRetrieveMetadata(){
    return retrieveValueTsContainer();
  }
  @Override
  public Serializable retrieveValueData(){
    return retrieveValueTsContainer();
  }
  public TimeSeriesContainer retrieveValueTsContainer(){
    return _tsContainer;
  }
  @Override
  public boolean storeRevisedData(Serializable data){
    if(data instanceof TimeSeriesContainer){
      return storeRevisedTsContainer((TimeSeriesContainer)data);
    }
    else{
      return false;
    }
  }
  @Override
  public boolean storeRevisedDataAs(Serializable data){
    if(data instanceof TimeSeriesContainer){
      return storeRevisedTsContainerAs((TimeSeriesContainer)data);
    }
    else{
      return false;
    }
  }
    /**
     * The container is replaced before the event fires, so code that reads this source during the
     * event sees the revised data.
     */
    public boolean storeRevisedTsContainer(TimeSeriesContainer tsContainer) {
    _tsContainer = tsContainer;
    super.fireSave(tsContainer);
    return true;
  }
  public boolean storeRevisedTsContainerAs(TimeSeriesContainer tsContainer) {
    _tsContainer = tsContainer;
    super.fireSaveAs(tsContainer);
    return true;
  }
  public String toString(){
    return _tsContainer.toString();
  }
  public Serializable retrieveRawData() {
    return _rawContainer;
  }
  /**
   * Example: fullName "/A/B/C//1HOUR/OBS-REV/" gives "/A/B/C//1HOUR/OBS-RAW/". The match ignores
   * case, but the result always ends in uppercase "-RAW/". Any other ending returns null.
   */
  public String getRawFullName(){
    String rawName = null;
    String revSuffix = "-REV/";
    String rawSuffix = "-RAW/";
    if(_tsContainer.fullName.toLowerCase().endsWith(revSuffix.toLowerCase())){
        rawName = _tsContainer.fullName.substring(
            0, _tsContainer.fullName.length()-revSuffix.length()) + rawSuffix;
    }
    return rawName;
  }
  /**
   * Only forwards to the superclass event and changes no local state.
   */
  public void deleteValues(Serializable data, TimeWindowMap twm){
    super.fireDeleteValues(data,twm);
  }
}
