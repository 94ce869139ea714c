/*
 * Lets a user choose a time window in one of four modes: none, specific start and end, relative to
 * the current time, or by water year. Each mode's choice is reported to observers. The constructor
 * calls build, which stacks absolutely positioned panels down the content pane by advancing yPos,
 * wires the OK/Apply/Cancel panel and the radio listeners, and then calls init to load saved
 * values from a Preferences node. setSelectionType switches which controls are enabled, and
 * _selectionType is the state every getter reads. checkTimes validates the specific fields, writes
 * the settings back to preferences, records the applied mode and notifies observers with a
 * "timesUpdated" event; OK also hides the dialog, Apply does not. A static getTimeWindow rebuilds
 * the same window from preferences without a dialog.
 */
package hec.util;

import hec.dssgui.ListSelection;
import hec.dssgui.ObservableClass;
import hec.gui.DSSI18n;
import hec.heclib.util.HecTime;
import hec.heclib.util.booleanContainer;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.net.URL;
import java.util.Observer;
import java.util.prefs.Preferences;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.util.ConfigurationManager;
import rma.util.RMAUtil;

/** A dialog box for setting a time window on a database. This is a base class
 * that allows these ways to select the time window: no time window, a specific time
 * window, a relative time window and, optionally, by water year.
 */
public class TimeWindowDialog extends JDialog
{
	/**
	 * Date part of the specific window start; its focus-lost handler rewrites the entry and hands
	 * it to the end field as its default date.
	 */
	protected CalendarField startDateField;
	/** Start date of the water year */
	protected CalendarField startWY = new CalendarField(false);
	/**
	 * Start time text; checkTimes reads an empty value as 0000, the start of the day.
	 */
	protected JTextField jTextFieldStartTime;
	 
	/**
	 * Date part of the specific window end; checkTimes parses it together with jTextFieldEndTime.
	 */
	protected CalendarField endDateField;
	/**
	 * End time text; checkTimes reads an empty value as 2400, so a blank end time reaches the end
	 * of the end date.
	 */
	protected JTextField jTextFieldEndTime;
	 
	/**
	 * Built in buildRelativeTwPanel but not placed in any panel, so beyond its initial true state
	 * it changes only through setTimeWindow; getTimeWindow copies it into the caller's
	 * booleanContainer.
	 */
	protected JCheckBox jCheckBoxApplyAll;
	
	/**
	 * Running vertical offset for the null-layout panels: each build step places its panel at yPos
	 * and then advances it, and build sizes the dialog to the final value, 467 pixels high without
	 * the water-year panel and 547 with it.
	 */
	protected int yPos = 10;
	
	// Menus
	private JMenuBar _menuBar = null;
	/**
	 * Help menu that buildHelpSet fills and attaches to the menu bar; addHelpMenu appends further
	 * items.
	 */
	private JMenu helpMenu = new javax.swing.JMenu("Help");
	private JMenuItem _helpMenuItem = new javax.swing.JMenuItem();

	 //  Help stuff
	static String HELPSET_NAME = null;
	/**
	 * HELPSET_NAME and HELPSET_LABEL are static, so the setters called in buildOkButtons change
	 * them for every dialog instance.
	 */
	static String HELPSET_LABEL = null;
	private HelpSet _mainHS = null;
	/**
	 * Broker created by buildHelpSet; stays null if the helpset cannot be loaded.
	 */
	protected HelpBroker _mainHB;

	// Relative time choices
	protected static String intervals[] = {"hours", "days", "months", "years"};
	/**
	 * Minutes per entry of intervals, index for index: 60 per hour, 1440 per day, 43200 for a
	 * 30-day month and 525600 for a 365-day year. The combo boxes use the same indices, so the two
	 * arrays must stay aligned.
	 */
	protected static int intervalMins[] = {60, 1440, 60*24*30, 60*24*365};

	/**
	 * The four mode buttons share one ButtonGroup and one SymItem listener, both set up in
	 * buildOkButtons.
	 */
	protected JRadioButton radioSpecificTW = new javax.swing.JRadioButton();
	protected JRadioButton radioRelativeTW = new javax.swing.JRadioButton();
	protected JRadioButton radioNoTW = new javax.swing.JRadioButton();
	protected JRadioButton radioWaterYearTW = new javax.swing.JRadioButton();
	
	/**
	 * Persisted as RetainSetting; when false, init starts with no time window whatever mode was
	 * saved.
	 */
	protected JCheckBox jCheckBoxRetainSetting = new javax.swing.JCheckBox();

	/**
	 * Signed whole-number counts for the relative window; parseRelativeTime treats empty or
	 * non-numeric text as zero.
	 */
	protected JTextField lookBackField = new JTextField();
	protected JTextField lookForwardField = new JTextField();
	/**
	 * Unit choices for the counts, defaulted to days in buildSpecificTwPanel.
	 */
	protected JComboBox lookBackCombo = new JComboBox<String>(intervals);
	protected JComboBox lookForwardCombo = new JComboBox<String>(intervals);
	
	/** Clear specific time window */
	protected JButton jButtonClear = new JButton("Clear");
	/** Set current date/time */
	protected JButton jButtonSetCurrentTime = new JButton("Set Current Time");
	
	/** Message to describe no time window */
	static public String NO_TIME_WINDOW_MESSAGE = "No time window set.";
	/**
	 * Text getTimeWindowMessage returns in water-year mode.
	 */
	static public String WATER_YEAR_MESSAGE = "Retrieve Data by Water Year";
	
