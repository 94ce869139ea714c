package hec.gageInterp;

import hec.data.Parameter;
import hec.data.Units;
import hec.data.UnitsConversionException;
import hec.heclib.util.HecTimeArray;
import hec.lang.NamedType;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

import rma.swing.DateTimePanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * Controls panel on the Gage Interpolation Tool. This panel contains the start
 * date, end date, time step, interpolation method, and search radius fields.
 *
 */
public class GIControlsPanel extends GageInterpPanel {
  private AbstractGIFrame _parent;

  private DateTimePanel _startDate;
  private DateTimePanel _endDate;
  private RmaJComboBox _timeStepCombo;
  private RmaJComboBox _interpMethodCombo;
  private RmaJDecimalField _gageSearchRadiusAmtFld;
  private RmaJComboBox _gageSearchRadiusIncrementCombo;
  /**
   * Data values are the step in minutes, as strings; getTimeStep matches them exactly against
   * String.valueOf of the grid's step, and its hourly fallback depends on " 1 Hour" staying at
   * index 6.
   */
  private ComboBoxItem[] _timeStepItems = { new ComboBoxItem(" 1 Minute", "1"),
      new ComboBoxItem(" 5 Minutes", "5"), new ComboBoxItem("10 Minutes", "10"), new ComboBoxItem("15 Minutes", "15"),
      new ComboBoxItem("20 Minutes", "20"), new ComboBoxItem("30 Minutes", "30"), new ComboBoxItem(" 1 Hour", "60"),
      new ComboBoxItem(" 2 Hours", "120"), new ComboBoxItem(" 3 Hours", "180"), new ComboBoxItem(" 4 Hours", "240"),
      new ComboBoxItem(" 6 Hours", "360"), new ComboBoxItem(" 8 Hours", "480"), new ComboBoxItem("12 Hours", "720"),
      new ComboBoxItem(" 1 Day", "1440") };
  @SuppressWarnings("unused")
  private int[] _timeSteps = { 1, 5, 10, 15, 20, 30, 60, 120, 180, 240, 360, 480, 720, 1440 };
  private ComboBoxItem[] _interpTypes = { new ComboBoxItem("Inverse Distance Squared", "ID2W"),
      new ComboBoxItem("Inverse Distance", "IDW"), new ComboBoxItem("Nearest Gage", "NEAR"),
      new ComboBoxItem("Average", "AVG") };
  /**
   * savePanel checks these case-insensitively against "kilometers"; any other selection, including
   * none, is converted as the English unit.
   */
  private String[] _searchRadiusTypes = { "Miles", "Kilometers" };
  private GIGrid _grid;

  /**
   * Creates a new GIControlsPanel with the given @NBparent.
   */
  public GIControlsPanel(AbstractGIFrame parent) {
    super(new GridBagLayout());
    _parent = parent;
    buildControls();
  }

  // *** Set up display ***
  private void buildControls() {
    GridBagConstraints gbc;
    BorderFactory.createLineBorder(Color.black);
    JLabel label;

    // Here we will enter the start date and the start hour minute second (these
    // must be in the UTC time zone)
    _startDate = new DateTimePanel(1, "Start Date:", "Time:", "DDMMMYYYY");

    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 1;
    gbc.weighty = 1;
    gbc.gridwidth = 6;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.insets(5, 5, 0, 5);
    add(_startDate, gbc);

    // Here we will enter the end date and the end hour minute second (these
    // must be in the UTC time zone)
    _endDate = new DateTimePanel(1, "End Date:  ", "Time:", "DDMMMYYYY");

    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.weightx = 1;
    gbc.weighty = 1;
    gbc.gridwidth = 6;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.insets(10, 5, 0, 5);
    add(_endDate, gbc);

    // Options box for the allowable time steps
    label = new JLabel("Time Step:");
    label.setDisplayedMnemonic('T');
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 2;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.insets(10, 5, 0, 5);
    add(label, gbc);

    _timeStepCombo = new RmaJComboBox(_timeStepItems);

    label.setLabelFor(_timeStepCombo);

    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 2;
    gbc.weightx = 1;
    gbc.weighty = 0;
    gbc.gridwidth = 2;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.insets(10, 5, 0, 5);
    add(_timeStepCombo, gbc);

    // Starts with no selection; fillPanel always selects an item because getInterpMethod and
    // getTimeStep fall back to a default, so savePanel's casts see a value once fillPanel has run.
    _timeStepCombo.setSelectedIndex(-1);

    // Here there will be an area to select desired interpolation method
    label = new JLabel("Interpolation Method:");
    label.setDisplayedMnemonic('I');
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 3;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.gridwidth = 2;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.insets(40, 5, 0, 5);
    add(label, gbc);

    _interpMethodCombo = new RmaJComboBox(_interpTypes);

    gbc = new GridBagConstraints();
    gbc.gridx = 2;
    gbc.gridy = 3;
    gbc.weightx = 1;
    gbc.weighty = 0;
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.insets(40, 5, 0, 5);
    add(_interpMethodCombo, gbc);

    // Left empty until fillPanel picks the grid's method, or the first entry if it has none that
    // matches.
    _interpMethodCombo.setSelectedIndex(-1);

    // Here there will be an area to enter the gage search radius and its units
    label = new JLabel("Gage Search Radius:");
    label.setDisplayedMnemonic('S');
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 4;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.gridwidth = 2;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.insets(10, 5, 20, 5);
    add(label, gbc);

    _gageSearchRadiusAmtFld = new RmaJDecimalField();
    _gageSearchRadiusAmtFld.setValue(30);
    label.setLabelFor(_gageSearchRadiusAmtFld);
    gbc = new GridBagConstraints();
    gbc.gridx = 2;
    gbc.gridy = 4;
    gbc.weightx = 1;
    gbc.weighty = 0;
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.insets(10, 5, 20, 5);
    add(_gageSearchRadiusAmtFld, gbc);

    _gageSearchRadiusIncrementCombo = new RmaJComboBox(_searchRadiusTypes);
    gbc = new GridBagConstraints();
    gbc.gridx = 3;
    gbc.gridy = 4;
    gbc.weightx = 1;
    gbc.weighty = 0;
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.insets(10, 5, 20, 5);
    add(_gageSearchRadiusIncrementCombo, gbc);

    // fillPanel always sets this to "Kilometers", because the amount shown is the grid's range in
    // kilometres.
    _gageSearchRadiusIncrementCombo.setSelectedIndex(-1);

  }

