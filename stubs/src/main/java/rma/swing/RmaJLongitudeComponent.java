// Stand-in for the rma.swing library, which can't be had: a field for a longitude.
package rma.swing;

/** A field of a longitude in decimal degrees, from -180 to 180. */
public class RmaJLongitudeComponent extends RmaJAngleField
{
	public RmaJLongitudeComponent()
	{
		super(180);
	}
}