	protected String _timeWindowMessage = NO_TIME_WINDOW_MESSAGE;

/**
 * Window the dialog is placed relative to in build.
 */
protected Window _parent;


/** Start of the specific time window. May not be defined. */
protected HecTime _startTime = new HecTime();
/** End of the specific time window. May not be defined. */
protected HecTime _endTime = new HecTime();


/** Relative time window: interval (minutes) and periods relative to the current system time */
protected int _relativeBackwardInterval = 0;
protected int _relativeForwardInterval = 0;

/**
 * Signed period counts from the last parseRelativeTime run; a negative backward count means the
 * start lies ahead of now, and getTimeWindowMessage and checkTimes branch on these values rather
 * than on the field text.
 */
protected int _relativeBackwardPeriods = 0;
protected int _relativeForwardPeriods = 0;

/**
 * Mode codes held in _selectionType and stored under the TimeSelection preference key.
 */
public final static int NO_TIME_WINDOW_SELECTION = 0;
public final static int RELATIVE_SELECTION = 1;
public final static int SPECIFIC_SELECTION = 2;
public final static int WATER_YEAR_SELECTION = 3;

/**
 * Equal to the indices of "hours" and "days" in intervals.
 */
public final static int HOURS = 0;
public final static int DAYS = 1;

/**
 * Current mode; -1 means none yet, and assigning -1 before setSelectionType forces it past its
 * unchanged-value early return.
 */
protected int _selectionType = -1;

/** Selection type last accepted by OK or Apply, or -1 if none has been accepted yet. */
private int _appliedSelectionType = -1;

/**
 * Node holding the keys startTime, endTime, backTime, forwardTime, startWaterYear, TimeSelection
 * and RetainSetting; when null nothing is read or saved and the retain checkbox is hidden.
 */
protected java.util.prefs.Preferences _preferences;

/**
 * Created in build; checkTimes notifies its observers after each accepted OK or Apply.
 */
protected ObservableClass _observer;

/**
 * With no preferences given, global selects a per-user node for the package of this object's
 * runtime class; otherwise the dialog runs without persistence. Preferences must be set before
 * build because buildRetainSettings and init read them.
 */
public TimeWindowDialog(java.awt.Window parent, String title, 
Preferences preferences, boolean global)
{
	super(parent);
	
	_parent = parent;
	_preferences = preferences;
	if (_preferences == null && global)
	{
		// Create application preferences for our postings
		_preferences = Preferences.userNodeForPackage(this.getClass());
	}

	build(false);
	setTitle(title);
}

/**
 * Same as the four-argument constructor, but also adds the water-year panel when waterYear is
 * true.
 */
public TimeWindowDialog(java.awt.Window parent, String title, 
	Preferences preferences, boolean global, boolean waterYear)
{
	super(parent);

	_parent = parent;
	_preferences = preferences;
	if (_preferences == null && global)
	{
		// Create application preferences for our postings
		_preferences = Preferences.userNodeForPackage(this.getClass());
	}

	build(waterYear);
	
	setTitle(title);
	
}


/** Creates a time window using the global preferences */
public TimeWindowDialog(java.awt.Window parent, String title)
{
	// Null preferences with global true gives the per-user package node.
	this(parent, title, null, true);
}
 
/**
 * Order matters: every panel must exist before buildOkButtons registers the radio listeners and
 * before init, because init drives setSelectionType, which toggles controls on all panels. startWY
 * and radioWaterYearTW are created with the object, so they can be toggled even when
 * buildByWaterYear is skipped. setSize must follow the last yPos advance.
 */
protected void build(boolean useWaterYear)
{
	_observer = new ObservableClass();
	getContentPane().setLayout(null);
	setResizable(false);
	setLocationRelativeTo(_parent);
	
	buildNoTwPanel();
	buildSpecificTwPanel();
	buildRelativeTwPanel();
	if (useWaterYear)
		buildByWaterYear();
	buildRetainSettings();
	buildOkButtons();

	setSize(410, yPos);
	
	// Read the preferences for our settings.
	init();
}


protected void buildNoTwPanel()
{
JPanel jPanelNoTW = new JPanel();
	jPanelNoTW.setLayout(null);
	jPanelNoTW.setBorder(new EtchedBorder());
	jPanelNoTW.setBounds(10, yPos, 384, 40);
	yPos += 50;
	jPanelNoTW.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
	getContentPane().add(jPanelNoTW);

	radioNoTW.setText("No Time Window");
	jPanelNoTW.add(radioNoTW);
	radioNoTW.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
	radioNoTW.setBounds(10, 8, 160, 20);

}

protected void buildSpecificTwPanel()
{
	JPanel jPanel1 = new JPanel();
	jPanel1.setLayout(null);
	jPanel1.setBorder(new EtchedBorder());
	jPanel1.setBounds(10, yPos, 384, 152);
	yPos += 162;
	jPanel1.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
	getContentPane().add(jPanel1);

	radioSpecificTW.setText("Specific Time Window");
	jPanel1.add(radioSpecificTW);
	radioSpecificTW.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
	radioSpecificTW.setBounds(10, 8, 160, 20);

	javax.swing.JLabel jLabelStartDate = new javax.swing.JLabel();
	jLabelStartDate.setText("Start Date:");
	jLabelStartDate.setDisplayedMnemonic('r');
	jLabelStartDate.setBounds(24, 34, 60, 28);
	jLabelStartDate.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
	jPanel1.add(jLabelStartDate);

	javax.swing.JLabel jLabelStartTime = new javax.swing.JLabel();
	jLabelStartTime.setText("Start Time:");
	jLabelStartTime.setDisplayedMnemonic('T');
	jLabelStartTime.setBounds(216, 34, 60, 28);
	jLabelStartTime.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
	jPanel1.add(jLabelStartTime);

	javax.swing.JLabel jLabelEndDate = new javax.swing.JLabel();
	jLabelEndDate.setText("End Date:");
	jLabelEndDate.setDisplayedMnemonic('D');
	jLabelEndDate.setBounds(24, 70, 60, 28);
	jLabelEndDate.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
	jPanel1.add(jLabelEndDate);

	javax.swing.JLabel jLabelEndTime = new javax.swing.JLabel();
	jLabelEndTime.setText("End Time:");
	jLabelEndTime.setDisplayedMnemonic('E');
	jLabelEndTime.setBounds(216, 70, 60, 28);
	jLabelEndTime.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
	jPanel1.add(jLabelEndTime);

	startDateField = new CalendarField();
	jLabelStartDate.setLabelFor(startDateField);
	startDateField.setMargin(new java.awt.Insets(0, 4, 0, 0));
	startDateField.setBounds(88, 36, 108, 22);
	startDateField.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
	jPanel1.add(startDateField);
	startDateField.addFocusListener(new java.awt.event.FocusListener() {
		public void focusGained(java.awt.event.FocusEvent e)
		{}
		public void focusLost(java.awt.event.FocusEvent event)
		{
			startDateUpdated();
		}
	});

	jTextFieldStartTime = new JTextField();
	jLabelStartTime.setLabelFor(jTextFieldStartTime);
	jTextFieldStartTime.setMargin(new java.awt.Insets(0, 4, 0, 0));
	jTextFieldStartTime.setBounds(280, 36, 50, 22);
	jTextFieldStartTime.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
	jPanel1.add(jTextFieldStartTime);

	endDateField = new CalendarField();
	jLabelEndDate.setLabelFor(endDateField);
	endDateField.setMargin(new java.awt.Insets(0, 4, 0, 0));
	endDateField.setBounds(88, 72, 108, 22);
	endDateField.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
	jPanel1.add(endDateField);
	endDateField.addFocusListener(new java.awt.event.FocusListener() {
		public void focusGained(java.awt.event.FocusEvent e)
		{}
		public void focusLost(java.awt.event.FocusEvent event)
		{
			endDateUpdated();
		}
	});

	jTextFieldEndTime = new JTextField();
	jLabelEndTime.setLabelFor(jTextFieldEndTime);
	jTextFieldEndTime.setMargin(new java.awt.Insets(0, 4, 0, 0));
	jTextFieldEndTime.setBounds(280, 72, 50, 22);
	jTextFieldEndTime.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
	jPanel1.add(jTextFieldEndTime);
	
	JPanel buttonPanel = new JPanel();
	buttonPanel.setLayout(null);
	buttonPanel.setBounds(24, 100, 350, 36);
	buttonPanel.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
	jPanel1.add(buttonPanel);
	
	jButtonClear.setMnemonic('C');
	jButtonClear.setActionCommand("Clear");
	jButtonClear.setBounds(60, 12, 108, 24);
	jButtonClear.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
	buttonPanel.add(jButtonClear);
	
	jButtonSetCurrentTime.setMnemonic('S');
	jButtonSetCurrentTime.setActionCommand("Set Current Time");
	jButtonSetCurrentTime.setBounds(204, 12, 132, 24);
	jButtonSetCurrentTime.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
	buttonPanel.add(jButtonSetCurrentTime);
	
	// Button Listeners
	jButtonClear.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent event)
		{
			clearTimes();
		}
	});
	jButtonSetCurrentTime.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent event)
		{
			jButtonCurrent_actionPerformed();
		}
	});
	
	//Default Data Selection
	lookBackCombo.setSelectedIndex(1);
	lookForwardCombo.setSelectedIndex(1);
	
	
}

