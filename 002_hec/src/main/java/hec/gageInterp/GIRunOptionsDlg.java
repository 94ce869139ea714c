/*
 * Modal dialog that moves values both ways between a GIRunOptions object and its controls.
 * fillForm loads the options and the stored executable path into the text fields, radio buttons
 * and spinner. OK then calls savePanel, which writes the trimmed field values back into that same
 * object and stores or removes the executable preference, while Cancel only hides the dialog.
 * fillForm must run before OK is pressed, because savePanel writes into the object fillForm kept.
 */
package hec.gageInterp;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.prefs.Preferences;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;

/**
 * Dialog editing the GIRunOptions passed to the GageInterp program: the run time window, the input
 * DSS file, where results go (none, a DSS file or a CWMS directory) and the debug level. It also
 * names the GageInterp executable, kept in the "GageInterpExe" preference that RunWindow reads.
 */
public class GIRunOptionsDlg extends RmaJDialog
{
    private AbstractGIFrame _parent;
    private GIRunOptions _opts;
    private JTextField _exeFld = new JTextField(30);
    private JTextField _startDateFld = new JTextField(10);
    private JTextField _startTimeFld = new JTextField(5);
    private JTextField _endDateFld = new JTextField(10);
    private JTextField _endTimeFld = new JTextField(5);
    private JTextField _dssInFld = new JTextField(30);
    private JRadioButton _noOutRb = new JRadioButton("No DSS Output");
    private JRadioButton _dssOutRb = new JRadioButton("DSS Output File:");
    private JRadioButton _cwmsOutRb = new JRadioButton("CWMS Directory:");
    private JTextField _dssOutFld = new JTextField(30);
    private JTextField _cwmsDirFld = new JTextField(30);
    /**
     * Debug level starts at 2 and steps by 1 within 0 to 10.
     */
    private JSpinner _debugSpinner = new JSpinner(new SpinnerNumberModel(2, 0, 10, 1));

    public GIRunOptionsDlg(AbstractGIFrame parent)
    {
        // The true argument makes the dialog modal.
        super(parent, "Run Options", true);
        _parent = parent;
        // Controls are built before pack, because pack sizes the dialog to the components already
        // added.
        buildControls();
        pack();
        setLocationRelativeTo(parent);
    }

    protected void buildControls()
    {
        getContentPane().setLayout(new GridBagLayout());
        ButtonGroup bg = new ButtonGroup();
        bg.add(_noOutRb);
        bg.add(_dssOutRb);
        bg.add(_cwmsOutRb);
        // After the ten addRow calls, row is 10, so the OK/Cancel panel goes in row 10 and spans
        // both columns.
        int row = 0;
        addRow(row++, new JLabel("GageInterp Program:"), _exeFld);
        addRow(row++, new JLabel("Start Date:"), _startDateFld);
        addRow(row++, new JLabel("Start Time:"), _startTimeFld);
        addRow(row++, new JLabel("End Date:"), _endDateFld);
        addRow(row++, new JLabel("End Time:"), _endTimeFld);
        addRow(row++, new JLabel("Input DSS File:"), _dssInFld);
        // The empty label fills the second column, so this row has a cell in each column like the
        // others.
        addRow(row++, _noOutRb, new JLabel());
        addRow(row++, _dssOutRb, _dssOutFld);
        addRow(row++, _cwmsOutRb, _cwmsDirFld);
        addRow(row++, new JLabel("Debug Level:"), _debugSpinner);
        ButtonCmdPanel cmdPanel = new ButtonCmdPanel(ButtonCmdPanel.OK | ButtonCmdPanel.CANCEL);
        cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
        {
            public void buttonCmdActionPerformed(ActionEvent e)
            {
                // Only OK saves; Cancel or any other command just hides the dialog and leaves the
                // options object untouched.
                if (e.getID() == ButtonCmdPanel.OK)
                {
                    savePanel();
                }
                // The dialog is hidden, not disposed, so it can be shown again after another
                // fillForm.
                setVisible(false);
            }
        });
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = row;
        gbc.gridwidth = 2;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        getContentPane().add(cmdPanel, gbc);
    }

    private void addRow(int row, JComponent label, JComponent fld)
    {
        GridBagConstraints gbc = new GridBagConstraints();
        // gridx is left at RELATIVE, so the label goes in the first free cell of the empty row,
        // which is column 0.
        gbc.gridy = row;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = RmaInsets.INSETS5505;
        getContentPane().add(label, gbc);
        gbc.gridx = 1;
        gbc.weightx = 1.0;
        // Only text fields stretch across the column; the spinner and the empty label keep their
        // preferred width.
        gbc.fill = fld instanceof JTextField ? GridBagConstraints.HORIZONTAL : GridBagConstraints.NONE;
        getContentPane().add(fld, gbc);
    }

    private Preferences getPrefs()
    {
        // The preference node follows the package of the parent's runtime class, so frames of the
        // same package share the stored path.
        return Preferences.userNodeForPackage(_parent.getClass());
    }

    /**
     * Shows the given options; OK writes the edits back into the same object.
     */
    public void fillForm(GIRunOptions opts)
    {
        _opts = opts;
        // When no path is stored, the field is empty.
        _exeFld.setText(getPrefs().get("GageInterpExe", ""));
        _startDateFld.setText(opts.getStartDate());
        _startTimeFld.setText(opts.getStartTime());
        _endDateFld.setText(opts.getEndDate());
        _endTimeFld.setText(opts.getEndTime());
        _dssInFld.setText(opts.getDssInFile());
        _dssOutFld.setText(opts.getDssOutFile());
        _cwmsDirFld.setText(opts.getCwmsDirectory());
        // Values other than DSS_OUT_SET and CWMS_DSS_OUTPUT select the No DSS Output button.
        int type = opts.getOutDssType();
        (type == GIRunOptions.DSS_OUT_SET ? _dssOutRb : type == GIRunOptions.CWMS_DSS_OUTPUT ? _cwmsOutRb : _noOutRb)
                .setSelected(true);
        _debugSpinner.setValue(Integer.valueOf(opts.getDebugLevel()));
    }

    protected void savePanel()
    {
        String exe = _exeFld.getText().trim();
        if (exe.length() > 0)
        {
            // A blank field removes the key instead of storing an empty string, so blank means not
            // set.
            getPrefs().put("GageInterpExe", exe);
        }
        else
        {
            getPrefs().remove("GageInterpExe");
        }
        // Every text field is saved, whichever output button is selected; for example, a DSS
        // output path typed earlier is kept while CWMS is chosen.
        _opts.setStartDate(_startDateFld.getText().trim());
        _opts.setStartTime(_startTimeFld.getText().trim());
        _opts.setEndDate(_endDateFld.getText().trim());
        _opts.setEndTime(_endTimeFld.getText().trim());
        _opts.setDssInFile(_dssInFld.getText().trim());
        _opts.setDssOutFile(_dssOutFld.getText().trim());
        _opts.setCwmsDirectory(_cwmsDirFld.getText().trim());
        // The three buttons are in one ButtonGroup, so at most one is selected; if none is
        // selected, NO_DSS_OUT is stored.
        _opts.setOutDssType(_dssOutRb.isSelected() ? GIRunOptions.DSS_OUT_SET
                : _cwmsOutRb.isSelected() ? GIRunOptions.CWMS_DSS_OUTPUT : GIRunOptions.NO_DSS_OUT);
        // The spinner model was built with int arguments, so its values are Integers.
        _opts.setDebugLevel(((Integer) _debugSpinner.getValue()).intValue());
    }
}
