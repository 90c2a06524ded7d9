// Stand-in for the staffing agency's web services (client-info, members service, distance look-up), for the
// tests and the start command: one members-service operation.
package replacement;

import org.json.JSONObject;

/** One members-service operation: the answer (an envelope, see Envelope) computed from the request and the state. */
@FunctionalInterface
public interface Op {
    JSONObject handle(Request r) throws Exception;
}
