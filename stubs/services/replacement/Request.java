// Stand-in for the staffing agency's web services (client-info, members service, distance look-up), for the
// tests and the start command: one call to the members service, as an operation sees it.
package replacement;

import java.util.List;
import java.util.Map;

/**
 * A members-service call: the operation name, the path segments after it (".../GetBankDetails/MBR0001234" →
 * ["MBR0001234"]), the parameters (from a JSON object body, a form body or the query string; values as text,
 * null for a JSON null), the state, and the services' base URL ("http://127.0.0.1:port").
 */
public final class Request {

    public final String op;
    public final List<String> segments;
    public final Map<String, String> params;
    public final State state;
    public final String base;

    public Request(String op, List<String> segments, Map<String, String> params, State state, String base) {
        this.op = op;
        this.segments = segments;
        this.params = params;
        this.state = state;
        this.base = base;
    }

    /** The parameter's value; its name matched exactly, else case-insensitively; "" when absent or null. */
    public String param(String name) {
        String v = raw(name);
        return v == null ? "" : v;
    }

    /** Whether the parameter was sent with a non-null value (name matched as in param). */
    public boolean has(String name) {
        return raw(name) != null;
    }

    /** The first of these parameters that was sent non-empty, else "". */
    public String firstParam(String... names) {
        for (String n : names) {
            String v = param(n);
            if (!v.isEmpty()) {
                return v;
            }
        }
        return "";
    }

    /** The i-th path segment after the operation, or "". */
    public String segment(int i) {
        return i >= 0 && i < segments.size() ? segments.get(i) : "";
    }

    private String raw(String name) {
        if (params.containsKey(name)) {
            return params.get(name);
        }
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name)) {
                return e.getValue();
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return op + segments + params.keySet();
    }
}
