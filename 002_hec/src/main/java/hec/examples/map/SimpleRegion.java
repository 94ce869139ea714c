/*
 * Map element holding a world region; setRegion stores the given reference without copying.
 */
package hec.examples.map;

import hec.map.WorldRegion;

public class SimpleRegion extends SimpleElement{
    private WorldRegion _region;

    public void setRegion(WorldRegion line){
        _region = line;
    }
    public WorldRegion getRegion(){
        return _region;
    }


}
