/*
 * Pairs a prefix string with a Suffix; constructor values, null included, replace the field
 * defaults.
 */
package hec.efm.model.hdfimport;

public class FlowRegimeNaming {
	String _prefix = "";
	Suffix _suffix = null;
	
	public FlowRegimeNaming(String prefix, Suffix suffix ) {
		_prefix = prefix;
		_suffix = suffix;
	}
	
	public String getPrefix() { return _prefix; }
	public Suffix getSuffix() { return _suffix; }
}
