package hec.server;

import hec.csinterface.RmiFile;
import hec.csinterface.RmiFileCallBack;
import hec.io.FileLock;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.rmi.RemoteException;
import java.util.Vector;

/**
 * A file the file manager has open for its clients. Locks (FileLock types):
 * 3 a read lock (any number of users, while no other user writes), 4 the write
 * lock and 6 the edit lock (one user each); 1, 2 and 7 give these up, 5 gives up
 * all the user's locks. Callbacks are told "path|Locked|user",
 * "path|Unlocked|user" and, after a write, "Modified|user".
 */
public class RmiFileImpl extends PortableRmiObject implements RmiFile
{
	private static final long serialVersionUID = 1L;

	public static boolean _debug = false;

	/** a lock held, and since when */
	public static class HeldLock implements java.io.Serializable
	{
		private static final long serialVersionUID = 1L;
		private final String _userId;
		private final long _time = System.currentTimeMillis();

		HeldLock(String userId)
		{
			_userId = userId;
		}

		public String getUserId()
		{
			return _userId;
		}

		public long getLockedTime()
		{
			return _time;
		}
	}

	protected final String _truePath;
	protected final String _relativePath;
	protected final Vector _refUsers = new Vector();
	protected final Vector _readers = new Vector();
	protected HeldLock _writeLock;
	protected HeldLock _editLock;
	protected final Vector _callBacks = new Vector();

	/**
	 * @param user         the user opening the file
	 * @param truePath     the file's path on this machine
	 * @param relativePath the path the user asked for
	 */
	public RmiFileImpl(String user, String truePath, String relativePath) throws RemoteException
	{
		super();
		_truePath = truePath;
		_relativePath = relativePath;
		setName(relativePath);
	}

	protected File file()
	{
		return new File(_truePath);
	}

	public String getPath() { return _relativePath; }
	public String getRelativePath() { return _relativePath; }
	public String getAbsolutePath() { return _truePath; }
	public String getFileName() { return file().getName(); }
	public boolean exists() { return file().exists(); }
	public boolean canWrite() { return !file().exists() || file().canWrite(); }
	public long length() { return file().length(); }
	public long lastModified() { return file().lastModified(); }

	public synchronized boolean delete()
	{
		return file().delete();
	}

	public synchronized boolean renameTo(File dest)
	{
		return file().renameTo(dest);
	}

	public synchronized byte[] getByteArray(long off, int len) throws RemoteException
	{
		try (RandomAccessFile raf = new RandomAccessFile(file(), "r"))
		{
			int n = (int)Math.max(0, Math.min(len, raf.length() - off));
			byte[] b = new byte[n];
			raf.seek(off);
			raf.readFully(b);
			return b;
		}
		catch (IOException e)
		{
			throw new RemoteException("can't read " + _relativePath, e);
		}
	}

	public boolean setByteArray(byte[] bytes) throws RemoteException
	{
		return write(bytes, false);
	}

	public boolean appendByteArray(byte[] bytes) throws RemoteException
	{
		return write(bytes, true);
	}

	private boolean write(byte[] bytes, boolean append) throws RemoteException
	{
		synchronized (this)
		{
			try
			{
				File f = file();
				if (f.getParentFile() != null)
					f.getParentFile().mkdirs();
				Files.write(f.toPath(), bytes, StandardOpenOption.CREATE, StandardOpenOption.WRITE,
					append ? StandardOpenOption.APPEND : StandardOpenOption.TRUNCATE_EXISTING);
			}
			catch (IOException e)
			{
				throw new RemoteException("can't write " + _relativePath, e);
			}
		}
		HeldLock w = _writeLock;
		notifyCallBacks("Modified|" + (w != null ? w.getUserId() : hec.lang.UserId.getUserId()));
		return true;
	}

	public boolean lockFile(FileLock lock)
	{
		return FileLock.isUnlockType(lock.getLockType()) ? unlock(lock) : addLock(lock);
	}

	public boolean unlockFile(FileLock lock)
	{
		return unlock(lock);
	}

