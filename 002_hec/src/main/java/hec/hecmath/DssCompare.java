package hec.hecmath;

import hec.data.ParamDouble;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.hecmath.DataSetResults.ResultsType;
import hec.io.TimeSeriesContainer;
import hec.lang.Const;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rma.util.RMAConst;
import rma.util.RMAIO;

/**DssCompare class 
 * Compares the time series of a computed DSS file 
 * to those of a reference DSS file.
 */
public class DssCompare {
	private String _watershed ;
	private String _altName ;
	
	public DssCompare() {} 
	
	public DssCompare(String watershed, String altName) {
		 _watershed = watershed;
		 _altName = altName;
	}
	/**Compares dssPaths from the reference dss file to dssPaths from the computed dss file.
	* @param computedFile - path to the computed dss file
	* @param referenceFile - path to the reference dss file
	* @param startTime - start Time (09Jun2010 13:30 or 09Jun2010).
	* @param endTime - end Time (09Jun2010 13:30 or 09Jun2010).
	* @param dsspath - the pathTypes (B,C,F,A ect.)
	* @param tol - the tolerance values associated with each dsspath.
	* @return the combined ResultsType of all compared paths
	*/
	public ResultsType compareFiles(String computedFile, String referenceFile,
			 String startTime, String endTime, String[] dsspath, double[] tol){	
		 return compareFiles (computedFile, referenceFile, startTime, endTime, null,dsspath, tol, false, " ", false);
    }
	/**Compares dssPaths from the reference dss file to dssPaths from the computed dss file.
	* @param computedFile - path to the computed dss file
	* @param referenceFile - path to the reference dss file
	* @param startTime - start Time (09Jun2010 13:30 or 09Jun2010).
	* @param endTime - end Time (09Jun2010 13:30 or 09Jun2010).
	* @param dssCompareOutputFile - user supplied output file
	* @param dsspath - the pathTypes (B,C,F,A ect.)
	* @param tol - the tolerance values associated with each dsspath.
	* @return the combined ResultsType of all compared paths
	*/
	public ResultsType compareFiles(String computedFile, String referenceFile,
			 String startTime, String endTime, String dssCompareOutputFile,String[] dsspath, double[] tol){	
		 return compareFiles (computedFile, referenceFile, startTime, endTime, dssCompareOutputFile,dsspath, tol, false, " ", false);
   }
	/**Compares dssPaths from the reference dss file to dssPaths from the computed dss file.
	* @param computedFile - path to the computed dss file
	* @param referenceFile - path to the reference dss file
	* @param startTime - start Time (09Jun2010 13:30 or 09Jun2010).
	* @param endTime - end Time (09Jun2010 13:30 or 09Jun2010).
	* @param dssCompareOutputFile - user supplied output file
	* @param dsspath - the pathTypes (B,C,F,A ect.)
	* @param tol - the tolerance values associated with each dsspath.
	* @return DataSetResults - the results of the comparison, or null if the output file could not be written
	*/
	public DataSetResults getDataSetResults(String computedFile, String referenceFile,
			 String startTime, String endTime, String dssCompareOutputFile,String[] dsspath, double[] tol){	
		 return getDataSetResults (computedFile, referenceFile, startTime, endTime, dssCompareOutputFile,dsspath, tol, false, " ", false);
   }
	/**Compares dssPaths from the reference dss file to dssPaths from the computed dss file.
	* @param computedFile - path to the computed dss file
	* @param referenceFile - path to the reference dss file
	* @param startTime - start Time (09Jun2010 13:30 or 09Jun2010).
	* @param endTime - end Time (09Jun2010 13:30 or 09Jun2010).
	* @param dssCompareOutputFile - user supplied output file
	* @param dsspath - the pathTypes (B,C,F,A ect.)
	* @param tol - the tolerance values associated with each dsspath.
	* @return the combined ResultsType of all compared paths
	*/
	public ResultsType compareFiles(String computedFile, String referenceFile,
			 String startTime, String endTime,String dssCompareOutputFile, String[] dsspath,
			 double[] tol, boolean tabulate, String sepChar, boolean printAllResults){
		BufferedWriter out = null;
		DataSetResults dsr = null;
		
		DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		java.util.Date date = new java.util.Date();
		dateFormat.format(date);

		DSSFile dssFile1 = DSS.open(referenceFile);
		DSSFile dssFile2 = DSS.open(computedFile);
		// With the no-argument constructor _altName is null, and this name becomes "null.txt".
		if(dssCompareOutputFile == null) dssCompareOutputFile = _altName + ".txt";
		File tempOut = new File(dssCompareOutputFile); // delete previous file
		
		// A directory only draws a warning; opening the FileWriter on it then throws, and the
		// catch below logs it and leaves dsr null.
		if(tempOut.isDirectory()) //check that the outputfile is not a directory
		{
			System.out.println("WARNING:"+tempOut+"is a directory!");	
		}

		// The writer below opens in append mode, so the old file is deleted first to make each run
		// start a fresh report.
		if (tempOut.exists()&&tempOut.isFile()){
			tempOut.delete();
		}
		
		List<List<List<String>>> dssPathListLIST = buildMapObj(dssFile1,dssFile2,dsspath);		


		try {
			out = new BufferedWriter(new FileWriter(dssCompareOutputFile, true));
			out.write("#Date: "+date);
			out.newLine();
			out.write("#Reference File: "+referenceFile);
			out.newLine();
			out.write("#Compute File: "+computedFile);
			out.newLine();
			out.write("#Start Time: "+startTime);
			out.newLine();
			out.write("#End Time: "+endTime);
			out.newLine();
			
			// tol drives this loop and the comparison loop, so dsspath must have at least as many
			// entries as tol; each tol[i] applies to dsspath[i].
			for (int indx=0; indx<tol.length;indx++){
				out.newLine();
				out.write("#"+(indx+1)+") Dss path parts: "+dsspath[indx]+"");
				out.write(sepChar);
				out.write("tolerance: "+tol[indx]+"");
			}

			out.newLine();
			out.newLine();
			if(_watershed!=null){
				out.write("Watershed=");
				out.write(_watershed);
				out.write(sepChar);
			}
	        if(_altName != null){
	        	out.write("Alternative=");
	        	out.write(_altName);
	        }
			out.newLine();
			if(tabulate){
				out.newLine();
				out.write("Type:");
				out.write(sepChar);
				out.write("Pathname");
				out.write(sepChar);
				out.write("MaxAbsDiff");
				out.write(sepChar);
				out.write("AvgDiff");
				out.write(sepChar);
				out.write("rmsDiff");
				out.newLine();				
			}
			// formatOutputFile handles its own write errors, so an IOException caught below comes
			// from the header or summary; if it happens before this line dsr stays null.
			dsr = formatOutputFile(dssPathListLIST, tol, dssFile1, dssFile2, sepChar, startTime, endTime, tabulate, printAllResults, out);
			out.newLine();
			out.write("Summary:");
			out.newLine();
			out.write("Paths Compared=");
			out.write(String.valueOf(dsr.pathsCompared));
			out.newLine();
			out.write("Missing paths=");
			out.write(String.valueOf(dsr.missingDatasetPathsCounter));
			out.newLine();
			out.write("Invalid paths=");
			out.write(String.valueOf(dsr.invalidTSPathsCounter));
			out.newLine();
			out.write("Paths outside of Tolerance=");
			out.write(String.valueOf(dsr.pathsOutOfTolCounter));
			out.newLine();
			out.newLine();
		}
		catch (IOException ioe) {
			System.out.println("dssCompareOutputFile: Error accessing "
					+ "dssCompareOutputFile from " + dssCompareOutputFile
					+ " Error:" + ioe);
		}// end catch
		finally {
			if (out != null)
				try {
					out.close();
				}
				catch (IOException e) {
				}
		}// end finally
		// The DSS files are closed only after the report writer, since formatOutputFile reads from
		// them while writing.
		dssFile1.close();
		dssFile2.close();
		
		// A report that failed before the comparison ran, leaving dsr null, is reported as
		// MISSING_DATASET.
		if(dsr==null) return ResultsType.MISSING_DATASET; 
		return dsr.getResultSType();
	}	

