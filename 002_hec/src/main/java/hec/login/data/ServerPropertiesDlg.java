/*
 * Shows a dialog with one tab per remote server, each tab listing that server's properties as
 * "name=value" rows fetched through ControllableServer. The outer dialog builds the tabs, and
 * every ServerPropertiesPanel fills its own list once while the tabs are built. A text field under
 * each list feeds a FilteringModel that keeps only rows containing the typed text. Double-clicking
 * a row whose value holds the server's path separator more than once opens PropListDialog, which
 * splits the value into one row per part and has its own filter field.
 */
package hec.login.data;

import hec.csinterface.ControllableServer;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJList;
import rma.swing.RmaJTextField;
import rma.swing.list.RmaListModel;
import rma.util.RMAIO;

/**
 * Dialog for viewing server properties, one tab per server
 * 
 */
public class ServerPropertiesDlg extends RmaJDialog
{
	/**
	 * Parallel to _names: the server at index i gets its tab title from _names[i].
	 */
	private ControllableServer[] _servers;
	private JTabbedPane _tabbedPane;
	private ButtonCmdPanel _cmdPanel;
	/**
	 * Must hold at least as many entries as _servers, because buildControls reads _names[i] for
	 * every server index.
	 */
	private String[] _names;		
	
	/**
	 * One tab's content: a filter field above a single-selection property list for one server,
	 * plus the dialogs opened from that list.
	 */
	public class ServerPropertiesPanel extends JPanel
	{
		private RmaJList _propertiesList;
		private JButton _delButton;
		private JButton _editButton;
		private RmaJTextField _filterTxt;
		private JLabel _cpuCntLbl;
		/**
		 * Remote server queried for the full property set and for the path separator used to split
		 * list values.
		 */
		private ControllableServer _server;
		private String _tabName;
		
		
		/**
		 * Dialog for showing list properties split on the path separator.  Ex java.class.path
		 * 
		 */
		public  class PropListDialog extends RmaJDialog 
		{
			private RmaJTextField _propNameFld;
			private RmaJList _propValuesList;
			private ButtonCmdPanel _cmdPanel;
			private RmaJTextField _searchFld;
			
			/**
			 * @param parent the owning dialog
			 */
			public PropListDialog(Dialog parent)
			{
				super(parent,true);
			    buildControls();
			    addListeners();
			    pack();
			    setLocationRelativeTo(parent);
			}
			
			/**
			 * build the dialog box
			 */
			protected  void buildControls()
			{				
				getContentPane().setLayout(new GridBagLayout());
				
				JLabel label = new JLabel("Property:");
				GridBagConstraints gc = new GridBagConstraints();
				gc.gridx = 0;
				gc.gridy = 0;
				gc.weightx = 0.0;
				gc.weighty = 0.0;
				gc.anchor = GridBagConstraints.NORTHWEST;
				gc.fill = GridBagConstraints.NONE;
				gc.insets = RmaInsets.INSETS5505;
				getContentPane().add(label, gc);
				
				_propNameFld = new RmaJTextField();
				_propNameFld.setEditable(false);
				label.setLabelFor(_propNameFld);
				gc.gridx = 1;
				gc.gridy = 0;
				gc.weightx = 1.0;
				gc.weighty = 0.0;
				gc.anchor = GridBagConstraints.NORTHWEST;
				gc.fill = GridBagConstraints.HORIZONTAL;
				gc.insets = RmaInsets.INSETS5505;
				getContentPane().add(_propNameFld, gc);
				
				
				label = new JLabel("Property Value:");
				gc.gridx = 0;
				gc.gridy = 1;
				gc.weightx = 0.0;
				gc.weighty = 0.0;
				gc.anchor = GridBagConstraints.NORTHWEST;
				gc.fill = GridBagConstraints.NONE;
				gc.insets = RmaInsets.INSETS5505;
				getContentPane().add(label, gc);
				
				// Placeholder model; fillForm replaces it, and only that replacement gets the
				// search field's listener.
				_propValuesList = new RmaJList(new FilteringModel());
				label.setLabelFor(_propValuesList);
				gc.gridx = 0;
				gc.gridy = 2;
				gc.gridwidth = 2;
				gc.weightx = 1.0;
				gc.weighty = 1.0;
				gc.anchor = GridBagConstraints.NORTHWEST;
				gc.fill = GridBagConstraints.BOTH;
				gc.insets = RmaInsets.INSETS5505;
				getContentPane().add(new JScrollPane(_propValuesList), gc);
				
				_searchFld = new RmaJTextField();
				gc.gridx = 0;
				gc.gridy = 3;
				gc.gridwidth = 2;
				gc.weightx = 1.0;
				gc.weighty = 0.0;
				gc.anchor = GridBagConstraints.NORTHWEST;
				gc.fill = GridBagConstraints.HORIZONTAL;
				gc.insets = RmaInsets.INSETS5505;
				getContentPane().add(_searchFld, gc);
			    
			    _cmdPanel = new ButtonCmdPanel(256);
	    		gc.gridx = 0;
	    		// gridy 10 only needs to be below rows 0 to 3 for the button panel to sit at the
	    		// bottom.
	    		gc.gridy = 10;
	    		gc.weightx = 1.0;
	    		gc.weighty = 0.0;
	    		gc.anchor = GridBagConstraints.NORTHWEST;
	    		gc.fill = GridBagConstraints.HORIZONTAL;
	    		gc.insets = RmaInsets.INSETS5555;
	    		getContentPane().add(_cmdPanel, gc);
			}
			
