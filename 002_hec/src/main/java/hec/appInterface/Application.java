package hec.appInterface;

import hec.io.Identifier;

/**
 * An application registered with AppDaddy: its frame, workspace, user and settings.
 */
public interface Application
{
	/** @return the parameter file the application uses, or null if none */
	Identifier downLoadParameterFile();

	/** @return the units file the application uses, or null if none */
	Identifier downLoadUnitsFile();

	String getAppType();

	/** @return the value of an application setting, or null if it is not set */
	String getApplicationProperty(String key);

	int getClientUnitSystem();

	ApplicationFrame getFrame();

	String getUser();

	String getWorkingDir();

	Workspace getWorkspace();

	/** @return true if files are reached through a server */
	boolean isNetworked();

	void postError(String msg, String title);
}
