/*
 * Lets a user view and edit a DSS time-series pathname either as one full string or as its six
 * parts, and keeps both views in step through a single DSSPathname model. Losing focus on a part
 * field pushes that part into the model and rewrites the full-pathname field. Losing focus on the
 * full field parses it and refills every part field. The E part comes only from a combo box, whose
 * action events go through setInterval. Edits made through setPathnamePart and setInterval are
 * announced as property changes named "apart" through "fpart", so callers can listen on this panel
 * rather than on its fields.
 */
package hec.dssgui;

import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecTimeSeriesBase;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Components for editing pathnames
 *
 */
public class TimeSeriesPathnameEditor extends	JPanel implements FocusListener
{
  protected JPanel pathnamePanel;
  protected JLabel pathnameLabel;
  protected JTextField pathnameTextField;
  protected JPanel partsPanel;
  protected JPanel aPanel;
  protected JPanel bPanel;
  protected JPanel cPanel;
  protected JPanel dPanel;
  protected JPanel ePanel;
  protected JPanel fPanel;
  protected JLabel labelA;
  protected JTextField APartTextField;
  protected JLabel labelB;
  protected JTextField BPartTextField;
  protected JLabel labelC;
  protected JTextField CPartTextField;
  protected JLabel labelD;
  protected JTextField DPartTextField;
  protected JLabel labelE;
  protected JComboBox<String> EPartComboBox;
  protected JLabel labelF;
  protected JTextField FPartTextField;
  /**
   * The one model behind every field; the text fields and combo box only show its parts and are
   * rewritten from it after each edit.
   */
  protected DSSPathname _dssPathname = new DSSPathname();

  /**
   * Builds the components, then loads the given pathname through setPathname, which fills the
   * fields when it is longer than nine characters.
   */
  public TimeSeriesPathnameEditor(DSSPathname pathname)
  {
    setup();
    setPathname(pathname.getPathname());
  }

  public TimeSeriesPathnameEditor()
  {
    setup();
    // The combo box starts on "1HOUR" when its list holds that value; setInterval writes the
    // selection into the model and fires "epart" unless the model already has that E part.
    String ePart = (String) EPartComboBox.getSelectedItem();
    setInterval(ePart);
  }

  public void setup()
  {
    // The layout must be a GridBagLayout before the build methods run, because each one casts
    // getLayout() to GridBagLayout to set constraints.
    GridBagLayout gridBagLayout = new GridBagLayout();
    setLayout(gridBagLayout);

    // Order matters: each panel ends its row (gridwidth REMAINDER), so the parts panel lands above
    // the pathname panel. Listeners are attached only once all the fields exist.
    buildPartsPanel();
    buildPathnamePanel();
    registerListeners();
  }

  /**
   * Replaces the model's pathname; when the result is longer than nine characters it is mirrored
   * into the full field and reparsed into the part fields. The E part then comes from the
   * pathname, or from the combo selection when it is missing, and is applied through setInterval.
   * E.g. "/A/B/C//1HOUR/F/" (16 characters) gives E part "1HOUR"; a short string leaves the part
   * fields as they were and reuses the combo selection.
   */
  public void setPathname(String pathname)
  {
    String ePart = "";
    _dssPathname.setPathname(pathname);
    if(_dssPathname != null && _dssPathname.getPathname().length() > 9)
    {
      ePart = _dssPathname.getEPart();
      pathnameTextField.setText(_dssPathname.getPathname());
      pathnameTextField_ActionPerformed();
    }

    // An E part of fewer than two characters counts as missing, including the empty string kept
    // when the pathname was too short.
    if(ePart.length() < 2)
    {
      ePart = (String) EPartComboBox.getSelectedItem();
    }

    setInterval(ePart);
  }

