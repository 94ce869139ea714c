/*
 * Builds the "Hydrologic" tab of the math dialog. A combo box of fifteen operation names picks
 * which card of a CardLayout is shown, and compute() reads that card's inputs and runs the
 * matching HecMath routine on the data set selected in the parent frame. Each card's
 * isComputable() checks its own inputs, reports the first problem on the status line and drives
 * setComputeButtonEnabled whenever the operation or one of its inputs changes. Muskingum, Straddle
 * Stagger, Shift Adjustment and Period Constants overwrite the selected data set with their
 * result. Every other operation adds its result to the parent as a new data set.
 */
package hec.dssgui;

import hec.heclib.util.HecTime;
import hec.hecmath.HecMath;
import hec.hecmath.HecMathException;
import hec.hecmath.PairedDataMath;
import hec.hecmath.TimeSeriesMath;
import hec.io.DataContainer;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;
import hec.lang.Const;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJList;
import rma.swing.list.RmaListModel;

/**
Tab panel used to compute Hydrologic operations.
Allows the user to select several different operations.
Each operation has its own card panel.
Each panel contains GUI components for all the required input fields for the operation.
*/
public class RoutingTab extends MathPanel
{
	/**
	 * Each name is used in three ways: as combo item text, as the CardLayout key its card is added
	 * under, and as the key compute() compares with equals(). Renaming one use without the others
	 * leaves a card that cannot be reached or an operation with no branch.
	 */
	public final static String MUSKINGUM = "Muskingum Routing";
	public final static String STRADDLE_STAGGER = "Straddle Stagger Routing";
	public final static String MODIFIED_PULS = "Modified Puls Routing";
	public final static String RATING_TABLE = "Rating Table";
	public final static String REVERSE_RATING_TABLE = "Reverse Rating Table";
	public final static String TWO_VARIABLE_RATING_TABLE = "Two Variable Rating Table";
	public final static String DECAYING_BASIN_WETNESS = "Decaying Basin Wetness";
	public final static String SHIFT_ADJUSTMENT = "Shift Adjustment";
	public final static String PERIOD_CONSTANTS = "Period Constants";
	public final static String MULTI_LINEAR_REGRESSION = "Multiple Linear Regression";
	public final static String APPLY_MULTI_LINEAR_REGRESSION = "Apply Multiple Linear Regression";
	public final static String CONIC_INTERPOLATION = "Conic Interpolation";
	public final static String POLYNOMIAL = "Polynomial";
	public final static String POLYNOMIAL_WITH_INTERGRAL = "Polynomial with Integral";
	public final static String FLOW_ACCUMULATOR_GAGE_PROCESSOR = "Flow Accumulator Gage Processor";

	/**
	 * The order here is the combo order, and index 0 is selected at the end of buildPanel, so
	 * Muskingum is the card shown first. A new operation needs its name here, a card added under
	 * the same string in buildPanel, and a branch in compute().
	 */
	public static String[] _operators =
	{
		MUSKINGUM,
		STRADDLE_STAGGER,
		MODIFIED_PULS,
		RATING_TABLE,
		REVERSE_RATING_TABLE,
		TWO_VARIABLE_RATING_TABLE,
		DECAYING_BASIN_WETNESS,
		SHIFT_ADJUSTMENT,
		PERIOD_CONSTANTS,
		MULTI_LINEAR_REGRESSION,
		APPLY_MULTI_LINEAR_REGRESSION,
		CONIC_INTERPOLATION,
		POLYNOMIAL,
		POLYNOMIAL_WITH_INTERGRAL,
		FLOW_ACCUMULATOR_GAGE_PROCESSOR
	};

	/**
	 * One card per operation, each created once in buildPanel and kept so compute() can read the
	 * inputs of the card that matches the current operation.
	 */
	protected MuskingumPanel _muskingumPanel;
	protected StraddleStaggerPanel _straddleStaggerPanel;
	protected ModifiedPulsPanel _modifiedPulsPanel;
	private RatingTablePanel _ratingTablePanel;
	/**
	 * Configured like _ratingTablePanel but kept as a separate instance, because a Swing component
	 * can have only one parent and each card name needs its own component.
	 */
	private RatingTablePanel _reverseRatingTablePanel;
	private TwoVariableRatingTablePanel _twoVariableRatingTablePanel;
	private DecayingBasinWetnessPanel _decayingBasinWetnessPanel;
	private DataSetPanel _shiftAdjustmentPanel;
	private DataSetPanel _periodConstantsPanel;
	private MultiLinearRegressionPanel _multiLinearRegressionPanel;
	private MultiLinearRegressionPanel _applyMultiLinearRegressionPanel;
	private ConicInterpolationPanel _conicInterpPanel;
	private RatingTablePanel _polynomialPanel;
	private RatingTablePanel _polynomialWithIntergralPanel;
	private DataSetPanel _flowAccumlatorPanel;

	/**
	 * @param parent the owning math frame
	 */
	public RoutingTab(MathFrame2 parent)
	{
		super(parent);
	}

