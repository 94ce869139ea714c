/*
 * Starts data verification for time-series data sets in three ways: from map locations, from the
 * data sets selected in a status summary, or by building and saving an ad hoc selection list. Each
 * path collects candidate nodes or containers and turns them into a TreeMap of data sources keyed
 * by name. It then hands that map to a selector dialog. In the verify paths, the DataSourceList
 * the selector produces is filtered on a FilterDsl thread, which opens the verify dialog on the
 * Swing event thread. A booleanContainer listMode is passed through buildNodeVector and
 * checkNodeAndFileLists to choose the mode the selector starts in.
 */
package hec.dataui.tx;

import hec.appInterface.Application;
import hec.data.TimeSeriesDataEditorListener;
import hec.data.TimeWindowMap;
import hec.data.tx.DataSetTxTemplate;
import hec.data.tx.DescriptionTx;
import hec.dataui.summary.awt.DataStatusSummary;
import hec.dataui.tx.awt.ValidationDataSource;
import hec.dataui.tx.awt.VerifyDataDlg;
import hec.db.DataAccessFactory;
import hec.db.DbException;
import hec.dssmapgui.client.DmgTSLocationGlyph;
import hec.heclib.util.HecTime;
import hec.heclib.util.booleanContainer;
import hec.io.DSSIdentifier;
import hec.io.DssManagerBridge;
import hec.io.HecFile;
import hec.io.Identifier;
import hec.io.TimeSeriesContainer;
import hec.map.appInterface.MapApplicationFrame;
import hec.model.TSLocationSet;
import hec.model.TsDataSetName;
import hec.model.TsNode;
import hec.security.ApplicationPermissionCollection;

import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import rma.swing.RmaFrame;
import rma.util.RMAIO;
import rma.util.RMASort;

/**class for creating the DataVerificationModeSelector object
 * and the DataSourceList and GUI objects needed for Verify Data.
 */

public class ValidationFactory {
	
	private static ApplicationPermissionCollection[] _permissions;

	/**
	 * Connects the data access factory and gathers usable map nodes. It fails early when there are
	 * neither nodes nor pre-selected lists, then builds one ValidationDataSource per Oracle data
	 * set name and runs the mode selector. Each failure step posts its message to parent and
	 * returns before any later step runs.
	 */
	public static void showDataVerify(TSLocationSet tsLocationSet, JFrame parent,
										DataAccessFactory dataAccessFactory,
										Preferences dataQualityPrefNode,
										Application application,
										Vector preSelLists, DssManagerBridge dssManager,
										Runnable runnable,
										IValidationStoreThreadFactory validationFactory,
										boolean display, HecTime start, HecTime end)
	{
		System.out.println("Entered showdataverify, showoptionsdialog = " + display);
		// listMode starts true. buildNodeVector clears it when the map has a selection, and
		// checkNodeAndFileLists clears it when there are nodes but no pre-selected lists, or sets
		// it when only lists exist.
		booleanContainer listMode = new booleanContainer(true);

		try
		{
			initialize(dataAccessFactory);
		}
		catch(DbException e)
		{
			// Prefers the cause's message when the DbException wraps another exception, falling
			// back to the exception's own message.
			if (e.getCause() != null)
			{
				RMAIO.postError(parent, e.getCause().getMessage());
			}
			else
			{
				RMAIO.postError(parent, e.getMessage());
			}
			return;
		}
		// Null when the location set is null, the glyph lookup fails, or no node qualifies; the
		// check below treats null like an empty list.
		Vector nodeList = buildNodeVector(listMode, (MapApplicationFrame)parent, tsLocationSet);
		try
		{
			// Throws only when both lists are empty; its message is posted and nothing else is
			// opened.
			checkNodeAndFileLists(listMode, preSelLists, nodeList, parent, display);
		}
		catch(Exception e)
		{
			RMAIO.postError(parent, e.getMessage());
			return;
		}

		//Create the Map of Data Sources - one for each Oracle data set name
		TreeMap dataSourcesMap;
		try
		{
			dataSourcesMap = buildNodeDataSources(dataAccessFactory, nodeList);
		}
		catch(DbException de)
		{
			RMAIO.postError(parent, de.getMessage());
			return;
		}

		DataVerificationModeSelector modeSelector;
		try
		{
			modeSelector = new DataVerificationModeSelector(parent, application,
													start, end,
													dataSourcesMap,
													preSelLists, listMode.value,
													validationFactory,
													dataAccessFactory,
													dataQualityPrefNode);
		}
		catch(DbException e)
		{
			RMAIO.postError(parent, e.getMessage());
			return;
		}

		// When display is false, okPressed is called directly, so the selector builds its
		// DataSourceList without being shown and the cancel check does not apply.
		if (display)
		{
			modeSelector.pack();
			modeSelector.setVisible(true);
			if (modeSelector.getCanceled())
			{
				return;
			}
		}
		else
		{
			modeSelector.okPressed();
		}

		DataSourceList dsl = modeSelector.getDataSourceList();

		// A null list means the selector produced nothing to verify, so no filter thread is
		// started.
		if(dsl == null)
		{
			return;
		}

		// Filtering runs on its own thread, so this method returns without waiting; runnable is
		// run later, when the verify dialog is closing.
		FilterDsl filterDsl = new FilterDsl(dsl, runnable, parent, dssManager);
		filterDsl.start();
	}