  /**
   * Returns "Controls"
   */
  @Override
  public String getTabname() {
    return "Controls";
  }

  /**
   * Sets the _grid field to @NBdobj and fills the dates (start and end), time
   * step, interpolation method, and search radius based on the fields of
   * _grid.
   *
   * @param dobj
   *          - must be a GIGrid
   */
  @Override
  public void fillPanel(NamedType dobj) {
    // Any other object is ignored and the grid from an earlier call is kept.
    if (!(dobj instanceof GIGrid)) {
      return;
    }
    _grid = (GIGrid) dobj;

    // Both dates are shown and read in UTC, so the stored times do not shift with the machine's
    // zone.
    TimeZone tz = TimeZone.getTimeZone("UTC");
    _endDate.setDataTimeZone(tz);
    _endDate.setTimeZone(tz);
    _endDate.setDateTime(_grid.getEndTime(), tz);

    _startDate.setDataTimeZone(tz);
    _startDate.setTimeZone(tz);
    _startDate.setDateTime(_grid.getStartTime(), tz);

    ComboBoxItem interpMethod = getInterpMethod(_grid);
    _interpMethodCombo.setSelectedItem(interpMethod);
    _timeStepCombo.setSelectedItem(getTimeStep(_grid));

    setRange(_grid);

  }

  private ComboBoxItem getInterpMethod(GIGrid grid) {
    String interp = grid.getInterpMethod();
    for (int i = 0; i < _interpTypes.length; i++) {
      // A null or unknown method matches nothing and falls back to the first entry.
      if (_interpTypes[i].getDataValue().equalsIgnoreCase(interp)) {
        return _interpTypes[i];
      }
    }
    return _interpTypes[0];
  }

  private void setRange(GIGrid grid) {
    int range = grid.getRange();
    if (RMAConst.isValidValue(range)) {
      // The range is stored in meters and shown in kilometers: 45500 shows as 45.5. An invalid
      // range keeps whatever the field already held, initially 30.
      _gageSearchRadiusAmtFld.setValue(range / 1000.0);
    }
    _gageSearchRadiusIncrementCombo.setSelectedItem("Kilometers");
  }

  private ComboBoxItem getTimeStep(GIGrid grid) {
    // A step with no entry, e.g. 90, is shown as hourly, and savePanel then writes back 60.
    String ts = String.valueOf(grid.getTimeStep());
    for (int i = 0; i < _timeStepItems.length; i++) {
      if (_timeStepItems[i].getDataValue().equals(ts)) {
        return _timeStepItems[i];
      }
    }
    return _timeStepItems[6]; // default - hourly
  }

  /**
   * Updates the fields of _grid, including start and end times, the time step,
   * interpolation method, and search radius. fillPanel must be called before
   * this is called.
   *
   * @param dobj
   *          - not used; the grid from fillPanel is saved.
   * @return true if successful.
   */
  @Override
  public boolean savePanel(NamedType dobj) {
    // fillPanel has not supplied a grid, so there is nothing to write to.
    if (_grid == null) {
      return false;
    }

    // Only the first element of each date panel's array is used.
    HecTimeArray dateArray = _endDate.getDateTime();

    _grid.setEndTime(dateArray.element(0));

    dateArray = _startDate.getDateTime();

    _grid.setStartTime(dateArray.element(0));

    ComboBoxItem interpMethod = (ComboBoxItem) _interpMethodCombo.getSelectedItem();
    _grid.setInterpMethod(interpMethod.getDataValue());

    ComboBoxItem ts = (ComboBoxItem) _timeStepCombo.getSelectedItem();
    // An unparseable value falls back to 60 minutes.
    _grid.setTimeStep(RMAIO.parseInt(ts.getDataValue(), 60));

    // An empty field gives an undefined value, and the grid's range is then left unchanged.
    double searchAmt = _gageSearchRadiusAmtFld.getValueUndefined();
    String searchAmtType = (String) _gageSearchRadiusIncrementCombo.getSelectedItem();
    if (RMAConst.isValidValue(searchAmt)) {
      // value is stored in meters
      if ("kilometers".equalsIgnoreCase(searchAmtType)) {
        // Truncated to whole meters: 30.5 km becomes 30500 and 0.0004 km becomes 0.
        _grid.setRange((int) (searchAmt * 1000));
      } else {
        try {
          // convert from the English to the metric units system, kilometers, then to meters
          searchAmt = Units.convertUnits(searchAmt, Parameter.PARAMID_DISTANCE, 1, 2);
          _grid.setRange((int) (searchAmt * 1000));
        } catch (UnitsConversionException e) {
          // When conversion fails, the range keeps its old value and the method still returns
          // true.
          System.out.println("savePanel: UnitsConversionException " + e);
          e.printStackTrace();
        }
      }

    }

    return true;
  }
}
