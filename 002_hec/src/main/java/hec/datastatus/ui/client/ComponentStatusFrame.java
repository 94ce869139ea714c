/*
 * Builds a component status window and ties it to networking state that all such windows share.
 * The first frame's set call creates the info dialog, a listener thread and a refresh thread. The
 * listener binds a local port and handles replies the server pushes. The refresh thread asks every
 * registered frame to update itself every two minutes. set registers the frame, waits for the
 * listener to publish myURL, and logs one MessageClient on to the server. It then sends
 * ListSources and waits for the reply to fill messageServerAParts. Subclasses supply updateStatus
 * and displayUserText.
 */
package hec.datastatus.ui.client;

import hec.datastatus.ui.util.DataStatusProperties;
import hec.message.MessageClient;
import hec.message.MessageConst;
import hec.util.Util;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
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

/**
 * Base class for component status frames.  The frames share static resources
 * (message client, listener thread, update thread, info dialog); the virtual machine
 * is only terminated on exit when the frame was started from main.
 */
public abstract class ComponentStatusFrame extends JFrame implements MessageConst {

	public static final Color backgroundColor = StatusClientVisualAttributes.backgroundColor;
	protected static final boolean DEBUG = false;

	// network values for properly talking to a message server
	protected static String myIP = null;
	/**
	 * Set by WatchForServer while it probes ports above StatusClient.basePort; if no port binds,
	 * the loop leaves it at basePort+60.
	 */
	protected static int myPort = 0;
	/**
	 * Holds "ip:port" once the listener thread has found a port; set polls it, and null means the
	 * listener is not ready yet.
	 */
	protected static String myURL = null;
	/**
	 * Only the first non-empty URL passed to set is kept; later frames reuse it even if they pass
	 * a different one.
	 */
	protected static String messageServerURL = null;
	/**
	 * Filled from the "Data Sources:" reply split on '/', so "Data Sources:/A/B" gives {"Data
	 * Sources:", "A", "B"}. Becoming non-null is what ends set's wait for that reply.
	 */
	protected static String[] messageServerAParts = null;

	/** 
	 * Used by broadcastTextToAllCompStatusFrames method to broadcast text to all frames.
	 * A broadcast is generally used for errors occurring outside the main constructor or
	 * the WatchForServer.run method (where text is sent to a local info dialog).
	 */
	protected static Vector componentStatusFramesRunning= null;
	/**
	 * Each set call overwrites this, so the runFromMain of the most recent frame decides whether
	 * the last exit ends the VM.
	 */
	protected static boolean killVirtualMachineOnExit = false;
	protected static MessageClient messageClient = null;
	protected static InfoDialog infoDialog = null;
	protected static WatchForServer watchForServer = null;
	protected static UpdateStatusFrames updateStatusFrames = null;
	/**
	 * Maps a component ID to its DataStatusProperties, each stamped with TIMESTAMP_KEY; the
	 * listener thread writes it while holding its monitor.
	 */
	protected static Properties statusProp = null;
	protected static final String notFoundStr = "not found";
	protected static final String TIMESTAMP_KEY = "TimeStamp";
	/**
	 * Created at the end of the first set call that gets past every network step; the listener
	 * hands alarm list and detail replies to it.
	 */
	protected static AlarmStatus alarmStatusDialog = null;

	// pulldown menu resources
	protected JMenuBar menuBar = new JMenuBar();
	protected JMenu viewMenu = new JMenu();
	protected JMenu toolsMenu = new JMenu();
	public JMenuItem refreshItem = new JMenuItem();
	public JMenuItem closeItem = new JMenuItem();
	public JMenuItem traceItem = new JMenuItem();

	public JButton closeButton = new JButton("Close");

	// standard status fields
	protected String compStatusName = null;
	protected JLabel columnHeadings = new JLabel("Last HeartBeat                Alarms                                                    ");
	protected JPanel componentPanel = new JPanel();

