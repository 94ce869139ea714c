package hec.dssmapgui.client;

/**
 * Has a single setter and no getter; how the string is read is left to implementers.
 */
public interface IQualityColorBar
{
	/**
	 * This is information that can be used to utilize (or not utilize) color
	 * for quality determination. Set this information when the color tables and 
	 * table properties are set.
	 * @param qualityInformation the quality information to set.
	 */
	public void setIconQualityInformation(String qualityInformation);
		
}
