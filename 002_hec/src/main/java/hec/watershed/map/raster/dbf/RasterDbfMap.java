package hec.watershed.map.raster.dbf;

import codebase.Code4jni;

import hec.appInterface.AppDaddy;
import hec.appInterface.FileOpener;
import hec.io.FilePath;
import hec.io.HecFile;
import hec.io.HecFileImpl;
import hec.io.Identifier;
import hec.io.dbf.DBFFieldDescriptor;
import hec.io.dbf.DBaseIIIHeader;
import hec.io.dbf.DbfFile;
import hec.io.dbf.DbfIdentifier;
import hec.io.dbf.DbfRecord;
import hec.io.dbf.DbfRecordQuery;
import hec.io.dbf.DbfRecordSet;
import hec.io.dbf.Tag4infoContainer;
import hec.map.MapIdentifier;
import hec.map.MapObject;
import hec.map.MapObjectFactory;
import hec.map.MapObjectInterface;
import hec.map.aidem.AiDemMap;
import hec.map.appInterface.MapWorkspace;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.raster.RasterMap;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import rma.util.RMAIO;

/**
 * a map of raster cell data and an associated dbf file.
 *
 */
public class RasterDbfMap extends MapObject implements Serializable, MapObjectInterface
{
    /**
     * Keys used in the .rdbf text file, one per line as key=value.
     */
    public static final String RASTER_FILE = "RasterFile";
    public static final String RASTER_CELL_SIZE_UNITS = "RasterCellSizeUnits";
    public static final String DBF_FILE = "DBFFile";
    public static final String DBF_ID = "DBFID";
    public static final String DBF_ID_DESC = "DBFIDDESC";
    public static final String EXTENSION = ".rdbf";

    RasterMap _rasterMap = null;
    DbfIdentifier _dbfFileId = null;
    DBaseIIIHeader _dbfHeader = null;
    /** the name of the dbf field that contains id values that match the raster value */
    String _dbfFieldId = null;
    /**
     * Descriptor of the dbf field named by _dbfFieldId, set by checkDbfFieldId. It stays null
     * until the dbf is loaded.
     */
    DBFFieldDescriptor _dbfIdMappingField = null;
    /** the name of the dbf field that contains description values for the field value */
    String _dbfFieldIdDesc = null;
    /** the descriptor of the dbf field that contains description values for the field value */
    DBFFieldDescriptor _dbfDescMappingField = null;
    /**
     * Held as workspace path + "/" + relative path, or as the full path written, once the header is read.
     */
    String _dbfFilePath = null;
    String _rasterFilePath = null;
    Code4jni code4JniClient = null;

    /**
     * valid cell size units.
     */
    public static final String[] VALID_CELL_SIZE_UNITS = { "undef", "ft", "m", "km", "mi" };
    /**
     * Defaults to "undef", the first entry of VALID_CELL_SIZE_UNITS.
     */
    String _cellSizeUnits = "undef";

    public RasterDbfMap(String fileName)
    {
        super(fileName);
        init();
    }

    public RasterDbfMap(MapIdentifier id)
    {
        super(id);
        init();
    }

    public RasterDbfMap()
    {
        init();
    }

    public void setCellSizeUnits(String s)
    {
        _cellSizeUnits = s;
    }

    public String getCellSizeUnits()
    {
        return _cellSizeUnits;
    }

    public String getDbfIdFieldName()
    {
        return _dbfFieldId;
    }

    public String getDbfDescFieldName()
    {
        return _dbfFieldIdDesc;
    }

    public String getRasterMapPath()
    {
        return _rasterFilePath;
    }

    public String getDbfPath()
    {
        return _dbfFilePath;
    }

    public RasterMap getRasterMap()
    {
        return _rasterMap;
    }

    void init()
    {
    }

    public void unload()
    {
        init();
    }

    public void loadHeader() throws IOException
    {
        HecFile file = this._mapId.getFile();
        this.readHeader( file );
    }

    /**
     * _loaded is set only after both header and data succeed, so a failed load is retried in full
     * on the next call.
     */
    public void load() throws IOException
    {
        if (!_loaded)
        {
            loadHeader();
            loadData();
            _loaded = true;
        }
    }

