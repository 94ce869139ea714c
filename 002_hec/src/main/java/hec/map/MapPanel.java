package hec.map;

import hec.model.UserInterface;

import java.awt.BorderLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.SwingUtilities;

/**
 * A map view: a tool bar, the drawing canvas (viewport) and scroll bars. It holds the glyphs of
 * the maps added (drawn first, in the order added) and of the manager maps (editable models,
 * drawn over the maps), the scale that ties world to pixel coordinates, and the current tool's
 * mouse adapter. Observers are told whenever the scale changes.
 */
public class MapPanel extends JPanel
{
	private final MapScale _scale = new MapScale();
	private final MapCanvas _canvas;
	private final MapToolPanel _toolPanel;
	private final JScrollBar _hbar = new JScrollBar(JScrollBar.HORIZONTAL);
	private final JScrollBar _vbar = new JScrollBar(JScrollBar.VERTICAL);
	private final List<MapGlyph> _glyphs = new ArrayList<>();
	private final List<MapGlyph> _managerGlyphs = new ArrayList<>();
	private final ScaleObservable _observable = new ScaleObservable();
	private MapMouseAdapter _adapter;
	private UserInterface _userInterface;
	/** the world area the scroll bars range over */
	private WorldRect _scrollRect;
	private boolean _settingBars;

	private static class ScaleObservable extends Observable
	{
		void fire(Object arg)
		{
			setChanged();
			notifyObservers(arg);
		}
	}

	public MapPanel()
	{
		setLayout(new BorderLayout());
		_canvas = new MapCanvas(this);
		_toolPanel = new MapToolPanel(this);
		_toolPanel.addDefaultTools();
		JPanel center = new JPanel(new BorderLayout());
		center.add(_canvas, BorderLayout.CENTER);
		center.add(_hbar, BorderLayout.SOUTH);
		center.add(_vbar, BorderLayout.EAST);
		add(center, BorderLayout.CENTER);
		// the tools sit at the top of the side bar
		JPanel side = new JPanel(new BorderLayout());
		side.add(_toolPanel, BorderLayout.NORTH);
		add(side, BorderLayout.WEST);
		_hbar.addAdjustmentListener(e -> scrolled());
		_vbar.addAdjustmentListener(e -> scrolled());
		_canvas.addComponentListener(new ComponentAdapter()
		{
			@Override
			public void componentResized(ComponentEvent e)
			{
				boolean first = _scale.getViewWidth() == 100 && _scale.getViewHeight() == 100;
				_scale.setViewSize(_canvas.getWidth(), _canvas.getHeight());
				if (first)
					_scale.zoomFull();
				scaleChanged();
			}
		});
		_canvas.addMouseWheelListener(e -> {
			WorldPt wpt = _scale.lp2wp(new LocalPt(e.getX(), e.getY()));
			_scale.zoomByFactor(e.getWheelRotation() < 0 ? 1.25 : 0.8);
			// keep the point under the mouse where it was
			LocalPt lpt = _scale.wp2lp(wpt);
			_scale.pan(lpt.x - e.getX(), lpt.y - e.getY());
			scaleChanged();
		});
		_toolPanel.forceSelectButton(0);
	}

	/*---------------- parts ----------------*/

	public MapScale scale()
	{
		return _scale;
	}

	/** @return the scale glyph draws with (one scale serves every glyph) */
	public MapScale scale(MapGlyph glyph)
	{
		return _scale;
	}

	public MapCanvas viewport()
	{
		return _canvas;
	}

	public MapToolPanel getMapToolPanel()
	{
		return _toolPanel;
	}

	public void setUserInterface(UserInterface ui)
	{
		_userInterface = ui;
	}

	public UserInterface getUserInterface()
	{
		return _userInterface;
	}

	/** shows s in the user interface's status line */
	public void printStatus(String s)
	{
		if (_userInterface != null)
			_userInterface.printStatus(s);
	}

	public int getVerticalScrollBarWidth()
	{
		return _vbar.isVisible() ? _vbar.getPreferredSize().width : 0;
	}

	public int getHorizontalScrollBarHeight()
	{
		return _hbar.isVisible() ? _hbar.getPreferredSize().height : 0;
	}

	public void addObserver(Observer o)
	{
		_observable.addObserver(o);
	}

	public void deleteObserver(Observer o)
	{
		_observable.deleteObserver(o);
	}

	/*---------------- tools ----------------*/

	public MapMouseAdapter getMapMouseAdapter()
	{
		return _adapter;
	}

