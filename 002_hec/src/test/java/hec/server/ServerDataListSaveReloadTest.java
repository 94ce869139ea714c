/*
 * A data list section naming the test class is read into one workspace. A client container adds
 * two objects to that list and saves them. The workspace then writes its list section to a string.
 * A second workspace on the same directory reads that section back and finds the two objects from
 * the dBASE file the save wrote. The last removal and reload show that reload reads the saved
 * state, dropping the unsaved change.
 */
package hec.server;

import static org.junit.Assert.*;

import hec.model.DataList;
import hec.model.DefaultDataListContainer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;

import org.junit.Test;

/**
 * A workspace's server data list, filled and saved by a client's data list, then read
 * again by a second server workspace from the workspace file's list section and the dBASE file.
 */
public class ServerDataListSaveReloadTest
{
	@Test
	public void listSavedByClientIsReloadedByNewWorkspace() throws Exception
	{
		String dir = Files.createTempDirectory("wsdatalist").toString();
		String cls = ListedReach.class.getName();
		RmiWorkspaceImpl ws = workspace(dir);
		// The section given here starts after its begin line and runs to RmiDataListEnd, the same
		// shape the reader is left at once the written begin marker is consumed.
		ws.readDataList(new BufferedReader(new StringReader("Class=" + cls + "\nShown=true\nRmiDataListEnd\n")));

		DefaultDataListContainer client = new DefaultDataListContainer(ws.getDataList());
		assertTrue("an unlocked workspace lets anyone in", client.checkUser("joe"));
		DataList dl = client.getDataList(cls);
		assertNotNull(dl.addNewObject2(dl.newDataObject("Upper Reach", "above the dam")));
		assertNotNull(dl.addNewObject2(dl.newDataObject("Lower Reach", "below the dam")));
		assertTrue(dl.isModified());
		assertTrue(client.saveAll("joe"));
		assertFalse(dl.isModified());
		// The save writes a dBASE file named after the class into the workspace directory.
		assertTrue(new File(dir, "ListedReach.dbf").isFile());

		StringWriter wsFile = new StringWriter();
		BufferedWriter out = new BufferedWriter(wsFile);
		ws.writeDataLists(out);
		out.close();
		BufferedReader in = new BufferedReader(new StringReader(wsFile.toString()));
		// The writer puts the begin marker first. Reading it off leaves the reader where
		// readDataList expects to start.
		assertEquals("RmiDataListBegin", in.readLine().trim());
		RmiWorkspaceImpl ws2 = workspace(dir);
		ws2.readDataList(in);

		DataList dl2 = new DefaultDataListContainer(ws2.getDataList()).getDataList(cls);
		assertEquals(2, dl2.getObjectCount());
		long id = dl2.findObjectIdByName("Lower Reach");
		assertTrue(id >= 0);
		assertTrue(dl2.removeObject(id));
		assertTrue(dl2.reload("joe"));
		assertEquals("unsaved removal dropped by reload", 2, dl2.getObjectCount());
	}

	/**
	 * Both workspaces are pointed at the same directory, so the second finds the files the first
	 * one saved.
	 */
	private static RmiWorkspaceImpl workspace(String dir) throws Exception
	{
		RmiWorkspaceImpl ws = new HecRmiWorkspaceImpl(0);
		ws.setWorkspacePath(dir);
		return ws;
	}
}
