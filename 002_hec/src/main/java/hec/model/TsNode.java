package hec.model;

import hec.gfx2d.PlotIconBase;
import hec.heclib.util.ObjectContainer;
import hec.map.LocalRect;
import hec.util.PhotoViewerIcon;

import java.awt.Color;
import java.io.File;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/**
 * A time series location of a map: an icon node with the data sets (TsDataSetName) shown for it,
 * its photos and scripts ({mode, file, description} each) and the plot icon drawn for its data.
 */
public class TsNode extends IconNode
{
	private static final long serialVersionUID = 1L;

	/** the icon types a data set can be drawn with; the first draws the node's graphic symbol */
	public static final String[] IconTypes = {"Graphic Symbol", "ThumbnailPlot", "ThresholdColorBar",
		"CumulativeThreshold", "QualityColorBar"};
	/** the icon types offered per module (index = stored type) */
	public static final String[] SelectableIconTypes = IconTypes.clone();

	protected Vector _dataNameList = new Vector();
	protected Vector _photoInfo = new Vector();
	protected Vector _scriptInfo = new Vector();
	protected String _photoIconName = "";
	protected String _iconCurveColors = "";
	protected transient LocalRect _rectangle;
	protected transient PlotIconBase _plotIcon;
	protected transient ImageIcon _photoIcon;
	protected transient boolean _dirty = true;

	public TsNode()
	{
	}

	public TsNode(Manager manager, String name)
	{
		super(manager, name);
	}

	public TSLocationSet getManager()
	{
		return (TSLocationSet) _manager;
	}

	public Vector getDataNameList()
	{
		return _dataNameList;
	}

	public void setDataNameList(Vector list)
	{
		_dataNameList = list == null ? new Vector() : list;
	}

	/** @return the data set names of the list that have been set */
	public Vector getActiveDataNameList()
	{
		Vector active = new Vector();
		for (Object o : _dataNameList)
			if (o instanceof TsDataSetName && ((TsDataSetName) o).hasBeenSet())
				active.add(o);
		return active;
	}

