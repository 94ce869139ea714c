package hec.watershed.map.impactArea;

import hec.map.aishape.FieldMapModel;
import hec.map.importer.ShapeSource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.swing.table.ComboBoxRenderer;
import rma.swing.table.RmaCellEditor;

/**
 *
 * <p>Title: FieldMappingDialog.java</p>
 *
 * <p>Description: Dialog to allow you to set the Field and Attribute Mapping information </p>
 *  for impact areas being imported from a shapefile.
 * <p/>
 */
public class FieldMappingDialog extends RmaJDialog implements ButtonCmdPanelListener, ActionListener
{
    RmaJComboBox _nameFieldComboBox;
    RmaJTable _fieldMapTable;
    ShapeSource _shapeGlyph;
    FieldMapModel _fieldMapModel;
    /**
     * Set by Cancel or by closing the window, and never reset to false. A dialog canceled once
     * keeps reporting canceled if it is shown again.
     */
    boolean _canceled = false;
    
    
    /**
     * Creates a new Mapping Dialog that allows you to set the Field and Attribute 
     * mapping information for impact areas being imported from a shapefile. The Field 
     * map model must already be configured. 
     * @param parent Parent for the dialog.
     * @param modal Modal dialog?
     * @param glyph Shape Glyph. The actual shapefile information.
     * @param model The existing field map model.
     */
    public FieldMappingDialog(RmaJDialog parent, boolean modal, ShapeSource glyph, FieldMapModel model)
    {
        super(parent,modal);
        _shapeGlyph = glyph;
        _fieldMapModel = model;
        
        
        // Must run before the table and combo box are used below, because it creates them. It
        // reads _fieldMapModel for its label, so the model must already be assigned.
        buildComponents();

        // Set model
        _fieldMapTable.setModel(_fieldMapModel);

        // Set up editors.
        // The combo box overrides setSelectedItem so that the
        // selection is also stored in the combo box model.
        // This lets an entry that is not in the list be processed.
        RmaJComboBox cmbBox = new RmaJComboBox(_fieldMapModel.getFieldDescriptorComboBoxModel())
                        {
                            @Override
                            public void setSelectedItem(Object anObject) 
                            {
                                super.setSelectedItem(anObject);
                                // Also set the model's selection so the
                                // chosen value is kept.
                                dataModel.setSelectedItem(anObject);
                            } 
                            
                        };                
        cmbBox.setModifiable(true);
        cmbBox.setBorder(null);
        // Add Mouse listeners to the RmaJComboBox and its editor component
        cmbBox.addMouseListener(_fieldMapTable);
        // Listening on the editor component as well as the combo box keeps clicks inside the
        // editing combo reaching the table.
        cmbBox.getEditor().getEditorComponent().addMouseListener(_fieldMapTable);
        // Create the RmaCellEditor
        RmaCellEditor cmbBoxEditor =  new RmaCellEditor(cmbBox);
        // Column 1 holds the field descriptor chosen for each attribute. The editor and the
        // renderer below must target the same column.
        _fieldMapTable.setColumnEditor(1,cmbBoxEditor);
        // Editing starts on the first click, so one click opens the combo.
        cmbBoxEditor.setClickCountToStart(1);
        // Render column 1 as a combo box
        _fieldMapTable.getColumnModel().getColumn(1).setCellRenderer(new ComboBoxRenderer());

        // This is a separate copy of the combo box model the column 1 editor uses, so a
        // selection in one does not change the other.
        _nameFieldComboBox.setModel(copyComboBoxModel(_fieldMapModel.getFieldDescriptorComboBoxModel()));
        // Each selection is pushed straight into the field map model through actionPerformed.
        _nameFieldComboBox.addActionListener(this);
        
        
    }


    private static DefaultComboBoxModel copyComboBoxModel(ComboBoxModel source)
    {
        DefaultComboBoxModel copy = new DefaultComboBoxModel();
        for (int i = 0; i < source.getSize(); i++)
        {
            copy.addElement(source.getElementAt(i));
        }
        copy.setSelectedItem(source.getSelectedItem());
        return copy;
    }


