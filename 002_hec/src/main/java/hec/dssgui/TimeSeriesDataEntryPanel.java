/*
 * Builds a Swing form for entering one time series and writing it through a CombinedDataManager.
 * The form has a pathname editor, start date and time, units and type fields, a table tab for
 * manual entry, and a tab that generates a regular series between a start and an end with one fill
 * value. Callers construct the panel, call build() once to create components and listeners, and
 * may then load data with either setData overload. Focus-lost and action events copy field text
 * into cached strings and the shared TimeSeriesContainer, and a start date plus time that both
 * parse sets the container's start and interval so the table can lay out rows. saveData gathers
 * pathname, units, type and table values into that container, validates them, asks about
 * overwriting, and writes.
 */
package hec.dssgui;

import hec.dataTable.HecDataTable;
import hec.dataTable.TimeSeriesColumnBase;
import hec.dataTable.TimeSeriesDataModel;
import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecDataManager;
import hec.heclib.dss.HecTimeSeriesBase;
import hec.heclib.util.HecDouble;
import hec.heclib.util.HecTime;
import hec.hecmath.HecMath;
import hec.hecmath.HecMathException;
import hec.hecmath.TimeSeriesMath;
import hec.io.TimeSeriesContainer;
import hec.lang.Const;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;

import rma.swing.RmaJDecimalField;
import rma.util.RMAIO;

/**
 * Panel for time series data entry.  The data includes the 
 * pathname, start time, units, type and data values.
 *
 */

public class TimeSeriesDataEntryPanel extends JPanel implements FocusListener {
  /**
   * Table bound to _timeSeriesContainer; it is created read-only and made editable once values are
   * loaded, a start time is set or a series is generated.
   */
  protected HecDataTable _table;
  protected JScrollPane _tableScrollPane;
  protected PathnamePanel _pathnamePanel;
  protected JPanel _specsPanel;
  protected JPanel _timePanel;
  protected JPanel _typePanel;
  protected JLabel _labelStartDate;
  protected JTextField _startDateTextField;
  protected JLabel _labelStartTime;
  protected JTextField _startTimeTextField;
  protected JLabel _labelUnits;
  protected JTextField _unitsTextField;
  protected JLabel _labelType;
  protected JComboBox _typeComboBox;

  protected JPanel _autoPanel;
  protected JLabel _labelEndDate;
  protected JTextField _endDateTextField;
  protected JLabel _labelEndTime;
  protected JTextField _endTimeTextField;
  protected JLabel _labelInitialAutoValue;
  protected RmaJDecimalField _initialAutoValueTextField;
  protected JButton _generateAutoButton;
  protected JButton _pasteButton;
  protected JTabbedPane _tabbedPane;
  protected JPanel _tablePanel;

  protected CombinedDataManager _dataManager = null;
  /**
   * Container shared by the table, the field handlers and saveData; both constructors leave it
   * non-null, and setData or generation may replace it.
   */
  protected TimeSeriesContainer _timeSeriesContainer = null;
  /**
   * Set after a write whose status falls in 0 to 9 and not cleared anywhere in this class;
   * wasDataSaved reports it.
   */
  protected boolean _dataSaved = false;
  /**
   * When true and the parent frame is a ListSelection, saveData asks the parent whether the record
   * may be overwritten before writing.
   */
  protected boolean _checkDataAlreadyExists = true;
  protected DSSPathname _path;
  protected JFrame  _parent = null;
  /**
   * Status of the last write, reset to 0 after success; a nonzero value makes the next save point
   * the manager at the default DSS file if no file is open.
   */
  protected int _writeStatus = 0;
  /**
   * Last processed text of the start and end date and time fields; handlers compare new text
   * against these to skip unchanged fields, and automatic generation reads them directly.
   */
  protected String _sdate = "";
  protected String _stime = "";
  protected String _edate = "";
  protected String _etime = "";

  public TimeSeriesDataEntryPanel(JFrame parent, CombinedDataManager dataManager) {
    this(parent, dataManager, null);
  }

  /**
   * Stores references only and builds no components, so build() must run before setData, save or
   * any field access; a null container is replaced by an empty one.
   */
  public TimeSeriesDataEntryPanel(JFrame parent, CombinedDataManager dataManager, TimeSeriesContainer timeSeriesContainer) {
    super(new GridBagLayout());
    _parent = parent;
    _dataManager = dataManager;
    _path = new DSSPathname();
    if (timeSeriesContainer != null) {
      _timeSeriesContainer = timeSeriesContainer;
    }
    else {
      _timeSeriesContainer = new TimeSeriesContainer();
    } 
  }

  /**
   * Needs build() to have run, because initialzeData writes into the pathname panel, table and
   * text fields; a null argument ends with a fresh empty container.
   */
  public void setData(TimeSeriesContainer timeSeriesContainer) {
    _timeSeriesContainer = timeSeriesContainer;
    initialzeData();
  }

