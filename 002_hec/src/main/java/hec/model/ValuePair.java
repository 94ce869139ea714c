/*
 * Holds one x/y pair of doubles, each defaulting to negative infinity until set.
 */
package hec.model;

import java.io.Serializable;

public class ValuePair implements Serializable{
  public double xval = Double.NEGATIVE_INFINITY;
  public double yval = Double.NEGATIVE_INFINITY;

  public ValuePair(){
  }

  public ValuePair(double xval, double yval){
    this.xval = xval;
    this.yval = yval;
  }



}
