/*
 * Keeps a workspace's map locations (TsNode) and two name-to-color tables, regular and cumulative;
 * the edit methods flag the set modified. readFile rebuilds everything from the text file. After
 * init, each line splits at its first '=' into key and value, values split further on "|", and
 * node keys apply only between a "Node=" line and an "EndNode" line. writeFile writes the same
 * layout and field order back, so the two must change together. As a map object it reports the
 * bounding box of its locations and rereads its file on load.
 */
package hec.model;

import hec.io.Identifier;
import hec.map.MapIdentifier;
import hec.map.MapObjectInterface;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.crs.CoordinateReferenceSystem;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The time series locations (TsNode) of a workspace, drawn on the map as icons, with the named
 * threshold color settings their data sets use. It is kept in a text file: one "Key=value" line
 * per setting, each node starting with "Node=name" and ending with "EndNode".
 */
public class TSLocationSet extends Manager implements MapObjectInterface
{
	private static final long serialVersionUID = 1L;
	/**
	 * readFile splits on this as a regular expression, which is why it prefixes a backslash there.
	 */
	private static final String SEP = "|";

	/**
	 * Holds TsNode objects only; findNode, getExtent and writeFile cast each element.
	 */
	protected Vector _nodeVector = new Vector();
	protected Hashtable<String, String> _thresholdColors = new Hashtable<>();
	protected Hashtable<String, String> _cumThresholdColors = new Hashtable<>();

	@Override
	public void init()
	{
		// Replaces the collections instead of clearing them, so a Vector or table handed out
		// earlier by a getter keeps its old content.
		_nodeVector = new Vector();
		_thresholdColors = new Hashtable<>();
		_cumThresholdColors = new Hashtable<>();
	}

	/** @return the set's locations (TsNode) */
	public Vector getNodeVector()
	{
		return _nodeVector;
	}

	public TsNode findNode(String name)
	{
		for (Object o : _nodeVector)
			if (((TsNode) o).getName().equals(name))
				return (TsNode) o;
		return null;
	}

	/** Adds a location at a point, named "Icon n" with the first free n. */
	public TsNode addNode(WorldPt wpt)
	{
		// Starts at size + 1 and steps past names in use: with "Icon 1" and "Icon 3" present (size
		// 2), n = 3 is taken, so the node becomes "Icon 4".
		int n = _nodeVector.size() + 1;
		while (findNode("Icon " + n) != null)
			n++;
		TsNode node = new TsNode(this, "Icon " + n);
		node.setLocation(wpt);
		_nodeVector.add(node);
		setModified(true);
		return node;
	}

	public boolean deleteNode(String name)
	{
		TsNode node = findNode(name);
		if (node != null && _nodeVector.remove(node))
		{
			setModified(true);
			return true;
		}
		return false;
	}

	/** @return the name of the client's current mode (the module whose icon types are drawn), or "" */
	public String getCurrentModuleName()
	{
		// Gives "" when there is no client frame or no current mode.
		hec.client.HecClientFrame frame = hec.client.ClientApp.frame();
		if (frame == null || frame.getCurrentMode() == null)
			return "";
		return frame.getCurrentMode().menuName();
	}

	/** @return every map layer a data set of a location is shown in */
	public Vector getAllLayers()
	{
		Vector layers = new Vector();
		// Collects the distinct layers of all nodes' data sets in first-seen order.
		for (Object o : _nodeVector)
			for (Object d : ((TsNode) o).getDataNameList())
				for (Object l : ((TsDataSetName) d).layers)
					if (!layers.contains(l))
						layers.add(l);
		return layers;
	}

	/** @return the regular threshold color settings by name ("default", "p=parameter" or a group name) */
	public Hashtable<String, String> getThresholdColors()
	{
		return _thresholdColors;
	}

	public Hashtable<String, String> getCumThresholdColors()
	{
		return _cumThresholdColors;
	}

	public void setThresholdColors(String name, String colors)
	{
		_thresholdColors.put(name, colors);
		setModified(true);
	}

	public void setCumulativeThresholdColors(String name, String colors)
	{
		_cumThresholdColors.put(name, colors);
		setModified(true);
	}

	public void removeThresholdColors(String name)
	{
		if (_thresholdColors.remove(name) != null)
			setModified(true);
	}

