/*
 * Shows in a dialog the alarms that the message server reports as running for one component, and
 * lets the user acknowledge, deactivate or reset the selected alarm. setMessageSource sends a list
 * request and shows a modal wait box. The list reply is passed to setAlarmList, which fills the
 * combo box, reselects the alarm shown before if it is still listed, and requests its details. The
 * details reply is passed to setAlarmDetails, which hides the wait box, fills the labels and
 * enables the state buttons to fit the reported state. Each state button sends a change request
 * and then calls setMessageSource again, so the list-then-details cycle runs once more, with
 * lastAlarmID and selectingFromDetails keeping the user's choice across it.
 */
package hec.datastatus.ui.client;

import hec.client.ClientApp;
import hec.datastatus.ui.util.DataStatusProperties;
import hec.message.MessageClient;
import hec.message.MessageConst;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import rma.swing.TextEditDlg;

public class AlarmStatus extends JDialog implements MessageConst
{
	private JButton okButton = new JButton();

	/**
	 * Holds AlarmListMember items, which display their message type while their idnum is what gets
	 * sent to the server.
	 */
	private JComboBox alarmList = new JComboBox();
	private JTextArea messageBodyJTA = new JTextArea();
	/**
	 * Set from the token count in setAlarmList, or to "0" when the list is empty.
	 */
	private JLabel numAlarmsField = new JLabel();
	private JLabel alarmID = new JLabel();
	private JLabel state = new JLabel();
	private JLabel stateSetAt = new JLabel();
	private JLabel stateSetBy = new JLabel();

	/* The three buttons used to allow the user to successively escalate
	 *    comm. alarm processing
	 */
	private JButton acknowledgeButton = new JButton();
	private JButton deactivateButton = new JButton();
	private JButton resetButton = new JButton();

	private JLabel firstTriggered = new JLabel();
	private JLabel lastTriggered = new JLabel();
	private JLabel timesTriggered = new JLabel();


	 /**
	  * the following variables define the client that communicates
	  *   with the messager server
	  */
	 MessageClient messageClient = null;
	 /**
	  * The text after the '@' in the client's message identity, sent as ListenerURL with list and
	  * details requests.
	  */
	 private String myURL = null;
	 /**
	  * Sent as UserName with every state-change request.
	  */
	 private String myUserName = "unknown";
	 /**
	  * The component who's alarms are currently being displayed
	  */
	 String sourceID = null;
	 /* The alarm of the currently displaed alarm, or null if the
	  *   alarm list is blank.  This is used to save the alarm selected
	  *   by the user when the list is updated.
	  */
	 String lastAlarmID = null;
	 /* true while a details reply selects its alarm in the list, which needs no new request */
	 private boolean selectingFromDetails = false;
	 /* A window to use for the user to wait while a list is generated.
	  * This window is made visible by pleaseWait(), and it
	  *   is then made invisible by setAlarmList() or setAlarmDetails().  However, the
	  *   user can click the cancel button to close this window and set
	  *   the main window visible.
	  */
	 private static PleaseWaitBox pleaseWaitBox = null;

	 /**
	  * Both property sets are cleared before each parse, so keys from an earlier reply never
	  * remain.
	  */
	 private DataStatusProperties alarmListPrp =	new DataStatusProperties();
	 private DataStatusProperties alarmDetailsPrp =	new DataStatusProperties();

	public static final Color backgroundColor = StatusClientVisualAttributes.backgroundColor;