protected void buildRelativeTwPanel()
{
	JPanel jPanel2 = new JPanel();
	jPanel2.setLayout(null);
	jPanel2.setBorder(new EtchedBorder());
	jPanel2.setBounds(10, yPos, 384, 110);
	yPos += 120;
	jPanel2.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
	getContentPane().add(jPanel2);
	
	GridBagConstraints gridBagConstraints = new GridBagConstraints();

	radioRelativeTW.setText("Relative to Current Time");
	radioRelativeTW.setMnemonic('R');
	jPanel2.add(radioRelativeTW);
	radioRelativeTW.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
	radioRelativeTW.setBounds(10, 10, 160, 20);

	JLabel JLabel1 = new JLabel();
	JLabel1.setText("Go Back:");
	JLabel1.setLabelFor(lookBackField);
	JLabel1.setDisplayedMnemonic('L');
	jPanel2.add(JLabel1);
	JLabel1.setForeground(Color.black);
	JLabel1.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
	JLabel1.setBounds(24, 40, 108, 22);

	jPanel2.add(lookBackField);
	lookBackField.setBounds(100, 42, 50, 22);
	lookBackField.setHorizontalAlignment(JTextField.RIGHT);

	jPanel2.add(lookBackCombo);
	lookBackCombo.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
	lookBackCombo.setBackground(Color.white);
	lookBackCombo.setBounds(160, 42, 80, 22);
	
	JLabel lookForwardLabel = new JLabel();
	lookForwardLabel.setText("Go Forward:");
	lookForwardLabel.setLabelFor(lookForwardField);
	jPanel2.add(lookForwardLabel);
	lookForwardLabel.setForeground(Color.black);
	lookForwardLabel.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
	lookForwardLabel.setBounds(24, 72, 108, 22);

	jPanel2.add(lookForwardField);
	lookForwardField.setBounds(100, 72, 50, 22);
	lookForwardField.setHorizontalAlignment(JTextField.RIGHT);

	jPanel2.add(lookForwardCombo);
	lookForwardCombo.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
	lookForwardCombo.setBackground(Color.white);
	lookForwardCombo.setBounds(160, 72, 80, 22);

	// Created but not added to the panel
	jCheckBoxApplyAll = new JCheckBox("Apply to All Data");
	jCheckBoxApplyAll.setMnemonic('A');
	jCheckBoxApplyAll.setActionCommand("Apply to All Data");
	jCheckBoxApplyAll.setSelected(true);
	jCheckBoxApplyAll.setBounds(130, 48, 132, 24);
	jCheckBoxApplyAll.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
}
protected void buildByWaterYear()
{
	JPanel jPanel = new JPanel();
	jPanel.setLayout(null);
	jPanel.setBorder(new EtchedBorder());
	jPanel.setBounds(10, yPos, 384, 70);
	yPos += 80;
		jPanel.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
	getContentPane().add(jPanel);

	radioWaterYearTW.setText("By Individual Water Year");
	jPanel.add(radioWaterYearTW);
	radioWaterYearTW.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
	radioWaterYearTW.setBounds(10, 8, 160, 20);

	 javax.swing.JLabel jLabelStartWy = new javax.swing.JLabel();
	 jLabelStartWy.setText("Start Date of Water Year:");
	 jLabelStartWy.setBounds(24, 34, 140, 28);
	 jLabelStartWy.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
	 jPanel.add(jLabelStartWy);

	 jLabelStartWy.setLabelFor(startWY);
	 startWY.setMargin(new java.awt.Insets(0, 4, 0, 0));
	 startWY.setBounds(170, 36, 108, 22);
	 startWY.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
	 jPanel.add(startWY);
	 // Focus loss calls WYUpdated, which is empty in this class.
	 startWY.addFocusListener(new java.awt.event.FocusListener() {
		 public void focusGained(java.awt.event.FocusEvent e)
		 {}
	public void focusLost(java.awt.event.FocusEvent event)
	{
		WYUpdated();
	}

	});
}