    /**
     * Uses _fieldMapModel.getType() for the name label, so a null model fails here.
     */
    private void buildComponents()
    {
        getContentPane().setLayout(new GridBagLayout());

        
        JPanel topP = new JPanel(new GridBagLayout());
    	TitledBorder tb = new TitledBorder("Required Attribute");
    	topP.setBorder(tb);
        // Add Name Attribute Label and Name Attribute Combo
        JLabel label = new JLabel(_fieldMapModel.getType() + " Name Attribute:");
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx=0;
        gbc.gridy=0;
        gbc.fill = gbc.NONE;
        gbc.anchor = gbc.NORTHWEST;
        topP.add(label,gbc);
        
        _nameFieldComboBox = new RmaJComboBox(){
            @Override
            public void setSelectedItem(Object anObject) 
            {
                super.setSelectedItem(anObject);
                // Also set the model's selection so the
                // chosen value is kept.
                dataModel.setSelectedItem(anObject);
            } 

        }; 
        

        gbc = new GridBagConstraints();
        gbc.gridx=1;
        gbc.gridy=0;
        gbc.weightx =1.0d;
        gbc.weighty=1.0d;
        gbc.fill = gbc.HORIZONTAL;
        gbc.anchor = gbc.NORTHWEST;
        topP.add(_nameFieldComboBox,gbc);
        
        // add the topPanel to the dialog
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0d;
        gbc.fill = gbc.HORIZONTAL;
        gbc.anchor = gbc.NORTHWEST;        
        getContentPane().add(topP,gbc);
        
        // Middle Panel - Table with extra attributes
       
        JPanel midP = new JPanel(new GridBagLayout());
    	tb = new TitledBorder("Additional Attributes");
    	midP.setBorder(tb);
    	

    	_fieldMapTable = new RmaJTable(getContentPane());
       
    	
      
        gbc = new GridBagConstraints();
        gbc.gridx=0;
        gbc.gridy=0;
        gbc.weightx =1.0d;
        gbc.weighty=1.0d;
        gbc.fill = gbc.BOTH;
        gbc.anchor = gbc.NORTHWEST;        
        midP.add(_fieldMapTable.getScrollPane(), gbc);
        
        //add the middle panel to the dialog
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx=1.0d;
        gbc.weighty=1.0d;
        gbc.fill = gbc.BOTH;
        gbc.anchor = gbc.NORTHWEST;        
        getContentPane().add(midP,gbc);
        
        
        // Add Ok and Cancel Buttons (8 = OK, 4 = Cancel)
        ButtonCmdPanel btnP = new ButtonCmdPanel(ButtonCmdPanel.OK|ButtonCmdPanel.CANCEL);       
        
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.weightx=1.0d;
        gbc.fill = gbc.HORIZONTAL;
        gbc.anchor = gbc.NORTHWEST;
        getContentPane().add(btnP, gbc);
        // The 12 passed above combines OK (8) and Cancel (4). Those same IDs arrive in
        // buttonCmdActionPerformed.
        btnP.addCmdPanelListener(this);

        // Closing the window from its frame counts as a cancel.
        addWindowListener( new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent e)
            {
                _canceled = true;
            }
        });

    }

     
     public boolean isCanceled()
     {
        return _canceled;
     }
 
     
     /**
      * OK only hides the dialog. Selections have already been written to the field map model as
      * they were made, so Cancel sets the flag but does not undo them.
      */
     public void buttonCmdActionPerformed(ActionEvent actionEvent)
     {
         // OK
         if (actionEvent.getID() == ButtonCmdPanel.OK)
         {
             setVisible(false);
         }
         // Cancel
         else if (actionEvent.getID() == ButtonCmdPanel.CANCEL)
         {
             _canceled = true;
         setVisible(false);
         }
     }

    
    @Override
    public void actionPerformed(ActionEvent e) {
        if(e.getSource() == _nameFieldComboBox)
        {
            nameFieldComboBoxAction();
        }
    }
    
    /**
     * Catch name field combobox change.
     *
     */
    public void nameFieldComboBoxAction()
    {
        _fieldMapModel.setNameField(_nameFieldComboBox.getSelectedItem());
    }
    
    

    /**
     * Indexes outside the shapefile's field list, including -1, are ignored and leave the
     * selection unchanged.
     */
    public void setNameFieldIndex(int idx) 
    {
        List fds = _shapeGlyph.getFieldDescriptors();   
        if(idx>=0&&idx<fds.size())
        {
            Object fd = fds.get(idx);
            _nameFieldComboBox.setSelectedItem(fd);
        }
    }
    
    /**
     * Returns -1 when the selected item is not one of the shapefile's field descriptors, for
     * example when nothing is selected.
     */
    public int getNameFieldIndex() 
    {
        Object nameField = _nameFieldComboBox.getSelectedItem();
        return _shapeGlyph.getFieldDescriptors().indexOf(nameField);
    } 
    
    public FieldMapModel getFieldMapModel()
    {
        return _fieldMapModel;
    }
    
    
}
