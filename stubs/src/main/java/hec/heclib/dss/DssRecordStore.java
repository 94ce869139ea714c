package hec.heclib.dss;

import hec.lang.Const;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the native DSS library's record store (the part reached through
 * hec.heclib.util.Heclib). It keeps the records of each "DSS file" in that file,
 * in a plain text format of its own:
 * <b>this is NOT the DSS file format</b>, and real DSS files cannot be read with it.
 * <p>
 * The file starts with the line {@link #MAGIC}. Each record is:
 * <pre>
 * RECORD &lt;pathname&gt;
 * TYPE &lt;record type&gt;        (100-199 time series, 200-299 paired data, 300 text, 400 grid)
 * DELETED 0|1
 * WRITTEN &lt;milliseconds since 1970&gt;
 * H &lt;key&gt;=&lt;value&gt;      (header items, any number, value escaped)
 * I &lt;name&gt; &lt;n&gt; v1 v2 ...  (int arrays: times, quality...)
 * D &lt;name&gt; &lt;n&gt; v1 v2 ...  (double arrays: values, ordinates...)
 * END
 * </pre>
 * The whole file is read when first opened and written again (through a temporary
 * file) after each change. Deleting marks a record deleted; undelete clears the mark;
 * squeeze drops deleted records for good.
 * <p>
 * Time series are kept in blocks, one record per block, with the D part the block
 * start date (see {@link #blockStart}). A value at time t belongs to the block that
 * holds t - 1 minute, so a value at 2400 of a block's last day stays in that block.
 */
public class DssRecordStore
{
	public static final String MAGIC = "JAVA-RECORD-STORE 1 (plain text; not the DSS file format)";

	public static final int STATUS_OK = 0;
	public static final int STATUS_NO_DATA = -3;
	public static final int STATUS_ERROR = -5;

	/** One record */
	public static class Record implements Cloneable
	{
		public String pathname;
		public int type;
		public boolean deleted;
		public long lastWritten;
		public Map header = new LinkedHashMap();
		public Map ints = new LinkedHashMap();
		public Map doubles = new LinkedHashMap();

		public String get(String key)
		{
			return (String)header.get(key);
		}

		public void put(String key, String value)
		{
			if (value == null) {
				header.remove(key);
			}
			else {
				header.put(key, value);
			}
		}

		public int[] getInts(String name)
		{
			return (int[])ints.get(name);
		}

		public double[] getDoubles(String name)
		{
			return (double[])doubles.get(name);
		}

		@Override
		public Object clone()
		{
			Record r = new Record();
			r.pathname = pathname;
			r.type = type;
			r.deleted = deleted;
			r.lastWritten = lastWritten;
			r.header = new LinkedHashMap(header);
			for (Iterator it = ints.entrySet().iterator(); it.hasNext();) {
				Map.Entry e = (Map.Entry)it.next();
				r.ints.put(e.getKey(), ((int[])e.getValue()).clone());
			}
			for (Iterator it = doubles.entrySet().iterator(); it.hasNext();) {
				Map.Entry e = (Map.Entry)it.next();
				r.doubles.put(e.getKey(), ((double[])e.getValue()).clone());
			}
			return r;
		}
	}

	private static final Map _stores = new HashMap();

	private final File _file;
	private final LinkedHashMap _records = new LinkedHashMap();
	private long _lastModified = -1;
	private List _lastDeleted = new ArrayList();

	private DssRecordStore(File file)
	{
		_file = file;
	}

	/** The store of a file, made (and the file created) when needed */
	public static synchronized DssRecordStore open(String fileName) throws IOException
	{
		File f = new File(fileName).getAbsoluteFile();
		String key = f.getCanonicalPath();
		DssRecordStore store = (DssRecordStore)_stores.get(key);
		if (store == null) {
			store = new DssRecordStore(f);
			_stores.put(key, store);
		}
		store.load();
		return store;
	}

	/** The files open, each with its number of records */
	public static synchronized List openFiles()
	{
		List list = new ArrayList();
		for (Iterator it = _stores.values().iterator(); it.hasNext();) {
			DssRecordStore s = (DssRecordStore)it.next();
			int n = 0;
			for (Iterator r = s._records.values().iterator(); r.hasNext();) {
				n += ((Record)r.next()).deleted ? 0 : 1;
			}
			list.add(s._file.getPath() + ": " + n + " records");
		}
		return list;
	}

	/** Forgets every open store (their files stay as written) */
	public static synchronized void closeAll()
	{
		_stores.clear();
	}

	public static synchronized void close(String fileName)
	{
		try {
			_stores.remove(new File(fileName).getAbsoluteFile().getCanonicalPath());
		}
		catch (IOException e) {
			// nothing open under that name
		}
	}

	public File getFile()
	{
		return _file;
	}

	// ------------------------------------------------------------ file

	private synchronized void load() throws IOException
	{
		if (!_file.exists()) {
			_records.clear();
			save();
			return;
		}
		if (_file.lastModified() == _lastModified && _lastModified != -1) {
			return;
		}
		_records.clear();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				new FileInputStream(_file), StandardCharsets.UTF_8))) {
			String line = in.readLine();
			if (line == null) {
				_lastModified = _file.lastModified();
				return;
			}
			if (!MAGIC.equals(line)) {
				throw new IOException(_file + " is not a record store file");
			}
			Record r = null;
			while ((line = in.readLine()) != null) {
				if (line.startsWith("RECORD ")) {
					r = new Record();
					r.pathname = line.substring(7);
				}
				else if (r == null) {
					continue;
				}
				else if (line.startsWith("TYPE ")) {
					r.type = Integer.parseInt(line.substring(5).trim());
				}
				else if (line.startsWith("DELETED ")) {
					r.deleted = line.substring(8).trim().equals("1");
				}
				else if (line.startsWith("WRITTEN ")) {
					r.lastWritten = Long.parseLong(line.substring(8).trim());
				}
				else if (line.startsWith("H ")) {
					int eq = line.indexOf('=');
					r.header.put(unescape(line.substring(2, eq)), unescape(line.substring(eq + 1)));
				}
				else if (line.startsWith("I ") || line.startsWith("D ")) {
					String[] tok = line.substring(2).trim().split(" ");
					int n = Integer.parseInt(tok[1]);
					if (line.charAt(0) == 'I') {
						int[] a = new int[n];
						for (int i = 0; i < n; i++) {
							a[i] = Integer.parseInt(tok[i + 2]);
						}
						r.ints.put(tok[0], a);
					}
					else {
						double[] a = new double[n];
						for (int i = 0; i < n; i++) {
							a[i] = Double.parseDouble(tok[i + 2]);
						}
						r.doubles.put(tok[0], a);
					}
				}
				else if (line.equals("END")) {
					_records.put(r.pathname, r);
					r = null;
				}
			}
		}
		_lastModified = _file.lastModified();
	}

	private synchronized void save() throws IOException
	{
		File dir = _file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		File tmp = new File(_file.getPath() + ".tmp");
		try (BufferedWriter out = new BufferedWriter(new OutputStreamWriter(
				new FileOutputStream(tmp), StandardCharsets.UTF_8))) {
			out.write(MAGIC);
			out.newLine();
			for (Iterator it = _records.values().iterator(); it.hasNext();) {
				Record r = (Record)it.next();
				out.write("RECORD " + r.pathname);
				out.newLine();
				out.write("TYPE " + r.type);
				out.newLine();
				out.write("DELETED " + (r.deleted ? "1" : "0"));
				out.newLine();
				out.write("WRITTEN " + r.lastWritten);
				out.newLine();
				for (Iterator h = r.header.entrySet().iterator(); h.hasNext();) {
					Map.Entry e = (Map.Entry)h.next();
					out.write("H " + escape((String)e.getKey()) + "=" + escape((String)e.getValue()));
					out.newLine();
				}
				for (Iterator h = r.ints.entrySet().iterator(); h.hasNext();) {
					Map.Entry e = (Map.Entry)h.next();
					int[] a = (int[])e.getValue();
					StringBuilder sb = new StringBuilder("I ").append(e.getKey()).append(' ').append(a.length);
					for (int i = 0; i < a.length; i++) {
						sb.append(' ').append(a[i]);
					}
					out.write(sb.toString());
					out.newLine();
				}
				for (Iterator h = r.doubles.entrySet().iterator(); h.hasNext();) {
					Map.Entry e = (Map.Entry)h.next();
					double[] a = (double[])e.getValue();
					StringBuilder sb = new StringBuilder("D ").append(e.getKey()).append(' ').append(a.length);
					for (int i = 0; i < a.length; i++) {
						sb.append(' ').append(a[i]);
					}
					out.write(sb.toString());
					out.newLine();
				}
				out.write("END");
				out.newLine();
			}
		}
		Files.move(tmp.toPath(), _file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		_lastModified = _file.lastModified();
	}

	private static String escape(String s)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '\\': sb.append("\\\\"); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '=': sb.append("\\e"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	private static String unescape(String s)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' && i + 1 < s.length()) {
				char n = s.charAt(++i);
				sb.append(n == 'n' ? '\n' : n == 'r' ? '\r' : n == 'e' ? '=' : n);
			}
			else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	// ------------------------------------------------------------ records

	/** The record (a copy), or null when absent or deleted */
	public synchronized Record read(String pathname) throws IOException
	{
		load();
		Record r = (Record)_records.get(normalize(pathname));
		if (r == null || r.deleted) {
			return null;
		}
		return (Record)r.clone();
	}

	/** Writes (adds or replaces) a record */
	public synchronized void write(Record record) throws IOException
	{
		load();
		Record r = (Record)record.clone();
		r.pathname = normalize(r.pathname);
		r.deleted = false;
		r.lastWritten = System.currentTimeMillis();
		stamp(r, (Record)_records.get(r.pathname));
		_records.remove(r.pathname);
		_records.put(r.pathname, r);
		save();
	}

	/** Sets a record's version (one more than the record it replaces) and writing program */
	private static void stamp(Record r, Record old)
	{
		String v = old == null || old.deleted ? null : old.get("version");
		r.put("version", String.valueOf(v == null ? 1 : Integer.parseInt(v) + 1));
		r.put("program", hec.heclib.util.Heclib.getProgramName());
	}

	public synchronized boolean exists(String pathname) throws IOException
	{
		return read(pathname) != null;
	}

	/** The record type, or 0 when there is no such record */
	public synchronized int recordType(String pathname) throws IOException
	{
		Record r = read(pathname);
		return r == null ? 0 : r.type;
	}

	/** The pathnames of the records not deleted, sorted */
	public synchronized List catalog() throws IOException
	{
		load();
		List list = new ArrayList();
		for (Iterator it = _records.values().iterator(); it.hasNext();) {
			Record r = (Record)it.next();
			if (!r.deleted) {
				list.add(r.pathname);
			}
		}
		Collections.sort(list, new java.util.Comparator() {
			@Override
			public int compare(Object a, Object b)
			{
				return comparePathnames((String)a, (String)b);
			}
		});
		return list;
	}

	/** Every record not deleted (copies) */
	public synchronized List records() throws IOException
	{
		List list = new ArrayList();
		for (Iterator it = catalog().iterator(); it.hasNext();) {
			list.add(read((String)it.next()));
		}
		return list;
	}

	/** The pathnames of deleted records */
	public synchronized List deletedCatalog() throws IOException
	{
		load();
		List list = new ArrayList();
		for (Iterator it = _records.values().iterator(); it.hasNext();) {
			Record r = (Record)it.next();
			if (r.deleted) {
				list.add(r.pathname);
			}
		}
		return list;
	}

	/** Marks a record deleted; @return 0, or -1 if there was none */
	public synchronized int delete(String pathname) throws IOException
	{
		load();
		Record r = (Record)_records.get(normalize(pathname));
		if (r == null || r.deleted) {
			return -1;
		}
		r.deleted = true;
		_lastDeleted = new ArrayList();
		_lastDeleted.add(r.pathname);
		save();
		return 0;
	}

	/** Marks records deleted, remembering them as the last delete; @return number deleted */
	public synchronized int delete(List pathnames) throws IOException
	{
		load();
		List done = new ArrayList();
		for (Iterator it = pathnames.iterator(); it.hasNext();) {
			Record r = (Record)_records.get(normalize((String)it.next()));
			if (r != null && !r.deleted) {
				r.deleted = true;
				done.add(r.pathname);
			}
		}
		if (done.size() > 0) {
			_lastDeleted = done;
			save();
		}
		return done.size();
	}

	public synchronized List getLastDeleted()
	{
		return new ArrayList(_lastDeleted);
	}

	/** Clears a record's delete mark; @return 0, or -1 if no deleted record has the name */
	public synchronized int undelete(String pathname) throws IOException
	{
		load();
		String p = normalize(pathname);
		Record r = (Record)_records.get(p);
		if (r == null || !r.deleted) {
			return -1;
		}
		r.deleted = false;
		_lastDeleted.remove(p);
		save();
		return 0;
	}

	/** Renames a record; @return 0, or -1 if absent or the new name is taken */
	public synchronized int rename(String oldPathname, String newPathname) throws IOException
	{
		load();
		String o = normalize(oldPathname);
		String n = normalize(newPathname);
		Record r = (Record)_records.get(o);
		if (r == null || r.deleted) {
			return -1;
		}
		Record existing = (Record)_records.get(n);
		if (existing != null && !existing.deleted) {
			return -1;
		}
		_records.remove(o);
		r.pathname = n;
		r.lastWritten = System.currentTimeMillis();
		_records.put(n, r);
		save();
		return 0;
	}

	/** Copies a record into another store (or this one) under a new name */
	public synchronized int copy(String pathname, DssRecordStore to, String newPathname)
		throws IOException
	{
		Record r = read(pathname);
		if (r == null) {
			return -1;
		}
		r.pathname = newPathname == null ? r.pathname : newPathname;
		to.write(r);
		return 0;
	}

	/** Drops deleted records for good; @return number dropped */
	public synchronized int squeeze() throws IOException
	{
		load();
		int n = 0;
		for (Iterator it = _records.values().iterator(); it.hasNext();) {
			Record r = (Record)it.next();
			if (r.deleted) {
				it.remove();
				n++;
			}
		}
		_lastDeleted = new ArrayList();
		save();
		return n;
	}

	/** Records written at or after a time (ms since 1970) */
	public synchronized List recordsWrittenSince(long millis) throws IOException
	{
		List list = new ArrayList();
		for (Iterator it = records().iterator(); it.hasNext();) {
			Record r = (Record)it.next();
			if (r.lastWritten >= millis) {
				list.add(r);
			}
		}
		return list;
	}

	// ------------------------------------------------------------ words for the file viewers

	/** Words of the file header, before the first pathname bin */
	public static final int HEADER_WORDS = 100;

	/**
	 * The store shown as DSS7-style 8 byte words (as they lie in memory: a word's low int, the
	 * first of a pair, first), for the file viewers (File Information, Examine File, Record
	 * Internals). Words 0-99 are the file header: identifier, version,
	 * numbers of records and of deleted records, size of these words, dead space (words of the
	 * deleted records), creation and last write times, address of the first pathname bin and of
	 * the word after the last, number of bins, largest pathname and parts. Then one pathname bin
	 * per record, in file order (hash, status 1 or 2 for deleted, pathname length and words,
	 * info address, type and place in the catalog, write time, first and last dates as julian
	 * days, pathname), ended by a 0 word. Then per record its info block (flag, status, pathname
	 * length and hash, type and version, write time, program, first and last date and seconds,
	 * password, addresses and sizes in ints of the internal header and the two data areas, number
	 * of values, pathname), its internal header (time series: precision, positions of the first
	 * and last values, value, quality and element sizes; paired data: ordinates, curves, labels,
	 * precision) and its data: doubles one a word, then ints two a word.
	 * @param places filled with each record's {hash, bin address, bin words, info address, info
	 *  words, data address, data words}, or null
	 */
	public synchronized long[] words(Map places) throws IOException
	{
		load();
		List recs = new ArrayList(_records.values());
		List cat = catalog();
		long[] w = new long[HEADER_WORDS];
		int n = HEADER_WORDS;
		long[] bins = new long[recs.size()];
		long[] max = new long[7];
		for (int i = 0; i < recs.size(); i++) {
			Record r = (Record)recs.get(i);
			bins[i] = n;
			n += 7 + pathWords(r.pathname);
			String[] pp = parts(r.pathname);
			max[0] = Math.max(max[0], r.pathname.length());
			for (int k = 0; pp != null && k < 6; k++) {
				max[k + 1] = Math.max(max[k + 1], pp[k].length());
			}
		}
		int endBins = n++;
		List out = new ArrayList();
		long dead = 0;
		long lastWrite = 0;
		long first = Long.MAX_VALUE;
		// records with an internal header, data 1, data 2; largest header, data 1, data 2 (ints), record (words)
		long[] use = new long[7];
		for (int i = 0; i < recs.size(); i++) {
			Record r = (Record)recs.get(i);
			long hash = r.pathname.hashCode() & 0xffffffffL;
			int[] times = r.getInts("times");
			int j1 = 0, s1 = 0, j2 = 0, s2 = 0;
			if (times != null && times.length > 0) {
				j1 = Math.floorDiv(times[0], 1440);
				s1 = Math.floorMod(times[0], 1440) * 60;
				j2 = Math.floorDiv(times[times.length - 1], 1440);
				s2 = Math.floorMod(times[times.length - 1], 1440) * 60;
			}
			// the header and data of this record
			List hd = new ArrayList();
			int precision = r.get("precision") == null ? -1 : Integer.parseInt(r.get("precision"));
			if (r.type >= 100 && r.type < 200) {
				int nv = times == null ? 0 : times.length;
				int[] q = r.getInts("quality");
				long[] h = {pair(1, precision), 0, pair(0, nv - 1), pair(nv, 2), pair(1, 0),
					pair(q == null ? 0 : nv, q == null ? 0 : 1), 0, 0, 0, 0};
				for (int k = 0; k < h.length; k++) {
					hd.add(Long.valueOf(h[k]));
				}
			}
			else if (r.type >= 200 && r.type < 300) {
				double[] x = r.getDoubles("x");
				int curves = 0, labels = 0;
				while (r.getDoubles("y" + curves) != null) {
					curves++;
				}
				while (r.get("label" + labels) != null) {
					labels++;
				}
				hd.add(Long.valueOf(pair(x == null ? 0 : x.length, curves)));
				hd.add(Long.valueOf(pair(1, labels)));
				hd.add(Long.valueOf(pair(precision, 0)));
			}
			int headerWords = hd.size();
			int nd = 0, ni = 0;
			use[0] += headerWords > 0 ? 1 : 0;
			use[3] = Math.max(use[3], headerWords * 2);
			for (Iterator it = r.doubles.values().iterator(); it.hasNext();) {
				double[] d = (double[])it.next();
				for (int k = 0; k < d.length; k++) {
					hd.add(Long.valueOf(Double.doubleToLongBits(d[k])));
				}
				nd += d.length;
			}
			for (Iterator it = r.ints.values().iterator(); it.hasNext();) {
				int[] a = (int[])it.next();
				for (int k = 0; k < a.length; k++, ni++) {
					if (ni % 2 == 0) {
						hd.add(Long.valueOf(pair(a[k], 0)));
					}
					else {
						int last = hd.size() - 1;
						hd.set(last, Long.valueOf(((Long)hd.get(last)).longValue() | ((long)a[k] << 32)));
					}
				}
			}
			use[1] += nd > 0 ? 1 : 0;
			use[2] += ni > 0 ? 1 : 0;
			use[4] = Math.max(use[4], nd * 2);
			use[5] = Math.max(use[5], ni);
			int iw = 30 + pathWords(r.pathname);
			long info = n;
			long header = headerWords == 0 ? 0 : info + iw;
			long data1 = info + iw + headerWords;
			long data2 = ni == 0 ? 0 : data1 + nd;
			int nvalues = r.getDoubles("values") != null ? r.getDoubles("values").length : nd;
			String version = r.get("version");
			long[] iblock = {1, r.deleted ? 2 : 1, r.pathname.length(), hash,
				pair(r.type, version == null ? 1 : Integer.parseInt(version)), 0, r.lastWritten};
			int at = n;
			for (int k = 0; k < iblock.length; k++) {
				out.add(Long.valueOf(iblock[k]));
			}
			addChars(out, r.get("program") == null ? "" : r.get("program"), 2);
			out.add(Long.valueOf(pair(j1, s1)));
			out.add(Long.valueOf(pair(j2, s2)));
			addChars(out, "", 2);
			long[] rest = {header, headerWords * 2, 0, 0, 0, 0, data1, nd * 2, data2, ni, 0, 0,
				nd * 2 + ni, nvalues, nvalues, 0, 0};
			for (int k = 0; k < rest.length; k++) {
				out.add(Long.valueOf(rest[k]));
			}
			addChars(out, r.pathname, pathWords(r.pathname));
			out.addAll(hd);
			n += iw + hd.size();
			use[6] = Math.max(use[6], iw + hd.size());
			if (r.deleted) {
				dead += n - at;
			}
			else {
				lastWrite = Math.max(lastWrite, r.lastWritten);
			}
			first = Math.min(first, r.lastWritten);
			// the pathname bin
			List bin = new ArrayList();
			bin.add(Long.valueOf(hash));
			bin.add(Long.valueOf(r.deleted ? 2 : 1));
			bin.add(Long.valueOf(pair(r.pathname.length(), pathWords(r.pathname))));
			bin.add(Long.valueOf(info));
			bin.add(Long.valueOf(pair(r.type, cat.indexOf(r.pathname) + 1)));
			bin.add(Long.valueOf(r.lastWritten));
			bin.add(Long.valueOf(pair(j1, j2)));
			addChars(bin, r.pathname, pathWords(r.pathname));
			if (places != null) {
				places.put(r.pathname, new long[] {hash, bins[i], bin.size(), info, iw, data1, nd + (ni + 1) / 2});
			}
			w = grow(w, n);
			for (int k = 0; k < bin.size(); k++) {
				w[(int)bins[i] + k] = ((Long)bin.get(k)).longValue();
			}
		}
		w = grow(w, n);
		for (int k = 0; k < out.size(); k++) {
			w[endBins + 1 + k] = ((Long)out.get(k)).longValue();
		}
		long[] h = new long[HEADER_WORDS];
		h[0] = chars("ZDSS");
		h[2] = chars("7-STORE");
		h[3] = cat.size();
		h[5] = n;
		h[6] = dead;
		h[10] = recs.size() - cat.size();
		h[12] = first == Long.MAX_VALUE ? _file.lastModified() : first;
		h[13] = Math.max(lastWrite, _file.lastModified());
		h[24] = HEADER_WORDS;
		h[25] = endBins;
		h[26] = recs.size();
		h[28] = chars("");
		h[29] = chars("");
		for (int k = 0; k < 7; k++) {
			h[51 + k] = max[k];
		}
		h[58] = use[3];
		h[62] = use[4];
		h[63] = use[5];
		h[64] = use[0];
		h[68] = use[1];
		h[69] = use[2];
		h[70] = use[6];
		h[HEADER_WORDS - 1] = -97531;
		System.arraycopy(h, 0, w, 0, HEADER_WORDS);
		return w;
	}

	private static long[] grow(long[] w, int n)
	{
		return w.length >= n ? w : java.util.Arrays.copyOf(w, n);
	}

	private static int pathWords(String pathname)
	{
		return (pathname.length() + 7) / 8;
	}

	/** A word of two ints, a first in memory (the low half) */
	private static long pair(int a, int b)
	{
		return ((long)b << 32) | (a & 0xffffffffL);
	}

	/** A word of up to 8 characters in memory order, blank filled */
	private static long chars(String s)
	{
		long v = 0;
		for (int i = 7; i >= 0; i--) {
			v = (v << 8) | (i < s.length() ? s.charAt(i) & 0xff : ' ');
		}
		return v;
	}

	private static void addChars(List out, String s, int words)
	{
		for (int i = 0; i < words; i++) {
			out.add(Long.valueOf(chars(s.length() > i * 8 ? s.substring(i * 8) : "")));
		}
	}

	// ------------------------------------------------------------ pathnames

	/** Upper case, as record names are not case sensitive */
	public static String normalize(String pathname)
	{
		return pathname == null ? "" : pathname.trim().toUpperCase();
	}

	/** The six parts of /A/B/C/D/E/F/, or null */
	public static String[] parts(String pathname)
	{
		if (pathname == null) {
			return null;
		}
		String p = pathname.trim();
		if (!p.startsWith("/") || !p.endsWith("/") || p.length() < 7) {
			return null;
		}
		String[] s = p.substring(1, p.length() - 1).split("/", -1);
		if (s.length != 6) {
			return null;
		}
		return s;
	}

	public static String join(String[] parts)
	{
		StringBuilder sb = new StringBuilder("/");
		for (int i = 0; i < 6; i++) {
			sb.append(parts[i]).append('/');
		}
		return sb.toString();
	}

	/** Sorts by A, B, C, F, E then the D part's date */
	static int comparePathnames(String a, String b)
	{
		String[] pa = parts(a);
		String[] pb = parts(b);
		if (pa == null || pb == null) {
			return a.compareTo(b);
		}
		int[] order = {0, 1, 2, 5, 4};
		for (int i = 0; i < order.length; i++) {
			int c = pa[order[i]].compareTo(pb[order[i]]);
			if (c != 0) {
				return c;
			}
		}
		int da = dateOf(pa[3]);
		int db = dateOf(pb[3]);
		if (da != db) {
			return da < db ? -1 : 1;
		}
		return pa[3].compareTo(pb[3]);
	}

	static int dateOf(String dPart)
	{
		hec.heclib.util.HecTime t = new hec.heclib.util.HecTime();
		if (dPart == null || dPart.length() == 0 || t.setDate(dPart.split("[ -]")[0]) != 0) {
			return Integer.MIN_VALUE;
		}
		return t.julian();
	}

	// ------------------------------------------------------------ time series blocks

	/** Block length codes */
	public static final int BLOCK_DAY = 1;
	public static final int BLOCK_MONTH = 2;
	public static final int BLOCK_YEAR = 3;
	public static final int BLOCK_DECADE = 4;
	public static final int BLOCK_CENTURY = 5;

	/**
	 * The block length of an E part ("~" pseudo-regular ones as their interval): under an hour, a day; hourly, a month; daily, a year;
	 * weekly to monthly, a decade; yearly, a century. Irregular data: IR-DAY a day,
	 * IR-MONTH a month, IR-YEAR a year, IR-DECADE a decade, IR-CENTURY a century.
	 */
	public static int blockSize(String ePart)
	{
		String e = ePart == null ? "" : ePart.trim().toUpperCase();
		if (e.startsWith("~")) {
			// pseudo-regular: blocks as for the interval it stands near
			e = e.substring(1);
		}
		if (e.startsWith("IR-")) {
			if (e.startsWith("IR-DAY")) {
				return BLOCK_DAY;
			}
			if (e.startsWith("IR-MON")) {
				return BLOCK_MONTH;
			}
			if (e.startsWith("IR-YEAR")) {
				return BLOCK_YEAR;
			}
			if (e.startsWith("IR-DEC")) {
				return BLOCK_DECADE;
			}
			return BLOCK_CENTURY;
		}
		int minutes = HecTimeSeriesBase.getIntervalFromEPart(e);
		if (minutes <= 0) {
			return 0;
		}
		if (minutes < 60) {
			return BLOCK_DAY;
		}
		if (minutes < 1440) {
			return BLOCK_MONTH;
		}
		if (minutes < 10080) {
			return BLOCK_YEAR;
		}
		if (minutes < 525600) {
			return BLOCK_DECADE;
		}
		return BLOCK_CENTURY;
	}

	/** The day (1 Jan 1900 = 1) starting the block that holds a time in minutes */
	public static int blockStart(int minutes, int blockSize)
	{
		hec.heclib.util.HecTime t = new hec.heclib.util.HecTime();
		// the minute before, so that 2400 of a block's last day stays in that block
		t.set(minutes - 1);
		t.showTimeAsBeginningOfDay(true);
		int y = t.year();
		int m = t.month();
		switch (blockSize) {
			case BLOCK_DAY:
				return t.julian();
			case BLOCK_MONTH:
				return hec.heclib.util.HecTime.yearMonthDayToJulian(y, m, 1);
			case BLOCK_YEAR:
				return hec.heclib.util.HecTime.yearMonthDayToJulian(y, 1, 1);
			case BLOCK_DECADE:
				return hec.heclib.util.HecTime.yearMonthDayToJulian(y - Math.floorMod(y, 10), 1, 1);
			default:
				return hec.heclib.util.HecTime.yearMonthDayToJulian(y - Math.floorMod(y, 100), 1, 1);
		}
	}

	/** The day starting the block after the one starting at a day */
	public static int nextBlock(int blockStartDay, int blockSize)
	{
		if (blockSize == BLOCK_DAY) {
			return blockStartDay + 1;
		}
		int[] ymd = new int[3];
		hec.heclib.util.HecTime.julianToYearMonthDay(blockStartDay, ymd);
		switch (blockSize) {
			case BLOCK_MONTH:
				return hec.heclib.util.HecTime.yearMonthDayToJulian(ymd[0], ymd[1] + 1, 1);
			case BLOCK_YEAR:
				return hec.heclib.util.HecTime.yearMonthDayToJulian(ymd[0] + 1, 1, 1);
			case BLOCK_DECADE:
				return hec.heclib.util.HecTime.yearMonthDayToJulian(ymd[0] + 10, 1, 1);
			default:
				return hec.heclib.util.HecTime.yearMonthDayToJulian(ymd[0] + 100, 1, 1);
		}
	}

	static String dPart(int julian)
	{
		hec.heclib.util.HecTime t = new hec.heclib.util.HecTime();
		t.setJulian(julian, 0);
		return t.date(104);
	}

	/**
	 * Writes time series values into their blocks.
	 * @param pathname the pathname (its D part is replaced by each block's date)
	 * @param times the times in minutes, increasing
	 * @param values the values
	 * @param quality the quality flags, or null
	 * @param header header items for each block (units, type...)
	 * @param type record type (100s)
	 * @param replaceSpan true to drop old values in the span of the new ones first
	 *   (irregular "replace"); else new values replace old ones at the same times
	 * @param skipMissing true to keep old values where a new value is missing
	 * @return 0, or a negative status
	 */
	public synchronized int writeTimeSeries(String pathname, int[] times, double[] values,
		int[] quality, Map header, int type, boolean replaceSpan, boolean skipMissing)
		throws IOException
	{
		String[] parts = parts(normalize(pathname));
		if (parts == null) {
			return STATUS_ERROR;
		}
		int bs = blockSize(parts[4]);
		if (bs == 0) {
			return STATUS_ERROR;
		}
		if (times.length == 0) {
			return STATUS_OK;
		}
		load();
		// group the new values by block
		TreeMap byBlock = new TreeMap();
		for (int i = 0; i < times.length; i++) {
			Integer b = Integer.valueOf(blockStart(times[i], bs));
			List l = (List)byBlock.get(b);
			if (l == null) {
				l = new ArrayList();
				byBlock.put(b, l);
			}
			l.add(Integer.valueOf(i));
		}
		int first = times[0];
		int last = times[times.length - 1];
		for (Iterator it = byBlock.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry)it.next();
			int block = ((Integer)e.getKey()).intValue();
			List idx = (List)e.getValue();
			parts[3] = dPart(block);
			String path = join(parts);
			Record old = (Record)_records.get(path);
			TreeMap merged = new TreeMap();
			if (old != null && !old.deleted) {
				int[] ot = old.getInts("times");
				double[] ov = old.getDoubles("values");
				int[] oq = old.getInts("quality");
				for (int i = 0; i < ot.length; i++) {
					if (replaceSpan && ot[i] >= first && ot[i] <= last) {
						continue;
					}
					merged.put(Integer.valueOf(ot[i]), new Object[] {Double.valueOf(ov[i]),
						Integer.valueOf(oq == null ? 0 : oq[i])});
				}
			}
			for (Iterator k = idx.iterator(); k.hasNext();) {
				int i = ((Integer)k.next()).intValue();
				Integer key = Integer.valueOf(times[i]);
				if (skipMissing && isMissing(values[i]) && merged.containsKey(key)) {
					continue;
				}
				merged.put(key, new Object[] {Double.valueOf(values[i]),
					Integer.valueOf(quality == null ? 0 : quality[i])});
			}
			Record r = new Record();
			r.pathname = path;
			r.type = type;
			if (old != null && !old.deleted) {
				r.header.putAll(old.header);
			}
			if (header != null) {
				r.header.putAll(header);
			}
			int n = merged.size();
			int[] t = new int[n];
			double[] v = new double[n];
			int[] q = new int[n];
			int j = 0;
			for (Iterator m = merged.entrySet().iterator(); m.hasNext(); j++) {
				Map.Entry me = (Map.Entry)m.next();
				t[j] = ((Integer)me.getKey()).intValue();
				Object[] o = (Object[])me.getValue();
				v[j] = ((Double)o[0]).doubleValue();
				q[j] = ((Integer)o[1]).intValue();
			}
			r.ints.put("times", t);
			r.doubles.put("values", v);
			if (quality != null || (old != null && old.getInts("quality") != null)) {
				r.ints.put("quality", q);
			}
			r.lastWritten = System.currentTimeMillis();
			stamp(r, old);
			_records.remove(path);
			_records.put(path, r);
		}
		save();
		return STATUS_OK;
	}

	/**
	 * Reads the time series values of a pathname (any D part) from the blocks that
	 * hold them.
	 * @param pathname the pathname
	 * @param start first time in minutes, or Integer.MIN_VALUE for all
	 * @param end last time in minutes, or Integer.MAX_VALUE for all
	 * @param result filled with: the times (int[]), values (double[]), quality (int[] or
	 *  null) and the header (Map) of the last block read
	 * @return 0, or STATUS_NO_DATA when no block was found
	 */
	public synchronized int readTimeSeries(String pathname, int start, int end, Object[] result)
		throws IOException
	{
		String[] want = parts(normalize(pathname));
		if (want == null) {
			return STATUS_ERROR;
		}
		load();
		TreeMap values = new TreeMap();
		Map header = new LinkedHashMap();
		boolean haveQuality = false;
		int found = 0;
		int type = 0;
		int bs = blockSize(want[4]);
		List blocks = new ArrayList();
		for (Iterator it = _records.values().iterator(); it.hasNext();) {
			Record r = (Record)it.next();
			if (r.deleted || r.type < 100 || r.type >= 200) {
				continue;
			}
			String[] p = parts(r.pathname);
			if (p == null || !p[0].equals(want[0]) || !p[1].equals(want[1])
					|| !p[2].equals(want[2]) || !p[4].equals(want[4]) || !p[5].equals(want[5])) {
				continue;
			}
			int bstart = dateOf(p[3]);
			if (bstart != Integer.MIN_VALUE && bs != 0) {
				// skip blocks that end before the start or begin after the end
				long blockFirst = (long)bstart * 1440L + 1;
				long blockLast = (long)nextBlock(bstart, bs) * 1440L;
				if (blockLast < start || blockFirst > end) {
					continue;
				}
			}
			blocks.add(r);
		}
		Collections.sort(blocks, new java.util.Comparator() {
			@Override
			public int compare(Object a, Object b)
			{
				return comparePathnames(((Record)a).pathname, ((Record)b).pathname);
			}
		});
		for (Iterator it = blocks.iterator(); it.hasNext();) {
			Record r = (Record)it.next();
			found++;
			type = r.type;
			header.putAll(r.header);
			int[] t = r.getInts("times");
			double[] v = r.getDoubles("values");
			int[] q = r.getInts("quality");
			haveQuality |= q != null;
			for (int i = 0; i < t.length; i++) {
				if (t[i] >= start && t[i] <= end) {
					values.put(Integer.valueOf(t[i]), new Object[] {Double.valueOf(v[i]),
						Integer.valueOf(q == null ? 0 : q[i])});
				}
			}
		}
		int n = values.size();
		int[] t = new int[n];
		double[] v = new double[n];
		int[] q = haveQuality ? new int[n] : null;
		int j = 0;
		for (Iterator m = values.entrySet().iterator(); m.hasNext(); j++) {
			Map.Entry me = (Map.Entry)m.next();
			t[j] = ((Integer)me.getKey()).intValue();
			Object[] o = (Object[])me.getValue();
			v[j] = ((Double)o[0]).doubleValue();
			if (q != null) {
				q[j] = ((Integer)o[1]).intValue();
			}
		}
		result[0] = t;
		result[1] = v;
		result[2] = q;
		result[3] = header;
		result[4] = Integer.valueOf(type);
		return found == 0 ? STATUS_NO_DATA : STATUS_OK;
	}

	static boolean isMissing(double v)
	{
		return v == -Float.MAX_VALUE || v == Const.UNDEFINED_DOUBLE || Double.isNaN(v);
	}
}