	public void removeCumulativeThresholdColors(String name)
	{
		if (_cumThresholdColors.remove(name) != null)
			setModified(true);
	}

	// ---- file ----

	@Override
	public boolean readFile(Identifier id)
	{
		// The old content is dropped first, so a failed read leaves a partly filled set; the
		// identifier and the modified flag are set only on success.
		init();
		try (BufferedReader in = id.getFile().getBufferedReader())
		{
			TsNode node = null;
			String line;
			while ((line = in.readLine()) != null)
			{
				int eq = line.indexOf('=');
				// A line without '=' is a bare key with an empty value, as "EndNode" is; split
				// with -1 keeps trailing empty fields, so "a||" gives three fields.
				String key = eq < 0 ? line.trim() : line.substring(0, eq).trim();
				String val = eq < 0 ? "" : line.substring(eq + 1);
				String[] f = val.split("\\" + SEP, -1);
				if (key.equals("Name"))
					setName(val);
				else if (key.equals("Threshold") && f.length > 1)
					_thresholdColors.put(f[0], f[1]);
				else if (key.equals("CumThreshold") && f.length > 1)
					_cumThresholdColors.put(f[0], f[1]);
				else if (key.equals("Node"))
					node = new TsNode(this, val);
				else if (node == null)
					continue;
				else if (key.equals("EndNode"))
				{
					// Setters such as setIconCurveColors flag the node modified while it is being
					// read; the flag is cleared here because the node now matches the file.
					node.setModified(false);
					_nodeVector.add(node);
					node = null;
				}
				else if (key.equals("Location") && f.length > 1)
					node.setLocation(new WorldPt(Double.parseDouble(f[0]), Double.parseDouble(f[1])));
				else if (key.equals("Description"))
					node.setDescription(val);
				else if (key.equals("Icon"))
					node.setIconName(val);
				else if (key.equals("LabelPosition"))
					node.setLabelPosition(Integer.parseInt(val.trim()));
				else if (key.equals("PhotoIcon"))
					node.setPhotoIconName(val);
				else if (key.equals("CurveColors"))
					node.setIconCurveColors(val);
				else if (key.equals("Photo"))
					node.getPhotoInfoVector().add(f);
				else if (key.equals("Script"))
					node.getScriptInfoVector().add(f);
				else if (key.equals("DataSet") && f.length >= 10)
				{
					// Fields are name, threshold name, colors, cumulative name, cumulative colors,
					// thumbnail scale, layers, modules, icon types and the set flag; a line with
					// fewer than 10 fields is skipped.
					TsDataSetName dsn = new TsDataSetName(f[0]);
					dsn.setThresholdName(f[1]);
					dsn.setThresholdColors(f[2].replace(';', ','));
					dsn.setCumulativeThresholdName(f[3]);
					dsn.setCumulativeThresholdColors(f[4].replace(';', ','));
					dsn.setThumbnailScale(f[5].replace(';', ','));
					dsn.setLayers(list(f[6]));
					// Icon types are added before setModules, so setModules pads with 0 only the
					// modules that have no type: modules "A;B" with types "1" give types [1, 0].
					for (Object t : list(f[8]))
						dsn.iconTypes.add(Integer.valueOf((String) t));
					dsn.setModules(list(f[7]));
					// Overrides the flag the constructor derived from the name, so the stored
					// value wins.
					dsn.set(Boolean.parseBoolean(f[9]));
					node.getDataNameList().add(dsn);
				}
			}
		}
		catch (IOException | RuntimeException e)
		{
			// Any I/O or runtime error, such as a malformed number, ends the read with a printed
			// message and false.
			System.out.println("TSLocationSet: can't read " + id.getPath() + " " + e);
			return false;
		}
		setIdentifier(id);
		setModified(false);
		return true;
	}

