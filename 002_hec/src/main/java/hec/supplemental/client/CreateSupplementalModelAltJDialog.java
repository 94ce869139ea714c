/*
 * Lets the user create a supplemental program alternative and store it in the client workspace
 * under the "supplemental" manager group. The user picks a non-standard program, types a unique
 * name and adds a description. The caller runs fillForm first, which fills the program combo and
 * caches the identifiers of alternatives already stored. applyAction checks new names against that
 * cache and appends each new identifier to it. _currentAlt holds at most one loaded alternative,
 * which setSelectedAlt, applyAction and deleteAlt replace or release through unloadCurrentAlt, and
 * the caller reads addedAlt and isCanceled afterward.
 */
package hec.supplemental.client;

import hec.client.ClientApp;
import hec.io.Identifier;
import hec.supplemental.model.ProgramOrderItem;
import hec.supplemental.model.SupplementalProgramAlt;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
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

public class CreateSupplementalModelAltJDialog extends RmaJDialog 
{
   private RmaJComboBox modelsCombo;
   private RmaJTextField altName;
   private RmaJTextArea altDescription;
   private ButtonCmdPanel cmdPanel;
   
   /**
    * Set only by okAction and cancelAction; hiding through the Close menu item leaves whatever
    * value it had before.
    */
   private boolean _isCanceled;
   /**
    * Becomes true after a successful add or a confirmed delete, so addedAlt reports any change to
    * the stored alternatives, not only additions; fillForm resets it to false.
    */
   private boolean _addAlt = false;
   
   /**
    * Identifier objects of stored alternatives, loaded by fillForm and extended by applyAction;
    * the duplicate-name check consults only this cache, not the workspace.
    */
   Vector _supProgramAlts = new Vector();
   /**
    * The alternative currently opened from the workspace, or null; it is unloaded through
    * unloadCurrentAlt before being replaced.
    */
   SupplementalProgramAlt _currentAlt = null;

