/*
 * A Swing frame that edits impact areas as table rows, with one row per area, and writes the
 * edited rows back to the areas. fillForm loads areas from a CommonDataList into two parallel
 * models: a name model shown as a sortable row header and a 16-column data model wrapped in a
 * sorter. Cell edits add model row indices to _modifiedRows. saveForm validates the stations,
 * copies those rows back onto their ImpactArea objects, saves them and repaints the map. Selecting
 * rows highlights the matching areas on the map, and a data-list listener reloads the table when
 * the list changes outside a save.
 */
package hec.watershed.client;

import hec.appInterface.AppDaddy;
import hec.event.DataListEvent;
import hec.event.DataListListener;
import hec.map.MapLabelItem;
import hec.map.appInterface.MapApplicationFrame;
import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.CommonDataList;
import hec.model.DataListLoader;
import hec.model.StreamElement;
import hec.watershed.model.ImpactArea;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJFrame;
import rma.swing.RmaJTable;
import rma.swing.table.ColumnGroup;
import rma.swing.table.GroupableTableHeader;
import rma.swing.table.RmaCellEditor;
import rma.swing.table.RmaTableModel;
import rma.text.ColorFormatter;
import rma.util.IntVector;
import rma.util.RMAConst;
import rma.util.RMAIO;