  /**
   * The order matters: buildTable creates the tabbed pane that buildAutoPanel adds its tab to, and
   * listeners and initial data need every component to exist already.
   */
  public void build() {
    buildPathnamePanel();
    buildSpecsPanel();
    buildTable();
    buildAutoPanel();
    registerListeners();
    if (_timeSeriesContainer != null) {
      initialzeData();
    }
  }

  protected void buildPathnamePanel() {
    _pathnamePanel = new PathnamePanel(_path);
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.insets = new Insets(10, 24, 0, 24);
    gbc.weightx = 1.0;
    gbc.anchor = GridBagConstraints.NORTH;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    ((GridBagLayout)getLayout()).setConstraints(_pathnamePanel, gbc);
    add(_pathnamePanel);
  }

  protected void buildSpecsPanel() {
    _specsPanel = new JPanel(new GridLayout(1, 2));
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.insets = new Insets(20,24,0,24);
    gbc.weightx = 1.0;
    gbc.anchor = GridBagConstraints.NORTH;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    add(_specsPanel,gbc);

    _timePanel = new JPanel(new GridBagLayout());
    _specsPanel.add(_timePanel);   

    _labelStartDate = new JLabel("Start Date:");
    _labelStartDate.setFont(new Font("Dialog", Font.PLAIN, 12));
    _labelStartDate.setForeground(new Color(0));
    gbc = new GridBagConstraints();
    gbc.gridx = 0; gbc.gridy = 0;
    gbc.fill = GridBagConstraints.NONE;
    _timePanel.add(_labelStartDate, gbc);
    
    _startDateTextField = new JTextField();
    _startDateTextField.setToolTipText("Date of the first data value");
    _startDateTextField.setFont(new Font("Dialog", Font.PLAIN, 12));
    _startDateTextField.setForeground(new Color(0));
    _startDateTextField.setMargin(new Insets(0, 2, 0, 0));
    gbc = new GridBagConstraints();
    gbc.gridx = 1; gbc.gridy = 0;
    gbc.weightx = 1.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(0, 5, 0, 15);
    gbc.ipady = 0;
    _timePanel.add(_startDateTextField, gbc);

    _labelStartTime = new JLabel("Start Time:");
    _labelStartTime.setFont(new Font("Dialog", Font.PLAIN, 12));
    _labelStartTime.setForeground(new Color(0));
    gbc = new GridBagConstraints();
    gbc.gridx = 0; gbc.gridy = 1;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = new Insets(10, 0, 0, 0);
    _timePanel.add(_labelStartTime, gbc);
        
    _startTimeTextField = new JTextField();
    _startTimeTextField.setToolTipText("Time of the first data value");
    _startTimeTextField.setFont(new Font("Dialog", Font.PLAIN, 12));
    _startTimeTextField.setForeground(new Color(0));
    _startTimeTextField.setMargin(new Insets(0, 2, 0, 0));
    gbc = new GridBagConstraints();
    gbc.gridx = 1; gbc.gridy = 1;
    gbc.weightx = 1.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(10, 5, 0, 15);
    gbc.ipady = 0;
    _timePanel.add(_startTimeTextField, gbc);

    _typePanel = new JPanel();
    _typePanel.setLayout(new GridBagLayout());
    _specsPanel.add(_typePanel);

    _labelUnits = new JLabel("Units:");
    _labelUnits.setFont(new Font("Dialog", Font.PLAIN, 12));
    _labelUnits.setForeground(new Color(0));
    gbc = new GridBagConstraints();
    gbc.gridx = 0; gbc.gridy = 0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = new Insets(0, 16, 0, 0);
    _typePanel.add(_labelUnits, gbc);

    _unitsTextField = new JTextField();
    _unitsTextField.setToolTipText("Data units (e.g., FEET)");
    _unitsTextField.setFont(new Font("Dialog", Font.PLAIN, 12));
    _unitsTextField.setForeground(new Color(0));
    _unitsTextField.setMargin(new Insets(0, 2, 0, 0));
    gbc = new GridBagConstraints();
    gbc.gridx = 1; gbc.gridy = 0;
    gbc.weightx = 1.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(0, 5, 0, 0);
    gbc.ipady = 0;
    _typePanel.add(_unitsTextField, gbc);

    _labelType = new JLabel("Type:");
    _labelType.setFont(new Font("Dialog", Font.PLAIN, 12));
    _labelType.setForeground(new Color(0));
    gbc = new GridBagConstraints();
    gbc.gridx = 0; gbc.gridy = 1;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = new Insets(10, 16, 0, 0);
    _typePanel.add(_labelType, gbc);

    // INST-VAL is preselected, so a container without a type is saved as INST-VAL unless the user
    // changes it.
    String [] types = new String [] {"PER-AVER", "PER-CUM", "INST-VAL", "INST-CUM"};
    _typeComboBox = new JComboBox<String>(types);
    _typeComboBox.setSelectedItem("INST-VAL");
    _typeComboBox.setFont(new Font("Dialog", Font.PLAIN, 12));
    _typeComboBox.setForeground(new Color(0));
    _typeComboBox.setBackground(Color.white);
    gbc = new GridBagConstraints();
    gbc.gridx = 1; gbc.gridy = 1;
    gbc.weightx = 1.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(10, 5, 0, 0);
    gbc.ipadx = 0;
    gbc.ipady = 0;
    _typePanel.add(_typeComboBox, gbc);
  }

