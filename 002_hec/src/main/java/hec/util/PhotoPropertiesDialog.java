package hec.util;

import hec.dssgui.ObservableClass;

import java.awt.event.ActionEvent;
import java.util.Observer;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;

/**
 * Window editing the photos and images of a map node: one row per picture, giving the program
 * mode it shows in, its file and a description. The rows are the String[] entries
 * {mode, file, description} of the node's photo list, which Save rewrites in place; observers
 * then receive an ActionEvent with command "Save".
 */
public class PhotoPropertiesDialog extends GeneralTableEditor
{
	protected static final String[] COLUMN_NAMES = { "Mode", "Photo/Image File", "Description" };
	protected Vector _photoInfo;
	protected ObservableClass _observer = new ObservableClass();

	/**
	 * @param node the node whose photos are edited (names the window)
	 * @param photoInfo the node's photo list, String[] {mode, file, description} each
	 * @param modeNames the program modes offered in the Mode column; null for free text
	 */
	public PhotoPropertiesDialog(Object node, Vector photoInfo, String[] modeNames)
	{
		_photoInfo = photoInfo == null ? new Vector() : photoInfo;
		Vector rows = new Vector();
		for (Object o : _photoInfo)
		{
			String[] r = new String[COLUMN_NAMES.length];
			java.util.Arrays.fill(r, "");
			if (o instanceof String[])
			{
				String[] src = (String[]) o;
				System.arraycopy(src, 0, r, 0, Math.min(src.length, r.length));
			}
			rows.add(r);
		}
		initialize(COLUMN_NAMES, rows);
		if (modeNames != null)
		{
			_table.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(new JComboBox(modeNames)));
		}
		setTitle("Photos/Images" + (node == null ? "" : " - " + node));
		setSize(600, 300);
	}

	/** Writes the rows back into the node's photo list and tells the observers. */
	public boolean saveData()
	{
		Vector rows = getRows();
		_photoInfo.clear();
		for (Object r : rows)
		{
			_photoInfo.add(((String[]) r).clone());
		}
		_observer.notifyObservers(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Save"));
		return true;
	}

	public void addObserver(Observer o)
	{
		_observer.addObserver(o);
	}
}
