/*
 * Holds the project objects of one watershed class that belong to a single study. The no-argument
 * init only registers the list and leaves it empty. StudyDataList then calls init(Study) to fetch
 * that study's objects from the remote list, or calls it with null to clear them. Both removal
 * methods flag the open study as modified. Removing a project with computation points first asks
 * the user whether to remove those points too.
 */
package hec.watershed.model;

import hec.appInterface.AppDaddy;
import hec.csinterface.RmiDataList;
import hec.map.appInterface.MapApplicationFrame;
import hec.model.DataListContainer;
import hec.model.DataObject;
import hec.model.DataObjectProxy;
import hec.model.DefaultDataList;
import hec.watershed.WatershedRmiDataList;

import java.rmi.RemoteException;

import javax.swing.JOptionPane;

public class WatershedDataList extends DefaultDataList
{
    /**
    Constructor. Passes on all to superclass.
    */
    public WatershedDataList(RmiDataList rd, DataListContainer parent, String objClass)
    {
        super(rd, parent, objClass);
    }

    /**
    For the base object we don't actually want to retrieve all of the
    objects right away. Instead we only want reservoirs for the current
    study and so forth, so init happens later.
    @return Always true.
    */
    public boolean init()
    {
        // Once init(Study) has loaded objects this returns true without registering again;
        // otherwise it registers but leaves the list unloaded.
        if (_initd)
        {
            return true;
        }
        register();
        return true;
    }

    /**
    Initialize the objects in the list. Gets them from the remote
    list, and should only be called as needed, and only once.
    @return true If successful, otherwise false.
    */
    public boolean init(Study s)
    {
        // A null study empties the list and marks it unloaded; StudyDataList passes null when a
        // lookup finds no study.
        if (s == null)
        {
            _objects.clear();
            _initd = false;
            return true;
        }
        // Without a remote list this returns false and leaves the current objects and _initd as
        // they were.
        if (_rmiDataList == null)
        {
            return false;
        }

        Object[] objs;
        try
        {
            // The remote list is cast to WatershedRmiDataList to fetch only objects tied to the
            // study's id; a remote failure returns false with _initd and current objects
            // unchanged.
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
            long id = 0;
            for (int ii = 0; ii < objs.length; ii++)
            {
                // Proxies carry only an id, so the full object is fetched separately; a failed
                // fetch is logged and that object skipped.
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
        }
        _initd = true;
        return true;
    }

    public boolean removeObject(long objId)
    {
        // An unknown id returns false with no dialog and no modified flag.
        DataObject obj = getObject(objId);

        if (obj != null)
        {
            if (obj instanceof ComputationPointHolder)
            {
                ComputationPointHolder cph = (ComputationPointHolder)obj;
                if (cph.hasComputationPoint())
                {
                    MapApplicationFrame frame = (MapApplicationFrame)AppDaddy.getFrame();
                    // Yes detaches the project from its computation points; any other answer
                    // leaves them and tells the computation point list, if present, that the
                    // project is gone.
                    int opt = JOptionPane.showConfirmDialog(frame.getMapPanel(),
                                                            "<html>Remove Project <b>" + obj + "</b>'s Computation Points?</html>",
                                                            "Confirm Removal",
                                                            JOptionPane.YES_NO_OPTION);
                    if (opt == JOptionPane.YES_OPTION)
                    {
                        cph.removeFromComputationPoint();
                    }
                    else
                    {
                        ComputationPointDataList cpdl = (ComputationPointDataList)
                                getDataListContainer().getDataList("hec.watershed.model.ComputationPoint");
                        if (cpdl != null)
                        {
                            cpdl.projectRemoved(obj);
                        }
                    }
                }
            }
            // The modified flag is set before the base removal runs, so it is set even if
            // super.removeObject returns false.
            StudyContainer sdl = (StudyContainer)getDataListContainer().getDataList("hec.watershed.model.Study");
            StudyIfc study = sdl.getOpenStudy();
            if (study != null)
            {
                study.setModified(true);
            }
            return super.removeObject(objId);
        }
        return false;
    }

    // base version but mark as modified
    public int removeAll()
    {
        // The open study is fetched before removal, and it is marked modified only when at least
        // one object was actually removed.
        StudyContainer sdl = ( StudyContainer )getDataListContainer().getDataList("hec.watershed.model.Study");
        StudyIfc study = sdl.getOpenStudy();
        int num = super.removeAll();
        if (study != null && num > 0)
        {
            study.setModified( true );
        }
        return num;
    }
}
