/*
 * Draws a scroll window on a plot. The window is a filled polygon that spans the whole vertical
 * axis between two x positions read from ScrollViewData. When a row is selected, a dashed vertical
 * line is also drawn at that position. The glyph watches ScrollViewData and asks its viewport to
 * repaint whenever that data changes; updates from any other observable go to the superclass.
 */
package hec.dataui.tx.awt;

import hec.geometry.Scale;
import hec.geometry.WorldRect;
import hec.gfx2d.G2dGlyph;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.G2dPolygonProperties;
import hec.gfx2d.NoLegend;
import hec.gfx2d.Viewport;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Observable;

/**
 A class to draw a scrollable region in a graphic view for a view data.
*/

public class ScrollViewGlyph extends G2dGlyph implements NoLegend
{

/**
 * Same object passed to super, kept with its narrower type so draw can read the scroll settings
 * and the row selection.
 */
ScrollViewData _obj;


/**
 Constructor
 @param view The Viewport object.
 @param map The map data object.
 @param scl The scale object, should be the same scale instance as used in the trace.
*/
public ScrollViewGlyph(Viewport view, ScrollViewData map, Scale scl)
	{
	super(view, map, scl);
	_obj = map;
	G2dLineProperties prop = _line.getProperties();
	prop._drawPoints = false;
	prop._symbolSize = 3.0f;
	prop._fillType        = 0;
	prop.setLineColor(new Color(255, 255, 0));
	prop._lineStylePattern = G2dLineProperties.DASH_STYLE_PATTERN;
	// Replaces the line property list with a single entry; draw only ever uses element 0.
	_drawProp.lineProperties   =  new ArrayList<G2dLineProperties>();
	_drawProp.lineProperties.add(prop);
	G2dPolygonProperties gprop = _polygon.getProperties();
	gprop.setBackgroundColor(Color.green.darker());
	gprop.setBackgroundFill( 6);
	_drawProp.polygonProperties = gprop;
	}
public void draw(Graphics g)
{
	// Taking min and max lets the polygon cover the full axis even when the axis is inverted
	// (actMax below actMin).
	double dymin = Math.min(_scale.getAxis(1).getActMax(), _scale.getAxis(1).getActMin());
	double dymax = Math.max(_scale.getAxis(1).getActMax(), _scale.getAxis(1).getActMin());
	int ymin = _scale.getAxis(1).w2l(dymin);
	int ymax = _scale.getAxis(1).w2l(dymax);
	Rectangle rect = getVisibleRect();

	double[] vals = new double[2];
	_obj.getScrollSettings(vals);
	double tim1 = vals[0];
	double tim2 = vals[1];
	// Corners rise at tim1 and come back down at tim2, so the four points close into a rectangle.
	int[] xarray = new int[4];
	int[] yarray = new int[4];
	xarray[0] = _scale.e2x(tim1);
	yarray[0] = ymin;
	xarray[1] = _scale.e2x(tim1);
	yarray[1] = ymax;
	xarray[2] = _scale.e2x(tim2);
	yarray[2] = ymax;
	xarray[3] = _scale.e2x(tim2);
	yarray[3] = ymin;
	if(_drawProp.polygonProperties.drawBackground)
	{
		_polygon.setProperties(_drawProp.polygonProperties);
		_polygon.setPolygonData(xarray, yarray, 4);
		_polygon.drawPolygon(g, rect);
	}

	_line.clearLineData();
	if(!_drawProp.lineProperties.isEmpty())
	{
		_line.setProperties((G2dLineProperties)_drawProp.lineProperties.get(0));
	}
	int selectedValue = _obj.getRowSelection();
	double[] dxarray = new double[2];
	double[] dyarray = new double[2];
	// Integer.MIN_VALUE marks no selection, so no marker line is drawn.
	if(selectedValue != Integer.MIN_VALUE)
	{
		tim1 = selectedValue;
		dxarray[0] = tim1;
		// Pixel rows 0 and rect.height are converted with y2n, so the line spans the visible
		// rectangle's height.
		dyarray[0] = _scale.y2n(0);
		dxarray[1] = tim1;
		dyarray[1] = _scale.y2n(rect.height);
		_line.setLineData(dxarray, dyarray, 2);
		_line.drawLine(g, rect);
	}
}

/**
 Returns null.
*/
public String getToolTipText(MouseEvent e)
{
	return null;
}
/**
 Called when underlying data is changed.  Forces a repaint.
*/
public void update(Observable o, Object arg)
{
	if(o instanceof ScrollViewData)
	{
		_viewport.repaint();
	}
	else
		super.update(o, arg);
}

public WorldRect getBounds()
{
	// Null when the glyph has no underlying graphic object.
	return _g2dObject != null ? _g2dObject.getBounds() : null;
}

}
