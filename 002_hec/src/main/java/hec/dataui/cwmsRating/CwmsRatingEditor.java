/*
 * Swing frame for choosing one table rating by effective date from a DataSourceList and editing it
 * through a RatingEditorInterface component. fillForm or setDataSourceList must run before any
 * action: it fills the date combo with one label per data source, in list order, so a combo index
 * is also a list index, and loads the selected rating into the form. Save, Save As and Undo each
 * re-read the selected data source through the DataAccessFactory and copy between a TableRating
 * and the form. A vetoable combo model asks about unsaved edits before switching ratings and can
 * restore the old selection.
 */
package hec.dataui.cwmsRating;

import hec.data.RatingException;
import hec.data.cwmsRating.RatingSet;
import hec.data.cwmsRating.RatingSpec;
import hec.data.cwmsRating.TableRating;
import hec.data.cwmsRating.io.AbstractRatingContainerWrapper;
import hec.data.cwmsRating.io.TableRatingContainer;
import hec.dataui.tx.DataSourceList;
import hec.db.DataAccessFactory;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.EventListener;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;

import rma.swing.FlatPanelButton;
import rma.swing.MilitaryDateTimeField;
import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJFrame;
import rma.swing.event.ReflectMultiListener;

import usace.rating.editor.service.RatingEditorInterface;

/**
 *  Frame for editing table ratings selected by effective date
 */

public class CwmsRatingEditor extends RmaJFrame  {
    /**
     * Its model is replaced in fillDataSetCombo; item i labels _dataSourceList entry i, and every
     * action finds its data through the selected index.
     */
    private RmaJComboBox jComboEffectiveDate = new RmaJComboBox();
    private DataSourceList _dataSourceList;
    private RatingEditorInterface _ratingEditorInterface;
    /**
     * Zone for showing and entering effective dates; when null, labels use the JVM default zone
     * and Save As applies no shift.
     */
    private TimeZone _timeZone;
    /**
     * Set by fillForm, which also passes the same value to the editor as its display unit system.
     */
    private int _unitId;
    /**
     * Each registration pairs a component with a string that matches a handler method of this
     * class, such as "saveAction", so renaming a handler means changing those strings too.
     */
    ReflectMultiListener _rml = new ReflectMultiListener();
    JMenuItem _saveAsMenuItem;
    FlatPanelButton _saveAsButton;
    FlatPanelButton _undoButton;
    DataAccessFactory _dataAccessFactory;

  
    /**
     * Builds the layout only; the combo stays empty and _dataSourceList null until fillForm or
     * setDataSourceList is called, so no action can work before that.
     */
    public CwmsRatingEditor( DataAccessFactory dataAccessFactory, RatingEditorInterface ratingEditorInterface ) {
        _dataAccessFactory = dataAccessFactory;
        _ratingEditorInterface = ratingEditorInterface;
        setTitle("Rating Editor");
        getContentPane().setLayout(new BorderLayout());

        // add the toolbar
        JToolBar toolbar = buildToolbar();
        getContentPane().add(toolbar, BorderLayout.NORTH);

        // add the editor panel
        JPanel topPanel = new JPanel(new BorderLayout());
        getContentPane().add(topPanel, BorderLayout.CENTER);

        JPanel comboPanel = new JPanel(new GridBagLayout());
        topPanel.add( comboPanel, BorderLayout.NORTH);

        JLabel jl = new JLabel("Effective Date:");
        GridBagConstraints gbc;

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = RmaInsets.insets(5, 5, 5, 5);
        comboPanel.add( jl, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = RmaInsets.insets(5, 5, 5, 5);
        comboPanel.add( jComboEffectiveDate, gbc);

        topPanel.add( _ratingEditorInterface.getComponent(), BorderLayout.CENTER);
        buildMenus();

        setSize(800, 800);
        setLocation();

        // Closing the window goes through RatingEditorDlg_WindowClosing, which may offer to save
        // first.
        SymWindow aSymWindow = new SymWindow();
        this.addWindowListener(aSymWindow);

    }
    private JToolBar buildToolbar() {
        JToolBar toolBar = new JToolBar();

        JButton button;
        button = new FlatPanelButton( RmaImage.getImageIcon("Images/Save.gif"));
        // The toolbar Save button and File > Save share saveAction; Save As and Undo are wired the
        // same way to saveAsAction and undoAction.
        button.addActionListener( _rml.add( this, button, "saveAction") );
        button.setToolTipText("Save");
        button.setMargin(RmaInsets.INSETS0000);
        button.setVerticalAlignment(JToolBar.TOP);
        toolBar.add(button); 

        _saveAsButton = new FlatPanelButton( RmaImage.getImageIcon("Images/saveAs.gif"));
        _saveAsButton.addActionListener( _rml.add( this, _saveAsButton, "saveAsAction") );
        _saveAsButton.setToolTipText("Save As");
        _saveAsButton.setMargin(RmaInsets.INSETS0000);
        _saveAsButton.setVerticalAlignment(JToolBar.TOP);
        toolBar.add(_saveAsButton);

        toolBar.addSeparator();
        ImageIcon undoIcon = RmaImage.getImageIcon("Images/reload.gif");
        _undoButton = new FlatPanelButton(undoIcon);
        _undoButton.addActionListener( _rml.add( this, _undoButton, "undoAction") );
        _undoButton.setToolTipText("Undo all");
        _undoButton.setMargin(RmaInsets.INSETS0000);
        _undoButton.setVerticalAlignment(JToolBar.TOP);
        toolBar.add(_undoButton);

        toolBar.addSeparator();

        return( toolBar );
    }
    /**
     *  the menu bar at the top of the window creation
     */
    private void buildMenus() {
        // add menu bar
        JMenuBar menu = new javax.swing.JMenuBar();
        JMenu fileMenu;
        fileMenu = new JMenu("File");
        menu.add(fileMenu);
        fileMenu.setMnemonic('F');

        JMenuItem saveMenuItem;
        saveMenuItem = new JMenuItem("Save", KeyEvent.VK_S);
        saveMenuItem.setIcon( RmaImage.getImageIcon("Images/Save.gif") );
        saveMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK));
        saveMenuItem.addActionListener( _rml.add( this, saveMenuItem, "saveAction") );
        fileMenu.add(saveMenuItem);

