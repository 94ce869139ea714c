package hec.dssgui;

import hec.dataTable.HecDataTableFrame;

import javax.swing.JFrame;

/**
 * Creates new DataTableFrame for internal graphics
 **/
public class TableFrame extends hec.dataTable.HecDataTableFrame{
  /**
    * Creates new DataTableFrame
    **/
   public TableFrame(JFrame parent){
      // This only passes the parent frame on, and all behavior comes from HecDataTableFrame.
      super(parent);
   }
}
