/*
 * A dialog for editing how the reservoir network is drawn, with one tab each for reaches,
 * junctions, reservoirs and diversions. When it is first shown, it looks up a network glyph on the
 * map panel and loads that glyph's reach, junction, reservoir and diversion data into the four tab
 * panels. Apply writes the shared draw properties, held by per-type data singletons, to one
 * properties object and saves it. It then copies each tab's data back to the glyph, if one was
 * found, and repaints the map. OK marks the dialog accepted, hides it and then applies; Cancel and
 * the window close box only hide it.
 */
package hec.res.client;

import hec.client.ClientApp;
import hec.map.MapPanel;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComboBox;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTabbedPane;

public class ResNetworkDrawPropDlg extends RmaJDialog
    implements ChangeListener
{
  /**
   * True only after OK is pressed, and cleared each time the dialog is shown or cancelled; isOK()
   * reports it, and hiding while it is true repaints the map.
   */
  boolean _isOK = false;
  public ResNetworkDPReach dpReach = new ResNetworkDPReach();
  public ResNetworkDPJunction dpJunction = new ResNetworkDPJunction();
  public ResNetworkDPDiversion dpDiversion = new ResNetworkDPDiversion();
  public ResNetworkDPReservoir dpReservoir = new ResNetworkDPReservoir();


  /**
   * Glyph whose data the tabs edit; it stays null until found on first show or set through
   * setGlyph, and Apply skips the glyph update while it is null.
   */
  ResNetworkGlyph _glyph = null;

  public ResNetworkDrawPropDlg(Frame parent, boolean modal)
  {
    super(parent, modal); // 'true' for modal
    setTitle("ResPrm Network Draw Properties");
    getContentPane().setLayout(new GridBagLayout());
    // This calls the overriding setVisible below; with false and _isOK still false it only reaches
    // super.setVisible(false).
    setVisible(false);
    // The pack() call at the end of the constructor resizes the dialog to its preferred size,
    // replacing this size.
    setSize(430, 400);


    tabbedPanel = new RmaJTabbedPane();
    getContentPane().add(tabbedPanel, new GridBagConstraints(0, 0, 1, 1, 1.0,
        1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
        RmaInsets.insets(5, 5, 0, 5), 0, 0));

    // OK, Apply and Cancel buttons
    ButtonPanel = new ButtonCmdPanel(ButtonCmdPanel.OK|ButtonCmdPanel.APPLY|ButtonCmdPanel.CANCEL);
    ButtonPanel.setApplyAlwaysOn(true);
    getContentPane().add(ButtonPanel,
                         new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
        GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
        RmaInsets.insets(5, 5, 5, 5), 0, 0));

    SymWindow aSymWindow = new SymWindow();
    this.addWindowListener(aSymWindow);
    registerEnterKey(true);
    registerEscapeKey(true);
    // add listener to handle button push.
    ButtonPanel.addCmdPanelListener(new ButtonCmdPanelListener()
    {
      public void buttonCmdActionPerformed(java.awt.event.ActionEvent event)
      {
        // The event id carries the ButtonCmdPanel flag of the button pressed, so it is compared
        // against the same constants passed to the panel's constructor.
        int id = event.getID();

        // 8 = OK, 2 = Apply, 4 = Cancel
        if (id == ButtonCmdPanel.OK) {
          OKButton_mouseClicked(event);
        }
        else if (id == ButtonCmdPanel.APPLY) {
          ApplyButton_mouseClicked(event);
        } else if (id == ButtonCmdPanel.CANCEL) {
          CancelButton_mouseClicked(event);
        }
      }
    });

    tabbedPanel.addTab("Reach", null, dpReach);
    tabbedPanel.addTab("Junction", null, dpJunction);
    tabbedPanel.addTab("Reservoir", null, dpReservoir);
    tabbedPanel.addTab("Diversion", null, dpDiversion);
    tabbedPanel.addChangeListener(this);

    pack();

  }

  public ResNetworkDrawPropDlg(Frame parent, String title, boolean modal)
  {
    this(parent, modal);
    setTitle(title);
  }


  public void setVisible(boolean b)
  {
    // The glyph lookup runs only on a show while no glyph is cached, so later shows reuse the
    // first glyph found and do not reload the tabs from it.
    if (b && _glyph == null)
    {
      MapPanel mapPanel = ClientApp.app().frame().getMapPanel();
      _glyph = (ResNetworkGlyph) mapPanel.findGlyphOfClass("hec.res.client.ResNetworkGlyph");
      // fall back to the forecast alternative glyph
      if (_glyph  == null)
        _glyph = (ResNetworkGlyph) ClientApp.app().frame().getMapPanel().findGlyphOfClass("wcds.cavi.client.ForecastAltGlyph");

      setGlyph(_glyph);
    }

    // Centering example: a parent at x=100 with width 1000 and a dialog of width 430 gives x = 100
    // + (1000 - 430) / 2 = 385; the same applies vertically.
    if (b) {
      // center it relative to its parent
      Rectangle bounds = getParent().getBounds();
      Rectangle abounds = getBounds();

      setLocation(
          bounds.x + (bounds.width - abounds.width) / 2,
          bounds.y + (bounds.height - abounds.height) / 2);
      _isOK = false; // reset
    }
    else if (_isOK){
      // force paint the map
      ClientApp.app().frame().getMapPanel().paintMap();
    }
    super.setVisible(b);
  }

  /**
   * Tab switches arrive here through the listener added in the constructor but change nothing.
   */
  public void stateChanged(ChangeEvent event)
  {
  }


  class SymWindow extends WindowAdapter {
    public void windowClosing(WindowEvent event) {
    Object object = event.getSource();
      if (object == ResNetworkDrawPropDlg.this)
        Dialog1_WindowClosing(event);
    }
  }

  /**
   * Closing the window hides the dialog without touching _isOK, so it acts like Cancel unless OK
   * was already pressed.
   */
  void Dialog1_WindowClosing(WindowEvent event) {
    setVisible(false);
  }

  void OKButton_mouseClicked(java.awt.event.ActionEvent event) {
    // Setting the flag before hiding makes setVisible(false) repaint the map; the apply step that
    // follows then saves, updates the glyph and repaints again.
    _isOK = true;
    setVisible(false);
    ApplyButton_mouseClicked(event);
  }

  void ApplyButton_mouseClicked(java.awt.event.ActionEvent event) {
    // first normal props.
    ResDrawProperties p = ResDrawPropertiesFactory.getProperties();
    p.addProperties(ResNetworkDPReservoirData.getReservoirData().getProperties());
    p.addProperties(ResNetworkDPDiversionData.getDiversionData().getProperties());
    p.addProperties(ResNetworkDPReachData.getReachData().getProperties());
    p.addProperties(ResNetworkDPJunctionData.getJunctionData().getProperties());
    p.saveProperties();

    // now the glyph specific properties
    if (_glyph != null) {
      _glyph.setJunctionData(dpJunction.getJunctionData());
      _glyph.setReachData(dpReach.getReachData());
      _glyph.setReservoirData(dpReservoir.getReservoirData());
      _glyph.setDiversionData(dpDiversion.getDiversionData());
    }
    // force paint the map
    ClientApp.app().frame().getMapPanel().paintMap();
  }

  void CancelButton_mouseClicked(java.awt.event.ActionEvent event) {
    // Any Apply done earlier stays in effect; Cancel only hides the dialog and leaves _isOK false,
    // so hiding triggers no repaint.
    setVisible(false);
    _isOK = false;
  }

  public boolean isOK()
  {
    return _isOK;
  }

  /**
   * Color.equals compares the packed RGBA value, so any color with the same components as a named
   * constant matches it; every other color maps to "custom...", and a null argument throws
   * NullPointerException.
   */
  static String color2String(Color c) {
    String color = null;
    if (c.equals(Color.black)) {
      color = "black";
    } else if (c.equals(Color.blue)) {
      color = "blue";
    } else if (c.equals(Color.cyan)) {
      color = "cyan";
    } else if (c.equals(Color.darkGray)) {
      color = "darkGray";
    } else if (c.equals(Color.gray)) {
      color = "gray";
    } else if (c.equals(Color.lightGray)) {
      color = "lightGray";
    } else if (c.equals(Color.green)) {
      color = "green";
    } else if (c.equals(Color.magenta)) {
      color = "magenta";
    } else if (c.equals(Color.pink)) {
      color = "pink";
    } else if (c.equals(Color.red)) {
      color = "red";
    } else if (c.equals(Color.white)) {
      color = "white";
    } else if (c.equals(Color.yellow)) {
      color = "yellow";
    } else if (c.equals(Color.orange)) {
      color = "orange";
    } else {
      color = "custom...";
    }
    return color;
  }

  /**
   * Returns null for any name not listed, including "custom...", so callers must handle a null
   * result; a null argument throws NullPointerException.
   */
  static Color string2Color(String c) {
    Color color = null;
    if (c.equals("blue")) {
      color = Color.blue;
    } else if (c.equals("black")) {
      color = Color.black;
    } else if (c.equals("cyan")) {
      color = Color.cyan;
    } else if (c.equals("darkGray")) {
      color = Color.darkGray;
    } else if (c.equals("gray")) {
      color = Color.gray;
    } else if (c.equals("green")) {
      color = Color.green;
    } else if (c.equals("lightGray")) {
      color = Color.lightGray;
    } else if (c.equals("magenta")) {
      color = Color.magenta;
    } else if (c.equals("pink")) {
      color = Color.pink;
    } else if (c.equals("red")) {
      color = Color.red;
    } else if (c.equals("white")) {
      color = Color.white;
    } else if (c.equals("yellow")) {
      color = Color.yellow;
    } else if (c.equals("orange")) {
      color = Color.orange;
    }


    return color;
  }

  /**
   * Adds, in a fixed order, the names color2String can return, so a combo box filled here can
   * select the string made for any color.
   */
  static void fillColors(JComboBox cb) {
    cb.addItem("black");
    cb.addItem("blue");
    cb.addItem("cyan");
    cb.addItem("darkGray");
    cb.addItem("gray");
    cb.addItem("green");
    cb.addItem("lightGray");
    cb.addItem("magenta");
    cb.addItem("pink");
    cb.addItem("red");
    cb.addItem("white");
    cb.addItem("yellow");
    cb.addItem("orange");
    cb.addItem("custom...");
  }

  /**
   * Stores the glyph and, when it is not null, loads each tab panel from the glyph's current data;
   * a null glyph leaves the panels unchanged.
   */
  public void setGlyph(ResNetworkGlyph resGlyph)
  {
    _glyph = resGlyph;
    if (_glyph != null) {
      dpReach.setReachData(_glyph.getReachData());
      dpJunction.setJunctionData(_glyph.getJunctionData());
      dpReservoir.setReservoirData(_glyph.getReservoirData());
      dpDiversion.setDiversionData(_glyph.getDiversionData());
    }
  }

  RmaJTabbedPane tabbedPanel;
  ButtonCmdPanel ButtonPanel;

}
