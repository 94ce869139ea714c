package hec.io;

import hec.csinterface.RmiFile;
import hec.csinterface.RmiFileCallBack;
import hec.server.RemoteWrapper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A HecFile that is either a file on this machine (made from a FilePath) or a file a server holds
 * (made from the RemoteWrapper of its RmiFile). A server file is read and written in chunks through
 * the HecByteArray streams; with the system property hecfile.cacheDir set, each server file read or
 * written is also kept in that folder, and read from there while the server's copy is unchanged.
 * Failures are printed and reported as null, false or -1. It is a java.io.File of its path, so it
 * can go where a File is asked for (a server file whose path can't be had has the path "").
 */
public class HecFileImpl extends File implements HecFile
{
	private static final long serialVersionUID = 1L;

	/** the files kept in the cache folder, by cache file name, with the server file's time then */
	private static final Map<String, Long> _cachedFiles = new HashMap<>();
	/** locks held on local files, by absolute path */
	private static final Map<String, FileLock> _localLocks = new HashMap<>();

	private final String _path;
	/** the server's file, null for a local file */
	private final RemoteWrapper _fileWrapper;
	/** callbacks told of changes to a local file */
	private transient List<RemoteWrapper> _callBacks;
	private boolean _useCompression;

	public HecFileImpl(FilePath path)
	{
		super(path.getPath());
		_path = path.getPath();
		_fileWrapper = null;
	}

	public HecFileImpl(RemoteWrapper fileWrapper)
	{
		super(remotePath(fileWrapper));
		_fileWrapper = fileWrapper;
		_path = super.getPath();
	}

	/** @return the path of the server's file, "" if it can't be reached */
	private static String remotePath(RemoteWrapper fileWrapper)
	{
		try
		{
			String path = ((RmiFile) fileWrapper.getRemote()).getPath();
			return path == null ? "" : path;
		}
		catch (RemoteException e)
		{
			System.out.println("HecFileImpl: can't reach the file " + e);
			return "";
		}
	}

	private RmiFile remote()
	{
		return (RmiFile) _fileWrapper.getRemote();
	}

	private File file()
	{
		return new File(_path);
	}

	private void failed(String what, Exception e)
	{
		System.out.println("HecFileImpl." + what + "(" + _path + "): " + e);
	}

	@Override
	public boolean isNetworked()
	{
		return _fileWrapper != null;
	}

	@Override
	public String getPath()
	{
		return _path;
	}

	@Override
	public String getName()
	{
		return file().getName();
	}

	@Override
	public String getAbsolutePath()
	{
		return file().getAbsolutePath();
	}

	@Override
	public String getParent()
	{
		return file().getParent();
	}

	@Override
	public boolean exists()
	{
		if (!isNetworked())
		{
			return file().exists();
		}
		try
		{
			return remote().exists();
		}
		catch (RemoteException e)
		{
			failed("exists", e);
			return false;
		}
	}

	@Override
	public boolean isDirectory()
	{
		return !isNetworked() && file().isDirectory();
	}

	@Override
	public boolean isHidden()
	{
		return file().getName().startsWith(".") || (!isNetworked() && file().isHidden());
	}

	@Override
	public boolean canRead()
	{
		return isNetworked() ? exists() : file().canRead();
	}

	@Override
	public boolean canWrite()
	{
		if (!isNetworked())
		{
			return file().canWrite();
		}
		try
		{
			return remote().canWrite();
		}
		catch (RemoteException e)
		{
			failed("canWrite", e);
			return false;
		}
	}

	@Override
	public long length()
	{
		if (!isNetworked())
		{
			return file().length();
		}
		try
		{
			return remote().length();
		}
		catch (RemoteException e)
		{
			failed("length", e);
			return -1;
		}
	}

	@Override
	public long lastModified()
	{
		if (!isNetworked())
		{
			return file().lastModified();
		}
		try
		{
			return remote().lastModified();
		}
		catch (RemoteException e)
		{
			failed("lastModified", e);
			return -1;
		}
	}

	@Override
	public boolean delete()
	{
		try
		{
			return isNetworked() ? remote().delete() : file().delete();
		}
		catch (RemoteException e)
		{
			failed("delete", e);
			return false;
		}
	}

	// ------------------------------------------------------------------ contents

	@Override
	public byte[] getByteArray()
	{
		if (!isNetworked())
		{
			try
			{
				return Files.readAllBytes(file().toPath());
			}
			catch (IOException e)
			{
				failed("getByteArray", e);
				return null;
			}
		}
		long len = length();
		return len < 0 ? null : getByteArray(0, (int) len);
	}

	@Override
	public byte[] getByteArray(long off, int len)
	{
		try
		{
			if (isNetworked())
			{
				return remote().getByteArray(off, len);
			}
			try (RandomAccessFile raf = new RandomAccessFile(file(), "r"))
			{
				int n = (int) Math.max(0, Math.min(len, raf.length() - off));
				byte[] b = new byte[n];
				raf.seek(off);
				raf.readFully(b);
				return b;
			}
		}
		catch (IOException e)
		{
			failed("getByteArray", e);
			return null;
		}
	}

	@Override
	public boolean setByteArray(byte[] byteArray)
	{
		return write(byteArray, false);
	}

	@Override
	public boolean appendByteArray(byte[] byteArray)
	{
		return write(byteArray, true);
	}

	private boolean write(byte[] bytes, boolean append)
	{
		try
		{
			if (isNetworked())
			{
				return append ? remote().appendByteArray(bytes) : remote().setByteArray(bytes);
			}
			File f = file();
			if (f.getParentFile() != null)
			{
				f.getParentFile().mkdirs();
			}
			Files.write(f.toPath(), bytes, StandardOpenOption.CREATE, StandardOpenOption.WRITE,
					append ? StandardOpenOption.APPEND : StandardOpenOption.TRUNCATE_EXISTING);
			return true;
		}
		catch (IOException e)
		{
			failed(append ? "appendByteArray" : "setByteArray", e);
			return false;
		}
	}

	@Override
	public void writeBytes(long bytePos, byte[] bytes)
	{
		if (isNetworked())
		{
			byte[] all = getByteArray();
			if (all == null)
			{
				return;
			}
			byte[] b = java.util.Arrays.copyOf(all, (int) Math.max(all.length, bytePos + bytes.length));
			System.arraycopy(bytes, 0, b, (int) bytePos, bytes.length);
			setByteArray(b);
			return;
		}
		try (RandomAccessFile raf = new RandomAccessFile(file(), "rw"))
		{
			raf.seek(bytePos);
			raf.write(bytes);
		}
		catch (IOException e)
		{
			failed("writeBytes", e);
		}
	}

	@Override
	public void writeFloat(long bytePos, float f)
	{
		int bits = Float.floatToIntBits(f);
		writeBytes(bytePos, new byte[] {(byte) (bits >> 24), (byte) (bits >> 16), (byte) (bits >> 8), (byte) bits});
	}

	// ------------------------------------------------------------------ streams

	private InputStream inputStream()
	{
		try
		{
			if (!isNetworked())
			{
				return new FileInputStream(file());
			}
			String cached = getCachedFilename();
			if (cached != null && new File(cached).isFile())
			{
				Long time;
				synchronized (_cachedFiles)
				{
					time = _cachedFiles.get(cached);
				}
				if (time != null && time == lastModified())
				{
					return new FileInputStream(cached);
				}
			}
			return getByteArrayInputStream();
		}
		catch (IOException e)
		{
			failed("getInputStream", e);
			return null;
		}
	}

	private OutputStream outputStream(boolean append)
	{
		try
		{
			if (!isNetworked())
			{
				if (file().getParentFile() != null)
				{
					file().getParentFile().mkdirs();
				}
				return new FileOutputStream(file(), append);
			}
			return new HecByteArrayOutputStream(this, append);
		}
		catch (IOException e)
		{
			failed("getOutputStream", e);
			return null;
		}
	}

	@Override
	public synchronized ByteArrayInputStream getByteArrayInputStream()
	{
		byte[] first = getByteArray(0, 32768);
		return first == null ? null : new HecByteArrayInputStream(first, this);
	}

	@Override
	public synchronized ByteArrayOutputStream getByteArrayOutputStream()
	{
		return new HecByteArrayOutputStream(this);
	}

	@Override
	public BufferedReader getBufferedReader()
	{
		InputStream in = inputStream();
		return in == null ? null : new BufferedReader(new InputStreamReader(in));
	}

	@Override
	public BufferedWriter getBufferedWriter()
	{
		OutputStream out = outputStream(false);
		return out == null ? null : new BufferedWriter(new OutputStreamWriter(out));
	}

	@Override
	public BufferedWriter getAppendedBufferedWriter()
	{
		OutputStream out = outputStream(true);
		return out == null ? null : new BufferedWriter(new OutputStreamWriter(out));
	}

	@Override
	public DataInputStream getDataInputStream()
	{
		InputStream in = inputStream();
		return in == null ? null : new DataInputStream(in);
	}

	@Override
	public DataOutputStream getDataOutputStream()
	{
		OutputStream out = outputStream(false);
		return out == null ? null : new DataOutputStream(out);
	}

	@Override
	public DataOutputStream getAppendedDataOutputStream()
	{
		OutputStream out = outputStream(true);
		return out == null ? null : new DataOutputStream(out);
	}

	@Override
	public EndianInputStream getEndianInputStream()
	{
		InputStream in = inputStream();
		return in == null ? null : new EndianInputStream(in);
	}

	@Override
	public EndianOutputStream getEndianOutputStream()
	{
		OutputStream out = outputStream(false);
		return out == null ? null : new EndianOutputStream(out);
	}

	@Override
	public ObjectInputStream getObjectInputStream()
	{
		InputStream in = inputStream();
		try
		{
			return in == null ? null : new ObjectInputStream(in);
		}
		catch (IOException e)
		{
			failed("getObjectInputStream", e);
			return null;
		}
	}

	@Override
	public ObjectOutputStream getObjectOutputStream() throws IOException
	{
		OutputStream out = outputStream(false);
		return out == null ? null : new ObjectOutputStream(out);
	}

	/**
	 * A stream on the file was closed: a written server file tells the file's callbacks.
	 */
	@Override
	public void close() throws IOException
	{
		if (!isNetworked())
		{
			notify(_path + "|modified");
		}
	}

	/**
	 * Writes go straight to the file (or server), so there is nothing held back to save.
	 */
	@Override
	public boolean save()
	{
		return exists();
	}

	@Override
	public long getCheckSum()
	{
		if (!isNetworked())
		{
			return new SimpleHecFileImpl(_path).getCheckSum();
		}
		byte[] b = getByteArray();
		if (b == null)
		{
			return -1;
		}
		try
		{
			File tmp = File.createTempFile("hecfile", ".sum");
			Files.write(tmp.toPath(), b);
			long sum = new SimpleHecFileImpl(tmp.getPath()).getCheckSum();
			tmp.delete();
			return sum;
		}
		catch (IOException e)
		{
			failed("getCheckSum", e);
			return -1;
		}
	}

	@Override
	public void setUseCompression(boolean compress)
	{
		_useCompression = compress;
	}

	@Override
	public boolean getUsingCompression()
	{
		return _useCompression;
	}

	// ------------------------------------------------------------------ locks and callbacks

	/**
	 * Locks (or, for an unlock type, unlocks) the file for the lock's user. A local file holds one
	 * lock at a time: another user's lock is refused.
	 */
	@Override
	public boolean lockFile(FileLock fLock)
	{
		if (FileLock.isUnlockType(fLock.getLockType()))
		{
			return unlockFile(fLock);
		}
		if (isNetworked())
		{
			try
			{
				return remote().lockFile(fLock);
			}
			catch (RemoteException e)
			{
				failed("lockFile", e);
				return false;
			}
		}
		synchronized (_localLocks)
		{
			FileLock held = _localLocks.get(getAbsolutePath());
			if (held != null && !held.getUserId().equals(fLock.getUserId()))
			{
				return false;
			}
			_localLocks.put(getAbsolutePath(), fLock);
			return true;
		}
	}

	@Override
	public boolean unlockFile(FileLock fLock)
	{
		if (isNetworked())
		{
			try
			{
				return remote().unlockFile(fLock);
			}
			catch (RemoteException e)
			{
				failed("unlockFile", e);
				return false;
			}
		}
		synchronized (_localLocks)
		{
			FileLock held = _localLocks.get(getAbsolutePath());
			if (held == null || !held.getUserId().equals(fLock.getUserId()))
			{
				return held == null;
			}
			_localLocks.remove(getAbsolutePath());
			return true;
		}
	}

	/**
	 * Has the callback (a wrapped RmiFileCallBack) told of changes to the file.
	 */
	public void setCallBack(RemoteWrapper callBack)
	{
		if (isNetworked())
		{
			try
			{
				remote().addCallBack(callBack);
			}
			catch (RemoteException e)
			{
				failed("setCallBack", e);
			}
			return;
		}
		if (_callBacks == null)
		{
			_callBacks = new ArrayList<>();
		}
		_callBacks.add(callBack);
	}

	public void removeCallBack(RemoteWrapper callBack)
	{
		if (isNetworked())
		{
			try
			{
				remote().removeCallBack(callBack);
			}
			catch (RemoteException e)
			{
				failed("removeCallBack", e);
			}
		}
		else if (_callBacks != null)
		{
			_callBacks.removeIf(w -> w.getRemote() == callBack.getRemote());
		}
	}

	/**
	 * Passes the message to the callbacks of a local file.
	 */
	@Override
	public void notify(String message)
	{
		if (_callBacks == null)
		{
			return;
		}
		for (RemoteWrapper w : new ArrayList<>(_callBacks))
		{
			try
			{
				((RmiFileCallBack) w.getRemote()).notify(message);
			}
			catch (RemoteException | RuntimeException e)
			{
				failed("notify", e);
			}
		}
	}

	// ------------------------------------------------------------------ the local cache

	/**
	 * @return true for a server file when the cache folder (property hecfile.cacheDir) is set
	 */
	public boolean shouldCacheLocalFile()
	{
		return isNetworked() && System.getProperty("hecfile.cacheDir") != null;
	}

	/**
	 * @return the file in the cache folder that keeps this server file, or null
	 */
	public String getCachedFilename()
	{
		String dir = System.getProperty("hecfile.cacheDir");
		if (!isNetworked() || dir == null || _path == null)
		{
			return null;
		}
		return new File(dir, _path.replace(':', '_').replaceFirst("^[/\\\\]+", "")).getPath();
	}

	/**
	 * Records that the cache file now holds the server file as it is, so reads use it until the
	 * server file changes.
	 */
	public void addFileToCacheList()
	{
		String cached = getCachedFilename();
		if (cached != null)
		{
			long time = lastModified();
			synchronized (_cachedFiles)
			{
				_cachedFiles.put(cached, time);
			}
		}
	}

	@Override
	public String toString()
	{
		return _path;
	}
}
