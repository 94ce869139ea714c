package hec.model;

import hec.csinterface.RmiWorkspace;
import hec.io.Identifier;
import hec.lang.Logger;
import hec.server.RemoteWrapper;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.rmi.RemoteException;
import java.util.StringTokenizer;

import rma.util.RMAIO;

/**
 * a proxy for a manager
 */
public class ManagerProxy implements Serializable
{
	private static final long serialVersionUID = -704822806920261705L;

	protected String _className = null;					// class name of the manager we proxy
	/**
	 * A weak reference lets the manager be collected while the proxy lives, so getManager can
	 * return null after collection. It is also null after deserialization.
	 */
	protected transient WeakReference _managerRef = null;	// the manager we proxy
	protected Identifier _id =  new Identifier();					// the file, path, key etc info of manager we proxy 
	protected RemoteWrapper _Workspace = null;			// the workspace the manager is in 	
	protected transient ManagerProxyList _proxyList = null;			// the list of manager proxies we are in
	
	// how many objects are storing a reference to this ManagerProxy
	// made transient so that it is by default initialized to 0 during
	// deserialization
	protected transient int	observerCount;
	
	/**
	 * Long.MAX_VALUE marks the time as unknown rather than a real time.
	 */
	protected long _lastModifiedTime = Long.MAX_VALUE;		// last modified time of the proxied manager/file.
															// used to indicate manager is unloaded & unknown
	protected int _index = -1; 							// usually the index in a ManagerProxyList
	private UserInterface _userInterface;
	/**
	 * default constructor
	 */
	public ManagerProxy(){
		super();
		observerCount = 0;
	}

	/**
	 * constructor
	 * @param id the Identifier for the Manager we are proxying
	 */
	public ManagerProxy(Identifier id)
	{
		this();
		if(id != null)
			_id = id;

		observerCount = 0;
	}


	/**
	 * main constructor
	 * @param className the class name
	 * @param id the identifier for the manageer
	 */
	public ManagerProxy (String className,Identifier id)
	{
		this(id);
		_className = className;
	}

	/**
	 * a copy constructor - name, description, path and classname copied from another
	 * @param proxy the ManagerProxy template
	 */
	public ManagerProxy(ManagerProxy proxy)
	{
		// The copy shares the same Identifier and workspace wrapper objects. The manager
		// reference, proxy list, observer count and last modified time are not copied.
		this (proxy._className, proxy._id);
		_index = proxy._index;
		_Workspace = proxy._Workspace;
	}


	/**
	 * sets an integer that is typically set to be the manager's
	 * index in a ManagerProxyList
	 *@param idx  an index
	 */
	public void setIndex(int idx)
	{
		_index = idx;
	}



	public int getIndex()
	{
		return _index;
	}
     
     
     public void setClassName(String className)
     {
          _className = className;
     }
     
	/**
	 * return the ManamgerProxy class Name
	 * @return the className
	 */
	public String getClassName()
	{
		return(_className);
	}



	/**
	 * sets the RmiWorkspace wrapper the manager comes from
	 * @param wkspWrap the RmiWorkspace wrapper
	 */
	public void setWorkspace(RemoteWrapper wkspWrap)
	{
		_Workspace = wkspWrap;
	}



	public RemoteWrapper getWorkspace()
	{
		return _Workspace;
	}

	/**
	 * sets the ManagerProxyList the manager is in
	 * @param pl the ManagerProxyList
	 */
	public void setProxyList(ManagerProxyList pl)
	{
		_proxyList = pl;
	}



	public ManagerProxyList getProxyList()
	{
		return _proxyList;
	}



	public Identifier getId()
	{
		return _id;
	}


	public void setId(Identifier id)
	{
		_id = id;
	}


