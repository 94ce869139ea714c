// Stand-in for the rma.swing library, which can't be had: a field for a latitude.
package rma.swing;

/** A field of a latitude in decimal degrees, from -90 to 90. */
public class RmaJLatitudeComponent extends RmaJAngleField
{
	public RmaJLatitudeComponent()
	{
		super(90);
	}
}