	/**
	 * One constraints object is reused for every component, so each block resets all fields;
	 * insets set for the close button stay in effect afterwards.
	 */
	protected GridBagConstraints gbc = new GridBagConstraints();
	/**
	 * Must be called once per frame after construction. On each fatal step it shows the modal info
	 * dialog, calls exitApplication and returns, so later steps are skipped and the frame is never
	 * made visible.
	 */
	public void set(final String messageServerURL, boolean runFromMain) {
		if (ComponentStatusFrame.messageServerURL == null || ComponentStatusFrame.messageServerURL.length() <= 0)
			ComponentStatusFrame.messageServerURL = messageServerURL;
		// The frame stays hidden until every network step succeeds; setVisible(true) at the end
		// shows it.
		setVisible(false);
		killVirtualMachineOnExit = runFromMain;
		setSize(795, 450);
		// The close box does nothing by itself, so the frame stays registered until
		// exitApplication removes it.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		getContentPane().setBackground(backgroundColor);
		getContentPane().setLayout(new GridBagLayout());

		// construct resources that are static to all status frames		
		if (infoDialog == null){
			// The dialog's parent is the first frame, and the dialog centers itself on that frame
			// for every later message.
			infoDialog = new InfoDialog(this);
		}

		// Registering before the network steps lets listener broadcasts and the refresh thread
		// reach this frame while set is still waiting.
		if (componentStatusFramesRunning == null)
			componentStatusFramesRunning = new Vector();
		synchronized (componentStatusFramesRunning) {
			componentStatusFramesRunning.addElement(this);
		}			

		//  build GUI
		columnHeadings.setHorizontalAlignment(JLabel.RIGHT);
		columnHeadings.setSize(150,30);
		gbc.anchor = gbc.EAST;  // springs right
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 3;
		gbc.gridheight = 1;
		gbc.weightx = 0; 
		gbc.weighty = 0;
		gbc.fill = gbc.NONE;
		((GridBagLayout)getContentPane().getLayout()).setConstraints(columnHeadings, gbc);
		getContentPane().add(columnHeadings);


		componentPanel.setBackground(backgroundColor);
		gbc.anchor = gbc.CENTER;
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 3;
		gbc.gridheight = 1;
		gbc.weightx = 0; 
		gbc.weighty = 0;
		gbc.fill = gbc.BOTH;
		((GridBagLayout)getContentPane().getLayout()).setConstraints(componentPanel, gbc);
		getContentPane().add(componentPanel);

		gbc.anchor = gbc.EAST;  // springs right
		gbc.gridx = 2;
		gbc.gridy = 2;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0; 
		gbc.weighty = 0;
		gbc.insets = new Insets(20,0,0,0);
		gbc.fill = gbc.NONE;
		((GridBagLayout)getContentPane().getLayout()).setConstraints(closeButton, gbc);
		getContentPane().add(closeButton);
		closeButton.setBackground(backgroundColor);


		// menu stuff
		menuBar.setBackground(backgroundColor);
		setJMenuBar(menuBar);
		viewMenu.setBackground(backgroundColor);
		viewMenu.setText("View");
		viewMenu.setActionCommand("View");
		viewMenu.setMnemonic( (int) 'V');
		menuBar.add(viewMenu);
		refreshItem.setBackground(backgroundColor);
		refreshItem.setText("Refresh information immediately");
		refreshItem.setActionCommand("Refresh...");
		refreshItem.setAccelerator(KeyStroke.getKeyStroke(82, 2));
		refreshItem.setMnemonic( (int) 'R');
		viewMenu.add(refreshItem);
		closeItem.setBackground(backgroundColor);
		closeItem.setText("Close");
		closeItem.setActionCommand("Close");
		closeItem.setMnemonic( (int) 'C');
		viewMenu.add(closeItem);


		//  begin serious stuff
		String errStr = null;

		if (statusProp == null)
			statusProp = new Properties();

		//  get IP address
		if (myIP == null) {
			try {
				InetAddress inetAddress = InetAddress.getLocalHost();
				myIP = inetAddress.getHostAddress();		
			}catch(Exception e){
				errStr = "Unable to determine host machine IP address: "+e;
				displayUserText(errStr);
				infoDialog.displayInfo(compStatusName, "Fatal error: "+errStr);
				exitApplication();
				return;
			}
		}

		//  get a listening source for reports going back to the client
		if (watchForServer == null) {
			// The listener must start before the wait below, because only its thread sets myURL.
			watchForServer = new WatchForServer();
			watchForServer.setPriority(Thread.currentThread().getPriority()+1);
			watchForServer.start();
		}

		// get a thread going that periodically updates all component status frames
		if (updateStatusFrames == null) {
			updateStatusFrames = new UpdateStatusFrames();
			updateStatusFrames.setPriority(Thread.currentThread().getPriority()+1);
			updateStatusFrames.start();
		}

		// check the message server URL
		errStr = checkURL(messageServerURL);
		if (errStr != null) {
			displayUserText("Problem with message server URL "+messageServerURL+": "+errStr);
			infoDialog.displayInfo(compStatusName, "Fatal error, invalid message server URL: "+messageServerURL);
			exitApplication();
			return;
		}

		// Polls every 100 ms for up to 200 rounds, about 20 seconds, for the listener to bind a
		// port.
		if (myURL == null) {
			// give it a few seconds to start watching
			for (int i = 0; i < 20000; i += 100) {
				Util.waitMillis(100);
				if (myURL != null)
					break;
			}
			if (myURL == null) {	
				displayUserText(" Error with watchForServer.");
				infoDialog.displayInfo(compStatusName, "Unable to start listening to server messages!  Exiting program . . .");
				exitApplication();
				return;
			}
		} 

		// log on to the desired handler
		if (messageClient == null) {
			messageClient = new MessageClient();
			messageClient.setAggregationThreshold(20);
			// Logs on under "DataStreamStatus@ip:port", tying this client to the listener's
			// address.
			errStr = messageClient.set("DataStreamStatus@"+myURL, messageServerURL);
			if (errStr != null) {

				String s = "Unable to contact message server at URL "+messageServerURL+": ";
				displayUserText(s);
				displayUserText( errStr );
				infoDialog.displayInfo(compStatusName, "Fatal error "+s);			
				exitApplication();
				return;
			}
		}

		// get a list of components that the server handles
		if (messageServerAParts == null) {
			// The ListenerURL field tells the server where to send its "Data Sources:" answer; the
			// answer arrives on the listener socket, not as the return value.
			errStr = 
				messageClient.sendMessage("ListSources", 
						"ListenerURL="+myURL+ 
						";This=end;");
			String s = "Unable query message server for the components it handles.";
			if (errStr != null) {
				displayUserText(s );
				displayUserText(errStr);
				infoDialog.displayInfo(compStatusName, "Fatal error "+s);			
				exitApplication();
				return;
			}

			// give it a few seconds to get response
			for (int i = 0; i < 20000; i += 100) {
				Util.waitMillis(100);
				if (messageServerAParts != null)
					break;
			}
			if (messageServerAParts == null) {	
				displayUserText(s );
				infoDialog.displayInfo(compStatusName, "Fatal error "+s);			
				exitApplication();
				return;
			}
		}

		if (alarmStatusDialog == null)
			alarmStatusDialog = new AlarmStatus(messageClient);
		setVisible(true);
	}

