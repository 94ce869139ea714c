/*
 * Draws one time-series curve as a step-style line. Its line properties come from the plot object,
 * or failing that from ColorFactory keyed by the curve's DSS pathname. Properties found that way
 * are written back onto the TimeSeriesPlotObject, so later draws and legend pictures reuse them.
 * Properties on the line flow back to the plot object through PropertiesListener when an OK action
 * fires. A COLOR_CHANGE event from the plot object pushes its properties onto the drawn line and
 * forces a repaint.
 */
package hec.efm.plot;

import hec.geometry.Scale;
import hec.gfx2d.G2dLine;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.G2dTimeSeriesLine;
import hec.gfx2d.LegendItemDrawUtilities;
import hec.gfx2d.TimeSeriesGlyph;
import hec.gfx2d.Viewport;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EfmTimeSeriesGlyph extends TimeSeriesGlyph implements PropertyChangeListener
{
	public EfmTimeSeriesGlyph(Viewport view, TimeSeriesPlotObject tsds, Scale scale)
	{
		super(view, tsds, scale);
		// Registering on the plot object is what lets propertyChange hear its COLOR_CHANGE events.
		tsds.addPropertyChangeListener(this);
	}

	public void draw(Graphics g)
	{
		TimeSeriesPlotObject plotObject = (TimeSeriesPlotObject)getG2dObject();
		G2dLineProperties lineProperties = plotObject.getLineProperties();
		if(lineProperties == null)
		{
			// Only the first factory result is used. An empty list leaves the properties null and
			// stores nothing, so the factory is asked again on the next draw.
			List<G2dLineProperties> properties = ColorFactory.getLineProperties(Collections.singletonList(plotObject.getDssPathname()));
			lineProperties = properties.isEmpty() ? null : properties.get(0);
			if(lineProperties != null)
			{
				// Step style is set before storing, so the stored properties render as steps on
				// every later draw.
				lineProperties.setLineStepStyle(G2dLineProperties.STEP_STYLE);
				plotObject.setLineProperties(lineProperties);
			}
		}
		// Copying onto _line before super.draw makes the inherited drawing use the resolved style.
		_line.copyCurveProperties(lineProperties);
		super.draw(g);
	}

	public void drawLegendPict(Graphics g, int curveIndex, Dimension dim)
	{
		// An index outside _lineArray draws nothing; with one line, for example, curveIndex 1
		// returns at once.
		if(curveIndex < 0 || curveIndex >= _lineArray.length)
		{
			return;
		}
		TimeSeriesPlotObject plotObject = (TimeSeriesPlotObject)getG2dObject();
		G2dLineProperties lineProperties = plotObject.getLineProperties();
		if(lineProperties == null)
		{
			// Same fallback as draw, so a legend drawn before the first curve draw still gets
			// factory colors and stores them.
			List<G2dLineProperties> properties = ColorFactory.getLineProperties(Collections.singletonList(plotObject.getDssPathname()));
			lineProperties = properties.isEmpty() ? null : properties.get(0);
			if(lineProperties != null)
			{
				lineProperties.setLineStepStyle(G2dLineProperties.STEP_STYLE);
				plotObject.setLineProperties(lineProperties);
			}
		}
		// The viewport's parent is cast to G2dPanel to get the device resolution handed to the
		// legend drawing helper.
		int resolution = ((G2dPanel)_viewport.getParent()).getDeviceResoultion();
		LegendItemDrawUtilities.drawLegendPict(g, lineProperties, dim, resolution);
	}

	protected List getOKListeners()
	{
		List l = new ArrayList();
		l.add(new PropertiesListener());
		return l;
	}

	/**
	 * Copies the line's current properties onto the plot object, so accepted edits persist there
	 * and not only on _line.
	 */
	private class PropertiesListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			TimeSeriesPlotObject plotObject = (TimeSeriesPlotObject)getG2dObject();
			plotObject.setLineProperties(_line.getProperties());
		}
	}

	protected G2dLine createG2dLine()
	{
		return new EfmLine();
	}

	/**
	 * As an inner class of the glyph, PropertiesListener here writes to the enclosing glyph's plot
	 * object and reads the glyph's _line.
	 */
	protected class EfmLine extends G2dTimeSeriesLine
	{
		@Override
		public G2dLineProperties getProperties()
		{
			return _properties;
		}

		protected List getOKListeners()
		{
			List l = super.getOKListeners();
			List l2 = new ArrayList();
			// The glyph's listener is placed ahead of the inherited OK listeners in the returned
			// list.
			l2.add(new PropertiesListener());
			l2.addAll(l);
			return l2;
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
		String property = evt.getPropertyName();
		// Only COLOR_CHANGE is handled; other property names are ignored. The viewport is marked
		// dirty before repaint so it redraws with the new style.
		if("COLOR_CHANGE".equalsIgnoreCase(property))
		{
			TimeSeriesPlotObject plotObject = (TimeSeriesPlotObject)getG2dObject();
			G2dLineProperties newProperties = plotObject.getLineProperties();
			G2dLineProperties properties = _line.getProperties();
			_line.copyCurveProperties(newProperties);
			_viewport.setDirty();
			_viewport.repaint();
		}
	}

}