protected void buildRetainSettings()
{
jCheckBoxRetainSetting.setText("Retain Between Sessions");
	JPanel jPanel = new JPanel();
	jPanel.setLayout(null);
	jPanel.setBounds(10, yPos, 384, 40);
	yPos += 40;
	jPanel.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
	getContentPane().add(jPanel);

	jPanel.add(jCheckBoxRetainSetting);
	jCheckBoxRetainSetting.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
	jCheckBoxRetainSetting.setBounds(10, 8, 300, 30);
	// Without a preferences node there is nothing to retain, so the checkbox panel is hidden; it
	// still takes its 40 pixels of yPos.
	if (_preferences == null)
	{
		// Hide these options
		jPanel.setVisible(false);
	}
	

}

protected void buildOkButtons()
{
	ButtonCmdPanel cmdPanel = new ButtonCmdPanel(14);
	cmdPanel.setApplyAlwaysOn(true);
	cmdPanel.setBounds(0, yPos, 395, 30);
	yPos += 85;
	getContentPane().add(cmdPanel);

	cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
	{
		public void buttonCmdActionPerformed(java.awt.event.ActionEvent event)
		{
			// The panel reports the pressed button through the event ID; any other ID is ignored.
			switch (event.getID())
			{
				case 8: // OK
					jButtonOk_actionPerformed();
					break;

				case 2: // Apply
					apply_action();
					break;

				case 4: // Cancel
					jButtonCancel_actionPerformed();
					break;

				default:
					break;
			}
		}

	});

	// These setters write static fields, which buildHelpSet reads through the getters.
	setHelpSetLabel("HEC-DSSVue - Help");
	setHelpSetName("HEC-DSSVue");
	buildHelpSet("ListSelection.HelpOverviewMenu", "timeWindowDialogHelp");

	// Set up item listeners for radio buttons
	ButtonGroup bg = new ButtonGroup();
	// The group keeps one mode button selected at a time; listeners are attached only here, after
	// every panel exists.
	bg.add(radioNoTW);
	bg.add(radioRelativeTW);
	bg.add(radioSpecificTW);
	bg.add(radioWaterYearTW);
	SymItem lSymItem = new SymItem();
	radioNoTW.addItemListener(lSymItem);
	radioRelativeTW.addItemListener(lSymItem);
	radioSpecificTW.addItemListener(lSymItem);
	radioWaterYearTW.addItemListener(lSymItem);
}

/**
 * Loads saved values into the controls. The water-year default is applied first, and the HecTime
 * is then reset so it can be reused for the saved start. Saved start and end strings of three
 * characters or fewer are ignored. setTimeWindow and setRelativeTime may each switch the mode as a
 * side effect, so _selectionType is reset to -1 afterwards and the final mode is chosen from
 * RetainSetting.
 */
protected void init()
{
	if (_preferences != null)
	{
	    HecTime start = new HecTime();
		String startString = _preferences.get("startTime", "");
		String endString = _preferences.get("endTime", "");
		String backTime = _preferences.get("backTime", "");
		String forwardTime = _preferences.get("forwardTime", "");
		String startWaterYear = _preferences.get("startWaterYear", "01OCT2000");
		start.setDate(startWaterYear);
		// An unparseable saved water-year start falls back to the fixed default string.
		if (!start.isDateDefined())
			start.setDate("01OCT2000");
		startWY.setDefaultDate(start, true);
		start.setUndefined();

		HecTime end = new HecTime();
		if (startString.length() > 2)
			start.set(startString);
		if (endString.length() > 2)
			end.set(endString);
		setTimeWindow(start, end, true);
		setRelativeTime(backTime, forwardTime);
	
		int selectionType = _preferences.getInt("TimeSelection", NO_TIME_WINDOW_SELECTION);
		boolean retainSetting = _preferences.getBoolean("RetainSetting", false);
		jCheckBoxRetainSetting.setSelected(retainSetting);
		_selectionType = -1;
		if (retainSetting)
			setSelectionType(selectionType, true);
		else
			setSelectionType(NO_TIME_WINDOW_SELECTION, true);
	}
	else
	{
		// Reset to -1 so setSelectionType does not return early and the controls get their
		// no-window states.
		_selectionType = -1;
		setSelectionType(NO_TIME_WINDOW_SELECTION, true);
	}
}

/**
 * Shows the dialog, then keeps it above other windows through RMAUtil.
 */
public void setVisible(boolean visible)
{
	super.setVisible(visible);
	if (visible)
		RMAUtil.setWindowAlwaysOnTop(this, true);
}

/**
 * Observers receive the ActionEvent built in checkTimes.
 */
public void addObserver(Observer o) 
{
	if (_observer != null)
		_observer.addObserver(o);
}
public void removeObserver(Observer o) 
{
	if (_observer != null)
		_observer.deleteObserver(o);
}
/**
 * Removes all observers at once.
 */
public void done()
{
	if (_observer != null)
		_observer.deleteObservers();
}


/**
 * Entries of four characters or fewer are left as typed. A parseable longer entry is rewritten in
 * HecTime date style 7 and passed to endDateField.setDefaultDate; unparseable text stays as it is
 * for checkTimes to reject.
 */
protected void startDateUpdated()
{
	String date = startDateField.getText().trim();
	if (date.length() > 4)
	{
		HecTime htime = new HecTime(date);
		if (htime.isDateDefined())
		{
			startDateField.setText(htime.date(7));
			endDateField.setDefaultDate(htime);
		}
	}
}

/**
 * Same normalization for the end date, which becomes its own field's default date.
 */
protected void endDateUpdated()
{
	String date = endDateField.getText().trim();
	if (date.length() > 4)
	{
		HecTime htime = new HecTime(date);
		if (htime.isDateDefined())
		{
			endDateField.setText(htime.date(7));
			endDateField.setDefaultDate(htime);
		}
	}
}

/**
 * Focus-lost hook for the water-year field; does nothing in this class.
 */
protected void WYUpdated()
{
}


/**
 * Hides the dialog only when checkTimes accepts the values; after a rejected entry the warning has
 * been shown and the dialog stays open.
 */
protected void jButtonOk_actionPerformed()
{
	//Validate the values, if OK, then continue.
	int status = checkTimes();
	if (status == 0)
		setVisible(false);
}


/**
 * Runs the same validation, save and notification as OK, but leaves the dialog open; the status is
 * not used.
 */
protected void apply_action()
{
	checkTimes();
}

