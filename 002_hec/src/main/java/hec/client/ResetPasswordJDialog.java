package hec.client;

import hec.csinterface.RmiLogin;
import hec.security.PasswordGenerator;

import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.rmi.RemoteException;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJPasswordField;

/**
 * Dialog to reset password for specified user
 */
public class ResetPasswordJDialog 
  extends RmaJDialog
{
	private JLabel userLabel;
	private RmaJPasswordField firstPasswd,secondPasswd;
	private ButtonCmdPanel cmdPanel;
	private RmiLogin _login;
	private String _userName;
	private String _epasswd;
	private boolean _passwordUpdated;
     
	
	/**
	 * Constructor
	 * @param parent Parent <code>Frame</code> for this dialog
	 * @param modal true if it is a modal dialog
	 * @param userName Name of the user to be updated
	 * @param login <code>RmiLogin</code> of the login server
	 */
	public ResetPasswordJDialog(Frame parent,boolean modal,String userName,RmiLogin login)
  {
	  super(parent,modal);
    buildControls(userName,login);
  }
  
	/**
   * Constructor
   * @param parent Parent dialog for this dialog
   * @param modal true if it is a modal dialog
   * @param userName Name of the user to be updated
   * @param login <code>RmiLogin</code> of the login server
   */
	public ResetPasswordJDialog(Dialog parent,boolean modal,String userName,RmiLogin login)
  {
    super(parent,modal);
    buildControls(userName,login);
  }
  
	private void buildControls(String userName, RmiLogin login)
  {
  _login = login;
  _userName = userName;
  
  getContentPane().setLayout(new GridBagLayout());
  setSize(100, 50);
  setLocation(); 
  setTitle("Reset Password");
  GridBagConstraints gbc;
  //-------------Panel Intro text w/user name-------------
  userLabel  = new JLabel("Changing password for "+userName);
  gbc = new GridBagConstraints();
  gbc.gridx = 0;
  gbc.gridy = 0;
  gbc.gridwidth = 2;
  gbc.anchor = GridBagConstraints.NORTHWEST;
  gbc.fill = GridBagConstraints.NONE;
  gbc.insets = RmaInsets.insets(5,5,10,5);
  getContentPane().add(userLabel,gbc);
  
  JLabel label = new JLabel("Enter Password:",SwingConstants.RIGHT);
  // Each mnemonic moves focus to the password field that its label is set for.
  label.setDisplayedMnemonic('e');

  gbc = new GridBagConstraints();
  gbc.gridx = 0;
  gbc.gridy = 1;
  gbc.anchor = GridBagConstraints.NORTHWEST;
  gbc.fill = GridBagConstraints.NONE;
  gbc.insets = RmaInsets.insets(5,5,0,0);
  getContentPane().add(label,gbc);


  firstPasswd = new RmaJPasswordField(12);
  label.setLabelFor(firstPasswd);

  gbc = new GridBagConstraints();
  gbc.gridx = 1;
  gbc.gridy = 1;
  gbc.anchor = GridBagConstraints.NORTHWEST;
  gbc.fill = GridBagConstraints.HORIZONTAL;
  gbc.insets = RmaInsets.insets(5,5,0,0);
  gbc.weightx = 1.0;
  getContentPane().add(firstPasswd,gbc);
  
  label = new JLabel("Re-Enter Password:",SwingConstants.RIGHT);
  label.setDisplayedMnemonic('r');

  gbc = new GridBagConstraints();
  gbc.gridx = 0;
  gbc.gridy = 2;
  gbc.anchor = GridBagConstraints.NORTHWEST;
  gbc.fill = GridBagConstraints.NONE;
  gbc.insets = RmaInsets.insets(5,5,0,0);
  getContentPane().add(label,gbc);


  secondPasswd = new RmaJPasswordField(12);
  label.setLabelFor(secondPasswd);

  gbc = new GridBagConstraints();
  gbc.gridx = 1;
  gbc.gridy = 2;
  gbc.anchor = GridBagConstraints.NORTHWEST;
  gbc.fill = GridBagConstraints.HORIZONTAL;
  gbc.insets = RmaInsets.insets(5,5,0,0);
  gbc.weightx = 1.0;
  getContentPane().add(secondPasswd,gbc);

  cmdPanel = new ButtonCmdPanel(12);
  gbc = new GridBagConstraints();
  gbc.gridx = 0;
  gbc.gridy = 3;
  gbc.gridwidth = 2;
  gbc.anchor = GridBagConstraints.SOUTHWEST;
  gbc.fill = GridBagConstraints.HORIZONTAL;
  gbc.insets = RmaInsets.insets(5,5,5,5);
  gbc.weightx = 1.0;
  gbc.weighty = 0.0;
  getContentPane().add(cmdPanel,gbc);

  cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
  {
    public void buttonCmdActionPerformed(java.awt.event.ActionEvent e)
    {
      switch(e.getID())
      {
        case 4: // close without saving
          // Cancel also runs the windowClosing hook, so subclasses see the same hook as closing
          // the window.
          windowClosing();
          setVisible(false);
        break;

        case 8: // save and close
          // The dialog stays open when saving fails, so the entries can be corrected.
          if(saveForm())
          {
            setVisible(false);
          }
        break;

       default:
         //do nothing
        break;
      }
    }
  });//end of listener

  addWindowListener(new WindowAdapter()
  {
    public void windowClosing(WindowEvent e)
    {
      ResetPasswordJDialog.this.windowClosing();
    }
  });
  
}

	/**
	 * Hook for subclasses. It is called both on Cancel and when the window is closed.
	 */
	protected void windowClosing() 
  {
  // if needed
  }

	/**
	 * Saves form.  Does validations, displays appropriate error dialogs if needed.
	 * @return true if form successfully saved.
	 */
	protected boolean saveForm()
  {
  String passwd = firstPasswd.getText();
  // Checks run in order: match, length, server, user name. The first failure shows a message and
  // returns false.
  if(!passwd.equals(secondPasswd.getText()))
  {
    JOptionPane.showMessageDialog(this,"Passwords don't match.\nPlease re-enter","Password Mismatch",JOptionPane.ERROR_MESSAGE);
    return false;
  }
  // At least 4 characters are required, so "abc" is rejected.
  if(passwd.length() < 4)
  {
    JOptionPane.showMessageDialog(this,"Passwords must be a least 4 charaters long.","Password Length Error",JOptionPane.ERROR_MESSAGE);
    return false;
  }
  if(_login == null)
  {
    JOptionPane.showMessageDialog(this,"Failed to find login server","Server Error",JOptionPane.ERROR_MESSAGE);
    return false;
  }
  if(_userName == null || _userName.length() < 1)
  {
    JOptionPane.showMessageDialog(this,"Invalid username '"+_userName+".","User Name Error",JOptionPane.ERROR_MESSAGE);
    return false;
  }
  try
  {
    // Only the encrypted form, computed from both user name and password, is sent to the server.
    // It is kept for getEncryptedPassword.
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    //encrypt password locally
    _epasswd = PasswordGenerator.getEncryptedPassword(_userName,passwd);
    //send to server
    _passwordUpdated = _login.changePassword(_userName,_epasswd);
    if(_passwordUpdated)
    {
      JOptionPane.showMessageDialog(this,"Password successfully updated");
      return true;
    }
    else 
    {
       JOptionPane.showMessageDialog(this,"Password update failed");
    }
  }
  catch(RemoteException re)
  {
    System.out.println("RMI Error updating password. Error "+re);
    JOptionPane.showMessageDialog(this,"Password update failed\nError in communication with login server");
  }
  setCursor(Cursor.getDefaultCursor());
  return false;  
  }

	/**
   * Returns the newly encrypted password.  Only valid if getPasswordUpdated
   * returns 'true'.
   * @return encrypted password.
   */
	public String getEncryptedPassword()
  {
    // Null until a save attempt gets as far as encrypting. It is set even when the server then
    // refuses the change.
    return _epasswd;
  }

	/**
   * Returns 'true' if password successfully updated.
   * @return 'true' if password successfully updated.
   */
	public boolean getPasswordUpdated()
  {
    // False until the server accepts a change.
    return _passwordUpdated;
  }

}
