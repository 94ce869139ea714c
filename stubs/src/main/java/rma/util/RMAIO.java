package rma.util;

import java.awt.Color;
import java.awt.Component;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;
import java.util.jar.Attributes;
import java.util.jar.Manifest;
import java.util.zip.CRC32;

import javax.swing.JOptionPane;

/**
 * Stands in for the outside library's rma.util.RMAIO: static helpers for parsing numbers and
 * dates leniently, splitting "type=param" lines, working with file paths, formatting numbers,
 * and posting message dialogs. Only the members the project calls are here.
 */
public class RMAIO
{
	/** getOSType: Windows 95/98/ME. */
	public static final int OS_WIN9X = 0;
	/** getOSType: Windows NT and its successors. */
	public static final int OS_WINNT = 1;
	/** getOSType: Unix and Linux. */
	public static final int OS_UNIX = 2;
	/** getOSType: Mac OS. */
	public static final int OS_MAC = 3;

	private static final String[] DATE_PATTERNS = {
		"ddMMMyyyy HHmm", "ddMMMyyyy HH:mm", "ddMMMyyyy, HHmm", "ddMMMyyyy, HH:mm", "ddMMMyyyy",
		"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
		"MM/dd/yyyy HH:mm:ss", "MM/dd/yyyy HH:mm", "MM/dd/yyyy",
		"EEE MMM dd HH:mm:ss zzz yyyy"
	};

	private static String[] _versionStamp;

	private RMAIO()
	{
	}

	// ---------------------------------------------------------------- numbers

	/**
	 * Parses an int from the trimmed text of obj; a decimal value is truncated.
	 * @return the value, or RMAConst.UNDEFINED_INT when obj holds no number.
	 */
	public static int parseInt(Object obj)
	{
		return parseInt(obj, RMAConst.UNDEFINED_INT);
	}

	/**
	 * @return the int in obj's text, or defaultValue when there is none.
	 */
	public static int parseInt(Object obj, int defaultValue)
	{
		String s = text(obj);
		if (s == null)
		{
			return defaultValue;
		}
		try
		{
			return Integer.parseInt(s);
		}
		catch (NumberFormatException e)
		{
			try
			{
				double d = Double.parseDouble(s);
				if (Double.isNaN(d) || Double.isInfinite(d))
				{
					return defaultValue;
				}
				return (int) d;
			}
			catch (NumberFormatException e2)
			{
				return defaultValue;
			}
		}
	}

	/**
	 * @return the long in obj's text, or RMAConst.UNDEFINED_INT when there is none.
	 */
	public static long parseLong(Object obj)
	{
		String s = text(obj);
		if (s != null)
		{
			try
			{
				return Long.parseLong(s);
			}
			catch (NumberFormatException e)
			{
				try
				{
					return (long) Double.parseDouble(s);
				}
				catch (NumberFormatException e2)
				{
				}
			}
		}
		return RMAConst.UNDEFINED_INT;
	}

	/**
	 * Parses a double from obj (a Number, or text that may hold thousands separators).
	 * @return the value, or RMAConst.UNDEFINED_DOUBLE when obj holds no number.
	 */
	public static double parseDouble(Object obj)
	{
		return parseDouble(obj, RMAConst.UNDEFINED_DOUBLE);
	}

	/**
	 * @return the double in obj, or defaultValue when there is none.
	 */
	public static double parseDouble(Object obj, double defaultValue)
	{
		if (obj instanceof Number)
		{
			return ((Number) obj).doubleValue();
		}
		String s = text(obj);
		if (s == null)
		{
			return defaultValue;
		}
		try
		{
			return Double.parseDouble(s);
		}
		catch (NumberFormatException e)
		{
			try
			{
				return Double.parseDouble(s.replace(",", ""));
			}
			catch (NumberFormatException e2)
			{
				return defaultValue;
			}
		}
	}

	/**
	 * @return the float in obj, or RMAConst.UNDEFINED_FLOAT when there is none.
	 */
	public static float parseFloat(Object obj)
	{
		return parseFloat(obj, RMAConst.UNDEFINED_FLOAT);
	}

	/**
	 * @return the float in obj, or defaultValue when there is none.
	 */
	public static float parseFloat(Object obj, float defaultValue)
	{
		double d = parseDouble(obj, Double.NaN);
		return Double.isNaN(d) ? defaultValue : (float) d;
	}