	/**
	 * Builds the panel.
	 */
	protected void buildPanel()
	{
		super.buildPanel();
		// Declared final so the anonymous combo listener below can capture it.
		final CardLayout cl;

		// The combo model holds the operation names, so getSelectedItem() returns the same strings
		// the cards are keyed by.
		_opCombo.setModel(new RmaListModel(false, _operators));
		// Showing as many rows as there are operations (15) lets the whole list drop down without
		// a scroll bar.
		_opCombo.setMaximumRowCount(_operators.length);
		// The card panel is expected to use a CardLayout; the cast throws ClassCastException
		// otherwise.
		cl = (CardLayout)_cardPanel.getLayout();

		// add the Muskingum Routing panel
		_muskingumPanel = new MuskingumPanel();
		_cardPanel.add(MUSKINGUM, _muskingumPanel);

		// add the Straddle Stagger panel
		_straddleStaggerPanel = new StraddleStaggerPanel();
		_cardPanel.add(STRADDLE_STAGGER, _straddleStaggerPanel);

		// add the Modified Puls Routing Panel
		_modifiedPulsPanel = new ModifiedPulsPanel();
		_cardPanel.add(MODIFIED_PULS, _modifiedPulsPanel);

		// add the Rating Table panel
		_ratingTablePanel = new RatingTablePanel();
		// The reverse table uses the same label text and mnemonic because both cards pick the same
		// kind of input; only the routine compute() calls differs.
		_ratingTablePanel.setDataSetLabel("Rating Table", 'R');
		_cardPanel.add(RATING_TABLE, _ratingTablePanel);

		// add the Reverse Rating Table panel
		_reverseRatingTablePanel = new RatingTablePanel();
		_reverseRatingTablePanel.setDataSetLabel("Rating Table", 'R');
		_cardPanel.add(REVERSE_RATING_TABLE, _reverseRatingTablePanel);

		// add the TwoVariableRatingTablePanel
		_twoVariableRatingTablePanel = new TwoVariableRatingTablePanel();
		// The main selection must be the paired-data table and the lists offer time series. These
		// calls come after construction, so they replace the paired-data list type set by the
		// panel's constructor.
		_twoVariableRatingTablePanel.setSelectedClassType(PairedDataContainer.class);
		_twoVariableRatingTablePanel.setListClassType(TimeSeriesContainer.class);
		_cardPanel.add(TWO_VARIABLE_RATING_TABLE, _twoVariableRatingTablePanel);

		// add the Decaying Basin Wetness Panel
		_decayingBasinWetnessPanel = new DecayingBasinWetnessPanel();
		_cardPanel.add(DECAYING_BASIN_WETNESS, _decayingBasinWetnessPanel);

		// add the Shift Adjustment Panel
		_shiftAdjustmentPanel = new DataSetPanel();
		// The selected series is the one operated on, and the series picked from the list is
		// passed as the argument.
		_shiftAdjustmentPanel.setSelectedClassType(TimeSeriesContainer.class);
		_shiftAdjustmentPanel.setListClassType(TimeSeriesContainer.class);
		_cardPanel.add(SHIFT_ADJUSTMENT, _shiftAdjustmentPanel);

		// add the Peroid Constants Panel
		_periodConstantsPanel = new DataSetPanel();
		_periodConstantsPanel.setSelectedClassType(TimeSeriesContainer.class);
		_periodConstantsPanel.setListClassType(TimeSeriesContainer.class);
		_cardPanel.add(PERIOD_CONSTANTS, _periodConstantsPanel);

		// One panel class serves both regression cards. With false, the card builds a regression
		// and needs a time-series selection. With true, it applies one and needs a paired-data
		// selection.
		boolean applyRegression = false;

		// add the Multi Linear Regression panel
		_multiLinearRegressionPanel = new MultiLinearRegressionPanel(applyRegression);
		_cardPanel.add(MULTI_LINEAR_REGRESSION, _multiLinearRegressionPanel);

		applyRegression = true;

		// add the ApplyMult Linear Regression panel
		_applyMultiLinearRegressionPanel = new MultiLinearRegressionPanel(applyRegression);
		_cardPanel.add(APPLY_MULTI_LINEAR_REGRESSION,
			_applyMultiLinearRegressionPanel);

		// add the Conic Interpolation Panel
		_conicInterpPanel = new ConicInterpolationPanel();
		_conicInterpPanel.setDataSetLabel("Conic Interpolation Table", 'C');
		_cardPanel.add(CONIC_INTERPOLATION, _conicInterpPanel);

		// add the PolyNomial Panel
		_polynomialPanel = new RatingTablePanel();
		// Polynomial cards reuse RatingTablePanel, so they also list paired data sets (the
		// coefficients) and require a time-series selection.
		_polynomialPanel.setDataSetLabel("Polynomial Coefficients", 'P');
		_cardPanel.add(POLYNOMIAL, _polynomialPanel);

		// add the PolyNomial With Integral Panel
		_polynomialWithIntergralPanel = new RatingTablePanel();
		_polynomialWithIntergralPanel.setDataSetLabel("Polynomial Coefficients", 'P');
		_cardPanel.add(POLYNOMIAL_WITH_INTERGRAL, _polynomialWithIntergralPanel);

		// add the Flow Accumulator Gage Processor Panel
		_flowAccumlatorPanel = new DataSetPanel();
		_flowAccumlatorPanel.setDataSetLabel("Data Set Containing Time Series of Counts", 'D');
		_flowAccumlatorPanel.setListClassType(TimeSeriesContainer.class);
		// The counts series comes from the list, and the selected data set must also be a time
		// series.
		_flowAccumlatorPanel.setSelectedClassType(TimeSeriesContainer.class);
		_cardPanel.add(FLOW_ACCUMULATOR_GAGE_PROCESSOR, _flowAccumlatorPanel);

		// listen to the Operator combo box
		_opCombo.setSelectedIndex(-1);
		_opCombo.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The combo item string is the card name, so show() switches to the matching card;
				// CardLayout does nothing for a name with no card.
				cl.show(_cardPanel, (String)_opCombo.getSelectedItem());
				// Re-evaluated on every switch because each card has its own readiness rules.
				setComputeButtonEnabled(isComputable());
			}
		});
		_opCombo.setSelectedIndex(0);
	}

	/**
	 * Computes the result.
	 * Creates HecMath instance and executes command. Creates the in-memory
	 * data container and also displays it.
	 * @return True if no errors computing - False if error
	 */
	public boolean compute()
	{
		// outputDc is created with the type of the selected data set and is used only by the
		// operations that overwrite that selection.
		DataContainer outputDc = null;
		HecMath outputMath;
		HecMath mathGuy = null;
		HecMath otherGuy = null;

		// The string picks one branch below; a name with no branch leaves outputMath null, and
		// compute returns false.
		String op = (String)_opCombo.getSelectedItem();

		DataContainer dc = _parent.getSelectedDataSet();

		// sanity check the data container
		if(dc instanceof TimeSeriesContainer)
		{
			// _tsmath and _pdmath are the tab's shared math objects; the one that matches the
			// input type receives the selected data below.
			mathGuy = _tsmath;
			outputDc = new TimeSeriesContainer();
		}
		else if(dc instanceof PairedDataContainer)
		{
			mathGuy = _pdmath;
			outputDc = new PairedDataContainer();
		}

		// no usable data set selected
		if(mathGuy == null)
			return false;

		// set the data object
		try
		{
			outputMath = null;
			// Loads the selected data into whichever of _tsmath or _pdmath was chosen above. The
			// branches then use those fields directly rather than mathGuy.
			mathGuy.setData(dc);
		}
		catch (HecMathException e)
		{
			// A setData failure is only printed, with no dialog, unlike failures inside the
			// branches below.
			System.out.println("compute: Exception : " + e);
			return false;
		}

		// do the compute for Math object
		try
		{
			if(MUSKINGUM.equals(op))
			{
				int numReaches = _muskingumPanel.getNumReaches();
				double muskingumK = _muskingumPanel.getMuskingumK();
				double muskingumX = _muskingumPanel.getMuskingumX();

				// The stability check returns null when the parameters pass, otherwise a message,
				// and the user may still go ahead. Only an explicit No stops here; closing the
				// dialog returns CLOSED_OPTION, and the compute continues.
				String msg = ((TimeSeriesMath)mathGuy).isMuskingumRoutingStable(numReaches,
					muskingumK, muskingumX);

				if(msg != null)
				{
					int opt = JOptionPane.showConfirmDialog(this, msg +
						"\n Do you want to continue with the compute?", "Unstable Routing",
						JOptionPane.YES_NO_OPTION);
					if(opt == JOptionPane.NO_OPTION)
						return false;
				}
				// This branch has no return of its own, so it falls through to the end, where the
				// result overwrites the selected series via outputDc.
				outputMath = _tsmath.muskingumRouting(numReaches, muskingumK, muskingumX);
			}
			else if(STRADDLE_STAGGER.equals(op))
			{
				// Like Muskingum, the result overwrites the selected series; the three counts come
				// straight from the integer fields.
				outputMath = _tsmath.straddleStaggerRouting(_straddleStaggerPanel.getNumberToAverage(),
					_straddleStaggerPanel.getNumberToLag(), _straddleStaggerPanel.getNumberSubreaches());
			}
			else if(MODIFIED_PULS.equals(op))
			{
				// The selected storage-discharge paired data set is wrapped in its own math
				// object, and that object drives the routing of the series in _tsmath.
				HecMath tmpMath = HecMath.createInstance(_modifiedPulsPanel.getSelectedDataContainer());
				outputMath = ((PairedDataMath)tmpMath).modifiedPulsRouting(_tsmath,
					_modifiedPulsPanel.getNumberSubreaches(), _modifiedPulsPanel.getMuskingumX());
				// This branch, like the later ones with the same shape, builds a new container,
				// marks it modified and adds it to the parent, then returns at once so the
				// overwrite step at the end is skipped. A null result falls through and returns
				// false.
				if(outputMath != null)
				{
					outputDc = new TimeSeriesContainer();
					outputMath.getData(outputDc);
					outputDc.modified = true;
					_parent.addDataSet(outputDc, false);
					return true;
				}
			}
			else if(RATING_TABLE.equals(op))
			{
				HecMath tmpMath = HecMath.createInstance(_ratingTablePanel.getSelectedDataContainer());
				// The listed paired data set is the rating table, and the selected time series in
				// _tsmath is interpolated through it.
				outputMath = ((PairedDataMath)tmpMath).ratingTableInterpolation(_tsmath);
				if(outputMath != null)
				{
					TimeSeriesContainer tsc = new TimeSeriesContainer();
					outputMath.getData(tsc);
					tsc.modified = true;
					_parent.addDataSet(tsc, false);
					return true;
				}
			}
			else if(REVERSE_RATING_TABLE.equals(op))
			{
				HecMath tmpMath = HecMath.createInstance(_reverseRatingTablePanel.getSelectedDataContainer());
				// Same inputs as the forward rating, but the reverse interpolation routine is
				// called.
				outputMath = ((PairedDataMath)tmpMath).reverseRatingTableInterpolation(_tsmath);
				if(outputMath != null)
				{
					TimeSeriesContainer tsc = new TimeSeriesContainer();
					outputMath.getData(tsc);
					tsc.modified = true;
					_parent.addDataSet(tsc, false);
					return true;
				}
			}
			else if(TWO_VARIABLE_RATING_TABLE.equals(op))
			{
				// Both list selections become math objects and are cast to TimeSeriesMath,
				// matching the time-series list type set for this card in buildPanel. _pdmath,
				// holding the selected paired data set, supplies the table.
				HecMath tmpMath = HecMath.createInstance(_twoVariableRatingTablePanel.getSelectedDataContainer());
				TimeSeriesMath tmpMath2 = (TimeSeriesMath)HecMath.createInstance(_twoVariableRatingTablePanel.get2ndSelectedDataContainer());
				outputMath = _pdmath.twoVariableRatingTableInterpolation((TimeSeriesMath)tmpMath, tmpMath2);
				if(outputMath != null)
				{
					TimeSeriesContainer tsc = new TimeSeriesContainer();
					outputMath.getData(tsc);
					tsc.modified = true;
					_parent.addDataSet(tsc, false);
					return true;
				}
			}
			else if(DECAYING_BASIN_WETNESS.equals(op))
			{
				HecMath tmpMath = HecMath.createInstance(_decayingBasinWetnessPanel.getSelectedDataContainer());
				// The listed series and the decay rate are passed to the routine; the selected
				// series in _tsmath is the one operated on.
				outputMath = _tsmath.decayingBasinWetnessParameter(tmpMath, _decayingBasinWetnessPanel.getDecayRate());
				if(outputMath != null)
				{
					TimeSeriesContainer tsc = new TimeSeriesContainer();
					outputMath.getData(tsc);
					tsc.modified = true;
					_parent.addDataSet(tsc, false);
					return true;
				}
			}
			else if(SHIFT_ADJUSTMENT.equals(op))
			{
				// Shift Adjustment and Period Constants both take the listed series as their
				// argument and have no return of their own, so their result overwrites the
				// selected series.
				outputMath = _tsmath.shiftAdjustment(HecMath.createInstance(_shiftAdjustmentPanel.getSelectedDataContainer()));
			}
			else if(PERIOD_CONSTANTS.equals(op))
			{
				outputMath = _tsmath.periodConstants(HecMath.createInstance(_periodConstantsPanel.getSelectedDataContainer()));
			}
			else if(MULTI_LINEAR_REGRESSION.equals(op))
			{
				// The independent series come from the card's multi-selection. Null means one of
				// them could not be wrapped, and the card has already shown that error.
				HecMath[] tsMathArray = _multiLinearRegressionPanel.getSelectedDataSets();
				if(tsMathArray == null)
					return false;

				// Building a regression needs the selected (dependent) data set to be a time
				// series.
				if(!(mathGuy instanceof TimeSeriesMath))
					return false;

				// The result is a paired data set holding the regression. It is added as a new
				// data set rather than overwriting the selected series.
				outputMath = _tsmath.multipleRegression(tsMathArray,
					_multiLinearRegressionPanel.getMinLimit(),
					_multiLinearRegressionPanel.getMaxLimit());
				if(outputMath != null)
				{
					PairedDataContainer pdc = new PairedDataContainer();
					outputMath.getData(pdc);
					pdc.modified = true;
					_parent.addDataSet(pdc, false);
					return true;
				}
			}
			else if(APPLY_MULTI_LINEAR_REGRESSION.equals(op))
			{
				TimeSeriesMath[] tsMathArray = _applyMultiLinearRegressionPanel.getSelectedDataSets();
				if(tsMathArray == null)
					return false;

				// Applying a regression is the reverse case: the selected data set must be the
				// paired data holding the regression, so a time-series selection stops here.
				if(mathGuy instanceof TimeSeriesMath)
					return false;

				// The time window comes from the parent's list selection, and an undefined start
				// or end is passed as an empty string. For example, a defined start with no end
				// sends the start's date-and-time text and "".
				HecTime time = _parent.getListSelection().getStartTime();
				String startTime = "";
				String endTime = "";
				if(time.isDefined())
				{
					startTime = time.dateAndTime();
				}
				time = _parent.getListSelection().getEndTime();
				if(time.isDefined())
				{
					endTime = time.dateAndTime();
				}
				// _pdmath holds the selected regression; applied to the independent series within
				// the limits, it yields a new time series.
				outputMath = _pdmath.applyMultipleLinearRegression(startTime, endTime,
					tsMathArray, _applyMultiLinearRegressionPanel.getMinLimit(),
					_applyMultiLinearRegressionPanel.getMaxLimit());
				if(outputMath != null)
				{
					TimeSeriesContainer tsc = new TimeSeriesContainer();
					outputMath.getData(tsc);
					tsc.modified = true;
					_parent.addDataSet(tsc, false);
					return true;
				}
			}
			else if(CONIC_INTERPOLATION.equals(op))
			{
				HecMath tmpMath = HecMath.createInstance(_conicInterpPanel.getSelectedDataContainer());
				// The combo strings ("Storage", "Elevation", "Area") are passed unchanged as the
				// type names, along with the storage scale from the card.
				outputMath = ((PairedDataMath)tmpMath).conicInterpolation(_tsmath,
					_conicInterpPanel.getInputTypeString(),
					_conicInterpPanel.getOutputTypeString(),
					_conicInterpPanel.getScaleFactor());
				if(outputMath != null)
				{
					TimeSeriesContainer tsc = new TimeSeriesContainer();
					outputMath.getData(tsc);
					tsc.modified = true;
					_parent.addDataSet(tsc, false);
					return true;
				}
			}
			else if(POLYNOMIAL.equals(op))
			{
				HecMath tmpMath = HecMath.createInstance(_polynomialPanel.getSelectedDataContainer());
				// The listed paired data set supplies the coefficients applied to the selected
				// series in _tsmath.
				outputMath = ((PairedDataMath)tmpMath).polynomialTransformation(_tsmath);
				if(outputMath != null)
				{
					TimeSeriesContainer tsc = new TimeSeriesContainer();
					outputMath.getData(tsc);
					tsc.modified = true;
					_parent.addDataSet(tsc, false);
					return true;
				}
			}
			else if(POLYNOMIAL_WITH_INTERGRAL.equals(op))
			{
				HecMath tmpMath = HecMath.createInstance(_polynomialWithIntergralPanel.getSelectedDataContainer());
				// Same inputs as the plain polynomial; only the routine called differs.
				outputMath = ((PairedDataMath)tmpMath).polynomialTransformationWithIntegral(_tsmath);
				if(outputMath != null)
				{
					TimeSeriesContainer tsc = new TimeSeriesContainer();
					outputMath.getData(tsc);
					tsc.modified = true;
					_parent.addDataSet(tsc, false);
					return true;
				}
			}
			else if(FLOW_ACCUMULATOR_GAGE_PROCESSOR.equals(op))
			{
				HecMath tmpMath = HecMath.createInstance(_flowAccumlatorPanel.getSelectedDataContainer());
				// The counts series from the list is the argument; the selected series in _tsmath
				// is the one processed.
				outputMath = _tsmath.flowAccumulatorGageProcessor(tmpMath);
				if(outputMath != null)
				{
					TimeSeriesContainer tsc = new TimeSeriesContainer();
					outputMath.getData(tsc);
					tsc.modified = true;
					_parent.addDataSet(tsc, false);
					return true;
				}
			}

			// if we are here we need to replace the currently selected data
			if(outputMath == null)
				return false;

			// Reached only by the four overwrite operations with a non-null result. outputDc has
			// the type of the original selection, so the result replaces that data set through
			// updateSelectedDataSet.
			outputMath.getData(outputDc);
			_parent.updateSelectedDataSet(outputDc);

			return true;
		}
		catch (Exception e)
		{
			// Any exception from a branch, including a ClassCastException from the casts above, is
			// shown in a dialog and makes compute return false.
			JOptionPane.showMessageDialog(this, e.toString(), "Compute Error", JOptionPane.ERROR_MESSAGE);
			System.out.println("compute: Exception " + e);
		}
		return false;
	}

	/**
	 * Returns the tab name.
	 */
	public String getTabName() { return "Hydrologic"; }

	/**
	 * Adds GUI components and logic for computing a Muskingum Routing.
	 */
	class MuskingumPanel extends MathCardPanel
	{
		/**
		 * The fields are read by compute(). The labels are kept as fields so isComputable can name
		 * the missing input on the status line.
		 */
		private RmaJIntegerField _numReachesFld;
		private RmaJDecimalField _muskingumKFld;
		private RmaJDecimalField _muskingumXFld;

		private JLabel _numReachesLabel;
		private JLabel _muskingumKLabel;
		private JLabel _muskingumXLabel;

		/**
		 * Construct a Muskingum panel - build it.
		 */
		MuskingumPanel()
		{
			super();
			// The panel builds itself in its constructor, so its fields exist as soon as
			// RoutingTab.buildPanel adds it as a card.
			buildPanel();
		}

		/**
		 * builds the panel
		 */
		protected void buildPanel()
		{
			_numReachesLabel = new JLabel("Number of Reaches:");
			_numReachesLabel.setDisplayedMnemonic('N');
			// Labels go in column 0 and fields in column 1, one row per input. Only the fields get
			// weightx, so they take up all the extra width.
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.gridwidth = 1;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = new Insets(5, 5, 0, 5);
			add(_numReachesLabel, gbc);

			_numReachesFld = new RmaJIntegerField();
			// The reach count is bounded below by 0 at the field.
			_numReachesFld.setMinValue(0);
			_numReachesLabel.setLabelFor(_numReachesFld);
			gbc = new GridBagConstraints();
			gbc.gridx = 1;
			gbc.gridy = 0;
			gbc.gridwidth = 1;
			gbc.weightx = 1.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets(2, 5, 0, 5);
			add(_numReachesFld, gbc);

			_muskingumKLabel = new JLabel("Muskingum K:");
			_muskingumKLabel.setDisplayedMnemonic('K');
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 1;
			gbc.gridwidth = 1;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = new Insets(5, 5, 0, 5);
			add(_muskingumKLabel, gbc);

			_muskingumKFld = new RmaJDecimalField();
			_muskingumKLabel.setLabelFor(_muskingumKFld);
			gbc = new GridBagConstraints();
			gbc.gridx = 1;
			gbc.gridy = 1;
			gbc.gridwidth = 1;
			gbc.weightx = 1.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets(2, 5, 0, 5);
			add(_muskingumKFld, gbc);

			_muskingumXLabel = new JLabel("Muskingum X:");
			_muskingumXLabel.setDisplayedMnemonic('X');
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 2;
			gbc.gridwidth = 1;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = new Insets(5, 5, 0, 5);
			add(_muskingumXLabel, gbc);

			_muskingumXFld = new RmaJDecimalField();
			_muskingumXFld.setMinValue(0.0);
			// X is bounded to the range 0 to 0.5 at the field.
			_muskingumXFld.setMaxValue(0.5);
			_muskingumXLabel.setLabelFor(_muskingumXFld);
			gbc = new GridBagConstraints();
			gbc.gridx = 1;
			gbc.gridy = 2;
			gbc.gridwidth = 1;
			gbc.weightx = 1.0;
			// weighty on the last row pushes leftover vertical space below the inputs, so they
			// stay at the top of the card.
			gbc.weighty = 1.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets(2, 5, 0, 5);
			add(_muskingumXFld, gbc);

			// listen to the editor panes for a return key
			ComputeKeyListener kl = new ComputeKeyListener();
			_numReachesFld.addKeyListener(kl);
			_muskingumKFld.addKeyListener(kl);
			_muskingumXFld.addKeyListener(kl);
		}

		/**
		 * Enables the panel when a data set is selected, disables it otherwise.
		 * @param dc the selected data container
		 */
		public void setSelectedDataContainer(DataContainer dc)
		{
			// Any non-null data set enables the card; no data set type is checked here.
			if(dc == null)
			{
				setEnabled(false);
			}
			else
			{
				setEnabled(true);
			}
		}

		/**
		 * Returns true if this panel can be computed as currently configured.
		 */
		public boolean isComputable()
		{
			// Only emptiness is checked, in field order, and the first empty field is named on the
			// status line. For example, reaches "3" with K empty reports the K label.
			if(_numReachesFld.getText().length() == 0)
			{
				setStatusLineText("No ", _numReachesLabel," entered");
				return false;
			}
			if(_muskingumKFld.getText().length() == 0)
			{
				setStatusLineText("No ", _muskingumKLabel," entered");
				return false;
			}
			if(_muskingumXFld.getText().length() == 0)
			{
				setStatusLineText("No ", _muskingumXLabel," entered");
				return false;
			}

			clearStatusLineText();
			return true;
		}

		/**
		 * @return the number of reaches.
		 */
		public int getNumReaches()
		{
			return _numReachesFld.getValue();
		}

		/**
		 * @return Muskingum value for K's.
		 */
		public double getMuskingumK()
		{
			// Negative infinity from the field is replaced by Const.UNDEFINED_DOUBLE, which equals
			// -Float.MAX_VALUE, so the math routines always receive a finite number.
			double d = _muskingumKFld.getValueUndefined();
			if(d == Double.NEGATIVE_INFINITY)
				d = Const.UNDEFINED_DOUBLE;
			return d;
		}

		/**
		 * @return Muskingum value for X's.
		 */
		public double getMuskingumX()
		{
			// Same negative-infinity mapping as getMuskingumK.
			double d = _muskingumXFld.getValueUndefined();
			if(d == Double.NEGATIVE_INFINITY)
				d = Const.UNDEFINED_DOUBLE;
			return d;
		}
	}

	/**
	 * Contains GUI components and logic for Straddle Stagger routing.
	 */
	class StraddleStaggerPanel extends MathCardPanel
	{
		private RmaJIntegerField _numberToAverageFld;
		private RmaJIntegerField _numberToLagFld;
		private RmaJIntegerField _numberSubreachesFld;

		private JLabel _numberToAverageLabel;
		private JLabel _numberToLagLabel;
		private JLabel _numberSubreachesLabel;

		/**
		 * Constructs and builds the panel
		 */
		StraddleStaggerPanel()
		{
			super();
			buildPanel();
		}

		/**
		 * Builds the panel.
		 */
		protected void buildPanel()
		{
			_numberToAverageLabel = new JLabel("Number to Average:");
			_numberToAverageLabel.setDisplayedMnemonic('N');
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.gridwidth = 1;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = new Insets(5, 5, 0, 5);
			add(_numberToAverageLabel, gbc);

			_numberToAverageFld = new RmaJIntegerField();
			// All three counts are bounded below by 0 at their fields.
			_numberToAverageFld.setMinValue(0);
			_numberToAverageLabel.setLabelFor(_numberToAverageFld);
			gbc = new GridBagConstraints();
			gbc.gridx = 1;
			gbc.gridy = 0;
			gbc.gridwidth = 1;
			gbc.weightx = 1.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets(2, 5, 0, 5);
			add(_numberToAverageFld, gbc);

			_numberToLagLabel = new JLabel("Number to Lag:");
			_numberToLagLabel.setDisplayedMnemonic('L');
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 1;
			gbc.gridwidth = 1;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = new Insets(5, 5, 0, 5);
			add(_numberToLagLabel, gbc);

			_numberToLagFld = new RmaJIntegerField();
			_numberToLagFld.setMinValue(0);
			_numberToLagLabel.setLabelFor(_numberToLagFld);
			gbc = new GridBagConstraints();
			gbc.gridx = 1;
			gbc.gridy = 1;
			gbc.gridwidth = 1;
			gbc.weightx = 1.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets(2, 5, 0, 5);
			add(_numberToLagFld, gbc);

			_numberSubreachesLabel = new JLabel("Number of SubReaches:");
			_numberSubreachesLabel.setDisplayedMnemonic('S');
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 2;
			gbc.gridwidth = 1;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = new Insets(5, 5, 0, 5);
			add(_numberSubreachesLabel, gbc);

			_numberSubreachesFld = new RmaJIntegerField();
			_numberSubreachesFld.setMinValue(0);
			_numberSubreachesLabel.setLabelFor(_numberSubreachesFld);
			gbc = new GridBagConstraints();
			gbc.gridx = 1;
			gbc.gridy = 2;
			gbc.gridwidth = 1;
			gbc.weightx = 1.0;
			// As in MuskingumPanel, the last row's weighty keeps the inputs at the top of the
			// card.
			gbc.weighty = 1.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets(2, 5, 0, 5);
			add(_numberSubreachesFld, gbc);

			ComputeKeyListener kl = new ComputeKeyListener();
			_numberToAverageFld.addKeyListener(kl);
			_numberToLagFld.addKeyListener(kl);
			_numberSubreachesFld.addKeyListener(kl);
		}

		/**
		 * Enables the panel when a data set is selected, disables it otherwise.
		 * @param dc the selected data container
		 */
		public void setSelectedDataContainer(DataContainer dc)
		{
			if(dc == null)
			{
				setEnabled(false);
			}
			else
			{
				setEnabled(true);
			}
		}

		/**
		 * Returns true if this panel can be computed as currently configured.
		 */
		public boolean isComputable()
		{
			// Same emptiness checks as MuskingumPanel, in field order; the first empty field is
			// reported.
			if(_numberToAverageFld.getText().length() == 0)
			{
				setStatusLineText("No ", _numberToAverageLabel, " entered.");
				return false;
			}
			if(_numberToLagFld.getText().length() == 0)
			{
				setStatusLineText("No ", _numberToLagLabel, " entered.");
				return false;
			}
			if(_numberSubreachesFld.getText().length() == 0)
			{
				setStatusLineText("No ", _numberSubreachesLabel, " entered.");
				return false;
			}

			clearStatusLineText();
			return true;
		}

		/**
		 * @return the value for the number to average.
		 */
		public int getNumberToAverage()
		{
			return _numberToAverageFld.getValue();
		}

		/**
		 * @return the value for the number to lag
		 */
		public int getNumberToLag()
		{
			return _numberToLagFld.getValue();
		}

		/**
		 * @return the value for the number of sub reaches
		 */
		public int getNumberSubreaches()
		{
			return _numberSubreachesFld.getValue();
		}
	}

	/**
	 * Contains GUI components and logic for the Modified Puls routing.
	 */
	class ModifiedPulsPanel extends MathCardPanel
	{
		private RmaJIntegerField _numberSubreachesFld;
		private RmaJDecimalField _muskingumXFld;
		/**
		 * List of candidate storage-discharge paired data sets; the user picks exactly one.
		 */
		private RmaJList _dataSetList;

		private JLabel _numberSubreachesLabel;
		private JLabel _muskingumXLabel;
		private JLabel _dataSetLabel;

		private JScrollPane _dataSetScrollPane;

		/**
		 * Constructs and builds the panel
		 */
		ModifiedPulsPanel()
		{
			super();
			buildPanel();
		}

		/**
		 * Builds the panel
		 */
		protected void buildPanel()
		{
			_numberSubreachesLabel = new JLabel("Number of SubReaches:");
			_numberSubreachesLabel.setDisplayedMnemonic('S');
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.gridwidth = 1;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = new Insets(5, 5, 0, 5);
			add(_numberSubreachesLabel, gbc);

			_numberSubreachesFld = new RmaJIntegerField();
			_numberSubreachesFld.setMinValue(0);
			_numberSubreachesLabel.setLabelFor(_numberSubreachesFld);
			gbc = new GridBagConstraints();
			gbc.gridx = 1;
			gbc.gridy = 0;
			gbc.gridwidth = 1;
			gbc.weightx = 1.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets(2, 5, 0, 5);
			add(_numberSubreachesFld, gbc);

			_muskingumXLabel = new JLabel("Muskingum X:");
			_muskingumXLabel.setDisplayedMnemonic('X');
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 1;
			gbc.gridwidth = 1;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = new Insets(5, 5, 0, 5);
			add(_muskingumXLabel, gbc);

			_muskingumXFld = new RmaJDecimalField();
			_muskingumXFld.setMinValue(0.0);
			_muskingumXFld.setMaxValue(0.5);
			_muskingumXLabel.setLabelFor(_muskingumXFld);
			gbc = new GridBagConstraints();
			gbc.gridx = 1;
			gbc.gridy = 1;
			gbc.gridwidth = 1;
			gbc.weightx = 1.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets(2, 5, 0, 5);
			add(_muskingumXFld, gbc);

			_dataSetLabel = new JLabel("Storage-Discharge Paired Data Set");
			_dataSetLabel.setDisplayedMnemonic('T');
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 2;
			gbc.gridwidth = 1;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = new Insets(5, 5, 0, 5);
			add(_dataSetLabel, gbc);

			// The override fixes the list's preferred visible height at 100 pixels and keeps the
			// default width.
			_dataSetList = new RmaJList()
			{
				public Dimension getPreferredScrollableViewportSize()
				{
					Dimension d = super.getPreferredScrollableViewportSize();
					d.height = 100;
					return d;
				}
			};
			_dataSetLabel.setLabelFor(_dataSetList);
			// Single selection, because compute() uses exactly one table.
			_dataSetList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 3;
			gbc.gridwidth = 2;
			gbc.weightx = 1.0;
			gbc.weighty = 1.5;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.insets = new Insets(0, 5, 0, 5);
			_dataSetScrollPane = new JScrollPane(_dataSetList);
			add(_dataSetScrollPane, gbc);
			// A list selection is one of the readiness conditions, so each change re-checks it.
			_dataSetList.addListSelectionListener(new ListSelectionListener()
			{
				public void valueChanged(ListSelectionEvent e)
				{
					setComputeButtonEnabled(isComputable());
				}
			});

			// The list has no key listener; only the two text fields get the compute key listener.
			ComputeKeyListener kl = new ComputeKeyListener();
			_numberSubreachesFld.addKeyListener(kl);
			_muskingumXFld.addKeyListener(kl);
		}

		/**
		 * Sets the data containers for the list
		 * @param v - the list of containers
		 */
		public void setDataContainers(Vector v)
		{
			int i;

			// A null vector empties the list.
			if(v == null)
			{
				_dataSetList.setListData((Vector)null);
				return;
			}

			DefaultListModel newModel = new DefaultListModel();
			for(i = 0; i < v.size(); ++i)
			{
				Object obj = v.get(i);
				// Only paired data sets are offered; time series and other entries are skipped.
				if(obj != null && (obj instanceof PairedDataContainer))
				{
					newModel.addElement(v.get(i));
				}
			}
			_dataSetList.setModel(newModel);

			// With exactly one candidate it is pre-selected. For example, a vector of two time
			// series and one paired data set yields a one-item list with that item selected.
			if(newModel.size() == 1)
				_dataSetList.setSelectedIndex(0);
		}

		/**
		 * Enables the panel only when a time series data set is selected.
		 * @param dc the selected data container
		 */
		public void setSelectedDataContainer(DataContainer dc)
		{
			// The card is enabled only for a time-series selection. A paired selection disables it
			// and shows the reason on the status line, and null only disables it.
			if(dc != null)
			{
				boolean enabled = dc instanceof TimeSeriesContainer;
				setEnabled(enabled);
				if(!enabled)
				{
					setStatusLineText("Selected Data Set not a Time Series Data Set");
				}
				else
				{
					clearStatusLineText();
				}
			}
			else
			{
				setEnabled(false);
			}
		}

		/**
		 * Returns true if this panel can be computed as currently configured.
		 */
		public boolean isComputable()
		{
			// Uses the enabled state left by setSelectedDataContainer in place of a type check of
			// its own.
			if(!isEnabled())
			{
				setStatusLineText("Selected Data Set not Time Series Data");
				return false;
			}
			if(_numberSubreachesFld.getText().length() == 0)
			{
				setStatusLineText("No ", _numberSubreachesLabel, " entered.");
				return false;
			}
			if(_muskingumXFld.getText().length() == 0)
			{
				setStatusLineText("No ", _muskingumXLabel, " entered.");
				return false;
			}
			if(_dataSetList.getSelectedIndex() < 0)
			{
				setStatusLineText("No ", _dataSetLabel, " selected");
				return false;
			}

			clearStatusLineText();
			return true;
		}

		/**
		 * Returns the Muskingum value for X.
		 * @return Muskingum X value
		 */
		public double getMuskingumX()
		{
			double d = _muskingumXFld.getValueUndefined();
			if(d == Double.NEGATIVE_INFINITY)
				d = Const.UNDEFINED_DOUBLE;
			return d;
		}

		/**
		 * @return Value for Number of Subreaches
		 */
		public int getNumberSubreaches()
		{
			return _numberSubreachesFld.getValue();
		}

		/**
		 * @return Storage-Discharge paired data set
		 */
		public PairedDataContainer getSelectedDataContainer()
		{
			// Null when nothing is selected; the list holds only PairedDataContainer objects, so
			// the cast holds.
			return (PairedDataContainer)_dataSetList.getSelectedValue();
		}
	}

	/**
	 * Data set panel listing paired data sets, applied to a selected time series.
	 */
	class RatingTablePanel extends DataSetPanel
	{
		RatingTablePanel()
		{
			super();
			// Lists paired data sets; the type of the selected data set is checked separately in
			// isComputable.
			setListClassType(PairedDataContainer.class);
		}

		/**
		 * Returns true if this panel can be computed as currently configured.
		 */
		public boolean isComputable()
		{
			// The DataSetPanel checks run first, then the parent's selection must be a time
			// series.
			if(super.isComputable())
			{
				if(!(_parent.getSelectedDataSet() instanceof TimeSeriesContainer))
				{
					setStatusLineText("Selected Data Set is not a Time Series");
					return false;
				}
				clearStatusLineText();
				return true;
			}
			return false;
		}

		/**
		 * Enables or disables this panel depending on whether a time series
		 * data set is selected.
		 * @param dc data container
		 */
		public void setSelectedDataContainer(DataContainer dc)
		{
			// null fails the instanceof test, so no selection disables the card.
			setEnabled(dc instanceof TimeSeriesContainer);
		}

		/**
		 * @param enabled true for enable
		 */
		public void setEnabled(boolean enabled)
		{
			// Swing's setEnabled does not reach child components, so the list is enabled or
			// disabled explicitly.
			super.setEnabled(enabled);
			_dataSetList.setEnabled(enabled);
		}
	}

	/**
	 * Contains GUI components and logic for performing the Two Variable Rating Table
	 */
	class TwoVariableRatingTablePanel extends DataSetPanel
	{
		/**
		 * Second list, for the second input series; the first list comes from DataSetPanel.
		 */
		private RmaJList _dataSetList2;

		/**
		 * Constructs and builds the panel
		 */
		TwoVariableRatingTablePanel()
		{
			super();
			setListClassType(PairedDataContainer.class);
		}

		/**
		 * Builds the panel
		 */
		protected void buildPanel()
		{
			// The base layout is built first, and the second list is then placed at grid row 2.
			super.buildPanel();

			_dataSetList2 = new RmaJList()
			{
				public Dimension getPreferredScrollableViewportSize()
				{
					Dimension d = super.getPreferredScrollableViewportSize();
					d.height = 100;
					return d;
				}
			};
			_dataSetList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 2;
			gbc.gridwidth = 2;
			gbc.weightx = 1.0;
			gbc.weighty = 1.5;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.insets = new Insets(0, 5, 0, 5);
			// The scroll pane spans both columns, and with weighty 1.5 it takes a share of the
			// spare height.
			add(new JScrollPane(_dataSetList2), gbc);
			_dataSetList2.addListSelectionListener(new ListSelectionListener()
			{
				public void valueChanged(ListSelectionEvent e)
				{
					setComputeButtonEnabled(isComputable());
				}
			});
		}

		/**
		 * Returns true if this panel can be computed as currently configured.
		 */
		public boolean isComputable()
		{
			if(super.isComputable())
			{
				// -1 means no selection in the second list.
				if(_dataSetList2.getSelectedIndex() == -1)
				{
					setStatusLineText("2nd Data Set is not selected");
					return false;
				}
				// Compared by reference: the same container picked in both lists is rejected, but
				// two distinct containers with equal content pass.
				if(getSelectedDataContainer() == get2ndSelectedDataContainer())
				{
					setStatusLineText("1st and 2nd Data Sets can not be " +
						"the same");
					return false;
				}
				clearStatusLineText();
				return true;
			}
			return false;
		}

		/**
		 * @param dcList - list of containers to be displayed
		 */
		public void setDataContainers(Vector dcList)
		{
			int i;

			// The base class fills the first list; this method then fills the second list from the
			// same vector.
			super.setDataContainers(dcList);
			if(dcList == null)
			{
				_dataSetList.setListData((Vector)null);
				return;
			}
			DefaultListModel newModel = new DefaultListModel();
			for(i = 0; i < dcList.size(); ++i)
			{
				Object obj = dcList.get(i);
				// isAssignableFrom keeps items whose class is _containerClass or a subclass of it.
				if(obj != null && _containerClass.isAssignableFrom(obj.getClass()))
				{
					newModel.addElement(dcList.get(i));
				}
			}
			_dataSetList2.setModel(newModel);
			// A single candidate in the second list is selected automatically.
			if(newModel.getSize() == 1)
				_dataSetList2.setSelectedIndex(0);
		}

		/**
		 * @return selected container
		 */
		public DataContainer get2ndSelectedDataContainer()
		{
			// Null when the second list has no selection.
			return (DataContainer)_dataSetList2.getSelectedValue();
		}
	}

	/**
	 * Contains GUI components for the Decaying Basin Wetness operation.
	 */
	class DecayingBasinWetnessPanel extends DataSetPanel
	{
		private RmaJDecimalField _decayRateFld;

		private JLabel _decayRateLabel;

		/**
		 * Constructor - builds the panel
		 */
		DecayingBasinWetnessPanel()
		{
			super();
			// Both the main selection and the list must be time series.
			setSelectedClassType(TimeSeriesContainer.class);
			setListClassType(TimeSeriesContainer.class);
		}

		/**
		 * Builds the panel
		 */
		protected void buildPanel()
		{
			// The decay-rate row is placed at grid row 2 after the base layout is built.
			super.buildPanel();

			_decayRateLabel = new JLabel("Decay Rate:");
			_decayRateLabel.setDisplayedMnemonic('D');
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 2;
			gbc.gridwidth = 1;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = new Insets(5, 5, 0, 5);
			add(_decayRateLabel, gbc);

			_decayRateFld = new RmaJDecimalField();
			_decayRateLabel.setLabelFor(_decayRateFld);
			gbc = new GridBagConstraints();
			gbc.gridx = 1;
			gbc.gridy = 2;
			gbc.gridwidth = 1;
			gbc.weightx = 1.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets(2, 5, 0, 5);
			add(_decayRateFld, gbc);

			ComputeKeyListener kl = new ComputeKeyListener();
			_decayRateFld.addKeyListener(kl);
		}

		/**
		 * @return true if ready to compute
		 */
		public boolean isComputable()
		{
			// The base list checks run first; the decay rate only needs to be non-empty.
			if(super.isComputable())
			{
				if(_decayRateFld.getText().length() == 0)
				{
					setStatusLineText("No ", _decayRateLabel, " Entered");
					return false;
				}
				clearStatusLineText();
				return true;
			}
			return false;
		}

		/**
		 * @return decay rate
		 */
		public double getDecayRate()
		{
			// Negative infinity from the field becomes Const.UNDEFINED_DOUBLE, as in the other
			// decimal getters.
			double d = _decayRateFld.getValueUndefined();
			if(d == Double.NEGATIVE_INFINITY)
				d = Const.UNDEFINED_DOUBLE;
			return d;
		}
	}

	/**
	 * Contains GUI components and logic for performing a Multi Linear Regression.
	 */
	class MultiLinearRegressionPanel extends MathCardPanel
	{
		private RmaJList _dataSetList;
		private RmaJDecimalField _minLimitTxt;
		private RmaJDecimalField _maxLimitTxt;

		private JLabel _dataSetLabel;

		/**
		 * false makes the card build a regression and require a time-series selection; true makes
		 * it apply one and require a paired-data selection.
		 */
		private boolean _applyRegression = false;

		/**
		 * Constructs and builds the panel
		 */
		MultiLinearRegressionPanel()
		{
			// The no-argument form keeps the flag false.
			super();
			buildPanel();
		}

		/**
		 * Constructs and builds the panel
		 * @param applyRegression - true if used for applying regression only
		 */
		MultiLinearRegressionPanel(boolean applyRegression)
		{
			super();
			// The flag is stored before the panel is built, so every later check sees the final
			// mode.
			_applyRegression = applyRegression;
			buildPanel();
		}

		/**
		 * Builds the panel
		 */
		protected void buildPanel()
		{
			JLabel label = new JLabel("Minimum Limit:");
			label.setDisplayedMnemonic('M');
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.gridwidth = 1;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = new Insets(5, 5, 0, 5);
			add(label, gbc);

			_minLimitTxt = new RmaJDecimalField();
			label.setLabelFor(_minLimitTxt);
			gbc = new GridBagConstraints();
			gbc.gridx = 1;
			gbc.gridy = 0;
			gbc.gridwidth = 1;
			gbc.weightx = 1.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets(2, 5, 0, 5);
			add(_minLimitTxt, gbc);

			// A blank label in column 2 with weightx shares the spare width with the fields, so
			// the fields do not stretch across the whole card.
			label = new JLabel("                    ");
			gbc = new GridBagConstraints();
			gbc.gridx = 2;
			gbc.gridy = 0;
			gbc.gridwidth = 1;
			gbc.weightx = 1.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets(0, 5, 0, 5);
			add(label, gbc);

			label = new JLabel("Maximum Limit:");
			// 'a' is used because 'M' is already the Minimum Limit mnemonic.
			label.setDisplayedMnemonic('a');
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 1;
			gbc.gridwidth = 1;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = new Insets(5, 5, 0, 5);
			add(label, gbc);

			_maxLimitTxt = new RmaJDecimalField();
			label.setLabelFor(_maxLimitTxt);
			gbc = new GridBagConstraints();
			gbc.gridx = 1;
			gbc.gridy = 1;
			gbc.gridwidth = 1;
			gbc.weightx = 1.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets(2, 5, 0, 5);
			add(_maxLimitTxt, gbc);

			_dataSetLabel = new JLabel("Independent Time Series Data Sets");
			_dataSetLabel.setDisplayedMnemonic('D');
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 2;
			gbc.gridwidth = 1;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = new Insets(5, 5, 0, 5);
			add(_dataSetLabel, gbc);

			_dataSetList = new RmaJList(new RmaListModel(true))
			{
				public Dimension getPreferredScrollableViewportSize()
				{
					Dimension d = super.getPreferredScrollableViewportSize();
					d.height = 100;
					return d;
				}
			};
			_dataSetLabel.setLabelFor(_dataSetList);
			// Several independent series can be chosen at once.
			_dataSetList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 3;
			// gridwidth 3 lets the list span the label, field and spacer columns.
			gbc.gridwidth = 3;
			gbc.weightx = 1.0;
			gbc.weighty = 1.5;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.insets = new Insets(0, 5, 0, 5);
			add(new JScrollPane(_dataSetList), gbc);
			_dataSetList.addListSelectionListener(new ListSelectionListener()
			{
				public void valueChanged(ListSelectionEvent e)
				{
					setComputeButtonEnabled(isComputable());
				}
			});

			ComputeKeyListener kl = new ComputeKeyListener();
			_minLimitTxt.addKeyListener(kl);
			_maxLimitTxt.addKeyListener(kl);
		}

		/**
		 * @return true if ready for computing
		 */
		public boolean isComputable()
		{
			// getSelectedIndex is -1 only when nothing is selected, so a single chosen series is
			// enough to pass.
			if(_dataSetList.getSelectedIndex() == -1)
			{
				setStatusLineText("No ", _dataSetLabel, " selected.");
				return false;
			}

			// The required type of the parent's selection depends on the mode flag.
			if(_applyRegression)
			{
				if(!(_parent.getSelectedDataSet() instanceof PairedDataContainer))
				{
					setStatusLineText("Selected Data Set is not a Paired Data Set");
					return false;
				}
			}
			else
			if(!(_parent.getSelectedDataSet() instanceof TimeSeriesContainer))
			{
				setStatusLineText("Selected Data Set is not a Time Series");
				return false;
			}

			clearStatusLineText();
			return true;
		}

		/**
		 * Sets the selected data container for this panel (enables or disables this panel
		 * depending on whether a paired data set, when applying a regression, or a
		 * time series data set is selected).
		 * @param dc data container
		 */
		public void setSelectedDataContainer(DataContainer dc)
		{
			if(_applyRegression)
			{
				setEnabled(dc instanceof PairedDataContainer);
			}
			else
				setEnabled(dc instanceof TimeSeriesContainer);

			// After the enable check, the list is rebuilt from all of the parent's data sets, so
			// the newly selected data set drops out of the candidates.
			setDataContainers(_parent.getDataSets());
		}

		/**
		 * @param dcList - list of containers to be displayed
		 */
		public void setDataContainers(Vector dcList)
		{
			int i;

			// The current selection is captured before the model is replaced so it can be restored
			// afterwards.
			Object[] selObjs = _dataSetList.getSelectedValues();
			if(dcList == null)
			{
				_dataSetList.setListData((Vector)null);
				return;
			}
			RmaListModel newModel = new RmaListModel(true);
			DataContainer dc = _parent.getSelectedDataSet();
			for(i = 0; i < dcList.size(); ++i)
			{
				Object obj = dcList.get(i);
				// Only time series other than the selected data set (compared by reference) are
				// offered. For example, with series A selected and B, C and paired P in the
				// vector, the list shows B and C.
				if(obj instanceof TimeSeriesContainer && obj != dc)
					newModel.addElement(dcList.get(i));
			}
			_dataSetList.setModel(newModel);
			if(selObjs != null && selObjs.length > 0)
			{
				// Previously selected items are found again by indexOf; an item no longer in the
				// list maps to -1.
				int[] idxs = new int[selObjs.length];
				Arrays.fill(idxs, -1);
				for(i = 0; i < selObjs.length; ++i)
					idxs[i] = newModel.indexOf(selObjs[i]);
				_dataSetList.setSelectedIndices(idxs);
			}
			// A single candidate replaces any restored selection and is selected alone.
			if(newModel.getSize() == 1)
				_dataSetList.setSelectedIndex(0);
		}

		/**
		 * @return array of selected data sets
		 */
		public TimeSeriesMath[] getSelectedDataSets()
		{
			// An empty selection gives a zero-length array, not null.
			Object[] values = _dataSetList.getSelectedValues();
			TimeSeriesMath[] mathArray = new TimeSeriesMath[values.length];
			for(int i = 0; i < values.length; ++i)
			{
				try
				{
					// Each selected container is wrapped in a new math object and cast to
					// TimeSeriesMath.
					mathArray[i] =
						(TimeSeriesMath)HecMath.createInstance((DataContainer)values[i]);
				}
				catch(HecMathException hme)
				{
					System.out.println("getSelectedDataSets: error creating HecMath object for "
						+ values[i]);
					JOptionPane.showMessageDialog(this,
						"Error during compute init" + hme.toString(),
						"Error", JOptionPane.ERROR_MESSAGE);
					// One failure abandons the whole array; compute() treats null as a reason to
					// stop.
					return null;
				}
			}
			return mathArray;
		}

		/**
		 * Get minimum limit
		 * @return value for min
		 */
		public double getMinLimit()
		{
			// When the field reports negative infinity, the limit is sent as
			// Const.UNDEFINED_DOUBLE.
			double value = _minLimitTxt.getValueUndefined();
			if(value == Double.NEGATIVE_INFINITY)
				value = Const.UNDEFINED_DOUBLE;
			return value;
		}

		/**
		 * Get maximum limit
		 * @return value for max
		 */
		public double getMaxLimit()
		{
			// Same mapping as getMinLimit.
			double value = _maxLimitTxt.getValueUndefined();
			if(value == Double.NEGATIVE_INFINITY)
				value = Const.UNDEFINED_DOUBLE;
			return value;
		}
	}

	/**
	 * Contains GUI components for the Conic Interpolation operation.
	 */
	class ConicInterpolationPanel extends DataSetPanel
	{
		/**
		 * These strings serve as the combo items and also as the type names passed to
		 * conicInterpolation.
		 */
		final static String STORAGE_TYPE = "Storage";
		final static String ELEVATION_TYPE = "Elevation";
		final static String AREA_TYPE = "Area";

		private String[] _inputTypes;
		private String[] _outputTypes;
		private RmaJComboBox _inputTypeCombo;
		private RmaJComboBox _outputTypeCombo;
		private RmaJDecimalField _storageScaleTxt;

		private JLabel _inputTypeLabel;
		private JLabel _outputTypeLabel;
		private JLabel _storageScaleLabel;

		/**
		 * Default constructor
		 */
		ConicInterpolationPanel()
		{
			super();
		}

		/**
		 * Creates and fills the components of the panel
		 */
		protected void buildPanel()
		{
			super.buildPanel();
			// Input offers two types and output three. The first two entries match in both arrays,
			// so equal indices mean equal types, which isComputable relies on.
			_inputTypes = new String[] {STORAGE_TYPE, ELEVATION_TYPE};
			_outputTypes = new String[] {STORAGE_TYPE, ELEVATION_TYPE, AREA_TYPE};

			_inputTypeLabel = new JLabel("Input Type:");
			_inputTypeLabel.setDisplayedMnemonic('I');
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 2;
			gbc.gridwidth = 1;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = new Insets(5, 5, 0, 5);
			add(_inputTypeLabel, gbc);

			_inputTypeCombo = new RmaJComboBox(_inputTypes);
			_inputTypeLabel.setLabelFor(_inputTypeCombo);
			gbc = new GridBagConstraints();
			gbc.gridx = 1;
			gbc.gridy = 2;
			gbc.gridwidth = 1;
			gbc.weightx = 1.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets(2, 5, 0, 5);
			add(_inputTypeCombo, gbc);

			_outputTypeLabel = new JLabel("Output Type:");
			_outputTypeLabel.setDisplayedMnemonic('O');
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 3;
			gbc.gridwidth = 1;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = new Insets(5, 5, 0, 5);
			add(_outputTypeLabel, gbc);

			_outputTypeCombo = new RmaJComboBox(_outputTypes);
			_outputTypeLabel.setLabelFor(_outputTypeCombo);
			gbc = new GridBagConstraints();
			gbc.gridx = 1;
			gbc.gridy = 3;
			gbc.gridwidth = 1;
			gbc.weightx = 1.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets(2, 5, 0, 5);
			add(_outputTypeCombo, gbc);

			_storageScaleLabel = new JLabel("Storage Scale:");
			_storageScaleLabel.setDisplayedMnemonic('S');
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 4;
			gbc.gridwidth = 1;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = new Insets(5, 5, 0, 5);
			add(_storageScaleLabel, gbc);

			_storageScaleTxt = new RmaJDecimalField(1);
			_storageScaleLabel.setLabelFor(_storageScaleTxt);
			gbc = new GridBagConstraints();
			gbc.gridx = 1;
			gbc.gridy = 4;
			gbc.gridwidth = 1;
			gbc.weightx = 1.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets(2, 5, 0, 5);
			add(_storageScaleTxt, gbc);

			// The list offers paired data sets as the interpolation tables.
			setListClassType(PairedDataContainer.class);

			ComputeKeyListener kl = new ComputeKeyListener();
			_storageScaleTxt.addKeyListener(kl);
			// Changing either type re-checks readiness, because the two types must differ.
			ActionListener al = new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					setComputeButtonEnabled(isComputable());
				}
			};
			_outputTypeCombo.addActionListener(al);
			_inputTypeCombo.addActionListener(al);
		}

		/**
		 * @return true if all input field not empty
		 */
		public boolean isComputable()
		{
			if(super.isComputable())
			{
				int inIdx = _inputTypeCombo.getSelectedIndex();
				int outIdx = _outputTypeCombo.getSelectedIndex();
				// One message is set, in priority order: missing input, equal types, missing
				// output. For example, input Elevation (1) and output Elevation (1) reports the
				// clash, and input Storage (0) with output unset (-1) reports the missing output.
				if(inIdx == -1)
					setStatusLineText("No ", _inputTypeLabel, " selected");
				else if(inIdx != -1 && inIdx == outIdx)
				{
					setStatusLineText("Input Type can not be the same as " +
						"Output Type");
				}
				else if(outIdx == -1)
					setStatusLineText("No ", _outputTypeLabel, " selected");
				// An empty scale makes b false without a message of its own; the status line is
				// cleared only when every check passes.
				boolean b = inIdx != outIdx && inIdx != -1 && outIdx != -1
					&& _storageScaleTxt.getText().length() > 0;

				if(b)
					clearStatusLineText();

				return b;
			}
			return false;
		}

		/**
		 * Analyzes input data set to pre-fill select fields
		 * @param dc - input data set
		 */
		public void setSelectedDataContainer(DataContainer dc)
		{
			// A null selection returns early and leaves the enabled state as it was.
			if(dc == null)
				return;

			boolean enabled = dc instanceof TimeSeriesContainer;
			setEnabled(enabled);

			if(enabled)
			{
				TimeSeriesContainer tsc = (TimeSeriesContainer)dc;
				if(tsc.parameter != null)
				{
					// The parameter prefix is matched case-sensitively. A parameter starting with
					// ELEV presets Elevation as input and clears the output so the user picks one,
					// and STOR presets Storage. Other parameters leave both combos as they were.
					if(tsc.parameter.startsWith("ELEV"))
					{
						_inputTypeCombo.setSelectedItem(ELEVATION_TYPE);
						_outputTypeCombo.setSelectedIndex(-1);
					}
					else
					if(tsc.parameter.startsWith("STOR"))
					{
						_inputTypeCombo.setSelectedItem(STORAGE_TYPE);
						_outputTypeCombo.setSelectedIndex(-1);
					}
				}
			}
		}

		/**
		 * @return string value for ComboBox selection - input type
		 */
		public String getInputTypeString()
		{
			// Null when no input type is selected.
			return (String)_inputTypeCombo.getSelectedItem();
		}

		/**
		 * @return string value for ComboBox selection - output type
		 */
		public String getOutputTypeString()
		{
			return (String)_outputTypeCombo.getSelectedItem();
		}

		/**
		 * @return value for scale factor
		 */
		public double getScaleFactor()
		{
			// Unlike the other decimal getters, negative infinity here falls back to a scale of 1
			// rather than Const.UNDEFINED_DOUBLE.
			double value = _storageScaleTxt.getValueUndefined();
			if(value == Double.NEGATIVE_INFINITY)
				value = 1.;
			return value;
		}
	}

}