  protected void buildTable() {

    _pasteButton = new JButton("Paste");
    // Stays disabled until setButtonsEnabled runs after a valid start time has been applied.
    _pasteButton.setEnabled(false);
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 0.0;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.weighty = 0.0;
    gbc.insets = new Insets(10, 24, 0, 0);
    add(_pasteButton, gbc);

    _tabbedPane = new JTabbedPane();
    _tablePanel = new JPanel(new BorderLayout());
    _tabbedPane.addTab("Manual Entry", _tablePanel); 
    gbc = new GridBagConstraints();
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 1.0;
    gbc.anchor = GridBagConstraints.NORTH;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.weighty = 1.0;
    gbc.insets = new Insets(10, 24, 0, 24);
    add(_tabbedPane, gbc);

    // createTable is the hook subclasses can override to supply a different table; all later setup
    // runs on whatever it returns.
    _table = createTable();
    _table.allowSort(false);
    _tableScrollPane = _table.getScrollPane();
    _tableScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    _tablePanel.add(_tableScrollPane,BorderLayout.CENTER);
    _table.setData(_timeSeriesContainer, false /* no quality fields */, 0);
    _table.setDateTimeAsTwoColumns(true);
    _table.setNumberHeaderRows(0);
    _table.setExtendable(true, 2);
    // The table starts read-only; initialzeData, initializeTableTime and generation switch it to
    // editable.
    _table.setEditable(false);
    _table.setEditBackground(true);
    _table.setMlHeaderRenderer();
    _table.setDateStyle(4);
  }

	protected HecDataTable createTable() {
		return new HecDataTable(_parent);
	}

  /**
   * Adds the second tab, which builds a regular series from the start fields above, the end fields
   * here and the fill value.
   */
  protected void buildAutoPanel() {
    Insets entryInsets = new Insets(5, 5, 0, 5);
    _autoPanel = new JPanel(new GridBagLayout());
    _tabbedPane.addTab("Automatic Generation", _autoPanel); 

    _labelEndDate = new JLabel("End Date:");
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0; gbc.gridy = 0;
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = new Insets(20, 5, 0, 5);
    _autoPanel.add(_labelEndDate,gbc); 

    _endDateTextField = new JTextField();
    gbc = new GridBagConstraints();
    gbc.gridx = 1; gbc.gridy = 0;
    gbc.gridwidth = 1;
    gbc.weightx = 1.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(20, 5, 0, 5);
    _autoPanel.add(_endDateTextField,gbc);

    // Fixed-width strut beside the entry fields
    gbc = new GridBagConstraints();
    gbc.gridx = 2; gbc.gridy = 0;
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = entryInsets;
    _autoPanel.add(Box.createHorizontalStrut(200),gbc);

    _labelEndTime = new JLabel("End Time:");
    gbc = new GridBagConstraints();
    gbc.gridx = 0; gbc.gridy = 1;
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = entryInsets;
    _autoPanel.add(_labelEndTime,gbc); 

    _endTimeTextField = new JTextField();
    gbc = new GridBagConstraints();
    gbc.gridx = 1; gbc.gridy = 1;
    gbc.gridwidth = 1;
    gbc.weightx = 1.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = entryInsets;
    _autoPanel.add(_endTimeTextField,gbc); 

    _labelInitialAutoValue = new JLabel("Fill Value:");
    gbc = new GridBagConstraints();
    gbc.gridx = 0; gbc.gridy = 2;
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = entryInsets;
    _autoPanel.add(_labelInitialAutoValue,gbc); 

    _initialAutoValueTextField = new RmaJDecimalField();
    gbc = new GridBagConstraints();
    gbc.gridx = 1; gbc.gridy = 2;
    gbc.gridwidth = 1;
    gbc.weightx = 1.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = entryInsets;
    _autoPanel.add(_initialAutoValueTextField,gbc);

    JPanel btnPanel = new JPanel(new GridBagLayout());
    gbc = new GridBagConstraints();
    gbc.gridx = 0; gbc.gridy = 4;
    gbc.gridwidth = 3;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(20, 5, 0, 5);
    _autoPanel.add(btnPanel,gbc);

    _generateAutoButton = new JButton("Generate");
    // Enabled by checkAutoPanel only once all four date and time strings are filled in.
    _generateAutoButton.setEnabled(false);
    gbc = new GridBagConstraints();
    gbc.gridx = 0; gbc.gridy = 0;
    gbc.gridwidth = 1;
    gbc.weightx = 1.0;
    gbc.anchor = GridBagConstraints.CENTER;;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = new Insets(0, 0, 0, 0);
    btnPanel.add(_generateAutoButton,gbc);
  }

