package hec.io;

import hec.heclib.util.HecTime;
import hec.lang.DeserializeObjectException;
import hec.model.PairedValues;
import hec.model.SeasonalRecord;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.geom.Area;
import java.awt.geom.Path2D;
import java.io.BufferedReader;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import rma.util.RMAIO;

/**
 * Reads back what AsciiSerializer wrote: a header line "AsciiSerializer=version", then one object
 * as "{=class", "ID=n", its fields as "FLD=name" each followed by the value's lines, collection and
 * map contents, and "}". Values are TYPE=value lines (I, B, F, D, J, S, C, Z, STR, L), REF=id for an
 * object read before, nested objects and arrays ("{=[D", "{[=length", element lines, "}]", "}").
 * Public fields are set by reflection, other fields through AsciiSerializable.setFieldObject.
 */
public class AsciiDeserializer implements AsciiSerializableConstants
{
	/** the reader the objects are read from */
	protected BufferedReader _in;
	/** the line being worked on, its part before the first "=" and its part after it */
	protected String _curLine;
	protected String _curType;
	protected String _curParam;
	/** version of the serializer that wrote the stream, from its header line */
	protected int _version = 0;
	/** objects read so far, by their ID, for REF lines */
	protected Hashtable _objectTable = new Hashtable();
	/** whether to show progress and timing */
	protected static boolean _showTiming = Boolean.getBoolean("AsciiSerializer.showTiming");

	public AsciiDeserializer(BufferedReader in)
	{
		_in = in;
	}

	/**
	 * Reads from another reader, forgetting the objects read before.
	 */
	public void reset(BufferedReader in)
	{
		_in = in;
		clear();
	}

	/**
	 * Forgets the objects read and the line being worked on.
	 */
	public void clear()
	{
		_objectTable.clear();
		_curLine = null;
		_curType = null;
		_curParam = null;
		_version = 0;
	}

	/**
	 * Reads the header and the first object of the stream into obj.
	 *
	 * @return true if obj was filled, false if the stream holds nothing, another class or is broken
	 */
	public boolean deserializeObject(Object obj)
	{
		long t1 = System.currentTimeMillis();
		try
		{
			if (!nextLine())
			{
				return false;
			}
			// lines before the header (a network file's "System Name=" line) are skipped
			while (!_curType.equals(HEADER_TAG) && !_curType.equals(OBJECT_START))
			{
				if (!nextLine())
				{
					return false;
				}
			}
			if (_curType.equals(HEADER_TAG))
			{
				_version = RMAIO.parseInt(_curParam, 0);
				if (!nextLine())
				{
					return false;
				}
			}
			if (!_curType.equals(OBJECT_START))
			{
				System.out.println("deserializeObject: no object at line " + _curLine);
				return false;
			}
			Object read = readOBJECT(obj);
			if (_showTiming)
			{
				System.out.println("deserialized Object took " + (System.currentTimeMillis() - t1) + " ms.");
			}
			return read == obj;
		}
		catch (DeserializeObjectException | IOException e)
		{
			System.out.println("deserializeObject: " + e);
			return false;
		}
	}

	/**
	 * Reads the next line that isn't blank and splits it.
	 *
	 * @return false at the end of the stream
	 */
	protected boolean nextLine() throws IOException
	{
		do
		{
			_curLine = _in.readLine();
			if (_curLine == null)
			{
				_curType = "";
				_curParam = "";
				return false;
			}
			_curLine = _curLine.trim();
		}
		while (_curLine.length() == 0);
		_curType = RMAIO.getType(_curLine, "=");
		_curParam = RMAIO.getParam(_curLine, "=");
		return true;
	}

	/**
	 * @return the name of the class to create for a class name in the stream; subclasses map
	 *         renamed classes here
	 */
	protected String getNewClassMapping(String className)
	{
		return className;
	}

	/**
	 * Reads an object whose "{=class" line is the current line, through its "}" line. oldobj is
	 * filled when it is of that class, else a new object is made.
	 */
	protected Object readOBJECT(Object oldobj)
	{
		_curParam = RMAIO.getParam(_curLine, "=");
		if (_curParam.equals("null"))
		{
			return readObjectBody(null);
		}
		_curParam = getNewClassMapping(_curParam);
		if (_curParam.equals(PairedValues.class.getName()))
		{
			return oldobj != null && oldobj.getClass() == PairedValues.class ? readObjectBody(oldobj) : readPairedValues();
		}
		if (_curParam.equals(SeasonalRecord.class.getName()))
		{
			return oldobj != null && oldobj.getClass() == SeasonalRecord.class ? readObjectBody(oldobj) : readSeasonalRecord();
		}
		Class cls = classFor(_curParam);
		if (cls.isArray())
		{
			return readArrayOBJECT(oldobj);
		}
		Object obj = oldobj != null && oldobj.getClass() == cls ? oldobj : newInstance(cls);
		return readObjectBody(obj);
	}

