package hec.dataTable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import hec.io.TimeSeriesContainer;
import java.util.Collections;
import org.junit.Test;

/** A missing value (as a smoothing leaves at the ends) shows as an empty cell, not an error. */
public class TimeSeriesDataModelTest
{
	@Test
	public void missingValueIsEmptyCell()
	{
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		tsc.times = new int[] {60, 120};
		tsc.values = new double[] {TimeSeriesContainer.UNDEFINED_DOUBLE, 105.15};
		tsc.numberValues = 2;
		TimeSeriesDataModel model = new TimeSeriesDataModel(Collections.singletonList(tsc), false);
		int c = model.getColumnCount() - 1;
		assertNull(model.getValueAt(0, c));
		assertEquals(105.15, (Double) model.getValueAt(1, c), 1e-9);
	}

	/** Values entered row by row into a new hourly series go to consecutive hours */
	@Test
	public void enteredRowsFollowOneAnother()
	{
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		tsc.interval = 60;
		tsc.startTime = 600;
		TimeSeriesDataModel model = new TimeSeriesDataModel(Collections.singletonList(tsc), false);
		model.setExtraRows(2);
		model.setEditable(true);
		int c = model.getColumnCount() - 1;
		for (int row = 0; row < 3; row++)
			model.setValueAt(String.valueOf(row + 5), row, c);
		assertEquals(3, tsc.numberValues);
		assertEquals(660, tsc.times[1]);
		assertEquals(720, tsc.times[2]);
		assertEquals(7., tsc.values[2], 0.);
	}
}
