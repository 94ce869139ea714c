/*
 * Main Swing window for editing gage-to-grid interpolation files. It opens ".ginterp" files
 * through GageInterpReader into the form, writes them back through the inherited save(path), and
 * runs the selected file in a RunWindow. User Preferences for this package hold up to five
 * recent-file paths and the window bounds: the constructor and setSizeLocation read them back, and
 * exitAction writes them just before System.exit. _lastDirectory is set on a successful open and
 * is the start folder for both file choosers.
 */
package hec.gageInterp;

import hec.client.LookAndFeel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.prefs.Preferences;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import rma.util.RMAConst;
import rma.util.RMAFilenameFilter;

public class GageInterpFrame extends AbstractGIFrame {
	
	/**
	 * Null until a file is opened, so the choosers start in the platform's default folder.
	 */
	private File _lastDirectory;
	
	public GageInterpFrame() {
		setDefaultTitle("HEC-GageInterp: Gage-to-Grid Interpolation");
		// the close box goes through exitAction alone, so an exit given up keeps the window
		setSystemClosable(false);
		loadLastFiles();
	}
	
	protected boolean hasRecentMenu() { return true; }
	
	protected void loadLastFiles() {
		Preferences prefs = Preferences.userNodeForPackage(getClass());
		// Reads LastFile0 to LastFile4 in order and stops at the first missing key, so later keys
		// after a gap are never loaded.
		for(int i=0; i<5; ++i) {
			String file = prefs.get("LastFile"+i, null);
			if(file == null) {
				return;
			}
			ReloadMenuItem menu = new ReloadMenuItem(file);
			_recentMenu.add(menu);
		}
	}
	
	protected void setSizeLocation() {
		super.setSizeLocation();
		Preferences prefs = Preferences.userNodeForPackage(getClass());
		// Integer.MIN_VALUE is the default for a missing key; location and size are each applied
		// only when both of their values pass RMAConst.isValidValue.
		int x = prefs.getInt("EditorX", Integer.MIN_VALUE);
		int y = prefs.getInt("EditorY", Integer.MIN_VALUE);
		if(RMAConst.isValidValue(x) && RMAConst.isValidValue(y)) {
			setLocation(x,y);
		}
		int w = prefs.getInt("EditorWidth", Integer.MIN_VALUE);
		int h = prefs.getInt("EditorHeight", Integer.MIN_VALUE);
		if(RMAConst.isValidValue(w) && RMAConst.isValidValue(h)) {
			setSize(w,h);
		}
	}
	
	protected void exitAction() {
		// The prompt appears only when there are unsaved edits and a grid is loaded; otherwise
		// exit goes straight to saving preferences.
		if(isModified() && _grid != null) {
			int opt = JOptionPane.showConfirmDialog(this, "Grid has changed. Save Changes?", "Save Changes",
					JOptionPane.YES_NO_CANCEL_OPTION);
			if(opt == JOptionPane.YES_OPTION) {
				// save and quit
				boolean neverSaved = getCurrentFilename().length() == 0;
				saveAction();
				if(neverSaved && isModified()) {
					return;
				}
			}
			else if(opt == JOptionPane.CANCEL_OPTION || opt == JOptionPane.CLOSED_OPTION) {
				return;
			}
		}
		
		int cnt = _recentMenu.getMenuComponentCount();
		Preferences prefs = Preferences.userNodeForPackage(getClass());
		// Each key is numbered by the item's position in the menu, and the stored path is taken
		// from the item's tooltip.
		for(int i=0; i<cnt; ++i) {
			Component comp = _recentMenu.getMenuComponent(i);
			if(comp instanceof ReloadMenuItem) {
				ReloadMenuItem menu = (ReloadMenuItem)comp;
				String path = menu.getToolTipText();
				prefs.put("LastFile"+i, path);
			}
		}
		Point p = getLocation();
		prefs.putInt("EditorX", p.x);
		prefs.putInt("EditorY", p.y);
		Dimension d = getSize();
		prefs.putInt("EditorWidth", d.width);
		prefs.putInt("EditorHeight", d.height);
			
		// Ends the whole JVM, so preferences must be written before this point.
		System.exit(0);
	}
	
	protected void runAction() {
		RunWindow runWindow = new RunWindow(this);
		// The run is started before the window is shown.
		runWindow.run(getSelectedFile(), _runOpts);
		runWindow.setVisible(true);
	}
	
