package hec.watershed;

import static org.junit.Assert.*;

import hec.csinterface.RmiDataList;
import hec.dssmapgui.server.HecDssMapVueRmiWorkspaceImpl;

import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/**
 * A map viewer workspace offers the lists the watershed setup mode opens and saves: the study,
 * its configurations, projects, impact areas and computation points, each kept in its own file.
 */
public class WatershedSetupListsTest
{
	@Test
	public void mapViewerWorkspaceHasTheSetupLists() throws Exception
	{
		HecDssMapVueRmiWorkspaceImpl ws = new HecDssMapVueRmiWorkspaceImpl(0);
		ws.setWorkspacePath(Files.createTempDirectory("dmgws").toString());
		ws.createDefaultDataLists();
		ws.createDefaultDataLists();
		Set<String> types = new HashSet<>();
		for (RmiDataList l : ws.getDataListContainer().getDataLists())
			assertTrue("one list a class", types.add(l.getDataListType()));
		for (String c : new String[] { "Study", "Condition", "Reservoir", "Levee", "ImpactArea", "ComputationPoint" })
			assertTrue(c, types.contains("hec.watershed.model." + c));
	}
}
