package hec.client;

import hec.csinterface.DSSManager;
import hec.io.DSSIdentifier;
import hec.io.DssManagerBridge;
import hec.io.TimeSeriesContainer;

/**
 * Reaches DSS files through a client's DSS manager (a DSSFileManager, local or on a server).
 * A failed call is reported and answered as "not there" (-1 / null).
 */
public class ClientDssManagerBridge implements DssManagerBridge
{
	private final DSSManager _dssManager;

	public ClientDssManagerBridge(DSSManager dssManager)
	{
		_dssManager = dssManager;
	}

	@Override
	public int recordType(String fileName, String pathname)
	{
		try
		{
			return _dssManager.recordType(new DSSIdentifier(fileName, pathname));
		}
		catch(Exception e)
		{
			System.out.println("ClientDssManagerBridge.recordType: " + e);
			return -1;
		}
	}

	@Override
	public TimeSeriesContainer readTS(DSSIdentifier dssId, boolean removeMissing)
	{
		try
		{
			return _dssManager.readTS(dssId, removeMissing);
		}
		catch(Exception e)
		{
			System.out.println("ClientDssManagerBridge.readTS: " + e);
			return null;
		}
	}

	/** The manager stores as its files are set to; rStore and iStore are not passed on. */
	@Override
	public int writeTS(TimeSeriesContainer tsc, int rStore, int iStore)
	{
		try
		{
			return _dssManager.write(tsc);
		}
		catch(Exception e)
		{
			System.out.println("ClientDssManagerBridge.writeTS: " + e);
			return -1;
		}
	}
}
