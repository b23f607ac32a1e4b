package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Location and addresses: cities and their localities, the store serving a locality, the stores
 * of a city, a curbside station's store, a store's localities, place suggestions and geocoding
 * from the localities data (data/location-localities.json, with coordinates) and the stores data
 * (data/stores.json), and the user's saved addresses, held in memory per user id (the userId
 * header; "guest" without one).
 */
final class LocationEndpoints implements StubServer.Area {
    private static final Pattern CITY_LOCALITIES = Pattern.compile("/locator-service/ve2/cities/([^/]+)/localities");
    private static final Pattern LOCALITY_CHILDREN = Pattern.compile("/locator-service/ve2/localities/([^/]+)");
    private static final Pattern STORES_OF_CITY = Pattern.compile("/locator-service/ve3/stores/city/([^/]+)");
    private static final Pattern STORE_STATION = Pattern.compile("/locator-service/ve3/stores/([^/]+)/stations/([^/]+)");
    private static final Pattern STORE_LOCALITIES = Pattern.compile("/locator-service/ve2/stores/([^/]+)/localities");
    private static final Pattern USER_ADDRESSES = Pattern.compile("/customer-service/ve2/user/([^/]+)/addresses");
    private static final Pattern ADDRESS_BY_ID = Pattern.compile("/customer-service/ve2/user/addresses/([^/]+)");
    /** A point this close to a locality (km) is taken to be in it. */
    private static final double LOCALITY_RADIUS_KM = 3.0;
    /** The fields an address is refused without. */
    private static final String[] REQUIRED_ADDRESS_FIELDS = {"building_number", "street_name", "latitude", "longitude"};

    private final JsonArray stores;
    private final JsonArray localities;
    private final Map<String, Map<String, JsonObject>> addressesByUser = new LinkedHashMap<>();
    private final AtomicInteger nextAddressId = new AtomicInteger(1);

    LocationEndpoints() throws IOException {
        stores = StubServer.load("stores.json").getAsJsonArray();
        localities = StubServer.load("location-localities.json").getAsJsonObject().getAsJsonArray("localities");
    }

    @Override
    public StubServer.Reply route(StubServer.Request r) {
        Matcher m;
        if (r.is("GET", "/locator-service/ve2/cities")) return cities(r);
        if (r.method.equals("GET") && (m = CITY_LOCALITIES.matcher(r.path)).matches()) return cityLocalities(m.group(1));
        if (r.method.equals("GET") && (m = LOCALITY_CHILDREN.matcher(r.path)).matches()) return children(m.group(1));
        if (r.is("POST", "/locator-service/ve2/stores")) return storeForPlace(r);
        if (r.method.equals("GET") && (m = STORES_OF_CITY.matcher(r.path)).matches()) return storesOfCity(r, m.group(1));
        if (r.is("GET", "/locator-service/ve3/stores")) return storesNear(r);
        if (r.method.equals("GET") && (m = STORE_STATION.matcher(r.path)).matches()) return storeOfStation(m.group(1), m.group(2));
        if (r.method.equals("GET") && (m = STORE_LOCALITIES.matcher(r.path)).matches()) return storeLocalities(m.group(1));
        if (r.is("GET", "/locator-service/ve2/autocomplete")) return autocomplete(r);
        if (r.is("GET", "/locator-service/ve2/geocode")) return geocode(r);
        if (r.method.equals("GET") && (m = USER_ADDRESSES.matcher(r.path)).matches()) return addresses(m.group(1));
        if ((r.method.equals("POST") || r.method.equals("PUT")) && r.path.equals("/customer-service/ve2/user/addresses")) return saveAddress(r);
        if (r.method.equals("DELETE") && (m = ADDRESS_BY_ID.matcher(r.path)).matches()) return deleteAddress(r, m.group(1));
        return null;
    }

    // ── Cities and localities ──────────────────────────────────────────────────

    /** The cities with stores; with orderDeliveryType, only stores that take that kind of order. */
    private StubServer.Reply cities(StubServer.Request r) {
        String type = r.query.get("orderDeliveryType");
        TreeSet<String> names = new TreeSet<>();
        for (JsonElement e : stores) {
            JsonObject s = e.getAsJsonObject();
            if (type == null || takes(s, type)) names.add(StubServer.str(s, "city"));
        }
        JsonArray data = new JsonArray();
        names.forEach(data::add);
        JsonObject body = new JsonObject();
        body.addProperty("status", true);
        body.add("data", data);
        return StubServer.ok(body);
    }

