/*
 * A CWMS time-series entry panel that replaces the free-text units field and the B, C and D
 * pathname parts with drop-down lists. The lists are filled from the available units, parameters,
 * parameter types and intervals. The six parts are relabelled as location, parameter, type,
 * interval, duration and version. Each drop-down writes its choice into the pathname through the
 * inner panel, so the descriptor follows the visible selection. updateContainers copies the units
 * and a dot-joined descriptor into the container before the table stores its values, and
 * auto-generation builds a regular series at the chosen interval.
 */
package hec.cwmsVue;

import hec.data.Duration;
import hec.data.Interval;
import hec.data.Parameter;
import hec.data.ParameterType;
import hec.data.Units;
import hec.dssgui.CombinedDataManager;
import hec.dssgui.TimeSeriesDataEntryPanel;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecDouble;
import hec.hecmath.HecMath;
import hec.hecmath.HecMathException;
import hec.hecmath.TimeSeriesMath;
import hec.io.TimeSeriesContainer;
import hec.lang.Const;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.table.TableCellEditor;

public class CwmsTimeSeriesDataEntryPanel extends TimeSeriesDataEntryPanel {

  /**
   * These three lists are created by the inner CwmsPathnamePanel's constructor, so they stay null
   * until buildPathnamePanel has run.
   */
  JComboBox BPartComboBox;
  JComboBox CPartComboBox;
  JComboBox DPartComboBox;
  /**
   * Created in buildSpecsPanel; updateContainers and its listener call toString on its selection,
   * so a selection must exist.
   */
  JComboBox unitsComboBox;

  public CwmsTimeSeriesDataEntryPanel(JFrame parent, CombinedDataManager dataManager)
  {
    super(parent, dataManager);
    _path.setCwmsTsId(true);
  }

  protected void buildSpecsPanel()
  {
    super.buildSpecsPanel();
    // A blank label keeps the spacing of the hidden type controls.
    _labelType.setText("     ");// units
    _typeComboBox.setVisible(false);
    // The units combo takes the text field's grid cell, column 1 of row 0, in the same panel.
    _typePanel.remove(_unitsTextField);
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.weightx = 1.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(0, 5, 0, 0);
    gbc.ipady = 0;
    unitsComboBox = new JComboBox();
    _typePanel.add(unitsComboBox, gbc);
    // DefaultComboBoxModel selects the first unit, but the container receives a unit only on a
    // user pick or in updateContainers.
    unitsComboBox.setModel(new DefaultComboBoxModel(Units.getAvailableUnits()));
    unitsComboBox.addActionListener(new ActionListener()
                                    {
                                      public void actionPerformed(ActionEvent e)
                                      {
                                        // Picking units before any data exists changes only the
                                        // selection; the container takes it later in
                                        // updateContainers.
                                        if (CwmsTimeSeriesDataEntryPanel.this._timeSeriesContainer != null)
                                        {
                                          CwmsTimeSeriesDataEntryPanel.this._timeSeriesContainer.units = unitsComboBox.getSelectedItem().toString();
                                          updateTable();
                                        }
                                      }
                                    });
  }

  protected void buildPathnamePanel()
  {
    // The CWMS subclass swaps in the drop-downs in its constructor; the constraints make it span
    // the whole row, anchored at the top, with 24-pixel side margins.
    _pathnamePanel = new CwmsPathnamePanel(_path);
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.insets = new Insets(10, 24, 0, 24);
    gbc.weightx = 1.0;
    gbc.anchor = GridBagConstraints.NORTH;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    ( (GridBagLayout)getLayout()).setConstraints(_pathnamePanel, gbc);
    this.add(_pathnamePanel);
  }

  /**
   * Each setter below writes one part of _dssPathname (interval to D, parameter to B, type to C,
   * duration to E) and calls updatePathname so the shown descriptor matches.
   */
  protected class CwmsPathnamePanel extends TimeSeriesDataEntryPanel.PathnamePanel {

    protected CwmsPathnamePanel(DSSPathname pathname)
    {
      super(pathname);
      changeToCwms();
    }

    protected void setCwmsInterval(String interval)
    {
      _dssPathname.setDPart(interval);
      updatePathname();
    }

    protected void setCwmsParameter(String parameter)
    {
      _dssPathname.setBPart(parameter);
      updatePathname();
    }

    protected void setCwmsParameterType(String parameterType)
    {
      _dssPathname.setCPart(parameterType);
      updatePathname();
    }

    /**
     * Does nothing, so the D part comes only from the interval drop-down through setCwmsInterval.
     */
    @Override
  	protected void setInterval(String interval)
    {       
    }

    protected void setDuration(String duration)
    {
      _dssPathname.setEPart(duration);
      updatePathname();
    }

