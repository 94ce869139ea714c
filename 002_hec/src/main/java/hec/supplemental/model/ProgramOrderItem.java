package hec.supplemental.model;

import hec.io.AsciiSerializable;
import hec.lang.Logger;
import hec.lang.NamedType;
import hec.lang.WorkspaceNameFactory;
import hec.model.ModelConstants;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Vector;

/**
 *	A named program in the supplemental program order, with a flag telling
 *	whether it is a standard model, an optional script and the number of the
 *	model it takes its input from.
 */
public class ProgramOrderItem extends NamedType implements Serializable,
		AsciiSerializable, ModelConstants, Cloneable {

	/* list of all ProgramOrderItem's in the order they were added */
	private static List _programOrderItems = new Vector();

	/* the known standard models */
	public static final ProgramOrderItem HEC5Q_MODEL = new ProgramOrderItem("HEC5Q",
		"Water Quality", true, 3);
	/**
	 * Static fields initialise in textual order, so the list above already exists when these
	 * constants and the static block below run.
	 */
	public static final ProgramOrderItem RMA2_MODEL = new ProgramOrderItem("RMA2",
		"Hydrodynamics", true, 3);
	public static final ProgramOrderItem RMA11_MODEL = new ProgramOrderItem("RMA11",
		"Water Quality", true, 3);
	/**
	 * -1 here is the same value as NO_INPUT_SELECTED and the field default, so this model takes
	 * input from no other model.
	 */
	public static final ProgramOrderItem MFP_MODEL = new ProgramOrderItem("MFP",
		"Precipitation", true, -1);
	public static final ProgramOrderItem HFP_MODEL = new ProgramOrderItem("HFP",
		"Hydrologic", true, 1);
	public static final ProgramOrderItem RSS_MODEL = new ProgramOrderItem("RSS",
		"Reservoir Op.", true, 2);
	public static final ProgramOrderItem RAS_MODEL = new ProgramOrderItem("RAS",
		"Hydraulics", true, 3);
	public static final ProgramOrderItem FIA_MODEL = new ProgramOrderItem("FIA",
		"Economics", true, 3);
	public static final ProgramOrderItem RESPRM_MODEL = new ProgramOrderItem("ResPRM",
		"ResPRM", true, 2);

	public static final int NO_INPUT_SELECTED = -1;

	/*add order for currently defined standard ProgramOrderItems.*/
	static {
		// Only these three join the order when the class loads. The other constants stay out of it
		// until added, and isStandardModel still recognises most of them through its fallback
		// names.
		_programOrderItems.add(RSS_MODEL);
		_programOrderItems.add(RAS_MODEL);
		_programOrderItems.add(FIA_MODEL);
	}

	/**
	 *	Is the given managerName part of our supplemental modules.
	 *	Looks the name up in our list and returns that item's isStandardModel(); if it's
	 *	not found, the name is compared against the known standard model names.
	 */
	public static boolean isStandardModel(String name) {
		// Both the list lookup and the fallback compare this normalised name, not the raw
		// argument.
		name = WorkspaceNameFactory.getWorkspaceName(name);
		List l = getProgramOrderItems();
		int size = l.size();
		for (int i = 0; i < size; ++i) {
			ProgramOrderItem poi = (ProgramOrderItem) l.get(i);
			String tmp = poi.getName();
			// The first listed item whose name matches, ignoring case, decides. Its own flag wins
			// over the fallback, so a listed "RAS" whose flag is false reports false.
			if(name.equalsIgnoreCase(tmp)) {
				return poi.isStandardModel();
			}
		}
		// Reached only when no listed item matches. Only these exact names count, ignoring case.
		return name.equalsIgnoreCase("MFP")
			|| name.equalsIgnoreCase("HFP")
			|| name.equalsIgnoreCase("RSS")
			|| name.equalsIgnoreCase("RAS")
			|| name.equalsIgnoreCase("FIA")
			|| name.equalsIgnoreCase("ResPRM")
			|| name.equalsIgnoreCase("rma");
	}

	private boolean _standardModel;

	private String _script;

	private int _inputModelNum = -1;

	public ProgramOrderItem() {
		super();
	}

	public ProgramOrderItem(String name, boolean standardModel) {
		super(name);
		_standardModel = standardModel;
	}

	public ProgramOrderItem(String name, String description,
		boolean standardModel, int input) {
		super(name, description);
		_standardModel = standardModel;
		_inputModelNum = input;
	}

	/**
	 * Only the name data, the flag and the script are copied. The input model number keeps its
	 * default of -1.
	 */
	public ProgramOrderItem(ProgramOrderItem poi) {
		super(poi);
		if (poi == null)
			return;
		_standardModel = poi._standardModel;
		_script = poi._script;
	}

	/**
	 * Display names for two models. The match is case-sensitive, so "rss" is shown unchanged.
	 */
	public String toString() {
		String _name = getName();
		if (_name.equals("RSS"))
			return "ResSim";
		else if (_name.equals("HFP"))
			return "HMS";
		else
			return getName();
	}

	public String paramString() {
		String s = "Name=" + getName() + " description=" + getDescription() +
			" standardModel=" + _standardModel +
			" ModelPosition=" + getIndex() +
			" inputPosition=" + _inputModelNum;
		return s;
	}

	public void setStandardModel(boolean b) {
		_standardModel = b;
	}

	public boolean isStandardModel() {
		return _standardModel;
	}

	public void setScript(String script) {
		_script = script;
	}

	public String getScript() {
		return _script;
	}

	/* equals override */
	public boolean equals(Object obj) {
		if (obj instanceof ProgramOrderItem)
			return equals((ProgramOrderItem) obj);
		return false;
	}

	/**
	 * Equality looks only at name and index. Description, flag, script and input number are
	 * ignored.
	 */
	public boolean equals(ProgramOrderItem that) {
		if (that == this)
			return true;
		else if (that._name.equals(_name)) {
			/* if either index is -1 the names alone decide */
			if (that._index == -1 || _index == -1) {
				return true;
			}
			return that._index == this._index;
		}
		return false;
	}

	public int getInputModelNumber() {
		return _inputModelNum;
	}

	public void setInputModelNumber(int num) {
		_inputModelNum = num;
	}

	public Object clone() {
		try {
			// super.clone copies every field, including the input model number, unlike the copy
			// constructor.
			ProgramOrderItem poi = (ProgramOrderItem) super.clone();
			return poi;
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}

	/**
	 *	Add the given ProgramOrderItem to the end of the program order.
	 *	Nothing is added if the given poi is null or already part of the list.
	 *
	 *	@param	poi		- what to add.
	 */
	public static void addProgramOrderItem(ProgramOrderItem poi) {
		if(poi == null) {
			return;
		}
		// contains uses the name and index rule in equals, so an item with the same name and index
		// -1 blocks this one.
		if(_programOrderItems.contains(poi)) {
			return;
		}
		_programOrderItems.add(poi);
		if (Logger.canDebug("ProgramOrder")) {
			System.out.println("addProgramOrderItem: order now:" + _programOrderItems);
		}
	}

	public static void insertProgramOrderItem(ProgramOrderItem poi, int pos) {
		if(poi == null)
			return;
		boolean debug = Logger.canDebug("ProgramOrder");
		if(debug) {
			System.out.println("insertProgramOrderItem:inserting " + poi + " at " + pos);
		}
		if(_programOrderItems.contains(poi)) {
			if(debug)
				System.out.println("insertProgramOrderItem: " + poi + " already in ProgramOrder");
			return;
		}
		// Out-of-range positions are clamped. With 3 items, pos -2 inserts at index 0, and pos 5
		// appends at index 3.
		if(pos < 0)
			pos = 0;
		if(pos > _programOrderItems.size()) {
			addProgramOrderItem(poi);
		} else {
			_programOrderItems.add(pos, poi);
			if(debug)
				System.out.println("insertProgramOrderItem: order now:" + _programOrderItems);
		}
	}

	public static void removeProgramOrderItem(ProgramOrderItem poi) {
		// Removes the first item that equals poi under the name and index rule.
		_programOrderItems.remove(poi);
	}

	public static List getProgramOrderItems() {
		// Returns a copy, so callers can change it without changing the order. The items
		// themselves are shared.
		List l = new Vector(_programOrderItems.size());
		l.addAll(_programOrderItems);
		return l;
	}

	public Object getFieldObject(Field fld) {
		try {
			// Reflection called from this class can reach its own private fields. Fields it cannot
			// access throw IllegalAccessException and go to NamedType.
			return fld.get(this);
		} catch (IllegalAccessException e) {
			return super.getFieldObject(fld);
		}
	}

	public boolean setFieldObject(Field fld, Object fobj) {
		try {
			fld.set(this, fobj);
			return true;
		} catch (IllegalAccessException e) {
			return super.setFieldObject(fld, fobj);
		} catch (IllegalArgumentException e) {
			return super.setFieldObject(fld, fobj);
		}
	}

}
