package hec.model;

/**
 * WatershedLocation.
 */
public class WatershedLocation implements java.io.Serializable, Cloneable{
	private String _name;
	private String _directory;

	/** a named directory workspaces are kept in */
	public WatershedLocation(String name, String directory) { _name = name; _directory = directory; }
	public String getName() { return _name; }
	public String getDirectory() { return _directory; }
	public void setDirectory(String directory) { _directory = directory; }
	@Override
	public Object clone() { try { return super.clone(); } catch (CloneNotSupportedException e) { return null; } }
	@Override
	public String toString() { return _name; }
}
