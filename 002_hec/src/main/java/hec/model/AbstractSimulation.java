package hec.model;

import hec.csinterface.RmiWorkspace;
import hec.io.Identifier;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Vector;

/**
 * A simulation: a manager naming one alternative (AltItem) per model program. Its copies of the
 * model alternatives live in the simulation's own workspace, whose manager lists this class holds
 * much as the client workspace holds the main ones. Data lists, units and time offset come from
 * the workspace the simulation itself is in.
 */
public abstract class AbstractSimulation extends Manager implements ManagerProxyListContainer
{
	/** the child list holding the simulation's ModelAlt managers */
	public static final String MODEL_ALT_LIST = "cavi";

	/** AltItems, one a model program, in program order */
	protected Vector _altList = new Vector();
	/** the simulation's own workspace file */
	protected Identifier _wkspFile;

	private transient RmiWorkspace _simWksp;
	private transient HashMap<String, ManagerProxyList> _proxyLists;

	public Vector getAltList()
	{
		return _altList;
	}

	/** @return the simulation's copy of the alternative, or null */
	public ModelAlt getModelAlt(AltItem item)
	{
		if (item == null || item.getAltIndex() == -1)
			return null;
		Manager m = openManager(MODEL_ALT_LIST, "hec.model.ModelAlt", item.getAltIndex());
		return m instanceof ModelAlt ? (ModelAlt) m : null;
	}

	/** @return the simulation's copy of the program's alternative, or null */
	public ModelAlt getModelAlt(String program)
	{
		for (int i = 0; i < _altList.size(); i++)
		{
			AltItem item = (AltItem) _altList.get(i);
			if (item != null && program != null && program.equalsIgnoreCase(item.getProgram()))
				return getModelAlt(item);
		}
		return null;
	}

	/** @return the simulation's own workspace, opened through the one it is in; null if none */
	protected RmiWorkspace getSimulationWorkspace()
	{
		if (_simWksp == null && _wkspFile != null && getWorkspace() != null)
		{
			try
			{
				_simWksp = ((RmiWorkspace) getWorkspace().getRemote()).openWorkspace(_wkspFile, null);
			}
			catch (RemoteException re)
			{
				System.out.println("getSimulationWorkspace: RMI Error opening " + _wkspFile + " " + re);
			}
		}
		return _simWksp;
	}

	public RmiWorkspace getChildWorkspace(String model)
	{
		RmiWorkspace w = getSimulationWorkspace();
		if (w == null || model == null || model.length() == 0 || model.equals("main"))
			return w;
		try
		{
			return w.getChildWorkspace(model);
		}
		catch (RemoteException re)
		{
			System.out.println("getChildWorkspace: RMI Error getting " + model + " " + re);
			return null;
		}
	}

	public synchronized ManagerProxyList getManagerProxyList(String model)
	{
		String key = model == null || model.length() == 0 ? "main" : model;
		if (_proxyLists == null)
			_proxyLists = new HashMap<String, ManagerProxyList>();
		ManagerProxyList list = _proxyLists.get(key);
		if (list != null)
			return list;
		RmiWorkspace w = getChildWorkspace(key);
		if (w == null)
			return null;
		try
		{
			list = w.getManagers();
		}
		catch (RemoteException re)
		{
			System.out.println("getManagerProxyList: RMI Error getting managers of " + key + " " + re);
		}
		if (list == null)
			list = new ManagerProxyList(this);
		list.setManagerProxyListContainer(this);
		list.setModel(key);
		hec.server.RemoteWrapper wrap = new hec.server.RemoteWrapper(w);
		list.setWorkspace(wrap);
		for (Object o : list)
		{
			((ManagerProxy) o).setProxyList(list);
			((ManagerProxy) o).setWorkspace(wrap);
		}
		_proxyLists.put(key, list);
		return list;
	}

	public boolean saveManager(String model, Manager manager)
	{
		ManagerProxyList l = getManagerProxyList(model);
		return l != null && l.saveManager(hec.lang.UserId.getUserId(), manager);
	}

	public void unloadManager(String model, Identifier id)
	{
		ManagerProxyList l = getManagerProxyList(model);
		if (l != null)
			l.unloadManager(id);
	}

	/** the container of the workspace the simulation is in, or null */
	private ManagerProxyListContainer parent()
	{
		return getProxyList() == null ? null : getProxyList().getContainer();
	}

	public CommonDataList getCommonDataList(String objClass, String model)
	{
		return parent() == null ? null : parent().getCommonDataList(objClass, model);
	}

	public int getUnitSystem()
	{
		return parent() == null ? 0 : parent().getUnitSystem();
	}

	public int getGmtOffset()
	{
		return parent() == null ? 0 : parent().getGmtOffset();
	}
}
