/*
 * Shows one record at a time from a list of data containers: read-only record details at the top,
 * and editable supplemental text, coordinates and time-zone fields below. fillForm(List) wraps
 * each container in a DataContainerHolder and loads them into the path combo. The combo's item
 * listener then drives everything else: deselecting a path copies the edited fields back into that
 * holder's container, and selecting one refills the form from the new holder. _dc always points at
 * the holder being shown, and each holder keeps its own modified flag. When the command panel
 * fires event ID 8, saveForm stores the visible record and hands every container whose holder is
 * flagged to ListSelection.save.
 */
package hec.dssgui;

import hec.gui.HelpDialog;
import hec.heclib.dss.HecDSSRecordInfo;
import hec.heclib.util.HecDouble;
import hec.io.DataContainer;
import hec.io.TimeSeriesContainer;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJTextArea;
import rma.swing.RmaJTextField;
import rma.swing.list.RmaListModel;

/**
 * The editable controls mirror the container in _dc. The JTextField members are read-only displays
 * that only fillForm writes to.
 */
public class SupplementalInfo7 extends HelpDialog {
  private RmaJComboBox _pathCombo;
  private JTextArea _supplementalInfo;
  private RmaJDecimalField _xOrdinateFld;
  private RmaJDecimalField _yOrdinateFld;
  private RmaJDecimalField _zOrdinateFld;
  private RmaJComboBox _coordinateSystemCombo;
  private RmaJIntegerField _coordinateIDFld;
  private RmaJComboBox _horizontalUnitsCombo;
  private RmaJComboBox _horizontalDatumCombo;
  private JTextField _typeField;
  private JTextField _recTypeField;
  private JTextField _lastWrittenField;
  private JTextField _programNameField;
  private JTextField _versionField;
  private JTextField _precisionField;
  private JTextField _displayPrecisionField;
  private JTextField _passwordProtectedField;
  private JTextField _numberValues;
  private JTextField _spaceAllocated;
  private JTextField _sizeEachValue;
  private JTextField _quality;
  private JTextField _sizeEachQuality;
  private JTextField _sizeIntegerNotes;
  private JTextField _lengthCharacterNotes;
  private ButtonCmdPanel _cmdPanel;
  /**
   * The holder whose container the form shows now, or null when none is shown. saveDataContainer
   * writes only into this holder, so it must still point at the old record when a deselect event
   * arrives.
   */
  private DataContainerHolder _dc;
  /**
   * The owning list window. The constructor centres the dialog on it, and saveForm passes it the
   * modified containers.
   */
  private ListSelection _listSelection;
  /**
   * Base title without the "*" marker, so setModified can rebuild the title from scratch each
   * time.
   */
  private String _title;

  /**
   * The two time-zone labels and fields are switched on only for time-series containers. fillForm
   * decides this separately for each record.
   */
  private JLabel _timeZoneIdLabel;
  private RmaJTextField _timeZoneIdFld;
  private JLabel _timeZoneOffsetLabel;
  private RmaJIntegerField _timeZoneOffsetFld;

  /**
   * buildControls must run before pack(), because pack sizes the dialog from the components
   * already added. The help set is built after the controls exist.
   */
  public SupplementalInfo7(ListSelection parent) {
    super(parent, false);
    _listSelection = parent;
    buildControls();
    setHelpSetLabel("HEC-DSSVue - Help");
    setHelpSetName("HEC-DSSVue");
    String path = "ListSelection.HelpOverviewMenu";
    String map = "supplementalInformationDialogHelp";

    buildHelpSet(path, map);
    pack();
    setLocationRelativeTo(_listSelection);
  }

