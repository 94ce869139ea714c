/*
 * Draws a verification view of one time series table and turns mouse and menu actions into edits
 * of that table. The constructors take up to four G2dVerifyLine curves from the glyph's line
 * array: original values, estimates, revised values and, for a VerifyTimeSeriesDataSet with raw
 * data, raw values. draw rebuilds and paints these curves from the data set's arrays on every
 * call, styling each point's symbol by its quality bits. Mouse presses pick the estimate or
 * revised curve and record the selected rows in _timeIndexes/_nselect. movePt, the popup menu and
 * actionPerformed then apply edits to those rows through the data set, unregistering the glyph as
 * a TableModelListener while they change the table.
 */
package hec.dataui.tx.awt;

import hec.data.DataSetException;
import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.data.Units;
import hec.data.tx.QualityTx;
import hec.geometry.LocalPt;
import hec.geometry.Scale;
import hec.gfx2d.G2dEditGlyph;
import hec.gfx2d.G2dLine;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.G2dVerifyLine;
import hec.gfx2d.ObjectSelectionEvent;
import hec.gfx2d.Symbol;
import hec.gfx2d.Viewport;
import hec.heclib.util.HecTime;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.HashSet;
import java.util.TimeZone;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import rma.swing.RmaJTitledSeparator;
import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * This class is a glyph object for a verify TimeSeries object
 *
 */
