/*
 * Wraps a local file path as a HecFile by opening standard JDK streams on it. It offers whole or
 * ranged byte reads, overwriting or appending byte writes, text writers and readers, and data,
 * object and endian streams. It also computes a 16-bit ones'-complement checksum over the MD5
 * digest of the contents. The only state is the pathname held by File. Each stream getter opens a
 * new stream that the caller must close, and most getters print the exception and return null when
 * opening fails. Locking, compression and positioned writes throw UnsupportedOperationException,
 * while save, notify and close do nothing.
 */
package hec.io;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Extends File, so the path, existence and permission queries come from java.io.File, and every
 * I/O method opens its own stream on that path rather than holding one open.
 */
public class SimpleHecFileImpl extends File implements HecFile
{
  /**
   * Creates a new instance of SimpleHecFileImpl
   */
  public SimpleHecFileImpl(String pathname)
  {
    super(pathname);
  }
  

  /**
   * This and the following accessors return File's own result for the same pathname, so they
   * report the filesystem state at the moment of the call.
   */
  public String getName()
  {
    return super.getName();
  }  
  
  public String getPath()
  {
    return super.getPath();
  }


  public boolean canRead()
  {
    return super.canRead();
  }
  
  public boolean isFile()
  {
    return super.isFile();
  }

  public boolean exists()
  {
    return super.exists();
  }
  
 public boolean canWrite()
 {
   return super.canWrite();
 }
 
 /**
  * Creates the directory named, including any necessary but
  * nonexistent parent directories.
  * @return true: directory was created. false: directory could
  * not be created.
  */
 public boolean mkdirs()
 {
   return super.mkdirs();
 }
 
 /**
  * Returns the length of this file, in bytes
  */
 public long length()
 {
   return super.length();
 }

  public long lastModified()
  {
    return super.lastModified();
  }  
 
 public byte[] getByteArray()
  {
    try
    { 
      FileInputStream fis = new FileInputStream(this);
      // The array size is taken from available() on a fresh stream, and the single read below
      // fills it starting at the first byte of the file.
      int available = fis.available();
      byte byteArray[] =     new byte[available];
      fis.read(byteArray);
      fis.close();
      return byteArray;
    }
    catch (FileNotFoundException fnfe)
    { 
      System.out.println("File Not Found: " + getPath());
      System.out.println(fnfe.getMessage());
      fnfe.printStackTrace();
    }
    catch (IOException ioe) 
    { 
      System.out.println("File IO Exception: " + getPath());
      System.out.println(ioe.getMessage());
      ioe.printStackTrace();
    }
    return null;
  }
  
/**
 * Reads up to len bytes starting at byte offset off, shortening len when the range runs past the
 * end of the file. For example, with a 100-byte file, off 90 and len 20, wants is 110, so len
 * becomes 100 - 90 = 10.
 */
public byte[] getByteArray(long off, int len)
{
    try
    { 
      FileInputStream fis = new FileInputStream(this);
      long available = this.length();
      long wants = off + len;
      if (available < wants)
      {
          len = (int)(available - off);
      }
      byte byteArray[] =  new byte[len];
      // Skips the stream forward to the offset before the read, so the array's first byte is the
      // file's byte at off.
      fis.skip(off);
      fis.read(byteArray);
      fis.close();
      return byteArray;
    }
    catch (FileNotFoundException fnfe)
    { 
      System.out.println("File Not Found: " + getPath());
      System.out.println(fnfe.getMessage());
      fnfe.printStackTrace();
    }
    catch (IOException ioe) 
    { 
      System.out.println("File IO Exception: " + getPath());
      System.out.println(ioe.getMessage());
      ioe.printStackTrace();
    }
    return null;
    
        
}
  

  /**
   * A FileOutputStream opened without append truncates the file, so the given bytes replace the
   * whole previous contents. Returns false on any exception, after printing a cause.
   */
  public boolean setByteArray(byte[] byteArray) 
  {
    try
    { 
      FileOutputStream fos = new FileOutputStream(this);
      fos.write(byteArray);
      fos.close();
     return true;
    }
    catch (Exception e)
    { 
      System.out.println(e);
     
      // Checks isFile before canWrite, so a missing path or a directory is reported as not a file
      // rather than as read-only; only otherwise is the stack trace printed.
      if (!isFile())
      {
        System.out.println("********** SimpleHecFileImpl File : \"" + getPath() + "\". Is not a File **********");
      }
      else if (!canWrite())
      {
        System.out.println("********** SimpleHecFileImpl File : \"" + getPath() + "\" is *READ-ONLY*. **********");
      }
      else
      {
          e.printStackTrace();
      }
     return false;
    }
  }
  
