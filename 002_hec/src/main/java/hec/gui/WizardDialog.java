/*
 * Hosts a step-by-step wizard: panels are stacked as cards in a CardLayout above a row of Back,
 * Next and Cancel buttons. Each button press goes to actionPerformed, which reads the target card
 * name stored in the button's action command, calls the changingPanels hook, then shows that card
 * through setCurrentPanel. setCurrentPanel calls setButtonState, which rereads the visible panel's
 * next and back names, relabels Next as Finish when there is no next name, retitles the dialog and
 * moves the validity listener to that panel. Subclasses react through changingPanels,
 * dialogCanceled and dialogFinished.
 */
package hec.gui;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.border.BevelBorder;

import rma.swing.RmaJDialog;
import rma.swing.RmaJPanel;

public class WizardDialog extends RmaJDialog implements ActionListener
{  
    private JButton _backButton;
    private JButton _nextButton;
    private JButton _cancelButton;
    private JPanel _topPanel;
    /**
     * Counts only panels added through addWizardPanel, not all children of the card panel, and
     * serves as the total in the step-count title.
     */
    int _wizardPanelCount = 0;
    /**
     * When true, Next is enabled only while the current panel reports isValidPanel; otherwise it
     * is always enabled.
     */
    private boolean _validPanelControlsNextButton = false;
    /**
     * One shared listener, created on first use, so remove-then-add in setButtonState leaves
     * exactly one registration per panel.
     */
    private PropertyChangeListener _validPanelChangeListener;
    private boolean _showStepCount;
    /**
     * Holds the title without the "n out of m - " prefix so repeated setButtonState calls do not
     * stack prefixes.
     */
    private String _unprefixedTitle;

 
   

    public WizardDialog(java.awt.Frame parent, boolean modal)
    {
        super(parent, modal);
        buildControls();
    }

        
    public WizardDialog(java.awt.Dialog parent, boolean modal)
    {
        super(parent, modal);
        buildControls();
    }
    
    public WizardDialog()
    {
        buildControls();
    }
    
    /**
     * Lays out three rows: the card area in row 0 takes all extra space, a separator in row 1, and
     * the button panel in row 2.
     */
    protected void buildControls(){
        getContentPane().setLayout(new GridBagLayout());
        // top part of dialog where wizard panels controlled by card layout exist
        _topPanel = new RmaJPanel(new CardLayout());
        _topPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = gbc.BOTH;
        gbc.weightx = 1.;
        gbc.weighty = 1.;
        gbc.insets = new Insets(5, 5, 0, 5);
        getContentPane().add(_topPanel, gbc);
        JSeparator sep = new JSeparator();
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = gbc.HORIZONTAL;
        gbc.insets = new Insets(5, 5, 0, 5);
        getContentPane().add(sep, gbc);
        JPanel buttonPanel = buildButtonPanel();
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.gridwidth = 1;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.SOUTHEAST;
        gbc.fill = gbc.HORIZONTAL;
        gbc.insets = new Insets(5, 0, 5, 5);
        getContentPane().add(buttonPanel,gbc);
       
        // Sizes the dialog to its current contents and then centres it over the parent.
        pack();
        setLocationRelativeTo(getParent());
        // The open handler refreshes the buttons for the first shown card; the close box is routed
        // to the same dialogCanceled hook as the Cancel button.
        addWindowListener(new WindowAdapter()
                {

            public void windowOpened(WindowEvent e)
            {
                setButtonState();
            }

            public void windowClosing(WindowEvent e)
            {
                dialogCanceled();
            }
        });
        // Enter presses Next, which also acts as Finish on the last panel.
        this.getRootPane().setDefaultButton(_nextButton);


    }
    
    /**
     * Back carries weightx 1, so it absorbs spare width and pushes all three buttons to the right
     * edge; every button reports to this dialog's actionPerformed.
     */
    protected JPanel buildButtonPanel(){
        JPanel panel = new JPanel(new GridBagLayout());
        _backButton = new JButton("< Back");
        _backButton.setMnemonic('B');
        GridBagConstraints gbc  = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.fill = gbc.NONE;
        gbc.insets = new Insets(5,5, 0, 0);
        panel.add(_backButton, gbc);
        
        _nextButton = new JButton("Next >");
        _nextButton.setMnemonic('N');
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.fill = gbc.NONE;
        gbc.insets = new Insets(5,0, 0, 5);
        panel.add(_nextButton, gbc);
        
        _cancelButton = new JButton("Cancel");
        gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.fill = gbc.NONE;
        gbc.insets = new Insets(5,15, 0, 0);
        panel.add(_cancelButton, gbc);
        
        _backButton.addActionListener(this);
        _nextButton.addActionListener(this);
        _cancelButton.addActionListener(this);
 
        return panel;
    }
    
    /**
     * Relies on CardLayout keeping only the shown card visible; returns null when no WizardPanel
     * is visible, for example before any panel is added.
     */
    protected WizardPanel getCurrentPanel()
    {
        int cnt = _topPanel.getComponentCount();
        for (int i = 0; i < cnt; i++)
        {
            Component c = _topPanel.getComponent(i);
            if (c.isVisible() && c instanceof WizardPanel) {
                return  (WizardPanel)c;
            }
        }

        System.out.println("no Wizard Panel found");

        return null;
    }
    
    /**
     * A null name is ignored, while a name with no matching card leaves the current card shown but
     * still refreshes the buttons.
     */
    public void setCurrentPanel(String panelName)
    {

        if (panelName != null) {
            ((CardLayout)_topPanel.getLayout()).show(_topPanel, panelName);
            setButtonState();
        }
    }
    
