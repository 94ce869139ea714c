/*
 * Builds the side panel that chooses between standard plots (flow regime plus relationship) and
 * custom plots, picks a stage results display type and the unit system, and reports each choice to
 * listeners as property change events. setProject must run first: it loads the per-project
 * preferences, rebuilds the combo models and fires NEW_PROJECT_STATE, and most handlers
 * dereference the project it stores. The fields mCurrentProject, mCurrentFlowRegimeName,
 * mCurrentRelationshipName and mCurrentCustomPlot carry the selection between the handlers, the
 * DSS selector listener and savePreferences. Refresh rereads the project file on a worker thread,
 * merges it into the current project and rebuilds the lists. The DSS selector adds the picked
 * records to the current relationship or custom plot.
 */
package hec.efm.ui;

import hec.client.DSSListSelector;
import hec.client.DSSListSelectorParent;
import hec.data.DataSetIllegalArgumentException;
import hec.data.Parameter;
import hec.data.Units;
import hec.efm.EFMPlot;
import hec.efm.io.ProjectIO;
import hec.efm.io.TimeSeriesCache;
import hec.efm.model.CustomPlot;
import hec.efm.model.DssLineProperiesContainer;
import hec.efm.model.EfmDssPathAndFileName;
import hec.efm.model.FlowRegime;
import hec.efm.model.InitialState;
import hec.efm.model.Project;
import hec.efm.model.Relationship;
import hec.efm.model.filters.AcceptAllFilter;
import hec.efm.ui.action.DeleteCustomPlotAction;
import hec.efm.ui.action.DuplicateCustomPlotAction;
import hec.efm.ui.action.NewCustomPlotAction;
import hec.efm.ui.action.RenameCustomPlotAction;
import hec.efm.ui.action.ReorderCustomPlotsAction;
import hec.efm.ui.action.SaveAsCustomPlotAction;
import hec.efm.util.Constants;
import hec.efm.util.PreferenceConstants;
import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecDSSUtilities;
import hec.heclib.dss.HecDataConversion;
import hec.heclib.dss.HecPairedData;
import hec.heclib.dss.HecTimeSeries;
import hec.io.DataContainer;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;

import rma.swing.RmaJDialog;
import rma.swing.RmaJFrame;
import rma.swing.action.ActionGroup;
import rma.swing.list.RmaListModel;
import rma.util.PlugInLoader;
import rma.util.RMAIO;

/**
 * Also listens to the project it shows (registered in setProject) so the custom plot list follows
 * plots that are created, replaced, deleted or renamed elsewhere.
 */
public class ControlPanel extends javax.swing.JPanel implements PropertyChangeListener {

	/**
	 * Null until setProject runs; refresh, the unit handlers, the popup actions and the DSS
	 * listener all dereference it without a check.
	 */
	Project mCurrentProject = null;
	/**
	 * Built on the first DSS button press and reused afterwards; its directory is read back into
	 * mDefaultDSSDirectory each time it closes.
	 */
	DSSListSelector _selectFrame = null;
	boolean mIgnoreFlowRegimeChage = false;
	java.util.logging.Logger LOGGER = Logger.getLogger(getClass().getName());

	/**
	 * Updated by every SELECTED event of the custom plot combo; the rename, duplicate and delete
	 * actions act on it and savePreferences stores its name.
	 */
	CustomPlot mCurrentCustomPlot = null;
	public ControlPanel() {
		initComponents();

		// These actions are built with a null project and plot; the buildMenu override below never
		// reads the group and creates its own actions from the panel's fields at the time it runs.
		ActionGroup ag = new ActionGroup();
		ag.addAction(new SelectCustomPlotsAfterAction(new NewCustomPlotAction(null)));
		ag.addAction(new RenameCustomPlotAction(null, null));
		ag.addAction(new ReorderCustomPlotsAction(null));

		// The fixed 20 by 12 preferred size keeps the drop-down button small beside the custom
		// plots radio button.
		ActionButton ab = new ActionButton(ag) {
			public Dimension getPreferredSize() {
				return new Dimension( 20, 12);
			}
			@Override
			protected void buildMenu(JComponent menu, ActionGroup group) {
				// Only popup menus are filled; any other menu component is left empty.
				if ( !(menu instanceof JPopupMenu) )
					return;

				((JPopupMenu)menu).add( new SelectCustomPlotsAfterAction(new NewCustomPlotAction( ControlPanel.this.mCurrentProject)));
				((JPopupMenu)menu).add( new RenameCustomPlotAction( ControlPanel.this.mCurrentCustomPlot, ControlPanel.this.mCurrentProject));
				((JPopupMenu)menu).add( new ReorderCustomPlotsAction( ControlPanel.this.mCurrentProject));

				// In custom mode the entry is Duplicate of the current plot; in standard mode it
				// is Save As from the selected regime and relationship, wrapped so the panel
				// switches to custom plots afterwards.
				if ( ControlPanel.this.mCustomPlotRadioButton.isSelected()) {
					((JPopupMenu)menu).add( new DuplicateCustomPlotAction( ControlPanel.this.mCurrentCustomPlot, ControlPanel.this.mCurrentProject));
				}
				else {
					Object flowRegimeObj = ControlPanel.this.mFlowRegimeComboBox.getSelectedItem();
					Object relationshipObj = ControlPanel.this.mRelationshipComboBox.getSelectedItem();
					// With no regime selected there is no Save As entry.
					if ( flowRegimeObj == null ) {

					}
					else {
						FlowRegime fr = ControlPanel.this.mCurrentProject.getFlowRegime(flowRegimeObj.toString() );
						// A missing relationship selection is looked up under the empty name, and
						// the action receives whatever getRelationship returns for it.
						String relationShipName = relationshipObj != null ? relationshipObj.toString() : "";
						if ( fr != null ) {
							Relationship r = fr.getRelationship(relationShipName);
							((JPopupMenu)menu).add( new SelectCustomPlotsAfterAction( new SaveAsCustomPlotAction( ControlPanel.this.mCurrentProject, r)));
						}
					}
				}
				((JPopupMenu)menu).add( new DeleteCustomPlotAction( ControlPanel.this.mCurrentCustomPlot, ControlPanel.this.mCurrentProject));
			}
		};
		// Replaces the GroupLayout that initComponents put on this panel; the button sits at the
		// top left and stretches only vertically, with 2 pixels below it.
		mCustomDropDownPanel.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0; gbc.gridy = 0;
		gbc.gridwidth = 1; gbc.gridheight = 1;
		gbc.weightx = 0.0; gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets(0,0,2,0);
		mCustomDropDownPanel.add(ab, gbc);
		// Selecting it fires the item listener, so a PLOT_STATE_CHANGE event goes out while the
		// panel is still being constructed.
		mStandardPlotPlotRadioButton.setSelected(true);
	}