  /**
   * One SymAction instance routes the three action sources; the four date and time fields and the
   * units field report through this panel's focusLost.
   */
  protected void registerListeners() {
    SymAction lSymAction = new SymAction();
    _pasteButton.addActionListener(lSymAction);
    _typeComboBox.addActionListener(lSymAction);
    _startDateTextField.addFocusListener(this);
    _startTimeTextField.addFocusListener(this);
    _unitsTextField.addFocusListener(this);
    _endDateTextField.addFocusListener(this);
    _endTimeTextField.addFocusListener(this);
    _generateAutoButton.addActionListener(lSymAction);
  }
 
  // Update the interface to match the time series data
  protected void initialzeData() {
    if (_timeSeriesContainer != null) {
      // Only a fullName longer than nine characters replaces the current pathname; shorter names
      // leave _path as it was.
      if (_timeSeriesContainer.fullName != null && _timeSeriesContainer.fullName.length() > 9) {
        _path.setPathname(_timeSeriesContainer.fullName);
      } 
      // An E part of three characters or fewer is replaced by the one derived from the container's
      // interval, but only for a positive interval.
      if (_path.getEPart().length() <= 3 && _timeSeriesContainer.interval > 0) {
        String interval = HecTimeSeriesBase.getEPartFromInterval(_timeSeriesContainer.interval);
        _path.setEPart(interval);
      }
      _pathnamePanel.setPathname(_path.pathname());
      // The table was already bound to this container in buildTable, so it is rebound only when
      // there are values to show.
      if (_timeSeriesContainer.values != null && _timeSeriesContainer.values.length > 0) {
        _table.setData(_timeSeriesContainer, false /* no quality fields */, 0);
      }
      _table.setMlHeaderRenderer();
      _table.setEditable(true);
      _table.setExtendable(true, 2);
      // The start fields are filled only for two or more times with a nonzero first time, so a
      // one-value series leaves them blank.
      if (_timeSeriesContainer.times != null && _timeSeriesContainer.times.length > 1  && _timeSeriesContainer.times[0] != 0){
        HecTime start = new HecTime();
        start.set(_timeSeriesContainer.times[0]);
        _sdate = start.date();
        _stime = start.time();
        _startDateTextField.setText(_sdate);
        _startTimeTextField.setText(_stime);
        _table.initializeEntryStartTime();
      }
      if (_timeSeriesContainer.units != null && _timeSeriesContainer.units.length() > 0) {
        setUnits(_timeSeriesContainer.units);
      }
      if (_timeSeriesContainer.type != null && _timeSeriesContainer.type.length() > 0) {
        setType(_timeSeriesContainer.type);
      }
    }
    else {
      _timeSeriesContainer = new TimeSeriesContainer();
    }

    // Runs in both branches, so the container always records the manager's current DSS file name.
    _timeSeriesContainer.fileName = _dataManager.DSSFileName();
  }

  /**
   * Copies the form into the container, refuses an empty table, and hands the container to the
   * parent frame when it is a ListSelection; otherwise nothing further happens.
   */
  protected void graphicalEdit() {
    updateContainers();
    // Check to see if there is data before allowing edit
    if (_timeSeriesContainer == null || _timeSeriesContainer.values.length == 0 ||
        _timeSeriesContainer.times.length == 0) {
      JOptionPane.showMessageDialog(null, "There are no values in the table","",JOptionPane.WARNING_MESSAGE);
      return;
    }

    if (_parent instanceof ListSelection) {
      updateContainers();
      ((ListSelection)_parent).graphicalEdit(_timeSeriesContainer);
    }
  }

