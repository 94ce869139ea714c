/*
 * Adds a fourth table column, index 3, to the default login setup and fills it only on demand.
 * Clicking a row's cell in that column asks the row's registry which servers are bound there and
 * puts their names into the cell. If the server name given at construction is among them, it is
 * moved to the head of the list.
 */
package hec.login.data;

import hec.login.ServerSuiteUtil;
import hec.login.gui.DefaultLoginSetup;
import hec.login.gui.LoginSetupColumnInfo;
import hec.login.gui.LoginSetupTableModel;
import hec.login.gui.ServerInfoDelegate;

import java.awt.Cursor;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Login server setup with a fourth column listing the servers bound in each host's registry;
 * a click on that column asks the registry. The server named at construction is listed
 * first when found.
 */
public class ServerSetupDialog extends DefaultLoginSetup
{
	private final String _serverName;

	public ServerSetupDialog(Window parent, ServerInfoDelegate delegate, String title, String serverName)
	{
		super(parent, delegate, title);
		_serverName = serverName;
	}

	@Override
	protected LoginSetupTableModel createTableModel(Class<? extends ServerInfo> serverInfoClass)
	{
		return new ServerLoginSetupTableModel(serverInfoClass);
	}

	@Override
	protected void configureTableModel()
	{
		// This width is for the new column; it pairs with the column info put at index 3.
		_colWidthsList.add(220);
		_tableModel.putColumnInfo(3, new LoginSetupColumnInfo("Servers", Object.class));
	}

	@Override
	protected void configureTableRendering()
	{
		_table.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				int row = _table.rowAtPoint(e.getPoint());
				if(row >= 0 && _table.columnAtPoint(e.getPoint()) == 3)
				{
					ServerInfo info = _tableModel.getServerInfo(row);
					// Local entries and rows without a host have no registry to ask, so the click
					// is ignored.
					if(info instanceof LocalServerInfo || info.getHost() == null)
					{
						return;
					}
					// The lookup runs on the event thread, so the wait cursor shows while it
					// blocks; finally restores the cursor even if the lookup throws.
					setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					try
					{
						List<String> names = new ArrayList<String>(ServerSuiteUtil.lookupServers(info).keySet());
						// Example: names [FileManager, LoginServer] with _serverName LoginServer
						// become [LoginServer, FileManager]; when the name is absent, remove
						// returns false and the order is unchanged.
						if(names.remove(_serverName))
						{
							names.add(0, _serverName);
						}
						_tableModel.setValueAt(names, row, 3);
					}
					finally
					{
						setCursor(Cursor.getDefaultCursor());
					}
				}
			}
		});
	}
}
