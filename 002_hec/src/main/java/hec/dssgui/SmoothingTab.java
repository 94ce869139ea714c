/*
 * Applies one of three smoothing averages to the data sets chosen in the current option card and
 * writes each result back into the parent frame. Choosing an operator in the combo box flips a
 * card layout to the matching option panel and re-checks whether compute can be enabled. Each card
 * keeps its own data set list, so selection queries and clearing go to whichever card the combo
 * currently names. compute then reads the count and check box options from that same card, runs
 * the matching math call per data set, and replaces each source data set with its result.
 */
package hec.dssgui;

import hec.hecmath.HecMath;
import hec.hecmath.HecMathException;
import hec.io.DataContainer;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;

import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;

import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJIntegerField;
import rma.swing.list.RmaListModel;
import rma.swing.text.RmaIntegerVerifier;

/**
 A panel for time series smoothing.
 */
public class SmoothingTab extends MathPanel implements MathTab {
  public static final String CENTERED_MOVING_AVERAGE= "Centered Moving Average"
    ;
  public static final String OLYMPIC_SMOOTHING_AVERAGE
      = "Olympic Smoothing Average";
  public static final String FORWARD_MOVING_AVERAGE
      = "Forward Moving Average";
  private static String[] _operators = {
      CENTERED_MOVING_AVERAGE, OLYMPIC_SMOOTHING_AVERAGE,
      FORWARD_MOVING_AVERAGE
  };

  private CenteredMovingAveragePanel _centerMovingAvePanel;
  /**
   * Olympic smoothing takes the same count and two check box options as the centered average, so
   * it reuses the centered panel class.
   */
  private CenteredMovingAveragePanel _olympicSmoothingPanel;
  private ForwardMovingAveragePanel _forwardMovingAvePanel;
/**
 * Creates new SmoothingTab.
 */
  public SmoothingTab(MathFrame2 parent) {
    super(parent);
  }
/**
 * Builds the panel
 * called by constructor
 */
  protected void buildPanel() {
    super.buildPanel();
    // The operator strings double as the card names, since the listener shows the card whose name
    // equals the selected item.
    _opCombo.setModel(new RmaListModel(false, _operators));
    _opCombo.setMaximumRowCount(_operators.length);
    final CardLayout cl = (CardLayout)(_cardPanel.getLayout());
    _centerMovingAvePanel = new CenteredMovingAveragePanel();
    _forwardMovingAvePanel  = new ForwardMovingAveragePanel();
    _olympicSmoothingPanel = new CenteredMovingAveragePanel();

    _cardPanel.add(OLYMPIC_SMOOTHING_AVERAGE, _olympicSmoothingPanel);
    _cardPanel.add(FORWARD_MOVING_AVERAGE, _forwardMovingAvePanel);
    _cardPanel.add(CENTERED_MOVING_AVERAGE, _centerMovingAvePanel);
    // The selection is cleared before the listener is attached, so a null name never reaches the
    // card layout.
    _opCombo.setSelectedIndex(-1);
    _opCombo.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
        cl.show(_cardPanel, (String)_opCombo.getSelectedItem());
        setComputeButtonEnabled(isComputable());
      }
    });
    // Selecting index 0 once the listener exists shows the centered card and sets the compute
    // button state; otherwise the card layout would keep showing the first card added, the olympic
    // one.
    _opCombo.setSelectedIndex(0);
  }

 /**
   Execute the selected smoothing operation on the selected
   datasets.
  */
  public boolean compute() {
    // The engine and output container are picked per data set by container type: time series go to
    // _tsmath and paired data to _pdmath, each writing into a new container of the same kind.
    DataContainer outputDc = null;
    hec.hecmath.HecMath outputMath = null, mathGuy = null;
    String op = (String) _opCombo.getSelectedItem();

    // Indices come from the visible card's list and match the containers returned by the parent
    // one to one, so containers[j] belongs to selection[j].
    int[] selection = getSelectedIndices();
     DataContainer[] containers = _parent.getDataSets(selection);
    for (int j = 0; j < selection.length; j++) {
     DataContainer dc = containers[j];
      if (dc instanceof TimeSeriesContainer) {
        mathGuy = _tsmath;
        outputDc = new TimeSeriesContainer();
      }
      else if (dc instanceof PairedDataContainer) {
        mathGuy = _pdmath;
        outputDc = new PairedDataContainer();
      }
      if (mathGuy == null){
        return false;
      }
      try{
           mathGuy.setData(dc);
      }catch(HecMathException e){
          System.out.println("compute: Exception : " +e);
          return false;
      }

      // Any failure here shows an error dialog and ends the loop; data sets handled in earlier
      // passes keep their new values.
      try {
        if (CENTERED_MOVING_AVERAGE.equals(op)){
           outputMath = mathGuy.centeredMovingAverage(
             _centerMovingAvePanel.getNumberToAverageOver(),
             _centerMovingAvePanel.useOnlyValidValues(),
             _centerMovingAvePanel.useReducedValues());
        } else if (OLYMPIC_SMOOTHING_AVERAGE.equals(op)){
           outputMath = mathGuy.olympicSmoothing(
             _olympicSmoothingPanel.getNumberToAverageOver(),
             _olympicSmoothingPanel.useOnlyValidValues(),
             _olympicSmoothingPanel.useReducedValues());
        } else if (FORWARD_MOVING_AVERAGE.equals(op)){
          outputMath = mathGuy.forwardMovingAverage(
            _forwardMovingAvePanel.getNumberToAverageOver());
        }
        // The parent's selection is moved to the source index first, so the update replaces that
        // data set.
        if (outputMath != null) {
          outputMath.getData(outputDc);
          _parent.setSelectedIndex(selection[j]);
          _parent.updateSelectedDataSet(outputDc);
        }
      } catch (Exception e) {
        System.out.println("compute: Exception " +e);
        JOptionPane.showMessageDialog(this, e.toString(),
          "Compute Error", JOptionPane.ERROR_MESSAGE);
      return false;
    }
    }
    // The result reflects only the last pass; an empty selection skips the loop and returns false.
    if (outputMath != null) {
      return true;
    }
    else {
      return false;
    }
  }
