package hec.datastatus.ui.client;

import hec.datastatus.ui.util.DataStatusProperties;
import hec.io.LogPrintStream;
import hec.message.MessageClient;
import hec.message.MessageConst;
import hec.util.Util;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;

import rma.swing.TextEditDlg;
import rma.util.RMAIO;


/**
 * Abstract class from which other 'StatusClient' classes are extended.
 * This class provides the structure and services for a client that listens 
 * to messages sent to a message server.  It processes some special types of 
 * messages, and passes the more complicated ones to abstract methods in the extending 
 * class.
 * 
 */
public abstract class StatusClient extends JFrame implements MessageConst {

	//the version and date, to be displayed upon request
	protected String versionAndDate;

	//some dialogs that pertain to the overall functioning, i.e., not for specific functionality 
	protected ServerParameterDialog serverParameterDialog = null;
	protected AlarmStatus alarmStatusDialog = null;
	protected InfoDialog infoDialog = null;

	protected String messageSource = "";

	//the Url for the message server
	protected String messageServerURL = "";

	//the number of hours to get replayed from a given source
	//set to zero to turn off replay
	protected int replayHours = 0;

	protected boolean useLogFile = false;

	protected DataStatusProperties messageInfoProp = null;
	protected DataStatusProperties messageBodyProp = null;
	protected Date messageDateUTC = null;

	//the time for which we want all newer messages to get replayed
	protected long replayStartTime = 0L;

	//set to true once we receive a 'Replay Finished' message
	protected boolean replayComplete = true;

	//set true if desired to plot data in local time
	protected boolean plotInLocalTime = false;
	protected SimpleDateFormat sdFormat = null;
	protected GregorianCalendar localCalendar = new GregorianCalendar();

	protected TimeZone localTimeZone = null;

	protected int updateCycleMinutes = -2;
	protected long lastStatusTime = 0L;

	//some vectors of model data etc, to be filled by extending class
	protected Vector statusData = new Vector();
	protected JTextArea otherMessages = new JTextArea();

	//verbosity on the level of output
	public int outputLevel = 0;
	
	public static int basePort = 63150;

	//the component name, or project ID.  Used to filter messages read from the server
	protected String componentName = "";

	public static final String CWMS_PROP_FILE = System.getProperty("CWMS_HOME", ".") + "/config/properties/cwms.properties";

	protected CountDownUpdater countDownUpdater = null;


	protected ImageIcon openIcon = new ImageIcon(ClassLoader.getSystemResource("Images/Open.gif"));
	protected ImageIcon alarmIcon = new ImageIcon(ClassLoader.getSystemResource("Images/exclamsmall.gif"));
	protected ImageIcon aboutIcon = new ImageIcon(ClassLoader.getSystemResource("Images/Help_general.gif"));
	protected ImageIcon plotTimeZoneIcon = new ImageIcon(ClassLoader.getSystemResource("Images/timezone.gif"));
	protected ImageIcon debugLevelIcon = new ImageIcon(ClassLoader.getSystemResource("Images/debuglv.gif"));



	//references to physical attributes
	public final static Color backgroundColor = StatusClientVisualAttributes.backgroundColor;
	public final static Color labelColor = StatusClientVisualAttributes.labelColor;
	public final static Color readoutColor = StatusClientVisualAttributes.readoutColor;
	public final static Font readoutFont = StatusClientVisualAttributes.readoutFont;
	public final static Font labelFont = StatusClientVisualAttributes.labelFont;
	public final static EtchedBorder etchedBorder = StatusClientVisualAttributes.etchedBorder;
	public final static CompoundBorder bevelBorderLowered = StatusClientVisualAttributes.bevelBorderLowered;




	//Components from here on
	protected JPanel toolBarPanel = new JPanel();
	protected JToolBar toolBar = new JToolBar();
	protected JButton openButton = new JButton();
	protected JButton aboutButton = new JButton();
	protected JButton alarmButton = new JButton();
	protected JButton plotTimeZoneButton = new JButton();
	protected JButton debugLevelButton = new JButton();


	protected JMenuBar menuBar = new JMenuBar();
	protected JMenu fileMenu = new JMenu();
	protected JMenu helpMenu = new JMenu();
	protected JMenuItem connectToServerItem = new JMenuItem();
	protected JMenuItem alarmStatusItem = new JMenuItem();
	protected JMenuItem exitItem = new JMenuItem();
	protected JMenuItem aboutItem = new JMenuItem();

	protected JLabel lastUpdateTime = new JLabel();
	protected JLabel durationOfReportingCycle = new JLabel();
	protected JLabel secondsUntilNextReportCycle = new JLabel();

	protected JLabel lastUpdateTimeLabel = new JLabel();
	protected JLabel reportCycleLabel = new JLabel();
	protected JLabel nextCycleLabel = new JLabel();



	protected JPanel heartbeatInfoPanel = new JPanel();

	//constraints for laying out GUI components
	protected GridBagConstraints gbc = new GridBagConstraints();
	protected Insets inset5top = new Insets(5, 0, 0, 0),
			inset10top = new Insets(10, 0, 0, 0),
			inset5Around = new Insets(5, 5, 5, 5),
			inset5ExceptTop = new Insets(0, 5, 5, 5),
			noInsets = new Insets(0, 0, 0, 0);


	protected final static String plotTimeZoneButtonTip0 = "Plot data in local time of messages";
	protected final static String plotTimeZoneButtonTip1 = "Plot data in UTC";


	//local socket and port for listening to the server
	private String listenerIP = null;
	private int listenerPort = 0;

	//used to uniquely identify this client when communicating with servers
	//by default, would be the applet or application name
	private String displayClientClassName = null;

	//the filename for logging messages and output.
	private String logFileName = null;

	private File logFile = null;

	private FileWriter logFileWriter = null;

	private PrintWriter logPrintWriter = null;

	//how long to wait in seconds for a daemon to initialize before giving an error
	private static final int MAX_DAEMON_WAIT_SECS = 20;

	//Reference to output writer, used to send logging text and debug output. 
	protected LogPrintStream _logFileStream;

	//Vector of messages currently received and waiting for processing:
	private Vector messageList = null;

	//counter of messages received since startListening
	private long totalMessagesReceived = 0L;

	//switch to control whether the virtual machine is told to exit upon completion.
	protected boolean killVirtualMachineOnExit = false;
	
	private MessageClient messageClient = null;
	private boolean registeredWithServer = false;
	
	private WatchForServer watchForServer = null;
	private Thread watchForServerThread = null;
	private HandleMessages handleMessages = null;