	protected void saveAsAction() {
		JFileChooser chooser = new JFileChooser(_lastDirectory);
		RMAFilenameFilter giFilter = new RMAFilenameFilter("ginterp", "Gage Interp Files");
		chooser.addChoosableFileFilter(giFilter);
		chooser.setDialogTitle("Save Grid As");
		int opt = chooser.showSaveDialog(this);
		if(opt != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File f = chooser.getSelectedFile();
		if(f == null) {
			return;
		}
		FileFilter filter = chooser.getFileFilter();
		// The extension is added only when the ginterp filter is active, e.g. "grid" becomes
		// "grid.ginterp", while "grid.ginterp" is kept as is.
		if(filter == giFilter) {
			if(!f.getAbsolutePath().endsWith("ginterp")) {
				String path = f.getAbsolutePath() + ".ginterp";
				f = new File(path);
			}
		}
		if(f.exists()) { // already exists
			opt = JOptionPane.showConfirmDialog(this,
					"File " + f.getName() + " already exists. Overwrite?",
					"File Exists", JOptionPane.YES_NO_OPTION);
			// Any answer except Yes leaves the file and the modified flag untouched.
			if(opt != JOptionPane.YES_OPTION) {
				return;
			}
		}
		String path = f.getAbsolutePath();
		save(path);
		setSelectedFile(path);
		setModified(false);
	}

	/**
	 * Unlike saveAsAction, this does not clear the modified flag itself.
	 */
	protected void saveAction() {
		String filename = getCurrentFilename();
		if(filename.length() == 0) {
			saveAsAction();
			return;
		}
		save(filename);
	}
	
	public BufferedWriter getBufferedWriter(String filename) throws IOException {
		return new BufferedWriter(new FileWriter(filename));
	}
	
	protected void openAction() {
		File file = getFile(new RMAFilenameFilter("ginterp", "Gage Interp Files"));
		if(file != null) { 
			openAction(file);
		}
	}

	/**
	 * If the file is missing, only a console message is printed and the form is left unchanged.
	 */
	protected void openAction(File file) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(file));
			GIGrid grid = GageInterpReader.read(reader);
			// The selected file and _lastDirectory are updated even when the reader returns no
			// grid, but the form and recent list change only for a non-null grid.
			setSelectedFile(file.getAbsolutePath());
			_lastDirectory = file.getParentFile(); // save directory for next time
			if(grid != null) {
				grid.setFilename(file.getAbsolutePath());
				fillForm(grid);
				addRecentFile(file);
			}
		} catch (FileNotFoundException e) {
			System.out.println("openAction:FileNotFoundException " + e);
		}
		finally {
			if(reader != null) {
				try {
					reader.close();
				}
				catch(IOException e) {
				}
			}
		}

	}
	
	public BufferedReader getBufferedReader(String filename) throws IOException {
		return new BufferedReader(new FileReader(filename));
	}
	
	/**
	 * The filter argument is only checked for null, and a new ginterp filter is added in its
	 * place.
	 */
	public File getFile(FileFilter filter) {
		JFileChooser chooser = new JFileChooser(_lastDirectory);
		if(filter != null) {
			chooser.addChoosableFileFilter(new RMAFilenameFilter("ginterp", "Gage Interp Files"));
		}
		int accepted = chooser.showOpenDialog(this);
		if(accepted == JFileChooser.APPROVE_OPTION) {
			File file = chooser.getSelectedFile();
			if(file == null) {
				return null;
			}
			return file;
		}
		return null;
	}
	
	public static void main(String[] args) {
		// The look and feel is set before the frame is built so that its components use it.
		LookAndFeel.setLookAndFeel();
		GageInterpFrame frame = new GageInterpFrame();
		frame.setVisible(true);
	}
	
	protected void aboutAction() {
		JOptionPane.showMessageDialog(this, 
				"<html><h1>GageInterp Tool</h1>Version 1.0<br><br>" +
				"<h3>Sample Modeling Group</h3>" +
				"Sample Research Office<br>" +
				"Sample Agency<br>" +
				"100 Example Street<br>" +
				"Exampletown, ST 00000<br><br>" +
				"www.sample-agency.example" +
				"</html>", "GageInterp Tool",
				JOptionPane.INFORMATION_MESSAGE);
	}

}
