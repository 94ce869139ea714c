/*
 * Builds the sequence of flow-regime names for an HDF5 import: first the prefix plus base name,
 * then one suffixed name per time series. Suffixed names follow the pattern prefix, base, a dash,
 * then an index. Whether that index comes from the HDF label or from integer numbering is chosen
 * from the suffix settings. Each path also depends on whether all rows or columns are used or only
 * picked selections, and on whether limit arrays are enabled. The limit iterators gather every
 * label when they are constructed and then hand them out from a list.
 */
package hec.efm.model;

import hec.efm.model.hdfimport.ColumnRows;
import hec.efm.model.hdfimport.FlowRegimeNaming;
import hec.efm.model.hdfimport.HDF5Import;
import hec.efm.model.hdfimport.Input;
import hec.efm.model.hdfimport.LimitArrays;
import hec.efm.model.hdfimport.Selection;
import hec.efm.model.hdfimport.Suffix;
import hec.efm.model.hdfimport.Table;
import hec.efm.model.hdfimport.TimeSeriesTables;
import hec.efm.model.hdfimport.TimeSeriesValues;
import hec.efm.util.CompoundIterator;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * This class generates a list of strings representing the names of each timesries within a compoundtable(s).
 * The naming is based on two sets of logic derived from the suffix.
 * If useHdflabel is set then the hdf label is used, otherwise the label is based off the index regardless of label's content.
 * 
 * The limit arrays for hdf label will filter the list based on string ending, hdf arrays might not match the limit exactly because of compound tables
 * with multiple arrays.
 * 
 * The limit arrays for integer will generate new labels based on the picked indecies
 * 
 */
public class CompoundFlowRegimeFactory {
  private static CompoundFlowRegimeFactory FACTORY;
  
  private CompoundFlowRegimeFactory(){//SINGLETON
    
  }
  
  /**
   * The single instance is created on the first call and returned on every later call.
   */
  public static CompoundFlowRegimeFactory getInstance(){
    if(FACTORY == null){
      FACTORY = new CompoundFlowRegimeFactory();
    }
    return FACTORY;
  }
  
  public Iterator<String> createNameIterator(String flowRegimeBaseName,HDF5Import hdf5properties){
    if(hdf5properties == null){
      // Without import settings the only name produced is the base name, with no prefix or suffix.
      return Collections.singletonList(flowRegimeBaseName).iterator();
    }
    Iterator<String> iterator = Collections.emptyIterator(); 
    FlowRegimeNaming flowRegimeNaming = hdf5properties.getFlowRegimeNaming();
    String prefix = flowRegimeNaming.getPrefix() != null ? flowRegimeNaming.getPrefix() : "";
    Suffix suffix = flowRegimeNaming.getSuffix();
    // The base name with only the prefix, for example prefix "P" and base "Flow" give "PFlow".
    String name = CFR_NAME_NO_SUFFIX.format(
        new String[]{
            prefix != null ? prefix : "",
            flowRegimeBaseName
        }
    );
    if(suffix.getUseHdfLabel()){
      iterator = createHdfLabelIterator(prefix, flowRegimeBaseName, suffix, hdf5properties.getInput(), hdf5properties.getLimitArrays());
    }else{
      iterator = createIntegerLabelIterator(prefix, flowRegimeBaseName, suffix, hdf5properties.getInput(), hdf5properties.getLimitArrays());
    }
    
    Iterator<String> baseNameWithPrefixIter =  Collections.singletonList(name).iterator();
    
    // The prefixed base-name iterator is passed first and the suffix labels second.
    return new CompoundIterator<>(baseNameWithPrefixIter, iterator);
  }
  
