package hec.dataui.tx.awt;

import static org.junit.Assert.assertEquals;

import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import javax.swing.JLabel;
import javax.swing.table.TableColumn;

import org.junit.Test;

import rma.swing.RmaJTable;

/**
 * The time-series editor's table headers as the editor sets them up: the "%S" of its column
 * names shows the units of the values in the table's unit system.
 */
public class EditorTableHeaderTest
{
	@Test
	public void headersShowUnits()
	{
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		tsc.fullName = "//KEYS/FLOW//1HOUR/OBS/";
		tsc.parameter = "FLOW";
		tsc.units = "cfs";
		tsc.type = "INST-VAL";
		int start = new HecTime("01MAR2020", "0100").value();
		tsc.times = new int[] {start, start + 60};
		tsc.values = new double[] {100, 101};
		tsc.numberValues = 2;
		tsc.interval = 60;
		RmaJTable table = new RmaJTable(new TimeSeriesEditorDataSet(start, start + 60, tsc));
		table.setUnitsHeaderRenderer();
		table.setDisplayUnitsSystem(1);
		assertEquals("cfs", header(table, 1));
		table.setDisplayUnitsSystem(2);
		assertEquals("cms", header(table, 3));
	}

	private static String header(RmaJTable table, int column)
	{
		TableColumn tc = table.getColumnModel().getColumn(column);
		return ((JLabel) tc.getHeaderRenderer().getTableCellRendererComponent(table, tc.getHeaderValue(), false, false, -1, column)).getText();
	}
}