	 /**
	  * Parsed by AlarmListMember into idnum "00000000" and the displayed text "(no alarms
	  * running)".
	  */
	 public static final String noAlarmStr = "00000000 (no alarms running)";
	 public final AlarmListMember almNoAlarm =
			new AlarmListMember(noAlarmStr);

/**
 * Derives myURL and myUserName from the client identity, then builds the wait box, the three-row
 * layout and the listeners.
 */
protected AlarmStatus(MessageClient messageClient)
{
  setVisible(false);

  this.messageClient = messageClient;
  // Generate the connection to the messager that will be used for
  //   communication with the messager server
  int atIndex = messageClient.getMessageIdentity().indexOf('@');
  // Only an identity containing '@' passes this test; otherwise the dialog is left without layout,
  // listeners or wait box.
  if (!(   (atIndex < 0)
		|| (atIndex == messageClient.getMessageIdentity().length())
	)  ) {
	 try {
		// For an identity "name@host:1234", myURL becomes "host:1234".
		myURL = messageClient.getMessageIdentity().substring (atIndex + 1);
	 } catch (Exception e) {} // Ignore; don't expect the exception
	 String userName = "unknown user";
	 try {
		 userName = ClientApp.app().getUser();
		  try {
			String fullName = "";
			fullName = ClientApp.app().getUser();
			if (fullName.length() > 0)
			  userName =  (userName + " (" + fullName + ")");
		  } catch (Exception e) {}	 //Ignored; don't expect exception
	 } catch (Exception e) {} // Ignore; don't expect exception
	 // Only the part of myURL before any ':' is appended, so "host:1234" adds " at host".
	 myUserName =  (userName + " at " + (myURL.indexOf (':') < 0 ? myURL : myURL.substring (0,
							 myURL.indexOf (':'))));

  } else {
	 System.out.println("Mangled MessageClient; please close the application");
	 return;
  }

  // This must run after messageClient is set, because the PleaseWaitBox constructor reads its
  // server URL for the title. The box is static, so every instance shares the one most recently
  // built.
  pleaseWaitBox = new PleaseWaitBox(this);

  alarmList.setEnabled(true);
  alarmList.setEditable(false);
  // Starts with the placeholder entry so the box is never empty before the first list reply.
  alarmList.addItem (almNoAlarm);
  numAlarmsField.setText ("0");

  setResizable(true);
  getContentPane().setLayout(new GridBagLayout());
  GridBagConstraints gbc = new GridBagConstraints();

  // The 640 width set here is read again below to size the message area.
  setSize(640,400);

  alarmID.setText  ("(unknown)");
  state.setText ("triggered");
  stateSetAt.setText("(unknown)");
  stateSetBy.setText	("(unknown)");

  firstTriggered.setText ("(not available)");
  timesTriggered.setText ("(not available)");
  lastTriggered.setText ("(not available)");

  messageBodyJTA.append ("(none)");

  okButton.setText("OK");
  // --- set up alarm list panel   ---   
  JPanel alarmListLabelPanel = new JPanel();
  alarmListLabelPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
  JPanel activeAlarmsPanel = StatusClientVisualAttributes.createLabelValuePair(
	  new JLabel ("No. of Alarms:"),numAlarmsField,null);
  alarmListLabelPanel.add(activeAlarmsPanel);
  alarmListLabelPanel.add(new JLabel (" Alarm Type:"));
  alarmListLabelPanel.add (alarmList);
  JPanel alarmListPanel = new JPanel();
  alarmListPanel.setLayout(new GridBagLayout());
  // The one gbc is reused for every component, so any field not reset keeps its last value. For
  // example, weighty .5 carries over to triggeredPanel.
  gbc.anchor = GridBagConstraints.WEST;
  gbc.gridx = 0;
  gbc.gridy = 0;
  gbc.gridheight = 1;
  gbc.gridwidth = 3;
  gbc.weightx = .5;
  gbc.weighty = .5;
  gbc.fill = GridBagConstraints.HORIZONTAL;
  ((GridBagLayout) alarmListPanel.getLayout()).setConstraints(alarmListLabelPanel,gbc);
  alarmListPanel.add (alarmListLabelPanel);

  // --- set up alarm id and number of times triggered panel ---   
  JPanel alarmIDPanel = StatusClientVisualAttributes.createLabelValuePair(
	  new JLabel ("Alarm ID Code:"),alarmID,null);
  JPanel timesTriggeredPanel = StatusClientVisualAttributes.createLabelValuePair(
	  new JLabel ("Times Triggered:"),timesTriggered,null);
  JPanel alarmIdAndTimesTriggeredPanel = new JPanel();
  alarmIdAndTimesTriggeredPanel.setLayout ( new FlowLayout (FlowLayout.CENTER,10,0));
  alarmIdAndTimesTriggeredPanel.add (alarmIDPanel);
  alarmIdAndTimesTriggeredPanel.add (timesTriggeredPanel);
  gbc.anchor = GridBagConstraints.CENTER;
  gbc.gridx = 0;
  gbc.gridy = 1;
  gbc.gridheight = 1;
  gbc.gridwidth = 3;
  gbc.weightx = .5;
  gbc.weighty = .5;
  gbc.fill = GridBagConstraints.HORIZONTAL;
  ((GridBagLayout) alarmListPanel.getLayout()).setConstraints(alarmIdAndTimesTriggeredPanel,gbc);
  alarmListPanel.add (alarmIdAndTimesTriggeredPanel);

  // --- set up first and last trigger panels ---   
  JPanel firstTriggeredPanel = StatusClientVisualAttributes.createLabelValuePair(
	  new JLabel ("First Triggered:"),firstTriggered,null);
  JPanel lastTriggeredPanel = StatusClientVisualAttributes.createLabelValuePair(
	  new JLabel ("Last Triggered:"),lastTriggered,null);

  JPanel triggeredPanel = new JPanel();
  triggeredPanel.setLayout( new GridLayout (2,1));
  triggeredPanel.add (firstTriggeredPanel);
  triggeredPanel.add (lastTriggeredPanel);
  gbc.anchor = GridBagConstraints.CENTER;
  gbc.gridx = 0;
  gbc.gridy = 2;
  gbc.gridwidth = 3;
  gbc.weightx = 0;
  gbc.fill = GridBagConstraints.NONE;
  ((GridBagLayout) alarmListPanel.getLayout()).setConstraints(triggeredPanel,gbc);
  alarmListPanel.add (triggeredPanel);

  // Content pane rows: 0 is the alarm list panel, 1 is the message and state panel, 2 is the OK
  // panel.
  gbc.anchor = GridBagConstraints.NORTH;
  gbc.gridx = 0;
  gbc.gridy = 0;
  gbc.gridheight = 1;
  gbc.gridwidth = 3;
  gbc.weightx = .5;
  gbc.weighty = .5;
  // Insets are reset here and changed again before the "..." button and the state panels, since
  // they carry over like the other gbc fields.
  gbc.insets = new Insets (0,0,0,0);
  gbc.fill = GridBagConstraints.BOTH;

  ((GridBagLayout) getContentPane().getLayout()).setConstraints(alarmListPanel,gbc);
  getContentPane().add (alarmListPanel);



  JPanel alarmInfoPanel = new JPanel( );
  alarmInfoPanel.setLayout( new GridBagLayout ());

  gbc.anchor = GridBagConstraints.CENTER;
  gbc.gridx = 0;
  gbc.gridy = 1;
  gbc.gridwidth = 3;
  gbc.weightx = 0;
  gbc.fill = GridBagConstraints.BOTH;
  ((GridBagLayout) getContentPane().getLayout()).setConstraints(alarmInfoPanel,gbc);
  getContentPane().add (alarmInfoPanel);



  // message body
  messageBodyJTA.setPreferredSize (new Dimension ( 440, 90 ) );
  messageBodyJTA.setLineWrap (true);
  messageBodyJTA.setFont (new Font ("Dialog", Font.PLAIN, 12));
  messageBodyJTA.setEditable (false);
  messageBodyJTA.setForeground (StatusClientVisualAttributes.readoutColor);
  // The "..." button's preferred height is forced to the text area's preferred height of 90.
  JButton messageBodyButton = textAreaBlowUpWindow 
		(messageBodyJTA.getPreferredSize().height,"Message Body",messageBodyJTA);

  JScrollPane messageBodyJTASP = new JScrollPane( messageBodyJTA ,
			JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
			JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED );
  // At this point the dialog is 640 wide from setSize and the new button has not been laid out, so
  // its width is 0 and minWidth comes to 635.
  int minWidth = getWidth() -  messageBodyButton.getWidth() - 5;
  messageBodyJTASP.setMinimumSize( new Dimension( minWidth , 72 ) );

  gbc.anchor = GridBagConstraints.WEST;
  gbc.gridx = 0;
  gbc.gridy = 0;
  gbc.weightx = .5;
  gbc.weighty = .5;
  gbc.gridwidth = 1;
  gbc.gridheight = 1;
  gbc.fill = GridBagConstraints.BOTH;

  ((GridBagLayout) alarmInfoPanel.getLayout()).setConstraints( messageBodyJTASP, gbc );
  alarmInfoPanel.add( messageBodyJTASP  );

  gbc.anchor = GridBagConstraints.EAST;
  gbc.gridx = 2;
  gbc.gridy = 0;
  gbc.weightx = 0;
  gbc.weighty = 0;
  gbc.gridwidth = 1;
  gbc.fill = GridBagConstraints.NONE;
  gbc.insets = new Insets (0,2,0,0);



  ((GridBagLayout) alarmInfoPanel.getLayout()).setConstraints( messageBodyButton, gbc );
  alarmInfoPanel.add ( messageBodyButton );

  JPanel statePanel = new JPanel( );
  statePanel.setLayout( new GridBagLayout ());


  JPanel currStatePanel = StatusClientVisualAttributes.createLabelValuePair(
	 new JLabel ("State:"),state,null);

  gbc.anchor = GridBagConstraints.NORTHWEST;
  gbc.gridx = 0;
  gbc.gridy = 0;
  gbc.gridwidth = 1;
  gbc.weightx = 0;
  gbc.fill = GridBagConstraints.NONE;
  gbc.insets = new Insets (8,0,6,0);
  ((GridBagLayout) statePanel.getLayout()).setConstraints( currStatePanel, gbc );
  statePanel.add( currStatePanel  );


  JPanel stateSetAtPanel = StatusClientVisualAttributes.createLabelValuePair(
	 new JLabel ("Time State Was Set:"),stateSetAt,null);

  gbc.anchor = GridBagConstraints.EAST;
  gbc.gridx = 2;
  gbc.gridy = 0;
  gbc.gridwidth = 1;
  gbc.weightx = 0;
  gbc.fill = GridBagConstraints.NONE;
  gbc.insets = new Insets (0,0,0,0);
  ((GridBagLayout) statePanel.getLayout()).setConstraints( stateSetAtPanel, gbc );
  statePanel.add( stateSetAtPanel  );



  JPanel StateSetByPanel = StatusClientVisualAttributes.createLabelValuePair(
	 new JLabel ("State set by:"),stateSetBy,null);

  gbc.anchor = GridBagConstraints.CENTER;
  gbc.gridx = 0;
  gbc.gridy = 1;
  gbc.gridwidth = 3;
  gbc.weightx = 0;
  gbc.fill = GridBagConstraints.NONE;
  ((GridBagLayout) statePanel.getLayout()).setConstraints( StateSetByPanel, gbc );
  statePanel.add( StateSetByPanel  );

  // *** Buttons for changing alarm state:
  JPanel newStateButtonsPanel = new JPanel();
  newStateButtonsPanel.setLayout( new FlowLayout (FlowLayout.CENTER) );
  newStateButtonsPanel.add (new JLabel ("Change Alarm State To:"));
  acknowledgeButton.setText ("Acknowledge");
  newStateButtonsPanel.add (acknowledgeButton);
  deactivateButton.setText ("Deactivate");
  newStateButtonsPanel.add (deactivateButton);
  resetButton.setText ("Reset");
  newStateButtonsPanel.add (resetButton);

  gbc.anchor = GridBagConstraints.SOUTH;
  gbc.gridx = 0;
  gbc.gridy = 2;
  gbc.gridwidth = 3;
  gbc.weightx = 0;
  gbc.fill = GridBagConstraints.NONE;
  ((GridBagLayout) statePanel.getLayout()).setConstraints( newStateButtonsPanel, gbc );
  statePanel.add( newStateButtonsPanel  );


  // finish setting up state info panel ***
  gbc.anchor = GridBagConstraints.CENTER;
  gbc.gridx = 0;
  gbc.gridy = 1;
  gbc.gridwidth = 3;
  gbc.weightx = 0;
  gbc.fill = GridBagConstraints.BOTH;
  ((GridBagLayout) alarmInfoPanel.getLayout()).setConstraints(statePanel,gbc);
  alarmInfoPanel.add (statePanel);

  // OK button panel
	JPanel okPanel = new JPanel();
	okPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
	okButton.setActionCommand("OK");
	okPanel.add (okButton);
   gbc.anchor = GridBagConstraints.SOUTHEAST;
  gbc.gridx = 0;
  gbc.gridy = 2;
  gbc.gridwidth = 3;
  gbc.weightx=0.0;
  gbc.fill = GridBagConstraints.NONE;
  ((GridBagLayout) getContentPane().getLayout()).setConstraints(okPanel,gbc);
  getContentPane().add (okPanel);

	// detects button presses:
	ButtonAction buttonAction = new ButtonAction();
	okButton.addActionListener(buttonAction);
	KeyHandler keyHandler = new KeyHandler();
	okButton.addKeyListener(keyHandler);

	acknowledgeButton.addActionListener(buttonAction);
	deactivateButton.addActionListener(buttonAction);
	resetButton.addActionListener(buttonAction);

	// listener for the alarmList:
	ItemHandler itemHandler = new ItemHandler();
	// A selection change requests that alarm's details unless selectingFromDetails is set.
	alarmList.addItemListener(itemHandler);

	alarmList.addActionListener(new ActionListener() {
		 public void actionPerformed(ActionEvent e) {
			 JComboBox cb = (JComboBox)e.getSource();
			 }
		 });
}

