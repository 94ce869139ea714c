/*
 * Dialog that lists the projects in six tabbed table panels, one per project type. The menu bar
 * keeps a fixed Project menu at index 0, and after it come the menus of the selected tab, rebuilt
 * on every tab change. fillForm fills each tab and saveForm saves each one; both then clear the
 * modified flag, and saving also repaints the map. deleteProject removes the selected row's
 * project after the user confirms, then clears the map's glyph selection and repaints the map.
 */
package hec.watershed.client;

import hec.appInterface.AppDaddy;
import hec.gui.AbstractEditorPanel;
import hec.gui.PanelEditor;
import hec.lang.NamedType;
import hec.map.appInterface.MapApplicationFrame;
import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.watershed.model.Project;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJTable;

/**
 * Typical Editor Form
 */

public class ProjectsListEditor extends PanelEditor {
	/**
	 * Set by deleteProject to the table of the tab selected at that moment.
	 */
	RmaJTable projectTable;
	ButtonCmdPanel cmdPanel;
	/**
	 * Stored by setAlignment; nothing else in this class reads it.
	 */
	StreamAlignmentIfc _alignment;

public ProjectsListEditor(Frame parent, boolean modal) {
	super(parent, modal);
	setTitle(AppDaddy.getWorkspace().getTitleName() + "- Projects Editor");
	buildControls();
}

private void buildControls() {
	addPanel(new ReservoirTablePanel());
	addPanel(new LeveeTablePanel());
	addPanel(new DiversionTablePanel());
	addPanel(new ChannelModificationTablePanel());
	addPanel(new OffChannelStorageTablePanel());
	addPanel(new OtherProjectsTablePanel());
	// buildMenus must run before updateMenuBar, which uses getJMenuBar and keeps the Project menu
	// at index 0.
	buildMenus();
	updateMenuBar();
	// Swapping the menus on each tab change keeps only the selected panel's menus visible.
	getTabbedPane().addChangeListener(new ChangeListener() {
		public void stateChanged(ChangeEvent e) {
			updateMenuBar();
		}
	});
	pack();
}

private void updateMenuBar() {
	// remove any menus after the project menu
	for (int i=getJMenuBar().getMenuCount()-1; i>=1; i--)
		getJMenuBar().remove(i);
	// Every tab added here is an AbstractEditorPanel; for the project table panels this yields the
	// Sort menu.
	Vector menus = ((AbstractEditorPanel)getTabbedPane().getSelectedComponent()).getPanelMenus();
	if (menus != null) {
		for (int i=0; i<menus.size(); i++)
			getJMenuBar().add(((JMenu)menus.elementAt(i)));
	}
	// Repainting makes the removed and added menus show at once.
	getJMenuBar().repaint();
}

private void buildMenus() {
	JMenuBar mb = new JMenuBar();
	JMenu menu = new JMenu("Project");
	mb.add(menu);
	menu.setMnemonic('p');
	// The second argument is the item's mnemonic key.
	JMenuItem menuItem = new JMenuItem("Close", 99);
	// Ctrl+W closes the dialog through the same windowClosing path as the Close item.
	menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, ActionEvent.CTRL_MASK, false));
	menuItem.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			windowClosing();
		}
	});
	menu.add(menuItem);
	this.setJMenuBar(mb);
}

public void setAlignment(StreamAlignmentIfc alignment){
  _alignment = alignment;
}

private void configureProjectsTable(){
}

public void fillForm() {
	for (int i=0; i<_panelList.size(); i++) {
		// Each tab is cast to ProjectTablePanel and filled with the no-argument fillPanel.
		ProjectTablePanel tab = (ProjectTablePanel)_panelList.elementAt(i);
		tab.fillPanel();
	}
	setModified(false);
}

public boolean saveForm(NamedType dobj) {
	int count = _panelList.size();
	for (int i = 0; i < count; i++) {
	  Object obj = _panelList.elementAt(i);
	  // Entries that are not AbstractEditorPanel are skipped and not saved.
	  if (obj instanceof AbstractEditorPanel) {
		 AbstractEditorPanel panel = (AbstractEditorPanel) obj;
		 panel.savePanel();
	  }
	}
	setModified(false);

	MapApplicationFrame frame;

	// The map is repainted only when an application frame exists, so the projects it draws match
	// the saved data.
	if (AppDaddy.getFrame() != null) {
	  frame = (MapApplicationFrame)AppDaddy.getFrame();
	  frame.getMapPanel().paintMap();
	}

	return true;
}

public void deleteProject(){
	// The selected tab's table; its hidden last column holds the project of each row.
	projectTable = ((ProjectTablePanel)getTabbedPane().getSelectedComponent()).m_projectTable;
	int selRow = projectTable.getSelectedRow();
	// Nothing is deleted when no row is selected (-1).
	if (selRow < 0) return;
	Project project = (Project)projectTable.getCell(selRow, projectTable.getModel().getColumnCount() - 1);
	if (project == null) return;
	int opt = JOptionPane.showConfirmDialog(this,
		"Ok to Delete " + project.getUserDisplayedType() + " " + project.getName() + "?",
		"Confirm Delete", JOptionPane.YES_NO_OPTION);
	// Any answer but Yes, including closing the dialog, cancels the delete.
	if (opt != JOptionPane.YES_OPTION) return;
	// The table row is removed only if the data list reports that it removed the object; the map
	// is refreshed either way.
	if (project.getDataList().removeObject(project.getId())) 
		projectTable.deleteRow();
	MapApplicationFrame frame = (MapApplicationFrame)AppDaddy.getFrame();
	// The study system glyph's selection is cleared, when that glyph exists, so it no longer
	// points at a deleted project.
	StudySystemMapGlyph glyph = (StudySystemMapGlyph)frame.getMapPanel().findGlyphOfClass("hec.watershed.client.StudySystemMapGlyph");
	if(glyph != null)
		glyph.clearSelection();
	frame.getMapPanel().paintMap();
}

// Test Harness
	public static void runTest() {
	try{
		ProjectsListEditor _ple = new ProjectsListEditor(new JFrame(), true);
		_ple.setLocation(200, 200);
		_ple.fillForm();
		_ple.setVisible(true);
	}
	catch(Throwable e){throw e;}
	}
}
