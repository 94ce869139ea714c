/*
 * Assigns a color and drawing style to each plotted DSS record, working from the record's pathname
 * parts. getLineProperties first clears each pathname's D part, then returns cached properties or
 * picks a color in this order: a linked color from a LinkedColorLookup, a summation counter, or a
 * per-project color wheel index kept in user Preferences. It then builds the style with
 * generateProperties. State is static and shared by all callers: the cache, two summation
 * counters, one shared lookup and the stored index. A ColorUpdater registered at class load writes
 * colors changed elsewhere into the same cache.
 */
package hec.efm.plot;

import hec.efm.io.ProjectIO;
import hec.efm.model.Project;
import hec.efm.util.PreferenceConstants;
import hec.gfx2d.G2dLineProperties;
import hec.heclib.dss.DSSPathAndFilename;
import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecDSSUtilities;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.prefs.Preferences;
import java.util.regex.Pattern;

import rma.swing.RmaColor;

/**
 * This class is responsible for the coloring of plots for UI displays. The color is determined by the type of
 * data associated with the record.
 *
 */
public class ColorFactory {
    static final String RESULTS = "result";
    /**
     * Eleven colors fixed in the static block below; every index into this list is taken modulo
     * its size, so counters may grow without bound.
     */
    static final List COLOR_LIST = new ArrayList<Color>();
    static final List PATTERN_LIST = new ArrayList<Integer>();
    static final String T3_SEASONAL_RESULTS = "T3 - SEASONAL RESULTS";
    static final String T5_SEASONAL_RESULTS = "T5 - SEASONAL RESULTS";
    static final String T6_SEASONAL_RESULTS = "T6 - SEASONAL RESULTS";
    static final String T7_SEASONAL_RESULTS = "T7 - SEASONAL RESULTS";
    static final String X1_FREQUENCY_CURVE = "X1 - FREQUENCY CURVE";
    static final String EX_TALLY_SEASONAL_RESULTS = "EX - TALLY SEASONAL RESULTS";
    static final String E_TALLY_SEASONAL_RESULTS = "E - TALLY SEASONAL RESULTS";
    /**
     * Keyed by a full pathname string whose D part has been blanked, so records that differ only
     * in D share one entry.
     */
    static Map<String, G2dLineProperties> COLOR_CACHE = new HashMap<String, G2dLineProperties>();

    /**
     * Running counters shared across calls and never persisted; each F part containing "E -
     * SERIES" restarts its sequence.
     */
    static int summationShiftColorIndex;
    static int summationColorIndex;

    /**
     * Shared lookup used whenever a call does not ask for new colors; it keeps every color
     * assigned since class load.
     */
    static LinkedColorLookup linkedColorLookup;

    static {
        // listen for color updates
        TimeSeriesColorUpdater.getInstance().addPropertyChangeListener(new ColorUpdater());

        //set up the color list to be used for the lines
        COLOR_LIST.add(Color.BLUE);
        COLOR_LIST.add(Color.GREEN);
        COLOR_LIST.add(Color.ORANGE);
        COLOR_LIST.add(Color.CYAN);
        COLOR_LIST.add(Color.GRAY);
        COLOR_LIST.add(Color.MAGENTA);
        COLOR_LIST.add(RmaColor.lightblue);
        COLOR_LIST.add(Color.RED);
        COLOR_LIST.add(RmaColor.lightpurple);
        COLOR_LIST.add(RmaColor.darkgreen);
        COLOR_LIST.add(RmaColor.pink);
        linkedColorLookup = new LinkedColorLookup();
    }

    /**
     * Clear the color cache
     */
    public static void clearColorCache() {
        COLOR_CACHE.clear();
    }

    /**
     * set the line properties for the dss pathname
     * @param pathname
     * @param properties
     */
    public static void setLineProperties(DSSPathname pathname, G2dLineProperties properties){
        COLOR_CACHE.put(pathname.getPathname(), properties);
    }

    /**
     * Get the line properties for the list of dss pathname
     * @param pathName
     * @return
     */
    public static List<G2dLineProperties> getLineProperties(List<DSSPathAndFilename> pathName) {
        // Falls back to a null project name when no project is open; the private overload then
        // uses "Default".
        return getLineProperties(pathName, (Project.getCurrentProject() != null) ? Project.getCurrentProject().getName() : null, false);
    }

