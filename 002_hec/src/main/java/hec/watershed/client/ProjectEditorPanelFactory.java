/*
 * Picks the editor panel that matches a data object's class, and returns null for a null or
 * unrecognised object.
 */
package hec.watershed.client;

import hec.gui.AbstractEditorPanel;
import hec.model.DataObject;
import hec.watershed.model.ChannelMod;
import hec.watershed.model.ComputationPoint;
import hec.watershed.model.Diversion;
import hec.watershed.model.Levee;
import hec.watershed.model.OtherProject;
import hec.watershed.model.Project;
import hec.watershed.model.Reservoir;

public class ProjectEditorPanelFactory
{
  public static AbstractEditorPanel getPanelForObject(DataObject dobj,
                                                      ProjectEditor pe)
  {
    // The checks run top to bottom and the first match wins, so the general Project case must stay
    // after any listed type that is also a Project. Diversions and reservoirs get panels with the
    // stream list disabled, and only the computation point panel receives the editor.
    if (dobj == null)
      return null;
    else if (dobj instanceof Levee)
      return new LeveePanel();
    else if (dobj instanceof ComputationPoint)
      return new ComputationPointPanel(pe);
    else if (dobj instanceof OtherProject)
      return new OtherProjectsPanel();
    else if (dobj instanceof Diversion)
    {
      DiversionProjectPanel dpp = new DiversionProjectPanel();
      dpp.setStreamListEnabled(false);
      return dpp;
    }
    else if (dobj instanceof Reservoir)
    {
      GenericProjectPanel gpp = new GenericProjectPanel();
      gpp.setStreamListEnabled(false);
      return gpp;
    }
    else if (dobj instanceof ChannelMod)
      return new ChannelModificationPanel();
    else if (dobj instanceof Project)
      return new GenericProjectPanel();
    else
      return null;

  }
}
