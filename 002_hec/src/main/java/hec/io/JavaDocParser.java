/*
 * Loads a class's generated javadoc HTML page into memory as a list of lines and pulls out the
 * fragment documenting one field, constructor or method, plus its declaration text and an anchor
 * link. Parsers come from createParser, which caches one per class, and the constructor reads the
 * page once. Each lookup builds an anchor name from reflection (getField, getConstructorCall,
 * getMethodCall), scans the cached lines for it and copies lines up to an end marker. When a field
 * or method is not found on the class's page, the same lookup repeats on a parser for the
 * superclass.
 */
package hec.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.WeakHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class JavaDocParser {

	/**
	 * System property naming the directory the javadoc files are read from.
	 */
	private static final String JAVA_DOC_HOME = "javaDocHome";
	/**
	 * Cache of parsers keyed by Class, shared by all callers with no synchronization; createParser
	 * adds to it on a miss.
	 */
	static Map _mappings = new WeakHashMap();
	private Class _cls;
	/**
	 * Lines of the loaded page without line terminators; it stays empty when no page was found, so
	 * every lookup on this parser then finds nothing.
	 */
	private List _fileContents = new ArrayList(100);
	/**
	 * Starts as the home-relative page path and is replaced by the resolved URL text once a
	 * resource is found; it is the base of every anchor link.
	 */
	private String _jdocFile;
	/**
	 * Local file of the page; for a URL found on the class path it is derived from the URL text,
	 * and it is reset to null when that file is missing and the URL is not a jar: one.
	 */
	private File _theFile;
	private URL _url;

	Logger logger = Logger.getLogger(JavaDocParser.class.getName());

	/**
	 * Reads the page eagerly, so construction does I/O; read failures are logged and leave the
	 * parser empty instead of throwing.
	 */
	private JavaDocParser(Class cls) {
		_cls = cls;
		readJDocFile();
	}

	/**
	 * Returns the cached parser for cls or builds and caches one; a null cls yields a parser with
	 * no contents, which ends the superclass walks in getJavaDoc.
	 */
	public static JavaDocParser createParser(Class cls) {
		JavaDocParser parser = (JavaDocParser) _mappings.get(cls);
		if (parser == null) {
			parser = new JavaDocParser(cls);
			_mappings.put(cls, parser);
		}
		return parser;
	}

	private void readJDocFile() {
		if (_cls == null) {
			return;
		}

		String clsName = _cls.getName();
		clsName = clsName.replace('.', '/');
		
		// Names beginning with "java", which covers javax, are skipped and leave the parser empty.
		if (clsName.startsWith("java") || clsName.startsWith("javax") )
			return;

		String jDocHome = getJavaDocHome();

		_jdocFile = jDocHome + clsName + ".html";
		File f = new File(_jdocFile);
		// A missing local file falls back to a class path lookup with the same relative path; f is
		// cleared to record that a URL, not a file, was found.
		if (!f.exists()) {
			_url = ClassLoader.getSystemClassLoader().getResource(_jdocFile);
			f = null;
		} else
		{
			try {
				_url = f.toURL();
			} catch (java.net.MalformedURLException ure) {
				Logger.getLogger("hec.io.JavaDocParser").log(Level.SEVERE, "readJDocFile: " + ure, ure);
			}
			_theFile = f;
		}

		if (_url == null) {
			Logger.getLogger("hec.io.JavaDocParser").log(Level.FINE, "readJDocFile: " + _jdocFile + " not loaded");
			return;
		}

		// Url can be in either "file://path" format or "jar:file://path" format
		_jdocFile = _url.toString();

		if (f == null) {
			if (_jdocFile.startsWith("file:/")) {
				// Strips the scheme: where the separator is '/', "file:/home/x.html" keeps its
				// leading slash as "/home/x.html", while on Windows "file:/C:/x.html" becomes
				// "C:/x.html".
				_theFile = new File(_jdocFile.substring(File.separatorChar == '/' ? 5 : 6));
			} else {
				_theFile = new File(_jdocFile);
			}
		}

		// Pages inside a jar have no file to test, so only file based pages are checked for
		// existence here.
		if (!_theFile.exists() && !_jdocFile.startsWith("jar:")) {
			Logger.getLogger("hec.io.JavaDocParser").log(Level.FINE, "readJDocFile: file " + _jdocFile + " doesn't exist");
			_theFile = null;
			return;
		}

		BufferedReader reader = null;
		try {
			if (_jdocFile.startsWith("jar:")) {

				// Class.getResourceAsStream resolves a name without a leading "/" relative to this
				// class's package, so the system class loader, which takes the name as given, is
				// tried next.
				InputStream is = getClass().getResourceAsStream(jDocHome + clsName + ".html");
				if (is == null)
					is = ClassLoader.getSystemClassLoader().getResourceAsStream(jDocHome + clsName + ".html");
				if (is == null) {
					Logger.getLogger("hec.io.JavaDocParser").log(Level.FINE,
							"readJDocFile: failed to find java doc file " + jDocHome + clsName + ".html");
					return;
				}
				reader = new BufferedReader(new InputStreamReader(is));
			} else {
				reader = new BufferedReader(new FileReader(_theFile));
			}
			StringBuffer buf = new StringBuffer();

			String line;
			// Lines are stored one by one so the lookups can match anchors and end markers line by
			// line.
			while ((line = reader.readLine()) != null) {
				_fileContents.add(line);
			}

		} catch (IOException ioe) {
			Logger.getLogger("hec.io.JavaDocParser").log(Level.SEVERE, "readJDocFile:IOError reading " + _jdocFile + " Error:" + ioe, ioe);
		} finally {
			// Closing in finally also releases the reader after a partial read; close errors are
			// only logged.
			try {
				if (reader != null)
					reader.close();
			} catch (IOException ioe) {
				Logger.getLogger("hec.io.JavaDocParser").log(Level.SEVERE, "readJDocFile: IOError close file " + _jdocFile + " Error" + ioe, ioe);
			}
		}

	}

	public String getJavaDoc() {
		// Rebuilds the page text, ending every line with "\n"; the initial capacity assumes about
		// 80 characters per line.
		StringBuffer buf = new StringBuffer(_fileContents.size() * 80);
		for (int i = 0; i < _fileContents.size(); i++) {
			buf.append(_fileContents.get(i));
			buf.append("\n");
		}
		return buf.toString();
	}

	public File getJavaDocFile() {
		return _theFile;
	}

	public URL getJavaDocURL() {
		return _url;
	}

	/**
	 * Get the javadoc home from the "javaDocHome" system property. If it is
	 * nonexistent or empty return "javaDocs/" as the default.
	 */
	public static String getJavaDocHome() {
		if (System.getProperty(JAVA_DOC_HOME) != null && !System.getProperty(JAVA_DOC_HOME).isEmpty())
			return System.getProperty(JAVA_DOC_HOME);
		return System.getProperty(JAVA_DOC_HOME, "javaDocs/");
	}

	/**
	 * Returns the line right after the first line that is exactly "<PRE>" in any case, which holds
	 * the declaration on these pages, or the whole fragment when no such line exists.
	 */
	public String getContructorSyntax(Constructor ctor) {
		String jdoc = getJavaDoc(ctor);
		if (jdoc == null)
			return null;
		StringTokenizer tokenizer = new StringTokenizer(jdoc, "\n");

		StringBuffer buf = new StringBuffer();
		while (tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken();
			if (token.equalsIgnoreCase("<PRE>")) {
				buf.append(tokenizer.nextToken());
				return buf.toString();
			}
		}
		return jdoc;
	}

	/**
	 * Same "<PRE>" extraction as getContructorSyntax, applied to the field fragment, which may
	 * come from a superclass page.
	 */
	public String getFieldSyntax(Field f) {
		String jdoc = getJavaDoc(f);
		if (jdoc == null)
			return null;
		StringTokenizer tokenizer = new StringTokenizer(jdoc, "\n");

		StringBuffer buf = new StringBuffer();
		while (tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken();
			if (token.equalsIgnoreCase("<PRE>")) {
				buf.append(tokenizer.nextToken());
				return buf.toString();
			}
		}
		return jdoc;
	}

	/**
	 * Builds base#name; the base is whatever _jdocFile holds, so it is a resolved URL only when
	 * the page was found.
	 */
	public String getJavaDocUrl(Field f) {
		if (f == null)
			return null;
		String fieldCall = getField(f);
		String jdocPath = _jdocFile + "#" + fieldCall;
		return jdocPath;
	}

	/**
	 * Copies from the first line holding the field's anchor up to, not including, the next line
	 * with "</DL>", wrapped in html tags; both matches are case sensitive.
	 */
	public String getJavaDoc(Field f) {
		if (f == null)
			return null;

		String fieldCall = getField(f);
		String jdocPath = _jdocFile + "#" + fieldCall;
		String lookForLine = "<A NAME=\"" + fieldCall + "\">";
		String endLine = "</DL>";

		StringBuffer buf = new StringBuffer();

		boolean done = false;
		for (int i = 0; i < _fileContents.size(); i++) {
			String line = (String) _fileContents.get(i);

			if (line.indexOf(lookForLine) > -1) {
				buf.append("<html>");
				buf.append(line);
				buf.append("\n");
				for (int j = i + 1; j < _fileContents.size(); j++) {
					line = (String) _fileContents.get(j);
					if (line.indexOf(endLine) > -1) {
						done = true;
						break;
					} else {
						buf.append(line);
						buf.append("\n");
					}
				}
			}

			if (done)
				break;

		}
		// Nothing matched on this page, so the superclass page is tried; at the top of the chain
		// getSuperclass gives null, whose empty parser returns "</html>" alone.
		if (buf.length() == 0 && _cls != null) {
			Class superCls = _cls.getSuperclass();

			JavaDocParser superJavaDoc = JavaDocParser.createParser(superCls);
			return superJavaDoc.getJavaDoc(f);
		}

		buf.append("</html>");
		return buf.toString();
	}

	public String getField(Field f) {
		if (f == null)
			return null;
		return f.getName();
	}

	/**
	 * Returns the declaration from the method fragment, starting at its pre block; with no pre
	 * line the whole fragment is returned.
	 */
	public String getMethodSyntax(Method m) {
		String jdoc = getJavaDoc(m);
		if (jdoc == null)
			return getMethodCall(m);
		StringTokenizer tokenizer = new StringTokenizer(jdoc, "\n");

		StringBuffer buf = new StringBuffer();
		while (tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken();
			// A line starting with lowercase "<pre>" is kept because it may hold text. Following
			// lines are joined with no separator until the text holds ")", so signatures that wrap
			// are rebuilt.
			if (token.equalsIgnoreCase("<PRE>") || token.startsWith("<pre>")) {
				if (token.startsWith("<pre>")) {
					buf.append(token);
				}
				while (buf.indexOf(")") == -1 && tokenizer.hasMoreTokens()) {
					token = tokenizer.nextToken();
					buf.append(token);
				}
				return buf.toString();
			}
		}
		return jdoc;
	}

	/**
	 * The link uses the same "Name(type, type)" text that getJavaDoc(Constructor) searches for as
	 * its anchor.
	 */
	public String getJavaDocUrl(Constructor ctor) {
		if (ctor == null)
			return null;
		String ctorCall = getConstructorCall(ctor);
		String jdocPath = _jdocFile + "#" + ctorCall;
		return jdocPath;
	}

	/**
	 * Unlike the field and method lookups, this has no superclass fallback and returns null when
	 * the anchor is missing; copying stops at "<HR>" or "</DL>", both case sensitive.
	 */
	public String getJavaDoc(Constructor ctor) {
		if (ctor == null)
			return null;

		String ctorCall = getConstructorCall(ctor);
		String jdocPath = _jdocFile + "#" + ctorCall;
		String lookForLine = "<A NAME=\"" + ctorCall + "\">";
		String endLine = "<HR>";
		String endLine2 = "</DL>";

		StringBuffer buf = new StringBuffer();

		boolean done = false;
		for (int i = 0; i < _fileContents.size(); i++) {
			String line = (String) _fileContents.get(i);

			if (line.indexOf(lookForLine) > -1) {
				buf.append("<html>");
				buf.append(line);
				buf.append("\n");
				for (int j = i + 1; j < _fileContents.size(); j++) {
					line = (String) _fileContents.get(j);
					if (line.indexOf(endLine) > -1 || line.indexOf(endLine2) > -1) {
						done = true;
						break;
					} else {
						buf.append(line);
						buf.append("\n");
					}
				}
			}

			if (done)
				break;

		}
		if (buf.length() == 0) {
			return null;
		}

		buf.append("</html>");
		return buf.toString();
	}

	public String getJavaDocUrl(Method m) {
		if (m == null)
			return null;
		String methodCall = getMethodCall(m);
		String jdocPath = _jdocFile + "#" + methodCall;
		return jdocPath;
	}

	public String getJavaDoc(Method m) {
		if (m == null)
			return null;

		String methodCall = getMethodCall(m);
		String jdocPath = _jdocFile + "#" + methodCall;
		String lookForLine = "<A NAME=\"" + methodCall + "\">";
		// Also accepts the dashed anchor form, e.g. setValue(int, double) becomes
		// setValue-int-double-; both anchors are then lowercased so the search ignores case.
		String methodCall2 = methodCall.replace('(', '-');
		methodCall2 = methodCall2.replace(')', '-');
		methodCall2 = methodCall2.replace(", ", "-");
		String lookForLine2 = "<a name=\"" + methodCall2 + "\">";
		lookForLine2=lookForLine2.toLowerCase();
		lookForLine=lookForLine.toLowerCase();
		String endLine = "<HR>".toLowerCase();
		// Copying ends at the first later line holding "<hr>" or "</ul>" in any case.
		String endLine2 = "</ul>";

		StringBuffer buf = new StringBuffer();

		boolean done = false;
		for (int i = 0; i < _fileContents.size(); i++) {
			String line = (String) _fileContents.get(i);
			// The anchor and end searches ignore case, and the matched line is kept lowercased.
			// Later lines are kept in their original case.
			line = line.toLowerCase();

			if (line.indexOf(lookForLine) > -1 || line.contains(lookForLine2)) {
				buf.append("<html>");
				buf.append(line);
				buf.append("\n");
				for (int j = i + 1; j < _fileContents.size(); j++) {
					line = (String) _fileContents.get(j);
					if (line.toLowerCase().indexOf(endLine) > -1 || line.toLowerCase().indexOf(endLine2) > -1) {
						done = true;
						break;
					} else {
						buf.append(line);
						buf.append("\n");
					}
				}
			}

			if (done)
				break;

		}

		// Falls back to the superclass page the same way getJavaDoc(Field) does.
		if (buf.length() == 0 && _cls != null) {
			Class superCls = _cls.getSuperclass();

			JavaDocParser superJavaDoc = JavaDocParser.createParser(superCls);
			return superJavaDoc.getJavaDoc(m);
		}

		buf.append("</html>");
		return buf.toString();
	}

	/**
	 * Empties the lines but leaves the parser in the cache, so later lookups through createParser
	 * for this class find nothing.
	 */
	public void close() {
		_fileContents.clear();
	}

	/**
	 * Uses the simple name without the package, so "a.b.Outer$Inner" gives "Outer$Inner".
	 * Parameters are joined by ", ", as in getMethodCall and the anchors of generated pages.
	 */
	public static String getConstructorCall(Constructor ctor) {
		try {
			StringBuffer sb = new StringBuffer();
			String name = ctor.getName();
			int idx = name.lastIndexOf(".");
			if (idx > -1)
				name = name.substring(idx + 1);
			sb.append(name + "(");
			Class[] params = ctor.getParameterTypes();
			for (int j = 0; j < params.length; j++) {
				sb.append(getTypeName(params[j]));
				if (j < params.length - 1)
					sb.append(", ");
			}
			sb.append(")");
			return sb.toString();
		} catch (Exception e) {
			return "<" + e + ">";
		}
	}

	/**
	 * Produces "name(type, type)" with getTypeName for each parameter, e.g. put(java.lang.String,
	 * int[]); any exception, such as from a null method, is returned as its text in angle
	 * brackets.
	 */
	public static String getMethodCall(Method method) {
		try {
			StringBuffer sb = new StringBuffer();
			sb.append(method.getName() + "(");
			Class[] params = method.getParameterTypes();
			for (int j = 0; j < params.length; j++) {
				sb.append(getTypeName(params[j]));
				if (j < params.length - 1)
					sb.append(", ");
			}
			sb.append(")");
			return sb.toString();
		} catch (Exception e) {
			return "<" + e + ">";
		}
	}

	/**
	 * Writes arrays as the component name plus one "[]" per dimension, e.g. String[][] gives
	 * "java.lang.String[][]" instead of Class.getName's "[[Ljava.lang.String;"; other types use
	 * getName.
	 */
	public static String getTypeName(Class type) {
		if (type.isArray()) {
			try {
				Class cl = type;
				int dimensions = 0;
				while (cl.isArray()) {
					dimensions++;
					cl = cl.getComponentType();
				}
				StringBuffer sb = new StringBuffer();
				sb.append(cl.getName());
				for (int i = 0; i < dimensions; i++) {
					sb.append("[]");
				}
				return sb.toString();
			} catch (Throwable e) {
			}
		}
		return type.getName();
	}

	
}
