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
}
