/*
 * Builds a Swing form for editing how a reservoir is drawn and copies values between the form and
 * a ResDrawPropData object. The constructor first creates and lays out every control in
 * buildControls, then calls fillPanel to load the current settings into them. savePanel does the
 * reverse: it writes each control's value into the data object and asks that object to save. The
 * data object is the only state the form shares with callers. When it is null, both transfer
 * methods return at once and the controls show their own initial state.
 */
package hec.watershed.client;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJColorComboBox;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJFontButton;

/**
 * Description: This class is a panel for customizing how a
 * reservoir is drawn.
 *
 */

public class StudyResPropPanel extends JPanel
{

    /**
     * Settings object this form reads from and writes to. It may be null, in which case fillPanel
     * and savePanel leave everything untouched.
     */
    ResDrawPropData _dpData;
    private RmaJColorComboBox fillColorCombo;
    private RmaJColorComboBox outlineColorCombo;
    private RmaJColorComboBox reachOutlineColorCombo;
    private RmaJColorComboBox reachFillColorCombo;
    private RmaJColorComboBox damColorCombo;
    private RmaJCheckBox drawNameCB;
    private RmaJCheckBox drawRPolygonCB;
    private RmaJComboBox damWidthCombo;
    private RmaJComboBox reachWidthCombo;
    private RmaJFontButton nameFontBtn;

    /** Constructs new reservoir properties panel object */
    public StudyResPropPanel(ResDrawPropData dpData)
    {
        // The outer grid holds four groups in two rows: triangle at (0,0), storage reach at (1,0),
        // dam at (0,1) and name settings at (1,1).
        super(new GridBagLayout());
        _dpData = dpData;

        // buildControls must run first, because fillPanel dereferences every control field that it
        // assigns.
        buildControls();
        fillPanel();
    }

