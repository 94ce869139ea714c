/*
 * Shows and edits one time-series map node: its name, description, map icon, label position, photo
 * icon and the list of data sets tied to it, each either a DSS pathname with a file or an
 * Oracle/CWMS identifier. The constructors build the window, and initializeNode copies the node's
 * data set names into the working list _dataNameList, which the table model, the row menu commands
 * and the DSS and CWMS browser callbacks all edit in place. Nothing in that list reaches the node
 * until OK runs apply_action, which checks the input and writes clones back, then refreshes plot
 * icons and the map. initializeNode and apply_action use the icon combo box, glyph, mode and map
 * panel, which only the six-argument constructor sets, so that constructor is the one that yields
 * a working dialog.
 */
package hec.dssmapgui.client;

import hec.client.ClientApp;
import hec.client.ClientMode;
import hec.client.HecClientFrame;
import hec.cwmsVue.CwmsVueBrowser;
import hec.cwmsVue.CwmsVueBrowserInterface;
import hec.data.tx.DescriptionTx;
import hec.db.DataAccessFactory;
import hec.db.DbException;
import hec.dssgui.BrowseDSS;
import hec.dssgui.DataReference;
import hec.dssgui.DataReferenceSet;
import hec.dssgui.IBrowseDSSParent;
import hec.heclib.dss.DSSPathname;
import hec.lang.Logger;
import hec.map.MapLabelItem;
import hec.map.MapPanel;
import hec.model.TSLocationSet;
import hec.model.TsDataSetName;
import hec.model.TsNode;
import hec.script.ScriptPropertiesDialog;
import hec.util.PhotoPropertiesDialog;
import hec.watershed.client.WatershedConfigMode;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.util.RMAIO;

/**
 * Dialog for one TsNode. It also serves as the callback target of the DSS browser (addPathnames,
 * modifyPathnameList) and the CWMS browser (replacePathnames), and observes the photo dialog so a
 * save there refreshes the photo icon choices.
 */
