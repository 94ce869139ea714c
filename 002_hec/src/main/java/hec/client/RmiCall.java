/*
 * Carries out a configured remote operation as a Runnable and reports progress through the display
 * obtained from the given RmiProgressImpl. The caller configures the call with setOpenWorkspace
 * and then runs it. run shows a wait cursor on the main frame, dispatches on the call type and
 * signals workComplete afterwards. openWorkspace closes the current workspace and obtains an
 * RmiWorkspace from the server. It then installs a new ClientWorkspace as the application
 * workspace and refreshes the frame; the server's workspace can later be read with
 * getRmiWorkspace.
 */
package hec.client;

import hec.callback.services.generic.ClientFactory;
import hec.callback.services.generic.ClientService;
import hec.callback.util.CallbackLookupUtil;
import hec.csinterface.RmiApp;
import hec.csinterface.RmiProgress;
import hec.csinterface.RmiWorkspace;
import hec.io.Identifier;
import hec.lang.Logger;
import hec.msgsystem.Msg;
import hec.server.RemoteWrapper;

import java.awt.Cursor;
import java.awt.EventQueue;
import java.io.Serializable;

/**
 *Summary description for RmiCall
 *<code>RmiCall</code> does RMI calls
 */
public class RmiCall implements Runnable
{
 public final static int OPEN_WORKSPACE = 1;

 // for loading a workspace
 Identifier   _wkspId;
 String       _chosenBindingSite;
 boolean      _local;
 RmiWorkspace _rmiwksp = null;
 RmiApp _server = null;
 RmiProgressImpl     _parent = null;
 RMIProgressDisplay _pDialog = null;

 /**
  * The default of 0 matches no case, so running before setOpenWorkspace only prints "Unknown call
  * type to process".
  */
 int _callType = 0; // set by setXxxx routine to caller

 RemoteWrapper _wrapper = null;

 /**
  * Constructor
  */
  public RmiCall(RmiProgressImpl parent)
  {
    _parent = parent;
    _pDialog = parent.getDisplay();
  }

  /**
   * Must be called before run; when local is true the server overload taking the wrapper is used
   * and the binding site is ignored.
   */
  public void setOpenWorkspace(Identifier id,String chosenBindingSite,boolean local,RmiApp server,RemoteWrapper wrapper)
  {
    _wkspId = id;
    _chosenBindingSite = chosenBindingSite;
    _local = local;
    _server = server;
    _callType = OPEN_WORKSPACE;
    _wrapper = wrapper;
  }