	/**
	 * Relies on alarmStatusDialog, which exists only after a set call has reached its last step.
	 */
	public void runAlarmStatus(String messageSource) {
		alarmStatusDialog.setMessageSource(messageSource);
	}

	/**
	 * Removes this frame from the shared list. If none remain and the flag is set, the VM exits
	 * before dispose runs. Any exception is swallowed, and the shared threads keep running when
	 * the VM is not ended.
	 */
	public void exitApplication() {
		try {
			setVisible(false);
			synchronized (componentStatusFramesRunning) {
				componentStatusFramesRunning.removeElement(this);
				if (componentStatusFramesRunning.size() <= 0 && killVirtualMachineOnExit)
					System.exit(0);
				dispose();
			}
		}catch(Exception e){}
	}

	/**
	 * Delivers text to every registered frame while holding the list's lock. A failure in one
	 * frame is caught so the rest still get the text. If the list is still null, the outer catch
	 * drops the text.
	 */
	private static void broadcastTextToAllCompStatusFrames(String text) {
		ComponentStatusFrame csf = null;
		try {
			synchronized (componentStatusFramesRunning) {
				for (int i = 0; i < componentStatusFramesRunning.size(); i++) {
					try {
						csf = (ComponentStatusFrame)componentStatusFramesRunning.elementAt(i);
						csf.displayUserText(text);
					}catch(Exception e){}	
				}
			}
		}catch(Exception e){}
	}

