/*
 * Provides the "Time Functions" tab of a math dialog: a combo of time-series operations, each with
 * a card panel that collects its parameters, and a compute routine that runs the chosen operation
 * through TimeSeriesMath on every selected data set. buildPanel adds each card under the same
 * string that the operation combo shows, so picking an operation shows its card and rechecks
 * whether compute may run. compute reads the chosen operation, lets the card adjust to each
 * selected container, loads that container into the shared _tsmath, and writes the result back to
 * the parent's list. A time shift instead gathers containers and ends in a save dialog. Selection
 * queries and clearing are forwarded to the card of the current operation.
 */
package hec.dssgui;

import hec.cwmsVue.CwmsCombinedDataManager;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.heclib.util.Heclib;
import hec.hecmath.HecMath;
import hec.hecmath.HecMathException;
import hec.hecmath.TimeSeriesMath;
import hec.io.DataContainer;
import hec.io.TimeSeriesContainer;
import hec.lang.Const;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import rma.swing.RmaInsets;
import rma.swing.RmaJ24HourTimeField;
import rma.swing.RmaJCalendarField;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJRadioButton;
import rma.swing.list.RmaListModel;

public class TransformTab extends MathPanel implements MathTab
{
	/**
	 * Labels for both function combos, in the same order as _functions. A combo index selects the
	 * code at that index in _functions, so the two arrays must keep the same length and order. For
	 * example, index 3 "Average over Period" sends "AVE".
	 */
	private static final String[] _functionStrings = 
	{ 
		"Interpolate at end of Period",
		"Maximum for Period", "Minimum for Period", 
		"Average over Period", "Accumulation over Period",
		"Volume for Period", 
		"Integration over Period",
		"Number of Valid Data over Period" 
	};
	/**
	 * Function codes passed to transformTimeSeries. compute tests the result of getFunction
	 * against "ACC" with ==, which matches because getFunction returns the entry from this array
	 * and both are the same interned literal.
	 */
	private static final String[] _functions = 
	{ 
		"INT",
		"MAX", "MIN", "AVE", "ACC", "VOL", "ITG",
		"NUM"
	};
	
	/**
	 * Each operation name is both the text in the operation combo and the CardLayout key of its
	 * card, so a name here must match the name its card is added under.
	 */
	public static final String CHANGE_INTERVAL = "Change Time Interval";
	public static final String VALUE_OVER_PERIOD = "Min/Max/Avg/... Over Period";
	public static final String IRREGULAR_TO_REGULAR = "Irregular to Regular";
	public static final String REGULAR_TO_IRREGULAR = "Regular to Irregular";
	public static final String IRREGULAR_TO_PSEUDO = "Irregular to Pseudo-regular";
	public static final String PSEUDO_TO_IRREGULAR = "Pseudo-regular to Irregular";
	public static final String TIME_COPY = "Copy in Time";
	public static final String TIME_SHIFT = "Shift in Time";
	public static final String EXTRACT_TIMESERIES = "Extract Time Series";
	public static final String TO_IRREGULAR_PATTERN = "To Irregular using Pattern";
	
	/**
	 * Order of the operation combo. buildPanel selects index 0, so the first entry's card is the
	 * one shown when the tab opens.
	 */
	private static String[] _operators =
	{ 
		VALUE_OVER_PERIOD, TIME_COPY, TIME_SHIFT, CHANGE_INTERVAL,
		IRREGULAR_TO_REGULAR, REGULAR_TO_IRREGULAR, IRREGULAR_TO_PSEUDO, 
		PSEUDO_TO_IRREGULAR, TO_IRREGULAR_PATTERN, EXTRACT_TIMESERIES
	};

	/**
	 * One card per operation, created in buildPanel. compute and the selection helpers reach the
	 * card of the current operation through these fields.
	 */
	protected TransformTSPanel _transformTSPanel;
	protected IrregularToRegularPanel _irregular2RegularPanel;
	protected IrregularToPseudoPanel _irregularToPseudoPanel;
	protected PseudoToIrregularPanel _pseudoToIrregularPanel;
	protected TimeShiftPanel _timeShiftPanel;
	/**
	 * A second TimeShiftPanel built with the word "Copy". compute only shifts through it, and it
	 * skips the removal and save steps that the shift card leads to.
	 */
	protected TimeShiftPanel _timeCopyPanel;
	protected ExtractTimeSeriesPanel _extractTimeSeriesPanel;
	/**
	 * Card for "To Irregular using Pattern". Its chosen data set supplies the pattern times. It is
	 * the only card built on DataSetPanel instead of a list card.
	 */
	protected TransformTimeSeriesPanel _transFormTimeSeriesPanel;
	protected InterpolateAtRegularPanel _interpolateAtRegularPanel;
	protected RegularToIrregularPanel _regularToIrregularPanel;
	
	/**
	 * Cards and the operation combo are set up in buildPanel, not here.
	 */
	public TransformTab(MathFrame2 parent)
	{
		super(parent);
	}

	/**
	 * Builds on the base layout, then fills the operation combo and adds one card per operation to
	 * _cardPanel. _cardPanel must use a CardLayout for the cast below to work.
	 */
	protected void buildPanel()
	{
		super.buildPanel();

		// The combo shows exactly the strings in _operators, and the row count lets the whole list
		// open without scrolling.
		_opCombo.setModel(new RmaListModel(false, _operators));
		_opCombo.setMaximumRowCount(_operators.length);

		// Held as a final local so the anonymous listener below can switch cards.
		final CardLayout cl = (CardLayout) _cardPanel.getLayout();

		// Each card is added under its operation string. A card added under a name that is not in
		// _operators could never be shown.
		_interpolateAtRegularPanel = new InterpolateAtRegularPanel();
		_cardPanel.add(CHANGE_INTERVAL, _interpolateAtRegularPanel);
		_irregular2RegularPanel = new IrregularToRegularPanel();
		_cardPanel.add(IRREGULAR_TO_REGULAR, _irregular2RegularPanel);
		_irregularToPseudoPanel = new IrregularToPseudoPanel();
		_cardPanel.add(IRREGULAR_TO_PSEUDO, _irregularToPseudoPanel);
		_pseudoToIrregularPanel = new PseudoToIrregularPanel();
		_cardPanel.add(PSEUDO_TO_IRREGULAR, _pseudoToIrregularPanel);
		_transformTSPanel = new TransformTSPanel();
		_cardPanel.add(VALUE_OVER_PERIOD, _transformTSPanel);
		_regularToIrregularPanel = new RegularToIrregularPanel();
		_cardPanel.add(REGULAR_TO_IRREGULAR, _regularToIrregularPanel);
		_timeShiftPanel = new TimeShiftPanel("Shift");
		_cardPanel.add(TIME_SHIFT, _timeShiftPanel);
		_timeCopyPanel = new TimeShiftPanel("Copy");
		_cardPanel.add(TIME_COPY, _timeCopyPanel);
		_extractTimeSeriesPanel = new ExtractTimeSeriesPanel();
		_cardPanel.add(EXTRACT_TIMESERIES, _extractTimeSeriesPanel);
		
		// The pattern card lists only time series, labels its list as the time pattern source, and
		// does not show the selected container.
		_transFormTimeSeriesPanel = new TransformTimeSeriesPanel();
		_transFormTimeSeriesPanel.setShowSelectedContainer(false);
		_transFormTimeSeriesPanel.setListClassType(TimeSeriesContainer.class);
		_transFormTimeSeriesPanel.setSelectedClassType(TimeSeriesContainer.class);
		_transFormTimeSeriesPanel.setDataSetLabel("Data Set for Time Pattern", 'D');
		_cardPanel.add(TO_IRREGULAR_PATTERN, _transFormTimeSeriesPanel);
		
		
		// The selection is cleared before the listener is attached, and index 0 is selected
		// afterwards. That later selection fires the listener, so the first card is shown and the
		// compute button state is set once at startup.
		_opCombo.setSelectedIndex(-1);
		_opCombo.addActionListener(
			 new ActionListener()
			 {
				  public void actionPerformed(ActionEvent e)
				  {
						int index = _opCombo.getSelectedIndex();
						// The selected item doubles as the card name, so this flips to the
						// matching card. The visible card's own check then decides whether the
						// compute button is enabled.
						cl.show(_cardPanel, (String) _opCombo.getSelectedItem());
						setComputeButtonEnabled(isComputable());
				  }
			 });
		_opCombo.setSelectedIndex(0);

	}

