package hec.client;

import hec.csinterface.RmiFileManager;
import hec.io.Identifier;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import rma.swing.RmaJDialog;

/**
 * Picks (or names) a settings file in a subdirectory of the workspace, listed through the file
 * manager: the files matching the filters are offered, a new name may be typed.
 */
public class SavePreferencesDialog extends RmaJDialog
{
	private final DefaultListModel<Identifier> _files = new DefaultListModel<Identifier>();
	protected final JList<Identifier> _list = new JList<Identifier>(_files);
	private final JTextField _name = new JTextField(24);
	private RmiFileManager _fm;
	private String _subDirectory = "";
	private Vector _filters = new Vector();
	private boolean _canceled = true;

	public SavePreferencesDialog(Frame parent, boolean modal)
	{
		super(parent, modal);
		build();
	}

	public SavePreferencesDialog(Dialog parent, boolean modal)
	{
		super(parent, modal);
		build();
	}

	private void build()
	{
		_list.addListSelectionListener(e -> {
			Identifier id = _list.getSelectedValue();
			if(id != null)
			{
				_name.setText(id.getName());
			}
		});
		JButton ok = new JButton("OK");
		ok.addActionListener(e -> {
			_canceled = _name.getText().trim().isEmpty();
			setVisible(false);
		});
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(e -> setVisible(false));
		JPanel south = new JPanel(new FlowLayout(FlowLayout.LEFT));
		south.add(new JLabel("Name:"));
		south.add(_name);
		south.add(ok);
		south.add(cancel);
		getContentPane().add(new JScrollPane(_list), BorderLayout.CENTER);
		getContentPane().add(south, BorderLayout.SOUTH);
		setSize(480, 320);
	}

	public void setFileManager(RmiFileManager fm)
	{
		_fm = fm;
	}

	/** @param dir the workspace subdirectory the files are in */
	public void setSubDirectory(String dir)
	{
		_subDirectory = dir;
	}

	/** @param filters file name patterns such as "*.template" */
	public void setFileFilters(Vector filters)
	{
		_filters = filters;
	}

	private String directory()
	{
		ClientWorkspace w = ClientApp.Workspace();
		String base = w == null ? System.getProperty("user.dir") : w.getWorkspacePath();
		return _subDirectory == null || _subDirectory.isEmpty() ? base : base + "/" + _subDirectory;
	}

	/** Lists the matching files of the directory. */
	public void updateList()
	{
		_files.clear();
		if(_fm == null)
		{
			return;
		}
		try
		{
			Vector<Identifier> ids = _fm.getRemoteFileIDList(ClientApp.app() == null ? null : ClientApp.app().getUser(),
				directory(), _filters);
			if(ids != null)
			{
				for(Identifier id : ids)
				{
					if(accept(id))
					{
						_files.addElement(id);
					}
				}
			}
		}
		catch(Exception e)
		{
			System.out.println("SavePreferencesDialog: can't list " + directory() + " " + e);
		}
	}

	/** @return whether the listed file is offered; subclasses narrow the choice */
	protected boolean accept(Identifier id)
	{
		return true;
	}

	/** Each showing starts canceled: only its OK with a name makes a choice. */
	@Override
	public void setVisible(boolean b)
	{
		if(b)
		{
			_canceled = true;
		}
		super.setVisible(b);
	}

	public boolean isCanceled()
	{
		return _canceled;
	}

	/** @return the file chosen or named, in the directory; null if canceled */
	public Identifier getIdentifier()
	{
		if(_canceled)
		{
			return null;
		}
		Identifier sel = _list.getSelectedValue();
		String name = _name.getText().trim();
		if(sel != null && name.equals(sel.getName()))
		{
			return sel;
		}
		Identifier id = new Identifier(directory() + "/" + name);
		id.setName(name);
		return id;
	}
}
