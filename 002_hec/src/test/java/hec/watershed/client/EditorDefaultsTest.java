package hec.watershed.client;

import static org.junit.Assert.*;

import hec.client.ClientApp;
import hec.client.ClientWorkspace;
import hec.client.HecClientFrame;
import hec.dssmapgui.server.HecDssMapVueRmiWorkspaceImpl;
import hec.model.DataList;
import hec.model.DataListContainer;
import hec.watershed.model.ComputationPoint;
import hec.watershed.model.ImpactArea;
import hec.watershed.model.WatershedDefaults;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;

import org.junit.After;
import org.junit.Test;

/**
 * Tools > Customize Editors in the map viewer's watershed mode: the dialog shows the defaults kept
 * under WatershedConfigMode (the nearest superclass of DssMapVueConfigMode that has them); ticking
 * "Generate Computation Point" and OK rewrites study/WatershedDefaults.def, and a new impact area
 * then generates its computation point (needs a display).
 */
public class EditorDefaultsTest
{
	@After
	public void noApp()
	{
		if (ClientApp.frame() != null)
			ClientApp.frame().dispose();
		ClientApp.setClientFrame(null);
		ClientApp.setWorkspace(null);
		ClientApp.setApp(null);
	}

	@Test
	public void okSavesDefaultsThatNewAreasUse() throws Exception
	{
		String dir = Files.createTempDirectory("wsdef").toString();
		ClientApp app = new ClientApp(ClientApp.getLoginInfo("Test", false, "Test")); // local mode
		ClientApp.setApp(app);
		HecDssMapVueRmiWorkspaceImpl ws = new HecDssMapVueRmiWorkspaceImpl(0);
		ws.setLocal(true); // as the app server opens a workspace when not networked
		ws.setWorkspacePath(dir);
		ws.createDefaultDataLists();
		ClientApp.setWorkspace(new ClientWorkspace(app, ws));
		HecClientFrame frame = new HecClientFrame()
		{
			{ // the mode current without opening it (opening reads the stream alignment through the file server)
				_currentMode = new DssMapVueConfigMode(this);
			}
		};
		ClientApp.setClientFrame(frame);

		CustomizeEditorsDialog dlg = new CustomizeEditorsDialog(frame, false);
		DefaultEditorNode gen = find(dlg.m_rootNode, "{Impact Area}Generate Computation Point");
		assertNotNull("the watershed mode's defaults are shown", gen);
		assertFalse(gen.isSelected());
		File def = new File(dir, "study/WatershedDefaults.def");
		String before = new String(Files.readAllBytes(def.toPath()));
		gen.setSelected(true);
		button(dlg.getContentPane(), "OK").doClick();

		assertNotEquals("OK rewrites the file", before, new String(Files.readAllBytes(def.toPath())));
		assertNull(WatershedDefaults.getDefaults().getDefaults(DssMapVueConfigMode.class.getName()));
		DataListContainer c = ClientApp.Workspace().getDataListContainer();
		DataList ial = c.getDataList(ImpactArea.class.getName());
		ImpactArea ia = (ImpactArea) ial.newDataObject("IA1", "");
		assertTrue(ial.addNewObject(ia));
		ia.updateComputationPoint();
		assertEquals(1, c.getDataList(ComputationPoint.class.getName()).getObjectCount());
	}

	private static DefaultEditorNode find(DefaultEditorNode n, String key)
	{
		if (key.equals(n.getKey()))
			return n;
		for (int i = 0; i < n.getChildCount(); i++)
		{
			DefaultEditorNode f = find((DefaultEditorNode) n.getChildAt(i), key);
			if (f != null)
				return f;
		}
		return null;
	}

	static AbstractButton button(Container c, String text)
	{
		for (Component k : c.getComponents())
		{
			if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText()))
				return (AbstractButton) k;
			if (k instanceof Container && button((Container) k, text) != null)
				return button((Container) k, text);
		}
		return null;
	}
}
