/*
 * Shows objects in a one-column table, lets the user pick one row, and records whether the dialog
 * was closed with OK or Cancel. The caller builds the dialog, passes objects to
 * setSelectableObjects (optionally marking some rows unselectable), shows it, then reads
 * isCanceled and getSelectedObjects. A selection listener enables the OK button only while the
 * selected row is not flagged in m_unselectableRows. A button listener records the cancel flag
 * before closing. Each row's text is the object's toString, supplied by the inner default model.
 */
package hec.client;

import hec.lang.NamedType;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.swing.table.AbstractRmaTableModel;

public class SelectObjectDialog extends RmaJDialog
{
    /**
     * Panel holding the OK and Cancel buttons; buttons are addressed by id, 8 for OK and 4 for
     * Cancel, both here and in the listeners below.
     */
    ButtonCmdPanel m_cmdPanel = new ButtonCmdPanel(12);
    RmaJTable m_selectObjectTable;
    /**
     * One flag per model row, true where the row was marked unselectable; setUnSelectableRows
     * rebuilds it and the selection listener reads it to enable or disable OK.
     */
    boolean[] m_unselectableRows;
    /**
     * Set only by the OK and Cancel buttons; it stays false when the dialog is closed through any
     * other button id.
     */
    private boolean m_isCanceled;
    /**
     * Default model installed at construction; the debug tooltip reads its objects from this
     * model.
     */
    private DefaultSelectableObjectModel m_tableModel;

    public SelectObjectDialog(Dialog owner, String title, boolean modal)
    {
        super(owner, title, modal);
        buildControls();
    }

    public SelectObjectDialog(Frame owner, String title, boolean modal)
    {
        super(owner, title, modal);
        buildControls();
    }

