package hec.login.gui;

import hec.login.data.ServerInfo;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import rma.swing.RmaJDialog;

/**
 * Edits the list of login servers: add, remove and change name, host and port. OK hands the
 * list back to the delegate. Subclasses add columns in configureTableModel and their editors
 * in configureTableRendering.
 */
public class DefaultLoginSetup extends RmaJDialog {
	protected ServerInfoDelegate _delegate;
	protected List<Integer> _colWidthsList = new ArrayList<Integer>();
	protected LoginSetupTableModel _tableModel;
	protected JTable _table;
	private Class<? extends ServerInfo> _serverInfoClass;

	public DefaultLoginSetup(Window parent, ServerInfoDelegate delegate, String title) {
		super(parent);
		setTitle(title);
		setModal(true);
		_delegate = delegate;
		_colWidthsList.add(150);
		_colWidthsList.add(150);
		_colWidthsList.add(70);
		JButton add = new JButton("Add");
		add.addActionListener(e -> { stopEditing(); _tableModel.addRow(); });
		JButton remove = new JButton("Remove");
		remove.addActionListener(e -> { stopEditing(); _tableModel.removeRow(_table.getSelectedRow()); });
		JButton ok = new JButton("OK");
		ok.addActionListener(e -> okAction());
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(e -> setVisible(false));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(add);
		buttons.add(remove);
		buttons.add(ok);
		buttons.add(cancel);
		_table = new JTable();
		getContentPane().add(new JScrollPane(_table), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setSize(560, 260);
	}

	/** @return the table model for servers of class serverInfoClass */
	protected LoginSetupTableModel createTableModel(Class<? extends ServerInfo> serverInfoClass) {
		return new LoginSetupTableModel(serverInfoClass);
	}

	/** Adds columns to _tableModel (and their widths to _colWidthsList). */
	protected void configureTableModel() {
	}

	/** Sets editors and renderers of added columns, once _table shows the model. */
	protected void configureTableRendering() {
	}

	/**
	 * Shows serverInfoList; rows added are new serverInfoClass objects.
	 */
	public void fillForm(List<ServerInfo> serverInfoList, Class<? extends ServerInfo> serverInfoClass) {
		if(_tableModel == null || serverInfoClass != _serverInfoClass) {
			_serverInfoClass = serverInfoClass;
			_tableModel = createTableModel(serverInfoClass);
			configureTableModel();
			_table.setModel(_tableModel);
			for(int i = 0; i < _colWidthsList.size() && i < _table.getColumnCount(); i++) {
				_table.getColumnModel().getColumn(i).setPreferredWidth(_colWidthsList.get(i));
			}
			configureTableRendering();
		}
		_tableModel.setServerInfoList(serverInfoList);
	}

	private void stopEditing() {
		if(_table.isEditing()) {
			_table.getCellEditor().stopCellEditing();
		}
	}

	protected void okAction() {
		stopEditing();
		int row = _table.getSelectedRow();
		ServerInfo selected = row >= 0 ? _tableModel.getServerInfo(row) : null;
		_delegate.fillForm(_tableModel.getServerInfoList());
		if(selected != null) {
			_delegate.setSelectedServer(selected);
		}
		setVisible(false);
	}
}
