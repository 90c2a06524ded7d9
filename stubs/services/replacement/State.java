// Stand-in for the staffing agency's web services (client-info, members service, distance look-up), for the
// tests and the start command: the services' in-memory state, loaded from the data file members-data.json.
package replacement;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * The services' state: the data file's JSON object, held in memory and changed by the calls (never written back).
 * Each top-level key holds an array of objects ("members", "shifts", ...). The data file is read from the class
 * path ("members-data.json", the test resource root stubs/data), or from the file named by the system property
 * {@code members.data}, or from stubs/data/members-data.json under the working directory.
 */
public final class State {

    public static final String RESOURCE = "members-data.json";

    private final JSONObject root;

    public State(JSONObject root) {
        this.root = root;
    }

    /** Reads the data file afresh. */
    public static State load() {
        try {
            return new State(new JSONObject(readDataFile()));
        } catch (JSONException e) {
            throw new IllegalStateException("the data file " + RESOURCE + " is not a JSON object: " + e.getMessage(), e);
        }
    }

    private static String readDataFile() {
        try {
            String override = System.getProperty("members.data");
            if (override != null && !override.isEmpty()) {
                return Files.readString(Paths.get(override), StandardCharsets.UTF_8);
            }
            try (InputStream in = State.class.getClassLoader().getResourceAsStream(RESOURCE)) {
                if (in != null) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    in.transferTo(out);
                    return out.toString(StandardCharsets.UTF_8);
                }
            }
            Path file = Paths.get("stubs", "data", RESOURCE);
            if (Files.exists(file)) {
                return Files.readString(file, StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the data file " + RESOURCE + ": " + e.getMessage(), e);
        }
        throw new IllegalStateException("the data file " + RESOURCE + " is neither on the class path nor in stubs/data");
    }

    /** The whole state. */
    public JSONObject root() {
        return root;
    }

    /** The top-level array under key; a key the data file lacks gets a new empty array (kept in the state). */
    public JSONArray array(String key) {
        JSONArray a = root.optJSONArray(key);
        if (a == null) {
            a = new JSONArray();
            try {
                root.put(key, a);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return a;
    }

    /** The objects of a top-level array, as a list (a snapshot of the array; the objects are the state's own). */
    public List<JSONObject> objects(String key) {
        JSONArray a = array(key);
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            if (o != null) {
                list.add(o);
            }
        }
        return list;
    }

    /** The first object of array key whose field, as text, equals value (trimmed, case-insensitive); or null. */
    public JSONObject find(String key, String field, String value) {
        List<JSONObject> all = findAll(key, field, value);
        return all.isEmpty() ? null : all.get(0);
    }

    /** Every object of array key whose field, as text, equals value (trimmed, case-insensitive). */
    public List<JSONObject> findAll(String key, String field, String value) {
        List<JSONObject> list = new ArrayList<>();
        if (value == null) {
            return list;
        }
        String wanted = value.trim();
        for (JSONObject o : objects(key)) {
            if (o.has(field) && !o.isNull(field) && o.optString(field).trim().equalsIgnoreCase(wanted)) {
                list.add(o);
            }
        }
        return list;
    }

    /** The member with this id (case-insensitive), or null. */
    public JSONObject member(String id) {
        return find("members", "MemberId", id);
    }

    /** The company with this code (case-insensitive), or null. */
    public JSONObject company(String code) {
        return find("companies", "CompanyCode", code);
    }

    /** The data file's first company: the one whose members service this is. */
    public JSONObject company() {
        JSONArray a = array("companies");
        return a.length() == 0 ? null : a.optJSONObject(0);
    }
}