 /**Used to create a DataVerificationModeSelector for data status checks on
 * the data sets selected in a DataStatusSummary.
 */
	public static void showDataVerify(DataStatusSummary parent, JFrame frame,
										IValidationStoreThreadFactory validationThreadFactory,
										Application application,
										DataAccessFactory dataAccessFactory,
										Preferences dataQualityPrefs,
										DssManagerBridge dssManager,
										Runnable runnable)
	{
		Vector selectedDataSets = parent.getSelectedDataSets();
		if(selectedDataSets.size() < 1)
		{
			return;
		}
		// Connects once, on the first data set whose name is from Oracle, and then breaks; if none
		// are from Oracle, no connection is made.
		for(Object tsObject: selectedDataSets)
		{
			TimeSeriesContainer tsContainer = (TimeSeriesContainer)tsObject;
			TsDataSetName tsName = new TsDataSetName(tsContainer.fullName);
			if (tsName.fromOracle() == false)
			{
				continue;
			}

			try
			{
				initialize(dataAccessFactory);
			}
			catch(DbException e)
			{
				if (e.getCause() != null)
				{
					RMAIO.postError(parent, e.getCause().getMessage());
				}
				else
				{
					RMAIO.postError(parent, e.getMessage());
				}
				return;
			}
			break;
		}

		TreeMap dataSourcesMap;
		try
		{
			dataSourcesMap = buildStatusDataSources(dataAccessFactory, dssManager, selectedDataSets);
		}
		catch(DbException de)
		{
			RMAIO.postError(parent, de.getMessage());
			return;
		}
		HecTime startTime = parent.getStartTime();
		HecTime endTime = parent.getEndTime();
		// No pre-selected lists and listMode false, so the selector works only on the data sets
		// selected in the summary.
		Vector fileList = null;
		boolean listMode = false;

		DataVerificationModeSelector modeSelector;
		try
		{
			modeSelector = new DataVerificationModeSelector(parent, application,
													startTime, endTime,
													dataSourcesMap,
													fileList, listMode,
													validationThreadFactory,
													dataAccessFactory,
													dataQualityPrefs);
		}
		catch(DbException e)
		{
			RMAIO.postError(parent, e.getMessage());
			return;
		}
		// Unlike the other overload, the selector is always shown here.
		modeSelector.pack();
		modeSelector.setVisible(true);
		if(modeSelector.getCanceled())
		{
			return;
		}
		DataSourceList dsl = modeSelector.getDataSourceList();
		if(dsl == null)
		{
			return;
		}
		FilterDsl filterDsl = new FilterDsl(dsl, runnable, frame, dssManager);
		filterDsl.start();
	}



