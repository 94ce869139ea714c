package hec.script;

import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;

/**
 * The scripts of a program mode as a column of buttons (ScriptJButton); pressing one runs its
 * script in the script engine.
 */
public class ScriptJPanel extends JPanel
{
  protected final ScriptManager _scriptManager;
  protected final String _moduleName;
  protected JScrollPane _scrollPane;
  protected Border _activeBorder;

  public ScriptJPanel(ScriptManager scriptManager, String moduleName)
  {
    super(new GridLayout(0, 1, 2, 2));
    _scriptManager = scriptManager;
    _moduleName = moduleName;
    _scrollPane = new JScrollPane(this);
    reload();
  }

  /** Rebuilds the buttons from the mode's scripts. */
  public void reload()
  {
    removeAll();
    Vector ids = _scriptManager == null ? null : _scriptManager.getScriptIdsForMode(_moduleName);
    for (int i = 0; ids != null && i < ids.size(); i++)
    {
      final ScriptJButton button = new ScriptJButton((ScriptIdentifier) ids.elementAt(i));
      button.addActionListener(e -> run(button.getScriptIdentifier()));
      add(button);
    }
    _scrollPane.setBorder(getComponentCount() > 0 ? _activeBorder : null);
    _scrollPane.setVisible(getComponentCount() > 0);
    revalidate();
  }

  /** @return true when the engine ran the script without error */
  public boolean run(ScriptIdentifier sid)
  {
    Script script = _scriptManager.getScript(sid);
    return script != null && ScriptEngine.engine().execute(script, sid.getUserDisplayedName(), sid.getName()) == ScriptEngine.SUCCESS;
  }

  /** @param border the border shown around the panel while it holds scripts */
  public void setBorderWhenActive(Border border)
  {
    _activeBorder = border;
    _scrollPane.setBorder(getComponentCount() > 0 ? border : null);
  }

  public JScrollPane getScrollPane()
  {
    return _scrollPane;
  }
}
