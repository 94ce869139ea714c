package hec.res.client;

import hec.client.ClientApp;
import hec.client.HecG2dDialog;
import hec.csinterface.DSSManager;
import hec.csinterface.RmiFileManager;
import hec.data.Parameter;
import hec.dssgui.DataReference;
import hec.dssgui.Group;
import hec.event.PlotTypeChangedEvent;
import hec.event.PlotTypeListener;
import hec.geometry.Scale;
import hec.gfx2d.DataTypeFactory;
import hec.gfx2d.G2dGlyph;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.G2dObject;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.G2dPanelProp;
import hec.gfx2d.PlotType;
import hec.gfx2d.SimpleDSSData;
import hec.gfx2d.SimpleDSSDataFactory;
import hec.gfx2d.Viewport;
import hec.io.HecFile;
import hec.io.Identifier;
import hec.model.ModelVariable;
import hec.model.TSDataSet;
import hec.model.TSRecord;
import hec.model.TSRecordProxy;
import hec.res.model.Element;
import hec.res.model.PlottableObject;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.util.Collections;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.event.EventListenerList;

import rma.util.RMAIO;

/**
 * Base dialog that plots model variables of plottable objects across the selected runs and adds a
 * Plot menu for choosing variables and for saving and opening plot types. Subclasses supply the
 * time series data sets through getTSDataList.
 */
public abstract class PlotDialog extends HecG2dDialog 
{


    /**
     * Constructor
     * @param parent the Frame parent component
     * @param title title of the plot (can be null)
     * @param modal true for modal dialogs, false for non-modal
     */
    public PlotDialog(Frame parent, String title, boolean modal)
    {
        super(parent, title, modal);
    } // end of PlotDialog()

    /**
     * Constructor
     * @param parent the Frame parent component
     * @param title title of the plot (can be null)
     * @param modal true for modal dialogs, false for non-modal
     */
    public PlotDialog(Frame parent, String title, boolean modal, Group timeseriesGroup)
    {
        super(parent, title, modal, timeseriesGroup);
    } // end of PlotDialog()

    /**
     * Constructor
     */
    public PlotDialog(Frame parent, String title, boolean modal, Vector plotobjects, Vector resruns, String timewindow)
    {
        super(parent, title, modal);
        // Runs are stored before any G2dObjects are built, because getG2dObjects passes _resRuns
        // to each PlottableObject.
        setRuns(resruns);
        setTimeWindow(timewindow);
        Vector g2dobjects = new Vector();

        // list of model variables that are graphed
        Vector mvlist = new Vector();

        for (int i=0; i<plotobjects.size();++i)
        {
            Object obj = plotobjects.get(i);
            if(obj instanceof PlottableObject)
            {
                PlottableObject po = (PlottableObject)obj;
                mvlist.addAll( po.getDefaultModelVariables());
            }
        }
        // sort the model variables
        Collections.sort(mvlist);

        // This must run before the loop below, because getG2dObjects returns an empty vector while
        // _plotObjs is null. It also sets the Plot menu's visibility from the objects.
        setPlotObjects(plotobjects);

        g2dobjects = new Vector();
        for(int i=0; i<mvlist.size(); ++i)
        {
            g2dobjects.addAll( getG2dObjects((ModelVariable)mvlist.get(i)) );
        }
        // reset the line property factory before building the panel
        DataTypeFactory.getFactory().reset();
        _gfxPanel.buildComponents(g2dobjects,
                DataTypeFactory.getFactory().getLineProperties(g2dobjects));

        // Register each plotted model variable on the scale of its glyph. savePlotType later
        // collects the variables to save from the scales only, so a variable left off its scale
        // would drop out of a saved plot type.
        for (int iViewport=0; iViewport<_gfxPanel.getViewportVector().size();++iViewport)
        {
            Viewport vp = (Viewport) _gfxPanel.getViewportVector().get(iViewport);

            for (int iGlyph=0; iGlyph<vp.getGlyphVector().size(); ++iGlyph)
            {
                G2dGlyph glyph = (G2dGlyph) vp.getGlyphVector().get(iGlyph);
                Scale scl = glyph.getScale();
                G2dObject g2dObj = glyph.getG2dObject();
                if (g2dObj instanceof SimpleDSSData)
                {
                    ModelVariable mv = ((SimpleDSSData) g2dObj).getModelVariable();
                    if (mv != null)
                    {
                        final Vector mvVec = scl.getModelVariables();
                        mvVec.add(mv);
                    }
                }
            }
        }

    } // end of PlotDialog()
    


