package hec.examples.map;

import hec.appInterface.ToolBarButtonManager;
import hec.gui.NameDialog;
import hec.lang.NamedType;
import hec.map.LocalPt;
import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.appInterface.MapApplicationModule;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import rma.swing.RmaInsets;

/**
 * Map application module that holds one MapPanel and handles double-clicks and popup menus for
 * SimpleLine and SimplePoint objects.
 */
public class SimpleModule extends javax.swing.JPanel implements MapApplicationModule {

    private MapPanel _mapPanel;
    private  SimpleApplicationFrame _frame;
    private SimpleManager _mgr;     //one manager for demonstration

    /**
     * Controls are built before listeners are added, so _mapPanel exists before anything else
     * reaches it.
     */
    public SimpleModule(SimpleApplicationFrame frame){
        _frame = frame;
        buildControls();
        addListeners();
    }

    protected void buildControls(){
        setLayout(new GridBagLayout());
        _mapPanel = new MapPanel();
        _mapPanel.setUserInterface(_frame);
        GridBagConstraints gbc = new GridBagConstraints();
        //row 0
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        // The panel spans two columns and takes all extra space in both directions, so the map
        // fills the module as it resizes.
        gbc.gridwidth = 2;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        add(_mapPanel, gbc);
    }
    protected void addListeners(){
    }

    public MapPanel getMapPanel(){
        return _mapPanel;
    }

    /**
     * Should not be implemented. Returns null. No dynamic managers.
     * @return hec.appInterface.ToolBarButtonManager
     */
    public ToolBarButtonManager getToolBarButtonManager(){
        return null;
    }

    /**
    * Has Write Lock
    */
    public boolean hasWriteLock(MapGlyph glyph) {
        // Always true, for every glyph including null.
        return true;
    }
   /**
    * If the object is a simple line or point, bring up an edit dialog and return true. Else return false.
    */
    public boolean objectDoubleClick(NamedType obj, LocalPt pt){
            // Lines are tested before points. Any other object is left alone, and false tells the
            // caller the double-click was not handled.
            if (obj instanceof SimpleLine){
                return editSimpleLine((SimpleLine) obj);
            } else if (obj instanceof SimplePoint){
                return editSimplePoint((SimplePoint) obj);
            }
            return false;
    }
    /**
    * Bring up the name of the line and description in an edit dialog. Allow the user to change it.
    */
        public boolean editSimpleLine(SimpleLine line){
            // Needs addManagerMap to have run first. _mgr is null before that and again after
            // removeManagerMap. The current lines are passed in so the dialog can check the new
            // name against them.
            List existingNames = _mgr.getSimpleLines();
            NameDialog nameDialog = new NameDialog(_frame, "Rename " + line.getName(), true);
            nameDialog.setExistingNames(existingNames);
            nameDialog.setName(line.getName());
            nameDialog.setDescription(line.getDescription());
            nameDialog.setVisible(true);
            // A cancel still returns true, because the double-click counts as handled. The line
            // stays unchanged.
            if (nameDialog.isCanceled())
                return true;  // dialog was canceled
            String name = nameDialog.getName();
            String desc = nameDialog.getDescription();
            line.setName(name);
            line.setDescription(desc);
            // Repaint so the new name shows on the map.
            getMapPanel().paintMap();
            return true;
        }
        /**
         * Same as above except for point
         */
        public boolean editSimplePoint(SimplePoint point){
            // As for lines, _mgr must be set. Names are checked against the existing points only.
            List existingNames = _mgr.getSimplePoints();
            NameDialog nameDialog = new NameDialog(_frame, "Rename " + point.getName(), true);
            nameDialog.setExistingNames(existingNames);
            nameDialog.setName(point.getName());
            nameDialog.setDescription(point.getDescription());
            nameDialog.setVisible(true);
            if (nameDialog.isCanceled())
                return true;  // dialog was canceled
            String name = nameDialog.getName();
            String desc = nameDialog.getDescription();
            point.setName(name);
            point.setDescription(desc);
            getMapPanel().paintMap();
            return true;
        }

        /***
        * Bring up the popup menu over the first object
        */
        public boolean objectPopupMenu(NamedType[] objs, LocalPt pt){
            // objs must hold at least one element. An empty array throws
            // ArrayIndexOutOfBoundsException, and every element after the first is ignored.
            return objectPopupMenu(objs[0], pt);  // show the first object’s menu
        }
        /***
        * Bring up the popup menu over the object
        */
        public boolean objectPopupMenu(NamedType obj, LocalPt pt){

                // The menu holds a single item, the object's name, shown at pt in viewport
                // coordinates. Points are tested before lines.
                if (obj instanceof SimplePoint){
                    SimplePoint point = (SimplePoint) obj;
                    JPopupMenu popup = new JPopupMenu();
                    JMenuItem menuItem = new JMenuItem(point.getName());
                    popup.add(menuItem);
                    popup.show(_mapPanel.viewport(), pt.x, pt.y);
                    return true;
                } else if (obj instanceof SimpleLine){
                    SimpleLine line = (SimpleLine) obj;
                    JPopupMenu popup = new JPopupMenu();
                    JMenuItem menuItem = new JMenuItem(line.getName());
                    popup.add(menuItem);
                    popup.show(_mapPanel.viewport(), pt.x, pt.y);
                    return true;
                }
                return false;
        }

        /**
        * Not needed.
        */
        public void actionPerformed(ActionEvent e){
        }


    /**
     * Set the map panel to paint the SimpleManager
     * This example assumes there is only one <code>SimpleManager</code>.
     */
    public void addManagerMap(SimpleManager mgr){
        // Only one manager is kept. A second call replaces _mgr, but the earlier manager stays
        // added to the map panel.
        _mgr = mgr;
        getMapPanel().addManagerMap(mgr);
    }

    public void removeManagerMap(SimpleManager mgr){
        // _mgr is cleared whichever manager is passed. The edit methods need a new addManagerMap
        // call before they run again.
        _mgr = null;
        getMapPanel().removeManagerMap(mgr);
    }

}
