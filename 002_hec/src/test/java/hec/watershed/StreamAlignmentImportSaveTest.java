/*
 * Three two-point arcs with a NAME field are written to an arc shapefile, loaded and imported as
 * reaches. The alignment is serialized with HecAsciiSerializer into a string and deserialized into
 * a fresh alignment. The copy must keep the three reaches, a StreamPolyLine for the lower reach's
 * line, that reach's upstream station, and one junction with two inflows.
 */
package hec.watershed;

import static org.junit.Assert.*;

import hec.io.HecAsciiDeserializer;
import hec.io.HecAsciiSerializer;
import hec.map.MapIdentifier;
import hec.map.WorldLine;
import hec.map.WorldPt;
import hec.map.aishape.AiShapeArc;
import hec.map.aishape.AiShapeFieldDescriptor;
import hec.map.aishape.AiShapeMap;
import hec.map.aishape.Attribute;
import hec.map.aishape.Field;
import hec.map.aishape.stream.ShapeStreamAlignmentDialog;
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
import java.util.Vector;

import org.junit.Test;

/**
 * The watershed's stream alignment imported from an arc shapefile is written as the workspace
 * saves it (stream.align) and read back whole: reaches, their lines and the junction.
 */
public class StreamAlignmentImportSaveTest
{
	@Test
	public void importedStreamsSurviveSaveAndReload() throws Exception
	{
		AiShapeFieldDescriptor name = new AiShapeFieldDescriptor("NAME", 'C', 16, 0);
		String[] names = { "Upper", "Tributary", "Lower" };
		// Each row is x1, y1, x2, y2. Upper runs from (0,100) to (50,50), Tributary from (100,100)
		// to (50,50) and Lower from (50,50) to (50,0). Both upper arcs end where Lower begins.
		double[][] xy = { { 0, 100, 50, 50 }, { 100, 100, 50, 50 }, { 50, 50, 50, 0 } };
		Vector shapes = new Vector(), attrs = new Vector(), fds = new Vector();
		fds.add(name);
		for (int i = 0; i < 3; i++)
		{
			WorldLine l = new WorldLine();
			l.pts.add(new WorldPt(xy[i][0], xy[i][1]));
			l.pts.add(new WorldPt(xy[i][2], xy[i][3]));
			Vector lines = new Vector();
			lines.add(l);
			// Shape and attribute record numbers start at 1 and are kept equal, i+1 for both.
			AiShapeArc arc = new AiShapeArc(i + 1, lines);
			// The Field's last argument is also i+1, matching the attribute's record number.
			Attribute a = new Attribute(i + 1, new Field[] { new Field(names[i], name, i + 1) });
			arc.setAttribute(a);
			shapes.add(arc);
			attrs.add(a);
		}
		String shp = new File(Files.createTempDirectory("streams").toFile(), "streams.shp").getPath();
		assertTrue(new AiShapeMap(new MapIdentifier(shp)).writeData(AiShapeMap.ARC, fds, shapes, attrs));
		AiShapeMap map = new AiShapeMap(new MapIdentifier(shp));
		map.load();
		StreamAlignment out = new StreamAlignment();
		// Field index 0 is the NAME column, so each reach takes its name from it. The return value
		// is the number of reaches imported, one per arc.
		assertEquals(3, ShapeStreamAlignmentDialog.importReaches(map, 0, out, true));

		StringWriter file = new StringWriter();
		BufferedWriter w = new BufferedWriter(file);
		assertTrue(new HecAsciiSerializer(w).serializeObject(out));
		w.close();
		StreamAlignment in = new StreamAlignment();
		// A fresh alignment is filled from the written text, so every check below reads only what
		// serialization kept.
		assertTrue(new HecAsciiDeserializer(new BufferedReader(new StringReader(file.toString()))).deserializeObject(in));

		assertEquals(3, in.getElementVector().size());
		StreamElement lower = in.findReach("Lower");
		assertTrue("reach parts are cut from a StreamPolyLine", lower.getLine() instanceof StreamPolyLine);
		// Lower is a straight line from (50,50) to (50,0), 50 long, so its upstream station is 50.
		assertEquals(50.0, lower.getUpstreamStation(), 1e-6);
		assertEquals(1, in.getJunctionVector().size());
		// The one junction is at (50,50), where Upper and Tributary both flow into Lower.
		assertEquals(2, ((StreamJunction) in.getJunctionVector().get(0)).getInflowingStreams().size());
	}
}