	/** makes the adapter of the class named, made with (MapPanel, MapCanvas), the current tool */
	public boolean setMapMouseAdapter(String className)
	{
		try
		{
			Class cls = Class.forName(className);
			MapMouseAdapter adapter = (MapMouseAdapter) cls.getConstructor(MapPanel.class, MapCanvas.class)
				.newInstance(this, _canvas);
			setMapMouseAdapter(adapter);
			return true;
		}
		catch (ReflectiveOperationException | ClassCastException e)
		{
			System.out.println("MapPanel: can't make mouse adapter " + className + ": " + e);
			return false;
		}
	}

	public void setMapMouseAdapter(MapMouseAdapter adapter)
	{
		if (_adapter != null)
		{
			_adapter.abort();
			_canvas.removeMouseListener(_adapter);
			_canvas.removeMouseMotionListener(_adapter);
			if (_adapter instanceof KeyListener)
				_canvas.removeKeyListener((KeyListener) _adapter);
		}
		_adapter = adapter;
		if (adapter == null)
			return;
		_canvas.addMouseListener(adapter);
		_canvas.addMouseMotionListener(adapter);
		if (adapter instanceof KeyListener)
			_canvas.addKeyListener((KeyListener) adapter);
		adapter.init();
		_canvas.setCursor(adapter.getCursor());
	}

	/*---------------- maps and glyphs ----------------*/

	/** @return the glyphs of the maps, in drawing order */
	public List<MapGlyph> glyphList()
	{
		return _glyphs;
	}

	/** @return the glyphs of the manager maps, in drawing order */
	public List<MapGlyph> managerGlyphList()
	{
		return _managerGlyphs;
	}

	/** adds a map drawn under the manager maps; its extents join the map region */
	public MapGlyph addMap(MapObjectInterface map)
	{
		if (map == null)
			return null;
		MapGlyph glyph = MapGlyphFactory.createGlyph(this, map);
		_glyphs.add(glyph);
		return glyph;
	}

	public boolean removeMap(MapObjectInterface map)
	{
		MapGlyph glyph = findGlyph(_glyphs, map);
		return glyph != null && _glyphs.remove(glyph);
	}

	/** adds a manager map, drawn over the maps, and its tools to the tool bar */
	public MapGlyph addManagerMap(MapObjectInterface mgr)
	{
		if (mgr == null)
			return null;
		MapGlyph glyph = findGlyph(_managerGlyphs, mgr);
		if (glyph != null)
			return glyph;
		glyph = MapGlyphFactory.createGlyph(this, mgr);
		_managerGlyphs.add(glyph);
		if (mgr instanceof MapObjectInterface2)
			_toolPanel.addMapTools(((MapObjectInterface2) mgr).getMapTools());
		return glyph;
	}

	public boolean removeManagerMap(MapObjectInterface mgr)
	{
		MapGlyph glyph = findGlyph(_managerGlyphs, mgr);
		if (glyph == null)
			return false;
		_managerGlyphs.remove(glyph);
		if (mgr instanceof MapObjectInterface2)
		{
			_toolPanel.removeMapTools(((MapObjectInterface2) mgr).getMapTools());
			_toolPanel.forceSelectButton(0);
		}
		return true;
	}

	/** replaces all manager maps with those in list */
	public void resetManagerMaps(List list)
	{
		List<MapGlyph> old = new ArrayList<>(_managerGlyphs);
		for (int i = 0; i < old.size(); i++)
			removeManagerMap(old.get(i).getMap());
		for (int i = 0; list != null && i < list.size(); i++)
			addManagerMap((MapObjectInterface) list.get(i));
	}

	private static MapGlyph findGlyph(List<MapGlyph> glyphs, MapObjectInterface map)
	{
		for (int i = 0; i < glyphs.size(); i++)
			if (glyphs.get(i).getMap() == map)
				return glyphs.get(i);
		return null;
	}

	/**
	 * @return the stacking level of glyph: 1 for the first map drawn, counting up through the maps
	 *         and then the manager maps, so glyphs drawn later get higher label priorities; 0 if
	 *         the glyph is not on this panel
	 */
	public int getGlyphLevel(MapGlyph glyph)
	{
		int idx = _glyphs.indexOf(glyph);
		if (idx < 0)
		{
			idx = _managerGlyphs.indexOf(glyph);
			if (idx < 0)
				return 0;
			idx += _glyphs.size();
		}
		return idx + 1;
	}

	/** @return the first glyph (manager glyphs first) of the class or interface named, or null */
	public MapGlyph findGlyphOfClass(String className)
	{
		Class<?> type;
		try
		{
			type = Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			return null;
		}
		for (int i = 0; i < _managerGlyphs.size(); i++)
			if (type.isInstance(_managerGlyphs.get(i)))
				return _managerGlyphs.get(i);
		for (int i = 0; i < _glyphs.size(); i++)
			if (type.isInstance(_glyphs.get(i)))
				return _glyphs.get(i);
		return null;
	}