	/**
	 * instantiates the Manager we are proxying (a nondistributed model vers of getManged)
	 * @return an Object of the Run class we are proxying
	 */
	public Object getRun()
	{
		// the internal identifier class name and the _className should be the same
		if(_managerRef != null)
		{
			//nothing
		}
		else if(_id.getClassName() != null)
		{
			try
			{
				Object obj = Class.forName(_id.getClassName()).newInstance();
				if (obj instanceof Manager)
					_managerRef =  createReference((Manager) obj);
			}
			catch (Exception e)
			{
				System.out.println("Error Instantiating Run " + e);
				e.printStackTrace();
			}
		}
		return _managerRef == null ? null : _managerRef.get();
	}

	/**
	 * return name of the Manager we are proxying
	 * @return the name
	 */
	public String getName()
	{
		return _id.getName();
	}


	public String getDescription()
	{
		return _id.getDescription();
	}


	public String getPath()
	{
		return _id.getPath();
	}


	public Manager getManager()
	{
		if(_managerRef == null)
			return null;
		return (Manager)_managerRef.get();
	}



	/**
	 * load the manager we are proxying
	 * @param classname the classname of the manager
	 * @param id the identifier of the manager 
	 */
	public synchronized Manager loadManager(String classname, Identifier id)
	{
		// A null argument keeps the stored value; a non-null one replaces it, so later loads use
		// it too.
		if (classname == null) 
			classname = _className;
		else
			_className =  classname;

		if (id == null) 
			id = _id;
		else
			_id = id;

		Manager manager = getManager();
		if(manager == null)
		{
			try
			{
				Class managerclass = Class.forName(classname);

				// The manager class needs an accessible no-argument constructor.
				Object obj = managerclass.newInstance();

				if(obj instanceof Manager)
				{
					manager = (Manager)obj;
					_managerRef = createReference(manager);
					//turn off events.......
					manager.setIgnoreModifiedEvents(true);
					manager.setIdentifier(id);
					manager.setWorkspace(_Workspace);
				
					manager.setProxyList(_proxyList);
					manager.setLastModifiedTime(_lastModifiedTime);
					manager.setUserInterface(_userInterface);
					if(id.getFile() != null)
					{
						if(!manager.readFile(id))
							//we couldn't find the file and therefore we 
							//will apply the readonly to avoid saving a blank 
							//run file.
							manager.setReadOnly(true);
					}
					else
					{
						System.out.println("loadManager:" + getName() + ": no file to read");
					}
					// The index is set before events are re-enabled, and loadComplete runs last,
					// once every setter and the file read are done.
					manager.setIndex(_index);					
					manager.setIgnoreModifiedEvents(false);
					manager.loadComplete();
				}
				else
				{
					System.out.println("ManagerProxy Error - requested class "
					+classname +"not a Manager\n");
				}
			}
			catch(Exception e)
			{
				System.out.println("ManagerProxy Error - can't load class "+
				classname + "\n");
				System.out.println("Error  "+ e);
				
				if(Logger.canDebug("ManagerLoading")){

					e.printStackTrace();
				}
				// A failed load returns null and does not count an observer.
				if(manager != null) manager.removeCallBack();
				_managerRef = null;
				manager = null;
				return manager;
			}
			
		}
		// Every successful call counts one observer, whether the manager was just loaded or
		// already held.
		observerCount++;
		if( manager.getProxyList()==null) // usually set in Manager constructor 
		{
			manager.setProxyList(_proxyList);
		}
		
		return manager;
	}



	public void deleteManager()
	{
		Manager manager = getManager();
		if (manager == null)
			manager = loadManager(null,null);
		
		if (manager != null )
			manager.deleting();
		
		unloadManager(true);

		manager = null;
	}

	public void renameManager(Identifier id)
	{
		//TODO: this is where we would tell the file system to rename
		
		_id = id;
		Manager manager = getManager();
		if (manager != null)
			manager.renamed(id);
		manager= null;
	}

	public boolean dropManager()
	{
		// this is where we would check all the dependencies
		// of the manager and see if we can "even" delete it.
		_managerRef = null;
		// Clears the reference and count unconditionally; nothing is checked.
		observerCount = 0;
		return true;
	}