    private StubServer.Reply cityLocalities(String city) {
        List<JsonObject> level = new ArrayList<>();
        for (JsonObject l : localityList()) {
            if (city.equalsIgnoreCase(StubServer.str(l, "city")) && StubServer.str(l, "parent") == null) level.add(l);
        }
        return levelReply("locality", level);
    }

    private StubServer.Reply children(String id) {
        JsonObject parent = locality(id);
        if (parent == null) return StubServer.error(404, "No such locality: " + id, "Not found");
        List<JsonObject> level = childrenOf(id);
        String type = level.isEmpty() ? "" : StubServer.str(level.get(0), "type");
        return levelReply(type, level);
    }

    private StubServer.Reply levelReply(String type, List<JsonObject> level) {
        JsonArray data = new JsonArray();
        for (JsonObject l : level) {
            JsonObject entry = new JsonObject();
            entry.addProperty("name", StubServer.str(l, "name"));
            entry.addProperty("url", "/locator-service/ve2/localities/" + StubServer.str(l, "id"));
            entry.addProperty("hasChild", !childrenOf(StubServer.str(l, "id")).isEmpty());
            data.add(entry);
        }
        JsonObject body = new JsonObject();
        body.addProperty("type", type);
        body.add("data", data);
        return StubServer.ok(body);
    }

    // ── Stores ─────────────────────────────────────────────────────────────────

    /**
     * The store serving the place chosen level by level (city, locality, sub_locality, area1,
     * area2): the store of the deepest level named.
     */
    private StubServer.Reply storeForPlace(StubServer.Request r) {
        JsonObject place = r.json();
        if (place == null) return StubServer.error(400, "The place is missing", "Bad request");
        String city = StubServer.str(place, "city");
        JsonObject found = null;
        String parent = null;
        for (String level : new String[]{"locality", "sub_locality", "area1", "area2"}) {
            String name = StubServer.str(place, level);
            if (name == null || name.isEmpty()) break;
            JsonObject match = null;
            for (JsonObject l : localityList()) {
                boolean sameParent = parent == null ? StubServer.str(l, "parent") == null : parent.equals(StubServer.str(l, "parent"));
                if (sameParent && name.equalsIgnoreCase(StubServer.str(l, "name")) && (city == null || city.equalsIgnoreCase(StubServer.str(l, "city")))) {
                    match = l;
                }
            }
            if (match == null) break;
            found = match;
            parent = StubServer.str(match, "id");
        }
        JsonObject store = found == null ? null : store(StubServer.str(found, "storeId"));
        if (store == null) return StubServer.error(404, "We do not deliver to this locality yet", "Out of delivery area");
        return storeReply(store);
    }

    /** The stores of the city that take pick-up orders (or the orderDeliveryType asked). */
    private StubServer.Reply storesOfCity(StubServer.Request r, String city) {
        String type = r.query.getOrDefault("orderDeliveryType", "P");
        JsonArray data = new JsonArray();
        for (JsonElement e : stores) {
            JsonObject s = e.getAsJsonObject();
            if (city.equalsIgnoreCase(StubServer.str(s, "city")) && takes(s, type)) data.add(s.deepCopy());
        }
        JsonObject body = new JsonObject();
        body.addProperty("status", "success");
        body.add("data", data);
        return StubServer.ok(body);
    }

    /**
     * The stores near a point (latitude, longitude) that take the orderDeliveryType asked (a
     * comma list, "P" by default), within radiusKm (25 by default), nearest first, each with its
     * distance in km.
     */
    private StubServer.Reply storesNear(StubServer.Request r) {
        Double lat = r.number("latitude");
        Double lng = r.number("longitude");
        if (lat == null || lng == null) return StubServer.error(400, "Latitude and longitude are needed", "Location missing");
        String type = r.query.getOrDefault("orderDeliveryType", "P");
        Double radius = r.number("radiusKm");
        double maxKm = radius == null ? 25 : radius;
        List<JsonObject> near = new ArrayList<>();
        for (JsonElement e : stores) {
            JsonObject s = e.getAsJsonObject();
            double d = km(lat, lng, s);
            if (takes(s, type) && d <= maxKm) {
                JsonObject entry = s.deepCopy();
                entry.addProperty("distance", Math.round(d * 10) / 10.0);
                near.add(entry);
            }
        }
        if (near.isEmpty()) return StubServer.error(404, "There are no takeaway stores near this location", "No stores nearby");
        near.sort(Comparator.comparingDouble(s -> s.get("distance").getAsDouble()));
        JsonArray data = new JsonArray();
        near.forEach(data::add);
        JsonObject body = new JsonObject();
        body.addProperty("status", "success");
        body.add("data", data);
        return StubServer.ok(body);
    }

