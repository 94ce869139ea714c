/*
 * Edits a list of axis marker assignments as a vertical stack of property panels in a scrolling
 * pane, one panel per marker, with an italic hint shown while the stack is empty. fillForm
 * rebuilds the stack from getMarkerList, the Options menu adds, duplicates or deletes panels, and
 * Apply or OK writes every panel back through saveDialog. Mouse clicks and focus changes pick one
 * panel as the current selection, which duplicate and delete act on, and both selection paths do
 * nothing while the Options popup is open. setData must supply the project before any add,
 * duplicate, delete or save, because those paths mark it modified.
 */
package hec.efm.ui;

import hec.efm.model.AxisMarkerAssignment;
import hec.efm.model.AxisMarkers;
import hec.efm.model.Project;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.util.RMAIO;

public class EditAxisMarkerDialog extends RmaJDialog {

	/**
	 * Holds the marker panels and the hint panel in one GridBagLayout column, and the scroll pane
	 * wraps it.
	 */
	JPanel _componentPane;

	/**
	 * Shared constraints reused for every new marker panel; gridy and weighty are reset before
	 * each add, and GridBagLayout keeps its own copy when a component is added, so later edits do
	 * not move panels already placed.
	 */
	GridBagConstraints TAB_CONSTRAINTS = new GridBagConstraints(0, 0, 1, 1, 1.0,
			1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
			RmaInsets.INSETS5505, 0, 0);

	/**
	 * Marker panels in display order; deleteMarkerAction uses a panel's index here as the index of
	 * its assignment in getMarkerList, so both lists must stay in the same order.
	 */
	List _tabbedPaneList = new ArrayList(); // of
											// EditAxisMarkerPropertyPanel

	Project mProject = null;

	/**
	 * Panel currently highlighted, or null when nothing is selected; in that case duplicate does
	 * nothing and delete posts an error.
	 */
	EditAxisMarkerPropertyPanel _selectedPanel = null;

	FocusPropertyChangeListener _focusListener = new FocusPropertyChangeListener();

	/**
	 * True while the Options popup is showing, so the mouse and focus handlers leave the selection
	 * alone during menu use; each menu action also resets it in a finally block.
	 */
	boolean _menuOpened = false;

	public EditAxisMarkerDialog(Frame parent) {
		super(parent, false);
		buildControls();
	}

	public EditAxisMarkerDialog() {
		buildControls();
	}

	// parameter assigned to newly added markers
	private String mDataFlag = "Flow";

	/**
	 * Accepts only Stage, Flow, Date, Date Shift, Ecovalue or Ecovalue Shift, ignoring case, and
	 * stores the text as given, so "stage" is kept in lower case; null or any other text keeps the
	 * previous value, which starts as Flow.
	 */
	public void setDataFlag(String flag) {
		if (flag == null) {
			return;
		}
		if (!("Stage".equalsIgnoreCase(flag) || "Flow".equalsIgnoreCase(flag) ||
				"Date".equalsIgnoreCase(flag) || "Date Shift".equalsIgnoreCase(flag) ||
				"Ecovalue".equalsIgnoreCase(flag) ||
				"Ecovalue Shift".equalsIgnoreCase(flag)))
			{
				return;
			}
		mDataFlag = flag;
	}

	public String getDataFlag() {
		return mDataFlag;
	}

	/**
	 * Sets the enabled state of Duplicate and Delete each time the Options menu is selected,
	 * enabling both whenever the component pane holds any child.
	 */
	private class MenuEnabledListener implements MenuListener {
		public MenuEnabledListener() {
		}

		public void menuSelected(MenuEvent e) {
			EditAxisMarkerDialog.this._duplicateMarkerMenuItem
					.setEnabled(EditAxisMarkerDialog.this._componentPane
							.getComponentCount() > 0);
			EditAxisMarkerDialog.this._deleteMarkerMenuItem
					.setEnabled(EditAxisMarkerDialog.this._componentPane
							.getComponentCount() > 0);
		}

		public void menuCanceled(MenuEvent e) {
		}

		public void menuDeselected(MenuEvent e) {
		}
	}

	JMenuItem _duplicateMarkerMenuItem;

