package hec.map.transform;

/**
 * A plain X-Y (cartesian) coordinate system with no projection.
 */
public class XYCoordinateInfo extends CoordinateInfo
{
	private static final long serialVersionUID = 1L;

	@Override
	public String getType()
	{
		return "X-Y";
	}
}
