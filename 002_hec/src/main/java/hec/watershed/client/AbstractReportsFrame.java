/*
 * Builds a single-table report window that lists watershed features (streams, impact areas and the
 * several project kinds of a condition) and ties row selection in the table to selection on the
 * map. Every report follows the same path: it sets the headings through setTitle, installs a fresh
 * RmaTableModel, wraps it in a sorter with buildTable, clears the rows, then reads the stream
 * alignment, the condition or a loaded data list and appends one row per object. Column 0 of each
 * row holds the model object itself. The selection listeners cast that object back to select the
 * matching glyph and then repaint the map. When the alignment or condition a report reads is null,
 * the report method returns with no rows; subclasses supply those sources, the study system glyph
 * and the About action.
 */
package hec.watershed.client;

import hec.appInterface.AppDaddy;
import hec.lang.ClientAppCheck;
import hec.map.LocalPt;
import hec.map.WorldPt;
import hec.map.appInterface.MapApplicationFrame;
import hec.map.streamAlignment.StreamAlignmentGlyph;
import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.CommonDataList;
import hec.model.DataListLoader;
import hec.model.DataObject;
import hec.model.StreamElement;
import hec.watershed.model.ChannelMod;
import hec.watershed.model.Condition;
import hec.watershed.model.Diversion;
import hec.watershed.model.ImpactArea;
import hec.watershed.model.Levee;
import hec.watershed.model.OtherProject;
import hec.watershed.model.Project;
import hec.watershed.model.Reservoir;
import hec.watershed.model.StoragePool;
import hec.watershed.model.StreamSegmentIdentifier;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJFrame;
import rma.swing.RmaJTable;
import rma.swing.RmaJTableSorter;
import rma.swing.print.PageText;
import rma.swing.table.RmaTableModel;
import rma.swing.table.RmaTableModelInterface;
import rma.util.RMAIO;
import rma.util.RMASort;

/**
 * A class that creates various tabular reports of watershed
 * attribute data including stream alignment, impact areas,
 * and study system.
 *
 */

public abstract class AbstractReportsFrame extends RmaJFrame {
  /**
   * The one table every report reuses; each make method installs a new model in it, so rows from
   * the previous report are dropped.
   */
  protected RmaJTable reportTable;
  /**
   * Top heading; setTitle fills it with the workspace title.
   */
  protected JLabel watershedNameLabel;
  /**
   * Second heading; setTitle fills it with the report name.
   */
  protected JLabel reportTypeLabel;
  /**
   * Bottom panel with a single Close button whose listener hides the frame.
   */
  protected ButtonCmdPanel cmdPanel;

  /**
   * buildControls must run before setTitle, because the overriding setTitle writes into both
   * labels and the table's print title, and those are created in buildControls.
   */
  public AbstractReportsFrame() {
    buildControls();
    setTitle("Report");
    reportTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    pack();
  }

