/*
 * Holds a world-coordinate line for a simple map element; the line stays null until setLine is
 * called.
 */
package hec.examples.map;

import hec.map.WorldLine;

public class SimpleLine extends SimpleElement
{
    private WorldLine m_line;
    
    public void setLine(WorldLine wl)
    {
        this.m_line = wl;
    }
    
    public WorldLine getLine()
    {
        return m_line;
    }
}
