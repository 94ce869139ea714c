/*
 * Starts the map example: the constructor registers the instance with AppDaddy, then builds a
 * SimpleWorkspace and a SimpleApplicationFrame sized to 500 by 500 and centred on screen, and main
 * then shows the frame. The Application methods answer with fixed values or system properties. No
 * parameter or units file is supplied, and errors go to a modal dialog over the frame.
 */
package hec.examples.map;

import hec.appInterface.AppDaddy;
import hec.appInterface.Application;
import hec.io.Identifier;
import hec.map.appInterface.MapApplicationFrame;
import hec.map.appInterface.MapWorkspace;

import javax.swing.JOptionPane;

public class SimpleApplication implements Application
{
  private SimpleApplicationFrame _frame;
  private SimpleWorkspace _wksp;

  public SimpleApplication()
  {
    super();
    // Set before the frame, and so before any MapPanel inside it, is built, so the setting is
    // already in place when that code runs.
    System.setProperty("MapPanel.NoVolatileImage","true");
    AppDaddy.setApp(this);
    _wksp = new SimpleWorkspace();
    _frame = new SimpleApplicationFrame();
    _frame.pack();
    _frame.setSize(500,500);
    _frame.setLocationRelativeTo(null);
  }

  @Override
  public Identifier downLoadParameterFile()
  {
    return null;
  }

  @Override
  public Identifier downLoadUnitsFile()
  {
    return null;
  }

  @Override
  public String getAppType()
  {
    return "Map Example";
  }

  @Override
  public String getApplicationProperty(String key)
  {
    return null;
  }

  @Override
  public int getClientUnitSystem()
  {
    return 1;
  }

  @Override
  public MapApplicationFrame getFrame()
  {
    return _frame;
  }

  @Override
  public String getUser()
  {
    return System.getProperty("user.name");
  }

  @Override
  public String getWorkingDir()
  {
    return System.getProperty("user.dir");
  }

  @Override
  public MapWorkspace getWorkspace()
  {
    return _wksp;
  }

  @Override
  public boolean isNetworked()
  {
    return false;
  }

  @Override
  public void postError(String msg, String title)
  {
    JOptionPane.showMessageDialog(_frame,msg,title,JOptionPane.ERROR_MESSAGE);
  }

  public static void main(String[] args)
  {
    SimpleApplication app = new SimpleApplication();
    app._frame.setVisible(true);
  }

}
