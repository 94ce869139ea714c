package hec.datastatus.ui.dataStream;

import hec.datastatus.ui.client.StatusClient;
import hec.datastatus.ui.client.StatusClientVisualAttributes;
import hec.datastatus.ui.client.XYPlot;
import hec.util.Util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.TimeZone;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * DCWriterStatus creates a status display for the NWS SHEF Decode DCWriter.
 * 
 * <p>Upon each status update, the class reads the status values from the message 
 * and updates its visual display.  It draws three plots: bytes written per heartbeat
 * over the last 24 hours, the number of socket re-connects per day, and the size
 * of the daily files.
 * 
 * <p>Command line arguments can be specified for messageServerURL, messageSource, replayHours,
 * and whether to write a log file.  If the server or source is not specified, the user
 * will be prompted for those values.
 */
public class DCWriterStatus extends StatusClient
{
	//**************************************************************************
	// Private (internal) data
	//**************************************************************************
	private Dimension plotSize = new Dimension(600,100);
	private JLabel plotTimeZoneLabel = new JLabel();
	private JLabel plotTimeZone = new JLabel();
	private JLabel minutesInactive = new JLabel();
	/**
	 * Field initializers run top to bottom, so plotSize must stay declared above these plots that
	 * read it.
	 */
	private XYPlot bytesLast24HoursPlot = new XYPlot(this, plotSize.width, plotSize.height);
	private JLabel lastBytesInCycle = new JLabel(); 
	private XYPlot reconnectPlot = new XYPlot(this, plotSize.width, plotSize.height);
	private JLabel lastReconnectsThisFile = new JLabel();
	private XYPlot bytesLastWeekPlot = new XYPlot(this, plotSize.width, plotSize.height);
	private JLabel lastDailyFileSize = new JLabel(); 
	private JTextArea stateMessages = new JTextArea();
	private StatusValueSet statusValueSet = null;
	private int maxDCWriterBytes24H = 1;
	private int minDCWriterBytes24H = 0;
	private int maxDCWriterBytes7D = 1;
	private int minDCWriterBytes7D = 0;
	private int maxReconnects = 1;
	private int minReconnects = 0;
	private long milliSecondsElapsed=0;
	private float weekPixelsElapsed=0.0f;
	private float dayPixelsElapsed=0.0f;
	private int reconnectsThisDay = 0;		// #socket reconnects since midnight
	private int bytesThisFile = 0;			// #bytes written to the current daily file, includes continuation of partially written SHEF messages 
	private int incrementalBytes = 0;		// #bytes processsed during the heartbeat period for which status was just reported
	
