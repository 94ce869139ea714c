/*
 * Searches the selected time series and paired data records for values that equal, exceed or fall
 * below a number, and then tabulates the records that match. searchDb first checks that every
 * selected pathname has a supported type. It then collects the value, tolerance and comparison
 * kind from SearchDialog, which is pre-filled from the previousSearch preferences, and wraps them
 * in a SearchDouble whose compareValue tests a single data value. Each record is read on its own
 * and kept once any of its values passes. The found references go to TabulateSearches, which
 * either lists them for selection or opens a highlighted data table for each one straight away.
 * The comparison kind travels as an integer code from 1 to 5 that is shared by all three inner
 * classes.
 */
package hec.dssgui;

import hec.dataTable.HecDataTableFrame;
import hec.gui.HelpDialog;
import hec.heclib.dss.HecDataManager;
import hec.heclib.util.HecDouble;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJRadioButton;

/**
* Search for a value in Paired or Time Series Data
*/
public class Search {
	/**
	 * Owning frame that supplies the selection, preferences, data reading, cursor control and the
	 * interactive flag, and serves as parent of the dialogs.
	 */
	protected ListSelection _listSelection;

	public Search(ListSelection listSelection) {
		_listSelection = listSelection;
	}

	/**
	 * Every early exit (unsupported type, cancel, invalid number) returns before any data is read.
	 * Each outcome is also printed to standard output, so non-interactive runs still report it.
	 */
	public void searchDb() {
		// make sure selected records are time series or paired data
		DataReferenceSet drs = _listSelection._selectionAndFilterPanel.getSelectedPathnames();
		for(int i=0; i<drs.size(); i++) {
			DataReference dataReference = drs.get(i);
			String path = dataReference.getPathname();
			int type = HecDataManager.pathnameDataType(path);				
			// Codes 100–199 are time series and 200–299 paired data, the same ranges
			// jButtonOk_actionPerformed uses. One unsupported record aborts the whole search, and
			// the cursor is reset before returning.
			if (!(type >= 100 && type < 300)) {
				_listSelection.setCursorDefault();
				String message = "Search Data Sets is currently implemented for time series and paired data only";
				System.out.println(message);
				if (_listSelection.isInteractive())
					JOptionPane.showMessageDialog(_listSelection, message, "Search Data Sets"
						, JOptionPane.WARNING_MESSAGE);
				return;
			}
		}
		
		// The previous value and tolerance come back from preferences so the dialog reopens with
		// the last entries.
		String previousSearch = _listSelection._preferences.get("previousSearch", "");
		HecDouble previousValue = new HecDouble(previousSearch);
		String previousSearchTol = _listSelection._preferences.get("previousSearchTol", "");
		HecDouble previousValueTol = new HecDouble(previousSearchTol);
		
		// get the value to search data for
		SearchDialog sd = new SearchDialog(_listSelection, previousValue, previousValueTol);
		// The dialog shows itself at the end of its constructor, and the result is read right
		// here, so OK or Cancel must already have been pressed.
		if (sd.isCanceled())
			return;
		HecDouble val = sd.getValue();
		if (!val.isDefined()) {
			String message = "Invalid number. ";
			System.out.println(message);
			if (_listSelection.isInteractive())
				JOptionPane.showMessageDialog(_listSelection, message, "Search"
					, JOptionPane.WARNING_MESSAGE);
			return;
		}
		int type = sd.getSearchType();
		// Only a valid value is stored, so an invalid entry leaves the earlier one in place for
		// the next search.
		_listSelection._preferences.put("previousSearch", val.toString());
		
		double tolerance;
		HecDouble tol = sd.getTolerance();
		// An explicit tolerance applies to every comparison type. Without one, Equal uses
		// val.getTolerances(val) and the other types compare with 0, and the stored tolerance is
		// cleared so the field comes back empty.
		if (tol.isDefined()) {
			tolerance = tol.value();
			_listSelection._preferences.put("previousSearchTol", tol.toString());
		}
		else {
			if (type == 1) {
				tolerance = val.getTolerances(val);			
			}
			else {
				tolerance = 0.0;
			}
			_listSelection._preferences.put("previousSearchTol", "");
		}
		
		SearchDouble value = new SearchDouble(val, type, tolerance);
		
		_listSelection.setCursorWait("Reading data");
		Vector<DataReference> foundData = new Vector<DataReference>();
		// for each selected record
		for(int n=0; n<drs.size(); n++) {
			// read data
			DataReference dataReference = drs.get(n);
			// Wrapping one reference in its own set means every container returned belongs to this
			// record. Index 0 of the result is scanned for time series containers and index 1 for
			// paired data containers.
			DataReferenceSet set = new DataReferenceSet();
			set.add(dataReference);
			Vector dataSets [] = _listSelection.readData(set, false);

			// look for data matching val
			if (dataSets[0] != null && dataSets[0].size() > 0) {
				for(int i=0; i<dataSets[0].size(); i++) {
					Object obj = dataSets[0].get(i);
					if (obj instanceof TimeSeriesContainer) {
						TimeSeriesContainer tsc = (TimeSeriesContainer) obj;
						_listSelection.setCursorWait("Examining " + tsc.fullName);
						// Missing values are removed before scanning so they are never tested
						// against the search value.
						tsc.removeAllMissing();
						for(int j=0; j<tsc.values.length; j++) {
							if (value.compareValue(tsc.values[j])) {
								foundData.add(dataReference);
								// Stops scanning this container at its first hit, because one
								// passing value is enough to report the record.
								break;
							}
						}
					}
				}
			}
			if (dataSets[1] != null && dataSets[1].size() >0) {
				for(int i=0; i<dataSets[1].size(); i++) {
					Object obj = dataSets[1].get(i);
					if (obj instanceof PairedDataContainer) {
						PairedDataContainer pdc = (PairedDataContainer) obj;
						_listSelection.setCursorWait("Examining " + pdc.fullName);
						boolean found = false;
						// X ordinates are checked first. Only if none matches are the y ordinates
						// scanned curve by curve, with the found flag breaking out of both loops.
						for(int j=0; j<pdc.xOrdinates.length; j++) {
							if (value.compareValue(pdc.xOrdinates[j])) {
								foundData.add(dataReference);
								found = true;
								break;
							}
						}
						if (!found) {
							for(int j=0; j<pdc.yOrdinates.length; j++) {
								for(int k=0; k<pdc.yOrdinates[j].length; k++) {
									if (value.compareValue(pdc.yOrdinates[j][k])) {
										foundData.add(dataReference);
										found = true;
										break;
									}
								}
								if (found)
									break;
							}
						}
					}			
				}			
			}

		}
		_listSelection.setCursorDefault();
				
		// show record names in dialog
		String sType;
		// Text for the comparison code, matching SearchDialog.getSearchType. Any code other than
		// 1–4 is described as less than or equal.
		if (type == 1) {
			sType = "containing the value ";
		}
		else if (type == 2) {
			sType = "with value(s) greater than ";
		}
		else if (type == 3) {
			sType = "with value(s) less than ";
		}
		else if (type == 4) {
			sType = "with value(s) greater than or equal to ";
		}
		else {
			sType = "with value(s) less than or equal to ";
		}
		if (foundData.size() > 0) {
			StringBuffer message = new StringBuffer();
			message.append(foundData.size() + " data sets found " + sType + value);
			// Up to four hits are listed in the message, and YES tabulates them directly because
			// TabulateSearches skips its table for four or fewer. With five or more, YES opens the
			// pathname table for choosing.
			if (foundData.size() < 5) {
				message.append("\n");
				for(int i=0; i<foundData.size(); i++) {
					DataReference dr = foundData.elementAt(i);
					message.append("\n" + dr.pathname());
				}
				message.append("\n\nTabulate data?");
			}
			else
				message.append("\nShow Pathnames?");
			System.out.println(message);
			if (_listSelection.isInteractive()) {
				int opt = JOptionPane.showConfirmDialog(_listSelection, message, "Found Values"
					, JOptionPane.YES_NO_OPTION);
				if (opt == JOptionPane.YES_OPTION) {
					// Constructed only for its side effects: it either shows itself or tabulates
					// at once.
					new TabulateSearches(_listSelection, type, sType, value, tolerance, foundData);
				}
			}
		}
		else {
			String message = "No data sets found " + sType + value;
			System.out.println(message);
			if (_listSelection.isInteractive())
				JOptionPane.showMessageDialog(_listSelection, message);
		}
	}
	