	/** @return the node's name as a location identifier, or null when it is no valid one */
	public hec.data.LocationID getLocationId()
	{
		try
		{
			return new hec.data.LocationID(getName());
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/** @return the icon rectangle set for the node, or null to size it from its icon */
	public LocalRect getRectangle()
	{
		return _rectangle;
	}

	/**
	 * @param activeOnly look only at the data sets that have been set
	 * @return the icon type the current module draws the node with: that of the first data set
	 * shown in the module, else the graphic symbol
	 */
	public String getIconTypeName(boolean activeOnly)
	{
		String module = getManager() == null ? "" : getManager().getCurrentModuleName();
		for (Object o : activeOnly ? getActiveDataNameList() : _dataNameList)
		{
			TsDataSetName dsn = (TsDataSetName) o;
			int i = dsn.modules.indexOf(module);
			if (i >= 0 && i < dsn.iconTypes.size() && dsn.iconTypes.elementAt(i) != null)
			{
				int type = ((Integer) dsn.iconTypes.elementAt(i)).intValue();
				if (type >= 0 && type < IconTypes.length)
					return IconTypes[type];
			}
		}
		return IconTypes[0];
	}

	/** @return the photo shown as the node's icon, else its plot icon (null when none) */
	public ImageIcon getIcon()
	{
		if (_photoIcon == null && _photoIconName.length() > 0)
		{
			String file = photoFile(_photoIconName);
			if (file != null && new File(file).exists())
			{
				_photoIcon = new PhotoViewerIcon();
				_photoIcon.setImage(new ImageIcon(file).getImage().getScaledInstance(32, 32, java.awt.Image.SCALE_SMOOTH));
			}
		}
		return _photoIcon != null ? _photoIcon : _plotIcon;
	}

	/** @return the icon drawn for an icon type: the photo icon, else the plot icon of a plot type; null draws the symbol */
	public ImageIcon getIcon(String iconName)
	{
		ImageIcon icon = getIcon();
		if (icon instanceof PhotoViewerIcon || !IconTypes[0].equals(iconName))
			return icon;
		return null;
	}

	public PlotIconBase getPlotIcon()
	{
		return _plotIcon;
	}

	public void setPlotIcon(PlotIconBase icon)
	{
		_plotIcon = icon;
	}

	/** @param dirty the data need reading again; resetIcon: go back to the default icon (drop the photo icon) */
	public void setDirty(boolean dirty, boolean resetIcon)
	{
		_dirty = dirty;
		if (resetIcon)
			_photoIcon = null;
		if (dirty)
			setModified(true);
	}

	public boolean isDirty()
	{
		return _dirty;
	}

	/** @return the label text (the name) and, in color.object, its color; black means the layer's color */
	public String getLabelData(ObjectContainer color)
	{
		color.object = Color.BLACK;
		return getName();
	}

	public String getToolTip()
	{
		StringBuilder sb = new StringBuilder("<html><b>").append(getName()).append("</b>");
		if (getDescription() != null && getDescription().length() > 0)
			sb.append("<br>").append(getDescription());
		for (Object o : getActiveDataNameList())
			sb.append("<br>").append(((TsDataSetName) o).getDisplayName());
		return sb.append("</html>").toString();
	}

	public String getIconCurveColors()
	{
		return _iconCurveColors;
	}

	public void setIconCurveColors(String colors)
	{
		_iconCurveColors = colors == null ? "" : colors;
		setModified(true);
	}

	// ---- photos and scripts: String[] {mode, file, description} ----

	public Vector getPhotoInfoVector()
	{
		return _photoInfo;
	}

	public Vector getScriptInfoVector()
	{
		return _scriptInfo;
	}

	public boolean hasPhotos()
	{
		return !_photoInfo.isEmpty();
	}

	public boolean hasScripts()
	{
		return !_scriptInfo.isEmpty();
	}

	public String getPhotoIconName()
	{
		return _photoIconName;
	}

	public void setPhotoIconName(String name)
	{
		_photoIconName = name == null ? "" : name;
		_photoIcon = null;
	}

	/** @param imagesOnly only the photos that are images (can be shown as the icon) */
	public Vector getPhotoNameList(boolean imagesOnly)
	{
		Vector v = new Vector();
		for (Object o : _photoInfo)
		{
			String name = infoName((String[]) o);
			if (!imagesOnly || name.toLowerCase().matches(".*\\.(jpg|jpeg|gif|png)"))
				v.add(name);
		}
		return v;
	}

	/** @return the photos of a module (those with no mode show in every module) */
	public Vector getPhotoNameList(String moduleName)
	{
		return namesOfModule(_photoInfo, moduleName);
	}

	public Vector getScriptNameList()
	{
		return namesOfModule(_scriptInfo, null);
	}

	public Vector getScriptNameList(String moduleName)
	{
		return namesOfModule(_scriptInfo, moduleName);
	}

	private static Vector namesOfModule(Vector info, String moduleName)
	{
		Vector v = new Vector();
		for (Object o : info)
		{
			String[] r = (String[]) o;
			String mode = r.length > 0 && r[0] != null ? r[0].trim() : "";
			if (moduleName == null || mode.length() == 0 || moduleName.toLowerCase().contains(mode.toLowerCase()))
				v.add(infoName(r));
		}
		return v;
	}

	/** @return the name of a photo or script: its file's name */
	private static String infoName(String[] r)
	{
		return r.length > 1 && r[1] != null ? new File(r[1].trim()).getName() : "";
	}

	private String infoFile(Vector info, String name)
	{
		for (Object o : info)
		{
			String[] r = (String[]) o;
			if (infoName(r).equals(name))
			{
				String f = r[1].trim();
				return getManager() == null || new File(f).isAbsolute() ? f : getManager().makeAbsolutePath(f);
			}
		}
		return null;
	}

	private String photoFile(String name)
	{
		return infoFile(_photoInfo, name);
	}

	/** Shows a photo in a window of its own. */
	public void showPhoto(String name, boolean modal)
	{
		String file = photoFile(name);
		if (file == null || !new File(file).exists())
		{
			JOptionPane.showMessageDialog(null, "Cannot find photo " + (file == null ? name : file));
			return;
		}
		JOptionPane pane = new JOptionPane(new JScrollPane(new JLabel(new ImageIcon(file))));
		javax.swing.JDialog dlg = pane.createDialog(getName() + " - " + name);
		dlg.setModal(modal);
		dlg.setResizable(true);
		dlg.setVisible(true);
	}

	/** Runs a script of the node (a Jython file) with "node" set to this node. */
	public void runScript(String name)
	{
		String file = infoFile(_scriptInfo, name);
		if (file == null || !new File(file).exists())
		{
			JOptionPane.showMessageDialog(null, "Cannot find script " + (file == null ? name : file));
			return;
		}
		try
		{
			org.python.util.PythonInterpreter interp = new org.python.util.PythonInterpreter();
			interp.set("node", this);
			interp.execfile(file);
		}
		catch (Exception e)
		{
			JOptionPane.showMessageDialog(null, "Error running script " + name + "\n" + e, "Script", JOptionPane.ERROR_MESSAGE);
		}
	}

	// ---- copying data sets between nodes ----

	/** @return the location of each data set: the B part of a DSS record, the first part of a database identifier */
	public Vector getLocationNames()
	{
		Vector v = new Vector();
		for (Object o : _dataNameList)
		{
			TsDataSetName dsn = (TsDataSetName) o;
			String loc = dsn.fromOracle() ? dsn.oracleName().split("\\.")[0] : dsn.bPart();
			if (!v.contains(loc))
				v.add(loc);
		}
		return v;
	}

	/** Copies the data set names of another node, replacing each location fromNames[i] by toNames[i]. */
	public void paste(TsNode from, Vector fromNames, Vector toNames)
	{
		Vector list = new Vector();
		for (Object o : from._dataNameList)
		{
			TsDataSetName src = (TsDataSetName) o;
			TsDataSetName dsn = new TsDataSetName(src.getName());
			dsn.set(src.hasBeenSet());
			int i = fromNames.indexOf(src.fromOracle() ? src.oracleName().split("\\.")[0] : src.bPart());
			if (i >= 0 && i < toNames.size())
			{
				String to = String.valueOf(toNames.elementAt(i));
				if (dsn.fromOracle())
					dsn.setOracleName(to + dsn.oracleName().substring(dsn.oracleName().split("\\.")[0].length()));
				else
					dsn.setPart(2, to);
			}
			dsn.setThresholdColors(src.thresholdColors);
			dsn.setThresholdName(src.thresholdName);
			dsn.setCumulativeThresholdColors(src.cumulativeThresholdColors);
			dsn.setCumulativeThresholdName(src.cumulativeThresholdName);
			dsn.setLayers((Vector) src.layers.clone());
			dsn.setModules((Vector) src.modules.clone());
			dsn.iconTypes = (Vector) src.iconTypes.clone();
			dsn.setThumbnailScale(src.getThumbnailScale());
			list.add(dsn);
		}
		_dataNameList = list;
		setDirty(true, false);
	}
}
