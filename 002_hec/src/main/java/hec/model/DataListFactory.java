/*
 * Creates DataList instances for a data-list type name by reflection. A static table, filled once
 * when the class loads, maps model class names to the class name of the DataList implementation
 * that handles them. getDataList looks the type up and gives unknown types a DefaultDataList. For
 * a known type it builds the registered class with the RmiDataList, the parent container and the
 * type name. Failures are printed and the caller receives null.
 */
package hec.model;

import hec.csinterface.RmiDataList;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;

public class DataListFactory {

    /**
     * Raw, synchronized Hashtable from model class name to data list class name, filled by the
     * static block below; several keys share one implementation.
     */
    static Hashtable _datalistTypes = new Hashtable();
    static {
        // /fdacs
        _datalistTypes.put("hec.fdajni.model.FdaRatingCurve", 
            "hec.fdajni.model.FdaRatingCurveDataList");
        _datalistTypes.put("hec.fdajni.model.FdaWsp", 
            "hec.fdajni.model.FdaWspDataList");
        _datalistTypes.put("hec.fdajni.model.FdaLevee", 
            "hec.fdajni.model.FdaLeveeDataList");
        _datalistTypes.put("hec.fdajni.model.FdaFreqFunction", 
            "hec.fdajni.model.FdaFreqFunctionDataList");
        _datalistTypes.put("hec.fdajni.model.FdaAggDmgFunction",
            "hec.fdajni.model.FdaAggDmgFunctionDataList");
        _datalistTypes.put("hec.fdajni.FdaPlan",
            "hec.fdajni.model.FdaPlanDataList");
        _datalistTypes.put("hec.fdajni.FdaStream",
            "hec.fdajni.model.FdaStreamDataList");
        _datalistTypes.put("hec.fdajni.FdaReach",
            "hec.fdajni.model.FdaReachDataList");
        _datalistTypes.put("hec.fdajni.FdaDamageCategory",
            "hec.fdajni.model.FdaDamageCategoryDataList");
        _datalistTypes.put("hec.fdajni.model.FdaDamageFunction",
            "hec.fdajni.model.FdaDamageFunctionDataList");
        _datalistTypes.put("hec.fdajni.model.FdaStructure",
            "hec.fdajni.model.FdaStructureDataList");
        _datalistTypes.put("hec.fdajni.FdaModule",
            "hec.fdajni.model.FdaModuleDataList");
       // /sid 
        _datalistTypes.put("hec.sid.model.SidDamageAreaData", 
            "hec.sid.model.SidDamageAreaManager");
        _datalistTypes.put("hec.sid.model.SidLeveeData", 
            "hec.sid.model.SidLeveeManager");
        _datalistTypes.put("hec.sid.model.SidCostFunction", 
            "hec.sid.model.SidCostFunctionDataList");
        _datalistTypes.put("hec.sid.model.SidPlanData",
            "hec.sid.model.SidPlanManager");
        // Maps a class name to itself, so the registered type and its data list class are the same
        // class.
        _datalistTypes.put("hec.fdajni.model.StreamAlignmentDataList",
            "hec.fdajni.model.StreamAlignmentDataList");
        // /rss
        _datalistTypes.put("hec.rss.model.ReservoirOp", 
            "hec.rss.model.ResOpDataList");
        _datalistTypes.put("hec.rss.model.ReservoirSysOp", 
            "hec.rss.model.ResSysOpDataList");
        // /watershed
        _datalistTypes.put("hec.watershed.model.Study", 
            "hec.watershed.model.StudyDataList");
        _datalistTypes.put("hec.watershed.model.Condition", 
            "hec.watershed.model.ConditionDataList");
        _datalistTypes.put("hec.watershed.model.ComputationPoint", 
            "hec.watershed.model.ComputationPointDataList");
        // Several watershed element types share WatershedDataList; each call still creates a
        // separate instance, told apart by the type string passed as the third constructor
        // argument.
        _datalistTypes.put("hec.watershed.model.ImpactArea",
            "hec.watershed.model.WatershedDataList");
        _datalistTypes.put("hec.watershed.model.Levee",
            "hec.watershed.model.WatershedDataList");
        _datalistTypes.put("hec.watershed.model.OtherProject",
            "hec.watershed.model.WatershedDataList");
        _datalistTypes.put("hec.watershed.model.Reservoir",
            "hec.watershed.model.WatershedDataList");
        _datalistTypes.put("hec.watershed.model.StoragePool",
            "hec.watershed.model.WatershedDataList");
        _datalistTypes.put("hec.watershed.model.ChannelMod",
            "hec.watershed.model.WatershedDataList");
        _datalistTypes.put("hec.watershed.model.Diversion",
            "hec.watershed.model.WatershedDataList");
        _datalistTypes.put("hec.watershed.model.ComputationPointLayer", 
            "hec.watershed.model.ComputationPointLayerDataList");
        
        _datalistTypes.put("hec.fda.model.FdaStudy", 
            "hec.fda.model.FdaStudyDataList");
        _datalistTypes.put("hec.fda.model.Structure", 
            "hec.fda.model.StructureDataList");
        _datalistTypes.put("hec.fda.model.OccupancyType", 
            "hec.fda.model.OccupancyTypeDataList");
        _datalistTypes.put("hec.fda.model.StructureGroup", 
            "hec.fda.model.StructureGroupDataList");
        _datalistTypes.put("hec.fda.model.Inventory", 
            "hec.fda.model.InventoryDataList");
        _datalistTypes.put("hec.fda.model.structDamComp.StructDamage", 
            "hec.fda.model.structDamComp.StructDamageDataList");
        // The building-attribute lookup types all share UnmodifiableDataList, so registering
        // another such type needs only one more entry with this value.
        _datalistTypes.put("hec.fda.model.ConstructionType", 
            "hec.model.UnmodifiableDataList");
        _datalistTypes.put("hec.fda.model.ExteriorWallType", 
            "hec.model.UnmodifiableDataList");
        _datalistTypes.put("hec.fda.model.FoundationType", 
            "hec.model.UnmodifiableDataList");
        _datalistTypes.put("hec.fda.model.HeatingCoolingType", 
            "hec.model.UnmodifiableDataList");
        _datalistTypes.put("hec.fda.model.RoofType", 
            "hec.model.UnmodifiableDataList");
        _datalistTypes.put("hec.fda.model.StyleType", 
            "hec.model.UnmodifiableDataList");
        _datalistTypes.put("hec.fda.model.FloorType", 
            "hec.model.UnmodifiableDataList");
    }

