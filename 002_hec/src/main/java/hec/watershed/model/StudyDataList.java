/*
 * Loads study objects from a remote data list and tracks which study is current. init pulls every
 * study, resolving proxies by id, creates a default study named after the workspace title when no
 * study matches it, then registers. Whenever getObject by id or name returns a study other than
 * the current one, the private init(Study) reloads each per-study watershed list and the condition
 * list for it before recording it as current. The stream alignment is opened from the workspace on
 * first request and cached.
 */
package hec.watershed.model;

import hec.appInterface.AppDaddy;
import hec.client.ClientApp;
import hec.csinterface.RmiDataList;
import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.DataListContainer;
import hec.model.DataObject;
import hec.model.DataObjectProxy;
import hec.model.DefaultDataList;
import hec.model.StreamAlignment;

import java.rmi.RemoteException;

/**
The data list for Study objects.
*/
public class StudyDataList extends DefaultDataList implements StudyContainer
{
    /**
     * Study whose per-study lists are loaded; null until the first lookup switches to one.
     */
    Study _currentStudy = null;
    StreamAlignmentIfc _alignment;
    
    public StudyDataList(RmiDataList rd, DataListContainer parent, String objClass)
    {
        super(rd, parent, objClass);
    }
    
    /**
     * A remote failure fetching the list returns false before register is reached; a failure
     * fetching one proxied object is logged and that object skipped. The default study check runs
     * only when the remote list returned a non-null array.
     */
    public boolean init()
    {
        long id = 0;
        Object[] objs;
        try
        {
            objs = _rmiDataList.getObjects();
            _shown = _rmiDataList.isShown();
        }
        catch (RemoteException re)
        {
            System.out.println("StudyDataList.init(): remoteException getting my list of objects " + re);
            return false;
        }
        if (objs != null)
        {
            for (int ii = 0; ii < objs.length; ii++)
            {
                // Entries may arrive as proxies carrying only an id, so the full object is fetched
                // separately; any other entry is cast directly to DataObject.
                if (objs[ii] instanceof DataObjectProxy)
                {
                    try
                    {
                        id = ((DataObjectProxy)objs[ii]).id;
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
            String name = ClientApp.Workspace().getTitleName();
            // This goes through the overridden getObject(String), so finding the study also loads
            // its per-study lists and makes it current.
            if (getObject(name) == null)
            {
                createDefaultStudy();
            }
        }
        register();
        _initd = true;
        return true;
    }

    /**
     * Each list is looked up by class name and skipped when the container lacks it; the study
     * becomes current only after all lists are loaded.
     */
    private void init(Study s)
    {
        DataListContainer dlc = getDataListContainer();
        WatershedDataList wsdl = (WatershedDataList)dlc.getDataList("hec.watershed.model.Reservoir");
        if (wsdl != null)
        {
            wsdl.init(s);
        }
        wsdl = (WatershedDataList)dlc.getDataList("hec.watershed.model.Levee");
        if (wsdl != null)
        {
            wsdl.init(s);
        }
        wsdl = (WatershedDataList)dlc.getDataList("hec.watershed.model.ChannelMod");
        if (wsdl != null)
        {
            wsdl.init(s);
        }
        wsdl = (WatershedDataList)dlc.getDataList("hec.watershed.model.OtherProject");
        if (wsdl != null)
        {
            wsdl.init(s);
        }
        wsdl = (WatershedDataList)dlc.getDataList("hec.watershed.model.StoragePool");
        if (wsdl != null)
        {
            wsdl.init(s);
        }
        wsdl = (WatershedDataList)dlc.getDataList("hec.watershed.model.ImpactArea");
        if (wsdl != null)
        {
            wsdl.init(s);
        }
        wsdl = (WatershedDataList)dlc.getDataList("hec.watershed.model.ComputationPoint");
        if (wsdl != null)
        {
            wsdl.init(s);
        }
        wsdl = (WatershedDataList)dlc.getDataList("hec.watershed.model.Diversion");
        if (wsdl != null)
        {
            wsdl.init(s);
        }
        ConditionDataList cdl = (ConditionDataList)dlc.getDataList("hec.watershed.model.Condition");
        if (cdl != null)
        {
            cdl.init(s);
        }
        _currentStudy = s;
    }
    
    /**
    Get the DataObject with the specified id.
    Check that inits are done if study has changed.
    */
    public DataObject getObject(long id)
    {
        // A failed lookup returns null; if a study was current, null then differs from it, so each
        // per-study list gets init(null), which for WatershedDataList clears it, and the current
        // study becomes null.
        Study s = (Study)super.getObject(id);
        if (s != _currentStudy)
        {
            init(s);
        }
        return s;
    }

    /**
    Get the DataObject with the specified name.
    Check that inits are done if study has changed.
    */
    public DataObject getObject(String name)
    {
        Study s = (Study)super.getObject(name);
        if (s != _currentStudy)
        {
            init(s);
        }
        return s;
    }
    
    /**
    Get the current study.
    If there isn't one set yet, get from
    app workspace.
    */
    public StudyIfc getOpenStudy()
    {
        // Falls back to the study named after the workspace title, which the lookup also makes
        // current.
        if (_currentStudy == null)
            return (StudyIfc)getObject(AppDaddy.getWorkspace().getTitleName());
        return _currentStudy;
    }

    private void createDefaultStudy()
    {
        String name = AppDaddy.getWorkspace().getTitleName();
        String desc = ClientApp.Workspace().getDescription();
        System.out.println("creating default study " + name);
        Study s = (Study)newDataObject(name, desc);
        addNewObject(s);
    }    
    
    public StreamAlignmentIfc getAlignment()
    {
        if (_alignment == null)
        {
            // Opens the workspace's "stream.align" manager and casts it to StreamAlignment; later
            // calls reuse the cached instance.
            _alignment = (StreamAlignment)ClientApp.Workspace().openManager("stream.align");
        }
        return _alignment;
    }
}