   /** add new program alternative dialog */
   public CreateSupplementalModelAltJDialog(JDialog parent,boolean modal)
   {
      super(parent,modal);
      getContentPane().setLayout(new GridBagLayout());
      setSize(400,200);
      setLocation();
      setTitle("Define Supplemental Program Alternative");

      JMenuBar mb = new JMenuBar();
      JMenu menu = new JMenu("Alt");
      menu.setMnemonic('a');

      // Save runs the same applyAction as the Apply button, so the dialog stays open after saving.
      JMenuItem menuItem = new JMenuItem("Save",'s');    
      menuItem.addActionListener(new ActionListener() 
      {
         public void actionPerformed(ActionEvent e) 
         {
            applyAction();
         }
      });
      menu.add(menuItem);
      menu.addSeparator();
      // Close hides the dialog without touching _isCanceled, unlike Cancel.
      menuItem = new JMenuItem("Close",'c');    
      menuItem.addActionListener(new ActionListener() 
      {
         public void actionPerformed(ActionEvent e) 
         {
            if (isModified()) {}
            setVisible(false);
         }
      });
      menu.add(menuItem);
      mb.add(menu);
      
      menu = new JMenu("Edit");
      menu.setMnemonic('e');

      // Delete acts on _currentAlt, which is set by setSelectedAlt or by a successful apply.
      menuItem = new JMenuItem("Delete",'d');    
      menuItem.addActionListener(new ActionListener() 
      {
         public void actionPerformed(ActionEvent e) 
         {
            deleteAlt();
         }
      });
      menu.add(menuItem);
      mb.add(menu);
 
      this.setJMenuBar(mb);
      
      JLabel label = new JLabel("Program:");
      label.setDisplayedMnemonic('p');
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.gridx = 0; gbc.gridy = 0;
      gbc.fill = GridBagConstraints.NONE;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.insets = RmaInsets.insets(5,5,0,0);
      getContentPane().add(label,gbc);

      // The combo starts with an empty model; fillForm later replaces it with the non-standard
      // programs.
      modelsCombo = new RmaJComboBox(new RmaListModel(true));
      label.setLabelFor(modelsCombo);
      gbc = new GridBagConstraints();
      gbc.gridx = 1; gbc.gridy = 0;
      gbc.fill = GridBagConstraints.NONE;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.insets = RmaInsets.insets(5,5,0,0);
      gbc.weightx = 1;
      getContentPane().add(modelsCombo,gbc);      


      label = new JLabel("Alt Name:");
      label.setDisplayedMnemonic('a');
      gbc = new GridBagConstraints();
      gbc.gridx = 0; gbc.gridy = 1;
      gbc.fill = GridBagConstraints.NONE;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.insets = RmaInsets.insets(5,5,0,0);
      getContentPane().add(label,gbc);

      altName = new RmaJTextField();
      label.setLabelFor(altName);
      gbc = new GridBagConstraints();
      gbc.gridx = 1; gbc.gridy = 1;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.insets = RmaInsets.insets(5,5,0,0);
      gbc.weightx = 1;
      getContentPane().add(altName,gbc);      

      label = new JLabel("Alt Description:");
      label.setDisplayedMnemonic('d');
      gbc = new GridBagConstraints();
      gbc.gridx = 0; gbc.gridy = 2;
      gbc.fill = GridBagConstraints.NONE;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.insets = RmaInsets.insets(5,5,0,0);
      getContentPane().add(label,gbc);

      altDescription = new RmaJTextArea();
      label.setLabelFor(altDescription);
      gbc = new GridBagConstraints();
      gbc.gridx = 1; gbc.gridy = 2;
      gbc.fill = GridBagConstraints.BOTH;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.insets = RmaInsets.insets(5,5,0,0);
      gbc.weightx = 1;
      // A weighty of 3 against the button row's 1 gives the description area three times the spare
      // height when the dialog grows.
      gbc.weighty = 3;
      getContentPane().add(new JScrollPane(altDescription),gbc);      

      // buttons: ok, apply and close
      cmdPanel = new ButtonCmdPanel(ButtonCmdPanel.OK|ButtonCmdPanel.APPLY|ButtonCmdPanel.CANCEL);
      gbc = new GridBagConstraints();
      gbc.gridx = 0; gbc.gridy = 3;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.gridwidth = 3;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.insets = RmaInsets.insets(5,5,0,0);
      gbc.weightx = 1;gbc.weighty = 1;
      getContentPane().add(cmdPanel,gbc);
      cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
      {
         public void buttonCmdActionPerformed(ActionEvent e)
         {
            // IDs OK, APPLY and CANCEL go to ok, apply and cancel; any other ID is ignored.
            if (e.getID() == ButtonCmdPanel.OK)
            {
               okAction();
            }
            else if (e.getID() == ButtonCmdPanel.APPLY)
            {
               applyAction();
            }
            else if (e.getID() == ButtonCmdPanel.CANCEL)
            {
               cancelAction();
            }
         }
      });              
   }
   // returns true if added a alt
   public boolean addedAlt()
   {
      return _addAlt;
   }
   
   public boolean isCanceled()
   {
      return _isCanceled;
   }

   /**
    * The dialog hides only when applyAction succeeds, so a rejected name keeps the dialog open
    * with the user's input intact.
    */
   public void okAction()
   {
      if (applyAction())
      {
         _isCanceled = false;
         setVisible(false);
      }
   }
   
   // returns true if there are no errors
   public boolean applyAction()
   {
      // An empty name is rejected before any workspace call; a name made only of spaces passes
      // this length test.
      if (altName.getText().length() < 1)
      {
         JOptionPane.showMessageDialog(this,
            "Alternative Name cannot be empty",
            "Error",JOptionPane.ERROR_MESSAGE);
         return false;
      }      
      // see if the name is already used - if it is error.
      String newName = altName.getText();
      // The match is exact and case-sensitive against the cached identifiers only.
      boolean alreadyThere = findSupplementalAlt(newName);
      
      // This runs before the branch, so even when the name is rejected as a duplicate the
      // previously current alternative is unloaded and _currentAlt is left null.
      unloadCurrentAlt();
      if (!alreadyThere)
      {
         // A new alternative is stored in two steps: saveManagerAs writes the empty manager under
         // the new identifier, then description and program index are set and saveManager writes
         // it again.
         Identifier id = 
            ClientApp.Workspace().getManagerIdentifier("supplemental",
            "hec.supplemental.model.SupplementalProgramAlt",newName,"salt");
         id.setDescription("");
         _currentAlt =(SupplementalProgramAlt)ClientApp.Workspace().
            newManager("supplemental","hec.supplemental.model.SupplementalProgramAlt");
         ClientApp.Workspace().saveManagerAs("supplemental",_currentAlt,id);
      }
      else
      {
         JOptionPane.showMessageDialog(this,
            "Alternative Already Exists.  You must enter a unique name.",
            "Supplemental Alternative Name",JOptionPane.INFORMATION_MESSAGE);
         System.out.println("Run Already Exists");
         return false;
      }

      if (_currentAlt == null) return false;
      
      // Appending the identifier means a second Apply with the same name in the same session is
      // reported as a duplicate, e.g. applying "Run1" twice fails the second time.
      _supProgramAlts.addElement(_currentAlt.getIdentifier());

      // update description
      _currentAlt.setDescription(altDescription.getText());
      
      // update model
      ProgramOrderItem poi = (ProgramOrderItem)modelsCombo.getSelectedItem();
      _currentAlt.setProgramIndex(poi.getIndex());
      ClientApp.Workspace().saveManager("supplemental",_currentAlt);
      _addAlt = true;
      return true;
   }
   
   /**
    * Scans the cached identifiers for one whose name equals userName; null entries are skipped and
    * a null or empty cache means no match, e.g. a cached "Base" does not block "base".
    */
   private boolean findSupplementalAlt(String userName)
   {
      if (_supProgramAlts == null || _supProgramAlts.size() < 1)
         return false;
      for (int i = 0; i < _supProgramAlts.size(); i++)
      {
         Identifier id = (Identifier)_supProgramAlts.elementAt(i);
         if (id != null && id.getName().equals(userName))
            return true;
      }
      return false;
   }
   
   /**
    * Marks the dialog canceled and hides it without saving anything.
    */
   public void cancelAction()
   {
      _isCanceled = true;
      setVisible(false);
   }

   /**
    * fills the models combo with the non-standard programs in models
    * and loads the list of supplemental alts.
    * returns true if the form can be used (there is at least one
    * non-standard program)
    */
   public boolean fillForm(Vector models)
   {
      // Each call starts fresh: the form is cleared and _addAlt reset, so a change from an earlier
      // session is not reported again.
      clearForm();
      _addAlt = false;
      
      Vector v = new Vector();
      if (models == null)
      {
         modelsCombo.setModel(new RmaListModel(true,v));
         return false;
      }
      // Entries that are not ProgramOrderItem are skipped along with standard programs; e.g.
      // [standard A, non-standard B, a String] leaves a combo holding only B.
      for (int i = 0; i < models.size(); i++)
      {
         Object obj = models.elementAt(i);
         if (obj instanceof ProgramOrderItem)
         {
            ProgramOrderItem moi = (ProgramOrderItem)obj;
            // dont add standard models 
            if (!moi.isStandardModel())
               v.addElement(moi);
         }
      }
      modelsCombo.setModel(new RmaListModel(true,v));
      // With no usable program the alternative list is not reloaded and false is returned, leaving
      // _supProgramAlts as it was.
      if (v.size() < 1) return false;
      
      // now get the list of supplemental alts
      Vector idlist = ClientApp.Workspace().getManagerIDList("supplemental",
         "hec.supplemental.model.SupplementalProgramAlt");
      // The cache is replaced rather than merged, so it mirrors the workspace ID list at the time
      // of this call.
      _supProgramAlts.removeAllElements();
      _supProgramAlts.addAll(idlist);
      
      return true;
   }
   
   /**
    * Releases the previous alternative, then opens the named one; if it is not found _currentAlt
    * stays null and the fields keep their text. For "-NONE-" the alternative is opened but the
    * fields are not filled.
    */
   public void setSelectedAlt(String name)
   {
      unloadCurrentAlt();
      
      _currentAlt = (SupplementalProgramAlt)ClientApp.Workspace().openManagerByName("supplemental",
         "hec.supplemental.model.SupplementalProgramAlt",name);
         
      if (_currentAlt == null)
      {
         System.out.println("Can't find supplemental program alt " + name);
         return;
      }
      if (name != null && !name.equals("-NONE-"))
      {
         altName.setText(_currentAlt.getName());
         altDescription.setText(_currentAlt.getDescription());
      }
   }

   /**
    * Selects the first combo entry whose toString equals modelName; a null or unmatched name
    * leaves the selection unchanged.
    */
   public void setSelectedModel(String modelName)
   {
      if (modelName == null) return;
      
      Vector v = ((RmaListModel)modelsCombo.getModel()).getVector();
      for (int i =0; i < v.size(); i++)
         if (((v.elementAt(i)).toString()).equals(modelName))
         {
            modelsCombo.setSelectedIndex(i);
            break;
         }
   }

   /**
    * Does nothing without a current alternative. Once confirmed, the stored alternative is
    * deleted, _addAlt is set and the fields are cleared; its identifier stays in _supProgramAlts,
    * so the name still counts as taken until fillForm reloads.
    */
   public void deleteAlt()
   {
      if (_currentAlt != null)
      {
         int opt = JOptionPane.showConfirmDialog(this,
            "Removing an Supplemental Program Alternative"
            + "\nthat is in use by a Forecast Alternative"
            + "\nwill make the Forecast Alternative unusable."
            + "\nRemove " + _currentAlt.getName() + "?", "Confirm Removal", JOptionPane.YES_NO_OPTION);
         if (opt == JOptionPane.YES_OPTION)
         {
            ClientApp.Workspace().deleteManager("supplemental",_currentAlt.getIdentifier());
            _addAlt = true;
            _currentAlt = null;
            altName.setText("");
            altDescription.setText("");
         }
      }
   }  
  
    /**
     * Asks the workspace to unload the current alternative if there is one, and in every case
     * leaves _currentAlt null.
     */
    private void unloadCurrentAlt()
    {
      if (_currentAlt !=null)
         ClientApp.Workspace().unloadManager("supplemental",_currentAlt.getIdentifier());
      _currentAlt = null;    
    }
} // end of class
