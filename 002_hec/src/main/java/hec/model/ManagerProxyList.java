package hec.model;

import hec.io.Identifier;
import hec.server.RemoteWrapper;

import java.rmi.RemoteException;
import java.util.Vector;

/**
 * The managers (model data files) of a workspace's model, as ManagerProxys
 * that load each manager on demand.
 */
public class ManagerProxyList extends Vector
{
	private static final long serialVersionUID = 1L;

	protected transient ManagerProxyListContainer _container;
	protected RemoteWrapper _workspace;
	protected String _model;

	public ManagerProxyList(ManagerProxyListContainer container)
	{
		_container = container;
	}

	public void setManagerProxyListContainer(ManagerProxyListContainer container) { _container = container; }
	public ManagerProxyListContainer getContainer() { return _container; }
	public String getModel() { return _model; }
	public void setModel(String model) { _model = model; }
	public RemoteWrapper getWorkspace() { return _workspace; }
	public void setWorkspace(RemoteWrapper workspace) { _workspace = workspace; }
	public int getUnitSystem() { return _container == null ? 0 : _container.getUnitSystem(); }
	public int getGmtOffset() { return _container == null ? 0 : _container.getGmtOffset(); }

	private static boolean samePath(Identifier a, Identifier b)
	{
		return a != null && b != null && a.getPath() != null
			&& a.getPath().replace('\\', '/').equals(b.getPath() == null ? null : b.getPath().replace('\\', '/'));
	}

	/** @return the proxy of the manager with the identifier's path, or null */
	public synchronized ManagerProxy getManager(Identifier id)
	{
		for (Object o : this)
			if (samePath(((ManagerProxy)o).getId(), id))
				return (ManagerProxy)o;
		return null;
	}

	public ManagerProxy getManagerProxy(String className, Identifier id) throws RemoteException
	{
		return findProxy(className, id);
	}

	private synchronized ManagerProxy findProxy(String className, Identifier id)
	{
		for (Object o : this)
		{
			ManagerProxy p = (ManagerProxy)o;
			if (p.represents(className) && samePath(p.getId(), id))
				return p;
		}
		return null;
	}

	/**
	 * @return the proxy of the class whose index is the given one, else the index-th proxy of the class
	 */
	public synchronized ManagerProxy getManagerProxy(String className, int index)
	{
		Vector ofClass = new Vector();
		for (Object o : this)
		{
			ManagerProxy p = (ManagerProxy)o;
			if (p.represents(className))
			{
				if (p.getIndex() == index)
					return p;
				ofClass.add(p);
			}
		}
		return index >= 0 && index < ofClass.size() ? (ManagerProxy)ofClass.get(index) : null;
	}

	/** @return the identifiers of the managers of the class */
	public synchronized Vector getManagerIDList(String className)
	{
		Vector ids = new Vector();
		for (Object o : this)
			if (((ManagerProxy)o).represents(className))
				ids.add(((ManagerProxy)o).getId());
		return ids;
	}

	/**
	 * Loads the manager of the class from the file, adding a proxy for it if the list has none.
	 */
	public Manager loadManager(String className, Identifier id)
	{
		ManagerProxy p = findProxy(className, id);
		if (p == null)
		{
			p = new ManagerProxy(className, id);
			p.setProxyList(this);
			p.setWorkspace(_workspace);
			p.setIndex(size());
			addElement(p);
		}
		return p.loadManager(className, id);
	}

	public Manager loadManagerByName(String className, String name)
	{
		ManagerProxy found = null;
		synchronized (this)
		{
			for (Object o : this)
			{
				ManagerProxy p = (ManagerProxy)o;
				if (p.represents(className) && name != null && name.equals(p.getName()))
				{
					found = p;
					break;
				}
			}
		}
		return found == null ? null : found.loadManager(null, null);
	}

	public Manager openManager(Identifier id)
	{
		ManagerProxy p = getManager(id);
		return p == null ? null : p.loadManager(null, null);
	}

