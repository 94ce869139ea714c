package hec.server;

import hec.rmi.proxy.DynamicStubHandler;
import hec.rmi.server.PortRange;

/**
 * The main entry point for starting the login server: creates an RmiLoginImpl and binds it
 * as "LoginServer" (-p registry port, -b bind port). Its users are read under CWMS_HOME.
 */
public class LoginServer extends RMIProxyServer {
  private static String _rmiObjName = "LoginServer";

  public LoginServer(int bindPort) throws java.rmi.RemoteException {
    super("hec.server.RmiLoginImpl", "LoginServer.StatusIntervalMinutes", _rmiObjName, bindPort);
  }

  public static void main(String args[]) {
    DynamicStubHandler.init();
    System.setOut(new RmiUserPrintStream(System.out));
    System.setErr(System.out);
    setRmiPort(args);
    PortRange.setPrefix(_rmiObjName);
    try {
      new LoginServer(getBindPort(args));
      System.out.println("LoginServer started");
    } catch (Exception e) {
      System.out.println("exception: " + e.getMessage());
      e.printStackTrace();
    }
  }
}
