package hec.dssgui;

import static org.junit.Assume.assumeFalse;

import hec.heclib.util.HecTime;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * The base of the viewer's window tests: a temporary folder, the main window on a sample DSS file,
 * acting on a window once it shows (a modal one blocks its caller meanwhile), finding a window's
 * components, closing every window.
 */
public class Windows
{
	static {
		// MouseEvent's class set up before any window shows: set up on one thread while the X toolkit
		// hands a pointer crossing a new window to another, the two wait for each other
		MouseEvent.getMaskForButton(MouseEvent.BUTTON1);
	}

	@Rule
	public TemporaryFolder _dir = new TemporaryFolder();

	@After
	public void closeWindows() throws Exception
	{
		closeAll();
	}

	/** The viewer's main window on the sample file; the test is skipped without a display. */
	protected ListSelection viewer() throws Exception
	{
		assumeFalse(GraphicsEnvironment.isHeadless());
		ListSelection ls = new ListSelection("", SelectionAndFilterPanel.CONDENSED_CATALOG, true, false, false);
		ls.openDSSFile(sample(_dir.getRoot()));
		return ls;
	}

	public static final String FLOW = "/RED RIVER/GAGE1/FLOW/01MAR2020/1HOUR/OBS/";
	public static final String RATING = "/RED RIVER/GAGE1/STAGE-FLOW///RATING/";

	/** A DSS file with 48 hourly flows from 01MAR2020 0100 (100, 101, ...) and a rating. */
	public static String sample(File dir) throws Exception
	{
		String name = new File(dir, "sample.dss").getPath();
		CombinedDataManager dm = new CombinedDataManager(false);
		dm.setDSSFileName(name);
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		tsc.fullName = FLOW;
		tsc.startTime = new HecTime("01MAR2020", "0100").value();
		tsc.numberValues = 48;
		tsc.values = new double[48];
		for (int i = 0; i < 48; i++)
			tsc.values[i] = 100 + i;
		tsc.units = "CFS";
		tsc.type = "INST-VAL";
		dm.writeData(tsc);
		PairedDataContainer pdc = new PairedDataContainer();
		pdc.fullName = RATING;
		pdc.numberOrdinates = 3;
		pdc.numberCurves = 1;
		pdc.xOrdinates = new double[] {1, 2, 3};
		pdc.yOrdinates = new double[][] {{10, 50, 120}};
		dm.writeData(pdc);
		dm.close();
		return name;
	}

	/** Windows whose title holds the text and that hold a component of the type. */
	public static Predicate<Window> titled(String title, Class<? extends Component> holding)
	{
		return w -> String.valueOf(w instanceof Dialog ? ((Dialog) w).getTitle() : w instanceof Frame
			? ((Frame) w).getTitle() : "").contains(title) && (holding == null || find(w, holding, null) != null);
	}

	/** Runs the action on the event thread on the next window that shows (and was not showing now). */
	public static Thread onShow(final Predicate<Window> which, final Consumer<Window> action)
	{
		final Set<Window> showing = new HashSet<Window>();
		for (Window w : Window.getWindows())
			if (w.isShowing())
				showing.add(w);
		Thread t = new Thread(() -> {
			try {
				for (int i = 0; i < 300; i++) {
					for (final Window w : Window.getWindows())
						if (w.isShowing() && !showing.contains(w) && which.test(w)) {
							Thread.sleep(200);
							SwingUtilities.invokeAndWait(() -> action.accept(w));
							return;
						}
					Thread.sleep(100);
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		});
		t.setDaemon(true);
		t.start();
		return t;
	}

	/** Answers the next message or question whose title holds the text (option: JOptionPane's YES_OPTION...). */
	public static Thread answer(String title, final int option)
	{
		return onShow(titled(title, JOptionPane.class), w -> find(w, JOptionPane.class, null).setValue(option));
	}

	/** The first component of the type in the container (with that text, for buttons, menu items and fields). */
	public static <T extends Component> T find(Container c, Class<T> type, String text)
	{
		Component[] children = c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c.getComponents();
		for (Component child : children) {
			if (type.isInstance(child) && (text == null || child instanceof AbstractButton
				&& text.equals(((AbstractButton) child).getText()) || child instanceof JTextComponent
				&& text.equals(((JTextComponent) child).getText())))
				return type.cast(child);
			if (child instanceof Container) {
				T found = find((Container) child, type, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** The showing window of the type opened last. */
	public static <T extends Window> T showing(Class<T> type)
	{
		T found = null;
		for (Window w : Window.getWindows())
			if (type.isInstance(w) && w.isShowing())
				found = type.cast(w);
		return found;
	}

	public static void closeAll() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
	}
}
