/*
 * A Swing panel edits an interval offset through six two-digit fields for years, months, days,
 * hours, minutes and seconds, and shows the offset's string form in a label. setIntervalOffset
 * builds the IntervalOffset from an offset and interval length, opens only the fields whose unit
 * fits the interval, and fills them from the offset's parts. Each typed change goes to one shared
 * UndoableEditListener, which marks that field modified and rebuilds the offset from all six
 * fields in offsetChanged. If the offset rejects the new parts, an error is posted and the edit is
 * undone. Writes made by code detach that listener first, so they are not handled as user edits.
 */
package hec.dataui.tx.awt;

import hec.data.IllegalIntervalOffsetException;
import hec.data.IntervalOffset;
import hec.data.IntervalOffsetPart;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.Document;
import javax.swing.undo.UndoableEdit;

import rma.swing.RmaInsets;
import rma.swing.RmaJIntegerField;
import rma.util.RMAIO;

public class IntervalOffsetEditor extends JPanel {

	/**
	 * Assigned only by setIntervalOffset; getOffset and offsetChanged read it, so that call must
	 * come first.
	 */
	private IntervalOffset intervalOffset;

	public IntervalOffsetEditor() {
		buildComponents();
	}

	/**
	 * Only the six fields change state; the panel's own enabled flag and the result label are
	 * untouched.
	 */
	public void setEnabled(boolean tf){
		textFieldYear.setEnabled(tf);
		textFieldMonth.setEnabled(tf);
		textFieldDay.setEnabled(tf);
		textFieldHour.setEnabled(tf);
		textFieldMinute.setEnabled(tf);
		textFieldSecond.setEnabled(tf);
	}

	/**
	 * The seconds field opens for any interval of at least 1; minutes, hours, days, months and
	 * years open only when the interval is strictly greater than 60, 3600, 86400, 2592000 (30
	 * days) and 31536000 (365 days) seconds. For 3600, only seconds and minutes open.
	 * setEditable(false) runs first, which also clears every field, so an interval below 1 leaves
	 * all fields closed and empty.
	 */
	private void setEditable(int intervalSeconds){
		setEditable(false);
		if(intervalSeconds<1){
			return;
		}else{
			textFieldSecond.setEditable(true);
		}
		if(intervalSeconds>60){
			textFieldMinute.setEditable(true);
		}
		if(intervalSeconds>3600){
			textFieldHour.setEditable(true);
		}
		if(intervalSeconds>86400){
			textFieldDay.setEditable(true);
		}
		if(intervalSeconds>2592000){
			textFieldMonth.setEditable(true);
		}
		if(intervalSeconds>31536000){
			textFieldYear.setEditable(true);
		}
	}

	public void setEditable(boolean tf){
		textFieldYear.setEditable(tf);
		textFieldMonth.setEditable(tf);
		textFieldDay.setEditable(tf);
		textFieldHour.setEditable(tf);
		textFieldMinute.setEditable(tf);
		textFieldSecond.setEditable(tf);
		if(!tf){
			// clear the fields without triggering the edit listener
			textFieldYear.getDocument().removeUndoableEditListener(editListener);
			textFieldMonth.getDocument().removeUndoableEditListener(editListener);
			textFieldDay.getDocument().removeUndoableEditListener(editListener);
			textFieldHour.getDocument().removeUndoableEditListener(editListener);
			textFieldMinute.getDocument().removeUndoableEditListener(editListener);
			textFieldSecond.getDocument().removeUndoableEditListener(editListener);
			textFieldYear.clearPerformed();
			textFieldMonth.clearPerformed();
			textFieldDay.clearPerformed();
			textFieldHour.clearPerformed();
			textFieldMinute.clearPerformed();
			textFieldSecond.clearPerformed();
			// Attaching the listener again lets later typing be tracked.
			textFieldYear.getDocument().addUndoableEditListener(editListener);
			textFieldMonth.getDocument().addUndoableEditListener(editListener);
			textFieldDay.getDocument().addUndoableEditListener(editListener);
			textFieldHour.getDocument().addUndoableEditListener(editListener);
			textFieldMinute.getDocument().addUndoableEditListener(editListener);
			textFieldSecond.getDocument().addUndoableEditListener(editListener);
		}
	}

	public void setModifiable(boolean tf){
		textFieldYear.setModifiable(tf);
		textFieldMonth.setModifiable(tf);
		textFieldDay.setModifiable(tf);
		textFieldHour.setModifiable(tf);
		textFieldMinute.setModifiable(tf);
		textFieldSecond.setModifiable(tf);
	}

