/*
 * Login setup table that can add a "Cache Mode" column for server entries. When caching is
 * allowed, configureTableModel appends the column and its getter/setter, which read and write the
 * CacheMode of a ClientCacheServerInfo. configureTableRendering then attaches a non-editable combo
 * editor to that same last column, and shows each mode's tooltip while hovering a list entry. When
 * caching is not allowed, neither hook adds anything.
 */
package hec.client;

import hec.login.data.LocalServerInfo;
import hec.login.data.ServerInfo;
import hec.login.gui.ColumnGetterSetter;
import hec.login.gui.DefaultLoginSetup;
import hec.login.gui.LoginSetupColumnInfo;
import hec.login.gui.ServerInfoDelegate;

import java.awt.Component;
import java.awt.Window;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import javax.swing.table.TableColumn;

/**
 * Extends the DefaultLoginSetup to add the ClientCacheMode column and cell renderer.
 */
public class ClientLoginSetup extends DefaultLoginSetup {
	/**
	 * Created only when caching is allowed, so it stays null otherwise.
	 */
	protected JComboBox _cacheComboBox;
	private boolean _allowCaching;
    public ClientLoginSetup(Window parent, ServerInfoDelegate delegate, String title, boolean allowCaching)
    {
    	super(parent, delegate, title);
    	_allowCaching=allowCaching;
    }
    
    @Override
    protected void configureTableModel()
    {
    	if(_allowCaching)
    	{
    		_colWidthsList.add(180);
    		// The column goes at the last index of the widths list. configureTableRendering looks
    		// it up at that same last index, so no column may be appended in between.
    		int idx = _colWidthsList.size()-1;
    		_tableModel.putColumnInfo(idx, new LoginSetupColumnInfo("Cache Mode", String.class));
    		_tableModel.putColumnGetterSetter(idx, new ColumnGetterSetter()
			{
    			@Override
				public void setColumnValueAt(ServerInfo serverInfo, int column,
						Object value)
    			{
    				// Local server entries have no cache mode: writes to them are ignored and
    				// reads show an empty string.
    				if(serverInfo instanceof LocalServerInfo)
    					return;
    				ClientCacheServerInfo clientCacheServerInfo = ((ClientCacheServerInfo)serverInfo);
    				if(value instanceof ClientCache.CacheMode)
				{
					ClientCache.CacheMode cacheMode = (ClientCache.CacheMode) value;
					clientCacheServerInfo.setCacheMode(cacheMode);
				}
				else
				{
					// Any value that is not a CacheMode clears the mode to null.
					clientCacheServerInfo.setCacheMode(null);
				}
			}

			@Override
			public Object getColumnValueAt(ServerInfo serverInfo, int column)
			{
				if(serverInfo instanceof LocalServerInfo)
					return "";
				ClientCacheServerInfo clientCacheServerInfo = ((ClientCacheServerInfo)serverInfo);
				return clientCacheServerInfo.getCacheMode();
			}
		});
    	}
    }
    
    @Override
    protected void configureTableRendering()
    {
    	if(_allowCaching)
    	{
    		_cacheComboBox = new JComboBox<ClientCache.CacheMode>(ClientCache.CacheMode.values());
        	_cacheComboBox.setSelectedItem(ClientCache.CacheMode.NORMAL_CACHED);
        	_cacheComboBox.setRenderer(new BasicComboBoxRenderer()
        	{
        		@Override
			public Component getListCellRendererComponent(JList list,
				          Object value, int index, boolean isSelected, boolean cellHasFocus)
				{
					if (isSelected)
					{
						// The list index maps straight onto values() because the combo was built
						// from that array in order. Index -1, used when Swing renders the closed
						// combo's current item, gets no tooltip.
						if(index >= 0 && index < ClientCache.CacheMode.values().length)
						{
							list.setToolTipText(ClientCache.CacheMode.values()[index].getTooltip());
						}
						else
							list.setToolTipText(null);
			        }
			        return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				}});
        	int idx = _colWidthsList.size()-1;
	        TableColumn combosColumn = _table.getColumnModel().getColumn(idx);
	        // Being non-editable, the editor allows only the listed CacheMode constants to be
	        // chosen.
	        _cacheComboBox.setEditable(false);
	        combosColumn.setCellEditor(new DefaultCellEditor(_cacheComboBox));
    	}
    }
}
