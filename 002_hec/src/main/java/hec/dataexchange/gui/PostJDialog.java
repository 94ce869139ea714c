/*
 * Shows a modal dialog that lists a forecast's runs, each with a Post checkbox, and posts the
 * checked alternatives' results in the background. The Post button gathers the checked names and
 * builds a CwmsDxForecastPost. When that object's shared configuration exists, three tasks are
 * queued on one static single-thread executor: the post itself, a log generator fed the post's
 * future, and a status task. Because that executor has one thread, the tasks run in submission
 * order, so the status task reads an already finished result. It then hands its message to the
 * Swing event thread, which writes it to the status field beneath the table.
 */
package hec.dataexchange.gui;

import hec.appInterface.Application;
import hec.appInterface.Workspace;
import hec.dataexchange.model.CwmsDxForecastPost;
import hec.dataexchange.model.DxForecastOperationLogGenerator;
import hec.dataexchange.services.io.DataExchangeStatisticsModel;
import hec.io.Identifier;
import hec.model.IForecast;
import hec.model.IForecastRun;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import rma.swing.RmaJDescriptionField;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;

public class PostJDialog extends RmaJDialog 
{
	private static final long serialVersionUID = 2436040984989262766L;
	JPanel jPanelTable = new JPanel(new GridBagLayout());
	JPanel jPanelButtons = new JPanel(new GridBagLayout());
	JButton jButtonPost = new JButton();
    JButton jButtonClose = new JButton();
    
    /**
     * One worker is shared by every dialog instance. Posts from repeated clicks or from several
     * dialogs queue behind each other instead of running at once, and the status task relies on
     * that ordering.
     */
    private static ExecutorService postExecutorService = Executors.newFixedThreadPool(1);
    
    RmaJDescriptionField _statusField = new RmaJDescriptionField();
    
    IForecast _forecast;
    RmaJTable _runsTable = null;
    
    private Application _app;
    private Workspace _workspace;
    private TimeZone _workspaceTimeZone;
    
    public PostJDialog(Frame parent, Application app, Workspace workspace, IForecast forecast, TimeZone workspaceTimeZone)
    {
        // The protected constructor builds the layout and sets the button texts. The key
        // registration at the end reads those texts, so this call must come first.
        this(parent, true);
        
        _forecast = forecast;
        _app = app;
        _workspace = workspace;
        _workspaceTimeZone = workspaceTimeZone;
        
        // add alternatives (forecastruns) for selection
        if(forecast != null)
        {
            // Existing rows are cleared before filling. Each run becomes a row of [true, name,
            // description], so every run starts checked, and column 1 holds the name that
            // getSelectedAltNames later reads.
            _runsTable.deleteCells();
            List runs = forecast.getForecastRuns();
            for (int ii = 0; ii < runs.size(); ii++)
            {
                Vector row = new Vector();
                IForecastRun run = (IForecastRun)runs.get(ii);
                String runname = run.toString();
                String rundesc = run.getDescription();
                row.addElement(true); // post
                row.addElement(runname); // Alternative name
                row.addElement(rundesc); // description
                
                _runsTable.appendRow(row);
            }
        }
        
        // The status field only shows messages written by the dialog.
        _statusField.setEditable(false);
        
        // enter/escape key functionality
        setOKButtonSearchString(jButtonPost.getText());
        setCancelButtonSearchString(jButtonClose.getText());
        registerEnterKey(true);
        registerEscapeKey(true);
    }

