package hec.model;

/**
 * WatershedLocation.
 */
public class WatershedLocation extends hec.lang.NamedType implements java.io.Serializable, Cloneable{
	/** a named directory workspaces are kept in; the directory is the description */
	public WatershedLocation(String name, String directory) { super(name, directory); }
	public String getDirectory() { return getDescription(); }
	public void setDirectory(String directory) { setDescription(directory); }
	@Override
	public Object clone() { try { return super.clone(); } catch (CloneNotSupportedException e) { return null; } }
}