public class TsNodePropertiesJDialog extends RmaJDialog implements IBrowseDSSParent,
CwmsVueBrowserInterface, Observer
{

	protected TsNode _node = null;
	protected DmgTSLocationGlyph _glyph = null;
	protected MapPanel _mapPanel = null;
	protected ClientMode _mode = null;
	public static final String GRAPHIC_TEXT = "Small Graphic";
	/**
	 * Static, so it is shared by every instance: it keeps the last DSS browse directory from one
	 * dialog to the next, and closePropertiesDialog and modifyPathnameList set it.
	 */
	public static String _browseDirectory = null;
	/**
	 * Source of the replacement F parts; modifyPathnameList takes a prefix of it half as long as
	 * the old F part.
	 */
	static String percents = "%%%%%%%%%%%%%%%";
	/**
	 * Filled at the index each name has in the glyph's name array; names whose image did not load
	 * leave a null entry.
	 */
	protected ImageIcon[] _iconCache = null;

	protected JPanel jPanelTop;
	protected JPanel jPanelComboBoxIcon;
	protected JComboBox jComboBoxIcon;
	protected JTextField jTextFieldName;
	protected JPanel jPanelDescription;
	protected JTextArea jTextAreaDescription;
	protected JPanel jPanelInfo;

	protected JPanel jPanelDefaultBrowse;
	protected JButton jButtonDataSetProperties;
	protected JButton _photoPropertiesDialogButton;
	protected PhotoPropertiesDialog _photoPropertiesDialog = null;
	protected Vector _photoPropertiesInfo = null;
	protected JButton _setupScriptsDialog;
	protected ScriptPropertiesDialog _scriptPropertiesDialog = null;
	protected Vector _scriptPropertiesInfo = null;

	protected JMenuItem _deleteRowItem;
	protected JMenuItem _moveRowUpItem;
	protected JMenuItem _moveRowDownItem;
	protected JLabel jLabelPositionLabel;
	protected JComboBox jComboPositionLabel;
	protected JComboBox jComboPhotoIcon;
	protected JPanel jPhotoIconPanel;
	protected RmaJCheckBox _showPhotoIcon;

	protected RmaJTable _dataNamesTable;
	protected JScrollPane _dataNamesPane;
	/**
	 * Working copy of the node's data sets and the rows of the table. It normally ends with one
	 * unset entry, so the user can type a new data set into the last row.
	 */
	protected Vector _dataNameList = new Vector();
	protected DataNamesTableModel _dataNamesTableModel;
	protected JComboBox _sourceComboBox;

	protected TSNodeDataSetProperties _dataSetPropertiesDialog = null;
	protected BrowseDSS _browseDSS = null;
	protected CwmsVueBrowser _cwmsVueBrowser = null;
	/**
	 * Set when at least one time-series icon module exists; without it the Data Set Properties
	 * button stays disabled.
	 */
	boolean _showTimeSeriesIcons = false;

	/**
	 * Snapshot taken each time the CWMS browser opens: the identifiers of the Oracle rows that are
	 * set, and a map from identifier to entry that replacePathnames uses to reuse or drop those
	 * rows.
	 */
	protected Vector currentOracleNames = null;
	protected Map currentOracleDataSets = null;

	/**
	 * Colour string for the icon plot curves; it is written to the node on OK only when not null.
	 */
	protected String _iconCurveColors = null;

	/**
	 * Choices for the Source column editor, which is built from this Vector; setValueAt appends
	 * file names it has not seen before.
	 */
	protected Vector _sourceNames = new Vector();
	/**
	 * Only icon names whose image loaded with a height above zero; this is the list the icon combo
	 * box shows.
	 */
	protected Vector _glyphNames;

	private static boolean _debug = Logger.canDebug("TSProperties");

	/**
	 * Builds the menus, panels, table and buttons and fills the Source choices. It does not set
	 * the glyph, mode or map panel and does not load the node's values; the six-argument
	 * constructor does that.
	 */
	public TsNodePropertiesJDialog(Frame parent, boolean modal, TsNode tsnode)
	{
		super(parent, modal);
		_node = tsnode;
		// Any registered time-series icon module turns on the Data Set Properties feature for this
		// dialog.
		Vector v = ClientMode.getTSIconModuleNames();
		if (v.size() > 0)
		{
			_showTimeSeriesIcons = true;
		}
		v = null;

		setTitle("TsNodePropertiesJDialog");
		GridBagLayout gridBagLayout = new GridBagLayout();
		getContentPane().setLayout(gridBagLayout);
		setVisible(false);
		setSize(430, 270);

		// The Data menu opens the colour editor and the browsers; the Edit menu works on the
		// selected table rows.
		JMenuBar mb = new JMenuBar();
			JMenu menu = new JMenu("Data");
			menu.setMnemonic('d');
				JMenuItem menuItem = new JMenuItem("Icon Plot Colors...", 'i');
				menuItem.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						editIconCurveColors();
					}
				});
				menu.add(menuItem);
				menu.addSeparator();
				menuItem = new JMenuItem("Browse DSS...",'d');
				menuItem.addActionListener(new java.awt.event.ActionListener()
				{

					public void actionPerformed(java.awt.event.ActionEvent e)
					{
						browseDSS();
					}
				});
				menu.add(menuItem);
				// The CWMS item exists only for the "cavi" application type; browseOracle checks
				// the same condition again.
				if (ClientApp.app().getAppType().equals("cavi"))
				{
					menuItem = new JMenuItem("Browse CWMS Database...", 'c');
				menuItem.addActionListener(new java.awt.event.ActionListener()
				{
					public void actionPerformed(java.awt.event.ActionEvent e)
					{
						browseOracle();
					}
				});
					menu.add(menuItem);
				}
			mb.add(menu);
			menu = new JMenu("Edit");
			menu.setMnemonic('e');
				menuItem = new JMenuItem("Insert Row", 'i');
				menuItem.addActionListener(new java.awt.event.ActionListener()
				{
					public void actionPerformed(java.awt.event.ActionEvent e)
					{
						insertRow();
					}
				});
				menu.add(menuItem);
				_deleteRowItem = new JMenuItem("Delete Rows", 'd');
				_deleteRowItem.addActionListener(new java.awt.event.ActionListener()
				{
					public void actionPerformed(java.awt.event.ActionEvent e)
					{
						deleteRows();
					}
				});
				menu.add(_deleteRowItem);
				_moveRowUpItem = new JMenuItem("Move Row Up", 'u');
				_moveRowUpItem.addActionListener(new java.awt.event.ActionListener()
				{
					public void actionPerformed(java.awt.event.ActionEvent e)
					{
						moveRowUp();
					}
				});
				menu.add(_moveRowUpItem);
				_moveRowDownItem = new JMenuItem("Move Row Down", 'o');
				_moveRowDownItem.addActionListener(new java.awt.event.ActionListener()
				{
					public void actionPerformed(java.awt.event.ActionEvent e)
					{
						moveRowDown();
					}
				});
				menu.add(_moveRowDownItem);
			mb.add(menu);
		setJMenuBar(mb);
		// Row commands stay off until checkMenuItemsEnabled sees a selected row.
		_deleteRowItem.setEnabled(false);
		_moveRowUpItem.setEnabled(false);
		_moveRowDownItem.setEnabled(false);

		jPanelTop = new JPanel();
		// Two by two grid, filled row by row in the order the panels are added: name, icon, label
		// position, then photo icon.
		jPanelTop.setLayout(new GridLayout(2,2));
		jPanelTop.setFont(new Font("Dialog", Font.PLAIN, 12));
		jPanelTop.setForeground(new Color(0));
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx   = 1.0;
		gbc.fill      = GridBagConstraints.HORIZONTAL;
		gbc.insets    = new Insets(12, 2, 2, 2);
		((GridBagLayout)getContentPane().getLayout()).setConstraints(jPanelTop, gbc);
		getContentPane().add(jPanelTop);

		JPanel jPanelTop0 = new JPanel();
		jPanelComboBoxIcon = new JPanel();
		JPanel jPanelTop2 = new JPanel();
		// Turning this panel off also unchecks the box and clears the node's photo icon name right
		// away, not when OK is pressed, because updatePhotoIconCheckbox relies on it to reset a
		// node with no photos.
		jPhotoIconPanel    = new JPanel()
		{
			public void setEnabled(boolean enable)
			{
				super.setEnabled(enable);
				_showPhotoIcon.setEnabled(enable);
				if(!enable)
				{
					_showPhotoIcon.setSelected(false);
					_node.setPhotoIconName("");
				}
				jComboPhotoIcon.setEnabled(enable);
			}
		};
		jPanelTop.add(jPanelTop0);
		jPanelTop.add(jPanelComboBoxIcon);
		jPanelTop.add(jPanelTop2);
		jPanelTop.add(jPhotoIconPanel);

		jTextFieldName = new JTextField();
		jTextFieldName.setText("Name");
		jTextFieldName.setMargin( new Insets(0, 0, 0, 0) );
		jTextFieldName.setFont(new Font("SansSerif", Font.PLAIN, 12));
		jTextFieldName.setForeground(new Color(0));
		jTextFieldName.setBackground(new Color(16777215));

		jPanelTop0.setLayout(new GridBagLayout());
		gbc = new GridBagConstraints();
		gbc.gridwidth   = GridBagConstraints.REMAINDER;
		gbc.weightx     = 1.0;
		gbc.anchor      = GridBagConstraints.WEST;
		gbc.fill        = GridBagConstraints.HORIZONTAL;
		gbc.insets      = new Insets(2, 5, 2, 2);
		jPanelTop0.add(jTextFieldName, gbc);

    jPanelTop2.setLayout(new GridBagLayout());
		jLabelPositionLabel = new JLabel("Label Position:");
		gbc = new GridBagConstraints();
		gbc.gridwidth   = GridBagConstraints.RELATIVE;
		gbc.anchor      = GridBagConstraints.WEST;
		gbc.fill        = GridBagConstraints.NONE;
		gbc.insets      = new Insets(2, 5, 2, 0);
		jPanelTop2.add(jLabelPositionLabel, gbc);


		// The combo box index is the label position value; initializeNode selects by index and
		// apply_action stores the index.
		jComboPositionLabel = new RmaJComboBox(MapLabelItem.POSITION_STRINGS);
		gbc = new GridBagConstraints();
		gbc.gridwidth   = GridBagConstraints.REMAINDER;
		gbc.weightx     = 1.0;
		gbc.anchor      = GridBagConstraints.WEST;
		gbc.fill        = GridBagConstraints.NONE;
		gbc.insets      = new Insets(5, 5, 5, 5);
		jPanelTop2.add(jComboPositionLabel, gbc);

		jPhotoIconPanel.setLayout(new GridBagLayout());
		_showPhotoIcon   = new RmaJCheckBox("Show Photo Icon");
		gbc = new GridBagConstraints();
		gbc.gridwidth   = GridBagConstraints.RELATIVE;
		gbc.anchor      = GridBagConstraints.WEST;
		gbc.fill        = GridBagConstraints.NONE;
		gbc.insets      = new Insets(2, 10, 2, 2);
		jPhotoIconPanel.add(_showPhotoIcon,gbc);
		// Writes the photo icon choice to the node as soon as the box is toggled: the selected
		// photo's name when checked, an empty name when unchecked.
		_showPhotoIcon.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				if(_showPhotoIcon.isSelected())
				{
					_node.setPhotoIconName(jComboPhotoIcon.getSelectedItem().toString());
				}
				else
				{
					_node.setPhotoIconName("");
				}
			}
		});

		jComboPhotoIcon    = new RmaJComboBox();
		gbc = new GridBagConstraints();
		gbc.gridwidth    = GridBagConstraints.REMAINDER;
		gbc.weightx      = 1.0;
		gbc.anchor       = GridBagConstraints.WEST;
		gbc.fill         = GridBagConstraints.HORIZONTAL;
		gbc.insets       = new Insets(2, 5, 2, 2);
		jPhotoIconPanel.add(jComboPhotoIcon,gbc);

		jPanelDescription = new JPanel();
		gridBagLayout = new GridBagLayout();
		jPanelDescription.setLayout(gridBagLayout);
		jPanelDescription.setFont(new Font("Dialog", Font.PLAIN, 12));
		jPanelDescription.setForeground(new Color(0));
		gbc = new GridBagConstraints();
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx   = 1.0;
		gbc.weighty   = 0.4;
		gbc.fill      = GridBagConstraints.BOTH;
		gbc.insets    = new Insets(2, 2, 2, 2);
		((GridBagLayout)getContentPane().getLayout()).setConstraints(jPanelDescription, gbc);
		getContentPane().add(jPanelDescription);

		jTextAreaDescription = new JTextArea();
		jTextAreaDescription.setText("Description");
		jTextAreaDescription.setMargin( new Insets(0, 0, 0, 0) );
		jTextAreaDescription.setFont(new Font("SansSerif", Font.PLAIN, 12));
		jTextAreaDescription.setForeground(new Color(0));
		jTextAreaDescription.setBackground(new Color(16777215));
		gbc = new GridBagConstraints();
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.fill    = GridBagConstraints.BOTH;
		gbc.insets  = new Insets(2, 2, 2, 2);
		((GridBagLayout)jPanelDescription.getLayout()).setConstraints(jTextAreaDescription, gbc);
		jPanelDescription.add(jTextAreaDescription);

		jPanelInfo = new JPanel();
		gridBagLayout = new GridBagLayout();
		jPanelInfo.setLayout(gridBagLayout);
		jPanelInfo.setFont(new Font("Dialog", Font.PLAIN, 12));
		jPanelInfo.setForeground(new Color(0));
		gbc = new GridBagConstraints();
		gbc.weightx     = 1;
		gbc.weighty     = 1;
		gbc.gridwidth   = GridBagConstraints.REMAINDER;
		gbc.fill        = GridBagConstraints.BOTH;
		gbc.insets      = new Insets(2, 2, 2, 2);
		((GridBagLayout)getContentPane().getLayout()).setConstraints(jPanelInfo, gbc);
		getContentPane().add(jPanelInfo);

		// The model reads and writes _dataNameList of this dialog directly, so rows and list
		// entries share the same indexes.
		_dataNamesTableModel = new DataNamesTableModel(this);
		_dataNamesTable = new RmaJTable(this);
		_dataNamesTable.setModel(_dataNamesTableModel);
		_dataNamesTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// With the table's popup off, rows are inserted, deleted and moved only through the Edit
		// menu.
		_dataNamesTable.setPopupMenuEnabled(false);

		_dataNamesPane = new JScrollPane(_dataNamesTable);
		_dataNamesPane.setOpaque(true);
		_dataNamesPane.setFont(new Font("Dialog", Font.PLAIN, 12));
		_dataNamesPane.setForeground(new Color(0, 0, 0));
		gbc = new GridBagConstraints();
		gbc.weightx   = 1;
		gbc.weighty   = 1;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill      = GridBagConstraints.BOTH;
		((GridBagLayout)jPanelInfo.getLayout()).setConstraints(_dataNamesPane, gbc);
		jPanelInfo.add(_dataNamesPane);

		// Source choices begin with a blank, "Oracle" and the simulation DSS file, then every file
		// named by a set, non-Oracle data set of any node in the same manager, each added once.
		_sourceNames.addElement("");
		_sourceNames.addElement("Oracle");
		_sourceNames.addElement(ClientApp.app().getSimulationDSSFilename());

		Vector allNodes = _node.getManager().getNodeVector();
		for (int i=0; i<allNodes.size(); ++i)
		{
			TsNode node = (TsNode) allNodes.elementAt(i);
			if (node != null)
			{
				Vector nameList = node.getDataNameList();
				int j=0;
				for (; j<nameList.size(); ++j)
				{
					TsDataSetName dataSetName = (TsDataSetName)nameList.elementAt(j);
					if (dataSetName.hasBeenSet() && !dataSetName.fromOracle())
					{
						String dssFilename = dataSetName.filename();
						if (!_sourceNames.contains(dssFilename))
						{
							_sourceNames.addElement(dssFilename);
						}
					}
				}
			}
		}

		// Column 1 is edited with an editable combo box, so a file name may be picked or typed;
		// setValueAt adds a typed name to the choices.
		TableColumn combosColumn;
		combosColumn = _dataNamesTable.getColumnModel().getColumn(1);
		_sourceComboBox = new JComboBox(_sourceNames);
		_sourceComboBox.setEditable(true);
		combosColumn.setCellEditor(new DefaultCellEditor( _sourceComboBox ) );

		_dataNamesTable.setPreferredScrollableViewportSize(new Dimension(500, 140));
		TableColumn column = null;
	    for (int i = 0; i < _dataNamesTableModel.getColumnCount(); i++)
		{
			column = _dataNamesTable.getColumnModel().getColumn(i);
			if (i == 0)
			{
				column.setPreferredWidth(300);
			}
			else if (i == 1)
			{
				column.setPreferredWidth(100);
			}
	    }

		// Button row under the table (gridy 1), inside the data sets panel.
		jPanelDefaultBrowse = new JPanel();
		gridBagLayout = new GridBagLayout();
		jPanelDefaultBrowse.setLayout(gridBagLayout);
		jPanelDefaultBrowse.setFont(new Font("Dialog", Font.PLAIN, 12));
		jPanelDefaultBrowse.setForeground(new Color(0));

	    gbc = new GridBagConstraints();
    	gbc.gridx       = 0;
	    gbc.gridy       = 1;
	    gbc.weightx     = 1.0;
	    gbc.weighty     = 0.0;
	    gbc.anchor      = GridBagConstraints.SOUTH;
	    gbc.fill        = GridBagConstraints.HORIZONTAL;
	    gbc.insets      = new Insets(5, 5, 5, 5);
	    ((GridBagLayout)jPanelInfo.getLayout()).setConstraints(jPanelDefaultBrowse, gbc);
		jPanelInfo.add(jPanelDefaultBrowse);

		_photoPropertiesDialogButton = new JButton("Photos/Images");
		_photoPropertiesDialogButton.addActionListener( new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				openPhotoPropertiesDialog();
			}
		});
		gbc = new GridBagConstraints();
		gbc.gridx   = 0;
		gbc.gridy   = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.ipadx   = 0;
		gbc.anchor  = GridBagConstraints.WEST;
		gbc.fill    = GridBagConstraints.NONE;
		gbc.insets  = new Insets(0, 0, 0, 5);
		jPanelDefaultBrowse.add(_photoPropertiesDialogButton, gbc);

		_setupScriptsDialog = new JButton("Scripts/html");
		_setupScriptsDialog.addActionListener( new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				openScriptsDialog();
			}
		});
		gbc = new GridBagConstraints();
		gbc.gridx   = 1;
		gbc.gridy   = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.ipadx   = 0;
		gbc.anchor  = GridBagConstraints.WEST;
		gbc.fill    = GridBagConstraints.NONE;
		gbc.insets  = new Insets(0, 0, 0, 5);
		jPanelDefaultBrowse.add(_setupScriptsDialog, gbc);

		jButtonDataSetProperties = new JButton("Data Set Properties");
		jButtonDataSetProperties.addActionListener( new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				editDataSetProperties();
			}
		});
		jButtonDataSetProperties.setFont(new Font("Dialog", Font.PLAIN, 12));
		jButtonDataSetProperties.setForeground(new Color(0));

   	gbc = new GridBagConstraints();
   	gbc.gridx     = 2;
   	gbc.gridy     = 0;
   	gbc.weightx   = 1.0;
   	gbc.weighty   = 0.0;
   	gbc.ipadx     = 0;
   	gbc.anchor    = GridBagConstraints.EAST;
   	gbc.fill      = GridBagConstraints.NONE;
   	gbc.insets    = new Insets(0, 0, 0, 5);
   	jPanelDefaultBrowse.add(jButtonDataSetProperties, gbc);

		// The OK and Cancel buttons are routed by event id; OK closes only if apply_action
		// succeeds.
		ButtonCmdPanel cmdPanel = new ButtonCmdPanel( ButtonCmdPanel.OK | ButtonCmdPanel.CANCEL );
    	cmdPanel.setApplyAlwaysOn(true);
		gbc = new GridBagConstraints();
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx   = 1;
		gbc.fill      = GridBagConstraints.HORIZONTAL;
		gbc.insets    = new Insets(2, 2, 2, 2);
		((GridBagLayout)getContentPane().getLayout()).setConstraints(cmdPanel, gbc);
		getContentPane().add(cmdPanel);

		cmdPanel.addCmdPanelListener(	new ButtonCmdPanelListener()
		{
		    public void buttonCmdActionPerformed(ActionEvent event)
			{
				switch (event.getID())
				{
					case ButtonCmdPanel.OK:
						jButtonOk_actionPerformed(event);
						break;

					case ButtonCmdPanel.CANCEL:
						jButtonCancel_actionPerformed(event);
						break;

					default:
						break;
				}
		    }
		});

		EtchedBorder eBorder = new EtchedBorder();
		cmdPanel.setBorder(eBorder);
		eBorder = new EtchedBorder();
		TitledBorder tBorder = new TitledBorder(eBorder, "Name and Icon Symbol");
		jPanelTop.setBorder(tBorder);
		eBorder = new EtchedBorder();
		tBorder = new TitledBorder(eBorder, "Associated Data Sets");
		jPanelInfo.setBorder(tBorder);
		eBorder = new EtchedBorder(EtchedBorder.LOWERED);
		tBorder = new TitledBorder(eBorder, "Description");
		jPanelDescription.setBorder(tBorder);

		// Closing the window goes through SymWindow to closePropertiesDialog, the same path as
		// Cancel.
		SymWindow aSymWindow = new SymWindow();
		addWindowListener(aSymWindow);

		// Each change of selection re-checks which row commands can be used.
		ListSelectionModel selectionModel = _dataNamesTable.getSelectionModel();
		selectionModel.addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				checkMenuItemsEnabled();
			}
		});

		// Allow escape key to close dialog and "Enter" to apply changes.
		registerEnterKey(true);
		registerEscapeKey(true);
	}

	/**
	 * Stores the glyph, map panel and mode, builds the icon combo box from the glyph's icons, then
	 * loads the node. Example: names {"A","B"} with no image for B give _glyphNames ["A"] and
	 * _iconCache [A's icon, null].
	 */
	public TsNodePropertiesJDialog(Frame parent, MapPanel mapPanel, boolean modal, TsNode tsnode, DmgTSLocationGlyph glyph, ClientMode mode)
	{
		this(parent, modal, tsnode);
		_glyph = glyph;
		_mapPanel = mapPanel;
		_mode = mode;

		String[] names = _glyph.getIconNames();
		_iconCache = new ImageIcon[names.length];

		_glyphNames = new Vector();
		for (int i=0; i<names.length; ++i)
		{
			ImageIcon icon = _glyph.getIconImage(names[i], 0);
			if (icon != null && icon.getIconHeight() > 0)
			{
				_iconCache[i] = icon;
				_glyphNames.addElement(names[i]);
			}
		}

		jComboBoxIcon = new JComboBox(_glyphNames);
		jComboBoxIcon.setRenderer(new JComboBoxIconCellRenderer());
		jComboBoxIcon.setFont(new Font("Dialog", Font.BOLD, 12));
		jComboBoxIcon.setForeground(new Color(0));
		jComboBoxIcon.setBackground(new Color(-3355444));
		jPanelComboBoxIcon.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridwidth   = GridBagConstraints.REMAINDER;
		gbc.weightx     = 1.0;
		gbc.anchor      = GridBagConstraints.WEST;
		gbc.fill        = GridBagConstraints.HORIZONTAL;
		gbc.insets      = new Insets(2, 10, 2, 2);
		jPanelComboBoxIcon.add(jComboBoxIcon, gbc);

		// Must come after the combo box above exists, since initializeNode selects the node's icon
		// in it.
		initializeNode();
	}

	/**
	 * Copies the node's values into the controls. Each data set is cloned so that table edits
	 * leave the node unchanged until OK, and one blank row is added at the end for new entries.
	 */
	public void initializeNode()
	{
		setTitle(_node.getName() + " Properties");
		jComboBoxIcon.setSelectedItem(_node.getIconName());
		jTextFieldName.setText(_node.getName());
		jTextAreaDescription.setText(_node.getDescription());
		jComboPositionLabel.setSelectedIndex(_node.getLabelPosition());

		Vector list = _node.getDataNameList();
		_dataNameList.removeAllElements();
		for (int i=0; i<list.size(); ++i)
		{
			TsDataSetName tsdata = (TsDataSetName) list.elementAt(i);
			_dataNameList.addElement(tsdata.clone());
		}
		_dataNameList.addElement(getNewTsDataSetName());
		enableDataSetProperties();

		_iconCurveColors = _node.getIconCurveColors();
		updatePhotoIconCheckbox();
	}

	/**
	 * The button is on only when icon modules exist and the list holds more than one row; given
	 * the trailing blank row, that means at least one real entry. Example: a list holding only the
	 * blank row leaves it off.
	 */
	protected void enableDataSetProperties()
	{
		boolean enable = false;
		if (_showTimeSeriesIcons)
		{
			if (_dataNameList.size() > 1)
				enable = true;
			else
				enable = false;
		}
		jButtonDataSetProperties.setEnabled(enable);
	}

	/**
	 * A new unset entry gets copies of the manager's layer list and of the icon module names
	 * (Vector.clone copies the list, not its elements), so later changes to one entry's lists
	 * leave the shared lists alone.
	 */
	protected TsDataSetName getNewTsDataSetName()
	{
		TsDataSetName dsName = new TsDataSetName();
		TSLocationSet manager  = _node.getManager();
		Vector layers = (Vector)manager.getAllLayers().clone();
		dsName.setLayers(layers);
		Vector moduleNames = (Vector)ClientMode.getTSIconModuleNames().clone();
		dsName.setModules(moduleNames);
		return dsName;
	}

	/**
	 * If the node has photos, loads their names into the combo box, turns on the panel, and checks
	 * the box with the stored name selected when that name is still in the list. With no photos
	 * the panel is turned off, which also clears the stored name.
	 */
	protected void updatePhotoIconCheckbox()
	{
		Vector photoIconNames = _node.getPhotoNameList(true);

		if(photoIconNames.size() > 0)
		{
			jComboPhotoIcon.setModel(new DefaultComboBoxModel(photoIconNames));
			jPhotoIconPanel.setEnabled(true);
			String photoIcon = _node.getPhotoIconName();
			if(photoIcon != null && photoIcon.length()>0)
			{
				int idx = photoIconNames.indexOf(photoIcon);
				if(idx > -1)
				{
					jComboPhotoIcon.setSelectedIndex(idx);
					_showPhotoIcon.setSelected(true);
				}
			}
		}
		else
		{
			jPhotoIconPanel.setEnabled(false);
			_node.setPhotoIconName("");
		}
		// Forces the layout to be redone so the enabled state and the new combo contents show;
		// validateTree expects the caller to hold the AWT tree lock.
		invalidate();
		synchronized (getTreeLock())
		{
			validateTree();
		}
		repaint();
	}

	/**
	 * On the first addNotify only, grows the dialog by its frame insets and shifts the content
	 * components by the top-left inset, so the content keeps its designed size. The size is read
	 * before super.addNotify and the insets after it. Example: 430x270 with insets left 4, right
	 * 4, top 30, bottom 4 becomes 438x304.
	 */
	public void addNotify()
	{
		Dimension d = getSize();
		super.addNotify();
		// Guard so that a second addNotify, for example after dispose and show, does not grow the
		// dialog again.
		if ( fComponentsAdjusted)
			return;
		setSize(getInsets().left+getInsets().right + d.width,getInsets().top+getInsets().bottom+d.height);
		Component components[] = getContentPane().getComponents();
		for (int i = 0; i < components.length; i++)
		{
	    	Point p = components[i].getLocation();
	    	p.translate(getInsets().left,getInsets().top);
	    	components[i].setLocation(p);
		}
	fComponentsAdjusted=true;
	}

	boolean fComponentsAdjusted = false;

	/**
	 * When shown, centres the dialog over its parent; it is skipped if the parent has zero width.
	 * Example: parent at (100,100) sized 800x600 and dialog 438x304 gives a location of (281,248).
	 */
	public void setVisible(boolean b)
	{
		if (b)
		{
			Rectangle bounds = getParent().getBounds();
			Rectangle abounds = getBounds();
			if (bounds.width > 0)
				setLocation(bounds.x + (bounds.width - abounds.width)/ 2, bounds.y + (bounds.height - abounds.height)/2);
		}
		super.setVisible(b);
	}

	protected void TsNodePropertiesJDialog_WindowClosing(WindowEvent event)
	{
		closePropertiesDialog();
	}

	/**
	 * Opens the per-data-set properties dialog over the selected row, which may be -1. The
	 * empty-list and blank-only checks run only while no such dialog has been made; every call
	 * that gets past them creates a new one.
	 */
	protected void editDataSetProperties()
	{
		// Commits a cell being edited, so that a name typed but not yet confirmed is in the list
		// before it is checked and passed on.
		stopEditing();

		if (_dataSetPropertiesDialog == null)
		{
			if (_dataNameList.size() == 0)
			{
				return;
			}
			if (_dataNameList.size() == 1)
			{
				TsDataSetName dsName = (TsDataSetName) _dataNameList.elementAt(0);
				if (!dsName.hasBeenSet())
				{
					JOptionPane.showMessageDialog( null, "Please add a data set for this operation.", " ", JOptionPane.WARNING_MESSAGE);
					return;
				}
			}
		}

		int row = _dataNamesTable.getSelectedRow();
		TSLocationSet    manager = _node.getManager();
		Vector layers = manager.getAllLayers();

		String name = "";
		Object obj = jComboBoxIcon.getSelectedItem();
		// With no icon selected, the first usable glyph name is used, so the symbol label has a
		// name and image whenever any icon loaded.
		if (obj == null && _glyphNames.size() > 0)
			obj = _glyphNames.elementAt(0);
		if (obj != null)
			name = obj.toString();
		ImageIcon icon = _glyph.getIconImage( name, 0 );
		JLabel symbol = new JLabel(name, icon, JLabel.LEFT);

		// Passes _dataNameList itself, not a copy, so changes made in that dialog land in the same
		// working entries that apply_action saves.
		_dataSetPropertiesDialog = new TSNodeDataSetProperties( this, _glyph,
		  jTextFieldName.getText(), symbol, _dataNameList, row, layers);
	  	_dataSetPropertiesDialog.setVisible(true);
	}

	/**
	 * Creates a new DSS browser on each call. It starts in the remembered directory if that is
	 * longer than 5 characters, otherwise in the application's default if that is longer than 5,
	 * otherwise in the browser's own default. The browser returns its choice through addPathnames
	 * or replacePathnames.
	 */
	protected void browseDSS()
	{
		boolean networked = ClientApp.app().networked;
		_browseDSS = new BrowseDSS(this, "Browse HEC-DSS", networked);
		if ( _browseDirectory!= null && _browseDirectory.length() > 5)
		{
			_browseDSS.setDirectory(_browseDirectory);
		}
		else
		{
			String defaultDir = ClientApp.app().getDssListDefaultDir();

			if (defaultDir != null && defaultDir.length() > 5)
			{
				_browseDSS.setDirectory(defaultDir);
			}
		}
		_browseDSS.setVisible(true);
	}



	/**
	 * Opens the CWMS identifier browser with the current Oracle rows preselected. It does nothing
	 * outside "cavi" and stops with an error when there is no valid database connection or when
	 * checking the connection throws.
	 */
	protected void browseOracle()
	{
		if (!ClientApp.app().getAppType().equals("cavi"))
		{
			return;
		}

		// make sure database frame is connected
		try {
			DataAccessFactory dataAccessFactory = ClientApp.app().getDataAccessFactory();
			if (dataAccessFactory == null
				|| dataAccessFactory.getDbConnection() == null
				|| !dataAccessFactory.getDbConnection().isValid())
			{
				RMAIO.postError(this, "CAVI is not correctly configured to connect with a database.\nPlease open the watershed setup module options and identify a database.");
				return;
			}
		}
		catch (DbException e)
		{
			RMAIO.postError(this, e.getMessage(), "Error connecting to database.");
			return;
		}

		// Commits any cell edit so the snapshot below sees Oracle names typed into the table.
		_dataNamesTable.commitEdit(true);
		_dataNamesTable.setModified(false);

		currentOracleNames = new Vector(_dataNameList.size());
		currentOracleDataSets = new HashMap(_dataNameList.size());
		// Only Oracle rows with a non-blank name go into the snapshot; replacePathnames removes
		// exactly these entries before it adds the new selection.
		for(int i = 0; i < _dataNameList.size(); i++) {
			TsDataSetName dataSetName = (TsDataSetName)_dataNameList.elementAt(i);
			if(dataSetName.fromOracle() && dataSetName.name().trim().length() > 0) {
				currentOracleNames.add(dataSetName.oracleName());
				currentOracleDataSets.put(dataSetName.oracleName(), dataSetName);
			}
		}

		// The browser is created and connected once, then reused on later calls.
		if (_cwmsVueBrowser == null)
		{
			_cwmsVueBrowser = new CwmsVueBrowser(this, "Select Time Series Identifiers", true);
			_cwmsVueBrowser.setHasPreExistingConnection(true);
			_cwmsVueBrowser.openCwms();
		}

		_cwmsVueBrowser.setSelectedPathnames(currentOracleNames);
		_cwmsVueBrowser.setVisible(true);
	}

	/**
	 * Receives a browser selection. A DataReferenceSet is DSS data and replaces the selected rows
	 * through modifyPathnameList; any other Vector holds CWMS identifier strings that replace
	 * every snapshotted Oracle row.
	 */
	public void replacePathnames(Vector selectionList) {
		if(selectionList instanceof DataReferenceSet)
			modifyPathnameList(selectionList, true);
		else {
			_dataNameList.removeAll(currentOracleDataSets.values());
			// Walks the selection backwards and inserts each at index 0, so the selection appears
			// at the top in its own order. Example: [A,B] inserts B, then A, giving A,B. An
			// existing entry for an identifier is reused so its settings are kept; blank strings
			// are skipped.
			for(int ii = selectionList.size() - 1; ii >= 0 ; ii--) {
				String descString =(String) selectionList.get(ii);
				if(descString.trim().length() < 1)
					continue;
				TsDataSetName dataset = (TsDataSetName)currentOracleDataSets.get(descString);
				if (dataset == null) {
					dataset = getNewTsDataSetName();
					dataset.setOracleName(descString);
				}
				_dataNameList.add(0, dataset);
			}
		}
		_dataNamesTableModel.fireTableDataChanged();
		enableDataSetProperties();
	}

	/**
	 * Creates the photo dialog on first use, registers this dialog as its observer so update hears
	 * its Save, and marks the node dirty. Later calls bring the same dialog back and out of its
	 * minimised state.
	 */
	protected void openPhotoPropertiesDialog()
	{
		String[] modeNames = null;
		ClientApp.app();
		HecClientFrame frame= ClientApp.frame();
		if(frame != null) {
			modeNames=  frame.getModeNames();
		}
		if(_photoPropertiesDialog == null)
		{
			_photoPropertiesInfo = _node.getPhotoInfoVector();
			_photoPropertiesDialog = new PhotoPropertiesDialog(_node, _photoPropertiesInfo, modeNames);
			_photoPropertiesDialog.setLocationRelativeTo(this);
			_photoPropertiesDialog.addObserver(this);
			_photoPropertiesDialog.setVisible(true);
			_node.setDirty(true, false);
		}
		else
		{
			_photoPropertiesDialog.setVisible(true);
			_photoPropertiesDialog.setExtendedState(Frame.NORMAL);
			_photoPropertiesDialog.toFront();
		}
	}

	/**
	 * Works like openPhotoPropertiesDialog for scripts and html, but registers no observer.
	 */
	protected void openScriptsDialog()
	{
		String[] modeNames = null;
		ClientApp.app();
		HecClientFrame frame= ClientApp.frame();
		if(frame != null) {
			modeNames=  frame.getModeNames();
		}
		if(_scriptPropertiesDialog == null)
		{
			_scriptPropertiesInfo = _node.getScriptInfoVector();
			_scriptPropertiesDialog = new ScriptPropertiesDialog(_node, _scriptPropertiesInfo, modeNames);
			_scriptPropertiesDialog.setLocationRelativeTo(this);
			_scriptPropertiesDialog.setVisible(true);
			_node.setDirty(true, false);
		}
		else
		{
			_scriptPropertiesDialog.setVisible(true);
			_scriptPropertiesDialog.setExtendedState(Frame.NORMAL);
			_scriptPropertiesDialog.toFront();
		}
	}

	/**
	 * Closes only when apply_action accepted the input; a false result leaves the dialog open for
	 * the user to correct it.
	 */
	protected void jButtonOk_actionPerformed(ActionEvent event)
	{
		boolean exitOK = apply_action();
		if (exitOK)
		{
			jButtonCancel_actionPerformed(event);
		}
	}


	protected void jButtonCancel_actionPerformed(ActionEvent event)
	{
		closePropertiesDialog();
	}

	/**
	 * Keeps the DSS browser's directory in the static field for the next dialog, hides that
	 * browser, then disposes this dialog.
	 */
	public void closePropertiesDialog()
	{
		if (_browseDSS != null)
		{
			_browseDirectory = _browseDSS.getDirectory();
			_browseDSS.setVisible(false);
		}
		dispose();
  	}

	/**
	 * Counts only set rows, which leaves out the trailing blank row, and gives that count to the
	 * colour editor as the number of curves; the resulting string is written to the node on OK.
	 */
	public void editIconCurveColors()
	{
		int size = 0;
		for (int i=0; i<_dataNameList.size(); ++i)
		{
			if ( ((TsDataSetName) _dataNameList.elementAt(i)).hasBeenSet() )
				++size;
		}
		PlotIconColorEditor editor = new PlotIconColorEditor(this, size, _iconCurveColors);

		editor.setLocation( 200, 200 );
		editor.setVisible( true );
	}

	/**
	 * Acts only on an ActionEvent whose command is exactly "Save", and then reloads the photo icon
	 * choices.
	 */
	public void update(Observable o, Object arg)
	{
		if(arg instanceof ActionEvent)
		{
			ActionEvent event = (ActionEvent) arg;
			String eventName = event.getActionCommand();
			if(eventName.compareTo("Save")== 0)
			{
				updatePhotoIconCheckbox();
			}
		}
	}

	/**
	 * Inserts a blank row at the selected index, so the old row moves down, and keeps the
	 * selection on the new row. With no selection it appends. Example: with row 2 selected, the
	 * new row is 2 and the old row 2 becomes 3.
	 */
	protected void insertRow()
	{
		stopEditing();
		int selected = _dataNamesTable.getSelectedRow();
		if (selected >= 0)
		{
			_dataNamesTableModel.addRow(selected);
			_dataNamesTable.setRowSelectionInterval(selected, selected);
		}
		else
		{
			_dataNamesTableModel.addRow(_dataNameList.size());
			_dataNamesTable.setRowSelectionInterval(_dataNameList.size()-1, _dataNameList.size()-1);

		}
	}

	/**
	 * Removes the selected rows from the highest index down so the lower indexes stay valid, then
	 * selects the row at the first deleted index, stepping back one if that index is now past the
	 * end. Example: 4 rows with row 3 deleted leaves 3 rows and selects row 2.
	 */
	protected void deleteRows()
	{
		stopEditing();
		int[] rows = _dataNamesTable.getSelectedRows();
		if (rows.length == 0)
		{
			return;
		}

		for (int i=rows.length-1;i>=0; --i)
		{
			_dataNamesTableModel.removeRow(rows[i]);
		}

		int selected = rows[0];
		if (selected == _dataNameList.size())
		{
			--selected;
		}
		if (_dataNameList.size() > 0)
			_dataNamesTable.setRowSelectionInterval(selected, selected);
		else
			_dataNamesTable.clearSelection();
		checkMenuItemsEnabled();
	}

	/**
	 * Swaps the selected row with the one above and keeps the selection on the moved row; nothing
	 * happens on row 0.
	 */
	protected void moveRowUp()
	{
		stopEditing();
		int selected = _dataNamesTable.getSelectedRow();
		if (selected > 0)
		{
			_dataNamesTableModel.moveRowUp(selected);
			_dataNamesTable.setRowSelectionInterval(selected-1, selected-1);
		}
		checkMenuItemsEnabled();
	}

	/**
	 * Swaps the selected row with the one below and keeps the selection on it; nothing happens on
	 * the last row.
	 */
	protected void moveRowDown()
	{
		stopEditing();
		int selected = _dataNamesTable.getSelectedRow();
		if (selected >= 0 && selected < _dataNameList.size()-1)
		{
			_dataNamesTableModel.moveRowDown(selected);
			_dataNamesTable.setRowSelectionInterval(selected+1, selected+1);
		}
		checkMenuItemsEnabled();
	}

	/**
	 * All row commands follow whether a row is selected; move up is also off on the first row and
	 * move down on the last.
	 */
	protected void checkMenuItemsEnabled()
	{
		int selected = _dataNamesTable.getSelectedRow();
		if (selected >= 0)
		{
			_deleteRowItem.setEnabled(true);
			_moveRowUpItem.setEnabled(true);
			_moveRowDownItem.setEnabled(true);
		}
		else
		{
			_deleteRowItem.setEnabled(false);
			_moveRowUpItem.setEnabled(false);
			_moveRowDownItem.setEnabled(false);
		}
		if (selected == 0)
		{
			_moveRowUpItem.setEnabled(false);
		}
		if (selected >= _dataNameList.size()-1)
		{
			_moveRowDownItem.setEnabled(false);
		}
	}

	/**
	 * Ends any cell edit so its value goes through setValueAt into _dataNameList before the list
	 * is read or changed.
	 */
	protected void stopEditing()
	{
		TableCellEditor cellEditor = _dataNamesTable.getCellEditor();
		if (cellEditor != null)
			cellEditor.stopCellEditing();
	}

	/**
	 * Checks, then saves. A name already used by another node of the same manager (ignoring case)
	 * returns false. For each set data set whose icon types are all null, the user is asked:
	 * Cancel returns false, Yes selects that row, opens the data set properties and returns false,
	 * and No stops checking the rest and goes on to save. Once saving starts the result is true.
	 */
	protected boolean apply_action()
	{
		stopEditing();

		String locationName = jTextFieldName.getText();
		Vector allNodes = _node.getManager().getNodeVector();
		for (int i=0; i<allNodes.size(); ++i)
		{
			TsNode node = (TsNode) allNodes.elementAt(i);
			if (node != null && node != _node && locationName.equalsIgnoreCase(node.getName()))
			{
				StringBuffer mess = new StringBuffer();
				mess.append("The icon name ");
				mess.append(locationName);
				mess.append(" is already used.");
				JOptionPane.showMessageDialog(this, mess.toString(), "Duplicate Icon Names", JOptionPane.WARNING_MESSAGE);
				return false;
			}
		}
		for (int i=0; i<_dataNameList.size(); ++i)
		{
			TsDataSetName dsName = (TsDataSetName) _dataNameList.elementAt(i);
			if (dsName.hasBeenSet())
			{
				boolean iconsSet = false;
				for (int j=0; j<dsName.iconTypes.size(); ++j)
				{
					if (dsName.iconTypes.elementAt(j) != null)
					{
						iconsSet = true;
					}
				}
				if (!iconsSet)
				{
					StringBuffer mess = new StringBuffer();
					mess.append("Icon types are all NONE (and not visible) in all modules for the data set\n");
					mess.append(dsName.dataSetName());
					mess.append("\nDo you wish to set the icon types in the Data Set Properties screen?");
					int reponse = JOptionPane.showConfirmDialog(this, mess.toString(),	"Icon types not set", JOptionPane.YES_NO_CANCEL_OPTION);
					if (reponse == JOptionPane.CANCEL_OPTION)
					{
						return false;
					}
					if (reponse == JOptionPane.YES_OPTION)
					{
						_dataNamesTable.setRowSelectionInterval(i, i);
						editDataSetProperties();
						return false;
					}
					break;	//reply was no
				}
			}
		}

		// From here on, the node is changed in place: name, description, icon, data sets, label
		// position and colours.
		_node.setDirty(true, true);

		boolean exitOK = true;

		_node.setName( jTextFieldName.getText() );
		_node.setDescription( jTextAreaDescription.getText() );
		// When no icon is selected, an empty icon name is stored.
		Object obj = jComboBoxIcon.getSelectedItem();
		if (obj != null)
			_node.setIconName( obj.toString() );
		else
			_node.setIconName("");

		// Only set entries are saved, as clones, so the trailing blank row is dropped and later
		// edits in the dialog do not touch the node.
		Vector list = new Vector();
		for (int i=0; i<_dataNameList.size(); ++i)
		{
			TsDataSetName dsName = (TsDataSetName) _dataNameList.elementAt(i);

			if (dsName.hasBeenSet())
			{
				// Save tsDataSetName.
				list.addElement(dsName.clone());

				if(_debug) {
					if(dsName.fromOracle()){
						System.out.println("apply_action: oracle dataset name is: "+ dsName.oracleName());
					}
					else{
						System.out.println("apply_action: dss dataset Path and File Name: "+ dsName.combinedPathAndFilename());
					}
				}
			}
		}
		_node.setDataNameList(list);
		_node.setLabelPosition(jComboPositionLabel.getSelectedIndex());
	  	_node.getPlotIcon();

	  	// A null colour string leaves the node's own colours as they were.
	  	if (_iconCurveColors != null)
	  	{
			_node.setIconCurveColors(_iconCurveColors);
		}

	  	_mode.updatePlotIcons(true, false, true, _node);

		// Repaints the map and marks the glyph modified after the node changes, so the new name
		// and icon show.
		_mapPanel.paintMap();
		_glyph.setModified(true);

		return exitOK;
	}

	public TsNode getTsNode()
	{
		return _node;
	}

	/**
	 * Replaces the colour string that apply_action writes to the node.
	 */
	public void setIconCurveColors(String curveColors)
	{
		_iconCurveColors = curveColors;
	}

	/**
	 * Add the pathnames to the DataNames list.  Called from the BrowseDSS panel;
	 * addPathnames must be implemented because this class implements IBrowseDSSParent
	 * @param dataReferenceSet
	 */
	public void addPathnames(Vector dataReferenceSet)
	{
		addPathnamesToList(dataReferenceSet);
	}

	/**
	 * Puts DSS references into the table. In "cavi", under a mode whose class name contains
	 * CaviAltConfigMode or a WatershedConfigMode, a reference in the simulation DSS file with an F
	 * part that is neither empty nor "OBS" prompts to turn F parts into percent signs. Cancel
	 * there aborts before any row is deleted. With deletedSelectedRows the selected rows are
	 * removed first, then each reference fills a row.
	 */
	public void modifyPathnameList(Vector dataReferenceSet, boolean deletedSelectedRows)
	{
		//make sure the dialog is showing
		show();
		// Keeps the browser's directory even if no row is written.
		if (_browseDSS != null)
		{
			_browseDirectory = _browseDSS.getDirectory();
		}
		boolean foundModelPath = false;
		String defaultDSSfile = ClientApp.app().getSimulationDSSFilename();
		if (	(ClientApp.app().getAppType()).equals("cavi")  &&
			(    (_mode.getClass()).getName().contains("CaviAltConfigMode")
						   || _mode instanceof WatershedConfigMode )   )
		{
			for (int i=0;i<dataReferenceSet.size();++i)
			{
				DataReference ref = (DataReference) dataReferenceSet.elementAt(i);
				String filename = ref.getFilename();
				// Matches only when the simulation file name appears after the first character of
				// the reference's file name, for example as the tail of a full path.
				if ( filename.indexOf(defaultDSSfile) > 0 )
				{
					DSSPathname path = new DSSPathname(ref.pathname());
					String f = path.fPart();
					if ( f.length() > 0 && !f.equals("OBS") )
					{
						foundModelPath = true;
						break;
					}
				}
			}
		}
		boolean setPercents = false;
		if (foundModelPath)
		{
			int reponse = JOptionPane.showConfirmDialog(this,
			"Do you want model F parts set to %'s\n(to correspond to the alternatives selected)?",
			"Change Pathname F Parts", JOptionPane.YES_NO_CANCEL_OPTION);
			if (reponse == JOptionPane.CANCEL_OPTION)
			{
				return;
			}
			if (reponse == JOptionPane.YES_OPTION)
			{
				setPercents = true;
			}
		}

		if (deletedSelectedRows)
		{
			deleteRows();
		}
		for (int i=0; i<dataReferenceSet.size(); ++i)
		{
			DataReference ref = (DataReference) dataReferenceSet.elementAt(i);
			String filename = ref.getFilename();
			DSSPathname path = new DSSPathname(ref.pathname());
			// The D part is cleared on every pathname before it is stored.
			path.setDPart("");
	 		if (filename.indexOf(defaultDSSfile) > 0)
			{
				// A match is stored under the simulation file name itself rather than the browsed
				// path.
				filename = defaultDSSfile;
				if (setPercents)
				{
				 	String f = path.fPart();
				 	int len = f.length();
				 	// Only an F part of even length is replaced, by half as many percent signs.
				 	// Example: "ALT1RUN1" (8 characters) becomes "%%%%"; a 7-character F part is
				 	// left alone.
				 	int even = len/2;
				 	even *= 2;
				 	if ( len > 0 && len == even && !f.equals("OBS") )
					{
						len /= 2;
						if (len > 0)
						{
							path.setFPart( percents.substring(0,len) );
						}
					}
				}
			}
			// The target row is the selected one, or the last row, the blank one, when nothing is
			// selected. Writing a pathname into the last row makes setValueAt append a new blank
			// row, and the selection then moves to it. Example: one blank row with no selection
			// puts the first reference in row 0 and the next in the new row 1.
			int row = _dataNamesTable.getSelectedRow();
			if (row < 0)
			{
				row = _dataNamesTableModel.getRowCount() - 1;
			}
			// The pathname is written first so the row is a DSS entry before column 1 sets its
			// file and marks it set.
			_dataNamesTableModel.setValueAt(path.pathname(), row, 0);
			_dataNamesTableModel.setValueAt(filename, row, 1);
			++row;
			if (row < _dataNamesTableModel.getRowCount())
			{
				_dataNamesTable.setRowSelectionInterval(row, row);
			}
		}
		enableDataSetProperties();
	}

	/**
	 * Append mode: no rows are deleted before the references are written.
	 */
	public void addPathnamesToList(Vector dataReferenceSet)
	{
		modifyPathnameList(dataReferenceSet, false);
	}

	/**
	 * Routes only this dialog's own closing event to TsNodePropertiesJDialog_WindowClosing.
	 */
	protected class SymWindow extends WindowAdapter
	{
		public void windowClosing(WindowEvent event)
		{
			Object object = event.getSource();
			if (object == TsNodePropertiesJDialog.this)
				TsNodePropertiesJDialog_WindowClosing(event);
		}
	}

	public class JComboBoxIconCellRenderer extends JLabel implements ListCellRenderer
	{
		/**
		 * Under the CDE/Motif look and feel, the closed combo box display (index -1) is drawn
		 * see-through and list rows opaque; other looks are always opaque. The "Small Graphic"
		 * entry shows text only, and other names take their cached image, or load it from the
		 * glyph when the cache has none.
		 */
		public Component getListCellRendererComponent( JList listbox, Object value, int index, boolean isSelected, boolean cellHasFocus )
		{
			if (UIManager.getLookAndFeel().getName().equals("CDE/Motif"))
			{
				if (index == -1)
				{
					setOpaque(false);
				}
				else
				{
					setOpaque(true);
				}
			}
			else
			{
				setOpaque(true);
			}
			if (value == null)
			{
				setText("");
				setIcon(null);
			}
			else
			{
				if (isSelected)
				{
					setForeground(listbox.getSelectionForeground());
					setBackground(listbox.getSelectionBackground());
				}
				else
				{
					setForeground(listbox.getForeground());
					setBackground(listbox.getBackground());
				}
				String name = value.toString();
				if (value.toString().equals(GRAPHIC_TEXT))
				{
					setText(value.toString());
					setIcon(null);
				}
				else
				{
					int idx = _glyphNames.indexOf(name);
					ImageIcon icon = null;
					if (idx >= 0)
						icon = _iconCache[idx];
					if (icon == null)
						icon = _glyph.getIconImage(name, 0);
					setIcon(icon);
					setText(name);
				}
			}
			return this;
		}

	}

	/**
	 * Table model with two columns over _dataNameList: column 0 is the Oracle identifier or DSS
	 * pathname, and column 1 is "Oracle" or the DSS file name.
	 */
	public class DataNamesTableModel extends AbstractTableModel
	{
	    JDialog _parent = null;
		public DataNamesTableModel( JDialog parent )
		{
			_parent = parent;
		}

		public int getColumnCount()
		{
			return 2;
		}

		public int getRowCount()
		{
			return _dataNameList.size();
		}

		/**
		 * Uses the class of row 0's value; getValueAt returns "" when there is no row 0, so an
		 * empty list still gives a class.
		 */
		public Class getColumnClass(int column)
		{
			return getValueAt(0, column).getClass();
		}

		/**
		 * Rows past the end and unset entries show as blank. A DSS pathname of 7 characters or
		 * fewer, such as one made only of its slashes, also shows blank.
		 */
		public Object getValueAt(int row, int column)
		{
			if (row >= _dataNameList.size())
				return "";

			TsDataSetName dataSetName = (TsDataSetName) _dataNameList.elementAt(row);
			if ( column == 0 )
			{
				if ( !dataSetName.hasBeenSet() )
				{
					return "";
				}
				if( dataSetName.fromOracle())
				{
					return dataSetName.oracleName();
				}
				else
				{
					String pathname = dataSetName.pathname();
					if( pathname.length() > 7)
					{
						return pathname;
					}
				}
			}
			else
			{
				if ( !dataSetName.hasBeenSet() )
				{
					return "";
				}
				if(  dataSetName.fromOracle())
				{
					return "Oracle";
				}
				else
				{
					return dataSetName.filename();
				}
			}
			return "";
		}

		/**
		 * Column 0: text containing "/" is parsed as a DSS pathname, and a negative status brings
		 * a warning. Text without "/" must build a DescriptionTx and then becomes an Oracle
		 * identifier; if that fails an error is shown and nothing changes. Empty text is ignored.
		 * Editing the last row appends a new blank row, so one is always left for input.
		 */
		public void setValueAt(Object object, int row, int col)
		{
			if (row >= _dataNameList.size() || row < 0)
				return;
			String name = object.toString().trim();
			if (col == 0)
			{
				if (name.length() >  0)
				{
					TsDataSetName dsName = (TsDataSetName) _dataNameList.elementAt(row);
					int slash = name.indexOf("/");
					if( slash != -1)
					{
						int status = dsName.setPathname(name);
						if (status < 0)
						{
							System.out.println("Invalid pathname: " + name);
							JOptionPane.showMessageDialog(_parent, "Invalid pathname: " + name,
								"", JOptionPane.WARNING_MESSAGE);
						}
					}
					else
					{
						try
						{
							new DescriptionTx(name);
						}
						catch(Exception e)
						{
							RMAIO.postError(TsNodePropertiesJDialog.this, e.getMessage());
							return;
						}
						dsName.setOracleName(name);
						dsName.setFromOracle(true);
						dsName.set(true);
					}
					fireTableRowsUpdated(row, row);
					if(row >= _dataNameList.size()-1)
					{
						_dataNameList.addElement(getNewTsDataSetName());
						fireTableRowsInserted(row+1,row+1);
					}
				}
			}
			else
			{
				// Column 1: "Oracle", in any case, marks the entry as Oracle. Any other value
				// makes it a DSS entry with that file, marks it set, and adds a new file name to
				// the Source choices.
				TsDataSetName dsName = (TsDataSetName) _dataNameList.elementAt(row);
				if (name.equalsIgnoreCase("Oracle"))
				{
					dsName.setFromOracle(true);
					dsName.set(true);
				}
				else if (name.trim().length() >=  0)
				{
					dsName.setFromOracle(false);
					dsName.setFilename(name);
					dsName.set(true);
					if (!_sourceNames.contains(name))
					{
						_sourceNames.addElement(name);
					}
				}
			}
			enableDataSetProperties();
		}

		/**
		 * Inserts a blank entry before the given index; an index equal to the size appends.
		 */
		public void addRow(int row)
		{
			_dataNameList.add(row, getNewTsDataSetName());
			fireTableRowsInserted(row, row);
			enableDataSetProperties();
		}

		/**
		 * An index past the end is ignored; the button state is still refreshed.
		 */
		public void removeRow(int row)
		{
			if (row < _dataNameList.size())
			{
				_dataNameList.remove(row);
				fireTableRowsDeleted(row, row);
			}
			enableDataSetProperties();
		}

		/**
		 * Swaps row with the row above and tells the table that both rows changed; row 0 is left
		 * as it is.
		 */
		public void moveRowUp( int row )
		{
			if (row == 0)
			{
				return;
			}
			Object obj1 = _dataNameList.elementAt(row-1);
			Object obj2 = _dataNameList.elementAt(row);
			_dataNameList.set(row-1, obj2);
			_dataNameList.set(row, obj1);
			fireTableRowsUpdated(row-1, row);
		}

		/**
		 * Swaps row with the row below; the last row is left as it is.
		 */
		public void moveRowDown( int row )
		{
			if (row >= _dataNameList.size()-1)
			{
				return;
			}
			Object obj1 = _dataNameList.elementAt(row);
			Object obj2 = _dataNameList.elementAt(row+1);
			_dataNameList.set(row+1, obj1);
			_dataNameList.set(row, obj2);
			fireTableRowsUpdated(row, row+1);
		}

		/**
		 * With onlyPathnames, removes the non-Oracle entries from the end backwards and keeps the
		 * Oracle ones; otherwise removes all. An empty result gets one blank row back, so the
		 * table always keeps a row for input.
		 */
		public void clearTable(boolean onlyPathnames)
		{
			int size =_dataNameList.size();
			if(onlyPathnames)
			{
				for(int i = _dataNameList.size() -1; i >= 0; i--)
				{
					TsDataSetName dsn = (TsDataSetName) _dataNameList.elementAt(i);
					if(!dsn.fromOracle())
					{
						_dataNameList.removeElementAt(i);
						fireTableRowsDeleted(i,i);
					}
				}
			}
			else
			{
				_dataNameList.removeAllElements();
				fireTableRowsDeleted(0, size-1);
			}
			if (_dataNameList.size() == 0)
			{
				_dataNameList.addElement(getNewTsDataSetName());
				fireTableRowsInserted(0, 0);
			}
			enableDataSetProperties();
		}

		/**
		 * Every cell can be edited, including those of the trailing blank row.
		 */
		public boolean isCellEditable(int row, int column)
		{
			return true;
		}

		public String getColumnName(int col)
		{
			if (col == 0)
			{
				return "Data Set Name";
			}
			else
			{
				return "Source";
			}
		}
	}
}