    /**
     * Creates each control, stores it in its field and places it in one of four sub-panels, each
     * with its own GridBagLayout. tempPanel, label and gbc are reassigned for each group, so each
     * panel and control is added to its parent before the variable is reused.
     */
    private void buildControls()
    {
        // configure triangle panel
        JPanel tempPanel = new JPanel(new GridBagLayout());
        tempPanel.setBorder(BorderFactory.createTitledBorder("Triangle Element:"));
        // Column 0 of the outer grid gets no horizontal weight here, so spare width goes to column
        // 1, whose groups carry weightx 1.0.
        add(
            tempPanel,
            new GridBagConstraints(
                0,
                0,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE,
                RmaInsets.INSETS5500,
                0,
                0));

        JLabel label = new JLabel("Triangle Fill Color:");
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.insets(5, 5, 0, 0);
        tempPanel.add(label, gbc);

        fillColorCombo = new RmaJColorComboBox();
        fillColorCombo.setModifiable(true);
        // Associates the label with the combo, so accessibility tools and the label's mnemonic
        // refer to this control.
        label.setLabelFor(fillColorCombo);

        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 1.0;
        gbc.insets = RmaInsets.insets(5, 5, 0, 5);
        tempPanel.add(fillColorCombo, gbc);

        label = new JLabel("Triangle Outline Color:");
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.insets(5, 5, 0, 0);
        tempPanel.add(label, gbc);

        outlineColorCombo = new RmaJColorComboBox();
        outlineColorCombo.setModifiable(true);
        label.setLabelFor(outlineColorCombo);

        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 1.0;
        gbc.insets = RmaInsets.insets(5, 5, 0, 0);
        tempPanel.add(outlineColorCombo, gbc);

        // Spans both columns (gridwidth 2) under the two color rows. Its weighty of 1.0 gives this
        // last row the group's spare height, and the NORTHWEST anchor keeps the check box at the
        // top of it.
        drawRPolygonCB = new RmaJCheckBox("Draw Reservoir Triangle");
        drawRPolygonCB.setMargin(RmaInsets.INSETS0000);
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.gridwidth = 2;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.insets = RmaInsets.insets(5, 5, 5, 5);
        tempPanel.add(drawRPolygonCB, gbc);

        // configure storage reach panel
        tempPanel = new JPanel(new GridBagLayout());
        tempPanel.setBorder(
            BorderFactory.createTitledBorder("Storage Reach Element:"));
        add(
            tempPanel,
            new GridBagConstraints(
                1,
                0,
                1,
                1,
                1.0,
                0.0,
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE,
                RmaInsets.INSETS5555,
                0,
                0));

        label = new JLabel("Storage Reach Fill Color:");
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.insets(5, 5, 0, 0);
        tempPanel.add(label, gbc);

        reachFillColorCombo = new RmaJColorComboBox();
        reachFillColorCombo.setModifiable(true);
        label.setLabelFor(reachFillColorCombo);

        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 1.0;
        gbc.insets = RmaInsets.insets(5, 5, 0, 5);
        tempPanel.add(reachFillColorCombo, gbc);

        label = new JLabel("Storage Reach Outline Color:");
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.insets(5, 5, 0, 0);
        tempPanel.add(label, gbc);

        reachOutlineColorCombo = new RmaJColorComboBox();
        reachOutlineColorCombo.setModifiable(true);
        label.setLabelFor(reachOutlineColorCombo);

        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 1.0;
        gbc.insets = RmaInsets.insets(5, 5, 0, 5);
        tempPanel.add(reachOutlineColorCombo, gbc);

        label = new JLabel("Storage Reach Width:");
        // An ipadx of 50 on both cells of this row adds 50 pixels to the minimum width of the
        // label and of the width combo.
        tempPanel.add(
            label,
            new GridBagConstraints(
                0,
                2,
                1,
                1,
                1.0,
                1.0,
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE,
                RmaInsets.INSETS5555,
                50,
                0));

        //build array of values for combo's
        Integer[] values = new Integer[10];
        // Fills the array with Integer 1 through 10 (index i holds i + 1), the choices offered for
        // both reach and dam widths. For example, a stored width of 8 matches index 7 when
        // fillPanel selects by Integer equality.
        for (int i = 0; i < values.length; i++)
        {
            values[i] = new Integer(i + 1);
        }

        reachWidthCombo =
            new RmaJComboBox(new DefaultComboBoxModel(values));
        reachWidthCombo.setModifiable(true);
        tempPanel.add(
            reachWidthCombo,
            new GridBagConstraints(
                1,
                2,
                1,
                1,
                1.0,
                1.0,
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE,
                RmaInsets.INSETS5555,
                50,
                0));

        // configure dam panel
        tempPanel = new JPanel(new GridBagLayout());
        tempPanel.setBorder(BorderFactory.createTitledBorder("Dam Element:"));
        // The dam group sits below the triangle group in column 0. Its weighty of 1.0 gives the
        // second outer row the spare height.
        add(
            tempPanel,
            new GridBagConstraints(
                0,
                1,
                1,
                1,
                0.0,
                1.0,
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE,
                RmaInsets.INSETS5550,
                50,
                0));

        label = new JLabel("Dam Fill Color");
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.insets(5, 5, 0, 0);
        tempPanel.add(label, gbc);

        label = new JLabel("Dam Width:");
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.insets(5, 5, 5, 0);
        tempPanel.add(label, gbc);

        damColorCombo = new RmaJColorComboBox();
        damColorCombo.setModifiable(true);
        label.setLabelFor(damColorCombo);

        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 1.0;
        gbc.insets = RmaInsets.insets(5, 5, 0, 5);
        tempPanel.add(damColorCombo, gbc);

        // Built from the same values array as the reach width combo, so both combos offer 1
        // through 10.
        DefaultComboBoxModel model = new DefaultComboBoxModel(values);
        damWidthCombo = new RmaJComboBox(model);
        damWidthCombo.setModifiable(true);

        label.setLabelFor(damWidthCombo);
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 1.0;
        gbc.ipadx = 50;
        gbc.insets = RmaInsets.insets(5, 5, 5, 5);
        tempPanel.add(damWidthCombo, gbc);

        // name fields
        tempPanel = new JPanel(new GridBagLayout());
        // The name group gets an untitled etched border. Its top inset of 15 sets it lower than
        // the dam group beside it.
        tempPanel.setBorder(BorderFactory.createEtchedBorder());
        add(
            tempPanel,
            new GridBagConstraints(
                1,
                1,
                1,
                1,
                1.0,
                1.0,
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE,
                new Insets(15, 5, 5, 5),
                0,
                0));

        drawNameCB = new RmaJCheckBox("Draw Reservoir Name");
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.insets(5, 5, 5, 0);
        tempPanel.add(drawNameCB, gbc);

        // The button's own font carries the chosen name font: fillPanel sets it with setFont and
        // savePanel reads it back with getFont.
        nameFontBtn = new RmaJFontButton("Font...");
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 1.0;
        gbc.insets = RmaInsets.insets(5, 5, 5, 5);
        tempPanel.add(nameFontBtn, gbc);

    }

