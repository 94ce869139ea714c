/*
 * Wraps an RmiWorkspace, passing the user's name on each call that changes or opens something. A
 * RemoteException is printed and answered with a fallback: null, false, 0, an empty list, the
 * JVM's default zone or the path it was given. Child workspaces and manager proxy lists are
 * fetched on first use and cached by model name, with null, empty and "main" all meaning this
 * workspace. Each proxy list is linked back to this container and to a RemoteWrapper for its
 * workspace before caching, so manager opens and saves go through it. save writes the modified
 * managers, then this workspace and its opened children; close releases everything and empties
 * both caches.
 */
package hec.client;

import hec.csinterface.RmiFileManager;
import hec.csinterface.RmiWorkspace;
import hec.io.FileLock;
import hec.io.Identifier;
import hec.map.MapIdentifier;
import hec.map.WorldRect;
import hec.map.appInterface.MapWorkspace;
import hec.map.transform.CoordinateInfo;
import hec.model.CommonDataList;
import hec.model.DataListContainer;
import hec.model.DefaultDataListContainer;
import hec.model.Manager;
import hec.model.ManagerProxy;
import hec.model.ManagerProxyList;
import hec.model.ManagerProxyListContainer;
import hec.server.RemoteWrapper;

import java.io.File;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

import rma.util.RMAIO;

/**
 * The client side of an open workspace (an RmiWorkspace, remote or in this program): its
 * managers by model ("main" and the child workspaces), its data lists, maps and files. Each
 * call goes to the RmiWorkspace for the logged-in user; a failed call is reported and answered
 * with null/false.
 */
public class ClientWorkspace implements MapWorkspace, ManagerProxyListContainer
{
	/**
	 * Model key for this workspace itself; getManagerProxyList stores its list under this key when
	 * the model is null or empty.
	 */
	public static final String MAIN = "main";

	protected ClientApp _app;
	protected RmiWorkspace _data;
	/**
	 * Reused as the wrapper of every main-model proxy; each child's list gets its own wrapper,
	 * built once because the list is cached.
	 */
	protected RemoteWrapper _wrapper;
	/**
	 * Built on the first getDataListContainer; it stays null when that remote call fails, so a
	 * later call tries again.
	 */
	protected DefaultDataListContainer _dataListContainer;
	/**
	 * Holds only non-null lookups, so a child that could not be fetched is asked for again on the
	 * next call.
	 */
	private final Map<String, RmiWorkspace> _children = new HashMap<String, RmiWorkspace>();
	private final Map<String, ManagerProxyList> _proxyLists = new HashMap<String, ManagerProxyList>();
	/**
	 * Set by setDescription and deleteManager; cleared only when save finishes without a remote
	 * failure.
	 */
	private boolean _modified;

	public ClientWorkspace(ClientApp app, RemoteWrapper data)
	{
		this(app, (RmiWorkspace) data.getRemote());
	}

	public ClientWorkspace(ClientApp app, RmiWorkspace data)
	{
		_app = app;
		_data = data;
		_wrapper = new RemoteWrapper(data);
	}

	private String user()
	{
		// With no app, falls back to the operating system login name from the user.name system
		// property.
		return _app == null ? System.getProperty("user.name") : _app.getUser();
	}

	private void report(String what, Exception e)
	{
		// Only prints; each caller chooses the value it returns after a failure.
		System.out.println("ClientWorkspace." + what + ": " + e);
	}

	/** @return the RmiWorkspace this stands for */
	public RmiWorkspace getData()
	{
		return _data;
	}

	// ---- names and settings ----

	@Override
	public String getTitleName()
	{
		try
		{
			return _data.getTitleName();
		}
		catch(RemoteException e)
		{
			report("getTitleName", e);
			return null;
		}
	}

	@Override
	public String getWorkspacePath()
	{
		try
		{
			return _data.getWorkspacePath();
		}
		catch(RemoteException e)
		{
			report("getWorkspacePath", e);
			return null;
		}
	}

	public String getDescription()
	{
		try
		{
			return _data.getDescription();
		}
		catch(RemoteException e)
		{
			report("getDescription", e);
			return null;
		}
	}

