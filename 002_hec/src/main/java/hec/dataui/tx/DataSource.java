/*
 * Abstract base for a named data source bounded by a start and end time in milliseconds, which
 * subclasses fill in by supplying initialization, retrieval, storage and deletion of the data. The
 * time window can be given at construction or reset later through setTimeWindow. Registered editor
 * listeners are kept in a lazily created set, and each fire method forwards one event (save,
 * save-as, plot, tabulate or delete) to all of them. As an Observable, observers are notified only
 * after the public setChanged marks the source changed.
 */
package hec.dataui.tx;

import hec.data.TimeSeriesDataEditorListener;
import hec.data.TimeWindowMap;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.TimeZone;

public abstract class DataSource extends Observable implements Observer {
  public static final boolean DEBUG = false;
  /**
   * Both bounds default to Long.MIN_VALUE, which marks them as unset until a constructor or
   * setTimeWindow supplies real times.
   */
  protected long _startTime = Long.MIN_VALUE, _endTime=Long.MIN_VALUE;
  protected TimeZone _tz = null;
  protected String _name;
  protected String _transactionName = "";
  /**
   * True at construction and set true again on every setTimeWindow call, so subclasses can tell
   * the window changed since they last initialized.
   */
  protected boolean _needToInit = true;
  /**
   * Stays null until the first listener is added and returns to null when the last is removed,
   * which is why each fire method checks for null first.
   */
  protected Set<TimeSeriesDataEditorListener> _listeners;
  
  /**
   * The int times are converted to milliseconds through HecTime.set, reusing one HecTime for both
   * the start and the end value.
   */
  public DataSource(String name, int startTime, int endTime) {
    _name = name;
    HecTime ht = new HecTime();
    ht.set(startTime);
    long start = ht.getTimeInMillis();
    ht.set(endTime);
    long end = ht.getTimeInMillis();
    _startTime = start;
    _endTime = end;
  }
  
  public DataSource(String name, long startTime, long endTime){
    _name = name;
    _startTime = startTime;
    _endTime = endTime;
  }
  
  public void setTransactionName(String s) {
    _transactionName = s;
  }
  public void setTimeWindow(long startTime, long endTime){
    _startTime = startTime;
    _endTime = endTime;
    // A new window invalidates any data already loaded for the old one.
    _needToInit = true;
  }
  public long getStartTime(){
    return _startTime;
  }
  public long getEndTime(){
    return _endTime;
  }
  
  /**
   * Gets the data source name
   * @return
   */ 
  public String getName(){return _name;}
  /**
   * Marks this object as changed.
   */
  public synchronized void setChanged(){
    // Observable declares setChanged protected; overriding it as public lets other classes mark
    // this source changed before calling notifyObservers.
    super.setChanged();
  }
  
  /**
   * Does nothing here; subclasses override it to react to what they observe.
   */
  public void update(Observable obs, Object obj){
  }
  
  /**
   * Returns a string containing information about the data source.
   * @return
   */
  public String tabulate(){
    return toString();
  }
  /**
   * Returns the value data as a TimeSeriesContainer; null by default.
   * @return
   */
  public TimeSeriesContainer retrieveValueTsContainer(){
    return null;
  }
  
  public void addDataEditorListener(TimeSeriesDataEditorListener listener){
    // A HashSet keeps one entry per listener, so adding the same listener twice still notifies it
    // once per event, in no defined order.
    if(_listeners==null)
      _listeners = new HashSet<TimeSeriesDataEditorListener>();
    _listeners.add(listener);
  }
  
  public void removeDataEditorListener(TimeSeriesDataEditorListener listener){
    if(_listeners==null)
      return;
    _listeners.remove(listener);
    // Dropping the empty set makes later fire calls return at the null check.
    if(_listeners.size()==0)
      _listeners = null;
  }
  
  protected void fireSave(Serializable o){
    if(_listeners==null)
      return;
    
    Iterator<TimeSeriesDataEditorListener> iter = _listeners.iterator();
      while(iter.hasNext()){
        TimeSeriesDataEditorListener listener = iter.next();
        listener.save(o);
      }
  }
  protected void fireSaveAs(Serializable o){
    if(_listeners==null)
      return;
    
    Iterator<TimeSeriesDataEditorListener> iter = _listeners.iterator();
      while(iter.hasNext()){
        TimeSeriesDataEditorListener listener = iter.next();
        listener.saveAs(o);
      }
  }
  
  public void firePlot(List list){
    if(_listeners==null)
      return;
    
    Iterator<TimeSeriesDataEditorListener> iter = _listeners.iterator();
    while(iter.hasNext()){
      TimeSeriesDataEditorListener listener = iter.next();
      listener.plot(list);
    }
  }

  public void fireTabulate(List list){
    if(_listeners==null)
      return;
    
    Iterator<TimeSeriesDataEditorListener> iter = _listeners.iterator();
    while(iter.hasNext()){
      TimeSeriesDataEditorListener listener = iter.next();
      listener.tabulate(list);
    }
  }
  
  protected abstract boolean init();
  
  /**
   * Returns an object which represents the dataset to be edited.
   * @return
   */
  public abstract Serializable retrieveValueData();
  
  public abstract Serializable getRetrieveMetadata();
  
  public abstract boolean storeRevisedData(Serializable data);
  
  public abstract boolean storeRevisedDataAs(Serializable data);

  /**
   * Returns the original data as an object.
   * @return
   */
  public abstract Serializable retrieveRawData();
  /**
   * Returns a string representing where the object came from.
   * @return
   */
  public abstract String toString();

  
  public abstract void deleteValues(Serializable data, TimeWindowMap tsCont);
  
  public void fireDeleteValues(Serializable data, TimeWindowMap timeWindowMap){
    if(_listeners==null)
      return;
    
    // Listeners take a map from data to time window, so the single pair is wrapped in a one-entry
    // map.
    Map<Serializable, TimeWindowMap> timeSeriesTimeWindowMap = new HashMap<Serializable, TimeWindowMap>();
    timeSeriesTimeWindowMap.put(data, timeWindowMap);
    
    Iterator<TimeSeriesDataEditorListener> iter = _listeners.iterator();
    while(iter.hasNext()){
      TimeSeriesDataEditorListener listener = iter.next();
      listener.deleteValues(timeSeriesTimeWindowMap);
    }
  }
}
