/*
 * Shows a frame that lists computation points grouped by layer. It has one row for each layer and
 * point pair where the layer contains the point, plus a row holding only the layer for a layer
 * that contains no point. fillForm clears the table and rebuilds it from the two data lists that
 * subclasses supply, then sorts the rows by layer. Each change in row selection runs updateMap,
 * which uses the hidden ID cell to find each selected point again, passes its reference point to
 * the subclass and asks for a repaint. Call setAlignment before fillForm, or the stream column
 * stays blank.
 */
package hec.watershed.client;

import hec.appInterface.AppDaddy;
import hec.lang.NamedType;
import hec.map.WorldPt;
import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.CommonDataList;
import hec.watershed.model.ComputationPoint;
import hec.watershed.model.ComputationPointLayer;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableRowSorter;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJFrame;
import rma.swing.RmaJTable;
import rma.swing.table.RmaTableModelInterface;
import rma.util.RMASort;

/**
 * Run a report of Computation Points in a Watershed, grouped by Layer.
 *
 */
public abstract class AbstractCompPointLayerReport extends RmaJFrame {
	/**
	 * These indexes must match the order of the header strings at 219 and the order in which
	 * fillForm adds cells to each row.
	 */
	private static final int LAYER_COL = 0;
	private static final int ID_COL = 1;
	private static final int NAME_COL = 2;
	private static final int DESC_COL = 3;
	private static final int STREAM_COL = 4;
	private static final int PROJECT_COL = 5;
	private static final int STREAM_STATION_COL = 6;

	protected RmaJTable cpTable;
	private JLabel watershedNameLabel;
	private JLabel reportTypeLabel = new JLabel();
	private ButtonCmdPanel cmdPanel;
	private StreamAlignmentIfc _alignment;

	public AbstractCompPointLayerReport() {
      buildControls();
	}