    /**
     * Puts the table above the button panel, installs the default model and wires the button
     * listener; both constructors call it after the superclass has created the dialog.
     */
    protected void buildControls()
    {
        Container cPane = getContentPane();
        RmaGridBagConstraints gc = new RmaGridBagConstraints();
 
        cPane.setLayout(new GridBagLayout());
        m_selectObjectTable = new RmaJTable(this)
        {
            public Dimension getPreferredScrollableViewportSize()
            {
                Dimension d = super.getPreferredScrollableViewportSize();
                // Only the height is fixed, at 200 pixels, so the scroll pane opens at a set
                // height while the width still follows the columns.
                d.height = 200;

                return d;
            }

            /**
            * With Alt+Ctrl+Shift held, shows the class, identity hash
            * and (for named types) the index of the object under the mouse.
            */
            public String getToolTipText(MouseEvent e)
            {
                if (e.isAltDown() && e.isControlDown() && e.isShiftDown())
                {
                    int row = rowAtPoint(e.getPoint());
                    if (row > -1)
                    {
                        // Reads from the default model by view row; an out-of-range row gives
                        // null, so the normal tooltip is used instead.
                        Object obj = m_tableModel.getSelectableObject(row);
                        if (obj != null)
                        {
                            String s = "<html><b>Object:</b>" + obj.getClass().
                                        getName()
                                        + " @" + System.identityHashCode(obj);
                            if (obj instanceof NamedType)
                            {
                                s = s.concat("<br>Index:");
                                s = s.concat(String.valueOf(
                                        ((NamedType) obj).getIndex()));
                            }
                            return s;
                        }
                    }
                }
                return super.getToolTipText(e);

            }

        };
        m_tableModel = new DefaultSelectableObjectModel();
        setSelectorObjectTableModel(m_tableModel);
        // The table occupies cell (0,0) with weight 1.0 in both directions, so it takes all extra
        // space when the dialog is resized.
        gc.set(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.
                BOTH, RmaInsets.INSETS5505, 0, 0);
        cPane.add(new JScrollPane(m_selectObjectTable), gc);

        // The button panel has weighty 0.0 and only horizontal fill, so it keeps its height at the
        // bottom while the table grows.
        gc.set(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTHWEST,
                GridBagConstraints.
                HORIZONTAL, RmaInsets.INSETS5555, 0, 0);
        cPane.add(m_cmdPanel, gc);

        // OK button (id 8) stays disabled until a selectable row is chosen
        m_cmdPanel.setButtonEnable(8, false);

        m_cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
        {
            public void buttonCmdActionPerformed(ActionEvent e)
            {
                switch (e.getID())
                {
                    case 4: // cancel
                        m_isCanceled = true;
                        break;
                    case 8: // ok
                        m_isCanceled = false;
                        break;
                    default:
                        break;
                }
                // Every button closes the dialog; for a modal dialog this returns control to the
                // caller's setVisible(true).
                setVisible(false);
                dispose();
            }
        });
        // pack sizes the dialog from its components' preferred sizes, including the 200-pixel
        // viewport height set above.
        pack();
    }

    public boolean isCanceled()
    {
        return m_isCanceled;
    }



    /**
     * Installs a model and configures the table for single whole-row selection, with editing,
     * add/remove and key processing turned off, then adds the listener that drives the OK button.
     */
    public void setSelectorObjectTableModel(SelectorObjectModel model)
    {
        m_selectObjectTable.setModel(model);
        m_selectObjectTable.setCellRenderer();
        m_selectObjectTable.setSelectionMode(ListSelectionModel.
                SINGLE_SELECTION);
        m_selectObjectTable.setColumnSelectionAllowed(false);
        m_selectObjectTable.setCellSelectionEnabled(false);
        m_selectObjectTable.setRowSelectionAllowed(true);
        m_selectObjectTable.setEditable(false);
        m_selectObjectTable.setEnabled(false);
        m_selectObjectTable.setAddRemoveEnabled(false);
        m_selectObjectTable.setMlHeaderRenderer();
        m_selectObjectTable.setProcessKeyEvents(false);
        m_selectObjectTable.getSelectionModel().addListSelectionListener(new
                ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                int row = m_selectObjectTable.getSelectedRow();
                // getSelectedRow is -1 when the selection is cleared; the OK button then keeps
                // whatever state it already had.
                if (row < 0)
                {
                    return;
                }
                // Example: with rows 5 to 9 marked, selecting row 3 enables OK and selecting row 7
                // disables it.
                m_cmdPanel.setButtonEnable(8,
                                           !m_unselectableRows[row]);
            }
        });
    }

    /**
     *
     * @param list        list of objects to choose from
     * @param unselectableRows   these rows will be grayed out
     */
    public void setSelectableObjects(List list, int[] unselectableRows)
    {
        ( (SelectorObjectModel) m_selectObjectTable.getModel()).
                setSelectableObjects(list);
        // The objects must be loaded into the model first, because setUnSelectableRows sizes its
        // flag array from the model's row count.
        setUnSelectableRows(unselectableRows);
    }

    /**
     * Rebuilds the flags for the current row count and gives each flagged row the look-and-feel's
     * disabled text-field background. A null array leaves every row selectable. Indices below 0 or
     * at or past the row count are skipped, so with 10 rows the input {2, 12, -1} flags only row
     * 2.
     */
    public void setUnSelectableRows(int[] unselectableRows)
    {
        int size = m_selectObjectTable.getModel().getRowCount();
        m_unselectableRows = new boolean[size];
        Arrays.fill(m_unselectableRows, false);

        if (unselectableRows == null)
        {
            return;
        }
        for (int i = 0; i < unselectableRows.length; i++)
        {
            if (unselectableRows[i] < 0 || unselectableRows[i] >= size)
            {
                continue;
            }
            m_unselectableRows[unselectableRows[i]] = true;
            m_selectObjectTable.setRowBackground(unselectableRows[i],
                                                 UIManager.getColor(
                    "TextField.disabledBackground"));
        }
    }

    /**
     * Overload with no unselectable rows; it also resets any flags set earlier.
     */
    public void setSelectableObjects(List list)
    {
        setSelectableObjects(list, null);
    }

    /**
     * With the default model, no selection gives row -1 and a null object, so the list comes back
     * empty. Otherwise the list holds just the one selected object, since selection is single-row.
     */
    public List getSelectedObjects()
    {
        int selectedRow = m_selectObjectTable.getSelectedRow();
        List list = new Vector();
        Object obj = ( (SelectorObjectModel) m_selectObjectTable.getModel()).
                     getSelectableObject(selectedRow);
        if (obj != null)
        {
            list.add(obj);
        }
        return list;
    }

    /**
     * Table model over a caller-supplied list, which is held by reference. It exposes one "Name"
     * column whose cells are each element's toString.
     */
    private class DefaultSelectableObjectModel extends AbstractRmaTableModel
            implements SelectorObjectModel
    {
        List m_selectableObjects = null;

        DefaultSelectableObjectModel()
        {
            m_columnNames = new String[] {"Name"};
        }

        DefaultSelectableObjectModel(List objects)
        {
            this();
            m_selectableObjects = objects;
        }

        public void setSelectableObjects(List list)
        {
            m_selectableObjects = list;
            // Notifies the table so that the row count and cells are re-read from the new list.
            fireTableDataChanged();
        }

        /**
         * Returns the element at the row, or null when no list is set or the row lies outside
         * 0..size-1.
         */
        public Object getSelectableObject(int row)
        {
            if (m_selectableObjects == null)
            {
                return null;
            }
            if (row < 0 || row >= m_selectableObjects.size())
            {
                return null;
            }

            return m_selectableObjects.get(row);
        }

        public boolean isCellEditable(int row, int col)
        {
            return false;
        }

        public int getRowCount()
        {
            // A null list shows as an empty table.
            return m_selectableObjects != null ? m_selectableObjects.size() : 0;
        }

        public Object getValueAt(int row, int col)
        {
            if (m_selectableObjects == null)
            {
                return null;
            }
            if (row < 0 || row >= m_selectableObjects.size())
            {
                return null;
            }
            // The column index is ignored; every column of a row shows the same text.
            return m_selectableObjects.get(row).toString();
        }
    }

    /**
     * Demo: ten Integer rows, with rows 5 through 9 unselectable. Because the dialog is modal,
     * setVisible blocks until a button closes it, and the chosen value is then shown in a message
     * box.
     */
    public static void main(String[] args)
    {
        List list = new Vector();
        for (int i = 0; i < 10; i++)
        {
            list.add(new Integer(i));
        }
        SelectObjectDialog dlg = new SelectObjectDialog(new JFrame(), "", true);
        dlg.setLocation(250, 250);
        dlg.setSelectableObjects(list, new int[]
                                 {5, 6, 7, 8, 9});
        dlg.setVisible(true);
        if (dlg.isCanceled())
        {
            return;
        }
        List selectedOjb = dlg.getSelectedObjects();
        JOptionPane.showMessageDialog(new JFrame(), selectedOjb.get(0).
                                      toString());
    }
}
