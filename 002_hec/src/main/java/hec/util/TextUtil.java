package hec.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class TextUtil
{
	/**
	 * opts is a string of flag letters decoded by getFlags; -1 keeps trailing empty strings in the
	 * result.
	 */
	public static String[] split(String str, String delim, String opts)
	{
		return split(str, delim, opts, -1);
	}

	public static String[] split(String str, String delim)
	{
		// "L" treats delim as literal text, so regex metacharacters such as '.' or '|' split on
		// themselves.
		return split(str, delim, "L", -1);
	}

	public static String[] split(String str, String delim, String opts, int limit)
	{
		return Pattern.compile(delim, getFlags(opts)).split(str, limit);
	}
	
	public static String[] split(String str, String delim, int limit)
	{
		return Pattern.compile(delim, getFlags("L")).split(str, limit);
	}
	
	public static String join(String delim, String... parts)
	{
		// A null array gives null, null elements become empty text, and each element still gets
		// its delimiter, e.g. join(",", "a", null, "b") gives "a,,b".
		if (parts == null) return null;
		if (delim == null) delim = "";
		StringBuilder sb = new StringBuilder(parts.length == 0 || parts[0] == null ? "" : parts[0]);
		for (int i = 1; i < parts.length; ++i)
		{
			if (delim != null) sb.append(delim);
			sb.append(parts[i] != null ? parts[i] : "");
		}
		return sb.toString();
	}
	
	public static String replaceAll(String str, String old, String replacement, String opts)
	{
		Matcher oldMatcher = Pattern.compile(old, getFlags(opts)).matcher(str);
		StringBuffer newBuffer = new StringBuffer();
		while (oldMatcher.find())
		{
			// The L flag only affects the pattern; the replacement still goes through
			// appendReplacement, so '$' and '\' in it are group references and escapes.
			oldMatcher.appendReplacement(newBuffer, replacement);
		}
		oldMatcher.appendTail(newBuffer);		
		return newBuffer.toString();
	}
	
	public static String replaceAll(String str, String old, String replacement)
	{
		return replaceAll(str, old, replacement, "L");
	}
	
	/**
	 * occurrence is 1-based from the start when positive, counts from the end when negative (-1 is
	 * the last match), and 0 replaces all. The text comes back unchanged when there are not that
	 * many matches.
	 */
	public static String replace(String str, String old, String replacement, String opts, int occurrence)
	{
		// occurrence of 0 means replace all
		if (occurrence == 0)
		{
			return replaceAll(str, old, replacement, opts);
		}
		Matcher oldMatcher = Pattern.compile(old, getFlags(opts)).matcher(str);
		StringBuffer newBuffer = new StringBuffer();
		if (occurrence > 0)
		{
			// skip matching until we have skipped the desired number
			int matches = 0;
			while (matches < occurrence  && oldMatcher.find()) ++matches;
			// quit if there weren't that many matches
			if (matches < occurrence) return str;
			// replace the one we found and return
			oldMatcher.appendReplacement(newBuffer, replacement);
			oldMatcher.appendTail(newBuffer);
			return newBuffer.toString();
		}
		// negative occurrence start from end
		// count all the matches to figure out how many to skip
		int totalMatches = 0;
		while (oldMatcher.find()) ++totalMatches;
		// Converts a negative index to a 1-based one from the start, e.g. 5 matches and -2 gives
		// -2 + 5 + 1 = 4. A result of 0 or below means there are too few matches.
		occurrence += totalMatches + 1;
		// The counting loop used up the matcher, so it must start over before the target match is
		// searched for.
		oldMatcher.reset();
		// if the number to skip wasn't huge
		if (occurrence > 0)
		{
			// skip to the one we want
			int matches = 0;
			while (matches < occurrence && oldMatcher.find()) ++matches;
			oldMatcher.appendReplacement(newBuffer, replacement);
			oldMatcher.appendTail(newBuffer);
			return newBuffer.toString();
		}		
		return str;
	}
	
	public static String replace(String str, String old, String replacement, int occurrence)
	{
		return replace(str, old, replacement, "L", occurrence);
	}
	
	public static boolean equals(CharSequence s1, CharSequence s2)
	{
		return equals(s1, s2, true);
	}
	
	/**
	 * With nullEqualsEmpty set, null and "" compare equal in either order.
	 */
	public static boolean equals(CharSequence s1, CharSequence s2, boolean nullEqualsEmpty)
	{
		// if the values are both null they are equal
		if (s1 == null)
		{
			if (s2 == null) return true;
			// s1 is null but s2 isn't so return true if s2 must be the empty string
			if (nullEqualsEmpty && s2.length() == 0) return true;
			else return false;
		}
		else if (s2 == null)
		{
			// s2 is null but s1 isn't so return true if s1 must be the empty string
			if (nullEqualsEmpty && s1.length() == 0) return true;
			else return false;
		}
		// This uses s1's own equals, so two Strings compare by their characters.
		return s1.equals(s2);
	}

	public static boolean equalsIgnoreCase(CharSequence s1, CharSequence s2)
	{
		return equalsIgnoreCase(s1, s2, true);
	}
	
	public static boolean equalsIgnoreCase(CharSequence s1, CharSequence s2, boolean nullEqualsEmpty)
	{
		// if the values are both null they are equal
		if (s1 == null)
		{
			if (s2 == null) return true;
			// s1 is null but s2 isn't so return true if s2 must be the empty string
			if (nullEqualsEmpty && s2.length() == 0) return true;
			else return false;
		}
		else if (s2 == null)
		{
			// s2 is null but s1 isn't so return true if s1 must be the empty string
			if (nullEqualsEmpty && s1.length() == 0) return true;
			else return false;
		}
		// Both arguments must be Strings at this point, or the casts fail.
		return ((String)s1).equalsIgnoreCase((String)s2);
	}
	
	public static String toTitleCase(String input)
	{
		String titleCase = input;
		// Null and "" are both returned as given, because nullEqualsEmpty defaults to true.
		if (!equals(input, null))
		{
			StringBuilder output = new StringBuilder();
			for (int i = 0; i<input.length(); ++i)
			{
				// A character is uppercased when it is first or follows a non-letter/digit, e.g.
				// "hello-WORLD 2nd" gives "Hello-World 2nd".
				if (i == 0 || !Character.isLetterOrDigit(input.charAt(i-1)))
				{
					output.append(Character.toUpperCase(input.charAt(i)));
				}
				else
				{
					output.append(Character.toLowerCase(input.charAt(i)));
				}
			}
			titleCase = output.toString();
		}
		return titleCase;
	}

	public static String compress(String stringToCompress) throws IOException
	{
		return compress(stringToCompress, null);
	}
	
	/**
	 * Compresses and optionally encodes a String.
	 * This method uses gzip compression, optionally followed by an encoding
	 * such as base64, to compress a String.
	 * @param stringToCompress String to compress
	 * @param encoding One of the encoding types (case in-sensitive).
	 *        null or omitted means don't use encoding.
	 * @return compressed (and encoded) String
	 * @throws IOException thrown by the standard compression classes
	 */
	public static String compress(String stringToCompress, String encoding) throws IOException
	{
		int encodingType = TextUtil.ENCODING_NONE;
		if (encoding != null)
		{
			int i = 0;
			for (; i<TextUtil.encodingNames.length; ++i)
			{
				if (TextUtil.encodingNames[i].equalsIgnoreCase(encoding))
				{
					encodingType = TextUtil.encodings[i];
					break;
				}
			}
			// The loop finishes without a break only when no name matched.
			if (i == TextUtil.encodingNames.length) throw new IllegalArgumentException("Invalid encoding name: " + encoding);
		}
		// For compressing the data using GZip
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		GZIPOutputStream zos = new GZIPOutputStream(baos);
		// ISO-8859-1 maps chars 0..255 one-to-one onto bytes, so only text in that range
		// round-trips.
		zos.write(stringToCompress.getBytes("ISO-8859-1"));
		zos.flush();
		// close writes the gzip trailer, and the buffer is incomplete until then.
		zos.close();
		// The gzip bytes are carried as one char per byte, which uncompress reverses with the same
		// charset.
		String compressed = baos.toString("ISO-8859-1");
		switch (encodingType)
		{
			case TextUtil.BASE64:
				compressed = hec.util.Base64.encode(compressed);
		}
		return compressed;
	}
	
	public static String uncompress(String stringToUncompress) throws Exception
	{
		return uncompress(stringToUncompress, null);
	}
	
	public static String uncompress(String stringToUncompress, String encoding) throws Exception
	{
		int encodingType = TextUtil.ENCODING_NONE;
		if (encoding != null)
		{
			int i = 0;
			for (; i<TextUtil.encodingNames.length; ++i)
			{
				if (TextUtil.encodingNames[i].equalsIgnoreCase(encoding))
				{
					encodingType = TextUtil.encodings[i];
					break;
				}
			}
			if (i == TextUtil.encodingNames.length) throw new IllegalArgumentException("Invalid encoding name: " + encoding);
		}
		switch (encodingType)
		{
			case TextUtil.BASE64:
				// This undoes compress in reverse order: decode first, then gunzip.
				stringToUncompress = hec.util.Base64.decode(stringToUncompress);
		}
		ByteArrayInputStream bais = new ByteArrayInputStream(stringToUncompress.getBytes("ISO-8859-1"));
		GZIPInputStream zis = new GZIPInputStream(bais);
		byte[] buf = new byte[4096];
		int bytesRead = zis.read(buf,0,buf.length);
		StringBuilder uncompressed = new StringBuilder();
		while (bytesRead > 0)
		{
			uncompressed.append(new String(buf, 0, bytesRead, "ISO-8859-1"));
			bytesRead = zis.read(buf,0,buf.length);
		}
		zis.close();
		return uncompressed.toString();
	}
	
	/**
	 * Removes parenthesis pairs that directly wrap another pair, e.g. "((a))" gives "(a)".
	 * Unbalanced counts throw.
	 */
	public static String reduceParentheses(String str)
	{
		String newstr = null;
		List<Character>chars = new LinkedList<Character>();
		for (char c : str.toCharArray()) chars.add(c);
		int level = 0;
		int[] levels = new int[chars.size()];
		int upCount = 0;
		int downCount = 0;
		int firstUp = -1;
		int firstDown = -1;
		int lastUp = -1;
		for (int i = 0; i<chars.size(); ++i)
		{
			if (chars.get(i) == '(')
			{
				// levels holds the depth after each char, so '(' carries its inner depth and ')'
				// the outer one.
				levels[i] = ++level;
				++upCount;
				if (firstUp == -1) firstUp = i;
				lastUp = i;
			}
			else if (chars.get(i) == ')')
			{
				levels[i] = --level;
				++downCount;
				if (firstDown == -1) firstDown = i;
			}
			else
			{
				levels[i] = level;
			}
		}
		if (upCount != downCount)
		{
			throw new IllegalArgumentException("Parentheses are not balanced");
		}
		if (upCount == 0)
		{
			// no parens, no work
			newstr = str;
		}
		else
		{
			List<Integer>remove = new LinkedList<Integer>();
			// find segments of balanced parens that are directly wrapped by another pair
			for (int i=firstUp+1; i<lastUp+1; ++i)
			{
				// we want segments that are balanced and otherwise exactly wrapped like:
				// 0101010-0123210-010
				// so we want the blocks at the higher level with 0 outside and 1 inside
				// then we want to remove the higher level parens 0 and retain the insides
				if (levels[i] > levels[i-1] && (i == 1 || levels[i-1] > levels[i-2]))
				{
					// we found a paren count step up
					// we need to scan ahead to see if it is balanced
					int j = i+1;
					while (levels[j] >= levels[i-1]) ++j;
					// if this step down leaves a deeper level to the left
					if (levels[j-2] > levels[j-1])
					{
						// remember the positions of the outer pair we are going to remove
						remove.add(i-1);
						remove.add(j-1);
						i = j;
					}
				}
			}
			StringBuilder reducedbuffer = new StringBuilder();
			for (int i = 0; i<chars.size(); ++i)
			{
				if (!remove.contains(i))
				{
					reducedbuffer.append(chars.get(i));
				}
			}
			newstr = reducedbuffer.toString();
		}
		// Each pass that changes the string makes it shorter, so the repeated scans end.
		if (!newstr.equals(str))
		{
			// we may have nested redundant parens, so scan again
			newstr = reduceParentheses(newstr);
		}
		return newstr;
	}
	
	public static String xmlEntityEncode(String valueToEncode)
	{
		String encoded = valueToEncode;
		// '&' has to be escaped first, or the '&' in the entities added later would be escaped
		// again.
		encoded = replaceAll(encoded, "&", "&amp;");
		encoded = replaceAll(encoded, "\"", "&quot;");
		encoded = replaceAll(encoded, "'", "&apos;");
		encoded = replaceAll(encoded, "<", "&lt;");
		encoded = replaceAll(encoded, ">", "&gt;");
		return encoded;
	}
	
	public static String xmlEntityDecode(String valueToDecode)
	{
		String decoded = valueToDecode;
		decoded = replaceAll(decoded, "&quot;", "\"");
		decoded = replaceAll(decoded, "&apos;", "'");
		decoded = replaceAll(decoded, "&lt;", "<");
		decoded = replaceAll(decoded, "&gt;", ">");
		// '&' is restored last, or an entity it leaves (text that was "&lt;") would be decoded again.
		decoded = replaceAll(decoded, "&amp;", "&");
		return decoded;
	}
	
	/* Globs are similar to regular expressions as they both provide a compact way to represent many strings.
	 * 
	 * There are two special characters in globs: 
	 * 1) the glob-star * that can match zero or more characters, and
	 * 2) the glob-question ? that matches any character.
	 */
	public static boolean glob_match(CharSequence txt, CharSequence pattern)
	 {
		return glob_match(txt.toString().toCharArray(), pattern.toString().toCharArray(), 0, 0);
	 }
	
	/**
	 * An empty text always returns false, even for the pattern "*".
	 */
	public static boolean glob_match(char[] str, char[] pat, int s, int p) {
		/* our return value */
		boolean matched = false;
	
		/* lengths of test string and pattern */
		int str_len = str.length;
		int pat_len = pat.length;
	
		while (s < str_len) {
			if (pat[p] == '*') {
				while (s < str_len) {
					/*
					 * This is similar to the recursive call below except that we stay
					 * with the same pattern ptr and just advance the test string ptr.
					 * If we match at any point, punt out immediately.
					 */
					if (p == pat_len - 1) {
						return true;
					}
					// This backtracks by trying the rest of the pattern at every remaining text
					// position.
					if (glob_match(str, pat, s, p + 1)) {
						return true;
					}
					s++;
				}
				/*
				 * if we get here, we reached the end of the test string without
				 * matching this rule.
				 */
				return false;
			} else if (!(pat[p] == '?' || pat[p] == str[s])) {
				/*
				 * if we get here, we have two characters that aren't equal and there
				 * isn't a wildcard present.
				 */
				return false;
			}
			/* advance the string */
			s++;
			p++;
			if (s >= str_len) {
				if (p < pat_len) {
					// we are at the end of the string but not the pattern.
					// if the rest of the pattern is nothing but '?' or '*' we match
					while (p < pat_len && "?*".indexOf(pat[p]) != -1) {
						++p;
					}
					return (p == pat_len);
				}
				return true;
			} else if (p >= pat_len) {
				return false;
			}
		} // end while
		return matched;
	}
	
	/**
	 * Letters are case-insensitive and null means no flags. Any other letter throws.
	 */
	private static int getFlags(String options)
	{
		int flags = 0;
		if (options != null)
		{
			for (char c : options.toUpperCase().toCharArray())
			{
				switch (c)
				{
					case 'X': flags |= Pattern.UNIX_LINES;
						break;
					case 'I': flags |= Pattern.CASE_INSENSITIVE;
						break;
					case 'C': flags |= Pattern.COMMENTS;
						break;
					case 'M': flags |= Pattern.MULTILINE;
						break;
					case 'L': flags |= Pattern.LITERAL;
						break;
					case 'D': flags |= Pattern.DOTALL;
						break;
					case 'U': flags |= Pattern.UNICODE_CASE;
						break;
					case 'E': flags |= Pattern.CANON_EQ;
						break;
					default : throw new IllegalArgumentException("Illegal option specified: " + c);
				}
			}
		}
		return flags;
	}

	private static final int ENCODING_NONE = 0;
	private static final int BASE64 = 1;
	
	/**
	 * encodings and encodingNames are parallel arrays: the name at index i selects the type at
	 * index i.
	 */
	private static final int[] encodings = new int[]{BASE64};
	private static final String[] encodingNames = new String[]{"base64"};
}
