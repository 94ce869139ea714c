/*
 * Builds a dialog around a ColorEditorTablePanel that shows names beside color selections, with
 * OK, Cancel and Apply buttons and, when the left column is editable, Insert Row and Delete Row
 * buttons. A constructor creates only the table panel; setParameters loads names and selections
 * and then calls initialize, which sizes the dialog, lays out the table above the button panel and
 * attaches listeners, so it must run before the dialog is shown. OK and Apply both call the
 * apply_action hook; OK closes only when it returns 0, while Cancel and the window close box close
 * without applying. getSelections reads the result back from the table panel.
 */
package hec.dssmapgui.client;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

import rma.swing.RmaJDialog;

public class ColorEditorBase extends RmaJDialog
{
  JPanel jPanelApply;
  ColorEditorTablePanel _colorTablePanel;
  JButton jButtonOk;
  JButton jButtonApply;
  JButton jButtonCancel;
  /**
   * Created in every dialog, but laid out and visible only when the left column is editable;
   * listeners are attached to both row buttons either way.
   */
  JButton jButtonInsertRow;
  JButton jButtonDeleteRow;

  boolean _editable = true; //true when colors can be edited, false for viewing only
  boolean _leftColumnEditable = false;//true when names can be edited (add and delete rows)
  Vector _names = null;
  /**
   * Owner given to whichever constructor was used, typed as Object so either a JDialog or a JFrame
   * fits.
   */
  Object _parent = null;


  /**
   * Builds only the table panel; no layout, buttons or listeners exist until setParameters runs
   * initialize.
   */
  public ColorEditorBase(JDialog parent, String title, String columnTitle, boolean leftColumnEditable)
  {
    super(parent);
    this.setTitle(title);
    _parent = parent;
    _leftColumnEditable = leftColumnEditable;
    _colorTablePanel = new ColorEditorTablePanel(columnTitle, leftColumnEditable);
  }

  public ColorEditorBase(JFrame parent, String title, String columnTitle, boolean leftColumnEditable)
  {
    super(parent);
    this.setTitle(title);
    _parent = parent;
    _leftColumnEditable = leftColumnEditable;
    _colorTablePanel = new ColorEditorTablePanel(columnTitle, leftColumnEditable);
  }

  public void setParameters(Vector names, Vector colorSelections)
  {
    _names = names;
    // The table panel receives the data before initialize because buildSize reads the table's size
    // to size the dialog.
    _colorTablePanel.setParameters(names, colorSelections);
    initialize();
  }

  @Override
  public void setEditable(boolean editable)
  {
    _editable = editable;
    _colorTablePanel.setEditable(editable);
  }

  public String getSelections()
  {
    return _colorTablePanel.getSelections();
  }


  protected void initialize()
  {
    // The table gets both weights and fills its own grid row, so it takes extra space, and
    // buildOKPanel adds the button panel below it.
    getContentPane().setLayout(new GridBagLayout());
    buildSize();
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.insets = new Insets(15,20,12,20);
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.fill = GridBagConstraints.BOTH;
    ( (GridBagLayout) getContentPane().getLayout()).setConstraints(_colorTablePanel,
      gbc);
    getContentPane().add(_colorTablePanel);
    buildOKPanel();
    setListeners();
  }

  protected void buildSize()
  {
    // Starts from the table's own size and adds fixed extra room: 116 pixels of height when the
    // left column is editable, 82 otherwise, plus 40 of width; a 300 by 200 table gives 340 by 316
    // or 340 by 282.
    Dimension d = _colorTablePanel.getTableSize();
    if(_leftColumnEditable)
    {
      d.height += 157 - 41;
    }
    else
    {
      d.height += 123 - 41;
    }
    d.width += 40;
    setSize(d);
  }