  /**
   * Lays out six label/field pairs in a 2x3 grid, filled in add order: A, B and C on top, D, E and
   * F below. Each pair has its own GridBag panel so the field can stretch (weightx 1) while the
   * label keeps its size. The third column gets a right inset of 10, and the second row gets top
   * and bottom insets of 6 and 8.
   */
  protected void buildPartsPanel()
  {
    partsPanel = new JPanel();
    partsPanel.setLayout(new GridLayout(2,3));
    setPartsPanelBorder("Pathname Parts");
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 1.0;
    gbc.anchor = GridBagConstraints.NORTH;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    ((GridBagLayout)getLayout()).setConstraints(partsPanel, gbc);
    add(partsPanel);

    aPanel = new JPanel();
    GridBagLayout gbLayout1 = new GridBagLayout();
    aPanel.setLayout(gbLayout1);
    partsPanel.add(aPanel);

    labelA = new JLabel();
    labelA.setText("A:");
    labelA.setFont(new Font("Dialog", Font.PLAIN, 12));
    labelA.setForeground(new Color(0));

    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = new Insets(0,12,0,0);
    ((GridBagLayout)aPanel.getLayout()).setConstraints(labelA, gbc);
    aPanel.add(labelA);

    APartTextField = new JTextField();
    APartTextField.setToolTipText("Group name");
    APartTextField.setFont(new Font("Dialog", Font.PLAIN, 12));
    APartTextField.setForeground(new Color(0));
    APartTextField.setMargin(new Insets(0,2,0,0));
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.weightx = 1.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(0,5,0,0);
    gbc.ipadx = 50;
    gbc.ipady = 0;
    ((GridBagLayout)aPanel.getLayout()).setConstraints(APartTextField, gbc);
    aPanel.add(APartTextField);

    bPanel = new JPanel();
    GridBagLayout gbLayout2 = new GridBagLayout();
    bPanel.setLayout(gbLayout2);
    partsPanel.add(bPanel);

    labelB = new JLabel();
    labelB.setText("B:");
    labelB.setFont(new Font("Dialog", Font.PLAIN, 12));
    labelB.setForeground(new Color(0));
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = new Insets(0,20,0,0);
    ((GridBagLayout)bPanel.getLayout()).setConstraints(labelB, gbc);
    bPanel.add(labelB);

    BPartTextField = new JTextField();
    BPartTextField.setToolTipText("Location");
    BPartTextField.setFont(new Font("Dialog", Font.PLAIN, 12));
    BPartTextField.setForeground(new Color(0));
    BPartTextField.setMargin(new Insets(0,2,0,0));
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.weightx = 1.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(0, 5, 0, 0);
    gbc.ipadx = 50;
    gbc.ipady = 0;
    ((GridBagLayout)bPanel.getLayout()).setConstraints(BPartTextField, gbc);
    bPanel.add(BPartTextField);

    cPanel = new JPanel();
    GridBagLayout gbLayout3 = new GridBagLayout();
    cPanel.setLayout(gbLayout3);
    partsPanel.add(cPanel);

    labelC = new JLabel();
    labelC.setText("C:");
    labelC.setFont(new Font("Dialog", Font.PLAIN, 12));
    labelC.setForeground(new Color(0));
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = new Insets(0,20,0,0);
    ((GridBagLayout)cPanel.getLayout()).setConstraints(labelC, gbc);

    cPanel.add(labelC);

    CPartTextField = new JTextField();
    CPartTextField.setToolTipText("Parameter");
    CPartTextField.setFont(new Font("Dialog", Font.PLAIN, 12));
    CPartTextField.setForeground(new Color(0));
    CPartTextField.setMargin(new Insets(0,2,0,0));
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.weightx = 1.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(0,5,0,10);
    gbc.ipadx = 50;
    gbc.ipady = 0;
    ((GridBagLayout)cPanel.getLayout()).setConstraints(CPartTextField, gbc);
    cPanel.add(CPartTextField);

    dPanel = new JPanel();
    GridBagLayout gbLayout4 = new GridBagLayout();
    dPanel.setLayout(gbLayout4);
    partsPanel.add(dPanel);

    labelD = new JLabel();
    labelD.setText("D:");
    labelD.setFont(new Font("Dialog", Font.PLAIN, 12));
    labelD.setForeground(new Color(0));
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = new Insets(6,12,8,0);
    ((GridBagLayout)dPanel.getLayout()).setConstraints(labelD, gbc);
    dPanel.add(labelD);

    DPartTextField = new JTextField();
    DPartTextField.setToolTipText("Block start date (automatically generated)");
    DPartTextField.setFont(new Font("Dialog", Font.PLAIN, 12));
    DPartTextField.setForeground(new Color(0));
    DPartTextField.setMargin(new Insets(0,2,0,0));
    // D is shown but cannot be edited; it is filled only when a full pathname is parsed or when
    // setPathnamePart(4, ...) is called.
    DPartTextField.setEnabled(false);
    DPartTextField.setBackground(new Color(230, 230, 230));
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.weightx = 1.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(6,5,8,0);
    gbc.ipadx = 50;
    gbc.ipady = 0;
    ((GridBagLayout)dPanel.getLayout()).setConstraints(DPartTextField, gbc);
    dPanel.add(DPartTextField);

    ePanel = new JPanel();
    GridBagLayout gbLayout5 = new GridBagLayout();
    ePanel.setLayout(gbLayout5);
    partsPanel.add(ePanel);

    labelE = new JLabel();
    labelE.setText("E:");
    labelE.setFont(new Font("Dialog", Font.PLAIN, 12));
    labelE.setForeground(new Color(0));
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = new Insets(6,20,8,0);
    ((GridBagLayout)ePanel.getLayout()).setConstraints(labelE, gbc);
    ePanel.add(labelE);

    // The choices come from HecTimeSeriesBase's list of E parts. A non-editable combo box ignores
    // an item that is not in its list, so "1HOUR" is selected only if the list contains it.
    Vector<String> eParts = HecTimeSeriesBase.getListOfEParts();
    EPartComboBox = new JComboBox<>(eParts);
    EPartComboBox.setSelectedItem("1HOUR");
    EPartComboBox.setToolTipText("Time interval or irregular interval block length");
    EPartComboBox.setFont(new Font("Dialog", Font.PLAIN, 12));
    EPartComboBox.setForeground(Color.black);
    EPartComboBox.setBackground(Color.white);
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.weightx = 1.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(6,5,8,0);
    gbc.ipadx = 0;
    gbc.ipady = 0;
    ((GridBagLayout)ePanel.getLayout()).setConstraints(EPartComboBox, gbc);
    ePanel.add(EPartComboBox);

    fPanel = new JPanel();
    GridBagLayout gbLayout6 = new GridBagLayout();
    fPanel.setLayout(gbLayout6);
    partsPanel.add(fPanel);

    labelF = new JLabel();
    labelF.setText("F:");
    labelF.setFont(new Font("Dialog", Font.PLAIN, 12));
    labelF.setForeground(new Color(0));
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = new Insets(6,20,8,0);
    ((GridBagLayout)fPanel.getLayout()).setConstraints(labelF, gbc);
    fPanel.add(labelF);

    FPartTextField = new JTextField();
    FPartTextField.setToolTipText("Version");
    FPartTextField.setFont(new Font("Dialog", Font.PLAIN, 12));
    FPartTextField.setForeground(new Color(0));
    FPartTextField.setMargin(new Insets(0,2,0,0));
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.weightx = 1.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(6,5,8,10);
    gbc.ipadx = 50;
    gbc.ipady = 0;
    ((GridBagLayout)fPanel.getLayout()).setConstraints(FPartTextField, gbc);
    fPanel.add(FPartTextField);
  }