	/**
	 * The base version discards the text, so messages reach the user only through a subclass
	 * override.
	 */
	protected void displayUserText(String txt) {
		// subclasses should override to popup a screen form or something
	}    

	/**
	 * Sleeps 120000 ms (two minutes), then calls updateStatus on each frame while holding the list
	 * lock. While that runs, set and exitApplication on other threads block on the same lock.
	 */
	private static class UpdateStatusFrames extends Thread {

		ComponentStatusFrame csf = null;
		public void run() {
			while (true) {
				try {
					Thread.sleep(120000);
				}catch(Exception e){}
				try {
					synchronized (componentStatusFramesRunning) {
						for (int i = 0; i < componentStatusFramesRunning.size(); i++) {
							try {
								csf = (ComponentStatusFrame)componentStatusFramesRunning.elementAt(i);
								csf.updateStatus();
							}catch(Exception e){}	
						}
					}
				}catch(Exception e){}
			}

		}
	}

	/**
	 * Called from the refresh thread every two minutes, not from the Swing event thread.
	 */
	protected abstract void updateStatus();
	
	/** watch for replies from server (see type of replies at sendMessage call above */
	private static class WatchForServer extends Thread {

		/**
		 * Both listening loops test this flag; stopWatching clears it, and the inner loop notices
		 * within one 4-second accept timeout.
		 */
		private boolean keepListening = true;
		protected void stopWatching() {keepListening = false;}

