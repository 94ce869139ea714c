/*
 * Abstract Thread whose subclasses import a given File array and report success as a boolean.
 */
package hec.dssgui;

import java.io.File;

public abstract class ImportPlugin extends Thread
{
	public ImportPlugin()
	{
	}
	
	public abstract boolean importFiles(File[] filesArray);
}