	/**
	* Get value from user
	*/
	class SearchDialog extends HelpDialog {
		protected RmaJDecimalField _valueFld;
		protected RmaJDecimalField _toleranceFld;
		protected RmaJRadioButton _equal;
		protected RmaJRadioButton _greaterThan;
		protected RmaJRadioButton _lessThan;
		protected RmaJRadioButton _equalGreaterTo;
		protected RmaJRadioButton _equalLessTo;
		/**
		 * Starts true, so the dialog counts as canceled unless the OK branch runs.
		 */
		protected boolean _canceled = true;

		/**
		 * Constructor.
		 *  @param parent The parent frame.
		 *  @param value Preexisting search value
		 *  @param tolerance Preexisting tolerance
		 */
		public SearchDialog(JFrame parent, HecDouble value, HecDouble tolerance) {
			// build must run before init, which writes into the fields build creates. setVisible
			// comes last because searchDb reads the results right after construction.
			super(parent, true);
			build();
			setHelpSetLabel("HEC-DSSVue - Help");
			setHelpSetName("HEC-DSSVue");
			buildHelpSet("ListSelection.HelpOverviewMenu", "searchForValueHelp");
			init(value, tolerance);
			setVisible(true);
		}
	
		/**********
		* initialize controls
		*/
		protected void init(HecDouble value, HecDouble tolerance) {
			_valueFld.setText(value.toString());
			_toleranceFld.setText(tolerance.toString());
		}

