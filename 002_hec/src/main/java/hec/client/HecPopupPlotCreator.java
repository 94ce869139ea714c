package hec.client;

import hec.gfx2d.G2dDialog;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.G2dPanelProp;
import hec.gfx2d.PopupPlotCreator;
import hec.gfx2d.Viewport;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * This class is responsible for taking the data from a G2dPanel, and using
 * it to create a popup HecG2dDialog.
 */
public class HecPopupPlotCreator implements  PopupPlotCreator {

    public HecPopupPlotCreator( ) {
    }

    /**
     * Create the popup plot
     * @param plotPanel plot panel that is clicked to create the popup plot.  This is the plot
     * in which clicked.
     */
    public G2dDialog createPopupPlot(G2dPanel plotPanel) {
        Window w = SwingUtilities.windowForComponent(plotPanel);
        // A panel already shown inside a plot dialog returns that dialog instead of opening a
        // nested popup.
        if(w instanceof G2dDialog)
            return (G2dDialog)w; // already in a plot dialog
        List plotObjects = plotPanel.getPlotObjects();
        if(plotObjects == null || plotObjects.isEmpty()) {
            // The warning is parented to the panel when the panel is not yet in a window.
            Component parent = w==null ? plotPanel:w;
            JOptionPane.showMessageDialog(parent, "There is no data to plot",
                                          "Warning!", JOptionPane.WARNING_MESSAGE);
            return null;
        }

        // create a new g2dpanelprop from the graphics thumbnail.
        G2dPanelProp prop= plotPanel.getProperties().getClone();
        // The popup always gets a default toolbar, even if the thumbnail had none.
        prop.toolbarProp = G2dPanel.createDefaultToolbarProperties();
        prop.hasToolbar = true;
        // No owner frame and non-modal. The empty title is replaced below when the panel has one.
        HecG2dDialog dialog = new HecG2dDialog( (Frame)null, "", false,
                                                 new Vector(plotObjects), prop);
        // copy the axis markers of matching scales to the popup
        Viewport[] thumbViewports = plotPanel.getViewports();
        Viewport[] popupViewports = dialog.getPlotpanel().getViewports();
        int i = 0;
        int z;
        // Viewports are matched by scale name, ignoring case. Each thumbnail viewport copies its
        // markers to the first popup match only, and viewports with no match are skipped.
        while( (thumbViewports != null) && (i < thumbViewports.length) ) {
            z = 0;
            while( (popupViewports != null) && (z < popupViewports.length)) {
                String popupScaleName = popupViewports[z].getScale().getName();
                if(thumbViewports[i].getScale().getName().equalsIgnoreCase(popupScaleName)) {
                    popupViewports[z].setAxisMarkers(thumbViewports[i].getAxisMarkers());
                    break;
                }
                z++;
            }
            i++;
        }
        // When w is null the dialog is centred on the screen.
        dialog.setLocationRelativeTo(w);
        String title = plotPanel.getTitle();
        if(title != null)
            dialog.setTitle(title);

        return dialog;
    }
}
