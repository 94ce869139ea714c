package hec.watershed.importer.ccp;

import hec.map.aishape.ShapeImportTableModel;
import hec.map.aishape.stream.ShapeFileSelector;
import hec.map.importer.ShapeSource;
import hec.map.streamAlignment.StreamAlignmentGlyph;
import hec.watershed.model.ComputationPointContainer;

import java.awt.Frame;
import java.util.List;

import javax.swing.event.ListSelectionListener;

import rma.swing.RmaJTable;

/**
 * <p>Description: Instantiate a Dialog for importing ComputationPoint shape file(s).
 *This dialog will show a table listing the points that can be imported.
 * </p>
 */
public class ImportCCPSDialog extends AbstractImportCcpsDialog implements ListSelectionListener
{
   /**
    * Instantiate a Dialog for importing ComputationPoint shape file(s)
    * @param parent owner of this dialog
    * @param modal true = modal dialog
    * @param sourceList names of shape files
    * @param selectedSource shape file to select or null
    * @param streamGlyph stream alignment glyph
    * @param ccCollection the Computation Point container to work with
    * @param fileSelector the shape file selector
*/
   public ImportCCPSDialog(Frame parent, boolean modal, List<ShapeSource> sourceList,
                           ShapeSource selectedSource, StreamAlignmentGlyph streamGlyph,
                           ComputationPointContainer ccCollection, ShapeFileSelector fileSelector)
   {
      super(parent, modal, sourceList, selectedSource, streamGlyph, ccCollection, fileSelector);

      // The title and the container are set again after the superclass constructor has run.
      setTitle("Import Computation Points");
      setCCPManager(ccCollection);
   }

    /**
     * Creates the table model
     * @param table RmaJTable
     * @return the table model
     */
    @Override
    protected ShapeImportTableModel createTableModel(RmaJTable table)
    {
       // setCCPManager calls methods on _tableModel, so the field must be assigned here, not just
       // returned.
       _tableModel = new ShapeCcpTableModel(_table);
       return (_tableModel);
    }
}
