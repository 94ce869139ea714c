package hec.supplemental.client;

import hec.csinterface.RmiApp;
import hec.csinterface.RmiProgress;
import hec.csinterface.RmiWorkspace;
import hec.io.Identifier;
import hec.model.ComputeInfo;
import hec.model.ManagerProxy;
import hec.lang.ModelReference;
import hec.model.RunTimeWindow;
import hec.server.RemoteWrapper;
import hec.supplemental.SupplementalRmiWorkspace;
import hec.supplemental.model.SupplementalProgramAlt;

import java.lang.reflect.Proxy;
import java.rmi.Naming;
import java.rmi.server.UnicastRemoteObject;
import java.util.Vector;

/**
 * Example: has the application server compute an alternative of a supplemental program of a
 * workspace (the program sequence and alternatives set up with ProgramOrderJDialog) and prints
 * the messages the server relays. The map viewer itself has no compute.
 * Arguments: app server URL, workspace file, program name, alternative name.
 */
public class SupplementalComputeExample
{
	public static void main(String[] args) throws Exception
	{
		String user = System.getProperty("user.name");
		RmiApp app = (RmiApp) Naming.lookup(args[0]);
		Identifier id = new Identifier(args[1]);
		id.setName(rma.util.RMAIO.getFileNameNoExtension(args[1]));
		RmiWorkspace ws = app.openWorkspace(user, id, app.getBindingSites()[0], null);
		SupplementalRmiWorkspace sup = (SupplementalRmiWorkspace) ws.getChildWorkspace("supplemental");
		// the compute runs the programs of the "cavi" group: it gets the map viewer's sequence for
		// the run, and its own back afterwards
		Vector own = new Vector(sup.getOrderedModels("cavi"));
		sup.setModels(sup.getOrderedModels("dssmapgui"), "cavi", user);
		// the alternative's place among the supplemental alternatives
		int index = 0;
		for(Object o : sup.getManagers())
		{
			ManagerProxy p = (ManagerProxy) o;
			if(p.getClassName().equals(SupplementalProgramAlt.class.getName()))
			{
				if(p.getName().equals(args[3]))
					break;
				index++;
			}
		}
		RmiProgress progress = (RmiProgress) Proxy.newProxyInstance(RmiProgress.class.getClassLoader(),
			new Class[] { RmiProgress.class }, (proxy, m, a) -> {
				System.out.println(m.getName() + (a == null ? "" : ": " + a[0]));
				return null;
			});
		ComputeInfo ci = new ComputeInfo();
		ci.user = user;
		ci.programName = args[2];
		ci.altname = ci.modelAltname = args[3];
		ci.forecastpath = ws.getWorkspacePath();
		ci.runTimeWindow = new RunTimeWindow();
		ci.modelRef = new ModelReference(index, SupplementalProgramAlt.class.getName(), ws.getName());
		ci.uiWrapper = new RemoteWrapper(UnicastRemoteObject.exportObject(progress, 0));
		System.out.println("computeAlternative returned " + sup.computeAlternative(ci));
		sup.setModels(own, "cavi", user);
		System.exit(0);
	}
}
