package hec.model;

import hec.lang.ModelReference;

/**
 * A simulation's copy of a model alternative: a manager that refers, through its
 * ModelReference, to the model program's own alternative manager.
 */
public class ModelAlt extends Manager {
    protected ModelReference _modelRef;

    public void init() {
    }

    public ModelReference getModelRef() {
        return _modelRef;
    }

    public void setModelRef(ModelReference ref) {
        _modelRef = ref;
        setModified(true);
    }

    /**
     * @return the referenced model alternative's manager, opened from the model's list, or null
     */
    public Manager getManager() {
        if (_modelRef == null || getProxyList() == null) {
            return null;
        }
        return getProxyList().openManager(_modelRef.wkspName, _modelRef.className, _modelRef.id);
    }

    /**
     * @return the proxy of the referenced model alternative in the model's list, or null
     */
    public ManagerProxy getManagerProxy() {
        if (_modelRef == null || getProxyList() == null || getProxyList().getContainer() == null) {
            return null;
        }
        ManagerProxyList list = getProxyList().getContainer().getManagerProxyList(_modelRef.wkspName);
        return list == null ? null : list.getManagerProxy(_modelRef.className, _modelRef.id);
    }

    /**
     * Rereads the referenced model alternative's data from the alternative it was copied from
     * in source (the same reference id in source's list of the model) and writes it back.
     * @return true if the data was refreshed
     */
    public boolean refreshDataFile(ManagerProxyListContainer source) {
        Manager mgr = getManager();
        if (mgr == null || source == null) {
            return false;
        }
        String model = hec.lang.WorkspaceNameFactory.getWorkspaceName(_modelRef.wkspName);
        ManagerProxyList list = source.getManagerProxyList(model);
        Manager orig = list == null ? null : list.openManager(_modelRef.className, _modelRef.id);
        if (orig == null || orig == mgr) {
            return false;
        }
        boolean ok = mgr.refreshData(orig);
        source.unloadManager(model, orig.getIdentifier());
        return ok;
    }
}
