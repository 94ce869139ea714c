/*
 * Shows a catalog of time-series descriptions in a multi-select table and turns the selected rows
 * back into DescriptionTx objects. The constructor runs the no-argument query at once, so the DAO
 * is used during construction. Each queryCatalog overload builds one Catalog: it queries once per
 * office or group and merges each result into the first, using an optional location prefix as the
 * id subselect. All of them end in callInit, which loads the catalog through the description
 * template. getSelectedDescriptions reads the id, offset, privilege and office columns of each
 * selected row.
 */
package hec.dataui.tx.awt;

import hec.data.location.Location;
import hec.data.location.LocationGroup;
import hec.data.meta.Catalog;
import hec.data.meta.CatalogTemplate;
import hec.data.meta.ConditionalLeaf;
import hec.data.meta.DescriptionTxCatalogQuery;
import hec.data.tx.DescriptionTx;
import hec.data.tx.TsGroup;
import hec.dataui.meta.awt.CatalogTablePanel;
import hec.db.CatalogDao;
import hec.db.DbIoException;

import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.ListSelectionModel;

import rma.swing.event.ReflectMultiListener;

public class DescriptionTablePanel extends CatalogTablePanel {
	private static final long serialVersionUID = -8294590108603497479L;
	
	private CatalogDao catalogDao;
	/**
	 * When set, every query is narrowed by a subselect of the location id followed by ".*"; when
	 * null, no subselect is sent.
	 */
	private Location loc;
	
	public DescriptionTablePanel(CatalogDao catalogDao, Location loc) throws DbIoException {
		super("Time Series Descriptions", 100, true);
		_table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		_displayRows = 5;
		
		this.catalogDao = catalogDao;
		this.loc = loc;
		this.queryCatalog();
	}
	
	public DescriptionTablePanel(CatalogDao catalogDao) throws DbIoException {
		this(catalogDao, null);
	}
	
	/**
	 * Does nothing without a listener. Each menu item is added only when both its target object
	 * and its method name are given, and listener.add supplies the action listener that links the
	 * item to that named method.
	 */
	public void createPopupMenu(ReflectMultiListener listener,
								Object editLocationMethodContainer,
								String editLocationMethodName,
								Object editTxDataMethodContainer,
								String editTxDataMethodName) {
		if (listener == null) { 
			return;
		}
		JPopupMenu popup = new JPopupMenu();
		
		if (editLocationMethodContainer != null && editLocationMethodName != null) {
			JMenuItem editLoc = new JMenuItem("Edit Location");
			editLoc.addActionListener(listener.add(editLocationMethodContainer, editLoc, editLocationMethodName));
			popup.add(editLoc);
		}
		if (editTxDataMethodContainer != null && editTxDataMethodName != null) {
			JMenuItem editTxData = new JMenuItem("Edit Time Series Data");
			editTxData.addActionListener(listener.add(editTxDataMethodContainer, editTxData, editTxDataMethodName));
			popup.add(editTxData);
		}
		super.addPopupMenu(popup);
	}

	public DescriptionTx[] getSelectedDescriptions() {
		DescriptionTx[] descriptions = null;
		List[] rowArray = getSelectedRows();
		// Returns null, not an empty array, when nothing is selected. It also returns null when
		// any row lacks the full DescriptionTxCatalogQuery column count, discarding rows already
		// converted.
		if(rowArray.length == 0){
			return null;
		}
		descriptions = new DescriptionTx[rowArray.length];
		List row;
		for(int rowIdx = 0; rowIdx < rowArray.length; rowIdx++){
			row = rowArray[rowIdx];
			if(row == null || row.size() != DescriptionTxCatalogQuery.COLUMNS.length){
				return null;
			}
			
			int index = _catalog.getColumnIndex("cwms_ts_id");
			String desc = (String)row.get(index);
			index = _catalog.getColumnIndex("interval_utc_offset");
			String strMinUtcIntervalOffset = (String)row.get(index);
			// The catalog offset is read as minutes and stored as seconds, e.g. 15 becomes 900,
			// while Integer.MIN_VALUE and MAX_VALUE pass through unscaled. This parse sits outside
			// the try, so a non-numeric value throws out of the method.
			int minUtcIntervalOffset = Integer.parseInt(strMinUtcIntervalOffset);
			int secUtcIntervalOffset = minUtcIntervalOffset;
			if(minUtcIntervalOffset != Integer.MIN_VALUE &&
			   minUtcIntervalOffset != Integer.MAX_VALUE){
				secUtcIntervalOffset = minUtcIntervalOffset * 60;
			}
			index = _catalog.getColumnIndex("db_office_id");
			String officeId = (String)row.get(index);
			
			try {
				DescriptionTx description = new DescriptionTx(desc);
				description.setUtcIntervalOffset(secUtcIntervalOffset);
				index = _catalog.getColumnIndex("user_privileges");
				description.setUserPrivilege(Integer.parseInt((String)row.get(index)));
				description.setOfficeId(officeId);
				descriptions[rowIdx] = description;
			}
			catch (Exception e){
				e.printStackTrace();
			}
			
		}
		return descriptions;
	}
	
