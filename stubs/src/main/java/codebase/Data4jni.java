// Stand-in for the codebase library (a native dBASE engine reached through JNI), which can't be had:
// one open dBASE III table. The .dbf file (and its .dbt memo file) is read whole on open, worked on
// in memory and written back on close or pack. Tags (indexes) are kept in memory, sorted on their key
// expression; their definitions are kept in a small text file beside the table (<name>.tags), not in
// a dBASE index file.
package codebase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Data4jni
{
	/** error codes, read through Code4jni.getLastError() */
	public static final int E4OPEN = -1, E4CREATE = -2, E4DATA = -3, E4FIELD = -4, E4TAG = -5,
			E4UNIQUE = -6, E4READONLY = -7, E4NORECORD = -8, E4WRITE = -9;
	/** position codes of top/bottom/skip/seek: 0 is on a record */
	public static final int R4BOF = 2, R4EOF = 3, R4NOTFOUND = 4;
	static final int UNIQUE_ERROR = 20;
	static final int MEMO_BLOCK = 512;

	/** a field of the table */
	static class Field
	{
		String name;
		char type;
		int len, dec, offset;
	}

	/** a record: its bytes (delete flag first) and the text of its memo fields */
	static class Rec
	{
		byte[] data;
		String[] memo;

		Rec copy()
		{
			Rec r = new Rec();
			r.data = data.clone();
			r.memo = memo.clone();
			return r;
		}
	}

	/** a tag: a key expression over one field, UPPER() allowed */
	static class Tag
	{
		String name, expression;
		int field;
		boolean upper, descending;
		int unique;
	}

	final Code4jni _cb;
	String _path;
	final List<Field> _fields = new ArrayList<>();
	final List<Tag> _tags = new ArrayList<>();
	List<Rec> _records = new ArrayList<>();
	int _recordLength = 1;
	/** the selected tag, null for record order */
	Tag _tag;
	/** record numbers in the order of the selected tag */
	List<Integer> _order = new ArrayList<>();
	/** position in _order, -1 when not on a record */
	int _pos = -1;
	/** the record buffer the fields read and write */
	Rec _buf;
	boolean _open, _dirty;

	public Data4jni(Code4jni cb)
	{
		_cb = cb;
	}

	/**
	 * Opens an existing table.
	 */
	public Data4jni(Code4jni cb, String path) throws Error4
	{
		this(cb);
		File f = new File(path);
		if (!f.isFile())
		{
			throw cb.error(E4OPEN, new Error4usage("no such file " + path));
		}
		_path = path;
		try
		{
			read(Files.readAllBytes(f.toPath()));
			File tf = sideFile(".tags");
			if (tf.isFile())
			{
				for (String line : Files.readAllLines(tf.toPath(), StandardCharsets.UTF_8))
				{
					String[] p = line.split("\t", -1);
					if (p.length >= 4)
					{
						addTag(p[0], p[1], Integer.parseInt(p[2]), Boolean.parseBoolean(p[3]));
					}
				}
			}
		}
		catch (IOException | RuntimeException e)
		{
			throw cb.error(E4DATA, new Error4unexpected("can't read " + path + ": " + e));
		}
		_open = true;
		select(null);
	}

	/**
	 * Creates a new table (replacing any file of that name) and leaves it open.
	 */
	public void create(String path, Field4info[] fields, Tag4info[] tags) throws Error4
	{
		_path = path;
		_fields.clear();
		_tags.clear();
		_records = new ArrayList<>();
		_recordLength = 1;
		for (Field4info fi : fields)
		{
			Field f = new Field();
			f.name = fi.name.toUpperCase();
			f.type = Character.toUpperCase(fi.type);
			f.len = f.type == 'M' ? 10 : f.type == 'D' ? 8 : f.type == 'L' ? 1 : fi.len;
			f.dec = fi.dec;
			if (f.name.length() == 0 || f.name.length() > 10 || f.len < 1 || f.len > 254 || "CNFDLM".indexOf(f.type) < 0)
			{
				throw _cb.error(E4CREATE, new Error4usage("bad field " + fi.name + " " + fi.type + fi.len));
			}
			f.offset = _recordLength;
			_recordLength += f.len;
			_fields.add(f);
		}
		if (tags != null)
		{
			for (Tag4info ti : tags)
			{
				addTag(ti.name, ti.expression, ti.unique, ti.descending != 0);
			}
		}
		_open = true;
		_dirty = true;
		write();
		select(null);
	}

	/** adds tags to the open table (Index4jni.create); their definitions are written on close */
	void addTags(Tag4info[] tags) throws Error4
	{
		for (Tag4info ti : tags)
		{
			addTag(ti.name, ti.expression, ti.unique, ti.descending != 0);
		}
		_dirty = true;
		select(null);
	}

	private void addTag(String name, String expression, int unique, boolean descending) throws Error4
	{
		Tag t = new Tag();
		t.name = name.toUpperCase();
		t.expression = expression;
		String e = expression.trim().toUpperCase();
		if (e.startsWith("UPPER(") && e.endsWith(")"))
		{
			t.upper = true;
			e = e.substring(6, e.length() - 1).trim();
		}
		t.field = fieldIndex(e);
		if (t.field < 0)
		{
			throw _cb.error(E4TAG, new Error4usage("tag " + name + ": no field in " + expression));
		}
		t.unique = unique;
		t.descending = descending;
		_tags.add(t);
	}

	int fieldIndex(String name)
	{
		for (int i = 0; i < _fields.size(); i++)
		{
			if (_fields.get(i).name.equalsIgnoreCase(name.trim()))
			{
				return i;
			}
		}
		return -1;
	}

	Field field(String name) throws Error4
	{
		checkOpen();
		int i = fieldIndex(name);
		if (i < 0)
		{
			throw _cb.error(E4FIELD, new Error4usage("no field " + name + " in " + _path));
		}
		return _fields.get(i);
	}

	void checkOpen() throws Error4usage
	{
		if (!_open)
		{
			throw _cb.error(E4NORECORD, new Error4usage("table not open"));
		}
	}

	/**
	 * Selects the tag that orders the records and that seek searches; null or an empty name for
	 * record order.
	 */
	public void select(String tagName) throws Error4
	{
		checkOpen();
		_tag = null;
		if (tagName != null && tagName.length() > 0)
		{
			for (Tag t : _tags)
			{
				if (t.name.equalsIgnoreCase(tagName))
				{
					_tag = t;
				}
			}
			if (_tag == null)
			{
				throw _cb.error(E4TAG, new Error4usage("no tag " + tagName + " in " + _path));
			}
		}
		order();
		position(-1);
	}

	/** builds the record order of the selected tag; deleted records are left out of tag orders */
	private void order()
	{
		_order = new ArrayList<>();
		for (int i = 0; i < _records.size(); i++)
		{
			if (_tag == null || _records.get(i).data[0] != '*')
			{
				_order.add(i);
			}
		}
		if (_tag != null)
		{
			final Tag t = _tag;
			_order.sort((a, b) -> {
				int c = compareKeys(key(t, _records.get(a)), key(t, _records.get(b)), t);
				return t.descending ? -c : c;
			});
		}
	}

	String key(Tag t, Rec r)
	{
		String k = text(_fields.get(t.field), r).trim();
		return t.upper ? k.toUpperCase() : k;
	}

	private int compareKeys(String a, String b, Tag t)
	{
		char type = _fields.get(t.field).type;
		if (type == 'N' || type == 'F')
		{
			try
			{
				return Double.compare(a.length() == 0 ? Double.NEGATIVE_INFINITY : Double.parseDouble(a),
						b.length() == 0 ? Double.NEGATIVE_INFINITY : Double.parseDouble(b));
			}
			catch (NumberFormatException e)
			{
				// compared as text below
			}
		}
		return a.compareTo(b);
	}

	private int position(int pos)
	{
		if (pos < 0 || pos >= _order.size())
		{
			_pos = -1;
			_buf = blank();
			return _order.isEmpty() || pos >= 0 ? R4EOF : R4BOF;
		}
		_pos = pos;
		_buf = _records.get(_order.get(pos)).copy();
		return 0;
	}

	Rec blank()
	{
		Rec r = new Rec();
		r.data = new byte[_recordLength];
		java.util.Arrays.fill(r.data, (byte) ' ');
		r.memo = new String[_fields.size()];
		return r;
	}

	public int top() throws Error4
	{
		checkOpen();
		return position(0);
	}

	public int bottom() throws Error4
	{
		checkOpen();
		return position(_order.size() - 1);
	}

	/**
	 * Moves n records on (back for n < 0) in the selected order.
	 *
	 * @return 0 on a record, R4EOF past the end, R4BOF before the start
	 */
	public int skip(int n) throws Error4
	{
		checkOpen();
		if (_pos < 0)
		{
			return R4EOF;
		}
		int p = _pos + n;
		if (p < 0)
		{
			position(-1);
			return R4BOF;
		}
		return position(p);
	}

	/**
	 * @return the number of records, deleted ones included
	 */
	public int recCount() throws Error4
	{
		checkOpen();
		return _records.size();
	}

	/**
	 * Looks the key up in the selected tag; a number key of a numeric field matches by value.
	 *
	 * @return 0 when found (that record becomes current), R4NOTFOUND otherwise
	 */
	public int seek(String key) throws Error4
	{
		checkOpen();
		if (_tag == null)
		{
			throw _cb.error(E4TAG, new Error4usage("seek without a selected tag"));
		}
		String k = _tag.upper ? key.trim().toUpperCase() : key.trim();
		for (int i = 0; i < _order.size(); i++)
		{
			if (compareKeys(key(_tag, _records.get(_order.get(i))), k, _tag) == 0)
			{
				return position(i);
			}
		}
		position(-1);
		return R4NOTFOUND;
	}

	/**
	 * Writes the record buffer over the current record.
	 */
	public void update() throws Error4
	{
		checkWrite();
		if (_pos < 0)
		{
			throw _cb.error(E4NORECORD, new Error4usage("update without a current record"));
		}
		int recNo = _order.get(_pos);
		checkUnique(_buf, recNo);
		_records.set(recNo, _buf.copy());
		reorder(recNo);
	}

	/**
	 * Adds the record buffer as a new record, which becomes current.
	 */
	public void append() throws Error4
	{
		checkWrite();
		if (_buf == null)
		{
			_buf = blank();
		}
		checkUnique(_buf, -1);
		_buf.data[0] = ' ';
		_records.add(_buf.copy());
		reorder(_records.size() - 1);
	}

	private void reorder(int recNo)
	{
		_dirty = true;
		order();
		position(_order.indexOf(recNo));
	}

	private void checkWrite() throws Error4
	{
		checkOpen();
		if (_cb._accessMode == 2)
		{
			throw _cb.error(E4READONLY, new Error4locked(_path + " is open read only"));
		}
	}

	private void checkUnique(Rec r, int recNo) throws Error4unique
	{
		if (r.data[0] == '*')
		{
			return;
		}
		for (Tag t : _tags)
		{
			if (t.unique != UNIQUE_ERROR)
			{
				continue;
			}
			String k = key(t, r);
			for (int i = 0; i < _records.size(); i++)
			{
				Rec o = _records.get(i);
				if (i != recNo && o.data[0] != '*' && compareKeys(key(t, o), k, t) == 0)
				{
					throw _cb.error(E4UNIQUE, new Error4unique("key " + k + " is already in tag " + t.name));
				}
			}
		}
	}

	/**
	 * Removes the records flagged deleted and writes the table.
	 */
	public void pack() throws Error4usage, Error4unexpected, Error4locked, Error4unique
	{
		checkOpen();
		List<Rec> kept = new ArrayList<>();
		for (Rec r : _records)
		{
			if (r.data[0] != '*')
			{
				kept.add(r);
			}
		}
		if (kept.size() != _records.size())
		{
			if (_cb._accessMode == 2)
			{
				throw _cb.error(E4READONLY, new Error4locked(_path + " is open read only"));
			}
			_records = kept;
			_dirty = true;
		}
		order();
		position(-1);
		write();
	}

	/**
	 * Rewrites the memo file so it holds only the memos of the records kept.
	 */
	public void memoCompress() throws Error4usage, Error4unexpected, Error4locked, Error4unique
	{
		checkOpen();
		if (hasMemo() && _cb._accessMode != 2)
		{
			_dirty = true;
			write();
		}
	}

	/**
	 * Writes the table when changed and closes it.
	 */
	public void close() throws Error4
	{
		if (!_open)
		{
			return;
		}
		write();
		_open = false;
	}

	boolean hasMemo()
	{
		for (Field f : _fields)
		{
			if (f.type == 'M')
			{
				return true;
			}
		}
		return false;
	}

	File sideFile(String ext)
	{
		String base = _path;
		int dot = base.lastIndexOf('.');
		if (dot > Math.max(base.lastIndexOf('/'), base.lastIndexOf('\\')))
		{
			base = base.substring(0, dot);
		}
		return new File(base + ext);
	}

	// ------------------------------------------------------------------ the field values

	/** the text of a field of a record: its characters, or for a memo its memo text */
	String text(Field f, Rec r)
	{
		if (f.type == 'M')
		{
			String m = r.memo[_fields.indexOf(f)];
			return m == null ? "" : m;
		}
		return new String(r.data, f.offset, f.len, StandardCharsets.ISO_8859_1);
	}

	/** sets a field of the record buffer from text, fitted to the field */
	void setText(Field f, String s) throws Error4
	{
		checkOpen();
		if (f.type == 'M')
		{
			_buf.memo[_fields.indexOf(f)] = s;
			return;
		}
		byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
		boolean right = f.type == 'N' || f.type == 'F';
		if (b.length > f.len && right)
		{
			throw _cb.error(E4DATA, new Error4usage("value " + s + " doesn't fit field " + f.name));
		}
		java.util.Arrays.fill(_buf.data, f.offset, f.offset + f.len, (byte) ' ');
		int n = Math.min(b.length, f.len);
		System.arraycopy(b, 0, _buf.data, right ? f.offset + f.len - n : f.offset, n);
	}

	// ------------------------------------------------------------------ the files

	private void read(byte[] b) throws Error4
	{
		if (b.length < 33)
		{
			throw _cb.error(E4DATA, new Error4unexpected(_path + " is not a dBASE file"));
		}
		int count = le(b, 4, 4);
		int headerLength = le(b, 8, 2);
		_recordLength = le(b, 10, 2);
		int off = 1;
		for (int p = 32; p + 32 <= headerLength && b[p] != 0x0D; p += 32)
		{
			Field f = new Field();
			int e = p;
			while (e < p + 11 && b[e] != 0)
			{
				e++;
			}
			f.name = new String(b, p, e - p, StandardCharsets.ISO_8859_1).trim().toUpperCase();
			f.type = (char) b[p + 11];
			f.len = b[p + 16] & 0xFF;
			f.dec = b[p + 17] & 0xFF;
			f.offset = off;
			off += f.len;
			_fields.add(f);
		}
		byte[] memo = null;
		if (hasMemo())
		{
			File mf = sideFile(".dbt");
			try
			{
				memo = mf.isFile() ? Files.readAllBytes(mf.toPath()) : new byte[0];
			}
			catch (IOException e)
			{
				throw _cb.error(E4DATA, new Error4unexpected("can't read " + mf + ": " + e));
			}
		}
		for (int i = 0; i < count; i++)
		{
			int p = headerLength + i * _recordLength;
			if (p + _recordLength > b.length)
			{
				break;
			}
			Rec r = new Rec();
			r.data = java.util.Arrays.copyOfRange(b, p, p + _recordLength);
			r.memo = new String[_fields.size()];
			for (int k = 0; k < _fields.size(); k++)
			{
				Field f = _fields.get(k);
				if (f.type == 'M')
				{
					String blk = new String(r.data, f.offset, f.len, StandardCharsets.ISO_8859_1).trim();
					r.memo[k] = blk.length() == 0 ? null : readMemo(memo, Integer.parseInt(blk));
				}
			}
			_records.add(r);
		}
	}

	private static String readMemo(byte[] memo, int block)
	{
		int start = block * MEMO_BLOCK;
		if (block <= 0 || start >= memo.length)
		{
			return null;
		}
		int end = start;
		while (end < memo.length && memo[end] != 0x1A)
		{
			end++;
		}
		return new String(memo, start, end - start, StandardCharsets.UTF_8);
	}

	/** writes the .dbf (with a fresh .dbt for memos) and the tag definitions when changed */
	private void write() throws Error4unexpected
	{
		if (!_dirty || _path == null)
		{
			return;
		}
		try
		{
			ByteArrayOutputStream memo = new ByteArrayOutputStream();
			boolean hasMemo = hasMemo();
			if (hasMemo)
			{
				memo.write(new byte[MEMO_BLOCK]);
			}
			int headerLength = 32 + 32 * _fields.size() + 1;
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] h = new byte[32];
			Calendar now = Calendar.getInstance();
			h[0] = (byte) (hasMemo ? 0x83 : 0x03);
			h[1] = (byte) (now.get(Calendar.YEAR) - 1900);
			h[2] = (byte) (now.get(Calendar.MONTH) + 1);
			h[3] = (byte) now.get(Calendar.DAY_OF_MONTH);
			putLe(h, 4, 4, _records.size());
			putLe(h, 8, 2, headerLength);
			putLe(h, 10, 2, _recordLength);
			out.write(h);
			for (Field f : _fields)
			{
				byte[] d = new byte[32];
				byte[] n = f.name.getBytes(StandardCharsets.ISO_8859_1);
				System.arraycopy(n, 0, d, 0, Math.min(n.length, 10));
				d[11] = (byte) f.type;
				d[16] = (byte) f.len;
				d[17] = (byte) f.dec;
				out.write(d);
			}
			out.write(0x0D);
			for (Rec r : _records)
			{
				byte[] data = r.data.clone();
				for (int k = 0; k < _fields.size(); k++)
				{
					Field f = _fields.get(k);
					if (f.type != 'M')
					{
						continue;
					}
					String blk = "";
					if (r.memo[k] != null && r.memo[k].length() > 0)
					{
						blk = Integer.toString(memo.size() / MEMO_BLOCK);
						memo.write(r.memo[k].getBytes(StandardCharsets.UTF_8));
						memo.write(new byte[] {0x1A, 0x1A});
						memo.write(new byte[(MEMO_BLOCK - memo.size() % MEMO_BLOCK) % MEMO_BLOCK]);
					}
					String s = String.format("%10s", blk);
					System.arraycopy(s.getBytes(StandardCharsets.ISO_8859_1), 0, data, f.offset, 10);
				}
				out.write(data);
			}
			out.write(0x1A);
			Files.write(new File(_path).toPath(), out.toByteArray());
			if (hasMemo)
			{
				byte[] m = memo.toByteArray();
				putLe(m, 0, 4, m.length / MEMO_BLOCK);
				Files.write(sideFile(".dbt").toPath(), m);
			}
			File tf = sideFile(".tags");
			if (_tags.isEmpty())
			{
				tf.delete();
			}
			else
			{
				try (PrintWriter pw = new PrintWriter(tf, "UTF-8"))
				{
					for (Tag t : _tags)
					{
						pw.println(t.name + "\t" + t.expression + "\t" + t.unique + "\t" + t.descending);
					}
				}
			}
			_dirty = false;
		}
		catch (IOException e)
		{
			throw _cb.error(E4WRITE, new Error4unexpected("can't write " + _path + ": " + e));
		}
	}

	private static int le(byte[] b, int off, int n)
	{
		int v = 0;
		for (int i = n - 1; i >= 0; i--)
		{
			v = (v << 8) | (b[off + i] & 0xFF);
		}
		return v;
	}

	private static void putLe(byte[] b, int off, int n, int v)
	{
		for (int i = 0; i < n; i++)
		{
			b[off + i] = (byte) (v >> (8 * i));
		}
	}
}
