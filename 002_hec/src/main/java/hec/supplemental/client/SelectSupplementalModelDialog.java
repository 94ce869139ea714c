/*
 * Lets the user pick one program from a combo box, showing its description and script read-only as
 * the choice changes. The caller loads the choices with fillForm(Vector), shows the dialog, then
 * reads isCanceled() and getModel(). OK closes the dialog only when an item is selected. Cancel
 * and the window close button both go through cancelAction, so closing the window counts as
 * cancelling. Each selection change in the combo box calls fillForm(ProgramOrderItem), which
 * refreshes the description and script fields.
 */
package hec.supplemental.client;

import hec.supplemental.model.ProgramOrderItem;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTextArea;
import rma.swing.RmaJTextField;
import rma.swing.list.RmaListModel;

public class SelectSupplementalModelDialog extends RmaJDialog
{
	private RmaJComboBox modelName;
	private RmaJTextArea modelDescription;
	private RmaJTextField modelScript;
	private ButtonCmdPanel cmdPanel;

	/**
	 * Stays false until Cancel or a window close, and is reset to false by a successful OK.
	 */
	private boolean _isCanceled=false;
	
	public SelectSupplementalModelDialog(JDialog parent, boolean modal)
	{
		super(parent, modal);
		this.getContentPane().setLayout(new GridBagLayout());
		
		// The size is fixed here and pack() is never called, so the fields share a 400 by 200
		// window.
		setSize(400,200);
		setLocation();
		setTitle("Select Program");

		JLabel label = new JLabel("Name:");
		label.setDisplayedMnemonic('n');
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx=0;
		gbc.gridy=0;
		gbc.fill=GridBagConstraints.NONE;
		gbc.anchor=GridBagConstraints.NORTHWEST;
		gbc.insets=RmaInsets.insets(5,5,0,0);
		this.getContentPane().add(label,gbc);
		modelName=new RmaJComboBox();
		modelName.setModel(new RmaListModel(true));
		label.setLabelFor(modelName);
		gbc = new GridBagConstraints();
		gbc.gridx=1;
		gbc.gridy=0;
		gbc.fill=GridBagConstraints.HORIZONTAL;
		gbc.anchor=GridBagConstraints.NORTHWEST;
		gbc.insets=RmaInsets.insets(5,5,0,0);
		gbc.weightx=1.0;
		this.getContentPane().add(modelName,gbc);
		
		label = new JLabel("Description:");
		label.setDisplayedMnemonic('d');
		gbc = new GridBagConstraints();
		gbc.gridx=0;
		gbc.gridy=1;
		gbc.fill=GridBagConstraints.NONE;
		gbc.anchor=GridBagConstraints.NORTHWEST;
		gbc.insets=RmaInsets.insets(5,5,0,0);
		this.getContentPane().add(label,gbc);
		modelDescription = new RmaJTextArea();
		modelDescription.setEditable(false);
		label.setLabelFor(modelDescription);
		gbc = new GridBagConstraints();
		gbc.gridx=1;
		gbc.gridy=1;
		gbc.fill=GridBagConstraints.BOTH;
		gbc.anchor=GridBagConstraints.NORTHWEST;
		gbc.insets=RmaInsets.insets(5,5,0,0);
		gbc.weightx=1.0;
		// The description has weighty 3.0 and the button row 1.0, so of 40 spare pixels of height,
		// 30 go to the description and 10 to the buttons.
		gbc.weighty=3.0;
		this.getContentPane().add(new JScrollPane(modelDescription),gbc);
		
		label = new JLabel("Script:");
		label.setDisplayedMnemonic('s');
		gbc = new GridBagConstraints();
		gbc.gridx=0;
		gbc.gridy=2;
		gbc.fill=GridBagConstraints.NONE;
		gbc.anchor=GridBagConstraints.NORTHWEST;
		gbc.insets=RmaInsets.insets(5,5,0,0);
		this.getContentPane().add(label,gbc);
		modelScript=new RmaJTextField();
		label.setLabelFor(modelScript);
		modelScript.setEditable(false);
		gbc = new GridBagConstraints();
		gbc.gridx=1;
		gbc.gridy=2;
		gbc.fill=GridBagConstraints.HORIZONTAL;
		gbc.anchor=GridBagConstraints.NORTHWEST;
		gbc.insets=RmaInsets.insets(5,5,0,0);
		gbc.weightx=1.0;
		this.getContentPane().add(modelScript,gbc);
		
		// OK / Cancel button style
		cmdPanel = new ButtonCmdPanel(ButtonCmdPanel.OK|ButtonCmdPanel.CANCEL);
		gbc = new GridBagConstraints();
		gbc.gridx=0;
		gbc.gridy=3;
		gbc.fill=GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = 3;
		gbc.anchor=GridBagConstraints.NORTHWEST;
		gbc.insets=RmaInsets.insets(5,5,0,0);
		gbc.weightx=1.0;
		gbc.weighty=1.0;
		this.getContentPane().add(cmdPanel,gbc);
		
		//================================
		//add event listeners
		//================================
		modelName.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e)
			{
				// A selection change fires a DESELECTED event for the old item and a SELECTED
				// event for the new one. Skipping DESELECTED fills the form once, with the new
				// item.
				if (e.getStateChange() == ItemEvent.DESELECTED) return;
				fillForm((ProgramOrderItem)modelName.getSelectedItem());
			}
		});
		
		cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener(){
		   public void buttonCmdActionPerformed(ActionEvent e)
		   {
				if (e.getID()==ButtonCmdPanel.OK)
				{
					okAction();
				}
				else if (e.getID()==ButtonCmdPanel.CANCEL)
				{
					cancelAction();
				}
				
			}
		});

		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				cancelAction();
			}
		});

	}

	public void okAction() 
	{	
		String msg=null;
		JComponent c=null;
		// The only check is that an item is selected. On failure the message is shown, focus moves
		// to the combo box and the dialog stays open.
		if (modelName.getSelectedItem()==null)
		{
			msg="Please select a model";
			c=modelName;
		}
			
		if (msg!=null)
		{
			JOptionPane.showMessageDialog(this,msg);
			c.requestFocus();
		}
		else
		{
			this.setVisible(false);
		    _isCanceled=false;
		}
	}
	
	public void cancelAction() 
	{
		this.setVisible(false);
		_isCanceled=true;
	}
	
	public boolean isCanceled()
	{
		return _isCanceled;
	}

	public ProgramOrderItem getModel()
	{
		return (ProgramOrderItem)modelName.getSelectedItem();
	}
	/**
	 * Non-ProgramOrderItem elements are dropped. A null vector gives an empty combo box and leaves
	 * the text fields as they were.
	 */
	public void fillForm(Vector models)
	{
		Vector v = new Vector();
		if(models == null)
		{
			modelName.setModel(new RmaListModel(true, v));
			return;
		}
		for(int i=0; i<models.size(); i++)
		{
			Object obj = models.elementAt(i);
			if(obj instanceof ProgramOrderItem)
			{
				ProgramOrderItem moi = (ProgramOrderItem) obj;
				v.addElement(moi);
			}
		}
		modelName.setModel(new RmaListModel(true, v));
		// Shows the details of whichever item the new list model starts with selected. If that is
		// null, the form is only cleared.
		fillForm((ProgramOrderItem)modelName.getSelectedItem()); 
	}

	public void fillForm(ProgramOrderItem moi)
	{
		// clearForm runs first, so a null item leaves the form cleared instead of showing the
		// previous program.
		clearForm();
		if (moi==null) return;
		
		modelDescription.setText(moi.getDescription());
		modelScript.setText(moi.getScript());
	}


}
