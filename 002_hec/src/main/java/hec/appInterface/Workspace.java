package hec.appInterface;

/**
 * The workspace an application works in: a directory its files are opened from.
 */
public interface Workspace extends FileOpener
{
	/** @return the name shown in titles */
	String getTitleName();

	/** @return the directory of the workspace */
	String getWorkspacePath();

	boolean isModified();

	void setModified(boolean modified);
}
