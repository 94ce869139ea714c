/*
 * A dialog that lets the user pick an impact area from the shared impact area data list and edit
 * it through its tab panels. fillForm() loads the list into the selector. Filling with a specific
 * area fills every tab, selects the area on the study map and clears the modified flag. saveForm
 * pushes the description and tab values into the selected area, saves it and repaints the map.
 * When the client application's current module is a WatershedConfigMode, that mode supplies the
 * condition for the Notes editor; without one the Notes item is held disabled. The Undo item
 * follows the modified state, and the Edit in Table and Notes items follow the editable state.
 */
package hec.watershed.client;

import hec.appInterface.AppDaddy;
import hec.appInterface.ApplicationModule;
import hec.lang.ClientAppCheck;
import hec.lang.NamedType;
import hec.map.appInterface.MapApplicationFrame;
import hec.model.CommonDataList;
import hec.model.DataListLoader;
import hec.watershed.model.ImpactArea;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import rma.swing.DefaultJPanel;
import rma.swing.RmaJDialog;

/**
*  Impact area edit form.
*/
public class ImpactAreaEditor extends StudyMapSelectionEditor
{
    /*************************************************************************
    ** instance data
    *************************************************************************/

    private ImpactAreaLocationPanel locationsTab;

    /**
     * Obtained by class name in the constructor and replaceable through setImpactAreaDataList.
     * fillForm() and editInTable both read it.
     */
    private CommonDataList _impactAreaDataList;
    private JMenuItem undoMenuItem;
    /**
     * Stays null when there is no client app, no frame, or when the current module is not a
     * WatershedConfigMode.
     */
    private WatershedConfigMode _mode;
    private JMenuItem _editInTableMenuItem;
    private JMenuItem _notesMenuItem;

    /*************************************************************************
    ** Constructors
    *************************************************************************/

    public ImpactAreaEditor(Frame parent, boolean modal)
    {
        super(parent, modal);
        setSize(400, 300);
        setTitle("Edit Impact Area");
        setLocation();
        
        selectorPanel.setNameLabel("ImpactArea:");
        selectorPanel.setNameLabelMnemonic('i');
        
        if (ClientAppCheck.haveClientApp() && AppDaddy.getFrame() != null)
        {
            ApplicationModule mode = AppDaddy.getFrame().getCurrentModule();
            if (mode instanceof WatershedConfigMode)
                _mode = (WatershedConfigMode)mode;
        }

        // get a list of impact areas
        _impactAreaDataList = DataListLoader.getDataListLoader().
            getCommonDataList("hec.watershed.model.ImpactArea");

        // Menus are built after _mode is known, because the Notes item is disabled according to
        // it. They must also exist before setModified or setEditable runs, since both touch these
        // menu items.
        buildMenus();

        locationsTab = new ImpactAreaLocationPanel(this);

        registerEnterKey(true);
        registerEscapeKey(true);
        addPanel(locationsTab);
        pack();
    }

    /*************************************************************************
    ** methods
    *************************************************************************/

