/*
 * Builds a three-reach alignment in which "Upper" and "Tributary" both end at (50,50), where
 * "Lower" starts, and writes it to a shapefile. It then loads that shapefile through AiShapeMap
 * and importReaches. The imported alignment must rebuild one junction with two inflows and one
 * outflow, and it must survive an ASCII serialize and deserialize cycle with its junction intact.
 * Deleting a reach must then remove that reach from the live junction's inflows.
 */
package hec.map.aishape.stream;

import static org.junit.Assert.*;

import hec.io.HecAsciiDeserializer;
import hec.io.HecAsciiSerializer;
import hec.io.Identifier;
import hec.map.MapIdentifier;
import hec.map.WorldLine;
import hec.map.WorldPt;
import hec.map.aishape.AiShapeMap;
import hec.model.StreamAlignment;
import hec.model.StreamElement;
import hec.model.StreamJunction;
import hec.model.StreamPolyLine;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;

import org.junit.Test;

/**
 * A stream alignment exported to a shapefile and imported back: same reaches, joined at the
 * confluence; written as the workspace saves it (stream.align) and read back whole.
 */
public class StreamShapefileRoundTripTest
{
	/**
	 * Reads xy as flat x,y pairs, so it needs an even length. The upstream station is set to the
	 * line length and the downstream station to 0. For example, Lower runs from (50,50) to (50,0),
	 * so it gets stations 50 and 0, the 50.0 checked after import and again after deserializing.
	 */
	private static StreamElement reach(String name, int idx, double... xy)
	{
		StreamElement se = new StreamElement(name, idx);
		WorldLine line = new WorldLine();
		for (int i = 0; i < xy.length; i += 2)
			line.pts.add(new WorldPt(xy[i], xy[i + 1]));
		se.setLine(line);
		se.setStations(line.getLength(), 0);
		return se;
	}

	@Test
	public void exportThenImport() throws Exception
	{
		StreamAlignment out = new StreamAlignment();
		out.getElementVector().add(reach("Upper", 0, 0, 100, 50, 50));
		out.getElementVector().add(reach("Tributary", 1, 100, 100, 50, 50));
		out.getElementVector().add(reach("Lower", 2, 50, 50, 50, 0));
		File dir = Files.createTempDirectory("streams").toFile();
		String shp = new File(dir, "streams.shp").getPath();
		// Nothing marks the confluence except the shared coordinate (50,50): it is the last point
		// of Upper and of Tributary and the first point of Lower.
		assertTrue(StreamAlignmentToShapefile.exportToShapefile(out, new Identifier(shp)));

		AiShapeMap map = new AiShapeMap(new MapIdentifier(shp));
		map.load();
		StreamAlignment in = new StreamAlignment();
		// The import must return the count of reaches read, three here. The junction checks below
		// rely on it joining reaches whose endpoints meet.
		assertEquals(3, ShapeStreamAlignmentDialog.importReaches(map, 0, in, true));

		StreamElement lower = in.findReach("Lower");
		assertNotNull(lower);
		assertEquals(50.0, lower.getUpstreamStation(), 1e-6);
		assertEquals(1, in.getJunctionVector().size());
		StreamJunction j = (StreamJunction) in.getJunctionVector().get(0);
		assertEquals(2, j.getInflowingStreams().size());
		assertEquals(1, j.getOutflowingStreams().size());
		// assertSame demands the exact reach object held by the alignment. The next line checks
		// the reverse link from the reach's upstream node, so both directions of the link must be
		// wired.
		assertSame(lower, j.getOutflowingStreams().get(0));
		assertSame(j, lower.getUpstreamNode().getJunction());

		StringWriter file = new StringWriter();
		BufferedWriter w = new BufferedWriter(file);
		// Closing the BufferedWriter flushes its buffer into the StringWriter; without it, the
		// text handed to the deserializer could be cut short.
		assertTrue(new HecAsciiSerializer(w).serializeObject(in));
		w.close();
		StreamAlignment back = new StreamAlignment();
		assertTrue(new HecAsciiDeserializer(new BufferedReader(new StringReader(file.toString()))).deserializeObject(back));
		assertEquals(3, back.getElementVector().size());
		assertTrue("reach parts are cut from a StreamPolyLine", back.findReach("Lower").getLine() instanceof StreamPolyLine);
		assertEquals(50.0, back.findReach("Lower").getUpstreamStation(), 1e-6);
		assertEquals(2, ((StreamJunction) back.getJunctionVector().get(0)).getInflowingStreams().size());

		// Deleting the tributary by its index must also unlink it from junction j, the object
		// already fetched, leaving a single inflow.
		assertTrue(in.deleteReach(in.findReach("Tributary").getIndex()));
		assertEquals(1, j.getInflowingStreams().size());
	}
}
