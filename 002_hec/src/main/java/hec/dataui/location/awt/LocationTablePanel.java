package hec.dataui.location.awt;

import hec.data.location.LocationGroup;
import hec.data.location.LocationTemplate;
import hec.data.meta.BaseLocationCatalogQuery;
import hec.data.meta.Catalog;
import hec.data.meta.CatalogTemplate;
import hec.data.meta.CatalogTemplateProducer;
import hec.data.meta.FullLocationCatalogQuery;
import hec.dataui.meta.awt.CatalogTablePanel;
import hec.db.CatalogDao;
import hec.db.DbIoException;

import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.ListSelectionModel;

import rma.swing.event.ReflectMultiListener;

/**
 * A JPanel containing a table that displays Location Catalogs.  
 *
 */
public class LocationTablePanel extends CatalogTablePanel
{
	private static final long serialVersionUID = -7137542592717515943L;
	private CatalogDao catalogDao;
	
	/**
	 * Constructor taking in the database connection.
	 * 
	 * @param catalogDao db connection.
	 * 
	 * @throws DbIoException for database connection
	 */
	public LocationTablePanel(CatalogDao catalogDao)
		throws DbIoException
	{
		// The true argument turns on the filter text field, and 200 is the width in pixels given
		// to each column.
		super("Locations",200,true);
		// This overrides the SINGLE_SELECTION mode set by the base constructor, so several
		// locations can be selected at once.
		_table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		this.catalogDao = catalogDao;
		// This must run after catalogDao is assigned, because queryCatalog reads it straight away.
		queryCatalog();
	}
	
	/**
	 * Creates and adds a popup menu.
	 * @param listener	The ReflectMultiListener used for linking listeners to methods. 
	 */
	public void createPopupMenu(ReflectMultiListener listener, Object editDescriptionMethodContainer, String editDescriptionMethodName)
	{
		// With no listener there is nothing to bind the menu items to, so no popup is attached at
		// all.
		if (listener == null)
		{
			return;
		}
		JPopupMenu popup = new JPopupMenu();
		
		// The edit item is added only when both the target object and the method name are given.
		// Otherwise an empty popup is still attached and popups are still enabled.
		if(editDescriptionMethodContainer != null && editDescriptionMethodName != null)
		{
			JMenuItem editDesc = new JMenuItem("Edit Time Series Descriptions for Location");
			editDesc.addActionListener(listener.add(editDescriptionMethodContainer, editDesc, editDescriptionMethodName));
			popup.add(editDesc);
		}
		
		super.addPopupMenu(popup);
	}
	
	/**
	 * Gets selected rows as LocationTemplates.
	 * @return  An array of LocationTemplates for all selected rows.
	 */
	public LocationTemplate[] getSelectedLocationTemplates()
	{
		List[] rows = getSelectedRows();
		
		// Returns null, not an empty array, when nothing is selected.
		if (rows == null || rows.length == 0)
		{
			return null;
		}
		
		LocationTemplate[] lts = new LocationTemplate[rows.length];
		
		for (int index = 0; index < rows.length; index++)
		{
			// A single missing row makes the whole result null rather than a partial array.
			if (rows[index] == null)
			{
				return null;
			}
			lts[index] = BaseLocationCatalogQuery.convertToLocationTemplate(rows[index]);
		}
		return lts;
	}
	
	/**
	 * Selects the given Location in the table.
	 * 
	 * @param loctempl location to be selected
	 */
	public void selectLocationTemplate(LocationTemplate loctempl)
	{
		List row = BaseLocationCatalogQuery.convertToList(loctempl);
		super.selectRow(row);
	}
	
	/** 
	 * For CatalogTablePanel
	 */
	@Override
	public void queryCatalog() throws DbIoException
	{
		// Queries with no arguments. The overloads below pass explicit null filters instead.
		Catalog catalog = catalogDao.getLocationCatalog();
		callInit(catalog);
	}
	/**
	 * Queries the database by officeId.
	 * 
	 * @param officeIdList officeId list to be queried.
	 * 
	 * @throws DbIoException for database connection.
	 */
	public void queryCatalog(String [] officeIdList) throws DbIoException
	{
		Catalog catalog = null;
		// The first office's catalog becomes the base and each later one is merged into it. A
		// non-null but empty array leaves catalog null, and that null is passed to callInit.
		if (officeIdList != null)
		{
			for (String officeId : officeIdList)
			{
				if (catalog == null)
				{
					catalog = catalogDao.getLocationCatalog(null, null, officeId);
				}
				else
				{
					catalog.merge(catalogDao.getLocationCatalog(null, null, officeId));
				}
			}
		}
		else
		{
			// A null list queries with no category, group or office given.
			catalog = catalogDao.getLocationCatalog(null, null, null);
		}
		callInit(catalog);
	}

	/**
	 * Queries the database by location group.
	 * 
	 * @param locationGroupList list of location groups to be queried.
	 * 
	 * @throws DbIoException for database connection.
	 */
	public void queryCatalog(LocationGroup [] locationGroupList) throws DbIoException
	{
		String category = null;
		String group = null;
		String officeId = null;
		Catalog catalog = null;
		if (locationGroupList != null)
		{
			// Every group must have a non-null office id, since equals is called on it directly.
			for (LocationGroup locationGroup : locationGroupList)
			{
				category = locationGroup.getCategoryId();
				group = locationGroup.getId();
				officeId = locationGroup.getDbOfficeId();
				// An office id of "CWMS" is sent as null, the same value the no-list branch sends.
				if (officeId.equals("CWMS"))
				{
					officeId = null;
				}
				if (catalog == null)
				{
					// The first group's result is the base and the rest are merged into it. An
					// empty array leaves catalog null.
					catalog = catalogDao.getLocationCatalog(category, group, officeId);
				}
				else
				{
					catalog.merge(catalogDao.getLocationCatalog(category, group, officeId));
				}
			}
		}
		else
		{
			catalog = catalogDao.getLocationCatalog(null, null, null);
		}
		callInit(catalog);
	}
	
	/**
	 * Builds the full location catalog and initializes the table with it.
	 * 
	 * @param catalog catalog to set up.
	 */
	private void callInit(Catalog catalog)
	{
		// The raw catalog is reshaped to the full location template's columns before display. No
		// extra conditional is applied.
		CatalogTemplate template = FullLocationCatalogQuery.getFullLocationCatalogTemplate();	
		Catalog fullCatalog = CatalogTemplateProducer.buildBaseCatalog(catalog, 
				FullLocationCatalogQuery.COLUMNS, template);
		init(fullCatalog, template,null);
	}
}
