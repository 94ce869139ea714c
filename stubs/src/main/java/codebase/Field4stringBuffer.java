// Stand-in for the codebase library (a native dBASE engine reached through JNI), which can't be had:
// a character or memo field read and written as a StringBuffer.
package codebase;

public class Field4stringBuffer extends Field4
{
	public Field4stringBuffer(Data4jni data, String name) throws Error4
	{
		super(data, name);
	}

	/** @return the text, trailing blanks of a character field left out */
	public StringBuffer get() throws Error4
	{
		String s = text();
		if (_field.type != 'M')
		{
			int e = s.length();
			while (e > 0 && s.charAt(e - 1) == ' ')
			{
				e--;
			}
			s = s.substring(0, e);
		}
		return new StringBuffer(s);
	}

	public void set(StringBuffer value) throws Error4
	{
		_data.setText(_field, value == null ? "" : value.toString());
	}
}