	/**
	 * Runs the selected operation on each selected data set in turn and returns true when output
	 * was produced. Most operations replace the data set at its list position. Extraction and the
	 * pattern transform add a new data set and return after the first result. Time shift ends with
	 * a save choice. A failure prints or shows the error and returns false, and data sets handled
	 * earlier in the loop keep their updates.
	 */
	public boolean compute()
	{
		DataContainer outputDc = null;
		TimeSeriesMath mathGuy = null;
		HecMath outputMath = null;
		// Used only by time shift. The first vector holds, for each data set, a blanked copy of
		// the original followed by the shifted series. The second holds only the shifted series,
		// one per data set in selection order.
		Vector timeShiftContainers = new Vector();
		Vector timeShiftContainersUpdated = new Vector();

		String op = (String) _opCombo.getSelectedItem();
		// The indices come from the card of the current operation, so the containers match what
		// that card lists as selected.
		int[] selection = getSelectedIndices();
		DataContainer[] containers = _parent.getDataSets(selection);
		// containers[j] must pair with selection[j], because selection[j] is later used to put the
		// result back at the same list position.
		for (int j = 0; j < selection.length; j++)
		{
			DataContainer dc = containers[j];
			// A non-time-series entry ends the whole compute with false. Data sets updated earlier
			// in the loop stay updated.
			if (!(dc instanceof TimeSeriesContainer))
			{
			  return false;
			}
			// Every operation works on the shared _tsmath. setData loads the current container
			// into it and replaces whatever the previous iteration left there.
			mathGuy = _tsmath;
			outputDc = new TimeSeriesContainer();

			try
			{
				mathGuy.setData(dc);
			}
			catch (HecMathException e)
			{
				// A load failure is only printed. compute returns false without a dialog.
				System.out.println("compute: Exception : " + e);
				return false;
			}

			try
			{
				if (VALUE_OVER_PERIOD.equals(op))
				{
					// The card sees the container first so it can adjust defaults such as the
					// minimum interval and block size before its values are read.
					_transformTSPanel.setSelectedDataContainer(dc);
					boolean toIrregular = _transformTSPanel.isSetAsIrregular();

				  // Warns before accumulating data already typed INST-CUM. Answering No ends the
				  // whole compute with false. Closing the dialog returns CLOSED_OPTION rather than
				  // NO_OPTION, so the compute continues.
				  if(_transformTSPanel.getFunction() == "ACC" &&
						 ((TimeSeriesContainer)dc).type.equalsIgnoreCase("INST-CUM"))
				  {
					 String msg =
						"Selected time series data is of type INST-CUM.  Performing an "
						+ "\naccumulation of this type of data may not produce the desired result.";
					 int opt =
						JOptionPane.showConfirmDialog(
						   this, msg + "\n\n Do you wish to continue with the compute?",
						   "Performing Accumulation on INST-CUM data", JOptionPane.YES_NO_OPTION);
					 if(opt == JOptionPane.NO_OPTION)
					 {
						return(false);
					 }
				  }

				  // If the period interval is water year, then we have to shift the data in time
				  // compute the results and shift the results back.
				  String intl = _transformTSPanel.getTimeIntervalString();
				  // Example: a "Water Year" period is computed as "1YEAR" on data moved 92 days
				  // later, and the result is then moved back 92 days. Each yearly block therefore
				  // covers the water year in the original times.
				  boolean waterYear = false;
				  if(intl.equals("Water Year"))
				  {
						waterYear = true;
						intl = "1YEAR";
						// The shifted series replaces _tsmath itself. Later iterations call
						// setData on this replaced instance.
						_tsmath = (TimeSeriesMath) _tsmath.shiftInTime("92Days");
				  }

					// The offset and the function code come straight from the card. toIrregular
					// also goes to the transform, and the block conversion below follows it.
					outputMath =
					  (TimeSeriesMath) _tsmath.transformTimeSeries(intl,
																 _transformTSPanel.getTimeOffsetString(),
																 _transformTSPanel.getFunction(), toIrregular);

					// If the pathname is for water year, then fix the results
				  if(waterYear)
				  {
						// Undoes the 92-day shift and appends " - WY" to the F part, so the path
						// differs from a calendar-year result. For example, an F part "OBS"
						// becomes "OBS - WY".
						outputMath = (TimeSeriesMath) outputMath.shiftInTime("-92Days");
						DSSPathname path = new DSSPathname(outputMath.getPath());
						String fPart = path.getFPart();
						path.setFPart(fPart + " - WY");
						outputMath.setPathname(path.pathname());
				  }

					// With "save as irregular" checked, the regular result is converted into
					// irregular blocks of the card's block size, such as "IR-YEAR".
					if(toIrregular)
					{
						outputMath = (TimeSeriesMath) outputMath.convertToIrregular(_transformTSPanel.getBlockSize());
					}
				}
				else if (IRREGULAR_TO_REGULAR.equals(op))
				{
					_irregular2RegularPanel.setSelectedDataContainer(dc);
					// Snap moves values onto the regular grid without filling gaps, using the back
					// and forward tolerances. Interpolate fills a value at each regular time. The
					// interval and offset come from the side of the card that is selected.
					if (_irregular2RegularPanel.isSnapSelected())
					{
						outputMath = (TimeSeriesMath) _tsmath.snapToRegularInterval(
										_irregular2RegularPanel.getTimeIntervalString(),
										_irregular2RegularPanel.getTimeOffsetString(),
										_irregular2RegularPanel.getTimeBackString(),
										_irregular2RegularPanel.getTimeForwardString());
					}
					else
					{
						outputMath = (TimeSeriesMath) _tsmath.interpolateDataAtRegularInterval(
										_irregular2RegularPanel.getTimeIntervalString(),
										_irregular2RegularPanel.getTimeOffsetString());
					}
				}
				else if (IRREGULAR_TO_PSEUDO.equals(op))
				{
					_irregularToPseudoPanel.setSelectedDataContainer(dc);

					// The card relabels the record's pathname and leaves the values unchanged. It
					// returns null on failure, which skips the update below. The catalog refresh
					// is forced because the record's path changes.
					outputMath = _irregularToPseudoPanel.compute(_tsmath);
					_parent.setForceCatalogUpdate(true);
				}
				else if (PSEUDO_TO_IRREGULAR.equals(op))
				{
					_pseudoToIrregularPanel.setSelectedDataContainer(dc);

					outputMath = _pseudoToIrregularPanel.compute(_tsmath);
					// Reverse relabelling. A null result also skips the update, and the catalog is
					// still refreshed.
					_parent.setForceCatalogUpdate(true);
				}
				else if (TIME_COPY.equals(op))
				{
					// Copy is a plain shift whose result replaces the selected set through the
					// common update below. Nothing is queued for removal.
					_timeCopyPanel.setSelectedDataContainer(dc);

					String amount = _timeCopyPanel.getTimeShiftString();
					outputMath = (TimeSeriesMath) _tsmath.shiftInTime(amount);
				}
				else if (TIME_SHIFT.equals(op))
				{
					_timeShiftPanel.setSelectedDataContainer(dc);

					//  general a list of time shifted tsc which will be removed if save is required.
					TimeSeriesContainer tsc = (TimeSeriesContainer) ((TimeSeriesContainer) dc).clone();

					// In amount mode the string is the card's amount text. In date mode it is the
					// minute difference from the first value's time, or "" when the date cannot be
					// parsed.
					String amount = _timeShiftPanel.getTimeShiftString();
					//  now shift original tsc
					outputMath = (TimeSeriesMath) _tsmath.shiftInTime(amount);

					//set all original values as missing
          for(int i=0; i<tsc.numberValues; i++)
            tsc.values[i] = Const.UNDEFINED_DOUBLE;
          // The clone keeps the original path and times with every value missing. Its modified
          // flag marks it for the Remove save together with the shifted series.
          tsc.modified = true;
					timeShiftContainers.add(tsc);

					//get shifted tsc and mark as modified
					tsc = (TimeSeriesContainer)outputMath.getData();
					// The shifted result goes into both vectors: the full vector is used by the
					// Remove save, and the updated vector by Save As and the display refresh.
					tsc.modified = true;
					timeShiftContainers.add(tsc);
					timeShiftContainersUpdated.add(tsc);
					outputMath = null;  //don't need to do anything else in the compute method.
				}
				else if (CHANGE_INTERVAL.equals(op))
				{
					// The same interpolation call as the interpolate side of Irregular to Regular,
					// but fed from this card's interval and offset.
					_interpolateAtRegularPanel.setSelectedDataContainer(dc);

					outputMath = (TimeSeriesMath) _tsmath.interpolateDataAtRegularInterval(
										_interpolateAtRegularPanel.getTimeIntervalString(),
										_interpolateAtRegularPanel.getTimeOffsetString());
				}
				else if (REGULAR_TO_IRREGULAR.equals(op))
				{
					_regularToIrregularPanel.setSelectedDataContainer(dc);

					// The card's value here is an irregular block size such as "IR-MONTH", not a
					// regular interval.
					outputMath = (TimeSeriesMath)_tsmath.convertToIrregular(_regularToIrregularPanel.getTimeIntervalString());
				}
				else if (EXTRACT_TIMESERIES.equals(op))
				{
					_extractTimeSeriesPanel.setSelectedDataContainer(dc);

					// The time level is the selected radio's name, for example "MONTH". getRange
					// builds the range, for example "JAN-MAR". The window is in minutes.
					String timeLevel = _extractTimeSeriesPanel.getTimeLevelString();
					String range = _extractTimeSeriesPanel.getRange();
					boolean isInclusive = _extractTimeSeriesPanel.isInclusive();
					int intervalWindow = _extractTimeSeriesPanel.getIntervalWindow();
					boolean setAsIrregular = _extractTimeSeriesPanel.getIsIrregular();

					outputMath = (TimeSeriesMath) _tsmath.extractTimeSeriesDataForTimeSpecification(
								timeLevel, range, isInclusive, intervalWindow, setAsIrregular);
						// The result is added as a new data set instead of replacing the source,
						// and compute returns at once, so only the first selected set is
						// extracted. A null result skips this block and the loop moves on to the
						// next set.
						if(outputMath != null)
						{
							TimeSeriesContainer tsc = new TimeSeriesContainer();
							outputMath.getData(tsc);
							tsc.modified = true;
							_parent.addDataSet(tsc);

							return(true);
						}
				}
				else if (TO_IRREGULAR_PATTERN.equals(op))
				{
					// The pattern series comes from the card's own chooser, not from the main
					// selection. The last argument asks the transform for irregular output.
					HecMath tmpMath = HecMath.createInstance(_transFormTimeSeriesPanel.getSelectedDataContainer());
					
					outputMath = _tsmath.transformTimeSeries(tmpMath, _transFormTimeSeriesPanel.getFunction(), true);
						// As with extraction, a result is added as a new data set and compute
						// stops after the first one. A null result continues the loop.
						if(outputMath != null)
						{
							TimeSeriesContainer tsc = new TimeSeriesContainer();
							outputMath.getData(tsc);
							tsc.modified = true;
							_parent.addDataSet(tsc);

							return(true);
						}
				}

				// Common tail for operations that replace their source: copy the result into a
				// fresh container, reject results with no defined values, then apply the result at
				// the source's list position.
				if (outputMath != null)
				{
					outputMath.getData(outputDc);
					TimeSeriesContainer tsc = (TimeSeriesContainer)outputDc;

					// An empty values array, and one where every value equals
					// Const.UNDEFINED_DOUBLE, both raise the same exception, so the catch shows
					// "No valid values computed".
					if(tsc.values == null || tsc.values.length < 1 )
					{
						throw new Exception("No valid values computed");
					}
					boolean allMissing = true;
					for(int i=0; i<tsc.values.length; i++)
					{
						if(tsc.values[i] != Const.UNDEFINED_DOUBLE)
						{
							allMissing = false;
							break;
						}
					}
					if(allMissing)
					{
						throw new Exception("No valid values computed");
					}

					// The source's index is selected just before the update, pairing the result
					// with the entry at selection[j].
					_parent.setSelectedIndex(selection[j]);
					_parent.updateSelectedDataSet(outputDc);
				}
			}
			catch (Exception e)
			{
			  // Any failure in a branch, including HecMath errors and the empty-result checks, is
			  // printed and shown in an error dialog, and compute ends with false.
			  System.out.println("Compute: Exception " + e);
			  JOptionPane.showMessageDialog(this, e.toString(), "Compute Error", JOptionPane.ERROR_MESSAGE);			  
			  
			  return false;
			}
		}
		
		//If shifting, original data is removed. Run through local list of
		//now modified timeseriesmath objects and display on window
		//offer several data saving options.

		if(TIME_SHIFT.equals(op))
		{
			// The shift is refused for a CWMS database only after the loop has run. Nothing from
			// the two vectors has been saved or shown at that point, and compute returns false.
			if(_parent._parent._dataManager instanceof CwmsCombinedDataManager)
			{
				CwmsCombinedDataManager dm = (CwmsCombinedDataManager)_parent._parent._dataManager;
				if(dm.isCwmsDb())
				{
					JOptionPane.showMessageDialog(this, "Timeshift function is disabled for CWMS Database\n"
					+ "Export the timeseries into a DSS file and shift time in DSS\n"
					+ "and import the timeseries back into CWMS database");
					return false;
				}
			}
			// The message asks the user to choose between replacing the original records and
			// saving under new names.
			StringBuffer mess = new StringBuffer();
			mess.append("Compute complete.");
			mess.append("\nTime Shift requires original data to be removed before saving shifted data.");
			mess.append("\nOkay to remove original and save shifted data now,");
			mess.append("\nor save with a different name?");

			Object[] options =
			{
				"Remove", "Save As", "Cancel"
			};

			// showOptionDialog returns the index of the pressed option: 0 for Remove, 1 for Save
			// As, 2 for Cancel, and -1 when the dialog is closed. YES_OPTION and NO_OPTION are 0
			// and 1, so they stand for Remove and Save As here. Cancel and closing both reach the
			// last branch.
			int option =
				JOptionPane.showOptionDialog(this, mess.toString(), "Save to Disk",
				JOptionPane.DEFAULT_OPTION,
				JOptionPane.QUESTION_MESSAGE, null, options, options[0]);

			if (option == JOptionPane.YES_OPTION) //remove
			{
				// Remove saves the blanked originals together with the shifted series, then shows
				// each shifted series at its source's position.
				_parent.saveAction(timeShiftContainers);
				// The updated vector has one entry per selected set in loop order, so entry j
				// pairs with selection[j].
				for (int j = 0; j < timeShiftContainersUpdated.size(); j++)
				{
					TimeSeriesContainer tsc = (TimeSeriesContainer)timeShiftContainersUpdated.elementAt(j);
					tsc.modified = false;
					_parent.setSelectedIndex(selection[j]);
					_parent.updateSelectedDataSet(tsc);
					// The flag is cleared again after the update, so the shown series ends
					// unflagged even if the update set it.
					tsc.modified = false;
				}
				// After the save the parent is marked unmodified, and the catalog is refreshed to
				// pick up the changed records.
				_parent.setModified(false);
				_parent.setForceCatalogUpdate(true);
			}
			else if (option == JOptionPane.NO_OPTION) //save as
			{
				// Save As passes only the shifted series. The blanked copies are not saved, so the
				// original records are left as they are.
				_parent.save(timeShiftContainersUpdated, true);

				for (int j = 0; j < timeShiftContainersUpdated.size(); j++)
				{
					TimeSeriesContainer tsc = (TimeSeriesContainer)timeShiftContainersUpdated.elementAt(j);
					tsc.modified = false;
					_parent.setSelectedIndex(selection[j]);
					_parent.updateSelectedDataSet(tsc);
					tsc.modified = false;
				}
				_parent.setModified(false);
				_parent.setForceCatalogUpdate(true);
			}
			else
			{
				JOptionPane.showMessageDialog(this, "Operation canceled.");
				// Cancel, or closing the dialog, leaves everything unsaved and returns false.
				return false;
			}

			return true;
		}

		// Reached by the non-shift operations after the loop. outputMath holds only the last
		// iteration's result, so true means the last selected set produced output.
		if(outputMath != null)
		{
			return true;
		}

		return false;
	}

	/**
	 * Forwards to the card of the current operation. Extraction and the pattern transform have no
	 * entry here and use the base class selection.
	 */
	public Vector getSelectedDataSets()
	{
		String op = (String) _opCombo.getSelectedItem();
		if (op.equals(TIME_SHIFT))
		{
			return _timeShiftPanel.getSelectedDataSets();
		}
		else if( op.equals(TIME_COPY))
		{
			return _timeCopyPanel.getSelectedDataSets();
		}
		else if (op.equals(CHANGE_INTERVAL))
		{
			return _interpolateAtRegularPanel.getSelectedDataSets();
		}
		else if (op.equals(VALUE_OVER_PERIOD))
		{
			return _transformTSPanel.getSelectedDataSets();
		}
		else if (op.equals(IRREGULAR_TO_REGULAR))
		{
			return _irregular2RegularPanel.getSelectedDataSets();
		}
		else if (op.equals(REGULAR_TO_IRREGULAR))
		{
			return _regularToIrregularPanel.getSelectedDataSets();
		}		
		else if (IRREGULAR_TO_PSEUDO.equals(op))
		{
			return _irregularToPseudoPanel.getSelectedDataSets();
		}
		else if (PSEUDO_TO_IRREGULAR.equals(op))
		{
			return _pseudoToIrregularPanel.getSelectedDataSets();
		}

		return super.getSelectedDataSets();
	}

