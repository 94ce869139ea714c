package hec.watershed.importer.ccp;

import hec.map.aishape.stream.ShapeFileSelector;
import hec.map.importer.AbstractShapeImportDialog;
import hec.map.importer.ShapeSource;
import hec.map.streamAlignment.StreamAlignmentGlyph;
import hec.watershed.model.ComputationPointContainer;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

import rma.swing.RmaInsets;

public abstract class AbstractImportCcpsDialog extends AbstractShapeImportDialog
{
	private JLabel _rowCountLabel;
	List<ImportCCPFinshedListener> mListeners = new ArrayList<ImportCCPFinshedListener>();
	protected AbstractShapeCcpTableModel _tableModel;
	private ComputationPointContainer _ccpMgr;

	/**
	 * Instantiate a Dialog for importing ComputationPoint shape file(s)
	 *
	 * @param parent owner
	 * @param modal true = modal dialog
	 * @param sourceList list of shape files for importation
	 * @param selectedSource selected shape file
	 * @param streamGlyph the stream alignment so the new CCP can be located
	 * @param ccpMgr to manage creation of the new ComputationPoint
	 * @param fileSelector the shape file selector
	 */
	public AbstractImportCcpsDialog(Frame parent, boolean modal, List<ShapeSource> sourceList,
									ShapeSource selectedSource, StreamAlignmentGlyph streamGlyph,
									ComputationPointContainer ccpMgr, ShapeFileSelector fileSelector)
	{
		super(parent, modal, sourceList, selectedSource, streamGlyph, fileSelector);
		setCCPManager(ccpMgr);
	}

	/**
	 * Add all the controls to the dialog 
	 */
	@Override
	protected void buildControls(List<ShapeSource> sourceList, ShapeSource selectedShapeSource, StreamAlignmentGlyph streamGlyph)
	{
		super.buildControls(sourceList, selectedShapeSource, streamGlyph);
		if (streamGlyph != null)
		{
			_tableModel.setStreamAlignmentGlyph(streamGlyph);
			Vector reaches;
			reaches = streamGlyph.getStreamAlignment().getElementVector();
			// Column 2 is the stream column. Its combo editor lists the alignment's reaches and is
			// set only when a stream glyph exists.
			_table.setComboBoxEditor(2, reaches);
		}
		_table.setRowHeight(_table.getRowHeight()+5);
		// Column 5, the stream station, shows three decimal places.
		_table.setColumnPrecision(5, 3);
		// add a row count to the table panel
		_rowCountLabel = new JLabel(); 
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.;
		gbc.weighty = 0.;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_tablePanel.add(_rowCountLabel, gbc);
	}

	/**
	 * Import the Shapes
	 */
	@Override
	public void importShapes() 
	{
		// make sure every CCP that will be import has a reach
		for(int r = 0; r < _table.getRowCount(); r++)
		{
			// Column 1 is the import checkbox. Parsing its text accepts both a Boolean and a
			// "true" string.
			Object obj = _table.getValueAt(r, 1);
			if (obj != null && Boolean.parseBoolean(obj.toString()))
			{
				obj = _table.getValueAt(r, 2);
				// One checked row with no stream stops the whole import before any point is
				// created.
				if (obj == null)
				{
					// no reach selected;
					String msg = "The Computation Point " + _table.getValueAt(r, 0) + " has been selected to be imported but has no stream selected";
					JOptionPane.showMessageDialog(this, msg);
					return;
				}
			}
		}
		boolean success = _model.importShapes();
		if(success)
		{
			// The count is read before the dialog closes. Listeners are notified after the close,
			// and the summary message is shown last.
			int cnt = _tableModel.getImportCount();
			closeDialog();
            fireImportFinished();
			String msg;
			if (cnt == 1)
			{
				msg = "One Computation Point imported successfully";
			}
			else
			{
				msg = String.valueOf(cnt) + " Computation Points imported successfully";
			}
			
			JOptionPane.showMessageDialog(this, msg);
		}
   }

	/**
	 * Set the shape source and reset the dialog title.
	 */
   @Override
   protected void setShapeSource(ShapeSource source)
   {
   	super.setShapeSource(source);
   	setTitle("Import Computation Points");
   }

	/**
	 * Set the Computation Point container.
	 * @param ccpMgr the Computation Point container to use
	 */
	public final void setCCPManager(ComputationPointContainer ccpMgr)
	{
		// This also passes the container to the table model, so _tableModel must already be
		// assigned whenever this runs, including from the constructor.
		_ccpMgr = ccpMgr;
		_tableModel.setCcpManager(_ccpMgr);
	}

	/**
	 * Called whenever the shape file is changed.
	 * Resets the checkbox and stream cell editors and the row count.
	 */
	@Override
	public void streamNameChanged()
	{
		super.streamNameChanged();

		// Columns 3 and 4 (on stream, at junction) get fresh checkbox editors each time the shape
		// source changes.
		_table.setCheckBoxCellEditor(3);
		_table.setCheckBoxCellEditor(4);

		if (_streamAlignmentGlyph != null)
		{
			Vector reaches;
			reaches = _streamAlignmentGlyph.getStreamAlignment().getElementVector();
			_table.setComboBoxEditor(2, reaches);
		}
		_table.setColumnPrecision(5, 3);

		if (_rowCountLabel != null) {
            _rowCountLabel.setText("Computation Points:" + _table.getRowCount());
        }

		// make sure everything is updated
		EventQueue.invokeLater(new Runnable()
		{
			@Override
            public void run()
			{
				_table.repaint();
			}
		});
	}

    private void fireImportFinished()
    {
        // Listeners are notified in reverse order of registration.
        for (int i = mListeners.size() - 1; i >= 0 ; i--)
        {
            mListeners.get(i).finished();
        }
    }

    public interface ImportCCPFinshedListener
    {
        void finished();
    }

    public void addImportCCPFinishedListener(ImportCCPFinshedListener listener)
    {
        // Null listeners are ignored. Duplicates are not checked, so a listener added twice is
        // notified twice.
        if (listener == null)
        {
            return;
        }
        mListeners.add(listener);
    }

	@Override
	protected String getTypeString()
	{
		return "Computation Points";
	}
}
