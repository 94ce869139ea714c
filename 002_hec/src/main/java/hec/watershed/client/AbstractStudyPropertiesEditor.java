/*
 * Edits drawing properties for six study feature types, each on its own tab whose panel is built
 * from a data object returned by a subclass's abstract getter. Apply and OK call saveForm, which
 * has every panel write its edits back, rebuilds the study draw properties through the factory and
 * repaints the map. Cancel and the window-close event both go through windowClosing, which offers
 * to save when the dialog reports unsaved changes. The getters are called from this class's
 * constructor, before any subclass constructor body runs, so their implementations must not rely
 * on subclass instance fields.
 */
package hec.watershed.client;

import hec.appInterface.AppDaddy;
import hec.map.MapPanel;
import hec.map.appInterface.MapApplicationFrame;
import hec.watershed.map.StudyDrawPropertiesFactory;
import hec.watershed.model.Study;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTabbedPane;
import rma.swing.RmaJTextField;

public abstract class AbstractStudyPropertiesEditor extends RmaJDialog
{
    private RmaJTextField nameTxt;

    private RmaJTabbedPane tabbedPane;

    private StudyResPropPanel reservoirPanel;
    private StudyLeveePropPanel leveePanel;
    private StudyChannonModPropPanel channelModPanel;
    private StudyDiversionPropPanel diversionPanel;
    private StudyCompPtPropPanel compPtPropPanel;
    private StudyImpactAreaPropPanel impactAreaPanel;

    private ButtonCmdPanel cmdPanel;

    private Study _study;

    /**
     * Creates a new StudyPropertiesEditor
     */
    public AbstractStudyPropertiesEditor ( Frame parent, boolean modal )
    {
        super ( parent, modal );

        // Builds every panel here, so the subclass data getters are invoked during construction.
        buildControls();
    }

    /**
     * builds the controls
     */
    private void buildControls()
    {
        getContentPane().setLayout ( new GridBagLayout() );
        setSize ( 400, 300 );
        setTitle ( "Drawing Properties Editor" );
        setLocation();

        tabbedPane = new RmaJTabbedPane();

        // Tabbed Pane
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.insets ( 5, 5, 0, 0 );
        gbc.weightx = 1.0;
        // The tabbed pane takes the full width, but its weighty stays 0, so any extra height goes
        // to the button panel below.
        getContentPane().add ( tabbedPane, gbc );

        // Each panel receives its data object once, at construction; later saves write into those
        // same objects.
        reservoirPanel = new StudyResPropPanel ( getStudyReservoirDPData() );
        leveePanel = new StudyLeveePropPanel ( getStudyLeveeDPData() );
        diversionPanel = new StudyDiversionPropPanel ( getStudyDiversionDPData() );
        channelModPanel = new StudyChannonModPropPanel ( getStudyChannelModDPData() );
        compPtPropPanel = new StudyCompPtPropPanel ( getStudyCompDPData() );
        impactAreaPanel = new StudyImpactAreaPropPanel ( getStudyImpactAreaDPData() );

        // Tabs are added in a different order from the one the panels were created in; tab order
        // is set only by these calls.
        tabbedPane.add ( reservoirPanel, "Reservoir" );
        tabbedPane.add ( leveePanel, "Levees" );
        tabbedPane.add ( diversionPanel, "Diversions" );
        tabbedPane.add ( channelModPanel, "Channel Modification" );
        tabbedPane.add ( compPtPropPanel, "Computation Point" );
        tabbedPane.add ( impactAreaPanel, "Impact Area" );

        cmdPanel = new ButtonCmdPanel ( ButtonCmdPanel.OK|ButtonCmdPanel.APPLY|ButtonCmdPanel.CANCEL );
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        // Rows 1 to 4 are empty and collapse. Row 5 gets weighty 1 and a SOUTHEAST anchor, which
        // keeps the buttons in the bottom-right corner as the dialog grows.
        gbc.gridy = 5;
        gbc.gridwidth = 4;
        gbc.anchor = GridBagConstraints.SOUTHEAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.insets ( 5, 5, 5, 5 );
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        getContentPane().add ( cmdPanel, gbc );

        // Closing the window runs the same save prompt as Cancel; this listener does not hide or
        // dispose the dialog itself.
        addWindowListener ( new WindowAdapter()
            {
                public void windowClosing ( WindowEvent e )
                {
                    AbstractStudyPropertiesEditor.this.windowClosing();
                }
            });

        cmdPanel.addCmdPanelListener ( new ButtonCmdPanelListener()
            {
                public void buttonCmdActionPerformed ( ActionEvent e )
                {
                    // Case APPLY saves and keeps the dialog open, case OK saves and hides it, and case
                    // CANCEL runs the unsaved-changes prompt and then hides it. Any other id does
                    // nothing.
                    switch (e.getID())
                    {
                    case ButtonCmdPanel.APPLY:
                        saveForm();
                        break;
                    case ButtonCmdPanel.OK:
                        saveForm();
                        setVisible(false);
                        break;
                    case ButtonCmdPanel.CANCEL:
                        AbstractStudyPropertiesEditor.this.windowClosing();
                        setVisible(false);
                        break;
                    }
                }
            } );

        pack();
    }

    protected abstract ImpactAreaDrawPropData getStudyImpactAreaDPData();

    protected abstract CompPtDrawPropData getStudyCompDPData();

    protected abstract ChannelModDrawPropData getStudyChannelModDPData();

    protected abstract DiversionDrawPropData getStudyDiversionDPData();

    protected abstract LeveeDrawPropData getStudyLeveeDPData();

    protected abstract ResDrawPropData getStudyReservoirDPData();

    /**
     * saves the form data
     */
    public void saveForm()
    {
        // Every panel saves before the factory runs, so the rebuilt draw properties see all six
        // panels' edits.
        reservoirPanel.savePanel();
        diversionPanel.savePanel();
        leveePanel.savePanel();
        compPtPropPanel.savePanel();
        channelModPanel.savePanel();
        impactAreaPanel.savePanel();
        try
        {
            // If the rebuild throws, the method prints the exception and returns early: the map is
            // not repainted and the modified flag stays set.
            StudyDrawPropertiesFactory.createStudyDrawProperties();
        }
        catch (Exception e )
        {
            System.out.println ( "StudyPropertiesEditor. exception " + e );
            return;
        }
        // The cast requires the application frame to be a MapApplicationFrame; any other frame
        // type throws ClassCastException here.
        MapApplicationFrame frame = (MapApplicationFrame)AppDaddy.getFrame();
        MapPanel map = frame.getMapPanel();
        if ( map != null )
            map.paintMap();
        // The flag is cleared only after a successful rebuild, so a later close prompts again if
        // the rebuild failed.
        setModified ( false );
    }

    /**
     * fill the form controls from the study object
     */
    public void fillForm()
    {
    }

    /**
     * does any cleanup before window closes or setVisible(false)
     */
    public void windowClosing()
    {
        // Nothing is prompted when there are no unsaved changes. Answering No leaves the panel
        // edits unsaved, and the caller still hides the dialog.
        if ( isModified() )
        {
            int opt = JOptionPane.showConfirmDialog ( this,
                "Data has changed. Save Changes?", "Confirm Changes",
                JOptionPane.YES_NO_OPTION );
            if ( opt == JOptionPane.YES_OPTION )
                saveForm();
        }
    }
}
