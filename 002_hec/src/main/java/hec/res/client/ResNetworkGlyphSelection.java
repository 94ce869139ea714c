package hec.res.client;

import hec.client.ClientApp;
import hec.map.JLayerSelectionParent;
import hec.map.ManagerGlyphSelection;
import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.ModeDrawingAttributeSet;

import javax.swing.JFrame;

/**
 *  <p>Layer selection for the ResPrm network glyph, kept in step with the
 *  "ResPRM" model drawing attribute set.
 * </p>
 */

public class ResNetworkGlyphSelection extends ManagerGlyphSelection {
  public ResNetworkGlyphSelection(JLayerSelectionParent parent,
        JFrame parentFrame, MapPanel mapPanel, MapGlyph glyph)
  {
    super(parent,parentFrame, mapPanel, glyph, null);
    ModeDrawingAttributeSet modeDas = ModeDrawingAttributeSet.
        getModeAttributeSet(ClientApp.app().frame().
                            getCurrentMode().toString());

    // With no attribute set for the current mode, the check box is disabled and no listener is
    // registered.
    if (modeDas == null){
      System.out.println(
          "ResNetworkGlyphSelection: Failed to find the module drawing attribute set");
      _layerShown.setEnabled(false);
      return;
    }

    _modelDas = modeDas.getModelAttributeSet("ResPRM");
    _modelDas.addAttributeChangedListener(this);
  }

  /** handles a property change notification from the model drawing attribute set.
   */
  public void attributeChanged(String model, String attrName, boolean shown)
  {
    if (!model.equals("ResPRM")){
        return;
    }
    if (!attrName.equals("shown")){
        return;
    }

    boolean somethingShown = _modelDas.isShown();

    // if they're different, nothing to do
    if (shown != somethingShown){
        return;
    }

    // if they agree, bring the check box in line
    if (shown != _layerShown.isSelected()){
      // doClick toggles the box and fires its listeners as a user click would. It runs only when
      // the box is out of step, so it cannot loop.
      _layerShown.doClick();
    }
  }

  public String toString()
  {
    return "ResPrm";
  }

}