    /**
     * A null dataListType throws NullPointerException from Hashtable.get, since that lookup runs
     * before the try.
     */
    public static DataList getDataList(String dataListType, 
            RmiDataList rdl, DataListContainer parent) {
        String dataListClassName = 
                (String)_datalistTypes.get(dataListType);
        // return default for unregistered data list types
        if(dataListClassName == null) {
            // Unregistered types get a DefaultDataList built directly, without reflection, so this
            // path never returns null.
            System.out.println("Returning DefaultDataList for " + dataListType);
            return new DefaultDataList(rdl, parent, dataListType);
        } 
        DataList dataList = null;
        try {
            // Class.forName resolves the name with this class's loader, so the data list class
            // must be visible to it.
            Class datalistClass = Class.forName(dataListClassName);
            Constructor[] ctors =
                datalistClass.getDeclaredConstructors();
            Object[] args = new Object[3];
            args[0] = rdl;
            args[1] = parent;
            args[2] = dataListType;
            // The first declared constructor with exactly three parameters is used, matched by
            // count alone; if its parameter types do not accept (rdl, parent, type), or it is not
            // accessible, newInstance throws and the final handler returns null.
            for(int i = 0; i < ctors.length; i++) {
                Class[] c = ctors[i].getParameterTypes();
                if(c.length == 3) {
                    dataList = 
                        (DataList)ctors[i].newInstance(args);
                    break;                    
                }
            }
            // If no three-argument constructor exists, dataList stays null and is returned after
            // the message.
            if(dataList == null) {
                System.out.println("ERROR:Failed to find DataList" +
                    " Contructor for " + dataListClassName);
            }
            return dataList;
        } catch(java.lang.ClassNotFoundException cfe) {
            System.out.println("ERROR:Failed to find DataList class "+
                dataListClassName + " " + cfe);
        } catch(java.lang.SecurityException se) {
            System.out.println("ERROR:Security Exception on " +
                "'getDeclaredConstructors()'. "+
                "Please update your java.policy file. " + se);
        } catch (InvocationTargetException ite) {
            // Unwraps the exception thrown inside the constructor so the real cause is printed
            // with its stack trace.
            Throwable te = ite.getTargetException();
            System.out.println("ERROR:Failed to create DataList " 
                +dataListClassName+" "+te);
            te.printStackTrace();
        } catch(Exception e) {
            System.out.println("ERROR:Failed to create DataList " 
                +dataListClassName+" "+e+" "+e.getMessage());
        }
        // Reached after any caught failure; callers must treat null as a failed creation.
        return null;
    }
}
