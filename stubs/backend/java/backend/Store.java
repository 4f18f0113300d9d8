/*
 * Replacement backend (not part of the app): its state in memory, as tables of JSON-like rows,
 * started from the seed files in stubs/backend/seed (what no action creates).
 */
package backend;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {

	private final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<String, List<Map<String, Object>>>();

	/** Loads every *.json of the folder; each holds an object of tables (arrays of rows). */
	@SuppressWarnings("unchecked")
	public void load(File seedDir) throws Exception {
		tables.clear();
		File[] files = seedDir.listFiles();
		Arrays.sort(files);
		for (File f : files) {
			if (!f.getName().endsWith(".json"))
				continue;
			Map<String, Object> m = (Map<String, Object>) Json.parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
			for (Map.Entry<String, Object> e : m.entrySet()) {
				List<Map<String, Object>> t = table(e.getKey());
				for (Object row : (List<Object>) e.getValue())
					t.add((Map<String, Object>) row);
			}
		}
	}

	public List<Map<String, Object>> table(String name) {
		List<Map<String, Object>> t = tables.get(name);
		if (t == null) {
			t = new ArrayList<Map<String, Object>>();
			tables.put(name, t);
		}
		return t;
	}

	/** Adds a row; gives it the next numeric "id" when it has none. */
	public Map<String, Object> add(String table, Map<String, Object> row) {
		if (!row.containsKey("id")) {
			long max = 0;
			for (Map<String, Object> r : table(table))
				max = Math.max(max, Long.parseLong(String.valueOf(r.get("id"))));
			row.put("id", max + 1);
		}
		table(table).add(row);
		return row;
	}

	public Map<String, Object> get(String table, Object id) {
		return one(table, "id", id);
	}

	/** The first row whose key has this value (compared as text), or null. */
	public Map<String, Object> one(String table, String key, Object value) {
		List<Map<String, Object>> l = where(table, key, value);
		return l.isEmpty() ? null : l.get(0);
	}

	public List<Map<String, Object>> where(String table, String key, Object value) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : table(table))
			if (String.valueOf(r.get(key)).equals(String.valueOf(value)))
				l.add(r);
		return l;
	}

	public boolean remove(String table, Map<String, Object> row) {
		return table(table).remove(row);
	}
}
