/*
 * Swing dialog for creating, copying, renaming and deleting Conditions, shown to the user as
 * Configurations, and for editing the projects, date and time step of the selected one. The
 * ConditionContainer must be supplied through setConditionList before the dialog is shown, and
 * fillForm() copies its non-study entries into the selector combo. Menu actions change the
 * container and the combo together, then reselect an item so that the projects panel, the optional
 * GIS panel and the optional model panel show it. saveForm writes the selector panel's date back
 * onto the selected Condition and then refreshes the watershed configuration mode if that mode is
 * current.
 */
package hec.watershed.client;

import hec.appInterface.AppDaddy;
import hec.appInterface.ApplicationModule;
import hec.gui.AbstractEditorPanel;
import hec.gui.MoverDialog;
import hec.gui.NameDialog;
import hec.gui.SelectorPanelEditor;
import hec.lang.NamedType;
import hec.lang.TimeStep;
import hec.watershed.model.Condition;
import hec.watershed.model.ConditionContainer;
import hec.watershed.model.Project;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;

import rma.swing.RmaJComboBox;
import rma.swing.event.ReflectMultiListener;
import rma.swing.list.RmaListModel;
import rma.util.RMAIO;

/**
 * An editor for editing Conditions.
 */
public class ConditionEditor extends SelectorPanelEditor {

	private ConditionProjectsPanel projectsPanel;
	private ConditionGISPanel gisPanel;
	/**
	 * Stays null unless a models panel was requested and ConditionModelPanel loaded by name;
	 * buildControls skips the tab when it is null.
	 */
	protected	AbstractEditorPanel modelsPanel;
	private JMenuItem newMenuItem;
	private JMenuItem saveAsMenuItem;
	private JMenuItem deleteMenuItem;
	private JMenuItem editProjMenuItem;
	private JMenuItem projectNotesMenuItem;
	private JMenuItem timeStepMenuItem;
	private JMenuItem renameMenuItem;
	private JMenu projectsMenu;
	/**
	 * Source of every Condition this editor lists or changes; setVisible(true) refuses to open
	 * while it is null.
	 */
	private ConditionContainer _conditionList;
	private JPanel _topPanel;
	private rma.swing.RmaJTextField conditionNameTxt;
	private rma.swing.RmaJTextArea conditionDescTxt;
	/**
	 * Same object as the base class's selector panel, kept with its own type so the condition date
	 * and time-step accessors can be called without a cast each time.
	 */
	private ConditionSelectorPanel _selectorPanel;

	public ConditionEditor(Frame parent, boolean modal) {
		// Builds the editor with only the projects tab: no model panel and no GIS panel.
		this(parent, modal, false, false);
	}

	public ConditionEditor(Frame parent, boolean modal, boolean hasModelsPanel, boolean hasGisPanel) {
		super(parent, modal, new ConditionSelectorPanel());
		_selectorPanel = (ConditionSelectorPanel)getSelectorPanel();
		buildControls(hasModelsPanel, hasGisPanel);
	}