			protected void addListeners()
			{
				_cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() 
				{
					@Override
					public void buttonCmdActionPerformed(ActionEvent ae) 
					{
						// Only the id 256 hides the dialog; any other id is ignored.
						switch(ae.getID())
						{
							case 256:
								setVisible(false);
								break;
						}
					}    	
				});
						
			}
			
			/**
			 * Set the filed of this dialog.
			 * @param propName
			 * @param propValue
			 */
			public void fillForm(String propName, String propValue, boolean editable, String sepChar)
			{
				setTitle(propName);
				_propNameFld.setText(propName);
				
				// StringTokenizer treats each character of sepChar as a delimiter and skips empty
				// tokens, so "a;b;;c" with ";" gives three rows: a, b, c.
				StringTokenizer st = new StringTokenizer(propValue,sepChar);
			    
				// Built with false, unlike the default constructor's true, and each added token
				// re-runs the current filter.
				FilteringModel newModel = new FilteringModel(false);
				while(st.hasMoreTokens())
				{
					newModel.addElement(st.nextToken());
				}
				
				// Swapping the model is done before the listener is attached, so the search field
				// filters the rows just added.
				_propValuesList.setModel(newModel);
				// The cast holds because the model was just set to a FilteringModel, which
				// implements DocumentListener.
				_searchFld.getDocument().addDocumentListener((DocumentListener)_propValuesList.getModel());
			}
	    		    
		}
		
		/**
		 * Constructor
		 */
		public ServerPropertiesPanel(String tabName, ControllableServer server)
		{
			super(new GridBagLayout());
			
			_server = server;
			
			_tabName = tabName;
			
			_filterTxt = new RmaJTextField();
			
			GridBagConstraints gc = new GridBagConstraints();    
			gc.gridx = 0;
			gc.gridy = 0;
			gc.weightx = 1.0;
			gc.weighty = 0.0;
			gc.anchor = GridBagConstraints.NORTHWEST;
			gc.fill = GridBagConstraints.HORIZONTAL;
			gc.insets = RmaInsets.INSETS5050;
			add(_filterTxt, gc);
				
			// Preferred viewport is fixed at 100 by 100, so the list does not size the tab by its
			// content; weighty 5.0 lets it grow instead.
			_propertiesList = new RmaJList(new FilteringModel()){
		           public Dimension getPreferredScrollableViewportSize() {
		               Dimension d = super.getPreferredScrollableViewportSize();
		               d.width = 100;
		               d.height = 100;
		               return d;
		            }
		        };
			_propertiesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			_propertiesList.addMouseListener( new MouseAdapter()
			{
				public void mouseClicked(MouseEvent e)
				{
					// Acts only on a left-button click counted as the second or later in a
					// sequence.
					if (e.getClickCount() >= 2 && SwingUtilities.isLeftMouseButton(e))
						ServerPropertiesPanel.this.propertiesListDoubleClick();

				}

				
			});  
			
			gc.gridx = 0;
			gc.gridy = 1;
			gc.anchor = GridBagConstraints.NORTHWEST;
			gc.fill = GridBagConstraints.BOTH;
			gc.weightx = 1.0;
			gc.weighty = 5.0;
			gc.insets = new Insets(0,0,0,0);
			JScrollPane sp = new JScrollPane(_propertiesList);
			add(sp,gc);
			
			// Works as long as fillProperties keeps reusing this same model and does not replace
			// it, because the listener is bound to this instance.
			_filterTxt.getDocument().addDocumentListener((DocumentListener)_propertiesList.getModel());
			
			JPanel panel = new JPanel( new GridBagLayout());
			
			gc = new GridBagConstraints();
			gc.gridx = 0;
			gc.gridy = 2;
			gc.anchor = GridBagConstraints.SOUTH;
			gc.fill = GridBagConstraints.NONE;
			gc.weightx = 0.0;
			gc.weighty = 0.0;
			gc.insets = new Insets(0,0,0,0);
			add(panel, gc);
		}
		
		
		/*
		 * if the property if is list of strings split them and open
		 * them in a dialog
		 */
		protected void propertiesListDoubleClick()
		{
			
			String property = (String)_propertiesList.getSelectedValue();
						
			// Nothing is selected, for example when the filter hides every row.
			if (property == null)
			{
				return;
			}
			
			// Splits the row back at "=" into the name and value that fillProperties joined.
			String propName = RMAIO.getType(property,"=");
			String propValue = RMAIO.getParam(property,"=");
			boolean editable = isSystemProperty(propName);
			
			String sep = "/";
			
			// If the remote call fails, the exception is dropped and sep stays "/".
			try {sep = _server.getServerProperty("path.separator");} catch (RemoteException e) {}
			
			// A null or empty separator from the server also falls back to "/", so sep.charAt(0)
			// below always has a character.
			if (sep == null || sep.isEmpty()) sep = "/";

			
			// does the value contain the separator character more than once?
			if (RMAIO.countCharacters(propValue, sep.charAt(0)) > 1) {
				// Only the first character of sep is counted, so a value such as "a:b:c" with ":"
				// qualifies and "a:b" does not.
				editListProperty(propName,propValue,editable, sep);
			}	

		}
		
