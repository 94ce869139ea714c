/*
 * Gives each item of a legend JList a right-click menu for reordering, restyling, removing and
 * tabulating the pathname that item shows. A mouse release over an item records the list, the
 * item's index and its pathname in fields. The menu's action handler then reads those fields, so a
 * release on an item must come before any menu command. Each command finds the plotted object
 * through getDssObject, which takes the plot state and names from the data panel and looks them up
 * in the current project. The command then changes that object's pathname order, line properties
 * or pathname list, or reads its data into a table window.
 */
package hec.efm.ui;

import hec.dataTable.HecDataTableFrame;
import hec.efm.io.TimeSeriesCache;
import hec.efm.model.BaseObject;
import hec.efm.model.CustomPlot;
import hec.efm.model.FlowRegime;
import hec.efm.model.Project;
import hec.efm.model.Relationship;
import hec.efm.util.Constants;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.G2dLinePropertiesPanel;
import hec.gfx2d.G2dPropertiesDlg;
import hec.heclib.dss.DSSPathAndFilename;
import hec.heclib.dss.HecDSSUtilities;
import hec.heclib.dss.HecPairedData;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;

import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import rma.swing.DefaultJPanel;
import rma.swing.RmaImage;

/**
 * Provides popup menus on the items of a legend list.
 */
