package hec.efm.ui;

import hec.dataTable.HecDataTableFrame;
import hec.efm.model.Project;
import hec.gfx2d.G2dComponent;
import hec.gfx2d.G2dGlyph;
import hec.gfx2d.G2dObject;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.TabulateObjectProvider;
import hec.gfx2d.Viewport;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import rma.swing.RmaImage;
import rma.swing.RmaJMenuLabel;

/**
 * Viewport with the EFM popup menu, marker editing and tabulation. EfmPlot sets its plot type and
 * data flag when it creates the viewport.
 */
public class EfmViewport extends Viewport
{

    public EfmViewport(G2dPanel g2dPanel)
    {
        super(g2dPanel);
    }

    public EfmViewport()
    {
        super();
    }

    public void createPopupMenu()
    {
        // Builds a new menu on every call: a title label, a separator, then the items from
        // createMenu.
        _popupMenu = new JPopupMenu("Viewport Properties");

        RmaJMenuLabel label = new RmaJMenuLabel(createPopupMenuTitle());
        _popupMenu.add(label);
        _popupMenu.addSeparator();
        createMenu(_popupMenu);

    }

    protected String createPopupMenuTitle()
    {
        // ResourceBundle throws MissingResourceException if the bundle or the key is absent.
        return ResourceBundle.getBundle("hec/efm/ui/EFM").getString("Efm.PopupMenu.MainPlot.Title.label");
    }

