/*
 * Holds user panels as tabs, each titled by its panel's getTitle, and passes every operation on to
 * each child that is an AbstractUserPanel, skipping any other kind of component. Calls reach the
 * panels in tab order. isClearing is true while this pane's own clear is running or while any
 * child panel reports that it is clearing.
 */
package hec.client;

import hec.security.AuthenticationType;
import hec.security.EncryptionType;
import hec.security.PasswordEntry;

import java.awt.Component;

import javax.swing.JTabbedPane;

public class UserPanelTabbedPane extends JTabbedPane {

  /**
   * True only while clear() is visiting the child panels.
   */
  private boolean _clearing;

  public void addUserPanel(AbstractUserPanel panel) {
    String title = panel.getTitle();
    add(title, panel);
  }

  public void setAuthenticationControls(AuthenticationType authenticationType, EncryptionType encryptionType) {
    Component[] components = getComponents();
    for (int ii = 0; ii < components.length; ii++) {
      if (components[ii] instanceof AbstractUserPanel) {
        ((AbstractUserPanel) components[ii]).setAuthenticationControls(authenticationType, encryptionType);
      }
    }
  }

  /**
   * Returns null when no tab is selected or when the selected tab is not a user panel, since
   * instanceof is false for null.
   */
  public AbstractUserPanel getSelectedUserPanel() {
    Component component = getSelectedComponent();
    if (component instanceof AbstractUserPanel) {
      return (AbstractUserPanel) component;
    }
    return null;
  }

  public boolean isClearing() {
    // The pane's own flag is checked first, so the child panels are polled only when the pane
    // itself is not clearing.
    if (_clearing) {
      return true;
    }
    Component[] components = getComponents();
    for (int ii = 0; ii < components.length; ii++) {
      if (components[ii] instanceof AbstractUserPanel) {
        boolean clearing = ((AbstractUserPanel) components[ii]).isClearing();
        if (clearing) {
          return true;
        }
      }
    }
    return false;
  }

  public void clear() {
    // The flag is not reset in a finally block: if a child's clear throws, _clearing stays true
    // and isClearing keeps returning true.
    _clearing = true;
    Component[] components = getComponents();
    for (int ii = 0; ii < components.length; ii++) {
      if (components[ii] instanceof AbstractUserPanel) {
        ((AbstractUserPanel) components[ii]).clear();
      }
    }
    _clearing = false;
  }

  public void savePanel(PasswordEntry pe) {
    Component[] components = getComponents();
    for (int ii = 0; ii < components.length; ii++) {
      if (components[ii] instanceof AbstractUserPanel) {
        ((AbstractUserPanel) components[ii]).savePanel(pe);
      }
    }
  }

  public void setAccountDisabled(boolean locked) {
    Component[] components = getComponents();
    for (int ii = 0; ii < components.length; ii++) {
      if (components[ii] instanceof AbstractUserPanel) {
        ((AbstractUserPanel) components[ii]).setAccountDisabled(locked);
      }
    }
  }

  public void setEditable(boolean b) {
    Component[] components = getComponents();
    for (int ii = 0; ii < components.length; ii++) {
      if (components[ii] instanceof AbstractUserPanel) {
        ((AbstractUserPanel) components[ii]).setEditable(b);
      }
    }
  }

  /**
   * Each panel receives the same entry and office id.
   */
  public void fillPanel(PasswordEntry pfe, String officeId) {
    Component[] components = getComponents();
    for (int ii = 0; ii < components.length; ii++) {
      if (components[ii] instanceof AbstractUserPanel) {
        ((AbstractUserPanel) components[ii]).fillPanel(pfe, officeId);
      }
    }
  }

  public void undo(PasswordEntry pe) {
    Component[] components = getComponents();
    for (int ii = 0; ii < components.length; ii++) {
      if (components[ii] instanceof AbstractUserPanel) {
        ((AbstractUserPanel) components[ii]).undo(pe);
      }
    }
  }

}