  /**
   * Places the full-pathname row below the parts panel, with the text field spanning the remaining
   * width.
   */
  protected void buildPathnamePanel()
  {
    pathnamePanel = new JPanel();
    pathnamePanel.setLayout(new GridBagLayout());

    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.insets = new Insets(2,0,0,0);
    gbc.weightx = 1.0;
    gbc.anchor = GridBagConstraints.NORTH;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    ((GridBagLayout)getLayout()).setConstraints(pathnamePanel, gbc);
    add(pathnamePanel);

    pathnameLabel = new JLabel();
    pathnameLabel.setText("Pathname: ");
    pathnameLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
    pathnameLabel.setForeground(new Color(0));

    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = new Insets(8,0,0,0);
    gbc.ipadx = 4;
    gbc.ipady = 0;
    ((GridBagLayout)pathnamePanel.getLayout()).setConstraints(pathnameLabel, gbc);
    pathnamePanel.add(pathnameLabel);

    pathnameTextField = new JTextField();
    pathnameTextField.setToolTipText("Full pathname");
    pathnameTextField.setFont(new Font("Dialog", Font.PLAIN, 12));
    pathnameTextField.setForeground(new Color(0));
    pathnameTextField.setMargin(new Insets(0,2,0,0));
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.gridwidth = 7;
    gbc.weightx = 1.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(2,6,0,0);
    gbc.ipadx = 0;
    gbc.ipady = 0;
    ((GridBagLayout)pathnamePanel.getLayout()).setConstraints(pathnameTextField, gbc);
    pathnamePanel.add(pathnameTextField);
  }

