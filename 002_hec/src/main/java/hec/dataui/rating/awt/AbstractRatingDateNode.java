/*
 * Shows a rating date in the tree as a labeled parent node with one child that displays the
 * formatted date and supplies its editor. The child's editor loads from the shared _date field.
 * Reading the edited value back stores it in _date, pushes it to the rating through the subclass's
 * setProxyDate, and relabels the child. Subclasses choose which proxy date is used by implementing
 * getProxyDate and setProxyDate. Formatting and parsing both use the rating time zone, so the
 * shown time and the stored time match.
 */
package hec.dataui.rating.awt;

import hec.data.usgsRating.StreamRatingProxy;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.UIManager;

import rma.swing.RmaJ24HourTimeField;
import rma.swing.RmaJDateField;
import rma.swing.tree.RmaMutableTreeNode;
import rma.swing.tree.RmaTreeModel;

public abstract class AbstractRatingDateNode extends AbstractRatingNode {

	/**
	 * Epoch milliseconds of the date; Long.MIN_VALUE means no date, which shows as a null label
	 * and blank editor fields.
	 */
	long _date = Long.MIN_VALUE;
	RmaMutableTreeNode _dateNode;

	/**
	 * 
	 * @param label is what to show as the user object for this node in the JTree that
	 * probably would read something like "Effective Date:".
	 * The actual date is shown in a subordinate node.
	 * @param editable tells if the date can be edited
	 */
	public AbstractRatingDateNode(RmaTreeModel model,StreamRatingProxy ratingProxy,String label,final boolean editable) {
		super(model,ratingProxy);
		setUserObject(label);
		setAllowsChildren(true);

		final boolean canEdit = editable;
		// The anonymous child reads and writes the outer _date directly, so the parent's
		// formatting and the child's editor share one value.
		_dateNode = new AbstractRatingNode(model,ratingProxy) {

			DateTimePanel _editor;

			@Override
            public Component getEditorComponent() {
				// The panel is built once per child and reused, and each request reloads it from
				// _date, so an abandoned edit leaves no stale text.
				if (_editor == null) {
					_editor = new DateTimePanel(canEdit);
				}
				if (_date == Long.MIN_VALUE) {
					_editor.setValue(null);
				} else {
					_editor.setValue(new Date(_date));
				}
				return _editor;
			}

			@Override
            public Object getEditorValue() {
				if (_editor == null) {
					return null;
				}
				// An entry that won't parse comes back as null, which clears the date rather than
				// keeping the previous one.
				Date date = _editor.getValue();
				if (date == null) {
					_date = Long.MIN_VALUE;
				} else {
					_date = date.getTime();
				}
				setProxyDate(_date);
				fillDateNode();
				return getFormattedDate();
			}

			@Override
            protected void buildPopupMenu(JPopupMenu menu, IRatingEditorNodeActions iNodeActions) {
				// Delegates so the date child shows the same popup menu as its parent.
				AbstractRatingDateNode.this.buildPopupMenu(menu, iNodeActions);
			}
		};
		add(_dateNode);
		// The child is marked editable even when editable is false; in that case the panel's
		// fields are themselves read-only.
		_dateNode.setIsEditable(true);

		// Loaded only after the child exists, because fillDateNode sets the child's label.
		_date = getProxyDate();
		fillDateNode();
   }

	/**
	 * gets date from the ratingProxy
	 */
	public abstract long getProxyDate();

	/**
	 * sets date in the ratingProxy
	 */
	public abstract void setProxyDate(long date);
	
	public String getFormattedDate() {
		if (_date == Long.MIN_VALUE) {
			return null;
		}
		// Time comes before the date here: a 24-hour time such as 0930, a space, then day, month
		// abbreviation and year.
		DateFormat df = new SimpleDateFormat("HHmm ddMMMyyyy");
		df.setTimeZone(RatingTimeZone.getRatingTimeZone());
		return df.format(new Date(_date));
	}

	public void fillDateNode() {
		_dateNode.setUserObject(getFormattedDate());
	}


