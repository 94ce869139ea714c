/*
 * Implements the "Data Visualization" mode of the map client, where a time window is chosen and
 * time-series icons and the map are refreshed for it. The constructor builds the menu name, a
 * stacked control panel (time window button, start, end, current time and time zone labels, an
 * icon update button, an optional layer list and a script panel) and the toolbar. Buttons and menu
 * items all report to actionPerformed, which dispatches on button name or item label. Time window
 * changes go to the superclass, refresh the labels through getTimeWindowString and are saved with
 * HecDssMapVueProperties. On mode opening, initiateTimers reads those saved values back and starts
 * the icon updates.
 */
package hec.dssmapgui.client;

import hec.client.ClientApp;
import hec.client.ClientMode;
import hec.client.HecClientFrame;
import hec.client.LayerSelectionList;
import hec.client.TimeWindowEditor;
import hec.heclib.util.HecTime;
import hec.heclib.util.HecTimeArray;
import hec.map.MapGlyph;
import hec.map.MapToolPanel;
import hec.model.StreamAlignment;
import hec.model.TsNode;
import hec.properties.HecDssMapVueProperties;
import hec.script.ScriptJPanel;
import hec.script.ScriptableObject;

import java.awt.Choice;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.border.TitledBorder;

public class DmgDataVisMode extends ClientMode implements ActionListener, ScriptableObject, ItemListener
{

  JTextArea	_sourceText;
  JTextArea	_paramText;
  /**
   * Both labels are rewritten by getTimeWindowString whenever the time window or display zone
   * changes.
   */
  JLabel	_startLabel;
  JLabel	_endLabel;
  /**
   * Disabled while an update over all nodes runs, then enabled again in updatePlotIcons.
   */
  JButton	_updatePlotIconButton;
  
  
  
  /**
   * Set in modeOpening and cleared in modeClosing after the superclass has closed.
   */
  protected boolean	_modeOpen = false; 


  
  // Variables
  
  StreamAlignment	_alignment = null;

  
  /**
   * createModePanel must run before setDisplayTimeZone, because that method writes _startLabel and
   * _endLabel through getTimeWindowString, and those labels are only created in the panel.
   */
  public DmgDataVisMode(HecClientFrame frame)
  {
    super(frame);

    // Create the menus, the mode panel in the switchboard and the toolbar
    
    createModeMenu();
    createModePanel();
    createModeToolbar();
    
    frame.setAsStoredTimeZoneMenuVisible(true);

    // The client zone may be null, in which case setDisplayTimeZone hides the zone label and
    // computes offsets against the JVM default zone.
    TimeZone tz = ClientApp.app().getClientTimeZone();
    setDisplayTimeZone(tz);
  }
    
  protected void createModeMenu()
  {
    // Create the menu for this mode. The mode menu should already exist, it is just a matter
    // of adding entries to the menu.

    setMenuName("Data Visualization");
  }

