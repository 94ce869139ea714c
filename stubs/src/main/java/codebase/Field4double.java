// Stand-in for the codebase library (a native dBASE engine reached through JNI), which can't be had:
// a numeric field read and written as a Double.
package codebase;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class Field4double extends Field4
{
	public Field4double(Data4jni data, String name) throws Error4
	{
		super(data, name);
	}

	/** @return the value, 0 for a blank field */
	public Double get() throws Error4
	{
		String s = text().trim();
		try
		{
			return s.length() == 0 ? 0.0 : Double.valueOf(s);
		}
		catch (NumberFormatException e)
		{
			throw _data._cb.error(Data4jni.E4DATA, new Error4unexpected("field " + _field.name + " holds " + s));
		}
	}

	public void set(Double value) throws Error4
	{
		String s = value == null ? ""
				: _field.type == 'N' || _field.type == 'F'
						? BigDecimal.valueOf(value).setScale(_field.dec, RoundingMode.HALF_UP).toPlainString()
						: value.toString();
		_data.setText(_field, s);
	}
}