    /**
     * construct the menu bar items
     */
    @Override
	public void makeMenus() {
        super.makeMenus();
        jConfigurePlotLayout.setVisible(false);

        // make the Plot menu
        _plotMenu = new JMenu("Plot");
        _plotMenu.setMnemonic('P');

        // make the Select Variables menu
        JMenuItem mi;
        mi = new JMenuItem(SELECT_VARIABLES, KeyEvent.VK_S);
        mi.addActionListener(this);
        _plotMenu.add(mi);

        _plotMenu.addSeparator();

        // make the open Plot Type menu
        mi = new JMenuItem(OPEN_PLOT_TYPE, KeyEvent.VK_O);
        mi.addActionListener(this);
        _plotMenu.add(mi);

        // make the save Plot Type menu
        mi = new JMenuItem(SAVE_PLOT_TYPE, KeyEvent.VK_P);
        mi.addActionListener(this);
        _plotMenu.add(mi);

        // insert the Plot menu right after the Edit menu
        JMenu menu;
        Vector removedMenus = new Vector();
        // Menus after Edit are removed from the end, then re-added after the Plot menu so that
        // Plot follows Edit. If no Edit menu exists, every menu is removed and Plot comes first.
        for (int i = jmb.getMenuCount()-1; i >= 0; --i) {
            menu = jmb.getMenu(i);
            if(menu.getText().equals("Edit")){
                break;
            }
            jmb.remove(menu);
            removedMenus.add(menu);
        }
        jmb.add(_plotMenu);
        for (int i = 0; i < removedMenus.size(); ++i) {
            jmb.add((JMenu) removedMenus.get(i));
        }

    } // end of makeMenus()
    
    /**
     * Runs may be null. configurePlotVariables then reports that no runs are selected.
     */
    public void setRuns(Vector runs)
    {
        _resRuns = runs;
    } // end of setRuns()

    /**
     * user has invoked a menu item
     * @param e action event that contains the source and command string
     */
    @Override
	public void actionPerformed(ActionEvent e)
    {
        // The source is cast to JMenuItem, so only menu items can drive this handler. Commands are
        // matched by item text, and any other text goes to the superclass.
        JMenuItem c = (JMenuItem)e.getSource();
        String arg = c.getText();

        if (SELECT_VARIABLES.equals(arg))
        {
            selectModelVariables();
        }
        else if (SAVE_PLOT_TYPE.equals(arg))
        {
            savePlotType();
        }
        else if (OPEN_PLOT_TYPE.equals(arg))
        {
            openPlotType();
        }
        else // define all the other menu functions
        {
            super.actionPerformed(e);
        }
    } // end of actionPerformed()

    public void setPlotObjects(Vector plotobjs)
    {
        // The Plot menu is hidden when there are no plot objects, because its actions need them.
        if((plotobjs==null) || (plotobjs.size()==0))
            _plotMenu.setVisible(false);
        else
            _plotMenu.setVisible(true);
        _plotObjs = plotobjs;
    } // end of setPlotObjects()
    