  /**
	*  Shows the details of an alarm, parsed from a details reply message.
	*/
  public void setAlarmDetails (String message) {
	// Showing the dialog and hiding the wait box come first, so they happen even on the early
	// returns below.
	this.setVisible(true);
	pleaseWaitBox.setVisible	(false);

	// -- get the text of the message body, if any:
	String notAvailable = "not available";
	// The body is located before parsing the properties, so its text, which may contain any
	// characters, is kept out of the property parse.
	int bodyIndex = message.indexOf ("BodyOfLastMessage");
	if (bodyIndex < 0) {
	   System.out.println("Unable to parse details for alarm from string: " + message);
	   return;
	}
	// The body is everything after the first '=' following the marker. If there is no such '=',
	// the text area keeps its old content.
	int eqIndex = message.indexOf('=', bodyIndex) + 1;
	if (eqIndex > 0) {
	  String body =  message.substring (eqIndex);
	  for (int i = 0; i < REPLACE_CODES[0].length; i++)
		 body = MessageClient.replaceString (body, REPLACE_CODES[i][1],
															 REPLACE_CODES[i][0]);
	  messageBodyJTA.setText (body);
	}
	// -- add the rest of the alarm details
	 alarmDetailsPrp.clear();
	 // Only the text before the body marker is parsed as properties.
	 alarmDetailsPrp.setPropertiesFromString
			(message.substring (0, bodyIndex));

	 // With no alarm ID the reply is rejected, and none of the labels or buttons below are
	 // updated.
	 String alarmId = alarmDetailsPrp.getProperty("DetailedStatusOfAlarm",
											   notAvailable);
	 if (alarmId.equals(notAvailable)) {
		System.out.println("Unable to parse ID for alarm from string: " + message);
		return;
	 }
	 lastAlarmID = alarmId;
	  //--(make sure the correct alarm is selected in the com. alarm list):
	  if (!alarmId.equals (alarmID.getText())) {
		// The flag stops the selection change made by setAlarmListToID from sending another
		// details request through ItemHandler.
		selectingFromDetails = true;
		setAlarmListToID (lastAlarmID);
		selectingFromDetails = false;
	  }

	 // If the ID is not in the list, setAlarmListToID leaves the selection unchanged; the reply is
	 // dropped only when nothing at all is selected.
	 if (alarmList.getSelectedIndex() < 0) {
			System.out.println("Unable to find alarm in list: " + message);
			return;
	}

	// -- Set the time/user when the alarm was set/changed:
	String stateText =  alarmDetailsPrp.getProperty(" state",
											   notAvailable);
	// The user is taken from between the '(' and the last character. For example, "Acknowledged
	// (ops)" gives stateSetBy "ops" and state "Acknowledged " with its trailing space.
	eqIndex = stateText.indexOf('(') + 1;
	if (eqIndex > 0) {
		stateSetBy.setText(stateText.substring (eqIndex, stateText.length() - 1));
		stateText = stateText.substring (0, eqIndex - 1);
	 } else {
		stateSetBy.setText("na");
	 }
	state.setText(stateText);

	// -- set alarm change buttons:
	if (stateText.indexOf ("cknow") > 0) {
	  // The text "cknow" after the first character means acknowledged: Acknowledge is disabled and
	  // Deactivate stays enabled. This check runs before the "eact" check.
	  acknowledgeButton.setEnabled(false);
	  deactivateButton.setEnabled(true);
	} else {
	  // The text "eact" after the first character, as in "Deactivated", disables both Acknowledge
	  // and Deactivate; any other state enables both.
	  if (stateText.indexOf ("eact") > 0) {
		 acknowledgeButton.setEnabled(false);
		 deactivateButton.setEnabled(false);
	  } else {
		 acknowledgeButton.setEnabled(true);
		 deactivateButton.setEnabled(true);
	  }
	}
	// Reset is enabled for every state that is parsed here, and disabled only by
	// clearAlarmDetails.
	resetButton.setEnabled(true);


	stateSetAt.setText (alarmDetailsPrp.getProperty(" timeOfLastStateChange",
													notAvailable));

	// -- set first/last triggered info:
	firstTriggered.setText  (alarmDetailsPrp.getProperty(" timeOfFirstTrigger",
													   notAvailable));
	lastTriggered.setText  (alarmDetailsPrp.getProperty(" timeOfLastTrigger",
													  notAvailable));
	timesTriggered.setText  (alarmDetailsPrp.getProperty(" timesTriggered",
														 notAvailable));

	alarmID.setText (alarmId);

	this.setVisible(true);

  }

