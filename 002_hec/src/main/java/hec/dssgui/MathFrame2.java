/*
 * Keeps its own list of data sets, copied from the Vector it is given, and a combo box that
 * selects one of them; each tab is loaded by class name and is told the list and the selection.
 * The Compute button runs the visible tab, which writes results back through updateSelectedDataSet
 * or addDataSet. Both of those rebuild the combo, mark the window modified and push the new list
 * or selection to every tab. Save and Save As write through the parent ListSelection and set a
 * flag that makes close() ask the parent to refresh its catalog after the window is disposed.
 */
package hec.dssgui;

import hec.dataTable.HecDataTableFrame;
import hec.gfx2d.G2dDialog;
import hec.io.DataContainer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * The Math window: the data sets read from the main window, one of them selected, and the tabs
 * (arithmetic, time functions, hydrologic, smoothing) that compute on it. Results replace the
 * selected data set or are added as new ones, and can be plotted, tabulated and saved.
 */
public class MathFrame2 extends JFrame
{
	/** The tabs: arithmetic, time functions, hydrologic, smoothing */
	protected static final String[] TAB_CLASSES = {"hec.dssgui.SimpleMathTab",
		"hec.dssgui.TransformTab", "hec.dssgui.RoutingTab", "hec.dssgui.SmoothingTab"};

	/**
	 * The main window's selection list: plain saves, the data manager for Save As and the catalog
	 * refresh on close all go through it.
	 */
	protected ListSelection _parent;
	/**
	 * This window's own list, so adding or replacing here leaves the caller's Vector alone, though
	 * the containers themselves are shared; combo indices match this Vector's indices one for one.
	 */
	protected Vector _dataSets = new Vector();
	/**
	 * Set by any add or replace and cleared only by a plain Save; close() asks to save while it is
	 * true.
	 */
	protected boolean _modified;
	protected boolean _forceCatalogUpdate;
	protected JComboBox _dataSetCombo = new JComboBox();
	protected JTabbedPane _tabbedPane = new JTabbedPane();
	protected JButton _computeButton = new JButton("Compute");
	protected JLabel _statusLine = new JLabel(" ");
	protected JLabel _statusLine2 = new JLabel(" ");
	/**
	 * True while fillCombo rebuilds the model, so action events from that rebuild don't call
	 * selectedDataSetChanged; callers make that call themselves afterwards.
	 */
	private boolean _updatingCombo;

