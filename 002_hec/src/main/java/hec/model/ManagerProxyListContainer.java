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
}
