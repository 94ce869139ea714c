/*
 * Opens each chosen image file through the application workspace, marks it as a shown map, and
 * adds the resulting map object to the main frame's map panel.
 */
package hec.examples.map;

import hec.appInterface.AppDaddy;
import hec.io.Identifier;
import hec.map.MapIdentifier;
import hec.map.MapObject;
import hec.map.MapObjectFactory;
import hec.map.appInterface.MapApplicationFrame;
import hec.map.image.ImportImageAction;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

public class SimpleImportImageAction extends ImportImageAction
{

    @Override
    protected void addMaps(List<File> maps) {
        List<Integer> iLevels = new ArrayList<Integer>();
        try {
            File f;

            for(int i=0; i<maps.size(); i++)
            {
                f = maps.get(i);

                // A RuntimeException from any file ends the loop; maps already added stay on the
                // panel, and only the exception's message is shown in an error dialog.
                Identifier openId = AppDaddy.getWorkspace().openFile(new Identifier(f.getAbsolutePath()),false);

                MapIdentifier mapIdToAdd = new MapIdentifier(openId);

                mapIdToAdd.setMapShown(true, null);

                MapObject mo = MapObjectFactory.newMapObject(AppDaddy.getWorkspace(), mapIdToAdd);

                // A null map object is skipped silently, and the loop goes on to the next file.
                if( mo != null )
                {
                    MapApplicationFrame frame = (MapApplicationFrame)AppDaddy.getFrame();
                    frame.getMapPanel().addMap(mo);
                }
            }
        }
        catch( RuntimeException ioe )
        {
            JOptionPane.showMessageDialog(null,ioe.getMessage(),"",JOptionPane.ERROR_MESSAGE);
        }

    }
}
