/*
 * Shows a window listing data sets and summarizes each one over a chosen time window: a quality
 * color bar, a count of missing values, and the time of its last defined value, with the earliest
 * such time shown in blue. A data set is either a name ending in "/", which is read from DSS, or
 * any other name, which is sent to a database query. The list is kept in _dataSetList as
 * DataSetInfo rows, and the inner table model reads that list directly, so a table row index is
 * also a list index. updateList is the hub: it parses the time window from the labels, resets
 * every row, starts a DataStatusOracleTS for database names, and reads DSS names at once through
 * readDssDataSets, which feeds updateStatus. Retrieved containers are matched to rows by name,
 * then trimmed, counted and converted to the client time zone, while setWaitCursor and resetCursor
 * bracket a retrieval by disabling and re-enabling the actions that need data.
 */
package hec.dataui.summary.awt;

import hec.appInterface.AppDaddy;
import hec.appInterface.Application;
import hec.appInterface.FileOpener;
import hec.cwmsVue.CwmsVueBrowser;
import hec.cwmsVue.CwmsVueBrowserInterface;
import hec.dataTable.HecDataTableFrame;
import hec.dataui.tx.ValidationFactory;
import hec.db.DataAccessFactory;
import hec.db.DbConnectionException;
import hec.dssgui.BrowseDSS;
import hec.dssgui.DataReference;
import hec.dssgui.DataReferenceSet;
import hec.dssgui.IBrowseDSSParent;
import hec.dssmapgui.client.QualityColorBar;
import hec.dssmapgui.client.QualityColorBarLegend;
import hec.gfx2d.G2dDialog;
import hec.heclib.dss.DSSPathAndFilename;
import hec.heclib.dss.HecDataManager;
import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecDouble;
import hec.heclib.util.HecTime;
import hec.heclib.util.booleanContainer;
import hec.io.DSSIdentifier;
import hec.io.DssManagerBridge;
import hec.io.HecFile;
import hec.io.Identifier;
import hec.io.RmiFileDialog;
import hec.io.TimeSeriesContainer;
import hec.io.TimeSeriesContainerTimeZoneCheck;
import hec.lang.Const;
import hec.map.vrt.SimpleFileOpeners;
import hec.util.TimeWindowDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.TimeZone;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.AbstractCellEditor;
import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import rma.swing.RmaFrame;
import rma.swing.RmaImage;
import rma.swing.RmaJTable;
import rma.util.RMAIO;

/**
 * The frame is its own listener for menus, popup items and the no-report field, observes the time
 * window dialog, and acts as parent for both browsers. Its replacePathnames and addPathnames both
 * append rows to the list.
 */
