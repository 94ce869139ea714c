/*
 * Database tests that connect() prepares. It skips the test when the JDBC URL is unreachable,
 * applies the bundled schema, ensures office TST exists and removes earlier DbTest rows so reruns
 * start clean. The main test stores two series, then lists, reads and deletes around a protected
 * value, and stores a table rating it then rates both ways.
 */
package hec.db;

import static org.junit.Assert.*;

import hec.data.TimeWindowMap;
import hec.data.Units;
import hec.data.cwmsRating.RatingSet;
import hec.data.cwmsRating.TableRating;
import hec.data.cwmsRating.io.TableRatingContainer;
import hec.data.meta.Catalog;
import hec.data.tx.DataSetTx;
import hec.data.tx.DataSetTxTemplate;
import hec.data.tx.DescriptionTx;
import hec.data.tx.QualityTx;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Collections;
import java.util.Date;
import java.util.Scanner;

import org.junit.Assume;
import org.junit.Test;

/** Runs against the database of the setting hec.db.url; skipped when none is reachable. */
public class TimeSeriesDaoTest
{
  private static final long HOUR = 3600000L;
  /**
   * Integer division rounds the fixed instant down to a whole hour, so the hourly times line up on
   * the hour.
   */
  private static final long T0 = 1700000000000L / HOUR * HOUR;

  /**
   * Defaults hec.db.user to postgres when unset. A plain JDBC connection is opened first only to
   * apply the schema and cleanup; it is closed before the factory opens its own.
   */
  public static DataAccessFactory connect() throws Exception
  {
    if (System.getProperty("hec.db.user") == null)
      System.setProperty("hec.db.user", "postgres");
    DbConnection dbConnection = new DbConnection("db-dbi");
    Connection c = null;
    try
    {
      c = DriverManager.getConnection(dbConnection.getJdbcUrl(), dbConnection.getUserName(), dbConnection.getPassword());
    }
    catch (java.sql.SQLException e)
    {
      // Throws an assumption failure, so the test is skipped rather than failed and c is never
      // used as null.
      Assume.assumeNoException("no database reachable", e);
    }
    try (Statement st = c.createStatement(); InputStream in = TimeSeriesDaoTest.class.getResourceAsStream("/hec/db/schema.sql"))
    {
      // The \A delimiter reads the whole script as one token, and it is split on semicolons.
      // Fragments that are empty once comment lines are removed are not executed.
      for (String sql : new Scanner(in, "UTF-8").useDelimiter("\\A").next().split(";"))
        if (sql.replaceAll("(?m)^--.*$", "").trim().length() > 0)
          st.execute(sql);
      st.execute("INSERT INTO office (office_id) VALUES ('TST') ON CONFLICT DO NOTHING");
      st.execute("DELETE FROM ts_id WHERE cwms_ts_id LIKE 'DbTest%'");
      st.execute("DELETE FROM rating WHERE rating_spec_id LIKE 'DbTest%'");
    }
    finally
    {
      c.close();
    }
    dbConnection.setSessionOfficeId("TST");
    DataAccessFactory factory = ConnectionFactory.newInstance(dbConnection);
    factory.connect();
    return factory;
  }

  @Test
  public void storeListReadDeleteAndRate() throws Exception
  {
    DataAccessFactory factory = connect();
    TimeSeriesDao dao = factory.getTimeSeriesDao();
    long[] times = new long[5];
    for (int i = 0; i < 5; i++)
      times[i] = T0 + i * HOUR;
    int okay = QualityTx.setOkay_int(0);
    // Adds the protected bit to the okay quality; hour 3 carries it.
    int prot = okay | QualityTx.PROTECTED;
    DescriptionTx stage = new DescriptionTx("TST", "DbTest.Stage.Inst.1Hour.0.Raw");
    dao.storeTimeSeriesData(new DataSetTx(stage, times, new double[] {1, 2, Units.UNDEFINED, 4, 5}, new Units("ft"),
        new QualityTx(new int[] {okay, okay, 0, prot, QualityTx.setQuestion_int(0)})), DataSetTx.REPLACE_ALL, false);
    dao.storeTimeSeriesData(new DataSetTx(new DescriptionTx("TST", "DbTest.Flow.Inst.1Hour.0.Raw"), times,
        new double[5], new Units("cfs"), null), DataSetTx.REPLACE_ALL, false);

    // The lowercase pattern is expected to match both DbTest ids, and the null office in the next
    // query still yields TST rows.
    Catalog all = factory.getCatalogDao().getTimeSeriesCatalog("dbtest.*", null, null, null, null, "TST");
    assertEquals(2, all.getRows().size());
    Catalog stages = factory.getCatalogDao().getTimeSeriesCatalog("DbTest.Stage*", null, null, null, null, null);
    assertEquals(1, stages.getRows().size());
    assertEquals("TST", stages.getRow(0).get(stages.getColumnIndex("db_office_id")));

    // Hours 1 to 3 inclusive give three values: 2, missing and the protected 4, at result index 2.
    DataSetTx read = dao.retrieveDataSetTx(new DataSetTxTemplate(stage, times[1], times[3], null));
    assertEquals(3, read.getNumberValues());
    assertEquals(times[1], read.getStartTime());
    assertEquals(1, read.getNumberValuesMissing());
    assertTrue(QualityTx.isProtected_int(read.getQualityTx().getIntQuality()[2]));

    // deleting hours 1-3 keeps the protected value at hour 3
    TimeWindowMap window = new TimeWindowMap();
    window.addTimeWindow(new Date(times[1]), true, new Date(times[3]), true);
    // Without overriding protection, hour 1 is deleted, hour 2 was already missing and hour 3
    // stays, so the full read shows two missing values.
    dao.deleteTimeSeriesValues(factory, "TST", Collections.singletonMap(stage, window), TimeSeriesDao.OverrideProtection.False);
    read = dao.retrieveDataSetTx(new DataSetTxTemplate(stage, times[0], times[4], null));
    // the hourly series comes back with the deleted hours missing
    assertArrayEquals(times, read.getTimes());
    assertEquals(2, read.getNumberValuesMissing());

    TableRatingContainer trc = new TableRatingContainer();
    trc.officeId = "TST";
    trc.ratingSpecId = "DbTest.Stage;Flow.Linear.Production";
    trc.effectiveDateMillis = T0;
    // Linear rating: stage 3 lies halfway between 2→30 and 4→70, giving 50; flow 20 lies halfway
    // between 10 and 30, giving stage 1.5.
    trc.indValues = new double[] {1, 2, 4};
    trc.depValues = new double[] {10, 30, 70};
    Connection c = factory.getPooledConnection();
    try
    {
      new TableRating(trc).storeToDatabase(c, false);
      RatingSet set = RatingSet.fromDatabase(c, "TST", trc.ratingSpecId, null, null);
      assertEquals(1, set.getRatingCount());
      assertEquals(50, set.rate(T0 + HOUR, 3), 1e-9);
      assertEquals(1.5, set.reverseRate(T0, 20), 1e-9);
    }
    finally
    {
      // Returns the pooled connection to the factory even when a rating assertion fails.
      factory.closeConnection(c, false);
    }
  }
}
