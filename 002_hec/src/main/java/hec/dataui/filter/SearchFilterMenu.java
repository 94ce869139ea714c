/*
 * Menu of four mutually exclusive radio items that choose how results are filtered: by office, by
 * location category/group, by time series category/group, or not at all. The three filter items
 * start disabled and become usable once the matching setter supplies enough data. Choosing one of
 * them shows its CheckBoxFilter panel in one shared dialog. The caller's ActionListener is handed
 * to all three panels and to the No Filter item, while this menu listens to the three filter items
 * itself so it can swap the dialog's content. Each getter returns the checked values as a typed
 * array, but only for the filter whose item is currently selected.
 */
package hec.dataui.filter;

import hec.data.location.LocationGroup;
import hec.data.tx.TsGroup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Arrays;

import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;

public class SearchFilterMenu extends JMenu implements ActionListener,WindowListener
{
    private JRadioButtonMenuItem _officeFilter= new JRadioButtonMenuItem("By OfficeId");
    private JRadioButtonMenuItem _locGroupCategoryFilter= new JRadioButtonMenuItem("By Location Category/Group");
    private JRadioButtonMenuItem _tsGroupCategoryFilter= new JRadioButtonMenuItem("By Ts Category/Group");
    private JRadioButtonMenuItem _noFilter = new JRadioButtonMenuItem("No Filter");
    
    private CheckBoxFilter _officeIdFilterPanel;
    private CheckBoxFilter _locGroupCategoryFilterPanel;
    private CheckBoxFilter _tsGroupCategoryFilterPanel;
    
    /**
     * One dialog serves all three panels; actionPerformed sets whichever panel was chosen as its
     * content pane.
     */
    private JDialog _filterDialog;
    
    public SearchFilterMenu(ActionListener actionListener)
    {
        super("Filter By Office/Groups");
        ButtonGroup filterGroup = new ButtonGroup();
        filterGroup.add(_officeFilter);
        filterGroup.add(_locGroupCategoryFilter);
        filterGroup.add(_tsGroupCategoryFilter);
        filterGroup.add(_noFilter);
        
        add(_officeFilter);
        add(_locGroupCategoryFilter);
        add(_tsGroupCategoryFilter);
        add(_noFilter);
        
        _officeFilter.setEnabled(false);
        _locGroupCategoryFilter.setEnabled(false);
        _tsGroupCategoryFilter.setEnabled(false);
        _noFilter.setSelected(true);
        
        _officeFilter.addActionListener(this);
        _locGroupCategoryFilter.addActionListener(this);
        _tsGroupCategoryFilter.addActionListener(this);
        
        // No Filter reports straight to the caller's listener because it opens no dialog;
        // actionPerformed would ignore it anyway.
        _noFilter.addActionListener(actionListener);

        _filterDialog= new JDialog();

        _officeIdFilterPanel = new CheckBoxFilter(actionListener,_filterDialog);
        _officeIdFilterPanel.setPrototypeCellValue("XXXXX");
        
        _locGroupCategoryFilterPanel = new CheckBoxFilter(actionListener,_filterDialog);
        
        _tsGroupCategoryFilterPanel = new CheckBoxFilter(actionListener,_filterDialog);
    }
    
    public void setOfficeData(Object[] officeData)
    {
        // The office filter needs at least two offices, so with zero or one the item stays
        // disabled and the panel keeps its earlier data.
        if (officeData == null || officeData.length <= 1)
        {
            _officeFilter.setEnabled(false);
            return;
        }

        _officeIdFilterPanel.setData(officeData);
        _officeFilter.setEnabled(true);
    }
    
    public void setLocGroupData(Object[] locGroupData)
    {
        // Unlike offices, a single location group is enough to enable this filter.
        if (locGroupData == null || locGroupData.length == 0)
        {
            _locGroupCategoryFilter.setEnabled(false);
            return;
        }

        _locGroupCategoryFilterPanel.setData(locGroupData);
        _locGroupCategoryFilter.setEnabled(true);
    }
    
    public void setTsGroupData(Object[] tsGroupData)
    {
        if (tsGroupData == null || tsGroupData.length == 0)
        {
            _tsGroupCategoryFilter.setEnabled(false);
            return;
        }
        _tsGroupCategoryFilterPanel.setData(tsGroupData);
        _tsGroupCategoryFilter.setEnabled(true);
    }
    
    public String[] getSelectedOfficeList()
    {
        if (_officeFilter.isSelected())
        {
            // Arrays.copyOf with String[].class builds a new String array and throws
            // ArrayStoreException if any selected item is not a String.
            Object[] objList=_officeIdFilterPanel.getSelectedList();
            if (objList != null)
            {
                return Arrays.copyOf(objList, objList.length, String[].class);
            }
            else
            {
                return null;
            }
       }
        else
        {
            return null;
        }
    }
    public LocationGroup[] getSelectedLocGroups()
    {
        // Returns null both when another filter is active and when the panel reports no selection,
        // so callers cannot tell these cases apart.
        if (_locGroupCategoryFilter.isSelected())
        {
            Object[] objList=_locGroupCategoryFilterPanel.getSelectedList();
            if (objList != null)
            {
                return Arrays.copyOf(objList, objList.length, LocationGroup[].class);
            }
            else
            {
                return null;
            }
       }
        else
        {
            return null;
        }
    }
    public TsGroup[] getSelectedTsGroups()
    {
        if (_tsGroupCategoryFilter.isSelected())
        {
            // Same pattern as the office getter, with each selected item required to be a TsGroup.
            Object[] objList=_tsGroupCategoryFilterPanel.getSelectedList();
            if (objList != null)
            {
                return Arrays.copyOf(objList, objList.length, TsGroup[].class);
            }
            else
            {
                return null;
            }
       }
        else
        {
            return null;
        }
    }
    
    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == _officeFilter)
        {
            _filterDialog.setContentPane(_officeIdFilterPanel);
        }
        else if (e.getSource() == _locGroupCategoryFilter)
        {
            _filterDialog.setContentPane(_locGroupCategoryFilterPanel);
        }
        else if (e.getSource() == _tsGroupCategoryFilter)
        {
            _filterDialog.setContentPane(_tsGroupCategoryFilterPanel);
        }
        else 
        {
            // Events from any other source are ignored, and the dialog is not shown.
            return;
        }
        // pack sizes the dialog to the panel just set, before the dialog is shown.
        _filterDialog.pack();
        _filterDialog.setVisible(true);
    }
    
    public void windowOpened(WindowEvent e)
    {
    }
    
    public void windowClosing(WindowEvent e)
    { 
        // Closing any window this menu is registered on disposes the shared filter dialog.
        _filterDialog.dispose();
    }
    public void windowClosed(WindowEvent e)
    {
    }
    
    public void windowIconified(WindowEvent e)
    {
        
    }
    public void windowDeiconified(WindowEvent e)
    {
        
    }

    public void windowActivated(WindowEvent e){}
    public void windowDeactivated(WindowEvent e){}
}
