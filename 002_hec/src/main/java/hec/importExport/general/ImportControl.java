package hec.importExport.general;

import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecTimeSeries;
import hec.heclib.dss.HecTimeSeriesBase;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;
import hec.dssgui.ObservableClass;

import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JOptionPane;

/**
 * A class that controls the importing of time series data
 */
public class ImportControl implements Observer
{
	
	/**
	 * TimeSeriesContainers in the order they were added. Entry i receives the values of data set i
	 * in importData.
	 */
	protected java.util.Vector _timeSeriesContainers;
	
	protected ObservableClass _observer;
	
	protected ImportPathDialog _importPathDialog;
	
	/**
	 * Number of data rows found by the last runImport.
	 */
	protected int _count=0;
	
	/**
	 * After runImport, one time per data row, with -777777 kept for rows without a defined time.
	 */
	protected int[] _times=null;
		
	protected double[][] _values=null;
	
	/**
	 * One entry per table row. -777777 marks a non-data row or a row whose time is undefined.
	 */
	protected int[] _rawTimes=null;
		
	protected boolean _timesRead=false;
	
	protected java.lang.String _importMessage="";
	
	protected ImportTableModel _importTableModel=null;
	
	protected ImportTable _table=null;
	
/**
 * Constructor for ImportControl class, that controls importing time series data 
 *
 * @param table Table used to import the time series data from
 */
public ImportControl(ImportTable table)
{
	_table = table;
	_importTableModel = (ImportTableModel)_table.getModel();
	_timeSeriesContainers = new java.util.Vector();
	_importPathDialog = new ImportPathDialog();
	// Modal, so setVisible(true) blocks until a button hides the dialog. The isCanceled and
	// importNow checks that follow then reflect that choice.
	_importPathDialog.setModal(true);
	_observer = new ObservableClass();	
	// Table events reach update(), which opens the dialog for one data set or for all columns.
	_table.addObserver(this);
}
/**
 * Clears all settings of the table
 */
public void clearAll()
{
	// Table and dialog are left unchanged. Only cached times, values and containers are dropped,
	// so the next import reads the times again.
	_timeSeriesContainers.clear();
	_count=0;
	_times=null;
	_rawTimes=null;
	_values=null;
	_timesRead=false;
	_importMessage="";
}
/**
 * Gets the imported data in Vector format
 *
 * @return	Vector containing the imported data in TimeSeriesContainer
 *		format
 */
public java.util.Vector getData()
{
	// The live vector, not a copy.
	return _timeSeriesContainers;
}
/**
 * Gets the message for the step when values were imported
 *
 * @return	Message for the step when values were imported
 */
public java.lang.String getMessage()
{
	return _importMessage;
}
/**
 * Returns true if there is any data specified in the table for import
 *
 * @return	true if there is any data specified in the table for import
 */
public boolean isAnySet()
{
	return _importTableModel.isAnySet();
}
/**
 * Returns true if time is set in the table
 *
 * @return	true if time is set in the table
 */
public boolean isTimeSet()
{
	return _importTableModel.isTimeSet();
}
/**
 * Return true if data is set in the table
 *
 * @return	true if data is set in the table
 */
public boolean isDataSet()
{
	return _importTableModel.isDataSet();
}
/**
 * Return true if path parts is set in the table
 */
public boolean isPathPartsSet()
{
	return _importTableModel.isPathPartsSet();
}
/**
 * sets the _importPathDialog with the data in THE table from the proper column
 *
 * @param numb	Number of the data set whose pathname parts are used
 */
protected void newDataSet(int numb)
{
	// Runs before the dialog is shown, so the dialog's first time and E part can be filled from
	// the table.
	setDialogTime();
	String[] pathnameParts=_importTableModel.getPathnameParts(numb);
	_importPathDialog.setPathnameParts(pathnameParts);
	_importPathDialog.setVisible(true);
	if (_importPathDialog.isCanceled())
	{
		// A canceled data set adds no container, and its column is cleared.
		_table.clearDataColumn(numb);
	}
	else
	{		
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		tsc.fullName = _importPathDialog.getPathname();
		tsc.type = _importPathDialog.getRecordType();
		tsc.units = _importPathDialog.getUnits();
		tsc.startTime=_importPathDialog.getFirstTime().value();
		_timeSeriesContainers.add(tsc);
		// Without Import Now, the container waits for a later importData call.
		if(_importPathDialog.importNow())
			importData();
	}
}
/**
 *
 * run if an indication was given that the user wants to perform all columns of data action
 *
 * @param numb Number of columns of imported data
 */
protected void setAllColumns(int numb)
{
	setDialogTime();	
	// Entries left null keep the dialog's current part, since setPathnameParts skips nulls.
	String[] pathDialogParts = new String[6];		
	for(int i=0; i<6; i++)
	{		
		// actions 50..55 mark pathname parts A..F as set from the table
		if(_importTableModel.getActionSet(50 +i))
			pathDialogParts[i] = "*";
	}
	_importPathDialog.setPathnameParts(pathDialogParts);
	// A "*" unit is replaced below by each column's units from the table.
	if(_importTableModel.getActionSet(60))
		_importPathDialog.setUnits("*");
	_importPathDialog.setVisible(true);
	
	// The dialog was shown once, so isCanceled() is the same on every pass. When canceled, only
	// column 0 is cleared and the method returns.
	for(int i=0; i<numb; i++)
	{
		if (_importPathDialog.isCanceled())
		{
			_table.clearDataColumn(i);
			return;
		}
		else
		{		
			TimeSeriesContainer tsc = new TimeSeriesContainer();
			DSSPathname path = _importPathDialog.getDSSPathname();
			String[] pathParts = path.getParts();
			String[] parts = _importTableModel.getPathnameParts(i);
			for(int j=0; j<6; j++)
			{							
				// A "*" takes column i's own part from the table. It stays literal when the table
				// has none for that column.
				if (pathParts[j].equals("*") && parts[j] != null)
					pathParts[j] = parts[j];				
			}
			path.setParts(pathParts);		
			tsc.fullName = path.getPathname();
			tsc.type = _importPathDialog.getRecordType();
			tsc.units = _importPathDialog.getUnits();
			if (tsc.units.equals("*"))
			{
				tsc.units = _importTableModel.getUnits(i);
			}
			_timeSeriesContainers.add(tsc);
		}
	}
	if(_importPathDialog.importNow())
		importData();
}
/**
 * Sets the first time and E part of the dialog from the table
 * if the dialog has no first time defined yet
 */
protected void setDialogTime()
{
	HecTime hecTime;
	hecTime = _importPathDialog.getFirstTime();
	// A first time already in the dialog is kept. Only an undefined one is taken from the table.
	if (!hecTime.isDefined())
	{
		hecTime = _importTableModel.getFirstTime();
		if(hecTime.isDefined())
		{
			_importPathDialog.setFirstTime(hecTime);
			int[] times = getDateTimes();
			String ePart = HecTimeSeriesBase.getAppropriateEPart(times);
			_importPathDialog.setEPart(ePart);
		}
	}
}
/**
 * Imports the data and sets the times for each TimeSeriesContainer in the
 * 	_timeSeriesContainers vector 
 *
 * @return	true if importing of time and data was successful. If not
 *		successful then false is returned.
 */
public boolean importData()
{
	_importMessage="";
	// Must run before getDateTimes. It rebuilds _times, which getDateTimes then returns unchanged,
	// -777777 entries included.
	runImport();
	int[] timeVals = getDateTimes();
	HecTime firstTime = _importPathDialog.getFirstTime();
	if(!firstTime.isDefined())
	{
		JOptionPane.showMessageDialog(null,
				"No date/time defined, or date/time cannot " +
				"be determined", 
				"Import", 
				JOptionPane.WARNING_MESSAGE); 
		return false;
	}
	HecTime htime = _importPathDialog.getFirstTime();
	boolean ascending = true;
	boolean badValues = false;
	boolean haveOne = false;
	// first check to see if times are ascending
	for(int j=0; j<timeVals.length; j++)
	{
		if (timeVals[j] == -777777)
			badValues = true;
		else
			haveOne = true;
		if (j > 0)
		{
			if(timeVals[j] <= timeVals[j-1])
			{
				ascending = false;
			}
		}
	}
	// When no row has a time, row i gets the first time plus i steps of the E-part interval. For
	// example, the third row gets two steps. timeVals is the _times field itself, so _times is
	// rewritten too.
	if (!haveOne)
	{
		DSSPathname path = new DSSPathname(_importPathDialog.getPathname());
		int interval = HecTimeSeries.getIntervalFromEPart(path.ePart());
		if (interval > 0)
		{
			htime = new HecTime(firstTime);
			for(int i=0; i<timeVals.length; i++)
			{
				htime.set(firstTime);
				htime.increment(i, interval);
				timeVals[i] = htime.value();
			}
			ascending = true;
			badValues = false;
		}
	}
	for(int i=0; i<_timeSeriesContainers.size(); i++)
	{
		TimeSeriesContainer tsc = 
			(TimeSeriesContainer)_timeSeriesContainers.elementAt(i);
		
		double[] values = getValues(i);
		int[] times = timeVals;
		// Sorts a copy, so timeVals keeps row order for matching values back to rows.
		if (!ascending)
		{
			times = Arrays.copyOf(timeVals, timeVals.length);
			java.util.Arrays.sort(times);
		}
		if (!ascending || badValues)
		{
			// remove bad vals
			int badCount = 0;
			for(int j=0; j<times.length; j++)
			{
				if (times[j] == -777777)
					badCount++;
			}
			int newSize = times.length - badCount;
			// A data set with no defined times is skipped, leaving its container as it was.
			if (newSize < 1)
				continue;
			int[] tmpTimes = new int[newSize];
			double[] tmpVals = new double[newSize];
			int count = 0;
			for(int j=0; j<times.length; j++)
			{
				int t = times[j];
				if (t == -777777)
					continue;
				for(int k=0; k<timeVals.length; k++)
				{
					if (timeVals[k] == t)
					{
						tmpTimes[count] = t;
						tmpVals[count++] = values[k];
						break;
					}
				}
			}
			times = Arrays.copyOf(tmpTimes, count);
			values = Arrays.copyOf(tmpVals, count);
		}
		tsc.values = values;
		tsc.numberValues = tsc.values.length;
		// An empty data set stops the whole import. Containers earlier in the vector have already
		// been filled.
		if (tsc.numberValues == 0)
		{
			_importMessage = "***** No data values for " + tsc.fullName;
			System.out.println(_importMessage);
			JOptionPane.showMessageDialog(null, _importMessage);
			return false;
		}
		
		if (times != null)
		{
			// A first time of 0 counts as no time array. Times are then generated from startTime
			// and the E-part interval; for example, 4 values give start, +1, +2 and +3 intervals.
			if ((times.length > 0) && (times[0] != 0))
			{
				tsc.times = times;
				tsc.startTime = times[0];
			}
			else
			{				
				DSSPathname path = new DSSPathname(tsc.fullName);
				int interval = HecTimeSeriesBase.getIntervalFromEPart(path.ePart());
				if (interval > 0 && tsc.startTime != 0)
				{					
					HecTime hecTime = new HecTime();
					hecTime.set(tsc.startTime);

					tsc.times = new int[tsc.numberValues];
					tsc.times[0] = hecTime.value();

					for(int j=1; j<tsc.numberValues; j++)
					{
						hecTime.increment(1, interval);
						tsc.times[j] = hecTime.value();
					}
					tsc.endTime = tsc.times[tsc.times.length - 1];
				}
				else
				{
					// Unlike the empty-values case, no dialog is shown here; the message is only
					// printed and stored.
					_importMessage = "***** No time interval or time array for " + tsc.fullName;
					System.out.println(_importMessage);
					return false;
				}
			}
		}
	}
	// Observers are told only when every container has been processed.
	importComplete();
	return true;
}
/**
 * Reads the time column of the table into the raw times array
 *
 * @return	true if a first time is defined in the table
 */
protected boolean readTimes()
{
	boolean found = false;
	_rawTimes = new int[_table.getRowCount()];
	// Rows never given a time keep -777777, the marker importData and getDateTimes treat as having
	// no time.
	java.util.Arrays.fill(_rawTimes, -777777);
	HecTime hecTime = _importTableModel.getFirstTime();
	// With no first time in the model, every entry stays -777777 and false is returned.
	if (hecTime.isDefined())
	{
		found = true;
		for (int i=0;i<_table.getRowCount(); i++)
		{
			if (!_importTableModel.isDataRow(i))
			{
				_rawTimes[i] = -777777;
				continue;
			}			
			_importTableModel.getTime(i,hecTime);
			if (hecTime.isDefined())
			{
				_rawTimes[i] = hecTime.value();
			}
			else
			{
				_rawTimes[i] = -777777;
			}
		}
	}
		
	return found;
}

/**
 * Returns the number of data sets from all the columns
 *
 * @return	Integer value of the number of data sets from all the columns
 */
protected int runImport()
{
	int numbRows = _table.getRowCount();
	int numberDataSets = _table.getNumberDataSets();
	// Raw times are read once and cached until clearAll. Later edits to the time column are not
	// seen before that.
	if (_rawTimes == null)
	{
		readTimes();
	}
	_times = new int[numbRows];
	_values = new double[numberDataSets][numbRows];
	// A cell that gives no number, text or a cell left untagged, stays missing, not 0.
	for (int j=0;j<numberDataSets; j++)
		Arrays.fill(_values[j], -Float.MAX_VALUE);
	// Starts at -1 so the first data row gets index 0. The increment after the loop turns the last
	// index into a count: 3 data rows give 3, none give 0.
	_count = -1;
	for (int i=0;i<numbRows; i++)
	{
		if (!_importTableModel.isDataRow(i))
		{
			continue;
		}
		_count++;
		_times[_count] = _rawTimes[i];
		// Column 0 is never read as data.
		for (int j=1;j<_table.getColumnCount(); j++)
		{
			if (!_importTableModel.isSkippedColumn(j))
			{
				int action = _importTableModel.getCellAction(i,j);				
				// actions from 100 up identify the data set of the column
				if (action >= 100)
				{
					String sval = _table.getValueAt(i,j).toString();
					try
					{				
						// A blank cell stores -Float.MAX_VALUE. Unparseable text is caught and
						// leaves the cell missing.
						if (sval.trim().length()>0)
						{
							double val = Double.parseDouble(sval);
							_values[action-100][_count] = val;
						}
						else
						{
							_values[action-100][_count] = -Float.MAX_VALUE;
						}
					}
					catch (Exception e)
					{
						
					}
				}
			}
		}
	}
	_count++;
	// Trims to data rows only. Non-data rows were skipped, so the tail is unused.
	_times = Arrays.copyOf(_times, _count);
	return numberDataSets;
}

/**
 *  Returns the dates and times as an integer array
 *
 * @return The dates and times as an integer array
 */
public int[] getDateTimes()
{
	// Only when nothing has been read yet. This path drops -777777 entries; after runImport,
	// _times is returned with them in place.
	if ((_times == null) && (_rawTimes == null)) 
	{
		readTimes();
		if (_rawTimes == null)
		{
			return null;
		}
		_times = new int[_rawTimes.length];
		int count = 0;
		for(int i=0; i< _rawTimes.length; i++)
		{
			if (_rawTimes[i] != -777777)
				_times[count++] = _rawTimes[i];
		}
		if (count != _rawTimes.length)
		{
			_times = Arrays.copyOf(_times, count);
		}
	}
	// The field itself is returned, so writes by the caller change _times.
	return _times;
}
/**
 * Returns the raw date/times
 * 
 * @return int[] of date/times
 */
public int[] getRawTimes()
{
	if (_rawTimes == null) readTimes();
	return _rawTimes;
}
/**
 * Returns an array of values
 *
 * @param col Column number of data set
 */
protected double[] getValues (int col)
{
	// A copy trimmed to _count. Changes to it do not reach _values.
	return Arrays.copyOf(_values[col], _count);
}
/**
 * calls observerable class that imports data has completed and notifies
 * 	observers that data importation is completed
 */
protected void importComplete()
{
	ActionEvent event = new ActionEvent(this, 0, "importComplete");
	if(_observer != null)
		_observer.notifyObservers(event);
}
/**
 * Adds another observer to this class
 *
 * @param o Observer
 */
public void addObserver(Observer o)
{
	if(_observer != null)
		_observer.addObserver(o);		
}
/**
 * Removes observer from this class
 *
 * @param o Observer to remove
 */
public void removeObserver(Observer o)
{
	if(_observer != null)
		_observer.deleteObserver(o);
}
/**
 * Closes the control by disposing the dialog and removing all observers
 */
public void close()
{
	_importPathDialog.dispose();
	if(_observer != null)
		_observer.deleteObservers();
}
/**
 * If the observable class is a data set then a new dialog for data input is
 *	created and if all columns are to be set then a dialog for all columns
 *	is created.
 *
 * @param o	Observable class (ignored in this method)
 * @param arg	Argument containing a data set change or a set all columns change
 */
public void update(Observable o, Object arg)
{
	if (arg instanceof ActionEvent)
	{
		ActionEvent event = (ActionEvent)arg;
		String eventName = event.getActionCommand();
		if (eventName.compareTo("dataSet")==0)
		{
			// For "dataSet" the event ID carries the data set number, and for "setAllColumns" the
			// number of columns. Other commands are ignored.
			int numb = event.getID();
			newDataSet(numb);
		}
		else if(eventName.compareTo("setAllColumns")==0)
		{
			int numb = event.getID();
			setAllColumns(numb);
		}
	}
		
}
}