  /**
   * Returns true only after a successful write when the user declines to return to the entry
   * screen; every other path, including a successful write followed by yes, returns false.
   */
  public boolean saveData() {
    // Get the data from the entry panel
    updateContainers();

    // Check to see if there is data before allowing save
    if (_timeSeriesContainer == null || _timeSeriesContainer.values.length == 0 ||
        _timeSeriesContainer.times.length == 0) {
      JOptionPane.showMessageDialog(null, "There are no values in the table","",JOptionPane.WARNING_MESSAGE);
      return false;
    }

    // Irregular interval time series must be ascending
    if (_timeSeriesContainer != null && _timeSeriesContainer.interval == 0 && _timeSeriesContainer.times.length > 1) {
      // Only irregular series (interval 0) are checked, and equal neighbours pass because only a
      // strictly smaller time fails. For times 100, 200, 150 the loop stops at i = 2 and reports
      // ordinate 3.
      int previousTime = _timeSeriesContainer.times[0];
      for (int i = 1; i < _timeSeriesContainer.times.length; i++) {
        if (_timeSeriesContainer.times[i] < previousTime) {
          String message = "Invalid Date / time, or\nDate / time  is not ascending:\n" +
                  "Ordinate: " + (i + 1);
          JOptionPane.showMessageDialog(null, message,"",JOptionPane.WARNING_MESSAGE );
          return false;
        }
        previousTime = _timeSeriesContainer.times[i];
      }
    }

    // Save with the global view time zone, if one is set
    if (TimeSeriesDataModel.getGlobalViewTimeZone() != null) {
      _timeSeriesContainer.timeZoneID = TimeSeriesDataModel.getGlobalViewTimeZone().getID();
      _timeSeriesContainer.timeZoneRawOffset = TimeSeriesDataModel.getGlobalViewTimeZone().getRawOffset();
    }

    // Only when a previous write failed and no file is open is the manager pointed at the default
    // DSS file, and only if that name is non-empty.
    if (_writeStatus != 0 && !_dataManager.fileOpened()) {
      String defaultFileName = HecDataManager.defaultDSSFileName();
      if (defaultFileName != null && defaultFileName.length() > 0) {
        _dataManager.setDSSFileName(defaultFileName, true);
      }
    }

    // Check to see if the user wants to overwrite the data
    if (_parent instanceof ListSelection && _checkDataAlreadyExists) { 
      Vector paths = new Vector();
      paths.add(_timeSeriesContainer.fullName);
      Vector paths2 = new Vector();
      paths2.add(_timeSeriesContainer.fullName);
      ListSelection parent = (ListSelection)_parent;
      // The same single pathname is passed in both vectors; any answer other than yes, cancel
      // included, stops the save.
      int option = parent.checkOverwriteRecords(_dataManager, paths, paths2);
      if (option == JOptionPane.CANCEL_OPTION) {
        return false;
      }
      else if (option != JOptionPane.YES_OPTION) {
        return false;
      }
    }
    
    if (_timeSeriesContainer != null) {
      // The null test always passes here, because a null container already returned above.
      _writeStatus = _dataManager.writeData(_timeSeriesContainer);
    }
    else {_writeStatus = -1;}
    
    // Statuses 0 through 9 count as success and are reset to 0, so a later save does not switch to
    // the default file.
    if (_writeStatus >= 0 && _writeStatus < 10) {
      _writeStatus = 0;
      _dataSaved = true;
      _table.setDataChanged(false);
      if (_parent instanceof ListSelection) { // Refresh the catalog in the parent
        ListSelection parent = (ListSelection)_parent;
        parent.refreshCatalog();
      }
      // A yes answer returns false so the form stays open for more entry; no returns true.
      int answer = askReturnToDataEntryScreen();
      if (answer == JOptionPane.YES_OPTION) {
        return false;
      }
      else {
        return true;
      }
    }
    else {
      String message = "Error in saving record: " +
                      " " + _timeSeriesContainer.fullName + "\nCheck log window for error message.";
      JOptionPane.showMessageDialog(this, message,
                                   "Could Not Save Data Set",
                                   JOptionPane.WARNING_MESSAGE);
      // Clearing fileName after a failed write leaves the container without a target file until
      // initialzeData sets it again.
      _timeSeriesContainer.fileName = "";
    }
    return false;
  }

  /**
   * Separated from saveData so a subclass can override the prompt; saveData compares the result
   * only against YES_OPTION.
   */
  protected int askReturnToDataEntryScreen() {
    String message = "Record saved:  " + _timeSeriesContainer.fullName + "\nReturn to data entry screen?";
    return JOptionPane.showConfirmDialog (this, message, "Data Set Saved", JOptionPane.YES_NO_OPTION);
  }

  public void focusGained(FocusEvent e) {
  }

  /**
   * Date and time fields are validated only when they lose focus, so text still being typed is not
   * processed until focus moves or a caller invokes the setters.
   */
  public void focusLost (FocusEvent event) {
    Object object = event.getSource();
    if (object == _startDateTextField) 
      setStartDate();
    else if (object == _startTimeTextField)
      setStartTime();
    else if (object == _endDateTextField) 
      setEndDate();
    else if (object == _endTimeTextField)
      setEndTime();
    else if (object == _unitsTextField)
      updateUnits();
  }

  /**
   * Text equal to the cached _sdate returns at once, so repeated focus changes do not show the
   * warning again or reset the table.
   */
  protected void setStartDate() {
    String date = _startDateTextField.getText();
    if (date.equals(_sdate))
      return;
    _sdate = date;
    HecTime startTime = new HecTime();
    int status = startTime.setDate(date);
    // Empty text is accepted silently; non-empty text that fails to parse shows a warning but is
    // still cached.
    if (status != 0 && date.length() > 0 ) {
      String message = "Invalid date:  " + date;
      JOptionPane.showMessageDialog(this, message,"Invalid date",JOptionPane.WARNING_MESSAGE);
    }
    // The table start is applied only when the cached time is longer than two characters and
    // parses; otherwise the new date waits for a time.
    if (_stime.length() > 2) {
      status = startTime.setTime(_stime);
      if (status == 0) {
        initializeTableTime(startTime);
      }
    }
  }
  
