/*
 * Shows a span of words read from the open data file as a table of named fields, using one of four
 * label sets picked by a mode number. The constructors store the data manager and call initialize,
 * which picks a start address and word count for the mode, fetches the words through
 * getDecodedInfo and builds the table. decodeArray then regroups the base class's one-row-per-word
 * output into one row per named field. Both methods read _mode. In mode 3, decodeArray also leaves
 * the address of the following bin in _nextString, which goTo and initialize put into the Go To
 * field.
 */
package hec.dssgui;

import hec.heclib.dss.HecDataManager;
import hec.heclib.util.HecTime;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.table.TableColumn;

/**
 * Reuses the base viewer's table, Go To field and panels, but relabels the decoded words by field
 * name instead of listing them raw.
 */
@SuppressWarnings("serial")
public class DebugFileInfo7 extends DebugExamineFile7 {
	
	/**
	 * Selects the label set: 0 uses _cellNames, 1 _infoNames, 2 the RTS or PD header names, 3
	 * _binNames. initialize builds no rows for any other value.
	 */
	protected int _mode;
	/**
	 * Address column of the word just past a decoded bin's pathname. It stays empty until mode 3
	 * decodes a bin.
	 */
	protected String _nextString = "";
	
	/**
	 * Zero-pads milliseconds to three digits, so 5 prints as "005" and the time reads ".005"
	 * rather than ".5".
	 */
	protected static DecimalFormat dfmt3 = new DecimalFormat("000");
	
