/*
 * Edits a five-column SHEF parameter file of fixed-format lines in an editable GeneralTableEditor
 * table. readFile turns each non-comment line into five strings, and saveData backs the file up to
 * name.bak and writes the rows back with the same field layout and no header.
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

public class ShefParameterFileEditor extends GeneralTableEditor {
    FortranField[] _fields = { new FortranField(1, 2), new FortranField(4, 28),
            new FortranField(30, 37), new FortranField(39, 46),
            new FortranField(48, 57) };
    String[] _columnNames = { "SHEF\nPE Code", "Part C", "Units", "Type",
            "Factor\n(optional)" };

    public ShefParameterFileEditor(File file) {
        Vector sensorData = readFile(file);
        initialize(_columnNames, sensorData);
        _table.setEditable(true);
        setSize(600, 300);
        setLocation(200, 200);
    }

    protected Vector readFile(File file) {
        _file = file;
        Vector sensorData = new Vector();
        if (_file != null) {
            String fileName = _file.getAbsolutePath();
            try {
                BufferedReader reader = new BufferedReader(new FileReader(
                        fileName));
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    // Lines starting with "*" after trimming are skipped and kept nowhere, so
                    // saveData writes the file without them. Because trimming comes first, leading
                    // blanks shift the fixed positions, and any read error ends reading silently
                    // with the rows gathered so far.
                    if (!line.startsWith("*")) {
                        String[] stringFields = FortranField.parseFixedFormat(
                                line, _fields);
                        sensorData.add(stringFields);
                    }
                }
                reader.close();
            } catch (Exception e) {
            }
        }
        return sensorData;
    }

    /**
     * A backup failure is only printed. Each row is formatted with the reading layout and trimmed;
     * any write error shows a warning dialog and returns false, otherwise true.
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
            Vector rows = getRows();
            for (int i = 0; i < rows.size(); i++) {
                String[] s = (String[]) rows.elementAt(i);
                String line = FortranField.toFixedFormat(s, _fields);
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
