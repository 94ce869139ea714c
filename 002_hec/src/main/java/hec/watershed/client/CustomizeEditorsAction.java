/*
 * Action labelled "Customize Editors..." that builds a CustomizeEditorsDialog owned by the
 * application frame, packs it, centres it over that frame and shows it.
 */
package hec.watershed.client;

import hec.client.ClientApp;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class CustomizeEditorsAction extends AbstractAction
{
  public CustomizeEditorsAction()
  {
    super.putValue(AbstractAction.NAME,"Customize Editors...");
  }

  public void actionPerformed(ActionEvent e)
  {
    if(ClientApp.app().Workspace() == null)
    {
    }
    // A new dialog is built on every action, so it reads the stored defaults afresh each time.
    CustomizeEditorsDialog ed = new CustomizeEditorsDialog(
        ClientApp.app().frame(),
        true);
    ed.pack();
    ed.setLocationRelativeTo(ClientApp.app().frame());
    ed.setVisible(true);
  }
}