	/**
	 * Only false is passed on; true does nothing here, because the edit listener sets each field
	 * modified on its own.
	 */
	public void setModified(boolean bool){
		if(bool==false){
			textFieldYear.setModified(false);
			textFieldMonth.setModified(false);
			textFieldDay.setModified(false);
			textFieldHour.setModified(false);
			textFieldMinute.setModified(false);
			textFieldSecond.setModified(false);
		}
	}

	/**
	 * The IntervalOffset constructor may throw before any field or label changes.
	 */
	public void setIntervalOffset(int offset, int intervalSeconds) throws IllegalIntervalOffsetException{
		intervalOffset = new IntervalOffset(offset,intervalSeconds);
		String strIntervalOffset = intervalOffset.getIntervalOffsetString();
		this.labelUtcIntervalOffset.setText(strIntervalOffset);
		List partsList = intervalOffset.getPartsList();
		RmaJIntegerField tf=null;
		// This must run before the loop: it clears the fields and decides which are editable, and
		// the loop writes only into editable fields.
		setEditable(intervalSeconds);
		if(partsList.size()>0){
			for (int ii=0;ii<partsList.size();ii++){
				IntervalOffsetPart part = (IntervalOffsetPart) partsList.get(ii);
				char c = part.getType();
				switch(c){
					case 'Y': case 'y':tf=textFieldYear; break;
					case 'M': tf=textFieldMonth; break;
					case 'D': case 'd':tf=textFieldDay; break;
					case 'H': case 'h':tf=textFieldHour; break;
					//Capital M is month, lowercase m is minute
					case 'm': tf=textFieldMinute; break;
					case 'S':
					case 's':
						tf=textFieldSecond;
						break;
				}
				// Parts for units closed by the interval are not shown; with a 3600-second
				// interval an hour part is skipped.
				if(tf != null && tf.isEditable()){
					// Detaching the listener keeps setValue from reaching offsetChanged as if the
					// user had typed.
					tf.getDocument().removeUndoableEditListener(editListener);
					tf.setValue(part.getDigits());
					tf.getDocument().addUndoableEditListener(editListener);
				}
			}
		}
	}

	public int getOffset(){
		return intervalOffset.getOffset();
	}

	public IntervalOffset getIntervalOffset(){
		return intervalOffset;
	}

	private GridBagConstraints getIntegerConstraints(){
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = RmaInsets.insets(0,0,2,2);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		return gbc;
	}

	private RmaJIntegerField textFieldYear;
	private RmaJIntegerField textFieldMonth;
	private RmaJIntegerField textFieldDay;
	private RmaJIntegerField textFieldHour;
	private RmaJIntegerField textFieldMinute;
	private RmaJIntegerField textFieldSecond;
	/**
	 * The document that raised the event is looked up in documentFieldMap to find its field. When
	 * offsetChanged throws, edit.undo() takes back the text change that produced the rejected
	 * offset.
	 */
	UndoableEditListener editListener = new UndoableEditListener(){
		public void undoableEditHappened(UndoableEditEvent e) {
			UndoableEdit edit = e.getEdit();
			try {
				Document doc = (Document) e.getSource();
				RmaJIntegerField field =
					(RmaJIntegerField) documentFieldMap.get(doc);
				field.setModified(true);
				offsetChanged();
			} catch(IllegalIntervalOffsetException ex){
				RMAIO.postError(IntervalOffsetEditor.this,ex.getMessage());
				edit.undo();
			}
		}
	};
	/**
	 * Keys are each field's Document, filled in getIntegerField, so the shared listener can tell
	 * which field changed.
	 */
	private Map documentFieldMap = new HashMap();

	/**
	 * Every field is registered in documentFieldMap and listened to before it is returned. Values
	 * are limited to 0–99 with at most two characters, and the width is fixed at 30 pixels.
	 */
	private RmaJIntegerField getIntegerField() {
		RmaJIntegerField field = new RmaJIntegerField();
		javax.swing.text.Document doc = field.getDocument();
		documentFieldMap.put(doc,field);

		field.getDocument().addUndoableEditListener(editListener);
		field.setMinValue(0);
		field.setMaxLength(2);
		field.setMaxValue(99);
		Dimension d = field.getPreferredSize();
		d.width = 30;
		field.setMinimumSize(d);
		field.setPreferredSize(d);

		return field;
	}

