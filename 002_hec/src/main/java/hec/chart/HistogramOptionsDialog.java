/*
 * Provides a dialog that tunes a HistogramChart. The user picks either a bin count or a bin width,
 * can pin the x-range minimum and maximum, and can fit a probability distribution with a chosen
 * fitting method and plot type. Construction runs buildControls to create the widgets, then
 * addListeners, which initialises and plots the chart, keeps its Histogram, wires every control
 * and installs the spinner model, then fillPanel to seed the limit fields from that histogram.
 * Each control change writes straight to the chart and ends in updateHistChart, which copies the
 * chart's bin count, bin size and histogram back into the dialog's fields. A limit of
 * -Float.MAX_VALUE means no limit is set.
 */
package hec.chart;

import hec.io.DataContainer;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.MouseWheelEvent;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;

import rma.stats.AbstractContDist;
import rma.stats.DistributionTypes;
import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJButton;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJRadioButton;
import rma.swing.RmaJSpinner;
import rma.swing.buttongroup.ButtonGroupUtils;
import rma.util.RMAIO;

/**
 * <p>
 * Title: HistogramOptionsDialog
 * </p>
 * 
 * <p>
 * Description: General Options Panel for Histogram.
 * </p>
 *
 */
public class HistogramOptionsDialog extends rma.swing.RmaJDialog implements ButtonCmdPanelListener {
	private JPanel _topPanel;
	private JPanel _distributionPanel;
	private JPanel _fittingMethodsPanel;
	private JPanel _plotTypesPanel;
	private JPanel _buttonsPanel;
	private ButtonCmdPanel _cmdPanel = new ButtonCmdPanel(12);
	private RmaJIntegerField _histMinField;
	private RmaJIntegerField _histMaxField;
	private RmaJSpinner _binsField;
	private SpinnerNumberModel _spinnerModel;
	private HistogramChart _histChart;
	private RmaJRadioButton _rdbtnCDF;
	private RmaJRadioButton _rdbtnPDF;
	private RmaJRadioButton _rdbtnPP;
	private RmaJRadioButton _rdbtnQQ;
	private RmaJRadioButton _rdbtnSPMoments;
	private RmaJRadioButton _rdbtnLMoments;

	private RmaJComboBox _binsComboBox;
	private RmaJComboBox _distributionType;
	private RmaJCheckBox _histogramMinimumCB;
	private RmaJCheckBox _histogramMaximumCB;
	private RmaJCheckBox _displayDistributionFittingCB;
	private RmaJButton _autoZoomButton;
	private RmaJButton _resetButton;

	private ButtonGroup _plotTypesBG = new ButtonGroup();
	private ButtonGroup _fittingMethodsBG = new ButtonGroup();
	
	/**
	 * Data series handed to the chart's init in addListeners; fillPanel may replace them.
	 */
	private List<DataContainer> _containers;

	String title;

	private static final int WINDOW_WIDTH = 400;
	private static final int WINDOW_HEIGHT = 400;

	/**
	 * Histogram taken from the chart after it is plotted and refreshed by every updateHistChart;
	 * fillPanel, reset and the limit check boxes read its length, min and max.
	 */
	protected Histogram _hist;
	/**
	 * Decides whether the fitting panel and its listeners exist; buildControls and addListeners
	 * both test it, so it must be set before they run.
	 */
	private boolean _displayDistributionFittingPanel = true;
	private int _histogramType= HistogramChart.FREQUENCIES;
	private int _binType = HistogramChart.NUMBER_OF_BINS;

	/**
	 * Default bin count used by fillPanel and reset, which lower the chart's bin count to the
	 * histogram's length when that length is smaller.
	 */
	private int _nbinsDefault = 20;
	private double _binSizeDefault = 1.0;
	private int _nbins = _nbinsDefault;
	private double _binSize = _binSizeDefault;

	/**
	 * Sentinel for "no limit", below any float value; it goes to the chart's setXmin/setXmax when
	 * a limit box is cleared or its field is empty.
	 */
	private static final double UNDEFINED_DOUBLE = -Float.MAX_VALUE;
	private double _Xmin = UNDEFINED_DOUBLE;
	private double _Xmax = UNDEFINED_DOUBLE;