	public void setDescription(String description)
	{
		try
		{
			_data.setDescription(user(), description);
			setModified(true);
		}
		catch(RemoteException e)
		{
			report("setDescription", e);
		}
	}

	@Override
	public int getUnitSystem()
	{
		try
		{
			return _data.getUnitSystem();
		}
		catch(RemoteException e)
		{
			report("getUnitSystem", e);
			return 0;
		}
	}

	@Override
	public int getGmtOffset()
	{
		try
		{
			return _data.getGmtOffset();
		}
		catch(RemoteException e)
		{
			report("getGmtOffset", e);
			return 0;
		}
	}

	public TimeZone getWatershedTimeZone()
	{
		try
		{
			return _data.getTimeZone();
		}
		catch(RemoteException e)
		{
			report("getWatershedTimeZone", e);
			// Returns this JVM's default zone instead of null, so callers always get a usable
			// zone.
			return TimeZone.getDefault();
		}
	}

	@Override
	public boolean isModified()
	{
		return _modified;
	}

	@Override
	public void setModified(boolean modified)
	{
		_modified = modified;
	}

	// ---- paths ----

	/** @return true if path is a full path rather than one relative to the workspace */
	public boolean isFullPath(String path)
	{
		// Examples: "/data/x" and "\\share\\x" count as full on any platform, "C:x" counts through
		// the drive-letter test even where File does not treat it as absolute, "maps/a.shp" and
		// null do not.
		return path != null && (new File(path).isAbsolute() || path.startsWith("/") || path.startsWith("\\")
			|| (path.length() > 1 && path.charAt(1) == ':'));
	}

	@Override
	public String getRelativePath(String fullpath)
	{
		try
		{
			return _data.getRelativePath(fullpath);
		}
		catch(RemoteException e)
		{
			report("getRelativePath", e);
			// On failure the full path is handed back unchanged, so callers still have a usable
			// path.
			return fullpath;
		}
	}

	/**
	 * @return the path of the configuration file of the model's workspace ("main" for this one):
	 *         the workspace's file, as its server has it
	 */
	public String getWorkspaceConfigFile(String model)
	{
		try
		{
			// Only "main" is tested here, but getChildWorkspace also maps null and empty to this
			// workspace.
			RmiWorkspace w = MAIN.equals(model) ? _data : getChildWorkspace(model);
			if(w == null)
			{
				return null;
			}
			return w.getWorkspaceFile();
		}
		catch(RemoteException e)
		{
			report("getWorkspaceConfigFile", e);
			return null;
		}
	}

	/**
	 * @return the identifier of a new manager file: dir/name.ext in the workspace directory,
	 *         named name (className is the manager's class, kept for the caller's symmetry)
	 */
	public Identifier getManagerIdentifier(String dir, String className, String name, String ext)
	{
		// Example: workspace path /ws, dir "maps", ext "map" gives /ws/maps/<converted name>.map,
		// while the id's display name keeps the name as given.
		Identifier id = new Identifier(getWorkspacePath() + "/" + dir + "/" + RMAIO.userNameToFileName(name) + "." + ext);
		id.setName(name);
		return id;
	}

	// ---- child workspaces, managers and data lists ----

	@Override
	public RmiWorkspace getChildWorkspace(String model)
	{
		if(model == null || model.length() == 0 || MAIN.equals(model))
		{
			return _data;
		}
		// The lock is held across the remote call, so two threads asking for the same model fetch
		// it once; other lookups wait meanwhile.
		synchronized(_children)
		{
			RmiWorkspace w = _children.get(model);
			if(w == null)
			{
				try
				{
					w = _data.getChildWorkspace(model);
				}
				catch(RemoteException e)
				{
					report("getChildWorkspace", e);
				}
				if(w != null)
				{
					_children.put(model, w);
				}
			}
			return w;
		}
	}

