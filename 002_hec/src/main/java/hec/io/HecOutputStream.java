/*
 * Sends every write to a log file and to standard output, and also to a UserInterface as a text
 * message when one is set. Each write goes to the file first and flushes it, so file errors
 * propagate to the caller, while errors on standard output are ignored. Every public constructor
 * runs the private one to wrap the process's standard output, then opens the file. setFileName
 * swaps the target file while the stream is in use.
 */
package hec.io;

import hec.model.UserInterface;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.rmi.RMISecurityException;

public class HecOutputStream extends OutputStream
{
  FileOutputStream _file=null;
  FileOutputStream _sysOut=null;
  UserInterface _ui=null;

  private HecOutputStream()
    throws IOException
  {
    try {
      // If the RMISecurityException is caught, _sysOut is left null.
      _sysOut = new FileOutputStream (FileDescriptor.out);
    } catch (RMISecurityException se) {
      System.out.println("Caught RMISecurityException se "+se);
    }
  }
  public HecOutputStream(String name)
    throws IOException
  {
    this();
    _file = new FileOutputStream(name);
  }
  public HecOutputStream(String name,boolean append)
    throws IOException
  {
    this();
    // With append true, existing file contents are kept and new output goes after them.
    _file = new FileOutputStream(name,append);
  }
  public HecOutputStream(File file) throws IOException
  {
    this();
    _file = new FileOutputStream(file);
  }
  public HecOutputStream(File file,boolean append) throws IOException
  {
    this();
    _file = new FileOutputStream(file,append);
  }
  public void close()
    throws IOException
  {
    _file.close();
    _sysOut.close();
  }
  public void setFileName(String logFileName)
  {
    // Errors while closing the old file are ignored. The old file is kept when the new file can't be
    // opened.
    FileOutputStream newFile;
    try{
      newFile=new FileOutputStream(logFileName);
    } catch (IOException ioe) {
      System.out.println("HecOutputStream.setFileName: IOException creating new FileOutputStream("+logFileName+")");
      return;
    }
    if (_file!=null)
      try{_file.close();}catch(IOException e) {};
    _file=newFile;
  }
  public void setUserInterface(UserInterface ui)
  {
    _ui=ui;
  }
  public void write(byte [] b)
    throws IOException
  {
    _file.write(b);
    // Flushing after each write keeps the log file current even if the process stops abruptly.
    _file.flush();
    if (_ui!=null)
      _ui.printMessage(new String(b));
    try {
      _sysOut.write(b);
      _sysOut.flush();
    } catch (IOException e) {}
  }
  public void write(byte [] b,int off,int len)
    throws IOException
  {
    _file.write(b,off,len);
    _file.flush();
    if (_ui!=null)
      _ui.printMessage(new String(b,off,len));
    try {
      _sysOut.write(b,off,len);
      _sysOut.flush();
    } catch (IOException e) {}
  }
  public void write(int b)
    throws IOException
  {
    _file.write(b);
    _file.flush();
    if (_ui!=null)
      _ui.printMessage(String.valueOf(b));
    try {
      _sysOut.write(b);
      _sysOut.flush();
    } catch (IOException e) {}
  }
}
