/*
 * Starts the plotting application. It registers this program's glyph, axis-tic, popup and
 * data-type classes with the graphics library and applies the system look and feel. It then
 * optionally loads an EFM project named by the first argument. If a sibling .plt plot project
 * exists, that file is read and updated from the EFM project. Otherwise, saved preferences for
 * that project name are removed and the EFM project itself becomes the plot project. The chosen
 * project, which may be null, is made current, and the main frame is built and shown on the Swing
 * event thread.
 */
package hec.efm;

import hec.efm.io.Console;
import hec.efm.io.ExceptionHandler;
import hec.efm.io.ProjectIO;
import hec.efm.model.Project;
import hec.efm.plot.ColorFactory;
import hec.efm.plot.EfmDataTypeFactory;
import hec.efm.plot.EfmPairedDataGlypn;
import hec.efm.plot.EfmTimeSeriesGlyph;
import hec.efm.plot.PairedDataPlotObject;
import hec.efm.plot.TimeSeriesPlotObject;
import hec.efm.ui.EfmProbabilityAxisTics;
import hec.efm.ui.MainFrame;
import hec.efm.ui.MainPlotAxisMarkerGlyph;
import hec.efm.ui.MainPlotMarkerPlotObject;
import hec.efm.ui.PopupPlotCreator;
import hec.efm.ui.ThumbnailPlotMarkerGlyph;
import hec.efm.ui.ThumbnailPlotMarkerObject;
import hec.efm.util.PreferenceConstants;
import hec.geometry.ProbabilityAxis;
import hec.gfx2d.AxisTicFactory;
import hec.gfx2d.DataTypeFactory;
import hec.gfx2d.G2dGlyphFactory;
import hec.gfx2d.G2dPanel;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import rma.util.RMAIO;

public class EFMPlot {

    private native void test(float[][] fl);

    /**
     * Assigned at the very start of main from Console.getConsole(), before any project is read.
     */
    public static Console CONSOLE_OUTPUT = null;
    /**
     * Assigned only inside the invokeLater task, so it stays null on the main thread until the
     * event thread has run that task.
     */
    public static MainFrame MAIN_FRAME = null;

    public static void main(String[] args) {
        CONSOLE_OUTPUT = Console.getConsole();

        Project efmPlotProject = null;
        // Each mapping tells the graphics library which glyph class draws a given plot-object
        // class; all are registered before any frame or panel exists, so the first plots already
        // use them.
        G2dGlyphFactory.addMapping(TimeSeriesPlotObject.class.getName(), EfmTimeSeriesGlyph.class.getName());
        G2dGlyphFactory.addMapping(PairedDataPlotObject.class.getName(), EfmPairedDataGlypn.class.getName());
        G2dGlyphFactory.addMapping(MainPlotMarkerPlotObject.class.getName(), MainPlotAxisMarkerGlyph.class.getName());
        G2dGlyphFactory.addMapping(ThumbnailPlotMarkerObject.class.getName(), ThumbnailPlotMarkerGlyph.class.getName());
        AxisTicFactory.addMapping(ProbabilityAxis.class.getName(), EfmProbabilityAxisTics.class.getName());
        G2dPanel.registerPopupPlotCreator(new PopupPlotCreator());
        DataTypeFactory.setFactory(new EfmDataTypeFactory());

        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException | UnsupportedLookAndFeelException ex) {

        }

