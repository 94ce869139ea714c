package hec.dataui.tx;

import hec.data.TimeSeriesDataEditorListener;
import hec.heclib.util.HecTime;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import javax.swing.JFrame;

/**
 * This abstract Class is responsible for holding a set of DataSource objects
 * and providing methods for accessing those objects.
 * 
 */
public abstract class DataSourceList {
  public static final String PRIMARY_START = "PRIMARY";
  public static final String START_TIME = "STARTTIME";
  public static final String END_TIME = "ENDTIME";
  public static final String RELATIVE_TIME = "RELATIVETIME";
  protected boolean _dataSourcesSet = false;
  private ArrayList _sources = new ArrayList();
  protected TimeZone _tz = null;
  protected long _startTime = Long.MIN_VALUE, _endTime=Long.MIN_VALUE;
  protected String _transactionName = "";
  
  /**
   * A null zone means UTC. Times stay unset unless both start and end are given.
   */
  public DataSourceList(HecTime startTime, HecTime endTime, TimeZone tz, String transactionName){
    _transactionName = transactionName;
    if(tz == null)
      tz = TimeZone.getTimeZone("UTC");
    _tz = tz;
    if(startTime != null && endTime != null){
      // The argument is the zone's standard offset in minutes, without daylight saving. For
      // example, a raw offset of -18000000 ms gives -300.
      _startTime = startTime.getTimeInMillis(tz.getRawOffset()/60000);
      _endTime = endTime.getTimeInMillis(tz.getRawOffset()/60000);
    }
    // _sources is still empty here, so this only sets the initialized flag when both times are
    // known.
    initDataSources();
  }
  
  public void addDataEditorListener(TimeSeriesDataEditorListener listener){
    // get() pushes the time window into the sources first if needed.
    for(int ii=0; ii<size(); ii++)
      get(ii).addDataEditorListener(listener);
  }
  
  public void removeDataEditorListener(TimeSeriesDataEditorListener listener){
    for(int ii=0; ii<size(); ii++)
      get(ii).removeDataEditorListener(listener);
  }

  /**
   * Sets the internal data source list and initializes it.
   * 
   * @param list
   * the list of DataSource objects
   */
  protected void setSources(ArrayList list){
    // The list is kept by reference, not copied.
    _sources = list;
    initDataSources();
  }
  /**
   * Returns the number of sources in the List
   * @return
   * int _sources.size()
   */
  public int size(){
    return _sources.size();
  }
  
  /**
   * Gets the operating mode of the datasource list.
   * 
   * @return
   * int mode
   */
  
  public int getMode(){
    return 0;
  }
  
  /**
   * Initialize the data Sources with the time window and transaction name,
   * if both start and end times are set.
   * @return
   */
  public boolean initDataSources(){
    boolean tf = false;
    // If either time is unset, sources are left untouched and the flag stays false. Every later
    // get() then tries again.
    if(_startTime != Long.MIN_VALUE && _endTime != Long.MIN_VALUE){
      for(int ii=0; ii<_sources.size(); ii++){
        DataSource dataSource = (DataSource)_sources.get(ii);
        dataSource.setTimeWindow(_startTime, _endTime);
        dataSource.setTransactionName(_transactionName);
      }
      _dataSourcesSet = true;
      tf = true;
    }
    return tf;
  }
  /**
   * Adds a DataSource to the internal list; the list is initialized again on the next retrieval.
   * @param dataSource
   */
  public void add(DataSource dataSource){
    _sources.add(dataSource);
    // The next get() pushes the window and transaction name to every source, including this new
    // one.
    _dataSourcesSet = false;
  }
  
  /**
   * Returns the TimeZone of the List.
   * @return
   */
  public TimeZone getTimeZone(){
    return _tz;
  }
  /**
   * Returns the start time of the List.
   * @return
   */
  public long getStartTime(){
    return _startTime;
  }
  
  /**
   * Returns the end time of the List.
   * @return
   */
  public long getEndTime(){
    return _endTime;
  }
  
  public abstract int filter(JFrame parent);
  /**
   * Retrieves a DataSource by index.
   * If the sources are not yet initialized, initDataSources() is called first.
   * @param idx
   * @return
   */
  public DataSource get(int idx){
    if(!_dataSourcesSet)
      initDataSources();
    // An index outside the list throws IndexOutOfBoundsException.
    return (DataSource)_sources.get(idx);
  }
  
  public List getSources(){
    // Returns a copy, so changing it does not alter this list.
    return new ArrayList(_sources);
  }
  /**
   * Empties the list.
   */
  public void clear(){
    _sources.clear();
    _dataSourcesSet = false;
  }
  /**
   * Moves the DataSourceList to a common starttime and timeunits.
   *
   */
  public void normalize(){
    // method is intended to be overidden to implement normalization
  }
  
  /**
   * Prints a DataSetList dump to System.out.
   */
  public void tabulate(){
    System.out.println(_sources.size()+" Data Sources in List");
    for(int ii=0; ii<_sources.size(); ii++){
      DataSource source = (DataSource)_sources.get(ii);
      System.out.println(source.tabulate());
    }
  }


  /**
   * Initializes all data sources; the argument is not used.
   * @param _dataSource
   */
  public boolean initDataSources(DataSource _dataSource) {
    // The argument is ignored, and every source is initialized.
    return initDataSources();
  }
}
