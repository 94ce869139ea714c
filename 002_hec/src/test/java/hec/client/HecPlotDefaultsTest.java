package hec.client;

import static org.junit.Assert.assertEquals;

import hec.model.PreferencesManager;
import hec.server.RmiFileManagerImpl;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;

public class HecPlotDefaultsTest
{
	/**
	 * With no open workspace the defaults are read from the CWMS and the user's locations, the
	 * user's last, so its values replace the CWMS ones.
	 */
	@Test
	public void userDefaultsReplaceCwmsDefaults() throws Exception
	{
		PreferencesManager.setUserDirectory("user");
		PreferencesManager.setBaseDirectory(Files.createTempDirectory("prefs").toString());
		PreferencesManager.setFileManager(new RmiFileManagerImpl(0));
		write(PreferencesManager.getFileName(3, "TitleDrawProp.defaults"), "fontSize=12\nfontName=Serif\n");
		write(PreferencesManager.getFileName(1, "TitleDrawProp.defaults"), "fontSize=17\n");
		Map table = new HecPlotDefaults().getDefaultsTable();
		assertEquals("17", table.get("TitleDrawProp.fontSize"));
		assertEquals("Serif", table.get("TitleDrawProp.fontName"));
	}

	private static void write(String path, String text) throws Exception
	{
		File f = new File(path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes());
	}
}
