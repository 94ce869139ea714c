package hec.examples.map;

import hec.map.WorldPt;

/**
 * Simple map element holding a single world point.
 */
public class SimplePoint extends SimpleElement{

    private WorldPt _wpt;

    public SimplePoint(){
        super();
        // Starts with a WorldPt, so getPoint never returns null.
        _wpt = new WorldPt();
    }

    public void setPoint(WorldPt wpt){
        _wpt.init(wpt);
    }
    public WorldPt getPoint(){
        return _wpt;
    }


}
