package hec.appInterface;

/**
 * The main window of an application.
 */
public interface ApplicationFrame
{
	/** @return the module now shown */
	ApplicationModule getCurrentModule();
}
