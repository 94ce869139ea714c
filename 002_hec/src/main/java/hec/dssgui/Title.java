/*
 * Draws a table's title as a G2d title. When a table is attached, the text is stored in that
 * table's print title, so printing and display share one value. A right click opens a popup, built
 * on first use, whose action opens a properties dialog. The dialog's OK listener writes the edited
 * text back through setText and lays out the title and its parent again.
 */
package hec.dssgui;

import hec.gfx2d.G2dPanel;
import hec.gfx2d.G2dPropertiesDlg;
import hec.gfx2d.G2dTitle;
import hec.gfx2d.G2dTitlePropertiesPanel;

import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import rma.swing.DefaultJPanel;
import rma.swing.RmaJMenuLabel;
import rma.swing.print.PageText;

/**
 *
 * A table title object
 *
 */
public class Title extends G2dTitle
{

  /**
   * May be null; getText and setText then use only the inherited text, and reading falls back to
   * the enclosing window's title.
   */
  private Table _table;

  private JPopupMenu _popupMenu;
  private JMenuItem _editMenuItem;

  public Title(Table table)
  {
    super(new G2dPanel());
    _table = table;
    configureControls();
  }

  protected void configureControls()
  {
    addMouseListener(new MouseAdapter()
    {
      @Override
      public void mouseReleased(MouseEvent e)
      {
        // Checking both conditions also catches platforms whose popup trigger comes on mouse press
        // rather than release.
        if(e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e))
        {
          if(_popupMenu == null)
          {
            createPopup();
          }
          _popupMenu.show(Title.this, e.getX(), e.getY());
        }
      }
    });

    setBorder(null);

  }

  protected void createPopup()
  {
    if(_popupMenu != null)
    {
      return;
    }
    _popupMenu = new JPopupMenu();

    RmaJMenuLabel menuItem = new RmaJMenuLabel("Title");
    _popupMenu.add(menuItem);
    _popupMenu.addSeparator();

    _editMenuItem = new JMenuItem("Edit Properties...");
    _popupMenu.add(_editMenuItem);

    _editMenuItem.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        editPropertiesAction();
      }
    });
  }

  /**
   * Called to open properties dialog
   */
  public void editPropertiesAction()
  {
    // The wait cursor covers building the panel and dialog and is restored just before the dialog
    // is shown.
    Cursor oldCursor = this.getCursor();
    this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

    G2dTitlePropertiesPanel titlePanel = 
        new G2dTitlePropertiesPanel();
    
    // Seeds the panel with the text as displayed, which may come from the table's print title or
    // the window title.
    _drawProp.text = this.getText();
    
    titlePanel.setData(_drawProp);

    G2dPropertiesDlg dlg = null;

    PropertiesOKListener listener = new PropertiesOKListener();
    // The enclosing window owns the dialog: it is passed as a Dialog when it is one, and otherwise
    // cast to Frame.
    Window w = SwingUtilities.windowForComponent(this);
    if(w instanceof Dialog)
    {
      dlg =
        new G2dPropertiesDlg((Dialog)w, false, "Edit Title Properties",
          new DefaultJPanel[]
          {
            titlePanel
          });

    }
    else
    {
      dlg =
        new G2dPropertiesDlg((Frame)w, false, "Edit Title Properties",
          new DefaultJPanel[]
          {
            titlePanel
          });
    }
      
    if(dlg == null)
    {
      return;
    }
    
    dlg.addOKListener(listener);

    this.setCursor(oldCursor);
    dlg.setVisible(true);

  }

  @Override
  public String getText()
  {
    if(_table != null)
    {
      PageText title = _table.getPrintTitle();
      if (title == null)
        return super.getText();
      return title.getText();
    }

    // Empty inherited text falls back to the title of the enclosing dialog or frame.
    if (super.getText().length() == 0)
    {
      Window w = SwingUtilities.windowForComponent(this);
      if (w instanceof Dialog)
      {
        return ((Dialog)w).getTitle();
      } else if (w instanceof Frame)
      {
        return ((Frame)w).getTitle();
      }
    }
    return super.getText();
  }

  @Override
  public void setText(String text)
  {
    if(_table != null)
    {
      int align = 0;
      // map the title's horizontal alignment onto the print title justification
      switch(_drawProp.align)
      {
        // Alignment 1 maps to 0 and 2 maps to 4; any other value keeps 0.
        case 1:
          align = 0;
          break;
        case 2:
          align = 4;
          break;
        default:
          break;
      }

      _table.setPrintTitle(new PageText(text, align));
    }

    if (_drawProp != null)
    {
      // The title is drawn only for text of at least one character, so null or empty text hides
      // it.
      if (text != null && text.length() >= 1)
      {
        _drawProp.drawTitle = true;
      } else
      {
        _drawProp.drawTitle = false;
      }
    }

    super.setText(text);
  }

  class PropertiesOKListener implements ActionListener
  {

    @Override
    public void actionPerformed(ActionEvent e)
    {
      // Text is applied only if drawing is still on; the layout and repaint run either way.
      if(_drawProp.drawTitle)
      {
        setText(_drawProp.text);
      }
      Title.this.revalidate();
      Title.this.repaint();
      ((JComponent)Title.this.getParent()).revalidate();
      Title.this.getParent().repaint();
    }

  }
  
  @Override
  public void paintComponent(Graphics g)
  {
    // Drawing is left entirely to paintGfx.
    paintGfx(g);
  }
}