	/**
	 * Mirrors getSelectedDataSets operation for operation. compute relies on this to pair the
	 * returned indices with the parent's containers.
	 */
	public int[] getSelectedIndices()
	{
		String op = (String) _opCombo.getSelectedItem();
		if (op.equals(TIME_SHIFT))
		{
			return _timeShiftPanel.getSelectedIndices();
		}
		else if( op.equals(TIME_COPY))
		{
			return _timeCopyPanel.getSelectedIndices();
		}
		else if (op.equals(CHANGE_INTERVAL))
		{
			return _interpolateAtRegularPanel.getSelectedIndices();
		}
		else if (op.equals(VALUE_OVER_PERIOD))
		{
			return _transformTSPanel.getSelectedIndices();
		}
		else if (op.equals(IRREGULAR_TO_REGULAR))
		{
			return _irregular2RegularPanel.getSelectedIndices();
		}
		else if (op.equals(REGULAR_TO_IRREGULAR))
		{
			return _regularToIrregularPanel.getSelectedIndices();
		}		
		else if (IRREGULAR_TO_PSEUDO.equals(op))
		{
			return _irregularToPseudoPanel.getSelectedIndices();
		}
		else if (PSEUDO_TO_IRREGULAR.equals(op))
		{
			return _pseudoToIrregularPanel.getSelectedIndices();
		}

		return super.getSelectedIndices();
	}

  /**
   * Clears the list selection of the current operation's card. For extraction and the pattern
   * transform, nothing is cleared.
   */
  protected void clearSelection()
  {
		String op = (String)_opCombo.getSelectedItem();
		if(op.equals(TIME_SHIFT))
		{
			_timeShiftPanel.getDataSetList().clearSelection();
		}
		else if( op.equals(TIME_COPY))
		{
			_timeCopyPanel.getDataSetList().clearSelection();
		}
		else if (op.equals(CHANGE_INTERVAL))
		{
			_interpolateAtRegularPanel.getDataSetList().clearSelection();
		}
		else if (op.equals(VALUE_OVER_PERIOD))
		{
			_transformTSPanel.getDataSetList().clearSelection();
		}
		else if (op.equals(IRREGULAR_TO_REGULAR))
		{
			_irregular2RegularPanel.getDataSetList().clearSelection();
		}
		else if (op.equals(REGULAR_TO_IRREGULAR))
		{
			_regularToIrregularPanel.getDataSetList().clearSelection();
		}		
		else if (IRREGULAR_TO_PSEUDO.equals(op))
		{
			_irregularToPseudoPanel.getDataSetList().clearSelection();
		}
		else if (PSEUDO_TO_IRREGULAR.equals(op))
		{
			_pseudoToIrregularPanel.getDataSetList().clearSelection();
		}
  }
	
	
	public String getTabName()
	{
		return "Time Functions";
	}

	/**
	 * Only the visible card is asked. CardLayout shows one card at a time, so the first visible
	 * ComputablePanel is the current operation's card. With no visible computable card the answer
	 * is false.
	 */
	public boolean isComputable()
	{
		int cnt = _cardPanel.getComponentCount();
		for(int i = 0; i < cnt; i++)
		{
			Component c = _cardPanel.getComponent(i);
			if(c.isVisible() && c instanceof ComputablePanel)
			{
				return ((ComputablePanel)c).isComputable();
			}
		}

		return false;
	}

	/**
	 * Card with two alternative sets of fields chosen by radio. Interpolate uses an interval and
	 * an offset. Snap uses an interval, an offset, and back and forward tolerances. Only the
	 * chosen mode's fields are enabled, and the getters read from that mode.
	 */
	class IrregularToRegularPanel extends MathCardListPanel
	{
		protected JRadioButton _interpolateRadio;
		protected JRadioButton _snapRadio;

		private TimeIntervalPanel _timeIntervalPanelInterpolate;
		private TimeIntervalPanel _timeIntervalPanelSnap;
		private TimeOffsetPanel _timeOffsetPanelInterpolate;
		private TimeOffsetPanel _timeOffsetPanelSnap;
		private TimeOffsetPanel _timeBackPanel;
		private TimeOffsetPanel _timeForwardPanel;

		private JLabel _timeIntervalLabel;
		private JLabel _timeIntervalLabelSnap;
		private JLabel _timeOffsetLabel;
		private JLabel _timeOffsetLabelSnap;
		private JLabel _timeBackLabel;
		private JLabel _timeForwardLabel;

		IrregularToRegularPanel()
		{
			super();

			buildPanel();
		}

		protected void buildPanel()
		{
			// Rows from top to bottom: the interpolate radio and its two fields, a separator, the
			// snap radio and its four fields, a separator, and the data set list filling the rest.
			_interpolateRadio = new JRadioButton("Interpolate   (fill-in values)");

			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.gridwidth = 3;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = new Insets(5,5,0,5);
			add(_interpolateRadio, gbc);

			_timeIntervalLabel = new JLabel("Time Interval:");
			_timeIntervalLabel.setDisplayedMnemonic('T');

			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 1;
			gbc.gridwidth = 1;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = new Insets(5,5,0,5);
			add(_timeIntervalLabel, gbc);

			_timeIntervalPanelInterpolate = new TimeIntervalPanel();
			_timeIntervalLabel.setLabelFor(_timeIntervalPanelInterpolate);

			gbc = new GridBagConstraints();
			gbc.gridx = 1;
			gbc.gridy = 1;
			gbc.gridwidth = 1;
			gbc.weightx = 1.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets(2,5,0,5);
			add(_timeIntervalPanelInterpolate, gbc);

			_timeOffsetLabel = new JLabel("Set Time Offset:");
			_timeOffsetLabel.setDisplayedMnemonic('O');

			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 2;
			gbc.gridwidth = 1;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = new Insets(12,5,0,5);
			add(_timeOffsetLabel, gbc);

			_timeOffsetPanelInterpolate = new TimeOffsetPanel();
			_timeOffsetLabel.setLabelFor(_timeOffsetPanelInterpolate);

			gbc = new GridBagConstraints();
			gbc.gridx = 1;
			gbc.gridy = 2;
			gbc.gridwidth = 1;
			gbc.weightx = 1.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets(8,5,0,5);
			add(_timeOffsetPanelInterpolate, gbc);

			JSeparator sep = new JSeparator();
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 3;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.weighty = 0.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets(5,0,0,0);
			add(sep, gbc);

			_snapRadio = new JRadioButton("Snap   (do not fill-in missing values)");
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 4;
			gbc.gridwidth = 3;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = new Insets(15,5,0,5);
			add(_snapRadio, gbc);

			_timeIntervalLabelSnap = new JLabel("Time Interval:");
			_timeIntervalLabelSnap.setDisplayedMnemonic('T');

			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 5;
			gbc.gridwidth = 1;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = new Insets(5,5,0,5);
			add(_timeIntervalLabelSnap, gbc);

			_timeIntervalPanelSnap = new TimeIntervalPanel();
			_timeIntervalLabelSnap.setLabelFor(_timeIntervalPanelSnap);

			gbc = new GridBagConstraints();
			gbc.gridx = 1;
			gbc.gridy = 5;
			gbc.gridwidth = 1;
			gbc.weightx = 1.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets(2,5,0,5);
			add(_timeIntervalPanelSnap, gbc);

			_timeOffsetLabelSnap = new JLabel("Set Time Offset:");
			_timeOffsetLabelSnap.setDisplayedMnemonic('O');

			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 6;
			gbc.gridwidth = 1;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = new Insets(12,5,0,5);
			add(_timeOffsetLabelSnap, gbc);

			_timeOffsetPanelSnap = new TimeOffsetPanel();
			_timeOffsetLabelSnap.setLabelFor(_timeOffsetPanelSnap);

			gbc = new GridBagConstraints();
			gbc.gridx = 1;
			gbc.gridy = 6;
			gbc.gridwidth = 1;
			gbc.weightx = 1.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets(8,5,0,5);
			add(_timeOffsetPanelSnap, gbc);

			_timeBackLabel = new JLabel("Time Back:");
			_timeBackLabel.setDisplayedMnemonic('B');

			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 7;
			gbc.gridwidth = 1;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = new Insets(5,5,0,5);
			add(_timeBackLabel, gbc);

			_timeBackPanel = new TimeOffsetPanel();
			_timeBackLabel.setLabelFor(_timeBackPanel);

			gbc = new GridBagConstraints();
			gbc.gridx = 1;
			gbc.gridy = 7;
			gbc.gridwidth = 1;
			gbc.weightx = 1.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets(2,5,0,5);
			add(_timeBackPanel, gbc);

			_timeForwardLabel = new JLabel("Time Forward:");
			_timeForwardLabel.setDisplayedMnemonic('F');

			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 8;
			gbc.gridwidth = 1;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = new Insets(5,5,0,5);
			add(_timeForwardLabel, gbc);

			_timeForwardPanel = new TimeOffsetPanel();
			_timeForwardLabel.setLabelFor(_timeForwardPanel);

			gbc = new GridBagConstraints();
			gbc.gridx = 1;
			gbc.gridy = 8;
			gbc.gridwidth = 1;
			gbc.weightx = 1.0;
			gbc.weighty = 0.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets(2,5,0,5);
			add(_timeForwardPanel, gbc);

			sep = new JSeparator();
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 9;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.weighty = 0.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets(5,0,0,0);
			add(sep, gbc);

			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 9;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.weightx = 1.0;
			gbc.weighty = 1.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.gridheight = GridBagConstraints.REMAINDER;
			gbc.insets = new Insets(2,5,0,5);
			// The list sits on the same row as the separator above it. With weighty 1 and
			// gridheight REMAINDER, it takes all spare height.
			add(_dataSetListPanel, gbc);

			// Grouping makes the two modes exclusive. Interpolate starts selected, and setEnables
			// then disables the snap fields to match.
			ButtonGroup bg = new ButtonGroup();
			bg.add(_interpolateRadio);
			bg.add(_snapRadio);
			_interpolateRadio.setSelected(true);
			setEnables();

			// Editing a field or switching the radio re-runs the compute check through these
			// shared listeners.
			ComputeKeyListener kl = new ComputeKeyListener();
			ComputeActionListener al = new ComputeActionListener();
			_timeIntervalPanelInterpolate.addActionListener(al);
			_timeOffsetPanelInterpolate.addKeyListener(kl);
			_timeBackPanel.addKeyListener(kl);
			_timeForwardPanel.addKeyListener(kl);
			_timeOffsetPanelInterpolate.addActionListener(al);
			_timeBackPanel.addActionListener(al);
			_timeForwardPanel.addActionListener(al);
			_interpolateRadio.addActionListener(al);
			_snapRadio.addActionListener(al);
		}

		 /**
		  * Enables only the fields of the mode picked by the radios, and disables the other mode's
		  * fields.
		  */
		 protected void setEnables()
		{
			boolean snap = isSnapSelected();
			boolean interpolate = !snap;
			_timeIntervalPanelInterpolate.setEnabled(interpolate);
			_timeOffsetPanelInterpolate.setEnabled(interpolate);
			_timeIntervalPanelSnap.setEnabled(snap);
			_timeOffsetPanelSnap.setEnabled(snap);
			_timeBackPanel.setEnabled(snap);
			_timeForwardPanel.setEnabled(snap);
		}

		/**
		 * Calls setEnables first so the enabled fields match the radio before validation. Then it
		 * checks only the chosen mode's fields, in order, and reports the first incomplete one on
		 * the status line.
		 */
		public boolean isComputable()
		{
			setEnables();

			if(isSnapSelected())
			{
				if (!_timeIntervalPanelSnap.hasValidData())
            {
					setStatusLineText(null, _timeIntervalLabel, " is incomplete.");
					return false;
            }
            else if (!_timeOffsetPanelSnap.hasValidData())
            {
   				setStatusLineText(null, _timeOffsetLabel, " is incomplete.");
					return false;
            }
            else if (!_timeBackPanel.hasValidData())
            {
   				setStatusLineText(null, _timeBackLabel, " is incomplete");
					return false;
            }
            else if (!_timeForwardPanel.hasValidData())
            {
   				setStatusLineText(null, _timeForwardLabel, " is incomplete");
					return false;
            }
			}
			else
			{
				if (!_timeIntervalPanelInterpolate.hasValidData())
            {
					setStatusLineText(null, _timeIntervalLabel, " is incomplete.");
					return false;
            }
            else if (!_timeOffsetPanelInterpolate.hasValidData())
            {
   				setStatusLineText(null, _timeOffsetLabel, " is incomplete.");
					return false;
            }
         }

			clearStatusLineText();

			return true;
		}

