package hec.datastatus.ui.dataStream;

import hec.datastatus.ui.client.ComponentStatusFrame;
import hec.datastatus.ui.client.ComponentStatusPanel;
import hec.datastatus.ui.client.DbiStatus;
import hec.message.MessageClient;
import hec.util.Util;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Status window for one data stream, with one panel per pipeline component that is colored from
 * the alarm status each component reports through the message server.
 */
public class DataStreamStatus extends ComponentStatusFrame {

	private String dataStreamName = null;

	/**
	 * These indexes address componentIDNames, componentPanels, doUpdate and componentStatus alike,
	 * so all four must keep the same order and length of NUM_COMPONENTS.
	 */
	private static final int senderIndex = 0;
	private static final int WRITER_INDEX = 1;
	private static final int readerIndex = 2;
	private static final int processShefitIndex = 3;
	private static final int DBI_INDEX = 4;
	private static final int vtServer_INDEX = 5;

	private static final int NUM_COMPONENTS = 6;

	private ComponentStatusPanel senderPanel = new ComponentStatusPanel("Sender");
	private ComponentStatusPanel writerPanel = new ComponentStatusPanel("Writer");
	private ComponentStatusPanel readerPanel = new ComponentStatusPanel("Reader");
	private ComponentStatusPanel processShefitPanel = new ComponentStatusPanel("ProcessShefit");
	private ComponentStatusPanel dbiPanel = new ComponentStatusPanel("Dbi");
	private ComponentStatusPanel vtServerPanel = new ComponentStatusPanel("VTServer");

	//
	// Status colors
	public static final Color ragRed = new Color(255, 102, 102 );
	public static final Color ragAmber = new Color( 250, 102, 0 );
	public static final Color ragGreen = new Color( 140, 220, 140 );
	public static final Color ragBlue = new Color( 102, 204, 255 );
	public static final Color ragYellow = new Color( 255, 255, 0 );
	public static final Color ragCyan = new Color( 0, 255, 255 );
	public static final Color ragBlack = new Color( 0, 0, 0 );
	public static final Color ragWhite = new Color( 255, 255, 255 );
	public static final Color ragMagenta = new Color( 255, 0, 255 );
	public static final Color ragLightRed = new Color( 255, 127, 127 );

	//
	// Component Frames
	//
	DataStreamStatus thisDataStreamStatus = this;

	private DbiStatus dbiDisplay = null;
	private DCWriterStatus writerDisplay = null;

	// Update flags and data
	private boolean doUpdate[] = { false, false, false, false, false, false };
	/**
	 * Default IDs; setMessageID replaces an entry with the client ID found on the message server,
	 * and later status requests and alarm lookups use that replaced name.
	 */
	private String componentIDNames[] = {
		"StreamSender",
		"DCWriter",
		"DCReader",
		"ProcessShefit",
		"Dbi",
		"VTServer"
	};

	//
	// Properties array containing component status info
	private Properties componentStatus[] = new Properties[ NUM_COMPONENTS ];

	//
	// Array of component panels
	//
	private ComponentStatusPanel[] componentPanels = {
		senderPanel,
		writerPanel,
		readerPanel,
		processShefitPanel,
		dbiPanel,
		vtServerPanel
	};

	//----------------------------------------------------------------------------------
	// Class DataStreamStatus
	//----------------------------------------------------------------------------------

	/**
	 * Construct a <I>DataStreamStatus</I> object <P> This constructor accepts
	 * the parameter <B>dataStreamName</B> which names the originator of U/S messages.
	 *
	 * @param dataStreamName identifies the source of the U/S messages.
	 * @param msurl the Message Server URL.
	 */
	public DataStreamStatus( String dataStreamName, String msurl ) {
		this( dataStreamName, msurl, false );
	}

	/**
	 * Construct a <I>DataStreamStatus</I> object <P> This constructor accepts the
	 * parameter <B>dataStreamName</B> which names the originator of U/S
	 * messages.<p>
	 * This constructor looks up the Message Server URL.
	 *
	 * @param dataStreamName identifies the source of the U/S messages.
	 */
	public DataStreamStatus( String dataStreamName ) {
		this( dataStreamName, MessageClient.lookUpMessageServerUrl(), false );
	}

