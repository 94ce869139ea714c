package hec.watershed.model;

import static org.junit.Assert.*;

import hec.appInterface.ApplicationFrame;
import hec.client.ClientApp;
import hec.client.ClientWorkspace;
import hec.client.LoginInfo;
import hec.dssmapgui.server.HecDssMapVueRmiWorkspaceImpl;
import hec.map.MapPanel;
import hec.map.WorldPt;
import hec.map.appInterface.MapApplicationFrame;
import hec.model.DataList;
import hec.model.DataListContainer;

import java.lang.reflect.Proxy;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

/**
 * Watershed > Update Computation Points (what WatershedConfigMode.updateComputationPoints does:
 * impact areas, then projects, then the clean): areas and projects that generate a point get one;
 * a project set to "Do Not Generate" loses its point, and gets one back when set again.
 */
public class UpdateComputationPointsTest
{
	/** A local client app on a new map viewer workspace; its frame only has a map panel (headless). */
	static DataListContainer localApp(String dir) throws Exception
	{
		MapPanel panel = new MapPanel();
		ApplicationFrame frame = (ApplicationFrame) Proxy.newProxyInstance(MapPanel.class.getClassLoader(),
				new Class[] { MapApplicationFrame.class }, (o, m, a) -> m.getName().equals("getMapPanel") ? panel : null);
		ClientApp app = new ClientApp(new LoginInfo())
		{
			@Override
			public ApplicationFrame getFrame()
			{
				return frame;
			}
		};
		ClientApp.setApp(app);
		HecDssMapVueRmiWorkspaceImpl ws = new HecDssMapVueRmiWorkspaceImpl(0);
		ws.setLocal(true); // as the app server opens a workspace when not networked
		ws.setWorkspacePath(dir);
		ws.createDefaultDataLists();
		ClientApp.setWorkspace(new ClientWorkspace(app, ws));
		return ClientApp.Workspace().getDataListContainer();
	}

	@After
	public void noApp()
	{
		ClientApp.setWorkspace(null);
		ClientApp.setApp(null);
	}

	@Test
	public void pointsFollowTheGenerateSetting() throws Exception
	{
		DataListContainer c = localApp(Files.createTempDirectory("wscp").toString());
		DataList ial = c.getDataList(ImpactArea.class.getName());
		DataList opl = c.getDataList(OtherProject.class.getName());
		ComputationPointDataList cpl = (ComputationPointDataList) c.getDataList(ComputationPoint.class.getName());

		ImpactArea ia = (ImpactArea) ial.newDataObject("IA1", "");
		ia.setGenerateCompPt(true);
		assertTrue(ial.addNewObject(ia));
		OtherProject op = (OtherProject) opl.newDataObject("Weir", "");
		op.setGenerateCompPt(true);
		op.setReferencePt(new WorldPt(1000, 2000));
		assertTrue(opl.addNewObject(op));

		update(ia, op, cpl);
		assertEquals(2, cpl.getObjectCount());
		update(ia, op, cpl);
		assertEquals("no duplicates on a second update", 2, cpl.getObjectCount());

		op.setGenerateCompPt(false);
		update(ia, op, cpl);
		assertEquals(1, cpl.getObjectCount());
		ComputationPoint left = (ComputationPoint) cpl.getObjects()[0];
		assertEquals(ia.getId(), ((ImpactArea) left.getProjects().get(0)).getId());

		op.setGenerateCompPt(true);
		update(ia, op, cpl);
		assertEquals(2, cpl.getObjectCount());
	}

	private static void update(ImpactArea ia, OtherProject op, ComputationPointDataList cpl)
	{
		ia.updateComputationPoint();
		op.updateComputationPoint();
		cpl.cleanComputationPoints();
	}

	/** projects drawn after the current condition is deleted go to the Study condition */
	@Test
	public void deletedCurrentConditionFallsBackToStudy() throws Exception
	{
		DataListContainer c = localApp(Files.createTempDirectory("wscond").toString());
		Study s = (Study) c.getDataList(Study.class.getName()).newDataObject("S", "");
		assertTrue(c.getDataList(Study.class.getName()).addNewObject(s));
		ConditionDataList cl = (ConditionDataList) c.getDataList(Condition.class.getName());
		cl.init(s);
		Condition future = (Condition) cl.newDataObject("Future", "");
		assertTrue(cl.addNewObject(future));
		cl.setCurrentCondition(future);
		assertTrue(cl.removeObject(future.getId()));
		assertSame(cl.getStudyCondition(), cl.getCurrentCondition());
	}

	/** a layer as a networked client gets it from the server takes a new point */
	@Test
	public void layerFromServerTakesAPoint() throws Exception
	{
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		try (java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(bytes))
		{
			out.writeObject(new ComputationPointLayer());
		}
		ComputationPointLayer layer = (ComputationPointLayer) new java.io.ObjectInputStream(
				new java.io.ByteArrayInputStream(bytes.toByteArray())).readObject();
		ComputationPoint cp = new ComputationPoint();
		cp.setId(7);
		layer.addComputationPoint(cp);
		assertTrue(layer.contains(cp));
	}
}