    /**
     * used for indicating whether a color should be created new or should be retrieved from the existing cache/linkedColorLookup instance
     * @param pathName
     * @param generateNewColor
     * @return
     */
    public static List<G2dLineProperties> getLineProperties(List<DSSPathAndFilename> pathName, boolean generateNewColor) {
        return getLineProperties(pathName, (Project.getCurrentProject() != null) ? Project.getCurrentProject().getName() : null, generateNewColor);
    }

    /**
     * Create a new list of line properties for each dss pathname
     * @param pathNames
     * @param projectName
     * @param generateNewColor indicates whether we should look for an existing color. this is used when linking colors for similar results
     * @return
     */
    private static List<G2dLineProperties> getLineProperties(List<DSSPathAndFilename> pathNames, String projectName, boolean generateNewColor) {
        // A null or empty input returns the shared immutable empty list, so callers must not add
        // to the result.
        if ((pathNames == null) || (pathNames.isEmpty()))
            return Collections.EMPTY_LIST;

        // A fresh lookup links colors only among the paths of this one call, so they are kept
        // apart from earlier plots.
        LinkedColorLookup localLookup = generateNewColor ? new LinkedColorLookup() : linkedColorLookup;
        List<G2dLineProperties> propertiesList = new ArrayList<G2dLineProperties>();

        for (DSSPathAndFilename pathName : pathNames) {
            // Blanking D before building the key lets cache hits and links match across different
            // D parts of one series.
            DSSPathname dssPathName = new DSSPathname(pathName.getPathname());
            dssPathName.setDPart("");
            String pathNameStr = dssPathName.getPathname();

            // Requesting new colors skips the cache even when an entry exists.
            G2dLineProperties properties = generateNewColor ? null : COLOR_CACHE.get(pathNameStr);
            if (properties != null) {
                propertiesList.add(properties);
                continue;
            }

            String cPart = pathName.cPart().toUpperCase();
            String fpart = pathName.fPart().toUpperCase();

            if ((projectName == null) || (projectName.length() == 0)) {
                projectName = "Default";
            }

            Preferences preferences = getPreferences(projectName);
            // The wheel position is read for each pathname and written back after it, so the
            // sequence continues across calls and sessions for the same project.
            int colorWheelIndex = Integer.valueOf(preferences.get("ColorFactoryIndex", "0"));

            Color lineColor = null;
            //look for existing linked color based on the dss pathname
            lineColor = localLookup.lookupColor(dssPathName);

            if (lineColor == null) {
                // Exact match on the upper-cased C part, so "Summation Shift" falls to the next
                // branch; both summation branches are skipped when new colors are requested.
                if (((cPart.equals("Summation".toUpperCase())) && (!generateNewColor))) {
                    if (fpart.contains("E - SERIES")) {
                        // Restarting at 0 makes an "E - SERIES" summation BLUE, and the following
                        // summation records take GREEN, ORANGE and so on.
                        summationColorIndex = 0;
                    }
                    lineColor = (Color) COLOR_LIST.get(summationColorIndex % COLOR_LIST.size());
                    summationColorIndex++;
                } else if (((cPart.equals("Summation Shift".toUpperCase())) && (!generateNewColor))) {
                    if (fpart.contains("E - SERIES")) {
                        // Index 6 is lightblue, so a shift series starts at a different color from
                        // a plain summation series; the next record gets index 7, RED.
                        summationShiftColorIndex = 6;
                    }
                    lineColor = (Color) COLOR_LIST.get(summationShiftColorIndex % COLOR_LIST.size());
                    summationShiftColorIndex++;
                } else {
                    // Example: a stored index of 12 gives 12 % 11 = 1, GREEN, and 13 is saved.
                    lineColor = (Color) COLOR_LIST.get(colorWheelIndex % COLOR_LIST.size());
                    colorWheelIndex++;
                }
            }
            // Recording every chosen color, linked or new, lets later paths in this call or later
            // calls pick up the same color.
            localLookup.setColor(dssPathName, lineColor);

            properties = generateProperties(lineColor, pathName);
            // Written even when the index did not move, which then stores the value already there.
            preferences.put("ColorFactoryIndex", Integer.toString(colorWheelIndex));

            // cache the properties only if we dont need a brand new set of properties for similar results
            if (!generateNewColor) {
                // Only the cache-using mode stores results, so properties built with new colors do
                // not replace shared ones.
                COLOR_CACHE.put(pathNameStr, properties);
            }
            propertiesList.add(properties);
        }
        return propertiesList;
    }

