/*
 * Lists the projects of type _objectType that belong to the condition currently selected in the
 * application's current module, but only when that module is a ConditionListContainer. buildMenus
 * stores that container in _mode, and init then registers this editor as a listener on the
 * container and on its selected condition. When the selected condition changes, the listener moves
 * from the old condition to the new one and the list is rebuilt. Condition events of type 0 or 1
 * for projects of this type also rebuild the list. Edit > Notes opens a ProjectNotesJDialog for
 * the selected condition and project.
 */
package hec.watershed.client;

import hec.appInterface.AppDaddy;
import hec.appInterface.ApplicationModule;
import hec.watershed.event.ConditionEvent;
import hec.watershed.event.ConditionListener;
import hec.watershed.model.Condition;
import hec.watershed.model.Project;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class ProjectEditor extends StudyMapSelectionEditor implements ItemListener, ConditionListener {
   /**
    * Null when the current module is not a ConditionListContainer. In that case the Edit menu,
    * listener registration, notes and list updates are all skipped.
    */
   protected ConditionListContainer _mode;
   protected String _title;

   public ProjectEditor(Frame parent, boolean modal) {
      super(parent, modal);
      init();
   }

   public ProjectEditor(Dialog parent, boolean modal) {
      super(parent, modal);
      init();
   }

   private void init() {
      buildMenus();
      // Depends on buildMenus having run first, since that is where _mode is assigned.
      if (_mode == null) return;
      _mode.addConditionListListener(this);
      Condition c = _mode.getSelectedCondition();
      if (c != null) {
         c.addConditionListener(this);
      }
   }

   private void buildMenus() {
      JMenuBar mb = new JMenuBar();
      JMenu menu = new JMenu("Project");
      menu.setMnemonic('p');
      mb.add(menu);
      JMenuItem menuItem = new JMenuItem("Close", 'c');
      menuItem.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            windowClosing();
            setVisible(false);
         }
      });
      menu.add(menuItem);

      ApplicationModule ap = AppDaddy.getFrame().getCurrentModule();
      // The Edit menu and _mode are set up only for a ConditionListContainer module.
      if (!(ap instanceof ConditionListContainer)) return;
      _mode = (ConditionListContainer) ap;


      menu = new JMenu("Edit");
      menu.setMnemonic('e');
      mb.add(menu);
      menuItem = new JMenuItem("Notes...", 'n');
      menuItem.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            editNotes();
         }
      });
      menu.add(menuItem);

      setJMenuBar(mb);
   }



   public void editNotes() {
      if (_mode == null) return;
      ProjectNotesJDialog notesDialog = new ProjectNotesJDialog(this, true);
      Condition c = _mode.getSelectedCondition();
      notesDialog.fillForm(c);

     // Notes are hidden when there is no condition or the condition is the study condition.
     if (c == null || c.isStudyCondition()) {
       notesDialog.setNotesVisible(false);
     } else
       notesDialog.setNotesVisible(true);

      // setSelectedProject ignores null, so with nothing selected the dialog keeps the selection
      // made by fillForm.
      notesDialog.setSelectedProject((Project)selectorPanel.getSelectedItem());

      notesDialog.setVisible(true);
      repaint();
   }


   protected void updateSelectionList() {
      if (_mode == null) return;
      Condition c = _mode.getSelectedCondition();
      if (c == null) return;
      Vector v = c.getProjects(_objectType);
      windowClosing();
      setSelectionList(v);
   }

   public void conditionChanged(ConditionEvent e) {
      // Events for projects of another type are ignored. Only event types 0 and 1 trigger a
      // rebuild.
      if (!e.getProject().getType().equals(_objectType)) return;
      if (e.getType() == 0 || e.getType() == 1)
         updateSelectionList();
   }

   public void itemStateChanged(ItemEvent e) {
      // On deselection, this editor stops listening to the old condition. On selection, it listens
      // to the new one, reapplies the stored title and rebuilds the list.
      if (e.getStateChange() == e.DESELECTED) {
         Object obj = e.getItem();
         if (obj instanceof Condition)
            ((Condition) obj).removeConditionListener(this);
         return;
      }
      if (_mode != null) {
         Condition c = _mode.getSelectedCondition();
         if (c != null) {
            c.addConditionListener(this);
            setTitle(_title);
         }
      }
      updateSelectionList();
   }

   public void setTitle(String title) {
      // The title is kept in _title so itemStateChanged can reapply it. Both paths below pass the
      // same title to super.setTitle.
      _title = title;
      if (_mode != null) {
         Condition c = _mode.getSelectedCondition();
         if (c != null) {
            super.setTitle(title);
            return;
         }
      }
      super.setTitle(title);
   }

}
