/*
 * Draws a paired-data curve and its legend swatch with the line style stored in a
 * PairedDataPlotObject, and keeps the two in step in both directions. Before drawing, the style is
 * read from the plot object, filled in from ColorFactory when absent, and copied onto _line. When
 * the line's OK listeners fire, PropertiesListener writes _line's properties back. When the plot
 * object fires COLOR_CHANGE, propertyChange copies its style onto _line and repaints.
 */
package hec.efm.plot;

import hec.geometry.Scale;
import hec.gfx2d.G2dLine;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.LegendItemDrawUtilities;
import hec.gfx2d.PairedDataGlyph;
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

public class EfmPairedDataGlypn extends PairedDataGlyph implements PropertyChangeListener
{
	/**
	 * Registers this glyph with the plot object so that its COLOR_CHANGE events reach
	 * propertyChange.
	 */
	public EfmPairedDataGlypn(Viewport view, PairedDataPlotObject tsds, Scale scale)
	{
		super(view, tsds, scale);
		tsds.addPropertyChangeListener(this);
	}

	public void draw(Graphics g)
	{
		PairedDataPlotObject plotObject = (PairedDataPlotObject)getG2dObject();
		G2dLineProperties lineProperties = plotObject.getLineProperties();
		// With no stored style, the first entry ColorFactory returns for this single path is used
		// and stored on the plot object, so later draws reuse it; an empty list leaves the style
		// null.
		if(lineProperties == null)
		{
			List<G2dLineProperties> propertiesList = ColorFactory.getLineProperties(Collections.singletonList(plotObject.getDssPathname()));
			lineProperties = propertiesList.isEmpty() ? null : propertiesList.get(0);
			if(lineProperties != null)
			{
				plotObject.setLineProperties(lineProperties);
			}
		}
		// This must run before super.draw, which paints with _line's properties.
		_line.copyCurveProperties(lineProperties);
		super.draw(g);
	}

	public void drawLegendPict(Graphics g, int curveIndex, Dimension dim)
	{
		// Out-of-range indexes, such as -1 or any index at or past the length of _lineArray, draw
		// nothing.
		if(curveIndex < 0 || curveIndex >= _lineArray.length)
		{
			return;
		}
		PairedDataPlotObject plotObject = (PairedDataPlotObject)getG2dObject();
		G2dLineProperties lineProperties = plotObject.getLineProperties();
		if(lineProperties == null)
		{
			List<G2dLineProperties> propertiesList = ColorFactory.getLineProperties(Collections.singletonList(plotObject.getDssPathname()));
			lineProperties = propertiesList.isEmpty() ? null : propertiesList.get(0);
			if(lineProperties != null)
			{
				plotObject.setLineProperties(lineProperties);
			}
		}
		// The viewport's parent must be a G2dPanel, or this cast throws ClassCastException.
		int resolution = ((G2dPanel)_viewport.getParent()).getDeviceResoultion();
		LegendItemDrawUtilities.drawLegendPict(g, lineProperties, dim, resolution);
	}

	/**
	 * Copies the line's current properties into the plot object's stored style when an OK listener
	 * fires.
	 */
	private class PropertiesListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			PairedDataPlotObject plotObject = (PairedDataPlotObject)getG2dObject();
			plotObject.setLineProperties(_line.getProperties());
		}
	}

	protected G2dLine createG2dLine()
	{
		return new EfmLine();
	}

	protected class EfmLine extends G2dLine
	{
		@Override
		public G2dLineProperties getProperties()
		{
			return _properties;
		}

		/**
		 * Puts PropertiesListener ahead of the inherited OK listeners in the returned list.
		 */
		protected List getOKListeners()
		{
			List l = super.getOKListeners();
			List l2 = new ArrayList();
			l2.add(new PropertiesListener());
			l2.addAll(l);
			return l2;
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
		String property = evt.getPropertyName();
		if("COLOR_CHANGE".equalsIgnoreCase(property))
		{
			PairedDataPlotObject plotObject = (PairedDataPlotObject)getG2dObject();
			G2dLineProperties newProperties = plotObject.getLineProperties();
			G2dLineProperties properties = _line.getProperties();
			// Pulls the style the plot object has just stored onto the line, then marks the
			// viewport dirty and repaints so the new color shows.
			_line.copyCurveProperties(newProperties);
			_viewport.setDirty();
			_viewport.repaint();
		}
	}
}
