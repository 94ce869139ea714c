/*
 * Supplies AbstractSelectorPanel with a combo-box selector backed by an RmaListModel and keeps the
 * description text and navigation panel in step with it. Choosing a NamedType copies its
 * description into descriptionTxt, and adding or removing items refreshes the navigation panel and
 * resets the selection. Observable items are watched, so a NAME_CHANGED notice redraws the panel,
 * while a notice from an item no longer listed detaches the observer.
 */
package hec.gui;

import hec.lang.NamedType;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collection;
import java.util.List;
import java.util.Observable;

import javax.swing.ComboBoxEditor;
import javax.swing.JComponent;

import rma.swing.RmaJComboBox;
import rma.swing.list.RmaListModel;

public class SelectorPanel
    extends AbstractSelectorPanel
{
  private RmaJComboBox selectionList;

  public SelectorPanel( int mode )
  {
    super( mode );
  }

  public SelectorPanel()
  {
  }

  protected void buildControls( int mode )
  {
    super.buildControls( mode );
    navPanel.fillForm( selectionList );

  }

  protected JComponent createSelectorField()
  {
    selectionList = new RmaJComboBox( new RmaListModel( true ) );
    return selectionList;
  }

  protected void addListeners()
  {
    selectionList.addItemListener( new ItemListener()
    {
      public void itemStateChanged( ItemEvent e )
      {
        // Swing fires DESELECTED for the old item before SELECTED for the new one; ignoring the
        // first keeps each change from being handled twice.
        if ( e.getStateChange() == ItemEvent.DESELECTED )
        {
          return;
        }
        Object obj = selectionList.getSelectedItem();
        // A selection that is not a NamedType leaves the previous description text in place.
        if ( obj instanceof NamedType )
        {
          descriptionTxt.setText( ( (NamedType) obj ).getDescription() );
        }
      }
    }
    );
  }
  
  public List getSelectorItems()
  {
  	RmaListModel listModel = (RmaListModel) selectionList.getModel();
    return listModel.getList();
  }

  public void setSortingEnabled( boolean enabled )
  {
    ( (RmaListModel) selectionList.getModel() ).setEnableSort( enabled );
  }

  public boolean isSortingEnabled()
  {
    return ( (RmaListModel) selectionList.getModel() ).isEnableSort();
  }

  public RmaJComboBox getComboBox()
  {
    return selectionList;
  }

  public void addItemListener( ItemListener listener )
  {
    selectionList.addItemListener( listener );
  }

  public void removeItemListener( ItemListener listener )
  {
    selectionList.removeItemListener( listener );
  }

  public Object getSelectedItem()
  {
    return selectionList.getSelectedItem();
  }

  public int getSelectedIndex()
  {
    return selectionList.getSelectedIndex();
  }

  public void setSelectedItem( Object item )
  {
    // Null clears the selection through index -1 rather than passing null to the combo box.
    if ( item == null)
    {
      selectionList.setSelectedIndex( -1 );
      return;
    }
    selectionList.setSelectedItem( item );
  }

  public void setSelectedIndex( int index )
  {
    selectionList.setSelectedIndex( index );
  }

  public void setSelectionList( Collection list )
  {
    RmaListModel model = (RmaListModel) selectionList.getModel();
    // The old list is unregistered before setAll replaces it, and the new collection is registered
    // in its place.
    deleteObserver( model.getList() );
    addObserver( list );
    model.setAll( list );

    // A non-empty list selects its first element as the model holds it; an empty or null one
    // clears the selection.
    if ( list != null && list.size() > 0 )
    {
      setSelectedItem( ( (RmaListModel) selectionList.getModel() )
                       .firstElement() );
    }
    else
    {
      setSelectedIndex( -1 );
    }
  }

  public void setSelectionList( Object[] list )
  {
    RmaListModel model = (RmaListModel) selectionList.getModel();
    deleteObserver( model.getList() );
    model.setAll( list );

    // Unlike the Collection overload, this registers the model's list after setAll, and an empty
    // array leaves the selection untouched.
    addObserver( model.getList() );
    if ( list != null && list.length > 0 )
    {
      setSelectedItem( list[ 0 ] );
    }
  }

  public void addSelectionItem( Object item, boolean select )
  {
    if ( item == null )
    {
      return;
    }
    // Observable items get this panel as an observer, so their NAME_CHANGED notices reach update.
    if ( item instanceof Observable )
    {
      ( (Observable) item ).addObserver( this );
    }
    ( (RmaListModel) selectionList.getModel() ).addElement( item );
    updateNavPanel();
    if ( select )
    {
      setSelectedItem( item );
    }
  }

  public void removeSelectionItem( Object item )
  {
    if ( item == null )
    {
      return;
    }
    if ( item instanceof Observable )
    {
      ( (Observable) item ).deleteObserver( this );
    }
    ( (RmaListModel) selectionList.getModel() ).removeElement( item );
    updateNavPanel();
    // After any removal the first remaining item is selected, even when the removed item was not
    // the selected one.
    if ( selectionList.getItemCount() > 0 )
    {
      selectionList.setSelectedIndex( 0 );
    }
    else
    {
      selectionList.setSelectedIndex( -1 );
    }
  }

  public void updateNavPanel()
  {
    navPanel.fillForm( selectionList );
  }

  // Observer interface for SelectedItems

  public void update( Observable observable, Object arg )
  {
    if ( observable == null || arg == null )
    {
      return;
    }
    // Notices with any other argument are ignored.
    if ( ! ( "NAME_CHANGED".equals( arg ) ) )
    {
      return;
    }
    RmaListModel model = (RmaListModel) selectionList.getModel();
    List items = model.getList();
    for ( int i = 0; i < items.size(); i++ )
    {
      Object obj = items.get( i );
      // Items are matched by identity rather than equals, so an equal but distinct object counts
      // as unknown and is detached.
      if ( obj == observable )
      {
        // refresh the display of the renamed item
        revalidate();
        return;
      }
    }
    // if we are here then we have found an observable 
    // we no longer recognize
    observable.deleteObserver( this );
  }

  /**
   * Maintain the interface. set selector editor value.
   * @param editor ComboBoxEditor
   */
  public void setSelectorEditor( ComboBoxEditor editor )
  {
    selectionList.setEditor( editor );
  }
  
  /**
   * Maintain the interface. set combobox editable
   * @param editable boolean
   */
  public void setSelectorEditable( boolean editable )
  {
    selectionList.setEditable( editable );
  }
  
  public boolean isSelectorEditable()
  {
    return selectionList.isEditable();
  }
}
