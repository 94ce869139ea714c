/*
 * Hosts a Swing editor that loads stream ratings into a tree, draws the selected rating's curve in
 * a plot and shows its table in a StreamRatingPanel. Each rating is a StreamRatingNode placed
 * directly under a hidden root, so index 1 of any selection path is the rating that owns it.
 * Selecting a node goes through nodeSelected, which refills the form only when the owning rating
 * changes, and replots when a shift node is picked. fillForm is the shared entry for files and
 * proxies passed in: it finds or inserts the node, selects it, fills the table, plots, and
 * registers the frame as a change listener so dataChanged can replot. The Exit menu item and
 * window closing both run exit(), which may ask to save before hiding the frame or ending the
 * process.
 */
package hec.dataui.rating.awt;

import hec.data.Units;
import hec.data.usgsRating.DssStreamRatingProxy;
import hec.data.usgsRating.RatingException;
import hec.data.usgsRating.SimpleRatingListener;
import hec.data.usgsRating.SimpleRatingProxy;
import hec.data.usgsRating.StreamRatingProxy;
import hec.data.usgsRating.XmlStreamRatingProxy;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.PairedDataSet;
import hec.io.PairedDataContainer;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJFrame;
import rma.swing.tree.RmaJTree;
import rma.swing.tree.RmaTreeModel;

public class RatingEditor extends RmaJFrame implements SimpleRatingListener, IRatingEditorNodeActions, WindowListener {
	private RmaJTree	_tree;
	private RmaTreeModel _treeModel;

	private JPanel		_plotContainer;
	private G2dPanel	_plot;
	private StreamRatingPanel _ratingTablePanel;

	private JSplitPane	_verticalSplitPane;
	private JSplitPane	_horizontalSplitPane;
	private JScrollPane	_treeScrollPane;

	private String		_ratingFilePath;
	/**
	 * Starts at the working directory and is replaced by the chooser's last directory after each
	 * open, so the next dialog opens there.
	 */
	private String		_openFileDir = System.getProperty("user.dir");
	private TreeSelectionListener _treeSelectionListener;
	/**
	 * The top-level rating node last loaded into the form; nodeSelected compares against it to
	 * avoid refilling, and getCurrentRatingProxy overwrites it from the selection path.
	 */
	private StreamRatingNode _currentNode = null;
	private TreePath[] _shiftPaths = null;
	
