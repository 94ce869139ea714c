/*
 * Collects the name, description and executable path of a new supplemental program, with a file
 * browser for the path. It turns them into a ProgramOrderItem registered with the supplemental
 * child workspace. The caller passes the existing programs to setModels for the duplicate check,
 * shows the dialog, and on return checks isCanceled. Only then is getModel called, since that
 * method performs the actual registration. Showing the dialog clears the form each time through
 * the setVisible override, while hiding keeps the entered values readable.
 */
package hec.supplemental.client;

import hec.client.ClientApp;
import hec.io.Identifier;
import hec.io.RmiFileDialog;
import hec.supplemental.SupplementalRmiWorkspace;
import hec.supplemental.model.ProgramOrderItem;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTextArea;
import rma.swing.RmaJTextField;
import rma.util.RMAIO;

public class DefineSupplementalModelDialog extends RmaJDialog 
{
   private RmaJTextField modelName;
   private RmaJTextArea modelDescription;
   private RmaJTextField modelScript;
   private ButtonCmdPanel cmdPanel;
   /**
    * Stays false until cancelAction runs; okAction sets it back to false on a successful close.
    */
   private boolean _isCanceled = false;
   
   /**
    * Existing programs used only by the duplicate test in okAction; when null that test is
    * skipped.
    */
   Vector _models;

   public DefineSupplementalModelDialog(JDialog parent,boolean modal)
   {
      super(parent,modal);
      getContentPane().setLayout(new GridBagLayout());
      setSize(400,200);
      setLocation();
      setTitle("Define Supplemental Program");      

      JLabel label = new JLabel("Name:");
      label.setDisplayedMnemonic('n');
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.gridx = 0; gbc.gridy = 0;
      gbc.fill = GridBagConstraints.NONE;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.insets = RmaInsets.insets(10,5,0,0);
      getContentPane().add(label,gbc);

      modelName = new RmaJTextField();
      label.setLabelFor(modelName);
      gbc = new GridBagConstraints();
      gbc.gridx = 1; gbc.gridy = 0;
      gbc.gridwidth = 2;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.insets = RmaInsets.insets(10,5,0,10);
      gbc.weightx = 1;
      getContentPane().add(modelName,gbc);      


      label = new JLabel("Description:");
      label.setDisplayedMnemonic('d');
      gbc = new GridBagConstraints();
      gbc.gridx = 0; gbc.gridy = 1;
      gbc.fill = GridBagConstraints.NONE;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.insets = RmaInsets.insets(5,5,0,0);
      getContentPane().add(label,gbc);

      modelDescription = new RmaJTextArea();
      label.setLabelFor(modelDescription);
      gbc = new GridBagConstraints();
      gbc.gridx = 1; gbc.gridy = 1;
      gbc.gridwidth = 2;
      gbc.fill = GridBagConstraints.BOTH;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.insets = RmaInsets.insets(5,5,0,10);
      gbc.weightx = 1;
      gbc.weighty = 3;
      getContentPane().add(new JScrollPane(modelDescription),gbc);      

      label = new JLabel("Executable:");
      label.setDisplayedMnemonic('e');
      gbc = new GridBagConstraints();
      gbc.gridx = 0; gbc.gridy = 2;
      gbc.fill = GridBagConstraints.NONE;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.insets = RmaInsets.insets(5,5,0,0);
      getContentPane().add(label,gbc);
      
      modelScript = new RmaJTextField();
      label.setLabelFor(modelScript);
      gbc = new GridBagConstraints();
      gbc.gridx = 1; gbc.gridy = 2;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.insets = RmaInsets.insets(5,5,0,10);
      gbc.weightx = 1;
      getContentPane().add(modelScript,gbc);
      
      JButton browseButton = new JButton("Browse");
      browseButton.setMnemonic('b');
      gbc = new GridBagConstraints();
      gbc.gridx = 2; gbc.gridy = 2;
      gbc.fill = GridBagConstraints.NONE;
      gbc.anchor = GridBagConstraints.NORTHWEST; 
      gbc.insets = RmaInsets.insets(5,5,0,10);
      getContentPane().add(browseButton,gbc);
      
      // buttons: ok and close
      cmdPanel = new ButtonCmdPanel(ButtonCmdPanel.OK|ButtonCmdPanel.CANCEL);
      gbc = new GridBagConstraints();
      gbc.gridx = 0; gbc.gridy = 3;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.gridwidth = 3;
      gbc.anchor = GridBagConstraints.SOUTHEAST;
      gbc.insets = RmaInsets.insets(5,0,10,10);
      gbc.weightx = 1;gbc.weighty = 1;
      getContentPane().add(cmdPanel,gbc);
      
      cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
      {
         public void buttonCmdActionPerformed(ActionEvent e)
         {
            // ID OK runs ok and ID CANCEL runs cancel; other IDs are ignored.
            if (e.getID() == ButtonCmdPanel.OK)
            {
               okAction();
            }
            else if (e.getID() == ButtonCmdPanel.CANCEL)
            {
               cancelAction();
            }
         }
      });
      
      browseButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e){
            browseAction();
         }
      });
               
      registerEnterKey(true);
      registerEscapeKey(true);
   }

   /**
    * Checks run in the order name, executable, duplicate, and only the first failure is shown,
    * with focus moved to the field at fault; e.g. an empty name and an empty executable report
    * only the name. Passing every check hides the dialog with _isCanceled false.
    */
   public void okAction()
   {
      String msg = null;
      JComponent c = null;
      
      if (modelName.getText().length() < 1)
      {
         msg = "Name cannot be empty";
         c = modelName;
      }
      else if (modelScript.getText().length() < 1)
      {
         msg = "Script cannot be empty";
         c = modelScript;
      }
      else if (_models != null && _models.contains(new ProgramOrderItem(modelName.getText(),false)))
      {
         // The duplicate test builds an item without adding it to the workspace.
         // Vector.contains compares items with ProgramOrderItem.equals.
         msg = "Duplicate model. "+ modelName.getText()+" already defined.";
         c = modelName;
      }
      if (msg != null)
      {
         JOptionPane.showMessageDialog(this, msg);
         c.requestFocus();
         return;
      }

      setVisible(false);
      _isCanceled = false;
   }

   public void cancelAction()
   {
      setVisible(false);
      _isCanceled = true;
   }

   public boolean isCanceled()
   { return _isCanceled; }

   /**
    * Each call builds a new item from the current field text and asks the supplemental workspace
    * to add it, so calling it twice adds twice. Returns null when the child workspace is missing,
    * addProgram returns false, or the remote call fails; in that last case the error is also
    * printed and shown.
    */
   public ProgramOrderItem getModel()
   {
      // create a list item and add it to the supplemental workspace
      ProgramOrderItem poi = new ProgramOrderItem(modelName.getText(),false);
      poi.setDescription(modelDescription.getText());
      poi.setScript(modelScript.getText());
      
      // get the supplemental workspace from the root
      ClientApp.app();
      SupplementalRmiWorkspace smwksp = 
         (SupplementalRmiWorkspace)ClientApp.Workspace().getChildWorkspace("supplemental");
      if (smwksp == null)
         return null;
      
      try
      {
         if (!smwksp.addProgram(ClientApp.app().getAppType(), poi))
               return null;
         // Only a successful add marks the root workspace as modified.
         ClientApp.app(); ClientApp.Workspace().setModified(true);
         return poi;
      }
      catch(RemoteException re)
      { 
         System.out.println("getModel: RMI Error adding new model "+poi.paramString()+" Error:"+re);
         JOptionPane.showMessageDialog(this, 
            "RMI Error adding new model "+poi.paramString()+"\nError:"+re,  "Error",JOptionPane.ERROR_MESSAGE);
         return null;
      }
   }

   public void setModels(Vector models)
   { _models = models; }
   
   /**
    * Clearing on show keeps fields from carrying over between uses; hiding leaves them intact so
    * getModel can still read them after the dialog closes.
    */
   @Override
   public void setVisible(boolean b)
   {
      if (b)
         clearForm();
      super.setVisible(b);
   }
   
    /**
     * The file filter holds the single pattern *.*. The chooser opens in the directory of the path
     * already typed, or else in the application start directory.
     */
    public void browseAction()
    {
      Vector v = new Vector();
      v.addElement("*.*");
      
      RmiFileDialog chooser;
      try
      {
         // The wait cursor covers only building the chooser; the finally block restores the normal
         // cursor, even if construction throws, before the chooser is shown.
         setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
         String directory;
         if (modelScript.getText().length() > 0)
            directory = RMAIO.getDirectoryFromPath(modelScript.getText());
         else
            directory = ClientApp.app().getAppStartDir();
         chooser = new RmiFileDialog(this, true, directory, v);
         chooser.setOpenTitle();
      }
      finally
      {
         setCursor(Cursor.getDefaultCursor());
      }
      chooser.setVisible(true);
      // Cancelling or getting no identifier leaves the executable field unchanged; otherwise the
      // field receives the chosen identifier's path.
      if (chooser.isCanceled())
         return;

      Identifier id = chooser.getIdentifier();
      if (id == null)
         return;
      
      modelScript.setText(id.getPath());
    }

}
