package hec.dssgui;

import hec.dataTable.HecDataTable;

import javax.swing.JFrame;

/**
 * This subclass only forwards the parent frame to HecDataTable.
 */
public class Table extends hec.dataTable.HecDataTable {
  /**
   * Creates new DataTable for internal graphics
   */
  public Table(JFrame parentFrame) {
    super(parentFrame);
  }
}