/**
 * init reloads the controls from preferences, discarding unsaved edits, and then the mode from the
 * last OK or Apply is restored, with -1 forcing setSelectionType to act. Finally the fields show
 * _startTime and _endTime. Without preferences, init only resets to no window before the restore.
 */
protected void jButtonCancel_actionPerformed()
{
	// Switch back to prior selected type. The user changed his mind.
	init();
	if (_appliedSelectionType >= 0)
	{
		_selectionType = -1;
		setSelectionType(_appliedSelectionType, true);
	}
	this.setVisible(false);
	displayTimes(_startTime, _endTime);
}

/**
 * Fills both start and end fields with the current date and time; _startTime and _endTime change
 * only when checkTimes accepts them.
 */
protected void jButtonCurrent_actionPerformed()
{
	// Set specific start and end date to the current date and time.
    HecTime tmp = new HecTime();
	tmp.setCurrent();
	displayTimes(tmp, tmp);
}

/**
 * @return true if there is a valid time window set 
 */
public boolean getTimeWindow(HecTime startTime, HecTime endTime,
	booleanContainer applyToAll)
{
	// Fills the caller's objects instead of returning new ones. Any mode other than no window or
	// specific, water year included, is recomputed from the relative fields at call time, which
	// also refreshes the interval and period fields. Example: Go Back 2 days with an empty Go
	// Forward gives start = now minus 2 × 1440 minutes and end = now.
	applyToAll.value = jCheckBoxApplyAll.isSelected();

	if (_selectionType == NO_TIME_WINDOW_SELECTION)
	{
		startTime.setUndefined();
		endTime.setUndefined();
	}
	else if (_selectionType == SPECIFIC_SELECTION)
	{
		startTime.set(_startTime);
		endTime.set(_endTime);
	}
	else
	{
		// Relative Times. Refresh these fields by processing the numbers.
		startTime.setCurrent();
		// The combo index selects the minutes per step from intervalMins.
		_relativeBackwardInterval = intervalMins[lookBackCombo.getSelectedIndex()];
		_relativeBackwardPeriods = parseRelativeTime(lookBackField.getText(), 
			_relativeBackwardInterval, startTime, false);
		
		endTime.setCurrent();
		_relativeForwardInterval = intervalMins[lookForwardCombo.getSelectedIndex()];
		_relativeForwardPeriods = parseRelativeTime(lookForwardField.getText(), 
			_relativeForwardInterval, endTime, true);
	}
	if (startTime.isDefined() && endTime.isDefined())
		return true;
	else
		return false;
}


/**
 * @return the water year start date in the current year
 */
public HecTime getWaterYearStartDate()
{
	// Joins the water-year field text with the current year from the system clock and parses it
	// with time 0001, so the result always falls in the current calendar year, even when that date
	// is still ahead.
	HecTime wyStart = new HecTime();
	wyStart.setCurrent();
	int yr = wyStart.year();
	String date = startWY.getText() + Integer.toString(yr);
	wyStart.set(date, "0001");
	return wyStart;
}

public void setTimeWindow(HecTime start, HecTime end, boolean applyToAll)
{
	// Copies into the held times. The mode changes to specific only when both are defined, yet the
	// fields always show the passed values, blank for an undefined side.
	_startTime.set(start);
	_endTime.set(end);
	if (_startTime.isDefined() && _endTime.isDefined())
	{
		setSelectionType(SPECIFIC_SELECTION, true);
	}
	displayTimes(start, end);
	jCheckBoxApplyAll.setSelected(applyToAll);
}

public void setRelativeTime(String backTime, String forwardTime)
{
	// Each string is a count and a unit separated by one space, as checkTimes saves it: "3 days"
	// sets the field to 3, the combo to index 1 and the interval to 1440. Strings of two
	// characters or fewer blank the field. A string that does not split into exactly two parts
	// leaves the controls as they are, and an unknown unit sets only the count.
	if (backTime.length() > 2)
	{
		String [] s = backTime.split(" ");
		if (s.length == 2)
		{
			lookBackField.setText(s[0]);
			for (int i=0; i<intervals.length; i++)
			{
				if (s[1].equals(intervals[i]))
				{
					lookBackCombo.setSelectedIndex(i);
					_relativeBackwardInterval = intervalMins[i];
					break;
				}
			}
		}
	}
	else
	{
		lookBackField.setText("");
	}
	
	if (forwardTime.length() > 2)
	{
		String [] s = forwardTime.split(" ");
		if (s.length == 2)
		{
			lookForwardField.setText(s[0]);
			for (int i=0; i<intervals.length; i++)
			{
				if (s[1].equals(intervals[i]))
				{
					lookForwardCombo.setSelectedIndex(i);
					_relativeForwardInterval = intervalMins[i];
					break;
				}
			}
		}
	}
	else
	{
		lookForwardField.setText("");
	}
	
	// Recomputes the periods against the current time. When the shifted start and end differ, the
	// mode is set to relative directly rather than through setSelectionType, so the radio buttons
	// and enabled states are not updated here.
	HecTime start = new HecTime();
	HecTime end = new HecTime();
	start.setCurrent();
	end.setCurrent();
	_relativeBackwardPeriods = parseRelativeTime(lookBackField.getText(), 
		_relativeBackwardInterval, start, false);
	_relativeForwardPeriods = parseRelativeTime(lookForwardField.getText(), 
		_relativeForwardInterval, end, true);
	if (start.notEqualTo(end))
	{
		_selectionType = RELATIVE_SELECTION;
	}
}

public int getTimeWindowType()
{
	return _selectionType;
}

public boolean isWaterYear()
{
	return _selectionType == WATER_YEAR_SELECTION;
}

