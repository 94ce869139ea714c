/*
 * Builds a modal login dialog with username and password fields, a CAC checkbox, a server combo
 * box and a scrolling status pane, and leaves the login, cancel, enter and setup actions to
 * subclasses. Subclasses supply servers through fillForm, which refills _serverInfoList and the
 * combo model together so that combo indexes match list indexes for the tooltip renderer. Messages
 * reach the status pane through addStatus, which queues each insert on the event thread. While a
 * login click runs, a temporary root-logger handler forwards INFO and higher log records there
 * too. The password field's enabled state comes from the CAC checkbox and the subclass's
 * isPasswordFieldDisabled, and it is recomputed when either the checkbox or the selected server
 * changes.
 */
package hec.login.gui;

import hec.login.data.ServerInfo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import rma.swing.RmaJDialog;
import rma.swing.TextEditDlg;
import rma.swing.list.RmaListModel;
import rma.util.RMAIO;

public abstract class AbstractLoginDialog extends RmaJDialog implements ServerInfoDelegate {

	protected JPanel jPanel3;
	protected JLabel jLabelHec;
	protected JPanel jPanel1;
	protected JLabel jLabelUsername;
	protected JTextField jTextFieldUsername;
	protected JButton jButtonLogin;
	protected JLabel jLabelPassword;
	protected JPasswordField jPasswordField;
	protected JButton jButtonCancel;
	protected JPanel jPanel2;
	protected JLabel jLabelServer;
	protected JComboBox jComboBoxServer;
	private JTextPane jTextStatus;
	protected JButton jButtonLoginSetup;
	protected JCheckBox jcacLogin;
	/**
	 * Backing list for the combo model set in fillForm; the renderer and setSelectedServer read it
	 * directly, so it must only be replaced through fillForm.
	 */
	protected List<ServerInfo> _serverInfoList = new ArrayList<ServerInfo>();
	/**
	 * True while a modal message box from displayMsgDialog is open, and cleared again by
	 * loginSetupCanceled.
	 */
	protected boolean _errorDialogOpen = false;
	/**
	 * Setup dialog reference; loginSetupCanceled assumes it is non-null when called.
	 */
	protected DefaultLoginSetup _loginSetup = null;
	protected boolean _canceled;
	private JButton textMessagesButton;
	private JPanel jPanelStatus;
	/**
	 * When true, setVisible also runs actionPerformedSetup(null) before showing.
	 */
	private boolean _showAddServerDialog = false;

	public AbstractLoginDialog(Window parentWindow) {
		super(parentWindow);
		initComponents();
	}

	public AbstractLoginDialog() {
		initComponents();
	}

	/** Initializes the properties of each component and associates any listeners. */
	private void initComponents() {
		Insets insets4 = new Insets(4, 4, 4, 4);
		// Same as insets4 except that the right inset is 82, so the server combo stops 82 pixels
		// short of its panel's right edge.
		Insets insets5 = new Insets(4, 4, 4, 82);
		Insets insets2 = new Insets(2, 2, 2, 2);
		Color foregroundColor = new Color(0xff666699);

		setModal(true);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new GridBagLayout());

		setVisible(false);
		setSize(420, 298);
		jPanel3 = new JPanel(new GridBagLayout());
		jPanel3.setBackground(getContentPane().getBackground());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = insets4;
		getContentPane().add(jPanel3, gbc);

		// Placeholder heading; setLabel replaces this text and the window title together.
		jLabelHec = new JLabel("CWMS Login");
		jLabelHec.setHorizontalAlignment(SwingConstants.CENTER);
		jLabelHec.setHorizontalTextPosition(SwingConstants.CENTER);
		jLabelHec.setFont(new Font("Dialog", Font.BOLD, 48));
		jLabelHec.setForeground(foregroundColor);
		gbc = new GridBagConstraints();
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = insets4;
		jPanel3.add(jLabelHec, gbc);

		jPanel1 = new JPanel(new GridBagLayout());
		jPanel1.setBackground(getContentPane().getBackground());
		gbc = new GridBagConstraints();
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = insets4;
		getContentPane().add(jPanel1, gbc);

		jLabelUsername = new JLabel("Username:    ");
		jLabelUsername.setDisplayedMnemonic('U');
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = insets4;
		jPanel1.add(jLabelUsername, gbc);