		public boolean isCanceled() {
			return _canceled;
		}
		
		public HecDouble getValue() {
			// Returns null when canceled; searchDb checks isCanceled first, so it never receives
			// that.
			if (_canceled)
				return null;
			return _valueFld.getHecDouble();
		}

		public HecDouble getTolerance() {
			// Not gated by _canceled; searchDb treats an undefined result as no tolerance given.
			return _toleranceFld.getHecDouble();
		}

		public int getSearchType() {
			// Codes are 1 equal, 2 greater than, 3 less than, 4 greater or equal, 5 less or equal.
			// The ButtonGroup allows one selected button, and Equal starts selected.
			if (_equal.isSelected())
				return 1;
			if (_greaterThan.isSelected())
				return 2;
			if (_lessThan.isSelected())
				return 3;
			if (_equalGreaterTo.isSelected())
				return 4;
			return 5;
		}

		/**
		* build controls
		*/
		protected void build() {
			// Row 0 holds a panel with the value and tolerance fields and fillers, rows 1–5 the
			// comparison buttons, and row 6 the OK/Cancel panel.
			setTitle("Enter Value to Search for");
			getContentPane().setLayout (new GridBagLayout());
			
			// value panel
			JPanel panel = new JPanel(new GridBagLayout());
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx=0;
			gbc.gridy=0;
			gbc.weightx=1.;
			gbc.weighty=0.;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = RmaInsets.insets(8, 10,  5, 5);
			getContentPane().add (panel, gbc);

			// value label
			JLabel label = new JLabel("Search for: ");
			gbc = new GridBagConstraints();
			gbc.gridx=0;
			gbc.gridy=0;
			gbc.weightx=0.;
			gbc.weighty=0.;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = RmaInsets.insets(10, 5,  0, 0);
			panel.add (label, gbc);

			// value field
			_valueFld = new RmaJDecimalField();
			_valueFld.setColumns(10);
			label.setLabelFor(_valueFld);
			gbc = new GridBagConstraints();
			gbc.gridx=1;
			gbc.gridy=0;
			gbc.weightx=1.;
			gbc.weighty=0.;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = RmaInsets.insets(5, 2,  0, 0);
			panel.add (_valueFld, gbc);

			// filler
			label = new JLabel (" ");
			gbc = new GridBagConstraints();
			gbc.gridx=2;
			gbc.gridy=0;
			gbc.weightx=1.;
			gbc.weighty=0.;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			panel.add (label, gbc);

			// tolerance label
			label = new JLabel("Within + - : ");
			gbc = new GridBagConstraints();
			gbc.gridx=3;
			gbc.gridy=0;
			gbc.weightx=0.;
			gbc.weighty=0.;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = RmaInsets.insets(10, 5,  0, 0);
			panel.add (label, gbc);

			// tolerance field
			_toleranceFld = new RmaJDecimalField();
			_toleranceFld.setColumns(8);
			label.setLabelFor(_toleranceFld);
			gbc = new GridBagConstraints();
			gbc.gridx=4;
			gbc.gridy=0;
			gbc.weightx=1.;
			gbc.weighty=0.;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = RmaInsets.insets(5, 2,  0, 0);
			panel.add (_toleranceFld, gbc);

            label = new JLabel ("  ");
            gbc = new GridBagConstraints();
            gbc.gridx=5;
            gbc.gridy=0;
            gbc.weightx=1.;
            gbc.weighty=0.;
            gbc.insets = RmaInsets.insets(5, 2,  0, 5);
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            panel.add (label, gbc);

			// radio buttons
			_equal = new RmaJRadioButton(" Equal");
			gbc = new GridBagConstraints();
			gbc.gridx=0;
			gbc.gridy=1;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = RmaInsets.insets(10, 15,  0, 0);
			getContentPane().add (_equal, gbc);
	
			_greaterThan = new RmaJRadioButton(" Greater Than");
			gbc = new GridBagConstraints();
			gbc.gridx=0;
			gbc.gridy=2;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = RmaInsets.insets(5, 15,  0, 0);
			getContentPane().add (_greaterThan, gbc);
			
			_lessThan = new RmaJRadioButton(" Less Than");
			gbc = new GridBagConstraints();
			gbc.gridx=0;
			gbc.gridy=3;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = RmaInsets.insets(5, 15,  0, 0);
			getContentPane().add (_lessThan, gbc);
	
			_equalGreaterTo = new RmaJRadioButton(" Greater than or Equal to");
			gbc = new GridBagConstraints();
			gbc.gridx=0;
			gbc.gridy=4;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = RmaInsets.insets(5, 15,  0, 0);
			getContentPane().add (_equalGreaterTo, gbc);
			
			_equalLessTo = new RmaJRadioButton(" Less than or Equal to");
			gbc = new GridBagConstraints();
			gbc.gridx=0;
			gbc.gridy=5;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = RmaInsets.insets(5, 15,  0, 0);
			getContentPane().add (_equalLessTo, gbc);

			ButtonGroup bg = new ButtonGroup();
			bg.add(_equal);
			bg.add(_greaterThan);
			bg.add(_lessThan);
			bg.add(_equalGreaterTo);
			bg.add(_equalLessTo);
			_equal.setSelected(true);

			// OK and Cancel buttons
			ButtonCmdPanel cmdPanel = new ButtonCmdPanel(12);
			// gbc is still the instance last used for _equalLessTo, not a fresh one, so every
			// field the command panel needs is set again.
			gbc.gridx=0;
			gbc.gridy=6;
			gbc.weightx=1.;
			gbc.weighty=0.;
			gbc.anchor = GridBagConstraints.SOUTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = RmaInsets.insets(10, 10,  5, 5);
			getContentPane().add (cmdPanel, gbc); 
	
			cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() {
				public void buttonCmdActionPerformed(ActionEvent e) {
					// Both buttons only record the outcome and hide the dialog; any other command
					// ID is ignored.
					switch(e.getID()) {
						case 8: // OK
							_canceled = false;
							setVisible(false);
							break;
						case 4: // Cancel
							_canceled = true;
							setVisible(false);
							break;
						default:
							break;
					}
				}
			});
		}

