package hec.map.transform;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Serializable;

/**
 * Describes a coordinate system: its type, length units and spheroid. It is written to a
 * workspace file as key=value lines between "CoordinateInfoBegin" and "CoordinateInfoEnd".
 */
public abstract class CoordinateInfo implements Serializable
{
	private static final long serialVersionUID = 1L;

	protected String _units;
	protected String _spheroid;

	/** @return the coordinate system's name, e.g. "X-Y" */
	public abstract String getType();

	public String getUnits()
	{
		return _units;
	}

	public void setUnits(String units)
	{
		_units = units;
	}

	public String getSpheroid()
	{
		return _spheroid;
	}

	public void set(String units, String spheroid)
	{
		_units = units;
		_spheroid = spheroid;
	}

	/** writes the lines that readObject reads back, the begin line included */
	public void writeObject(BufferedWriter out) throws IOException
	{
		out.write("CoordinateInfoBegin");
		out.newLine();
		out.write("Class=" + getClass().getName());
		out.newLine();
		if (_units != null)
		{
			out.write("Units=" + _units);
			out.newLine();
		}
		if (_spheroid != null)
		{
			out.write("Spheroid=" + _spheroid);
			out.newLine();
		}
		out.write("CoordinateInfoEnd");
		out.newLine();
	}

	/**
	 * Reads the lines after "CoordinateInfoBegin" up to "CoordinateInfoEnd".
	 * @return the coordinate info, an XYCoordinateInfo if the class named can't be made
	 */
	public static CoordinateInfo readObject(BufferedReader in) throws IOException
	{
		CoordinateInfo ci = null;
		String units = null;
		String spheroid = null;
		String line;
		while ((line = in.readLine()) != null && line.indexOf("CoordinateInfoEnd") < 0)
		{
			int idx = line.indexOf('=');
			if (idx < 0)
				continue;
			String key = line.substring(0, idx).trim();
			String val = line.substring(idx + 1).trim();
			if (key.equals("Class"))
			{
				try
				{
					ci = (CoordinateInfo) Class.forName(val).getDeclaredConstructor().newInstance();
				}
				catch (Exception e)
				{
					System.out.println("CoordinateInfo.readObject: unknown class " + val);
				}
			}
			else if (key.equals("Units"))
				units = val;
			else if (key.equals("Spheroid"))
				spheroid = val;
		}
		if (ci == null)
			ci = new XYCoordinateInfo();
		ci.set(units, spheroid);
		return ci;
	}
}
