package hec.model;

import hec.csinterface.RmiDataList;

/**
 * An interface for container objects in the DataList model.
 */
public interface DataListContainer extends CommonDataListContainer {

    /**
     * Saves the data lists to a file.
     * 
     * @param fileName
     *            File name to save to.
     */
    public abstract boolean saveAll(String fileName);

    /**
     * Gets a data list for a given type.
     * 
     * @param type
     *            The data list type.
     */
    public abstract hec.model.DataList getDataList(String type);

    /**
     * Overload that also narrows by name. What an unknown type or name returns is up to each
     * implementation.
     */
    public abstract hec.model.DataList getDataList(String type_, String name);

    /**
     * Looks a list up by class name together with list type. Unlike the other lookups, its
     * arguments are a class name and a type.
     */
    public hec.model.DataList getDataListByClass(String className,
            String listType);

    /**
     * Adds the given data lists for a type.
     * 
     * @param rdls
     *            Array of data lists.
     * @param type
     *            The data list type.
     */
    public abstract void addDataLists(RmiDataList[] rdls,
            String type);

    /**
     * Called when the workspace is closing.
     */
    public abstract void workspaceClosing();

    /**
     * Checks a user's credentials against the workspace being opened.
     * 
     * @return true if user passes the authentication challenge, false if not.
     */
    public abstract boolean checkUser(String userNamePassword);

    /**
     * Sets the container.
     * 
     * @param container
     *            instance of the container.
     */
    public abstract void setContainer(ManagerProxyListContainer container);

    /**
     * Specifies if this container is read-only.
     * 
     * @param readOnly
     *            true if this container is read-only. false if not.
     */
    public abstract void setReadOnly(boolean readOnly);

    /**
     * Checks if this container is read-only.
     * 
     * @return true if this container is read-only. false if not.
     */
    public abstract boolean isReadOnly();
}