		public void run() {

			// find free port
			ServerSocket serverSock = null;
			Socket listeningClientSock = null;

			// find where to put status listener
			myPort = StatusClient.basePort;
			boolean success = false;

			// Tries ports basePort+1 through basePort+59 in turn. A port counts as free if a
			// ServerSocket can bind it; the probe socket is closed and the port is bound again
			// below.
			while (!success && ++myPort <StatusClient.basePort+60) 
				try {
					serverSock = new ServerSocket(myPort);
					success = true;
					serverSock.close();
				}catch (Exception e) {
					//success is already set to false, so we'll go loop around
				}
			if (success)
				myURL = myIP +":"+ myPort;
			else {
				broadcastTextToAllCompStatusFrames("WatchForServer: Unable to find open port for listener!");
				// With no port, myURL stays null, so set's 20-second wait ends in its fatal path.
				keepListening = false;
			}

			// The outer loop rebinds the port after any failure, pausing 15 seconds between tries.
			while (keepListening) {
				try {
					serverSock = new ServerSocket(myPort);
					// The 4-second timeout makes accept return regularly so keepListening is
					// rechecked; the timeout arrives as an InterruptedIOException and is ignored
					// below.
					serverSock.setSoTimeout(4000);

					while (keepListening) {
						try {

							// close the previous connection before listening to the server again
							listeningClientSock.close();
						}catch (Exception e) { }
						try {
							listeningClientSock = serverSock.accept();
							InputStream sockIn = listeningClientSock.getInputStream();
							// Each connection gets one read call into a buffer the size of the
							// socket's receive buffer; only the bytes that call returns form the
							// message.
							byte[] byteArray = new byte[listeningClientSock.getReceiveBufferSize()];
							int numberRead = sockIn.read(byteArray);
							
							if (numberRead > 0) {
								// Bytes are decoded with the platform default charset, and the
								// reply type is chosen by the message prefix.
								String message = new String(byteArray, 0, numberRead);

								// respond to the message
								if (message.startsWith("Data Sources:")) {
									
									// server component names, send a command back to specify
									// what to display these properties
									StringTokenizer st = new StringTokenizer(message, "/");
									// The array is sized by countTokens before filling, so the
									// pre-increment index runs from 0 to length-1.
									messageServerAParts = new String[st.countTokens()];
									int ap = -1;
									while (st.hasMoreTokens())
										messageServerAParts[++ap] = st.nextToken();

								} else if (message.startsWith("AlarmStatusForComponent")) {
									// The whole reply is parsed as properties and stamped with the
									// arrival time. It is stored under the value of its
									// AlarmStatusForComponent key, or under "not found" when that
									// key is missing.
									DataStatusProperties prp = new DataStatusProperties();
									prp.setPropertiesFromString(message);
									prp.put(TIMESTAMP_KEY, new Long(System.currentTimeMillis()));
									String componentID = prp.getProperty( 
											"AlarmStatusForComponent", notFoundStr);
									// notifyAll and put both happen while the lock is held, so a
									// woken waiter can run only after the new entry is stored.
									synchronized(statusProp) {
										statusProp.notifyAll();
										statusProp.put(componentID, prp);
									}

								} else if (message.startsWith("AlarmListForComponent")) {
									// Alarm list and detail replies go to the alarm dialog
									// unchanged, as the full message text.
									alarmStatusDialog.setAlarmList(message);
								} else if (message.startsWith("DetailedStatusOfAlarm")) {
									alarmStatusDialog.setAlarmDetails(message);
								} else {
									broadcastTextToAllCompStatusFrames("Unrecognized respone from server: "+message);
								}
							} 
						}catch(InterruptedIOException e) {
						}catch(Exception e) {
							broadcastTextToAllCompStatusFrames("Exception: "+e);
						}
					}
				}catch (Exception e) {
					try {
						serverSock.close();
					}catch (Exception e1) { }
				}
				if (keepListening)
					// the socket didn't open, so we'll wait a bit before trying again
					Util.waitMillis(15000);                  
			}

			// Reached only after keepListening turns false; both sockets are closed and any errors
			// ignored.
			try {
				listeningClientSock.close();
			}catch (Exception e) { }

			try {
				serverSock.close();
			}catch (Exception e) { }	
		}

	} // end class WatchForServer

	/**
	 * A modal message box used for fatal errors during set; it is closed by OK, Enter on OK, or
	 * the close box.
	 */
	protected static class InfoDialog extends JDialog {

		private Button okButton = new Button();
		private JLabel infoLabel = new JLabel();
		private GridBagConstraints gbc = new GridBagConstraints();
		private  InfoDialog(Frame parentFrame) {
			super(parentFrame);
			setVisible(false);
			getContentPane().setLayout(new GridBagLayout());
			setBackground(backgroundColor);
			setSize(600,100);
			okButton.setLabel("OK");
			okButton.setActionCommand("OK");

			gbc.anchor = gbc.CENTER;
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.gridwidth = 3;
			gbc.gridheight = 1;
			gbc.weightx = 0.5; 
			gbc.weighty = 0.2;
			gbc.insets = new Insets(5,5,5,5);
			gbc.fill = gbc.BOTH;
			((GridBagLayout)getContentPane().getLayout()).setConstraints(infoLabel, gbc);
			getContentPane().add(infoLabel);

			gbc.anchor = gbc.CENTER;
			gbc.gridx = 0;
			gbc.gridy = 2;
			gbc.gridwidth = 3;
			gbc.gridheight = 1;
			gbc.weightx = 0; 
			gbc.weighty = 0;
			gbc.fill = gbc.NONE;
			((GridBagLayout)getContentPane().getLayout()).setConstraints(okButton, gbc);
			getContentPane().add(okButton);

			// Register all the listeners
			SymWindow aSymWindow = new SymWindow();
			addWindowListener(aSymWindow);
			SymAction lSymAction = new SymAction();
			SymKey lSymKey = new SymKey();
			okButton.addActionListener(lSymAction);
			okButton.addKeyListener(lSymKey);
		}