  protected void createModePanel()
  {
    // Create the mode panel and add it to the switchboard (_switchboard JTabbedPane)
  
    // The grid bag constraints

    JLabel modeLabel = new JLabel("Data Visualization");
    // The title label is placed in the grid and then hidden, so it takes no visible space.
    modeLabel.setIcon(_unlockIcon);
    modeLabel.setOpaque(true);
    modeLabel.setBackground(new Color(0, 128, 128));
    modeLabel.setForeground(Color.white);
    modeLabel.setFont(new Font("Dialog", Font.BOLD, 14));
    modeLabel.setHorizontalAlignment(SwingConstants.CENTER);

    GridBagConstraints gbc = new GridBagConstraints();
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.NORTH;
    gbc.gridx = 0;
    // With gridy RELATIVE and gridx 0, each component is placed in the row below the last one, so
    // the order of the add calls is the top-to-bottom order on screen.
    gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.insets = new Insets(5,0,0,0);
    gbc.weighty = 0;
    gbc.weightx = 1;
    gbc.gridheight = 1;
    gbc.gridwidth = 2;
    _controlGridBag.setConstraints(modeLabel, gbc);
    _controlPanel.add(modeLabel);
    modeLabel.setVisible(false);  // Hide the label

    // Time Window button and time labels

    JButton button = new JButton("Time Window");
    button.addActionListener(this);
    // actionPerformed matches on this name, so renaming it stops the button from opening the time
    // window editor.
    button.setName("TimeWindow");
    
    gbc = new GridBagConstraints();
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.NORTH;
    gbc.gridx = 0;
    gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.insets = new Insets(12,0,0,0);
    gbc.weighty = 0;
    gbc.weightx = 1;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.gridheight = 1;
    addControlPanelComponent(button, gbc);

    _startLabel = new JLabel("Start:");

    gbc = new GridBagConstraints();
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.NORTH;
    gbc.gridx = 0;
    gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.insets = new Insets(5,4,0,0);
    gbc.weighty = 0;
    gbc.weightx = 1;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.gridheight = 1;
    addControlPanelComponent(_startLabel, gbc);

    _endLabel = new JLabel("End:  ");

    gbc = new GridBagConstraints();
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.NORTH;
    gbc.gridx = 0;
    gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.insets = new Insets(4,4,0,0);
    gbc.weighty = 0;
    gbc.weightx = 1;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.gridheight = 1;
    addControlPanelComponent(_endLabel, gbc);

    gbc = new GridBagConstraints();
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.NORTH;
    gbc.gridx = 0;
    gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.insets = new Insets(4,4,0,0);
    gbc.weighty = 0;
    gbc.weightx = 1;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.gridheight = 1;
    addControlPanelComponent(_currentLabel, gbc);
    // Fills the inherited current-time label at once, so it is not blank until the one-second
    // timer started in modeOpening first fires.
    updateCurrentTime();

    gbc = new GridBagConstraints();
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.NORTH;
    gbc.gridx = 0;
    gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.insets = new Insets(4,4,0,0);
    gbc.weighty = 0;
    gbc.weightx = 1;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.gridheight = 1;
    addControlPanelComponent(_timeZoneLabel, gbc);

        // Separator

    JSeparator separator = new JSeparator();

    gbc = new GridBagConstraints();
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.NORTH;
    gbc.gridx = 0;
    gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.insets = new Insets(5,0,5,0);
    gbc.weighty = 0;
    gbc.gridheight = 1;
    gbc.gridwidth = 2;
    addControlPanelComponent(separator, gbc);

    _updatePlotIconButton = new JButton("Update Plot Icons");
    _updatePlotIconButton.addActionListener(this);
    _updatePlotIconButton.setName("UpdatePlotIcons");
    
    gbc = new GridBagConstraints();
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.NORTH;
    gbc.gridx = 0;
    gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.insets = new Insets(5,0,0,0);
    gbc.weighty = 0;
    gbc.weightx = 1;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.gridheight = 1;
    addControlPanelComponent(_updatePlotIconButton, gbc);

    // Boolean.getBoolean reads the system property icon.list.enable and is true only when its
    // value is "true", ignoring case; in every other case no layer list is built.
    if(Boolean.getBoolean("icon.list.enable"))
    {
      HecClientFrame frame = getFrame();
      if(frame != null)
      {
          LayerSelectionList layerSelectionList = new LayerSelectionList(frame);
          frame.setIconToolBar(layerSelectionList);

          gbc = new GridBagConstraints();
          gbc.fill = GridBagConstraints.BOTH;
          gbc.anchor = GridBagConstraints.NORTHWEST;
          gbc.gridx = 0;
          gbc.gridy = GridBagConstraints.RELATIVE;
          gbc.insets = new Insets(5,0,0,0);
          // With weighty 2 here and 1 on the script panel, extra vertical space is split two to
          // one between the layer list and the scripts.
          gbc.weighty = 2;
          gbc.weightx = 1;
          gbc.gridwidth = GridBagConstraints.REMAINDER;
          gbc.gridheight = 1;
          addControlPanelComponent(layerSelectionList, gbc);
      }
    }
    
    // Scripting GUI Panel

    ScriptJPanel panel = createScriptPanel();

    gbc = new GridBagConstraints();
    gbc.fill = GridBagConstraints.BOTH;
    gbc.anchor = GridBagConstraints.NORTH;
    gbc.gridx = 0;
    gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.weighty = 1.0;
    gbc.weightx = 1.0;
    gbc.insets = new Insets(0,0,0,0);
    gbc.gridheight = 1;
    gbc.gridwidth = GridBagConstraints.REMAINDER;

    panel.setBorderWhenActive(new TitledBorder("Scripts"));
    addControlPanelComponent(panel.getScrollPane(), gbc);
  }
  