		private void editListProperty(String propName, String propValue, boolean editable, String sep) {
			// The cast assumes the tab sits inside a Dialog window; any other window type throws
			// ClassCastException.
			Dialog parent = (Dialog)SwingUtilities.windowForComponent(ServerPropertiesPanel.this);
			
			PropListDialog dlg = new PropListDialog(parent);   
			
			dlg.fillForm(propName, propValue, editable,sep);

			dlg.setVisible(true);
			
			return;

		}
		
		/**
		 * is this a system property that shouldn't be messed with
		 * @param propName
		 * @return
		 */
		boolean isSystemProperty(String propName)
		{
			// Boolean.getBoolean reads a JVM system property; when "expertUser" is "true", every
			// name is reported as not protected.
			if( Boolean.getBoolean("expertUser") ) return false;
			
			if(propName == null )
			{
				return false;
			}
			// A name counts as protected by prefix alone, so "java.home" matches but "javax.foo"
			// does not.
			if( propName.startsWith("user.") || propName.startsWith("java.") || propName.startsWith("sun.") || propName.startsWith("os.") || 
				propName.startsWith("file.") || propName.startsWith("line.") || propName.startsWith("awt.") || propName.startsWith("path.") )
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		
		void fillProperties()
		{
			// fill in the properties lists
			Properties props = null;
					
			try
			{
				// Each call fetches a fresh Properties snapshot from the remote server.
				props = _server.getServerProperties();
			}
			catch(RemoteException re)
			{
				System.out.println("fillProperties:error retrieving server properties " + re);
				// On failure the list keeps whatever it showed before and no error reaches the
				// user beyond standard output.
				return;
			}
			
			Enumeration e = props.propertyNames();
			FilteringModel model = (FilteringModel) _propertiesList.getModel();
			// Cleared first so refilling does not duplicate rows.
			model.clear();
			while (e.hasMoreElements())
			{
				String key = (String)e.nextElement();
				String prop = props.getProperty(key);
				// Stored as one "key=value" string, so filtering matches text in either the name
				// or the value.
				model.addElement(key + "=" + prop);
			}
		}

		/**
		 * @return the tabName
		 */
		public String getTabName() {
			return _tabName;
		}

		public class PropDialog extends RmaJDialog
		{
			private RmaJTextField propertyName;
			private RmaJTextField propertyValue;
			/**
			 * Starts false and is set by the button handler or by closing the window, so callers
			 * should read it after the dialog is hidden.
			 */
			private boolean _canceled;
			
			public PropDialog(Dialog parent)
			{
				super(parent, true);
				
				getContentPane().setLayout(new GridBagLayout());
				
				JLabel label = new JLabel("Property:");
				GridBagConstraints gbc = new GridBagConstraints();
				gbc.gridx = 0;
				gbc.gridy = 0;
				gbc.anchor = GridBagConstraints.NORTHWEST;
				gbc.fill = GridBagConstraints.NONE;
				gbc.insets = RmaInsets.INSETS5500;
				getContentPane().add(label, gbc);
				
					
				propertyName = new RmaJTextField(30);
				propertyName.setTrimWhiteSpace(true);
				propertyName.setEmptyOk(false);
				gbc = new GridBagConstraints();
				gbc.gridx = 1;
				gbc.gridy = 0;
				gbc.anchor = GridBagConstraints.NORTHWEST;
				gbc.fill = GridBagConstraints.HORIZONTAL;
				gbc.weightx = 1.0;
				gbc.weighty = 1.0;
				gbc.insets = RmaInsets.INSETS5505;
				getContentPane().add(propertyName, gbc);
								
				label = new JLabel("Property Value:");
				gbc = new GridBagConstraints();
				gbc.gridx = 0;
				gbc.gridy = 1;
				gbc.anchor = GridBagConstraints.NORTHWEST;
				gbc.fill = GridBagConstraints.NONE;
				gbc.insets = RmaInsets.INSETS5500;
				getContentPane().add(label, gbc);
				
				propertyValue = new RmaJTextField(30);
				propertyValue.setTrimWhiteSpace(true);
				propertyName.setEmptyOk(false);
				gbc = new GridBagConstraints();
				gbc.gridx = 1;
				gbc.gridy = 1;;
				gbc.anchor = GridBagConstraints.NORTHWEST;
				gbc.fill = GridBagConstraints.HORIZONTAL;
				gbc.weightx = 1.0;
				gbc.weighty = 1.0;
				gbc.insets = RmaInsets.INSETS5505;
				getContentPane().add(propertyValue, gbc);				

				ButtonCmdPanel cmdPanel = new ButtonCmdPanel(12);
				gbc = new GridBagConstraints();
				gbc.gridx = 0;
				gbc.gridy = 2;
				gbc.anchor = GridBagConstraints.SOUTHWEST;
				gbc.fill = GridBagConstraints.HORIZONTAL;
				gbc.gridwidth = 2;
				gbc.insets = RmaInsets.INSETS5555;
				getContentPane().add(cmdPanel, gbc);
				
				
				cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
				{

					@Override
					public void buttonCmdActionPerformed(ActionEvent ae)
					{
						switch(ae.getID())
						{
							// Id 8 marks the dialog accepted and id 4 marks it canceled; both hide
							// it.
							case 8:
							{
								_canceled = false;
								setVisible(false);
								break;
							}
							case 4:
							{
								_canceled = true;
								setVisible(false);
								break;
							}
							default: break;		
						}
						
					}
					
				});	
				
				
				setTitle("New Property");
				
				pack();
				setLocation();
				setResizable(false);
				addWindowListener(new WindowAdapter()
				{
					@Override
					public void windowClosing(WindowEvent windowEvent)
					{
						// Closing from the title bar counts as cancel, so callers never mistake it
						// for acceptance.
						_canceled = true;
						setVisible(false);
					}
				});
				
			}
			
			
			public boolean isCanceled()
			{
				return _canceled;
			}
						
			public String getPropertyName()
			{
				return propertyName.getText();
			}
			
			public String getPropertyValue()
			{
				return propertyValue.getText();
			}
			
			public void fillForm(String propName, String propValue)
			{
				propertyName.setText(propName);
				propertyValue.setText(propValue);
				// Editing an existing property only changes the title; the same fields and buttons
				// serve both the new and edit cases.
				setTitle("Edit Property");
			}
		}
		
