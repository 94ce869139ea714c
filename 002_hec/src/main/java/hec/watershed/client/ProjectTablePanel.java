/*
 * Base panel for the project tables: it shows one sortable table in a scroll pane, with a
 * right-click menu for print, print preview and export, and records which rows the user edited.
 * Subclasses install their data with setTableModel, which wraps the model in a sorter. After that,
 * the editing-stopped listener maps each edited view row back to its model row and stores it in
 * m_modifiedRows. Helpers fetch the open study and the stream elements from the shared
 * DataListLoader, and these feed the stream-element combo-box columns.
 */
package hec.watershed.client;

import hec.gui.AbstractEditorPanel;
import hec.lang.NamedType;
import hec.map.MapLabelItem;
import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.CommonDataList;
import hec.model.DataListLoader;
import hec.model.StreamElement;
import hec.watershed.model.StudyContainer;
import hec.watershed.model.StudyIfc;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TableModelEvent;

import rma.swing.RmaJDecimalField;
import rma.swing.RmaJTable;
import rma.swing.RmaJTableSorter;
import rma.swing.table.RmaCellEditor;
import rma.swing.table.RmaTableModelInterface;
import rma.util.IntVector;
import rma.util.RMAConst;
import rma.util.RMAIO;

public class ProjectTablePanel extends AbstractEditorPanel
{
	//attributes used by all tables
	protected RmaJTable 		m_projectTable;
	/**
	 * Model-row indices of edited rows, mapped through the sorter when one is set, and kept
	 * without duplicates; this class adds to it but never clears it.
	 */
	protected IntVector			m_modifiedRows;
	/**
	 * Null until setTableModel runs; row mapping and sorting are skipped while it is null.
	 */
	RmaJTableSorter 			m_sortingTableModel = null;
	/**
	 * Number of decimal places that ProjectDoubleCellEditor shows.
	 */
	protected static final int	TABLE_PRECISION = 3;

	public ProjectTablePanel()
	{
		buildControls();
		m_modifiedRows = new IntVector();
	}

	private void buildControls()
	{
		// The fixed 600 by 250 viewport size is what the scroll pane asks for when the enclosing
		// window is packed.
		m_projectTable = new RmaJTable(this) {
			public Dimension getPreferredScrollableViewportSize() {
				return  new Dimension(600, 250);
			}
		};
		// With auto-resize off, the columns keep their widths and a wide table scrolls
		// horizontally instead of squeezing its columns.
		m_projectTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		m_projectTable.setMlHeaderRenderer();//two line headers
		addPopupMenu(m_projectTable);
		setLayout(new GridBagLayout());
		add(m_projectTable.getScrollPane(),
        new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
								   new Insets(5, 5, 5, 5), 0, 0));
		/* flagging cells changed complicates handling table sorting: must retrieve
		 * mapped row when editing stops for using as index in a IntVector of modified rows,
		 * ProjectTable.getRow() must return the mapped data.
		 */
		m_projectTable.addCellEditorListener(new CellEditorListener(){
			// The edited row is found from where the editor component sits, because the change
			// event carries only the editor. For example, an edit in view row 3 of a sorted table
			// whose sorter maps 3 to 7 flags row 7.
			public void editingStopped(ChangeEvent ce){
				Object obj = ce.getSource();
				int rowNum = -1;
				Component comp = null;
				if (obj instanceof RmaCellEditor){
					RmaCellEditor rce = (RmaCellEditor)obj;
					comp = rce.getComponent();
				} else if (obj instanceof DefaultCellEditor){
					DefaultCellEditor dce = (DefaultCellEditor) obj;
					comp = dce.getComponent();
				} else {
					// Edits made in any other kind of editor are only logged and never flagged.
					System.out.println("editor is a " + obj.getClass());
					return;
				}
				if (comp == null) return;

				//Get the row number that just got modified
				Point p = comp.getLocation();
				// An editor component is placed over its cell, so its top-left point falls in the
				// row being edited; -1 means no row was found.
				rowNum = m_projectTable.rowAtPoint(p);
				if (rowNum > -1) {
					//Map the row to account for sorting
					if (m_sortingTableModel != null)
						rowNum = m_sortingTableModel.getMappedRow(rowNum);

					// The contains check keeps one entry per row even when the row is edited many
					// times.
					if (!m_modifiedRows.contains(rowNum)) {
						m_modifiedRows.add(rowNum);
					}
				}
			}
			// A cancelled edit changes nothing, so nothing is flagged.
			public void editingCanceled(ChangeEvent ce){};
		});
	}

	/**
	 * Each item sends its action command to the table, which acts as the listener for print,
	 * printPreview and export.
	 */
	private void addPopupMenu(RmaJTable table) {
		JMenuItem mi;
		JPopupMenu popupMenu = new JPopupMenu();
		mi = new JMenuItem("Print...");
		mi.setActionCommand("print");
		mi.addActionListener(table);
		popupMenu.add(mi);
		mi = new JMenuItem("Print Preview...");
		mi.setActionCommand("printPreview");
		mi.addActionListener(table);
		popupMenu.add(mi);
		mi = new JMenuItem("Export...");
		mi.setActionCommand("export");
		mi.addActionListener(table);
		popupMenu.add(mi);
		table.setPopupMenu(popupMenu);
	}

	/**
	 * For use with tables containing RmaJComboBoxes in which the data elements in
	 * the combo box are to be StreamElements.
	 * @param column columnn to contain the combo box
	 */
	protected void setStreamElementColumn(int column){
		Vector elements = getStreamElements();
		// An empty vector stands in when no stream alignment is loaded, so the column still gets a
		// combo-box editor.
		m_projectTable.setComboBoxEditor(column, elements != null ? elements : new Vector());
	}

	/**
	 * For use with tables containing MapLabelItem position (i.e. NORTH, SOUTH, ETC)
	 * @param column columnn to contain the combo box
	 */
	protected void setMapLabelItemColumn(int column){
		// The editor offers MapLabelItem.POSITION_STRINGS, and the column's renderer and editor
		// are both replaced.
		JComboBox comboBox = new JComboBox(MapLabelItem.POSITION_STRINGS);
		m_projectTable.getColumnModel().getColumn(column)
			.setCellRenderer(new MapLabelItemRenderer());
		m_projectTable.getColumnModel().getColumn(column)
			.setCellEditor(new MapLabelItemEditor(comboBox));
	}

	protected void setTableModel(RmaTableModelInterface model){
		// The overridden tableChanged passes each model event straight on to the sorter's
		// listeners through fireTableChanged.
		m_sortingTableModel = new RmaJTableSorter(model, 0) {
			public void tableChanged(TableModelEvent e)
			{
				fireTableChanged(e);
			}
		};
		m_projectTable.setModel(m_sortingTableModel);
	}

	/**
	 * The default tab name is empty; subclasses are expected to supply their own.
	 */
	public String getTabname() {
		return "";
	}

