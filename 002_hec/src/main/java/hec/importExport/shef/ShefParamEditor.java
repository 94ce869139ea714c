/*
 * Edits a three-column SHEF parameter table stored as fixed-format text. The constructor reads the
 * file into rows of three strings, hands them to GeneralTableEditor for an editable table, and
 * sizes the window to the summed column widths. saveData backs the file up to name.bak and writes
 * the edited rows back under a "SHEFPARM" header.
 */
package hec.importExport.shef;

import hec.util.FileUtilities;
import hec.util.FortranField;
import hec.util.GeneralTableEditor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.table.TableColumn;

public class ShefParamEditor extends GeneralTableEditor {
    FortranField[] _fields = { new FortranField(1, 2), new FortranField(3, 24),
            new FortranField(25, 80) };
    /**
     * The output layout differs from _fields only in the second field, which starts at 4 here
     * rather than 3.
     */
    FortranField[] _fieldsOut = { new FortranField(1, 2), new FortranField(
            4, 24), new FortranField(25, 80) };
    String[] _columnNames = { "SHEF\nPE Code", "Metric to English\nConversion Factor" ,"Section Name"};
    /**
     * Preferred widths in column order; the constructor sets each on its table column and uses
     * their sum, 520, as the window width.
     */
    protected int [] colWidths = {80,140,300};    
    public ShefParamEditor(File file) {
        Vector paramData = readFile(file);
        initialize(_columnNames, paramData);
        _table.setEditable(true);

        int width = 0;
        for (int i = 0; i < colWidths.length; i++){
            width += colWidths[i];
            TableColumn tc = _table.getColumnModel().getColumn(i);
            tc.setPreferredWidth(colWidths[i]);
        }
        
        setSize(width, 600);
        setLocation(100, 100);
    }

    protected Vector readFile(File file) {
        _file = file;
        Vector paramData = new Vector();
        if (_file != null) {
            String fileName = _file.getAbsolutePath();
            try {
                BufferedReader reader = new BufferedReader(new FileReader(
                        fileName));
                String line;
                // discard first line
                reader.readLine();

                // Each line is trimmed before fixed-format parsing, so field positions count from
                // its first non-blank character. Any read error ends the loop silently and keeps
                // the rows read so far.
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    String[] stringFields = FortranField.parseFixedFormat(
                            line, _fields);
                    paramData.add(stringFields);
                }
                reader.close();
            } catch (Exception e) {
            }
        }

        return paramData;
    }

    /**
     * A backup failure is only printed and the write goes ahead. The "SHEFPARM" header takes the
     * place of the line skipped on reading, and each row is formatted with _fieldsOut and trimmed.
     * Returns true on success, or shows a warning dialog and returns false on any write error.
     */
    public boolean saveData() {
        String fileName = _file.getAbsolutePath();
        try {
            FileUtilities.copyFile(fileName, fileName + ".bak");
        } catch (Exception e) {
            System.out.println("Unable to make backup file (" + fileName
                    + ".bak) ");
        }

        try {
            PrintWriter textOut = new PrintWriter(
                    new FileWriter(fileName));
            textOut.println("SHEFPARM");
            Vector rows = getRows();
            for (int i = 0; i < rows.size(); i++) {
                String[] s = (String[]) rows.elementAt(i);
                String line = FortranField.toFixedFormat(s, _fieldsOut);
                textOut.println(line.trim());
            }
            textOut.close();
            return true;
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "Unable to write to file "
                    + fileName + "\n" + e.toString(), "SHEF",
                    JOptionPane.WARNING_MESSAGE);
        }

        return false;
    }
}
