/*
 * Imports the lines of an arc shape source as reaches of an open stream alignment. The dialog
 * picks the source, the attribute column that names the reaches and whether existing reaches are
 * replaced; then importAction hands these to importReaches. importReaches makes one StreamElement
 * for each part of each shape that has at least two points, giving indices after the highest
 * existing one. joinEnds then links the downstream end of each new reach to any reach end lying at
 * the same point through a shared StreamJunction.
 */
package hec.map.aishape.stream;

import hec.map.WorldLine;
import hec.map.WorldPt;
import hec.map.aishape.AiShapeFieldDescriptor;
import hec.map.aishape.AiShapeGlyph;
import hec.map.aishape.AiShapeMap;
import hec.map.aishape.AiShapeObject;
import hec.map.aishape.Field;
import hec.map.importer.ShapeSource;
import hec.map.streamAlignment.StreamAlignmentGlyph;
import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.StreamAlignment;
import hec.model.StreamElement;
import hec.model.StreamJunction;
import hec.model.StreamNode;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;

/**
 * Imports the reaches of a stream alignment from an arc shapefile: each line (part) of each arc
 * becomes a reach, drawn from its upstream end (the first point) down, named from a column of the
 * attribute table, with stations measured up from its downstream end. Reach ends that meet make
 * junctions. The existing reaches are kept or replaced.
 */
public class ShapeStreamAlignmentDialog extends RmaJDialog
{
	private final StreamAlignmentGlyph _streamGlyph;
	private final ShapeFileSelector _selector;
	private final JComboBox _sourceCombo = new JComboBox();
	private final JComboBox _fieldCombo = new JComboBox();
	private final JCheckBox _replaceBox = new JCheckBox("Replace existing streams");

	public ShapeStreamAlignmentDialog(Frame parent, boolean modal, Vector sourceList, AiShapeGlyph shapeGlyph,
		StreamAlignmentGlyph streamGlyph, ShapeFileSelector selector)
	{
		super(parent, modal);
		setTitle("Import Stream Alignment");
		_streamGlyph = streamGlyph;
		_selector = selector;
		for (int i = 0; sourceList != null && i < sourceList.size(); i++)
			_sourceCombo.addItem(sourceList.get(i));
		if (shapeGlyph != null)
			_sourceCombo.setSelectedItem(shapeGlyph);
		// The listener is added after the combo is filled, so filling it does not rebuild the
		// field list for every item; the explicit fillFields call near the end of the constructor
		// handles the first selection.
		_sourceCombo.addActionListener(e -> fillFields());
		JButton browse = new JButton("Browse...");
		// browse() calls the selector without a null check, so the button stays disabled when no
		// selector was given.
		browse.setEnabled(selector != null);
		browse.addActionListener(e -> browse());
		JButton ok = new JButton("Import");
		ok.addActionListener(e -> importAction());
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(e -> setVisible(false));

		JPanel p = new JPanel(new GridBagLayout());
		p.add(new JLabel("Shapefile:"), gbc(0, 0, 0));
		p.add(_sourceCombo, gbc(1, 0, 1));
		p.add(browse, gbc(2, 0, 0));
		p.add(new JLabel("Stream Name Field:"), gbc(0, 1, 0));
		p.add(_fieldCombo, gbc(1, 1, 1));
		p.add(_replaceBox, gbc(1, 2, 1));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		GridBagConstraints g = gbc(0, 3, 1);
		g.gridwidth = 3;
		p.add(buttons, g);
		getContentPane().add(p);
		fillFields();
		pack();
	}

	private static GridBagConstraints gbc(int x, int y, double wx)
	{
		// Cells with a positive weight stretch horizontally; the others keep their preferred
		// width.
		return new GridBagConstraints(x, y, 1, 1, wx, 0, GridBagConstraints.WEST,
			wx > 0 ? GridBagConstraints.HORIZONTAL : GridBagConstraints.NONE, RmaInsets.INSETS5555, 0, 0);
	}

