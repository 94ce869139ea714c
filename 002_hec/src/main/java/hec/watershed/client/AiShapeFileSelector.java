/*
 * Lets the user pick an Arc shapefile from the workspace through a remote file dialog, opens it
 * through the remote file manager, loads it as a shape map, and keeps asking until its shape type
 * is one of those passed to the constructor. The same dialog is reused for each retry. A cancel, a
 * failed remote open or a map that is not an AiShapeMap ends the search with null.
 */
package hec.watershed.client;

import hec.client.ClientApp;
import hec.csinterface.RmiFileManager;
import hec.io.Identifier;
import hec.io.RmiFileDialog;
import hec.map.MapObject;
import hec.map.MapObjectFactory;
import hec.map.aishape.AiShapeMap;
import hec.map.aishape.stream.ShapeFileSelector;
import hec.map.importer.ShapeSource;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;

import rma.util.RMAFilenameFilter;

public class AiShapeFileSelector implements ShapeFileSelector
{
    private int[] _allowableShapeTypes;

    /**
     * A null array accepts every shape type; calling with no arguments gives an empty array, which
     * matches no type, so every selection is rejected until the user cancels.
     */
    public AiShapeFileSelector(int ... allowableShapeTypes )
    {
        _allowableShapeTypes = allowableShapeTypes;
    }

    public ShapeSource selectShapeSource()
    {
        ArrayList filters = new ArrayList();
        filters.add(new RMAFilenameFilter("*.shp","Arc Shapefile (*.shp)") );
        RmiFileDialog chooser = new RmiFileDialog( ClientApp.frame(), true,
            ClientApp.Workspace().getWorkspacePath(), filters);
        AiShapeMap shapeMap = null;

        boolean isValidMap;
        do
        {
            isValidMap = true;
            chooser.setTitle( "Choose Shapefile" );
            chooser.setVisible(true);
            if(chooser.isCanceled())
                return null;

            if(chooser.getIdentifier()!=null)
            {
                Identifier id1 = null;
                Identifier id0 = chooser.getIdentifier();
                try{
                    // The chosen identifier is opened through the remote file manager for the
                    // current user, and the identifier returned is the one used to build the map
                    // object.
                    id1 = ((RmiFileManager)((ClientApp.app()).getFileManager().getRemote())).openFile(ClientApp.app().getUser(), id0);

                }catch(RemoteException re){
                    System.out.println("Caught remote exception opening map " + id0.getPath()+ " exception " + re);
                    return null;
                }
                if (id1 == null)
                    return null;
                MapObject map = MapObjectFactory.newMapObject(ClientApp.Workspace(), id1 );
                if(!(map instanceof AiShapeMap))
                    return null;

                isValidMap = true;
                shapeMap = (AiShapeMap)map;
                try
                {
                    // A load failure is only logged; the type check below still runs on the map.
                    shapeMap.load();
                }
                catch ( IOException e )
                {
                    System.out.println("selectShapeSource:error loading shape map " + id1.getPath() + " Error:" + e );
                    e.printStackTrace();
                }
                if(!isValidShapeType(shapeMap.getType()))
                {
                    ClientApp.app().postWarning( "Invalid ShapeFile type selected", "Invalid File" );
                    // Marking the map invalid repeats the loop, so the dialog is shown again after
                    // the warning.
                    isValidMap = false;
                }
            }
        }
        while(!isValidMap);

        return shapeMap;
    }
    private boolean isValidShapeType(int type)
    {
        if(_allowableShapeTypes==null)
            return true;
        for(int i=0; i< _allowableShapeTypes.length; i++)
        {
            if(type==_allowableShapeTypes[i])
                return true;
        }
        return false;
    }
}