	/**
	 * Construct a <I>DataStreamStatus</I> object <P> This constructor accepts the
	 * parameter <B>dataStreamName</B> which names the originator of U/S
	 * messages.
	 * This constructor looks up the Message Server URL.
	 *
	 * @param dataStreamName identifies the source of the U/S messages.
	 * @param runFromMain defines whether running from this main.
	 */
	
	public DataStreamStatus( String dataStreamName, boolean runFromMain ) {
		this( dataStreamName, MessageClient.lookUpMessageServerUrl(), runFromMain );
	}

	/**
	 * Construct a <I>DataStreamStatus</I> object <P> This constructor accepts the
	 * parameter <B>dataStreamName</B> which names the originator of U/S messages.
	 *
	 * @param dataStreamName identifies the source of the U/S messages.
	 * @param messageServerURL the Message Server URL.
	 * @param runFromMain defines whether running from this main.
	 */
	public DataStreamStatus( String dataStreamName, String messageServerURL, boolean runFromMain ) {

		// set our title
		this.dataStreamName = dataStreamName;
		compStatusName = dataStreamName + "Status";
		// For data stream "SHEF", compStatusName becomes "SHEFStatus" and the title "SHEF Data
		// Stream Status".
		setTitle( dataStreamName + " Data Stream Status" );
		
		set( messageServerURL, runFromMain );

		//=========================================================
		// Add menu bar to menu <Tools> with options
		// for launching other component application
		//=========================================================

		// Tools menu
		JMenu toolsMenu = new JMenu();
		toolsMenu.setBackground( backgroundColor );
		toolsMenu.setText( "Tools" );
		toolsMenu.setActionCommand( "Tools" );
		toolsMenu.setMnemonic( (int) 'T' );
		menuBar.add( toolsMenu );

		// Trace data through pipeline menu item
		JMenuItem traceItem = new JMenuItem();
		traceItem.setBackground( backgroundColor );
		traceItem.setText( "Trace data through pipeline . . ." );
		traceItem.setActionCommand( "Trace" );
		traceItem.setMnemonic( (int) 'T' );
		traceItem.setEnabled( false );
		toolsMenu.add( traceItem );

		//=========================================================
		// Create layout of first status panel
		//=========================================================
		componentPanel.setLayout( new GridLayout( 6, 1, 10, 10 ) );
		// Six grid rows, one per panel, added in index order.
		componentPanel.add( senderPanel );
		componentPanel.add( writerPanel );
		componentPanel.add( readerPanel );
		componentPanel.add( processShefitPanel );
		componentPanel.add( dbiPanel );
		componentPanel.add( vtServerPanel );

		// register listeners
		SymWindow aSymWindow = new SymWindow();
		this.addWindowListener( aSymWindow );
		SymAction lSymAction = new SymAction();
		// Sender and reader panels get no listeners here, so their buttons trigger nothing.
		writerPanel.detailsButton.addActionListener( lSymAction );
		writerPanel.alarmCount.addActionListener( lSymAction );
		processShefitPanel.detailsButton.addActionListener( lSymAction );
		processShefitPanel.alarmCount.addActionListener( lSymAction );
		dbiPanel.detailsButton.addActionListener( lSymAction );
		dbiPanel.alarmCount.addActionListener( lSymAction );
		vtServerPanel.detailsButton.addActionListener( lSymAction );
		vtServerPanel.alarmCount.addActionListener( lSymAction );
		closeItem.addActionListener( lSymAction );
		refreshItem.addActionListener( lSymAction );
		traceItem.addActionListener( lSymAction );
		closeButton.addActionListener( lSymAction );

		findComponents();

		// Must follow the setMessageID calls, since only enabled panels are queried and the
		// requests use the resolved component names.
		updateStatus();
	}

	//---------------------------------------------------------------------------
	// Inner class for Window Close
	//---------------------------------------------------------------------------
	private class SymWindow extends WindowAdapter {

		/**
		 * Only closing this frame exits; events from other windows are ignored.
		 */
		public void windowClosing( WindowEvent event ) {
			Object object = event.getSource();
			if ( object == thisDataStreamStatus )
				exitApplication();
		}
	}

	//---------------------------------------------------------------------------
	//  Inner class for Button press
	//---------------------------------------------------------------------------
	private class SymAction implements ActionListener {

