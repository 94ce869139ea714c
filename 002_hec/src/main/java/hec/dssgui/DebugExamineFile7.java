/*
 * Shows a span of a DSS file as a read-only table, one row per 8-byte word, with each word decoded
 * by Heclib.zdebug7 into integer, floating, character and byte forms. Words are read through a
 * HecDataManager when one is given, or else straight from the file through a handle opened by the
 * file-name constructor. _start and _numberWords define the current page. previous, next, go,
 * search and modify each change or use them, then reload through getDecodedInfo and setRows.
 * Search scans forward for a value, and modify writes one word through the data manager.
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

public class DebugExamineFile7 extends GeneralTableEditor
{
	
	/**
	 * Source of words when present; when null, reads go to the file through _handle, which counts
	 * as open only while positive.
	 */
	protected HecDataManager _dataManager;
	protected int _handle = -1;
	protected String _fileName = null;
	/**
	 * _start is the word address of the first shown row and _numberWords the rows per page; every
	 * navigation method resets _start and reloads.
	 */
	protected long _start;
	protected int _numberWords;
	protected JTextField _goTo;
	protected JMenuItem _modifyMenuItem;
	protected JPopupMenu _popup;
	protected JMenuItem _gotoMenuItem;
	protected JPanel _lowerPanel;
	protected JButton _previousButton = null;
	protected JButton _nextButton = null;
	/**
	 * Seventeen headings, one per entry of the String[17] rows built by decodeArray; colWidths
	 * must keep the same length because initialize sizes a table column for each width.
	 */
	protected String[] _columnNames = {
			"Ordinate", 
			"Address",
			"Integer 8",
			"Integer 4",
			"Integer 4",
			"Double",
			"Real",
			"Real",
			"Character",
			"Byte 1",
			"Byte 2",
			"Byte 3",
			"Byte 4",
			"Byte 5",
			"Byte 6",
			"Byte 7",
			"Byte 8"
	};
	protected int[] colWidths = { 
			60,
			70,
			85,
			85,
			85,
			85,
			80,
			80,
			70,
			50,
			50,
			50,
			50,
			50,
			50,
			50,
			50
	};

	/**
	 * The fields are set before initialize because initialize reads them to fetch the first page.
	 */
	public DebugExamineFile7(HecDataManager dataManager, long address, int numberWords)
	{
		_dataManager = dataManager;
		_fileName = _dataManager.DSSFileName();
		_start = address;
		_numberWords = numberWords;
		_table.setEditable(false);
		initialize();
	}

	/**
	 * if a HecDataManager object is not available, just pass
	 * the filename into this object.
	 * @param fileName
	 * @param address
	 * @param numberWords
	 */
	public DebugExamineFile7(String fileName, long address, int numberWords)
	{
		_fileName = fileName;
		// With no data manager the file is opened here, and getDecodedInfo and search then read
		// through this handle.
		_handle = Heclib.Hec_openf(fileName);
		_dataManager = null;
		_start = address;
		_numberWords = numberWords;
		_table.setEditable(false);
		initialize();
	}

	/**
	 * Leaves every field at its default, so nothing is loaded until the fields are set and
	 * initialize runs.
	 */
	protected DebugExamineFile7()
	{		
	}

	protected void initialize()
	{
		Vector rows = getDecodedInfo(_dataManager, _start, _numberWords);
		initialize(_columnNames, rows);
		RmaCellRenderer renderer = new RmaCellRenderer(new JLabel());
		renderer.setHorizontalAlignment (SwingConstants.RIGHT);
		_table.setDefaultRenderer (String.class, renderer);
		_table.setEditable(false);
		_popup = new JPopupMenu();
		_gotoMenuItem = new JMenuItem("Go To");
		_gotoMenuItem.addActionListener(
			new ActionListener() { 
				public void actionPerformed (ActionEvent e)
				{
					goToPopup();
				}
			}
		);
		_popup.add(_gotoMenuItem);
		_modifyMenuItem = new JMenuItem("Modify Word");
		// Stays disabled until checkMenuItemsEnabled sees a selected row and a data manager.
		_modifyMenuItem.setEnabled(false);
		_modifyMenuItem.addActionListener(
			new ActionListener() { 
				public void actionPerformed (ActionEvent e)
				{
					modify();
				}
			}
		);
		_popup.add(_modifyMenuItem);
		_table.setPopupMenu(_popup);
		// The window width is the sum of the preferred column widths, 1100 pixels for the values
		// above.
		int width = 0;
		for(int i=0; i<colWidths.length; ++i) {
			width += colWidths[i];
			TableColumn tc = _table.getColumnModel().getColumn(i);
			tc.setPreferredWidth(colWidths[i]);
		}
		setSize(width, 600);
		setLocation(100,100);
		setTitle(_fileName);
	}

	/**
	 * Each row consumes two consecutive ints, one word, so 6 ints at address 40 give rows 1 to 3
	 * for addresses 40 to 42; a trailing odd int is dropped by the integer division.
	 */
	protected Vector decodeArray(int[] array, long address)
	{
		// One-element holders filled by zdebug7 and reused for every row; each row reads them out
		// into its vals array before the next call refills them.
		long[] ival8 = new long[1];
		int[] ivala = new int[1];
		int[] ivalb = new int[1];
		stringContainer doubleValue = new stringContainer();
		stringContainer crealValuea = new stringContainer();
		stringContainer crealValueb = new stringContainer();
		stringContainer cstringValue = new stringContainer();
		int[] ibytes = new int[8];

		Vector rows = new Vector();
		int[] iarray = new int[2];
		int n = array.length / 2;
		for(int i=0; i<n; ++i) {
			String[] vals = new String[17];
			vals[0] = Integer.toString(i+1);
			vals[1] = Long.toString(address+i);
			iarray[0] = array[i*2];
			iarray[1] = array[i*2+1];
			Heclib.zdebug7(iarray, ival8, ivala, ivalb, doubleValue, crealValuea, crealValueb, cstringValue, ibytes);
			vals[2] = Long.toString(ival8[0]);
			vals[3] = Integer.toString(ivala[0]);
			vals[4] = Integer.toString(ivalb[0]);
			vals[5] = doubleValue.string;
			vals[6] = crealValuea.string;
			vals[7] = crealValueb.string;
			vals[8] = cstringValue.string;
			for(int j=0; j<8; ++j) {
				vals[9+j] = Integer.toString(ibytes[j]);
			}
			rows.add(vals);
		}
		return rows;
	}

	/**
	 * Returns null when there is neither a data manager nor an open handle, and an empty Vector
	 * when the file read fails.
	 */
	public Vector getDecodedInfo(HecDataManager dataManager, long address, int numberWords)
	{
		Vector rows;
		if(dataManager != null) {
			int array[] = dataManager.debugLook(address, numberWords);
			rows = decodeArray(array, address);
			return rows;
		}
		else if(_handle > 0) {
			int[] array = readFile(_handle, address, numberWords);
			if(array == null) return new Vector();
			rows = decodeArray(array, address);
			return rows;
		}
		return null;
	}

	/**
	 * Address and count are in 8-byte words: two ints are read per word from byte offset
	 * address*8, so address 10 with 5 words reads 10 ints from byte 80. A negative status from
	 * Hec_readf yields null.
	 */
	protected int[] readFile(int handle, long address, int numberWords)
	{
		numberWords *= 2;
		int[] array = new int[numberWords];
		address *= 8;
		int istat = Heclib.Hec_readf(handle, array, address, numberWords);
		if(istat>=0) {
			return array;
		}
		return null;
	}

	
	/**
	 * Hides inherited button 4 and makes event 8 close the window. Adds a lower panel in row 1 of
	 * the content pane with paging buttons, the address field and the go-to and search buttons.
	 */
	protected void build()
	{
		super.build();
		JButton button = _cmdPanel.getButton(4);
		button.setVisible(false);
		button = _cmdPanel.getButton(8);
		button.setText("Close");
		_cmdPanel.addCmdPanelListener(
			new ButtonCmdPanelListener() { 
				public void buttonCmdActionPerformed (ActionEvent event) 
				{ 
					switch(event.getID()) {
					case(8):
						close();
						break;
					default:
						break;
					}
				}
			}
		);

		_lowerPanel = new JPanel();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.EAST;
		gbc.weightx = 0.0;
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.fill = GridBagConstraints.NONE;
		getContentPane().add( _lowerPanel, gbc );

		// Only the two relabelled buttons are used; event 4 pages forward and event 8 pages back.
		ButtonCmdPanel cmdPanel = new ButtonCmdPanel( 12 );
		cmdPanel.setApplyAlwaysOn(true);
		_previousButton = cmdPanel.getButton("OK");
		_previousButton.setText("<< Previous");
		_nextButton = cmdPanel.getButton("Cancel");
		_nextButton.setText("Next >>");
		// configure this JPanel
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.EAST;
		gbc.weightx = 0.0;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(2, 2, 2, 2);
		_lowerPanel.add(cmdPanel, gbc);
		cmdPanel.addCmdPanelListener(
			new ButtonCmdPanelListener() { 
				public void buttonCmdActionPerformed (ActionEvent event) 
				{ 
					switch(event.getID()) {
					case(4):
						next();
						break;
					case(8):
						previous();
						break;
					default:
						break;
					}	
				}
			}
		);

		_goTo = new JTextField();
		_goTo.setColumns(8);
		_goTo.setHorizontalAlignment(JTextField.RIGHT);
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.EAST;
		gbc.weightx = 0.0;
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(2,10,2,0);
		_lowerPanel.add(_goTo, gbc);
		ButtonCmdPanel goToButton = new ButtonCmdPanel( 12 );
		goToButton.setApplyAlwaysOn(true);
		goToButton.getButton("OK").setText("Go To");
		goToButton.getButton("Cancel").setText("Search");// configure this JPanel
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.EAST;
		gbc.weightx = 0.0;
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(2, 2, 2, 2);
		_lowerPanel.add(goToButton, gbc);
		// Event 4 runs search and event 8 runs goTo; both read the text in _goTo.
		goToButton.addCmdPanelListener(
			new ButtonCmdPanelListener() { 
				public void buttonCmdActionPerformed (ActionEvent event) 
				{ 
					switch(event.getID()) {
					case(4):
						search();
						break;
					case(8):
						goTo();
						break;
					default:
						break;
					}	
				}
			}
		);
	}

	/**
	 * Steps back one page and clamps at the start: the data-manager path floors at 1, the file
	 * path at 0. With _start 30 and 50 words, -20 becomes 1 or 0.
	 */
	protected void previous()
	{
		_start -= _numberWords;
		if(_dataManager != null) {
			if(_start < 1) _start = 1;
		}
		else {
			if(_start < 1) _start = 0;
		}
		Vector rows = getDecodedInfo(_dataManager, _start, _numberWords);
		setRows(rows);
	}

	/**
	 * No upper limit is checked here.
	 */
	protected void next()
	{
		_start += _numberWords;
		Vector rows = getDecodedInfo(_dataManager, _start, _numberWords);
		setRows(rows);
	}

	protected void goTo()
	{
		String s = _goTo.getText();
		go(s);
	}

	/**
	 * Null or empty text does nothing, and text that is not a whole number makes Long.parseLong
	 * throw. Addresses below 1 clamp as in previous.
	 */
	protected void go(String s)
	{
		if(s==null || s.length() == 0) return;
		long address = Long.parseLong(s);
		if(_dataManager != null) {
			if(address < 1) address = 1;
		}
		else {
			if(address < 1) address = 0;
		}
		_start = address;
		Vector rows = getDecodedInfo(_dataManager, _start, _numberWords);
		setRows(rows);
	}

	protected void okayButton()
	{
		close();
	}


	/**
	 * Treats the selected cell's text as an address, so choosing a value cell such as an Integer 4
	 * entry jumps to the word that value names.
	 */
	protected void goToPopup()
	{
		String s = _table.getSelectedCellData().toString();
		_table.clearSelection();
		go(s);
	}
	
    /**
     * Shows a message and keeps the view when the text is not a number or nothing is found;
     * otherwise the matching word becomes the first row.
     */
    protected void search()
    {
		String s = _goTo.getText();
		long val = 0;
		try {
			val = Long.parseLong(s);
		}
		catch(Exception e) {
			JOptionPane.showMessageDialog(null, "Invalid number provided");
			return;
		}
		long add = search(val);
		if(add < 0) {
			JOptionPane.showMessageDialog(null, "Value not found");
			return;
		}
		_start = add;
		Vector rows = getDecodedInfo(_dataManager, _start, _numberWords);
		setRows(rows);
    }

	/**
	 * Scans forward from the word after _start in 2000-word chunks. Within a chunk, every 4-byte
	 * int is tested before any two-int 8-byte value, and a hit returns the word holding it: with
	 * address 101, a match at int index 7 gives 101 + 7/2 = 104. Returns -1 on a failed read, on a
	 * chunk shorter than requested, on reaching max, or on a severe error reported by
	 * HecDataManager.
	 */
	protected long search(long val)
	{
		int[] array = null;
		long address = _start+1;
		int numberWords = 2000;
		int max = 100000000;  // search limit used when the file size is not available
		if(_dataManager != null) {
			// The file size from the data manager replaces the fixed limit when it is available.
			max = _dataManager.zinqir("fsiz");
		}

		while(true) {
			if(_dataManager != null) {
				array =  _dataManager.debugLook(address, numberWords);
			}
			else if(_handle > 0) {
				array = readFile(_handle, address, numberWords);
			}
			if(array == null) {
				return -1;
			}
			for(int i=0; i<array.length; ++i) {
				if(array[i] == val) {
					return address + i/2;
				}
			}
			for(int i=0; i<array.length; i += 2) {
				long lval = Heclib.i4toi8(array[i], array[i+1]);
				if(lval == val) {
					return address + i/2;
				}
			}
			if(array.length < numberWords) return -1;
			// Advances by the words actually read so that chunks stay contiguous.
			address += array.length / 2;
			if(address >= max || HecDataManager.checkForSevereError()) {
				return -1;
			}
		}
	}

	/**
	 * Replaces the inherited menu bar with an empty, hidden one.
	 */
	protected void buildMenu()
	{
		super.buildMenu();
		JMenuBar mb = new JMenuBar();
		mb.setVisible(false);
		setJMenuBar(mb);
	}


	/**
	 * Needs a selected row and a data manager. The address comes from the row's Address column,
	 * and the dialog default is the first int read there. A cancelled dialog leaves the file
	 * untouched; after debugModify writes the value, the current page is reloaded.
	 */
	protected void modify()
	{
		int selected = _table.getSelectedRow();
		if(selected < 0 || _dataManager == null) return;
		String sa = _table.getValueAt(selected, 1).toString();
		long address = Long.parseLong(sa);
		int[] array = _dataManager.debugLook(address, 1);
		String value = Long.toString(array[0]);
		String s = JOptionPane.showInputDialog(
			"Modify value at address " + sa + ".\nWarning - this writes to disk.", 
			value);
		if(s == null) return;
		// Text that is not a whole number makes Long.parseLong throw before anything is written.
		long val = Long.parseLong(s);
		_dataManager.debugModify(address, val);
		Vector rows = getDecodedInfo(_dataManager, _start, _numberWords);
		setRows(rows);
	}

	/**
	 * Modify Word is enabled only while a row is selected and a data manager is present.
	 */
	protected void checkMenuItemsEnabled()
	{
		int selected = _table.getSelectedRow();
		if(selected >= 0 && _dataManager != null) {
			_modifyMenuItem.setEnabled(true);
		}
		else {
			_modifyMenuItem.setEnabled(false);
		}
	}
}