	JMenuItem _deleteMarkerMenuItem;

	private void buildMenuItems() {
		JMenuBar menuBar = new JMenuBar();
		setJMenuBar(menuBar);

		// Options menu
		JMenu propertiesMenu = new JMenu("Options");
		// Follows popup visibility rather than menu selection, so the flag is true only while the
		// item list is actually on screen.
		propertiesMenu.getPopupMenu().addPopupMenuListener(
				new PopupMenuListener() {
					public void popupMenuCanceled(PopupMenuEvent e) {
						EditAxisMarkerDialog.this._menuOpened = false;
					}

					public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
						EditAxisMarkerDialog.this._menuOpened = false;
					}

					public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
						EditAxisMarkerDialog.this._menuOpened = true;
					}
				});

		propertiesMenu.addMenuListener(new MenuListener() {
			public void menuSelected(MenuEvent e) {
			}

			public void menuDeselected(MenuEvent e) {
			}

			public void menuCanceled(MenuEvent e) {
			}
		});

		menuBar.add(propertiesMenu);
		propertiesMenu.addMenuListener(new MenuEnabledListener());

		JMenuItem menuItem = new JMenuItem("Add New Marker");
		propertiesMenu.add(menuItem);
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The finally clears the menu flag even if the action throws, so an exception
				// cannot leave click and focus selection blocked.
				try {
					addMarkerAction();
				} finally {
					EditAxisMarkerDialog.this._menuOpened = false;
				}
			}
		});

		_duplicateMarkerMenuItem = new JMenuItem("Duplicate Marker");
		propertiesMenu.add(_duplicateMarkerMenuItem);

		_duplicateMarkerMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					duplicateMarkerAction();
				} finally {
					EditAxisMarkerDialog.this._menuOpened = false;
				}
			}
		});

		_deleteMarkerMenuItem = new JMenuItem("Delete Marker");
		propertiesMenu.add(_deleteMarkerMenuItem);

		_deleteMarkerMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					deleteMarkerAction();
				} finally {
					EditAxisMarkerDialog.this._menuOpened = false;
				}
			}
		});
	}

	JLabel WATER_MARK = new JLabel(
			"<html><body><i>Add new markers via the Options Menu.</i></body></html>");

	JPanel WATER_MARK_PANEL = new JPanel(new GridBagLayout());

	private void buildControls() {
		buildMenuItems();

		setTitle("Add/Edit Markers");

		Container cp = getContentPane();
		cp.setLayout(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();

		_componentPane = new JPanel(new GridBagLayout());
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;

		// The vertical bar is always shown. The unit increment is multiplied by 15, so an
		// increment of 1 pixel per arrow step becomes 15.
		JScrollPane sp = new JScrollPane(_componentPane);
		sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		int unitIncrement = sp.getVerticalScrollBar().getUnitIncrement();
		unitIncrement = 15 * unitIncrement;
		sp.getVerticalScrollBar().setUnitIncrement(unitIncrement);

		cp.add(sp, gbc);


		// The hint panel goes into the component pane at row 255, below the rows that marker
		// panels take.
		addWaterMarkPanel();

		// watermark panel
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS0000;
		// The hint label is centered without stretching inside its panel, while the panel itself
		// fills the pane.
		WATER_MARK_PANEL.add(WATER_MARK, gbc);

		// button panel: apply (2), cancel (4) and ok (8)
		ButtonCmdPanel cmdPanel = new ButtonCmdPanel(ButtonCmdPanel.APPLY | ButtonCmdPanel.CANCEL | ButtonCmdPanel.OK);

		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5555;
		cp.add(cmdPanel, gbc);
		cmdPanel
				.addCmdPanelListener(new ButtonCmdPanelListener() {
					// The event ID carries the flag of the pressed button, matching the constants
					// used to build the panel.
					public void buttonCmdActionPerformed(java.awt.event.ActionEvent e) {

						switch (e.getID()) {
							case ButtonCmdPanel.APPLY:
								applyButtonAction();
								break;
							case ButtonCmdPanel.CANCEL:
								cancelButtonAction();
								break;
							case ButtonCmdPanel.OK:
								okButtonAction();
								break;
							default:
								break;
						}
					}
				});
		setOKButtonSearchString("Apply");
	}

	private void addWaterMarkPanel() {
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridx = 0;
		gbc.gridy = 255;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS0000;
		_componentPane.add(WATER_MARK_PANEL, gbc);
	}

	/**
	 * Hides the hint and registers the new panel. The new panel becomes the only row with vertical
	 * weight, so it takes the spare height while earlier rows keep their preferred size. The click
	 * listener goes on both the panel and its selectable component, so a click on either one
	 * selects it.
	 */
	private EditAxisMarkerPropertyPanel addNewMarkerTabPane() {
		WATER_MARK.setVisible(false);
		EditAxisMarkerPropertyPanel component = createNewPropertyPanel();
		_tabbedPaneList.add(component);
		Component[] comps = _componentPane.getComponents();

		// set the components weighty to 0.0
		for (int i = 0; comps != null && i < comps.length; i++) {
			GridBagConstraints gbc = ((GridBagLayout) _componentPane.getLayout())
					.getConstraints(comps[i]);
			if (gbc != null) {
				gbc.weighty = 0.0;
				((GridBagLayout) _componentPane.getLayout()).setConstraints(comps[i],
						gbc);
			}

		}
		// The row equals the current child count: with only the hint panel present, the first
		// marker lands in row 1 and the second in row 2, all above the hint at 255.
		TAB_CONSTRAINTS.gridy = (comps != null) ? comps.length : 0;
		TAB_CONSTRAINTS.weighty = 1.0;
		_componentPane.add(component, TAB_CONSTRAINTS);
		updateUnitSystem(component);
		updateDisplayScale(component);
		SelectionAdapter adapter = new SelectionAdapter();
		component.addMouseListener(adapter);
		component.getSelectableComponent().addMouseListener(adapter);
		return component;
	}

	/**
	 * Factory hook that a subclass can override to supply its own panel type; every add path goes
	 * through it.
	 */
	protected EditAxisMarkerPropertyPanel createNewPropertyPanel() {
		return new EditAxisMarkerPropertyPanel();
	}

	public void setData(Project project) {
		mProject = project;
	}

	/**
	 * Drops every panel and the selection, then puts the hint panel back; the hint label's
	 * visibility is left as it was.
	 */
	public void clearForm() {
		_componentPane.removeAll();
		_tabbedPaneList.clear();
		_selectedPanel = null;
		addWaterMarkPanel();
	}

	/**
	 * Returns null in this class, which fillForm treats as no markers; deleteMarkerAction indexes
	 * into this list by panel position.
	 */
	public List<AxisMarkerAssignment> getMarkerList() {
		return null;
	}

	/**
	 * Rebuilds the stack from getMarkerList, one panel per assignment in list order, so panel i
	 * shows assignment i; a null or empty list only shows the hint. The modified flag is cleared
	 * at the end so that loading alone does not count as an edit.
	 */
	public void fillForm() {
		clearForm();
		List<AxisMarkerAssignment> markerList = getMarkerList();
		if (markerList == null || markerList.size() == 0) {
			WATER_MARK.setVisible(true);
			return;
		}

		for (int zz = 0; zz < markerList.size(); zz++) {
			AxisMarkerAssignment ama = markerList.get(zz);
			EditAxisMarkerPropertyPanel panel = addNewMarkerTabPane();
			panel.setData(ama);
			panel.setProject(mProject);
			panel.fillPanel();
		}
		setModified(false);
	}

	/**
	 * Hides the dialog only when every panel saved; on any failure it stays open.
	 */
	public void okButtonAction() {
		if (!saveDialog()) {
			return;
		}
		this.setVisible(false);
	}

	public void applyButtonAction() {
		saveDialog();
	}

	public void cancelButtonAction() {
		this.setVisible(false);
	}

	/**
	 * Saves each panel in turn; the non-short-circuit &= still saves later panels after one fails.
	 * The dialog's modified flag is cleared either way, but the project is marked modified only
	 * when every panel succeeded: panels returning true, false, true are all saved and the method
	 * returns false.
	 */
	protected boolean saveDialog() {
		boolean success = true;
		for (int i = 0; i < _tabbedPaneList.size(); i++) {
			EditAxisMarkerPropertyPanel panel = (EditAxisMarkerPropertyPanel) _tabbedPaneList
					.get(i);
			success &= panel.savePanel();
		}
		setModified(false);
		fireReplotEvent();
		if (success) {
			mProject.setModified(true);
		}
		return success;
	}

	private void fireReplotEvent() {
	}

	public void setVisible(boolean visible) {
		super.setVisible(visible);
	}

	/**
	 * Copies the selected panel into a new assignment via savePanel(duplicate) and shows it in a
	 * newly added bottom panel; the selection stays on the source panel.
	 */
	private void duplicateMarkerAction() {
		if (_selectedPanel == null)
			return;

		final EditAxisMarkerPropertyPanel panel = this.addNewMarkerTabPane();

		// The parameter is set from the current data flag before savePanel fills in the rest.
		AxisMarkerAssignment duplicate = new AxisMarkerAssignment();
		duplicate.setParameter(getDataFlag());
		_selectedPanel.savePanel(duplicate);
		// Replaces the marker object that savePanel stored with its copy, so the duplicate holds a
		// marker object of its own.
		duplicate.setAxisMarker(duplicate.getAxisMarker().copy());
		addMarker(duplicate);
		mProject.setModified(true);

		panel.setProject(mProject);
		panel.setData(duplicate);
		panel.fillPanel();
	}

	private void deleteMarkerAction() {
		if (_selectedPanel == null) {
			RMAIO.postError(this, "Selected a marker first.", "Message");
			return;
		}

		int option = RMAIO.postYesNoWarning(this,
				"Are you sure you want to remove the selected marker?", "Message");
		if (option != JOptionPane.YES_OPTION) {
			return;
		}

		try {
			// The assignment at the panel's index is the one removed, which relies on panel order
			// matching getMarkerList order. A panel that is not in the list skips the model update
			// but is still removed from view.
			int idx = _tabbedPaneList.indexOf(_selectedPanel);
			if (idx >= 0) {
				AxisMarkerAssignment am = getMarkerList().get(idx);
				deleteMarker(am);
				mProject.setModified(true);
			}
			_tabbedPaneList.remove(_selectedPanel);
			_componentPane.remove(_selectedPanel);
			// fix the constraints
			Component[] comps = _componentPane.getComponents();
			for (int z = 0; comps != null && z < comps.length; z++) {
				Component c = comps[z];
				GridBagConstraints gbc = ((GridBagLayout) _componentPane.getLayout())
						.getConstraints(c);
				if (z == (comps.length - 1)) {
					gbc.weighty = 1.0;
				}
				gbc.gridy = z;
				((GridBagLayout) _componentPane.getLayout()).setConstraints(c, gbc);
			}
			_componentPane.revalidate();
			_componentPane.repaint();
			_selectedPanel = null;
			// With no panels left, the hint panel is re-added at row 255 and its label is shown
			// again.
			if (_tabbedPaneList.size() == 0) {
				addWaterMarkPanel();
				WATER_MARK.setVisible(true);
			}
			fireReplotEvent();
		} finally {
			// _selectedPanel is already null on the normal path, so this runs only when an
			// exception left the try before the selection was cleared.
			if (_selectedPanel != null) {
				_selectedPanel.clearPanel();
			}
		}
	}

	/**
	 * Hook called with the assignment being deleted; empty in this class.
	 */
	protected void deleteMarker(AxisMarkerAssignment am) {
	}

	/**
	 * Hook called with each new or duplicated assignment before its panel is filled; empty in this
	 * class.
	 */
	protected void addMarker(AxisMarkerAssignment am) {
	}

	/**
	 * Creates an empty marker set with the current data flag as its parameter, passes it to
	 * addMarker, and shows it in a new bottom panel.
	 */
	private void addMarkerAction() {
		final EditAxisMarkerPropertyPanel panel = this.addNewMarkerTabPane();
		updateUnitSystem(panel);


		AxisMarkerAssignment asm = new AxisMarkerAssignment();

		asm.setAxisMarker(new AxisMarkers());
		asm.setParameter(getDataFlag());
		addMarker(asm);
		mProject.setModified(true);
		panel.setProject(mProject);
		panel.setData(asm);
		panel.fillPanel();
	}

	private class SelectionAdapter

	extends MouseAdapter {

		public SelectionAdapter() {
		}

		public void mouseReleased(MouseEvent e) {
		}

		public void mousePressed(MouseEvent e) {
		}

		/**
		 * Ignores clicks while the Options popup is showing and clicks on the panel already
		 * selected; otherwise moves the highlight from the old selection to the clicked panel.
		 */
		public void mouseClicked(MouseEvent e) {

			if (EditAxisMarkerDialog.this._menuOpened)
				return;

			EditAxisMarkerPropertyPanel p = getPropertyPanel((Component) e
					.getSource());

			if (p == null)
				return;

			if (p == EditAxisMarkerDialog.this._selectedPanel) {
				return;
			}

			if (EditAxisMarkerDialog.this._selectedPanel != null)
				EditAxisMarkerDialog.this._selectedPanel.setSelected(false);

			EditAxisMarkerDialog.this._selectedPanel = p;
			if (EditAxisMarkerDialog.this._selectedPanel != null)
				EditAxisMarkerDialog.this._selectedPanel.setSelected(true);
		}

		public void mouseExited(MouseEvent e) {
		}

		public void mouseEntered(MouseEvent e) {
		}

		/**
		 * Walks up the parent chain from the clicked component to the nearest enclosing property
		 * panel, returning null if the top of the hierarchy is reached first.
		 */
		private EditAxisMarkerPropertyPanel getPropertyPanel(Component c) {
			if (c instanceof EditAxisMarkerPropertyPanel) {
				return (EditAxisMarkerPropertyPanel) c;
			}
			if (c == null)
				return null;

			Container container = c.getParent();
			if (container == null)
				return null;

			if (container instanceof EditAxisMarkerPropertyPanel) {
				return (EditAxisMarkerPropertyPanel) container;
			}

			return getPropertyPanel(container);
		}
	}

	/**
	 * Applies the same selection rule as SelectionAdapter, but driven by keyboard focus: when the
	 * permanent focus owner moves into a property panel, that panel becomes the selection.
	 */
	private class FocusPropertyChangeListener

	implements PropertyChangeListener {
		public FocusPropertyChangeListener() {
		}

		/**
		 * When true, focus changes do not alter the selection; it is set through
		 * setIngnoreFocusChange.
		 */
		boolean ingoreFocusChange = false;

		public void setIngnoreFocusChange(boolean b) {
			ingoreFocusChange = b;
		}

		public void propertyChange(PropertyChangeEvent e) {
			if (EditAxisMarkerDialog.this._menuOpened)
				return;

			if (ingoreFocusChange == true)
				return;
			String prop = e.getPropertyName();
			if ("permanentFocusOwner".equals(prop)) {
				if (e.getNewValue() != null) {
					Component comp = (Component) e.getNewValue();
					// Climbs from the newly focused component to its enclosing panel; focus
					// outside any panel leaves comp null and the selection unchanged.
					while (comp != null &&
							(!(comp instanceof EditAxisMarkerPropertyPanel))) {
								comp = comp.getParent();
							}

					if (comp instanceof EditAxisMarkerPropertyPanel) {
						if (comp == EditAxisMarkerDialog.this._selectedPanel) {
							return;
						}
						if (EditAxisMarkerDialog.this._selectedPanel != null) {
							EditAxisMarkerDialog.this._selectedPanel.setSelected(false);
						}
						EditAxisMarkerDialog.this._selectedPanel = (EditAxisMarkerPropertyPanel) comp;
						EditAxisMarkerDialog.this._selectedPanel.setSelected(true);
					}
				}
			}
		}
	}

	/**
	 * Standalone preview: tries the system look and feel, ignoring any failure, then shows an
	 * empty dialog 450 pixels wide at its preferred height.
	 */
	public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
		}
		javax.swing.JDialog dialog = new EditAxisMarkerDialog();
		dialog.setLocation(300, 300);
		dialog.pack();
		Dimension d = dialog.getPreferredSize();
		d.width = 450;
		dialog.setSize(d);
		dialog.setVisible(true);

	}
}
