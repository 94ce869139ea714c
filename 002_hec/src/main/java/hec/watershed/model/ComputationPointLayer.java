/*
 * Represents a named subset of computation points and of other layers, with display settings for
 * drawing the layer's symbol. Membership is stored as id lists, which are persisted. On each read,
 * the ids are resolved into transient object lists by looking them up in the shared common data
 * lists, and ids whose objects no longer exist are dropped. A default layer ignores its id list
 * and presents every computation point. Marking one layer as default clears the flag on every
 * other layer in its data list.
 */
package hec.watershed.model;

import hec.event.LockEvent;
import hec.gfx2d.Symbol;
import hec.model.AbstractDataObject;
import hec.model.CommonDataList;
import hec.model.DataStruct;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;

/**
 * Basic support for layers of Computation Points (ccps) The user can create
 * custom layers that are subsets of the total ccps.
 */
public class ComputationPointLayer extends AbstractDataObject {
	// this is a list of ids of computation points.
	// these ids are persisted to disk
	private List<Long> _compPtIds = new ArrayList<Long>();
	/**
	 * Ids of sub layers, resolved against this layer's own data list.
	 */
	private List<Long> _subLayerIds = new ArrayList<Long>();

	/**
	 * Transient caches rebuilt from the id lists; the code guards against them being null before
	 * use.
	 */
	private transient List<ComputationPoint> _compPts = new ArrayList<ComputationPoint>();
	private transient List<ComputationPointLayer> _subLayers = new ArrayList<ComputationPointLayer>();

	// display stuff
	private Color _bgColor;
	private Color _fgColor;
	private int _symbolNum = 1;
	private int _symbolSize = 7;
	private boolean _defaultLayer;

	
	public ComputationPointLayer() {
		_fgColor = Color.BLACK;
		_bgColor = Color.BLACK;

	}

	/**
	 * Return the cps in this layer.
	 */
	public List<ComputationPoint> getCompPts() {

		// The list is rebuilt on every call, so the same list instance is returned each time,
		// refilled with the current data-list contents.
		loadComputationPoints();

		return _compPts;

	}

	/**
	 * Load the computation pts from their ids.
	 */
	private void loadComputationPoints() {
		CommonDataList cpdl = getCommonDataListContainer().getCommonDataList(
				ComputationPoint.class.getName());

		if (_compPts != null) {
			_compPts.clear();
		} else {
			_compPts = new ArrayList<ComputationPoint>();
		}
		// A default layer copies every object in the computation point list and never reads
		// _compPtIds.
		if (isDefaultLayer()) {
			DataStruct[] objs = cpdl.getObjectArray();
			for (int i = 0; i < objs.length; i++) {
				_compPts.add((ComputationPoint) objs[i]);
			}
		} else {

			Iterator<Long> iter = _compPtIds.iterator();
			while (iter.hasNext()) {
				ComputationPoint cp = (ComputationPoint) cpdl.getObject(iter
						.next());
				if (cp == null) {
					// Stale ids are pruned in place. For example, ids [5, 9] with point 9 deleted
					// leave [5]. This changes persisted state without calling setModified.
					iter.remove();
				} else
					_compPts.add(cp);
			}
		}

	}

	/**
	 * Set ccps for this layer
	 */
	public void setCompPts(List<ComputationPoint> compPts) {
		// The contents of a default layer cannot be set, and the call is silently ignored.
		if (isDefaultLayer())
			return;

		if (_compPts == null)
			_compPts = new ArrayList<ComputationPoint>();
		_compPts.clear();
		_compPtIds.clear();

		// A null or empty argument still clears both lists and marks the layer modified.
		if (compPts == null || compPts.size() == 0) {
			setModified(true);
			return;
		}

		for (int i = 0; i < compPts.size(); i++) {
			ComputationPoint cp = compPts.get(i);
			// Entries must be non-null, since getId is called on each one.
			_compPtIds.add(cp.getId());
			_compPts.add(cp);
		}

		setModified(true);
	}


	/**
	 * return the sub layers
	 */
	public List<ComputationPointLayer> getSubLayers() {
		loadSubLayers();
		return _subLayers;
	}

	private void loadSubLayers() {
		if (_subLayers == null)
			_subLayers = new ArrayList<ComputationPointLayer>();
		_subLayers.clear();
		// Sub layers are looked up in the same data list that holds this layer.
		CommonDataList cpldl = getDataList();
		Iterator<Long> iter = _subLayerIds.iterator();
		while (iter.hasNext()) {
			ComputationPointLayer cpl = (ComputationPointLayer) cpldl
					.getObject(iter.next());
			if (cpl == null) {
				iter.remove();
			} else
				_subLayers.add(cpl);

		}

	}