		/**
		 *  Makes the dialog visible or disappear.
		 */
		@Override
		public void setVisible (boolean visible) {
			if (visible) {
				// Centers on the parent. For example, a parent at x=100 with width 800 and this
				// 320-wide dialog gives x = 100 + (800 − 320)/2 = 340.
				setSize (320,260);
				Rectangle bounds = getParent().getBounds();
				Rectangle abounds = getBounds();
				// A parent with zero width has no usable bounds, so the default location is kept.
				if (bounds.width > 0) {
					setLocation(bounds.x + (bounds.width - abounds.width)/2,
						bounds.y + (bounds.height - abounds.height)/2);
				}
			}
			super.setVisible(visible);
		}
	}

	class SearchDouble extends HecDouble {
		protected int type;
		protected double tol;
		public SearchDouble(HecDouble hecDouble, int itype, double dtol) {
			super(hecDouble);
			type = itype;
			tol = dtol;
		}
		/**
		 * Each code calls the HecDouble comparison named in its branch, passing the data value and
		 * the tolerance. Code 5 and any unknown code fall through to greaterThanEqual.
		 */
		public boolean compareValue(double val) {
			if (type == 1) {
				return equal(val, tol);
			}
			else if(type == 2) {
				return lessThan(val, tol);
			}
			else if(type == 3) {
				return greaterThan(val, tol);
			}
			else if(type == 4) {
				return lessThanEqual(val, tol);
			}
			return greaterThanEqual(val, tol);
		}
	}

	class TabulateSearches extends SelectRecords {
		Vector<DataReference> _foundData;
		Vector<String> paths = new Vector<String>();
		int compareType;
		HecDouble value;
		double tolerance;
		/**
		 * More than this many found paths shows the selection table; this many or fewer are
		 * tabulated without it.
		 */
		int minimum = 4;
		
		public TabulateSearches(JFrame parent, int type, String stype, HecDouble val, double tol
				, Vector<DataReference> foundData) {
			super(parent);
			compareType = type;
			value = val;
			tolerance = tol;
			setTitle("Tabulate Data Sets " + stype + val);
			// change OK button to Tabulate
			changeButtons();
			_foundData = foundData;

			// show pathnames
			for(int i=0; i<foundData.size(); i++) {
				// Nominal pathnames fill the table, and jButtonOk_actionPerformed matches rows
				// back to references by these same strings.
				String path = foundData.elementAt(i).getNominalPathname();
				paths.add(path);
			}
			String p[] = paths.toArray(new String [0]);
			// The table is populated before the visibility decision, because the automatic path
			// below reads its rows.
			populateTable(p);

			// if only four or fewer found, tabulate without showing them		
			if (paths.size() > minimum) {
				setVisible(true);
			}
			else {
				// do the same actions as if user selected OK
				for(int i=0; i<_dataNamesTable.getRowCount(); i++)
					_dataNamesTable.setCell("true", i, 0);
				jButtonOk_actionPerformed(null);
				dispose();
			}
		}
		
		/**
		* change OK button to Tabulate
		*/
		protected void changeButtons() {
			// cmdPanel comes from SelectRecords. OK is relabeled and Apply removed, leaving
			// Tabulate and the remaining buttons.
			JButton okButton = cmdPanel.getButton("OK");
			okButton.setText("Tabulate");
			JButton b = cmdPanel.getButton("Apply");
			cmdPanel.remove(b);
		}
		
		/**
		* user wants to tabulate found data
		*/
		@Override
		void jButtonOk_actionPerformed(ActionEvent event) {
			CombinedDataManager _dataManager = _listSelection.getDataManager();
			// tabulate each selected row
			for(int i=0; i<_dataNamesTable.getRowCount(); i++) {
				// Column 0 holds the selection state as text, so a row is taken only when it reads
				// exactly "true".
				String select = _dataNamesTable.getCell(i, 0).toString();
				if (select.equals("true")) {
					Vector data = new Vector();				
					// retrieve data; table rows are sorted, so match by pathname
					DataReference dr = _foundData.get(i);
					String rowPath = _dataNamesTable.getCell(i, 1).toString();
					for (DataReference candidate : _foundData) {
						if (rowPath.equals(candidate.getNominalPathname())) {
							dr = candidate;
							break;
						}
					}
					// The same type ranges as searchDb. An unsupported type shows a message and
					// returns, so later selected rows are not tabulated.
					int type = _dataManager.recordType(dr.pathname());
					if (type >= 100 && type < 200) {
						TimeSeriesContainer tsc = new TimeSeriesContainer();
						_dataManager.readData(dr, tsc);
						data.add(tsc);		
					}
					else if (type >= 200 && type < 300) {
						PairedDataContainer pdc = new PairedDataContainer();
						_dataManager.readData(dr, pdc);
						data.add(pdc);		
					}
					else {
						JOptionPane.showMessageDialog(_parent, "Cannot tabulate this data type");
						return;						
					}
					// show frame
					HecDataTableFrame table = new HecDataTableFrame(_parent);
					table.setData(data);
					// highlight values
					int rows[] = table.highlightValues(value, tolerance, compareType);
					// Cascades the frames so they don't stack exactly. Row 0 opens at 10,10 and
					// row 3 at 40,40, while row 60 would give 610 and is capped at 500.
					int loc = 10 * i + 10;
					if (loc > 500) loc = 500;
					table.setLocation(loc, loc);
					table.setVisible(true);
					// Called after the frame is visible, with the rows that highlightValues
					// marked.
					table.setShownNextOrdinate(rows);
				}
			}
		}
		
		/**
		 * Close the frame.
		 * @param event the action event.
		 */	
		@Override
		void jButtonCancel_actionPerformed(ActionEvent event) 
		{
			// Cancel only disposes; no data is read.
			dispose();
		}
	}
}
