/*
 * Adds a "Charts" submenu with "Pie Chart" and "Histogram" items to the display menu of a
 * ListSelection passed to the static main. Both menu listeners share one ChartPlugin instance.
 * Each listener sets the static ChartType and then calls that instance's process method. Each
 * process method checks that a DSS file name is set and that records are selected, stores the
 * selected time series and paired data lists in public fields, and passes them to PieChartTool or
 * HistogramTool. Each missing input is reported in a warning dialog parented on the ListSelection.
 */
package hec.dssgui.plugins.chart;

import hec.dssgui.ListSelection;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import org.jfree.chart.labels.PieSectionLabelGenerator;

/**
 * Title: ChartPlugin
 */
public class ChartPlugin
    extends JFrame

{

    private static final long serialVersionUID = 1L;
    /**
     * Holds a ChartParams constant, PIE or HISTOGRAM, written by the menu listeners just before
     * the matching process method runs.
     */
    public static int ChartType;

    /**
     * Both lists are overwritten on every process call, so they hold the last selection that got
     * past the file and null checks.
     */
    public List tsContainers;
    public List pdContainers;

    JMenuItem saveAsItem;
    JMenuItem printItem;
    JMenuItem closeItem;
    JButton openButton;
    JButton saveButton;
    PieSectionLabelGenerator jfLabel;
    boolean chartCreated = false;
    String LookAndFeel = "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";



    /**
     * Charts only the time series list; any selected paired data is stored in pdContainers but is
     * not charted.
     */
    public void pieProcess(ChartPlugin plugin, ListSelection listSelection) {
        String currentDirectory = listSelection.getDSSFilename();

        // Prompt user to select a DSS file if necessary
        if (currentDirectory == null || currentDirectory.length() == 0) {
        JOptionPane.showMessageDialog(listSelection, "Please select a DSS File",
                                       "No File Selected", JOptionPane.WARNING_MESSAGE);
            return;
        }

        // Get list of selected data containers
        List[] dataList = listSelection.getSelectedDataContainers();
        // A null array means nothing was selected, while an empty time series list is caught
        // separately below.
        if (dataList == null) {
            JOptionPane.showMessageDialog(listSelection,
                                          "No records selected", "Cannot read data",
                                          JOptionPane.WARNING_MESSAGE);
            return;
        }
        // Index 0 carries the time series containers and index 1 the paired data containers; both
        // process methods read them this way.
        tsContainers = dataList[0];
        pdContainers = dataList[1];


        if (tsContainers == null || tsContainers.size() <= 0) {
            // No time series data
            JOptionPane.showMessageDialog(listSelection,
                                          "No time series data read", "No data found",
                                          JOptionPane.WARNING_MESSAGE);
        } else {
            new PieChartTool(tsContainers);
        }

    }

     /**
      * Paired data takes priority: if a selection holds both kinds, HistogramTool receives only
      * pdContainers, and it falls back to time series only when the paired list is null or empty.
      */
     protected void histogramProcess(ChartPlugin plugin, ListSelection listSelection) {
        String currentDirectory = listSelection.getDSSFilename();

        // Prompt user to select a DSS file if necessary
        if (currentDirectory == null || currentDirectory.length() == 0) {
        JOptionPane.showMessageDialog(listSelection, "Please select a DSS File",
                                       "No File Selected", JOptionPane.WARNING_MESSAGE);
            return;
        }

        // Get list of selected data containers
        List[] dataList = listSelection.getSelectedDataContainers();
        if (dataList == null) {
            JOptionPane.showMessageDialog(listSelection,
                                          "No records selected", "Cannot read data",
                                          JOptionPane.WARNING_MESSAGE);
            return;
        }
        tsContainers = dataList[0];
        pdContainers = dataList[1];

        // Check for paired data first
        if (pdContainers != null && pdContainers.size() > 0) {
        new HistogramTool(pdContainers);
     }  // Then check for time series data
    else if (tsContainers != null && tsContainers.size() > 0) {
        new HistogramTool(tsContainers);
    }   // If neither is found, display error
    else {
            // Reached only when both lists are null or empty.
            JOptionPane.showMessageDialog(listSelection,
                                          "No paired data data read", "No data found",
                                          JOptionPane.WARNING_MESSAGE);
    }
 }


    /**
     * Takes Object[] rather than String[], so the JVM cannot use it as a launch entry point;
     * args[0] must be a ListSelection, otherwise the cast throws ClassCastException.
     */
    public static void main(Object[] args) {
    ChartPlugin plugin = new ChartPlugin();
    final ListSelection listSelection = (ListSelection)args[0];

    JMenu displayMenu;
    JMenu chartMenu;
    JMenuItem piechartMenuItem;
    JMenuItem histogramMenuItem;

    // Add a chart menu to the display menu
    displayMenu = listSelection.getDisplayMenu();
    chartMenu = new JMenu("Charts");

    piechartMenuItem = new JMenuItem("Pie Chart");
    histogramMenuItem = new JMenuItem("Histogram");

    chartMenu.add(piechartMenuItem);
    chartMenu.add(histogramMenuItem);
    // The separator sets the new submenu apart from the entries already in the display menu.
    displayMenu.addSeparator();
    displayMenu.add(chartMenu);

      // Add listeners to the menu items
    piechartMenuItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            ChartType = ChartParams.PIE;
            // The same plugin instance serves both menu items, so its container fields are shared
            // between pie and histogram requests.
            plugin.pieProcess(plugin, listSelection);
        }
    });


    histogramMenuItem.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
            ChartType = ChartParams.HISTOGRAM;
             plugin.histogramProcess(plugin, listSelection);
         }
    });



    }



}