/**
 * Defaults that do nothing: saving reports success and filling leaves the panel as it is.
 */
public boolean savePanel(NamedType dobj) {return true;}

public void fillPanel(NamedType dobj) {}

public void fillPanel() {}


public void print(){
	m_projectTable.printData();
}

/**
 * Returns null when the Study data list is missing or is not a StudyContainer, because instanceof
 * is false for null.
 */
protected StudyIfc getOpenStudy(){
  CommonDataList cdl = DataListLoader.getDataListLoader().
	getCommonDataList("hec.watershed.model.Study", "");
	if (!(cdl instanceof StudyContainer)) return null;
  StudyContainer sdl = (StudyContainer) cdl;
  return sdl.getOpenStudy();
}

/**
 * Returns null when no stream alignment is loaded; otherwise returns the alignment's reach for
 * that id.
 */
protected StreamElement getStreamElement(int streamId){
  StreamAlignmentIfc alignment = DataListLoader.getDataListLoader().getStreamAlignment();
  if (alignment == null) return null;
  return alignment.getReach(streamId);
}

/**
 * Returns null when no stream alignment is loaded; setStreamElementColumn replaces that null with
 * an empty vector.
 */
protected Vector getStreamElements(){
	StreamAlignmentIfc alignment = DataListLoader.getDataListLoader().getStreamAlignment();
	if (alignment == null) return null;
	return alignment.getElementVector();
}

/**
 * Builds one Sort menu with an Alphabetic item; ProjectsListEditor puts these menus on its menu
 * bar when this tab is selected.
 */
public java.util.Vector getPanelMenus() {
	Vector v = new Vector();

	// create the sort menu
	JMenu menu = new JMenu("Sort");
	JMenuItem menuItem = new JMenuItem("Alphabetic");
	menu.add(menuItem);
	menuItem.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			sortTableAlphabetically();
		}
	});

	v.addElement(menu);

	return v;
}

/**
 * Does nothing before setTableModel; otherwise it sorts on column 0 with the flag set to true.
 */
protected void sortTableAlphabetically() {
	if (m_sortingTableModel == null) return;
	m_sortingTableModel.sortByColumn(0,true);
}

//to force rounding
 protected class ProjectDoubleCellEditor extends RmaCellEditor {

		/**
		 * The default form is a right-aligned decimal field that shows TABLE_PRECISION decimal
		 * places.
		 */
		public ProjectDoubleCellEditor(){
			this(new RmaJDecimalField(0, 5));
			((RmaJDecimalField)editorComponent).setHorizontalAlignment(JTextField.RIGHT);
			((RmaJDecimalField)editorComponent).setPrecision(TABLE_PRECISION);
		}

		public ProjectDoubleCellEditor(RmaJDecimalField textField) {
			editorComponent = textField;
			// Editing starts on a double click rather than a single one.
			clickCountToStart = 2;
			delegate = new EditorDelegate() {
				// Parsed values that are not valid clear the field, so a missing number shows as
				// blank rather than as a sentinel.
				public void setValue(Object value) {
					double dvalue = RMAIO.parseDouble(value);
					if (RMAConst.isValidValue(dvalue))
						textField.setValue(dvalue);	//sets text
					else
						textField.setText("");
				}

				// The field's text, not a double, is returned, so the cell receives the rounded
				// text.
				public Object getCellEditorValue() {
					return textField.getText();
				}
			};
			// Action events from the field go to the delegate.
			textField.addActionListener(delegate);
		}
	}

} //end class
