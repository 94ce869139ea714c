/*
 * Shows the projects of a non-study condition in a read-only table with columns for name, notes,
 * type and an existing flag. fillPanel builds one row per project and makes a row taller when its
 * notes span several lines. projectNotes opens a modal notes editor for the selected row. When
 * that editor closes, it reads the notes back from the condition and refreshes that row's notes
 * cell and height.
 */
package hec.watershed.client;

import hec.gui.AbstractEditorPanel;
import hec.lang.NamedType;
import hec.watershed.model.Condition;
import hec.watershed.model.Project;
import hec.watershed.model.ProjectRef;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.JOptionPane;

import rma.swing.RmaInsets;
import rma.swing.RmaJTable;
import rma.swing.table.YesNoRenderer;
import rma.util.RMAIO;

public class ConditionProjectsPanel extends AbstractEditorPanel
{
  private RmaJTable projectTable;
  /**
   * Owner of the notes dialog and source of the selected condition in projectNotes.
   */
  private ConditionEditor _parent;
  private Condition _condition;

  public ConditionProjectsPanel(ConditionEditor parent)
  {
    _parent = parent;
    buildControls();
  }

  private void buildControls()
  {
    setLayout(new GridBagLayout());
    // Each header is split at the newline by the multi-line header renderer set below; the blank
    // first lines give every header two lines.
    String[] headers = new String[]{"Project\nName"," \nProject Notes",
        "Project\nType", " \nExisting"};
    projectTable = new RmaJTable(this,headers);
    projectTable.getColumnModel().getColumn(3)
        .setCellRenderer(new YesNoRenderer());
    projectTable.setPopupMenuEnabled(false);
    // All four columns are disabled, so the table cannot be edited; notes change only through
    // projectNotes.
    projectTable.setColumnEnabled(false,0);
    projectTable.setColumnEnabled(false,1);
    projectTable.setColumnEnabled(false,2);
    projectTable.setColumnEnabled(false,3);
    projectTable.setCellSelectionEnabled(false);
    projectTable.setColumnSelectionAllowed(false);
    projectTable.setRowSelectionAllowed(true);
    projectTable.setMlHeaderRenderer();
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = RmaInsets.insets(0,0,0,0);
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    add(projectTable.getScrollPane(),gbc);
    
  }

  public void fillPanel(NamedType nt)
  {
    // Cleared first so that non-conditions and study conditions leave an empty table.
    projectTable.deleteCells();
    if(! (nt instanceof Condition))
      return;
    if( ( (Condition) nt).isStudyCondition())
      return;
    _condition = (Condition) nt;
    Vector projects = _condition.getProjects();
    int rowHeight = projectTable.getRowHeight();
    int size = projects.size();
    // Line count of each row's notes; stays 0 when the project has no ref, and that row keeps the
    // default height.
    int[] heights = new int[size];

    for(int i = 0; i < size; i++)
    {
      Object obj = projects.elementAt(i);
      Project p = (Project)obj;
      if(p == null)
        continue;

      Vector row = new Vector(4);
      row.addElement(p);
      ProjectRef ref = _condition.findProjectRef(p);
      if(ref != null)
      {
        row.addElement(ref.getNotes());
        // One more than the number of newlines, e.g. "a\nb\nc" has 2 newlines and gives 3 lines.
        int numRows = RMAIO.getNumChars(ref.getNotes(),'\n') + 1;
        heights[i] = numRows;
      }
      else
      {
        row.addElement("");
      }
      row.addElement(p.getUserDisplayedType());
      row.addElement(p.isExisting());
      projectTable.appendRow(row);
    }

    int margin = projectTable.getRowMargin();
    for(int i = 0; i < heights.length; i++)
    {
      if(heights[i] <= 1)
        continue;
      // Only rows with more than one line are resized, e.g. 3 lines with rowHeight 16 and margin 1
      // give 3*16 + 2 = 50 pixels.
      projectTable.setRowHeight(i,heights[i] * rowHeight + margin * 2);
    }
  }

  public boolean savePanel(NamedType dobj)
  {
    // The table is read-only, so there is nothing to write back and the save always reports
    // success.
    return true;
  }


  public void projectNotes()
  {
    int row = projectTable.getSelectedRow();
    if(row < 0)
    {
      JOptionPane.showMessageDialog(
          this,
          "Please select a Project to enter notes for.",
          "No Project Selected",
          JOptionPane.INFORMATION_MESSAGE);
      return;
    }
    Object obj = projectTable.getCell(row,0);
    if(obj == null)
      return;
    Project proj = (Project)obj;
    // Modal, so setVisible below blocks until the user closes the editor, and the lines after it
    // see the edited notes.
    ProjectNotesJDialog notesDialog = new ProjectNotesJDialog(_parent,true);
    notesDialog.setTitle("Project Notes Editor");
    // Takes the condition from the parent editor rather than _condition; notes are shown only for
    // a non-study condition.
    Condition c = _parent.getSelectedCondition();
    notesDialog.fillForm(c);
    if(c != null && !c.isStudyCondition())
      notesDialog.setNotesVisible(true);
    else
      notesDialog.setNotesVisible(false);

    notesDialog.setSelectedProject(proj);
    notesDialog.setVisible(true);
    if(c == null)
      return;
    // Re-reads the notes from the condition after the editor closes; with no ref the cell is set
    // to an empty string.
    ProjectRef ref = c.findProjectRef(proj);
    String notes = "";
    if(ref != null)
      notes = ref.getNotes();
    projectTable.setCell(notes,row,1);
    projectTable.revalidate();
    // Recomputes the height even for one line, giving 1*rowHeight + 2*margin, so a row whose notes
    // got shorter shrinks again.
    int rows = RMAIO.getNumChars(notes,'\n') + 1;
    projectTable.setRowHeight(row,
                              rows * projectTable.getRowHeight() +
                              projectTable.getRowMargin() * 2);

  }


  public String getTabname()
  {
    return "Projects";
  }
}