	public void setManager(Manager m)
	{
		// This resets the count to 1 or 0 instead of adding to it.
		if(m != null)
			observerCount = 1; //the object storing this is an observer of a model
		else
			observerCount = 0;
		
		_managerRef = (m == null) ? null : createReference(m);
		// probably already in a manager proxy
		// list in current application archictecture
		// but maybe would not be in other uses
		Manager manager = getManager();
		if(manager == null)
			return;
		
		manager.setIgnoreModifiedEvents(true);
		manager.setIdentifier(_id);
		manager.setWorkspace(_Workspace);
		manager.setProxyList(_proxyList);
		manager.setLastModifiedTime(_lastModifiedTime);
		manager.setName(getName());
		manager.setDescription(getDescription());
		manager.setIndex(_index);
		manager.setIgnoreModifiedEvents(false);
		manager = null;
	}


	/**
	 * unload the manager (note if proxy died would)
	 */
	public void unloadManager()
	{
		unloadManager(false);
	}

	/**
	 * unload the manager (note if proxy died would), but don't call unloadManager
	 * on the currently loading model (has bad side effects)
	 */
	public void closeWorkspace()
	{
		Manager manager = getManager();
		if (manager == null)
			return;

		// The observer count is left unchanged here.
		manager.unloading();
		_managerRef = null;
	}

	/**
	 * unload the manager (note if proxy died would)
	 * @param force whether the manager deletion should be forced
	 */
	void unloadManager(boolean force)
	{
		// The count is decremented even when no manager is loaded.
		observerCount--;

		if(_className.equals("hec.rss.model.RssSystem"))
			System.out.println("unloading ref cnt="+observerCount);
		
		Manager manager = getManager();
		if (manager == null)
			return;

		//_managerRef are not dropped unless the proxy is, so we can't null anything else out
		manager = null;
	}



	public boolean saveManager()
	{
		boolean b;

		Manager manager = getManager();
		if(manager == null)
		{
			System.out.println("ManagerProxy.saveManager: no Manager created for " + getName());
			return false;
		}

		// The Identifier must name a file, since writeFile is given _id.
		if((_id == null) || (_id.getFile() == null) )
		{
			System.out.println("ManagerProxy.saveManager: no Identifier to save to for " + manager.getName());
			return false;
		}

		b = manager.writeFile(_id);
		manager = null;
			
		return b;
	}



	public boolean saveManager(Manager newManager, Identifier id)
	{
		Manager manager = getManager();

		if(newManager != null)
		{
			_managerRef = createReference(newManager);
			manager = newManager;
		}

		if(id != null)
		{
			_id = id;
			if(manager != null)
				manager.setIdentifier(id);
		}

		manager = null;
	
		return saveManager();
	}



	public boolean saveAsManager(Manager newManager, Identifier id)
	{
		Manager manager = getManager();

		if(newManager != null)
		{
			_managerRef = createReference(newManager);
			manager = newManager;
		}

		if(id != null)
		{
			_id = id;
			if(manager != null)
				manager.setIdentifier(id);
		}

		if(manager != null)
			manager.modifiyForSaveAs();
		manager = null;
		return saveManager();
	}



	public boolean represents(String className)
	{
		if(_className.compareTo(className) == 0)
			return true;

		return false;
	}


	public void setLastModifiedTime(long lastModifiedTime)
	{
		// The stored time and any loaded manager are kept in step.
		_lastModifiedTime = lastModifiedTime;

		// any linked manager should have it's last modified now.
		Manager manager = getManager();
		if(manager != null) manager.setLastModifiedTime(_lastModifiedTime);
	}


