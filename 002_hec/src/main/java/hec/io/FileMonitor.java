package hec.io;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Watches files: a daemon thread looks at each watched file every poll interval and tells its
 * listeners when the file's modification time is later than the one last recorded. Whoever writes
 * a watched file itself records the time through updateLastModified, so only others' changes are
 * told.
 */
public class FileMonitor
{
	private final long _pollInterval;
	private final Map<File, Long> _lastModified = new HashMap<>();
	private final Map<File, List<FileListener>> _listeners = new HashMap<>();
	private Thread _thread;

	public FileMonitor(long pollInterval)
	{
		_pollInterval = Math.max(pollInterval, 10);
	}

	/**
	 * Starts watching the file for the listener.
	 */
	public synchronized void addFile(File file, FileListener listener)
	{
		List<FileListener> list = _listeners.get(file);
		if (list == null)
		{
			list = new ArrayList<>();
			_listeners.put(file, list);
			_lastModified.put(file, file.lastModified());
		}
		if (!list.contains(listener))
		{
			list.add(listener);
		}
		if (_thread == null)
		{
			_thread = new Thread(this::poll, "FileMonitor");
			_thread.setDaemon(true);
			_thread.start();
		}
	}

	/**
	 * Stops telling the listener about the file; the file is no longer watched when it has no
	 * listener left.
	 */
	public synchronized void removeListener(File file, FileListener listener)
	{
		List<FileListener> list = _listeners.get(file);
		if (list != null && list.remove(listener) && list.isEmpty())
		{
			_listeners.remove(file);
			_lastModified.remove(file);
		}
	}

	/**
	 * Records that the file was changed at that time by this program.
	 */
	public synchronized void updateLastModified(File file, long time)
	{
		if (file != null && _lastModified.containsKey(file))
		{
			_lastModified.put(file, Math.max(time, file.lastModified()));
		}
	}

	private void poll()
	{
		while (true)
		{
			try
			{
				Thread.sleep(_pollInterval);
			}
			catch (InterruptedException e)
			{
				return;
			}
			List<Object[]> changed = new ArrayList<>();
			synchronized (this)
			{
				for (Map.Entry<File, Long> e : _lastModified.entrySet())
				{
					long t = e.getKey().lastModified();
					if (t > e.getValue())
					{
						e.setValue(t);
						for (FileListener l : _listeners.get(e.getKey()))
						{
							changed.add(new Object[] {l, e.getKey()});
						}
					}
				}
			}
			for (Object[] c : changed)
			{
				((FileListener) c[0]).fileChanged((File) c[1]);
			}
		}
	}
}
