/*
 * Keeps one named scenario of a watershed study: which projects belong to it, GIS layer lists,
 * per-impact-area notes and symbol flags, model alternative references grouped by model type, a
 * time step and listeners for project changes. The condition named "Study" holds no project
 * references of its own; it reports every project found in the session's data lists. For any other
 * condition, stored ProjectRefs are resolved through the owning data list into Project objects,
 * and references that no longer resolve are dropped. Editing calls mark the object modified, and
 * adding or removing a project notifies the registered ConditionListeners.
 */
package hec.watershed.model;

import hec.event.DataChangeEvent;
import hec.event.LockEvent;
import hec.io.AsciiSerializable;
import hec.lang.LongContainer;
import hec.lang.ModelReference;
import hec.lang.WorkspaceNameFactory;
import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.AbstractDataObject;
import hec.model.CommonDataList;
import hec.model.DataList;
import hec.model.DataObject;
import hec.model.DataObjectProxy;
import hec.model.DataStruct;
import hec.model.ManagerProxy;
import hec.model.ManagerProxyListContainer;
import hec.watershed.event.ConditionEvent;
import hec.watershed.event.ConditionListener;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class Condition extends AbstractDataObject implements Serializable, AsciiSerializable
{
    /**
     * Fixes the serialization identity so stored conditions stay readable after the class is
     * recompiled.
     */
    static final long serialVersionUID = 8949730299769260728L;

    /** string used to name the Study Condition. */
    public static final String STUDY_CONDITION_NAME = "Study";

    /**
     * Accepted layer names for getGISLayers and setGISLayers; both compare them ignoring case.
     */
    public static final String LAND_USE = "Land Use Layer";
    public static final String CENSUS = "Census Layer";
    public static final String TERRAIN = "Terrain Layer";
    public static final String INUNDATION = "Inundation Layer";

    /**
     * Persisted membership: each ProjectRef identifies a project by id and type rather than
     * holding the Project itself.
     */
    private Vector _projectRefs = new Vector();       // contains ProjectRefs
    /**
     * Transient cache of the resolved Project objects for getProjects(); addProject, removeProject
     * and setProjects clear it so the next read rebuilds it.
     */
    private transient Vector _projects;
    private Vector _landUseLayers = new Vector();
    private Vector _censusLayers = new Vector();
    private Vector _terrainLayers = new Vector();
    private Vector _inundationLayers = new Vector();
    /**
     * Maps an impact area id, wrapped in a LongContainer, to its ConditionNotesRef.
     */
    private Hashtable _conditionNotes = new Hashtable();
    /**
     * Reused lookup key, so reading a note allocates nothing; entries are always stored under
     * fresh keys, because a stored key changed by a later lookup would corrupt the table.
     */
    private transient LongContainer _key;
    private transient Vector _conditionListenerList;
    private String _conditionDate;

    // model type -> Vector of ModelReferences
    private Hashtable _modelAlts = new Hashtable();

    /**
     * Default step 1 with increment type 2; setTimestep keeps increment type 2.
     */
    private int _timeStep = 1;
    private int _timeIncrement = 2;

    private transient StreamAlignmentIfc _streamAlignment;
    private String _streamAlignmentName;


    /**
     * Builds the transient members here; loadData builds them again after loading.
     */
    public Condition()
    {
        _key = new LongContainer();
        _conditionListenerList = new Vector();
        _projects = new Vector();
    }

    /**
     * sets the time step with the default increment type
     * @param ts
     */
    public void setTimestep(int ts)
    {
    	setTimeStep(ts, 2);
    }
    public int getTimeIncrementType()
    {
    	return _timeIncrement;
    }
    public void setTimeStep(int timeStep, int increment)
    {
    	_timeStep = timeStep;
    	_timeIncrement = increment;
    }
    public int getTimestep()
    {
        return _timeStep;
    }

    /**
     * Returns "" when the area has no entry; an entry created with null notes returns null,
     * because only setNotes turns null into "".
     */
    public String getConditionNotes(long impactAreaId)
    {
        _key._value = impactAreaId;
        ConditionNotesRef ref = (ConditionNotesRef)_conditionNotes.get(_key);
        if ( ref == null)
            return "";

        return ref.getNotes();
    }

    public boolean getDisplaysSymbol(long impactAreaId)
    {
        _key._value = impactAreaId;
        ConditionNotesRef ref = (ConditionNotesRef)_conditionNotes.get(_key);
        if ( ref == null)
            return false;

        return ref.getDisplaySymbol();
    }

    /**
     * Marks the condition modified even when no entry existed for the id.
     */
    public void removeConditionNotes(int impactAreaId)
    {
        _key._value = impactAreaId;
        _conditionNotes.remove(_key);
        setModified(true);
    }


    /**
     * A new entry starts with its symbol flag off; the ConditionNotesRef constructor throws
     * IllegalArgumentException for a negative id.
     */
    public void setConditionNotes(long impactAreaId, String notes)
    {
        LongContainer key = new LongContainer(impactAreaId);
        ConditionNotesRef ref = (ConditionNotesRef)_conditionNotes.get(key);
        if ( ref == null )
        {
            ref = new ConditionNotesRef(impactAreaId, false, notes);
            _conditionNotes.put(key, ref);
        }
        else
            ref.setNotes(notes);

        setModified(true);
    }

    /**
     * A new entry created here starts with empty notes.
     */
    public void setDisplaysSymbol(long impactAreaId, boolean displaysSymbol)
    {
        LongContainer key = new LongContainer(impactAreaId);
        ConditionNotesRef ref = (ConditionNotesRef)_conditionNotes.get(key);
        if ( ref == null)
        {
            ref = new ConditionNotesRef(impactAreaId, displaysSymbol, "");
            _conditionNotes.put(key, ref);
        }
        else
            ref.setDisplaySymbol(displaysSymbol);

        setModified(true);
    }


    /**
     *
     * @param type
     * @return  the projects of the specified type that are part of this condition
     */
    public Vector getProjects(String type)
    {
    	// Resolves references of one type only; unlike getProjects(), it neither reads nor fills
    	// the _projects cache.
    	int size = _projectRefs.size();
    	Vector projs = new Vector(size);
    	// The Study condition returns every non-null object in that type's list, so _projectRefs
    	// is not consulted.
    	if (isStudyCondition())
    	{
    		CommonDataList dl = getDataList().getCommonDataListContainer().getCommonDataList(type);
            if (dl == null)
                return projs;
            Object[] objs = dl.getObjectArray();
            for (int o = 0; o < objs.length; o++)
                if (objs[o] != null)
                    projs.add(objs[o]);

            return projs;
    	}
        ProjectRef ref;
        for (int i = 0; i < size; i++)
        {
            ref = (ProjectRef)_projectRefs.elementAt(i);
            if ( ref != null && ref.getProjectType().equals(type) )
            {
                CommonDataList dl = getDataList().getCommonDataListContainer().getCommonDataList(ref.getProjectType());
                if (dl != null)
                {
                    Project proj = (Project)dl.getObject(ref.getProjectId());
                    if ( proj == null )//the Project couldn't be found, so mark the reference for removal
                        ref.needsRemoved = true;
                    else
                        projs.add(proj);
                }
            }
        }

        // remove the dead references
        boolean needToSave = false;
        // Runs backwards so that removeElementAt does not shift entries that have not yet been
        // checked.
        for (int i = size - 1; i >= 0; i--)
        {
            ref = (ProjectRef)_projectRefs.elementAt(i);
            if ( ref.needsRemoved)
            {
                _projectRefs.removeElementAt(i);
                needToSave = true;
            }
        }


        if ( needToSave )
            setModified(true);
        
        
        return projs;

    }

    /**
     *
     * @return  all the projects that are part of this condition
     */
    public Vector getProjects()
    {
        // Sizes the result by the reference count, which is only a capacity hint.
        int size = _projectRefs.size();
        Vector projs = new Vector(size);

        /**
         * for study condtiions, return all projects in the Session
         */
        if (isStudyCondition())
        {
        	String[] projTypes = Project.KNOWN_PROJECT_TYPES;
        	for (int i = 0; i < projTypes.length; i++)
        	{
        		CommonDataList dl = getDataList().getCommonDataListContainer().getCommonDataList(projTypes[i]);
                if (dl != null)
                {
                    Object[] objs = dl.getObjectArray();
                    for (int o = 0; o < objs.length; o++)
                        if (objs[o] != null)
                            projs.add(objs[o]);
                }
        	}
            return projs;

        }

        // The cache counts as current when its size equals the reference count. With no
        // references, both sizes are 0, and the empty cache is returned.
        if (_projects.size() == _projectRefs.size())
            return _projects;

        ProjectRef ref;
        for (int i = 0; i < size; i++)
        {
            ref = (ProjectRef)_projectRefs.elementAt(i);
            if ( ref != null )
            {
                CommonDataList dl = getDataList().getCommonDataListContainer().getCommonDataList(ref.getProjectType());
                if (dl != null)
                {
                    Project proj = (Project)dl.getObject(ref.getProjectId());
                    if ( proj == null )//the Project couldn't be found, so mark the reference for removal
                        ref.needsRemoved = true;
                    else
                        projs.add(proj);
                }
            }
        }

        // The cache is filled before dead references are pruned, so afterward it holds one Project
        // per surviving reference.
        _projects.clear();
        _projects.addAll(projs);

        // remove the dead references
        boolean needToSave = false;
        // Pruning references that did not resolve makes the next call see matching sizes and
        // return the cache.
        for (int i = size - 1; i >= 0; i--)
        {
            ref = (ProjectRef)_projectRefs.elementAt(i);
            if ( ref.needsRemoved)
            {
                _projectRefs.removeElementAt(i);
                needToSave = true;
            }
        }


        if ( needToSave )
            setModified(true);

        return _projects;
    }


    /**
     *
     * @return  contains ProjectRefs for all projects that are part of this Condition
     */
    public Vector getProjectRefs()
    {
        /**
         * for study condtiions, return all projects in the Session as ProjectRefs
         */
        if (isStudyCondition())
        {
        	// Builds new ProjectRefs with empty notes on each call, so notes set on them are not
        	// kept; this lookup goes through getDataListContainer rather than the common list
        	// container.
        	Vector projs = new Vector();
        	String[] projTypes = Project.KNOWN_PROJECT_TYPES;
        	for (int i = 0; i < projTypes.length; i++)
        	{
        		DataList dl = getDataList().getDataListContainer().getDataList(projTypes[i]);
                if (dl != null)
                {
                    Object[] objs = dl.getObjects();
                    for (int o = 0; o < objs.length; o++)
                        if (objs[o] != null)
                            projs.add(new ProjectRef((Project)objs[o], ""));
                }
        	}
            return projs;
        }

        return _projectRefs;
    }

    /**
     *
     * @param projs  contains Project (not ProjectRef) objects to add to this Condition
     */
    public void setProjects(Vector projs)
    {
        // Any element that is not a Project is skipped without error.
        int size = projs.size();
        Vector v = new Vector(size);

        if (_projects != null)
            _projects.clear();
        else
            _projects = new Vector();

        for (int i = 0; i < size; i++)
        {
            Object obj = projs.elementAt(i);
            if (obj instanceof Project)
            {
                Project p = (Project)obj;
                // Reuses an existing reference when there is one, so its notes survive; the search
                // runs against the old list before it is replaced.
                ProjectRef ref = findProjectRef(p);
                if (ref == null)
                    ref = new ProjectRef(p, "");
                v.addElement(ref);

            }

        }
        // Replaces the whole list, which drops references to any project not in the argument.
        _projectRefs = v;
        setModified(true);

    }


    /**
     *
     * @param proj
     * @return  the added ProjectRef, if one was added
     */
    public ProjectRef addProject(Project proj, String notes)
    {
        // A null project makes no change and sends no event.
        if (proj == null)
            return null;

        // Clears the cache first, so every branch below forces a rebuild on the next
        // getProjects().
        _projects.clear();
        // The Study condition stores nothing but still marks itself modified and notifies
        // listeners; it returns null.
        if (isStudyCondition())
        {
            setModified(true);
            fireProjectAdded(proj);
            return null;
        }

        // A project already referenced, matched by id and type, makes no change, fires no event
        // and returns null.
        if (findProjectRef(proj) == null)
        {
            ProjectRef ref = new ProjectRef(proj, notes);
            _projectRefs.addElement(ref);
            System.out.println(getName() + ".addProject: added " + proj);
            setModified(true);
            fireProjectAdded(proj);
            return ref;
        }

        return null;
    }

    /**
     *
     * @param proj
     * @return whether or not this object contained the specified project
     */
    public boolean removeProject(Project proj)
    {
        // Returns false for null without clearing the cache.
        if (proj == null)
            return false;

        int size = _projectRefs.size();
        _projects.clear();
        // The Study condition fires the removal and reports true, but changes no references and
        // does not mark itself modified.
        if (isStudyCondition())
        {
            fireProjectRemoved(proj);
            return true;
        }

        ProjectRef ref;
        for (int i = 0; i < size; i++)
        {
            ref = (ProjectRef)_projectRefs.elementAt(i);
            // Removes only the first reference that matches both id and type, then returns at
            // once, so the loop never reads past the shortened vector.
            if ( ref != null && ref.getProjectId() == proj.getId() && ref.getProjectType().equals(proj.getType()) )
            {
                _projectRefs.removeElementAt(i);
                fireProjectRemoved(proj);
                setModified(true);
                return true;
            }

        }

        return false;
    }

    /**
     *
     * @param proj
     * @return whether or not this condition contains the given Project
     */
    public boolean hasProject(Project proj)
    {
        if (proj == null)
            return false;

        // The Study condition contains every project by definition.
        if (isStudyCondition())
            return true;

        return (findProjectRef(proj) != null);
    }

    public ProjectRef findProjectRef(Project proj)
    {
        if (proj == null)
            return null;

        int size = _projectRefs.size();
        ProjectRef ref;
        for (int i = 0; i < size; i++)
        {
            ref = (ProjectRef)_projectRefs.elementAt(i);
            // A match needs equal ids and equal type strings; null entries are skipped.
            if ( ref != null && ref.getProjectId() == proj.getId() && ref.getProjectType().equals(proj.getType()) )
                return ref;
        }
        return null;
    }

    public String getConditionDate()
    {
        return _conditionDate;
    }

    /**
     * Does not mark the condition modified.
     */
    public void setConditionDate(String dt)
    {
        _conditionDate = dt;
    }

    public void copyInto(DataObject dobj)
    {
    }



    /**
     * Loads only when the object has not been loaded yet or its data is stale; otherwise it
     * returns the current _loaded flag.
     */
    public boolean loadData()
    {
        if (!_loaded || _outOfDateData)
        {
            // The loaded object is passed to copyInto(Condition) through an explicit cast. Without
            // the cast, the empty copyInto(DataObject) overload would be chosen and nothing would
            // be copied.
            Object obj =  _dataList.loadObject(this);
            if (obj instanceof Condition)
                copyInto((Condition)obj);

            if (super.loadData())
                _loaded = true;

            setModified(false);

            // Recreates the transient members, so any listeners registered before the load are
            // discarded and the project cache starts empty.
            _key = new LongContainer();
            _conditionListenerList = new Vector();
            _projects = new Vector();

        }
        return _loaded;
    }

    /**
     * Copies only name, description, project references, layers, notes and date. The collection
     * clones are shallow, so both conditions share the ProjectRef and ConditionNotesRef objects.
     */
    public void copyInto(Condition cond)
    {
        if (cond == null)
            return;

        setName(cond.getName());
        setDescription(cond.getDescription());
        _projectRefs = (Vector)cond._projectRefs.clone();
        _landUseLayers = (Vector)cond._landUseLayers.clone();
        _censusLayers = (Vector)cond._censusLayers.clone();
        _terrainLayers = (Vector)cond._terrainLayers.clone();
        _inundationLayers = (Vector)cond._inundationLayers.clone();
        _conditionNotes = (Hashtable)cond._conditionNotes.clone();
        _conditionDate = cond._conditionDate;
    }

    /**
     * Does nothing except print an empty line when given a DataObjectProxy.
     */
    public void copyInto(DataStruct dstruct)
    {
        if (dstruct instanceof DataObjectProxy)
        {
            System.out.println("");
        }
    }
    /**
     * DataChangeListener method.
    */
    public void DataChanged(DataChangeEvent evt)
    {
    }

    /**
     * LockListener method.
    */
    public void locked(LockEvent evt)
    {
    }

    public boolean loadId()
    {
        return true;
    }


    public String toString()
    {
        return getName();
    }

    /**
     * Returns the stored Vector itself, not a copy. Changing it alters this condition without
     * marking it modified. An empty or unknown name gives null.
     */
    public Vector getGISLayers(String layerName)
    {
        if ( layerName == null || layerName.length() < 1)
            return null;
        else if (layerName.equalsIgnoreCase(LAND_USE))
            return _landUseLayers;
        else if (layerName.equalsIgnoreCase(CENSUS))
            return _censusLayers;
        else if (layerName.equalsIgnoreCase(TERRAIN))
            return _terrainLayers;
        else if (layerName.equalsIgnoreCase(INUNDATION))
            return _inundationLayers;
        else
            return null;
    }

    /**
     * Stores a shallow clone of the given vector; an empty or unknown name returns without marking
     * the condition modified.
     */
    public void setGISLayers(String layerName, Vector layers)
    {
        if ( layerName == null || layerName.length() < 1)
            return;
        else if (layerName.equalsIgnoreCase(LAND_USE))
            _landUseLayers = (Vector)layers.clone();
        else if (layerName.equalsIgnoreCase(CENSUS))
            _censusLayers = (Vector)layers.clone();
        else if (layerName.equalsIgnoreCase(TERRAIN))
            _terrainLayers = (Vector)layers.clone();
        else if (layerName.equalsIgnoreCase(INUNDATION))
            _inundationLayers = (Vector)layers.clone();
        else
            return;
        setModified(true);
    }

    public boolean isStudyCondition()
    {
        // Study status depends only on the name, so renaming a condition to or from "Study"
        // changes how every project method behaves.
        return ( getName().equals(STUDY_CONDITION_NAME) );
    }

    public void addConditionListener(ConditionListener cl)
    {
        if (cl == null)
            return;

        // Duplicates are allowed, and a listener added twice is called twice.
        _conditionListenerList.add(cl);
    }

    public void removeConditionListener(ConditionListener cl)
    {
        if (cl == null)
            return;

        _conditionListenerList.remove(cl);
    }

    public void fireProjectAdded(Project proj)
    {
    	fireProjectListChanged(proj, 0);
    }
    public void fireProjectRemoved(Project proj)
    {
    	fireProjectListChanged(proj, 1);
    }
    /**
     * Event type 0 means added and 1 means removed. One ConditionEvent is created lazily and
     * shared by all listeners, so nothing is allocated when no listener is registered.
     */
    private void fireProjectListChanged(Project proj, int eventType)
    {
        ConditionListener cl = null;
        ConditionEvent e = null;
        int size = _conditionListenerList.size();
        // Walks backwards so that a listener removing itself during its callback does not cause
        // the next listener to be skipped.
        for (int i = size - 1; i >= 0; i--)
        {
            cl = (ConditionListener)_conditionListenerList.get(i);
            if (e == null)
                e = new ConditionEvent(this, proj, eventType);
            cl.conditionChanged(e);
        }
    }

    /**
     *
     * @param modelType
     * @param modelAltId
     * @return the alternative with the specified id
     */
    public Object getModelAlt(int modelType, int modelAltId)
    {
        // -1 for either argument means none. The first ModelReference whose id equals modelAltId
        // is returned.
        if (modelType == -1 || modelAltId == -1)
            return null;
        Vector v = getModelAlts(modelType);
        if (v == null || v.size() < 1)
            return null;
        int size = v.size();
        for (int i = 0; i < size; i++)

            {
                ModelReference mr = (ModelReference)v.get(i);
                if (mr != null && mr.id == modelAltId)
                    return mr;
            }

        return null;

    }

    /**
     *
     * @param modelType
     * @return All the Alternatives configured for the given model type.
     */
    public Vector getModelAlts(int modelType)
    {
        if (modelType == -1)
            return null;
        // Keys are Integer objects; the returned Vector is the stored one, not a copy.
        Object obj = _modelAlts.get(new Integer(modelType));

        if (obj instanceof Vector)
            return (Vector)obj;
        else
            return null;
    }

    public void addModelAlt(int modelType, ModelReference ref)
    {
        // Rejects every negative type, while the other model methods reject only -1.
        if (ref == null || modelType < 0)
            return;
        Integer i = new Integer(modelType);
        Vector v =  (Vector)_modelAlts.get(i);
        if (v == null)
            v = new Vector(1);

        // Relies on ModelReference equality to skip duplicates; adding does not mark the condition
        // modified.
        if (!v.contains(ref))
        {
            v.add(ref);
        }

        _modelAlts.put(i, v);

    }


    /**
     *
     * @param modelType
     * @param v, should contain ModelReference objects
     */
    public void setModelAlts(int modelType, Vector v)
    {
        if (modelType == -1)
            return;
        // Stores the caller's vector without copying. It must not be null, because Hashtable
        // rejects null values.
        _modelAlts.put(new Integer(modelType), v);
        setModified(true);
    }

    /**
     *
     * @return a Vector of the types of each ModelAlternative for this Condition
     */
    public Vector getModels()
    {
        int size = _modelAlts.size();
        Vector v = new Vector(size);
        // The order of the model types follows Hashtable enumeration, which is unspecified.
        Enumeration e = _modelAlts.keys();
        while (e.hasMoreElements())
            v.add(e.nextElement());
        return v;
    }

    public Vector getManagerProxiesForModel(int modelIdx)
    {
        if (modelIdx == -1)
            return null;

        // Returns null when there is no proxy container, no model type, or no references for the
        // type.
        ManagerProxyListContainer mplc = getDataList().getCommonDataListContainer().getProxyListContainer();
        if (mplc == null)
        return null;

        Vector modelAltRefs = getModelAlts(modelIdx);
        if (modelAltRefs == null || modelAltRefs.size() < 1)
            return null;
        // The workspace name is taken from the first reference only and then used for every
        // reference in the list.
        ModelReference mref = (ModelReference)modelAltRefs.get(0);
        // A null workspace name falls back to "supplemental".
        String model = WorkspaceNameFactory.getWorkspaceName(mref.wkspName, true);
        if (model == null)
            model = "supplemental";

        int size = modelAltRefs.size();
        Vector retV = new Vector(size);

        for (int i = 0; i < size; i++)
        {
            mref = (ModelReference)modelAltRefs.get(i);
            if (mref != null)
            {
                // Looks up proxies by workspace and class name.
                Vector proxyList = mplc.getManagerProxyList(model, mref.className);
                int size2 = proxyList.size();
                for (int ii = 0; ii < size2; ii++)
                {
                    ManagerProxy proxy = (ManagerProxy)proxyList.get(ii);
                    // A proxy is kept when its index equals the reference id; for example,
                    // references with ids 3 and 5 select the proxies whose index is 3 or 5.
                    if (proxy != null && proxy.getIndex() == mref.id)
                        retV.add(proxy);
                }
            }
        }

        // Drops spare capacity, since the result usually holds fewer entries than the initial
        // size.
        retV.trimToSize();
        return retV;

    }

    public String getStreamAlignmentName()
    {
        return _streamAlignmentName;

    }
    public void setStreamAlignment(StreamAlignmentIfc alignment)
    {
        // The alignment object is transient and is not saved; only _streamAlignmentName is
        // persisted.
        _streamAlignment = alignment;
    }
    public StreamAlignmentIfc getStreamAlignment()
    {
        return _streamAlignment;
    }


    /**
     * method for instances of this class to
     * supply customized values of variables for
     * Serialization.
     * @param fld Field
     * @return Object replacement object used for Serialization
     */
    public Object getFieldObject(Field fld)
    {
        // Reads the field reflectively and falls back to the base class when access is refused.
        try
        {
            return fld.get(this);
        }
        catch (IllegalAccessException e)
        {
            return super.getFieldObject(fld);
        }

    }

    /**
     * send an object to the base class for
     * deserialization.
     * @param fld Field
     * @param fobj Object object read by the base class deserialization
     */
    public boolean setFieldObject(Field fld, Object fobj)
    {
        try
        {
            fld.set(this, fobj);
            return true;
        }
        catch (IllegalAccessException e)
        {
            // Access refused and a value whose type does not fit the field both go to the base
            // class instead of failing.
            return super.setFieldObject(fld, fobj);
        }
        catch (IllegalArgumentException e)
        {
            return super.setFieldObject(fld, fobj);
        }
    }





}
