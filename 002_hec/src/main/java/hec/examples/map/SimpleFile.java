package hec.examples.map;

import hec.io.EndianInputStream;
import hec.io.EndianOutputStream;
import hec.io.FileLock;
import hec.io.HecFile;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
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
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;

import rma.util.RMAIO;

/**
 * A HecFile over a plain local file. When _writeToTmp is set, writes go to this path with ".tmp"
 * appended, but every read method opens this file's own path, so data written to the tmp file is
 * not seen by the reads here. Locking, compression, save and networking are no-ops.
 */
public class SimpleFile extends File implements HecFile {
    protected final static String TMP_EXTENSION = ".tmp";
    protected final static String BAK_EXTENSION = ".bak";
    /**
     * Each instance copies this into _writeToTmp when it is constructed, so a later change does
     * not affect existing instances.
     */
    protected static boolean _staticWriteToTmpDefault = true;

    
    /**
      * Sets the default handling of temporary files when writing.
      *
      * @param writeToTmp Set to true to write to a temporary file
      * (the file's path with <code>.tmp</code> appended).
      * Set to false to write directly to the original file.
      */
     public static void setWriteToTmpFile(boolean writeToTmp)
     {
         // Only affects SimpleFile instances created after this call.
         _staticWriteToTmpDefault = writeToTmp;
     }

    /**
     * Only read by appendByteArray. When it is true and tmp writing is on, the original content is
     * copied to the tmp file before the first append.
     */
    boolean _appendingWrite = false;
    protected boolean _writeToTmp = _staticWriteToTmpDefault;
    
    /**
     * Constructs a <code>SimpleFile</code> instance from the <code>File</code>
     *   and <code>String</code> passed into the parent constructor.
     * @param parent the Parent (or directory) of the <code>File</code>.
     * @param child the name of the file within the directory.
     */
    public SimpleFile(java.io.File parent,String child)
    {
        super(parent,child);
    }

    /**
     * Constructs a <code>SimpleFile</code> instance from the <code>Strings</code>
     *   passed into the parent constructor.
     * @param parent the Parent (or directory) of the <code>File</code>.
     * @param child the name of the file within the directory.
     */
    public SimpleFile(String parent,String child)
    {
        super(parent,child);
    }

     /**
     * Constructs a <code>SimpleFile</code> instance from the <code>String</code>
     *   passed into the parent constructor.
     * @param name the Name of the File
     */
    public SimpleFile(String name)
    {
        super(name);
    }

    /**
     * @inheritDoc.
     * <p>This method implements the <code>HecFile</code> interface.
     * @param byteArray the <code>byte</code> array to append.
     * @return true if successful
     */
    @Override
    public boolean appendByteArray(byte[] byteArray){
    	// For example, "data/map.dat" with tmp writing on gives "data/map.dat.tmp".
    	String tmpFileName = _writeToTmp ? getPath() + TMP_EXTENSION : getPath();
        try {
            // The original is copied only if no tmp file exists yet, so the appended bytes follow
            // the existing content. An existing tmp file is reused as it is, on the assumption
            // that it already holds earlier writes.
            if (_writeToTmp && _appendingWrite){
                File tmpFile = new File(tmpFileName);
                if (!tmpFile.exists()){
                    copyFile(this, tmpFile);
                }
            }
            // Mode "rw" creates the file if it is absent. Seeking to the current length makes the
            // write an append.
            RandomAccessFile raFile = new RandomAccessFile(tmpFileName,"rw");
            long length = raFile.length();
            raFile.seek(length);
            raFile.write(byteArray);
            raFile.close();
            return true;
        } 
        catch (Exception e) {
            System.out.println(e);
            // isFile and canWrite test this file's own path, not tmpFileName. Every failure path
            // returns false.
            if (!isFile()) {
                System.out.println("********** RMA File : \"" + tmpFileName + "\". Is not a File **********");
                return false;
            } else if (!canWrite()) {
                System.out.println("********** RMA File : \"" + tmpFileName + "\" is *READ-ONLY*. **********");
                return false;
            }
            else
                e.printStackTrace(System.out);

            return false;
        }
    }
    
    /**
     * Copy a file using the FileChannel transferTo() method.
     * @param src the file to be copied
     * @param dest the file to be created
     * @throws IOException
     */
    protected void copyFile(File src, File dest) throws IOException{
        // Copies src.length() bytes from position 0. dest is created, or truncated if it already
        // exists.
        FileInputStream in = new FileInputStream(src);
        FileOutputStream out = new FileOutputStream(dest);
        in.getChannel().transferTo(0, src.length(), out.getChannel());
        in.close(); out.close();
    }

    /**
     * @inheritDoc.
     * <p>This method implements the <code>HecFile</code> interface.
     */
    @Override
    public void close() throws IOException{
        System.out.println("SimpleFile.close TODO implement me");
    }

