/*
 * Modal or modeless dialog for editing an RMI application's watershed directories through an
 * OptionsDirectoryPanel. The caller calls fillForm with the application, shows the dialog, and
 * after it hides reads the canceled flag. Cancel hides it with the flag set; accept runs saveForm
 * and hides it only when saving succeeds.
 */
package hec.admin;

import hec.client.OptionsDirectoryPanel;
import hec.csinterface.RmiApp;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.event.ReflectMultiListener;

public class WatershedLocationDialog
   extends RmaJDialog {

   /** command panel holding the dialog buttons **/
   private ButtonCmdPanel _cmdPanel;
   private OptionsDirectoryPanel _dirPanel;
	/**
	 * Starts false; becomes true on cancel and is reset to false only on a successful accept.
	 */
	private boolean _canceled;
	private RmiApp _app;
   ReflectMultiListener _listener;

   /** Create the watershed location form **/
   public WatershedLocationDialog(Dialog parent, boolean modal) {
      super(parent, modal);
      buildControls();
   }
   private void buildControls() {

      _listener = new ReflectMultiListener();
      setTitle("Watershed Locations");
      getContentPane().setLayout(new java.awt.GridBagLayout());


     	 _dirPanel = new OptionsDirectoryPanel();
		 GridBagConstraints gbc  = new java.awt.GridBagConstraints(); 
         gbc.gridx = 0;
         gbc.gridy = 0;
		   gbc.gridwidth = 1;
		   gbc.weightx = 1.0;
		   gbc.weighty = 1.0;
		   gbc.anchor = GridBagConstraints.NORTHWEST;
		   // Weighty 1.0 here against 0.0 for the button row gives all extra height to the
		   // directory panel.
		   gbc.fill = GridBagConstraints.BOTH;
		   gbc.insets = RmaInsets.insets(0, 0, 0, 0);
		   
         getContentPane().add(_dirPanel, gbc);


      // Add the command buttons
      _cmdPanel = new ButtonCmdPanel(12);
         gbc  = new java.awt.GridBagConstraints(); 
         gbc.gridx = 0;
         gbc.gridy = 2;
		   gbc.gridwidth = 1;
		   gbc.weightx = 1.0;
		   gbc.weighty = 0.0;
		   gbc.anchor = GridBagConstraints.SOUTHWEST;
		   gbc.fill = GridBagConstraints.HORIZONTAL;
		   gbc.insets = RmaInsets.insets(5, 5, 5, 5);
         getContentPane().add(_cmdPanel, gbc);

      _cmdPanel.addCmdPanelListener(
         new ButtonCmdPanelListener() {
         public void buttonCmdActionPerformed(ActionEvent e) {
            // 4 is the cancel button, 8 the accept button
            switch (e.getID()) {
               case 4:
						_canceled = true;
						setVisible(false);
                  break;

               case 8:

					   // On a failed save the dialog stays visible, so the user can correct the
					   // form or cancel.
					   if (saveForm()) {
				         _canceled = false;
                     setVisible(false);
						}
                  break;

               default:
                  break;

            }
         }
      });

      pack();
      setLocation();
   }
	/**
	 * The application is stored even when null, in which case a later accept fails with the "No
	 * Rmi App" message.
	 */
	public void fillForm(RmiApp app){
		_app = app;
		_dirPanel.fillForm(_app);
		if (_app == null) return;
	}


	/**
	 * Its result decides whether accept closes the dialog; it fails without an application,
	 * otherwise it returns the directory panel's own save result.
	 */
	protected boolean saveForm() {
		if (_app == null){
	        JOptionPane.showMessageDialog(this, "No Rmi App", "Save Failed", JOptionPane.ERROR_MESSAGE);
			return false;
		}

		
		return _dirPanel.savePanel();
		
	}
}
