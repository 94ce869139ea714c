/*
 * Builds and runs the application's single main window. The control panel and main plot sit above,
 * and the time-series data panel and thumbnail plot sit below, in nested split panes. setProject
 * hands a project to all four panels, and the control and data panels pass later changes to the
 * plot panels through property-change listeners. Window layout and each panel's settings are saved
 * to user preferences on close and restored at start-up. Closing asks whether to save a modified
 * project before exiting the JVM, and Ctrl+T swaps the main and thumbnail plots.
 */
package hec.efm.ui;

import hec.data.Units;
import hec.efm.io.ProjectIO;
import hec.efm.model.Project;
import hec.efm.util.PreferenceConstants;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;

import rma.swing.RmaImage;
import rma.swing.RmaJDialog;
import rma.swing.RmaJFrame;
import rma.util.RMAIO;

public class MainFrame
	extends RmaJFrame
{
	static final Logger LOGGER
		= Logger.getLogger(MainFrame.class.getName());
	
	/**
	 * Single instance, created lazily by getMainFrame; the private constructor is called only from
	 * there.
	 */
	static MainFrame MAIN_FRAME = null;

	public static MainFrame getMainFrame()
	{
		// main calls this on the Swing event thread; the check and the creation are not locked.
		if (MAIN_FRAME == null)
		{
			MAIN_FRAME = new MainFrame();
		}
		return MAIN_FRAME;
	}


	/** Creates new form MainFrame */
	private MainFrame()
	{
		// The unit system is set for frames and dialogs before any panel is built.
		RmaJFrame.setUnitSystem(Units.ENGLISH_ID);
		RmaJDialog.setUnitSystem(Units.ENGLISH_ID);
		setContentPane(new JPanel());
		initComponents();
		
		JComponent cp = (JComponent)getContentPane();
		// The third argument, true, binds Ctrl+T to the key release, not the press.
		KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.CTRL_DOWN_MASK, true);
		String actionName = "SwapPlotPanels";
		// Registering in all three input maps makes the shortcut fire whether the content pane,
		// one of its children, or another component in the window has focus.
		cp.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(ks, actionName);
		cp.getInputMap(JComponent.WHEN_FOCUSED).put(ks, actionName);
		cp.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(ks, actionName);
		ActionMap actionMap = cp.getActionMap();
		actionMap.put(actionName, new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				swapPlotPanels();
			}
		});

		
		// Must run after initComponents, because it sets divider locations on the split panes and
		// calls the panels built there.
		restorePreferences();
		// Control panel events reach the data panel and both plot panels; data panel events reach
		// only the two plot panels.
		mControlPanel.addPropertyChangeListener(timeSeriesDataPanel1);
		mControlPanel.addPropertyChangeListener(mainPlotPanel1);
		mControlPanel.addPropertyChangeListener(thumbnailPlotPanel1);
		
		timeSeriesDataPanel1.addPropertyChangeListener(mainPlotPanel1);
		timeSeriesDataPanel1.addPropertyChangeListener(thumbnailPlotPanel1);
		// An empty name still gives the formatted title with version and build number.
		setTitle("");

		//Set the title bar icon
		ImageIcon img = RmaImage.getImageIcon("images/TitleImage.bmp");
		
		if (img != null) {
			setDefaultIconImage(img.getImage());
			setIconImage(img.getImage());
		}
		
	}


	@Override
	public void setTitle(String title) {
		String msg = java.util.ResourceBundle.getBundle("hec/efm/ui/EFM").getString("hec.efm.application.title.label");
		MessageFormat format = new MessageFormat(msg);
		String majorVersion = java.util.ResourceBundle.getBundle("hec/efm/ui/EFM").getString("efm.version.major.label");
		String minorVersion = java.util.ResourceBundle.getBundle("hec/efm/ui/EFM").getString("efm.version.minor.label");
		String buildnumber = java.util.ResourceBundle.getBundle("hec/efm/ui/buildnumber").getString("efm.version.buildnumber.label");
		// Pattern argument 0 is the given name, 1 and 2 are the major and minor version, and 3 is
		// the build number, all read from resource bundles.
		title = format.format(new String[] {title, majorVersion, minorVersion, buildnumber});
		super.setTitle(title);
	}
	
	public void setProject(Project p) {
		// A null project, or one without a file, keeps the previous title but is still handed to
		// all four panels.
		File f = p != null ? p.getFile() : null;
		if (f!=null) {
			String fileName = RMAIO.getFileFromPath(f.getAbsolutePath());
			setTitle(fileName);
		} 
		timeSeriesDataPanel1.setProject(p);
		thumbnailPlotPanel1.setProject(p);
		mainPlotPanel1.setProject(p);
		mControlPanel.setProject(p);
	}
	
	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents() {//GEN-BEGIN:initComponents
		jSplitPane1 = new JSplitPane();
		jSplitPane2 = new JSplitPane();
		mControlPanel = new ControlPanel();
		mainPlotPanel1 = new MainPlotPanel();
		jSplitPane3 = new JSplitPane();
		timeSeriesDataPanel1 = new TimeSeriesDataPanel();
		thumbnailPlotPanel1 = new ThumbnailPlotPanel();
		// Closing is handled only by formWindowClosing, which either exits the JVM itself or keeps
		// the window open.
		setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent evt) {
				formWindowClosing(evt);
			}
		});

		// Default divider positions; restorePreferences replaces them with any saved values.
		jSplitPane1.setDividerLocation(350);
		jSplitPane1.setOrientation(javax.swing.JSplitPane.VERTICAL_SPLIT);
		jSplitPane2.setDividerLocation(200);
		jSplitPane2.setLeftComponent(mControlPanel);
		jSplitPane2.setRightComponent(mainPlotPanel1);

		jSplitPane1.setTopComponent(jSplitPane2);

		jSplitPane3.setDividerLocation(350);
		jSplitPane3.setLeftComponent(timeSeriesDataPanel1);
		jSplitPane3.setRightComponent(thumbnailPlotPanel1);

		jSplitPane1.setRightComponent(jSplitPane3);

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addComponent(jSplitPane1, GroupLayout.DEFAULT_SIZE, 630, Short.MAX_VALUE)
			);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addComponent(jSplitPane1, GroupLayout.DEFAULT_SIZE, 502, Short.MAX_VALUE)
			);

		// pack sizes the frame from the layout's preferred size of 630 by 502.
		pack();
	}//GEN-END:initComponents

	private void formWindowClosing(WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
		// Preferences are saved first, even when the user then cancels the close.
		savePreferences();
		Project currentProject = Project.getCurrentProject();

		// see if any thing need saving first
		if (null == currentProject) {
			System.exit(0);
			return; 
		} else if (!currentProject.getModified()) {
			System.exit(0);
			return;
		}

		String msg = ResourceBundle.getBundle("hec/efm/ui/EFM").getString("hec.efm.project.savemodifications.label");
		String title = ResourceBundle.getBundle("hec/efm/ui/EFM").getString("hec.efm.message.title.label");
		// Yes saves to the project's own file and exits. No exits without saving. Closing the
		// prompt keeps the window open.
		int result = RMAIO.postYesNoWarning(this, msg, title);
		try {
			// 0 saves the project, -1 cancels closing
			if (result == JOptionPane.YES_OPTION) {
				new ProjectIO().writeProject(currentProject.getFile(), currentProject);
			} else if (result == JOptionPane.CLOSED_OPTION) {
				return;
			}
			System.exit(0);
		} catch (IOException e) {
			RMAIO.postYesNoWarning(this, e.getMessage(), title);
			LOGGER.severe(e.getMessage());
		}

}//GEN-LAST:event_formWindowClosing

	public void savePreferences()
	{
		Point p = getLocation();
		Dimension d = getSize();
		// Keys live under the node named by PreferenceConstants.getRoot, the same node
		// restorePreferences reads.
		Preferences prefs = Preferences.userRoot().node(PreferenceConstants.getRoot());
		prefs.putInt("LocationX", p.x);
		prefs.putInt("LocationY", p.y);
		prefs.putInt("FrameWidth", d.width);
		prefs.putInt("FrameHeight", d.height);
		int divLoc = jSplitPane1.getDividerLocation();
		prefs.putInt("SplitPane1Location", divLoc);
		divLoc = jSplitPane2.getDividerLocation();
		prefs.putInt("SplitPane2Location", divLoc);
		divLoc = jSplitPane3.getDividerLocation();
		prefs.putInt("SplitPane3Location", divLoc);
		
		mControlPanel.savePreferences();
		thumbnailPlotPanel1.savePreferences();
		mainPlotPanel1.savePreferences();
		timeSeriesDataPanel1.savePreferences();
	}

	public void restorePreferences()
	{
		Preferences prefs = Preferences.userRoot().node(PreferenceConstants.getRoot());
		// -1 marks a key that was never saved, so the default divider from initComponents stays.
		int divLoc = prefs.getInt("SplitPane1Location", -1);
		if (divLoc != -1)
		{
			jSplitPane1.setDividerLocation(divLoc);
		}
		divLoc = prefs.getInt("SplitPane2Location", -1);
		if (divLoc != -1)
		{
			jSplitPane2.setDividerLocation(divLoc);
		}
		divLoc = prefs.getInt("SplitPane3Location", -1);
		if (divLoc != -1)
		{
			jSplitPane3.setDividerLocation(divLoc);
		}
		
		mControlPanel.restorePreferences();
		thumbnailPlotPanel1.restorePreferences();
		mainPlotPanel1.restorePreferences();
		timeSeriesDataPanel1.restorePreferences();
	}

	/** Swap the location of the mainPlotPanel and the thumbnailPlotPanel.
	 * It preserves the divider locations and toggles the viewport toolbars.
	 */
	private void swapPlotPanels() {
		// Divider locations are read before the panels are removed and set again after the swap,
		// so the split sizes stay as they were.
		Component sp2Component = jSplitPane2.getRightComponent();
		Component sp3Component = jSplitPane3.getRightComponent();
		int sp2DivLocation = jSplitPane2.getDividerLocation();
        int sp3DivLocation = jSplitPane3.getDividerLocation();
		jSplitPane2.remove(sp2Component);
		jSplitPane3.remove(sp3Component);
		
		// The plot moving into the thumbnail slot hides its viewport toolbar; the one moving to
		// the main slot shows it.
		if (sp2Component instanceof G2dPanelContainer) {
			((G2dPanelContainer)sp2Component).getG2dPanel().getViewportToolbar().setVisible(false);
			((G2dPanelContainer)sp2Component).setInThumbnailPosition(true);
		}
		if (sp3Component instanceof G2dPanelContainer) {
			((G2dPanelContainer)sp3Component).getG2dPanel().getViewportToolbar().setVisible(true);
			((G2dPanelContainer)sp3Component).setInThumbnailPosition(false);
		}

		jSplitPane2.setRightComponent(sp3Component);
        jSplitPane3.setRightComponent(sp2Component);
		
        
        jSplitPane2.setDividerLocation(sp2DivLocation);
        jSplitPane3.setDividerLocation(sp3DivLocation);
	}

	public static void main(String args[])
	{
		// The frame is built and shown on the Swing event thread.
		EventQueue.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				// The frame is created through getMainFrame, so MAIN_FRAME holds the visible
				// window.
				getMainFrame().setVisible(true);
			}
		});
	}

	private JSplitPane jSplitPane1;
	private JSplitPane jSplitPane2;
	private JSplitPane jSplitPane3;
	private ControlPanel mControlPanel;
	private MainPlotPanel mainPlotPanel1;
	private ThumbnailPlotPanel thumbnailPlotPanel1;
	private TimeSeriesDataPanel timeSeriesDataPanel1;
}