    /** The store whose curbsideStations hold the station. */
    private StubServer.Reply storeOfStation(String storeId, String stationId) {
        JsonObject store = store(storeId);
        if (store != null && store.has("curbsideStations")) {
            for (JsonElement e : store.getAsJsonArray("curbsideStations")) {
                if (stationId.equals(StubServer.str(e.getAsJsonObject(), "id"))) return storeReply(store);
            }
        }
        return StubServer.error(404, "Station " + stationId + " of store " + storeId + " was not found", "Station not found");
    }

    /** The store and the localities it serves. */
    private StubServer.Reply storeLocalities(String storeId) {
        JsonObject store = store(storeId);
        if (store == null) return StubServer.error(404, "Store " + storeId + " was not found", "Store not found");
        StubServer.Reply reply = storeReply(store);
        JsonArray list = new JsonArray();
        for (JsonObject l : localityList()) {
            if (storeId.equals(StubServer.str(l, "storeId"))) {
                JsonObject entry = new JsonObject();
                entry.addProperty("locality", StubServer.str(l, "name"));
                list.add(entry);
            }
        }
        reply.body.add("localities", list);
        return reply;
    }

    // ── Place search ───────────────────────────────────────────────────────────

    /** Localities whose name or city holds the text, nearest first when the user's point is given. */
    private StubServer.Reply autocomplete(StubServer.Request r) {
        String input = r.query.getOrDefault("input", "").trim().toLowerCase(Locale.ROOT);
        Double lat = r.number("latitude");
        Double lng = r.number("longitude");
        List<JsonObject> matches = new ArrayList<>();
        if (!input.isEmpty()) {
            for (JsonObject l : localityList()) {
                String name = StubServer.str(l, "name").toLowerCase(Locale.ROOT);
                String city = StubServer.str(l, "city").toLowerCase(Locale.ROOT);
                if (name.contains(input) || city.contains(input)) matches.add(l);
            }
        }
        if (lat != null && lng != null) {
            matches.sort(Comparator.comparingDouble(l -> km(lat, lng, l)));
        }
        JsonArray predictions = new JsonArray();
        for (JsonObject l : matches) {
            JsonObject p = new JsonObject();
            p.addProperty("place_id", StubServer.str(l, "id"));
            p.addProperty("description", label(l));
            JsonObject lines = new JsonObject();
            lines.addProperty("main_text", StubServer.str(l, "name"));
            lines.addProperty("secondary_text", StubServer.str(l, "city"));
            p.add("structured_formatting", lines);
            if (lat != null && lng != null) p.addProperty("distance_meters", String.valueOf(Math.round(km(lat, lng, l) * 1000)));
            predictions.add(p);
        }
        JsonObject body = new JsonObject();
        body.addProperty("status", "OK");
        body.add("predictions", predictions);
        return StubServer.ok(body);
    }

    /** The point and address of a place (place_id), or the address at a point (the locality it lies in). */
    private StubServer.Reply geocode(StubServer.Request r) {
        JsonObject l;
        String placeId = r.query.get("place_id");
        if (placeId != null) {
            l = locality(placeId);
        } else {
            Double lat = r.number("latitude");
            Double lng = r.number("longitude");
            if (lat == null || lng == null) return StubServer.error(400, "A place or a point is needed", "Bad request");
            l = localityAt(lat, lng);
        }
        if (l == null) return StubServer.error(404, "No address was found for this place", "Address not found");
        JsonObject data = new JsonObject();
        data.addProperty("latitude", l.get("latitude").getAsDouble());
        data.addProperty("longitude", l.get("longitude").getAsDouble());
        data.addProperty("formatted_address", label(l));
        data.addProperty("locality", StubServer.str(l, "name"));
        data.addProperty("city", StubServer.str(l, "city"));
        JsonObject body = new JsonObject();
        body.addProperty("status", "success");
        body.add("data", data);
        return StubServer.ok(body);
    }

    /** The locality the point lies in (the nearest within LOCALITY_RADIUS_KM), or null. */
    private JsonObject localityAt(double lat, double lng) {
        JsonObject l = null;
        double best = LOCALITY_RADIUS_KM;
        for (JsonObject c : localityList()) {
            double d = km(lat, lng, c);
            if (d <= best) {
                best = d;
                l = c;
            }
        }
        return l;
    }

    /** The point's address parts as the store answer gives them: each level of its locality by type, its city and state (the city). */
    JsonObject addressComponent(double lat, double lng) {
        JsonObject parts = new JsonObject();
        JsonObject l = localityAt(lat, lng);
        if (l == null) return parts;
        parts.addProperty("city", StubServer.str(l, "city"));
        parts.addProperty("state", StubServer.str(l, "city"));
        for (; l != null; l = StubServer.str(l, "parent") == null ? null : locality(StubServer.str(l, "parent"))) {
            parts.addProperty(StubServer.str(l, "type"), StubServer.str(l, "name"));
        }
        return parts;
    }

