/*
 * Finds jar files in one or more plug-in directories, reads each jar's manifest, and runs the
 * static main method of every class listed under the MainClass key. loadPlugIns picks the
 * directories and hands each jar to loadPlugIn. loadPlugIn scans the zip entries for the manifest,
 * passes its text to getMainClasses, and calls loadClass once for each class name returned. Each
 * failure is printed and skipped, so one bad jar or class does not stop the rest from loading.
 */
package hec.client;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import rma.util.WildCardFileFilter;

public class PlugInLoader 
{
  private static final String MAIN_CLASS_KEY = "MainClass";
  static String MANIFEST_MF = "MANIFEST.MF";
  static String META_INF = "META-INF"; 

  public static void loadPlugIns()
  {
    // PLUGINS may hold one directory or several joined by File.pathSeparator; for example "a:b" on
    // Unix yields the two directories a and b.
    String pluginDirectory = System.getProperty("PLUGINS");
    if ( pluginDirectory == null )
    {
      pluginDirectory = "jar/ext";
    }
    String [] pluginDirectoryPaths = {pluginDirectory};
    if ( pluginDirectory.contains(File.pathSeparator) )
    {
      pluginDirectoryPaths = pluginDirectory.split(File.pathSeparator);
    }
    
    for(String pluginDir : pluginDirectoryPaths)
    {
      File f = new File(pluginDir);
      // listFiles returns null when the path is not a readable directory, so a missing directory
      // is skipped in the same way as one with no jars.
      File[] jarFiles = f.listFiles(new WildCardFileFilter("*.jar"));
      if(jarFiles == null || jarFiles.length == 0)
      {
        continue;
      }
      for(int i=0;i<jarFiles.length;i++)
      {
        File jar = jarFiles[i];
        System.out.println("loadPlugIns: found jar "+jar);
        loadPlugIn(jar);
      }
    }
  }

  /**
   * Returns true once every entry has been scanned, and false if the jar could not be opened or
   * reading failed; loadPlugIns ignores the result.
   */
  private static boolean loadPlugIn(File jar) 
  {
    InputStream in = null;
    ZipInputStream zin = null;
    try
    {
      in = new BufferedInputStream(new FileInputStream(jar));
    }
    catch(FileNotFoundException nfe)
    {
      System.out.println("loadPlugIn: ERROR failed to find file "+jar);
      return false;
    }
    try {
      zin = new ZipInputStream(in);
      ZipEntry zipentry;
      while((zipentry = zin.getNextEntry()) != null)
      {
        // The manifest name is matched without regard to case; the reader wraps zin, so it only
        // sees the current entry's bytes until getNextEntry moves on, and it is deliberately left
        // open because closing it would close zin.
        if (zipentry.getName().equalsIgnoreCase(META_INF+"/"+MANIFEST_MF))
        {
          BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(zin));
          String [] mainClasses = getMainClasses(bufferedreader);
          if (mainClasses != null)
          {
            for ( int i=0; i<mainClasses.length; i++ )
            {
              System.out.println("Main Class = "+mainClasses[i]);
              loadClass(mainClasses[i]);
            }
          }
        }
      }
      return true;
    }
    catch(Exception ioe)
    {
      System.out.println("loadPlugIn: ERROR reading "+jar + " Error:"+ioe);
      ioe.printStackTrace();
      return false;
    }
    finally
    {
      try 
      {
        if ( zin != null )
          zin.close(); // closes contained inputstream as well
      } 
      catch (IOException ioe) 
      {
        System.out.println("loadPlugIn:ERROR closing "+jar+" "+ioe);
      }
    }
  }

  /**
   * Returns the class names found after every MainClass header, or null when there are none or the
   * manifest cannot be read.
   */
  private static String [] getMainClasses(BufferedReader reader) 
  {
    String line = null;
    List<String> classes = new ArrayList<String>();
    try 
    {
      String raw = reader.readLine();
      // raw is always one line ahead of line, so any continuation lines can be joined onto line
      // before it is tested.
      while ((line = raw) != null) 
      {
        // Manifest lines that start with a single space continue the previous line.
        raw = reader.readLine();
        while (raw != null && raw.startsWith(" "))
        {
          line += raw.substring(1);
          raw = reader.readLine();
        }
        if(line.startsWith(MAIN_CLASS_KEY))
        {
          int idx = line.indexOf(":");
          if(idx > -1)
          {
            // The value after the first colon is split on commas, semicolons and spaces, so
            // "MainClass: a.B, c.D" gives a.B and c.D; StringTokenizer drops empty tokens.
            StringTokenizer tokenizer = new StringTokenizer(line.substring(
                  line.indexOf(":")+1).trim(), ",; ");
            while(tokenizer.hasMoreTokens())
            {
              classes.add(tokenizer.nextToken());
            }
          }
        }
      }
      // Returning null rather than an empty array is what loadPlugIn checks for when deciding
      // there is nothing to run.
      if(classes.size() == 0)
      {
        return null;
      }
      String [] clsArray = new String[classes.size()];
      clsArray = classes.toArray(clsArray);
      return clsArray;
    } 
    catch (IOException ioexception) 
    {
      System.out.println("Error reading manifest file: " + ioexception);
      return null;
    }
  }

  /**
   * Calls the public static main(String[]) of the named class with an empty argument array; every
   * failure is printed and swallowed, so later classes still load.
   */
  private static void loadClass(String theClass)
  {
    if( theClass == null)
    {
      return;
    }
    
    Class cls;
    try
    {
      // Class.forName also initializes the class, so its static initializers run here, before main
      // is looked up.
      cls = Class.forName(theClass);
    }
    catch(ClassNotFoundException e)
    {
      System.out.println("loadClass: failed to find class "+theClass);
      System.out.println("loadClass:classpath="+System.getProperty("java.class.path"));
      theClass.replace('.', '/');
      return;
    }
    catch(NoClassDefFoundError cdf)
    {
      System.out.println("loadClass: failed to find class "+theClass);
      System.out.println("loadClass:classpath="+System.getProperty("java.class.path"));
      theClass.replace('.', '/');
      cdf.printStackTrace(System.out);
      return;
    }
    Class [] argsCls = new Class[1];
    argsCls[0] = String[].class;
    Object[] args = new Object[1];
    args[0] = new String[0]; 
    try
    {
      Method mainMethod = cls.getMethod("main", argsCls);
      System.out.println("loadClass: found main method "+mainMethod);
      // The target is null because main is static; anything main throws arrives wrapped in
      // InvocationTargetException, and the wrapped cause is what gets printed.
      mainMethod.invoke(null, args);
    } 
    catch (SecurityException e1) 
    {
      e1.printStackTrace(System.out);
    } 
    catch (NoSuchMethodException e1) 
    {
      e1.printStackTrace(System.out);
    }
    catch (IllegalArgumentException e) 
    {
    e.printStackTrace(System.out);
    } 
    catch (IllegalAccessException e) 
    {
      e.printStackTrace(System.out);
    } 
    catch (InvocationTargetException e) 
    {
      Throwable ee = e.getTargetException();
      ee.printStackTrace(System.out);
    }
    
  }

  /**
   * Lets the loader be run on its own; the arguments are not used.
   */
  public static void main(String[] args)
  {
    loadPlugIns();
  }

}