	/**
	 * Bounds and step for the spinner model; they are recomputed each time the model is rebuilt
	 * for the current bin mode.
	 */
	private int _nbinsMin, _nbinsMax, _nbinsStep;
	private double _binSizeMin, _binSizeMax, _binSizeStep;

	/**
	 * Order matters: addListeners initialises the chart and assigns _hist, and fillPanel reads
	 * _hist.length(), so fillPanel must come after it.
	 */
	public HistogramOptionsDialog(Frame parent, boolean modal, HistogramChart histogramChart, List<DataContainer> containers) {
		super(parent, modal);
		_histChart = histogramChart;
		_containers = containers;
		buildControls();
		addListeners();
		fillPanel(_histChart,_containers);
		
		setSize(WINDOW_WIDTH,WINDOW_HEIGHT);
		setLocationRelativeTo(parent);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	/**
	 * Same sequence as the other constructor, but the caller can leave out the fitting panel; the
	 * flag is assigned before buildControls because building and wiring both read it.
	 */
	public HistogramOptionsDialog(Frame parent, boolean modal, HistogramChart histogramChart, List<DataContainer> containers,
			boolean displayDistributionFittingPanel) {
		super(parent, modal);
		_histChart = histogramChart;
		_containers = containers;
		_displayDistributionFittingPanel = displayDistributionFittingPanel;
		buildControls();
		addListeners();
		fillPanel(_histChart,_containers);

		setSize(WINDOW_WIDTH,WINDOW_HEIGHT);
		setLocationRelativeTo(parent);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	/**
	 * Stacks rows in the content pane: top panel in row 0, fitting panel in row 1 only when
	 * enabled, AutoZoom/Reset in row 2, and the command panel in row 3 taking the remaining
	 * height. It only creates widgets; addListeners wires them.
	 */
	private void buildControls() {

		title = "Advanced Histogram Options";

		setTitle(title);

		getContentPane().setLayout(new GridBagLayout());

		// ------------------ top panel ------------------

		_topPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(5, 5, 5, 50);
		getContentPane().add(_topPanel, gbc);

		buildTopPanel();

		// ------------------ distribution panel ------------------

		if (_displayDistributionFittingPanel) {

			_distributionPanel = new JPanel(new GridBagLayout());
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 1;
			gbc.weightx = 1.0;
			gbc.weighty = 1.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets(5, 5, 5, 0);
			getContentPane().add(_distributionPanel, gbc);

			buildDistributionFittingPanel();

		}

		// ------------------ button panel ------------------

		_buttonsPanel = new JPanel(new GridBagLayout());

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets(5, 5, 5, 0);
		getContentPane().add(_buttonsPanel, gbc);

		_autoZoomButton = new RmaJButton("AutoZoom");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(5, 5, 5, 5);
		_buttonsPanel.add(_autoZoomButton, gbc);

		_resetButton = new RmaJButton("Reset");
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(5, 5, 5, 5);
		_buttonsPanel.add(_resetButton);

		// ------------- Button Command Panel -------------

		_cmdPanel.addCmdPanelListener(this);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.gridwidth = 2;
		gbc.gridheight = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(5, 5, 5, 5);
		// The command panel reports its buttons to buttonCmdActionPerformed through the listener
		// registered just above.
		getContentPane().add(_cmdPanel, gbc);

	}

	/**
	 * Builds the bin-mode combo and spinner in the first row, then a check box and integer field
	 * pair for each limit. The combo strings are compared literally in several listeners and in
	 * updateHistChart, so renaming one breaks the mode switch.
	 */
	protected void buildTopPanel() {
	    
		_binsComboBox = new RmaJComboBox();
		_binsComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Number Of Bins", "Bin Size" }));

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5555;
		_topPanel.add(_binsComboBox, gbc);

		_binsField = new RmaJSpinner();
		// Starts at the chart's bin count; the real bounded model is installed at the end of
		// addListeners.
		_binsField.setValue(_histChart.getNumBins());
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.insets = new Insets(5, 5, 5, 0);
		_topPanel.add(_binsField, gbc);

		_histogramMinimumCB = new RmaJCheckBox("Histogram Minimum");
		gbc = new GridBagConstraints();

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(5, 10, 5, 5);
		_topPanel.add(_histogramMinimumCB, gbc);

		// Stays disabled until its check box is ticked; fillPanel, reset and unticking fill it
		// with the histogram minimum shown with no decimals.
		_histMinField = new RmaJIntegerField();
		_histMinField.setColumns(4);
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.insets = new Insets(5, 5, 5, 0);
		_topPanel.add(_histMinField, gbc);

		_histogramMaximumCB = new RmaJCheckBox("Histogram Maximum");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.gridwidth = 1;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(5, 10, 0, 5);
		_topPanel.add(_histogramMaximumCB, gbc);

		_histMaxField = new RmaJIntegerField();
		_histMaxField.setColumns(4);
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.insets = new Insets(5, 5, 0, 0);
		_topPanel.add(_histMaxField, gbc);

	}

	/**
	 * Builds the enable box, the distribution combo, and two radio groups so that exactly one
	 * fitting method and one plot type can be chosen.
	 */
	protected void buildDistributionFittingPanel() {

		_distributionPanel.setBorder(new TitledBorder(null, "Distribution Fitting", TitledBorder.LEADING,
				TitledBorder.TOP, null, null));

		_displayDistributionFittingCB = new RmaJCheckBox();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(5, 5, 5, 5);
		_distributionPanel.add(_displayDistributionFittingCB, gbc);

		// Lists every DistributionTypes constant; a selected index of -1 means no distribution is
		// fitted.
		_distributionType = new RmaJComboBox(DistributionTypes.values());
		_distributionType.setMaximumRowCount(16);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(5, 5, 5, 5);
		_distributionPanel.add(_distributionType, gbc);

		// ------------------ fitting methods panel ------------------

		_fittingMethodsPanel = new JPanel(new GridBagLayout());
		_fittingMethodsPanel.setBorder(new TitledBorder(null, "Fitting Methods", TitledBorder.LEADING,
				TitledBorder.TOP, null, null));
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(5, 30, 5, 5);
		_distributionPanel.add(_fittingMethodsPanel, gbc);

		// ------------------ plot types panel ------------------

		_plotTypesPanel = new JPanel();
		_plotTypesPanel.setBorder(new TitledBorder(null, "Plot Types", TitledBorder.LEADING, TitledBorder.TOP, null,
				null));
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.gridwidth = 2;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(5, 45, 5, 5);
		_distributionPanel.add(_plotTypesPanel, gbc);

		// Plot-type labels are turned into DistributionPlotTypes through valueOf in the
		// distribution listener, so each label must match a constant name.
		_rdbtnCDF = new RmaJRadioButton("CDF");
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets(0, 0, 0, 5);
		gbc.gridx = 0;
		gbc.gridy = 0;
		_plotTypesPanel.add(_rdbtnCDF, gbc);
		_plotTypesBG.add(_rdbtnCDF);

		_rdbtnPDF = new RmaJRadioButton("PDF");
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets(0, 0, 0, 5);
		gbc.gridx = 1;
		gbc.gridy = 0;
		_plotTypesPanel.add(_rdbtnPDF, gbc);
		_plotTypesBG.add(_rdbtnPDF);

		_rdbtnPP = new RmaJRadioButton("PP");
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets(0, 0, 0, 5);
		gbc.gridx = 2;
		gbc.gridy = 0;
		_plotTypesPanel.add(_rdbtnPP, gbc);
		_plotTypesBG.add(_rdbtnPP);

		_rdbtnQQ = new RmaJRadioButton("QQ");
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = 3;
		gbc.gridy = 0;
		_plotTypesPanel.add(_rdbtnQQ, gbc);
		_plotTypesBG.add(_rdbtnQQ);

		// When this button is selected the fit uses ProductMoments; any other state gives
		// LinearMoments.
		_rdbtnSPMoments = new RmaJRadioButton("Standard Product Moments");
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets(0, 0, 0, 5);
		gbc.gridx = 0;
		gbc.gridy = 0;
		_fittingMethodsPanel.add(_rdbtnSPMoments, gbc);
		_fittingMethodsBG.add(_rdbtnSPMoments);

		_rdbtnLMoments = new RmaJRadioButton("Linear Moments");
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = 1;
		gbc.gridy = 0;
		_fittingMethodsPanel.add(_rdbtnLMoments, gbc);
		_fittingMethodsBG.add(_rdbtnLMoments);

	}

	/**
	 * Lowers the chart's bin count to the histogram length when needed, seeds empty limit fields
	 * from the data range, then refreshes the chart.
	 */
	public void fillPanel(HistogramChart histChart, List<DataContainer> containers) {
		_histChart = histChart;
		_containers = containers;
		// Length 12 with 20 chart bins gives 12 bins; length 30 with 40 bins gives 30; length 30
		// with 20 bins leaves 20.
		if (_hist.length() < _nbinsDefault || _hist.length() < _histChart.getNumBins()) {
			_histChart.setNumBins(_hist.length());
		}

		// Only an empty field is reseeded, so text typed earlier survives a refill; an empty field
		// means no limit, so the box is cleared, the sentinel stored and the field disabled.
		if (_histMinField.getText() == null || _histMinField.getText().isEmpty() || _histMinField.getText().length() < 1) {
			_histogramMinimumCB.setSelected(false);
			_Xmin = UNDEFINED_DOUBLE;
			_histMinField.setEnabled(false);
			_histMinField.setText(RMAIO.setPrecision2(_hist.min(), 0));
		}

		if (_histMaxField.getText() == null || _histMaxField.getText().isEmpty() || _histMaxField.getText().length() < 1) {
			_histogramMaximumCB.setSelected(false);
			_Xmax = UNDEFINED_DOUBLE;
			_histMaxField.setEnabled(false);
			_histMaxField.setText(RMAIO.setPrecision2(_hist.max(), 0));
		}

		updateHistChart();
	}

	/**
	 * Each control pushes its value to the chart as it changes, so nothing is stored here; it
	 * returns true in every case.
	 */
	public boolean savePanel() {
		return true;
	}

	/**
	 * Initialises the chart first with the containers, histogram type and bin type, plots it and
	 * keeps its histogram. Without a chart it returns before attaching any listener.
	 */
	private void addListeners() {
		if (_histChart == null)
			return;
		
		_histChart.init(_containers, _histogramType, _binType );
		_histChart.plot();
		_hist=_histChart.getHistogram();

		_histogramMinimumCB.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				// Ticking only enables the field; the limit takes effect when the field's Enter or
				// focus handler runs.
				if (_histogramMinimumCB.isSelected()) {
					_histMinField.setEnabled(true);
				} else {
					_histMinField.setEnabled(false);
					_histMinField.setText(RMAIO.setPrecision2(_hist.min(), 0));
					// Unchecking the minimum stores UNDEFINED_DOUBLE, as unchecking the
					// maximum does.
					_Xmin = UNDEFINED_DOUBLE;
					_histChart.setXmin(_Xmin);
					updateHistChart();
				}
			}
		});

