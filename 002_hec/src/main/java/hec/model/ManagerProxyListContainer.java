package hec.model;

import hec.csinterface.RmiWorkspace;

/**
 * A workspace holding the lists of its models' managers.
 */
public interface ManagerProxyListContainer extends CommonDataListContainer
{
	/** @return the workspace of the model, or null */
	public RmiWorkspace getChildWorkspace(String model);

	/** @return the managers of the model, or null */
	public ManagerProxyList getManagerProxyList(String model);

	/** @return the index-th manager of the class in model's list, or null */
	default Manager openManager(String model, String className, int index)
	{
		ManagerProxyList list = getManagerProxyList(model);
		return list == null ? null : list.openManager(className, index);
	}

	/** lets go of the loaded manager of the identifier in model's list */
	public void unloadManager(String model, hec.io.Identifier id);

	/** @return the managers of the model whose class is className (an empty Vector if none) */
	default java.util.Vector getManagerProxyList(String model, String className)
	{
		java.util.Vector v = new java.util.Vector();
		ManagerProxyList list = getManagerProxyList(model);
		for (int i = 0; list != null && i < list.size(); i++)
		{
			ManagerProxy p = (ManagerProxy) list.get(i);
			if (p != null && p.getClassName() != null && p.getClassName().equals(className))
				v.addElement(p);
		}
		return v;
	}
}
