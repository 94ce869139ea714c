package hec.efm.ui;

import hec.gfx2d.G2dDialog;
import hec.gfx2d.G2dPanel;

import java.awt.Frame;
import java.awt.Window;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Opens a plot shown in a panel of the main window (the main or the thumbnail plot) in a window of
 * its own. The new window plots the same objects, with the same kind of EFM plot and data
 * parameter, so its viewport offers the same marker and tabulate menu.
 */
public class PopupPlotCreator implements hec.gfx2d.PopupPlotCreator {

    @Override
    public G2dDialog createPopupPlot(G2dPanel plotPanel) {
        if (plotPanel == null || plotPanel.getPlotObjects() == null || plotPanel.getPlotObjects().isEmpty()) {
            return null;
        }
        final int plotType = plotPanel instanceof EfmPlot ? ((EfmPlot) plotPanel).getPlotType() : EfmPlot.MAIN_PLOT;
        final String dataFlag = plotPanel instanceof EfmPlot ? ((EfmPlot) plotPanel).mDataFlag : null;
        Window w = SwingUtilities.getWindowAncestor(plotPanel);
        String title = plotPanel.getTitle();
        if (title == null || title.length() == 0) {
            title = ResourceBundle.getBundle("hec/efm/ui/EFM").getString(plotType == EfmPlot.MAIN_PLOT
                    ? "Efm.PopupMenu.MainPlot.Title.label" : "Efm.PopupMenu.ThumbnailPlot.Title.label");
        }
        G2dDialog dialog = new G2dDialog(w instanceof Frame ? (Frame) w : null, title, false,
                new Vector(plotPanel.getPlotObjects())) {
            @Override
            protected G2dPanel createG2dPanel() {
                EfmPlot plot = new EfmPlot(plotType);
                plot.setDataFlag(dataFlag);
                return plot;
            }
        };
        dialog.getPlotpanel().setDisplayUnitsSystem(plotPanel.getDisplayUnitsSystem());
        dialog.setLocationRelativeTo(w);
        return dialog;
    }
}
