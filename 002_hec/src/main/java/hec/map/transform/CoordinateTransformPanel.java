/*
 * A Swing form where the user picks a map coordinate system, its units and its spheroid, and
 * enters that system's projection parameters, which the form turns into or fills from a
 * CoordinateInfo object. The system combo's listener drives the form. It shows the matching card
 * in a CardLayout, installs the units model that fits, refills the spheroid list and loads fixed
 * presets for the SHG and HRAP systems. A second listener on the spheroid combo sets the axis
 * fields of the shown AxisPanel card. getCoordinateInfo and setCoordinateInfo only work through
 * the card that is currently visible, and then apply the shared units and spheroid choices.
 */
package hec.map.transform;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

import rma.lang.Modifiable;
import rma.swing.LatLongJPanel;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJIntegerField;

/**
 * Inner panels read this object's insets and _showUnitMultiplier fields, so each inner panel must
 * be built after those fields have values.
 */
public class CoordinateTransformPanel extends JPanel implements Modifiable, CoordinateTransformConstants {
    /**
     * Only setModified writes this flag. None of the listeners in this class change it when a
     * field is edited.
     */
    protected boolean _modified = false;

    /**
     * These values pick the titled border in buildControls. Any other int gives a plain black line
     * border.
     */
    public static final int INPUT = 0;
    public static final int OUTPUT = 1;
    public static final String INPUT_TITLE = "Map Coordinate Information";
    public static final String OUTPUT_TITLE = "GridSet Coordinate Information";
    
    /**
     * This is the same radius that appears in the name of the HRAP sphere spheroid. The HRAP
     * preset writes it into both polar axis fields so that the fields agree with that spheroid.
     */
    protected static final int HRAP_AXIS_VALUE = 6371200;

    protected RmaJComboBox systemCombo;
    protected RmaJComboBox unitsCombo;
    protected RmaJComboBox spheroidsCombo;
    protected JLabel spheroidLabel;

    protected JPanel cardPanel;
    protected UTMPanel utmPanel;
    protected StatePanel statePanel;
    protected Albers_LambertPanel albersPanel;
    protected Albers_LambertPanel albersPanelSHG;
    protected Albers_LambertPanel lambertPanel;
    protected PolarStereographicPanel polarPanel;
    protected TMPanel tmPanel;
    protected XYPanel xyPanel;
    protected GeographicPanel geographicPanel;

    protected Insets insets = new Insets(5, 5, 0, 0);
    protected Insets insets2 = new Insets(5, 20, 0, 0);
    protected boolean _showUnitMultiplier = false;

    /**
     * For State Plane the spheroid combo is cut down to these two entries. Every other system uses
     * the full SPHERIODS list.
     */
    String[] stateSpheroidList = new String[] { "Clarke 1866(NAD27)", "GRS 1980(NAD83)" };

    /**
     * This listener is kept in a field and is only attached after the spheroid listener is added,
     * so the first system event can already rely on the spheroid handling.
     */
    ItemListener _systemIL;

    /**
     * The units are split by system: Geographic gets one subset of UNITS and every other system
     * gets the other. The index sets are disjoint, so a unit can only be in one model.
     */
    private static Object[] _geoUnits = new Object[] { UNITS[0], UNITS[3], UNITS[4] };
    private static Object[] _normalUnits = new Object[] { UNITS[1], UNITS[2], UNITS[5] };
    /**
     * Each panel has its own models. A combo's selection lives in its model, so the input and
     * output panels keep their own units.
     */
    private DefaultComboBoxModel _normalUnitsModel = new DefaultComboBoxModel(_normalUnits);
    private DefaultComboBoxModel _geoUnitsModel = new DefaultComboBoxModel(_geoUnits);

    /**
     * Builds the form without the X-Y units multiplier field.
     */
    public CoordinateTransformPanel(int inputOutput) {
        buildControls(inputOutput, false);
    }

    /**
     * showUnitMultiplier decides whether the X-Y card gets an editable multiplier. Without it,
     * getCoordinateInfo reports a multiplier of 1.0.
     */
    public CoordinateTransformPanel(int inputOutput, boolean showUnitMultiplier) {
        buildControls(inputOutput, showUnitMultiplier);
    }