    protected void changeToCwms()
    {
      setPartsPanelBorder("Data Set Parts");
      labelA.setText("Loc");
      labelB.setText("Param");
      labelC.setText("Type");
      labelD.setText("Inter");
      labelE.setText("Durat");
      labelF.setText("Vers");
      pathnameLabel.setText("Time Series Descriptor:");
      // change parts to drop down
      BPartComboBox = new JComboBox();
      CPartComboBox = new JComboBox();

      BPartComboBox.setModel(new DefaultComboBoxModel(Parameter.getAvailableParameters()));
      // Parameters can be typed as well as picked, so the B part may hold a value not in the list;
      // the type and interval lists are not made editable here.
      BPartComboBox.setEditable(true);

      CPartComboBox.setModel(new DefaultComboBoxModel(ParameterType.getAvailableParameterTypes()));

      EPartComboBox.setModel(new DefaultComboBoxModel(Duration.getAvailableDurations()));

      DPartComboBox = new JComboBox();
      DPartComboBox.setModel(new DefaultComboBoxModel(Interval.getAvailableIntervals()));
      DPartComboBox.setToolTipText("Time interval or irregular interval block length");
      DPartComboBox.setFont(new Font("Dialog", Font.PLAIN, 12));
      DPartComboBox.setForeground(Color.black);
      DPartComboBox.setBackground(Color.white);

      // The text fields are removed so each drop-down can take the same cell, column 1 of row 0,
      // in its part panel.
      dPanel.remove(DPartTextField);
      cPanel.remove(CPartTextField);
      bPanel.remove(BPartTextField);

      GridBagConstraints gbc = new GridBagConstraints();
      gbc.gridx = 1;
      gbc.gridy = 0;
      gbc.weightx = 1.0;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets = new Insets(6, 5, 0, 0);
      // One constraints object is reused for all three; GridBagLayout keeps its own copy on
      // setConstraints, and ipadx widens each box by 50 pixels.
      gbc.ipadx = 50;
      gbc.ipady = 0;
      ( (GridBagLayout)dPanel.getLayout()).setConstraints(DPartComboBox, gbc);
      dPanel.add(DPartComboBox);
      ( (GridBagLayout)bPanel.getLayout()).setConstraints(BPartComboBox, gbc);
      bPanel.add(BPartComboBox);
      ( (GridBagLayout)cPanel.getLayout()).setConstraints(CPartComboBox, gbc);
      cPanel.add(CPartComboBox);

      // B, C, D and E are seeded from each list's first entry before the listeners are attached,
      // so the pathname matches the boxes from the start; every list must be non-empty for
      // toString here.
      setCwmsParameter(BPartComboBox.getSelectedItem().toString());
      setCwmsParameterType(CPartComboBox.getSelectedItem().toString());
      setCwmsInterval(DPartComboBox.getSelectedItem().toString());
      setDuration(EPartComboBox.getSelectedItem().toString());
      BPartComboBox.addActionListener(new ActionListener()
                                      {
                                        public void actionPerformed(ActionEvent e)
                                        {
                                          String bPart = (String)BPartComboBox.getSelectedItem();
                                          setCwmsParameter(bPart);
                                        }
                                      });
      CPartComboBox.addActionListener(new ActionListener()
                                      {
                                        public void actionPerformed(ActionEvent e)
                                        {
                                          String cPart = (String)CPartComboBox.getSelectedItem();
                                          setCwmsParameterType(cPart);
                                        }
                                      });
      DPartComboBox.addActionListener(new ActionListener()
                                      {
                                        public void actionPerformed(ActionEvent e)
                                        {
                                          String dPart = (String)DPartComboBox.getSelectedItem();
                                          setCwmsInterval(dPart);
                                        }
                                      });
      EPartComboBox.addActionListener(new ActionListener()
                                      {
                                        public void actionPerformed(ActionEvent e)
                                        {
                                          String ePart = (String)EPartComboBox.getSelectedItem();
                                          setDuration(ePart);
                                        }
                                      });
    }
  }

  public void updateContainers()
  {
    _timeSeriesContainer.units = unitsComboBox.getSelectedItem().toString();
    // The six parts are joined with dots, e.g. parts Loc, Flow, Inst, 1Hour, 0 and Raw give
    // Loc.Flow.Inst.1Hour.0.Raw.
    _timeSeriesContainer.fullName = getDSSPathname().aPart() + "." + getDSSPathname().bPart() + "."
        + getDSSPathname().cPart() + "." + getDSSPathname().dPart() + "."
        + getDSSPathname().ePart() + "." + getDSSPathname().fPart();
    int firstError[] = new int[3];
    // The table writes its values only after the container's units and name have been set above.
    _table.updateContainers(firstError);
  }

  public void generateAutoActionPerformed(ActionEvent event)
  {
    // These fill _sdate, _stime, _edate and _etime, which the generator reads below.
    setStartDate();
    setEndDate();
    try
    {
      if (_timeSeriesContainer == null)
      {
        _timeSeriesContainer = new TimeSeriesContainer();
      }
      // A regular series is made from start to end at the interval shown in the D drop-down. Every
      // value is the initial auto value, or Const.UNDEFINED_DOUBLE if that field holds none. The
      // result is copied into the container.
      HecMath mathGuy = TimeSeriesMath.generateRegularIntervalTimeSeries(_sdate + " " + _stime,
          _edate + " " + _etime, DPartComboBox.getSelectedItem().toString(),
          _initialAutoValueTextField.getValueUndefined(Const.UNDEFINED_DOUBLE));
      mathGuy.getData(_timeSeriesContainer);
      HecDouble d = new HecDouble(_initialAutoValueTextField.getText());
      // Precision is copied only when the text is a defined number with precision zero or more;
      // otherwise the container keeps its precision.
      if (d.isDefined() && d.precision() > -1)
      {
        _timeSeriesContainer.precision = d.precision();
      }
      // Any open cell edit is cancelled first so its pending value is not applied to the new data.
      TableCellEditor editor = _table.getCellEditor();
      if (editor != null)
      {
        editor.cancelCellEditing();
      }
      // The new series is shown as editable, and the first tab is selected so the user sees it.
      _table.setData(_timeSeriesContainer, /* editPart */ false, /* segment */0);
      _table.setMlHeaderRenderer();
      _table.setEditable(true);
      _tabbedPane.setSelectedIndex(0);
    }
    catch (HecMathException hme)
    {
      // If generation or copying fails, the error is printed and shown in a dialog, and the table
      // keeps its previous data.
      System.out.println("error generating timeseries " + hme);
      JOptionPane.showMessageDialog(this, hme.toString(), "Error", JOptionPane.ERROR_MESSAGE);
    }
  }
}