		jTextFieldUsername = new JTextField(15);
		jLabelUsername.setLabelFor(jTextFieldUsername);
		jTextFieldUsername.setMargin(new Insets(0, 0, 0, 0));
		jTextFieldUsername.setMinimumSize(new Dimension(100, 20));
		gbc = new GridBagConstraints();
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = insets4;
		jPanel1.add(jTextFieldUsername, gbc);

		jButtonLogin = new JButton("OK");
		jButtonLogin.setName("jButtonLogin");
		jButtonLogin.setActionCommand("Ok");
		jButtonLogin.setBackground(getContentPane().getBackground());
		gbc = new GridBagConstraints();
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = insets4;
		jPanel1.add(jButtonLogin, gbc);

		jLabelPassword = new JLabel("Password:    ");
		jLabelPassword.setDisplayedMnemonic('P');
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = insets4;
		jPanel1.add(jLabelPassword, gbc);

		// Overrides setEnabled so the background follows the enabled state, swapping between the
		// look-and-feel's password background and disabled text-field background colors.
		jPasswordField = new JPasswordField(15) {
			@Override
			public void setEnabled(boolean enabled) {
				super.setEnabled(enabled);
				if(enabled) {
					jPasswordField.setBackground(UIManager.getColor("PasswordField.background"));
				}
				else {
					jPasswordField.setBackground((Color) UIManager.get("TextField.disabledBackground"));
				}
			}
		};
		jLabelPassword.setLabelFor(jPasswordField);
		jPasswordField.setMinimumSize(new Dimension(100, 20));
		jPasswordField.setEchoChar('*');
		// Makes Tab from the username field land on the password field.
		jTextFieldUsername.setNextFocusableComponent(jPasswordField);
		gbc = new GridBagConstraints();
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = insets4;
		jPanel1.add(jPasswordField, gbc);

		jButtonCancel = new JButton("Cancel");
		jButtonCancel.setActionCommand("Cancel");
		jButtonCancel.setBackground(getContentPane().getBackground());
		gbc = new GridBagConstraints();
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = insets4;
		jPanel1.add(jButtonCancel, gbc);