	/**
	 * This runs from the constructor, so an override runs before any field of a subclass is
	 * assigned.
	 */
	protected void buildControls() {
		getContentPane().setLayout(new GridBagLayout());
		setTitle("Computation Points");
        setSize(450,150);
		setLocation();

		watershedNameLabel = new JLabel("",SwingConstants.CENTER);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(0,0,0,0);
		gbc.weightx = 1.0;
		getContentPane().add(watershedNameLabel,gbc);

		watershedNameLabel = new JLabel("",SwingConstants.CENTER);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(0,0,0,0);
		gbc.weightx = 1.0;
		getContentPane().add(watershedNameLabel,gbc);

		// Each header has a newline, so every heading has two lines; a heading with only one line
		// uses an empty or blank first line.
		cpTable = new RmaJTable(this,
								new String[] {
									"Layer\nName",
									"\nID",
									" \nName",
									" \nDescription",
									"Stream\nName",
									"Project\nName",
									"Stream\nStation"
								}
		);
		// The sorter changes only the order in the view. fillForm sorts the model's own row vector
		// separately.
		cpTable.setRowSorter(new TableRowSorter<>(cpTable.getModel()));
		cpTable.setMlHeaderRenderer();
		cpTable.setEditable(false);
		cpTable.setColumnEnabled(false,ID_COL);
		cpTable.setDoubleCellEditor(STREAM_STATION_COL,true);
		// The ID column is hidden but keeps its Long value, which updateMap reads to look the
		// point up again.
		cpTable.setColumnVisible(ID_COL,false,0);
		cpTable.setCellSelectionEnabled(false);
		cpTable.setColumnSelectionAllowed(false);
		cpTable.setRowSelectionAllowed(true);
		cpTable.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.insets = RmaInsets.insets(5,5,0,5);
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0;
		gbc.weighty = 2.0;
		getContentPane().add(cpTable.getScrollPane(),gbc);

		cmdPanel = new ButtonCmdPanel(ButtonCmdPanel.CLOSE);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.insets = RmaInsets.insets(5,5,5,5);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		getContentPane().add(cmdPanel,gbc);
		cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() {
			public void buttonCmdActionPerformed(ActionEvent e) {
				switch ( e.getID() ) {
				// Both ids hide the window. CLOSE is the same value passed to the ButtonCmdPanel
				// constructor.
				case ButtonCmdPanel.CANCEL:
					setVisible(false);
					break;
				case ButtonCmdPanel.CLOSE:
                    if (isModified()) {
                    }
					setVisible(false);
					break;
				}
			}
		});
		// Every selection event runs updateMap, including the events fired while a selection is
		// still being adjusted.
		cpTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				updateMap();
			}
		});
		JMenuBar menuBar = new JMenuBar();
		JMenu menu = new JMenu("File");
		menu.setMnemonic('f');
		menuBar.add(menu);
		JMenuItem menuItem = new JMenuItem("Print", 'p');
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cpTable.printData();
			}
		});
		menu.add(menuItem);
		menuItem = new JMenuItem("Export", 'e');
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cpTable.exportData();
			}
		});
		menu.add(menuItem);
		menu.addSeparator();
		menuItem = new JMenuItem("Close", 'c');
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		menu.add(menuItem);
		menu = new JMenu("Help");
		menu.setMnemonic('h');
		menuBar.add(menu);
		menuItem = new JMenuItem("About", 'a');
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				helpAbout();
			}
		});
		menu.add(menuItem);
		setJMenuBar(menuBar);
		pack();
	}

    protected abstract void helpAbout();

    protected abstract CommonDataList getComputationPointDataList();

    protected abstract CommonDataList getComputationPointLayerDataList();

    protected abstract void selectComputationPoint(WorldPt rp, int idx);

    protected abstract void paintMap();

    protected abstract StudySystemMapGlyph getStudySystemGlyph();

	public void setAlignment(StreamAlignmentIfc newVal) {
        _alignment = newVal;
        if(_alignment != null){
        }
	}

    /**
     * The labels and title are set before any data check. If either data list, or the layer array,
     * is null, the method returns after the table is cleared and leaves it empty.
     */
    public void fillForm() {
        // Set watershed name
		String wtrshdName = AppDaddy.getWorkspace().getTitleName();
		watershedNameLabel.setText("<html>" + wtrshdName +
								   "<br>List of Computation Point Layers");
		reportTypeLabel.setText("List of Computation Point Layers");
		setTitle(wtrshdName + " - List of Computation Point Layers");

		cpTable.deleteCells();
        CommonDataList dl = getComputationPointDataList();
		if (dl == null)
			return;
        CommonDataList cpldl = getComputationPointLayerDataList();
		Object[] objs = dl.getObjectArray();
		Object[] cplObjs = null;
		if (cpldl != null)
			cplObjs = cpldl.getObjectArray();
		if (cplObjs == null)
			return;
		// The outer loop runs over layers and the inner loop scans all points, so rows come out in
		// layer order and a point held by two layers gets two rows. For example, layers A{p1,p2}
		// and B{} give rows A/p1, A/p2 and B.
		for (int l = 0; l < cplObjs.length; l++) {
			ComputationPointLayer cpl = (ComputationPointLayer) cplObjs[l];
			boolean added = false;
			for (int i = 0; i < objs.length; i++) {
				ComputationPoint cp = (ComputationPoint) objs[i];
				if (cp != null && cpl.contains(cp)) {
					Vector<Object> row = new Vector<Object>();
					row.add(cpl);
					row.addElement(new Long(cp.getId()));
					row.addElement(cp.getName());
					row.addElement(cp.getDescription());
					if (_alignment != null) {
						// The stream cell is the reach found for the point's stream ID, or an
						// empty string when no alignment has been set.
						row.addElement(_alignment.findReach(cp.getStreamId()));
					} else {
						row.addElement("");
					}
					// Only the first project's name is shown. getProjects must not return null,
					// since size() is called on it directly.
					Vector v = cp.getProjects();
					if (v.size() > 0) {
						row.addElement(((NamedType) v.elementAt(0)).getName());
					} else {
						row.addElement("");
					}
					row.addElement(new Double(cp.getStreamStation()));
					cpTable.appendRow(row);
					added = true;
				}
			}
			if (!added) {
				// This row has only the layer cell. Its ID cell is missing, so updateMap stops at
				// its null ID check when the row is selected.
				Vector<Object> row = new Vector<Object>();
				row.add(cpl);
				cpTable.appendRow(row);
			}
		}
		// The model's data vector is sorted in place on column 0, which holds the
		// ComputationPointLayer objects.
		Vector rows = ((RmaTableModelInterface)cpTable.getModel())
						.getDataVector();
		int[] sortCols = new int[1];
		sortCols[0] = 0;
		RMASort.multipleColumnSort(sortCols,rows,true);
	}

	/**
	 * Any missing glyph, data list, ID, point or reference point ends the whole method. The rows
	 * after it are skipped and paintMap is not called. Selecting a layer-only row therefore skips
	 * the repaint.
	 */
	private void updateMap() {
		int[] rows = cpTable.getSelectedRows();
		if (rows.length == 0)
			return;
		for (int i = 0; i < rows.length; i++) {
			int row = rows[i];
			if (row >= 0) {
                StudySystemMapGlyph glyph = getStudySystemGlyph();
				if (glyph == null)
					return;
                CommonDataList dl = getComputationPointDataList();
				if (dl == null)
					return;
				Object id = cpTable.getCell(row,ID_COL);
				if (id == null)
					return;
				// The ID cell holds the Long added at 366, and it is used as the key into the
				// point data list.
				ComputationPoint cp = (ComputationPoint) dl.getObject(
										  ((Long) id)
										  .longValue());
				if (cp == null)
					return;
				WorldPt wpt = cp.getReferencePt();
				if (wpt == null)
					return;
                // The index passed is i, the row's position among the selected rows, not its table
                // row number.
                selectComputationPoint(wpt, i);
            }
		}
		paintMap();
	}
}