	private void browse()
	{
		ShapeSource src = _selector.selectShapeSource();
		if (src == null)
			return;
		// Selecting the new item fires the combo's action listener, which refills the field list
		// for it.
		_sourceCombo.addItem(src);
		_sourceCombo.setSelectedItem(src);
	}

	private void fillFields()
	{
		_fieldCombo.removeAllItems();
		_fieldCombo.addItem("<none>");
		ShapeSource src = (ShapeSource) _sourceCombo.getSelectedItem();
		List fields = src == null ? null : src.getFieldDescriptors();
		for (int i = 0; fields != null && i < fields.size(); i++)
			_fieldCombo.addItem(fields.get(i));
	}

	private void importAction()
	{
		Object src = _sourceCombo.getSelectedItem();
		AiShapeMap map = src instanceof AiShapeGlyph ? ((AiShapeGlyph) src).getShapeMap()
			: src instanceof AiShapeMap ? (AiShapeMap) src : null;
		StreamAlignmentIfc ifc = _streamGlyph == null ? null : _streamGlyph.getStreamAlignment();
		// Only a concrete StreamAlignment can be edited here.
		if (map == null || !(ifc instanceof StreamAlignment))
		{
			JOptionPane.showMessageDialog(this, "Choose an arc shapefile and open a stream alignment first.",
				"Import Stream Alignment", JOptionPane.WARNING_MESSAGE);
			return;
		}
		int n = importReaches(map, _fieldCombo.getSelectedIndex() - 1, (StreamAlignment) ifc, _replaceBox.isSelected());
		_streamGlyph.getMapPanel().paintMap();
		JOptionPane.showMessageDialog(this, n + " streams imported.", "Import Stream Alignment",
			JOptionPane.INFORMATION_MESSAGE);
		setVisible(false);
	}

	/**
	 * Adds a reach to align for each line of each shape of map.
	 * @param nameField the attribute column naming the reaches, negative for "Reach n" names
	 * @param replace   true to drop the reaches and junctions align has first
	 * @return the number of reaches added
	 */
	public static int importReaches(AiShapeMap map, int nameField, StreamAlignment align, boolean replace)
	{
		// Clearing happens before numbering, so after a replace the indices start again at 0.
		if (replace)
		{
			align.getElementVector().clear();
			align.getJunctionVector().clear();
		}
		int next = 0;
		// New indices continue past the highest existing one. For example, existing indices 0 and
		// 3 give next = 4, and the first unnamed reach becomes "Reach 5".
		for (int i = 0; i < align.getElementVector().size(); i++)
			next = Math.max(next, ((StreamElement) align.getElementVector().get(i)).getIndex() + 1);
		Vector added = new Vector();
		Vector shapes = map.getShapes();
		for (int i = 0; i < shapes.size(); i++)
		{
			AiShapeObject shape = (AiShapeObject) shapes.get(i);
			String name = null;
			if (nameField >= 0 && shape.getAttribute() != null && nameField < shape.getAttribute().getFieldCount())
			{
				Field f = shape.getAttribute().getField(nameField);
				name = f == null || f.getValue() == null ? null : f.getValue().trim();
			}
			List<List<WorldPt>> parts = shape.getParts();
			for (int k = 0; k < parts.size(); k++)
			{
				// A part needs at least two points to form a reach line.
				if (parts.get(k).size() < 2)
					continue;
				// For a shape named "Elm" with three parts, the reaches are "Elm 1", "Elm 2" and
				// "Elm 3". The number is the part's position, so a skipped short part leaves a
				// gap. A blank or missing name falls back to "Reach " followed by next + 1.
				String reachName = name == null || name.isEmpty() ? "Reach " + (next + 1)
					: parts.size() > 1 ? name + " " + (k + 1) : name;
				StreamElement se = new StreamElement(reachName, next++);
				WorldLine line = new WorldLine();
				// Builds new points for the reach from the shape's points.
				for (WorldPt pt : parts.get(k))
					line.pts.add(new WorldPt(pt));
				se.setLine(line);
				// The two stations are the line's length and 0.
				se.setStations(line.getLength(), 0);
				align.getElementVector().add(se);
				added.add(se);
			}
		}
		// Joining runs after all parts are added, so new reaches can link to each other as well as
		// to existing ones.
		joinEnds(align, added);
		if (!added.isEmpty())
			align.setModified(true);
		return added.size();
	}

