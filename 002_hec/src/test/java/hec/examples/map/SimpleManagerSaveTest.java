/*
 * Builds a manager holding a point, a line and a region, then writes it as a serialized object
 * through a file the example workspace creates. It reopens the file through the workspace, reads
 * the manager back, and checks the element count, the default names, the hit tests and the tool
 * count.
 */
package hec.examples.map;

import static org.junit.Assert.*;

import hec.io.Identifier;
import hec.map.WorldLine;
import hec.map.WorldPt;
import hec.map.WorldRegion;

import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

/** A drawn point, line and region, written through the example's file and read back. */
public class SimpleManagerSaveTest
{
    @Test
    public void savedElementsReload() throws Exception
    {
        SimpleManager mgr = new SimpleManager();
        mgr.createPoint(new WorldPt(10, 20));
        WorldLine line = new WorldLine();
        line.pts.add(new WorldPt(0, 0));
        line.pts.add(new WorldPt(50, 50));
        mgr.createSimpleLine(line);
        WorldRegion region = new WorldRegion();
        region.pts.add(new WorldPt(60, 60));
        region.pts.add(new WorldPt(90, 60));
        region.pts.add(new WorldPt(75, 90));
        mgr.createSimpleRegion(region);

        File f = File.createTempFile("drawing", ".smp");
        f.deleteOnExit();
        SimpleWorkspace wksp = new SimpleWorkspace();
        // The created file's object is cast to SimpleFile to reach its object stream. Closing the
        // stream flushes it before the file is opened again.
        ObjectOutputStream out = ((SimpleFile) wksp.createFile(new Identifier(f.getPath())).getFile()).getObjectOutputStream();
        out.writeObject(mgr);
        out.close();

        ObjectInputStream in = ((SimpleFile) wksp.openFile(new Identifier(f.getPath()), false).getFile()).getObjectInputStream();
        SimpleManager back = (SimpleManager) in.readObject();
        in.close();
        assertEquals(3, back.getElements().size());
        // The probe (11, 21) lies about 1.4 from the point at (10, 20), within the tolerance of 5.
        // The names count from 0 within each kind.
        assertEquals("Point 0", back.findPoint(new WorldPt(11, 21), 5).getName());
        // The probe (25, 26) lies about 0.71 from the segment (0,0)-(50,50), since |25 - 26| / √2
        // is within 3.
        assertEquals("Line 0", back.findLine(new WorldPt(25, 26), 3).getName());
        // (75, 70) lies inside the triangle (60,60), (90,60), (75,90), while (10, 70) lies to its
        // left, so no region is found.
        assertEquals("Region 0", back.findRegion(new WorldPt(75, 70)).getName());
        assertNull(back.findRegion(new WorldPt(10, 70)));
        assertEquals(3, back.getMapTools().getToolCount());
    }
}