        _saveAsMenuItem = new JMenuItem("Save As...", KeyEvent.VK_A);
        _saveAsMenuItem.setIcon( RmaImage.getImageIcon("Images/saveAs.gif") );
        _saveAsMenuItem.addActionListener( _rml.add( this, _saveAsMenuItem, "saveAsAction") );
        fileMenu.add( _saveAsMenuItem);

        fileMenu.add(new JSeparator());
        JMenuItem closeMenuItem;
        closeMenuItem = new JMenuItem("Close", KeyEvent.VK_C);
        // Ctrl+W closes, while the item's mnemonic is C.
        closeMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.CTRL_MASK));
        closeMenuItem.addActionListener( _rml.add( this, closeMenuItem, "closeAction") );
        fileMenu.add(closeMenuItem);

        JMenu editMenu;
        // The second argument makes the menu non tear-off.
        editMenu = new JMenu("Edit", false);
        editMenu.setMnemonic('E');
        JMenuItem undoMenuItem = new JMenuItem("Restore Original Data", KeyEvent.VK_R);
        undoMenuItem.addActionListener( _rml.add( this, undoMenuItem, "undoAction") );
        editMenu.add( undoMenuItem);

        menu.add(editMenu);
        this.setJMenuBar(menu);

    }
    /**
     * Copies the form into a rating built from the selected entry, asks for a new effective date,
     * stores the copy and adds a combo entry for it. When saveForm answers false or the dialog is
     * not confirmed, nothing is stored.
     */
    public void saveAsAction(){

        int index = jComboEffectiveDate.getSelectedIndex();
        RatingContainerDataSource dataSource = (RatingContainerDataSource) _dataSourceList.get( index );
        // Each action re-reads the stored data for the selected entry instead of keeping a rating
        // in the frame.
        AbstractRatingContainerWrapper absRatingContainer = dataSource.retrieveValueRatingContainer(_dataAccessFactory);
        TableRatingContainer tableRatingContainer
            = (TableRatingContainer) absRatingContainer.getAbstractRatingContainer();
        try {
            TableRating tableRating = new TableRating( tableRatingContainer );

            // fill the rating from the form
            if (!_ratingEditorInterface.saveForm(tableRating)) return;

            // prompt and get the new effective date
            JPanel panel = new JPanel(new BorderLayout());
            MilitaryDateTimeField mdtf = new MilitaryDateTimeField();
            panel.add(mdtf, BorderLayout.CENTER);
            JLabel label = new JLabel("Effective Date:");
            panel.add(label, BorderLayout.WEST);
            // adjust the time for the display time zone
            long offset = 0L;
            // offset is the display zone's UTC offset minus the local zone's at the rating's
            // effective date. With a UTC display zone and a local zone at UTC-5, offset = 0 -
            // (-18,000,000) = +18,000,000 ms, so the field shows the current time five hours
            // later, which is the UTC wall-clock time.
            if (_timeZone != null) {
                offset = _timeZone.getOffset(tableRating.getEffectiveDate())-
                    Calendar.getInstance().getTimeZone().getOffset(tableRating.getEffectiveDate());   
            }
            Date today = new Date();
            today.setTime(today.getTime() + offset);
            mdtf.setDate(today);
            // Any answer other than OK, including closing the dialog, leaves without storing.
            if( JOptionPane.OK_OPTION != JOptionPane.showOptionDialog( null, panel,
                "Save As effective date for copied curve", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null)) {
                return;
            }
            // Subtracting the same offset turns the wall-clock time typed for the display zone
            // back into a true instant.
            tableRating.setEffectiveDate(mdtf.getDate().getTime() - offset);
            // Derived from the selected source with start and end both at the new effective date;
            // here it serves only for the combo label and the new list entry.
            RatingContainerDataSource newDataSource = new RatingContainerDataSource(
                dataSource, 
                tableRating.getEffectiveDate(),
                tableRating.getEffectiveDate());

            AbstractRatingContainerWrapper newRatingContainer = new AbstractRatingContainerWrapper( tableRating.getData() );
            newRatingContainer.fullName = absRatingContainer.fullName;

            // The revised container, carrying the original full name and the new effective date,
            // is stored through the originally selected data source.
            dataSource.storeRevisedData( newRatingContainer );

            // add it to the datasource list
            DateFormat formatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy");
            String result;
            Date effDate = new Date();
            // The calendar round trip yields the same instant; only formatter.setTimeZone changes
            // how the label is rendered, matching the labels built in fillDataSetCombo.
            if (_timeZone != null) {
                GregorianCalendar cal = new GregorianCalendar(_timeZone);
                Date date = new Date();
                date.setTime (newDataSource.getStartTime());
                cal.setTime(date);
                cal.setTimeZone(_timeZone);
                effDate = cal.getTime();
                formatter.setTimeZone(_timeZone);
            } else {       
                effDate.setTime( newDataSource.getStartTime() );
            }
            result = formatter.format(effDate);
            String strItem  = newDataSource.getName() + " - " + result;
            // Adding to both the list and the combo only when the label is new keeps combo index i
            // pointing at list entry i. Selecting the item then runs the vetoable listener, which
            // loads the new entry into the form.
            if (0 > ((DefaultComboBoxModel)jComboEffectiveDate.getModel()).getIndexOf( strItem)) {
                _dataSourceList.add(newDataSource);
                ((DefaultComboBoxModel)jComboEffectiveDate.getModel()).addElement( strItem );
                jComboEffectiveDate.setSelectedItem(strItem);
            }      
        }catch ( RatingException e ){
            e.printStackTrace();
        }
    }
    /**
     * Discards form edits by reloading the stored rating of the selected entry into the form;
     * nothing is written.
     */
    public void undoAction(){
        int index = jComboEffectiveDate.getSelectedIndex();
        RatingContainerDataSource dataSource = (RatingContainerDataSource) _dataSourceList.get( index );
        AbstractRatingContainerWrapper absRatingContainer = dataSource.retrieveValueRatingContainer(_dataAccessFactory);
        TableRatingContainer tableRatingContainer
            = (TableRatingContainer) absRatingContainer.getAbstractRatingContainer();
        try{
            TableRating tableRating = new TableRating( tableRatingContainer );

            // fill the form from the rating
            _ratingEditorInterface.fillForm( tableRating );
        }catch ( RatingException e ){
            e.printStackTrace();
        }

    }
    /**
     * Stores only when saveForm accepts the form into the rating; the new wrapper takes the full
     * name of the retrieved container before storing.
     */
    public void saveAction(){

        int index = jComboEffectiveDate.getSelectedIndex();
        RatingContainerDataSource dataSource = (RatingContainerDataSource) _dataSourceList.get( index );
        AbstractRatingContainerWrapper absRatingContainer = dataSource.retrieveValueRatingContainer(_dataAccessFactory);
        TableRatingContainer tableRatingContainer
            = (TableRatingContainer) absRatingContainer.getAbstractRatingContainer();
        try {
            TableRating tableRating = new TableRating( tableRatingContainer );

            // fill the rating from the form
            if (_ratingEditorInterface.saveForm(tableRating)) {
                AbstractRatingContainerWrapper newRatingContainer = new AbstractRatingContainerWrapper( tableRating.getData() );
                newRatingContainer.fullName = absRatingContainer.fullName;

                dataSource.storeRevisedData( newRatingContainer );
            }     
        }catch ( RatingException e ){
            e.printStackTrace();
        }
    }
    /**
     *  Fill the form from the given data sources
     *
     *@param  dsl        the data sources to choose ratings from
     *@param  timeZone   the time zone for displaying effective dates
     *@param  unitId     the display units system
     */
    public void fillForm( 
        DataSourceList dsl,
        TimeZone timeZone,
        int unitId ) 
    {
        // The zone must be set before setDataSourceList, since the combo labels are formatted with
        // it.
        _timeZone = timeZone;
        _unitId = unitId;
        _ratingEditorInterface.setDisplayUnitsSystem( unitId );
        setDataSourceList(dsl);   
    }
    /**
     * Replaces the list, rebuilds the combo and loads the selected rating into the form.
     */
    public final void setDataSourceList( DataSourceList dsl ){
        _dataSourceList = dsl;
        fillDataSetCombo();
    }
    private void fillDataSetCombo(){

        Vector<String> strVec = new Vector<String>();

        // add each of the datasets to the combo
        for ( int i=0; i<_dataSourceList.size(); i++){
            // A data source's start time serves as its effective date; the label joins its name
            // and that date in "EEE MMM dd HH:mm:ss zzz yyyy" form.
            RatingContainerDataSource dataSource = (RatingContainerDataSource) _dataSourceList.get(i);
            DateFormat formatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy");
            String result;
            Date effDate = new Date();
            if (_timeZone != null) {
                GregorianCalendar cal = new GregorianCalendar(_timeZone);
                Date date = new Date();
                date.setTime (dataSource.getStartTime());
                cal.setTime(date);
                cal.setTimeZone(_timeZone);
                effDate = cal.getTime();
                formatter.setTimeZone(_timeZone);
            } else {       
                effDate.setTime(dataSource.getStartTime());
            }
            result = formatter.format(effDate);
            String strItem  = dataSource.getName() + " - " + result;
            strVec.add( strItem );
        }
        
        // The model holds the labels in list order. The listener runs after each new selection has
        // been applied, so getSelectedIndex already returns the new entry.
        jComboEffectiveDate.setModel(
            new VetoableComboBoxModel( strVec ) {{
                addVetoableSelectionListener(
                    new VetoableComboBoxSelectionListener(){
                        public boolean selectionChanged(VetoableChangeEvent vce) {
                            // With no unsaved edits, the last branch simply loads the new rating.
                            if( _ratingEditorInterface.isModelModified()) {
                                String message = "Data has changed. Store data?";
                                int ianswer =
                                    JOptionPane.showConfirmDialog(null, message,
                                            "Selecting New Rating ...", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
                                // Cancel returns false, so the model restores the previous
                                // selection; closing the dialog reaches the final else and is
                                // handled the same way.
                                if (ianswer == JOptionPane.CANCEL_OPTION) // CANCEL
                                    return false;
                                else if (ianswer == JOptionPane.NO_OPTION) {
                                    // discard the edits and load the newly selected rating

                                    int index = jComboEffectiveDate.getSelectedIndex();
                                    // No: the edits are dropped by loading the newly selected
                                    // rating over them.
                                    RatingContainerDataSource dataSource = (RatingContainerDataSource) _dataSourceList.get( index );
                                    AbstractRatingContainerWrapper absRatingContainer = dataSource.retrieveValueRatingContainer(_dataAccessFactory);
                                    TableRatingContainer tableRatingContainer
                                        = (TableRatingContainer) absRatingContainer.getAbstractRatingContainer();
                                    
                                    try{
                                        TableRating tableRating = new TableRating( tableRatingContainer );
                                
                                        // fill the form from the rating
                                        _ratingEditorInterface.fillForm( tableRating );
                                    }catch ( RatingException e ){
                                        e.printStackTrace();
                                    } 
                                    return true;
                                }
                                else if(ianswer == JOptionPane.YES_OPTION){
                                    // store the edits to the previously selected rating
                                    final Object oldItem = vce.getOldValue();
                                    // Yes: the edits belong to the previous selection, so its list
                                    // index comes from the event's old value, not from the combo.
                                    int index = 
                                        ((VetoableComboBoxModel)jComboEffectiveDate.getModel()).getIndexOf(oldItem);
                                    RatingContainerDataSource dataSource = (RatingContainerDataSource) _dataSourceList.get( index );
                                    AbstractRatingContainerWrapper absRatingContainer = dataSource.retrieveValueRatingContainer(_dataAccessFactory);
                                    TableRatingContainer tableRatingContainer 
                                        = (TableRatingContainer) absRatingContainer.getAbstractRatingContainer();
                                    try{
                                        TableRating tableRating = new TableRating( tableRatingContainer );
                                        // fill the rating from the form
                                        if(_ratingEditorInterface.saveForm( tableRating )) {
                                            AbstractRatingContainerWrapper newRatingContainer = new AbstractRatingContainerWrapper( tableRating.getData() );
                                            newRatingContainer.fullName = absRatingContainer.fullName; 
                                            dataSource.storeRevisedData( newRatingContainer );
                                        } 
                                    }catch ( RatingException e ){
                                    }
                                    // load the newly selected rating
                                    index = jComboEffectiveDate.getSelectedIndex();
                                    // The newly selected rating is loaded after the store attempt,
                                    // whether or not building the old rating threw.
                                    dataSource = (RatingContainerDataSource) _dataSourceList.get( index );

                                    absRatingContainer = dataSource.retrieveValueRatingContainer(_dataAccessFactory);
                                    tableRatingContainer = (TableRatingContainer) absRatingContainer.getAbstractRatingContainer();
                                    try{
                                        TableRating tableRating = new TableRating( tableRatingContainer );
                                
                                        // fill the form from the rating
                                        _ratingEditorInterface.fillForm( tableRating );
                                    }catch ( RatingException e ){
                                        e.printStackTrace();
                                    } 
                                    return true;
                                }   
                                else return false;
                            } else {
                                int index = jComboEffectiveDate.getSelectedIndex();
                                RatingContainerDataSource dataSource = (RatingContainerDataSource) _dataSourceList.get( index );
                                AbstractRatingContainerWrapper absRatingContainer = dataSource.retrieveValueRatingContainer(_dataAccessFactory);
                                TableRatingContainer tableRatingContainer
                                    = (TableRatingContainer) absRatingContainer.getAbstractRatingContainer();
                                try{
                                    TableRating tableRating = new TableRating( tableRatingContainer );
    
                                    // fill the form from the rating
                                    _ratingEditorInterface.fillForm( tableRating );
                                }catch ( RatingException e ){
                                    e.printStackTrace();
                                } 
                                return true;
                            }
                        }
                    });
                }});

        // A model built from a non-empty vector selects its first item, so the first data source
        // is loaded; the list must hold at least one entry for this lookup.
        int index = jComboEffectiveDate.getSelectedIndex();
        RatingContainerDataSource dataSource = (RatingContainerDataSource) _dataSourceList.get( index );
        AbstractRatingContainerWrapper absRatingContainer = dataSource.retrieveValueRatingContainer(_dataAccessFactory);
        RatingSet ratingSet = dataSource.retrieveRatingSet(_dataAccessFactory);
        TableRatingContainer tableRatingContainer
                = (TableRatingContainer) absRatingContainer.getAbstractRatingContainer();
        // When a rating set is found, its spec reaches the editor before the form is filled.
        if (ratingSet != null){
            RatingSpec ratingSpec = ratingSet.getRatingSpec();
            _ratingEditorInterface.setRatingSpec(ratingSpec);
        }
        try{
        TableRating tableRating = new TableRating( tableRatingContainer );

        // fill the form from the rating
        _ratingEditorInterface.fillForm( tableRating );
        }catch ( RatingException e ){
            e.printStackTrace();
        }               


 }
    /**
     * Menu Close takes the same path as closing the window, with no event.
     */
    void closeAction() {
        RatingEditorDlg_WindowClosing(null);
    }
    /**
     *  when the RatingEditor window is closing this method is called
     *  it checks to see if the data had been edited and prompts to store it
     *
     */
    void RatingEditorDlg_WindowClosing(WindowEvent event) {
        // Only Yes (0) saves. No hides the window without saving, and Cancel, or closing the
        // dialog, keeps it open. The window is hidden, not disposed.
        if (_ratingEditorInterface.isModelModified()) {
            String message = "Do you want to save changes before closing?";
            int ianswer =
                JOptionPane.showConfirmDialog(this, message, "Warning!",
                        JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
            if (ianswer == JOptionPane.CANCEL_OPTION || ianswer == JOptionPane.CLOSED_OPTION)
                // Cancel option
                return;
            else if (ianswer == JOptionPane.YES_OPTION)
                saveAction();
        }
        // Reached after Yes or No, or when nothing was modified; the result of saveAction does not
        // stop the hide.
        setVisible(false);
    }
    /**
     *  Inner class which forwards window closing events to RatingEditorDlg_WindowClosing
     */
    class SymWindow extends WindowAdapter {
        /**
         *  call application code based on an event
         *
         *@param  event  the window event
         */
        public void windowClosing(WindowEvent event) {
            // Only closing events from this frame itself are forwarded.
            Object object = event.getSource();
            if (object == CwmsRatingEditor.this) {
                RatingEditorDlg_WindowClosing(event);
            }
        }
        /**
         *  call application code based on an event
         *
         *@param  event  the window event
         */
        public void windowOpened(WindowEvent event) {
            SwingUtilities.invokeLater(
                new Runnable() {
                    public void run() {
                    }
                });
        }
    }

    /**
     * Carries the item being selected and the one it replaces; the source is the combo model.
     */
    class VetoableChangeEvent extends ChangeEvent {
        private Object newValue;
        private Object oldValue;
        public VetoableChangeEvent( Object source, Object newValue, Object oldValue ){
            super(source);
            this.newValue = newValue;
            this.oldValue = oldValue;
        }
        public Object getOldValue() {return oldValue;}
        public Object getNewValue() {return newValue;}
    }

    /**
     * Returning false vetoes the selection change.
     */
    interface VetoableComboBoxSelectionListener extends EventListener{
        public boolean selectionChanged(VetoableChangeEvent vce);
    }

    /**
     * Combo model whose listeners can veto a selection after the new item has been set.
     */
    class VetoableComboBoxModel extends DefaultComboBoxModel {
        private ArrayList selectionListeners = new ArrayList();
        public VetoableComboBoxModel() {
            super();
        }
        public VetoableComboBoxModel(Object[] items) {
            super(items);
        }
        public VetoableComboBoxModel(Vector v) {
            super(v);
        }
        public void addVetoableSelectionListener( VetoableComboBoxSelectionListener l){
            selectionListeners.add( l );
        }
        public void removeVetoableSelectionListener(VetoableComboBoxSelectionListener l){
            selectionListeners.remove( l );
        }
        /**
         * Returns true with no listeners. Results combine with a non-short-circuit &=, so every
         * listener is called even after one has vetoed, and a single false vetoes the change.
         */
        protected boolean fireVetoableSelectionChange( Object newValue, Object oldValue ){
            boolean result = true;
            VetoableChangeEvent event = new VetoableChangeEvent(
                this, newValue, oldValue );
            Iterator it = selectionListeners.iterator();
            while( it.hasNext() ){
                VetoableComboBoxSelectionListener l = (VetoableComboBoxSelectionListener) it.next();
                result &= l.selectionChanged( event );
            }
            return result;
        }
        /**
         * The new item is set before listeners run so they can read it through the model; the
         * restore goes through super.setSelectedItem and so starts no second vetoable round.
         */
        public void setSelectedItem( Object anItem ) {
            final Object oldItem = getSelectedItem();
            super.setSelectedItem(anItem);

            // restore the previous selection if a listener vetoed the change
            if( !fireVetoableSelectionChange( anItem, oldItem ) ){
               super.setSelectedItem(oldItem);
            }
        }
    }


}
