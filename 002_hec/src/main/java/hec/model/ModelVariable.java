/*
 * Holds one model variable's identity (object type, name, qualifier, type code, parameter and data
 * set ids), its display placement and a sort priority, and moves it to and from a line-based
 * key=value text block. write emits a begin marker, one line per field and an end marker. read
 * consumes lines until that end marker or the end of the stream. compareTo orders instances by
 * priority, and the reflection helpers give AsciiSerializable generic access to fields.
 */
package hec.model;

import hec.io.AsciiSerializable;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.lang.reflect.Field;

import rma.util.RMAIO;

public class ModelVariable implements Comparable, Cloneable, AsciiSerializable {

	/**
	 * Header line that write emits first; read stops on the separate "ModelVariable End" line.
	 */
	public static final String MODEL_VARIABLE_BEGIN = "ModelVariable Begin";

	private String _objectType;

	private String _name;

	private String _nameQualifier;

	private int _type;

	private int _paramId;

	private int _dataSetId;

	private boolean _required = true; // assume required

	/**
	 * Both indices default to -1 until set, and are written and read like the other fields.
	 */
	private int _viewPortIndex = -1;

	private int _scaleIndex = -1;

	/**
	 * Sort key for compareTo, default 1.0; neither it nor _required is part of the text form.
	 */
	private double _priority = 1.0;

	public ModelVariable() {
	}

	/**
	 * Leaves the qualifier null and the data set id 0, so write omits NameQualifier and writes
	 * DataSet=0.
	 */
	public ModelVariable(String objType, String var, int type, int paramId) {
		_objectType = objType;
		_name = var;
		_type = type;
		_paramId = paramId;
	}

	public ModelVariable(int type, String objType, String var, String nameQual, int paramId, int dataSet) {
		_objectType = objType;
		_name = var;
		_type = type;
		_nameQualifier = nameQual;
		_paramId = paramId;
		_dataSetId = dataSet;
		_required = true;
	}

	public ModelVariable(int type, String objType, String var, String nameQual, int paramId, int dataSet,
			boolean required) {
		_objectType = objType;
		_name = var;
		_type = type;
		_nameQualifier = nameQual;
		_paramId = paramId;
		_dataSetId = dataSet;
		_required = required;
	}

	/**
	 * Matches on name, object type, type code and parameter id only; qualifier, data set and
	 * placement are ignored. A null name or object type on this side is not compared, so it
	 * matches any value.
	 */
	public boolean equals(ModelVariable mv) {
		if (mv == null) {
			return false;
		}
		if (_name != null && !_name.equals(mv._name))
			return false;
		if (_objectType != null && !_objectType.equals(mv._objectType))
			return false;
		if (_type != mv._type)
			return false;
		if (_paramId != mv._paramId)
			return false;
		return true;
	}

	public boolean isRequired() {
		return _required;
	}

	public String getNameQualifier() {
		return _nameQualifier;
	}

	public int getDataSetId() {
		return _dataSetId;
	}

	public String getName() {
		return _name;
	}

	public int getType() {
		return _type;
	}

	public String getObjectType() {
		return _objectType;
	}

	public int getParamId() {
		return _paramId;
	}

	public String toString() {
		return _name;
	}

	public int getViewportIndex() {
		return _viewPortIndex;
	}

	public void setViewportIndex(int idx) {
		_viewPortIndex = idx;
	}

	public int getScaleIndex() {
		return _scaleIndex;
	}

	public void setScaleIndex(int idx) {
		_scaleIndex = idx;
	}

	/*
	 * reading and writing
	 */

	public boolean write(BufferedWriter writer) throws IOException {
		// Returns false without writing anything when no writer is given.
		if (writer == null) {
			return false;
		}
		writer.write(MODEL_VARIABLE_BEGIN);
		writer.newLine();
		writer.write("Name=" + _name);
		writer.newLine();
		writer.write("ObjectType=" + _objectType);
		writer.newLine();
		writer.write("Type=" + _type);
		writer.newLine();
		writer.write("ParamId=" + _paramId);
		writer.newLine();
		writer.write("Viewport=" + _viewPortIndex);
		writer.newLine();
		writer.write("Scale=" + _scaleIndex);
		writer.newLine();
		writer.write("DataSet=" + _dataSetId);
		writer.newLine();
		// NameQualifier is the only optional line; read leaves the field unchanged when it is
		// absent.
		if (_nameQualifier != null) {
			writer.write("NameQualifier=" + _nameQualifier);
			writer.newLine();

		}
		writer.write("ModelVariable End");
		writer.newLine();
		return true;
	}

	/**
	 * Fields absent from the text keep their current values, so a fresh instance keeps priority
	 * 1.0 and required true. For example, "Scale=2" sets _scaleIndex to 2, and unknown keys are
	 * skipped.
	 */
	public boolean read(BufferedReader reader) throws IOException {
		if (reader == null) {
			return false;
		}
		String line;
		while ((line = reader.readLine()) != null) {
			if (line.startsWith("ModelVariable End")) {
				break;
			}
			String type = RMAIO.getType(line, "=");
			String param = RMAIO.getParam(line, "=");
			if (type.equals("Name")) {
				_name = param;
			} else if (type.equals("ObjectType")) {
				_objectType = param;
			} else if (type.equals("Type")) {
				_type = RMAIO.parseInt(param);
			} else if (type.equals("ParamId")) {
				_paramId = RMAIO.parseInt(param);
			} else if (type.equals("Viewport")) {
				_viewPortIndex = RMAIO.parseInt(param);
			} else if (type.equals("DataSet")) {
				_dataSetId = RMAIO.parseInt(param);
			} else if (type.equals("Scale")) {
				_scaleIndex = RMAIO.parseInt(param);
			} else if (type.equals("NameQualifier")) {
				_nameQualifier = param;
			} // ignore the stuff it doesn't understand
		}
		return true;
	}

	public void setPriority(double d) {
		_priority = d;
	}

	/**
	 * @return priority
	 */
	public double getPriority() {
		return _priority;
	}

	/*
	 * for sorting
	 */
	public int compareTo(Object o) {
		// Ascending by priority: 0.5 against 1.0 gives -1, and equal priorities give 0. A
		// non-ModelVariable argument throws ClassCastException.
		ModelVariable that = (ModelVariable) o;
		if (_priority == that._priority) {
			return 0;
		} else {
			if (_priority < that._priority) {
				return -1;
			} else {
				return 1;
			}
		}
	}

	public Object clone() {
		try {
			// Shallow copy whose String fields are shared, which is harmless because they are
			// immutable. Since the class implements Cloneable, the catch only satisfies the
			// checked exception.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			System.out.println("ModelVariable.clone: Exception in clone() " + e);
			return null;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see hec.io.AsciiSerializable#getFieldObject(java.lang.reflect.Field)
	 */
	public Object getFieldObject(Field fld) {
		try {
			// Reads the field on this instance; an inaccessible field yields null, the same result
			// as a null value.
			Object obj = fld.get(this);
			return obj;
		} catch (IllegalAccessException e) {
			return null;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see hec.io.AsciiSerializable#setFieldObject(java.lang.reflect.Field,
	 * java.lang.Object)
	 */
	public boolean setFieldObject(Field fld, Object fobj) {
		try {
			// Returns false when the field is inaccessible or the value's type does not fit it.
			fld.set(this, fobj);
		} catch (IllegalAccessException e) {
			return false;
		} catch (IllegalArgumentException e) {
			return false;
		}
		return true;
	}

}
