package hec.server;

import hec.csinterface.DSSManager;
import hec.heclib.dss.HecDSSFileAccess;
import hec.msgsystem.RmiMessageHandlerImpl;
import hec.rmi.proxy.DynamicStubHandler;
import hec.rmi.server.PortRange;

import java.rmi.RemoteException;

import rma.util.PlugInLoader;

/**
 * The main entry point for starting a DSS file manager server.
 * Create a new DSSFileManager server object and register it.
 */
public class DssFileMgr extends RMIProxyServer {
  private static String _rmiObjName = "DssFileManager";
  private static DSSManager _dssFileManager;
  private static boolean startedFromMain;
  protected RmiMessageHandlerImpl _msgHandler = null;

  /**
   * Creates a new instance of DssFileMgr
   */
  public DssFileMgr(int bindPort) throws RemoteException {
    super("hec.server.DSSFileManager", null, _rmiObjName, bindPort);
    if(startedFromMain){
      ((ControllableServerImpl)_server).registerLoginListener();
    }

    String temp = System.getProperty("hecdss.set");
    if (temp != null) {
      HecDSSFileAccess.setDss(temp);
    }
    
    loadPlugin();
  }
  
  public DssFileMgr() throws RemoteException{
	  this(0);
  }
  
  /**
   * Loads plugins for the DSS engine registered under the "dx-engine" key.
   */
  public void loadPlugin(){
	  	String pluginKey = "dx-engine";
	  	Object[] pluginArgs = {_server};              
        PlugInLoader.loadPlugIns(pluginKey, pluginArgs);
  }

  public static void main(String args[]) {
    // do the dynamic stub handler initialization here.
    DynamicStubHandler.init();
    // install hec compatible output spooler
    System.setOut(new RmiUserPrintStream(System.out));
    System.setErr(System.out);

    setRmiPort(args);
    startedFromMain = true;

    PortRange.setPrefix(_rmiObjName);
    try {
      int bindPort = getBindPort(args);

      new DssFileMgr(bindPort);
      System.out.println("DssFileManager started");
    } catch (Exception e) {
      System.out.println("exception: " + e.getMessage());
      e.printStackTrace();
    }
  }
}
