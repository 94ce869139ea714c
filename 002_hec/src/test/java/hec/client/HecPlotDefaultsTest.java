package hec.client;

import static org.junit.Assert.assertNotNull;

import hec.model.PreferencesManager;

import java.nio.file.Files;

import org.junit.Test;

public class HecPlotDefaultsTest
{
	/** With preference folders but no open workspace, the defaults are built from the other locations. */
	@Test
	public void buildsDefaultsWithoutWorkspace() throws Exception
	{
		PreferencesManager.setUserDirectory("user");
		PreferencesManager.setBaseDirectory(Files.createTempDirectory("prefs").toString());
		assertNotNull(new HecPlotDefaults().getDefaultsTable());
	}
}
