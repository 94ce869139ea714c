package hec.watershed.map;

/**
 * An interface for Study Drawing properties used to pass/store properties from study
 * map and other tools to the study drawing tool.
 */

public  interface StudyDrawProperties
{	

	/**
	 * StudyDrawPropertiesFactory creates implementations by reflection, so they need an accessible
	 * no-argument constructor.
	 */
	public void loadProperties();
	public void saveProperties();
	public String getProp(String key, String defaultVal);
	public void setProp(String key,String newValue);

}
