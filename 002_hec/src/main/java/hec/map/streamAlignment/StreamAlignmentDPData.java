/*
 * Holds the drawing settings of one map scale for a stream alignment. The constructor stores the
 * scale, then fills every other field from setDefaults. toMap writes each setting as text in a
 * fixed key order: colours as packed ARGB ints and fonts as "name,style,size". fromMap reads that
 * text back and keeps the current value wherever a key is absent or unreadable. set copies another
 * instance by passing its settings through toMap and fromMap, while clone is a shallow field copy
 * whose result shares the same Color and Font objects.
 */
package hec.map.streamAlignment;

import java.awt.Color;
import java.awt.Font;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * How a stream alignment is drawn from a map scale on: reach width and colour, station tic
 * marks (minor and major lengths, labels), nodes, junctions and reach names. A map scale below
 * 1 marks the default used where no other scale applies.
 */
public class StreamAlignmentDPData implements Cloneable {
	/**
	 * Package-private, unlike the other settings, so classes in this package can read or change it
	 * without the accessors.
	 */
	int _mapScale;
	private int _streamWidth;
	private Color _streamColor;
	private boolean _drawTics;
	private int _ticLength;
	private int _majorTicLength;
	private boolean _drawTicLabels;
	private Font _ticLabelFont;
	private boolean _drawNodes;
	private int _nodeWidth;
	private Color _nodeColor;
	private Color _nodeOutlineColor;
	private boolean _drawJunctions;
	private int _junctionWidth;
	private Color _junctionColor;
	private boolean _showStreamName;
	private Font _nameFont;

	public StreamAlignmentDPData(int mapScale) {
		_mapScale = mapScale;
		// The scale is stored first because setDefaults never touches it.
		setDefaults();
	}

	/**
	 * Leaves _mapScale unchanged, so resetting an entry keeps the scale it is filed under.
	 */
	public void setDefaults() {
		_streamWidth = 2;
		_streamColor = Color.blue;
		_drawTics = false;
		_ticLength = 3;
		_majorTicLength = 6;
		_drawTicLabels = false;
		_ticLabelFont = new Font("SansSerif", Font.PLAIN, 9);
		_drawNodes = true;
		_nodeWidth = 5;
		_nodeColor = Color.white;
		_nodeOutlineColor = Color.black;
		_drawJunctions = true;
		_junctionWidth = 7;
		_junctionColor = Color.black;
		_showStreamName = true;
		_nameFont = new Font("SansSerif", Font.PLAIN, 11);
	}

	/** copies every setting of data but the map scale */
	public void set(StreamAlignmentDPData data) {
		// fromMap also overwrites _mapScale with data's scale, so it is saved here and restored
		// after. For example, with this at 24000 and data at 0, fromMap sets 0, and the next line
		// puts 24000 back.
		int scale = _mapScale;
		fromMap(data.toMap());
		_mapScale = scale;
	}

	@Override
	public Object clone() {
		try {
			// Cannot throw, since the class implements Cloneable; the catch only satisfies the
			// checked exception.
			return super.clone();
		}
		catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}

	/** @return the settings as text values, to be kept in the user's preferences */
	Map<String, String> toMap() {
		// A LinkedHashMap keeps insertion order, so the keys come out in the order written below.
		Map<String, String> m = new LinkedHashMap<>();
		m.put("mapScale", String.valueOf(_mapScale));
		m.put("streamWidth", String.valueOf(_streamWidth));
		// getRGB includes the alpha byte; opaque Color.blue becomes -16776961 (0xFF0000FF).
		m.put("streamColor", String.valueOf(_streamColor.getRGB()));
		m.put("drawTics", String.valueOf(_drawTics));
		m.put("ticLength", String.valueOf(_ticLength));
		m.put("majorTicLength", String.valueOf(_majorTicLength));
		m.put("drawTicLabels", String.valueOf(_drawTicLabels));
		m.put("ticLabelFont", fontString(_ticLabelFont));
		m.put("drawNodes", String.valueOf(_drawNodes));
		m.put("nodeWidth", String.valueOf(_nodeWidth));
		m.put("nodeColor", String.valueOf(_nodeColor.getRGB()));
		m.put("nodeOutlineColor", String.valueOf(_nodeOutlineColor.getRGB()));
		m.put("drawJunctions", String.valueOf(_drawJunctions));
		m.put("junctionWidth", String.valueOf(_junctionWidth));
		m.put("junctionColor", String.valueOf(_junctionColor.getRGB()));
		m.put("showStreamName", String.valueOf(_showStreamName));
		m.put("nameFont", fontString(_nameFont));
		return m;
	}