	/**
	 * Lets the user build a selection of data sets in an AdHocDataSetSelector and writes that
	 * selection to a file in the workspace. The same node gathering and list checks as
	 * showDataVerify run first, without showing a verify dialog.
	 */
	public static void createSelectionList(TSLocationSet tsLocationSet, RmaFrame parent,
										Application application,
										Vector preSelLists, TimeZone tz,
										String workspacePath,
										DataAccessFactory dataAccessFactory,
										Preferences dataQualityPrefNode,
										IValidationStoreThreadFactory validationFactory,
										HecTime start, HecTime end)
	{
		booleanContainer listMode = new booleanContainer(true);
		Vector nodeList = buildNodeVector(listMode, (MapApplicationFrame)parent, tsLocationSet);
		try
		{
			checkNodeAndFileLists(listMode, preSelLists, nodeList, parent, false);
		}
		catch(Exception e)
		{
			RMAIO.postError(parent, e.getMessage());
			return;
		}

		//Create the Map of Data Sources - one for each Oracle data set name
		TreeMap dataSourcesMap;
		try
		{
			dataSourcesMap = buildNodeDataSources(dataAccessFactory, nodeList);
		}
		catch(DbException de)
		{
			RMAIO.postError(parent, de.getMessage());
			return;
		}
		String transactionName = null;
		ValidationDataSourceList dataSourceList = new ValidationDataSourceList(start, end,
																		tz,
																		dataAccessFactory,
																		validationFactory,
																		dataQualityPrefNode,
																		transactionName);
		StringBuffer listDirPath = new StringBuffer();
		listDirPath.append(workspacePath);
		// Adds a separator only when one is missing, so "/ws" and "/ws/" both become "/ws/shared".
		if(listDirPath.charAt(listDirPath.length() - 1) != '/')
		{
			listDirPath.append("/");
		}
		listDirPath.append("shared");
		AdHocDataSetSelector adHocSelector = new AdHocDataSetSelector(parent, dataAccessFactory,
										dataSourcesMap, dataSourceList,
										preSelLists, listDirPath.toString());

		adHocSelector.setLocation(100, 100);
		adHocSelector.pack();
		adHocSelector.setVisible(true);
		if(adHocSelector.getCanceled())
		{
			return;
		}
		// Tries to open the chosen file and creates it if opening returns null; returns without
		// writing if both fail or no HecFile is attached.
		String saveFilePath = adHocSelector.getSaveFilePath();
		Identifier listId = new Identifier(saveFilePath);
		Identifier saveId = application.getWorkspace().openFile(listId, false);
		if(saveId == null)
		{
			saveId = application.getWorkspace().createFile(listId);
		}
		if(saveId == null)
		{
			return;
		}
		HecFile saveFile = saveId.getFile();
		if(saveFile == null)
		{
			return;
		}
		// The selector filled dataSourceList, so this writes the user's selection.
		dataSourceList.writeFile(saveFile);
	}

/**Builds a map of data sources, keyed by name, for the selected data sets.
* Oracle data sets get a ValidationDataSource, others a TsContainerDataSource.
*/

