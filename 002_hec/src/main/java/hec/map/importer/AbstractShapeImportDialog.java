package hec.map.importer;

import hec.map.aishape.ShapeImportTableModel;
import hec.map.aishape.stream.ShapeFileSelector;
import hec.map.streamAlignment.StreamAlignmentGlyph;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;

import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.swing.event.ReflectMultiListener;

/**
 * The dialog an import of model objects from shapes runs in: the shape source and the field
 * naming the objects at the top, the table of ShapeImports (one row an object to be, made by the
 * subclass's table model), options, and Select All / Clear All / Import / Close. Changing the
 * source or the name field refills the table.
 */
public abstract class AbstractShapeImportDialog extends RmaJDialog
{
	protected RmaJTable _table;
	protected ShapeImportTableModel _model;
	protected ShapeSource _selectedSource;
	protected StreamAlignmentGlyph _streamAlignmentGlyph;
	protected ShapeFileSelector _fileSelector;
	protected JPanel _dbFieldNamePanel;
	protected JPanel _tablePanel;
	protected JPanel _optionsPanel;
	protected JButton _importAllButton;
	protected JMenuBar _menuBar;
	protected ReflectMultiListener _listener = new ReflectMultiListener();
	protected CloseGuard _windowListener = new CloseGuard();
	private JComboBox _sourceCombo;
	private JComboBox _nameFieldCombo;

	public AbstractShapeImportDialog(Frame parent, boolean modal, List<ShapeSource> sourceList,
		ShapeSource selectedSource, StreamAlignmentGlyph streamGlyph, ShapeFileSelector fileSelector)
	{
		super(parent, modal);
		_fileSelector = fileSelector;
		_streamAlignmentGlyph = streamGlyph;
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(_windowListener);
		buildControls(sourceList, selectedShapeSourceOrFirst(sourceList, selectedSource), streamGlyph);
		// the rows are filled once the subclass has handed its lists to the model
		javax.swing.SwingUtilities.invokeLater(() -> setShapeSource((ShapeSource) _sourceCombo.getSelectedItem()));
		pack();
	}

	private static ShapeSource selectedShapeSourceOrFirst(List<ShapeSource> sources, ShapeSource selected)
	{
		return selected != null || sources == null || sources.isEmpty() ? selected : sources.get(0);
	}

	/** Builds the panels, the table (createTable) and its model (createTableModel). */
	protected void buildControls(List<ShapeSource> sourceList, ShapeSource selectedShapeSource,
		StreamAlignmentGlyph streamGlyph)
	{
		_menuBar = new JMenuBar();
		JMenu file = new JMenu("File");
		JMenuItem open = new JMenuItem("Open Shapefile...");
		open.setEnabled(_fileSelector != null);
		open.addActionListener(_listener.add(this, open, "openShapeSource"));
		JMenuItem close = new JMenuItem("Close");
		close.addActionListener(_listener.add(this, close, "closeDialog"));
		file.add(open);
		file.add(close);
		_menuBar.add(file);
		setJMenuBar(_menuBar);

		DefaultComboBoxModel sources = new DefaultComboBoxModel();
		if (sourceList != null)
			for (ShapeSource s : sourceList)
				sources.addElement(s);
		if (selectedShapeSource != null && sources.getIndexOf(selectedShapeSource) < 0)
			sources.addElement(selectedShapeSource);
		sources.setSelectedItem(selectedShapeSource);
		_sourceCombo = new JComboBox(sources);
		_sourceCombo.addActionListener(_listener.add(this, _sourceCombo, "sourceChanged"));
		_nameFieldCombo = new JComboBox();
		_nameFieldCombo.addActionListener(_listener.add(this, _nameFieldCombo, "streamNameChanged"));

		Insets insets = new Insets(5, 5, 0, 5);
		_dbFieldNamePanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = insets;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridy = 0;
		_dbFieldNamePanel.add(new JLabel(getTypeString() + " from:"), gbc);
		_dbFieldNamePanel.add(_sourceCombo, gbc);
		gbc.gridy = 1;
		_dbFieldNamePanel.add(new JLabel("Name Field:"), gbc);
		_dbFieldNamePanel.add(_nameFieldCombo, gbc);

		_table = createTable();
		_model = createTableModel(_table);
		_table.setModel(_model);
		_tablePanel = new JPanel(new GridBagLayout());
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = gbc.weighty = 1.0;
		gbc.insets = insets;
		_tablePanel.add(_table.getScrollPane(), gbc);
		_table.getSelectionModel().addListSelectionListener(this::valueChanged);

		_optionsPanel = new JPanel(new GridBagLayout());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton selectAll = new JButton("Select All");
		selectAll.addActionListener(_listener.add(this, selectAll, "selectAllImport"));
		JButton clearAll = new JButton("Clear All");
		clearAll.addActionListener(_listener.add(this, clearAll, "clearAllImport"));
		_importAllButton = new JButton("Import");
		_importAllButton.addActionListener(_listener.add(this, _importAllButton, "importShapes"));
		JButton closeButton = new JButton("Close");
		closeButton.addActionListener(_listener.add(this, closeButton, "closeDialog"));
		buttons.add(selectAll);
		buttons.add(clearAll);
		buttons.add(_importAllButton);
		buttons.add(closeButton);

		JPanel south = new JPanel(new BorderLayout());
		south.add(_optionsPanel, BorderLayout.CENTER);
		south.add(buttons, BorderLayout.SOUTH);
		getContentPane().add(_dbFieldNamePanel, BorderLayout.NORTH);
		getContentPane().add(_tablePanel, BorderLayout.CENTER);
		getContentPane().add(south, BorderLayout.SOUTH);
	}