	public RatingEditor()
	{
		super();

		// Unit system and time zone are set on the RmaJFrame class before any component is built;
		// main sets them again before construction.
		RmaJFrame.setUnitSystem(Units.ENGLISH_ID);
		RmaJFrame.setTimeZone(RatingTimeZone.getRatingTimeZone());

		setTitle("Rating Object Editor");

		// Create GUI components...
		getContentPane().setLayout(new GridBagLayout());

		DefaultMutableTreeNode treeRoot = new DefaultMutableTreeNode();
		_treeModel = new RmaTreeModel(treeRoot);

		_tree = new RmaJTree(_treeModel);
		_tree.setEditable(true);
		// Rating nodes supply their own editor components through the wrapper; any other node
		// falls back to the tree's own editor.
		_tree.setCellEditor(new RatingTreeCellEditor(_tree.getCellEditor())); 
		// With this set, an edit that is interrupted, for example by selecting another row, is
		// committed through stopCellEditing rather than cancelled.
		_tree.setInvokesStopCellEditing(true);
		// Single selection matches the code below, which only reads the last selected component
		// and the one selection path.
		_tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		_treeSelectionListener = new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode)_tree.getLastSelectedPathComponent();
				// The selection can become empty, for example after a rating node is removed, and
				// there is then nothing to load.
				if (node == null)
					return;
				nodeSelected(node);
			}
		};
		_tree.addTreeSelectionListener(_treeSelectionListener);
		_tree.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				Point point = e.getPoint();
				if (SwingUtilities.isRightMouseButton(e))
					showTreePopupMenu(point);
			}
		});
		// Hiding the root puts each rating at the top level; nodeSelected and
		// getCurrentRatingProxy rely on path index 1 being that rating node.
		_tree.setRootVisible(false);
		_treeScrollPane = new JScrollPane(_tree);

		_plotContainer = new JPanel();

		_ratingTablePanel = new StreamRatingPanel(this);

		// Plot above, rating table below, with the divider 300 pixels from the top.
		_horizontalSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, _plotContainer, _ratingTablePanel);
		_horizontalSplitPane.setDividerLocation(300);

		_verticalSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, _treeScrollPane, _horizontalSplitPane);
		_verticalSplitPane.setDividerLocation(300);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = RmaInsets.INSETS5555;
		getContentPane().add(_verticalSplitPane, gbc);

		
		buildPlot(_plotContainer);
		buildMenus();
		addWindowListener(this);
		
		// Closing the window does nothing by itself so windowClosing can route through exit(),
		// which may return early and keep the window open.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
	}
	
	/**
	 * Fixed preferred size; main still sizes the standalone frame to 800 by 800.
	 */
	public Dimension getPreferredSize() {
		return new Dimension(800, 600);
	}

	private void buildMenus()
	{
		JMenuBar menuBar = new JMenuBar();

		JMenu menu = new JMenu("File");
		menu.setMnemonic('F');
		menuBar.add(menu);

		JMenuItem item;
		item = new JMenuItem("Open", KeyEvent.VK_O);
		item.setIcon(RmaImage.getImageIcon("Images/Open.gif"));
		item.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent ev) { openLocal();	}
		});
		menu.add(item);
		menu.addSeparator();

		item = new JMenuItem("Save", KeyEvent.VK_S);
		item.setIcon(RmaImage.getImageIcon("Images/Save.gif"));
		item.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent ev) { saveForm();	}
		});
		menu.add(item);
		menu.addSeparator();

		item = new JMenuItem("Close", KeyEvent.VK_C);
		item.setIcon(RmaImage.getImageIcon("Images/Close.gif"));
		item.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent ev) { close();	}
		});
		menu.add(item);
		menu.addSeparator();

		item = new JMenuItem("Exit", KeyEvent.VK_E);
		item.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent ev) { exit();	}
		});
		menu.add(item);
		
		setJMenuBar(menuBar);
	}

	private void buildPlot(JPanel panel)
	{
		panel.removeAll();
		panel.setLayout(new GridBagLayout());

		_plot = new G2dPanel() {
			public boolean ignorePopupPlotEvent() { return true; }
		};

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = RmaInsets.INSETS5555;
		panel.add(_plot, gbc);
	}

	/**
	 * Called when a rating proxy reports a change; only the proxy of the current selection is
	 * replotted. When a shift is selected, the unshifted curve is taken first by clearing the
	 * shift temporarily and restoring it, then the curve for the restored state is added. With
	 * shift index 2 the list holds two curves; with -1 it holds one.
	 */
	public void dataChanged(SimpleRatingProxy proxy)
	{
		StreamRatingProxy currentProxy = getCurrentRatingProxy();
		if( proxy.equals( currentProxy ) )
		{
			ArrayList list = new ArrayList();
			int shiftIndex = currentProxy.getSelectedShiftIndex();
			
			// An index of -1 means no shift is selected.
			if( shiftIndex != -1 )
			{
				currentProxy.setSelectedShift(-1);
				PairedDataContainer pdc = (((StreamRatingProxy)proxy).getPairedDataContainer());
				
				PairedDataSet pds = new PairedDataSet( pdc );
				list.add(pds);
				currentProxy.setSelectedShift( shiftIndex );
			}
			{
				PairedDataContainer pdc = (((StreamRatingProxy)proxy).getPairedDataContainer());
				
				PairedDataSet pds = new PairedDataSet( pdc );
				list.add(pds);
				_plot.removeAll();
				_plot.buildComponents(list);	
			}
		}
	}
	
	/**
	 * Only rating nodes carry popup menus; a click off any row, or a menu with no items, shows
	 * nothing.
	 */
	private void showTreePopupMenu(Point p)
	{
		TreePath treePath = _tree.getPathForLocation(p.x, p.y);
		if (treePath == null)
			return;

		Object obj = treePath.getLastPathComponent();
		if (!(obj instanceof AbstractRatingNode))
			return;
		AbstractRatingNode node = (AbstractRatingNode)obj;

		JPopupMenu popupMenu = node.getPopupMenu(this);
		if (popupMenu != null && popupMenu.getComponentCount() > 0)
			popupMenu.show(_tree, p.x, p.y);
	}

	/**
	 * @return parent frame
	 */
	public javax.swing.JFrame getParentFrame()
	{
		return this;
	}

	private void nodeSelected(DefaultMutableTreeNode node) {

		// nodePath[0] is the hidden root and nodePath[1] is the rating that owns the clicked node.
		TreeNode[] nodePath = node.getPath();
		if (nodePath != null && nodePath.length > 1 &&
			nodePath[1] instanceof StreamRatingNode) {
			StreamRatingNode ratingNode = (StreamRatingNode)nodePath[1];
			if (_currentNode == null || !ratingNode.equals(_currentNode)) {
				fillForm(ratingNode.getStreamRatingProxy());
				_currentNode = ratingNode;
			}
		}
		// A shift node's user object is its effective-time string, which the table panel uses to
		// pick the matching shift.
		if( node instanceof ShiftNode ) {
			String effectiveTime = (String)node.getUserObject();
			_ratingTablePanel.setSelectedShift(effectiveTime);
			StreamRatingProxy ratingProxy = getCurrentRatingProxy();
			ArrayList list = new ArrayList();
			int shiftIndex = ratingProxy.getSelectedShiftIndex();
			try
			{
				// As in dataChanged, the unshifted curve is plotted first and the shift index is
				// restored before the shifted curve is taken.
				ratingProxy.setSelectedShift(-1);
				PairedDataContainer pdc = ratingProxy.getPlotData();
				PairedDataSet pds = new PairedDataSet( pdc );
				list.add( pds );
				ratingProxy.setSelectedShift( shiftIndex );
				pdc = ratingProxy.getPlotData();
				pds = new PairedDataSet( pdc );
				list.add( pds );
				_plot.removeAll();
				_plot.buildComponents( list );
			}
			catch( Exception e )
			{
				JOptionPane.showMessageDialog(this, e.getMessage(), "Error getting plot data!", JOptionPane.ERROR_MESSAGE);
				_plot.clearPanel();
			}
			
			// Repaints even after an error, so a cleared plot is drawn.
			_plot.paintGfx();

		}

	}

	/**
	 * Returns the current rating in the tree selection path
	 */
	
	public StreamRatingProxy getCurrentRatingProxy() {
		TreePath tp = _tree.getSelectionPath();
		if( tp == null )
			return null;

		StreamRatingNode node = (StreamRatingNode)tp.getPathComponent(1);
		_currentNode = node;

		if (node == null)
			return null;

		return node.getStreamRatingProxy();
	}

	/** 
	 * Saves the current rating
	 */

	private void saveForm() {
		// Table edits are pushed into the proxy first so validation and serialization see them; an
		// invalid proxy is skipped without a message.
		_ratingTablePanel.savePanel();
		StreamRatingProxy proxy = getCurrentRatingProxy();
		if( proxy != null ) {
			if( proxy.isValid() ) {
				try {
					proxy.serialize();
				}
				catch (Exception e) {
					JOptionPane.showMessageDialog(this, e.getMessage(), "Error saving stream rating data!", JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}

	private void close()
	{
		StreamRatingProxy proxy = getCurrentRatingProxy();
		// A DSS-backed rating ends the editor through exit(), while other ratings are only removed
		// from the tree.
		if( proxy instanceof DssStreamRatingProxy ) 
			exit();
		else {
			TreePath tp = _tree.getSelectionPath();
			if( tp == null || tp.getPathCount()  < 2 )
				return;
	
			StreamRatingNode node = (StreamRatingNode)tp.getPathComponent(1);
			close(node);
			// Cleared so the next selection of any rating refills the form.
			_currentNode = null;
		}
	}

	/**
	 * Removes the rating and blanks the table and plot without asking to save.
	 */
	public void close(StreamRatingNode node) {

			// Remove the selected rating curve from the tree
			_treeModel.removeNodeFromParent(node);

			// Clear the plot and rating tables
			_ratingTablePanel.fillPanel(null);
			_plot.clearPanel();

	}

	private void exit()
	{
		// Table edits are pushed into the proxy before hasChanged is checked; only the rating on
		// the current selection is considered.
		_ratingTablePanel.savePanel();
		
		StreamRatingProxy proxy = getCurrentRatingProxy();
		if( proxy != null ) {
			try
			{
				if( proxy.hasChanged() )
				{
					// Cancel, or closing the dialog, stops here. No goes on without saving.
					switch (JOptionPane.showInternalConfirmDialog(getContentPane(), "Do you want to save the changes?"))
					{
					case JOptionPane.YES_OPTION:
						// An invalid rating keeps the window open with no message here.
						if( !proxy.isValid() )
							return;
						try {
							proxy.serialize();
						}
						catch (Exception e) {
							JOptionPane.showMessageDialog(this, e.getMessage(), "Error saving stream rating data!", JOptionPane.ERROR_MESSAGE);
							return;
						}
						break;
					case JOptionPane.CANCEL_OPTION:
					case JOptionPane.CLOSED_OPTION:
						return;
					}
				}
			}
			catch (RatingException e)
			{
				JOptionPane.showMessageDialog(this, e.getMessage(), "Error determining whether rating has changed!", JOptionPane.ERROR_MESSAGE);
				return;
			}
		}

		// main switches to EXIT_ON_CLOSE after showing the frame, so the standalone editor ends
		// the process; otherwise the frame is only hidden.
		if (getDefaultCloseOperation() == JFrame.EXIT_ON_CLOSE)
			System.exit(0);
		else
			setVisible(false);
	}


	private void openLocal()
	{
		JFileChooser openFileDialog = new JFileChooser(_openFileDir);
		openFileDialog.setDialogType(JFileChooser.OPEN_DIALOG);
		openFileDialog.setMultiSelectionEnabled(true);
		openFileDialog.setDialogTitle("Open Stream Rating");
		openFileDialog.setFileFilter(new FileFilter()
		{
			// Directories pass so the user can navigate; the path is lower-cased first, so "A.XML"
			// is accepted too.
			public boolean accept(java.io.File file)
			{
				if (file.isDirectory())
					return true;
				String path = file.getPath().toLowerCase();
				if (path.endsWith(".xml"))
					return true;

				return false;
			}

			public String getDescription()
			{
				return "*.xml";
			}
		});

		int retval = openFileDialog.showOpenDialog(this);
		if (retval == JFileChooser.CANCEL_OPTION)
			return;

		// Remembered for the next open dialog.
		_openFileDir = openFileDialog.getCurrentDirectory().getAbsolutePath();

		File[] files = openFileDialog.getSelectedFiles();
		if (files != null && files.length > 0)
			openLocal(files);
	}

	public void openLocal(File[] files) {
		for (int ii = 0; ii < files.length; ++ii)
			openLocal(files[ii].getAbsolutePath());
	}

	/**
	 * A null or empty path is ignored; a file that loads but is not valid is dropped silently,
	 * while a load failure is shown in a dialog.
	 */
	public void openLocal(String path) {
		if( path == null || path.length() < 1 )
			return;

		try {
			XmlStreamRatingProxy proxy = new XmlStreamRatingProxy(path);
			if( proxy.isValid() )
				fillForm(proxy);
		}
		catch (RatingException e) {
			JOptionPane.showMessageDialog(this, e.getMessage(), "Error loading stream rating xml data!", JOptionPane.ERROR_MESSAGE);
		}
	}


	public void fillForm(StreamRatingProxy[] ratingProxy) {
		for (int ii = 0; ii < ratingProxy.length; ++ii)
			fillForm( ratingProxy[ii] );
	}

	/**
	 * Searches the root's children for a proxy equal to this one; a match is refilled in place,
	 * otherwise a new node is inserted at the end.
	 */
	public void fillForm( StreamRatingProxy ratingProxy ) {

		setTitle("Rating Editor - " + ratingProxy.toString());

		StreamRatingNode ratingNode = null;
		DefaultMutableTreeNode root = (DefaultMutableTreeNode)_treeModel.getRoot();
		boolean nodeFound = false;
		for (int ii = 0; ii < root.getChildCount(); ++ii) {
			ratingNode = (StreamRatingNode)root.getChildAt(ii);
			if( ratingNode.getRatingProxy().equals(ratingProxy) ) {
				nodeFound = true;
				break;
			}
		}

		if( !nodeFound ) {
			ratingNode = new StreamRatingNode(_treeModel, ratingProxy);
			_currentNode = ratingNode;
			ratingNode.fillForm( ratingProxy );
			_treeModel.insertNodeInto(ratingNode, root, root.getChildCount());
		}
		else
			ratingNode.fillForm( ratingProxy );

		TreePath tp = new TreePath(ratingNode.getPath());
		_tree.scrollPathToVisible(tp);
		// The listener is detached so this programmatic selection does not run nodeSelected and
		// call fillForm again.
		_tree.removeTreeSelectionListener(_treeSelectionListener);
		_tree.setSelectionPath(tp);
		_tree.expandAll(tp, true);
		_tree.addTreeSelectionListener(_treeSelectionListener);

		_ratingTablePanel.fillPanel( ratingNode );

		ArrayList list = new ArrayList();
		try
		{
			// Clearing the shift makes the first plot show only the unshifted curve.
			ratingProxy.setSelectedShift( -1 );
			PairedDataContainer pdc = ratingProxy.getPlotData();
			PairedDataSet pds = new PairedDataSet( pdc );
			list.add( pds );
			_plot.buildComponents( list );
		}
		catch( Exception e )
		{
			JOptionPane.showMessageDialog(this, e.getMessage(), "Error getting plot data!", JOptionPane.ERROR_MESSAGE);
			_plot.clearPanel();
		}
		_plot.paintGfx();


		// Removing before adding keeps the frame registered once when the same proxy is filled
		// again.
		ratingProxy.removeSimpleRatingListener( this );
		ratingProxy.addSimpleRatingListener( this );
	}

	public void expandPath(AbstractRatingNode node) {
		TreePath tp = new TreePath(node.getPath());
		_tree.expandPath(tp);
	}

	/**
	 * Unlike fillForm, this leaves the listener attached, so nodeSelected runs for the new
	 * selection.
	 */
	public void selectPath(AbstractRatingNode node) {
		TreePath tp = new TreePath(node.getPath());
		_tree.setSelectionPath(tp);
	}

	public static void main(String[] args) {
		RmaJFrame.setUnitSystem(Units.ENGLISH_ID);
		RmaJFrame.setTimeZone(RatingTimeZone.getRatingTimeZone());
		try {
			// Look-and-feel failure is ignored and the default look is kept.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch(Exception ex) {
		}
		RatingEditor editor = new RatingEditor();
		try {

			// An optional first argument is a rating file opened before the frame is shown.
			if (args.length > 0 && args[0].length() > 0)
				editor.openLocal(args[0]);
			editor.setSize(800, 800);
			editor.setLocation(100, 100);
			editor.setVisible(true);
			editor.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void windowOpened(WindowEvent e) {}
	public void windowClosed (WindowEvent e) {}
	/**
	 * Window closing takes the same path as the Exit menu item, including the save prompt.
	 */
	public void windowClosing(WindowEvent e) { exit(); }
	public void windowIconified(WindowEvent e) {}
	public void windowDeiconified(WindowEvent e) {}
	public void windowActivated(WindowEvent e) {}
	public void windowDeactivated(WindowEvent e) {}
}