	/**
	 * Set the parameters for the StatusClient.
	 *
	 * @param serverURL      the URL specified on the command line, if any
	 * @param sourceName     the source name on the server that's sending heartbeats
	 * @param hours          number of hours for which to replay heartbeats
	 * @param useLog         true iff the user wants a log file
	 */
	public void set(
			String serverURL,
			String sourceName,
			int hours,
			boolean useLog)
					{
		
		// Simple class name, e.g. "a.b.MyClient" gives "MyClient". It names the log file, the
		// listener and the dialog titles.
		displayClientClassName = getClass().getName().substring(getClass().getName().lastIndexOf('.')+1);
		
		
		// Used when the version stamp cannot be read, so versionAndDate is never built from a null
		// array.
		String[] tmpStrA = {"Not","Available"};
		try {							
			tmpStrA = RMAIO.getVersionStamp();
		} 
		catch (Exception e) 
		{
			//failure here is not detrimental
		}
		
		versionAndDate = tmpStrA[0] + " " +tmpStrA[1];



		infoDialog = new InfoDialog(this);


		// A command-line URL is used only if it passes checkURL. Otherwise the lookups further
		// down run, because messageServerURL is still empty.
		if (serverURL != null && serverURL.length() > 0) {
			if (checkURL(serverURL)) {
				messageServerURL = serverURL;
			}
			else
				writeLogLine(" Unable to use MessageServer URL provided on command line.", true);
		}

		if (sourceName != null && sourceName.length() > 0)
			messageSource = sourceName;

		replayHours = hours;
		useLogFile = useLog;

		// localCalendar works in UTC, matching the UTCTime field of incoming messages.
		localCalendar.setTimeZone(TimeZone.getTimeZone("UTC"));

		try {
			InetAddress inetAddress = InetAddress.getLocalHost();
			listenerIP = inetAddress.getHostAddress();
		}
		catch (Exception e) {
			writeLogLine(" Unable to determine IP address for listening client!  Exception detail:", true);
			writeLogLine(e.getMessage(), true);
			exitApplication(true);
		}

		// Closing the frame neither hides nor disposes it. Closing goes through exitApplication(),
		// reached from the Close menu item.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		getContentPane().setBackground(backgroundColor);
		getContentPane().setLayout(new GridBagLayout());


		openButton.setIcon(openIcon);
		openButton.setDefaultCapable(false);
		openButton.setToolTipText("Open connection to an existing server");
		toolBar.add(openButton);

		plotTimeZoneButton.setIcon(plotTimeZoneIcon);
		plotTimeZoneButton.setDefaultCapable(false);
		plotTimeZoneButton.setToolTipText(plotTimeZoneButtonTip0);
		toolBar.add(plotTimeZoneButton);

		debugLevelButton.setIcon(debugLevelIcon);
		debugLevelButton.setDefaultCapable(false);
		debugLevelButton.setToolTipText("Set Output Level");
		toolBar.add(debugLevelButton);

		alarmButton.setIcon(alarmIcon);
		alarmButton.setDefaultCapable(false);
		alarmButton.setToolTipText("View alarms for this component");
		toolBar.add(alarmButton);

		aboutButton.setIcon(aboutIcon);
		aboutButton.setDefaultCapable(false);
		aboutButton.setToolTipText("Display program information");
		toolBar.add(aboutButton);


		toolBarPanel.setFont(new Font("Dialog", Font.PLAIN, 12));
		toolBarPanel.setLayout(new BorderLayout(0,0));  
		toolBar.setAlignmentY(0.222222F);
		toolBarPanel.add(BorderLayout.WEST, toolBar);



		setJMenuBar(menuBar);

		fileMenu.setText("File");
		fileMenu.setActionCommand("File");
		fileMenu.setMnemonic((int)'F');
		menuBar.add(fileMenu);


		connectToServerItem.setIcon(openIcon);
		connectToServerItem.setText("Open connection to an existing server");
		connectToServerItem.setActionCommand("Open...");
		connectToServerItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, java.awt.Event.CTRL_MASK));
		connectToServerItem.setMnemonic((int)'O');
		fileMenu.add(connectToServerItem);

		alarmStatusItem.setIcon(alarmIcon);
		alarmStatusItem.setText("Display alarms for this component");
		alarmStatusItem.setActionCommand("Alarms...");
		alarmStatusItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, java.awt.Event.CTRL_MASK));
		alarmStatusItem.setMnemonic((int)'R');
		fileMenu.add(alarmStatusItem);


		exitItem.setText("Close");
		exitItem.setActionCommand("Close");


		exitItem.setMnemonic((int)'X');
		fileMenu.add(exitItem);


		helpMenu.setText("Help");
		helpMenu.setActionCommand("Help");
		helpMenu.setMnemonic((int)'H');
		menuBar.add(helpMenu);

		aboutItem.setIcon(aboutIcon);
		aboutItem.setText("About...");
		aboutItem.setActionCommand("About...");
		aboutItem.setMnemonic((int)'A');
		helpMenu.add(aboutItem);

		// set up internal action listener: 
		SymAction lSymAction = new SymAction();
		connectToServerItem.addActionListener(lSymAction);
		alarmStatusItem.addActionListener(lSymAction);
		exitItem.addActionListener(lSymAction);
		aboutItem.addActionListener(lSymAction);
		openButton.addActionListener(lSymAction);
		plotTimeZoneButton.addActionListener(lSymAction);
		debugLevelButton.addActionListener(lSymAction);
		aboutButton.addActionListener(lSymAction);
		alarmButton.addActionListener(lSymAction);


		nextCycleLabel.setText("    Seconds until next update:");


		lastUpdateTime.setText("ddmmmyyyy hh:mm:ss zzz");
		JPanel lastTimePanel = StatusClientVisualAttributes.createLabelValuePair(new JLabel("Last Report:"), lastUpdateTime, null);

		JPanel minsBetweenBeatsPanel = 
				StatusClientVisualAttributes.createLabelValuePair(new JLabel("Minutes between Heartbeats:"), durationOfReportingCycle, null);

		secondsUntilNextReportCycle.setText("???");

		JPanel nextBeatPanel = StatusClientVisualAttributes.createLabelValuePair(nextCycleLabel, secondsUntilNextReportCycle, new Dimension(40, 25));


		heartbeatInfoPanel.setLayout(new GridBagLayout());

		//Last Message time label:
		heartbeatInfoPanel.add(lastTimePanel);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 0; gbc.gridy = 0;
		gbc.gridwidth = 1; gbc.gridheight = 1;
		gbc.weightx = 0.5; gbc.weighty = 0.0;
		gbc.insets = noInsets;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		((GridBagLayout)heartbeatInfoPanel.getLayout()).setConstraints(lastTimePanel, gbc);
		heartbeatInfoPanel.add(lastTimePanel);

		//typical time between messages:
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.gridx = 1; 
		((GridBagLayout)heartbeatInfoPanel.getLayout()).setConstraints(minsBetweenBeatsPanel, gbc);
		heartbeatInfoPanel.add(minsBetweenBeatsPanel);

		//Countdown timer label:
		gbc.anchor = GridBagConstraints.EAST;
		gbc.gridx = 2; 
		((GridBagLayout)heartbeatInfoPanel.getLayout()).setConstraints(nextBeatPanel, gbc);
		heartbeatInfoPanel.add(nextBeatPanel);

		//start up the countdown timer:
		countDownUpdater = new CountDownUpdater();
		// Runs below the current thread's priority. The message handler uses -1 and the socket
		// watcher +1.
		countDownUpdater.setPriority(Thread.currentThread().getPriority()-2);
		countDownUpdater.start();



		messageInfoProp = new DataStatusProperties();
		messageBodyProp = new DataStatusProperties();


		sdFormat = Util.getSdfMsgTimeSecObj();
		sdFormat.setLenient(true);

		if (useLogFile) {
			logFileName = getDisplayClientClassName() + ".log";
			logFile = new File(logFileName);

			try {
				if (logFile.exists()) {
					if (!logFile.isFile()) {
						System.err.println("Specified pathname is not a regular file: " + logFile.getAbsolutePath());
						exitClean(-1);
					}
					if (!logFile.canWrite()) {
						System.err.println("Unable to write to specified log file: " + logFile.getAbsolutePath());
						exitClean(-1);
					}
					System.out.println("Appending to existing log file: " + logFile.getAbsolutePath());
				}

				// Opens in append mode, so earlier runs' logs are kept. The file is the simple
				// class name plus ".log" in the working directory.
				logFileWriter = new FileWriter(logFile.getAbsolutePath(), true);
				if (logFileWriter == null) {
					System.err.println("logFileWriter == null");
					exitClean(-2);
				}

				// Autoflush on println, so log lines reach the file even if the program stops
				// without exitClean.
				logPrintWriter = new PrintWriter(logFileWriter, true);

				writeLogLine("=======");
				writeLogLine("Log file: " + logFile.getAbsolutePath(), true);
				writeLogLine("Log file opened at " + new Date().toString(), true);

				writeLogLine("Initial connection to " + messageServerURL + ", listening to " + messageSource + " (replayHours=" + replayHours + ")");
			}
			catch (Exception e) {
				System.err.println(e.toString());
				exitClean(-1);
			}

		}


		// Receives a null writer when no log file is used.
		messageClient = new MessageClient(logPrintWriter, outputLevel);

		// Lookup order for the server URL: the argument, then the system property
		// messageServer.Url, then messageServer.Url in cwms.properties under CWMS_HOME (default
		// ".").
		if (messageServerURL == null || messageServerURL.length() <= 0) {
			writeLogLine("messageServerURL not specified as argument, checking System properties . . .");
			messageServerURL = System.getProperty("messageServer.Url", "");
			if (messageServerURL == null || messageServerURL.length() <= 0) {
				writeLogLine("messageServerURL not specified in System properties, checking cwms.properties . . .");
				Properties prop;
				try {
					prop = new Properties();
					InputStream propInputStream = new FileInputStream(CWMS_PROP_FILE);
					prop.load(propInputStream);
					messageServerURL = prop.getProperty("messageServer.Url", "");
					propInputStream.close();
				}
				catch (FileNotFoundException fnfe) {
					writeLogLine(" Properties file not found: " + CWMS_PROP_FILE, true);
					writeLogLine(fnfe.getMessage(), true);
				} catch (IOException ioe) {
					writeLogLine(" I/O Error loading properties: " + CWMS_PROP_FILE, true);
					writeLogLine(ioe.getMessage(), true);
				}

			}
		}
		if (messageServerURL != null && messageServerURL.length() > 0) {
			writeLogLine(" Read messageServerURL as " + messageServerURL);
		}
		else {
			writeLogLine(" Unable to read messageServerURL from property messageServer.Url");
		}

		localTimeZone = MessageClient.localTZ;

		// Must follow messageClient creation. The dialog constructor calls startListening when no
		// watcher exists and may send a ListSources request through messageClient.
		serverParameterDialog = new ServerParameterDialog(this);

		alarmStatusDialog = new AlarmStatus(messageClient);

	}//set()




	private void startListening() {


		if (outputLevel > 2) writeLogLine(" Please wait while daemons get started . . .", true);

		// The handler starts before messageList exists. Its run loop treats a null list as empty.
		handleMessages = new HandleMessages();
		handleMessages.setPriority(Thread.currentThread().getPriority()-1);
		handleMessages.start();

		messageList = new Vector();
		totalMessagesReceived = 0L;

		watchForServer = new WatchForServer();
		watchForServerThread = new Thread(watchForServer);
		// The socket watcher runs above the current priority so incoming connections are accepted
		// promptly.
		watchForServerThread.setPriority(Thread.currentThread().getPriority()+1);
		watchForServerThread.start();

		int i = 0;
		while (true) {
			i++;
			if (i >= 2) break;
			Util.waitMillis(100);
			if (watchForServer.listeningNow) {
				break;
			}
			if (outputLevel > 7)
				writeLogLine("Are we listening yet: " + watchForServer.listeningNow +
						"  seconds: " + (i / 10.0F));
		}

		if (i >= MAX_DAEMON_WAIT_SECS * 10) {
			writeLogLine(" Error with watchForServer.", true);
			runInfoDialog("Unable to start listening to server messages!  Closing program . . .");
			exitApplication(true);
		}
		// The name embeds listenerPort, which the watcher thread assigns at the start of its run.
		watchForServerThread.setName(getListenerName());
		

	}//startListening





	private int findOpenPort() {
		int testPort = basePort;
		boolean success = false;
		ServerSocket testSock = null;
		while (!success) {
			testPort++;
			// Tries basePort+1 through basePort+49, so 63151 to 63199 with the default, and
			// returns -1 if none can be bound.
			if (testPort >= basePort + 50) break;
			try {
				if (outputLevel >= 3) writeLogLine("Testing if port " + testPort + " is available . . .");
				testSock = new ServerSocket(testPort);
				success = true;
				if (outputLevel >= 3) writeLogLine("Port "+testPort+" is available.");
				// The test socket is closed at once. WatchForServer.run binds the returned port
				// again separately.
				testSock.close();
			}
			catch (Exception e) {
				if (outputLevel >= 3) writeLogLine(e.getMessage());
			}
		}
		if (!success) {
			writeLogLine("Unable to find open port for listener!", true);
			return -1;
		}
		return testPort;
	}//findOpenPort




	/**
	 * Returns the row that holds the single largest element. On ties the first such row wins. If
	 * the array is empty or no element exceeds 0, row 0 is returned.
	 */
	protected int whichHasMax(int[][] inArrays) {
		int arrayIndexWithMax = 0;
		int maxValue = 0;
		for (int row=0; row<inArrays.length; ++row) {
			for (int column=0; column<inArrays[row].length; ++column) {
				if (inArrays[row][column] > maxValue) {
					arrayIndexWithMax = row;
					maxValue = inArrays[row][column];
				}
			}
		}
		if (outputLevel > 5)
			writeLogLine("Array index " + arrayIndexWithMax + " has max value of " + maxValue, true);

		return arrayIndexWithMax;
	}

	/**
	 * An abstract method for use by the subclass to paint related 
	 * source and project information (and in the case of a Biz client,
	 * also the connection link).
	 * 
	 * This method is invoked from processMessage() and connectToServer().
	 */
	protected abstract void setSourceAndServerNames();

	protected abstract void togglePlotTimeZone();

	/**
	 * An abstract method for use by the subclass to process messages
	 * of type "Status".  The contents of the message body are passed in the 
	 * argument as a string.  The subclass must provide the implementation, 
	 * and extract parameters from the message, as well as set the data values
	 * and update the display.
	 * 
	 * This method is invoked from processMessage().
	 */
	protected abstract void processStatusMessage(String messageBody);
	protected abstract void processStateMessage(String messageBody);



	/**
	 * Processes the header of a received message.  If the message type is "StatusIntervalMinutes",
	 * this method extracts the interval, sets the minute readout of the duration of the reporting
	 * cycle, updates the message source and calls setSourceAndServerNames(), then returns.
	 * 
	 * For other messages, parses the message time.  If an error occurs when processing message time,
	 * returns without trying to process the message body.
	 * Messages other than "Initiated", "Terminated" and "Shutting Down" that are older than the
	 * replay start time are logged and discarded.
	 * "Status" and "State" messages are passed to processStatusMessage() and processStateMessage(),
	 * all others to processOtherMessage().
	 * 
	 * This method is called from HandleMessages's run() method.
	 * @param messageBody the body of the message
	 */
	protected void processMessage(String messageBody) {
		String tmp = null;
		int i = 0;

		String messageType = messageInfoProp.getProperty("MessageType", "Unknown");

		if (outputLevel > 5) {
			writeLogLine("Processing message from=" + messageInfoProp.getProperty("From", "Unknown")
			+ "   type=" + messageType);
		}

		//process the StatusIntervalMinutes special message:

		if (messageType.equalsIgnoreCase("StatusIntervalMinutes")) {
			// Only a positive interval updates the readout and updateCycleMinutes. Missing or
			// unparseable values leave both unchanged, but the source and display names are still
			// refreshed.
			tmp = messageBodyProp.getProperty("StatusIntervalMinutes", "-1");
			if (outputLevel >= 7) writeLogLine("tmp= '" + tmp + "'");
			i = Util.parseInt(tmp, -1);
			if (i > 0) {
				durationOfReportingCycle.setText(tmp);
				updateCycleMinutes = i;
			}

			messageSource = messageInfoProp.getProperty("From", messageSource);

			setSourceAndServerNames();

			return;
		}

		//this is a non-special message, from status source specified

		tmp = messageInfoProp.getProperty("UTCTime", "0");
		try {
			messageDateUTC = sdFormat.parse(tmp);
		}
		catch (Exception e) {
			if (outputLevel > 1) {
				writeLogLine("Unable to parse UTCTime: " + tmp, true);
				writeLogLine("Exception: " + e.toString(), true);
			}
			return;
		}
		if (outputLevel > 5) writeLogLine("UTCTime: " + tmp + " yields Date: " + messageDateUTC);

		if (!messageType.equalsIgnoreCase("Initiated")
			&& !messageType.equalsIgnoreCase("StatusIntervalMinutes")
			&& !messageType.equalsIgnoreCase("Terminated")
			&& !messageType.equalsIgnoreCase("Shutting Down")) 
		{
			// Startup and shutdown messages are always shown. Other messages older than the replay
			// window are discarded.
			if (replayStartTime > messageDateUTC.getTime()) { 
				// (this is not a startup or shutdown message) && (it is too old to be plotted)
				writeLogLine("Message is too old: " + messageType + ": " + messageDateUTC);
				return;
			}
		}

		if (outputLevel > 5)
			writeLogLine("Acting on " + messageType + " at " + messageDateUTC);


		if (messageType.equalsIgnoreCase("Status")) {
			processStatusMessage(messageBody);
		}
		else if (messageType.equalsIgnoreCase("State")) {
			processStateMessage(messageBody);
		}
		else {
			processOtherMessage(messageType, messageBody);
		}

		// During a replay, and while messages are still queued, the repaint is deferred so a burst
		// triggers one repaint instead of one per message.
		if (replayComplete  && noMessagesPending()) {
			repaintStatusInfo();
		}
	}//processMessage








	/**
	 * Adds non-status message to the 'otherMessages' window, which displays
	 * all messages that don't pertain to a text field or plot.
	 */
	protected void processOtherMessage(String messageType, String messageBody) {
		//messages that are not type "Status" come here,

		//append to message window
		int i = otherMessages.getText().length() + 1;
		if (outputLevel > 5)
			writeLogLine("Adding to other messages:" + messageType + " at " + messageDateUTC);
		otherMessages.append("\n" + messageInfoProp.getProperty("LocalTime", "                      ") +
				" " + messageType + " ==> " + messageBody);
		otherMessages.setSelectionStart(i);
		otherMessages.setSelectionEnd(i + 1);
		// Collapses the selection so the caret rests at the start of the appended line.
		otherMessages.setSelectionEnd(i);

	}//processOtherMessage



	protected abstract void displayUserText(String text);

	protected abstract void clearDisplay();
	protected abstract void repaintStatusInfo();

	/**
	 * Hides the application window; a window started from main then ends the program.
	 */
	protected void exitApplication(boolean JustQuit) {

		setVisible(false);
		if (killVirtualMachineOnExit)
			System.exit(exitClean(0));
	}

	//just finishes up the exit processes either for closing the window or shutting down the server.
	protected int exitClean(int exitcode)
	{
		if (outputLevel > 1)
			writeLogLine("Stopping daemons, please wait a few seconds . . .", true);

		// Deregisters and stops both threads before the counts below are logged.
		if (watchForServer != null)
			stopListening();

		writeLogLine("Received " + totalMessagesReceived + " messages for last connection.");
		if (messageList != null && messageList.size() > 0) 
			writeLogLine(messageList.size() + " messages unprocessed:");

		try {
			if (logPrintWriter != null){
				if (exitcode == 0)
					writeLogLine("Normal close at " + new Date().toString());
				logPrintWriter.flush();
				logPrintWriter.close();
				logFileWriter.close();
			}
			if (exitcode != 0)
				System.err.println("There was a problem!");

		} catch (Exception e) {}

		// Only returns the code.
		return exitcode;
	}//exitClean






	/**
	 * The prefix is the UTC time, then ">> ". Above verbosity 5 the calling method name goes
	 * between them, taken from a fresh stack trace, which is costly per line.
	 */
	private static String getOutputLinePrefix(int verbosity) {
		// Prefix with the time, and at high verbosity also with the method that called writeLogLine.
		StringBuffer sb = new StringBuffer(Util.msgTimeSecUTC());
		if (verbosity > 5) {
			// we'll need high verbosity to see details, to speed things up.
			Throwable t = new Throwable();
			StringWriter stringWriter = new StringWriter();
			PrintWriter printWriter = new PrintWriter(stringWriter);
			t.printStackTrace(printWriter);
			printWriter.close();
			String tmp = stringWriter.toString();

			// find the calling method below writeLogLine in the stack trace.
			// this will break if the method is renamed, but this is only for debug.
			int b = tmp.lastIndexOf(".writeLogLine(");
			if (b < 0) return "(source unknown)";
			b = tmp.indexOf("at ", b)+3;
			int e = tmp.indexOf("(", b);
			int d = tmp.lastIndexOf(".", e);
			// Keeps the last two dot-separated parts before '(', so "at
			// a.b.StatusClient.processMessage(...)" yields "StatusClient.processMessage".
			if (d >0) d = tmp.lastIndexOf(".", d-1)+1;
			// With fewer than two dots the whole qualified name from the frame start is used.
			if (d < b) d = b;
			sb.append(" ");
			sb.append(tmp.substring(d, e));
			sb.append("()");
		}
		return sb.append(" >> ").toString();
	}//getOutputLinePrefix




	protected boolean checkURL(String URL) {
		int f, cp = URL.indexOf(':');
		if (cp < 0) {
			writeLogLine(" Error: invalid URL, no colon delimiter.", true);
			return false;
		}
		// Everything after the first colon must parse as the port, so any trailing text makes
		// parseInt return -1 and the URL is rejected.
		int p = Util.parseInt(URL.substring(cp + 1), -1);
		if (p >= 10000 && p <= 99999) {
			f = 0;
			if (URL.startsWith("//"))
				f = 2;
			StringTokenizer st = new StringTokenizer(URL.substring(f, cp), ".");
			if (st.countTokens() != 4) {
				writeLogLine(" Wrong number of fields in IP address (" + st.countTokens() +
						"), must be 4: " + URL.substring(f, cp), true);
				return false;
			}
			int i = 0;
			while (st.hasMoreTokens()) {
				p = Util.parseInt(st.nextToken(), -1);
				if (p < 0 || p > 999) {
					writeLogLine(" Invalid IP address field, must be between 0 and 999: " +
							URL.substring(f, cp), true);
					return false;
				}
			}
			return true;
		}
		else {
			writeLogLine(" Invalid port number, must be between 10000 and 99999: " +
					URL.substring(cp + 1), true);
			return false;
		}
	}//checkURL




	/**
	 * With addToUserDisplay false and no log file, the line goes nowhere.
	 */
	public void writeLogLine(String output, boolean addToUserDisplay) {
		if (outputLevel > 2)
			output = getOutputLinePrefix(outputLevel) + output;

		if (addToUserDisplay) displayUserText(output);

		if (logPrintWriter != null)
			logPrintWriter.println(output);
	}




	public void writeLogLine(String output) {
		if (outputLevel > 2)
			output = getOutputLinePrefix(outputLevel) + output;

		// if theres no logPrintWriter then we'll write to the user display if the output level is higher than 0
		// otherwise we'll just write it to the logPrintWriter.
		if (logPrintWriter == null ){
			// Without a log file, lines reach the display only when outputLevel is above 0. With a
			// log file they never reach the display through this overload.
			if (outputLevel > 0)
				displayUserText(output);
		} else {
			logPrintWriter.println(output);
		}
	}



	
	public void incrementOutputLevel(){
		outputLevel++;
		// Cycles 1..9. Stepping past 9 returns to 1, never to 0, so the quietest level cannot be
		// reached again this way.
		if (outputLevel >= 10) outputLevel = 1;
		messageClient.setOutputLevel(outputLevel);
		writeLogLine("New debug level: "+outputLevel, true);
	}


	
	public String getDisplayClientClassName() {
		return displayClientClassName;
	}//getDisplayClientClassName




	/**
	 * Run a generic informational dialog.
	 */
	public void runInfoDialog(String text) {
		infoDialog.displayInfo(text);
	}//runInfoDialog




	public void runAboutDialog() {
		String tmp =  getDisplayClientClassName() + versionAndDate;
		runInfoDialog(tmp);
	}//runAboutDialog




	public void runAlarmStatus() {
		alarmStatusDialog.setMessageSource(messageSource);
		alarmStatusDialog.setModal(true);
		alarmStatusDialog.setVisible(true);
	}

	
	
	/**
	 * Access method for the serverParameterDialog member.
	 */
	public void runServerParameterDialog() {
		serverParameterDialog.setModal(true);
		serverParameterDialog.setVisible(true);
	}  //runServerParameterDialog




	protected void connectToServer() {
		connectToServer(messageSource, messageServerURL, replayHours);
	}//connectToServer



	protected void connectToServer(String listenTo, String serverURL, int hoursToReplay) {

		// Tears down the old connection first, while messageServerURL and messageSource still name
		// it. RemoveListener in stopListening depends on those values, which are overwritten just
		// below.
		if (watchForServer != null) {
			writeLogLine("Disconnecting from server " + messageServerURL + " . . . ", true);
			stopListening();
		}

		if (outputLevel >= 7) writeLogLine("instantiated messageList");

		messageServerURL = serverURL;
		messageSource = listenTo;
		replayHours = hoursToReplay;
		// The long cast avoids int overflow. 600 hours is 2,160,000,000 ms, past the int maximum
		// of 2,147,483,647.
		replayStartTime = System.currentTimeMillis() - ((long)replayHours * 3600000L);

		clearDisplay();

		// With replay on, repaints wait for the server's "Replay Finished" message.
		if (hoursToReplay > 0) replayComplete = false;
		else replayComplete = true;

		startListening();

		listenTo(listenTo, hoursToReplay);

		setSourceAndServerNames();

	}//connectToServer





	/**
	 * Returns the current link name and address, as a URL.
	 * This method cannot be 'static,' since it needs access to 
	 * listenerIP and listenerPort
	 * @return String in the format "//nnn.nnn.nnn.nnn:ppppp"
	 */
	protected String getListenerURL() {
		// listenerIP comes from the local host address found in set(). listenerPort is 0 until the
		// watcher finds a port.
		return "//" + listenerIP + ":" + listenerPort;
	}//getListenerURL




	/**
	 * Creates a unique identifier for communicating with message servers.  Is
	 * the StatusClientApp or StatusClientApplet name, followed by '@',
	 * followed by trimmed listenerURL (without leading '//')
	 */
	protected String getListenerName() {
		//return a unique identifier for communicating with message servers.
		return getDisplayClientClassName() + "@" + getListenerURL().substring(2);
	}//getListenerName




	/**
	 * Listens to the source string specified.  Points the message client at the
	 * message server URL, then sends a message to the server saying to send
	 * messages from the named source to the listener socket.
	 */
	protected void listenTo(String listenTo, int replayHours) {
		if (outputLevel >= 3)
			writeLogLine(" ListenerURL: " + getListenerURL());

		// A null result from set and from sendMessage means success. registeredWithServer is set
		// only when both succeed.
		String errorMessage = messageClient.set(getListenerName(), messageServerURL);
		if (errorMessage == null) {
			// The request tells the server where to deliver messages from listenTo, and how many
			// past hours to replay.
			errorMessage = messageClient.sendMessage("AddListener",
					"ReplayHours=" + replayHours + ";" +
					"ListenerURL" + "=" + getListenerURL() + ";" +
					"ListenTo" + "=" + listenTo + ";");

			if (errorMessage == null) {
				writeLogLine(". . . established new connection with message server " + 
						messageClient.getMessageServerURL() + ".", true);
				registeredWithServer = true;
				return;
			}
		}

		String txt = "Unable to connect to server " + messageServerURL;
		writeLogLine(txt + ":" + errorMessage, true);
		runInfoDialog(txt);

	}//listenTo




	/**
	 * Deregisters from the server and kills the watchForServer and handleMessages threads.
	 * 
	 */
	private void stopListening() {

		// updateMessageSourceList may have re-pointed the shared messageClient at another server.
		// It is moved back so RemoveListener reaches the server this client registered with.
		if (registeredWithServer) {

			//must send to the server to which we were registered, not the new one.
			//set the messageClient back to it, just in case.
			if (!messageServerURL.equalsIgnoreCase(messageClient.getMessageServerURL()))
				messageClient.set(getListenerName(), messageServerURL);

			messageClient.sendMessage("RemoveListener",
					"ListenerURL=" + getListenerURL() + ";" +
					"ListenTo=" + messageSource);

			registeredWithServer = false;
			if (outputLevel >= 3) writeLogLine("RemoveListener message sent.", true);
		}

		if (outputLevel >= 2)
			writeLogLine("Killing watchForServer named " + watchForServerThread.getName() + " . . .");
		// The watcher notices the flag within the 4-second accept timeout. The joins wait at most
		// 5 seconds each and then go on regardless.
		watchForServer.stopWatching();
		try {watchForServerThread.join(5000);} 
		catch (Exception e) {
			if (outputLevel >= 2) {
				writeLogLine("Got exception when joining watchForServer thread:", true);
				writeLogLine(e.toString(), true);
			}
		}
		watchForServer = null;

		handleMessages.stopHandlingMessages();
		try {handleMessages.join(5000);} 
		catch (Exception e) {
			if (outputLevel >= 2) {
				writeLogLine("Got exception when joining handleMessages thread:", true);
				writeLogLine(e.toString(), true);
			}
		}
		handleMessages = null;

		sdFormat.setTimeZone(localTimeZone);


		if (outputLevel >= 3)
			writeLogLine("stopped listening.");

	}//stopListening




	public void exitApplication()
	{
		System.out.println("Entering StatusCLient.exitApplication() . . . ");
		try {
			int reply = JOptionPane.showConfirmDialog(this,
					"Do you really want to close?",
					getListenerName()+" Status - Close",
					JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE);

			if (reply==JOptionPane.YES_OPTION)
			{
				exitApplication(true);
			}

			System.out.println("Leaving StatusCLient.exitApplication() . . . ");
		} //try
		catch (Exception e) {}
	} 




	/**
	 * Creates a "..." button of the given height that opens a read-only
	 * editor window showing the contents of the given text area.
	 */
	protected JButton textAreaBlowUpWindow(int height, String title, JTextArea jta) {
		JButton jb = new JButton("...") {
			@Override
			public Dimension getPreferredSize() {
				Dimension d = super.getPreferredSize();
				d.height = height;
				return d;
			}
		};
		jb.addActionListener(new ActionListener() {
			TextEditDlg _dialog;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Created once on first use and reused. It shares the text area's Document, so
				// later appends show in an open window.
				if (_dialog == null) {
					_dialog = new TextEditDlg(StatusClient.this, title, false);
					_dialog.setSystemClosable(false);
				}
				_dialog.setText(jta.getText());
				_dialog.setTextDocument(jta.getDocument());
				_dialog.setEditable(false);
				_dialog.setVisible(true);
			}
		});
		return jb;
	}//textAreaBlowUpWindow




	/**
	 * Returns true if no received messages are waiting to be processed.
	 */
	protected boolean noMessagesPending() {
		// A null list, before the first startListening, counts as nothing pending.
		if (messageList != null) {
			synchronized (messageList) {
				if (messageList.size() <= 0) {
					messageList.notify();
					return true;
				}
			}
			return false;
		}
		return true;
	}//noMessagesPending






	/**
	 * Processes the messages in the messageList vector. This class 
	 * must be initialized before a message server client URL is sent 
	 * to the message server.  This class literally handles all the
	 * messages in the queue.  The work is either done here, or passed 
	 * off to the classes that extend StatusClient. 
	 * <B>Modifies:</B> text in JTextAreas and plots.
	 **/
	private class HandleMessages extends Thread {
		/**
		 * Set false by stopListening. The loop may finish its current message first.
		 */
		boolean keepGoing = true;

		protected void stopHandlingMessages() {
			keepGoing = false;
		}//stopHandlingMessages




		public void run() {
			String newMessage = null;
			int len, begin;

			while (keepGoing) {
				newMessage = null;		    

				if (messageList != null) {
					synchronized (messageList) {
						if (messageList.size() > 0) {
							// Removes from the front, so messages are handled in arrival order.
							newMessage = (String)messageList.elementAt(0);
							messageList.removeElementAt(0);
						}
						messageList.notify();
					}
				}

				if (newMessage == null) {
					// An empty queue is polled every 500 ms. Between handled messages the thread
					// pauses 10 ms.
					try{sleep(500L);} catch(Exception e){}
					continue;
				}

				totalMessagesReceived++;
				if (outputLevel > 7)
					writeLogLine("Noticed new message #" + totalMessagesReceived + ": ==>" + newMessage + "<==");

				// Sentinel values: -3 means no usable header or a sender other than messageSource,
				// -1 means MessageLength was missing, -2 means it did not parse. Any negative
				// value routes the string to the prefix checks below.
				len = -3;
				begin = newMessage.indexOf("Message=");
				if (outputLevel > 6)
					writeLogLine("begin= " + begin);
				// The header is everything before "Message=" and must be non-empty, so a string
				// that starts with "Message=" or lacks it skips this block with len still -3 and
				// is handled by the prefix checks below.
				if (begin > 0) {
					messageInfoProp.clear();
					messageInfoProp.setPropertiesFromString(newMessage.substring(0, begin));
					// Messages whose From does not match messageSource, ignoring case, are logged
					// and not processed.
					if (messageSource.equalsIgnoreCase(messageInfoProp.getProperty("From",""))) {
						len = Util.parseInt(messageInfoProp.getProperty("MessageLength", "-1"), -2);
						if (outputLevel > 8) writeLogLine("len= " + len);
					}
					else {
						writeLogLine("Expecting messages from " + messageSource +
								", but received one from ==>" +
								messageInfoProp.getProperty("From","") + "<==", true);
					}
					if (len > 0) {
						// Skips the 8 characters of "Message=", so the body is exactly
						// MessageLength characters after it. A body shorter than that makes
						// substring throw, which is caught and logged below.
						begin += 8;
						try {
							String body = newMessage.substring(begin, begin + len);
							messageBodyProp.clear();
							messageBodyProp.setPropertiesFromString(body);
							processMessage(body);
						}
						catch (Exception e3) {
							writeLogLine("Was able to determine length as " + len +
									", but was unable to process message ==>" + newMessage + "<==", true);
							writeLogLine("Exception: " + e3, true);
						}
					}
				}


				// A length of exactly 0 passes neither this test nor the one above, so such a
				// message is dropped without a log line.
				if (len < 0) {
					if (newMessage.startsWith("Data Sources:/")) {
						// "Data Sources:" is 13 characters, so the leading '/' of the list is
						// kept. The '/' tokenizer in populateSourceChoice skips the empty token it
						// produces.
						if (serverParameterDialog != null) serverParameterDialog.populateSourceChoice(newMessage.substring(13));
					}
					else if(newMessage.startsWith("AlarmListForComponent")){
						alarmStatusDialog.setAlarmList(newMessage);
					}
					else if(newMessage.startsWith("DetailedStatusOfAlarm")){
						alarmStatusDialog.setAlarmDetails(newMessage);
					}
					else if (newMessage.startsWith("Replay Finished")) {
						// Replay is over, so status repaints are no longer deferred. A repaint
						// happens now only if the queue is already empty; otherwise processMessage
						// repaints after the last queued message.
						replayComplete = true;
						writeLogLine(newMessage, true);
						if (noMessagesPending()) repaintStatusInfo();
					}
					else
						writeLogLine("Unable to process message: " + newMessage, true);
				}
				try { sleep(10L); } catch(Exception e){}
			}//while(keepGoing)
		}//run()
	}//HandleMessages




	// internal action listener, listens for different named buttons and menu items
	protected class SymAction implements ActionListener {

		public void actionPerformed(ActionEvent event) {
			Object object = event.getSource();
			if (object == exitItem) {
				exitApplication();
			}
			else if (object == plotTimeZoneButton) {
				togglePlotTimeZone();
			}
			else if (object == debugLevelButton) {
				incrementOutputLevel();
			}
			else if (object == openButton || object == connectToServerItem) {
				runServerParameterDialog();
			}
			else if (object == aboutItem || object == aboutButton) {
				runAboutDialog();
			}
			else if (object == alarmStatusItem || object == alarmButton) {
				runAlarmStatus();
			}
			else
				writeLogLine("unrecognized event : " + object, true);
		}//actionPerformed
	}








	/**
	 * WatchForServer listens as a ServerSocket which 
	 * has been configured to listen for data to arrive on the port opened for that purpose.
	 */
	private class WatchForServer implements Runnable {

		private boolean keepListening = true;
		public boolean  listeningNow = false;
		public volatile int dumbnumber = 0;

		protected void stopWatching() {
			keepListening = false;
		}//stopWatching




		/**
		 * watchForServer runs the ServerSocket which gets set up to listen for messages from the MessageServer.
		 */
		public void run() {

			// message byte size and read increment byte size:
			String message = "";
			int gulpSize = 2048;
			byte[] oneGulp = new byte[gulpSize];
			int totalRead = 0;
			byte[] byteArray = new byte[gulpSize*12];
			ServerSocket serverSock = null;
			Socket listeningClientSock = null;

			int messBegin, messEnd;

			//Find an open port on this machine, searching upward from basePort
			listenerPort = findOpenPort();

			String watchForServerName = getListenerName();
			if (outputLevel >= 1) 
				writeLogLine("Started WatchForServer for listener named " + watchForServerName);

			// With no free port the loops are skipped and the thread ends at once.
			if (listenerPort < 0) keepListening = false;

			// while listening, (re)create the server socket and read incoming messages
			// from each accepted client socket.
			while (keepListening) {

				try {
					if (outputLevel >= 3) writeLogLine("Instantiating ServerSocket for listener named "+getListenerName());
					serverSock = new ServerSocket(listenerPort);
					// accept() gives up every 4 seconds so keepListening is rechecked. That keeps
					// the stop within the 5-second join in stopListening. The timeout arrives as
					// an InterruptedIOException, caught below.
					serverSock.setSoTimeout(4000);
					if (outputLevel >= 3) writeLogLine("new serverSocket >> " + serverSock);

					int numberRead = 0;

					while (keepListening) {
						try {

							// Closes the previous client connection before accepting the next one.
							// On the first pass the socket is null and the exception is swallowed.
							try { listeningClientSock.close(); } catch(Exception e) {}

							// startListening polls this flag to learn that the watcher has reached
							// accept().
							listeningNow = true;
							dumbnumber++;
							if (outputLevel >= 7) writeLogLine("starting to listen . . ."+dumbnumber);
							listeningClientSock = serverSock.accept();
							listeningNow = false;
							if (outputLevel > 7) writeLogLine(". . . not listening while process incoming data . . .");

							try {
								InputStream sockIn = listeningClientSock.getInputStream();
								// Limits each blocking read on the accepted connection to 10
								// seconds. A timeout lands in the IOException handler below.
								listeningClientSock.setSoTimeout(10000);

								totalRead = 0;
								// Reads until end of stream, a zero-length read or a full buffer.
								// The buffer is 12 gulps of 2048 bytes, 24576 bytes in all, and
								// anything past that is dropped.
								while (totalRead < byteArray.length && (numberRead = sockIn.read(oneGulp)) > 0)
								{
									if (numberRead > 0 ) {

										// Copies only what still fits. Example: 24000 bytes
										// already read plus a 2048-byte gulp keeps 576 of it.
										if (numberRead + totalRead > byteArray.length) {
											if (outputLevel > 0) 
												writeLogLine("Warning! Truncating "+(numberRead + totalRead)+"byte message to "+ byteArray.length);
											numberRead = byteArray.length - totalRead;
										}
										System.arraycopy (oneGulp, 0, byteArray, totalRead, numberRead);

										totalRead += numberRead;
									}
								}

								// Bytes are decoded with the platform default charset.
								message = new String(byteArray, 0, totalRead);


								sockIn.close();

							}
							catch (IOException ioe) {
								if (!ioe.getMessage().equalsIgnoreCase("Socket is closed")
										|| outputLevel > 2) {
									writeLogLine(" IOException: " + ioe.getMessage() + " for message " + message);

								}
							} catch (Exception e) {
								if (outputLevel >= 5) writeLogLine(" Misc exception for message " + message + " " + e.getMessage());
							}


							// the following section makes an attempt at successive messages 
							// which may have been run together in the message object.
							// the messages are split into separate strings and stuffed into the input queue
							// (messageList).
							messBegin = message.lastIndexOf("UTCTime=");

							if (messBegin <= 0) {
								// Producer side of the queue. HandleMessages removes from the same
								// Vector under the same lock.
								synchronized(messageList) {
									messageList.addElement(message);
									messageList.notify();
								}
							}
							else {
								// The first piece always starts at 0. Searching from messBegin+2
								// keeps the marker at the current start from matching again. Text
								// before a first marker found beyond index 1 becomes its own
								// entry.
								messBegin = 0;
								messEnd = message.indexOf("UTCTime=", messBegin+2);
								synchronized(messageList) {
									while (true) {

										if (outputLevel > 8)
											writeLogLine("carving substring from indices " + messBegin + " to " + messEnd);

										messageList.addElement(message.substring(messBegin, messEnd));
										if (outputLevel > 7)
											writeLogLine("added message number " + (messageList.size()-1) + ": " + (String)messageList.elementAt(messageList.size()-1));
										messBegin = messEnd;
										messEnd = message.indexOf("UTCTime=", messBegin+2);
										// The remainder after the last marker is queued after the
										// loop, so the final message is never lost.
										if (messEnd <= 0) break;
									}
									messageList.addElement(message.substring(messBegin));
									messageList.notify();
								}
							}



							if (outputLevel > 3) {
								boolean onGUI = false;
								if (outputLevel > 7) onGUI = true;
								writeLogLine("Message received from server (" + numberRead + " bytes): ", onGUI);
								writeLogLine("Sent to handler: " + message, onGUI);
							}
          			        
						}catch(InterruptedIOException iioe) 
						{
							listeningNow = false;
							if (outputLevel > 7) writeLogLine(". . . not listening because accept timed out");
							if (outputLevel > 7) writeLogLine(iioe.getMessage());
						}
						catch(Exception e) 
						{
							listeningNow = false;
							writeLogLine(". . . not listening because of general Exception:", true);
							writeLogLine(e.toString(), true);
							// Prints to logPrintWriter only when a log file is in use.
							if (logPrintWriter != null) e.printStackTrace(logPrintWriter);
						}

					}//while waiting for listening
				}//try to instantiate the serverSock
				catch(Exception e)
				{
					listeningNow = false;
					if (outputLevel >= 5) writeLogLine(". . . not listening because of unexpected Exception:", true);
					writeLogLine(e.getMessage(), true);
					if (logPrintWriter != null) e.printStackTrace(logPrintWriter);

					writeLogLine("Reset of serverSocket: " + serverSock);
					try { serverSock.close(); } catch(Exception e2) {}
				}

				// wait 15 seconds before we try again to establish socket
				// if an exception occurred.  If they stopped listening, then don't bother:
				if (keepListening) {
					if (outputLevel >= 5)
						writeLogLine("waiting 15 seconds before reset . . ",true);
					Util.waitMillis(15000);
				}

			}//while listening


			try { listeningClientSock.close(); } catch(Exception e2) {}
			try { serverSock.close(); } catch(Exception e2) {}
			if (outputLevel >= 1)
				writeLogLine("WatchForServer stopped for listener named " + watchForServerName);

		}//watchForServer.run()





	}//WatchForServer






	/**
	 * Provides a dialog for getting necessary connection information. 
	 * 
	 */
	protected class ServerParameterDialog extends JDialog {

		private TextField iPAddressField = new TextField();
		private TextField portNumberField = new TextField();

		private Button okButton = new Button();
		private Button cancelButton = new Button();
		private Choice messageSourceField = new Choice();
		private JButton updateListButton = new JButton();
		private TextField replayHoursField = new TextField();



		protected ServerParameterDialog(StatusClient parent) {
			super(parent);
			setResizable(true);
			setBackground(backgroundColor);
			setTitle("Message Server Connection Parameters");

			getContentPane().setLayout(new GridBagLayout());
			setSize(750, 180);
			setVisible(false);

			//panel to show and edit server ip and port.
			Panel serverIPPanel = new Panel();
			serverIPPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			JLabel iPAddressFieldLabel = new JLabel("IP Address:");
			iPAddressFieldLabel.setFont(labelFont);
			iPAddressFieldLabel.setForeground(labelColor);
			iPAddressFieldLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			serverIPPanel.add(iPAddressFieldLabel);
			iPAddressField.setFont(labelFont);
			iPAddressField.setForeground(labelColor);
			iPAddressField.setSize(150, 25);
			serverIPPanel.add(iPAddressField);


			Panel serverPortPanel = new Panel();
			serverPortPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
			JLabel portNumberLabel = new JLabel("Server Port Number:");
			portNumberLabel.setFont(labelFont);
			portNumberLabel.setForeground(labelColor);
			portNumberLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			serverPortPanel.add(portNumberLabel);
			portNumberField.setFont(labelFont);
			portNumberField.setForeground(labelColor);
			portNumberField.setSize(80, 25);
			serverPortPanel.add(portNumberField);


			Panel messageSourcePanel = new Panel();
			messageSourcePanel.setLayout(new GridBagLayout());
			JLabel messageSourceLabel = new JLabel("Source of Status Messages:");
			messageSourceLabel.setFont(labelFont);
			messageSourceLabel.setForeground(labelColor);
			messageSourceLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			updateListButton.setText("Update List");
			updateListButton.setSize(96, 25);


			Panel replayHoursPanel = new Panel();
			replayHoursPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			JLabel replayHoursFieldLabel = new JLabel("Hours of Messages to Replay:");
			replayHoursFieldLabel.setFont(labelFont);
			replayHoursFieldLabel.setForeground(labelColor);
			replayHoursFieldLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			replayHoursPanel.add(replayHoursFieldLabel);
			replayHoursField.setFont(labelFont);
			replayHoursField.setForeground(labelColor);
			replayHoursField.setSize(40, 25);
			replayHoursPanel.add(replayHoursField);

			gbc.anchor = GridBagConstraints.EAST;
			gbc.gridx = 0; gbc.gridy = 0;
			gbc.gridwidth = 1; gbc.gridheight = 2;
			gbc.weightx = 0.0; gbc.weighty = 0.0;
			gbc.insets = noInsets;
			gbc.fill = GridBagConstraints.NONE;
			((GridBagLayout)messageSourcePanel.getLayout()).setConstraints(messageSourceLabel, gbc);
			messageSourcePanel.add(messageSourceLabel);
			gbc.anchor = GridBagConstraints.CENTER;
			gbc.gridx = 1;
			gbc.weightx = 1.0; gbc.weighty = 1.0; 
			gbc.fill = GridBagConstraints.HORIZONTAL;
			((GridBagLayout)messageSourcePanel.getLayout()).setConstraints(messageSourceField, gbc);
			messageSourcePanel.add(messageSourceField);
			gbc.anchor = GridBagConstraints.WEST;
			gbc.gridx = 2;
			gbc.weightx = 0.0; gbc.weighty = 0.0; 
			gbc.fill = GridBagConstraints.NONE;
			((GridBagLayout)messageSourcePanel.getLayout()).setConstraints(updateListButton, gbc);
			messageSourcePanel.add(updateListButton);
			gbc.gridx = 0; gbc.gridy = 2;
			gbc.gridwidth = 3; gbc.gridheight = 1;
			gbc.fill = GridBagConstraints.NONE;
			((GridBagLayout)messageSourcePanel.getLayout()).setConstraints(replayHoursPanel, gbc);
			messageSourcePanel.add(replayHoursPanel);



			Panel okCancelPanel = new Panel();
			okCancelPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
			okButton.setLabel("OK");
			okButton.setActionCommand("OK");
			okCancelPanel.add(okButton);
			cancelButton.setLabel("Cancel");
			cancelButton.setActionCommand("CANCEL");
			okCancelPanel.add(cancelButton);




			gbc.anchor = GridBagConstraints.WEST;
			gbc.gridx = 0; gbc.gridy = 0;
			gbc.gridwidth = 1; 
			gbc.weightx = 0.5; gbc.weighty = 0.0;
			gbc.insets = noInsets;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			((GridBagLayout)getContentPane().getLayout()).setConstraints(serverIPPanel, gbc);
			getContentPane().add(serverIPPanel);
			gbc.anchor = GridBagConstraints.EAST;
			gbc.gridx = 2; 
			((GridBagLayout)getContentPane().getLayout()).setConstraints(serverPortPanel, gbc);
			getContentPane().add(serverPortPanel);

			gbc.anchor = GridBagConstraints.CENTER;
			gbc.gridx = 0; gbc.gridy = 1;
			gbc.gridwidth = 3;  
			gbc.weightx = 1.0; gbc.weighty = 1.0;
			gbc.insets = noInsets;
			gbc.fill = GridBagConstraints.BOTH;
			((GridBagLayout)getContentPane().getLayout()).setConstraints(messageSourcePanel, gbc);
			getContentPane().add(messageSourcePanel);

			gbc.anchor = GridBagConstraints.SOUTHEAST;
			gbc.gridx = 0; gbc.gridy = 2; 
			gbc.weightx = 0.0;
			gbc.fill = GridBagConstraints.NONE;
			((GridBagLayout)getContentPane().getLayout()).setConstraints(okCancelPanel, gbc);
			getContentPane().add(okCancelPanel);




			// add listeners:
			SymAction lSymAction = new SymAction();
			okButton.addActionListener(lSymAction);	//do ok
			SymKey lSymKey = new SymKey();
			okButton.addKeyListener(lSymKey);		//key filter
			cancelButton.addActionListener(lSymAction);	// cancel edits

			updateListButton.addActionListener(lSymAction);

			// listeners to filter out incorrect keycodes:
			portNumberField.addKeyListener(new NumberHandler(0));
			iPAddressField.addKeyListener(new NumberHandler(3));
			replayHoursField.addKeyListener (new NumberHandler(0));



			// Opening this dialog starts the listener threads if none are running, so a
			// ListSources reply has somewhere to arrive.
			if (watchForServer == null) startListening();

			int i = -1;
			if (messageServerURL != null)
				i = messageServerURL.indexOf(':');
			if (i < 0) {
				portNumberField.setText("00000");
				iPAddressField.setText("000.000.000.000");
			}
			else {
				// strip leading '//' off URL
				int fd = -1;
				while (messageServerURL.charAt(++fd) == '/');
				portNumberField.setText(messageServerURL.substring(i + 1));
				iPAddressField.setText(messageServerURL.substring(fd, i));
				// Requests the source list at once. The reply comes back asynchronously through
				// the listener as "Data Sources:/...".
				updateMessageSourceList();
			}

			//initial message source
			if (messageSource != null && messageSource.length() > 0)
				messageSourceField.add(messageSource);
			else
				messageSourceField.add("");

			//initial replay
			if (replayHours > 0)
				replayHoursField.setText(Integer.toString(replayHours));
			else
				replayHoursField.setText("000");

		}//ServerParameterDialog constructor




		@Override
		public void setVisible (boolean b) {
			if (b) {
				setLocation(150, 150);
			}
			super.setVisible(b);
		}//setVisible




		private class SymAction implements ActionListener {

			public void actionPerformed(ActionEvent event) {
				Object object = event.getSource();
				if (object == okButton)
					pressedOK();
				else if (object == cancelButton)
					setVisible(false);  // cancel the dialog window
				else if (object == updateListButton)
					updateMessageSourceList();
			}//actionPerformed
		}//SymAction





		private class SymKey implements KeyListener {

			public void keyTyped(KeyEvent event) {
				Object object = event.getSource();
				if (object == okButton)
					if (event.getKeyChar() == '\n')
						setVisible(false);
			}//keyTyped

			public void keyPressed(KeyEvent e) {}
			public void keyReleased(KeyEvent e) {}
		}//SymKey





		private void pressedOK() {
			// Hidden before connecting, because connecting can open a modal info dialog. An
			// invalid URL leaves the current connection untouched; checkURL has already logged
			// why.
			try { setVisible(false); } catch(Exception e){}
			String URL = getServerURL();
			if (URL != null) {
				String listenTo = messageSourceField.getSelectedItem();
				// Unparseable replay hours count as 0.
				int h = Util.parseInt(replayHoursField.getText(), 0);
				if (outputLevel >= 2)
					writeLogLine("trying new connection: " + listenTo + " " + URL + " " + h, true);
				connectToServer(listenTo, URL, h);
			}
		}//pressedOK





		private String getServerURL() {
			String serverURL = "//" + iPAddressField.getText() + ":" + portNumberField.getText();
			if (checkURL(serverURL)) 	return serverURL;
			return null;
		}//getServerURL




		private void updateMessageSourceList() {
			String serverURL = getServerURL();
			if (serverURL != null) {
				// Re-points the shared messageClient at the typed server. stopListening restores
				// the registered server before deregistering.
				messageClient.set(getListenerName(), serverURL);
				String msk = "*";
				// Asks for sources whose ID contains componentName, or for all sources when it is
				// empty.
				if (componentName.length() > 0) msk = '*' + componentName + '*';

				String sendError = messageClient.sendMessage("ListSources",
						"ListenerURL=" + getListenerURL() + ";" +
						"IDMask" + "=" + msk + ";");
				if (sendError != null) {
					writeLogLine(" Unable to send ListSources message to " + serverURL + ":", true);
					writeLogLine("   " + sendError, true);
				}
			}
		}//updateMessageSourceList




		private void populateSourceChoice(String sourceList) {
			// Hidden while refilling so the Choice is not redrawn item by item.
			messageSourceField.setVisible(false);

			messageSourceField.removeAll();
			StringTokenizer st = new StringTokenizer(sourceList, "/");
			while (st.hasMoreTokens()) {
				messageSourceField.add(st.nextToken());
			}
			messageSourceField.setVisible(true);

			/*---select the 'messageSource' item if it's in the list---*/
			if (messageSource != null) {
				int l = messageSourceField.getItemCount();
				for (int i=0; i<l; i++) {
					if (messageSource.equalsIgnoreCase(messageSourceField.getItem(i))) {
						messageSourceField.select(i);
						return;
					}
				}
			}

		}//populateSourceChoice




		private class NumberHandler extends KeyAdapter {
			int decimalsAllowed=999;
			NumberHandler(){}
			NumberHandler(int decimalsAllowed) {
				this.decimalsAllowed = decimalsAllowed;
			}
			public void keyPressed(KeyEvent e) {
				int dp = 0;
				int pos;
				char c;

				c = e.getKeyChar();
				// Counts the dots in the IP field, the only field given a nonzero limit. With 3
				// dots, further dots are consumed.
				if(c == '.' && decimalsAllowed>0) {
					pos = 0;
					while (pos >= 0) {
						pos = iPAddressField.getText().indexOf('.',pos);
						if (pos != -1) {
							dp++;
							pos++;
						}
					}
					if (dp>=decimalsAllowed) e.consume();
				}
				else {  //not a decimal point
					int i = e.getKeyCode();
					// Dots in the numeric-only fields are consumed, as are keys other than digits,
					// tab, delete, backspace, Home, End, Left and Right.
					if(  c == '.' && decimalsAllowed == 0 
							|| !Character.isDigit(c) && c != '\t' && c != '\177' && c != '\b' && i != 36 && i != 35 && i != 37 && i != 39) 
						e.consume();
				}
			}
		}//NumberHandler

	}//ServerParameterDialog








	private class InfoDialog extends JDialog
	{
		private Button okButton = new Button();
		private JLabel infoLabel = new JLabel();
		private GridBagConstraints gridBagConstraints = new GridBagConstraints();

		private InfoDialog(Frame parentFrame){
			super(parentFrame);
			setVisible(false);  // not "showing" initially
			setTitle("Information regarding " + getDisplayClientClassName() + " . . .");
			getContentPane().setLayout(new GridBagLayout());
			setBackground( backgroundColor );
			setSize(480, 100);

			okButton.setLabel("OK");
			okButton.setActionCommand("OK");
			gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
			infoLabel.setHorizontalAlignment(SwingConstants.CENTER);
			getContentPane().add(infoLabel, gridBagConstraints);
			getContentPane().add(okButton,  gridBagConstraints);

			SymWindow aSymWindow = new SymWindow();
			this.addWindowListener(aSymWindow);

			SymAction lSymAction = new SymAction();
			SymKey lSymKey = new SymKey();
			okButton.addActionListener(lSymAction);
			okButton.addKeyListener(lSymKey);  //key filter
		}//InfoDialog constructor




		/**
		 * Displays the specified String in the modal information dialog box.
		 */
		protected void displayInfo(String text){
			// Modal, so the caller blocks until OK or the window is closed.
			setModal(true);
			infoLabel.setText(text);
			setVisible(true);
		}//displayInfo




		/**
		 * Centers this dialog over its parent when it is shown.
		 */
		@Override
		public void setVisible (boolean b) {
			if(b) {
				Rectangle bounds = getParent().getBounds();
				Dimension size = getSize();
				// Centers on the parent. Example: parent at (100,100), 800x600, dialog 480x100
				// gives (260,350).
				setLocation(bounds.x + (bounds.width - size.width)/2, bounds.y + (bounds.height - size.height)/2);
			}
			super.setVisible(b);
		}//setVisible




		private class SymWindow extends WindowAdapter {

			public void windowClosing(WindowEvent event) {
				Object object = event.getSource();
				if (object == InfoDialog.this)
					try { setVisible(false); } catch(Exception e) {}  //close the window
			}//windowClosing
		}//SymWindow




		// internal action listeners:
		private class SymAction implements ActionListener {

			public void actionPerformed(ActionEvent event) {
				Object object = event.getSource();
				if (object == okButton)
					setVisible(false);
			}//actionPerformed
		}//SymAction




		private class SymKey implements KeyListener {

			public void keyTyped(KeyEvent event) {
				Object object = event.getSource();
				if (object == okButton)
					if (event.getKeyChar() == '\n') 
						setVisible(false);
			}//keyTyped
			public void keyPressed(KeyEvent e) {}
			public void keyReleased(KeyEvent e) {}
		}//SymKey


	}//InfoDialog





	protected class CountDownUpdater extends Thread
	{

		boolean keepGoing = true;
		final static String countDownText = 
				"    Seconds until next update:";
		final static String countUpText = 
				"    Seconds update is overdue:";
		int inc = 0;
		int value = 0;

		public void stopCountDown(){
			keepGoing = false;
		}//stopCountDown



		/**
		 * Sets the readout to count down from the specified seconds to wait
		 * to the next cycle, displaying "until next update".  Once the readout
		 * reaches zero, the label changes to "overdue" and the readout counts up.
		 */
		public void setSeconds(int newSecs) {
			// Shares the nextCycleLabel lock with run(), so a reset cannot interleave with a tick.
			synchronized(nextCycleLabel) {
				value = newSecs;
				if (outputLevel > 3) writeLogLine("Re-setting seconds to wait . . .");
				secondsUntilNextReportCycle.setText(Integer.toString(value));
				nextCycleLabel.setText(countDownText);
				inc = -1;
			}
		}//setSeconds



		public void run(){
			while(keepGoing && inc == 0) Util.waitMillis(100);
			while (keepGoing) {
				Util.waitMillis(1000);

				//lock environment for modification:
				synchronized(nextCycleLabel) {
					// Example for setSeconds(3): the readout shows 2, 1, 0. On the next tick the
					// label turns to overdue and counting resumes upward from 1.
					if (value == 0) {
						nextCycleLabel.setText(countUpText);
						inc = 1;
					}
					value+=inc;
					secondsUntilNextReportCycle.setText(Integer.toString(value));
				}
			}
		}//run
	}//CountDownUpdater


}// StatusClient
