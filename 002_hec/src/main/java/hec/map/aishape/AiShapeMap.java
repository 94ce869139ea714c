/*
 * Reads and writes a shapefile through plain file streams: load parses the .shp records into
 * AiShapeObject shapes, grows the extent from their bounds, then reads the .dbf beside it and
 * attaches each attribute record to the shape at the same record position. Header words are
 * big-endian and shape content little-endian, so each read and write picks the EndianInputStream
 * or EndianOutputStream method of that order. writeData sizes every record first, so the .shp and
 * .shx headers carry their file lengths before any record is written, and it replaces the held
 * type, shapes, attributes and extent only after the .shp, .shx and .dbf writes succeed.
 */
package hec.map.aishape;

import hec.io.EndianInputStream;
import hec.io.EndianOutputStream;
import hec.io.dbf.DBFFieldDescriptor;
import hec.io.dbf.DBaseIIIHeader;
import hec.map.MapIdentifier;
import hec.map.MapObject;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.importer.ShapeSource;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * A shapefile: the shapes (.shp, with its index .shx) and their attribute table (.dbf). Points,
 * arcs (polylines) and polygons are read and written; other shape types are skipped when read.
 */
public class AiShapeMap extends MapObject implements ShapeSource
{
	private static final long serialVersionUID = 1L;

	public static final int NULL_SHAPE = 0;
	public static final int POINT = 1;
	public static final int ARC = 3;
	public static final int POLYGON = 5;

	private static final int FILE_CODE = 9994;
	private static final int VERSION = 1000;

	/**
	 * The shape type from the .shp header or from the last successful write; NULL_SHAPE until
	 * then.
	 */
	private int _type = NULL_SHAPE;
	private Vector _shapes = new Vector();
	private Vector _attributes = new Vector();
	private Vector _fieldDescriptors = new Vector();
	/**
	 * One entry per .shp record, null where readShape skipped the record, so index r lines up with
	 * .dbf record r in readAttributes; load rebuilds it.
	 */
	private transient Vector _recordShapes = new Vector();

	public AiShapeMap()
	{
		super();
	}

	public AiShapeMap(MapIdentifier id)
	{
		super(id);
	}

	/** @return the shape type of the file: POINT, ARC or POLYGON */
	public int getType()
	{
		return _type;
	}

	/** @return the shapes, AiShapeObject objects, in record order */
	public Vector getShapes()
	{
		return _shapes;
	}

	/** @return the attribute records, Attribute objects, in record order */
	public Vector getAttributes()
	{
		return _attributes;
	}

	/** @return the columns of the attribute table, AiShapeFieldDescriptor objects */
	@Override
	public Vector getFieldDescriptors()
	{
		return _fieldDescriptors;
	}

