/*
 * Contract for impact area editor tabs: fillPanel loads an area, savePanel stores it and reports
 * success.
 */
package hec.watershed.client;

import hec.watershed.model.ImpactArea;

public abstract interface ImpactAreaPanel
{
  public abstract void fillPanel(ImpactArea ia);

  public abstract boolean savePanel(ImpactArea ia);
}