	//**************************************************************************
	// Constructor
	//**************************************************************************
	/**
	 * Constructs a status window for display of DCWriter data.
	 * @param ServerURL String containing the message server URL, in the form //IPaddress:Port
	 * @param messageSource String containing the DCWriter message source name
	 * @param hours int containing the number of hours back from the current time to request status updates
	 * @param useLogFile boolean for whether to write the log to a file in addition to the console
	 */
	public DCWriterStatus( final String ServerURL, final String messageSource, final int hours, final boolean useLogFile )
	{
		super();
		// Kept hidden while the components are added, and shown once layout is complete.
		setVisible( false );
		setSize(700, 768);
		setTitle( "DCWriter Status" );
		componentName = "DCWriter";
		
		set(ServerURL, messageSource, hours, useLogFile );
		
		// setup the toolbar panel at the top
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 3;
		gbc.weightx = 0.0f;
		gbc.weighty = 0.0f;
		gbc.insets = noInsets;
		gbc.fill = GridBagConstraints.NONE;
		((GridBagLayout)getContentPane().getLayout()).setConstraints(toolBarPanel, gbc);
		getContentPane().add(toolBarPanel);
		
		// the center panel is where all of the status display info goes 
		JPanel centerPanel = new JPanel();
		centerPanel.setBackground(backgroundColor);
		centerPanel.setLayout(new GridBagLayout());
		
		// add the standard heartbeat info panel near the top of the center panel (directly below the toolbar)
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 3;
		gbc.weightx = 0.5f;
		gbc.weighty = 0.0f;
		gbc.insets = noInsets;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		((GridBagLayout)centerPanel.getLayout()).setConstraints(heartbeatInfoPanel, gbc);
		centerPanel.add(heartbeatInfoPanel);
		
		// Finish up the center panel and add it to the content pane
		gbc.anchor = GridBagConstraints.CENTER;
		// The center panel takes row 1 of the content pane, between the toolbar in row 0 and the
		// bottom panel in row 2.
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 3;
		gbc.weightx = 0.5f;
		gbc.weighty = 0.0f;
		gbc.insets = inset5Around;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		((GridBagLayout)getContentPane().getLayout()).setConstraints(centerPanel, gbc);
		getContentPane().add(centerPanel);
		
		// setup the plot time zone info panel
		plotTimeZoneLabel.setText("Time zone for plots:");
		JPanel plotTimeZonePanel = StatusClientVisualAttributes.createLabelValuePair(plotTimeZoneLabel, plotTimeZone, null);

		// setup the minutes inactive panel
		JPanel minutesInactivePanel = StatusClientVisualAttributes.createLabelValuePair(new JLabel("Minutes Inactive:"), 
				minutesInactive, null);
		
		// setup sub panels for the daily bytes written, re-connects, and daily file
		// plots along with their embedded value pairs
		JPanel bytesLastDayPanel = new JPanel();
		bytesLastDayPanel.setBackground(backgroundColor);
		bytesLastDayPanel.setLayout(new GridBagLayout());
		bytesLastDayPanel.setBorder(new TitledBorder(etchedBorder,"Bytes Written per Hearbeat (24 Hours Maximum)"));
		bytesLastDayPanel.setPreferredSize(plotSize);
		
		JPanel reconnetPanel = new JPanel();
		reconnetPanel.setBackground(backgroundColor);
		reconnetPanel.setLayout(new GridBagLayout());
		reconnetPanel.setBorder(new TitledBorder(etchedBorder, "Number of Socket Re-Connects Per Day"));
		reconnetPanel.setPreferredSize(plotSize);
		
		JPanel dailyFilePanel = new JPanel();
		dailyFilePanel.setBackground(backgroundColor);
		dailyFilePanel.setLayout(new GridBagLayout());
		dailyFilePanel.setBorder(new TitledBorder(etchedBorder, "Size of Daily Files (Bytes)"));
		dailyFilePanel.setPreferredSize(plotSize);
		
		bytesLast24HoursPlot.setSize(bytesLast24HoursPlot.getWidth(), bytesLast24HoursPlot.getHeight());
		bytesLast24HoursPlot.setBackground(backgroundColor);
		bytesLast24HoursPlot.setForeground(Color.blue);
		bytesLast24HoursPlot.setGraphColor(Color.blue);
		bytesLast24HoursPlot.setYAxisOnRight(true);
		bytesLast24HoursPlot.setYMinimumToZero(true);
		
		reconnectPlot.setSize(reconnectPlot.getWidth(), reconnectPlot.getHeight());
		reconnectPlot.setBackground(backgroundColor);
		reconnectPlot.setForeground(Color.blue);
		reconnectPlot.setGraphColor(Color.red);
		// Gap coloring is turned on for the reconnect and daily-file plots, but not for the
		// 24-hour plot.
		reconnectPlot.setGrayColorForGaps(true);
		reconnectPlot.setYAxisOnRight(true);
		reconnectPlot.setYMinimumToZero(true);
		
		bytesLastWeekPlot.setSize(bytesLastWeekPlot.getWidth(), bytesLastWeekPlot.getHeight());
		bytesLastWeekPlot.setBackground(backgroundColor);
		bytesLastWeekPlot.setForeground(Color.blue);
		bytesLastWeekPlot.setGraphColor(Color.blue);
		bytesLastWeekPlot.setGrayColorForGaps(true);
		bytesLastWeekPlot.setYAxisOnRight(true);
		bytesLastWeekPlot.setYMinimumToZero(true);
		

		// All three plots share these constraints: two columns and three rows on the left of their
		// panel. The "Last Report" label and value share column 2.
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 2;
		gbc.gridheight = 3;
		gbc.weightx = 0.5f;
		gbc.weighty = 0.5f;
		gbc.insets = noInsets;
		gbc.fill = GridBagConstraints.BOTH;
		((GridBagLayout)bytesLastDayPanel.getLayout()).setConstraints(bytesLast24HoursPlot,gbc);
		bytesLastDayPanel.add(bytesLast24HoursPlot);
		((GridBagLayout)reconnetPanel.getLayout()).setConstraints(reconnectPlot,gbc);
		reconnetPanel.add(reconnectPlot);
		((GridBagLayout)dailyFilePanel.getLayout()).setConstraints(bytesLastWeekPlot,gbc);
		dailyFilePanel.add(bytesLastWeekPlot);
		
		// Fixed 80x25 size keeps the three readouts the same width whatever number they show.
		Dimension lastReportSize = new Dimension(80,25);
		JLabel[] lastReportLabels = new JLabel[3];
		// Index order matches the three plot panels: 0 bytes per heartbeat, 1 reconnects, 2 daily
		// file size.
		JLabel[] lastReportValue = new JLabel[]{lastBytesInCycle, lastReconnectsThisFile, lastDailyFileSize};
		for(int lr=0; lr<lastReportLabels.length; ++lr)
		{
			lastReportLabels[lr] = new JLabel("Last Report:");
			lastReportLabels[lr].setForeground(labelColor);
			lastReportLabels[lr].setFont(labelFont);
			lastReportLabels[lr].setHorizontalAlignment(SwingConstants.RIGHT);

			lastReportValue[lr].setFont(readoutFont);
			lastReportValue[lr].setForeground(readoutColor);
			lastReportValue[lr].setHorizontalAlignment(SwingConstants.RIGHT);
			lastReportValue[lr].setPreferredSize(lastReportSize);
			lastReportValue[lr].setBorder(bevelBorderLowered);
		}

		// Label in rows 0-1 anchored south and value in row 2 anchored north, so the label sits
		// directly above its value.
		gbc.anchor = GridBagConstraints.SOUTH;
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 2;
		gbc.weightx = 0.1;
		gbc.weighty = 0.0f;
		gbc.insets = noInsets;
		gbc.fill = GridBagConstraints.NONE;
		((GridBagLayout)bytesLastDayPanel.getLayout()).setConstraints(lastReportLabels[0], gbc);
		bytesLastDayPanel.add(lastReportLabels[0]);
		((GridBagLayout)reconnetPanel.getLayout()).setConstraints(lastReportLabels[1], gbc);
		reconnetPanel.add(lastReportLabels[1]);
		((GridBagLayout)dailyFilePanel.getLayout()).setConstraints(lastReportLabels[2], gbc);
		dailyFilePanel.add(lastReportLabels[2]);
		
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.gridx = 2;
		gbc.gridy = 2;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0.1;
		gbc.weighty = 0.0f;
		gbc.insets = noInsets;
		gbc.fill = GridBagConstraints.NONE;
		((GridBagLayout)bytesLastDayPanel.getLayout()).setConstraints(lastReportValue[0], gbc);
		bytesLastDayPanel.add(lastReportValue[0]);
		((GridBagLayout)reconnetPanel.getLayout()).setConstraints(lastReportValue[1], gbc);
		reconnetPanel.add(lastReportValue[1]);
		((GridBagLayout)dailyFilePanel.getLayout()).setConstraints(lastReportValue[2], gbc);
		dailyFilePanel.add(lastReportValue[2]);

		// now add the plot subpanels (bytesLast24HoursPlot, bytesLastWeekPlot, reconnectPlot )
		// to the plot panel
		JPanel plotPanel = new JPanel();
		plotPanel.setBackground(backgroundColor);
		plotPanel.setLayout(new GridBagLayout());

		gbc.anchor = GridBagConstraints.CENTER;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 3;
		gbc.gridheight = 1;
		gbc.weightx = 0.5f;
		gbc.weighty = 0.5f;
		gbc.insets = inset10top;
		gbc.fill = GridBagConstraints.BOTH;
		((GridBagLayout)plotPanel.getLayout()).setConstraints(bytesLastDayPanel,gbc);
		plotPanel.add(bytesLastDayPanel);
		
		gbc.gridy = 1;
		((GridBagLayout)plotPanel.getLayout()).setConstraints(reconnetPanel,gbc);
		plotPanel.add(reconnetPanel);

		gbc.gridy = 2;
		((GridBagLayout)plotPanel.getLayout()).setConstraints(dailyFilePanel,gbc);
		plotPanel.add(dailyFilePanel);

		// now setup the state and other messages info panel
		JPanel messagePanel = new JPanel();
		messagePanel.setBackground(backgroundColor);
		messagePanel.setLayout(new GridBagLayout());

		// state messages label first
		JLabel stateMessageLabel = new JLabel("State Messages:");
		stateMessageLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		stateMessageLabel.setFont(labelFont);
		stateMessageLabel.setForeground(labelColor);
		
		gbc.anchor = GridBagConstraints.EAST;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0f;
		gbc.weighty = 0.0f;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.insets = noInsets;
		gbc.fill = GridBagConstraints.NONE;
	    ((GridBagLayout)messagePanel.getLayout()).setConstraints(stateMessageLabel, gbc);
		messagePanel.add(stateMessageLabel);

		// state message text area
		stateMessages.setFont(new Font("Dialog", Font.PLAIN, 12));
		stateMessages.setEditable(false);
		stateMessages.setForeground(readoutColor);

		// add the state messages to a scroll pane
		JScrollPane stateMessageScrollPane = new JScrollPane(stateMessages, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		// The minimum size keeps the scroll pane from collapsing when the layout is squeezed.
		stateMessageScrollPane.setMinimumSize(new Dimension(100,52));
		
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 0.5f;
		gbc.weighty = 0.5f;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = inset10top;
		gbc.fill = GridBagConstraints.HORIZONTAL;
	    ((GridBagLayout)messagePanel.getLayout()).setConstraints(stateMessageScrollPane, gbc);
		messagePanel.add(stateMessageScrollPane);

		// add button to blow up size of scrolling message panel 
		JButton stateMessagesButton = textAreaBlowUpWindow(stateMessageLabel.getPreferredSize().height,
			stateMessageLabel.getText(), stateMessages);
		
		gbc.anchor = GridBagConstraints.EAST;
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.weightx = 0.0f;
		gbc.weighty = 0.0f;
		gbc.gridwidth = 2;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(0,2,0,0);
	    ((GridBagLayout)messagePanel.getLayout()).setConstraints(stateMessagesButton, gbc);
		messagePanel.add(stateMessagesButton);

		// now add in the unsolicited messages panel
		JLabel otherMessageLabel = new JLabel("Other Messages:");
		otherMessageLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		otherMessageLabel.setFont(labelFont);
		otherMessageLabel.setForeground(labelColor);
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0.0f;
		gbc.weighty = 0.0f;
		gbc.weightx = 0.0f;
		gbc.gridwidth = 1;
		gbc.insets = noInsets;
		gbc.fill = GridBagConstraints.NONE;
	    ((GridBagLayout)messagePanel.getLayout()).setConstraints(otherMessageLabel, gbc);
		messagePanel.add(otherMessageLabel);

		// Unsolicited message text areas
		otherMessages.setFont(new Font("Dialog", Font.PLAIN, 12));
		otherMessages.setEditable(false);
		otherMessages.setForeground(readoutColor);

		// add the other messages to a scroll pane
		JScrollPane otherMessageScrollPane = new JScrollPane(otherMessages, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		otherMessageScrollPane.setMinimumSize(new Dimension(100,52));
		
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 0.5f;
		gbc.weighty = 0.5f;
		gbc.gridwidth = 1;
		gbc.insets = inset10top;
		gbc.fill = GridBagConstraints.HORIZONTAL;
	    ((GridBagLayout)messagePanel.getLayout()).setConstraints(otherMessageScrollPane, gbc);
		messagePanel.add(otherMessageScrollPane);
		
		// add button to blow up size of scrolling message panel 
		JButton otherMessagesButton = textAreaBlowUpWindow(otherMessageLabel.getPreferredSize().height,
			otherMessageLabel.getText(), otherMessages);

		gbc.anchor = GridBagConstraints.EAST;
		gbc.gridx = 2;
		gbc.gridy = 1;
		gbc.weightx = 0.0f;
		gbc.weighty = 0.0f;
		gbc.gridwidth = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(0,2,0,0);
	    ((GridBagLayout)messagePanel.getLayout()).setConstraints(otherMessagesButton, gbc);
		messagePanel.add(otherMessagesButton);
		
		// setup the main bottom panel and add in the component sub panels
		JPanel bottomPanel = new JPanel();
		bottomPanel.setLayout(new GridBagLayout());
		
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		gbc.insets = noInsets;
		gbc.weightx = 0.0f;
		gbc.weighty = 0.0f;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
		((GridBagLayout)bottomPanel.getLayout()).setConstraints(minutesInactivePanel,gbc);
		bottomPanel.add( minutesInactivePanel );

		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = noInsets;
		gbc.weightx = 0.5f;
		gbc.weighty = 0.0f;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.EAST;
		((GridBagLayout)bottomPanel.getLayout()).setConstraints(plotTimeZonePanel,gbc);
		bottomPanel.add( plotTimeZonePanel );

		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 3;
		gbc.gridheight = 1;
		gbc.insets = noInsets;
		gbc.weightx = 0.5f;
		gbc.weighty = 0.5f;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.CENTER;
		((GridBagLayout)bottomPanel.getLayout()).setConstraints(plotPanel,gbc);
		bottomPanel.add( plotPanel );

		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.gridwidth = 3;
		gbc.gridheight = 1;
		gbc.insets = noInsets;
		gbc.weightx = 0.5f;
		gbc.weighty = 0.0f;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.CENTER;
		((GridBagLayout)bottomPanel.getLayout()).setConstraints(messagePanel,gbc);
		bottomPanel.add( messagePanel );
		
		// add the bottom panel into the content pane
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.gridwidth = 3;
		gbc.weightx = 0.5f;
		// weighty 1.0 gives the bottom panel all extra vertical space, so the plots grow when the
		// window is resized.
		gbc.weighty = 1.0f;
		gbc.insets = inset5Around;
		gbc.fill = GridBagConstraints.BOTH;
		((GridBagLayout)getContentPane().getLayout()).setConstraints(bottomPanel, gbc);
		getContentPane().add(bottomPanel);
				
		// Add in a window Listener to trap window close event
		SymWindow symWindow = new SymWindow();
		addWindowListener( symWindow );

		// The frame is made visible before the modal prompt or the connection, so the dialog and
		// the first updates appear over a shown window.
		setVisible( true );
		
		// if no message server or data stream has been specified, prompt user for values
		if( messageServerURL == null || messageServerURL.length() <= 0 || messageSource == null || messageSource.length() <= 0 )
		{
			serverParameterDialog.setModal( true );
			serverParameterDialog.setVisible( true );
		}
		
		// otherwise connect to the message source specified on the command line
		else
		{	
			connectToServer();
		}
			
	}  // end of Constructor
	
	//**************************************************************************
	// SymWindow Class - listens for window close to terminate program
	//**************************************************************************	
	private class SymWindow extends WindowAdapter
	{

		/*
		 * (non-Javadoc) Trap windowClosing event and do necessary cleanup.
		 * 
		 * @see java.awt.event.WindowAdapter#windowClosing(java.awt.event.WindowEvent)
		 */
		public void windowClosing(WindowEvent event)
		{
			// Only a close event on this frame exits, not one from a dialog that shares the
			// listener.
			Object source = event.getSource();
			if( source == DCWriterStatus.this )
				exitApplication();
		}
	}

	//***********************************************************************************
	// StatusValueSet class -- stores system status values along with time of data
	//***********************************************************************************
	private class StatusValueSet 
	{
		/**
		 * These fields copy the outer class's latest values for one message, so each history entry
		 * keeps its own numbers after later messages overwrite the outer fields.
		 */
		private int reconnectsThisDay = 0;		// #socket reconnects since midnight
		private int bytesThisDay = 0;			// #bytes written to the current daily file, includes continuation of partially written SHEF messages 
		private int incrementalBytes = 0;		// #bytes processsed during the heartbeat period for which status was just reported
		private long timeOfData = 0;			// time in millis for when the DCWriter sent the data in this set
		
		private boolean allowNegative = true;	// set to false to leave non-positive values at 0 to avoid distorting the displays
		
		/**
		 * Constructor for the StatusValueSet object; when negative values are not allowed,
		 * values that are not positive are left at 0
		 * @param timeOfData long containing the time in millis when the server sent the status update messages
		 * @param bytesThisDay int containing the current number of bytes written to the current daily file
		 * @param incrementalBytes containing the number of bytes written since the last status update 
		 * @param reconnectsThisDay int containing the current number of socket re-connection for the current day
		 * @param allowNeg boolean to allow negative values to be stored
		 */
		StatusValueSet( final long timeOfData, final int bytesThisDay, final int incrementalBytes, final int reconnectsThisDay, final boolean allowNeg)
		{
			super();
			
			this.timeOfData = timeOfData;
			allowNegative = allowNeg;
			// When negatives are not allowed, a non-positive argument is skipped and the field
			// keeps its initial 0.
			if( allowNegative || incrementalBytes > 0)
				this.incrementalBytes = incrementalBytes; 
			if( allowNegative || reconnectsThisDay > 0 )
				this.reconnectsThisDay = reconnectsThisDay;
			if( allowNegative || bytesThisDay > 0 )
				this.bytesThisDay = bytesThisDay;
		}

	}  // end of StatusValueSet class definition

	//************************************************************************************
	// plotStatusData -- builds the weekly and 24 hour data arrays from the stored status
	// data and plots them
	//************************************************************************************
	private void plotStatusData()
	{
		// 86400000 ms is 24 * 60 * 60 * 1000, one day back from the current clock, not from the
		// message times.
		long time24HoursAgo = System.currentTimeMillis() - 86400000L;	// now minus one day
		
		if( statusData.size() > 0 )
		{
			if( outputLevel > 3 )
				writeLogLine("preparing to draw plots . . . ");		//// debug

			long [] timeOfDataArrayWeek = new long[statusData.size()];
			int [] bytesThisFileArray = new int[statusData.size()];
			int [] reconnectArray = new int[statusData.size()];
			
			long[] timeOfDataArray24Hours = null;
			int[] incrementalBytesArray = null;
			int index24Hours  = -1;
			int i = 0;
			for(i=0; i<timeOfDataArrayWeek.length; ++i )
			{
				// The week arrays take every stored entry. Entries are already trimmed to about 7
				// days in processStatusMessage.
				timeOfDataArrayWeek[i] = ((StatusValueSet)statusData.elementAt(i)).timeOfData;
				if( timeOfDataArrayWeek[i] >= time24HoursAgo )
				{
					if( timeOfDataArray24Hours == null )
					{
						// Sized to hold every entry from the first one inside the 24-hour window
						// to the end of statusData. index24Hours counts the entries actually
						// copied, so any slots past it stay 0.
						timeOfDataArray24Hours = new long[statusData.size()-i];
						incrementalBytesArray = new int[statusData.size()-i];
					}
					++index24Hours;
					timeOfDataArray24Hours[index24Hours] = ((StatusValueSet)statusData.elementAt(i)).timeOfData;
					incrementalBytesArray[index24Hours] = ((StatusValueSet)statusData.elementAt(i)).incrementalBytes;
					
					if( outputLevel > 8 )	//// debug
						writeLogLine("time: " + timeOfDataArray24Hours[index24Hours] + " incrementalBytes: " + incrementalBytesArray[index24Hours]);
				}

				// bytesThisDay holds the value that the outer class keeps in bytesThisFile.
				bytesThisFileArray[i] = ((StatusValueSet)statusData.elementAt(i)).bytesThisDay;
				reconnectArray[i] = ((StatusValueSet)statusData.elementAt(i)).reconnectsThisDay;
				
				if( outputLevel > 8 )	//// debug
					writeLogLine("time: " + timeOfDataArrayWeek[i] + " bytesthisfile: " + bytesThisFileArray[i] + " reconnects: " + reconnectArray[i]);
			}
			
			if( outputLevel > 3 )
				writeLogLine("preparing to draw plots ending with time: " + timeOfDataArrayWeek[timeOfDataArrayWeek.length-1]);	//// debug
			
			if( i > 0)
			{
				// index24Hours is the last filled index, so a value above 0 means at least two
				// points inside the last 24 hours. With a single point the 24-hour plot keeps its
				// previous contents.
				if( index24Hours > 0 )
					bytesLast24HoursPlot.newPlot(timeOfDataArray24Hours, incrementalBytesArray);
				bytesLastWeekPlot.newPlot(timeOfDataArrayWeek, bytesThisFileArray);
				// Reads the plot width of bytesLastWeekPlot, so its newPlot call must come first.
				// Both plots are then drawn over the same time array at the same width.
				reconnectPlot.forcePlotWidth(bytesLastWeekPlot.getPlotWidth());
				reconnectPlot.newPlot(timeOfDataArrayWeek, reconnectArray);
			}
		
		}
		
		// The zone label is refreshed on every redraw, even when there is no data to plot.
		if(plotInLocalTime)
		{
			if(localTimeZone == null)
				plotTimeZone.setText("unknown");
			else
				plotTimeZone.setText(localTimeZone.getID());
		}
		else
		{
			plotTimeZone.setText("UTC");
		}
	}

	//*****************************************************************************************
	// toggle whether the plots are drawn in local time or UTC and set the tool tip 
	// text appropriately
	//*****************************************************************************************
	protected void togglePlotTimeZone()
	{
		// if we are currently in local time, switch to UTC
		if(plotInLocalTime)
		{
			plotInLocalTime = false;
			// Switches the shared calendar used for plotting to UTC before the redraw at the end
			// of this method.
			localCalendar.setTimeZone( TimeZone.getTimeZone("UTC"));
			if( outputLevel > 5 )
				writeLogLine("Plotting TimeZone=" + localCalendar.getTimeZone());
			plotTimeZone.setText("UTC");
			plotTimeZoneButton.setToolTipText("Plot data in local time of messages");
		}
		
		// otherwise set to local time
		else
		{
			// With no local zone the display stays in UTC, the user is told, and the plots are not
			// redrawn.
			if( localTimeZone == null )
			{
				runInfoDialog("Local time zone is unknown");
				return;
			}
			
			plotInLocalTime = true;
			localCalendar.setTimeZone(localTimeZone);
			plotTimeZone.setText(localTimeZone.getID());
			plotTimeZoneButton.setToolTipText("Plot data in UTC");
		}
		
		plotStatusData();
	}
	
	//*****************************************************************************************
	// clearDisplay -- clear all time-dependent components of the status display
	//*****************************************************************************************
	protected void clearDisplay()
	{
		lastUpdateTime.setText("");
		lastReconnectsThisFile.setText("");
		secondsUntilNextReportCycle.setText("");
		lastDailyFileSize.setText("");
		durationOfReportingCycle.setText("");
		lastBytesInCycle.setText("");
		minutesInactive.setText("");
		lastUpdateTime.setText("");
		plotTimeZone.setText("");
		
		// Removes all text from both message areas.
		otherMessages.replaceRange("", 0, otherMessages.getText().length());
		stateMessages.replaceRange("", 0, stateMessages.getText().length());
		
		// Hidden rather than cleared, so stale curves are not shown after the display is reset.
		reconnectPlot.setVisible(false);
		bytesLast24HoursPlot.setVisible(false);
		bytesLastWeekPlot.setVisible(false);
		// The countdown readout stops at 0 until the next status message restarts it.
		countDownUpdater.setSeconds(0);
		lastStatusTime = 0;
		// Emptying the history makes the next plot start from scratch. lastStatusTime 0 makes the
		// next status message rebuild the previous-status time.
		statusData.setSize(0);
	}
	
	//**************************************************************************
	// setSourceAndServerNames
	//**************************************************************************
	protected void setSourceAndServerNames()
	{
		// The frame title is replaced by the source name, overwriting the title set in the
		// constructor.
		setTitle(messageSource);
		writeLogLine("Set title to ==>" + messageSource + "<==", true);
	}

	//**************************************************************************
	// displayUserText -- built for overwrite by other status clients
	//**************************************************************************
	protected void displayUserText(String text)
	{
		// built for overwrite by other status classes
	}

	//*****************************************************************************************************
	// repaintStatusInfo -- update the text readouts and the plots from the latest status values
	//*****************************************************************************************************
	protected void repaintStatusInfo()
	{	
		// text values
		minutesInactive.setText(messageBodyProp.getProperty("MinutesInactive","NA"));
		// Readouts show the last parsed values as-is, so a negative value from a failed parse
		// appears here even though the plots store 0.
		lastReconnectsThisFile.setText(Integer.toString(reconnectsThisDay));
		lastDailyFileSize.setText(Integer.toString(bytesThisFile));
		lastBytesInCycle.setText(Integer.toString(incrementalBytes));
		
		// plots
		plotStatusData();
		
	}
	
	//*****************************************************************************************************
	// processStatusMessage -- process an incoming status message with header already processed and stored in 
	//     messageInfoProp and body of message passed in as messageBody.  Come here for specific tasks to be
	//     performed when a MessageType=Status comes in. 
	//*****************************************************************************************************
	protected void processStatusMessage(final String messageBody)
	{
		// reset count down timer
		if( noMessagesPending() && updateCycleMinutes > 0)
			this.countDownUpdater.setSeconds(updateCycleMinutes * 60);
		
		// reset the lastUpdate time text
		lastUpdateTime.setText(messageInfoProp.getProperty("LocalTime", "Unknown"));
		
		// determine how many socket connections have been opened and closed
		String tmp = messageBodyProp.getProperty("NumberSocketReconnects","");
		// A negative result marks a missing or unreadable property. It is still shown in the
		// readouts but stored as 0 in the history, because the StatusValueSet below is built with
		// allowNeg false.
		reconnectsThisDay = Util.parseInt(tmp, -1);
		if( reconnectsThisDay < 0 )
			writeLogLine("Unable to determine re-connects value from '" + messageBodyProp + "'", true);

		// determine how many bytes have been written in the current daily file
		tmp = messageBodyProp.getProperty("TotalBytesWrittenThisDailyFile", "-2");
		bytesThisFile = Util.parseInt(tmp, -1);
		if( bytesThisFile < 0 )
			writeLogLine("Unable to get TotalBytesWrittenThisDailyFile value from '" + messageBodyProp + "'", true);
	

		// determine how many bytes have been processed since the last update
		tmp = messageBodyProp.getProperty("IncrementalBytesProcessed", "-2");
		incrementalBytes = Util.parseInt(tmp, -1);
		if( incrementalBytes < 0 )
			writeLogLine("Unable to get IncrementalBytesProcessed value from '" + messageBodyProp + "'", true);
	
		// track the time of the last status message
		if( messageDateUTC.getTime() > lastStatusTime )
			lastStatusTime = messageDateUTC.getTime(); 
		else
		{
			writeLogLine( "Status message is not sequential: " + messageInfoProp.getProperty("UTCTime","0"), true);
			lastStatusTime = 0;
		}

		if( lastStatusTime <= 0 )
		{
			// Places the previous status one update cycle before this message, e.g. 15 minutes
			// gives messageTime - 900000 ms. With no known cycle it falls back to 5 minutes
			// (300000 ms). The long literal keeps the multiplication out of int range.
			if( updateCycleMinutes > 0 )
				lastStatusTime = messageDateUTC.getTime() - (updateCycleMinutes * 60000L);
			else
				lastStatusTime = messageDateUTC.getTime() - (5 * 60000);	// set last status time to 5 minutes ago
		}
		
		// build the status value set for this message
		statusValueSet = new StatusValueSet(messageDateUTC.getTime(), bytesThisFile, incrementalBytes, reconnectsThisDay, false);
		
		// drop the oldest entry if it is more than a week old and add in the new status values
		if( statusData.size() > 0 && ((StatusValueSet)statusData.elementAt(0)).timeOfData < System.currentTimeMillis() - 604800000L )
			statusData.removeElementAt(0);
		statusData.addElement(statusValueSet);
	}
	
	//*****************************************************************************************************
	// processStateMessage -- append an incoming state message, prefixed with its local time stamp,
	// to the state message area
	//*****************************************************************************************************
	protected void processStateMessage(final String messageBody)
	{
		// Offset just past the newline about to be appended, i.e. the start of the new line.
		int i = stateMessages.getText().length() + 1;
		stateMessages.append("\n"
								+ messageInfoProp.getProperty("LocalTime","                      ")
								+ " " + "State" + " ==> " + messageBody);
		// Selecting one character and then collapsing the selection leaves the caret at the start
		// of the new line, with no text left selected.
		stateMessages.setSelectionStart(i);
		stateMessages.setSelectionEnd(i + 1);
		stateMessages.setSelectionEnd(i);
	}
	
	//*****************************************************************************************************
	// usage -- print the command line usage information to the console and exit 
	//*****************************************************************************************************
	private static void usage()
	{
		System.out.println();
		System.out.println("Usage:");
		System.out.println("   java DCWriterStatus [-l] [serverURL] [dataStream] [replayHours]");
		System.out.println("where");
		System.out.println("   -l          ==> write log data to file DCWriterStatus.log");
		System.out.println("   serverURL   ==> //IPaddress:Port identifying message server");
		System.out.println("   dataStream  ==> string identifying message source");
		System.out.println("   replayHours ==> integer number of hours to replay");
		System.out.println(""); 
		System.out.println("Example:");
		System.out.println("    java DCWriterStatus //203.0.113.64:10211 NAB.SHEF.DCWriter@203.0.113.100 168");
		System.out.println("");
		// Exits with status 1 for both help requests and argument errors.
		System.exit(1);
	}
	
	//**************************************************************************
	// main -- create the DCWriterStatus status display visual components
	//**************************************************************************
	public static void main( final String[] args )
	{
		String serverURL = null;
		String dataStream = null;
		int hoursToReplay = -1;
		boolean writeLog = false;
		
		for( int i=0; i<args.length; ++i )
		{
			// check for help parms
			if( args[i].startsWith("-?") || args[i].startsWith("/?") 
					|| args[i].startsWith("-h") || args[i].startsWith("/h") || args[i].startsWith("-H") || args[i].startsWith("/H"))
				usage();
			
			// check to see if user wants to write log to file
			else if( args[i].startsWith("-l") || args[i].startsWith("/l") || args[i].startsWith("-L") || args[i].startsWith("/L"))
				writeLog = true;
			
			// check to see if user is specifying host name and port ID
			else if( args[i].startsWith("//") )
				if( serverURL == null )
					serverURL = args[i];
				else
				{
					System.out.println("Confused about argument " + (i+1) + ": " + args[i]);
					System.out.println("Did you specify the serverURL twice?");
					usage();
				}

			// if none of the above, must be either datastream or hours to replay
			else
			{
				// hours to replay can be parsed as integer with no error or exeption
				int parsed = Util.parseInt(args[i],-1);
				// Only a positive integer or the literal "0" counts as replay hours. Anything
				// else, including "-5" or an unparsable string, is taken as the data stream, e.g.
				// "168" sets 168 hours.
				if( parsed <= 0 && !(parsed == 0 && args[i].equals("0")) )
				{
					if( dataStream == null )
						dataStream = args[i];
					else
					{
						System.out.println("Confused about argument " + (i+1) + ": " + args[i]);
						System.out.println("Did you specify the data stream twice?");
						usage();
					}
				}
				
				// otherwise it is the hours to replay
				else
				{
					// -1 means not yet given. A second number reaches usage(), which exits before
					// the assignment below runs.
					if( hoursToReplay != -1 )
					{
						System.out.println("Confused about argument " + (i+1) + ": " + args[i]);
						System.out.println("Did you specify the hours to replay twice?");
						usage();
					}
					hoursToReplay = parsed;
				}
			}
		}
		
		// set some defaults for parameters that were not specified
		if( hoursToReplay == -1 )
			hoursToReplay = 0;
		
		try
		{
			DCWriterStatus status = new DCWriterStatus(serverURL, dataStream, hoursToReplay, writeLog);
			status.killVirtualMachineOnExit = true;
		}
		catch( final Throwable tw )
		{
			tw.printStackTrace();
			// Any failure while building the window ends the program with status 1.
			System.exit(1); 
		}
	}

}
