package hec.map.streamAlignment;

import static org.junit.Assert.*;

import hec.io.Identifier;
import hec.io.SimpleHecFileImpl;
import hec.map.WorldLine;
import hec.map.WorldPt;
import hec.model.StreamAlignment;
import hec.model.StreamElement;
import hec.model.StreamJunction;
import hec.model.StreamNode;

import java.io.File;

import org.junit.Test;

/**
 * The Stream tool's reaches drawn upstream to downstream: a tributary ending on a main stem
 * splits it at a junction of three reaches; a line from a free downstream end extends its reach;
 * the Node tool slides a node along its reach, not a junction's; all read back after a save.
 */
public class StreamToolsTest
{
	private static WorldLine line(double... xy)
	{
		WorldLine l = new WorldLine();
		for (int i = 0; i < xy.length; i += 2)
			l.pts.add(new WorldPt(xy[i], xy[i + 1]));
		return l;
	}

	@Test
	public void drawJoinExtendMoveAndReload() throws Exception
	{
		StreamAlignment align = new StreamAlignment();
		StreamElement main = StreamAlignmentAdapter.addStream(align, line(0, 100, 0, 0), "Main", 1);
		StreamElement trib = StreamAlignmentAdapter.addStream(align, line(60, 60, 0.5, 40), "Trib", 1);
		assertEquals(3, align.getElementVector().size());
		assertEquals(1, align.getJunctionVector().size());
		StreamJunction j = (StreamJunction) align.getJunctionVector().get(0);
		assertEquals(2, j.getInflowingStreams().size());
		StreamElement lower = (StreamElement) j.getOutflowingStreams().get(0);
		assertEquals(40.0, lower.getUpstreamStation(), 1e-6);
		assertEquals(40.0, main.getDownstreamStation(), 1e-6);
		assertEquals(new WorldPt(0, 40).distToPoint(trib.getLine().getLastPt()), 0.0, 1e-6);
		// a line on from the free downstream end extends Main Lower 20 units, its stations kept in step
		assertSame(lower, StreamAlignmentAdapter.addStream(align, line(0, 0, 0, -20), null, 1));
		assertEquals(-20.0, lower.getDownstreamStation(), 1e-6);

		StreamNode node = align.newStreamNode(main);
		node.setStreamCoord(0.5);
		main.addNode(node);
		assertEquals(70.0, node.getStreamStation(), 1e-6);
		assertTrue(StreamNodeAdapter.moveNode(align, node, new WorldPt(3, 90)));
		assertEquals(90.0, node.getStreamStation(), 1e-6);
		assertFalse("a junction's node stays", StreamNodeAdapter.moveNode(align, main.getDownstreamNode(), new WorldPt(0, 60)));

		File f = File.createTempFile("stream", ".align");
		assertTrue(align.writeFile(new Identifier(f.getPath(), new SimpleHecFileImpl(f.getPath()))));
		StreamAlignment in = new StreamAlignment();
		assertTrue(in.readFile(new Identifier(f.getPath(), new SimpleHecFileImpl(f.getPath()))));
		assertEquals(3, in.getElementVector().size());
		StreamJunction j2 = (StreamJunction) in.getJunctionVector().get(0);
		assertEquals(2, j2.getInflowingStreams().size());
		assertEquals(90.0, ((StreamNode) in.findReach("Main").getNodes().get(0)).getStreamStation(), 1e-6);
		assertSame(j2, in.findReach("Main").getDownstreamNode().getJunction());
		// a reach edited in the stream editor makes the alignment one to save
		assertFalse(in.isModified());
		in.findReach("Trib").setModified(true);
		assertTrue(in.isModified());
	}
}
