package hec.io;

/**
 * Holds the raw arrays of a record: its header and data as ints, floats, doubles and strings.
 */
public class ArrayContainer extends DataContainer
{
  private static final long serialVersionUID = 1L;

  public int[] intArray;
  public float[] floatArray;
  public double[] doubleArray;
  public String[] stringArray;
  /** number of values held in each array */
  public int numberInts;
  public int numberFloats;
  public int numberDoubles;
  public int numberStrings;

  public ArrayContainer()
  {
  }

  @Override
  public void clone(DataContainer dc)
  {
    super.clone(dc);
    if (!(dc instanceof ArrayContainer))
    {
      return;
    }
    ArrayContainer ac = (ArrayContainer) dc;
    ac.intArray = intArray == null ? null : intArray.clone();
    ac.floatArray = floatArray == null ? null : floatArray.clone();
    ac.doubleArray = doubleArray == null ? null : doubleArray.clone();
    ac.stringArray = stringArray == null ? null : stringArray.clone();
    ac.numberInts = numberInts;
    ac.numberFloats = numberFloats;
    ac.numberDoubles = numberDoubles;
    ac.numberStrings = numberStrings;
  }
}
