package hec.io;

import hec.heclib.util.HecTime;
import hec.model.PairedValues;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.PathIterator;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.Vector;

import rma.util.DoubleVector;
import rma.util.IntVector;
import rma.util.LongVector;
import rma.util.RMAHashtable;
import rma.util.RMAIO;

/**
 *
 * main class for ASCII serialization
 *
 */
public class AsciiSerializer
implements AsciiSerializableConstants
{
	/**
	 * Current version of ASCII Serialization
	 */
	private static final int CUR_VERSION = 4;
	/**
	 * Buffered writer for ASCII serialization
	 */
	protected BufferedWriter _out = null;
	/**
	 * current level of recursion for ASCII serialized objects
	 */
	int _recursionLevel = 0;
	/**
	 * current string indent for writing object hierarchy to readable text file
	 */
	protected String _strIndent = "";
	/**
	 * indent count size
	 */
	int  _tabcount = 2;
	/**
	 * next id for ASCII serialized objects
	 */
	int _nextHashIndex = 0;
	/**
	 * Hash table of ASCII serialized objects and their ID
	 */
	RMAHashtable _objectTable = new RMAHashtable();
	/**
	 * String buffer for a single written line
	 */
	protected StringBuffer _outLine = new StringBuffer();
	/**
	 * Number of primitive array values written per line
	 */
	protected static int _maxArraySize = 10;
	/**
	 * Determines whether ASCII serialized data should written with formatting to
	 * add readability
	 */
	protected static boolean _formatFile = false;

	/**
	 * Determines whether timing information should be displayed
	 */
	protected static boolean _showTiming = false;

	/**
	 * Empty argument types for reflective no-arg method lookups
	 */
	static final Class[] NULL_CLASS_ARGS = new Class[0];
	/**
	 * Empty arguments for reflective no-arg method calls
	 */
	static final Object[] NULL_METHOD_ARGS = new Object[0];

	/**
	 * The properties are read once when the class loads, so setting them later has no effect.
	 * Boolean.getBoolean is true only when the property is "true", ignoring case.
	 */
	static
	{
		_maxArraySize = RMAIO.parseInt(System.getProperty("AsciiSerializer.arraySize"), 10);
		_formatFile = Boolean.getBoolean("AsciiSerializer.formatFile");
		_showTiming = Boolean.getBoolean("AsciiSerializer.showTiming");
	}

	/**
	 * AsciiSerializer constructor
	 *
	 * @param out the buffered writer used by this AsciiSerializer
	 */
	public AsciiSerializer(BufferedWriter out)
	{
		// Keep the writer the serialized objects are written to
		_out = out;
		// With no writer the header is skipped; reset can supply one later. Until then
		// serializeObject returns false.
		if(_out == null)
			return;
		writeHeader();
	}
	public void reset(BufferedWriter out)
	{
		_out = out;
		// Clearing the table and the counter restarts IDs at 0, so REF ids in the new output never
		// refer to objects written to the previous writer.
		_objectTable.clear();
		_strIndent = "";
		_recursionLevel = 0;
		_nextHashIndex = 0;
		_outLine.setLength(0);
		if( _out ==null)
			return;
		writeHeader();
	}
 
	/**
	 * Serialize an object to the buffered writer
	 * 
	 * @param obj - Object to serialize
	 *
	 * @return true - if successful, false otherwise
	 */
	public boolean serializeObject(Object obj)
	{
		if(obj == null || _out == null)
			return false;
		try
		{

			long t1 = System.currentTimeMillis();
			Class c = obj.getClass();
			Class[] classArgs = new Class[0];
			try
			{
				// getDeclaredMethod only finds a no-arg hook declared on the runtime class itself;
				// a hook inherited from a superclass is not called. Any failure is printed, and
				// writing still goes ahead.
				Method setupMethod = c.getDeclaredMethod("setupForSerialization",classArgs);
				Object[] methodArgs = new Object[0];
				setupMethod.invoke(obj,methodArgs);
			}
			catch(NoSuchMethodException e)
			{
			}
			catch(InvocationTargetException ite)
			{
				System.out.println("serializeObject: Exception on setupForSerialization" + ite.getTargetException());
				ite.getTargetException().printStackTrace(System.out);
			}
			catch(IllegalAccessException iae)
			{
				System.out.println("serializeObject: Exception on setupForSerialization" + iae);
				iae.printStackTrace(System.out);
			}
			writeObject(obj);
			try
			{
				// Every exception from the cleanup hook is swallowed, including one thrown inside
				// the hook.
				Method cleanupMethod = c.getDeclaredMethod("cleanupFromSerialization",classArgs);
				Object[] cleanArgs = new Object[0];
				cleanupMethod.invoke(obj,cleanArgs);
			}
			catch(Exception e)
			{
				// the cleanup method is optional
			}
			long t2 = System.currentTimeMillis();
			// The timing covers the setup hook, the write and the cleanup hook.
			if(_showTiming)
				System.out.println("serialized Object took "+(t2-t1) + " ms.");
		}
		catch(IOException e){
			System.out.println("failed to write object");
			System.out.println(e.toString());
			return false;
		}
		return true;
	}
	/*
	 *	Writes the beginning header to the file
	 */
	protected void writeHeader()
	{
		// the AsciiSerializer line always MUST be the first line for the file. Don't write anything
		// above that
		try
		{
			// This line is always first in the output, for example "AsciiSerializer=4". Write
			// errors here are swallowed, so a broken writer first shows up when an object is
			// written.
			_out.write("AsciiSerializer="+CUR_VERSION);
			_out.newLine();
		}
		catch(Exception e)
		{
		}
	}
	/*
	 * Writes the fields of a serializable object to the file. This include base class
	 * objects
	 */
	protected boolean writeObjectFields(Object obj)
	throws IOException
	{
		if(obj == null)
			return false;
		// A non-Serializable object still gets its braces and ID line from writeObject, but no
		// fields and no collection or map contents.
		if(!( obj instanceof Serializable))
			return true;
		boolean isAsciiSerializable = (obj instanceof AsciiSerializable);
		Class objclass = obj.getClass();
		Stack classStack = new Stack();
		Class c = objclass;
		classStack.push(c);
		// Get the class and superclasses up the hierarchy
		while(true)
		{
			Class supclass = c.getSuperclass();
			if(supclass == null)
				break;
			classStack.push(supclass);
			c=supclass;
		}
		// Popping the stack visits java.lang.Object first and the runtime class last, so
		// superclass fields always come before subclass fields. A reader has to expect fields in
		// that order.
		while(!classStack.empty())
		{
			c = (Class)classStack.pop();
			// Get the fields of this class and write their names and values
			Field[] fieldArray = c.getDeclaredFields();
			for(int i=0;i<fieldArray.length;i++)
			{
				// Get the object references for the fields, if needed
				int mods = fieldArray[i].getModifiers();
				if(Modifier.isTransient(mods) || Modifier.isStatic(mods))
					continue;
				// Public fields are read by reflection. Non-public fields are read only through
				// getFieldObject, and only when the object implements AsciiSerializable; otherwise
				// they are not written. A null value writes no FLD line at all.
				Object fldObj = null;
				if(Modifier.isPublic(mods)) // The field is publicly accessible
				{
					try
					{
						fldObj = fieldArray[i].get(obj);
					}
					catch(IllegalAccessException e)
					{
						fldObj = null;
					}
				}
				else if(isAsciiSerializable)
				{
					fldObj = ((AsciiSerializable)obj).getFieldObject(fieldArray[i]);
				}
				if(fldObj != null)
				{
					if(!writeField(fieldArray[i],fldObj))
						return false;
				}
			}
		}
		// Collection and map contents follow the fields, inside the same braces.
		if(obj instanceof Collection)
			writeCollectionData((Collection)obj);
		else if(obj instanceof Map)
			writeMapData((Map)obj);
		return true;
	}
	/*
	 * Writes the name and value of a field object to the file
	 */
	protected boolean writeField(Field fld, Object obj)
	throws IOException
	{
		Class  type = fld.getType();
		// The FLD line goes at the current indent, and the field's value follows on the next
		// lines.
		_outLine.setLength(0);
		_outLine.append(_strIndent);
		_outLine.append("FLD");
		_outLine.append("=");
		_outLine.append(fld.getName());
		_out.write(_outLine.toString());
		_out.newLine();
		writeObject(obj);
		return true;
	}
	/*
	 *	get the object reference if it exists in the table
	 */
	protected Integer getTableObjectIndex(Object obj)
	{
		Integer id = null;
		if(_objectTable.containsKey(obj))
			id = (Integer)_objectTable.get(obj);
		return id;
	}
	/*
	 *	Add an object reference to the table and return an id
	 */
	protected Integer addTableObject(Object obj)
	{
		Integer id;
		if(_objectTable.containsKey(obj))
		{
			id = (Integer)_objectTable.get(obj);
		}
		else
		{
			// IDs are handed out in first-seen order: the first object gets 0, the next gets 1.
			id = new Integer(_nextHashIndex);
			_objectTable.put(obj,id);
			_nextHashIndex++;
		}
		return id;
	}
	/*
	 * increments current recursion level
	 */
	protected void incrementRecursion()
	{
		_recursionLevel++;
		if(_formatFile)
			for(int i=0;i<_tabcount;i++)
				_strIndent += " ";
	}
	/*
	 * decrements current recursion level
	 */
	protected void decrementRecursion()
	{
		_recursionLevel--;	
		if(_formatFile)
			_strIndent = _strIndent.substring(0,_recursionLevel*_tabcount);
	}
	/*
	 * Writes an objects data to the file
	 */
	protected void writeObject(Object obj)
	throws IOException
	{
		Class c = null;
		if (obj != null)
			c = obj.getClass();
		String type = null;
		String val = null;
		if( c != null &&  c.isPrimitive() )
		{
			type = "VAL";
			val = obj.toString();
		}
		else if(c != null && c.isEnum())
		{
			writeEnumData(obj);
		}
		else if(obj instanceof Class)
		{
			type = "L";
			val = ((Class)obj).getName();
		}
		else if(obj instanceof String)
		{
			type = "STR";
			// Newlines become '\1' so the value stays on one line; only '\n' is replaced.
			val = ((String)obj).replace('\n', '\1');
		}
		else if(obj instanceof Integer)
		{
			// The type letters match JVM descriptor letters: I, B, F, D, J, S, C, Z, with L for a
			// class name.
			type = "I";
			val = obj.toString();
		}
		else if(obj instanceof Byte)
		{
			type = "B";
			val = obj.toString();
		}
		else if(obj instanceof Float)
		{
			type = "F";
			val = obj.toString();
		}
		else if(obj instanceof Double)
		{
			type = "D";
			val = obj.toString();
		}
		else if(obj instanceof Long)
		{
			type = "J";
			val = obj.toString();
		}
		else if(obj instanceof Short)
		{
			type = "S";
			val = obj.toString();
		}
		else if(obj instanceof Character)
		{
			type = "C";
			val = obj.toString();
		}
		else if(obj instanceof Boolean)
		{
			type = "Z";
			val = obj.toString();
		}
		else if(obj instanceof Area)
		{
			Shape shape = (Shape)obj;
			_outLine.setLength(0);
			_outLine.append(_strIndent);
			_outLine.append("java.awt.Shape=" + shape.getClass().getName());
			_out.write(_outLine.toString());
			_out.newLine();
			
			PathIterator path = shape.getPathIterator(null);
			double p[] = new double[6];
			List polygonList = new ArrayList();
			List pointList = null;
			// The result is a list of polygons, each a list of double[2] points, and curves keep
			// only their end point. Only subpaths ended by SEG_CLOSE, or followed by another
			// SEG_MOVETO, are added to polygonList.
			while(!path.isDone())
			{
				int style = path.currentSegment(p);
				switch(style)
				{
				case PathIterator.SEG_MOVETO:
					if(pointList != null)
						polygonList.add(pointList);
					pointList = new ArrayList();
					pointList.add(new double[]{p[0],p[1]});
					break;
				case PathIterator.SEG_LINETO:
					if(pointList != null)
						pointList.add(new double[]{p[0],p[1]});
					break;
				case PathIterator.SEG_QUADTO:
					// keep only the end point of the curve
					if(pointList != null)
						pointList.add(new double[]{p[2],p[3]});
					break;
				case PathIterator.SEG_CUBICTO:
					// keep only the end point of the curve
					if(pointList != null)
						pointList.add(new double[]{p[4],p[5]});
					break;
				case PathIterator.SEG_CLOSE:
					if(pointList != null)
					{
						polygonList.add(pointList);
						pointList = null;
					}
				}
				// next pathiterator
				path.next();

			}
			// write the polygonList
			writeObject(polygonList);
		}
		else if( obj instanceof HecTime )
		{
			HecTime ht = (HecTime)obj;
			_outLine.setLength(0);
			_outLine.append(_strIndent);
			_outLine.append("hec.heclib.util.HecTime");
			_outLine.append("=");
			// The value and the time increment are written on one line, separated by a comma.
			_outLine.append(ht.value());
			_outLine.append(","+ht.timeIncrement());
			_out.write(_outLine.toString());
			_out.newLine();
		}
		else if(obj instanceof Color)
		{
			Color color = (Color)obj;
			_outLine.setLength(0);
			_outLine.append(_strIndent);
			_outLine.append("java.awt.Color");
			_outLine.append("=");
			// getRGB includes alpha, so opaque colors come out negative. For example, opaque red
			// is 0xFFFF0000, written as -65536.
			_outLine.append(color.getRGB());
			_out.write(_outLine.toString());
			_out.newLine();
		}
		else if(obj instanceof Insets)
		{
			Insets insets = (Insets)obj;
			_outLine.setLength(0);
			_outLine.append(_strIndent);
			_outLine.append("java.awt.Insets");
			_outLine.append("=");
			// The order is top, left, bottom, right; new Insets(1,2,3,4) is written as
			// "java.awt.Insets=1,2,3,4".
			_outLine.append(""+insets.top + "," + insets.left + "," + insets.bottom + "," + insets.right);
			_out.write(_outLine.toString());
			_out.newLine();
		}
		else if(obj instanceof java.awt.Font)
		{
			java.awt.Font font = (java.awt.Font)obj;
			_outLine.setLength(0);
			_outLine.append(_strIndent);
			_outLine.append("java.awt.Font");
			_outLine.append("=");
			// The size is the integer point size and the style is the AWT constant. A bold
			// 12-point font writes "name,12,1".
			_outLine.append(font.getFontName() + "," + font.getSize() + "," + font.getStyle());
			_out.write(_outLine.toString());
			_out.newLine();
		}
		else if(obj instanceof PairedValues)
		{
			writePairedValues((PairedValues)obj);
		}
		else
		{
			// These vectors are trimmed in place before their fields are written.
			if(obj instanceof LongVector)
			{
				LongVector lc = (LongVector)obj;
				lc.trimToSize();
			}
			else if(obj instanceof IntVector)
			{
				IntVector iv = (IntVector)obj;
				iv.trimToSize();
			}
			else if(obj instanceof DoubleVector)
			{
				DoubleVector dv = (DoubleVector)obj;
				dv.trimToSize();
			}
			// Else the object must be an instance of a class and its fields need to be
			// saved
			if(obj == null)
			{
				// A null reference is written as a "{=null" line followed by a "}" line. This
				// happens for null array elements, collection elements and map values.
				_out.write(_strIndent + "{" + "=" + "null");
				_out.newLine();
				_out.write(_strIndent + "}" );
				_out.newLine();
				return;
			}
			// Get the id of the object if it has been written already
			Integer id = getTableObjectIndex(obj);
			if(id != null)
			{
				// The object has already been written, so only write a reference to it
				type = "REF";
				val = id.toString();
			}
			else
			{
				// The ID is registered before the fields are written, so a field that points back
				// to this object, directly or through a cycle, is written as REF=id instead of
				// recursing forever.
				id = addTableObject(obj);
				_outLine.setLength(0);
				_outLine.append(_strIndent);
				_outLine.append("{");
				_outLine.append("=");
				_outLine.append(obj.getClass().getName());
				_out.write(_outLine.toString());
				_out.newLine();
				
				incrementRecursion();
				_outLine.setLength(0);
				_outLine.append(_strIndent);
				_outLine.append("ID");
				_outLine.append("=");
				_outLine.append(id.toString());
				_out.write(_outLine.toString());
				_out.newLine();

				if(c.isArray())
					writeArray(obj);
				else
					writeObjectFields(obj);
				decrementRecursion();
				_out.write(_strIndent + "}" );
				_out.newLine();
			}
		}
		if(type != null && val != null)
		{
			// just write a primitive object, with its type and value
			_outLine.setLength(0);
			_outLine.append(_strIndent);
			_outLine.append(type);
			_outLine.append("=");
			_outLine.append(val);
			_out.write(_outLine.toString());
			_out.newLine();
		}
	}
	/*
	 *	Special serialization of the PairedValues class
	 */
	 protected void writePairedValues(PairedValues pv)
	 throws IOException
	 {
		 // Get the id of the object if it has been written already
		Integer id = getTableObjectIndex(pv);
		if(id == null)
		{
			// Do not write out paired values that hold data and have a DSS identifier
			if (pv.size() > 0) {
				if (pv.getDssIdentifer() != null) {
					return;
				}
			}
			id = addTableObject(pv);
			_outLine.setLength(0);
			_outLine.append(_strIndent);
			_outLine.append("{");
			_outLine.append("=");
			// The header always names PairedValues rather than the runtime class, and only fields
			// declared on PairedValues itself are written below. Fields of subclasses and
			// superclasses are not written.
			_outLine.append(PairedValues.class.getName());
			_out.write(_outLine.toString());
			_out.newLine();
			
			incrementRecursion();
			_outLine.setLength(0);
			_outLine.append(_strIndent);
			_outLine.append("ID");
			_outLine.append("=");
			_outLine.append(id.toString());
			_out.write(_outLine.toString());
			_out.newLine();
			// Write out the x and y arrays separately from the _dataVector
			Object xarray = pv.getXArray();
			// The x and y data go out as two bare {[ array blocks right after the ID line and
			// before any FLD line. This replaces _dataVector, which the loop below skips.
			writeArray(xarray);
			Object yarray = pv.getYArray();
			writeArray(yarray);
			// Write the other individual fields of this class
			Class c = PairedValues.class;
			Field[] fieldArray = c.getDeclaredFields();
			for(int i=0;i<fieldArray.length;i++)
			{
				// Skip over the PairedValues _dataVector
				if(fieldArray[i].getName().equals("_dataVector"))
					continue;
				// Get the object references for the fields, if needed
				int mods = fieldArray[i].getModifiers();
				if(Modifier.isTransient(mods) || Modifier.isStatic(mods))
					continue;
				Object fldObj = null;
				if(Modifier.isPublic(mods)) // The field is publicly accessible
				{
					try
					{
						fldObj = fieldArray[i].get(pv);
					}
					catch(IllegalAccessException e)
					{
						fldObj = null;
					}
				}
				else
				{
					fldObj = pv.getFieldObject(fieldArray[i]);
				}
				if(fldObj != null)
				{
					if(!writeField(fieldArray[i],fldObj))
						break;
				}
			}
			decrementRecursion();
			_out.write(_strIndent + "}" );
			_out.newLine();
		}
		else
		{
			// The PairedValues object has already been written, so only write a
			// reference to it
			_outLine.setLength(0);
			_outLine.append(_strIndent);
			_outLine.append("REF");
			_outLine.append("=");
			_outLine.append(id.toString());
			_out.write(_outLine.toString());
			_out.newLine();
		}
	}
	/*
	 *	Writes an array object to the file
	 */
	protected void writeArray(Object obj)
	throws IOException
	{
		Class c = obj.getClass();
		if(!c.isArray())
		{
			System.out.println("WARNING: Multi-dimensional arrays not yet supported by AsciiSerializer.");
			return;
		}
		Class type = c.getComponentType();
		_outLine.setLength(0);
		String cType = _strIndent;
		_outLine.setLength(0);
		_outLine.append(_strIndent);
		_outLine.append("{[");
		_outLine.append("=");
		if(type.isPrimitive())
		{
			// Cast the obj back to the array of primitive type
			if(type == Integer.TYPE)
			{
				int array[] = (int[])obj;
				int length = array.length;
				_outLine.append(length);
				_out.write(_outLine.toString());
				_out.newLine();
				cType += "I=";
				_out.write(cType);
				for(int i=0;i<length;i++)
				{
					// A new "X=" line starts every _maxArraySize values, and each value is
					// followed by a comma. With a size of 10, twelve ints give one line of 10
					// values and a second line of 2.
					if(i>0 && i%_maxArraySize == 0)
					{
						_out.newLine();
						_out.write(cType);
					}
					_out.write(array[i] + ",");
				}
			}
			else if(type == Byte.TYPE)
			{
				byte array[] = (byte[])obj;
				int length = array.length;
				_outLine.append(length);
				_out.write(_outLine.toString());
				_out.newLine();
				cType += "B=";
				_out.write(cType);
				for(int i=0;i<length;i++)
				{
					if(i>0 && i%_maxArraySize == 0)
					{
						_out.newLine();
						_out.write(cType);
					}
					_out.write(array[i] + ",");
				}
			}
			else if(type == Float.TYPE)
			{
				float array[] = (float[])obj;
				int length = array.length;
				_outLine.append(length);
				_out.write(_outLine.toString());
				_out.newLine();
				cType += "F=";
				_out.write(cType);
				for(int i=0;i<length;i++)
				{
					if(i>0 && i%_maxArraySize == 0)
					{
						_out.newLine();
						_out.write(cType);
					}
					_out.write(array[i] + ",");
				}
			}
			else if(type == Double.TYPE)
			{
				double array[] = (double[])obj;
				int length = array.length;
				_outLine.append(length);
				_out.write(_outLine.toString());
				_out.newLine();
				cType += "D=";
				_out.write(cType);
				for(int i=0;i<length;i++)
				{
					if(i>0 && i%_maxArraySize == 0)
					{
						_out.newLine();
						_out.write(cType);
					}
					_out.write(array[i] + ",");
				}
			}
			else if(type == Long.TYPE)
			{
				long array[] = (long[])obj;
				int length = array.length;
				_outLine.append(length);
				_out.write(_outLine.toString());
				_out.newLine();
				cType += "J=";
				_out.write(cType);
				for(int i=0;i<length;i++)
				{
					if(i>0 && i%_maxArraySize == 0)
					{
						_out.newLine();
						_out.write(cType);
					}
					_out.write(array[i] + ",");
				}
			}
			else if(type == Short.TYPE)
			{
				short array[] = (short[])obj;
				int length = array.length;
				_outLine.append(length);
				_out.write(_outLine.toString());
				_out.newLine();
				cType += "S=";
				_out.write(cType);
				for(int i=0;i<length;i++)
				{
					if(i>0 && i%_maxArraySize == 0)
					{
						_out.newLine();
						_out.write(cType);
					}
					_out.write(array[i] + ",");
				}
			}
			else if(type == Character.TYPE)
			{
				char array[] = (char[])obj;
				int length = array.length;
				_outLine.append(length);
				_out.write(_outLine.toString());
				_out.newLine();
				cType = "C=";
				_out.write(cType);
				for(int i=0;i<length;i++)
				{
					if(i>0 && i%_maxArraySize == 0)
					{
						_out.newLine();
						_out.write(cType);
					}
					_out.write(array[i] + ",");
				}
			}
			else if(type == Boolean.TYPE)
			{
				boolean array[] = (boolean[])obj;
				int length = array.length;
				_outLine.append(length);
				_out.write(_outLine.toString());
				_out.newLine();
				cType = "Z=";
				_out.write(cType);
				for(int i=0;i<length;i++)
				{
					if(i>0 && i%_maxArraySize == 0)
					{
						_out.newLine();
						_out.write(cType);
					}
					_out.write(array[i] + ",");
				}
			}
		}
		else
		{
			// Cast the obj to the array of objects
			Object array[] = (Object[])obj;
			int length = array.length;
			_outLine.append(length);
			_out.write(_outLine.toString());
			_out.newLine();
			// Elements go through writeObject, so a repeated element becomes a REF line and a null
			// element becomes a {=null} block.
			for(int i=0;i<length;i++)
			{
				writeObject(array[i]);
			}
		}
		_out.newLine();
		_out.write(_strIndent + "}]" );
		_out.newLine();
	}

	/*
	 *	Save the contents of a java Collection object
	 */
	private void writeCollectionData(Collection col)
	throws IOException
	{
		// An empty collection writes no COLLECT block at all.
		if(col.size() == 0)
			return;
		col.getClass();
		_out.write(_strIndent + "{COLLECT");
		_out.newLine();
		incrementRecursion();

		Iterator iter = col.iterator();
		Class cobjClass = null;
		try
		{
			cobjClass = Class.forName("java.lang.Object");
		}
		catch(ClassNotFoundException e)
		{
		}
		while(iter.hasNext())
		{
			Object cobj = iter.next();
			writeObject(cobj);
		}
		decrementRecursion();
		_out.write(_strIndent + "}COLLECT");
		_out.newLine();
	}

	/*
	 *	Save the contents of a java Vector object
	 */
	private void writeVectorData(Vector vec)
	throws IOException
	{
		if(vec.size() == 0)
			return;
		vec.getClass();
		_out.write(_strIndent + "{VECTOR");
		_out.newLine();
		incrementRecursion();

		Enumeration enumeration = vec.elements();
		Class vobjClass = null;
		try
		{
			vobjClass = Class.forName("java.lang.Object");
		}
		catch(ClassNotFoundException e)
		{
		}
		while(enumeration.hasMoreElements())
		{
			Object vobj = enumeration.nextElement();
			writeObject(vobj);
		}
		decrementRecursion();
		_out.write(_strIndent + "}VECTOR");
		_out.newLine();
	}
	/*
	 *	Save the enumerated object value
	 */
	 protected void writeEnumData(Object enumObject)
	 throws IOException
	 {
		 // The constant is written as its class (an L= line) followed by its toString() text, not
		 // name(). An enum that overrides toString writes the overridden text.
		 Class mapClass = enumObject.getClass();
		 _out.write(_strIndent + "{ENUM");
		 _out.newLine();
		 incrementRecursion();
		 writeObject(mapClass);
		 writeObject(enumObject.toString());
		 decrementRecursion();
		 _out.write(_strIndent + "}ENUM");
		 _out.newLine();
	 }
	 private void writeMapData(Map map)
	throws IOException
	{
		if(map.size() == 0)
			return;
		map.getClass();
		_out.write(_strIndent + "{MAP");
		_out.newLine();
		incrementRecursion();
		Set keySet = map.keySet();
		Iterator iter = keySet.iterator();
		Class kobjClass = null;
		Class tobjClass = null;
		try
		{
			kobjClass = Class.forName("java.lang.Object");
		}
		catch(ClassNotFoundException e)
		{
		}
		try
		{
			tobjClass = Class.forName("java.lang.Object");
		}
		catch(ClassNotFoundException e)
		{
		}
		while(iter.hasNext())
		{
			Object kobj = iter.next();
			// Each value is looked up through its key, and the key and value are written as a
			// consecutive pair.
			Object tobj = map.get(kobj);
			writeObject(kobj);
			writeObject(tobj);
		}
		decrementRecursion();
		_out.write(_strIndent + "}MAP");
		_out.newLine();
	}

	/*
	 *	Save the contents of a java Hashtable object
	 */
	private void writeHashtableData(Hashtable tab)
	throws IOException
	{
		if(tab.size() == 0)
			return;
		tab.getClass();
		_out.write(_strIndent + "{HASH");
		_out.newLine();
		incrementRecursion();
		Enumeration enumeration = tab.keys();
		Class kobjClass = null;
		Class tobjClass = null;
		try
		{
			kobjClass = Class.forName("java.lang.Object");
		}
		catch(ClassNotFoundException e)
		{
		}
		try
		{
			tobjClass = Class.forName("java.lang.Object");
		}
		catch(ClassNotFoundException e)
		{
		}
		while(enumeration.hasMoreElements())
		{
			Object kobj = enumeration.nextElement();
			Object tobj = tab.get(kobj);
			writeObject(kobj);
			writeObject(tobj);
		}
		decrementRecursion();
		_out.write(_strIndent + "}HASH");
		_out.newLine();
	}


}
