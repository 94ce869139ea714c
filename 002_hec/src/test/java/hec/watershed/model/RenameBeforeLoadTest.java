package hec.watershed.model;

import static org.junit.Assert.*;

import hec.csinterface.RmiDataList;
import hec.dssmapgui.server.HecDssMapVueRmiWorkspaceImpl;
import hec.model.DataObject;
import hec.model.DefaultDataList;

import java.nio.file.Files;

import org.junit.Test;

/**
 * A project renamed in a reopened workspace, before anything loaded its data, keeps the new
 * name when its data is loaded on first use (as the editor's double-click does).
 */
public class RenameBeforeLoadTest
{
	@Test
	public void renameSurvivesFirstLoad() throws Exception
	{
		HecDssMapVueRmiWorkspaceImpl ws = new HecDssMapVueRmiWorkspaceImpl(0);
		ws.setWorkspacePath(Files.createTempDirectory("wsfix").toString());
		ws.createDefaultDataLists();
		RmiDataList rd = null;
		for (RmiDataList l : ws.getDataListContainer().getDataLists())
			if (l.getDataListType().equals(OtherProject.class.getName()))
				rd = l;
		DefaultDataList dl = new DefaultDataList(rd, null, OtherProject.class.getName());
		DataObject op = dl.newDataObject("Weir", "");
		assertTrue(dl.addNewObject(op));
		assertTrue(dl.saveAll("u"));

		DefaultDataList reopened = new DefaultDataList(rd, null, OtherProject.class.getName());
		DataObject again = reopened.getObject(op.getId(), false);
		again.setName("Weir2");
		assertEquals("Weir2", reopened.getObject(op.getId()).getName());
	}
}
