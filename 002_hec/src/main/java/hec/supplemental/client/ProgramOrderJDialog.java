/*
 * A dialog for viewing and editing the ordered list of supplemental programs held by the client's
 * "supplemental" child workspace. Each table row holds a ProgramOrderItem in the Programs column
 * and a chosen input, written as "position name", in the Default Input column. Menu actions
 * insert, append or remove rows, and then call reorderModels, setComponentState, setInputList and
 * setInputModels in that order, which renumbers the items and rebuilds the input choices. Edits
 * only mark the dialog modified. saveForm checks the inputs, writes each item's input number and
 * sends the whole list to the workspace over RMI, then clears the modified flag.
 */
package hec.supplemental.client;

import hec.client.ClientApp;
import hec.client.ClientWorkspace;
import hec.io.Identifier;
import hec.model.Manager;
import hec.model.ModelConstants;
import hec.gui.NameDialog;
import hec.supplemental.SupplementalRmiWorkspace;
import hec.supplemental.model.ProgramOrderItem;
import hec.supplemental.model.SupplementalProgramAlt;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.rmi.RemoteException;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.swing.event.ReflectMultiListener;
import rma.swing.table.RmaTableModel;
import rma.util.RMAIO;

/** 
 * Control for manipulating/displaying the Supplemental Program list for a given SupplementalRmiWorkspace
 */
public class ProgramOrderJDialog extends RmaJDialog implements ModelConstants{
	/**
	 * Column 1 holds the ProgramOrderItem itself, and every lookup of a row's program reads this
	 * column.
	 */
	private static final int DATA_COLUMN = 1;
	/**
	 * Column 2 holds the input as text such as "2 Control" (position, then name), picked from
	 * _inputList; saveForm turns it back into an input model number.
	 */
	private static final int INPUT_COLUMN = 2;
	/**
	 * Empty choice meaning the program has no input; it is the last entry in the choice list and
	 * maps to input number -1.
	 */
	private static final String NO_INPUT = "";

	RmaJTable modelOrder;
	JCheckBoxMenuItem debugMenuItem;

	JMenuItem saveMenuItem,appendMenuItem,insertMenuItem,deleteMenuItem,newAltMenuItem,editAltMenuItem;
	JMenu altSubMenu;
	

	DefineSupplementalModelDialog _defineDialog;

	DeleteSupplementProgramDialog _deleteDialog;
	/**
	 * The combo editor of the input column shares this vector, so rebuilding it in setInputList
	 * changes the offered choices without touching the editor.
	 */
	Vector _inputList = new Vector();

	/**
	 * fillForm replaces its contents and defineModel appends to it; saveForm sends the table rows,
	 * not this vector.
	 */
	Vector _models = new Vector();