		/**
		 * Presets both interval combos from the data, but only when the interpolate combo has
		 * nothing or index 0 selected, so another user choice is kept. For a regular series the
		 * interval comes from Heclib's E part, falling back to "1HOUR" when the lookup status is
		 * nonzero. Irregular data, with interval 0 or less, is estimated from its spacing below.
		 */
		public void setSelectedDataContainer(DataContainer dc)
		{
			if (dc instanceof TimeSeriesContainer)
			{
				TimeSeriesContainer tsc = (TimeSeriesContainer) dc;
				int sel = _timeIntervalPanelInterpolate._intervalCombo.getSelectedIndex();
				int interval = tsc.interval;
				if (sel <= 0) // nothing is selected.
				{
					String intl;
					if(interval <= 0)
					{
						if(tsc.numberValues > 1)
						{
							// The span is divided by numberValues, not by the number of gaps. For
							// example, 5 values at 0, 60, 120, 180 and 240 give 240 / 5 = 48,
							// which is under 61 and picks "1HOUR". With fewer than two values the
							// interval keeps its value of 0 or less, and "15MIN" is chosen.
							interval = (tsc.times[tsc.numberValues-1] - tsc.times[0]) / tsc.numberValues;
						}
						// Thresholds in the units of times: below 16 gives 15MIN, below 31 gives
						// 30MIN, below 61 gives 1HOUR, below 1441 gives 1DAY, and anything else
						// gives 1MON.
						if(interval < 16)
						{
							intl = "15MIN";
						}
						else if(interval < 31)
						{
							intl = "30MIN";
						}
						else if(interval < 61)
						{
							intl = "1HOUR";
						}
						else if(interval < 1441)
						{
							intl = "1DAY";
						}
						else
						{
							intl = "1MON";
						}
					}
					else
					{
						int[] stat = new int[1];
						String ePart = Heclib.getEPartFromInterval(tsc.interval, stat);
						if(stat[0] == 0)
						{
							intl = ePart;
						}
						else
						{
							intl = "1HOUR";
						}
					}
					// Both modes get the same default, so switching radios keeps a matching
					// interval.
					_timeIntervalPanelInterpolate._intervalCombo.setSelectedItem(intl);
					_timeIntervalPanelSnap._intervalCombo.setSelectedItem(intl);
				}
			}
		}

		public boolean isSnapSelected()
		{
			return _snapRadio.isSelected();
		}

		/**
		 * Returns the interval of whichever mode is selected. The offset getter below works the
		 * same way, while back and forward belong only to snap.
		 */
		public String getTimeIntervalString()
		{
			if(isSnapSelected())
			{
				return _timeIntervalPanelSnap.getIntervalString();
			}

			return _timeIntervalPanelInterpolate.getIntervalString();
		}


		public String getTimeOffsetString()
		{
			if(isSnapSelected())
			{
				return _timeOffsetPanelSnap.getIntervalString();
			}

			return _timeOffsetPanelInterpolate.getIntervalString();
		}

		public String getTimeBackString()
		{
			return _timeBackPanel.getIntervalString();
		}

		public String getTimeForwardString()
		{
			return _timeForwardPanel.getIntervalString();
		}



	}

	/**
	 * Card that relabels an irregular record's pathname as pseudo-regular for a chosen interval.
	 * setSelectedDataContainer decides from the path whether the record qualifies and stores the
	 * answer in _computable, which isComputable reports.
	 */
	class IrregularToPseudoPanel extends MathCardListPanel
	{
		private TimeIntervalPanel _timeIntervalPanelInterpolate;
		private JLabel _timeIntervalLabel;

		/**
		 * Stays false until setSelectedDataContainer sees an irregular time series. It is reset on
		 * every call.
		 */
		protected boolean _computable = false;

		IrregularToPseudoPanel()
		{
			super();

			buildPanel();
		}

		/**
		 * Converts the interval text to a number with zgintl, asks zpseudorts in mode 2 for the
		 * converted pathname, and loads the data back into tsmath under that name. The values are
		 * unchanged, and the same tsmath instance is returned. Any failure goes to the status line
		 * and yields null.
		 */
		public TimeSeriesMath compute(TimeSeriesMath tsmath)
		{
			try
			{
				DataContainer dc = tsmath.getData();
				if (!(dc instanceof TimeSeriesContainer))
				{
					throw new Exception("Recrod is not irregular-interval time series");
				}
				String path = dc.fullName;
				String sinterval = _timeIntervalPanelInterpolate.getIntervalString();
				int[] interval = new int[1];
				int[] nvals = new int[1];
				int[] status = new int[1];
				status[0] = 1;
				Heclib.zgintl(interval, sinterval, nvals, status);
				String pathConverted = Heclib.zpseudorts(path, interval, 2);
				System.out.println("Converted path is " + pathConverted);
				// A returned path of two characters or fewer is taken as a failed conversion.
				if (pathConverted.length() <= 2)
				{
					throw new Exception("Unable to modify record to pseudo-regular interval");
				}

				// fullName is changed on the container itself, and setData reloads it so the math
				// object carries the new path.
				dc.fullName = pathConverted;
				tsmath.setData(dc);

				return tsmath;
			}
			catch (Exception e)
			{
				System.out.println(e.toString());
				setStatusLineText(e.toString());
				return null;
			}
		}

		protected void buildPanel()
		{
			GridBagConstraints gbc = new GridBagConstraints();

			_timeIntervalLabel = new JLabel("Time Interval:");
			_timeIntervalLabel.setDisplayedMnemonic('T');

			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.gridwidth = 1;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = new Insets(10,5,0,5);
			add(_timeIntervalLabel, gbc);

			_timeIntervalPanelInterpolate = new TimeIntervalPanel();
			_timeIntervalLabel.setLabelFor(_timeIntervalPanelInterpolate);

			gbc = new GridBagConstraints();
			gbc.gridx = 1;
			gbc.gridy = 0;
			gbc.gridwidth = 1;
			gbc.weightx = 1.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets(8,5,0,5);
			add(_timeIntervalPanelInterpolate, gbc);


			JSeparator sep = new JSeparator();
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 1;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.weighty = 0.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets(10,0,0,0);
			add(sep, gbc);

			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 2;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.weightx = 1.0;
			gbc.weighty = 1.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.gridheight = GridBagConstraints.REMAINDER;
			gbc.insets = new Insets(2,5,0,5);
			add(_dataSetListPanel, gbc);

			ComputeKeyListener kl = new ComputeKeyListener();
			ComputeActionListener al = new ComputeActionListener();
			_timeIntervalPanelInterpolate.addActionListener(al);
		}

		/**
		 * The interval must be valid first. After that, the answer is _computable as set by the
		 * last setSelectedDataContainer call.
		 */
		public boolean isComputable()
		{
 			if (!_timeIntervalPanelInterpolate.hasValidData())
            {
					setStatusLineText(null, _timeIntervalLabel, " is incomplete.");
					return false;
            }

			 if (_computable)
			 {
				 clearStatusLineText();
			 }
			 else
			 {
				 setStatusLineText("Record is not an irregular interval time series data set");
			 }
			 return _computable;

		}

		/**
		 * Presets the interval combo the same way as the Irregular to Regular card. The record
		 * qualifies when its upper-cased path contains "/IR-" at index 2 or later. A
		 * non-time-series container never qualifies.
		 */
		public void setSelectedDataContainer(DataContainer dc)
		{

			if (dc instanceof TimeSeriesContainer)
			{
				TimeSeriesContainer tsc = (TimeSeriesContainer) dc;
				int sel = _timeIntervalPanelInterpolate._intervalCombo.getSelectedIndex();
				if (sel <= 0) // nothing is selected.
				{
					String intl;
					int interval = tsc.interval;
					if(interval <= 0)
					{
						if(tsc.numberValues > 1)
						{
							interval = (tsc.times[tsc.numberValues-1] - tsc.times[0]) / tsc.numberValues;
						}
						if(interval < 16)
						{
							intl = "15MIN";
						}
						else if(interval < 31)
						{
							intl = "30MIN";
						}
						else if(interval < 61)
						{
							intl = "1HOUR";
						}
						else if(interval < 1441)
						{
							intl = "1DAY";
						}
						else
						{
							intl = "1MON";
						}
					}
					else
					{
						int[] stat = new int[1];
						String ePart = Heclib.getEPartFromInterval(tsc.interval, stat);
						if(stat[0] == 0)
						{
							intl = ePart;
						}
						else
						{
							intl = "1HOUR";
						}
					}
					_timeIntervalPanelInterpolate._intervalCombo.setSelectedItem(intl);
				}
				// indexOf returns -1 when the text is absent. The > 1 test also rejects a match at
				// index 0 or 1.
				if(dc.fullName.toUpperCase().indexOf("/IR-") > 1)
				{
						clearStatusLineText();
						_computable = true;
				}
				else
				{
					_computable = false;
				}
			}
			else
			{
				_computable = false;
			}

 	   }

    	public String getTimeIntervalString()
		{
			return _timeIntervalPanelInterpolate.getIntervalString();
		}
	}
	
	/**
	 * Card with only the data set list. It turns a pseudo-regular pathname back into an irregular
	 * one through zpseudorts in mode 1. Whether a record qualifies is decided in
	 * setSelectedDataContainer from its path.
	 */
	class PseudoToIrregularPanel extends MathCardListPanel
	{
		protected boolean _computable = false;

		PseudoToIrregularPanel()
		{
			super();
			buildPanel();
		}

		/**
		 * The same steps as the pseudo-regular conversion, but no interval is read. The interval
		 * array is passed with its element at zero, and mode 1 asks for the irregular pathname.
		 */
		public TimeSeriesMath compute(TimeSeriesMath tsmath)
		{
			try
			{
				DataContainer dc = tsmath.getData();
				if (!(dc instanceof TimeSeriesContainer))
				{
					throw new Exception("Recrod is not irregular-interval time series");
				}
				String path = dc.fullName;
				int[] interval = new int[1];
				String pathConverted = Heclib.zpseudorts(path, interval, 1);
				System.out.println("Converted path is " + pathConverted);
				// As in the other conversion, a returned path of two characters or fewer counts as
				// a failure.
				if (pathConverted.length() <= 2)
				{
					throw new Exception("Unable to modify record to irregular interval");
				}

				dc.fullName = pathConverted;
				tsmath.setData(dc);

				return tsmath;
			}
			catch (Exception e)
			{
				System.out.println(e.toString());
				setStatusLineText(e.toString());
				return null;
			}
		}

		/**
		 * Only the data set list is added, at row 2, filling the card.
		 */
		protected void buildPanel()
		{
			GridBagConstraints gbc = new GridBagConstraints();
			

			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 2;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.weightx = 1.0;
			gbc.weighty = 1.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.gridheight = GridBagConstraints.REMAINDER;
			gbc.insets = new Insets(2,5,0,5);
			add(_dataSetListPanel, gbc);
		}

		/**
		 * The answer depends only on the path check from the last setSelectedDataContainer call.
		 * This card has no fields to validate.
		 */
		public boolean isComputable()
		{
			 if (_computable)
			 {
				 clearStatusLineText();
			 }
			 else
			 {
				 setStatusLineText("Record is not an pseduo-regular interval time series data set");
			 }
			 return _computable;

		}

		/**
		 * A record qualifies when its upper-cased path contains "/~" at index 2 or later. Any
		 * other container is not computable.
		 */
		public void setSelectedDataContainer(DataContainer dc)
		{

			if (dc instanceof TimeSeriesContainer)
			{
				if(dc.fullName.toUpperCase().indexOf("/~") > 1)
				{
						clearStatusLineText();
						_computable = true;
				}
				else
				{
					_computable = false;
				}
			}
			else
			{
				_computable = false;
			}

 	   }
		
	}


	/**
	 * Card for period functions such as maximum, average or accumulation. The new period comes
	 * either from a standard interval combo or from a custom interval. A custom interval forces
	 * the save-as-irregular option, which in turn enables the block size. Defaults come from the
	 * selected data when nothing has been picked yet.
	 */
	class TransformTSPanel extends MathCardListPanel implements ActionListener
	{
		private TimeIntervalPanel _timeIntervalPanel;
		private TimeOffsetPanel _timeOffsetPanel;
		private RmaJComboBox _functionCombo;