    /**
     * show a dialog for choosing which model variables to plot
     */
    void selectModelVariables()
    {
        // There is nothing to choose from without plot objects.
        if (_plotObjs == null)
            return;
        SelectPlotVariablesJDialog dialog = new SelectPlotVariablesJDialog(this);
        dialog.setAvailablePlotObjects(_plotObjs);
        dialog.setSelectedViewports(_gfxPanel.getViewportVector());
        dialog.setVisible(true);
    } // end of selectModelVariables()

    /**
     * asks user for a plotType file and open it
     */
    void openPlotType()
    {
        OpenPlotTypeDialog dialog = new OpenPlotTypeDialog(this, true, 0);
        dialog.setTitle(OPEN_PLOT_TYPE);
        dialog.setFileManager((RmiFileManager) ClientApp.app().getFileManager().getRemote());
        dialog.setElementTypes(getElementTypes());

        String type = ClientApp.app().getAppType();
        dialog.setSubDirectory(type);
        Vector v = new Vector();
        v.add("*.plotType");
        dialog.setFileFilters(v);
        dialog.setShowFileExtensions(false);
        dialog.setVisible(true);
        if (dialog.isCanceled())
        {
            return;
        }

        Identifier id = dialog.getIdentifier();
        if (id == null)
        {
            return;
        }
        // add the .plotType extension if needed
        if (!id.getPath().endsWith(".plotType"))
        {
            id.setPath(id.getPath() + ".plotType");
        }

        openPlotType(id);
    } // end of openPlotType()

    /**
     * opens an existing plotType file and fill in the plot
     * @param id the Identifier of the plotType file
     */
    public void openPlotType(Identifier id)
    {
        // get the open identifier
        Identifier id2 = getOpenIdentifier(id, null, false);
        // Any lookup failure simply leaves the plot unchanged.
        if (id2 == null)
        {
            return;
        }

        HecFile file = id2.getFile();
        if (file == null)
        {
            return;
        }

        // read in the plot type
        PlotType pt = new PlotType();
        try
        {
            // A file without panel properties is treated as unreadable, and the plot is not
            // changed.
            if (pt.readFile(id2) && pt.getPanelProperties() != null)
            {
                configurePlot(pt);
            }
            else
            {
                System.out.println("openPlotType: failed to read " + id.getPath() + " correctly");
            }
        }
        catch (Exception e)
        {
            System.out.println("openPlotType: error reading " + id.getPath() + " Error " + e);
            e.printStackTrace();
        }

    } // end of openPlotType()

    /**
     * reads a plot type and fills in the plot
     * @param reader the reader supplying the plot type
     * @return true if the plot type was read and applied
     */
    public boolean openPlotType(BufferedReader reader)
    {
        // A null reader returns false without touching the plot.
        if (reader == null)
            return false;
        // read in the plot type
        PlotType pt = new PlotType();
        try
        {
            if (pt.readFile(reader) && pt.getPanelProperties() != null)
            {
                configurePlot(pt);
                return true;
            }
            else
            {
                System.out.println("openPlotType: failed to read plot type correctly");
                return false;
            }
        }
        catch (Exception e)
        {
            System.out.println("openPlotType: error reading plot type Error " + e);
            e.printStackTrace();
            return false;
        }

    } // end of openPlotType()

    /**
     * configures this plot based on a plotType
     * @param pt the PlotType object
     */
    void configurePlot(PlotType pt)
    {
        // configure the Panel Properties
        _gfxPanel.configurePanel(pt.getPanelProperties());
        Vector plotVariables = pt.getPlotVariables();
        configurePlotVariables(plotVariables);
        
        // set the unit system and redraw the whole panel
        updateUnitSystem(_gfxPanel);
        _gfxPanel.revalidate();
        this.repaint();
    } // end of configurePlot()

