package rma.util;

import java.io.File;
import java.io.FilenameFilter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Stands in for the outside library's rma.util.WildCardFileFilter: accepts file names that match
 * a wildcard pattern ('*' any run of characters, '?' one character), ignoring case. Several
 * patterns may be given separated by ';', ',' or blanks. Directories are accepted too unless
 * setAcceptDirectories(false) is called.
 */
public class WildCardFileFilter implements FilenameFilter, Serializable
{
	private static final long serialVersionUID = 1L;

	private final String _filter;
	private final List<Pattern> _patterns = new ArrayList<>();
	private boolean _acceptDirectories = true;

	/**
	 * @param filter the wildcard pattern(s); null or empty accepts every name.
	 */
	public WildCardFileFilter(String filter)
	{
		_filter = filter == null ? "" : filter.trim();
		for (String part : _filter.split("[;,\\s]+"))
		{
			if (part.length() > 0)
			{
				_patterns.add(toPattern(part));
			}
		}
	}

	/**
	 * @return the regular expression that matches what the wildcard pattern matches.
	 */
	static Pattern toPattern(String wildcard)
	{
		StringBuilder sb = new StringBuilder();
		for (char c : wildcard.toCharArray())
		{
			if (c == '*')
			{
				sb.append(".*");
			}
			else if (c == '?')
			{
				sb.append('.');
			}
			else
			{
				sb.append(Pattern.quote(String.valueOf(c)));
			}
		}
		return Pattern.compile(sb.toString(), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
	}

	/**
	 * Sets whether directories are accepted whatever their names.
	 */
	public void setAcceptDirectories(boolean accept)
	{
		_acceptDirectories = accept;
	}

	/**
	 * @return true when name matches one of the patterns.
	 */
	public boolean matches(String name)
	{
		if (_patterns.isEmpty())
		{
			return true;
		}
		for (Pattern p : _patterns)
		{
			if (p.matcher(name).matches())
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean accept(File dir, String name)
	{
		File f = new File(dir, name);
		if (f.isDirectory())
		{
			return _acceptDirectories;
		}
		return matches(name);
	}

	/**
	 * @return the wildcard pattern(s) as given.
	 */
	@Override
	public String toString()
	{
		return _filter;
	}
}