    protected PostJDialog(Frame parent, boolean modal)
    {
        super(parent, modal);

        setSize(400, 300);
        setLocation();
        setTitle("Post Forecast Results");
        
        // Table
        getContentPane().setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(5, 0, 5, 0);
        // The table panel sits in row 0 with weight in both directions, so it takes the extra
        // space when the dialog is resized.
        getContentPane().add(jPanelTable, gbc);
        
        _runsTable = new RmaJTable(this, new String[]{"Post", "Alternative", "Description"});
        _runsTable.setBackground(Color.white);
        // Column 0 edits as a checkbox holding a Boolean, which getSelectedAltNames casts. Columns
        // 1 and 2 are display only, and the user cannot add or remove rows.
        _runsTable.setCheckBoxCellEditor(0);
        _runsTable.setColumnEnabled(false,1);
        _runsTable.setColumnEnabled(false,2);
        _runsTable.setAddRemoveEnabled(false);
        // add the run table to the dialog
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(5, 5, 5, 5);
        jPanelTable.add(_runsTable.getScrollPane(), gbc);
        
     // add the status field to the dialog
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc .gridx = 0;
        gbc .gridy = 1;
        gbc .anchor = GridBagConstraints.EAST;
        gbc .fill = GridBagConstraints.HORIZONTAL;
        gbc .insets = new Insets(5, 5, 5, 5);
        // The status field sits under the table inside the same panel and stretches horizontally.
        jPanelTable.add(_statusField, gbc);

        // Buttons
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(0, 5, 5, 5);
        // The button panel is anchored east with no fill, so the buttons keep their preferred size
        // and sit at the right.
        getContentPane().add(jPanelButtons, gbc);
        
        jButtonPost.setText("Post");
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(0, 5, 0, 5);
        jPanelButtons.add(jButtonPost, gbc);
        
        jButtonClose.setText("Close");
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(0, 0, 0, 0);
        jPanelButtons.add(jButtonClose, gbc);
        
        
        // A single listener routes both buttons by event source.
        SymAction lSymAction = new SymAction();
        jButtonPost.addActionListener(lSymAction);
        jButtonClose.addActionListener(lSymAction);
		
	}

	class SymAction implements ActionListener
    {
        @Override
        public void actionPerformed(ActionEvent event)
        {
            Object object = event.getSource();
            if(object == jButtonPost)
                jButtonPost_actionPerformed(event);
            else if(object == jButtonClose)
                jButtonClose_actionPerformed(event);
        }
    }

    void jButtonClose_actionPerformed(ActionEvent event)
    {
        // This only hides the dialog; a queued post keeps running on the executor.
        setVisible(false);
    }

    protected void jButtonPost_actionPerformed(ActionEvent event)
    {
    	Application app = _app;
        Workspace wksp = _workspace;
        IForecast forecast = _forecast;
        TimeZone wkspTimeZone = _workspaceTimeZone;
        List<String> altNamesList = getSelectedAltNames();
        
        // With nothing checked, no post object is built and only the status text changes.
        if (altNamesList.isEmpty()) {
        	setStatusText("No Alternatives Selected.");
        	return;
        }
        
        CwmsDxForecastPost dxForecastPost = new CwmsDxForecastPost(app, wksp, forecast, wkspTimeZone, altNamesList);
        
        // Without the shared configuration no task is queued; the user just sees the message.
        if (dxForecastPost.getSharedDxConfExists()) {
        	postTimeSeriesDx(dxForecastPost);
        } else {
        	
        		setStatusText("Shared post configuration file does not exist.");
        }
        
        return;
    }
    
    
    