		public void actionPerformed( ActionEvent event ) {
			Object object = event.getSource();

			if ( object == closeButton || object == closeItem )
				exitApplication();

			//--------------------------------------------------------
			// DataStreamStatus buttons
			//--------------------------------------------------------

			// Details buttons
			if ( object == writerPanel.detailsButton )
				launchWriterDisplay();
			else if ( object == writerPanel.alarmCount )
				DataStreamStatus.this.runAlarmStatus( componentIDNames[ WRITER_INDEX ] );
			else if ( object == processShefitPanel.detailsButton )
				launchProcessShefitDisplay();
			else if ( object == processShefitPanel.alarmCount )
				DataStreamStatus.this.runAlarmStatus( componentIDNames[ processShefitIndex ] );
			else if ( object == dbiPanel.detailsButton )
				launchDbiDisplay();
			else if ( object == dbiPanel.alarmCount )
				DataStreamStatus.this.runAlarmStatus( componentIDNames[ DBI_INDEX ] );
			else if ( object == vtServerPanel.alarmCount )
				DataStreamStatus.this.runAlarmStatus( componentIDNames[ vtServer_INDEX ] );
			else if ( object == vtServerPanel.detailsButton )
				launchVTServerDisplay();

			// Refresh menu item
			else if ( object == refreshItem )
				updateStatus();
		}
	}

	//---------------------------------------------------------------------------
	// Method that launches component displays
	//---------------------------------------------------------------------------

	//---------------------------------------------------------------------------
	private void launchProcessShefitDisplay() {
		// The button is disabled after the first click, so the notice is shown once.
		infoDialog.displayInfo( compStatusName, "Feature not implemented." );
		processShefitPanel.detailsButton.setEnabled( false );
	}

	//---------------------------------------------------------------------------
	private void launchVTServerDisplay() {
		infoDialog.displayInfo( compStatusName, "Feature not implemented." );
		vtServerPanel.detailsButton.setEnabled( false );
	}

	//---------------------------------------------------------------------------
	private void launchSenderDisplay() {
		infoDialog.displayInfo( compStatusName, "Feature not implemented." );
	}

	//---------------------------------------------------------------------------
	private void launchWriterDisplay() {
		// The first click builds the writer window; later clicks show the same instance again.
		if ( writerDisplay == null )
			writerDisplay = new DCWriterStatus( messageServerURL, componentIDNames[ WRITER_INDEX ], 24, false );
		else {
			displayUserText( "setting writer visible" );
			writerDisplay.setVisible( true );
		}
	}

	//---------------------------------------------------------------------------
	private void launchReaderDisplay() {
		infoDialog.displayInfo( compStatusName, "Feature not implemented." );
	}

	//---------------------------------------------------------------------------
	private void launchDbiDisplay() {
		// The first click builds the DBI window; later clicks show the same instance again.
		if ( dbiDisplay == null )
			dbiDisplay = new DbiStatus( messageServerURL, componentIDNames[ DBI_INDEX ], 24, false );
		else {
			displayUserText( "setting dbi status visible" );
			dbiDisplay.setVisible( true );
		}
	}

