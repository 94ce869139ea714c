/*
 * Builds one shared table of plot display defaults from program defaults plus per-component
 * preference files, and hands that table to every instance. The static block seeds the table, then
 * briefly installs a new instance as the manager's current defaults so that each component's file
 * is read into it. It then copies the manager's table back and reinstates the previous defaults.
 * loadPlotComponentDefaults reads a component's file from preference locations 3 down to 1, and
 * getBufferedWriter opens that file at location 1 for saving.
 */
package hec.client;

import hec.gfx2d.AbstractPlotDefaults;
import hec.gfx2d.AxisLabelDrawProp;
import hec.gfx2d.AxisTicsDrawProp;
import hec.gfx2d.G2dLabelDrawProp;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.G2dPanelProp;
import hec.gfx2d.LegendPanelProp;
import hec.gfx2d.PlotDefaults;
import hec.gfx2d.PlotDefaultsManager;
import hec.gfx2d.TitleDrawProp;
import hec.gfx2d.ViewportDrawProp;
import hec.lang.Logger;
import hec.lang.PreferencesConstants;
import hec.model.PreferencesManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * Adds plot for watershed plots.
 */
public class HecPlotDefaults extends AbstractPlotDefaults implements PreferencesConstants {
    /**
     * Every instance shares this map, because the constructor assigns this same object rather than
     * a copy; a change made through one instance is seen by all of them.
     */
    static Map HEC_PLOT_DEFAULTS = new HashMap();

    static {
        // The previous defaults are kept so they can be restored after loading. If anything
        // between here and the restore throws, class initialization fails and the temporary
        // defaults stay installed.
        PlotDefaults oldDefaults = PlotDefaultsManager.getDefaults();
        HEC_PLOT_DEFAULTS.putAll(PROGRAM_DEFAULTS); // make sure all program defaults are available.
        // The field initializer above has already run, so this constructor receives the seeded map
        // even though class initialization is still in progress.
        PlotDefaults defaults = new HecPlotDefaults();
        PlotDefaultsManager.setDefaults(defaults);
        defaults.loadPlotComponentDefaults(G2dLabelDrawProp.class);
        defaults.loadPlotComponentDefaults(G2dLabelDrawProp.class);
        defaults.loadPlotComponentDefaults(AxisLabelDrawProp.class);
        defaults.loadPlotComponentDefaults(AxisTicsDrawProp.class);
        defaults.loadPlotComponentDefaults(LegendPanelProp.class);
        defaults.loadPlotComponentDefaults(G2dPanelProp.class);
        defaults.loadPlotComponentDefaults(TitleDrawProp.class);
        defaults.loadPlotComponentDefaults(ViewportDrawProp.class);
        defaults.loadPlotComponentDefaults(G2dLineProperties.class);
        HEC_PLOT_DEFAULTS.putAll(PlotDefaultsManager.getDefaults().getDefaultsTable());
        PlotDefaultsManager.setDefaults(oldDefaults);
    }

    public HecPlotDefaults() {
        super();
        m_plotDefaultsTable = HEC_PLOT_DEFAULTS;
    }


    /**
     * @return the writer for saving preferences
     */
    public BufferedWriter getBufferedWriter(Class plotCompClass) {
        // Always targets preference location 1. A null return means no writer could be opened and
        // a message has been printed; the caller must close any writer it gets.
        String fileName = PlotDefaultsManager.getFileName(plotCompClass);
        BufferedWriter writer = null;
        writer = PreferencesManager.getBufferedWriter(1, fileName);

        if (writer == null) {
            System.out.println("getBufferedWriter:Failed to get Writer for " +
            fileName);
            return null;
        }
        return writer;
    }

    public boolean loadPlotComponentDefaults(Class plotCompClass) {
        if (plotCompClass == null) {
            return false;
        }
        BufferedReader reader;
        String fileName = PlotDefaultsManager.getFileName(plotCompClass);
        // A null or empty file name means the component has no defaults file, so nothing is read
        // and false is returned.
        if ((fileName == null) || (fileName.length() == 0)) {
            System.out.println(
            "loadPlotComponentDefaults:No default properties file returned for " +
            plotCompClass);
            return false;
        }

        // read the defaults from each preference location, from 3 down to 1; a location without a
        // folder (no preferences directory, or no open workspace for location 2) is skipped
        for (int loc = 3;loc > 0; loc--) {
            String locFilename = PreferencesManager.getFileName(loc, fileName);
            if (locFilename == null) {
                continue;
            }
            if (Logger.canDebug("plotDefaults")) {
                System.out.println(
                "loadPlotComponentDefaults:attempting to read " + locFilename);
            }
            reader = PreferencesManager.getBufferedReader(loc, fileName);
            loadDefaults(reader, plotCompClass);
        }
        // Returns true whenever a file name exists, even if no location had a folder and nothing
        // was read.
        return true;
    }


    public static void main(String[] args) {
        // Creating an instance forces the static block to run, so this method only exercises the
        // loading.
        new HecPlotDefaults();
    }
}