	    /**
	     * Keeps every element in the base model's delegate but exposes only filteredList, so
	     * getSize and getElementAt reflect the current filter, not the full data.
	     */
	    private class FilteringModel extends RmaListModel
	    implements DocumentListener 
	    {
	        List<Object> filteredList;
	        /**
	         * Starts empty, and an empty search matches every element, so all rows show until text
	         * is typed.
	         */
	        String lastFilter = "";

	        public FilteringModel(boolean sort) 
	        {
	          super(sort);
	          filteredList = new ArrayList<Object>();
	        }

	        public FilteringModel() 
	        {
	          this(true);
	        }

	        public void addElement(Object objectarg) 
	        {
	            super.addElement(objectarg);
	            // Re-filters after each add so new rows follow the filter text already entered.
	            filter(lastFilter);
	        }

	        public int getSize() 
	        {
	          return filteredList.size();
	        }

	        public Object getElementAt(int index) 
	        {
	          Object returnValue;
	          // An index past the filtered rows gives null rather than an exception.
	          if (index < filteredList.size()) {
	              returnValue = filteredList.get(index);
	          } else {
	              returnValue = null;
	          }
	          return returnValue;
	        }

	        void filter(String search) 
	        {
	          filteredList.clear();
	          for(Object element : delegate) 
	          {
	              // Matching is a case-sensitive substring test on toString(), so "java" keeps
	              // "java.version=..." but not "JAVA_HOME=...".
	              if (element.toString().indexOf(search, 0) != -1) {
	                  filteredList.add(element);
	              }
	          }
	          // Reports the whole visible range as changed so any attached JList redraws after the
	          // rows are rebuilt.
	          fireContentsChanged(this,0,getSize());
	        }

	        public void insertUpdate(DocumentEvent event) 
	        {
	          Document doc = event.getDocument();
	          try 
	          {
	            // Reads the whole document, not just the inserted text, so the filter is always
	            // the field's full current text.
	            lastFilter = doc.getText(0, doc.getLength());
	            filter(lastFilter);
	          } catch (BadLocationException ble) 
	          {
	            System.err.println("Bad location: " + ble);
	          }
	        }

	        public void removeUpdate(DocumentEvent event) 
	        {
		          Document doc = event.getDocument();
		          try 
		          {
		            lastFilter = doc.getText(0, doc.getLength());
		            // Deletions re-filter the same way as inserts, so removing characters widens
		            // the result again.
		            filter(lastFilter);
		          } catch (BadLocationException ble) 
		          {
		            System.err.println("Bad location: " + ble);
		          }
	        }

	        /**
	         * Attribute changes do not alter the text, so the filter is left as it is.
	         */
	        public void changedUpdate(DocumentEvent event) 
	        {
	        }
	    }

	}
	
	public ServerPropertiesDlg(JDialog dialog, String[] names, ControllableServer... servers)
	{
		// Takes on the owner dialog's modality instead of fixing its own.
		super(dialog, dialog.isModal());
		
		_names = names;
		
		_servers  = servers;
		
		// Must come after _names and _servers are set, because the tabs are built from them, and
		// before addListeners, which needs _cmdPanel.
		buildControls();
		
		addListeners();
		
		fillForm();
		
		pack();
		
		// Runs after pack, so the fixed 600 by 400 size replaces the packed size.
		setSize(600,400);
		
		setLocationRelativeTo(getParent());
	}
	
	protected void buildControls()
	{
		setTitle("Server Properties");
		getContentPane().setLayout(new GridBagLayout());
		
		_tabbedPane = new JTabbedPane();
		
	    GridBagConstraints gc = new GridBagConstraints();
	    gc.gridx = GridBagConstraints.RELATIVE;
	    gc.gridy = GridBagConstraints.RELATIVE;
	    gc.gridwidth = GridBagConstraints.REMAINDER;
	    gc.weightx = 1.0;
	    gc.weighty = 1.0;
	    gc.anchor = GridBagConstraints.NORTHWEST;
	    gc.fill = GridBagConstraints.BOTH;
	    gc.insets = RmaInsets.INSETS5505;
	    getContentPane().add(_tabbedPane, gc);
	    
	    for(int i = 0; i < _servers.length;i++)
	    {
	    	// Each panel loads its properties right away, so building the dialog makes one remote
	    	// call per server; a failing server yields an empty tab.
	    	ServerPropertiesPanel panel = new ServerPropertiesPanel(_names[i],_servers[i]);
	    	panel.fillProperties();
	    	_tabbedPane.addTab(panel.getTabName(), panel);
	    }
	    
	    _cmdPanel = new ButtonCmdPanel(256);
	    gc.gridx = GridBagConstraints.RELATIVE;
	    gc.gridy = GridBagConstraints.RELATIVE;
	    gc.gridwidth = GridBagConstraints.REMAINDER;
	    gc.weightx = 1.0;
	    gc.weighty = 0.0;
	    gc.anchor = GridBagConstraints.SOUTHWEST;
	    gc.fill = GridBagConstraints.HORIZONTAL;
	    gc.insets = RmaInsets.INSETS5555;
	    getContentPane().add(_cmdPanel, gc);
		
	}
	
	protected void addListeners()
	{
		_cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() 
		{
			@Override
			public void buttonCmdActionPerformed(ActionEvent ae) 
			{
				switch(ae.getID())
				{
					// Hides the outer dialog; the tabs and their loaded lists stay in place.
					case 256:
						setVisible(false);
						break;				
				}
			}    		
		});		
	}
	
	private void fillForm()
	{
		System.out.println("fillForm TODO implement me");
	}

	

}