	@Override
	public ManagerProxyList getManagerProxyList(String model)
	{
		// Normalises the key so null, "" and "main" share one cached list.
		String key = model == null || model.length() == 0 ? MAIN : model;
		synchronized(_proxyLists)
		{
			ManagerProxyList list = _proxyLists.get(key);
			if(list == null)
			{
				RmiWorkspace w = getChildWorkspace(key);
				if(w == null)
				{
					return null;
				}
				try
				{
					list = w.getManagers();
				}
				catch(RemoteException e)
				{
					report("getManagerProxyList", e);
				}
				// After a failure or a null answer an empty list is used; it is cached like any
				// other, so the server is not asked again until close clears the cache.
				if(list == null)
				{
					list = new ManagerProxyList(this);
				}
				// Linking the list and each proxy to this container and the right wrapper is what
				// lets ManagerProxy operations reach the correct workspace.
				list.setManagerProxyListContainer(this);
				list.setModel(key);
				RemoteWrapper wrap = w == _data ? _wrapper : new RemoteWrapper(w);
				list.setWorkspace(wrap);
				for(Object o : list)
				{
					((ManagerProxy) o).setProxyList(list);
					((ManagerProxy) o).setWorkspace(wrap);
				}
				_proxyLists.put(key, list);
			}
			return list;
		}
	}

	public DataListContainer getDataListContainer()
	{
		if(_dataListContainer == null)
		{
			try
			{
				// Assigned only when getDataList succeeds; setContainer links the container back
				// to this workspace.
				_dataListContainer = new DefaultDataListContainer(_data.getDataList());
				_dataListContainer.setContainer(this);
			}
			catch(RemoteException e)
			{
				report("getDataListContainer", e);
			}
		}
		return _dataListContainer;
	}

	@Override
	public CommonDataList getCommonDataList(String objClass, String model)
	{
		DataListContainer c = getDataListContainer();
		// A null container, after a failed fetch, gives null instead of an exception.
		return c == null ? null : c.getCommonDataList(objClass, model);
	}

	public Vector getManagerIDList(String className)
	{
		return getManagerIDList(MAIN, className);
	}

	public Vector getManagerIDList(String model, String className)
	{
		ManagerProxyList l = getManagerProxyList(model);
		// An empty Vector when the model has no list, so callers can iterate without a null check.
		return l == null ? new Vector() : l.getManagerIDList(className);
	}

	public ManagerProxy getManager(String model, Identifier id)
	{
		ManagerProxyList l = getManagerProxyList(model);
		return l == null ? null : l.getManager(id);
	}

	public Manager openManager(Identifier id)
	{
		return openManager(MAIN, id);
	}

	/** @param relPath the manager file's path, relative to the workspace or full */
	public Manager openManager(String relPath)
	{
		return openManager(MAIN, relPath);
	}

	public Manager openManager(String model, Identifier id)
	{
		ManagerProxyList l = getManagerProxyList(model);
		return l == null ? null : l.openManager(id);
	}

	public Manager openManager(String model, String relPath)
	{
		ManagerProxyList l = getManagerProxyList(model);
		return l == null ? null : l.openManager(relPath);
	}

	/** @return the index-th manager of the class in the model */
	public Manager openManager(String model, String className, int index)
	{
		ManagerProxyList l = getManagerProxyList(model);
		return l == null ? null : l.openManager(className, index);
	}

	public Manager openManagerByName(String model, String className, String name)
	{
		ManagerProxyList l = getManagerProxyList(model);
		return l == null ? null : l.loadManagerByName(className, name);
	}

	public Manager newManager(String className)
	{
		return newManager(MAIN, className);
	}

	public Manager newManager(String model, String className)
	{
		ManagerProxyList l = getManagerProxyList(model);
		return l == null ? null : l.newManager(className);
	}

	public boolean saveManager(Manager manager)
	{
		return saveManager(MAIN, manager);
	}

	public boolean saveManager(String model, Manager manager)
	{
		ManagerProxyList l = getManagerProxyList(model);
		// False when the model has no list; otherwise the list saves under the current user's
		// name.
		return l != null && l.saveManager(user(), manager);
	}

	/** Saves manager as a new file id, adding it to the model's managers. */
	public boolean saveManagerAs(String model, Manager manager, Identifier id)
	{
		// the list makes the new file through the workspace and has the workspace list it
		ManagerProxyList l = getManagerProxyList(model);
		return l != null && manager != null && id != null && l.saveManagerAs(user(), manager, id);
	}