public String getTimeWindowString(int style)
{
	// Empty string in no-window mode. Relative mode builds offset tokens from the field text and
	// the first letter of each unit: Go Back 2 days with Go Forward 1 hours gives "T-2D,  T+1H",
	// and blank fields count as 0. Specific and water-year modes format the held times in the
	// requested HecTime style.
	if (_selectionType == NO_TIME_WINDOW_SELECTION)
	{
		return "";
	}
	if (_selectionType == RELATIVE_SELECTION)
	{
		String lookBack = lookBackField.getText().trim();
		String lookForward = lookForwardField.getText().trim();
		if (lookBack.length() == 0)
			lookBack = "0";
		if (lookForward.length() == 0)
			lookForward = "0";
		
		String sign;
		// The back count is written as an offset before now, so its sign is the reverse of the
		// field's; a leading minus in the field selects the plus sign.
		if (lookBack.startsWith("-"))
			sign = "+";
		else
			sign = "-";
		String s = "T" +  sign + lookBack + lookBackCombo.getSelectedItem().toString().substring(0, 1).toUpperCase();
		if (lookForwardField.getText().startsWith("-"))
			sign = "";
		else 
			sign = "+";
	
		String e = "T" +  sign + lookForward + lookForwardCombo.getSelectedItem().toString().substring(0, 1).toUpperCase();
		
		return s + ",  " + e;
	}
	
	return _startTime.toString(style) + ",  " + _endTime.toString(style);
}

protected int checkTimes()
{
	// Returns 0 on success, or -1 after showing a warning, in which case nothing is stored or
	// announced. The specific fields are checked whatever the mode; a start date under three
	// characters clears the fields and undefines both times instead of failing.
	String startDate = startDateField.getText();
	if (startDate.length() < 3)
	{
		// Start date is critical, if this is not set, assume null time window
		clearTimes();
		_startTime.setUndefined();
		_endTime.setUndefined();
	}
	else
	{
		HecTime start = new HecTime();
		int statusStartDate = start.setDate(startDateField.getText());
		String sTime = jTextFieldStartTime.getText();
		// Blank times default to the whole day: 0000 for the start and 2400 for the end.
		if (sTime.length() == 0)
			sTime = "0000";
		int statusStartTime = start.setTime(sTime);
		HecTime end = new HecTime();
		int statusEndDate = end.setDate(endDateField.getText());
		String eTime = jTextFieldEndTime.getText();
		if (eTime.length() == 0)
			eTime = "2400";
		int statusEndTime = end.setTime(eTime);
		 
		// A nonzero status from any HecTime setter counts as invalid; all failures are listed
		// together in one message.
		if (statusStartDate != 0 || statusStartTime != 0 
			|| statusEndDate != 0 || statusEndTime != 0)
		{
			String errors = new String();
			if (statusStartDate != 0)
				errors += "Invalid Start Date.\n";
			if (statusStartTime != 0)
				errors += "Invalid Start Time.\n";
			if (statusEndDate != 0)
				errors += "Invalid End Date.\n";
			if (statusEndTime != 0)
				errors += "Invalid End Time.";
			JOptionPane.showMessageDialog(this, 
				errors, "Invalid Time Window", JOptionPane.WARNING_MESSAGE);
			return -1;
		}
		
		// Equal start and end pass; only a start after the end is rejected.
		if (!start.lessThanEqualTo(end))
		{
			JOptionPane.showMessageDialog(this, 
				"Start date/time does not occur before end.", "Invalid Time Window", JOptionPane.WARNING_MESSAGE);
				return -1;
		}
		
		// New objects replace the held ones rather than being copied into them.
		_startTime = start;
		_endTime = end;
	}
	
	if (_preferences != null)
	{
		_preferences.putInt("TimeSelection", _selectionType);
		// Re-parsing through setRelativeTime refreshes the period counts before they decide what
		// is saved. A zero or unparseable count is saved as an empty string, which init and the
		// static getTimeWindow both read as no offset from now.
		if (_selectionType == RELATIVE_SELECTION)
		{
			// Entry is possible that start and or finish don't have valid values. Check each.
			String backTime = lookBackField.getText() + " " 
				+ lookBackCombo.getSelectedItem();
			String forwardTime = lookForwardField.getText() + " " 
				+ lookForwardCombo.getSelectedItem();
			setRelativeTime(backTime, forwardTime);
			
			if (_relativeBackwardPeriods != 0)
				_preferences.put("backTime", lookBackField.getText() + " " 
						+ lookBackCombo.getSelectedItem());
			else
				_preferences.put("backTime", "");
				
			if (_relativeForwardPeriods != 0)
				_preferences.put("forwardTime", lookForwardField.getText() + " " 
					+ lookForwardCombo.getSelectedItem());
			else
				_preferences.put("forwardTime", "");
	
		}
		// Style 104 is the text that init and the static getTimeWindow later pass back to
		// HecTime.set.
		if (_startTime.isDefined())
			_preferences.put("startTime", _startTime.toString(104));
		else
			_preferences.put("startTime", "");
		
		if (_endTime.isDefined())
			_preferences.put("endTime", _endTime.toString(104));
		else
			_preferences.put("endTime", "");
		
		// Water year
		HecTime t = getWaterYearStartDate();
		// The water-year start is saved as a date in the current year, taken from
		// getWaterYearStartDate.
		if (t.isDateDefined())
			_preferences.put("startWaterYear", t.date());
		
		_preferences.putBoolean("RetainSetting", jCheckBoxRetainSetting.isSelected());
	} 


	// Remembered so that Cancel can restore the last accepted mode.
	_appliedSelectionType = _selectionType;

	// Ok. submit changes to observers.

	ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "timesUpdated");

	if (_observer != null)
		_observer.notifyObservers(event);

	return 0;
}

protected static int parseRelativeTime(String numberField, int interval, 
	HecTime time, boolean forward)
{
	// Shifts time by the parsed count of interval-minute steps, backward unless forward is set,
	// and returns the signed count. Empty or non-integer text returns 0 and leaves time untouched.
	// Example: "3" with 60 and forward false passes -3 and 60 to increment, three hours before the
	// given time, while "-3" moves it three hours ahead.
	int numb = 0;
	if (numberField.length() > 0)
	{
		try
		{
			numb = Integer.parseInt(numberField);
		}
		catch (Exception e)
		{
			return 0;
		}
		if (numb != 0)
		{
			if (forward)
				time.increment(numb, interval);
			else
				time.increment(-numb, interval);
		}
	}
	return numb;
}

public void clearTimes()
{
	// Passes a freshly constructed HecTime as both times; displayTimes blanks the fields of any
	// side that is not defined. The held times are untouched.
	HecTime tmp = new HecTime();
	displayTimes(tmp, tmp);
}

