package hec.lang;

import java.io.Serializable;

/** A float array passed by reference */
public class FloatArrayContainer implements Serializable
{
	public float[] array;

	public FloatArrayContainer()
	{
	}

	public FloatArrayContainer(float[] array)
	{
		this.array = array;
	}
}
