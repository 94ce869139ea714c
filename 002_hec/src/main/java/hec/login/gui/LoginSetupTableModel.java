/*
 * Backs a Swing table of servers, one ServerInfo per row: columns 0 to 2 are display name, host
 * and port, and any later column takes its header from a LoginSetupColumnInfo and its cells from a
 * registered ColumnGetterSetter. The table edits clones made by setServerInfoList; callers see the
 * edits by reading getServerInfoList. Each change fires the matching AbstractTableModel event so
 * the view refreshes.
 */
package hec.login.gui;

import hec.login.data.LocalServerInfo;
import hec.login.data.ServerInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.table.AbstractTableModel;

/**
 * The servers of a login setup dialog, one a row: name, host and port, and any columns added
 * with putColumnInfo/putColumnGetterSetter. The local server's row is not editable.
 */
public class LoginSetupTableModel extends AbstractTableModel {
	protected List<ServerInfo> _serverInfoList = new ArrayList<ServerInfo>();
	private final Class<? extends ServerInfo> _serverInfoClass;
	/**
	 * The column count is this map's size, so keys should run 0 to n-1: with keys 0, 1, 2 and 4
	 * the count is 4, column 3 gets the blank fallbacks, and column 4 is never shown.
	 */
	private final Map<Integer, LoginSetupColumnInfo> _columnInfo = new TreeMap<Integer, LoginSetupColumnInfo>();
	private final Map<Integer, ColumnGetterSetter> _getterSetters = new TreeMap<Integer, ColumnGetterSetter>();

	public LoginSetupTableModel(Class<? extends ServerInfo> serverInfoClass) {
		_serverInfoClass = serverInfoClass;
		putColumnInfo(0, new LoginSetupColumnInfo("Name", String.class));
		putColumnInfo(1, new LoginSetupColumnInfo("Host", String.class));
		putColumnInfo(2, new LoginSetupColumnInfo("Port", String.class));
	}

	public void putColumnInfo(int column, LoginSetupColumnInfo info) {
		_columnInfo.put(column, info);
		// Fired because a new key changes the column count and a replaced one changes a header or
		// class.
		fireTableStructureChanged();
	}

	public void putColumnGetterSetter(int column, ColumnGetterSetter getterSetter) {
		// Only columns above 2 reach a getter-setter, since the switches handle 0 to 2 first.
		_getterSetters.put(column, getterSetter);
	}

	/** Shows copies of the servers of list, so edits reach the list's servers only through getServerInfoList. */
	public void setServerInfoList(List<ServerInfo> list) {
		_serverInfoList = new ArrayList<ServerInfo>();
		for(ServerInfo info : list) {
			// Cloned so cancelled edits never touch the caller's objects.
			_serverInfoList.add(info.clone());
		}
		fireTableDataChanged();
	}

	public List<ServerInfo> getServerInfoList() {
		return new ArrayList<ServerInfo>(_serverInfoList);
	}

	public ServerInfo getServerInfo(int row) {
		return _serverInfoList.get(row);
	}

	/** Adds a new, empty server of the model's server class. */
	public void addRow() {
		try {
			ServerInfo info = _serverInfoClass.getDeclaredConstructor().newInstance();
			info.setDisplayName("New Server");
			_serverInfoList.add(info);
			// The new row is the last: with 3 rows before, rows 3 to 3 are reported.
			fireTableRowsInserted(_serverInfoList.size() - 1, _serverInfoList.size() - 1);
		}
		catch(ReflectiveOperationException e) {
			throw new IllegalStateException("Can't create a " + _serverInfoClass.getName(), e);
		}
	}

	/** Removes the row's server, unless it is the local one. */
	public void removeRow(int row) {
		// Out-of-range rows and the local server's row are ignored.
		if(row < 0 || row >= _serverInfoList.size() || _serverInfoList.get(row) instanceof LocalServerInfo) {
			return;
		}
		_serverInfoList.remove(row);
		fireTableRowsDeleted(row, row);
	}

	@Override
	public int getRowCount() {
		return _serverInfoList.size();
	}

	@Override
	public int getColumnCount() {
		return _columnInfo.size();
	}

	@Override
	public String getColumnName(int column) {
		LoginSetupColumnInfo info = _columnInfo.get(column);
		return info == null ? "" : info.getName();
	}

	@Override
	public Class<?> getColumnClass(int column) {
		LoginSetupColumnInfo info = _columnInfo.get(column);
		return info == null ? Object.class : info.getColumnClass();
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		// The local server's row allows only its name to be edited; other rows allow every cell.
		return !(getServerInfo(row) instanceof LocalServerInfo) || column == 0;
	}

	@Override
	public Object getValueAt(int row, int column) {
		ServerInfo info = getServerInfo(row);
		switch(column) {
			case 0:
				return info.getDisplayName();
			case 1:
				return info.getHost();
			case 2:
				// A null port shows as an empty cell.
				return info.getPort() == null ? "" : info.getPort().toString();
			default:
				ColumnGetterSetter gs = _getterSetters.get(column);
				return gs == null ? null : gs.getColumnValueAt(info, column);
		}
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		if(row < 0 || row >= getRowCount()) {
			return;
		}
		ServerInfo info = getServerInfo(row);
		// Text is trimmed and null stays null; custom columns get the untrimmed value.
		String text = value == null ? null : value.toString().trim();
		switch(column) {
			case 0:
				info.setDisplayName(text);
				break;
			case 1:
				info.setHost(text);
				break;
			case 2:
				// The port goes in as text, so the ServerInfo does any parsing.
				info.setPort(text);
				break;
			default:
				ColumnGetterSetter gs = _getterSetters.get(column);
				if(gs != null) {
					gs.setColumnValueAt(info, column, value);
				}
		}
		fireTableCellUpdated(row, column);
	}
}