    protected void postTimeSeriesDx(CwmsDxForecastPost dxForecastPost) {
        final CwmsDxForecastPost dxForecastPost2 = dxForecastPost;
    	
        // First task: the post object is a Callable returning statistics keyed by operation name.
        // The status task later reads the "post" entry.
        Future<Map<String, DataExchangeStatisticsModel>> future = postExecutorService.submit(dxForecastPost);
        final Future<Map<String, DataExchangeStatisticsModel>> futureFinal = future;
        Map<String, Identifier> logfileMap = new HashMap<>();
        // The log generator gets one "post" entry naming the forecast's post log. The same key
        // serves as its only write-order entry and as the operation type.
        logfileMap.put("post", dxForecastPost2.getForecast().getPostLog());
        List<String> writeOrder = new ArrayList<String>();
        writeOrder.add("post");
        String operationType = "post";
      
        DxForecastOperationLogGenerator logGenerator = new DxForecastOperationLogGenerator(dxForecastPost2.getForecast(), 
                		future, 
                		logfileMap, 
                		writeOrder, 
                		operationType,
                		true);
        // Second task: it starts only after the post task finishes on the single worker.
        postExecutorService.submit(logGenerator);
        
        // Create the runnable object to update the status after post
        Runnable statusUpdateRunnable = new Runnable() {
        
	       @Override
	       public void run() {
	    	   StringBuilder sbmessage = new StringBuilder();
	    	   
	    	   try {
	    		   // get returns at once here because the post task already ran ahead of this task
	    		   // on the same thread. The "post" entry of the map may be null.
	    		   Map<String,DataExchangeStatisticsModel> map = futureFinal.get();
	    		   
	    		   hec.dataexchange.services.io.DataExchangeStatisticsModel dataExchangeStatisticsModel = map.get("post");
	    		   
	    		   // Success text and the statistics header go both to the status message and to
	    		   // the forecast's printMessage. If the post reports failure without throwing,
	    		   // the message stays empty and the status field is cleared.
	    		   if (dxForecastPost2.getPostSuccessful()) {
	    		   		IForecast forecast = dxForecastPost2.getForecast();
	    		   		sbmessage.append("Post complete.\n");
		               	forecast.printMessage("Post complete.");
	    		   		if (dataExchangeStatisticsModel != null) {
	    		   			String header = dataExchangeStatisticsModel.getHeaderString();
	    		   			if (header != null) {
				               	sbmessage.append(header);
				               	forecast.printMessage(header);
	    		   			}
			           }
			        }
			       } catch (InterruptedException e) {
			    	   sbmessage.append("Post interrupted.");
			       } catch (ExecutionException e) {
			    	   Logger logger = Logger.getLogger(PostJDialog.class.getName());
			            // Failures inside the post are logged at FINE and shown to the user
			            // through the exception's cause.
			            logger.log(Level.FINE, "Error during forecast post operation.", e);
			            sbmessage.append("Error during post. " + e.getCause());
			        }
	    	   
	    	   // update dialog with the collated status messages
		       Runnable resultsUpdate = new Runnable() {
		            @Override
		            public void run() {
		            		setStatusText(sbmessage.toString());
		            }
		       };
		       // The status field is a Swing component, so the text is written on the event thread
		       // rather than the worker thread.
		       SwingUtilities.invokeLater(resultsUpdate);
		       
		       return;
	        }
        };       
        
        // Submits the StatusUpdate Runnable to be run after the dataExchange is finished
        postExecutorService.submit(statusUpdateRunnable);
        return;
	}
	
	protected List<String> getSelectedAltNames()
    {
		// alt names
        Vector<String> alts = new Vector<String>();
        
        // table displaying forecast runs where _runsTable.getCells() returns Vector<Vector<Object>>
        Vector rowData = _runsTable.getCells();
        
        // An empty table yields an empty list, which the Post handler reports as no selection.
        if(rowData.size() == 0) {
            return alts; // empty list
        }
        
        for(int ii=0; ii<rowData.size(); ii++)
        {
            Vector row = (Vector)rowData.elementAt(ii);
            
            // Column 0 must hold a Boolean; checked rows contribute their column 1 text in table
            // order. For example, rows [true, A], [false, B], [true, C] give [A, C].
            if(((Boolean)row.elementAt(0)).booleanValue())
            {
                String name = (row.elementAt(1)).toString(); // Alternative
                alts.addElement(name);
            }
        }
        return alts;
    }	
	
	public void setStatusText(String s){
	    // Called on the event thread, both directly by the Post handler and through invokeLater
	    // from the status task.
	    _statusField.setText(s);
	}
	
	public String getStatusText(){
	    return _statusField.getText();
	}
	
}
