/*
 * Dialog that lists one kind of reservoir network element in a read-only table with hidden ID,
 * name and description columns. fillForm chooses the kind by indexing parallel class-name and
 * title arrays, fills one row per element and sorts the rows by the first column. Selecting a row
 * zooms the main map so that the element's reference point is in view. Menu items call handler
 * methods by name through a reflective listener, and createTable and buildTableRow can be
 * overridden to supply more columns.
 */
package hec.res.client;

import hec.client.ClientApp;
import hec.map.LocalPt;
import hec.map.LocalRect;
import hec.map.MapScale;
import hec.map.WorldPt;
import hec.model.StreamAlignment;
import hec.res.model.Element;
import hec.res.model.ResNetwork;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.swing.event.ReflectMultiListener;
import rma.swing.table.RmaTableModel;
import rma.util.RMASort;

/**
 * Report listing the elements of one type in a reservoir network.
 */
public class ElementListReport extends RmaJDialog
{
    // column ids
    protected static final int ID_COL         = 0;
    /**
     * Only the first three columns are created by createTable here.
     */
    protected static final int NAME_COL       = 1;
    protected static final int DESC_COL       = 2;
    protected static final int SYS_GEN_COL    = 3;
    protected static final int SNAP_STREAM_COL= 4;
    protected static final int STREAM_COL     = 5;
    protected static final int STREAM_STATION_COL= 6;

    /**
     * List types index ELEMENT_CLASS and ELEMENT_NAME; MAX_ELEMENT_TYPE is the highest valid
     * index.
     */
    public static final int RESERVOIR_LIST = 0;
    public static final int REACH_LIST     = 1;
    public static final int JUNCTION_LIST  = 2;
    public static final int DIVERSION_LIST = 3;
    public static final int MAX_ELEMENT_TYPE = 3;

    /**
     * Class names passed to getElementVectorByClass; their order must match the list type
     * constants.
     */
    private static final String[] ELEMENT_CLASS =
    {
    	"hec.res.model.ReservoirElement",
    	"hec.res.model.ReachElement",
    	"hec.res.model.JunctionElement",
    	"hec.res.model.DiversionElement"
    };

    private static final String[] ELEMENT_NAME =
    {
    	"Reservoir",
    	"Reach",
    	"Junction",
    	"Diversion"
    };

 /**
  * Table to hold information.
  */
  protected RmaJTable cpTable;
  private ButtonCmdPanel cmdPanel;

  /**
   * Copy of the alignment's elements, refilled by setAlignment.
   */
  private Vector _streamList     = new Vector();

  private StreamAlignment _alignment;

  private Vector _listenerList = new Vector();

  /**
   * Stays -1 until fillForm accepts a type.
   */
  private int _type = -1;

  private ReflectMultiListener _listener = new ReflectMultiListener();

 /**
  * Main Constructor.
  *
  * @param frame The parent frame.
  * @param modal If <tt>true</tt> disables all shell windows
  * (this window becomes the only window that can receive input).
  */
  public ElementListReport(Frame frame, boolean modal)
  {
	super(frame, modal);
    buildControls();
  }

 /**
  * Handles all creating of user interface.
  */
  private void buildControls()
  {
    getContentPane().setLayout(new GridBagLayout());

    buildMenus();

    setTitle("Reservoir List"); // replaced in fillForm
    setSize(350, 150);      // a size that is about what its size should be
    setLocation();

    // Only row selection is allowed, one row at a time, and each selection drives updateMap.
    cpTable = createTable();
    cpTable.setMlHeaderRenderer();
    cpTable.setEnabled(false);
    cpTable.setColumnEnabled(false, ID_COL);
    cpTable.setColumnVisible(ID_COL, false, 0);
    cpTable.setCellSelectionEnabled(false);
    cpTable.setColumnSelectionAllowed(false);
    cpTable.setRowSelectionAllowed(true);
    cpTable.setAddRemoveEnabled(false);
    cpTable.getSelectionModel().setSelectionMode(
         ListSelectionModel.SINGLE_SELECTION);

    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.NORTHEAST;
    gbc.insets = RmaInsets.insets(5, 5, 0, 5);
    gbc.fill = GridBagConstraints.BOTH;
    gbc.weightx = 1;
    gbc.weighty = 2;
    getContentPane().add(cpTable.getScrollPane(), gbc);

    cmdPanel = new ButtonCmdPanel(ButtonCmdPanel.CLOSE);
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.weightx = 1;
    gbc.weighty = 1;
    gbc.anchor = GridBagConstraints.SOUTHWEST;
    gbc.insets = RmaInsets.insets(5, 5, 5, 5);
    gbc.fill = GridBagConstraints.HORIZONTAL;
    getContentPane().add(cmdPanel, gbc);
    cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() {
      public void buttonCmdActionPerformed(ActionEvent e) {
        setVisible(false);
      }
    });