public void displayTimes(HecTime start, HecTime end)
{
	// Writes only the text fields, dates in style 7 plus the HecTime time string; the held times
	// and the mode do not change.
	if (!start.isDefined())
	{
		startDateField.setText("");
		jTextFieldStartTime.setText("");
	}
	else
	{
		startDateField.setText(start.date(7));
		jTextFieldStartTime.setText(start.time());
	}
	
	if (!end.isDefined())
	{
		endDateField.setText("");
		jTextFieldEndTime.setText("");
	}
	else
	{
		endDateField.setText(end.date(7));
		jTextFieldEndTime.setText(end.time());
	}
}


/**
 * Switches the selection type when a time window radio button is selected.
 */
class SymItem implements ItemListener
{
	public void itemStateChanged(ItemEvent event)
	{
		// Deselection events are ignored, so each click acts once, for the newly selected button;
		// false is passed because that button is already selected.
		Object object = event.getItemSelectable();
		if (object == radioRelativeTW)
		{
			if (radioRelativeTW.isSelected())
			{
				setSelectionType(RELATIVE_SELECTION, false);
			}
		}
		else if (object == radioSpecificTW)
		{
			if (radioSpecificTW.isSelected())
			{
				setSelectionType(SPECIFIC_SELECTION, false);
			}
		}
		else if (object == radioNoTW)
		{
			if (radioNoTW.isSelected())
			{
				setSelectionType(NO_TIME_WINDOW_SELECTION, false);
			}
		}
		else if (object == radioWaterYearTW)
		{
			if (radioWaterYearTW.isSelected())
			{
				setSelectionType(WATER_YEAR_SELECTION, false);
			}
		}
	}
}

/**
 * Get time window from preferences
 * 
 * @param startTime
 * @param endTime
 * @param preferences
 * @return true if successful
 */
public static boolean getTimeWindow(HecTime startTime, HecTime endTime, Preferences preferences)
{
	// Always returns true. No time window leaves both times undefined; every other stored type
	// than relative loads the saved specific strings.
	int selectionType = preferences.getInt("TimeSelection", NO_TIME_WINDOW_SELECTION);
	
	// Each stored relative string is split on its space, and s[0] is taken as the count even when
	// no space was found, so an empty stored string parses as 0 and leaves the time at now. An
	// unknown unit gives an interval of 0.
	if (selectionType == RELATIVE_SELECTION)
	{
		String backTime = preferences.get("backTime", "");
		String [] s = backTime.split(" ");
		int relativeBackwardInterval = 0;
		if (s.length == 2)
		{
			for (int i=0; i<intervals.length; i++)
			{
				if (s[1].equals(intervals[i]))
				{
					relativeBackwardInterval = intervalMins[i];
					break;
				}
			}
		}
		startTime.setCurrent();
		parseRelativeTime(s[0], 
			relativeBackwardInterval, startTime, false);

		String forwardTime = preferences.get("forwardTime", "");
		s = forwardTime.split(" ");
		int relativeForwardInterval = 0;
		if (s.length == 2)
		{
			for (int i=0; i<intervals.length; i++)
			{
				if (s[1].equals(intervals[i]))
				{
					relativeForwardInterval = intervalMins[i];
					break;
				}
			}
		}
		endTime.setCurrent();
		parseRelativeTime(s[0], 
			relativeForwardInterval, endTime, true);

	}
	else if (selectionType == NO_TIME_WINDOW_SELECTION)
	{
		startTime.setUndefined();
		endTime.setUndefined();
	}
	else
	{
		// Specific times
		String startString = preferences.get("startTime", "");
		String endString = preferences.get("endTime", "");
		startTime.set(startString);
		endTime.set(endString);
	}
	return true;
}
/**
 * Call this method to change the selection type.  This method will handle selecting
 * the radio button and disabling the appropriate objects
 * @param selection
 */
public void setSelectionType(int selection, boolean setRadioButton)
{
	// Returns at once when the mode is unchanged, which also stops the loop between selecting a
	// radio button here and SymItem calling back with the same mode. Each mode enables only its
	// own controls; a value matching no mode is stored but leaves every control as it was.
	if (_selectionType == selection)
		return;
	_selectionType = selection;
	if (_selectionType == NO_TIME_WINDOW_SELECTION)
	{
		lookBackField.setEnabled(false);
		lookForwardField.setEnabled(false);
		lookBackCombo.setEnabled(false);
		lookForwardCombo.setEnabled(false);
		startDateField.setEnabled(false);
		jTextFieldStartTime.setEnabled(false);
		endDateField.setEnabled(false);
		jTextFieldEndTime.setEnabled(false);
		jButtonClear.setEnabled(false);
		jButtonSetCurrentTime.setEnabled(false);
		startWY.setEnabled(false);
		if (setRadioButton)
			radioNoTW.setSelected(true);
	}
	else if (_selectionType == RELATIVE_SELECTION)
	{
		lookBackField.setEnabled(true);
		lookForwardField.setEnabled(true);
		lookBackCombo.setEnabled(true);
		lookForwardCombo.setEnabled(true);
		startDateField.setEnabled(false);
		jTextFieldStartTime.setEnabled(false);
		endDateField.setEnabled(false);
		jTextFieldEndTime.setEnabled(false);
		jButtonClear.setEnabled(false);
		jButtonSetCurrentTime.setEnabled(false);
		startWY.setEnabled(false);
		if (setRadioButton)
			radioRelativeTW.setSelected(true);
	}
	else if (_selectionType == SPECIFIC_SELECTION)
	{
		lookBackField.setEnabled(false);
		lookForwardField.setEnabled(false);
		lookBackCombo.setEnabled(false);
		lookForwardCombo.setEnabled(false);
		startDateField.setEnabled(true);
		jTextFieldStartTime.setEnabled(true);
		endDateField.setEnabled(true);
		jTextFieldEndTime.setEnabled(true);
		jButtonClear.setEnabled(true);
		jButtonSetCurrentTime.setEnabled(true);
		startWY.setEnabled(false);
		if (setRadioButton)
			radioSpecificTW.setSelected(true);
	}
	else if (_selectionType == WATER_YEAR_SELECTION)
	{
		lookBackField.setEnabled(false);
		lookForwardField.setEnabled(false);
		lookBackCombo.setEnabled(false);
		lookForwardCombo.setEnabled(false);
		startDateField.setEnabled(false);
		jTextFieldStartTime.setEnabled(false);
		endDateField.setEnabled(false);
		jTextFieldEndTime.setEnabled(false);
		jButtonClear.setEnabled(false);
		jButtonSetCurrentTime.setEnabled(false);
		startWY.setEnabled(true);
		if (setRadioButton)
			radioWaterYearTW.setSelected(true);
	}
}
/**
 * Return the message associated with the time window type. Include specific
 * times if applicable. Return time window message.
 */
