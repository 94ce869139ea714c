/*
 * Base of the coordinate system descriptions; writeObject and readObject carry any subclass to and
 * from text. writeObject records the concrete class name, the units and the spheroid, then writes
 * each non-static, non-transient field declared between the concrete class and CoordinateInfo.
 * readObject makes an instance through the named class's no-argument constructor, restores units
 * and spheroid with set, then puts each Param value back into the field of that name.
 */
package hec.map.transform;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Describes a coordinate system: its type, length units, spheroid and the parameters of its
 * projection. It is written to a workspace file as key=value lines between "CoordinateInfoBegin"
 * and "CoordinateInfoEnd", the parameters as "Param.<field>=" lines.
 */
public abstract class CoordinateInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    protected String _units;
    protected String _spheroid;

    /** @return the coordinate system's name, e.g. "X-Y" */
    public abstract String getType();

    public String getUnits() {
        return _units;
    }

    public void setUnits(String units) {
        _units = units;
    }

    public String getSpheroid() {
        return _spheroid;
    }

    public void set(String units, String spheroid) {
        _units = units;
        _spheroid = spheroid;
    }

    /** writes the lines that readObject reads back, the begin line included */
    public void writeObject(BufferedWriter out) throws IOException {
        out.write("CoordinateInfoBegin");
        out.newLine();
        // readObject hands this fully qualified name to Class.forName; if that class can't be
        // made, the file reads back as X-Y.
        out.write("Class=" + getClass().getName());
        out.newLine();
        // A null units or spheroid writes no line, and readObject then leaves it null.
        if (_units != null) {
            out.write("Units=" + _units);
            out.newLine();
        }
        if (_spheroid != null) {
            out.write("Spheroid=" + _spheroid);
            out.newLine();
        }
        // the parameters of the system, by field name
        for (Class c = getClass(); c != CoordinateInfo.class; c = c.getSuperclass()) {
            // The walk stops before CoordinateInfo, so _units and _spheroid are written only as
            // the Units and Spheroid lines above.
            Field[] fields = c.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                int mod = fields[i].getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod))
                    continue;
                fields[i].setAccessible(true);
                try {
                    // The value is written as its string form, e.g. a false easting of 2.5 gives
                    // "Param._falseEasting=2.5".
                    out.write("Param." + fields[i].getName() + "=" + fields[i].get(this));
                    out.newLine();
                }
                catch (IllegalAccessException e) {
                    throw new IOException(e);
                }
            }
        }
        out.write("CoordinateInfoEnd");
        out.newLine();
    }

    /**
     * Reads the lines after "CoordinateInfoBegin" up to "CoordinateInfoEnd".
     * @return the coordinate info, an XYCoordinateInfo if the class named can't be made
     */
    public static CoordinateInfo readObject(BufferedReader in) throws IOException {
        CoordinateInfo ci = null;
        String units = null;
        String spheroid = null;
        Map<String, String> params = new HashMap<>();
        String line;
        // Reading stops at any line containing the end marker or at end of stream; lines without
        // '=' are skipped.
        while ((line = in.readLine()) != null && line.indexOf("CoordinateInfoEnd") < 0) {
            int idx = line.indexOf('=');
            if (idx < 0)
                continue;
            // The line is split at its first '=', so a value may itself contain '='.
            String key = line.substring(0, idx).trim();
            String val = line.substring(idx + 1).trim();
            if (key.equals("Class")) {
                try {
                    // The constructor may be private, hence setAccessible. Any failure, including
                    // a class that is not a CoordinateInfo, leaves ci as it was.
                    Constructor ctor = Class.forName(val).getDeclaredConstructor();
                    ctor.setAccessible(true);
                    ci = (CoordinateInfo) ctor.newInstance();
                }
                catch (Exception e) {
                    System.out.println("CoordinateInfo.readObject: unknown class " + val);
                }
            }
            else if (key.equals("Units"))
                units = val;
            else if (key.equals("Spheroid"))
                spheroid = val;
            else if (key.startsWith("Param."))
                params.put(key.substring(6), val);
        }
        if (ci == null)
            ci = new XYCoordinateInfo();
        ci.set(units, spheroid);
        // Params whose names match no field are dropped, e.g. _zone read into the X-Y fallback.
        for (Class c = ci.getClass(); c != CoordinateInfo.class; c = c.getSuperclass()) {
            Field[] fields = c.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                String v = params.get(fields[i].getName());
                // Transient fields are not skipped here, but writeObject never writes them, so no
                // Param value matches them.
                if (v == null || Modifier.isStatic(fields[i].getModifiers()))
                    continue;
                fields[i].setAccessible(true);
                try {
                    // Only double and int fields are restored; a field of any other type, or one
                    // whose value fails to parse, keeps the value its no-argument constructor
                    // left.
                    if (fields[i].getType() == double.class)
                        fields[i].setDouble(ci, Double.parseDouble(v));
                    else if (fields[i].getType() == int.class)
                        fields[i].setInt(ci, Integer.parseInt(v));
                }
                catch (IllegalAccessException | NumberFormatException e) {
                    System.out.println("CoordinateInfo.readObject: bad " + fields[i].getName() + "=" + v);
                }
            }
        }
        return ci;
    }
}