  /**
   * Builds a File menu with Print (Ctrl+P), Export (Ctrl+E) and Close (Ctrl+W), and a Help menu
   * only inside a client application. makeProjectsReport later inserts its Sort menu after the
   * menu at index 0, which is File.
   */
  private void buildMenus() {
    JMenuBar mb = new JMenuBar();

    // file
    JMenu menu = new JMenu("File");
    menu.setMnemonic('f');
    mb.add(menu);

    JMenuItem menuItem = new JMenuItem("Print", 'p');
    menuItem.setAccelerator(KeyStroke
      .getKeyStroke(KeyEvent.VK_P, ActionEvent.CTRL_MASK, false));
    menuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        reportTable.printData();
      }
    });
    menu.add(menuItem);

    menuItem = new JMenuItem("Export", 'e');
    menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E,
      ActionEvent.CTRL_MASK, false));
    menuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        reportTable.exportData();
      }
    });
    menu.add(menuItem);

    menu.addSeparator();

    menuItem = new JMenuItem("Close", 'c');
    menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W,
      ActionEvent.CTRL_MASK, false));
    menuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Close only hides the frame, so the same window and table can be shown again with another
        // report built into it.
        setVisible(false);
      }
    });
    menu.add(menuItem);

    // The Help menu is attached whenever a client application is present, even when it ends up
    // empty because the subclass returned no About listener.
    if (ClientAppCheck.haveClientApp()) {
      // help
      menu = new JMenu("Help");
      menu.setMnemonic('h');
      ActionListener listener = getAboutMenuListener();
      if (listener != null) {
        menuItem = new JMenuItem("About", 'a');
        menuItem.addActionListener(listener);
        menu.add(menuItem);
      }
      mb.add(menu);
    }

    setJMenuBar(mb);
  }

  /**
   * Subclasses return the action for Help > About; returning null leaves the About item out.
   */
  protected abstract ActionListener getAboutMenuListener();

  /**
   * Lays out four GridBag rows in one column: the workspace label, the report label, the table's
   * scroll pane and the Close panel. Only the table row has vertical weight (3.0), so when the
   * frame is resized the table grows while the labels and buttons keep their height.
   */
  private void buildControls() {
    getContentPane().setLayout(new GridBagLayout());

    setSize(400, 400);
    setLocation();

    buildMenus();

    watershedNameLabel = new JLabel("", SwingConstants.CENTER);
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.NORTH;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.insets(0, 0, 0, 0);
    gbc.weightx = 1.0;
    getContentPane().add(watershedNameLabel, gbc);

    reportTypeLabel = new JLabel("", SwingConstants.CENTER);
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.anchor = GridBagConstraints.NORTH;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.insets(5, 5, 0, 5);
    gbc.weightx = 1.0;
    getContentPane().add(reportTypeLabel, gbc);

    // The table starts with three blank columns; the simple stream report relabels two of them and
    // hides the third. The overridden viewport size gives the table a preferred area of 600 by 250
    // pixels, which pack uses.
    reportTable = new RmaJTable(this, new String[] {"", "", ""}) {
      public Dimension getPreferredScrollableViewportSize() {
        return new Dimension(600, 250);
      }
    };
    buildTable(reportTable);

    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 2;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = RmaInsets.insets(5, 5, 0, 5);
    gbc.weightx = 1.0;
    gbc.weighty = 3.0;
    getContentPane().add(reportTable.getScrollPane(), gbc);

    cmdPanel = new ButtonCmdPanel(ButtonCmdPanel.CLOSE);
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 3;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.SOUTHEAST;
    gbc.insets = RmaInsets.insets(5, 5, 5, 5);
    gbc.fill = GridBagConstraints.HORIZONTAL;
    getContentPane().add(cmdPanel, gbc);
    cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() {
      public void buttonCmdActionPerformed(ActionEvent e) {
        setVisible(false);
      }
    });

    reportTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
  }

  /**
   * Wraps whatever model the table holds at that moment in an RmaJTableSorter, so it has to be
   * called again after each setModel; the cast requires that model to implement
   * RmaTableModelInterface. The header mouse listener goes to the reportTable field, not to the
   * parameter, so the two are expected to be the same table. The method then makes the table
   * read-only with multiple-row selection and packs the frame.
   */
  protected void buildTable(RmaJTable table) {
    RmaJTableSorter sorter = new RmaJTableSorter(
      (RmaTableModelInterface)table.getModel());
    table.setModel(sorter);
    sorter.addMouseListenerToHeaderInTable(reportTable);
    table.setEditable(false);
    table.setCellSelectionEnabled(false);
    table.setColumnSelectionAllowed(false);
    table.setRowSelectionAllowed(true);
    table.setMlHeaderRenderer();
    table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    table.setAddRemoveEnabled(false);
    table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    pack();
  }

  /**
   * Lists each element of the given stream alignment by name and description. If the system
   * property StreamAlignment.AdvancedReport is "true" (case ignored, as Boolean.getBoolean reads
   * it), a new five-column model adds upstream station, downstream station and reach length.
   * Otherwise the existing model is relabelled to two columns. A null alignment leaves an empty
   * table titled "List of Streams".
   */
  public void makeStreamReport(StreamAlignmentIfc alignment) {
    boolean advancedReport = Boolean
      .getBoolean("StreamAlignment.AdvancedReport");
    if (advancedReport) {
      String[] columnNames = {"Stream\nName", " \nDescription", "Upstream\nStation",
          "Downstream\nStation", " \nLength"};
      // The model is created with one empty row, which deleteCells below removes before any stream
      // is appended.
      RmaTableModel model = new RmaTableModel(columnNames, new Object[1][columnNames.length],
          new boolean[columnNames.length]);
      reportTable.setModel(model);
      buildTable(reportTable);
      reportTable.setDoubleCellEditor(2, true);
      reportTable.setDoubleCellEditor(3, true);
      reportTable.setDoubleCellEditor(4, true);
      reportTable.setMlHeaderRenderer();
    } else {
      reportTable.setColumnLabels(new String[]{"Stream\nName", " \nDescription"});
      // Column 2 is hidden only when a third column exists, such as the blank third column created
      // in buildControls.
      if (reportTable.getColumnCount() >= 3) {
        reportTable.setColumnVisible(2, false, 0);
      }
    }
    reportTable.deleteCells();
    setTitle("List of Streams");
    if (alignment == null) {
      return;
    }
    Vector v = alignment.getElementVector();
    for (int i = 0; i < v.size(); i++) {
      // Column 0 holds the StreamElement itself, and the listener below casts it back and selects
      // it by name. Advanced rows also get three Doubles for columns 2 to 4, which have double
      // editors.
      Vector row = new Vector(1);
      StreamElement elem = (StreamElement)v.get(i);
      row.add(elem);
      row.add(elem.getDescription());
      if (advancedReport) {
        row.add(Double.valueOf(elem.getUpstreamNode().getStation()));
        row.add(Double.valueOf(elem.getDownstreamNode().getStation()));
        row.add(Double.valueOf(elem.getLine().getLength()));
      }
      reportTable.appendRow(row);
    }
    // Orders the rows ascending by column 0, the stream element.
    sortTable();

    // now sort the rows by the stream column
    Vector rows = ((RmaTableModelInterface)reportTable.getModel()).getDataVector();
    int[] sortCols = new int[1];
    sortCols[0] = 0; // primary sort is by the stream column
    RMASort.multipleColumnSort(sortCols, rows, true /*ascending */);

    // On the final selection event, selects each chosen stream on the stream alignment glyph,
    // which is looked up on the map panel by class name. The first selected row replaces the map
    // selection and later rows are added to it. A null cell or a missing glyph returns before the
    // repaint.
    reportTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        // if its still being adjusted, don't fire
        if (e.getValueIsAdjusting()) {
          return;
        }

        // get list of selected rows
        int[] selRows = reportTable.getSelectedRows();
        if (selRows.length == 0) {
          return;
        }
        for (int i = 0; i < selRows.length; i++) {
          StreamElement elem = (StreamElement)reportTable.getCell(selRows[i], 0);
          if (elem == null) {
            return;
          }

          // The cast requires the application frame from AppDaddy to be a MapApplicationFrame; the
          // other listeners and updateMap rely on the same cast.
          MapApplicationFrame frame = (MapApplicationFrame)hec.appInterface.AppDaddy.getFrame();
          StreamAlignmentGlyph glyph = (StreamAlignmentGlyph)frame.getMapPanel()
            .findGlyphOfClass("hec.map.streamAlignment.StreamAlignmentGlyph");
          if (glyph == null) {
            return;
          }
          if (i == 0) {
            glyph.selectElement(elem.getName(), false, false);
          } else {
            glyph.selectElement(elem.getName(), true, false);
          }
        }
        MapApplicationFrame frame = (MapApplicationFrame)hec.appInterface.AppDaddy.getFrame();
        frame.getMapPanel().paintMap();
      }
    });
  }

  /**
   * Ascending sort by column 0, which every report fills with the model object.
   */
  protected void sortTable() {
    sortTable(0);
  }

  /**
   * Sorts the model's row vector in place, ascending by the given column; nothing is returned. The
   * cast requires the installed model, which buildTable makes a sorter, to implement
   * RmaTableModelInterface.
   */
  protected void sortTable(int col) {
    // sort the rows by the given column
    Vector rows = ((RmaTableModelInterface)reportTable.getModel()).getDataVector();
    int[] sortCols = new int[1];
    sortCols[0] = col;
    RMASort.multipleColumnSort(sortCols, rows, true /* ascending */);
  }

  /**
   * Puts the report name in the second label and the workspace title in the first. The frame title
   * becomes "workspace - report", so a workspace titled "Upper Basin" with "List of All Levees"
   * gives "Upper Basin - List of All Levees". The print title puts the same two parts on separate
   * lines.
   */
  public void setTitle(String title) {
    reportTypeLabel.setText(title);
    String wkspTitle = AppDaddy.getWorkspace().getTitleName();
    watershedNameLabel.setText(wkspTitle);
    super.setTitle(wkspTitle + " - " + title);
    reportTable.setPrintTitle(new PageText(wkspTitle + "\n" + title, 0));
  }

  /**
   * Lists every non-null ImpactArea in the ImpactArea common data list, with its stream, bank and
   * three stations. Column 0 holds the ImpactArea object. The method returns with an empty table
   * when either the data list or the stream alignment is missing.
   */
  public void makeImpactAreaReport() {
    setTitle("List of Impact Areas");
    RmaTableModel model = new RmaTableModel(new String[]{"id", " \nName", " \nDescription",
        "Stream\nName", "Bank", "Beginning\nStation", "Index\nStation", "Ending\nStation"},
        new Object[][]{},
        new boolean[]{false, false, false, false, false, false, false, false});
    reportTable.setModel(model);
    buildTable(reportTable);

    reportTable.deleteCells();
    reportTable.setDoubleCellEditor(5);
    reportTable.setDoubleCellEditor(6);
    reportTable.setDoubleCellEditor(7);
    // Auto-resize stays off while the rows are appended; it is switched back to all columns before
    // the final pack.
    reportTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    CommonDataList dl = DataListLoader.getDataListLoader().getCommonDataList(
      "hec.watershed.model.ImpactArea");
    StreamAlignmentIfc sa = getStreamAlignment();
    if (dl == null || sa == null) {
      return;
    }
    Object[] impactAreaList = dl.getObjectArray();
    for (int i = 0; i < impactAreaList.length; i++) {
      ImpactArea ia = (ImpactArea)impactAreaList[i];
      if (ia == null) {
        continue;
      }
      Vector row = new Vector(7);
      row.addElement(ia); // the impact area object
      row.addElement(ia.getName());
      row.addElement(ia.getDescription());
      // The stream cell is blank when the impact area's stream id resolves to no reach.
      StreamElement streamElem = sa.getReach(ia.getStreamId());
      row.addElement(streamElem != null ? streamElem.getName() : "");
      // Bank code 1 shows "Left" and 2 shows "Right"; any other value, for example 0, shows
      // "Both".
      row.addElement(ia.getBank() == 1 ? "Left" : (ia.getBank() == 2 ? "Right" : "Both"));
      // Each station is formatted by RMAIO.setPrecision2 with precision 3 and parsed back into a
      // Double for the double-edited columns 5 to 7. An empty formatted string leaves that cell as
      // an empty string instead.
      String s = RMAIO.setPrecision2(ia.getBeginStation(), 3);
      if (s.length() > 0) {
        row.addElement(new Double(s));
      } else {
        row.addElement("");
      }
      s = RMAIO.setPrecision2(ia.getIndexStation(), 3);
      if (s.length() > 0) {
        row.addElement(new Double(s));
      } else {
        row.addElement("");
      }
      s = RMAIO.setPrecision2(ia.getEndStation(), 3);
      if (s.length() > 0) {
        row.addElement(new Double(s));
      } else {
        row.addElement("");
      }
      reportTable.appendRow(row);
    }
    sortTable();
    // Rows are ordered by column 0, the ImpactArea object, and then that column is hidden; its
    // cells stay in the model for the selection listener to read.
    reportTable.setColumnVisible(0, false, 0);

    // Selects each chosen impact area on the study system glyph from getStudySystemMapGlyph, the
    // first replacing the selection and the rest adding to it, then repaints the map.
    reportTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        // if its still being adjusted, don't fire
        if (e.getValueIsAdjusting()) {
          return;
        }

        // get list of selected rows
        int[] selRows = reportTable.getSelectedRows();
        if (selRows.length == 0) {
          return;
        }
        for (int i = 0; i < selRows.length; i++) {
          ImpactArea area = (ImpactArea)reportTable.getCell(selRows[i], 0);
          if (area == null) {
            return;
          }

          StudySystemMapGlyph glyph = getStudySystemMapGlyph();
          if (glyph == null) {
            return;
          }
          if (i == 0) {
            glyph.selectImpactArea(area, false, false);
          } else {
            glyph.selectImpactArea(area, true, false);
          }
        }
        MapApplicationFrame frame = (MapApplicationFrame)hec.appInterface.AppDaddy.getFrame();
        frame.getMapPanel().paintMap();
      }
    });
    reportTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    pack();
  }

  /**
   * Lists the Reservoir projects of the current condition. It returns with an empty table if no
   * Condition data list is loaded or if the alignment, the condition or its project vector is
   * null. The Condition list is only checked here; it is not read further.
   */
  public void makeReserviorReport() {
    setTitle("List of All Reservoirs");
    String[] columnNames = {" \nReservoir\nName", " \n \nDescription", "Stream\nName","Year\nIn\nService", 
      " \nCorps\nProject", " \nExisting\nProject"};
    boolean[] editable = {false, false, false, false, false, false};
    RmaTableModel model = new RmaTableModel(columnNames, new Object[][]{}, editable);
    reportTable.setModel(model);
    buildTable(reportTable);
    reportTable.deleteCells();

    CommonDataList dl = DataListLoader.getDataListLoader().getCommonDataList(
      "hec.watershed.model.Condition");
    if (dl == null) {
      return;
    }
    StreamAlignmentIfc sa = getStreamAlignment();
    if (sa == null) {
      return;
    }
    Condition c = getCondition();
    if (c == null) {
      return;
    }
    Vector projectList = c.getProjects();
    if (projectList == null) {
      return;
    }
    int size = projectList.size();
    for (int i = 0; i < size; i++) {
      Project proj = (Project)projectList.elementAt(i);
      if (!(proj instanceof Reservoir)) {
        continue;
      }
      if (proj == null) {
        continue;
      }

      Vector row = new Vector(6);
      row.addElement(proj);
      row.addElement(proj.getDescription());
      StreamElement element = sa.getReach(proj.getStreamId());
      // The stream cell is blank when the project's stream id resolves to no reach.
      row.addElement(element == null ? "" : element.getName());
      // The year in service is stored as text by concatenating it with an empty string.
      row.addElement(((Reservoir)proj).getYearInService() + "");
      row.addElement(proj.isCorpsProject() ? "Yes" : "No");
      row.addElement(proj.isExisting() ? "Yes" : "No");
      reportTable.appendRow(row);
    }
    // Ascending by column 0, the Reservoir object.
    sortTable(0);

    // This listener finds the study system glyph by class name on the map panel instead of calling
    // getStudySystemMapGlyph, then selects each chosen reservoir and repaints.
    reportTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        // if its still being adjusted, don't fire
        if (e.getValueIsAdjusting()) {
          return;
        }

        // get list of selected rows
        int[] selRows = reportTable.getSelectedRows();
        if (selRows.length == 0) {
          return;
        }
        for (int i = 0; i < selRows.length; i++) {
          Reservoir area = (Reservoir)reportTable.getCell(selRows[i], 0);
          if (area == null) {
            return;
          }

          MapApplicationFrame frame = (MapApplicationFrame)hec.appInterface.AppDaddy.getFrame();
          StudySystemMapGlyph glyph = (StudySystemMapGlyph)frame.getMapPanel()
            .findGlyphOfClass("hec.watershed.client.StudySystemMapGlyph");
          if (glyph == null) {
            return;
          }
          if (i == 0) {
            glyph.selectReservoir(area, false, false);
          } else {
            glyph.selectReservoir(area, true, false);
          }
        }
        MapApplicationFrame frame = (MapApplicationFrame)hec.appInterface.AppDaddy.getFrame();
        frame.getMapPanel().paintMap();
      }
    });
    reportTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
  }

  /**
   * Lists the Levee projects of the current condition. Stream name and stations come from the
   * levee's first stream segment only, and column 0 holds the Levee object for the selection
   * listener.
   */
  public void makeLeveeReport() {
    setTitle("List of All Levees");
    String[] columnNames = {"Levee\nName", " \nDescription", "Stream\nName", "Stream\nBank",
        "Beginning\nStation", "Ending\nStation", "Corps\nProject", "Year In\nService"};
    boolean[] editable = {false, false, false, false, false, false, false, false};
    RmaTableModel model = new RmaTableModel(columnNames, new Object[][]{}, editable);
    reportTable.setModel(model);
    buildTable(reportTable);
    reportTable.setPrecision(3);
    reportTable.setDoubleCellEditor(4, true);
    reportTable.setDoubleCellEditor(5, true);
    reportTable.deleteCells();

    StreamAlignmentIfc sa = getStreamAlignment();
    if (sa == null) {
      return;
    }
    Condition c = getCondition();
    if (c == null) {
      return;
    }
    Vector projectList = c.getProjects();
    if (projectList == null) {
      return;
    }
    int size = projectList.size();
    for (int i = 0; i < size; i++) {
      Project proj = (Project)projectList.elementAt(i);
      if (!(proj instanceof Levee)) {
        continue;
      }
      if (proj == null) {
        continue;
      }

      Vector row = new Vector(6);
      row.addElement(proj);
      row.addElement(proj.getDescription());

      List<StreamSegmentIdentifier> v = ((Levee)proj).getStreamSegmentList();
      // ssid is null exactly when the segment list is null or empty, and that same test guards
      // both places below that read ssid.
      StreamSegmentIdentifier ssid = (v == null || v.size() == 0) ? null : v.get(0);
      if (v == null || v.size() == 0) {
        row.addElement("");
      } else {
        StreamElement element = sa.getReach(ssid.streamId);
        row.addElement(element == null ? "" : element.getName());
      }
      // A bank value of -1 shows "Left" and any other value, for example 1, shows "Right".
      row.addElement(((Levee)proj).getBank() == -1 ? "Left" : "Right");
      if (v == null || v.size() == 0) {
        row.addElement("");
        row.addElement("");
      } else {
        // Start and end stations of the first segment go in columns 4 and 5, which have double
        // editors with precision 3.
        row.addElement(new Double(ssid.startStation));
        row.addElement(new Double(ssid.endStation));
      }
      row.addElement(proj.isCorpsProject() ? "Yes" : "No");
      row.addElement(((Levee)proj).getYearInService() + "");
      reportTable.appendRow(row);
    }
    // Sorted by column 1, the description column, while the other project reports sort by column
    // 0.
    sortTable(1);

    // Like the reservoir listener, this one finds the glyph by class name and then selects each
    // chosen levee, the first replacing the selection.
    reportTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        // if its still being adjusted, don't fire
        if (e.getValueIsAdjusting()) {
          return;
        }

        // get list of selected rows
        int[] selRows = reportTable.getSelectedRows();
        if (selRows.length == 0) {
          return;
        }
        for (int i = 0; i < selRows.length; i++) {
          Levee area = (Levee)reportTable.getCell(selRows[i], 0);
          if (area == null) {
            return;
          }

          MapApplicationFrame frame = (MapApplicationFrame)hec.appInterface.AppDaddy.getFrame();
          StudySystemMapGlyph glyph = (StudySystemMapGlyph)frame.getMapPanel()
            .findGlyphOfClass("hec.watershed.client.StudySystemMapGlyph");
          if (glyph == null) {
            return;
          }
          if (i == 0) {
            glyph.selectLevee(area, false, false);
          } else {
            glyph.selectLevee(area, true, false);
          }
        }
        MapApplicationFrame frame = (MapApplicationFrame)hec.appInterface.AppDaddy.getFrame();
        frame.getMapPanel().paintMap();
      }
    });
    reportTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
  }

  /**
   * Lists the Diversion projects of the current condition. The stream comes from the upstream
   * node's stream index. The reservoir name is looked up by reservoir id in the Reservoir data
   * list and left blank when that list is not loaded or the id is not found.
   */
  public void makeDiversionReport() {
    setTitle("List of All Diversions");
    String[] columnNames = {"Diversion\nName", " \nDescription", "Stream\nName", "Reservoir\nName",
        "Beginning\nStation", "Ending\nStation", "Corps\nProject", "Year In\nService",
        "Inflow\nComputation Point", "Outflow\nComputation Point"};
    boolean[] editable = {false, false, false, false, false, false, false, false, false, false};
    RmaTableModel model = new RmaTableModel(columnNames, new Object[][]{}, editable);
    reportTable.setModel(model);
    buildTable(reportTable);
    reportTable.setPrecision(3);
    reportTable.setDoubleCellEditor(4, true);
    reportTable.setDoubleCellEditor(5, true);
    reportTable.deleteCells();

    StreamAlignmentIfc sa = getStreamAlignment();
    if (sa == null) {
      return;
    }
    CommonDataList reservoirDl = DataListLoader.getDataListLoader().getCommonDataList(
      "hec.watershed.model.Reservoir");
    Condition c = getCondition();
    if (c == null) {
      return;
    }
    Vector projectList = c.getProjects();
    if (projectList == null) {
      return;
    }
    int size = projectList.size();
    for (int i = 0; i < size; i++) {
      Project proj = (Project)projectList.elementAt(i);
      if (proj == null) {
        continue;
      }
      if (!(proj instanceof Diversion)) {
        continue;
      }

      Diversion div = (Diversion)proj;
      Vector row = new Vector(6);
      row.add(proj); //0
      row.add(proj.getDescription());//1
      int streamId = div.getUpstreamNode().getStreamIndex();
      StreamElement element = sa.getReach(streamId);
      // A stream index with no reach is shown with its number, so index 12 appears as "unknown
      // id=12".
      row.add(element == null ? "unknown id=" + streamId : element.getName());//2
      if (reservoirDl != null) {
        DataObject dObj = reservoirDl.getObject(div.getReservoirId());
        row.add(dObj != null ? dObj.getName() : "");//3
      } else {
        row.add("");//3
      }
      // Column 4 gets the formatted upstream node station as a string, and column 5 is always an
      // empty string.
      row.add(RMAIO.setPrecision2(div.getUpstreamNode().getStreamStation(), 3));//4
      row.add("");//5
      row.add(proj.isCorpsProject() ? "Yes" : "No");//6
      row.add(String.valueOf(div.getYearInService()));//7
      // getComputationPoint(true) fills the inflow column 8 and false fills the outflow column 9,
      // matching the headers.
      row.add(div.getComputationPoint(true));//8
      row.add(div.getComputationPoint(false));//9
      reportTable.appendRow(row);
    }
    sortTable(0);

    // Selects each chosen diversion object on the glyph from getStudySystemMapGlyph, then
    // repaints; a null cell or glyph returns first.
    reportTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        // if its still being adjusted, don't fire
        if (e.getValueIsAdjusting()) {
          return;
        }

        // get list of selected rows
        int[] selRows = reportTable.getSelectedRows();
        if (selRows.length == 0) {
          return;
        }
        for (int i = 0; i < selRows.length; i++) {
          Diversion elem = (Diversion)reportTable.getCell(selRows[i], 0);
          if (elem == null) {
            return;
          }

          StudySystemMapGlyph glyph = getStudySystemMapGlyph();
          if (glyph == null) {
            return;
          }
          if (i == 0) {
            glyph.selectDiversion(elem, false, false);
          } else {
            glyph.selectDiversion(elem, true, false);
          }
        }
        MapApplicationFrame frame = (MapApplicationFrame)hec.appInterface.AppDaddy.getFrame();
        frame.getMapPanel().paintMap();
      }
    });
    reportTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
  }

  /**
   * Lists the ChannelMod projects of the current condition. Start and end stations are stored as
   * Doubles in columns 3 and 4, which are shown with precision 3.
   */
  public void makeChannelModificationReport() {
    setTitle("List of All Channel Modifications");
    String[] columnNames = {"Channel Modification\nName", " \nDescription", "Stream\nName",
        "Beginning\nStation", "Ending\nStation", "Corps\nProject", "Year In\nService"};
    boolean[] editable = {false, false, false, false, false, false, false};
    RmaTableModel model = new RmaTableModel(columnNames, new Object[][]{}, editable);
    reportTable.setModel(model);
    buildTable(reportTable);
    reportTable.setPrecision(3);
    reportTable.setDoubleCellEditor(3, true);
    reportTable.setDoubleCellEditor(4, true);
    reportTable.deleteCells();

    StreamAlignmentIfc sa = getStreamAlignment();
    if (sa == null) {
      return;
    }
    Condition c = getCondition();
    if (c == null) {
      return;
    }
    Vector projectList = c.getProjects();
    if (projectList == null) {
      return;
    }
    int size = projectList.size();
    for (int i = 0; i < size; i++) {
      Project proj = (Project)projectList.elementAt(i);
      if (!(proj instanceof ChannelMod)) {
        continue;
      }
      if (proj == null) {
        continue;
      }

      Vector row = new Vector(7);
      row.addElement(proj);
      row.addElement(proj.getDescription());

      StreamElement element = sa.getReach(proj.getStreamId());
      row.addElement(element == null ? "" : element.getName());
      row.addElement(new Double(((ChannelMod)proj).getStartStation()));
      row.addElement(new Double(((ChannelMod)proj).getEndStation()));

      row.addElement(proj.isCorpsProject() ? "Yes" : "No");
      row.addElement(((ChannelMod)proj).getYearInService() + "");
      reportTable.appendRow(row);
    }
    sortTable(0);

    // Selects each chosen channel modification on the glyph from getStudySystemMapGlyph, the first
    // replacing the selection and the rest adding to it.
    reportTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        // if its still being adjusted, don't fire
        if (e.getValueIsAdjusting()) {
          return;
        }

        // get list of selected rows
        int[] selRows = reportTable.getSelectedRows();
        if (selRows.length == 0) {
          return;
        }
        for (int i = 0; i < selRows.length; i++) {
          ChannelMod area = (ChannelMod)reportTable.getCell(selRows[i], 0);
          if (area == null) {
            return;
          }

          StudySystemMapGlyph glyph = getStudySystemMapGlyph();
          if (glyph == null) {
            return;
          }
          if (i == 0) {
            glyph.selectChannelMod(area, false, false);
          } else {
            glyph.selectChannelMod(area, true, false);
          }
        }
        MapApplicationFrame frame = (MapApplicationFrame)hec.appInterface.AppDaddy.getFrame();
        frame.getMapPanel().paintMap();
      }
    });
    reportTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
  }

  /**
   * Lists the StoragePool projects of the current condition with stream, Corps flag and year in
   * service; column 0 holds the StoragePool object.
   */
  public void makeOffChannelStorageReport() {
    setTitle("List of All Off Channel Storage Areas");
    String[] columnNames = {"Off-Storage\nName", " \nDescription", "Stream\nName", "Corps\nProject",
        "Year In\nService"};
    boolean[] editable = {false, false, false, false, false};
    RmaTableModel model = new RmaTableModel(columnNames, new Object[][]{}, editable);
    reportTable.setModel(model);
    buildTable(reportTable);
    reportTable.deleteCells();

    StreamAlignmentIfc sa = getStreamAlignment();
    if (sa == null) {
      return;
    }
    Condition c = getCondition();
    if (c == null) {
      return;
    }
    Vector projectList = c.getProjects();
    if (projectList == null) {
      return;
    }
    int size = projectList.size();
    for (int i = 0; i < size; i++) {
      Project proj = (Project)projectList.elementAt(i);
      if (!(proj instanceof StoragePool)) {
        continue;
      }
      if (proj == null) {
        continue;
      }

      Vector row = new Vector(4);
      row.addElement(proj);
      row.addElement(proj.getDescription());
      StreamElement element = sa.getReach(proj.getStreamId());
      row.addElement(element == null ? "" : element.getName());
      row.addElement(proj.isCorpsProject() ? "Yes" : "No");
      row.addElement(((StoragePool)proj).getYearInService() + "");
      reportTable.appendRow(row);
    }
    sortTable(0);

    // Selects each chosen storage pool on the study system glyph and repaints; the loop stops at
    // the first null cell or missing glyph.
    reportTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        // if its still being adjusted, don't fire
        if (e.getValueIsAdjusting()) {
          return;
        }

        // get list of selected rows
        int[] selRows = reportTable.getSelectedRows();
        if (selRows.length == 0) {
          return;
        }
        for (int i = 0; i < selRows.length; i++) {
          StoragePool area = (StoragePool)reportTable.getCell(selRows[i], 0);
          if (area == null) {
            return;
          }

          StudySystemMapGlyph glyph = getStudySystemMapGlyph();
          if (glyph == null) {
            return;
          }
          if (i == 0) {
            glyph.selectStoragePool(area, false, false);
          } else {
            glyph.selectStoragePool(area, true, false);
          }
        }
        MapApplicationFrame frame = (MapApplicationFrame)hec.appInterface.AppDaddy.getFrame();
        frame.getMapPanel().paintMap();
      }
    });
    reportTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
  }

  /**
   * Lists the OtherProject entries of the current condition in the same five-column layout as the
   * storage report.
   */
  public void makeOtherProjectReport() {
    setTitle("List of All Other Projects");
    String[] columnNames = {"Other Project\nName", " \nDescription", "Stream\nName", "Corps\nProject",
        "Year In\nService"};
    boolean[] editable = {false, false, false, false, false};
    RmaTableModel model = new RmaTableModel(columnNames, new Object[][]{}, editable);
    reportTable.setModel(model);
    buildTable(reportTable);
    reportTable.deleteCells();

    StreamAlignmentIfc sa = getStreamAlignment();
    if (sa == null) {
      return;
    }
    Condition c = getCondition();
    if (c == null) {
      return;
    }
    Vector projectList = c.getProjects();
    if (projectList == null) {
      return;
    }
    int size = projectList.size();
    for (int i = 0; i < size; i++) {
      Project proj = (Project)projectList.elementAt(i);
      if (!(proj instanceof OtherProject)) {
        continue;
      }
      if (proj == null) {
        continue;
      }

      Vector row = new Vector(4);
      row.addElement(proj);
      row.addElement(proj.getDescription());
      StreamElement element = sa.getReach(proj.getStreamId());
      row.addElement(element == null ? "" : element.getName());
      row.addElement(proj.isCorpsProject() ? "Yes" : "No");
      row.addElement(((OtherProject)proj).getYearInService() + "");
      reportTable.appendRow(row);
    }
    sortTable(0);

    // Selects each chosen project on the glyph from getStudySystemMapGlyph, the first replacing
    // the selection, then repaints the map.
    reportTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        // if its still being adjusted, don't fire
        if (e.getValueIsAdjusting()) {
          return;
        }

        // get list of selected rows
        int[] selRows = reportTable.getSelectedRows();
        if (selRows.length == 0) {
          return;
        }
        for (int i = 0; i < selRows.length; i++) {
          OtherProject area = (OtherProject)reportTable.getCell(selRows[i], 0);
          if (area == null) {
            return;
          }

          StudySystemMapGlyph glyph = getStudySystemMapGlyph();
          if (glyph == null) {
            return;
          }
          if (i == 0) {
            glyph.selectOtherProject(area, false, false);
          } else {
            glyph.selectOtherProject(area, true, false);
          }
        }
        MapApplicationFrame frame = (MapApplicationFrame)hec.appInterface.AppDaddy.getFrame();
        frame.getMapPanel().paintMap();
      }
    });
    reportTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
  }

  /**
   * Lists every non-null project of the condition with its type and adds a Sort menu. The menus
   * after index 0 are removed from last to first and collected in reverse order. Sort is appended,
   * and the collected menus are re-added from the end of the vector so their order is restored.
   * With File and Help, the bar becomes File, Sort, Help.
   */
  public void makeProjectsReport() {
    // take off all menus after the first so the sort menu goes in second place

    int menuCount = getJMenuBar().getMenuCount();
    java.util.Vector menus = new java.util.Vector();
    for (int i = menuCount - 1; i > 0; i--) {
      menus.addElement(getJMenuBar().getMenu(i));
      getJMenuBar().remove(i);
    }
    // make new sort menu
    JMenu sortMenu = new JMenu("Sort");
    sortMenu.setMnemonic('s');
    getJMenuBar().add(sortMenu);

    JMenuItem menuItem = new JMenuItem("Alphabetic", 'a');
    // "Alphabetic" sorts by column 1 (project name) and "Type" by column 3 (project type) through
    // the sorter. The cast depends on buildTable having installed the sorter, which happens
    // further down in this method.
    menuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        ((RmaJTableSorter)reportTable.getModel()).sortByColumn(1, true);
      }
    });
    sortMenu.add(menuItem);

    menuItem = new JMenuItem("Type", 't');
    menuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        ((RmaJTableSorter)reportTable.getModel()).sortByColumn(3, true);
      }
    });
    sortMenu.add(menuItem);

    // put the other menus back on
    for (int i = menus.size() - 1; i >= 0; i--) {
      getJMenuBar().add((JMenu)menus.elementAt(i));
    }

    // done with the menu now lets do the table
    setTitle("List of All Projects");
    // Column 0 holds the Project object and is hidden; updateMap reads it from the model.
    String[] columnNames = {"id", "Project\nName", " \nDescription", "Project\nType",
        "Stream\nName", "Corps\nProject"};
    boolean[] editable = {false, false, false, false, false, false};
    RmaTableModel model = new RmaTableModel(columnNames, new Object[][]{}, editable);
    reportTable.setModel(model);
    buildTable(reportTable);
    reportTable.deleteCells();
    reportTable.setColumnVisible(0, false, 0);

    // This report takes the stream alignment from DataListLoader directly instead of from
    // getStreamAlignment.
    StreamAlignmentIfc sa = DataListLoader.getDataListLoader().getStreamAlignment();
    if (sa == null) {
      return;
    }
    Condition c = getCondition();
    if (c == null) {
      return;
    }
    Vector projectList = c.getProjects();
    if (projectList == null) {
      return;
    }
    int size = projectList.size();
    for (int i = 0; i < size; i++) {
      Project proj = (Project)projectList.elementAt(i);
      if (proj == null) {
        continue;
      }

      Vector row = new Vector(6);
      row.addElement(proj);
      row.addElement(proj.getName());
      row.addElement(proj.getDescription());
      row.addElement(proj.getUserDisplayedType());
      // When the project's stream id yields no reach, a diversion falls back to its upstream
      // node's stream index, which is the same way the diversion report finds its stream.
      StreamElement element = sa.getReach(proj.getStreamId());
      if (element == null) {
        if (proj instanceof Diversion) {
          element = sa.getReach(((Diversion)proj).getUpstreamNode().getStreamIndex());
        }
      }
      row.addElement(element == null ? "" : element.getName());
      row.addElement(proj.isCorpsProject() ? "Yes" : "No");
      reportTable.appendRow(row);
    }
    // Ascending by column 1, the project name.
    sortTable(1);

    reportTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        // if its still being adjusted, don't fire
        if (e.getValueIsAdjusting()) {
          return;
        }

        // Projects of every kind share this table, so selection handling is delegated to
        // updateMap, which picks the right glyph call per type.
        updateMap();
      }
    });
    reportTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
  }

  /**
   * Mirrors the table selection on the study system glyph when the table holds mixed project
   * types. The first selected row replaces the map selection and later rows are added. Reservoirs,
   * channel modifications and levees are selected by object, while diversions, storage pools and
   * other projects are selected by their reference point converted to map-local coordinates. Any
   * other type goes to objectSelect. A null project or glyph returns before the repaint.
   */
  public void updateMap() {
    // get list of selected rows
    int[] selRows = reportTable.getSelectedRows();
    if (selRows.length == 0) {
      return;
    }
    boolean add = false;
    for (int i = 0; i < selRows.length; i++) {
      Project project = (Project)reportTable.getCell(selRows[i], 0);
      if (project == null) {
        return;
      }
      if (i == 0) {
        add = false;
      } else {
        add = true;
      }

      WorldPt wpt = project.getReferencePt();
      StudySystemMapGlyph glyph = getStudySystemMapGlyph();
      if (glyph == null) {
        return;
      }

      // pt stays null when the reference point is not valid, and that null is what the point-based
      // selectors then receive.
      LocalPt pt = null;
      MapApplicationFrame frame = (MapApplicationFrame)hec.appInterface.AppDaddy.getFrame();
      if (wpt.isValid()) {
        pt = frame.getMapPanel().scale().wp2lp(wpt);
      }

      if (project instanceof Reservoir) {
        glyph.selectReservoir((Reservoir)project, add, false);
      } else if (project instanceof ChannelMod) {
        glyph.selectChannelMod((ChannelMod)project, add, false);
      } else if (project instanceof Diversion) {
        glyph.selectDiversion(pt, add, false);
      } else if (project instanceof StoragePool) {
        glyph.selectStoragePool(pt, add, false);
      } else if (project instanceof OtherProject) {
        glyph.selectOtherProject(pt, add, false);
      } else if (project instanceof Levee) {
        glyph.selectLevee((Levee)project, add, false);
      } else {
        glyph.objectSelect(pt, 0);
      }
    }

    MapApplicationFrame frame = (MapApplicationFrame)hec.appInterface.AppDaddy.getFrame();
    frame.getMapPanel().paintMap();
  }

  /**
   * Supplies the alignment used to resolve stream names in the impact area and single-kind project
   * reports; returning null makes those reports show no rows.
   */
  public abstract StreamAlignmentIfc getStreamAlignment();

  /**
   * Supplies the condition whose project vector feeds every project report; returning null leaves
   * those reports empty.
   */
  protected abstract Condition getCondition();

  /**
   * Supplies the glyph used to select impact areas, diversions, channel modifications, storage
   * pools, other projects and updateMap's selections; returning null makes those selections do
   * nothing. The reservoir and levee listeners look up their glyph by class name instead.
   */
  protected abstract StudySystemMapGlyph getStudySystemMapGlyph();
}