  /**
   * Set the selected alarm in the alarmList, given its ID number.
   * If the ID is null, unselect the current alarm.
   */
  public void setAlarmListToID (String aid) {
	// Index -1 clears the selection in the combo box.
	if (aid == null) {
		 alarmList.setSelectedIndex (-1);
		 return;
		}
	for (int index = 0; index < alarmList.getItemCount(); index++) {
	  AlarmListMember member = (AlarmListMember)alarmList.getItemAt(index);
	  // IDs are matched against idnum, not the displayed text.
	  if (aid.equals (member.idnum)) {
		 alarmList.setSelectedIndex (index);
		 return;
		}
	}
	// With no match, the current selection is left as it is.
	System.out.println("unable to find ===>" + aid + "<=== in alarmList, so can not select it!");
  }
/**
 * Blanks every readout and disables all three state buttons until a details reply enables them
 * again.
 */
public void clearAlarmDetails()
{
	this.state.setText("");
	this.stateSetBy.setText("");
	this.stateSetAt.setText("");

	this.alarmID.setText("");
	this.firstTriggered.setText("");
	this.lastTriggered.setText("");
	this.timesTriggered.setText("");
	this.messageBodyJTA.replaceRange("", 0,
									 this.messageBodyJTA.getText().length());
	acknowledgeButton.setEnabled(false);
	deactivateButton.setEnabled(false);
	resetButton.setEnabled(false);

	this.setVisible(true);
}

/**
 *  Asks the server to change the state of the selected alarm, then reloads the list.
  */
public void changeAlarmState (String alarmChangeType) {
   // For the placeholder entry this ID is "00000000", not null.
   String selectedAlarmID =  getSelectedAlarmID();
	if (selectedAlarmID != null) {
        // Payload form: "AlarmID=<id>;UserName=<myUserName>;".
        messageClient.sendMessage (alarmChangeType,
										"AlarmID=" +
										selectedAlarmID + ";" +
										"UserName" + "=" +
										myUserName + ";");
	} else {
	 System.out.println ("Invalid selection or alarm ID: " +
							  alarmList.getSelectedItem());
	}
	// The list is reloaded whether or not a request was sent, so this call blocks in the modal
	// wait box until a reply or Cancel hides it.
	setMessageSource (sourceID);
}



/**
 *  Asks the server for the details of the selected alarm.
  */
public void requestAlarmDetails() {
   String selectedAlarmID =  getSelectedAlarmID();
	if (selectedAlarmID != null) {
        // Payload form: "ListenerURL=<myURL>;AlarmID=<id>;".
        messageClient.sendMessage ("GetDetailsForAlarm",
										"ListenerURL=" +
										myURL + ";" +
										"AlarmID" + "=" +
										selectedAlarmID + ";");
	} else {
	 System.out.println ("Invalid selection or alarm ID: " +
							  alarmList.getSelectedItem());
	}
	 if (selectedAlarmID != null)
		 System.out.println ("requesting details for alarm ID " +
									   selectedAlarmID);
}


/**
 *  Get the alarm ID from the selected item in the alarm list
  */
 public String getSelectedAlarmID () {
	// Returns null when nothing is selected or when the selected item is not an AlarmListMember.
	try {
	  AlarmListMember alm = (AlarmListMember)alarmList.getSelectedItem();
	  if (alm == null) {
		 System.out.println ("Invalid selection: " +
								  alarmList.getSelectedItem());
		 return null;
	  }
	  return alm.idnum;
	} catch (Exception e) {
		return null;
	}

 }

/**
 *  Fills the alarm list from a message listing the alarms currently running
  */
 public void setAlarmList (String message) {
	// The properties are cleared before parsing, so a key missing from this reply does not keep an
	// old value.
	alarmList.removeAllItems();
	alarmListPrp.clear();
	alarmListPrp.setPropertiesFromString (message);
	StringTokenizer tokens;
	// If the key is missing, the default text gives one token, "error parsing alarm list", which
	// becomes an entry with idnum "error" shown as "parsing alarm list". The empty branch is
	// reached only when the key is present with no text between '/' separators.
	tokens = new StringTokenizer
			  (alarmListPrp.getProperty("AlarmIDsCurrentlyRunning",
							   "/error parsing alarm list/"),"/");
	int numAlarms = tokens.countTokens();
	if (numAlarms > 0) {
	  while (tokens.hasMoreTokens ()) {
		 // The value "12 Comm Alarm/15 Data Late" gives two entries, idnum "12" shown as "Comm
		 // Alarm" and idnum "15" shown as "Data Late". Adding to the emptied box auto-selects the
		 // first entry, which through ItemHandler already requests its details.
		 AlarmListMember alm = new AlarmListMember (tokens.nextToken());
		 alarmList.addItem (alm);
		}

	  numAlarmsField.setText(Integer.toString(numAlarms));
	  // This keeps the user's previous alarm selected across a reload when it is still running.
	  setAlarmListToID (lastAlarmID);

	  // Falls back to the last entry when the previous alarm is no longer listed.
	  if (alarmList.getSelectedIndex() < 0) {
		int lastIndex = alarmList.getItemCount() - 1;
		if (lastIndex >= 0)
		  alarmList.setSelectedIndex (lastIndex);
	  }
	  requestAlarmDetails ();

	/* The no-alarms-running entry is added only if there are no alarms. */
	} else {
	  // No details request follows this branch, so the wait box is hidden here instead of by
	  // setAlarmDetails.
	  alarmList.addItem (almNoAlarm);
	  numAlarmsField.setText("0");
	  pleaseWaitBox.setVisible (false);
	  this.setVisible(true);
	}
 }

/**
 *  Shows the alarms of the given component and requests its alarm list.
  */
public void setMessageSource (String msgSrc) {
	// The source is stored so changeAlarmState can reload the same component after a state change.
	setTitle ("Status of Alarms for " + msgSrc);
	sourceID = msgSrc;
	clearAlarmDetails ();
	// Payload form: "ListenerURL=<myURL>;ComponentName=<msgSrc>;".
	messageClient.sendMessage ("ListAlarmsForComponent",
										"ListenerURL=" +
										myURL + ";" +
										"ComponentName" + "=" +
										msgSrc + ";");
   // wait for the alarm list reply
   pleaseWaitBox.pleaseWait ();
}

