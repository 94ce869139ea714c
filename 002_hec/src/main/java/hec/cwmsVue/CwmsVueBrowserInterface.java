package hec.cwmsVue;

import java.util.Vector;

/**
 * The interface to allow CwmsVue classes to lend dynamic SS capabilities
 */
public interface CwmsVueBrowserInterface{

	/**
	 * Replace the pathnames
	 */
	public void replacePathnames(Vector ids);
}