    /**
     * Return a <code>BufferedWriter</code> with an open <code>FileWriter</code>
     *   instance that will append to the end of the file.
     * <p>This method implements the <code>HecFile</code> interface.
     * @return a <code>BufferedWriter</code>.
     */
    @Override
    public BufferedWriter getAppendedBufferedWriter(){
        BufferedWriter writer = null;
        try {
            FileWriter fw =
                new FileWriter(_writeToTmp ? this + TMP_EXTENSION : getAbsolutePath(), true);
            writer = new BufferedWriter(fw);
        } 
        catch (IOException e) {
            System.out.println("getAppendedBufferedWriter:IOException occurred " + e);
        }
        // This is null if the file could not be opened, so callers must check.
        return writer;
    }

    /**
     * @inheritDoc.
     * <p>This method implements the <code>HecFile</code> interface.
     * @return an <code>DataOutputStream</code>.
     */
    @Override
    public DataOutputStream getAppendedDataOutputStream(){
        DataOutputStream stream = null;
        try {
            FileOutputStream fos =
                new FileOutputStream(_writeToTmp ? this + TMP_EXTENSION : getAbsolutePath(),
                                     true);
            stream = new DataOutputStream(fos);
        } 
        catch (FileNotFoundException e) {
            System.out.println("getAppendedDataOutputStream:FileNotFoundException occurred " +
                e);
            e.printStackTrace(System.out);
        }
        return stream;
    }

    /**
     * Return a <code>BufferedReader</code> with an open <code>FileReader</code>
     *   instance.
     * <p>This method implements the <code>HecFile</code> interface.
     * @return a <code>BufferedReader</code>.
     */
    @Override
    public BufferedReader getBufferedReader(){
        BufferedReader reader = null;
        try {
            // Reads this file directly, never the tmp file, using the platform default charset.
            reader = new BufferedReader(new FileReader(this));
        } 
        catch (FileNotFoundException e) {
            System.out.println("getBufferedReader:FileNotFoundException occurred " + e);
        }
        return reader;
    }

    /**
     * Return a <code>BufferedWriter</code> with an open <code>FileWriter</code>
     *   instance.
     * <p>This method implements the <code>HecFile</code> interface.
     * @return a <code>BufferedWriter</code>.
     */
    @Override
    public BufferedWriter getBufferedWriter(){
        BufferedWriter writer = null;
        try {
            FileWriter fw =
                new FileWriter(_writeToTmp ? this + TMP_EXTENSION : getAbsolutePath());
            writer = new BufferedWriter(fw);
        } 
        catch (IOException e) {
            System.out.println("getBufferedWriter:IOException occurred " + e);
        }
        return writer;
    }

    /**
     * <p>This method implements the <code>HecFile</code> interface.
     * @return a <code>byte[]</code> array.
     */
    @Override
    public byte[] getByteArray(){
        return getByteArray(false);
    }

    /**
     * <p>This method implements the <code>HecFile</code> interface.
     * @param compress ignored.
     * @return a <code>byte[]</code> array
     */
    public synchronized byte[] getByteArray(boolean compress){
        try{
            FileInputStream fis = new FileInputStream(this);

            long len = this.length();
            // The whole file goes into one array, so it must be shorter than Integer.MAX_VALUE
            // bytes.
            byte[] byteArray = new byte[(int)len];
            fis.read(byteArray);
            fis.close();
            return byteArray;
        }
        catch(FileNotFoundException fnfe){
            System.out.println("getByteArray: File Not Found: " + getPath());
            System.out.println(fnfe.getMessage());
        }
        catch(IOException ioe){
            System.out.println("getByteArray: File IO Exception: " + getPath());
            System.out.println(ioe.getMessage());
            ioe.printStackTrace(System.out);
        }
        // On failure this returns an empty array, whereas the ranged overload returns null.
        return new byte[0];
    }

    /**
     * <p>This method implements the <code>HecFile</code> interface.
     * @param off the number of <code>byte</code>s to skip (start).
     * @param len the number of <code>byte</code>s to retrieve.
     * @return a <code>byte[]</code> array
     */
    @Override
    public byte[] getByteArray(long off,int len){
        try{
            FileInputStream fis = new FileInputStream(this);

            long avail = this.length();
            long need = off + len;
            // Clamps the length to the bytes left after off. For a 100-byte file with off 90 and
            // len 20, len becomes 10.
            if( avail < need)
                len = (int)(avail-off);
            byte[] byteArray = new byte[len];
            fis.skip(off);
            fis.read(byteArray);
            fis.close();
            return byteArray;
        }
        catch(FileNotFoundException fnfe){
            System.out.println("getByteArray:File Not Found: " + getPath());
            System.out.println(fnfe.getMessage());
        }
        catch(IOException ioe){
            System.out.println("getByteArray:File IO Exception: " + getPath());
            System.out.println(ioe.getMessage());
            ioe.printStackTrace(System.out);
        }
        // Returns null on any I/O failure.
        return null;
    }

