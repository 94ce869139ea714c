/*
 * Draws each enabled axis marker of a thumbnail plot as a rectangle in pixel space. draw takes the
 * marker assignments from its ThumbnailPlotMarkerObject and passes each marker to drawMarker on a
 * copy of the Graphics, which is disposed afterwards. drawMarker converts the marker's world
 * bounds to pixels, using the visible-area edges for any bound that is not valid. It fills inside
 * or outside that rectangle, then draws the edge lines with the marker's stroke. Finally it hands
 * the label to a G2dMarkerLine built from cloned properties, so the marker's own settings stay
 * unchanged.
 */
package hec.efm.ui;

import hec.efm.model.AxisMarkerAssignment;
import hec.efm.model.AxisMarkers;
import hec.geometry.Scale;
import hec.gfx2d.G2dGlyph;
import hec.gfx2d.G2dMarkerLine;
import hec.gfx2d.G2dMarkerProperties;
import hec.gfx2d.NoLegend;
import hec.gfx2d.Viewport;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Area;
import java.util.List;

import rma.util.FillPatternFactory;
import rma.util.RMAConst;

/**
 * Glyph for drawing axis markers on thumbnail plots.
 * The label is placed according to the marker's anchor position.
 */
public class ThumbnailPlotMarkerGlyph
	extends G2dGlyph
	implements NoLegend
{
	public ThumbnailPlotMarkerGlyph(Viewport view, ThumbnailPlotMarkerObject map, Scale scale) {
		super(view, map, scale);
	}

	public void draw(Graphics g) {
		ThumbnailPlotMarkerObject map = (ThumbnailPlotMarkerObject)getG2dObject();
		List<AxisMarkerAssignment> list = map.getAxisMarkerAssignments();
		// A copy is used so that the stroke and paint changes made in drawMarker do not stay on
		// the caller's Graphics.
		Graphics g2 = g.create();

		for (int i = 0; list != null && i < list.size(); i++) {
			drawMarker(g2, list.get(i).getAxisMarker());
		}

		g2.dispose();
	}

	private void drawMarker(Graphics g, AxisMarkers marker) {
		if(marker == null) { return; }
		if(!marker.isEnabled()) { return; }
		double lowerXBounds = marker.getXAxisMinValue();
		double lowerYBounds = marker.getYAxisMinValue();
		double upperXBounds = marker.getXAxisMaxValue();
		double upperYBounds = marker.getYAxisMaxValue();
		// A marker is skipped only when all four bounds are invalid; if any one bound is valid,
		// the missing sides are filled in below.
		if(!RMAConst.isValidValue(lowerXBounds) && !RMAConst.isValidValue(lowerYBounds) && !RMAConst.isValidValue(upperXBounds) && !RMAConst.isValidValue(upperYBounds)) { return; }

		Scale s = getScale();
		Rectangle visibleRect = getVisibleRect();

		// Each invalid bound falls back to an edge of the visible area: lower x to the left, lower
		// y to the bottom (screen y grows downward), upper x to the right, upper y to the top. For
		// example, with visibleRect x=10 and width=200, a missing upper x becomes pixel 210.
		int iLowerXBounds = RMAConst.isValidValue(lowerXBounds) ? s.e2x(lowerXBounds) : visibleRect.x;
		int iLowerYBounds = RMAConst.isValidValue(lowerYBounds) ? s.n2y(toDisplay(lowerYBounds)) : visibleRect.y + visibleRect.height;
		int iUpperXBounds = RMAConst.isValidValue(upperXBounds) ? s.e2x(upperXBounds) : visibleRect.x + visibleRect.width;
		int iUpperYBounds = RMAConst.isValidValue(upperYBounds) ? s.n2y(toDisplay(upperYBounds)) : visibleRect.y;

		// When both y edges lie above the component, nothing is drawn; otherwise a negative top or
		// left edge is pinned to 0.
		if (iLowerYBounds < 0 && iUpperYBounds < 0) { return;}
		if (RMAConst.isValidValue(iUpperYBounds) && iUpperYBounds < 0) {
			iUpperYBounds = 0;
		}
		if (RMAConst.isValidValue(iLowerXBounds) && iLowerXBounds < 0) {
			iLowerXBounds = 0;
		}

		// min and abs keep the rectangle valid whichever way the scale maps: lower x at pixel 150
		// and upper x at 50 give x=50, width=100.
		Rectangle drawingRect = new Rectangle();
		drawingRect.x = Math.min(iLowerXBounds, iUpperXBounds);
		drawingRect.width = Math.abs(iUpperXBounds - iLowerXBounds);
		drawingRect.y = Math.min(iLowerYBounds, iUpperYBounds);
		drawingRect.height = Math.abs(iUpperYBounds - iLowerYBounds);

		Area drawingArea = new Area(drawingRect);

		Graphics2D g2d = (Graphics2D) g;
		Stroke oldStroke = g2d.getStroke();
		G2dMarkerProperties properties = marker.getMarkerProperties();

		g2d.setColor(properties.lineColor);

		BasicStroke bs = new BasicStroke(properties.lineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,
				 10.0f, properties.lineStylePattern, 0.0f);
		g2d.setStroke(bs);

		Area visibleArea = new Area(visibleRect);

		Paint oldPaint = g2d.getPaint();
		// fill type: 0 = none, 1 = inside the marker, 2 = outside the marker
		if(properties.getFillType() != 0) {
			if (properties.getFillType() == 1) {
				Paint tp = FillPatternFactory.createFillPattern(properties.fillPattern, properties.fillColor);
				((Graphics2D) g).setPaint(tp);
				((Graphics2D) g).fill(drawingRect);
			} else if (properties.getFillType() == 2) {
				// The XOR of the visible area and the marker rectangle leaves the visible area
				// outside the marker; it is then cut to the current clip.
				visibleArea.exclusiveOr(drawingArea);
				Paint tp = FillPatternFactory.createFillPattern(properties.fillPattern, properties.fillColor);
				((Graphics2D) g).setPaint(tp);
				Area shape = new Area(visibleArea);
				if(g.getClip() != null) {
					Area clip = new Area(g.getClip());
					shape.intersect(clip);
				}
				((Graphics2D) g).fill(shape);
			}
		}
		// The paint saved at this point is the line color set above, so restoring it here makes
		// the edge lines use lineColor instead of the fill pattern.
		g2d.setPaint(oldPaint);
		// The label rectangle starts as the drawing rectangle and is trimmed to the edges that are
		// actually drawn.
		Rectangle labelRect = new Rectangle(drawingRect);

		Rectangle clipBounds = g2d.getClipBounds();
		// The left edge is drawn only for a real lower x with a positive line width. It is skipped
		// when it falls exactly on the clip's left edge.
		if (RMAConst.isValidValue(iLowerXBounds) && RMAConst.isValidValue(lowerXBounds)
				&& properties.lineWidth > 0) {
			if (clipBounds == null || iLowerXBounds != clipBounds.x) {
				int y1 = RMAConst.isValidValue(iLowerYBounds) ? iLowerYBounds : drawingRect.y + drawingRect.height;
				int y2 = RMAConst.isValidValue(iUpperYBounds) ? iUpperYBounds : 0;
				g2d.drawLine(iLowerXBounds, y1, iLowerXBounds, y2);
				labelRect.x = Math.min(iLowerXBounds, iUpperXBounds);
			}
		}

		if (RMAConst.isValidValue(iUpperXBounds) && RMAConst.isValidValue(upperXBounds)
				&& properties.lineWidth > 0) {
			// The right edge is drawn only when it lies strictly inside the clip's horizontal
			// span.
			if (clipBounds == null || (iUpperXBounds < (clipBounds.x + clipBounds.width) && iUpperXBounds > clipBounds.x)) {
				int y1 = RMAConst.isValidValue(iLowerYBounds) ? iLowerYBounds : drawingRect.y + drawingRect.height;
				int y2 = RMAConst.isValidValue(iUpperYBounds) ? iUpperYBounds : 0;
				g2d.drawLine(iUpperXBounds, y1, iUpperXBounds, y2);
				labelRect.width = Math.max(iUpperXBounds, iLowerXBounds) - labelRect.x;
			}
		}

		if (RMAConst.isValidValue(iUpperYBounds) && RMAConst.isValidValue(upperYBounds)
				&& properties.lineWidth > 0) {
			int x1 = RMAConst.isValidValue(iLowerXBounds) ? iLowerXBounds : drawingRect.x;
			int x2 = RMAConst.isValidValue(iUpperXBounds) ? iUpperXBounds : drawingRect.x + drawingRect.width;
			g2d.drawLine(x1, iUpperYBounds, x2, iUpperYBounds);
			// Moving the label top to the top line keeps the label bottom fixed: y=20 with
			// height=100 and a top line at 30 gives y=30, height=90.
			int diff = iUpperYBounds - labelRect.y;
			labelRect.y = iUpperYBounds;
			labelRect.height -= diff;
		}
		if (RMAConst.isValidValue(iLowerYBounds) && RMAConst.isValidValue(lowerYBounds)
				&& properties.lineWidth > 0) {
			int x1 = RMAConst.isValidValue(iLowerXBounds) ? iLowerXBounds : drawingRect.x;
			int x2 = RMAConst.isValidValue(iUpperXBounds) ? iUpperXBounds : drawingRect.x + drawingRect.width;
			g2d.drawLine(x1, iLowerYBounds, x2, iLowerYBounds);
			labelRect.height = iLowerYBounds - labelRect.y;
		}

		// The stroke is restored before the label, so the label is drawn with the caller's stroke.
		g2d.setStroke(oldStroke);
		if(properties.drawLabel && labelRect.width > 0) {
			// The anchor picks the label value and orientation. South and North use displayed y
			// values with a horizontal label; East and West use x values. -1 means no anchor
			// matched, and then no label is drawn.
			double labelPosition = -1;
			boolean showHorizontal = false;
			if(RMAConst.isValidValue(iLowerYBounds) && "South".equalsIgnoreCase(marker.getAnchorPosition())) {
				labelPosition = toDisplay(lowerYBounds);
				showHorizontal = true;
			}
			if(RMAConst.isValidValue(iUpperXBounds) && "East".equalsIgnoreCase(marker.getAnchorPosition())) {
				labelPosition = upperXBounds;
				showHorizontal = false;
			}
			if(RMAConst.isValidValue(iUpperYBounds) && "North".equalsIgnoreCase(marker.getAnchorPosition())) {
				labelPosition = toDisplay(upperYBounds);
				showHorizontal = true;
			}
			if(RMAConst.isValidValue(iLowerXBounds) && "West".equalsIgnoreCase(marker.getAnchorPosition())) {
				labelPosition = lowerXBounds;
				showHorizontal = false;
			}
			if(labelPosition == -1) { return; }
			// The properties are cloned, and drawLine is set to false, so G2dMarkerLine renders
			// only the label inside labelRect.
			G2dMarkerProperties p2 = properties.clone();
			p2.drawLine = false;
			p2.markerValue = labelPosition;
			p2.drawOnAxis = showHorizontal ? 1 : 0;
			G2dMarkerLine line = new G2dMarkerLine(p2, s);
			line.setViewport(getViewport());
			line.drawLine(g2d, labelRect);
		}
	}
}
