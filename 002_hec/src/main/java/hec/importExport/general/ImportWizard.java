/*
 * Lets a user pick a text file, reads all its lines, guesses a field delimiter from the first five
 * lines, splits every line into cells and shows the grid in an ImportTableEditor window. The path
 * runs begin, then openDataFile, then a "fileSelected" event, then startWizard. Observers added
 * before the editor exists wait in a list and are handed to it when it is built. getSelectedData,
 * getData, close and getMessage (when no message of its own is set) call into that editor, so
 * startWizard must first have built it.
 */
package hec.importExport.general;

import hec.dssgui.ObservableClass;

import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.List;
import java.util.Observer;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.JFileChooser;
import javax.swing.UIManager;

import rma.util.RMAIO;

public class ImportWizard {
    /**
     * Built only in startWizard and only when a delimiter was found; null before that.
     */
    protected ImportTableEditor _importTableEditor;
    /**
     * getMessage returns this instead of the editor's message whenever it is non-empty.
     */
    protected String _message = "";
    protected ObservableClass _observer;
    /**
     * Observers waiting for the editor to be created; startWizard copies them onto it.
     */
    protected List<Observer> _observers = new Vector<Observer>();
    protected File _file;
    /**
     * Set by openDataFile and reused by startWizard to place the editor window.
     */
    private Frame _parentFrame = null;

    public ImportWizard() {
        System.out.println("Time series import wizard, developmental version 0.3");
        // Created here so that addObserver calls made before begin are recorded.
        _observer = new ObservableClass();
    }

    public void begin() {
        final File file = openDataFile();
        if (file != null) {
            _file = file;
            // Source is this wizard, id 0, command "fileSelected"; it goes out after _file is set,
            // so a listener can call getFile.
            ActionEvent event = new ActionEvent(this, 0, "fileSelected");
            if(_observer != null) {
                _observer.notifyObservers(event);
            }
            startWizard(file);
        }
    }

