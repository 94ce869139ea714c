/*
 * Collects the name, description, location, unit system and time zone for a new watershed
 * workspace in a dialog, then checks them before closing. The location is taken either from a
 * combo box of predefined locations or from a folder chooser button, picked by the
 * NO_PREDEFINED_WKSP system property when the controls are built. Selecting a time zone opens a
 * shared editor whose save step writes the zone label and hour offset back into the time zone
 * button. OK closes only after isValidForm passes, which includes asking the application server
 * whether the workspace already exists. Callers then read isCanceled and the getters.
 */
package hec.client;

import hec.csinterface.RmiApp;
import hec.data.Units;
import hec.gui.NameDescriptionPanel;
import hec.gui.PanelEditor;
import hec.gui.TimeZonePanel;
import hec.io.Identifier;
import hec.lang.NamedType;
import hec.model.WatershedLocation;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.rmi.RemoteException;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.filechooser.FileSystemView;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.list.RmaListModel;
import rma.swing.text.DssPathnamePartDocument;
import rma.util.RMAIO;

/**
 * Dialog for creating a new watershed.
 * 
 */

public class NewWorkspaceDlg extends RmaJDialog
{

	/**
	 * Initial label of the time zone button; isValidForm treats a button still showing this text
	 * as having no zone chosen.
	 */
	static final String DEFAULT_TZ_BUTTON_TEXT = "Time Zones...";
	String[] timeZones = null;
	int[] gmtOffsets = {-9, -8, -7, -6, -5, -4, 0};
	NameDescriptionPanel nameDescPanel;
	JLabel unitsLabel;
	JLabel timeZoneLabel;
	JLabel _locationsLabel;
	JRadioButton englishRadio;
	JRadioButton siRadio;
	TimeZoneButton timeZoneButton;
	RmaJComboBox _availableLocations;
	ButtonCmdPanel cmdPanel;
	/**
	 * Makes addNotify pad the size and shift the components by the window insets only on its first
	 * call.
	 */
	boolean fComponentsAdjusted = false;
	private boolean _controlsCreated = false;
	/**
	 * Set by Cancel and by closing the window, and cleared only by an OK that passes validation,
	 * so callers can tell how the dialog was dismissed.
	 */
	private boolean _canceled = false;
	PanelEditor _timeZoneEditor;
	/**
	 * Built only in NO_PREDEFINED_WKSP mode; otherwise _availableLocations is built instead, so
	 * exactly one of the two is non-null.
	 */
	private JButton _selectLocationBtn;
	
	/**
	 * Each constructor ends up in one of the two that call createControls, whose guard keeps the
	 * controls from being built twice.
	 */
	public NewWorkspaceDlg(Frame parent, boolean modal)
	{
		super(parent, modal);
		setTitle("New Workspace");
		createControls();

	}

	public NewWorkspaceDlg(Dialog parent, boolean modal)
	{
		super(parent, modal);
		setTitle("New Workspace");
		createControls();
	}

	public NewWorkspaceDlg(Dialog parent, String title, boolean modal)
	{
		this(parent, modal);
		setTitle(title);
	}

	public NewWorkspaceDlg(Frame parent, String title, boolean modal)
	{
		this(parent, modal);
		setTitle(title);
	}

	public NewWorkspaceDlg(Frame parent)
	{
		this(parent, false);
	}

	public NewWorkspaceDlg(Dialog parent)
	{
		this(parent, false);
	}

	public NewWorkspaceDlg(String title)
	{
		this();
		setTitle(title);
	}

	public NewWorkspaceDlg()
	{
		this((Frame)null);
	}

	/**
	 * Does nothing in folder-button mode; otherwise replaces the list contents and preselects the
	 * first entry so validation finds a selection.
	 */
	public void setWatershedLocations(Vector locations)
	{
		if (_availableLocations != null)
		{
			((RmaListModel)_availableLocations.getModel()).clear();
			if (locations != null)
			{
				((RmaListModel)_availableLocations.getModel()).addAll(locations);
				if (_availableLocations.getItemCount() > 0)
				{
					_availableLocations.setSelectedIndex(0);
				}
			}
		}
	}

