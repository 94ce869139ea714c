/*
 * Turns a list of in-memory time series containers into data sources and links them so each can be
 * compared with the others. Each container becomes a TsContainerDataSource with no raw data. After
 * base initialization, initDataSources gives every source its own list of all the other sources'
 * containers.
 */
package hec.dataui.tx;

import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import javax.swing.JFrame;

public class TsContainerDataSourceList extends DataSourceList {

  public TsContainerDataSourceList(HecTime startTime, HecTime endTime) {
    this(startTime, endTime, TimeZone.getDefault());
  }
  public TsContainerDataSourceList(HecTime startTime, HecTime endTime,
      TimeZone tz) {
    // Passes null where ValidationDataSourceList passes a transaction name.
    super(startTime, endTime, tz, null);
  }

  public TsContainerDataSourceList(HecTime startTime, HecTime endTime,
      List<TimeSeriesContainer> tsContainerList) {
    this(startTime, endTime, tsContainerList, TimeZone.getDefault());
  }
  public TsContainerDataSourceList(HecTime startTime, HecTime endTime,
      List<TimeSeriesContainer> tsContainerList, TimeZone tz) {
    this(startTime, endTime, tz);
      // Sources are added in the same order as the given containers.
      for (int ii = 0; ii < tsContainerList.size(); ++ii) {
        TimeSeriesContainer tsContainer = tsContainerList.get(ii);
        TsContainerDataSource dataSource = new TsContainerDataSource(tsContainer,
            null);
        add(dataSource);
      }
  }
  public boolean initDataSources(){
    // The base result is returned unchanged; the comparison lists are built even when it is false.
    boolean tf = super.initDataSources();
    List<TimeSeriesContainer> masterComparisons = new ArrayList<TimeSeriesContainer>(size());
    for(int ii = 0; ii<size(); ++ii){
      // The cast assumes every member is a TsContainerDataSource.
      TsContainerDataSource ds = (TsContainerDataSource)get(ii);
      TimeSeriesContainer tsCont = ds.retrieveValueTsContainer();
      masterComparisons.add(tsCont);
    }
    for(int ii = 0; ii<size(); ++ii){
      TsContainerDataSource ds = (TsContainerDataSource)get(ii);
      //this list shouldnt be modified or it will affect all the members' comp list
      List<TimeSeriesContainer> comparisons = new ArrayList<TimeSeriesContainer>(masterComparisons);
      comparisons.remove(ds.retrieveValueTsContainer());
      ds.setComparisonList(comparisons);
    }
    return tf;
  }
  @Override
  public int filter(JFrame parent){
    return 0;
  }
}