    public File openDataFile() {
        Preferences preferences = Preferences.userNodeForPackage(this.getClass());
        // The last directory used is kept under the key "importdirectory"; an empty value means
        // the chooser opens in its default directory.
        String importdirectory = preferences.get("importdirectory", "");
        JFileChooser chooser;
        if (importdirectory.length() > 0) {
            chooser = new JFileChooser(importdirectory);
        } else {
            chooser = new JFileChooser();
        }
        chooser.setDialogTitle("Enter data file to import");
        chooser.setMultiSelectionEnabled(false);
        _parentFrame = findParentFrame();
        // Cancel or a chooser error returns null, so begin does nothing further.
        if (chooser.showOpenDialog(_parentFrame) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        File file = chooser.getSelectedFile();
        if (file != null) {
            File curDir = chooser.getCurrentDirectory();
            // Stores the chooser's current directory, not the file itself, so the next import
            // opens there.
            preferences.put("importdirectory", curDir.getAbsolutePath());
        }
        return file;
    }

    public File getFile() {
        return _file;
    }

    /**
     * Returns the first frame that is both visible and active, or null when none qualifies.
     */
    private Frame findParentFrame() {
        Frame frames[] = Frame.getFrames();
        if (frames != null && frames.length != 0) {
            for (int i = 0; i < frames.length; i++) {
                if (frames[i] != null && frames[i].isVisible() && frames[i].isActive()) {
                    return frames[i];
                }
            }
            return null;
        } else {
            return null;
        }
    }

    public void startWizard(File file) {
        // readFile returns whatever lines it managed to read, so an empty or unreadable file makes
        // this return silently.
        Vector contents = readFile(file);

        if (contents.size() == 0) {
            return;
        }

        int nlines = contents.size();

        // Only the first five lines are sampled to choose the delimiter.
        if (nlines > 5) {
            nlines = 5;
        }

        // Candidates are tried in order tab, comma, semicolon, space; the first found in any
        // sampled line wins, so a line "1.5, 2" is split on commas, not spaces.
        boolean tabs = false;
        boolean commas = false;
        boolean semicolon = false;
        boolean spaces = false;
        String delim = null;
        for (int i = 0; i < nlines; i++) {
            String line = (String) contents.elementAt(i);
            if (line.indexOf('\t') >= 0) {
                tabs = true;
                delim = "\t";
                break;
            }
        }
        if (!tabs) {
            for (int i = 0; i < nlines; i++) {
                String line = (String) contents.elementAt(i);
                if (line.indexOf(',') >= 0) {
                    commas = true;
                    delim = ",";
                    break;
                }
            }
            if (!commas) {
                for (int i = 0; i < nlines; i++) {
                    String line = (String) contents.elementAt(i);
                    if (line.indexOf(';') >= 0) {
                        semicolon = true;
                        delim = ";";
                        break;
                    }
                }
                if (!semicolon) {
                    for (int i = 0; i < nlines; i++) {
                        String line = (String) contents.elementAt(i);
                        if (line.indexOf(' ') >= 0) {
                            spaces = true;
                            delim = " ";
                            break;
                        }
                    }
                }
            }
        }

        Vector parsedContents = new Vector();
        String sp[];
        // Widest row, used as the editor's column count.
        int maxCols = 0;
        // When no sampled line has any of the four characters, no editor is created and nothing is
        // shown.
        if (delim != null) {
            if (spaces) {
                for (int i = 0; i < contents.size(); i++) {
                    // StringTokenizer merges runs of spaces and drops empty tokens, so "a   b"
                    // gives two cells.
                    StringTokenizer stringTokenizer = new StringTokenizer(
                            (String) contents.elementAt(i), delim);
                    sp = new String[stringTokenizer.countTokens()];
                    int icnt = 0;
                    while (stringTokenizer.hasMoreElements()) {
                        sp[icnt] = stringTokenizer.nextToken().trim();
                        icnt = icnt + 1;
                    }

                    parsedContents.add(sp);
                    if (sp.length > maxCols) {
                        maxCols = sp.length;
                    }
                }
            } else {
                for (int i = 0; i < contents.size(); i++) {
                    // split keeps empty cells between adjacent delimiters ("a,,b" gives three) but
                    // drops trailing ones ("a,b,," gives two).
                    sp = ((String) contents.elementAt(i)).split(delim);

                    for (int j = 0; j < sp.length; j++) {
                        // At most one leading and one trailing quote is removed from each cell, so
                        // "\"x\"" becomes x; a delimiter inside quotes still splits the cell.
                        if (sp[j].startsWith("\"")) {
                            sp[j] = sp[j].substring(1);
                        }
                        if (sp[j].endsWith("\"")) {
                            sp[j] = sp[j].substring(0, sp[j].length() - 1);
                        }
                    }

                    parsedContents.add(sp);
                    if (sp.length > maxCols) {
                        maxCols = sp.length;
                    }
                }
            }

            String filename = RMAIO.getFileFromPath(file.getAbsolutePath());
            _importTableEditor = new ImportTableEditor(filename);
            _importTableEditor.initialize(maxCols, parsedContents);
            // 800 by 600, centered on the frame found by openDataFile, or at 100,100 when there
            // was none.
            _importTableEditor.setSize(800, 600);
            if (_parentFrame != null) {
                _importTableEditor.setLocationRelativeTo(_parentFrame);
            } else {
                _importTableEditor.setLocation(100, 100);
            }

            if (_observers.size() > 0) {
                // Hands the observers queued by addObserver to the new editor.
                for (int i = 0; i < _observers.size(); i++) {
                    _importTableEditor.addObserver(_observers.get(i));
                }
            }

            // Bring the window to the front at least once...
            _importTableEditor.addWindowListener(new WindowAdapter() {
                public void windowOpened(WindowEvent e) {
                    // Deferred with invokeLater so toFront runs after the open event has been
                    // handled.
                    EventQueue.invokeLater(new Runnable() {
                        public void run() {
                            _importTableEditor.toFront();
                        }
                    });
                }
            });

            _importTableEditor.setVisible(true);
        }

    }

    /**
     * Needs the editor built by startWizard.
     */
    public Vector getSelectedData() {
        return _importTableEditor.getSelectedData();
    }

    public Vector getData() {
        return _importTableEditor.getData();
    }

    public String getMessage() {
        if (_message.length() > 0) {
            return _message;
        }
        return _importTableEditor.getMessage();
    }

    /**
     * Each element is one line without its line terminator; on any exception the lines read before
     * the failure are returned.
     */
    public Vector readFile(File file) {
        Vector contents = new Vector();

        String s = null;
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            while ((s = reader.readLine()) != null) {
                contents.add(s);
            }
            reader.close();
        } //try
        catch (Exception e) {
            s = "Unable to load file " + file.getAbsolutePath() + "\n" + e.toString();
        }

        return contents;
    } //readFile

    /**
     * Always registers with _observer; also goes to the editor if it exists, otherwise it is
     * queued in _observers for startWizard.
     */
    public void addObserver(Observer o) {
        if (_observer != null)
            _observer.addObserver(o);
        if (_importTableEditor != null) {
            _importTableEditor.addObserver(o);
        } else {
            _observers.add(o);
        }
    }

    /**
     * Removed from every place addObserver may have put it.
     */
    public void removeObserver(Observer o) {
        if (_observer != null)
            _observer.deleteObserver(o);
        if (_importTableEditor != null) {
            _importTableEditor.removeObserver(o);
        }
        _observers.remove(o);
    }

    /**
     * Needs the editor; afterwards _observer has no observers left.
     */
    public void close() {
        _importTableEditor.close();
        if (_observer != null)
            _observer.deleteObservers();
    }

    public static void main(String args[]) {
        // Only with no arguments is the Windows look and feel applied and a 12 point dialog font
        // set for text, table and menu components; any failure here is ignored.
        if (args == null || args.length == 0) {
            try {
                UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
                Font f = new Font("dialog", Font.PLAIN, 12);
                UIManager.put("TextField.font", f);
                UIManager.put("TextArea.font", f);
                UIManager.put("TextPane.font", f);
                UIManager.put("Table.font", f);
                UIManager.put("Menu.font", f);
                UIManager.put("MenuItem.font", f);
            } // try
            catch (Exception e) {
            } // catch
        }

        new ImportWizard();
    }
}
