/*
 * Provides a Swing window for assigning a DSS file and pathname parts to each time-series record
 * of a TSDataSet. setTSDataSet stores the data set, and loadForm fills the upper "select" table
 * with one row per record and the file combo with that set's distinct file names. Picking a file,
 * through the open button or the file combo, sets _dssIdentifier, rebuilds the six filter combos
 * from the file's pathnames, and then filterParts asks the data set's DSSManager for matching
 * paths to fill the lower parts table. "Select DSS Pathname" copies the chosen parts row and file
 * into the chosen select row, and OK writes every select row back into its record through
 * saveForm. Callers read the public ok, cancel and isClosing flags once the frame is hidden.
 */
package hec.server;

import hec.client.ClientApp;
import hec.csinterface.DSSManager;
import hec.heclib.dss.DSSPathname;
import hec.io.DSSIdentifier;
import hec.io.RmiFileDialog;
import hec.model.TSDataSet;
import hec.model.TSRecord;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.Timer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import rma.swing.JComboBoxEx;
import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.list.RmaListModel;
import rma.swing.table.RmaTableModel;
import rma.swing.table.RmaTableSorter;


public class TSDataSetDialog extends JFrame {

  JPanel jPanelTop;
  JLabel jLabelRiver;
  JLabel jLabelReach;
  JLabel jLabelRS;
  JButton jButtonDelete;
  JButton jButtonAdd;
  JPanel jPanelFile;
  JLabel jLabelFile;
  JButton jButtonUpdate;
  JPanel jPanelFilter;
  JLabel jLabelA;
  JLabel jLabelB;
  JLabel jLabelC;
  JLabel jLabelD;
  JLabel jLabelE;
  JLabel jLabelF;
  JPanel jPanelButtons;
  JButton jButtonSelect;
  JButton jButtonOk;
  JButton jButtonCancel;
  JButton jButtonHelp;
  JComboBoxEx jComboBoxRiver;
  JComboBoxEx jComboBoxReach;
  JComboBoxEx jComboBoxRS;
  JComboBoxEx jComboBoxFile;
  JComboBoxEx jComboBoxA;
  JComboBoxEx jComboBoxB;
  JComboBoxEx jComboBoxC;
  JComboBoxEx jComboBoxD;
  JComboBoxEx jComboBoxE;
  JComboBoxEx jComboBoxF;
  JButton jButtonOpen;
  /**
   * dataModelParts holds the search results with one column per pathname part A to F;
   * dataModelSelect holds one row per record, with columns 0 to 7 addressed by index in loadForm,
   * jButtonSelect_actionPerformed and saveForm.
   */
  RmaTableModel dataModelParts;
  RmaTableModel dataModelSelect;
  JTable jTableParts;
  JTable jTableSelect;

  /**
   * Kept in a field so that the handlers and fillFilterComboBoxes can detach and reattach this
   * same listener instance while they rewrite combo contents.
   */
  SymItem lSymItem;

  String recentDirectory = null;
  Vector _tsproxyFilterList = null; //allows for limiting of the number of tsproxy to work with
  /**
   * jButtonSelect_actionPerformed reads parts through this sorter rather than the model, so the
   * view row index it gets from jTableParts yields the values the user sees even after a
   * header-click sort.
   */
  RmaTableSorter _sorterParts = null;

  /**
   * Stays null until setTSDataSet; filterParts, loadForm and saveForm all return early while it is
   * null.
   */
  TSDataSet   _tsDataSet = null;
  /**
   * Carries the currently chosen DSS file name into every searchDSSPaths call; the open button and
   * the file combo handler both overwrite it.
   */
  DSSIdentifier _dssIdentifier = new DSSIdentifier();

  /**
   * Start directory for the file chooser: the workspace path plus "/shared" (for example "/proj"
   * gives "/proj/shared"), or the JVM working directory plus "/shared" when no workspace exists;
   * setDefaultDir replaces it.
   */
  String _defaultDir = (ClientApp.Workspace() == null ? System.getProperty("user.dir") : ClientApp.Workspace().getWorkspacePath()) + "/" + "shared";

  /**
   * The three flags are cleared each time the frame is shown and set by OK or Cancel; closing with
   * the window button only hides the frame, so in that case all three are still false afterwards.
   */
  public boolean isClosing = false;
  public boolean ok = false;
  public boolean cancel = false;

