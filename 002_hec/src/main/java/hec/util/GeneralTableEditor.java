package hec.util;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.TransferHandler;
import javax.swing.WindowConstants;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJTable;

/**
 * Frame editing a table of string rows (GeneralTableModel), with File and Edit menus and
 * OK / Save to Disk / Cancel buttons. Subclasses fill it through initialize(columnNames, rows)
 * and store it in saveData().
 * <p>
 * Layout (GridBagLayout): the table in row 0, row 1 free for subclasses, the buttons in row 2.
 * OK runs okayButton() and closes, Save to Disk runs okayButton() only, Cancel and the close box
 * run cancelButton(), which asks about unsaved changes before closing.
 */
public class GeneralTableEditor extends JFrame
{
	protected RmaJTable _table;
	protected GeneralTableModel _tableModel;
	protected ButtonCmdPanel _cmdPanel;
	protected JMenuBar _menuBar;
	protected JMenu _fileMenu;
	protected JMenu _editMenu;
	/** The file the table came from, if any. */
	protected File _file;
	/** True when this editor is the whole program: closing it ends the program. */
	protected boolean _standAlone;

	public GeneralTableEditor()
	{
		_tableModel = new GeneralTableModel();
		_table = new RmaJTable();
		_table.setModel(_tableModel);
		// Opened from the modal Options dialog: without this the dialog blocks its input.
		setModalExclusionType(java.awt.Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
		init();
	}

	/**
	 * Makes the close box go through cancelButton().
	 */
	protected void init()
	{
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				cancelButton();
			}
		});
	}

	/**
	 * Shows the rows (String[] each) under the given column names and builds the window.
	 */
	public void initialize(String[] columnNames, Vector rows)
	{
		_tableModel.setColumnNames(columnNames);
		setRows(rows);
		build();
	}

	/**
	 * Lays out the table, the buttons and the menus.
	 */
	protected void build()
	{
		getContentPane().removeAll();
		getContentPane().setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		getContentPane().add(new JScrollPane(_table), gbc);

		_cmdPanel = new ButtonCmdPanel(ButtonCmdPanel.OK + ButtonCmdPanel.SAVE_TO_DISK + ButtonCmdPanel.CANCEL);
		_cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
		{
			public void buttonCmdActionPerformed(ActionEvent e)
			{
				switch (e.getID())
				{
					case ButtonCmdPanel.OK:
						okayButton();
						close();
						break;
					case ButtonCmdPanel.SAVE_TO_DISK:
						okayButton();
						break;
					case ButtonCmdPanel.CANCEL:
						cancelButton();
						break;
				}
			}
		});
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = RmaInsets.insets(5, 5, 5, 5);
		getContentPane().add(_cmdPanel, gbc);

		_table.getSelectionModel().addListSelectionListener(e -> checkMenuItemsEnabled());
		buildMenu();
	}

	protected void buildMenu()
	{
		_menuBar = new JMenuBar();
		buildFileMenu();
		_editMenu = new JMenu("Edit");
		_editMenu.setMnemonic('e');
		buildEditMenu();
		_menuBar.add(_editMenu);
		setJMenuBar(_menuBar);
	}

	/** Makes the File menu (Save, Close) and puts it on the menu bar. */
	protected void buildFileMenu()
	{
		_fileMenu = new JMenu("File");
		_fileMenu.setMnemonic('f');
		JMenuItem item = new JMenuItem("Save", 's');
		item.addActionListener(e -> save(true));
		_fileMenu.add(item);
		_fileMenu.addSeparator();
		item = new JMenuItem("Close", 'c');
		item.addActionListener(e -> cancelButton());
		_fileMenu.add(item);
		_menuBar.add(_fileMenu);
	}

	/** Adds Copy, Insert Row and Delete Rows to the Edit menu. */
	protected void buildEditMenu()
	{
		JMenuItem item = new JMenuItem("Copy", 'c');
		item.addActionListener(e -> TransferHandler.getCopyAction().actionPerformed(
				new ActionEvent(_table, ActionEvent.ACTION_PERFORMED, "copy")));
		_editMenu.add(item);
		item = new JMenuItem("Insert Row", 'i');
		item.addActionListener(e -> {
			stopEditing();
			_tableModel.insertRow(_table.getSelectedRow());
		});
		_editMenu.add(item);
		item = new JMenuItem("Delete Rows", 'd');
		item.addActionListener(e -> {
			stopEditing();
			int[] rows = _table.getSelectedRows();
			for (int i = rows.length - 1; i >= 0; i--)
			{
				_tableModel.removeRow(_table.convertRowIndexToModel(rows[i]));
			}
		});
		_editMenu.add(item);
	}

	/** Called when the table's selection changes, to enable the menu items that need one. */
	protected void checkMenuItemsEnabled()
	{
	}

	/** Ends any cell edit in progress, keeping the value typed. */
	public void stopEditing()
	{
		if (_table.isEditing() && !_table.getCellEditor().stopCellEditing())
		{
			_table.getCellEditor().cancelCellEditing();
		}
	}

	public void setRows(Vector rows)
	{
		_tableModel.setRows(rows);
		_tableModel.setDataChanged(false);
	}

	/** The rows (String[] each) as edited. */
	public Vector getRows()
	{
		stopEditing();
		return _tableModel.getRows();
	}

	/**
	 * Stores the table (subclasses write their file or tell their observers).
	 * @return true when stored
	 */
	public boolean saveData()
	{
		return true;
	}

	/**
	 * Stores the table through saveData(); on success the table counts as unchanged.
	 * @param b unused by the base editor
	 */
	public boolean save(boolean b)
	{
		stopEditing();
		if (!saveData())
		{
			return false;
		}
		_tableModel.setDataChanged(false);
		return true;
	}

	protected void okayButton()
	{
		save(true);
	}

	protected void cancelButton()
	{
		if (checkForChangedData())
		{
			close();
		}
	}

	/**
	 * Asks whether to save edits not yet saved.
	 * @return true when the window may close: nothing changed, the user saved successfully or
	 * chose not to save; false when the user canceled or the save failed.
	 */
	protected boolean checkForChangedData()
	{
		stopEditing();
		if (!_tableModel.isDataChanged())
		{
			return true;
		}
		int opt = JOptionPane.showConfirmDialog(this, "Data has changed. Save changes?", getTitle(),
				JOptionPane.YES_NO_CANCEL_OPTION);
		if (opt == JOptionPane.YES_OPTION)
		{
			return save(true);
		}
		return opt == JOptionPane.NO_OPTION;
	}

	protected void close()
	{
		if (_standAlone)
		{
			System.exit(0);
		}
		dispose();
	}
}
