package hec.map;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The drawing attribute sets of the models shown in one mode (module) of an application, found by
 * the mode's name. Each mode keeps its own choices of what is drawn.
 */
public class ModeDrawingAttributeSet
{
	private static final Map<String, ModeDrawingAttributeSet> MODES = new HashMap<>();

	private final String _mode;
	private final Map<String, ModelDrawingAttributeSet> _models = new LinkedHashMap<>();

	private ModeDrawingAttributeSet(String mode)
	{
		_mode = mode;
	}

	/** @return the set of the mode named, made empty on first use; null for no mode */
	public static synchronized ModeDrawingAttributeSet getModeAttributeSet(String mode)
	{
		if (mode == null)
			return null;
		ModeDrawingAttributeSet set = MODES.get(mode);
		if (set == null)
		{
			set = new ModeDrawingAttributeSet(mode);
			MODES.put(mode, set);
		}
		return set;
	}

	public String getMode()
	{
		return _mode;
	}

	/** the attribute set classes of the models the programs' glyphs draw, by model name */
	private static final Map<String, String> MODEL_CLASSES = Map.of(
		"Time Series Icons", "hec.dssmapgui.client.DmgTsLocationAttributeSet",
		"Study", "hec.watershed.client.StudyDrawingAttributeSet",
		"ResPRM", "hec.res.client.ResDrawingAttributeSet");

	/** @return the attribute set of the model named (made on first use for a known model), or null */
	public synchronized ModelDrawingAttributeSet getModelAttributeSet(String model)
	{
		ModelDrawingAttributeSet set = _models.get(model);
		if (set == null && MODEL_CLASSES.containsKey(model))
		{
			try
			{
				set = (ModelDrawingAttributeSet) Class.forName(MODEL_CLASSES.get(model)).getDeclaredConstructor().newInstance();
				_models.put(model, set);
			}
			catch (ReflectiveOperationException e)
			{
				System.out.println("ModeDrawingAttributeSet: can't make the " + model + " attributes: " + e);
			}
		}
		return set;
	}
}
