/*
 * Draws the shapes of an AiShapeMap on a map panel and finds the shape under a world point. draw
 * sets one outline stroke from the data record, paints each shape whose bounds meet the view, then
 * paints the selection over them. drawShape turns each part into a screen path and picks the fill,
 * outline and label by shape type and record flags. findShape walks the shapes from last to first,
 * and getToolTipText lists the attribute fields of the shape it finds. addSelection and
 * clearSelection change the selection list that draw reads, and both repaint the panel.
 */
package hec.map.aishape;

import hec.map.GlyphDataRecord;
import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.importer.ShapeSource;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.geom.Path2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Draws a shapefile: points as dots, arcs as lines, polygons filled (see-through by the record's
 * alpha) and outlined, each in the default colour or the colour of its value of the chosen
 * attribute field, which can also label it. Selected shapes are drawn over in yellow. The tool
 * tip names the attribute values of the shape under the mouse.
 */
public class AiShapeGlyph extends MapGlyph implements ShapeSource
{
	/**
	 * Diameter in pixels of a point's dot, and also how far right of a shape's anchor its label
	 * starts; with 7, POINT_SIZE / 2 is 3, so the dot spans x0 - 3 to x0 + 6.
	 */
	private static final int POINT_SIZE = 7;

	/**
	 * Shapes drawn again in highlight colours after all the others; addSelection keeps out
	 * duplicates, and getSelection hands out this live list.
	 */
	private final List<AiShapeObject> _selection = new ArrayList<>();

	public AiShapeGlyph(MapPanel panel, AiShapeMap map)
	{
		super(panel, map);
		_glyphLevel = 0.5f;
	}

	public AiShapeMap getShapeMap()
	{
		return (AiShapeMap) _map;
	}

	public String getName()
	{
		return _map.getName();
	}

	/** @return the shape type of the file: AiShapeMap.POINT, ARC or POLYGON */
	public int getMapType()
	{
		return getShapeMap().getType();
	}

	public Vector getAttributeVector()
	{
		return getShapeMap().getAttributes();
	}

	@Override
	public Vector getFieldDescriptors()
	{
		return getShapeMap().getFieldDescriptors();
	}

	@Override
	public GlyphDataRecord getDefaultDataRecord()
	{
		return new AiShapeGlyphDataRecord();
	}

	/**
	 * Makes sure the glyph holds a record of this class: a null record or one of another class is
	 * replaced by a default record, so the cast below holds.
	 */
	private AiShapeGlyphDataRecord data()
	{
		GlyphDataRecord rec = getDataRecord();
		if (!(rec instanceof AiShapeGlyphDataRecord))
		{
			rec = getDefaultDataRecord();
			setDataRecord(rec);
		}
		return (AiShapeGlyphDataRecord) rec;
	}

	public void addSelection(AiShapeObject shape)
	{
		if (shape != null && !_selection.contains(shape))
			_selection.add(shape);
		// Repaints even when the shape was null or already selected.
		_mapPanel.paintMap();
	}

	public List<AiShapeObject> getSelection()
	{
		return _selection;
	}

	public void clearSelection()
	{
		_selection.clear();
		_mapPanel.paintMap();
	}

	@Override
	public void draw(Graphics g, MapScale scl)
	{
		AiShapeGlyphDataRecord data = data();
		WorldRect view = scl.getWorldRect();
		Vector shapes = getShapeMap().getShapes();
		Graphics2D g2 = (Graphics2D) g;
		Stroke stroke = g2.getStroke();
		float[] dash = data.getBorderLineStyle();
		// A null dash means a solid line; the width is kept at least 1, so a width of 0 still
		// draws.
		g2.setStroke(dash == null ? new BasicStroke(Math.max(1, data.getBorderWidth()))
			: new BasicStroke(Math.max(1, data.getBorderWidth()), BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 10.0f, dash, 0.0f));
		for (int i = 0; i < shapes.size(); i++)
		{
			AiShapeObject s = (AiShapeObject) shapes.get(i);
			// Shapes whose bounds miss the view are skipped, but the selected shapes below are
			// drawn whether or not they are in view.
			if (s.getWorldRectBounds().intersects(view))
				drawShape(g2, scl, s, data, false);
		}
		for (int i = 0; i < _selection.size(); i++)
			drawShape(g2, scl, _selection.get(i), data, true);
		// Puts back the caller's stroke so whatever is drawn next is not drawn with the outline
		// stroke.
		g2.setStroke(stroke);
	}

