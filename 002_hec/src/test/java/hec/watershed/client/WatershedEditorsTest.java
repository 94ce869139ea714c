package hec.watershed.client;

import static org.junit.Assert.*;

import hec.client.ClientApp;
import hec.client.ClientWorkspace;
import hec.client.HecClientFrame;
import hec.dssmapgui.server.HecDssMapVueRmiWorkspaceImpl;
import hec.model.CommonDataList;
import hec.model.DataList;
import hec.watershed.model.ChannelMod;
import hec.watershed.model.ImpactArea;
import hec.watershed.model.Levee;
import hec.watershed.model.OtherProject;
import hec.watershed.model.StoragePool;
import hec.watershed.model.StreamSegmentIdentifier;

import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Test;

import rma.swing.RmaJTable;

/** The watershed setup's editors saving what the user changed into the right objects (needs a display). */
public class WatershedEditorsTest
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

	/** A description edited, the table then sorted descending, and saved: the edited area takes it, no area another's name. */
	@Test
	public void impactAreaEditedThenSortedSavesThatArea() throws Exception
	{
		ClientApp app = new ClientApp(ClientApp.getLoginInfo("Test", false, "Test")); // local mode
		ClientApp.setApp(app);
		HecDssMapVueRmiWorkspaceImpl ws = new HecDssMapVueRmiWorkspaceImpl(0);
		ws.setLocal(true);
		ws.setWorkspacePath(Files.createTempDirectory("iale").toString());
		ws.identifier.setName("WS"); // the open study's name
		ws.createDefaultDataLists();
		ClientApp.setWorkspace(new ClientWorkspace(app, ws));
		DataList ial = ClientApp.Workspace().getDataListContainer().getDataList(ImpactArea.class.getName());
		ImpactArea[] areas = new ImpactArea[3];
		for (int i = 0; i < 3; i++)
		{
			areas[i] = (ImpactArea) ial.newDataObject("ABC".substring(i, i + 1), "d" + i);
			areas[i].setAutoIndexStation(false); // stations of their own, as no stream is there
			areas[i].setAutoBeginStation(false);
			areas[i].setAutoEndStation(false);
			areas[i].setEndStation(2);
			areas[i].setIndexStation(1);
			areas[i].setBeginStation(0);
			assertTrue(ial.addNewObject(areas[i]));
		}
		ImpactAreaLocationsEditor ed = new ImpactAreaLocationsEditor((java.awt.Frame) null, false, (CommonDataList) ial);
		ed.fillForm();
		RmaJTable t = (RmaJTable) ((JScrollPane) ed.getContentPane().getComponent(0)).getViewport().getView();
		int desc = t.getColumnCount() - 1;
		assertTrue(t.editCellAt(0, desc)); // A's row
		((javax.swing.text.JTextComponent) t.getEditorComponent()).setText("edited");
		t.getCellEditor().stopCellEditing();
		ed.getJMenuBar().getMenu(1).getItem(1).doClick(); // Sort > Descending: C, B, A
		assertEquals("C", ((JTable) t.getScrollPane().getRowHeader().getView()).getValueAt(0, 0));
		EditorDefaultsTest.button(ed.getContentPane(), "OK").doClick();
		assertEquals("edited", areas[0].getDescription());
		assertEquals("d2", areas[2].getDescription());
		assertEquals("C", areas[2].getName());
		ed.dispose();
	}

	/** The Other Projects table's icon position picked and saved: the project takes it and keeps its label position. */
	@Test
	public void otherProjectsTableSavesTheIconPosition() throws Exception
	{
		ClientApp app = new ClientApp(ClientApp.getLoginInfo("Test", false, "Test")); // local mode
		ClientApp.setApp(app);
		HecDssMapVueRmiWorkspaceImpl ws = new HecDssMapVueRmiWorkspaceImpl(0);
		ws.setLocal(true);
		ws.setWorkspacePath(Files.createTempDirectory("opt").toString());
		ws.identifier.setName("WS"); // the open study's name
		ws.createDefaultDataLists();
		ClientApp.setWorkspace(new ClientWorkspace(app, ws));
		DataList opl = ClientApp.Workspace().getDataListContainer().getDataList(OtherProject.class.getName());
		OtherProject op = (OtherProject) opl.newDataObject("Other", "");
		assertTrue(opl.addNewObject(op));
		OtherProjectsTablePanel panel = new OtherProjectsTablePanel();
		panel.fillPanel();
		RmaJTable t = panel.m_projectTable;
		assertTrue(t.editCellAt(0, 6)); // the Icon Position column
		((JComboBox) t.getEditorComponent()).setSelectedIndex(4); // Left
		assertTrue(panel.savePanel());
		assertEquals(4, op.getIconPosition());
		assertEquals(2, op.getLabelPosition());
	}

	/** The Other Projects tab's selected row deleted and the deletion confirmed: the project leaves its list and the table. */
	@Test
	public void deleteProjectRemovesTheSelectedProject() throws Exception
	{
		ClientApp app = new ClientApp(ClientApp.getLoginInfo("Test", false, "Test")); // local mode
		ClientApp.setApp(app);
		HecDssMapVueRmiWorkspaceImpl ws = new HecDssMapVueRmiWorkspaceImpl(0);
		ws.setLocal(true);
		ws.setWorkspacePath(Files.createTempDirectory("dp").toString());
		ws.identifier.setName("WS"); // the open study's name
		ws.createDefaultDataLists();
		ClientApp.setWorkspace(new ClientWorkspace(app, ws));
		HecClientFrame frame = new HecClientFrame();
		ClientApp.setClientFrame(frame);
		DataList opl = ClientApp.Workspace().getDataListContainer().getDataList(OtherProject.class.getName());
		assertTrue(opl.addNewObject(opl.newDataObject("Other", "")));
		ProjectsListEditor ed = new ProjectsListEditor(frame, false);
		ed.fillForm();
		ed.getTabbedPane().setSelectedIndex(5); // Other Projects
		RmaJTable t = ((OtherProjectsTablePanel) ed.getTabbedPane().getSelectedComponent()).m_projectTable;
		t.setRowSelectionInterval(0, 0);
		Timer yes = new Timer(200, e -> { // answers "Ok to Delete Other Other?"
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && EditorDefaultsTest.button(w, "Yes") != null)
					EditorDefaultsTest.button(w, "Yes").doClick();
		});
		yes.start();
		ed.deleteProject();
		yes.stop();
		assertEquals(0, opl.getObjectCount());
		assertEquals(0, t.getRowCount());
		ed.dispose();
	}

	/** A levee's and a channel modification's panels, filled with no stream alignment, save the user's values. */
	@Test
	public void projectPanelsSaveWithoutAlignment()
	{
		Levee lev = new Levee();
		lev.getStreamSegmentList().add(new StreamSegmentIdentifier("Trib", 1, 0, 20));
		LeveePanel lp = new LeveePanel();
		lp.fillPanel(lev);
		assertTrue(lp.savePanel(lev));
		ChannelMod cm = new ChannelMod();
		cm.setStartStation(5);
		cm.setEndStation(10);
		ChannelModificationPanel cp = new ChannelModificationPanel();
		cp.fillPanel(cm);
		assertTrue(cp.savePanel(cm));
		assertEquals(5, cm.getStartStation(), 0);
		assertEquals(10, cm.getEndStation(), 0);
	}

	/** A storage pool's panel filled, its Label Position changed and saved: the pool takes the new position. */
	@Test
	public void storagePoolPanelSavesTheLabelPosition()
	{
		StoragePool pool = new StoragePool();
		pool.setLabelPosition(6); // Right
		StoragePoolPanel sp = new StoragePoolPanel();
		sp.fillPanel(pool);
		JComboBox pos = (JComboBox) ((Container) sp.getComponent(0)).getComponent(3); // after the stream name and the label
		assertEquals(6, pos.getSelectedIndex());
		pos.setSelectedIndex(4); // Left
		assertTrue(sp.savePanel());
		assertEquals(4, pool.getLabelPosition());
	}
}
