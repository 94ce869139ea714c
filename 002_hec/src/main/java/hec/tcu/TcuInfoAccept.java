package hec.tcu;

/**
 * The terms and conditions for use as shown for the user to accept.
 */
public class TcuInfoAccept extends TcuInfo {

	/**
	 * @param filename the class path resource holding the terms
	 */
	public TcuInfoAccept(String filename) {
		_filename = filename;
	}
}