	/** takes the settings of toMap; those missing or unreadable keep their values */
	void fromMap(Map<String, String> m) {
		_mapScale = intOf(m.get("mapScale"), _mapScale);
		_streamWidth = intOf(m.get("streamWidth"), _streamWidth);
		// The true argument keeps the alpha byte of the stored int; without it, every colour read
		// back would be opaque.
		_streamColor = new Color(intOf(m.get("streamColor"), _streamColor.getRGB()), true);
		_drawTics = boolOf(m.get("drawTics"), _drawTics);
		_ticLength = intOf(m.get("ticLength"), _ticLength);
		_majorTicLength = intOf(m.get("majorTicLength"), _majorTicLength);
		_drawTicLabels = boolOf(m.get("drawTicLabels"), _drawTicLabels);
		_ticLabelFont = fontOf(m.get("ticLabelFont"), _ticLabelFont);
		_drawNodes = boolOf(m.get("drawNodes"), _drawNodes);
		_nodeWidth = intOf(m.get("nodeWidth"), _nodeWidth);
		_nodeColor = new Color(intOf(m.get("nodeColor"), _nodeColor.getRGB()), true);
		_nodeOutlineColor = new Color(intOf(m.get("nodeOutlineColor"), _nodeOutlineColor.getRGB()), true);
		_drawJunctions = boolOf(m.get("drawJunctions"), _drawJunctions);
		_junctionWidth = intOf(m.get("junctionWidth"), _junctionWidth);
		_junctionColor = new Color(intOf(m.get("junctionColor"), _junctionColor.getRGB()), true);
		_showStreamName = boolOf(m.get("showStreamName"), _showStreamName);
		_nameFont = fontOf(m.get("nameFont"), _nameFont);
	}

	private static String fontString(Font f) {
		// A font name that itself contains a comma splits into more than three parts, and fontOf
		// then returns the default font.
		return f.getName() + "," + f.getStyle() + "," + f.getSize();
	}

	private static Font fontOf(String s, Font dflt) {
		if (s == null)
			return dflt;
		String[] p = s.split(",");
		// Style and size fall back separately. For example, "Dialog,x,12" gives Dialog with the
		// default's style at size 12, while a string with only two parts gives the whole default
		// font.
		return p.length == 3 ? new Font(p[0], intOf(p[1], dflt.getStyle()), intOf(p[2], dflt.getSize())) : dflt;
	}

	private static int intOf(String s, int dflt) {
		try {
			// Trimming lets values with surrounding spaces, such as " 7 ", still parse.
			return s == null ? dflt : Integer.parseInt(s.trim());
		}
		catch (NumberFormatException e) {
			return dflt;
		}
	}

	private static boolean boolOf(String s, boolean dflt) {
		// parseBoolean returns false for any text other than "true" in any case, so a present but
		// garbled value gives false rather than dflt.
		return s == null ? dflt : Boolean.parseBoolean(s.trim());
	}

	public int getMapScale() { return _mapScale; }
	public void setMapScale(int scale) { _mapScale = scale; }
	public int getStreamWidth() { return _streamWidth; }
	public void setStreamWidth(int w) { _streamWidth = w; }
	public Color getStreamColor() { return _streamColor; }
	public void setStreamColor(Color c) { _streamColor = c; }
	public boolean isDrawTics() { return _drawTics; }
	public void setDrawTics(boolean b) { _drawTics = b; }
	public int getTicLength() { return _ticLength; }
	public void setTicLength(int l) { _ticLength = l; }
	public int getMajorTicLength() { return _majorTicLength; }
	public void setMajorTicLength(int l) { _majorTicLength = l; }
	public boolean isDrawTicLabels() { return _drawTicLabels; }
	public void setDrawTicLabels(boolean b) { _drawTicLabels = b; }
	public Font getTicLabelFont() { return _ticLabelFont; }
	public void setTicLabelFont(Font f) { _ticLabelFont = f; }
	public boolean isDrawNodes() { return _drawNodes; }
	public void setDrawNodes(boolean b) { _drawNodes = b; }
	public int getNodeWidth() { return _nodeWidth; }
	public void setNodeWidth(int w) { _nodeWidth = w; }
	public Color getNodeColor() { return _nodeColor; }
	public void setNodeColor(Color c) { _nodeColor = c; }
	public Color getNodeOutlineColor() { return _nodeOutlineColor; }
	public void setNodeOutlineColor(Color c) { _nodeOutlineColor = c; }
	public boolean isDrawJunctions() { return _drawJunctions; }
	public void setDrawJunctions(boolean b) { _drawJunctions = b; }
	public int getJunctionWidth() { return _junctionWidth; }
	public void setJunctionWidth(int w) { _junctionWidth = w; }
	public Color getJunctionColor() { return _junctionColor; }
	public void setJunctionColor(Color c) { _junctionColor = c; }
	public boolean isShowStreamName() { return _showStreamName; }
	public void setShowStreamName(boolean b) { _showStreamName = b; }
	public Font getNameFont() { return _nameFont; }
	public void setNameFont(Font f) { _nameFont = f; }
}
