package hec.client;

import hec.dssgui.DataReference;
import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecDataManager;
import hec.heclib.dss.HecPairedData;
import hec.heclib.dss.HecTimeSeries;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Picks records of a DSS file: choose the file (starting in a directory), filter its catalog
 * and select pathnames; Select hands them to the parent, which reads them as data references
 * or as the time series and paired data they hold.
 */
public class DSSListSelector extends JFrame
{
	private final DSSListSelectorParent _parent;
	private String _directory = System.getProperty("user.dir");
	private String _dssFilename;
	private String[] _catalog = new String[0];
	private HecDataManager _dss;
	private final JLabel _fileLabel = new JLabel("No file");
	private final JTextField _filter = new JTextField(20);
	private final DefaultListModel<String> _paths = new DefaultListModel<String>();
	private final JList<String> _list = new JList<String>(_paths);

	/**
	 * @param selectionMode a ListSelectionModel mode: 0 one record, 1 a run of records, 2 any
	 * @param dataType      the kind of record offered first (0 every kind)
	 */
	public DSSListSelector(DSSListSelectorParent parent, String title, int selectionMode, int dataType,
		boolean modal, boolean networked)
	{
		this(parent, title, selectionMode, modal, networked);
	}

	/**
	 * @param networked the files are the server's; this selector reads the file system it runs on
	 */
	public DSSListSelector(DSSListSelectorParent parent, String title, int selectionMode, boolean modal, boolean networked)
	{
		super(title);
		_parent = parent;
		_list.setSelectionMode(selectionMode);
		JButton open = new JButton("Open File...");
		open.addActionListener(e -> chooseFile());
		JButton select = new JButton("Select");
		select.addActionListener(e -> close(true));
		JButton clear = new JButton("Clear Selections");
		clear.addActionListener(e -> _list.clearSelection());
		_filter.addActionListener(e -> fillList());
		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
		top.add(open);
		top.add(_fileLabel);
		top.add(new JLabel("  Filter:"));
		top.add(_filter);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(clear);
		buttons.add(select);
		getContentPane().add(top, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(_list), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				close(false);
			}
		});
		setSize(640, 460);
	}

	private void close(boolean closePressed)
	{
		setVisible(false);
		if(_parent != null)
		{
			_parent.dssListSelectorClosed(closePressed, this);
		}
	}

	private void chooseFile()
	{
		JFileChooser c = new JFileChooser(_directory);
		c.setFileFilter(new FileNameExtensionFilter("DSS files", "dss"));
		if(c.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
		{
			setDSSFilename(c.getSelectedFile().getPath());
		}
	}

	public void setDirectory(String directory)
	{
		_directory = directory;
	}

	public String getDirectory()
	{
		return _directory;
	}

	/** Opens the DSS file and lists its records (condensed); its folder becomes the directory. */
	public void setDSSFilename(String filename)
	{
		_dssFilename = filename;
		File f = new File(filename);
		if(f.getParent() != null)
		{
			_directory = f.getParent();
		}
		_fileLabel.setText(f.getName());
		_dss = new HecDataManager();
		_catalog = _dss.setDSSFileName(filename, true) != 0 ? new String[0] : _dss.getPathnameList(true);
		// Condensed: the blocks of a time series make one record, shown with a blank D part
		LinkedHashSet<String> records = new LinkedHashSet<String>();
		for(String p : _catalog)
		{
			DSSPathname d = new DSSPathname(p);
			if(HecTimeSeries.getIntervalFromEPart(d.ePart()) >= 0)
			{
				d.setDPart("");
			}
			records.add(d.pathname());
		}
		_catalog = records.toArray(new String[records.size()]);
		fillList();
	}

	/** Shows the pathnames holding every filter word (any case). */
	private void fillList()
	{
		_paths.clear();
		String[] words = _filter.getText().trim().toUpperCase().split("\\s+");
		for(String p : _catalog)
		{
			boolean ok = true;
			for(String w : words)
			{
				ok &= w.isEmpty() || p.toUpperCase().contains(w);
			}
			if(ok)
			{
				_paths.addElement(p);
			}
		}
	}

	/** Shows the window again if it was iconified. */
	public void restore()
	{
		setState(Frame.NORMAL);
		toFront();
	}

	/** @return the selected records as DataReferences (pathname and file) */
	public Vector getSelectionList()
	{
		Vector<DataReference> v = new Vector<DataReference>();
		for(String p : _list.getSelectedValuesList())
		{
			v.add(new DataReference(p, _dssFilename));
		}
		return v;
	}

	/**
	 * Reads the selected records.
	 * @return two lists: the TimeSeriesContainers, then the PairedDataContainers
	 */
	public List[] getSelectedDataContainers()
	{
		List<TimeSeriesContainer> ts = new ArrayList<TimeSeriesContainer>();
		List<PairedDataContainer> pd = new ArrayList<PairedDataContainer>();
		for(String p : _list.getSelectedValuesList())
		{
			int type = _dss.recordType(p);
			if(type >= 200 && type < 300)
			{
				HecPairedData r = new HecPairedData();
				r.setDSSFileName(_dssFilename, true);
				r.setPathname(p);
				PairedDataContainer pdc = new PairedDataContainer();
				if(r.read(pdc) == 0)
				{
					pd.add(pdc);
				}
			}
			else
			{
				HecTimeSeries r = new HecTimeSeries();
				r.setDSSFileName(_dssFilename, true);
				r.setPathname(p);
				r.setRetrieveAllTimes(true);
				TimeSeriesContainer tsc = new TimeSeriesContainer();
				if(r.read(tsc, true) == 0)
				{
					ts.add(tsc);
				}
			}
		}
		return new List[] { ts, pd };
	}
}
