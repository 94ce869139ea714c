/*
 * Holds a flag read by getUseHdfLabel and a string value, both taken from the constructor
 * arguments.
 */
package hec.efm.model.hdfimport;

public class Suffix {
	boolean use_hdf_label = true;
	String value = "";
	
	public Suffix(boolean useHdfLabel, String value ) {
		use_hdf_label = useHdfLabel;
		this.value = value;
	}
	
	public boolean getUseHdfLabel() { return use_hdf_label; }
	public String getValue() { return value; }
}
