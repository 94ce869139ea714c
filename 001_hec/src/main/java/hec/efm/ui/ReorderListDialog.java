package hec.efm.ui;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJDialog;

/**
 * Lets the user put the items of a list in a new order by moving the selected item to the top,
 * up, down or to the bottom. The dialog counts as canceled unless OK closes it.
 */
public class ReorderListDialog extends RmaJDialog {

    DefaultListModel mModel = new DefaultListModel();
    JList mList = new JList(mModel);
    boolean mCanceled = true;

    public ReorderListDialog(JFrame parent, String title, boolean modal) {
        super(parent, title, modal);
        buildControls();
        pack();
    }

    private void buildControls() {
        ResourceBundle bundle = ResourceBundle.getBundle("hec/efm/ui/EFM");
        mList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        mList.setVisibleRowCount(12);
        JPanel moves = new JPanel(new GridLayout(4, 1, 0, 5));
        String[] keys = {"Efm.Legend.PopupMenu.MoveToTop.label", "Efm.Legend.PopupMenu.MoveUp.label",
            "Efm.Legend.PopupMenu.MoveDown.label", "Efm.Legend.PopupMenu.MoveToBottom.label"};
        for (int i = 0; i < keys.length; i++) {
            final int move = i;
            JButton b = new JButton(bundle.getString(keys[i]));
            b.addActionListener(e -> moveSelected(move));
            moves.add(b);
        }
        JPanel east = new JPanel(new BorderLayout());
        east.add(moves, BorderLayout.NORTH);
        JPanel center = new JPanel(new BorderLayout(5, 5));
        center.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        center.add(new JScrollPane(mList), BorderLayout.CENTER);
        center.add(east, BorderLayout.EAST);
        getContentPane().add(center, BorderLayout.CENTER);
        ButtonCmdPanel buttons = new ButtonCmdPanel(ButtonCmdPanel.OK + ButtonCmdPanel.CANCEL);
        buttons.addCmdPanelListener(e -> {
            mCanceled = e.getID() != ButtonCmdPanel.OK;
            setVisible(false);
        });
        buttons.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
        getContentPane().add(buttons, BorderLayout.SOUTH);
    }

    /**
     * Moves the selected item: 0 to the top, 1 up one, 2 down one, 3 to the bottom. The item stays
     * selected.
     */
    void moveSelected(int move) {
        int idx = mList.getSelectedIndex();
        if (idx < 0) {
            return;
        }
        int last = mModel.getSize() - 1;
        int newIdx = move == 0 ? 0 : move == 1 ? Math.max(0, idx - 1) : move == 2 ? Math.min(last, idx + 1) : last;
        Object item = mModel.remove(idx);
        mModel.add(newIdx, item);
        mList.setSelectedIndex(newIdx);
        mList.ensureIndexIsVisible(newIdx);
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            mCanceled = true;
        }
        super.setVisible(visible);
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    /**
     * Shows the items of list, in its order; the list itself is not changed.
     */
    public void setList(List list) {
        mModel.clear();
        for (int i = 0; list != null && i < list.size(); i++) {
            mModel.addElement(list.get(i));
        }
        if (mModel.getSize() > 0) {
            mList.setSelectedIndex(0);
        }
    }

    /**
     * @return a new list of the items in the order the user gave them
     */
    public List getList() {
        List list = new ArrayList();
        for (int i = 0; i < mModel.getSize(); i++) {
            list.add(mModel.get(i));
        }
        return list;
    }
}