	private static String text(Object obj)
	{
		if (obj == null)
		{
			return null;
		}
		String s = obj.toString().trim();
		return s.length() == 0 ? null : s;
	}

	/**
	 * Formats value with the given number of decimal places, without grouping separators.
	 * @return the text, or "" when value is not a valid value.
	 */
	public static String setPrecision2(double value, int decimals)
	{
		if (!RMAConst.isValidValue(value) && !RMAConst.isMissingValue(value))
		{
			return "";
		}
		DecimalFormat format = new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.US));
		format.setMaximumFractionDigits(Math.max(0, decimals));
		format.setMinimumFractionDigits(Math.max(0, decimals));
		format.setGroupingUsed(false);
		String s = format.format(value);
		if (s.startsWith("-") && parseDouble(s, 0) == 0)
		{
			s = s.substring(1);
		}
		return s;
	}

	/**
	 * Formats value with at most the given number of decimal places (trailing zeros dropped).
	 */
	public static String setPrecision(double value, int decimals)
	{
		if (!RMAConst.isValidValue(value) && !RMAConst.isMissingValue(value))
		{
			return "";
		}
		DecimalFormat format = new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.US));
		format.setMaximumFractionDigits(Math.max(0, decimals));
		format.setGroupingUsed(false);
		return format.format(value);
	}

	/**
	 * @return value as table text: "" for an undefined value, else the shortest text of it.
	 */
	public static String toTable(double value)
	{
		if (!RMAConst.isValidValue(value))
		{
			return "";
		}
		if (value == Math.rint(value) && Math.abs(value) < 1e15)
		{
			return Long.toString((long) value);
		}
		return Double.toString(value);
	}

	/**
	 * @return value as table text: "" for the undefined int.
	 */
	public static String toTable(int value)
	{
		return value == RMAConst.UNDEFINED_INT ? "" : Integer.toString(value);
	}

	/**
	 * @return value as table text: "" for the undefined marker.
	 */
	public static String toTable(long value)
	{
		return value == RMAConst.UNDEFINED_INT ? "" : Long.toString(value);
	}

	// ---------------------------------------------------------------- strings

	/**
	 * @return the part of line before the first occurrence of separator, trimmed; the whole
	 * trimmed line when separator is not in it.
	 */
	public static String getType(String line, String separator)
	{
		if (line == null)
		{
			return "";
		}
		int idx = line.indexOf(separator);
		if (idx < 0)
		{
			return line.trim();
		}
		return line.substring(0, idx).trim();
	}

	/**
	 * @return the part of line after the first occurrence of separator, trimmed; "" when
	 * separator is not in it.
	 */
	public static String getParam(String line, String separator)
	{
		if (line == null)
		{
			return "";
		}
		int idx = line.indexOf(separator);
		if (idx < 0)
		{
			return "";
		}
		return line.substring(idx + separator.length()).trim();
	}

	/**
	 * @return s with every occurrence of c taken out.
	 */
	public static String removeChar(String s, char c)
	{
		if (s == null)
		{
			return null;
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			if (s.charAt(i) != c)
			{
				sb.append(s.charAt(i));
			}
		}
		return sb.toString();
	}

	/**
	 * @return s without the run of c at its end.
	 */
	public static String removeTrailingChars(String s, char c)
	{
		if (s == null)
		{
			return null;
		}
		int end = s.length();
		while (end > 0 && s.charAt(end - 1) == c)
		{
			end--;
		}
		return s.substring(0, end);
	}

	/**
	 * @return s with every occurrence of target replaced by replacement.
	 */
	public static String replace(String s, String target, String replacement)
	{
		if (s == null || target == null || target.length() == 0)
		{
			return s;
		}
		return s.replace(target, replacement == null ? "" : replacement);
	}

	/**
	 * @return how many times c occurs in s.
	 */
	public static int countCharacters(String s, char c)
	{
		if (s == null)
		{
			return 0;
		}
		int n = 0;
		for (int i = 0; i < s.length(); i++)
		{
			if (s.charAt(i) == c)
			{
				n++;
			}
		}
		return n;
	}

	/**
	 * @return how many times c occurs in s.
	 */
	public static int getNumChars(String s, char c)
	{
		return countCharacters(s, c);
	}

	/**
	 * @return s padded on the left with blanks to width characters (s itself when longer).
	 */
	public static String rightJustify2(int width, String s)
	{
		if (s == null)
		{
			s = "";
		}
		StringBuilder sb = new StringBuilder(width);
		for (int i = s.length(); i < width; i++)
		{
			sb.append(' ');
		}
		return sb.append(s).toString();
	}

	/**
	 * Turns plain text into html for a tool tip: newlines become line breaks, and lines longer
	 * than lineLength are wrapped at blanks.
	 */
	public static String toHtmlString(String s, int lineLength)
	{
		if (s == null)
		{
			return null;
		}
		StringBuilder sb = new StringBuilder("<html>");
		String[] lines = s.split("\n", -1);
		for (int i = 0; i < lines.length; i++)
		{
			if (i > 0)
			{
				sb.append("<br>");
			}
			int col = 0;
			for (String word : lines[i].split(" "))
			{
				if (col > 0 && lineLength > 0 && col + 1 + word.length() > lineLength)
				{
					sb.append("<br>");
					col = 0;
				}
				else if (col > 0)
				{
					sb.append(' ');
					col++;
				}
				sb.append(escapeHtml(word));
				col += word.length();
			}
		}
		return sb.append("</html>").toString();
	}

	private static String escapeHtml(String s)
	{
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * Turns a name a user typed into one usable as a file name: characters a file system refuses,
	 * and blanks, become '_'.
	 */
	public static String userNameToFileName(String name)
	{
		if (name == null)
		{
			return null;
		}
		StringBuilder sb = new StringBuilder(name.length());
		for (int i = 0; i < name.length(); i++)
		{
			char c = name.charAt(i);
			if ("\\/:*?\"<>|".indexOf(c) >= 0 || Character.isWhitespace(c) || c < 32)
			{
				sb.append('_');
			}
			else
			{
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * @return the user name in a user id: a "DOMAIN\" prefix and an "@domain" suffix are dropped.
	 */
	public static String userNameFromUserId(String userId)
	{
		if (userId == null)
		{
			return null;
		}
		String user = userId.trim();
		int idx = user.lastIndexOf('\\');
		if (idx >= 0)
		{
			user = user.substring(idx + 1);
		}
		idx = user.indexOf('@');
		if (idx > 0)
		{
			user = user.substring(0, idx);
		}
		return user;
	}

	/**
	 * @return the color as "r,g,b", the form parseColorString reads.
	 */
	public static String color2String(Color c)
	{
		if (c == null)
		{
			return "";
		}
		return c.getRed() + "," + c.getGreen() + "," + c.getBlue();
	}

	/**
	 * Reads a color written as "r,g,b" (or "r g b"), as a decimal or "#rrggbb" number, or as the
	 * name of one of the java.awt.Color constants.
	 * @return the color, or null when s names none.
	 */
	public static Color parseColorString(String s)
	{
		if (s == null)
		{
			return null;
		}
		s = s.trim();
		String[] parts = s.split("[,\\s]+");
		if (parts.length >= 3)
		{
			int r = parseInt(parts[0], -1);
			int g = parseInt(parts[1], -1);
			int b = parseInt(parts[2], -1);
			int a = parts.length > 3 ? parseInt(parts[3], 255) : 255;
			if (r < 0 || g < 0 || b < 0 || r > 255 || g > 255 || b > 255)
			{
				return null;
			}
			return new Color(r, g, b, Math.max(0, Math.min(255, a)));
		}
		try
		{
			return Color.decode(s);
		}
		catch (NumberFormatException e)
		{
			try
			{
				Object c = Color.class.getField(s.toLowerCase()).get(null);
				return c instanceof Color ? (Color) c : null;
			}
			catch (ReflectiveOperationException e2)
			{
				return null;
			}
		}
	}

	// ---------------------------------------------------------------- dates

	/**
	 * Parses a date and time in the given time zone. Accepted forms are "ddMMMyyyy HHmm",
	 * "ddMMMyyyy HH:mm", "yyyy-MM-dd HH:mm:ss", "MM/dd/yyyy HH:mm" (each also without the time)
	 * and a plain number of milliseconds.
	 * @return the time in milliseconds, or Long.MIN_VALUE when s is not a date.
	 */
	public static long parseDate(String s, TimeZone tz)
	{
		if (s == null || s.trim().length() == 0)
		{
			return Long.MIN_VALUE;
		}
		s = s.trim();
		if (s.matches("-?\\d{9,}"))
		{
			return Long.parseLong(s);
		}
		String text = s;
		boolean hour24 = false;
		if (text.endsWith(" 2400") || text.endsWith(" 24:00"))
		{
			// 2400 is the end of the day, which is the next day's 0000
			text = text.substring(0, text.lastIndexOf(' ') + 1) + (text.endsWith(":00") ? "00:00" : "0000");
			hour24 = true;
		}
		for (String pattern : DATE_PATTERNS)
		{
			SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
			format.setLenient(false);
			if (tz != null)
			{
				format.setTimeZone(tz);
			}
			try
			{
				java.text.ParsePosition pos = new java.text.ParsePosition(0);
				java.util.Date date = format.parse(text, pos);
				if (date != null && pos.getIndex() == text.length())
				{
					return date.getTime() + (hour24 ? 86400000L : 0L);
				}
			}
			catch (RuntimeException e)
			{
				// not this pattern
			}
		}
		return Long.MIN_VALUE;
	}

	// ---------------------------------------------------------------- paths

	/**
	 * @return true when path is absolute: it starts with a separator, or with a drive letter.
	 */
	public static boolean isFullPath(String path)
	{
		if (path == null || path.length() == 0)
		{
			return false;
		}
		char c = path.charAt(0);
		if (c == '/' || c == '\\')
		{
			return true;
		}
		return path.length() > 1 && path.charAt(1) == ':' && Character.isLetter(c);
	}

	private static int lastSeparator(String path)
	{
		return Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
	}

	/**
	 * @return the directory part of path, without its trailing separator; "" when path has none.
	 */
	public static String getDirectoryFromPath(String path)
	{
		if (path == null)
		{
			return null;
		}
		int idx = lastSeparator(path);
		if (idx < 0)
		{
			return "";
		}
		if (idx == 0)
		{
			return path.substring(0, 1);
		}
		return path.substring(0, idx);
	}

	/**
	 * @return the file name part of path (what follows its last separator).
	 */
	public static String getFileFromPath(String path)
	{
		if (path == null)
		{
			return null;
		}
		return path.substring(lastSeparator(path) + 1);
	}

	/**
	 * @return the extension of the file named by path, without the dot; "" when it has none.
	 */
	public static String getFileExtension(String path)
	{
		if (path == null)
		{
			return null;
		}
		String name = getFileFromPath(path);
		int idx = name.lastIndexOf('.');
		return idx < 0 ? "" : name.substring(idx + 1);
	}

	/**
	 * @return path without the extension of its file name.
	 */
	public static String removeFileExtension(String path)
	{
		if (path == null)
		{
			return null;
		}
		int idx = path.lastIndexOf('.');
		if (idx < 0 || idx < lastSeparator(path))
		{
			return path;
		}
		return path.substring(0, idx);
	}

	/**
	 * @return the file name of path without its directory and extension.
	 */
	public static String getFileNameNoExtension(String path)
	{
		if (path == null)
		{
			return null;
		}
		return removeFileExtension(getFileFromPath(path));
	}

	/**
	 * @return the file name of file without its directory and extension.
	 */
	public static String getFileNameNoExtension(File file)
	{
		return file == null ? null : getFileNameNoExtension(file.getPath());
	}

	/**
	 * Expands environment variables ($NAME, ${NAME} or %NAME%; a system property of the name is
	 * used where the environment lacks it) and turns the separators into this system's.
	 */
	public static String parsePathName(String path)
	{
		if (path == null)
		{
			return null;
		}
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < path.length())
		{
			char c = path.charAt(i);
			int end = -1;
			String name = null;
			if (c == '$' && i + 1 < path.length() && path.charAt(i + 1) == '{')
			{
				end = path.indexOf('}', i + 2);
				if (end > 0)
				{
					name = path.substring(i + 2, end);
					end++;
				}
			}
			else if (c == '$')
			{
				end = i + 1;
				while (end < path.length()
					&& (Character.isLetterOrDigit(path.charAt(end)) || path.charAt(end) == '_'))
				{
					end++;
				}
				if (end > i + 1)
				{
					name = path.substring(i + 1, end);
				}
			}
			else if (c == '%')
			{
				end = path.indexOf('%', i + 1);
				if (end > i + 1)
				{
					name = path.substring(i + 1, end);
					end++;
				}
			}
			String value = name == null ? null : System.getenv(name);
			if (value == null && name != null)
			{
				value = System.getProperty(name);
			}
			if (value != null)
			{
				sb.append(value);
				i = end;
			}
			else
			{
				sb.append(c);
				i++;
			}
		}
		String s = sb.toString();
		char other = File.separatorChar == '/' ? '\\' : '/';
		if (File.separatorChar == '/' && s.length() > 1 && s.charAt(1) == ':')
		{
			return s.replace('\\', '/');
		}
		return s.replace(other, File.separatorChar);
	}

	/**
	 * Makes path relative to baseDir when it lies under baseDir; a relative baseDir is taken from
	 * the working directory.
	 * @return the relative path, or path unchanged when it does not lie under baseDir.
	 */
	public static String getRelativePath(String baseDir, String path)
	{
		if (baseDir == null || path == null || !isFullPath(path))
		{
			return path;
		}
		Path base = Paths.get(baseDir.replace('\\', '/'));
		base = (isFullPath(baseDir) ? base : base.toAbsolutePath()).normalize();
		Path p = Paths.get(path.replace('\\', '/')).normalize();
		if (!p.startsWith(base) || p.equals(base))
		{
			return path;
		}
		return base.relativize(p).toString().replace('/', File.separatorChar);
	}

	/**
	 * @return path resolved against baseDir (with "." and ".." taken out); path itself when it
	 * is already absolute.
	 */
	public static String makeAbsolutePath(String baseDir, String path)
	{
		if (path == null)
		{
			return null;
		}
		if (isFullPath(path) || baseDir == null || baseDir.length() == 0)
		{
			return path;
		}
		Path p = Paths.get(baseDir.replace('\\', '/')).resolve(path.replace('\\', '/')).normalize();
		// a directory named with a closing separator keeps it
		String dirEnd = path.endsWith("/") || path.endsWith("\\") ? File.separator : "";
		return p.toString().replace('/', File.separatorChar) + dirEnd;
	}

	/**
	 * @return true when the two paths name the same file: separators are taken alike, and case is
	 * ignored on Windows.
	 */
	public static boolean pathsEqual(String path1, String path2)
	{
		if (path1 == null || path2 == null)
		{
			return path1 == path2;
		}
		String p1 = path1.replace('\\', '/');
		String p2 = path2.replace('\\', '/');
		int os = getOSType();
		if (os == OS_WIN9X || os == OS_WINNT)
		{
			return p1.equalsIgnoreCase(p2);
		}
		return p1.equals(p2);
	}

	/**
	 * Shortens a path for display to at most maxChars characters by putting "..." in place of its
	 * middle directories; the start and the file name stay.
	 */
	public static String getShortenedPathname(String path, int maxChars)
	{
		if (path == null || path.length() <= maxChars)
		{
			return path;
		}
		String file = getFileFromPath(path);
		int keep = maxChars - file.length() - 4;
		if (keep <= 0)
		{
			return "..." + path.substring(path.length() - Math.max(1, maxChars - 3));
		}
		return path.substring(0, keep) + "..." + path.charAt(lastSeparator(path)) + file;
	}

	/**
	 * @return the path of the named properties file in the program's properties directory: the
	 * directory named by the system property "rma.properties.dir", else "properties" under the
	 * working directory.
	 */
	public static String getPropertyFilePath(String fileName)
	{
		String dir = System.getProperty("rma.properties.dir");
		if (dir == null)
		{
			dir = System.getProperty("user.dir") + File.separator + "properties";
		}
		return dir + File.separator + fileName;
	}

	/**
	 * Writes line and a line end to out.
	 */
	public static void fout(BufferedWriter out, String line)
	{
		try
		{
			out.write(line);
			out.newLine();
		}
		catch (IOException e)
		{
			System.out.println("RMAIO.fout: " + e);
		}
	}

	/**
	 * @return a CRC32 checksum of the file's contents, or 0 when it can't be read.
	 */
	public static long getCheckSum(File file)
	{
		if (file == null || !file.isFile())
		{
			return 0;
		}
		CRC32 crc = new CRC32();
		byte[] buf = new byte[8192];
		try (InputStream in = new java.io.FileInputStream(file))
		{
			int n;
			while ((n = in.read(buf)) > 0)
			{
				crc.update(buf, 0, n);
			}
		}
		catch (IOException e)
		{
			return 0;
		}
		return crc.getValue();
	}

	// ---------------------------------------------------------------- system

	/**
	 * @return OS_WIN9X, OS_WINNT, OS_UNIX or OS_MAC for the system this runs on.
	 */
	public static int getOSType()
	{
		String os = System.getProperty("os.name", "").toLowerCase();
		if (os.startsWith("windows"))
		{
			if (os.contains("95") || os.contains("98") || os.contains("me"))
			{
				return OS_WIN9X;
			}
			return OS_WINNT;
		}
		if (os.startsWith("mac"))
		{
			return OS_MAC;
		}
		return OS_UNIX;
	}

	/**
	 * @return the minor number of the Java version ("1.2" gives 2, "1.8" gives 8), or the major
	 * number for Java 9 and later.
	 */
	public static int getJavaVersion()
	{
		String v = System.getProperty("java.specification.version", "1.0");
		if (v.startsWith("1."))
		{
			return parseInt(v.substring(2), 0);
		}
		return parseInt(v, 0);
	}

	/**
	 * @return the build and the build date of the program: the Implementation-Version and
	 * Build-Date attributes of the first manifest on the class path that has an
	 * Implementation-Version; either entry is null when not known.
	 */
	public static synchronized String[] getVersionStamp()
	{
		if (_versionStamp == null)
		{
			String[] stamp = new String[2];
			try
			{
				Enumeration<URL> urls = RMAIO.class.getClassLoader().getResources("META-INF/MANIFEST.MF");
				while (urls.hasMoreElements() && stamp[0] == null)
				{
					try (InputStream in = urls.nextElement().openStream())
					{
						Attributes attr = new Manifest(in).getMainAttributes();
						stamp[0] = attr.getValue(Attributes.Name.IMPLEMENTATION_VERSION);
						stamp[1] = stamp[0] == null ? null : attr.getValue("Build-Date");
					}
				}
			}
			catch (IOException e)
			{
			}
			_versionStamp = stamp;
		}
		return _versionStamp.clone();
	}

	/**
	 * @return the "version.properties" resource beside cls (or at the class path's root), or
	 * null when there is none.
	 */
	public static Properties getAppVersionProperties(Class<?> cls)
	{
		InputStream in = cls.getResourceAsStream("version.properties");
		if (in == null)
		{
			in = cls.getResourceAsStream("/version.properties");
		}
		if (in == null)
		{
			return null;
		}
		Properties props = new Properties();
		try
		{
			props.load(in);
			in.close();
		}
		catch (IOException e)
		{
			return null;
		}
		return props;
	}

	// ---------------------------------------------------------------- messages

	/**
	 * Shows an error message in a dialog over parent.
	 */
	public static void postError(Component parent, String message)
	{
		postError(parent, message, "Error");
	}

	/**
	 * Shows an error message in a dialog over parent with the given title.
	 */
	public static void postError(Component parent, String message, String title)
	{
		JOptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Shows a warning in a dialog over parent.
	 */
	public static void postWarning(Component parent, String message)
	{
		JOptionPane.showMessageDialog(parent, message, "Warning", JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Shows a message in a dialog over parent.
	 */
	public static void postInfo(Component parent, String message)
	{
		JOptionPane.showMessageDialog(parent, message, "Information",
			JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Asks a yes/no question as a warning.
	 * @return JOptionPane.YES_OPTION (0) or JOptionPane.NO_OPTION (1); CLOSED_OPTION when closed.
	 */
	public static int postYesNoWarning(Component parent, String message)
	{
		return postYesNoWarning(parent, message, "Warning");
	}

	/**
	 * Asks a yes/no question as a warning with the given title.
	 * @return JOptionPane.YES_OPTION (0) or JOptionPane.NO_OPTION (1); CLOSED_OPTION when closed.
	 */
	public static int postYesNoWarning(Component parent, String message, String title)
	{
		return JOptionPane.showConfirmDialog(parent, message, title, JOptionPane.YES_NO_OPTION,
			JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Asks a yes/no question.
	 * @return JOptionPane.YES_OPTION (0) or JOptionPane.NO_OPTION (1); CLOSED_OPTION when closed.
	 */
	public static int postYesNoMessage(Component parent, String message, String title)
	{
		return JOptionPane.showConfirmDialog(parent, message, title, JOptionPane.YES_NO_OPTION,
			JOptionPane.QUESTION_MESSAGE);
	}
}