	/*---------------- extents and zoom ----------------*/

	/** @return the union of the extents of all maps and manager maps, empty if none has any */
	public WorldRect getExtent()
	{
		WorldRect rc = new WorldRect();
		List<MapGlyph> all = new ArrayList<>(_glyphs);
		all.addAll(_managerGlyphs);
		for (int i = 0; i < all.size(); i++)
		{
			WorldRect ext = all.get(i).getExtent();
			if (ext != null)
				rc.growToRect(ext);
		}
		return rc;
	}

	/**
	 * Sets the map region.
	 * @param zoom true to show the whole region, false to keep the present view
	 */
	public void setExtents(WorldRect rc, boolean zoom)
	{
		if (rc == null || rc.isEmpty())
			return;
		if (zoom)
			_scale.setRegionExtents(rc);
		else
		{
			WorldRect view = _scale.getWorldRect();
			_scale.setRegionExtents(rc);
			_scale.zoomToWorldRect(view);
		}
		scaleChanged();
	}

	/** sets the map region to the extents of the maps and shows all of it */
	public void updateExtents()
	{
		WorldRect rc = getExtent();
		if (!rc.isEmpty())
		{
			// leave a little room around the data
			double m = Math.max(rc.width(), rc.height()) * 0.02;
			if (m == 0.0)
				m = 1.0;
			rc = new WorldRect(rc.w - m, rc.n + m, rc.e + m, rc.s - m);
			_scale.setRegionExtents(rc);
		}
		scaleChanged();
	}

	public void zoomFull()
	{
		_scale.zoomFull();
		scaleChanged();
	}

	/** zooms about the view centre, factor > 1 zooming in */
	public void zoomByFactor(double factor)
	{
		_scale.zoomByFactor(factor);
		scaleChanged();
	}

	/** to be called after the scale changed: resets the scroll bars, repaints, tells observers */
	public void scaleChanged()
	{
		resetScrollbars();
		paintMap();
		_observable.fire(_scale);
	}

	/** sets the scroll bars to the map region and the present view */
	public void resetScrollbars()
	{
		WorldRect view = _scale.getWorldRect();
		WorldRect all = _scale.getRegionExtents();
		all.growToRect(view);
		_scrollRect = all;
		double ppu = _scale.getZoom();
		_settingBars = true;
		try
		{
			int max = (int) Math.round(all.width() * ppu);
			_hbar.setValues((int) Math.round((view.w - all.w) * ppu), _scale.getViewWidth(), 0,
				Math.max(max, _scale.getViewWidth()));
			_hbar.setBlockIncrement(Math.max(1, _scale.getViewWidth() * 9 / 10));
			_hbar.setUnitIncrement(Math.max(1, _scale.getViewWidth() / 20));
			max = (int) Math.round(all.height() * ppu);
			_vbar.setValues((int) Math.round((all.n - view.n) * ppu), _scale.getViewHeight(), 0,
				Math.max(max, _scale.getViewHeight()));
			_vbar.setBlockIncrement(Math.max(1, _scale.getViewHeight() * 9 / 10));
			_vbar.setUnitIncrement(Math.max(1, _scale.getViewHeight() / 20));
		}
		finally
		{
			_settingBars = false;
		}
	}

	private void scrolled()
	{
		if (_settingBars || _scrollRect == null)
			return;
		double ppu = _scale.getZoom();
		_scale.setOrigin(_scrollRect.w + _hbar.getValue() / ppu, _scrollRect.n - _vbar.getValue() / ppu);
		paintMap();
		_observable.fire(_scale);
	}

	/*---------------- painting ----------------*/

	/** draws all glyphs again and shows them */
	public void paintMap()
	{
		_canvas.invalidateImage();
		_canvas.repaint();
	}

	/** shows the image last drawn, without drawing the glyphs again (to wipe out XOR drawing) */
	public void paintImage()
	{
		Runnable r = () -> _canvas.paintImmediately(0, 0, _canvas.getWidth(), _canvas.getHeight());
		if (SwingUtilities.isEventDispatchThread())
			r.run();
		else
			SwingUtilities.invokeLater(r);
	}

	/** waits until the paint asked for has been done */
	public void waitforPaintComplete()
	{
		if (SwingUtilities.isEventDispatchThread())
		{
			_canvas.paintImmediately(0, 0, _canvas.getWidth(), _canvas.getHeight());
			return;
		}
		try
		{
			SwingUtilities.invokeAndWait(() -> { });
		}
		catch (Exception e)
		{
			Thread.currentThread().interrupt();
		}
	}
}