	public void selectDescription(DescriptionTx description){
		List row = DescriptionTxCatalogQuery.convertToTablePanelList(description);
		super.selectRow(row);
	}
		
	public void queryCatalog(String[] officeIdList) throws DbIoException {
		Catalog catalog = null;
		/* set the location one time */
		String tsSubselect = null;
		if (loc != null) {
			tsSubselect = loc.getLocationId() + ".*";
		}
		// A null list queries all offices in one call; an empty array runs no query and passes a
		// null catalog to callInit.
		if(officeIdList != null){
			for(String officeId : officeIdList){
				if(catalog == null){
					catalog = catalogDao.getTimeSeriesCatalog(tsSubselect, null, null, null, null, officeId);
				}
				else {
					catalog.merge(catalogDao.getTimeSeriesCatalog(tsSubselect,null,null,null,null,officeId));
				}
			}
		}
		else {
			catalog = catalogDao.getTimeSeriesCatalog(tsSubselect, null, null, null, null, null);
		}
		callInit(catalog);
	}

	public void queryCatalog(TsGroup[] tsGroupList) throws DbIoException {
		Catalog catalog = null;
		String category = null;
		String group = null;
		String officeId = null;

		/* set the location one time */
		String tsSubselect = null;
		if (loc != null) {
			tsSubselect = loc.getLocationId() + ".*";
		}
		if(tsGroupList != null){
			for(TsGroup tsGroup : tsGroupList){
				category = tsGroup.getCategoryId();
				group = tsGroup.getId();
				officeId = tsGroup.getDbOfficeId();
				// The office id CWMS is sent as null instead. The group's category and id go into
				// the fourth and fifth query parameters.
				if (officeId.equals("CWMS")) {
					officeId = null;
				}
					
				if(catalog == null){
					catalog = catalogDao.getTimeSeriesCatalog(tsSubselect, null, null, category, group, officeId);
				}
				else {
					catalog.merge(catalogDao.getTimeSeriesCatalog(tsSubselect, null, null, category, group, officeId));
				}
			}
		}
		else {
			catalog = catalogDao.getTimeSeriesCatalog(tsSubselect, null, null, null, null, null);
		}
		callInit(catalog);
	}

	public void queryCatalog(LocationGroup[] locGroupList) throws DbIoException {
		Catalog catalog = null;
		String category = null;
		String group = null;
		String officeId = null;

		/* set the location one time */
		String tsSubselect = null;
		if (loc != null) {
			tsSubselect = loc.getLocationId() + ".*";
		}
		if(locGroupList != null){
			for(LocationGroup locGroup : locGroupList){
				category = locGroup.getCategoryId();
				group = locGroup.getId();
				officeId = locGroup.getDbOfficeId();
				if (officeId.equals("CWMS")) {
					officeId = null;
				}
					
				if(catalog == null){
					// Location groups fill the second and third query parameters, where the
					// TsGroup overload uses the fourth and fifth.
					catalog = catalogDao.getTimeSeriesCatalog(tsSubselect, category, group, null, null, officeId);
				}
				else {
					catalog.merge(catalogDao.getTimeSeriesCatalog(tsSubselect, category, group, null, null, officeId));
				}
			}
		}
		else {
			catalog = catalogDao.getTimeSeriesCatalog(tsSubselect, null, null, null, null, null);
		}
		callInit(catalog);
	}
	
	/**
	 * Called by the constructor; without a location it uses the DAO's no-argument catalog query.
	 */
	@Override
	public void queryCatalog() throws DbIoException{
		Catalog catalog = null;
		if (loc != null) {
			catalog = catalogDao.getTimeSeriesCatalog(loc.getLocationId() + ".*", null, null, null, null, null);
		}
		else {
			catalog = catalogDao.getTimeSeriesCatalog();
		}
		callInit(catalog);
	}
	
	/**
	 * No conditional filter is applied, and every result goes through the description template,
	 * whose column count getSelectedDescriptions checks.
	 */
	private void callInit(Catalog catalog) {
		CatalogTemplate catalogTempl = DescriptionTxCatalogQuery.getDescriptionTxCatalogTemplate();
		ConditionalLeaf conditional = null;
		init(catalog, catalogTempl, conditional);
	}
}