/**
 * returns a vector of the current selected datasets
 */
 public Vector getSelectedDataSets(){
   // Each card keeps its own list, so the query goes to the card named in the combo; the
   // superclass answers only when the name matches none.
   String op = (String) _opCombo.getSelectedItem();
   if(op.equals(CENTERED_MOVING_AVERAGE)){
     return _centerMovingAvePanel.getSelectedDataSets();
   }else if (op.equals(OLYMPIC_SMOOTHING_AVERAGE)){
     return _olympicSmoothingPanel.getSelectedDataSets();
   }else if (op.equals(FORWARD_MOVING_AVERAGE)){
     return _forwardMovingAvePanel.getSelectedDataSets();
   }else{
     return super.getSelectedDataSets();
   }
 }
 public int[] getSelectedIndices(){
   String op = (String) _opCombo.getSelectedItem();
   if(op.equals(CENTERED_MOVING_AVERAGE)){
     return _centerMovingAvePanel.getSelectedIndices();
   }else if (op.equals(OLYMPIC_SMOOTHING_AVERAGE)){
     return _olympicSmoothingPanel.getSelectedIndices();
   }else if (op.equals(FORWARD_MOVING_AVERAGE)){
     return _forwardMovingAvePanel.getSelectedIndices();
   }else{
     return super.getSelectedIndices();
   }
 }
/**
 * clear the selection of the current panel
 */
public void clearSelection(){
   // Only the visible card's list is cleared; selections on the hidden cards stay as they were.
   String op = (String) _opCombo.getSelectedItem();
   if(op.equals(CENTERED_MOVING_AVERAGE)){
     _centerMovingAvePanel.getDataSetList().clearSelection();
   }else if (op.equals(OLYMPIC_SMOOTHING_AVERAGE)){
     _olympicSmoothingPanel.getDataSetList().clearSelection();
   }else if (op.equals(FORWARD_MOVING_AVERAGE)){
     _forwardMovingAvePanel.getDataSetList().clearSelection();
   }
 }


/**
 * Returns the tab name.
 * Required by the MathTab interface
 */
  public String getTabName(){
    return "Smoothing";
  }

/**
 * Option card holding the averaging count field, a hook row for extra options, a separator and the
 * data set list; the centered variant adds its check boxes through addOptions.
 */
class ForwardMovingAveragePanel extends MathCardListPanel{
  protected RmaJIntegerField _numberToAveTxt;

  protected JLabel _numberToAveLabel;
  /**
  * Creates new ForwardMovingAveragePanel.
  */
  ForwardMovingAveragePanel(){
    super();
    buildPanel(false);
  }


  protected void buildPanel(){
    buildPanel(false);
  }


