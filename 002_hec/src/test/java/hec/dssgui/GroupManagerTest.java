/*
 * Adds three groups to a GroupManager tied to a temporary directory and saves them. A fresh
 * manager then loads from that directory to check group names, lookup by any case, and the stored
 * pathnames and file name.
 */
package hec.dssgui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Named groups of records, kept in groups.txt and read back at the next start. */
public class GroupManagerTest
{
	@Rule
	public TemporaryFolder _dir = new TemporaryFolder();

	@Test
	public void groupsAreSavedAndReloaded() throws Exception
	{
		String dir = _dir.getRoot().getPath() + "/";
		GroupManager manager = new GroupManager(null, dir);
		Vector paths = new Vector(Arrays.asList("/RED/GAGE1/FLOW//1HOUR/OBS/", "/RED/GAGE2/FLOW//1HOUR/OBS/"));
		manager.add("Flows", new DataReferenceSet(new Vector(paths.subList(0, 1)), "/tmp/a.dss"), "");
		manager.add("Stages", new DataReferenceSet(new Vector(), "/tmp/a.dss"), "");
		// Names match regardless of case, so FLOWS replaces Flows and keeps the new spelling,
		// while the empty Stages group is kept too.
		manager.add("FLOWS", new DataReferenceSet(paths, "/tmp/a.dss"), ""); // same name: replaced
		manager.save();

		GroupManager reloaded = new GroupManager(null, dir);
		reloaded.load();
		assertEquals(2, reloaded.size());
		assertArrayEquals(new String[] {"FLOWS", "Stages"}, reloaded.getGroupNames());
		assertEquals(paths, reloaded.getGroupSet("flows").getPathnameSet());
		// Each reference in a group carries its file name; index 1 is the GAGE2 path.
		assertEquals("/tmp/a.dss", reloaded.getGroupSet("FLOWS").get(1).getFilename());
	}
}