	/** makes junctions where the downstream end of a new reach meets other reach ends */
	private static void joinEnds(StreamAlignment align, Vector added)
	{
		Vector reaches = align.getElementVector();
		for (int i = 0; i < added.size(); i++)
		{
			StreamElement se = (StreamElement) added.get(i);
			WorldPt end = se.getLine().getLastPt();
			StreamJunction junc = null;
			for (int j = 0; j < reaches.size(); j++)
			{
				StreamElement other = (StreamElement) reaches.get(j);
				if (other == se)
					continue;
				// When both ends of the other reach lie on this point, it is attached only as
				// outflowing.
				boolean startsHere = near(other.getLine().getFirstPt(), end);
				boolean endsHere = near(other.getLine().getLastPt(), end);
				if (!startsHere && !endsHere)
					continue;
				if (junc == null)
					junc = findOrMakeJunction(align, end);
				if (startsHere)
					attach(align, junc, other, false);
				else
					attach(align, junc, other, true);
			}
			// The new reach is attached as inflowing only if some other reach end met its
			// downstream end.
			if (junc != null)
				attach(align, junc, se, true);
		}
	}

	private static boolean near(WorldPt a, WorldPt b)
	{
		// Each axis is compared separately, with a tolerance of 1e-6 times the larger of 1 and the
		// coordinate's size. At e = 500000 the tolerance is 0.5; near 0 it is 1e-6.
		return a != null && b != null && Math.abs(a.e - b.e) <= 1e-6 * Math.max(1, Math.abs(b.e))
			&& Math.abs(a.n - b.n) <= 1e-6 * Math.max(1, Math.abs(b.n));
	}

	private static StreamJunction findOrMakeJunction(StreamAlignment align, WorldPt pt)
	{
		Vector juncs = align.getJunctionVector();
		int next = 0;
		for (int i = 0; i < juncs.size(); i++)
		{
			StreamJunction j = (StreamJunction) juncs.get(i);
			// The first junction within tolerance is reused, so two reaches meeting at one point
			// share a single junction.
			if (near(j.getLocation(), pt))
				return j;
			next = Math.max(next, j.getIndex() + 1);
		}
		// A new junction takes the index after the highest existing one and is named from that
		// index plus 1.
		StreamJunction j = new StreamJunction(next, pt);
		j.setName("Junction " + (next + 1));
		juncs.add(j);
		return j;
	}

	/** puts the downstream (inflowing) or upstream end of reach on junc */
	private static void attach(StreamAlignment align, StreamJunction junc, StreamElement reach, boolean inflowing)
	{
		// Returns early if the reach is already on this side of the junction, so repeated joins do
		// not add duplicate nodes.
		if (inflowing ? junc.getInflowingStreams().contains(reach) : junc.getOutflowingStreams().contains(reach))
			return;
		StreamNode node = align.newStreamNode(reach);
		WorldPt pt = inflowing ? reach.getLine().getLastPt() : reach.getLine().getFirstPt();
		node.setLocation(pt);
		// The last point of the line gets stream coordinate 0, and the first point gets 1.
		node.setStreamCoord(inflowing ? 0 : 1);
		reach.addNode(node, inflowing ? 1 : 0);
		node.setStreamStation(inflowing ? reach.getDownstreamStation() : reach.getUpstreamStation());
		node.setJunction(junc);
		junc.getNodeVector().add(node);
		if (inflowing)
			junc.addInflowingStream(reach);
		else
			junc.addOutflowingStream(reach);
	}
}
