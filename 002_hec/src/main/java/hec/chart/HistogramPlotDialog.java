/*
 * Builds and runs a window that plots a histogram of the given data containers. The user can
 * change the binning and the x-axis bounds, and can optionally overlay a fitted probability
 * distribution. Each constructor stores its options and then calls updateData, which creates or
 * re-initialises the HistogramChart, builds the controls and menus on the first call only, shows
 * the frame and finally resets every option to its defaults. User edits go from the controls into
 * handler methods that store the choice in a field, push it to the chart and call updateHistChart.
 * That method recomputes the chart and copies its bin count, bin width and Histogram back into the
 * fields and the bins spinner. Every handler shares the chart, the cached Histogram and the
 * spinner, so a new control must follow the same push-then-update path to keep them in step.
 */
package hec.chart;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.editor.ChartEditor;

import rma.stats.AbstractContDist.FittingMethod;
import rma.stats.DistributionTypes;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.PrintPreview;
import rma.swing.RmaJFrame;
import rma.swing.buttongroup.ButtonGroupUtils;
import rma.util.PrintUtilities;

/**
 * Holds all state for one histogram window. Every constructor ends in updateData, so any setting
 * that updateData or initComponents reads must be assigned before that call.
 */
public class HistogramPlotDialog extends RmaJFrame {

  //Components
  private JCheckBox _histMinCheckBox, _histMaxCheckBox;
  /**
   * Has two fixed entries, "Number of Bins" and "Bin Size". Several handlers compare the selected
   * item with these exact strings, so relabelling an entry means changing every comparison.
   */
  private JComboBox _binComboBox;
  /**
   * Enabled only while the matching checkbox is ticked; while disabled they show the cached
   * Histogram's min or max.
   */
  private RmaJDecimalField _histMinField, _histMaxField;
  private HistogramChart _histChart;
  /**
   * Cached result of the chart's last computation, refreshed by updateData and updateHistChart;
   * read to fill the bound fields and the summary statistics text.
   */
  private Histogram _hist;
  private JTextPane _statsPane;
  private ChartEditor _chartPropertiesEditor;

  //histogram
  private int _histogramType = HistogramChart.FREQUENCIES;
  /**
   * Either NUMBER_OF_BINS or BIN_SIZE; decides whether binsFieldAction reads the spinner as a
   * count or as a width.
   */
  private int _binType = HistogramChart.NUMBER_OF_BINS;
  /**
   * Bin count restored by reset, which runs at the end of every updateData call.
   */
  private int _nbinsDefault = 20;
  private double _binSizeDefault = 1.0;
  private int _nbins = _nbinsDefault;
  private double _binSize = _binSizeDefault;
  /**
   * Marks an x bound as unset. Every path that clears a bound writes this value to _Xmin or _Xmax
   * and passes it to the chart's setXmin or setXmax.
   */
  private static final double UNDEFINED_DOUBLE = -Float.MAX_VALUE;
  private double _Xmin = UNDEFINED_DOUBLE;
  private double _Xmax = UNDEFINED_DOUBLE;
  /**
   * False until the first updateData finishes. It gates initComponents, so controls, listeners and
   * menu items are built once per window and not duplicated on later data loads.
   */
  boolean chartCreated = false;

  /**
   * Last colour picked in either chooser; it seeds the colour chooser the next time one is opened.
   */
  private Color _seriesColor;
  private JFrame _colorFrame;
  private JPanel _colorPanel;
  private JColorChooser _colorChooser;

  //menu components
  private JMenuBar _menuBar = new JMenuBar();
  /**
   * Created with the frame. initComponents fills these menus and adds File, Edit and View to the
   * bar, then updateData appends Series and Help, giving the order File, Edit, View, Series, Help.
   */
  private JMenu _fileMenu = new JMenu("File"), _viewMenu = new JMenu(
      "View"), _editMenu = new JMenu("Edit"), _helpMenu = new JMenu(
          "Help");

  //Color Wheel components
  private ColorWheel cw;
  private ColorPanel cp;

  //spinner stuff
  private SpinnerNumberModel _spinnerModel;
  /**
   * Count limits are 1 to 1,000,000; the step is a tenth of the current count, and never less than
   * 1.
   */
  private int _nbinsMin, _nbinsMax, _nbinsStep;
  private JSpinner _binsField;
  /**
   * Width limits are 0.0001 to 1,000,000; the step is a tenth of the current width.
   */
  private double _binSizeMin, _binSizeMax, _binSizeStep;
  /**
   * The fitting checkbox, combo and radio buttons are created only when
   * _displayDistributionFittingPanel is true; otherwise they stay null.
   */
  private JCheckBox _distributionFittingCheckBox;
  private JComboBox distributionType;
  private JRadioButton _rdbtnStandardProductMoments;
  private JRadioButton _rdbtnLmoments;
  private JRadioButton rdbtnCDF;
  private JRadioButton rdbtnPDF;
  private JRadioButton rdbtnPP;
  private JRadioButton rdbtnQQ;
  /**
   * Read by initComponents, so a constructor must set it before calling updateData.
   */
  private boolean _displayDistributionFittingPanel = true;
  /**
   * When non-null, updateData requests this distribution plot type from the chart instead of the
   * plain histogram plot.
   */
  private DistributionPlotTypes _distributionPlotType;

  public HistogramPlotDialog(List Containers) {
    setTitle("Histogram Plotting Tool");
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    updateData(Containers);
  }

  public HistogramPlotDialog(List Containers, boolean displayDistributionFittingPanel) {
    setTitle("Histogram Plotting Tool");
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    _displayDistributionFittingPanel = displayDistributionFittingPanel;
    updateData(Containers);
  }

  /**
   * The plot type is stored before updateData because that call reads it to choose between the two
   * chart plot calls.
   */
  public HistogramPlotDialog(List Containers, DistributionPlotTypes distributionPlotType) {
    setTitle("Histogram Plotting Tool");
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    setDistributionPlotType(distributionPlotType);
    updateData(Containers);
  }

  public HistogramPlotDialog(List Containers, DistributionPlotTypes distributionPlotType,
      boolean displayDistributionFittingPanel) {
    setTitle("Histogram Plotting Tool");
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    setDistributionPlotType(distributionPlotType);
    _displayDistributionFittingPanel = displayDistributionFittingPanel;
    updateData(Containers);
  }

