package hec.map.aishape.stream;

import hec.io.Identifier;
import hec.map.MapIdentifier;
import hec.map.aishape.AiShapeArc;
import hec.map.aishape.AiShapeFieldDescriptor;
import hec.map.aishape.AiShapeMap;
import hec.map.aishape.Attribute;
import hec.map.aishape.Field;
import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.StreamElement;

import java.util.Vector;

/**
 * Writes a stream alignment to an arc shapefile: one arc per reach along its centre line, with
 * the reach's name, index and upstream and downstream stations in the attribute table.
 */
public final class StreamAlignmentToShapefile
{
	private StreamAlignmentToShapefile()
	{
	}

	/**
	 * @param alignment the stream alignment
	 * @param fileId    the .shp file to write (its .shx and .dbf go beside it)
	 * @return true if the files were written
	 */
	public static boolean exportToShapefile(StreamAlignmentIfc alignment, Identifier fileId)
	{
		if (alignment == null || fileId == null)
			return false;
		AiShapeFieldDescriptor name = new AiShapeFieldDescriptor("NAME", 'C', 64, 0);
		AiShapeFieldDescriptor index = new AiShapeFieldDescriptor("INDEX", 'N', 10, 0);
		AiShapeFieldDescriptor upSta = new AiShapeFieldDescriptor("US_STATION", 'N', 18, 3);
		AiShapeFieldDescriptor dnSta = new AiShapeFieldDescriptor("DS_STATION", 'N', 18, 3);
		Vector fields = new Vector();
		fields.add(name);
		fields.add(index);
		fields.add(upSta);
		fields.add(dnSta);
		Vector shapes = new Vector();
		Vector attributes = new Vector();
		Vector reaches = alignment.getElementVector();
		for (int i = 0; i < reaches.size(); i++)
		{
			StreamElement se = (StreamElement) reaches.elementAt(i);
			if (se == null || se.getLine() == null || se.getLine().pts.size() < 2)
				continue;
			int rec = shapes.size() + 1;
			Vector lines = new Vector();
			lines.add(se.getLine());
			shapes.add(new AiShapeArc(rec, lines));
			attributes.add(new Attribute(rec, new Field[] {
				new Field(se.getName() == null ? "" : se.getName(), name, rec),
				new Field(Integer.toString(se.getIndex()), index, rec),
				new Field(String.format(java.util.Locale.ROOT, "%.3f", se.getUpstreamStation()), upSta, rec),
				new Field(String.format(java.util.Locale.ROOT, "%.3f", se.getDownstreamStation()), dnSta, rec)}));
		}
		AiShapeMap map = new AiShapeMap(new MapIdentifier(fileId));
		return map.writeData(AiShapeMap.ARC, fields, shapes, attributes);
	}
}
