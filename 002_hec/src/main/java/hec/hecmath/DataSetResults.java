/*
 * Holds the outcome of comparing data sets: difference statistics, the time of the largest
 * absolute difference, package-visible counters and path lists, and a result category. Code in the
 * same package fills the counters and lists directly, while the getters only read them.
 */
package hec.hecmath;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class DataSetResults
{
	
	public  double maxAbsDiff =0;
	public  double meanDiff=0;
	public  double mnAbsDiff =0;
	public  double rootMeanSquareDiff = 0;
        public  int  maxAbsDiffTime = 0;
    int pathsCompared = 0;
    int missingDatasetPathsCounter = 0;
    int invalidTSPathsCounter = 0;
    int pathsOutOfTolCounter = 0;
    List<String> missingDatasetPathsLIST = new ArrayList<String>();
    List<String> invalidTSPathsLIST = new ArrayList<String>();
    List<String> outOfTolPathsLIST = new ArrayList<String>();
	
    /**
     * Each list getter passes its list through a HashSet, so the copy it returns holds each path
     * once, in no set order; changing the copy leaves the stored list alone.
     */
    public List<String> getMissingDatasetPathsLIST(){ return new ArrayList(new HashSet(missingDatasetPathsLIST)); }
    public List<String> getInvalidTSPathsLIST(){ return new ArrayList(new HashSet(invalidTSPathsLIST)); }
    public List<String> getOutOfTolPathsLIST(){ return new ArrayList(new HashSet(outOfTolPathsLIST)); }
    
    public double getMaxAbsDiff(){ return this.maxAbsDiff; }
    public double getMeanDiff(){ return this.meanDiff; }
    public double getMeanAbsDiff(){ return this.mnAbsDiff; }
    public double getRootMeanSquareDiff(){ return this.rootMeanSquareDiff ; }
    private ResultsType _resultsType;

        public void setResultSType(ResultsType resultSType ){
            _resultsType = resultSType;
        }

        public ResultsType getResultSType(){

           return _resultsType;
        }

    public enum ResultsType{
        NO_DIFFERENCE_FOUND,
        DIFFERENCE_WITHIN_TOLERANCE,
        DIFFERENCE_OUTSIDE_OF_TOLERANCE,
        MISSING_DATASET,
        INVALID_TS_COMPARISON;

        @Override
        public String toString() {
            // Turns the constant name into readable text, so DIFFERENCE_WITHIN_TOLERANCE becomes
            // "difference within tolerance".
            String s = super.toString();
            s = s.replace('_', ' '); // removes underscores
            return s.toLowerCase();  // converts to lowercase
        }


    }

    public int getMaxAbsDiffTime() {
      return maxAbsDiffTime;
    }
	
}
