package hec.watershed.map;

/**
 * A Factory class to get an instance of StudyDrawProperties.
 *
 * Normally, the default class to create is hec.watershed.client.StudyDrawPropertiesImpl. 
 * However, if another class name is provided via setDrawPropertiesClass, that 
 * class is used.
 */
public class StudyDrawPropertiesFactory
{
    /**
     * This is read on each create call, so setDrawPropertiesClass must run before
     * createStudyDrawProperties for the new class to be used.
     */
    private static String _clsName = "hec.watershed.client.StudyDrawPropertiesImpl";
    
    // Don't allow creation - this should be called
    // statically.
    private StudyDrawPropertiesFactory(){}
    
	/**
	 * Returns a new instance on every call. Returns null if the class cannot be found or
	 * instantiated, or does not implement StudyDrawProperties, so callers must check for null.
	 */
	public static StudyDrawProperties createStudyDrawProperties()
	{
		StudyDrawProperties dp=null;
        Class cls = null;
        
        
        // get the class object
        try
        {
            cls = Class.forName(_clsName);
        }
        catch(ClassNotFoundException ie)
        {
            System.out.println("createStudyDrawProperties:ClassNotFoundException " + ie);
            ie.printStackTrace();
            return null;
        }
        
        
        // create a new instance of the class
        Object obj=null;        
        try
        {
            obj = cls.newInstance();
        }
        catch(InstantiationException ie)
        {
            System.out.println("createStudyDrawProperties: InstantiationException " + ie);
            ie.printStackTrace();
            return null;
        }
        catch(IllegalAccessException iae)
        {
            System.out.println("createStudyDrawProperties:IllegalAccessException " + iae);
            iae.printStackTrace();
            return null;
        }
        
        
        // check to make sure the object
        // implements the StudyDrawProperties interface.
        if(obj instanceof StudyDrawProperties)
        {
            dp=(StudyDrawProperties)obj;
        }
        else
        {
            // A class that loads but has the wrong type yields null without printing anything,
            // unlike the failures above.
            return null;
        }

		return dp;
	}
	
	
	/**
	 * Set the class to use to create the StudyDrawProperty.
	 * Null or empty names are ignored.
	 */
	public static void setDrawPropertiesClass(String s)
	{
	    if(s==null||s.length()==0)
	    {
	        return;
	    }
	    else
	    {
	       _clsName = s; 
	    }
	    
	}
    
}