	private void buildControls(boolean hasModelsPanel, boolean hasGisPanel) {
		this.setSize(400, 400);
		this.setDefaultSize(400, 400);
		this.setLocation();
		setTitle("Configuration Editor");
		buildMenus();
		// The projects panel is always added first, so it is tab 0, which the change listener
		// below relies on.
		projectsPanel = new ConditionProjectsPanel(this);
		if (hasGisPanel) {
			gisPanel = new ConditionGISPanel();
		}
		if (hasModelsPanel) {
			createModelPanel();
		}
		addPanel(projectsPanel);
		if (gisPanel != null) {
			addPanel(gisPanel);
		}
		if (modelsPanel != null) {
			addPanel(modelsPanel);
		}

		final javax.swing.JTabbedPane tabPane = this.getTabbedPane();
		if (tabPane != null) {
			tabPane.addChangeListener(new javax.swing.event.ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent e) {
					// The Projects menu acts on the projects panel, so it is shown only while tab
					// 0 is selected and hidden for the GIS and model tabs.
					boolean visible = tabPane.getSelectedIndex() == 0;
					projectsMenu.setVisible(visible);
				}
			});
		}
		if (hasGisPanel) {
			// When present, the GIS panel is the second panel added, at index 1; it is enabled
			// only when the running application's type is "fda".
			this.getTabbedPane().setEnabledAt(1, "fda".equals(AppDaddy.getApp().getAppType()));
		}
		setNavPanelVisible(false);
	}

	protected void createModelPanel() {
		try {
			// loaded by name so this class does not depend on the model panel at compile time
			Class modelPanelClass = Class.forName("hec.watershed.client.ConditionModelPanel");
			modelsPanel = (AbstractEditorPanel)modelPanelClass.newInstance();
			addPanel(modelsPanel);
		} catch(Exception e) {
			// On failure the exception is only printed and modelsPanel stays null, so the editor
			// still opens without that tab.
			System.out.println("Exception creating the ConditionModelPanel " + e);
		}
	}


	private void buildMenus() {
		JMenuBar menuBar = new JMenuBar();
		JMenu menu = new JMenu("Configuration");
		menu.setMnemonic('c');
		newMenuItem = new JMenuItem("New...", KeyEvent.VK_N);
		newMenuItem.setAccelerator(KeyStroke.getKeyStroke('N', InputEvent.CTRL_MASK, false));
		newMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				newCondition();
			}
		});
		menu.add(newMenuItem);

		saveAsMenuItem = new JMenuItem("Save As...", KeyEvent.VK_S);
		saveAsMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				saveConditionAs();
			}
		});
		menu.add(saveAsMenuItem);

		renameMenuItem = new JMenuItem("Rename As...", KeyEvent.VK_R);
		renameMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				renameCondition();
			}
		});
		menu.add(renameMenuItem);

		deleteMenuItem = new JMenuItem("Delete", 'd');
		deleteMenuItem.setAccelerator(KeyStroke.getKeyStroke('\u007f', InputEvent.CTRL_MASK, false));
		deleteMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deleteCondition();
			}
		});
		menu.add(deleteMenuItem);

		menu.addSeparator();

		JMenuItem menuItem = new JMenuItem("Close", 'c');
		menuItem.setAccelerator(KeyStroke.getKeyStroke('W', InputEvent.CTRL_MASK, false));
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				windowClosing();
				setVisible(false);
			}
		});
		menu.add(menuItem);
		menuBar.add(menu);

		menu = new JMenu("Edit");
		menu.setMnemonic('e');
		menuBar.add(menu);

		projectNotesMenuItem = new JMenuItem("Project Notes", 'p');
		ReflectMultiListener listener = new ReflectMultiListener();
		// The target method is named as a string, so renaming projectNotes, or editTimeStep below,
		// needs the matching string here as well.
		projectNotesMenuItem.addActionListener(listener.add(this, projectNotesMenuItem, "projectNotes"));
		menu.add(projectNotesMenuItem);

		timeStepMenuItem = new JMenuItem("Time Step", 't');
		timeStepMenuItem.addActionListener(listener.add(this, timeStepMenuItem, "editTimeStep"));

		projectsMenu = new JMenu("Projects");
		projectsMenu.setMnemonic('p');
		editProjMenuItem = new JMenuItem("Edit Project List...", 'e');
		editProjMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectProject();
			}
		});
		projectsMenu.add(editProjMenuItem);

		menuBar.add(projectsMenu);
		setJMenuBar(menuBar);
	}

	public void setConditionList(ConditionContainer container) {
		_conditionList = container;
	}

	public void newCondition() {

		TimeStepPanel tsPanel = new TimeStepPanel();
		// Clears the one-hour default that TimeStepPanel selects, so the user must pick a time
		// step before the check below lets creation continue.
		tsPanel.setSelectedTimeStep(null);
		NameDialog namedlg = new NameDialog(this, true);
		namedlg.addAuxilaryPanel(tsPanel);
		String name;
		String descr;
		String workspaceName = "";
		if (AppDaddy.getWorkspace() != null) {
			workspaceName = AppDaddy.getWorkspace().getTitleName() + " - ";
		}
		namedlg.setTitle(workspaceName + "Create a New Configuration");
		namedlg.setNameLabel("Name:");
		namedlg.setLocation();

		name = "";
		descr = "";
		boolean done = false;
		Condition c = null;
		// Each pass shows the name dialog again; the loop ends on cancel, on an empty name, on a
		// failed newDataObject, or once a uniquely named Condition has been built.
		while (!done) {
			namedlg.setVisible(true);
			if (namedlg.isCanceled()) {
				return;
			}

			// With no time step chosen, a warning is shown and the loop repeats, keeping the
			// dialog's typed name.
			if (tsPanel.getSelectedTimeStep() == null) {
				JOptionPane.showMessageDialog(this,
					"You must select a Time Step for the new Configuration",
					"No Time Step Selected",
					JOptionPane.WARNING_MESSAGE);
				done = false;
				continue;
			}

			name = namedlg.getName().trim();
			descr = namedlg.getDescription().trim();
			// A blank name, including one of spaces only after trim, quietly ends creation;
			// namedlg is not disposed on this path.
			if (name.length() == 0) {
				return;
			}
			String timeStep = tsPanel.getSelectedTimeStep();

			done = true;
			Object[] conditions = _conditionList.getObjects();
			// Names are compared case-insensitively, so "Flood" conflicts with an existing "FLOOD"
			// and the dialog is shown again.
			for (int i = 0; i < conditions.length; i++) {
				c = (Condition)conditions[i];
				if (c != null && name.equalsIgnoreCase(c.getName())) {
					JOptionPane.showMessageDialog(this,
						name + " is used by another Configuration, enter a unique name.",
						"Name Conflict",
						JOptionPane.ERROR_MESSAGE);
					done = false;
					break;
				}
			}
			if (!done) {
				continue;
			}
			c = (Condition)_conditionList.newDataObject(name, descr);
			// When the container cannot create the object, c is null, so the block after the loop
			// skips marking anything modified.
			if (c == null) {
				break;
			}

			// start with the existing projects and the selected time step
			c.setProjects(getExistingProjects());
			c.setTimeStep(TimeStep.getTimeStep(timeStep), TimeStep.getTimeIncrement(timeStep));

			// The combo is updated only when the container accepts the object; either way done is
			// true and the loop exits.
			if (_conditionList.addNewObject(c)) {
				((RmaListModel)selectorPanel.getComboBox().getModel()).addElement(c);
				selectorPanel.setSelectedItem(c);
				selectorPanel.updateNavPanel();
				setMenusState(c); // to enable menus
			}
		}

		// The new Condition and the editor are both flagged modified so the addition is saved
		// later.
		if (c != null) {
			c.setModified(true);
			setModified(true);
		}
		repaint();
		namedlg.dispose();
	}

	public void saveConditionAs() {
		// With nothing selected, Save As does nothing.
		Condition c = (Condition)selectorPanel.getSelectedItem();

		if (c == null) {
			return;
		}
		NameDialog dlg = new NameDialog(this, "Save As..", true);
		// Passing the current names lets the dialog refuse a name that is already taken.
		dlg.setExistingNames(_conditionList.getNamesVector());
		dlg.setName(c.getName());
		dlg.setDescription(c.getDescription());
		dlg.setVisible(true);
		if (dlg.isCanceled()) {
			return;
		}
		String newName = dlg.getName();
		String newDesc = dlg.getDescription();

		Condition newC = (Condition)_conditionList.newDataObject(newName, newDesc);
		// copyInto is called on the new object with the selected Condition as its argument; the
		// name and description are then set again so the new object carries the values typed in
		// the dialog.
		newC.copyInto(c);
		newC.setName(newName);
		newC.setDescription(newDesc);
		_conditionList.addNewObject(newC);
		// fillForm() rebuilds the combo from the container, which now holds newC, and then the
		// typed overload fills the panels and menus for it.
		fillForm();
		fillForm(newC);
		selectorPanel.setSelectedItem(newC);
	}

	public void renameCondition() {
		Condition c = (Condition)selectorPanel.getSelectedItem();
		if (c == null) {
			return;
		}

		NameDialog dlg = new NameDialog(this, "Rename As..", true);
		dlg.setExistingNames(_conditionList.getNamesVector());
		dlg.setName(c.getName());
		dlg.setDescription(c.getDescription());

		dlg.setVisible(true);
		if (dlg.isCanceled()) {
			return;
		}
		String newName = dlg.getName();
		String newDesc = dlg.getDescription();

		// Renames the selected object in place rather than creating a new one, so the container
		// keeps the same object.
		c.rename(newName);
		c.setDescription(newDesc);

		// Rebuilding the list selects index 0, so the renamed Condition is selected again
		// afterwards.
		fillForm();
		selectorPanel.setSelectedItem(c);
	}

	public void deleteCondition() {
		Condition c = (Condition)selectorPanel.getSelectedItem();
		if (c == null) {
			return;
		}
		int status = JOptionPane.OK_OPTION;
		status = JOptionPane.showConfirmDialog(this,
			"Okay to delete Configuration " + c.getName(),
			"Confirm Delete",
			JOptionPane.YES_NO_OPTION);

		// Only YES_OPTION goes ahead; No or closing the dialog stops the delete.
		if (status != JOptionPane.YES_OPTION) {
			return;
		}

		// Removal is by id. On success the combo falls back to its first item, or to no selection
		// (-1) when the list is now empty.
		if (_conditionList.removeObject(c.getId())) {
			((RmaListModel)selectorPanel.getComboBox().getModel()).removeElement(c);
			if (selectorPanel.getComboBox().getItemCount() > 0) {
				selectorPanel.getComboBox().setSelectedIndex(0);
			} else {
				selectorPanel.getComboBox().setSelectedIndex(-1);
			}
		} else {
			JOptionPane.showMessageDialog(this, "Failed to remove Configuration "
			+ c.getName());
		}
	}

	public boolean saveForm() {
		// The base class's save must succeed first; a false result stops here without touching the
		// Condition.
		if (!super.saveForm()) {
			return false;
		}

		if (_selectedItem == null) {
			return true;
		}

		((Condition)_selectedItem).setConditionDate(_selectorPanel.getConditionDate());

        ApplicationModule mode = AppDaddy.getFrame().getCurrentModule();
        // The configuration mode keeps its own condition list, so it is refreshed and pointed at
        // the edited Condition whenever it is the current module.
        if (mode instanceof WatershedConfigMode) {
            WatershedConfigMode wscm = (WatershedConfigMode)mode;
            wscm.updateConditionList();
            wscm.setSelectedCondition((Condition)_selectedItem);
        }

        return true;
	}

	/**
	 * Save all the changes to the given Condition.
	 */
	private void saveCondition(Condition c) {

		if (c == null) {
			return;
		}
		// Project panel edits are flushed into the Condition first, so they count toward
		// isModified before the save decision.
		projectsPanel.savePanel();
		if (c.isModified()) {
			c.save();
		}
	}

	/**
	 * Lets the user choose the projects in the selected Configuration.
	 */
	public void selectProject() {
		Condition c = (Condition)selectorPanel.getSelectedItem();
		if (c == null) {
			return;
		}

		MoverDialog moverDialog = new MoverDialog(this, true, "Project Selector");
		moverDialog.setDescVisible(false);
		JPanel topPanel = getMoverDialogTopPanel();
		moverDialog.addTopPanel(topPanel);

		// The study condition's projects are the full pool to choose from; the selected
		// Condition's projects start in the right-hand list.
		Vector available = _conditionList.getStudyCondition().getProjects();
		Vector selected = c.getProjects();
		moverDialog.setData(available, selected);
		moverDialog.setAvailableListLabel("Available Projects");
		moverDialog.setSelectedListLabel("Projects in Configuration");

		moverDialog.pack();
		moverDialog.setSize(100, 50);
		moverDialog.setVisible(true);

		this.repaint();
		// Cancel leaves the Condition's project list unchanged.
		if (moverDialog.isCanceled()) {
			return;
		}

		Vector newSelections = moverDialog.getSelectedObjectsVector();

		// The chosen list replaces the old one, and the projects and GIS panels are refilled so
		// they show it.
		c.setProjects(newSelections);
		moverDialog.dispose();
		projectsPanel.fillPanel(c);
		if (gisPanel != null) {
			gisPanel.fillPanel(c);
		}
	}

	private JPanel getMoverDialogTopPanel() {
		JPanel topPanel = new JPanel(new GridBagLayout());
		JLabel label = new JLabel("Name:", SwingConstants.RIGHT);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0;
		gbc.insets = rma.swing.RmaInsets.insets(5, 5, 0, 0);
		topPanel.add(label, gbc);

		// A local read-only field, separate from the class field with the same name, used only in
		// the mover dialog's header.
		rma.swing.RmaJTextField conditionNameTxt = new rma.swing.RmaJTextField();
		conditionNameTxt.setEditable(false);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		gbc.insets = rma.swing.RmaInsets.insets(5, 5, 0, 0);
		topPanel.add(conditionNameTxt, gbc);

		label = new JLabel("Description:", SwingConstants.RIGHT);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0;
		gbc.insets = rma.swing.RmaInsets.insets(5, 5, 0, 0);
		topPanel.add(label, gbc);

		rma.swing.RmaJTextArea conditionDescTxt = new rma.swing.RmaJTextArea(2, 50);
		conditionDescTxt.setEditable(false);
		conditionDescTxt.setWrapStyleWord(true);
		conditionDescTxt.setLineWrap(true);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.ipady = 10;
		gbc.insets = rma.swing.RmaInsets.insets(5, 5, 0, 0);
		topPanel.add(new JScrollPane(conditionDescTxt), gbc);

		// With no selection, the header is returned with empty name and description.
		Condition c = getSelectedCondition();
		if (c == null) {
			return topPanel;
		}

		conditionNameTxt.setText(c.getName());
		conditionDescTxt.setText(c.getDescription());

		return topPanel;

	}

	public void removeProject() {
	}

	public void setVisible(boolean visible) {
		// Showing without a container is refused with a message; hiding always goes through to the
		// base class.
		if (visible && _conditionList == null) {
			System.out.println("setVisible: Unable to find Configuration List");
			JOptionPane.showMessageDialog(this, "Unable to find Configuration List");
			return;
		} else {
			super.setVisible(visible);
		}
	}

	public void fillForm() {
		if (_conditionList == null) {
			return;
		}
		Object[] conditions = _conditionList.getObjects();
		Vector list = new Vector(conditions.length);

		// Null slots and the study condition are left out, so the study condition never appears as
		// a selectable Configuration.
		for (int i = 0; i < conditions.length; i++) {
			if (conditions[i] != null) {
				Condition c = (Condition)conditions[i];
				if (!c.isStudyCondition()) {
					list.add(c);
				}
			}
		}
		setSelectionList(list);

		// After each rebuild the first entry is selected, or nothing when the list is empty.
		if (list.size() > 0) { selectorPanel.setSelectedIndex(0); }
	}

	public void fillForm(NamedType nt) {
		super.fillForm(nt);

		if (nt != null && nt instanceof Condition) {
			// Besides what the base class fills, the selector panel's date and time-step display
			// are set from the Condition.
			_selectorPanel.setConditionDate(((Condition)nt).getConditionDate());
			_selectorPanel.setTimeStep(TimeStep.getTimeStepString(((Condition)nt).getTimestep(),
				((Condition)nt).getTimeIncrementType()));
		}
	}

	/**
	 * Java picks this overload over fillForm(NamedType) whenever the argument's static type is
	 * Condition; it also sets the menu states, including on null.
	 */
	private void fillForm(Condition c) {
		setMenusState(c);
		super.fillForm(c);

		if (c == null) {
			return;
		}
		_selectorPanel.setConditionDate(c.getConditionDate());
		_selectorPanel.setTimeStep(TimeStep.getTimeStepString(c.getTimestep(),
			c.getTimeIncrementType()));
	}

	/**
	 * Maps an increment code to a label: 0 seconds, 1 minutes, 2 hours, 3 days; for example (15,
	 * 1) gives "15 Minute(s)", and any other code gives "Invalid Time Increment".
	 */
	private String generateTimeStepString(int timeStep, int timeInc) {
		switch (timeInc) {
		case 0:
			return timeStep + " Second(s)";
		case 1:
			return timeStep + " Minute(s)";
		case 2:
			return timeStep + " Hour(s)";
		case 3:
			return timeStep + " Day(s)";
		}
		return "Invalid Time Increment";
	}

	/**
	 * Reads the number before the first space, so "6 Hour(s)" gives the parse of "6". A null
	 * string, or text with no space, gives -1.
	 */
	private int parseTimeStep(String timeInc) {
		if (timeInc == null) {
			return -1;
		}
		int index = timeInc.indexOf(" ");
		if (index < 0) {
			return -1;
		}
		return RMAIO.parseInt(timeInc.substring(0, index).trim());
	}

	/**
	 * Returns the code used by generateTimeStepString: "6 Hour(s)" takes the text after the first
	 * space, "Hour(s)", and returns 2. Null, no space or an unknown unit gives -1.
	 */
	private int parseTimeIncrement(String timeInc) {
		if (timeInc == null) {
			return -1;
		}
		int index = timeInc.indexOf(" ");
		if (index < 0) {
			return -1;
		}
		String increment = timeInc.substring(index).trim();
		if (increment.indexOf("Hour") != -1) {
			return 2;
		} else if (increment.indexOf("Day") != -1) {
			return 3;
		} else if (increment.indexOf("Minute") != -1) {
			return 1;
		} else if (increment.indexOf("Second") != -1) {
			return 0;
		} 

		return -1;
	}

	private Vector getExistingProjects() {
		Vector v = new Vector();
		// With no study condition or no project list, a new Condition starts with an empty project
		// list.
		Condition c = _conditionList.getStudyCondition();
		if (c == null) {
			return v;
		}

		// copy only the existing projects into a new list
		Vector projects = c.getProjects();
		if (projects == null) {
			return v;
		}

		int size = projects.size();
		for (int i=0; i < size; i++) {
			Project p = (Project)projects.elementAt(i);
			if (p != null && p.isExisting()) {
				v.addElement(p);
			}
		}
		return v;
	}

	/**
	 * Enables or disables the five selection-dependent items together; New and Rename are not
	 * changed here.
	 */
	private void setMenusState(Condition c) {
		boolean enabled = c != null;
		saveAsMenuItem.setEnabled(enabled);
		deleteMenuItem.setEnabled(enabled);
		editProjMenuItem.setEnabled(enabled);
		projectNotesMenuItem.setEnabled(enabled);
		timeStepMenuItem.setEnabled(enabled);
	}


	protected void projectNotes() {
		projectsPanel.projectNotes();
	}

	protected void editTimeStep() {
		// RMAIO.postError reports the missing selection, so the time-step prompt is shown only
		// when a Condition exists.
		Condition c = getSelectedCondition();
		if (c == null) {
			RMAIO.postError(this, "Need to create a Configuration first");
			return;
		}
		String currentTimeStep = TimeStep.getTimeStepString(c.getTimestep(), c.getTimeIncrementType());
		// The choices come from TimeStep.TIME_STEP_STRINGS, with the Condition's current step
		// preselected; a null result means the user cancelled.
		String timeStep = (String)JOptionPane.showInputDialog(this, "Edit Time Steps:",
				"Edit Configuration Time Step",
		 		JOptionPane.WARNING_MESSAGE, null, items, currentTimeStep);
		if (timeStep == null) {
			return;
		}
		// The selector panel is refreshed from the values stored on the Condition, so it shows
		// what was actually set.
		c.setTimeStep(TimeStep.getTimeStep(timeStep), TimeStep.getTimeIncrement(timeStep));
		_selectorPanel.setTimeStep(TimeStep.getTimeStepString(c.getTimestep(), c.getTimeIncrementType()));
	}

	public Condition getSelectedCondition() {
		return (Condition)selectorPanel.getSelectedItem();
	}


	public void setEditable(boolean editable) {
		super.setEditable(editable);
		// Unlike setMenusState, this also switches New, so a read-only editor cannot create
		// Configurations.
		newMenuItem.setEnabled(editable);
		saveAsMenuItem.setEnabled(editable);
		deleteMenuItem.setEnabled(editable);
		editProjMenuItem.setEnabled(editable);
		projectNotesMenuItem.setEnabled(editable);
		timeStepMenuItem.setEnabled(editable);
	}
	/**
	 * Shared list of time-step labels, used by both the edit prompt and the new-Configuration
	 * combo.
	 */
	String[] items = TimeStep.TIME_STEP_STRINGS;

	/**
	 * Lets the user pick the time step of a new Configuration.
	 */
	private class TimeStepPanel extends JPanel {
		RmaJComboBox timeStepCombo;

		public TimeStepPanel() {
			super();
			this.setLayout(new GridBagLayout());

			JLabel label = new JLabel("Time Step:");
			timeStepCombo = new RmaJComboBox();

			this.add(label, new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			this.add(timeStepCombo, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 11, 0, 0), 0, 0));

			timeStepCombo.setModel(new DefaultComboBoxModel(items));
			timeStepCombo.setToolTipText("The Time Step used for computing models.");
			// one hour
			String timeString = TimeStep.getTimeStepString(1, 2);
			timeStepCombo.setSelectedItem(timeString);
		}

		public String getSelectedTimeStep() {
			return (String)timeStepCombo.getSelectedItem();
		}

		/**
		 * Null clears the combo to no selection; newCondition relies on this to force an explicit
		 * choice.
		 */
		public void setSelectedTimeStep(String timeString) {
			if (timeString == null) {
				timeStepCombo.setSelectedIndex(-1);
				return;
			}
			timeStepCombo.setSelectedItem(timeString);
		}
	}
}
