package hec.db;

import static org.junit.Assert.assertArrayEquals;

import hec.data.Units;
import hec.data.tx.DataSetTx;
import hec.data.tx.DataSetTxTemplate;
import hec.data.tx.DescriptionTx;

import org.junit.Test;

/**
 * The store rules the validation editor's Storage Rule menu hands the database (hec.db.url; skipped
 * when no database is reachable), each over the stored values 1, missing, 3.
 */
public class StoreRulesTest
{
  private static final long HOUR = 3600000L;
  private static final long T0 = 1700000000000L / HOUR * HOUR;
  private static final double M = Units.UNDEFINED;

  @Test
  public void rulesKeepOrReplaceStoredValues() throws Exception
  {
    TimeSeriesDao dao = TimeSeriesDaoTest.connect().getTimeSeriesDao();
    double[] revised = {10, 20, M};
    assertArrayEquals(new double[] {1, M, 3}, store(dao, DataSetTx.DO_NOT_REPLACE, revised), 0);
    assertArrayEquals(new double[] {1, 20, 3}, store(dao, DataSetTx.REPLACE_MISSING_VALUES_ONLY, revised), 0);
    assertArrayEquals(new double[] {10, 20, 3}, store(dao, DataSetTx.REPLACE_WITH_NON_MISSING, revised), 0);
    assertArrayEquals(new double[] {10, 20, M}, store(dao, DataSetTx.REPLACE_ALL, revised), 0);
  }

  /** @return the values read back after storing 1, missing, 3 and then values under the rule */
  private static double[] store(TimeSeriesDao dao, int rule, double[] values) throws Exception
  {
    DescriptionTx id = new DescriptionTx("TST", "DbTest.Flow.Inst.1Hour.0.Rule" + rule);
    long[] times = {T0, T0 + HOUR, T0 + 2 * HOUR};
    dao.storeTimeSeriesData(new DataSetTx(id, times, new double[] {1, M, 3}, new Units("cfs"), null), DataSetTx.REPLACE_ALL, false);
    dao.storeTimeSeriesData(new DataSetTx(id, times, values, new Units("cfs"), null), rule, false);
    return dao.retrieveDataSetTx(new DataSetTxTemplate(id, times[0], times[2], null)).getValues();
  }
}