    protected void createMenu(Container c)
    {
        JMenuItem jm = new JMenuItem(ResourceBundle.getBundle("hec/efm/ui/EFM").getString("Efm.Plot.PopupMenu.EditProperties.label"));
        jm.addActionListener(new G2dComponent.EditPropertyListener(this));
        c.add(jm);

        jm = new JMenuItem(ResourceBundle.getBundle("hec/efm/ui/EFM").getString("Efm.Plot.PopupMenu.AddEditMarkers.label"));
        jm.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                editMarkers();
            }
        });
        c.add(jm);

        jm = new JMenuItem(ResourceBundle.getBundle("hec/efm/ui/EFM").getString("Efm.Plot.PopupMenu.OpenInNewWindow.label"));
        jm.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                // The ignore flag is cleared only for this call and is always set to true
                // afterwards, whatever its earlier value was.
                _parent.setIgnorePopupPlotEvents(false);
                _parent.showPopupPlot();
                _parent.setIgnorePopupPlotEvents(true);
            }
        });
        c.add(jm);
        c.add(new JPopupMenu.Separator());
        jm = new JMenuItem(ResourceBundle.getBundle("hec/efm/ui/EFM").getString("Efm.Plot.PopupMenu.Tabulate.label"));

        jm.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                tabulatePlot();
            }
        });
        c.add(jm);
    }
    /**
     * Defaults to the main plot; EfmPlot changes it through the package-private setter.
     */
    int mPlotType = EfmPlot.MAIN_PLOT;

    void setPlotType(int plotType)
    {
        mPlotType = plotType;
    }

    /**
     * Opens up the Tabulate plot viewer. This creates a frame that
     * displays the current plot data in a spread sheet.
     */
    public void tabulatePlot()
    {
        //for tabulate
        List glyphs = getGlyphVector(); //get all of the glyphs from the viewport
        // Marker objects are left out of the table. A TabulateObjectProvider contributes its
        // tabulate object instead of itself, and glyphs without an object are skipped.
        List plotObjects = new ArrayList();
        //iterate through all the glyphs
        for (int i = 0; i < glyphs.size(); i++)
        {
            G2dGlyph glyph = (G2dGlyph) glyphs.get(i);
            G2dObject g2dObject = glyph.getG2dObject();
            //watch for marker objects
            if (!(g2dObject instanceof MarkerPlotObject))
            {
                if (g2dObject instanceof TabulateObjectProvider)
                {
                    Object tabulateObject = ((TabulateObjectProvider) g2dObject).getTabulateObject();
                    plotObjects.add(tabulateObject); //add to collection
                }
                else
                {
                    if (g2dObject != null)
                    {
                        plotObjects.add(g2dObject);
                    }
                }

            }
        }

        // The viewport must sit inside a JFrame, since the frame's size and location are used to
        // place the table.
        JFrame parent = (JFrame) SwingUtilities.windowForComponent(this);
        HecDataTableFrame table = new HecDataTableFrame(parent);
        ImageIcon img = RmaImage.getImageIcon("images/TitleImage.bmp");
        if (img != null)
        {
            table.setIconImage(img.getImage());
        }

        int tableSetDataStatus = table.setData(plotObjects);
        System.out.println("Tabulate Status = " + tableSetDataStatus);
        // a status of 0 means the data was set without error
        if (tableSetDataStatus == 0)
        {
            Dimension tableSize = table.getPreferredSize();
            Dimension parentSize = parent.getSize();
            Point parentLocation = parent.getLocation();

            Point tableLocation = new Point();
            // Centres the table over the parent. For example, a parent at x 100 that is 800 wide,
            // with a table 400 wide, gives 100 + 400 - 200 = 300.
            tableLocation.x = parentLocation.x + parentSize.width / 2 - tableSize.width / 2;
            tableLocation.y = parentLocation.y + parentSize.height / 2 - tableSize.height / 2;
            table.setLocation(tableLocation);
            table.showTable();
            // Editing is turned off once the table is shown, so the view is read-only.
            table.allowEditing(false);
        }
    }
    /**
     * Efm specific string
     */
    String mDataFlag = "Stage";

    /**
     * Sets what stage, flow, date, ecovalue, etc the data
     * should be displayed as
     *
     * @param a_Flag the flag, a string that should be one of Stage, Flow, Date,
     * Date Shift, Ecovalue or Ecovalue Shift
     */
    public void setDataFlag(String a_Flag)
    {
        // Null or names outside these six leave the flag unchanged. Matching ignores case, and the
        // string is stored as given.
        if (a_Flag != null
                && ("Stage".equalsIgnoreCase(a_Flag)
                || "Flow".equalsIgnoreCase(a_Flag)
                || "Date".equalsIgnoreCase(a_Flag)
                || "Date Shift".equalsIgnoreCase(a_Flag)
                || "Ecovalue".equalsIgnoreCase(a_Flag)
                || "Ecovalue Shift".equalsIgnoreCase(a_Flag)))
        {
            mDataFlag = a_Flag;
        }
    }

    /**
     * This launches a dialog used to add/edit markers. This sets up the dialog
     * so that it only shows the markers for this viewport.
     *
     */
    private void editMarkers()
    {
        //set the edit markers dialog. Right now this is selected depending on 
        //the plot type (i.e. MainPlot or Thumbnail Plot)... 
        EditAxisMarkerDialog dialog;
        Window w = SwingUtilities.windowForComponent(this);
        JFrame parent = null;
        // Unlike tabulatePlot, a window that is not a JFrame gives the dialog a null owner here
        // instead of failing.
        if (w instanceof JFrame)
        {
            parent = (JFrame) w;
        }
        // Every plot type other than MAIN_PLOT gets the thumbnail dialog.
        dialog = mPlotType == EfmPlot.MAIN_PLOT
                ? new MainPlotAxisMarkersDialog(parent, false)
                : new ThumbnailPlotAxisMarkerDialog(parent, false);
        // The data flag and project are set before pack and fillForm, so the form is filled with
        // both in place.
        dialog.setDataFlag(mDataFlag);
        dialog.setData(Project.getCurrentProject());
        dialog.pack();
        dialog.fillForm();
        Dimension d = dialog.getPreferredSize();
        // The packed preferred size is replaced with a fixed 650 x 450.
        d.width = 650;
        d.height = 450;
        dialog.setSize(d);
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
    }

    private void tabulatePairedData()
    {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    private void tabulateTimeSeries()
    {
    }
}
