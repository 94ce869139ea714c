/*
 * Draws every enabled axis marker of the plot object's assignments as seasonal boxes in screen
 * pixels. draw hands each marker to drawMarker, which turns the season into one pixel span per
 * year through MainPlotMarkerPlotObject. drawMarker fills either the union of those spans' boxes
 * or the rest of the visible area, then has drawBox stroke each box's set edges and draw its
 * label. getBox supplies the rectangle to both steps, placing an unset value at the edge of the
 * visible area.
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
import hec.heclib.util.HecTime;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Area;
import java.util.ArrayList;
import java.util.List;

import rma.util.FillPatternFactory;
import rma.util.RMAConst;

/**
 * Glyph drawing the seasonal axis markers of the main plot: for each year the marker applies to,
 * the box from its start to its end time within that year and from its lower to its upper value,
 * filled inside or outside, with its border lines and its label at the anchor side. A bound that
 * is not set stretches to the edge of the plot.
 */
public class MainPlotAxisMarkerGlyph extends G2dGlyph implements NoLegend {

    public MainPlotAxisMarkerGlyph(Viewport view, MainPlotMarkerPlotObject obj, Scale scale) {
        super(view, obj, scale);
    }

    @Override
    public void draw(Graphics g) {
        MainPlotMarkerPlotObject obj = (MainPlotMarkerPlotObject) getG2dObject();
        List<AxisMarkerAssignment> list = obj.getAxisMarkerAssignments();
        // Works on a copy of the Graphics, disposed in finally, so the paint and stroke set per
        // marker never reach the caller's context, even if drawing throws.
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            for (int i = 0; list != null && i < list.size(); i++) {
                AxisMarkers am = list.get(i).getAxisMarker();
                // Assignments without markers, or with markers not enabled, draw nothing.
                if (am != null && am.isEnabled()) {
                    drawMarker(g2, am);
                }
            }
        } finally {
            g2.dispose();
        }
    }

    private void drawMarker(Graphics2D g, AxisMarkers marker) {
        Scale s = getScale();
        Rectangle visible = getVisibleRect();
        double x1 = marker.getXAxisMinValue();
        double x2 = marker.getXAxisMaxValue();
        // The season counts as set when either end is set; only when both are unset is the marker
        // one box across the whole plot.
        boolean xSet = RMAConst.isValidValue(x1) || RMAConst.isValidValue(x2);
        List<int[]> boxes = new ArrayList<>();
        if (!xSet) {
            // no season: one box over the whole time axis
            boxes.add(new int[] {visible.x, visible.x + visible.width});
        } else {
            // The year before the left edge is included so that a season wrapping past New Year,
            // started in that year, still shows its tail at the left.
            int firstYear = new HecTime((int) s.x2e(visible.x), HecTime.MINUTE_GRANULARITY).year() - 1;
            int lastYear = new HecTime((int) s.x2e(visible.x + visible.width), HecTime.MINUTE_GRANULARITY).year();
            double start = RMAConst.isValidValue(x1) ? x1 : 0;
            // An unset start is the first minute of the year. An unset end defaults to a full
            // 365-day year, which is never before a start, so the wrap test below stays false.
            double end = RMAConst.isValidValue(x2) ? x2 : 365 * HecTime.MINUTES_IN_1_DAY;
            for (int year : MainPlotMarkerPlotObject.getYears(marker, firstYear, lastYear)) {
                // For a season from 01NOV to 01MAR, end < start, so year 2000 gives a box from
                // 01NOV2000 to 01MAR2001.
                double t1 = MainPlotMarkerPlotObject.toTime(start, year);
                // a season ending before it starts runs into the next year
                double t2 = MainPlotMarkerPlotObject.toTime(end, end < start ? year + 1 : year);
                if (!RMAConst.isValidValue(x2)) {
                    // An unset end is replaced by the end of 31 December of that same year, so a
                    // leap year's last day is covered too.
                    t2 = new HecTime("31DEC" + year, "2400").value();
                }
                boxes.add(new int[] {s.e2x(t1), s.e2x(t2)});
            }
        }
        G2dMarkerProperties p = marker.getMarkerProperties();
        // fill type: 0 none, 1 inside the marker, 2 outside it (outside all its yearly boxes)
        if (p.getFillType() == 1 || p.getFillType() == 2) {
            // Merging the boxes into one Area fills overlapping years once, and lets the outside
            // fill exclude all of them.
            Area area = new Area();
            for (int[] b : boxes) {
                area.add(new Area(getBox(marker, b[0], b[1])));
            }
            if (p.getFillType() == 2) {
                Area outside = new Area(visible);
                outside.subtract(area);
                area = outside;
            }
            g.setPaint(FillPatternFactory.createFillPattern(p.fillPattern, p.fillColor));
            g.fill(area);
        }
        for (int[] b : boxes) {
            // A vertical border is drawn only on a side whose season end is set.
            drawBox(g, marker, b[0], b[1], RMAConst.isValidValue(x1), RMAConst.isValidValue(x2));
        }
    }

    /** The box from ix1 to ix2 and between the marker's values, or the plot's edges. */
    private Rectangle getBox(AxisMarkers marker, int ix1, int ix2) {
        Scale s = getScale();
        Rectangle visible = getVisibleRect();
        double y1 = marker.getYAxisMinValue();
        double y2 = marker.getYAxisMaxValue();
        // An unset lower value maps to the bottom of the visible area and an unset upper value to
        // its top. Min and abs keep the rectangle valid whichever order the pixel ends come in.
        int iy1 = RMAConst.isValidValue(y1) ? s.n2y(toDisplay(y1)) : visible.y + visible.height;
        int iy2 = RMAConst.isValidValue(y2) ? s.n2y(toDisplay(y2)) : visible.y;
        return new Rectangle(Math.min(ix1, ix2), Math.min(iy1, iy2), Math.abs(ix2 - ix1), Math.abs(iy1 - iy2));
    }

    private void drawBox(Graphics2D g, AxisMarkers marker, int ix1, int ix2, boolean leftLine, boolean rightLine) {
        Scale s = getScale();
        Rectangle visible = getVisibleRect();
        double y1 = marker.getYAxisMinValue();
        double y2 = marker.getYAxisMaxValue();
        int iy1 = RMAConst.isValidValue(y1) ? s.n2y(toDisplay(y1)) : visible.y + visible.height;
        int iy2 = RMAConst.isValidValue(y2) ? s.n2y(toDisplay(y2)) : visible.y;
        Rectangle box = getBox(marker, ix1, ix2);
        if (!box.intersects(visible) && box.width > 0) {
            return;
        }
        G2dMarkerProperties p = marker.getMarkerProperties();
        // Lines need both a positive width and drawLine set. A horizontal edge is drawn only for a
        // set value and spans the box's width.
        if (p.lineWidth > 0 && p.drawLine) {
            g.setColor(p.lineColor);
            g.setStroke(new BasicStroke(p.lineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, p.lineStylePattern, 0.0f));
            if (leftLine) {
                g.drawLine(ix1, iy1, ix1, iy2);
            }
            if (rightLine) {
                g.drawLine(ix2, iy1, ix2, iy2);
            }
            if (RMAConst.isValidValue(y1)) {
                g.drawLine(box.x, iy1, box.x + box.width, iy1);
            }
            if (RMAConst.isValidValue(y2)) {
                g.drawLine(box.x, iy2, box.x + box.width, iy2);
            }
        }
        if (p.drawLabel && box.width > 0) {
            // the label runs along the anchor side's line
            String anchor = marker.getAnchorPosition();
            double position;
            // North and South anchor the label on the upper and lower value; East uses the box's
            // right time, and any other anchor uses its left time.
            boolean horizontal = "North".equalsIgnoreCase(anchor) || "South".equalsIgnoreCase(anchor);
            if ("South".equalsIgnoreCase(anchor)) {
                position = toDisplay(y1);
            } else if ("North".equalsIgnoreCase(anchor)) {
                position = toDisplay(y2);
            } else {
                position = s.x2e("East".equalsIgnoreCase(anchor) ? box.x + box.width : box.x);
            }
            if (!RMAConst.isValidValue(position)) {
                return;
            }
            // A copy of the properties is changed, so the marker's own settings stay as they are.
            // With drawLine false, G2dMarkerLine draws only the label at the anchor position.
            G2dMarkerProperties p2 = p.clone();
            p2.drawLine = false;
            p2.markerValue = position;
            p2.drawOnAxis = horizontal ? 1 : 0;
            G2dMarkerLine line = new G2dMarkerLine(p2, s);
            line.setViewport(getViewport());
            line.drawLine(g, box);
        }
    }
}
