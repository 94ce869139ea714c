/*
 * Holds the Condition objects of the open study and tracks which of them is current. Loading by
 * study fetches the study's conditions from a remote list, resolves proxies one at a time and adds
 * a Study condition if none is present. The list forwards project deletions to every condition,
 * answers which non-Study conditions hold a project, and refuses to remove the Study condition.
 */
package hec.watershed.model;

import hec.csinterface.RmiDataList;
import hec.model.DataListContainer;
import hec.model.DataObject;
import hec.model.DataObjectProxy;
import hec.model.DefaultDataList;
import hec.watershed.WatershedRmiDataList;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public class ConditionDataList extends DefaultDataList implements ConditionContainer
{
    /**
     * null means no choice has been made; getCurrentCondition then returns the Study condition.
     */
    private Condition _currentCondition;

    public ConditionDataList(RmiDataList rd, DataListContainer parent, String objClass)
    {
        super(rd, parent, objClass);
    }

    /**
     * Only registers; loading waits for init(Study).
     */
    public boolean init()
    {
        register();
        return true;
    }

    public boolean init(Study s)
    {
        // A null study resets the list so that the next study loads from scratch.
        if (s == null)     // the study was just closed
        {
            _objects.clear();
            _currentCondition = null;
            _initd = false;
            return true;
        }

        // A second call for an already loaded list returns at once, even when a different study is
        // passed.
        if ( _initd )
            return true;

        Object[] objs;
        try
        {
            // If fetching the list fails, the method returns false and leaves _initd false, so a
            // later call can try again.
            objs = ((WatershedRmiDataList)_rmiDataList).getObjects(s.getId());
            _shown = _rmiDataList.isShown();
        }
        catch (RemoteException re)
        {
            System.out.println("WatershedDataList.init(" + s + "): remoteException getting my list of objects " + re);
            return false;
        }
        if (objs != null)
        {
            DataObjectProxy dobjp;
            long id = 0;
            for (int ii = 0; ii < objs.length; ii++)
            {
                // Proxies are resolved one at a time by id; an item that fails is logged and
                // skipped, and the rest still load.
                if (objs[ii] instanceof DataObjectProxy)
                {
                    dobjp = (DataObjectProxy)objs[ii];
                    try
                    {
                        id = dobjp.id;
                        DataObject obj = _rmiDataList.getObject(id);
                        addDataObject(obj);
                    }
                    catch (RemoteException re)
                    {
                        System.out.println(_objClass + ".init: rmi error getting id " + id);
                    }
                }
                else
                {
                    addDataObject((DataObject)objs[ii]);
                }
            }

        }

        _initd = true;

        // Every loaded study ends up with a Study condition, even when the remote list returned
        // nothing.
        if ( _objects.size() == 0 || getObject(Condition.STUDY_CONDITION_NAME) == null )
            createStudyCondition();


        return _initd;
    }

    public Condition getStudyCondition()
    {
        return (Condition)getObject(Condition.STUDY_CONDITION_NAME);
    }

    public Condition getCurrentCondition()
    {
        if (_currentCondition == null)
            return getStudyCondition();
        else
            return _currentCondition;
    }

    public void setCurrentCondition(Condition condition)
    {
        _currentCondition = condition;
    }

    private void createStudyCondition()
    {
        // Creates the condition under the reserved name, which makes isStudyCondition true for it.
        Condition c = (Condition)newDataObject(Condition.STUDY_CONDITION_NAME, "Study Condition");
        addNewObject(c);
    }


    /**
     * delete the project from all conditions
     * @param proj
     */
    public void deleteProject(Project proj)
    {
        // The Study condition is included; for it, removeProject only fires a removal event.
        Object[] objs = getObjects();
        for (int i = 0; i < objs.length; i++)
        {
            Condition c = (Condition)objs[i];
            if (c != null)
                c.removeProject(proj);
        }
    }

    public List getConditionsForProject(Project proj)
    {
        List l = new ArrayList();
        if (proj == null)
            return l;

        Object[] objs = getObjects();
        for (int i = 0; i < objs.length; i++)
        {
            Condition c = (Condition)objs[i];
            if (c != null)
            {
                // Skips the Study condition, since hasProject would report true for every project.
                if (c.isStudyCondition())
                    continue;

                if (c.hasProject(proj))
                    l.add(c);
            }
        }
        return l;
    }

    public boolean removeObject(long objId)
    {
        Condition c = (Condition)getObject(objId);
        if (c == null)
            return false;

        // The Study condition can never be removed, so getStudyCondition keeps a target.
        if (c.isStudyCondition())
        {
            System.out.println("Can't remove the Study Condition");
            return false;
        }
        boolean removed = super.removeObject(objId);
        // Clears the current selection only when the removed condition was the current one, so
        // getCurrentCondition falls back to the Study condition.
        if (removed && c == _currentCondition)
            _currentCondition = null;
        return removed;
    }

}
