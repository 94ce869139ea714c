package hec.io;

import java.io.File;

/**
 * Told by a FileMonitor when a watched file was changed by someone else.
 */
public interface FileListener
{
	void fileChanged(File file);
}