  /**
   * Fills both text fields and then runs both field handlers, which update the caches and, if both
   * parse, the table start; null or undefined clears both fields.
   */
  public void setStartTime(HecTime time) {
    if (time != null && time.isDefined()) {
      _startDateTextField.setText(time.date());
      _startTimeTextField.setText(time.time());
      setStartDate();
      setStartTime();
    }
    else {
      _startTimeTextField.setText("");
      _startDateTextField.setText("");
      setStartDate();
      setStartTime();
    }
  }

  /**
   * Mirror of setStartDate with the roles of date and time swapped, including the early return on
   * unchanged text.
   */
  protected void setStartTime() {
    String time = _startTimeTextField.getText();
    if (time.equals(_stime)) {
      return;
    }
    _stime = time;
    HecTime startTime = new HecTime();
    int status = startTime.setTime(time);
    if (status != 0 && _stime.length() > 0 ) {
      String message = "Invalid time:  " + time;
      JOptionPane.showMessageDialog(this, message,"Invalid time",JOptionPane.WARNING_MESSAGE);
    }
    if (_sdate.length() > 2) {
      status = startTime.setDate(_sdate);
      if (status == 0) {
        initializeTableTime(startTime);
      }
    }
  }

  // Set the auto generation end date and time
  protected void setEndDate() {
    String date = _endDateTextField.getText();
    if (date.equals(_edate))
      return;
    _edate = date;
    HecTime endTime = new HecTime();
    // The end time is only validated here; generation reads the cached _edate and _etime strings,
    // not this HecTime.
    int status = endTime.setDate(date);
    if (status != 0) {
      String message = "Invalid end date:  " + date;
      JOptionPane.showMessageDialog(this, message,"Invalid Date",JOptionPane.WARNING_MESSAGE);
    }
    if (_etime.length() > 2) {
      status = endTime.setTime(_etime);
    }
    checkAutoPanel();
  }

  protected void setEndTime() {
    String time = _endTimeTextField.getText();
    if (time.equals(_etime))
      return;
    _etime = time;
    HecTime endTime = new HecTime();
    int status = endTime.setTime(time);
    if (status != 0) {
      String message = "Invalid end time:  " + time;
      JOptionPane.showMessageDialog(this, message,"Invalid time",JOptionPane.WARNING_MESSAGE);
    }
    if (_edate.length() > 2) {
      status = endTime.setDate(_edate);
    }
    checkAutoPanel();
  }

  /**
   * Requires only that each of the four strings is longer than one character; it does not parse
   * them, so parse errors surface when Generate is pressed.
   */
  protected void checkAutoPanel() {
    if (_edate.length() > 1 &&
        _etime.length() > 1 &&
        _sdate.length() > 1 &&
        _stime.length() > 1) {
      _generateAutoButton.setEnabled(true);
    }
    else {
      _generateAutoButton.setEnabled(false);
    }
  }

  /**
   * Fires a full-table change event so headers and cells repaint after units, type or start time
   * change.
   */
  protected void updateTable() {
    _table.tableChanged(new TableModelEvent(_table.getModel()));
  }
  
  // Store the units in the time series container and refresh the table
  protected void updateUnits() {
    if (_timeSeriesContainer != null) {
      _timeSeriesContainer.units = _unitsTextField.getText();
      updateTable();
    }
  }
  
  // Store the type in the time series container and refresh the table
  protected void updateType() {
    if (_timeSeriesContainer != null) {
      _timeSeriesContainer.type = _typeComboBox.getSelectedItem().toString();
      updateTable();
    }
  }

  /**
   * Derives the interval from the pathname's E part and stores both interval and start value in
   * the container, which the table uses to lay out entry rows.
   */
  protected void initializeTableTime(HecTime startTime) {

    DSSPathname path = getDSSPathname();
    String sinterval = path.getEPart();
    int interval = HecTimeSeriesBase.getIntervalFromEPart(sinterval);
    int mins = startTime.value();

    // If no changes, just return
    if (_timeSeriesContainer.startTime == mins && _timeSeriesContainer.interval == interval)
      return;
    _timeSeriesContainer.startTime = mins;
    _timeSeriesContainer.interval = interval;

    _table.setMlHeaderRenderer();
    _table.setEditable(true);
    _table.initializeEntryStartTime();
    updateTable();
    setButtonsEnabled();
    ListSelectionModel select = _table.getSelectionModel();
    // With no selection, the first row is selected in column 1 for irregular data, or column 3 or
    // 2 for regular data depending on whether date and time use two columns.
    if (select.isSelectionEmpty()) {
      if (interval == 0) {
        _table.updateSelection(0, 1, false, false);
      }
      else {
        if (_table.getDateTimeAsTwoColumns())
          _table.updateSelection(0, 3, false, false);
        else
          _table.updateSelection(0, 2, false, false);
      }
    }
  }

  /**
   * Enables paste here and, when the window holding this panel is a TimeSeriesDataEntry, that
   * window's plot, graphical edit and save buttons.
   */
  protected void setButtonsEnabled() {
    _pasteButton.setEnabled(true);

    // Enable the buttons of the enclosing data entry window
    Window w = SwingUtilities.windowForComponent(this);
    if (w instanceof TimeSeriesDataEntry) {
      TimeSeriesDataEntry parent = (TimeSeriesDataEntry)w;
      parent._plotButton.setEnabled(true);
      parent._graphicalEditButton.setEnabled(true);
      parent._saveButton.setEnabled(true);
    }
  }

