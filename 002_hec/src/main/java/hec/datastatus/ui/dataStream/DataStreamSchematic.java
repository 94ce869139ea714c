/*
 * Shows a status window for one data stream's processing pipeline, with one button per component,
 * coloured from alarm reports that a message server sends back. The constructor builds the frame
 * and calls set(). set() finds the local IP and starts a single shared WatchForServer thread,
 * which picks a free port, publishes myURL and then listens there. set() then registers a
 * MessageClient, asks the server to list its sources and waits until the listener thread fills
 * messageServerAParts. It then binds the writer and Dbi buttons to matching source names and calls
 * updateStatus(). updateStatus() sends one alarm-status request per enabled button and waits on
 * statusProp, which the listener thread fills with time-stamped replies keyed by component name.
 * All static state is shared by every open schematic, and the VM exits when the last frame closes,
 * but only if the most recently constructed frame came from main.
 */
package hec.datastatus.ui.dataStream;

import hec.datastatus.ui.client.DbiStatus;
import hec.datastatus.ui.client.StatusClient;
import hec.datastatus.ui.util.DataStatusProperties;
import hec.message.MessageClient;
import hec.message.MessageConst;
import hec.util.Util;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class DataStreamSchematic extends JFrame
                                 implements MessageConst {
    /**
     * Local host address, looked up once by the first set() call; the listener thread joins it
     * with myPort to build myURL, so it must be set before that thread starts.
     */
    private static String myIP = null;
    /**
     * Port the listener thread found free, searched upward from StatusClient.basePort; 0 until the
     * thread has run its port scan.
     */
    private static int    myPort = 0;
    /**
     * "ip:port" of the listener socket, written by WatchForServer once a free port is found; set()
     * polls it for non-null and sends it as ListenerURL so replies come back to that socket.
     */
    private static String myURL = null;
    private static String messageServerURL = null;
    /**
     * Source names from the server's "Data Sources:" reply, split on '/'; null means no reply yet,
     * set() blocks until it is filled, and Refresh resets it to null to force a new query.
     */
    private static String[] messageServerAParts = null;
    /**
     * Every schematic frame still open; used under its own lock by broadcastTextToAllSchematics
     * and by exitApplication to decide when the last frame has gone.
     */
    private static Vector dataStreamSchematicsRunning = null;
    private static Properties cwmsprop = null;
    private static Color backgroundColor = Color.yellow;

    private static Insets inset10top      = new Insets(10, 0, 0, 0);
    private static Insets inset5Around    = new Insets(5, 5, 5, 5);
    private static Insets noInsets        = new Insets(0, 0, 0, 0);
    /**
     * Static and overwritten by each constructor, so the runFromMain flag of the latest frame
     * decides whether closing the last frame ends the VM.
     */
    private static boolean killVirtualMachineOnExit = false;
    /**
     * One client shared by all frames; created and registered only on the first set() call that
     * reaches that step.
     */
    private static MessageClient messageClient = null;
    private static InfoDialog infoDialog = null;        // communicates long messages to user
    private static WatchForServer watchForServer = null;// listens for server communications
    /**
     * Also the monitor that updateStatus waits on and the listener thread notifies; values are
     * DataStatusProperties carrying a Long under TIMESTAMP_KEY.
     */
    private static Properties statusProp = null; // where to put info from watchForServer
    private static final boolean DEBUG = true;
    private static final String notFoundStr = "not found";
    private static final String TIMESTAMP_KEY = "TimeStamp";

    protected JMenuBar menuBar = new JMenuBar();
    protected JMenu viewMenu = new JMenu();
    protected JMenu toolsMenu = new JMenu();

    protected JMenuItem refreshItem = new JMenuItem();
    protected JMenuItem closeItem = new JMenuItem();
    protected JMenuItem traceItem = new JMenuItem();


    private String dataStreamName = null;
    private String dataStreamSchematicName = null;



    /**
     * Positions into componentIDNames, componentIDButtons, componentStatus and doUpdate; all four
     * arrays must keep this same order.
     */
    private static final int senderIndex        = 0;
    private static final int WRITER_INDEX        = 1;
    private static final int readerIndex        = 2;
    private static final int processShefitIndex = 3;
    private static final int DBI_INDEX         = 4;


    /**
     * updateStatus uses red for a late heartbeat, amber for running or disabled alarms and green
     * otherwise.
     */
    public static final Color ragRed    = new Color(0xFF, 0x66, 0x66);
    public static final Color ragAmber  = new Color(0xFA, 0x66, 0x00);
    public static final Color ragGreen  = new Color(0x8c, 0xdc, 0x8c);
    public static final Color ragBlue   = new Color(0x66, 0xcc, 0xff);
    public static final Color ragYellow = new Color(0xff, 0xff, 0x00);
    public static final Color ragCyan   = new Color(0x00, 0xff, 0xff);
    public static final Color ragBlack  = new Color(0x00, 0x00, 0x00);
    public static final Color ragWhite  = new Color(0xff, 0xff, 0xff);
    public static final Color ragMagenta= new Color(0xff, 0x00, 0xff);
    public static final Color ragLightRed= new Color(0xff, 0x7f, 0x7f);






    // components of the display

    // processing elements
    private JButton senderButton        = new JButton("sender component unknown");
    private JButton writerButton        = new JButton("writer component unknown");
    /**
     * Created on the first writer-button press and reused afterwards; the Dbi display below
     * follows the same pattern.
     */
    private DCWriterStatus writerDisplay      = null;

    private JButton readerButton        = new JButton("reader component unknown");

    private JButton processShefitButton = new JButton("processShefit component unknown");


    private JButton dbiButton        = new JButton("Dbi component unknown");
    private DbiStatus dbiDisplay     = null;
    private GridBagConstraints gbc = new GridBagConstraints();

    // known IDs (ids validated against ID from Message server)
    private String[] componentIDNames = {
                                        "StreamSender",
                                        "DCWriter",
                                        "DCReader",
                                        "ProcessShefit",
                                        "Dbi",
    };
    // status of component IDs
    private Properties[] componentStatus = new Properties[5];



    /**
     * Field initializers run in textual order, so the buttons declared above are already built
     * when this array is filled; its order must match componentIDNames.
     */
    private JButton[]  componentIDButtons = {
                                        senderButton,
                                        writerButton,
                                        readerButton,
                                        processShefitButton,
                                        dbiButton,
    };

    /**
     * Set by updateStatus when a fresh reply arrives for that index, and cleared once the button
     * has been repainted.
     */
    private boolean[] doUpdate = { false, false, false, false, false, };


    /**
     * Passes false, so closing a frame made this way never ends the VM.
     */
    public DataStreamSchematic(String dataStreamName, String msurl) {
        this(dataStreamName, msurl, false);
    } // DataStreamSchematic

    public DataStreamSchematic(String dataStreamName, String messageServerURL, boolean runFromMain) {
        // messageServerURL is static, so this assignment changes the URL for every open schematic,
        // not just this one.
        this.messageServerURL = messageServerURL;



        // A look-and-feel failure is only printed; the frame continues with the default look.
        try {
            UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
            // The buttons were built by field initializers before the look and feel changed, so
            // they are refreshed here explicitly.
            for (int b=0; b<componentIDButtons.length; b++) {
                SwingUtilities.updateComponentTreeUI(componentIDButtons[b]);
            }
            SwingUtilities.updateComponentTreeUI(this);

        }
        catch (Exception exc) {
            System.out.println("Exception setting look and feel: " + exc);
        }

        setVisible(false);
        this.dataStreamName = dataStreamName;
        // Used as the title text of every info dialog this frame opens.
        dataStreamSchematicName = dataStreamName + "DataStreamSchematic";
        killVirtualMachineOnExit = runFromMain;

        setSize(1000,480);
        setTitle(dataStreamName +  " Data Stream Status");
        // Closing is routed through SymWindow to exitApplication, which removes the frame from the
        // shared list and decides whether to end the VM.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        if (this.getBackground() != null) {
            backgroundColor = this.getBackground();
        }


        // setup the layout
        getContentPane().setBackground(backgroundColor);
        getContentPane().setLayout(new GridBagLayout());

        // make sure info dialog is available
        if (infoDialog == null) {
            // The dialog is made once, with the first frame as its parent, and shared by later
            // frames, so it is always centred on that first frame.
            infoDialog = new InfoDialog(this);
        }

        // maintain reference to this frame
        if (dataStreamSchematicsRunning == null) {
            dataStreamSchematicsRunning = new Vector();
        }
        // The listener thread and other frames iterate this list under the same lock.
        synchronized (dataStreamSchematicsRunning) {
            dataStreamSchematicsRunning.addElement(this);
        }


        // create the component panel

        JPanel componentPanel = new JPanel();
        // Five rows, one for each component, with 10-pixel gaps.
        componentPanel.setLayout(new GridLayout(5,1,10,10));
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.insets = inset5Around;
        gbc.fill = GridBagConstraints.BOTH;
        ((GridBagLayout)getContentPane().getLayout()).setConstraints(componentPanel, gbc);
        this.getContentPane().add(componentPanel);
        // All buttons start disabled; setMessageID enables only those it matches to a server
        // source, and updateStatus queries only enabled buttons.
        senderButton.setEnabled(false);
        senderButton.setToolTipText("Launch the detailed status display for StreamSender");
        writerButton.setEnabled(false);
        writerButton.setToolTipText("Launch the detailed status display for DCWriter");
        readerButton.setEnabled(false);
        readerButton.setToolTipText("Launch the detailed status display for DCReader");
        processShefitButton.setEnabled(false);
        processShefitButton.setToolTipText("Launch the detailed status display for ProcessShefit");
        dbiButton.setEnabled(false);
        dbiButton.setToolTipText("Launch the detailed status display for the Dbi");
        componentPanel.add(senderButton);
        componentPanel.add(writerButton);
        componentPanel.add(readerButton);
        componentPanel.add(processShefitButton);
        componentPanel.add(dbiButton);


        // listen to events
        SymWindow aSymWindow = new SymWindow();
        this.addWindowListener(aSymWindow);
        SymAction lSymAction = new SymAction();
        SymKey lSymKey = new SymKey();

        //============MENU


        setJMenuBar(menuBar);
        viewMenu.setText("View");
        viewMenu.setActionCommand("View");
        viewMenu.setMnemonic((int)'V');
        menuBar.add(viewMenu);
        toolsMenu.setText("Tools");
        toolsMenu.setActionCommand("Tools");
        toolsMenu.setMnemonic((int)'T');
        menuBar.add(toolsMenu);

        refreshItem.setText("Refresh information immediately");
        refreshItem.setActionCommand("Refresh...");
        refreshItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, Event.CTRL_MASK));
        refreshItem.setMnemonic((int)'R');
        viewMenu.add(refreshItem);
        closeItem.setText("Close");
        closeItem.setActionCommand("Close");
        closeItem.setMnemonic((int)'C');
        viewMenu.add(closeItem);
        traceItem.setText("Trace data through pipeline . . .");
        traceItem.setActionCommand("Trace");
        traceItem.setMnemonic((int)'T');
        traceItem.setEnabled(false);
        toolsMenu.add(traceItem);

        closeItem.addActionListener(lSymAction);
        traceItem.addActionListener(lSymAction);

        refreshItem.addActionListener(lSymAction);

        senderButton.addActionListener(lSymAction);
        senderButton.addKeyListener(lSymKey);

        writerButton.addActionListener(lSymAction);
        writerButton.addKeyListener(lSymKey);

        readerButton.addActionListener(lSymAction);
        readerButton.addKeyListener(lSymKey);

        processShefitButton.addActionListener(lSymAction);
        processShefitButton.addKeyListener(lSymKey);

        dbiButton.addActionListener(lSymAction);
        dbiButton.addKeyListener(lSymKey);


        // The frame is shown before set() runs, because set() can block for up to twenty seconds
        // at a time while it polls for server replies.
        setVisible(true);

        set();

    } //DataStreamSchematic

    private void launchSenderDisplay() {
        // The sender, reader and ProcessShefit buttons only show this notice in the modal info
        // dialog.
        infoDialog.displayInfo(dataStreamSchematicName, "Feature not implemented.");
    } // launchSenderDisplay

    private void launchWriterDisplay() {
        // The first press builds the status window with a backlog of 24; later presses only make
        // that same window visible again.
        if (writerDisplay == null) {
            int backLog = 24;
            writerDisplay = new DCWriterStatus(messageServerURL, componentIDNames[WRITER_INDEX], backLog, false);
        }
        else {
            displayUserText("setting writer visible");
            writerDisplay.setVisible(true);
        }
    } // launchWriterDisplay


    private void launchReaderDisplay() {
        infoDialog.displayInfo(dataStreamSchematicName, "Feature not implemented.");
    } // launchReaderDisplay


    private void launchProcessShefitDisplay() {
        infoDialog.displayInfo(dataStreamSchematicName, "Feature not implemented.");
    } // launchProcessShefitDisplay

    private void launchDbiDisplay() {
        if (dbiDisplay == null) {
            int backLog = 24;
            dbiDisplay = new DbiStatus(messageServerURL, componentIDNames[DBI_INDEX], backLog, false);
        }
        else {
            displayUserText("setting dbi status visible");
            dbiDisplay.setVisible(true);
        }
    } // launchDbiDisplay



    /**
     * Steps must run in this order: IP, listener thread, URL check, listener URL, client
     * registration, source list, ID binding, status update. Any failure shows a modal message and
     * closes the frame.
     */
    private void set() {
        String errStr = null;

        // Created before the listener thread starts, because that thread synchronizes on it when a
        // status reply arrives.
        if (statusProp == null) {
            statusProp = new Properties();
        }


        if (myIP == null) {
            try {
                InetAddress inetAddress = InetAddress.getLocalHost();
                myIP = inetAddress.getHostAddress();
            }
            catch (Exception exc) {
                errStr = "Unable to determine host machine IP address: " + exc;
                displayUserText(errStr);
                infoDialog.displayInfo(dataStreamSchematicName, "Fatal error: " + errStr);
                exitApplication();
                return;
            }
        }  // if myIP needs determination


        // Only the first frame starts the thread; it runs one priority level above the caller so
        // it keeps accepting replies while set() is polling.
        if (watchForServer == null) {
            watchForServer = new WatchForServer();
            watchForServer.setPriority(Thread.currentThread().getPriority() + 1);
            watchForServer.start();  // starts the thread
        }

        // Checked only after the thread has started, so a bad URL still leaves the listener
        // running.
        errStr = checkURL(messageServerURL);
        if (errStr != null) {
            displayUserText("Problem with message server URL " + messageServerURL
                                     + ": " + errStr);
            infoDialog.displayInfo(dataStreamSchematicName, "Fatal error, invalid message server URL: " + messageServerURL);
            exitApplication();
            return;
        }

        if (myURL == null) {// watchForServer initializing
            // Checks every 100 ms, 200 times, so it gives up after about twenty seconds if no free
            // port was published.
            for (int i=0; i<20000; i+=100) { // give it twenty seconds to respond
                Util.waitMillis(100);
                if (myURL != null) {
                    break;
                }
            }
            if (myURL == null) {
                displayUserText(" Error with watchForServer.");
                infoDialog.displayInfo(dataStreamSchematicName, "Unable to start listening to server messages!  Exiting program . . .");
                exitApplication();
                return;
            }
        }



        if (messageClient == null) {
            messageClient = new MessageClient();
            errStr = messageClient.set("DataStreamStatus@" + myURL, messageServerURL);
            if (errStr != null) {
                String s = "Unable to contact message server at URL " + messageServerURL + ": ";
                displayUserText(s);
                displayUserText(errStr);
                infoDialog.displayInfo(dataStreamSchematicName, "Fatal error " + s);
                exitApplication();
                return;
            }
        }  // if messageClient



        // get the names of the servers
        if (messageServerAParts == null) {
            // Only sends the request; the reply arrives asynchronously on the listener socket,
            // where WatchForServer stores it in messageServerAParts.
            errStr = messageClient.sendMessage("ListSources", "ListenerURL=" + myURL + ";This=end;");
            String s = "Unable query message server for the components it handles.";
            if (errStr != null) {
                displayUserText(s);
                displayUserText(errStr);
                infoDialog.displayInfo(dataStreamSchematicName, "Fatal error " + s);
                exitApplication();
                return;
            }
            // Same twenty-second polling as above, now waiting for the source list to be filled.
            for (int i=0; i<20000; i+=100) { // give it twenty seconds to respond
                Util.waitMillis(100);  // give it 0.1 second to respond
                if (messageServerAParts != null) {
                    break;
                }
            }
            if (messageServerAParts == null) {
                displayUserText(s);
                infoDialog.displayInfo(dataStreamSchematicName, "Fatal error " + s);
                exitApplication();
                return;
            }
        }

        // The mask is built from the upper-cased stream name, for example stream "Shef" gives
        // "SHEFDCWRITER@*".
        setMessageID(dataStreamName.toUpperCase()+"DCWRITER@*", WRITER_INDEX);

        // Only the writer and Dbi indices are bound here, so at most those two buttons are enabled
        // and queried.
        setMessageID("DBIHANDLER@*", DBI_INDEX);
        updateStatus();


    } // set()


    /**
     * Sends status requests, then waits up to ten seconds in one-second steps for the listener
     * thread to store newer replies in statusProp. Each reply is copied into componentStatus and
     * its button is recoloured. Any components still missing at the end are reported.
     */
    private void updateStatus() {
        int c;
        int componentsToUpdate = 0;
        long startTime = System.currentTimeMillis();

        for (c=0; c<componentIDNames.length; c++) {
            if (componentIDButtons[c].isEnabled()) {
                // Each request carries this frame's listener address and the resolved component
                // name; the reply is matched back by that exact name.
                messageClient.sendMessage("ReportAlarmStatus",
                                        "ListenerURL=" + myURL +
                                        ";" +
                                        "ComponentName" + "=" + componentIDNames[c] +
                                        ";");

                componentsToUpdate++;
            }
        }
        // Only replies stamped after this moment count, so entries left in statusProp by an
        // earlier update are not taken as fresh.
        long checkTime = startTime;
        long quitTime = System.currentTimeMillis() + 10000; // give up after 10 seconds
        Properties prop = null;
        displayUserText("Updating data for " + componentsToUpdate + " components . . .");
        while ((componentsToUpdate > 0)
               && (quitTime > System.currentTimeMillis()))  {

            displayUserText("waiting 1 second . . .");

            synchronized (statusProp) {
                try {
                    // wait releases the lock so the listener thread can store a reply and call
                    // notifyAll; the scan below also runs after a plain one-second timeout.
                    statusProp.wait(1000); // wait for a second
                    displayUserText("change in statusProp!");
                    String componentID = null;
                    int index;
                    Enumeration e = statusProp.propertyNames();
                    while (e.hasMoreElements()) {
                        componentID = (String)e.nextElement();
                        displayUserText("checking for change in property ==>" + componentID + "<==");
                        index = -1;
                        // Linear search: index ends equal to doUpdate.length when the key is not
                        // one of the known component names, and that entry is then skipped.
                        while ((++index < doUpdate.length)
                                && (!componentID.equals(componentIDNames[index]))) {
                        }
                        if (index < doUpdate.length) {
                            prop = (Properties)statusProp.get(componentID);
                            // The entry counts only if its receive time is newer than checkTime;
                            // for example two requests answered within the first second bring
                            // componentsToUpdate from 2 to 0 and end the loop.
                            if (((Long)prop.get(TIMESTAMP_KEY)).longValue() > checkTime) {
                                displayUserText("Property has been changed since " +
                                                (new Date(checkTime)) +
                                                ": " + (new Date(((Long)prop.get(TIMESTAMP_KEY)).longValue()))
                                                );

                                doUpdate[index] = true;
                                componentsToUpdate--;
                                // save the data pulled from message server
                                componentStatus[index] = prop;
                                displayUserText("updating status for ID[" + index + "]: " + componentID);
                            }
                            else {
                                displayUserText("Property has not been changed since " +
                                                (new Date(checkTime)) +
                                                ": " + (new Date(((Long)prop.get(TIMESTAMP_KEY)).longValue()))
                                                );
                            }
                        }
                    } // while there are more properties to check
                    // checkTime moves forward after each scan, so a reply already counted is not
                    // counted again on the next pass.
                    checkTime = System.currentTimeMillis();
                }
                catch (Exception exc) {
                    displayUserText("updateStatus().wait timed out: " + exc);
                }

            } // synchronized

            // check those listed to update
            for (c=0; c<doUpdate.length; c++) {
                if (doUpdate[c]) {
                    String str = null;
                    Color bc = Color.lightGray;

                    // A missing componentRecognized key is treated like "false", and the button
                    // stays light grey.
                    if (componentStatus[c].getProperty("componentRecognized", "false").equals("false")) {
                        str = componentIDNames[c] + " (not on this server)";
                    }
                    else {
                        // Values that are missing or not numeric become -1, so they never trigger
                        // red or amber.
                        int alarmsRunning = Util.parseInt(componentStatus[c].getProperty("alarmsRunning", "-1"), -1);
                        int alarmsDisabled = Util.parseInt(componentStatus[c].getProperty("alarmsDisabled", "-1"), -1);
                        int heartBeatLateMins = Util.parseInt(componentStatus[c].getProperty("heartBeatLateMins", "-1"), -1);

                        // A late heartbeat wins over alarms: heartBeatLateMins 3 gives red even
                        // with no alarms, while 0 late minutes and 2 running alarms give amber.
                        if (heartBeatLateMins > 0) {
                            bc = ragRed;
                        }
                        else if ( (alarmsDisabled > 0) || (alarmsRunning > 0) ) {
                            bc = ragAmber;
                        }
                        else {
                            bc = ragGreen;
                        }
                        // The button text is HTML, so the name and time are escaped before they
                        // are inserted.
                        str = "<html><b>" + htmlEncode(componentIDNames[c]) + "</b><p>" +
                                "Last heartbeat at " +
                           htmlEncode(componentStatus[c].getProperty("timeOfLastStatus", "unknown")) +
                           ", " + alarmsRunning + " alarms running</html>";
                    } // if we care about this component

                    componentIDButtons[c].setBackground(bc);
                    componentIDButtons[c].setText(str);

                    doUpdate[c] = false;
                    displayUserText("updated button for componentIDNames[c]: " + str);
                } // if this one needs to be updated


            } // for c

            // get ready for another pass

        }
        // Nonzero only when the ten seconds ran out before every enabled component had replied.
        if (componentsToUpdate != 0) {
            String s = "Unable to get update data for " + componentsToUpdate + " components.";
            displayUserText(s);
            infoDialog.displayInfo(dataStreamSchematicName, s);
        }


    } // updateStatus


    /**
     * Binds one component to the first source name that matches idMask, replacing the default name
     * with the server's full ID, then labels and enables its button. If nothing matches, it only
     * reports the problem and the button stays disabled. messageServerAParts must already be
     * non-null.
     */
    private void setMessageID(String idMask, int componentIndex) {

        String es = "Unable to check status of " +
                                    componentIDNames[componentIndex] +
                                    " component (idMask=" + idMask + ")";
        for (int i=0; i<messageServerAParts.length; i++) {
            if (Util.matchesMask(messageServerAParts[i], idMask, false)) {
                componentIDNames[componentIndex] = messageServerAParts[i];
                componentIDButtons[componentIndex].setText(componentIDNames[componentIndex]);
                componentIDButtons[componentIndex].setEnabled(true);
                return;
            }
        }
        displayUserText("Message Server has no client IDs of the form ==>" + idMask + "<==");
        displayUserText(es);
        infoDialog.displayInfo(dataStreamSchematicName, es);
    } // setMessageID

    /**
     * Sends closing of the frame to exitApplication, because the default close action is switched
     * off.
     */
    private class SymWindow extends WindowAdapter {
        public void windowClosing(WindowEvent event) {
            Object object = event.getSource();
            if (object == DataStreamSchematic.this)
                exitApplication();
        }
    }


    /**
     * Button presses open the detail displays, Refresh repeats the whole set() sequence with a
     * fresh source list, and Close goes through exitApplication.
     */
    private class SymAction implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            Object object = event.getSource();
            if (object == senderButton) {
                launchSenderDisplay();
            }
            else if (object == writerButton) {
                launchWriterDisplay();
            }
            else if (object == readerButton) {
                launchReaderDisplay();
            }
            else if (object == processShefitButton) {
                launchProcessShefitDisplay();
            }
            else if (object == dbiButton) {
                launchDbiDisplay();
            }
            else if (object == refreshItem) {
                // sources that first reported after the start are listed again
                messageServerAParts = null;
                set();
            }
            else if (object == closeItem)
                exitApplication();

        }
    } // SymAction

    /**
     * Pressing Enter on a focused button works the same as clicking it.
     */
    private class SymKey implements KeyListener {
        public void keyPressed(KeyEvent e){}
        public void keyReleased(KeyEvent e){}
        public void keyTyped(KeyEvent e){
            Object object = e.getSource();
            if (e.getKeyChar() == '\n') {
                if (object == senderButton) {
                    launchSenderDisplay();
                }
                else if (object == writerButton) {
                    launchWriterDisplay();
                }
                else if (object == readerButton) {
                    launchReaderDisplay();
                }
                else if (object == processShefitButton) {
                    launchProcessShefitDisplay();
                }
                else if (object == dbiButton) {
                    launchDbiDisplay();
                }
            }
        }
    } // SymKey

    /**
     * Hides the frame and removes it from the shared list. It ends the VM only when no frames
     * remain and the exit flag is set, and otherwise disposes this frame; any exception along the
     * way is swallowed.
     */
    protected void exitApplication() {
        try {
            setVisible(false);
            synchronized (dataStreamSchematicsRunning) {
                dataStreamSchematicsRunning.removeElement(this);
                if ((dataStreamSchematicsRunning.size() <= 0) && killVirtualMachineOnExit)
                    System.exit(0);
                this.dispose();
            }
        } catch (Exception e) {
        }
    } // exitApplication


    /**
     * Calls displayUserText on each open frame under the list lock; since that prints to stdout,
     * with three frames open each message is printed three times, and with none it is printed not
     * at all.
     */
    private static void broadcastTextToAllSchematics(String text) {

        DataStreamSchematic dssr = null;

        try {
            synchronized (dataStreamSchematicsRunning) {
                for (int i = 0; i < dataStreamSchematicsRunning.size(); i++) {
                    try {
                        dssr = (DataStreamSchematic)dataStreamSchematicsRunning.elementAt(i);
                        dssr.displayUserText(text);
                    }
                    catch (Exception e) {
                    }
                }
            }
        } catch (Exception e) {
        }
    } // broadcastTextToAllSchematics


    /**
     * Output goes only to standard output; nothing is shown in the window.
     */
    private void displayUserText(String text) {

        System.out.println(text);
    } // displayUserText


    /**
     * Escapes the five HTML-special characters, for example "A<B & C" becomes "A&lt;B &amp; C";
     * text must not be null, since its length is read first.
     */
    private static String htmlEncode(String text) {
        StringBuffer sb = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            switch (ch) {
                case '&':  sb.append("&amp;");  break;
                case '<':  sb.append("&lt;");   break;
                case '>':  sb.append("&gt;");   break;
                case '"':  sb.append("&quot;"); break;
                case '\'': sb.append("&#39;");  break;
                default:   sb.append(ch);
            }
        }
        return sb.toString();
    } // htmlEncode


    /**
     * Shared listener thread. It first probes for a free port and publishes myURL. It then accepts
     * one server connection at a time, reads a single message from each and stores either the
     * source list or a component's alarm status in the shared static fields.
     */
    private static class WatchForServer extends Thread {

        /**
         * Checked by both loops in run(); stopWatching clears it so the thread leaves after the
         * current accept times out.
         */
        private boolean keepListening = true;

        protected void stopWatching() {
            keepListening = false;
        } // stopWatching


        public void run() {

            broadcastTextToAllSchematics("Started WatchForServer");

            ServerSocket serverSock = null;

            Socket listeningClientSock = null;

            // Pre-increment in the loop test means ports basePort+1 to basePort+59 are tried, 59
            // in all.
            myPort = StatusClient.basePort;
            boolean success = false;
            while ((!success) && (++myPort < StatusClient.basePort + 60)) {
                try {
                    broadcastTextToAllSchematics("Testing if port " + myPort + " is available . . .");
                    // The socket is opened only to probe the port and is closed again; the real
                    // listening socket is opened below on the same port.
                    serverSock = new ServerSocket(myPort);
                    success = true;
                    broadcastTextToAllSchematics("Port " + myPort + " is available.");
                    serverSock.close();
                }
                catch (Exception exc) {
                    broadcastTextToAllSchematics(exc.getMessage());
                }

            }
            if (success) {
                myURL = myIP + ":" + myPort;
                broadcastTextToAllSchematics("WatchForServer running on URL //" + myURL);
            }
            else {
                broadcastTextToAllSchematics("WatchForServer: Unable to find open port for listener!");
                // With no port found, myURL stays null and set() gives up after its twenty-second
                // poll.
                keepListening = false;
            }

            while (keepListening) {
                try {
                    // open the server socket
                    broadcastTextToAllSchematics("Instantiating ServerSocket");
                    serverSock = new ServerSocket(myPort);
                    // The 4-second timeout makes accept throw InterruptedIOException, which is
                    // caught silently, so keepListening is rechecked at least every 4 seconds.
                    serverSock.setSoTimeout(4000);// give accept method 4 seconds to respond
                    broadcastTextToAllSchematics("new serverSocket >> " + serverSock);
                    while (keepListening) {
                        try {
                            try {
                                // Closes the previous connection before the next accept; on the
                                // first pass it is still null and the exception is ignored.
                                listeningClientSock.close();
                            } catch (Exception e0) {
                            }
                            listeningClientSock = serverSock.accept();
                            InputStream sockIn = listeningClientSock.getInputStream();
                            byte[] byteArray = new byte[2048];
                            // Only one read is made, into at most 2048 bytes; whatever that read
                            // returns is treated as the whole message.
                            int numberRead = sockIn.read(byteArray);
                            if (numberRead > 0) {

                                String message = new String(byteArray, 0, numberRead);

                                broadcastTextToAllSchematics("Message received from server ("
                                                      + numberRead + " bytes): " +
                                                      message);
                                if (message.startsWith("Data Sources:")) {
                                    // Splits the whole message on '/', so a reply like "Data
                                    // Sources:/A@x/B@y" yields "Data Sources:", "A@x" and "B@y";
                                    // the first element carries the prefix text.
                                    StringTokenizer st = new StringTokenizer(message, "/");
                                    messageServerAParts = new String[st.countTokens()];
                                    int ap = -1;
                                    while (st.hasMoreTokens()) {
                                        messageServerAParts[++ap] = st.nextToken();
                                    }

                                }
                                else if (message.startsWith("AlarmStatusForComponent")) {
                                    DataStatusProperties prp = new DataStatusProperties();
                                    prp.setPropertiesFromString(message);
                                    // Stamped with the receive time, which updateStatus compares
                                    // with its checkTime to decide freshness.
                                    prp.put(TIMESTAMP_KEY, new Long(System.currentTimeMillis()));
                                    String componentID = prp.getProperty("AlarmStatusForComponent",
                                                                        notFoundStr);
                                    // notifyAll before put is harmless: waiters cannot run again
                                    // until this block releases the lock, by which point the entry
                                    // is stored.
                                    synchronized (statusProp) {
                                        statusProp.notifyAll();
                                        statusProp.put(componentID, prp);
                                    }
                                }
                                else {
                                    broadcastTextToAllSchematics("Unrecognized respone from server: " + message);
                                }
                            }
                        } catch (InterruptedIOException e1) {
                        } catch (Exception e2) {
                            broadcastTextToAllSchematics("Exception: " + e2);
                        }
                    } // keep looping
                } catch (Exception exc) {
                    // Reached when the listening socket cannot be opened or fails; the socket is
                    // closed and, after a 15-second pause, reopened on the same port.
                    broadcastTextToAllSchematics("Unexpected Exception:" + exc);
                    broadcastTextToAllSchematics("Reset of serverSocket: " + serverSock);
                    try {
                        serverSock.close(); // close old socket, start again
                    } catch (Exception e3) {
                    }

                }
                if (keepListening) { // we may be quitting . . .
                    broadcastTextToAllSchematics("waiting 15 seconds before reset . . ");
                    Util.waitMillis(15000);  // 15 seconds
                }
            }
            // Cleanup after stopWatching; either socket may be null, and failures are ignored.
            try {
                listeningClientSock.close();
            } catch (Exception e6) {
            }
            try {
                serverSock.close();
            } catch (Exception e4) {
            }


            broadcastTextToAllSchematics("WatchForServer stopped.");

        } // run
    }// WatchForServer


    /**
    displays long information messages to user
    */
    private static class InfoDialog extends JDialog {

        private Button okButton = new Button();
        private JLabel infoLabel = new JLabel();
        private GridBagConstraints gbc = new GridBagConstraints();


        // cons

        private InfoDialog(Frame parentFrame) {
            // The parent frame is used by setVisible to centre the dialog.
            super(parentFrame);
            setVisible(false);

            // setup the layout
            getContentPane().setLayout(new GridBagLayout());
            // Takes backgroundColor as it stands when the first frame is constructed.
            setBackground(backgroundColor);
            setSize(600,100);

            okButton.setLabel("OK");
            okButton.setActionCommand("OK");
            // The label fills row 0 and takes the spare space; the OK button sits unstretched in
            // row 2.
            gbc.anchor = GridBagConstraints.CENTER;
            gbc.gridx = 0;
            gbc.gridy = 0;
            gbc.gridwidth = 3;
            gbc.gridheight = 1;
            gbc.weightx = 0.5;
            gbc.weighty = 0.2;
            gbc.insets = inset5Around;
            gbc.fill = GridBagConstraints.BOTH;
            ((GridBagLayout)getContentPane().getLayout()).setConstraints(infoLabel, gbc);
            getContentPane().add(infoLabel);


            gbc.anchor = GridBagConstraints.CENTER;
            gbc.gridx = 0;
            gbc.gridy = 2;
            gbc.gridwidth = 3;
            gbc.gridheight = 1;
            gbc.weightx = 0.0;
            gbc.weighty = 0.0;
            gbc.insets = inset5Around;
            gbc.fill = GridBagConstraints.NONE;
            ((GridBagLayout)getContentPane().getLayout()).setConstraints(okButton, gbc);
            getContentPane().add(okButton);


            // listen to events
            SymWindow aSymWindow = new SymWindow();
            this.addWindowListener(aSymWindow);
            SymAction lSymAction = new SymAction();
            SymKey lSymKey = new SymKey();

            okButton.addActionListener(lSymAction);
            okButton.addKeyListener(lSymKey);

        } // cons


        /**
         * The dialog is modal, so setVisible(true) blocks the caller until OK or close hides it;
         * the failure paths in set() therefore wait for the user before exitApplication runs.
         */
        protected void displayInfo(String schematicName, String text) {
            setTitle("Information regarding " + schematicName + " . . .");
            setModal(true);
            infoLabel.setText(text);
            setVisible(true);
        } // displayInfo


        // center dialog on parent
        public void setVisible(boolean b) {
            // Centres on the parent: a parent at 100,100 sized 1000x480 and a dialog of 600x100
            // give a location of 300,290.
            if(b) {
                Rectangle bounds = getParent().getBounds();
                Dimension size = this.getSize();
                this.setLocation(bounds.x + (bounds.width - size.width)/2,
                                 bounds.y + (bounds.height - size.height)/2);
            }
            super.setVisible(b);
        } // setVisible


        /**
         * Closing the dialog only hides it, because the same dialog is reused for later messages.
         */
        private class SymWindow extends WindowAdapter {
            public void windowClosing(WindowEvent event) {
                Object object = event.getSource();
                if (object == InfoDialog.this) {
                    try {
                        InfoDialog.this.setVisible(false);
                    } catch (Exception e) {
                    }
                }
            }
        }


        /**
         * OK hides the dialog, which releases the modal wait in displayInfo.
         */
        private class SymAction implements ActionListener {
            public void actionPerformed(ActionEvent event) {
                Object object = event.getSource();
                if (object == okButton)
                    InfoDialog.this.setVisible(false);
            }
        }

        /**
         * Enter typed on the OK button also dismisses the dialog.
         */
        private class SymKey implements KeyListener {
            public void keyPressed(KeyEvent e){}
            public void keyReleased(KeyEvent e){}
            public void keyTyped(KeyEvent e){
                Object object = e.getSource();
                if (object == okButton) {
                    if (e.getKeyChar() == '\n')
                        InfoDialog.this.setVisible(false);
                }
            }
        } // SymKey


    } // InfoDialog

    /**
     * Ends the VM with status 1 after printing, so main never continues past a call to it.
     */
    private static void usage() {
        System.out.println("");
        System.out.println("Usage:");
        System.out.println("   java DataStreamSchematic dataStream");
        System.out.println("where");
        System.out.println("   dataStream  ==> string identifying message source");
        System.out.println("");
        System.out.println("Example:");
        System.out.println("    java DataStreamSchematic SHEF");
        System.out.println("");
        System.exit(1);
    } // usage


    /**
    start it up!
    */
    public static void main(String[] args) {

        // usage() exits, so args[0] is present whenever the code below runs.
        if (args.length == 0) {
            System.out.println("No data stream specified - must be first argument on command line.");
            usage();
        }

        // check for help
        for (int i=0; i<args.length; i++) {
            // Any argument starting with one of these help flags prints usage and exits, even if
            // it appears after the stream name.
            if (args[i].startsWith("-?")
                 || args[i].startsWith("/?")
                 || args[i].startsWith("-h")
                 || args[i].startsWith("/h")
                 || args[i].startsWith("-H")
                 || args[i].startsWith("/H")
               ) {
                usage();
            }
        }
        try {
            // A second argument overrides the message server URL; otherwise it is looked up.
            // runFromMain is true, so closing the last frame ends the VM.
            new DataStreamSchematic(args[0], args.length > 1 ? args[1] : MessageClient.lookUpMessageServerUrl(), true);
        }
        catch (Throwable t) {
            // Any failure during construction prints the stack trace and exits with status 1.
            t.printStackTrace();
            System.exit(1) ;
        }

    } //main

    /**
    Checks for proper syntax of url.

    @param URL Uniform Resource Locator.  Must be of the following format:
           //nn.nn.nn.nn:pppp
           where n is a number of the IP address and p is the listener port on the computer.
    @return String containing human-readable error message (if invalid)
             or null (if valid).

    */
    public static String checkURL(String URL) {

        String errMess = null;

        if (!((URL == null) || (URL.length() <= 0)) ) {
            int cp = URL.indexOf(':');
            int p;
            if (cp < 0) {
                errMess = "no colon delimiter was found.";
            }
            else if ( (( p = Util.parseInt(URL.substring(cp + 1), -1)) < 10)

                      || (p > 99999)
                    ) {
                errMess = " the port number was not between 10 and 99999";
            }
            else {
                int ls = 0;
                if (URL.startsWith("//")) {
                    ls = 2;
                }

                // Only the text between the optional "//" and the colon is split on dots;
                // "1.2.3:80" gives 3 fields and is rejected.
                StringTokenizer st = new StringTokenizer(URL.substring(ls, cp), ".");
                if (st.countTokens() != 4) {
                    errMess = "should be 4 fields in IP address, but counted " + st.countTokens();
                }
                else {
                    int i =0;
                    // Stops at the first field that fails; each field is only range-checked from 0
                    // to 999, not limited to a byte.
                    while (st.hasMoreTokens() && (errMess == null)) {
                        p = Util.parseInt(st.nextToken(), -1);
                        if ((p < 0) || (p > 999)) {
                            errMess = "of invalid field in IP address, must be between 0 and 999";
                        }
                    }
                }
            }
        }
        else {
            errMess = "null or an empty String";
        }
        if (errMess == null) {
            return null;
        }
        // Failures come back as one readable sentence naming the URL and the first problem found.
        return "URL " + URL + " is invalid because " + errMess;
    } // checkURL

} // DataStreamSchematic