	@Override
    protected void buildPopupMenu(JPopupMenu menu, IRatingEditorNodeActions iNodeActions) {
		JMenuItem item = new JMenuItem(_ratingProxy.toString());
		menu.add(new JSeparator());
		item = new JMenuItem("Change Date");
		menu.add(item);
	}


	public class DateTimePanel extends JPanel {

		private RmaJDateField m_dateField;
		private RmaJ24HourTimeField m_timeField;

		public DateTimePanel(boolean canEdit) {
			buildComponents(canEdit);
		}

		@Override
        public Dimension getPreferredSize() {
			Dimension d = super.getPreferredSize();
			// Keeps the panel at least 130 pixels wide.
			d.width = Math.max(d.width, 130);
			return d;
		}

		private void buildComponents(boolean canEdit) {
			this.setLayout(new GridBagLayout());

			m_timeField = new RmaJ24HourTimeField();
			m_timeField.setText("    ");
			m_timeField.setMargin(null);
			m_timeField.setEditable(canEdit);

			m_dateField = new RmaJDateField("DDMMMYYYY", "         ");
			m_dateField.setMargin(null);
			m_dateField.setEditable(canEdit);

			// Give dateField the font used by other numeric fields because it is
			// left justified.
			Font f = UIManager.getFont("NumericField.font");
			if (f != null) {
				m_dateField.setFont(f);
			}

   			GridBagConstraints gbc = new GridBagConstraints();
   			gbc.gridx = 0;
   			gbc.gridy = 0;
   			// Weights 5 here and 8 for the date field split any extra width between the two fields
   			// in that ratio.
   			gbc.weightx = 5;
   			gbc.weighty = 1;
   			gbc.fill = GridBagConstraints.BOTH;
   			gbc.anchor = GridBagConstraints.NORTHWEST;
   			this.add(m_timeField, gbc);

   			gbc = new GridBagConstraints();
   			gbc.gridx = 1;
   			gbc.gridy = 0;
   			gbc.weightx = 8;
   			gbc.weighty = 1;
   			gbc.fill = GridBagConstraints.BOTH;
   			gbc.anchor = GridBagConstraints.NORTHWEST;
   			this.add(m_dateField, gbc);

		}

		/*
		 * returns Date if form is in valid form; null otherwise
		 */
		public Date getValue() {
			return parseDate(m_dateField, m_timeField);
		}

		/*
		 * shows an error and returns false if the form holds no valid date
		 */
		private boolean validForm() {
			Date date = getValue();
			if (date == null) {
				JOptionPane.showMessageDialog(this, "Invalid Date!", "Error!", JOptionPane.ERROR_MESSAGE);
				return false;
			} else {
				return true;
			}
		}

		/**
		 * @return null => not a valid date
		 */
		private Date parseDate(RmaJDateField dateField, RmaJ24HourTimeField timeField) {
			String date = dateField.getText();
			String time = timeField.getText();
			if (date == null) {
				return null;
			} else if (time == null || time.length() < 4) {
				time = "0000";
			}

			String strDate = date + " " + time;
			// The date comes first here to match the string built just above, unlike the display
			// order of getFormattedDate.
			DateFormat df = new SimpleDateFormat("ddMMMyyyy HHmm");
			df.setTimeZone(RatingTimeZone.getRatingTimeZone());
			Date d;
			try {
				d = df.parse(strDate);
			} catch (ParseException e) {
				return null;
			}
			return d;
		}

		public void setValue(Date date) {
			fillSpecific(date, m_dateField, m_timeField);
		}

		private void fillSpecific(Date date, RmaJDateField dateField, RmaJ24HourTimeField timeField) {
			// If it is null, there is no date!
			if (date == null) {
				// Blank text of nine and four spaces matches the widths the fields were built
				// with.
				dateField.setText("         ");
				timeField.setText("    ");
				return;
			}

			DateFormat df = new SimpleDateFormat("ddMMMyyyy");
			df.setTimeZone(RatingTimeZone.getRatingTimeZone());
			dateField.setText(df.format(date));

			// Next do the time
			df = new SimpleDateFormat("HHmm");
			df.setTimeZone(RatingTimeZone.getRatingTimeZone());
			timeField.setText(df.format(date));

		}

	}

}