public class VerifyTimeSeriesGlyph extends G2dEditGlyph implements
		TableModelListener, ActionListener {

	private static final long serialVersionUID = -3633236878554095810L;

	/**
	 * Shared by every method. Its times array is indexed by row, and getValueIndex or
	 * getValueIndexes maps a row to a position in the value, estimate and revised arrays, with -1
	 * meaning the row has no value.
	 */
	protected VerifyTSDataSetBase _verifyTsData;
	/**
	 * Previous and latest drag points; movePt shifts the latest into _oldPt before storing the new
	 * one.
	 */
	LocalPt _oldPt = new LocalPt();
	LocalPt _newPt = new LocalPt();
	/**
	 * Row nearest the last press or object select, or -1 before any. movePt refuses to edit while
	 * it is negative.
	 */
	int _timeIdx = -1;

	/**
	 * _line is the curve whose popup and property dialog are offered. _selectedLine is the curve
	 * that owns the point selection and is only ever set to the estimate or revised field.
	 */
	protected G2dVerifyLine _line = null;
	protected G2dVerifyLine _selectedLine = null;
	protected G2dVerifyLine _rawLine = null;
	protected G2dVerifyLine _valueLine = null;
	protected G2dVerifyLine _estimateLine = null;
	protected G2dVerifyLine _revisedLine = null;

	/**
	 * Curve colors applied by the constructors to the raw, original, estimate and revised curves.
	 */
	public static final Color RAW_COLOR = Color.green.darker();
	public static final Color ORIGINAL_COLOR = Color.red;
	public static final Color ESTIMATE_COLOR = Color.magenta;
	public static final Color REVISED_COLOR = Color.blue;

	/**
	 * Row indexes (into getTimes()) of the selected points; only the first _nselect entries count.
	 * The order is click order, or the walk order of a shift range, so entry 0 acts as the range
	 * anchor.
	 */
	protected int[] _timeIndexes = new int[MAX_SELECT];
	protected int _nselect = 0;
	/**
	 * Per-row scratch flags reused by drawData; it is grown whenever it is shorter than the
	 * visible row limit.
	 */
	private byte[] _isel = null;
	/**
	 * Pixel position of the last press. movePt advances it after each group drag step, so every
	 * step adds only the new increment.
	 */
	private LocalPt _refPt = null;
	private int _curveType = LINEAR;

	/**
	 * Bit values tested against a modifiers argument. The code treats bit 1 as "extend a range"
	 * and bit 2 as "toggle or popup". OBJECT_SELECT and EDITING_SELECT also serve as the type
	 * argument of selectThePoints.
	 */
	public final static int OBJECT_SELECT = 1;
	public final static int OBJECT_POPUP = 2;
	public final static int EDITING_SELECT = 3;
	public final static int EDITING_RIGHT_CLICK = 4;

	public final static int MAX_SELECT = 100;
	public final static int LINEAR = 0;
	public final static int STEP = 1;

	/**
	 * Pick distance in pixels: pointerOver accepts hits within TOL, while mousePressed and the
	 * tooltip accept hits within twice TOL (12 pixels).
	 */
	private static final double TOL = 6.;
	/**
	 * Scratch coordinate buffers shared by drawData and makeEstimateLine. Each call fills them and
	 * flushes them to a line before returning, and a full buffer of 10000 points is flushed and
	 * reused mid-loop.
	 */
	private double[] xarray = new double[10000];
	private double[] yarray = new double[10000];

	/**
	 * Constructor from data map
	 * 
	 * @param view
	 *            g2dviewport that glyph will be added to
	 * @param map
	 *            VerifyTimeSeriesDataSet to be depicted by glyph
	 */
	public VerifyTimeSeriesGlyph(Viewport view, VerifyTimeSeriesDataSet map,
			Scale scl) {
		// The delegate runs first, so _verifyTsData and the other curves are set before this
		// point. The raw curve is taken from _lineArray[3], which this constructor does not
		// enlarge, so the array must already hold a fourth entry. In direct-edit mode _rawLine
		// stays null, and drawData then skips the raw curve.
		this(view, (VerifyTSDataSetBase) map, scl);

		double[] rawData = map.getRawData();

		if (rawData != null && !_verifyTsData.isDirectEdit()) {
			_rawLine = (G2dVerifyLine) _lineArray[3];
			_rawLine.setColor(VerifyTimeSeriesGlyph.RAW_COLOR);
		}
	}

	public VerifyTimeSeriesGlyph(Viewport view, TimeSeriesEditorDataSet map,
			Scale scl) {
		this(view, (VerifyTSDataSetBase) map, scl);
	}

	public VerifyTimeSeriesGlyph(Viewport view, VerifyTSDataSetBase map,
			Scale scl) {
		// _lineArray and _scale used below are set up by the superclass from this map and scale.
		super(view, map, scl);

		_verifyTsData = map;

		// Non-instantaneous data is drawn as steps; drawData turns this into the line step style
		// on every paint.
		_curveType = LINEAR;
		if (!_verifyTsData.isInstantaneous()) {
			_curveType = STEP;
		}

		double[] valueData = _verifyTsData.getValueData();
		double[] revisedData = _verifyTsData.getRevisedData();
		double[] estimateData = _verifyTsData.getEstimateData();

		if (_verifyTsData.isDirectEdit()) {
		}

		if (valueData != null) {
			_valueLine = (G2dVerifyLine) _lineArray[0];
			_valueLine.setColor(VerifyTimeSeriesGlyph.ORIGINAL_COLOR);
		}

		if (estimateData != null) {
			// If the inherited array is shorter than two, it is copied into a larger one. The new
			// slot gets a line from createG2dLine, so the cast below holds, and it is given the
			// glyph's scale. Estimates are shown as symbols only.
			if (_lineArray.length < 2) {
				G2dLine[] temp = new G2dLine[2];
				System.arraycopy(_lineArray, 0, temp, 0, _lineArray.length);
				_lineArray = temp;
				_lineArray[1] = createG2dLine();
				_lineArray[1].setScale(_scale);
			}
			_estimateLine = (G2dVerifyLine) _lineArray[1];
			_estimateLine.setColor(VerifyTimeSeriesGlyph.ESTIMATE_COLOR);
			_estimateLine.setSymbolsVisible(true);
			_estimateLine.setLineVisible(false);
		}

		if (revisedData != null) {
			// Same enlargement for the revised curve, which lives in slot 2.
			if (_lineArray.length < 3) {
				G2dLine[] temp = new G2dLine[3];
				System.arraycopy(_lineArray, 0, temp, 0, _lineArray.length);
				_lineArray = temp;
				_lineArray[2] = createG2dLine();
				_lineArray[2].setScale(_scale);
			}
			_revisedLine = (G2dVerifyLine) _lineArray[2];
			_revisedLine.setColor(VerifyTimeSeriesGlyph.REVISED_COLOR);
		}

		_nselect = 0;

		// The edit methods remove this listener around their own table changes and add it back
		// afterwards.
		_verifyTsData.addTableModelListener(this);

	}

	/**
	 * Lines made here are G2dVerifyLine instances, which is what the casts on _lineArray entries
	 * need.
	 */
	@Override
	protected G2dLine createG2dLine() {
		return new G2dVerifyLine();
	}

	@Override
	public void tableChanged(TableModelEvent e) {
		// Only row inserts and deletes repaint here; value updates are ignored. A delete clears
		// the selection because the stored row indexes may no longer name the same rows.
		if (e.getType() == TableModelEvent.INSERT
				|| e.getType() == TableModelEvent.DELETE) {
			if (e.getType() == TableModelEvent.DELETE) {
				_nselect = 0;
			}

			_viewport.repaint();
		}
	}

	/**
	 * Return the label for a curveIndex
	 */
	@Override
	public String getCurveName(int curveIndex) {
		// Labels follow legend order rather than _lineArray slots (value 0, estimate 1, revised 2,
		// raw 3). With raw data the order is Raw, Original, Estimate/Entry, Revised; without raw
		// data it starts at Original. Direct edit labels every index with the data set name.
		double[] rawData = _verifyTsData.getRawData();
		String name = null;
		StringBuffer sb = new StringBuffer();

		if (name != null) {
			sb.append(name);
			sb.append("-");
		}

		if (_verifyTsData.isDirectEdit()) {
			sb.append(_verifyTsData.getName());
		} else if (rawData != null) {
			switch (curveIndex) {
			case 0:
				sb.append("Raw");
				break;
			case 1:
				sb.append("Original");
				break;
			case 2:
				sb.append("Estimate/Entry");
				break;
			case 3:
				sb.append("Revised");
				break;
			default:
				break;
			}
		} else {
			switch (curveIndex) {
			case 0:
				sb.append("Original");
				break;
			case 1:
				sb.append("Estimate/Entry");
				break;
			case 2:
				sb.append("Revised");
				break;
			default:
				break;
			}
		}

		return sb.toString();
	}

	@Override
	public void draw(Graphics g) {
		// Curves are painted raw, estimate, original, revised, so later ones cover earlier ones.
		// drawSelected runs last so enlarged selected symbols sit on top. Each curve gets fresh
		// HashSets, so pixel thinning is per curve. Raw data is read only from a
		// VerifyTimeSeriesDataSet.
		Rectangle rect = getVisibleRect();
		double[] rawData = null;
		int[] rawQual = null;
		int[] rawIndexes = null;

		if (_verifyTsData instanceof VerifyTimeSeriesDataSet) {
			rawIndexes = ((VerifyTimeSeriesDataSet) _verifyTsData)
					.getRawIndexes();
			rawData = ((VerifyTimeSeriesDataSet) _verifyTsData).getRawData();
			rawQual = ((VerifyTimeSeriesDataSet) _verifyTsData).getRawQuality();
		}

		// The estimate line data is rebuilt here over all rows. drawData is then called for
		// estimates with calcLine false, so the line keeps this data instead of a rebuild limited
		// to visible rows.
		makeEstimateLine();

		if (rawData != null) {
			drawData(rawIndexes, rawData, rawQual, _rawLine, new HashSet(
					rect.width), new HashSet(rect.width), g, rect, true);
		}

		int[] valIndexes = _verifyTsData.getValueIndexes();

		double[] estimateData = _verifyTsData.getEstimateData();
		int[] estimateQual = _verifyTsData.getEstimateQuality();

		drawData(valIndexes, estimateData, estimateQual, _estimateLine,
				new HashSet(rect.width), new HashSet(rect.width), g, rect,
				false);

		double[] valueData = _verifyTsData.getValueData();
		int[] valueQual = _verifyTsData.getValueQuality();

		drawData(valIndexes, valueData, valueQual, _valueLine, new HashSet(
				rect.width), new HashSet(rect.width), g, rect, true);

		double[] revisedData = _verifyTsData.getRevisedData();
		int[] revisedQual = _verifyTsData.getRevisedQuality();

		drawData(valIndexes, revisedData, revisedQual, _revisedLine,
				new HashSet(rect.width), new HashSet(rect.width), g, rect, true);

		drawSelected(g, rect);
	}

	byte[] bytes = new byte[4];

	private void drawData(int[] indexes, double[] ydata, int[] qual,
			G2dVerifyLine line, HashSet drawnSymbols, HashSet drawnLinePoints,
			Graphics g, Rectangle rect, boolean calcLine) {
		// Paints the visible part of one curve. With calcLine set, it rebuilds the line from rows
		// in view, keeping one point per pixel and starting a new segment after invalid values. It
		// then draws quality-styled symbols for the unselected rows. indexes maps a row to its
		// position in ydata and qual; when null, the row index is used directly.
		if (ydata == null || line == null) {
			return;
		}

		int number = 0;

		if (calcLine) {
			line.clearLineData();
		}

		int times[] = _verifyTsData.getTimes();
		// The visible rectangle is turned into a time window. Arrays.binarySearch needs times
		// sorted ascending.
		int start = (int) _scale.x2e(rect.x);
		int len = (int) _scale.x2e(rect.x + rect.width);
		int istart = Arrays.binarySearch(times, start);
		int ilen = Arrays.binarySearch(times, len);

		// A negative search result -(p)-1 is turned back into the insertion point p.
		if (istart < 0) {
			istart = -1 * istart - 1;
		}

		if (ilen < 0) {
			ilen = -1 * ilen - 1;
		}

		// The range is widened by one row on each side so segments crossing the edges still draw;
		// ilen is exclusive and capped at times.length. Example: times {0,60,120,180} and view
		// 70..130 give searches -3 and -4, insertion points 2 and 3, widened to 1 and 4, so rows 1
		// to 3 are used. With empty times both ends stay 0 and the method returns.
		if ((istart - 1) >= 0) {
			istart = istart - 1;
		}

		if ((ilen + 1) <= times.length) {
			ilen = ilen + 1;
		}

		if (istart == ilen) {
			return;
		}

		// Draw the line (unless we know it doesn't need to be drawn).
		if (line.isLineVisible()) {
			boolean needNewSegment = false;

			if (calcLine) {
				for (int i = istart; i < ilen; i++) {
					int valIdx = i;

					if (indexes != null) {
						valIdx = indexes[i];
					}

					if (valIdx == -1) {
						continue;
					}

					double dx = times[i];
					double dy = ydata[valIdx];

					// A value must be valid both as a double and after narrowing to float to be
					// drawn.
					if (RMAConst.isValidValue(dx)
							&& RMAConst.isValidValue(dy)
							&& RMAConst.isValidValue((float) dy)) {
						int scaledx = _scale.e2x(dx);
						int scaledy = _scale.n2y(dy);
						// Packs the pixel x and y into one long key; only the first point landing
						// on a given pixel position is added to the line.
						long lxy = scaledx | ((long) scaledy) << 32;
						Long xy = new Long(lxy);

						// only add the first point on that pixel.
						if (drawnLinePoints.contains(xy)) {
							continue;
						}

						xarray[number] = dx;
						yarray[number] = dy;
						number++;
						drawnLinePoints.add(xy);

						// If there were more than the large number
						// of points then dump accumulated points and reuse the
						// coordinate buffer
						if (number >= xarray.length) {
							// A full buffer is flushed. If a gap preceded it, it goes out as a new
							// segment, and later flushes continue that segment.
							if (needNewSegment) {
								line.addLineSegment(xarray, yarray, number);
								needNewSegment = false;
							} else {
								line.addLineData(xarray, yarray, number);
							}
							number = 0;
						}
					} else {
						// An invalid value ends the current run. The run is flushed and
						// needNewSegment is set so the next run becomes a separate segment.
						// Example: valid, valid, missing, valid gives two segments.
						if (number > 0) {
							if (needNewSegment) {
								line.addLineSegment(xarray, yarray, number);
							} else {
								line.addLineData(xarray, yarray, number);
							}
							needNewSegment = true;
							number = 0;
						}
					}
				}
			}

			// If there were some points saved then add them to the line now
			if (number > 0) {
				if (needNewSegment) {
					line.addLineSegment(xarray, yarray, number);
				} else {
					line.addLineData(xarray, yarray, number);
				}
			}

			G2dLineProperties prop = line.getProperties();

			if (_curveType == STEP) {
				prop._lineStepStyle = 1;
			} else {
				prop._lineStepStyle = 0;
			}

			line.setProperties(prop);
			line.drawLine(g, rect);
		}

		// Draw symbols
		if (_isel == null || _isel.length < ilen) {
			_isel = new byte[ilen];
		}

		// Start with everything not chosen
		for (int i = 0; i < ilen; i++) {
			_isel[i] = 0;
		}

		// Flag selected points
		if (line == _selectedLine) {
			if (_nselect > 0) {
				for (int i = 0; i < _nselect; i++) {
					_isel[_timeIndexes[i]] = 1;
				}
			}
		}

		// One extra pixel of margin lets symbols on the border still draw.
		Rectangle symRect = new Rectangle(rect);
		symRect.grow(1, 1);

		number = 0;
		G2dLineProperties qProp = line._questionableProperties;
		G2dLineProperties rProp = line._rejectedProperties;
		G2dLineProperties mProp = line._missingProperties;
		G2dLineProperties aProp = line._acceptableProperties;

		int deviceResolution = getDeviceResolution();

		for (int i = istart; i < ilen; i++) {
			if (_isel[i] == 1) {
				continue;
			}

			int valIdx = i;

			if (indexes != null) {
				valIdx = indexes[i];
			}

			if (valIdx == -1) {
				continue;
			}

			double dx = times[i];
			double dy = ydata[valIdx];

			if (!RMAConst.isValidValue(dx) || !RMAConst.isValidValue(dy)) {
				continue;
			}

			// Plot the symbol for this point but only once per
			// screen point
			if (RMAConst.isValidValue((float) dy)) {
				int scaledx = _scale.e2x(dx);
				int scaledy = _scale.n2y(dy);
				long lxy = scaledx | ((long) scaledy) << 32;
				Long xy = new Long(lxy);

				if (drawnSymbols.contains(xy)) {
					continue;
				}

				if (!symRect.contains(scaledx, scaledy)) {
					continue;
				}

				G2dLineProperties prop = null;

				int q = 0;

				if (qual != null) {
					q = qual[valIdx];
				}

				// Quality is decoded into the shared bytes field. The protected, reject,
				// questionable and missing bits are read only when the screened bit is set.
				QualityTx.getBytes(q, bytes);
				boolean iFlag = QualityTx.isInterpolated(bytes);
				boolean kFlag = QualityTx.isKeyboardInput(bytes);
				boolean eFlag = QualityTx.isGraphicalEstimate(bytes);
				boolean aFlag = QualityTx.isAccepted(bytes);

				boolean pFlag = false;
				boolean rFlag = false;
				boolean qFlag = false;
				boolean mFlag = false;

				if (QualityTx.isScreened(bytes)) {
					pFlag = QualityTx.isProtected(bytes);
					rFlag = QualityTx.isReject(bytes);
					qFlag = QualityTx.isQuestion(bytes);
					mFlag = QualityTx.isMissing(bytes);
				}

				// Later tests override earlier ones, giving this order: acceptable (accepted,
				// protected, interpolated, keyboard, graphical estimate or zero quality), then
				// rejected, then questionable, then missing. The estimate curve always uses the
				// missing style. Example: a screened value flagged both reject and questionable
				// gets the questionable style. If no test matches, no symbol is drawn.
				boolean noQual = q == 0;

				if (iFlag || kFlag || eFlag || noQual || aFlag || pFlag) {
					prop = aProp;
				}

				if (rFlag) {
					prop = rProp;
				}

				if (qFlag) {
					prop = qProp;
				}

				if (mFlag || line == _estimateLine) {
					prop = mProp;
				}

				if (prop != null) {
					int symbolType = prop._symbolType;
					Color lineColor = prop._pointLineColor;
					Color fillColor = prop._pointFillColor;
					float symbolSize = prop._symbolSize;
					Symbol.draw2(g, scaledx, scaledy, symbolType, lineColor,
							fillColor, symbolSize, deviceResolution);
					// A pixel is marked as used only when a symbol was actually drawn on it.
					drawnSymbols.add(xy);
				}
			}
		}
	}

	/**
	 * Rebuilds the estimate line from every row, not only the visible ones, and without per-pixel
	 * thinning. Invalid values are skipped without starting a new segment. Points are flushed
	 * whenever the buffer reaches 10000.
	 */
	private void makeEstimateLine() {
		double[] ydata = _verifyTsData.getEstimateData();

		if (ydata == null || _estimateLine == null) {
			return;
		}

		int number = 0;
		_estimateLine.clearLineData();

		int[] times = _verifyTsData.getTimes();

		for (int i = 0; i < times.length; i++) {
			int valIdx = _verifyTsData.getValueIndex(i);

			if (valIdx == -1) {
				continue;
			}

			double dx = times[i];
			double dy = ydata[valIdx];

			if (!RMAConst.isValidValue(dx) || !RMAConst.isValidValue(dy)
					|| !RMAConst.isValidValue((float) dy)) {
				continue;
			}

			xarray[number] = dx;
			yarray[number] = dy;
			number++;

			// If there were more than the large number of points then dump
			// accumulated
			// points and reuse the coordinate buffer
			if (number == xarray.length) {
				_estimateLine.addLineData(xarray, yarray, number);
				number = 0;
			}
		}

		// If there were some points saved then add them to the line now
		if (number > 0) {
			_estimateLine.addLineData(xarray, yarray, number);
		}
	}

	/**
	 * Draw selected points
	 * 
	 * @param g
	 *            graphics context
	 * @param rect
	 *            visible rectangle
	 */
	protected void drawSelected(Graphics g, Rectangle rect) {
		// no data to plot
		if (_revisedLine == null) {
			return;
		}

		// nothing selected.
		if (_selectedLine == null || _nselect < 1) {
			return;
		}

		// A selected estimate curve reads the estimate arrays; any other selected curve reads the
		// revised arrays. _revisedLine must be non-null even when the estimate curve holds the
		// selection.
		G2dVerifyLine line = _selectedLine;
		double[] ydata = null;
		int[] qual = null;
		int[] times = _verifyTsData.getTimes();

		// find data to plot for selected line
		if (_selectedLine == _estimateLine) {
			qual = _verifyTsData.getEstimateQuality();
			ydata = _verifyTsData.getEstimateData();
		} else {
			qual = _verifyTsData.getRevisedQuality();
			ydata = _verifyTsData.getRevisedData();
		}

		Rectangle symRect = new Rectangle(rect);
		symRect.grow(1, 1);
		// This local buffer shadows the field. When qual is null it is not refilled, so its
		// current contents are decoded.
		byte bytes[] = new byte[4];

		// Get and then draw a representative point for each selected point
		// Symbols are twice the normal size
		for (int j = 0; j < _nselect; j++) {
			int row = _timeIndexes[j];
			int valIdx = _verifyTsData.getValueIndex(row);

			if (valIdx == -1) {
				continue;
			}

			if (!RMAConst.isValidValue(ydata[valIdx])) {
				continue;
			}

			G2dLineProperties prop = line.getProperties();
			prop.setDrawLine(false);
			prop.setDrawPoints(true);

			if (qual != null) {
				QualityTx.getBytes(qual[valIdx], bytes);
			}

			boolean iFlag = QualityTx.isInterpolated(bytes);
			boolean kFlag = QualityTx.isKeyboardInput(bytes);
			boolean eFlag = QualityTx.isGraphicalEstimate(bytes);
			boolean noFlag = QualityTx.isEmpty(bytes);
			boolean aFlag = QualityTx.isAccepted(bytes);

			boolean rFlag = false;
			if (QualityTx.isScreened(bytes)) {
				rFlag = QualityTx.isReject(bytes);
			}

			boolean qFlag = false;
			if (QualityTx.isScreened(bytes)) {
				qFlag = QualityTx.isQuestion(bytes);
			}

			boolean mFlag = false;
			if (QualityTx.isScreened(bytes)) {
				mFlag = QualityTx.isMissing(bytes);
			}

			// The order differs from drawData: accepted is tested last, so it beats rejected,
			// questionable and missing. Interpolated, keyboard, graphical-estimate and empty
			// quality all count as accepted. The estimate curve then overrides everything with the
			// missing style. If no flag is set, prop stays the line's own properties, limited to
			// points.
			if (iFlag || kFlag || eFlag || noFlag) {
				aFlag = true;
			}

			if (rFlag == true) {
				prop = line._rejectedProperties;
			}

			if (qFlag == true) {
				prop = line._questionableProperties;
			}

			if (mFlag == true) {
				prop = line._missingProperties;
			}

			if (aFlag == true) {
				prop = line._acceptableProperties;
			}

			// if selected line is estimate line, always use estimate symbols
			if (line == _estimateLine) {
				prop = line._missingProperties;
			}

			double dx = times[row];
			double dy = ydata[valIdx];

			int ix = _scale.e2x(dx);
			int iy = _scale.n2y(dy);

			int symbolType = prop._symbolType;
			Color lineColor = prop._pointLineColor;
			Color fillColor = prop._pointFillColor;
			// Selected symbols are drawn at twice the style's size, and only when they fall inside
			// the visible area plus one pixel.
			float symbolSize = prop._symbolSize * 2.f;

			if (symRect.contains(ix, iy)) {
				Symbol.draw2(g, ix, iy, symbolType, lineColor, fillColor,
						symbolSize, this.getDeviceResolution());
			}
		}

	}

	@Override
	public void clearSelection() {
		// Only an estimate selection is cleared here; a revised selection is left as it is.
		if (_selectedLine == _estimateLine) {
			_nselect = 0;
			_viewport.repaint();
		}
	}

	/**
	 * Draw legend icon for selected curve
	 */
	@Override
	public void drawLegendPict(Graphics g, int curveIndex, Dimension dim) {
		// Index mapping matches getCurveName, except that direct edit with raw data uses the
		// mapping without raw. The estimate entry uses the missing style, matching its drawn
		// symbols.
		G2dLineProperties prop = null;
		double[] rawData = _verifyTsData.getRawData();

		if (rawData != null && !_verifyTsData.isDirectEdit()) {
			switch (curveIndex) {
			case 0:
				prop = _rawLine.getProperties();
				break;

			case 1:
				prop = _valueLine.getProperties();
				break;

			case 2:
				prop = _estimateLine._missingProperties;
				break;

			case 3:
				prop = _revisedLine.getProperties();
				break;

			default:
				break;
			}
		} else {
			switch (curveIndex) {
			case 0:
				prop = _valueLine.getProperties();
				break;

			case 1:
				prop = _estimateLine._missingProperties;
				break;

			case 2:
				prop = _revisedLine.getProperties();
				break;

			default:
				break;
			}
		}

		if (prop != null) {
			Stroke oldStroke = null;

			// The stroke uses the line width, end style, miter join with limit 10 and the dash
			// pattern. The previous stroke and color are restored after the sample line across the
			// icon's middle.
			if (prop.drawLine()) {
				if (g instanceof Graphics2D) {
					oldStroke = ((Graphics2D) g).getStroke();

					((Graphics2D) g).setStroke(new BasicStroke(
							prop.getLineWidth(), prop._endStyle,
							BasicStroke.JOIN_MITER, 10, prop
									.getLinePattern(), 0));
				}

				Color oldColor = g.getColor();
				g.setColor(prop.getLineColor());
				g.drawLine(1, dim.height / 2, dim.width - 2, dim.height / 2);

				if ((g instanceof Graphics2D) && (oldStroke != null)) {
					((Graphics2D) g).setStroke(oldStroke);
				}

				g.setColor(oldColor);
			}

			// The symbol goes at the icon's center with a fixed size of 4.
			if (prop.drawPoints()) {
				Symbol.draw2(g, dim.width / 2, dim.height / 2, prop
						.getSymbolType(), prop.getPointLineColor(), prop
						.getPointFillColor(), 4,
						this.getDeviceResolution());
			}
		}
	}

	/**
	 * Get text for tooltip
	 */
	@Override
	public String getToolTipText(MouseEvent e) {
		// Finds the curve nearest the pointer and formats its nearest data point as "[date
		// ,value]", converting the time to the display zone and the value to the display unit
		// system where possible.
		if (e == null) {
			return null;
		}

		LocalPt pt = new LocalPt(e.getX(), e.getY());
		double distMin = Float.MAX_VALUE;
		G2dVerifyLine line = null;
		G2dVerifyLine closestLine = null;

		// find nearest valid point on lines
		int istart = 0;
		// Curves are scanned in the order estimate, revised, original, raw. The strict comparison
		// keeps the earlier curve on ties, and null curves give infinite distance.
		int ilast = 4;

		for (int l = istart; l < ilast; l++) {
			if (l == 0) {
				line = _estimateLine;
			} else if (l == 1) {
				line = _revisedLine;
			} else if (l == 2) {
				line = _valueLine;
			} else if (l == 3) {
				line = _rawLine;
			}

			double dist = distanceToLine(pt, line);

			if (dist < distMin) {
				distMin = dist;
				closestLine = line;
			}
		}

		if (closestLine == null) {
			return null;
		}

		line = closestLine;

		LocalPt rpt = line.getNearestDataPt(pt);

		// No tip unless the nearest curve is within twice TOL (12 pixels).
		if (rpt == null || distMin >= TOL * 2.) {
			return null;
		}

		// The x of the nearest data point is turned into a time and then the nearest row. The
		// value array follows the curve, defaulting to revised.
		double dtime = _scale.x2e(rpt.x);
		int row = locateClosestRow((int) dtime);
		int itime = _verifyTsData.getTimes()[row];
		double yVal;
		double ydata[] = _verifyTsData.getRevisedData();

		if (line == _estimateLine) {
			ydata = _verifyTsData.getEstimateData();
		} else if (line == _valueLine) {
			ydata = _verifyTsData.getValueData();
		} else if (line == _rawLine) {
			ydata = ((VerifyTimeSeriesDataSet) _verifyTsData).getRawData();
		}

		// The value is taken from the pixel y first and replaced by the stored value when that is
		// valid.
		yVal = _scale.y2n(rpt.y);

		int valIdx = _verifyTsData.getValueIndex(row);

		// A row without a value gives a single-space tip.
		if (valIdx == -1) {
			return " ";
		}

		if (ydata != null && RMAConst.isValidValue(ydata[valIdx])) {
			yVal = ydata[valIdx];
		}

		HecTime hTime = new HecTime();
		hTime.set(itime);

		// The data offset in hours is compared with the display zone's raw offset in hours, plus
		// one during daylight time. The hour difference is multiplied by 60 and passed to
		// subtract. Example: data offset -8 and display offset -5 give diff -3 and subtract(-180).
		int dataHourOffset = _verifyTsData.getGmtOffset();
		TimeZone dispTimeZone = _scale.getDisplayTimeZone();
		if (RMAConst.isValidValue(dataHourOffset) && (dispTimeZone != null)) {
			int dispHourOffset = dispTimeZone.getRawOffset() / 3600000;
			if (dispTimeZone.inDaylightTime(hTime.getJavaDate(0))) {
				dispHourOffset += 1;
			}
			int diff = dataHourOffset - dispHourOffset;
			hTime.subtract(diff * 60);
		}
		String xvalstr = hTime.dateAndTime();

		try {
			// Converts only when the parameter is defined and both unit systems are nonzero. On
			// DataSetException the same text is built with the unconverted value.
			if (_verifyTsData.getYParameterId() != Parameter.PARAMID_UNDEFINED
					&& _verifyTsData.getUnitSystem() != 0
					&& _scale.getDisplayUnitSystem() != 0) {
				yVal = Units.convertUnits(yVal, _verifyTsData.getYParameterId(),
						_verifyTsData.getUnitSystem(), _scale
								.getDisplayUnitSystem());
			}

			return (new String("[" + xvalstr + " ,"
					+ RMAIO.setPrecision2(yVal, 2) + "]"));
		} catch (DataSetException exp) {
			return (new String("[" + xvalstr + " ,"
					+ RMAIO.setPrecision2(yVal, 2) + "]"));
		}
	}

	/**
	 * Forces selected line to be the estimate line
	 */
	public void selectEstimateLine() {
		// Only changes which curve owns the selection; _nselect is not touched and nothing is
		// repainted.
		_selectedLine = _estimateLine;
	}

	/**
	 * Move selected point to new position
	 * 
	 * @param newPt
	 *            where new point is located
	 * @return success
	 */
	@Override
	public boolean movePt(LocalPt newPt) {
		// Drags estimate values. With at most one selected row whose estimate cell at _timeIdx is
		// editable, that value is set to the pointer's value. Otherwise every editable selected
		// row is shifted by the change since _refPt. Example: a press at value 10 dragged to 12
		// and then 13 adds 2, then 1.
		if (_timeIdx < 0) {
			return false;
		}

		// only the estimate line can be moved
		if (_selectedLine != _estimateLine) {
			return false;
		}

		_line = _selectedLine;

		_oldPt = _newPt;
		double refY = _scale.y2n(_refPt.y);
		double newY = _scale.y2n(newPt.y);

		// Detached so the edits below do not reach tableChanged; the listener is re-added before
		// the method returns.
		_verifyTsData.removeTableModelListener(this);

		int unitsystem = _verifyTsData.getUnitSystem();
		int paramid = _verifyTsData.getYParameterId();
		int idatacol = _verifyTsData.getEstimateDataColumnIndex();

		if (_nselect <= 1
				&& _verifyTsData.isCellEditable(_timeIdx, idatacol)) {
			// The new value is written into the estimate array and also through setValueAt as a
			// ParamDouble in the data's parameter and unit system. The row is then flagged "E".
			int valIdx = _verifyTsData.getValueIndex(_timeIdx);
			_verifyTsData.getEstimateData()[valIdx] = newY;

			ParamDouble pd = new ParamDouble(newY, paramid, unitsystem);
			_verifyTsData.setValueAt(pd, _timeIdx, idatacol);
			_verifyTsData.setEstimateFlag(_timeIdx, "E");
		} else {
			// This branch is also taken for a single selected row whose cell is not editable; the
			// per-row check below then leaves it unchanged.
			double dy = newY - refY;
			_refPt = newPt;

			for (int j = 0; j < _nselect; j++) {
				int row = _timeIndexes[j];

				if (_verifyTsData.isCellEditable(row, idatacol)) {
					int valIdx = _verifyTsData.getValueIndex(row);

					if (valIdx == -1) {
						continue;
					}

					_verifyTsData.getEstimateData()[valIdx] += dy;
					_verifyTsData.setEstimateFlag(row, "E");
				}
			}

			// One update event spans the first through the last entry of _timeIndexes.
			if (_nselect > 0) {
				_verifyTsData.fireTableRowsUpdated(_timeIndexes[0],
						_timeIndexes[_nselect - 1]);
			}
		}

		_newPt = newPt;
		_viewport.repaint();
		_verifyTsData.addTableModelListener(this);

		return true;
	}

	/**
	 * add new estimate point
	 * 
	 * @param newPt
	 *            where new point is located
	 * @param modifiers
	 * @return success
	 */
	@Override
	public boolean addPt(LocalPt newPt, int modifiers) {
		// Points can be added only to irregular data. Adding 0.5 before the int cast rounds the
		// time half up, so 1234.6 becomes 1235.
		if (_verifyTsData.isRegularIntervalData()) {
			return false;
		}

		double newY = _scale.y2n(newPt.y);
		double newTime = _scale.x2e(newPt.x);
		int tim = (int) (newTime + .5);

		_verifyTsData.insertDate(tim, newY);
		return true;
	}

	/**
	 * Mouse press event
	 * 
	 * @param pt
	 *            location of event
	 * @param modifiers
	 *            modifier keys down during event.
	 * @return event handled?
	 */
	@Override
	public boolean mousePressed(LocalPt pt, int modifiers) {
		// Chooses the curve for the press. Bit 1 keeps the current curve; bit 2 keeps it when it
		// is estimate or revised. Otherwise the nearer of estimate and revised within 12 pixels is
		// chosen, falling back to revised. The row is then selected through selectThePoints.
		G2dVerifyLine newSelectedLine = null;

		double distMin = TOL * 2.;
		double diste = Double.MAX_VALUE;
		double distr = Double.MAX_VALUE;

		if (_estimateLine != null) {
			diste = distanceToLine(pt, _estimateLine);
		}

		if (_revisedLine != null) {
			distr = distanceToLine(pt, _revisedLine);
		}

		// Set before any early return so a following movePt has a reference point.
		_refPt = pt;

		// if shift key is down
		if ((OBJECT_SELECT & modifiers) > 0) {
			if ((_selectedLine != _estimateLine)
					&& (_selectedLine != _revisedLine)) {
				return false;
			}

			newSelectedLine = _selectedLine;
		} else if ((OBJECT_POPUP & modifiers) > 0
				&& ((_selectedLine == _estimateLine)
						|| (_selectedLine == _revisedLine))) {
			// With the popup bit, a press on the same curve keeps that curve so selectThePoints
			// can toggle the row.
			newSelectedLine = _selectedLine;
		} else if ((diste < distMin) || (distr < distMin)) {
			// Ties go to the estimate curve.
			if (diste <= distr) {
				newSelectedLine = _estimateLine;

				// Pressing the estimate curve while several of its points are selected keeps the
				// group unchanged, so movePt can drag all of them.
				if ((_selectedLine == _estimateLine) && (_nselect > 1)) {
					return true;
				}
			} else {
				newSelectedLine = _revisedLine;
			}
		} else {
			newSelectedLine = _revisedLine;
		}

		int itime = (int) Math.round(_scale.x2e(pt.x));
		_timeIdx = locateClosestRow(itime);

		if (_timeIdx < 0) {
			return false;
		}

		// Switching curves resets the selection to the pressed row before selectThePoints applies
		// the modifiers.
		if (newSelectedLine != _selectedLine) {
			_timeIndexes[0] = _timeIdx;
			_nselect = 1;
		}

		_line = newSelectedLine;
		_selectedLine = newSelectedLine;
		selectThePoints(pt, modifiers, EDITING_SELECT);
		_viewport.fireObjectSelectionChanged(new ObjectSelectionEvent(this));

		return true;
	}

	@Override
	public boolean selectPt(LocalPt pt, int modifiers) {
		// Always reports handled and changes nothing; selection is done in mousePressed and
		// objectSelect.
		return true;
	}

	/**
	 * Popup menu for this object and also lets children popup their menus
	 * 
	 * @param pt
	 *            screen location of mouse point where popup should occur
	 * @param modifiers
	 * @return had a menu popup so event was handled
	 */
	@Override
	public boolean objectEditPopupMenu(LocalPt pt, int modifiers) {
		// only the revised or estimate line has an edit menu
		if ((_selectedLine != _revisedLine)
				&& (_selectedLine != _estimateLine)) {
			// A curve other than estimate or revised drops the selection count without repainting.
			_nselect = 0;
			return false;
		}

		if (_nselect < 1) {
			return false;
		}

		boolean isValidationEditor = true;
		boolean hasEditableQual = _verifyTsData.getEditableQuality();

		// The editor data set gets only the protection group, titled "Set Protection", instead of
		// the quality check boxes.
		if (_verifyTsData instanceof TimeSeriesEditorDataSet) {
			isValidationEditor = false;
		}

		boolean flagA = false;
		boolean flagR = false;
		boolean flagQ = false;
		boolean flagM = false;
		boolean flagP = false;
		boolean flagU = false;

		// Each check box is ticked if any selected row's revised flag string has that flag. A, I,
		// E or K counts as acceptable; otherwise the first of Q, R, M found counts. U is checked
		// before P. Every row needs a non-null flag string for indexOf.
		for (int j = 0; j < _nselect; j++) {
			int row = _timeIndexes[j];
			String flag = _verifyTsData.getRevisedFlag(row);

			if ((flag.indexOf("A") <= -1) && (flag.indexOf("I") <= -1)
					&& (flag.indexOf("E") <= -1) && (flag.indexOf("K") <= -1)) {
				if (flag.indexOf("Q") > -1) {
					flagQ = true;
				} else if (flag.indexOf("R") > -1) {
					flagR = true;
				} else if (flag.indexOf("M") > -1) {
					flagM = true;
				}
			} else {
				flagA = true;
			}

			if (flag.indexOf("U") > -1) {
				flagU = true;
			} else if (flag.indexOf("P") > -1) {
				flagP = true;
			}
		}

		// True when some entry of _timeIndexes names a row whose estimate cell is editable; it
		// gates Estimate and the quality boxes.
		boolean isEditable = checkIfEstimateEnabled();

		// The menu is built anew on each call with this glyph listening to every item.
		// actionPerformed matches on these labels, so the texts here must stay identical to the
		// ones tested there.
		JPopupMenu _popupMenu = new JPopupMenu("Quality Flags");

		JMenuItem jmi = new JMenuItem("Estimate");
		jmi.setEnabled(isEditable);
		jmi.addActionListener(this);
		_popupMenu.add(jmi);

		jmi = new JMenuItem("Accept");
		jmi.addActionListener(this);
		jmi.setEnabled(checkIfAcceptEnabled());
		_popupMenu.add(jmi);

		jmi = new JMenuItem("Add");
		jmi.addActionListener(this);
		// Rows can be added only to irregular data, the same rule addPt uses.
		jmi.setEnabled(!_verifyTsData.isRegularIntervalData());
		_popupMenu.add(jmi);

		jmi = new JMenuItem("Delete");
		jmi.addActionListener(this);
		_popupMenu.add(jmi);

		RmaJTitledSeparator tsep = new RmaJTitledSeparator("Table Fill");
		_popupMenu.add(tsep);

		jmi = new JMenuItem("Fill - Linear");
		jmi.addActionListener(this);
		_popupMenu.add(jmi);

		jmi = new JMenuItem("Fill - Repeat");
		jmi.addActionListener(this);
		_popupMenu.add(jmi);

		jmi = new JMenuItem("Clear");
		jmi.addActionListener(this);
		_popupMenu.add(jmi);

		if (hasEditableQual) {
			String qualityTitle = "Set Protection";

			if (isValidationEditor) {
				qualityTitle = "Set Quality Flag";
			}

			tsep = new RmaJTitledSeparator(qualityTitle);
			_popupMenu.add(tsep);

			JCheckBoxMenuItem jm = null;

			if (isValidationEditor) {
				jm = new JCheckBoxMenuItem("Rejected", flagR);
				jm.setEnabled(isEditable);
				jm.addActionListener(this);
				_popupMenu.add(jm);

				jm = new JCheckBoxMenuItem("Questionable", flagQ);
				jm.setEnabled(isEditable);
				jm.addActionListener(this);
				_popupMenu.add(jm);

				jm = new JCheckBoxMenuItem("Missing", flagM);
				jm.setEnabled(isEditable);
				jm.addActionListener(this);
				_popupMenu.add(jm);

				jm = new JCheckBoxMenuItem("Acceptable", flagA);
				jm.setEnabled(isEditable);
				jm.addActionListener(this);
				_popupMenu.add(jm);

				_popupMenu.addSeparator();
			}

			// This boolean determined if a protection flag will be editable. By
			// default,
			// the flag is only editable if isEditable is true (which is defined
			// above).
			// However, since a protection flag is independent of a quality
			// flag, if
			// !isValidationEditor, flag should be editable regardless of
			// whether the
			// quality flag allows for estimates.
			boolean protectionFlagEditable = isEditable;
			if (!isValidationEditor) {
				protectionFlagEditable = true;
			}

			jm = new JCheckBoxMenuItem("Unprotected", flagU);
			jm.addActionListener(this);
			jm.setEnabled(protectionFlagEditable);
			_popupMenu.add(jm);

			jm = new JCheckBoxMenuItem("Protected", flagP);
			jm.addActionListener(this);
			jm.setEnabled(protectionFlagEditable);
			_popupMenu.add(jm);

		}

		_popupMenu.show(_viewport, pt.x, pt.y);
		return true;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Object obj = e.getSource();

		// Check boxes are tested first because JCheckBoxMenuItem is a subclass of JMenuItem;
		// otherwise they would reach the second branch and match nothing.
		if (obj instanceof JCheckBoxMenuItem) {
			JCheckBoxMenuItem menuItem = (JCheckBoxMenuItem) obj;

			if (menuItem.getText().equals("Rejected")) {
				setQualityFlag("R");
			} else if (menuItem.getText().equals("Questionable")) {
				setQualityFlag("Q");
			} else if (menuItem.getText().equals("Missing")) {
				setQualityFlag("M");
			} else if (menuItem.getText().equals("Acceptable")) {
				setQualityFlag("A");
			} else if (menuItem.getText().equals("Protected")) {
				setProtected(true);
			} else if (menuItem.getText().equals("Unprotected")) {
				setProtected(false);
			}
		} else if (obj instanceof JMenuItem) {
			JMenuItem menuItem = (JMenuItem) obj;

			if (menuItem.getText().equals("Estimate")) {
				action_provideEstimate();
			} else if (menuItem.getText().equals("Accept")) {
				action_acceptEstimate();
			} else if (menuItem.getText().equals("Add")) {
				action_addRow();
			} else if (menuItem.getText().equals("Delete")) {
				action_deleteRow();
			} else if (menuItem.getText().equals("Fill - Linear")) {
				action_linearFill();
			} else if (menuItem.getText().equals("Fill - Repeat")) {
				action_repeatFill();
			} else if (menuItem.getText().equals("Clear")) {
				action_Clear();
			}
		}
	}

	/**
	 * Shows the popup menu of the current line
	 * 
	 * @param pt
	 *            screen coordinates of mouse pointer
	 * @param modifiers
	 *            keys pressed during click
	 * @return success
	 */
	@Override
	public boolean objectPopupMenu(LocalPt pt, int modifiers) {
		pointerOver(pt); // prevents object is selected from objectSelected
							// popup to display first

		// Is popup allowed
		if (_line != null && (_line.contains(pt))) {
			_line.showPopup(_viewport, pt.x, pt.y);
			return true;
		}

		return false;
	}

	@Override
	public void editLineProperties() {
		// Delegates to the curve chosen by the last press or object select, if any.
		if (_line != null) {
			_line.editLineProperties();
		}
	}

	@Override
	public boolean objectSelect(LocalPt pt, int modifiers) {
		// Always selects on the revised curve at the row nearest the rounded time, resetting the
		// selection to that row when another curve held it.
		_line = _revisedLine;
		int tval = (int) Math.round(_scale.x2e(pt.x));
		_timeIdx = locateClosestRow(tval);

		if (_timeIdx < 0) {
			return false;
		}

		if (_selectedLine != _revisedLine) {
			_timeIndexes[0] = _timeIdx;
			_nselect = 1;
		}

		_selectedLine = _line;
		selectThePoints(pt, modifiers, OBJECT_SELECT);
		return true;
	}

	/**
	 * Returns the row whose time is nearest, with ties going to the later row. Example: times
	 * {0,60,120} and time 30 tie at 30 each and return 1, while 20 returns 0.
	 */
	private int locateClosestRow(int time) {
		int[] times = _verifyTsData.getTimes();

		if ((times == null) || (times.length < 1)) {
			return -1;
		}

		int tim0 = times[0];
		int numPts = times.length;

		for (int i = 1; i < numPts; i++) {
			int tim1 = times[i];

			if (time >= tim0 && time <= tim1) {
				if ((time - tim0) < (tim1 - time)) {
					return (i - 1);
				}

				return i;
			}

			tim0 = tim1;
		}

		// Times outside the range clamp to the first or last row. For ascending times, -1 comes
		// only from a null or empty array.
		if (time < times[0]) {
			return 0;
		} else if (time > times[numPts - 1]) {
			return (numPts - 1);
		}

		return -1;
	}

	private boolean selectThePoints(LocalPt pt, int modifiers, int type) {
		// Returns false without changing anything when the type does not fit the selected curve.
		// Bit 2 toggles _timeIdx, bit 1 selects a range from the anchor, and no bit selects the
		// single row. If there is no curve or row, any selection is cleared.
		if (type == OBJECT_SELECT && _selectedLine != _revisedLine) {
			return false;
		}
		if (type == EDITING_SELECT
				&& ((_selectedLine != _estimateLine) && (_selectedLine != _revisedLine))) {
			return false;
		}

		// if data was found, save data index for this point
		if ((_selectedLine != null) && (_timeIdx > -1)) {
			// if control key is down
			if ((OBJECT_POPUP & modifiers) > 0) {
				// Compacts the list while dropping _timeIdx. If nothing was dropped, the row was
				// not selected and is appended, growing the array when full.
				int icnt = 0;

				for (int i = 0; i < _nselect; i++) {
					if (_timeIndexes[i] != _timeIdx) {
						_timeIndexes[icnt] = _timeIndexes[i];
						icnt++;
					}
				}

				if (icnt < _nselect) {
					_nselect = icnt;
				} else {
					// only add to list if it isn't already there
					if (_nselect >= _timeIndexes.length) {
						_timeIndexes = growTheArray(_timeIndexes);
					}

					_timeIndexes[_nselect] = _timeIdx;
					_nselect++;
				}
			} else if ((OBJECT_SELECT & modifiers) > 0) {
				// The range runs from the anchor _timeIndexes[0] to the clicked row, inclusive,
				// walking backwards when the anchor is later. Example: anchor 5 and click 2 give
				// 5, 4, 3, 2. On the estimate curve, rows without a valid estimate are skipped.
				int first = _timeIdx;
				int last = _timeIdx;

				if (_nselect > 0) {
					first = _timeIndexes[0];
				}

				double[] estimateData = _verifyTsData.getEstimateData();

				// loop over all items from first to last
				if (first > last) {
					_nselect = 0;
					for (int i = first; i > (last - 1); i--) {
						if (_selectedLine == _estimateLine) {
							int valIdx = _verifyTsData.getValueIndex(i);

							if (valIdx == -1) {
								continue;
							}

							double yval = estimateData[valIdx];

							if (!RMAConst.isValidValue(yval)
									|| !RMAConst.isValidValue((float) yval)) {
								continue;
							}
						}

						if (_nselect >= _timeIndexes.length) {
							_timeIndexes = growTheArray(_timeIndexes);
						}

						_timeIndexes[_nselect] = i;
						_nselect++;
					}
				} else {
					_nselect = 0;
					for (int i = first; i < (last + 1); i++) {
						if (_selectedLine == _estimateLine) {
							int valIdx = _verifyTsData.getValueIndex(i);

							if (valIdx == -1) {
								continue;
							}

							double yval = estimateData[valIdx];

							if (!RMAConst.isValidValue(yval)
									|| !RMAConst.isValidValue((float) yval)) {
								continue;
							}
						}

						if (_nselect >= _timeIndexes.length) {
							_timeIndexes = growTheArray(_timeIndexes);
						}

						_timeIndexes[_nselect] = i;
						_nselect++;
					}
				}
			} else {
				// A plain click leaves just the clicked row selected.
				_nselect = 0;
				_timeIndexes[_nselect] = _timeIdx;
				_nselect = 1;
			}

			_viewport.repaint();

			return true;
		}

		// if unselected was selected then deselect selection
		if (_nselect > 0) {
			_nselect = 0;
			_viewport.repaint();
		}

		return false;
	}

	/**
	 * Is mouse pointer over glyph
	 * 
	 * @param pt
	 *            location of mouse pointer
	 * @return - contains point
	 */
	@Override
	public boolean pointerOver(LocalPt pt) {
		// Reports a hit when any of the four curves has a data point within TOL (6 pixels).
		double distMin = Double.POSITIVE_INFINITY;

		G2dVerifyLine line = null;

		// find nearest line if any
		// NOTE: if lines display order or number change below
		// must change order to find out which line was hit in LIFO ordering
		int istart = 0;
		int ilast = 4;

		for (int l = istart; l < ilast; l++) {
			if (l == 0) {
				line = _estimateLine;
			} else if (l == 1) {
				line = _revisedLine;
			} else if (l == 2) {
				line = _valueLine;
			} else if (l == 3) {
				line = _rawLine;
			}

			double dist = distanceToLine(pt, line);

			if (dist < distMin) {
				distMin = dist;
			}
		}

		if (distMin <= TOL) {
			return true;
		}

		return false;
	}

	/** Returns the distance from g2dLine to a LocalPt */
	private double distanceToLine(LocalPt pt, G2dVerifyLine line) {
		// Pixel distance from pt to the curve's nearest data point. It is infinite for a null
		// curve, for a curve that does not contain pt, or when no data point is found.
		if (line != null && line.contains(pt)) {
			LocalPt rpt = line.getNearestDataPt(pt);

			if (rpt == null) {
				return Double.POSITIVE_INFINITY;
			}

			double dx = pt.x - rpt.x;
			double dy = pt.y - rpt.y;

			return Math.sqrt(dx * dx + dy * dy);
		}

		return Double.POSITIVE_INFINITY;
	}

	//
	// required special for popup menu objects in table
	//
	public int[] getSelectedPoints() {
		// Returns a copy of the first _nselect row indexes, or null when nothing is selected; the
		// delete, fill and clear actions use it.
		if (_nselect < 1) {
			return null;
		}

		int[] selectedPoints = new int[_nselect];
		System.arraycopy(_timeIndexes, 0, selectedPoints, 0, _nselect);
		return selectedPoints;
	}

	private void setProtected(boolean tf) {
		// Requires a pressed row and a selection; otherwise nothing happens.
		if (_timeIdx >= 0 && _nselect >= 1) {
			_verifyTsData.removeTableModelListener(this);
			int irow, i;

			// The editor data set stores protection directly; only rows whose state differs are
			// changed, and this path returns without repainting.
			if (_verifyTsData instanceof TimeSeriesEditorDataSet) {
				boolean currentState = false;

				for (i = 0; i < _nselect; i++) {
					irow = _timeIndexes[i];
					currentState = _verifyTsData.isRevisedProtected(irow);

					if (currentState != tf) {
						_verifyTsData.setRevisedProtected(irow, tf);
					}
				}

				_verifyTsData.addTableModelListener(this);
				return;
			}

			int revisedQualCol = _verifyTsData.getRevisedQualityColumnIndex();
			int estimateDataCol = _verifyTsData.getEstimateDataColumnIndex();
			String flagStr;
			boolean pro;

			// Without a revised quality column there is nothing to edit; the listener is re-added
			// before leaving.
			if (revisedQualCol < 0) {
				_verifyTsData.addTableModelListener(this);
				return;
			}

			for (i = 0; i < _nselect; i++) {
				irow = _timeIndexes[i];

				if (_verifyTsData.isCellEditable(irow, estimateDataCol)) {
					// The flag string must be non-null and at least one character long, because
					// its first character is overwritten when no P or U is present. Protecting
					// replaces U with P or sets the first character to P. Unprotecting a protected
					// value replaces P with U or sets the first character to U. An unprotected
					// value gets a space as its first character.
					flagStr = (String) _verifyTsData
							.getValueAt(irow, revisedQualCol);

					if (tf) {
						if (flagStr.indexOf("P") <= -1) {
							if (flagStr.indexOf("U") > -1) {
								flagStr = flagStr.replace('U', 'P');
							} else {
								flagStr = "P" + flagStr.substring(1);
							}

							_verifyTsData.setValueAt(flagStr, irow,
									revisedQualCol);
						}
					} else {
						pro = _verifyTsData.isValueProtected(irow);

						if (pro == true) {
							if (flagStr.indexOf("U") > -1) {
								// do nothing, already unprotected
							} else {
								if (flagStr.indexOf("P") > -1) {
									flagStr = flagStr.replace('P', 'U');
								} else {
									flagStr = "U" + flagStr.substring(1);
								}

								_verifyTsData.setValueAt(flagStr, irow,
										revisedQualCol);
							}
						} else {
							String newFlag = " " + flagStr.substring(1);
							_verifyTsData
									.setValueAt(newFlag, irow, revisedQualCol);
						}
					}
				}
			}

			_verifyTsData.addTableModelListener(this);
			_viewport.repaint();
		}
	}

	private void setQualityFlag(String flag) {
		// Sets the flag on each selected row whose estimate cell is editable; nothing happens
		// without a revised quality column.
		int revisedQualCol = _verifyTsData.getRevisedQualityColumnIndex();

		if (revisedQualCol < 0) {
			return;
		}

		int irow, i;
		int estimateDataCol = _verifyTsData.getEstimateDataColumnIndex();

		_verifyTsData.removeTableModelListener(this);

		for (i = 0; i < _nselect; i++) {
			irow = _timeIndexes[i];
			if (_verifyTsData.isCellEditable(irow, estimateDataCol)) {
				_verifyTsData.setRevisedFlag(irow, flag);
			}
		}

		_verifyTsData.addTableModelListener(this);
		_viewport.repaint();
	}

	/**
	 * Passes a copy of the selected rows to the data set. If provideEstimate returns false, no
	 * selection event is fired and nothing is repainted.
	 */
	void action_provideEstimate() {
		if (_nselect < 1) {
			return;
		}

		int[] selection = new int[_nselect];

		for (int i = 0; i < _nselect; i++) {
			selection[i] = _timeIndexes[i];
		}

		if (!_verifyTsData.provideEstimate(selection, false)) {
			return;
		}

		_viewport.fireObjectSelectionChanged(new ObjectSelectionEvent(this));
		_viewport.repaint();
	}

	/**
	 * Accepts the estimate row by row for each selected entry, then repaints.
	 */
	private void action_acceptEstimate() {
		int selection[] = _timeIndexes;

		if (selection == null || _nselect < 1) {
			return;
		}

		int irow;

		for (int i = 0; i < _nselect; i++) {
			irow = selection[i];
			_verifyTsData.acceptEstimate(irow);
		}

		_viewport.repaint();
	}

	private void action_addRow() {
		int selection[] = _timeIndexes;

		if (selection == null || _nselect < 1) {
			return;
		}

		// Passes the first selected row index and the viewport, unlike addPt, which passes a time
		// and a value.
		boolean added = _verifyTsData.insertDate(selection[0], _viewport);

		if (added) {
		}
	}

	private void action_deleteRow() {
		int[] selection = getSelectedPoints();

		if (selection == null || selection.length < 1) {
			return;
		}

		// Regular-interval rows cannot be removed, so their estimates are cleared instead. No
		// repaint happens here; tableChanged repaints when the data set reports a delete.
		if (_verifyTsData.isRegularIntervalData()) {
			_verifyTsData.clearEstimate(selection);
		} else {
			_verifyTsData.deleteRows(selection);
		}
	}

	private void action_linearFill() {
		int[] selection = getSelectedPoints();

		if (selection == null || selection.length < 1) {
			return;
		}

		// Both fill actions pass the whole selection to the data set and then repaint.
		_verifyTsData.linearFillForEstimate(selection);
		_viewport.repaint();
	}

	private void action_repeatFill() {
		int[] selection = getSelectedPoints();

		if (selection == null || selection.length < 1) {
			return;
		}

		_verifyTsData.repeatFillForEstimate(selection);
		_viewport.repaint();
	}

	private void action_Clear() {
		int[] selection = getSelectedPoints();

		if (selection == null || selection.length < 1) {
			return;
		}

		_verifyTsData.clearEstimate(selection);
		_viewport.repaint();
	}

	private static int[] growTheArray(int[] array) {
		int npts;
		int[] newArray;

		// The new size is twice the old length, but at least 2 * MAX_SELECT. Example: 100 becomes
		// 200 and 250 becomes 500. The first npts entries are copied.
		npts = array.length;

		if (npts < MAX_SELECT) {
			npts = MAX_SELECT;
		}

		newArray = new int[npts * 2];
		System.arraycopy(array, 0, newArray, 0, npts);

		return newArray;
	}

	protected boolean checkIfEstimateEnabled() {
		// Scans the full length of _timeIndexes, entries past _nselect included, and returns true
		// at the first row whose estimate cell is editable.
		int[] selection = _timeIndexes;

		if (selection == null || selection.length < 1) {
			return false;
		}

		int estimateDataCol = _verifyTsData.getEstimateDataColumnIndex();

		for (int i = 0; i < selection.length; i++) {
			if (_verifyTsData.isCellEditable(selection[i], estimateDataCol)) {
				return true;
			}
		}

		return false;
	}

	protected boolean checkIfAcceptEnabled() {
		// Enabled as soon as one entry names a row with a value, an editable estimate cell and a
		// valid estimate value.
		int[] selection = _timeIndexes;

		if (selection == null || selection.length < 1) {
			return false;
		}

		int estimateDataCol = _verifyTsData.getEstimateDataColumnIndex();
		double[] estimateData = _verifyTsData.getEstimateData();
		int valIdx;

		for (int i = 0; i < selection.length; i++) {
			valIdx = _verifyTsData.getValueIndex(selection[i]);

			if (valIdx == -1) {
				continue;
			}

			if (_verifyTsData.isCellEditable(selection[i], estimateDataCol)
					&& RMAConst.isValidValue(estimateData[valIdx])) {
				return true;
			}
		}

		return false;
	}

	@Override
	public boolean isCurveDrawn(int curveNumber) {
		// Direct edit draws only curve 0; otherwise every curve index is reported as drawn.
		if (_verifyTsData.isDirectEdit()) {
			return (curveNumber == 0);
		} else
			return true;
	}
}