	/**
	 * Writes the same report as compareFiles but returns the full DataSetResults instead of only
	 * its ResultsType.
	 */
	public DataSetResults getDataSetResults(String computedFile, String referenceFile,
			 String startTime, String endTime, String dssCompareOutputFile,
			 String[] dsspath, double[] tol, boolean tabulate, String sepChar, boolean printAllResults){
		BufferedWriter out = null;
		DataSetResults dsr = null;
		
		DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		java.util.Date date = new java.util.Date();
		dateFormat.format(date);

		DSSFile dssFile1 = DSS.open(referenceFile);
		DSSFile dssFile2 = DSS.open(computedFile);
		if(dssCompareOutputFile == null) dssCompareOutputFile = _altName + ".txt";
		File tempOut = new File(dssCompareOutputFile); // delete previous file
		if(tempOut.isDirectory())	//check that the outputfile is not a directory
		{
			System.out.println("WARNING:"+tempOut+"is a directory!");	
		}

		if (tempOut.exists()&&tempOut.isFile()){
			tempOut.delete();
		}
		List<List<List<String>>> dssPathListLIST = buildMapObj(dssFile1,dssFile2,dsspath);		

		//Writing header, results and summary to the output file
		try {
			out = new BufferedWriter(new FileWriter(dssCompareOutputFile, true));
			out.write("#Date: "+date);
			out.newLine();
			out.write("#Reference File: "+referenceFile);
			out.newLine();
			out.write("#Compute File: "+computedFile);
			out.newLine();
			out.write("#Start Time: "+startTime);
			out.newLine();
			out.write("#End Time: "+endTime);
			out.newLine();
			
			for (int indx=0; indx<tol.length;indx++){
				out.newLine();
				out.write("#"+(indx+1)+") Dss path parts: "+dsspath[indx]+"");
				out.write(sepChar);
				out.write("tolerance: "+tol[indx]+"");
			}
	
			out.newLine();
			out.newLine();
			if(_watershed!=null){
				out.write("Watershed=");
				out.write(_watershed);
				out.write(sepChar);
			}
	        if(_altName != null){
	        	out.write("Alternative=");
	        	out.write(_altName);
	        }
			out.newLine();
			if(tabulate){
				out.newLine();
				out.write("Type:");
				out.write(sepChar);
				out.write("Pathname");
				out.write(sepChar);
				out.write("MaxAbsDiff");
				out.write(sepChar);
				out.write("AvgDiff");
				out.write(sepChar);
				out.write("rmsDiff");
				out.newLine();				
			}
			dsr = formatOutputFile(dssPathListLIST, tol, dssFile1, dssFile2, sepChar, startTime, endTime, tabulate, printAllResults, out);
			out.newLine();
			out.write("Summary:");
			out.newLine();
			out.write("Paths Compared=");
			out.write(String.valueOf(dsr.pathsCompared));
			out.newLine();
			out.write("Missing paths=");
			out.write(String.valueOf(dsr.missingDatasetPathsCounter));
			out.newLine();
			out.write("Invalid paths=");
			out.write(String.valueOf(dsr.invalidTSPathsCounter));
			out.newLine();
			out.write("Paths outside of Tolerance=");
			out.write(String.valueOf(dsr.pathsOutOfTolCounter));
			out.newLine();
			out.newLine();
		}
		catch (IOException ioe) {
			System.out.println("dssCompareOutputFile: Error accessing "
					+ "dssCompareOutputFile from " + dssCompareOutputFile
					+ " Error:" + ioe);
		
		}// end catch
		finally {
			if (out != null)
				try {
					out.close();
				}
				catch (IOException e) {
				}
		}// end finally
		dssFile1.close();
		dssFile2.close();
		
		// Null when the report could not be written before the comparison ran.
		return dsr; 
	}	
	/**A helper method that compares each pair of pathnames and writes the
	 * missing, invalid and out of tolerance pathnames (with maxAbsDiff, meanDiff
	 * and rootMeanSquareDiff) to the user supplied output file
	 * @param dssPathListLIST
	 * @param tol
	 * @param dssFile1
	 * @param dssFile2
	 * @param sepChar
	 * @param startTime
	 * @param endTime
	 * @param tabulate
	 * @param printAllResults
	 * @param out
	 * @return DataSetResults 
	 */
	DataSetResults formatOutputFile(List<List<List<String>>> dssPathListLIST,
			double[] tol, DSSFile dssFile1, DSSFile dssFile2,
			String sepChar, String startTime, String endTime, boolean tabulate,
			boolean printAllResults, BufferedWriter out) {
		DataSetResults dsr = new DataSetResults();
		List dssPathList1FromMap = null;
		List dssPathList2FromMap = null;
		int dssPathObj2pos=0;
		ResultsType resultsType = ResultsType.NO_DIFFERENCE_FOUND;
		List<List<String>> dssPathList1LIST = dssPathListLIST.get(0);
		List<List<String>> dssPathList2LIST = dssPathListLIST.get(0);
		
		for (int indx=0; indx<tol.length;indx++){
			// path lists for this dsspath entry
        	dssPathList1FromMap = dssPathList1LIST.get(indx); 
        	dssPathList2FromMap = dssPathList2LIST.get(indx);						

         	// A null entry means the filter matched no common pathname. That filter is skipped and
         	// the later filters are still compared.
         	if(dssPathList1FromMap==null && dssPathList2FromMap==null){
         		System.out.println("EmptyMapObjects: Both maps are empty");
         		if(dsr.getResultSType()==null) dsr.setResultSType(ResultsType.NO_DIFFERENCE_FOUND);
        	   	continue;
         	}else if(dssPathList1FromMap==null || dssPathList2FromMap==null){
        		System.out.println("EmptyMapObject: Empty map from "+dssPathList1FromMap);
        		resultsType = setResultsType(resultsType, ResultsType.INVALID_TS_COMPARISON);
        		dsr.setResultSType(resultsType);
         		continue;
         	}
			for(int k=0; k< dssPathList1FromMap.size(); k++){
            	Object dssPathObj1 = dssPathList1FromMap.get(k);
            	// The computed list holds equal strings at the same positions, so indexOf finds
            	// the matching entry.
            	dssPathObj2pos = dssPathList2FromMap.indexOf(dssPathObj1);
            	Object dssPathObj2 = dssPathList2FromMap.get(dssPathObj2pos); 


               	if(dssPathObj2!=null){
    				HecMath hecmath1 = null;
    				HecMath hecmath2 = null;
    				TimeSeriesContainer tsc1 = null;
    				TimeSeriesContainer tsc2 = null;
                	DataSetResults dataSetResults ;

                    //Read 732 days from the D part to find the actual start and end times of the record
                    DSSPathname dssPathName = new DSSPathname();
        			// The probe window starts at the pathname's D part at 0000 and runs 732 days
        			// past it to 2400, so the read covers the record's own span rather than the
        			// caller's window.
        			dssPathName.setPathname(dssPathObj1.toString());
        			String testStart = dssPathName.getDPart()+" 0000";
        
        			HecTime testHtime = new HecTime(testStart);
        			testHtime.addDays(732);		           
        			String testEnd = testHtime.date(104)+" 2400";

	        		try{              			
	        			hecmath1 = dssFile1.read(dssPathObj1.toString(), testStart, testEnd, true); 
	        			// When the probe read holds more than two valid values, this path is read
	        			// over the first and last times it returned; otherwise it is read over the
	        			// caller's startTime and endTime.
	        			String readStart = startTime;
	        			String readEnd = endTime;
	        			if(hecmath1.numberValidValues()>2){
	        				tsc1 = (TimeSeriesContainer) hecmath1.getData();
	        				HecTime _startTime = new HecTime (tsc1.times[0],1);
	        				readStart = _startTime.dateAndTime(104);
	        				HecTime _endTime = new HecTime (tsc1.times[tsc1.times.length-1],1);
	        				readEnd = _endTime.dateAndTime(104);	        				
	        			}
	        			
	        			// Both files are read over the same window so the two series line up index
	        			// by index; compareDataSet rejects series of different lengths.
	        			hecmath1 = dssFile1.read(dssPathObj1.toString(), readStart, readEnd, true); 
	        			hecmath2 = dssFile2.read(dssPathObj2.toString(), readStart, readEnd, true);
	        
	        			tsc1 = (TimeSeriesContainer) hecmath1.getData();
	        			tsc2 = (TimeSeriesContainer) hecmath2.getData();
	        		} catch (DSSFileException e) {
	        			// A path that cannot be read is skipped and not counted in pathsCompared.
	        			continue;
	        		}catch (HecMathException f) {
	        			continue;
	        		}

	        		dataSetResults = compareDataSet(tsc1,tsc2,tol[indx]);
	        		// The combined result is the dominant outcome over all paths read.
	        		resultsType = setResultsType(resultsType, dataSetResults.getResultSType());
	        		dsr.setResultSType(resultsType);
	        		dsr.pathsCompared++;
	        		String missingDataSetPaths=null; 
	        		try {
	        			// Without tabulate, an out-of-tolerance line is written and counted only
	        			// when the identical line was not recorded before.
	        			if(dataSetResults.getResultSType()==ResultsType.DIFFERENCE_OUTSIDE_OF_TOLERANCE && tabulate==false){
		                	String outOfTolPaths="Diff:"+sepChar+dssPathObj1.toString()+sepChar+"MaxAbsDiff="+String.valueOf(dataSetResults.maxAbsDiff)+sepChar+
		                	"AvgDiff="+String.valueOf(dataSetResults.meanDiff)+sepChar+"rmsDiff="+String.valueOf(dataSetResults.rootMeanSquareDiff);
		                	
		                	if(dsr.outOfTolPathsLIST.size()>0 && dsr.outOfTolPathsLIST.contains(outOfTolPaths)==false){
		                		// The pathname runs from the first "/" after the "Diff:" prefix
		                		// through the last "/". With sepChar "," the line
		                		// "Diff:,/A/B/FLOW/01JAN2000/1HOUR/F/,MaxAbsDiff=0.5,..." gives
		                		// "/A/B/FLOW/01JAN2000/1HOUR/F/"; this holds only while sepChar
		                		// and the statistics contain no "/".
		                		String pathName = outOfTolPaths.substring(outOfTolPaths.indexOf("/",outOfTolPaths.indexOf("Diff:"+sepChar)), 
		                				outOfTolPaths.lastIndexOf("/")+1); 		                	
			                	for (int i = 0; i < dsr.outOfTolPathsLIST.size(); i++) {
			                		String pathName2 = dsr.outOfTolPathsLIST.get(i).substring(dsr.outOfTolPathsLIST.get(i).indexOf("/",
			                				dsr.outOfTolPathsLIST.get(i).indexOf("Diff:"+sepChar)), dsr.outOfTolPathsLIST.get(i).lastIndexOf("/")+1);
			                		
				                	if (pathName2.equalsIgnoreCase(pathName)){		                	
										break;    
				                	}
								}		                			                	                	
	                			dsr.outOfTolPathsLIST.add(outOfTolPaths);
	                			dsr.pathsOutOfTolCounter++;	
	            				out.write(outOfTolPaths);
	            				out.newLine();
	            				out.flush();
		                	}else if(dsr.outOfTolPathsLIST.contains(outOfTolPaths)==false ){
	                			dsr.outOfTolPathsLIST.add(outOfTolPaths);
	                			dsr.pathsOutOfTolCounter++;	
	            				out.write(outOfTolPaths);
	            				out.newLine();
	            				out.flush();			                			
		                	}
		                }else if(dataSetResults.getResultSType()==ResultsType.DIFFERENCE_OUTSIDE_OF_TOLERANCE && tabulate==true ){
		               
		                	String outOfTolPaths="Diff:"+sepChar+dssPathObj1.toString()+sepChar+"MaxAbsDiff="+String.valueOf(dataSetResults.maxAbsDiff)+sepChar+
		                	"AvgDiff="+String.valueOf(dataSetResults.meanDiff)+sepChar+"rmsDiff="+String.valueOf(dataSetResults.rootMeanSquareDiff);

		                	// With tabulate, a line is added only when no recorded line has the
		                	// same pathname, compared case-insensitively. The first line goes in
		                	// directly, and once a line is added the loop meets it next and stops.
		                	if(dsr.outOfTolPathsLIST.contains(outOfTolPaths)==false){
			                	if(dsr.outOfTolPathsLIST.size()==0){
			                			dsr.outOfTolPathsLIST.add(outOfTolPaths);
			                			dsr.pathsOutOfTolCounter++;	
				        				out.write(outOfTolPaths);
				        				out.newLine();
				        				out.flush();
			                	
			                	}

                		String pathName = outOfTolPaths.substring(outOfTolPaths.indexOf("/",
                				outOfTolPaths.indexOf("Diff:"+sepChar)), outOfTolPaths.lastIndexOf("/")+1);
			                	
	                	for (int i = 0; i < dsr.outOfTolPathsLIST.size(); i++) {
	                				String pathName2 = dsr.outOfTolPathsLIST.get(i).substring(dsr.outOfTolPathsLIST.get(i).indexOf("/", dsr.outOfTolPathsLIST.get(i).indexOf("Diff:"+sepChar)),
	                						dsr.outOfTolPathsLIST.get(i).lastIndexOf("/")+1);
			                		
				                	if (pathName2.equalsIgnoreCase(pathName)){
										break;
				                	}else if (pathName2.equalsIgnoreCase(pathName)==false 
				                			&& i == (dsr.outOfTolPathsLIST.size() - 1)){

			                			dsr.outOfTolPathsLIST.add(outOfTolPaths);
			                			dsr.pathsOutOfTolCounter++;	
			            				out.write(outOfTolPaths);
			            				out.newLine();
			            				out.flush();
				                	}                		                	
								}
		                	}

		                	
		                }else if(dataSetResults.getResultSType()==ResultsType.MISSING_DATASET){
		                		// Missing and invalid paths are written whether or not tabulate is
		                		// set; within-tolerance and no-difference paths are written only
		                		// with printAllResults.
		                		out.write("Missing:");
		                		out.write(sepChar);
		                		out.write(dssPathObj1.toString());
		                		out.newLine();
								out.flush();
			            		missingDataSetPaths = "Missing:"+sepChar+dssPathObj1.toString();
			            		dsr.missingDatasetPathsLIST.add(missingDataSetPaths);
			                	dsr.missingDatasetPathsCounter++; 
		                }else if(dataSetResults.getResultSType()==ResultsType.INVALID_TS_COMPARISON){
                			out.write("Invalid:");
                			out.write(sepChar);
                			out.write(dssPathObj1.toString());
                			out.newLine();
							out.flush();

		                	String invalidTSPaths = "Invalid:"+sepChar+dssPathObj1.toString();
		                	dsr.invalidTSPathsLIST.add(invalidTSPaths);
		                	dsr.invalidTSPathsCounter++;
		                }else if(dataSetResults.getResultSType()==ResultsType.DIFFERENCE_WITHIN_TOLERANCE && printAllResults ==true){
                			out.write("WITHIN:");
                			out.write(sepChar);
                			out.write(dssPathObj1.toString());
                			out.newLine();
							out.flush();
						}else if(dataSetResults.getResultSType()==ResultsType.NO_DIFFERENCE_FOUND && printAllResults ==true){
                			out.write("NODIFF:");
                			out.write(sepChar);
                			out.write(dssPathObj1.toString());
                			out.newLine();
							out.flush();	                	
		                }
		                
            		}catch (IOException ioe) {
        				System.out.println("dssCompareOutputFile: Error accessing "
        						+ "dssCompareOutputFile Error:" + ioe);
        			}
                }//end if
        	}//end for loop of each path list        	
    	}//end for loop of each dsspath
		return dsr;
		
	}
	