		jcacLogin = new JCheckBox("CAC Login");
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = insets4;
		jPanel1.add(jcacLogin, gbc);
		// CAC mode makes the username read-only and always disables the password; leaving CAC mode
		// restores editing and lets the subclass decide, through isPasswordFieldDisabled, whether
		// the password is needed for the current server.
		jcacLogin.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				if (jcacLogin.isSelected()) {
					jTextFieldUsername.setEditable(false);
					jPasswordField.setEnabled(false);
				}
				else {
					jTextFieldUsername.setEditable(true);
					boolean isLocal = isPasswordFieldDisabled();
					jPasswordField.setEnabled(!isLocal);
				}

			}
		});
		// Selecting here fires the listener above, so the dialog starts in CAC mode with the
		// username read-only and the password disabled.
		jcacLogin.setSelected(true);

		jPanel2 = new JPanel(new GridBagLayout());
		jPanel2.setBackground(getContentPane().getBackground());
		gbc = new GridBagConstraints();
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = insets4;
		getContentPane().add(jPanel2, gbc);

		jLabelServer = new JLabel("Server:           ");
		jLabelServer.setDisplayedMnemonic('S');
		jLabelServer.setHorizontalAlignment(SwingConstants.RIGHT);
		gbc = new GridBagConstraints();
		// Row 5 puts the label and combo on one row; the setup button below uses row 7.
		gbc.gridy = 5;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = insets4;
		jPanel2.add(jLabelServer, gbc);

		jComboBoxServer = new JComboBox();
		jLabelServer.setLabelFor(jComboBoxServer);
		jComboBoxServer.setEditable(false);
		jComboBoxServer.setRenderer(new ToolTipComboBoxRenderer());
		gbc = new GridBagConstraints();
		gbc.gridy = 5;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = insets5;
		jPanel2.add(jComboBoxServer, gbc);

		jButtonLoginSetup = new JButton("Login Server Setup ...");
		jButtonLoginSetup.setMnemonic('L');
		jButtonLoginSetup.setActionCommand("LoginSetup");
		jButtonLoginSetup.setBackground(getContentPane().getBackground());
		gbc = new GridBagConstraints();
		gbc.gridy = 7;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.insets = new Insets(8, 10, 4, 10);
		jPanel2.add(jButtonLoginSetup, gbc);

		jTextStatus = new JTextPane();
		// Starts from the pane's own preferred size and triples only the height, giving room for
		// about three lines of status before scrolling.
		Dimension prefDim = jTextStatus.getPreferredSize();
		prefDim.height *= 3;
		jTextStatus.setPreferredSize(prefDim);
		jTextStatus.setEditable(false);
		jTextStatus.setBackground(getContentPane().getBackground());
		jPanelStatus = new JPanel(new GridBagLayout());
		gbc = new GridBagConstraints();
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.gridheight = 1;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = insets2;
		getContentPane().add(jPanelStatus, gbc);

		JScrollPane scrollPane = new JScrollPane(jTextStatus);
		gbc = new GridBagConstraints();
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = insets2;
		jPanelStatus.add(scrollPane, gbc);

		// The button reports the scroll pane's minimum height as its preferred height so it lines
		// up with the status area instead of taking its natural height.
		textMessagesButton = new JButton("...") {
			@Override
			public Dimension getPreferredSize() {
				Dimension d = super.getPreferredSize();
				d.height = scrollPane.getMinimumSize().height;
				return d;
			}
		};
		textMessagesButton.addActionListener(new MessagesButtonActionListener());
		gbc = new GridBagConstraints();
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = insets2;
		jPanelStatus.add(textMessagesButton, gbc);

		// Enter and Escape are bound on both panels with WHEN_IN_FOCUSED_WINDOW, and the
		// keystrokes fire on key release because of the true argument; Enter goes to enterPressed
		// and Escape to actionPerformedCancel.
		jPanel1.registerKeyboardAction(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				enterPressed();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true), javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW);

		jPanel2.registerKeyboardAction(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				enterPressed();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true), javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW);

		jPanel1.registerKeyboardAction(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				actionPerformedCancel(e);
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true), javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW);

		jPanel2.registerKeyboardAction(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				actionPerformedCancel(e);
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true), javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW);

		// Selecting everything on a permanent focus gain means typing replaces a stored password;
		// temporary focus changes, such as a popup, leave the selection alone.
		jPasswordField.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				if (e.isTemporary()) return;
				jPasswordField.selectAll();
			}
		});

		getRootPane().setDefaultButton(jButtonLogin);

		// Whenever the dialog itself gains focus, focus is pushed on to the username field.
		addFocusListener(new FocusAdapter() {

			public void focusGained(FocusEvent e) {
				// bring the dialog to front except on OS type 2
				if(RMAIO.getOSType() != 2) {
					toFront();
				}
				jTextFieldUsername.requestFocus();
			}
		});

		jComboBoxServer.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent ie) {
				// A selection change fires a DESELECTED event for the old item as well as SELECTED
				// for the new one, so only SELECTED is handled; in CAC mode the password stays
				// disabled regardless of server.
				if(ie.getStateChange() == ItemEvent.DESELECTED) return;
				if(!jcacLogin.isSelected()) {
					boolean isLocal = isPasswordFieldDisabled();
					jPasswordField .setEnabled(!isLocal);
				}
			}

		});

		this.addWindowListener(new java.awt.event.WindowAdapter() {

			// Each activation also turns on always-on-top where the platform supports it, and the
			// check skips repeating the call once it is set.
			public void windowActivated(WindowEvent e) {
				// bring the dialog to front except on OS type 2
				if(RMAIO.getOSType() != 2) {
					toFront();
				}
				if(isAlwaysOnTopSupported()) {
					if(!isAlwaysOnTop()) {
						setAlwaysOnTop(true);
					}
				}
			}

			@Override
			public void windowClosing(WindowEvent e) {
				// Closing the window through its frame goes through cancelDialog, so isCanceled
				// reports true afterwards.
				cancelDialog();
			}
		});

		// A logging handler is attached only for the duration of the login action, so log output
		// produced during login shows in the status pane.
		jButtonLogin.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Handler loginHandler = null;
				try {
					loginHandler = addHandler();
					actionPerformedLogin(e);
				}
				finally {
					// The finally block detaches the handler even when actionPerformedLogin
					// throws; the null check covers a failure inside addHandler itself.
					if(loginHandler != null) {
						removeHandler(loginHandler);
					}
				}
			}
		});

		jButtonCancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				actionPerformedCancel(e);
			}
		});

		jButtonLoginSetup.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				actionPerformedSetup(e);
			}
		});

		jComboBoxServer.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Keeps the combo's own tooltip matched to the newly selected server.
				setCurrentServerToolTip();
			}
		});
	}

	/** Routes root logger records of level INFO and above into the status pane. */
	private Handler addHandler() {
		// The empty name gives the root logger, so records from any logger that propagates to the
		// root reach this handler.
		Logger logger = Logger.getLogger("");
		Handler handler = new Handler() {

			@Override
			public void publish(LogRecord record) {
				// The handler's level is ALL, so this check is what drops FINE and lower records;
				// WARNING and SEVERE, being above INFO, are shown in bold red.
				if(record.getLevel().intValue() >= Level.INFO.intValue()) {
					StringBuilder sb = new StringBuilder();
					sb.append(record.getMessage() + "\n");
					Throwable thrown = record.getThrown();
					if(thrown != null) {
						appendGetMessage(sb, thrown);
					}
					if (record.getLevel().intValue() > Level.INFO.intValue()) {
						SimpleAttributeSet attrs = new SimpleAttributeSet();
						StyleConstants.setForeground(attrs, Color.RED);
						StyleConstants.setBold(attrs, true);
						addStatus(sb.toString(), attrs);
					}
					else {
						addStatus(sb.toString());
					}
				}
			}

			// Appends the message of the throwable and then of each cause in turn, stopping when a
			// cause is null or is the throwable itself.
			private void appendGetMessage(StringBuilder sb, Throwable thrown) {
				sb.append(thrown.getMessage() + "\n");
				Throwable cause = thrown.getCause();
				if (cause != null && cause != thrown) {
					appendGetMessage(sb, cause);
				}
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() throws SecurityException {
			}
		};
		logger.addHandler(handler);
		// ALL here leaves the INFO cutoff in publish as the only filter.
		handler.setLevel(Level.ALL);
		return handler;
	}

	/**
	 * Must be passed the exact handler returned by addHandler, since removal matches that
	 * instance.
	 */
	protected void removeHandler(Handler handler) {
		Logger logger = Logger.getLogger("");
		logger.removeHandler(handler);
	}

	protected abstract boolean isPasswordFieldDisabled();

	protected abstract void actionPerformedCancel(ActionEvent e);

	/**
	 * Hides and drops the setup dialog, so the next setup action must create a new one;
	 * _loginSetup must be non-null on entry.
	 */
	protected void loginSetupCanceled() {
		_loginSetup.setVisible(false);
		_loginSetup = null;
		_errorDialogOpen = false;
	}

	protected abstract void enterPressed();

	protected abstract void actionPerformedLogin(ActionEvent e);

	protected abstract void actionPerformedSetup(ActionEvent e);

	protected void windowClosing(WindowEvent e) {
	}

	/**
	 * Hides first and then marks the dialog canceled, which isCanceled reports to the caller.
	 */
	protected void cancelDialog() {
		setVisible(false);
		_canceled = true;
	}

	public boolean isCanceled() {
		return _canceled;
	}

	protected void windowClosed(WindowEvent e) {
	}

	public void setShowAddServerDialogOnDisplay(boolean tf) {
		_showAddServerDialog = tf;
	}
	
	public boolean getShowAddServerDialogOnDisplay() {
		return _showAddServerDialog;
	}
	protected void setDlgLocation() {
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dd = getSize();
		// Centers using the size at the time of the call; for example a 1920 by 1080 screen and a
		// 420 by 298 dialog give a location of 750, 391.
		setLocation((d.width - dd.width) / 2, (d.height - dd.height) / 2);
	}

	@Override
	public void setVisible(boolean tf) {
		// Centering runs before the resize to the preferred size, so it uses the size the dialog
		// had before this call; the default size passed on is the preferred size plus 10 wide and
		// 30 high.
		if (tf) {
			setDlgLocation();
			setSize(getPreferredSize());
			Dimension ddd = getPreferredSize();
			setDefaultSize(ddd.width + 10, ddd.height + 30);
		}
		// Runs the setup action ahead of the superclass call, so for a modal dialog it happens
		// before showing blocks.
		if(_showAddServerDialog) {
			actionPerformedSetup(null);
		}
		super.setVisible(tf);
	}

	/**
	 * Returns the user name entered for this dialog.
	 *
	 * @return String
	 */
	public String getUsername() {
		return jTextFieldUsername.getText();
	}

	/**
	 * Sets the label displayed to the user and the title of this dialog.
	 *
	 * @param label
	 */
	public void setLabel(String label) {
		jLabelHec.setText(label);
		setTitle(label);
	}

	/**
	 * Sets the user name displayed in this dialog.
	 *
	 * @param username String
	 */
	public void setUsername(String username) {
		jTextFieldUsername.setText(username);
	}

	/**
	 * Returns the password entered for this dialog.
	 *
	 * @return String
	 */
	public String getPassword() {
		// Builds a String from the field's character array on every call.
		return new String(jPasswordField.getPassword());
	}

	/**
	 * Set the password to be displayed on this dialog.
	 *
	 * @param password String
	 */
	public void setPassword(String password) {
		jPasswordField.setText(password);
	}

	/**
	 * Returns the selected item in the Select Server combo box list.
	 *
	 * @return ServerInfo
	 */
	public ServerInfo getSelectedServer() {
		return (ServerInfo) jComboBoxServer.getSelectedItem();
	}

	/**
	 * Set the displayed selected server.
	 *
	 * @param serverInfo ServerInfo
	 */
	@Override
	public void setSelectedServer(ServerInfo serverInfo) {
		// Servers absent from the current list, by equals, are ignored and the selection stays as
		// it was.
		if(_serverInfoList.contains(serverInfo)) {
			jComboBoxServer.setSelectedItem(serverInfo);
		}
	}

	public List<ServerInfo> getServers() {
		// Returns a new list holding the same ServerInfo objects, so adding or removing items does
		// not change the dialog's list.
		List<ServerInfo> serverInfoList = new ArrayList<ServerInfo>();
		serverInfoList.addAll(_serverInfoList);
		return serverInfoList;
	}

	public void addStatus(String msg) {
		addStatus(msg, new SimpleAttributeSet());
	}

	public void addStatus(String msg, SimpleAttributeSet simpleAttributeSet) {
		// Normalizes so that each call adds exactly one line: null or empty becomes a blank line,
		// and a missing trailing newline is added, so "abc" becomes "abc\n" while "abc\n" is left
		// as is.
		if(msg == null || msg.length() == 0) {
			msg = "\n";
		}
		else if(msg.charAt(msg.length() - 1) != '\n') {
			msg = msg + "\n";
		}
		final SimpleAttributeSet sAttrs = simpleAttributeSet;
		final String sMsg = msg;
		// The insert is queued with invokeLater, so it can be called from any thread, but the text
		// appears later, in call order, after the current event finishes.
		Runnable run = new Runnable() {

			public void run() {
				Document doc = jTextStatus.getDocument();
				int len = doc.getLength();
				try {
					doc.insertString(len, sMsg, sAttrs);
				}
				catch(BadLocationException e) {
					Logger logger = Logger.getLogger(AbstractLoginDialog.class.getName());
					logger.log(Level.FINE, "Error inserting status string.", e);
				} // end try/catch
				// The caret goes to the start of the text just inserted, scrolling the pane so the
				// newest message is in view.
				jTextStatus.setCaretPosition(len);
			}
		};
		javax.swing.SwingUtilities.invokeLater(run);
	}

	public void clearStatus() {
		jTextStatus.setText("");
	}

	public String getStatus() {
		return jTextStatus.getText();
	}

	/**
	 * Whenever the current server is changed, this should be called to make sure the tooltip is changed.
	 */
	protected void setCurrentServerToolTip() {
		// Does nothing when no server is selected, leaving any earlier tooltip in place.
		ServerInfo serverInfo = (ServerInfo) jComboBoxServer.getSelectedItem();
		if (serverInfo != null) {
			jComboBoxServer.setToolTipText(serverInfo.getTooltip());
		}
	}

	/** ToolTipComboBoxRenderer for combo box. */
	protected class ToolTipComboBoxRenderer extends BasicComboBoxRenderer {

		@SuppressWarnings("rawtypes")
		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			if (isSelected) {
				if (!_serverInfoList.isEmpty() && index >= 0 && index < _serverInfoList.size()) {
					ServerInfo serverInfo = _serverInfoList.get(index);
					String tt = serverInfo.getTooltip();
					list.setToolTipText(tt);
				}
				else {
					list.setToolTipText(null);
				}
			}
			return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		}

	}

	/**
	 * Replaces the servers shown in the combo box.
	 */
	@Override
	public void fillForm(List<ServerInfo> serverInfoList) {
		// Clears and refills the existing list rather than keeping the caller's list, so later
		// changes to the argument do not reach the dialog.
		_serverInfoList.clear();
		_serverInfoList.addAll(serverInfoList);
		// The selection is read before the model is replaced because the new model does not keep
		// it.
		Object selectedItem = jComboBoxServer.getSelectedItem();
		jComboBoxServer.setModel(new RmaListModel(false, _serverInfoList));
		// reselect previous server if it exist
		if(_serverInfoList.contains(selectedItem)) {
			jComboBoxServer.setSelectedItem(selectedItem);
		}
		// otherwise select the first on the list
		else if(!_serverInfoList.isEmpty()) {
			jComboBoxServer.setSelectedIndex(0);
		}
	}

	protected void displayMsgDialog(String msg, String title, int type) {
		displayMsgDialog(null, msg, title, type);
	}

	protected void displayMsgDialog(Throwable exception, String msg, String title, int type) {
		// The flag stays true only while the modal message box is open, since showMessageDialog
		// blocks until the user dismisses it.
		_errorDialogOpen = true;
		// The message also goes to the status pane, in bold red for error messages, so it stays
		// visible after the box closes.
		if (type == JOptionPane.ERROR_MESSAGE) {
			SimpleAttributeSet attrs = new SimpleAttributeSet();
			StyleConstants.setForeground(attrs, Color.RED);
			StyleConstants.setBold(attrs, true);
			addStatus(msg, attrs);
		}
		else {
			addStatus(msg);
		}
		JOptionPane.showMessageDialog(this, msg, title, type);
		_errorDialogOpen = false;
	}

	public void setCancelButtonVisible(boolean tf) {
		jButtonCancel.setVisible(tf);
	}

	public void setLoginButtonVisible(boolean tf) {
		jButtonLogin.setVisible(tf);
	}

	public void setLoginButtonText(String text) {
		jButtonLogin.setText(text);
	}

	public void setLoginSetupButtonVisible(boolean tf) {
		jButtonLoginSetup.setVisible(tf);
	}

	public void setLoginSetupButtonText(String text) {
		jButtonLoginSetup.setText(text);
	}

	/**
	 * Unselecting fires the CAC item listener, which makes the username editable and lets
	 * isPasswordFieldDisabled set the password state before the checkbox is hidden.
	 */
	public void turnOffCacLogin(){
		if(jcacLogin!=null){
			jcacLogin.setSelected(false);
			jcacLogin.setVisible(false);
		}
	}
	
	/**
	 * Shows the whole status text in a read-only TextEditDlg, letting long messages be read beyond
	 * the small status pane.
	 */
	private final class MessagesButtonActionListener implements ActionListener {

		/**
		 * Created on the first click and reused afterwards, so each click refreshes the same
		 * window with the current status text.
		 */
		TextEditDlg _dialog;

		public void actionPerformed(ActionEvent e) {
			Runnable r = new Runnable() {

				public void run() {
					if(_dialog == null) {
						// The owner is the window holding this dialog's content pane, and the
						// message window copies that owner's modality.
						Window windowForComponent = SwingUtilities.windowForComponent(getContentPane());
						if(windowForComponent instanceof Dialog) {
							Dialog dlg = (Dialog) windowForComponent;
							_dialog = new TextEditDlg(dlg, "Message", dlg.isModal());
						}
						_dialog.setSystemClosable(false);
					}
					// The text is copied when the button is clicked, so status added later shows
					// only on the next click.
					_dialog.setText(jTextStatus.getText());
					_dialog.setEditable(false);
					_dialog.setVisible(true);
				}
			};
			EventQueue.invokeLater(r);
		}
	}
}
