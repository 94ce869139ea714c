/*
 * A frame with absolute layout whose only working code is a main method that shows a ListSelection
 * dialog and saves it as XML. Errors from jbInit are printed, not thrown.
 */
package hec.dataui.rating.awt;

import hec.dssgui.ListSelection;

import java.beans.XMLEncoder;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;

import javax.swing.JFrame;

public class Editor extends JFrame {

    public Editor() {
        try {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    {
        this.getContentPane().setLayout( null );
    }

	public void setPackageDssPath(String s){ packageDsspath=s;}

	public String getPackageDssPath(){ return packageDsspath;}
	String packageDsspath;

	private String privateDsspath;
	protected String	  protectedDsspath;
	public String	  publicDsspath;

	public static void main(String[] args) {
		try{
			ListSelection d = new ListSelection("duh",2,false,false);
			d.setVisible(true);

			// The encoded dialog is written to test.xml in the working directory; close flushes
			// the buffered stream.
			XMLEncoder e = new XMLEncoder(
				new BufferedOutputStream(
					new FileOutputStream("test.xml")));
			e.writeObject(d);
			e.close();
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}

}