	private static TreeMap buildStatusDataSources(DataAccessFactory dataAccessFactory,
													DssManagerBridge dssManager,
													Vector selectedDataSets)
													throws DbException
	{
		// A TreeMap keeps the sources ordered by name; a later data set with the same name
		// replaces the earlier entry.
		TreeMap dataSourcesMap = new TreeMap();
		IValidationStoreThreadFactory validationStoreThreadFactory =
			ValidationStoreThreadUtil.getValidationStoreThreadFactory();

		for (int i = 0; i < selectedDataSets.size(); ++i)
		{
			try
			{
				TimeSeriesContainer tscontainer = (TimeSeriesContainer)selectedDataSets.get(i);
				TsDataSetName tsName = new TsDataSetName(tscontainer.fullName);
				if (tsName.fromOracle())
				{
					DescriptionTx desc = new DescriptionTx(tscontainer.fullName);
					DataSetTxTemplate template = new DataSetTxTemplate(desc);
					ValidationDataSource dataSource = new ValidationDataSource(template,
														dataAccessFactory,
														validationStoreThreadFactory);
					dataSourcesMap.put(dataSource.getName(), dataSource);
				}
				else
				{
					// For a non-Oracle set with a raw full name, the raw record is read from the
					// same DSS file over the container's own start and end times and attached to
					// the data source.
					TsContainerDataSource dataSource = new TsContainerDataSource(tscontainer, null);
					String rawFullName = dataSource.getRawFullName();
					if (rawFullName != null)
					{
						DSSIdentifier dssId = new DSSIdentifier(tscontainer.fileName, rawFullName);
						dssId.setStartTime(new HecTime(tscontainer.startTime, 1));
						dssId.setEndTime(new HecTime(tscontainer.endTime, 1));
						TimeSeriesContainer rawContainer = dssManager.readTS(dssId, true);
						dataSource.setRawContainer(rawContainer);
					}
					dataSourcesMap.put(dataSource.getName(), dataSource);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return dataSourcesMap;
	}


/**holds a location name and its Oracle data set names
*/
	public static class NameList
	{
		/**
		 * names holds the Oracle name Strings gathered for this location.
		 */
		String locationName = "";
		Vector names = new Vector();

		public NameList(String loc)
		{
			locationName = loc;
		}
	}

/**Builds a map of ValidationDataSources keyed by data set name. The other
* data sets of the same location are added as comparisons.
*/
	private static TreeMap buildNodeDataSources(DataAccessFactory dataAccessFactory,
											Vector nodeList) throws DbException
	{
		IValidationStoreThreadFactory validationStoreThreadFactory =
				ValidationStoreThreadUtil.getValidationStoreThreadFactory();

		TreeMap dataSourcesMap = new TreeMap();
		// Each name becomes a ValidationDataSource whose comparisons are all other names of the
		// same location: for names A, B and C, A compares with B and C, B with A and C, and so on.
		Vector dataNames = buildDataNames(nodeList);
		for(int ii = 0; ii < dataNames.size(); ++ii)
		{
			try
			{
				NameList nameList = (NameList)dataNames.elementAt(ii);
				for(int jj = 0; jj < nameList.names.size(); ++jj)
				{

					String name = (String)nameList.names.get(jj);
					// A null name gets no data source of its own.
					if(name == null)
					{
						continue;
					}
					DescriptionTx selValDesc = new DescriptionTx(name);
					DataSetTxTemplate selTemplate = new DataSetTxTemplate(selValDesc);
					ValidationDataSource dataSource = new ValidationDataSource(selTemplate,
																dataAccessFactory,
																validationStoreThreadFactory);
					for(int kk = 0; kk < nameList.names.size(); ++kk)
					{
						if(kk == jj)
						{
							continue;
						}
						String s = (String)nameList.names.elementAt(kk);
						DescriptionTx comparisonDesc = new DescriptionTx(s);
						DataSetTxTemplate comparisonTemplate = new DataSetTxTemplate(comparisonDesc);
						dataSource.addComparison(comparisonTemplate);
					}

					// Keyed by data set name, so a name found under two locations keeps the last
					// source built.
					dataSourcesMap.put(name, dataSource);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return dataSourcesMap;
	}



/**builds a Vector of NameLists, one for each location
* with Oracle data set names, sorted by location name.
*/
	private static Vector buildDataNames(Vector nodes)
	{
		Vector dataNames = new Vector();
		if(nodes == null)
		{
			// A null input gives an empty Vector rather than null, so callers can loop over the
			// result.
			return dataNames;
		}

		for(int ii = 0; ii < nodes.size(); ++ii)
		{
			Object o = nodes.get(ii);
			if(o instanceof TsNode)
			{
				TsNode node = (TsNode)o;
				if(node.getName().length() < 1)
				{
					continue;
				}
				Vector activeNameList = node.getActiveDataNameList();
				if(activeNameList.size() == 0)
				{
					continue;
				}
				NameList nameList = new NameList(node.getName());
				for(int i = 0; i < activeNameList.size(); ++i)
				{
					TsDataSetName dsn = (TsDataSetName)activeNameList.elementAt(i);
					if(dsn.fromOracle())
					{
						String s = dsn.oracleName();
						nameList.names.add(s);
					}
				}
				// Locations with no Oracle names are left out.
				if(nameList.names.size() > 0)
				{
					dataNames.add(nameList);
				}
			}
			else if(o instanceof String)
			{
				// A plain String is treated as one data set; its location is the text before the
				// first '.', so "Loc1.Stage" falls under "Loc1". A String with no '.' or with a
				// leading '.' is skipped.
				String s = (String)o;
				int loc = s.indexOf(".");
				if(loc > 0)
				{
					NameList nameList = new NameList(s.substring(0, loc));
					nameList.names.add(s);
					dataNames.add(nameList);
				}
			}
		}
		// keys runs parallel to dataNames, and the sort reorders dataNames together with keys, so
		// the locations come out ordered by name.
		Vector keys = new Vector(dataNames.size());
		for(int ii = 0; ii < dataNames.size(); ++ii)
		{
			NameList nameList = (NameList)dataNames.elementAt(ii);
			keys.add(nameList.locationName);
		}
		RMASort.quickSort(keys, dataNames, true);
		return dataNames;
	}

	/**
	 * Applies the listMode rules: it throws when both lists are empty, and clears listMode when
	 * there are nodes but no lists. It leaves listMode unchanged when both exist, and sets it when
	 * only lists exist.
	 */
	protected static void checkNodeAndFileLists(booleanContainer listMode,
										Vector fileList, Vector nodeList,
										Component parent,
										boolean display) throws Exception
	{
		if((fileList == null || fileList.size() < 1)
			&& (nodeList == null || nodeList.size() < 1))
		{
			throw new Exception("No Oracle Locations are available and no Pre-Selected Lists are available. Unable to run Validation Editor.");
		}
		else if(nodeList != null && nodeList.size() >= 1)
		{
			if((fileList == null || fileList.size() < 1))
			{
				listMode.value = false;
			}
		}
		else
		{
			listMode.value = true;
		}
		return;
	}

/**Builds a Vector of the selected map glyph objects, or of all
* nodes of the location set if nothing is selected. Only TsNodes
* with Oracle data sets and Strings containing a '.' are kept.
* @return Vector of those objects, or null if there are none
*/
	private static Vector buildNodeVector(booleanContainer listMode, MapApplicationFrame parent,
												TSLocationSet tsLocationSet)
	{
		// Stays null when tsLocationSet is null.
		Vector nodeList = null;
		if (tsLocationSet != null)
		{
			try
			{
				// If the panel's glyph is not a DmgTSLocationGlyph, the ClassCastException below
				// turns the result into null.
				DmgTSLocationGlyph glyph = (DmgTSLocationGlyph)parent.
					getMapPanel().findGlyphOfClass("hec.dssmapgui.client.DmgTSLocationGlyph");

				Vector nodevec = tsLocationSet.getNodeVector();
				List selvec = glyph.getSelectedObjects();

				List nodeSource;
				// With nothing selected on the map, every node of the set is a candidate; with a
				// selection, only the selected objects are candidates, and listMode is cleared.
				if((selvec == null) || (selvec.size() == 0))
				{
					nodeSource = nodevec;
				}
				else
				{
					nodeSource = selvec;
					listMode.value = false;
				}
				nodeList = new Vector(nodeSource.size());
				for(int ii = 0; ii < nodeSource.size(); ++ii)
				{
					Object o = nodeSource.get(ii);
					if(o instanceof TsNode)
					{
						TsNode node = (TsNode)o;
						if(node.getName().length() < 1)
						{
							continue;
						}
						Vector activeNameList = node.getActiveDataNameList();
						if(activeNameList.size() == 0)
						{
							continue;
						}
						// A node is added once, at its first Oracle name; the break keeps it from
						// being added again for later Oracle names.
						for(int i = 0; i < activeNameList.size(); ++i)
						{
							TsDataSetName dsn = (TsDataSetName)activeNameList.elementAt(i);
							if(dsn.fromOracle())
							{
								nodeList.add(o);
								break;
							}
						}
					}
					else if(o instanceof String)
					{
						String s = (String)o;
						int loc = s.indexOf(".");
						if(loc > 0)
						{
							nodeList.add(o);
						}
					}
				}
				// An empty result is returned as null.
				if(nodeList.size() < 1)
				{
					nodeList = null;
				}
			}
			catch(ClassCastException e)
			{
				nodeList = null;
			}
		}
		return nodeList;
	}



	private static void initialize(DataAccessFactory dataAccessFactory) throws DbException
	{
		// Both showDataVerify overloads call this before reading from the database, and they post
		// its DbException to the user.
		dataAccessFactory.connect();
	}



	/**
	 * Runs the DataSourceList filter off the Swing event thread, then shows either an error or a
	 * VerifyDataDlg on that thread.
	 */
	public static class FilterDsl extends Thread
	{
		DataSourceList _dsl;
		private Runnable _runFilterDslClose;
		JFrame _frame = null;
		DssManagerBridge _dssManager = null;

		public FilterDsl(DataSourceList dsl, Runnable runFilterDsl, JFrame frame,
						DssManagerBridge dssManager)
		{
			_dsl = dsl;
			_runFilterDslClose = runFilterDsl;
			_frame = frame;
			_dssManager = dssManager;
		}

		public void run()
		{
			// filter returns the number of matching data sets; this call can take time, which is
			// why it runs on this thread.
			int numrecs = _dsl.filter(_frame);
			if(numrecs < 1)
			{
				// Swing components are touched only through invokeLater from this thread.
				SwingUtilities.invokeLater(new Runnable()
										{
											public void run()
											{
												RMAIO.postError(_frame,
													"No Data Sets match Filtering Criteria.");
											}
										});
				return;
			}
			SwingUtilities.invokeLater(new Runnable()
									{
										public void run()
										{
											VerifyDataDlg dlg = new VerifyDataDlg(_dsl);
											// Only save acts, writing a TimeSeriesContainer
											// through the DSS manager; the other callbacks do
											// nothing, and save and saveAs always report true.
											_dsl.addDataEditorListener(new TimeSeriesDataEditorListener<Serializable>()
													{
														public void plot(List objects)
														{
														}

														public boolean save(Serializable object)
														{
															if (object instanceof TimeSeriesContainer)
															{
																_dssManager.writeTS((TimeSeriesContainer)object, 0, 1);
															}
															return true;
														}

														public boolean saveAs(Serializable object)
														{
															return true;
														}

														public void tabulate(List timeSeriesContainers)
														{
														}

														@Override
														public int deleteValues(Map<Serializable, TimeWindowMap> timeSeriesTimeWindowMap)
														{
															return 0;
														}

													});
											// The close callback runs on windowClosing, and only
											// when one was supplied.
											dlg.addWindowListener(new WindowAdapter()
																{
																	@Override
																	public void windowClosing(WindowEvent e)
																	{
																		if(_runFilterDslClose != null)
																		{
																			_runFilterDslClose.run();
																		}
																	}
																});
											dlg.setVisible(true);
										}

									});
		}
	}
	
	/**
	 * Stored in a static field, so the value is shared by all callers of this class.
	 */
	public static void setPermissions(ApplicationPermissionCollection[] permissions)
	{
		_permissions = permissions;
	}

}
