/*
 * Holds one text string; clone copies the base fields and then this text into a target
 * TextContainer.
 */
package hec.io;

/**
 * Holds a text record.
 */
public class TextContainer extends DataContainer
{
  private static final long serialVersionUID = 1L;

  /** the text */
  public String text;

  public TextContainer()
  {
  }

  @Override
  public void clone(DataContainer dc)
  {
    super.clone(dc);
    if (dc instanceof TextContainer)
    {
      ((TextContainer) dc).text = text;
    }
  }
}