	protected String[] _colNames = {"Ordinate", "Description", "Address", "Value"};
	/**
	 * Preferred pixel widths for the four columns, in the same order as _colNames. Their sum, 980,
	 * becomes the frame width outside mode 3.
	 */
	protected int[ ] _colWidths = {60, 400, 120, 400};
	/**
	 * Mode 0 gives each name one word, in order, except index 28, which spans two words. Every
	 * later name therefore reads the word one position further on.
	 */
	protected String[] _cellNames = {"ZDSS, DSS identifier",
									"Reserved",
									"DSS Version",
									"Number of records",
									"Number Aliases",
									"File size, words",
									"Dead space, words",
									"Number Expansions",
									"Number Collections",
									"Number Renamed",
									"Number Deleted",
									"Number Aliases Deleted",
									"File creation date",
									"Last written date",
									"Address of Lock word",
									"Maximum table hash code",
									"Number of table hash codes used",							
									"Maximum number of pathnames for one table hash code",
									"Hash code for the maximum number",
									"Address of hash table",
									"Number of pathname hash collisions",
									"Number of pathname bins per block",
									"Number of bins remaining in current block",							
									"Size of pathname bin, words",
									"Address of first pathname bin",
									"Address of next empty pathname bin",
									"Number of pathname bins used",
									"Number of full bins",							
									"File password",
									"Error Occurred",
									"Error Code",
									"Catalog sort order sequence number",
									"Catalog sort order status",
									"New writes since last sort",							
									"Deletes since last sort",
									"Size of Sort Order Array",
									"Number in Sort Order Array",
									"Address of Sort Order Array",
									"Minimum space that can be reclaimed",							
									"Maximum reclaimable space in one segment",
									"Total reclaimable space",
									"Address of reclaim table",
									"Address of next reclaim segment",
									"Number of next reclaim segment",
									"Maximum number of reclaim segments",
									"Number reclaim segments used",
									"Number in reclaim table",
									"Size of reclaim table",
									"Number paths from bin reclaimed",
									"Number of records reclaimed",
									"Maximum pathname size",
									"Maximum A part size",
									"Maximum B part size",
									"Maximum C part size",
									"Maximum D part size",
									"Maximum E part size",
									"Maximum F part size",
									"Maximum internal header size (ints)",
									"Maximum header 2 size (ints)",
									"Maximum header 3 size (ints)",
									"Maximum user header size (ints)",
									"Maximum data 1 size (ints)",
									"Maximum data 2 size (ints)",
									"Number records using internal header",
									"Number records using header 2",
									"Number records using header 3",
									"Number records using user header",
									"Number records using data 1 area",
									"Number records using data 2 area",
									"Maximum record size (longs)",
									"Maximum RTS record size",
									"Maximum RTD record size",
									"Maximum ITS record size",
									"Maximum ITD record size",
									"Maximum PD record size",
									"Maximum PDD record size",
									"Maximum other record size",
									"Maximum Expected Number of Pathnames",
									"Number memory errors",
									"Number address errors",
									"Number write errors",
									"Number read errors",
									"Total errors (prior to squeeze)",
									"LR Bounding",
									"LL Bounding",
									"UR Bounding",
									"UL Bounding",
									"Elev Bounding",
									"Reserved 1 (de tune)",
									"Reserved 2",
									"Reserved 3",
									"Reserved 4",
									"Reserved 5",
									"Reserved 6",
									"Reserved 7",
									"Reserved 8",
									"Reserved 9",
									"Reserved 10",
									"End of Perm Flag (-97531)"
			};
	/**
	 * decodeArray walks words with i and names with jcount, so this order must match it: words 4
	 * and 5 each fill two names, words 7 and 10 each take two words, and the last name is filled
	 * after the loop.
	 */
	protected String[] _infoNames = {
			"Info Flag", "Status", "Pathname Length", "Pathname Hash", "Data Type",
			"Version Number", "Number Expansions", "Expansion Flag", "Last Written Date/Time", "Program",
			"Date first Value",  "Date Last Value", "Record password", "Address Internal Header", "Size Internal Header",
			"Address Header 2", "Size Header 2", "Address User Header", "Size User Header", "Address of first data area",
			"Size (ints) first data area", "Address of second data area", "Size (ints) second data area", 
			"Address of third data area", "Size (ints) third data area", "Allocated size data (ints)", 
					"Number of data values",
					"Logical number of data (users sees)", 
			"Address Alias Pathname", "Reserved", "Pathname"};
	/**
	 * The last two names, the pathname and the word after it, are filled after decodeArray's mode
	 * 3 loop rather than inside it.
	 */
	protected String[] _binNames = {"Pathname hash", "Status", "Pathname length", "Pathname size (int 8)", "Info address",
			"Data type", "Catalog sort sequence", "Last write time", "Date first value", "Date Last value", "Pathname", "Next pathname hash"};
	/**
	 * Filled two names per word, from the word's two integer halves, so these 20 names use 10
	 * words.
	 */
	protected String[] _headerNamesRTS = {"Time Granularity Flag", "Precision", "Time offset, in seconds", "Number Profile Depths",
			"Block positioin of first valid value", "Block position of last valid value", "Values Array length", 
			"Length of each value, ints", "Length of each value element", "Values Compession Flag", "Quality Array length",
			"Length of each quality, ints",	"Quality Flags Compession Method", "Notes Array length",
			"Length of each note, ints", "Note Compession Method", "Length Notes String", "Units", "Type", "Time zone"};
	/**
	 * The first four names come in pairs from two words, and Precision comes from the first half
	 * of the third word.
	 */
	protected String[] _headerNamesPD = {"Number of Ordinates", 
			"Number of Curves", "X Axis is Independent (bool)",
			"Lables Length", "Precision"};

	
	/**
	 * Field initializers run after super() and before initialize, so the name arrays exist when
	 * rows are decoded. This form always opens mode 0 at address 0.
	 */
	public DebugFileInfo7(HecDataManager dataManager) {
		super();
		_dataManager = dataManager;
		initialize(0, 0);
	}
	public DebugFileInfo7(HecDataManager dataManager, long address, int mode ) {
		super();
		_dataManager = dataManager;
		initialize(address, mode);
	}

