// Stand-in for the staffing agency's web services (client-info, members service, distance look-up), for the
// tests and the start command: the distance look-up and the directions, computed from the data file's places.
package replacement;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * "/maps/distancematrix/json" and "/maps/directions/json", in the shapes of the public map services' JSON answers,
 * with the keys the app reads: status, the distance and duration texts, and the route's start and end address. A place is found in the data file's "places" by its address or name (case-insensitive,
 * punctuation ignored, exact or contained either way), or given as "lat,lng". Distances are great-circle
 * (haversine); durations assume an average speed of AVERAGE_KMH.
 */
public final class MapsService {

    private MapsService() {
    }

    public static final String DISTANCE_PATH = "/maps/distancematrix/json";
    public static final String DIRECTIONS_PATH = "/maps/directions/json";
    public static final double AVERAGE_KMH = 40.0;
    static final double EARTH_RADIUS_M = 6371008.8;

    private static final Pattern LAT_LNG = Pattern.compile("\\s*(-?\\d{1,2}(?:\\.\\d+)?)\\s*,\\s*(-?\\d{1,3}(?:\\.\\d+)?)\\s*");

    /** A known place. */
    public static final class Place {
        public final String name;
        public final String address;
        public final double lat;
        public final double lng;

        Place(String name, String address, double lat, double lng) {
            this.name = name;
            this.address = address;
            this.lat = lat;
            this.lng = lng;
        }
    }

    /** The distance look-up: origins, destinations ("|"-separated), key → rows × elements of distance and duration. */
    public static JSONObject distanceMatrix(Map<String, String> params, State state) throws Exception {
        JSONObject denied = checkKey(params, state, true);
        if (denied != null) {
            return denied.put("rows", new JSONArray());
        }
        String origins = CommonService.value(params, "origins").trim();
        String destinations = CommonService.value(params, "destinations").trim();
        if (origins.isEmpty() || destinations.isEmpty()) {
            return new JSONObject().put("rows", new JSONArray()).put("status", "INVALID_REQUEST");
        }
        JSONArray rows = new JSONArray();
        for (String origin : origins.split("\\|")) {
            Place a = resolve(state, origin);
            JSONArray elements = new JSONArray();
            for (String destination : destinations.split("\\|")) {
                Place b = resolve(state, destination);
                if (a == null || b == null) {
                    elements.put(new JSONObject().put("status", "NOT_FOUND"));
                } else {
                    double metres = haversineMetres(a, b);
                    elements.put(new JSONObject()
                            .put("distance", distance(metres))
                            .put("duration", duration(metres))
                            .put("status", "OK"));
                }
            }
            rows.put(new JSONObject().put("elements", elements));
        }
        return new JSONObject().put("rows", rows).put("status", "OK");
    }

    /** Directions: origin, destination, key (optional) → routes[0].legs[0]: distance, duration, start and end address. */
    public static JSONObject directions(Map<String, String> params, State state) throws Exception {
        JSONObject denied = checkKey(params, state, false);
        if (denied != null) {
            return denied.put("routes", new JSONArray());
        }
        String origin = CommonService.value(params, "origin").trim();
        String destination = CommonService.value(params, "destination").trim();
        if (origin.isEmpty() || destination.isEmpty()) {
            return new JSONObject().put("routes", new JSONArray()).put("status", "INVALID_REQUEST");
        }
        Place a = resolve(state, origin);
        Place b = resolve(state, destination);
        if (a == null || b == null) {
            return new JSONObject().put("routes", new JSONArray()).put("status", "NOT_FOUND");
        }
        double metres = haversineMetres(a, b);
        JSONObject leg = new JSONObject()
                .put("distance", distance(metres))
                .put("duration", duration(metres))
                .put("start_address", a.address)
                .put("end_address", b.address);
        return new JSONObject()
                .put("routes", new JSONArray().put(new JSONObject().put("legs", new JSONArray().put(leg))))
                .put("status", "OK");
    }

    /** Null when the key is one of the companies' distance keys (or, where allowed, absent); else a REQUEST_DENIED answer. */
    static JSONObject checkKey(Map<String, String> params, State state, boolean required) throws Exception {
        String key = CommonService.value(params, "key").trim();
        if (key.isEmpty() && !required) {
            return null;
        }
        for (JSONObject company : state.objects("companies")) {
            String valid = company.optString("GoogleAPIKEY_ANDROID");
            if (!valid.isEmpty() && valid.equals(key)) {
                return null;
            }
        }
        return new JSONObject().put("status", "REQUEST_DENIED");
    }

    /** The place a text names: "lat,lng", or a place of the data file by address or name; null when unknown. */
    public static Place resolve(State state, String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        Matcher m = LAT_LNG.matcher(text);
        if (m.matches()) {
            double lat = Double.parseDouble(m.group(1));
            double lng = Double.parseDouble(m.group(2));
            if (Math.abs(lat) <= 90 && Math.abs(lng) <= 180) {
                return new Place(text.trim(), text.trim(), lat, lng);
            }
        }
        String wanted = normal(text);
        if (wanted.isEmpty()) {
            return null;
        }
        // exact address or name first; then the place whose address or name the text contains (the longest);
        // then the one place whose address or name contains the text (none when several do)
        JSONObject exact = null;
        JSONObject within = null;
        int withinLength = 0;
        List<JSONObject> containing = new ArrayList<>();
        String paddedWanted = " " + wanted + " ";
        for (JSONObject p : state.objects("places")) {
            for (String field : new String[]{"address", "name"}) {
                String known = normal(p.optString(field));
                if (known.isEmpty()) {
                    continue;
                }
                if (known.equals(wanted)) {
                    exact = exact == null ? p : exact;
                } else if (paddedWanted.contains(" " + known + " ")) {
                    if (known.length() > withinLength) {
                        within = p;
                        withinLength = known.length();
                    }
                } else if ((" " + known + " ").contains(paddedWanted) && !containing.contains(p)) {
                    containing.add(p);
                }
            }
        }
        JSONObject best = exact != null ? exact : within != null ? within : containing.size() == 1 ? containing.get(0) : null;
        if (best == null) {
            return null;
        }
        return new Place(best.optString("name"), best.optString("address"), best.optDouble("lat"), best.optDouble("lng"));
    }

    static String normal(String s) {
        return s.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", " ").trim();
    }

    /** Great-circle distance in metres (haversine formula). */
    public static double haversineMetres(Place a, Place b) {
        double p1 = Math.toRadians(a.lat);
        double p2 = Math.toRadians(b.lat);
        double dp = Math.toRadians(b.lat - a.lat);
        double dl = Math.toRadians(b.lng - a.lng);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    static JSONObject distance(double metres) throws Exception {
        long value = Math.round(metres);
        String text = value < 1000 ? value + " m" : String.format(Locale.ROOT, "%.1f km", metres / 1000.0);
        return new JSONObject().put("text", text);
    }

    static JSONObject duration(double metres) throws Exception {
        long seconds = Math.round(metres / (AVERAGE_KMH * 1000.0 / 3600.0));
        long minutes = Math.max(1, Math.round(seconds / 60.0));
        String text;
        if (minutes < 60) {
            text = minutes + (minutes == 1 ? " min" : " mins");
        } else {
            long h = minutes / 60;
            long min = minutes % 60;
            text = h + (h == 1 ? " hour" : " hours") + (min == 0 ? "" : " " + min + (min == 1 ? " min" : " mins"));
        }
        return new JSONObject().put("text", text);
    }
}