		private RmaJRadioButton _timeIntervalRadio;
		private JLabel _timeOffsetLabel;
		private RmaJRadioButton _customIntervalRadio;
		private TimeOffsetPanel _customIntervalPanel;
		private JLabel _functionLabel;
		private RmaJCheckBox _setAsIrregularCB;
		private TimeIntervalPanel _blockSizePanel;
		private JLabel _blockSizeLabel;

		/**
		 * The last time series passed to setSelectedDataContainer. It drives the minimum interval
		 * and the defaults.
		 */
		private TimeSeriesContainer _tsc = null;
		protected JLabel _typeLabel = null;


		TransformTSPanel()
		{
			super();
			buildPanel();
		}

		protected void buildPanel()
		{
			// gridy is advanced before each new row, so a row can be inserted without renumbering
			// the rest.
			int gridy = 0;

			// function stuff.
			_functionLabel = new JLabel("Function Type:");
			_functionLabel.setDisplayedMnemonic('u');

			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = gridy;
			gbc.gridwidth = 1;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = new Insets(5,5,0,5);
			add(_functionLabel, gbc);

			_functionCombo = new RmaJComboBox(_functionStrings);
			_functionLabel.setLabelFor(_functionCombo);

			gbc = new GridBagConstraints();
			gbc.gridx = 1;
			gbc.gridy = gridy;
			gbc.gridwidth = 1;
			gbc.weighty = 0.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = new Insets(5,15,0,5);
			add(_functionCombo, gbc);


			// Interval
			_timeIntervalRadio = new RmaJRadioButton("New Period Interval:  ");
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gridy++;
			gbc.gridy = gridy;
			gbc.gridwidth = 1;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = new Insets(8,5,0,5);
			add(_timeIntervalRadio, gbc);

			_timeIntervalPanel = new TimeIntervalPanel(1,true);

			gbc = new GridBagConstraints();
			gbc.gridx = 1;
			gbc.gridy = gridy;
			gbc.gridwidth = 1;
			gbc.weightx = 1.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets(8,10,0,5);
			add(_timeIntervalPanel, gbc);

			_customIntervalRadio = new RmaJRadioButton("Custom Period Interval:");
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gridy++;
			gbc.gridy = gridy;
			gbc.gridwidth = 1;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = new Insets(7,5,0,5);
			add(_customIntervalRadio, gbc);

		   _customIntervalPanel = new TimeOffsetPanel(false);
			gbc = new GridBagConstraints();
			gbc.gridx = 1;
			gbc.gridy = gridy;
			gbc.gridwidth = 2;
			gbc.weightx = 1.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets(5,10,0,5);
			add(_customIntervalPanel, gbc);

			_setAsIrregularCB = new RmaJCheckBox("Save as Irregular Interval (get time of occurrence).", false);
			_setAsIrregularCB.setMnemonic('I');
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gridy++;
			gbc.gridy = gridy;
			gbc.gridwidth = 2;
			gbc.weightx = 1.0;
			gbc.weighty = 0.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = RmaInsets.insets(10,5,0,5);
			add(_setAsIrregularCB, gbc);
			
			_blockSizeLabel = new JLabel("Block Size:");
			_blockSizeLabel.setDisplayedMnemonic('B');

			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gridy++;
			gbc.gridy = gridy;
			gbc.gridwidth = 1;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = new Insets(5,40,0,5);
			add(_blockSizeLabel, gbc);

			_blockSizePanel = new TimeIntervalPanel(2);
			_blockSizeLabel.setLabelFor(_blockSizePanel);

			gbc = new GridBagConstraints();
			gbc.gridx = 1;
			gbc.gridy = gridy;
			gbc.gridwidth = 1;
			gbc.weightx = 1.0;
			gbc.weighty = 0.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets(2,10,0,5);
			add(_blockSizePanel, gbc);

			_timeOffsetLabel = new JLabel("Set Time Offset:");
			_timeOffsetLabel.setDisplayedMnemonic('O');

			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gridy++;
			gbc.gridy = gridy;
			gbc.gridwidth = 1;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = new Insets(13,5,0,0);
			add(_timeOffsetLabel, gbc);

			_timeOffsetPanel = new TimeOffsetPanel();
			_timeOffsetLabel.setLabelFor(_timeOffsetPanel);

			gbc = new GridBagConstraints();
			gbc.gridx = 1;
			gbc.gridy = gridy;
			gbc.gridwidth = 2;
			gbc.weightx = 1.0;
			gbc.weighty = 0.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets(10,0,0,5);
			add(_timeOffsetPanel, gbc);

			// Data type
			_typeLabel = new JLabel("Data Type: ");
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gridy++;
			gbc.gridy = gridy;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = new Insets(10,5,0,0);
			add(_typeLabel, gbc);

			//List of Data sets...
			JSeparator sep = new JSeparator();
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gridy++;
			gbc.gridy = gridy;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.weighty = 0.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets(8,0,0,0);
			add(sep, gbc);

			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gridy++;
			gbc.gridy = gridy;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.weightx = 1.0;
			gbc.weighty = 1.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.gridheight = GridBagConstraints.REMAINDER;
			gbc.insets = new Insets(2,5,0,5);
			add(_dataSetListPanel, gbc);

			// The card listens to the interval combo, both radios and the irregular box so it can
			// re-sync the enables. The other fields only re-run the compute check.
			ComputeKeyListener kl = new ComputeKeyListener();
			ComputeActionListener al = new ComputeActionListener();
			_timeIntervalPanel.addActionListener(al);
			_timeIntervalPanel.addActionListener(this);
			_timeIntervalRadio.addActionListener(this);
			_customIntervalRadio.addActionListener(this);
			_timeOffsetPanel.addKeyListener(kl);
			_timeOffsetPanel.addActionListener(al);
			_customIntervalPanel.addKeyListener(kl);
			_customIntervalPanel.addActionListener(al);
			_blockSizePanel.addActionListener(al);			
			_setAsIrregularCB.addActionListener(this);

			// Defaults: "Maximum for Period" at index 1 and the standard interval mode. The custom
			// interval starts disabled, and the block size starts disabled because the irregular
			// box is unchecked.
			_functionCombo.setSelectedIndex(1);
			_blockSizePanel._intervalCombo.setEnabled(false);
			_timeIntervalRadio.setSelected(true);
			_customIntervalRadio.setSelected(false);
			_customIntervalPanel.setEnabled(false);

			// The group is formed after _timeIntervalRadio is selected, so that radio starts as
			// the group's selection.
			ButtonGroup radioGroup = new ButtonGroup();
			radioGroup.add(_timeIntervalRadio);
			radioGroup.add(_customIntervalRadio);
		}

		/**
		 * Called with null from setVisible to re-sync without a source. The standard radio frees
		 * the irregular box. The custom radio checks the box and locks it, because custom periods
		 * always give irregular output. The block size combo follows the box, and the offset combo
		 * is disabled unless its panel reports an offset selected.
		 */
		public void actionPerformed(ActionEvent e)
		{
			if( e != null)
			{
				Object obj = e.getSource();
				if(obj == _timeIntervalRadio)
				{
					_timeIntervalPanel.setEnabled(true);
					_customIntervalPanel.setEnabled(false);
					_setAsIrregularCB.setEnabled(true);
					setComputeButtonEnabled(isComputable());
				}
				else if(obj == _customIntervalRadio)
				{
					_timeIntervalPanel.setEnabled(false);
					_customIntervalPanel.setEnabled(true);
					_setAsIrregularCB.setSelected(true);
					_setAsIrregularCB.setEnabled(false);
					setComputeButtonEnabled(isComputable());
				}
			}
			if(_setAsIrregularCB.isSelected())
			{
				_blockSizePanel._intervalCombo.setEnabled(true);
			}
			else
			{
				_blockSizePanel._intervalCombo.setEnabled(false);
			}
			if(!_timeOffsetPanel.isOffsetSelected())
			{
				_timeOffsetPanel._offsetCombo.setEnabled(false);
			}
		}

		/**
		 * Re-syncs the enables each time the card is shown or hidden.
		 */
		public void setVisible(boolean b)
		{
			super.setVisible(b);
			actionPerformed(null);
		}

		/**
		 * Checks the fields in order and reports the first problem. The standard interval panel is
		 * validated even when the custom radio is on. It also shows the data type of the first
		 * selected set, so it needs at least one selected data set, because Vector.firstElement
		 * throws on an empty vector.
		 */
		public boolean isComputable()
		{
			if (!_timeIntervalPanel.hasValidData())
			{
				setStatusLineText(null, _timeIntervalRadio, " is incomplete");
				return false;
			}
			else if (!_timeOffsetPanel.hasValidData())
			{
				setStatusLineText(null, _timeOffsetLabel, " is incomplete");
				return false;
			}
			else if (_functionCombo.getSelectedIndex() == -1)
			{
				setStatusLineText("No ", _functionLabel, " selected");
				return false;
			}
			else if (_customIntervalRadio.isSelected()
						&& !_customIntervalPanel.hasValidData())
			{
				setStatusLineText("No ", _customIntervalRadio, " given");
				return false;
			}
			Vector ds = getSelectedDataSets();
			DataContainer dc = (DataContainer) ds.firstElement();
			String type = null;
			if( dc instanceof TimeSeriesContainer)
			{
				type = ((TimeSeriesContainer)dc).type;
			}
			if(type != null)
			{
				_typeLabel.setText("Data Type:  " + type);
			}

			clearStatusLineText();
			return true;
		}

		/**
		 * Sets the smallest allowed standard interval to the data's interval. With no interval
		 * chosen, data with an interval below 121 gets a daily period, custom unit "Day" and block
		 * IR-YEAR, and other data gets yearly ones. If the combo still has no selection, for
		 * example because the item is not in its list, the block size is chosen from the spacing
		 * below.
		 */
		public void setSelectedDataContainer(DataContainer dc)
		{
			if( dc instanceof TimeSeriesContainer)
			{
				_tsc = (TimeSeriesContainer)dc;

				if(_tsc != null)
				{
					_timeIntervalPanel.setMinimumInterval(_tsc.interval);

					int sel = _timeIntervalPanel._intervalCombo.getSelectedIndex();
					if(sel < 0)
					{
						if(_tsc.interval < 121)
						{
							_timeIntervalPanel._intervalCombo.setSelectedItem("1DAY");
							_customIntervalPanel._offsetCombo.setSelectedItem("Day");
							_blockSizePanel._intervalCombo.setSelectedItem("IR-YEAR");
						}
						else
						{
							_timeIntervalPanel._intervalCombo.setSelectedItem("1YEAR");
							_customIntervalPanel._offsetCombo.setSelectedItem("Year");
							_blockSizePanel._intervalCombo.setSelectedItem("IR-CENTURY");
						}
					}
					sel = _timeIntervalPanel._intervalCombo.getSelectedIndex();
	
					if(sel < 0)
					{
						int interval = _tsc.interval;
						if(interval <= 0 && _tsc.numberValues > 1)
						{
							// Example: 10 irregular values from 0 to 10000 give 10000 / 10 = 1000.
							// That is under 1441, so the block is IR-YEAR. Below 21 gives
							// IR-MONTH, below 44641 gives IR-DECADE, and anything else gives
							// IR-CENTURY.
							interval = (_tsc.times[_tsc.numberValues - 1] - _tsc.times[0]) / _tsc.numberValues;
						}
						if(interval < 21)
						{
							_blockSizePanel._intervalCombo.setSelectedItem("IR-MONTH");
						}
						else if(interval < 1441)
						{
							_blockSizePanel._intervalCombo.setSelectedItem("IR-YEAR");
						}
						else if(interval < 44641)
						{
							_blockSizePanel._intervalCombo.setSelectedItem("IR-DECADE");
						}
						else
						{
							_blockSizePanel._intervalCombo.setSelectedItem("IR-CENTURY");
						}
					}
				}
			}
		}

		/**
		 * Returns the standard interval, for example "1DAY" or "Water Year", or the custom one,
		 * depending on the radio. compute treats "Water Year" as a shifted "1YEAR".
		 */
		public String getTimeIntervalString()
		{
			if (_timeIntervalRadio.isSelected())
			{
				return _timeIntervalPanel.getIntervalString();
			}
			return _customIntervalPanel.getIntervalString();
		}

		public String getTimeOffsetString()
		{
			return _timeOffsetPanel.getIntervalString();
		}

		/**
		 * Maps the combo index to its code in _functions and returns null when nothing is
		 * selected.
		 */
		public String getFunction()
		{
			int idx = _functionCombo.getSelectedIndex();
			if (idx < 0)
			{
				return null;
			}
			return _functions[idx];
		}
		
		public boolean isSetAsIrregular()
		{
			return(_setAsIrregularCB.isSelected());
		}
		
		/**
		 * Read by compute only when the irregular box is checked, to size the blocks of the
		 * converted result.
		 */
		public String getBlockSize()
		{
			return(_blockSizePanel.getIntervalString());
		}
	}