  /**
   * Pathname parts, units and type come from the form, not the table; the table then writes its
   * cell values into the container.
   */
  public void updateContainers() {
    
    DSSPathname path = _pathnamePanel.getDSSPathname();

    _timeSeriesContainer.fullName = path.pathname();
    _timeSeriesContainer.watershed = path.aPart();
    _timeSeriesContainer.location = path.bPart();
    _timeSeriesContainer.parameter = path.cPart();
    _timeSeriesContainer.version = path.fPart();
    _timeSeriesContainer.units = _unitsTextField.getText();
    _timeSeriesContainer.type = (String) _typeComboBox.getSelectedItem();

    int[] firstError = new int[3];
    _table.updateContainers(firstError);
  }

  /**
   * Always copies the form into the container first, so the caller sees current edits.
   */
  public TimeSeriesContainer getContainer() {
    updateContainers();
    return _timeSeriesContainer;
  }
  
  /**
   * stopEditing commits any cell being edited before the paste overwrites the selection.
   */
  void pasteButtonActionPerformed (ActionEvent event) {
    setCursor(new Cursor(Cursor.WAIT_CURSOR));
    _table.stopEditing();

    // Make sure we paste on the correct column
    int colSel = _table.getSelectedColumn();
    int rowSel = _table.getSelectedRow();

    // An uneditable target is moved to row 0 and a value column: column 1 by default, or 2 or 3
    // for regular data depending on the date and time layout.
    if (!_table.isCellEditable(rowSel, colSel)) {
      if (rowSel < 0)
        rowSel = 0;
      if (colSel < 1)
        colSel = 1;
      if (_timeSeriesContainer.interval > 0) {
        if (!_table.getDateTimeAsTwoColumns())
          colSel = 2;
        else
          colSel = 3;
      }
      _table.updateSelection(rowSel, colSel, false, false);
    }
    _table.paste();
    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
  }

  /**
   * Event listener
   */
  public void generateAutoActionPerformed(ActionEvent event) {
    // Set the date and time appropriately
    setStartDate();
    // Only the date handlers are run here; the cached times come from earlier focus events or
    // setStartTime, and checkAutoPanel already required all four to be non-empty.
    setEndDate();
    try {
      if (_timeSeriesContainer == null) {
        _timeSeriesContainer = new TimeSeriesContainer();
      }
      // Start and end are passed as "date time" strings built from the caches, the interval from
      // the pathname's E part combo box, and a blank fill value as Const.UNDEFINED_DOUBLE.
      HecMath mathGuy = TimeSeriesMath.generateRegularIntervalTimeSeries(_sdate + " " + _stime,
                                                                         _edate + " " + _etime,
                                                                         (String)_pathnamePanel.EPartComboBox.getSelectedItem(),
                                                                         _initialAutoValueTextField.getValueUndefined(Const.UNDEFINED_DOUBLE));
      mathGuy.getData(_timeSeriesContainer);
      // The precision of the typed fill value is copied to the container only when the text parses
      // and has a precision of zero or more.
      HecDouble d = new HecDouble(_initialAutoValueTextField.getText());
      if (d.isDefined() && d.precision() > -1) {
        _timeSeriesContainer.precision = d.precision();
      }
      _table.setData(_timeSeriesContainer, false /* no quality fields */, 0);
      _table.setMlHeaderRenderer();
      _table.setEditable(true);
      // Switches back to the manual entry tab so the generated values are shown in the table.
      _tabbedPane.setSelectedIndex(0);

    } catch (HecMathException hme){
      System.out.println("error generating timeseries " + hme);
      JOptionPane.showMessageDialog(this,hme.toString(),"Error",JOptionPane.ERROR_MESSAGE);
    }
  }
  
