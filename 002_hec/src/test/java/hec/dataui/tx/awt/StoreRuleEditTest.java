/*
 * Seeds a two-value hourly series in the database, with only the second value flagged protected,
 * then reads the values back to see what an edit or a delete actually stored. The first test saves
 * edits three times through the same VerifyDataDlg under different Storage Rule items. The second
 * test deletes through ValidationDataSource directly, so it needs no display. Both tests depend on
 * TimeSeriesDaoTest.connect to get a factory.
 */
package hec.dataui.tx.awt;

import static org.junit.Assert.assertArrayEquals;

import hec.data.TimeWindowMap;
import hec.data.Units;
import hec.data.tx.DataSetTx;
import hec.data.tx.DataSetTxTemplate;
import hec.data.tx.DescriptionTx;
import hec.data.tx.QualityTx;
import hec.dataui.tx.DefaultValidationThreadFactoryImpl;
import hec.dataui.tx.ValidationDataSourceList;
import hec.db.DataAccessFactory;
import hec.db.TimeSeriesDaoTest;
import hec.dssgui.Windows;
import hec.heclib.util.HecTime;

import java.awt.GraphicsEnvironment;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/**
 * The validation editor on a database series, as the data-status summary's Validate opens it: the
 * Storage Rule menu's rule and the protection override reach the store (hec.db.url; skipped when no
 * database is reachable).
 */
public class StoreRuleEditTest
{
	@Test(timeout = 60000)
	public void storageRuleAndOverrideReachTheDatabase() throws Exception
	{
		// VerifyDataDlg is a Swing dialog, so this test is skipped where there is no display.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		DataAccessFactory factory = TimeSeriesDaoTest.connect();
		HecTime s = new HecTime("01DEC2025", "0100"), e = new HecTime("01DEC2025", "0200");
		// These millisecond times are the keys for the stored values and the bounds of every
		// read-back window.
		long[] times = {s.getTimeInMillis(0), e.getTimeInMillis(0)};
		DescriptionTx id = new DescriptionTx("TST", "DbTest.Stage.Inst.1Hour.0.Edit");
		int okay = QualityTx.setOkay_int(0);
		// The first value is only okay and the second is okay plus PROTECTED; the rules are
		// checked against that difference.
		factory.getTimeSeriesDao().storeTimeSeriesData(new DataSetTx(id, times, new double[] {610, 620}, new Units("ft"),
			new QualityTx(new int[] {okay, okay | QualityTx.PROTECTED})), DataSetTx.REPLACE_ALL, false);
		ValidationDataSourceList list = new ValidationDataSourceList(s, e, TimeZone.getTimeZone("UTC"), factory,
			new DefaultValidationThreadFactoryImpl(), null, "test");
		list.add(new ValidationDataSource(new DataSetTxTemplate(id), factory, new DefaultValidationThreadFactoryImpl()));
		VerifyDataDlg dlg = new VerifyDataDlg(list);
		// The assertions run in order, and each one reads the state the previous save left. Do Not
		// Replace keeps 610 and 620. Replace All writes 111 over the unprotected 610, but the
		// protected 620 stays. After 333 is unprotected, it goes in as well.
		assertArrayEquals(new double[] {610, 620}, edit(dlg, "Do Not Replace", false, factory, id, times), 0);
		assertArrayEquals(new double[] {111, 620}, edit(dlg, "Replace All", false, factory, id, times), 0);
		assertArrayEquals(new double[] {111, 333}, edit(dlg, "Replace All", true, factory, id, times), 0);
		dlg.dispose();
	}

	@Test(timeout = 60000)
	public void deleteKeepsProtectedValues() throws Exception
	{
		DataAccessFactory factory = TimeSeriesDaoTest.connect();
		long t = new HecTime("01DEC2025", "0100").getTimeInMillis(0);
		long[] times = {t, t + 3600000};
		DescriptionTx id = new DescriptionTx("TST", "DbTest.Stage.Inst.1Hour.0.Delete");
		int okay = QualityTx.setOkay_int(0);
		factory.getTimeSeriesDao().storeTimeSeriesData(new DataSetTx(id, times, new double[] {610, 620}, new Units("ft"),
			new QualityTx(new int[] {okay, okay | QualityTx.PROTECTED})), DataSetTx.REPLACE_ALL, false);
		TimeWindowMap window = new TimeWindowMap();
		// The window runs from the first stored time to the second, so it covers both values.
		window.addTimeWindow(new Date(times[0]), true, new Date(times[1]), true);
		new ValidationDataSource(new DataSetTxTemplate(id), factory, new DefaultValidationThreadFactoryImpl())
			.deleteValues(new DataSetTx(id, new Units("ft")), window);
		// Only the protected 620 is read back; the unprotected 610 in the window was deleted.
		assertArrayEquals(new double[] {620}, factory.getTimeSeriesDao().retrieveDataSetTx(
			new DataSetTxTemplate(id, times[0], times[1], null)).getValues(), 0);
	}

	/** @return the values read back after typing 111 and 333, picking the rule and saving (unprotecting 333 first when asked) */
	private static double[] edit(VerifyDataDlg dlg, String rule, boolean unprotect, DataAccessFactory factory,
		DescriptionTx id, long[] times) throws Exception
	{
		// The typing, the rule choice and storeData all run in one invokeAndWait, so the store has
		// finished before the read that follows.
		SwingUtilities.invokeAndWait(() -> {
			VerifyTSDataSetBase model = (VerifyTSDataSetBase) dlg._dataTable.getModel();
			model.setValueAt(111.0, 0, model.getRevisedDataColumnIndex());
			model.setValueAt(333.0, 1, model.getRevisedDataColumnIndex());
			// This clears the protected flag on the second row's revised value, which lets 333 be
			// stored over 620.
			if (unprotect)
				model.setRevisedProtected(1, false);
			// The rule is chosen by selecting the check-box menu item whose label matches the rule
			// name.
			Windows.find(dlg.getJMenuBar(), JCheckBoxMenuItem.class, rule).setSelected(true);
			dlg.storeData();
		});
		return factory.getTimeSeriesDao().retrieveDataSetTx(new DataSetTxTemplate(id, times[0], times[1], null)).getValues();
	}
}
