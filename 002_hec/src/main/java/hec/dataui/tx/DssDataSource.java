/*
 * Exposes one DSS record, named by a DSSIdentifier, as a DataSource whose reads and writes go
 * through a DSSManager. The identifier's path and time window go to the superclass at
 * construction, and the same identifier is returned as retrieve metadata and used for each read.
 */
package hec.dataui.tx;

import hec.csinterface.DSSManager;
import hec.data.TimeWindowMap;
import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;

import java.io.FileNotFoundException;
import java.io.Serializable;
import java.rmi.RemoteException;

public class DssDataSource extends DataSource {

    private DSSIdentifier _dssId;
    private DSSManager _dssManager;
   
    /** Creates a new instance of DssDataSource */
    public DssDataSource(DSSIdentifier dssId, DSSManager dssManager) 
    {
        // dssId must already carry start and end times, since their values are read here.
        super(dssId.getDSSPath(), dssId.getStartTime().value(), dssId.getEndTime().value());
        _dssId = dssId;
        _dssManager = dssManager;
    }

    @Override
    protected boolean init() {
        return true;
    }

    @Override
    public Serializable getRetrieveMetadata() {
        return _dssId;
    }

    @Override
    public Serializable retrieveValueData() {
        return retrieveValueTsContainer();
    }

    @Override
    public TimeSeriesContainer retrieveValueTsContainer() {
        TimeSeriesContainer tsc = null;
        try
        {
            // Failures are printed and not rethrown, so callers get null when the read throws a
            // RemoteException or the DSS file is missing.
            tsc = _dssManager.readTS(_dssId,false, true);
        }
        catch(RemoteException re)
        {
            re.printStackTrace();
        }
        catch(FileNotFoundException fe)
        {
            System.out.println("retrieveValueTsContainer:DSS file not found " + fe);
            fe.printStackTrace();
        }
        return tsc;
    }

    @Override
    public Serializable retrieveRawData() {
        return null;
    }

    @Override
    public boolean storeRevisedData(Serializable data) {
        // Any other data type is refused with false without calling the manager.
        if (data instanceof TimeSeriesContainer) {
            return storeRevisedTsContainer((TimeSeriesContainer) data);
        }
        return false;
    }

    @Override
    public void deleteValues(Serializable data, TimeWindowMap twm) {
        
    }
    
    public boolean storeRevisedDataAs(Serializable data) {
        return false;
    }

    public boolean storeRevisedTsContainer(TimeSeriesContainer tsc) {

        try
        {
            // true means write returned without a RemoteException, which alone maps to false.
            _dssManager.write(tsc);
        }
        catch(RemoteException re)
        {
            re.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append(_dssId.getDSSPath());
        return sb.toString();
    }
}
