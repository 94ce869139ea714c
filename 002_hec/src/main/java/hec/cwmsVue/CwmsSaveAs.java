/*
 * Adapts the inherited save-as dialog so that a pathname typed whole or part by part is written
 * into the shared _path before the caller reads it. Both action handlers and getPathname edit
 * _path and then call setText to refresh the fields. For time series, a retyped full pathname
 * keeps the previous D and E parts. getPathname can be called on OK with no earlier field event,
 * so it first copies any text that still differs from _path.
 */
package hec.cwmsVue;

import hec.dssgui.CombinedDataManager;
import hec.dssgui.SaveAs;
import hec.heclib.dss.DSSPathname;
import hec.io.TimeSeriesContainer;

public class CwmsSaveAs extends SaveAs {
  
  public CwmsSaveAs(CwmsListSelection cwmsListSelection, CombinedDataManager _dataManager,
      TimeSeriesContainer timeSeriesContainer)
  {
    super(cwmsListSelection, _dataManager, timeSeriesContainer);
  }

  protected void pathnameTextField_ActionPerformed()
  {
    if (_dataContainer instanceof TimeSeriesContainer)
    {
      // D and E are saved before the text is parsed so the retyped pathname cannot replace them;
      // only the other parts come from the typed text.
      String d = _path.dPart();
      String e = _path.ePart();

      _path.setPathname(pathnameTextField.getText());
      _path.setDPart(d);
      _path.setRealEPart(e);
    }
    else
    {
      _path.setPathname(pathnameTextField.getText());
    }
    setText();
  }

  /**
   * Only the field that fired the event is copied into _path; an object matching no field skips
   * every branch and just refreshes the text.
   */
  protected void partTextField_ActionPerformed(Object object)
  {
    if (object == APartTextField)
    {
      _path.setAPart(APartTextField.getText());
    }
    else if (object == BPartTextField)
    {
      _path.setBPart(BPartTextField.getText());
    }
    else if (object == CPartTextField)
    {
      _path.setCPart(CPartTextField.getText());
    }
    else if (object == DPartTextField)
    {
      _path.setDPart(DPartTextField.getText());
    }
    else if (object == EPartTextField)
    {
      _path.setRealEPart(EPartTextField.getText());
    }
    else if (object == FPartTextField)
    {
      _path.setFPart(FPartTextField.getText());
    }
    setText();
  }

  public DSSPathname getPathname()
  {
    // get the user's edits into the pathname even if they hit ok without
    // doing another event.
    if (!_path.pathname().equals(pathnameTextField.getText()))
    {
      // A changed full pathname wins: it is applied and returned at once, so edits made in the
      // part fields are not applied in that case.
      pathnameTextField_ActionPerformed();
      return _path;
    }
    // Otherwise each part field is compared in turn and only differing parts are written, with E
    // going through setRealEPart as in the part handler.
    if (!_path.aPart().equals(APartTextField.getText()))
    {
      _path.setAPart(APartTextField.getText());
    }
    if (!_path.bPart().equals(BPartTextField.getText()))
    {
      _path.setBPart(BPartTextField.getText());
    }
    if (!_path.cPart().equals(CPartTextField.getText()))
    {
      _path.setCPart(CPartTextField.getText());
    }
    if (!_path.dPart().equals(DPartTextField.getText()))
    {
      _path.setDPart(DPartTextField.getText());
    }
    if (!_path.ePart().equals(EPartTextField.getText()))
    {
      _path.setRealEPart(EPartTextField.getText());
    }
    if (!_path.fPart().equals(FPartTextField.getText()))
    {
      _path.setFPart(FPartTextField.getText());
    }
    setText();
    return _path;
  }
}
