package hec.map.aishape;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Vector;

/**
 * Helpers over a shapefile's attributes.
 */
public final class AiShapeUtilities
{
	private AiShapeUtilities()
	{
	}

	/** @return the distinct values (Field objects) of field fieldIdx, in the order first met */
	public static List getUniqueAttributeList(AiShapeMap map, int fieldIdx)
	{
		LinkedHashSet<Field> set = new LinkedHashSet<>();
		Vector attrs = map.getAttributes();
		for (int i = 0; i < attrs.size(); i++)
		{
			Field f = ((Attribute) attrs.get(i)).getField(fieldIdx);
			if (f != null)
				set.add(f);
		}
		return new ArrayList<>(set);
	}
}