	/**
	 * Card shared by shift and copy. The word passed in labels the radios and the amount label.
	 * The shift is either a typed amount or a target date and time, which is turned into a minute
	 * offset from the first value of the selected series.
	 */
	class TimeShiftPanel extends MathCardListPanel implements ActionListener
	{
		private TimeOffsetPanel _timeShiftPanel;
		private JLabel _timeShiftLabel;

		private JLabel _dateLabel;
		private RmaJCalendarField _dateField;
		private JLabel _timeLabel;
		private JTextField _timeField;
		private RmaJRadioButton _shiftByAmount;
		private RmaJRadioButton _shiftToDate;
		private ButtonGroup _radioGroup;
		private String _operation;
		/**
		 * Holds times[0] of the last selected series, or 0 when it has no values or is not a time
		 * series. Date mode measures the shift from it.
		 */
		private int _startTime = 0;

		TimeShiftPanel(String operation)
		{
			super();
			_operation = operation;
			buildPanel();
		}

		protected void buildPanel()
		{
			_shiftByAmount = new RmaJRadioButton(_operation + " by Amount");
			_shiftByAmount.setMnemonic('A');
			_shiftByAmount.setFont(new Font("Dialog", Font.PLAIN, 12));
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.gridwidth = 1;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = RmaInsets.insets(5,5,0,5);
			add(_shiftByAmount, gbc);

			_timeShiftLabel = new JLabel("Amount of time to " + _operation.toLowerCase() + " by:");
			_timeShiftLabel.setDisplayedMnemonic('T');
			_timeShiftLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
			gbc = new GridBagConstraints();
			gbc.gridx = 1;
			gbc.gridy = 0;
			gbc.gridwidth = 1;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = new Insets(8,5,0,5);
			add(_timeShiftLabel, gbc);

			_timeShiftPanel = new TimeOffsetPanel(false);
			// Lowering the minimum lets the amount be negative, so data can be moved earlier.
			_timeShiftPanel.setMinimumValue(Integer.MIN_VALUE);
			_timeShiftLabel.setLabelFor(_timeShiftPanel);
			_timeShiftPanel.setFont(new Font("Dialog", Font.PLAIN, 12));
			gbc = new GridBagConstraints();
			gbc.gridx = 2;
			gbc.gridy = 0;
			gbc.gridwidth = 1;
			gbc.weightx = 1.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets(8,5,0,5);
			add(_timeShiftPanel, gbc);

			_shiftToDate = new RmaJRadioButton(_operation + " to Date/Time");
			_shiftToDate.setMnemonic('D');
			_shiftToDate.setFont(new Font("Dialog", Font.PLAIN, 12));
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 1;
			gbc.gridwidth = 1;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = RmaInsets.insets(8,5,0,5);
			add(_shiftToDate, gbc);

			JPanel datePanel = new JPanel();
			_dateLabel = new JLabel("Date:");
			_dateLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
			_dateLabel.setDisplayedMnemonic('D');
			datePanel.add(_dateLabel);

			gbc = new GridBagConstraints();
			gbc.gridx = 1;
			gbc.gridy = 1;
			gbc.gridwidth = 2;
			gbc.weightx = 1.0;
			gbc.weighty = 0.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = new Insets(5,5,0,0);
			add(datePanel, gbc);

			_dateField = new RmaJCalendarField();
			_dateField.setMargin(new Insets(0,4,0,0));
			_dateField.setFont(new Font("Dialog", Font.PLAIN, 12));
			_dateLabel.setLabelFor(_dateField);
			datePanel.add(_dateField);

			_timeLabel = new JLabel("   Time:");
			_timeLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
			_timeLabel.setDisplayedMnemonic('D');
			datePanel.add(_timeLabel);

			_timeField = new JTextField();
			_timeField.setMargin(new Insets(0,5,0,0));
			_timeField.setFont(new Font("Dialog", Font.PLAIN, 12));
			_timeField.setColumns(5);
			datePanel.add(_timeField);

			_radioGroup = new ButtonGroup();
			_radioGroup.add(_shiftByAmount);
			_radioGroup.add(_shiftToDate);

			JSeparator sep = new JSeparator();
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 2;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.weighty = 0.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets(5,0,0,0);
			add(sep, gbc);

			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 3;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.weightx = 1.0;
			gbc.weighty = 1.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.gridheight = GridBagConstraints.REMAINDER;
			gbc.insets = new Insets(2,5,0,5);
			add(_dataSetListPanel, gbc);

			_shiftByAmount.addActionListener(this);
			_shiftToDate.addActionListener(this);

			ComputeKeyListener kl = new ComputeKeyListener();
			_timeShiftPanel.addKeyListener(kl);
			_dateField.addKeyListener(kl);
			_timeField.addKeyListener(kl);
			_shiftByAmount.addKeyListener(kl);
			_shiftToDate.addKeyListener(kl);

			// Amount mode is preselected, with a default unit of "Year".
			_radioGroup.setSelected(_shiftByAmount.getModel(), true);
			_timeShiftPanel._offsetCombo.setSelectedItem("Year");
		}

		/**
		 * Disables every input, then returns early if the card itself is disabled, so a card
		 * disabled for non-time-series data keeps all fields off. Otherwise it enables the chosen
		 * mode's inputs and re-runs the compute check.
		 */
		public void actionPerformed(ActionEvent e)
		{
			_timeShiftPanel.setEnabled(false);
			_dateField.setEnabled(false);
			_timeField.setEnabled(false);
			if (!isEnabled()) return;
			if (_shiftByAmount.isSelected())
			{
				_timeShiftPanel.setEnabled(true);
			}
			else if (_shiftToDate.isSelected())
			{
				_dateField.setEnabled(true);
				_timeField.setEnabled(true);
			}
			setComputeButtonEnabled(isComputable());
		}

		/**
		 * Re-syncs the inputs each time the card is shown or hidden.
		 */
		public void setVisible(boolean b)
		{
			super.setVisible(b);
			actionPerformed(null);
		}

		/**
		 * Fills the date and time fields from the first value's time, but only while both fields
		 * are empty, so a date the user typed survives later selections. A non-time-series
		 * container disables the card.
		 */
		public void setSelectedDataContainer(DataContainer dc)
		{
			_startTime = 0;
			if (dc instanceof TimeSeriesContainer)
			{
				TimeSeriesContainer tsc = (TimeSeriesContainer) dc;
				if (tsc.numberValues > 0)
				{
					_startTime = tsc.times[0];
				}
				if( _dateField.getText().length() == 0
					&& _timeField.getText().length() == 0)
				{				
					HecTime time = new HecTime();
					time.set(_startTime);
					_dateField.setText(time.date(104));
					_timeField.setText(time.time());
				}
			}
			else
			{
				setEnabled(false);
			}
			actionPerformed(null);
		}

		/**
		 * Date mode checks only the date field. A blank time is allowed and is later read as
		 * "2400".
		 */
		public boolean isComputable()
		{
			if (!isEnabled())
			{
				setStatusLineText("Selected DataSet is not a Time Series");
            return false;
			}
			else if (_shiftByAmount.isSelected())
			{
				if (!_timeShiftPanel.hasValidData())
				{
					setStatusLineText("Shift amount is incomplete");
					return false;
				}
			}
			else if (_shiftToDate.isSelected())
			{
				if(!_dateField.isValid(false)||_dateField.getText().length() == 0)
				{
					setStatusLineText("Date is incomplete");
					return false;
				}
			}
			else
			{
				setStatusLineText("Shift amount or date not set");
				return false;
			}
			clearStatusLineText();
			return true;
		}

		/**
		 * Amount mode returns the panel's text. Date mode parses the date, applies the time (blank
		 * means "2400"), and returns the difference from _startTime with "Minute" appended. For
		 * example, a target value of 525600 and a start of 524160 give "1440Minute". A failed date
		 * parse, or neither radio selected, returns "".
		 */
		public String getTimeShiftString()
		{
			if (_shiftByAmount.isSelected())
			{
				return _timeShiftPanel.getIntervalString();
			}
			else if (_shiftToDate.isSelected())
			{
				HecTime time = new HecTime();
				int stat = time.setDate(_dateField.getText());
				if(stat != 0)
				{
					return "";
				}
				String s = _timeField.getText();
				if (s.trim().length() == 0) s = "2400";
				time.setTime(s);
				// Can be negative when the target date lies before the first value, which moves
				// the data earlier.
				int diff = time.value() - _startTime;
				return Integer.toString(diff) + "Minute";
			}
			return "";
		}
	}
	
	
	/**
	 * Card for selecting data by a level of time (year, month, day of month, day of week or time
	 * of day) and a range at that level. It has no data set list of its own. compute reads the
	 * level name, range, window and irregular flag from its getters.
	 */
	class ExtractTimeSeriesPanel extends MathCardPanel implements ActionListener
	{
		private RmaJRadioButton _yearRadio;
		private RmaJRadioButton _monthRadio;
		private RmaJRadioButton _dayMonRadio;
		private RmaJRadioButton _dayWeekRadio;
		private RmaJRadioButton _timeRadio;
		private ButtonGroup _radioGroup;
		private RmaJIntegerField _startYearFld;
		private RmaJIntegerField _endYearFld;
		private RmaJComboBox _startMonCombo;
		private RmaJComboBox _endMonCombo;
		private RmaJComboBox _startDayMonCombo;
		private RmaJComboBox _endDayMonCombo;
		private RmaJComboBox _startDayWeekCombo;
		private RmaJComboBox _endDayWeekCombo;
		
		private RmaJ24HourTimeField _startTimeFld;
		private RmaJ24HourTimeField _endTimeFld;
		
		private RmaJIntegerField _timeWindowFld;
		private RmaJCheckBox    _isInclusiveCB;
		private RmaJCheckBox 	_setAsIrregularCB;
		
		/**
		 * The combos use these strings, and getRange passes them on unchanged, for example
		 * "JAN-MAR" or "MON-FRI". _dayNum ends with "LastDay".
		 */
		private String[] _months = {"JAN", "FEB", "MAR", "APR", "MAY", "JUN",
										    "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"};
		private String[] _days = {"SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"};
		private String[] _dayNum = {"1", "2" ,"3" ,"4", "5", "6", "7",
			   "8", "9", "10", "11", "12", "13", "14", "15",
			   "16", "17" ,"18" ,"19", "20", "21", "22", "23",
			   "24", "25", "26", "27", "28", "29", "30", "31", "LastDay"};
		 							

		ExtractTimeSeriesPanel()
		{
			super();
			buildPanel();
		}