  /**
   * Needs partsPanel to exist; both constructors create it through setup before any caller can
   * reach this method.
   */
  public void setPartsPanelBorder(String title)
  {
    EtchedBorder etchedBorder = new EtchedBorder();
    TitledBorder titledBorder = BorderFactory.createTitledBorder(etchedBorder, title);
    titledBorder.setTitleColor(Color.black);
    partsPanel.setBorder(titledBorder);
  }

  /**
   * The combo box reports changes through action events and the text fields through focus loss. No
   * field reacts to Enter, so typed text reaches the model only when focus leaves the field.
   */
  protected void registerListeners()
  {
    SymAction symAction = new SymAction();
    EPartComboBox.addActionListener(symAction);

    APartTextField.addFocusListener(this);
    BPartTextField.addFocusListener(this);
    CPartTextField.addFocusListener(this);
    DPartTextField.addFocusListener(this);
    FPartTextField.addFocusListener(this);
    pathnameTextField.addFocusListener(this);
  }

  /**
   * Rewrites the full-pathname field from the model. A pathname of seven characters or fewer
   * blanks the field, such as seven slashes with every part empty.
   */
  protected void updatePathname()
  {
    String path = _dssPathname.pathname();
    if(path.length() > 7)
    {
      pathnameTextField.setText(_dssPathname.pathname());
    }
    else
    {
      pathnameTextField.setText("");
    }
  }

  /**
   * Applies one edited part (1 to 6 for A to F) to the model and then refreshes the full field.
   * For A–D and F, an unchanged value returns at once: no event fires and the full field is left
   * alone. A changed value is stored, announced with its old and new value, and written back to
   * its field. E (5) has no early return. Selecting it fires an action event that runs
   * setInterval, and the model is then also set directly, so a value missing from the list still
   * reaches it.
   */
  public void setPathnamePart(int partNumber, String part)
  {
    if(partNumber == 1)
    {
      if (part.equals( _dssPathname.aPart()))
      {
        return;
      }
      String oldAPart = _dssPathname.aPart();
      _dssPathname.setAPart(part);
      firePropertyChange("apart", oldAPart, part);
      // The field is refilled from the model rather than from the argument, so it shows the part
      // as the model stored it.
      APartTextField.setText(_dssPathname.aPart());
    }
    else if(partNumber == 2)
    {
      if (part.equals( _dssPathname.bPart()))
      {
        return;
      }
      String oldBPart = _dssPathname.bPart();
      _dssPathname.setBPart(part);
      firePropertyChange("bpart", oldBPart, part);
      BPartTextField.setText(_dssPathname.bPart());
    }
    else if(partNumber == 3)
    {
      if (part.equals( _dssPathname.cPart()))
      {
        return;
      }
      String oldCPart = _dssPathname.cPart();
      _dssPathname.setCPart(part);
      firePropertyChange("cpart", oldCPart, part);
      CPartTextField.setText(_dssPathname.cPart());
    }
    else if(partNumber == 4)
    {
      if (part.equals( _dssPathname.dPart()))
      {
        return;
      }
      String oldDPart = _dssPathname.dPart();
      _dssPathname.setDPart(part);
      firePropertyChange("dpart", oldDPart, part);
      DPartTextField.setText(_dssPathname.dPart());
    }
    else if(partNumber == 5)
    {
      EPartComboBox.setSelectedItem(part);
      _dssPathname.setEPart(part);
    }
    else if(partNumber == 6)
    {
      if (part.equals( _dssPathname.fPart()))
      {
        return;
      }
      String oldFPart = _dssPathname.fPart();
      _dssPathname.setFPart(part);
      firePropertyChange("fpart", oldFPart, part);
      FPartTextField.setText(_dssPathname.fPart());
    }

    updatePathname();
  }

