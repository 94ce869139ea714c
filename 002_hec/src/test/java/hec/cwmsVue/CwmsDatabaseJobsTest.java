package hec.cwmsVue;

import static org.junit.Assert.*;

import hec.data.cwmsRating.RatingSet;
import hec.data.cwmsRating.TableRating;
import hec.data.cwmsRating.io.TableRatingContainer;
import hec.data.tx.DataSetTx;
import hec.data.tx.DataSetTxTemplate;
import hec.data.tx.DescriptionTx;
import hec.db.DataAccessFactory;
import hec.db.TimeSeriesDaoTest;
import hec.dssgui.CombinedDataManager;
import hec.dssgui.DataReference;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.io.DataContainer;
import hec.io.TimeSeriesContainer;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

/**
 * The database viewer's jobs on the database of the setting hec.db.url (skipped when none is
 * reachable): a series saved the way the save dialogs write it, copies DSS to database and back,
 * the session user's offices the description editor lists, and a table rating stored as the rating editor saves it.
 */
public class CwmsDatabaseJobsTest
{
	private static DataAccessFactory connect() throws Exception
	{
		DataAccessFactory factory = TimeSeriesDaoTest.connect();  // skipped when no database is reachable
		String user = factory.getDbConnection().getUserName();
		Connection c = factory.getPooledConnection();
		try (Statement st = c.createStatement(); PreparedStatement u = c.prepareStatement("INSERT INTO db_user (user_id, office_code) "
			+ "SELECT ?, office_code FROM office WHERE office_id = 'TST' ON CONFLICT DO NOTHING");
			PreparedStatement g = c.prepareStatement("INSERT INTO user_group SELECT ?, office_code, 'CWMS Users' FROM office "
				+ "WHERE office_id = 'TST' ON CONFLICT DO NOTHING"))
		{
			st.execute("DELETE FROM ts_id WHERE cwms_ts_id ILIKE 'CwmsTest%'");
			st.execute("DELETE FROM rating WHERE rating_spec_id LIKE 'CwmsTest%'");
			u.setString(1, user);
			u.execute();
			g.setString(1, user);
			g.execute();
		}
		finally
		{
			factory.closeConnection(c, true);
		}
		return factory;
	}

	@Test
	public void savesCopiesAndListsOffices() throws Exception
	{
		DataAccessFactory factory = connect();
		HecTime start = new HecTime("01MAR2020", "0100"), end = new HecTime("01MAR2020", "0300");
		CwmsCombinedDataManager db = new CwmsCombinedDataManager(false);
		db.setDataAccessFactory(factory);
		assertTrue(db.forceCwmsDbOpened());
		db.setUseDefaultName(true);
		db.setDefaultTimeWindow(start, end);

		// the save dialogs write a container under the pathname made of its id, as a DataContainer
		String id = "CwmsTest.Flow.Inst.1Hour.0.Rev";
		TimeSeriesContainer tsc = series(new DSSPathname(id).pathname(), start, 10);
		assertEquals("//CwmsTest/Flow//1Hour/Rev/", tsc.fullName);
		assertEquals(0, db.writeData((DataContainer) tsc));
		assertEquals(id, tsc.fullName);
		assertEquals(3, factory.getTimeSeriesDao().retrieveDataSetTx(new DataSetTxTemplate(new DescriptionTx("TST", id),
			start.getTimeInMillis(), end.getTimeInMillis(), null)).getNumberValues());

		// DSS -> database (Export to CWMS) and database -> DSS (Export to Local DSS)
		File f = File.createTempFile("cwmsdb", ".dss");
		f.delete();
		f.deleteOnExit();
		CwmsCombinedDataManager dss = new CwmsCombinedDataManager(true);  // File > Open's names start with /: a server file
		dss.setDSSFileName(f.getPath());
		dss.setDefaultTimeWindow(start, end);
		assertEquals(0, dss.writeData(series("/BASIN/CwmsTest/STAGE/01MAR2020/1HOUR/OBS/", start, 5)));
		assertEquals(100, dss.copyRecordsFrom(db, db.DSSFileName(), new Vector(Arrays.asList(dss.getPathnameList(true)))));
		DataSetTx copied = factory.getTimeSeriesDao().retrieveDataSetTx(new DataSetTxTemplate(
			new DescriptionTx("TST", "CwmsTest.STAGE.Inst.1HOUR.0.OBS"), start.getTimeInMillis(), end.getTimeInMillis(), null));
		assertEquals(7, copied.getValues()[2], 0);

		CombinedDataManager local = new CombinedDataManager(false);
		local.setDSSFileName(f.getPath());
		assertEquals(100, db.copyRecordsFrom(local, f.getPath(), new Vector(Arrays.asList(id))));
		String path = "/" + "/CWMSTEST/FLOW/01MAR2020/1HOUR/REV/";
		assertTrue(Arrays.asList(local.getPathnameList(true)).toString(), local.recordExists(path));
		ArrayList<TimeSeriesContainer> read = new ArrayList<TimeSeriesContainer>(Arrays.asList(new TimeSeriesContainer()));
		local.readData(new ArrayList<DataReference>(Arrays.asList(new DataReference(path, ""))), read, true);
		assertEquals(12, read.get(0).values[2], 0);

		// no user named: the offices of the session user's groups
		assertTrue(factory.getSecurityDao().getAssignedUserPrivilegeGroups(null, null).getGroupOfficeIdSet().contains("TST"));
	}

	@Test
	public void editsTableRating() throws Exception
	{
		DataAccessFactory factory = connect();
		TableRatingContainer trc = new TableRatingContainer();
		trc.officeId = "TST";
		trc.ratingSpecId = "CwmsTest.Stage;Flow.Linear.Production";
		trc.effectiveDateMillis = 1577836800000L;
		trc.indValues = new double[] {1, 2, 4};
		trc.depValues = new double[] {10, 30, 70};
		Connection c = factory.getPooledConnection();
		try
		{
			new TableRating(trc).storeToDatabase(c, true);
		}
		finally
		{
			factory.closeConnection(c, true);
		}
		CwmsCombinedDataManager db = new CwmsCombinedDataManager(false);
		db.setDataAccessFactory(factory);
		assertTrue(db.forceCwmsDbOpened());
		// the rating editor's save: the edited table stored in its place
		trc.depValues = new double[] {10, 30, 75};
		assertEquals(0, db.writeData(trc));
		c = factory.getPooledConnection();
		try
		{
			assertEquals(75, RatingSet.fromDatabase(c, "TST", trc.ratingSpecId, null, null).rate(trc.effectiveDateMillis, 4), 1e-9);
		}
		finally
		{
			factory.closeConnection(c, false);
		}
	}

	private static TimeSeriesContainer series(String name, HecTime start, double first)
	{
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		tsc.fullName = name;
		tsc.startTime = start.value();
		tsc.values = new double[] {first, first + 1, first + 2};
		tsc.times = new int[] {start.value(), start.value() + 60, start.value() + 120};
		tsc.numberValues = 3;
		tsc.interval = 60;
		tsc.units = "cfs";
		tsc.type = "INST-VAL";
		return tsc;
	}
}