    /**
     * Lays out three label/combo rows, then the card area, then wires the listeners. The steps are
     * ordered because XYPanel's constructor reads _showUnitMultiplier, and the listeners refer to
     * cards that must already exist.
     */
    protected void buildControls(int inputOutput, boolean showUnitMultiplier) {
        // Must be set before new XYPanel() below, because that constructor and the X-Y getter both
        // branch on this field.
        _showUnitMultiplier = showUnitMultiplier;

        if(inputOutput == INPUT) {
            setBorder(new TitledBorder(INPUT_TITLE));
        }
        else if(inputOutput == OUTPUT) {
            setBorder(new TitledBorder(OUTPUT_TITLE));
        }
        else {
            setBorder(new LineBorder(Color.black));
        }

        // Row 3 is left empty and the card panel goes in row 4. GridBagLayout gives an empty row
        // no height, so the gap makes no visual difference.
        this.setLayout(new GridBagLayout());

        JLabel label = new JLabel("System:");
        label.setDisplayedMnemonic('s');
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.insets = insets;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        add(label, gbc);

        // The system combo is built by an overridable factory, so a subclass can offer a different
        // list. Every item must still match one of the card names added below, because the
        // listener shows the card whose name is the selected string.
        systemCombo = createCoordComboChoices();
        label.setLabelFor(systemCombo);
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.insets = insets;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(systemCombo, gbc);

        label = new JLabel("Units:");
        label.setDisplayedMnemonic('u');
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.insets = insets;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        add(label, gbc);

        // Starts on the non-geographic units model. The system listener later swaps in the
        // geographic model when Geographic is chosen.
        unitsCombo = new RmaJComboBox(_normalUnitsModel);
        label.setLabelFor(unitsCombo);
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.weightx = 1;
        gbc.insets = insets;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(unitsCombo, gbc);

        spheroidLabel = new JLabel("Spheroid:");
        spheroidLabel.setDisplayedMnemonic('p');
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.insets = insets;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        add(spheroidLabel, gbc);

        // The spheroid combo starts with the full list. The system listener refills it on each
        // selection, so the contents depend on the last chosen system.
        spheroidsCombo = createSpheroidComboChoices();
        spheroidLabel.setLabelFor(spheroidsCombo);
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.weightx = 1;
        gbc.insets = insets;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(spheroidsCombo, gbc);

        // Only weighty=1 in the form goes to the card panel, so any extra height goes to the
        // projection fields and not to the combo rows.
        cardPanel = new JPanel(new CardLayout());
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 4;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.insets = insets;
        gbc.gridwidth = 2;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        add(cardPanel, gbc);

        // Each card's name is the exact string the system combo shows. CardLayout.show is called
        // with the selected item, so a name that does not match leaves the current card in view.
        xyPanel = new XYPanel();
        cardPanel.add(xyPanel, "X-Y");

        geographicPanel = new GeographicPanel();
        cardPanel.add(geographicPanel, "Geographic");

        utmPanel = new UTMPanel();
        cardPanel.add(utmPanel, "Universal Transverse Mercator");

        statePanel = new StatePanel();
        cardPanel.add(statePanel, "State Plane Coordinates");

        albersPanel = new Albers_LambertPanel("Albers Equal-Area Conic");
        cardPanel.add(albersPanel, "Albers Equal-Area Conic");

        albersPanelSHG = new Albers_LambertPanel("Albers Equal-Area Conic (SHG)");
        cardPanel.add(albersPanelSHG, "Albers Equal-Area Conic (SHG)");

        lambertPanel = new Albers_LambertPanel("Lambert Conformal Conic");
        cardPanel.add(lambertPanel, "Lambert Conformal Conic");

        tmPanel = new TMPanel();
        cardPanel.add(tmPanel, "Transverse Mercator");

        String s = (String) systemCombo.getSelectedItem();

        // The polar card is added last. It is the only card that implements AxisPanel, so it is
        // the only one the spheroid listener can change.
        polarPanel = new PolarStereographicPanel();
        cardPanel.add(polarPanel, "Polar Stereographic (HRAP)");
        
        // switches the shown card, units and spheroids when the system changes
        _systemIL = new ItemListener() {
            // Runs only for SELECTED events with a non-null item. The order is: pick the units
            // model and apply any preset, fill and select spheroids, show the card, then install
            // the units model.
            public void itemStateChanged(ItemEvent e) {

                boolean state = false;//spheroid start
                boolean shg = false;
                boolean hrap = false;
                boolean xyType = false;

                // A change of selection fires a DESELECTED event for the old item and a SELECTED
                // event for the new one. Returning on DESELECTED makes the work run once per
                // change.
                if(e.getStateChange() == ItemEvent.DESELECTED) {
                    return;
                }

                // The selection can be null when setCoordinateInfo first sets index -1 to force an
                // event.
                String s = (String) systemCombo.getSelectedItem();
                if(s == null) {
                    return;
                }
                
                
                // The default is the non-geographic units model. Only the Geographic branch
                // replaces it.
                DefaultComboBoxModel model = _normalUnitsModel;
                if(s.equals("X-Y")) {// xy
                    xyType = true;
                }
                else if(s.equals("Albers Equal-Area Conic (SHG)")) {
                    shg = true;
                    model.setSelectedItem("Meters");//meters
                    // SHG preset: zero false easting and northing, with fixed parallels, meridian
                    // and origin. The angle values are scaled by one million, matching the degree
                    // notes beside them, so 29.03e6 is 29.03 degrees.
                    albersPanelSHG.fe.setValue(0);
                    albersPanelSHG.fn.setValue(0);
                    albersPanelSHG.longCentMer.setValue(-96e6);//-96 dd
                    albersPanelSHG.latStdPar1.setValue(29.03e6);//29.03 dd
                    albersPanelSHG.latStdPar2.setValue(45.03e6);//45.03 dd
                    albersPanelSHG.originLat.setValue(23e6);//23 dd
                    s = "Albers Equal-Area Conic (SHG)";
                    
                    //we want to make sure these fields are editable                
                    albersPanelSHG.latStdPar2.enableEdit();
                    albersPanelSHG.latStdPar1.enableEdit();
                    albersPanelSHG.originLat.enableEdit();
                    albersPanelSHG.longCentMer.enableEdit();
                    //false easting and northing are not editable on the albers shg version
                    albersPanelSHG.fe.setEditable(false);
                    albersPanelSHG.fn.setEditable(false);
                }
                else if(s.equals("Geographic")) {
                    model = _geoUnitsModel;
                }
                else if(s.equals("Polar Stereographic (HRAP)")) {
                    // HRAP preset: fixed false easting/northing and angles in meters, with both
                    // semi-axes set to the HRAP radius. For example, -105e6 is a central meridian
                    // of -105 degrees.
                    hrap = true;
                    model.setSelectedItem("Meters");//meters
                    polarPanel.fe.setValue(1905000);
                    polarPanel.fn.setValue(7620000);
                    polarPanel.longPol.setValue(-105e6);//-105 dd
                    polarPanel.trueScale.setValue(60e6);//60 dd
                    // The axis values are written here directly because the spheroid listener only
                    // acts on the card that is visible, and this card is not shown until cl.show
                    // further down.
                    polarPanel.sMajorAxis.setValue(HRAP_AXIS_VALUE);
                    polarPanel.sMinorAxis.setValue(HRAP_AXIS_VALUE);

                    // Here fe and fn are disabled with setEnabled(false), not made read-only as on
                    // the SHG card.
                    polarPanel.fe.setEnabled(false);
                    polarPanel.fn.setEnabled(false);
                    polarPanel.longPol.enableEdit();
                    polarPanel.trueScale.enableEdit();                    
                }
                else if (s.equals("Universal Transverse Mercator")) {
                }
                else if (s.equals("State Plane Coordinates")) {//state plane
                    //set state plane list
                    state = true;//this will change the spheroids list to NAD27 and NAD83
                }
                else if((s.equals("Albers Equal-Area Conic"))//albers
                        || (s.equals("Lambert Conformal Conic"))//lambert
                        || (s.equals("Transverse Mercator"))) {//mercator
                }
                

                // X-Y has no spheroid, so the spheroid row is hidden. Its combo still holds a
                // selection, which getCoordinateInfo passes on.
                spheroidsCombo.setVisible(!xyType);
                spheroidLabel.setVisible(!xyType);
                
                // Each removeAllItems/addItem cycle fires the spheroid listener. The first item
                // added to the empty list becomes selected, so the axis fields are reset on every
                // system change.
                if(state) {
                    fillSpheroidsCombo(stateSpheroidList);
                }
                else {
                    fillSpheroidsCombo(SPHERIODS);
                }

                // The names are matched against the list that was just filled. A non-editable
                // JComboBox ignores setSelectedItem for a name that is not in the list, and the
                // first item stays selected.
                if(shg) {//select reference sphere for SHG projection.
                    spheroidsCombo.setSelectedItem("GRS 1980(NAD83)");
                }
                if(hrap) {//select reference sphere for HRAP projection.
                    spheroidsCombo.setSelectedItem("Sphere of Radius 6371200 Meters");
                }
                
                //end spheroid preparation
                
                CardLayout cl = (CardLayout) (cardPanel.getLayout());
                // The selected string is used as the card name. For SHG it was set to the same
                // text above, so this is the card named "Albers Equal-Area Conic (SHG)".
                cl.show(cardPanel, s);
                // The model goes in last, so the "Meters" selection set on the model earlier shows
                // up now. Each model keeps its own selection, so switching back to a system
                // restores the units that were last chosen for it.
                unitsCombo.setModel(model);
            }
        };
        
        // Looks for the first visible card that is an AxisPanel and updates its axis fields to
        // match the chosen spheroid. If the shown card is not an AxisPanel, nothing changes.
        spheroidsCombo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if(e.getStateChange() == ItemEvent.DESELECTED) {
                    return;
                }
                // The selected name is looked up for a spheroid id. As the existing comment says,
                // the axis fields are editable only when the lookup gives a negative id.
                String spheroid = (String) spheroidsCombo.getSelectedItem();
                boolean hrapSpheroid = spheroid.equals("Sphere of Radius 6371200 Meters");
                long spheroidId = CoordinateTransform.getSpheroid(spheroid);
                // loop through components
                Component comps[] = cardPanel.getComponents();
                // CardLayout keeps only the shown card visible, so the first visible AxisPanel is
                // the card in view.
                for (int i = 0; i < comps.length; i++) {
                    //find the first one that is visible.
                    if (comps[i].isVisible() && comps[i] instanceof AxisPanel) {
                        //found shown axis panel
                        AxisPanel ap = (AxisPanel)comps[i];
                        //axis fields are editable only when the spheroid has no known id and is not the HRAP sphere
                        ap.setAxisFieldsEnabled(spheroidId < 0 && !hrapSpheroid); 
                        // The HRAP sphere gives 6371200 for both axes and any other spheroid gives
                        // 0. For example, picking GRS 1980 clears both axis fields to 0.
                        double d = 0;
                        if(hrapSpheroid){
                        	d =6371200d;
                        }
                        ap.setMinorAxis(d);
                        ap.setMajorAxis(d);                        
                        break;
                    }
                }
            }
        });
        // Adding the system listener after the form is built means the constructor fires no system
        // event. The first card in CardLayout (X-Y) is shown, even though the listener has not run
        // for the initial selection.
        systemCombo.addItemListener(_systemIL);

        // CardLayout's preferred size is the largest size among all its cards. Using the preferred
        // size as the minimum therefore stops the form shrinking below its biggest card.
        Dimension dim = getPreferredSize();
        setMinimumSize(dim);
    }

    /**
     * finds visible CoordinatePanel and returns CoordinateInfo object based on entries in fields
     * 
     * @return CoordinateInfo or null if visible CoordinatePanel cannot be found
     */
    public CoordinateInfo getCoordinateInfo() {
        // Only the visible card is asked for its info. Systems whose card has no fields, such as
        // Geographic, still give an object that carries the type.
        Component comps[] = cardPanel.getComponents();
        CoordinateInfo cInfo = null;
        for (int i = 0; i < comps.length; i++) {
            // The loop stops at the first visible CoordinatePanel. Only one card is visible at a
            // time, so at most one panel supplies the info.
            if(comps[i] instanceof CoordinatePanel && comps[i].isVisible()) {
                cInfo = ((CoordinatePanel) comps[i]).getCoordinateInfo();
                break;
            }
        }
        // Units and spheroid come from the shared combos, not from the card, so they are applied
        // after the card builds the object.
        if(cInfo != null) {
        	cInfo.set((String) unitsCombo.getSelectedItem(), (String) spheroidsCombo.getSelectedItem());            
        }
        return cInfo;
    }

    /**
     * finds visible CoordinatePanel and sets fields based on supplied CoordinateInfo object
     * 
     * @param cInfo
     */
    public void setCoordinateInfo(CoordinateInfo cInfo) {
        // Resets everything first, so a null argument leaves the form cleared and fields from a
        // previous system are not left behind.
        clearPanel();
        if(cInfo == null) {
        	return;
        }
        
        //this has to be done so that the systemCombobox fires off an ItemEvent
        //to take care of other fields
        //Note too, if the selected combobox item is already selected, no ItemEvent is fired
        systemCombo.setSelectedIndex(-1);
        // After the index -1 step, selecting the type always fires SELECTED, even if it equals the
        // item clearPanel just chose. This shows the right card and resets units and spheroids.
        systemCombo.setSelectedItem(cInfo.getType());
        
        
        // Units and spheroid are applied after the system event because that event replaces the
        // units model and refills the spheroid list, which would undo choices made earlier. Names
        // not in the current list are ignored.
        unitsCombo.setSelectedItem(cInfo.getUnits());
        spheroidsCombo.setSelectedItem(cInfo.getSpheroid());
        // loop through components
        Component comps[] = cardPanel.getComponents();
        // This runs after the system event, so the visible card is the one for cInfo's type. Each
        // card's setter also checks the object's class before it copies any values.
        for (int i = 0; i < comps.length; i++) {
            if(comps[i] instanceof CoordinatePanel && comps[i].isVisible()) {
                ((CoordinatePanel) comps[i]).setCoordinateInfo(cInfo);
            }
        }
    }

    public void clearPanel() {

        // Going back to index 0 fires the system listener if the selection changes. That shows the
        // first system's card and refills the spheroid list before index 0 is selected there.
        systemCombo.setSelectedIndex(0);

        unitsCombo.setSelectedIndex(0);

        spheroidsCombo.setSelectedIndex(0);

        // Clears the text fields of the UTM, State, Albers, Lambert and TM cards. The SHG and
        // polar cards keep their values, and the HRAP or SHG presets rewrite those values when the
        // system is selected.
        utmPanel.clearPanel();

        statePanel.clearPanel();

        albersPanel.clearPanel();

        lambertPanel.clearPanel();

        tmPanel.clearPanel();
    }

    /**
     * Base class for one card. It turns the card's fields into a CoordinateInfo of the matching
     * subtype and copies such an object back into the fields.
     */
    public abstract class CoordinatePanel extends JPanel {
        public abstract CoordinateInfo getCoordinateInfo();

        public abstract void setCoordinateInfo(CoordinateInfo cInfo);

        /**
         * Blanks only direct children that are JTextField instances. Components inside nested
         * containers, such as the axis sub-panel, are not visited.
         */
        public void clearPanel() {
            Component[] c = this.getComponents();
            for (int i = 0; i < c.length; i++) {
                if(c[i] instanceof JTextField) {
                    ((JTextField) c[i]).setText("");
                }
            }
        }
    }

    /**
     * This card has no fields of its own. Its info carries only the type, and the outer panel adds
     * units and spheroid.
     */
    public class GeographicPanel extends CoordinatePanel {
        public GeographicPanel() {
            super();
        }

        /**
         * Returns a new object each time, with a null first argument.
         */
        public CoordinateInfo getCoordinateInfo() {
            return new GeographicCoordinateInfo(null);
        }

        public void setCoordinateInfo(CoordinateInfo cInfo) {
            if(cInfo instanceof GeographicCoordinateInfo) {
                GeographicCoordinateInfo info = (GeographicCoordinateInfo) cInfo;
            }
        }
    }

    /**
     * This card has content only when _showUnitMultiplier is true. Otherwise it is an empty panel,
     * and its info uses a fixed multiplier.
     */
    public class XYPanel extends CoordinatePanel {
        RmaJDecimalField unitsMultField;

        public XYPanel() {
            super();

            setLayout(new GridBagLayout());

            // The outer field is already set, because buildControls assigns it before it
            // constructs this panel. If the field is false, unitsMultField stays null and is never
            // read.
            if(_showUnitMultiplier) {
                JLabel label = new JLabel("Units Multiplier:");
                label.setDisplayedMnemonic('M');
                GridBagConstraints gbc = new GridBagConstraints();
                gbc.gridx = 0;
                gbc.gridy = 0;
                gbc.insets = new Insets(0, 0, 5, 5);
                gbc.anchor = GridBagConstraints.NORTHWEST;
                gbc.fill = GridBagConstraints.NONE;
                add(label, gbc);

                unitsMultField = new RmaJDecimalField();
                label.setLabelFor(unitsMultField);
                gbc = new GridBagConstraints();
                gbc.gridx = 1;
                gbc.gridy = 0;
                gbc.weightx = 1;
                gbc.weighty = 1;
                gbc.insets = new Insets(0, 0, 5, 5);
                gbc.anchor = GridBagConstraints.NORTHWEST;
                gbc.ipadx = 50;
                add(unitsMultField, gbc);
            }
        }

        /**
         * Example: with the multiplier hidden, the result is XYCoordinateInfo(null, 1.0) whatever
         * the form shows.
         */
        public CoordinateInfo getCoordinateInfo() {
            XYCoordinateInfo info;
            if(_showUnitMultiplier) {
                info = new XYCoordinateInfo(null, unitsMultField.getValue());
            }
            else {
                info = new XYCoordinateInfo(null, 1.0);
            }

            return info;
        }

        /**
         * A stored multiplier is only shown when the field exists. Without the field it is dropped
         * on load.
         */
        public void setCoordinateInfo(CoordinateInfo cInfo) {
            if(cInfo instanceof XYCoordinateInfo) {
                XYCoordinateInfo xyInfo = (XYCoordinateInfo) cInfo;
                if(_showUnitMultiplier) {
                    unitsMultField.setValue(xyInfo.getUnitMultiplier());
                }
            }
        }
    }

    /**
     * Card for one integer input, the UTM zone, which is passed to UTMCoordinateInfo with zero for
     * its two double arguments.
     */
    public class UTMPanel extends CoordinatePanel {
        RmaJIntegerField utmZoneNumber;

        public UTMPanel() {

            super();
            setLayout(new GridBagLayout());

            JLabel label = new JLabel("UTM Zone:");
            label.setDisplayedMnemonic('u');
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 0;
            gbc.insets = new Insets(0, 0, 5, 5);
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.NONE;
            add(label, gbc);

            utmZoneNumber = new RmaJIntegerField();
            label.setLabelFor(utmZoneNumber);
            gbc = new GridBagConstraints();
            gbc.gridx = 1;
            gbc.gridy = 0;
            gbc.weightx = 1;
            gbc.weighty = 1;
            gbc.insets = new Insets(0, 0, 5, 5);
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.ipadx = 25;
            add(utmZoneNumber, gbc);
        }

        /**
         * The zone is read as an integer field value. Both nulls and the two 0.0 arguments are
         * fixed, whatever else the form holds.
         */
        public CoordinateInfo getCoordinateInfo() {
            return new UTMCoordinateInfo(null, null, utmZoneNumber.getValue(), 0.0, 0.0);
        }

        public void setCoordinateInfo(CoordinateInfo cInfo) {
            if(cInfo instanceof UTMCoordinateInfo) {
                UTMCoordinateInfo utmInfo = (UTMCoordinateInfo) cInfo;
                utmZoneNumber.setValue(utmInfo.getUTMZone());
            }
        }
    }

    /**
     * Card for a single integer State Plane zone. The datum choice comes from the outer spheroid
     * combo, which the system listener cuts down to two entries.
     */
    public class StatePanel extends CoordinatePanel {
        RmaJIntegerField stateZoneNumber;

        public StatePanel() {

            super();
            this.setLayout(new GridBagLayout());

            JLabel label = new JLabel("Zone:");
            label.setDisplayedMnemonic('z');
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 0;
            gbc.weightx = 0;
            // Uses the outer panel's insets fields, which field initializers set before
            // buildControls creates this card.
            gbc.insets = insets;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.NONE;
            add(label, gbc);

            stateZoneNumber = new RmaJIntegerField();
            label.setLabelFor(stateZoneNumber);
            gbc = new GridBagConstraints();
            gbc.gridx = 1;
            gbc.gridy = 0;
            gbc.weightx = 1;
            gbc.weighty = 1;
            gbc.insets = insets2;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.ipadx = 25;
            add(stateZoneNumber, gbc);
        }

        /**
         * Builds the info from the zone field alone. The two null arguments are not taken from
         * anywhere in the form.
         */
        public CoordinateInfo getCoordinateInfo() {
            return new StatePlaneCoordinateInfo(null, null, stateZoneNumber.getValue());
        }

        public void setCoordinateInfo(CoordinateInfo cInfo) {
            if(cInfo instanceof StatePlaneCoordinateInfo) {
                StatePlaneCoordinateInfo sInfo = (StatePlaneCoordinateInfo) cInfo;
                stateZoneNumber.setValue(sInfo.getStatePlaneZone());
            }
        }
    }

    /**
     * One class serves three cards: Albers, Albers SHG and Lambert. The constructor's type string
     * picks which info subtype getCoordinateInfo returns, and the string must match one of the
     * names tested there.
     */
    public class Albers_LambertPanel extends CoordinatePanel {

        LatLongJPanel latStdPar1;
        LatLongJPanel latStdPar2;
        LatLongJPanel longCentMer;
        LatLongJPanel originLat;
        RmaJDecimalField fe;
        RmaJDecimalField fn;

        String _type;
        JPanel axisPanel;

        /**
         * Rows start at gridy 1. Only the last row has weighty=1, so any spare height goes below
         * the false northing field and the rows stay at the top.
         */
        public Albers_LambertPanel(String type) {

            super();

            this.setLayout(new GridBagLayout());
            _type = type;

            JLabel label = new JLabel("Latitude of the first standard parallel:");
            label.setDisplayedMnemonic('t');
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 1;
            gbc.weightx = 1;
            gbc.insets = new Insets(0, 5, 5, 5);
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.NONE;
            add(label, gbc);

            // The constructor argument is 0 for the latitude fields and 1 for the longitude field.
            // The same pattern is used in TMPanel and PolarStereographicPanel.
            latStdPar1 = new LatLongJPanel(0);
            label.setLabelFor(latStdPar1);
            gbc = new GridBagConstraints();
            gbc.gridx = 1;
            gbc.gridy = 1;
            gbc.weightx = 1;
            gbc.insets = new Insets(0, 5, 5, 5);
            gbc.ipadx = 110;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            add(latStdPar1, gbc);

            label = new JLabel("Latitude of the second standard parallel:");
            label.setDisplayedMnemonic('u');
            gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 2;
            gbc.weightx = 1;
            gbc.insets = new Insets(0, 5, 5, 5);
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.NONE;
            add(label, gbc);

            latStdPar2 = new LatLongJPanel(0);
            label.setLabelFor(latStdPar2);
            gbc = new GridBagConstraints();
            gbc.gridx = 1;
            gbc.gridy = 2;
            gbc.weightx = 1;
            gbc.insets = new Insets(0, 5, 5, 5);
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            add(latStdPar2, gbc);

            label = new JLabel("Longitude of the central meridian:");
            label.setDisplayedMnemonic('m');
            gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 3;
            gbc.weightx = 1;
            gbc.insets = new Insets(0, 5, 5, 5);
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.NONE;
            add(label, gbc);

            longCentMer = new LatLongJPanel(1);
            label.setLabelFor(longCentMer);
            gbc = new GridBagConstraints();
            gbc.gridx = 1;
            gbc.gridy = 3;
            gbc.weightx = 1;
            gbc.insets = new Insets(0, 5, 5, 5);
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            add(longCentMer, gbc);

            label = new JLabel("Latitude of the projection origin:");
            label.setDisplayedMnemonic('o');
            gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 4;
            gbc.weightx = 1;
            gbc.insets = new Insets(0, 5, 5, 5);
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.NONE;
            add(label, gbc);

            originLat = new LatLongJPanel(0);
            label.setLabelFor(originLat);
            gbc = new GridBagConstraints();
            gbc.gridx = 1;
            gbc.gridy = 4;
            gbc.weightx = 1;
            gbc.insets = new Insets(0, 5, 5, 5);
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            add(originLat, gbc);

            label = new JLabel("False easting:");
            label.setDisplayedMnemonic('f');
            gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 5;
            gbc.weightx = 1;
            gbc.insets = new Insets(0, 5, 5, 5);
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.NONE;
            add(label, gbc);

            fe = new RmaJDecimalField();
            label.setLabelFor(fe);
            gbc = new GridBagConstraints();
            gbc.gridx = 1;
            gbc.gridy = 5;
            gbc.weightx = 1;
            gbc.insets = new Insets(0, 5, 5, 5);
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            add(fe, gbc);

            label = new JLabel("False northing:");
            label.setDisplayedMnemonic('n');
            gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 6;
            gbc.weightx = 1;
            gbc.insets = new Insets(0, 5, 5, 5);
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.NONE;
            add(label, gbc);

            fn = new RmaJDecimalField();
            label.setLabelFor(fn);
            gbc = new GridBagConstraints();
            gbc.gridx = 1;
            gbc.gridy = 6;
            gbc.weightx = 1;
            gbc.weighty = 1;
            gbc.insets = new Insets(0, 5, 5, 5);
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            add(fn, gbc);
        }

        /**
         * The Albers and Lambert infos take the same argument list. The two nulls and the two 0.0
         * values are fixed, and the rest come from the six fields in order.
         */
        public CoordinateInfo getCoordinateInfo() {
            // depends on the type
            // do some switching
            AlbersLambertCoordinateInfo info = null;
            if(_type.startsWith("Albers Equal-Area Conic")) {// covers the SHG variant too
                info = new AlbersCoordinateInfo(null, null, 0.0, 0.0, latStdPar1.getValue(),
                    latStdPar2.getValue(), longCentMer.getValue(), originLat.getValue(),
                    fe.getValue(), fn.getValue());
            }
            else if(_type.equals("Lambert Conformal Conic")) {
                info = new LambertCoordinateInfo(null, null, 0.0, 0.0, latStdPar1.getValue(),
                    latStdPar2.getValue(), longCentMer.getValue(), originLat.getValue(),
                    fe.getValue(), fn.getValue());
            }
            return info;
        }

        /**
         * Both subtypes share the AlbersLambertCoordinateInfo getters, so one block loads either
         * kind. A Lambert info can therefore fill an Albers card and the other way round.
         */
        public void setCoordinateInfo(CoordinateInfo cInfo) {
            if(cInfo instanceof AlbersLambertCoordinateInfo) {
                AlbersLambertCoordinateInfo alInfo = (AlbersLambertCoordinateInfo) cInfo;
                latStdPar1.setValue(alInfo.getLatStdPar1());
                latStdPar2.setValue(alInfo.getLatStdPar2());
                longCentMer.setValue(alInfo.getLongCentMer());
                originLat.setValue(alInfo.getOriginLat());
                fe.setValue(alInfo.getFalseEasting());
                fn.setValue(alInfo.getFalseNorthing());
            }
        }

    }

    /**
     * Transverse Mercator card with five inputs: a scale factor, two angles and false
     * easting/northing. Its layout rows start at gridy 2, which GridBagLayout closes up.
     */
    public class TMPanel extends CoordinatePanel {
        RmaJDecimalField factor;
        LatLongJPanel longCentMer;
        LatLongJPanel originLat;
        RmaJDecimalField fe;
        RmaJDecimalField fn;
        JPanel axisPanel;

        public TMPanel() {

            super();

            this.setLayout(new GridBagLayout());

            JLabel label = new JLabel("Scale factor at central meridian:");
            label.setDisplayedMnemonic('c');
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 2;
            gbc.weightx = 1;
            gbc.insets = insets;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.NONE;
            add(label, gbc);

            factor = new RmaJDecimalField();
            label.setLabelFor(factor);
            gbc = new GridBagConstraints();
            gbc.gridx = 1;
            gbc.gridy = 2;
            gbc.weightx = 1;
            gbc.insets = insets;
            gbc.ipadx = 50;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            add(factor, gbc);

            label = new JLabel("Longitude of the central meridian:");
            label.setDisplayedMnemonic('l');
            gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 3;
            gbc.weightx = 1;
            gbc.insets = insets;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.NONE;
            add(label, gbc);

            longCentMer = new LatLongJPanel(1);
            label.setLabelFor(longCentMer);
            gbc = new GridBagConstraints();
            gbc.gridx = 1;
            gbc.gridy = 3;
            gbc.weightx = 1;
            gbc.insets = insets;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            add(longCentMer, gbc);

            label = new JLabel("Latitude of the projection origin:");
            label.setDisplayedMnemonic('a');
            gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 4;
            gbc.weightx = 1;
            gbc.insets = insets;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.NONE;
            add(label, gbc);

            originLat = new LatLongJPanel(0);
            label.setLabelFor(originLat);
            gbc = new GridBagConstraints();
            gbc.gridx = 1;
            gbc.gridy = 4;
            gbc.weightx = 1;
            gbc.insets = insets;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            add(originLat, gbc);

            label = new JLabel("False easting:");
            label.setDisplayedMnemonic('f');
            gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 5;
            gbc.weightx = 1;
            gbc.insets = insets;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.NONE;
            add(label, gbc);

            fe = new RmaJDecimalField();
            label.setLabelFor(fe);
            gbc = new GridBagConstraints();
            gbc.gridx = 1;
            gbc.gridy = 5;
            gbc.weightx = 1;
            gbc.insets = insets;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            add(fe, gbc);

            label = new JLabel("False northing:");
            label.setDisplayedMnemonic('n');
            gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 6;
            gbc.weightx = 1;
            gbc.insets = insets;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.NONE;
            add(label, gbc);

            fn = new RmaJDecimalField();
            label.setLabelFor(fn);
            gbc = new GridBagConstraints();
            gbc.gridx = 1;
            gbc.gridy = 6;
            gbc.weightx = 1;
            gbc.weighty = 1;
            gbc.insets = insets;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            add(fn, gbc);

        }

        /**
         * The two nulls and two 0.0 values are fixed, as in the Albers card. The five field values
         * follow in the order the constructor expects.
         */
        public CoordinateInfo getCoordinateInfo() {
            return new TransverseMercatorCoordinateInfo(null,
                null, 0.0, 0.0, factor.getValue(), longCentMer.getValue(), originLat.getValue(),
                fe.getValue(), fn.getValue());
        }

        /**
         * Loads only a TransverseMercatorCoordinateInfo. Any other subtype leaves the fields as
         * clearPanel left them.
         */
        public void setCoordinateInfo(CoordinateInfo cInfo) {
            if(cInfo instanceof TransverseMercatorCoordinateInfo) {
                TransverseMercatorCoordinateInfo tmInfo = (TransverseMercatorCoordinateInfo) cInfo;
                factor.setValue(tmInfo.getFactor());
                longCentMer.setValue(tmInfo.getLongCentMer());
                originLat.setValue(tmInfo.getOriginLat());
                fe.setValue(tmInfo.getFalseEasting());
                fn.setValue(tmInfo.getFalseNorthing());
            }
        }

    }

    /**
     * Implemented by cards that show ellipsoid axis fields. The spheroid listener finds the
     * visible card of this type and uses these three calls to lock and fill the axes.
     */
    public interface AxisPanel {
        public void setAxisFieldsEnabled(boolean enabled);
        
        public void setMinorAxis(double value);
        
        public void setMajorAxis(double value);        
    }

    /**
     * Polar stereographic card whose two semi-axis fields sit in a titled sub-panel. The spheroid
     * listener sets these fields, and the HRAP preset in the system listener also sets them
     * directly.
     */
    public class PolarStereographicPanel extends CoordinatePanel implements AxisPanel {
        RmaJDecimalField sMajorAxis;
        RmaJDecimalField sMinorAxis;
        LatLongJPanel longPol;
        LatLongJPanel trueScale;
        RmaJDecimalField fe;
        RmaJDecimalField fn;
        JPanel axisPanel;

        public PolarStereographicPanel() {

            super();

            this.setLayout(new GridBagLayout());

            // The axis fields are inside this sub-panel, not added to the card directly.
            // CoordinatePanel.clearPanel only walks direct children, so it never reaches them.
            axisPanel = new JPanel(new GridBagLayout());
            axisPanel.setBorder(new TitledBorder("Axis"));
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 0;
            gbc.weightx = 1;
            gbc.insets = insets;
            gbc.gridwidth = 2;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.NONE;
            add(axisPanel, gbc);

            JLabel label = new JLabel("Semi-major:");
            gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 0;
            gbc.weightx = 1;
            gbc.insets = insets;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.NONE;
            axisPanel.add(label, gbc);

            // The axis fields are built with an argument of 0, while fe and fn further down use
            // the no-argument constructor.
            sMajorAxis = new RmaJDecimalField(0);
            gbc = new GridBagConstraints();
            gbc.gridx = 1;
            gbc.gridy = 0;
            gbc.weightx = 1;
            gbc.insets = insets;
            gbc.ipadx = 50;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            axisPanel.add(sMajorAxis, gbc);

            label = new JLabel("Semi-minor:");
            gbc = new GridBagConstraints();
            gbc.gridx = 2;
            gbc.gridy = 0;
            gbc.weightx = 1;
            gbc.insets = insets;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.NONE;
            axisPanel.add(label, gbc);

            sMinorAxis = new RmaJDecimalField(0);
            gbc = new GridBagConstraints();
            gbc.gridx = 3;
            gbc.gridy = 0;
            gbc.weightx = 1;
            gbc.insets = insets;
            gbc.ipadx = 50;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            axisPanel.add(sMinorAxis, gbc);

            label = new JLabel("Central Meridian:");
            gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 3;
            gbc.weightx = 1;
            gbc.insets = insets;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.NONE;
            add(label, gbc);

            longPol = new LatLongJPanel(1);
            gbc = new GridBagConstraints();
            gbc.gridx = 1;
            gbc.gridy = 3;
            gbc.weightx = 1;
            gbc.insets = insets;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            add(longPol, gbc);

            label = new JLabel("Latitude of true scale:");
            gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 4;
            gbc.weightx = 1;
            gbc.insets = insets;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.NONE;
            add(label, gbc);

            trueScale = new LatLongJPanel(0);
            gbc = new GridBagConstraints();
            gbc.gridx = 1;
            gbc.gridy = 4;
            gbc.weightx = 1;
            gbc.insets = insets;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            add(trueScale, gbc);

            label = new JLabel("False easting:");
            gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 5;
            gbc.weightx = 1;
            gbc.insets = insets;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.NONE;
            add(label, gbc);

            fe = new RmaJDecimalField();
            gbc = new GridBagConstraints();
            gbc.gridx = 1;
            gbc.gridy = 5;
            gbc.weightx = 1;
            gbc.insets = insets;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            add(fe, gbc);

            label = new JLabel("False northing:");
            gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 6;
            gbc.weightx = 1;
            gbc.insets = insets;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.NONE;
            add(label, gbc);

            fn = new RmaJDecimalField();
            gbc = new GridBagConstraints();
            gbc.gridx = 1;
            gbc.gridy = 6;
            gbc.weightx = 1;
            gbc.weighty = 1;
            gbc.insets = insets;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            add(fn, gbc);
        }

        /* (non-Javadoc)
         * @see hec.map.transform.CoordinateTransformPanel.AxisPanel#setAxisFieldsEnabled(boolean)
         */
        public void setAxisFieldsEnabled(boolean enabled){
            // Editability is toggled, not enabled state, so locked axis values can still be
            // selected and copied.
            sMajorAxis.setEditable(enabled);
            sMinorAxis.setEditable(enabled);
        }

        /* (non-Javadoc)
         * @see hec.map.transform.CoordinateTransformPanel.AxisPanel#setMinorAxis(double)
         */
        public void setMinorAxis(double value){
            sMinorAxis.setValue(value);
        }

        /* (non-Javadoc)
         * @see hec.map.transform.CoordinateTransformPanel.AxisPanel#setMajorAxis(double)
         */
        public void setMajorAxis(double value){
            sMajorAxis.setValue(value);
        }

        /**
         * Unlike the other cards, the axis values come from the form and are not fixed zeros. With
         * the HRAP preset both are 6371200.
         */
        public CoordinateInfo getCoordinateInfo() {
            return new PolarStereographicCoordinateInfo(null, null, sMajorAxis.getValue(), sMinorAxis.getValue(),longPol.getValue(), trueScale.getValue(), fe.getValue(), fn.getValue());
        }

        public void setCoordinateInfo(CoordinateInfo cInfo) {
            if(cInfo instanceof PolarStereographicCoordinateInfo) {
                PolarStereographicCoordinateInfo alInfo = (PolarStereographicCoordinateInfo) cInfo;
                sMajorAxis.setValue(alInfo.getMajorAxis());
                sMinorAxis.setValue(alInfo.getMinorAxis());
                longPol.setValue(alInfo.getLongPol());
                trueScale.setValue(alInfo.getTrueScale());
                fe.setValue(alInfo.getFalseEasting());
                fn.setValue(alInfo.getFalseNorthing());
            }
        }

    }

    /**
     * Clears the spheroid choices and adds the given items in order.
     * 
     * @param items
     */
    private void fillSpheroidsCombo(String[] items) {
        // removeAllItems and each addItem fire item events on the spheroid listener. Adding the
        // first item to the empty list selects it.
        spheroidsCombo.removeAllItems();
        for (int i = 0; i < items.length; i++) {
            spheroidsCombo.addItem(items[i]);
        }
    }

    /**
     * Part of Modifiable. The flag only changes when callers set it.
     */
    public void setModified(boolean b) {
        _modified = b;
    }

    public boolean isModified() {
        return _modified;
    }

    /**
     * Overridable source for the system list. Each entry has to equal a card name added in
     * buildControls, or that system shows no card of its own.
     */
    protected RmaJComboBox createCoordComboChoices() {
        return new RmaJComboBox(SYSTEMS);
    }

    /**
     * Overridable source for the first spheroid list. It only holds until the first system event
     * calls fillSpheroidsCombo.
     */
    protected RmaJComboBox createSpheroidComboChoices() {
        return new RmaJComboBox(SPHERIODS);
    }

    /**
     * Shows an input-mode form in a 325 by 375 frame so the layout can be checked by eye.
     */
    public static void main(String[] args) {
        JFrame frame = new JFrame();
        frame.getContentPane().add(new CoordinateTransformPanel(CoordinateTransformPanel.INPUT));
        frame.setSize(325, 375);
        frame.setVisible(true);
    }
}
