/*
 * Starts the CWMS-Vue application on top of HecDssVue. The constructor passes the arguments into
 * the inherited setup. That setup runs only after the CWMS-Vue program name is in place. The
 * list-selection window it asks for is always a CwmsListSelection.
 */
package hec.cwmsVue;

import hec.dssgui.HecDssVue;
import hec.dssgui.ListSelection;

import rma.util.PlugInLoader;

/**
 * CWMS VUE
 */
public class CwmsVue extends HecDssVue
{
	public static void main(String[] args)
	{
		new CwmsVue(args);
	}

	public CwmsVue(String[] args)
	{
		super(args);
	}

	/**
	 * Sets the CWMS-Vue program name before the standard setup.
	 */
	@Override
	protected void setupDssVue(String[] args){
		_programName = "CWMS-Vue";
		super.setupDssVue(args);
	}
	
	@Override
	protected ListSelection createListSelection(String titleName, int mode, boolean exitOnClose, boolean clientServer){
		CwmsListSelection listSelection =
					new CwmsListSelection(titleName, mode, exitOnClose, true);
					
		return listSelection;
	}
    
	private void loadPlugins(ListSelection selection) {
		PlugInLoader.loadPlugIns("HecDssVuePlugin", new Object[] {selection});
	}
    
}