  protected void createModeToolbar()
  {
    // Create the toolbar that appears when this mode is active.
              
    MapToolPanel tools = createModeToolbar(false,true,true,true,2,0);
    setMapTools(tools);

  }
  
  //*******************************************************************************************************
  //*******************************************************************************************************
  //************************************* Event Handlers **************************************************
  //*******************************************************************************************************
  //*******************************************************************************************************
  
  
  public void actionPerformed(ActionEvent event)
  {
    // Sources are told apart by type: buttons by their component name, menu items by their exact
    // label text.
    Object object = event.getSource();
    JButton b;
    JMenuItem menuItem;
    
    if(object instanceof JButton)
    {
      b = (JButton) object;
      System.out.println(b.getName());
      // Every button registered with this listener needs a name, since the result of getName() is
      // dereferenced directly.
      if(b.getName().equals("TimeWindow"))
        buttonTime_Action(event);
      else if(b.getName().equals("UpdatePlotIcons"))
        updatePlotIcons();
    }

    if(object instanceof JMenuItem)
    {
      menuItem = (JMenuItem) object; 
        
      // The boolean arguments pick the scope: true works on the selected nodes only, false on all
      // nodes; for tabulate the second flag sends the table to Excel.
      if(menuItem.getLabel().equals("Plot"))
      {
		plot_Action(true);
      }
      else if(menuItem.getLabel().equals("Plot All"))
      {
		plot_Action(false);  // false = all
      }
      else if(menuItem.getLabel().equals("Tabulate"))
      {
		tabulate_Action(true,false);  // true = Only selected nodes
      }
      else if(menuItem.getLabel().equals("Tabulate All"))
      {
		tabulate_Action(false,false);  // false = All nodes
      }
      else if(menuItem.getLabel().equals("Excel"))
      {
		tabulate_Action(true,true);  // true = Only selected nodes, send to Excel
      }
      else if(menuItem.getLabel().equals("Excel All"))
      {
		tabulate_Action(false,true);  // false = All nodes, send to Excel
      }
      else if(menuItem.getLabel().equals("Graphical Edit"))
      {
		graphicalEdit(true);
      }
      else if(menuItem.getLabel().equals("Graphical Edit All"))
      {
		graphicalEdit(false);
      }
    }
  }

  public void itemStateChanged(ItemEvent e)
  {
    try
    {
      if( e.getSource() instanceof Choice)
      {
        Choice obj = (Choice)e.getSource();
        obj.getSelectedIndex();
      }
    }
    catch(Exception e1)
    {
    }
  }

  public void modeOpening()
  {
    // A location set is opened only when none is loaded; if it still is null afterwards,
    // initiateTimers below is skipped and no saved window is restored.
    if(_tsLocationSet == null)
      openTsLocationSet(true);
    
    _modeOpen = true;

    // The timer is created only once per open period; modeClosing stops it and nulls it so the
    // next opening makes a new one.
    if(_updateCurrentTimeTimer == null) {
        // Get current time and check for updates every second
        UpdateCurrentTimeAction etTimerAction = new UpdateCurrentTimeAction();
        // The delay is in milliseconds, so UpdateCurrentTimeAction runs once a second.
        _updateCurrentTimeTimer = new Timer(1000, etTimerAction);
    _updateCurrentTimeTimer.start();
    }
        
    super.modeOpening();
    if(_tsLocationSet != null) {
      initiateTimers();
    }

  }

  public void modeClosing()
  {
      // The icon thread is stopped and released first, so no icon update is left running after the
      // mode closes.
      if(_updatePlotIconThread != null) {
          _updatePlotIconThread.quit();
          _updatePlotIconThread = null;
      }

    if(_updateCurrentTimeTimer != null) {
        _updateCurrentTimeTimer.stop();
        _updateCurrentTimeTimer = null;
    }

    super.modeClosing();
    _modeOpen = false;
  }

  
  public boolean hasWriteLock(MapGlyph g)
  {
    // Location glyphs of this mode never report a write lock here, so this mode treats them as
    // read-only; every other glyph defers to the superclass.
    if(g instanceof DmgTSLocationGlyph)
      return false;
    return super.hasWriteLock(g);
  }

  public boolean showTimeSeriesIcons() {
     return true;
  }