  protected void buildOKPanel()
  {
    jPanelApply = new JPanel();
    GridBagLayout gridBagLayout = new GridBagLayout();
    jPanelApply.setLayout(gridBagLayout);
    jPanelApply.setFont(new Font("Dialog", Font.PLAIN, 12));
    jPanelApply.setForeground(new Color(0x000000));
    GridBagConstraints gbc = new GridBagConstraints();
    // The button panel fills horizontally but has no vertical weight, so extra height goes to the
    // table.
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 1.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(10,20,8,20);
    ((GridBagLayout)getContentPane().getLayout()).setConstraints(jPanelApply, gbc);
    getContentPane().add(jPanelApply);

    //INSERT ROW BUTTON
    jButtonInsertRow = new javax.swing.JButton();
    if(_leftColumnEditable)
    {
      jButtonInsertRow.setText("Insert Row");
      jButtonInsertRow.setMnemonic('I');
      jButtonInsertRow.setActionCommand("Insert Row");
      jButtonInsertRow.setFont(new Font("Dialog", Font.PLAIN, 12));
      jButtonInsertRow.setForeground(new Color(0x000000));
      gbc = new GridBagConstraints();
      gbc.weightx = 1.0;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets = new Insets(2, 5, 8, 5);
      ((GridBagLayout)jPanelApply.getLayout()).setConstraints(jButtonInsertRow, gbc);
      jPanelApply.add(jButtonInsertRow);
    }

    //DELETE ROW BUTTON
    jButtonDeleteRow = new javax.swing.JButton();
    if(_leftColumnEditable)
    {
      jButtonDeleteRow.setText("Delete Row");
      jButtonDeleteRow.setMnemonic('D');
      jButtonDeleteRow.setActionCommand("Delete Row");
      jButtonDeleteRow.setFont(new Font("Dialog", Font.PLAIN, 12));
      jButtonDeleteRow.setForeground(new Color(0x000000));
      gbc = new GridBagConstraints();
      gbc.weightx = 1.0;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      // REMAINDER ends the first button row after Delete Row, so OK, Cancel and Apply start a new
      // row, which Apply's REMAINDER closes.
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gbc.insets = new Insets(2, 5, 8, 5);
      ((GridBagLayout)jPanelApply.getLayout()).setConstraints(jButtonDeleteRow, gbc);
      jPanelApply.add(jButtonDeleteRow);
    }

    //OK BUTTON
    jButtonOk = new JButton("OK");
    jButtonOk.setActionCommand("Ok");
    jButtonOk.setFont(new Font("Dialog", Font.PLAIN, 12));
    jButtonOk.setForeground(new Color(0x000000));
    gbc = new GridBagConstraints();
    gbc.weightx = 1.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(2, 10, 2,  10);
    ((GridBagLayout)jPanelApply.getLayout()).setConstraints(jButtonOk, gbc);
    jPanelApply.add(jButtonOk);

    //CANCEL BUTTON
    jButtonCancel = new JButton("Cancel");
    jButtonCancel.setActionCommand("Cancel");
    jButtonCancel.setFont(new Font("Dialog", Font.PLAIN, 12));
    jButtonCancel.setForeground(new Color(0x000000));
    gbc = new GridBagConstraints();
    gbc.weightx = 1.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(2, 10, 2,  10);
    ((GridBagLayout)jPanelApply.getLayout()).setConstraints(jButtonCancel, gbc);
    jPanelApply.add(jButtonCancel);

    //APPLY BUTTON
    jButtonApply = new JButton();
    jButtonApply.setText("Apply");
    jButtonApply.setActionCommand("Apply");
    jButtonApply.setFont(new Font("Dialog", Font.PLAIN, 12));
    jButtonApply.setForeground(new Color(0x000000));
    gbc = new GridBagConstraints();
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 1.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(2, 10, 2,  10);
    ((GridBagLayout)jPanelApply.getLayout()).setConstraints(jButtonApply, gbc);
    jPanelApply.add(jButtonApply);
    // wide enough for the OK, Cancel and Apply labels
    setSize(Math.max(getWidth(), jPanelApply.getPreferredSize().width + 60), getHeight());
  }

  protected void setListeners()
  {
    // Closing the window from its frame runs the Cancel handler, so it never calls apply_action.
    SymWindow aSymWindow = new SymWindow();
    this.addWindowListener(aSymWindow);

    SymAction lSymAction = new SymAction();
    jButtonOk.addActionListener(lSymAction);
    jButtonApply.addActionListener(lSymAction);
    jButtonCancel.addActionListener(lSymAction);
    jButtonInsertRow.addActionListener(lSymAction);
    jButtonDeleteRow.addActionListener(lSymAction);

    registerEnterKey(true);
    registerEscapeKey(true);
  }

  class SymWindow extends WindowAdapter
  {
    @Override
    public void windowClosing(WindowEvent event)
    {
      Object object = event.getSource();
      if (object == ColorEditorBase.this)
        jButtonCancel_actionPerformed();
    }
  }

  class SymAction implements ActionListener
  {
    @Override
    public void actionPerformed(ActionEvent event)
    {
      Object object = event.getSource();
      // Buttons are told apart by the event's source object, not by their action commands.
      if (object == jButtonOk)
        jButtonOK_actionPerformed(event);
      else if (object == jButtonApply)
        jButtonApply_actionPerformed(event);
      else if (object == jButtonCancel)
        jButtonCancel_actionPerformed();
      else if(object == jButtonInsertRow)
        _colorTablePanel.insertRow();
      else if(object == jButtonDeleteRow)
        _colorTablePanel.deleteRow();
    }
  }

  void jButtonOK_actionPerformed(ActionEvent event)
  {
    // A nonzero status from apply_action keeps the dialog open; 0 hides and disposes it.
    int status = apply_action();
    if (status == 0)
    {
      setVisible(false);
      dispose();
    }
  }

  void jButtonApply_actionPerformed(ActionEvent event)
  {
    apply_action();
  }

  protected int apply_action()
  {
    // The base hook only stops table editing and reports success; since it is protected, a
    // subclass can override it to apply the selections and return nonzero to keep the dialog open
    // on OK.
    _colorTablePanel.stopEditing();
    return 0;
  }

  void jButtonCancel_actionPerformed()
  {
    // Hides and disposes the dialog without calling apply_action.
    setVisible(false);
    dispose();
  }
}