	/**
	 * Reads the lines of an object after its "{=class" line through its "}" line into obj.
	 */
	protected Object readObjectBody(Object obj)
	{
		try
		{
			while (nextLine())
			{
				if (_curType.equals(ID_TAG))
				{
					Integer id = readInteger();
					if (id != null && obj != null)
					{
						putObjectInTable(id, obj);
					}
				}
				else if (_curType.equals(FIELD_TAG))
				{
					readObjectField(obj);
				}
				else if (_curType.equals(COLLECT_START) && obj instanceof Collection)
				{
					readObjectCollection((Collection) obj);
				}
				else if (_curType.equals(MAP_START) && obj instanceof Map)
				{
					readObjectMap((Map) obj);
				}
				else if (_curType.startsWith("}"))
				{
					return obj;
				}
				else if (_curType.startsWith("{"))
				{
					skipToNextEnd();
				}
			}
		}
		catch (IOException e)
		{
			throw new DeserializeObjectException("Error reading file in AsciiDeserializer. Error " + e);
		}
		return obj;
	}

	/**
	 * Reads PairedValues written as an ordinary object.
	 */
	protected PairedValues readPairedValues()
	{
		return (PairedValues) readObjectBody(new PairedValues());
	}

	/**
	 * Reads a SeasonalRecord written as an ordinary object.
	 */
	protected SeasonalRecord readSeasonalRecord()
	{
		return (SeasonalRecord) readObjectBody(new SeasonalRecord());
	}

	private Class classFor(String name)
	{
		try
		{
			return Class.forName(name);
		}
		catch (ClassNotFoundException | NoClassDefFoundError e)
		{
			System.out.println("Line: " + _curLine);
			throw new DeserializeObjectException("Error finding class for object " + name + " Error " + e);
		}
	}

	private Object newInstance(Class cls)
	{
		try
		{
			Constructor c = cls.getDeclaredConstructor();
			c.setAccessible(true);
			return c.newInstance();
		}
		catch (ReflectiveOperationException | RuntimeException e)
		{
			System.out.println("Line: " + _curLine);
			throw new DeserializeObjectException("Error creating object " + cls.getName() + " Error " + e);
		}
	}

