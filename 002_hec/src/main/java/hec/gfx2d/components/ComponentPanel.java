package hec.gfx2d.components;

/**
 * A panel whose controls a CheckBoxPanel turns on and off.
 */
public interface ComponentPanel
{
  public void setComponentsEnabled(boolean enabled);
}
