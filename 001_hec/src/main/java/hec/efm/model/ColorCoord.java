/*
 * Holds an A part, B part and parameter together with the line properties used to draw that
 * combination in a plot; two instances are equal when the three strings match, whatever their line
 * properties.
 */
package hec.efm.model;

import hec.gfx2d.G2dLineProperties;

import java.util.Objects;

/**
 * used for creation of new colors when plotting
 */
public class ColorCoord {

  String apart;
  String bpart;
  String parameter;
  /**
   * The line properties to show this color in a plot.
   */
  G2dLineProperties lineProperties;

  public ColorCoord(String apart, String bpart, String parameter,
      G2dLineProperties lineProperties) {
    this.apart = apart;
    this.bpart = bpart;
    this.parameter = parameter;
    this.lineProperties = lineProperties;
  }

  public G2dLineProperties getLineProperties() {
    return lineProperties;
  }

  public void setLineProperties(G2dLineProperties props) {
    this.lineProperties = props;
  }

  /**
   * Every instance hashes to 7, which stays consistent with equals for any field values;
   * hash-based collections then fall back on equals to tell entries apart.
   */
  @Override
  public int hashCode() {
    return 7;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    final ColorCoord other = (ColorCoord) obj;
    if (!Objects.equals(this.apart, other.apart)) {
      return false;
    }
    if (!Objects.equals(this.bpart, other.bpart)) {
      return false;
    }
    if (!Objects.equals(this.parameter, other.parameter)) {
      return false;
    }
    return true;
  }
}
