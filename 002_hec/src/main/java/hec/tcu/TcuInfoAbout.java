package hec.tcu;

/**
 * The terms and conditions for use as shown from a Help/About menu: read only.
 */
public class TcuInfoAbout extends TcuInfo {

	/**
	 * @param filename the class path resource holding the terms
	 */
	public TcuInfoAbout(String filename) {
		_filename = filename;
	}
}
