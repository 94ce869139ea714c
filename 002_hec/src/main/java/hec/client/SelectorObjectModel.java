/*
 * Table model that holds choosable objects and returns one by row.
 */
package hec.client;

import java.util.List;

import javax.swing.table.TableModel;

public interface SelectorObjectModel extends TableModel
{
    void setSelectableObjects(List list);
    Object getSelectableObject(int index);
}