	/** @param relPath the manager file's path, relative to the workspace or full */
	public Manager openManager(String relPath)
	{
		if (relPath == null)
			return null;
		String path = relPath.replace('\\', '/');
		ManagerProxy found = null;
		synchronized (this)
		{
			for (Object o : this)
			{
				ManagerProxy p = (ManagerProxy)o;
				String pp = p.getPath() == null ? null : p.getPath().replace('\\', '/');
				if (pp != null && (pp.equals(path) || pp.endsWith("/" + path)))
				{
					found = p;
					break;
				}
			}
		}
		return found == null ? null : found.loadManager(null, null);
	}

	public Manager openManager(String className, int index)
	{
		ManagerProxy p = getManagerProxy(className, index);
		return p == null ? null : p.loadManager(className, null);
	}

	/** opens the index'th manager of the class in model's list ("main" or null: this list) */
	public Manager openManager(String model, String className, int index)
	{
		if (model == null || model.equals("main") || model.equals(_model) || _container == null)
			return openManager(className, index);
		ManagerProxyList list = _container.getManagerProxyList(model);
		return list == null ? null : list.openManager(className, index);
	}

	/** opens the manager at relPath in model's list ("main" or null: this list), as the workspace's openManager(model, relPath) */
	public Manager openManager(String model, String relPath)
	{
		if (model == null || model.equals("main") || model.equals(_model) || _container == null)
			return openManager(relPath);
		ManagerProxyList list = _container.getManagerProxyList(model);
		return list == null ? null : list.openManager(relPath);
	}

	/**
	 * Makes a new, unsaved manager of the class for this list's model.
	 */
	public Manager newManager(String className)
	{
		try
		{
			Manager m = (Manager)Class.forName(className).newInstance();
			m.setIdentifier(new Identifier()); // callers name it and set its path
			m.setProxyList(this);
			m.setWorkspace(_workspace);
			return m;
		}
		catch (Exception e)
		{
			System.out.println("ManagerProxyList.newManager: can't make a " + className + " " + e);
			return null;
		}
	}

	/**
	 * Writes the manager to its file, adding a proxy for it if the list has none.
	 * @return true if written
	 */
	public boolean saveManager(String user, Manager manager)
	{
		if (manager == null || manager.getIdentifier() == null)
			return false;
		Identifier id = manager.getIdentifier();
		if (id.getFile() == null && _workspace != null)
		{
			// a new manager's file is made by the workspace's file manager
			try
			{
				hec.csinterface.RmiWorkspace ws = (hec.csinterface.RmiWorkspace)_workspace.getRemote();
				Identifier made = ws.newFile(user, id);
				if (made == null) // the file is there already
					made = ws.openFile(user, id);
				id = made == null ? id : made;
			}
			catch (RemoteException e)
			{
				System.out.println("ManagerProxyList.saveManager: can't make " + id.getPath() + " " + e);
			}
		}
		ManagerProxy p = getManager(id);
		if (p == null)
		{
			p = new ManagerProxy(manager.getClass().getName(), id);
			p.setProxyList(this);
			p.setWorkspace(_workspace);
			p.setIndex(size());
			addElement(p);
			if (!p.saveManager(manager, id))
				return false;
			// the workspace lists the new manager (its configuration file names it)
			try
			{
				if (_workspace != null)
					((hec.csinterface.RmiWorkspace)_workspace.getRemote()).addManager(user, p);
			}
			catch (RemoteException e)
			{
				System.out.println("ManagerProxyList.saveManager: can't add " + id.getPath() + " to the workspace " + e);
			}
			return true;
		}
		return p.saveManager(manager, id);
	}

	/** writes the manager under id (its new identifier), adding a proxy for it if the list has none */
	public boolean saveManagerAs(String user, Manager manager, Identifier id)
	{
		if (manager == null || id == null)
			return false;
		manager.setIdentifier(id);
		if (id.getDescription() != null)
			manager.setDescription(id.getDescription()); // the description given the new file is the manager's
		return saveManager(user, manager);
	}

	/** lets go of the loaded manager of the identifier */
	public void unloadManager(Identifier id)
	{
		ManagerProxy p = getManager(id);
		if (p != null)
			p.unloadManager();
	}
}
