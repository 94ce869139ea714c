package rma.util;

import java.util.Comparator;

/**
 * Stands in for the outside library's rma.util.PluginFileNameComparator: orders plug-in names
 * (file or class names) by their last part, ignoring case, with runs of digits compared by
 * value, so that "plugin2" comes before "plugin10".
 */
public class PluginFileNameComparator implements Comparator<String>
{
	private final NaturalOrderComparator _natural = new NaturalOrderComparator();

	@Override
	public int compare(String name1, String name2)
	{
		return _natural.compare(lastPart(name1).toLowerCase(), lastPart(name2).toLowerCase());
	}

	private static String lastPart(String name)
	{
		int idx = Math.max(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')), name.lastIndexOf('.'));
		return name.substring(idx + 1);
	}
}
