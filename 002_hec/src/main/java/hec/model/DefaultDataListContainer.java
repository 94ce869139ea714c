package hec.model;

import hec.client.ClientApp;
import hec.csinterface.RmiDataList;
import hec.csinterface.RmiDataListContainer;
import hec.map.streamAlignment.StreamAlignmentIfc;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A default implementation of a DataListContainer.
 */
public class DefaultDataListContainer implements DataListContainer, Serializable
{

	protected RmiDataListContainer _rdlc;
	/**
	 * Keyed by the datalist type each RmiDataList reports, so a later list of the same type
	 * replaces the earlier one.
	 */
	protected Hashtable _dataLists;
	protected boolean _inited = false;
	protected ManagerProxyListContainer _container = null;	

	protected boolean _readOnly = false;
	
	public DefaultDataListContainer(RmiDataListContainer rdlc)
	{
		_rdlc = rdlc;
		_dataLists = new Hashtable();
		// If the remote fetch fails, the container is still built but holds no datalists.
		init();
	}

	private void init()
	{
		RmiDataList[] rdlArray = null;

		try
		{
			rdlArray = _rdlc.getDataLists();
		}
		catch(RemoteException re)
		{
			System.out.println("DefaultDataListContainer.init: remote exception getting the DataLists " + re);
			return;
		}

		// Lists loaded here get an empty model name, so getDataList(objClass, model) finds them
		// only when model is "".
		addDataLists(rdlArray, "");


	}

	public void setContainer(ManagerProxyListContainer container)
	{
		_container = container;
	}


	public void addDataLists(RmiDataList[] rdlArray, String model)
	{
		// rdlArray must not be null. Null entries are skipped, and a list whose type lookup throws
		// is logged and left out while the rest are still added.
		for(int i = 0; i < rdlArray.length; ++i)
		{
			if(rdlArray[i] != null)
			{
				try
				{
					// get the type of datalist, used as its key
					String dataListType = rdlArray[i].getDataListType();
					DataList dl = DataListFactory.getDataList(
															  dataListType, rdlArray[i], this);

					if(dl != null)
					{
						dl.setModelName(model);
						_dataLists.put(dataListType, dl);
					}
				}
				catch (RemoteException re2) 
				{
					System.out.println("DefaultDataListContainer.init: remote exception getting DataListType from RmiDataList " + re2);
				}

			}
		}

	}

	/* (non-Javadoc)
	 * @see hec.model.DataListContainer#saveAll(java.lang.String)
	 */
	public boolean saveAll(String user)
	{
		
		//if this workspace is readonly then there is no need
		//to really save anything.
		if(isReadOnly())
			return true;
		
		
		Enumeration enumeration = _dataLists.elements();

		boolean success = true;
		while(enumeration.hasMoreElements())
		{
			DataList dl = ((DataList)enumeration.nextElement());
			// Only modified lists are saved. One failed save makes the result false, but the
			// remaining lists are still saved.
			if(dl != null && dl.isModified())
				if(!dl.saveAll(user))
					success = false;
		}
		return success;
	}

	/* (non-Javadoc)
	 * @see hec.model.DataListContainer#getDataList(java.lang.String)
	 */
	public DataList getDataList(String objClass)
	{
		DataList dl = (DataList)_dataLists.get(objClass);

		if(dl != null)
		{
			// Lists are initialized lazily on first lookup, not when they are added.
			if(!dl.hasBeenInitd()) dl.init();
		}
		else
		{
			System.out.println("DefaultDataListContainer: no dataList for " + objClass);
		}
		return dl;
	}


	public DataList getDataList(String objClass, String model)
	{
		// might cause access to sub-proxy so instantiate sub-proxy workspace
		_container.getChildWorkspace(model);
		
		DataList dl = (DataList)_dataLists.get(objClass);

		if(dl == null)
		{
			System.out.println("DefaultDataListContainer: no datalist for " + objClass);
			System.out.println("getDataList: no. of datalists is "+_dataLists.size());
			return null;
		}
		else
		{
			// The model name must match exactly; a list of the right type under another model
			// gives null.
			if (dl.getModelName().equals(model))
			{
				if (!dl.hasBeenInitd()) dl.init();

				return dl;
			}
		}
		System.out.println("DefaultDataListContainer: no datalist for " + objClass+" model "+model);
		return null;
	}

	/**
		** Retrieve datalist by class name.
		** @param dataListClass datalist class name
		** @param model name of submodel if datalist belongs to submodel
		** @return the datalist
		**/
	public DataList getDataListByClass(String dataListClass, String model)
	{
		// might cause access to sub-proxy so instantiate sub-proxy workspace
		ClientApp.app().Workspace().getChildWorkspace(model);

		Enumeration e = _dataLists.elements();
		Class c; 
		try
		{
			c = Class.forName(dataListClass);
		}
		catch(ClassNotFoundException cfe)
		{
			System.out.println("getDataListByClass: class " + dataListClass + " not found " + cfe);
			return null;
		}

		while(e.hasMoreElements())
		{
			DataList dl = (DataList)e.nextElement();
			// This is an exact class match, so a subclass instance does not qualify. If several
			// lists share the class, the Hashtable's enumeration order decides which one is
			// returned.
			if(dl.getClass().equals(c))
			{
				if(!dl.hasBeenInitd()) dl.init();
				return dl;
			}
		}
		return null;
	}


	/* (non-Javadoc)
	 * @see hec.model.DataListContainer#findObjectById(long, java.lang.String)
	 */
	public DataObject findObjectById(long id, String objClass)
	{
		// assumes there is only one dataList
		// defined in this container for
		// a dataObject with a particular
		// identifier, so if two similar
		// named objects of different classes
		// exist at the same time, one will
		// be missed.
		DataList list = ((DataList)_dataLists.get(objClass));
		if(list != null) 
		{
			if(!list.hasBeenInitd()) list.init();
			return list.getObject(id);
		}
		return null;
		
		
	}

	public void workspaceClosing()
	{
		Enumeration enumeration = _dataLists.elements();
		while(enumeration.hasMoreElements())
		{
			DataList dl = ((DataList)enumeration.nextElement());
			if(dl != null) dl.workspaceClosing();
		}
	}

	public CommonDataList getCommonDataList(String className)
	{
		return getDataList(className);
	}

	public CommonDataList getCommonDataList(String className, String modelName)
	{
		return getDataList(className, modelName);
	}

	public ManagerProxyListContainer getProxyListContainer()
	{
		return(ClientApp.Workspace());
	}

	public boolean checkUser(String user)
	{
		boolean rv = false;
		try
		{
			rv = _rdlc.checkUser(user);
		}
		catch(RemoteException re)
		{
			System.out.println("DefaultDataListContainer.checkUser: error checking user " + re);
		}
		// If the remote check throws, the user is rejected because rv keeps its initial false.
		return rv;
	}

	public int getUnitSystem() {
		return ClientApp.Workspace().getUnitSystem();	
	}
	public int getGmtOffset() {
		return ClientApp.Workspace().getGmtOffset();	
	}
	public StreamAlignmentIfc getStreamAlignment()
	{
		return (StreamAlignmentIfc)ClientApp.Workspace().openManager("main","stream.align");
	}
	
	public void setReadOnly(boolean readOnly)
	{
		_readOnly = readOnly;
	}
	public boolean isReadOnly()
	{
		return _readOnly;
	}
}
