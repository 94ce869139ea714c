/*
 * Writes a command file, starts HecDssVue on it, and checks the console log, the plot's title and
 * viewport count, and the tabulated series. The onShow handlers are registered before the run;
 * they record each window as it opens and then dispose it. run replaces the program's exit with a
 * thrown exception and reports whether that point was reached. Each test puts System.out and
 * System.err back afterwards.
 */
package hec.dssgui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import hec.dataTable.HecDataTableFrame;
import hec.gfx2d.G2dDialog;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JOptionPane;

import org.junit.Test;

/**
 * The viewer started with a command file: op, ti, pat, pl, ta, wa, pau, # and * lines, and fi,
 * which ends the program once the plot and the table it opened are closed.
 */
public class CommandFileTest extends Windows
{
	@Test(timeout = 60000)
	public void commandsPlotAndTabulateTheSelection() throws Exception
	{
		assumeFalse(GraphicsEnvironment.isHeadless());
		String dss = Windows.sample(_dir.getRoot());
		File cmds = _dir.newFile("cmds.txt");
		// The commands open the sample file, set a one-day window, pick the flow pathname, plot
		// it, pick it again, tabulate it, wait, pause, give an unknown command and finish. Both
		// \r\n and \n line ends appear in the file.
		Files.write(cmds.toPath(), ("# flows of gage 1\r\nop " + dss + "\nti 02MAR2020 0100 03MAR2020 0100\n"
			+ "pat " + Windows.FLOW + "\npl\n* silent\npat " + Windows.FLOW + "\nta\nwa 0\npau\nxyz\nfi\n").getBytes());
		// AtomicReference holds what the handlers record, because they run on other threads.
		final AtomicReference<String> plotted = new AtomicReference<String>();
		final AtomicReference<List<TimeSeriesContainer>> tabulated = new AtomicReference<List<TimeSeriesContainer>>();
		Windows.onShow(w -> w instanceof G2dDialog, w -> {
			plotted.set(((G2dDialog) w).getTitle() + " " + ((G2dDialog) w).getViewports().size());
			w.dispose();
		});
		Windows.onShow(w -> w instanceof HecDataTableFrame, w -> {
			tabulated.set(((HecDataTableFrame) w).getTable().getTimeSeries());
			w.dispose();
		});
		// The pau command waits for this dialog, which is answered with OK.
		Windows.answer("HecDssVue", JOptionPane.OK_OPTION); // pau

		PrintStream out = System.out, err = System.err;
		File log = new File(_dir.getRoot(), "console.log");
		System.setProperty("LOGFILE", log.getPath()); // the program's output goes there
		try {
			run(cmds);
		}
		finally {
			// The property is cleared so a later run does not log into this test's file.
			System.clearProperty("LOGFILE");
			System.setOut(out);
			System.setErr(err);
		}
		String printed = new String(Files.readAllBytes(log.toPath()));
		// The comment text after # is echoed, followed by the open line with its record count.
		assertTrue(printed, printed.contains("flows of gage 1\nOpened " + dss + ", 2 records"));
		assertTrue(printed.contains("Unrecognized command: xyz"));
		assertEquals(Windows.FLOW + " 1", plotted.get());
		TimeSeriesContainer tsc = tabulated.get().get(0);
		// An hourly window from 02MAR2020 0100 to 03MAR2020 0100, with both ends counted, gives 25
		// values.
		assertEquals(25, tsc.numberValues);
		assertEquals(new HecTime("02MAR2020", "0100").value(), tsc.times[0]);
		assertEquals(124, tsc.values[0], 0);
	}

	@Test(timeout = 30000)
	public void commandFileWithoutFiEndsAtItsEnd() throws Exception
	{
		assumeFalse(GraphicsEnvironment.isHeadless());
		File cmds = _dir.newFile("nofi.txt");
		Files.write(cmds.toPath(), "# no fi\n".getBytes());
		PrintStream out = System.out, err = System.err;
		try {
			// A file holding only a comment line still reaches exitProgram once its end is passed.
			assertTrue("the program went on past the command file's end", run(cmds));
		}
		finally {
			System.setOut(out);
			System.setErr(err);
		}
	}

	/** Runs the viewer on the command file; @return whether it came to exit the program */
	private static boolean run(File cmds) throws Exception
	{
		try {
			// The subclass's ListSelection throws from exitProgram instead of ending the JVM, and
			// always passes true for exit.
			new HecDssVue(cmds.getPath(), null) {
				protected ListSelection createListSelection(String title, int mode, boolean exit, boolean remote)
				{
					return new ListSelection(title, mode, true, false, remote) {
						public void exitProgram()
						{
							throw new IllegalStateException("fi");
						}
					};
				}
			};
			// Returning from the constructor means exitProgram was never called.
			return false;
		}
		catch (IllegalStateException e) {
			// Only the "fi" exception counts; any other IllegalStateException yields false.
			return "fi".equals(e.getMessage());
		}
	}
}