    /**
     * <p>This method implements the <code>HecFile</code> interface.
     * <p><b>No Implementation - Returns null.</b>
     * @return a <code>ByteArrayInputStream</code>
     */
    @Override
    public ByteArrayInputStream getByteArrayInputStream(){
    	  System.out.println("SimpleFile.getByteArrayInputStream TODO implement me");
        return null;
    }

    /**
     * <p>This method implements the <code>HecFile</code> interface.
     * <p><b>No Implementation - Returns null.</b>
     * @return a <code>ByteArrayOutputStream</code>.
     */
    @Override
    public ByteArrayOutputStream getByteArrayOutputStream(){
        System.out.println("SimpleFile.getByteArrayOutputStream TODO implement me");
        return null;
    }

    /**
     * <p>This method implements the <code>HecFile</code> interface.
     * @return a <code>long</code>.
     */
    @Override
    public long getCheckSum(){
        return RMAIO.getCheckSum(this);
    }

    /**
     * <p>This method implements the <code>HecFile</code> interface.
     * @return a <code>DataInputStream</code>.
     */
    @Override
    public DataInputStream getDataInputStream(){
        DataInputStream stream = null;
        try {
            BufferedInputStream bis = 
                new BufferedInputStream(new FileInputStream(this));
            stream = new DataInputStream(bis);
        } 
        catch (FileNotFoundException e) {
            System.out.println("getDataInputStream:FileNotFoundException occurred " + e);
            e.printStackTrace(System.out);
        }
        return stream;
    }

    /**
     * <p>This method implements the <code>HecFile</code> interface.
     * @return a <code>DataOutputStream</code>.
     */
    @Override
    public DataOutputStream getDataOutputStream(){
        DataOutputStream stream = null;
        try {
            FileOutputStream fos =
                new FileOutputStream(_writeToTmp ? this + TMP_EXTENSION : getAbsolutePath());
            BufferedOutputStream outputStream = new BufferedOutputStream(fos);
            stream = new DataOutputStream(outputStream);
        } 
        catch (FileNotFoundException e) {
            System.out.println("getDataOutputStream:FileNotFoundException occurred " + e);
            e.printStackTrace(System.out);
        }
        return stream;
    }

    /**
     * <p>This method implements the <code>HecFile</code> interface.
     * @return an <code>EndianInputStream</code>.
     */
    @Override
    public EndianInputStream getEndianInputStream(){
        EndianInputStream stream = null;
        try {
            stream =
                    new EndianInputStream(new BufferedInputStream(new FileInputStream(this)));
        } 
        catch (FileNotFoundException e) {
            System.out.println("getEndianInputStream:FileNotFoundException occurred " + e);
        }
        return stream;
    }

    /**
     * <p>This method implements the <code>HecFile</code> interface.
     * @return an <code>EndianOutputStream</code>.
     */
    @Override
    public EndianOutputStream getEndianOutputStream(){
        EndianOutputStream stream = null;
        try {
            stream =
                    new EndianOutputStream(new BufferedOutputStream(new FileOutputStream(this)));
        } 
        catch (FileNotFoundException e) {
            System.out.println("getEndianOutputStream:FileNotFoundException occurred " + e);
        }
        return stream;
    }

    /**
     * <p>This method implements the <code>HecFile</code> interface.
     * @return an <code>ObjectInputStream</code>.
     */
    @Override
    public ObjectInputStream getObjectInputStream(){
        ObjectInputStream stream = null;
        try {
            // The ObjectInputStream constructor reads the stream header at once, so an empty or
            // non-serialized file fails here and the method returns null.
            stream = new ObjectInputStream(new FileInputStream(this));
        } 
        catch (FileNotFoundException e) {
            System.out.println("getObjectInputStream:FileNotFoundException occurred " + e);
        }
        catch (IOException e) {
            System.out.println("getObjectInputStream:IOException occurred " + e);
        }
        return stream;
    }

    /**
     * <p>This method implements the <code>HecFile</code> interface.
     * @return an <code>ObjectOutputStream</code>.
     */
    @Override
    public ObjectOutputStream getObjectOutputStream() throws IOException{
        // Unlike the other getters, I/O errors propagate to the caller. The target is always this
        // file, never the tmp file.
        ObjectOutputStream stream =
            new ObjectOutputStream(new FileOutputStream(this));
        return stream;
    }

    /**
     * <p>This method implements the <code>HecFile</code> interface.
     * <p><b>No Implementation - Returns false.</b>
     * @return false
     */
    @Override
    public boolean getUsingCompression(){
        return false;
    }

