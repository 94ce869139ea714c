/*
 * Buffers bytes in memory and pushes them in chunks to a parent HecFileImpl, copying each chunk to
 * a local cache file when the parent asks for caching. Once the buffer reaches the fill size,
 * incrementalSave appends the buffered bytes to the parent, writes them to the cache stream and
 * starts a fresh buffer. A failed parent write is recorded in a flag and reported only when flush
 * or close runs. Without append mode, construction first empties both the parent and the cache
 * file.
 */
package hec.io;

import hec.lang.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import rma.util.RMAIO;

public class HecByteArrayOutputStream extends ByteArrayOutputStream {
  protected HecFileImpl _parentFile=null;
  protected int _fillToSize;
  private FileOutputStream _outStream;
  private boolean _appendCache;
  private boolean _failed;
  /**
   * sets the default buf size to the value of the system property hecfile.bufsize defaults to 32K
   */
  protected static int _bufSize=32768;
  static {
    String bufSize=System.getProperty("hecfile.bufsize", "32768");
    _bufSize=RMAIO.parseInt(bufSize,32768);
  }
  public HecByteArrayOutputStream(HecFileImpl parentFile) {
    this(_bufSize,parentFile,false);
  }
  public HecByteArrayOutputStream(HecFileImpl parentFile,boolean append) {
    this(_bufSize,parentFile,append);
  }
  public HecByteArrayOutputStream(int size,HecFileImpl parentFile, boolean append) 
  {
    super(size);
    // Threshold that triggers a save, and also the size of every fresh buffer allocated after a
    // save.
    this._fillToSize=size;
    this._appendCache=append;
    setParentFile(parentFile);
    _parentFile = parentFile;
    if (!append) {
      // not appending, so start the parent and the cache file out empty
      byte outArray[] = new byte[0];
      // A false result from the parent marks the stream failed; later saves only add failures,
      // never clear them.
      _failed = !_parentFile.setByteArray(outArray);
      writeToCachedFile(outArray);
    } 
  }

  public void setParentFile(HecFileImpl parentFile)
  {
    this._parentFile=parentFile;
    openCacheFile();
  }
  private void openCacheFile() {
  	if (_parentFile!=null && _parentFile.shouldCacheLocalFile()) {
  		String localFile=_parentFile.getCachedFilename();
  		if (localFile==null) return;
  		if (Logger.canDebug("FileCaching")) System.out.println("openCacheFile: saving to local cache file "+localFile);
  		File f = new File(localFile);
  		f.getParentFile().mkdirs();
  		try {
  			// The append flag decides whether the cache file is truncated or extended; if opening
  			// fails, _outStream stays null and writeToCachedFile silently skips caching.
  			this._outStream = new FileOutputStream (localFile, _appendCache);
  		} catch (FileNotFoundException e) {
  			System.out.println("openCacheFile:FileNotFoundException "+e);
  		}
  	} else if (_parentFile!=null && Logger.canDebug("FileCaching")) System.out.println("openCacheFile: no local caching for  "+_parentFile.getPath());
  }
  public synchronized void incrementalSave()
  {
    if (count>0) {
      byte b[] = toByteArray();
      _failed |= !_parentFile.appendByteArray(b);
      writeToCachedFile(b);
      reset();
      // A new buffer of _fillToSize replaces one that may have grown past it during a large write.
      buf = new byte[_fillToSize];
    }
  }
  public synchronized void finalSave()
  {
    incrementalSave();
  }
  public synchronized void write(byte [] b,int off,int len)
  {
    checkSize();
    // With fill 32768, count 32000 and len 1000, 33000 >= 32768 so the 32000 bytes are saved first
    // and the 1000 go into an empty buffer; a single write longer than the fill size still lands
    // whole and grows the buffer.
    if ((len+count)>=_fillToSize)
      incrementalSave();
    super.write(b,off,len);
  }
  public synchronized void write(int b)
  {
    checkSize();
    super.write(b);
  }
  public void flush()
    throws IOException
  {
    super.flush();
    if (null != _outStream) {
      _outStream.flush();
    }
    finalSave();
    // Reports any parent write failure since construction, not only one from this flush.
    if (_failed) throw new IOException("can't write " + _parentFile.getPath());
  }

  protected synchronized void checkSize()
  {
    if (count>=_fillToSize) {
      incrementalSave();
    }
  }
  public void close() throws IOException {
  	flush();
  	if (null != _outStream) {
  	  _outStream.flush();
  	  _outStream.close();
  	}
  	super.close();
  	// Closing this stream also closes the parent file.
  	_parentFile.close();
  }
	public void writeToCachedFile(byte[] buf) {
  	if (null==_outStream) return;
  	try {
			_outStream.write(buf);
		} catch (IOException e) {
			System.out.println("writeToCachedFile:IOException "+e);
		}
	} 
}