	/**
	 * A null project is ignored and leaves the previous one in place. Otherwise the saved
	 * selections are restored, each falling back to the first list entry when the saved name is
	 * missing, and the unit system is applied before NEW_PROJECT_STATE is fired with the collected
	 * InitialState.
	 */
	void setProject( Project p ) {
		if ( p == null )
			return;

		// Cleared so that a selector built after this falls back to the new project file's folder.
		mDefaultDSSDirectory = null;
		mCurrentProject = p;
		// The preference node is keyed by the project name, so two projects with the same name
		// read and write the same settings.
		Preferences prefs = Preferences.userRoot().node( PreferenceConstants.getProjectRoot( mCurrentProject.getName() ));

		boolean defaultViewStageResults = prefs.getBoolean( "ViewStage", false);
		String defaultplotView = prefs.get("PlotType", "Standard Plot");

		String defaultFlowRegName = prefs.get( "CurrentFlowRegime", null);
		String defaultRelationshipName = prefs.get( "CurrentRelationshipRegime", null);
		String defaultCustomPlot = prefs.get( "CurrentCustomPlot", null);

		String defaultDisplayType = prefs.get("CurrentDisplayType", null);

		// Plot state, results flag and display type come straight from preferences; the three
		// names are filled in further down, after the combos have settled.
		InitialState is = new InitialState();
		is.mPlotState = defaultplotView;
		is.mViewResults = defaultViewStageResults;
		is.mResultsParameter = defaultDisplayType;
		is.mUseMetricUnits = false;

		// While set, the regime and relationship action handlers return early, so swapping models
		// and restoring selections fires no FLOW_REGIME_CHANGED or RELATIONSHIP_CHANGED. The
		// custom plot item listener is not gated and still fires CUSTOM_PLOT_CHANGED. The finally
		// block clears the flag even if a step throws.
		_ignoreControlChange = true;
		try {
			// Registers the panel for the custom plot events handled in propertyChange.
			mCurrentProject.addPropertyChangeListener(this);
			mActiveFlowRegimeCheckBox.setSelected(mCurrentProject.getDisplayActiveOnlyFlowRegimes());
			mActiveRelationshipCheckBox.setSelected(mCurrentProject.getDisplayActiveOnlyRelationships());
			// The model is built with the project's active-only setting, the same value the check
			// box above now shows.
			mFlowRegimeModel = new FilterComboBoxModel(p.getFlowRegimes(),mCurrentProject.getDisplayActiveOnlyFlowRegimes());
			mFlowRegimeComboBox.setModel(mFlowRegimeModel);

			if (mFlowRegimeModel.getSize() > 0) {
				if ( defaultFlowRegName != null ) {
					FlowRegime fr = p.getFlowRegime(defaultFlowRegName);
					if ( fr != null ) {
						// Restored by object, so the regime returned by the project must be one
						// the model holds for the selection to change.
						mFlowRegimeComboBox.setSelectedItem(fr);
					}
					else {
						mFlowRegimeComboBox.setSelectedIndex(0);
					}
				}
				else {
					mFlowRegimeComboBox.setSelectedIndex(0);
				}
				// Kept so savePreferences and the DSS listener know the regime even before any
				// user change.
				mCurrentFlowRegimeName = mFlowRegimeComboBox.getSelectedItem().toString();
			}

			// Relationships come from whichever regime ended up selected, or from an empty list
			// when there is none.
			FlowRegime fr = (FlowRegime)mFlowRegimeComboBox.getSelectedItem();
			List relationships = fr != null ? fr.getRelationships() : new ArrayList();
			mRelationshipModel = new FilterComboBoxModel(relationships, mCurrentProject.getDisplayActiveOnlyRelationships());
			mRelationshipComboBox.setModel(mRelationshipModel);
			if (mRelationshipModel.getSize() > 0) {
				if ( defaultRelationshipName != null ) {
					// The saved relationship is looked up in the regime named by the saved
					// preference; if that regime or relationship is missing, the first
					// relationship is selected instead.
					fr = p.getFlowRegime(defaultFlowRegName);
					Relationship r = null;
					if ( fr != null ) {
						r = fr.getRelationship(defaultRelationshipName);
					}
					if ( r != null ) {
						mRelationshipComboBox.setSelectedItem(r);
					}
					else {
						mRelationshipComboBox.setSelectedIndex(0);
					}
				}
				else {
					mRelationshipComboBox.setSelectedIndex(0);
				}
				mCurrentRelationshipName = mRelationshipComboBox.getSelectedItem().toString();
			}

			RmaListModel customPlotModel = new RmaListModel(false,p.getCustomPlot());
			mCustomPlotComboBox.setModel(customPlotModel);
			if (customPlotModel.size() > 0) {
				if ( defaultCustomPlot != null ) {
					CustomPlot cp = p.getCustomPlot(defaultCustomPlot);
					if ( cp != null ) {
						mCustomPlotComboBox.setSelectedItem(cp);
					}
					else {
						mCustomPlotComboBox.setSelectedIndex(0);
					}
				}
				else {
					mCustomPlotComboBox.setSelectedIndex(0);
				}
			}

			// Names are read from the combos as they now stand, so a fallback to the first entry
			// is what listeners receive; an empty combo yields the empty string.
			Object selectedItem = mRelationshipComboBox.getSelectedItem();
			is.mRelationshipName =  selectedItem != null ? selectedItem.toString() : "";
			
			selectedItem = mFlowRegimeComboBox.getSelectedItem();
			is.mFlowRegimeName =  selectedItem != null ? selectedItem.toString() : "";

			selectedItem = mCustomPlotComboBox.getSelectedItem();
			is.mCustomPlotName =  selectedItem != null ? selectedItem.toString() : "";
			// Calling the handler directly runs updatePlots while the display type combo still
			// holds its first item, "Stage". The restore of the display type just below then fires
			// the combo's action listener, which runs updatePlots again with the restored type
			// because the stage box is now checked.
			if ( defaultViewStageResults ) {
				mViewTypeCheckBox.setSelected(true);
				mViewTypeCheckBoxActionPerformed(null);
			}
			if ( defaultDisplayType != null ) {
				mDisplayTypeComboBox.setSelectedItem(defaultDisplayType);
			}
			if ( defaultplotView != null ) {
				// Compared without case; any other saved value, such as "Custom Plot", selects
				// custom plots. The radio's item listener fires PLOT_STATE_CHANGE only when this
				// actually changes the selection.
				if ("Standard Plot".equalsIgnoreCase(defaultplotView))
					mStandardPlotPlotRadioButton.setSelected(true );
				else
					mCustomPlotRadioButton.setSelected(true);
			}
		}

		finally {
			_ignoreControlChange = false;
		}

		// Unit system codes: 2 is metric. Any other value, or a metric box disabled by the display
		// type, leaves the metric box unchecked.
		int displayUnits = p.getDisplayUnitSystem();
		boolean selected = displayUnits == Units.SI_ID && mViewInMetricUnits.isEnabled();
		is.mUseMetricUnits = selected;
        mViewInMetricUnits.setSelected(selected );
        // The unit system is applied to every RMA frame and dialog, not only to this panel's
        // window.
        RmaJFrame.setUnitSystem(displayUnits);
        RmaJDialog.setUnitSystem(displayUnits);
		// Runs the metric handler so the project's display setting matches the box. For example,
		// with stage results on and type "Ecovalue", updatePlots has disabled the box, so selected
		// is false and the project's unit system is rewritten to English. When RmaJFrame already
		// holds the same system, old and new values are equal and no REFRESH_PLOT event is
		// delivered.
		mViewInMetricUnitsActionPerformed(null);
		// Fired last, after the units are applied, so listeners see the final state; the null old
		// value means it is always delivered.
		firePropertyChange("NEW_PROJECT_STATE", null, is);
	}