	/**
	 * Returns two parallel lists with one entry per dsspath filter: entry i holds the reference
	 * pathnames matched by filter i that also appear in the computed catalog, and the computed
	 * list holds the equal strings at the same positions. An entry is null when no pathname
	 * matched. dsspath must hold at least one filter, since dsspath[0] is read before the loop.
	 */
	List<List<List<String>>> buildMapObj(DSSFile dssFile1,DSSFile dssFile2, String[] dsspath){
		
		List<List<String>> dssPathList1LIST = new ArrayList<List<String>>();
		List<List<String>> dssPathList2LIST = new ArrayList<List<String>>();
		List<List<List<String>>> returnedDssPathLists = new ArrayList<List<List<String>>>();;
		
		List dssPathList1 = dssFile1.getCatalogedPathnames(dsspath[0], true);
		List dssPathList2 = dssFile2.getCatalogedPathnames(dsspath[0], true); 
		
		for (int indx=0; indx<dsspath.length;indx++){ 

			List<String> dssPathList1FromMap = null;
			List<String> dssPathList2FromMap = null;
			dssPathList1 = dssFile1.getCatalogedPathnames(dsspath[indx]);
			dssPathList2 = dssFile2.getCatalogedPathnames(dsspath[indx]);
			int size = dssPathList1.size();
			for (int i = 0; i < size; i++) {
				try {
					
					Object dssPathObj1 = dssPathList1.get(i);
					int dssPathObj2pos = dssPathList2.indexOf(dssPathObj1);
					
					if(dssPathObj2pos > -1){
						Object dssPathObj2 = dssPathList2.get(dssPathObj2pos);
						//build dssPathList1LIST and dssPathList2LIST 
						if(dssPathList1FromMap==null) dssPathList1FromMap = new ArrayList<String>();
						if(dssPathList2FromMap==null) dssPathList2FromMap = new ArrayList<String>();
						if(dssPathList1FromMap.size()>0){ //skip paths that differ from the previous one only in the D part
							boolean addPath = false;
							// Splitting "/A/B/C/D/E/F/" on "/" gives an empty first element and
							// then the six parts, so index 4 is the D part. Only the last added
							// path is compared, so a run of consecutive records of one series,
							// such as .../FLOW/01JAN2000/1HOUR/... then
							// .../FLOW/01FEB2000/1HOUR/..., keeps only the first.
							String[] array1=dssPathObj1.toString().split("/");
							String[] array2=dssPathList1FromMap.get(dssPathList1FromMap.size()-1).split("/");
							for(int p= 0; p <array1.length;p++){
								if(array1[p].isEmpty()==false && p!=4 && !array1[p].equalsIgnoreCase(array2[p])){  //part of dss path name
									addPath = true;
									break;
								}
							}
							if(addPath) {
								dssPathList1FromMap.add((String)dssPathObj1);
								dssPathList2FromMap.add((String)dssPathObj2);
							}								
						}else{
							dssPathList1FromMap.add((String)dssPathObj1);
							dssPathList2FromMap.add((String)dssPathObj2);
						}   	
					}else{
						// List.get(-1) throws IndexOutOfBoundsException, which the catch below
						// logs, so a reference pathname absent from the computed catalog is left
						// out and the loop goes on.
						System.out.print(dssPathList2.get(dssPathObj2pos)+"is out of bounds");
						return null ;
					}
				
				}catch (IndexOutOfBoundsException iOOBex) {
		               System.out.println("buildMapObj:array out of bounds" + iOOBex);
				}
         		
      		}//for loop of each path list               	
                    	
            // Adds null when this filter matched nothing, which formatOutputFile skips before
            // going on to the next filter.
            dssPathList1LIST.add(dssPathList1FromMap);
            dssPathList2LIST.add(dssPathList2FromMap);
 
		}//for loop of each dsspath object
		returnedDssPathLists.add(dssPathList1LIST);
		returnedDssPathLists.add(dssPathList2LIST);
		return returnedDssPathLists ;
	}
	