	/**
	 * get Lastmodifiedtime from linked manager, if instantiated,
	 * Otherwise getLastModified time (the file lastmodified time)
	 * from RMI
	 **/
	public long getLastModifiedTime()
	{
		// this won't cause manager to be instantiated
		// linked manager is the correct most current
		// holder of the lastModified time when a manager
		// is instantiated
		Manager manager = getManager();
		if(manager != null) return manager.getLastModifiedTime();

		// if manager is not instantiated
		// check remote server of last modified time of
		// related file
		if(_Workspace != null && (_Workspace.getRemote() != null))
		{
			try
			{
				// Used only when no manager is loaded; a RemoteException falls through to the
				// stored value.
				return ((RmiWorkspace)_Workspace.getRemote()).getManagersModifiedTime(_id);
			}
			catch(RemoteException re)
			{
				System.out.println("Error getting modified time for " + _id.getPath());
			}
		}
		manager = null;
		// if remote manager reference is lost
		// it may not have instantiated the RmiManager
		// so return last value we did get
		return _lastModifiedTime; 
	}


	/**
	 * get Lastmodifiedtime from the linked manager or return the locally stored one
	 **/
	public long getRmiLastModifiedTime()
	{
		Manager manager = getManager();
		if(manager != null) return manager.getLastModifiedTime();
		
		manager = null;
		
		// return last value we did get
		return _lastModifiedTime; 
	}


	public void write(BufferedWriter out) throws IOException
	{

		RMAIO.fout(out,"");
		RMAIO.fout(out,"ManagerProxyBegin");
		RMAIO.fout(out,"Name=" + getName());
		String desc = getDescription();
		// A multi-line description becomes one Description= line per line, and StringTokenizer
		// drops empty lines. For "a\n\nb" this writes Description=a and Description=b.
		if(desc.indexOf("\n") > -1)
		{
			for(StringTokenizer tokenizer = new StringTokenizer(desc, "\n"); tokenizer.hasMoreTokens();)
				RMAIO.fout(out,"Description=" + tokenizer.nextToken());
		}
		else
			RMAIO.fout(out,"Description=" + desc);

		String relPath = null;
		try
		{
			// The path is written relative to the workspace when possible. Any exception,
			// including a missing workspace, falls back to the stored path.
			relPath = ((RmiWorkspace)_Workspace.getRemote()).getRelativePath(getPath());
		}
		catch(Exception re)
		{
			System.out.println("Error getting path for " + getName());
			relPath = getPath();
		}
		RMAIO.fout(out,"Path=" + relPath);



		RMAIO.fout(out,"Class=" + getClassName());
		RMAIO.fout(out,"Index=" + _index);
		RMAIO.fout(out,"ModifiedTime=" + _lastModifiedTime);
		RMAIO.fout(out,"ManagerProxyEnd");
	}



	public String toString() 
	{
		return getName(); 
	}

	public boolean equals(Object that)
	{
		if(that instanceof ManagerProxy)
			return equals((ManagerProxy)that);
		else
			return false;
	}


	public boolean equals(ManagerProxy that)
	{
		if(that == null)
			return false;

		// Only index and class name are compared, so proxies with different identifiers can be
		// equal; this agrees with the index-based hashCode.
		return ((that.getIndex() == getIndex()) &&
			(that._className == _className || that._className.equals(_className))
			);
	}

	public int hashCode()
	{
		// an index based hashcode,
		// works fine with dummy with no index
		return getIndex();
	}
	
	
	public int getObserverCount()
	{
		return observerCount;
	}
	
	/**
	 *   Breaks strong linkages!!!! 
	 */
	private WeakReference createReference(Manager mgr)
	{
		return new WeakReference(mgr);
	}
	public boolean hasBeenGCd()
	{
		// no manager is not the same as it's been GC
		// This serves to check if generations of managers have been GC'd
		if(_managerRef != null && _managerRef.get() == null)
			return true;
		return false;
	}
	
	
	/**
	 * Allow interface to be set on manager for non-RPC methods. 
	 */
	public void setUserInterface(UserInterface userInterface){
		// This is passed on only when loadManager creates a manager; a manager already loaded or
		// set through setManager does not receive it.
		_userInterface = userInterface;
	}

}