    /**
     * configures this plot with plotVariables and generate the DSSData
     * @param plotVariables    a vector of model variables
     */
    void configurePlotVariables(Vector plotVariables)
    {
        Vector lineProperties;
        Scale scale;

        int cnt = 0;
        DataTypeFactory.getFactory().reset();

        for (int i=0; i<plotVariables.size(); ++i)
        {
            // get the Model Variable
            ModelVariable mv = (ModelVariable)plotVariables.get(i);

            // stop if no runs are selected
            if( _resRuns==null )
            {
                noRunsSelectedMessage("Res");
                break;
            }

            int runSize = _resRuns.size();
            System.out.println("getTSDataList: plotting " + runSize + " runs");
            if (runSize < 1)
            {
                noRunsSelectedMessage("Res");
                break;
            }
            // generate the G2dObject using DSSData
            Vector g2dObjects = getG2dObjects(mv);

            int vpIdx = mv.getViewportIndex();
            // A variable whose viewport index does not exist in the current panel is skipped
            // without any message.
            if (vpIdx < 0 || vpIdx >= _gfxPanel.getViewportVector().size())
            {
                continue;
            }
            Viewport vp = (Viewport) _gfxPanel.getViewportVector().get(vpIdx);
            if (vp != null)
            {
                // use the existing scale of the viewport, if one is given
                if (mv.getScaleIndex() != -1)
                {
                    // A scale index other than -1 must be a valid index into this viewport's scale
                    // vector. No bounds check is made here.
                    scale = (Scale) vp.getScaleVector().get(mv.getScaleIndex());
                    if (scale != null)
                    {
                        // The variable is put on the scale even when no data is found, so it is
                        // still saved with the plot type.
                        final Vector mvVec = scale.getModelVariables();
                        mvVec.add(mv);
                    }
                }
                else
                    scale = null;

                // create the G2dObject
                if (g2dObjects.size() != 0)
                {
                    // create the line properties
                    lineProperties = DataTypeFactory.getFactory().getLineProperties(g2dObjects,getParamFromModelVariable(mv));

                    // add the G2dObject and line properties to the viewport
                    for (int j=0; j<g2dObjects.size(); j++)
                    {
                        if (scale != null)
                            vp.addG2dObject((G2dObject)g2dObjects.get(j), (G2dLineProperties)lineProperties.get(j), scale);
                        else
                            vp.addG2dObject((G2dObject)g2dObjects.get(j), (G2dLineProperties)lineProperties.get(j));
                    }
                }
            }
        }

        // update the legend
        _gfxPanel.getLegendPanel().refreshLegendItems();

    } // end of configurePlotVariables()
    /**
     * Get param string from model variable
     *
     * @param modvar ModelVariable
     * @return String
     */
    public String getParamFromModelVariable(ModelVariable modvar)
    {
        // A parameter id of -1 yields the name qualifier alone, which may be null. Otherwise the
        // qualifier is joined with a dash. For example, parameter string "Flow" with qualifier
        // "Out" gives "Flow-Out".
        if (modvar.getParamId() == Parameter.PARAMID_UNDEFINED)
        {
            return modvar.getNameQualifier();
        }
        String pname = Parameter.getParamString(modvar.getParamId());
        if (modvar.getNameQualifier() != null)
            pname += "-" + modvar.getNameQualifier();
        return pname;

    }
    /**
     * asks the user for a plotType file and saves the current plot settings
     */
    void savePlotType()
    {
        // Saving is disabled without plot objects, matching the hidden Plot menu.
        if (_plotObjs == null)
            return;

        OpenPlotTypeDialog dialog = new OpenPlotTypeDialog(this, true, 1);
        dialog.setTitle(SAVE_PLOT_TYPE);
        dialog.setFileManager((RmiFileManager) ClientApp.app().getFileManager().getRemote());
        String type = ClientApp.app().getAppType();
        dialog.setSubDirectory(type);
        dialog.setElementTypes(getElementTypes());
        Vector v = new Vector();
        v.add("*.plottype");
        dialog.setFileFilters(v);
        dialog.setVisible(true);
        if (dialog.isCanceled())
        {
            return;
        }

        Identifier id = dialog.getIdentifier();
        if (id == null)
        {
            return;
        }

        savePlotType(id);
    } // end of savePlotType()