  /**
   * Lays out a four-column grid: labels go in columns 0 and 2, and values in columns 1 and 3 with
   * horizontal weight 1.0. One GridBagConstraints object is reused for every add. Any constraint
   * that is not set again before an add (gridwidth most of all) carries over from the previous
   * component. gridy is advanced by hand for each new row.
   */
  protected void buildControls() {
    _title = "Location and Supplemental Information";
    setTitle(_title);
    Color backgroundColor = new Color(245, 245, 245);
    getContentPane().setLayout(new GridBagLayout());

    int gridy = 0;

    JLabel label = new JLabel("Data Set:");
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = gridy;
    gbc.weightx = 0.0;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5505;
    getContentPane().add(label, gbc);

    _pathCombo = new RmaJComboBox();
    _pathCombo.setModifiable(false);
    gbc.gridx = 1;
    gbc.gridy = gridy;
    gbc.weightx = 1.0;
    gbc.weighty = 0;
    // The path combo spans columns 1 to 3. This gridwidth stays in force until a later add sets it
    // again.
    gbc.gridwidth = 3;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS5505;
    getContentPane().add(_pathCombo, gbc);

    label = new JLabel("Record Type:");
    gbc.gridx = 0;
    gridy++;
    gbc.gridy = gridy;
    gbc.weightx = 0.0;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5505;
    getContentPane().add(label, gbc);

    _recTypeField = new JTextField();
    // Every record-info field is read-only with the light grey background. fillForm fills them
    // from HecDSSRecordInfo, and the user cannot edit them.
    _recTypeField.setEditable(false);
    _recTypeField.setBackground(backgroundColor);
    label.setLabelFor(_recTypeField);
    gbc.gridx = 1;
    gbc.gridy = gridy;
    gbc.weightx = 1.0;
    gbc.weighty = 0;
    gbc.gridwidth = 3;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS5505;
    getContentPane().add(_recTypeField, gbc);

    label = new JLabel("Last Written:");
    gbc.gridx = 0;
    gridy++;
    gbc.gridy = gridy;
    gbc.weightx = 0.0;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5505;
    getContentPane().add(label, gbc);

    _lastWrittenField = new JTextField();
    _lastWrittenField.setEditable(false);
    _lastWrittenField.setBackground(backgroundColor);
    label.setLabelFor(_lastWrittenField);
    gbc.gridx = 1;
    gbc.gridy = gridy;
    gbc.weightx = 1.0;
    gbc.weighty = 0;
    // Width drops back to 1 so "By Program" and its field fit in columns 2 and 3 of the same row.
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS5505;
    getContentPane().add(_lastWrittenField, gbc);

    label = new JLabel("By Program:");
    gbc.gridx = 2;
    gbc.gridy = gridy;
    gbc.weightx = 0.0;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5505;
    getContentPane().add(label, gbc);

    _programNameField = new JTextField();
    _programNameField.setEditable(false);
    _programNameField.setBackground(backgroundColor);
    label.setLabelFor(_programNameField);
    gbc.gridx = 3;
    gbc.gridy = gridy;
    gbc.weightx = 1.0;
    gbc.weighty = 0;
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS5505;
    getContentPane().add(_programNameField, gbc);

    label = new JLabel("Version:");
    gbc.gridx = 0;
    gridy++;
    gbc.gridy = gridy;
    gbc.weightx = 0.0;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5505;
    getContentPane().add(label, gbc);

    _versionField = new JTextField();
    _versionField.setEditable(false);
    _versionField.setBackground(backgroundColor);
    label.setLabelFor(_versionField);
    gbc.gridx = 1;
    gbc.gridy = gridy;
    gbc.weightx = 1.0;
    gbc.weighty = 0;
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS5505;
    getContentPane().add(_versionField, gbc);

    label = new JLabel("Display Precision:");
    gbc.gridx = 2;
    gbc.gridy = gridy;
    gbc.weightx = 0.0;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5505;
    getContentPane().add(label, gbc);

    _displayPrecisionField = new JTextField();
    _displayPrecisionField.setEditable(false);
    _displayPrecisionField.setBackground(backgroundColor);
    label.setLabelFor(_displayPrecisionField);
    gbc.gridx = 3;
    gbc.gridy = gridy;
    gbc.weightx = 1.0;
    gbc.weighty = 0;
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS5505;
    getContentPane().add(_displayPrecisionField, gbc);

    label = new JLabel("Type:");
    gbc.gridx = 0;
    gridy++;
    gbc.gridy = gridy;
    gbc.weightx = 0.0;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5505;
    getContentPane().add(label, gbc);

    _typeField = new JTextField();
    _typeField.setEditable(false);
    _typeField.setBackground(backgroundColor);
    label.setLabelFor(_typeField);
    gbc.gridx = 1;
    gbc.gridy = gridy;
    gbc.weightx = 1.0;
    gbc.weighty = 0;
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS5505;
    getContentPane().add(_typeField, gbc);

    label = new JLabel("Password Protected:");
    gbc.gridx = 2;
    gbc.gridy = gridy;
    gbc.weightx = 0.0;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5505;
    getContentPane().add(label, gbc);

    _passwordProtectedField = new JTextField();
    _passwordProtectedField.setEditable(false);
    _passwordProtectedField.setBackground(backgroundColor);
    label.setLabelFor(_passwordProtectedField);
    gbc.gridx = 3;
    gbc.gridy = gridy;
    gbc.weightx = 1.0;
    gbc.weighty = 0;
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS5505;
    getContentPane().add(_passwordProtectedField, gbc);

    label = new JLabel("Number Values:");
    gbc.gridx = 0;
    gridy++;
    gbc.gridy = gridy;
    gbc.weightx = 0.0;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5505;
    getContentPane().add(label, gbc);

    _numberValues = new JTextField();
    _numberValues.setEditable(false);
    _numberValues.setBackground(backgroundColor);
    label.setLabelFor(_numberValues);
    gbc.gridx = 1;
    gbc.gridy = gridy;
    gbc.weightx = 1.0;
    gbc.weighty = 0;
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS5505;
    getContentPane().add(_numberValues, gbc);

    label = new JLabel("Space Allocated:");
    gbc.gridx = 2;
    gbc.gridy = gridy;
    gbc.weightx = 0.0;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5505;
    getContentPane().add(label, gbc);

    _spaceAllocated = new JTextField();
    _spaceAllocated.setEditable(false);
    _spaceAllocated.setBackground(backgroundColor);
    label.setLabelFor(_spaceAllocated);
    gbc.gridx = 3;
    gbc.gridy = gridy;
    gbc.weightx = 1.0;
    gbc.weighty = 0;
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS5505;
    getContentPane().add(_spaceAllocated, gbc);

    label = new JLabel("Precision:");
    gbc.gridx = 0;
    gridy++;
    gbc.gridy = gridy;
    gbc.weightx = 0.0;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5505;
    getContentPane().add(label, gbc);

    _precisionField = new JTextField();
    _precisionField.setEditable(false);
    _precisionField.setBackground(backgroundColor);
    label.setLabelFor(_precisionField);
    gbc.gridx = 1;
    gbc.gridy = gridy;
    gbc.weightx = 1.0;
    gbc.weighty = 0;
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS5505;
    getContentPane().add(_precisionField, gbc);

    label = new JLabel("Size of Each Value:");
    gbc.gridx = 2;
    gbc.gridy = gridy;
    gbc.weightx = 0.0;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5505;
    getContentPane().add(label, gbc);

    _sizeEachValue = new JTextField();
    _sizeEachValue.setEditable(false);
    _sizeEachValue.setBackground(backgroundColor);
    label.setLabelFor(_sizeEachValue);
    gbc.gridx = 3;
    gbc.gridy = gridy;
    gbc.weightx = 1.0;
    gbc.weighty = 0;
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS5505;
    getContentPane().add(_sizeEachValue, gbc);

    label = new JLabel("Quality:");
    gbc.gridx = 0;
    gridy++;
    gbc.gridy = gridy;
    gbc.weightx = 0.0;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5505;
    getContentPane().add(label, gbc);

    _quality = new JTextField();
    _quality.setEditable(false);
    _quality.setBackground(backgroundColor);
    label.setLabelFor(_quality);
    gbc.gridx = 1;
    gbc.gridy = gridy;
    gbc.weightx = 1.0;
    gbc.weighty = 0;
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS5505;
    getContentPane().add(_quality, gbc);

    label = new JLabel("Size of Each Quality:");
    gbc.gridx = 2;
    gbc.gridy = gridy;
    gbc.weightx = 0.0;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5505;
    getContentPane().add(label, gbc);

    _sizeEachQuality = new JTextField();
    _sizeEachQuality.setEditable(false);
    _sizeEachQuality.setBackground(backgroundColor);
    label.setLabelFor(_sizeEachQuality);
    gbc.gridx = 3;
    gbc.gridy = gridy;
    gbc.weightx = 1.0;
    gbc.weighty = 0;
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS5505;
    getContentPane().add(_sizeEachQuality, gbc);

    label = new JLabel("Size of Integer Notes:");
    gbc.gridx = 0;
    gridy++;
    gbc.gridy = gridy;
    gbc.weightx = 0.0;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5505;
    getContentPane().add(label, gbc);

    _sizeIntegerNotes = new JTextField();
    _sizeIntegerNotes.setEditable(false);
    _sizeIntegerNotes.setBackground(backgroundColor);
    label.setLabelFor(_sizeIntegerNotes);
    gbc.gridx = 1;
    gbc.gridy = gridy;
    gbc.weightx = 1.0;
    gbc.weighty = 0;
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS5505;
    getContentPane().add(_sizeIntegerNotes, gbc);

    label = new JLabel("Number Bytes Character Notes:");
    gbc.gridx = 2;
    gbc.gridy = gridy;
    gbc.weightx = 0.0;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5505;
    getContentPane().add(label, gbc);

    _lengthCharacterNotes = new JTextField();
    _lengthCharacterNotes.setEditable(false);
    _lengthCharacterNotes.setBackground(backgroundColor);
    label.setLabelFor(_lengthCharacterNotes);
    gbc.gridx = 3;
    gbc.gridy = gridy;
    gbc.weightx = 1.0;
    gbc.weighty = 0;
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS5505;
    getContentPane().add(_lengthCharacterNotes, gbc);

    //--- separator
    JSeparator sep = new JSeparator();
    gbc.gridx = 0;
    gridy++;
    gbc.gridy = gridy;
    gbc.weightx = 1.0;
    gbc.weighty = 0;
    gbc.gridwidth = 4;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    // The extra 10-pixel top inset sets the separator apart from the record-info rows above it.
    gbc.insets = RmaInsets.insets(10, 5, 0, 5);
    getContentPane().add(sep, gbc);

    //--- supp info
    label = new JLabel("Supplemental Info:");
    label.setDisplayedMnemonic('S');
    gbc.gridx = 0;
    gridy++;
    gbc.gridy = gridy;
    gbc.weightx = 0.0;
    gbc.weighty = 0;
    gbc.gridwidth = 4;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5505;
    getContentPane().add(label, gbc);

    // Both getToolTipText overrides below return this one HTML string, so the same help text
    // appears wherever the mouse rests on the text area.
    String toolTip = "<html>Supplemental Info is any additional information that describes this data or location<br>"
                   + "It <b>MUST</b> be in a <i>Keyword:Item;</i> format.  The keyword is separated from the item<br>"
                   + "by a colon <b>:</b>, and the item is terminated by a simi-colon <b>;</b><br>"
                   + "Items may or may not be a number.<br>"
                   + "Keyword1:Item1;Keyword2:Item2;Keyword3:Item3;<br>"
                   + "Examples:<br>"
                   + "Offset:1.2;Shift:3.4;Datum:5.6;Transform:LogLog;</html>";
    _supplementalInfo = new RmaJTextArea(5, 40) {
      public String getToolTipText(MouseEvent e) {
        return toolTip;
      }

      public String getToolTipText() {
        return toolTip;
      }
    };
    // A non-null tooltip registers the area with Swing's ToolTipManager, so tooltips are shown at
    // all. The overrides replace the blank text with the real one.
    _supplementalInfo.setToolTipText(" ");
    label.setLabelFor(_supplementalInfo);
    gbc.gridx = 1;
    gbc.gridy = gridy;
    gbc.weightx = 1.0;
    // This is the only row with vertical weight, so any extra dialog height goes to the
    // supplemental-info text area.
    gbc.weighty = 1.0;
    gbc.gridwidth = 3;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = RmaInsets.INSETS5505;
    getContentPane().add(new JScrollPane(_supplementalInfo), gbc);

    //--- separator
    sep = new JSeparator();
    gbc.gridx = 0;
    // Row numbers are skipped here. GridBagLayout only uses their relative order, so the gap in
    // numbering does not change the order of rows.
    gridy += 2;
    gbc.gridy = gridy;
    gbc.weightx = 1.0;
    gbc.weighty = 0;
    gbc.gridwidth = 4;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.insets(10, 5, 0, 5);
    getContentPane().add(sep, gbc);

    //--- coordinate system
    label = new JLabel("Coordinate System:");
    label.setDisplayedMnemonic('C');
    gbc.gridx = 0;
    gridy += 2;
    gbc.gridy = gridy;
    gbc.weightx = 0.0;
    gbc.weighty = 0;
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5505;
    getContentPane().add(label, gbc);

    // The position of each entry is the value stored in the container. saveDataContainer writes
    // getSelectedIndex() and fillForm selects by that same int, so reordering or inserting entries
    // changes what stored values mean.
    Vector list = new Vector(6);
    list.add("No Coordinates set");
    list.add("Lat/long");
    list.add("State Plane, FIPS");
    list.add("State Plane, ADS");
    list.add("UTM");
    list.add("Local (other)");
    _coordinateSystemCombo = new RmaJComboBox(list);
    _coordinateSystemCombo.setModifiable(true);
    label.setLabelFor(_coordinateSystemCombo);
    gbc.gridx = 1;
    gbc.gridy = gridy;
    gbc.weightx = 1.0;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS5505;
    getContentPane().add(_coordinateSystemCombo, gbc);

    label = new JLabel("Coordinate ID:");
    label.setDisplayedMnemonic('o');
    gbc.gridx = 2;
    gbc.gridy = gridy;
    gbc.weightx = 0.0;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5505;
    getContentPane().add(label, gbc);

    _coordinateIDFld = new RmaJIntegerField();
    label.setLabelFor(_coordinateIDFld);
    gbc.gridx = 3;
    gbc.gridy = gridy;
    gbc.weightx = 1.0;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS5505;
    getContentPane().add(_coordinateIDFld, gbc);

    label = new JLabel("Horizontal Datum:");
    label.setDisplayedMnemonic('H');
    gbc.gridx = 0;
    gridy++;
    gbc.gridy = gridy;
    gbc.weightx = 0.0;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5505;
    getContentPane().add(label, gbc);

    // Like the coordinate-system list, the index into this list is what goes into horizontalDatum.
    list = new Vector();
    list.add("unset");
    list.add("NAD83");
    list.add("NAD27");
    list.add("WGS84");
    list.add("WGS72");
    list.add("Local (other)");
    _horizontalDatumCombo = new RmaJComboBox(list);
    _horizontalDatumCombo.setModifiable(true);
    label.setLabelFor(_horizontalDatumCombo);
    gbc.gridx = 1;
    gbc.gridy = gridy;
    gbc.weightx = 1.0;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS5505;
    getContentPane().add(_horizontalDatumCombo, gbc);

    label = new JLabel("Datum Units:");
    label.setDisplayedMnemonic('D');
    gbc.gridx = 2;
    gbc.gridy = gridy;
    gbc.weightx = 0.0;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5505;
    getContentPane().add(label, gbc);

    // The capacity of 3 is only a starting size; the Vector grows to hold all five entries. Each
    // entry's index is saved as horizontalUnits, so the order matters.
    list = new Vector(3);
    list.add("Not Specified");
    list.add("English");
    list.add("SI");
    list.add("Decimal Degrees");
    list.add("Degrees Minutes Seconds");
    _horizontalUnitsCombo = new RmaJComboBox(list);
    _horizontalUnitsCombo.setModifiable(true);
    label.setLabelFor(_horizontalUnitsCombo);
    gbc.gridx = 3;
    gbc.gridy = gridy;
    gbc.weightx = 1.0;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS5505;
    getContentPane().add(_horizontalUnitsCombo, gbc);

    label = new JLabel("X Coordinate:");
    label.setDisplayedMnemonic('X');
    gbc.gridx = 0;
    gridy++;
    gbc.gridy = gridy;
    gbc.weightx = 0.0;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5505;
    getContentPane().add(label, gbc);

    _xOrdinateFld = new RmaJDecimalField();
    label.setLabelFor(_xOrdinateFld);
    gbc.gridx = 1;
    gbc.gridy = gridy;
    gbc.weightx = 1.0;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS5505;
    getContentPane().add(_xOrdinateFld, gbc);

    label = new JLabel("Y Coordinate:");
    label.setDisplayedMnemonic('Y');
    gbc.gridx = 2;
    gbc.gridy = gridy;
    gbc.weightx = 0.0;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5505;
    getContentPane().add(label, gbc);

    _yOrdinateFld = new RmaJDecimalField();
    label.setLabelFor(_yOrdinateFld);
    gbc.gridx = 3;
    // The post-increment places the Y field on the current row and then moves gridy on, so the
    // separator below lands on the next row.
    gbc.gridy = gridy++;
    gbc.weightx = 1.0;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS5505;
    getContentPane().add(_yOrdinateFld, gbc);

    //--- separator
    sep = new JSeparator();
    gbc.gridx = 0;
    // Same pattern: the separator takes this row, and the time-zone row uses the next one.
    gbc.gridy = gridy++;
    gbc.weightx = 1.0;
    gbc.weighty = 0;
    gbc.gridwidth = 4;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS5505;
    getContentPane().add(sep, gbc);

    _timeZoneIdLabel = new JLabel("Time Zone ID:");
    gbc.gridx = 0;
    gbc.gridy = gridy;
    gbc.weightx = 0.0;
    gbc.weighty = 0;
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5505;
    getContentPane().add(_timeZoneIdLabel, gbc);

    // Filled and read back only for TimeSeriesContainer records. For other records it is emptied
    // and disabled.
    _timeZoneIdFld = new RmaJTextField();
    gbc.gridx = 1;
    gbc.gridy = gridy;
    gbc.weightx = 1.0;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS5505;
    getContentPane().add(_timeZoneIdFld, gbc);

    _timeZoneOffsetLabel = new JLabel("Time Zone Offset:");
    gbc.gridx = 2;
    gbc.gridy = gridy;
    gbc.weightx = 0.0;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5505;
    getContentPane().add(_timeZoneOffsetLabel, gbc);

    _timeZoneOffsetFld = new RmaJIntegerField();
    gbc.gridx = 3;
    gbc.gridy = gridy;
    gbc.weightx = 1.0;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS5505;
    getContentPane().add(_timeZoneOffsetFld, gbc);

    //--- button cmd panel
    _cmdPanel = new ButtonCmdPanel(12);
    gbc.gridx = 0;
    gridy += 3;
    gbc.gridy = gridy;
    gbc.weightx = 1.0;
    gbc.weighty = 0;
    gbc.gridwidth = 4;
    gbc.anchor = GridBagConstraints.SOUTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS5505;
    getContentPane().add(_cmdPanel, gbc);

    _cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() {
      public void buttonCmdActionPerformed(ActionEvent e) {
        // Event ID 8 stores the form and then hides the dialog. ID 4 hides it without storing, so
        // unsaved edits remain only in the holders. Any other ID is ignored.
        switch (e.getID()) {
          case 4:
            setVisible(false);
            break;

          case 8:
            saveForm();
            setVisible(false);
            break;

          default:
            break;
        }
      }
    });