  /**
   * Builds a content pane with six GridBagLayout rows: 0 the top river/reach panel, 1 the select
   * table, 2 the file row, 3 the filters, 4 the parts table and 5 the buttons. The setBounds calls
   * have no lasting effect because the layout managers position the children.
   */
  public TSDataSetDialog() {
    setTitle("Set Locations for DSS Connections");
    getContentPane().setLayout(new GridBagLayout());
    setSize(450, 350);

    GridBagConstraints gbc;

    jPanelTop = new JPanel(new GridBagLayout());
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 100;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.insets(10,10,0,10);
    getContentPane().add(jPanelTop, gbc);

    jLabelRiver = new JLabel("River:" );
    jLabelRiver.setBounds(-1,6,38,15);
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 5;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.insets(0,0,0,0);
    jPanelTop.add(jLabelRiver, gbc);

    jLabelReach = new JLabel("Reach:" );
    jLabelReach.setBounds(-1,32,38,15);
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.weightx = 5;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.insets(0,0,0,0);
    jPanelTop.add(jLabelReach, gbc);

    jLabelRS = new JLabel("River Station:" );
    jLabelRS.setBounds(164,32,71,15);
    gbc = new GridBagConstraints();
    gbc.gridx = 2;
    gbc.gridy = 1;
    gbc.weightx = 5;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.insets(0,5,0,0);
    jPanelTop.add(jLabelRS, gbc);

    jButtonDelete = new JButton("Delete row from table");
    jButtonDelete.setActionCommand("Delete row from table");
    jButtonDelete.setBounds(367,0,164,25);
    gbc = new GridBagConstraints();
    gbc.gridx = 4;
    gbc.gridy = 0;
    gbc.weightx = 100;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.insets(0,10,2,0);
    jPanelTop.add(jButtonDelete, gbc);

    jButtonAdd = new JButton("Add selected location to table");
    jButtonAdd.setActionCommand("Add selected location to table");
    jButtonAdd.setBounds(367,27,164,25);
    gbc = new GridBagConstraints();
    gbc.gridx = 4;
    gbc.gridy = 1;
    gbc.weightx = 100;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.insets(0,10,0,0);
    jPanelTop.add(jButtonAdd, gbc);


    jPanelFile = new JPanel(new GridBagLayout());
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 2;
    gbc.weightx = 100;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.insets(0,10,5,10);
    getContentPane().add(jPanelFile, gbc);

    jLabelFile = new JLabel("DSS File:" );
    jLabelFile.setDisplayedMnemonic('S');
    jLabelFile.setBounds(0,5,51,15);
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 10;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.insets(0,0,0,0);
    jPanelFile.add(jLabelFile, gbc);

    jButtonUpdate = new JButton("Update catalog");
    jButtonUpdate.setActionCommand("Update catalog");
    jButtonUpdate.setMnemonic('U');
    gbc = new GridBagConstraints();
    gbc.gridx = 3;
    gbc.gridy = 0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.insets(0,0,0,0);
    jPanelFile.add(jButtonUpdate, gbc);


    jPanelFilter = new JPanel(new GridBagLayout());
    jPanelFilter.setAlignmentX(Component.RIGHT_ALIGNMENT);
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 3;
    gbc.weightx = 100;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.insets(0,10,0,10);
    getContentPane().add(jPanelFilter, gbc);

    jLabelA = new JLabel("Filter A");
    jLabelA.setDisplayedMnemonic('A');
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 30;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.insets(0,0,0,0);
    jPanelFilter.add(jLabelA, gbc);

    jLabelB = new JLabel("Filter B");
    jLabelB.setDisplayedMnemonic('B');
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 2;
    gbc.weightx = 30;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.insets(0,0,0,0);
    jPanelFilter.add(jLabelB, gbc);

    jLabelC = new JLabel("Filter C");
    jLabelC.setDisplayedMnemonic('C');
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.weightx = 30;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.insets(0,0,0,0);
    jPanelFilter.add(jLabelC, gbc);

    jLabelD = new JLabel("Filter D");
    jLabelD.setDisplayedMnemonic('D');
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 2;
    gbc.weightx = 100;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.insets(0,0,0,0);
    jPanelFilter.add(jLabelD, gbc);

    jLabelE = new JLabel("Filter E");
    jLabelE.setDisplayedMnemonic('E');
    gbc = new GridBagConstraints();
    gbc.gridx = 2;
    gbc.gridy = 0;
    gbc.weightx = 100;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.insets(0,0,0,0);
    jPanelFilter.add(jLabelE, gbc);

    jLabelF = new JLabel("Filter F");
    jLabelF.setDisplayedMnemonic('F');
    jLabelF.setBounds(353,39,176,15);
    gbc = new GridBagConstraints();
    gbc.gridx = 2;
    gbc.gridy = 2;
    gbc.weightx = 100;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.insets(0,0,0,0);
    jPanelFilter.add(jLabelF, gbc);

    jPanelButtons = new JPanel(new GridBagLayout());
    jPanelButtons.setAlignmentX(Component.RIGHT_ALIGNMENT);
    jPanelButtons.setBounds(10,276,530,52);
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 5;
    gbc.weightx = 100;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.insets(0,10,10,10);
    getContentPane().add(jPanelButtons, gbc);

    jButtonSelect = new JButton("Select DSS Pathname");
    jButtonSelect.setActionCommand("Select DSS Pathname");
    jButtonSelect.setBounds(0,0,529,25);
    jButtonSelect.setEnabled(false);
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridwidth = 3;
    gbc.weightx = 100;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.insets(0,0,2,0);
    jPanelButtons.add(jButtonSelect, gbc);

    jButtonOk = new JButton("OK");
    jButtonOk.setActionCommand("OK");
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.weightx = 100;
    gbc.anchor = GridBagConstraints.EAST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.insets(0,0,0,10);
    jPanelButtons.add(jButtonOk, gbc);

    jButtonCancel = new JButton("Cancel");
    jButtonCancel.setActionCommand("Cancel");
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 1;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.insets(0,0,0,0);
    jPanelButtons.add(jButtonCancel, gbc);

    jButtonHelp = new JButton("Help");
    jButtonHelp.setActionCommand("Help");
    jButtonHelp.setVisible(false);
    gbc = new GridBagConstraints();
    gbc.gridx = 2;
    gbc.gridy = 1;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.insets(0,10,0,0);
    jPanelButtons.add(jButtonHelp, gbc);

    jComboBoxRiver=new JComboBoxEx();
    jComboBoxRiver.setBounds(47,1,112,24);
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.weightx = 40;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.insets(0,10,0,0);
    jPanelTop.add(jComboBoxRiver, gbc);



    jComboBoxReach=new JComboBoxEx();
    jComboBoxReach.setBounds(47,27,112,24);
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 1;
    gbc.weightx = 40;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.insets(0,10,0,0);
    jPanelTop.add(jComboBoxReach, gbc);

    jComboBoxRS=new JComboBoxEx();
    jComboBoxRS.setBounds(245,27,112,24);
    gbc = new GridBagConstraints();
    gbc.gridx = 3;
    gbc.gridy = 1;
    gbc.weightx = 40;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.insets(0,10,0,0);
    jPanelTop.add(jComboBoxRS, gbc);

    // The whole river, reach and river-station panel is hidden, so those combos and the add/delete
    // buttons it contains never appear.
    jPanelTop.setVisible(false);

    jComboBoxA = new JComboBoxEx();
    jLabelA.setLabelFor(jComboBoxA);
    jComboBoxA.setEditable(true);
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.weightx = 30;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.insets(0,0,0,0);
    jPanelFilter.add(jComboBoxA, gbc);

    jComboBoxB = new JComboBoxEx();
    jLabelB.setLabelFor(jComboBoxB);
    jComboBoxB.setEditable(true);
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 3;
    gbc.weightx = 30;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.insets(0,0,0,0);
    jPanelFilter.add(jComboBoxB, gbc);

    jComboBoxC = new JComboBoxEx();
    jComboBoxC.setEditable(true);
    jLabelC.setLabelFor(jComboBoxC);
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 1;
    gbc.weightx = 30;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.insets(0,0,0,0);
    jPanelFilter.add(jComboBoxC, gbc);

    jComboBoxD = new JComboBoxEx();
    jComboBoxD.setEditable(true);
    jLabelD.setLabelFor(jComboBoxD);
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 3;
    gbc.weightx = 100;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.insets(0,0,0,0);
    jPanelFilter.add(jComboBoxD, gbc);

    jComboBoxE = new JComboBoxEx();
    jComboBoxE.setEditable(true);
    jLabelE.setLabelFor(jComboBoxE);
    gbc = new GridBagConstraints();
    gbc.gridx = 2;
    gbc.gridy = 1;
    gbc.weightx = 100;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.insets(0,0,0,0);
    jPanelFilter.add(jComboBoxE, gbc);

    jComboBoxF = new JComboBoxEx();
    jLabelF.setLabelFor(jComboBoxF);
    jComboBoxF.setEditable(true);
    gbc = new GridBagConstraints();
    gbc.gridx = 2;
    gbc.gridy = 3;
    gbc.weightx = 100;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.insets(0,0,0,0);
    jPanelFilter.add(jComboBoxF, gbc);

    jComboBoxFile = new JComboBoxEx();
    jLabelFile.setLabelFor(jComboBoxFile);
    jComboBoxFile.setEditable(true);
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.weightx = 100;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.insets(0,0,0,0);
    jPanelFile.add(jComboBoxFile, gbc);




    // Part D has no column because saveForm always writes an empty D part; the Location and Param
    // columns are read-only and drawn on a light gray background so they stand out from the
    // editable part columns.
    String namesSelect[] = {"Location", "Param", "DSS File", "Part A", "Part B", "Part C", "Part E", "Part F"};
    boolean editableSelect[] = {false, false, true, true, true, true, true, true};
    dataModelSelect = new RmaTableModel(namesSelect, 0, editableSelect, "");
    RmaTableSorter sorterSelect = new RmaTableSorter(dataModelSelect);
    jTableSelect = new JTable(sorterSelect);
    jTableSelect.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    jTableSelect.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    jTableSelect.setBounds(0,328,329,40);
    DefaultTableCellRenderer colorColumnRenderer = new DefaultTableCellRenderer();
    colorColumnRenderer.setBackground(Color.lightGray);
    TableColumn colorColumn = jTableSelect.getColumn("Location");
    colorColumn.setCellRenderer(colorColumnRenderer);
    colorColumn = jTableSelect.getColumn("Param");
    colorColumn.setCellRenderer(colorColumnRenderer);
    gbc=new GridBagConstraints();
    gbc.gridx=0;
    gbc.gridy=1;
    gbc.weightx=100.;
    gbc.weighty=1.;
    gbc.fill=GridBagConstraints.BOTH;
    gbc.insets=RmaInsets.insets(10,10,10,10);
    JScrollPane scrollpaneSelect;
    scrollpaneSelect=new JScrollPane(jTableSelect);
    scrollpaneSelect.setPreferredSize(new Dimension(700,100));
    getContentPane().add(scrollpaneSelect,gbc);

    // Every parts column is read-only; rows arrive only from fillPartsTable, and the header
    // listener added below lets a header click sort them.
    String namesParts[] = {"Part A", "Part B", "Part C", "Part D", "Part E", "Part F"};
    boolean editableParts[] = {false, false, false, false, false, false};
    dataModelParts = new RmaTableModel(namesParts, 0, editableParts, "DSSpaths.dat");
    _sorterParts = new RmaTableSorter(dataModelParts);
    jTableParts = new JTable(_sorterParts);

    jTableParts.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    jTableParts.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    jTableParts.setBounds(0,328,329,40);
    gbc=new GridBagConstraints();
    gbc.gridx=0;
    gbc.gridy=4;
    gbc.weightx=100.;
    gbc.weighty=1.;
    gbc.fill=GridBagConstraints.BOTH;
    gbc.insets=new Insets(10,10,10,10);
    _sorterParts.addMouseListenerToHeaderInTable(jTableParts);
    JScrollPane scrollpaneParts;
    scrollpaneParts = new JScrollPane(jTableParts);
    scrollpaneParts.setPreferredSize(new Dimension(700,100));
    getContentPane().add(scrollpaneParts,gbc);

    jButtonOpen = new JButton(RmaImage.getImageIcon("Images/Open.gif"));
    jButtonOpen.setBounds(367,7,22,22);
    jButtonOpen.setFont(new Font("Dialog", Font.PLAIN, 12));
    gbc = new GridBagConstraints();
    gbc.gridx = 2;
    gbc.gridy = 0;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.insets(0,10,0,10);
    jPanelFile.add(jButtonOpen, gbc);


    // These six filter combos get heavyweight popup windows instead of lightweight ones.
    jComboBoxA.setLightWeightPopupEnabled(false);
    jComboBoxB.setLightWeightPopupEnabled(false);
    jComboBoxC.setLightWeightPopupEnabled(false);
    jComboBoxD.setLightWeightPopupEnabled(false);
    jComboBoxE.setLightWeightPopupEnabled(false);
    jComboBoxF.setLightWeightPopupEnabled(false);


    // pack resizes the frame to the preferred sizes of its contents, replacing the 450x350 size
    // set at the top.
    pack();

    SymWindow aSymWindow = new SymWindow();
    this.addWindowListener(aSymWindow);
    SymAction lSymAction = new SymAction();
    jButtonCancel.addActionListener(lSymAction);
    jButtonOpen.addActionListener(lSymAction);
    lSymItem = new SymItem();
    jComboBoxA.addActionListener(lSymAction);
    jButtonUpdate.addActionListener(lSymAction);
    jButtonDelete.addActionListener(lSymAction);
    jButtonAdd.addActionListener(lSymAction);
    jButtonSelect.addActionListener(lSymAction);
    jButtonOk.addActionListener(lSymAction);
    // jComboBoxRS gets no item listener here; the river and reach handlers attach one only after
    // clearing its items.
    jComboBoxRiver.addItemListener(lSymItem);
    jComboBoxReach.addItemListener(lSymItem);
    jComboBoxFile.addItemListener(lSymItem);
    jComboBoxA.addItemListener(lSymItem);
    jComboBoxB.addItemListener(lSymItem);
    jComboBoxC.addItemListener(lSymItem);
    jComboBoxD.addItemListener(lSymItem);
    jComboBoxE.addItemListener(lSymItem);
    jComboBoxF.addItemListener(lSymItem);

    jButtonAdd.setMnemonic('A');
    jButtonDelete.setMnemonic('D');
    jButtonSelect.setMnemonic('S');
    jButtonUpdate.setMnemonic('U');

    jLabelRiver.setDisplayedMnemonic('i');
    jLabelReach.setDisplayedMnemonic('e');
    jLabelRS.setDisplayedMnemonic('v');
    jLabelFile.setDisplayedMnemonic('l');
    jLabelA.setDisplayedMnemonic('A');
    jLabelB.setDisplayedMnemonic('B');
    jLabelC.setDisplayedMnemonic('C');
    jLabelD.setDisplayedMnemonic('D');
    jLabelE.setDisplayedMnemonic('E');
    jLabelF.setDisplayedMnemonic('F');

    jLabelRiver.setLabelFor(jComboBoxRiver);
    jLabelReach.setLabelFor(jComboBoxReach);
    jLabelRS.setLabelFor(jComboBoxRS);
    jLabelFile.setLabelFor(jComboBoxFile);
    jLabelA.setLabelFor(jComboBoxA);
    jLabelB.setLabelFor(jComboBoxB);
    jLabelC.setLabelFor(jComboBoxC);
    jLabelD.setLabelFor(jComboBoxD);
    jLabelE.setLabelFor(jComboBoxE);
    jLabelF.setLabelFor(jComboBoxF);

    // The select button is enabled only while both tables have a selected row.
    ListSelectionListener tableSelectionListener = new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        boolean enabled = (jTableParts.getSelectedRow() != -1 && jTableSelect.getSelectedRow() != -1);
        jButtonSelect.setEnabled(enabled);
      }
    };

    jTableParts.getSelectionModel().addListSelectionListener(tableSelectionListener);
    jTableSelect.getSelectionModel().addListSelectionListener(tableSelectionListener);

    // Listen to the Escape key.
    getRootPane().registerKeyboardAction(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            jButtonCancel_actionPerformed(e);
          }
        },
        KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true),
        JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT
    );

    // Listen to the Enter key.
    getRootPane().registerKeyboardAction(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            jButtonOk_actionPerformed(e);
          }
        },
        KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true),
        JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT
    );

  }


  /**
   * Behaves like the no-argument constructor and then replaces its default title.
   */
  public TSDataSetDialog(String sTitle) {
    this();
    setTitle(sTitle);
  }



  /**
   * Resetting the flags only on show keeps the values set by OK or Cancel readable after the frame
   * is hidden.
   */
  public void setVisible(boolean b) {
    if (b) {
      isClosing = false;
      ok = false;
      cancel = false;
    }
    super.setVisible(b);
  }


  /**
   * Opens the dialog with no data set attached, so loadForm and filterParts have nothing to show.
   */
  static public void main(String args[]) {
    (new TSDataSetDialog()).setVisible(true);
  }

  /**
   * Ensures the inset adjustment in addNotify runs only on the first call.
   */
  boolean fComponentsAdjusted = false;


  /**
   * Grows the frame by its insets and shifts each content-pane child by the left and top insets,
   * once. For example, with insets of 30 top and 8 on the other sides, a 700x400 frame becomes
   * 716x438 and each child moves by (8,30).
   */
  public void addNotify() {
    // Record the size of the window prior to calling parents addNotify.
    Dimension oldSize = getSize();

    super.addNotify();

    if (fComponentsAdjusted)
      return;

    // Adjust components according to the insets
    setSize(getInsets().left + getInsets().right + oldSize.width,
        getInsets().top + getInsets().bottom + oldSize.height);
    Component components[] = getContentPane().getComponents();
    for (int i = 0; i < components.length; i++) {
      Point p = components[i].getLocation();
      p.translate(getInsets().left, getInsets().top);
      components[i].setLocation(p);
    }
    fComponentsAdjusted = true;
  }


  /**
   * Passes only the frame's own closing event to DSSSelector_WindowClosing.
   */
  class SymWindow extends WindowAdapter {
    public void windowClosing(WindowEvent event) {
      Object object = event.getSource();

      if (object == TSDataSetDialog.this)
        DSSSelector_WindowClosing(event);
    }
  }


  /**
   * Hides the frame without touching the ok and cancel flags or saving, so a window-button close
   * leaves the records unchanged.
   */
  void DSSSelector_WindowClosing(WindowEvent event) {
    setVisible(false);
  }


  /**
   * Dispatches by comparing the event source with each button; action events from jComboBoxA match
   * no branch, and its selection changes are handled by SymItem instead.
   */
  class SymAction implements ActionListener {
    public void actionPerformed(ActionEvent event) {
      Object object = event.getSource();

      if (object == jButtonCancel)
        jButtonCancel_actionPerformed(event);
      else if (object == jButtonOpen)
        jButtonOpen_actionPerformed(event);
      else if (object == jButtonUpdate)
        jButtonUpdate_actionPerformed();
      else if (object == jButtonDelete)
        jButtonDelete_actionPerformed(event);
      else if (object == jButtonAdd)
        jButtonAdd_actionPerformed(event);
      else if (object == jButtonSelect)
        jButtonSelect_actionPerformed(event);
      else if (object == jButtonOk)
        jButtonOk_actionPerformed(event);

    }
  }



  /**
   * Hides the frame without calling saveForm, so edits in the select table are not written to the
   * records.
   */
  void jButtonCancel_actionPerformed(ActionEvent event) {
    isClosing = true;
    ok = false;
    cancel = true;
    setVisible(false);
  }


  /**
   * Shows a modal file chooser limited to "*.dss" that starts in _defaultDir; a cancelled chooser
   * ends the method at once.
   */
  protected void jButtonOpen_actionPerformed(ActionEvent event) {
    Vector v = new Vector();
    v.addElement("*.dss");

    RmiFileDialog chooser = new RmiFileDialog(this, true, _defaultDir, v);

    chooser.setOpenTitle();
    chooser.setVisible(true);

    if (chooser.isCanceled())
      return;

    if (chooser.getIdentifier() != null) {
      String fileName = chooser.getIdentifier().getPath();

      // The identifier is updated first because the item event fired by setSelectedItem below can
      // start a search that reads it.
      _dssIdentifier.setFileName(fileName);

      Vector dssfiles = new Vector();
      boolean found = false;
      // The scan only prevents adding a second combo entry for a file that is already listed.
      for (int i = 0; i < jComboBoxFile.getItemCount(); i++) {
        if (fileName.equals(jComboBoxFile.getItemAt(i))) {
          found = true;
        }
      }

      if (!found) {
        jComboBoxFile.addItemExclusive(fileName);
      }

      // Selecting the item can fire SymItem, whose file handler runs the same refill and search;
      // the explicit calls below also cover a file that was already selected, where no item event
      // fires.
      jComboBoxFile.setSelectedItem(fileName);

      dataModelParts.clearAll();

      fillFilterComboBoxes();
      filterParts();
    }
    chooser.dispose();
  }


  /**
   * Returns at once when no data set is attached. Otherwise it wraps each filter combo's text in
   * "*" wildcards and asks the data set's DSSManager for matching pathnames. For example, a B
   * filter of "RIVER" becomes "*RIVER*", and a combo with no selection gives "**".
   */
  protected void filterParts() {
    if (_tsDataSet == null) {
      return;
    }
    // The wait cursor is restored in the finally block even if the search or the table fill
    // throws.
    setCursor(new Cursor(Cursor.WAIT_CURSOR));
    try {
      String   partA;
      String   partB;
      String   partC;
      String   partD;
      String   partE;
      String   partF;
      partA = new String("");
      partB = new String("");
      partC = new String("");
      partD = new String("");
      partE = new String("");
      partF = new String("");

      if (jComboBoxA.getSelectedItem() != null) {
        partA = jComboBoxA.getSelectedItem().toString();
      }
      if (jComboBoxB.getSelectedItem() != null) {
        partB = jComboBoxB.getSelectedItem().toString();
      }
      if (jComboBoxC.getSelectedItem() != null) {
        partC = jComboBoxC.getSelectedItem().toString();
      }
      if (jComboBoxD.getSelectedItem() != null) {
        partD = jComboBoxD.getSelectedItem().toString();
      }
      if (jComboBoxE.getSelectedItem() != null) {
        partE = jComboBoxE.getSelectedItem().toString();
      }
      if (jComboBoxF.getSelectedItem() != null) {
        partF = jComboBoxF.getSelectedItem().toString();
      }


      Vector pathnameList = null;
      try {
        DSSManager dataManager = _tsDataSet.getDSSFileManager();
        pathnameList = dataManager.searchDSSPaths(_dssIdentifier, "*" + partA + "*", "*" + partB + "*", "*" + partC + "*",
                                                  "*" + partD + "*", "*" + partE + "*","*" + partF + "*");
      }
      catch (RemoteException re) {
        // A RemoteException is only printed; pathnameList stays null and is still passed to
        // fillPartsTable.
        System.out.println("Error searching DSS Paths  " + re);
        re.printStackTrace();
      }
      // Results are appended after any existing rows, so callers that want a fresh list clear
      // dataModelParts first, as jButtonUpdate_actionPerformed does.
      fillPartsTable(pathnameList);
    }
    finally {
      setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
  }


  /**
   * Rebuilds the six filter combos with the distinct non-empty values of each pathname part in the
   * current file. The item listeners are detached while the models are swapped, so the swap cannot
   * trigger one search per combo.
   */
  protected void fillFilterComboBoxes() {
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    try {
      jComboBoxA.removeItemListener(lSymItem);
      jComboBoxB.removeItemListener(lSymItem);
      jComboBoxC.removeItemListener(lSymItem);
      jComboBoxD.removeItemListener(lSymItem);
      jComboBoxE.removeItemListener(lSymItem);
      jComboBoxF.removeItemListener(lSymItem);

      Vector pathnameList = new Vector();
      try {
        DSSManager dataManager = _tsDataSet.getDSSFileManager();
        // Called with an empty filter string, unlike filterParts, which passes six part patterns.
        pathnameList = dataManager.searchDSSPaths(_dssIdentifier, "");
      }
      catch (RemoteException re) {
        System.out.println("Error searching DSS Paths  " + re);
        re.printStackTrace();
      }

      int noOfPaths = pathnameList.size();
      int row = 0;

      long start = System.currentTimeMillis();

      DSSPathname dssPathname = new DSSPathname();
      RmaListModel comboModelA = new RmaListModel(true);
      RmaListModel comboModelB = new RmaListModel(true);
      RmaListModel comboModelC = new RmaListModel(true);
      RmaListModel comboModelD = new RmaListModel(true);
      RmaListModel comboModelE = new RmaListModel(true);
      RmaListModel comboModelF = new RmaListModel(true);
      // For each returned pathname, DSSPathname splits it into parts, and each non-empty part not
      // yet in its combo model is added. For example, paths "/X/Y/FLOW//1DAY/A/" and
      // "/X/Z/FLOW//1DAY/A/" give A={X}, B={Y,Z} and C={FLOW}, and D stays without values.
      for (int i = 0; i < noOfPaths; i++) {
        String pathname = pathnameList.get(i).toString();
        dssPathname.setPathname(pathname);
        String part = dssPathname.getAPart();
        if (part.length() > 0) {
          if (!comboModelA.contains(part)) {
            comboModelA.addElement(part);
          }
        }
        part = dssPathname.getBPart();
        if (part.length() > 0) {
          if (!comboModelB.contains(part)) {
            comboModelB.addElement(part);
          }
        }
        part = dssPathname.getCPart();
        if (part.length() > 0) {
          if (!comboModelC.contains(part)) {
            comboModelC.addElement(part);
          }
        }
        part = dssPathname.getDPart();
        if (part.length() > 0) {
          if (!comboModelD.contains(part)) {
            comboModelD.addElement(part);
          }
        }
        part = dssPathname.getEPart();
        if (part.length() > 0) {
          if (!comboModelE.contains(part)) {
            comboModelE.addElement(part);
          }
        }
        part = dssPathname.getFPart();
        if (part.length() > 0) {
          if (!comboModelF.contains(part)) {
            comboModelF.addElement(part);
          }
        }
        row++;
      }

      // Sorting is switched off before a single blank entry is placed at index 0. Choosing that
      // blank makes the filter handler clear the selection, which acts as "no filter" for that
      // part.
      comboModelA.setEnableSort(false);
      if (!comboModelA.contains(" ")) comboModelA.add(0, " ");
      comboModelB.setEnableSort(false);
      if (!comboModelB.contains(" ")) comboModelB.add(0, " ");
      comboModelC.setEnableSort(false);
      if (!comboModelC.contains(" ")) comboModelC.add(0, " ");
      comboModelD.setEnableSort(false);
      if (!comboModelD.contains(" ")) comboModelD.add(0, " ");
      comboModelE.setEnableSort(false);
      if (!comboModelE.contains(" ")) comboModelE.add(0, " ");
      comboModelF.setEnableSort(false);
      if (!comboModelF.contains(" ")) comboModelF.add(0, " ");

      jComboBoxA.setModel(comboModelA);
      jComboBoxB.setModel(comboModelB);
      jComboBoxC.setModel(comboModelC);
      jComboBoxD.setModel(comboModelD);
      jComboBoxE.setModel(comboModelE);
      jComboBoxF.setModel(comboModelF);

      start = System.currentTimeMillis();

      // The listeners are reattached before the selections are cleared, but the resulting deselect
      // events reach handlers that return at once because nothing is selected, so no search runs
      // here.
      jComboBoxA.addItemListener(lSymItem);
      jComboBoxB.addItemListener(lSymItem);
      jComboBoxC.addItemListener(lSymItem);
      jComboBoxD.addItemListener(lSymItem);
      jComboBoxE.addItemListener(lSymItem);
      jComboBoxF.addItemListener(lSymItem);

      jComboBoxA.setSelectedIndex(-1);
      jComboBoxB.setSelectedIndex(-1);
      jComboBoxC.setSelectedIndex(-1);
      jComboBoxD.setSelectedIndex(-1);
      jComboBoxE.setSelectedIndex(-1);
      jComboBoxF.setSelectedIndex(-1);
    } finally {
      setCursor(Cursor.getDefaultCursor());
    }
  }


  /**
   * Routes each item event to the handler for the combo it came from.
   */
  class SymItem implements ItemListener {

    public void itemStateChanged(ItemEvent event) {
      Object object = event.getSource();
      if (object == jComboBoxFile) {
        jComboBoxFile_itemStateChanged(event);
      }
      if (object == jComboBoxA) {
        jComboBoxA_itemStateChanged(event);
      }
      if (object == jComboBoxB) {
        jComboBoxB_itemStateChanged(event);
      }
      if (object == jComboBoxC) {
        jComboBoxC_itemStateChanged(event);
      }
      if (object == jComboBoxD) {
        jComboBoxD_itemStateChanged(event);
      }
      if (object == jComboBoxE) {
        jComboBoxE_itemStateChanged(event);
      }
      if (object == jComboBoxF) {
        jComboBoxF_itemStateChanged(event);
      }
      if (object == jComboBoxRiver) {
        jComboBoxRiver_itemStateChanged(event);
      }
      if (object == jComboBoxReach) {
        jComboBoxReach_itemStateChanged(event);
      }
    }
  }


  /**
   * The reach listener is detached while its items are removed so the removal does not re-enter
   * the reach handler; that handler is then called once directly, which clears the river-station
   * combo as well.
   */
  void jComboBoxRiver_itemStateChanged(ItemEvent event) {
    //Needed to stop and restart itemListener on comboReach
    jComboBoxReach.removeItemListener(lSymItem);
    if (jComboBoxReach.getItemCount() > 0) {
      jComboBoxReach.removeAllItems();
    }
    jComboBoxReach.addItemListener(lSymItem);

    jComboBoxReach_itemStateChanged(event);
  }


  /**
   * Detaches the river-station listener while removing its items, then reattaches it, so clearing
   * the items runs no handler.
   */
  void jComboBoxReach_itemStateChanged(ItemEvent event) {
    //Needed to stop and restart itemListener on comboRS
    jComboBoxRS.removeItemListener(lSymItem);
    if (jComboBoxRS.getItemCount() > 0) {
      jComboBoxRS.removeAllItems();
    }
    jComboBoxRS.addItemListener(lSymItem);
  }


  /**
   * Does not check event.getStateChange(), so switching from one file to another, which delivers a
   * deselect and then a select event, runs the refill and search for each. A null selection leaves
   * _dssIdentifier pointing at the previous file.
   */
  void jComboBoxFile_itemStateChanged(ItemEvent event) {
    String file = (String) jComboBoxFile.getSelectedItem();
    if (file != null) {
      _dssIdentifier.setFileName(file);
    }
    fillFilterComboBoxes();
    jButtonUpdate_actionPerformed();
  }


  /**
   * A null selection, from a deselect event or a cleared combo, returns without searching. A blank
   * or whitespace-only choice, such as the " " entry, is turned into no selection; the deselect
   * event that causes returns early, and then this call searches with no A filter.
   */
  void jComboBoxA_itemStateChanged(ItemEvent event) {
    if (jComboBoxA.getSelectedItem() == null) {
      return;
    }
    if (jComboBoxA.getSelectedItem().toString().trim().length() < 1) {
      jComboBoxA.setSelectedIndex( -1);
    }
    jButtonUpdate_actionPerformed();
  }


  /**
   * Same rules as the A handler, applied to the B filter.
   */
  void jComboBoxB_itemStateChanged(ItemEvent event) {
    if (jComboBoxB.getSelectedItem() == null) {
      return;
    }
    if (jComboBoxB.getSelectedItem().toString().trim().length() < 1) {
      jComboBoxB.setSelectedIndex( -1);
    }
    jButtonUpdate_actionPerformed();
  }



  /**
   * Same rules as the A handler, applied to the C filter.
   */
  void jComboBoxC_itemStateChanged(ItemEvent event) {
    if (jComboBoxC.getSelectedItem() == null) {
      return;
    }
    if (jComboBoxC.getSelectedItem().toString().trim().length() < 1) {
      jComboBoxC.setSelectedIndex( -1);
    }
    jButtonUpdate_actionPerformed();
  }



  /**
   * Same rules as the A handler, applied to the D filter.
   */
  void jComboBoxD_itemStateChanged(ItemEvent event) {
    if (jComboBoxD.getSelectedItem() == null) {
      return;
    }
    if (jComboBoxD.getSelectedItem().toString().trim().length() < 1) {
      jComboBoxD.setSelectedIndex( -1);
    }
    jButtonUpdate_actionPerformed();
  }



  /**
   * Same rules as the A handler, applied to the E filter.
   */
  void jComboBoxE_itemStateChanged(ItemEvent event) {
    if (jComboBoxE.getSelectedItem() == null) {
      return;
    }
    if (jComboBoxE.getSelectedItem().toString().trim().length() < 1) {
      jComboBoxE.setSelectedIndex( -1);
    }
    jButtonUpdate_actionPerformed();
  }



  /**
   * Same rules as the A handler, applied to the F filter.
   */
  void jComboBoxF_itemStateChanged(ItemEvent event) {
    if (jComboBoxF.getSelectedItem() == null) {
      return;
    }
    if (jComboBoxF.getSelectedItem().toString().trim().length() < 1) {
      jComboBoxF.setSelectedIndex( -1);
    }
    jButtonUpdate_actionPerformed();
  }



  /**
   * Clearing before the search matters because fillPartsTable appends rows after the current row
   * count.
   */
  void jButtonUpdate_actionPerformed() {
    dataModelParts.clearAll();
    filterParts();
  }



  void jButtonDelete_actionPerformed(ActionEvent event) {
  }


  void jButtonAdd_actionPerformed(ActionEvent event) {
  }


  /**
   * Needs a selected row in both tables, as the selection listener also enforces by enabling the
   * button. It stores the chosen file, made relative to the workspace, in column 2 of the select
   * row, and copies the parts row's A, B, C, E and F values (parts columns 0, 1, 2, 4 and 5) into
   * select columns 3 to 7. Part D is skipped.
   */
  void jButtonSelect_actionPerformed(ActionEvent event) {
    int rowSelect, rowParts;

    rowSelect = jTableSelect.getSelectedRow();
    if (rowSelect == -1) {
      return;
    }
    rowParts = jTableParts.getSelectedRow();
    if (rowParts == -1) {
      return;
    }

    // Reads whichever file the combo currently shows, so the file and the copied parts are taken
    // from the file whose paths are listed.
    String absPath = jComboBoxFile.getSelectedItem().toString();
    String relPath = ClientApp.Workspace().getRelativePath(absPath);

    dataModelSelect.setValueAt(relPath, rowSelect, 2);

    dataModelSelect.setValueAt(_sorterParts.getValueAt(rowParts, 0).toString(), rowSelect, 3);
    dataModelSelect.setValueAt(_sorterParts.getValueAt(rowParts, 1).toString(), rowSelect, 4);
    dataModelSelect.setValueAt(_sorterParts.getValueAt(rowParts, 2).toString(), rowSelect, 5);
    dataModelSelect.setValueAt(_sorterParts.getValueAt(rowParts, 4).toString(), rowSelect, 6);
    dataModelSelect.setValueAt(_sorterParts.getValueAt(rowParts, 5).toString(), rowSelect, 7);

    jTableSelect.repaint();
  }



  /**
   * saveForm runs before the flags are set and the frame is hidden, so the records are updated by
   * the time a caller sees ok set to true.
   */
  void jButtonOk_actionPerformed(ActionEvent event) {
    saveForm();
    isClosing = true;
    ok = true;
    cancel = false;
    setVisible(false);
  }


  /**
   * Splits each pathname on "/" while keeping the delimiters as tokens, and always discards the
   * first token. For "/A1/B1//D1/E1/F1/", columns 0 to 5 receive A1, B1, "", D1, E1 and F1. After
   * a non-empty part the following "/" is consumed; a "/" read in place of a part means that part
   * is empty. At most six columns are filled.
   */
  void fillPartsTable(Vector pathnameList) {
    int noOfRows = dataModelParts.getRowCount();
    int row = noOfRows;

    for (int i = 0; i < pathnameList.size(); i++) {
      String pathname = pathnameList.elementAt(i).toString();
      StringTokenizer tokens = new StringTokenizer(pathname, "/", true);
      String token;
      token = tokens.nextToken();
      for (int col = 0; tokens.hasMoreTokens() && col < 6; col++) {
        token = tokens.nextToken();
        if (token.equals("/")) {
          token = "";
        }
        dataModelParts.setValueAt(token, row, col);
        if (token.length() > 0) {
          token = tokens.nextToken(); //pull out next "/"
        }
      }
      row++;
    }
  }

  /**
   * Attaching a data set immediately reloads both tables from it.
   */
  public void setTSDataSet(TSDataSet tsdata) {
    _tsDataSet = tsdata;
    loadForm();
  }

  /**
   * Empties the select table and sets each populated filter combo to index 0, which after
   * fillFilterComboBoxes is the blank entry. Through the item handlers that clears the filter and
   * searches, and filterParts then searches once more.
   */
  public void clearForm() {
    // Clear the meta-data for the previous data set.
    dataModelSelect.clearAll();

    jTableSelect.doLayout();

    if (jComboBoxA.getItemCount() > 0) {
      jComboBoxA.setSelectedIndex(0);
    }
    if (jComboBoxB.getItemCount() > 0) {
      jComboBoxB.setSelectedIndex(0);
    }
    if (jComboBoxC.getItemCount() > 0) {
      jComboBoxC.setSelectedIndex(0);
    }
    if (jComboBoxD.getItemCount() > 0) {
      jComboBoxD.setSelectedIndex(0);
    }
    if (jComboBoxE.getItemCount() > 0) {
      jComboBoxE.setSelectedIndex(0);
    }
    if (jComboBoxF.getItemCount() > 0) {
      jComboBoxF.setSelectedIndex(0);
    }

    filterParts();
  }

  /**
   * Fills one select row per non-null record. Row numbers advance only for real records, so the
   * table has no gaps. The source is all records, or only those chosen by _tsproxyFilterList when
   * that list has been set.
   */
  public void loadForm() {
    // Clear the meta-data for the previous data set.
    clearForm();

    if (_tsDataSet == null) {
      return;
    }
    Vector tsvec;
    int row;
    TSRecord rec;

    row = 0;
    if (_tsproxyFilterList == null){
      tsvec = _tsDataSet.getTSRecords();
    }
    else{
      tsvec = _tsDataSet.getFilteredTSRecords(_tsproxyFilterList);
    }
    String file;
    int size = tsvec.size();
    ArrayList arrAllUniqueFilenames = new ArrayList(size);

    for (int i = 0; i < size; i++) {
      rec = (TSRecord) tsvec.elementAt(i);
      if (rec == null){
        continue;
      }

      dataModelSelect.setValueAt(rec.getName(), row, 0);
      dataModelSelect.setValueAt(rec.getParamName(), row, 1);
      file = rec.getDSSFilename();
      dataModelSelect.setValueAt(file, row, 2);

      // Collects each distinct non-null, non-empty file name once; the list becomes the file
      // combo's only items.
      if ( (!arrAllUniqueFilenames.contains(file)) && (file != null) && (file.length() > 0) ) {
        arrAllUniqueFilenames.add(rec.getDSSFilename());
      }

      // parseDssPath's elements 0 to 5 are parts A to F. Element 3 (D) is skipped to match the
      // select table, and a null result leaves that row's part columns unset.
      Vector partvec = DSSPathname.parseDssPath(rec.getDSSPathname());
      if (partvec != null){
        dataModelSelect.setValueAt((String) partvec.elementAt(0), row, 3);
        dataModelSelect.setValueAt((String) partvec.elementAt(1), row, 4);
        dataModelSelect.setValueAt((String) partvec.elementAt(2), row, 5);
        dataModelSelect.setValueAt((String) partvec.elementAt(4), row, 6);
        dataModelSelect.setValueAt((String) partvec.elementAt(5), row, 7);
      }
      row++;
    }

    jTableSelect.doLayout();

    RmaListModel newModel = new RmaListModel(true);
    newModel.addAll(arrAllUniqueFilenames);
    jComboBoxFile.setModel(newModel);

  }

  /**
   * Writes each select row back into the record found by its Location and Param values and skips
   * rows that match no record. The data set is marked modified whenever one is attached, even if
   * nothing changed.
   */
  public void saveForm() {
    if (_tsDataSet == null) {
      return;
    }
    String name;
    String param;

    for (int i = 0; i < dataModelSelect.getRowCount(); i++) {
      name = dataModelSelect.getValueAt(i, 0).toString();
      param = dataModelSelect.getValueAt(i, 1).toString();
      TSRecord rec = _tsDataSet.getTSRecord(name, param);
      if (rec == null){
        continue;
      }

      String DSSFileName = dataModelSelect.getValueAt(i, 2).toString();
      // A file name that begins with the workspace path loses that prefix and the separator after
      // it. For example, with a workspace of "/ws", "/ws/shared/a.dss" becomes "shared/a.dss".
      if (DSSFileName.indexOf(ClientApp.Workspace().getWorkspacePath() ) == 0  ){
        String spath = ClientApp.Workspace().getWorkspacePath();
        DSSFileName = DSSFileName.substring(spath.length() + 1, DSSFileName.length());
      }
      rec.setDSSFilename(DSSFileName);
      // Rebuilds a full pathname with an empty D part. For example, A=X, B=Y, C=FLOW, E=1DAY and
      // F=OBS give "/X/Y/FLOW//1DAY/OBS/".
      String path = "/" + dataModelSelect.getValueAt(i, 3).toString() + "/"
                    + dataModelSelect.getValueAt(i, 4).toString() + "/"
                    + dataModelSelect.getValueAt(i, 5).toString() + "/"
                    + "/"
                    + dataModelSelect.getValueAt(i, 6).toString() + "/"
                    + dataModelSelect.getValueAt(i, 7).toString() + "/";
      rec.setDSSPathname(path);
    }
    _tsDataSet.setModified(true);
  }


  /**
   * Limits the records worked with to those selected by the given filter list.
   * @param list
   */
  public void setTSProxyFilterList(Vector list){
    // Only loadForm reads this list, so it takes effect at the next setTSDataSet or loadForm call.
    _tsproxyFilterList = list;
  }

  /**
   * Takes effect the next time the open button creates a file chooser.
   */
  public void setDefaultDir(String newDir){
    _defaultDir = newDir;
  }

  /**
   * Paints jButtonUpdate with the foreground and background colors of jButtonSelect swapped, then
   * a one-shot 200 ms Swing timer sets jButtonUpdate to jButtonSelect's original colors on the
   * event thread.
   */
  private void flashUpdateButton(){
    final Color origBackground = jButtonSelect.getBackground();
    final Color origForeground = jButtonSelect.getForeground();

    ActionListener flash = new ActionListener(){
      public void actionPerformed(ActionEvent e){
        jButtonUpdate.setBackground(origBackground);
        jButtonUpdate.setForeground(origForeground);
      }
    };
    Timer t = new Timer(200, flash);
    t.setRepeats(false);

    jButtonUpdate.setBackground(origForeground);
    jButtonUpdate.setForeground(origBackground);

    t.start();
  }
}