  /**
   * Because the chart is set before updateData, that call re-initialises this chart with init
   * instead of building a new one. The controls are still built, because chartCreated starts
   * false.
   */
  public HistogramPlotDialog(HistogramChart histogramChart, List Containers) {
    setTitle("Histogram Plotting Tool");
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    setHistChart(histogramChart);
    updateData(Containers);
  }

  public HistogramPlotDialog(HistogramChart histogramChart, List Containers,
      boolean displayDistributionFittingPanel) {
    setTitle("Histogram Plotting Tool");
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    setHistChart(histogramChart);

    _displayDistributionFittingPanel = displayDistributionFittingPanel;
    updateData(Containers);
  }

  /**
   * Loads a new set of data containers and redraws. The chart is built on first use, or else
   * re-initialised with the current histogram and bin types, and the plot call depends on whether
   * a distribution plot type was given. The closing reset returns bins, bounds and histogram type
   * to their defaults, so every load, including a reload into an open window, discards the user's
   * earlier settings.
   */
  @SuppressWarnings({ "rawtypes", "unchecked" })
  public void updateData(List Containers) {
    if (_histChart == null) {
      _histChart = new HistogramChart(Containers, _histogramType, _binType);
      // A newly built chart needs its controls, so the build gate is reopened.
      chartCreated = false;
    }
    else {
      _histChart.init(Containers, _histogramType, _binType);
    }
    if (_distributionPlotType != null) {
      _histChart.plot(null, _distributionPlotType, null);
    }
    else {
      _histChart.plot();
    }
    // Cached before initComponents, which reads its min and max to fill the bound fields.
    _hist = _histChart.getHistogram();
    if (!chartCreated) {
      initComponents();

      //non-static menu components
      JMenu _seriesMenu = new JMenu("Series");
      JMenuItem _seriesColorItem = new JMenuItem("Color Selector");
      JMenuItem _colorWheelItem = new JMenuItem("Color Wheel");
      _seriesMenu.add(_seriesColorItem);
      _seriesMenu.add(_colorWheelItem);
      _menuBar.add(_seriesMenu);
      _menuBar.add(_helpMenu);
      _seriesColorItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          colorChooser();
        }
      });
      _colorWheelItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          colorWheelChooser();
        }
      });
    }
    // Recomputes the chart and copies its bin values into the spinner before the frame is packed
    // and shown.
    updateHistChart();
    pack();
    setVisible(true);
    // Set before reset so that later loads skip initComponents; reset depends on the controls that
    // initComponents created.
    chartCreated = true;
    reset();
  }

  public void setSeriesColor(Color c) {
    _seriesColor = c;
  }

  public Color getSeriesColor() {
    return _seriesColor;
  }

  /**
   * Opens a new, separate colour chooser frame on each call, preset to the current series colour.
   * Every change in the chooser is written both to _seriesColor and to the chart. The chooser is
   * kept in _colorChooser so that the colour wheel can keep it in step.
   */
  public void colorChooser(){
    _colorFrame = new JFrame();
    _colorPanel = new JPanel();
    _colorChooser = new JColorChooser();
    _colorChooser.setColor(_seriesColor);
    _colorChooser.getSelectionModel().addChangeListener(new ChangeListener(){
      public void stateChanged(ChangeEvent event) {
        setSeriesColor(_colorChooser.getColor());
        _histChart.setSeriesColor(_colorChooser.getColor());
      }
    });
    _colorPanel.add(_colorChooser);
    _colorFrame.getContentPane().add(_colorPanel);
    _colorFrame.pack();
    _colorFrame.setVisible(true);
  }
  /**
   * Opens a ColorWheel and adopts its panel's current colour as the series colour. That first
   * colour is stored here but is not sent to the chart until the user presses or drags on the
   * panel. A press or a drag pushes the picked colour to the chart and, if a colour chooser was
   * opened earlier, to that chooser as well.
   */
  public void colorWheelChooser(){
    cw = new ColorWheel();
    cw.init();
    cp = cw.getColorPanel();
    setSeriesColor(cp.getSelectedColor());
    cp.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        setSeriesColor(cp.getSelectedColor());
        _histChart.setSeriesColor(cp.getSelectedColor());
        if(_colorChooser != null)
          _colorChooser.setColor(_seriesColor);
      }
    });
    cp.addMouseMotionListener(new MouseAdapter(){
      public void mouseDragged(MouseEvent e){
        setSeriesColor(cp.getSelectedColor());
        _histChart.setSeriesColor(cp.getSelectedColor());
        if(_colorChooser != null)
          _colorChooser.setColor(_seriesColor);
      }
    });
  }

  /**
   * Builds the whole window: the options panel on the left, the chart on the right, a bottom bar
   * with Auto Zoom and Reset, and the File, Edit, View and Help menus. It needs _histChart and
   * _hist already set, because it reads the chart's bin count and the histogram's min and max.
   * Calling it twice would duplicate controls, listeners and menu entries, which updateData's
   * chartCreated flag prevents.
   */
  @SuppressWarnings({ "unchecked", "rawtypes" })
  private void initComponents() {
    JPanel _mainPanel = new JPanel();
    JPanel _optionsPanel = new JPanel();
    JButton _resetButton =new JButton();
    JPanel _bottomPanel = new JPanel();

    //menu components
    JMenuItem _saveAsMenuItem = new JMenuItem("Save As...");
    JMenuItem _printPreviewMenuItem = new JMenuItem("Print Preview");
    JMenuItem _printMenuItem =  new javax.swing.JMenuItem("Print");
    JMenuItem _closeMenuItem = new javax.swing.JMenuItem("Close");
    JMenuItem _propertiesMenuItem = new JMenuItem("Properties");
    JMenuItem _aboutMenuItem = new JMenuItem("About");
    JMenuItem _viewStatsMenuItem = new JMenuItem("Summary Statistics");

    _mainPanel.setMinimumSize(new Dimension(0, 0));
    _mainPanel.setName("_mainPanel");

    _optionsPanel.setBorder(BorderFactory.createTitledBorder("Options"));
    _optionsPanel.setName("_optionsPanel");

    GroupLayout histChartLayout = new GroupLayout(_histChart);
    histChartLayout.setHorizontalGroup(
        histChartLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGap(0, 607, Short.MAX_VALUE)
        );
    histChartLayout.setVerticalGroup(
        histChartLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGap(0, 396, Short.MAX_VALUE)
        );

    _bottomPanel.setName("_bottomPanel");

    JSeparator bottomPanelSeparator = new JSeparator();
    bottomPanelSeparator.setName("bottomPanelSeparator");


    _resetButton.setText("Reset");
    _resetButton.setMinimumSize(new Dimension(0, 0));
    _resetButton.setName("_resetButton");
    _resetButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        reset();
      }
    });

    //    Auto Zoom
    JButton autoZoom = new JButton();
    autoZoom.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent event) {
        _histChart.zoomToAll();
      }
    });
    autoZoom.setText("Auto Zoom");
    autoZoom.setName("_autoZoom");
    autoZoom.setMinimumSize(new Dimension(0, 0));

    // Bottom bar: a thin separator across the top, then Auto Zoom and Reset side by side on one
    // baseline, with the remaining width left as a stretchable gap.
    GroupLayout bottomPanelLayout = new GroupLayout(_bottomPanel);
    bottomPanelLayout
    .setHorizontalGroup(bottomPanelLayout
        .createParallelGroup(
            GroupLayout.Alignment.LEADING)
            .addGroup(
                bottomPanelLayout
                .createSequentialGroup()
                .addContainerGap()
                .addComponent(autoZoom, GroupLayout.PREFERRED_SIZE, 121,
                    GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(
                        LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(_resetButton,
                            GroupLayout.PREFERRED_SIZE,
                            75,
                            GroupLayout.PREFERRED_SIZE)
                            .addContainerGap(779,
                                Short.MAX_VALUE))
                                .addComponent(bottomPanelSeparator,
                                    GroupLayout.Alignment.TRAILING,
                                    GroupLayout.DEFAULT_SIZE,
                                    991, Short.MAX_VALUE));
    bottomPanelLayout
    .setVerticalGroup(bottomPanelLayout
        .createParallelGroup(
            GroupLayout.Alignment.LEADING)
            .addGroup(
                bottomPanelLayout
                .createSequentialGroup()
                .addComponent(bottomPanelSeparator,
                    GroupLayout.PREFERRED_SIZE,
                    2,
                    GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(
                        LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(
                            bottomPanelLayout
                            .createParallelGroup(
                                GroupLayout.Alignment.BASELINE)
                                .addComponent(
                                    _resetButton,
                                    GroupLayout.PREFERRED_SIZE,
                                    GroupLayout.DEFAULT_SIZE,
                                    GroupLayout.PREFERRED_SIZE)
                                    .addComponent(
                                        autoZoom,
                                        GroupLayout.PREFERRED_SIZE,
                                        GroupLayout.DEFAULT_SIZE,
                                        GroupLayout.PREFERRED_SIZE))
                                        .addContainerGap()));

    _bottomPanel.setLayout(bottomPanelLayout);

    int XX = (int)_histChart.getPreferredSize().getWidth()+200;
    int YY = (int)_histChart.getPreferredSize().getHeight()+50;
    // The options panel is fixed at 285 wide next to the chart, which takes the rest of the width.
    // Both stretch vertically, and the bottom bar sits below them at its preferred height.
    GroupLayout mainPanelLayout = new GroupLayout(_mainPanel);
    mainPanelLayout
    .setHorizontalGroup(mainPanelLayout
        .createParallelGroup(
            GroupLayout.Alignment.LEADING)
            .addGroup(
                mainPanelLayout
                .createSequentialGroup()
                .addContainerGap()
                .addGroup(
                    mainPanelLayout
                    .createParallelGroup(
                        GroupLayout.Alignment.LEADING)
                        .addComponent(_bottomPanel,
                            GroupLayout.Alignment.TRAILING,
                            GroupLayout.DEFAULT_SIZE, 981,
                            Short.MAX_VALUE)
                            .addGroup(
                                mainPanelLayout
                                .createSequentialGroup()
                                .addComponent(
                                    _optionsPanel,
                                    GroupLayout.PREFERRED_SIZE,
                                    285,
                                    GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(
                                        LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(
                                            _histChart,
                                            GroupLayout.DEFAULT_SIZE,
                                            700,
                                            Short.MAX_VALUE)))
                                            .addContainerGap()));
    mainPanelLayout
    .setVerticalGroup(mainPanelLayout
        .createParallelGroup(
            GroupLayout.Alignment.LEADING)
            .addGroup(
                mainPanelLayout
                .createSequentialGroup()
                .addGroup(
                    mainPanelLayout
                    .createParallelGroup(
                        GroupLayout.Alignment.LEADING)
                        .addComponent(_optionsPanel,
                            GroupLayout.DEFAULT_SIZE, 633,
                            Short.MAX_VALUE)
                            .addComponent(_histChart,
                                GroupLayout.Alignment.TRAILING,
                                GroupLayout.DEFAULT_SIZE, 633,
                                Short.MAX_VALUE))
                                .addGap(10)
                                .addComponent(_bottomPanel,
                                    GroupLayout.PREFERRED_SIZE,
                                    GroupLayout.DEFAULT_SIZE,
                                    GroupLayout.PREFERRED_SIZE)
                                    .addGap(4)));

    // Options grid: row 0 holds the bin-mode combo and the spinner, rows 1 and 2 hold the minimum
    // and maximum checkboxes with their fields, and row 3 holds the optional fitting panel.
    GridBagLayout gbl__optionsPanel = new GridBagLayout();
    gbl__optionsPanel.columnWidths = new int[]{121, 120, 0};
    gbl__optionsPanel.rowHeights = new int[]{20, 24, 24, 207, 23, 0};
    gbl__optionsPanel.columnWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
    gbl__optionsPanel.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
    _optionsPanel.setLayout(gbl__optionsPanel);

    _histMinCheckBox = new JCheckBox();
    _histMinCheckBox.setText("Histogram Minimum");
    _histMinCheckBox.setName("_histMinCheckBox");
    _histMinCheckBox.setSelected(false);
    // Unticking drops the user bound: the field is greyed out and shows the data minimum again,
    // and the chart goes back to the unset sentinel and is recomputed. Ticking only enables the
    // field; the bound changes when the field next fires an action or focus event.
    _histMinCheckBox.addActionListener(new ActionListener() {
      
      public void actionPerformed(ActionEvent evt) {
        if (_histMinCheckBox.isSelected())
          _histMinField.setEnabled(true);
        else {
          _histMinField.setEnabled(false);
          _histMinField.setValue(_hist.min());
          _Xmin = UNDEFINED_DOUBLE;
          _histChart.setXmin(_Xmin);
          updateHistChart();
        }
      }
    });

    _binsField = new JSpinner();
    _binsField.setName("_binsField");
    _binsField.setValue(_histChart.getNumBins());
    // Any real value change runs binsFieldAction, including changes made by code such as setValue
    // in updateHistChart or reset.
    _binsField.addChangeListener(new ChangeListener() {

      public void stateChanged(ChangeEvent event) {
        binsFieldAction();
      }
    });
    // Focus gained and focus lost both reapply the current spinner value, so the chart receives it
    // even when no change event fired.
    _binsField.addFocusListener(new FocusListener() {
      
      @Override
      public void focusGained(FocusEvent evt) {
        binsFieldAction();
      }
      
      @Override
      public void focusLost(FocusEvent evt) {
        binsFieldAction();
      }
    });

    _binComboBox = new JComboBox();
    _binComboBox.setModel(new DefaultComboBoxModel(new String[] {
        "Number of Bins", "Bin Size" }));
    _binComboBox.setName("_binComboBox");
    // The first entry is selected before the listener is added, so this initial selection does not
    // run binsFieldAction.
    _binComboBox.setSelectedIndex(0);
    // Switching mode copies the histogram's current bin count or bin width into the spinner;
    // binsFieldAction then rebuilds the spinner model for the new type. Example: switching to Bin
    // Size while the bins are 2.5 wide puts 2.5 in the spinner and ends with a Double model that
    // steps by 0.25.
    _binComboBox.addActionListener(new ActionListener() {
      
      public void actionPerformed(ActionEvent evt) {
        if (_binComboBox.getSelectedItem().equals("Number of Bins")) {
          _binType = HistogramChart.NUMBER_OF_BINS;
          _nbins = _histChart.getHistogram().getNumBins();
          _binsField.setValue(_nbins);
        }
        else if (_binComboBox.getSelectedItem().equals("Bin Size")) {
          _binType = HistogramChart.BIN_SIZE;
          _binSize = _histChart.getHistogram().getBinSize();
          _binsField.setValue(_binSize);
        }
        else {
          _binType = HistogramChart.NUMBER_OF_BINS;
          _nbins = _histChart.getHistogram().getNumBins();
          _binsField.setValue(_nbins);
        }
        // The explicit call also covers the case where the spinner already held an equal value and
        // so fired no change event.
        binsFieldAction();
      }
    });
    GridBagConstraints gbc__binComboBox = new GridBagConstraints();
    gbc__binComboBox.anchor = GridBagConstraints.NORTHWEST;
    gbc__binComboBox.insets = new Insets(0, 0, 5, 5);
    gbc__binComboBox.gridx = 0;
    gbc__binComboBox.gridy = 0;
    _optionsPanel.add(_binComboBox, gbc__binComboBox);
    GridBagConstraints gbc__binsField = new GridBagConstraints();
    gbc__binsField.fill = GridBagConstraints.HORIZONTAL;
    gbc__binsField.anchor = GridBagConstraints.NORTH;
    gbc__binsField.insets = new Insets(0, 0, 5, 0);
    gbc__binsField.gridx = 1;
    gbc__binsField.gridy = 0;
    _optionsPanel.add(_binsField, gbc__binsField);
    GridBagConstraints gbc__histMinCheckBox = new GridBagConstraints();
    gbc__histMinCheckBox.anchor = GridBagConstraints.SOUTHWEST;
    gbc__histMinCheckBox.insets = new Insets(0, 0, 5, 5);
    gbc__histMinCheckBox.gridx = 0;
    gbc__histMinCheckBox.gridy = 1;
    _optionsPanel.add(_histMinCheckBox, gbc__histMinCheckBox);

    // The fitting panel and its controls exist only when this flag is set;
    // activateDistributionFitting and the fitting listeners rely on them existing.
    if (_displayDistributionFittingPanel) {
      JPanel panel = new JPanel();
      panel.setBorder(new TitledBorder(
          UIManager.getBorder("TitledBorder.border"), "Distribution Fitting:",
          TitledBorder.LEADING, TitledBorder.TOP, null, null));
      GridBagLayout gbl_panel = new GridBagLayout();
      gbl_panel.columnWidths = new int[] { 21, 142, 6, 0 };
      gbl_panel.rowHeights = new int[] { 21, 74, 56, 0 };
      gbl_panel.columnWeights = new double[] { 0.0, 0.0, 0.0, Double.MIN_VALUE };
      gbl_panel.rowWeights = new double[] { 0.0, 0.0, 0.0, Double.MIN_VALUE };
      panel.setLayout(gbl_panel);
      _distributionFittingCheckBox = new JCheckBox();
      _distributionFittingCheckBox.setVerticalAlignment(SwingConstants.TOP);
      _distributionFittingCheckBox.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent event) {
          activateDistributionFitting(_distributionFittingCheckBox.isSelected());
        }
      });
      _distributionFittingCheckBox.setSelected(false);
      _distributionFittingCheckBox.setName("_histMaxCheckBox");
      GridBagConstraints gbc_checkBox = new GridBagConstraints();
      gbc_checkBox.anchor = GridBagConstraints.NORTHWEST;
      gbc_checkBox.insets = new Insets(5, 0, 5, 5);
      gbc_checkBox.gridx = 0;
      gbc_checkBox.gridy = 0;
      panel.add(_distributionFittingCheckBox, gbc_checkBox);

      // Lists every DistributionTypes constant and starts disabled; ticking the fitting checkbox
      // enables it and selects the first entry.
      distributionType = new RmaJComboBox(DistributionTypes.values());
      distributionType.setAlignmentX(Component.LEFT_ALIGNMENT);
      distributionType
          .setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
      distributionType.setMaximumRowCount(16);
      GridBagConstraints gbc_distributionType = new GridBagConstraints();
      gbc_distributionType.fill = GridBagConstraints.HORIZONTAL;
      gbc_distributionType.anchor = GridBagConstraints.NORTH;
      gbc_distributionType.insets = new Insets(5, 0, 5, 0);
      gbc_distributionType.gridwidth = 2;
      gbc_distributionType.gridx = 1;
      gbc_distributionType.gridy = 0;
      panel.add(distributionType, gbc_distributionType);
      // Runs on every selection change, including the setSelectedIndex calls in
      // activateDistributionFitting. A selection enables the method and plot-type buttons and
      // forces PDF as the plot type before replotting. The selected plot-type button's text, minus
      // any " Plot" suffix, is passed to DistributionPlotTypes.valueOf, so button labels must
      // match the constant names exactly.
      distributionType.addActionListener(new ActionListener() {
        
        @Override
        public void actionPerformed(ActionEvent event) {
          
          _rdbtnStandardProductMoments.setEnabled(distributionType
              .getSelectedIndex() > -1);
          _rdbtnLmoments.setEnabled(distributionType.getSelectedIndex() > -1);
          rdbtnCDF.setEnabled(distributionType.getSelectedIndex() > -1);
          rdbtnPDF.setEnabled(distributionType.getSelectedIndex() > -1);
          rdbtnPP.setEnabled(distributionType.getSelectedIndex() > -1);
          rdbtnQQ.setEnabled(distributionType.getSelectedIndex() > -1);
          // setSelected fires no action event, so the PDF button's own replot does not run; the
          // single plot call below does the replot.
          rdbtnPDF.setSelected(distributionType.getSelectedIndex() > -1);
          
          _histChart.plot((DistributionTypes) distributionType.getSelectedItem(), 
              DistributionPlotTypes.valueOf((ButtonGroupUtils.getSelectedButtonText(plotTypesButtonGroup)).replace(" Plot", "")), 
              _rdbtnStandardProductMoments.isSelected() ? FittingMethod.ProductMoments : FittingMethod.LinearMoments);
        }
      });
      distributionType.setName("_histogramTypeComboBox");
      distributionType.setEnabled(false);

      JPanel panel_3 = new JPanel();
      panel_3.setBorder(new TitledBorder(
          UIManager.getBorder("TitledBorder.border"), "Fitting Methods",
          TitledBorder.LEADING, TitledBorder.TOP, null, null));
      GridBagConstraints gbc_panel_3 = new GridBagConstraints();
      gbc_panel_3.fill = GridBagConstraints.HORIZONTAL;
      gbc_panel_3.anchor = GridBagConstraints.NORTH;
      gbc_panel_3.insets = new Insets(5, 0, 5, 0);
      gbc_panel_3.gridwidth = 3;
      gbc_panel_3.gridx = 0;
      gbc_panel_3.gridy = 1;
      panel.add(panel_3, gbc_panel_3);
      GridBagLayout gbl_panel_3 = new GridBagLayout();
      gbl_panel_3.columnWidths = new int[]{155, 0};
      gbl_panel_3.rowHeights = new int[]{23, 0, 0};
      gbl_panel_3.columnWeights = new double[]{0.0, Double.MIN_VALUE};
      gbl_panel_3.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
      panel_3.setLayout(gbl_panel_3);

      // Product moments is the default method: activateDistributionFitting selects it, and the
      // other listeners use L-moments only when it is not selected.
      _rdbtnStandardProductMoments = new JRadioButton("Standard Product Moments");
      _rdbtnStandardProductMoments.setEnabled(false);
      GridBagConstraints gbc_rdbtnStandardProductMoments = new GridBagConstraints();
      gbc_rdbtnStandardProductMoments.insets = new Insets(0, 0, 5, 0);
      gbc_rdbtnStandardProductMoments.fill = GridBagConstraints.HORIZONTAL;
      gbc_rdbtnStandardProductMoments.anchor = GridBagConstraints.NORTH;
      gbc_rdbtnStandardProductMoments.gridx = 0;
      gbc_rdbtnStandardProductMoments.gridy = 0;
      panel_3.add(_rdbtnStandardProductMoments, gbc_rdbtnStandardProductMoments);

      _rdbtnLmoments = new JRadioButton("L-Moments");
      _rdbtnLmoments.setEnabled(false);
      GridBagConstraints gbc_rdbtnLmoments = new GridBagConstraints();
      gbc_rdbtnLmoments.fill = GridBagConstraints.HORIZONTAL;
      gbc_rdbtnLmoments.anchor = GridBagConstraints.NORTH;
      gbc_rdbtnLmoments.gridx = 0;
      gbc_rdbtnLmoments.gridy = 1;
      panel_3.add(_rdbtnLmoments, gbc_rdbtnLmoments);
      
      // Grouping keeps at most one method selected. Each method button replots with its own method
      // and the current distribution and plot type.
      fittingTypesButtonGroup.add(_rdbtnStandardProductMoments);
      _rdbtnStandardProductMoments.addActionListener(new ActionListener() {
        
        @Override
        public void actionPerformed(ActionEvent e) {
          _histChart.plot((DistributionTypes) distributionType.getSelectedItem(), 
            DistributionPlotTypes.valueOf((ButtonGroupUtils.getSelectedButtonText(plotTypesButtonGroup)).replace(" Plot", "")), 
            FittingMethod.ProductMoments);
        }
      });
      
      fittingTypesButtonGroup.add(_rdbtnLmoments);
      _rdbtnLmoments.addActionListener(new ActionListener() {
        
        @Override
        public void actionPerformed(ActionEvent e) {
          _histChart.plot((DistributionTypes) distributionType.getSelectedItem(), 
              DistributionPlotTypes.valueOf((ButtonGroupUtils.getSelectedButtonText(plotTypesButtonGroup)).replace(" Plot", "")), 
              FittingMethod.LinearMoments);
        }
      });

      JPanel panel_1 = new JPanel();
      panel_1.setBorder(new TitledBorder(null, "Plot Types",
          TitledBorder.LEADING, TitledBorder.TOP, null, null));
      FlowLayout flowLayout_1 = (FlowLayout) panel_1.getLayout();
      flowLayout_1.setAlignment(FlowLayout.LEFT);
      GridBagConstraints gbc_panel_1 = new GridBagConstraints();
      gbc_panel_1.fill = GridBagConstraints.HORIZONTAL;
      gbc_panel_1.insets = new Insets(5, 0, 5, 0);
      gbc_panel_1.anchor = GridBagConstraints.NORTH;
      gbc_panel_1.gridwidth = 3;
      gbc_panel_1.gridx = 0;
      gbc_panel_1.gridy = 2;
      panel.add(panel_1, gbc_panel_1);

      // Each plot-type button replots with its own type, the chosen distribution and the currently
      // selected fitting method.
      rdbtnCDF = new JRadioButton("CDF");
      panel_1.add(rdbtnCDF);
      rdbtnCDF.addActionListener(new ActionListener() {
        
        @Override
        public void actionPerformed(ActionEvent e) {
          _histChart.plot((DistributionTypes) distributionType.getSelectedItem(),
              DistributionPlotTypes.CDF,
              _rdbtnStandardProductMoments.isSelected() ? FittingMethod.ProductMoments : FittingMethod.LinearMoments);
        }
      });
      
      plotTypesButtonGroup.add(rdbtnCDF);
      rdbtnCDF.setEnabled(false);

      rdbtnPDF = new JRadioButton("PDF");
      panel_1.add(rdbtnPDF);
      rdbtnPDF.addActionListener(new ActionListener() {
        
        @Override
        public void actionPerformed(ActionEvent e) {
          _histChart.plot((DistributionTypes) distributionType.getSelectedItem(),
              DistributionPlotTypes.PDF,
              _rdbtnStandardProductMoments.isSelected() ? FittingMethod.ProductMoments : FittingMethod.LinearMoments);
        }
      });
      
      plotTypesButtonGroup.add(rdbtnPDF);
      rdbtnPDF.setEnabled(false);

      rdbtnPP = new JRadioButton("PP");
      panel_1.add(rdbtnPP);
      rdbtnPP.addActionListener(new ActionListener() {
        
        @Override
        public void actionPerformed(ActionEvent e) {
          _histChart.plot((DistributionTypes) distributionType.getSelectedItem(),
              DistributionPlotTypes.PP,
              _rdbtnStandardProductMoments.isSelected() ? FittingMethod.ProductMoments : FittingMethod.LinearMoments);
        }
      });
      
      plotTypesButtonGroup.add(rdbtnPP);
      rdbtnPP.setEnabled(false);

      rdbtnQQ = new JRadioButton("QQ");
      rdbtnQQ.setMargin(new Insets(2, 2, 2, 15));
      panel_1.add(rdbtnQQ);
      rdbtnQQ.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          _histChart.plot((DistributionTypes) distributionType.getSelectedItem(),
              DistributionPlotTypes.QQ,
              _rdbtnStandardProductMoments.isSelected() ? FittingMethod.ProductMoments : FittingMethod.LinearMoments);
        }
      });
      
      plotTypesButtonGroup.add(rdbtnQQ);
      rdbtnQQ.setEnabled(false);
     
      GridBagConstraints gbc_panel = new GridBagConstraints();
      gbc_panel.fill = GridBagConstraints.BOTH;
      gbc_panel.insets = new Insets(0, 0, 5, 0);
      gbc_panel.gridwidth = 2;
      gbc_panel.gridx = 0;
      gbc_panel.gridy = 3;
      _optionsPanel.add(panel, gbc_panel);

    }

    // Starts disabled and shows the data minimum. Its action event and both focus events call
    // histMinFieldAction, so tabbing into or out of an enabled field pins the bound at whatever
    // the field shows.
    _histMinField = new RmaJDecimalField();
    _histMinField.setValue(_hist.min());
    _histMinField.setEnabled(false);
    _histMinField.addActionListener(new ActionListener() {
      
      public void actionPerformed(ActionEvent evt) {
        histMinFieldAction();
      }
    });
    _histMinField.addFocusListener(new FocusListener() {
      
      @Override
      public void focusGained(FocusEvent e) {
        histMinFieldAction();
      }
      
      @Override
      public void focusLost(FocusEvent e) {
        histMinFieldAction();
      }
    });
    GridBagConstraints gbc__histMinField = new GridBagConstraints();
    gbc__histMinField.anchor = GridBagConstraints.NORTH;
    gbc__histMinField.fill = GridBagConstraints.HORIZONTAL;
    gbc__histMinField.insets = new Insets(0, 0, 5, 0);
    gbc__histMinField.gridx = 1;
    gbc__histMinField.gridy = 1;
    _optionsPanel.add(_histMinField, gbc__histMinField);
    _histMaxField = new RmaJDecimalField();
    _histMaxField.setValue(_hist.max());
    _histMaxField.setEnabled(false);
    _histMaxField.addActionListener(new ActionListener() {
      
      public void actionPerformed(ActionEvent evt) {
        histMaxFieldAction();
      }
    });
    _histMaxField.addFocusListener(new FocusListener() {
      
      @Override
      public void focusGained(FocusEvent e) {
        histMaxFieldAction();
      }
      
      @Override
      public void focusLost(FocusEvent e) {
        histMaxFieldAction();
      }
    });

    _histMaxCheckBox = new JCheckBox();
    _histMaxCheckBox.setText("Histogram Maximum");
    _histMaxCheckBox.setName("_histMaxCheckBox");
    _histMaxCheckBox.setSelected(false);
    // Same behaviour as the minimum checkbox, applied to the upper bound.
    _histMaxCheckBox.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent evt) {
        if (_histMaxCheckBox.isSelected())
          _histMaxField.setEnabled(true);
        else {
          _histMaxField.setEnabled(false);
          _histMaxField.setValue(_hist.max());
          _Xmax = UNDEFINED_DOUBLE;
          _histChart.setXmax(_Xmax);
          updateHistChart();
        }
      }
    });
    GridBagConstraints gbc__histMaxCheckBox = new GridBagConstraints();
    gbc__histMaxCheckBox.anchor = GridBagConstraints.SOUTHWEST;
    gbc__histMaxCheckBox.insets = new Insets(0, 0, 5, 5);
    gbc__histMaxCheckBox.gridx = 0;
    gbc__histMaxCheckBox.gridy = 2;
    _optionsPanel.add(_histMaxCheckBox, gbc__histMaxCheckBox);
    GridBagConstraints gbc__histMaxField = new GridBagConstraints();
    gbc__histMaxField.anchor = GridBagConstraints.NORTH;
    gbc__histMaxField.fill = GridBagConstraints.HORIZONTAL;
    gbc__histMaxField.insets = new Insets(0, 0, 5, 0);
    gbc__histMaxField.gridx = 1;
    gbc__histMaxField.gridy = 2;
    _optionsPanel.add(_histMaxField, gbc__histMaxField);
    _mainPanel.setLayout(mainPanelLayout);


    // Saves using the chart's on-screen size; the dialog takes the height before the width.
    _saveAsMenuItem.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent evt) {
        Dimension size = _histChart.getSize();        
        JFreeChart jfchart =  _histChart.getChart();
        new SaveAsDialog(jfchart,size.height,size.width);
      }
    });
    // Previews a new ChartPanel that wraps the same JFreeChart and is sized like the on-screen
    // chart.
    _printPreviewMenuItem.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent evt) {
        JFreeChart jfchart =  _histChart.getChart(); 
        ChartPanel cp = new ChartPanel(jfchart);        
        Dimension size = _histChart.getSize(); 
        cp.setSize(size.width, size.height);
        new PrintPreview(cp);
      }
    });
    _printMenuItem.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent evt) {
        PrintUtilities.printComponent(_histChart);
      }
    });
    _closeMenuItem.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent evt) {
        setVisible(false);
        dispose();
      }
    });
    // Opens a new 300 by 300 frame on each use, showing the cached Histogram's toString text as of
    // the last updateHistChart.
    _viewStatsMenuItem.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent evt) {
        _statsPane = new JTextPane();
        _statsPane.setEditable(false);
        JFrame myFrame = new JFrame("Summary Statistics");
        JPanel myPanel = new JPanel();
        myFrame.setPreferredSize(new Dimension(300,300));
        myPanel.setLayout(new BorderLayout());
        myPanel.add(_statsPane, BorderLayout.CENTER);
        myFrame.getContentPane().add(myPanel, BorderLayout.CENTER);
        _statsPane.setText(_hist.toString());
        myFrame.pack();
        myFrame.setVisible(true);
      }
    });
    // Builds a separate ChartPanel around the chart to get JFreeChart's standard popup menu, then
    // moves its selection to position 1 through setMenuSelectedIndex.
    _propertiesMenuItem.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent evt) {
        setMenuSelectedIndex(new ChartPanel(_histChart.getChart()).getPopupMenu(), 1);
      }
    });

    // The combo was just set to Number of Bins, so this branch installs an Integer spinner model.
    // Setting the spinner to _nbins first can fire binsFieldAction, which pushes that count to the
    // chart; the count is then read back. Example: 20 bins give a step of 2, and 7 bins give 7/10
    // = 0, which is raised to 1.
    if (_binComboBox.getSelectedItem().equals("Number of Bins")) {
      _binsField.setValue(_nbins);
      _nbins = _histChart.getNumBins();
      _nbinsMin = 1;
      _nbinsMax = 1000000;
      _nbinsStep = _nbins/10;
      if (_nbinsStep < 1)
        _nbinsStep = 1;
      _spinnerModel = new SpinnerNumberModel(new Integer(_nbins), new Integer(
          _nbinsMin), new Integer(_nbinsMax), new Integer(_nbinsStep));
    }
    else {
      _binsField.setValue(_binSize);
      _binSize = _histChart.getNumBins();
      _binSizeMin = 0.0001;
      _binSizeMax = 1000000;
      _binSizeStep = _binSize/10;
      _spinnerModel = new SpinnerNumberModel(new Double(_binSize), new Double(
          _binSizeMin), new Double(_binSizeMax), new Double(_binSizeStep));
    }
    _binsField.setModel(_spinnerModel);


    _histChart.setBorder(BorderFactory.createTitledBorder("Histogram"));
    _histChart.setMinimumSize(new Dimension(0, 0));
    _histChart.setName("_histChart");
    _histChart.setPreferredSize(new Dimension(500, 400));
    _histChart.requestFocusInWindow();
    _histChart.setVisible(true);

    //static menu components
    _fileMenu.setName("_fileMenu");

    _saveAsMenuItem.setName("_saveAsMenuItem");
    _printPreviewMenuItem.setName("_printPreviewMenuItem");
    _printMenuItem.setName("_printMenuItem");
    _closeMenuItem.setName("_closeMenuItem");

    _fileMenu.add(_saveAsMenuItem);
    _fileMenu.add(_printPreviewMenuItem);
    _fileMenu.add(_printMenuItem);
    _fileMenu.add(_closeMenuItem);

    _editMenu.setName("_editMenu");

    _propertiesMenuItem.setName("_propertiesMenuItem");

    _editMenu.add(_propertiesMenuItem);

    _viewMenu.setName("_viewMenu");

    _viewStatsMenuItem.setName("_viewStatsMenuItem");

    _viewMenu.add(_viewStatsMenuItem);

    _helpMenu.setName("_helpMenu");	

    _aboutMenuItem.setName("_aboutMenuItem");

    _helpMenu.add(_aboutMenuItem);

    _menuBar.setName("_menuBar");
    _menuBar.add(_fileMenu);
    _menuBar.add(_editMenu);
    _menuBar.add(_viewMenu);

    // Installs the bar with File, Edit and View; updateData appends Series and Help afterwards.
    setJMenuBar(_menuBar);
    getContentPane().add(_mainPanel);

  }

  /**
   * Turns all the fitting controls on or off together. Product moments is selected before the
   * combo selection changes, because setSelectedIndex fires the combo's listener, which reads the
   * selected method and plot type to replot. On activation the first distribution is chosen and
   * plotted as a PDF; on deactivation the selection is cleared to -1. Valid only when the fitting
   * panel was built.
   */
  protected void activateDistributionFitting(Boolean activate) {
    
    distributionType.setEnabled(activate);
    _rdbtnStandardProductMoments.setSelected(true);
    
    if (activate) {
      distributionType.setSelectedIndex(0);
    } else {
      distributionType.setSelectedIndex(-1);
    }
    
    _rdbtnStandardProductMoments.setEnabled(activate);
    _rdbtnLmoments.setEnabled(activate);
    _rdbtnStandardProductMoments.setSelected(true);
    
    rdbtnCDF.setEnabled(activate);
    rdbtnPDF.setEnabled(activate);
    rdbtnPP.setEnabled(activate);
    rdbtnQQ.setEnabled(activate);
    // Leaves PDF selected for the next activation; setSelected fires no action event, so nothing
    // is replotted here.
    rdbtnPDF.setSelected(true);
    
  }

  /**
   * Reads the spinner in the unit of the current bin mode, pushes the value to the chart and
   * replaces the spinner model so its type, step and limits match. The value can be an Integer or
   * a Double, because the combo listener writes a value of the new mode into the old mode's model
   * before this runs.
   */
  private void binsFieldAction() {
    Object binsFieldValue = _binsField.getValue();
    if (_binType == HistogramChart.NUMBER_OF_BINS) {
      // bins spinner field : it auto convert to double and integer type if it needs.
      if (binsFieldValue instanceof Integer){
        _nbins = (Integer)binsFieldValue;
      }else{
        // A Double left from a width model is truncated, so 2.7 becomes 2 bins.
        _nbins = ((Double)(binsFieldValue)).intValue();
      }
      // A count below 1 is raised to 1 before it reaches the chart.
      if (_nbins<1)
        _nbins = 1;
      _histChart.setNumBins(_nbins);
      _nbinsMin = 1;
      _nbinsMax = 1000000;
      // The step is a tenth of the count using integer division, with a floor of 1: 35 bins step
      // by 3, and 5 bins step by 1.
      _nbinsStep = _nbins/10;
      if (_nbinsStep < 1)
        _nbinsStep = 1;
      _spinnerModel = new SpinnerNumberModel(new Integer(_nbins), new Integer(
          _nbinsMin), new Integer(_nbinsMax), new Integer(_nbinsStep));
      // The model is swapped before the value is set, so the Integer value goes into the new
      // Integer model.
      _binsField.setModel(_spinnerModel);
      _binsField.setValue(new Integer(_nbins));
    }
    else if (_binType == HistogramChart.BIN_SIZE) {
      // bins spinner field : it auto convert to double and integer type if it needs.
      if (binsFieldValue instanceof Double){
        _binSize = (Double)binsFieldValue;
      }else{
        // An Integer left from a count model is widened, so 20 becomes a width of 20.0.
        _binSize = ((Integer)binsFieldValue).doubleValue();
      }
      _histChart.setBinSize(_binSize);
      _binSizeMin = .0001;
      _binSizeMax = 1000000;
      // The step is a tenth of the width with no floor, so a width of 2.5 steps by 0.25.
      _binSizeStep = _binSize/10;
      _spinnerModel = new SpinnerNumberModel(new Double(_binSize), new Double(
          _binSizeMin), new Double(_binSizeMax), new Double(_binSizeStep));
      // In this branch the value is written to the old model first, and then the model is replaced
      // by one built with the same width.
      _binsField.setValue(new Double(_binSize));
      _binsField.setModel(_spinnerModel);
    }
    // In both branches the bin type is sent last, after the count or width.
    _histChart.setBinType(_binType);
  }

  /**
   * Commits the minimum field. Empty text clears the bound to the sentinel; other text is parsed
   * with Double.parseDouble, which throws NumberFormatException for text it cannot read. The bound
   * is then pushed to the chart and the chart is recomputed.
   */
  public void histMinFieldAction() {
    if (!(_histMinField.getText().equalsIgnoreCase("")))
      _Xmin = Double.parseDouble(_histMinField.getText());
    else
      _Xmin = UNDEFINED_DOUBLE;
    _histChart.setXmin(_Xmin);
    updateHistChart();
  }

  /**
   * Same as histMinFieldAction, applied to the upper bound.
   */
  public void histMaxFieldAction() {
    if (!_histMaxField.getText().equalsIgnoreCase(""))
      _Xmax = Double.parseDouble(_histMaxField.getText());
    else
      _Xmax = UNDEFINED_DOUBLE;
    _histChart.setXmax(_Xmax);
    updateHistChart();
  }

  /**
   * Recomputes the chart, then copies its bin count, bin width and Histogram back into the fields
   * so the rest of the class works from the chart's values. If the value written to the spinner
   * differs from its current one, the spinner's change listener runs binsFieldAction, which pushes
   * that same value back to the chart.
   */
  private void updateHistChart() {
    _histChart.update();
    _nbins = _histChart.getNumBins();
    _binSize = _histChart.getBinSize();
    _hist = _histChart.getHistogram();
    
    // The combo's label, not _binType, decides which unit the spinner is given here.
    if (_binComboBox.getSelectedItem().equals("Number of Bins")){
      _binsField.setValue(new Integer(_nbins));
    }
    else if (_binComboBox.getSelectedItem().equals("Bin Size")){
      _binsField.setValue(new Double(_binSize));
    }
    else{
      _binsField.setValue(_nbins);
    }
    _histChart.setVisible(true);
  }

  /**
   * The constructors call this before updateData so that this chart is reused. The layout built by
   * initComponents keeps whichever chart component existed when it was built.
   */
  public void setHistChart(HistogramChart histChart) {
    _histChart = histChart;
  }

  /**
   * Returns to the defaults: frequency histogram, Number of Bins mode with 20 bins, and no x
   * bounds. The checkboxes are unticked with setSelected, which fires no action event, so the
   * field disabling and bound clearing their listeners would do are repeated here. Setting the
   * combo item fires its listener, which copies the chart's count into the spinner and runs
   * binsFieldAction.
   */
  private void reset() {
    _histogramType = HistogramChart.FREQUENCIES;
    _binType = HistogramChart.NUMBER_OF_BINS;
    _histMinCheckBox.setSelected(false);
    _histMaxCheckBox.setSelected(false);
    // The chart's count is set directly; the spinner follows through setValue below.
    _histChart.setNumBins(_nbinsDefault);
    _histChart.setHistogramType(_histogramType);
    _histChart.setBinType(_binType);
    _binsField.setValue(_histChart.getNumBins());
    _binComboBox.setSelectedItem("Number of Bins");
    _Xmin = UNDEFINED_DOUBLE;
    _Xmax = UNDEFINED_DOUBLE;
    _histChart.setXmin(_Xmin);
    _histChart.setXmax(_Xmax);
    _histMinField.setEnabled(false);
    // The fields show the min and max of the Histogram cached before the closing updateHistChart.
    _histMinField.setValue(_hist.min());
    _histMaxField.setEnabled(false);
    _histMaxField.setValue(_hist.max());
    updateHistChart();
  }
  /**
   * Dispatches index + 1 down-arrow key presses to the popup menu, run later on the event thread
   * through invokeLater; an index of 1 gives two presses. No modifiers or key character are sent.
   */
  public static void setMenuSelectedIndex(final JPopupMenu popupMenu, final int index){
      SwingUtilities.invokeLater(new Runnable() {
          public void run() {
              for (int i = 0; i < index+1; i++) {
                popupMenu.dispatchEvent(new KeyEvent(popupMenu, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DOWN, (char) KeyEvent.VK_UNDEFINED));
              }
          }
      });
  }

  public  void setDistributionPlotType(DistributionPlotTypes distributionPlotType) {
    _distributionPlotType = distributionPlotType;
  }
  
  /**
   * Field initialisers run before any constructor body, so these groups already exist when
   * initComponents adds buttons to them, even though they are declared last.
   */
  private final ButtonGroup plotTypesButtonGroup = new ButtonGroup();
  private final ButtonGroup fittingTypesButtonGroup = new ButtonGroup();
}