	/**
	 * Sets the mode and start address, builds the rows for that mode, then sets up the popup menu,
	 * column widths, size and title.
	 */
	protected void initialize(long address, int mode) {
		
		// Set before any rows are decoded, because decodeArray branches on _mode.
		_mode = mode;
		
		_start = address;
		if (mode == 0) {
			// Reads a few words beyond one per name, which leaves room for the password field that
			// spans two words.
			_numberWords = _cellNames.length+5;
			Vector<?> rows = getDecodedInfo(_dataManager, _start, _numberWords);
			initialize(_colNames,  rows);
		}
		else if (mode == 1) {
			// The margin beyond one word per name leaves room for the pathname words that
			// decodeArray appends after the fixed fields.
			_numberWords = _infoNames.length + 50;
			Vector<?> rows = getDecodedInfo(_dataManager, _start, _numberWords);
			initialize(_colNames,  rows);
		}
		else if (mode == 2) {
			// The word 13 past the given address is read, and its first value becomes the start of
			// decoding. _start keeps the address that was passed in.
			address+=13;
			int[] add = _dataManager.debugLook(address, 1);
			_numberWords = _headerNamesRTS.length + 30;
			Vector<?> rows = getDecodedInfo(_dataManager, add[0], _numberWords);
			initialize(_colNames,  rows);
		}
		else if (mode == 3) {
			// Once the rows are built, decodeArray has set _nextString, so the Go To field is
			// pre-filled with the next bin's address.
			_numberWords = _binNames.length + 54;
			Vector<?> rows = getDecodedInfo(_dataManager, _start, _numberWords);
			initialize(_colNames,  rows);
			_goTo.setText(_nextString);
		}

		
	
		_table.setEditable(false);
		// The popup's only item, Go To, opens a raw view at the address held in the selected cell.
		_popup = new JPopupMenu();
		_gotoMenuItem = new JMenuItem("Go To");
		_gotoMenuItem.addActionListener(
				new ActionListener() { 
					public void actionPerformed(ActionEvent e) {
						goToPopup();}});
		_popup.add(_gotoMenuItem);		
		_modifyMenuItem = new JMenuItem("Modify Word");
		_modifyMenuItem.setEnabled(false);
		_modifyMenuItem.addActionListener(
				new ActionListener() { 
					public void actionPerformed(ActionEvent e) {
						modify();}});

		_table.setPopupMenu(_popup);
		int width = 0;
		// Assumes the table has at least as many columns as _colWidths has entries, which holds
		// for the four _colNames.
		for (int i=0; i<_colWidths.length; i++) {
			width += _colWidths[i];
			TableColumn tc = _table.getColumnModel().getColumn(i);
			tc.setPreferredWidth(_colWidths[i]);
		}
		// Only mode 3 keeps the lower and command panels, so the Go To field can step through
		// bins. Its previous and next buttons are hidden, and the null checks cover a frame that
		// lacks them.
		if (_mode != 3) {
			_lowerPanel.setVisible(false);
			_cmdPanel.setVisible(false);
			setSize(width, 800);
			setLocation(100, 100);
		}
		else {
			if (_previousButton != null) _previousButton.setVisible(false);
			if (_nextButton != null) _nextButton.setVisible(false);
			setSize(600, 500);
			setLocation(100, 100);
		}
		String title = getTitle();
		// decodeArray titles modes 1 and 3 with the pathname. The file name is used only when no
		// title of two or more characters is set.
		if (title == null || title.length() < 2) {
			this.setTitle(_dataManager.DSSFileName());
		}
	}
	