	public MathFrame2(ListSelection parent, Vector dataSets)
	{
		super("Math Functions");
		_parent = parent;
		_dataSets.addAll(dataSets);
		JPanel top = new JPanel(new BorderLayout(6, 0));
		top.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		top.add(new JLabel("Selected Data Set:"), BorderLayout.WEST);
		top.add(_dataSetCombo, BorderLayout.CENTER);
		// Selects the first data set when there is one; the tabs don't exist yet, so they get the
		// selection from the selectedDataSetChanged call at the end of the constructor.
		fillCombo(0);
		_dataSetCombo.addActionListener(e -> {
			if (!_updatingCombo)
				selectedDataSetChanged();
		});

		for (int i = 0; i < TAB_CLASSES.length; i++)
			addTab(TAB_CLASSES[i]);
		// Switching tabs lets the new tab refresh itself and sets Compute to that tab's own
		// computable state.
		_tabbedPane.addChangeListener(e -> {
			MathTab tab = getSelectedTab();
			if (tab != null) {
				tab.tabChangedTo();
				setComputeButtonEnabled(tab.isComputable());
			}
		});

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER, 8, 4));
		buttons.add(_computeButton);
		_computeButton.addActionListener(e -> compute());
		addButton(buttons, "Plot", () -> plot());
		addButton(buttons, "Tabulate", () -> tabulate());
		addButton(buttons, "Save", () -> save(_dataSets, false));
		addButton(buttons, "Save As...", () -> save(singleSelected(), true));
		addButton(buttons, "Close", () -> close());
		JPanel status = new JPanel(new GridLayout(1, 2));
		status.setBorder(BorderFactory.createEtchedBorder());
		status.add(_statusLine);
		status.add(_statusLine2);
		JPanel south = new JPanel(new BorderLayout());
		south.add(buttons, BorderLayout.CENTER);
		south.add(status, BorderLayout.SOUTH);

		getContentPane().add(top, BorderLayout.NORTH);
		getContentPane().add(_tabbedPane, BorderLayout.CENTER);
		getContentPane().add(south, BorderLayout.SOUTH);
		// Closing goes through close(), so the unsaved-data prompt and the catalog refresh can't
		// be bypassed.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				close();
			}
		});
		selectedDataSetChanged();
		pack();
		setLocationRelativeTo(parent);
	}

	/**
	 * Adds a tab made from its class name (a MathPanel taking this window); a tab whose class
	 * can't be loaded in this build is left out.
	 */
	protected void addTab(String className)
	{
		MathPanel tab;
		try {
			// getConstructor finds only a public constructor taking this window; a missing class,
			// a missing constructor or a constructor that throws is caught and the tab skipped, so
			// there can be fewer tabs than TAB_CLASSES.
			tab = (MathPanel) Class.forName(className).getConstructor(MathFrame2.class).newInstance(this);
		}
		catch (ReflectiveOperationException | LinkageError e) {
			System.out.println("Math tab " + className + " is not available: " + e);
			return;
		}
		// The tab gets the full list before it is shown; the selection reaches it later through
		// selectedDataSetChanged.
		tab.setDataContainers(_dataSets);
		_tabbedPane.addTab(tab.getTabName(), tab);
	}

	protected void addButton(JPanel panel, String name, Runnable action)
	{
		JButton b = new JButton(name);
		b.addActionListener(e -> action.run());
		panel.add(b);
	}

	/**
	 * Rebuilds the combo from each container's fullName; an out-of-range index such as -1 keeps
	 * the model's own choice, which for a DefaultComboBoxModel filled by addElement is its first
	 * entry, or nothing for an empty list.
	 */
	protected void fillCombo(int selected)
	{
		_updatingCombo = true;
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		for (int i = 0; i < _dataSets.size(); i++)
			model.addElement(((DataContainer) _dataSets.get(i)).fullName);
		_dataSetCombo.setModel(model);
		if (selected >= 0 && selected < _dataSets.size())
			_dataSetCombo.setSelectedIndex(selected);
		_updatingCombo = false;
	}

	protected void selectedDataSetChanged()
	{
		DataContainer dc = getSelectedDataSet();
		// Every tab component is cast to MathTab, so each class loaded as a tab must be one; when
		// nothing is selected the tabs receive null.
		for (int i = 0; i < _tabbedPane.getTabCount(); i++)
			((MathTab) _tabbedPane.getComponentAt(i)).setSelectedDataContainer(dc);
	}

	public ListSelection getListSelection()
	{
		return _parent;
	}

	public MathTab getSelectedTab()
	{
		Component c = _tabbedPane.getSelectedComponent();
		return c instanceof MathTab ? (MathTab) c : null;
	}

	public Vector getDataSets()
	{
		// The live list: changes a caller makes to it don't rebuild the combo or reach the tabs.
		return _dataSets;
	}

	/** @return the data sets at the indices given */
	public DataContainer[] getDataSets(int[] indices)
	{
		// An index outside the list makes Vector.get throw.
		DataContainer[] dcs = new DataContainer[indices.length];
		for (int i = 0; i < indices.length; i++)
			dcs[i] = (DataContainer) _dataSets.get(indices[i]);
		return dcs;
	}

	public int getSelectedIndex()
	{
		return _dataSetCombo.getSelectedIndex();
	}

	public void setSelectedIndex(int index)
	{
		if (index >= 0 && index < _dataSets.size())
			_dataSetCombo.setSelectedIndex(index);
	}

	/** @return the data set selected, or null when there is none */
	public DataContainer getSelectedDataSet()
	{
		int i = getSelectedIndex();
		return i < 0 || i >= _dataSets.size() ? null : (DataContainer) _dataSets.get(i);
	}

	/** Replaces the selected data set with a computed one. */
	public void updateSelectedDataSet(DataContainer dc)
	{
		int i = getSelectedIndex();
		// With nothing selected the result is appended and selected instead of replacing anything.
		if (i < 0) {
			addDataSet(dc, true);
			return;
		}
		_dataSets.set(i, dc);
		// Refilled at the same index because the replacing container may have a different name to
		// show.
		fillCombo(i);
		setModified(true);
		// Each tab is told of the replacement before selectedDataSetChanged hands it the same
		// container as the new selection.
		for (int t = 0; t < _tabbedPane.getTabCount(); t++)
			((MathTab) _tabbedPane.getComponentAt(t)).updateSelectedDataSet(0, dc);
		selectedDataSetChanged();
	}

	public void addDataSet(DataContainer dc)
	{
		addDataSet(dc, true);
	}

	/** Adds a computed data set to the list; select makes it the selected one. */
	public void addDataSet(DataContainer dc, boolean select)
	{
		// Read before the add so the old selection can survive the rebuild: with three sets and
		// index 1 selected, adding one keeps index 1 when select is false and picks index 3 when
		// it is true.
		int selected = getSelectedIndex();
		_dataSets.add(dc);
		fillCombo(select ? _dataSets.size() - 1 : selected);
		setModified(true);
		// The tabs are handed the whole, now longer list again.
		for (int t = 0; t < _tabbedPane.getTabCount(); t++)
			((MathTab) _tabbedPane.getComponentAt(t)).setDataContainers(_dataSets);
		selectedDataSetChanged();
	}

	public void setComputeButtonEnabled(boolean enabled)
	{
		_computeButton.setEnabled(enabled);
	}

	public void setStatusLineText(String text, String text2)
	{
		// Empty or null text becomes a single space so the label keeps its height and the status
		// bar doesn't collapse.
		_statusLine.setText(text == null || text.length() == 0 ? " " : text);
		_statusLine2.setText(text2 == null || text2.length() == 0 ? " " : text2);
	}

	public void setModified(boolean modified)
	{
		_modified = modified;
	}

	/** The main window reads its catalog again when this window closes. */
	public void setForceCatalogUpdate(boolean force)
	{
		_forceCatalogUpdate = force;
	}

	protected void compute()
	{
		MathTab tab = getSelectedTab();
		// The status line changes only when the tab reports success; its second part names the
		// data set selected after the compute, which may be the result itself.
		if (tab != null && tab.compute())
			setStatusLineText("Compute complete.", getSelectedDataSet() == null ? ""
				: getSelectedDataSet().fullName);
	}

	protected Vector singleSelected()
	{
		// Holds the selected container or nothing, so Save As with no selection opens no dialog.
		Vector v = new Vector();
		if (getSelectedDataSet() != null)
			v.add(getSelectedDataSet());
		return v;
	}

	protected void plot()
	{
		// No plot window opens for an empty list.
		if (!_dataSets.isEmpty())
			new G2dDialog(this, "Math Functions", false, _dataSets).setVisible(true);
	}

	protected void tabulate()
	{
		HecDataTableFrame table = new TableFrame(this);
		// The table is shown only when setData returns 0.
		if (table.setData(_dataSets) == 0)
			table.showTable();
	}

	/** Writes data sets as they are named. */
	public void saveAction(Vector dataSets)
	{
		// Writes through the parent and requests a catalog refresh at close; clearing the modified
		// flag is left to the caller.
		_parent.save(dataSets);
		setForceCatalogUpdate(true);
	}

	/**
	 * Saves data sets; with saveAs each is offered under a new name (SaveAs) first.
	 */
	public void save(Vector dataSets, boolean saveAs)
	{
		// A plain save writes every container given and clears the modified flag.
		if (!saveAs) {
			saveAction(dataSets);
			setModified(false);
			return;
		}
		// Save As opens one SaveAs dialog per container, in list order, and leaves the modified
		// flag set, so closing still asks to save.
		for (int i = 0; i < dataSets.size(); i++) {
			DataContainer dc = (DataContainer) dataSets.get(i);
			new SaveAs(_parent, _parent.getDataManager(), dc).setVisible(true);
		}
		setForceCatalogUpdate(true);
	}

	protected void close()
	{
		// The prompt comes only with unsaved changes; Yes saves every data set under its own name,
		// and No closes without saving.
		if (_modified && JOptionPane.showConfirmDialog(this, "Computed data has not been saved. Save it now?",
			"Math Functions", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
			save(_dataSets, false);
		// The catalog refresh follows dispose and happens only when the refresh flag was set, as
		// every save does.
		dispose();
		if (_forceCatalogUpdate)
			_parent.refreshCatalog();
	}
}
