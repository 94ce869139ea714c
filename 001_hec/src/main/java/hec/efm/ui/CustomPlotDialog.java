package hec.efm.ui;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;

/**
 * Asks for the name of a custom plot and whether it is drawn as a stacked area plot and with
 * colors of its own. The dialog counts as canceled unless OK closes it.
 */
public class CustomPlotDialog extends RmaJDialog {

    JTextField mNameField = new JTextField(25);
    JCheckBox mAreaPlotCheckBox;
    JCheckBox mNewColorsCheckBox;
    boolean mCanceled = true;

    public CustomPlotDialog(JFrame parent, String title, boolean modal) {
        super(parent, title, modal);
        buildControls();
        pack();
    }

    private void buildControls() {
        ResourceBundle bundle = ResourceBundle.getBundle("hec/efm/ui/EFM");
        mAreaPlotCheckBox = new JCheckBox(bundle.getString("Efm.CustomPlotDialog.AreaPlot.label"));
        mNewColorsCheckBox = new JCheckBox(bundle.getString("Efm.CustomPlotDialog.NewColors.label"));
        Container cp = getContentPane();
        cp.setLayout(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.anchor = GridBagConstraints.WEST;
        gc.insets = RmaInsets.INSETS5505;
        gc.gridx = 0;
        gc.gridy = 0;
        cp.add(new JLabel(bundle.getString("Efm.CustomPlotDialog.Name.label")), gc);
        gc.gridx = 1;
        gc.weightx = 1.0;
        gc.fill = GridBagConstraints.HORIZONTAL;
        cp.add(mNameField, gc);
        gc.gridx = 0;
        gc.gridwidth = 2;
        gc.gridy = 1;
        cp.add(mAreaPlotCheckBox, gc);
        gc.gridy = 2;
        cp.add(mNewColorsCheckBox, gc);
        ButtonCmdPanel buttons = new ButtonCmdPanel(ButtonCmdPanel.OK + ButtonCmdPanel.CANCEL);
        buttons.addCmdPanelListener(e -> {
            mCanceled = e.getID() != ButtonCmdPanel.OK;
            setVisible(false);
        });
        gc.gridy = 3;
        gc.insets = RmaInsets.INSETS5555;
        cp.add(buttons, gc);
        // Enter in the name field is the same as OK
        mNameField.addActionListener(e -> {
            mCanceled = false;
            setVisible(false);
        });
    }

    /**
     * Starts every showing as canceled, so closing the window counts as cancel.
     */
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

    public void setText(String name) {
        mNameField.setText(name);
        mNameField.selectAll();
    }

    /**
     * @return the name entered, without leading and trailing blanks
     */
    public String getText() {
        return mNameField.getText().trim();
    }

    public boolean isAreaPlot() {
        return mAreaPlotCheckBox.isSelected();
    }

    public void setIsAreaPlot(boolean b) {
        mAreaPlotCheckBox.setSelected(b);
    }

    public boolean useNewColors() {
        return mNewColorsCheckBox.isSelected();
    }

    public void setUseNewColors(boolean b) {
        mNewColorsCheckBox.setSelected(b);
    }
}