public class ImpactAreaLocationsEditor extends RmaJFrame
  implements DataListListener
{
  /**
   * Number of decimal places used by the table and by the station cell editors.
   */
  private static final int TABLE_PRECISION = 3;
  /**
   * Model column indices of the data table, matching the 16 header strings and the order in which
   * fillForm adds values to each row vector; changing one needs the same change in both places.
   */
  private static final int ID_COL = 0,         // this is the impactArea ID
  NAME_COL = 1,
  STREAM_COL = 2,
  AUTO_STREAM_COL = 3,
  BANK_COL = 4,
  AUTO_BANK = 5,
  INDEX_STATION_COL = 6,
  AUTO_INDEX_STATION_COL = 7,
  UPSTREAM_STATION_COL = 8,
  AUTO_UPSTREAM_STATION_COL = 9,
  DOWNSTREAM_STATION_COL = 10,
  AUTO_DOWNSTREAM_STATION_COL = 11,
  GENERATE_COMPPOINT_COL = 12,
  COLOR_COL = 13,
  LABEL_POS_COL = 14,
  DESC_COL = 15;
  private RmaJTable impactAreas;
  private ButtonCmdPanel cmdPanel;
  /**
   * Model row indices, not view indices, of rows with committed edits, each recorded once; cleared
   * after a successful save.
   */
  private IntVector _modifiedRows = new IntVector();
  /**
   * Stream alignment used to resolve stream ids to reach objects; without it the stream cell holds
   * a text placeholder.
   */
  private StreamAlignmentIfc _alignment;
  /**
   * Holds the stream combo box choices; setAlignment fills it, so it is created before
   * buildControls hands it to the stream column editor.
   */
  private Vector _streamList = new Vector();
  /**
   * Unsorted model holding one name per area, in the same model row order as dataTableModel.
   */
  private RmaTableModel nameTableModel;
  private RmaTableModel dataTableModel;
  /**
   * Sorter views over the two models; both are sorted together so row header names stay level with
   * their data rows.
   */
  private TableSorter nameSortingTableModel;
  private TableSorter dataSortingTableModel;
  /**
   * True while saveForm writes areas, so dataListChanged ignores the change events caused by its
   * own area.save() calls.
   */
  private boolean _saving=false;
  private CommonDataList _impactAreaList;

  /**
   * ImpactAreaLocationsEditor:
   *   constructor
   */
  public ImpactAreaLocationsEditor(Frame parent, boolean modal,
                                          CommonDataList impactAreaList)
  {
    // When the list is null, buildControls falls back to the loader's impact area list.
    _impactAreaList = impactAreaList;
    buildControls();
  }

  /**
   * The parent and modal arguments of both constructors are not used in the code shown.
   */
  public ImpactAreaLocationsEditor(Dialog parent, boolean modal,
                                          CommonDataList impactAreaList)
  {
    _impactAreaList = impactAreaList;
    buildControls();
  }

  /**
   * buildControls:
   *   builds the frame and all components/listeners
   */
  private void buildControls()
  {
    // create the main dialog panel
    getContentPane().setLayout(new GridBagLayout());

    // The frame title combines the workspace title with a fixed suffix; fillForm sets it again on
    // each reload.
    String wtshdName = AppDaddy.getWorkspace().getTitleName();
    this.setTitle(wtshdName + " - Impact Areas Editor");
    this.setSize(640, 300);
    setLocation();

    // create the Table
	nameTableModel = new RmaTableModel(new String[]{" \nImpact Area"}, new Object[][]{}, new boolean[] {});
    // The first two headers are blank because the ID and name columns are hidden, and the name is
    // shown in the row header table.
    impactAreas = new RmaJTable(this, new String [] {"", "","Stream\nName"," \nAuto","Stream\nBank"," \nAuto","Index","Auto","Upstream","Auto","Downstream","Auto","Generate\nComputation Point", "Color of\nImpact Area", "Label\nPosition", " \nDescription"});
    JLabel headerLabel = new JLabel("Impact Area");
    headerLabel.setHorizontalAlignment(SwingConstants.CENTER);
    headerLabel.setBorder(new javax.swing.border.BevelBorder(BevelBorder.RAISED));

    // The name model is sorted by its own sorter and installed as the row header with a width of
    // 100.
    nameSortingTableModel = new TableSorter(nameTableModel);
    impactAreas.setViewportRowHeader(nameSortingTableModel, null, (int[][]) null, 100);
 
    GroupableTableHeader tableHeader = new GroupableTableHeader(impactAreas.getColumnModel());
    impactAreas.setTableHeader(tableHeader);

    // RmaJTable built its own model from the header strings; it is kept as dataTableModel for
    // adding rows and setting enabled cells, and the table itself shows the sorter wrapped around
    // it.
    dataTableModel = (RmaTableModel)impactAreas.getModel();
    dataSortingTableModel = new TableSorter(dataTableModel, 0);
    impactAreas.setModel(dataSortingTableModel);

    impactAreas.setMlHeaderRenderer();


    // Groups the six station columns, index through auto downstream, under one shared header
    // label.
    ColumnGroup cg = new ColumnGroup("Stream Station Information");
    for ( int i=INDEX_STATION_COL; i<=AUTO_DOWNSTREAM_STATION_COL; i++)
      cg.add(impactAreas.getColumnModel().getColumn(i));
    tableHeader.addColumnGroup(cg);
    
    impactAreas.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
    impactAreas.setAddRemoveEnabled(false);

    impactAreas.setPrecision(TABLE_PRECISION);
    
    // The fixed bank choices; saveForm stores whatever string the bank cell holds.
    Vector banks = new Vector(3);
    banks.add("Left");
    banks.add("Right");
    banks.add("Both");
    
    Vector colors = new Vector();
    String[] colorNames = ColorFormatter.colorNames;
    for ( int i=0; i<colorNames.length; i++ )
      colors.add(colorNames[i]);
    
    // Each auto checkbox listener refreshes the enabled state of its paired value column as soon
    // as the box is clicked.
    javax.swing.JCheckBox cb = impactAreas.setCheckBoxCellEditor(AUTO_STREAM_COL);
    cb.addActionListener(
    new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent e)
      {
        updateCBRelatedCols(STREAM_COL, AUTO_STREAM_COL);
      }
    });
    impactAreas.setComboBoxEditor(BANK_COL,banks);
    
    cb = impactAreas.setCheckBoxCellEditor(AUTO_BANK);
    cb.addActionListener(
    new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent e)
      {
        updateBankdCols();
      }
    });

    impactAreas.setPrecision(TABLE_PRECISION);
    impactAreas.setComboBoxEditor(COLOR_COL,colors);
    impactAreas.setComboBoxEditor(STREAM_COL,_streamList);
    
    // The double editors set here are replaced on the next line by ImpactAreaTableCellEditor, so
    // station cells are edited through that class.
    RmaJDecimalField dc = impactAreas.setDoubleCellEditor(INDEX_STATION_COL,true);
    impactAreas.getColumnModel().getColumn(INDEX_STATION_COL).setCellEditor(new ImpactAreaTableCellEditor());

    cb = impactAreas.setCheckBoxCellEditor(AUTO_INDEX_STATION_COL);
    cb.addActionListener(
    new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent e)
      {
        updateIndexStationCols();
      }
    });

    dc = impactAreas.setDoubleCellEditor(UPSTREAM_STATION_COL,true);
    impactAreas.getColumnModel().getColumn(UPSTREAM_STATION_COL).setCellEditor(new ImpactAreaTableCellEditor());

    cb = impactAreas.setCheckBoxCellEditor(AUTO_UPSTREAM_STATION_COL);
    cb.addActionListener(
    new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent e)
      {
        updateUpstreamStationCols();
      }
    });
    dc = impactAreas.setDoubleCellEditor(DOWNSTREAM_STATION_COL,true);
    impactAreas.getColumnModel().getColumn(DOWNSTREAM_STATION_COL).setCellEditor(new ImpactAreaTableCellEditor());

    cb = impactAreas.setCheckBoxCellEditor(AUTO_DOWNSTREAM_STATION_COL);
    cb.addActionListener(
    new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent e)
      {
        updateDownstreamStationCols();
      }
    });
    cb = impactAreas.setCheckBoxCellEditor(GENERATE_COMPPOINT_COL);

    // set up the rendering and editor for the label position
    
    TableColumn tc = impactAreas.getColumnModel().getColumn(LABEL_POS_COL);
    // Label positions are stored as Integer cells and are shown and edited through the map label
    // renderer and the position-string combo box.
    tc.setCellRenderer(new MapLabelItemRenderer());

    // create a combo box as the label position editor
    JComboBox comboBox = new JComboBox(MapLabelItem.POSITION_STRINGS);	// create a combo box  
    impactAreas.getColumnModel().getColumn(LABEL_POS_COL).setCellEditor(
      new MapLabelItemEditor(comboBox));

    // hide the ID and name columns
    
    for (int i=ID_COL; i<=NAME_COL; i++ )
      impactAreas.setColumnVisible(ID_COL, false, 0);
    
    // The five auto checkbox columns are set to a narrow width of 50.
    impactAreas.setColumnWidth(AUTO_INDEX_STATION_COL,50);
    impactAreas.setColumnWidth(AUTO_DOWNSTREAM_STATION_COL,50);
    impactAreas.setColumnWidth(AUTO_UPSTREAM_STATION_COL,50);
    impactAreas.setColumnWidth(AUTO_BANK,50);
    impactAreas.setColumnWidth(AUTO_STREAM_COL,50);

    impactAreas.setPopupMenuEnabled(false);
    
    // Only whole rows can be selected, which is what the map selection listener works with.
    impactAreas.setCellSelectionEnabled(false);
    impactAreas.setColumnSelectionAllowed(false);
    impactAreas.setRowSelectionAllowed(true);

    // add the scroll pane for the impact area table
    java.awt.GridBagConstraints gbc = new java.awt.GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 1.;
    gbc.weighty = 1.;
    gbc.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gbc.fill = java.awt.GridBagConstraints.BOTH;
    gbc.insets = RmaInsets.insets(5,5,0,5);
    getContentPane().add(impactAreas.getScrollPane(), gbc);

    // create command panel
    cmdPanel = new ButtonCmdPanel(ButtonCmdPanel.OK|ButtonCmdPanel.APPLY|ButtonCmdPanel.CANCEL);
    gbc = new java.awt.GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.weightx = 1.;
    gbc.weighty = 0.;
    gbc.gridwidth = 1;
    gbc.anchor = java.awt.GridBagConstraints.SOUTHWEST;
    gbc.insets = RmaInsets.insets(5,5,5,5);
    gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
    getContentPane().add(cmdPanel, gbc);

    // add the menu bar
    buildMenuBar();

    // add the command listener
    cmdPanel.addCmdPanelListener(
      new ButtonCmdPanelListener()
      {
        public void buttonCmdActionPerformed(java.awt.event.ActionEvent e)
        {
          // APPLY saves and stays open; OK saves only when something changed and stays open if
          // validation fails; CANCEL closes only after windowClosing allows it.
          switch(e.getID())
          {
            // save button
            case ButtonCmdPanel.APPLY:
				saveForm();
              break;
              // save if modified, then close
            case ButtonCmdPanel.OK:
              if ( isModified() )
              {
                if ( !saveForm() )
                  return;
              }  
              setVisible(false);
              break;
            case ButtonCmdPanel.CANCEL:
				if(!windowClosing())
				{
					return;
				}
              setVisible(false);
              break;
          }
        }
      });
	  
    // install the list selection listener
    impactAreas.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
          public void valueChanged(ListSelectionEvent ce) {
            // Ignores events while the selection is still changing and ignores an empty selection,
            // so the map is updated once for each completed selection.
            if (ce.getValueIsAdjusting()) return;
            int[] rows = impactAreas.getSelectedRows();
            if ( rows.length==0 )
              return;
            selectImpactArea(rows);
          };
    });
	  
	// Both the data table and the row header table get a listener, so renaming an area in the row
	// header also marks its row as modified.
	impactAreas.addCellEditorListener(new CellEditorListener2());
	// listen to edits in the row header table too.
	((RmaJTable)impactAreas.getScrollPane().getRowHeader().getView()).addCellEditorListener(new CellEditorListener2());
	  
    // add key listener for the Enter key
    registerEnterKey(true);

    // add key listener for the Esc key
    registerEscapeKey(true);

    // add the Window Listener for setting the selected rows in the Map
    addWindowListener(new WindowAdapter()
    {
        // On each activation the current table selection is highlighted on the map again.
        public void windowActivated(WindowEvent e)
        {
          int[] rows = impactAreas.getSelectedRows();
          if ( rows.length==0 )
            return;
          selectImpactArea(rows);
        }
    });
	  // With no list given to the constructor, the loader's shared impact area list is used; if
	  // that is also null, the frame gets no list listener, and fillForm and saveForm do nothing.
	  if(_impactAreaList==null)
	{
		  _impactAreaList = DataListLoader.getDataListLoader().getCommonDataList(ImpactArea.class.getName());
	}
    if(_impactAreaList==null)
    {
		return;
    }
    _impactAreaList.addDataListListener((DataListListener)this);

  }
  /** when something in the table editor changed, mark the editor and the edited row as modified. */
  private class CellEditorListener2 implements CellEditorListener
  {
	  /**
	   * Finds the edited row by taking the editor component's location, which lies inside the cell
	   * it is editing, and asking the table which view row contains that point.
	   */
	  public void editingStopped(ChangeEvent ce)
	  {
		Object obj = ce.getSource();
		int rowNum=-1;
		Component comp = null;
		if(obj instanceof RmaCellEditor)
		{
			RmaCellEditor rce = (RmaCellEditor)obj;
			comp = rce.getComponent();
		}
		else if(obj instanceof DefaultCellEditor)
		{
			DefaultCellEditor dce = (DefaultCellEditor)obj;
			comp = dce.getComponent();
		}
		else
		{
			// Editors that are neither RmaCellEditor nor DefaultCellEditor are only logged, and
			// their edit is not recorded.
			System.out.println("editor is a " + obj.getClass());
			return;
		}
		if(comp==null)
	    {
		  return;
	    }
		Point p = comp.getLocation();
		rowNum = impactAreas.rowAtPoint(p);
		if(rowNum>-1)
		{
		  setModified(true);
		  // Each row is recorded once, so saving visits it once however many of its cells were
		  // edited.
		  // The model row is recorded so that a later sort does not change which area it refers to.
		  int modelRow = dataSortingTableModel.getMappedRow(rowNum);
		  if(!_modifiedRows.contains(modelRow))
		  {
			_modifiedRows.add(modelRow);
		  }
		}
	  }
	  /**
	   * Cancelled edits leave the data unchanged, so nothing is recorded.
	   */
	  public void editingCanceled(ChangeEvent ce)
	  {
	  }
  }
  /**
   * buildMenuBar:
   *   creates the menu bar
   */
  private void buildMenuBar()
  {
    // create the menu bar and add to this frame
    JMenuBar mb = new JMenuBar();

    // create the Impact Areas menu
    JMenu menu = new JMenu("Impact Areas");
	
    mb.add(menu);
    menu.addSeparator();

	JMenuItem menuitem = new JMenuItem("Close");
	// Ctrl+W runs the same close path as Cancel, including the save prompt.
	menuitem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W,
        ActionEvent.CTRL_MASK, false));
	menu.add(menuitem);
    menuitem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
		if(windowClosing())
		{
          setVisible(false);
		}
      }
    });
    
      // create the Sort menu
    menu = new JMenu("Sort");
    mb.add(menu);


    menuitem = new JMenuItem("Ascending");
    menu.add(menuitem);
    menuitem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
		// commit any existing edits so they don't get lost in the sort.
			impactAreas.commitEdit(true);
		  // do same sort on the row-header table.
			((RmaJTable)impactAreas.getScrollPane().getRowHeader().getView()).commitEdit(true);
            // The name sorter sorts its only column and the data sorter sorts its hidden name
            // column, so both views reach the same row order by area name.
            nameSortingTableModel.setSortingType(0);
            nameSortingTableModel.sortByColumn(0, nameSortingTableModel.ascending());
            
            dataSortingTableModel.setSortingType(0);
            dataSortingTableModel.sortByColumn(NAME_COL, nameSortingTableModel.ascending());
      }
    });
    
    menuitem = new JMenuItem("Descending");
    menu.add(menuitem);
    menuitem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
		// commit any existing edits so they don't get lost in the sort.
			impactAreas.commitEdit(true);
		  // do same sort on the row-header table.
			((RmaJTable)impactAreas.getScrollPane().getRowHeader().getView()).commitEdit(true);
            // Sorting type 1 is used for descending and 0 for ascending, on both sorters.
            nameSortingTableModel.setSortingType(1);
            nameSortingTableModel.sortByColumn(0, nameSortingTableModel.ascending());
            
            dataSortingTableModel.setSortingType(1);
            dataSortingTableModel.sortByColumn(NAME_COL, dataSortingTableModel.ascending());
      }
    });
    
    
    this.setJMenuBar(mb);
  }
  /**
   * Returns false only when the user chose to save and the save failed validation; answering No
   * returns true and leaves the unsaved edits in the table.
   */
  public boolean windowClosing()
  {
    if(isModified())
    {
      int opt = JOptionPane.showConfirmDialog(this, "Data has changed. Save Changes?", "Confirm Changes", JOptionPane.YES_NO_OPTION);
      // 0 is JOptionPane.YES_OPTION.
      if ( opt==0 )
      {
        if ( !saveForm() )
		{
          return false;
		}
      }
    }
	return true;
  }

  /**
   * Appends the alignment's stream elements to the list shared with the stream combo box; a null
   * alignment leaves the choices unchanged.
   */
  public void setAlignment(StreamAlignmentIfc alignment)
  {
    _alignment = alignment;
    if ( _alignment!=null )
      _streamList.addAll(_alignment.getElementVector());
  }
  
  /**
   * Checks each view row in order and stops at the first error, showing one message with a 1-based
   * row number and returning false.
   */
  private boolean validateTable()
  {
    // check for valid stations
    boolean isValid = true;
	
	// push edits in the table editor. 
	impactAreas.commitEdit(true);
    for(int i = 0; i<impactAreas.getRowCount(); i++)
    {
      double indexStation = 0;
      double upstreamStation = 0;
      double downstreamStation = 0;
      // areaName is read from the hidden name column but not used in any message.
      String areaName = impactAreas.getCell(i, NAME_COL).toString();

        // parse the values
      indexStation = RMAIO.parseDouble(impactAreas.getCell(i, INDEX_STATION_COL));
      // Upstream and downstream must lie between 0 and 999999.999; the index station is only
      // checked for validity here and for its bounds below.
      upstreamStation = RMAIO.parseDouble(impactAreas.getCell(i, UPSTREAM_STATION_COL));
      downstreamStation = RMAIO.parseDouble(impactAreas.getCell(i, DOWNSTREAM_STATION_COL));

        // check for valid stations
      if ( !RMAConst.isValidValue(indexStation) )
      {
        RMAIO.postError(this, "An invalid Index Station has been entered on row " + (i+1) + "!");
        isValid = false;
        break;
      }

        // check for valid upstream value
      if ( (!RMAConst.isValidValue(upstreamStation)) || (upstreamStation < 0.) || (upstreamStation > 999999.999))
      {
        RMAIO.postError(this, "An invalid Upstream Station has been entered on row " + (i+1) + "!");
        isValid = false;
        break;
      }

        // check for valid downstream value
      if ( (!RMAConst.isValidValue(downstreamStation)) || (downstreamStation < 0.) || (downstreamStation > 999999.999))
      {
        RMAIO.postError(this, "An invalid Downstream Station has been entered on row " + (i+1) + "!");
        isValid = false;
        break;
      }

        // downstream must not be greater than upstream
      if (upstreamStation < downstreamStation)
      {
        RMAIO.postError(this, "The Downstream Station value cannot be greater than the Upstream Station value on row " + (i+1) + "!");
        isValid = false;
        break;
      }
        
        // check to see if the index station lies between downstream and upstream
      if ( (indexStation < downstreamStation) || (indexStation > upstreamStation) )
      {
        
        RMAIO.postError(this, "The index station must be within the bounds" + "\nof the Upstream and Downstream Stations on row " + (i+1) + "");
        isValid = false;
		 break;
      }
    }
	return isValid;
  }
  /**
   * saveForm:
   *   validates and saves all modified impact areas in the table
   * @return boolean
   */
  private boolean saveForm()
  {
	// Edits are committed before validation so that the values in the cell editors are checked.
	impactAreas.commitEdit(true);
    if(!validateTable())
    {
      return false;
    }
	// get the edit commited on the row header scrollpane too if we're scrolled.
	((RmaJTable)impactAreas.getScrollPane().getRowHeader().getView()).commitEdit(true);
    // The modified rows are counted before the null-list check; with no list the method returns
    // true without writing anything.
    int size = _modifiedRows.size();
	if(_impactAreaList==null)
	{
		return true;
	}
	// Set before any area.save() so the change events those saves fire do not reload the table in
	// the middle of the loop.
	_saving = true;
    for(int i = 0; i<size; i++)
    {
      // Rows are added by CellEditorListener2 without duplicates as model rows and are mapped
      // back to the current view row here.
      int modelRow = _modifiedRows.elementAt(i);
      int row = viewRowForModelRow(modelRow);
      // The ID column holds a Long added by fillForm; it is used to fetch the live ImpactArea from
      // the list.
      Long id = (Long)impactAreas.getCell(row,ID_COL);
      ImpactArea area = (ImpactArea)_impactAreaList.getObject(id.longValue());
      if(area!=null)
	  {
		// The name is read from the name model by model row, which matches the data model row
		// because fillForm fills both models in the same loop.
		String name = (String)nameTableModel.getValueAt(modelRow, 0);
		area.setName(name!=null?name:"");
        area.setDescription(impactAreas.getCell(row,DESC_COL).toString());

        Object obj = impactAreas.getCell(row,STREAM_COL);
        // Only a StreamElement updates the stream id; a placeholder string leaves the area's
        // stream unchanged.
        if(obj instanceof StreamElement)
        {
          StreamElement se = (StreamElement)obj;
          area.setStreamId(se.getIndex());
        }
        // Boolean cells are compared through their string form, so a cell holding either a Boolean
        // or the text "true" is read the same way.
        area.setAutoStream(impactAreas.getCell(row,AUTO_STREAM_COL).toString().equals("true"));
        area.setAutoBank(impactAreas.getCell(row,AUTO_BANK).toString().equals("true"));
        area.setBankString(impactAreas.getCell(row,BANK_COL).toString());
        area.setColor(ColorFormatter.colorForName(impactAreas.getCell(row,COLOR_COL).toString()));
        area.setAutoIndexStation(impactAreas.getCell(row,AUTO_INDEX_STATION_COL).toString().equals("true"));
        // Station cells may hold strings from ImpactAreaTableCellEditor, so they are parsed, with
        // 0 used when a value cannot be read.
        area.setIndexStation(RMAIO.parseDouble(impactAreas.getCell(row,INDEX_STATION_COL).toString(),0));
        // The downstream column maps to the area's begin station and the upstream column to its
        // end station, the same mapping fillForm uses when loading.
        area.setAutoBeginStation(impactAreas.getCell(row,AUTO_DOWNSTREAM_STATION_COL).toString().equals("true"));
        area.setBeginStation(RMAIO.parseDouble(impactAreas.getCell(row,DOWNSTREAM_STATION_COL).toString(),0));
        area.setAutoEndStation(impactAreas.getCell(row,AUTO_UPSTREAM_STATION_COL).toString().equals("true"));
        area.setEndStation(RMAIO.parseDouble(impactAreas.getCell(row,UPSTREAM_STATION_COL).toString(),0));
        area.setGenerateCompPt(impactAreas.getCell(row,GENERATE_COMPPOINT_COL).toString().equals("true"));
		area.setLabelPosition(((Integer)impactAreas.getCell(row,LABEL_POS_COL)));

        area.save();
      }
    }
	// Both the table's and the frame's modified flags are cleared only after every recorded row
	// has been written.
	impactAreas.setModified(false);
    // reset the _modifiedRows vector
	_modifiedRows.clear();
    // update the map
    MapApplicationFrame frame = (MapApplicationFrame)AppDaddy.getFrame();
    if ( (frame!=null) && (frame.getMapPanel()!=null) )
      frame.getMapPanel().paintMap();
    // reset impactAreas modified indicator
	setModified(false);
	_saving = false;
	return true;
  }

  public void fillForm()
  {
	if(_impactAreaList==null)
	{
		return;
	}
    // Rebuilds both models from scratch, so any unsaved edits and row sort order are lost;
    // dataListChanged offers to save before calling it.
    Object[] iareas = _impactAreaList.getObjectArray();
    dataTableModel.clearAll();
    nameTableModel.clearAll();
    String wtshdName = AppDaddy.getWorkspace().getTitleName();
    this.setTitle(wtshdName+" - Impact Areas Editor");
	
    // The rows are added in the areas' natural order, which sets the model row order shared by
    // both models.
    Arrays.sort(iareas);
	
    for(int i=0; i<iareas.length; i++)
    {
      ImpactArea area = (ImpactArea)iareas[i];
      if ( area!=null )
      {
		   // this is for name table
		Vector row = new Vector(1);
		row.add(area.getName());
		nameTableModel.addRow(row);	/* name table. */
		
		// Values are added in the exact order of the column constants, with end station before
		// begin station to fill the upstream and downstream columns.
		row = new Vector(15);
        row.add(new Long(area.getId()));
        row.add(area.getName());

        if ( _alignment!=null )
          row.add(_alignment.findReach(area.getStreamId()));
        else
          row.add("Unknown. Id="+area.getStreamId());
        row.add(Boolean.valueOf(area.getAutoStream()));
        row.add(area.getBankString());
        row.add(Boolean.valueOf(area.getAutoBank()));

        row.add(new Double(area.getIndexStation()));
        row.add(Boolean.valueOf(area.getAutoIndexStation()));

        row.add(new Double(area.getEndStation()));
        row.add(Boolean.valueOf(area.getAutoEndStation()));
        row.add(new Double(area.getBeginStation()));
        row.add(Boolean.valueOf(area.getAutoBeginStation()));
        row.add(Boolean.valueOf(area.getGenerateCompPt()));
        row.add(ColorFormatter.nameForColor(area.getColor()));
        row.add(new Integer(area.getLabelPosition()));
        row.add(area.getDescription());

        dataTableModel.addRow(row);	/* data table */
		dataTableModel.setCellEnabled(!area.getAutoStream(), i, STREAM_COL);
      }
    }
	// Called after both models are refilled so the sorters pick up the new rows before any view
	// row is mapped.
	dataSortingTableModel.reallocateIndexes();
	nameSortingTableModel.reallocateIndexes();
	// redo rules for which fields are enabled and which are not. 
	updateUpstreamStationCols();
	updateDownstreamStationCols();
	updateIndexStationCols();
	updateBankdCols();
	updateCBRelatedCols(STREAM_COL,AUTO_STREAM_COL);
    setModified(false);
  }

  /**
   * Clears the glyph's map selection, then selects the area for each selected view row by looking
   * up its ID in the loader's shared impact area list, and repaints the map.
   */
  private void selectImpactArea(int[] rows)
  {
    if ( AppDaddy.getFrame()==null )
      return;
    MapApplicationFrame frame = (MapApplicationFrame)AppDaddy.getFrame();
    StudySystemMapGlyph glyph = (StudySystemMapGlyph)frame.getMapPanel().findGlyphOfClass("hec.watershed.client.StudySystemMapGlyph");
    if ( glyph==null )
      return;
    glyph.clearSelection();
    if ( rows.length==0 )
      return;
    CommonDataList dl = DataListLoader.getDataListLoader().getCommonDataList(ImpactArea.class.getName());
    if (dl == null)
      return;
    for ( int i=0; i<rows.length; i++ )
    {
    	// Negative row indices are skipped.
    	if (rows[i]>=0) {
        long id = ((Long)impactAreas.getCell(rows[i],ID_COL)).longValue();
        ImpactArea area = (ImpactArea)dl.getObject(id);
        if ( area!=null )
		{
            glyph.selectImpactArea(area,true,false);
		}
        }
        }
    frame.getMapPanel().paintMap();
  }
  
  /**
   * Inverts the sorter mapping by a linear search over view rows; returns -1 if no view row maps
   * to modelRow.
   */
  private int viewRowForModelRow(int modelRow)
  {
    for(int i=0; i<impactAreas.getRowCount(); i++)
    {
      if(dataSortingTableModel.getMappedRow(i)==modelRow)
        return i;
    }
    return -1;
  }

  private void updateBankdCols()
  {
	  updateCBRelatedCols(BANK_COL, AUTO_BANK);
  }
  private void updateUpstreamStationCols()
  {
	  updateCBRelatedCols(UPSTREAM_STATION_COL, AUTO_UPSTREAM_STATION_COL);
  }
  private void updateDownstreamStationCols()
  {
	  updateCBRelatedCols(DOWNSTREAM_STATION_COL, AUTO_DOWNSTREAM_STATION_COL);
  }
  private void updateIndexStationCols()
  {
	  updateCBRelatedCols(INDEX_STATION_COL, AUTO_INDEX_STATION_COL);
  }
  /** cbCol is column number of checkbox column. textCol is column number of textfield column to enable and/or disable. */
  private void updateCBRelatedCols(int textCol, int cbCol)
  {
	  impactAreas.commitEdit(true);
	  int rows = impactAreas.getRowCount();
      for(int i=0; i<rows; i++)
      {
		Object val = impactAreas.getCell(i, cbCol);
		String selected = val.toString();
        boolean enabled = !(selected.equalsIgnoreCase("true"));
        dataTableModel.setCellEnabled(enabled, dataSortingTableModel.getMappedRow(i), textCol);
        // set background color.
        impactAreas.setCellBackground(i, (textCol-1), (enabled ? Color.white : Color.lightGray) );
	  }
  }

  // DataListListener
  /** Called when the impact area data list changes; offers to save pending
	  edits and then reloads the table. */
  public void dataListChanged(DataListEvent dle)
  {
	// Changes fired during a save are skipped; any other change prompts to save pending edits and
	// then reloads the table from the list.
	if(!_saving)
	{
		windowClosing();
		fillForm();
	}
  }

  /** A cell editor for station values that edits through an RmaJDecimalField.
  */
  private class ImpactAreaTableCellEditor extends RmaCellEditor
  {
    public ImpactAreaTableCellEditor()
    {
      // The one-argument constructor installs the field as editorComponent, so the casts below set
      // right alignment and the table precision on that same field.
      this(new RmaJDecimalField(0, 5));
      ((RmaJDecimalField)editorComponent).setHorizontalAlignment(JTextField.RIGHT);
      ((RmaJDecimalField)editorComponent).setPrecision(TABLE_PRECISION);
    }

    public ImpactAreaTableCellEditor(final RmaJDecimalField textField)
    {
      editorComponent = textField;
      clickCountToStart = 2;

      //  Replace the base class delegate so values are set and read
      //  through the RmaJDecimalField object.
      delegate = new EditorDelegate()
      {
        // An unparseable or invalid value shows as an empty field instead of a number.
        public void setValue(Object value)
        {
          double dvalue = RMAIO.parseDouble(value);
          if ( RMAConst.isValidValue(dvalue) )
            textField.setValue(dvalue);
          else
            textField.setText("");
        }

        public Object getCellEditorValue()
        {
          // Returns the raw text, which validateTable and saveForm parse; empty text fails the
          // validity checks there.
          return textField.getText();
        }
      };
      // The delegate's action handler stops editing when Enter is pressed in the field, as in
      // DefaultCellEditor.
      textField.addActionListener(delegate);
    }
  }

  /** Table sorter that passes model change events straight on to its listeners. */
  private class TableSorter extends rma.swing.table.RmaTableSorter
  {
	 public TableSorter(TableModel tm, int asc)
	 {
		super(tm, asc);
	 }
	 public TableSorter(TableModel tm)
	 {
		super(tm);
	 }

	 /**
	  * Passes each model change straight to this sorter's listeners without running the base class
	  * handling of the event.
	  */
	 public void tableChanged(TableModelEvent e)
	 {
	  	 fireTableChanged(e);
	 }
  }
}
