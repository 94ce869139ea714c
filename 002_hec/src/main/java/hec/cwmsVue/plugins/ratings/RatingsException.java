/*
 * Checked exception whose message says why the ratings lookup cannot start.
 */
package hec.cwmsVue.plugins.ratings;

@SuppressWarnings("serial")
public class RatingsException extends Exception {
	
	RatingsException(String msg) {
		super(msg);
	}

}