    /**
     * <p>This method implements the <code>HecFile</code> interface.
     * Currently, this method is implemented to return false.
     * @return false
     */
    @Override
    public boolean isNetworked(){
        return false;
    }

    /**
     * <p>This method implements the <code>HecFile</code> interface.
     * <p><b>No Implementation - Returns true.</b>
     * @param fLock the object synchronizing the file locks
     * @return true
     */
    @Override
    public boolean lockFile(FileLock fLock){
        return true;
    }

    /**
     * <p>This method implements the <code>HecFile</code> interface.
     * <p><b>No Implementation.</b>
     * @param message the message to be sent.
     */
    @Override
    public void notify(String message){}

    /**
     * <p>This method implements the <code>HecFile</code> interface.
     * <p><b>No Implementation - Returns true.</b>
     * @return true
     */
    @Override
    public boolean save(){
        return true;
    }

    /**
     * Write the <code>byte[]</code> array to the file.
     * <p>This method implements the <code>HecFile</code> interface.
     * @param byteArray the <code>byte</code> array to write.
     * @return true if successful
     */
    @Override
    public boolean setByteArray(byte[] byteArray){
        String tmpFileName = _writeToTmp ? getPath() + TMP_EXTENSION : getPath();
        // Checked up front so a directory gets its own message instead of a generic open failure.
        if (this.isDirectory()) {
            System.out.println("************ RMA File : \"" + tmpFileName + "\". Is a Directory ************");
            return false;
        }
        else {
            try {
                // Creates or truncates the target. An empty array leaves an empty file.
                FileOutputStream fos = new FileOutputStream(tmpFileName);
                fos.write(byteArray);
                fos.close();
                return true;
            } 
            catch (Exception e) {
                System.out.println(e);
                if (!isFile()) {
                    System.out.println("********** RMA File : \"" + tmpFileName +
                                       "\". Is not a File **********");
                    return false;
                } else if (!canWrite()) {
                    System.out.println("********** RMA File : \"" + tmpFileName +
                                       "\" is *READ-ONLY*. **********");
                    return false;
                }
                else
                    e.printStackTrace(System.out);

                return false;
            }
        }
    }

    /**
     * <p>This method implements the <code>HecFile</code> interface.
     * <p><b>No Implementation.</b>
     * @param compress ignored.
     */
    @Override
    public void setUseCompression(boolean compress){}

    /**
     * <p>This method implements the <code>HecFile</code> interface.
     * <p><b>No Implementation - returns true.</b>
     * @param fLock the object synchronizing the file locks.
     * @return true
     */
    @Override
    public boolean unlockFile(FileLock fLock){
        return true;
    }

     /**
     * Write a byte array to a file
     * @param bytePos the position where the write should occur
     * @param bytes the value to write
     */
    @Override
    public void writeBytes(long bytePos, byte [] bytes) {
        // Positioned writes go to this file itself. They are refused while a ".tmp" file exists,
        // which is taken to mean a stream is still writing. This unchecked exception reaches the
        // caller, while I/O errors below are only printed.
        if (_writeToTmp) {
            String tmpFileName = this.getPath() + TMP_EXTENSION;
            File tmpFile = new File(tmpFileName);
            if (tmpFile.exists()) {
                throw new IllegalStateException(
                    "Unable to write to this file because a " + "Stream is currently writing.");
            }
        }
        try {
            RandomAccessFile raFile = new RandomAccessFile(this, "rw");
            // A position beyond the end extends the file. RandomAccessFile leaves the contents of
            // the gap unspecified.
            raFile.seek(bytePos);
            raFile.write(bytes, 0, bytes.length);
            raFile.close();
        } catch (FileNotFoundException e) {
            System.out.println("writeFloat:FileNotFoundException occurred " + e);
        } catch (IOException e) {
            System.out.println("writeFloat:IOException occurred " + e);
        }

    }

    /**
     * Write a floating point value to a file
     * @param bytePos the position where the write should occur
     * @param f the value to write
     */
    @Override
    public void writeFloat(long bytePos, float f){
        if (_writeToTmp) {
            String tmpFileName = this.getPath() + TMP_EXTENSION;
            File tmpFile = new File(tmpFileName);
            if (tmpFile.exists()) {
                throw new IllegalStateException(
                    "Unable to write to this file because a " + "Stream is currently writing.");
            }
        }
        try {
            RandomAccessFile raFile = new RandomAccessFile(this, "rw");
            raFile.seek(bytePos);
            // Writes 4 bytes: the float's IEEE 754 bits, high byte first.
            raFile.writeFloat(f);
            raFile.close();
        } catch (FileNotFoundException e) {
            System.out.println("writeFloat:FileNotFoundException occurred " + e);
        } catch (IOException e) {
            System.out.println("writeFloat:IOException occurred " + e);
        }
    }

}
