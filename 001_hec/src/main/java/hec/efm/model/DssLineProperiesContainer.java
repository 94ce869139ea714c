/*
 * Indexed access to DSS pathnames and their line properties, where index i of one list belongs
 * with index i of the other.
 */
package hec.efm.model;

import hec.gfx2d.G2dLineProperties;
import hec.heclib.dss.DSSPathname;

import java.util.List;

public interface DssLineProperiesContainer {

   void addPathname(List<EfmDssPathAndFileName> dssPathNames);

  G2dLineProperties getLineProperties(int index);

  void setLineProperties(int index,G2dLineProperties lineProperties);
  
  EfmDssPathAndFileName getPathname(int index);
  
  List<EfmDssPathAndFileName> getPathnames(Filter<DSSPathname> filter);
  
}
