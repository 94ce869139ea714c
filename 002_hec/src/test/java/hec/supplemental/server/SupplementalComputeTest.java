/*
 * Runs a supplemental program's compute against local objects. A temporary forecast folder holds a
 * DSS file with a short hourly series and a shell script that writes a log beside the .args file
 * it is given. An anonymous workspace subclass returns a local file manager and DSS manager
 * instead of looking them up. The alternative is saved and added as a manager, then computed. The
 * test checks the .args text and the relayed log line, and that an unknown program returns 2. The
 * second test shows that a failed or read-only write leaves the alternative marked modified.
 */
package hec.supplemental.server;

import static org.junit.Assert.*;

import hec.csinterface.RmiFileManager;
import hec.csinterface.RmiProgress;
import hec.heclib.util.HecTime;
import hec.io.Identifier;
import hec.io.SimpleHecFileImpl;
import hec.io.TimeSeriesContainer;
import hec.lang.ModelReference;
import hec.model.ComputeInfo;
import hec.model.ManagerProxy;
import hec.model.ManagerProxyList;
import hec.model.RunTimeWindow;
import hec.server.DSSFileManager;
import hec.server.RemoteWrapper;
import hec.server.RmiFileManagerImpl;
import hec.supplemental.model.ProgramOrderItem;
import hec.supplemental.model.SupplementalProgramAlt;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

/**
 * A supplemental program's compute: the alternative is saved with its description, the .args file
 * is written (with the alternative's own arguments), the program runs through the file manager and
 * its log is relayed; an unknown program fails. An alternative that isn't written stays modified.
 */
public class SupplementalComputeTest
{
	@Test
	public void argsWrittenProgramRunLogRelayed() throws Exception
	{
		File dir = Files.createTempDirectory("sup").toFile();
		// the alternative file and the .args file are both written under supplemental.
		new File(dir, "supplemental").mkdir();
		TimeSeriesContainer t = new TimeSeriesContainer();
		t.fullName = "/A/B/FLOW//1HOUR/F/";
		t.values = new double[] {1, 2};
		t.numberValues = 2;
		t.startTime = new HecTime("10Dec2026", "0100").value();
		hec.heclib.dss.HecTimeSeries ts = new hec.heclib.dss.HecTimeSeries();
		ts.setDSSFileName(new File(dir, "forecast.dss").getPath());
		// write returns 0 once the two values are stored.
		assertEquals(0, ts.write(t));
		File prog = new File(dir, "prog.sh");
		// for its first argument, e.g. dir/supplemental/Echo-Alt1.args, the script strips ".args"
		// and writes dir/supplemental/Echo-Alt1.log: a "[Log Message]" header, then "logged".
		Files.write(prog.toPath(), ("#!/bin/sh\nprintf '[Log Message]\\nlogged\\n' > \"${1%.args}.log\"\n").getBytes());
		// without the execute bit the file manager couldn't run the script directly.
		prog.setExecutable(true);

		RmiFileManager fm = new RmiFileManagerImpl(0);
		DSSFileManager dss = new DSSFileManager(0);
		SupplementalRmiWorkspaceImpl ws = new SupplementalRmiWorkspaceImpl(0)
		{
			public RmiFileManager getFileManager() { return fm; }
			public RemoteWrapper getDSSFileManager() { return new RemoteWrapper(dss); }
			// returns the workspace's own list, so the manager added below is the one the compute
			// finds.
			public ManagerProxyList getManagerProxyList(String model) { return _managerProxys; }
		};
		// "Echo" must match ci.programName, and it becomes the prefix of the .args file name.
		ProgramOrderItem poi = new ProgramOrderItem("Echo", false);
		poi.setScript(prog.getPath());
		assertTrue(ws.setModels(new Vector(List.of(poi)), "cavi", "joe"));
		SupplementalProgramAlt alt = new SupplementalProgramAlt();
		alt.setName("Alt1");
		// these arguments are copied into the .args file, as checked below.
		alt.setUserSpecifiedProgramArgs("Threshold=800");
		Identifier id = new Identifier(new File(dir, "supplemental/Alt1.salt").getPath());
		id.setFile(new SimpleHecFileImpl(id.getPath()));
		id.setName("Alt1");
		id.setDescription("Low flows"); // typed in Create a New Alternative
		// the identifier's description is written into the alternative's file along with the
		// alternative.
		assertTrue(new ManagerProxyList(null).saveManagerAs("joe", alt, id));
		assertTrue(new String(Files.readAllBytes(new File(id.getPath()).toPath())).contains("Low flows"));
		ws.addManager("joe", new ManagerProxy(SupplementalProgramAlt.class.getName(), id));

		List<String> relayed = new Vector<String>();
		// every call on the proxy is recorded as its method name and its first argument, e.g.
		// "printMessage logged\n".
		RmiProgress progress = (RmiProgress) Proxy.newProxyInstance(RmiProgress.class.getClassLoader(),
			new Class[] {RmiProgress.class}, (p, m, a) -> relayed.add(m.getName() + " " + a[0]));
		ComputeInfo ci = new ComputeInfo();
		ci.programName = "Echo";
		// together with programName this gives the .args name Echo-Alt1.args.
		ci.altname = ci.modelAltname = "Alt1";
		ci.forecastpath = dir.getPath();
		ci.runTimeWindow = new RunTimeWindow();
		ci.modelRef = new ModelReference(0, SupplementalProgramAlt.class.getName(), "ws");
		ci.uiWrapper = new RemoteWrapper(progress);
		// the file manager runs programs under the server's security manager (here one allowing all)
		System.setSecurityManager(new SecurityManager()
		{
			// empty, so every permission is granted.
			public void checkPermission(java.security.Permission perm)
			{
			}
		});
		try
		{
			assertEquals(0, ws.computeAlternative(ci));
		}
		finally
		{
			// cleared in finally so a failed compute doesn't leave later tests under this manager.
			System.setSecurityManager(null);
		}

		File args = new File(dir, "supplemental/Echo-Alt1.args");
		String text = new String(Files.readAllBytes(args.toPath()));
		assertTrue(text.contains("ProgramName=Echo") && text.contains("Threshold=800"));
		assertTrue(relayed.toString(), relayed.contains("printMessage logged\n"));
		ci.programName = "Missing";
		// 2 is returned when no program item has the given name.
		assertEquals(2, ws.computeAlternative(ci));
	}

	@Test
	public void alternativeNotSavedStaysModified() throws Exception
	{
		SupplementalProgramAlt alt = new SupplementalProgramAlt();
		alt.setName("Alt1");
		alt.setUserSpecifiedProgramArgs("Threshold=800");
		// its folder is gone, so the file can't be written
		Identifier id = new Identifier(new File(Files.createTempDirectory("sup").toFile(), "gone/Alt1.salt").getPath());
		id.setFile(new SimpleHecFileImpl(id.getPath()));
		// the folder named in the path doesn't exist, so saving returns false.
		assertFalse(new ManagerProxyList(null).saveManagerAs("joe", alt, id));
		assertTrue(alt.isModified());
		alt.setReadOnly(true);
		// a read-only alternative's write reports true yet leaves the modified flag set.
		assertTrue(alt.writeFile(id));
		assertTrue(alt.isModified());
	}
}
