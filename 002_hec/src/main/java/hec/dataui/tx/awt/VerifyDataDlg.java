/*
 * Frame that steps through the data sets of a DataSourceList one at a time, shows the selected set
 * in an editable table above a linked plot, and stores revised values back through its DataSource.
 * Mode 1, titled "Data Validation Editor", uses VerifyTimeSeriesDataSet with Raw, Original,
 * Estimate/Entry and Revised column groups; mode 0 uses TimeSeriesEditorDataSet with Original,
 * Estimate/Entry and Revised. Choosing a set runs selectDataSet, which converts units and builds a
 * model; fillForm or fillFormTSEditor then installs it and rebuilds the plot. Every action shares
 * the installed model, _lsm and the _dataModified flag, and that flag decides when the store
 * prompts appear.
 */
package hec.dataui.tx.awt;

import hec.data.DataSetIllegalArgumentException;
import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.data.TimeWindow;
import hec.data.TimeWindowMap;
import hec.data.Units;
import hec.data.UnitsConversionException;
import hec.data.tx.ComparisonDataSource;
import hec.data.tx.DataSetTx;
import hec.data.tx.DataSetTxException;
import hec.data.tx.DataSetTxTemplate;
import hec.data.tx.QualityTx;
import hec.dataui.tx.DataSetTxDataSource;
import hec.dataui.tx.DataSource;
import hec.dataui.tx.DataSourceList;
import hec.dataui.tx.DssDataSource;
import hec.dataui.tx.EditorDataSourceList;
import hec.dataui.tx.TsContainerDataSource;
import hec.dataui.tx.TsContainerDataSourceList;
import hec.gfx2d.ExportPlotListener;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.G2dObject;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.G2dPanelProp;
import hec.gfx2d.Margin;
import hec.gfx2d.ObjectSelectionEvent;
import hec.gfx2d.ObjectSelectionListener;
import hec.gfx2d.PageSetupJDialog;
import hec.gfx2d.PrintProperties;
import hec.gfx2d.SimpleJTableData;
import hec.gfx2d.TimeSeriesDataSetBase;
import hec.gfx2d.ToolbarButtonProp;
import hec.gfx2d.Viewport;
import hec.gui.HelpFrame;
import hec.heclib.dss.HecDataConversion;
import hec.heclib.util.HecTime;
import hec.heclib.util.HecTimeArray;
import hec.io.TimeSeriesContainer;
import hec.lang.Const;
import hec.lang.NamedType;
import hec.model.Interpolate;
import hec.security.ApplicationPermissionCollection;
import hec.util.TimeWindowExtensionDialog;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.TimeZone;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.MenuElement;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import rma.services.ServiceLookup;
import rma.swing.FlatPanelButton;
import rma.swing.PrintPreview;
import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJFrame;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJTable;
import rma.swing.RmaJTitledSeparator;
import rma.swing.RmaJToolbarButton;
import rma.swing.event.ReflectMultiListener;
import rma.swing.event.TableChangeListener;
import rma.swing.event.TableUpdateEvent;
import rma.swing.print.PageText;
import rma.swing.table.ColumnGroup;
import rma.swing.table.GroupableTableHeader;
import rma.swing.table.MleHeadRenderer;
import rma.swing.table.RmaCellEditor;
import rma.swing.table.RmaDateTimeRenderer;
import rma.swing.table.TimeZoneHeaderRenderer;
import rma.util.RMAConst;
import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;
import rma.util.wmf.WMF;
import rma.util.wmf.WMFGraphics2D;
import rma.util.wmf.WMFUtil;

/**
 * Registers itself as the listener for its own buttons, combo, table, selection model, popup, plot
 * selection and DataSource notifications. It also acts as its own Printable and Pageable for the
 * single-page graph printout.
 */
