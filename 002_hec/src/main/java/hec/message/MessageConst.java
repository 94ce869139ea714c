package hec.message;

/**
 * MessageConst.
 */
public interface MessageConst {
	/**
	 * The characters that separate the "key=value;" pairs of a message body (first entry), and
	 * the codes that stand for them inside a value (second entry).
	 */
	String[][] REPLACE_CODES = {{";", "%3B"}, {"=", "%3D"}};
}
