package hec.watershed.client;

import hec.map.LocalPt;
import hec.map.MapCanvas;
import hec.map.MapPanel;
import hec.model.Node;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * The Diversion tool of the watershed setup mode. Ctrl-click on a stream (or on a reservoir on
 * it) starts a diversion there; each click adds a point of its line; a double click ends it,
 * returning the water to the stream clicked, or to nowhere off the streams. The diversion is
 * then named and made by the study glyph. A click selects a diversion, a double click selects
 * it for editing, the right button opens its menu and Escape drops a diversion being drawn.
 */
public class StudyDiversionMouseAdapter extends StudyMouseAdapter
{
	/** diversion taken from a stream junction or from a reservoir */
	static final int JUNCTION_INFLOW = 0;
	static final int RESERVOIR_INFLOW = 1;

	Vector _ptVec = new Vector();
	Node _upNode;
	int _inflowType;
	LocalPt _lastPt;
	LocalPt _rubberPt;

	public StudyDiversionMouseAdapter(MapPanel mapPanel, MapCanvas mapCanvas)
	{
		super(mapPanel, mapCanvas);
	}

	private static LocalPt localPt(MouseEvent e)
	{
		return new LocalPt(e.getX(), e.getY());
	}

	protected void initiateCreateObject(MouseEvent e)
	{
		if (!findStudySystemGlyph() || !isConfigurationLocked("Cannot Add Diversion"))
			return;
		LocalPt pt = localPt(e);
		Node node = _sysglyph.createDiversionNode(pt, null);
		if (node == null)
		{
			JOptionPane.showMessageDialog(_mapPanel, "A diversion must start on a stream.",
				"Add Diversion", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		_inflowType = _sysglyph.findReservoir(pt) != null ? RESERVOIR_INFLOW : JUNCTION_INFLOW;
		_upNode = node;
		_ptVec.removeAllElements();
		_ptVec.addElement(pt);
		_lastPt = pt;
		_rubberPt = null;
		_mode = CREATING;
	}

	protected void creatingMouseClicked(MouseEvent e)
	{
		LocalPt pt = localPt(e);
		eraseRubberLine();
		if (e.getClickCount() < 2)
		{
			if (!pt.equals(_lastPt))
			{
				drawLine(_lastPt, pt);
				_ptVec.addElement(pt);
				_lastPt = pt;
			}
			return;
		}
		if (!pt.equals(_ptVec.lastElement()))
			_ptVec.addElement(pt);
		// the end joins a stream where there is one; off the streams the water is not returned
		Node downNode = _sysglyph.createDiversionNode(pt, _upNode);
		Vector pts = new Vector();
		for (int i = 0; i < _ptVec.size(); i++)
			pts.addElement(_mapPanel.scale().lp2wp((LocalPt) _ptVec.elementAt(i)));
		Node upNode = _upNode;
		reset();
		_sysglyph.createDiversion(upNode, downNode, pts, _inflowType);
		_mapPanel.paintMap();
	}

	protected void creatingMouseMoved(MouseEvent e)
	{
		eraseRubberLine();
		_rubberPt = localPt(e);
		drawXorLine(_lastPt, _rubberPt);
	}

	protected void selectObject(MouseEvent e)
	{
		if (!findStudySystemGlyph())
			return;
		_sysglyph.selectDiversion(localPt(e), e.isShiftDown(), false);
		_mapPanel.paintMap();
	}

	protected void selectObjectForEditing(MouseEvent e)
	{
		if (!findStudySystemGlyph())
			return;
		if (_sysglyph.selectDiversion(localPt(e), false, true) != null)
			_mode = EDITING;
		_mapPanel.paintMap();
	}

	void showPopupMenu(MouseEvent e)
	{
		if (findStudySystemGlyph())
			_sysglyph.diversionPopupMenu(localPt(e));
	}

	public void keyPressed(KeyEvent e)
	{
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
		{
			abort();
			_mapPanel.paintMap();
		}
	}

	public void abort()
	{
		reset();
		super.abort();
	}

	private void reset()
	{
		_ptVec.removeAllElements();
		_upNode = null;
		_lastPt = null;
		_rubberPt = null;
		_mode = READY;
	}

	private void eraseRubberLine()
	{
		if (_rubberPt != null && _lastPt != null)
			drawXorLine(_lastPt, _rubberPt);
		_rubberPt = null;
	}

	private void drawXorLine(LocalPt p0, LocalPt p1)
	{
		Graphics g = _mapCanvas.getGraphics();
		if (g == null || p0 == null || p1 == null)
			return;
		g.setXORMode(Color.white);
		g.drawLine(p0.x, p0.y, p1.x, p1.y);
		g.dispose();
	}

	private void drawLine(LocalPt p0, LocalPt p1)
	{
		Graphics g = _mapCanvas.getGraphics();
		if (g == null)
			return;
		g.setColor(Color.green.darker());
		g.drawLine(p0.x, p0.y, p1.x, p1.y);
		g.dispose();
	}
}