  public void run()
  {
    HecClientFrame frame = ClientApp.frame();
    if(frame != null)
    {
      frame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
    }
    // Whichever case runs, including an early false return from openWorkspace, execution reaches
    // workComplete below, so the progress display is told the work ended.
    switch(_callType)
    {
      case OPEN_WORKSPACE :
      {
        openWorkspace();
      }
      break;
      default:
      {
        System.out.println("Unknown call type to process");
      }
     break;
    }
    _pDialog.workComplete();
    if(frame != null)
    {
      frame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
  }

  /**
   * Returns false if closing the previous workspace is refused, the server call throws, or the
   * server returns null; returns true once the new workspace is installed and the frame refreshed.
   */
  private boolean openWorkspace()
  {
    long start = System.currentTimeMillis();
    // The LOAD timing lines are printed only when the WatershedLoadTime category is enabled for
    // debugging in Logger.
    final boolean debug = Logger.canDebug("WatershedLoadTime");
    if(debug)
    {
      System.out.println("RmiCall Thread="+Thread.currentThread().toString());
    }
    if(_pDialog instanceof RMIProgressDialog)
    {
      ((RMIProgressDialog)_pDialog).setSystemClosable(false);
    }

    // close current workspace
    if(ClientApp.Workspace() != null)
    {
      _pDialog.printMessage("Closing previous workspace\n");
      long t1 = System.currentTimeMillis();
      // If closeWorkspace returns false the open stops here, before the server is contacted.
      if(!ClientApp.frame().closeWorkspace())
      {
        return false;
      }
      long t2 = System.currentTimeMillis();
      if(debug)
      {
        System.out.println("LOAD:(RmiCall) time to close previous watershed "+(t2 - t1)+" ms");
      }
    }

    if(_pDialog instanceof RMIProgressDialog)
    {
      ((RMIProgressDialog)_pDialog).setTitle("Opening Workspace "+_wkspId.getName());
    }
    long t1 = System.currentTimeMillis();
    try
    {
      if (_local) {
        _rmiwksp = _server.openWorkspace(ClientApp.app().getUser(), _wkspId, null, _wrapper);
      } else {
          // For a remote open, the server first issues a progress handle, and a ClientService is
          // created for it with _parent as the RmiProgress implementation; the handle is then
          // passed to openWorkspace, and finally shuts the service down whether or not the open
          // succeeds.
          ClientService<RmiProgress> clientService = null;
          try {
              final Serializable handle = _server.createProgressHandle();
              ClientFactory<RmiProgress> clientFactory = (ClientFactory) CallbackLookupUtil.findInstance("hec/rmiprogress", ClientFactory.class);
              clientService = clientFactory.getInstance(handle, _parent, RmiProgress.class);
              _rmiwksp = _server.openWorkspace(ClientApp.app().getUser(), handle, _wkspId, _chosenBindingSite);
          } finally {
              if (null != clientService) {
                  clientService.shutdown();
              }
          }
      }
    }
    catch(Exception re)
    {
      ClientApp.app().errMsgBox(new Msg("Error getting opening Workspace  "+re,Msg.ERROR));
      re.printStackTrace();
      return false;
    }
    long t2 = System.currentTimeMillis();
    if(debug)
    {
      System.out.println("LOAD:(RmiCall) time create RmiWorkspace "+(t2 - t1)+" ms");
    }
    if(_rmiwksp == null)
    {
      System.out.println("openWorkspace:failed to get RmiWorkspace from server");
      return false;
    }
    _pDialog.printMessage("Creating Client Workspace\n");
    t1 = System.currentTimeMillis();
    ClientWorkspace clwksp = new ClientWorkspace(ClientApp.app(),_rmiwksp);
    // The new workspace is installed as the application workspace before the frame's title and
    // contents are refreshed below.
    ClientApp.setWorkspace(clwksp);
    t2 = System.currentTimeMillis();
    if(debug)
    {
      System.out.println("LOAD:(RmiCall) time create ClientWorkspace "+(t2 - t1)+" ms");
    }
    // Progress jumps to 30 once the client workspace exists and to 100 after the frame refresh,
    // with no steps in between.
    _pDialog.setProgress(30);


    final HecClientFrame frame = ClientApp.frame();
    t1 = System.currentTimeMillis();
    if(frame != null)
    {
      frame.updateTitle();
      frame.resetWorkspace();
      frame.printMessage((_local?"\nLocal ":"\nRemote ")+
                         "Workspace "+_wkspId.getName()+" opened");
    }
    t2 = System.currentTimeMillis();
    if(debug)
    {
      System.out.println("LOAD:(RmiCall) time to resetWorkspace "+(t2 - t1)+" ms");
    }
    _pDialog.setProgress(100);
    long end = System.currentTimeMillis();
    if(debug)
    {
      System.out.println("LOAD:(RmiCall) total time to openWorkspace "+(end - start)+" ms");
    }
    // toFront is queued on the AWT event dispatch thread instead of being called directly from the
    // thread running this method.
    EventQueue.invokeLater(new Runnable()
    {
      public void run()
      {
        if(frame != null)
        {
          frame.toFront();
        }
      }
    });
    return true;
  }
  /**
   * Null until a server call has returned a workspace.
   */
  public RmiWorkspace getRmiWorkspace()
  {
    return _rmiwksp;
  }
  public void finalize()
  {
  }

}