		protected void buildPanel()
		{
			_yearRadio = new RmaJRadioButton("Year");
			_yearRadio.setMnemonic('Y');
			// Each radio's name is the level that getTimeLevelString returns and compute passes to
			// the extraction: "YEAR", "MONTH", "DAYMON", "DAYWEE" or "TIME".
			_yearRadio.setName("YEAR");

			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.gridwidth = 1;
			gbc.weightx = 1.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = RmaInsets.insets(5,5,0,5);
			add(_yearRadio, gbc);
			
			_startYearFld = new RmaJIntegerField();
			_startYearFld.setToolTipText("Enter starting year");
			gbc = new GridBagConstraints();
			gbc.gridx = 1;
			gbc.gridy = 0;
			gbc.gridwidth = 1;
			gbc.weightx = 1.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = RmaInsets.insets(5,5,0,5);
			add(_startYearFld, gbc);

			JLabel label = new JLabel("to");
			gbc = new GridBagConstraints();
			gbc.gridx = 2;
			gbc.gridy = 0;
			gbc.gridwidth = 1;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = RmaInsets.insets(5,5,0,5);
			add(label, gbc);

			_endYearFld = new RmaJIntegerField();
			_endYearFld.setToolTipText("Enter optional ending year");
			gbc = new GridBagConstraints();
			gbc.gridx = 3;
			gbc.gridy = 0;
			gbc.gridwidth = 1;
			gbc.weightx = 1.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = RmaInsets.insets(5,5,0,5);
			add(_endYearFld, gbc);

			_monthRadio = new RmaJRadioButton("Month");
			_monthRadio.setName("MONTH");
			_monthRadio.setMnemonic('M');
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 1;
			gbc.gridwidth = 1;
			gbc.weightx = 1.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = RmaInsets.insets(5,5,0,5);
			add(_monthRadio, gbc);

			_startMonCombo = new RmaJComboBox(_months);
			_startMonCombo.setSelectedIndex(0);			
			_startMonCombo.setToolTipText("Select starting month");
			gbc = new GridBagConstraints();
			gbc.gridx = 1;
			gbc.gridy = 1;
			gbc.gridwidth = 1;
			gbc.weightx = 1.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = RmaInsets.insets(5,5,0,5);
			add(_startMonCombo, gbc);
			
			label = new JLabel("to");
			gbc = new GridBagConstraints();
			gbc.gridx = 2;
			gbc.gridy = 1;
			gbc.gridwidth = 1;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = RmaInsets.insets(5,5,0,5);
			add(label, gbc);

			_endMonCombo = new RmaJComboBox(_months);
			_endMonCombo.setToolTipText("Selected optional ending month");
			// The end month starts with no selection, so a month range defaults to the start month
			// alone.
			_endMonCombo.setSelectedIndex(-1);
			gbc = new GridBagConstraints();
			gbc.gridx = 3;
			gbc.gridy = 1;
			gbc.gridwidth = 1;
			gbc.weightx = 1.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = RmaInsets.insets(5,5,0,5);
			add(_endMonCombo, gbc);
			
			
			_dayMonRadio = new RmaJRadioButton("Day of Month");
			_dayMonRadio.setName("DAYMON");
			_dayMonRadio.setMnemonic('D');
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 2;
			gbc.gridwidth = 1;
			gbc.weightx = 1.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = RmaInsets.insets(5,5,0,5);
			add(_dayMonRadio, gbc);
			
			_startDayMonCombo = new RmaJComboBox(_dayNum);
			_startDayMonCombo.setSelectedIndex(0);
			_startDayMonCombo.setToolTipText("Select starting day of month");
			gbc = new GridBagConstraints();
			gbc.gridx = 1;
			gbc.gridy = 2;
			gbc.gridwidth = 1;
			gbc.weightx = 1.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = RmaInsets.insets(5,5,0,5);
			add(_startDayMonCombo, gbc);
			
			label = new JLabel("to");
			gbc = new GridBagConstraints();
			gbc.gridx = 2;
			gbc.gridy = 2;
			gbc.gridwidth = 1;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = RmaInsets.insets(5,5,0,5);
			add(label, gbc);
			
			_endDayMonCombo = new RmaJComboBox(_dayNum);
			// The end day of month starts at "1", so a day-of-month range always has an end.
			_endDayMonCombo.setSelectedIndex(0);
			_endDayMonCombo.setToolTipText("Select optional ending day of month");
			gbc = new GridBagConstraints();
			gbc.gridx = 3;
			gbc.gridy = 2;
			gbc.gridwidth = 1;
			gbc.weightx = 1.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = RmaInsets.insets(5,5,0,5);
			add(_endDayMonCombo, gbc);
			
			_dayWeekRadio = new RmaJRadioButton("Day of Week");
			_dayWeekRadio.setName("DAYWEE");
			_dayWeekRadio.setMnemonic('W');
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 3;
			gbc.gridwidth = 1;
			gbc.weightx = 1.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = RmaInsets.insets(5,5,0,5);
			add(_dayWeekRadio, gbc);
			
			_startDayWeekCombo = new RmaJComboBox(_days);
			_startDayWeekCombo.setSelectedIndex(0);			
			_startDayWeekCombo.setToolTipText("Select starting day of week");
			gbc = new GridBagConstraints();
			gbc.gridx = 1;
			gbc.gridy = 3;
			gbc.gridwidth = 1;
			gbc.weightx = 1.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = RmaInsets.insets(5,5,0,5);
			add(_startDayWeekCombo, gbc);
			
			label = new JLabel("to");
			gbc = new GridBagConstraints();
			gbc.gridx = 2;
			gbc.gridy = 3;
			gbc.gridwidth = 1;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = RmaInsets.insets(5,5,0,5);
			add(label, gbc);

			_endDayWeekCombo = new RmaJComboBox(_days);
			_endDayWeekCombo.setToolTipText("Select optional ending day of week");
			_endDayWeekCombo.setSelectedIndex(0);
			gbc = new GridBagConstraints();
			gbc.gridx = 3;
			gbc.gridy = 3;
			gbc.gridwidth = 1;
			gbc.weightx = 1.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = RmaInsets.insets(5,5,0,5);
			add(_endDayWeekCombo, gbc);
			
			_timeRadio = new RmaJRadioButton("Time");
			_timeRadio.setName("TIME");
			_timeRadio.setMnemonic('T');
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 4;
			gbc.gridwidth = 1;
			gbc.weightx = 1.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = RmaInsets.insets(5,5,0,5);
			add(_timeRadio, gbc);
			
			_startTimeFld = new RmaJ24HourTimeField();
			_startTimeFld.setToolTipText("Enter starting time");
			gbc = new GridBagConstraints();
			gbc.gridx = 1;
			gbc.gridy = 4;
			gbc.gridwidth = 1;
			gbc.weightx = 1.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = RmaInsets.insets(5,5,0,5);
			add(_startTimeFld, gbc);

			label = new JLabel("to");
			gbc = new GridBagConstraints();
			gbc.gridx = 2;
			gbc.gridy = 4;
			gbc.gridwidth = 1;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = RmaInsets.insets(5,5,0,5);
			add(label, gbc);

			_endTimeFld = new RmaJ24HourTimeField();
			_endTimeFld.setToolTipText("Enter optional ending time");
			gbc = new GridBagConstraints();
			gbc.gridx = 3;
			gbc.gridy = 4;
			gbc.gridwidth = 1;
			gbc.weightx = 1.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = RmaInsets.insets(5,5,0,5);
			add(_endTimeFld, gbc);
			
			// add time window fld
			label = new JLabel("Time Window (minutes):");
			label.setDisplayedMnemonic('e');
			
			gbc = new GridBagConstraints();
			gbc.gridx = 1;
			gbc.gridy = 5;
			gbc.gridwidth = 1;			
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = RmaInsets.insets(5,5,0,5);
			add(label, gbc);
			
			_timeWindowFld = new RmaJIntegerField();
			// The window cannot go below 0 minutes.
			_timeWindowFld.setMinValue(0);
			label.setLabelFor(_timeWindowFld);
			gbc = new GridBagConstraints();
			gbc.gridx = 2;
			gbc.gridy = 5;
			gbc.gridwidth = 2;
			gbc.weightx = 1.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = RmaInsets.insets(5,5,0,5);
			add(_timeWindowFld, gbc);

			// the inclusive check box is created but not added to the panel
			_isInclusiveCB = new RmaJCheckBox ("Inclusive", true);
			_isInclusiveCB.setMnemonic('I');
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 6;
			gbc.gridwidth = 1;
			gbc.weightx = 1.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = RmaInsets.insets(5,5,0,5);

			// With the box checked, compute asks the extraction for irregular output.
			_setAsIrregularCB = new RmaJCheckBox ("Set as Irregular", false);
			_setAsIrregularCB.setMnemonic('S');
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 6;
			gbc.gridwidth = 2;
			gbc.weightx = 1.0;
			gbc.weighty = 1.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = RmaInsets.insets(5,5,0,5);
			add(_setAsIrregularCB, gbc);
			
			
			// Reuses the last constraints, including weighty 1, to put an empty panel on row 7
			// that takes up leftover height and keeps the rows above at the top.
			gbc.gridy = 7;
			gbc.fill = GridBagConstraints.NONE;
			add(new JPanel(), gbc);
			
			// Grouping makes the five levels exclusive. None is selected at first, so isComputable
			// reports that no level is chosen until one is picked.
			_radioGroup = new ButtonGroup();
			_radioGroup.add(_yearRadio);
			_radioGroup.add(_monthRadio);
			_radioGroup.add(_dayMonRadio);
			_radioGroup.add(_dayWeekRadio);
			_radioGroup.add(_timeRadio);
			_yearRadio.addActionListener(this);
			_monthRadio.addActionListener(this);
			_dayMonRadio.addActionListener(this);
			_dayWeekRadio.addActionListener(this);
			_timeRadio.addActionListener(this);
			_startMonCombo.addActionListener(this);
			_startDayWeekCombo.addActionListener(this);
			_startDayMonCombo.addActionListener(this);
			
			ComputeKeyListener kl = new ComputeKeyListener();
			_startTimeFld.addKeyListener(kl);
			_startYearFld.addKeyListener(kl);	
			_endYearFld.addKeyListener(kl);
			_endTimeFld.addKeyListener(kl);
			
			// Sets the starting enables. With no level selected, every range field stays disabled.
			actionPerformed(null);
		}


		/**
		 * Disables every range field, then returns early if the card is disabled. Otherwise it
		 * enables the start and end fields of the chosen level, and the time window only for time,
		 * then re-runs the compute check.
		 */
		public void actionPerformed(ActionEvent e)
		{
			_startYearFld.setEnabled(false);
			_endYearFld.setEnabled(false);
			_startMonCombo.setEnabled(false);
			_endMonCombo.setEnabled(false);
			_startDayMonCombo.setEnabled(false);
			_endDayMonCombo.setEnabled(false);
			_startDayWeekCombo.setEnabled(false);
			_endDayWeekCombo.setEnabled(false);
			_startTimeFld.setEnabled(false);
			_endTimeFld.setEnabled(false);
			_timeWindowFld.setEnabled(false);
			
			if (!isEnabled()) return;
			if (_yearRadio.isSelected())
			{
				_startYearFld.setEnabled(true);
				_endYearFld.setEnabled(true);
			}
			else if (_monthRadio.isSelected())
			{
				_startMonCombo.setEnabled(true);
				_endMonCombo.setEnabled(true);
			}
			else if (_dayMonRadio.isSelected())
			{
				_startDayMonCombo.setEnabled(true);
				_endDayMonCombo.setEnabled(true);
			}
			else if (_dayWeekRadio.isSelected())
			{
				_startDayWeekCombo.setEnabled(true);
				_endDayWeekCombo.setEnabled(true);
			}
			else if(_timeRadio.isSelected())
			{
				_startTimeFld.setEnabled(true);
				_endTimeFld.setEnabled(true);
				_timeWindowFld.setEnabled(true);
			}
			setComputeButtonEnabled(isComputable());
		}

		/**
		 * Enables the card only for a time series, then re-syncs the fields.
		 */
		public void setSelectedDataContainer(DataContainer dc)
		{
			setEnabled(dc instanceof TimeSeriesContainer);
			actionPerformed(null);
		}

		/**
		 * Besides a chosen level, only the start field is required. A year range also needs the
		 * start not after the end, so 2001 to 1999 is rejected. End months, days and times are
		 * optional.
		 */
		public boolean isComputable()
		{
			if (!isEnabled())
			{
				setStatusLineText("Selected DataSet is not a Time Series");
            return false;
			}
			// The first loop confirms that some level is selected before any level-specific check
			// runs.
			Enumeration e = _radioGroup.getElements();
			boolean haveSelection = false;
			while (e.hasMoreElements()) 
			{
        		AbstractButton button = (AbstractButton)e.nextElement();
				if(button.isSelected())
				{
					haveSelection = true;
					break;
				}
			}
			if(!haveSelection)
			{
			  setStatusLineText("No Level of Time Specification Selected");
			  return false;
			}     
			if (_yearRadio.isSelected())
			{
				// check start year
				if (_startYearFld.getText().length() < 1)
				{
				  setStatusLineText("No Start Year Entered");
				  return false;
				}
				else if (_endYearFld.getText().length() > 0
								 && (_startYearFld.getValue() > _endYearFld.getValue()))
				{
				  setStatusLineText("Start Year must be before End Year");
				  return false;
				}
				
			}
			else if (_monthRadio.isSelected())
			{
				if (_startMonCombo.getSelectedIndex() == -1 || "".equals(_startMonCombo.getSelectedItem()))
				{
				  setStatusLineText("No Start Month Entered");
				  return false;
				}
			}
			else if (_dayMonRadio.isSelected())
			{
				if (_startDayMonCombo.getSelectedIndex() == -1 || "".equals(_startDayMonCombo.getSelectedItem()))
				{
				  setStatusLineText("No Start Day of Month Entered");
				  return false;
				}
			}
			else if (_dayWeekRadio.isSelected())
			{
				if (_startDayWeekCombo.getSelectedIndex() == -1 || "".equals(_startDayWeekCombo.getSelectedItem()))
				{
				  setStatusLineText("No Start Day of Week Entered");
				  return false;
				}

			}
			else if(_timeRadio.isSelected())
			{
				if (_startTimeFld.getText().length() < 1)
				{
				  setStatusLineText("No Start Time Entered");
				  return false;
				}
			}
			clearStatusLineText();
			return true;
		}

		/**
		 * Returns the selected radio's name, for example "DAYWEE", or null when none is selected.
		 */
		public String getTimeLevelString()
		{
			Enumeration e = _radioGroup.getElements();
			while (e.hasMoreElements()) 
			{
        		AbstractButton button = (AbstractButton)e.nextElement();
				if(button.isSelected())
				{
					return button.getName();
				}		
			}		
			return null;
		}
		