    // ── Saved addresses ────────────────────────────────────────────────────────

    private synchronized StubServer.Reply addresses(String userId) {
        JsonArray data = new JsonArray();
        for (JsonObject a : userAddresses(userId).values()) data.add(a.deepCopy());
        JsonObject body = new JsonObject();
        body.addProperty("status", "success");
        body.add("data", data);
        return StubServer.ok(body);
    }

    /** Saves a new address (POST) or replaces the one with its address_id (PUT); refused without the required fields. */
    private synchronized StubServer.Reply saveAddress(StubServer.Request r) {
        JsonObject address = r.json();
        if (address == null) return StubServer.error(400, "The address is missing", "Bad request");
        for (String field : REQUIRED_ADDRESS_FIELDS) {
            String value = StubServer.str(address, field);
            if (value == null || value.trim().isEmpty()) {
                return StubServer.error(400, "Please enter " + field.replace('_', ' '), "Incomplete address");
            }
        }
        Map<String, JsonObject> saved = userAddresses(userOf(r));
        String id = StubServer.str(address, "address_id");
        if (r.method.equals("PUT")) {
            if (id == null || !saved.containsKey(id)) return StubServer.error(404, "No such address: " + id, "Not found");
        } else {
            id = String.valueOf(nextAddressId.getAndIncrement());
            address.addProperty("address_id", id);
        }
        saved.put(id, address.deepCopy());
        JsonArray data = new JsonArray();
        data.add(address);
        JsonObject body = new JsonObject();
        body.addProperty("status", "success");
        body.add("data", data);
        return StubServer.ok(body);
    }

    private synchronized StubServer.Reply deleteAddress(StubServer.Request r, String id) {
        if (userAddresses(userOf(r)).remove(id) == null) return StubServer.error(404, "No such address: " + id, "Not found");
        JsonObject body = new JsonObject();
        body.addProperty("status", "SUCCESS");
        return StubServer.ok(body);
    }

    private Map<String, JsonObject> userAddresses(String userId) {
        return addressesByUser.computeIfAbsent(userId, k -> new LinkedHashMap<>());
    }

    private static String userOf(StubServer.Request r) {
        String user = r.header("userId");
        return user == null ? "guest" : user;
    }

    // ── Helpers ────────────────────────────────────────────────────────────────

    private StubServer.Reply storeReply(JsonObject store) {
        JsonObject body = new JsonObject();
        body.addProperty("status", "success");
        body.add("data", store.deepCopy());
        return StubServer.ok(body);
    }

    private List<JsonObject> localityList() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : localities) list.add(e.getAsJsonObject());
        return list;
    }

    private JsonObject locality(String id) {
        for (JsonObject l : localityList()) {
            if (id.equals(StubServer.str(l, "id"))) return l;
        }
        return null;
    }

    private List<JsonObject> childrenOf(String id) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject l : localityList()) {
            if (id.equals(StubServer.str(l, "parent"))) list.add(l);
        }
        return list;
    }

    private JsonObject store(String id) {
        if (id == null) return null;
        for (JsonElement e : stores) {
            if (id.equals(StubServer.str(e.getAsJsonObject(), "id"))) return e.getAsJsonObject();
        }
        return null;
    }

    /** Whether the store takes the order type (or one of a comma list of them). */
    private static boolean takes(JsonObject store, String type) {
        for (JsonElement e : store.getAsJsonArray("allowedDeliveryTypeCodes")) {
            for (String t : type.split(",")) {
                if (t.trim().equalsIgnoreCase(e.getAsString())) return true;
            }
        }
        return false;
    }

    /** "Gulshan 1, Gulshan, Dhaka": the locality, its parents, its city. */
    private String label(JsonObject l) {
        StringBuilder text = new StringBuilder(StubServer.str(l, "name"));
        String parent = StubServer.str(l, "parent");
        while (parent != null) {
            JsonObject p = locality(parent);
            if (p == null) break;
            text.append(", ").append(StubServer.str(p, "name"));
            parent = StubServer.str(p, "parent");
        }
        return text.append(", ").append(StubServer.str(l, "city")).toString();
    }

    private static double km(double lat, double lng, JsonObject l) {
        double lat2 = l.get("latitude").getAsDouble();
        double lng2 = l.get("longitude").getAsDouble();
        double dLat = Math.toRadians(lat2 - lat);
        double dLng = Math.toRadians(lng2 - lng);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
