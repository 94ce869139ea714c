package hec.map;

import java.awt.Cursor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;

import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

/**
 * The mouse handler of a map tool. The MapPanel makes the adapter of the tool chosen on its
 * tool bar by class name, with (MapPanel, MapCanvas), and hands it the canvas' mouse events.
 * The base shows the world location under the mouse in the status line.
 */
public class MapMouseAdapter extends MouseInputAdapter
{
	public static final int NO_MODE = 0;
	public static final int CREATING_MODE = 1;
	public static final int EDITING_MODE = 2;

	private static final DecimalFormat COORD_FORMAT = new DecimalFormat("#,##0.00");

	protected MapPanel _mapPanel;
	protected MapCanvas _mapCanvas;

	public MapMouseAdapter(MapPanel mapPanel, MapCanvas mapCanvas)
	{
		_mapPanel = mapPanel;
		_mapCanvas = mapCanvas;
	}

	/** called when the adapter becomes the panel's current one */
	public void init()
	{
	}

	/** called when the adapter is replaced or the user cancels, to drop any half-done work */
	public void abort()
	{
		_mapCanvas.setCursor(getCursor());
	}

	/** @return the cursor the canvas shows while this tool is current */
	public Cursor getCursor()
	{
		return Cursor.getDefaultCursor();
	}

	/** @return true if the event comes from the right (third) button */
	public static boolean pressedButton3(MouseEvent e)
	{
		return SwingUtilities.isRightMouseButton(e) || (e.getModifiers() & InputEvent.BUTTON3_MASK) != 0;
	}

	@Override
	public void mouseMoved(MouseEvent e)
	{
		WorldPt wpt = _mapPanel.scale().lp2wp(new LocalPt(e.getX(), e.getY()));
		_mapPanel.printStatus("X: " + COORD_FORMAT.format(wpt.e) + "  Y: " + COORD_FORMAT.format(wpt.n));
	}
}
