/*
 * Edits a six-column SHEF sensor file of fixed-format lines: gage id, PE code, interval and three
 * optional parts. Reading skips "*" lines and splits each trimmed line by _fields. saveData backs
 * the file up to name.bak, normalises the interval column, sorts the formatted lines and writes
 * them.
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
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JOptionPane;

public class ShefSensorFileEditor extends GeneralTableEditor {
    FortranField[] _fields = { new FortranField(1, 8), new FortranField(9, 10),
            new FortranField(12, 15), new FortranField(17, 32),
            new FortranField(34, 49), new FortranField(51, 66) };
    String[] _columnNames = { "SHEF\nGage ID", "SHEF\nPE Code",
            "Interval\n(mins, optional)", "Part A\n(optional)",
            "Part B\n(optional)", "Part F\n(optional)" };

    public ShefSensorFileEditor(File file) {
        Vector sensorData = readFile(file);
        initialize(_columnNames, sensorData);
        _table.setEditable(true);
        setSize(800, 300);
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
                    // Comment lines starting with "*" are dropped here and so are absent when
                    // saveData rewrites the file; read errors end reading silently.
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
     * A backup failure is only printed; any write error shows a warning dialog and returns false.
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
            String[] nrows = new String[rows.size()];
            for (int i = 0; i < rows.size(); i++) {
                String[] s = (String[]) rows.elementAt(i);
                // A non-blank interval that parses as a positive integer gets an "M" suffix, then
                // anything shorter than four characters is left-padded with blanks: "15" becomes "
                // 15M", "0" becomes "   0", and "1440" becomes "1440M" with no padding.
                if (s[2].trim().length() > 0) {
                    int val = -1;
                    try {
                        // parseInt gets the untrimmed text, so an already-suffixed "15M" fails,
                        // gets no second "M" and is written unchanged.
                        val = Integer.parseInt(s[2]);
                    } catch (Exception e) {
                        val = -1;
                    }
                    if (val > 0)
                        s[2] = s[2] + "M";
                    int l = s[2].length();
                    if (l < 4) {
                        String intvl = "";
                        int k = 4 - l;
                        for (int j = 0; j < k; j++) {
                            intvl = intvl + " ";
                        }
                        intvl = intvl + s[2];
                        s[2] = intvl;
                    }
                }
                String line = FortranField.toFixedFormat(s, _fields);
                nrows[i] = line;
            }

            // Whole formatted lines are sorted before trimming, so the order follows the gage id
            // columns first, then the PE code.
            Arrays.sort(nrows);

            for (int i = 0; i < nrows.length; i++) {
                textOut.println(nrows[i].trim());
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