  private Iterator<String> createIntegerLabelIterator(String prefix, String baseName,Suffix suffix, Input input, LimitArrays limitArrays){
    TimeSeriesValues timeSeriesValues = input.getTimeSeriesValues();
    ColumnRows cr = timeSeriesValues.getColumnRows();
    Iterator<String> iterator;
    // With use-all, the count comes from the first table's rows or columns, depending on the row
    // flag.
    if(cr.getUseAll()){//for use all we use a row column iterator
      TimeSeriesTables timeSeriesTables = input.getTimeSeriesTables();
      Table table = timeSeriesTables.getTable().get(0);
      boolean useRows = cr.getUseRows();
      int totalValues = (useRows ? table.getRows() : table.getColumns());
      if(limitArrays != null && limitArrays.isEnabled()){
        // The suffix value is parsed as the starting number; a non-numeric suffix makes
        // Integer.parseInt throw NumberFormatException.
        iterator = new LimitArraysUseAllIntegerLabelIterator(prefix, baseName, limitArrays, Integer.parseInt(suffix.getValue()));
      }else{
        iterator = new IndexLabelIterator(prefix, baseName, Integer.parseInt(suffix.getValue()), totalValues);
      }
    }else{
      List<Selection> selections = input.getTimeSeriesValues().getColumnRows().getSelections();
      if(limitArrays != null && limitArrays.isEnabled()){
        iterator = new LimitArraysPickerIntegerLabelIterator(prefix, baseName, limitArrays, Integer.parseInt(suffix.getValue()), selections);
      }else{
        // Picked selections are numbered by position from the start value, so three selections
        // with start 1 give -1, -2 and -3.
        iterator = new IndexLabelIterator(prefix, baseName, Integer.parseInt(suffix.getValue()), selections.size());
      }

    }
    return iterator;
  }
  
  private Iterator<String> createHdfLabelIterator(String prefix, String baseName,Suffix suffix, Input input, LimitArrays limitArrays){
    TimeSeriesValues timeSeriesValues = input.getTimeSeriesValues();
    ColumnRows cr = timeSeriesValues.getColumnRows();
    Iterator<String> iterator;
    if(cr.getUseAll()){//for use all we use a row column iterator
      TimeSeriesTables timeSeriesTables = input.getTimeSeriesTables();
      Table table = timeSeriesTables.getTable().get(0);
      boolean useRows = cr.getUseRows();
      int totalValues = (useRows ? table.getRows() : table.getColumns());
      // HDF labels for use-all are numbered from 0, so a table with 4 rows yields -0 through -3
      // before any limit filtering.
      iterator = new IndexLabelIterator(prefix, baseName, 0, totalValues);
      if(limitArrays != null && limitArrays.isEnabled()){
        iterator = new LimitArraysHdfLabelIterator(limitArrays, iterator);
      }
    }else{//for use selections we use a selection iterator, the index based on the selections collecton corresponds to the array index
      List<Selection> selections = input.getTimeSeriesValues().getColumnRows().getSelections();
      // For picked selections the label uses each selection's own value, not its position in the
      // list.
      iterator = new UseAllSelectionLabelIterator(prefix, baseName, selections);
      if(limitArrays != null && limitArrays.isEnabled()){
        iterator = new LimitArraysHdfLabelIterator(limitArrays, iterator);
      }
    }
    return iterator;
  }
  
  /**
   * Pattern for suffixed names; prefix "P", base "Flow" and index "2" give "PFlow-2".
   */
  final static MessageFormat CFR_NAME = new MessageFormat("{0}{1}-{2}");
  final static MessageFormat CFR_NAME_NO_SUFFIX = new MessageFormat("{0}{1}");
  
  static class LimitArraysPickerIntegerLabelIterator implements Iterator<String>{
    private final Iterator<String> mLabelIterator;
    private final int mStartIndex;
    public LimitArraysPickerIntegerLabelIterator(String prefix,String base, LimitArrays limitArrays, int startIndex,List<Selection> pickerSelections){
      // Maps each picked value to its position in the picker list, so limits can be turned into
      // positional numbers.
      Map<Integer,Integer> pickerSelectToListIndexMap = new HashMap<>();
      int index = 0;
      for(Selection pickerSelection : pickerSelections){
        pickerSelectToListIndexMap.put(pickerSelection.getValue(), index++);
      }
      mStartIndex = startIndex;
      List<Selection> selections = limitArrays.getSelections();
      List<String> limitedIndexValue = new ArrayList<>();
      for(Selection limitSelection : selections){
        Integer value = pickerSelectToListIndexMap.get(limitSelection.getValue());
        // Limit values that were not picked are skipped and produce no label.
        if(value == null) continue;
        // The label number is the picker position plus the start value; picks 5, 9 and 12 with
        // limits 9 and 12 and start 1 give 2 and 3.
        limitedIndexValue.add(Integer.toString(value + mStartIndex));
      }
      
      List<String> newLabels = new ArrayList<>();
      for(String string : limitedIndexValue){
        newLabels.add(CFR_NAME.format(new String[]{prefix,base,string}));
      } 
      mLabelIterator = newLabels.iterator();
    }