	//---------------------------------------------------------------------------
	// Method that sends update requests to the message server
	//---------------------------------------------------------------------------
	protected void updateStatus() {
		// Requests alarm status from every enabled component, then waits up to 10 seconds for
		// replies and recolors each panel that answers.
		Properties prop;

		// sources that first reported after the start are listed again
		String[] listed = messageServerAParts;
		messageServerAParts = null;
		messageClient.sendMessage( "ListSources", "ListenerURL=" + myURL + ";This=end;" );
		for ( int i = 0; i < 20000 && messageServerAParts == null; i += 100 )
			Util.waitMillis( 100 );
		if ( messageServerAParts == null )
			messageServerAParts = listed;
		findComponents();

		// Send 'report alarm status' message to all panel-enabled components
		int componentsToUpdate = 0;
		long startTime = System.currentTimeMillis();
		// componentsToUpdate counts the replies still awaited; disabled panels are neither asked
		// nor counted.
		for ( int c = 0; c < componentIDNames.length; c++ )
			if ( componentPanels[ c ].isEnabled() ) {
				messageClient.sendMessage( "ReportAlarmStatus",
						    "ListenerURL=" + myURL + ";" + "ComponentName" + "=" + componentIDNames[ c ] + ";" );
				componentsToUpdate++;
			}

		//
		// Loop until all status info received or 10 seconds expired
		long checkTime = startTime;
		// Overall deadline: a request started at time T stops waiting at T + 10000 ms, whatever is
		// still missing.
		long quitTime = System.currentTimeMillis() + 10000L;
		prop = null;
		while ( componentsToUpdate > 0 && quitTime > System.currentTimeMillis() ) {

			int c;
			synchronized ( statusProp ) {

				// Wait for a response
				try {
					// wait releases the statusProp lock and returns on a notify or after 1 s,
					// whichever comes first, so the deadline is rechecked at least once a second.
					statusProp.wait( 1000 );

					// Check for a status properties object that is newer than checkTime
					String componentID = null;
					int c1;
					for ( Enumeration e = statusProp.propertyNames(); e.hasMoreElements(); ) {
						componentID = (String) e.nextElement();

						// Check if this component ID matches any we're interested in
						c1 = -1;
						while ( ++c1 < doUpdate.length && !componentID.equals( componentIDNames[ c1 ] ) );
						// c1 equal to doUpdate.length means the ID matched no component name, so
						// the entry is skipped.
						if ( c1 < doUpdate.length ) {

							// Get status properties and set the update timer
							prop = (Properties) statusProp.get( componentID );
							// The first scan takes entries stamped after the requests were sent;
							// later scans only those stamped after the previous scan.
							if ( ((Long) prop.get( "TimeStamp" )).longValue() > checkTime ) {
								doUpdate[ c1 ] = true;
								componentsToUpdate--;
								componentStatus[ c1 ] = prop;
							}
						}
					}
					// Any exception in the wait or the scan skips this line and the rest of the
					// scan.
					checkTime = System.currentTimeMillis();
				} catch ( Exception e ) {
				}
				// Reset so the update pass below covers every component; that pass runs outside
				// the statusProp lock.
				c = 0;
			}

			// Perform next available update
			for ( ; c < doUpdate.length; c++ )
				if ( doUpdate[ c ] ) {
					String str = null;
					Color bc = Color.lightGray;
					// A component the server does not recognize leaves its panel color, alarm
					// count and heartbeat time unchanged.
					if ( componentStatus[ c ].getProperty( "componentRecognized", "false" ).equals( "false" ) ) {
						str = componentIDNames[ c ] + " (not on this server)";
					} else {
						// Missing or unparsable values become -1, which counts as neither late nor
						// alarmed.
						int alarmsRunning = Util.parseInt( componentStatus[ c ].getProperty( "alarmsRunning", "-1" ),
										      -1 );
						int alarmsDisabled = Util.parseInt( componentStatus[ c ].getProperty( "alarmsDisabled", "-1" ),
										       -1 );
						int heartBeatLateMins = Util
							.parseInt( componentStatus[ c ].getProperty( "heartBeatLateMins", "-1" ), -1 );
						// Precedence: a late heartbeat gives red whatever the alarms, any running
						// or disabled alarm gives amber, otherwise green.
						if ( heartBeatLateMins > 0 )
							bc = ragRed;
						else if ( alarmsDisabled > 0 || alarmsRunning > 0 )
							bc = ragAmber;
						else
							bc = ragGreen;
						str = "<html><b>" + componentIDNames[ c ] + "</b><p>" + "Last heartbeat at "
							      + componentStatus[ c ].getProperty( "timeOfLastStatus", "unknown" )
							      + ", " + alarmsRunning + " alarms running</html>";

						// set status color in component panel
						componentPanels[ c ].setComponentBackgroundColor( bc );
						componentPanels[ c ].setAlarmCount( alarmsRunning );
						componentPanels[ c ].setLastHeartbeatTime(
							      componentStatus[ c ].getProperty( "timeOfLastStatus", "unknown" ) );

					}

					// Mark as having been updated
					doUpdate[ c ] = false;

				}
		}
		// Check for missing updates
		if ( componentsToUpdate != 0 ) {
			// Reports how many requested components gave no reply before the deadline, both in the
			// window and in a dialog.
			String s = "Unable to get update data for " + componentsToUpdate + " components.";
			displayUserText( s );
			infoDialog.displayInfo( compStatusName, s );
		}
	}


