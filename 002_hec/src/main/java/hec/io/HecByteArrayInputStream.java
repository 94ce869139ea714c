package hec.io;

import hec.lang.Logger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Subclass of ByteArrayInputStream that loads the next block from its parent
 * file when the current buffer runs out, optionally copying the blocks to a
 * local cache file.
 */
public class HecByteArrayInputStream extends ByteArrayInputStream {

  /**
   * Variable to hold the parent file in order to open the next block if needed
   */
  protected HecFileImpl _parentFile = null;
  protected OutputStream _outStream;
  
  /**
   * Variable to avoid continuous loop if this side does not have enough data
   * either
   */
  protected boolean _checkingParent = false;

  /**
   * Offset of the current buffer within the parent file
   */
  protected int _offset;

  private int _readCnt;
  
  
  public HecByteArrayInputStream(byte[] buf) {
    super(buf);
    _offset = 0;
  }

  public HecByteArrayInputStream(byte[] buf, HecFileImpl parentFile) {
    super(buf);
    setParentFile(parentFile);
    _offset = 0;
 }

  public void setParentFile(HecFileImpl parentFile) {
    _parentFile = parentFile;
    openCacheFile();
  }

  private void openCacheFile() {
    // If HecFile says we SHOULD be caching this file...
    if (_parentFile != null && _parentFile.shouldCacheLocalFile()) {
      String localFile = _parentFile.getCachedFilename();
      // No local cache file name, nothing to cache
      if (localFile == null)
        return;
      if (Logger.canDebug("FileCaching"))
        System.out.println("openCacheFile: writing to local cache file " + localFile);
      File f = new File(localFile);
      f.getParentFile().mkdirs();
      try {
        _outStream = new FileOutputStream(localFile);
      } catch (FileNotFoundException e) {
        // If opening fails, _outStream stays null and cache writes do nothing.
        System.out.println("openCacheFile:FileNotFoundException " + e);
      }
      // Write any bytes that were loaded before the cache file was opened...
      if (buf != null) {
        // Writes the block loaded before the cache file opened, so the cache starts from the first
        // block.
        writeToCachedFile(buf);  // Write out current buffer
      }
        
    }
  }

  @Override
  public synchronized long skip(long n) {
    // Returns only the bytes skipped in the old block; the caller must skip again, and the fresh
    // block serves the rest.
    long skipped = super.skip(n);
    
    if(skipped<n && _parentFile != null) {     // don't have enough bytes
      _offset += buf.length;  // offset increased by current buffer size
      buf = _parentFile.getByteArray(_offset, buf.length);
      writeToCachedFile(buf);
      pos = 0;
      count = buf.length;
      // The old mark points into the discarded block, so it is reset to the start of the new one.
      mark(0);
    }
    
    return skipped;
  }

  @Override
  public synchronized int read() {
    int value = super.read();

    // If we have finished this block...
    if (_checkingParent == false && value == -1 && _parentFile != null) {
      _checkingParent = true;
      _offset += buf.length;
      buf = _parentFile.getByteArray(_offset, buf.length);
      writeToCachedFile(buf);
      pos=0;
      count = buf.length;
      mark(0);
      // This retry runs with the flag set, so an empty new block returns -1 instead of refilling
      // again.
      value = read();
    } else if (_checkingParent && value > -1) {
      _checkingParent = false;
    }
    return value;

  }

  @Override
  public synchronized int read(byte[] b, int off, int len) {
    int hlength = buf.length;
    int hcount = count;
    int hmark = mark;
    int hpos = pos;
    int blength = len;
    
    if(off!=0) {
      System.out.println("HecByteArray Offset not set to Zero.");
    }

    int numBytesRead = super.read(b, off, len);
    
    // Only one refill per request; a second short read returns as is, and the flag clears on the
    // next successful read.
    if(_checkingParent==false && numBytesRead<blength && _parentFile != null) {   // hit end of this block and need to read parent
      _checkingParent = true;    // don't check hit end of parents data
      // Offset moves by the start position of this request, not the block size, so the retry
      // re-reads the whole request from the parent and overwrites any bytes the partial read
      // copied into b.
      _offset+=hpos; 
      // At offset 0 nothing has been consumed, so the current buffer is kept rather than fetched
      // again.
      if (_offset > 0) {
        buf = _parentFile.getByteArray(_offset, buf.length);
        writeUncachedPart(buf, hlength - hpos);
      }
      pos = 0;
      count= buf.length;
      
      numBytesRead = read(b, off, len);
    } else if(_checkingParent==true && numBytesRead>-1) {
      _checkingParent = false;
    }

    return numBytesRead;
  }

  @Override
  public void close() throws IOException {
    super.close();
    // Close parent file too
    if (_parentFile != null) {
      _parentFile.close();
    }
    if (_outStream != null) {
      _outStream.flush();
      _parentFile.addFileToCacheList();
      _outStream.close();
      
    }
  }

  private void writeUncachedPart(byte[] block, int cached) {
    if (_outStream != null && cached < block.length) {
      writeToCachedFile(Arrays.copyOfRange(block, cached, block.length));
    }
  }

  public void writeToCachedFile(byte[] buf) {
    if (_outStream == null) {
      return;
    }
    try {
      _outStream.write(buf);
    } catch (IOException e) {
      System.out.println("writeToCachedFile:IOException " + e);
      try {
        _outStream.close();
      } catch (IOException ignored) {
      }
      _outStream = null;
    }

  }
  
}
