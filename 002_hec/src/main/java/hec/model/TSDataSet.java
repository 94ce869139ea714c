/*
 * Holds a model's time series records in a synchronized list and forwards file manager, workspace,
 * path and message requests to its Manager. Without a manager these give null, return the path
 * unchanged or print to standard output. The record methods lock the set, so additions and lookups
 * from several threads don't interleave, and each lookup returns the first match in insertion
 * order.
 */
package hec.model;

import hec.csinterface.DSSManager;
import hec.server.RemoteWrapper;

import java.util.Vector;

/**
 * A model's set of time series records (its inputs or its outputs): the
 * records, the manager they belong to (for its DSS file manager, workspace and
 * messages) and the alternative name written into the F parts of results.
 */
public class TSDataSet implements ITSDataSet
{
	protected final Manager _manager;
	protected final boolean _isInput;
	protected Vector<TSRecord> _records = new Vector<TSRecord>();
	protected String _altName;
	protected boolean _modified;

	public TSDataSet(Manager manager, boolean isInput)
	{
		_manager = manager;
		_isInput = isInput;
	}

	public boolean isInput() { return _isInput; }
	public String getAltName() { return _altName; }
	public void setAltName(String altName) { _altName = altName; }
	public boolean isModified() { return _modified; }
	public void setModified(boolean modified) { _modified = modified; }

	public DSSManager getDSSFileManager()
	{
		return _manager == null ? null : _manager.getDSSFileManager();
	}

	public RemoteWrapper getWorkspace()
	{
		return _manager == null ? null : _manager.getWorkspace();
	}

	public String getRelativePath(String path)
	{
		return _manager == null ? path : _manager.getRelativePath(path);
	}

	public void printMessage(String msg)
	{
		if (_manager != null) _manager.printMessage(msg); else System.out.println(msg);
	}

	public void printErrorMessage(String msg)
	{
		if (_manager != null) _manager.printErrorMessage(msg); else System.out.println("ERROR: " + msg);
	}

	public void printLogMessage(String msg)
	{
		if (_manager != null) _manager.printLogMessage(msg); else System.out.println(msg);
	}

	public synchronized void addTSRecord(TSRecord rec)
	{
		// contains uses the record's equals, so an equal record already present is skipped and
		// doesn't flag the set modified; null is ignored too.
		if (rec != null && !_records.contains(rec))
		{
			_records.add(rec);
			_modified = true;
		}
	}

	public synchronized Vector<TSRecord> getTSRecords()
	{
		// Returns a copy, so callers can iterate or change it without holding the lock or altering
		// the set.
		return new Vector<TSRecord>(_records);
	}

	/** @return the records whose names are in the list */
	public synchronized Vector<TSRecord> getFilteredTSRecords(Vector names)
	{
		Vector<TSRecord> v = new Vector<TSRecord>();
		// A null names list matches every record; otherwise each record's getName is looked up in
		// the list with equals.
		for (TSRecord r : _records)
			if (names == null || names.contains(r.getName()))
				v.add(r);
		return v;
	}

	public synchronized TSRecord getTSRecord(String name, int varId)
	{
		// varId is compared only for an AbstractTSRecord; other record types match on name alone,
		// and a null name matches nothing.
		for (TSRecord r : _records)
			if (name != null && name.equals(r.getName())
				&& (!(r instanceof AbstractTSRecord) || ((AbstractTSRecord)r).getVariableId() == varId))
				return r;
		return null;
	}

	public synchronized TSRecord getTSRecord(String name, String paramName)
	{
		// A null paramName accepts any parameter, so the first record with that name is returned.
		for (TSRecord r : _records)
			if (name != null && name.equals(r.getName())
				&& (paramName == null || paramName.equals(r.getParamName())))
				return r;
		return null;
	}

	/** drops the records' loaded data */
	public synchronized void clearTSRecordList()
	{
		// Empties the list itself; _modified keeps its value, unlike in addTSRecord.
		_records.clear();
	}
}
