package hec.dssgui;

import static org.junit.Assert.*;

import java.awt.Dimension;

import org.junit.Test;

public class TitleTest
{
  /** The title's text is the table's print title; an empty one is hidden. */
  @Test
  public void textGoesToPrintTitle()
  {
    Table table = new Table(null);
    Title title = new Title(table);
    title.setText("Flows at Gage");
    assertEquals("Flows at Gage", table.getPrintTitle().getText());
    assertEquals("Flows at Gage", title.getText());
    assertTrue(title.getProperties().drawTitle);
    title.setText("");
    assertFalse(title.getProperties().drawTitle);
    assertEquals(new Dimension(0, 0), title.getPreferredSize());
  }
}
