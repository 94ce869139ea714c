/*
 * Edits stream alignment drawing properties with one tab per map scale, and writes them back to a
 * shared store. On construction it loads each scale's data from StreamAlignmentDrwPro into a
 * PropsPanel tab, placing the entry with a scale below 1 first as "Default". Each panel edits a
 * clone of its data and draws a DrawPanel preview that shares that clone. Apply copies every clone
 * back into its stored object, rebuilds the tabs if a scale number changed, saves, and repaints
 * the map. While visible, the dialog observes the map panel to show the current scale, and its
 * Scale menu adds, deletes or resets tabs.
 */
package hec.map.streamAlignment;

import hec.appInterface.AppDaddy;
import hec.gui.NameDialog;
import hec.map.appInterface.MapApplicationFrame;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.ClosableDialog;
import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJColorComboBox;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJFontButton;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJTabbedPane;
import rma.swing.RmaJTextField;
import rma.swing.event.ReflectMultiListener;
import rma.swing.text.IntegerDocument;
import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * Top-level dialog. ClosableDialog lets callers close it through closeDialog, Observer lets it
 * follow map zoom, and ChangeListener lets it react to changes in the selected tab.
 */
public class StreamAlignmentGlyphDialog extends RmaJDialog implements
		ClosableDialog, Observer, ChangeListener {
	/**
	 * Non-editable, borderless text field that acts as a label for the live map scale;
	 * updateCurrentScale refreshes it.
	 */
	private RmaJTextField _currentScaleTxt;

	/*
	 * A flag indicating which decision the user made when dismissing this
	 * dialog. It is true if the user clicks the OK button; false if the user
	 * clicks the Cancel button.
	 */
	private boolean _isOK = false;

	/* tabbed panels containing properties for each map scale */
	private RmaJTabbedPane _scaleTabbedPanel;

	/**
	 * OK, Apply and Cancel strip; its listener picks the action from the event ID.
	 */
	private ButtonCmdPanel cmdPanel;
	int state;

	/**
	 * Sends menu actions to the methods of this dialog whose names are given as strings in
	 * buildMenus.
	 */
	private ReflectMultiListener _listener;
	/**
	 * Kept as a field so stateChanged can disable deletion while the Default tab at index 0 is
	 * selected.
	 */
	private JMenuItem _deleteMenuItem;

	/*
	 * a flag to indicate whether a map scale has been changed.
	 */
	private boolean _needToRebuildPanels;

	// Preview of the stream alignment glyph
	private class DrawPanel extends JPanel {
		/**
		 * Same object the owning PropsPanel edits, so control changes appear here on the next
		 * repaint without any copying.
		 */
		private StreamAlignmentDPData _dp;

		DrawPanel() {
		}

		public void setDrawingProperties(StreamAlignmentDPData dp) {
			_dp = dp;
		}

		/**
		 * Draws a fixed sample glyph: a horizontal band, station tics on its top edge, two mile
		 * markers with crossbars and labels, an optional name below the band, and symbols at the
		 * band's ends.
		 */
		public void paint(Graphics g) {
			// With no properties there is nothing to preview, so the panel falls back to default
			// JPanel painting.
			if (_dp == null) {
				super.paint(g);
				return;
			}

			int w = getWidth();
			int h = getHeight(); // panel height
			// Centers the band vertically. With a panel height of 200 and a stream width of 6,
			// topY is 97 and the band covers rows 97 to 102.
			int topY = h / 2 - _dp.getStreamWidth() / 2;
			g.setColor(Color.white);
			FontMetrics fm = g.getFontMetrics();
			// Clears the whole panel to white before drawing, so it paints over whatever default
			// painting would show.
			g.fillRect(0, 0, w, h);

			g.setColor(_dp.getStreamColor());
			// The band keeps a 10-pixel margin at each end, so its length is the panel width minus
			// 20.
			g.fillRect(10, topY, w - 20, _dp.getStreamWidth());
			// Tics and labels use the stream color set above, because no other color is set before
			// they are drawn.
			if (_dp.isDrawTics()) {
				// draw tics
				g.drawLine(40, topY, 40, topY - _dp.getTicLength());
				g.drawLine(60, topY, 60, topY - _dp.getTicLength());
				g.drawLine(80, topY, 80, topY - _dp.getTicLength());
				g.drawLine(100, topY, 100, topY - _dp.getTicLength());
				g.drawLine(120, topY, 120, topY - _dp.getTicLength());

				// draw mile marker tics
				int mmk = _dp.getMajorTicLength();
				// Mile markers stand at x 20 and x 140, on either side of the five regular tics at
				// 40 to 120. They rise by the major tic length instead of the regular tic length.
				g.drawLine(20, topY, 20, topY - mmk);
				g.drawLine(140, topY, 140, topY - mmk);

				// draw cross tics
				g.drawLine(16, topY - mmk, 24, topY - mmk);
				// Each crossbar spans 8 pixels centered on the top of its marker, for example 16
				// to 24 around x 20.
				g.drawLine(136, topY - mmk, 144, topY - mmk);

				// Labels are drawn only when tics are on, because this test sits inside the tic
				// branch.
				if (_dp.isDrawTicLabels()) {
					g.setFont(_dp.getTicLabelFont());
					// Metrics are fetched again after the font changes, so measured widths match
					// the label font.
					fm = g.getFontMetrics();
					h = fm.getHeight(); // text height
					w = fm.stringWidth("20"); // text width
					// Each label's baseline sits 5 pixels above its crossbar, and the label is
					// shifted left by half a measured text width so it sits roughly over its
					// marker.
					g.drawString("100", 20 - w / 2, topY - mmk - 5);
					w = fm.stringWidth("120");
					g.drawString("200", 140 - w / 2, topY - mmk - 5);
				}
			}
			// The name is drawn whether or not tics are on, and it uses the stream color still set
			// on the graphics.
			if (_dp.isShowStreamName()) {
				// draw name
				g.setFont(_dp.getNameFont());
				fm = g.getFontMetrics();
				h = fm.getHeight();
				w = fm.stringWidth("Stream Name");
				// The baseline sits one text height plus 10 pixels below the bottom edge of the
				// band.
				int y = topY + _dp.getStreamWidth() + h + 10;
				// Centers the text over the band between the 10-pixel margins. With a panel width
				// of 300 and a text width of 80, x is (300 - 20 - 80) / 2 + 10 = 110.
				int x = (getWidth() - 20 - w) / 2 + 10;
				g.drawString("Stream Name", x, y);
			}

			// draw nodes at ends of stream line
			int y = topY + _dp.getStreamWidth() / 2;
			// Moves the center of the end symbols one pixel above the band's middle. With topY 97
			// and width 6, the center is row 99.
			y--;
			// Node circle at the band's left end (x 10), filled and then outlined, and centered by
			// subtracting half its width. Width 9 gives a half of 4, so it spans 6 to 15.
			if (_dp.isDrawNodes()) {
				int x = 10;
				int width = _dp.getNodeWidth();
				int halfWidth = width / 2;
				g.setColor(_dp.getNodeColor());
				g.fillOval(x - halfWidth, y - halfWidth, width, width);
				g.setColor(_dp.getNodeOutlineColor());
				g.drawOval(x - halfWidth, y - halfWidth, width, width);
			}
			// The junction sits at the right end. Its offset is width / 2.5, truncated, so width
			// 10 gives 4 and the oval spans x - 4 to x + 6, reaching farther right than left.
			if (_dp.isDrawJunctions()) {
				int x = getWidth() - 10;
				int width = _dp.getJunctionWidth();
				int halfwidth = (int) (width / 2.5);
				g.setColor(_dp.getJunctionColor());
				g.fillOval(x - halfwidth, y - halfwidth, width, width);
			}
		}
	}

	/**
	 * Sets the caller's title after buildComponents, which replaces the default title set there.
	 */
	public StreamAlignmentGlyphDialog(Frame f, String sTitle, boolean modal) {
		this(f, modal);
		setTitle(sTitle);
	}

	/**
	 * All layout, menu building and loading of stored properties happen during construction.
	 */
	public StreamAlignmentGlyphDialog(Frame f, boolean modal) {
		super(f, modal);
		buildComponents();
	}

	/**
	 * Lays out three rows in a single column: the scale text, the tabbed pane (which takes all
	 * extra height), and the command buttons.
	 */
	protected void buildComponents() {
		setTitle("Stream Alignment Properties");
		getContentPane().setLayout(new GridBagLayout());
		setSize(525, 520);
		setLocation();
		setDefaultSize(535, 550);

		_currentScaleTxt = new RmaJTextField();
		_currentScaleTxt.setBorder(null);
		_currentScaleTxt.setEditable(false);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		getContentPane().add(_currentScaleTxt, gbc);

		_scaleTabbedPanel = new RmaJTabbedPane();
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		getContentPane().add(_scaleTabbedPanel, gbc);

		// apply (2), cancel (4) and OK (8) buttons
		cmdPanel = new ButtonCmdPanel(ButtonCmdPanel.OK | ButtonCmdPanel.APPLY | ButtonCmdPanel.CANCEL);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.gridwidth = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.SOUTH;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 5, 5);
		getContentPane().add(cmdPanel, gbc);
		// The event ID carries the button code, matching the flags passed above; other IDs
		// are ignored.
		cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() {
			public void buttonCmdActionPerformed(ActionEvent e) {
				switch (e.getID()) {
				case ButtonCmdPanel.APPLY:
					applyActionPerformed();
					break;
				case ButtonCmdPanel.CANCEL:
					cancelActionPerformed();
					break;
				case ButtonCmdPanel.OK:
					okActionPerformed();
					break;
				}
			}
		});

		// Listener for window-closing requests.
		addWindowListener(new java.awt.event.WindowAdapter() {
			// Hides and disposes only when the event's source is this dialog itself.
			public void windowClosing(java.awt.event.WindowEvent event) {
				Object object = event.getSource();
				if (object == StreamAlignmentGlyphDialog.this)
					StreamAlignmentGlyphDialog_WindowClosing(event);
			}
		});

		// Loads every stored scale into tabs before the menus exist and before this dialog is
		// registered as the tab change listener.
		StreamAlignmentProps props = StreamAlignmentDrwPro.getInstance();
		setProperties(props);
		buildMenus();

		// Registered last because stateChanged uses _deleteMenuItem, which buildMenus creates.
		// Adding tabs in setProperties earlier could fire change events before that item exists.
		_scaleTabbedPanel.addChangeListener(this);
	}

	/**
	 * Builds the Scale menu with New (Ctrl+N), Delete (disabled at first) and Set to Defaults.
	 * Actions are bound through method-name strings, so keep the strings in step with
	 * addTabAction, deleteTabAction and setToDefaultsAction if those methods are renamed.
	 */
	protected void buildMenus() {
		_listener = new ReflectMultiListener();
		JMenuBar mbar = new JMenuBar();

		JMenu menu;
		JMenuItem mi;

		/* Scale menu */
		menu = new JMenu("Scale");
		menu.setMnemonic('S');
		mbar.add(menu);
		mi = new JMenuItem("New...", KeyEvent.VK_N);
		mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N,
				ActionEvent.CTRL_MASK));
		mi.addActionListener(_listener.add(this, mi, "addTabAction"));
		menu.add(mi);

		_deleteMenuItem = new JMenuItem("Delete", KeyEvent.VK_D);
		// Stays disabled until a non-default tab is selected; stateChanged toggles it.
		_deleteMenuItem.setEnabled(false);
		_deleteMenuItem.addActionListener(_listener.add(this, _deleteMenuItem,
				"deleteTabAction"));
		menu.add(_deleteMenuItem);
		menu.addSeparator();

		mi = new JMenuItem("Set to Defaults", KeyEvent.VK_S);
		mi.addActionListener(_listener.add(this, mi, "setToDefaultsAction"));
		menu.add(mi);

		setJMenuBar(mbar);
	}

	/**
	 * Resets only the selected tab's working copy; nothing reaches the store until Apply.
	 */
	public void setToDefaultsAction() {
		PropsPanel panel = (PropsPanel) _scaleTabbedPanel.getSelectedComponent();
		panel.setToDefaults();
	}

	/**
	 * Asks for a new scale number, seeds a new panel from the selected tab's current settings, and
	 * inserts it so the tabs after Default stay in descending scale order.
	 */
	public void addTabAction() {
		NameDialog dialog = new NameDialog(this, "Create New Scale", true);
		dialog.setNameLabel("Scale:");
		// Gives the scale field an integer document with a minimum of 1, which keeps new scales
		// apart from the Default tab, whose scale is below 1.
		IntegerDocument document = new IntegerDocument();
		document.setMin(1);
		dialog.setNameFieldDocument(document);
		dialog.setDescriptionVisible(false);
		dialog.setSnapToDefaultSize(false);
		Dimension d = dialog.getSize();
		dialog.setDefaultSize(0, 0);
		// Keeps the dialog's computed width but forces a height of 130 pixels.
		dialog.setSize(d.width, 130);
		// The dialog is modal, so this call blocks until the user closes it.
		dialog.setVisible(true);

		if (dialog.isCanceled())
			return;

		String nameStr = dialog.getName();
		int name = RMAIO.parseInt(nameStr);
		// If the text does not parse to a defined integer, nothing is added.
		if (RMAConst.isUndefinedValue(name)) {
			return;
		}

		// Creates a fresh store entry for the scale. The new panel then copies the selected tab's
		// working values into its clone, so unapplied edits on that tab carry over.
		StreamAlignmentDPData data = StreamAlignmentDrwPro.newDPData(name);
		PropsPanel panel = (PropsPanel) _scaleTabbedPanel.getSelectedComponent();
		PropsPanel newPanel = new PropsPanel(data);
		newPanel.fillFormFrom(panel);
		// Marks the dialog modified, so closeDialog will ask whether to save.
		setModified(true);

		/* insert it in the right place */
		for (int i = 1; i < _scaleTabbedPanel.getTabCount(); ++i) {
			panel = (PropsPanel) _scaleTabbedPanel.getComponentAt(i);

			if (name > panel.getMapScale()) {
				_scaleTabbedPanel.insertTab(nameStr, null, newPanel, null, i);
				_scaleTabbedPanel.setSelectedIndex(i);
				return;
			}
		}

		/* not in middle ==> add to end */
		_scaleTabbedPanel.addTab(String.valueOf(name), newPanel);
		// Reached when no later tab has a smaller scale, including when only Default exists; the
		// new last tab is then selected.
		_scaleTabbedPanel.setSelectedIndex(_scaleTabbedPanel.getTabCount() - 1);
	}

	/**
	 * After a yes/no confirmation, removes the selected tab's scale from the store at once,
	 * without waiting for Apply.
	 */
	public void deleteTabAction() {
		PropsPanel panel = (PropsPanel) _scaleTabbedPanel.getSelectedComponent();
		int mapScale = panel.getMapScale();

		int opt = JOptionPane
				.showConfirmDialog(
						this,
						"<html>OK to delete StreamAlignment Properties for scale <b>1:"
								+ mapScale + "</b></html>",
						"Confirm Deletion", JOptionPane.YES_NO_OPTION);
		if (opt != JOptionPane.YES_OPTION)
			return;

		// The store changes here, and the map is then repainted with the remaining entries.
		StreamAlignmentDrwPro.deleteDPData(mapScale);
		MapApplicationFrame frame = (MapApplicationFrame) AppDaddy.getFrame();
		frame.getMapPanel().paintMap();

		// update panels for remaining scales
		setProperties(StreamAlignmentDrwPro.getInstance());
		// Rebuilding creates fresh panels from the stored data, so unapplied edits on the other
		// tabs are lost. The modified flag still makes closeDialog prompt.
		setModified(true);
	}

	/**
	 * Tab 0 is where setProperties places the Default entry, so Delete is turned off there and on
	 * for every other tab.
	 */
	public void stateChanged(ChangeEvent e) {
		int idx = _scaleTabbedPanel.getSelectedIndex();
		_deleteMenuItem.setEnabled(idx != 0);
	}

	/**
	 * Observes the map panel while shown and stops when hidden, so zoom notifications reach only a
	 * visible dialog. The scale text is refreshed just before the dialog shows.
	 */
	public void setVisible(boolean b) {
		if (b) {
			MapApplicationFrame frame = (MapApplicationFrame) AppDaddy
					.getFrame();
			frame.getMapPanel().addObserver(this);
			updateCurrentScale();
		} else {
			MapApplicationFrame frame = (MapApplicationFrame) AppDaddy
					.getFrame();
			frame.getMapPanel().deleteObserver(this);
		}

		super.setVisible(b);
	}

	/**
	 * Only the zoomIn, zoomByFactor and showAll notifications refresh the scale text; any other
	 * argument is ignored.
	 */
	public void update(Observable o, Object arg) {
		if ("zoomIn".equals(arg)
				|| "zoomByFactor".equals(arg)
				|| "showAll".equals(arg)) {
			updateCurrentScale();
		}
	}

	/**
	 * Truncates the computed scale to an int for display, so 24000.7 shows as "Current Scale
	 * 1:24000".
	 */
	private void updateCurrentScale() {
		MapApplicationFrame frame = (MapApplicationFrame) AppDaddy.getFrame();
		double scale = frame.getMapPanel().viewport().computeMapScale();
		_currentScaleTxt.setText("Current Scale 1:" + (int) scale);
	}

	/**
	 * Hiding first also removes this dialog from the map panel's observers before it is disposed.
	 */
	void StreamAlignmentGlyphDialog_WindowClosing(WindowEvent event) {
		setVisible(false);
		dispose();
	}

	/**
	 * Allows clients to close the dialog. If any properties have been modified,
	 * the user will be asked if they would like to save them.
	 * 
	 * @return true if closing frame was successful; false otherwise.
	 */
	public boolean closeDialog() {

		// if the user modified the properties find out if they would like
		// to save their changes.
		if (isModified()) {
			// YES applies and then closes. NO clears the modified flag and closes without saving.
			// CANCEL, or dismissing the prompt, leaves the dialog open and returns false.
			int sel = saveEditsMessageBox();
			if (sel == JOptionPane.YES_OPTION) {
				applyActionPerformed();
			} else if (sel == JOptionPane.NO_OPTION) {
				setModified(false);
			} else if (sel == JOptionPane.CANCEL_OPTION
					|| sel == JOptionPane.CLOSED_OPTION) {
				return false; // didn't actually close the dialog
			}
		}

		// Closing this way leaves isOK false, even when changes were applied.
		cancelActionPerformed(); // takes care of closing the dialog
		return true;
	}

	/*
	 * Causes the changes the user just made to take effect. First, the
	 * StreamAlignment properties in memory are updated. Next, the properties are
	 * saved. Finally, the paintMap() method on the map panel is
	 * called to make the changes apparent.
	 */
	void applyActionPerformed() {
		// For each tab, commits any edited scale number, then copies the panel's working copy into
		// its stored object.
		int tabCnt = _scaleTabbedPanel.getTabCount();
		for (int i = 0; i < tabCnt; ++i) {
			PropsPanel panel = (PropsPanel) _scaleTabbedPanel.getComponentAt(i);
			// Runs first, so a changed scale is already in the working copy and the rebuild flag
			// is set before the check below.
			panel.updateScaleName();
			panel.saveProperties();
		}

		/*
		 * save the properties and repaint the map
		 */
		StreamAlignmentProps props = StreamAlignmentDrwPro.getInstance();
		// If any scale was renumbered, every tab is rebuilt from the store, which brings tab
		// titles and order back in line with the stored list.
		if (_needToRebuildPanels) {
			setProperties(props);
		}
		// Saves the scale data, then repaints the map so the new glyph settings appear.
		props.saveProperties(0);
		MapApplicationFrame frame = (MapApplicationFrame) AppDaddy.getFrame();
		frame.getMapPanel().paintMap();
	}

	/**
	 * Applies before hiding, so OK always saves, then sets the flag that isOK returns.
	 */
	void okActionPerformed() {
		applyActionPerformed();
		_isOK = true;
		setVisible(false);
	}

	/**
	 * Unapplied edits stay in the panels' working copies and reappear if the dialog is shown again
	 * before the tabs are rebuilt.
	 */
	void cancelActionPerformed() {
		_isOK = false;
		setVisible(false);
	}

	public void initDlg() {
	}

	/**
	 * Replaces every tab with new panels built from the given store's scale list. A null store
	 * leaves the pane empty after printing an error.
	 */
	public void setProperties(StreamAlignmentProps p) {
		_scaleTabbedPanel.removeAll();
		if (p == null) {
			System.out.println(
					"setProperties:ERROR:no StreamAlignment Properties");
			return;
		}
		// fill the list of panels
		List dpDataList = p.getScaleList();
		for (int i = 0; i < dpDataList.size(); ++i) {
			StreamAlignmentDPData data = (StreamAlignmentDPData) dpDataList.get(i);
			PropsPanel panel = new PropsPanel(data);
			int scale = data.getMapScale();
			System.out.println("setProperties:stream alignment props at map scale " + scale);
			// A scale below 1 marks the default entry. It goes in at index 0 wherever it sits in
			// the list; every other scale is appended in list order.
			if (scale < 1) {
				// this is the default
				String name = "Default";
				_scaleTabbedPanel.insertTab(name, null, panel, null, 0);
			} else {
				String name = String.valueOf(scale);
				_scaleTabbedPanel.addTab(name, panel);
			}
		}
	}

	public boolean isOK() {
		return _isOK;
	}

	/**
	 * Returns the JOptionPane result: YES, NO, CANCEL, or CLOSED when the prompt is dismissed.
	 */
	private int saveEditsMessageBox() {
		return JOptionPane.showOptionDialog(this,
				"Do you want to save your changes?", "Edit in Progress",
				JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE,
				null, null, "Yes");
	}

	/**
	 * Editor for one scale's drawing data, with controls on the left and the preview on the right.
	 * Edits go to a clone of the stored data, and the stored object changes only in
	 * saveProperties.
	 */
	private class PropsPanel extends JPanel implements ActionListener {
		/**
		 * A combo item made of a color and a label; it is added as the first entry of the stream
		 * color combo.
		 */
		Object[] defaultColor = new Object[] { new Color(0xFF, 0x80, 0x00),
				"Default" };
		/**
		 * Color-and-label pair that LineCustomColorOKListener reuses, swapping in the chosen color
		 * each time.
		 */
		Object[] lineCustomColor = new Object[] { Color.white, "Custom" };

		private RmaJIntegerField _mapScaleFld;
		private JLabel _mapScaleLabel;

		/**
		 * Working copy that the controls edit and the preview draws.
		 */
		private StreamAlignmentDPData _dp;
		/**
		 * Object held by the store; saveProperties overwrites it from _dp.
		 */
		private StreamAlignmentDPData _origProps;

		// PROPERTIES
		private JPanel _propertiesPanel;
		private RmaJComboBox _streamWidthCB;
		private RmaJColorComboBox _streamColorCB;

		private RmaJComboBox _majorTicLengthCB;
		private RmaJComboBox _ticLengthCB;

		private RmaJCheckBox _showStreamNameCHK;
		private RmaJCheckBox _drawStationTicsCHK;
		private JButton _streamNameButton;
		private JButton _ticFontButton;
		private JLabel _ticLengthLabel;
		private JLabel _majorTicLengthLabel;
		private RmaJCheckBox _drawTicLabelsCHK;
		private RmaJCheckBox _drawNodesCHK;
		private RmaJColorComboBox _nodeColorCB;
		private RmaJColorComboBox _nodeOuterColorCB;
		private RmaJComboBox _nodeWidthCB;
		private RmaJCheckBox _drawJunctionsCHK;
		private RmaJColorComboBox _junctionColorCB;
		private RmaJComboBox _junctionWidthCB;

		// PREVIEW PANEL
		private DrawPanel _previewPanel;

		private JPanel ButtonPanel;

		// CONTROLS FOR CHOOSING LINE COLORS
		private JDialog _chooserDlg = null;
		/**
		 * Created on first use by getColorChooser and reused after that.
		 */
		private JColorChooser _chooserPane = null;
		private JLabel _nodeColorLabel;
		private JLabel _nodeOutlineColorLabel;
		private JLabel _nodeWidthLabel;
		private JLabel _junctionColorLabel;
		private JLabel _junctionWidthLabel;

		/**
		 * Clones the stored data so edits stay out of the store until Apply, then builds the
		 * controls with the stored scale.
		 */
		PropsPanel(StreamAlignmentDPData data) {
			super(new GridBagLayout());
			_origProps = data;
			_dp = (StreamAlignmentDPData) _origProps.clone();
			buildControls(data.getMapScale());
		}

		public void saveForm() {
			saveProperties();
		}

		/**
		 * Lays out the scale field, a grid of property controls and the preview, then fills the
		 * controls from _dp before any listener is attached.
		 */
		protected void buildControls(int mapScale) {
			_mapScaleLabel = new JLabel("Use Below Scale 1:");
			GridBagConstraints gbc0 = new GridBagConstraints();
			gbc0.gridx = 0;
			gbc0.gridy = 0;
			gbc0.weightx = 0.0;
			gbc0.weighty = 0.0;
			gbc0.anchor = GridBagConstraints.NORTH;
			gbc0.fill = GridBagConstraints.NONE;
			gbc0.insets = RmaInsets.insets(5, 5, 0, 5);
			add(_mapScaleLabel, gbc0);
			// Ten-column integer field holding the scale; updateScaleName reads it back.
			_mapScaleFld = new RmaJIntegerField(mapScale, 10);
			_mapScaleLabel.setLabelFor(_mapScaleFld);
			gbc0.gridx = 1;
			gbc0.gridy = 0;
			gbc0.weightx = 1.0;
			gbc0.weighty = 0.0;
			gbc0.anchor = GridBagConstraints.NORTH;
			gbc0.fill = GridBagConstraints.HORIZONTAL;
			gbc0.insets = RmaInsets.insets(5, 5, 0, 5);
			add(_mapScaleFld, gbc0);

			_propertiesPanel = new JPanel(new GridBagLayout());
			gbc0 = new GridBagConstraints();
			gbc0.gridx = 0;
			gbc0.gridy = 1;
			gbc0.weightx = 1.0;
			gbc0.weighty = 1.0;
			gbc0.gridwidth = 2;
			gbc0.anchor = GridBagConstraints.NORTH;
			gbc0.fill = GridBagConstraints.BOTH;
			gbc0.insets = RmaInsets.insets(0, 5, 0, 5);
			gbc0.ipadx = 20;
			gbc0.ipady = 5;
			add(_propertiesPanel, gbc0);

			// Grid rows: 0 and 1 hold stream width and color, 2 the stream name, 4 the station
			// tics, 5 and 6 the tic lengths, 7 the tic labels, 8 to 11 the nodes, and 12 to 14 the
			// junctions.
			JLabel streamWidthLabel = new JLabel("Stream Width:");
			GridBagConstraints gbc1 = new GridBagConstraints();
			gbc1.gridx = 0;
			gbc1.gridy = 0;
			gbc1.gridwidth = 3;
			gbc1.anchor = GridBagConstraints.WEST;
			gbc1.fill = GridBagConstraints.NONE;
			gbc1.insets = RmaInsets.insets(5, 5, 0, 5);
			_propertiesPanel.add(streamWidthLabel, gbc1);

			_streamWidthCB = new RmaJComboBox();
			_streamWidthCB.setEditable(true);
			_streamWidthCB.setModifiable(true);
			gbc1 = new GridBagConstraints();
			gbc1.gridx = 0;
			gbc1.gridy = 1;
			gbc1.gridwidth = 3;
			gbc1.anchor = GridBagConstraints.WEST;
			gbc1.fill = GridBagConstraints.NONE;
			gbc1.insets = RmaInsets.insets(0, 5, 5, 5);
			_propertiesPanel.add(_streamWidthCB, gbc1);

			JLabel streamColorLabel = new JLabel("Stream Color:");
			gbc1 = new GridBagConstraints();
			gbc1.gridx = 1;
			gbc1.gridy = 0;
			gbc1.weightx = 1.0;
			gbc1.anchor = GridBagConstraints.WEST;
			gbc1.fill = GridBagConstraints.NONE;
			gbc1.insets = RmaInsets.insets(5, 10, 0, 5);
			_propertiesPanel.add(streamColorLabel, gbc1);

			_streamColorCB = new RmaJColorComboBox();
			_streamColorCB.addItem(defaultColor);
			_streamColorCB.setAllowsCustomColor(true);
			gbc1 = new GridBagConstraints();
			gbc1.gridx = 1;
			gbc1.gridy = 1;
			gbc1.weightx = 1.0;
			gbc1.anchor = GridBagConstraints.WEST;
			gbc1.fill = GridBagConstraints.HORIZONTAL;
			gbc1.insets = RmaInsets.insets(0, 10, 5, 5);
			_propertiesPanel.add(_streamColorCB, gbc1);

			_majorTicLengthLabel = new JLabel("Major Tic Length:");
			gbc1 = new GridBagConstraints();
			gbc1.gridx = 0;
			gbc1.gridy = 6;
			gbc1.gridwidth = 2;
			gbc1.anchor = GridBagConstraints.WEST;
			gbc1.fill = GridBagConstraints.NONE;
			gbc1.insets = RmaInsets.insets(0, 20, 0, 0);
			_propertiesPanel.add(_majorTicLengthLabel, gbc1);

			_majorTicLengthCB = new RmaJComboBox();
			_majorTicLengthCB.setEditable(true);
			_majorTicLengthCB.setModifiable(true);
			gbc1 = new GridBagConstraints();
			gbc1.gridx = 1;
			gbc1.gridy = 6;
			gbc1.weightx = 1.0;
			gbc1.anchor = GridBagConstraints.WEST;
			gbc1.fill = GridBagConstraints.NONE;
			gbc1.insets = RmaInsets.insets(0, 10, 5, 5);
			_propertiesPanel.add(_majorTicLengthCB, gbc1);

			_ticLengthLabel = new JLabel("Tic Length:");
			gbc1 = new GridBagConstraints();
			gbc1.gridx = 0;
			gbc1.gridy = 5;
			gbc1.gridwidth = 2;
			gbc1.anchor = GridBagConstraints.WEST;
			gbc1.fill = GridBagConstraints.NONE;
			gbc1.insets = RmaInsets.insets(0, 20, 0, 0);
			_propertiesPanel.add(_ticLengthLabel, gbc1);

			_ticLengthCB = new RmaJComboBox();
			_ticLengthCB.setEditable(true);
			_ticLengthCB.setModifiable(true);
			gbc1 = new GridBagConstraints();
			gbc1.gridx = 1;
			gbc1.gridy = 5;
			gbc1.weightx = 1.0;
			gbc1.anchor = GridBagConstraints.WEST;
			gbc1.fill = GridBagConstraints.NONE;
			gbc1.insets = RmaInsets.insets(0, 10, 5, 5);
			_propertiesPanel.add(_ticLengthCB, gbc1);

			_showStreamNameCHK = new RmaJCheckBox("Show Stream Name");
			_showStreamNameCHK.setSelected(true);
			gbc1 = new GridBagConstraints();
			gbc1.gridx = 0;
			gbc1.gridy = 2;
			gbc1.anchor = GridBagConstraints.WEST;
			gbc1.fill = GridBagConstraints.NONE;
			gbc1.insets = RmaInsets.insets(0, 5, 0, 0);
			_propertiesPanel.add(_showStreamNameCHK, gbc1);

			_drawStationTicsCHK = new RmaJCheckBox("Draw Station Tics");
			_drawStationTicsCHK.setSelected(true);
			gbc1 = new GridBagConstraints();
			gbc1.gridx = 0;
			gbc1.gridy = 4;
			gbc1.anchor = GridBagConstraints.WEST;
			gbc1.fill = GridBagConstraints.NONE;
			gbc1.insets = RmaInsets.insets(0, 5, 0, 0);
			_propertiesPanel.add(_drawStationTicsCHK, gbc1);

			_drawTicLabelsCHK = new RmaJCheckBox("Draw Tic Labels");
			_drawTicLabelsCHK.setSelected(true);
			gbc1 = new GridBagConstraints();
			gbc1.gridx = 0;
			gbc1.gridy = 7;
			gbc1.anchor = GridBagConstraints.NORTH;
			gbc1.fill = GridBagConstraints.NONE;
			gbc1.insets = RmaInsets.insets(0, 8, 0, 0);
			_propertiesPanel.add(_drawTicLabelsCHK, gbc1);

			// Font button whose font property change pushes the chosen font into _dp; see the
			// listeners near the end of this method.
			_streamNameButton = new RmaJFontButton("Choose Font...");
			_streamNameButton.setActionCommand("Choose Font...");
			_streamNameButton.setMnemonic('F');
			gbc1 = new GridBagConstraints();
			gbc1.gridy = 2;
			gbc1.weightx = 1.0;
			gbc1.anchor = GridBagConstraints.WEST;
			gbc1.fill = GridBagConstraints.NONE;
			gbc1.insets = RmaInsets.insets(0, 10, 0, 0);
			_propertiesPanel.add(_streamNameButton, gbc1);

			_ticFontButton = new RmaJFontButton("Choose Font...");
			_ticFontButton.setActionCommand("Choose Font...");
			gbc1 = new GridBagConstraints();
			gbc1.gridx = 1;
			gbc1.gridy = 7;
			gbc1.weightx = 1.0;
			gbc1.weighty = 1.0;
			gbc1.anchor = GridBagConstraints.NORTHWEST;
			gbc1.fill = GridBagConstraints.NONE;
			gbc1.insets = RmaInsets.insets(0, 10, 0, 0);
			_propertiesPanel.add(_ticFontButton, gbc1);

			_drawNodesCHK = new RmaJCheckBox("Draw Stream Nodes");
			gbc1 = new GridBagConstraints();
			gbc1.gridx = 0;
			gbc1.gridy = 8;
			gbc1.weightx = 1.0;
			gbc1.anchor = GridBagConstraints.NORTHWEST;
			gbc1.fill = GridBagConstraints.NONE;
			gbc1.insets = RmaInsets.insets(0, 5, 0, 0);
			_propertiesPanel.add(_drawNodesCHK, gbc1);

			_nodeColorLabel = new JLabel("Node Color:");
			gbc1 = new GridBagConstraints();
			gbc1.gridx = 0;
			gbc1.gridy = 9;
			gbc1.anchor = GridBagConstraints.NORTHWEST;
			gbc1.fill = GridBagConstraints.NONE;
			gbc1.insets = RmaInsets.insets(0, 20, 0, 0);
			_propertiesPanel.add(_nodeColorLabel, gbc1);

			_nodeColorCB = new RmaJColorComboBox();
			_nodeColorCB.setAllowsCustomColor(true);
			gbc1 = new GridBagConstraints();
			gbc1.gridx = 1;
			gbc1.gridy = 9;
			gbc1.weightx = 1.0;
			gbc1.anchor = GridBagConstraints.NORTHWEST;
			gbc1.fill = GridBagConstraints.NONE;
			gbc1.insets = RmaInsets.insets(0, 5, 0, 0);
			_propertiesPanel.add(_nodeColorCB, gbc1);

			_nodeOutlineColorLabel = new JLabel("Node Outline Color:");
			gbc1 = new GridBagConstraints();
			gbc1.gridx = 0;
			gbc1.gridy = 10;
			gbc1.anchor = GridBagConstraints.NORTHWEST;
			gbc1.fill = GridBagConstraints.NONE;
			gbc1.insets = RmaInsets.insets(0, 20, 0, 0);
			_propertiesPanel.add(_nodeOutlineColorLabel, gbc1);

			_nodeOuterColorCB = new RmaJColorComboBox();
			_nodeOuterColorCB.setAllowsCustomColor(true);
			gbc1 = new GridBagConstraints();
			gbc1.gridx = 1;
			gbc1.gridy = 10;
			gbc1.weightx = 1.0;
			gbc1.anchor = GridBagConstraints.NORTHWEST;
			gbc1.fill = GridBagConstraints.NONE;
			gbc1.insets = RmaInsets.insets(0, 5, 0, 0);
			_propertiesPanel.add(_nodeOuterColorCB, gbc1);

			_nodeWidthLabel = new JLabel("Node Width:");
			gbc1 = new GridBagConstraints();
			gbc1.gridx = 0;
			gbc1.gridy = 11;
			gbc1.anchor = GridBagConstraints.NORTHWEST;
			gbc1.fill = GridBagConstraints.NONE;
			gbc1.insets = RmaInsets.insets(0, 20, 0, 0);
			_propertiesPanel.add(_nodeWidthLabel, gbc1);

			_nodeWidthCB = new RmaJComboBox();
			_nodeWidthCB.setModifiable(true);
			gbc1 = new GridBagConstraints();
			gbc1.gridx = 1;
			gbc1.gridy = 11;
			gbc1.weightx = 1.0;
			gbc1.anchor = GridBagConstraints.NORTHWEST;
			gbc1.fill = GridBagConstraints.NONE;
			gbc1.insets = RmaInsets.insets(0, 5, 0, 0);
			_propertiesPanel.add(_nodeWidthCB, gbc1);

			_drawJunctionsCHK = new RmaJCheckBox("Draw Junctions");
			gbc1 = new GridBagConstraints();
			gbc1.gridx = 0;
			gbc1.gridy = 12;
			gbc1.weightx = 1.0;
			gbc1.anchor = GridBagConstraints.NORTHWEST;
			gbc1.fill = GridBagConstraints.NONE;
			gbc1.insets = RmaInsets.insets(0, 5, 0, 0);
			_propertiesPanel.add(_drawJunctionsCHK, gbc1);

			_junctionColorLabel = new JLabel("Junction Color:");
			gbc1 = new GridBagConstraints();
			gbc1.gridx = 0;
			gbc1.gridy = 13;
			gbc1.anchor = GridBagConstraints.NORTHWEST;
			gbc1.fill = GridBagConstraints.NONE;
			gbc1.insets = RmaInsets.insets(0, 20, 0, 0);
			_propertiesPanel.add(_junctionColorLabel, gbc1);

			_junctionColorCB = new RmaJColorComboBox();
			_junctionColorCB.setAllowsCustomColor(true);
			gbc1 = new GridBagConstraints();
			gbc1.gridx = 1;
			gbc1.gridy = 13;
			gbc1.weightx = 1.0;
			gbc1.anchor = GridBagConstraints.NORTHWEST;
			gbc1.fill = GridBagConstraints.NONE;
			gbc1.insets = RmaInsets.insets(0, 5, 0, 0);
			_propertiesPanel.add(_junctionColorCB, gbc1);

			_junctionWidthLabel = new JLabel("Junction Width:");
			gbc1 = new GridBagConstraints();
			gbc1.gridx = 0;
			gbc1.gridy = 14;
			gbc1.anchor = GridBagConstraints.NORTHWEST;
			gbc1.fill = GridBagConstraints.NONE;
			gbc1.insets = RmaInsets.insets(0, 20, 0, 0);
			_propertiesPanel.add(_junctionWidthLabel, gbc1);

			_junctionWidthCB = new RmaJComboBox();
			_junctionWidthCB.setModifiable(true);
			gbc1 = new GridBagConstraints();
			gbc1.gridx = 1;
			gbc1.gridy = 14;
			gbc1.weightx = 1.0;
			gbc1.anchor = GridBagConstraints.NORTHWEST;
			gbc1.fill = GridBagConstraints.NONE;
			gbc1.insets = RmaInsets.insets(0, 5, 0, 0);
			_propertiesPanel.add(_junctionWidthCB, gbc1);

			// The preview shares _dp, so each repaint shows the current working values.
			_previewPanel = new DrawPanel();
			_previewPanel.setDrawingProperties(_dp);
			_previewPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
			gbc0 = new GridBagConstraints();
			gbc0.gridx = 2;
			gbc0.gridy = 1;
			gbc0.weightx = 1.0;
			gbc0.weighty = 1.0;
			gbc0.fill = GridBagConstraints.BOTH;
			gbc0.insets = RmaInsets.insets(5, 5, 5, 5);
			gbc0.ipadx = 150;
			gbc0.ipady = 100;
			add(_previewPanel, gbc0);

			ButtonPanel = new JPanel();
			ButtonPanel
					.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));

			// The Enter and Escape bindings are registered on the enclosing dialog, not on this
			// panel.
			StreamAlignmentGlyphDialog.this.registerEnterKey(true);
			StreamAlignmentGlyphDialog.this.registerEscapeKey(true);

			// mnemonics
			streamWidthLabel.setDisplayedMnemonic('W');
			streamWidthLabel.setLabelFor(_streamWidthCB);
			streamColorLabel.setDisplayedMnemonic('C');
			streamColorLabel.setLabelFor(_streamColorCB);
			_showStreamNameCHK.setMnemonic('S');
			_ticFontButton.setMnemonic('o');
			_drawStationTicsCHK.setMnemonic('D');
			_ticLengthLabel.setDisplayedMnemonic('L');
			_ticLengthLabel.setLabelFor(_ticLengthCB);
			_majorTicLengthLabel.setDisplayedMnemonic('M');
			_majorTicLengthLabel.setLabelFor(_majorTicLengthCB);
			_drawTicLabelsCHK.setMnemonic('T');

			TitledBorder editBorder = new TitledBorder("Edit Properties");
			editBorder.setTitleColor(Color.black);
			_propertiesPanel.setBorder(editBorder);

			TitledBorder previewBorder = new TitledBorder("Preview");
			previewBorder.setTitleColor(Color.black);
			_previewPanel.setBorder(previewBorder);

			/* initialize combo boxes */
			StreamAlignmentGlyphDialog.this.state = 1;

			// Choice lists: 0 to 11 for all five size combos, then 12 to 26 in steps of 2 for all
			// but node width, then 36, 48 and 72 for stream width and both tic lengths. Node width
			// therefore offers 0 to 11 and junction width 0 to 26.
			for (int i = 0; i < 12; ++i) {
				String iStr = String.valueOf(i);
				_streamWidthCB.addItem(iStr);
				_ticLengthCB.addItem(iStr);
				_majorTicLengthCB.addItem(iStr);
				_nodeWidthCB.addItem(iStr);
				_junctionWidthCB.addItem(iStr);
			}

			for (int i = 12; i < 28; i += 2) {
				String iStr = String.valueOf(i);
				_streamWidthCB.addItem(iStr);
				_ticLengthCB.addItem(iStr);
				_majorTicLengthCB.addItem(iStr);
				_junctionWidthCB.addItem(iStr);
			}
			String iStr = "36";
			_streamWidthCB.addItem(iStr);
			_ticLengthCB.addItem(iStr);
			_majorTicLengthCB.addItem(iStr);
			iStr = "48";
			_streamWidthCB.addItem(iStr);
			_ticLengthCB.addItem(iStr);
			_majorTicLengthCB.addItem(iStr);
			iStr = "72";
			_streamWidthCB.addItem(iStr);
			_ticLengthCB.addItem(iStr);
			_majorTicLengthCB.addItem(iStr);

			// Runs before the listeners below are added, so loading the values neither fires
			// handlers nor marks the dialog modified.
			fillForm();

			// One item listener routes the size and color combos to their handlers by source.
			// Stream color is the exception and goes through actionPerformed.
			SymItem lSymItem = new SymItem();
			_streamWidthCB.addItemListener(lSymItem);
			_streamColorCB.addActionListener(this);
			_majorTicLengthCB.addItemListener(lSymItem);
			_ticLengthCB.addItemListener(lSymItem);
			_nodeWidthCB.addItemListener(lSymItem);
			_junctionWidthCB.addItemListener(lSymItem);
			_nodeColorCB.addItemListener(lSymItem);
			_nodeOuterColorCB.addItemListener(lSymItem);
			_junctionColorCB.addItemListener(lSymItem);

			SymChange lSymChange = new SymChange();
			_showStreamNameCHK.addChangeListener(lSymChange);
			_drawJunctionsCHK.addChangeListener(lSymChange);
			_drawNodesCHK.addChangeListener(lSymChange);

			// Station tics get both an item listener and a change listener. SymItem has no branch
			// for this box, so only the change path acts.
			_drawStationTicsCHK.addItemListener(lSymItem);
			// Choosing a font changes the button's font property, which copies the font into _dp.
			// The setFont calls in fillForm trigger the same path once these listeners exist.
			_streamNameButton.addPropertyChangeListener("font", 
					new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent e) {
					streamNameButton_mouseClicked();
				}
			});
			_ticFontButton.addPropertyChangeListener("font", 
					new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent e) {
					jButton2_mouseClicked();
				}
			});
			// Tic labels are handled both by actionPerformed and by SymChange; both write the same
			// checkbox state into _dp.
			_drawTicLabelsCHK.addActionListener(this);

			_drawTicLabelsCHK.addChangeListener(lSymChange);
			_drawStationTicsCHK.addChangeListener(lSymChange);
		}

		/**
		 * Reads the working copy's field directly, so a renumbered scale appears here once
		 * updateScaleName has run.
		 */
		public int getMapScale() {
			return _dp._mapScale;
		}

		/**
		 * Copies another panel's working values into this one, reloads the controls and redraws.
		 * addTabAction uses it to seed a new scale from the selected tab.
		 */
		public void fillFormFrom(PropsPanel panel) {
			StreamAlignmentDPData data = panel._dp;
			_dp.set(data);
			fillForm();
			repaint();
			_previewPanel.repaint();
		}

		/**
		 * Resets the working copy and reloads the controls; the store keeps its values until
		 * Apply.
		 */
		public void setToDefaults() {
			_dp.setDefaults();
			fillForm();
		}

		/**
		 * Pushes the working copy into the stored object; applyActionPerformed calls this for each
		 * tab.
		 */
		public void saveProperties() {
			_origProps.set(_dp);
		}

		public StreamAlignmentDPData getProperties() {
			return _dp;
		}

		/**
		 * Updates the scale name. Note that the user is only allowed to enter a
		 * positive integer. If the scale is invalid, the original scale will be
		 * displayed.
		 */
		void updateScaleName() {
			int newScale = _mapScaleFld.getValueUndefined();
			// An undefined value puts the current scale back into the field and changes nothing
			// else.
			if (RMAConst.isUndefinedValue(newScale)) {
				_mapScaleFld.setValue(_dp.getMapScale()); // put the old number
															// back in there
				return;
			}

			if (newScale == _dp.getMapScale())
				return;

			// update title of tab
			int idx = _scaleTabbedPanel.indexOfComponent(this);
			// Retitles the tab in place. Tab order is corrected later by the rebuild that
			// _needToRebuildPanels triggers in applyActionPerformed. For example, editing 10000 to
			// 25000 shows 25000 at once, in the old position.
			_scaleTabbedPanel.setTitleAt(idx, String.valueOf(newScale));
			_dp.setMapScale(newScale);
			_needToRebuildPanels = true;
		}

		public void fillForm() {
			// A scale below 1 marks the Default tab, which hides its scale field and label.
			if (_dp.getMapScale() < 1) {
				// it is the defaults
				_mapScaleFld.setVisible(false);
				_mapScaleLabel.setVisible(false);
			}
			// Sizes are matched as strings against the combo lists built in buildControls.
			_streamWidthCB.setSelectedItem("" + _dp.getStreamWidth());
			_majorTicLengthCB.setSelectedItem("" + _dp.getMajorTicLength());
			_ticLengthCB.setSelectedItem("" + _dp.getTicLength());

			// stream color
			Color c = _dp.getStreamColor();
			// The font buttons show the current fonts. Once listeners exist, these calls also copy
			// the fonts back into _dp.
			_streamNameButton.setFont(_dp.getNameFont());
			_ticFontButton.setFont(_dp.getTicLabelFont());
			selectColorItem(_streamColorCB, c);

			_drawTicLabelsCHK.setSelected(_dp.isDrawTicLabels());
			_showStreamNameCHK.setSelected(_dp.isShowStreamName());
			_drawStationTicsCHK.setSelected(_dp.isDrawTics());

			// nodes
			_drawNodesCHK.setSelected(_dp.isDrawNodes());
			selectColorItem(_nodeColorCB, _dp.getNodeColor());
			selectColorItem(_nodeOuterColorCB, _dp.getNodeOutlineColor());
			_nodeWidthCB.setSelectedItem(String.valueOf(_dp.getNodeWidth()));

			// junctions
			_drawJunctionsCHK.setSelected(_dp.isDrawJunctions());
			selectColorItem(_junctionColorCB, _dp.getJunctionColor());
			_junctionWidthCB.setSelectedItem(String
					.valueOf(_dp.getJunctionWidth()));

			/* fix tics and labels */
			drawStationTicsCHK_stateChanged(null);
			// Order matters: the tics handler disables the tic font button, and the label handler
			// then re-enables it when tic labels are on. Passing null events works because the
			// handlers read the checkboxes, not the event.
			drawTicLabels_stateChanged(null);
			drawJunctionCHK_stateChanged();
			drawNodeCHK_stateChanged();
		}

		/**
		 * Dispatches the two controls that have this panel as their action listener.
		 */
		public void actionPerformed(ActionEvent event) {
			Object obj = event.getSource();
			if (obj == _streamColorCB) {
				streamColorCB_itemStateChanged(event);
			} else if (obj == _drawTicLabelsCHK) {
				drawTicLabels_actionPerformed(event);
			}
		}

		/**
		 * Parses the stream width from the selected string and repaints the preview explicitly. A
		 * combo fires item events for both deselection and selection, but each run reads the
		 * current selection, so running twice does no harm.
		 */
		void streamWidthCB_itemStateChanged(ItemEvent event) {
			String temp = (String) _streamWidthCB.getSelectedItem();
			_dp.setStreamWidth(RMAIO.parseInt(temp));
			repaint();
			_previewPanel.repaint();
		}

		/**
		 * Reads the selected color after an action event, marks the dialog modified, and repaints
		 * this panel, preview included.
		 */
		void streamColorCB_itemStateChanged(ActionEvent event) {
			_dp.setStreamColor(_streamColorCB.getSelectedColor());
			setModified(true);
			repaint();
		}

		void majorTicLengthCB_itemStateChanged(ItemEvent event) {
			String temp = (String) _majorTicLengthCB.getSelectedItem();
			_dp.setMajorTicLength(RMAIO.parseInt(temp));
			repaint();
		}

		void ticLenghtCB_itemStateChanged(ItemEvent event) {
			String temp = (String) _ticLengthCB.getSelectedItem();
			_dp.setTicLength(RMAIO.parseInt(temp));
			setModified(true);
			repaint();
		}

		private void junctionColorCB_itemStateChanged() {
			_dp.setJunctionColor(_junctionColorCB.getSelectedColor());
			setModified(true);
			repaint();
		}

		private void junctionWidthCB_itemStateChanged() {
			_dp.setJunctionWidth(RMAIO.parseInt(_junctionWidthCB
					.getSelectedItem()));
			setModified(true);
			repaint();
		}

		private void nodeOutlineColorCB_itemStateChanged() {
			_dp.setNodeOutlineColor(_nodeOuterColorCB.getSelectedColor());
			setModified(true);
			repaint();
		}

		private void nodeColorCB_itemStateChanged() {
			_dp.setNodeColor(_nodeColorCB.getSelectedColor());
			setModified(true);
			repaint();
		}

		private void nodeWidthCB_itemStateChanged() {
			_dp.setNodeWidth(RMAIO.parseInt(_nodeWidthCB.getSelectedItem()));
			setModified(true);
			repaint();
		}

		/**
		 * The name font button is enabled only while the stream name is shown.
		 */
		void showStreamNameCHK_stateChanged(ChangeEvent event) {
			_dp.setShowStreamName(_showStreamNameCHK.isSelected());
			if (_showStreamNameCHK.isSelected()) {
				_streamNameButton.setEnabled(true);
			} else {
				_streamNameButton.setEnabled(false);
			}
			repaint();
		}

		void drawTicLabels_stateChanged(ChangeEvent event) {
			_dp.setDrawTicLabels(_drawTicLabelsCHK.isSelected());
			if (_drawTicLabelsCHK.isSelected()) {
				_ticFontButton.setForeground(Color.black);
				_ticFontButton.setEnabled(true);
			} else {
				_ticFontButton.setForeground(Color.cyan.darker());
				_ticFontButton.setEnabled(false);
			}
			repaint();
		}

		/**
		 * Unchecking tics disables the tic length and label controls and clears the tic labels
		 * box. The font button is turned off in both branches; only drawTicLabels_stateChanged
		 * turns it back on.
		 */
		void drawStationTicsCHK_stateChanged(ChangeEvent event) {
			_dp.setDrawTics(_drawStationTicsCHK.isSelected());
			if (_drawStationTicsCHK.isSelected()) {
				_drawTicLabelsCHK.setEnabled(true);
				_majorTicLengthCB.setEnabled(true);
				_ticLengthCB.setEnabled(true);
				_ticLengthLabel.setEnabled(true);
				_majorTicLengthLabel.setEnabled(true);
				_ticFontButton.setForeground(Color.cyan.darker());
				_ticFontButton.setEnabled(false);
			} else {
				_drawTicLabelsCHK.setEnabled(false);
				_majorTicLengthCB.setEnabled(false);
				_ticLengthCB.setEnabled(false);
				_ticFontButton.setForeground(Color.cyan.darker());
				_ticLengthLabel.setEnabled(false);
				_majorTicLengthLabel.setEnabled(false);
				_ticFontButton.setEnabled(false);
				_drawTicLabelsCHK.setSelected(false);
			}
			repaint();
		}

		void drawTicLabels_actionPerformed(ActionEvent event) {
			_dp.setDrawTicLabels(_drawTicLabelsCHK.isSelected());
			repaint();
		}

		/**
		 * Runs when the name font button's font changes, not on a click, and copies that font into
		 * _dp.
		 */
		void streamNameButton_mouseClicked() {
			_dp.setNameFont(_streamNameButton.getFont());
			repaint();
		}

		/**
		 * Runs when the tic label font button's font changes, and copies that font into _dp.
		 */
		void jButton2_mouseClicked() {
			_dp.setTicLabelFont(_ticFontButton.getFont());
			repaint();
		}

		/**
		 * Creates one chooser lazily and preloads it with the current stream color on every call.
		 */
		private JColorChooser getColorChooser() {
			if (_chooserPane == null) {
				_chooserPane = new JColorChooser();
			}
			_chooserPane.setColor(_streamColorCB.getSelectedColor());
			return _chooserPane;
		}

		private void selectColorItem(RmaJColorComboBox combo, Color c) {
			combo.setSelectedColor(c);
		}

		/**
		 * Stores the junction flag and enables or disables the junction controls to match the
		 * checkbox.
		 */
		private void drawJunctionCHK_stateChanged() {
			boolean enabled = _drawJunctionsCHK.isSelected();
			_dp.setDrawJunctions(enabled);
			_junctionColorCB.setEnabled(enabled);
			_junctionColorLabel.setEnabled(enabled);
			_junctionWidthCB.setEnabled(enabled);
			_junctionWidthLabel.setEnabled(enabled);
			repaint();
		}

		/**
		 * Does the same for nodes. Unlike the junction handler it does not call repaint, so the
		 * preview changes on the next repaint.
		 */
		private void drawNodeCHK_stateChanged() {
			boolean enabled = _drawNodesCHK.isSelected();
			_dp.setDrawNodes(enabled);
			_nodeColorCB.setEnabled(enabled);
			_nodeColorLabel.setEnabled(enabled);
			_nodeOuterColorCB.setEnabled(enabled);
			_nodeOutlineColorLabel.setEnabled(enabled);
			_nodeWidthCB.setEnabled(enabled);
			_nodeWidthLabel.setEnabled(enabled);
		}

		/**
		 * Replaces the Custom entry with the chooser's color: removes the pair, writes the new
		 * color into it, re-adds it at the end, and selects it.
		 */
		class LineCustomColorOKListener implements ActionListener {
			public void actionPerformed(ActionEvent e) {
				// Remove Elements
				DefaultComboBoxModel tmpModel = (DefaultComboBoxModel) _streamColorCB
						.getModel();
				tmpModel.removeElement(lineCustomColor);
				lineCustomColor[0] = _chooserPane.getColor();
				_streamColorCB.addItem(lineCustomColor);
				_streamColorCB.setSelectedIndex(_streamColorCB.getItemCount() - 1);
				_streamColorCB.revalidate();
				repaint();
			}
		}

		/**
		 * Routes item events by source. Sources without a branch, such as the station tics box,
		 * are ignored.
		 */
		class SymItem implements java.awt.event.ItemListener {
			public void itemStateChanged(java.awt.event.ItemEvent event) {
				Object object = event.getSource();
				if (object == _streamWidthCB)
					streamWidthCB_itemStateChanged(event);
				else if (object == _majorTicLengthCB)
					majorTicLengthCB_itemStateChanged(event);
				else if (object == _ticLengthCB)
					ticLenghtCB_itemStateChanged(event);
				else if (object == _nodeWidthCB)
					nodeWidthCB_itemStateChanged();
				else if (object == _nodeColorCB)
					nodeColorCB_itemStateChanged();
				else if (object == _nodeOuterColorCB)
					nodeOutlineColorCB_itemStateChanged();
				else if (object == _junctionWidthCB)
					junctionWidthCB_itemStateChanged();
				else if (object == _junctionColorCB)
					junctionColorCB_itemStateChanged();
			}
		}

		/**
		 * Routes checkbox change events by source to the matching handler, which reads the box's
		 * current state.
		 */
		class SymChange implements ChangeListener {
			public void stateChanged(ChangeEvent event) {
				Object object = event.getSource();
				if (object == _showStreamNameCHK)
					showStreamNameCHK_stateChanged(event);
				else if (object == _drawTicLabelsCHK)
					drawTicLabels_stateChanged(event);
				else if (object == _drawStationTicsCHK)
					drawStationTicsCHK_stateChanged(event);
				else if (object == _drawNodesCHK)
					drawNodeCHK_stateChanged();
				else if (object == _drawJunctionsCHK)
					drawJunctionCHK_stateChanged();
			}
		}
	}
}