    @Override
    public boolean hasNext() {
      return mLabelIterator.hasNext();
    }

    @Override
    public String next() {
      return mLabelIterator.next();
    }
  }
  
  static class LimitArraysUseAllIntegerLabelIterator implements Iterator<String>{
    private final Iterator<String> mLabelIterator;
    public LimitArraysUseAllIntegerLabelIterator(String prefix,String base, LimitArrays limitArrays, int startInteger){
      List<Selection> selections = limitArrays.getSelections();
      List<String> integerValues = new ArrayList<>();
      for(Selection selection : selections){
        // The limit value is offset directly by the start value; with start 1, limit values 0 and
        // 4 give -1 and -5.
        integerValues.add(Integer.toString(selection.getValue() + startInteger));
      }
      List<String> newLabels = new ArrayList<>();
      for(String string : integerValues){
        newLabels.add(CFR_NAME.format(new String[]{prefix,base,string}));
      } 
      mLabelIterator = newLabels.iterator();
    }

    @Override
    public boolean hasNext() {
      return mLabelIterator.hasNext();
    }

    @Override
    public String next() {
      return mLabelIterator.next();
    }
  }
  
  /**
   * Keeps labels whose text ends with a limit selection value, so 1 also matches 11 and 21. Each
   * matched selection is removed from a copy of the caller's LimitArrays list, so it matches at
   * most once and the caller's list is left as it was.
   */
  static class LimitArraysHdfLabelIterator implements Iterator<String>{
    private final Iterator<String> mLabelIterator;
    
    public LimitArraysHdfLabelIterator(LimitArrays limitArrays,Iterator<String> labelIterator){
      List<String> newLabels = new ArrayList<>();
      List<Selection> selections = new ArrayList<>(limitArrays.getSelections());
      while(labelIterator.hasNext()){
        String label = labelIterator.next();
        // Walks the selections backwards so removing entry i does not shift the entries still to
        // be checked. A label matching two selections is added once for each match.
        for(int i = selections.size() - 1; i >= 0 ; i--){
          Selection selection = selections.get(i);
          if(label.endsWith(Integer.toString(selection.getValue()))){
            newLabels.add(label);
            selections.remove(i);
          }
        }
      }
      mLabelIterator = newLabels.iterator();
    }

    @Override
    public boolean hasNext() {
      return mLabelIterator.hasNext();
    }

    @Override
    public String next() {
      return mLabelIterator.next();
    }
    
  }
  
  static class IndexLabelIterator implements Iterator<String>{
    boolean hasNext = true;
    private final String prefix;
    private final String baseName;
    private final int numValues;
    private final int startIndex;
    int currentIndex = -1;
    
    public IndexLabelIterator(String prefix,String baseName,int startIndex,int numValues){
      this.prefix = prefix;
      this.baseName = baseName;
      this.numValues = numValues;
      this.startIndex = startIndex;
      // Starts one below the first index because next increments before formatting.
      currentIndex = startIndex - 1;
    }
    
    @Override
    public boolean hasNext() {
      // With start 1 and 3 values, currentIndex goes 0, 1, 2, 3 and the labels end in 1, 2 and 3.
      return currentIndex < (startIndex + numValues) - 1;//num values is one based
    }
    
    @Override
    public String next() {
      if(currentIndex >= startIndex + numValues){
        throw new NoSuchElementException();
      }else{
        currentIndex++;
        return CFR_NAME.format(new String[]{prefix,baseName,Integer.toString(currentIndex)});
      }
    }
  }

 
  static class UseAllSelectionLabelIterator implements Iterator<String> {

    private final String prefix;
    private final String baseName;
    int currentIndex = -1;
    Iterator<Selection> selectionIterator;
    public UseAllSelectionLabelIterator(String prefix,String baseName,List<Selection> selection){
      this.prefix = prefix;
      this.baseName = baseName;
      this.selectionIterator = selection.iterator();
    }
    @Override
    public boolean hasNext() {     
      return selectionIterator.hasNext();
    }

    @Override
    public String next() {
      // Throws NoSuchElementException from the underlying list iterator once the selections run
      // out.
      Selection next = selectionIterator.next();
      return CFR_NAME.format(new String[]{prefix,baseName,Integer.toString(next.getValue())});
    }
  }
}