	/**
	 * Drops the extension only when the last dot follows the last slash or backslash:
	 * "data/roads.shp" gives "data/roads", while "data.v2/roads" stays as it is.
	 */
	private String basePath()
	{
		String path = _mapId.getPath();
		int dot = path.lastIndexOf('.');
		return dot > Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) ? path.substring(0, dot) : path;
	}

	/** reads the shapes and, where there is one, the attribute table */
	@Override
	public void load() throws IOException
	{
		_shapes = new Vector();
		_attributes = new Vector();
		_fieldDescriptors = new Vector();
		_recordShapes = new Vector();
		WorldRect ext = new WorldRect();
		try (EndianInputStream in = new EndianInputStream(
			new BufferedInputStream(new FileInputStream(basePath() + ".shp"))))
		{
			// The file code and the file length (in 16-bit words, hence the doubling) are
			// big-endian; the version and shape type after them are little-endian.
			if (in.readInt() != FILE_CODE)
				throw new IOException("not a shapefile: " + basePath() + ".shp");
			in.skipBytes(20);
			long fileBytes = in.readInt() * 2L;
			in.readLittleInt();
			_type = in.readLittleInt();
			// Skips the 64 bytes of bounding box and z and m ranges, ending the 100-byte header
			// that pos starts from.
			in.skipBytes(64);
			long pos = 100;
			while (pos < fileBytes)
			{
				int recNum = in.readInt();
				int contentBytes = in.readInt() * 2;
				// Each record is an 8-byte header plus its content; pos advances before the read,
				// so the loop stops at the length the header gives.
				pos += 8 + contentBytes;
				AiShapeObject shape = readShape(in, recNum, contentBytes);
				// A skipped record's null is kept too, so positions still match the .dbf.
				_recordShapes.add(shape);
				if (shape != null)
				{
					_shapes.add(shape);
					ext.growToRect(shape.getWorldRectBounds());
				}
			}
		}
		_extent = ext;
		readAttributes();
		super.load();
	}

	private static AiShapeObject readShape(EndianInputStream in, int recNum, int contentBytes) throws IOException
	{
		int type = in.readLittleInt();
		if (type == POINT)
		{
			WorldPt p = new WorldPt(in.readLittleDouble(), in.readLittleDouble());
			// A point's content is the 4-byte type and two doubles, 20 bytes; anything beyond is
			// skipped.
			in.skipBytes(contentBytes - 20);
			return new AiShapePoint(recNum, p);
		}
		if (type != ARC && type != POLYGON)
		{
			// Null shapes and unread types are skipped whole, less the 4 type bytes already read.
			in.skipBytes(contentBytes - 4);
			return null;
		}
		in.skipBytes(32);
		int numParts = in.readLittleInt();
		int numPoints = in.readLittleInt();
		// The extra slot holds numPoints, so part i runs from starts[i] up to starts[i + 1];
		// starts 0 and 4 with 7 points give parts of 4 and 3 points.
		int[] starts = new int[numParts + 1];
		for (int i = 0; i < numParts; i++)
			starts[i] = in.readLittleInt();
		starts[numParts] = numPoints;
		List<List<WorldPt>> parts = new ArrayList<>();
		for (int i = 0; i < numParts; i++)
		{
			List<WorldPt> part = new ArrayList<>();
			for (int k = starts[i]; k < starts[i + 1]; k++)
				part.add(new WorldPt(in.readLittleDouble(), in.readLittleDouble()));
			parts.add(part);
		}
		// The 44 bytes are the type, the 32-byte box, numParts and numPoints; with 2 parts and 7
		// points 44 + 8 + 112 = 164 bytes are consumed and any remainder skipped.
		in.skipBytes(contentBytes - (44 + 4 * numParts + 16 * numPoints));
		return type == ARC ? AiShapeArc.fromParts(recNum, parts) : AiShapePolygon.fromParts(recNum, parts);
	}

	private void readAttributes() throws IOException
	{
		File dbf = new File(basePath() + ".dbf");
		// Without a .dbf the shapes keep no attribute and the descriptor list stays empty.
		if (!dbf.isFile())
			return;
		try (EndianInputStream in = new EndianInputStream(new BufferedInputStream(new FileInputStream(dbf))))
		{
			DBaseIIIHeader header = new DBaseIIIHeader();
			header.readHeader(in);
			for (int i = 0; i < header.getNumDescriptors(); i++)
			{
				DBFFieldDescriptor fd = header.getFieldDescriptor(i);
				_fieldDescriptors.add(new AiShapeFieldDescriptor(fd.fieldName, fd.fieldType, fd.fieldLength, fd.decimalCount));
			}
			int recNum = 0;
			for (int r = 0; r < header.getNumRecords(); r++)
			{
				String[] values = header.readRecord(in);
				// recNum counts every record, also those readRecord returns null for, so Attribute
				// numbers keep their .dbf positions.
				recNum++;
				if (values == null)
					continue;
				Field[] fields = new Field[values.length];
				for (int i = 0; i < values.length; i++)
					fields[i] = new Field(values[i], (AiShapeFieldDescriptor) _fieldDescriptors.get(i), recNum);
				Attribute attr = new Attribute(recNum, fields);
				_attributes.add(attr);
				if (r < _recordShapes.size() && _recordShapes.get(r) != null)
					((AiShapeObject) _recordShapes.get(r)).setAttribute(attr);
			}
		}
	}

	/**
	 * Writes the shapefile: .shp, .shx and .dbf. Memo fields are written as 254 character text
	 * fields, dBASE III keeping memos in a file of their own.
	 * @param type             the shape type: POINT, ARC or POLYGON
	 * @param fieldDescriptors the columns, AiShapeFieldDescriptor objects
	 * @param shapes           the shapes, AiShapeObject objects of that type
	 * @param attributes       their attribute records, Attribute objects, in the same order
	 */
	public boolean writeData(int type, Vector fieldDescriptors, Vector shapes, Vector attributes)
	{
		WorldRect ext = new WorldRect();
		// The first pass sizes every record, because both file headers need the total length
		// before the records are written.
		int[] lengths = new int[shapes.size()];
		long total = 100;
		for (int i = 0; i < shapes.size(); i++)
		{
			AiShapeObject s = (AiShapeObject) shapes.get(i);
			ext.growToRect(s.getWorldRectBounds());
			lengths[i] = contentBytes(s);
			total += 8 + lengths[i];
		}
		try (EndianOutputStream shp = open(".shp"); EndianOutputStream shx = open(".shx"))
		{
			writeFileHeader(shp, type, total, ext);
			// The .shx length is its 100-byte header plus 8 bytes for each record.
			writeFileHeader(shx, type, 100 + 8L * shapes.size(), ext);
			long offset = 100;
			for (int i = 0; i < shapes.size(); i++)
			{
				// Offsets and lengths are written in 16-bit words, and record numbers start at 1.
				shx.writeInt((int) (offset / 2));
				shx.writeInt(lengths[i] / 2);
				shp.writeInt(i + 1);
				shp.writeInt(lengths[i] / 2);
				writeShape(shp, (AiShapeObject) shapes.get(i));
				offset += 8 + lengths[i];
			}
		}
		catch (IOException e)
		{
			System.out.println("AiShapeMap.writeData: " + e);
			return false;
		}
		try (EndianOutputStream dbf = open(".dbf"))
		{
			DBaseIIIHeader header = new DBaseIIIHeader();
			for (int i = 0; i < fieldDescriptors.size(); i++)
			{
				DBFFieldDescriptor fd = (DBFFieldDescriptor) fieldDescriptors.get(i);
				if (fd.fieldType == 'M')
					header.addFieldDescriptor(new DBFFieldDescriptor(fd.fieldName, 'C', 254, 0));
				else
					header.addFieldDescriptor(fd);
			}
			header.setNumRecords(attributes.size());
			header.writeHeader(dbf);
			for (int r = 0; r < attributes.size(); r++)
			{
				Attribute attr = (Attribute) attributes.get(r);
				// Sized by the header's columns; a field the attribute lacks is written as an
				// empty string.
				String[] values = new String[header.getNumDescriptors()];
				for (int i = 0; i < values.length; i++)
				{
					Field f = attr.getField(i);
					values[i] = f == null ? "" : f.getValue();
				}
				header.writeRecord(dbf, values);
			}
			header.writeEnd(dbf);
		}
		catch (IOException e)
		{
			System.out.println("AiShapeMap.writeData: " + e);
			return false;
		}
		// Reached only when all three files were written; on a failure the held contents stay as
		// they were, though the files may already be partly rewritten.
		_type = type;
		_shapes = shapes;
		_attributes = attributes;
		_fieldDescriptors = fieldDescriptors;
		_extent = ext;
		return true;
	}

	private EndianOutputStream open(String ext) throws IOException
	{
		return new EndianOutputStream(new BufferedOutputStream(new FileOutputStream(basePath() + ext)));
	}

	private static void writeFileHeader(EndianOutputStream out, int type, long bytes, WorldRect ext) throws IOException
	{
		out.writeInt(FILE_CODE);
		out.write(new byte[20]);
		// The total byte count is halved because the header gives lengths in 16-bit words.
		out.writeInt((int) (bytes / 2));
		out.writeLittleInt(VERSION);
		out.writeLittleInt(type);
		// An empty extent, as with no shapes, writes a zero box.
		boolean empty = ext.isEmpty();
		out.writeLittleDouble(empty ? 0.0 : ext.w);
		out.writeLittleDouble(empty ? 0.0 : ext.s);
		out.writeLittleDouble(empty ? 0.0 : ext.e);
		out.writeLittleDouble(empty ? 0.0 : ext.n);
		// Zero z and m ranges finish the 100-byte header.
		out.write(new byte[32]);
	}

	private static int contentBytes(AiShapeObject s)
	{
		// Type plus two doubles, matching what readShape reads for a point.
		if (s.getShapeType() == POINT)
			return 20;
		int points = 0;
		List<List<WorldPt>> parts = s.getParts();
		for (int i = 0; i < parts.size(); i++)
			points += parts.get(i).size();
		// The same layout readShape reads: 2 parts and 7 points give 44 + 8 + 112 = 164 bytes.
		return 44 + 4 * parts.size() + 16 * points;
	}

	private static void writeShape(EndianOutputStream out, AiShapeObject s) throws IOException
	{
		out.writeLittleInt(s.getShapeType());
		List<List<WorldPt>> parts = s.getParts();
		if (s.getShapeType() == POINT)
		{
			// Only the first point of the first part is written, so a point shape must hold at
			// least one.
			WorldPt p = parts.get(0).get(0);
			out.writeLittleDouble(p.e);
			out.writeLittleDouble(p.n);
			return;
		}
		WorldRect b = s.getWorldRectBounds();
		out.writeLittleDouble(b.w);
		out.writeLittleDouble(b.s);
		out.writeLittleDouble(b.e);
		out.writeLittleDouble(b.n);
		out.writeLittleInt(parts.size());
		int points = 0;
		for (int i = 0; i < parts.size(); i++)
			points += parts.get(i).size();
		out.writeLittleInt(points);
		// Part starts are running point counts: parts of 4 and 3 points give starts 0 and 4.
		int start = 0;
		for (int i = 0; i < parts.size(); i++)
		{
			out.writeLittleInt(start);
			start += parts.get(i).size();
		}
		for (int i = 0; i < parts.size(); i++)
			for (int k = 0; k < parts.get(i).size(); k++)
			{
				out.writeLittleDouble(parts.get(i).get(k).e);
				out.writeLittleDouble(parts.get(i).get(k).n);
			}
	}
}