    // A selection change sends DESELECTED for the old item before SELECTED for the new one.
    // saveDataContainer therefore runs while _dc still holds the old record, and only then does
    // fillForm repoint _dc. Reversing these steps would write one record's edits into another.
    _pathCombo.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.DESELECTED) {
          saveDataContainer();
        }
        else {
          DataContainerHolder dch = (DataContainerHolder) _pathCombo.getSelectedItem();
          fillForm(dch);
        }
      }
    });
  }

  /**
   * Copies every editable control back into the current container, not only those that changed. It
   * does nothing when the dialog is unmodified or no record is shown. Combos are stored as
   * selected indexes. Time-zone fields are written only for time series.
   */
  protected void saveDataContainer() {
    if (isModified() && _dc != null) {
      _dc.dataContainer.supplementalInfo = _supplementalInfo.getText();
      _dc.dataContainer.coordinateSystem = _coordinateSystemCombo.getSelectedIndex();
      _dc.dataContainer.coordinateID = _coordinateIDFld.getValue();
      _dc.dataContainer.horizontalDatum = _horizontalDatumCombo.getSelectedIndex();
      _dc.dataContainer.horizontalUnits = _horizontalUnitsCombo.getSelectedIndex();
      _dc.dataContainer.xOrdinate = _xOrdinateFld.getValue();
      _dc.dataContainer.yOrdinate = _yOrdinateFld.getValue();
      if (_dc.dataContainer instanceof TimeSeriesContainer) {
        TimeSeriesContainer tsc = (TimeSeriesContainer) _dc.dataContainer;
        tsc.timeZoneID = _timeZoneIdFld.getText();
        tsc.timeZoneRawOffset = _timeZoneOffsetFld.getValue();
      }
      // The holder flag is what saveForm checks later, so it is set even when the values match the
      // originals.
      _dc.modified = true; // data container may not actually be modified
                           // but atleast one UI component was
    }
  }

  /**
   * The visible record's edits are otherwise stored only on deselect, so this first call is what
   * keeps them. All holders in the combo model are then scanned, and only those flagged modified
   * are sent. If none is flagged, ListSelection.save is not called at all.
   */
  protected void saveForm() {
    saveDataContainer(); //--- store the current form into its data container
    RmaListModel model = (RmaListModel) _pathCombo.getModel();
    Vector modifiedDataContainers = new Vector();

    for (int i = 0; i < model.getSize(); ++i) {
      DataContainerHolder dch = (DataContainerHolder) model.get(i);
      if (dch.modified) {
        modifiedDataContainers.add(dch.dataContainer);
      }
    }

    if (modifiedDataContainers.size() > 0) {
      _listSelection.save(modifiedDataContainers);
    }
  }

  /**
   * Clears the form, then builds a new model of new holders, so every modified flag starts false.
   * Selecting index 0 fires the combo's item listener, and that listener, not this method, fills
   * the fields for the first record.
   */
  public void fillForm(List dataContainers) {
    clearForm();
    RmaListModel model = new RmaListModel(false);

    for (int i = 0; i < dataContainers.size(); ++i) {
      model.addElement(new DataContainerHolder((DataContainer) dataContainers.get(i)));
    }

    // Replacing the model drops the holders of any previous list, along with their modified flags.
    _pathCombo.setModel(model);
    _pathCombo.setSelectedIndex(0);
  }

  /**
   * Sets _dc before anything else, so later deselect events save into this holder. A null holder
   * clears the form and marks it unmodified.
   */
  public void fillForm(DataContainerHolder dc) {
    _dc = dc;

    if (dc == null) {
      clearForm();
      setModified(false);
      return;
    }

    // A labelled block so the break below can skip the whole record-info section. When it is
    // skipped, the read-only fields keep the text they already had.
    recordInfo:
    if (dc.dataContainer.otherInfo != null
            && dc.dataContainer.otherInfo instanceof HecDSSRecordInfo) {
      HecDSSRecordInfo ri = (HecDSSRecordInfo) dc.dataContainer.otherInfo;

      // When lastWrittenTime or programName is null, the record info counts as not loaded, so none
      // of its fields are shown.
      if (ri.lastWrittenTime == null || ri.programName == null) {
        break recordInfo; // record info is not filled in
      }

      // Joins the number and the description with a colon and two spaces; for example, recordType
      // 100 with description "Abc" gives "100:  Abc".
      String type = Integer.toString(ri.recordType) + ":  " + ri.recordTypeDescription;
      _recTypeField.setText(type);

      if (dc.dataContainer instanceof TimeSeriesContainer) {
        TimeSeriesContainer tsc = (TimeSeriesContainer) dc.dataContainer;

        // The type field is set only for time series with a non-null type. In every other case it
        // keeps its previous text.
        if (tsc.type != null) {
          _typeField.setText(tsc.type);
        }
      }

      _lastWrittenField.setText(ri.lastWrittenTime.toString(8));
      _programNameField.setText(ri.programName);
      _versionField.setText(Integer.toString(ri.version));

      if (ri.doubles) {
        _precisionField.setText("Double");
      }
      else {
        _precisionField.setText("Regular");
      }

      // A single precision int is turned into display text by getDisplayPrecision. The record type
      // decides whether it holds one digit or two.
      String dp = getDisplayPrecision(ri.precision, ri.recordType);
      _displayPrecisionField.setText(dp);

      if (ri.passwordProtected) {
        _passwordProtectedField.setText("Yes");
      }
      else {
        _passwordProtectedField.setText("No");
      }
      _numberValues.setText(Integer.toString(ri.numberData));
      _spaceAllocated.setText(Integer.toString(ri.spaceAllocated));
      _sizeEachValue.setText(Integer.toString(ri.sizeEachValue));

      // The quality column shows "Yes" for any positive quality size, so a size of 0 or less reads
      // "No".
      if (ri.sizeEachQuality > 0) {
        _quality.setText("Yes");
      }
      else {
        _quality.setText("No");
      }
      _sizeEachQuality.setText(Integer.toString(ri.sizeEachQuality));
      _sizeIntegerNotes.setText(Integer.toString(ri.sizeEachInote));
      _lengthCharacterNotes.setText(Integer.toString(ri.lengthCnotes));
    }

    // A null supplementalInfo leaves the text area as it is rather than setting null text.
    if (dc.dataContainer.supplementalInfo != null) {
      _supplementalInfo.setText(dc.dataContainer.supplementalInfo);
    }

    // Each combo is selected by the int the container stores, matching the index that
    // saveDataContainer writes back.
    _coordinateSystemCombo.setSelectedIndex(_dc.dataContainer.coordinateSystem);
    _coordinateIDFld.setValue(_dc.dataContainer.coordinateID);
    _horizontalDatumCombo.setSelectedIndex(_dc.dataContainer.horizontalDatum);
    _horizontalUnitsCombo.setSelectedIndex(_dc.dataContainer.horizontalUnits);
    _xOrdinateFld.setValue(_dc.dataContainer.xOrdinate);
    _yOrdinateFld.setValue(_dc.dataContainer.yOrdinate);

    // Time-zone controls are enabled and filled only for time series. For other containers they
    // are blanked and disabled, which matches saveDataContainer writing them only for time series.
    if (_dc.dataContainer instanceof TimeSeriesContainer) {
      _timeZoneIdFld.setEnabled(true);
      _timeZoneIdLabel.setEnabled(true);
      _timeZoneOffsetFld.setEnabled(true);
      _timeZoneOffsetLabel.setEnabled(true);
      TimeSeriesContainer tsc = (TimeSeriesContainer) dc.dataContainer;
      _timeZoneIdFld.setText(tsc.timeZoneID);
      _timeZoneOffsetFld.setValue(tsc.timeZoneRawOffset);
    }
    else {
      _timeZoneIdFld.setText("");
      _timeZoneIdFld.setEnabled(false);
      _timeZoneIdLabel.setEnabled(false);
      _timeZoneOffsetFld.setEnabled(false);
      _timeZoneOffsetFld.setText("");
      _timeZoneOffsetLabel.setEnabled(false);
    }

    // The dialog's modified state is taken from the holder. Returning to a record edited earlier
    // this session shows the "*" again, and a clean record starts unmodified.
    if (_dc.modified) {
      setModified(true);
    }
    else {
      setModified(false);
    }
  }

  /**
   * Keeps the title in step with the modified state; for example, true gives "Location and
   * Supplemental Information*", and false removes the asterisk.
   */
  public void setModified(boolean b) {
    super.setModified(b);
    setTitle(_title + (b ? "*" : ""));
  }

  /**
   * Precision below 1 means "Not Specified". For record types 200 to 299, the tens digit is the x
   * precision and the ones digit is the y precision; for example, 23 gives formatPattern(2) + ", "
   * + formatPattern(3), and 5 gives x 0 and y 5. All other types format the value as one pattern.
   */
  public static String getDisplayPrecision(int precision, int recordType) {
    if (precision < 1) {
      return "Not Specified";
    }

    if (recordType >= 200 && recordType < 300) {
      int xprecision = precision / 10;
      int yprecision = precision - (xprecision * 10);
      String p = HecDouble.formatPattern(xprecision) + ", "
              + HecDouble.formatPattern(yprecision);
      return p;
    }

    return HecDouble.formatPattern(precision);
  }

  /**
   * Pairs a container with its own edit flag. toString returns the container's fullName, and that
   * is the text the path combo displays for each entry.
   */
  private class DataContainerHolder {
    DataContainer dataContainer;
    /**
     * Starts false and is only ever set to true, by saveDataContainer. saveForm and fillForm read
     * it.
     */
    boolean modified;

    public DataContainerHolder(DataContainer dc) {
      dataContainer = dc;
    }

    public String toString() {
      return dataContainer.fullName;
    }
  }
}