	//---------------------------------------------------------------------------
	// Matches the components to the message server's sources
	//---------------------------------------------------------------------------
	private void findComponents() {
		//
		// Set message IDs for components
		// These will be changed if the components are found
		//

		// The ProcessShefit component name carries the data stream name,
		// e.g. "ProcessShefitSHEF", so it is found by the mask <component-name>@*
		setMessageID("PROCESSSHEFIT" + dataStreamName.toUpperCase() + "@*", processShefitIndex);
		// For "SHEF" this mask is "SHEFDCWRITER@*".
		setMessageID( dataStreamName.toUpperCase() + "DCWRITER@*", WRITER_INDEX );
		setMessageID( "DBIHANDLER@*"	, DBI_INDEX );
		setMessageID( "VALIDATETRANSFORM@*", vtServer_INDEX );

		// <<DISABLED>> Button functionality for components not yet implemented
		processShefitPanel.detailsButton.setEnabled( false );
		// This and the ProcessShefit Details button are disabled after setMessageID, because a
		// match there enables them.
		vtServerPanel.detailsButton.setEnabled( false );
	}

	//---------------------------------------------------------------------
	// Method used for editing Message Server Ids
	//---------------------------------------------------------------------
	private void 
	setMessageID( String idMask, int componentIndex ) {
		// Looks for the first message server client ID matching idMask; on a match it adopts that
		// ID as the component name and enables the panel's buttons.
		String es = "Unable to check status of " + componentIDNames[ componentIndex ] + " component (idMask="
				+ idMask + ")";
		for ( int i = 0; i < messageServerAParts.length; i++ ) {
			if ( Util.matchesMask( messageServerAParts[ i ], idMask, false ) ) {
				// The first matching ID wins; later matches are never considered.
				componentIDNames[ componentIndex ] = messageServerAParts[ i ];
				componentPanels[ componentIndex ].setComponentName( componentIDNames[ componentIndex ] );
				componentPanels[ componentIndex ].detailsButton.setEnabled( true ); 
				componentPanels[ componentIndex ].alarmCount.setEnabled( true ); 
				return;
			}
		}
		// With no match the default name and the panel's enabled state stay as they were.
		System.out.println( "Message Server has no client IDs of the form ==>" + idMask + "<==" );
		System.out.println( es );
	}

	//---------------------------------------------------------------------
	// Prints usage and exits
	//---------------------------------------------------------------------
	private static void
	usage() {
		// Always exits with status 1, including when called for a help flag.
		System.out.println( "" );
		System.out.println( "Usage:" );
		System.out.println( "   java DataStreamStatus dataStream messageServer.Url" );
		System.out.println( "where" );
		System.out.println( "   dataStream  ==> string identifying message source" );
		System.out.println( "" );
		System.out.println( "Example:" );
		System.out.println( "    java DataStreamStatus SHEF" );
		System.out.println( "" );
		System.exit( 1 );
	}

	//---------------------------------------------------------------------
	// @param String[] 
	// @return void
	//---------------------------------------------------------------------

	public static 
	void main( String[] args ) {
		// A help flag in any position prints usage and exits before anything is built.
		for ( int i = 0; i < args.length; i++ ) {
			if ( args[ i ].startsWith( "-?" ) || args[ i ].startsWith( "/?" ) || args[ i ].startsWith( "-h" )
						|| args[ i ].startsWith( "/h" ) || args[ i ].startsWith( "-H" )
						|| args[ i ].startsWith( "/H" ) )
				usage();
		}
		if ( args.length == 0 ) {
			System.out.println( "No data stream specified - must be first argument on command line." );
			usage();
		}
		// One argument looks up the message server URL; two take it from the second argument.
		// Three or more match neither branch, so no window is created.
		if ( args.length == 1 ) {
			try {
				new DataStreamStatus( args[ 0 ], true );
			} catch ( Throwable t ) {
				// Any failure during construction, including errors, prints the stack trace and
				// exits with status 1.
				t.printStackTrace();
				System.exit( 1 );
			}
		} else if ( args.length == 2 ) {
			try {
				new DataStreamStatus( args[ 0 ], args[ 1 ], true );
			} catch ( Throwable t ) {
				t.printStackTrace();
				System.exit( 1 );
			}
		}
	}
}
