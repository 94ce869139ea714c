package hec.watershed.model;

import java.util.Vector;

/*
 * This interface is to support having projects not managed, but defined and created in
 * someone else's data model.
 */
public
interface IProjectConfiguration
{
  /**
   * Projects defined in the other model, selected by typeName.
   */
  public Vector getProjects(String typeName);
  public Vector getProjects();
}