	/**
	 * Returns SI whenever English is not selected, including when neither radio is selected.
	 */
	public int getUnitSystemId()
	{
		if (englishRadio.isSelected())
		{
			return Units.ENGLISH_ID;
		}
		else
		{
			return Units.SI_ID;
		}
	}
	/**
	 * Returns -1 until a time zone has been chosen.
	 */
	public int getGmtOffset()
	{
		return timeZoneButton.getTimeZoneOffset();
	}

	public boolean isCanceled()
	{
		return _canceled;
	}
	
	public String getDescription()
	{
		return nameDescPanel.getDescription();
	}
	public String getName()
	{
		return nameDescPanel.getName();
	}
	/**
	 * Strips trailing slashes from a predefined directory, e.g. "C:/ws//" becomes "C:/ws". In
	 * folder mode the full chosen path is held in the button's component name, because its text
	 * may be shortened.
	 */
	public String getWatershedLocation()
	{
		if (_availableLocations != null)
		{
			Object obj = _availableLocations.getSelectedItem();
			if (obj instanceof WatershedLocation)
			{
				String dir = ((WatershedLocation)obj).getDirectory();
				while (dir.endsWith("/"))
				{
					dir = dir.substring(0, dir.length() - 1);
				}
				return dir;
			}
			else
			{
				return null;
			}
		}
		else  // dir comes from selected dir btn
		{
			return _selectLocationBtn.getName();
		}
	}
	/**
	 * The size is read before super.addNotify so that the insets of the newly realized window can
	 * be added to it.
	 */
	public void addNotify()
	{
		Dimension d = getSize();
		super.addNotify();
		if (fComponentsAdjusted)
		{
			return;
		}
		// Adjust components according to the insets.
		Insets ins = getInsets();
		setSize(ins.left + ins.right + d.width, ins.top + ins.bottom + d.height);
		Component components[] = getContentPane().getComponents();
		for (int i = 0; i < components.length; i++)
		{
			Point p = components[i].getLocation();
			p.translate(ins.left, ins.top);
			components[i].setLocation(p);
		}
		fComponentsAdjusted = true;
	}
	/**
	 * Lays out a two-column grid: name and description in row 0, location in row 1, units in row
	 * 3, time zone in row 4 and the command buttons in row 5.
	 */
	protected void createControls()
	{
		if (_controlsCreated)
		{
			return;
		}
		getContentPane().setLayout(new GridBagLayout());

		/****************************************************
		 *                Name Description Panel
		 ******************************************************/
		nameDescPanel = new NameDescriptionPanel();
		getContentPane().add(nameDescPanel,
			new GridBagConstraints(0,
				0,
				2,
				1,
				0.0,
				0.0,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL,
				RmaInsets.insets(0,0,0,5),0,0));
		nameDescPanel.setNameDocument(new DssPathnamePartDocument());

		/***********************************************************
		 *           Watershed Location combo box
		 ************************************************************/
		timeZones = new String[] { "(GMT -09:00) Alaska", "(GMT -08:00) Pacific Time", "(GMT -07:00) Mountain Time",
																				"(GMT -06:00) Central Time", "(GMT -05:00) Eastern Time", "(GMT -04:00) Atlantic Time", "(GMT -00:00) Greenwich Mean Time"};

		unitsLabel = new JLabel("Units:");
		siRadio = new JRadioButton("SI");
		englishRadio = new JRadioButton("English");
		ButtonGroup bg = new ButtonGroup();
		bg.add(siRadio);
		bg.add(englishRadio);

		timeZoneLabel = new JLabel("          ");
		timeZoneButton = new TimeZoneButton();
		timeZoneLabel.setLabelFor(timeZoneButton);
		_locationsLabel = new JLabel("Location:");
		getContentPane().add(_locationsLabel,
					  new GridBagConstraints(0,
										  1,
										  1,
										  1,
										  0.0,
										  0.0,
										  GridBagConstraints.NORTHWEST,
										  GridBagConstraints.HORIZONTAL,
										  RmaInsets.insets(5,5,0,0),
										  0,
										  0));
		// Boolean.getBoolean is true only when the system property NO_PREDEFINED_WKSP is set to
		// "true".
		if (Boolean.getBoolean("NO_PREDEFINED_WKSP"))
		{
			_selectLocationBtn = new JButton("Select Location");
			_selectLocationBtn.setMnemonic('S');
			getContentPane().add(_selectLocationBtn,
					  new GridBagConstraints(1,
										  1,
										  1,
										  1,
										  0.0,
										  0.0,
										  GridBagConstraints.NORTHWEST,
										  GridBagConstraints.HORIZONTAL,
										  RmaInsets.insets(5,8,0,5),
										  0,
										  0));
		}
		else
		{
			_availableLocations = new RmaJComboBox(new RmaListModel(true))
			{
				public String getToolTipText()
				{
					Object obj = getSelectedItem();
					if (obj instanceof WatershedLocation)
					{
						return ((WatershedLocation)obj).getDirectory();
					}
					else
					{
						return null;
					}
				}
			};
			// A non-null tooltip registers the combo box with the tooltip manager, so the
			// overridden getToolTipText is used and shows the selected location's directory.
			_availableLocations.setToolTipText("");
			getContentPane().add(_availableLocations,
					  new GridBagConstraints(1,
										  1,
										  1,
										  1,
										  0.0,
										  0.0,
										  GridBagConstraints.NORTHWEST,
										  GridBagConstraints.HORIZONTAL,
										  RmaInsets.insets(5,8,0,5),
										  0,
										  0));
			_locationsLabel.setLabelFor(_availableLocations);
		}
		getContentPane().add(unitsLabel,
					  new GridBagConstraints(0,
										  3,
										  1,
										  1,
										  0.0,
										  0.0,
										  GridBagConstraints.NORTHWEST,
										  GridBagConstraints.NONE,
										  RmaInsets.insets(5,5,0,0),
										  0,
										  0));
		JPanel unitsRadioButtons = new JPanel(new GridBagLayout());
		englishRadio.setMargin(RmaInsets.INSETS0000);
		siRadio.setMargin(RmaInsets.INSETS0000);

		unitsRadioButtons.add(englishRadio,
						  new GridBagConstraints(0,
											   0,
											   1,
											   1,
											   1.0,
											   0.0,
											   GridBagConstraints.CENTER,
											   GridBagConstraints.HORIZONTAL,
											   RmaInsets.insets(5,5,0,0),
											   0,
											   0));
		unitsRadioButtons.add(siRadio,
						  new GridBagConstraints(1,
											   0,
											   1,
											   1,
											   1.0,
											   0.0,
											   GridBagConstraints.CENTER,
											   GridBagConstraints.HORIZONTAL,
											   RmaInsets.insets(5,5,0,5),
											   0,
											   0));

		getContentPane().add(unitsRadioButtons,
					  new GridBagConstraints(1,
										  3,
										  1,
										  1,
										  1.0,
										  0.0,
										  GridBagConstraints.NORTHWEST,
										  GridBagConstraints.HORIZONTAL,
										  RmaInsets.insets(0, 0, 0, 0),
										  0,
										  0));

		getContentPane().add(timeZoneLabel,
					  new GridBagConstraints(0,
										  4,
										  1,
										  1,
										  0.0,
										  0.0,
										  GridBagConstraints.NORTHWEST,
										  GridBagConstraints.NONE,
										  RmaInsets.insets(5,5,0,0),
										  35,
										  0));

		getContentPane().add(timeZoneButton,
					  new GridBagConstraints(1,
										  4,
										  1,
										  1,
										  1.0,
										  0.0,
										  GridBagConstraints.NORTHWEST,
										  GridBagConstraints.HORIZONTAL,
										  RmaInsets.insets(5,8,0,5),
										  0,
										  0));
		_controlsCreated = true;
		/****************************************************
		 *                Command Panel       
		 *****************************************************/
		cmdPanel = new ButtonCmdPanel(12);
		getContentPane().add(cmdPanel,
					  new GridBagConstraints(0,
										  5,
										  2,
										  1,
										  1.0,
										  0.0,
										  GridBagConstraints.SOUTHWEST,
										  GridBagConstraints.HORIZONTAL,
										  RmaInsets.insets(5,5,5,5),
										  0,
										  0));
		cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
		{
			public void buttonCmdActionPerformed(ActionEvent e)
			{
				// 4 = cancel, 8 = OK
				switch (e.getID())
				{
				case 4:
					_canceled = true;
					setVisible(false);
					break;
				// An invalid form leaves the dialog open; isValidForm has already shown the
				// message and moved focus.
				case 8:
					if (isValidForm())
					{
						_canceled = false;
						setVisible(false);
					}
				}
			}
		});
		_locationsLabel.setDisplayedMnemonic('L');
		unitsLabel.setLabelFor(englishRadio);
		unitsLabel.setDisplayedMnemonic('U');
		timeZoneLabel.setLabelFor(timeZoneButton);
		timeZoneLabel.setDisplayedMnemonic('T');
		// Packs once to get the preferred size, widens it to at least 400 pixels, stores that as
		// the default size and packs again.
		pack();
		Dimension d = this.getPreferredSize();
		if (d.width < 400)
		{
			d.width = 400;
		}
		setDefaultSize(d.width, d.height);
		pack();
		setLocationRelativeTo(getParent());
		setResizable(false);
		// Marks the window close box as a cancel so isCanceled is correct however the dialog is
		// dismissed.
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				_canceled = true;
			}
		}
		);
		
		timeZoneButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				selectTimeZone();
			}
		});
		if (_selectLocationBtn != null)
		{
			_selectLocationBtn.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					selectWatershedDirectory();
				}
			});
		}
	}

	/**
	 * Lets the user pick a folder and stores the full path as the button's name and tooltip, with
	 * a version shortened to fit as its text.
	 */
	protected void selectWatershedDirectory()
	{
		JFileChooser chooser = new JFileChooser();
		FileSystemView.getFileSystemView();
		ShortcutsAccessory shortcuts = new ShortcutsAccessory(chooser, "demo");
		chooser.setAccessory(shortcuts);
		chooser.setCurrentDirectory(new File(System.getProperty("user.dir")));
		shortcuts.setFileShortcutAllowed(false);
		String path = _selectLocationBtn.getName();
		// Appending "/x" makes the chooser select a child of the previous folder, so it opens
		// inside that folder. The button's initial text is excluded.
		if (path != null && !"Select Location".equals(path))
		{
			path += "/x";
			chooser.setSelectedFile(new File(path));
		}
		Dimension d = new Dimension(600, 400);
		chooser.setMinimumSize(d);
		chooser.setPreferredSize(d);
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		chooser.setDialogTitle("Select Watershed Folder");
		int opt = chooser.showOpenDialog(ClientApp.frame());
		if (opt == JFileChooser.APPROVE_OPTION)
		{
			File wkspFile = chooser.getSelectedFile();
			int width = _selectLocationBtn.getWidth();
			Font font = _selectLocationBtn.getFont();
			FontMetrics fm = _selectLocationBtn.getFontMetrics(font);
			String sample = "WWWWWWWW";
			int maxWidth = 50;
			// Backslashes become forward slashes so the stored path uses one separator style.
			path = wkspFile.getAbsolutePath().replace('\\', "/".charAt(0));
			if (fm.stringWidth(path) > width - 5)
			{
				// Grows a run of 'W' characters until it is wider than the button less 5 pixels
				// and takes that length as the character limit. For example, with 12-pixel glyphs
				// and a 205-pixel button, 17 Ws measure 204 > 200, giving 17. If 100 more
				// characters never exceed the width, the limit stays 50.
				for (int i = 0; i < 100; i++)
				{
					if (fm.stringWidth(sample) > width - 5)
					{
						maxWidth = sample.length();
						break;
					}
					sample += "W";
				}
				_selectLocationBtn.setText(RMAIO.getShortenedPathname(path, maxWidth));
			}
			else
			{
				_selectLocationBtn.setText(path);
			}
			_selectLocationBtn.setMnemonic(-1);
			_selectLocationBtn.setName(path);
			_selectLocationBtn.setToolTipText(path);
		}
	}

	void NewWorkspaceDlg_WindowClosing(WindowEvent event)
	{
		dispose();
	}

	/**
	 * The first failing check sets the message and focus target, in this order: name, units, time
	 * zone, then location. The location check uses whichever location control exists.
	 */
	private boolean isValidForm()
	{
		Component focusTarget = null;
		String msg = null;

		if (nameDescPanel.getName().length() == 0)
		{
			msg = "Please enter a Watershed name";
			focusTarget = nameDescPanel;
		}
		else if (!englishRadio.isSelected() && !siRadio.isSelected())
		{
			msg = "Please select the Watershed Units";
			focusTarget = englishRadio;
		}
		else if (timeZoneButton.getText().equals(DEFAULT_TZ_BUTTON_TEXT))
		{
			msg = "Please select the Watershed Timezone";
			focusTarget = timeZoneButton;
		}
		else if (_availableLocations != null)
		{
			if (_availableLocations.getSelectedItem() == null)
			{
				msg = "Please select a Watershed location";
				focusTarget = _availableLocations;
			}
		}
		else if ("Select Location".equals(_selectLocationBtn.getText()))
		{
			msg = "Please select the Watershed's Location";
			focusTarget = _selectLocationBtn;
		}
		if (focusTarget != null)
		{
			focusTarget.requestFocus();
		}
		if (msg != null)
		{
			JOptionPane.showMessageDialog(this, msg, "Incomplete Information",
				JOptionPane.INFORMATION_MESSAGE);
			return false;
		}

		// With a server available, the chosen directory has the base workspace directory appended
		// directly, and the name is converted to a file name before asking whether the workspace
		// exists. A RemoteException is printed and the form is accepted. Without a server, the
		// existence check is skipped.
		RmiApp rmiApp = ClientApp.app().getAppServer();
		if (rmiApp != null)
		{
			try
			{
				String dir = getWatershedLocation();
	
				String baseDir = ClientApp.app().getBaseWkspDirectory();
				if (baseDir != null)
				{
					dir = dir.concat(baseDir);
				}
				Identifier id = new Identifier();
				id.setName(RMAIO.userNameToFileName(nameDescPanel.getName()));
				if (rmiApp.workspaceExists(id, dir))
				{
					JOptionPane.showMessageDialog(this,
										"Watershed '" + nameDescPanel.getName() + "' already exists at\n" + dir,
										"Watershed already Exists",
										JOptionPane.WARNING_MESSAGE);
					return false;
				}
				else
				{
					return true;
				}
			}
			catch (RemoteException re)
			{
				System.out.println("RMI Error checking for existing workspace " + re);
				return true;
			}
		}
		else
		{
			return true;
		}
	}

	/**
	 * Converts the raw offset from milliseconds to whole hours with truncating division, e.g.
	 * -18000000 gives -5 and +5:30 gives 5. A null zone resets the button to its default text.
	 */
	public boolean setDefaultTimeZone(TimeZone tz)
	{
		if (tz == null)
		{
			timeZoneButton.setTimeZone(null, -1);
		}
		else
		{
			int offset = tz.getRawOffset() / (3600 * 1000);
			timeZoneButton.setTimeZone(tz.getID(), offset);
		}
		return false;
	}

	/**
	 * Returns true for the English or SI id; for any other id it calls setSelected(false) on both
	 * radios and returns false.
	 */
	public boolean setDefaultUnits(int units)
	{
		if (units == Units.ENGLISH_ID)
		{
			englishRadio.setSelected(true);
		}
		else if (units == Units.SI_ID)
		{
			siRadio.setSelected(true);
		}
		else
		{
			siRadio.setSelected(false);
			englishRadio.setSelected(false);
			return false;
		}
		return true;
	}
	/**
	 * Hides only the unit controls; getUnitSystemId still reads the radio state.
	 */
	public void setUnitsComboBoxVisible(boolean b)
	{
		siRadio.setVisible(b);
		englishRadio.setVisible(b);
		unitsLabel.setVisible(b);
	}
	public void setTimeZoneComboBoxVisible(boolean isVisible)
	{
		timeZoneButton.setVisible(isVisible);
		timeZoneLabel.setVisible(isVisible);
	}

	public void setVisible(boolean b)
	{
		super.setVisible(b);
	}

	/**
	 * The editor is created on first use and then reused, so the panel's earlier selection is kept
	 * between openings.
	 */
	private void selectTimeZone()
	{
		if (_timeZoneEditor == null)
		{
			_timeZoneEditor = new PanelEditor(this, false);
			TimeZonePanel tzp = new TimeZonePanel()
			{
				// The button is updated only after the base panel's save succeeds, using the
				// combo's text as the label and the panel's hour offset.
				public boolean savePanel(NamedType namedType)
				{
					if (!super.savePanel(namedType))
					{
						return false;
					}
					NewWorkspaceDlg.this.timeZoneButton.setTimeZone(timeZoneCombo.getSelectedItem().toString(),
						getHoursOffset());
					return true;
				}
			};
			_timeZoneEditor.setLocationRelativeTo(ClientApp.frame().getMapPanel());
			_timeZoneEditor.setTitle("Select a Time Zone");
			_timeZoneEditor.addPanel(tzp);
			_timeZoneEditor.fillForm(null);
			_timeZoneEditor.pack();
		}
		_timeZoneEditor.setVisible(true);
	}

	/**
	 * Disposes the dialog when this dialog itself raises the closing event.
	 */
	class SymWindow extends WindowAdapter
	{
		public void windowClosing(WindowEvent event)
		{
			Object object = event.getSource();
			if (object == NewWorkspaceDlg.this)
			{
				NewWorkspaceDlg_WindowClosing(event);
			}
		}
	}

	/**
	 * Still returns the default button text when no zone has been chosen.
	 */
	public String getTimeZoneText()
	{
		return timeZoneButton.getText();
	}
	/**
	 * Holds the chosen zone as its visible text plus an hour offset, with -1 meaning unset.
	 */
	class TimeZoneButton extends JButton
	{
		private int _timeZoneOffset = -1;

		TimeZoneButton()
		{
			super(DEFAULT_TZ_BUTTON_TEXT);
		}

		/**
		 * A null label or an offset of -1 restores both the default text and the -1 sentinel,
		 * keeping the text and offset consistent for isValidForm and getGmtOffset.
		 */
		void setTimeZone(String label, int offset)
		{
			setText(label);
			_timeZoneOffset = offset;
			if (label == null || offset == -1)
			{
				setText(DEFAULT_TZ_BUTTON_TEXT);
				_timeZoneOffset = -1;
			}
		}
		int getTimeZoneOffset()
		{
			return _timeZoneOffset;
		}
	}
}