 /**
  * Shows or hides the dialog.
  * @param b true to make the dialog visible, false to hide it.
  */
 public void setVisible (boolean b) {
  super.setVisible(b);
}


/**
 * Splits one list token at its first space into the ID sent to the server and the text shown in
 * the combo box.
 */
private class AlarmListMember
{
	/* variables to hold the member's data.
		*   This data includes:
		*	 - alarm ID number: for the message server to find the alarm
		*	 - message type: shown in the list
	   */
	String idnum = "none";
	String msgType = "na";

	AlarmListMember( String tempStr )
	{
	  int spaceIndex = tempStr.indexOf (" ");
	  // With no space, or a space at position 0, both fields keep their defaults "none" and "na".
	  if (spaceIndex > 0) {
		 idnum = tempStr.substring (0,spaceIndex);
		 spaceIndex++;
		 if (spaceIndex < tempStr.length())
			msgType =tempStr.substring (spaceIndex);
	  }
	}

	 /**
	  * The combo box renders items through toString, so only the message type is displayed.
	  */
	 public String toString()
	 {
		return msgType;
	 }
 }


/////////////////////////////////////
private class ButtonAction implements ActionListener{
  /**
   * Maps each state button to the request name passed to changeAlarmState.
   */
  public void actionPerformed(ActionEvent event){
	 Object object = event.getSource();
	 if (object == okButton) {
		pressedOK();
	 } else if (object == acknowledgeButton) {
		 changeAlarmState ("AcknowledgeAlarm");
	 } else if (object == deactivateButton) {
		 changeAlarmState ("DeactivateAlarm");
	 } else if (object == resetButton) {
		 changeAlarmState ("ResetAlarm");
	 }
  }
}
////////////////////////////////////////////////////


private class KeyHandler implements KeyListener {
  public void keyPressed(KeyEvent e) {}

