/*
 * Renders list rows with one check box that is reused for every row. Each call first sets the
 * check state, the line sample and the text from the value. It then applies the list's selection
 * colors, font, enabled state and focus border, and returns the same component every time.
 */
package hec.efm.ui;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

/**
 * Draws a CheckBoxListItem as a check box followed by a sample of its line and its name.
 */
public class CheckBoxCellRenderer implements ListCellRenderer {

    /**
     * This single instance paints every row, so each call must set every property it uses;
     * otherwise the previous row's state would show through.
     */
    private final EfmCheckBox mCheckBox = new EfmCheckBox();

    public CheckBoxCellRenderer() {
        mCheckBox.setOpaque(true);
        mCheckBox.setBorderPainted(false);
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        if (value instanceof CheckBoxListItem) {
            CheckBoxListItem item = (CheckBoxListItem) value;
            mCheckBox.setSelected(item.isSelected());
            mCheckBox.setLineProperties(item.getLineProperties());
            mCheckBox.setText(String.valueOf(item.getCheckBoxItem()));
        } else {
            // A value that is not a CheckBoxListItem is shown unchecked with no line sample. Its
            // text is String.valueOf(value).
            mCheckBox.setSelected(false);
            mCheckBox.setLineProperties(null);
            mCheckBox.setText(String.valueOf(value));
        }
        mCheckBox.setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
        mCheckBox.setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
        mCheckBox.setFont(list.getFont());
        mCheckBox.setEnabled(list.isEnabled());
        mCheckBox.setBorder(cellHasFocus ? UIManager.getBorder("List.focusCellHighlightBorder") : null);
        return mCheckBox;
    }
}