    public void setButtonState()
    {
        WizardPanel panel = getCurrentPanel();
        if (panel == null) {
            return;
        }
        if (_validPanelChangeListener == null){
            _validPanelChangeListener = new PropertyChangeListener(){

                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    setButtonState();
                }
            };
        }
        // Removing before adding prevents duplicate registrations when this method runs repeatedly
        // for the same panel.
        panel.removePropertyChangeListener("VALID_PANEL_PROPERTY",_validPanelChangeListener);
        panel.addPropertyChangeListener("VALID_PANEL_PROPERTY",_validPanelChangeListener);

        String nextPanelName = panel.getNextPanelName();
        String backPanelName = panel.getBackPanelName();

        // The target names are stored here and read back by actionPerformed when the button is
        // pressed.
        _nextButton.setActionCommand(nextPanelName);
        _backButton.setActionCommand(backPanelName);

        // A null or empty next name, such as "" on the last panel, turns Next into Finish;
        // actionPerformed checks this text to decide whether to finish.
        String nextText = nextPanelName != null &&nextPanelName.length()>0 ? "Next >"
                : "Finish";
        _nextButton.setText(nextText);
        _backButton.setEnabled(backPanelName!= null
                && backPanelName.length()>0);
        // Falls back to the stored unprefixed title, then to the current dialog title, when the
        // panel supplies none.
        String title = panel.getWindowTitle();
        if (title == null){
            title = _unprefixedTitle != null ? _unprefixedTitle : getTitle();
        }
        _unprefixedTitle = title;
        // Example: the panel at component index 1 with 3 added panels and title "Import" yields "2
        // out of 3 - Import".
        if (_showStepCount){
            StringBuilder sb = new StringBuilder();
            // is getPanelName unique enough identifier?
            int currentIdx = getWizardPanelIndex(panel.getPanelName())+1;
            int wizardPanelCount = getWizardPanelCount();
            sb.append(currentIdx);
            sb.append(" out of ");
            sb.append(wizardPanelCount);
            if (title!= null){
                sb.append (" - ");
                sb.append(title);
            }
            title = sb.toString();
        }

        if (title !=null) {
            setTitle(title);
        }

        
        if(_validPanelControlsNextButton) {
            _nextButton.setEnabled((panel.isValidPanel()));
        } else {
            _nextButton.setEnabled(true);
        }
 
    }
    public void setShowStepCount(boolean tf){
        _showStepCount = tf;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Next always requires a valid panel, even when validity does not control its enabled
        // state; Back skips this check.
        Object src = e.getSource();
        String panelName = null;
        if (src == _nextButton) {
            if(!getCurrentPanel().isValidPanel()){
                 System.out.println("currentPanel isn't valid");
                 return;
            }
            panelName = _nextButton.getActionCommand();
            // Finish is detected by the button text set in setButtonState, and dialogFinished runs
            // instead of a panel switch.
            if ("Finish".equals(_nextButton.getText())) {
                dialogFinished();
                return;
            }
            // Lets the outgoing panel act before the switch.
            getCurrentPanel().goingToNextPanel();
        }
        else if (src == _backButton) {
            panelName = _backButton.getActionCommand();
        }
        else if (src == _cancelButton) {
            dialogCanceled();
            setVisible(false);
        }
        // Detaches the listener from the outgoing panel so it no longer drives the buttons;
        // changingPanels runs while the old panel is still the current one.
        if (panelName != null) {
            getCurrentPanel().removePropertyChangeListener("VALID_PANEL_PROPERTY", _validPanelChangeListener );
            changingPanels(panelName);
            setCurrentPanel(panelName);
        }
    }
    /**
     * opportunity to react to panel change
     */
    protected void changingPanels (String goingToPanelName){
        
    }
    /**
     * No-op hook, called by both the Cancel button and the window close box.
     */
    protected void dialogCanceled(){
        
    }
    /**
     * Default finish only hides the dialog; overriding it without calling this keeps the dialog
     * shown.
     */
    protected void dialogFinished(){
        setVisible(false);
    }
    
    /**
     * The panel name becomes the CardLayout key, so it must match the names other panels return as
     * next or back targets; null panels are ignored and not counted.
     */
    public void addWizardPanel(WizardPanel panel){
        if (panel == null) {
            return;
        }
        _topPanel.add(panel.getPanelName(), panel);
        _wizardPanelCount++;
    }
    /**
     * get index of wizardPanels with the same name as passed by panelName.
     * @param panelName
     * @return index of 1st wizardPanel found with matching name or -1 
     * if not found.
     */
    public int getWizardPanelIndex(String panelName){
        // The returned index counts every child of the card panel, including any that are not
        // WizardPanels.
        Component[] components = _topPanel.getComponents();
        for (int ii=0; ii < components.length; ii++){
            if (components[ii]instanceof WizardPanel){
                WizardPanel wizardPanel = (WizardPanel)components[ii];
                if(wizardPanel.getPanelName().equals(panelName)){
                    return ii;
                }
            }
        }
        return -1;
    }
    
    /**
     * Returns the first panel with the given name, or null when none matches.
     */
    public WizardPanel getWizardPanel(String panelName){
        Component[] components = _topPanel.getComponents();
        for (int ii=0; ii < components.length; ii++){
            if (components[ii]instanceof WizardPanel){
                WizardPanel wizardPanel = (WizardPanel)components[ii];
                if(wizardPanel.getPanelName().equals(panelName)){
                    return wizardPanel;
                }
            }
        }
        return null;
    }
    
    public int getWizardPanelCount(){
        return _wizardPanelCount;
    }
    
    public void setCancelButtonEnabled(boolean enable){
        _cancelButton.setEnabled(enable);
    }
    /**
     * Applies the new rule immediately by refreshing the buttons for the current panel.
     */
    public void setValidPanelControlsNextButton(boolean tf){
        _validPanelControlsNextButton = tf;
        setButtonState();
    }
}