  protected void buttonTime_Action(ActionEvent event)
  {
    // The editor is filled with the window in use: specific times only if a start is defined,
    // relative settings only if a lookback is set.
    TimeWindowEditor timeWindowEditor = new TimeWindowEditor(this, _frame);
        // Fill in time fields currently in use
    if(_startTime.isDefined())
      timeWindowEditor.setTimes(_startTime,_endTime);
    
    if(_lookbackTime > 0)
      timeWindowEditor.setRelativeTime(_lookbackTime, _lookbackInterval, _iconUpdateInterval);
    
    // Selection type 0 marks relative time, 1 a specific start and end.
    if(_useRelativeTime)
      timeWindowEditor.setSelectionType(0);
    else
      timeWindowEditor.setSelectionType(1);
        
    timeWindowEditor.setVisible(true);
    
    // Time window changes are handled by the time window editor calling the
    // setLookbackTime or setTimeWindow modeWindow methods
    
    updateManagerMaps();
    

  }

    /**
     * Saves "relativeTime" only for a positive lookback, as the count plus " hours" when
     * lookbackInterval is 0 or " days" for any other value; e.g. (6, 0, 15) stores "6 hours" and
     * iconUpdateInterval "15". The icon interval is saved in every case.
     */
    public void setLookbackTime(int lookbackTime, int lookbackInterval, int iconUpdateInterval) {
    super.setLookbackTime(lookbackTime, lookbackInterval, iconUpdateInterval);

    getTimeWindowString();  // update the time window string

    // Save current TW  to properties
    if(lookbackTime > 0) {
        String interval;
        if(lookbackInterval == 0)
            interval = " hours";
        else
            interval = " days";

        // Setup Properties
        HecDssMapVueProperties prop = new HecDssMapVueProperties();
        prop.setProp("relativeTime", lookbackTime + interval);

    }

    // Save iconUpdateInterval
        HecDssMapVueProperties prop = new HecDssMapVueProperties();
        prop.setProp("iconUpdateInterval", (new Integer(iconUpdateInterval)).toString());
}

    public void setTimeWindow(HecTime start, HecTime end) {
    super.setTimeWindow(start, end);

    getTimeWindowString();  // update the time window string

    // Save current TW  to properties
    if (start.isDefined()) {
        // Saved as start and end separated by one space; initiateTimers passes the whole string to
        // HecTime.getTimeWindow, and only a string longer than ten characters is read back.
        String tsstr = start.dateAndTime(104) + " " + end.dateAndTime(104);

        // Setup Properties
        HecDssMapVueProperties prop = new HecDssMapVueProperties();
        prop.setProp("specificTime", tsstr);
    }
    }

    /**
     * Saved as "relative" or "specific"; initiateTimers checks only for the substring "spec", so
     * any other saved text restores relative time.
     */
    public void setUseRelativeTime(boolean useRelativeTime) {
    super.setUseRelativeTime(useRelativeTime);

    String timeType;
    // Save timeType  to properties
    if(useRelativeTime)
        timeType = "relative";
        else
        timeType = "specific";

    // Setup Properties
        HecDssMapVueProperties prop = new HecDssMapVueProperties();
        prop.setProp("selectedTime", timeType);

    }

    public void updatePlotIcons(boolean clearIcons, boolean allNodes, boolean forceUpdate, TsNode nodeToUpdate) {
    // The button is disabled only for updates over all nodes, and enabled again after the
    // superclass update returns.
    if(allNodes && _updatePlotIconButton != null)
        _updatePlotIconButton.setEnabled(false);

    super.updatePlotIcons(clearIcons, allNodes, forceUpdate, nodeToUpdate);

    _updatePlotIconButton.setEnabled(true);
    }

    public void updateWorkspace() {
    super.updateWorkspace();
    
    updateManagerMaps();
    }

    public void resetWorkspace() {
    // With no workspace the method returns before anything is cleared.
    if(ClientApp.app().Workspace() == null)
        return;

    _tsLocationSet = null;

    super.resetWorkspace();

    getTimeWindowString();

    // If no location set can be opened, the method returns here and the old _alignment stays in
    // place.
    if( !openTsLocationSet(false) )
        return;

    _alignment = null;
    }

    public void updateManagerMaps() {
    getTimeWindowString();

    // The alignment is added before the location set; either may be absent, so the list handed to
    // the map panel can be empty before the repaint.
    Vector vec = new Vector();
    if(_alignment != null)
        vec.addElement(_alignment);
    if(_tsLocationSet != null)
            vec.addElement(_tsLocationSet);

        _frame.getMapPanel().resetManagerMaps(vec);
        _frame.getMapPanel().paintMap();
    }

