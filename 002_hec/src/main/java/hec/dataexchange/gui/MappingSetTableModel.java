/*
 * Presents a data exchange set's mapping set as a read-only two-column Swing table, with one row
 * per mapping. Column headers come from the ids of data store refs A and B, and each cell shows
 * the string form of that mapping's mapped data A or B. The constructor makes sure at least one
 * mapping exists, createMapping appends a new one only when the last is valid, and getMappingSet
 * drops an invalid trailing mapping before returning the set. Each change fires the matching table
 * event so attached views refresh.
 */
package hec.dataexchange.gui;

import hec.dataexchange.services.data.DataExchangeSet;
import hec.dataexchange.services.data.DataStoreRef;
import hec.dataexchange.services.data.MappedData;
import hec.dataexchange.services.data.Mapping;
import hec.dataexchange.services.data.MappingSet;
import hec.dataexchange.services.exception.DataExchangeXmlException;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.table.AbstractTableModel;

public class MappingSetTableModel extends AbstractTableModel {

	private static final long serialVersionUID = -8773517307346516472L;
	/**
	 * Same object the exchange set returned at construction; every row operation reads and changes
	 * it directly.
	 */
	private MappingSet mappingSet;
	private DataExchangeSet dataExchangeSet;
	
	
	public MappingSetTableModel(DataExchangeSet dataExchangeSet) {
		this.dataExchangeSet = dataExchangeSet;
		this.mappingSet = dataExchangeSet.getMappingSet();
		
		// Seeds an empty set with one blank mapping so the table starts with a row.
		if (mappingSet.size() < 1) {
			mappingSet.newMapping();
		}
		
		
	}
	
	public MappingSet getMappingSet() {
		MappingSet mset = this.mappingSet;
		// Only the last mapping is checked; an invalid mapping earlier in the set is kept and
		// returned as is.
		if (mset.size() > 0) {
			// Remove the last mapping if it is not valid
			int last = mset.size() -1;
			Mapping mapping = mset.get(last);
			if (!mapping.isValid()) {
				mset.remove(last);
				fireTableRowsDeleted(last, last);
			}
			
		}
		return mset;
	}

	@Override
	public Class<String> getColumnClass(int columnIndex) {
		return String.class;
	}

	@Override
	public String getColumnName(int columnIndex) {
		
		// Header text is read from the exchange set on each call, so a missing ref gives a null
		// header rather than an error.
		switch(columnIndex) {
			
			case 0: {
				DataStoreRef dataStoreRefA = dataExchangeSet.getDataStoreRefA();
				if (dataStoreRefA == null) { return null; }
				return dataStoreRefA.getId();
			}
			case 1: {
				DataStoreRef dataStoreRefB = dataExchangeSet.getDataStoreRefB();
				if (dataStoreRefB == null) { return null; }
				return dataStoreRefB.getId();
			}
			default: {
				return null;
			}
			
		}
				
	}

	@Override
	public int getColumnCount() {
		return 2;
	}

	@Override
	public int getRowCount() {
		return mappingSet.size();
	}
	
	public void set(int idx, Mapping mapping) throws DataExchangeXmlException {
		// Out-of-range indices are ignored silently, so set never adds rows.
		if ((idx < 0) || (idx >= mappingSet.size())) {
			return;
		}
		mappingSet.set(idx, mapping);
		fireTableRowsUpdated(idx, idx);
	}
	
	public Mapping get(int idx) {
		if ((idx < 0) || (idx >= mappingSet.size())) {
			return null;
		}
		return mappingSet.get(idx);
	}
	

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// Bounds are checked before touching the set, so a view asking for a row that was just
		// removed gets null.
		if ((rowIndex < 0) || (rowIndex >= getRowCount()) || (columnIndex < 0) || (columnIndex >= getColumnCount())) {
			return null;
		}
		
		Mapping mapping = mappingSet.get(rowIndex);
		if (mapping == null) { return null; }
		
		switch (columnIndex) {
			case 0: {
				MappedData timeSeriesA = null;
				// A lookup failure is logged and the cell shows empty instead of breaking the
				// paint.
				try { timeSeriesA = mapping.getMappedDataA(); } catch (DataExchangeXmlException e) {
					Logger.getLogger(this.getClass().getName()).log(Level.WARNING, "Error getting mapping time series.", e);
				}
				if (timeSeriesA != null) { return timeSeriesA.toString(); }
				return null;
			}
			case 1: {
				MappedData timeSeriesB = null;
				try { timeSeriesB = mapping.getMappedDataB(); } catch (DataExchangeXmlException e) {
					Logger.getLogger(this.getClass().getName()).log(Level.WARNING, "Error getting mapping time series.", e);
				}
				if (timeSeriesB != null) { return timeSeriesB.toString(); }
				return null;
			}
			default: {
				return null;
			}
		}
		
	}
	
	
	
	public void createMapping() {
		
		int rowCount = getRowCount();
		// Appending is refused while the last mapping is invalid, so at most one incomplete
		// mapping sits at the end; with 3 rows whose third is invalid, nothing changes.
		Mapping mapping = mappingSet.get(rowCount-1);
		if (mapping != null ) { 
			if (!mapping.isValid()) {
				return;
			}
		}
		
		mappingSet.newMapping();
		fireTableRowsInserted(rowCount-1, rowCount);
	}
	
	
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// Always false, so a JTable never sends edits to setValueAt; changes go through set or
		// createMapping.
		return false;
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		if ((rowIndex < 0) || (rowIndex >= getRowCount()) || (columnIndex < 0) || (columnIndex >= getColumnCount())) {
			return;
		}
		
		String sValue = null;
		if (aValue != null) { sValue = aValue.toString(); }
		
		Mapping mapping = mappingSet.get(rowIndex);
		if (mapping == null) {
			mapping = mappingSet.newMapping();
		}
		
		switch (columnIndex) {
			case 0: {
				try { mapping.getMappedDataA(); } catch (DataExchangeXmlException e) {
					Logger.getLogger(this.getClass().getName()).log(Level.WARNING, "Error getting mapping time series.", e);
				}
			}
			case 1: {
				try { mapping.getMappedDataB(); } catch (DataExchangeXmlException e) {
					Logger.getLogger(this.getClass().getName()).log(Level.WARNING, "Error getting mapping time series.", e);
				}
			}
			default: {
			}
		}
		
		
		// Any in-range cell leads to an update event for its whole row.
		fireTableRowsUpdated(rowIndex, rowIndex);
		
		
	}
	
	

	
}
