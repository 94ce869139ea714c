package hec.dataui.tx.awt;

import hec.geometry.WorldRect;
import hec.gfx2d.G2dData;
import hec.gfx2d.G2dObject;

/**
 * The data object behind the multi-point edit line of the validation plot. It holds no values of
 * its own: the line is drawn by the user on its InterpolationLineGlyph, and this object only puts
 * that glyph on the same axes (names, types, parameter and time zone) as the table model it edits.
 */
public class InterpolationLineData extends G2dData implements G2dObject
{
	G2dObject _model;

	public InterpolationLineData(G2dObject model)
	{
		_model = model;
		this.name = "Interpolation Line";
		this.xunits = model.getXAxisName();
		this.yunits = model.getYAxisName();
		setYParameterId(model.getYParameterId());
		setUnitSystem(model.getUnitSystem());
		setGmtOffset(model.getGmtOffset());
	}

	public String getXAxisName()
	{
		return _model.getXAxisName();
	}

	public String getYAxisName()
	{
		return _model.getYAxisName();
	}

	public int getXAxisType()
	{
		return _model.getXAxisType();
	}

	public int getYAxisType()
	{
		return _model.getYAxisType();
	}

	/**
	 * The line adds nothing to the axis extents: it is drawn inside those of the table model.
	 */
	public WorldRect getBounds()
	{
		return null;
	}
}
