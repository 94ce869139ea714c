/*
 * Lists the supplemental programs that can be removed and deletes the ones the user selects. A
 * caller fills the dialog with fillForm before showing it, and uses the boolean it returns to know
 * whether any program qualifies. Pressing OK runs saveForm. It asks the user to confirm, then
 * sends each selected program to the "supplemental" child workspace for deletion, keyed by the
 * application type. The main workspace is flagged as modified when at least one deletion succeeds.
 * ProgramModel holds the rows and supplies the Name, Description and Executable columns.
 */
package hec.supplemental.client;

import hec.client.ClientApp;
import hec.supplemental.SupplementalRmiWorkspace;
import hec.supplemental.model.ProgramOrderItem;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.rmi.RemoteException;
import java.util.Vector;

import javax.swing.JOptionPane;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.swing.table.AbstractRmaTableModel;

public class DeleteSupplementProgramDialog extends RmaJDialog
{
	private RmaJTable _programTable;
	private ButtonCmdPanel _cmdPanel;
	private ProgramModel  _model;

	/**
	 * Set to true by Cancel, and to false only after an OK whose saveForm returned true.
	 */
	private boolean _canceled;

	public DeleteSupplementProgramDialog(Dialog parent, boolean modal)
	{
		super(parent, modal);
		buildControls();
	}

	protected void buildControls()
	{
		setTitle("Delete Supplemental Program");
		getContentPane().setLayout(new GridBagLayout());
		GridBagConstraints gbc;
		
		_model = new ProgramModel();
		
		_programTable =  new RmaJTable(this) {
			public Dimension getPreferredScrollableViewportSize()
			{
				Dimension d = super.getPreferredScrollableViewportSize();
				// Fixes the preferred viewport height at 100 pixels, so pack() gives the table the
				// same starting height whatever the number of rows.
				d.height = 100;
				return d;
			}
		};
		_programTable.setModel(_model);
		_programTable.setCellSelectionEnabled(false);
		_programTable.setColumnSelectionAllowed(false);
		_programTable.setRowSelectionAllowed(true);
		_programTable.setEditable(false);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.weightx  = 1.0;
		gbc.weighty  = 1.0;
		gbc.anchor   = GridBagConstraints.NORTH;
		gbc.fill     = GridBagConstraints.BOTH;
		gbc.insets   = RmaInsets.insets(5, 5, 0, 5);
		
		getContentPane().add(_programTable.getScrollPane(), gbc);

		// OK / Cancel button style
		_cmdPanel = new ButtonCmdPanel(ButtonCmdPanel.OK|ButtonCmdPanel.CANCEL);
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.weightx = 1.0;
        // The table and the button row both have weighty 1.0, so extra height is split evenly
        // between them, and the buttons stay anchored to the bottom of their half.
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.SOUTH;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.insets(5, 5, 0, 5);
        getContentPane().add(_cmdPanel, gbc);

		_cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener(){
			public void buttonCmdActionPerformed(ActionEvent e) 
			{
				switch(e.getID())
				{
					case ButtonCmdPanel.CANCEL:
						_canceled = true;
						DeleteSupplementProgramDialog.this.setVisible(false);
						break;
					case ButtonCmdPanel.OK:
						if(DeleteSupplementProgramDialog.this.saveForm())
						{
							_canceled = false;
							DeleteSupplementProgramDialog.this.setVisible(false);
						}
						break;
					default:
					
				}
			}
		});
		
