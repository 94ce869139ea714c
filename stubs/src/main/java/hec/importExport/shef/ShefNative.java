// Stand-in for the native SHEF functions of the javaHeclib library (Hec_RunShefDss, Hec_ToShef,
// Hec_LoadParam of hec.importExport.shef.Sheflib), which can't be had: written in Java from the
// public NWS SHEF standard (.A and .E messages) and reached from Sheflib's natives through the JNI
// shim stubs/src/main/c/javaHeclib.c. DSS files are reached through Heclib's file tables, text
// files through Heclib's units.
package hec.importExport.shef;

import hec.heclib.dss.HecTimeSeries;
import hec.heclib.dss.HecTimeSeriesBase;
import hec.heclib.util.Heclib;
import hec.io.TimeSeriesContainer;
import hec.util.FortranField;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ShefNative
{
	static final float MISSING = -Float.MAX_VALUE;
	/** Minute 0 of HecTime: 31 Dec 1899 0000 */
	static final LocalDateTime BASE = LocalDateTime.of(1899, 12, 31, 0, 0);
	static final FortranField[] SENSOR = { new FortranField(1, 8), new FortranField(9, 10),
		new FortranField(12, 15), new FortranField(17, 32), new FortranField(34, 49), new FortranField(51, 66) };
	static final FortranField[] PARAMETER = { new FortranField(1, 2), new FortranField(4, 28),
		new FortranField(30, 37), new FortranField(39, 46), new FortranField(48, 57) };
	static final FortranField[] SHEFPARM = { new FortranField(1, 2), new FortranField(3, 24) };

	/** Loaded by Hec_LoadParam for Hec_ToShef: PE code -> {PE, C part, units, type, factor} */
	private static Map<String, String[]> _parameters = new LinkedHashMap<String, String[]>();
	/** Station + PE -> {id, PE, interval, A, B, F} */
	private static Map<String, String[]> _sensors = new LinkedHashMap<String, String[]>();

	// ------------------------------------------------------------ Hec_LoadParam

	public static void loadParam(int logUnit, String parameterFile, String sensorFile)
	{
		PrintWriter log = Heclib.unit(logUnit);
		_parameters = readTable(parameterFile, PARAMETER, false, log);
		_sensors = readTable(sensorFile, SENSOR, true, log);
		say(log, "SHEF: " + _parameters.size() + " parameters, " + _sensors.size() + " sensors loaded");
	}

	/** Rows of a fixed-column file ('*' comment lines skipped), keyed by PE, or station + PE */
	static Map<String, String[]> readTable(String file, FortranField[] fields, boolean sensor, PrintWriter log)
	{
		Map<String, String[]> map = new LinkedHashMap<String, String[]>();
		boolean none = file == null || !new java.io.File(file.trim()).isFile();
		if (none && sensor) {
			return map;
		}
		// no parameter file: the PE codes of the table shipped beside this class
		try (BufferedReader in = new BufferedReader(none ? new java.io.InputStreamReader(
			ShefNative.class.getResourceAsStream("shfdssp"), "UTF-8") : new FileReader(file.trim()))) {
			String line;
			while ((line = in.readLine()) != null) {
				if (line.trim().length() == 0 || line.trim().startsWith("*")) {
					continue;
				}
				String[] f = FortranField.parseFixedFormat(line, fields);
				for (int i = 0; i < f.length; i++) {
					f[i] = f[i] == null ? "" : f[i].trim();
				}
				map.put(sensor ? f[0].toUpperCase() + " " + f[1].toUpperCase() : f[0].toUpperCase(), f);
			}
		}
		catch (IOException e) {
			say(log, "SHEF: cannot read " + file + ": " + e.getMessage());
		}
		return map;
	}

	/** SHEFPARM: a header line, then PE code and metric to English factor (below 0: temperature) */
	static Map<String, Double> readShefParm(String file, PrintWriter log)
	{
		Map<String, Double> map = new HashMap<String, Double>();
		if (file == null || file.trim().length() == 0) {
			return map;
		}
		try (BufferedReader in = new BufferedReader(new FileReader(file.trim()))) {
			in.readLine();
			String line;
			while ((line = in.readLine()) != null) {
				String[] f = FortranField.parseFixedFormat(line.trim(), SHEFPARM);
				try {
					map.put(f[0].trim().toUpperCase(), Double.valueOf(f[1].trim()));
				}
				catch (RuntimeException e) {
					// not a factor line
				}
			}
		}
		catch (IOException e) {
			say(log, "SHEF: cannot read " + file + ": " + e.getMessage());
		}
		return map;
	}

	// ------------------------------------------------------------ Hec_RunShefDss

	/** One decoded series: its station, PE code and the interval of its .E message (0 if none) */
	static class Series
	{
		String station, pe;
		int interval;
		TreeMap<Integer, Double> values = new TreeMap<Integer, Double>();
	}

	/**
	 * Decodes the .A and .E messages of a SHEF file and stores each station's parameter as a time
	 * series in the DSS file of ifltab. With lstoreAll 0 only sensors of the sensor file are stored.
	 * ntotal[0] gets the values stored, nsets[0] the series, status[0] 0, or -1 when the input
	 * can't be read, -2 when the DSS file is not open, -3 when a series could not be written.
	 */
	public static void runShefDss(int[] ifltab, int logUnit, String inputFile, String shefParmFile,
		String sensorFile, String parameterFile, int lstoreAll, int[] ntotal, int[] nsets, int[] status)
	{
		PrintWriter log = Heclib.unit(logUnit);
		ntotal[0] = 0;
		nsets[0] = 0;
		String dssFile = Heclib.zfileName(ifltab);
		if (dssFile == null) {
			say(log, "SHEF: DSS file not open");
			status[0] = -2;
			return;
		}
		Map<String, Double> shefParm = readShefParm(shefParmFile, log);
		Map<String, String[]> parameters = readTable(parameterFile, PARAMETER, false, log);
		Map<String, String[]> sensors = readTable(sensorFile, SENSOR, true, log);
		Map<String, Series> series = new LinkedHashMap<String, Series>();
		List<String> lines = new ArrayList<String>();
		try (BufferedReader in = new BufferedReader(new FileReader(inputFile))) {
			String line;
			while ((line = in.readLine()) != null) {
				lines.add(line);
			}
		}
		catch (IOException e) {
			say(log, "SHEF: cannot read " + inputFile + ": " + e.getMessage());
			status[0] = -1;
			return;
		}
		say(log, "SHEF: decoding " + inputFile);
		for (int i = 0; i < lines.size(); i++) {
			String head = stripComments(lines.get(i)).trim();
			String kind = head.length() > 1 && head.charAt(0) == '.' ? head.substring(1, 2).toUpperCase() : "";
			if (!kind.equals("A") && !kind.equals("E")) {
				continue;
			}
			int at = i + 1;
			StringBuilder text = new StringBuilder(head);
			while (i + 1 < lines.size() && lines.get(i + 1).trim().toUpperCase().matches("\\." + kind + "R?\\d+(\\s.*)?")) {
				String c = stripComments(lines.get(++i)).trim().replaceFirst("^\\S+\\s*", "");
				trimSlash(text).append('/').append(c.startsWith("/") ? c.substring(1) : c);
			}
			try {
				decode(kind.equals("E"), text.toString(), shefParm, series);
			}
			catch (RuntimeException e) {
				say(log, "SHEF: line " + at + ": " + e.getMessage() + ": " + lines.get(at - 1));
			}
		}
		status[0] = 0;
		for (Series s : series.values()) {
			String[] sensor = sensors.get(s.station + " " + s.pe.substring(0, 2));
			if (sensor == null && lstoreAll == 0) {
				say(log, "SHEF: no sensor " + s.station + " " + s.pe + ", not stored");
				continue;
			}
			String[] p = parameters.get(s.pe.substring(0, 2));
			int interval = sensor != null && sensor[2].length() > 0 ? Integer.parseInt(sensor[2]) : s.interval;
			String e = interval > 0 ? HecTimeSeriesBase.getEPartFromInterval(interval) : "";
			String path = "/" + part(sensor, 3, "") + "/" + part(sensor, 4, s.station) + "/"
				+ part(p, 1, s.pe.substring(0, 2)) + "//" + (e.length() > 0 ? e : "IR-MONTH") + "/"
				+ part(sensor, 5, "SHEF") + "/";
			double factor = p != null && p[4].length() > 0 ? Double.parseDouble(p[4]) : 1.0;
			TimeSeriesContainer tsc = new TimeSeriesContainer();
			tsc.fullName = path;
			tsc.fileName = dssFile;
			tsc.units = part(p, 2, "");
			tsc.type = part(p, 3, "INST-VAL");
			tsc.numberValues = s.values.size();
			tsc.times = new int[tsc.numberValues];
			tsc.values = new double[tsc.numberValues];
			int j = 0;
			for (Map.Entry<Integer, Double> v : s.values.entrySet()) {
				tsc.times[j] = v.getKey().intValue();
				double d = v.getValue().doubleValue();
				tsc.values[j++] = d == MISSING ? MISSING : d * factor;
			}
			HecTimeSeries ts = new HecTimeSeries();
			ts.setDSSFileName(dssFile);
			int st = ts.write(tsc);
			ts.done();
			if (st != 0) {
				say(log, "SHEF: error " + st + " storing " + path);
				status[0] = -3;
				continue;
			}
			say(log, "SHEF: stored " + tsc.numberValues + " values " + path);
			ntotal[0] += tsc.numberValues;
			nsets[0]++;
		}
		say(log, "SHEF: " + ntotal[0] + " values in " + nsets[0] + " data sets stored to " + dssFile);
	}

	static String part(String[] row, int i, String otherwise)
	{
		return row != null && row[i].length() > 0 ? row[i].toUpperCase() : otherwise;
	}

	static String stripComments(String line)
	{
		StringBuilder sb = new StringBuilder();
		boolean comment = false;
		for (char c : line.toCharArray()) {
			if (c == ':') {
				comment = !comment;
			}
			else if (!comment) {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	static StringBuilder trimSlash(StringBuilder sb)
	{
		while (sb.length() > 0 && (sb.charAt(sb.length() - 1) == '/' || sb.charAt(sb.length() - 1) == ' ')) {
			sb.setLength(sb.length() - 1);
		}
		return sb;
	}

	/** The decoding state of one message: its date and time (local to its zone), units, interval */
	static class State
	{
		LocalDate date;
		int minutes = 24 * 60;
		int relative;
		ZoneId zone = ZoneOffset.UTC;
		boolean si;
		String interval;
	}

	/** Decodes one message (with its continuation lines joined by '/') into the series */
	static void decode(boolean eFormat, String text, Map<String, Double> shefParm, Map<String, Series> series)
	{
		String[] w = text.trim().split("\\s+", 4);
		if (w.length < 3) {
			throw new IllegalArgumentException("incomplete message");
		}
		State st = new State();
		String station = w[1].toUpperCase();
		st.date = date(w[2]);
		String rest = w.length > 3 ? w[3] : "";
		String code = rest.split("[\\s/]", 2)[0];
		if (code.matches("[A-Za-z]{1,2}")) {
			try {
				st.zone = zone(code);
				rest = rest.substring(code.length());
			}
			catch (IllegalArgumentException e) {
				// no zone given: Z
			}
		}
		String pe = null;
		int time = 0;
		boolean started = false;
		for (String field : rest.split("/", -1)) {
			String f = field.trim().toUpperCase();
			if (f.startsWith("D") && f.length() > 1 && "SNHDMYTJCUQIR".indexOf(f.charAt(1)) >= 0
					&& f.length() > 2 && !f.contains(" ")) {
				dateCode(f, st);
				started = false;
				continue;
			}
			if (!eFormat) {
				if (f.length() == 0) {
					continue;
				}
				String[] pv = f.split("\\s+");
				if (pv.length < 2) {
					throw new IllegalArgumentException("no value for " + pv[0]);
				}
				add(series, station, pe(pv[0]), 0, minutes(st), value(pv[1], pe(pv[0]), st, shefParm));
			}
			else if (pe == null) {
				if (f.length() > 0) {
					pe = pe(f);
				}
			}
			else {
				if (st.interval == null) {
					throw new IllegalArgumentException("no DI interval");
				}
				if (!started) {
					time = minutes(st);
					started = true;
				}
				else {
					time = step(time, st.interval, 1);
				}
				if (f.length() > 0) {
					add(series, station, pe, step(0, st.interval, 1), time, value(f, pe, st, shefParm));
				}
			}
		}
	}

	static void add(Map<String, Series> series, String station, String pe, int interval, int time, double value)
	{
		String key = station + " " + pe + " " + interval;
		Series s = series.get(key);
		if (s == null) {
			s = new Series();
			s.station = station;
			s.pe = pe;
			s.interval = interval < 0 ? 0 : interval;
			series.put(key, s);
		}
		s.values.put(Integer.valueOf(time), Double.valueOf(value));
	}

	/** A parameter code with the standard defaults: duration I, type R, source Z, extremum Z, probability Z */
	static String pe(String code)
	{
		String c = code.trim().toUpperCase();
		if (!c.matches("[A-Z][A-Z0-9]{1,6}")) {
			throw new IllegalArgumentException("bad parameter code " + code);
		}
		return c + "IRZZZ".substring(c.length() - 2);
	}

	/** A value: M/MM/+ missing, T trace, a trailing data qualifier letter ignored; SI converted to English */
	static double value(String text, String pe, State st, Map<String, Double> shefParm)
	{
		String v = text.trim().split("\\s+")[0].toUpperCase();
		if (v.equals("M") || v.equals("MM") || v.equals("+") || v.equals("-9999")) {
			return MISSING;
		}
		if (v.equals("T")) {
			return 0.001;
		}
		v = v.replaceFirst("[A-Z]$", "");
		double d;
		try {
			d = Double.parseDouble(v);
		}
		catch (NumberFormatException e) {
			throw new IllegalArgumentException("bad value " + text);
		}
		Double factor = shefParm.get(pe.substring(0, 2));
		if (st.si && factor != null) {
			d = factor.doubleValue() < 0 ? d * 1.8 + 32 : d * factor.doubleValue();
		}
		return d;
	}

	/** YYMMDD, CCYYMMDD, or MMDD (the year that puts it nearest today) */
	static LocalDate date(String s)
	{
		if (!s.matches("\\d{4}|\\d{6}|\\d{8}")) {
			throw new IllegalArgumentException("bad date " + s);
		}
		LocalDate today = LocalDate.now();
		if (s.length() == 4) {
			LocalDate d = LocalDate.of(today.getYear(), Integer.parseInt(s.substring(0, 2)), Integer.parseInt(s.substring(2)));
			return d.isAfter(today.plusMonths(6)) ? d.minusYears(1) : d;
		}
		if (s.length() == 6) {
			s = century(Integer.parseInt(s.substring(0, 2))) + s;
		}
		return LocalDate.of(Integer.parseInt(s.substring(0, 4)), Integer.parseInt(s.substring(4, 6)),
			Integer.parseInt(s.substring(6)));
	}

	static String century(int yy)
	{
		return (2000 + yy) > LocalDate.now().getYear() + 10 ? "19" : "20";
	}

	/** Z, a standard (xS) or daylight (xD) time, or a local time with its daylight saving */
	static ZoneId zone(String code)
	{
		String c = code.toUpperCase();
		String[] local = { "N", "America/St_Johns", "A", "America/Halifax", "E", "America/New_York", "C",
			"America/Chicago", "J", "Asia/Shanghai", "M", "America/Denver", "P", "America/Los_Angeles", "Y",
			"America/Anchorage", "L", "America/Anchorage", "H", "Pacific/Honolulu", "B", "America/Adak" };
		String[] offsets = { "AS", "-4", "AD", "-3", "ES", "-5", "ED", "-4", "CS", "-6", "CD", "-5", "MS", "-7",
			"MD", "-6", "PS", "-8", "PD", "-7", "YS", "-9", "YD", "-8", "LS", "-9", "LD", "-8", "HS", "-10", "BS",
			"-11", "BD", "-10", "Z", "0" };
		for (int i = 0; i < offsets.length; i += 2) {
			if (offsets[i].equals(c)) {
				return ZoneOffset.ofHours(Integer.parseInt(offsets[i + 1]));
			}
		}
		for (int i = 0; i < local.length; i += 2) {
			if (local[i].equals(c)) {
				return ZoneId.of(local[i + 1]);
			}
		}
		throw new IllegalArgumentException("unknown time zone " + code);
	}

	/** Date, time, units and interval codes: DN DH DD DM DY DT DJ DR DU DI (DC and DQ are skipped) */
	static void dateCode(String f, State st)
	{
		char c = f.charAt(1);
		String d = f.substring(2);
		if (c == 'U') {
			st.si = d.startsWith("S");
			return;
		}
		if (c == 'I') {
			st.interval = d;
			return;
		}
		if (c == 'R') {
			st.relative = step(0, d, 1);
			return;
		}
		if (c == 'C' || c == 'Q') {
			return;
		}
		if (!d.matches("\\d+")) {
			throw new IllegalArgumentException("bad date code " + f);
		}
		int hour = st.minutes / 60;
		switch (c) {
		case 'S':
			return;
		case 'N':
			st.minutes = hour * 60 + Integer.parseInt(d.substring(0, 2));
			return;
		case 'H':
			st.minutes = Integer.parseInt(d.substring(0, 2)) * 60 + (d.length() >= 4 ? Integer.parseInt(d.substring(2, 4)) : 0);
			return;
		case 'D':
			st.date = st.date.withDayOfMonth(Integer.parseInt(d.substring(0, 2)));
			break;
		case 'M':
			st.date = st.date.withDayOfMonth(1).withMonth(Integer.parseInt(d.substring(0, 2)))
				.withDayOfMonth(Integer.parseInt(d.substring(2, 4)));
			d = d.substring(2);
			break;
		case 'Y':
			st.date = date(d.substring(0, 6));
			d = d.substring(4);
			break;
		case 'T':
			st.date = date(d.substring(0, 8));
			d = d.substring(6);
			break;
		case 'J':
			st.date = LocalDate.ofYearDay(d.length() > 5 ? Integer.parseInt(d.substring(0, 4))
				: Integer.parseInt(century(Integer.parseInt(d.substring(0, 2))) + d.substring(0, 2)),
				Integer.parseInt(d.substring(d.length() - 3)));
			return;
		default:
			throw new IllegalArgumentException("bad date code " + f);
		}
		// the hour and minute that may follow the day
		if (d.length() >= 4) {
			st.minutes = Integer.parseInt(d.substring(2, 4)) * 60 + (d.length() >= 6 ? Integer.parseInt(d.substring(4, 6)) : 0);
		}
	}

	/** The message time in HecTime minutes, in UTC */
	static int minutes(State st)
	{
		LocalDateTime local = st.date.atStartOfDay().plusMinutes(st.minutes);
		LocalDateTime utc = local.atZone(st.zone).withZoneSameInstant(ZoneOffset.UTC).toLocalDateTime();
		return (int)ChronoUnit.MINUTES.between(BASE, utc) + st.relative;
	}

	/** A time stepped by an interval code (N, H, D, M, Y with a signed count); 0 from 0 for irregular steps */
	static int step(int time, String code, int times)
	{
		if (code.length() < 2) {
			throw new IllegalArgumentException("bad interval " + code);
		}
		int n = Integer.parseInt(code.substring(1).replace("+", "")) * times;
		switch (code.charAt(0)) {
		case 'S':
			return time + n / 60;
		case 'N':
			return time + n;
		case 'H':
			return time + n * 60;
		case 'D':
			return time + n * 1440;
		case 'M':
		case 'Y':
			if (time == 0) {
				return -1;
			}
			LocalDateTime t = BASE.plusMinutes(time);
			t = code.charAt(0) == 'M' ? t.plusMonths(n) : t.plusYears(n);
			return (int)ChronoUnit.MINUTES.between(BASE, t);
		default:
			throw new IllegalArgumentException("bad interval " + code);
		}
	}

	// ------------------------------------------------------------ Hec_ToShef

	/**
	 * Writes a time series to the SHEF file open on shefFileUnit: regular data (interval in
	 * minutes) as .E messages, irregular data (interval 0) as .A messages, times (HecTime minutes)
	 * in Z; missing values at the ends are left out. Station and PE code come from the sensor and
	 * parameter files loaded by Hec_LoadParam, else the B part and a C part that is a PE code.
	 */
	public static void toShef(int shefFileUnit, int logUnit, String pathname, int interval, float[] data,
		int[] time, int numberData, String units)
	{
		PrintWriter log = Heclib.unit(logUnit);
		PrintWriter out = Heclib.unit(shefFileUnit);
		String[] parts = pathname.split("/", -1);
		if (out == null || parts.length < 8) {
			say(log, "SHEF: cannot write " + pathname + (out == null ? ": unit " + shefFileUnit + " not open" : ""));
			return;
		}
		String pe = null;
		double factor = 1;
		for (String[] p : _parameters.values()) {
			if (p[1].equalsIgnoreCase(parts[3])) {
				pe = p[0].toUpperCase();
				factor = p[4].length() > 0 ? Double.parseDouble(p[4]) : 1;
				break;
			}
		}
		if (pe == null && parts[3].matches("[A-Za-z][A-Za-z0-9]")) {
			pe = parts[3].toUpperCase();
		}
		if (pe == null) {
			say(log, "SHEF: no PE code for C part " + parts[3] + ", " + pathname + " not written");
			return;
		}
		String station = parts[2].replace(" ", "");
		for (String[] s : _sensors.values()) {
			if (s[1].equalsIgnoreCase(pe) && (s[4].length() > 0 ? s[4] : s[0]).equalsIgnoreCase(parts[2])
					&& (s[3].length() == 0 || s[3].equalsIgnoreCase(parts[1]))
					&& (s[5].length() == 0 || s[5].equalsIgnoreCase(parts[6]))) {
				station = s[0].toUpperCase();
				break;
			}
		}
		station = station.length() > 8 ? station.substring(0, 8) : station;
		String di = interval <= 0 || interval >= 40000 ? null : interval % 1440 == 0 ? "DID" + two(interval / 1440)
			: interval % 60 == 0 ? "DIH" + two(interval / 60) : "DIN" + two(interval);
		// missing values before the first and after the last value are not written
		int i = 0, end = numberData;
		while (i < end && text(data[i], 1).equals("M")) {
			i++;
		}
		while (end > i && text(data[end - 1], 1).equals("M")) {
			end--;
		}
		int written = end - i;
		while (i < end) {
			int j = i + 1;
			while (di != null && j < end && time[j] == time[j - 1] + interval) {
				j++;
			}
			String head = (di == null ? ".A " : ".E ") + station + " " + stamp(time[i]) + "/" + pe;
			if (di == null) {
				out.println(head + " " + text(data[i], factor));
			}
			else {
				out.println(head + "/" + di);
				StringBuilder sb = new StringBuilder();
				for (int k = i, line = 0; k < j; k++) {
					sb.append(sb.length() == 0 ? ".E" + (line % 99 + 1) + " " : "/").append(text(data[k], factor));
					if ((k - i) % 10 == 9 || k == j - 1) {
						out.println(sb);
						sb.setLength(0);
						line++;
					}
				}
			}
			i = j;
		}
		out.flush();
		say(log, "SHEF: wrote " + written + " values of " + pathname + (units == null ? "" : " (" + units + ")")
			+ " as " + station + " " + pe);
	}

	static String two(int n)
	{
		return n < 10 ? "0" + n : String.valueOf(n);
	}

	/** CCYYMMDD Z DHhhnn of a time; midnight as 24 of the day before */
	static String stamp(int minutes)
	{
		LocalDateTime t = BASE.plusMinutes(minutes);
		int hhnn = t.getHour() * 100 + t.getMinute();
		if (hhnn == 0) {
			t = t.minusDays(1);
			hhnn = 2400;
		}
		return String.format("%04d%02d%02d Z DH%04d", t.getYear(), t.getMonthValue(), t.getDayOfMonth(), hhnn);
	}

	static String text(float v, double factor)
	{
		if (v == MISSING || Float.isNaN(v) || v <= -3.0E38f) {
			return "M";
		}
		return new BigDecimal(Float.toString((float)(v / factor))).stripTrailingZeros().toPlainString();
	}

	static void say(PrintWriter log, String message)
	{
		if (log != null) {
			log.println(message);
			log.flush();
		}
	}
}