    public String getTimeWindowString() {
    String tsstr = null;

    HecTime startTime = new HecTime();
    HecTime endTime = new HecTime();

    // Returns the window as start and end joined by ";", or null when getTimeWindow reports no
    // window.
    if(getTimeWindow(startTime, endTime)) {
        tsstr =  startTime.dateAndTime(104) + ";" +
                 endTime.dateAndTime(104);
    }

    // The labels are set in both cases, from whatever the two HecTime objects hold after the
    // getTimeWindow call.
    _startLabel.setText("Start: " + startTime.dateAndTime(7));
    _endLabel.setText("End:  " + endTime.dateAndTime(7));
    return tsstr;

    }

    /**
     * Restores in a fixed order: lookback, then specific window, then which of the two is used. It
     * calls the superclass setters directly, so this class's overrides do not save the same values
     * back to the properties.
     */
    public void initiateTimers() {
    HecDssMapVueProperties prop = new HecDssMapVueProperties();

    String relTime = prop.getProp("relativeTime");
    String specTime = prop.getProp("specificTime");
    String selTime = prop.getProp("selectedTime");
    String iconUpdate = prop.getProp("iconUpdateInterval");
    int iconUpdateInterval = 0;

    if(iconUpdate != null) {
            try {
            // A missing or unparsable value leaves the icon update interval at 0.
            iconUpdateInterval = (new Integer(iconUpdate)).intValue();
        }
        catch(Exception e) {
        }
    }

    if(relTime != null) {
        int i;
        i = relTime.indexOf(" ");
        // Needs at least one character before the first space; "6 hours" gives i = 1, numb = 6,
        // and since "days" is not found idays stays 0 (hours).
        if( i > 0) {
            int numb = 0;
            try {
                numb = (new Integer(relTime.substring(0,i))).intValue();
            }
            catch(Exception e) {
            }

            int days = relTime.indexOf("days");
            int idays = 0;
            if(days > 0) idays = 1;

            // A count of zero, a negative count or one that fails to parse leaves the lookback as
            // it was.
            if(numb > 0)
                    super.setLookbackTime(numb,  idays, iconUpdateInterval);

        }
    }

    if(specTime != null && specTime.length() > 10) {
        HecTime start = new HecTime();
        HecTime end = new HecTime();

        int stat = HecTime.getTimeWindow(specTime, start, end);
        // Status 0 from HecTime.getTimeWindow marks a parsed window; any other status leaves the
        // window unchanged.
        if(stat == 0)  // ok
            super.setTimeWindow(start, end);
        }

    if(selTime != null) {
        int i = selTime.indexOf("spec");
        if(i >= 0)
            super.setUseRelativeTime(false);

        else
            super.setUseRelativeTime(true);

    }

    getTimeWindowString();  // the labels show the restored window
    // Icons are updated only after the restored window and selection type are in place.
    updatePlotIcons();  // Get the icons updating

    }
    
    public void setClientTimeZone(TimeZone tz)
    {
        // The display zone follows every change of the client zone, so the labels and the offset
        // below stay in step.
        super.setClientTimeZone(tz);
        setDisplayTimeZone(tz);
    }

    protected void setDisplayTimeZone(TimeZone tz)
    {

        // A null zone hides the zone label and falls back to the JVM default zone, which makes the
        // offset difference below zero.
        if(tz != null) {
          _timeZoneLabel.setText("Time Zone:  " + HecTimeArray.getZoneDisplayString(tz));
          _timeZoneLabel.setVisible(true);
        }
        else {
            _timeZoneLabel.setText("");
            _timeZoneLabel.setVisible(false);
            tz = TimeZone.getDefault();
        }

        Date currentDate = new Date();

        HecTime htime = new HecTime();
        htime.setCurrent();

      TimeZone localZone = TimeZone.getDefault();
      int localOffset = localZone.getOffset(currentDate.getTime());
      int displayOffset = tz.getOffset(currentDate.getTime());
      // Offsets are taken at the current instant, so daylight saving is included; e.g. a local
      // zone at UTC-5 (-18000000 ms) shown as UTC (0) gives (-18000000 - 0) / 1000 = -18000
      // seconds.
      this._secondsZoneOffsetDifference = ( localOffset - displayOffset) / 1000;

      getTimeWindowString();
      // Called after the labels are refreshed so listeners of the time window see the new zone.
      timeWindowChanged();

    }
}