    /**
     * generate the properties and set the defaults
     * @param c
     * @param pathName
     * @return
     */
    public static G2dLineProperties generateProperties(Color c, DSSPathAndFilename pathName) {
        G2dLineProperties properties = new G2dLineProperties();
        properties.setLineColor(c);

        properties.setSymbolFillColor(c);
        properties.setSymbolLineColor(Color.black);
        // Any F part containing "result" draws symbols without a line; the X1 frequency curve
        // draws both.
        boolean bDrawPoints = (pathName.fPart().toLowerCase().contains(RESULTS)) || (X1_FREQUENCY_CURVE.equalsIgnoreCase(pathName.fPart()));
        boolean bDrawLine = !(pathName.fPart().toLowerCase().contains(RESULTS));
        properties.setDrawPoints(bDrawPoints);
        properties.setDrawLine(bDrawLine);

        if (X1_FREQUENCY_CURVE.equalsIgnoreCase(pathName.fPart())) {
            properties.setSymbolSize(3.0f);
        }

        // Opens the record's DSS file only to read its record type, and closes it once the step
        // style is decided.
        HecDSSUtilities dssData = new HecDSSUtilities();
        dssData.setDSSFileName(pathName.filename());

        // get data type from dssPathName
        int type = dssData.recordType(pathName.pathname());

        // Everything except paired data and T3 seasonal results is drawn as steps.
        if ((type != HecDSSUtilities.PAIRED_DATA) && (!T3_SEASONAL_RESULTS.equalsIgnoreCase(pathName.fPart()))) {
            properties.setLineStepStyle(G2dLineProperties.STEP_STYLE);
        }

        dssData.close();

        // set lineproperties by fpart
        String fPartLower = pathName.fPart().toLowerCase();
        // These exact F parts replace the line and point choice made above; for example, "e -
        // total" becomes points only.
        if (fPartLower.equals("e - series")) {
            properties.setDrawLine(true);
            properties.setDrawPoints(false);
        } else if (fPartLower.equals("e - tally seasonal")) {
            properties.setDrawLine(true);
            properties.setDrawPoints(false);
        } else if (fPartLower.equals("e - tally")) {
            properties.setDrawLine(true);
            properties.setDrawPoints(false);
        } else if (fPartLower.equals("e - tally seasonal results")) {
            properties.setDrawLine(false);
            properties.setDrawPoints(true);
        } else if (fPartLower.equals("e - tally results")) {
            properties.setDrawLine(false);
            properties.setDrawPoints(true);
        }  else if (fPartLower.equals("e - total")) {
            properties.setDrawLine(false);
            properties.setDrawPoints(true);
        }  else if (fPartLower.equals("ex - tally seasonal results")) {
            properties.setDrawLine(true);
            properties.setDrawPoints(true);
            // Same symbol size as the X1 frequency curve.
            properties.setSymbolSize(3.0f);
        } 

        //set lineproperties by c-part
        String cPart = pathName.cPart().toUpperCase();
        boolean freq = false;
        // A C part such as "FREQ-SUMMATION" marks the data as frequency, which is passed to the
        // color match below.
        if (cPart.contains("FREQ")){
            freq =true;
        }
        // C part color matching applies only to styles that still draw no points.
        if (!properties._drawPoints) {
            // The shift names are tested first because the shorter names are contained in them;
            // checking "Ecovalue" first would also catch "Ecovalue Shift". The returned properties
            // replace the ones built above.
            if (cPart.contains("Ecovalue Shift".toUpperCase())) {
                properties = ProjectIO.matchColor(properties, "Ecovalue Shift", pathName, freq);
            } else if (cPart.contains("Ecovalue".toUpperCase())) {
                properties = ProjectIO.matchColor(properties, "Ecovalue", pathName, freq);
            } else if (cPart.contains("Date Shift".toUpperCase())) {
                properties = ProjectIO.matchColor(properties, "Date Shift", pathName, freq);
            } else if (cPart.contains("Date".toUpperCase())) {
                properties = ProjectIO.matchColor(properties, "Date", pathName, freq);
            }
        }

        return properties;
    }

