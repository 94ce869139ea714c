/*
 * Displays a block of raw words read from a DSS file as a read-only table, with one row per word,
 * each decoded several ways. The constructor stores the data manager, start address and word
 * count, and initialize fills the table from getDecodedInfo. getDecodedInfo reads the words
 * through debugLook and turns them into string rows with decodeArray. Previous, Next and Go To
 * move _start and reload the same number of words. Modify Word writes one word to disk and then
 * reloads the current block, so _start and _numberWords are the shared state behind every refresh.
 */
package hec.dssgui;

import hec.heclib.dss.HecDataManager;
import hec.heclib.util.Heclib;
import hec.heclib.util.stringContainer;
import hec.util.GeneralTableEditor;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.table.RmaCellRenderer;

public class DebugExamineFile extends GeneralTableEditor
{
	protected HecDataManager _dataManager;
	protected long _start;
	protected int _numberWords;
	protected JTextField _goTo;
	protected JMenuItem _modifyMenuItem;
	protected JPopupMenu _popup;
	protected JMenuItem _gotoMenuItem;
	protected JPanel _lowerPanel;

	/**
	 * There are twelve names, one for each entry of the vals array built in decodeArray and one
	 * for each entry of colWidths.
	 */
	protected String [] _columnNames =
	{
		"Ordinate", "Address", "Record", "Word", "Integer 4", "Integer 8",
		"Real", "Character", "Byte 1", "Byte 2", "Byte 3", "Byte 4"
	};

	/**
	 * Preferred widths in column order; their sum, 810, becomes the window width in initialize.
	 */
	protected int [] colWidths = {60,80,60,50,85,85,80,70,60,60,60,60};

	public DebugExamineFile(HecDataManager dataManager, long address,
		int numberWords)
	{
		_dataManager = dataManager;
		_start = address;
		_numberWords = numberWords;
		_table.setEditable(false);
		initialize();
	}

	/**
	 * Sets no fields and does not call initialize, which reads _dataManager, _start and
	 * _numberWords, so those must be set before initialize is called.
	 */
	protected DebugExamineFile()
	{
	}