    /**
     * saves a plotType file with the current selections
     * @param id the Identifier of the plotType file
     */
    private void savePlotType(Identifier id)
    {
        // get the variable vector and the plot properties
        int elementTypeId = 0;
        Vector variableVector = new Vector();
        for (int viewLoop = 0; viewLoop < _gfxPanel.getViewportVector().size(); ++viewLoop)
        {
            Viewport vp = (Viewport) _gfxPanel.getViewportVector().get(viewLoop);

            for (int scaleLoop = 0; scaleLoop < vp.getScaleVector().size(); ++scaleLoop)
            {
                Scale scl = (Scale) vp.getScaleVector().get(scaleLoop);
                scl.getAxis(1);

                // go through the model variables and set the viewport index
                Vector variables = scl.getModelVariables();
                if (variables != null && variables.size() > 0)
                {
                    for (int variableLoop = 0; variableLoop < variables.size(); ++variableLoop)
                    {
                        ModelVariable mv = (ModelVariable)variables.get(variableLoop);
                        // The saved viewport index is rewritten from the variable's actual
                        // position, so reopening puts it back in the viewport it occupies now. The
                        // scale index is left unchanged.
                        mv.setViewportIndex(viewLoop);
                        // Type ids are combined with bitwise OR. For example, ids 1 and 4 give 5,
                        // and file "flows" becomes "5-flows".
                        elementTypeId |= Element.getObjectTypeId( mv );
                    }
                    variableVector.addAll(variables);
                }
            }
        }
        // prefix the file name with the combined element type ids
        String fileName = RMAIO.getFileFromPath(id.getPath());
        String dir = RMAIO.getDirectoryFromPath(id.getPath());
        fileName = String.valueOf(elementTypeId).concat("-").concat(fileName);
        id.setPath(dir + "/" + fileName);
        // The path already carries the type-id prefix before the open identifier is resolved.
        Identifier id2 = getOpenIdentifier(id, ".plotType", true);
        if (id2 == null)
        {
            return;
        }

        HecFile hfile = id2.getFile();
        if (hfile == null)
        {
            return;
        }

        BufferedWriter buffW = hfile.getBufferedWriter();
        if (buffW == null)
        {
            return;
        }
        G2dPanelProp panelProp = _gfxPanel.getProperties();

        // make plot type object
        PlotType pt = new PlotType();
        pt.setName(id.getName());
        pt.setPlotVariables(variableVector);
        pt.setPanelProperties(panelProp);

        // A write failure is only printed, and the listeners are notified either way.
        try
        {
            pt.writeFile(id2);
        }
        catch (Exception e)
        {
            System.out.println("Error writing PlotType " + e.getMessage());
        }

        firePlotTypesChanged(0);

    } // end of savePlotType() Identifier