	/**Compares timeseries by calling compareDataSet(tsc1,tsc2, tol) with a tolerance of 0.01.
	* @param tsc1 - TimeseriesContainer of the reference timeseries.
	* @param tsc2 - TimeseriesContainer of the computed timeseries.
	* @return DataSetResults - the statistics and ResultsType of the comparison
	*/
	public static DataSetResults compareDataSet(TimeSeriesContainer tsc1, TimeSeriesContainer tsc2){
		double tol = 0.01;
		return compareDataSet(tsc1, tsc2, tol);
	}
	
	/**Compares timeseries by subtracting one valid value from the opposite dataset.
	* @param tsc1 - TimeseriesContainer of the reference timeseries.
	* @param tsc2 - TimeseriesContainer of the computed timeseries.
	* @param tol - user defined tolerance.
	* @return DataSetResults - the statistics and ResultsType of the comparison
	*/
	public static DataSetResults compareDataSet(TimeSeriesContainer tsc1, TimeSeriesContainer tsc2, double tol){
		double dx = 0.0;
		double maxAbsDiff = 0.0;
		double meanDiff = 0.0;
		double mnAbsDiff = 0.0;
		double rmsNumerator = 0.0;
		int maxAbsDiffTime = 0;
		ResultsType resultsType = ResultsType.NO_DIFFERENCE_FOUND;
		ParamDouble tolValue = new ParamDouble();
		tolValue.setValue(tol);
		// The statistics are rounded to as many decimals as ParamDouble reports for tol.
		int precision = tolValue.getPrecision();
		
		// A tolerance of exactly 1.0 rounds the statistics to whole numbers.
		if(tol==1.0) precision=0;
		double[] x1 = tsc1.values; 
		double[] x2 = tsc2.values;
		DataSetResults dataSetResults = new DataSetResults();
		
		// Length is checked before emptiness, so one empty and one non-empty series gives
		// INVALID_TS_COMPARISON.
		if(x1.length!=x2.length){
			System.out.println("Timeseries are not the same length");
			dataSetResults.setResultSType(ResultsType.INVALID_TS_COMPARISON);
			return dataSetResults;	
		}
		
		if(x1.length==0 && x2.length ==0){
			System.out.println("WARNING: Both Timeseries are empty");
			dataSetResults.setResultSType(ResultsType.NO_DIFFERENCE_FOUND);
			return dataSetResults;							
		}
		int numberGood =0;
		try {
			TimeSeriesMath tsm1 = null;
			TimeSeriesMath tsm2 = null;
			tsm1 = new TimeSeriesMath();				
			tsm1.setData(tsc1);
			tsm2 = new TimeSeriesMath();
		    tsm2.setData(tsc2);
		    
			// Only indexes where both series are valid enter the statistics. A value undefined on
			// one side and valid on the other ends the comparison at once as outside tolerance,
			// while undefined on both sides counts as a zero difference and still raises
			// numberGood.
			for(int i=0; i <tsc1.values.length; i++){
				if(TimeSeriesMath.isValid(tsc1,i)&&TimeSeriesMath.isValid(tsc2,i)){
					if(x1[i] == x2[i]){
						 dx = 0.0;
						 if( Math.abs( dx) > maxAbsDiff) { maxAbsDiff = Math.abs( dx); maxAbsDiffTime = tsc1.times[i];}
						 
						 meanDiff = meanDiff + dx;
						 mnAbsDiff += Math.abs(dx);
						 rmsNumerator = rmsNumerator + dx*dx;
						 numberGood++;	
					}else{
						// dx is reference minus computed, so a positive meanDiff means the
						// computed series runs low.
						dx = x1[i] - x2[i];
						
						// a difference equal to a missing/undefined marker means missing data
						if( (dx == -901.0)
								|| ( dx == -901.0)
								|| ( dx == -901.0)
								|| ( dx == Const.UNDEFINED_DOUBLE)
								|| ( dx == Const.UNDEFINED_DOUBLE)
								|| ( dx == Double.NEGATIVE_INFINITY)
								|| ( dx == Double.NEGATIVE_INFINITY)
								|| ( dx == -9.223372036854776E18)
								|| ( dx == -2.147483648E09)
								|| ( Double.isNaN(dx))
								|| ( Float.isNaN((float)dx))
								|| ( dx == Double.NEGATIVE_INFINITY)
								|| ( dx == java.lang.Double.NEGATIVE_INFINITY)
						    ) {
							
			 				// Any such difference ends the whole comparison as MISSING_DATASET
			 				// with fixed statistics, whatever the other indexes hold.
			 				System.out.println("WARNING: Both reference and computed timeseries have missing values");
			 				dataSetResults.setResultSType(ResultsType.MISSING_DATASET);				 				
							System.out.println("Reference path: "+tsc1.fullName);
							System.out.println("Computed path: "+tsc2.fullName);
							dataSetResults.maxAbsDiff=-901.0;
							dataSetResults.meanDiff=-901.0;
							dataSetResults.rootMeanSquareDiff=-901.0;
		    				return dataSetResults;							
						}
						
						// Strict > keeps the earliest index when several share the largest
						// difference, so maxAbsDiffTime is the first time it occurs.
						if( Math.abs(dx) > maxAbsDiff) { maxAbsDiff = Math.abs( dx); maxAbsDiffTime = tsc1.times[i];}
						 
						 meanDiff = meanDiff + dx;
						 mnAbsDiff += Math.abs(dx);
						 rmsNumerator = rmsNumerator + dx*dx;
						 numberGood++;
					}
				}else if(RMAConst.isUndefinedValue(x2[i])
						  && RMAConst.isValidValue(x1[i])){
 					System.out.println(tsc2.fullName+" has UNDEF value where "
 							+ "reference timeseries has valid value");
 					dataSetResults.setResultSType(ResultsType.DIFFERENCE_OUTSIDE_OF_TOLERANCE);
					dataSetResults.maxAbsDiff=-901.0;
					dataSetResults.meanDiff=-901.0;
					dataSetResults.rootMeanSquareDiff=-901.0;
    				return dataSetResults;							
        		
				}else if(RMAConst.isValidValue(x2[i])
						  && RMAConst.isUndefinedValue(x1[i])){
 					System.out.println(tsc2.fullName+" has a value where "
 							+ "reference timeseries has undefined value");
 					dataSetResults.setResultSType(ResultsType.DIFFERENCE_OUTSIDE_OF_TOLERANCE);
					dataSetResults.maxAbsDiff=-901.0;
					dataSetResults.meanDiff=-901.0;
					dataSetResults.rootMeanSquareDiff=-901.0;
    				return dataSetResults;							
				}else if (RMAConst.isUndefinedValue(x2[i])== true
						  && RMAConst.isUndefinedValue(x1[i])==true){
					 
					 System.out.println("WARNING: Both reference and computed timeseries have missing values");
					 dx = 0.0;
					 if( Math.abs( dx) > maxAbsDiff) { maxAbsDiff = Math.abs( dx); maxAbsDiffTime = tsc1.times[i];}
					 
					 meanDiff = meanDiff + dx;
					 mnAbsDiff += Math.abs(dx);
					 rmsNumerator = rmsNumerator + dx*dx;
					 numberGood++;	
				}

			}
		} catch (HecMathException hex) {
			System.out.println("Invalid TimeSeriesContainer"+hex);
		}
		
		try {
			maxAbsDiff = Double.parseDouble(RMAIO.setPrecision2(maxAbsDiff , precision));
			dataSetResults.maxAbsDiff = maxAbsDiff;
			dataSetResults.maxAbsDiffTime = maxAbsDiffTime;

			// numberGood is 0 when no index had usable values on both sides, and the double
			// divisions below then give NaN. If the rounded text cannot be parsed back, the catch
			// reports NO_DIFFERENCE_FOUND.
			meanDiff = meanDiff / numberGood;
			meanDiff = Double.parseDouble(RMAIO.setPrecision2(meanDiff , precision));
			dataSetResults.meanDiff = meanDiff;
		
			mnAbsDiff = mnAbsDiff / numberGood;
			mnAbsDiff = Double.parseDouble(RMAIO.setPrecision2(mnAbsDiff , precision));
			dataSetResults.mnAbsDiff = mnAbsDiff;
		
			double rootMeanSquareDiff = Math.sqrt(rmsNumerator / numberGood);
			rootMeanSquareDiff = Double.parseDouble(RMAIO.setPrecision2(rootMeanSquareDiff , precision));
			dataSetResults.rootMeanSquareDiff = rootMeanSquareDiff;

		} catch (java.lang.NumberFormatException NumberFormatException1) {
			System.out.println("Invalid Statistics: " + NumberFormatException1);
			dataSetResults.setResultSType(ResultsType.NO_DIFFERENCE_FOUND);    		
			return dataSetResults;
		}
		
		// Each statistic was rounded to the tolerance's precision first, so a raw difference that
		// rounds to zero counts as no difference. meanDiff is signed: diffs of +0.05 and -0.05
		// with tol 0.1 give max 0.05, mean 0.0 and rms 0.05, which is within tolerance, and a
		// negative mean never fails the test on its own.
		if(dataSetResults.maxAbsDiff == 0.0 && dataSetResults.meanDiff == 0.0 && dataSetResults.rootMeanSquareDiff == 0.0){
			resultsType = setResultsType(dataSetResults.getResultSType(),ResultsType.NO_DIFFERENCE_FOUND);  
			dataSetResults.setResultSType(resultsType);
		}else if(dataSetResults.maxAbsDiff <= tol && dataSetResults.meanDiff <= tol && dataSetResults.rootMeanSquareDiff <= tol){
			resultsType = setResultsType(dataSetResults.getResultSType(),ResultsType.DIFFERENCE_WITHIN_TOLERANCE);
			dataSetResults.setResultSType(resultsType);
		}else if((dataSetResults.maxAbsDiff > tol) || (dataSetResults.meanDiff > tol) || (dataSetResults.rootMeanSquareDiff > tol)){
			resultsType = setResultsType(dataSetResults.getResultSType(),ResultsType.DIFFERENCE_OUTSIDE_OF_TOLERANCE);
			dataSetResults.setResultSType(resultsType);			
		}else{
			// Reached only when a statistic is NaN, since every comparison with NaN is false.
			resultsType = setResultsType(dataSetResults.getResultSType(),ResultsType.MISSING_DATASET);
			dataSetResults.setResultSType(resultsType);					
		}
		
		return dataSetResults;
		
	}	