		_histogramMaximumCB.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				if (_histogramMaximumCB.isSelected()) {
					_histMaxField.setEnabled(true);
				} else {
					_histMaxField.setEnabled(false);
					_histMaxField.setText(RMAIO.setPrecision2(_hist.max(), 0));
					_Xmax = UNDEFINED_DOUBLE;
					_histChart.setXmax(_Xmax);
					updateHistChart();
				}
			}
		});

		// Pressing Enter applies the typed minimum.
		_histMinField.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				histMinFieldAction();
			}
		});

		// Both gaining and losing focus reapply the field, so tabbing through it commits the typed
		// value and the chart is updated again.
		_histMinField.addFocusListener(new java.awt.event.FocusListener() {
			public void focusGained(FocusEvent e) {
				histMinFieldAction();
			}

			public void focusLost(FocusEvent e) {
				histMinFieldAction();
			}
		});

		_histMaxField.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				histMaxFieldAction();
			}
		});

		_histMaxField.addFocusListener(new java.awt.event.FocusListener() {
			public void focusGained(FocusEvent e) {
				histMaxFieldAction();
			}

			public void focusLost(FocusEvent e) {
				histMaxFieldAction();
			}
		});

		// Zooms the chart to show everything; bins and limits are left as they are.
		_autoZoomButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				_histChart.zoomToAll();
			}
		});

		_resetButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				reset();
			}
		});

		// Every spinner change passes through binsFieldAction, which pushes the value to the
		// chart.
		_binsField.addChangeListener(new javax.swing.event.ChangeListener() {
			public void stateChanged(javax.swing.event.ChangeEvent arg0) {
				binsFieldAction();
			}
		});

		_binsField.addFocusListener(new java.awt.event.FocusListener() {
			public void focusGained(java.awt.event.FocusEvent evt) {
				binsFieldAction();
			}

			public void focusLost(java.awt.event.FocusEvent evt) {
				binsFieldAction();
			}
		});

		// Handles only unit scrolling. Subtracting the units means rolling up (negative units)
		// raises the value: 20 bins with -3 units becomes 23. The casts need an Integer value in
		// count mode and a Double in size mode, which binsFieldAction keeps true by building a
		// matching model.
		_binsField.addMouseWheelListener(new java.awt.event.MouseWheelListener() {
			public void mouseWheelMoved(java.awt.event.MouseWheelEvent mwe) {
				if (mwe.getScrollType() != MouseWheelEvent.WHEEL_UNIT_SCROLL)
					return;
				if (_binsComboBox.getSelectedItem().equals("Number Of Bins")) {
					int value = (Integer) _binsField.getValue();
					value -= mwe.getUnitsToScroll();
					_binsField.setValue(value);
				} else {
					double value = (Double) _binsField.getValue();
					value -= mwe.getUnitsToScroll();
					// Bin size is kept at or above _binSizeMin; counts below 1 are lifted to 1 by
					// binsFieldAction instead.
					value = Math.max(value, _binSizeMin);
					_binsField.setValue(value);
				}
			}
		});

		// Set before the listener is attached, so this first selection does not run
		// binsFieldAction.
		_binsComboBox.setSelectedIndex(0);
		// Switching modes loads the histogram's current count or width into the spinner, and
		// binsFieldAction then rebuilds the model with the matching number type; the last branch
		// falls back to count mode.
		_binsComboBox.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				if (_binsComboBox.getSelectedItem().equals("Number Of Bins")) {
					_binType=HistogramChart.NUMBER_OF_BINS;
					_nbins = _histChart.getHistogram().getNumBins();
					_binsField.setValue(_nbins);
				} else if (_binsComboBox.getSelectedItem().equals("Bin Size")) {
					_binType=HistogramChart.BIN_SIZE;
					_binSize = _histChart.getHistogram().getBinSize();
					_binsField.setValue(_binSize);
				} else {
					_binType=HistogramChart.NUMBER_OF_BINS;
					_nbins = _histChart.getHistogram().getNumBins();
					_binsField.setValue(_nbins);
				}
				binsFieldAction();
			}
		});

		if (_displayDistributionFittingPanel) {

			_displayDistributionFittingCB.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					activateDistributionFitting(_displayDistributionFittingCB.isSelected());
				}
			});

			// With a distribution selected (index above -1) it enables all fitting and plot-type
			// buttons, forces PDF, and replots the chart.
			_distributionType.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					_rdbtnSPMoments.setEnabled(_distributionType.getSelectedIndex() > -1);
					_rdbtnLMoments.setEnabled(_distributionType.getSelectedIndex() > -1);
					_rdbtnCDF.setEnabled(_distributionType.getSelectedIndex() > -1);
					_rdbtnPDF.setEnabled(_distributionType.getSelectedIndex() > -1);
					_rdbtnPP.setEnabled(_distributionType.getSelectedIndex() > -1);
					_rdbtnQQ.setEnabled(_distributionType.getSelectedIndex() > -1);
					_rdbtnPDF.setSelected(_distributionType.getSelectedIndex() > -1);
					// The plot type comes from the selected button's label with any " Plot" suffix
					// removed and passed to valueOf.
					_histChart.plot((DistributionTypes) _distributionType.getSelectedItem(), DistributionPlotTypes
							.valueOf(ButtonGroupUtils.getSelectedButtonText(_plotTypesBG)
									.replace(" Plot", "")),
							_rdbtnSPMoments.isSelected()
									? AbstractContDist.FittingMethod.ProductMoments
									: AbstractContDist.FittingMethod.LinearMoments);
				}
			});

		}

		// The combo was just set to index 0, so the first branch runs: the step is a tenth of the
		// count with a floor of 1, so 35 bins gives 3 and 8 bins gives 1.
		if (_binsComboBox.getSelectedItem().equals("Number Of Bins")) {
			_binsField.setValue(_nbins);
			_nbins = _histChart.getNumBins();
			_nbinsMin = 1;
			_nbinsMax = 1000000;
			_nbinsStep = _nbins / 10;
			if (_nbinsStep < 1)
				_nbinsStep = 1;
			_spinnerModel = new SpinnerNumberModel(new Integer(_nbins), new Integer(_nbinsMin), new Integer(_nbinsMax),
					new Integer(_nbinsStep));
		} else {
			_binsField.setValue(_binSize);
			_binSize =_histChart.getNumBins();
			_binSizeMin = 0.0001;
			_binSizeMax = 1000000;
			_binSizeStep = _binSize / 10;
			_spinnerModel = new SpinnerNumberModel(new Double(_binSize), new Double(_binSizeMin), new Double(_binSizeMax),
					new Double(_binSizeStep));
		}

		// Replaces the spinner's starting model so its arrows use these bounds and this step.
		_binsField.setModel(_spinnerModel);

		_histChart.requestFocusInWindow();
	}

	/**
	 * Reads the spinner in the current mode, sends the count or size to the chart, rebuilds the
	 * spinner model with a step one tenth of the value, sets the chart's bin type, and refreshes
	 * everything through updateHistChart.
	 */
	protected void binsFieldAction() {
		Object binsFieldValue = _binsField.getValue();
		if (_binType == HistogramChart.NUMBER_OF_BINS) {
			if (binsFieldValue instanceof Integer) {
				_nbins = (Integer) binsFieldValue;
			} else {
				// A Double in count mode is truncated, so 12.7 becomes 12 bins.
				_nbins = ((Double) binsFieldValue).intValue();
			}
			// Zero or negative counts become 1.
			if (_nbins < 1)
				_nbins = 1;
			_histChart.setNumBins(_nbins);
			_nbinsMin = 1;
			_nbinsMax = 1000000;
			_nbinsStep = _nbins / 10;
			if (_nbinsStep < 1)
				_nbinsStep = 1;
			_spinnerModel = new SpinnerNumberModel(new Integer(_nbins), new Integer(_nbinsMin), new Integer(_nbinsMax),
					new Integer(_nbinsStep));
			_binsField.setModel(_spinnerModel);
			_binsField.setValue(new Integer(_nbins));
		} else if (_binType == HistogramChart.BIN_SIZE) {
			if (binsFieldValue instanceof Double) {
				_binSize = (Double) binsFieldValue;
			} else {
				_binSize = ((Integer) binsFieldValue).doubleValue();
			}
			_histChart.setBinSize(_binSize);
			_binSizeMin = 0.0001;
			_binSizeMax = 1000000;
			// The step is a tenth of the size, so 2.5 gives 0.25; the size itself goes to the
			// chart as read, with no floor.
			_binSizeStep = _binSize / 10;
			_spinnerModel = new SpinnerNumberModel(new Double(_binSize), new Double(_binSizeMin), new Double(_binSizeMax),
					new Double(_binSizeStep));
			_binsField.setValue(new Double(_binSize));
			_binsField.setModel(_spinnerModel);
		}
		// Sent after the count or size so that the chart uses the setting just stored.
		_histChart.setBinType(_binType);
		updateHistChart();
	}

	/**
	 * Enables or disables the fitting controls. Product moments is selected before the index
	 * changes because setSelectedIndex fires the combo's action event, and the listener replots
	 * using the fitting buttons. Index 0 picks the first distribution and -1 clears the selection;
	 * PDF is reselected at the end.
	 */
	protected void activateDistributionFitting(Boolean activate) {
		_distributionType.setEnabled(activate);
		_rdbtnSPMoments.setSelected(true);
		if(activate){
			_distributionType.setSelectedIndex(0);
		}else
			_distributionType.setSelectedIndex(-1);

		_rdbtnSPMoments.setEnabled(activate);
		_rdbtnLMoments.setEnabled(activate);
		_rdbtnSPMoments.setSelected(true);

		_rdbtnCDF.setEnabled(activate);
		_rdbtnPDF.setEnabled(activate);
		_rdbtnPP.setEnabled(activate);
		_rdbtnQQ.setEnabled(activate);
		_rdbtnPDF.setSelected(true);
	}

	/**
	 * Parses the field as a double, or stores the sentinel when it is empty, then sends it to the
	 * chart. Non-numeric text makes parseDouble throw NumberFormatException before the chart is
	 * touched. Enter and both focus events run it, so the same value may be applied several times.
	 */
	public void histMinFieldAction() {
		if (!_histMinField.getText().equalsIgnoreCase("")) {
			_Xmin = Double.parseDouble(_histMinField.getText());
		} else {
			_Xmin = UNDEFINED_DOUBLE;
		}
		_histChart.setXmin(_Xmin);
		updateHistChart();
	}

	/**
	 * Mirror of histMinFieldAction for the upper limit.
	 */
	public void histMaxFieldAction() {
		if (!_histMaxField.getText().equalsIgnoreCase("")) {
			_Xmax = Double.parseDouble(_histMaxField.getText());
		} else {
			_Xmax = UNDEFINED_DOUBLE;
		}
		_histChart.setXmax(_Xmax);
		updateHistChart();
	}

	/**
	 * Has the chart recompute, then copies back its bin count, bin size and histogram so the
	 * dialog reflects the values the chart now holds. The spinner shows an Integer count or a
	 * Double size according to the combo.
	 */
	private void updateHistChart() {
		_histChart.update();
		_nbins=_histChart.getNumBins();
		_binSize=_histChart.getBinSize();
		_hist=_histChart.getHistogram();
		if (_binsComboBox.getSelectedItem().equals("Number Of Bins")) {
			_binsField.setValue(new Integer(_nbins));
		} else if (_binsComboBox.getSelectedItem().equals("Bin Size")) {
			_binsField.setValue(new Double(_binSize));
		} else {
			_binsField.setValue(_nbins);
		}

		_histChart.setVisible(true);

	}

	/**
	 * Restores frequency histograms in count mode with no limits. Reselecting "Number Of Bins"
	 * fires the combo listener, which reloads the spinner through binsFieldAction. The limit
	 * fields are disabled and show the data min and max.
	 */
	private void reset() {
		_histogramType = HistogramChart.FREQUENCIES; 
		_binType = HistogramChart.NUMBER_OF_BINS;
		_histogramMinimumCB.setSelected(false);
		_histogramMaximumCB.setSelected(false);
		// Uses the smaller of the histogram length and the default: length 8 gives 8 bins, length
		// 50 gives 20.
		_histChart.setNumBins(_hist.length()<_nbinsDefault?_hist.length():_nbinsDefault);
		_histChart.setHistogramType(_histogramType); 
		_histChart.setBinType(_binType);
		_binsComboBox.setSelectedItem("Number Of Bins");
		_binsField.setValue(_histChart.getNumBins());
		_Xmin = UNDEFINED_DOUBLE;
		_Xmax = UNDEFINED_DOUBLE;
		_histChart.setXmin(_Xmin);
		_histChart.setXmax(_Xmax);
		_histMinField.setEnabled(false);
		_histMinField.setText(RMAIO.setPrecision2(_hist.min(), 0));
		_histMaxField.setEnabled(false);
		_histMaxField.setText(RMAIO.setPrecision2(_hist.max(), 0));
		updateHistChart();
	}

	/**
	 * Event ID 8 runs savePanel and hides the dialog; ID 4 clears the modified flag and hides it;
	 * other IDs are ignored. Hiding does not dispose, so the dialog can be shown again.
	 */
	public void buttonCmdActionPerformed(ActionEvent e) {
		if (e.getID() == 8) {
			savePanel();
			setVisible(false);
		} else if (e.getID() == 4) {
			setModified(false);
			setVisible(false);
		}

	}
}