		pack();
		setLocation();
		setSize(getPreferredSize());
	}
	
	public boolean saveForm()
	{
		// Returns true when the dialog may close and false to keep it open.
		int[] rows = _programTable.getSelectedRows();
		if(rows == null || rows.length == 0)
		{
			// With nothing selected, OK just closes the dialog without asking or deleting.
			return true;
		}
		
		StringBuffer buf = new StringBuffer();
		buf.append("\n");
		for(int i=0; i<rows.length; i++)
		{
			buf.append("  ");
			buf.append(_programTable.getCell(rows[i], 0));
			buf.append("\n");
		}
		
		// For two selected rows the message reads "Confirm Deletion of selected Programs:",
		// followed by each name from column 0 on its own indented line.
		int opt = JOptionPane.showConfirmDialog(this, 
							"Confirm Deletion of selected Program" + (rows.length == 1?"":"s") + ":" + buf.toString()
							+ "These programs will no longer be available to be used\n"
							+ "in the Program Sequence",       
                            "Confirm Deletion", JOptionPane.YES_NO_OPTION);
		// Answering No, or closing the confirm box, keeps this dialog open with the selection
		// unchanged.
		if(opt != JOptionPane.YES_OPTION)
		{
			return false;
		}
		ClientApp.app();
		SupplementalRmiWorkspace smwksp = (SupplementalRmiWorkspace) ClientApp.Workspace().getChildWorkspace("supplemental");
		// If the child workspace cannot be found, nothing is deleted and the dialog stays open.
		if(smwksp == null)
		{
			System.out.println("saveForm: Failed to get supplementalRmiWorkspace");
			return false;
		}
		String key = ClientApp.app().getAppType();
		boolean deletionMade = false;
		for(int i=0; i<rows.length; i++)
		{
			// Each selected table row index is used directly as an index into _model.
			ProgramOrderItem poi = _model.get(rows[i]);
			try
			{
				if(smwksp.deleteProgram(key, poi))
				{
					deletionMade = true;
				}
			}
			catch(RemoteException re)
			{
				// An RMI failure on one program is logged, and the loop carries on with the rest.
				// The dialog still closes afterwards.
				System.out.println("saveForm: RMI Error deleting program " + re);
			}
		}
		if(deletionMade)
		{
			ClientApp.app();
			ClientApp.Workspace().setModified(true);
		}
		return true;
	}
	
	/**
	 * Keeps only the non-null programs from allModels that are absent from usedModels and are not
	 * standard models. Returns true only if at least one row remains.
	 */
	public boolean fillForm(Vector allModels, Vector usedModels)
	{
		_model.clearAll();
		for(int i=0; i<allModels.size(); i++)
		{
			ProgramOrderItem poi = (ProgramOrderItem) allModels.get(i);
			if(poi != null
			&& !usedModels.contains(poi)
			&& !poi.isStandardModel())
			{
				_model.add(poi);
			}
		}
		
		_model.update();
		return _model.getRowCount() > 0;
	}
	
	/**
	 * Read-only table model over a Vector of ProgramOrderItem. add() does not refresh the view, so
	 * update() must be called after a batch of adds.
	 */
	public class ProgramModel extends AbstractRmaTableModel
	{
        Vector _programs = new Vector();

		public ProgramModel()
		{
			super();
			m_columnNames = new String[] {"Name" , "Description", "Executable"};
		}

		public void add(ProgramOrderItem poi) 
		{
			if(poi == null) return;
			_programs.add(poi);
		}

		public void update()
		{
			fireTableDataChanged();
		}

		public int getRowCount()
		{
			return _programs.size();
		}
		
		public ProgramOrderItem get(int row) 
		{
			return (ProgramOrderItem)_programs.get(row);
		}

		public void clearAll()
		{
			_programs.clear();
			fireTableDataChanged();
		}

        public Object getValueAt(final int row, final int col)
		{
			// Out-of-range rows and null entries show as empty cells rather than throwing.
			if(row >= _programs.size() || row < 0) return null;

			ProgramOrderItem poi = (ProgramOrderItem)_programs.get(row);
			if(poi == null) return null;
		
			switch(col)
			{
				case 0: return poi.getName();
				case 1: return poi.getDescription();
				// The "Executable" column shows the program's script.
				case 2: return poi.getScript();
				default: return null;
			}
		}

        public boolean isCellEditable(final int row, final int col)
		{
			return false;
		}
	}
	
	
}