    private void buildMenus()
    {
        JMenuBar mb = new JMenuBar();
        JMenu menu;
        JMenuItem menuitem;

        menu = new JMenu("ImpactArea");
        menu.setMnemonic('i');
        mb.add(menu);

        // Close (Ctrl+W) runs the windowClosing handling and then hides the dialog without
        // disposing it.
        menuitem = new JMenuItem("Close", 'c');
        menuitem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W,
                                                    KeyEvent.CTRL_MASK, false));
        menuitem.addActionListener(new ActionListener()
       {
          public void actionPerformed(ActionEvent e)
          {
            ImpactAreaEditor.this.windowClosing();
            ImpactAreaEditor.this.setVisible(false);
          }
        });
        menu.add(menuitem);

        menu = new JMenu("Edit");
        menu.setMnemonic('e');
        mb.add(menu);

        undoMenuItem = new JMenuItem("Undo All Changes", 'u');
        undoMenuItem.addActionListener(new ActionListener()
      {
          public void actionPerformed(ActionEvent e)
          {
            // Discards unsaved edits by refilling every tab from the stored values of the selected
            // area.
            refreshForm();
          }
        });
        menu.add(undoMenuItem);

        // notes need a configuration mode, so the item stays disabled without one
        _notesMenuItem = new JMenuItem("Notes")
        {
            // setEditable calls setEnabled on this item, so this override is what keeps it off
            // while there is no mode. Disabling it is always allowed.
            public void setEnabled(boolean enabled)
            {
                if (_mode == null && enabled)
                    return;
                super.setEnabled(enabled);
            }
        };
        if (_mode == null)
            _notesMenuItem.setEnabled(false);
        _notesMenuItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                editNotes();
            }
        });
        menu.add(_notesMenuItem);

        _editInTableMenuItem = new JMenuItem("Edit in Table", 'e');
        _editInTableMenuItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                editInTable();
            }
        });
        menu.add(_editInTableMenuItem);

        setJMenuBar(mb);
    }

    public void fillForm()
    {
        //populate the impact area combo box
        Object[] objs = _impactAreaDataList.getObjectArray();
        // Only fills the selector; the tabs are not filled here.
        setSelectionList(objs);
    }

    /**
    *   The impact area selected on the combobox
    */
    public void fillForm(NamedType nt)
    {
        // Java picks this overload for arguments typed as NamedType, so fillForm(ImpactArea) runs
        // only when the argument's static type is ImpactArea.
        super.fillForm(nt);
        
        if (nt instanceof ImpactArea) 
        {
            setSelectedImpactArea((ImpactArea)nt);
            selectImpactAreaOnMap((ImpactArea)nt);
        }
    }
    
    /**
    *   The current impact area on the form
    */
    public void fillForm(ImpactArea area)
    {
        // The form is cleared first, so a null area leaves it empty and not showing a previous
        // area.
        clearForm();
        if (area==null)
            return;

        // An ImpactAreaPanel receives the area, while a DefaultJPanel refills from its own state.
        for (int i = 0; i < _panelList.size(); ++i)
        {
            Object tab = _panelList.elementAt(i);
            if (tab instanceof ImpactAreaPanel)
                ((ImpactAreaPanel)tab).fillPanel(area);
            else if (tab instanceof DefaultJPanel)
                ((DefaultJPanel)tab).fillPanel();
        }
        
        setSelectedImpactArea(area);
        selectImpactAreaOnMap(area);

        // Called after the tabs are filled, so the freshly loaded values count as unmodified and
        // Undo is disabled.
        setModified(false);
    }

    public void refreshForm()
    {
        fillForm((ImpactArea)selectorPanel.getSelectedItem());
    }

    public boolean saveForm()
    {
        // With nothing selected there is nothing to save, and this counts as success.
        ImpactArea area = (ImpactArea)selectorPanel.getSelectedItem();
        if (area == null)
            return true;
            
        area.setDescription(selectorPanel.getDescription());

        for (int i = 0; i < _panelList.size(); ++i)
        {
            Object tab = _panelList.elementAt(i);
            // The first ImpactAreaPanel that refuses to save stops the loop before area.save, so
            // the area is not persisted. DefaultJPanels earlier in the list may already have
            // saved.
            if (tab instanceof ImpactAreaPanel && !((ImpactAreaPanel)tab).savePanel(area))
                return false;
            if (tab instanceof DefaultJPanel)
                ((DefaultJPanel)tab).savePanel();
        }
        
        area.save();
        // Repaints the map so saved changes show up. The frame is assumed to be a
        // MapApplicationFrame.
        if (AppDaddy.getFrame() != null)
        {
            MapApplicationFrame frame = (MapApplicationFrame)AppDaddy.getFrame();
            frame.getMapPanel().paintMap();
        }
        setModified(false);
        return true;
    }

    public void editInTable()
    {
        // The wait cursor covers only the building and filling of the table editor. It is reset
        // before setVisible, which does not return until a modal dialog closes.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        ImpactAreaLocationsEditor iae = new ImpactAreaLocationsEditor(this,
                                                                  true,
                                                                  _impactAreaDataList);
        iae.fillForm();
        setCursor(Cursor.getDefaultCursor());
        iae.setVisible(true);
        repaint();
    }
    
    public void setSelectedImpactArea(ImpactArea ia)
    {
        if (ia == null)
            return;
        selectorPanel.setSelectedItem(ia);
    }
    
    public ImpactArea getSelectedImpactArea()
    {
        return (ImpactArea)selectorPanel.getSelectedItem();
    }

    public void setModified(boolean modified)
    {
        super.setModified(modified);
        // Undo is offered only while there are unsaved changes.
        undoMenuItem.setEnabled(modified);
    }

    public void selectImpactAreaOnMap(ImpactArea ia)
    {
        if (ia == null)
            return;

        // The map is touched only when a client app exists. The earlier selection is cleared so
        // that only this area is highlighted.
        if (ClientAppCheck.haveClientApp())
        {
            MapApplicationFrame frame = (MapApplicationFrame)AppDaddy.getFrame();
            StudySystemGlyph glyph = (StudySystemGlyph)frame.getMapPanel().
                findGlyphOfClass("hec.watershed.client.StudySystemGlyph");
            glyph.clearSelection();
            glyph.selectImpactArea(ia, true, false);
            frame.getMapPanel().paintMap();
        }
    }

    public void editNotes()
    {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // finally restores the cursor even if building or showing the notes editor throws.
        try
        {
            ConditionNotesEditor cne = new ConditionNotesEditor(this, true);
            cne.setCurrentCondition(_mode.getSelectedCondition());
            cne.fillForm();
            cne.setSelectedImpactArea((ImpactArea)selectorPanel.getSelectedItem());
            cne.setVisible(true);
            repaint();
        }
        finally
        {
            setCursor(Cursor.getDefaultCursor());
        }
    }

    /**
     * Filters the open RmaJDialog windows down to impact area editors. With none open, an empty
     * array is returned rather than null.
     */
    public static ImpactAreaEditor[] getOpenImpactAreaEditors()
    {
        Vector openWindows = RmaJDialog.getOpenWindows();
        Vector temp = new Vector();
        for (int i = 0; openWindows != null && i < openWindows.size(); ++i)
        {
            if (openWindows.elementAt(i) instanceof ImpactAreaEditor)
                temp.addElement(openWindows.elementAt(i));
        }
        ImpactAreaEditor[] windowList = new ImpactAreaEditor[temp.size()];
        if (windowList.length == 0)
            return windowList;
        temp.copyInto(windowList);
        return windowList;
    }
    
    public void setEditable(boolean editable)
    {
        super.setEditable(editable);
        // Notes still stays disabled without a mode because of its setEnabled override.
        _editInTableMenuItem.setEnabled(editable);
        _notesMenuItem.setEnabled(editable);
    }

    public void setImpactAreaDataList(CommonDataList iaDataList)
    {
        _impactAreaDataList = iaDataList;
        // The container is updated too, so the base class works from the same list as this editor.
        setCommonDataListContainer(iaDataList.getCommonDataListContainer());
    }
}