		/**
		 * The range is the start alone or "start-end". The end month starts unselected and is added
		 * only once chosen. The day-of-month and day-of-week end combos start at index 0 and always
		 * hold an item, so those ranges always carry an end. Day of month is upper-cased, so "LastDay" is
		 * sent as "LASTDAY". Year and time add an end only when that field is filled. With no
		 * level selected, null is returned.
		 */
		public String getRange()
		{
		  String range = null;
			if (_yearRadio.isSelected())
			{
				range = _startYearFld.getText();
				if (_endYearFld.getText().length() > 0)
				{
					range = range.concat("-").concat(_endYearFld.getText());					
				}
			}
			else if (_monthRadio.isSelected())
			{
				range = (String)_startMonCombo.getSelectedItem();
				if (_endMonCombo.getSelectedItem() != null && ((String)_endMonCombo.getSelectedItem()).length() > 0)
				{
					range = range.concat("-").concat((String)_endMonCombo.getSelectedItem());					
				}
			}
			else if (_dayMonRadio.isSelected())
			{
				range = ((String)_startDayMonCombo.getSelectedItem()).toUpperCase();
				if ( ((String)_endDayMonCombo.getSelectedItem()).length() > 0)
				{
					range = range.concat("-").concat(((String)_endDayMonCombo.getSelectedItem()).toUpperCase());					
				}
			}
			else if (_dayWeekRadio.isSelected())
			{
				range = (String)_startDayWeekCombo.getSelectedItem();
				if ( ((String)_endDayWeekCombo.getSelectedItem()).length() > 0)
				{
					range = range.concat("-").concat((String)_endDayWeekCombo.getSelectedItem());					
				}
			}
			else if(_timeRadio.isSelected())
			{
			  range = _startTimeFld.getText();
				if (_endTimeFld.getText().length() > 0)
				{
					range = range.concat("-").concat(_endTimeFld.getText());					
				}
			}  		
			return range;
		}
		
		public boolean isInclusive()
		{
			// always inclusive
			return(true);
		}
		
		/**
		 * The minutes window is returned whatever the level. Its field is enabled only for the
		 * time level.
		 */
		public int getIntervalWindow()
		{
		  return(_timeWindowFld.getValue());
		}
		
		public boolean getIsIrregular()
		{
		  return(_setAsIrregularCB.isSelected());
		}
	}

	/**
	 * Pattern card. The DataSetPanel base supplies a data set chooser, and this class adds a
	 * function combo on row 2. compute uses the chosen data set as the time pattern and the code
	 * from getFunction.
	 */
	class TransformTimeSeriesPanel extends DataSetPanel
	{
		private RmaJComboBox _functionCombo;
		private JLabel _functionLabel;
		
		TransformTimeSeriesPanel()
		{
			super();			
		}


		protected void buildPanel()
		{
			super.buildPanel();

			_functionLabel = new JLabel("Function Type:");
			_functionLabel.setDisplayedMnemonic('u');

			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 2;
			gbc.gridwidth = 1;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = new Insets(5,5,0,5);
			add(_functionLabel, gbc);

			_functionCombo = new RmaJComboBox(_functionStrings);
			_functionLabel.setLabelFor(_functionCombo);

			gbc = new GridBagConstraints();
			gbc.gridx = 1;
			gbc.gridy = 2;
			gbc.gridwidth = 1;
			gbc.weighty = 1.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = new Insets(5,5,0,5);
			add(_functionCombo, gbc);
		}


		/**
		 * The base check runs first and its status message stands. Then a function must be
		 * selected.
		 */
		public boolean isComputable()
		{
			if(!super.isComputable())
			{
				return false;
			}
			else if (_functionCombo.getSelectedIndex() == -1)
			{
				setStatusLineText("No ", _functionLabel, " selected");
				return false;
			}
			clearStatusLineText();
			return true;
		}

		
		/**
		 * The same index-to-code mapping as the period card, using the shared _functions array.
		 */
		public String getFunction()
		{
			int idx = _functionCombo.getSelectedIndex();
			if (idx < 0)
			{
				return null;
			}
			return _functions[idx];
		}		
	}


	/**
	 * Card for changing a regular series to another regular interval by interpolation, with an
	 * interval and an offset above the data set list.
	 */
	private class InterpolateAtRegularPanel
		extends MathCardListPanel
	{
		private TimeIntervalPanel _timeIntervalPanel;
		private TimeOffsetPanel _timeOffsetPanel;

		private JLabel _timeIntervalLabel;
		private JLabel _timeOffsetLabel;

		InterpolateAtRegularPanel()
		{
			super();

			buildPanel();
		}

		protected void buildPanel()
		{
			_timeIntervalLabel = new JLabel("Time Interval:");
			_timeIntervalLabel.setDisplayedMnemonic('T');

			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.gridwidth = 1;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = new Insets(5,5,0,5);
			add(_timeIntervalLabel, gbc);

			_timeIntervalPanel = new TimeIntervalPanel();
			_timeIntervalLabel.setLabelFor(_timeIntervalPanel);

			gbc = new GridBagConstraints();
			gbc.gridx = 1;
			gbc.gridy = 0;
			gbc.gridwidth = 1;
			gbc.weightx = 1.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets(2,5,0,5);
			add(_timeIntervalPanel, gbc);

			_timeOffsetLabel = new JLabel("Set Time Offset:");
			_timeOffsetLabel.setDisplayedMnemonic('O');

			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 1;
			gbc.gridwidth = 1;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = new Insets(13,5,0,5);
			add(_timeOffsetLabel, gbc);

			_timeOffsetPanel = new TimeOffsetPanel();
			_timeOffsetLabel.setLabelFor(_timeOffsetPanel);

			gbc = new GridBagConstraints();
			gbc.gridx = 1;
			gbc.gridy = 1;
			gbc.gridwidth = 1;
			gbc.weightx = 1.0;
			gbc.weighty = 0.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets(8,5,0,5);
			add(_timeOffsetPanel, gbc);

			JSeparator sep = new JSeparator();
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 2;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.weighty = 0.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets(5,0,0,0);
			add(sep, gbc);

			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 3;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.weightx = 1.0;
			gbc.weighty = 1.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.gridheight = GridBagConstraints.REMAINDER;
			gbc.insets = new Insets(2,5,0,5);
			add(_dataSetListPanel, gbc);

			ComputeKeyListener kl = new ComputeKeyListener();
			ComputeActionListener al = new ComputeActionListener();
			_timeIntervalPanel.addActionListener(al);
			_timeOffsetPanel.addKeyListener(kl);
			_timeOffsetPanel.addActionListener(al);
		}

		/**
		 * Fails when the card was disabled for a non-time-series container, then validates
		 * interval and offset in order.
		 */
		public boolean isComputable()
		{
         if (!isEnabled())
         {
 				setStatusLineText("Selected Data Set is not a Time Series");
				return false;
         }
         else if (!_timeIntervalPanel.hasValidData())
         {
   			setStatusLineText(null, _timeIntervalLabel, " is incomplete.");
            return false;
         }
         else if (!_timeOffsetPanel.hasValidData())
         {
   			setStatusLineText(null, _timeOffsetLabel, " is incomplete.");
            return false;
         }

			clearStatusLineText();
			return true;
		}

		/**
		 * Presets the interval like the other interval cards, except that a failed Heclib lookup
		 * leaves the combo unchanged instead of choosing "1HOUR". A non-time-series container
		 * disables the card, which isComputable then reports.
		 */
		public void setSelectedDataContainer(DataContainer dc)
		{
			if (dc instanceof TimeSeriesContainer)
			{
				TimeSeriesContainer tsc = (TimeSeriesContainer) dc;
				int sel = _timeIntervalPanel._intervalCombo.getSelectedIndex();
				if (sel <= 0) // nothing is selected.
				{
					int interval = tsc.interval;
					if(interval <= 0)
					{
						if(tsc.numberValues > 1)
						{
							interval = (tsc.times[tsc.numberValues-1] - tsc.times[0]) / tsc.numberValues;
						}
						if(interval < 16)
						{
							_timeIntervalPanel._intervalCombo.setSelectedItem("15MIN");
						}
						else if(interval < 31)
						{
							_timeIntervalPanel._intervalCombo.setSelectedItem("30MIN");
						}
						else if(interval < 61)
						{
							_timeIntervalPanel._intervalCombo.setSelectedItem("1HOUR");
						}
						else if(interval < 1441)
						{
							_timeIntervalPanel._intervalCombo.setSelectedItem("1DAY");
						}
						else
						{
							_timeIntervalPanel._intervalCombo.setSelectedItem("1MON");
						}
					}
					else
					{
						int[] stat = new int[1];
						String ePart = Heclib.getEPartFromInterval(tsc.interval, stat);
						if(stat[0] == 0)
						{
							_timeIntervalPanel._intervalCombo.setSelectedItem(ePart);
						}
					}
				}
			}
			else
			{
				setEnabled(false);
			}
 	        }

                public String getTimeIntervalString()
		{
			return _timeIntervalPanel.getIntervalString();
		}

                public String getTimeOffsetString()
		{
			return _timeOffsetPanel.getIntervalString();
		}
	}

	/**
	 * Card for converting a series into irregular storage with a chosen block size. compute passes
	 * that size to convertToIrregular.
	 */
	private class RegularToIrregularPanel
		extends MathCardListPanel
	{
		private TimeIntervalPanel _timeIntervalPanel;
		private JLabel _timeIntervalLabel;

		private TimeSeriesContainer _tsc;

		RegularToIrregularPanel()
		{
			super();

			buildPanel();
		}

		protected void buildPanel()
		{
			_timeIntervalLabel = new JLabel("Irregular Block Size:");
			_timeIntervalLabel.setDisplayedMnemonic('B');

			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.gridwidth = 1;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = new Insets(5,5,0,5);
			add(_timeIntervalLabel, gbc);

			_timeIntervalPanel = new TimeIntervalPanel(2);
			_timeIntervalLabel.setLabelFor(_timeIntervalPanel);

			gbc = new GridBagConstraints();
			gbc.gridx = 1;
			gbc.gridy = 0;
			gbc.gridwidth = 1;
			gbc.weightx = 1.0;
			gbc.weighty = 0.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets(2,5,0,5);
			add(_timeIntervalPanel, gbc);

			JSeparator sep = new JSeparator();
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 1;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.weighty = 0.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets(5,0,0,0);
			add(sep, gbc);

			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 2;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.weightx = 1.0;
			gbc.weighty = 1.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.gridheight = GridBagConstraints.REMAINDER;
			gbc.insets = new Insets(2,5,0,5);
			add(_dataSetListPanel, gbc);

			ComputeKeyListener kl = new ComputeKeyListener();
			ComputeActionListener al = new ComputeActionListener();
			_timeIntervalPanel.addActionListener(al);
		}

		public boolean isComputable()
		{
         if (!isEnabled())
         {
 				setStatusLineText("Selected Data Set is not a Time Series");
				return false;
         }
         else if (!_timeIntervalPanel.hasValidData())
         {
   			setStatusLineText(null, _timeIntervalLabel, " is incomplete.");
            return false;
         }

			clearStatusLineText();
			return true;
		}

      /**
       * Presets the block size from the data's interval when nothing or the first entry is
       * selected: below 21 gives IR-DAY, below 61 IR-MONTH, below 1441 IR-YEAR, below 44641
       * IR-DECADE, and anything else IR-CENTURY. For example, an interval of 60 gives IR-MONTH,
       * and an irregular series with interval 0 gives IR-DAY.
       */
      public void setSelectedDataContainer(DataContainer dc)
		{
			if (dc instanceof TimeSeriesContainer)
			{
				_tsc = (TimeSeriesContainer) dc;
				int sel = _timeIntervalPanel._intervalCombo.getSelectedIndex();
				if (sel <= 0) // nothing is selected.
				{
					if(_tsc.interval < 21)
					{
						_timeIntervalPanel._intervalCombo.setSelectedItem("IR-DAY");
					}
					else if(_tsc.interval < 61)
					{
						_timeIntervalPanel._intervalCombo.setSelectedItem("IR-MONTH");
					}
					else if(_tsc.interval < 1441)
					{
						_timeIntervalPanel._intervalCombo.setSelectedItem("IR-YEAR");
					}
					else if(_tsc.interval < 44641)
					{
						_timeIntervalPanel._intervalCombo.setSelectedItem("IR-DECADE");
					}
					else
					{
						_timeIntervalPanel._intervalCombo.setSelectedItem("IR-CENTURY");
					}
				}
			}
			else
			{
				_tsc = null;
				setEnabled(false);
			}
 	    }

   		/**
   		 * Returns the block size text, such as "IR-YEAR", not a regular interval.
   		 */
   		public String getTimeIntervalString()
		{
			return _timeIntervalPanel.getIntervalString();
		}
	}

}