public class DataStatusSummary
   extends RmaFrame
   implements ActionListener, MouseListener, CwmsVueBrowserInterface, Observer,
   IBrowseDSSParent
{
   /**
    * Appended by saveAsAction when a chosen name lacks it, and used as the filter pattern and
    * default-name suffix in both file dialogs.
    */
   static final String _listExtension = ".dataStatus";
   JPanel jPanel1;
   JPanel jPanel2;
   JScrollPane scrollPane;
   JLabel jLabelStartDate;
   JLabel jLabelStartTime;
   JLabel jLabelEndDate;
   JLabel jLabelEndTime;
   /**
    * These four are labels, not text fields. setTimes writes them and getTimeWindow parses them
    * back, so their text is the one source of the time window.
    */
   JLabel jTextFieldStartDate;
   JLabel jTextFieldStartTime;
   JLabel jTextFieldEndDate;
   JLabel jTextFieldEndTime;
   /**
    * Filled once in buildComponents from the client time zone ID, and left blank when no client
    * zone was given.
    */
   JLabel _timeZoneDisplay;
   JLabel jLabelshowNoReport;
   /**
    * Holds the no-report threshold in hours. getMinutesNoReport converts it to minutes, Enter in
    * it reprocesses held data, and closeAction stores its text in preferences.
    */
   JTextField _noReportHoursText;

   JMenuItem _newMenu;
   JMenuItem _openMenu;
   JMenuItem _saveAsMenu;
   JMenuItem _saveMenu;

   JMenuItem _plotMenu;
   JMenuItem _tabulateMenu;
   JMenuItem _refreshMenu;
   JMenuItem _closeMenu;
   JMenuItem _insertMenu;
   JMenuItem _deleteMenu;
   JMenuItem _missingSegmentsMenu;
   JMenuItem _validationMenu;

   JMenuItem _qualityColorLegend;

   /**
    * Row selection here is read as indexes into _dataSetList by every action that works on
    * selected data sets.
    */
   protected RmaJTable table;
   protected DataStatusTableModel tableModel;

   /**
    * Null means the list has no file yet, so saveAction hands off to saveAsAction to ask for one.
    */
   protected String _dataStatusListFileName = null;
   protected Identifier _dataStatusListFileNameId = null;
   /**
    * Colour settings string passed to every row's quality color bar and to the legend, whenever it
    * is not null.
    */
   protected String _iconQualityInformation = null;

   /**
    * Overwritten on every getTimeWindow call from the label text. Other methods then read value()
    * from them as minute counts.
    */
   protected HecTime _startTime = new HecTime();
   protected HecTime _endTime = new HecTime();
   protected TimeWindowDialog _timeWindowDialog = null;
   protected Preferences _preferences = null;
   /**
    * Gates the insert, delete, new and save items as well as cell editing in the table model.
    */
   protected boolean _editable = true;
   /**
    * Set by updateStatus once retrieved containers are held. A no-report change then reprocesses
    * them, and the next updateList clears it after a refresh.
    */
   protected boolean _statusUpdated = false;
   /**
    * Set by any table edit or row deletion and cleared only by a successful save. closeAction asks
    * about saving while it is true.
    */
   protected boolean _dataListChanged = false;
   /**
    * When true the table shows one extra blank row past the end of the list, so a new name can be
    * typed there.
    */
   protected boolean _insertMode = false;
   /**
    * Disables the Validate item and makes closeAction end the process with System.exit.
    */
   protected boolean _standalone = false;

   protected int _unitSystem;
   /**
    * Holds one DataSetInfo per table row, in display order. The table model, updateList and the
    * processing methods all index into it.
    */
   protected Vector _dataSetList = new Vector();
   /**
    * Containers last passed to updateStatus, kept so processTsContainers can rerun after a
    * no-report change without a new retrieval.
    */
   protected Vector _tsContainers = new Vector();
   /**
    * The current database retrieval, if one is running. It is cancelled and dropped before a new
    * one starts, and again on open and on close.
    */
   protected DataStatusOracleTS _oracleDS = null;

   protected Object _parent = null;
   protected CwmsVueBrowser _cwmsVueBrowser = null;
   protected BrowseDSS _dssVueBrowser = null;
   protected DataAccessFactory _dataAccessFactory;
   /**
    * Loaded from the LastFileName preference when the window is first shown, if setLastFileName
    * has not supplied it.
    */
   protected String _lastFileName = null;
   /**
    * When set, the list file chooser always starts in this directory, and the defaultDir
    * preference is ignored.
    */
   private String _sharedDirectory = null;
   /**
    * Serves DSS files given by a local name. When null, readDssDataSets reads through its own
    * HecDataManager instead.
    */
   private DssManagerBridge _dssManager = null;
   /**
    * Serves DSS file names that start with "//". Only the second constructor sets it.
    */
   private DssManagerBridge _dssRemoteManager = null;
   /**
    * Retrieved times are converted to this zone for display. When null, times are shown as
    * retrieved.
    */
   private TimeZone _clientTimeZone = null;
   /**
    * Opens list files for both reading and writing. If it is set to null, reading yields an empty
    * list and saving returns -1.
    */
   private FileOpener _fileOpener = new SimpleFileOpeners();
   /**
    * Created on first use by openQualityColorBarLegend and reused afterwards, with its parameters
    * refreshed each time.
    */
   private QualityColorBarLegend _legend = null;
   private boolean _localDataListFile = true;
   /**
    * Static, so it applies to every instance. It is read only when a time window dialog is first
    * built.
    */
   private static boolean _showRetainTimeWindow = true;


   /**
    * The time zone must be stored before buildComponents, which shows its ID. The menus are built
    * first because setEditable and resetCursor reach into them. This constructor leaves the remote
    * manager null, so "//" files fall back to a local HecDataManager.
    */
   public DataStatusSummary(Object parent, TimeZone clientTimeZone, DataAccessFactory dataAccessFactory,
                            int unitSystem, DssManagerBridge dssManager)
   {
      _parent = parent;
      _dataAccessFactory = dataAccessFactory;
      _dssManager = dssManager;
      _clientTimeZone = clientTimeZone;
      setTitle("Data Status Summary");
      _unitSystem = unitSystem;
      Image image = RmaImage.loadURLImage(this, "Images/rts32.gif");
      if(image != null)
         setIconImage(image);

      buildMenu();
      buildComponents();
   }

   /**
    * Same as the first constructor, but also takes the manager that readDssDataSets uses for file
    * names starting with "//".
    */
   public DataStatusSummary(Object parent, TimeZone clientTimeZone, DataAccessFactory dataAccessFactory,
                            int unitSystem, DssManagerBridge dssManager, DssManagerBridge remoteManager)
   {
      _parent = parent;
      _dataAccessFactory = dataAccessFactory;
      _dssManager = dssManager;
      _dssRemoteManager = remoteManager;
      _clientTimeZone = clientTimeZone;
      setTitle("Data Status Summary");
      _unitSystem = unitSystem;
      Image image = RmaImage.loadURLImage(this, "Images/rts32.gif");
      if(image != null)
         setIconImage(image);

      buildMenu();
      buildComponents();
   }
   /**
    * preferences must not be null. The stored window is restored only when RetainSetting is true:
    * the saved strings are parsed, passed with the preferences to TimeWindowDialog.getTimeWindow,
    * and then shown in the labels.
    */
   public void setPreferences(Preferences preferences)
   {
      _preferences = preferences;
      if(_preferences.getBoolean("RetainSetting", false))
      {
         String startString = _preferences.get("startTime", "");
         String endString = _preferences.get("endTime", "");
         _startTime = new HecTime(startString);
         _endTime = new HecTime(endString);
         TimeWindowDialog.getTimeWindow(_startTime, _endTime, _preferences);
         setTimes(_startTime, _endTime);
      }
   }
   /**
    * Takes precedence over the defaultDir preference in getChooserFileName.
    */
   public void setSharedDirectory(String directory)
   {
      _sharedDirectory = directory;
   }
   public void setQualityColorBarLegend(QualityColorBarLegend legend)
   {

   }
   /**
    * Showing the window reloads the last list file and restores the no-report hours and the
    * geometry. Hiding it only reaches the superclass.
    */
   public void setVisible(boolean visible)
   {
      if(visible)
      {
         // Both values come from preferences only when nothing has set them already, so values set
         // before showing win.
         if(_lastFileName == null && _preferences != null)
            _lastFileName = _preferences.get("LastFileName", null);
         if(_noReportHoursText.getText().trim().length() == 0 && _preferences != null)
         {
            String nr = _preferences.get("noReportHours", "");
            if(nr.length() > 0)
               _noReportHoursText.setText(nr);
         }
         if(_lastFileName != null)
         {
            setTitle("Data Status Summary - " + RMAIO.getFileFromPath(_lastFileName));
            // The file is adopted as the current list name only when it yields at least one line.
            // An empty or unreadable file still changes the title.
            Vector dataList = readDataList(_lastFileName);
            if(dataList.size() > 0)
            {
               _dataStatusListFileName = _lastFileName;
               setDataSetList(dataList);
            }
         }
         // With no rows loaded, the table opens with a single blank row ready for typing.
         if(_dataSetList.size() == 0)
            _insertMode = true;
         if(_standalone)
         {
            _validationMenu.setEnabled(false);
         }
         int x = 50, y = 50;
         // -1000 marks that no position was stored. It lies off any screen, so contains fails and
         // the default of 50,50 is kept.
         int ix = -1000, iy = -1000;
         int width = 600, height = 700;
         int w = 600, h = 700;
         Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
         Rectangle screenSize = new Rectangle(size);
         if(_preferences != null)
         {
            ix = _preferences.getInt("x", ix);
            iy = _preferences.getInt("y", iy);
            w = _preferences.getInt("width", width);
            h = _preferences.getInt("height", height);
         }
         // A stored position is used only when that point lies on the current screen, so a window
         // saved on a monitor that is gone reappears at 50,50.
         if(screenSize.contains(ix, iy))
         {
            x = ix;
            y = iy;
         }
         setLocation(x,y);
         // A stored size is taken only if a rectangle of that size at the origin fits the screen
         // and both sides exceed 100. For example, on a 1920x1080 screen a stored 2000x700 is
         // refused and 600x700 is used.
         if(screenSize.contains(new Rectangle(w, h)) && w > 100 && h > 100)
         {
            width = w;
            height = h;
         }
         setSize(width, height);
      }
      super.setVisible(visible);
   }
   public void setLastFileName(String name)
   {
      _lastFileName = name;
   }
   /**
    * Open and Close stay enabled whatever the flag. Cell editing also follows it through
    * isCellEditable.
    */
   public void setEditable(boolean editable)
   {
      _editable = editable;
      _insertMenu.setEnabled(_editable);
      _deleteMenu.setEnabled(_editable);
      _newMenu.setEnabled(_editable);
      _saveMenu.setEnabled(_editable);
      _saveAsMenu.setEnabled(_editable);
   }
   /**
    * Disables every action that reads or changes rows while a retrieval runs. resetCursor reverses
    * this, and processTsContainers calls it when results are processed.
    */
   public void setWaitCursor()
   {
      _refreshMenu.setEnabled(false);
      _plotMenu.setEnabled(false);
      _tabulateMenu.setEnabled(false);
      _missingSegmentsMenu.setEnabled(false);
      _validationMenu.setEnabled(false);
      _insertMenu.setEnabled(false);
      _deleteMenu.setEnabled(false);
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
   }
   public void setIconQualityInformation(String iconQualityInformation)
   {
      _iconQualityInformation = iconQualityInformation;
   }
   /**
    * A value of zero or less clears the field, which getMinutesNoReport reads as no threshold.
    * Otherwise the value is formatted with one decimal, and if that text has ".0" anywhere after
    * its first character it is reformatted with none, so a whole number shows without its decimal.
    */
   public void setNoReportHours(double numberHours)
   {
      if(numberHours <= 0.)
         _noReportHoursText.setText("");
      else
      {
         HecDouble d = new HecDouble(numberHours, 1);
         String s = d.toString();
         if(s.indexOf(".0") > 0)
         {
            d.setPrecision(0);
            _noReportHoursText.setText(d.toString());
         }
         else
            _noReportHoursText.setText(s);
      }
   }
   /**
    * An undefined time blanks both of its labels. A blank start date later makes getTimeWindow
    * return -1 without a warning, which stops updateList quietly.
    */
   public void setTimes(HecTime start, HecTime end)
   {
      if(!start.isDefined())
      {
         jTextFieldStartDate.setText("");
         jTextFieldStartTime.setText("");

      }
      else
      {
         jTextFieldStartDate.setText(start.date(7));
         jTextFieldStartTime.setText(start.time());

      }
      if(!end.isDefined())
      {
         jTextFieldEndDate.setText("");
         jTextFieldEndTime.setText("");

      }
      else
      {
         jTextFieldEndDate.setText(end.date(7));
         jTextFieldEndTime.setText(end.time());

      }
   }

   /**
    * Replaces every row, then calls updateList, which starts retrieval for the new list at once.
    */
   public void setDataSetList(List nameList)
   {
      _dataSetList.removeAllElements();
      for(int i=0; i < nameList.size(); ++i)
      {
         String strName = null;
         // A DataReference becomes its combined pathname-and-file string, which ends in "/" and is
         // therefore read from DSS. Any other object is kept as its toString text.
         if(nameList.get(i) instanceof DataReference)
         {
            DataReference dataRef = (DataReference)nameList.get(i);
            DSSPathAndFilename dssName = new DSSPathAndFilename();
            dssName.setPathname(dataRef.getDSSPathname().pathname());
            dssName.setFilename(dataRef.getFilename());
            strName = dssName.combinedPathAndFilename();
         }
         else
            strName = nameList.get(i).toString();
         DataSetInfo dataSetInfo = new DataSetInfo(strName);
         _dataSetList.addElement(dataSetInfo);
      }
      updateList();
   }
   /**
    * Appends to the list rather than replacing it, then reruns updateList for all rows, old and
    * new.
    */
   public void addDataSetList(List nameList)
   {
      for(int i=0; i < nameList.size(); ++i)
      {
         String strName = null;
         if(nameList.get(i) instanceof DataReference)
         {
            DataReference dataRef = (DataReference)nameList.get(i);
            DSSPathAndFilename dssName = new DSSPathAndFilename();
            dssName.setPathname(dataRef.getDSSPathname().pathname());
            dssName.setFilename(dataRef.getFilename());
            strName = dssName.combinedPathAndFilename();
            // A reference whose pathname does not end in "/" keeps that bare pathname. updateList
            // then sends it to the database query instead of DSS.
            if(!dataRef.getPathname().endsWith("/"))
               strName = dataRef.getPathname();
         }
         else
            strName = nameList.get(i).toString();
         DataSetInfo dataSetInfo = new DataSetInfo(strName);
         _dataSetList.addElement(dataSetInfo);
      }
      updateList();
   }
   /**
    * Returns a copy, so callers cannot move this window's start. It returns null when the labels
    * do not hold a valid window, and parsing may show a warning dialog first.
    */
   public HecTime getStartTime()
   {
      if(getTimeWindow() != -1)
         return new HecTime(_startTime);
      else
         return null;
   }
   /**
    * Behaves the same as getStartTime, including re-parsing both times and possibly warning.
    */
   public HecTime getEndTime()
   {
      if(getTimeWindow() != -1)
         return new HecTime(_endTime);
      else
         return null;
   }
   /**
    * Converts the hours text to whole minutes, truncating. For example, "1.5" gives 90 and "0.01"
    * gives 0. A blank field or a negative value gives 0.
    */
   public int getMinutesNoReport()
   {
      int minutesNoReport = 0;
      String noReport = _noReportHoursText.getText().trim();
      if(noReport.length() > 0)
      {
         try
         {
            Double value = Double.valueOf(_noReportHoursText.getText());
            minutesNoReport = (int)(value * 60.);
            if(minutesNoReport < 0)
               minutesNoReport = 0;
         }
         catch(Exception e)
         {
            String mess = "Invalid number: " + _noReportHoursText.getText();
            System.out.println(mess);
            JOptionPane.showMessageDialog(this, mess, "", JOptionPane.WARNING_MESSAGE);
            minutesNoReport = 0;
         }
      }
      return minutesNoReport;
   }
   /**
    * Returns the retrieved containers of the selected rows as they are held, not copies. Rows
    * still waiting for data and the trailing insert row are skipped. The missing-segments view
    * uses these untrimmed containers.
    */
   public Vector getSelectedDataSets()
   {
      Vector containers = new Vector();
      int [] rows = table.getSelectedRows();
      if(rows == null || rows.length == 0)
      {
         JOptionPane.showMessageDialog(this, "Please select data sets from the table for this operation.",
            "No Data Selected",JOptionPane.WARNING_MESSAGE);
         return containers;
      }

      DataSetInfo info;
      for(int i=0; i < rows.length; ++i)
      {
         // Guards against the blank insert-mode row, whose index is one past the list.
         if(_dataSetList.size() > rows[i])
         {
            info = (DataSetInfo)_dataSetList.elementAt(rows[i]);
            if(info.dataRetrieved)
               containers.addElement(info.tsContainer);
         }
      }
      return containers;
   }
   /**
    * Builds what plot and tabulate show. A container that starts before the row's window start, as
    * irregular series do because they are queried from the no-report start, is copied and cut at
    * the first value at or after the window start. Rows with no values are left out and named in
    * one message.
    */
   public Vector getSelectedDataForDisplay()
   {
      Vector containers = new Vector();
      int [] rows = table.getSelectedRows();
      if(rows == null || rows.length == 0)
      {
         JOptionPane.showMessageDialog(this, "Please select data sets from the table for this operation.",
            "No Data Selected",JOptionPane.WARNING_MESSAGE);
         return containers;
      }
      DataSetInfo info;
      TimeSeriesContainer tsc;
      int numberValues;
      Vector noDataNames = new Vector();
      for(int i=0; i < rows.length; ++i)
      {
         if(_dataSetList.size() > rows[i])
         {
            info = (DataSetInfo)_dataSetList.elementAt(rows[i]);
            if(info.dataRetrieved)
            {
               // For example, with a window start of 150 and times [100, 160, 220], the cut is
               // made at index 1, which leaves times [160, 220] and their values.
               if(info.tsContainer.numberValues > 0 &&
                  info.tsContainer.startTime < info.startTime)
               {
                  tsc = (TimeSeriesContainer)info.tsContainer.clone();
                  numberValues = tsc.numberValues;
                  // values, times and quality are replaced with new arrays on the clone, so the
                  // row's own container keeps all of its values.
                  for(int j=0; j < numberValues; ++j)
                  {
                     if(info.startTime > tsc.times[j])
                        continue;
                     tsc.numberValues = info.tsContainer.numberValues - j;
                     tsc.values = new double[tsc.numberValues];
                     tsc.times = new int[tsc.numberValues];
                     if(info.tsContainer.quality != null)
                        tsc.quality = new int[tsc.numberValues];
                     tsc.startTime = info.startTime;
                     for(int k=0; k < tsc.numberValues; ++k)
                     {
                        tsc.values[k] = info.tsContainer.values[k + j];
                        tsc.times[k] = info.tsContainer.times[k + j];
                        if(info.tsContainer.quality != null)
                           tsc.quality[k] = info.tsContainer.quality[k + j];
                     }
                     break;
                  }
                  containers.addElement(tsc);
               }
               else
               {
                  // Containers that needed no cut are passed on as held, not copied.
                  if(info.tsContainer.numberValues > 0)
                     containers.addElement(info.tsContainer);
                  else
                     noDataNames.add(info.tsContainer.fullName);
               }
            }
         }
      }
      if(noDataNames.size() > 0)
      {
         StringBuffer sb = new StringBuffer("No data for location(s):\n ");
         for(int i=0; i<noDataNames.size(); ++i)
         {
            sb.append("\n\t");
            sb.append((String)noDataNames.elementAt(i));
         }
         JOptionPane.showMessageDialog(this, sb.toString(), "No Data", JOptionPane.INFORMATION_MESSAGE);
      }

      return containers;
   }
   /**
    * Validation comes back only when not standalone, and insert and delete only when editable, so
    * this keeps the rules set by setStandalone and setEditable.
    */
   public void resetCursor()
   {
      _plotMenu.setEnabled(true);
      _tabulateMenu.setEnabled(true);
      _missingSegmentsMenu.setEnabled(true);
      if(!_standalone)
         _validationMenu.setEnabled(true);
      _refreshMenu.setEnabled(true);
      if(_editable)
      {
         _insertMenu.setEnabled(true);
         _deleteMenu.setEnabled(true);
      }
      setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
   }
   /**
    * Updates from one container instead of a batch. Every row whose name matches is refreshed, not
    * just the first. The earliest-time highlighting is left as it was, because only
    * processTsContainers recomputes it.
    */
   public void updateRowData(TimeSeriesContainer timeSeriesContainer)
   {
      DataSetInfo info;
      int numberValues;
      HecTime lastTime = new HecTime();
      String infoName;
      String tscName;

      int minutesNoReport = getMinutesNoReport();
      for(int j=0; j < _dataSetList.size(); ++j)
      {
         info = (DataSetInfo)_dataSetList.elementAt(j);
         infoName = info.name.toLowerCase();
         tscName = timeSeriesContainer.fullName.toLowerCase();
         // Names match case-insensitively, either exactly or, when the container has a file name,
         // by the row name containing the container's full name. This second test is how combined
         // DSS path-and-file rows find their container.
         if(tscName.equals(infoName) ||
            timeSeriesContainer.fileName.length() > 0 && infoName.indexOf(tscName) > -1)
         {
            // The row keeps its own copy, so later changes to the caller's container do not alter
            // the summary.
            info.tsContainer = (TimeSeriesContainer)timeSeriesContainer.clone();
            if(_iconQualityInformation != null)
               info.qualityColorBar.setColorSettings(_iconQualityInformation);
            info.qualityColorBar.setData(info.tsContainer);
            double noReport = (double)minutesNoReport / 60.;
            info.qualityColorBar.setNoReportHours(noReport);
            info.dataRetrieved = true;
            numberValues = info.tsContainer.numberValues;
            // Trailing undefined values are dropped before counting. For example, values [1, U, 3,
            // U, U] leave 3 values, with 1 missing and the last time at the third value.
            if(numberValues > 0)
               for(int k=info.tsContainer.numberValues-1; k >= 0; --k)
               {
                  if(info.tsContainer.values[k] == Const.UNDEFINED_DOUBLE)
                     numberValues--;
                  else
                     break;
               }
            if(numberValues > 0)
            {
               info.numberMissing = 0;
               for(int k=0; k < numberValues; ++k)
               {
                  if(info.tsContainer.values[k] == Const.UNDEFINED_DOUBLE)
                     info.numberMissing++;
               }
               // Only irregular series, with interval 0, add no-report gaps, and only when a
               // threshold is set.
               if(info.tsContainer.interval == 0 && minutesNoReport > 0)
                  checkForNoReportData(info, minutesNoReport);
               // The last time is taken from the last defined value and converted in place to the
               // client zone before being stored.
               lastTime.set(info.tsContainer.times[numberValues-1]);
               processTimeZone(lastTime, info.tsContainer);
               info.lastTime.set(lastTime);
            }
            else
               info.lastTime.setUndefined();
            // If the trimmed count is zero, lastTime stays undefined, and the table shows "All"
            // and "-- No Data --" in red.
            tableModel.fireTableRowsUpdated(j, j);
         }
      }
   }
   /**
    * Replaces the held containers and processes them. The status flag is set afterwards so that a
    * later no-report change reprocesses them without a new retrieval.
    */
   public void updateStatus(Vector tsContainers)
   {
      _tsContainers = tsContainers;
      processTsContainers();
      _statusUpdated = true;
   }
   /**
    * Adds gap counts for irregular data. The leading gap from the window start and each gap
    * between consecutive values are integer-divided by the threshold.
    */
   public void checkForNoReportData(DataSetInfo info, int minutesNoReport)
   {
      // A first value before the window start gives a negative result, which is clamped to 0. The
      // container must hold at least one value.
      int missing = (info.tsContainer.times[0] - _startTime.value()) / minutesNoReport;
      if(missing < 0 )
         missing = 0;
      for(int i=1; i < info.tsContainer.numberValues; ++i)
      {
         // For example, with a threshold of 60, a window start of 0 and times [30, 100, 221], the
         // leading gap gives 30/60=0, the next gives 71/60=1 and the last gives 122/60=2, adding
         // 3.
         missing += (info.tsContainer.times[i] - info.tsContainer.times[i-1] + 1) / minutesNoReport;
      }
      info.numberMissing += missing;
   }
   /**
    * Reads each DSS row over its window, using the row's file to choose a manager, and then passes
    * all time series read to updateStatus in one batch. Rows whose record is not a time series, or
    * whose read gives no values, add nothing.
    */
   public void readDssDataSets(Vector datalist)
   {
      DataSetInfo dataSetInfo;
      DSSPathAndFilename dssPath;
      DSSIdentifier dssId;
      // A local HecDataManager is created when a needed DSS manager was not supplied. It is then
      // used for every record that the chosen manager cannot serve.
      HecDataManager hecDataManager = null;
      if(_dssManager == null)
         hecDataManager = new HecDataManager();


      Vector containers = new Vector();
      TimeSeriesContainer timeSeriesContainer, tsc;
      for(int i=0; i < datalist.size(); ++i)
      {
         dataSetInfo = (DataSetInfo)datalist.elementAt(i);
         dssPath = new DSSPathAndFilename(dataSetInfo.name);
         dssId = new DSSIdentifier(dssPath.filename(), dssPath.pathname());
         // Rows whose last retrieval was irregular are read from the no-report start, so a gap
         // just before the window start can be counted.
         if(dataSetInfo.tsContainer.interval <= 0)
            dssId.setStartTime(new HecTime(dataSetInfo.noReportStartTime, 1));
         else
            dssId.setStartTime(new HecTime(dataSetInfo.startTime, 1));
         dssId.setEndTime(new HecTime(dataSetInfo.endTime, 1));

         String file = dssPath.filename();
         DssManagerBridge dssManager;
         int type = 0;
         // Names built by the CWMS browser look like "//host:port/DssFileManager:/data/a.dss". The
         // two cuts after ':' first drop "//host:" and then "port/DssFileManager:", which leaves
         // "/data/a.dss" for the remote manager.
         if(file.startsWith("//"))
         {
            dssManager = _dssRemoteManager;
            file = file.substring(file.indexOf(':')+1);
            file = file.substring(file.indexOf(':')+1);
            dssId.setFileName(file);
         }
         else
            dssManager = _dssManager;

         // When the chosen manager is null, the shared local HecDataManager answers instead. It is
         // created here if it was not created up front.
         if(dssManager != null)
            type = dssManager.recordType(file, dssPath.pathname());
         else
         {
            if(hecDataManager == null)
               hecDataManager = new HecDataManager();
            hecDataManager.setDSSFileName(file);
            hecDataManager.setPathname(dssPath.pathname());
            type = hecDataManager.recordType();
         }
         // Only record types from 100 up to 199 take the time series read path.
         if(type >= 100 && type < 200)
         {
            timeSeriesContainer = null;
            if(dssManager == null)
            {
               HecTimeSeries timeSeries =
                  hecDataManager.createTimeSeriesObject(dssPath.pathname());
               if(timeSeries != null)
               {
                  // Start and end are always set on the identifier above, so the first branch is
                  // the usual one. The others serve identifiers that lack them.
                  if(dssId.getStartTime() != null && dssId.getEndTime() != null)
                  {
                     timeSeries.setStartTime(dssId.getStartTime());
                     timeSeries.setEndTime(dssId.getEndTime());
                  }
                  else if (dssId.getTimeWindow() != null)
                  {
                     timeSeries.setTimeWindow(dssId.getTimeWindow());
                  }
                  else
                     timeSeries.setRetrieveAllTimes(true);
                  timeSeriesContainer = new TimeSeriesContainer();
                  timeSeries.read(timeSeriesContainer, false);
               }
            }
            else
               timeSeriesContainer = dssManager.readTS(dssId, true);
            // Each container that was read is copied before it is queued, and one with null values
            // is dropped.
            if(timeSeriesContainer != null && timeSeriesContainer.values != null)
            {
               tsc = new TimeSeriesContainer();
               timeSeriesContainer.clone(tsc);
               containers.add(tsc);
            }
         }
      }
      // Rows not matched by any container here keep the container from their previous retrieval.
      updateStatus(containers);
   }

   /**
    * Persistent file and edit items are matched by source. View actions are matched by command, so
    * each popup's fresh Plot, Tabulate, Missing and Validate items reach the same handlers.
    */
   public void actionPerformed(ActionEvent event)
   {
      Object object = event.getSource();
      String action = event.getActionCommand();
      if(object == _newMenu)
         newAction();
      else if(object == _openMenu)
         openAction();
      else if(object == _saveMenu)
         saveAction();
      else if(object == _saveAsMenu)
         saveAsAction();
      else if(action.equals("Plot"))
         plotAction();
      else if(action.equals("Tabulate"))
         tabulateAction();
      else if(action.equals("TimeWindow"))
         setTimeWindow();
      else if(object == _qualityColorLegend)
         openQualityColorBarLegend();
      else if(action.equals("Missing"))
         missingSegmentsAction();
      else if(action.equals("Validate"))
      {
         // Validation gets this frame as both owner and source, along with the application from
         // AppDaddy and this window's database, preferences and local DSS manager.
         Application app = AppDaddy.getApp();
         ValidationFactory.showDataVerify(this, this, null, app, _dataAccessFactory, _preferences, _dssManager, null);
      }
      else if(object == _refreshMenu)
         refreshAction();
      else if(object == _closeMenu)
         closeAction();
      else if(object == _insertMenu)
         insertAction();
      else if(object == _deleteMenu)
         deleteAction();
      else if(object == _noReportHoursText)
         updateNoReportTime();
   }
   /**
    * Receives time window dialog events. "timesUpdated" copies the dialog's window into the start
    * and end times, shows them and reruns retrieval. The applyToAll result is not used here.
    */
   public void update(Observable o, Object arg)
   {
      if(arg instanceof ActionEvent)
      {
         ActionEvent event = (ActionEvent)arg;

         String eventName = event.getActionCommand();
         if(eventName.compareTo("timesUpdated") == 0 && _timeWindowDialog != null)
         {
            booleanContainer applyToAll = new booleanContainer();
            // Only acts once the dialog exists, since createTimeWindowDialog both builds it and
            // registers this observer.
            _timeWindowDialog.getTimeWindow(_startTime, _endTime, applyToAll);
            setTimes(_startTime, _endTime);
            updateList();
         }
      }
   }
   /**
    * A right click with nothing selected selects the row under the pointer first, so the popup has
    * a target. If the click was below the rows, every item is disabled.
    */
   public void mouseClicked(MouseEvent event)
   {
      if(SwingUtilities.isRightMouseButton(event))
      {
         int row;
         int  numberSelected = table.getSelectedRowCount();
         if(numberSelected == 0)
         {
            row = table.rowAtPoint(event.getPoint());
            if(row >= 0)
            {
               table.setRowSelectionInterval(row, row);
               numberSelected = 1;
            }
         }
         // A new popup and new items are built on each click, which is why they are identified by
         // action command rather than by object.
         JPopupMenu popup = new JPopupMenu();
         JMenuItem menuItem = new JMenuItem("Plot");
         menuItem.setActionCommand("Plot");
         if(numberSelected == 0)
            menuItem.setEnabled(false);
         menuItem.addActionListener(this);
         popup.add(menuItem);

         menuItem = new JMenuItem("Tabulate");
         menuItem.setActionCommand("Tabulate");
         if(numberSelected == 0)
            menuItem.setEnabled(false);
         menuItem.addActionListener(this);
         popup.add(menuItem);

         menuItem = new JMenuItem("Missing Segments");
         menuItem.setActionCommand("Missing");
         if(numberSelected == 0)
            menuItem.setEnabled(false);
         menuItem.addActionListener(this);
         popup.add(menuItem);
         popup.addSeparator();

         menuItem = new JMenuItem("Validate");
         menuItem.setActionCommand("Validate");
         if(numberSelected == 0)
            menuItem.setEnabled(false);
         menuItem.addActionListener(this);
         popup.add(menuItem);

         popup.show(event.getComponent(), event.getX(), event.getY());
      }
   }
   public void mousePressed(MouseEvent event)
   {
   }
   public void mouseReleased(MouseEvent event)
   {
   }
   public void mouseEntered(MouseEvent event)
   {
   }
   public void mouseExited(MouseEvent event)
   {
   }

   /**
    * Parses the four labels into the start and end times and returns 0 on success or -1 on
    * failure. A blank start date fails silently. Any other bad start or end, or an end at or
    * before the start, fails with a warning.
    */
   protected int getTimeWindow()
   {
      int stat = _startTime.set(jTextFieldStartDate.getText(), jTextFieldStartTime.getText());
      if(stat != 0)
      {
         if(jTextFieldStartDate.getText().length() == 0)
            return -1;
         String mess = "Invalid start date / time: " + jTextFieldStartDate.getText() + "  "
            + jTextFieldStartTime.getText();
         JOptionPane.showMessageDialog(this, mess, "", JOptionPane.WARNING_MESSAGE);
         return -1;
      }
      stat = _endTime.set(jTextFieldEndDate.getText(), jTextFieldEndTime.getText());
      if(stat != 0)
      {
         String mess = "Invalid end date / time: " + jTextFieldEndDate.getText() + "  " +
            jTextFieldEndTime.getText();
         JOptionPane.showMessageDialog(this, mess, "", JOptionPane.WARNING_MESSAGE);
         return -1;
      }
      // Equal times fail too, so the window always spans at least some time.
      if(_endTime.lessThanEqualTo(_startTime))
      {
         String mess = "End date / time preceeds start date / time";
         JOptionPane.showMessageDialog(this, mess, "", JOptionPane.WARNING_MESSAGE);
         return -1;
      }

      return 0;
   }
   /**
    * Returns the chosen list path, or null if cancelled. The start directory is the shared one if
    * set, otherwise the defaultDir preference or "/".
    */
   protected String getChooserFileName(boolean save)
   {
      Vector v = new Vector();
      v.addElement(new String("*" + _listExtension));
      String directory;
      // The shared directory is used as given, while the preference value gets a trailing "/" when
      // it lacks one.
      if(_sharedDirectory != null)
         directory = _sharedDirectory;
      else
      {
         if(_preferences != null)
            directory = _preferences.get("defaultDir", "/");
         else
            directory = "/";
         if(!directory.endsWith("/"))
            directory += "/";
      }
      RmiFileDialog chooser = new RmiFileDialog(this, true, directory, v, false);
      FileOpener fileOpener = _fileOpener;
      chooser.setFileOpener(fileOpener);
      chooser.setLocal(isLocalDataListFile());
      if(save)
         chooser.setSaveTitle();
      else
         chooser.setOpenTitle();
      // The current list's file name is suggested, otherwise CriticalData with the list extension.
      if(_dataStatusListFileName != null)
      {
         String fileName = RMAIO.getFileFromPath(_dataStatusListFileName);
         chooser.setDefaultFilename(fileName);
      }
      else
      {
         chooser.setDefaultFilename("CriticalData" + _listExtension);
      }
      chooser.setVisible(true);
      if(chooser.isCanceled()) return null;
      String name = chooser.getIdentifier().getPath();
      // The folder of the chosen file becomes the next default, unless a shared directory
      // overrides it.
      if(_preferences != null)
         _preferences.put("defaultDir", RMAIO.getDirectoryFromPath(name));
      return name;
   }
   /**
    * Prompt for a data status list file name.
    */
   public String openFileDialog(String title, String directory, boolean newFile)
   {
      JFileChooser chooser;
      if(directory != null)
         chooser = new JFileChooser(directory);
      else
         chooser = new JFileChooser();
      chooser.setAcceptAllFileFilterUsed(false);
      chooser.setDialogTitle(title);
      if(newFile)
         chooser.setApproveButtonText("Create");
      FileNameExtensionFilter filter = new FileNameExtensionFilter("*" + _listExtension,
                                                                   _listExtension);
      chooser.addChoosableFileFilter(filter);
      // A save dialog is used even for opening, so a name that does not exist yet can be typed.
      // newFile only relabels the approve button as "Create".
      int option = chooser.showSaveDialog(this);
      if(option != JFileChooser.APPROVE_OPTION)
         return null;
      File file = chooser.getSelectedFile();
      if(file == null)
         return null;
      return file.getAbsolutePath();
   }

   /**
    * Used by readDataList, saveAction and the list file chooser.
    */
   public void setFileOpener(FileOpener fileOpener)
   {
      _fileOpener = fileOpener;
   }

   /**
    * Returns the trimmed, non-blank row names in display order, which is the form written to a
    * list file.
    */
   protected Vector getCurrentList()
   {
      // Commits a name still being typed, so it is saved along with the rest.
      stopEditing();
      Vector list = new Vector();
      String name;
      DataSetInfo dataSetInfo;
      for(int i=0; i < _dataSetList.size(); ++i)
      {
         dataSetInfo = (DataSetInfo)_dataSetList.elementAt(i);
         name = dataSetInfo.name.trim();
         if(name.length() > 0)
            list.add(name);
      }
      return list;
   }
   /**
    * Save starts disabled and is enabled by the first edit. Plot, Tabulate and Missing Segments
    * start disabled until resetCursor runs after data arrives. Validate starts enabled here, but
    * setVisible disables it for standalone use.
    */
   protected void buildMenu()
   {
      JMenuBar menuBar = new JMenuBar();

      JMenu fileMenu = new JMenu("File");
      fileMenu.setMnemonic('F');
      menuBar.add(fileMenu);

      _newMenu = new JMenuItem("New");
      _newMenu.setMnemonic('N');
      _newMenu.addActionListener(this);
      _newMenu.setEnabled(_editable);
      fileMenu.add(_newMenu);

      _openMenu = new JMenuItem("Open...");
      _openMenu.setMnemonic('O');
      _openMenu.addActionListener(this);
      _openMenu.setEnabled(true);
      fileMenu.add(_openMenu);

      _saveMenu = new JMenuItem("Save");
      _saveMenu.setMnemonic('S');
      _saveMenu.addActionListener(this);
      _saveMenu.setEnabled(false);
      fileMenu.add(_saveMenu);

      _saveAsMenu = new JMenuItem("Save As...");
      _saveAsMenu.setMnemonic('A');
      _saveAsMenu.addActionListener(this);
      _saveAsMenu.setEnabled(true);
      fileMenu.add(_saveAsMenu);

      fileMenu.addSeparator();
      _closeMenu = new JMenuItem("Close");
      _closeMenu.setMnemonic('C');
      _closeMenu.addActionListener(this);
      _closeMenu.setEnabled(true);
      fileMenu.add(_closeMenu);

      JMenu editMenu = new JMenu("Edit");
      editMenu.setMnemonic('E');
      menuBar.add(editMenu);

      _insertMenu = new JMenuItem("Insert Row(s)");
      _insertMenu.setMnemonic('I');
      _insertMenu.addActionListener(this);
      _insertMenu.setEnabled(_editable);
      editMenu.add(_insertMenu);

      _deleteMenu = new JMenuItem("Delete Row(s)");
      _deleteMenu.setMnemonic('D');
      _deleteMenu.addActionListener(this);
      _deleteMenu.setEnabled(_editable);
      editMenu.add(_deleteMenu);

      // The CWMS browse item exists only when a database factory was supplied, because
      // browseOracle connects through it.
      if(_dataAccessFactory != null)
      {
         editMenu.addSeparator();
         JMenuItem menuItem = new JMenuItem("Browse CWMS Database...", KeyEvent.VK_B);
         menuItem.addActionListener(
            new ActionListener(){
                   public void actionPerformed(ActionEvent e)
                   {
                      browseOracle();
                   }});
         editMenu.add(menuItem);
      }
      JMenuItem menuItem = new JMenuItem("Browse DSS...", KeyEvent.VK_D);
      menuItem.addActionListener(
         new ActionListener(){
                public void actionPerformed(ActionEvent e)
                {
                   browseDss();
                }});
      editMenu.add(menuItem);

      JMenu viewMenu = new JMenu("View");
      viewMenu.setMnemonic('V');
      menuBar.add(viewMenu);

      _plotMenu = new JMenuItem("Plot");
      _plotMenu.setMnemonic('P');
      _plotMenu.addActionListener(this);
      _plotMenu.setActionCommand("Plot");
      _plotMenu.setEnabled(false);
      viewMenu.add(_plotMenu);

      _tabulateMenu = new JMenuItem("Tabulate");
      _tabulateMenu.setMnemonic('T');
      _tabulateMenu.addActionListener(this);
      _tabulateMenu.setActionCommand("Tabulate");
      _tabulateMenu.setEnabled(false);
      viewMenu.add(_tabulateMenu);

      _missingSegmentsMenu = new JMenuItem("Missing Segments");
      _missingSegmentsMenu.setMnemonic('M');
      _missingSegmentsMenu.addActionListener(this);
      _missingSegmentsMenu.setActionCommand("Missing");
      _missingSegmentsMenu.setEnabled(false);
      viewMenu.add(_missingSegmentsMenu);

      viewMenu.addSeparator();
      _validationMenu = new JMenuItem("Validate");
      _validationMenu.setMnemonic('V');
      _validationMenu.addActionListener(this);
      _validationMenu.setActionCommand("Validate");
      viewMenu.add(_validationMenu);

      viewMenu.addSeparator();

      _qualityColorLegend = new JMenuItem("Quality Color Legend",KeyEvent.VK_Q);
      _qualityColorLegend.addActionListener(this);
      viewMenu.add(_qualityColorLegend);

      viewMenu.addSeparator();

      JMenuItem miTimeWindow = new JMenuItem("Time Window...");
      miTimeWindow.addActionListener(this);
      miTimeWindow.setActionCommand("TimeWindow");
      viewMenu.add(miTimeWindow);

      _refreshMenu = new JMenuItem("Refresh");
      _refreshMenu.setMnemonic('R');
      _refreshMenu.addActionListener(this);
      _refreshMenu.setEnabled(true);
      viewMenu.add(_refreshMenu);

      setJMenuBar(menuBar);
   }
   /**
    * Lays out three stacked rows in the content pane: the time window and time zone labels, the
    * no-report hours field, and the table, which takes all extra height.
    */
   protected void buildComponents()
   {
      this.getContentPane().setLayout(new GridBagLayout());
      jPanel1 = new JPanel();
      jPanel1.setLayout(new GridBagLayout());
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.weightx = 1.;
      gbc.insets = new java.awt.Insets(20,50,0,50);
      gbc.fill = GridBagConstraints.HORIZONTAL;
      ((GridBagLayout)getContentPane().getLayout()).setConstraints(jPanel1, gbc);
      getContentPane().add(jPanel1);

      jLabelStartDate = new JLabel();
      jLabelStartDate.setText("Start Date:");
      jLabelStartDate.setFont(new Font("Dialog", Font.PLAIN, 12));
      jLabelStartDate.setForeground(Color.black);
      gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.fill = GridBagConstraints.NONE;
      ((GridBagLayout)jPanel1.getLayout()).setConstraints(jLabelStartDate, gbc);
      jPanel1.add(jLabelStartDate);

      jTextFieldStartDate = new JLabel();
      jTextFieldStartDate.setFont(new Font("Dialog", Font.PLAIN, 12));
      gbc = new GridBagConstraints();
      gbc.gridx = 1;
      gbc.gridy = 0;
      gbc.weightx = 1.;
      gbc.insets = new java.awt.Insets(0,5,0,0);
      gbc.fill = GridBagConstraints.HORIZONTAL;
      ((GridBagLayout)jPanel1.getLayout()).setConstraints(jTextFieldStartDate, gbc);
      jPanel1.add(jTextFieldStartDate);

      jLabelStartTime = new JLabel();
      jLabelStartTime.setText("Start Time:");
      jLabelStartTime.setFont(new Font("Dialog", Font.PLAIN, 12));
      jLabelStartTime.setForeground(Color.black);
      gbc = new GridBagConstraints();
      gbc.gridx = 2;
      gbc.gridy = 0;
      gbc.insets = new java.awt.Insets(0,10,0,0);
      gbc.fill = GridBagConstraints.NONE;
      ((GridBagLayout)jPanel1.getLayout()).setConstraints(jLabelStartTime, gbc);
      jPanel1.add(jLabelStartTime);

      jTextFieldStartTime = new JLabel();
      jTextFieldStartTime.setFont(new Font("Dialog", Font.PLAIN, 12));
      gbc = new GridBagConstraints();
      gbc.gridx = 3;
      gbc.gridy = 0;
      gbc.weightx = 1.;
      gbc.insets = new java.awt.Insets(0,5,0,0);
      gbc.fill = GridBagConstraints.HORIZONTAL;
      ((GridBagLayout)jPanel1.getLayout()).setConstraints(jTextFieldStartTime, gbc);
      jPanel1.add(jTextFieldStartTime);

      gbc = new GridBagConstraints();
      gbc.gridx = 4;
      gbc.gridy = 0;
      gbc.weightx = 1.;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      jPanel1.add(new JLabel(" "),gbc);

      jLabelEndDate = new JLabel();
      jLabelEndDate.setText("End Date:");
      jLabelEndDate.setFont(new Font("Dialog", Font.PLAIN, 12));
      jLabelEndDate.setForeground(Color.black);
      gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 1;
      gbc.insets = new java.awt.Insets(10,0,0,0);
      gbc.fill = GridBagConstraints.NONE;
      ((GridBagLayout)jPanel1.getLayout()).setConstraints(jLabelEndDate, gbc);
      jPanel1.add(jLabelEndDate);

      jTextFieldEndDate = new JLabel();
      jTextFieldEndDate.setBounds(96, 80, 108, 24);
      jTextFieldEndDate.setFont(new Font("Dialog", Font.PLAIN, 12));
      gbc = new GridBagConstraints();
      gbc.gridx = 1;
      gbc.gridy = 1;
      gbc.weightx = 1.;
      gbc.insets = new java.awt.Insets(10,5,0,0);
      gbc.fill = GridBagConstraints.HORIZONTAL;
      ((GridBagLayout)jPanel1.getLayout()).setConstraints(jTextFieldEndDate, gbc);
      jPanel1.add(jTextFieldEndDate);

      jLabelEndTime = new JLabel();
      jLabelEndTime.setText("End Time:");
      jLabelEndTime.setFont(new Font("Dialog", Font.PLAIN, 12));
      jLabelEndTime.setForeground(Color.black);
      gbc = new GridBagConstraints();
      gbc.gridx = 2;
      gbc.gridy = 1;
      gbc.insets = new java.awt.Insets(10,10,0,0);
      gbc.fill = GridBagConstraints.NONE;
      ((GridBagLayout)jPanel1.getLayout()).setConstraints(jLabelEndTime, gbc);
      jPanel1.add(jLabelEndTime);

      jTextFieldEndTime = new JLabel();
      jTextFieldEndTime.setFont(new Font("Dialog", Font.PLAIN, 12));
      gbc = new GridBagConstraints();
      gbc.gridx = 3;
      gbc.gridy = 1;
      gbc.weightx = 1.;
      gbc.insets = new java.awt.Insets(10,5,0,0);
      gbc.fill = GridBagConstraints.HORIZONTAL;
      ((GridBagLayout)jPanel1.getLayout()).setConstraints(jTextFieldEndTime, gbc);
      jPanel1.add(jTextFieldEndTime);

      gbc = new GridBagConstraints();
      gbc.gridx = 4;
      gbc.gridy = 1;
      gbc.weightx = 1.;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      jPanel1.add(new JLabel(" "),gbc);

      JLabel label = new JLabel("Time Zone:");
      label.setFont(new Font("Dialog", Font.PLAIN, 12));
      label.setForeground(Color.black);
      gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 2;
      gbc.insets = new java.awt.Insets(10,0,0,0);
      gbc.fill = GridBagConstraints.NONE;
      jPanel1.add(label, gbc);

      _timeZoneDisplay = new JLabel();
      if(_clientTimeZone != null)
         _timeZoneDisplay.setText(getClientTimeZone().getID());
      _timeZoneDisplay.setFont(new Font("Dialog", Font.PLAIN, 12));
      _timeZoneDisplay.setForeground(Color.black);
      gbc = new GridBagConstraints();
      gbc.gridx = 1;
      gbc.gridy = 2;
      gbc.gridwidth = 2;
      gbc.insets = new java.awt.Insets(10,10,0,0);
      gbc.fill = GridBagConstraints.HORIZONTAL;
      jPanel1.add(_timeZoneDisplay, gbc);

      jPanel2 = new JPanel();
      jPanel2.setLayout(new GridBagLayout());
      gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 1;
      gbc.weightx = 1.;
      gbc.insets = new java.awt.Insets(15,50,0,50);
      gbc.fill = GridBagConstraints.HORIZONTAL;
      ((GridBagLayout)getContentPane().getLayout()).setConstraints(jPanel2, gbc);
      getContentPane().add(jPanel2);

      jLabelshowNoReport = new JLabel();
      jLabelshowNoReport.setText("Consider missing when no report after  ");
      jLabelshowNoReport.setFont(new Font("Dialog", Font.PLAIN, 12));
      jLabelshowNoReport.setForeground(Color.black);
      gbc = new GridBagConstraints();
      gbc.insets = new java.awt.Insets(0,0,0,0);
      gbc.fill = GridBagConstraints.NONE;
      ((GridBagLayout)jPanel2.getLayout()).setConstraints(jLabelshowNoReport, gbc);
      jPanel2.add(jLabelshowNoReport);

      _noReportHoursText = new JTextField();
      // Pressing Enter here fires actionPerformed, which reprocesses held data with the new
      // threshold.
      _noReportHoursText.addActionListener(this);
      _noReportHoursText.setFont(new Font("Dialog", Font.PLAIN, 12));
      _noReportHoursText.setForeground(new Color(0));
      _noReportHoursText.setColumns(4);
      _noReportHoursText.setHorizontalAlignment(SwingConstants.RIGHT);
      gbc = new GridBagConstraints();
      gbc.gridx = 1;
      gbc.fill = GridBagConstraints.NONE;
      ((GridBagLayout)jPanel2.getLayout()).setConstraints(_noReportHoursText, gbc);
      jPanel2.add(_noReportHoursText);

      JLabel hoursLabel = new JLabel("   hours");
      hoursLabel.setLabelFor(_noReportHoursText);
      hoursLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
      hoursLabel.setForeground(new Color(0));
      gbc = new GridBagConstraints();
      gbc.gridx = 2;
      gbc.fill = GridBagConstraints.NONE;
      ((GridBagLayout)jPanel2.getLayout()).setConstraints(hoursLabel, gbc);
      jPanel2.add(hoursLabel);

      gbc = new GridBagConstraints();
      gbc.gridx = 3;
      gbc.weightx = 1.;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      jPanel2.add(new JLabel(" "),gbc);

      // The JLabel renderer matches getColumnClass, so columns 1 to 3 are drawn by LabelRenderer,
      // while column 0 uses the table's default String editing.
      tableModel = new DataStatusTableModel();
      table = new RmaJTable(this);
      table.setToolTipText(null);
      table.setModel(tableModel);
      table.setDefaultRenderer(JLabel.class, new LabelRenderer());
      scrollPane = new JScrollPane(table);
      gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 2;
      gbc.weightx = 1.;
      gbc.weighty = 1.;
      gbc.insets = new java.awt.Insets(20,15,20,15);
      gbc.fill = GridBagConstraints.BOTH;
      ((GridBagLayout)getContentPane().getLayout()).setConstraints(scrollPane, gbc);
      getContentPane().add(scrollPane);

      // The table model always has four columns, so these indexes are all valid.
      TableColumn column = null;
      column = table.getColumnModel().getColumn(0);
      column.setPreferredWidth(220);
      column = table.getColumnModel().getColumn(1);
      column.setPreferredWidth(160);
      column = table.getColumnModel().getColumn(2);
      column.setPreferredWidth(50);
      column = table.getColumnModel().getColumn(3);
      column.setPreferredWidth(112);

      // Closing the window goes through closeAction, so unsaved changes are offered and settings
      // are stored.
      SymWindow aSymWindow = new SymWindow();
      this.addWindowListener(aSymWindow);
      table.addMouseListener(this);
   }
   private TimeZone getClientTimeZone()
   {
      return _clientTimeZone;
   }
   /**
    * Resets every row and starts a fresh retrieval over the labels' window. It stops early if the
    * list is empty or the window is invalid.
    */
   public void updateList()
   {
      stopEditing();
      table.clearSelection();
      DataSetInfo dataSetInfo;
      String name;
      // Insert mode is switched off on every refresh and comes back only for an empty list.
      if(_insertMode)
         _insertMode = false;
      if(_dataSetList.size() == 0)
      {
         _insertMode = true;
         tableModel.fireTableDataChanged();
         return;
      }
      tableModel.fireTableDataChanged();
      // The table has already been refreshed, so an invalid window leaves the rows shown but with
      // nothing retrieved.
      int stat = getTimeWindow();
      if(stat != 0)
         return;
      // The no-report start is the window start minus the threshold. For example, 08:00 with 2
      // hours gives 06:00.
      HecTime sTime = new HecTime(_startTime);
      int minutes = getMinutesNoReport();
      sTime.subtract(minutes);

      // A query item takes the form "name;start;end". Irregular series get the no-report start, so
      // gaps just before the window are seen.
      String timeString = _startTime.date(104) + " " + _startTime.time() + ";" +
         _endTime.date(104) + " " + _endTime.time();
      String NRtimeString = sTime.date(104) + " " + sTime.time() + ";" +
         _endTime.date(104) + " " + _endTime.time();

      Vector oracleList = new Vector();
      Vector dssList = new Vector();
      Vector blankItems = new Vector();
      for(int i=0; i < _dataSetList.size(); ++i)
      {
         dataSetInfo = (DataSetInfo)_dataSetList.elementAt(i);
         // Every row is reset before querying, so stale counts and bars never mix with a new
         // window.
         dataSetInfo.dataRetrieved = false;
         dataSetInfo.earliest = false;
         dataSetInfo.numberMissing = -1;
         dataSetInfo.lastTime.setUndefined();

         dataSetInfo.noReportStartTime = sTime.value();
         dataSetInfo.startTime = _startTime.value();
         dataSetInfo.endTime = _endTime.value();
         dataSetInfo.qualityColorBar.clearData();
         dataSetInfo.qualityColorBar.setXLimits(_startTime.value() , _endTime.value());
         name = dataSetInfo.name.trim();
         // Names ending in "/" go to DSS and all others go to the database. Blank rows are
         // collected and removed below.
         if(name.length() > 0)
         {
            if(name.endsWith("/"))
               dssList.add(dataSetInfo);
            else
            {
               String item;
               // The interval tested is from the row's previous retrieval.
               if(dataSetInfo.tsContainer.interval <= 0)
                  item = new String(dataSetInfo.name + ";" + NRtimeString);
               else
                  item = new String(dataSetInfo.name + ";" + timeString);
               oracleList.add(item);
            }
         }
         else
            blankItems.add(dataSetInfo);
      }
      // Removal is by object, so the indexes shift without skipping any rows.
      if(blankItems.size() > 0)
      {
         for(int i=0; i < blankItems.size(); ++i)
            _dataSetList.remove(blankItems.elementAt(i));
         tableModel.fireTableDataChanged();
      }
      if(_statusUpdated)
      {
         _statusUpdated = false;
         tableModel.fireTableDataChanged();
      }
      // When the list held only blank rows, nothing is fetched.
      if(oracleList.size() == 0 && dssList.size() == 0)
         return;
      if(_dataAccessFactory != null && oracleList.size() > 0)
      {
         // A previous retrieval is cancelled first, so only one runs at a time.
         if(_oracleDS != null)
         {
            _oracleDS.cancel();
            _oracleDS = null;
         }
         try
         {
            // A failed connection posts the error and returns before the DSS rows are read.
            _dataAccessFactory.connect();
            _oracleDS = new DataStatusOracleTS(this, _dataAccessFactory, oracleList,
                                               _unitSystem);
            if(_clientTimeZone != null)
               _oracleDS.setTimeZone(_clientTimeZone);
            setWaitCursor();
            _oracleDS.start();
         }
         catch(DbConnectionException e)
         {
            if(e.getCause() != null)
               RMAIO.postError(this, e.getCause().getMessage());
            else
               RMAIO.postError(this, e.getMessage());
            return;
         }
      }

      // DSS rows are read here, at once and in order, after the database retrieval has been
      // started.
      if(dssList.size() > 0)
         readDssDataSets(dssList);
   }
   /**
    * Matches held containers to rows, computes each row's statistics, marks the row or rows whose
    * last time is earliest, refreshes the table and re-enables the actions.
    */
   protected void processTsContainers()
   {
      DataSetInfo info;
      TimeSeriesContainer tsc;
      int numberValues;
      HecTime earliestTime;
      HecTime lastTime;

      int minutesNoReport = getMinutesNoReport();
      // Each row takes the first container that matches, by the same name rule as updateRowData.
      // Rows with no match keep their earlier container.
      for(int j=0; j < _dataSetList.size(); ++j)
      {
         for(int i=0; i < _tsContainers.size(); ++i)
         {
            info = (DataSetInfo)_dataSetList.elementAt(j);
            tsc =(TimeSeriesContainer)_tsContainers.elementAt(i);
            String infoName = info.name.toLowerCase();
            String tscName = tsc.fullName.toLowerCase();
            if(tscName.equals(infoName) ||
               tsc.fileName.length() > 0 && infoName.indexOf(tscName) > -1)
            {
               info.tsContainer = (TimeSeriesContainer)tsc.clone();
               if(_iconQualityInformation != null)
                  info.qualityColorBar.setColorSettings(_iconQualityInformation);
               info.qualityColorBar.setData(info.tsContainer);
               double noReport = (double)minutesNoReport / 60.;
               info.qualityColorBar.setNoReportHours(noReport);
               break;
            }
         }
      }

      earliestTime = new HecTime();
      lastTime = new HecTime();
      // Every row is marked retrieved, and trailing undefined values are dropped before missing
      // values are counted and the last time is found.
      for(int i=0; i < _dataSetList.size(); ++i)
      {
         info = (DataSetInfo)_dataSetList.elementAt(i);
         info.dataRetrieved = true;
         numberValues = info.tsContainer.numberValues;
         if(numberValues > 0)
            for(int j=info.tsContainer.numberValues-1; j >= 0; --j)
            {
               if(info.tsContainer.values[j] == Const.UNDEFINED_DOUBLE)
                  numberValues--;
               else
                  break;
            }
         if(numberValues > 0)
         {
            info.numberMissing = 0;
            for(int j=0; j < numberValues; ++j)
            {
               if(info.tsContainer.values[j] == Const.UNDEFINED_DOUBLE)
                  info.numberMissing++;
            }
            if(info.tsContainer.interval == 0 && minutesNoReport > 0)
               checkForNoReportData(info, minutesNoReport);
            lastTime.set(info.tsContainer.times[numberValues-1]);
            processTimeZone(lastTime, info.tsContainer);
            info.lastTime.set(lastTime);
            // earliestTime tracks the smallest converted last time among rows that have data.
            if(!earliestTime.isDefined())
               earliestTime.set(info.lastTime);
            else
            {
               if(earliestTime.greaterThan(info.lastTime))
                  earliestTime.set(info.lastTime);
            }
         }
         else
            info.lastTime.setUndefined();
      }

      // Rows that tie for the earliest time are all marked, and the table shows them in blue.
      for(int i=0; i < _dataSetList.size(); ++i)
      {
         info = (DataSetInfo)_dataSetList.elementAt(i);
         if(earliestTime.equalTo(info.lastTime))
            info.earliest = true;
      }
      tableModel.fireTableRowsUpdated(0, tableModel.getRowCount());
      resetCursor();
      table.invalidate();
      table.validate();
   }
   /**
    * Reads a list file one name per line. Lines starting with "#" are skipped, and the others are
    * trimmed. A read error ends the read and returns what was read so far, or an empty list if the
    * file cannot be opened.
    */
   protected Vector readDataList(String fullFileName)
   {
      Vector dataList = new Vector();
      if( _fileOpener != null)
      {
         Identifier id = _fileOpener.openFile(new Identifier(fullFileName), false);
         if(id != null)
         {
            HecFile file = id.getFile();
            try
            {
               BufferedReader in = file.getBufferedReader();
               String line = null;
               while((line = in.readLine()) != null)
               {
                  // Blank lines are kept as empty names here and are removed by updateList.
                  if(!line.startsWith("#"))
                     dataList.add(line.trim());
               }
               in.close();
            }
            catch (Exception e)
            {
            }
         }
      }
      return dataList;
   }
   /**
    * Writes one name per line and returns 0 on success, -1 for no file or a write error, -2 when
    * overwriting is declined, or -3 when an existing file is read-only.
    */
   protected int saveDataStatusList(Identifier id, Vector dataList)
   {
      if(id != null)
      {
         HecFile file = id.getFile();
         // A read-only file is refused before the overwrite question is asked. saveAction always
         // supplies an opened file, so even a plain Save of an existing list asks this question.
         if(!file.canWrite() && file.exists())
         {
            String mess = file.getName() + " is not writable.";
            JOptionPane.showMessageDialog(this, mess, "Error on Write",
               JOptionPane.ERROR_MESSAGE);
            return -3;
         }
         if(file.exists())
         {
            String mess = file.getName() + " already exists.\nDo you want to replace it?";
            int n = JOptionPane.showConfirmDialog(this, mess, "Save", JOptionPane.YES_NO_OPTION);
            // Any answer but YES (0), closing the dialog too, releases the file and writes
            // nothing.
            if(n != JOptionPane.YES_OPTION)
            {
               try
               {
                  file.close();
               }
               catch (Exception e)
               {}
               return -2;
            }
         }
         String line = null;
         try
         {
            BufferedWriter out = file.getBufferedWriter();
            for(int i=0; i < dataList.size(); ++i)
            {
               out.write((String)dataList.elementAt(i));
               out.newLine();
            }
            out.close();
            return 0;
         }
         catch (Exception e)
         {
            return -1;
         }
      }
      return -1;
   }
   /**
    * Builds a throwaway color bar only to get its full settings, including the no-report hours,
    * and shows or refreshes the single legend window with them.
    */
   protected void openQualityColorBarLegend()
   {
      QualityColorBar colorBar = new QualityColorBar();
      if(_iconQualityInformation != null)
         colorBar.setColorSettings(_iconQualityInformation);
      else
         colorBar.setColorSettings("");
      int minutesNoReport = getMinutesNoReport();
      double noReport = (double)minutesNoReport / 60.;
      colorBar.setNoReportHours(noReport);
      String params = colorBar.getAllColorSettings();
      if(_legend == null)
         _legend = new QualityColorBarLegend(null, params);
      else
         _legend.setParameterString(params);
      _legend.setVisible(true);
   }
   /**
    * Only the counting is redone. The irregular query start, which also depends on the threshold,
    * changes only on the next refresh.
    */
   protected void updateNoReportTime()
   {
      // if data has already been retrieved update it, otherwise ignore
      if(_statusUpdated)
         processTsContainers();
   }
   /**
    * The empty list leads updateList into insert mode, so one blank row is offered.
    */
   protected void newAction()
   {
      this._dataStatusListFileName = null;
      this.setTitle("Data Status Summary");
      Vector v = new Vector();
      resetCursor();
      setDataSetList(v);
   }
   /**
    * Loads a chosen list and starts its retrieval. The title and the LastFileName preference
    * change only when the file has names and preferences exist.
    */
   protected void openAction()
   {
      String fullFileName = getChooserFileName(false);
      if(fullFileName != null)
      {
         // The running retrieval is stopped before the rows are replaced.
         if(_oracleDS != null)
         {
            _oracleDS.cancel();
            _oracleDS = null;
         }
         _dataStatusListFileName = fullFileName;
         Vector dataList = readDataList(_dataStatusListFileName);
         setDataSetList(dataList);
         if(dataList.size() > 0)
         {
            if(_preferences != null)
            {
               String fileName = RMAIO.getFileFromPath(_dataStatusListFileName);
               _preferences.put("LastFileName",_dataStatusListFileName);
               setTitle("Data Status Summary - " + fileName);
            }
         }
      }
   }
   /**
    * Returns the status from saveDataStatusList. A list with no file name goes through
    * saveAsAction, which names it and calls back here.
    */
   protected int saveAction()
   {
      if(_dataStatusListFileName == null)
         return saveAsAction();
      Vector list = getCurrentList();
      if(_fileOpener == null)
         return -1;
      // If the file cannot be opened, it is created.
      Identifier id = _fileOpener.openFile(new Identifier(_dataStatusListFileName), false);
      if(id == null)
         id = _fileOpener.createFile(new Identifier(_dataStatusListFileName));
      // Only 0 and -1 get a message here, because -2 and -3 have already shown their own dialogs.
      int status = saveDataStatusList(id, list);
      if(status == 0)
      {
         String fileName = RMAIO.getFileFromPath(_dataStatusListFileName);
         JOptionPane.showMessageDialog(this, "Data status summary list " + fileName + " saved.",
             "", JOptionPane.INFORMATION_MESSAGE);
         _dataListChanged = false;
      }
      else if(status == -1)
         JOptionPane.showMessageDialog(this, "Unable to save data status summary list to " +
            _dataStatusListFileName, "", JOptionPane.WARNING_MESSAGE);
      return status;
   }
   /**
    * Refuses an empty list and appends the extension when it is missing. For example, "plan"
    * becomes "plan.dataStatus". The new name stays current even if the save then fails.
    */
   protected int saveAsAction()
   {
      int status = -1;
      Vector list = getCurrentList();
      if(list.size() == 0)
      {
         JOptionPane.showMessageDialog(this, "Nothing in the list.", "",
            JOptionPane.WARNING_MESSAGE);
         return status;
      }
      String fullFileName = getChooserFileName(true);
      if(fullFileName != null)
      {
         if(fullFileName.endsWith(_listExtension))
            _dataStatusListFileName = fullFileName;
         else
            _dataStatusListFileName = fullFileName + _listExtension;
         // The LastFileName preference is updated only after a successful write.
         status = saveAction();
         if(status == 0)
         {
            if(_preferences != null)
               _preferences.put("LastFileName", _dataStatusListFileName);
         }
      }
     return status;
   }
   /**
    * Shows the single time window dialog. Its changes come back through update.
    */
   protected void setTimeWindow()
   {
      createTimeWindowDialog();
      _timeWindowDialog.toFront();
      _timeWindowDialog.setVisible(true);
   }
   /**
    * Falls back to a preferences node for this class when none was given, and builds the dialog
    * only once.
    */
   protected void createTimeWindowDialog()
   {
      if(_preferences == null)
         _preferences = Preferences.userNodeForPackage(this.getClass());
      if(_timeWindowDialog == null)
      {
         // When the static flag is off, an anonymous subclass empties buildRetainSettings so the
         // retain option is not built.
         if(_showRetainTimeWindow)
            _timeWindowDialog = new TimeWindowDialog(this, "Set Time Window",
                                                     _preferences, false, false);
         else
            _timeWindowDialog = new TimeWindowDialog(this, "Set Time Window",
                                                     _preferences, false, false)
            {
               protected void buildRetainSettings()
               {
               }
            };
         // Registering as observer is what lets the dialog's "timesUpdated" reach update.
         _timeWindowDialog.addObserver(this);
         _timeWindowDialog.setLocation(100,100);
      }
   }
   /**
    * Plots the trimmed containers of the selected rows in one dialog, titled with the first one's
    * full name, after the time zones are checked across them.
    */
   protected void plotAction()
   {
      Vector containers = getSelectedDataForDisplay();
      if( containers.size() > 0){
           TimeSeriesContainerTimeZoneCheck.checkTimezone(containers);


           G2dDialog gfxdlg = new G2dDialog(this,
                                     ((TimeSeriesContainer) (containers.firstElement())).fullName, false,containers);
           gfxdlg.setLocation(75,75);
           gfxdlg.setVisible(true);
      }
   }
   /**
    * Shows the trimmed selection in a read-only table. When there is a client zone with a short
    * name longer than two characters, such as UTC, that name is used as the title text.
    */
   protected void tabulateAction()
   {
      Vector containers = getSelectedDataForDisplay();
      if(containers.size() > 0)
      {
         HecDataTableFrame tabulateTable = new HecDataTableFrame(this);
         int status = tabulateTable.setData(containers);
         if(status == 0)
         {
            Object obj = containers.get(0);
            if(obj instanceof TimeSeriesContainer)
            {
               if(_clientTimeZone != null)
               {
                  String timezone = _clientTimeZone.getDisplayName(false, TimeZone.SHORT);
                  if(timezone != null && timezone.length() > 2)
                     tabulateTable.setTableTitleText(timezone);
               }
            }

            tabulateTable.allowEditing(false);
            tabulateTable.setLocation(50,50);
            tabulateTable.setVisible(true);
         }
      }
   }
   /**
    * Opens a window with one panel for each selected retrieved data set, listing runs of missing
    * values and, for irregular data, no-report gaps.
    */
   protected void missingSegmentsAction()
   {
      int minutesNoReport = getMinutesNoReport();
      // These are the untrimmed containers, so an irregular series also shows the gap before the
      // window start.
      Vector containers = getSelectedDataSets();
      if(containers.size() == 0)
         return;

      JFrame missingFrame = new JFrame("Missing Data Segments");
      missingFrame.getContentPane().setLayout(new BorderLayout());
      MissScrollPanel mainPanel = new MissScrollPanel(missingFrame);
      mainPanel.setLayout(new GridBagLayout());
      JScrollPane scrollPane = new JScrollPane(mainPanel);
      missingFrame.getContentPane().add(scrollPane,BorderLayout.NORTH);

      Vector missingTableInfo;
      MissingDataTableModel missingModel;
      TimeSeriesContainer tsContainer;
      JTable missingDataTable;
      JPanel missingPanel;
      JLabel label;

      for(int i=0; i < containers.size(); ++i)
      {
         tsContainer = (TimeSeriesContainer)containers.elementAt(i);
         missingTableInfo = processMissingSegments(tsContainer, minutesNoReport);
         missingModel = new MissingDataTableModel(missingTableInfo);
         missingDataTable = new JTable(missingModel);
         missingDataTable.setDefaultRenderer(JLabel.class, new LabelRenderer());
         missingPanel = new JPanel();
         missingPanel.setLayout(new BorderLayout());
         missingPanel.setBorder(new EtchedBorder());
         label = new JLabel(" " + tsContainer.fullName);
         missingPanel.add(label, BorderLayout.NORTH);
         if(missingTableInfo.size() > 0)
         {
            // The header is added by hand because the table is not inside a scroll pane, which
            // would otherwise supply it.
            missingPanel.add(missingDataTable.getTableHeader(), BorderLayout.CENTER);
            missingPanel.add(missingDataTable, BorderLayout.SOUTH);
         }
         else
         {
            if(tsContainer.numberValues == 0)
               missingPanel.add(new JLabel(" -- No Data -- "), BorderLayout.CENTER);
            else
               missingPanel.add(new JLabel(" -- No Missing Data -- "), BorderLayout.CENTER);
         }
         GridBagConstraints gbc = new GridBagConstraints();
         gbc.gridx = 0;
         gbc.gridy = i;
         gbc.weightx = 1.;
         gbc.fill = GridBagConstraints.HORIZONTAL;
         gbc.insets = new java.awt.Insets(0,0,10,0);
         ((GridBagLayout)mainPanel.getLayout()).setConstraints(missingPanel, gbc);
         mainPanel.add(missingPanel);
      }
      missingFrame.setSize(500, 300);
      missingFrame.setLocation(75,75);
      missingFrame.setVisible(true);
   }
   protected void refreshAction()
   {
      updateList();
   }
   public void setStandalone(boolean standalone)
   {
      _standalone = standalone;
   }
   /**
    * Offers to save changes, stops any retrieval, stores geometry, last file and no-report hours,
    * then hides the window and either exits the process or disposes the frame.
    */
   protected void closeAction()
   {
      stopEditing();
      if(_dataListChanged)
      {
         int n = JOptionPane.showConfirmDialog(this, "Save changes?", "",
            JOptionPane.YES_NO_CANCEL_OPTION);
         // 0 is YES, which goes through Save As and stays open unless the save succeeds; 2 is
         // CANCEL, which keeps the window open, as closing the dialog does.
         if(n == JOptionPane.YES_OPTION)
         {
            int status = saveAsAction();
            if(status != 0)
               return;
         }
         else if( n == JOptionPane.CANCEL_OPTION || n == JOptionPane.CLOSED_OPTION)
            return;
      }

      // The retrieval is cancelled only after the save choice is settled, because Cancel leaves
      // everything running.
      if(_oracleDS != null)
      {
         _oracleDS.cancel();
         _oracleDS = null;
      }

      // Location and size are captured before hiding, while they still reflect the window.
      Point p = getLocation();
      Dimension d = getSize();
      if(_standalone)
      {
         if(_lastFileName != null && _preferences != null)
            _preferences.put("LastFileName", _lastFileName);
         if(_preferences != null)
         {
            _preferences.putInt("x", p.x);
            _preferences.putInt("y", p.y);
            _preferences.putInt("width", d.width);
            _preferences.putInt("height", d.height);
            _preferences.put("noReportHours", _noReportHoursText.getText().trim());
         }
      }
      else
      {
         if(_lastFileName != null && _preferences != null)
            _preferences.put("LastFileName", _lastFileName);
         if(_preferences != null)
         {
            _preferences.putInt("x", p.x);
            _preferences.putInt("y", p.y);
            _preferences.putInt("width", d.width);
            _preferences.putInt("height", d.height);
            _preferences.put("noReportHours", _noReportHoursText.getText().trim());
         }
      }

      setVisible(false);
      // Standalone use ends the process here, so dispose is never reached in that case.
      if(_standalone)
         System.exit(0);
      this.dispose();
   }
   /**
    * With no selection, a blank row is added at the end through insert mode. Otherwise a blank row
    * is inserted before each selected row.
    */
   protected void insertAction()
   {
      stopEditing();
      int [] rows = table.getSelectedRows();
      tableModel.insertRows(rows);
      table.clearSelection();
   }
   /**
    * A non-zero result means nothing was selected, no blank row existed and insert mode was off,
    * so the user is told to select rows.
    */
   protected void deleteAction()
   {
      stopEditing();
      int [] rows = table.getSelectedRows();
      int status = tableModel.deleteRows(rows);
      if(status != 0)
         JOptionPane.showMessageDialog(this, "Please select data sets from the table for this operation.",
            "No Data Selected",JOptionPane.WARNING_MESSAGE);
      table.clearSelection();
   }
   /**
    * Commits any cell being typed, so setValueAt records it before the list is read. The table's
    * editor must be an AbstractCellEditor.
    */
   protected void stopEditing()
   {
      AbstractCellEditor cellEditor = (AbstractCellEditor)table.getCellEditor();
      if (cellEditor != null)
         cellEditor.stopCellEditing();
   }
   /**
    * Returns rows of four labels: count, hours, start and end. Times are shown in the client zone.
    */
   protected Vector processMissingSegments(TimeSeriesContainer tsContainer, int minutesNoReport)
   {
      Vector missingTableInfo = new Vector();
      HecDouble Hours = new HecDouble();
      HecTime start = new HecTime();
      HecTime end = new HecTime();

      String timeZoneID = null;
      int timeZoneRawOffset = 0;
      int missing = 0;
      double hours;
      JLabel[] missingInfo;
      // Each run of undefined values ends at the next defined value. For example, times [0, 60,
      // 120, 180] with values [1, U, U, 4] give a count of 2 from 60 to 180, which is 2.0 hours. A
      // run still open at the end is not listed.
      for(int i=0; i < tsContainer.numberValues; ++i)
      {
         if(tsContainer.values[i] == Const.UNDEFINED_DOUBLE)
         {
            if(missing == 0)
               start.set(tsContainer.times[i]);
            missing++;
         }
         else if(missing > 0)
         {
            end.set(tsContainer.times[i]);
            // Hours are computed before the in-place zone conversion, so they do not depend on the
            // zones.
            hours = (end.value() - start.value()) / 60.;
            Hours.set(hours, 1);
            missingInfo = new JLabel[4];
            processTimeZone(start, tsContainer);
            processTimeZone(end, tsContainer);
            missingInfo[0] = new JLabel(Integer.toString(missing));
            missingInfo[1] = new JLabel(Hours.toString());
            missingInfo[2] = new JLabel(start.toString(14));
            missingInfo[3] = new JLabel(end.toString(14));
            missingTableInfo.add(missingInfo);
            missing = 0;
         }
      }
      // Irregular series with a threshold also list each gap, with a count from the same formula
      // as checkForNoReportData.
      if(tsContainer.interval == 0 && minutesNoReport > 0)
      {
         missing = 0;
         for(int i=0; i < tsContainer.numberValues; ++i)
         {
            if(i == 0)
               missing = (tsContainer.times[0] - _startTime.value()) / minutesNoReport;
            else
               missing = (tsContainer.times[i] - tsContainer.times[i-1] + 1) / minutesNoReport;
            if(missing > 0)
            {
               // The first gap runs from the window start to the first value, and later gaps run
               // between consecutive values.
               if(i == 0)
               {
                  hours = (tsContainer.times[0] - _startTime.value()) / 60.;
                  start.set(_startTime);
               }
               else
               {
                  hours = (tsContainer.times[i] - tsContainer.times[i-1]) / 60.;
                  start.set(tsContainer.times[i-1]);
               }
               Hours.set(hours, 1);
               end.set(tsContainer.times[i]);
               missingInfo = new JLabel[4];
               processTimeZone(start, tsContainer);
               processTimeZone(end, tsContainer);
               missingInfo[0] = new JLabel(Integer.toString(missing));
               missingInfo[1] = new JLabel(Hours.toString());
               missingInfo[2] = new JLabel(start.toString(14));
               missingInfo[3] = new JLabel(end.toString(14));
               missingTableInfo.add(missingInfo);
            }
         }
      }
      return missingTableInfo;
   }
   /**
    * Connects if needed and shows the single CWMS browser, building it on first use. A failed
    * connection is logged, and no browser opens.
    */
   protected void browseOracle()
   {
      DataSetInfo dataSetInfo;
      String name;
      // Pending edits are committed first, so the rows are up to date before the browser adds to
      // them.
      table.commitEdit(true);
      table.setModified(false);
      Vector oracleNameList = new Vector();
      Vector dssList = new Vector();
      for(int i=0; i < _dataSetList.size(); ++i)
      {
         dataSetInfo = (DataSetInfo)_dataSetList.elementAt(i);
         name = dataSetInfo.name.trim();
         if(name.length() > 0)
         {
            if(name.endsWith("/"))
               dssList.add(dataSetInfo.name);
            else
               oracleNameList.add(dataSetInfo.name);
         }
      }

      if ( !_dataAccessFactory.isConnected ()) {
         try {
            _dataAccessFactory.connect();
         }
         catch (DbConnectionException e1) {
            Logger logger = Logger.getLogger(DataStatusSummary.class.getName());
            logger.log(Level.SEVERE,
                "Unable to connect to database.", e1);
            return;
         }
      }

      if(_cwmsVueBrowser == null)
      {
         setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
         _cwmsVueBrowser = new CwmsVueBrowser(this, "Select Time Series Identifiers", true)
            {
               public void update(Observable o, Object arg)
               {
                  if (arg instanceof ActionEvent)
                  {
                     ActionEvent event = (ActionEvent) arg;
                     String eventName = event.getActionCommand();
                     if("replacePathnames".compareTo(eventName) == 0)
                     {
                        DataReferenceSet selectionList = getSelectionList();
                        for(Object obj: selectionList)
                        {
                           if(obj instanceof DataReference)
                           {
                              DataReference dataReference = (DataReference)obj;
                              // References that carry a host get a file name
                              // "//host:port/DssFileManager:file", the form readDssDataSets sends
                              // to the remote manager. Names already starting with "//" are left
                              // alone.
                              if(dataReference.getHost() != null)
                              {
                                 String fileName = dataReference.getFilename();
                                 if(fileName.startsWith("//"))
                                    continue;
                                 String strUrl = "//" + dataReference.getHost() +
                                    ":" + dataReference.getPort() + "/DssFileManager";
                                 fileName = strUrl + ":" + fileName;
                                 dataReference.setFilename(fileName);
                              }
                           }
                        }
                        // Both replace and add events hand the selection to _parent through
                        // replacePathnames, and close the browser if _closeOnReplace is set.
                        if(_parent instanceof CwmsVueBrowserInterface)
                        {
                           _parent.replacePathnames(selectionList);
                           if(_closeOnReplace)
                              this.setVisible(false);
                        }
                     }
                     else if("addPathnames".compareTo(eventName) == 0)
                     {
                        DataReferenceSet selectionList = getSelectionList();
                        if(_parent instanceof CwmsVueBrowserInterface)
                        {
                           _parent.replacePathnames(selectionList);
                           if(_closeOnReplace)
                              this.setVisible(false);
                        }
                     }
                     else
                        super.update(o, arg);
                  }
               }
            };
         CwmsVueBrowser._standAlone = false;
         _cwmsVueBrowser.setHasPreExistingConnection(true);
         _cwmsVueBrowser.openCwms();
         setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }
      _cwmsVueBrowser.setVisible(true);
   }
   /**
    * Shows the single DSS browser, non-modal and parented to this frame, building it on first use.
    */
   protected void browseDss()
   {
      table.commitEdit(true);
      table.setModified(false);
      Vector dssList = new Vector();
      for(int i=0; i < _dataSetList.size(); ++i)
      {
         DataSetInfo dataSetInfo = (DataSetInfo)_dataSetList.elementAt(i);
         String name = dataSetInfo.name.trim();
         if(name.length() > 0 && name.endsWith("/"))
            dssList.add(dataSetInfo.name);
      }

      if(_dssVueBrowser == null)
      {
         _dssVueBrowser = new BrowseDSS(this, "Select Pathnames", false);
         _dssVueBrowser.setTitle("Select Pathnames");
      }
      _dssVueBrowser.setVisible(true);
   }
   /**
    * Appends rather than replaces, so rows already in the list are kept.
    */
   public void replacePathnames(Vector selectionList)
   {
      addPathnames(selectionList);
   }
   public void addPathnames(Vector selectionList)
   {
      addDataSetList(selectionList);
   }
   void DataStatusSummary_WindowClosing(WindowEvent event)
   {
       closeAction();
   }
   /**
    * Holds one table row: its name, its window in minute counts, its retrieved container and its
    * statistics. updateList resets everything but the name and the container.
    */
   class DataSetInfo
   {
      public String name = "";
      /**
       * The window start minus the no-report minutes. readDssDataSets reads irregular series from
       * here.
       */
      public int noReportStartTime;
      public int startTime;
      public int endTime;
      public HecTime lastTime = new HecTime();
      /**
       * -1 means not yet computed, and updateList sets it back to -1 on each refresh.
       */
      public int numberMissing = -1;
      /**
       * Set by processTsContainers for the rows sharing the earliest last time. getValueAt then
       * draws the time in blue.
       */
      public boolean earliest = false;
      /**
       * False until a retrieval has been processed, and until then the status columns are blank.
       */
      public boolean dataRetrieved = false;
      /**
       * Starts empty and is replaced by a copy of each matched container. Its interval decides how
       * the next refresh queries the row.
       */
      public TimeSeriesContainer tsContainer = new TimeSeriesContainer();
      public QualityColorBar qualityColorBar = new QualityColorBar();

      public DataSetInfo(String setName)
      {
         name = setName;
      }
      public String toString()
      {
         return name;
      }
   }
   /**
    * Converts time in place from the container's zone to the client zone. The container's raw
    * offset and ID override what the JVM has for that ID.
    */
   private void processTimeZone(HecTime time, TimeSeriesContainer tsContainer)
   {
      String timeZoneID = tsContainer.timeZoneID;
      int timeZoneRawOffset = tsContainer.timeZoneRawOffset;
      TimeZone timeZone = null;
      if(timeZoneID != null)
         timeZone = TimeZone.getTimeZone(timeZoneID);
      if(timeZone != null)
      {
         // getTimeZone returns a fresh object, so setting its offset and ID changes no other user
         // of that zone. An unknown ID comes back as GMT, and setID then restores the container's
         // name.
         timeZone.setRawOffset(timeZoneRawOffset);
         if(!timeZoneID.equals(timeZone.getID()))
            timeZone.setID(timeZoneID);
      }
      // Without a client zone the time is left as retrieved.
      if(_clientTimeZone != null)
      {
         HecTime.convertTimeZone(time, timeZone, _clientTimeZone);
      }
   }

   /**
    * Sends the frame's own closing event to closeAction.
    */
   class SymWindow extends WindowAdapter
   {
      public void windowClosing(WindowEvent event)
      {
         Object object = event.getSource();
         if (object == DataStatusSummary.this)
            DataStatusSummary_WindowClosing(event);
      }
   }
   /**
    * Presents _dataSetList as four columns, plus one blank row in insert mode, and edits that list
    * directly.
    */
   class DataStatusTableModel  extends AbstractTableModel
   {
      /**
       * Blanking an existing name deletes that row. A new name updates the row without refetching,
       * so its status stays old until Refresh.
       */
      public void setValueAt(Object value, int row, int column)
      {
         DataSetInfo info;
         String name = ((String)value).trim();
         if(row < _dataSetList.size())
         {
            if(name.length() == 0)
            {
               _dataSetList.remove(row);
               fireTableRowsDeleted(row, row);
            }
            else
            {
               info = (DataSetInfo)_dataSetList.elementAt(row);
               info.name = name;
               fireTableRowsUpdated(row, row);
            }
         }
         else
         {
            // Typing into the insert row appends a new row. A blank entry there is ignored. Insert
            // mode stays on, so another blank row follows.
            if(name.length() == 0)
               return;
            info = new DataSetInfo(name);
            _dataSetList.add(info);
            fireTableRowsInserted(row+1, row+1);
         }
         // Any accepted edit marks the list as changed and enables Save when editing is allowed.
         _dataListChanged = true;
         _saveMenu.setEnabled(_editable);
      }
      public int getColumnCount()
      {
         return 4;
      }
      public int getRowCount()
      {
         if(_insertMode)
            return (_dataSetList.size() + 1);
         else
            return _dataSetList.size();
      }
      /**
       * The insert row shows blanks. Other rows return their name as a String for column 0 and a
       * JLabel for the status columns.
       */
      public Object getValueAt(int row, int column)
      {
         if(row >= _dataSetList.size())
         {
            if(column == 0)
               return "";
            else
               return new JLabel("");
         }
         DataSetInfo dataSetInfo = (DataSetInfo)_dataSetList.elementAt(row);
         if(column == 0)
         {
            // DSS rows show the last segment of the file path, a colon and the pathname. For
            // example, file "/data/basin.dss" gives "basin.dss:" followed by the pathname.
            if(dataSetInfo.name.endsWith("/"))
            {
               DSSPathAndFilename dssPath = new DSSPathAndFilename(dataSetInfo.name);
               String [] paths = dssPath.filename().split("/");
               String strDataSet = dssPath.getPathname();
               if(paths.length > 0)
                  strDataSet = paths[paths.length-1] + ":" +
                     strDataSet;
               return strDataSet;
            }
            else
               return dataSetInfo.name;

         } // data set name

         // The color bar is shown as the label's icon, and LabelRenderer sizes it to the cell.
         if(column == 1)
         {
            return new JLabel(dataSetInfo.qualityColorBar);
         }
         JLabel label;
         label = new JLabel("");
         // Nothing is shown until data arrives. Then a row shows either its count and last time,
         // or "All" and "-- No Data --" in red when no defined value remained.
         if(dataSetInfo.dataRetrieved)
         {
            if(dataSetInfo.lastTime.isDefined())
            {
               if(column == 2)
                  label.setText(new Integer(dataSetInfo.numberMissing).toString());
               else if(column == 3)
               {
                  label.setText(dataSetInfo.lastTime.toString(14));
                  if(dataSetInfo.earliest)
                     label.setForeground(Color.blue);
               }
            }
            else
            {
               if(column == 2)
                  label.setText("All");
               label.setForeground(Color.red);
               if(column == 3)
               {
                  label.setText("-- No Data --");
                  label.setForeground(Color.red);
               }
            }
         }
         return label;
      }
      /**
       * Returning JLabel for columns 1 to 3 makes the table use the JLabel renderer registered in
       * buildComponents.
       */
      public Class getColumnClass(int column)
      {
         if(column == 0)
            return String.class;
         else
            return JLabel.class;
      }
      public String getColumnName(int column)
      {
         if(column == 0)
            return "Data Set";
         else if(column == 1)
            return "Quality Color Bar";
         else if(column == 2)
            return "Missing";
         else
            return "Time of Last Value";
      }
      /**
       * Only data set names can be edited, and only while editing is allowed.
       */
      public boolean isCellEditable(int row, int column)
      {
         if(!_editable)
            return false;
         if(column == 0)
            return true;
         else
            return false;
      }
      /**
       * Collects the selected rows' objects first and then looks each index up again, so earlier
       * inserts do not shift later targets. For example, rows 1 and 3 of [a, b, c, d] give [a, "",
       * b, c, "", d].
       */
      public void insertRows(int [] rows)
      {
         if(rows.length == 0)
         {

            _insertMode = true;
            fireTableRowsInserted(getRowCount(), getRowCount());
         }
         else
         {
            DataSetInfo info;
            int row, loc;
            Vector insertPosition = new Vector();
            for(int i=0; i < rows.length; ++i)
            {
               row = rows[i];
               if( row < _dataSetList.size())
               {
                  info = (DataSetInfo)_dataSetList.elementAt(row);
                  insertPosition.addElement(info);

               }
               // Selecting the last row also turns insert mode on, which adds a blank row at the
               // end.
               if(row == _dataSetList.size() - 1)
               {
                  _insertMode = true;
               }
            }
            for(int i=0; i< insertPosition.size(); ++i)
            {
               loc = _dataSetList.indexOf(insertPosition.elementAt(i));
               _dataSetList.insertElementAt(new DataSetInfo(""), loc);
            }
            fireTableDataChanged();
         }
      }
      /**
       * Removes the selected rows and returns 0. With no selection, it removes blank-named rows
       * and leaves insert mode, returning -1 only when there was nothing of either kind.
       */
      public int deleteRows(int [] rows)
      {
         DataSetInfo info;
         Vector toDelete = new Vector();
         if(rows.length == 0)
         {
            for(int i=0; i < _dataSetList.size(); ++i)
            {
               info = (DataSetInfo)_dataSetList.elementAt(i);
               if(info.name.length() == 0)
                  toDelete.addElement(info);
            }
            // Leaving insert mode counts as a deletion, even when no blank rows exist.
            if(_insertMode)
               _insertMode = false;
            else if(toDelete.size() == 0)
               return -1;
         }
         int row;
         for(int i=0; i < rows.length; ++i)
         {
            row = rows[i];
            if( row < _dataSetList.size())
            {
               info = (DataSetInfo)_dataSetList.elementAt(row);
               toDelete.addElement(info);

            }
            else
            {
               // A selected insert row has no entry in the list, so selecting it just turns insert
               // mode off.
               _insertMode = false;
            }
         }
         // Removal is by object, so the order of the selected indexes does not matter.
         for(int i=0; i< toDelete.size(); ++i)
            _dataSetList.removeElement(toDelete.elementAt(i));
         _dataListChanged = true;
         _saveMenu.setEnabled(_editable);
         fireTableDataChanged();
         return 0;
      }
   }
   /**
    * Serves the label rows built by processMissingSegments, each one an array of four JLabels in
    * column order.
    */
   class MissingDataTableModel  extends AbstractTableModel
   {
      Vector _missingDataInfo;
      public MissingDataTableModel(Vector missingDataInfo)
      {
         _missingDataInfo = missingDataInfo;
      }
      public int getColumnCount()
      {
         return 4;
      }
      public int getRowCount()
      {
         return _missingDataInfo.size();
      }
      public Object getValueAt(int row, int column)
      {
         JLabel [] labelRow = (JLabel [])_missingDataInfo.elementAt(row);
         return labelRow[column];
      }
      public Class getColumnClass(int column)
      {
          return JLabel.class;
      }
      public String getColumnName(int column)
      {
         if(column == 0)
            return "Number Missing";
         else if(column == 1)
            return "Hours";
         else if(column == 2)
            return "Start";
         else
            return "End";
      }
   }
   /**
    * One label instance paints every cell. It copies the text, icon and foreground of the JLabel
    * value, so the red and blue status colours show unless the row is selected.
    */
   class LabelRenderer extends JLabel implements TableCellRenderer
   {
      public LabelRenderer()
      {
         setOpaque(true);
      }
      public Component getTableCellRendererComponent(JTable table, Object value,
                                          boolean isSelected, boolean cellHasFocus, int row, int column)
      {
         if(isSelected)
         {
             this.setBackground(table.getSelectionBackground());
             this.setForeground(table.getSelectionForeground());
         }
         else
         {
             this.setBackground(table.getBackground());
             if(value instanceof JLabel)
               this.setForeground(((JLabel)value).getForeground());
             else
                this.setForeground(table.getForeground());
         }
         if(value instanceof JLabel)
         {
            JLabel label = (JLabel)value;
            Icon icon = label.getIcon();
            // A color bar icon is resized to the cell before painting. For example, a row height
            // of 16 and a column width of 160 give 152 by 10.
            if(icon instanceof QualityColorBar)
            {
               QualityColorBar qualityColorBar = (QualityColorBar)icon;
               int height = table.getRowHeight() - 6;
               int width = table.getColumnModel().getColumn(column).getWidth() - 8;
               Dimension dimension = new Dimension(width, height);
               qualityColorBar.setSize(dimension);
               qualityColorBar.recompute();
            }
            setIcon(icon);
            setText(label.getText());
            setHorizontalAlignment(JLabel.CENTER);
         }
         return this;
      }
   }
   /**
    * Fills the missing-segments frame's width and scrolls only vertically, by 12 pixels per unit
    * and 60 per block.
    */
   class MissScrollPanel extends JPanel implements Scrollable
   {
      JFrame _parent;
      public MissScrollPanel(JFrame parent)
      {
         _parent = parent;
      }
      /**
       * The viewport's preferred size follows the frame, less 40 pixels of height.
       */
      public Dimension getPreferredScrollableViewportSize()
      {
          Dimension d = _parent.getSize();
          d.height -= 40;
          return d;
      }
      public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction)
      {
         return 12;
      }
      public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction)
      {
         return 60;
      }
      public boolean getScrollableTracksViewportWidth()
      {
         return true;
      }
      public boolean getScrollableTracksViewportHeight()
      {
         return false;
      }
   }
   /**
    * Is the file from a local file or an RMI reference.
    * @return true if from a local file
    */
   public boolean isLocalDataListFile()
   {
      return _localDataListFile;
   }
   /**
    * Set if the specified data list file name is local.
    * @param localDataListFile set to true if it is local
    */
   public void setLocalDataListFile(boolean localDataListFile)
   {
      _localDataListFile = localDataListFile;
   }
   /**
    * Set to show the retain setting for time window.
    * @param bShow true to show the setting; false to hide it
    */
   public static void setShowRetainTimeWindow(boolean bShow)
   {
      // Dialogs that already exist keep their layout, because createTimeWindowDialog builds the
      // dialog only once and reads this flag then.
      _showRetainTimeWindow = bShow;
   }
}