	/**
	 * Builds the table, its listeners and the menus; the table stays empty until fillForm is
	 * called.
	 */
	public ProgramOrderJDialog(Frame parent, boolean modal) {
		super(parent, modal);
		 // The window listener below handles closing, so the dialog hides only once unsaved
		 // changes are resolved.
		 setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		 setTitle("Program Sequence");
		 getContentPane().setLayout(new GridBagLayout());
		 setSize(300,300);
		 setLocation();

		String[] headers = {" ", "Programs", "Default Input"};
		modelOrder = new RmaJTable(this, headers) {
           public String getToolTipText(MouseEvent e) {
              // With Debug checked, hovering over the Programs column shows the item's paramString
              // instead of the usual tooltip.
              if (debugMenuItem.isSelected()) {
                 int col = modelOrder.columnAtPoint(e.getPoint());
                 if (col == DATA_COLUMN) {
                    int row = modelOrder.rowAtPoint(e.getPoint());
                    ProgramOrderItem poi = (ProgramOrderItem)modelOrder.getValueAt(row, col);
                    if (poi != null) return poi.paramString();
                 }
              } 
              return super.getToolTipText(e);
           }
       };
		// Picking an input from the combo marks the dialog modified, which also enables Save.
		this.modelOrder.setComboBoxEditor(INPUT_COLUMN, _inputList).addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setModified(true);
			}
		});

		this.addWindowListener(
			new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent e) {
					if (isModified()) {
						int opt = JOptionPane.showConfirmDialog(
							ProgramOrderJDialog.this,
							"Changing the Program Order once it has been set can effect existing setup.  Save Changes?",
							"Confirm Close",
							JOptionPane.YES_NO_CANCEL_OPTION);
						// Cancel, or dismissing the prompt, matches neither case, so the dialog
						// stays open with its changes.
						switch (opt) {
							case JOptionPane.YES_OPTION :
								// Passes false because the prompt above already warned about
								// changing the order. The dialog is hidden only once the
								// changes have been saved.
								if (saveForm(false)) {
									ProgramOrderJDialog.this.setVisible(false);
								}
								break;
							case JOptionPane.NO_OPTION :
								ProgramOrderJDialog.this.setVisible(false);
								break;
						}

					} else {
						ProgramOrderJDialog.this.setVisible(false);
					}
				}
			});

		// Programs change only through the menus, which keep indexes and inputs in step.
		this.modelOrder.setColumnEnabled(false, DATA_COLUMN);

		this.modelOrder.setHorizontalAlignment(JTextField.LEFT, DATA_COLUMN);
		this.modelOrder.setHorizontalAlignment(JTextField.LEFT, INPUT_COLUMN);
		this.modelOrder.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.modelOrder.setAutoRowHeaders(true, DATA_COLUMN);
		this.modelOrder.setColumnWidth(0, -1);
		this.modelOrder.setTabToEditCell(true);
		this.modelOrder.setPopupMenuEnabled(false);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.NORTHWEST;

		gbc.insets = RmaInsets.insets(5, 5, 5, 5);
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;

		modelOrder.setCellSelectionEnabled(false);
		modelOrder.setColumnSelectionAllowed(false);
		modelOrder.setRowSelectionAllowed(true);

		getContentPane().add(modelOrder.getScrollPane(), gbc);

		// The Program Order table triggers an action when the selection changes.
		// This works if items are added, deleted and swapped using the menus.
		// When the contents are changed by editing the table's cells the listener is not called.

		this.modelOrder.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent lse) {
				// Adjusting events are skipped so the menus update once per finished selection
				// change.
				if (lse.getValueIsAdjusting()) { return; }
				setComponentState();

				int row = ProgramOrderJDialog.this.modelOrder.getSelectedRow();
				if (row < 0) { return; }
				
				boolean enabled = true;
				ProgramOrderItem poi = (ProgramOrderItem)ProgramOrderJDialog.this.modelOrder.getCell(row,DATA_COLUMN);
				if ( poi == null)
					enabled = false;
				ProgramOrderJDialog.this.deleteMenuItem.setEnabled(enabled);
				ProgramOrderJDialog.this.appendMenuItem.setEnabled(enabled);
				// Enable Alternatives menu only for non-standard models
				ProgramOrderJDialog.this.altSubMenu.setEnabled(poi != null && !poi.isStandardModel() );

			}
		});


		// init reflection listener
		ReflectMultiListener _listener = new ReflectMultiListener();
		JMenuBar mb = new JMenuBar();

		// initialize the programs menu
		
		JMenu menu;
		JMenuItem menuItem;
		
		menu = new JMenu("Programs");
		menu.setMnemonic('p');

		menuItem = new JMenuItem("Define", 'd');
		// The string matches a method declared below, so renaming that method means changing this
		// string too.
		menuItem.addActionListener(_listener.add(this, menuItem, "defineModel"));
		menu.add(menuItem);

		menuItem = new JMenuItem("Delete", 'e');
		menuItem.addActionListener(_listener.add(this, menuItem, "deleteModel"));
		menu.add(menuItem);
		
		saveMenuItem = new JMenuItem("Save", 's');
		// Save starts disabled; setModified turns it on and off together with the modified flag.
		saveMenuItem.setEnabled(false);
		saveMenuItem.addActionListener(_listener.add(this, saveMenuItem, "saveForm"));
		menu.add(saveMenuItem);
		menu.addSeparator();
		menuItem = new JMenuItem("Close", 'c');
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (isModified()) {
					int opt =JOptionPane.showConfirmDialog(
										ProgramOrderJDialog.this,
										"Save Changes?",
										"Confirm close", 
										JOptionPane.YES_NO_CANCEL_OPTION);
					// Unlike window closing, this path asks for confirmation a second time. If the
					// user declines there, saveForm returns true without saving, and the
					// isModified check keeps the dialog open.
					switch(opt){
						case JOptionPane.YES_OPTION:
							// Passes true, so the user is asked to confirm a second time. The
							// dialog is hidden only once the changes have been saved.
							if (saveForm(true) && !isModified()) {
								ProgramOrderJDialog.this.setVisible(false);
							}
							break;
						case JOptionPane.NO_OPTION:
							ProgramOrderJDialog.this.setVisible(false);
							break;
					}
				}else{
					ProgramOrderJDialog.this.setVisible(false);
				}
			}
		});
		menu.add(menuItem);

		mb.add(menu);

		menu = new JMenu("Edit");
		menu.setMnemonic('E');

		insertMenuItem = new JMenuItem("Insert Before", KeyEvent.VK_I);
		insertMenuItem.addActionListener(_listener.add(this, insertMenuItem, "insertModel"));
		menu.add(insertMenuItem);

		appendMenuItem = new JMenuItem("Insert After", KeyEvent.VK_A);
		// Insert After needs a selected program, so it stays disabled until the selection listener
		// enables it.
		appendMenuItem.setEnabled(false);
		appendMenuItem.addActionListener(_listener.add(this,appendMenuItem,"appendModel"));
		menu.add(appendMenuItem);
		menu.addSeparator();
		deleteMenuItem = new JMenuItem("Remove Program", KeyEvent.VK_R);
		deleteMenuItem.setEnabled(false);
		deleteMenuItem.addActionListener(_listener.add(this,deleteMenuItem, "removeModelFromList"));
		
		menu.add(deleteMenuItem);
		altSubMenu = new JMenu("Alternative");
		altSubMenu.setMnemonic('A'); 
		altSubMenu.setEnabled(false);
		
		menu.add(altSubMenu);

		newAltMenuItem = new JMenuItem("New", KeyEvent.VK_N);
		newAltMenuItem.addActionListener(_listener.add(this, newAltMenuItem , "newAlternative"));
		altSubMenu.add(newAltMenuItem);

		editAltMenuItem = new JMenuItem("Edit", KeyEvent.VK_E);
		editAltMenuItem.addActionListener(_listener.add(this, editAltMenuItem , "editAlternatives"));
		altSubMenu.add(editAltMenuItem);

		mb.add(menu);

		debugMenuItem = new JCheckBoxMenuItem("Debug");
		// Hidden from the menu; the table's tooltip override reads its checked state.
		debugMenuItem.setVisible(false);
		debugMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, ActionEvent.CTRL_MASK,false));
		altSubMenu.add(debugMenuItem);

		setJMenuBar(mb);
	}

	/**
	 * Define
	 */
	public void defineModel() {
		// Created once and reused on later calls.
		if (_defineDialog == null) {
			_defineDialog = new DefineSupplementalModelDialog(this, true);
		}
		// The current programs from the table, handed to the define dialog through setModels.
		Vector v = new Vector();
		int rows = modelOrder.getNumRows();
		for (int i = 0; i < rows; i++) {
			v.addElement(modelOrder.getCell(i, DATA_COLUMN));
		}
		_defineDialog.setModels(v);
		_defineDialog.setVisible(true);
		repaint();
		// The dialog is modal, so this check runs after the user closes it.
		if (_defineDialog.isCanceled()) return;

		ProgramOrderItem moi = _defineDialog.getModel();
		if (moi == null) return;
		ClientApp.app();
		
		//TODO possible null pointer from ClientApp.Workspace()
		SupplementalRmiWorkspace smWksp = (SupplementalRmiWorkspace)ClientApp.Workspace().getChildWorkspace("supplemental");
		if (smWksp == null) return;
		try {
			// The new item gets the workspace's next index for this application type; if that RMI
			// call fails, nothing is added.
			moi.setIndex(smWksp.getNextModelIndex(ClientApp.app().getAppType()));
		} catch (RemoteException re) {
			System.out.println("defineModel: RMI Error getting next model index from RmiWorkspace " + re);
			return;
		}
		// Only _models receives the new item; the table rows and inputs are left unchanged.
		_models.add(moi);
	}
	/**
	* Add a model after the currently selected model.
	*/

	public void appendModel() {
		int row = modelOrder.getSelectedRow();
		// Insert After needs a selection and does nothing without one, unlike insertModel.
		if( row < 0) return;
		
		ProgramOrderItem moi = getUserSelectedModel();
		if (moi == null) return;
		// The row holds the blank marker, the program and no input, one per column.
		Vector v = new Vector(2);
		v.addElement(NO_INPUT);
		v.addElement(moi);
		v.addElement(NO_INPUT);
		((RmaTableModel)modelOrder.getModel()).insertRow(row+1, v);
		// The order of the following calls matters. reorderModels renumbers the indexes and remaps
		// the inputs, setInputList blanks the input column and rebuilds the choices, and
		// setInputModels refills the column from the remapped numbers.
		setModified(true);
		reorderModels();
		setComponentState();
		setInputList();
		setInputModels();
	}
	
	/**
	* insert a model into the currently selected model position
	*/
	public void insertModel() {
		int row = modelOrder.getSelectedRow();
		// With no selection, the program goes to the top of the list.
		if( row < 0) row = 0;

		ProgramOrderItem moi = getUserSelectedModel();
		if (moi == null) return;
		Vector v = new Vector(3);
		v.addElement(NO_INPUT);
		v.addElement(moi);
		v.addElement(NO_INPUT);
		((RmaTableModel)modelOrder.getModel()).insertRow(row, v);
		// Same follow-up sequence as appendModel.
		setModified(true);
		reorderModels();
		setComponentState();
		setInputList();
		setInputModels();
	}
	/**
	 * Lets the user pick a program; a program already in the list is copied with a new index
	 */
	protected ProgramOrderItem getUserSelectedModel() {
		SelectSupplementalModelDialog selectDialog = new SelectSupplementalModelDialog(this, true);
		// now fill the model list with the available models
		ClientApp.app();
		SupplementalRmiWorkspace smWksp = (SupplementalRmiWorkspace)ClientApp.Workspace().getChildWorkspace("supplemental");

		//TODO possible null pointer from ClientApp.Workspace()
		if (smWksp == null) return null;
		try {
			// Offers every program for this application type. If the RMI call fails, the error is
			// printed and the dialog is still shown without this list.
			Vector models = smWksp.getAllPrograms(ClientApp.app().getAppType());
			selectDialog.fillForm(models);
		} catch (RemoteException re) {
			System.out.println("getUserSelectedModel: rmi Error getting list of models " + re);
		}

		selectDialog.setVisible(true);
		repaint();
		if (selectDialog.isCanceled()) return null;

		ProgramOrderItem poi = selectDialog.getModel();
		// now check that it isn't a duplicate
		int size = modelOrder.getRowCount();
		// Checks the choice against every row using equals.
		for (int i = 0; i < size; i++) {
			ProgramOrderItem p = (ProgramOrderItem)modelOrder.getCell(i, DATA_COLUMN);
			if (!poi.equals(p)) {
				continue;
			} else {
				// get a clean version of the model
				// but reset the input number to nothing legal (since we don't know where its being appended)
				try {
					// A program already in the table is copied with a fresh index and input -1, so
					// it can appear twice. For example, picking an item equal to row 3 yields a
					// copy with the workspace's next index and no input; reorderModels later
					// renumbers it by position.
					int idx = smWksp.getNextModelIndex(ClientApp.app().getAppType());
					poi = new ProgramOrderItem(poi);
					poi.setIndex(idx);
					poi.setInputModelNumber(-1);
				} catch (RemoteException re) {
					System.out.println("getUserSelectedModel: RMI Error getting next model index "
						+ " from RmiWorkspace " + re);
					// If the new index can't be fetched, nothing is inserted.
					return null;
				}
				break;
			}
		}
		// When no row matches, the dialog's choice is returned unchanged.
		return poi;
	}
	
	
	/**
	 * Remove Model from This List
	 */
	
		public void removeModelFromList() {
		int row = modelOrder.getSelectedRow();
		if (row < 0) {
			return;
		}

		Vector v = modelOrder.getRow(row);
		// The row must hold at least the marker and program cells, since the program sits at index
		// 1.
		if ( (v == null) || (v.size() < 2) ) { return; }

		ProgramOrderItem moi = (ProgramOrderItem) v.elementAt(DATA_COLUMN);
		if (moi == null) { return; }

		String name = moi.getName();

		// Only the prompt uses the display name ResSim for RSS; the item itself is unchanged.
		if ("RSS".equals(name)) {
			name = "ResSim";
		}

		int opt = JOptionPane.showConfirmDialog(
				this,
				"Ok to remove " + name + " from program list?",
				"Confirm Removal",
				JOptionPane.YES_NO_OPTION);

		if (opt != JOptionPane.YES_OPTION) {
			return;
		}
		
	

		((RmaTableModel) modelOrder.getModel()).deleteRow(row);
		// reorderModels maps inputs that pointed at the removed program to -1. For example,
		// removing B from A(1),B(2),C(3), where C takes B, leaves old indexes [1,3]. C's input 2
		// is not found, so it becomes -1, and C becomes index 2.
		reorderModels();
		setComponentState();
		setInputList();
		setInputModels();
		setModified(true);

	}
	
	/**
	 * Reindex the models after insert or remove
	 */
	void reorderModels() {
		int rows = modelOrder.getRowCount();
		// All old indexes are captured first, because the second loop overwrites each item's index
		// while later rows still match against the old values.
		int[] oldIndex = new int[rows];
		for (int i = 0; i < rows; i++) {
			oldIndex[i] = ((ProgramOrderItem) modelOrder.getValueAt(i, DATA_COLUMN)).getIndex();
		}
		for (int i = 0; i < rows; i++) {
			ProgramOrderItem poi = (ProgramOrderItem) modelOrder.getValueAt(i, DATA_COLUMN);
			// Input model numbers follow their program to its new index, or become -1 if it is gone.
			int inputNum = poi.getInputModelNumber();
			// For example, take A(1) and B(2), with B taking A. Inserting C at the top with index
			// 7 gives old indexes [7,1,2]. B's input 1 is found at row 1, so it becomes 2, and the
			// indexes end up C=1, A=2, B=3.
			if (inputNum > -1) {
				int newInput = -1;
				for (int j = 0; j < rows; j++) {
					if (oldIndex[j] == inputNum) {
						newInput = j + 1;
						break;
					}
				}
				poi.setInputModelNumber(newInput);
			}
			// Afterwards each item's index equals its row plus one.
			poi.setIndex(i+1);
		}
	}
	/**
	 * Save the ProgramOrderitems
	 * asks to confirm changing the existing order, if a different order is established
	 */
	public boolean saveForm() {
		// The no-argument form, which the Save menu uses, always shows the confirmation prompt.
		return saveForm(true);
	}
	/**
	 * Save the ProgramOrderitems
	 * @param confirmSave: if true asks to confirm changing the existing order, if a different order is established
	 */
	public boolean saveForm(boolean confirmSave) {
		
		
		if (confirmSave) {
						int opt = JOptionPane.showConfirmDialog(this,
							"Changing the Program Order once it has been set\ncan effect existing setup. Continue?",
							"Confirm Save",
							JOptionPane.YES_NO_OPTION);
						// Declining returns true even though nothing is saved and the modified
						// flag stays set.
						if (opt == JOptionPane.NO_OPTION) return true;
		}
		// Pending cell edits are committed so the input column is read with its latest values.
		modelOrder.commitEdit(true);
		ClientApp.app();
		SupplementalRmiWorkspace smWksp = (SupplementalRmiWorkspace)ClientApp.Workspace().getChildWorkspace("supplemental");
		if (smWksp == null) return false;

		try {
			Vector models = new Vector();
			int rows = modelOrder.getNumRows();
			Vector orderedModels = new Vector(rows);
			for (int i = 0; i < rows; i++) {
				ProgramOrderItem inputPoi = null;
				int inputNum;
				// The input text is either the empty choice or "position name"; both empty and
				// unmatched text give input -1.
				String inputStr = modelOrder.getCell(i, INPUT_COLUMN).toString();
				if (inputStr == null || inputStr.length() == 0 || inputStr.equals(NO_INPUT) ) {
					inputNum = -1;
				} else {
					inputPoi = getInputProgramOrderItem((String) modelOrder.getCell(i, INPUT_COLUMN));
					if ( inputPoi == null ) {
						inputNum = -1;
					} else {
						inputNum = inputPoi.getIndex();
					}
				}
				// Rejects an input whose program index is greater than this row's position (row +
				// 1). For example, row 0 with input "3 X", whose item has index 3, gives 2 > 0, so
				// the row is selected, a message is shown and nothing is sent.
				if (inputStr.trim().length() > 0 && inputNum - 1 > i) {
					System.out.println("saveForm: input position " + inputStr
						+ " is before model Position " + modelOrder.getCell(i, DATA_COLUMN) + " pos=" + i);
					JOptionPane.showMessageDialog(this,"Input position(" + inputStr + ") cannot be before model position (" + modelOrder.getCell(i, DATA_COLUMN) + ")");
					modelOrder.updateSelection(i,0,false,false);
					return false;
				}
				ProgramOrderItem poi = (ProgramOrderItem) modelOrder.getCell(i, DATA_COLUMN);
				// Each item's input number is written as its row passes the check, before the list
				// is sent.
				poi.setInputModelNumber(inputNum);
				models.addElement(poi);
			}

			// The whole list is sent for this application type and user. On success, the client
			// workspace is marked modified and this dialog is marked clean, which disables Save.
			if (smWksp.setModels(models, ClientApp.app().getAppType(),ClientApp.app().getUser())) {
				ClientApp.app();
				ClientApp.Workspace().setModified(true);
				setModified(false);
				return true;
			} else {
				System.out.println("saveForm:Failed to update Model order in workspace");
				JOptionPane.showMessageDialog(this,"Failed to update Model order in workspace");
				return false;
			}
		} catch (RemoteException re) {
			// RMI failures are only printed and the method returns false, so both close paths keep
			// the dialog open.
			System.out.println("defineModel: rmi Error adding model " + re);
		}
		return false;
	}

	/**
	 * Fill the table with the given programs
	 */
	public void fillForm(Vector models) {

		int size = models.size();
		// The row count is set first so each cell can be written by index.
		modelOrder.setNumRows(size);
		// _models is replaced by the given list, not merged with it.
		_models.clear();
		_models.addAll(models);
		for (int i = 0; i < size; i++) {
			modelOrder.setCell(models.elementAt(i), i, DATA_COLUMN);
		}

		// setInputList blanks the input column, so setInputModels must follow to show each
		// program's saved input.
		setInputList();
		setInputModels();
		// A freshly loaded list leaves the dialog unmodified, with Save disabled.
		setModified(false);
	}

	/**
	 * Enables the save menu item according to the modified state
	 */
	@Override
	public void setModified(boolean b) {
		saveMenuItem.setEnabled(b);
		super.setModified(b);
	}

	private void setComponentState() {

		// Delete and Insert After are enabled only when the selected row holds a program.
		int row = modelOrder.getSelectedRow();
		ProgramOrderItem moi = null;
		if (row > -1) {
			moi = (ProgramOrderItem) modelOrder.getCell(row, DATA_COLUMN);
		}
		boolean enabled = false;
		if (moi == null) {
			enabled = false;
		} else {
			enabled = true;
		}
		deleteMenuItem.setEnabled(enabled);
		appendMenuItem.setEnabled(enabled);
	}

	/**
	 * Finds the program referenced by an input cell of the form "position name"
	 */
	private ProgramOrderItem getInputProgramOrderItem(String inputCellString) {
		if (inputCellString == null) return null;
		
		// inputs look like "1 RSS", "2 Control"
		int num = RMAIO.parseInt(RMAIO.getType(inputCellString, " "));
		String name = RMAIO.getParam(inputCellString, " ");
		
		// alternative for ResSim or HMS
		if ( name.equals("ResSim" ))
			name = "RSS";
		else if ( name.equals("HMS"))
			name = "HFP";

		// The number is a 1-based position, so row num - 1 is read, and the item is returned only
		// if its name also matches. For example, "2 ResSim" reads row 1 and needs the name RSS
		// there.
		ProgramOrderItem poi = (ProgramOrderItem) modelOrder.getCell(num - 1, DATA_COLUMN);
		if (poi != null && poi.getName().equals(name)) {
			return poi;
		} else {
		    // if it got a position, name combo but not a match then return null
		    // so the error checking code can catch it
			return null;
		}
	}

	/**
	 * Rebuilds the input choices and clears the input column
	 */
	private void setInputList() {
		// Cleared in place, because the combo editor holds this same vector.
		_inputList.removeAllElements();
		int rows = modelOrder.getNumRows();
		for (int i = 0; i < rows; i++) {
			ProgramOrderItem poi = (ProgramOrderItem) modelOrder.getCell(i, DATA_COLUMN);
			// Each entry is the position (row + 1) plus the item's text, the same form that
			// setInputModels writes and getInputProgramOrderItem parses.
			_inputList.addElement("" + (i + 1) + " " + poi.toString());
		}
		// The empty choice is always last, so a row can go back to having no input.
		_inputList.addElement(NO_INPUT);

		for (int i = 0; i < rows; i++) {
			// Every input cell is blanked, and callers run setInputModels next to restore the
			// inputs from the items.
			modelOrder.setCell(NO_INPUT, i, INPUT_COLUMN);
		}
	}

	/**
	 * Fills the input column from each program's input model number
	 */
	private void setInputModels() {
		int rows = modelOrder.getNumRows();
		// size counts the choices, which is one more than the number of rows.
		int size = _inputList.size();
		
		// the first row has no input
		for (int i = 1; i < rows; i++) {
			ProgramOrderItem poi = (ProgramOrderItem) modelOrder.getCell(i, DATA_COLUMN);
			int inputNum = poi.getInputModelNumber();
			if (inputNum == -1) {
				modelOrder.setCell(NO_INPUT, i, INPUT_COLUMN);
			} else if (inputNum > -1) {
				// Looks for the row whose program index equals the input number and writes that
				// row's position and text. If none matches, the cell stays blank.
				for (int ii = 0; ii < size; ii++) {
					ProgramOrderItem inputPoi = (ProgramOrderItem) modelOrder.getCell(ii, DATA_COLUMN);
					if (inputPoi != null && inputPoi.getIndex() == inputNum) {
						modelOrder.setCell("" + (ii + 1) + " " + inputPoi.toString(), i, INPUT_COLUMN);
						break;
					}
				}
			}
		}
	}

	/**
	 * Create a new alternative for the selected program
	 */
	public void newAlternative() {
		int row = modelOrder.getSelectedRow();
		// Needs a selected program.
		if (row == -1) { return; }
		ClientApp.app();
		ClientWorkspace wksp = ClientApp.Workspace();
		ProgramOrderItem poi = (ProgramOrderItem) modelOrder.getCell(row, DATA_COLUMN);
		String supModName = poi.getName();

		// first get the name
		Vector idlist = wksp.getManagerIDList("supplemental", "hec.supplemental.model.SupplementalProgramAlt");
		Identifier newid = getUserSpecifiedName("Alternative for " + supModName, idlist, "");
		repaint();
		if (newid == null) { return; }

		String name = newid.getName();
		if (name == null || name.length() == 0) { return; }

		Identifier id =
			wksp.getManagerIdentifier("supplemental", "hec.supplemental.model.SupplementalProgramAlt", name, "salt");
		// The description comes from the name dialog.
		id.setDescription(newid.getDescription());
		// The new alternative is tied to the program by its current index and name before saving;
		// a failed save only shows an error.
		Manager newmanager = wksp.newManager("supplemental", "hec.supplemental.model.SupplementalProgramAlt");
		((SupplementalProgramAlt) newmanager).setProgramIndex(poi.getIndex());
		((SupplementalProgramAlt) newmanager).setProgramName(poi.getName());
		boolean success = wksp.saveManagerAs("supplemental", newmanager, id);
		if (!success) {
			JOptionPane.showMessageDialog(this, "Unable to save Alternative " + name, "Error", JOptionPane.ERROR_MESSAGE);
		}

	}

	/**
	 * Asks the user for a name that is not in idlist; returns null when canceled or blank
	 */
	protected Identifier getUserSpecifiedName(String typename, Vector idlist, String defaultname) {
		NameDialog namedlg = new NameDialog(this, true); // modal
		String workspaceName = "";
		ClientApp.app();
		workspaceName = ClientApp.Workspace() != null ? ClientApp.Workspace().getTitleName() + " - " : "";
		namedlg.setTitle(workspaceName + "Create a New " + typename);
		namedlg.setNameLabel("Name:");

		// A null default leaves the name field as the dialog sets it.
		if (defaultname != null) {
			namedlg.setName(defaultname);
		}
		namedlg.setLocation();

		String name = "";
		String descr = "";

		// make sure the name is unique
		boolean done = false;
		// Loops until the user enters a name that no identifier in idlist uses, ignoring case;
		// cancel or a blank name returns null.
		while (!done) {
			namedlg.setVisible(true);
			if (namedlg.isCanceled()) { return null; }
			name = namedlg.getName().trim();
			descr = namedlg.getDescription().trim();

			// allow blank descriptions
			if (name.length() == 0) { return null; }
			
			done = true;
			for (int i = 0; i < idlist.size(); i++) {
				Identifier id = (Identifier) idlist.elementAt(i);
				// On a clash the user is told, and the dialog is shown again.
				if (name.equalsIgnoreCase(id.getName())) {
					JOptionPane.showMessageDialog(this, name + " is used by another " + typename + ", enter a unique name.", "Name Conflict",
						JOptionPane.ERROR_MESSAGE);
					done = false;
					break;
				}
			}
		}
		namedlg.dispose();

		// Only the name and description are set on the returned identifier.
		Identifier newid = new Identifier();
		newid.setName(name);
		newid.setDescription(descr);
		return newid;
	}

	/**
	 * Allow the user to set the arguments for the alternatives of the selected program
	 */
	public void editAlternatives() {
		ClientApp.app();
		ClientWorkspace wksp = ClientApp.Workspace();

		int row = modelOrder.getSelectedRow();
		if (row == -1) { return; }

		ProgramOrderItem poi = (ProgramOrderItem) modelOrder.getCell(row, DATA_COLUMN);
		String supModName = poi.getName();
		/**Load all of the managers defined in this workspace
			**/
		Vector idlist = wksp.getManagerIDList("supplemental", "hec.supplemental.model.SupplementalProgramAlt");
		Vector mgrList = new Vector(idlist.size());
		// Each alternative is opened so the args dialog can show it, and the same managers are
		// unloaded at the end.
		for (int i = 0; i < idlist.size(); i++) {
			Identifier id = (Identifier) idlist.get(i);

			// skip over _Default or any temporary managers
			if (id.getPath().startsWith("_")) {
				continue;
			}
			SupplementalProgramAlt alt = (SupplementalProgramAlt) wksp.openManager("supplemental", id);
			if (alt != null) {
				mgrList.add(alt);
			}
		}

		// Modal, so the check below runs after the user closes it.
		SupplementalAltArgsJDialog dialog = new SupplementalAltArgsJDialog(this, true);
		dialog.setProgramOrderItem(poi);
		dialog.setAlternativeList(supModName, mgrList);

		dialog.setVisible(true);
		// Only a changed item is sent to the workspace, and the client workspace is marked
		// modified only when that update reports success.
		if (dialog.programOrderItemChanged()) {
			ClientApp.app();
			SupplementalRmiWorkspace smWksp = (SupplementalRmiWorkspace) ClientApp.Workspace().getChildWorkspace("supplemental");
			if (smWksp != null) {
				try {
					if (smWksp.updateProgram(poi)) {
						ClientApp.Workspace().setModified(true);
					}
				} catch (RemoteException e) {
					System.out.println("editAlternatives:error updating ProgramOrderItem " +e);
				}
			}
			
		}

		repaint();

		// The managers opened above are unloaded after the dialog closes, whatever the outcome.
		for (int i=0; i < mgrList.size(); i++) {
			wksp.unloadManager("supplemental", ((Manager)mgrList.get(i)).getIdentifier());
		}
	}
	
	/**
	* First gather all of the information needed to display the dialog
	*/
	void deleteModel() {
		if (_deleteDialog ==  null) {
			// Created once, with the same modality as this dialog.
			_deleteDialog = new DeleteSupplementProgramDialog(this, isModal());
			
		}
		// the form is setup in the dialog class's fillForm function
		// add those models that are used in the used list
		Vector usedModels = new Vector();
		ClientApp.app();
		SupplementalRmiWorkspace smwksp = (SupplementalRmiWorkspace)ClientApp.Workspace().getChildWorkspace("supplemental");
		String key = ClientApp.app().getAppType(); 
			 try {
			 	// Every program for this application type and every program in the table are
			 	// handed to the delete dialog, which decides which ones can be deleted.
			 	Vector allModels = smwksp.getAllPrograms(key);
			 	for (int i = 0; i < modelOrder.getRowCount(); i++) {
			 		usedModels.add(modelOrder.getCell(i,DATA_COLUMN));
			 	}
			 	// A false result means there is nothing to delete, so the dialog is not shown.
			 	if (_deleteDialog.fillForm(allModels, usedModels) == false)
			 	{
			 		
			 		JOptionPane.showMessageDialog(this,"There are no programs that are currently available to be deleted","Information",
			 		JOptionPane.INFORMATION_MESSAGE);
			 	    return;
			 	}
			 	
			 } catch (RemoteException re) {System.out.println("deleteModel: RMI error with workspace " + re);
 			            						// A communication failure is printed and reported,
 			            						// and the delete dialog is not shown.
 			            						JOptionPane.showMessageDialog(this,"Communications Error with workspace","Error",
 			            						JOptionPane.ERROR_MESSAGE);
 			            						return;
			 }
		 // Reached only after fillForm succeeded.
		 _deleteDialog.setVisible(true);
	}

}