    /**
     * creates g2dobjects using DSSData and a model variable
     * @param mv the ModelVariable
     * @return a vector of G2dObjects
     */
    Vector getG2dObjects(ModelVariable mv)
    {
        Vector proxyList = new Vector();
        // A null variable or no plot objects gives an empty vector, not null.
        if( mv==null )
            return proxyList;
        if (_plotObjs == null)
            return proxyList;
        for(int i=0; i<_plotObjs.size(); ++i)
        {
            Object obj = _plotObjs.get(i);
            // Only PlottableObjects add TSRecordProxies to proxyList. Other entries are ignored.
            if(obj instanceof PlottableObject)
            {
                PlottableObject po = (PlottableObject)obj;
                if( po!=null )
                    po.getTSRecords( mv, proxyList, _resRuns );
            }                
        }
        
        Vector dataReferenceList = new Vector();
        int offset = 0;
        // get the watershed TimeZone
        if (ClientApp.app() != null
                && ClientApp.Workspace() != null)
        {
            TimeZone tz = ClientApp.Workspace()
                    .getWatershedTimeZone();
            int millisecsInHour = 60 * 60 * 1000;
            // Integer division gives whole hours and uses the raw offset, which ignores daylight
            // saving. For example, -28800000 ms becomes -8, and a +5:30 zone (19800000 ms)
            // truncates to 5. The offset stays 0 when no workspace exists.
            offset = tz.getRawOffset() / millisecsInHour;
        }
        
        for(int i=0; i<proxyList.size(); ++i)
        {
            TSRecordProxy tsproxy = (TSRecordProxy)proxyList.get(i);
            
            if( tsproxy!=null )
            {
                // Every data set is searched for this proxy. Each match gives one reference, and
                // data sets without the record are skipped.
                Vector tsDataVec = getTSDataList(mv);
                for(int j=0; j<tsDataVec.size(); ++j)
                {
                    TSDataSet tsdata = (TSDataSet)tsDataVec.get(j);
                    TSRecord tsrec = tsdata.getTSRecord( tsproxy.getName(),
                                                         tsproxy.getVariableId() );
                    if( tsrec!=null )
                    {
                        String filename = tsrec.getDSSFilename();
                        String path = tsrec.getDSSPathname();
                        System.out.println("getG2dObject: file="+filename+"\n path="+path);
                        DataReference dataRef = new ModelVariableDataReference( path,
                             filename, mv );
                        dataRef.setGmtOffset(offset);
                        dataReferenceList.add(dataRef);
                    }
                }
            }
        }
        
        return getDssList(dataReferenceList, _timewindow);
        
    } // end of getG2dObjects(ModelVariable)

    public void setTSDataList(Vector tsDataVec)
    {
        _tsDataVec = tsDataVec;
    } // end of setTSDataList()

    public G2dPanel getG2dPanel()
    {
        return _gfxPanel;
    } // end of getG2dPanel()

    public void addPlotTypeListener(PlotTypeListener listener)
    {
        _listenerList.add(PlotTypeListener.class, listener);
    } // end of addPlotTypeListener()
    public void removePlotTypeListener(PlotTypeListener listener)
    {
        _listenerList.remove(PlotTypeListener.class, listener);
    } // end of removePlotTypeListener()

    protected void firePlotTypesChanged(int type)
    {
        PlotTypeChangedEvent event = null;
        Object [] listeners = _listenerList.getListeners(PlotTypeListener.class);
        // Listeners are called from last to first. The event is created only when at least one
        // listener exists.
        for( int i=listeners.length-1; i>=0; --i)
        {
            if( event==null )
                event = new PlotTypeChangedEvent(this, type);
            ((PlotTypeListener)listeners[i]).plotTypesChanged(event);
        }
    } // end of firePlotTypesChanged()

    /**
     * retrieves the TSDataSets for this dialog
     * @param variable the ModelVariable
     * @return a Vector of TSDataSets
     */
    abstract protected Vector getTSDataList(ModelVariable variable);

    /**
     * tells the user that no runs were selected
     * @param model the name of the model used
     */
    private void noRunsSelectedMessage(String model)
    {
        ClientApp.app();
        // The message is parented on the application frame, not on this dialog.
        JOptionPane.showMessageDialog(ClientApp.frame(),
                "No Runs Selected or no selected Runs contain " + model + " models",
                "No Runs Found",
                JOptionPane.INFORMATION_MESSAGE);
    }  // end of noRunsSelectedMessage()