	/**
	 * @return true if the lock was granted (or the user already held it)
	 */
	public boolean addLock(FileLock lock)
	{
		String user = lock.getUserId();
		synchronized (this)
		{
			switch (lock.getLockType())
			{
				case 0:
					return true;
				case 3:
					if (_writeLock != null && !_writeLock.getUserId().equals(user))
						return false;
					if (!_readers.contains(user))
						_readers.add(user);
					break;
				case 4:
					if (_writeLock != null)
						return _writeLock.getUserId().equals(user);
					_writeLock = new HeldLock(user);
					break;
				case 6:
					if (_editLock != null)
						return _editLock.getUserId().equals(user);
					_editLock = new HeldLock(user);
					break;
				default:
					return false;
			}
		}
		if (_debug)
			System.out.println("RmiFileImpl: " + _relativePath + " locked " + lock);
		notifyCallBacks(_relativePath + "|Locked|" + user);
		return true;
	}

	/**
	 * Gives up the lock; a user can give up only locks the user holds.
	 * @return true if the user held it
	 */
	public boolean unlock(FileLock lock)
	{
		String user = lock.getUserId();
		int type = lock.getLockType();
		boolean done = false;
		synchronized (this)
		{
			if ((type == 1 || type == 5) && _readers.remove(user))
				done = true;
			if ((type == 2 || type == 5) && _writeLock != null && _writeLock.getUserId().equals(user))
			{
				_writeLock = null;
				done = true;
			}
			if ((type == 7 || type == 5) && _editLock != null && _editLock.getUserId().equals(user))
			{
				_editLock = null;
				done = true;
			}
		}
		if (done)
		{
			if (_debug)
				System.out.println("RmiFileImpl: " + _relativePath + " unlocked " + lock);
			notifyCallBacks(_relativePath + "|Unlocked|" + user);
		}
		return done;
	}

	public synchronized boolean hasWriteLock()
	{
		return _writeLock != null;
	}

	public synchronized String getLockedBy()
	{
		return _writeLock == null ? null : _writeLock.getUserId();
	}

	public synchronized String getEditLockedBy()
	{
		return _editLock == null ? null : _editLock.getUserId();
	}

	public synchronized int getLocked(String user)
	{
		if (_writeLock != null && _writeLock.getUserId().equals(user))
			return 4;
		if (_editLock != null && _editLock.getUserId().equals(user))
			return 6;
		return _readers.contains(user) ? 3 : 0;
	}

	/** @return the users holding any lock */
	public synchronized Vector getLockers()
	{
		Vector v = new Vector(_readers);
		if (_writeLock != null && !v.contains(_writeLock.getUserId()))
			v.add(_writeLock.getUserId());
		if (_editLock != null && !v.contains(_editLock.getUserId()))
			v.add(_editLock.getUserId());
		return v;
	}

	public synchronized void addRefCount(String user)
	{
		_refUsers.add(user);
	}

	/**
	 * Drops all the user's uses of the file.
	 * @return true if no one uses it any more
	 */
	public synchronized boolean removeRefCount(String user)
	{
		while (_refUsers.remove(user))
			;
		return _refUsers.isEmpty();
	}

	public synchronized Vector getRefCount()
	{
		return new Vector(_refUsers);
	}

	public synchronized int refCount()
	{
		return _refUsers.size();
	}

	public void addCallBack(RemoteWrapper callBack)
	{
		if (callBack != null)
			_callBacks.add(callBack);
	}

	public void removeCallBack(RemoteWrapper callBack)
	{
		if (callBack == null)
			return;
		synchronized (_callBacks)
		{
			for (int i = _callBacks.size() - 1; i >= 0; i--)
				if (((RemoteWrapper)_callBacks.get(i)).getRemote().equals(callBack.getRemote()))
					_callBacks.remove(i);
		}
	}

	/**
	 * Tells each callback the message, dropping callbacks that can't be reached.
	 */
	protected void notifyCallBacks(String message)
	{
		Object[] cbs = _callBacks.toArray();
		for (int i = 0; i < cbs.length; i++)
		{
			try
			{
				((RmiFileCallBack)((RemoteWrapper)cbs[i]).getRemote()).notify(message);
			}
			catch (RemoteException | RuntimeException e)
			{
				_callBacks.remove(cbs[i]);
			}
		}
	}

	/**
	 * No client uses the file any more: stops serving it.
	 */
	public void unreferenced()
	{
		_callBacks.clear();
		unexportServer();
	}
}
