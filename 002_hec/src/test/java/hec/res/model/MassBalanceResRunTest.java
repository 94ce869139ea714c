package hec.res.model;

import static org.junit.Assert.*;

import hec.heclib.dss.HecTimeSeries;
import hec.io.TimeSeriesContainer;
import hec.map.WorldPt;
import hec.map.WorldRegion;
import hec.model.ModelVariable;
import hec.model.StreamAlignment;
import hec.model.StreamElement;
import hec.model.TSRecord;
import hec.model.TSRecordProxy;

import java.io.File;
import java.util.Vector;

import org.junit.Test;

/**
 * The results plot's data path: a run's plottable objects (one per reservoir with results), their
 * record proxies for each variable looked up in the run's output data set, and the DSS records
 * they name read back; with both reservoirs' inflows, the results plot reads each reservoir's outflow once
 * (needs a display).
 */
public class MassBalanceResRunTest
{
	@Test
	public void resultsFoundThroughPlotPath() throws Exception
	{
		StreamElement main = new StreamElement("Main", 0);
		main.getLine().pts.add(new WorldPt(10, 40));
		main.getLine().pts.add(new WorldPt(90, 60));
		main.setStations(8000, 0);
		StreamAlignment align = new StreamAlignment();
		align.getElementVector().add(main);
		ResNetwork net = new ResNetwork();
		net._align = align;
		for (int r = 0; r < 2; r++)
		{
			Vector nodes = new Vector(), dirs = new Vector(), segs = new Vector();
			for (double st : new double[] {6000 - 3000 * r, 5000 - 3000 * r})
			{
				ResNode n = net.createNode(main.getLocationByStation(st));
				n.setStreamIndex(0);
				n.setStreamStation(st);
				n.setStreamCoord(main.getCoordByStation(st));
				nodes.add(n);
			}
			assertNull(align.getStreamSegmentsByNodes(nodes, dirs, segs));
			net.createReservoir(new WorldRegion(), nodes, dirs, 0.1, r == 0 ? "Res A" : "Res B", "");
		}
		File dir = File.createTempFile("resrun", "");
		dir.delete();
		dir.mkdirs();
		TimeSeriesContainer in = new TimeSeriesContainer();
		in.fullName = "/RESNET/Res A/FLOW-IN//1HOUR/OBS/";
		in.values = new double[] {500, 1500, 3000, 1000, 0, 0};
		in.numberValues = 6;
		in.interval = 60;
		in.times = new int[6];
		for (int i = 0; i < 6; i++)
			in.times[i] = 60000000 + 60 * i;
		in.units = "CFS";
		in.type = "PER-AVER";
		HecTimeSeries ts = new HecTimeSeries();
		ts.setDSSFileName(new File(dir, "inflow.dss").getPath());
		assertEquals(0, ts.write(in));
		ts.done();

		MassBalanceResRun run = new MassBalanceResRun("RUN1", net, new File(dir, "inflow.dss").getPath(),
				new File(dir, "out.dss").getPath());
		assertEquals(ResRun.RTN_NOPROBLEM, run.compute());
		Vector objs = run.getPlottableObjects();
		assertEquals(1, objs.size()); // Res B has no inflow record
		PlottableObject po = (PlottableObject) objs.get(0);
		Vector mvs = po.getModelVariables(null);
		double[][] vals = new double[3][];
		for (int v = 0; v < 3; v++)
		{
			Vector proxies = new Vector();
			po.getTSRecords((ModelVariable) mvs.get(v), proxies, null);
			TSRecordProxy p = (TSRecordProxy) proxies.get(0);
			TSRecord rec = run.getOutputTSData().getTSRecord(p.getName(), p.getVariableId());
			TimeSeriesContainer tsc = new TimeSeriesContainer();
			ts = new HecTimeSeries();
			ts.setDSSFileName(rec.getDSSFilename());
			ts.setPathname(rec.getDSSPathname());
			assertEquals(0, ts.read(tsc, false));
			ts.done();
			vals[v] = tsc.values;
		}
		assertArrayEquals(in.values, vals[2], 1e-9);
		assertEquals(6, vals[0].length);
		assertTrue(vals[1][5] > 0);

		in.fullName = "/RESNET/Res B/FLOW-IN//1HOUR/OBS/";
		ts = new HecTimeSeries();
		ts.setDSSFileName(new File(dir, "inflow.dss").getPath());
		assertEquals(0, ts.write(in));
		ts.done();
		final MassBalanceResRun run2 = new MassBalanceResRun("RUN2", net, new File(dir, "inflow.dss").getPath(),
				new File(dir, "out.dss").getPath());
		assertEquals(ResRun.RTN_NOPROBLEM, run2.compute());
		Vector runs = new Vector();
		runs.add(run2);
		final Vector plotted = new Vector();
		hec.res.client.PlotDialog plot = new hec.res.client.PlotDialog(null, "Results", false, run2.getPlottableObjects(), runs, null)
		{
			protected Vector getTSDataList(ModelVariable variable)
			{
				Vector v = new Vector();
				v.add(run2.getOutputTSData());
				return v;
			}

			public Vector getDssList(Vector refs, String timewindow)
			{
				for (Object r : refs)
					plotted.add(((hec.dssgui.DataReference) r).getPathname());
				return new Vector();
			}
		};
		assertEquals("[/RESNET/Res A/FLOW-OUT//1HOUR/RUN2/, /RESNET/Res B/FLOW-OUT//1HOUR/RUN2/]", plotted.toString());
		plot.dispose();
	}
}
