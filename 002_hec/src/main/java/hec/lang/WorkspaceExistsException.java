package hec.lang;

/** Thrown when a workspace to be made already exists */
public class WorkspaceExistsException extends java.rmi.RemoteException
{
	protected String _name;
	protected String _path;

	public WorkspaceExistsException(String name, String path)
	{
		super("Workspace " + name + " already exists at " + path);
		_name = name;
		_path = path;
	}

	public String getName()
	{
		return _name;
	}

	public String getPath()
	{
		return _path;
	}
}