	@Override
	public boolean writeFile(Identifier id)
	{
		// the file manager's "Modified" call back of this very write must not reload the set
		setReloadOk(false);
		try (BufferedWriter out = id.getFile().getBufferedWriter())
		{
			line(out, "Name=" + getName());
			// Hashtable order is undefined, so threshold lines may come out in a different order
			// on each write; readFile does not depend on it.
			for (String k : _thresholdColors.keySet())
				line(out, "Threshold=" + k + SEP + _thresholdColors.get(k));
			for (String k : _cumThresholdColors.keySet())
				line(out, "CumThreshold=" + k + SEP + _cumThresholdColors.get(k));
			for (Object o : _nodeVector)
			{
				TsNode n = (TsNode) o;
				line(out, "Node=" + n.getName());
				// Easting first, then northing: the order readFile passes to WorldPt.
				line(out, "Location=" + n.getLocation().e + SEP + n.getLocation().n);
				// Newlines become spaces because readFile needs each setting on a single line.
				line(out, "Description=" + (n.getDescription() == null ? "" : n.getDescription().replace('\n', ' ')));
				line(out, "Icon=" + (n.getIconName() == null ? "" : n.getIconName()));
				line(out, "LabelPosition=" + n.getLabelPosition());
				line(out, "PhotoIcon=" + n.getPhotoIconName());
				line(out, "CurveColors=" + n.getIconCurveColors());
				for (Object p : n.getPhotoInfoVector())
					line(out, "Photo=" + String.join(SEP, (String[]) p));
				for (Object p : n.getScriptInfoVector())
					line(out, "Script=" + String.join(SEP, (String[]) p));
				for (Object d : n.getDataNameList())
				{
					TsDataSetName s = (TsDataSetName) d;
					// Commas in the color and scale strings are written as ';' and readFile turns
					// them back into commas; the field order must match the indexes readFile uses.
					line(out, "DataSet=" + s.getName() + SEP + s.thresholdName + SEP + s.thresholdColors.replace(',', ';')
						+ SEP + s.cumulativeThresholdName + SEP + s.cumulativeThresholdColors.replace(',', ';')
						+ SEP + s.getThumbnailScale().replace(',', ';') + SEP + join(s.layers) + SEP + join(s.modules)
						+ SEP + join(s.iconTypes) + SEP + s.hasBeenSet());
				}
				line(out, "EndNode");
			}
		}
		catch (IOException e)
		{
			System.out.println("TSLocationSet: can't write " + id.getPath() + " " + e);
			return false;
		}
		finally
		{
			// Runs whether or not the write succeeded, so later reloads are allowed again.
			setReloadOk(true);
		}
		// Reached only when the file was written without error; a failed write has already
		// returned false.
		super.writeFile(id);
		setModified(false);
		return true;
	}

	private static void line(BufferedWriter out, String s) throws IOException
	{
		out.write(s);
		out.newLine();
	}

	private static String join(Vector v)
	{
		StringBuilder sb = new StringBuilder();
		// Joins with ';' and no trailing separator; an empty vector gives "", which list() reads
		// back as an empty vector.
		for (Object o : v)
			sb.append(sb.length() > 0 ? ";" : "").append(o);
		return sb.toString();
	}

	private static Vector list(String s)
	{
		Vector v = new Vector();
		// Empty pieces are dropped, so "" gives [] and "a;;b" gives [a, b].
		for (String t : s.split(";"))
			if (t.length() > 0)
				v.add(t);
		return v;
	}

	// ---- map object ----

	/** the bounds of the locations */
	public WorldRect getExtent()
	{
		WorldRect rc = new WorldRect();
		// Starts empty so the first location sets the box; with no nodes the empty rectangle is
		// returned.
		rc.setEmpty();
		for (Object o : _nodeVector)
		{
			WorldPt p = ((TsNode) o).getLocation();
			rc.growToRect(new WorldRect(p, 0));
		}
		return rc;
	}

	public void setExtent(WorldRect rc)
	{
	}

	public MapIdentifier getMapIdentifier()
	{
		MapIdentifier id = new MapIdentifier(getIdentifier());
		id.setIsManager(true);
		return id;
	}

	public void setMapIdentifier(MapIdentifier id)
	{
	}

	public void load() throws IOException
	{
		// Without an identifier there is nothing to read and load returns quietly; a failed read
		// becomes an IOException.
		if (_identifier != null && !readFile(_identifier))
			throw new IOException("can't read " + _identifier.getPath());
	}

	public void unload()
	{
	}

	public CoordinateReferenceSystem getCoordinateReferenceSystem()
	{
		return null;
	}
}