	protected void initialize()
	{
		// The rows are read before the table is built because the superclass initialize takes both
		// the column names and the rows.
		Vector rows = getDecodedInfo(_dataManager, _start, _numberWords);
		initialize(_columnNames, rows);
		RmaCellRenderer renderer = new RmaCellRenderer(new JLabel());
		renderer.setHorizontalAlignment(SwingConstants.RIGHT);
		_table.setDefaultRenderer(String.class, renderer);
		_table.setEditable(false);

		_popup = new JPopupMenu();
		_gotoMenuItem = new JMenuItem("Go To");
		_gotoMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				goToPopup();
			}
		});
		_popup.add(_gotoMenuItem);

		_modifyMenuItem = new JMenuItem("Modify Word");
		// Stays disabled until checkMenuItemsEnabled finds a selected row.
		_modifyMenuItem.setEnabled(false);
		_modifyMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				modify();
			}
		});
		_popup.add(_modifyMenuItem);
		_table.setPopupMenu(_popup);

		int width = 0;
		// The loop indexes table columns by colWidths position, so the table needs at least as
		// many columns as colWidths has entries.
		for ( int i=0; i<colWidths.length; ++i)
		{
			width += colWidths[i];
			TableColumn tc = _table.getColumnModel().getColumn(i);
			tc.setPreferredWidth(colWidths[i]);
		}

		this.setSize(width, 600);
		this.setLocation(100,100);
		this.setTitle(_dataManager.DSSFileName());
	}

	/**
	 * Row i holds the 1-based ordinal i+1 and the address address+i; for example, address 100 with
	 * three words gives addresses 100, 101 and 102. zgetrw splits each address into a record and a
	 * word, and zdebug1 gives the 8-byte integer, real, character and four byte views of the word.
	 * The one-element arrays and containers are reused and overwritten on every pass, and array
	 * must hold at least numberWords entries.
	 */
	protected Vector decodeArray(int [] array, long address, int numberWords)
	{
		Vector rows = new Vector();
		int [] rec = new int[1];
		int [] word = new int [1];
		long [] ival8 = new long[1];
		stringContainer crealValue = new stringContainer();
		stringContainer cstringValue = new stringContainer();
		int[] ibytes = new int[4];
		int i;
		for (i=0; i<numberWords; ++i)
		{
			String [] vals = new String[12];
			vals[0] = Integer.toString(i+1);
			vals[1] = Long.toString(address+i);
			Heclib.zgetrw(address+i, rec, word);
			vals[2] = Long.toString(rec[0]);
			vals[3] = Integer.toString(word[0]);
			vals[4] = Integer.toString(array[i]);
			Heclib.zdebug1(array[i], ival8, crealValue, cstringValue, ibytes);
			vals[5] = Long.toString(ival8[0]);
			vals[6] = crealValue.string;
			vals[7] = cstringValue.string;
			for (int j=0; j<4; ++j)
			{
				vals[8+j] = Integer.toString(ibytes[j]);
			}
			rows.add(vals);
		}
		return rows;
	}

	public Vector getDecodedInfo(HecDataManager dataManager, long address,
		int numberWords)
	{
		int [] array = dataManager.debugLook(address, numberWords);
		return decodeArray(array, address, numberWords);
	}

	/**
	 *  Builds the container user interface.
	 */
	protected void build()
	{
		super.build();
        // Button 4 of the inherited command panel is hidden, and button 8 is relabeled Close; its
        // listener handles only ID 8.
        JButton button = _cmdPanel.getButton(4);
		button.setVisible(false);

		button = _cmdPanel.getButton(8);
		button.setText("Close");
		_cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
		{
			public void buttonCmdActionPerformed(ActionEvent event)
			{
				switch (event.getID())
				{

					case 8 :
					{
						close();
					} break;
				}
			}
		});

		_lowerPanel = new JPanel();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.EAST;
		gbc.weightx = 0.0;
		gbc.gridx = 0; gbc.gridy = 1;
		gbc.fill = GridBagConstraints.NONE;
		getContentPane().add(_lowerPanel, gbc);

		// The listener sends event ID 4 to next and ID 8 to previous.
		ButtonCmdPanel cmdPanel = new ButtonCmdPanel(12);
		cmdPanel.setApplyAlwaysOn(true);
		cmdPanel.getButton("OK").setText("<< Previous");
		cmdPanel.getButton("Cancel").setText("Next >>");
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.EAST;
		gbc.weightx = 0.0;
		gbc.gridx = 0; gbc.gridy = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(2,2,2,2);
		_lowerPanel.add(cmdPanel, gbc);
		cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
		{
			public void buttonCmdActionPerformed(ActionEvent event)
			{
				switch (event.getID())
				{
					case 4 :
					{
						next();
					} break;
					case 8 :
					{
						previous();
					} break;
				}
			}
		});

		_goTo = new JTextField();
		_goTo.setColumns(8);
		_goTo.setHorizontalAlignment(SwingConstants.RIGHT);
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.EAST;
		gbc.weightx = 0.0;
		gbc.gridx = 1; gbc.gridy = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(2,10,2,0);
		_lowerPanel.add( _goTo, gbc);

		// On this separate panel, event ID 8 runs goTo with the text field's contents.
		ButtonCmdPanel goToButton = new ButtonCmdPanel(8);
		goToButton.setApplyAlwaysOn(true);
		goToButton.getButton("OK").setText("Go To");
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.EAST;
		gbc.weightx = 0.0;
		gbc.gridx = 2; gbc.gridy = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(2,2,2,2);
		_lowerPanel.add( goToButton, gbc);
		goToButton.addCmdPanelListener(new ButtonCmdPanelListener()
		{
			public void buttonCmdActionPerformed(ActionEvent event)
			{
				switch (event.getID())
				{
					case 8 :
					{
						goTo();
					} break;
				}
			}
		});
	}

	protected void previous()
	{
		// The start is clamped at address 1; for example, a start of 50 with 100 words gives -50,
		// which becomes 1. next has no upper clamp.
		_start -= _numberWords;
		if (_start < 1)
		{
			_start = 1;
		}
		Vector rows = getDecodedInfo(_dataManager, _start, _numberWords);
		this.setRows(rows);
	}

	protected void next()
	{
		_start += _numberWords;
		Vector rows = getDecodedInfo(_dataManager, _start, _numberWords);
		this.setRows(rows);
	}

	protected void goTo()
	{
		String s = _goTo.getText();
		go(s);
	}

	protected void go(String s)
	{
		// Empty text and addresses below 1 leave the view unchanged; text that is not a number
		// makes Long.parseLong throw NumberFormatException.
		if ((s == null) || (s.length() == 0)) return;
		long address = Long.parseLong(s);
		if (address<1) return;
		_start = address;
		Vector rows = getDecodedInfo(_dataManager, _start, _numberWords);
		this.setRows(rows);
	}

	protected void goToPopup()
	{
		// The selected cell's text is used as an address whichever column it is in, so choosing a
		// cell in the Address column jumps to that address.
		String s = _table.getSelectedCellData().toString();
		_table.clearSelection();
		go(s);
	}

	/**
	 *  Builds the menu, then replaces the menu bar with a hidden one.
	 */
	protected void buildMenu()
	{
		super.buildMenu();
		JMenuBar mb = new JMenuBar();
		mb.setVisible(false);
		setJMenuBar(mb);
	}

	protected void modify()
	{
		int selected = _table.getSelectedRow();
		if (selected < 0) return;
		// Column 1 holds the address; the current word is reread from disk to prefill the dialog.
		String sa = _table.getValueAt(selected, 1).toString();
		long address = Long.parseLong(sa);
		int [] array = _dataManager.debugLook(address, 1);
		String value = Long.toString(array[0]);
		String s = JOptionPane.showInputDialog(
			"Modify value at address " + sa + ".\nWarning - this writes to disk.",
			value);
		// A cancelled dialog returns null and writes nothing; otherwise the parsed value is
		// written and the current block is reloaded so the table shows it.
		if (s == null) return;
		long val = Long.parseLong(s);
		_dataManager.debugModify(address, val);
		Vector rows = getDecodedInfo(_dataManager, _start, _numberWords);
		this.setRows(rows);
	}

	/**
	 *  If a row is selected then the modify menu item is enabled
	 */
	protected void checkMenuItemsEnabled()
	{
		int selected = _table.getSelectedRow();
		if (selected >=0)
		{
			_modifyMenuItem.setEnabled(true);
		}
		else
		{
			_modifyMenuItem.setEnabled(false);
		}
	}
}
