package hec.io;

import hec.csinterface.BaseDSSManager;
import hec.heclib.util.HecDouble;
import hec.heclib.util.HecDoubleArray;
import hec.heclib.util.HecTime;
import hec.lang.Const;
import hec.model.PairedValues;
import hec.model.PairedValuesExt;
import hec.model.SeasonalRecord;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.PathIterator;
import java.io.BufferedWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import rma.util.DoubleVector;
import rma.util.IntVector;
import rma.util.LongVector;
import rma.util.RMAConst;
import rma.util.RMAIO;

public class HecAsciiSerializer extends AsciiSerializer implements
                                                        AsciiSerializableConstants {

    BaseDSSManager _dssManager = null;
    String _workspacePath = null;

    /**
     * Construct a serializer to the specified BufferedWriter.
     * 
     * @param out the writer to serialize to
     */
    public HecAsciiSerializer(BufferedWriter out) {
        super(out);
    }
    
    
    /**
     * use a BaseDSSManager to write out SeasonalRecords and PairedData to DSS
     * 
     */
    public void setDssFileManager(BaseDSSManager dssManager) {
        _dssManager = dssManager;
    }
    
    public void setWorkspacePath(String path) {
        if(path==null) return;
        _workspacePath = path; 
    }
    
    /**
     * Write out the SeasonalRecord to a Dss File. 
     * 
     * 
     */
   protected void  writeSeasonalRecordToDss(SeasonalRecord sr) throws IOException {
        Integer id = getTableObjectIndex(sr);
        if (id != null) {
            _outLine.setLength(0);
            _outLine.append(_strIndent);
            _outLine.append("REF");
            _outLine.append("=");
            _outLine.append(id.toString());
            _out.write(_outLine.substring(0));
            _out.newLine();
            return;
        }

        if(_workspacePath==null) {
            throw new java.lang.NullPointerException("Workspace Path is Null when trying to write SeasonalRecord to DSS");
        }
        
        Integer objId = addTableObject(sr);

        _outLine.setLength(0);
        _outLine.append(_strIndent);
        _outLine.append("{");
        _outLine.append("=");
        _outLine.append(sr.getClass().getName());
        _out.write(_outLine.substring(0));
        _out.newLine();

        _outLine.setLength(0);
        incrementRecursion();
        
        //
        // write out the dssPath and filename
        DSSIdentifier dssId = sr.getDSSIdentifier();
        _outLine.append(_strIndent);
        _outLine.append( "DSSPATH");
        _outLine.append("=");
        _outLine.append(dssId.getDSSPath());
        _out.write(_outLine.substring(0));
        _out.newLine();
        
        _outLine.setLength(0);
        _outLine.append(_strIndent);
        _outLine.append( "DSSFILEPATH");
        _outLine.append("=");
        String filepath = dssId.getFileName();
        filepath = RMAIO.getRelativePath(_workspacePath, filepath);
        if(filepath.startsWith("/")) {
            filepath = filepath.substring(1);
        }
        _outLine.append(filepath);
        _out.write(_outLine.substring(0));
        _out.newLine();

        //
        // get start and end times, interp type
        _outLine.setLength(0);
        _outLine.append(_strIndent);
        _outLine.append( "interpType");
        _outLine.append("=");
        _outLine.append(sr.getInterpolationType());
        _out.write(_outLine.substring(0));
        _out.newLine();
        
        
        int[] times = sr.getTimeArray();

        if(times!=null && times.length>0) {
            _outLine.setLength(0);
            _outLine.append(_strIndent);
            _outLine.append( "start");
            _outLine.append("=");
            _outLine.append(times[0]);
            _out.write(_outLine.substring(0));
            _out.newLine();


            _outLine.setLength(0);
            _outLine.append(_strIndent);
            _outLine.append( "end");
            _outLine.append("=");
            _outLine.append(times[times.length-1]);
            _out.write(_outLine.substring(0));
            _out.newLine();
        }
        // write out parameter string
        _outLine.setLength(0);
        _outLine.append(_strIndent);
        _outLine.append( "param");
        _outLine.append("=");
        _outLine.append(sr.getParameterId());
        _out.write(_outLine.substring(0));
        _out.newLine();
        
        // write out unit string
        _outLine.setLength(0);
        _outLine.setLength(0);
        _outLine.append(_strIndent);
        _outLine.append( "units");
        _outLine.append("=");
        _outLine.append(sr.getUnitSystem());
        _out.write(_outLine.substring(0));
        _out.newLine();
    
        //
        // write out the id
        _outLine.setLength(0);
        _outLine.append(_strIndent);
        _outLine.append( "ID");
        _outLine.append("=");
        _outLine.append(objId.toString());
        _out.write(_outLine.toString());
        _out.newLine();


        // end table
        //
        decrementRecursion();
        _out.write(_strIndent + "}");
        _out.newLine();
        
        //
        // write the SR to Dss
        TimeSeriesContainer tsc = new TimeSeriesContainer();
        tsc.fullName = dssId.getDSSPath();
        tsc.fileName = dssId.getFileName();
        tsc.values = sr.getDataArray();
        tsc.times = sr.getTimeArray();
        tsc.numberValues = tsc.values.length;
        tsc.units = sr.getUnitsString();
        tsc.type =  sr.getParamIdString();
        
        int rv = 0;
        if((rv= _dssManager.write(tsc)) != 0) {
            throw new IOException("writeSeasonalRecordToDss: Error writing SeasonRecord to DSS path="+tsc.fileName+
                               " path="+tsc.fullName+ " rv="+rv);
        }
    }
    
    protected void writePairedValuesExtToDss(PairedValuesExt  pve) throws IOException {
        Integer id = getTableObjectIndex(pve);
        if (id != null) {
            _outLine.setLength(0);
            _outLine.append(_strIndent);
            _outLine.append("REF");
            _outLine.append("=");
            _outLine.append(id.toString());
            _out.write(_outLine.toString());
            _out.newLine();
            return;
        }

        if (_workspacePath==null) {
            throw new java.lang.NullPointerException("Workspace Path is Null when trying to write PairedValues to DSS");
        }
        //
        // add to table
        Integer objId = addTableObject(pve);

        _outLine.setLength(0);
        _outLine.append(_strIndent);
        _outLine.append("{");
        _outLine.append("=");
        _outLine.append(pve.getClass().getName());
        _out.write(_outLine.toString());
        _out.newLine();

        _outLine.setLength(0);
        
        incrementRecursion();
        
        // refer to the pair data
        _outLine.append( "DSSPATH");
        _outLine.append("=");
        _outLine.append(pve.getDssIdentifier().getDSSPath());
        _out.write(_outLine.toString());
        _out.newLine();
        
        _outLine.setLength(0);
        _outLine.append( "DSSFILEPATH");
        _outLine.append("=");
        String filepath = pve.getDssIdentifier().getFileName();
        if(filepath.startsWith(_workspacePath)) {
            filepath = filepath.substring(_workspacePath.length());
            if(filepath.startsWith("/")) {
                filepath = filepath.substring(1);
            }
        }
        _outLine.append(filepath);
        _out.write(_outLine.toString());
        _out.newLine();

        //
        // write out the id
        _outLine.setLength(0);
        _outLine.append(_strIndent);
        _outLine.append( "ID");
        _outLine.append("=");
        _outLine.append(objId.toString());
        _out.write(_outLine.toString());
        _out.newLine();

        // end table
        //
        decrementRecursion();
        _out.write(_strIndent + "}");
        _out.newLine();
        
        //
        // write the PairedValues to Dss
        DSSIdentifier dssId = pve.getDssIdentifier();
        PairedDataContainer pdc = new PairedDataContainer();
        pdc.fullName = dssId.getDSSPath();
        pdc.fileName = dssId.getFileName();
        pdc.xOrdinates = pve.getXArray();
        pdc.yOrdinates = pve.getYData();
        
        pdc.numberCurves = pve.getNumberCurves();

        pdc.numberOrdinates = pve.size();

        pdc.xparameter = pve.getParamXString();
        pdc.yparameter = pve.getParamYString();
        pdc.xunits =  pve.getParamXUnitsString();
        pdc.yunits = pve.getParamYUnitsString();
        pdc.xtype = pve.getParamXString();
        pdc.ytype = pve.getParamYString();
        
        if(pve.hasCurveLabels()) {
            pdc.labels = pve.getCurveLabels();
            pdc.labelsUsed = true;
        }
        pdc.storedAsdoubles = true;

        _dssManager.write(pdc);

    }

    private void writePairedValuesToDss(PairedValues pv) throws IOException {
        if (_workspacePath == null) {
            throw new java.lang.NullPointerException(
                    "Workspace Path is Null when trying to write PairedValues to DSS");
        }

        //
        // add to table
        Integer objId = addTableObject(pv);
        

        _outLine.setLength(0);
        _outLine.append(_strIndent);
        _outLine.append("{");
        _outLine.append("=");
        _outLine.append("hec.model.PairedValues");
        _out.write(_outLine.toString());
        _out.newLine();


        _outLine.setLength(0);
        
        incrementRecursion();
        
        // refer to the pair data
        _outLine.append(_strIndent);
        _outLine.append( "DSSPATH");
        _outLine.append("=");
        _outLine.append(pv.getDssIdentifer().getDSSPath());
        _out.write(_outLine.toString());
        _out.newLine();
        
        _outLine.setLength(0);
        _outLine.append(_strIndent);
        _outLine.append( "DSSFILEPATH");
        _outLine.append("=");
        String filepath = pv.getDssIdentifer().getFileName();
        if(filepath.startsWith(_workspacePath)) {
            filepath = filepath.substring(_workspacePath.length());
            if(filepath.startsWith("/")) {
                filepath = filepath.substring(1);
            }
        }
        _outLine.append(filepath);
        _out.write(_outLine.toString());
        _out.newLine();

        //
        // write out the id
        _outLine.setLength(0);
        _outLine.append(_strIndent);
        _outLine.append( "ID");
        _outLine.append("=");
        _outLine.append(objId.toString());
        _out.write(_outLine.toString());
        _out.newLine();

        
        // end table
        //
        decrementRecursion();
        _out.write(_strIndent + "}");
        _out.newLine();
        
        //
        // write the PairedValues to Dss
        DSSIdentifier dssId = pv.getDssIdentifer();
        HecDoubleArray dArray = new HecDoubleArray(pv.getXArray());
        PairedDataContainer pdc = new PairedDataContainer();
        pdc.fullName = dssId.getDSSPath();
        pdc.fileName = dssId.getFileName();
        pdc.xOrdinates = pv.getXArray();
        pdc.yOrdinates = new double[1][pv.size()];
        pdc.yOrdinates[0] = pv.getYArray();
        pdc.numberCurves = 1;

        pdc.numberOrdinates = pv.size();
        if(pdc.xOrdinates!=null) {
            pdc.numberOrdinates = pdc.xOrdinates.length;
        }

        pdc.xparameter = pv.getParamXString();
        pdc.yparameter = pv.getParamYString();
        pdc.xunits =  pv.getParamXUnitsString();
        pdc.yunits = pv.getParamYUnitsString();
        
        if(pv.hasCurveLabel()) {
            pdc.labels = new String[1];
            pdc.labels[0] = pv.getCurveLabel();
            pdc.labelsUsed = true;
        }
        pdc.xtype = pv.getParamXString();
        pdc.ytype = pv.getParamYString();

        pdc.xprecision = estimateMaxPrecision(pdc.xOrdinates);
        pdc.yprecision = estimateMaxPrecision(pdc.yOrdinates[0]);
        
        dArray.set(pdc.yOrdinates[0]);
        
        pdc.datum = pv.getDatum();
        pdc.shift = pv.getShift();
        pdc.offset = pv.getOffset();
        
        // replace invalid values with the undefined marker
        if (RMAConst.isValidValue(pdc.datum) != true) {
            pdc.datum = Const.UNDEFINED_DOUBLE;
        }
        if (RMAConst.isValidValue(pdc.shift) != true) {
            pdc.shift = Const.UNDEFINED_DOUBLE;
        }
        if (RMAConst.isValidValue(pdc.offset) != true) {
            pdc.offset = Const.UNDEFINED_DOUBLE;
        }
        
        
        pdc.storedAsdoubles = true;

        _dssManager.write(pdc);
        
    }
    
    private int estimateMaxPrecision(double[] values) {
        int precision = 0;
        HecDouble hDbl = new HecDouble();
        for (int i=0; i<values.length; i++) {
            hDbl.set(Double.toString(values[i]));
            if (hDbl.precision() > precision) {
                precision = hDbl.precision();
            }
        }
        return precision;
    }


    @Override
    protected void writeObject(Object obj) throws IOException {

        
        Class c = null;
        
        if (obj != null) {
            c = obj.getClass();
        }


        String type = null;
        String val = null;

        if (c != null && c.isPrimitive()) {
            type = "VAL";
            val = obj.toString();
        } else if (obj instanceof Class) {
            type = "L";
            val = ((Class) obj).getName();
        } else if (c != null && c.isEnum()) {
            writeEnumData(obj);
        } else if (obj instanceof String) {
            type = "STR";
            val = ((String) obj).replace('\n', '\u0001');
        } else if (obj instanceof Integer) {
            type = "I";
            val = obj.toString();
        } else if (obj instanceof Byte) {
            type = "B";
            val = obj.toString();
        } else if (obj instanceof Float) {
            type = "F";
            val = obj.toString();
        } else if (obj instanceof Double) {
            type = "D";
            val = obj.toString();
        } else if (obj instanceof Long) {
            type = "J";
            val = obj.toString();
        } else if (obj instanceof Short) {
            type = "S";
            val = obj.toString();
        } else if (obj instanceof Character) {
            type = "C";
            val = obj.toString();
        } else if (obj instanceof Boolean) {
            type = "Z";
            val = obj.toString();
        } else if (obj instanceof Area) {
            Shape shape = (Shape) obj;
            _outLine.setLength(0);
            _outLine.append(_strIndent);
            _outLine.append("java.awt.Shape=" + shape.getClass().getName());
            _out.write(_outLine.toString());
            _out.newLine();

            PathIterator path = shape.getPathIterator(null);
            double[] p = new double[6];

            // write out list of polygons
            // each polygon is a list of points
            List polygonList = new ArrayList();
            List pointList = null;

            

            // read point at a time
            while (!path.isDone()) {
                int style = path.currentSegment(p);

                switch (style) {
                case PathIterator.SEG_MOVETO:
                    if (pointList != null) {
                        polygonList.add(pointList);
                    }
                    pointList = new ArrayList();
                    pointList.add(new double[] { p[0], p[1] });
                    break;
                case PathIterator.SEG_LINETO:
                    if (pointList != null) {
                        pointList.add(new double[] { p[0], p[1] });

                    }
                    break;
                case PathIterator.SEG_CUBICTO:
                    if (pointList != null)
                        pointList.add(new double[] { p[4], p[5] });
                    break;
                case PathIterator.SEG_QUADTO:
                    if (pointList != null)
                        pointList.add(new double[] { p[2], p[3] });
                    break;
                case PathIterator.SEG_CLOSE:
                    if (pointList != null) {
                        polygonList.add(pointList);
                        pointList = null;
                    }
                    break;
                }
                path.next();
            }

            writeObject(polygonList);

        }

        else if (obj instanceof HecTime) {
            HecTime ht = (HecTime)obj;
            _outLine.setLength(0);
            _outLine.append(_strIndent);
            _outLine.append("hec.heclib.util.HecTime");
            _outLine.append("=");

            _outLine.append(ht.value());
            _outLine.append(",");
            _outLine.append(ht.timeIncrement());
            _out.write(_outLine.toString());
            _out.newLine();
            
        }
        
        
        else if (obj instanceof Color) {
            Color color = (Color) obj;
            _outLine.setLength(0);
            _outLine.append(_strIndent);
            _outLine.append("java.awt.Color");
            _outLine.append("=");

            _outLine.append(color.getRGB());
            _out.write(_outLine.toString());
            _out.newLine();

        } else if (obj instanceof Insets) {
            Insets insets = (Insets) obj;
            _outLine.setLength(0);
            _outLine.append(_strIndent);
            _outLine.append("java.awt.Insets");
            _outLine.append("=");

            _outLine.append(insets.top + "," + insets.left + "," + insets.bottom + ","
                    + insets.right);

            _out.write(_outLine.toString());
            _out.newLine();
        } else if (obj instanceof Font) {
            Font font = (Font) obj;
            _outLine.setLength(0);
            _outLine.append(_strIndent);
            _outLine.append("java.awt.Font");
            _outLine.append("=");

            _outLine.append(font.getFontName() + "," + font.getSize() + "," + font.getStyle());

            _out.write(_outLine.toString());
            _out.newLine();
        }
        
        else if (obj instanceof PairedValues) {
            writePairedValues((PairedValues) obj);
        }
        
        else if (obj instanceof PairedValuesExt 
                && ((PairedValuesExt)obj).getDssIdentifier()!=null
                && _dssManager!=null
                && ((PairedValuesExt)obj).size()>0) {

            writePairedValuesExtToDss((PairedValuesExt)obj);
        }
        
        // write out a reference instead..of the object
        else if (obj instanceof SeasonalRecord 
                && ((SeasonalRecord)obj).getDSSIdentifier()!=null
                && _dssManager!=null
                && ((SeasonalRecord)obj).size()>0) {
          
            writeSeasonalRecordToDss((SeasonalRecord)obj);
        }
            

        else {


            if (obj instanceof rma.util.LongVector) {
                LongVector lc = (rma.util.LongVector) obj;
                lc.trimToSize();
            } else if (obj instanceof rma.util.IntVector) {
                rma.util.IntVector iv = (rma.util.IntVector) obj;
                iv.trimToSize();
            } else if (obj instanceof rma.util.DoubleVector) {
                rma.util.DoubleVector dv = (rma.util.DoubleVector) obj;
                dv.trimToSize();
            }

            if (obj == null) {

                _out.write(_strIndent + "{" + "=" + "null");
                _out.newLine();
                _out.write(_strIndent + "}");
                _out.newLine();

                return;
            }


             
            Integer id = getTableObjectIndex(obj);
            
            if (id != null) {
                type = "REF";
                val = id.toString();
            } else {
                id = addTableObject(obj);
                

                _outLine.setLength(0);
                _outLine.append(_strIndent);
                _outLine.append("{");
                _outLine.append("=");
                _outLine.append(obj.getClass().getName());

               

                _out.write(_outLine.toString());
                _out.newLine();

              

                incrementRecursion();

                _outLine.setLength(0);
                _outLine.append(_strIndent);
                _outLine.append( "ID");
                _outLine.append("=");
                _outLine.append(id.toString());

              
                _out.write(_outLine.toString());
                _out.newLine();
              

                if (c.isArray()) {
                    writeArray(obj);
                } else {
                    writeObjectFields(obj);
                }


                decrementRecursion();

                _out.write(_strIndent + "}");
                _out.newLine();
            }
        }

       
        if (type != null && val != null) {
            _outLine.setLength(0);
            _outLine.append(_strIndent);
            _outLine.append(type);
            _outLine.append("=");
            _outLine.append(val);
            
            _out.write(_outLine.toString());
            _out.newLine();
        }
        
    }

    
    
    
    @Override
    protected void writePairedValues(PairedValues pv) throws IOException {
        Integer id = getTableObjectIndex(pv);
        if(id==null) {
            
            //
            // call proper method to write PairedValues to a DSS file
            // if it has data, a DSS identifier and a DSS manager is set
            if(pv.size()>0 && pv.getDssIdentifer()!=null 
               &&_dssManager!=null) {

                this.writePairedValuesToDss(pv);
                return;
                
            }
            

            id = addTableObject(pv);
        
            
            _outLine.setLength(0);
            _outLine.append(_strIndent);
            _outLine.append("{");
            _outLine.append("=");
            _outLine.append("hec.model.PairedValues");

  
            _out.write(_outLine.toString());
            _out.newLine();
  
            incrementRecursion();
        
            _outLine.setLength(0);
            _outLine.append(_strIndent);
            _outLine.append( "ID");
            _outLine.append("=");
            _outLine.append(id.toString());


            _out.write(_outLine.toString());
            _out.newLine();
     

            
            Object xarray = pv.getXArray();
            writeArray(xarray);

            Object yarray = pv.getYArray();
            writeArray(yarray);

            // for otherfields besides xarray,yarray, and _dataVector write them out
            Class c = PairedValues.class;
    
        
            Field[] fieldArray = c.getDeclaredFields();
            for (int i = 0; i < fieldArray.length; i++) {
                // we've already written the xarray,yarray
                if (fieldArray[i].getName().equals("_dataVector")) {
                    continue;
                }
                
                
                int mods = fieldArray[i].getModifiers();
    
    
                if (Modifier.isTransient(mods) || Modifier.isStatic(mods)) {
                    continue;
                }
    
                Object fldObj = null;
    
                if(Modifier.isPublic(mods)) {
                    try {
                        fldObj = fieldArray[i].get(pv);
                    } catch (IllegalAccessException ex) {
                        fldObj = null;
                    }
                } else {
                    fldObj = pv.getFieldObject(fieldArray[i]);
                }
    
                if (fldObj != null) {
                    if(!writeField(fieldArray[i], fldObj)) break;
                }
            }
        
            
            decrementRecursion();
            _out.write(_strIndent + "}");
            _out.newLine();
            return;
        } else {
            _outLine.setLength(0);
            _outLine.append(_strIndent);
            _outLine.append("REF");
            _outLine.append("=");
            _outLine.append(id.toString());

            _out.write(_outLine.toString());
            _out.newLine();
            return;
        }
     
        
    }

   
}