	/**
	 * Each field is read with Integer.MAX_VALUE passed as the undefined value. All six parts are
	 * always rebuilt in year, month, day, hour, minute, second order, with lowercase h, m and s.
	 * If setPartsList throws, the label keeps its earlier text.
	 */
	private void offsetChanged() throws IllegalIntervalOffsetException {
		int years = textFieldYear.getValueUndefined(Integer.MAX_VALUE);
		int months = textFieldMonth.getValueUndefined(Integer.MAX_VALUE);
		int days = textFieldDay.getValueUndefined(Integer.MAX_VALUE);
		int hours = textFieldHour.getValueUndefined(Integer.MAX_VALUE);
		int minutes = textFieldMinute.getValueUndefined(Integer.MAX_VALUE);
		int seconds = textFieldSecond.getValueUndefined(Integer.MAX_VALUE);
		List partsList=new ArrayList();
		partsList.add(new IntervalOffsetPart(years,'Y'));
		partsList.add(new IntervalOffsetPart(months,'M'));
		partsList.add(new IntervalOffsetPart(days,'D'));
		partsList.add(new IntervalOffsetPart(hours,'h'));
		partsList.add(new IntervalOffsetPart(minutes,'m'));
		partsList.add(new IntervalOffsetPart(seconds,'s'));
		intervalOffset.setPartsList(partsList);
		String strIntervalOffset = intervalOffset.getIntervalOffsetString();
		this.labelUtcIntervalOffset.setText(strIntervalOffset);
		repaint();
	}

	private JLabel labelUtcIntervalOffset;

	/**
	 * Default GridBagConstraints place each component in the next column, so the panel is one row:
	 * the caption, then pairs of field and unit letter, then the result label.
	 */
	private void buildComponents() {
		setLayout(new GridBagLayout());
		JLabel label = new JLabel("UTC Interval Offset");
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = RmaInsets.insets(0,0,2,2);
		add(label,gbc);
		textFieldYear = getIntegerField();
		gbc = getIntegerConstraints();
		add(textFieldYear,gbc);
		label = new JLabel("Y");
		gbc = new GridBagConstraints();
		gbc.insets = RmaInsets.insets(0,0,2,2);
		add(label,gbc);
		textFieldMonth = getIntegerField();
		gbc = getIntegerConstraints();
		add(textFieldMonth,gbc);
		label = new JLabel("M");
		gbc = new GridBagConstraints();
		gbc.insets = RmaInsets.insets(0,0,2,2);
		add(label,gbc);
		textFieldDay = getIntegerField();
		gbc = getIntegerConstraints();
		add(textFieldDay,gbc);
		label = new JLabel("D");
		gbc = new GridBagConstraints();
		gbc.insets = RmaInsets.insets(0,0,2,2);
		add(label,gbc);
		textFieldHour = getIntegerField();
		gbc = getIntegerConstraints();
		add(textFieldHour,gbc);
		label = new JLabel("h");
		gbc = new GridBagConstraints();
		gbc.insets = RmaInsets.insets(0,0,2,2);
		add(label,gbc);
		textFieldMinute = getIntegerField();
		gbc = getIntegerConstraints();
		add(textFieldMinute,gbc);
		label = new JLabel("m");
		gbc = new GridBagConstraints();
		gbc.insets = RmaInsets.insets(0,0,2,2);
		add(label,gbc);
		textFieldSecond = getIntegerField();
		gbc = getIntegerConstraints();
		add(textFieldSecond,gbc);
		label = new JLabel("s");
		gbc = new GridBagConstraints();
		gbc.insets = RmaInsets.insets(0,0,2,2);
		add(label,gbc);

		// Its width is forced to 180 while the height comes from its single-space text. weightx 1
		// with fill NONE and a WEST anchor gives it the spare width without stretching it.
		labelUtcIntervalOffset = new JLabel(" ");
		labelUtcIntervalOffset.setBorder(BorderFactory.createLoweredBevelBorder());

		Dimension d = labelUtcIntervalOffset.getPreferredSize();
		d.width = 180;
		labelUtcIntervalOffset.setMinimumSize(d);
		labelUtcIntervalOffset.setPreferredSize(d);

		gbc = new GridBagConstraints();
		gbc.insets = RmaInsets.insets(0,0,2,2);
		gbc.weightx = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		add(labelUtcIntervalOffset,gbc);
	}

}