  /**
   * Parses the full-pathname field into the model and copies each part to its field. Setting field
   * text fires no focus event, so no part property changes are raised here. The E part is sent to
   * the combo box only when it is longer than two characters. That selection fires an action event
   * that runs setInterval, which may raise "epart". The full field is then rewritten in the
   * model's form.
   */
  void pathnameTextField_ActionPerformed()
  {
    _dssPathname.setPathname(pathnameTextField.getText());
    APartTextField.setText(_dssPathname.aPart());
    BPartTextField.setText(_dssPathname.bPart());
    CPartTextField.setText(_dssPathname.cPart());
    DPartTextField.setText(_dssPathname.dPart());
    if(_dssPathname.ePart().length() > 2)
    {
      EPartComboBox.setSelectedItem(_dssPathname.ePart());
    }
    FPartTextField.setText(_dssPathname.fPart());
    updatePathname();
  }

  /**
   * Sets the model's E part and announces it as "epart"; an equal value returns early with no
   * event. E.g. a new value replacing "1HOUR" fires "epart" from "1HOUR" to the new value and
   * refreshes the full field.
   */
  protected void setInterval(String ePart)
  {
    if (ePart.equals(_dssPathname.ePart()))
    {
      return;
    }
    String oldEPart = _dssPathname.ePart();
    _dssPathname.setEPart(ePart);
    firePropertyChange("epart", oldEPart, ePart);
    updatePathname();
  }

  /**
   * Returns the editor's own model, not a copy. Changes made through it do not appear in the
   * fields and raise no property events.
   */
  public DSSPathname getDSSPathname()
  {
    return _dssPathname;
  }

  public void setDSSPathname(String pathname)
  {
    DSSPathname dsspathname = new DSSPathname(pathname);
    setDSSPathname(dsspathname);
  }

  /**
   * Loads a pathname as if the user had typed it into the full field and then left it; the
   * argument is only read, never kept. Null is loaded as an empty pathname, which clears the
   * field.
   */
  public void setDSSPathname(DSSPathname pathname)
  {
    if(pathname == null)
    {
      pathnameTextField.setText("");
      pathnameTextField_ActionPerformed();
    }
    else
    {
      pathnameTextField.setText(pathname.getPathname());
      pathnameTextField_ActionPerformed();
    }
  }

  @Override
  public void focusGained(FocusEvent e)
  {
  }

  /**
   * Sends focus loss to the matching update: the full field is reparsed, and each part field goes
   * to setPathnamePart with its part number.
   */
  @Override
  public void focusLost(FocusEvent event)
  {
    Object object = event.getSource();
    if(object == pathnameTextField)
    {
      pathnameTextField_ActionPerformed();
    }
    else if(object == APartTextField)
    {
      setPathnamePart(1, APartTextField.getText());
    }
    else if(object == BPartTextField)
    {
      setPathnamePart(2, BPartTextField.getText());
    }
    else if(object == CPartTextField)
    {
      setPathnamePart(3, CPartTextField.getText());
    }
    else if(object == DPartTextField)
    {
      setPathnamePart(4, DPartTextField.getText());
    }
    else if(object == FPartTextField)
    {
      setPathnamePart(6, FPartTextField.getText());
    }
  }

  /**
   * Listens only on the E-part combo box and applies its selection through setInterval. Calls to
   * setSelectedItem from code also reach the model this way.
   */
  class SymAction implements ActionListener
  {
    @Override
    public void actionPerformed(ActionEvent event)
    {
      Object object = event.getSource();
      if (object == TimeSeriesPathnameEditor.this.EPartComboBox)
      {
        String ePart = (String)TimeSeriesPathnameEditor.this.EPartComboBox.getSelectedItem();
        setInterval(ePart);
      }
    }
  }
}