	/**
	 * Changes the global unit system only when the box is checked: disabling a checked box
	 * switches everything to English but leaves it checked, and enabling it again switches back to
	 * SI. With the box unchecked only the enabled state changes, because English is already in
	 * force.
	 */
	void enableMetric( boolean enable ) {
		boolean selected = mViewInMetricUnits.isSelected(); 
		if ( !enable ) {
			if ( selected ) {
		        RmaJFrame.setUnitSystem(Units.ENGLISH_ID);
		        RmaJDialog.setUnitSystem(Units.ENGLISH_ID);
		        mCurrentProject.setDisplayUnitSystem(Units.ENGLISH_ID);
			}
		}
		else if ( enable ) {
			if ( selected ) {
		        RmaJFrame.setUnitSystem(Units.SI_ID);
		        RmaJDialog.setUnitSystem(Units.SI_ID);
		        mCurrentProject.setDisplayUnitSystem(Units.SI_ID);
			}
		}
		mViewInMetricUnits.setEnabled(enable);
	}

	
    /**
     * Creates the widgets, sets their labels from the hec/efm/ui/EFM bundle, connects each
     * listener to a handler method below and arranges everything with GroupLayout.
     */
    private void initComponents() {
        buttonGroup = new ButtonGroup();
        mStandardPlotPlotRadioButton = new JRadioButton();
        jLabel1 = new JLabel();
        mFlowRegimeComboBox = new JComboBox<>();
        jLabel2 = new JLabel();
        mRelationshipComboBox = new JComboBox<>();
        mCustomPlotRadioButton = new JRadioButton();
        mCustomPlotComboBox = new JComboBox<>();
        mRefreshButton = new JButton();
        mViewTypeCheckBox = new JCheckBox();
        mDssSelectorButton = new JButton();
        jSeparator2 = new JSeparator();
        mViewInMetricUnits = new JCheckBox();
        mCustomDropDownPanel = new JPanel();
        mDisplayTypeComboBox = new JComboBox<>();
        mActiveFlowRegimeCheckBox = new JCheckBox();
        mActiveRelationshipCheckBox = new JCheckBox();

        buttonGroup.add(mStandardPlotPlotRadioButton);
        mStandardPlotPlotRadioButton.setText(ResourceBundle.getBundle("hec/efm/ui/EFM").getString("emf.controlpanel.standard.plots.label")); // NOI18N
        mStandardPlotPlotRadioButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        mStandardPlotPlotRadioButton.setMargin(new Insets(0, 0, 0, 0));
        // Mouse releases on the standard plots radio go to a handler with an empty body.
        mStandardPlotPlotRadioButton.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent evt) {
                standardPlotPlotRadioButtonMouseRightClicked(evt);
            }
        });
        mStandardPlotPlotRadioButton.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                standardPlotItemStateChanged(evt);
            }
        });

        jLabel1.setText(ResourceBundle.getBundle("hec/efm/ui/EFM").getString("efm.controlpanel.flowregime.label")); // NOI18N

        mFlowRegimeComboBox.setModel(new DefaultComboBoxModel<>());
        // Both combos get an item and an action listener; the item handlers are empty, and the
        // action handlers publish the selection.
        mFlowRegimeComboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                flowRegimeComboBoxItemStateChanged(evt);
            }
        });
        mFlowRegimeComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mFlowRegimeComboBoxActionPerformed(evt);
            }
        });

        jLabel2.setText(ResourceBundle.getBundle("hec/efm/ui/EFM").getString("efm.controlpanel.relationship.label")); // NOI18N

        mRelationshipComboBox.setModel(new DefaultComboBoxModel<>());
        mRelationshipComboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                relationshipComboBoxItemStateChanged(evt);
            }
        });
        mRelationshipComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mRelationshipComboBoxActionPerformed(evt);
            }
        });

        buttonGroup.add(mCustomPlotRadioButton);
        mCustomPlotRadioButton.setText(ResourceBundle.getBundle("hec/efm/ui/EFM").getString("emf.controlpanel.custom.plots.label")); // NOI18N
        mCustomPlotRadioButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        mCustomPlotRadioButton.setMargin(new Insets(0, 0, 0, 0));
        mCustomPlotRadioButton.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                customPlotRadioButtonItemStateChanged(evt);
            }
        });
        mCustomPlotRadioButton.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent evt) {
                customPlotRightClickMouseHandler(evt);
            }
        });

        mCustomPlotComboBox.setModel(new DefaultComboBoxModel<>());
        mCustomPlotComboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                customPlotComboBoxItemStateChanged(evt);
            }
        });

        mRefreshButton.setText(ResourceBundle.getBundle("hec/efm/ui/EFM").getString("emf.controlpanel.refresh.label")); // NOI18N
        mRefreshButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mRefreshButtonActionPerformed(evt);
            }
        });

        mViewTypeCheckBox.setText(ResourceBundle.getBundle("hec/efm/ui/EFM").getString("emf.controlpanel.viewstageresults.label")); // NOI18N
        mViewTypeCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        mViewTypeCheckBox.setMargin(new Insets(0, 0, 0, 0));
        mViewTypeCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mViewTypeCheckBoxActionPerformed(evt);
            }
        });

        mDssSelectorButton.setText(ResourceBundle.getBundle("hec/efm/ui/EFM").getString("emf.controlpanel.dssselector.label")); // NOI18N
        mDssSelectorButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mDssSelectorButtonActionPerformed(evt);
            }
        });

        mViewInMetricUnits.setText(ResourceBundle.getBundle("hec/efm/ui/EFM").getString("emf.controlpanel.viewmetric.label")); // NOI18N
        mViewInMetricUnits.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mViewInMetricUnitsActionPerformed(evt);
            }
        });

        mCustomDropDownPanel.setName(""); // NOI18N

        GroupLayout mCustomDropDownPanelLayout = new GroupLayout(mCustomDropDownPanel);
        mCustomDropDownPanel.setLayout(mCustomDropDownPanelLayout);
        mCustomDropDownPanelLayout.setHorizontalGroup(
            mCustomDropDownPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 100, Short.MAX_VALUE)
        );
        mCustomDropDownPanelLayout.setVerticalGroup(
            mCustomDropDownPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 19, Short.MAX_VALUE)
        );

        // These strings are compared literally in updatePlots and stored as the CurrentDisplayType
        // preference, so renaming one here needs the same change in both places.
        mDisplayTypeComboBox.setModel(new DefaultComboBoxModel<>(new String[] { "Stage", "Ecovalue", "Ecovalue Shift", "Date", "Date Shift", "Summation", "Summation Shift" }));
        mDisplayTypeComboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                mDisplayTypeComboBoxflowRegimeComboBoxItemStateChanged(evt);
            }
        });
        mDisplayTypeComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mDisplayTypeComboBoxActionPerformed(evt);
            }
        });

        ResourceBundle bundle = ResourceBundle.getBundle("hec/efm/ui/EFM");
        mActiveFlowRegimeCheckBox.setText(bundle.getString("Efm.ControlPanel.ViewActiveFlowRegime.label")); // NOI18N
        mActiveFlowRegimeCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mActiveFlowRegimeCheckBoxActionPerformed(evt);
            }
        });

        mActiveRelationshipCheckBox.setText(bundle.getString("Efm.ControlPanel.ViewActiveRelationship.label")); // NOI18N
        mActiveRelationshipCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mActiveRelationshipCheckBoxActionPerformed(evt);
            }
        });

        // Panel layout: the two plot groups with their combos at the top, then Refresh, the stage
        // results row, the metric box, a separator and the DSS selector button.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(mCustomPlotRadioButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(mCustomDropDownPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(35, 35, 35)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(jLabel1)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(mActiveFlowRegimeCheckBox))
                            .addComponent(mCustomPlotComboBox, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(mRelationshipComboBox, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(mFlowRegimeComboBox, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(jLabel2)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(mActiveRelationshipCheckBox))))
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(mStandardPlotPlotRadioButton))
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(mViewInMetricUnits))
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(mDssSelectorButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(mViewTypeCheckBox)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(mDisplayTypeComboBox, 0, 159, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jSeparator2))
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(mRefreshButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(13, 13, 13)
                .addComponent(mStandardPlotPlotRadioButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(mActiveFlowRegimeCheckBox))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(mFlowRegimeComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(mActiveRelationshipCheckBox))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(mRelationshipComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(mCustomPlotRadioButton)
                    .addComponent(mCustomDropDownPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(mCustomPlotComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(mRefreshButton)
                .addGap(19, 19, 19)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(mViewTypeCheckBox)
                    .addComponent(mDisplayTypeComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(mViewInMetricUnits)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator2, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(mDssSelectorButton)
                .addContainerGap(218, Short.MAX_VALUE))
        );
    }

    /**
     * Only the SELECTED half of a switch is acted on; the two radios share a button group, so each
     * switch yields one SELECTED and one DESELECTED event and therefore one PLOT_STATE_CHANGE. Old
     * and new values differ, so the event is always delivered.
     */
    private void standardPlotItemStateChanged(ItemEvent evt) {
		if ( evt.getStateChange() == ItemEvent.DESELECTED )
			return;
		
		LOGGER.info("STANDARD PLOT ItemChanged");
		firePropertyChange("PLOT_STATE_CHANGE", Constants.CUSTOM_PLOT,Constants.STANDARD_PLOT);
    }

    private void customPlotRadioButtonItemStateChanged(ItemEvent evt) {
		if ( evt.getStateChange() == ItemEvent.DESELECTED )
			return;
		LOGGER.info("CUSTOM PLOT ItemChanged");
		firePropertyChange("PLOT_STATE_CHANGE", Constants.STANDARD_PLOT,Constants.CUSTOM_PLOT);
    }

    private void flowRegimeComboBoxItemStateChanged(ItemEvent evt) {
    }

    private void relationshipComboBoxItemStateChanged(ItemEvent evt) {
    }

    /**
     * Not gated by _ignoreControlChange, so model swaps in setProject and propertyChange also
     * reach here and fire CUSTOM_PLOT_CHANGED.
     */
    private void customPlotComboBoxItemStateChanged(ItemEvent evt) {
		if ( evt.getStateChange() == ItemEvent.DESELECTED )
			return;
		mCurrentCustomPlot = (CustomPlot)mCustomPlotComboBox.getSelectedItem();
		try {
			// The guarded logging keeps an exception from the plot's name from stopping the event
			// below; the plain message is logged instead.
			LOGGER.info("CUSTOM_PLOT_CHANGED Item Changed - " + (((mCurrentCustomPlot != null) && (!mCurrentCustomPlot.getName().isEmpty()) ) ? (mCurrentCustomPlot.getName()):("")) );
		}
		catch(Exception e ) {
			LOGGER.info("CUSTOM_PLOT_CHANGED Item Changed");
		}
		// The null old value means the event is delivered even when the same plot is reselected.
		firePropertyChange("CUSTOM_PLOT_CHANGED", null,mCurrentCustomPlot);
    }

	/**
	 * Set only during setProject's model rebuild; only the regime and relationship action handlers
	 * check it.
	 */
	boolean _ignoreControlChange = false;
    /**
     * Clears the time series cache, shows a modeless progress dialog, then rereads the project
     * from a file in the project's folder with the project's base name and the extension .efm.
     */
    private void mRefreshButtonActionPerformed(ActionEvent evt) {
		TimeSeriesCache.getInstance().invalidateCache();

		JDialog progressDialog = buildProgressDialog();
		progressDialog.setVisible(true);
		String fileName = mCurrentProject.getFile().getAbsolutePath();
		String fileNameName = RMAIO.getFileNameNoExtension(RMAIO.getFileFromPath(fileName));
		final String apath = RMAIO.getDirectoryFromPath(fileName) +File.separator + fileNameName + ".efm";
		// reload the project file in the background
		Runnable r = new Runnable() {
			public void run() {
				try {
					ProjectIO projectIO = new ProjectIO();
					// The file is read into a separate project and merged into the current one, so
					// the object the panel listens to and that others hold stays the same.
					Project EFMProject = projectIO.readEfmProject(new File(apath));
					projectIO.updateProject(mCurrentProject, EFMProject);
					// Hidden from the worker thread. On an IOException the catch block hides it
					// and nothing is refreshed.
					progressDialog.setVisible(false);
					// Combo and event work is handed back to the Swing event thread.
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							refreshControls();
							InitialState is = new InitialState();
							// The state is rebuilt from the controls as they stand after
							// refreshControls, so listeners redraw with the same selections as
							// before the refresh.
							is.mPlotState = mStandardPlotPlotRadioButton.isSelected()?"Standard Plot":"Custom Plot";
							Object selectedItem = mFlowRegimeComboBox.getSelectedItem();
							// Regime and relationship names come from getName here, while
							// setProject uses toString.
							is.mFlowRegimeName =  selectedItem != null ? ((FlowRegime)selectedItem).getName() : "";
							selectedItem = mRelationshipComboBox.getSelectedItem();
							is.mRelationshipName = selectedItem != null ? ((Relationship)selectedItem).getName() : "";
							selectedItem = mCustomPlotComboBox.getSelectedItem();
							is.mCustomPlotName =  selectedItem != null ? selectedItem.toString() : "";
							is.mViewResults = mViewTypeCheckBox.isSelected();
							selectedItem = mDisplayTypeComboBox.getSelectedItem();
							is.mResultsParameter =  selectedItem != null ? selectedItem.toString() : "";
							is.mUseMetricUnits = mViewInMetricUnits.isSelected();
							firePropertyChange("NEW_PROJECT_STATE", null, is);
						}
					});
				}
				catch( IOException ex ) {
					// On a read failure the dialog is hidden and the message shown on the event
					// thread; the project is left as it was.
					LOGGER.log(Level.WARNING, "Unable to refresh project from " + apath, ex);
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							progressDialog.setVisible(false);
							RMAIO.postError(ControlPanel.this, ex.getMessage(), "Message");
						}
					});
				}
				finally {
					_ignoreControlChange = false;
				}
			}
		};
		// Runs on a plain thread; the Refresh button stays usable while it works.
		Thread t = new Thread(r);
		t.start();
    }

    /**
     * Records the regime name and notifies listeners; the relationship combo is not rebuilt here.
     * Returns early while setProject is swapping models.
     */
    private void mFlowRegimeComboBoxActionPerformed(ActionEvent evt) {
		if ( _ignoreControlChange )
			return;

		LOGGER.info("FLOW_REGIME_CHANGED Action Performed");
		Object obj = mFlowRegimeComboBox.getSelectedItem();
		String flowRegimeName = obj != null ? obj.toString() : "";
		mCurrentFlowRegimeName = flowRegimeName;
		firePropertyChange("FLOW_REGIME_CHANGED", null, flowRegimeName);
    }

    private void mRelationshipComboBoxActionPerformed(ActionEvent evt) {
		if ( _ignoreControlChange )
			return;

		LOGGER.info("RELATIONSHIP_CHANGED Action Performed");
		Object obj = mRelationshipComboBox.getSelectedItem();
		// The stored name uses getName while the event carries toString, so listeners receive the
		// relationship's display text.
		mCurrentRelationshipName = obj != null ?  ((Relationship)obj).getName() : "";
		String relationShipName = obj != null ? obj.toString() : "";
		firePropertyChange("RELATIONSHIP_CHANGED", null, relationShipName);
		
    }

	/**
	 * The selector's starting folder: cleared by setProject, set to the project file's folder when
	 * the selector is first built, and updated from the selector on every close.
	 */
	String mDefaultDSSDirectory = null;
    private ButtonGroup buttonGroup;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JSeparator jSeparator2;
    private JCheckBox mActiveFlowRegimeCheckBox;
    private JCheckBox mActiveRelationshipCheckBox;
    private JPanel mCustomDropDownPanel;
    private JComboBox mCustomPlotComboBox;
    private JRadioButton mCustomPlotRadioButton;
    private JComboBox mDisplayTypeComboBox;
    private JButton mDssSelectorButton;
    private JComboBox mFlowRegimeComboBox;
    private JButton mRefreshButton;
    private JComboBox mRelationshipComboBox;
    private JRadioButton mStandardPlotPlotRadioButton;
    private JCheckBox mViewInMetricUnits;
    private JCheckBox mViewTypeCheckBox;

    /**
     * The wait cursor is restored in the finally block even if building the selector throws.
     * Settings and plug-ins are applied only when the selector is first built; later presses just
     * show it again, restoring it if minimized.
     */
    private void mDssSelectorButtonActionPerformed(ActionEvent evt) {
		try {
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			if ( _selectFrame == null ) {
				 // build selector
				_selectFrame = new DSSListSelector(
													new DssPathSelectionListener(),
													"Select Time Series Path", 
														1,
														0,
														false, false);
				// Without a project file the selector starts in its own default folder.
				File f = mCurrentProject != null ? mCurrentProject.getFile() : null;
				if ( f != null ) {
					if ( mDefaultDSSDirectory == null ) 
						mDefaultDSSDirectory = f.getParent();
					_selectFrame.setDirectory(mDefaultDSSDirectory);
				}
				// The plug-ins receive the selector itself as their only argument.
				PlugInLoader.loadPlugIns( "HecDssVuePlugin", new Object[] { _selectFrame });
				if ( EFMPlot.CONSOLE_OUTPUT != null ) {
				}
			}
			_selectFrame.setVisible(true);
			if ( _selectFrame.getState() == Frame.ICONIFIED )
				_selectFrame.restore();
		}
		finally {
			setCursor( Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
    }

    private void mViewTypeCheckBoxActionPerformed(ActionEvent evt) {
		// Checking or unchecking stage results recomputes the plot type and the metric
		// availability.
		updatePlots();
    }

	/**
	 * Wraps a custom plot action for a menu: its name, icons and descriptions are copied once at
	 * construction so the entry looks the same, and after it runs the panel shows the custom
	 * plots.
	 */
	private class SelectCustomPlotsAfterAction extends AbstractAction {
		Action mAction = null;

		public SelectCustomPlotsAfterAction(Action action) {
			 putValue( Action.NAME, action.getValue( Action.NAME));
			 putValue( "SwingLargeIconKey", action.getValue( "SwingLargeIconKey"));
			 putValue( Action.LONG_DESCRIPTION, action.getValue( Action.LONG_DESCRIPTION));
			 putValue( Action.SHORT_DESCRIPTION, action.getValue( Action.SHORT_DESCRIPTION));
			 putValue( Action.SMALL_ICON, action.getValue( Action.SMALL_ICON));
			 mAction = action;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The wrapped action runs first, so any new plot is already in the list when the view
			// switches.
			mAction.actionPerformed(e);

			//
			// make sure the control panel is showing the custom plots
			// after the action has run
			//
			if ( !mCustomPlotRadioButton.isSelected() ) {
				// doClick behaves like a user click, so the radio's item listener fires
				// PLOT_STATE_CHANGE.
				mCustomPlotRadioButton.doClick();
			}
		}
	}

    /**
     * Only releases the platform reports as popup triggers open the menu. The entries match the
     * drop-down's buildMenu, so a change to one list needs the same change in the other.
     */
    private void customPlotRightClickMouseHandler(MouseEvent evt) {
		if ( !evt.isPopupTrigger() )
			return;

		JPopupMenu menu = new JPopupMenu();
		menu.add( new SelectCustomPlotsAfterAction(new NewCustomPlotAction( mCurrentProject)));
		menu.add( new RenameCustomPlotAction( mCurrentCustomPlot, mCurrentProject));
		menu.add( new ReorderCustomPlotsAction( mCurrentProject));

		if ( mCustomPlotRadioButton.isSelected()) {
			menu.add( new DuplicateCustomPlotAction( mCurrentCustomPlot, mCurrentProject));
		}
		else {
			Object flowRegimeObj = mFlowRegimeComboBox.getSelectedItem();
			Object relationshipObj = mRelationshipComboBox.getSelectedItem();
			if ( flowRegimeObj != null ) {
				FlowRegime fr = mCurrentProject.getFlowRegime(flowRegimeObj.toString() );
				String relationShipName = relationshipObj != null ? relationshipObj.toString() : "";
				if ( fr != null ) {
					Relationship r = fr.getRelationship(relationShipName);
					menu.add( new SelectCustomPlotsAfterAction(new SaveAsCustomPlotAction( mCurrentProject, r)));
				}
			}
		}

		menu.add( new DeleteCustomPlotAction( mCurrentCustomPlot, mCurrentProject));
		// Shown at the click point, in the radio button's coordinates.
		menu.show( mCustomPlotRadioButton, evt.getX(), evt.getY());
	}

    private void standardPlotPlotRadioButtonMouseRightClicked(MouseEvent evt) {
    }

    /**
     * The checkbox state is applied to every RMA frame and dialog, as well as to the project's
     * saved display setting, and the panels are told to refresh when the units change.
     */
    private void mViewInMetricUnitsActionPerformed(ActionEvent evt) {
		boolean selected = mViewInMetricUnits.isSelected();
		// 2 = metric, 1 = english
		int units = selected ? Units.SI_ID : Units.ENGLISH_ID;
		// The old value is the global frame setting, so switching from English to metric fires
		// REFRESH_PLOT with 1 and 2; when both values are equal the event is not delivered.
		int oldUnits = RmaJFrame.getUnitSystem();
        RmaJFrame.setUnitSystem(units);
        RmaJDialog.setUnitSystem(units);
        mCurrentProject.setDisplayUnitSystem(units);
		// the plots and the data panel redraw in the new units
		firePropertyChange(Constants.REFRESH_PLOT, oldUnits, units);
    }

    private void mDisplayTypeComboBoxflowRegimeComboBoxItemStateChanged(ItemEvent evt) {
    }

    private void mDisplayTypeComboBoxActionPerformed(ActionEvent evt) {
		// A type change matters only while stage results are shown; otherwise it is just
		// remembered in the combo.
		if ( mViewTypeCheckBox.isSelected() ) {
			updatePlots();
		}
    }

    private void mActiveFlowRegimeCheckBoxActionPerformed(ActionEvent evt) {
		// Null until setProject builds the model; the model then applies or removes the
		// active-only filter.
		if ( mFlowRegimeModel != null) {
			mFlowRegimeModel.setUseActive(mActiveFlowRegimeCheckBox.isSelected() );
		}
    }

    private void mActiveRelationshipCheckBoxActionPerformed(ActionEvent evt) {
		if ( mRelationshipModel != null) {
			mRelationshipModel.setUseActive(mActiveRelationshipCheckBox.isSelected() );
		}
    }

	/**
	 * Computes the value sent as FlowStageChanged: 1 when stage results are off, 2 for "Stage"
	 * (both unit systems allowed) and 3 to 8 for the other six types in list order (English only).
	 * For example, "Date Shift" gives 6 and disables the metric box. A type not in the list keeps
	 * 1 and leaves the metric box as it was. The old value 0 never equals a new value, so the
	 * event is always delivered.
	 */
	private void updatePlots() {
		int newValue = 1;
		if ( mViewTypeCheckBox.isSelected() ) {
			// The combo holds a fixed list with its first item selected from construction, so the
			// selected item is never null here.
			String dataType = mDisplayTypeComboBox.getSelectedItem().toString();
			if ( dataType.equals("Stage" ) ) {
				newValue = 2;
				enableMetric(true); //english & metric ok
			}
			else if ( dataType.equals("Ecovalue" ) ) {
				newValue = 3;
				enableMetric(false); // english only
			}
			else if ( dataType.equals("Ecovalue Shift" ) ) {
				newValue = 4;
				enableMetric(false); //english only
			}
			else if ( dataType.equals("Date" ) ) {
				newValue = 5;
				enableMetric(false); //english only
			}
			else if ( dataType.equals("Date Shift" ) ) {
				newValue = 6;
				enableMetric(false); //english only
			}
			else if ( dataType.equals("Summation" ) ) {
				newValue = 7;
				enableMetric(false); //english only
			}
			else if ( dataType.equals("Summation Shift" ) ) {
				newValue = 8;
				enableMetric(false); //english only
			}
		}
		else {
			enableMetric(true);
		}
		firePropertyChange( "FlowStageChanged", 0, newValue);
	}
	
	/**
	 * Both models stay null until setProject runs; the active check box handlers test for that.
	 */
	FilterComboBoxModel<FlowRegime> mFlowRegimeModel = null;
	FilterComboBoxModel<Relationship> mRelationshipModel = null;

	/**
	 * Adds the series picked in the DSS selector to the current standard relationship or custom
	 * plot. Records are converted to the project's units, their D part is dropped, and records
	 * from other files are copied into the project's DSS file, for a relationship under its
	 * regime's and its own name as A and B parts.
	 */
	class DssPathSelectionListener implements DSSListSelectorParent  {

		/**
		 * closePressed is not consulted; what happens depends only on the containers the selector
		 * returns.
		 */
		@Override
		public void dssListSelectorClosed(boolean closePressed, DSSListSelector theChildDialog) {
			if ( _selectFrame != null ) {
				mDefaultDSSDirectory = _selectFrame.getDirectory();
			}
			System.out.println("DSS - Selecting Time Series");
			List tsContainerList = new ArrayList();
			// Only the first two lists are read and merged, time series and paired data alike.
			List[] containerSets = theChildDialog.getSelectedDataContainers();
			// Nothing selected means nothing is converted, copied or added.
			if( containerSets == null || containerSets.length == 0 )return;
			String arraysDssPath = "";
			File arraysDssFile = null;
			if ( mCurrentProject != null ) {
		 		arraysDssFile = mCurrentProject.getDSSFile();
				if ( arraysDssFile != null )
					arraysDssPath = arraysDssFile.getAbsolutePath();
			}

			if(containerSets[0] != null) tsContainerList.addAll(containerSets[0]);
			if(containerSets[1] != null) tsContainerList.addAll(containerSets[1]);

			//convert the units here
			for( int i = 0; i < tsContainerList.size(); i++ ) {
				if( tsContainerList.get(i) instanceof TimeSeriesContainer ) {
					TimeSeriesContainer tsc = (TimeSeriesContainer)tsContainerList.get(i);
					String baseDataUnits = Units.getUnitsForAlias(tsc.units);
					if ( baseDataUnits == null ) {
						try {
							baseDataUnits = Parameter.getUnitsForParameter(new Parameter(tsc.parameter));
						} catch (DataSetIllegalArgumentException e) {
						}
					}

					if ( baseDataUnits != null ) {
						tsc.units = baseDataUnits;
						HecDataConversion.convertUnits( tsc, mCurrentProject.getProjectUnitSystem());
					}
				}
				else if ( tsContainerList.get(i) instanceof PairedDataContainer ) {
					HecDataConversion.convertUnits( (PairedDataContainer)tsContainerList.get(i), mCurrentProject.getProjectUnitSystem() );
				}
			}
			boolean useNewColors = false;
			DssLineProperiesContainer dcp = null;
			// The target is the current regime's current relationship in standard mode, or the
			// selected custom plot in custom mode. When no target is found, dcp stays null, the
			// duplicate check has nothing to compare with and no pathnames are added.
			if ( mStandardPlotPlotRadioButton.isSelected() ) {
				FlowRegime fr = mCurrentProject.getFlowRegime(mCurrentFlowRegimeName);
				if (fr!= null) {
					Relationship r = fr.getRelationship(mCurrentRelationshipName);
					dcp = (DssLineProperiesContainer)r;
				}
			}
			else {
				Object	customPlot = mCustomPlotComboBox.getSelectedItem();
				if ( customPlot != null ) {
					dcp = mCurrentProject.getCustomPlot(customPlot.toString() );
					useNewColors = ((CustomPlot)dcp).getUseNewColors();
				}
			}
			// The target's existing pathnames, unfiltered, are what new records are checked
			// against.
			List<EfmDssPathAndFileName> currentPathames = dcp != null ? dcp.getPathnames( new AcceptAllFilter<>()): new ArrayList<>();
			List<EfmDssPathAndFileName> dssPathNames = new ArrayList<>();
			List<String> existing = new ArrayList<>();

			//clear out the dpart
			for(int i=0; i<tsContainerList.size(); i++) {
				DataContainer dc = (DataContainer)tsContainerList.get(i);
				if ( dc instanceof TimeSeriesContainer ) {
					DSSPathname dssPathname1 = new DSSPathname( dc.fullName );
					dssPathname1.setDPart("");
					((TimeSeriesContainer)dc).fullName = dssPathname1.toString();
				}
			}
			
			for ( int i = 0; i < tsContainerList.size(); i++ ) {
				DataContainer dc = (DataContainer) tsContainerList.get(i);
				boolean found = false;
				String dssPathname = dc.fullName;
				// A record counts as copied when its file is not the project's DSS file;
				// File.equals compares path strings, so a different spelling of the same file also
				// counts as another file.
				boolean copied = arraysDssFile != null && !arraysDssFile.equals( new File(dc.fileName ));
				if ( copied && dcp instanceof Relationship ) {
					// a copy is kept under the regime's and relationship's A and B parts, where
					// ProjectIO.updateProject finds it again on Refresh and reopen
					DSSPathname regimePath = new DSSPathname( dc.fullName );
					// For example, regime "Spring" and relationship "Low Flow" give the parts
					// "SPRING" and "LOW FLOW".
					regimePath.setAPart(mCurrentFlowRegimeName.toUpperCase());
					regimePath.setBPart(mCurrentRelationshipName.toUpperCase());
					dssPathname = regimePath.toString();
				}
				for ( int z = 0; z < currentPathames.size(); z++) {
					EfmDssPathAndFileName path = currentPathames.get(z);
					// Pathnames are matched without regard to case.
					if ( path.pathname().equalsIgnoreCase( dssPathname)) {
						found = true;
						break;
					}
				}
				// a relationship's renamed copy never replaces a record that the project's file already holds
				if ( !found && copied && dcp instanceof Relationship ) {
					HecDSSUtilities arrays = new HecDSSUtilities();
					arrays.setDSSFileName(arraysDssPath);
					// A nonzero record type for the renamed path is taken to mean the project's
					// file already holds it.
					found = arrays.recordType( dssPathname) != 0;
					arrays.close();
				}
				// Records already present are only listed in the warning and are not added again.
				if ( found ) {
					existing.add(dssPathname);
				}
				if ( !found ) {
					HecDSSUtilities utilties = new HecDSSUtilities();
					utilties.setDSSFileName(dc.fileName);
					// The record type is read from the source file with the original pathname,
					// before fileName and fullName are pointed at the project's file below.
					int recordType = utilties.recordType( dc.fullName);
					utilties.close();
					// copy records from other files into the project's dss file
					if ( copied ) {
						// From here on the container names the project's file and the renamed
						// path, so the pathname entry below refers to the copy.
						dc.fileName = arraysDssFile.getAbsolutePath();
						dc.fullName = dssPathname;
						if ( dc instanceof TimeSeriesContainer) {
							HecTimeSeries hts = new HecTimeSeries();
							hts.setPathname(((TimeSeriesContainer)dc).fullName);
							hts.setDSSFileName(((TimeSeriesContainer)dc).fileName);
							// The series is written under the path set above; the D part is then
							// cleared again so the stored pathname stays without it.
							hts.write( (TimeSeriesContainer)dc);
							DSSPathname pathName = new DSSPathname( dc.fullName );
							//clear out the dpart
							pathName.setDPart("");
							((TimeSeriesContainer)dc).fullName = pathName.toString();
							hts.close();
						}
						else {
							HecPairedData hpd = new HecPairedData();
							hpd.write((PairedDataContainer)dc);
							hpd.close();
						}
					}
					// Each new entry keeps the record type from the source and the file and
					// pathname the container now holds.
					EfmDssPathAndFileName pathName = new EfmDssPathAndFileName();
					pathName.setRecordType(recordType);
					pathName.setFilename(dc.fileName);
					pathName.setPathname(dc.fullName);
					dssPathNames.add(pathName);
				}
			}
			// New pathnames are handed to the target in one batch; with no target they are
			// dropped.
			if ( dcp != null && dssPathNames.size() > 0 ) {
				dcp.addPathname(dssPathNames);
			}
			// One warning lists every pathname that was skipped, one per line.
			if ( existing.size() > 0 ) {
				ResourceBundle bundle = ResourceBundle.getBundle("hec/efm/ui/EFM");
				JOptionPane.showMessageDialog(ControlPanel.this, bundle.getString("Efm.AddDssRecords.Exists.Error.label")
					+ "\n" + String.join("\n", existing), bundle.getString("Efm.MessageBox.Title.label"), JOptionPane.WARNING_MESSAGE);
			}
		}
	}

	/**
	 * Updates the custom plot list when the project's custom plots change.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		Object value = evt.getNewValue();
        String property = evt.getPropertyName();
		// Appending and selecting the new plot fires the combo's item listener, which updates
		// mCurrentCustomPlot and fires CUSTOM_PLOT_CHANGED.
		if ( property.equals("NewCustomPlot") ) {
			CustomPlot cp = (CustomPlot)value;
			RmaListModel model = (RmaListModel)mCustomPlotComboBox.getModel();
			model.addElement(cp);
			model.setSelectedItem( cp );
		}
		else if ( property.equals("NewCustomPlots") ) {
			// The list is replaced wholesale, and the previous selection is kept when the same
			// plot object is in the new list.
			Object oldItem = mCustomPlotComboBox.getSelectedItem();
			List<CustomPlot> cpList = (List<CustomPlot>)evt.getNewValue();
			RmaListModel model = new RmaListModel(false,cpList );
			mCustomPlotComboBox.setModel(model);
			if ( oldItem != null ) {
				mCustomPlotComboBox.setSelectedItem(oldItem);
			}
		}
		else if(property.equals("DeleteCustomPlot")) {
			// The list is rebuilt from the project's plots and the first is selected; updatePlots
			// then fires FlowStageChanged so the plots redraw.
			RmaListModel model = (RmaListModel)mCustomPlotComboBox.getModel();
			mCustomPlotComboBox.removeAllItems();
			model.clear();
			model.addAll( mCurrentProject.getCustomPlot());
			if (model.size() > 0) {
				mCustomPlotComboBox.setSelectedIndex(0);
			}
			if(model.size() == 0) {
				mCustomPlotComboBox.removeAllItems();
			}
			updatePlots();
		}
		else if(property.equals("RenameCustomPlot")) {
			// The list already holds the renamed object, so a repaint is enough to show its new
			// text.
			mCustomPlotComboBox.repaint();
		}
	}

	/**
	 * Reloads both lists from the project after a refresh. The regime is restored by object, the
	 * relationship by name within that regime (the combo box may still hold another regime's
	 * copies). Relationships are reloaded from the regime that was selected before the reload.
	 */
	private void refreshControls() {
		//Flow Regime
		FilterComboBoxModel<FlowRegime> frListModel = (FilterComboBoxModel<FlowRegime>)mFlowRegimeComboBox.getModel();
		// The regime is read before the model is cleared, because clearing changes the combo's
		// selection; its relationships are reloaded below.
		Object selectedItem = mFlowRegimeComboBox.getSelectedItem();
		FlowRegime fr =  (FlowRegime) selectedItem;

		//remove all from flow regime combo box
		frListModel.removeAllElements();
		List<FlowRegime> flowRegimes = mCurrentProject.getFlowRegimes();

		//add all elements
		frListModel.addAll( flowRegimes);

		//select current element
		if ( selectedItem != null ) {
			mFlowRegimeComboBox.setSelectedItem(selectedItem);
        }

		//Relationship
		FilterComboBoxModel<Relationship> rListModel = (FilterComboBoxModel<Relationship>)mRelationshipComboBox.getModel();
		// Read before clearing for the same reason as the regime above.
		selectedItem = mRelationshipComboBox.getSelectedItem();

		//remove all from relationship combo box
		rListModel.removeAllElements();
		if ( fr != null) {
			//add all elements
			rListModel.addAll( fr.getRelationships() );
	
			//select current element
			if ( selectedItem != null && fr.getRelationship(selectedItem.toString()) != null ) {
				mRelationshipComboBox.setSelectedItem(fr.getRelationship(selectedItem.toString()));
	        }
			else if ( selectedItem == null && rListModel.getSize() > 0 ) {
				mRelationshipComboBox.setSelectedIndex(0);
			}
		}
	}

	/**
	 * The dialog is owned by the panel's frame or dialog and is modeless, so setVisible returns at
	 * once and the reload thread can start.
	 */
	private JDialog buildProgressDialog() {
		final JDialog dialog;
		Window window = SwingUtilities.windowForComponent(this);
		if ( window instanceof Frame ) {
			dialog = new JDialog ( (Frame)window, "Progress", false);
		}
		else {
			dialog = new JDialog ( (Dialog)window, "Progress", false);
		}

		Container c = dialog.getContentPane();
		((JComponent)c).setLayout( new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		JLabel label = new JLabel("Refreshing Project ...");
		gbc.gridx = 0; gbc.gridy = 0;
		gbc.gridwidth = 1; gbc.gridheight = 1;
		gbc.weightx = 1.0; gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets(5,5,0,5);
		c.add( label, gbc);

		JProgressBar bar = new JProgressBar();
		// Indeterminate, because the reload reports no progress.
		bar.setIndeterminate(true);
		gbc.gridx = 0; gbc.gridy = 1;
		gbc.gridwidth = 1; gbc.gridheight = 1;
		gbc.weightx = 1.0; gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(5,5,10,5);
		c.add( bar, gbc);
		// A fixed 250 by 75 size, centred over the owner window.
		dialog.setSize(250,75);
		dialog.setLocationRelativeTo(window);
		return dialog;
	}

    /**
     * Set by setProject and by the regime and relationship handlers; the DSS listener uses them to
     * find the target relationship and build the A and B parts, and savePreferences stores them.
     */
    String mCurrentFlowRegimeName = "";
    String mCurrentRelationshipName = "";

	/**
	 * Writes the active-only filters into the project, and the panel state into the same
	 * per-project preference node setProject reads. Empty names and a null custom plot are
	 * skipped, so the earlier saved values remain; the display type is saved only while stage
	 * results are shown.
	 */
	public void savePreferences() {
		if(mCurrentProject==null) return;
		mCurrentProject.setDisplayActiveOnlyFlowRegimes( mActiveFlowRegimeCheckBox.isSelected() );
		mCurrentProject.setDisplayActiveOnlyRelationships( mActiveRelationshipCheckBox.isSelected() );
		Preferences prefs = Preferences.userRoot().node( PreferenceConstants.getProjectRoot( mCurrentProject.getName() ));
		boolean selected = mViewTypeCheckBox.isSelected();
		prefs.putBoolean("ViewStage", selected );

		String plotSelect = mStandardPlotPlotRadioButton.isSelected() ? "Standard Plot" : "Custom Plot";
		prefs.put("PlotType", plotSelect);

		if ( mCurrentFlowRegimeName != null && mCurrentFlowRegimeName.length() > 0 ) {
			prefs.put("CurrentFlowRegime", mCurrentFlowRegimeName);
		}
		if ( mCurrentRelationshipName != null && mCurrentRelationshipName.length() > 0 ) {
			prefs.put("CurrentRelationshipRegime", mCurrentRelationshipName);
		}
		if ( mCurrentCustomPlot != null ) {
			prefs.put("CurrentCustomPlot", mCurrentCustomPlot.getName() );
		}
		if(selected) {
			prefs.put("CurrentDisplayType", mDisplayTypeComboBox.getSelectedItem().toString());
		}
	}

	public void restorePreferences(){

	}
}