public class VerifyDataDlg extends HelpFrame
        implements ItemListener, ActionListener, TableChangeListener,
        KeyListener, PopupMenuListener, ObjectSelectionListener,
        TableModelListener, Observer, Printable, Pageable,
        ListSelectionListener {
    /**
     * CardLayout names for plotPanel. MISSING_CARD holds the white "No Data" panel shown by
     * selectedBadDataSet, and PLOT_CARD holds the current plot panel. showComparisonData returns
     * early while the missing card is the visible one.
     */
    private static final String MISSING_CARD = "MISSING_CARD";
    private static final String PLOT_CARD = "PLOT_CARD";
    private static final long serialVersionUID = -6953361551900009841L;
    /**
     * Initial title set by the main constructor. The public constructor overwrites it with the
     * mode-specific title right after.
     */
    public static String _programName = "Data Verification";
    /**
     * Value data of the loaded set. After a successful selectDataSet, one of these two holds the
     * retrieved DataSetTx or TimeSeriesContainer and the other is null. fillForm reads the quality
     * counts from whichever is set and warns when both are null.
     */
    DataSetTx _dataSetTxValue = null;
    TimeSeriesContainer _tscValue = null;
    /**
     * Unit system used for table and plot display, and the fallback when the display service
     * reports an invalid system. selectDataSet replaces it with the system of the data's units
     * whenever that lookup is nonzero.
     */
    private int _unitSystem = 1;
    DataSourceList _dataSourceList = null;
    DataSource _dataSource = null;
    ListSelectionModel _lsm = null;
    JScrollPane sp;
    /**
     * Created lazily in buildPlotData and reused for every later data set; setData rebinds it each
     * time.
     */
    ScrollViewData _scrollViewData = null;
    private boolean _scaleToRawValues = true;
    /**
     * Comparison plot objects added by addComparisonData for the current source.
     * showComparisonData toggles their visibility.
     */
    private Vector _comparisonDataList = new Vector();
    /**
     * Plot object vectors built by buildPlotData. _plotVec has no comparison data and
     * _plotVecWithComparison has it. _colorVec holds the matching line properties, and its leading
     * entries serve both vectors.
     */
    private Vector _plotVec;
    private Vector _plotVecWithComparison;
    private Vector _colorVec;
    /**
     * 1 selects validation behavior and 0 the graphical editor. setMode sets it only after
     * construction, so the main constructor takes the mode as a separate argument to decide
     * whether the Estimate Missing button is laid out.
     */
    private int _mode = 0;
    Color protectedColor = new Color(223, 223, 223);
    Color unprotectedColor = null;
    Cursor _waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
    Cursor _defaultCursor = Cursor.getDefaultCursor();
    /**
     * Set by accepted estimates, revised-quality edits, row inserts and deletes, and protection
     * changes. It is cleared after a store, an undo and each new load. The close and selectDataSet
     * prompts appear only while it is true.
     */
    boolean _dataModified = false;
    PrintProperties _printProperties = new PrintProperties();
    /**
     * Page format for graph printing. It is created in printPrevAction or taken from the printer
     * job's default page in printGraph, then reshaped by getPageFormat from _printProperties.
     */
    PageFormat _pageFormat;
    /**
     * When true, print draws the frame rectangle and the date and page footer if _printProperties
     * asks for them.
     */
    boolean _useLocalPageFormat = true;
    private static final int TITLE_OFFSET = 50;
    ExportPlotListener _exportPlotListener;
    private ApplicationPermissionCollection[] _permissions;
    /**
     * Read-only counts of rejected, questionable and missing values, shown under the R, Q and M
     * borders. fillForm fills them from the value data and fillFormTSEditor sets them to zero.
     */
    RmaJIntegerField _rejValInt = new RmaJIntegerField(0, 5);
    RmaJIntegerField _qstValInt = new RmaJIntegerField(0, 5);
    RmaJIntegerField _misValInt = new RmaJIntegerField(0, 5);
    JPanel _valuePanel = new JPanel(new GridBagLayout());
    JPanel _rejValPnl = new JPanel(new GridBagLayout());
    JPanel _qstValPnl = new JPanel(new GridBagLayout());
    JPanel _misValPnl = new JPanel(new GridBagLayout());
    TitledBorder _rejValBdr = new TitledBorder(new EtchedBorder(), "R");
    TitledBorder _qstValBdr = new TitledBorder(new EtchedBorder(), "Q");
    TitledBorder _misValBdr = new TitledBorder(new EtchedBorder(), "M");
    /**
     * Replaced by a new instance in every buildPlotPanel call. The first instance holds only the
     * empty placeholder plot built in the constructor.
     */
    MyG2dPanel _plotPnl = new MyG2dPanel();
    JPanel _missingDataMsg = new JPanel(new GridBagLayout());
    RmaJTable _dataTable;
    JScrollPane _scrollPane;
    JSplitPane _splitPane;
    
    RmaJToolbarButton _button = null;
    RmaJCheckBox editableDataCheckBox = new RmaJCheckBox("Edit All Data");
    RmaJCheckBox _jCheckBox_showComparisons = new RmaJCheckBox(
            "Show Comparisons in Plot");
    JButton _provideEstBtn = new JButton("Estimate");
    JButton _estimateMissBtn = new JButton("Estimate Missing");
    JButton _estimateAllBtn = new JButton("Estimate All");
    JButton _acceptEstBtn = new JButton("Accept");
    JButton _acceptAllBtn = new JButton("Accept All");
    JButton _addBtn = new JButton("Add Data");
    JButton _deleteBtn = new JButton("Delete Data");
    JButton _timeWindowBtn = new JButton("Time Window");
    JButton _prevBtn = new JButton("< Previous Data Set");
    JButton _nextBtn = new JButton("Next Data Set >");
    JButton _saveNextBtn = new JButton("Save and Next >");
    JTextArea textAreaMessages;
    RmaJComboBox jComboDataSource = new RmaJComboBox();
    /**
     * Routes toolbar and menu action events to methods of this frame that are named by string.
     * Renaming saveAction, plotAction or any other target requires updating the matching string.
     */
    ReflectMultiListener _rml = new ReflectMultiListener();
    /**
     * One check item per Const.RULES entry, with the first preselected. storeData turns the
     * position of the selected item into an index into Const.RULE_NUMBERS.
     */
    ButtonGroup _storageButtonGroup;
    /**
     * Holds the seven PrecisionJRadioButtonMenuItem entries for 0 through 6 decimals.
     * getSelectedPrecision and setSelectedPrecision read and set the table precision through it.
     */
    ButtonGroup _decimalGroup;
    /**
     * When selected, DataSetTxDataSource stores are made non-blocking, and the save actions skip
     * the wait cursor and the table reload.
     */
    JCheckBoxMenuItem _optPostInBackgroundMenuItem;
    JCheckBoxMenuItem _showComparisonMenuItem;
    JCheckBoxMenuItem editableDataMenuItem;
    JCheckBoxMenuItem _optScaleToRawMenuItem;
    JCheckBoxMenuItem _estimateMissingMenuItem;
    JMenu _optionsMenu;
    ValidationDecimalField _validationDecimalField;
    JMenuItem _plotMenuItem;
    FlatPanelButton _plotButton;
    /**
     * Per-user preferences node with two keys. "selectedTool" is the plot toolbar button, saved on
     * close and restored by buildPlotPanel. "alwaysEstimateMissing" defaults to true.
     */
    protected Preferences _preferences;
    JMenuItem _tabulateMenuItem;
    FlatPanelButton _tabulateButton;
    JMenuItem _saveAsMenuItem;
    FlatPanelButton _saveAsButton;
    FlatPanelButton _undoButton;
    JSeparator _plotTabSeparator;
    JPanel plotPanel;
    /**
     * initComponents reads the five _show flags on the first load. Hiding a control through
     * setShowSaveAs or its siblings before that load therefore keeps it hidden when the mode- and
     * list-based visibility is applied.
     */
    private boolean _showSaveAs = true; // controls visibility of save as button
    private boolean _showPlotTool = true; // controls visibility of plot toolbar button
    private boolean _showTabulateTool = true; // controls visibility of tabulate toolbar button
    private boolean _showAddDataBtn = true; // controls visibility of add data button
    private boolean _showDeleteDataBtn = true; // controls visibility of delete data button

    /**
     * Title and mode come from the list. setMode must precede setDataSourceList, because that call
     * loads the first data set, and selectDataSet, the table models and initComponents all branch
     * on _mode.
     */
    public VerifyDataDlg(DataSourceList dsl) {
        this(getTitle(dsl.getMode()), dsl.getMode());
        setMode(dsl.getMode());
        setDataSourceList(dsl);
    }

    /**
     * Mode 1 gets "Data Validation Editor"; every other mode gets "Graphical Editor".
     */
    private static String getTitle(int mode) {
        String retval = (mode == 1) ? "Data Validation Editor"
            : "Graphical Editor";
        return retval;
    }

    /**
     * Chains to the main constructor with no parent frame, then replaces the initial title.
     */
    private VerifyDataDlg(String title, int mode) {
        this((Frame) null, mode);
        setTitle(title);
    }

    /**
     * Defaults to mode 1, the validation layout.
     */
    private VerifyDataDlg() {
        this((Frame) null, 1);
    }

    /**
     * Builds every widget and the menu bar before any data exists. buildToolbar and buildMenu
     * create the buttons, menu items and button groups that initComponents, storeData and
     * selectDataSet later dereference, so both must run here. Buttons that need a loaded model
     * start disabled; fillForm, fillFormTSEditor and selectDataSet enable them.
     */
    private VerifyDataDlg(Frame parent, int mode) {
        _preferences = Preferences.userNodeForPackage(getClass());

        // SymWindow handles closing; it may ask to store changes and can cancel the close, so the
        // default close operation is disabled.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        getContentPane().setLayout(new BorderLayout());

        JToolBar toolbar = buildToolbar();
        getContentPane().add(toolbar, BorderLayout.NORTH);

        JPanel mainPanel = new JPanel(new GridBagLayout());
        getContentPane().add(mainPanel, BorderLayout.CENTER);

        this.setSize(800, 800);
        this.setLocation();
        this.setTitle(_programName);
        // Building the menu reads the "alwaysEstimateMissing" preference, so _preferences must
        // already be set.
        buildMenu();

        GridBagConstraints gbc = new GridBagConstraints();

        JPanel topPanel = new JPanel(new GridBagLayout());
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.00;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        mainPanel.add(topPanel, gbc);

        JPanel comboPanel = new JPanel(new GridBagLayout());
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.00;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = RmaInsets.insets(0, 0, 0, 10);
        topPanel.add(comboPanel, gbc);

        JLabel jl = new JLabel("Selected Data Set:");
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = RmaInsets.insets(5, 5, 5, 5);
        comboPanel.add(jl, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 1.00;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = RmaInsets.insets(5, 5, 5, 0);
        comboPanel.add(jComboDataSource, gbc);

        JPanel comboBtnsPanel = new JPanel(new GridBagLayout());
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.weightx = 1.00;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = RmaInsets.insets(0, 0, 0, 10);
        comboPanel.add(comboBtnsPanel, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.insets = RmaInsets.insets(2, 5, 2, 5);
        comboBtnsPanel.add(_prevBtn, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.insets = RmaInsets.insets(2, 5, 2, 5);
        comboBtnsPanel.add(_nextBtn, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.insets = RmaInsets.insets(2, 5, 2, 5);
        comboBtnsPanel.add(_saveNextBtn, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 1.00;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        topPanel.add(_valuePanel, gbc);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.00;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = RmaInsets.insets(0, 0, 0, 5);
        _valuePanel.add(_rejValPnl, gbc);
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 1.00;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = RmaInsets.insets(0, 0, 0, 5);
        _valuePanel.add(_qstValPnl, gbc);
        gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.weightx = 1.00;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = RmaInsets.insets(0, 0, 0, 5);
        _valuePanel.add(_misValPnl, gbc);
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.00;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        _rejValPnl.add(_rejValInt, gbc);
        _rejValPnl.setToolTipText("Number Rejected Values");
        _rejValInt.setToolTipText("Number Rejected Values");
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.00;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        _qstValPnl.add(_qstValInt, gbc);
        _qstValPnl.setToolTipText("Number Questionable Values");
        _qstValInt.setToolTipText("Number Questionable Values");
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.00;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        _misValPnl.add(_misValInt, gbc);
        _misValPnl.setToolTipText("Number Missing Values");
        _misValInt.setToolTipText("Number Missing Values");

        JPanel splitPanel = new JPanel(new GridBagLayout());
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 1.00;
        gbc.weighty = 1.00;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = RmaInsets.insets(5, 5, 5, 5);
        mainPanel.add(splitPanel, gbc);

        plotPanel = new JPanel();
        plotPanel.setLayout(new CardLayout());
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 1.00;
        gbc.weighty = 1.00;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.SOUTH;
        gbc.insets = new Insets(5, 0, 0, 0);
        plotPanel.add(_missingDataMsg, MISSING_CARD);
        _missingDataMsg.setBackground(Color.white);
        JLabel jlMissing = new JLabel("No Data");
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = RmaInsets.insets(5, 5, 5, 5);
        _missingDataMsg.add(jlMissing, gbc);
        // Empty placeholder series, so the plot panel has content before the first data set
        // arrives. buildPlotPanel later swaps in a new panel.
        Vector plotvec = new Vector();
        plotvec.addElement(getValuePlotArray());
        _plotPnl.setPlotObjects(plotvec);
        
        plotPanel.add(_plotPnl, PLOT_CARD);

        JPanel tablePanel = new JPanel();
        tablePanel.setLayout(new GridBagLayout());
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.00;
        gbc.weighty = 1.00;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.SOUTH;
        gbc.insets = new Insets(5, 32, 5, 0);
        // Ten initial column labels matching the validation layout that setupTable configures.
        // Column 0 is date/time, columns 1, 3, 6 and 8 are numeric, and columns 2, 4, 5, 7 and 9
        // are the narrow centered ones.
        String[] colName = new String[] { "Date/Time\n(%S)", "cfs", "", "cfs",
            "", "", "cfs", "", "cfs", "" };
        _dataTable = new RmaJTable(this, colName);
        _scrollPane = new JScrollPane(_dataTable);
        tablePanel.add(_scrollPane, gbc);
        // Captured for the first table model. fillForm and fillFormTSEditor fetch it again and
        // reattach this frame as its listener on every load.
        _lsm = _dataTable.getSelectionModel();
        _splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, plotPanel,
            tablePanel);
        _splitPane
            .setBorder(new LineBorder(getContentPane().getBackground().darker()));

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.00;
        gbc.weighty = 1.00;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = RmaInsets.insets(5, 5, 5, 5);
        splitPanel.add(_splitPane, gbc);

        JPanel tableBtnPanel = new JPanel(new GridBagLayout());
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = RmaInsets.insets(5, 5, 5, 5);
        tablePanel.add(tableBtnPanel, gbc);
        // Each button takes the next grid row. The Estimate Missing button, laid out only in mode
        // 0, therefore pushes the rows below it down by one.
        int buttonCount = 0;
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = buttonCount++;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.insets = RmaInsets.insets(5, 0, 5, 0);
        tableBtnPanel.add(_provideEstBtn, gbc);
        // Mode 0 only. In mode 1 the button is still created, wired and enabled by the fill
        // methods, but never added to the panel.
        if (mode == 0) {
            gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = buttonCount++;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.anchor = GridBagConstraints.NORTHEAST;
            gbc.insets = RmaInsets.insets(0, 0, 5, 0);
            tableBtnPanel.add(_estimateMissBtn, gbc);
        }

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = buttonCount++;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.insets = RmaInsets.insets(0, 0, 5, 0);
        tableBtnPanel.add(_estimateAllBtn, gbc);
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = buttonCount++;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.weighty = 0.0;
        gbc.insets = RmaInsets.insets(5, 0, 5, 0);
        tableBtnPanel.add(_acceptEstBtn, gbc);
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = buttonCount++;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.weighty = 0.0;
        gbc.insets = RmaInsets.insets(0, 0, 5, 0);
        tableBtnPanel.add(_acceptAllBtn, gbc);
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = buttonCount++;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.weighty = 0.0;
        gbc.insets = RmaInsets.insets(10, 0, 5, 0);
        tableBtnPanel.add(_addBtn, gbc);
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = buttonCount++;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.weighty = 1.0;
        gbc.insets = RmaInsets.insets(0, 0, 5, 0);
        tableBtnPanel.add(_deleteBtn, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = buttonCount++;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.weighty = 1.0;
        gbc.insets = RmaInsets.insets(15, 0, 5, 0);
        tableBtnPanel.add(_timeWindowBtn, gbc);
        _timeWindowBtn.setVisible(false);

        JPanel btnPanel = new JPanel(new GridBagLayout());
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.weightx = 1.00;
        gbc.gridwidth = 1;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = RmaInsets.insets(0, 5, 5, 5);
        mainPanel.add(btnPanel, gbc);

        editableDataCheckBox.setToolTipText("Allow editing of all Data");
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.insets(5, 5, 5, 5);
        btnPanel.add(editableDataCheckBox, gbc);

        _jCheckBox_showComparisons
            .setToolTipText("Show other available data for comparisons in Plot");
        gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.insets(5, 5, 5, 5);
        btnPanel.add(_jCheckBox_showComparisons, gbc);

        textAreaMessages = new JTextArea("", 1, 40);

        textAreaMessages.setBackground(Color.lightGray);
        textAreaMessages.setEditable(false);
        textAreaMessages.setRows(1);
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 4;
        gbc.weightx = 1.00;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.SOUTH;
        gbc.insets = RmaInsets.insets(0, 5, 5, 5);

        // getMinimumSize is overridden to return the text area's minimum, so the GridBag layout
        // does not collapse the one-row message area when the frame shrinks.
        JScrollPane scrollPane = new JScrollPane(textAreaMessages,
            JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
            JScrollPane.HORIZONTAL_SCROLLBAR_NEVER) {

            @Override
            public Dimension getMinimumSize() {
                return textAreaMessages.getMinimumSize();
            }
        };
        mainPanel.add(scrollPane, gbc);

        // Routes window closing to VerifyDataDlg_WindowClosing and moves focus to the table once
        // the window opens.
        SymWindow aSymWindow = new SymWindow();
        this.addWindowListener(aSymWindow);

        // All these controls share actionPerformed, which dispatches on the event source by
        // identity.
        _provideEstBtn.addActionListener(this);
        _estimateMissBtn.addActionListener(this);
        _estimateAllBtn.addActionListener(this);
        _acceptEstBtn.addActionListener(this);
        _acceptAllBtn.addActionListener(this);
        _prevBtn.addActionListener(this);
        _addBtn.addActionListener(this);
        _deleteBtn.addActionListener(this);
        _timeWindowBtn.addActionListener(this);
        _nextBtn.addActionListener(this);
        _saveNextBtn.addActionListener(this);
        editableDataCheckBox.addActionListener(this);
        _jCheckBox_showComparisons.addActionListener(this);

        ((JComponent) this.getContentPane()).registerKeyboardAction(
            new ActionListener() {
                // The four keystrokes are registered for key release (the true argument) with
                // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT. Down, Up, Alt+Down and Alt+Up therefore
                // reach these handlers while focus is anywhere inside the content pane.
                @Override
                public void actionPerformed(ActionEvent e) {
                    downArrowKey(e);
                }
            }, KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0, true),
            JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        ((JComponent) this.getContentPane()).registerKeyboardAction(
            new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    upArrowKey();
                }
            }, KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0, true),
            JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        ((JComponent) this.getContentPane()).registerKeyboardAction(
            new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    altDownArrowKey();
                }
            }, KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, ActionEvent.ALT_MASK,
                true), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        ((JComponent) this.getContentPane()).registerKeyboardAction(
            new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    altUpArrowKey();
                }
            }, KeyStroke.getKeyStroke(KeyEvent.VK_UP, ActionEvent.ALT_MASK,
                true), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        _rejValPnl.setBorder(_rejValBdr);
        _qstValPnl.setBorder(_qstValBdr);
        _misValPnl.setBorder(_misValBdr);

        _rejValInt.setColumns(5);
        _qstValInt.setColumns(5);
        _misValInt.setColumns(5);

        // The counts are display-only. The estimate, accept and navigation buttons stay disabled
        // until a data set is loaded.
        _rejValInt.setEditable(false);
        _qstValInt.setEditable(false);
        _misValInt.setEditable(false);
        _provideEstBtn.setEnabled(false);
        _estimateMissBtn.setEnabled(false);
        _estimateAllBtn.setEnabled(false);
        _acceptEstBtn.setEnabled(false);
        _acceptAllBtn.setEnabled(false);
        _prevBtn.setEnabled(false);
        _nextBtn.setEnabled(false);
        _saveNextBtn.setEnabled(false);
        _provideEstBtn.setMnemonic('E');
        _acceptEstBtn.setMnemonic('A');
        // Places the split-pane divider halfway down the frame's preferred height, so the plot and
        // the table start with equal space.
        Dimension dm = this.getPreferredSize();
        int loc = dm.height / 2;
        _splitPane.setDividerLocation(loc);
    }

    /**
     * Returns false without updating for a TsContainerDataSourceList; every other list defers to
     * the inherited update.
     */
    @Override
    public boolean updateUnitSystem(Container c) {
        if (_dataSourceList instanceof TsContainerDataSourceList) {
            // not applied to time series container data
            return false;
        }
        return super.updateUnitSystem(c);
    }

    /**
     * For container lists the zone comes from the selected data, not from the argument. It is the
     * selected container's timeZoneRawOffset, or UTC when there is no source or no container.
     * TimeZone.getDefault returns a copy, so setting its raw offset leaves the JVM default
     * unchanged. Other lists pass the given zone through.
     */
    @Override
    protected boolean updateTimeZone(Container c, TimeZone timezone) {
        if (_dataSourceList instanceof TsContainerDataSourceList) {
            int itemIndex = this.jComboDataSource.getSelectedIndex();
            DataSource ds = _dataSourceList.get(itemIndex);
            if (ds == null) {
                return super.updateTimeZone(c, TimeZone.getTimeZone("UTC"));
            }
            Serializable data = ds.retrieveValueData();
            if (data instanceof TimeSeriesContainer) {
                TimeSeriesContainer tsc = (TimeSeriesContainer) data;
                TimeZone tz = TimeZone.getDefault();
                tz.setRawOffset(tsc.timeZoneRawOffset);
                return super.updateTimeZone(c, tz);
            }
            return super.updateTimeZone(c, TimeZone.getTimeZone("UTC"));
        }
        return super.updateTimeZone(c, timezone);
    }

    /**
     * Toolbar buttons call saveAction, saveAsAction, undoAction, plotAction and tabulateAction
     * through _rml. The save-as, plot and tabulate buttons are kept in fields so initComponents
     * and the setShow methods can hide them.
     */
    private JToolBar buildToolbar() {
        JToolBar toolBar = new JToolBar();
        JButton button;
        button = new FlatPanelButton(
            RmaImage.getImageIcon("Images/Save.gif"));
        button.addActionListener(_rml.add(this, button, "saveAction"));
        button.setToolTipText("Save");
        button.setMargin(RmaInsets.INSETS0000);
        button.setVerticalAlignment(SwingConstants.TOP);
        toolBar.add(button);

        _saveAsButton = new FlatPanelButton(RmaImage.getImageIcon(
            "Images/saveAs.gif"));
        _saveAsButton.addActionListener(_rml.add(this, _saveAsButton,
            "saveAsAction"));
        _saveAsButton.setToolTipText("Save As");
        _saveAsButton.setMargin(RmaInsets.INSETS0000);
        _saveAsButton.setVerticalAlignment(SwingConstants.TOP);
        toolBar.add(_saveAsButton);

        toolBar.addSeparator();

        ImageIcon undoIcon = RmaImage.getImageIcon("Images/reload.gif");
        _undoButton = new FlatPanelButton(undoIcon);
        _undoButton.addActionListener(_rml.add(this, _undoButton, "undoAction"));
        _undoButton.setToolTipText("Undo all");
        _undoButton.setMargin(RmaInsets.INSETS0000);
        _undoButton.setVerticalAlignment(SwingConstants.TOP);
        toolBar.add(_undoButton);

        toolBar.addSeparator();
        _plotButton = new FlatPanelButton(RmaImage.getImageIcon(
            "Images/smallPlot.gif"));
        _plotButton.addActionListener(_rml.add(this, _plotButton, "plotAction"));
        _plotButton.setToolTipText("Plot");
        _plotButton.setMargin(RmaInsets.INSETS0000);
        _plotButton.setVerticalAlignment(SwingConstants.TOP);
        toolBar.add(_plotButton);

        _tabulateButton = new FlatPanelButton(RmaImage.getImageIcon(
            "Images/smallTabulate.gif"));
        _tabulateButton.addActionListener(_rml.add(this, _tabulateButton,
            "tabulateAction"));
        _tabulateButton.setToolTipText("Tabulate");
        _tabulateButton.setMargin(RmaInsets.INSETS0000);
        _tabulateButton.setVerticalAlignment(SwingConstants.TOP);
        toolBar.add(_tabulateButton);
        return toolBar;
    }

    private void setMode(int mode) {
        _mode = mode;
    }

    /**
     * Guards initComponents so its visibility rules are applied once, on the first successful
     * fill.
     */
    private boolean _initPerformed = false;

    /**
     * Runs from fillForm or fillFormTSEditor, once the data source list and mode are known. The
     * navigation buttons and the Options menu appear only in mode 1. Comparisons start shown in
     * the editor and hidden in validation. Plot, tabulate and save-as controls appear only for
     * TsContainerDataSourceList, unless their _show flag was cleared.
     */
    private void initComponents() {

        if (_initPerformed) {
            return;
        }

        _initPerformed = true;
        boolean validation = (_mode == 1);
        boolean isTsContainer = _dataSourceList instanceof TsContainerDataSourceList;

        _prevBtn.setVisible(validation);
        _nextBtn.setVisible(validation);
        _saveNextBtn.setVisible(validation);
        _optionsMenu.setVisible(validation);

        // fillForm calls showComparisonAction right after this, and that call reads the menu item.
        // This default therefore decides whether the first plot includes comparison series.
        _showComparisonMenuItem.setSelected(!validation);
        _jCheckBox_showComparisons.setSelected(!validation);

        if (_showPlotTool) {
            _plotButton.setVisible(isTsContainer);
            _plotMenuItem.setVisible(isTsContainer);
        } else {
            _plotButton.setVisible(false);
            _plotMenuItem.setVisible(false);
        }

        if (_showTabulateTool) {
            _tabulateButton.setVisible(isTsContainer);
            _tabulateMenuItem.setVisible(isTsContainer);
        } else {
            _tabulateButton.setVisible(false);
            _tabulateMenuItem.setVisible(false);
        }

        if (_showSaveAs) {
            _saveAsButton.setVisible(isTsContainer);
            _saveAsMenuItem.setVisible(isTsContainer);
        } else {
            _saveAsButton.setVisible(false);
            _saveAsMenuItem.setVisible(false);
        }

        _addBtn.setVisible(_showAddDataBtn);
        _deleteBtn.setVisible(_showDeleteDataBtn);

        _plotTabSeparator.setVisible(isTsContainer);
    }

    /**
     * Needed because the frame's default close operation does nothing.
     */
    class SymWindow extends WindowAdapter
    {
        @Override
        public void windowClosing(WindowEvent event) {
            Object object = event.getSource();

            if (object == VerifyDataDlg.this) {
                VerifyDataDlg_WindowClosing(event);
            }
        }

        /**
         * Deferred with invokeLater so the focus request runs after the window has finished
         * opening.
         */
        @Override
        public void windowOpened(final WindowEvent we) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    _dataTable.requestFocus();
                    _dataTable.requestDefaultFocus();
                }
            });
        }
    }

    /**
     * Moves the frame to a fixed location when it is shown.
     */
    @Override
    public void setVisible(boolean b) {
        if (b) {
            this.setLocation(50, 50);
        }

        super.setVisible(b);
    }

    /**
     * Yes stores the data and, unless saving in the background, reloads it; No hides the frame
     * without storing. The frame is hidden rather than disposed. The selected plot tool is
     * remembered in every case except a cancelled prompt.
     */
    void VerifyDataDlg_WindowClosing(WindowEvent event) {
        if (_dataModified) {
            String message =
                "Do you want to save changes before closing?";
            int ianswer =
                JOptionPane.showConfirmDialog(this, message, "Warning!",
                    JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);

            // Cancel, or closing the prompt, keeps the frame open with the changes intact. No
            // closes without storing.
            if (ianswer == JOptionPane.CANCEL_OPTION || ianswer == JOptionPane.CLOSED_OPTION) {
                return;
            }

            if (ianswer == JOptionPane.YES_OPTION) // store current dataset
            {
                // With background saving, the wait cursor and the reload are skipped, matching the
                // non-blocking store that storeData sets up for a DataSetTxDataSource.
                if (!_optPostInBackgroundMenuItem.isSelected()) {
                    this.setCursor(_waitCursor);
                }

                storeData();
                if (!_optPostInBackgroundMenuItem.isSelected()) {
                    this.selectDataSet(); // refresh data set.
                    this.setCursor(_defaultCursor);
                }
            }
        }

        // Saved even when no changes were pending; buildPlotPanel reads it back for the next plot.
        _preferences.putInt("selectedTool", _plotPnl.getSelectedToolbarButton());

        this.setVisible(false);
    }

    void VerifyDataDlg_componentResized(ComponentEvent event) {
    }

    /**
     * Branch order matters. JCheckBoxMenuItem is a subclass of JMenuItem, so the check-item branch
     * must come first. Popup check items are matched by their text and fill items by their action
     * command, and both must stay in step with buildPopup.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        Object object = e.getSource();
        if (object == _provideEstBtn) {
            provideEstimateAction();
        } else if (object == _estimateMissBtn) {
            provideEstimateMissingAction();
        } else if (object == _estimateAllBtn) {
            provideEstimateAllAction();
        } else if (object == _acceptEstBtn) {
            acceptEstimateAction();
        } else if (object == _acceptAllBtn) {
            acceptEstimateAllAction();
        } else if (object == _addBtn) {
            addRowAction();
        } else if (object == _deleteBtn) {
            deleteRowAction();
        } else if (object == _prevBtn) {
            previousLocationAction();
        } else if (object == _nextBtn) {
            nextLocationAction();
        } else if (object == _saveNextBtn) {
            saveAndNextAction();
        } else if (object == _timeWindowBtn) {
            timeWindowAction();
        } else if (object == editableDataCheckBox) {
            setEditableData(editableDataCheckBox.isSelected());
        } else if (object == _jCheckBox_showComparisons) {
            showComparisonData(_jCheckBox_showComparisons.isSelected());
        } else if (object instanceof JCheckBoxMenuItem) {
            JCheckBoxMenuItem jm = (JCheckBoxMenuItem) object;
            if (jm.getText().equalsIgnoreCase("Rejected")) {
                this.setSelectedFlags("R");
            } else if (jm.getText().equalsIgnoreCase(
                "Questionable")) {
                this.setSelectedFlags("Q");
            } else if (jm.getText().equalsIgnoreCase("Missing")) {
                this.setSelectedFlags("M");
            } else if (jm.getText().equalsIgnoreCase("Acceptable")) {
                this.setSelectedFlags("A");
            } else if (jm.getText().equalsIgnoreCase("Protected")) {
                this.setSelectedProtected(true);
            } else if (jm.getText().equalsIgnoreCase("Unprotected")) {
                this.setSelectedProtected(false);
            }
        } else if (object instanceof JMenuItem) {
            if (command.equals("linearFill")) {
                this.linearFillEstimate();
            } else if (command.equals("repeatFill")) {
                this.repeatFillEstimate();
            } else if (command.equals("rawFill")) {
                this.rawFillEstimate();
            } else if (command.equals("clear")) {
                this.clearEstimate();
            }
        }
    }

    /**
     * selectDataSet rebuilds the table, and setupTable resets the table precision. The chosen menu
     * precision is therefore captured before the reload and reapplied after it. In background mode
     * no reload happens.
     */
    public void saveAction() {
        if (!_optPostInBackgroundMenuItem.isSelected()) {
            this.setCursor(_waitCursor);
        }
        storeData();
        if (!_optPostInBackgroundMenuItem.isSelected()) {
            int dlgPrecision = this.getSelectedPrecision();
            this.selectDataSet(); // refresh data set.
            this.setCursor(_defaultCursor);
            setSelectedPrecision(dlgPrecision);
        }
    }

    /**
     * Asks the installed model for the data to store. VerifyTimeSeriesDataSet yields
     * storeRevisedData. TimeSeriesEditorDataSet yields storeRevisedData for a DataSetTxDataSource,
     * and a TimeSeriesContainer for a DssDataSource or TsContainerDataSource. Any other model or
     * source gives null, and every caller then returns without acting.
     */
    private Serializable getRevised(boolean addModifiedFlag) {
        if (_dataTable.getModel() == null) {
            return null;
        }

        Serializable newRevised = null;
        if (_dataTable.getModel() instanceof VerifyTimeSeriesDataSet) {
            VerifyTimeSeriesDataSet tableModel = (VerifyTimeSeriesDataSet) _dataTable.getModel();
            newRevised = tableModel.storeRevisedData();
        } else if (_dataTable.getModel() instanceof TimeSeriesEditorDataSet) {
            TimeSeriesEditorDataSet tableModel = (TimeSeriesEditorDataSet) _dataTable.getModel();
            if (_dataSource instanceof DataSetTxDataSource) {
                newRevised = tableModel.storeRevisedData();
            } else if ((_dataSource instanceof DssDataSource) || (_dataSource instanceof TsContainerDataSource)) {
                TimeSeriesContainer tsCont = tableModel.storeRevisedDssData();
                // Plot and tabulate pass true so the revised container can be told apart from the
                // original; a version "OBS" becomes "Modified-OBS". The store paths pass false.
                if (addModifiedFlag) {
                    tsCont.version = "Modified-" + tsCont.version;
                }
                newRevised = tsCont;
            }
        }
        return newRevised;
    }

    /**
     * Stores the revised data through the current source. The protection override comes from the
     * model, and the storage rule, blocking and override are applied only to a
     * DataSetTxDataSource. Before storing, any part of the retrieve window no longer covered by
     * the revised times is deleted. Afterwards the source list is reinitialized around this source
     * and the modified flag is cleared.
     */
    public void storeData() {

        Serializable newRevised = getRevised(false);
        if (newRevised == null) {
            return;
        }

        boolean overrideProtection = false;
        if (_dataTable.getModel() instanceof VerifyTimeSeriesDataSet) {
            VerifyTimeSeriesDataSet tableModel = (VerifyTimeSeriesDataSet) _dataTable
                .getModel();
            overrideProtection = tableModel.isOverrideProtection();
        } else if (_dataTable.getModel() instanceof TimeSeriesEditorDataSet) {
            TimeSeriesEditorDataSet tableModel = (TimeSeriesEditorDataSet) _dataTable
                .getModel();
            overrideProtection = tableModel.isOverrideProtection();
        }

        // The storage rule index is the position of the selected check item. With the third rule
        // selected, idx stops at 2 and the rule number is Const.RULE_NUMBERS[2].
        Enumeration e = _storageButtonGroup.getElements();
        int idx = 0;
        while (e.hasMoreElements()) {
            if (((JCheckBoxMenuItem) e.nextElement()).isSelected()) {
                break;
            }
            idx++;
        }
        int iaction = Const.RULE_NUMBERS[idx];
        // Blocking is the inverse of the Save in Background option.
        boolean blocking = !_optPostInBackgroundMenuItem.isSelected();
        if (_dataSource instanceof DataSetTxDataSource) {
            DataSetTxDataSource txds = (DataSetTxDataSource) _dataSource;
            txds.setBlocking(blocking);
            txds.setOverrideProtection(overrideProtection);
            txds.setStoreRule(iaction);
        }
        // Delete any data that is no longer in the "revised" data
        VerifyTSDataSetBase model = (VerifyTSDataSetBase) _dataTable.getModel();
        // The retrieve window and the row times are HecTime integer values. Trimming runs only
        // when the model has a time zone and one revised value per time. The calendar is cleared
        // and set to that zone so HecTime converts to milliseconds in the data's own zone.
        int retrieveStartTime = model.getRetrieveStartTime();
        int retrieveEndTime = model.getRetrieveEndTime();
        int[] times = model.getTimes();
        double[] revisedData = model.getRevisedData();
        TimeZone timeZone = model.getTimeZone();
        if (timeZone != null && times != null && times.length > 0
                && (revisedData != null && revisedData.length == times.length)) {
            Calendar cal = Calendar.getInstance();
            cal.clear();
            cal.setTimeZone(timeZone);
            int revisedStartTime = times[0];
            int revisedEndTime = times[times.length - 1];
            TimeWindowMap timeWindowMap = new TimeWindowMap();
            TimeWindow earlyDelete = null;
            TimeWindow lateDelete = null;
            // A late first revised time leaves a gap from the retrieve start up to, but excluding,
            // that time. For example, a retrieve window of 0–100 with revised times 10–90 deletes
            // [0, 10) here and (90, 100] below.
            if (retrieveStartTime < revisedStartTime) {
                Date retrStartDate = new Date(new HecTime(retrieveStartTime, 1).getTimeInMillis(cal));
                Date revStartDate = new Date(new HecTime(revisedStartTime, 1).getTimeInMillis(cal));
                earlyDelete = new TimeWindow(retrStartDate, true, revStartDate, false);
                timeWindowMap.add(earlyDelete);
            }
            if (retrieveEndTime > revisedEndTime) {
                Date retrEndDate = new Date(new HecTime(retrieveEndTime, 1).getTimeInMillis(cal));
                Date revEndDate = new Date(new HecTime(revisedEndTime, 1).getTimeInMillis(cal));
                lateDelete = new TimeWindow(revEndDate, false, retrEndDate, true);
                timeWindowMap.add(lateDelete);
            }
            if (!timeWindowMap.isEmpty()) {
                _dataSource.deleteValues(newRevised, timeWindowMap);
            }
        }
        _dataSource.storeRevisedData(newRevised);
        _dataSourceList.initDataSources(_dataSource);

        setDataModified(false);
    }

    /**
     * Uses the same protection, rule and blocking setup as storeData. The data instead go through
     * storeRevisedDataAs, no leading or trailing times are deleted, and the whole list is
     * reinitialized.
     */
    public void storeDataAs() {

        Serializable newRevised = getRevised(false);
        if (newRevised == null) {
            return;
        }

        boolean overrideProtection = false;
        if (_dataTable.getModel() instanceof VerifyTimeSeriesDataSet) {
            VerifyTimeSeriesDataSet tableModel = (VerifyTimeSeriesDataSet) _dataTable
                .getModel();
            overrideProtection = tableModel.isOverrideProtection();
        } else if (_dataTable.getModel() instanceof TimeSeriesEditorDataSet) {
            TimeSeriesEditorDataSet tableModel = (TimeSeriesEditorDataSet) _dataTable
                .getModel();
            overrideProtection = tableModel.isOverrideProtection();
        }

        Enumeration e = _storageButtonGroup.getElements();
        int idx = 0;
        while (e.hasMoreElements()) {
            if (((JCheckBoxMenuItem) e.nextElement()).isSelected()) {
                break;
            }
            idx++;
        }
        int iaction = Const.RULE_NUMBERS[idx];
        boolean blocking = !_optPostInBackgroundMenuItem.isSelected();
        if (_dataSource instanceof DataSetTxDataSource) {
            DataSetTxDataSource txds = (DataSetTxDataSource) _dataSource;
            txds.setBlocking(blocking);
            txds.setOverrideProtection(overrideProtection);
            txds.setStoreRule(iaction);
        }

        _dataSource.storeRevisedDataAs(newRevised);
        _dataSourceList.initDataSources();

        setDataModified(false);
    }

    /**
     * The prompt appears only when there are unsaved edits. The flag is cleared before the reload
     * so selectDataSet does not ask to store the edits being discarded. Cached containers are set
     * to null so the reload reads from the source again.
     */
    public void undoAction() {
        if (_dataModified) {
            String message =
                "Are you sure you want to Undo All Changes?";
            int ianswer =
                JOptionPane.showConfirmDialog(this, message, "Warning!",
                    JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

            if (ianswer != JOptionPane.YES_OPTION) {
                return;
            }
        }

        setDataModified(false);
        int dlgPrecision = this.getSelectedPrecision();
        // reset time series data containers to null to force a refresh
        if (_dataSource instanceof ValidationDataSource) {
            ((ValidationDataSource) _dataSource).setTimeSeriesContainer(null);
        }
        // Only a ComparisonDataSource has a comparison list. Cached comparison containers are
        // cleared so they are read again.
        List compList = (_dataSource instanceof ComparisonDataSource)
            ? ((ComparisonDataSource) _dataSource).retrieveComparisonList() : null;
        // compList is null for any other source, which ends the loop before its first pass.
        for (int i = 0; compList != null && i < compList.size(); i++) {
            Object o = compList.get(i);
            if (o instanceof ValidationDataSource) {
                ValidationDataSource valDataSource = (ValidationDataSource) o;
                valDataSource.setTimeSeriesContainer(null);
            }
        }
        this.selectDataSet(); // refresh data set.
        setSelectedPrecision(dlgPrecision);
    }

    /**
     * Persists the check state for later loads. Turning the option on also estimates missing
     * values in the current table at once.
     */
    public void alwaysEstimateAction() {
        boolean missSelected = _estimateMissingMenuItem.getState();
        _preferences.putBoolean("alwaysEstimateMissing", missSelected);
        if (missSelected) {
            this.provideEstimateMissingAction();
        }
    }

    /**
     * Estimates only the selected rows. Accept and Accept All are enabled when the model reports
     * that an estimate was made. The plot is repainted because it draws from the same model.
     */
    public void provideEstimateAction() {
        int[] selection =
            getSelectedIndices(_lsm, _lsm.getMinSelectionIndex(),
                _lsm.getMaxSelectionIndex());
        if (selection == null || selection.length < 1) {
            return;
        }
        VerifyTSDataSetBase tableModel =
            (VerifyTSDataSetBase) _dataTable.getModel();
        if (tableModel.provideEstimate(selection, false)) {
            _acceptEstBtn.setEnabled(true);
            _acceptAllBtn.setEnabled(true);
        }
        _plotPnl.repaint();
    }

    /**
     * Passes every row index with the second argument true; this is its only difference from
     * provideEstimateAllAction. selectDataSet also calls it after each load when Always Estimate
     * Missing is checked.
     */
    public void provideEstimateMissingAction() {
        VerifyTSDataSetBase tableModel =
            (VerifyTSDataSetBase) _dataTable.getModel();
        int rows = _dataTable.getNumRows();
        int[] selection = new int[rows];
        for (int i = 0; i < rows; i++) {
            selection[i] = i;
        }

        if (tableModel.provideEstimate(selection, true)) {
            _acceptEstBtn.setEnabled(true);
            _acceptAllBtn.setEnabled(true);
        }
        _plotPnl.repaint();
    }

    public void provideEstimateAllAction() {
        VerifyTSDataSetBase tableModel =
            (VerifyTSDataSetBase) _dataTable.getModel();
        int rows = _dataTable.getNumRows();
        int[] selection = new int[rows];
        for (int i = 0; i < rows; i++) {
            selection[i] = i;
        }

        if (tableModel.provideEstimate(selection, false)) {
            _acceptEstBtn.setEnabled(true);
            _acceptAllBtn.setEnabled(true);
        }
        _plotPnl.repaint();
    }

    /**
     * commitEdit pushes any half-typed cell value into the model before estimates are accepted.
     * The accepted rows are sorted and one update is fired over their span. Accepting rows 7, 3
     * and 5 fires rows 3 through 7, which also repaints rows 4 and 6.
     */
    public void acceptEstimateAction() {
        int[] selection =
            getSelectedIndices(_lsm, _lsm.getMinSelectionIndex(),
                _lsm.getMaxSelectionIndex());
        if (selection == null || selection.length < 1) {
            return;
        }

        _dataTable.commitEdit(true);

        VerifyTSDataSetBase tableModel =
            (VerifyTSDataSetBase) _dataTable.getModel();
        List changed = new ArrayList();
        for (int i = 0; i < selection.length; i++) {
            if (tableModel.acceptEstimate(selection[i])) {
                changed.add(Integer.valueOf(selection[i]));
            }
        }
        if (changed.size() > 0) {
            Collections.sort(changed);
            Integer firstRow = (Integer) changed.get(0);
            Integer lastRow = (Integer) changed.get(changed.size() - 1);
            tableModel.fireTableRowsUpdated(firstRow, lastRow);
            setDataModified(true);
            _plotPnl.repaint();
        }
    }

    /**
     * Marks the data modified only when the model accepted at least one estimate.
     */
    public void acceptEstimateAllAction() {

        _dataTable.commitEdit(true);

        VerifyTSDataSetBase tableModel =
            (VerifyTSDataSetBase) _dataTable.getModel();
        if (tableModel.acceptAllEstimates() > 0) {
            this.setDataModified(true);
            _plotPnl.repaint();
        }
    }

    public void timeWindowAction() {
    }

    /**
     * Changing the combo index fires itemStateChanged, which runs selectDataSet and its
     * unsaved-changes prompt. At index 0 nothing happens.
     */
    public void previousLocationAction() {
        int index = this.jComboDataSource.getSelectedIndex();
        if (index <= 0) {
            return;
        }
        if (index > 0) {
            index--;
            this.jComboDataSource.setSelectedIndex(index);
        }

    }

    /**
     * Stores only when there are edits. storeData clears the modified flag, so the load triggered
     * by nextLocationAction does not prompt again.
     */
    public void saveAndNextAction() {
        if (_dataModified) {
            this.storeData();
        }
        this.nextLocationAction();
    }

    /**
     * At the last index nothing happens; otherwise the combo change triggers selectDataSet.
     */
    public void nextLocationAction() {
        int index = this.jComboDataSource.getSelectedIndex();
        if (index == this.jComboDataSource.getItemCount() - 1) {
            return;
        }
        if (index < this.jComboDataSource.getItemCount() - 1) {
            index++;
            this.jComboDataSource.setSelectedIndex(index);
        }

    }

    /**
     * copyToClipboard writes the plot as a Windows metafile. It throws a RuntimeException unless
     * RMAIO.getOSType() returns 0 or 1.
     */
    void copyAction() {
        copyToClipboard();
    }

    void printTableAction() {
        printTable();
    }

    void printGraphAction() {
        printGraph();
        System.out.println("\nPring Graph Completed.");
    }

    /**
     * The properties are replaced only when the dialog is confirmed. getPageFormat and print read
     * them for the next graph printout.
     */
    void pageSetupAction() {
        PageSetupJDialog dlg = new PageSetupJDialog(this, true);
        dlg.setPrintProperties(_printProperties);
        dlg.setVisible(true);
        if (dlg.isCanceled()) {
            return;
        }

        _printProperties = dlg.getPrintProperties();
        System.out.println("\nPage Setup Completed.");
    }

    /**
     * getPageFormat dereferences _pageFormat, so it is created here if printGraph has never run.
     * The preview is built on a separate thread, which switches the frame to the wait cursor and
     * back.
     */
    void printPrevAction() {
        if (_pageFormat == null) {
            _pageFormat = new PageFormat();
        }

        Thread runner = new Thread() {
            @Override
            public void run() {
                VerifyDataDlg.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                new PrintPreview(VerifyDataDlg.this, VerifyDataDlg.this, VerifyDataDlg.this.getTitle() + " preview");

                VerifyDataDlg.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        };
        runner.start();
    }

    /**
     * Passes a null event; VerifyDataDlg_WindowClosing does not read it.
     */
    void closeAction() {
        VerifyDataDlg_WindowClosing(null);
    }

    public void setEditableData() {
        boolean tf = editableDataMenuItem.isSelected();
        setEditableData(tf);
    }

    /**
     * Keeps the menu item and the check box in step, then fires a full data change so the table
     * redraws cells whose editability changed.
     */
    void setEditableData(boolean tf) {
        editableDataMenuItem.setSelected(tf);
        editableDataCheckBox.setSelected(tf);
        VerifyTSDataSetBase tableModel =
            (VerifyTSDataSetBase) _dataTable.getModel();
        tableModel.setEditableData(tf);
        tableModel.fireTableDataChanged();
    }

    // Define show/hide of GUI components
    public void setShowSaveAs(boolean show) {
        // Each setShow method records its flag, so initComponents honors it on the first load, and
        // also applies it to the controls at once.
        _showSaveAs = show;
        _saveAsMenuItem.setVisible(show);
        _saveAsButton.setVisible(show);
    }

    public void setShowPlotTool(boolean show) {
        _showPlotTool = show;
        _plotMenuItem.setVisible(show);
        _plotButton.setVisible(show);
    }

    public void setShowTabulateTool(boolean show) {
        _showTabulateTool = show;
        _tabulateButton.setVisible(show);
        _tabulateMenuItem.setVisible(show);
    }

    public void setShowAddBtn(boolean show) {
        _showAddDataBtn = show;
        _addBtn.setVisible(show);
    }

    public void setShowDeleteBtn(boolean show) {
        _showDeleteDataBtn = show;
        _deleteBtn.setVisible(show);
    }

    void addRowAction() {
        addData();
    }

    /**
     * Lets the user prepend, insert or append time steps through TimeWindowExtensionDialog, then
     * passes the chosen time arrays to the model. An array stays null when its option was not
     * used. An interval of 0 minutes marks the data as irregular. The first selected row's value
     * index tells the dialog where insertions go. The selection is restored by time afterwards,
     * because new rows shift the indices.
     */
    public void addData() {
        VerifyTSDataSetBase tableModel =
            (VerifyTSDataSetBase) _dataTable.getModel();
        int selIdx = -1;

        // The times of the selected rows are recorded now, before an insertion shifts the row
        // indices.
        int[] selectedRows = _dataTable.getSelectedRows();
        int[] itimes = tableModel.getTimes();
        int[] vtimes = tableModel.getValueTimes();
        // Without value times there is nothing to extend, so the dialog is not shown.
        if (vtimes == null) {
            return;
        }

        List selectedTimes = null;
        if ((selectedRows != null) && (selectedRows.length > 0)) {
            selIdx = tableModel.getValueIndex(selectedRows[0]);

            itimes = tableModel.getTimes();
            selectedTimes = new ArrayList();
            for (int ii = 0; ii < selectedRows.length; ++ii) {
                if ((selectedRows[ii] >= 0)
                        && selectedRows[ii] < itimes.length) {
                    Integer time = itimes[selectedRows[ii]];
                    selectedTimes.add(time);
                }
            }
        }

        int intervalMinutes = tableModel.getIntervalMinutes();
        boolean irregular = (intervalMinutes == 0);
        TimeZone displayTimeZone = RmaJFrame.getTimeZone();
        TimeZone dataTimeZone = tableModel.getTimeZone();
        TimeWindowExtensionDialog extendDialog =
            new TimeWindowExtensionDialog(this, vtimes, intervalMinutes,
                irregular, selIdx);
        extendDialog.showIncludeTimesCheckBox(false);
        // The dialog converts between the data and display zones only when both are known.
        if (displayTimeZone != null && dataTimeZone != null) {
            extendDialog.setTimeZone(dataTimeZone, displayTimeZone);
        }

        // give the dialog's owner frame this frame's icon
        Window w = extendDialog.getOwner();
        if (w instanceof Frame) {
            ((Frame) w).setIconImage(this.getIconImage());
        }

        extendDialog.setLocationRelativeTo(this);
        extendDialog.setVisible(true);
        // Cancel leaves the table unchanged.
        if (extendDialog.canceled()) {
            return;
        }

        int[] insertTimes = null;
        int[] prependTimes = null;
        int[] appendTimes = null;
        if (extendDialog.isInserted()) {
            extendDialog.getNumberInsertedRows();
            HecTimeArray timeArray = extendDialog.getInsertedTimes();
            insertTimes = timeArray.getIntArray();
        }
        if (extendDialog.isPrepended()) {
            extendDialog.getNumberPrependedRows();
            HecTimeArray timeArray = extendDialog.getPrependedTimes();
            prependTimes = timeArray.getIntArray();
        }
        if (extendDialog.isAppended()) {
            extendDialog.getNumberAppendedRows();
            HecTimeArray timeArray = extendDialog.getAppendedTimes();
            appendTimes = timeArray.getIntArray();
        }
        tableModel.addData(prependTimes, insertTimes, appendTimes);

        _plotPnl.resetAllDataLimits();
        // Attempt to reselect previously selected rows by their time
        if ((selectedRows != null) && (selectedRows.length > 0)) {
            itimes = tableModel.getTimes();
            Integer t0 = (Integer) selectedTimes.get(0);
            Integer t1 = (Integer) selectedTimes.get(selectedTimes.size() - 1);
            int index0 = Arrays.binarySearch(itimes, t0.intValue());
            int index1 = Arrays.binarySearch(itimes, t1.intValue());
            _dataTable.setRowSelectionInterval(index0, index1);
        }
    }

    void deleteRowAction() {
        deleteSelection();
    }

    public void scaleToRawAction() {
        scaleToRawAction(_optScaleToRawMenuItem.isSelected());
    }

    /**
     * Only the validation model supports scaling to raw data. Plot limits are reset so the axes
     * are recomputed for the new scaling.
     */
    void scaleToRawAction(boolean tf) {
        if (!(_dataTable.getModel() instanceof VerifyTimeSeriesDataSet)) {
            return;
        }
        VerifyTimeSeriesDataSet tableModel =
            (VerifyTimeSeriesDataSet) _dataTable.getModel();
        tableModel.setScaleToRawData(tf);
        _plotPnl.resetAllDataLimits();
    }

    public void showComparisonAction() {
        showComparisonData(_showComparisonMenuItem.isSelected());
    }

    /**
     * Syncs both controls. Then, unless the "No Data" card is showing, it sets each comparison
     * series' visibility, rebuilds the plot panel from the vector with or without comparisons, and
     * reapplies the time zone and unit system to the new components.
     */
    void showComparisonData(boolean tf) {
        _showComparisonMenuItem.setSelected(tf);
        _jCheckBox_showComparisons.setSelected(tf);

        Component[] c = plotPanel.getComponents();
        // Only the card on top of a CardLayout is visible, so a visible missing-data panel means
        // no plot is loaded.
        for (int ii = 0; ii < c.length; ii++) {
            if (c[ii].equals(_missingDataMsg) && c[ii].isVisible()) {
                return;
            }
        }

        int nsiz = _comparisonDataList.size();
        for (int i = 0; i < nsiz; i++) {
            Object o = _comparisonDataList.get(i);
            if (o instanceof DataSetTxData) {
                DataSetTxData dataSet = (DataSetTxData) o;
                dataSet.setShow(tf);
                // Trims a DataSetTxData name at its first dot, so "A.B.C" becomes "A". A dot at
                // position 0 leaves the name unchanged.
                int idx = dataSet.name.indexOf(".");
                if (idx > 0) {
                    dataSet.name = dataSet.name.substring(0, idx);
                }
            } else if (o instanceof TimeSeriesDataSetBase) {
                ((TimeSeriesDataSetBase) o).setVisible(tf);
            }
        }
        // buildPlotPanel creates a new panel object. The old one is removed first, and the new one
        // is added under the same card name.
        plotPanel.remove(_plotPnl);
        if (_plotVec != null) {
            // Falls back to the plain vector when comparisons are requested but none were found.
            if ((tf == true) && (_plotVecWithComparison != null) && (_plotVecWithComparison.size() > 0)) {
                buildPlotPanel(_plotVecWithComparison, _colorVec);
            } else {
                buildPlotPanel(_plotVec, _colorVec);
            }
        }
        plotPanel.add(_plotPnl, PLOT_CARD);
        CardLayout layout = (CardLayout) plotPanel.getLayout();
        layout.show(plotPanel, PLOT_CARD);
        this.updateTimeZone(this);
        if (Units.isValidUnitsSystem(RmaJFrame.getUnitSystem())) {
            this.updateUnitSystem(this);
        }
        plotPanel.revalidate();
        plotPanel.repaint();
        _plotPnl.repaint();
    }

    /**
     * Radio item that carries its decimal count, so the handlers can read the precision without
     * parsing the label.
     */
    private class PrecisionJRadioButtonMenuItem extends JRadioButtonMenuItem {

        int _precision;

        public PrecisionJRadioButtonMenuItem(String label, int precision) {
            super(label);
            _precision = precision;
        }

        public int getPrecision() {
            return _precision;
        }
    }

    public void viewDecimalsAction() {
        Enumeration e = _decimalGroup.getElements();
        while (e.hasMoreElements()) {
            Object o = e.nextElement();
            if ((o instanceof PrecisionJRadioButtonMenuItem) && ((PrecisionJRadioButtonMenuItem) o).isSelected()) {
                showDecimalChange(((PrecisionJRadioButtonMenuItem) o).getPrecision());
                break;
            }
        }
    }

    /**
     * commitEdit runs first so an open cell edit is not lost when the table reformats.
     */
    protected void showDecimalChange(int numberDecimals) {
        _dataTable.commitEdit(true);
        _dataTable.setPrecision(numberDecimals);
        _dataTable.validate();
        _dataTable.repaint();
    }

    /**
     * A precision with no matching item, such as 9, changes neither the selection nor the table.
     */
    public void setSelectedPrecision(int iprecis) {
        Enumeration e = _decimalGroup.getElements();
        while (e.hasMoreElements()) {
            Object o = e.nextElement();
            if (!(o instanceof PrecisionJRadioButtonMenuItem)) {
                continue;
            }
            int menuPrecis = ((PrecisionJRadioButtonMenuItem) o).getPrecision();
            if (iprecis == menuPrecis) {
                ((PrecisionJRadioButtonMenuItem) o).setSelected(true);
                showDecimalChange(iprecis);
                break;
            }
        }
    }

    /**
     * Returns -1 until an item has been selected, since the group starts with none selected;
     * fillForm maps -1 to 2.
     */
    public int getSelectedPrecision() {
        Enumeration e = _decimalGroup.getElements();
        while (e.hasMoreElements()) {
            Object o = e.nextElement();
            if ((o instanceof PrecisionJRadioButtonMenuItem) && ((PrecisionJRadioButtonMenuItem) o).isSelected()) {
                return ((PrecisionJRadioButtonMenuItem) o).getPrecision();
            }
        }
        return -1;
    }

    /**
     * Rows of regular-interval data only have their estimates cleared, while rows of irregular
     * data are deleted.
     */
    public void deleteSelection() {
        VerifyTSDataSetBase tableModel =
            (VerifyTSDataSetBase) _dataTable.getModel();
        int[] selection =
            getSelectedIndices(_lsm, _lsm.getMinSelectionIndex(),
                _lsm.getMaxSelectionIndex());
        if (selection == null || selection.length < 1) {
            return;
        }
        // If regular interval data, just clear estimate,
        // else delete the rows
        if (tableModel.isRegularIntervalData()) {
            tableModel.clearEstimate(selection);
        } else {
            tableModel.deleteRows(selection);
        }
    }

    /**
     * A combo change fires DESELECTED for the old item and SELECTED for the new one. Ignoring the
     * first event keeps selectDataSet to one run per change.
     */
    @Override
    public void itemStateChanged(ItemEvent event) {
        Object object = event.getSource();

        if (event.getStateChange() != ItemEvent.SELECTED) {
            return;
        }

        if (object == jComboDataSource) {
            this.selectDataSet();
        }
    }

    @Override
    public void keyPressed(KeyEvent e) {
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    @Override
    public void keyReleased(KeyEvent e) {
    }

    // refreshes the estimate columns after a bulk table update such as a paste
    public void tableDataChanged(TableUpdateEvent e) {
        int reason = e.getChangeReason();
        if (reason == TableUpdateEvent.COPY) {
            return;
        }
        // Only the first coordinate of the start and stop positions is used, taken as the first
        // and last row. A COPY change leaves the data untouched and is ignored.
        int start = e.getStartPosition()[0];
        int stop = e.getStopPosition()[0];
        updateEstimateColumns(start, stop);
    }

    /**
     * Updates to the revised quality column mark the data modified. Estimate edits are normalized
     * only while a cell editor is active, which separates typing from the model's own updates.
     * Inserts and deletes always mark the data modified.
     */
    @Override
    public void tableChanged(TableModelEvent e) {
        if ((e.getType() != TableModelEvent.DELETE)
                && (e.getType() != TableModelEvent.INSERT)) {
            int icol = e.getColumn();
            VerifyTSDataSetBase tableModel =
                (VerifyTSDataSetBase) _dataTable.getModel();
            if (icol == tableModel.getRevisedQualityColumnIndex()) {
                if (!_dataModified) {
                    setDataModified(true);
                }
            }

            int editingColumn = _dataTable.getEditingColumn();
            int editingRow = _dataTable.getEditingRow();
            if (editingRow < 0 || editingColumn < 0) {
                return;
            }
            if (icol == tableModel.getEstimateDataColumnIndex()) {
                int firstRow = e.getFirstRow();
                updateEstimateColumns(firstRow, firstRow);
            }
        } else {
            // a row was added or deleted
            this.setDataModified(true);
        }
    }

    /**
     * Normalizes the estimate cells in rows startRow through stopRow, inclusive. This frame stops
     * listening to the model meanwhile, so its own setValueAt calls do not re-enter tableChanged.
     * A valid number gets estimate flag "K", and a cell with no value becomes "--" with a blank
     * flag. Typed text is parsed and, when the dialog's unit system differs from the data's and
     * the parameter is known, converted into the data's units before being stored as a
     * ParamDouble.
     */
    public void updateEstimateColumns(int startRow, int stopRow) {
        VerifyTSDataSetBase tableModel =
            (VerifyTSDataSetBase) _dataTable.getModel();
        tableModel.removeTableModelListener(this);
        int estimateDataCol = tableModel.getEstimateDataColumnIndex();
        ParamDouble pd = null;
        String cellstr = "";
        boolean state = false;
        for (int irow = startRow; irow <= stopRow; irow++) {
            Object obj = _dataTable.getValueAt(irow, estimateDataCol);
            boolean isaNumber = false;
            if (obj instanceof ParamDouble) {
                pd = (ParamDouble) obj;
                if (RMAConst.isValidValue(pd.getValue())) {
                    isaNumber = true;
                }
            } else {
                cellstr = (String) obj;
                // Empty text, a single space, or anything containing "--" counts as no value.
                if ((cellstr != null)
                        && ((cellstr.length() < 1) || cellstr.equals(" ") || (cellstr.indexOf("--") > -1))) {
                    isaNumber = false;
                } else {
                    int dataunitssystem = tableModel.getUnitSystem();
                    int dialogunitssystem = this.getUnitSystem();
                    int paramid = tableModel.getYParameterId();
                    double val = RMAIO.parseDouble(cellstr);
                    pd = new ParamDouble(val, paramid, dialogunitssystem, 7);
                    // Conversion is skipped when the dialog unit system is 0, when it matches the
                    // data's, or when the parameter id is undefined. A failed conversion is
                    // printed, and the unconverted value is kept.
                    if ((dialogunitssystem != 0) && (dialogunitssystem != dataunitssystem) && paramid != Parameter.PARAMID_UNDEFINED) {
                        try {
                            try {
                                // convert to the data's unit system
                                String beforeUnitSystem = Parameter.getUnitsStringForSystem(paramid, dialogunitssystem);
                                String afterUnitSystem = Parameter.getUnitsStringForSystem(paramid, dataunitssystem);
                                pd = Units.convertUnits(pd, beforeUnitSystem, afterUnitSystem);
                            } catch (Exception e) {
                                System.out.println("Error rendering ParamDouble  " + pd);
                                System.out.println(e.getMessage());
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            System.out.println(
                                "ERROR <VerifyDataDlg.updateEstimateColumns()> : A DataSet Exception occured when converting data. Data is now in wrong Unit System");
                            System.out.println(e.getMessage());
                            e.printStackTrace();
                        }
                    }
                    _dataTable.setValueAt(pd, irow, estimateDataCol);
                    isaNumber = true;
                }
            }
            if (!isaNumber) {
                _dataTable.setValueAt("--", irow, estimateDataCol);
                tableModel.setEstimateFlag(irow, " ");
            } else if (cellstr.indexOf("--") < 0) {
                String qualstr = tableModel.getEstimateFlag(irow);
                qualstr = tableModel.getEstimateFlag(irow);
                if (qualstr != "K") {
                    tableModel.setEstimateFlag(irow, "K");
                    state = tableModel.isCellEditable(irow, estimateDataCol);
                }
            }
        }
        // In mode 1 the accept buttons follow the editability found for the last row that got a
        // new "K" flag. In mode 0 this code only ever switches them on.
        if (_mode == 1) {
            _acceptEstBtn.setEnabled(state);
            _acceptAllBtn.setEnabled(state);
        } else if (_mode == 0) {
            if (state && !_acceptEstBtn.isEnabled()) {
                _acceptEstBtn.setEnabled(state);
                _acceptAllBtn.setEnabled(state);
            }
        }
        tableModel.addTableModelListener(this);
    }

    /**
     * Ignores intermediate drag events. setSelectedRows calls it with null after a programmatic
     * selection.
     */
    @Override
    public void valueChanged(ListSelectionEvent e) {
        if ((e != null) && e.getValueIsAdjusting()) {
            return;
        }
        this.checkIfEstimateEnabled();
    }

    /**
     * Sets the estimate and accept buttons from the current selection and returns whether any
     * selected row has an editable estimate cell; the popup uses that result to enable its items.
     * In mode 1, Accept needs a valid estimate in one of the editable selected rows. In mode 0,
     * Accept and Accept All need a valid estimate anywhere in the table.
     */
    protected boolean checkIfEstimateEnabled() {
        if (_mode == 1) {
            int[] selection =
                getSelectedIndices(_lsm, _lsm.getMinSelectionIndex(),
                    _lsm.getMaxSelectionIndex());
            if (selection == null || selection.length < 1) {
                return false;
            }
            VerifyTSDataSetBase tableModel =
                (VerifyTSDataSetBase) _dataTable.getModel();
            int estimateDataCol = tableModel.getEstimateDataColumnIndex();
            int n = selection.length;
            boolean ifound = false, enableEstimate = false;
            for (int i = 0; i < n; i++) {
                int irow = selection[i];
                if (tableModel.isCellEditable(irow, estimateDataCol)) {
                    enableEstimate = true;
                    if (irow < _dataTable.getNumRows()) {
                        Object obj = _dataTable.getValueAt(irow, estimateDataCol);
                        if (obj instanceof ParamDouble) {
                            ParamDouble pd = (ParamDouble) obj;
                            if (RMAConst.isValidValue(pd.getValue())) {
                                ifound = true;
                            }
                        }
                        if (ifound) {
                            break;
                        }
                    }
                }
            }
            _acceptEstBtn.setEnabled(ifound);
            _provideEstBtn.setEnabled(enableEstimate);
            _estimateMissBtn.setEnabled(enableEstimate);
            _estimateAllBtn.setEnabled(enableEstimate);
            _acceptAllBtn.setEnabled(enableEstimate);
            return enableEstimate;
        } else if (_mode == 0) {
            int[] selection =
                getSelectedIndices(_lsm, _lsm.getMinSelectionIndex(),
                    _lsm.getMaxSelectionIndex());

            if (selection == null || selection.length < 1) {
                return false;
            }

            VerifyTSDataSetBase tableModel =
                (VerifyTSDataSetBase) _dataTable.getModel();
            int estimateDataCol = tableModel.getEstimateDataColumnIndex();
            int n = selection.length;
            boolean enableEstimate = false;
            for (int i = 0; i < n; i++) {
                int irow = selection[i];
                if (tableModel.isCellEditable(irow, estimateDataCol)) {
                    enableEstimate = true;
                }
            }
            _provideEstBtn.setEnabled(enableEstimate);
            _estimateMissBtn.setEnabled(enableEstimate);
            _estimateAllBtn.setEnabled(enableEstimate);

            boolean ifound = false;
            double[] estData = tableModel.getEstimateData();
            for (int ii = 0; ii < estData.length; ii++) {
                if (RMAConst.isValidValue(estData[ii])) {
                    ifound = true;
                    break;
                }
            }
            _acceptEstBtn.setEnabled(ifound);
            _acceptAllBtn.setEnabled(ifound);
            return enableEstimate;
        }
        return false;
    }

    /**
     * Collects the selected indices between start and stop. With start 2, stop 6 and rows 2, 3 and
     * 6 selected, the scratch array has 5 slots and [2, 3, 6] is returned. A start or stop of -1
     * gives an empty array, never null.
     */
    protected int[] getSelectedIndices(ListSelectionModel lsm, int start, int stop) {
        if (start == -1 || stop == -1) {
            return new int[0];
        }

        int[] guesses = new int[stop - start + 1];
        int index = 0;
        for (int i = start; i <= stop; i++) {
            if (lsm.isSelectedIndex(i)) {
                guesses[index++] = i;
            }

        }

        int[] realthing = new int[index];
        System.arraycopy(guesses, 0, realthing, 0, index);
        return realthing;
    }

    /**
     * Selecting points on the value glyph selects the matching table rows. A selection event from
     * an InterpolationLineGlyph fills estimates along its line, with x holding times and y holding
     * values.
     */
    @Override
    public void objectSelectionChanged(ObjectSelectionEvent e) {
        if ((e != null) && (e.getSource() instanceof VerifyTimeSeriesGlyph)) {
            VerifyTimeSeriesGlyph glyph =
                (VerifyTimeSeriesGlyph) e.getSource();
            int[] selectedPoints = glyph.getSelectedPoints();
            if ((selectedPoints == null) || (selectedPoints.length < 1)) {
                return;
            }
            this.setSelectedRows(selectedPoints);
        } else if ((e != null) && (e.getSource() instanceof InterpolationLineGlyph)) {
            InterpolationLineGlyph glyph =
                (InterpolationLineGlyph) e.getSource();
            double[][] xy = glyph.getInterpolationLine();
            if (xy != null) {
                // interpolate only if a line to interpolate to is present.
                this.interpolateToLine(xy[0], xy[1]);
            }
        }
    }

    /**
     * Final because the public constructor calls it. It fills the combo and loads the first data
     * set.
     */
    public final void setDataSourceList(DataSourceList dsl) {
        _dataSourceList = dsl;
        this.fillDataSetCombo();
    }

    public void saveAsAction() {
        if (!_optPostInBackgroundMenuItem.isSelected()) {
            this.setCursor(_waitCursor);
        }
        storeDataAs();
        if (!_optPostInBackgroundMenuItem.isSelected()) {
            int dlgPrecision = this.getSelectedPrecision();
            this.selectDataSet(); // refresh data set.
            this.setCursor(_defaultCursor);
            setSelectedPrecision(dlgPrecision);
        }
    }

    /**
     * The revised data come first, with the version prefixed by "Modified-" for container sources,
     * and the original data second; both go to the source's firePlot. Nothing happens when the
     * model and source give no revised data.
     */
    public void plotAction() {
        Serializable revised = getRevised(true);
        if (revised == null) {
            return;
        } else {
            Serializable original = _dataSource.retrieveValueData();
            List list = new ArrayList(2);
            list.add(revised);
            list.add(original);
            _dataSource.firePlot(list);
        }
    }

    /**
     * Same pairing as plotAction, sent through fireTabulate.
     */
    public void tabulateAction() {
        Serializable revised = getRevised(true);
        if (revised == null) {
            return;
        } else {
            Serializable original = _dataSource.retrieveValueData();
            List list = new ArrayList(2);
            list.add(revised);
            list.add(original);

            _dataSource.fireTabulate(list);
        }
    }

    /**
     * Titles the printout with the selected combo entry. Any failure, including having no
     * selection, is printed to standard output.
     */
    public void printTable() {
        try {
            String dataSetName = this.jComboDataSource.getSelectedItem().toString();
            _dataTable.setPrintTitle(new PageText(dataSetName, 2));
            _dataTable.printData();
        } catch (Exception e) {
            System.out.println("Error in printing");
            System.out.println(e);
            e.printStackTrace();
        }
    }

    /**
     * Prints this frame as a Pageable, with print and getPageFormat supplying the single page.
     * _pageFormat takes the job's default page before printing, and getPageFormat then applies the
     * orientation and margins from _printProperties.
     */
    public void printGraph() {
        try {
            PrinterJob prnJob = PrinterJob.getPrinterJob();
            prnJob.setPageable(this);
            if (!prnJob.printDialog()) {
                return; // User Cancelled
            }

            _pageFormat = prnJob.defaultPage();
            prnJob.print();
        } catch (PrinterException e) {
            e.printStackTrace();
            System.err.println("Printing error: " + e.toString());
            RMAIO.postError(this, e.toString());
        }
    }

    /**
     * Builds the File, Edit, View and Options menus; most items call methods by name through _rml.
     * Some items and groups are kept in fields because later code reads or hides them. These are
     * the save-as, plot, tabulate and comparison items, the decimal and storage-rule groups, and
     * the background and estimate options.
     */
    private void buildMenu() {
        JMenuBar menu = new JMenuBar();

        JMenu fileMenu = new JMenu("File");
        fileMenu.setMnemonic('F');
        JMenuItem saveMenuItem = new JMenuItem("Save", 'S');
        saveMenuItem
            .setIcon(RmaImage.getImageIcon("Images/Save.gif"));
        saveMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,
            ActionEvent.CTRL_MASK));
        saveMenuItem.addActionListener(_rml.add(this, saveMenuItem,
            "saveAction"));
        fileMenu.add(saveMenuItem);

        _saveAsMenuItem = new JMenuItem("Save As...", 'A');
        _saveAsMenuItem
            .setIcon(RmaImage.getImageIcon("Images/saveAs.gif"));
        _saveAsMenuItem.addActionListener(_rml.add(this, _saveAsMenuItem,
            "saveAsAction"));
        fileMenu.add(_saveAsMenuItem);

        fileMenu.add(new JSeparator());

        JMenuItem printTableMenuItem = new JMenuItem("Print Table...");
        printTableMenuItem.addActionListener(_rml.add(this, printTableMenuItem,
            "printTable"));
        fileMenu.add(printTableMenuItem);

        JMenuItem printGraphMenuItem = new JMenuItem("Print Graph...");
        printGraphMenuItem.addActionListener(_rml.add(this, printGraphMenuItem,
            "printGraph"));
        fileMenu.add(printGraphMenuItem);
        JMenuItem pageSetupMenuItem = new JMenuItem("Page Setup...");
        pageSetupMenuItem.addActionListener(_rml.add(this, pageSetupMenuItem,
            "pageSetupAction"));
        fileMenu.add(pageSetupMenuItem);
        fileMenu.add(new JSeparator());
        JMenuItem closeMenuItem;
        closeMenuItem = new JMenuItem("Close", 'C');
        closeMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W,
            ActionEvent.CTRL_MASK));
        closeMenuItem
            .addActionListener(_rml.add(this, closeMenuItem, "closeAction"));
        fileMenu.add(closeMenuItem);
        menu.add(fileMenu);

        JMenu editMenu = new JMenu("Edit", false);
        editMenu.setMnemonic('E');
        JMenuItem undoMenuItem = new JMenuItem("Restore Original Data", 'R');
        undoMenuItem.addActionListener(_rml.add(this, undoMenuItem, "undoAction"));
        editMenu.add(undoMenuItem);

        _estimateMissingMenuItem =
            new JCheckBoxMenuItem("Always Estimate Missing");
        // Defaults to true when the preference has never been stored.
        boolean missSelected =
            _preferences.getBoolean("alwaysEstimateMissing", true);
        _estimateMissingMenuItem.setSelected(missSelected);
        _estimateMissingMenuItem.addActionListener(_rml.add(this,
            _estimateMissingMenuItem, "alwaysEstimateAction"));
        editMenu.add(_estimateMissingMenuItem);

        JMenuItem addData = new JMenuItem("Add Data");
        addData.addActionListener(_rml.add(this, addData, "addData"));
        editMenu.add(addData);
        menu.add(editMenu);

        JMenu viewMenu = new JMenu("View", false);
        viewMenu.setMnemonic('V');

        _showComparisonMenuItem = new JCheckBoxMenuItem("Show Comparison Data");
        _showComparisonMenuItem.addActionListener(_rml.add(this,
            _showComparisonMenuItem, "showComparisonAction"));
        viewMenu.add(_showComparisonMenuItem);

        _plotMenuItem = new JMenuItem("Show Plot...", 'P');
        _plotMenuItem
            .setIcon(RmaImage.getImageIcon("Images/smallPlot.gif"));
        _plotMenuItem.addActionListener(_rml.add(this, _plotMenuItem,
            "plotAction"));
        viewMenu.add(_plotMenuItem);

        _tabulateMenuItem = new JMenuItem("Tabulate...", 'T');
        _tabulateMenuItem.setIcon(RmaImage.getImageIcon(
            "Images/smallTabulate.gif"));
        _tabulateMenuItem.addActionListener(_rml.add(this, _tabulateMenuItem,
            "tabulateAction"));
        viewMenu.add(_tabulateMenuItem);
        _plotTabSeparator = new JSeparator();
        viewMenu.add(_plotTabSeparator);

        JMenu viewDecimals = new JMenu("Show Decimal Places");
        viewDecimals.setMnemonic('D');
        _decimalGroup = new ButtonGroup();
        viewMenu.add(viewDecimals);
        JRadioButtonMenuItem decimal0 =
            new PrecisionJRadioButtonMenuItem("0.", 0);
        decimal0.setMnemonic('0');
        decimal0.addActionListener(_rml.add(this, decimal0, "viewDecimalsAction"));
        _decimalGroup.add(decimal0);
        viewDecimals.add(decimal0);
        JRadioButtonMenuItem decimal1 =
            new PrecisionJRadioButtonMenuItem("0.0", 1);
        decimal1.setMnemonic('1');
        decimal1.addActionListener(_rml.add(this, decimal1, "viewDecimalsAction"));
        _decimalGroup.add(decimal1);
        viewDecimals.add(decimal1);
        JRadioButtonMenuItem decimal2 =
            new PrecisionJRadioButtonMenuItem("0.00", 2);
        decimal2.setMnemonic('2');
        decimal2.addActionListener(_rml.add(this, decimal2, "viewDecimalsAction"));
        _decimalGroup.add(decimal2);
        viewDecimals.add(decimal2);
        JRadioButtonMenuItem decimal3 =
            new PrecisionJRadioButtonMenuItem("0.000", 3);
        decimal3.setMnemonic('3');
        decimal3.addActionListener(_rml.add(this, decimal3, "viewDecimalsAction"));
        _decimalGroup.add(decimal3);
        viewDecimals.add(decimal3);
        JRadioButtonMenuItem decimal4 =
            new PrecisionJRadioButtonMenuItem("0.0000", 4);
        decimal4.setMnemonic('4');
        decimal4.addActionListener(_rml.add(this, decimal4, "viewDecimalsAction"));
        _decimalGroup.add(decimal4);
        viewDecimals.add(decimal4);
        JRadioButtonMenuItem decimal5 =
            new PrecisionJRadioButtonMenuItem("0.00000", 5);
        decimal5.setMnemonic('5');
        decimal5.addActionListener(_rml.add(this, decimal5, "viewDecimalsAction"));
        _decimalGroup.add(decimal5);
        viewDecimals.add(decimal5);
        JRadioButtonMenuItem decimal6 =
            new PrecisionJRadioButtonMenuItem("0.000000", 6);
        decimal6.setMnemonic('6');
        decimal6.addActionListener(_rml.add(this, decimal6, "viewDecimalsAction"));
        _decimalGroup.add(decimal6);
        viewDecimals.add(decimal6);
        menu.add(viewMenu);

        _optionsMenu = new JMenu("Options", false);
        _optionsMenu.setMnemonic('O');

        editableDataMenuItem = new JCheckBoxMenuItem("Edit All Data");
        editableDataMenuItem.setMnemonic('E');
        editableDataMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setEditableData(editableDataMenuItem.isSelected());
            }
        });
        _optionsMenu.add(editableDataMenuItem);
        _optPostInBackgroundMenuItem =
            new JCheckBoxMenuItem("Save in Background");
        _optPostInBackgroundMenuItem.setMnemonic('B');
        _optionsMenu.add(_optPostInBackgroundMenuItem);

        _optScaleToRawMenuItem =
            new JCheckBoxMenuItem("Scale Plot to Raw Data", _scaleToRawValues);
        _optScaleToRawMenuItem.addActionListener(_rml.add(this,
            _optScaleToRawMenuItem, "scaleToRawAction"));
        _optionsMenu.add(_optScaleToRawMenuItem);

        JMenu storageMenu = new JMenu("Storage Rule", false);
        _storageButtonGroup = new ButtonGroup();
        // Only the first rule starts selected; from then on the ButtonGroup keeps one item
        // selected.
        String[] rules = Const.RULES;
        for (int i = 0; i < rules.length; i++) {
            JCheckBoxMenuItem jcbmi =
                new JCheckBoxMenuItem(rules[i], false);
            if (i == 0) {
                jcbmi.setSelected(true);
            }
            storageMenu.add(jcbmi);
            _storageButtonGroup.add(jcbmi);
        }
        _optionsMenu.add(storageMenu);
        menu.add(_optionsMenu);
        setJMenuBar(menu);

        setHelpSetLabel("HEC-DSSVue - Help");
        setHelpSetName("HEC-DSSVue");
        buildHelpSet("ListSelection.HelpOverviewMenu","graphicalEditorHelp");
    }

    /**
     * Called from setupTable and setupTSEditorTable, so the popup is rebuilt for every model.
     * TsContainerDataSourceList gets only the fill items. EditorDataSourceList adds protection
     * items. Other lists in mode 1 add quality flags and protection. The labels and action
     * commands must match the ones actionPerformed tests.
     */
    protected void buildPopup() {
        JPopupMenu popupMenu = new JPopupMenu();
        JCheckBoxMenuItem jm = null;
        JMenuItem mi = null;
        RmaJTitledSeparator tsep;
        if (!(_dataSourceList instanceof TsContainerDataSourceList)) {
            if (_dataSourceList instanceof EditorDataSourceList) {
                String qualityTitle = "Set Protection";
                tsep = new RmaJTitledSeparator(qualityTitle);
                popupMenu.add(tsep);
                jm = new JCheckBoxMenuItem("Unprotected", false);
                jm.addActionListener(this);
                popupMenu.add(jm);
                jm = new JCheckBoxMenuItem("Protected",false);
                jm.addActionListener(this);
                popupMenu.add(jm);
                // Blank item used as a spacer before the fill section.
                mi = new JMenuItem(" ");
                popupMenu.add(mi);
            } else if (_mode == 1) {
                String qualityTitle = "Set Quality Flag";
                tsep = new RmaJTitledSeparator(qualityTitle);
                popupMenu.add(tsep);
                jm = new JCheckBoxMenuItem("Rejected", false);
                jm.addActionListener(this);
                popupMenu.add(jm);
                jm = new JCheckBoxMenuItem("Questionable", false);
                jm.addActionListener(this);
                popupMenu.add(jm);
                jm = new JCheckBoxMenuItem("Missing", false);
                jm.addActionListener(this);
                popupMenu.add(jm);
                jm = new JCheckBoxMenuItem("Acceptable", false);
                jm.setState(true);
                jm.addActionListener(this);
                popupMenu.add(jm);
                popupMenu.addSeparator();
                jm = new JCheckBoxMenuItem("Unprotected", false);
                jm.addActionListener(this);
                popupMenu.add(jm);
                jm = new JCheckBoxMenuItem("Protected", false);
                jm.addActionListener(this);
                popupMenu.add(jm);
                mi = new JMenuItem(" ");
                popupMenu.add(mi);
            }
        }

        tsep = new RmaJTitledSeparator("Table Fill");
        popupMenu.add(tsep);
        mi = new JMenuItem("Fill - Linear");
        mi.setActionCommand("linearFill");
        mi.addActionListener(this);
        popupMenu.add(mi);
        mi = new JMenuItem("Fill - Repeat");
        mi.setActionCommand("repeatFill");
        mi.addActionListener(this);
        popupMenu.add(mi);
        // Raw fill appears only in mode 1, because rawFillEstimate casts the model to
        // VerifyTimeSeriesDataSet.
        if (_mode == 1) {
            mi = new JMenuItem("Fill - Raw");
            mi.setActionCommand("rawFill");
            mi.addActionListener(this);
            popupMenu.add(mi);
        }
        mi = new JMenuItem("Clear");
        mi.setActionCommand("clear");
        mi.addActionListener(this);
        popupMenu.add(mi);

        _dataTable.setPopupMenu(popupMenu);
        popupMenu.addPopupMenuListener(this);
    }

    // PopupMenuListener interface
    @Override
    public void popupMenuCanceled(PopupMenuEvent e) {

    }

    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
    }

    /**
     * Runs before the popup shows and enables every menu item according to checkIfEstimateEnabled.
     * Each flag item is checked when at least one selected value carries that flag, so several
     * items can be checked at once. In mode 1 a value counts once in the order accepted,
     * questionable, rejected, missing, and separately as protected or not. In mode 0 only
     * protection is counted. Selecting one accepted protected value and two questionable
     * unprotected ones checks Acceptable, Questionable, Protected and Unprotected.
     */
    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        int[] selection =
            getSelectedIndices(_lsm, _lsm.getMinSelectionIndex(),
                _lsm.getMaxSelectionIndex());
        JPopupMenu popup = (JPopupMenu) e.getSource();
        VerifyTSDataSetBase tableModel =
            (VerifyTSDataSetBase) _dataTable.getModel();
        boolean isEditable = this.checkIfEstimateEnabled();
        int[] revQual = tableModel.getRevisedQuality();
        int numRejVal = 0, numQueVal = 0, numMisVal = 0, numAccVal = 0, numProVal = 0, numUnproVal = 0;
        for (int k = 0; k < selection.length; k++) {
            int irow = selection[k];
            // Rows without a backing value return -1 and are not counted.
            int valIdx = tableModel.getValueIndex(irow);
            if (valIdx != -1) {
                if (_mode == 1) {
                    int qual = 0;
                    // Without a quality array, every value is read as quality 0.
                    if (revQual != null) {
                        qual = revQual[valIdx];
                    }
                    byte[] bytes = QualityTx.getBytes(qual);
                    boolean aFlag = false;
                    boolean qFlag = false;
                    boolean rFlag = false;
                    boolean mFlag = false;
                    boolean pFlag = false;
                    // Automatic, interactive and manual revisions all count as acceptable.
                    aFlag = QualityTx.isAccepted(bytes)
                        || QualityTx.isRevisedAutomatically(bytes)
                        || QualityTx.isRevisedInteractively(bytes)
                        || QualityTx.isRevisedManually(bytes);
                    qFlag = QualityTx.isQuestion(bytes);
                    rFlag = QualityTx.isReject(bytes);
                    mFlag = QualityTx.isMissing(bytes);
                    pFlag = QualityTx.isProtected(bytes);
                    if (aFlag) {
                        numAccVal++;
                    } else if (qFlag) {
                        numQueVal++;
                    } else if (rFlag) {
                        numRejVal++;
                    } else if (mFlag) {
                        numMisVal++;
                    }
                    if (pFlag) {
                        numProVal++;
                    } else {
                        numUnproVal++;
                    }
                } else if (_mode == 0) {
                    boolean prot = tableModel.isRevisedProtected(irow);
                    if (prot) {
                        numProVal++;
                    } else {
                        numUnproVal++;
                    }
                }
            }
        }
        MenuElement[] melem = popup.getSubElements();
        for (int i = 0; i < melem.length; i++) {
            if (melem[i] instanceof JMenuItem) {
                ((JMenuItem) melem[i]).setEnabled(isEditable);
            }
            if (melem[i] instanceof JCheckBoxMenuItem) {
                JCheckBoxMenuItem menuItem = (JCheckBoxMenuItem) melem[i];
                menuItem.setState(false);
                if ((menuItem.getText().equals("Rejected")) && (numRejVal > 0)) {
                    menuItem.setState(true);
                } else if ((menuItem.getText().equals("Questionable")) && (numQueVal > 0)) {
                    menuItem.setState(true);
                } else if ((menuItem.getText().equals("Missing")) && (numMisVal > 0)) {
                    menuItem.setState(true);
                } else if ((menuItem.getText().equals("Acceptable")) && (numAccVal > 0)) {
                    menuItem.setState(true);
                } else if (menuItem.getText().equals("Unprotected")) {
                    if (numUnproVal > 0) {
                        menuItem.setState(true);
                    }
                    // Unprotected stays enabled even when estimates cannot be edited; in mode 0,
                    // Protected does too.
                    menuItem.setEnabled(true);
                } else if ((menuItem.getText().equals("Protected")) && (numProVal > 0)) {
                    menuItem.setState(true);
                }
                if (_mode == 0) {
                    if ((menuItem.getText().equals("Unprotected"))) {
                        menuItem.setEnabled(true);
                    } else if ((menuItem.getText().equals("Protected"))) {
                        menuItem.setEnabled(true);
                    }
                }
            }
        }
    }

    // Set Selected Values
    public void setSelectedFlags(String flag) {
        // Quality flags exist only in mode 1. For each selected row with an editable estimate
        // cell, the first character of the revised quality text is kept and the flag is appended.
        // The result is written to both the estimate and the revised quality columns, so "PQ" with
        // flag "R" becomes "PR". Texts shorter than two characters are skipped.
        if (_mode != 1) {
            return;
        }
        boolean showWarning = false;
        int[] selection =
            getSelectedIndices(_lsm, _lsm.getMinSelectionIndex(),
                _lsm.getMaxSelectionIndex());
        if ((selection != null) && (selection.length > 0)) {
            VerifyTimeSeriesDataSet tableModel =
                (VerifyTimeSeriesDataSet) _dataTable.getModel();
            int revisedQualCol = tableModel.getRevisedQualityColumnIndex();
            int estimateDataCol = tableModel.getEstimateDataColumnIndex();
            int estimateQualCol = tableModel.getEstimateQualityColumnIndex();
            int n = selection.length;
            for (int i = 0; i < n; i++) {
                if (tableModel.isCellEditable(selection[i], estimateDataCol)) {
                    String qstr =
                        (String) tableModel.getValueAt(selection[i],
                            revisedQualCol);
                    if (qstr == null || qstr.length() < 2) {
                        continue;
                    }
                    String newStr = qstr.substring(0, 1) + flag;
                    tableModel.setValueAt(newStr, selection[i], estimateQualCol);
                    tableModel.setValueAt(newStr, selection[i], revisedQualCol);
                }
            }
        }
        if (showWarning) {
            String message =
                "No overwrite of Protected Acceptable Data";
            JOptionPane.showConfirmDialog(this, message, "Warning!",
                JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Changes only rows whose protection differs from tf, and unprotecting a row also unprotects
     * its estimate. The data are marked modified only if some row changed, so reapplying the
     * current state leaves the flag alone.
     */
    public void setSelectedProtected(boolean tf) {
        int nchanged = 0;
        int[] selection =
            getSelectedIndices(_lsm, _lsm.getMinSelectionIndex(),
                _lsm.getMaxSelectionIndex());
        if ((selection != null) && (selection.length > 0)) {
            VerifyTSDataSetBase tableModel =
                (VerifyTSDataSetBase) _dataTable.getModel();

            int n = selection.length;
            for (int i = 0; i < n; i++) {
                int valIdx = tableModel.getValueIndex(selection[i]);
                if (valIdx != -1) {
                    boolean isProt = tableModel.isRevisedProtected(selection[i]);
                    if (isProt != tf) {
                        tableModel.setRevisedProtected(selection[i], tf);
                        if (!tf) {
                            tableModel.setEstimateProtected(selection[i], tf);
                        }
                        nchanged++;
                    }
                }
            }
        }
        if (nchanged > 0) {
            this.setDataModified(true);
        }
    }

    /**
     * The four fill actions share one pattern. Each commits any open edit, acts on the selected
     * rows, refreshes the estimate and accept buttons, and repaints the plot, which draws from the
     * model.
     */
    public void linearFillEstimate() {
        _dataTable.commitEdit(true);
        int[] selection =
            getSelectedIndices(_lsm, _lsm.getMinSelectionIndex(),
                _lsm.getMaxSelectionIndex());
        if (selection == null || selection.length < 1) {
            return;
        }

        VerifyTSDataSetBase tableModel =
            (VerifyTSDataSetBase) _dataTable.getModel();
        tableModel.linearFillForEstimate(selection);

        this.checkIfEstimateEnabled();
        _plotPnl.repaint();
    }

    public void repeatFillEstimate() {
        _dataTable.commitEdit(true);
        int[] selection =
            getSelectedIndices(_lsm, _lsm.getMinSelectionIndex(),
                _lsm.getMaxSelectionIndex());
        if (selection == null || selection.length < 1) {
            return;
        }

        VerifyTSDataSetBase tableModel =
            (VerifyTSDataSetBase) _dataTable.getModel();
        tableModel.repeatFillForEstimate(selection);

        this.checkIfEstimateEnabled();
        _plotPnl.repaint();
    }

    public void clearEstimate() {
        _dataTable.commitEdit(true);
        int[] selection =
            getSelectedIndices(_lsm, _lsm.getMinSelectionIndex(),
                _lsm.getMaxSelectionIndex());
        if (selection == null || selection.length < 1) {
            return;
        }

        VerifyTSDataSetBase tableModel =
            (VerifyTSDataSetBase) _dataTable.getModel();
        tableModel.clearEstimate(selection);
        this.checkIfEstimateEnabled();
        _plotPnl.repaint();
    }

    public void rawFillEstimate() {
        _dataTable.commitEdit(true);
        int[] selection =
            getSelectedIndices(_lsm, _lsm.getMinSelectionIndex(),
                _lsm.getMaxSelectionIndex());
        if (selection == null || selection.length < 1) {
            return;
        }

        VerifyTimeSeriesDataSet tableModel =
            (VerifyTimeSeriesDataSet) _dataTable.getModel();
        tableModel.rawFillForEstimate(selection);
        this.checkIfEstimateEnabled();
        _plotPnl.repaint();
    }

    /**
     * Fills the estimate column from a polyline drawn on the plot. Each segment's end times are
     * rounded to the nearest whole time and the rows inside it located. Every editable estimate
     * cell then gets the linear value and flag "E": for x = [100, 200] and y = [10, 30], a row at
     * 150 gets 10 + 20 × 0.5 = 20. Values are stored in the data's unit system, and the touched
     * rows are then selected.
     */
    public void interpolateToLine(double[] x, double[] y) {
        if ((x == null) || (x.length < 1)) {
            return;
        }
        if ((y == null) || (y.length < 1)) {
            return;
        }

        VerifyTSDataSetBase tableModel =
            (VerifyTSDataSetBase) _dataTable.getModel();
        int estimateCol = tableModel.getEstimateDataColumnIndex();
        int npts = x.length;
        int[] times = tableModel.getTimes();

        int toffset = 0;
        if (getTimeZone() != null
            && tableModel.getTimeZone() != null) {
            toffset =
                tableModel.getTimeZone().getRawOffset()
                    - getTimeZone().getRawOffset();
            toffset /= 60000;
        }
        int firstRow = times.length;
        int lastRow = 0;

        int dataunitssystem = tableModel.getUnitSystem();
        int paramid = tableModel.getYParameterId();
        _dataTable.commitEdit(true);
        for (int i = 0; i < (npts - 1); ++i) {
            int tim0 = (int) (x[i] + .5);
            int tim1 = (int) (x[i + 1] + .5);

            int nvals = times.length;
            int istart = Interpolate.bisearch(times, tim0, nvals);
            int iend = Interpolate.bisearch(times, tim1, nvals);
            // Search results are clamped into the table. A start row earlier than the segment
            // start moves forward one, so the segment covers only rows at or after its first
            // point.
            if (istart < 0) {
                istart = 0;
            }

            if (iend > (nvals - 1)) {
                iend = nvals - 1;
            }

            if (times[istart] < tim0) {
                istart++;
            }

            if (firstRow > istart) {
                firstRow = istart;
            }

            if (lastRow < iend) {
                lastRow = iend;
            }
            double dy = y[i + 1] - y[i];
            for (int irow = istart; irow <= iend; ++irow) {
                if (tableModel.isCellEditable(irow, estimateCol)) {
                    double tim = times[irow];
                    double fact = (tim - x[i]) / (x[i + 1] - x[i]);
                    double newval = dy * fact + y[i];

                    ParamDouble pd = new ParamDouble(newval, paramid, dataunitssystem, 7);
                    _dataTable.setValueAt(pd, irow, estimateCol);
                    tableModel.setEstimateFlag(irow, "E");
                }
            }
        }
        // With a single point there is no segment. firstRow then stays at times.length and lastRow
        // at 0, so nsel is below 1 for any non-empty table and nothing is selected.
        int nsel = lastRow - firstRow + 1;
        if (nsel < 1) {
            return;
        }

        int[] sel = new int[nsel];
        for (int i = 0; i < nsel; ++i) {
            sel[i] = i + firstRow;
        }

        this.setSelectedRows(sel);
    }

    /**
     * Configures the ten-column validation table. Columns 1, 3, 6 and 8 get numeric editors, and
     * column 6, the Estimate/Entry value, gets a ValidationDecimalField editor at the current menu
     * precision. Columns 2, 4, 5, 7 and 9 are narrow and centered, widths are fixed, and selection
     * is whole rows with multiple intervals allowed. Table precision starts at 2 until fillForm
     * reapplies the menu choice.
     */
    private void setupTable() {
        TableColumnModel columnModel = _dataTable.getColumnModel();
        _dataTable.setDoubleCellEditor(1, true);
        _dataTable.setDoubleCellEditor(3, true);
        _dataTable.setDoubleCellEditor(8, true);
        _dataTable.setDoubleCellEditor(6, true);
        _dataTable.setDisplayUnitsSystem(_unitSystem);
        TableColumn column6 = columnModel.getColumn(6);
        if (column6 == null) {
            _dataTable.setDoubleCellEditor(6, true);
        } else {
            _validationDecimalField = new ValidationDecimalField(0, 5);
            _validationDecimalField
                .setHorizontalAlignment(SwingConstants.RIGHT);
            _validationDecimalField
                .addMouseListener(_dataTable);
            _validationDecimalField.setPrecision(getSelectedPrecision());
            RmaCellEditor dcf = new RmaCellEditor(_validationDecimalField);
            column6.setCellEditor(dcf);
        }
        _dataTable.setHorizontalAlignment(JLabel.CENTER, 2);
        _dataTable.setHorizontalAlignment(JLabel.CENTER, 4);
        _dataTable.setHorizontalAlignment(JLabel.CENTER, 5);
        _dataTable.setHorizontalAlignment(JLabel.CENTER, 7);
        _dataTable.setHorizontalAlignment(JLabel.CENTER, 9);
        int[] colwidths = { 150, 80, 40, 80, 40, 40, 80, 40, 80, 40 };
        _dataTable.setColumnWidths(colwidths);

        _dataTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        _dataTable.setCellSelectionEnabled(false);
        _dataTable.setColumnSelectionAllowed(false);
        _dataTable.setRowSelectionAllowed(true);
        _dataTable.setPrecision(2);
        _dataTable.setTabToEditCell(true);
        _dataTable.setUnitsHeaderRenderer();
        _dataTable.setDisplayUnitsSystem(_unitSystem);
        TableColumn column0 = columnModel.getColumn(0);
        // The date column ignores time zone adjustments when the model has no zone. Container
        // lists use the data-defined view zone and keep the default header instead of the time
        // zone header.
        RmaDateTimeRenderer rend = new RmaDateTimeRenderer(2);
        TableModel model = _dataTable.getModel();
        if (model instanceof VerifyTSDataSetBase) {
            VerifyTSDataSetBase verifyTSDataSetBase = (VerifyTSDataSetBase) model;
            TimeZone dataTimeZone = verifyTSDataSetBase.getTimeZone();
            rend.setIgnoreTimeZoneAdjustments(dataTimeZone == null);
        }
        if (_dataSourceList instanceof TsContainerDataSourceList) {
            rend.setUseDataDefinedViewTimeZone(true);
        }
        column0.setCellRenderer(rend);
        if (!(_dataSourceList instanceof TsContainerDataSourceList)) {
            column0.setHeaderRenderer(new TimeZoneHeaderRenderer());
        }
        // Rebuilds the popup, whose items depend on the list type and the mode.
        buildPopup();
    } 

    /**
     * Groups the columns into Raw (1, 2), Original (3, 4, 5), Estimate/Entry (6, 7) and Revised
     * (8, 9), leaving the date column ungrouped. An existing groupable header is reused: its four
     * groups are cleared in creation order and refilled with the new model's columns. The mode
     * never changes after construction, so the group count always matches.
     */
    private void setupTableColumnHeaders() {
        MleHeadRenderer rdr = new MleHeadRenderer();
        JTableHeader tableHeader = _dataTable.getTableHeader();
        TableColumnModel cm = _dataTable.getColumnModel();

        TableColumn tc1 = cm.getColumn(1);
        TableColumn tc2 = cm.getColumn(2);// RAW
        TableColumn tc3 = cm.getColumn(3);
        TableColumn tc4 = cm.getColumn(4);// ORIGINAL
        TableColumn tc5 = cm.getColumn(5);
        TableColumn tc6 = cm.getColumn(6);
        TableColumn tc7 = cm.getColumn(7);// ESTIMATE
        TableColumn tc8 = cm.getColumn(8);
        TableColumn tc9 = cm.getColumn(9);// REVISED
        if (tableHeader instanceof GroupableTableHeader) {
            GroupableTableHeader header = (GroupableTableHeader) tableHeader;
            ColumnGroup cg_Raw = header.getColumnGroup(0);
            ColumnGroup cg_Value = header.getColumnGroup(1);
            ColumnGroup cg_Estimate = header.getColumnGroup(2);
            ColumnGroup cg_Revised = header.getColumnGroup(3);

            cg_Raw.clear();
            cg_Value.clear();
            cg_Estimate.clear();
            cg_Revised.clear();

            tc2.setHeaderRenderer(rdr);
            cg_Raw.add(tc1);
            cg_Raw.add(tc2);
            tc4.setHeaderRenderer(rdr);
            tc5.setHeaderRenderer(rdr);
            cg_Value.add(tc3);
            cg_Value.add(tc4);
            cg_Value.add(tc5);
            tc7.setHeaderRenderer(rdr);
            cg_Estimate.add(tc6);
            cg_Estimate.add(tc7);
            tc9.setHeaderRenderer(rdr);
            cg_Revised.add(tc8);
            cg_Revised.add(tc9);
        } else {
            ColumnGroup cg_Raw = new ColumnGroup("Raw");
            tc2.setHeaderRenderer(rdr);
            cg_Raw.add(tc1);
            cg_Raw.add(tc2);
            ColumnGroup cg_Value = new ColumnGroup("Original");
            tc4.setHeaderRenderer(rdr);
            tc5.setHeaderRenderer(rdr);
            cg_Value.add(tc3);
            cg_Value.add(tc4);
            cg_Value.add(tc5);
            ColumnGroup cg_Estimate = new ColumnGroup("Estimate/Entry");
            tc7.setHeaderRenderer(rdr);
            cg_Estimate.add(tc6);
            cg_Estimate.add(tc7);
            ColumnGroup cg_Revised = new ColumnGroup("Revised");
            tc9.setHeaderRenderer(rdr);
            cg_Revised.add(tc8);
            cg_Revised.add(tc9);
            GroupableTableHeader header = new GroupableTableHeader(cm);
            header.addColumnGroup(cg_Raw);
            header.addColumnGroup(cg_Value);
            header.addColumnGroup(cg_Estimate);
            header.addColumnGroup(cg_Revised);
            _dataTable.setTableHeader(header);
        }
    }

    /**
     * Configures the four-column editor table: time, original, estimate/entry and revised. Column
     * 2 gets a ValidationDecimalField editor, and precision comes from the model rather than from
     * the menu. The time column always gets the time zone header.
     */
    private void setupTSEditorTable() {
        _dataTable.setDoubleCellEditor(1, true);
        _dataTable.setDoubleCellEditor(3, true);
        _dataTable.setDoubleCellEditor(2, true);
        TableColumn tc = _dataTable.getColumnModel().getColumn(2);
        if (tc == null) {
            _dataTable.setDoubleCellEditor(2, true);
        } else {
            ValidationDecimalField df = new ValidationDecimalField(0, 5);
            df.setHorizontalAlignment(SwingConstants.RIGHT);
            df.addMouseListener(_dataTable);
            RmaCellEditor dcf = new RmaCellEditor(df);
            tc.setCellEditor(dcf);
        }
        int[] colwidths = { 150, 80, 80, 80 };
        _dataTable.setColumnWidths(colwidths);

        _dataTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        _dataTable.setCellSelectionEnabled(false);
        _dataTable.setColumnSelectionAllowed(false);
        _dataTable.setRowSelectionAllowed(true);
        VerifyTSDataSetBase tableModel =
            (VerifyTSDataSetBase) _dataTable.getModel();
        int precis = tableModel.getPrecision();
        _dataTable.setPrecision(precis);
        _dataTable.setUnitsHeaderRenderer();
        _dataTable.setDisplayUnitsSystem(_unitSystem);
        TableColumn column0 = _dataTable.getColumnModel().getColumn(0);
        RmaDateTimeRenderer rend = new RmaDateTimeRenderer(2);
        TableModel model = _dataTable.getModel();
        if (model instanceof VerifyTSDataSetBase) {
            VerifyTSDataSetBase verifyTSDataSetBase = (VerifyTSDataSetBase) model;
            TimeZone dataTimeZone = verifyTSDataSetBase.getTimeZone();
            rend.setIgnoreTimeZoneAdjustments(dataTimeZone == null);
        }
        if (_dataSourceList instanceof TsContainerDataSourceList) {
            rend.setUseDataDefinedViewTimeZone(true);
        }
        column0.setCellRenderer(rend);
        column0.setHeaderRenderer(new TimeZoneHeaderRenderer());
        
        buildPopup();
    } 

    /**
     * Puts columns 1, 2 and 3 into Original, Estimate/Entry and Revised, one column each, reusing
     * an existing groupable header's first three groups in creation order.
     */
    private void setupTSEditorTableColumnHeaders() {
        JTableHeader tableHeader = _dataTable.getTableHeader();

        TableColumnModel cm = _dataTable.getColumnModel();
        TableColumn tc1 = cm.getColumn(1);
        TableColumn tc2 = cm.getColumn(2);// ESTIMATE
        TableColumn tc3 = cm.getColumn(3);// REVISED

        if (tableHeader instanceof GroupableTableHeader) {
            GroupableTableHeader header = (GroupableTableHeader) tableHeader;
            ColumnGroup cg_Value = header.getColumnGroup(0);
            ColumnGroup cg_Estimate = header.getColumnGroup(1);
            ColumnGroup cg_Revised = header.getColumnGroup(2);
            cg_Value.clear();
            cg_Estimate.clear();
            cg_Revised.clear();

            cg_Value.add(tc1);
            cg_Estimate.add(tc2);
            cg_Revised.add(tc3);
        } else {
            ColumnGroup cg_Value = new ColumnGroup("Original");
            cg_Value.add(tc1);
            ColumnGroup cg_Estimate = new ColumnGroup("Estimate/Entry");
            cg_Estimate.add(tc2);
            ColumnGroup cg_Revised = new ColumnGroup("Revised");
            cg_Revised.add(tc3);
            GroupableTableHeader header = new GroupableTableHeader(cm);
            header.addColumnGroup(cg_Value);
            header.addColumnGroup(cg_Estimate);
            header.addColumnGroup(cg_Revised);
            _dataTable.setTableHeader(header);
        }
    }

    /**
     * Empty series with no table binding, used as the constructor's placeholder plot.
     */
    SimpleJTableData getValuePlotArray() {
        SimpleJTableData sa = new SimpleJTableData();
        sa.xunits = "Date";
        sa.yunits = "Value (Units)";
        sa.setXAxisType(0);
        sa.setData(null, -1, -1);
        return sa;
    }

    /**
     * Fills the combo with the names of the sources (a placeholder for a null one) and loads the
     * first one.
     */
    private void fillDataSetCombo() {
        if (_dataSourceList == null) {
            return;
        }

        // The item listener is detached while the combo is refilled, so adding items and setting
        // the index do not each start a load; selectDataSet then runs once, explicitly. With an
        // empty list the listener is not reattached.
        this.jComboDataSource.removeItemListener(this);
        this.jComboDataSource.removeAllItems();
        int ncnt = _dataSourceList.size();
        DataSource ds;
        String dsName = "";
        for (int i = 0; i < ncnt; i++) {
            ds = _dataSourceList.get(i);
            if (ds == null) {
                System.out.println(" Data Source is null for item = "
                    + i);
                // placeholder keeps combo indices aligned with list indices
                this.jComboDataSource.addItem("(no data source " + i + ")");
            } else {
                dsName = ds.getName();
                this.jComboDataSource.addItem(dsName);
            }
        }

        if (ncnt > 0) {
            this.jComboDataSource.setSelectedIndex(0);
            this.selectDataSet();
            this.jComboDataSource.addItemListener(this);
        }
    }

    /**
     * Loads the combo's current selection. After the unsaved-changes prompt, it updates the
     * navigation buttons and retrieves the value data, converting units to the display system. It
     * then either shows an empty table through selectedBadDataSet or builds a model for fillForm
     * or fillFormTSEditor. Estimates for missing values follow when that option is checked. The
     * finally block restores the cursor on every path after the prompt.
     */
    public void selectDataSet() {
        if (_dataModified) {
            String message = "Data has changed. Store data?";
            int ianswer =
                JOptionPane.showConfirmDialog(this, message, "Selecting New Data Set ...",
                    JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);

            // Yes stores the current edits before loading. No discards them. Cancel, or closing
            // the prompt, keeps the current table.
            if (ianswer == JOptionPane.YES_OPTION) {
                this.storeData();
            } else if (ianswer == JOptionPane.CANCEL_OPTION || ianswer == JOptionPane.CLOSED_OPTION) {
                return;
            }
        }
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
            int itemIndex = this.jComboDataSource.getSelectedIndex();
            this._nextBtn.setEnabled(true);
            this._saveNextBtn.setEnabled(true);
            this._prevBtn.setEnabled(true);
            // With 3 items, index 0 disables Previous, and index 2 disables Next and Save and
            // Next. With one item, all three are disabled.
            if (itemIndex <= 0) {
                this._prevBtn.setEnabled(false);
            }
            if (itemIndex >= this.jComboDataSource.getItemCount() - 1) {
                this._nextBtn.setEnabled(false);
                this._saveNextBtn.setEnabled(false);
            }

            DataSource ds = _dataSourceList.get(itemIndex);
            // A null entry is the combo placeholder for a missing source, so the current table is
            // left as it is.
            if (ds == null) {
                return;
            }
            _dataSource = ds;
            String name = ds.getName();
            // The source's window in milliseconds becomes HecTime integer values, which the models
            // keep and storeData later compares with the row times.
            long dsStart = ds.getStartTime();
            long dsEnd = ds.getEndTime();
            HecTime hecRetrStart = new HecTime();
            hecRetrStart.setTimeInMillis(dsStart);
            int retrStartTime = hecRetrStart.value();
            HecTime hecEndStart = new HecTime();
            hecEndStart.setTimeInMillis(dsEnd);
            int retrEndTime = hecEndStart.value();

            DataSetTx valueTx = null;
            DataSetTx rawTx = null;
            TimeSeriesContainer tsc = null;
            Serializable retrieveMetadata = ds.getRetrieveMetadata();
            Serializable data = ds.retrieveValueData();
            TimeSeriesContainer rawData = null;
            if (data != null) {
                if (_mode == 1) {
                    if (data instanceof TimeSeriesContainer) {
                        Serializable raw = ds.retrieveRawData();
                        if (raw instanceof TimeSeriesContainer) {
                            rawData = (TimeSeriesContainer) raw;
                        }
                        tsc = (TimeSeriesContainer) data;
                        // A display unit system that the service reports as invalid falls back to
                        // _unitSystem.
                        int unitSystem = ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem();
                        if (!Units.isValidUnitsSystem(unitSystem)) {
                            unitSystem = _unitSystem;
                        }
                        HecDataConversion.convertUnits(tsc, unitSystem);
                        if (rawData != null) {
                            HecDataConversion.convertUnits(rawData, unitSystem);
                        }
                        // A container without quality gets an all-zero quality array sized to its
                        // values.
                        if (tsc.quality == null && tsc.values != null) {
                            tsc.quality = new int[tsc.values.length];
                        }
                    } else {
                        valueTx = (DataSetTx) data;
                        rawTx = (DataSetTx) ds.retrieveRawData();
                        int unitSystem = ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem();
                        if (!Units.isValidUnitsSystem(unitSystem)) {
                            unitSystem = _unitSystem;
                        }
                        try {
                            valueTx.changeUnitSystem(unitSystem);
                            if (rawTx != null) {
                                rawTx.changeUnitSystem(unitSystem);
                            }
                        } catch (DataSetTxException | UnitsConversionException | DataSetIllegalArgumentException ex) {
                            // Conversion failures are logged, and loading continues.
                            Logger.getLogger(VerifyDataDlg.class.getName()).log(Level.SEVERE, "Converting unit system", ex);
                        }
                    }
                } else if ((_dataSourceList instanceof EditorDataSourceList)
                        || (_dataSourceList instanceof TsContainerDataSourceList)) {
                    // Editor DataSetTx data keep their own unit system, while containers are
                    // converted to the display system.
                    if (data instanceof DataSetTx) {
                        valueTx = (DataSetTx) data;
                    } else if (data instanceof TimeSeriesContainer) {
                        tsc = (TimeSeriesContainer) data;
                        int unitSystem = ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem();
                        if (!Units.isValidUnitsSystem(unitSystem)) {
                            unitSystem = _unitSystem;
                        }
                        HecDataConversion.convertUnits(tsc, unitSystem);
                    }
                } else {
                    // In mode 0 any list other than an editor or container list returns here
                    // without loading.
                    return;
                }
            }

            // Sets without usable values still get an empty table. With no data at all, a
            // DataSetTxTemplate in the metadata describes the table. Otherwise, missing or empty
            // container data paired with absent or container metadata give an empty layout. A
            // result that is neither a DataSetTx nor a container loads nothing.
            if ((_mode == 1) && (data == null)
                    && (retrieveMetadata instanceof DataSetTxTemplate)) {
                DataSetTxTemplate valueTxTemplate =
                    (DataSetTxTemplate) retrieveMetadata;
                this.selectedBadDataSet(name, retrStartTime, retrEndTime, valueTxTemplate,
                    rawTx);
                return;
            } else if ((_mode == 0) && (data == null)
                    && (retrieveMetadata instanceof DataSetTxTemplate)) {
                DataSetTxTemplate valueTxTemplate =
                    (DataSetTxTemplate) retrieveMetadata;
                this.selectedBadDataSet(name, retrStartTime, retrEndTime, valueTxTemplate);
                return;
            } else if ((_mode == 0)
                    && ((tsc == null) || (tsc.numberValues < 1))
                    && ((retrieveMetadata == null) || (retrieveMetadata instanceof TimeSeriesContainer))) {
                this.selectedBadDataSet(name, retrStartTime, retrEndTime, null);
                return;
            } else if ((_mode == 1)
                    && ((tsc == null) || (tsc.numberValues < 1))
                    && ((retrieveMetadata == null) || (retrieveMetadata instanceof TimeSeriesContainer))) {
                this.selectedBadDataSet(name, retrStartTime, retrEndTime, null);
                return;
            } else if (!((data instanceof DataSetTx) || (data instanceof TimeSeriesContainer))) {
                return;
            }
            _dataSetTxValue = valueTx;
            _tscValue = tsc;
            // Registers as an observer only when the source has no observers yet, so reloading the
            // same source does not add this frame twice.
            if ((_dataSource != null) && (_dataSource.countObservers() < 1)) {
                this._dataSource.addObserver(this);
            }
            CardLayout layout = (CardLayout) plotPanel.getLayout();
            layout.show(plotPanel, PLOT_CARD);

            // The table's unit system follows the data's units when they map to a system; a lookup
            // result of 0 leaves the previous value.
            if (tsc != null) {
                String realUnits = Units.getUnitsForAlias(tsc.units);
                int unitSystem = Units.getUnitSystemForUnits(realUnits);
                if (unitSystem != 0) {
                    _unitSystem = unitSystem;
                }
            } else {
                int unitSystem = Units.getUnitSystemForUnits(valueTx.getUnits().toString());
                if (unitSystem != 0) {
                    _unitSystem = unitSystem;
                }
            }
            if (_mode == 1) {
                VerifyTimeSeriesDataSet tableModel = null;
                if (tsc != null) {
                    // The constructor's last argument comes from the stored preference, which
                    // alwaysEstimateAction keeps equal to the menu item.
                    boolean missSelected =
                        _preferences.getBoolean("alwaysEstimateMissing", true);
                    tableModel =
                        new VerifyTimeSeriesDataSet(retrStartTime, retrEndTime, rawData, tsc, missSelected);

                } else {
                    boolean missSelected =
                        _preferences.getBoolean("alwaysEstimateMissing", true);
                    tableModel =
                        new VerifyTimeSeriesDataSet(name, retrStartTime, retrEndTime, rawTx, valueTx, missSelected);
                }
                if (tableModel == null) {
                    return;
                }
                this.fillForm(tableModel);
            } else if ((_dataSourceList instanceof EditorDataSourceList)
                    && data instanceof DataSetTx) {
                TimeSeriesEditorDataSet tableModel =
                    new TimeSeriesEditorDataSet(name, retrStartTime, retrEndTime, valueTx);

                if (tableModel == null) {
                    return;
                }
                this.fillFormTSEditor(tableModel);
            } else if ((data instanceof TimeSeriesContainer)
                    && ((_dataSourceList instanceof EditorDataSourceList) || (_dataSourceList instanceof TsContainerDataSourceList))) {
                TimeSeriesEditorDataSet tableModel =
                    new TimeSeriesEditorDataSet(retrStartTime, retrEndTime, tsc) {

                        // For an undefined parameter the axis is labeled with the units. Otherwise
                        // it shows the parameter name followed by " (%S) ", the same token the
                        // Date/Time header uses.
                        @Override
                        public String getYAxisName() {
                            if (this.getYParameterId() == Parameter.PARAMID_UNDEFINED) {
                                return this.getYUnits();
                            }
                            String parameterdString =
                                Parameter
                                    .getParamString(this.getYParameterId());
                            parameterdString += " (%S) ";
                            return parameterdString;
                        }
                    };

                if (tableModel == null) {
                    return;
                }
                this.fillFormTSEditor(tableModel);
            } else {
                return;
            }


            // Reads the menu item, whose state alwaysEstimateAction also writes to the preference.
            boolean missSelected = this._estimateMissingMenuItem.getState();
            if (missSelected) {
                this.provideEstimateMissingAction();
            }
            // Loading, including the automatic estimates above, is not a user edit, so the flag is
            // cleared last.
            this.setDataModified(false);
            this._dataTable.requestFocus();
        } finally {
            this.setCursor(_defaultCursor);
        }
    }

    /**
     * Shows a set that has no values as an empty table built from its template, keeping the
     * previous model's Edit All Data setting. It then clears the plot and switches to the "No
     * Data" card. Mode 1 installs a VerifyTimeSeriesDataSet and mode 0 a TimeSeriesEditorDataSet
     * built with no data.
     */
    private void selectedBadDataSet(String name, int retrStartTime, int retrEndTime, DataSetTxTemplate valueTx, DataSetTx rawTx) {
        // show the table with no data, built from the data set template
        TableModel oldModel = _dataTable.getModel();
        VerifyTSDataSetBase tableModel = null;
        if (_mode == 1) {
            tableModel =
                new VerifyTimeSeriesDataSet(name, retrStartTime, retrEndTime,
                    rawTx, valueTx);
            if (oldModel instanceof VerifyTimeSeriesDataSet) {
                boolean editableData =
                    ((VerifyTimeSeriesDataSet) oldModel).getEditableData();
                tableModel.setEditableData(editableData);
            }
            _dataTable.setModel(tableModel);
            setupTable();
            setupTableColumnHeaders();
        } else {
            if (_mode == 0) {
                tableModel = null;
                tableModel =
                    new TimeSeriesEditorDataSet(name, retrStartTime, retrEndTime, null);
                if (oldModel instanceof VerifyTimeSeriesDataSet) {
                    boolean editableData =
                        ((VerifyTimeSeriesDataSet) oldModel).getEditableData();
                    tableModel.setEditableData(editableData);
                }
                _dataTable.setModel(tableModel);
                setupTSEditorTable();
                setupTSEditorTableColumnHeaders();
            }
        }
        this.updateTimeZone(this);
        _plotPnl.setVisible(false);
        _plotPnl.clearPanel();
        CardLayout layout = (CardLayout) plotPanel.getLayout();
        layout.show(plotPanel, MISSING_CARD);
    }

    /**
     * Same as the five-argument form, without raw data.
     */
    private void selectedBadDataSet(String name, int retrStartTime, int retrEndTime, DataSetTxTemplate valueTx) {
        // show the table with no data, built from the data set template
        TableModel oldModel = _dataTable.getModel();
        VerifyTSDataSetBase tableModel = null;
        if (_mode == 1) {
            tableModel =
                new VerifyTimeSeriesDataSet(name, retrStartTime, retrEndTime,
                    null, valueTx);
            if (oldModel instanceof VerifyTimeSeriesDataSet) {
                boolean editableData =
                    ((VerifyTimeSeriesDataSet) oldModel).getEditableData();
                tableModel.setEditableData(editableData);
            }
            _dataTable.setModel(tableModel);
            setupTable();
            setupTableColumnHeaders();
        } else {
            if (_mode == 0) {
                tableModel = null;
                tableModel =
                    new TimeSeriesEditorDataSet(name, retrStartTime, retrEndTime, null);
                if (oldModel instanceof VerifyTimeSeriesDataSet) {
                    boolean editableData =
                        ((VerifyTimeSeriesDataSet) oldModel).getEditableData();
                    tableModel.setEditableData(editableData);
                }
                _dataTable.setModel(tableModel);
                this.setupTSEditorTable();
                this.setupTSEditorTableColumnHeaders();
            }
        }
        this.updateTimeZone(this);
        _plotPnl.setVisible(false);
        _plotPnl.clearPanel();
        CardLayout layout = (CardLayout) plotPanel.getLayout();
        layout.show(plotPanel, MISSING_CARD);
    }

    /**
     * Moves the source to a new time window. When the retrieval yields a DataSetTx, it detaches
     * this frame from the table and model and refills the editor form with the installed model;
     * fillFormTSEditor reattaches both listeners. It returns early without a source, without both
     * times, or when another kind of model is installed.
     */
    private void mergeTSEditingData(HecTime newStartTime, HecTime newEndTime) {

        if ((_dataSource == null) || (newStartTime == null)
                || (newEndTime == null)) {
            return;
        }
        if ((_dataTable.getModel() != null)
                && !(_dataTable.getModel() instanceof TimeSeriesEditorDataSet)) {
            return;
        }
        TimeSeriesEditorDataSet tableModel =
            (TimeSeriesEditorDataSet) _dataTable.getModel();
        int toffset = 0;
        if (getTimeZone() != null
            && tableModel.getTimeZone() != null) {
            toffset = tableModel.getTimeZone().getRawOffset();
            toffset /= 60000;
        }

        // The new window is handed to the source in milliseconds.
        _dataSource.setTimeWindow(newStartTime.getTimeInMillis(), newEndTime.getTimeInMillis());
        Serializable data = _dataSource.retrieveValueData();
        if (!(data instanceof DataSetTx)) {
            return;
        }

        DataSetTx valueTx = (DataSetTx) data;
        _dataTable.removeTableChangeListener(this);
        tableModel.removeTableModelListener(this);
        this.fillFormTSEditor(tableModel);
    }

    /**
     * Installs a validation model and updates everything that depends on it. That covers column
     * setup, listeners, quality counts, plot data, the initial row, button states, precision,
     * one-time visibility, the plot panel and the header groups. Order matters:
     * showComparisonAction rebuilds the plot panel from the vectors buildPlotData just made, and
     * the headers are grouped last, once the columns exist.
     */
    private void fillForm(VerifyTimeSeriesDataSet tableModel) {
        if (tableModel == null) {
            return;
        }

        TableModel oldModel = _dataTable.getModel();
        // The Edit All Data choice carries over from the previous validation model.
        if (oldModel instanceof VerifyTimeSeriesDataSet) {
            boolean editableData =
                ((VerifyTimeSeriesDataSet) oldModel).getEditableData();
            tableModel.setEditableData(editableData);
        }
        _dataTable.setModel(tableModel);
        this.setupTable();
        // Removing and then adding keeps exactly one registration of this frame when the same
        // table is filled again.
        _dataTable.removeTableChangeListener(this);
        _dataTable.addTableChangeListener(this);
        tableModel.removeTableModelListener(this);
        tableModel.addTableModelListener(this);

        _lsm = _dataTable.getSelectionModel();
        _lsm.removeListSelectionListener(this);
        _lsm.addListSelectionListener(this);

        int numRejVal = 0, numQueVal = 0, numMisVal = 0;
        // Without value data there are no counts to show. The user is warned and only the headers
        // are set up, leaving the plot and the buttons as they were.
        if ((_dataSetTxValue == null) && (_tscValue == null)) {
            String message = "DataSetTx for value data is null";
            JOptionPane.showConfirmDialog(this, message, "Warning!",
                JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE);

            this.setupTableColumnHeaders();
            return;
        }

        // set counts
        numRejVal =
            (_dataSetTxValue != null) ? _dataSetTxValue.getNumberValuesReject() : DataSetTx.getNumberValuesReject(_tscValue);
        numQueVal =
            (_dataSetTxValue != null) ? _dataSetTxValue.getNumberValuesQuestion() : DataSetTx.getNumberValuesQuestion(_tscValue);
        numMisVal =
            (_dataSetTxValue != null) ? _dataSetTxValue.getNumberValuesMissing() : DataSetTx.getNumberValuesMissing(_tscValue);

        _rejValInt.setValue(numRejVal);
        _qstValInt.setValue(numQueVal);
        _misValInt.setValue(numMisVal);
        _valuePanel.revalidate();

        this.buildPlotData();
        int rowselect = 0;
        int[] times = tableModel.getTimes();
        int[] revisedQual = tableModel.getRevisedQuality();

        // Selects the first row whose revised quality is nonzero and fails QualityTx.isOkay, so
        // loading jumps to the first flagged value. With qualities of 0, okay, and one that fails,
        // row 2 is chosen; with none flagged, row 0 is.
        if (revisedQual != null && revisedQual.length > 0) {
            byte[] bytes = new byte[4];
            for (int i = 0; i < times.length; i++) {
                int valIdx = tableModel.getValueIndex(i);
                if (valIdx != -1) {
                    int qual = revisedQual[valIdx];
                    QualityTx.getBytes(qual, bytes);
                    boolean isOk = QualityTx.isOkay(bytes);
                    if ((qual != 0) && !isOk) {
                        rowselect = i;
                        break;
                    }
                }
            }
        }

        // The estimate buttons and Accept All are enabled for the new set, while Accept waits for
        // a valid estimate in the selection.
        _provideEstBtn.setEnabled(true);
        _estimateMissBtn.setEnabled(true);
        _estimateAllBtn.setEnabled(true);
        _acceptEstBtn.setEnabled(false);
        _acceptAllBtn.setEnabled(true);

        // The comparison controls are usable only when addComparisonData, run inside
        // buildPlotData, found entries.
        int nsize = this._comparisonDataList.size();
        boolean tf = (nsize > 0);
        this._showComparisonMenuItem.setEnabled(tf);
        this._jCheckBox_showComparisons.setEnabled(tf);

        boolean editableData = tableModel.getEditableData();
        editableDataMenuItem.setSelected(editableData);
        editableDataCheckBox.setSelected(editableData);
        setEditableData(editableData);

        // set selected row
        setSelectedRow(rowselect);
        setSelectedRow(rowselect);
        // Scale-to-raw is switched back on for every validation load.
        this._optScaleToRawMenuItem.setState(true);
        this._optScaleToRawMenuItem.setVisible(true);
        _scaleToRawValues = true;
        // An unset or out-of-range menu precision falls back to 2 decimals.
        int precis = getSelectedPrecision();
        if ((precis < 0) || (precis > 6)) {
            precis = 2;
        }
        this.setSelectedPrecision(precis);

        // initComponents acts only on its first call.
        this.initComponents();
        this.showComparisonAction();
        this.setupTableColumnHeaders();
    } 

    /**
     * Editor counterpart of fillForm. The quality counts are zeroed and hidden, the Edit All Data
     * and comparison check boxes are hidden, and scale-to-raw is turned off and hidden. The first
     * flagged value is found by quality index directly, without mapping rows through
     * getValueIndex.
     */
    private void fillFormTSEditor(TimeSeriesEditorDataSet tableModel) {
        if (tableModel == null) {
            return;
        }

        TableModel oldModel = _dataTable.getModel();
        if (oldModel instanceof VerifyTimeSeriesDataSet) {
            boolean editableData =
                ((VerifyTimeSeriesDataSet) oldModel).getEditableData();
            tableModel.setEditableData(editableData);
        }
        _dataTable.setModel(tableModel);
        this.setupTSEditorTable();
        _dataTable.removeTableChangeListener(this);
        _dataTable.addTableChangeListener(this);
        tableModel.removeTableModelListener(this);
        tableModel.addTableModelListener(this);
        _lsm = _dataTable.getSelectionModel();
        _lsm.removeListSelectionListener(this);
        _lsm.addListSelectionListener(this);
        
        int numRejVal = 0, numQueVal = 0, numMisVal = 0;
        // set counts
        _rejValInt.setValue(numRejVal);
        _qstValInt.setValue(numQueVal);
        _misValInt.setValue(numMisVal);
        // The counts panel is hidden in the editor layout.
        _valuePanel.setVisible(false);
        this.buildPlotData();
        int rowselect = 0;
        int[] revisedQual = tableModel.getRevisedQuality();
        if (revisedQual != null && revisedQual.length > 0) {
            byte[] bytes = new byte[4];
            for (int i = 0; i < revisedQual.length; i++) {
                QualityTx.getBytes(revisedQual[i], bytes);
                boolean isOk = QualityTx.isOkay(bytes);
                if ((revisedQual[i] != 0) && !isOk) {
                    rowselect = i;
                    break;
                }
            }
        }
        _provideEstBtn.setEnabled(true);
        _estimateMissBtn.setEnabled(true);
        _estimateAllBtn.setEnabled(true);
        _acceptEstBtn.setEnabled(false);
        _acceptAllBtn.setEnabled(true);
        boolean editableData = tableModel.getEditableData();
        editableDataMenuItem.setSelected(editableData);
        editableDataCheckBox.setSelected(editableData);
        setEditableData(editableData);
        editableDataMenuItem.setVisible(false);
        editableDataCheckBox.setVisible(false);
        this._jCheckBox_showComparisons.setVisible(false);
        int nsize = this._comparisonDataList.size();
        boolean tf = (nsize > 0);
        this._showComparisonMenuItem.setEnabled(tf);
        this._jCheckBox_showComparisons.setEnabled(tf);
        this._optScaleToRawMenuItem.setState(false);
        this._optScaleToRawMenuItem.setVisible(false);
        _scaleToRawValues = false;
        // set selected row
        setSelectedRow(rowselect);
        setSelectedRow(rowselect);
        this.initComponents();
        this.showComparisonAction();
        this.setupTSEditorTableColumnHeaders();
    } 

    SimpleJTableData getVerifyPlotArray() {
        SimpleJTableData sa = new SimpleJTableData();
        sa.xunits = "Date/Time";
        sa.yunits = "cfs";
        sa.setXAxisType(0);
        sa.setData(_dataTable, 5, 5);
        return sa;
    }

    // Builds the plot objects and line properties from the table model,
    // the scroll view, the interpolation line and any comparison data.
    private void buildPlotData() {
        // The model takes the original, estimate (points only) and revised line properties, plus
        // raw when raw data exist, appended to colorVec in that order. The scroll view and
        // interpolation line objects follow, with one entry each. _plotVec is copied before
        // comparisons are added, so only _plotVecWithComparison holds them. The clones are shallow
        // and share the plot objects.
        Vector plotVec = new Vector();
        Vector<G2dLineProperties> colorVec = new Vector<G2dLineProperties>();
        VerifyTSDataSetBase tableModel =
            (VerifyTSDataSetBase) _dataTable.getModel();

        // The model's scaling follows the menu item's current state.
        tableModel.setScaleToRawData(_optScaleToRawMenuItem.getState());
        plotVec.addElement(tableModel);
        G2dLineProperties properties = new G2dLineProperties();
        properties.setLineColor(VerifyTimeSeriesGlyph.ORIGINAL_COLOR);
        colorVec.add(properties);
        properties = new G2dLineProperties();
        properties.setLineColor(VerifyTimeSeriesGlyph.ESTIMATE_COLOR);
        properties.setDrawLine(false);
        properties.setDrawPoints(true);

        colorVec.add(properties);
        properties = new G2dLineProperties();
        properties.setLineColor(VerifyTimeSeriesGlyph.REVISED_COLOR);
        colorVec.add(properties);
        double[] rawData = tableModel.getRawData();
        if (rawData != null) {
            properties = new G2dLineProperties();
            properties.setLineColor(VerifyTimeSeriesGlyph.RAW_COLOR);
            colorVec.add(properties);
        }


        if (_scrollViewData == null)
        {
            _scrollViewData = new ScrollViewData();
        }
        int timeCol = 0;
        _scrollViewData.setData(_dataTable, _scrollPane, timeCol, tableModel);

        plotVec.addElement(_scrollViewData);
        properties = new G2dLineProperties();
        properties.setLineColor(VerifyTimeSeriesGlyph.ORIGINAL_COLOR);
        colorVec.add(properties);
        this._plotVecWithComparison = null;
        _plotVec = null;
        _colorVec = null;
        InterpolationLineData ldata = new InterpolationLineData(tableModel);
        plotVec.addElement(ldata);
        properties = new G2dLineProperties();
        properties.setLineColor(VerifyTimeSeriesGlyph.ESTIMATE_COLOR);
        colorVec.add(properties);

        _plotVec = (Vector) plotVec.clone();
        addComparisonData(plotVec, colorVec);

        // clones needed while displaying comparison data
        this._plotVecWithComparison = (Vector) plotVec.clone();
        _colorVec = (Vector) colorVec.clone();
    } 
    /**
     * When the plot takes focus while a table cell is being edited, the edit is committed so the
     * plot shows the typed value.
     */
    FocusListener _plotFocusListener = new FocusListener() {
        @Override
        public void focusLost(FocusEvent e) {
        }

        @Override
        public void focusGained(FocusEvent e) {
            if (_dataTable.isEditing()) {
                _dataTable.commitEdit(true);
                _plotPnl.repaint();
            }
        }
    };

    /**
     * Creates a fresh plot panel from the given objects and line properties. Listeners are removed
     * from the old panel so it no longer calls back into this frame. The new panel's viewports
     * lose double buffering, it gets the single-point and multi-point edit tools by adapter class
     * name, and the last tool stored in preferences is reselected. The caller must add _plotPnl to
     * plotPanel.
     */
    private void buildPlotPanel(Vector plotVec, Vector colorVec) {
        int selectedButton = _preferences.getInt("selectedTool", 0);
        _plotPnl.removeObjectSelectionListener(this);
        _plotPnl.removeFocusListener(_plotFocusListener);
        _plotPnl = new MyG2dPanel();
        _plotPnl.buildComponents(plotVec, colorVec);
        _plotPnl.setDisplayUnitsSystem(_unitSystem);

        // turn off double buffering on the viewports
        Viewport[] viewports = _plotPnl.getViewports();
        for (int i = 0; viewports != null && i < viewports.length; i++) {
            viewports[i].setDoubleBuffered(false);
        }

        ToolbarButtonProp bgstr = new ToolbarButtonProp();
        bgstr.up = "Images/edit.gif";
        bgstr.down = "Images/edit.gif";
        bgstr.over = "Images/edit.gif";
        bgstr.on = "Images/edit.gif";
        // Fully qualified adapter class name given as a string. It must match the real
        // ValidationEditAdapter and InterpolationLineAdapter classes if they move or are renamed.
        bgstr.adapter = "hec.dataui.tx.awt.ValidationEditAdapter";
        bgstr.toolTipText = "Single Point Edit";
        _plotPnl.addTool(bgstr);
        bgstr = new ToolbarButtonProp();
        bgstr.up = "Images/drawLine.gif";
        bgstr.down = "Images/drawLine.gif";
        bgstr.over = "Images/drawLine.gif";
        bgstr.on = "Images/drawLine.gif";
        bgstr.adapter = "hec.dataui.tx.awt.InterpolationLineAdapter";
        bgstr.toolTipText = "Multi-point Edit";
        _plotPnl.addTool(bgstr);
        _plotPnl.addObjectSelectionListener(this);
        if (selectedButton >= 0) {
            _plotPnl.setSelectedToolbarButton(selectedButton);
        }
        _plotPnl.addFocusListener(_plotFocusListener);
    }

    /**
     * Appends one plot object and one line property for each usable comparison entry, and records
     * the objects in _comparisonDataList, which is cleared first. DataSetTx entries are drawn as
     * steps when their parameter type is average; container entries are drawn as steps when their
     * type starts with "PER". Containers are converted to the display unit system, and a
     * ValidationDataSource without a container is skipped.
     */
    private void addComparisonData(Vector plotVec,
        Vector<G2dLineProperties> colorVec) {
        _comparisonDataList.removeAllElements();
        if ((_dataSource == null)
            || !(_dataSource instanceof ComparisonDataSource)) {
            return;
        }
        List compList =
            ((ComparisonDataSource) _dataSource).retrieveComparisonList();
        if ((compList == null) || (compList.size() < 1)) {
            return;
        }
        boolean separatePanel = false;
        int n = plotVec.size();
        n = compList.size();
        // Colors already used by the main series are removed from the comparison palette, and the
        // remaining colors are cycled. With seven colors left and nine comparisons, the eighth and
        // ninth reuse the first two.
        List<Color> usedColors = new ArrayList<Color>();
        for (G2dLineProperties properties : colorVec) {
            usedColors.add(properties.getLineColor());
        }
        List<Color> comparisonColorList = buildComparisonColors(usedColors);
        int colorIndex = 0;
        for (int i = 0; i < n; i++) {
            boolean bAver = false;
            G2dObject g2dobj = null;
            Object o = compList.get(i);
            if (o instanceof DataSetTx) {
                final DataSetTx dataTx = (DataSetTx) o;
                g2dobj = new DataSetTxData(dataTx, separatePanel) {
                    @Override
                    public String getYAxisName() {
                        return super.getYAxisName();
                    }
                };
                ((DataSetTxData) g2dobj).name =
                    dataTx.getDescriptionTx().toString();
                bAver =
                    dataTx.getDescriptionTx().getParameterType().isAverage();
            } else if (o instanceof ValidationDataSource) {
                ValidationDataSource valDataSource =
                    (ValidationDataSource) o;
                TimeSeriesContainer tsCont =
                    valDataSource.getTimeSeriesContainer();
                if (tsCont != null) {
                    bAver =
                        tsCont.type.toUpperCase().startsWith("PER");
                    g2dobj = new TimeSeriesDataSetBase(tsCont) {
                        @Override
                        public String getYAxisName() {
                            return super.getYAxisName();
                        }
                    };
                    ((TimeSeriesDataSetBase) g2dobj).name =
                        tsCont.getShortName();
                }
            } else if (o instanceof TimeSeriesContainer) {
                TimeSeriesContainer tsCont = (TimeSeriesContainer) o;
                int unitSystem = ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem();
                if (!Units.isValidUnitsSystem(unitSystem)) {
                    unitSystem = _unitSystem;
                }
                bAver = tsCont.type.toUpperCase().startsWith("PER");
                HecDataConversion.convertUnits(tsCont, unitSystem);
                String paramName = tsCont.getParameterName();
                // An unrecognized parameter name is replaced by the first available parameter that
                // is a case-insensitive prefix of it. For example, "Abc-X" becomes "Abc" when
                // "Abc" is available; a name with no such match stays as it is.
                if (Parameter.isNotValid(paramName)) {
                    String[] params = Parameter.getAvailableParameters();
                    for (String aParam : params) {
                        if (paramName.toLowerCase().startsWith(aParam.toLowerCase())) {
                            paramName = aParam;
                            break;
                        }
                    }
                    tsCont.parameter = paramName;
                }
                g2dobj = new TimeSeriesDataSetBase(tsCont) {
                    @Override
                    public String getYAxisName() {
                        if (this.getYParameterId() == Parameter.PARAMID_UNDEFINED) {
                            if (this.getData() != null) {
                                return this.getData().units;
                            }
                        }
                        String parameterdString =
                            Parameter
                                .getParamString(this.getYParameterId());
                        parameterdString += " (%S) ";
                        return parameterdString;
                    }
                };
                ((TimeSeriesDataSetBase) g2dobj).name =
                    tsCont.getShortName();
            }

            if (g2dobj != null) {
                plotVec.add(g2dobj);
                if (colorIndex >= comparisonColorList.size()) {
                    colorIndex = 0;
                }
                Color compColor = comparisonColorList.get(colorIndex++);
                G2dLineProperties properties = new G2dLineProperties();
                if (bAver) {
                    properties.setLineStepStyle(G2dLineProperties.STEP_STYLE);
                }
                properties.setLineColor(compColor);
                colorVec.add(properties);
                _comparisonDataList.addElement(g2dobj);
            }
        }
    }


    /**
     * Seven fixed colors, minus any color that equals one in the given list.
     */
    private List<Color> buildComparisonColors(List<Color> colorVec) {
        List<Color> comparisonColorList = new Vector<Color>(7);
        comparisonColorList.add(Color.blue);
        comparisonColorList.add(Color.red);
        comparisonColorList.add(Color.green.darker());
        comparisonColorList.add(Color.darkGray);
        comparisonColorList.add(Color.magenta);
        comparisonColorList.add(Color.orange);
        comparisonColorList.add(Color.black);
        comparisonColorList.removeAll(colorVec);
        return comparisonColorList;
    }

    private void setDataModified(boolean tf) {
        _dataModified = tf;
    }

    class ToolTipComboBoxRenderer extends BasicComboBoxRenderer {

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index,
                boolean isSelected, boolean cellHasFocus) {
            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
                if (-1 < index && value instanceof NamedType) {
                    list.setToolTipText(((NamedType) value).getDescription());
                } else {
                    list.setToolTipText(null);
                }
            } else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }

            setFont(list.getFont());
            setText((value == null) ? "" : value.toString());
            return this;
        }
    }

    /**
     * Selects a single row through setSelectedRows.
     */
    private boolean setSelectedRow(int selectedRow) {
        int[] selRows = new int[1];
        selRows[0] = selectedRow;
        return setSelectedRows(selRows);
    }

    /**
     * Replaces the selection with the given rows and scrolls the first one into view. The list
     * listener is removed while rows are added, so checkIfEstimateEnabled runs once, through
     * valueChanged(null), instead of once per row. A first row outside the visible band is
     * centered: with 16-pixel rows, row 50 sits at y 800, and a 400-pixel view is moved to 600.
     * This assumes every row has the same height.
     */
    private boolean setSelectedRows(int[] selectedRows) {
        if ((_dataTable == null) || (_scrollPane == null)) {
            return false;
        }

        if ((selectedRows == null) || (selectedRows.length < 1)) {
            return false;
        }

        _lsm.removeListSelectionListener(this);
        _lsm.setValueIsAdjusting(true);
        _lsm.clearSelection();

        for (int i = 0; i < selectedRows.length; i++) {
            _lsm.addSelectionInterval(selectedRows[i], selectedRows[i]);
        }
        JScrollBar sb = _scrollPane.getVerticalScrollBar();
        int sbval = sb.getValue();
        int sbext = sb.getVisibleAmount();
        int rowheight = _dataTable.getRowHeight();

        int selectedRow = selectedRows[0];
        int selectY = selectedRow * rowheight;
        if ((selectY < (sbval + 1)) || (selectY > (sbval + sbext - 1))) {
            int setY = selectY - (sbext / 2);
            if (setY < 0) {
                setY = 0;
            }
            sb.setValue(setY);
        }

        valueChanged(null);
        _lsm.setValueIsAdjusting(false);
        _lsm.addListSelectionListener(this);

        return true;
    }

    /**
     * Jumps to the next row the model reports as flagged, downward for 1 and upward for -1. A
     * result outside the table leaves the selection unchanged.
     */
    private void nextFlaggedValue(int dir) {
        if ((dir != 1) && (dir != -1)) {
            return;
        }
        boolean searchDown = (dir == 1);
        int currentRow = _dataTable.getSelectedRow();
        int nrows = _dataTable.getRowCount();
        VerifyTSDataSetBase tableModel =
            (VerifyTSDataSetBase) _dataTable.getModel();
        int ifound = tableModel.getNextFlaggedValue(currentRow, searchDown);
        if ((ifound < 0) || (ifound > (nrows - 1))) {
            return;
        }
        setSelectedRow(ifound);
    }

    /**
     * Messages from the observed DataSource are appended on the event dispatch thread. They run
     * directly when already on it and otherwise through invokeLater.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (o instanceof DataSource) {
            Runnable run = new UpdateRunnable(arg);
            if (SwingUtilities.isEventDispatchThread()) {
                run.run();
            } else {
                SwingUtilities.invokeLater(run);
            }
        }
    }

    /**
     * Appends one message to the text area and scrolls to its end. A newline is added first unless
     * the message both starts and ends with one, so "Stored\n" gets a leading newline and
     * "\nStored\n" does not. The argument must be non-null and have at least one character,
     * because its first and last characters are read.
     */
    public class UpdateRunnable implements Runnable {

        Object _arg;

        public UpdateRunnable(Object arg) {
            _arg = arg;
        }

        @Override
        public void run() {
            String sMsg = _arg.toString();
            if (sMsg.charAt(0) != '\n'
                    || sMsg.charAt(sMsg.length() - 1) != '\n') {
                textAreaMessages.append("\n");
            }
            if (sMsg.charAt(sMsg.length() - 1) == '\n') {
                textAreaMessages.append(sMsg.substring(0,
                    sMsg.length()));
            } else {
                textAreaMessages.append(sMsg);
            }
            textAreaMessages.setCaretPosition(textAreaMessages.getText().length());
        }
    }

    private void exportProperties()
    {
        writeLocal();
    }

    /**
     * Writes the current plot panel properties to a ".template" file, adding the extension when it
     * is missing. Cancelling, or choosing no file, writes nothing, and an existing chosen file is
     * replaced only after confirmation. Write errors are printed.
     */
    private void writeLocal() {
        RMAFilenameFilter plotPropFileFilter =
            new RMAFilenameFilter("template",
                "Plot Properties (*.template)");
        JFileChooser chooser = new JFileChooser();
        chooser.addChoosableFileFilter(plotPropFileFilter);
        int state = chooser.showSaveDialog(this);
        File file = chooser.getSelectedFile();
        if (state == JFileChooser.CANCEL_OPTION) {
            return;
        } else if (file == null && state == JFileChooser.APPROVE_OPTION) {
            JOptionPane.showMessageDialog(this, "Please select a file!",
                "File Error", JOptionPane.ERROR_MESSAGE);
            return;
        } else if (file == null) {
            return;
        }

        // validate the extension
        String path = file.getPath();
        if (!path.endsWith(".template")) {
            path = path.concat(".template");
        }

        if (file.exists()) { // confirm
            int reply =
                RMAIO
                    .postYesNoWarning(this, file.getName()
                        + " already exists!\n Do you want to replace it?");

            if (reply == JOptionPane.NO_OPTION) { // no replace
                return;
            }
        }

        G2dPanelProp panelProp = _plotPnl.getProperties();
        try {
            BufferedWriter buffW = new BufferedWriter(new FileWriter(path));
            panelProp.writeProperties(buffW);
            buffW.flush();
            buffW.close();
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    private void importProperties()
    {
        readLocal();
    }

    /**
     * Reads plot properties from a chosen file, adding ".template" when it is missing, and applies
     * them to the current panel. Cancel does nothing. A read failure, including having no file
     * chosen, is printed and leaves the panel unchanged.
     */
    private void readLocal() {
        RMAFilenameFilter plotPropFileFilter =
            new RMAFilenameFilter("template",
                "Plot Properties (*.template)");
        JFileChooser chooser = new JFileChooser();
        chooser.addChoosableFileFilter(plotPropFileFilter);
        int state = chooser.showOpenDialog(this);
        File file = chooser.getSelectedFile();
        if (state == JFileChooser.CANCEL_OPTION) {
            return;
        }
        G2dPanelProp panelProp = new G2dPanelProp();
        String path = "";
        try {
            path = file.getPath();
            if (!path.endsWith(".template")) {
                path = path.concat(".template");
            }
            BufferedReader buffR = new BufferedReader(new FileReader(path));
            panelProp.readProperties(buffR);
        } catch (Exception e) {
            System.out.println(e.getMessage());
            return;
        }

        _plotPnl.resetProperties(panelProp);
    }

    /**
     * Prints the plot as a single page. The plot is scaled down only when it is larger than the
     * imageable area, never enlarged: a plot 800 units wide on a 540-point page gives scaleX
     * 0.675. Page 0 gets a centered title, shrunk one point at a time until it fits the scaled
     * plot width, and the plot is shifted down one font height below it. All translations, the
     * scaling and the font are undone before returning.
     */
    @Override
    public int print(Graphics g, PageFormat pageFormat, int pageIndex)
            throws PrinterException {
        if (pageIndex > 0) {
            return (NO_SUCH_PAGE);
        }
        double imageableX = pageFormat.getImageableX();
        double imageableY = pageFormat.getImageableY();
        double pageWidth = pageFormat.getImageableWidth();
        double pageHeight = pageFormat.getImageableHeight();
        Graphics2D g2 = (Graphics2D) g;
        g2.setColor(Color.black);
        Font origFont = g2.getFont();
        double scaleX = 1.0;
        double scaleY = 1.0;
        double plotWidth = _plotPnl.getWidth();
        double plotHeight = _plotPnl.getHeight();

        if (plotWidth >= pageWidth) {
            scaleX = pageWidth / plotWidth;
        }
        if (plotHeight >= pageHeight) {
            scaleY = pageHeight / plotHeight;
        }

        double plotWidthOnPage = plotWidth * scaleX;

        g2.translate(imageableX, imageableY);

        if (_useLocalPageFormat && _printProperties.usePlotFrame()) {
            Color oldColor = g.getColor();
            g.setColor(Color.black);
            g.drawRect(0, 0, (int) pageWidth, (int) pageHeight);
            g.setColor(oldColor);
        }
        // Date text without the weekday: Date.toString starts with a three-letter day and a space,
        // which substring(4) drops.
        String printDateStr = new Date().toString().substring(4);
        int fontHeight = g2.getFontMetrics().getHeight();
        int fontDesent = g2.getFontMetrics().getDescent();
        if (pageIndex == 0) {
            int cnt = 0;
            cnt++;
            String line = this.getTitle();
            int yTitleLoc;
            double titleWidthDiff;
            // shrink the font until the title fits the plot width
            while (true) {
                FontMetrics fm = g2.getFontMetrics();
                int lineWidth = fm.stringWidth(line);
                yTitleLoc = fontHeight * cnt - fontDesent;
                titleWidthDiff = ((int) plotWidthOnPage) - lineWidth;
                if (!(titleWidthDiff < 0)) {
                    break;
                }
                Font f = g2.getFont();
                g2.setFont(new Font(f.getName(), f.getStyle(), f.getSize() - 1));
            }
            int xTitleLoc = (int) (titleWidthDiff) / 2;
            g2.drawString(line, xTitleLoc, yTitleLoc);
        }
        // The date and page footer take two font lines from the height, and scaleY is recomputed
        // against the reduced height.
        if (_useLocalPageFormat && _printProperties.usePageNumber()) {
            String pageStr = "Page: " + (pageIndex + 1);
            int pageStrLen = g.getFontMetrics().stringWidth(pageStr);
            g2.drawString(printDateStr, 2, (int) (pageHeight - fontDesent));
            g2.drawString("Page: " + (pageIndex + 1), (int) ((plotWidthOnPage / 2.0) - (pageStrLen / 2)), (int) (pageHeight
                - fontDesent));
            pageHeight -= (2*fontHeight);

            if (plotHeight >= pageHeight) {
                scaleY = pageHeight / plotHeight;
            }
        }

        if (pageIndex == 0) {
            g2.translate(0.0, fontHeight);
        }
        g2.scale(scaleX, scaleY);
        _plotPnl.paintGfx(g);
        g2.scale(1.0 / scaleX, 1.0 / scaleY);

        if (pageIndex == 0) {
            g2.translate(0.0, -fontHeight);
        }
        g2.translate(-imageableX, -imageableY);
        g2.setFont(origFont);
        return (PAGE_EXISTS);
    }

    @Override
    public PageFormat getPageFormat(int pageNum) {
        // Margins are in inches and are converted to points at 72 per inch on a default Paper.
        // Left and right margins of 1 inch on 612-point paper leave an imageable width of 468.
        _pageFormat.setOrientation(_printProperties.getLayout());
        Margin margin = _printProperties.getMargins();
        Paper paper = new Paper();
        double imageableX = margin.getLeftMargin() * 72.0;
        double imageableY = margin.getTopMargin() * 72.0;
        double imageableW = paper.getWidth()
            - (margin.getLeftMargin() + margin.getRightMargin()) * 72.0;
        double imageableH = paper.getHeight()
            - (margin.getTopMargin() + margin.getBottomMargin()) * 72.0;
        paper.setImageableArea(imageableX, imageableY, imageableW, imageableH);
        _pageFormat.setPaper(paper);
        return (_pageFormat);
    }

    @Override
    public Printable getPrintable(int pageNum) {
        return (this);
    }

    @Override
    public int getNumberOfPages() {
        // Always a single page; print returns NO_SUCH_PAGE for any index above 0.
        return (1);

    }

    // Copy
    public void copyTable() {
        if (_dataTable == null) {
            return;
        }
        _dataTable.copy();
    }

    /**
     * Returns two tab-delimited lines. The first holds the column group names, each written once
     * at its first column, with tabs elsewhere. The second holds every column's header text.
     * Newlines inside headers become spaces. For the validation layout, the first line starts
     * "\tRaw\t\tOriginal" when the date column reports no groups.
     */
    public String copyTableHeader() {
        JTableHeader header = _dataTable.getTableHeader();

        StringBuffer line = null;
        char delimiterChar = '\t';
        String delimiterStr = Character.valueOf(delimiterChar).toString();
        Vector<StringBuffer> headerLines = new Vector<StringBuffer>();
        boolean first = true;
        Enumeration enumeration;

        enumeration = header.getColumnModel().getColumns();

        // last line holds the header text of each column
        StringBuffer lastLine = new StringBuffer();
        while (enumeration.hasMoreElements()) {
            TableColumn aColumn = (TableColumn) enumeration.nextElement();

            lastLine.append(aColumn.getHeaderValue().toString().replace('\n',
                ' '));

            if (enumeration.hasMoreElements()) {
                lastLine.append(delimiterStr);
            }
        }

        line = new StringBuffer();

        if (header instanceof GroupableTableHeader) {
            HashMap displayedHeaders = new HashMap();
            enumeration = header.getColumnModel().getColumns();
            headerLines.addElement(line);
            int cnt = 0;
            while (enumeration.hasMoreElements()) {
                TableColumn aColumn = (TableColumn) enumeration.nextElement();
                cnt++;
                Enumeration cGroups;
                cGroups =
                    ((GroupableTableHeader) header).getColumnGroups(aColumn);

                if (cGroups != null) {
                    first = true;
                    int headerLine = 0;

                    while (cGroups.hasMoreElements()) {
                        headerLine++;
                        ColumnGroup cGroup = (ColumnGroup) cGroups.nextElement();
                        StringBuffer ptr;

                        if (first || displayedHeaders.containsKey(cGroup)) {
                            ptr = line;
                        } else {
                            // Groups below the first level go to extra lines, padded with tabs up
                            // to the current column. Only the first line is part of the returned
                            // text.
                            if (headerLines.size() < headerLine) {
                                StringBuffer tmp = new StringBuffer();
                                for (int i = 0; i < cnt - 1; i++) {
                                    tmp.append(delimiterStr);
                                }

                                headerLines.addElement(tmp);
                                ptr = tmp;
                            } else {
                                ptr = headerLines.elementAt(headerLine - 1);
                                int tabs =
                                    RMAIO.getNumChars(ptr.toString(),
                                        delimiterChar);
                                for (int i = tabs; i < cnt - 1; i++) {
                                    ptr.append(delimiterStr);
                                }
                            }
                        }
                        if (displayedHeaders.containsKey(cGroup)) {
                            ptr.append(delimiterStr);
                            first = false;
                            continue;
                        }
                        displayedHeaders.put(cGroup, cGroup);

                        ptr.append(cGroup.getHeaderValue().toString().replace(
                            '\n', ' '));

                        ptr.append(delimiterStr);
                        first = false;
                    }
                } else {
                    line.append(delimiterStr);
                }
            }
        }
        return line.toString() + "\n" + lastLine.toString();
    }

    /**
     * Exports the whole table with a tab delimiter into a string and puts it on the system
     * clipboard with carriage returns removed, so lines end in a bare newline. A flush failure
     * copies nothing.
     */
    public void copyAll() {
        if (_dataTable == null) {
            return;
        }

        StringWriter sw = new StringWriter();
        BufferedWriter bw = new BufferedWriter(sw);
        _dataTable.exportData(bw, '\t', true);

        try {
            bw.flush();
        } catch (Exception e) {
            return;
        }

        Clipboard cb = this.getToolkit().getSystemClipboard();
        StringBuffer strbuf = new StringBuffer(sw.toString());
        int len = strbuf.length();
        StringBuffer strbufnew = new StringBuffer(strbuf.length());
        char chr = ' ';
        // strip carriage returns
        for (int i = 0; i < len; i++) {
            chr = strbuf.charAt(i);
            if (chr == '\r') {
                continue;
            }
            strbufnew.append(chr);
        }
        StringSelection s = new StringSelection(strbufnew.toString());
        cb.setContents(s, s);
    }

    /**
     * Paints the title and the plot into a Windows metafile and places it on the clipboard at
     * screen resolution. The canvas is 50 pixels taller than the plot to hold the title that
     * paintGfx draws above it. Write failures are reported in a dialog and logged.
     */
    public void copyToClipboard() {
        if (!((RMAIO.getOSType() == 1) || (RMAIO.getOSType() == 0))) {
            throw new RuntimeException(
                "Cannot copy metafile to clipboard on any OS other than WINDOWS!!");
        }
        // Get the WMF Graphics2D
        WMF wmf = new WMF();
        Dimension d = _plotPnl.getSize();

        WMFGraphics2D g =
            new WMFGraphics2D(wmf, d.width, d.height + 50,
                _plotPnl.getForeground(), _plotPnl.getBackground());
        // Now Paint the graphs on the WMFGraphics2D
        paintGfx(g);

        // Now write to the clipboard
        try {
            int width = d.width;
            int height = d.height + 50;
            WMFUtil.writePlaceableWMFToClipboard(wmf, 0, 0, width, height, Toolkit.getDefaultToolkit().getScreenResolution());

        } catch (IOException ex) {
            String messge = "The following error occured while writing wmf File to Clipboard:\n" + ex.getMessage();
            RMAIO.postError(this, messge);
            Logger.getLogger(VerifyDataDlg.class.getName()).log(Level.SEVERE, "Error Copying WMF to Clipboard", ex);
        }
    }

    /**
     * Draws the frame title centered over the plot, shrinking the font one point at a time until
     * it fits, then shifts down and paints the plot beneath it. With a font height of 16 and a
     * descent of 4, the origin moves 12 down and the title baseline sits 12 below that. The plot
     * then starts a further 33 down, 45 in all, inside the 50 extra pixels.
     */
    private void paintGfx(Graphics g) {
        String line = this.getTitle();
        Dimension d = _plotPnl.getSize();
        Rectangle rect = _plotPnl.getBounds();
        int fontHeight = g.getFontMetrics().getHeight();
        int fontDescent = g.getFontMetrics().getDescent();
        int cnt = 1;
        Color oldColor = g.getColor();
        int yTitleLoc;
        double titleWidthDiff;
        // shrink the font until the title fits the plot width
        while (true) {
            FontMetrics fm = g.getFontMetrics();
            int lineWidth = fm.stringWidth(line);
            yTitleLoc = fontHeight * cnt - fontDescent;
            titleWidthDiff = d.width - lineWidth;
            if (!(titleWidthDiff < 0)) {
                break;
            }
            Font f = g.getFont();
            g.setFont(new Font(f.getName(), f.getStyle(), f.getSize() - 1));
        }
        g.translate(0, fontHeight - fontDescent);
        g.setColor(Color.black);
        int xTitleLoc = (int) (titleWidthDiff) / 2 + rect.x;
        g.drawString(line, xTitleLoc, yTitleLoc);
        cnt++;
        g.setColor(oldColor);

        // translate drawing for main panel of plot
        g.translate(0, cnt * fontHeight + 1);
        _plotPnl.paintGfx(g);
    } // of paintGfx

    // The following methods are called from the keyboard actions
    // registered in the constructor.
    public void downArrowKey(ActionEvent e) {
        // Down and Up move the selection by one row only while the table itself lacks focus,
        // leaving the table's own arrow handling alone. The last row and row 0 are the limits.
        if (!_dataTable.hasFocus()) {
            int currentRow = _dataTable.getSelectedRow();
            if (currentRow < (_dataTable.getNumRows() - 1)) {
                setSelectedRow(currentRow + 1);
            }
        }
    }

    public void upArrowKey() {
        if (!_dataTable.hasFocus()) {
            int currentRow = _dataTable.getSelectedRow();
            if (currentRow > 0) {
                setSelectedRow(currentRow - 1);
            }
        }
    }

    /**
     * Alt+Down and Alt+Up jump to the next flagged value below or above the current row.
     */
    public void altDownArrowKey() {
        nextFlaggedValue(1);
    }

    public void altUpArrowKey() {
        nextFlaggedValue(-1);
    }

    /**
     * Plot panel variant that always reports popup plot events as ignored.
     */
    private class MyG2dPanel extends G2dPanel {

        @Override
        public boolean ignorePopupPlotEvent() {
            return true;
        }

        @Override
        public void setVisible(boolean tf) {
            super.setVisible(tf);
        }
    }
}
