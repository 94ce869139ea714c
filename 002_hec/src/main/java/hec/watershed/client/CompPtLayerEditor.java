/*
 * Manages a collection of computation point layers in a dialog: a "Layers" menu routes New, Save,
 * Save As, Delete and Close to actions here, and an embedded CompPtLayerPanel edits whichever
 * layer is selected. fillForm(CommonDataList) has to run before New or Save As, because both
 * create layers through the list it stores in _cplDataList. It also hands that same list to the
 * panel and fills the form from the list's first element. setEditable switches the menu items that
 * change data on or off together with the inherited controls.
 */
package hec.watershed.client;

import hec.gui.NameDialog;
import hec.gui.SelectorPanelEditor;
import hec.model.CommonDataList;
import hec.model.DataStruct;
import hec.watershed.model.ComputationPointLayer;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class CompPtLayerEditor extends SelectorPanelEditor
{
    private CompPtLayerPanel _compPtLayerPanel;
    private JMenuItem _newMenu;
    private JMenuItem _saveMenu, _saveAsMenu, _deleteMenu;
    private JMenuItem _closeMenu;
    private CommonDataList _cplDataList;

    /** Creates new CompPtLayerEditor */
    public CompPtLayerEditor(Frame parent, boolean modal)
    {
        // Both constructors use the same order: controls and menu items must exist before
        // addListeners attaches handlers to them, and pack runs before centering so the dialog's
        // size is known when it is positioned.
        super(parent,modal);
        buildControls();
        addListeners();
        pack();
        setLocationRelativeTo(getParent());
    }

    public CompPtLayerEditor(Dialog parent, boolean modal)
    {
        super(parent,modal);
        buildControls();
        addListeners();
        pack();
        setLocationRelativeTo(getParent());
    }
    protected void buildControls()
    {
        setTitle("Computation Point Layer Editor");

        // menu bar
        buildMenus();

        // layer panel
        _compPtLayerPanel = new CompPtLayerPanel(this);
        // The panel is given this editor so that its Edit buttons can check isEditable and its
        // dialogs have this window as their parent.
        addPanel(_compPtLayerPanel);
    }

    protected void buildMenus()
    {
        JMenuBar mbar = new JMenuBar();
        JMenu fileMenu = new JMenu("Layers");
        mbar.add(fileMenu);

        _newMenu = new JMenuItem("New...");
        fileMenu.add(_newMenu);

        _saveMenu = new JMenuItem("Save");
        fileMenu.add(_saveMenu);
        _saveAsMenu = new JMenuItem("Save As");
        fileMenu.add(_saveAsMenu);

        _deleteMenu = new JMenuItem("Delete");
        fileMenu.add(_deleteMenu);

        fileMenu.addSeparator();

        _closeMenu = new JMenuItem("Close");
        fileMenu.add(_closeMenu);

        setJMenuBar(mbar);
    }

    private void addListeners()
    {
        _newMenu.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                newAction();
            }
        });
        // Save goes to the inherited saveForm rather than to a method of this class.
        _saveMenu.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                saveForm();
            }
        });
        _saveAsMenu.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                saveAsAction();
            }
        });
        _deleteMenu.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                deleteAction();
            }
        });
        _closeMenu.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                closeAction();
            }
        });
    }

    /**
     * Close is deliberately left out, so a read-only editor can still be dismissed.
     */
    public void setEditable(boolean editable)
    {
        super.setEditable(editable);
        _newMenu.setEnabled(editable);
        _saveAsMenu.setEnabled(editable);
        _saveMenu.setEnabled(editable);
        _deleteMenu.setEnabled(editable);
    }

    protected void closeAction()
    {
        super.closeDialog();
    }

    /**
     * The panel tracks the layer currently shown, so deletion is handed to it.
     */
    protected void deleteAction()
    {
        _compPtLayerPanel.deleteAction();
    }

    /**
     * Creates a new layer from the name and description entered in the dialog, then copies the
     * selected layer's colors, symbol number, symbol size, computation points and sub-layers into
     * it. It does nothing if no layer is selected or the dialog is canceled. The copy appears in
     * the selector, and is selected, only when addNewObject accepts it.
     */
    protected void saveAsAction()
    {
        ComputationPointLayer cdl = (ComputationPointLayer)getSelectorPanel().getSelectedItem();

        if (cdl == null)
            return;

        NameDialog dlg = new NameDialog(this,"Save " + cdl + " As",true);
        dlg.setExistingNames(getSelectorPanel().getSelectorItems());
        dlg.setVisible(true);

        if (dlg.isCanceled())
            return;

        ComputationPointLayer newCdl = (ComputationPointLayer)_cplDataList.newDataObject(dlg.getName(), dlg.getDescription());
        newCdl.setForegroundColor(cdl.getForegroundColor());
        newCdl.setBackgroundColor(cdl.getBackgroundColor());
        newCdl.setSymbolNum(cdl.getSymbolNum());
        newCdl.setSymbolSize(cdl.getSymbolSize());
        newCdl.setCompPts(cdl.getCompPts());
        newCdl.setSubLayers(cdl.getSubLayers());
        newCdl.setModified(true);
        if (_cplDataList.addNewObject(newCdl))
            getSelectorPanel().addSelectionItem(newCdl, true);
    }

    /**
     * Unlike saveAsAction, this marks the editor modified even when addNewObject rejects the new
     * layer and the selector is left unchanged.
     */
    protected void newAction()
    {
                NameDialog dlg = new NameDialog(this,"New Computation Point Layer",true);
                dlg.setExistingNames(getSelectorPanel().getSelectorItems());
                dlg.setLocationRelativeTo(this);
                dlg.setVisible(true);
                if (dlg.isCanceled())
                        return;

        String name = dlg.getName();
        String desc = dlg.getDescription();
		ComputationPointLayer newLayer = (ComputationPointLayer)_cplDataList.newDataObject(name, desc);
        if (_cplDataList.addNewObject(newLayer))
            getSelectorPanel().addSelectionItem(newLayer, true);

                setModified(true);
    }

    /**
     * The list is stored and passed to the panel before the first layer is filled, since the
     * panel's Edit actions read candidates from it. An empty list fills the selector with nothing
     * and leaves the form unfilled.
     */
    public void fillForm(CommonDataList cplDataList)
    {
        _cplDataList = cplDataList;
        DataStruct[] cplArray = _cplDataList.getObjectArray();
        setSelectionList(cplArray);
        _compPtLayerPanel.setComputationPointDataList(_cplDataList);

        // fill form with first selection
        if (cplArray.length > 0)
            fillForm((ComputationPointLayer)cplArray[0]);
    }
}
