package hec.server;

import hec.csinterface.RmiFileManager;
import hec.msgsystem.RmiMessageHandlerImpl;
import hec.rmi.proxy.DynamicStubHandler;
import hec.rmi.server.PortRange;

import java.rmi.RemoteException;

/**
 * The main entry point for starting a FileManager server.
 * Create a new file manager server object and register it.
 */
public class FileManager extends RMIProxyServer {
  private static String _rmiObjName = "FileManager";
  private static RmiFileManager _fileManager;
  protected RmiMessageHandlerImpl _msgHandler = null;

  /**
   * Creates a new instance of the FileManager server object and exports it on the given port.
   * @param bindPort The registry port number to bind with.
   */
  public FileManager(int bindPort) throws RemoteException {
    super("hec.server.RmiFileManagerImpl", "FileManager.StatusIntervalMinutes", _rmiObjName, bindPort);
    ((ControllableServerImpl)_server).registerLoginListener();
  }

  public static void main(String args[]) {
    // do the dynamic stub handler initialization here.
    DynamicStubHandler.init();
    // install hec compatible output spooler
    System.setOut(new RmiUserPrintStream(System.out));
    System.setErr(System.out);

    setRmiPort(args);

    PortRange.setPrefix(_rmiObjName);
    try {
      int bindPort = getBindPort(args);
      new FileManager(bindPort);
      System.out.println("FileManager started");
      //
      // start a DssFileMgr process runner process
      // if port number provided, use that value as the base and increment by one for each newly exported
      // object.
      if(bindPort > 0) 
    	  bindPort++;
      
      // see if we are allowed to run dss file manager in same vm as file manager.
      if (!Boolean.getBoolean("StandaloneDssFileManager")){
    	new DssFileMgr(bindPort);
        System.out.println("DssFileManager started");
        if(bindPort > 0) bindPort++;
      }

      // start a ScriptScheduler process runner process
      new RmiScriptScheduler(bindPort);
      System.out.println("RmiScriptScheduler started");
    } catch (Exception e) {
      System.out.println("exception: " + e.getMessage());
      e.printStackTrace();
    }
  }
}