    /**
     * Copies each setting from _dpData into its matching control. When _dpData is null it returns
     * without touching any control.
     */
    public void fillPanel()
    {
        if (_dpData == null)
        {
            return;
        }
        fillColorCombo.setSelectedColor(_dpData.getTriangleFillColor());
        reachOutlineColorCombo.setSelectedColor(_dpData.getReachOutlineColor());
        reachFillColorCombo.setSelectedColor(_dpData.getReachFillColor());
        damColorCombo.setSelectedColor(_dpData.getDamColor());
        drawNameCB.setSelected(_dpData.isDrawName());
        drawRPolygonCB.setSelected(_dpData.isDrawRPolygon());
        // Widths arrive as doubles and are truncated to int before boxing. A value of 8.0 becomes
        // Integer 8, which equals list entry 8, and a fractional 8.7 would also select 8.
        damWidthCombo.setSelectedItem(
            new Integer((int) _dpData.getMinDamWidth()));
        reachWidthCombo.setSelectedItem(
            new Integer((int) _dpData.getReachWidth()));
        nameFontBtn.setFont(_dpData.getNameFont());
        outlineColorCombo.setSelectedColor(_dpData.getTriangleOutlineColor());
    }

    /**
     * Shows the panel alone in a modal dialog with no owner frame and no data object, so no
     * settings are loaded. setVisible blocks until the dialog is closed.
     */
    public static void main(String[] args)
    {
        try
        {
            // Any failure to switch to the system look and feel is swallowed, leaving the default
            // look and feel in place.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        catch (Exception e)
        {}
        JDialog dialog = new JDialog((Frame) null, true);
        dialog.getContentPane().add(
            new StudyResPropPanel(null),
            "Center");
        dialog.setLocation(200, 200);
        dialog.pack();
        dialog.setVisible(true);
    }

    /**
     * Writes every control value back into _dpData and then calls its save, so one call both
     * updates and persists the settings. It does nothing when _dpData is null.
     */
    public void savePanel()
    {
        if (_dpData == null)
        {
            return;
        }

        _dpData.setTriangleFillColor(fillColorCombo.getSelectedColor());
        _dpData.setReachOutlineColor(reachOutlineColorCombo.getSelectedColor());
        _dpData.setReachFillColor(reachFillColorCombo.getSelectedColor());
        _dpData.setDamColor(damColorCombo.getSelectedColor());
        _dpData.setDrawName(drawNameCB.isSelected());
        _dpData.setDrawRPolygon(drawRPolygonCB.isSelected());
        // The selected items are cast to Integer and auto-unboxed into the int setters, matching
        // the Integer values the width combos were built from.
        _dpData.setMinDamWidth((Integer) damWidthCombo.getSelectedItem());
        _dpData.setReachWidth((Integer) reachWidthCombo.getSelectedItem());
        _dpData.setNameFont(nameFontBtn.getFont());
        _dpData.setTriangleOutlineColor(outlineColorCombo.getSelectedColor());
        // Runs after all ten setters, so the saved state includes every value copied above.
        _dpData.save();
    }
}
