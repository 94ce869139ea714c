/*
 * Builds a Swing panel for looking up values in a two-column rating table. A combo box lists the
 * rating files; choosing one loads a RatingTable from it and shows its column names. The Lookup
 * button, Enter in either value field and the reverse-lookup checkbox all lead to doLookup.
 * doLookup reads whichever field is editable, interpolates through the table, and writes a
 * two-decimal result into the other field. initAndShowGUI puts the panel in its own frame and
 * keeps that frame, so callers can show it again later.
 */
package hec.cwmsVue.plugins.ratings;

import hec.appInterface.FileOpener;
import hec.io.Identifier;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FilenameFilter;
import java.text.DecimalFormat;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataListener;

/**
 * Column 0 holds labels, column 1 holds fields and column 2 holds red messages. Rows run from
 * location (0) down to the lookup controls (4).
 */
public class RatingPanel extends JPanel {
	
	
	
	// Different types of lookups which can be performed
	enum LookupType {Lookup, ReverseLookup};
		
	// This class is created so that the listbox in the combo box
	// will not have the .txt extension. It also makes it possible
	// to retrieve the identifier from the selected object.
	private class StripExtension {
		
		Identifier _id;
		
		StripExtension(Identifier id) {
			_id = id;
		}
		
		public String toString() {
			// Cuts the name at its first dot, so "Folsom.Stage.txt" shows as "Folsom". A name with
			// no dot makes indexOf return -1, and substring throws.
			return _id.getName().substring(0, _id.getName().indexOf("."));
		}
		
		public Identifier getId() {
			return _id;
		}
	}
	
	private JComboBox _locationList;
	private LocationModel _locationModel;
	private JTextField _depField;
	private JTextField _indepField;
	private JLabel _depFieldMsg;
	private JLabel _indepFieldMsg;
	private JLabel _depLabel;
	private JLabel _indepLabel;
	private String _ratingsDir;
	private RatingTable _ratingTable;
	private JTextField _headerField;
	private JCheckBox _rLookupCheckBox;
	/**
	 * Set by initAndShowGUI; RatingViewer calls setVisible on it to reopen the window.
	 */
	private JFrame _parentFrame;
	
	// Model for the combo box.
	private class LocationModel implements ComboBoxModel {
		
		TreeSet<StripExtension> _ss;
		StripExtension[] _ssArray;
		StripExtension _selectedItem;
		
		LocationModel(Identifier[] idArray) {
			
			// Orders entries by their full file name, not the shortened label. The set also drops
			// entries whose names compare equal.
			_ss = new TreeSet<StripExtension>(new Comparator<StripExtension>() {
		        @Override
		        public int compare(StripExtension o1, StripExtension o2) {
		            return o1.getId().getName().compareTo(o2.getId().getName());
		        }
		    });
			
			for (Identifier id : idArray) {
				_ss.add(new StripExtension(id));
			}
			
			// The sorted order is copied into an array once, so getElementAt can index by
			// position; the model never changes after construction.
			_ssArray = new StripExtension[_ss.size()];
			_ssArray = _ss.toArray(_ssArray);
			
		}
		
		public int getSize() {
			if (_ss == null)
				return 0;
			return _ss.size();
		}

		public Object getElementAt(int index) {
			return _ssArray[index];
		}

		/**
		 * No listeners are kept, because the contents are fixed once the model is built.
		 */
		public void addListDataListener(ListDataListener l) {
		}

		public void removeListDataListener(ListDataListener l) {
		}

		public void setSelectedItem(Object anItem) {
			// Any item that is not a StripExtension throws ClassCastException here.
			_selectedItem = (StripExtension)anItem;
			
		}

		public Object getSelectedItem() {
			return _selectedItem;
		}
		
	}
	
	// The interface lacks discovery mechanisms for DSS
	// so this dropdown is used to select a location. When
	// the location changes, the ratings file for that location
	// is loaded.
	RatingPanel(FileOpener fp, String dir) throws RatingsException {
		
		// Only files matching "*.txt" are offered. An empty listing stops construction before any
		// widget exists.
		List fList = fp.getFileList(dir, "*.txt");
		
		if (fList.size() == 0) {
			throw new RatingsException("Rating Files Not Found");
		}
		
		build((Identifier[])(fList.toArray(new Identifier[fList.size()])));
		
		
	}
	