	/**
	 * Uses these columns of each base row: 1 for the address, 2 for the whole value, 3 and 4 for
	 * two integer halves, and 8 for the word's text.
	 */
	protected Vector<?> decodeArray(int[] array, long address) {
		Vector<?> orignalRows = super.decodeArray(array, address);
		Vector<String[]> rows = new Vector<String[]>();
		// i counts the words consumed and jcount the names filled. A split word fills two names,
		// and a text field may consume an extra word, which is why icount advances on its own.
		if (_mode == 1) {
			int icount = 0;
			int jcount = 0;
			int npath = 0;
			for (int i=0; jcount<_infoNames.length-1; i++) {
				String[] vals = new String[4];
				String[] decodedVals = (String[])orignalRows.elementAt(icount);
				boolean numeric = true;
				boolean date = false;
				boolean julian = false;
				boolean doubleInteger = false;
				vals[0] = Integer.toString(jcount);
				vals[1] = _infoNames[jcount];
				vals[2] = decodedVals[1];
				if (i == 2) {
					// Word 2 holds the pathname length, which later sets how many words the
					// pathname spans.
					npath = Integer.valueOf(decodedVals[2]);
				}
				else if (i == 4) {
					// Words 4 and 5 each yield two rows. Word 4, for example, gives Data Type from
					// half 3 and Version Number from half 4.
					doubleInteger = true;
				}
				else if (i == 5) {
					doubleInteger = true;
				}
				else if (i == 6) {
					date = true;
				}
				else if (i == 7) {
					numeric = false;
				}
				else if (i == 8) {
					julian = true;
				}
				else if (i == 9) {
					julian = true;
				}
				else if (i == 10) {
					numeric = false;
				}
				if (date) {
					// Milliseconds are split into seconds and a remainder: 1234567 gives secs 1234
					// and millis 567, shown as the time plus ".567".
					long cdate = Long.valueOf(decodedVals[2]);
					long secs = cdate/1000;
					int millis = (int)(cdate - secs*1000);
					HecTime hecTime = new HecTime(0);
					hecTime.setSeconds((int)secs);
					vals[3] = "(" + decodedVals[2] + ")   " + hecTime.toString(1) + "." + dfmt3.format(millis);
				}
				else if (julian) {
					// Half 3 is a Julian day and half 4 is seconds into it. For example, 3725
					// seconds becomes 62 minutes and 5 seconds before being passed to setJulian.
					int jul = Integer.valueOf(decodedVals[3]);
					int secs = Integer.valueOf(decodedVals[4]);
					int min = secs/60;
					secs = secs - min*60;
					HecTime hecTime = new HecTime(0);
					hecTime.setJulian(jul, min, secs);
					vals[3] = "(" + decodedVals[3] + ", " + decodedVals[4] + ")   " + hecTime.toString(1);
				}
				else if (doubleInteger) {
					// Adds the first half's row here and advances jcount, so the common add below
					// stores the second half.
					vals[3] = decodedVals[3];
					rows.add(vals);
					jcount++;
					vals = new String[4];
					vals[0] = Integer.toString(jcount);
					vals[1] = _infoNames[jcount];
					vals[2] = decodedVals[1];
					vals[3] = decodedVals[4];
				}
				else if (numeric) {
					vals[3] = decodedVals[2];
				}
				else {
					// Text comes from column 8. The Program and Record password fields (words 7
					// and 10) each join two words, and '~' is shown as a space.
					vals[3] = decodedVals[8];
					if (i == 7 || i == 10) {
						icount++;
						decodedVals = (String[])orignalRows.elementAt(icount);
						vals[3] = vals[3] + decodedVals[8];
					}
					vals[3] = vals[3].replace('~', ' ');
				}
				
				rows.add(vals);
				icount++;
				jcount++;
			}
			// Now do pathname
			String[] vals = new String[4];
			String[] decodedVals = (String[])orignalRows.elementAt(icount);
			vals[0] = Integer.toString(jcount);
			vals[1] = _infoNames[jcount];
			vals[2] = decodedVals[1];
			// The words needed to hold npath characters at eight per word: npath 20 gives (19)/8+1
			// = 3 words. With npath 0, Java's truncating division still gives 1.
			int numb = (npath - 1)/8 + 1;
			StringBuffer sb = new StringBuffer();
			for (int i=0; i<numb; i++) {
				decodedVals = (String[])orignalRows.elementAt(icount++);
				sb.append(decodedVals[8]);
			}
			vals[3] = sb.toString().replace('~', ' ');
			rows.add(vals);
			// Titles the frame with the decoded pathname, which initialize then keeps in place of
			// the file name.
			setTitle(vals[3].trim());
		}
		else if (_mode == 0) {
			// count tracks words and i tracks names. They match until name 28, after which count
			// runs one ahead.
			int count = 0;
			for (int i=0; i<_cellNames.length; i++) {
				String[] vals = new String[4];
				String[] decodedVals = (String[])orignalRows.elementAt(count);
				boolean numeric = true;
				boolean date = false;
				boolean password = false;
				vals[0] = Integer.toString(i);
				vals[1] = _cellNames[i];
				vals[2] = decodedVals[1];
				
				// Names 0 and 2 are shown as text from column 8, not as numbers.
				if (i == 0) numeric = false;
				if (i == 2) numeric = false;
				if (i == 12) date = true;
				if (i == 13) date = true;
				// The password joins the text of two words, and the extra count++ shifts every
				// later name by one word.
				if (i == 28) {
					password = true;
					numeric = false;
				}
				if (date) {
					long cdate = Long.valueOf(decodedVals[2]);
					long secs = cdate/1000;
					int millis = (int)(cdate - secs*1000);
					HecTime hecTime = new HecTime(0);
					hecTime.setSeconds((int)secs);
					vals[3] = "(" + decodedVals[2] + ")   " + hecTime.toString(1) + "." + dfmt3.format(millis);
				}
				else if (numeric) {
					vals[3] = decodedVals[2];
				}
				else if (password) {
					vals[3] = decodedVals[8];
					count++;
					decodedVals = (String[])orignalRows.elementAt(count);
					vals[3] = vals[3] + decodedVals[8];
				}
				else {
					vals[3] = decodedVals[8];
				}
				rows.add(vals);
				count++;


			}
		}
		else if (_mode == 2) {
			int icount = 0;
			int jcount = 0;
			int npath = 0;
			// The first word fetched selects the layout: a value below 2 gives the RTS header
			// names, anything else the PD names.
			if (array[0] < 2) {
				// Every word here is split into two rows, so jcount moves by 2 each pass. The loop
				// ends at jcount 20, after 10 words.
				for (int i=0; jcount<_headerNamesRTS.length-1; i++) {
					String[] vals = new String[4];
					String[] decodedVals = (String[])orignalRows.elementAt(icount);
					boolean numeric = true;
					boolean date = false;
					boolean doubleInteger = true;
					vals[0] = Integer.toString(jcount);
					vals[1] = _headerNamesRTS[jcount];
					vals[2] = decodedVals[1];
					if (date) {
						long cdate = Long.valueOf(decodedVals[2]);
						long secs = cdate/1000;
						int millis = (int)(cdate - secs*1000);
						HecTime hecTime = new HecTime(0);
						hecTime.setSeconds((int)secs);
						vals[3] = "(" + decodedVals[2] + ")   " + hecTime.toString(1) + "." + dfmt3.format(millis);
					}
					if (doubleInteger) {
						vals[3] = decodedVals[3];
						rows.add(vals);
						jcount++;
						vals = new String[4];
						vals[0] = Integer.toString(jcount);
						vals[1] = _headerNamesRTS[jcount];
						vals[2] = decodedVals[1];
						vals[3] = decodedVals[4];
					}
					else if (numeric) {
						vals[3] = decodedVals[2];
					}
					else {
						vals[3] = decodedVals[8];
						if (i == 12 || i == 14) {
							icount++;
							decodedVals = (String[])orignalRows.elementAt(icount);
							vals[3] = vals[3] + decodedVals[8];
						}
						if (i == 12 || i == 14) {
							icount++;
							decodedVals = (String[])orignalRows.elementAt(icount);
							vals[3] = vals[3] + decodedVals[8];
						}
					}
					
					rows.add(vals);
					icount++;
					jcount++;
				}
			}
			else {
				// Trace: word 0 gives names 0 and 1, word 1 gives names 2 and 3, and word 2 gives
				// name 4 from half 3 alone, which stops the loop at jcount 5.
				for (int i=0; jcount<_headerNamesPD.length; i++) {
					String[] vals = new String[4];
					String[] decodedVals = (String[])orignalRows.elementAt(icount);
					boolean numeric = false;
					boolean doubleInteger = true;
					boolean singleInteger = false;
					vals[0] = Integer.toString(jcount);
					vals[1] = _headerNamesPD[jcount];
					vals[2] = decodedVals[1];
					if (jcount > 3) doubleInteger = false;
					if (jcount == 4) singleInteger = true;
					if (doubleInteger) {
						vals[3] = decodedVals[3];
						rows.add(vals);
						jcount++;
						vals = new String[4];
						vals[0] = Integer.toString(jcount);
						vals[1] = _headerNamesPD[jcount];
						vals[2] = decodedVals[1];
						vals[3] = decodedVals[4];
					}
					else if (singleInteger) {
						vals[3] = decodedVals[3];
					}
					else if (numeric) {
						vals[3] = decodedVals[2];
					}
					else {
						vals[3] = decodedVals[8];
						if (i == 12 || i == 14) {
							icount++;
							decodedVals = (String[])orignalRows.elementAt(icount);
							vals[3] = vals[3] + decodedVals[8];
						}
						if (i == 12 || i == 14) {
							icount++;
							decodedVals = (String[])orignalRows.elementAt(icount);
							vals[3] = vals[3] + decodedVals[8];
						}
					}
					
					rows.add(vals);
					icount++;
					jcount++;
				}				
			}
		}

		// Trace: word 2 splits into Pathname length and size, word 4 into Data type and sort
		// sequence, word 5 is the write time, and word 6 gives both Julian dates. The loop stops
		// at jcount 10.
		if (_mode == 3) {
			int icount = 0;
			int jcount = 0;
			int npath = 0;
			for (int i=0; jcount<_binNames.length-2; i++) {
				String[] vals = new String[4];
				String[] decodedVals = (String[])orignalRows.elementAt(icount);
				boolean numeric = true;
				boolean julian = false;
				boolean doubleInteger = false;
				boolean date = false;
				vals[0] = Integer.toString(jcount);
				vals[1] = _binNames[jcount];
				vals[2] = decodedVals[1];
				if (i == 2) {
					doubleInteger = true;
				}
				else if (i == 4) {
					doubleInteger = true;
				}
				else if (i == 5) {
					date = true;
				}
				else if (i == 6) {
					julian = true;
				}
				else if (i == 7) {
					numeric = false;
				}
				// Shows each Julian day from halves 3 and 4 as a date only, with no time of day.
				if (julian) {
					int jul = Integer.valueOf(decodedVals[3]);
					HecTime hecTime = new HecTime();
					hecTime.setJulian(jul, 0, 0);
					vals[3] = "(" + decodedVals[3] + ")   " + hecTime.date(1);
					rows.add(vals);
					jcount++;
					vals = new String[4];
					vals[0] = Integer.toString(jcount);
					vals[1] = _binNames[jcount];
					vals[2] = decodedVals[1];
					vals[3] = decodedVals[4];
					jul = Integer.valueOf(vals[3]);
					hecTime.setJulian(jul, 0, 0);
					vals[3] = "(" + vals[3] + ")   " + hecTime.date(1);
				}
				else if (date) {
					long cdate = Long.valueOf(decodedVals[2]);
					long secs = cdate/1000;
					int millis = (int)(cdate - secs*1000);
					HecTime hecTime = new HecTime(0);
					hecTime.setSeconds((int)secs);
					vals[3] = "(" + decodedVals[2] + ")   " + hecTime.toString(1) + "." + dfmt3.format(millis);
				}
				else if (doubleInteger) {
					vals[3] = decodedVals[3];
					rows.add(vals);
					if (jcount == 2) {
						// The first half of word 2, the pathname length, sets how many words the
						// pathname below spans.
						npath = Integer.valueOf(decodedVals[3]);
					}
					jcount++;
					vals = new String[4];
					vals[0] = Integer.toString(jcount);
					vals[1] = _binNames[jcount];
					vals[2] = decodedVals[1];
					vals[3] = decodedVals[4];
				}
				else if (numeric) {
					vals[3] = decodedVals[2];
				}
				else {
					vals[3] = decodedVals[8];
					if (i == 6 || i == 9) {
						icount++;
						decodedVals = (String[])orignalRows.elementAt(icount);
						vals[3] = vals[3] + decodedVals[8];
					}
					vals[3] = vals[3].replace('~', ' ');
				}
				
				rows.add(vals);
				icount++;
				jcount++;
			}
			// now do pathname
			String[] vals = new String[4];
			String[] decodedVals = (String[])orignalRows.elementAt(icount);
			vals[0] = Integer.toString(jcount);
			vals[1] = _binNames[jcount];
			vals[2] = decodedVals[1];
			StringBuffer sb = new StringBuffer();
			// A length outside 1 to 399 reads no pathname words, so the Pathname row is left empty
			// rather than reading past the fetched words.
			if (npath > 0 && npath < 400) {
				int numb = (npath - 1)/8 + 1;
				for (int i=0; i<numb; i++) {
					decodedVals = (String[])orignalRows.elementAt(icount++);
					sb.append(decodedVals[8]);
				}
			}
			vals[3] = sb.toString().replace('~', ' ');
			rows.add(vals);
			setTitle(vals[3].trim());
//now do next bin
			jcount++;
			vals = new String[4];
			decodedVals = (String[])orignalRows.elementAt(icount);
			vals[0] = Integer.toString(jcount);
			vals[1] = _binNames[jcount];
			vals[2] = decodedVals[1];
			vals[3] = decodedVals[2];
			rows.add(vals);
			_nextString = vals[2];
		}
		
		return rows;
	}
	