  public boolean appendByteArray(byte[] byteArray) 
  {
    try
    { 
          // "rw" mode creates the file if it is absent, and seeking to the current length places
          // the write after the existing bytes.
          RandomAccessFile raFile = new RandomAccessFile(this,"rw");
          long length = raFile.length();
          raFile.seek(length);
          raFile.write(byteArray);
          raFile.close();
        
     return true;
    }
    catch (Exception e)
    { 
      System.out.println(e);
     
      if (!isFile())
      {
        System.out.println("********** SimpleHecFileImpl File : \"" + getPath() + "\". Is not a File **********");
      }
      else if (!canWrite())
      {
        System.out.println("********** SimpleHecFileImpl File : \"" + getPath() + "\" is *READ-ONLY*. **********");
      }
      else
      {
          e.printStackTrace();
      }
     return false;
    }
  }
  
  
  /**
   * Returns a writer that truncates the file. The anonymous FileWriter subclass flushes in close,
   * so closing the outer BufferedWriter pushes pending text to disk before the file is released.
   */
  public BufferedWriter getBufferedWriter()
  {
    BufferedWriter bufferedWriter = null;
    try
    { 
      
	//
	// The writer flushes before it closes.
	//    	
    	FileWriter fw = new FileWriter(this){      
            @Override
            public void close() throws IOException {
                this.flush();
                super.close();
            }
        };
    	
      bufferedWriter = new BufferedWriter(fw);
    }
    catch (Exception e)
    {
      System.out.println(e);
      e.printStackTrace();
    }
    
    return bufferedWriter;
  }
  
  public BufferedWriter getAppendedBufferedWriter()
  {
    BufferedWriter bufferedWriter = null;
    try
    {
       
        // Passing true opens the file in append mode, so text is added after the existing
        // contents; close flushes the same way as in getBufferedWriter.
        FileWriter fw = new FileWriter(getPath(),true){      
        @Override
        public void close() throws IOException {
            this.flush();
            super.close();
        }
    };  
      bufferedWriter = new BufferedWriter(fw);
    }
    catch (Exception e)
    {
         System.out.println(e);
         e.printStackTrace();
    }
    
    return bufferedWriter;
  }
  
  public DataOutputStream getDataOutputStream()
  {
    DataOutputStream dataOutputStream = null;
    try
    { 
      // This truncates the file, unlike getAppendedDataOutputStream, so existing bytes are
      // replaced.
      FileOutputStream fos = new FileOutputStream(this.getPath(),false);
      dataOutputStream = new DataOutputStream(fos);
    }
    catch (Exception e)
    {
      System.out.println(e);
      e.printStackTrace();
    }
    
    return dataOutputStream;
  }   

  public DataOutputStream getAppendedDataOutputStream()
  {
    DataOutputStream dataOutputStream = null;
    try
    { 
      // Append mode keeps existing bytes and positions writes at the end of the file.
      FileOutputStream fos = new FileOutputStream(this.getPath(),true);
      dataOutputStream = new DataOutputStream(fos);
    }
    catch (Exception e)
    {
      System.out.println(e);
      e.printStackTrace();
    }
    
    return dataOutputStream;
  }  
  
  public DataInputStream getDataInputStream()
  {
    DataInputStream dataInputStream = null;
    try
    {
      // Buffering the file stream lets the DataInputStream's many small primitive reads avoid one
      // system call each.
      BufferedInputStream   bis = new BufferedInputStream(new FileInputStream(this));
      dataInputStream = new DataInputStream(bis);
    }
    catch (Exception e)
    {
      System.out.println(e);
      e.printStackTrace();
    }    
  
    return dataInputStream;
  }
  
  /**
   * Although IOException is declared, failures are caught and printed and null is returned. The
   * ObjectOutputStream constructor writes the serialization header immediately, so the file is
   * truncated and begins with that header even if no object is written.
   */
  public ObjectOutputStream getObjectOutputStream()
    throws IOException
  {
    ObjectOutputStream objectOutputStream = null;
    try
    {
      FileOutputStream fos = new FileOutputStream(this);
      objectOutputStream = new ObjectOutputStream(fos);
    }
    catch (Exception e)
    {
      System.out.println(e);
      e.printStackTrace();
    }    
    return objectOutputStream;
  }
  
     
  public ObjectInputStream getObjectInputStream()
  { 
    ObjectInputStream objectInputStream = null;
    try
    {
      FileInputStream fis = new FileInputStream(this);
      // The ObjectInputStream constructor reads the serialization header at once, so an empty or
      // non-serialized file fails here and the method returns null.
      objectInputStream = new ObjectInputStream(fis);
    }
    catch (Exception e)
    {
      System.out.println(e);
      e.printStackTrace();
    }    
    return objectInputStream;
  }
    
  
  /**
   * Returns null; this implementation keeps no in-memory copy of the file to expose as a
   * byte-array stream.
   */
  public synchronized ByteArrayOutputStream getByteArrayOutputStream()
  {
    return null;
  }
  
