package hec.dataui.location.awt;

import hec.data.location.Location;
import hec.data.location.LocationTemplate;
import hec.db.CatalogDao;
import hec.db.DataAccessFactory;
import hec.db.DbConnectionException;
import hec.db.DbIoException;
import hec.db.LocationDao;
import hec.heclib.util.HecTime;
import hec.security.ApplicationPermissionCollection;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.TimeZone;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import rma.swing.RmaJFrame;
import rma.util.RMAIO;

/**
 * Edits the locations of the database: the catalog of locations on the left, the selected
 * location's information on the right. New stores the fields as a new location, Save stores the
 * changes of the selected one (renaming it when its id was changed), Delete removes it. Storing
 * and deleting need the user's configure privilege.
 */
@SuppressWarnings("serial")
public class LocationEditor extends RmaJFrame implements ListSelectionListener
{
	DataAccessFactory _dataAccessFactory;
	LocationTablePanel _tablePanel;
	LocationInformationPanel _infoPanel;
	JButton _newButton = new JButton("New");
	JButton _saveButton = new JButton("Save");
	JButton _deleteButton = new JButton("Delete");
	ApplicationPermissionCollection[] _permissions;
	HecTime _startTime, _endTime;
	TimeZone _timeZone;
	String _titleName, _user;
	/** the location as read from the database, before the user's edits */
	Location _storedLocation;

	public LocationEditor(DataAccessFactory dataAccessFactory) throws DbConnectionException, DbIoException
	{
		super("Location Editor");
		_dataAccessFactory = dataAccessFactory;
		CatalogDao catalogDao = dataAccessFactory.getCatalogDao();
		_tablePanel = new LocationTablePanel(catalogDao);
		_tablePanel.queryCatalog();
		_tablePanel.addListSelectionListener(this);
		_infoPanel = new LocationInformationPanel(catalogDao, dataAccessFactory.getOfficeId(), true);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton closeButton = new JButton("Close");
		buttons.add(_newButton);
		buttons.add(_saveButton);
		buttons.add(_deleteButton);
		buttons.add(closeButton);
		_newButton.addActionListener(e -> storeLocation(true));
		_saveButton.addActionListener(e -> storeLocation(false));
		_deleteButton.addActionListener(e -> deleteLocation());
		closeButton.addActionListener(e -> dispose());

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, _tablePanel, _infoPanel), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosed(WindowEvent e)
			{
				_tablePanel.removeListSelectionListener(LocationEditor.this);
			}
		});
		setPermissions(null);
	}

	/** New, Save and Delete are shown only when the user may configure the database. */
	public void setPermissions(ApplicationPermissionCollection[] permissions) throws DbConnectionException, DbIoException
	{
		_permissions = permissions;
		boolean canConfigure = _dataAccessFactory.getSecurityDao().canWrite();
		_newButton.setVisible(canConfigure);
		_saveButton.setVisible(canConfigure);
		_deleteButton.setVisible(canConfigure);
	}

	public void setTimeWindow(HecTime startTime, HecTime endTime)
	{
		_startTime = startTime;
		_endTime = endTime;
	}

	public void setWorkspaceTimeZone(TimeZone tz)
	{
		_timeZone = tz;
	}

	/** The title goes into the frame's title: "Location Editor - title". */
	public void setTitleName(String title)
	{
		_titleName = title;
		setTitle(title == null ? "Location Editor" : "Location Editor - " + title);
	}

	public void setUser(String user)
	{
		_user = user;
	}

	/** Shows the location and selects it in the catalog. */
	public void setCurrentLocation(Location loc)
	{
		_storedLocation = loc;
		_infoPanel.setCurrentLocation(loc);
		if (loc != null)
		{
			_tablePanel.selectLocationTemplate(loc);
		}
	}

	/** Reads the location selected in the catalog from the database and shows it. */
	public void valueChanged(ListSelectionEvent e)
	{
		if (e.getValueIsAdjusting())
		{
			return;
		}
		LocationTemplate[] sel = _tablePanel.getSelectedLocationTemplates();
		if (sel == null || sel.length != 1)
		{
			return;
		}
		if (_storedLocation != null && sel[0].getOfficeId().equalsIgnoreCase(_storedLocation.getOfficeId())
			&& sel[0].getLocationId().equalsIgnoreCase(_storedLocation.getLocationId()))
		{
			return;
		}
		try
		{
			Location loc = getLocationDao().retrieveLocation(sel[0]);
			_storedLocation = loc;
			_infoPanel.setCurrentLocation(loc);
		}
		catch (Exception ex)
		{
			RMAIO.postError(this, ex.getMessage());
		}
	}

	/**
	 * Stores the fields: as a new location, or over the stored one (renaming it when the office or
	 * id was changed).
	 * @return true if stored
	 */
	public boolean storeLocation(boolean asNew)
	{
		if (!_infoPanel.savePanel(true, false))
		{
			return false;
		}
		Location loc = _infoPanel.getCurrentLocation();
		try
		{
			LocationDao dao = getLocationDao();
			if (!asNew && _storedLocation != null && !(loc.getOfficeId().equalsIgnoreCase(_storedLocation.getOfficeId())
				&& loc.getLocationId().equalsIgnoreCase(_storedLocation.getLocationId())))
			{
				dao.renameAndUpdateLocation(_storedLocation, loc);
			}
			else
			{
				dao.storeLocation(loc);
			}
			_storedLocation = loc;
			_tablePanel.queryCatalog();
			_tablePanel.selectLocationTemplate(loc);
			return true;
		}
		catch (Exception ex)
		{
			RMAIO.postError(this, ex.getMessage());
			return false;
		}
	}

	/** Deletes the stored location after the user confirms. */
	public void deleteLocation()
	{
		if (_storedLocation == null)
		{
			RMAIO.postError(this, "Please select a location");
			return;
		}
		int opt = JOptionPane.showConfirmDialog(this, "Delete location " + _storedLocation.getLocationId() + "?",
			"Delete Location", JOptionPane.YES_NO_OPTION);
		if (opt != JOptionPane.YES_OPTION)
		{
			return;
		}
		try
		{
			getLocationDao().deleteLocation(_storedLocation);
			_storedLocation = null;
			_infoPanel.clear();
			_tablePanel.queryCatalog();
		}
		catch (Exception ex)
		{
			RMAIO.postError(this, ex.getMessage());
		}
	}

	private LocationDao getLocationDao() throws DbConnectionException
	{
		return _dataAccessFactory.getLocationDao();
	}
}
