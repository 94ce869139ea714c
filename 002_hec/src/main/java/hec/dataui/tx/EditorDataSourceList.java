/*
 * Builds the data sources for an editor session from two inputs: DSS data references, checked
 * through the DSSManager, and text lines describing database time series. Each accepted entry
 * becomes a DssDataSource or a DataSetTxDataSource and is appended with add, DSS sources first.
 */
package hec.dataui.tx;

import hec.csinterface.DSSManager;
import hec.data.Units;
import hec.data.tx.DataSetTxTemplate;
import hec.data.tx.DescriptionTx;
import hec.db.DataAccessFactory;
import hec.dssgui.DataReference;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;

import java.rmi.RemoteException;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.JFrame;

import rma.util.RMAIO;

public class EditorDataSourceList extends DataSourceList
{
    /** Creates a new instance of EditorDataSourceList */
    public EditorDataSourceList(HecTime startTime, HecTime endTime, TimeZone tz, String transactionName) {
        super(startTime, endTime, tz, transactionName);
    }
    
    public EditorDataSourceList(HecTime startTime, HecTime endTime, TimeZone tz,
                                String transactionName, Vector oracleList,
                                DataAccessFactory dataAccessFactory, 
                                Vector dataRefList, DSSManager dssManager) 
    {
        super(startTime, endTime, tz, transactionName);
        
        for (int ii = 0; ii < dataRefList.size(); ii++)
        {
            DataReference dataSet = (DataReference) dataRefList.get(ii);
            // Each reference is read over the session's start and end times, not any window of its
            // own.
            DSSIdentifier dssId = new DSSIdentifier(dataSet.getFilename(), dataSet.getPath());
            dssId.setStartTime(startTime);
            dssId.setEndTime(endTime);
            
            int type = 0;
            try
            {
                // A RemoteException while asking for the record type skips only that reference.
                type = dssManager.recordType(dssId);
            }
            catch(RemoteException re)
            {
                re.printStackTrace();
                continue;
            }
            
            // record types 100..199 are handled as DSS data sources
            if ((type >= 100) &&
                (type < 200))
            {
                DssDataSource ds = new DssDataSource(dssId, dssManager);
                add(ds);
            }
        }
        
        //Looping through the oracle list fix up the selected oracle
        //time series
        for (int ii = 0; ii < oracleList.size(); ii++) 
        {
            // Lines take the form description;begin;end, with begin and end parsed as dates in tz;
            // blank lines and lines starting with // are skipped.
            String line = oracleList.elementAt(ii).toString().trim();

            if (line.length() < 1 || line.indexOf("//") == 0) 
            {
                continue;
            }

            StringTokenizer st = new StringTokenizer(line, ";");
            String strDesc = st.nextToken(); //desc

            String strBegin = st.nextToken(); //begin
            long begin = RMAIO.parseDate(strBegin, tz);

            String strEnd = st.nextToken(); //end
            long end = RMAIO.parseDate(strEnd, tz);

            // A line whose begin or end parses to Long.MIN_VALUE adds no source.
            if (begin != Long.MIN_VALUE && end != Long.MIN_VALUE) 
            {
                try 
                {
                    DescriptionTx desc = new DescriptionTx(strDesc);
                    // The template gets a freshly constructed Units instance.
                    Units units = new Units();
                    DataSetTxTemplate template = new DataSetTxTemplate(desc,
                            begin, end, units);
                    DataSetTxDataSource ds = new DataSetTxDataSource(template,
                            dataAccessFactory);
                    add(ds);
                }
                catch(Exception e)
                {
                    // A failure building the description or the source is printed and drops only
                    // that line.
                    e.printStackTrace();
                }
            }
        }
    }
    
    public int filter(JFrame parent)
    {
        return 0;
    }
}