public String getTimeWindowMessage()
{
String mess;

// Relative wording uses the period counts from the last parse but reads the field text at call
// time. Example: back period 2 in days with forward period 0 gives " Time window:  back 2 days  to
// current".
if (_selectionType == NO_TIME_WINDOW_SELECTION)
	mess = NO_TIME_WINDOW_MESSAGE;
else if (_selectionType == SPECIFIC_SELECTION)
{
	if (_startTime.isDefined() && _endTime.isDefined())
		mess = " Time window:  " + _startTime.toString(7) + "   to   "
			+ _endTime.toString(7);
	else
		mess = NO_TIME_WINDOW_MESSAGE;
}
else if (_selectionType == WATER_YEAR_SELECTION)
{
	mess = WATER_YEAR_MESSAGE;
}
else
{
	// Relative time.
	if (_relativeBackwardPeriods == 0 && _relativeForwardPeriods  == 0)
		mess = NO_TIME_WINDOW_MESSAGE;
	else
	{
		String start;
		// A positive back period means a time before now; a negative one is shown as ahead using
		// the raw field text.
		if (_relativeBackwardPeriods == 0)
			start = "current";
		else if (_relativeBackwardPeriods < 0)
			start = "ahead " + lookBackField.getText() + " " 
				+ lookBackCombo.getSelectedItem();
		else
		{
			// Remove negative sign
			String numb = lookBackField.getText();
			if (numb.startsWith("-") && numb.length() > 1)
				numb = numb.substring(1);
			start = "back " + numb + " " 
			+ lookBackCombo.getSelectedItem();
		}
		String end;
		// Forward signs read the opposite way: positive is ahead, and negative is back with the
		// minus removed.
		if (_relativeForwardPeriods == 0)
			end = "current";
		else if (_relativeForwardPeriods > 0)
			end = "ahead " + lookForwardField.getText() + " " 
				+ lookForwardCombo.getSelectedItem();
		else
		{
			// Remove negative sign
			String numb = lookForwardField.getText();
			if (numb.startsWith("-") && numb.length() > 1)
				numb = numb.substring(1);
			end = "back " + numb + " " 
			+ lookForwardCombo.getSelectedItem();
		}
		
		mess = " Time window:  " + start + "  to  " + end;
	}
}
return mess;
}

/** 
 * Build a help system from the named helpset and add a help menu.
 */
protected void buildHelpSet(String helpOverviewConstant, String ConfigurationManagerHelpString)
{
	// Nothing happens without a helpset name. The helpset is located through the class loader of
	// ListSelection, and any Exception while loading ends the method with no help key or menu
	// item.
	if (getHelpSetName() != null)
	{
		String helpsetName = getHelpSetName();
		try
		{
			ClassLoader cl = ListSelection.class.getClassLoader();
			URL url;

			// Create a URL to the specified helpset.
			url = HelpSet.findHelpSet(cl, helpsetName);
			// Create a new Jar HelpSet based on that URL.
			_mainHS = new HelpSet(cl, url);
		}
		catch (Exception ee)
		{
			return;
		}
		catch (ExceptionInInitializerError ex)
		{
			System.err.println("initialization error:");
			ex.getException().printStackTrace();
		}

		// Create a broker using that help set.
		_mainHB = _mainHS.createHelpBroker("main window");
		

		
		// Tie our help to our main help frame, via the root pane.
		String overviewHelp = ConfigurationManager.getString(ConfigurationManagerHelpString, "introduction_htm");
		// The topic id is looked up through ConfigurationManager with introduction_htm given as
		// the default; enableHelpKey ties it to the root pane so the help key opens it in a
		// secondary window.
		if (overviewHelp != null)
		{
			_mainHB.enableHelpKey(getRootPane(), overviewHelp, _mainHS,
				"javax.help.SecondaryWindow", null);

			if (helpMenu != null)
			{
				// Local item, separate from the _helpMenuItem field; its label comes from DSSI18n
				// under the overview constant, and choosing it shows help from the broker.
				JMenuItem _helpMenuItem = DSSI18n.getI18n(helpOverviewConstant).createMenuItem();
				_helpMenuItem.addActionListener(new CSH.DisplayHelpFromSource(_mainHB));
				helpMenu.add(_helpMenuItem);
			}
			// With no menu bar yet, a new one holding only the help menu is installed; otherwise
			// the existing bar is kept and the help menu is added when the bar has menus not
			// titled help.
			if (getJMenuBar() == null)
			{
				_menuBar = new JMenuBar();
				_menuBar.add(helpMenu);
			}
			else
			{
				_menuBar = getJMenuBar();
				for (int i = 0; i < _menuBar.getMenuCount(); i++)
				{
					if (!_menuBar.getMenu(i).getText().equalsIgnoreCase("help"))
						_menuBar.add(helpMenu);
				}
			}
			setJMenuBar(_menuBar);
		}
	}
}

protected void setHelpSetLabel(String helpsetLabel)
{
	// Writes a static field shared by all instances.
	HELPSET_LABEL = helpsetLabel;
}

protected void setHelpSetName(String helpsetName)
{
	HELPSET_NAME = helpsetName;
}

protected String getHelpSetLabel()
{
	return HELPSET_LABEL;
}

protected String getHelpSetName()
{
	return HELPSET_NAME;
}

public HelpBroker getMainHelp()
{
	return _mainHB;
}


/**
 * These getters return null in this class; subclasses may override them.
 */
protected String getApplicationHelpSetName()
{
	 return null;
}

protected JMenuItem getAppOverviewHelpMenu()
{
	return null;
}

protected String getAppOverviewHelpFilename()
{
	return null;
} 

public JMenu getHelpMenu()
{
	return helpMenu;
}
public void addHelpMenu(JMenuItem helpMenuItem)
{
	// Null items are ignored; other items are appended to the help menu, which also gets the H
	// mnemonic.
	if (helpMenuItem == null)
		return;

	helpMenu = getHelpMenu();
	if (helpMenu != null)
	{
		helpMenu.setMnemonic('H');
		helpMenu.add(helpMenuItem);
	} 
}

}
