package hec.examples.map;

import hec.appInterface.AppDaddy;
import hec.io.Identifier;
import hec.map.MapGlyph;
import hec.map.MapPanel;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * File menu action that saves the SimpleManager shown on the map to a file of the example, or
 * reads such a file back into it. The manager is written whole through the workspace's
 * SimpleFile object streams.
 */
public class SimpleDrawingAction extends AbstractAction
{
    private SimpleModule _module;
    private boolean _save;

    public SimpleDrawingAction(String name, SimpleModule module, boolean save)
    {
        super(name);
        _module = module;
        _save = save;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        MapPanel mapPanel = _module.getMapPanel();
        SimpleManager mgr = null;
        List<MapGlyph> glyphs = mapPanel.managerGlyphList();
        for (int i = 0; i < glyphs.size() && mgr == null; i++)
            if (glyphs.get(i).getMap() instanceof SimpleManager)
                mgr = (SimpleManager) glyphs.get(i).getMap();
        if (mgr == null) {
            AppDaddy.getApp().postError("Use File > Add Manager first.", getValue(NAME).toString());
            return;
        }
        JFileChooser chooser = new JFileChooser(System.getProperty("user.dir"));
        int rc = _save ? chooser.showSaveDialog(mapPanel) : chooser.showOpenDialog(mapPanel);
        File f = chooser.getSelectedFile();
        if (rc != JFileChooser.APPROVE_OPTION || f == null)
            return;
        try {
            if (_save) {
                SimpleFile file = (SimpleFile) AppDaddy.getWorkspace().createFile(new Identifier(f.getPath())).getFile();
                ObjectOutputStream out = file.getObjectOutputStream();
                out.writeObject(mgr);
                out.close();
            }
            else {
                SimpleFile file = (SimpleFile) AppDaddy.getWorkspace().openFile(new Identifier(f.getPath()), false).getFile();
                ObjectInputStream in = file.getObjectInputStream();
                if (in == null)
                    throw new java.io.IOException("can't read " + f);
                SimpleManager saved = (SimpleManager) in.readObject();
                in.close();
                // The shown manager takes the saved elements and name counters, so the frame's Add
                // Manager item keeps working on the same object and no saved name is given again.
                mgr.getElements().clear();
                mgr.getElements().addAll(saved.getElements());
                for (String counter : new String[] {"_nextPointIdx", "_nextLineIdx", "_nextRegionIdx"}) {
                    Field field = SimpleManager.class.getDeclaredField(counter);
                    field.setAccessible(true);
                    field.setInt(mgr, field.getInt(saved));
                }
                mapPanel.paintMap();
            }
            mapPanel.printStatus((_save ? "Saved " : "Read ") + mgr.getElements().size() + " elements: " + f);
        }
        catch (Exception ex) {
            AppDaddy.getApp().postError(ex.toString(), getValue(NAME).toString());
        }
    }
}