	/**
	 * Set sublayers.
	 */
	public void setSubLayers(List<ComputationPointLayer> subLayers) {
		if (isDefaultLayer())
			return;
		if (_subLayers == null)
			_subLayers = new ArrayList<ComputationPointLayer>();
		_subLayers.clear();
		_subLayerIds.clear();
		if (subLayers == null || subLayers.size() == 0) {
			setModified(true);
			return;
		}

		for (int i = 0; i < subLayers.size(); i++) {
			ComputationPointLayer cpl = subLayers.get(i);
			_subLayerIds.add(cpl.getId());
			_subLayers.add(cpl);
		}

		setModified(true);
	}


	public Color getForegroundColor() {
		return _fgColor;
	}

	public void setBackgroundColor(Color color) {
		this._bgColor = color;
	}

	public Color getBackgroundColor() {
		return _bgColor;
	}

	public void setForegroundColor(Color color) {
		this._fgColor = color;
	}

	public int getSymbolNum() {
		return _symbolNum;
	}

	public void setSymbolNum(int symbolNum) {
		this._symbolNum = symbolNum;
	}

	public int getSymbolSize() {
		return _symbolSize;
	}

	public void setSymbolSize(int size) {
		this._symbolSize = size;
	}

	/**
	 * Copies the state of cpl into this layer, then resolves the copied ids against this layer's
	 * container and marks it unmodified. A null argument leaves this layer unchanged.
	 */
	public void copyInto(ComputationPointLayer cpl) {
		if (cpl == null) {
			return;
		}
		super.copyInto(cpl);
		_defaultLayer = cpl._defaultLayer;
		_fgColor = cpl._fgColor;
		_bgColor = cpl._bgColor;
		_symbolNum = cpl._symbolNum;
		_symbolSize = cpl._symbolSize;

		_compPtIds.clear();
		_compPts.clear();

		_compPtIds.addAll(cpl._compPtIds);

		_subLayerIds.clear();
		_subLayers.clear();

		_subLayerIds.addAll(cpl._subLayerIds);

		loadComputationPoints();
		loadSubLayers();

		setModified(false);

	}

	@Override
	public void locked(LockEvent le) {

	}

	@Override
	public void copyInto(DataStruct dsObj) {

	}

	public void setIsDefaultLayer(boolean b) {
		// Setting true recurses with false on every other entry; those calls return at the early
		// exit, so recursion stops there. Each entry in the list is cast to ComputationPointLayer.
		_defaultLayer = b;
		// only one layer in the list may be the default
		if (!b)
			return;
		DataStruct[] objs = getDataList().getObjectArray();
		for (int i = 0; i < objs.length; i++) {
			if (objs[i] != this)
				((ComputationPointLayer) objs[i]).setIsDefaultLayer(false);
		}
	}

	public boolean isDefaultLayer() {
		return _defaultLayer;
	}

	public boolean contains(ComputationPoint cp) {
		if (cp == null)
			return false;

		// A default layer contains any non-null point.
		if (isDefaultLayer())
			return true;
		long id = cp.getId();
		// The id is boxed to Long, and indexOf matches it by equals.
		int idx = _compPtIds.indexOf(id);

		return (idx != -1);

	}

	public void addComputationPoint(ComputationPoint cpt) {

		if (cpt == null)
			return;

		long id = cpt.getId();

		if (_compPtIds.contains(id))
			return;

		_compPtIds.add(id);
		// Only the cached objects are cleared; the next getCompPts reloads them, including the new
		// point.
		if (_compPts != null)
			_compPts.clear();
		setModified(true);

	}

	@Override
	public Object getFieldObject(Field fld) {
		Object obj = null;
		try {
			// Reads the field reflectively, and falls back to the superclass when access is
			// denied.
			obj = fld.get(this);
		} catch (IllegalAccessException e) {
			return super.getFieldObject(fld);
		}

		return obj;
	}

	@Override
	public boolean setFieldObject(Field fld, Object fobj) {
		try {
			// A value of the wrong type also falls back to the superclass.
			fld.set(this, fobj);
		} catch (IllegalAccessException e) {
			return super.setFieldObject(fld, fobj);
		} catch (IllegalArgumentException e) {
			return super.setFieldObject(fld, fobj);
		}

		return true;
	}

	/**
	 * Get an icon to represent this ccpl
	 */
	public Icon getIcon() {
		// A square icon of 18 pixels.
		return getIcon(18);
	}

	/**
	 * Get an icon to represent this ccpl
	 */
	public Icon getIcon(final int height) {

		Icon icon = new Icon() {
			@Override
			public int getIconHeight() {
				return height;
			}

			@Override
			public int getIconWidth() {
				return height;
			}

			@Override
			public void paintIcon(Component c, Graphics g, int x, int y) {

				// The symbol is clamped to one less than the icon height. With height 18, a size
				// of 7 stays 7 and a size of 30 becomes 17. It is drawn at x 9 and half the
				// component height, not at the x and y passed in.
				int size = Math
						.min(_symbolSize, (getIconHeight() - 1));
				int half = getIconHeight() / 2;
				Dimension d = c.getSize();
				int width = 15;
				int height = d.height / 2;
				Symbol.draw(g, 9, height, _symbolNum, _bgColor,
						_fgColor, size);

			}
		};
		return icon;
	}

}
