/*
 * Factory that answers each plot-dialog request with a new HecG2dDialog built from the given
 * frame, title, modality and data.
 */
package hec.client;

import hec.gfx2d.G2dDialog;
import hec.gfx2d.PlotDialogCreator;

import java.awt.Frame;
import java.util.Vector;

/** Used to create the plot dialogs
 */
public class HecPlotDialogCreator implements  PlotDialogCreator {

    public HecPlotDialogCreator() {

    }

    public G2dDialog createPlotDialog(Frame frame, String title, boolean modal, Vector data) {
        return new HecG2dDialog(frame, title, modal, data);
    }
}
