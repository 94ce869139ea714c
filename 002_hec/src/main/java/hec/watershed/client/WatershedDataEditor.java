/*
 * Shows a dialog that holds one WatershedInfoPanel above an OK/Apply/Cancel button row, and sends
 * Cancel, the Close menu item and the window close through one modified-data check. fillForm loads
 * the panel and saveForm writes it back, and both clear the modified flag, so windowClosing only
 * prompts after edits made since the last load or save. Showing the dialog swaps the look-and-feel
 * color for disabled combo box text, and hiding it puts the saved color back.
 */
package hec.watershed.client;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTabbedPane;

public class WatershedDataEditor extends RmaJDialog
{
	ButtonCmdPanel cmdPanel;
	RmaJTabbedPane tabbedPane;
	WatershedInfoPanel watershedInfoTab;
	/**
	 * Holds the value read from UIManager when the dialog was last shown; it stays null until
	 * then, so a hide before any show writes nothing back.
	 */
	Color _cbDisabledColor; //saves off combo box disabled forground color

	public WatershedDataEditor(Frame parent, boolean modal)
	{
		super(parent,modal);
		getContentPane().setLayout(new GridBagLayout());
		setSize(400,300);
		setTitle("Watershed Data Editor");
		setLocation();
		//Watershed Info Panel//
		watershedInfoTab = new WatershedInfoPanel();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.insets(5,5,0,5);
		gbc.weightx = 1.;
		// A nonzero weighty here and zero on the button row give all extra height to the info
		// panel, so the buttons keep their preferred height at the bottom.
		gbc.weighty = 2.;
    getContentPane().add(watershedInfoTab, gbc);

		// OK, Apply and Cancel buttons
		cmdPanel = new ButtonCmdPanel(ButtonCmdPanel.OK|ButtonCmdPanel.APPLY|ButtonCmdPanel.CANCEL);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5,5,5,5);
		gbc.weightx = 1.;
		gbc.weighty = 0.;
		getContentPane().add(cmdPanel, gbc);
		cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
		{
			public void buttonCmdActionPerformed(ActionEvent evt)
			{
				switch(evt.getID())
				{
					case ButtonCmdPanel.OK:
						saveForm();
						setVisible(false);
						break;

					// Cancel runs windowClosing, so a Cancel after edits still asks whether to
					// save before the dialog hides, while OK and Apply save without asking.
					case ButtonCmdPanel.CANCEL:
						windowClosing();
						setVisible(false);
						break;

					case ButtonCmdPanel.APPLY:
						saveForm();
						break;

					default:
						break;
				}
			}
		});

		this.registerEnterKey(true);
		this.registerEscapeKey(true);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				WatershedDataEditor.this.windowClosing();                    
			}
		});
		
		// pack replaces the 400x300 size set above with the components' preferred size, and that
		// packed size is then recorded as the default.
		pack();
		Dimension d = getSize();
		setDefaultSize(d.width, d.height);
	}

	protected void buildMenus()
	{
		JMenuBar mb = new JMenuBar();

		JMenu menu = new JMenu("Watershed");
		menu.setMnemonic('w');
		mb.add(menu);

		JMenuItem menuitem = new JMenuItem("Close", 'c');
		// Ctrl+W runs the same prompt-then-hide sequence as Cancel.
		menuitem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.CTRL_MASK, false));
		menuitem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				windowClosing();
				setVisible(false);
			}
		});
		menu.add(menuitem);
		setJMenuBar(mb);
	}

	public void fillForm()
	{
		watershedInfoTab.fillPanel();
		setModified(false);
	}

	public void saveForm()
	{
		watershedInfoTab.savePanel();
		setModified(false);
	}

	public void windowClosing()
	{
		if (isModified())
		{
			int opt = JOptionPane.showConfirmDialog(this, "Data has changed. Save Changes?", "Confirm Changes",
				JOptionPane.YES_NO_OPTION);
			// Any answer other than Yes, including dismissing the prompt, skips the save and
			// leaves the study unchanged.
			if (opt == JOptionPane.YES_OPTION)
				saveForm();
		}
	}
	
	/**
	 * Sets the disabled combo box foreground color to black while the dialog is shown
	 * and restores the previous color when it is hidden.
	 */
	public void setVisible(boolean b)
	{
		
		if (b) {
			_cbDisabledColor = UIManager.getColor("ComboBox.disabledForeground");
			UIManager.put("ComboBox.disabledForeground", Color.black);

		}
		else if (_cbDisabledColor != null)
			UIManager.put("ComboBox.disabledForeground", _cbDisabledColor);

		super.setVisible(b);
		
	}
}