   /**
   * reads the time series for the data references into SimpleDSSData objects
   * @param     datalist    the DataReferences to read
   * @param     timewindow  the time window to read
   * @return    a Vector of SimpleDSSData
   */
    @Override
	public Vector getDssList(Vector datalist, String timewindow)
    {
        Vector dssvec = new Vector();
        if (datalist == null)
        {
            return dssvec;
        }

        // get the dssFileManager for the current workspace

        DSSManager dssmanager = null;
        try
        {
            ClientApp.app();
            dssmanager = (DSSManager) ClientApp.Workspace().getData()
                    .getDSSFileManager().getRemote();
        }
        catch (Exception e)
        {
            System.out.println("getDssList: failed to get dssfilemanager " + e);
        }

        // With no DSS manager available, no data can be read, and an empty vector is returned.
        if (dssmanager == null)
        {
            return dssvec;
        }

        // get the SimpleDSSDataFactory
        SimpleDSSDataFactory dssFactory = new SimpleDSSDataFactory(dssmanager);

        SimpleDSSData data;
        // get each SimpleDSSData from the factory and put into the vector
        for (int i = 0; i < datalist.size(); i++)
        {
            DataReference ref = (DataReference) datalist.get(i);
            System.out.println("ref.getFilename = " + ref.getFilename() + " ref.getPath = " + ref.getPath());

            try
            {
                data = dssFactory.newSimpleDSSData(ref.getFilename(), ref.getPath(), timewindow);
                if (ref instanceof ModelVariableDataReference)
                {
                    ModelVariable mv = ((ModelVariableDataReference) ref).getModelVariable();
                    data.setModelVariable(mv);
                    // The Y parameter is taken from the model variable only when the data carries
                    // none of its own.
                    if (data.getYParameterId() == Parameter.PARAMID_UNDEFINED && mv != null && mv.getParamId() != Parameter.PARAMID_UNDEFINED)
                        data.setYParameterId(mv.getParamId());
                }
            }
            catch (Exception e)
            {
                System.out.println("getDssList: error getting data for "
                        + ref.getFilename() + ":" + ref.getPath());
                continue;
            }
            // References that throw or return no values are logged and left out. The result can
            // therefore be shorter than datalist.
            if (data != null && data.size() > 0)
            {
                data.setGmtOffset(ref.getGmtOffset());
                dssvec.addElement(data);
            }
            else
            {
                System.out.println("failed to get data for "
                        + ref.getFilename() + ":" + ref.getPath());
                continue;
            }
        }

        return dssvec;

    } // end of getDssList()

    /**
     * 
     * @return an int[] of the element type ids for this plot
     */
    private int [] getElementTypes()
    {
        // With no plot objects, an empty array is returned rather than null.
        if (_plotObjs == null)
            return new int[0];
        
        Vector typesVec = new Vector(_plotObjs.size());

        for (int i=0; i<_plotObjs.size(); ++i)
        {
            Object obj = _plotObjs.get(i);
            if (obj instanceof Element)
            {
                Integer integer = new Integer(((Element)obj).getElementTypeId());
                // Each type id is kept once, in the order first seen. Only Element entries count.
                if (! typesVec.contains(integer))
                    typesVec.add( integer );
            }
        }
        int [] types = new int[ typesVec.size() ];
        for (int i=0; i<typesVec.size(); ++i)
        {
            types[i] = ((Integer) typesVec.get(i)).intValue();
        }
        return types;
    } // end of getElementTypes()


    /**
     * This reference carries the ModelVariable through getDssList, so each SimpleDSSData can be
     * tied back to its variable.
     */
    class ModelVariableDataReference extends DataReference
    {
        private ModelVariable _mv;
        public ModelVariableDataReference( String path, String fileName,
            ModelVariable mv)
        {
            super( path, fileName );
            _mv = mv;
        }
        public ModelVariable getModelVariable()
        {
            return _mv;
        }
    } // end of class ModelVariableDataReference


    private EventListenerList _listenerList = new EventListenerList();

    protected Vector _resRuns = null;
    private static final String SELECT_VARIABLES = "Select Variables ...";
    private static final String SAVE_PLOT_TYPE   = "Save Plot Type ...";
    private static final String OPEN_PLOT_TYPE   = "Open Plot Type ...";

    private JMenu _plotMenu;
    protected Vector _tsDataVec = null;
}