	/**
	 * @return the integer after the "=" of the current line, or null
	 */
	protected Integer readInteger()
	{
		_curParam = RMAIO.getParam(_curLine, "=");
		try
		{
			return Integer.valueOf(_curParam);
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}

	/**
	 * Keeps an object read under its ID, for later REF lines.
	 */
	protected void putObjectInTable(Integer id, Object obj)
	{
		_objectTable.put(id, obj);
	}

	/**
	 * @return the object a "REF=id" current line refers to
	 */
	protected Object readREFERENCE()
	{
		Integer id = readInteger();
		return id == null ? null : _objectTable.get(id);
	}

	/**
	 * Skips from the current "{" line past the "}" line that closes it.
	 */
	protected void skipToNextEnd()
	{
		int depth = 1;
		try
		{
			while (depth > 0 && nextLine())
			{
				if (_curType.startsWith("{"))
				{
					depth++;
				}
				else if (_curType.startsWith("}"))
				{
					depth--;
				}
			}
		}
		catch (IOException e)
		{
			throw new DeserializeObjectException("Error reading file in AsciiDeserializer. Error " + e);
		}
	}

	/**
	 * Reads the value that follows a "FLD=name" current line and sets that field of obj. A field
	 * the class no longer has is read and dropped.
	 */
	protected void readObjectField(Object obj)
	{
		String name = RMAIO.getParam(_curLine, "=");
		Field fld = null;
		for (Class c = obj == null ? null : obj.getClass(); c != null && fld == null; c = c.getSuperclass())
		{
			try
			{
				fld = c.getDeclaredField(name);
			}
			catch (NoSuchFieldException e)
			{
				// look in the superclass
			}
		}
		boolean isPublic = fld != null && Modifier.isPublic(fld.getModifiers());
		Object old = null;
		try
		{
			if (isPublic)
			{
				old = fld.get(obj);
			}
			else if (fld != null && obj instanceof AsciiSerializable)
			{
				old = ((AsciiSerializable) obj).getFieldObject(fld);
			}
		}
		catch (IllegalAccessException e)
		{
			old = null;
		}
		try
		{
			if (!nextLine())
			{
				return;
			}
		}
		catch (IOException e)
		{
			old = null;
		}
		Object value = readValue(old);
		if (fld == null || Modifier.isStatic(fld.getModifiers()))
		{
			return;
		}
		value = convert(value, fld.getType());
		if (isPublic && !Modifier.isFinal(fld.getModifiers()))
		{
			try
			{
				fld.set(obj, value);
				return;
			}
			catch (IllegalAccessException | IllegalArgumentException e)
			{
				// handed to the object below
			}
		}
		if (obj instanceof AsciiSerializable)
		{
			((AsciiSerializable) obj).setFieldObject(fld, value);
		}
	}

	/** fits a number read to the type of the field it goes to */
	private static Object convert(Object value, Class type)
	{
		if (!(value instanceof Number))
		{
			return value;
		}
		Number n = (Number) value;
		if (type == Integer.TYPE || type == Integer.class)
		{
			return n.intValue();
		}
		if (type == Long.TYPE || type == Long.class)
		{
			return n.longValue();
		}
		if (type == Double.TYPE || type == Double.class)
		{
			return n.doubleValue();
		}
		if (type == Float.TYPE || type == Float.class)
		{
			return n.floatValue();
		}
		if (type == Short.TYPE || type == Short.class)
		{
			return n.shortValue();
		}
		if (type == Byte.TYPE || type == Byte.class)
		{
			return n.byteValue();
		}
		return value;
	}

	/**
	 * Reads the value whose first line is the current line, through its last line.
	 */
	protected Object readValue(Object old)
	{
		String raw = _curLine.substring(_curLine.indexOf('=') + 1);
		String start = _curLine;
		try
		{
			switch (_curType)
			{
				case OBJECT_START:
					return readOBJECT(old);
				case REF_TAG:
					return readREFERENCE();
				case STRING_TAG:
					return raw.replace('\1', '\n');
				case CLASS_TAG:
					return classFor(_curParam);
				case "I":
					return Integer.valueOf(_curParam);
				case "B":
					return Byte.valueOf(_curParam);
				case "F":
					return Float.valueOf(_curParam);
				case "D":
					return Double.valueOf(_curParam);
				case "J":
					return Long.valueOf(_curParam);
				case "S":
					return Short.valueOf(_curParam);
				case "C":
					return raw.length() > 0 ? raw.charAt(0) : ' ';
				case "Z":
					return Boolean.valueOf(_curParam);
				case ENUM_START:
					return readEnum();
				case "hec.heclib.util.HecTime":
				{
					String[] p = _curParam.split(",");
					return new HecTime(Integer.parseInt(p[0].trim()), p.length > 1 ? Integer.parseInt(p[1].trim()) : HecTime.MINUTE_GRANULARITY);
				}
				case "java.awt.Color":
					return new Color(Integer.parseInt(_curParam), true);
				case "java.awt.Insets":
				{
					String[] p = _curParam.split(",");
					return new Insets(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]), Integer.parseInt(p[3]));
				}
				case "java.awt.Font":
				{
					int i2 = _curParam.lastIndexOf(',');
					int i1 = _curParam.lastIndexOf(',', i2 - 1);
					return new Font(_curParam.substring(0, i1), Integer.parseInt(_curParam.substring(i2 + 1)),
							Integer.parseInt(_curParam.substring(i1 + 1, i2)));
				}
				case "java.awt.Shape":
					return nextLine() ? readShape(readValue(null)) : null;
				default:
					if (_curType.startsWith("{"))
					{
						skipToNextEnd();
					}
					return null;
			}
		}
		catch (IOException | RuntimeException e)
		{
			if (e instanceof DeserializeObjectException)
			{
				throw (DeserializeObjectException) e;
			}
			System.out.println("AsciiDeserializer: bad value at line " + _curLine + " " + e);
			if (_curLine == start && _curType.startsWith("{"))
			{
				// nothing of the object was read: pass over it
				skipToNextEnd();
			}
			return null;
		}
	}

	/** an Area from the list of polygons (lists of double[2] points) it was written as */
	private static Area readShape(Object polygons)
	{
		Path2D.Double path = new Path2D.Double();
		if (polygons instanceof List)
		{
			for (Object poly : (List) polygons)
			{
				boolean first = true;
				for (Object pt : (List) poly)
				{
					double[] p = (double[]) pt;
					if (first)
					{
						path.moveTo(p[0], p[1]);
					}
					else
					{
						path.lineTo(p[0], p[1]);
					}
					first = false;
				}
				path.closePath();
			}
		}
		return new Area(path);
	}

	/** reads "{ENUM", "L=class", "STR=text", "}ENUM": the constant whose text that is */
	private Object readEnum() throws IOException
	{
		Class cls = null;
		String text = null;
		while (nextLine() && !_curType.startsWith("}"))
		{
			Object v = readValue(null);
			if (v instanceof Class)
			{
				cls = (Class) v;
			}
			else if (v instanceof String)
			{
				text = (String) v;
			}
		}
		if (cls != null && cls.getEnumConstants() != null)
		{
			for (Object c : cls.getEnumConstants())
			{
				if (c.toString().equals(text))
				{
					return c;
				}
			}
		}
		return null;
	}

	/**
	 * Reads an array object whose "{=[type" line is the current line, through its "}" line.
	 */
	protected Object readArrayOBJECT(Object oldobj)
	{
		Class cls = classFor(RMAIO.getParam(_curLine, "="));
		Class comp = cls.getComponentType();
		Object array = null;
		Integer id = null;
		try
		{
			while (nextLine())
			{
				if (_curType.equals(ID_TAG))
				{
					id = readInteger();
				}
				else if (_curType.equals(ARRAY_START))
				{
					int len = RMAIO.parseInt(_curParam, 0);
					array = oldobj != null && oldobj.getClass() == cls && Array.getLength(oldobj) == len
							? oldobj : Array.newInstance(comp, len);
					if (id != null)
					{
						putObjectInTable(id, array);
					}
					if (comp.isPrimitive())
					{
						readArrayElements(array);
					}
					else
					{
						readArrayObjects((Object[]) array);
					}
				}
				else if (_curType.startsWith("}"))
				{
					return array;
				}
			}
		}
		catch (IOException e)
		{
			throw new DeserializeObjectException("Error reading file in AsciiDeserializer. Error " + e);
		}
		return array;
	}

	private void readArrayObjects(Object[] array) throws IOException
	{
		int i = 0;
		while (nextLine() && !_curType.equals(ARRAY_END))
		{
			Object v = readValue(i < array.length ? array[i] : null);
			if (i < array.length)
			{
				array[i] = v;
			}
			i++;
		}
	}

	/**
	 * Reads the element lines of a primitive array ("D=1.0,2.0,") through its "}]" line.
	 */
	protected void readArrayElements(Object array)
	{
		Class comp = array.getClass().getComponentType();
		int len = Array.getLength(array);
		int i = 0;
		try
		{
			while (nextLine() && !_curType.equals(ARRAY_END))
			{
				String vals = _curLine.substring(_curLine.indexOf('=') + 1);
				if (comp == Character.TYPE)
				{
					for (int k = 0; k < vals.length() && i < len; k += 2)
					{
						Array.setChar(array, i++, vals.charAt(k));
					}
					continue;
				}
				for (String v : vals.split(","))
				{
					v = v.trim();
					if (v.length() == 0 || i >= len)
					{
						continue;
					}
					if (comp == Integer.TYPE)
					{
						Array.setInt(array, i, Integer.parseInt(v));
					}
					else if (comp == Double.TYPE)
					{
						Array.setDouble(array, i, Double.parseDouble(v));
					}
					else if (comp == Float.TYPE)
					{
						Array.setFloat(array, i, Float.parseFloat(v));
					}
					else if (comp == Long.TYPE)
					{
						Array.setLong(array, i, Long.parseLong(v));
					}
					else if (comp == Short.TYPE)
					{
						Array.setShort(array, i, Short.parseShort(v));
					}
					else if (comp == Byte.TYPE)
					{
						Array.setByte(array, i, Byte.parseByte(v));
					}
					else if (comp == Boolean.TYPE)
					{
						Array.setBoolean(array, i, Boolean.parseBoolean(v));
					}
					i++;
				}
			}
		}
		catch (IOException | NumberFormatException e)
		{
			throw new DeserializeObjectException("Error reading array in AsciiDeserializer. Error " + e);
		}
	}

	/**
	 * Reads the elements from a "{COLLECT" current line through "}COLLECT" into col, replacing
	 * what it held.
	 */
	protected void readObjectCollection(Collection col)
	{
		col.clear();
		try
		{
			while (nextLine() && !_curType.startsWith("}COLLECT"))
			{
				col.add(readValue(null));
			}
		}
		catch (IOException e)
		{
			throw new DeserializeObjectException("Error reading file in AsciiDeserializer. Error " + e);
		}
	}

	/**
	 * Reads the key and value pairs from a "{MAP" current line through "}MAP" into map, replacing
	 * what it held.
	 */
	protected void readObjectMap(Map map)
	{
		map.clear();
		try
		{
			while (nextLine() && !_curType.startsWith("}MAP"))
			{
				Object key = readValue(null);
				if (!nextLine())
				{
					break;
				}
				Object value = readValue(null);
				try
				{
					map.put(key, value);
				}
				catch (NullPointerException e)
				{
					// a Hashtable holds no null key or value
				}
			}
		}
		catch (IOException e)
		{
			throw new DeserializeObjectException("Error reading file in AsciiDeserializer. Error " + e);
		}
	}
}
