package hec.server;

import static org.junit.Assert.*;

import hec.csinterface.RMIScheduler;
import hec.model.JobTask;
import hec.rmi.Naming;
import hec.script.ScriptJob;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Date;
import java.util.Vector;

import org.junit.Test;

/**
 * The script scheduler started as the file manager starts it: a client schedules a script job
 * over RMI, the job runs its script on the server and shows as completed, and is deleted.
 */
public class SchedulerOverRmiTest
{
	@Test
	public void scheduledScriptRunsOnServer() throws Exception
	{
		int port;
		try (ServerSocket s = new ServerSocket(0))
		{
			port = s.getLocalPort();
		}
		File dir = Files.createTempDirectory("sched").toFile();
		File out = new File(dir, "out.txt");
		File script = new File(dir, "job.py");
		Files.write(script.toPath(), ("f = open(r'" + out.getPath() + "', 'w')\nf.write(arg1)\nf.close()\n").getBytes());
		System.setProperty("logfile.directory", dir.getPath());
		RMIServer.setRmiPort(new String[] { "-p", String.valueOf(port) });
		new RmiScriptScheduler(0);
		RMIScheduler sched = (RMIScheduler)Naming.lookup("//127.0.0.1:" + port + "/RMIScheduler");

		assertTrue(sched.scheduleJob(new ScriptJob("j1", script.getPath(), "joe", new Date(), 0)));
		for (int i = 0; i < 100 && !out.exists(); i++)
			Thread.sleep(100);
		Thread.sleep(300);
		assertEquals("joe", new String(Files.readAllBytes(out.toPath())));
		Vector jobs = sched.jobsStatus();
		assertEquals(1, jobs.size());
		assertEquals("Completed", ((JobTask)jobs.get(0)).getStatus());
		assertTrue(sched.deleteJob("j1"));
		assertFalse(sched.deleteJob("j1"));
	}
}
