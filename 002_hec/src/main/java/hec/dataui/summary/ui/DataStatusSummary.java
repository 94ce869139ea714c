package hec.dataui.summary.ui;

import com.sun.java.swing.plaf.windows.WindowsLookAndFeel;

import hec.client.ClientDssManagerBridge;
import hec.csinterface.DSSManager;
import hec.cwmsVue.CwmsVueBrowserInterface;
import hec.data.Units;
import hec.db.DataAccessFactory;
import hec.efm.io.Console;
import hec.io.DssManagerBridge;
import hec.login.ServerSuiteUtil;

import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.util.Observer;
import java.util.TimeZone;
import java.util.prefs.Preferences;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import rma.services.ServiceLookup;
import rma.services.tz.TimeZoneDisplayService;
import rma.services.units.UnitsDisplayService;

/** The main application frame for the DataUI report to
 *	display the status (current, missing, etc.) of data
 *	associated with a location identifier (cwms only)
 *	or DSS file data
 */
class DataStatusSummary extends hec.dataui.summary.awt.DataStatusSummary implements ActionListener, MouseListener, CwmsVueBrowserInterface, Observer
{
	/**
	 * Private, so main is the only place an instance is built. The fifth superclass argument is
	 * always null here.
	 */
	private DataStatusSummary(Object parent, TimeZone clientTimeZone,
			DataAccessFactory dataAccessFactory, int unitSystem, DssManagerBridge dssManager)
	{
		super(parent, clientTimeZone, dataAccessFactory, unitSystem, null, dssManager);
	}

	public static void main(String[] args)
	{
		Console.getConsole();
		
		
		DataAccessFactory dataAccessFactory = null;
		try
		{
			// Set before any component is created, so the frame below is built with this look and
			// feel.
			UIManager.setLookAndFeel(new WindowsLookAndFeel());
		}
		catch (UnsupportedLookAndFeelException ex)
		{
			// This is okay. Java Windows Look and Feel not supported on other OS.
		}

		Preferences preferences = Preferences.userNodeForPackage(DataStatusSummary.class);

		boolean bLocal = true;
		// Any argument equal to "networked", in any position, switches to networked mode. Without
		// one the run stays local and no login happens.
		if (args.length > 0)
		{
			for (int i = 0; i < args.length; i++)
			{
				if (args[i].equals("networked"))
				{
					bLocal = false;
					break;
				}
			}
		}


		if (!bLocal)
		{
			// Runs before the data access factory and DSS manager are fetched below.
			ServerSuiteUtil.login("DataStatusSummary", null);
		}

		UnitsDisplayService uds = ServiceLookup.getUnitsDisplayService();
		// The same unit system is passed to the constructor further down.
		uds.setDisplayUnitSystem(Units.ENGLISH_ID);

		TimeZoneDisplayService timeZoneDisplayService = ServiceLookup.getTimeZoneDisplayService();
		timeZoneDisplayService.setTimeZone(TimeZone.getDefault());

		dataAccessFactory = ServerSuiteUtil.getDataAccessFactory();
		DSSManager dssManager = ServerSuiteUtil.getDssManager();
		DssManagerBridge dssManagerBridge =new ClientDssManagerBridge(dssManager);
		DataStatusSummary dataStatusSummary = new DataStatusSummary(null, TimeZone.getDefault(), dataAccessFactory, Units.ENGLISH_ID, dssManagerBridge);
		dataStatusSummary.setPreferences(preferences);
		dataStatusSummary.setStandalone(true);

		//
		//	Initialize the File field from command line

		if (args.length > 0)
		{
			// Only the first argument is taken as a file name, and only if it starts with "/". A
			// leading "networked" is therefore never used as a file.
			String name = args[0];
			if (name.startsWith("/"))
			{
				dataStatusSummary.setLastFileName(name);
			}
		}
		// Shown last, after preferences, standalone mode and file name are all set.
		dataStatusSummary.setVisible(true);
	}


}
