/*
 * Shows a user's login name and full name from a PasswordEntry in two text fields on a grid
 * layout. fillPanel copies both names in and decides whether the full name may be edited,
 * savePanel writes only the full name back, and undo refills the panel only when the given entry's
 * user name matches the one displayed. The login name field is read-only in every path shown here.
 * clear empties both fields while the inherited _clearing flag is set.
 */
package hec.client;

import hec.security.AuthenticationType;
import hec.security.EncryptionType;
import hec.security.PasswordEntry;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.Serializable;
import java.util.Map;

import javax.swing.JLabel;

import rma.swing.RmaInsets;
import rma.swing.RmaJTextField;
import rma.swing.event.ReflectMultiListener;

public class UserInfoPanel extends AbstractUserPanel {

  private RmaJTextField loginNameTxt;
  private RmaJTextField userFullNameTxt;

  public UserInfoPanel(UsersPanel usersPanel) {
    super(usersPanel);
    buildView();
    buildController();
  }

  private void buildController() {
    UsersPanel parentPanel = getUsersPanel();
    ReflectMultiListener rml = new ReflectMultiListener();

  }

  private void buildView() {
    this.setLayout(new GridBagLayout());

    // Row 0 holds the username label in column 0 and the login field in column 1, which takes any
    // extra horizontal width through weightx 1.
    JLabel label = new JLabel("Username:", JLabel.RIGHT);
    label.setDisplayedMnemonic('L');
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.insets(5, 5, 0, 0);
    this.add(label, gbc);

    loginNameTxt = new RmaJTextField();
    loginNameTxt.setEditable(false);
    label.setLabelFor(loginNameTxt);
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.insets(5, 5, 0, 0);
    gbc.weightx = 1;
    this.add(loginNameTxt, gbc);

    gbc = new GridBagConstraints();
    gbc.gridx = 3;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.insets(5, 5, 0, 0);

    // Row 1 holds the full-name label and field; weighty 1 lets this last row absorb extra
    // vertical space, so with the NORTHWEST anchor both rows stay at the top of the panel.
    label = new JLabel("Full Name:", JLabel.RIGHT);
    label.setDisplayedMnemonic('F');
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.weighty = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.insets(5, 5, 0, 0);
    this.add(label, gbc);

    userFullNameTxt = new RmaJTextField();
    userFullNameTxt.setEditable(false);
    label.setLabelFor(userFullNameTxt);
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 1;
    // A gridwidth of 3 spans the full-name field across columns 1 to 3.
    gbc.gridwidth = 3;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.insets(5, 5, 0, 0);
    gbc.weightx = 1;
    gbc.weighty = 1;
    this.add(userFullNameTxt, gbc);

  }

  @Override
  public void clear() {
    // The flag is reset in finally, so a failing setText cannot leave _clearing set to true.
    try {
      _clearing = true;
      loginNameTxt.setText("");
      userFullNameTxt.setText("");
    } finally {
      _clearing = false;
    }
  }

  @Override
  public void setAuthenticationControls(AuthenticationType authenticationType, EncryptionType encryptionType) {
    boolean visible = true;

  }

  public String getUserFullName() {
    return userFullNameTxt.getText();
  }

  public String getLoginName() {
    return loginNameTxt.getText();
  }

  @Override
  public void setAccountDisabled(boolean locked) {

  }

  @Override
  public void setEditable(boolean b) {
    // The login name stays read-only whatever b is; only the full name follows the requested
    // state.
    loginNameTxt.setEditable(false);
    userFullNameTxt.setEditable(b);
  }

  @Override
  public void fillPanel(PasswordEntry pfe, String officeId) {
    loginNameTxt.setText(pfe.getUserName());
    userFullNameTxt.setText(pfe.getUserFullName());
    String createdBy = pfe.getCreatedBy();
    // The creator check is case-insensitive, so "upassadm" also makes the full name read-only; a
    // null creator leaves it editable.
    if (createdBy != null && createdBy.toUpperCase().equals("UPASSADM")) {
      userFullNameTxt.setEditable(false);
    } else {
      userFullNameTxt.setEditable(true);
    }
    try {
      _clearing = true;
    } finally {
      _clearing = false;
    }
    Map<Serializable, Serializable> pluginData = pfe.getPluginData();
    String key = "upass-account-state";
    Serializable accountState = pluginData.get(key);

  }

  @Override
  public void savePanel(PasswordEntry pe) {
    // Only the full name is copied into the entry; the login name is never written back from this
    // panel.
    String userFullName = getUserFullName();
    pe.setUserFullName(userFullName);
  }

  @Override
  public String getTitle() {
    return "CAVI Server";
  }

  /**
   * If the passed in PasswordEntry is the entry being viewed, refill this panel from it.
   * 
   * @param pe
   */
  @Override
  public void undo(PasswordEntry pe) {
    String peUserName = pe.getUserName();
    String panelUserName = loginNameTxt.getText();

    // A null on either side skips the refill; with matching names, fillPanel overwrites both
    // fields from pe with a null office id.
    if (peUserName != null && panelUserName != null && peUserName.equals(panelUserName)) {
      this.fillPanel(pe, null);
    }
  }

}