    // Each selection change re-centres the main map on the chosen element.
    cpTable.getSelectionModel().addListSelectionListener( new ListSelectionListener()
    		{
               public void valueChanged(ListSelectionEvent e)
               {
            	   updateMap();
               }
       });

    pack();
  }

  protected RmaJTable createTable()
  {
      // Each header begins with a newline, so the multi-line header renderer shows it on its
      // second line.
      return new RmaJTable(this, new String[] {" \nID", " \nName", " \nDescription"});
  }

 /**
  * Helper method to build the menu's and menu items.
  */
  private void buildMenus()
  {
    JMenuBar mbar = new JMenuBar();

     // Report menu
    JMenu menu = new JMenu("Report");
    menu.setMnemonic('R');
    mbar.add(menu);

    JMenuItem menuItem = new JMenuItem("Export", KeyEvent.VK_E);
    // The handler is found by its string name, so these strings must match the method names below.
    menuItem.addActionListener(_listener.add(this, menuItem, "exportTable"));
    menu.add(menuItem);

    menuItem = new JMenuItem("Print", KeyEvent.VK_P);
    menuItem.addActionListener(_listener.add(this, menuItem, "printTable"));
    menu.add(menuItem);

    menu.addSeparator();

    menuItem = new JMenuItem("Close", KeyEvent.VK_C);
    menuItem.addActionListener(_listener.add(this, menuItem, "closeDialog"));
    menu.add(menuItem);

    setJMenuBar(mbar);
  }

  /**
   * A null alignment leaves the stream list empty.
   */
  public void setAlignment(StreamAlignment alignment)
  {
	_alignment = alignment;
    _streamList.removeAllElements();
    if(_alignment != null)
      _streamList.addAll(_alignment.getElementVector());
  }

  /**
  * Sets data.
  *
  * @param system the reservoir network to list elements from.
  * @param type one of the list type constants.
  */
    public void fillForm(ResNetwork system, int type)
    {
        // Null systems and out-of-range types leave the form unchanged; type 4 is refused since
        // the maximum is 3.
        if(system == null)
            return;

        if(type < 0 || type > MAX_ELEMENT_TYPE)
        	return;

        _type       = type;
        setTitle(ELEMENT_NAME[type] + " List");
        // Old rows are cleared before refilling, so repeated calls don't stack lists.
        cpTable.deleteCells();

        Vector resvec = system.getElementVectorByClass(ELEMENT_CLASS[type]);
        if(resvec == null)
        	return;

        int imax = resvec.size();
        for(int i=0; i<imax; ++i)
        {
            Element cp = (Element)resvec.elementAt(i);
            if(cp != null)
            {
              // Null entries in the element vector are skipped.
              Vector row = buildTableRow(cp);
              cpTable.appendRow(row);
            }
        }

        // Sort by ID
        Vector rows = ((RmaTableModel)cpTable.getModel()).getDataVector();
        int[] sortCols = new int[1];
        sortCols[0] = 0;
        // Sorts the model's row vector in place on column 0.
        RMASort.multipleColumnSort(sortCols, rows, true);
    }

    protected Vector buildTableRow(Element cp)
    {
        Vector row = new Vector(cpTable.getColumnCount());
        // The Element object itself fills the hidden ID cell, and updateMap reads it back from
        // column 0.
        row.addElement(cp);
        row.addElement(cp.getName());
        row.addElement(cp.getDescription());
        return row;
    }

    protected boolean updateMap()
    {
    	// Returns false when no row is selected.
    	int row = cpTable.getSelectedRow();
    	if(row < 0)
    		return false;

       ClientApp.app();
       MapScale scale = ClientApp.frame().getMapPanel().scale();

	   LocalRect lr = scale.getViewRect();
	   Element elem = (Element)cpTable.getCell(row, 0);
	   if(elem == null)
		   return false;

	   WorldPt wpt = elem.getReferencePt();
	   LocalPt lpt = scale.wp2lp(wpt);

	   // The map changes only when the point lies outside the view; the view rectangle grows to
	   // include it and the map zooms to that rectangle.
	   if(!lr.contains(lpt))
	   {
	     lr.growToPoint(lpt);
	     scale.zoomIn(lr);
	   }

       return true;
    }

  /**
  * Method implementation for the export menu item.
  */
   void exportTable()
   {
     cpTable.exportData();
   }

  /**
  * Method implementation for the print menu item.
  */
  void printTable()
  {
    cpTable.printData();
  }

  /**
  * Method implementation for the close menu item.
  */
  void closeDialog()
  {
    setVisible(false);
  }
}
