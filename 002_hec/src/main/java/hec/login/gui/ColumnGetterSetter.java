package hec.login.gui;

import hec.login.data.ServerInfo;

/**
 * Reads and writes one added column of a LoginSetupTableModel on a ServerInfo.
 */
public interface ColumnGetterSetter {
	Object getColumnValueAt(ServerInfo serverInfo, int column);

	void setColumnValueAt(ServerInfo serverInfo, int column, Object value);
}
