/*
 * DataTypeFactory whose getDataType ignores its argument and always returns UNDEFINED_DATA_TYPE.
 */
package hec.efm.plot;

import hec.gfx2d.DataType;
import hec.gfx2d.DataTypeFactory;
import hec.gfx2d.G2dObject;

public class EfmDataTypeFactory extends DataTypeFactory
{

  @Override
  public DataType getDataType(G2dObject obj)
  {
    return UNDEFINED_DATA_TYPE;
  }

}