  public void keyReleased(KeyEvent e) {}

  /**
   * Typing Enter while OK has focus hides the dialog, just as clicking OK does.
   */
  public void keyTyped(KeyEvent event){
	 Object object = event.getSource();
	 if (object == okButton && event.getKeyChar() == '\n') {
		AlarmStatus.this.setVisible (false);
	 }
  }
}
//////////////////////////////////////////

private class ItemHandler implements ItemListener {
  public void itemStateChanged(ItemEvent e) {
	 Object object = e.getSource();
	 if (object == alarmList) {
		// DESELECTED events are ignored, so each change of selection sends at most one request.
		if (e.getStateChange() == ItemEvent.SELECTED && !selectingFromDetails){
			requestAlarmDetails();
		}
	 } else
		System.out.println ("      object != alarmList");
  }
}
////////////////////////////////////////////
private void pressedOK() {
  this.setVisible(false);
}
////////////////////////////////////////////
// allow a user to view the message in a bigger window.
protected JButton textAreaBlowUpWindow (final int height, final String title, final JTextArea jta) {
	final String moreText = "...";
	JButton jb = new JButton (moreText) {
	public Dimension getPreferredSize() {
		 Dimension d = super.getPreferredSize();
		 d.height= height;
		 return d;
	  }
	};
	jb.addActionListener(new ActionListener() {
		 TextEditDlg _dialog;

		 public void actionPerformed(ActionEvent e) {
			// The dialog is created on the first click and reused on later clicks.
			if(_dialog == null) {    
			   _dialog  = new TextEditDlg(AlarmStatus.this, title, false);
			   _dialog.setSystemClosable(false);
			}
			_dialog.setText(jta.getText());
			// The viewer is given the text area's own Document as well as its current text.
			_dialog.setTextDocument(jta.getDocument());
			_dialog.setEditable(false);
				_dialog.setVisible(true);
		 }
	  });
  return jb;
}


/////////////////////////////////////////////////////////
private class PleaseWaitBox extends JDialog {
  private JButton cancelButton = new JButton();
  private JDialog parentJDlg = null;


