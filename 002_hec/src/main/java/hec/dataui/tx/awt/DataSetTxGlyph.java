/*
 * Draws a DataSetTxData series on a viewport. The constructor selects step drawing for
 * non-instantaneous parameters and linear drawing otherwise. draw walks the parallel time and
 * value arrays, batches valid points into shared buffers and hands them to the inherited _line,
 * opening a new segment after invalid points so that gaps are not bridged, then applies the step
 * style and draws within the visible rectangle. The legend picture and the tooltip read the same
 * line properties and nearest data point.
 */
package hec.dataui.tx.awt;

import hec.geometry.LocalPt;
import hec.geometry.Scale;
import hec.gfx2d.G2dGlyph;
import hec.gfx2d.G2dLineProperties;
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
import java.awt.event.MouseEvent;

import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 *  Glyph that draws a DataSetTxData series.
 */
public class DataSetTxGlyph extends G2dGlyph {

    DataSetTxData _obj;
    private int     _curveType = 0;
    public static final int LINEAR = 0;
    public static final int STEP = 1;
	/**
	 * These buffers are static, so every instance shares them; each draw fills and flushes them
	 * before returning, and a batch is flushed whenever it reaches the 10000-point capacity.
	 */
	private static double[] dxarray = new double[10000];
	private static double[] dyarray = new double[10000];
    
	public DataSetTxGlyph(Viewport view, DataSetTxData map, Scale scl) {
		super(view, map, scl);
		_obj = map;
		_curveType = LINEAR;
		if(_obj != null)
		{
			if(!_obj.isInstantaneous())
			{
				_curveType = STEP;
			}
		}			
	}
	
	/**
	 *  Draw this time series.
	 *
	 */
	public void draw(Graphics g) {
		int ilen = _obj._numberValues;
		int number = 0;
		// The line is cleared before the show check, so a hidden series keeps an empty line and
		// draws nothing.
		_line.clearLineData();			
		if(!_obj.getShow())
			return;
		Rectangle rect = getVisibleRect();		
		boolean needNewSegment = false;	
		for (int i=0; i<ilen; i++) {			
			double dx = _obj._times[i];
			double dy = _obj._ydata[i];						
			// An invalid point flushes the pending batch and marks the next batch as a new
			// segment. Example: y 1,2,invalid,4 sends [1,2] through addLineData, then at the end
			// sends [4] through addLineSegment, so there is no line from 2 to 4. Consecutive
			// invalid points flush nothing, because number is already 0.
			if (!(RMAConst.isValidValue(dx) && RMAConst.isValidValue(dy))) {			
				if (number > 0) {
					if (needNewSegment) {
						_line.addLineSegment(dxarray, dyarray, number);
					}
					else {
						_line.addLineData(dxarray, dyarray, number);
					}
					needNewSegment = true;
					number = 0;
				}					
			}
			else {
				dxarray[number] = dx;
				dyarray[number] = dy;
				number++;
				// A full buffer is flushed, but needNewSegment is reset so that the next batch
				// continues the same segment instead of leaving a gap.
				if (number >= 10000) {
					if (needNewSegment) {
						_line.addLineSegment(dxarray, dyarray, number);	
						needNewSegment = false;
					}
					else {
						_line.addLineData(dxarray, dyarray, number);
					}
					number = 0;
				}
			}
		}

		// Points remaining after the loop are flushed here with the same segment rule.
		if (number > 0) {
			if (needNewSegment) {
				_line.addLineSegment(dxarray, dyarray, number);
			}
			else {
				_line.addLineData(dxarray, dyarray, number);
			}
		}			
		G2dLineProperties prop = _line.getProperties();

		// Set the line step style here (linear/step).
		if (_curveType == STEP) {
			prop._lineStepStyle = STEP;
		}
		else {
			// default is linear
			prop._lineStepStyle = LINEAR;
		}

		_line.setProperties(prop);
		_line.drawLine(g, rect);		
	}
	
	/**
	 * The legend draws a horizontal line across the middle of dim using the line width and
	 * pattern, restoring the previous stroke and color, then optionally draws a symbol at the
	 * center.
	 */
	public void drawLegendPict(Graphics g, Dimension dim) {

		G2dLineProperties prop = _line.getProperties();
		Stroke oldStroke = null;
		
		if (prop.drawLine()) {
			
			// draw the line segment
			if (g instanceof Graphics2D) {
				oldStroke = ((Graphics2D)g).getStroke();
				((Graphics2D)g).setStroke(new BasicStroke(prop.getLineWidth(), 
						                                  prop._endStyle, 
						                                  BasicStroke.JOIN_MITER, 
						                                  10.0F, 
						                                  prop.getLinePattern(), 
						                                  0.0F));
			}
			Color oldColor = g.getColor();
			g.setColor(prop.getLineColor());
			g.drawLine(1, dim.height / 2, dim.width - 2, dim.height / 2);
			if((g instanceof Graphics2D) && oldStroke != null){
				((Graphics2D)g).setStroke(oldStroke);
			}
			g.setColor(oldColor);
			
		}
		
		// draw a data point
		if (prop.drawPoints()) {
			Symbol.draw2(g, 
					     dim.width / 2, 
					     dim.height / 2, 
					     prop.getSymbolType(), 
					     prop.getPointLineColor(),
					     prop.getPointFillColor(),
					     4.0F, 
					     getDeviceResolution());
		}
	}
	
	/**
	 *  Tooltip with the time and value of the nearest data point.
	 */
	public String getToolTipText(MouseEvent e) {
		if (e == null) return null;		
		if(!_obj.getShow())
			return null;
		LocalPt pt = new LocalPt(e.getX(), e.getY());
		if (_line.contains(pt)) {
			LocalPt rpt = _line.getNearestDataPt(pt);
			if (rpt != null) {
				// The nearest point's pixel coordinates are mapped back to world values; x is
				// truncated to an int HecTime value and y is rounded to 2 decimals, giving "[date
				// time ,value]".
				double xval = _scale.getAxis(0).l2w(rpt.x);
				HecTime hTime = new HecTime();
				hTime.set((int)xval);
				String yval = RMAIO.setPrecision2(_scale.getAxis(1).l2w(rpt.y), 2);
				return new String("[" + hTime.dateAndTime() + " ," + yval + "]");				
			}
		}
		return null;
	}
}