   public synchronized ByteArrayInputStream getByteArrayInputStream()
  {
    return null;
  }


    /**
     * Synchronized on this instance, and wraps an unbuffered FileInputStream.
     */
    public synchronized EndianInputStream getEndianInputStream()
    {
      EndianInputStream dataInputStream = null;
      try
      {
        FileInputStream fis = new FileInputStream(this);
        dataInputStream = new EndianInputStream(fis);
      }
      catch (Exception e)
      {
        System.out.println(e);
        e.printStackTrace();
      }    
      return dataInputStream;
    }
    
    public synchronized EndianOutputStream getEndianOutputStream()
    {
      EndianOutputStream dataOutputStream = null;
      try
      { 
        // Opened without append, so the file is truncated before any endian output is written.
        FileOutputStream fos = new FileOutputStream(this);
        dataOutputStream = new EndianOutputStream(fos);
      }
      catch (Exception e)
      {
        System.out.println(e);
        e.printStackTrace();
      }
      return dataOutputStream;
    }
    
   
  /**
   * Writes go straight to disk through the streams above, so there is nothing pending to save and
   * it reports success.
   */
  public boolean save()
  {
      return true;
  }

    @Override
    public BufferedReader getBufferedReader() {
        try {
            // FileReader decodes with the default charset. A missing file is logged at SEVERE and
            // gives null.
            return new BufferedReader(new FileReader(this));
        } catch (FileNotFoundException ex) {
            Logger.getLogger(SimpleHecFileImpl.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;    
    }

    //nothing for now.
    @Override
    public void notify(String text) {
        
    }

    //nothing for now.
    @Override
    public void close() throws IOException {

    }

    /**
     * @see hec.io.HecFile#getCheckSum()
     */
    public long getCheckSum()
    {   
        // Returns -1 when MD5 is unavailable or the file cannot be read; otherwise the result is a
        // value from 0 to 0xFFFF.
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException ex) {
            Logger.getLogger(SimpleHecFileImpl.class.getName()).log(Level.SEVERE, null, ex);
            return -1;
        }
        
        try (InputStream is = Files.newInputStream(Paths.get(getAbsolutePath()))) {
            int nread = 0;
            byte[] tempData = new byte[1024];
            int bytesRead = 0;
            // Only the nread bytes actually filled in each 1024-byte chunk are fed to the digest,
            // so a short final chunk adds no stale bytes.
            while ((nread = is.read(tempData)) != -1) {
                md.update(tempData, 0, nread);
                bytesRead += nread;
            }
            byte[] digest = md.digest();
            long sum=0;
            int length, i;
            // Sums the digest as big-endian 16-bit words; an MD5 digest is 16 bytes, so this loop
            // adds eight words and leaves length at 0.
            for (i = 0, length = digest.length; length > 1; length -= 2) {
                // The masks stop sign extension of negative bytes. For example, bytes 0x12 and
                // 0xAB form the word 0x12AB.
                long data = (long)((digest[i] << 8) & 0xFF00) | ((long)(digest[i + 1] & 0xFF));
                sum += data;

                // 1's complement carry bit correction in 16-bits
                if ((sum & 0xFFFF0000) > 0) {
                  sum &= 0xFFFF;
                  sum++;
                }
                i += 2;
            }

            // Add left-over byte, if any
            if (length > 0) {
              // A trailing odd byte is treated as the high byte of a word whose low byte is zero.
              sum += (digest[i] << 8 & 0xFF00);

              // 1's complement carry bit correction in 16-bits
              if ((sum & 0xFFFF0000) > 0) {
                sum &= 0xFFFF;
                sum++;
              }
            }

            // Final 1's complement value correction to 16-bits
            sum = ~sum;         
            sum = sum & 0xFFFF;
            return sum;
        } catch (IOException ex) {
            Logger.getLogger(SimpleHecFileImpl.class.getName()).log(Level.SEVERE, null, ex);
            return -1;
        }
    }
    
    @Override
    public boolean isNetworked()
    {
        // Reports the file as local, never networked.
        return false;
    }

    public boolean lockFile(FileLock fLock)
    {
        // Locking, compression and positioned writes are not implemented here; each of these
        // methods throws UnsupportedOperationException.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public boolean unlockFile(FileLock fLock)
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setUseCompression(boolean compress)
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public boolean getUsingCompression()
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void writeFloat(long bytePos, float f)
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void writeBytes(long bytePos, byte[] bytes)
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }
  
}
