package hec.gui;

import hec.lang.NamedType;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;

import javax.swing.JLabel;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;

/**
 * Editor panel for choosing a time zone out of the zones Java knows, listed by their offset from
 * GMT, e.g. "(GMT -05:00) America/New_York".
 */
public class TimeZonePanel extends AbstractEditorPanel
{
	protected RmaJComboBox timeZoneCombo;
	private final List<TimeZone> _zones = new ArrayList<TimeZone>();

	public TimeZonePanel()
	{
		super(new GridBagLayout());
		String[] ids = TimeZone.getAvailableIDs();
		for (String id : ids)
		{
			_zones.add(TimeZone.getTimeZone(id));
		}
		_zones.sort(Comparator.comparingInt(TimeZone::getRawOffset).thenComparing(TimeZone::getID));
		timeZoneCombo = new RmaJComboBox();
		for (TimeZone tz : _zones)
		{
			timeZoneCombo.addItem(label(tz));
		}
		JLabel label = new JLabel("Time Zone:");
		label.setDisplayedMnemonic('T');
		label.setLabelFor(timeZoneCombo);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = RmaInsets.insets(5, 5, 5, 5);
		add(label, gbc);
		gbc.gridx = 1;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(timeZoneCombo, gbc);
		timeZoneCombo.addActionListener(e -> setModified(true));
	}

	private static String label(TimeZone tz)
	{
		int minutes = tz.getRawOffset() / 60000;
		return String.format("(GMT %s%02d:%02d) %s", minutes < 0 ? "-" : "+", Math.abs(minutes) / 60,
				Math.abs(minutes) % 60, tz.getID());
	}

	/** The chosen zone, or null when none is chosen. */
	public TimeZone getTimeZone()
	{
		int i = timeZoneCombo.getSelectedIndex();
		return i < 0 ? null : _zones.get(i);
	}

	/** The chosen zone's standard offset from GMT in whole hours (a +5:30 zone gives 5). */
	public int getHoursOffset()
	{
		TimeZone tz = getTimeZone();
		return tz == null ? 0 : tz.getRawOffset() / (3600 * 1000);
	}

	public String getTabname()
	{
		return "Time Zone";
	}

	/** Shows this computer's time zone. */
	public void fillPanel(NamedType dobj)
	{
		String id = TimeZone.getDefault().getID();
		for (int i = 0; i < _zones.size(); i++)
		{
			if (_zones.get(i).getID().equals(id))
			{
				timeZoneCombo.setSelectedIndex(i);
				break;
			}
		}
	}

	/** Accepts the panel when a zone is chosen. */
	public boolean savePanel(NamedType dobj)
	{
		return getTimeZone() != null;
	}
}