	/** @return the table of the shape imports */
	protected RmaJTable createTable()
	{
		return new RmaJTable(this);
	}

	/** @return the subclass's table model (its rows' ShapeImport kind) */
	protected abstract ShapeImportTableModel createTableModel(RmaJTable table);

	/** @return the plural name of the objects imported, for labels */
	protected abstract String getTypeString();

	/** Makes the objects of the rows marked for import. */
	public abstract void importShapes();

	/** Takes the shapes from source: its fields are offered for naming and the table refilled. */
	protected void setShapeSource(ShapeSource source)
	{
		_selectedSource = source;
		_model.setShapeSource(source);
		DefaultComboBoxModel fields = new DefaultComboBoxModel();
		if (source != null)
			for (Object fd : source.getFieldDescriptors())
				fields.addElement(fd);
		_nameFieldCombo.setModel(fields);
		streamNameChanged();
	}

	public void sourceChanged()
	{
		if (_sourceCombo.getSelectedItem() != _selectedSource)
			setShapeSource((ShapeSource) _sourceCombo.getSelectedItem());
	}

	/** Lets the user pick another shapefile, which becomes the source. */
	public void openShapeSource()
	{
		ShapeSource source = _fileSelector.selectShapeSource();
		if (source != null)
		{
			((DefaultComboBoxModel) _sourceCombo.getModel()).addElement(source);
			_sourceCombo.setSelectedItem(source);
		}
	}

	/** Called when the naming field changes: the rows are rebuilt with the new names. */
	public void streamNameChanged()
	{
		_model.setNameFieldIndex(Math.max(_nameFieldCombo.getSelectedIndex(), 0));
		_model.fillModel();
	}

	/** Highlights on the map the shapes of the selected rows. */
	public void valueChanged(ListSelectionEvent e)
	{
		if (!e.getValueIsAdjusting())
			_model.rowSelected(_table.getSelectedRows());
	}

	public void selectAllImport()
	{
		_model.setImportAll(true);
	}

	public void clearAllImport()
	{
		_model.setImportAll(false);
	}

	/** Hides the dialog, clearing the map highlights; @return true if it closed */
	public boolean closeDialog()
	{
		_model.clearHighlights(true);
		setVisible(false);
		return true;
	}

	/** Closes the dialog from the window's close box, unless an import running prevents it. */
	protected class CloseGuard extends WindowAdapter
	{
		private boolean _prevent;

		public void preventClose()
		{
			_prevent = true;
		}

		public void allowClose()
		{
			_prevent = false;
		}

		@Override
		public void windowClosing(WindowEvent e)
		{
			if (!_prevent)
				closeDialog();
		}
	}
}