    /**
     * get the efm preferences
     * @param rootName
     * @return
     */
    private static Preferences getPreferences(String rootName) {
        // Each project name maps to its own user Preferences node, so the color wheel index is
        // kept separately per project.
        String EFM_KEY = PreferenceConstants.getProjectRoot(rootName);
        return Preferences.userRoot().node(EFM_KEY);
    }

    /**
     * Color change listener
     */
    public static class ColorUpdater implements PropertyChangeListener{
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            String property = evt.getPropertyName();

            if ("GLOBAL_COLOR_CHANGE".equalsIgnoreCase(property)) {
                // Ignores events raised by this same listener instance.
                if (evt.getSource() == this) {
                    return;
                }

                if(!(evt instanceof GlobalColorPropertyChangeEvent)){
                    return;
                }

                String pathName = ((GlobalColorPropertyChangeEvent)evt).getDssPathName();
                DSSPathname dssPathName = new DSSPathname(pathName);
                // Uses the same D-part-blank key as getLineProperties, so the next lookup for that
                // series returns the new properties.
                dssPathName.setDPart("");
                String pathNameStr = dssPathName.getPathname();

                Object color = evt.getNewValue();
                COLOR_CACHE.put(pathNameStr, (G2dLineProperties)color);
            }
        }
    }

    /**
     * interface that should be implemented by all properties configurations
     */
    private interface PropertiesConfiguration {

        /**
         * Builds a fresh set of properties from a single base color.
         */
        public G2dLineProperties configureProperties(Color baseColor);
    }

    /**
     * Default properties configuration
     */
    private class SimplePropertiesConfiguration implements PropertiesConfiguration {

        /**
         * Sets only the line color and leaves every other property at its G2dLineProperties
         * default.
         */
        public G2dLineProperties configureProperties(Color baseColor) {
            G2dLineProperties properties = new G2dLineProperties();
            properties.setLineColor(baseColor);
            return properties;
        }
    }

    /**
     * Date property configuration
     */
    private class DatePropertiesConfiguration implements PropertiesConfiguration {

        public G2dLineProperties configureProperties(Color baseColor) {
            G2dLineProperties properties = new G2dLineProperties();
            properties.setLineColor(baseColor);
            return properties;
        }
    }

    /**
     * Date shift property configuration
     */
    private class DateShiftPropertiesConfiguration implements PropertiesConfiguration {

        public G2dLineProperties configureProperties(Color baseColor) {
            G2dLineProperties properties = new G2dLineProperties();
            properties.setLineColor(baseColor);
            return properties;
        }
    }

    /**
     * Ecovalue properties configuration
     */
    private class EcoValuePropertiesConfiguration implements PropertiesConfiguration {

        public G2dLineProperties configureProperties(Color baseColor) {
            // Line plus filled symbols of type 1 and size 4, with black symbol outlines.
            G2dLineProperties properties = new G2dLineProperties();
            properties.setDrawLine(true);
            properties.setLineColor(baseColor);
            properties.setDrawPoints(true);
            properties.setSymbolType(1);
            properties.setSymbolFillColor(baseColor);
            properties.setSymbolLineColor(Color.black);
            properties.setSymbolSize(4.0f);
            return properties;
        }
    }

    /**
     * Reset the color index
     * @param projectName
     */
    public static void resetColorIndex(String projectName) {
        // Sets the stored index to 0 so the next wheel color is BLUE; unlike getLineProperties, a
        // null or empty name is not replaced by "Default".
        Preferences preferences = getPreferences(projectName);
        preferences.put("ColorFactoryIndex", Integer.toString(0));
    }

    /**
     * Eco value shift property configuration
     */
    private class EcoValueShiftPropertiesConfiguration implements PropertiesConfiguration {

        public G2dLineProperties configureProperties(Color baseColor) {
            G2dLineProperties properties = new G2dLineProperties();
            properties.setLineColor(baseColor);
            return properties;
        }
    }

    /**
     * X1 Frequency property configuration
     */
    private class X1FreqPropertiesConfiguration implements PropertiesConfiguration {

        public G2dLineProperties configureProperties(Color baseColor) {
            // Same as the Ecovalue style except for symbol type 0.
            G2dLineProperties properties = new G2dLineProperties();
            properties.setDrawLine(true);
            properties.setLineColor(baseColor);
            properties.setDrawPoints(true);
            properties.setSymbolType(0);
            properties.setSymbolFillColor(baseColor);
            properties.setSymbolLineColor(Color.black);
            properties.setSymbolSize(4.0f);
            return properties;
        }
    }

    /**
     * T3 Seasonal property configuration
     */
    private class T3SeasonalPropertiesConfiguration
            implements PropertiesConfiguration {

        public G2dLineProperties configureProperties(Color baseColor) {
            // Symbols only, with no line, matching how generateProperties draws F parts that
            // contain "result".
            G2dLineProperties properties = new G2dLineProperties();
            properties.setDrawLine(false);
            properties.setLineColor(baseColor);
            properties.setDrawPoints(true);
            properties.setSymbolType(0);
            properties.setSymbolFillColor(baseColor);
            properties.setSymbolLineColor(Color.black);

            return properties;
        }
    }

    /**
     * EX tally seasonal property configutuation
     */
    private class ExTallySeasonalPropertiesConfiguration implements PropertiesConfiguration {

        public G2dLineProperties configureProperties(Color baseColor) {
            G2dLineProperties properties = new G2dLineProperties();
            properties.setLineColor(baseColor);
            return properties;
        }
    }

    /**
     * E tally seasonal property configuration
     */
    private class ETallySeasonalPropertiesConfiguration implements PropertiesConfiguration {

        public G2dLineProperties configureProperties(Color baseColor) {
            G2dLineProperties properties = new G2dLineProperties();
            properties.setLineColor(baseColor);
            return properties;
        }
    }

    /**
     * Comparator used for linking efm results during plotting. Seasonal results and frequency curves are linked.
     */
    public static class SeasonalResultsLinkedKeywordComparator implements LinkedColorLookup.LinkedKeywordComparator {

        /**
         * T* may match zero characters and find searches anywhere, so any upper-cased F part
         * containing " - SEASONAL RESULTS" qualifies, for example T3 or T7.
         */
        Pattern T_SEASONAL_PATTERN = Pattern.compile("T* - SEASONAL RESULTS");

        @Override
        public boolean isValidLinkedPath(DSSPathname dssPath) {
            String fPart = dssPath.fPart();
            // A path qualifies when its F part is the X1 frequency curve or a seasonal result.
            return X1_FREQUENCY_CURVE.equalsIgnoreCase(fPart) || T_SEASONAL_PATTERN.matcher(fPart.toUpperCase()).find();
        }
    }

    public static class ETallySummationShiftResultsLinkedKeywordComparator implements LinkedColorLookup.LinkedKeywordComparator {

        @Override
        public boolean isValidLinkedPath(DSSPathname dssPath) {
            String fPart = dssPath.fPart();
            String cPart = dssPath.cPart();
            // Both conditions are required: the C part must be exactly a summation shift name,
            // ignoring case, and the F part one of the two tally seasonal result names.
            return ((cPart.equalsIgnoreCase("Summation Shift") || cPart.equalsIgnoreCase("Freq-Summation Shift"))
                    && (EX_TALLY_SEASONAL_RESULTS.equalsIgnoreCase(fPart) || E_TALLY_SEASONAL_RESULTS.equalsIgnoreCase(fPart)));
        }
    }

    public static class ETallySummationResultsLinkedKeywordComparator implements LinkedColorLookup.LinkedKeywordComparator {

        @Override
        public boolean isValidLinkedPath(DSSPathname dssPath) {
            String fPart = dssPath.fPart();
            String cPart = dssPath.cPart();
            // Exact C part match, so "Summation Shift" paths are handled only by the shift
            // comparator above.
            return ((cPart.equalsIgnoreCase("Summation") || cPart.equalsIgnoreCase("Freq-Summation"))
                    && (EX_TALLY_SEASONAL_RESULTS.equalsIgnoreCase(fPart) || E_TALLY_SEASONAL_RESULTS.equalsIgnoreCase(fPart)));
        }
    }
}
