package hec.admin;

import java.awt.Frame;
import java.io.Serializable;

/**
 Interface for various status objects for server or applets
 **/

public interface StatusObject
   extends Serializable {

   public String getClassName();
   /**
    * Shows this status in a dialog owned by the given frame.
    */
   public void displayStatus(Frame parent);
   public void setStartTime(String stime);

}
