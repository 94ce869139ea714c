package hec.dataui.meta.awt;

import hec.cwmsVue.CwmsVueBrowser;
import hec.cwmsVue.CwmsVueBrowserInterface;
import hec.data.meta.Catalog;
import hec.db.CatalogDao;
import hec.db.DbIoException;
import hec.gui.MoverDialog;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import rma.util.RMAIO;

public class DescriptionTxCatalogBrowser{
	static protected CwmsVueBrowser cwmsVueBrowser = null;
	/** The latest call's call back, which the shared browser hands its selection to. */
	static protected CwmsVueBrowserInterface currentInterface = null;

	/**
	 * Returns argSelectedItems unchanged if the catalog cannot be read or the dialog is canceled.
	 * Otherwise it returns the chosen catalog ids, followed by any passed items that were not in
	 * the catalog.
	 */
	public static List browseCatalog(Frame frame,CatalogDao catalogDao,
		List argSelectedItems,String title){
		List selectedItems = null;

		//build list of catalog items...
		Catalog dbCat;
		try{
		  dbCat = catalogDao.getTimeSeriesCatalog();
		}catch(DbIoException e){
			RMAIO.postError(frame, e.getMessage());
			return argSelectedItems;
		}
		List available = dbCat.getRows();
		// Selection field should have the same formatting as the available list.
		// Make a new list that holds only the cwms_ts_id column of each
		// catalog row.
		ArrayList tmp = new ArrayList(available.size());
		int index = dbCat.getColumnIndex("cwms_ts_id");
		for(int ii = 0;ii < available.size(); ii++){
			List row = (List) available.get(ii);
			String desc = (String) row.get(index);
			tmp.add(desc);
		}
		available = new ArrayList(tmp);
		// tmp is reused below as the selected list, so it must start empty.
		tmp.clear();

		// Check the each argument item to see that is in the catalog
		// list first. If it does, put it back into the selected
		// items list, otherwise put it in an append list to be
		// returned directly
		List appendList = new ArrayList(argSelectedItems.size());
		for(int ii = 0; ii < argSelectedItems.size() ; ii++){
			Object o = argSelectedItems.get(ii);
			if(available.contains(o)) {
				tmp.add(o);
				// Removing a matched id keeps it from showing in both the available and the
				// selected lists.
				available.remove(o);
			} else {
				appendList.add(o);
			}
		}
		selectedItems = tmp;

		//setup the mover dialog
		MoverDialog dlg = new MoverDialog(frame,true,title);
		dlg.setCaseInsensitiveSort(true);
		dlg.setMoveUpDownVisible(true);
		dlg.setDescVisible(false);
		dlg.setData(available,selectedItems);
		String dlgName = null;
		if(title != null){
			// Spaces are removed from the title, so "Pick Series" becomes "PickSeries". A null
			// title gives a null name.
			dlgName = title.replaceAll(" ","").trim();
		}
		dlg.setPosition(dlgName,800,600);
		dlg.setVisible(true);
		if(dlg.isCanceled()){
			return argSelectedItems;
		}else{
			selectedItems = dlg.getSelectedObjectsVector();
		}
		// Items not found in the catalog are kept, placed after the user's choice.
		selectedItems.addAll(appendList);
		return selectedItems;

	}

	/**
	 * Blocks the calling thread until the browser calls replacePathnames. Null entries in the
	 * returned selection are skipped.
	 */
	public static List browseCatalog2(Frame frame,CatalogDao catalogDao,
		List argSelectedItems,String title){
		final List newItems = new ArrayList(argSelectedItems.size());
		final boolean[] done = new boolean[1];
		CwmsVueBrowserInterface browserInterface = new CwmsVueBrowserInterface(){
			@Override
			public void replacePathnames(java.util.Vector selectionList){
				for(int i=0;i<selectionList.size();i++){
					Object o  = selectionList.get(i);
					if(o != null){
						String name = o.toString();
						newItems.add(name);
					}
				}
				// Notifies while holding the lock on newItems, the same object the caller waits
				// on.
				synchronized (newItems){
					done[0] = true;
					newItems.notify();
				}
			}
		};
		browseDatabase(browserInterface,title, argSelectedItems);
		// wait until the browser hands back its selection
		synchronized (newItems){
			try{
				// An interrupt ends the wait, and whatever has been collected so far is returned.
				while(!done[0]){
					newItems.wait();
				}
			}catch (InterruptedException e)  {}
		}
		return newItems;
	}

	public static CwmsVueBrowser browseDatabase(CwmsVueBrowserInterface browserInterface,
			String title,List currentItems){
		return browseDatabase(false,browserInterface, title, currentItems);
	}

	/**
	 * @param hasPreExistingConnection - passed on to a newly created browser
	 * @param browserInterface call back interface
	 */
	public static CwmsVueBrowser browseDatabase(boolean hasPreExistingConnection,
			CwmsVueBrowserInterface browserInterface,
			String title,
			List currentItems){
		// Null names, empty names and names ending in "/" are not handed to the browser.
		java.util.Vector oracleNameList = new Vector();
		for(int i=0;i<currentItems.size();i++){
			Object o  = currentItems.get(i);
			if(o != null){
				String name = o.toString();
				if(name.length() > 0 && !name.endsWith("/")){
					oracleNameList.add(name);
				}
			}
		}
		// One browser is created and shared by all calls; it hands its selection to the latest
		// call's browserInterface. hasPreExistingConnection only takes effect on the first call.
		currentInterface = browserInterface;
		if(cwmsVueBrowser == null){
			cwmsVueBrowser =
				new CwmsVueBrowser(new CwmsVueBrowserInterface(){
					@Override
					public void replacePathnames(java.util.Vector ids){
						currentInterface.replacePathnames(ids);
					}
				},"Select Time Series Identifiers",true);
			if(hasPreExistingConnection)
				cwmsVueBrowser.setHasPreExistingConnection(hasPreExistingConnection);
			cwmsVueBrowser.setVisible(true);
			cwmsVueBrowser.openCwms();
		}
		else{
			cwmsVueBrowser.setVisible(true);
		}
		cwmsVueBrowser.setSelectedPathnames(oracleNameList);
		cwmsVueBrowser.setVisible(true);
		return cwmsVueBrowser;
	}
}
