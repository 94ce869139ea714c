package hec.efm.ui;

import hec.efm.model.AxisMarkerAssignment;
import hec.efm.model.AxisMarkers;
import hec.efm.model.Project;
import hec.efm.util.Constants;
import hec.geometry.WorldRect;
import hec.heclib.util.HecTime;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import rma.util.RMAConst;

/**
 * Plot object for the axis markers of the main (time series) plot. A main plot marker is seasonal:
 * its x values are times within a year, as minutes from 01 January 0000 of a non-leap year, and it
 * is drawn once for each year chosen by its year span ("1990-2000") or its list of individual years
 * ("1990, 1995, 2001"), or for every year shown when neither is given.
 */
public class MainPlotMarkerPlotObject extends MarkerPlotObject {

    /** Non-leap year the x offsets are counted in */
    static final String REFERENCE_START = "01JAN2001";

    public MainPlotMarkerPlotObject(Project project, String mainKey, String subKey, String parameter) {
        super(project, mainKey, subKey, parameter);
    }

    /**
     * Markers assigned to this plot itself, to all flow regimes / all relationships, or to all
     * custom plots.
     */
    @Override
    public List<AxisMarkerAssignment> getAxisMarkerAssignments() {
        String mainKey = mMainKey;
        String subKey = mSubKey;
        if (!Constants.CUSTOM_PLOT_KEY.equals(mMainKey)) {
            mainKey += "|" + Constants.ALL_FLOW_REGIME_KEY;
            subKey += "|" + Constants.ALL_RELATIONSHIPS_KEY;
        } else {
            subKey += "|" + Constants.ALL_CUSTOM_PLOTS_KEY;
        }
        return mProject.getMainPlotAxisMarkers(mainKey, subKey, mParameter);
    }

    /**
     * Y from the markers' values. X (time) spans the years the markers name, and is left undefined
     * when they name none, for the plot to take it from its data.
     */
    @Override
    protected WorldRect getMarkerBounds() {
        WorldRect r = super.getMarkerBounds();
        if (r == null) {
            return null;
        }
        r.w = Double.NEGATIVE_INFINITY;
        r.e = Double.NEGATIVE_INFINITY;
        List<AxisMarkerAssignment> list = getAxisMarkerAssignments();
        for (AxisMarkerAssignment ama : list) {
            AxisMarkers am = ama.getAxisMarker();
            if (am == null || !am.isEnabled()) {
                continue;
            }
            List<Integer> years = getYears(am, Integer.MIN_VALUE, Integer.MAX_VALUE);
            if (years.isEmpty()) {
                continue;
            }
            double w = new HecTime("01JAN" + years.get(0), "0000").value();
            double e = new HecTime("31DEC" + years.get(years.size() - 1), "2400").value();
            r.w = RMAConst.isValidValue(r.w) ? Math.min(r.w, w) : w;
            r.e = RMAConst.isValidValue(r.e) ? Math.max(r.e, e) : e;
        }
        return r;
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        if ("MainPlotAxisMarkersChanged".equalsIgnoreCase(event.getPropertyName())) {
            setChanged();
            notifyObservers("update data");
            return;
        }
        super.propertyChange(event);
    }

    /**
     * The years, between first and last, the marker is drawn in, in ascending order. The year
     * span "1990-2000" (or "1990") or the individual list "1990, 1995 2001" (which may hold spans
     * too) is used, as the marker chooses; an empty choice gives every year from first to last,
     * and an empty list when either of those is unbounded.
     */
    public static List<Integer> getYears(AxisMarkers am, int first, int last) {
        String text = am.getUseIndividualYears() ? am.getIndividualRangeList() : am.getSpanRange();
        TreeSet<Integer> years = new TreeSet<>();
        boolean any = false;
        if (text != null) {
            for (String token : text.replaceAll("\\s*-\\s*", "-").split("[,;\\s]+")) {
                token = token.trim();
                if (token.isEmpty()) {
                    continue;
                }
                String[] ends = token.split("-");
                try {
                    int y1 = Integer.parseInt(ends[0].trim());
                    int y2 = ends.length > 1 ? Integer.parseInt(ends[ends.length - 1].trim()) : y1;
                    any = true;
                    for (int y = Math.max(Math.min(y1, y2), first); y <= Math.min(Math.max(y1, y2), last); y++) {
                        years.add(y);
                    }
                } catch (NumberFormatException e) {
                    // not a year, ignored
                }
            }
        }
        if (!any && first != Integer.MIN_VALUE && last != Integer.MAX_VALUE) {
            for (int y = first; y <= last; y++) {
                years.add(y);
            }
        }
        return new ArrayList<>(years);
    }

    /**
     * @return the x offset within the year of a day and month such as "01MAR" (with an optional
     * time "01MAR 1200"), or NEGATIVE_INFINITY (not set) for an empty or bad text
     */
    public static double toYearOffset(String dayMonth) {
        if (dayMonth == null || dayMonth.trim().length() < 5) {
            return Double.NEGATIVE_INFINITY;
        }
        String[] parts = dayMonth.trim().split("\\s+");
        HecTime t = new HecTime(parts[0].substring(0, 5) + "2001", parts.length > 1 ? parts[1] : "0000");
        if (!t.isDefined()) {
            return Double.NEGATIVE_INFINITY;
        }
        return t.value() - new HecTime(REFERENCE_START, "0000").value();
    }

    /**
     * @return the day and month ("01MAR") of an x offset, or "" when it is undefined
     */
    public static String toDayMonth(double offset) {
        if (!RMAConst.isValidValue(offset)) {
            return "";
        }
        return toReferenceTime(offset).date(4).substring(0, 5);
    }

    /**
     * @return the time value, in the given year, of an x offset
     */
    public static double toTime(double offset, int year) {
        return Constants.setYear(toReferenceTime(offset), year).value();
    }

    /** The time of an x offset in the reference year, midnight read as 0000 of its own day. */
    private static HecTime toReferenceTime(double offset) {
        HecTime t = new HecTime((int) (new HecTime(REFERENCE_START, "0000").value() + offset), HecTime.MINUTE_GRANULARITY);
        t.showTimeAsBeginningOfDay(true);
        return t;
    }
}
