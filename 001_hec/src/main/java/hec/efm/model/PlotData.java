/*
 * Pairs one DSS pathname with the line properties to draw it with; both start null, and the
 * setters store exactly what they are given.
 */
package hec.efm.model;

import hec.gfx2d.G2dLineProperties;
import hec.heclib.dss.DSSPathAndFilename;

public class PlotData {

    DSSPathAndFilename mPathname = null;
    G2dLineProperties mLineProperties = null;

    public void setPathname(DSSPathAndFilename pathname) {
        mPathname = pathname;
    }

    public DSSPathAndFilename getPathname() {
        return mPathname;
    }

    public void setLineProperties(G2dLineProperties lineProperties) {
        mLineProperties = lineProperties;
    }

    public G2dLineProperties getLineProperties() {
        return mLineProperties;
    }
}