  protected void buildPanel(boolean setInputVerifier){
    _numberToAveLabel = new JLabel("Number to Average Over:");
    _numberToAveLabel.setDisplayedMnemonic('N');
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.insets(5,5,0,5);
    add(_numberToAveLabel, gbc);

    _numberToAveTxt =  new RmaJIntegerField();
    _numberToAveTxt.setMinValue(3);

    _numberToAveTxt.setColumns(5);
    // Only when asked does the field get the verifier that demands an odd count; both builds in
    // this class pass false.
    if (setInputVerifier) {
      _numberToAveTxt.setInputVerifier(new NumToAveVerifier());
    }
    _numberToAveLabel.setLabelFor(_numberToAveTxt);

    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.gridwidth = 1;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.ipadx   = 25;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.insets(5,5,0,5);
    add(_numberToAveTxt, gbc);

    // The count field sits on row 0; the returned row holds the separator, with the list one row
    // below. With no extra options that is rows 1 and 2; in the centered card, with two check
    // boxes, rows 3 and 4.
    int nextY = addOptions(gbc.gridy);


    JSeparator sep = new JSeparator();
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = nextY;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(5,0,0,0);
    add(sep, gbc);

    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = nextY+1;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.gridheight = GridBagConstraints.REMAINDER;
    gbc.insets = new Insets(2,5,0,5);
    add(_dataSetListPanel, gbc);
    // Re-checks on every key release so the compute button follows the field as it is typed or
    // emptied.
    _numberToAveTxt.addKeyListener(new KeyAdapter(){
      public void keyReleased(KeyEvent e){
        setComputeButtonEnabled(isComputable());
      }
    });
  }
  /**
   * intended to be overridden
   */
  protected int addOptions(int lastY){
    return lastY+1;
  }

  public boolean isComputable(){
     // Only an empty field blocks compute; range and parity are left to the field and its
     // verifier.
     if (_numberToAveTxt.getText().length() == 0){
      setStatusLineText("No ", _numberToAveLabel, " entered.");
      return false;
    }
    else{
      clearStatusLineText();
      return true;
    }
  }

  public int getNumberToAverageOver(){
    return _numberToAveTxt.getValue();
  }
}

 class CenteredMovingAveragePanel extends ForwardMovingAveragePanel{
  /**
   * These fields are assigned by addOptions while the superclass constructor is still running, so
   * they must stay without initializers, which would run afterwards and wipe the check boxes.
   */
  private RmaJCheckBox _onlyValidValuesCB;
  private RmaJCheckBox _useReducedCB;
  /**
  * Creates new CenteredMovingAveragePanel.
  */
  CenteredMovingAveragePanel(){
    super();
  }
  /**
   * adds the option check boxes below the number field
   */
  protected int addOptions(int lastY){
     GridBagConstraints gbc =
       ((GridBagLayout)getLayout()).getConstraints(_numberToAveTxt);
    gbc.weighty = 0.0;
    ((GridBagLayout)getLayout()).setConstraints(_numberToAveTxt, gbc);

    _onlyValidValuesCB = new RmaJCheckBox("Only Valid Values");
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    // Pre-increment places the boxes on rows 1 and 2 when called with 0, and the returned 3 puts
    // the separator under them.
    gbc.gridy = ++lastY;
    gbc.gridwidth = 2;
    gbc.weightx = 1.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.insets(0,0,0,0);
    add(_onlyValidValuesCB, gbc);

    _useReducedCB  = new RmaJCheckBox("Use Reduced Number of Values");
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = ++lastY;
    gbc.gridwidth = 2;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.insets(0,0,0,0);
    add(_useReducedCB, gbc);
    return ++lastY;
  }
  public boolean useReducedValues(){
    return _useReducedCB.isSelected();
  }
  public boolean useOnlyValidValues(){
    return _onlyValidValuesCB.isSelected();
  }
 }
/**
 * Accepts an empty field or an odd value and warns on an even one: 5 gives 5 % 2 == 1 and passes,
 * 4 is refused, and a negative odd value such as -3 gives -1 and is refused too.
 */
class NumToAveVerifier extends InputVerifier{
  public boolean verify(JComponent input){
   RmaJIntegerField txtFld = (RmaJIntegerField) input;
    try{

     // The verifier detaches itself while it runs, so focus moves caused by the warning dialog do
     // not call it again mid-check; the finally block puts it back on every exit path.
     txtFld.setInputVerifier(null);
      if (! RmaIntegerVerifier.getVerifier().verify(input)){
       return false;
     }
     if (txtFld.getText().length() == 0){
       return true;
     }

     int num = txtFld.getValue();
      if (num % 2 == 1){
         return true;
     }
      else {
         JOptionPane.showMessageDialog(txtFld,
             "Number to Average Over must be odd and greater than 2",
             "Warning", JOptionPane.WARNING_MESSAGE);
         return false;
     }
    }finally{
     txtFld.setInputVerifier(this);
    }
  }
}
}
