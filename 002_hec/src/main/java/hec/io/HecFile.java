package hec.io;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * A file an Identifier carries: a local file or one reached through a server. The java.io.File
 * methods it names let a File subclass serve as one.
 */
public interface HecFile
{
	String getPath();

	String getName();

	String getAbsolutePath();

	String getParent();

	boolean exists();

	boolean isDirectory();

	boolean isHidden();

	boolean canRead();

	boolean canWrite();

	long length();

	long lastModified();

	boolean delete();

	boolean appendByteArray(byte[] byteArray);

	void close() throws IOException;

	BufferedWriter getAppendedBufferedWriter();

	DataOutputStream getAppendedDataOutputStream();

	BufferedReader getBufferedReader();

	BufferedWriter getBufferedWriter();

	byte[] getByteArray();

	byte[] getByteArray(long off, int len);

	ByteArrayInputStream getByteArrayInputStream();

	ByteArrayOutputStream getByteArrayOutputStream();

	long getCheckSum();

	DataInputStream getDataInputStream();

	DataOutputStream getDataOutputStream();

	EndianInputStream getEndianInputStream();

	EndianOutputStream getEndianOutputStream();

	ObjectInputStream getObjectInputStream();

	ObjectOutputStream getObjectOutputStream() throws IOException;

	boolean getUsingCompression();

	void setUseCompression(boolean compress);

	boolean isNetworked();

	boolean lockFile(FileLock fLock);

	boolean unlockFile(FileLock fLock);

	/** passes a message to whoever watches the file */
	void notify(String message);

	/** writes changes held in memory to the file */
	boolean save();

	boolean setByteArray(byte[] byteArray);

	void writeBytes(long bytePos, byte[] bytes);

	void writeFloat(long bytePos, float f);
}
