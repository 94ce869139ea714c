package hec.map;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

/**
 * A window listing the layers (glyphs) of a MapPanel, top layer first, each as a JLayerSelection
 * row to show or hide it. A glyph class XGlyph gets the row class XGlyphSelection or
 * XLayerSelection from its package where there is one, else a plain JLayerSelection.
 */
public class JLayerSelector extends JFrame implements JLayerSelectionParent
{
	private MapPanel _mapPanel;
	private final JPanel _rows = new JPanel();
	private final List<JLayerSelection> _selections = new ArrayList<>();
	private boolean _systemClosable = true;

	/**
	 * @param parent   the window the selector belongs to
	 * @param modal    not used: the selector is a window of its own
	 * @param mapPanel the panel whose layers are listed
	 */
	public JLayerSelector(Frame parent, boolean modal, MapPanel mapPanel)
	{
		super("Layers");
		_rows.setLayout(new BoxLayout(_rows, BoxLayout.Y_AXIS));
		JPanel top = new JPanel(new BorderLayout());
		top.add(_rows, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(top), BorderLayout.CENTER);
		JButton close = new JButton("Close");
		close.addActionListener(e -> setVisible(false));
		JPanel south = new JPanel();
		south.add(close);
		getContentPane().add(south, BorderLayout.SOUTH);
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				if (_systemClosable)
					dispose();
				else
					setVisible(false);
			}
		});
		setMapPanel(mapPanel);
		setSize(300, 400);
		if (parent != null)
			setLocationRelativeTo(parent);
	}

	/** false makes the window's close box hide it rather than close it for good */
	public void setSystemClosable(boolean closable)
	{
		_systemClosable = closable;
	}

	public MapPanel getMapPanel()
	{
		return _mapPanel;
	}

	/** lists the layers of mapPanel */
	public void setMapPanel(MapPanel mapPanel)
	{
		_mapPanel = mapPanel;
		refresh();
	}

	/** builds the rows again from the panel's glyphs */
	public void refresh()
	{
		for (int i = 0; i < _selections.size(); i++)
			_selections.get(i).closeOptionDialog();
		_selections.clear();
		_rows.removeAll();
		if (_mapPanel != null)
		{
			List<MapGlyph> glyphs = new ArrayList<>(_mapPanel.glyphList());
			glyphs.addAll(_mapPanel.managerGlyphList());
			for (int i = glyphs.size() - 1; i >= 0; i--)
			{
				JLayerSelection sel = createSelection(this, this, _mapPanel, glyphs.get(i));
				_selections.add(sel);
				_rows.add(sel);
			}
		}
		_rows.revalidate();
		_rows.repaint();
	}

	@Override
	public void setVisible(boolean b)
	{
		if (b)
			refresh();
		super.setVisible(b);
	}

	@Override
	public void nodeChanged(JLayerSelection selection)
	{
		selection.refresh();
		if (_mapPanel != null)
			_mapPanel.paintMap();
	}

	static JLayerSelection createSelection(JLayerSelectionParent parent, JFrame frame, MapPanel mapPanel, MapGlyph glyph)
	{
		String name = glyph.getClass().getName();
		String[] tries = { name + "Selection",
			name.endsWith("Glyph") ? name.substring(0, name.length() - 5) + "LayerSelection" : null };
		for (int i = 0; i < tries.length; i++)
		{
			if (tries[i] == null)
				continue;
			try
			{
				Class cls = Class.forName(tries[i]);
				Constructor c = cls.getConstructor(JLayerSelectionParent.class, JFrame.class, MapPanel.class, MapGlyph.class);
				return (JLayerSelection) c.newInstance(parent, frame, mapPanel, glyph);
			}
			catch (ClassNotFoundException e)
			{
				// no row class of this name
			}
			catch (ReflectiveOperationException | RuntimeException | LinkageError e)
			{
				System.out.println("JLayerSelector: can't make " + tries[i] + ": " + e);
			}
		}
		return new JLayerSelection(parent, frame, mapPanel, glyph);
	}
}