  /**
   * Expects a non-empty list of rows, each a List of Date and value cells; data.get(0) throws on
   * an empty list, and a first entry that is not a List makes the call return unchanged.
   */
  public void setData(List data) {

    // Each entry of the list is a row of dates and values
    HecTime time = new HecTime();
    Object obj = data.get(0);

    if (!(obj instanceof List))
      return;

    List row = (List)obj;
    TimeZone tz = TimeZone.getDefault();
    long lastTime = 0;
    long timeDiff = Long.MIN_VALUE;

    if (_timeSeriesContainer == null)
      _timeSeriesContainer = new TimeSeriesContainer();

    int numRows = data.size();

    // Arrays are sized to the number of rows, so rows that are not Lists, and cells that do not
    // parse to defined values, leave zeros in their slots.
    _timeSeriesContainer.times = new int[numRows];
    _timeSeriesContainer.values = new double[numRows];

    // The first row is handled apart so lastTime is set before gaps are measured; within a row a
    // later Date or defined value replaces an earlier one.
    for (int c = 0; c < row.size(); c++) {

      obj = row.get(c);
      if (obj instanceof Date) {
        Date date = (Date) obj;
        lastTime = date.getTime();
        long millis = tz.getOffset(lastTime);
        time.set(date, 0);
        _timeSeriesContainer.times[0] =  time.value();
      }
      else {
        double val = RMAIO.parseDouble(obj);
        if (Const.isDefined(val))
          _timeSeriesContainer.values[0] = val;
      }
    }

    // Take care of the rest of the data
    boolean irregular = false;
      for (int r = 1; r < data.size(); r++) {
        obj = data.get(r);
        if (obj instanceof List) {
          row = (List) obj;
          for (int c = 0; c < row.size(); c++) {
            obj = row.get(c);
            if (obj instanceof Date) {
              Date date = (Date) obj;
              long currTime = date.getTime();
              // The first gap between consecutive Dates becomes the reference, and any later gap
              // that differs marks the data irregular.
              if (Const.isUndefined(timeDiff)) {
                timeDiff = currTime - lastTime;
              }
              else {
                if (currTime - lastTime != timeDiff) {
                  irregular = true;
                }
              }
              long millis = tz.getOffset(currTime);
              time.set(date, 0);
              _timeSeriesContainer.times[r] =  time.value();
              lastTime = currTime;
            }
            else {
              double val = RMAIO.parseDouble(obj);
              if (Const.isDefined(val)) {
                _timeSeriesContainer.values[r] = val;
              }
            }
          }
        }
    }

    // numberValues counts every row, including rows that were skipped above.
    _timeSeriesContainer.numberValues = numRows;

    if (irregular)
      _pathnamePanel.EPartComboBox.setSelectedIndex(0);
    else {
      if (Const.isDefined(timeDiff)) { // Set the combo box
        // Regular data picks the E part from the gap in minutes: rows an hour apart give 3,600,000
        // ms, divided by 60,000 to give 60. Irregular data selects the first combo box entry
        // instead.
        String epart = HecTimeSeriesBase.getEPartFromInterval((int) (timeDiff/60000)); // timediff is in 1/1000th of a second
        _pathnamePanel.EPartComboBox.setSelectedItem(epart);
      }
    }

     _table.setData(_timeSeriesContainer, false /* no quality fields */, 0);

    // Set the start time fields from the first row
    time.set(_timeSeriesContainer.times[0]);
    // Routing the first time through setStartTime fills the start fields and, when both parse,
    // sets the container's start and interval and enables the buttons.
    setStartTime(time);

    // Make sure time series value gets set
    TimeSeriesDataModel model = (TimeSeriesDataModel)_table.getModel();
    Vector dataColumns = model.getDataColumns();
    TimeSeriesColumnBase columnBase = (TimeSeriesColumnBase)dataColumns.get(0);
    // Marking the first data column changed makes hasDataChanged report true for pasted-in data
    // that was not typed into the table.
    columnBase.setDataChanged(true);
  }
  
  /**
   * Pass false to let saveData write without asking the parent frame about an existing record.
   */
  public void setCheckDataAlreadyExists(boolean checkDataAlreadyExists) {
    _checkDataAlreadyExists = checkDataAlreadyExists;
  }

  protected class PathnamePanel extends TimeSeriesPathnameEditor {

	protected PathnamePanel(DSSPathname pathname) {
	  super(pathname);
	}

    /**
     * After the base class applies a new interval, the table start is re-derived, but only when
     * the cached date is longer than two characters and the cached time longer than three.
     */
    protected void setInterval(String ePart) {
      super.setInterval(ePart);
      if (_sdate.length() > 2 && _stime.length() > 3) {
        HecTime startTime = new HecTime();
        int status = startTime.set(_sdate, _stime);
        if (status == 0) {
          initializeTableTime(startTime);
        }
      }
    }

  }
  
  /**
   * Routes the Generate button, the Paste button and the type combo box to their handlers; units
   * and dates are handled by focusLost instead.
   */
  class SymAction implements ActionListener {
    public void actionPerformed(ActionEvent event) {
      Object object = event.getSource();
      if (object == _generateAutoButton)
        generateAutoActionPerformed(event);
      else if (object == _pasteButton)
        pasteButtonActionPerformed(event);
      else if (object == _typeComboBox) 
      	updateType();
    }
  }


  /**
   * These accessors read or write the form components directly, so they also need build() to have
   * run; setUnits and setType change only the fields until updateContainers copies them.
   */
  public boolean hasDataChanged() {
    return _table.hasDataChanged();
  }
	public DSSPathname getDSSPathname(){
	return _pathnamePanel.getDSSPathname();
	}
	public boolean wasDataSaved() {
	return _dataSaved;
	}
	public void setDSSPathname(String path) {
		_pathnamePanel.setDSSPathname(path);
	}
	public void setUnits(String units) {
		_unitsTextField.setText(units);
	}
	public void setType(String type) {
		_typeComboBox.setSelectedItem(type);
	}


}
