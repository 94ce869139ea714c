/*
 * Keeps a workspace's server-side data lists, at most one for each data list type, and finds them
 * by that type. addDataList replaces any list of the same type and, when networked is set, exports
 * a PortableRmiObject list. getDataLists then hands out those lists' client references instead of
 * the objects. checkUser reads the workspace's lock holder, and workspaceClosing is passed on to
 * each AbstractRmiDataList. The list is accessed only in methods synchronized on this instance.
 */
package hec.server;

import hec.csinterface.RmiDataList;
import hec.csinterface.RmiDataListContainer;
import hec.csinterface.RmiWorkspace;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * A workspace's data lists on the server, one a class of object.
 */
public class RmiDataListContainerImpl extends PortableRmiObject implements RmiDataListContainer
{
	private static final long serialVersionUID = 1L;

	private final transient RmiWorkspace _workspace;
	private final List<RmiDataList> _lists = new ArrayList<RmiDataList>();

	public RmiDataListContainerImpl(RmiWorkspace workspace) throws RemoteException
	{
		super();
		_workspace = workspace;
		setName("RmiDataListContainer");
	}

	public RmiWorkspace getWorkspace()
	{
		return _workspace;
	}

	/**
	 * Adds the list, replacing one of the same object class.
	 */
	public synchronized void addDataList(RmiDataList list)
	{
		if (list == null)
			return;
		try
		{
			// getDataList locks the same instance again (reentrant), so the lookup and the
			// replacement happen as one step. A list whose type is null is never matched, so such
			// lists are only ever added, never replaced.
			RmiDataList old = getDataList(list.getDataListType());
			if (old != null)
				_lists.remove(old);
			_lists.add(list);
			if (networked && list instanceof PortableRmiObject)
				((PortableRmiObject)list).exportServer();
		}
		catch (RemoteException e)
		{
			System.out.println("addDataList: failed to add " + list + " " + e);
		}
	}

	public synchronized RmiDataList[] getDataLists()
	{
		RmiDataList[] out = new RmiDataList[_lists.size()];
		for (int i = 0; i < out.length; i++)
		{
			RmiDataList l = _lists.get(i);
			// When networked is set, a PortableRmiObject list is swapped for its client reference,
			// so callers receive stubs rather than server objects.
			out[i] = l instanceof PortableRmiObject && networked ? (RmiDataList)((PortableRmiObject)l).getClientReference() : l;
		}
		return out;
	}

	public synchronized RmiDataList getDataList(String objClass) throws RemoteException
	{
		for (RmiDataList l : _lists)
			if (objClass != null && objClass.equals(l.getDataListType()))
				return l;
		return null;
	}

	/**
	 * @return true unless another user has the workspace locked
	 */
	public boolean checkUser(String user) throws RemoteException
	{
		if (_workspace == null)
			return true;
		String lockedBy = _workspace.getLockedBy();
		// An empty holder and "UNLOCKED" both count as no lock. The match is exact and
		// case-sensitive: held by userA, asked for userB, the result is false.
		return lockedBy == null || lockedBy.length() == 0 || "UNLOCKED".equals(lockedBy) || lockedBy.equals(user);
	}

	/** the workspace is closing: tells each list */
	public synchronized void workspaceClosing() throws RemoteException
	{
		// Only AbstractRmiDataList instances are told; other RmiDataList implementations are
		// skipped.
		for (RmiDataList l : _lists)
			if (l instanceof AbstractRmiDataList)
				((AbstractRmiDataList)l).workspaceClosing();
	}
}