	/** Saves every loaded manager of every model. */
	public boolean saveAllManagers()
	{
		boolean ok = true;
		List<ManagerProxyList> lists;
		synchronized(_proxyLists)
		{
			// Copies the lists under the lock and saves outside it, so remote saves do not block
			// getManagerProxyList.
			lists = new ArrayList<ManagerProxyList>(_proxyLists.values());
		}
		for(ManagerProxyList l : lists)
		{
			// Iterates a copy of each list so a save that changes the list does not upset the
			// loop.
			for(Object o : new ArrayList<Object>(l))
			{
				ManagerProxy p = (ManagerProxy) o;
				Manager m = p.getManager();
				// Only proxies with a loaded, modified manager are saved; `&=` keeps going after a
				// failure but makes the result false.
				if(m != null && m.isModified())
				{
					ok &= p.saveManager();
				}
			}
		}
		return ok;
	}

	public void unloadManager(String model, Identifier id)
	{
		ManagerProxyList l = getManagerProxyList(model);
		if(l != null)
		{
			l.unloadManager(id);
		}
	}

	/** Deletes the manager's file and drops it from the model's managers. */
	public boolean deleteManager(String model, Identifier id)
	{
		ManagerProxyList l = getManagerProxyList(model);
		ManagerProxy p = l == null ? null : l.getManager(id);
		if(p == null)
		{
			return false;
		}
		// The proxy leaves the list and the workspace is marked modified, so isModified reports
		// the change until the next save.
		p.deleteManager();
		l.remove(p);
		setModified(true);
		return true;
	}

	/** Saves the managers and the workspace file. */
	public boolean save()
	{
		// Managers are saved first; a failure there makes the result false but still lets the
		// workspace files be saved.
		boolean ok = saveAllManagers();
		try
		{
			_data.saveWorkspace(user());
			// the child workspaces opened (their own configuration, as the supplemental programs)
			for(RmiWorkspace child : new ArrayList<RmiWorkspace>(_children.values()))
			{
				// Each child workspace fetched through getChildWorkspace is saved too, under the
				// same user.
				child.saveWorkspace(user());
			}
			// Reached only when this workspace and every cached child saved without a
			// RemoteException; otherwise _modified stays set.
			_modified = false;
		}
		catch(RemoteException e)
		{
			report("save", e);
			ok = false;
		}
		return ok;
	}

	/** Closes the workspace (and its children) for this user. */
	public void close()
	{
		try
		{
			if(_dataListContainer != null)
			{
				// The data list container is told before the server closes the workspace.
				_dataListContainer.workspaceClosing();
			}
			_data.closeWorkspace(user());
		}
		catch(RemoteException e)
		{
			report("close", e);
		}
		// Caches are emptied even when the remote close failed, so nothing stale survives into
		// later lookups.
		_children.clear();
		_proxyLists.clear();
		// Unregisters itself only when it is still ClientApp's current workspace, leaving a newer
		// one in place.
		if(ClientApp.Workspace() == this)
		{
			ClientApp.setWorkspace(null);
		}
	}

	// ---- files ----

	/** @return the id of the existing file id names, opened for the user, or null */
	public Identifier openRemoteFileID(Identifier id)
	{
		try
		{
			// The user-named openFile, as opposed to the cache-flag form used by openFile below.
			return _data.openFile(user(), id);
		}
		catch(RemoteException e)
		{
			report("openRemoteFileID", e);
			return null;
		}
	}

	/** @return the id of a new file at id's path, or null */
	public Identifier newRemoteFileID(Identifier id)
	{
		try
		{
			return _data.newFile(user(), id);
		}
		catch(RemoteException e)
		{
			report("newRemoteFileID", e);
			return null;
		}
	}

	@Override
	public Identifier openFile(Identifier fileToOpen, boolean useCache)
	{
		try
		{
			return _data.openFile(fileToOpen, useCache);
		}
		catch(RemoteException e)
		{
			report("openFile", e);
			return null;
		}
	}

	@Override
	public Identifier createFile(Identifier fileToCreate)
	{
		// Creating a file goes through the same user-named newFile call as newRemoteFileID.
		return newRemoteFileID(fileToCreate);
	}

	private RmiFileManager fileManager() throws RemoteException
	{
		// Fetched from the workspace on every call rather than cached here.
		return _data.getFileManager();
	}