	/**
	 * Jumps to the typed address. In mode 3 it then shows _nextString, so pressing Go repeatedly
	 * walks from one bin to the next.
	 */
	protected void goTo() {
		String s = _goTo.getText();
		go(s);
		if (_mode == 3) {
			_goTo.setText(_nextString);
		}
	}
	
	protected void previous() {
		System.out.println("***  I DONt WORK ****");
		if (_start != 0) return;
		_start -= _numberWords;
		if (_dataManager != null) { 
			if (_start < 1) _start = 1;
		}
		else if (_start < 1) {
			_start = 0;
		}
		Vector<?> rows = getDecodedInfo(_dataManager, _start, _numberWords);
		setRows(rows);
	}

	/**
	 * Reads the selected cell as an address. A cell that is not a whole number shows a message and
	 * opens nothing. Otherwise a separate raw-word frame opens at that address, leaving this one
	 * unchanged.
	 */
	protected void goToPopup() {
		String s = _table.getSelectedCellData().toString();
		_table.clearSelection();
		long address;
		try {
			address = Long.parseLong(s);
		}
		catch (Exception e) {
			 JOptionPane.showMessageDialog(null, "Invalid number provided");
			 return;
		}
		DebugExamineFile7 frame;
		frame = new DebugExamineFile7(_dataManager, address, 30);
		frame.setVisible(true);
	}
}