        // With no argument efmPlotProject stays null, and that null is still made current and
        // handed to the frame.
        if (args != null) {
            if (args.length >= 1) {
                String fileName = args[0];
                // A bare file name is taken in the working folder, so the .plt and arrays.dss sit beside it.
                fileName = new File(fileName).getAbsolutePath();
                Project efmProject;
                try {
                    // A failed read posts the message and returns, so no frame is opened.
                    efmProject = new ProjectIO().readEfmProject(new File(fileName));
                } catch (IOException ex) {
                    RMAIO.postError(null, ex.getMessage(), "Message");
                    return;
                }
                // The plot project is stored next to the EFM project with a .plt extension
                String fileNameName = RMAIO.getFileNameNoExtension(RMAIO.getFileFromPath(fileName));
                // For example, /data/run1.efm yields /data/run1.plt.
                String path = RMAIO.getDirectoryFromPath(fileName) + File.separator + fileNameName + ".plt";
                File flocal = new File(path);
                if (flocal.exists()) {
                    try {
                        ProjectIO pio = new ProjectIO();
                        efmPlotProject = pio.readProject(flocal);
                        // Read or update failures are shown and logged but startup continues, so
                        // efmPlotProject may be null here.
                        pio.updateProject(efmPlotProject, efmProject);
                    } catch (IOException ex) {
                        RMAIO.postError(null, ex.getMessage(), "Message");
                        Logger.getLogger(EFMPlot.class.getName()).log(Level.SEVERE, null, ex);
                    }
                } else {
                    try {
                        // With no .plt file, preferences saved under this project's name are
                        // removed so earlier plot settings are not applied to the new plot
                        // project.
                        Preferences prefs = Preferences.userRoot().node(PreferenceConstants.getProjectRoot(efmProject.getName()));
                        if (prefs != null) {
                            prefs.removeNode();
                        }
                    } catch (SecurityException ex) {
                        RMAIO.postError(null, ex.getMessage(), "Security Message");
                        Logger.getLogger(EFMPlot.class.getName()).log(Level.SEVERE, null, ex);
                    } catch (Exception ex) {
                        RMAIO.postError(null, ex.getMessage(), "Message");
                        Logger.getLogger(EFMPlot.class.getName()).log(Level.SEVERE, null, ex);
                    }
                    // The EFM project object is reused as the plot project, pointed at the .plt
                    // path and marked unmodified.
                    efmPlotProject = efmProject;
                    efmPlotProject.setFile(flocal);
                    efmPlotProject.setModified(false);

                }

            }
        }

        // A final copy is needed because the anonymous Runnable below captures it.
        final Project p = efmPlotProject;
        Project.setCurrentProject(p);

        // Boolean.getBoolean reads the JVM system property RESET_COLOR_WHEEL, so the reset happens
        // only when it is set to "true" and a project exists.
        if (p != null && Boolean.getBoolean("RESET_COLOR_WHEEL")) {
            ColorFactory.resetColorIndex(p.getName());
        }
        EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                // Installed on the event thread before the frame is built, so exceptions thrown
                // while building it reach the handler.
                Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler());
                MainFrame frame = MainFrame.getMainFrame();
                MAIN_FRAME = frame;
                frame.setProject(p);

                Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
                Dimension frameDim = frame.getSize();
                // The frame is centred, held at least 10 pixels from the top-left corner, then
                // pulled back so it does not overflow the screen. For example, on a 1920x1080
                // screen a 2000x900 frame gives ix = -40, which becomes 10. Since bx = 2010, ix
                // then becomes -80, so the right-edge rule wins.
                int ix = (screenDim.width - frameDim.width) / 2;
                int iy = (screenDim.height - frameDim.height) / 2;
                if (iy < 10) {
                    iy = 10;
                }
                if (ix < 10) {
                    ix = 10;
                }
                int bx = ix + frameDim.width;
                int by = iy + frameDim.height;
                if (bx > screenDim.width) {
                    ix -= (bx - screenDim.width);
                }
                if (by > screenDim.height) {
                    iy -= (by - screenDim.height);
                }
                // Saved location and size override the computed values, which serve only as
                // defaults.
                java.util.prefs.Preferences prefs = java.util.prefs.Preferences.userRoot().node(PreferenceConstants.getRoot());
                Point p1 = new Point();
                p1.x = prefs.getInt("LocationX", ix);
                p1.y = prefs.getInt("LocationY", iy);
                frameDim.width = prefs.getInt("FrameWidth", frameDim.width);
                frameDim.height = prefs.getInt("FrameHeight", frameDim.height);
                frame.setLocation(p1);
                frame.setSize(frameDim);
                frame.setVisible(true);
            }
        });
    }
}