	@Override
	public boolean lockFile(Identifier ident, FileLock flock)
	{
		try
		{
			return fileManager().lockFile(ident, flock);
		}
		catch(RemoteException e)
		{
			report("lockFile", e);
			return false;
		}
	}

	@Override
	public boolean unlockFile(Identifier ident, FileLock flock)
	{
		try
		{
			return fileManager().unlockFile(ident, flock);
		}
		catch(RemoteException e)
		{
			report("unlockFile", e);
			return false;
		}
	}

	@Override
	public List getFileList(String path, String filter)
	{
		List<String> l = new ArrayList<String>();
		try
		{
			// Example: path "/ws/maps" with names {"a.shp"} gives "/ws/maps/a.shp"; a null array
			// or a failure gives an empty list.
			String[] names = filter == null ? fileManager().list(path) : fileManager().list(path, filter);
			if(names != null)
			{
				for(String n : names)
				{
					l.add(path + "/" + n);
				}
			}
		}
		catch(RemoteException e)
		{
			report("getFileList", e);
		}
		return l;
	}

	@Override
	public List getDriveList()
	{
		try
		{
			return fileManager().getRemoteDriveIDList(user());
		}
		catch(RemoteException e)
		{
			report("getDriveList", e);
			// An empty list instead of null, so callers can iterate after a failure.
			return new ArrayList();
		}
	}

	// ---- maps ----

	@Override
	public boolean addMap(MapIdentifier mapToAdd)
	{
		try
		{
			return _data.addMap(user(), mapToAdd);
		}
		catch(RemoteException e)
		{
			report("addMap", e);
			return false;
		}
	}

	/** the workspace's maps (File > Add Map, kept in its .conf) */
	public Vector getMaps()
	{
		try
		{
			return _data.getMaps();
		}
		catch(RemoteException e)
		{
			report("getMaps", e);
			return new Vector();
		}
	}

	@Override
	public boolean removeMap(MapIdentifier mapToRemove)
	{
		try
		{
			return _data.removeMap(user(), mapToRemove);
		}
		catch(RemoteException e)
		{
			report("removeMap", e);
			return false;
		}
	}

	@Override
	public CoordinateInfo getCoordSys()
	{
		try
		{
			return _data.getCoordSys();
		}
		catch(RemoteException e)
		{
			report("getCoordSys", e);
			// Null when the coordinate system cannot be fetched.
			return null;
		}
	}

	@Override
	public boolean setCoordSys(CoordinateInfo coordSys)
	{
		try
		{
			return _data.setCoordSys(user(), coordSys);
		}
		catch(RemoteException e)
		{
			report("setCoordSys", e);
			return false;
		}
	}

	@Override
	public WorldRect getExtents()
	{
		try
		{
			return _data.getExtents();
		}
		catch(RemoteException e)
		{
			report("getExtents", e);
			return null;
		}
	}

	@Override
	public boolean setExtents(WorldRect extents)
	{
		try
		{
			return _data.setExtents(user(), extents);
		}
		catch(RemoteException e)
		{
			report("setExtents", e);
			return false;
		}
	}

	@Override
	public boolean getGrowToExtents()
	{
		try
		{
			return _data.getGrowToExtents();
		}
		catch(RemoteException e)
		{
			report("getGrowToExtents", e);
			return false;
		}
	}

	@Override
	public boolean setGrowToExtents(boolean growToEx)
	{
		try
		{
			return _data.setGrowToExtents(user(), growToEx);
		}
		catch(RemoteException e)
		{
			report("setGrowToExtents", e);
			return false;
		}
	}

	@Override
	public boolean setMapOrder(List l)
	{
		try
		{
			// Copies the order into a Vector, the type setMaps takes.
			return _data.setMaps(user(), new Vector(l));
		}
		catch(RemoteException e)
		{
			report("setMapOrder", e);
			return false;
		}
	}

	/** @param l the workspace's managers in their new order */
	@Override
	public boolean setManagerOrder(List l)
	{
		try
		{
			// The list is passed as given, with the user's name.
			return _data.setManagerOrder(user(), l);
		}
		catch(RemoteException e)
		{
			report("setManagerOrder", e);
			return false;
		}
	}
}