	private void drawShape(Graphics2D g, MapScale scl, AiShapeObject s, AiShapeGlyphDataRecord data, boolean selected)
	{
		// The value of the chosen field colours and labels the shape; it is null for a shape with
		// no attribute record, which then takes the default colour and gets no label.
		Field key = s.getAttribute() == null ? null : s.getAttribute().getField(data.getFieldIndex());
		Color fill = selected ? Color.yellow : data.getColor(key);
		Color line = selected ? Color.red : data.getDefaultLineColor();
		List<List<WorldPt>> parts = s.getParts();
		// The label anchor: the point itself, or the centre of the path's pixel bounds.
		int x0 = 0;
		int y0 = 0;
		if (s.getShapeType() == AiShapeMap.POINT)
		{
			// A point shape has one part of one point.
			WorldPt p = parts.get(0).get(0);
			x0 = scl.e2x(p.e);
			y0 = scl.n2y(p.n);
			g.setColor(fill);
			g.fillOval(x0 - POINT_SIZE / 2, y0 - POINT_SIZE / 2, POINT_SIZE, POINT_SIZE);
			g.setColor(line);
			g.drawOval(x0 - POINT_SIZE / 2, y0 - POINT_SIZE / 2, POINT_SIZE, POINT_SIZE);
		}
		else
		{
			// The even-odd rule leaves an area inside two rings unfilled, so inner rings show as
			// holes.
			Path2D.Double path = new Path2D.Double(Path2D.WIND_EVEN_ODD);
			for (int i = 0; i < parts.size(); i++)
			{
				List<WorldPt> part = parts.get(i);
				for (int k = 0; k < part.size(); k++)
				{
					int x = scl.e2x(part.get(k).e);
					int y = scl.n2y(part.get(k).n);
					// Each part starts its own subpath, so parts are not joined to each other.
					if (k == 0)
						path.moveTo(x, y);
					else
						path.lineTo(x, y);
				}
			}
			// For bounds running from x 100 to x 140 the label anchor is x 120.
			java.awt.Rectangle b = path.getBounds();
			x0 = (int) b.getCenterX();
			y0 = (int) b.getCenterY();
			if (s.getShapeType() == AiShapeMap.POLYGON)
			{
				if (data.drawAreas && data.getFillStyle() != AiShapeGlyphDataRecord.FILL_NONE)
				{
					Composite comp = g.getComposite();
					// The alpha is a percentage, so the default 60 becomes 0.6 opacity; the old
					// composite is put back before the outline so the outline stays opaque.
					g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float) (data.getAlpha() / 100.0)));
					g.setColor(fill);
					g.fill(path);
					g.setComposite(comp);
				}
				// A selected polygon's outline is drawn even when lines are turned off.
				if (data.drawLines || selected)
				{
					g.setColor(line);
					g.draw(path);
				}
			}
			else if (data.drawLines || selected)
			{
				// Arcs have no fill, so their line takes the fill colour: the field value's
				// colour, or yellow when selected.
				g.setColor(fill);
				g.draw(path);
			}
		}
		if (data.drawLabels && key != null && !selected)
			drawLabel(g, key.getValue(), x0 + POINT_SIZE, y0, _glyphLevel);
	}

	/** @return the shape at wpt: a point or arc within a few pixels, or a polygon holding it */
	public AiShapeObject findShape(WorldPt wpt)
	{
		// The tolerance is 5 divided by the zoom; at zoom 2 it is 2.5 world units.
		double tol = 5.0 / _mapPanel.scale().getZoom();
		Vector shapes = getShapeMap().getShapes();
		// Goes from the last shape back to the first, so the shape drawn last, on top, is found
		// first.
		for (int i = shapes.size() - 1; i >= 0; i--)
		{
			AiShapeObject s = (AiShapeObject) shapes.get(i);
			WorldRect b = s.getWorldRectBounds();
			// Grows the bounds by the tolerance on every side as a quick test before any exact
			// test.
			if (!new WorldRect(b.w - tol, b.n + tol, b.e + tol, b.s - tol).contains(wpt))
				continue;
			if (s instanceof AiShapePolygon)
			{
				Vector regions = ((AiShapePolygon) s).getRegions();
				// Counts the rings that hold the point; an odd count means inside. A point in an
				// outer ring and also in one hole counts 2, so that shape is not picked.
				int inside = 0;
				for (int k = 0; k < regions.size(); k++)
					if (((hec.map.WorldRegion) regions.get(k)).contains(wpt))
						inside++;
				if (inside % 2 == 1)
					return s;
			}
			else if (s instanceof AiShapeArc)
			{
				// An arc is hit when any one of its parts passes within the tolerance.
				Vector lines = ((AiShapeArc) s).getLines();
				for (int k = 0; k < lines.size(); k++)
					if (((hec.map.WorldLine) lines.get(k)).nearPt(wpt, tol))
						return s;
			}
			else if (((AiShapePoint) s).getPoint().distToPoint(wpt) <= tol)
				return s;
		}
		// Nothing within reach of the point.
		return null;
	}

	@Override
	public String getToolTipText(WorldPt wpt, MouseEvent e)
	{
		AiShapeObject s = findShape(wpt);
		// No tooltip for empty space, or for a shape that has no attribute record.
		if (s == null || s.getAttribute() == null)
			return null;
		StringBuilder sb = new StringBuilder("<html>");
		Attribute a = s.getAttribute();
		for (int i = 0; i < a.getFieldCount(); i++)
			sb.append("<b>").append(a.getField(i).getDescriptor()).append("</b>: ").append(a.getField(i).getValue()).append("<br>");
		return sb.append("</html>").toString();
	}
}