		/**
		 * Making the dialog modal blocks the caller until the user closes it, so in set the frame
		 * exits only after the message is acknowledged.
		 */
		public void displayInfo(String appName, String text) {
			setTitle("Information regarding " + appName + " . . .");
			setModal(true);
			infoLabel.setText(text);
			setVisible(true);
		}
		
		/**
		 * Centers on the parent frame: a 600-wide dialog over a frame at x=100 with width 795
		 * lands at x=100+(795-600)/2=197.
		 */
		public void setVisible(boolean b) {
			if (b) {
				Rectangle bounds = getParent().getBounds();
				Dimension size = getSize();
				setLocation(bounds.x + (bounds.width - size.width)/2,
						bounds.y + (bounds.height - size.height)/2);
			}
			super.setVisible(b);
		}

		private class SymWindow extends WindowAdapter {
			public void windowClosing(WindowEvent event){
				Object object = event.getSource();
				if (object == InfoDialog.this) {
					try {
						InfoDialog.this.setVisible(false);
					}catch (Exception e) {}
				}
			}
		}

		private class SymAction implements ActionListener {
			public void actionPerformed(ActionEvent event) {
				Object object = event.getSource();
				if (object == okButton)
					InfoDialog.this.setVisible(false);
			}
		}

		/**
		 * Only a typed newline on the OK button closes the dialog; other keys are ignored.
		 */
		private class SymKey implements KeyListener {
			public void keyTyped(KeyEvent event) {
				Object object = event.getSource();
				if (object == okButton) {
					if (event.getKeyChar() == '\n')
						InfoDialog.this.setVisible(false);
				}
			}
			public void keyPressed(KeyEvent e) {}
			public void keyReleased(KeyEvent e) {}
		}
	}

	/**
	 * Check a URL or connection string.<p>
	 * Valid connection strings are of the form:<p>
	 * //xxx.xxx.xxx.xxx:ppppp among other ip addresses protocols such 
	 * as file://host name will not be validated.
	 *
	 * @param URL	connection string (URL) identifying the target server and port
	 *              
	 * @return		Null means things are okay.  If not, the response will
	 *              be "URL is invalid because ..."         
	 */
	public static String checkURL( String URL ) {
		String errMess = null;

		if (URL == null  ||  URL.length() <= 0)
			errMess = "null or an empty String";
		else {
			int cp = URL.indexOf(':');
			if (cp < 0)
				errMess = "no colon delimiter was found.";
			else {
				int p = Util.parseInt(URL.substring(cp+1), -1);
				if (p < 10  ||  p > 99999) {
					errMess = " the port number was"+
					" not between 10 and 99999";
				}
				else {
					int ls = 0;
					if ( URL.startsWith("//") )
						ls = 2;
					StringTokenizer st = new StringTokenizer(URL.substring(ls, cp), ".");
					if (st.countTokens() != 4)
						errMess = "should be 4 fields in IP address, but counted "+st.countTokens();
					else {
						int i = 0;
						while( st.hasMoreTokens() && errMess==null) {
							p = Util.parseInt( st.nextToken(), -1);
							if (p < 0  ||  p > 999)
								errMess = "of invalid field in IP address, must be between 0 and 999";
						}
					}
				}
			}
		}

		if (errMess == null)
			return null;
		else
			return ("URL "+URL+" is invalid because "+errMess);
	}

}
