/*
 * Options dialog with a General tab and a SHEF tab for import parameter files. The constructor
 * creates both panels and loads the SHEF tab, but the window contents are built only on the first
 * setVisible(true). OK saves each tab in order and hides the dialog only when all of them save;
 * Cancel reloads the SHEF tab to drop edits and hides it. The SHEF file names are read back
 * through the getter methods.
 */
package hec.dssgui.options;

import hec.dssgui.ObservableClass;
import hec.gui.HelpDialog;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Observer;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.DefaultJPanel;

public class OptionsDialog extends HelpDialog {

	/**
	 * Set at the end of buildControls so the layout is built only once.
	 */
	private boolean _guiBuilt = false;
	private Frame _owner;

	protected Preferences _preferences;
	protected String _appDirectory;
	private ButtonCmdPanel cmdPanel;
	private JPanel jPanel1;
	private JTabbedPane optionsTabPane;

	protected ObservableClass _observer;

	protected GeneralPanel _generalPanel;
	protected ShefPanel _shefPanel;

	public OptionsDialog(Frame owner, Preferences preferences, String appDirectory,
			boolean modal) {
		super(owner, modal);
		_owner = owner;
		_preferences = preferences;
		_appDirectory = appDirectory;
		_observer = new ObservableClass();
		// The General tab is created here so addObserver can register observers with it before the
		// dialog is first shown.
		_generalPanel = new GeneralPanel(this);
		_shefPanel = new ShefPanel(_preferences, _appDirectory);

		load();
	}

	protected void load() {
		_shefPanel.load();
	}

	/**
	 * Delegates to the SHEF tab, which the constructor has already loaded.
	 */
	public String getShefParmFile() {
		return _shefPanel.getShefParmFile();
	}

	public String getShefSensorFile() {
		return _shefPanel.getShefSensorFile();
	}

	public String getShefParameterFile() {
		return _shefPanel.getShefParameterFile();
	}

	private void buildControls() {

		// Reloads the SHEF tab before it is added to the tab pane.
		load();

		setTitle("Options");
		GridBagLayout gridBagLayout = new GridBagLayout();
		getContentPane().setLayout(gridBagLayout);

		// setVisible(false) goes through the override straight to the superclass, so it does not
		// build the controls again.
		setVisible(false);
		setSize(620, 200);
		setDefaultSize(620, 200);
		jPanel1 = new JPanel();
		gridBagLayout = new GridBagLayout();
		jPanel1.setLayout(gridBagLayout);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(0, 0, 0, 0);
		gbc.ipady = 0;
		getContentPane().add(jPanel1, gbc);

		optionsTabPane = new JTabbedPane(JTabbedPane.TOP);

		// The icon is loaded by relative file path, so it resolves against the working directory.
		ImageIcon icon = new ImageIcon("images/middle.gif");

		optionsTabPane.addTab("General", icon, _generalPanel, "General program options");
		optionsTabPane.addTab("SHEF", icon, _shefPanel, "Set SHEF import parameter files");

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets(0, 5, 0, 5);
		jPanel1.add(optionsTabPane, gbc);

		// OK and Cancel buttons
		cmdPanel = new ButtonCmdPanel(12);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.SOUTH;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(5, 5, 5, 5);

		this.getContentPane().add(cmdPanel, gbc);

		this.setHelpSetLabel("HEC-DSSVue - Help");
		setHelpSetName("HEC-DSSVue");
		this.buildHelpSet("ListSelection.HelpOverviewMenu", "programOptionsHelp");

		SymWindow aSymWindow = new SymWindow();
		this.addWindowListener(aSymWindow);

		// Button IDs 4 and 8 are Cancel and OK; every other ID is ignored.
		cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() {
			public void buttonCmdActionPerformed(ActionEvent e) {
				switch (e.getID()) {
				case 4: // Cancel
					jBcancel_actionPerformed();
					break;
				case 8: // OK
					jBok_actionPerformed();
					break;
				default:
					break;
				}
			}
		});

		registerEnterKey(true);
		registerEscapeKey(true);

		_guiBuilt = true;
	}

	class SymWindow extends WindowAdapter {
		@Override
		public void windowClosing(WindowEvent event) {
			Object object = event.getSource();
			// Closing only hides the dialog, without the load that Cancel does.
			if (object == OptionsDialog.this)
				JDialog1_WindowClosing(event);
		}
	}

	/**
	 * Once the dialog has its native peer, enlarges it by its insets and shifts the content
	 * components by the insets. This is done only once.
	 */
	@Override
	public void addNotify() {
		// Record the size of the window prior to calling parents addNotify.
		Dimension d = getSize();

		super.addNotify();

		// addNotify can run again when the peer is recreated; the flag keeps the insets from being
		// added twice.
		if (fComponentsAdjusted)
			return;

		// Adjust components according to the insets
		setSize(getInsets().left + getInsets().right + d.width, getInsets().top
				+ getInsets().bottom + d.height);
		Component components[] = getContentPane().getComponents();
		for (int i = 0; i < components.length; i++) {
			Point p = components[i].getLocation();
			p.translate(getInsets().left, getInsets().top);
			components[i].setLocation(p);
		}
		fComponentsAdjusted = true;
	}

	// Used by addNotify
	boolean fComponentsAdjusted = false;

	// Closing the window only hides the dialog.
	void JDialog1_WindowClosing(WindowEvent event) {
		setVisible(false);
	}

	private void jBok_actionPerformed() {
		int numModelTabs = optionsTabPane.getTabCount();
		for (int i = 0; i < numModelTabs; i++) {
			DefaultJPanel panel = (DefaultJPanel) optionsTabPane
					.getComponentAt(i);

			// The first tab that fails to save stops the loop and keeps the dialog open; tabs
			// before it stay saved.
			if (!panel.savePanel()) {
				return;
			}
		}

		setVisible(false);
	}

	private void jBcancel_actionPerformed() {
		load();
		setVisible(false);
	}

	private void enterPressed() {
		JButton b = getRootPane().getDefaultButton();
		// Does nothing when the root pane has no default button.
		if (b == null)
			return;
		b.doClick();
	}

	@Override
	public void setVisible(boolean visible) {

		if (visible) {
			if (!_guiBuilt)
				buildControls();

			// Launch the dialog centered in its parent.
			Rectangle bounds = getParent().getBounds();
			Rectangle abounds = getBounds();
			setLocation(bounds.x + (bounds.width - abounds.width) / 2, bounds.y
					+ (bounds.height - abounds.height) / 2);

			// fillPanel runs on every show, not only the first.
			int numModelTabs = optionsTabPane.getTabCount();
			// don't do general panel.
			for (int i = 1; i < numModelTabs; i++) {
				DefaultJPanel panel = (DefaultJPanel) optionsTabPane
						.getComponentAt(i);
				panel.fillPanel();
			}
		}

		super.setVisible(visible);
	}

	public void addObserver(Observer o) {
		if (_observer != null) {
			// Registers o with both the dialog and the General tab, so it also receives the reset
			// request.
			_observer.addObserver(o);
			_generalPanel.addObserver(o);
		}
	}

	public void removeObserver(Observer o) {
		if (_observer != null) {
			// Removes o only from the dialog's own observable.
			_observer.deleteObserver(o);
		}
	}

	public void done() {
		if (_observer != null) {
			// Clears only the dialog's observers; the General tab has its own done.
			_observer.deleteObservers();
		}
	}

}