  /**
   * Reads messageClient from the enclosing AlarmStatus, so it can only be built after that field
   * is set.
   */
  private PleaseWaitBox(JDialog parent) {
	 super (parent);
	 this.setVisible(false);

	 this.parentJDlg = parent;
	 this.setTitle("Waiting for response from Messager Server at " +
						messageClient.getMessageServerURL()+ " . . .");

	 this.getContentPane().setLayout(new FlowLayout ());
	 this.setBackground (backgroundColor);

	 this.setSize (480, 60);

	 cancelButton.setLabel ("Cancel");
	 cancelButton.setActionCommand ("Cancel");
	 this.getContentPane().add (cancelButton);

	 CancelAction cancelAction = new CancelAction ();
	 cancelButton.addActionListener (cancelAction);
  }

  /**
   * Because the box is modal, setVisible(true) does not return until setAlarmDetails, the
   * empty-list branch of setAlarmList, or Cancel hides it.
   */
  protected void pleaseWait () {
	 this.setModal (true);
	 this.setVisible(true);
  }

  public void setVisible (boolean isVisible) {
	 // put at center of the parent:
	 if (isVisible) {
		// Centers the box on its parent: for parent bounds (100,100,640,400) and size 480x60, the
		// box goes to (180,270).
		Rectangle bounds = getParent().getBounds();
		Dimension size = getSize();

		this.setLocation(bounds.x + (bounds.width-size.width) / 2,
			bounds.y + (bounds.height-size.height) / 2);
	 }
	 super.setVisible (isVisible);
  }

  /**
   * Cancel hides the box and shows the alarm dialog, so the user is not left waiting for a reply
   * that never comes. Any exception is swallowed.
   */
  private class CancelAction implements ActionListener {
	 public void actionPerformed (ActionEvent event) {
		Object object = event.getSource ();
		if (object == cancelButton) {
		  try {
			 setVisible (false);
			 parentJDlg.setVisible (true);
		  }  catch (Exception e) {}
		}
	 }
  }
}

}
