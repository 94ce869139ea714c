package hec.login.data;

import hec.login.gui.LoginSetupTableModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A Table model for server login setups 
 * 
 */
public class ServerLoginSetupTableModel extends LoginSetupTableModel
{

	/**
	 * Lists stored for column 3, keyed "host:port". Entries are only ever added here, so rows with
	 * the same host and port share one entry.
	 */
	private Map<String,List> _serverMap = new HashMap<String,List>();
	
	/**
	 * Constructor
	 * @param serverInfoClass
	 */
	public ServerLoginSetupTableModel(Class<? extends ServerInfo> serverInfoClass)
	{
		super(serverInfoClass);
	}
	
	/**
	 * Override the getServerInfoList method so that each server info is tagged as a "LoginServer" 
	 * @return see overriden method
	 */
	@Override
	public List<ServerInfo> getServerInfoList()
	{
		List<ServerInfo> serverInfoList = new ArrayList<ServerInfo> ();
		
		for (ServerInfo serverInfo : _serverInfoList)
		{
			// The returned list is new, but it holds the same ServerInfo objects, so the tag is
			// set on the model's own entries.
			serverInfo.setExtraColumn1("LoginServer");
			serverInfoList.add(serverInfo);
		}
		
		return serverInfoList;
	}
	
	/* (non-Javadoc)
	 * @see hec.login.gui.LoginSetupTableModel#setValueAt(java.lang.Object, int, int)
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public void setValueAt(Object object, int row, int column)
	{
		// Out-of-range rows are dropped before getServerInfo is reached.
		if (row < 0 || row >= getRowCount()) return;
		
		if (column == 3 && object instanceof List) {
			List list = (List) object;
			
			// get the server info for this row
			ServerInfo serverInfo = getServerInfo(row);
			// For example, host "alpha" and port 5000 give the key "alpha:5000", which getServers
			// looks up.
			String strkey = serverInfo.getHost()+":"+serverInfo.getPort();
			_serverMap.put(strkey,list);
		}

		super.setValueAt(object, row, column);
		
		// Column 3 is derived from host and port, so an edit to any other column refreshes it.
		if (column != 3) {
			fireTableCellUpdated(row, 3);
		}

	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	@Override
	public Object getValueAt(int row, int col) {
		
		if (col == 3) return getServers(row);
		else return super.getValueAt(row, col);
	}
	
	
	/**
	 * retrieve a list of servers from a server info
	 */
	@SuppressWarnings("unchecked")
	public Object getServers(int row) {
		
		ServerInfo serverInfo = getServerInfo(row);
		String strkey = serverInfo.getHost()+":"+serverInfo.getPort();
		List<String> list = _serverMap.get(strkey);
		// Until a list is stored for the key, column 3 shows this text, so getValueAt may return
		// either a String or a List.
		if (list == null) {
			return "Click to get server status";
		}
		
		return list;
	}


	

}