	/**
	 * Merges two outcomes by keeping whichever constant is declared later in ResultsType; a null
	 * current simply takes next. The declaration order of that enum therefore decides which
	 * outcome dominates a combined result.
	 */
	static ResultsType setResultsType(ResultsType current, ResultsType next) {

		if(current==null){
			current = next;
		}else if(current.ordinal() < next.ordinal() ){
			current = next;
		}
		return current;
	}	
	
	public static void main(String[] args) {
		DssCompare obj = new DssCompare();
		// args: [directory holding simulation.dss and simulation_ref.dss] [F part]
		String fpart = args.length > 1 ? args[1] : "AKIMAB1080";
		String[] paths = {
				"C=*FLOW*, F="+fpart,
				"C=STOR*, F="+fpart,
				"C=AREA*, F="+fpart,
				"C=ELEV*, F="+fpart,
				"C=STAGE*, F="+fpart,
				"C=ENERGY*, F="+fpart,
				"C=PERCENT*, F="+fpart
		};
		String computedFile = args.length > 0 ? args[0] + File.separator : "\\\\fileserver.example\\qa\\compare\\RSS\\";
		double[] tols = {.1,1,1,.01,.01,.1,.1}; //define tolerance array
		obj.getDataSetResults(computedFile+"simulation.dss", computedFile+"simulation_ref.dss", "01Jan3100","01Jan3028", computedFile+"output.txt",paths, tols); 
		

	}
}