    /**
     * Writes one key=value line per setting. The description line is written only when
     * dbfFieldDesc is non-null. Full paths are made relative to the workspace. If fileOpener is
     * not a MapWorkspace, the cast fails, the exception is printed and the full path is written
     * unchanged.
     */
    public static void createFile(FileOpener fileOpener, HecFile file, String rasterFilePath, String rasterCellSizeUnits, String dbfFilePath,
            String dbfField, String dbfFieldDesc) throws IOException
    {
        if ((RMAIO.isFullPath(rasterFilePath)) && (fileOpener != null))
        {
            try
            {
                rasterFilePath = ((MapWorkspace) fileOpener).getRelativePath(rasterFilePath);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        if ((RMAIO.isFullPath(dbfFilePath)) && (fileOpener != null))
        {
            try
            {
                dbfFilePath = ((MapWorkspace) fileOpener).getRelativePath(dbfFilePath);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        BufferedWriter bw = file.getBufferedWriter();
        StringBuffer sb = new StringBuffer(80);
        sb.append(RASTER_FILE);
        sb.append("=");
        sb.append(rasterFilePath);
        String s = sb.toString();
        bw.write(s);
        bw.newLine();

        sb.setLength(0);
        sb.append(RASTER_CELL_SIZE_UNITS);
        sb.append("=");
        sb.append(rasterCellSizeUnits);
        s = sb.toString();
        bw.write(s);
        bw.newLine();

        sb.setLength(0);
        sb.append(DBF_FILE);
        sb.append("=");
        sb.append(dbfFilePath);
        s = sb.toString();
        bw.write(s);
        bw.newLine();

        sb.setLength(0);
        sb.append(DBF_ID);
        sb.append("=");
        sb.append(dbfField);
        s = sb.toString();
        bw.write(s);
        bw.newLine();

        if (dbfFieldDesc != null)
        {
            sb.setLength(0);
            sb.append(DBF_ID_DESC);
            sb.append("=");
            sb.append(dbfFieldDesc);
            s = sb.toString();
            bw.write(s);
            bw.newLine();
        }
        bw.close();
    }

    /**
     * Reads the key=value lines written by createFile. Keys match case-insensitively, unknown keys
     * are ignored, and a repeated key overwrites the earlier value. Full raster and dbf paths are
     * kept as written; others are resolved against the AppDaddy workspace first, then against
     * _fileOpener if it is a MapWorkspace. If neither applies, the path stays null.
     */
    private void readHeader(HecFile file) throws IOException
    {
        getMapIdentifier();
        BufferedReader br = file.getBufferedReader();

        String line = br.readLine();
        while (line != null)
        {
            line = line.trim();
            String param = RMAIO.getParam(line, "=");
            String type = RMAIO.getType(line, "=");
            if (type.equalsIgnoreCase(RASTER_FILE))
            {
                if (RMAIO.isFullPath(param))
                {
                    _rasterFilePath = param;
                }
                else if (AppDaddy.getWorkspace() != null)
                {
                    _rasterFilePath = AppDaddy.getWorkspace().getWorkspacePath() + "/" + param;
                }
                else if (_fileOpener instanceof MapWorkspace)
                {
                    _rasterFilePath = ((MapWorkspace) _fileOpener).getWorkspacePath() + "/" + param;
                }
            }
            else if (type.equalsIgnoreCase(DBF_FILE))
            {
                if (RMAIO.isFullPath(param))
                {
                    _dbfFilePath = param;
                }
                else if (AppDaddy.getWorkspace() != null)
                {
                    _dbfFilePath = AppDaddy.getWorkspace().getWorkspacePath() + "/" + param;
                }
                else if (_fileOpener instanceof MapWorkspace)
                {
                    _dbfFilePath = ((MapWorkspace) _fileOpener).getWorkspacePath() + "/" + param;
                }
            }
            else if (type.equalsIgnoreCase(DBF_ID))
            {
                _dbfFieldId = param;
            }
            else if (type.equalsIgnoreCase(DBF_ID_DESC))
            {
                _dbfFieldIdDesc = param;
            }
            else if (type.equalsIgnoreCase(RASTER_CELL_SIZE_UNITS))
            {
                _cellSizeUnits = param;
            }
            line = br.readLine();
        }
    }

    /**
     * loads the Raster and Dbf files on the reference map
     * 
     * @throws IOException
     */
    private void loadData() throws IOException
    {
        if (_rasterFilePath != null)
        {
            Identifier pathId = new Identifier(_rasterFilePath);
            Identifier idOut = this.openFile(pathId);
            if (idOut != null)
            {
                MapObject map = MapObjectFactory.newMapObject(this._fileOpener, idOut);
                if (map instanceof RasterMap)
                {
                    _rasterMap = (RasterMap) map;
                }
                else if (map.getClass().getName().equals("hec.map.aidem.AiDemMap"))
                {
                    // convert
                    _rasterMap = RasterMap.importMap(null, _fileOpener, 11, (AiDemMap) map);
                    // get new Raster filename
                    _rasterFilePath = _rasterMap.getMapIdentifier().getPath();
                    // save new map in current format
                    createFile(_fileOpener, this.getMapIdentifier().getFile(), _rasterFilePath, "undef", _dbfFilePath, _dbfFieldId, _dbfFieldIdDesc);
                }
            }
        }
        if (_dbfFilePath != null)
        {
            Identifier pathId = new hec.io.dbf.DbfIdentifier(_dbfFilePath);
            Identifier idOut = this.openFile(pathId);
            if ((idOut != null) && (idOut instanceof DbfIdentifier))
            {
                _dbfFileId = (DbfIdentifier) idOut;
            }
        }
        // good raster?
        if (_rasterMap != null)
        {
            _rasterMap.load();
        }
        else
        {
            StringBuffer sb = new StringBuffer("Raster File: ");
            sb.append(_rasterFilePath);
            sb.append(" not found.");
            throw new FileNotFoundException(sb.toString());
        }
        // good dbf?
        if (_dbfFileId != null)
        {
            loadDbf();
        }
        else
        {
            StringBuffer sb = new StringBuffer("DBF File: ");
            sb.append(_dbfFilePath);
            sb.append(" not found.");
            throw new FileNotFoundException(sb.toString());
        }
    }

    /**
     * loads the header info and builds the index file
     * 
     * @throws IOException
     */
    private void loadDbf() throws IOException
    {
        checkDbfFieldId();
        indexDbf();
    }

    /**
     * verify id field is part of the provided dbf file
     * 
     * @throws IOException
     */
    private void checkDbfFieldId() throws IOException
    {
        // check field id and validate, get field descriptor
        _dbfHeader = new DBaseIIIHeader();
        _dbfHeader.readHeader(_dbfFileId.getFile().getEndianInputStream());

        // The loop stops early only when both fields are found. Because of the else-if, one field
        // cannot match both names. A null description name never matches, since
        // equalsIgnoreCase(null) is false.
        for (int ii = 0; ii < _dbfHeader.getNumDescriptors(); ii++)
        {
            DBFFieldDescriptor field = _dbfHeader.getFieldDescriptor(ii);
            if (field.fieldName.equalsIgnoreCase(_dbfFieldId))
            {
                _dbfIdMappingField = field;
                if (_dbfDescMappingField != null)
                {
                    break;
                }
            }
            else if (field.fieldName.equalsIgnoreCase(_dbfFieldIdDesc))
            {
                _dbfDescMappingField = field;
                if (_dbfIdMappingField != null)
                {
                    break;
                }
            }
        }
        // A missing id field is an error, but a missing description field is not. Description data
        // then falls back to the id field.
        if (_dbfIdMappingField == null)
        {
            StringBuffer sb = new StringBuffer("DBF Mapping Field: ");
            sb.append(_dbfFieldId);
            sb.append(" not contained in DBF File: ");
            sb.append(_dbfFileId.getPath());
            throw new IOException(sb.toString());
        }
    }
    
    /**
     * Returns null if loading the map fails. The id mapping field being null is taken to mean the
     * map is not loaded yet.
     */
    private DbfRecordSet queryDbfIdDescData(){
        // make sure this map is loaded
        if (_dbfIdMappingField == null)
        {
            try
            {
                this.load();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return null;
            }
        }
        // execute query
        DbfFile dbfFile = _dbfFileId.getDbfFile();
        String indexFileName = RMAIO.removeFileExtension(dbfFile.getPath());
        DbfRecordQuery query = null;

        if (_dbfDescMappingField != null)
        {
            String[] fieldNames = { _dbfIdMappingField.fieldName, _dbfDescMappingField.fieldName };
            query = new DbfRecordQuery(indexFileName, DBF_ID_DESC, fieldNames);
        }
        else
        {
            String[] fieldNames = { _dbfIdMappingField.fieldName, _dbfIdMappingField.fieldName };
            query = new DbfRecordQuery(indexFileName, DBF_ID, fieldNames);
        }
        return dbfFile.queryRecords(query);
    }

    /**
     * get a HashMap of identifier, description pairs using the raster map associated with this map
     * @return a HashMap of identifier, description pairs or null if invalid.
     */
    public HashMap getIdAndDescriptionHashMap()
    {
        // get data
        DbfRecordSet data = queryDbfIdDescData();
        if (data == null)
        {
            return null;
        }

        // build return data, keyed by the id; each value is an Object array [0] id value, [1] description value
        Object[] key = null;
        HashMap idDescData = new HashMap(data.size());
        for (int ii = 0; ii < data.size(); ii++)
        {
            DbfRecord rec = data.get(ii);
            Vector row = rec.getData();
            key = new Object[2];
            row.copyInto(key);
            // Rows are keyed by their id value. If two records share an id, the later record
            // replaces the earlier one.
            idDescData.put(key[0], key);
        }
        return idDescData;
    }

    /**
     * get a List of identifier, description pairs using the raster map associated with this map
     * @return a List of identifier, description pairs or null if invalid.
     */
    public List getIdAndDescriptionList()
    {
        // get data
        DbfRecordSet data = queryDbfIdDescData();
        if (data == null)
        {
            return null;
        }
        
        // build return data, each entry is an Object array [0] id value, [1] description value
        Object[] key = null;
        List idDescData = new ArrayList(data.size());
        for (int ii = 0; ii < data.size(); ii++)
        {
            DbfRecord rec = data.get(ii);
            Vector row = rec.getData();
            key = new Object[2];
            row.copyInto(key);
            idDescData.add(key);
        }
        return idDescData;
    }

    /**
     * builds the dbf index on the id and description fields
     * 
     * @throws IOException
     */
    private void indexDbf() throws IOException
    {

        // create index
        DbfFile dbfFile = _dbfFileId.getDbfFile();
        // The index file is named after the dbf path without its extension, for example
        // "maps/soils.dbf" becomes "maps/soils".
        String indexFileName = RMAIO.removeFileExtension(dbfFile.getPath());

        // Tag names reuse the header keys, and the query in queryDbfIdDescData looks up the
        // DBF_ID_DESC tag, or the DBF_ID tag when no description field was found. The description
        // tag is added only when a description field was found.
        Tag4infoContainer tags = new Tag4infoContainer();

        try
        {
            tags.add(DBF_ID, _dbfIdMappingField.fieldName, null, (byte) 25, false);
            if (_dbfDescMappingField != null)
            {
                tags.add(DBF_ID_DESC, _dbfDescMappingField.fieldName, null, (byte) 25, false);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        dbfFile.createIndex(indexFileName, tags);
    }

    public static void runStaticTest()
    {
        try
        {
            String path = "j:/apps/base/raster_dbf2/maps/cb.rdbf";
            HecFile file = new HecFileImpl(new FilePath(path));
            MapIdentifier mi = new MapIdentifier(path, file);
            RasterDbfMap map = new RasterDbfMap(mi);
            map.load();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * returns the path of this map file and the paths of its raster and dbf files,
     * reading the header first if the map is not loaded.
     * @return
     */
    public List getFilenames()
    {
        List l = new ArrayList();
        l.add(this._mapId.getPath());
        if(!_loaded)
        {
            try
            {
                this.loadHeader();
            }
            catch(IOException e)
            {
                System.out.println("getFilenames:IOException " + e);
            }
        }
        if(_rasterFilePath != null)
        {
            l.add(_rasterFilePath);
        }
        if(_dbfFilePath != null)
        {
            l.add(_dbfFilePath);
        }
        return l;
    }
    public CoordinateReferenceSystem getCoordinateReferenceSystem()
    {
        return null;
    }
}
