package rma.util;

import java.io.File;
import java.io.FilenameFilter;
import java.io.Serializable;

import javax.swing.filechooser.FileFilter;

/**
 * Stands in for the outside library's rma.util.RMAFilenameFilter: a file chooser filter (and a
 * java.io.FilenameFilter) for one or more extensions or wildcard patterns, with a description.
 * An entry without '*' or '?' is an extension ("shp" and ".shp" mean "*.shp"). Directories are
 * always accepted, so a chooser can move through them. toString() gives the patterns joined by
 * ';' (for example "*.jpg;*.jpeg"), the form WildCardFileFilter reads, so a remote file lister
 * can be handed the filter as text.
 */
public class RMAFilenameFilter extends FileFilter implements FilenameFilter, Serializable
{
	private static final long serialVersionUID = 1L;

	private final String _description;
	private final String _patterns;
	private final WildCardFileFilter _filter;

	public RMAFilenameFilter(String extension, String description)
	{
		this(new String[] { extension }, description);
	}

	public RMAFilenameFilter(String[] extensions, String description)
	{
		StringBuilder sb = new StringBuilder();
		for (String ext : extensions)
		{
			if (ext == null || ext.trim().length() == 0)
			{
				continue;
			}
			ext = ext.trim();
			if (ext.indexOf('*') < 0 && ext.indexOf('?') < 0)
			{
				ext = "*." + (ext.startsWith(".") ? ext.substring(1) : ext);
			}
			if (sb.length() > 0)
			{
				sb.append(';');
			}
			sb.append(ext);
		}
		_patterns = sb.toString();
		_filter = new WildCardFileFilter(_patterns);
		_description = description;
	}

	@Override
	public boolean accept(File f)
	{
		return f.isDirectory() || _filter.matches(f.getName());
	}

	@Override
	public boolean accept(File dir, String name)
	{
		return accept(new File(dir, name));
	}

	@Override
	public String getDescription()
	{
		return _description;
	}

	/**
	 * @return the patterns joined by ';'.
	 */
	@Override
	public String toString()
	{
		return _patterns;
	}
}