public class LegendListMouseAdapter
	extends MouseAdapter 
	implements ActionListener
{
	/**
	 * Action command strings that tie each popup menu item to its handler in actionPerformed,
	 * where they are compared ignoring case.
	 */
	private static final String DELETE_CMD
		= "DELETE";
	private static final String MOVE_UP_CMD
		= "MOVE_UP";
	private static final String MOVE_DOWN_CMD
		= "MOVE_DOWN";
	private static final String MOVE_TO_TOP_CMD
		= "MOVE_TO_TOP";
	private static final String MOVE_TO_BOTTOM_CMD
		= "MOVE_TO_BOTTOM";
	private static final String EDIT_PROPERTIES_CMD
		= "EDIT_PROPERTIES";
	private static final String TABULATE_CMD
		= "TABULATE";
	
	/**
	 * Panel that supplies the plot state and the flow regime, relationship or custom plot names
	 * used to find the object being changed; also the window anchor for the dialogs and table.
	 */
	TimeSeriesDataPanel mDataPanel = null;
	/**
	 * Text of the item under the last release. It is left unchanged when that item holds no
	 * object, and the move and delete commands do nothing while it is null.
	 */
	String mCurrentPathname = null;
	/**
	 * Legend index of the last release on an item; stays -1 until a release lands on one.
	 */
	int mCurrentPathnameIdx = -1;
	/**
	 * List that produced the last release, so one adapter can serve more than one legend list.
	 */
	JList mCurrentLegendList = null;

	public LegendListMouseAdapter(TimeSeriesDataPanel dataPanel) {
		mDataPanel = dataPanel;
	}
	
	@Override
	public void mouseReleased(MouseEvent e) {
		mCurrentLegendList = (JList)e.getSource();
		
		// first see if the click is within the bounds
		// of a list item
		int index = mCurrentLegendList.locationToIndex(e.getPoint());
		// locationToIndex gives -1 only for an empty list; otherwise it returns the nearest cell,
		// which is why the cell bounds are checked next to reject releases on empty space below
		// the items.
		if (index < 0) {
			return;
		}
		Rectangle bounds = mCurrentLegendList.getCellBounds(index, index);
		if (bounds == null) {
			return;
		}
		if (!bounds.contains(e.getPoint())) {
			return;
		}
		
		CheckBoxListItem item
			= (CheckBoxListItem)mCurrentLegendList.getModel().getElementAt(index);

		mCurrentPathnameIdx = index;

		if (item == null) {
			return;
		}
		Object obj = item.getCheckBoxItem();
		if (obj != null) {
			mCurrentPathname = obj.toString();
		}

		// Selecting the item shows the user which entry the menu acts on.
		mCurrentLegendList.setSelectedIndex(index);

		// The menu opens on the release of the popup button (on X11 the press, not the release, is
		// the platform's popup trigger).
		if (e.isPopupTrigger() || javax.swing.SwingUtilities.isRightMouseButton(e)) {
			displayPopupMenu(mCurrentLegendList, e.getPoint());
		}
	}


	/**
	 * Pop up the right button menu
	 */
	private void displayPopupMenu(JComponent src, Point p) {
		// A new menu is built on each popup. Labels come from the EFM resource bundle, and each
		// item carries one of the command constants.
		JPopupMenu pMenu = new JPopupMenu();
		pMenu.add(buildMenuItem(ResourceBundle.getBundle("hec/efm/ui/EFM").getString("Efm.Legend.PopupMenu.MoveToTop.label"), MOVE_TO_TOP_CMD));
		pMenu.add(buildMenuItem(ResourceBundle.getBundle("hec/efm/ui/EFM").getString("Efm.Legend.PopupMenu.MoveUp.label"), MOVE_UP_CMD));
		pMenu.add(buildMenuItem(ResourceBundle.getBundle("hec/efm/ui/EFM").getString("Efm.Legend.PopupMenu.MoveDown.label"), MOVE_DOWN_CMD));
		pMenu.add(buildMenuItem(ResourceBundle.getBundle("hec/efm/ui/EFM").getString("Efm.Legend.PopupMenu.MoveToBottom.label"), MOVE_TO_BOTTOM_CMD));
		pMenu.addSeparator();
		pMenu.add(buildMenuItem(ResourceBundle.getBundle("hec/efm/ui/EFM").getString("Efm.Legend.PopupMenu.EditProperties.label"), EDIT_PROPERTIES_CMD));
		pMenu.addSeparator();
		JMenuItem menuItem = buildMenuItem(ResourceBundle.getBundle("hec/efm/ui/EFM").getString("Efm.Legend.PopupMenu.Remove.label"), DELETE_CMD); 
		pMenu.add(menuItem,null);
		pMenu.addSeparator();
		menuItem = buildMenuItem(ResourceBundle.getBundle("hec/efm/ui/EFM").getString("Efm.Legend.PopupMenu.Tabulate.label"), TABULATE_CMD); 
		pMenu.add(menuItem,null);
		pMenu.show(src, p.x, p.y);
	}


	/**
	 * Creates a JMenuItem and registers this class as an action listener
	 */
	private JMenuItem buildMenuItem(String menuLabel, String actionCmd) {
		JMenuItem menuItem = new JMenuItem(menuLabel);
		menuItem.addActionListener(this);
		menuItem.setActionCommand(actionCmd);
		return menuItem;
	}


	/**
	 * This method is called when a JMenuItem is clicked
	 * @param e ActionEvent
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// The cast expects the source to be a menu item built by buildMenuItem; a command matching
		// no constant is ignored.
		JMenuItem menuItem = (JMenuItem)e.getSource();
		String actionCommand = menuItem.getActionCommand();
		if (MOVE_TO_TOP_CMD.equalsIgnoreCase(actionCommand)) {
			moveToTop();
		} else if (MOVE_UP_CMD.equalsIgnoreCase(actionCommand)) {
			moveUp();
		} else if (MOVE_DOWN_CMD.equalsIgnoreCase(actionCommand)) {
			moveDown();
		} else if (MOVE_TO_BOTTOM_CMD.equalsIgnoreCase(actionCommand)) {
			moveToBottom();
		} else if (EDIT_PROPERTIES_CMD.equalsIgnoreCase(actionCommand)) {
			editProperties();
		} else if (DELETE_CMD.equalsIgnoreCase(actionCommand)) {
			delete();
		} else if (TABULATE_CMD.equalsIgnoreCase(actionCommand)) {
			tabulate();
		}
	}
	
	/**
	 * Returns the named Relationship of the named flow regime in the standard plot state, and the
	 * named custom plot in any other state. Returns null when a name is missing or the regime or
	 * relationship is not found. Example: with regime A and relationship B selected, the result is
	 * project.getFlowRegime("A").getRelationship("B").
	 */
	private BaseObject getDssObject() {
		int plotType = mDataPanel.getPlotState();
		Project project = Project.getCurrentProject();
		// plot state 1 shows a relationship of a flow regime
		if (plotType == Constants.STANDARD_PLOT) {
			String flowRegimeName = mDataPanel.getFlowRegimeName();
			if (flowRegimeName == null) {
				return null;
			}
			String relationshipName = mDataPanel.getRelationshipName();
			if (relationshipName == null) {
				return null;
			}
			
			FlowRegime fr = project.getFlowRegime(flowRegimeName);
			if (fr == null) {
				return null;
			}
			Relationship r = fr.getRelationship(relationshipName);
			if (r == null) {
				return null;
			}
			return r;
		} else {
			String customPlotName = mDataPanel.getCustomPlotName();
			if (customPlotName == null) {
				return null;
			}
			return project.getCustomPlot(customPlotName);
		}
	}
	
	/**
	 * Shows a dialog to edit the line properties of the selected
	 * pathname and stores them when OK is pressed
	 */
	private void editProperties() {
		BaseObject base = getDssObject();
		CheckBoxListItem item 
			= (CheckBoxListItem)mCurrentLegendList.getModel().getElementAt(mCurrentPathnameIdx);
		// The legend position is turned into the object's own pathname index by looking up the
		// item's text.
		int idx = base.getPathnameIndex(item.getCheckBoxItem().toString());
		G2dLineProperties lineProperties = base.getLineProperties(idx);
		
		if (lineProperties == null) {
			return;
		}

		// The dialog takes an array of panels; here it holds only the line properties panel.
		DefaultJPanel[] propertiesPanels = new DefaultJPanel[1];
		final G2dLinePropertiesPanel m_linePropertiesPanel = new G2dLinePropertiesPanel();
		
		m_linePropertiesPanel.setData(lineProperties);
		m_linePropertiesPanel.fillPanel();

		Window windowForComponent = SwingUtilities.windowForComponent(mDataPanel);

		propertiesPanels[0] = m_linePropertiesPanel;

		// The cast to Frame expects the data panel to sit inside a Frame.
		final G2dPropertiesDlg m_propertiesDialog
			= new G2dPropertiesDlg((Frame) windowForComponent,
								   false,
								   base.getName() + " Properties",
								   propertiesPanels);
		
		m_propertiesDialog.addOKListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The panel is saved before the same lineProperties object is passed to
				// setLineProperties, at the index captured when the dialog opened.
				m_linePropertiesPanel.savePanel();
				base.setLineProperties(idx, lineProperties);
			}
		});
		
		m_propertiesDialog.setVisible(true);
	}
	
	/**
	 * Move the pathname to the index of the next legend item
	 */
	private void moveDown() {
		if (mCurrentPathname == null) {
			return;
		}
		
		BaseObject base = getDssObject();
		if (base == null) {
			return;
		}
		
		// Example: with the item at legend index 2 of 5, the item at index 3 is read, and the
		// current pathname moves to that item's index in the object. From index 4 the method
		// returns, since 5 equals the list size.
		int newPathnameIdx = mCurrentPathnameIdx + 1;
		if (newPathnameIdx >= mCurrentLegendList.getModel().getSize()) {
			return;
		}
		CheckBoxListItem item
			= (CheckBoxListItem)mCurrentLegendList.getModel().getElementAt(newPathnameIdx);
		// The legend neighbour is turned into the object's pathname index by name instead of using
		// the legend index directly.
		int idx = base.getPathnameIndex(item.getCheckBoxItem().toString());
		base.movePathname(mCurrentPathname, idx);
	}
	
	/**
	 * Move the pathname to the last index
	 */
	private void moveToBottom() {
		if (mCurrentPathname == null) {
			return;
		}
		BaseObject base = getDssObject();
		// The last position is the count minus one; an empty pathname list gives -1 and nothing
		// moves.
		int idx = base.getPathnameCount() - 1;
		if (idx < 0) {
			return;
		}
		base.movePathname(mCurrentPathname, idx);
	}
	
	/**
	 * Move the pathname to the first index
	 */
	private void moveToTop() {
		if (mCurrentPathname == null) {
			return;
		}
		BaseObject base = getDssObject();
		base.movePathname(mCurrentPathname, 0);
	}
	
	/**
	 * Move the pathname to the index of the previous legend item
	 */
	private void moveUp() {
		if (mCurrentPathname == null) {
			return;
		}
		
		BaseObject base = getDssObject();
		// At legend index 0 there is no previous item, so nothing moves.
		int newPathnameIdx = mCurrentPathnameIdx - 1;
		if (newPathnameIdx < 0) {
			return;
		}
		CheckBoxListItem item
			= (CheckBoxListItem)mCurrentLegendList.getModel().getElementAt(newPathnameIdx);
		if (item == null) {
			return;
		}
		int idx = base.getPathnameIndex(item.getCheckBoxItem().toString());
		base.movePathname(mCurrentPathname, idx);
	}

	private void delete() {
		if (mCurrentPathname == null) {
			return;
		}
		BaseObject base = getDssObject();
		// Removal is by pathname text, not by legend index.
		base.removePathName(mCurrentPathname);
    }
	
	
	private void tabulate() {
		
		// Reads the item again from the stored index instead of using mCurrentPathname.
		CheckBoxListItem item 
			= (CheckBoxListItem)mCurrentLegendList.getModel().getElementAt(mCurrentPathnameIdx);
		if (item == null) {
			return;
		}
		BaseObject base = getDssObject();
		int idx = base.getPathnameIndex(item.getCheckBoxItem().toString());
		DSSPathAndFilename pathName = base.getPathname(idx);
		if (pathName == null){
			return;
		}
		
		JFrame parent = (JFrame)SwingUtilities.windowForComponent(mDataPanel);
		HecDataTableFrame table = new HecDataTableFrame(parent);
		
		HecDSSUtilities dssUtilities = new HecDSSUtilities();
		dssUtilities.setDSSFileName(pathName.filename());
		// The file is opened only to learn the record type and is closed before a separate reader
		// loads the data.
		int type = dssUtilities.recordType(pathName.pathname());
		dssUtilities.close();

		
		int tableSetDataStatus = -1;
		
		// record type 100 is time series, anything else is read as paired data
		if ( type == HecDSSUtilities.REGULAR_TIME_SERIES){
			
			// A regular time series is read through the shared TimeSeriesCache; a read failure is
			// logged and no table is shown.
			TimeSeriesContainer dataContainer = new TimeSeriesContainer();
			try {
				dataContainer = TimeSeriesCache.getInstance().readTimeSeries(new File(pathName.filename()), pathName.pathname());
			} catch (Exception ex) {
				Logger.getLogger(LegendListMouseAdapter.class.getName()).log(Level.SEVERE, "Error loading timeseries from cache", ex);
				return;
			}
			
			
			tableSetDataStatus = table.setData(dataContainer);
		}
			
		else{
			// Every other record type, irregular time series included, is read as paired data; a
			// negative read status leaves the table unshown.
			HecPairedData hPairedData = new HecPairedData();
			PairedDataContainer pdc = new PairedDataContainer();
			
			hPairedData.setPathname(pathName.pathname());
			hPairedData.setDSSFileName(pathName.filename());
			int status = hPairedData.read(pdc);
			if(status < 0) return;
			tableSetDataStatus = table.setData(pdc);
			
			hPairedData.close();
			
		}
		
		
		
		System.out.println("Tabulate Status = " + tableSetDataStatus );
		// The table is shown only when setData returned 0; it is read-only and placed relative to
		// the main window.
		if ( tableSetDataStatus == 0 ){
			table.allowEditing(false);
			table.setLocationRelativeTo(parent);
			
			
			 // Set the icon for the table
			 ImageIcon img = RmaImage.getImageIcon("images/TitleImage.bmp");
			
			// The title icon is optional; without the image the table keeps its default icon.
			if (img != null) {
				table.setIconImage(img.getImage());
			}
			
			table.setVisible(true);
		}
		
	}
}
