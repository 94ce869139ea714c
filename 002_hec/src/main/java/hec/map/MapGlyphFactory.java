package hec.map;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * Makes the glyph that draws a map object. Map classes are tied to glyph classes by name with
 * addMapping; a map whose class (or a superclass or interface of it) has no mapping gets a
 * plain MapGlyph. Glyphs are made with a (MapPanel, map) constructor.
 */
public final class MapGlyphFactory
{
	private static final Map<String, String> MAPPINGS = new HashMap<>();

	static
	{
		addMapping("hec.map.aishape.AiShapeMap", "hec.map.aishape.AiShapeGlyph");
		addMapping("hec.map.image.ImageMap", "hec.map.image.ImageGlyph");
		addMapping("hec.map.aidem.AiDemMap", "hec.map.raster.RasterGlyph");
		addMapping("hec.map.inundation.InundationGroup", "hec.map.inundation.InundationGroupGlyph");
		addMapping("hec.watershed.map.raster.dbf.RasterDbfMap", "hec.watershed.map.raster.dbf.RasterDbfGlyph");
		addMapping("hec.model.StreamAlignment", "hec.map.streamAlignment.StreamAlignmentGlyph");
		addMapping("hec.watershed.model.Study", "hec.watershed.client.StudySystemGlyph");
		addMapping("hec.model.TSLocationSet", "hec.dssmapgui.client.DmgTSLocationGlyph");
		addMapping("hec.res.model.ResNetwork", "hec.res.client.ResNetworkGlyph");
		addMapping("hec.dssgui.SingleGrid", "hec.dssgui.SingleGridGlyph");
	}

	private MapGlyphFactory()
	{
	}

	public static synchronized void addMapping(String mapClassName, String glyphClassName)
	{
		MAPPINGS.put(mapClassName, glyphClassName);
	}

	/** @return the glyph class name for the map class, searching its superclasses and interfaces */
	static synchronized String findMapping(Class cls)
	{
		for (Class c = cls; c != null; c = c.getSuperclass())
		{
			String name = MAPPINGS.get(c.getName());
			if (name != null)
				return name;
			Class[] ifcs = c.getInterfaces();
			for (int i = 0; i < ifcs.length; i++)
			{
				name = findMapping(ifcs[i]);
				if (name != null)
					return name;
			}
		}
		return null;
	}

	/** @return the glyph drawing map on panel */
	public static MapGlyph createGlyph(MapPanel panel, MapObjectInterface map)
	{
		String glyphName = findMapping(map.getClass());
		if (glyphName != null)
		{
			try
			{
				Constructor[] ctors = Class.forName(glyphName).getConstructors();
				for (int i = 0; i < ctors.length; i++)
				{
					Class[] types = ctors[i].getParameterTypes();
					if (types.length == 2 && types[0].isInstance(panel) && types[1].isInstance(map))
						return (MapGlyph) ctors[i].newInstance(panel, map);
				}
				System.out.println("MapGlyphFactory: no (MapPanel, " + map.getClass().getName() + ") constructor in "
					+ glyphName);
			}
			catch (ReflectiveOperationException e)
			{
				System.out.println("MapGlyphFactory: can't make " + glyphName + ": " + e);
			}
		}
		return new MapGlyph(panel, map);
	}
}
