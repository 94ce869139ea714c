/*
 * Provides a resizable frame that lists record names beside a checkbox column so the user can pick
 * records and act on them. build lays out the table, the Select All and Unselect All buttons and a
 * command panel. Its OK, Cancel and Apply events go to jButtonOk_actionPerformed,
 * jButtonCancel_actionPerformed and apply_action. populateTable fills the Record column.
 * Subclasses override the OK and Apply actions, which do nothing here, and read the checked rows
 * from column 0 as the string true.
 */
package hec.dssgui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaJFrame;
import rma.swing.RmaJTable;
import rma.swing.table.RmaTableModelInterface;

/**
 * A frame that allows selection of records
 * 
 */
public class SelectRecords extends RmaJFrame {
	// Instance Variables
	protected JFrame _parent=null;	
	/**
	 * Column 0 holds the Select checkbox values as strings and column 1 the record names, which
	 * cannot be edited.
	 */
	protected RmaJTable _dataNamesTable;
	protected JScrollPane _dataNamesPane;
	/**
	 * When true, cancelling asks a ListSelection parent to refresh its catalog; the constructor
	 * sets it false.
	 */
	protected boolean _refreshCatalog;
	protected ButtonCmdPanel cmdPanel;
	protected JPanel selectButtons;

	/**
	 * Constructor.
	 * @param parent the parent frame.
	 */
	public SelectRecords(JFrame parent) {
		_parent = parent;
		_refreshCatalog = false;
		// build creates the table and command panel, so a subclass can use them as soon as
		// super(parent) returns.
		build();		
	}
	
	/**
	 * Replaces the table contents with the given names, one per row in column 1; column 0 is not
	 * written here.
	 */
	protected void populateTable(String [] nameVector) {
		// clear the previous contents
		int count = _dataNamesTable.getRowCount();
		if (count > 0) {
			_dataNamesTable.removeAll();
			TableModel model = _dataNamesTable.getModel();
			if (model instanceof RmaTableModelInterface) {
				((RmaTableModelInterface)model).clearAll();
			}
		}

		// Sorting changes the caller's array, so row i follows the sorted order, not the order it
		// was passed in.
		Arrays.sort(nameVector);	
		for(int i=0; i<nameVector.length; i++) {
			_dataNamesTable.setCell(nameVector[i], i, 1);
		}
		_dataNamesTable.revalidate();
	}
	protected void build() {
		GridBagLayout gridBagLayout = new GridBagLayout();
		getContentPane().setLayout(gridBagLayout);
		setSize(600,400);
		setLocation();

		_dataNamesTable = new RmaJTable(SelectRecords.this,
				new String [] {"Select", "Record"});
		_dataNamesTable.setCheckBoxCellEditor(0);
		_dataNamesTable.setAddRemoveEnabled(false);
		// Only the checkbox column can be edited; record names stay read-only.
		_dataNamesTable.setColumnEnabled(false, 1);
		_dataNamesTable.setRowHeight(20);
		_dataNamesTable.setColumnWidths(new int[ ] {30,400});
		_dataNamesTable.setPopupMenuEnabled(false);
		_dataNamesTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		_dataNamesPane = new JScrollPane(_dataNamesTable);
			
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.BOTH;
		((GridBagLayout) getContentPane().getLayout()).setConstraints(_dataNamesPane, gbc);
		getContentPane().add(_dataNamesPane); 	
			
		// Select All / Unselect All buttons
		JButton selectAll = new JButton( "Select All" );
		selectAll.addActionListener( new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					selectAll();
				}
			}
		);
		selectButtons = new JPanel();
		selectButtons.setLayout( new GridLayout( 1, 2));
		selectButtons.add( selectAll );
	
		JButton unselectAll = new JButton( "Unselect All" );
		unselectAll.addActionListener( new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					unselectAll();
				}
			}
		);
		selectButtons.add( unselectAll );
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = GridBagConstraints.RELATIVE;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(2,2,2,2);
		((GridBagLayout) getContentPane().getLayout()).setConstraints(selectButtons, gbc);
		getContentPane().add( selectButtons );

		// button panel: Apply, OK and Cancel
		cmdPanel = new ButtonCmdPanel(14);
		cmdPanel.setApplyAlwaysOn(true);
		gbc = new GridBagConstraints();
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2,2,2,2);
		((GridBagLayout) getContentPane().getLayout()).setConstraints(cmdPanel, gbc);
		getContentPane().add(cmdPanel);
	
		cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() { 
			public void buttonCmdActionPerformed(ActionEvent event) {
				// Event ids 8, 4 and 2 are routed to the overridable OK, Cancel and Apply actions;
				// any other id is ignored.
				switch (event.getID()) {
					case 8: // OK
						jButtonOk_actionPerformed(event);
						break;
					case 4: // Cancel
						jButtonCancel_actionPerformed(event);
						break;
					case 2: // Apply
						apply_action();
						break;
					default:
						break;
				}
			}
		});
	}

	/**
	 * Selects all rows in the table.
	 */
	public void selectAll() {
		// Writes the string true, the same form that subclasses test for in column 0.
		for(int i=0; i<_dataNamesTable.getRowCount(); i++)
			_dataNamesTable.setValueAt("true", i, 0);
	}
	
	/**
	 * Unselects all rows in the table.
	 */
	public void unselectAll() {
		for(int i=0; i<_dataNamesTable.getRowCount(); i++)
			_dataNamesTable.setValueAt("false", i, 0);
	}
	
	/**
	 * OK action. Does nothing in base class.
	 * @param event the action event.
	 */	
	void jButtonOk_actionPerformed(ActionEvent event) {
		
	}

	/**
	 * Close the frame.
	 * @param event the action event.
	 */	
	void jButtonCancel_actionPerformed(ActionEvent event) {
		// Refreshes only when _refreshCatalog is set and the parent is a ListSelection; the frame
		// is disposed either way.
		if (_refreshCatalog && _parent instanceof ListSelection) {
			((ListSelection)_parent).refreshCatalog();
		}
		dispose();
	}
	
	/**
	 * Apply option. Does nothing in base class.
	 * @return false since not implemented
	 */	
	protected boolean apply_action() {
		return false;
	} 
}