	// Checks a local ratings directory; the panel is not built here.
	RatingPanel(String ratingsDir) throws RatingsException {
		
		_ratingsDir = ratingsDir;
		File fl = new File(ratingsDir);
					
		String [] fList = fl.list(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.endsWith(".txt");
			}
		});
				
		if (fList.length == 0) {
			throw new RatingsException("Rating Files Not Found");
		}
	}
	
	private void build(Identifier[] fList) {
		
		_locationList = new JComboBox(new LocationModel(fList));
		_locationList.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				
				// Runs each time the combo box selection changes. It builds a new table from the
				// chosen file, read through the server when the identifier carries no file, and
				// fills in the header and column labels. Both value fields are cleared because
				// they belong to the previous table.
				_ratingTable = new RatingTable(((StripExtension)_locationList.getSelectedItem()).getId());
				_headerField.setText(_ratingTable.getHeader());
				_depLabel.setText(_ratingTable.getDepName());
				_indepLabel.setText(_ratingTable.getInDepName());
				_depField.setText("");
				_indepField.setText("");
				
			}
		});

		_depField = new JTextField();
		_indepField = new JTextField();
		_headerField = new JTextField();
		_depFieldMsg = new JLabel();
		_depFieldMsg.setForeground(Color.RED);
		
		_indepFieldMsg = new JLabel();
		_indepFieldMsg.setForeground(Color.RED);
		
		// Forward lookup is the starting mode, so only the dep field accepts input. The checkbox
		// listener swaps which field is editable.
		_depField.setEditable(true);
		_indepField.setEditable(false);
		
		setLayout(new GridBagLayout());
		
		GridBagConstraints gc = new GridBagConstraints();
		
		JLabel locationLabel = new JLabel("Location");
		gc.gridx = 0;
		gc.gridy = 0;
		gc.insets = new Insets(5, 5, 5, 5);
		add(locationLabel);
		
		gc = new GridBagConstraints();
		gc.insets = new Insets(5, 5, 5, 5);
		gc.gridx = 1;
		gc.gridy = 0;
		gc.fill = GridBagConstraints.HORIZONTAL;
		
		add(_locationList, gc);
		
		JLabel headerLabel = new JLabel("Rating Type");
		gc = new GridBagConstraints();
		gc.insets = new Insets(5, 5, 5, 5);
		gc.gridx = 0;
		gc.gridy = 1;
		add (headerLabel, gc);
		
		gc = new GridBagConstraints();
		gc.insets = new Insets(5, 5, 5, 5);
		gc.gridx = 1;
		gc.gridy = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		
		add(_headerField, gc);
		_headerField.setEditable(false);
		
		_depLabel = new JLabel("Dep");
		gc = new GridBagConstraints();
		gc.insets = new Insets(5, 5, 5, 5);
		gc.gridx = 0;
		gc.gridy = 2;
		add(_depLabel, gc);
		
		gc = new GridBagConstraints();
		gc.insets = new Insets(5, 5, 5, 5);
		gc.gridx = 1;
		gc.gridy = 2;
		gc.fill = GridBagConstraints.HORIZONTAL;
		add(_depField, gc);
		
		gc = new GridBagConstraints();
		gc.gridx = 2;
		gc.gridy = 2;
		gc.fill = GridBagConstraints.HORIZONTAL;
		add(_depFieldMsg, gc);
		
		_indepLabel = new JLabel("Indep");
		gc = new GridBagConstraints();
		gc.insets = new Insets(5, 5, 5, 5);
		gc.gridx = 0;
		gc.gridy = 3;
		add(_indepLabel, gc);
		
		gc = new GridBagConstraints();
		gc.insets = new Insets(5, 5, 5, 5);
		gc.gridx = 1;
		gc.gridy = 3;
		gc.fill = GridBagConstraints.HORIZONTAL;
		add(_indepField, gc);
		
		gc = new GridBagConstraints();
		gc.gridx = 2;
		gc.gridy = 3;
		gc.fill = GridBagConstraints.HORIZONTAL;
		add(_indepFieldMsg, gc);
		
		JButton lookupButton = new JButton("Lookup");
		gc = new GridBagConstraints();
		gc.insets = new Insets(5, 5, 5, 5);
		gc.gridx = 1;
		gc.gridy = 4;
		
		add(lookupButton, gc);
		
		_rLookupCheckBox = new JCheckBox("Reverse Lookup");
		gc = new GridBagConstraints();
		gc.insets = new Insets(5, 5, 5, 5);
		gc.gridx = 2;
		gc.gridy = 4;
		
		add(_rLookupCheckBox, gc);
		

		
		lookupButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				
				doLookup();
				
			}
		});
		

		_depField.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				doLookup();
				
			}
		});
		
		
		_indepField.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				doLookup();
				
			}
		});
		
		_rLookupCheckBox.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				
				// Switching direction clears both fields, so a result from the other direction is
				// never mistaken for input.
				_depField.setText("");
				_indepField.setText("");
				
				if (_rLookupCheckBox.isSelected()) {
					_depField.setEditable(false);
					_indepField.setEditable(true);
				} else {
					_depField.setEditable(true);
					_indepField.setEditable(false);
				}
				
				
			}
		});
		
		
	}
	
	private void doLookup() {
		
		Double dep = null;
		Double inDep = null;
		LookupType lt;
		
		if (_rLookupCheckBox.isSelected())
			lt = LookupType.ReverseLookup;
		else
			lt = LookupType.Lookup;
				
		// Messages are cleared first, so an old "Invalid input" or "Undefined" message does not
		// outlive a later lookup.
		_depFieldMsg.setText("");
		_indepFieldMsg.setText("");
		
		// No location has been selected yet
		if (_ratingTable == null)
			return;
	
		if (lt == LookupType.Lookup) {
			
			try {
				// Blank or non-numeric text fails Double.valueOf. The panel then shows "Invalid
				// input" beside the field and blanks the result field.
				if (_depField.getText() != null)
					dep = Double.valueOf(_depField.getText());
			} catch (NumberFormatException e) {
				_indepField.setText("");
				_depFieldMsg.setText("Invalid input");
				return;
			}
			
			// Beyond the table's key range this gives NaN, shown as "Undefined".
			inDep = _ratingTable.lookup(dep);
						
			if (inDep == null || inDep.isNaN()) {
				_indepField.setText("");
				_indepFieldMsg.setText("Undefined");
				return;
			}
			
			// "#.##" rounds to at most two decimals and drops trailing zeros: 12.3456 shows as
			// "12.35" and 5.0 as "5".
			String inDepField = new DecimalFormat("#.##").format(inDep);
			_indepField.setText(inDepField);
		} else { // Reverse Lookup
			try {
				if (_indepField.getText() != null)
					inDep = Double.valueOf(_indepField.getText());
			} catch (NumberFormatException e) {
				_depField.setText("");
				_indepFieldMsg.setText("Invalid input");
				return;
			}
			
			dep = _ratingTable.reverseLookup(inDep);
			
			if (dep == null || dep.isNaN()) {
				_depField.setText("");
				_depFieldMsg.setText("Undefined");
				return;
			}
			
			String depField = new DecimalFormat("#.##").format(dep);
			_depField.setText(depField);
		}
		
		
	}
	
	public void setParentFrame(JFrame fr) {
		_parentFrame = fr;
	}
	
	public JFrame getParentFrame() {
		return _parentFrame;
	}
	
	
	public static void initAndShowGUI( RatingPanel rp) {
		// JFrame hides on close by default, so the frame, and the panel inside it, can be shown
		// again instead of rebuilt.
		JFrame fr = new JFrame("Rating Lookup");
		rp.setParentFrame(fr);
		fr.setTitle("Ratings Lookup");
		fr.setSize(500,300);
		fr.add(rp);
		fr.setVisible(true);
		
	}
	
	
	// main for testing
	public static void main(String[] args) {
		
		// args[0] is a local directory path, used with the constructor that only checks for .txt
		// files there.
		final String dir = args[0];
		
		// The panel is created and shown on the event dispatch thread.
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				try {
					initAndShowGUI(new RatingPanel(dir));
				} catch (RatingsException e) {
					System.out.println("Could not launch ratings lookup: " + e.getMessage());
					return;

				}
				
			}
		});
	
	}

}
