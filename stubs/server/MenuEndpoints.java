package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Menu: the store's toppings, its EDV (everyday value) deals with the items each can hold at the
 * deal's prices, and the menu's collections with their products page by page. Computed from
 * menu-items.json (the items and their regular prices), menu-toppings.json, menu-edv.json (which
 * stores offer a deal, its price per pizza size and per side) and menu-collections.json.
 */
final class MenuEndpoints implements StubServer.Area {
    private static final Pattern EDV_LIST = Pattern.compile("/mobile/([^/]+)/edv/mixmatch");
    private static final Pattern TOPPINGS = Pattern.compile("/mobile/([^/]+)/toppings/data");

    private final Map<String, JsonObject> items = new LinkedHashMap<>();
    private final JsonArray toppings;
    private final JsonObject edv;

    MenuEndpoints() throws IOException {
        for (JsonElement e : StubServer.load("menu-items.json").getAsJsonArray()) {
            items.put(StubServer.str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        toppings = StubServer.load("menu-toppings.json").getAsJsonArray();
        edv = StubServer.load("menu-edv.json").getAsJsonObject();
    }

    @Override
    public StubServer.Reply route(StubServer.Request r) {
        if (!r.method.equals("GET")) return null;
        Matcher m = EDV_LIST.matcher(r.path);
        if (m.matches()) return edvList(m.group(1));
        m = TOPPINGS.matcher(r.path);
        if (m.matches()) return toppings();
        return null;
    }

    /** The store's toppings keyed by id. */
    private StubServer.Reply toppings() {
        JsonObject data = new JsonObject();
        for (JsonElement t : toppings) data.add(StubServer.str(t.getAsJsonObject(), "id"), t);
        JsonObject body = new JsonObject();
        body.addProperty("status", "success");
        body.add("data", data);
        return StubServer.ok(body);
    }

    /**
     * The EDV49 deal of the store: its items at the deal's prices (a pizza in each size the deal
     * prices, starting at its default crust's first size; a side at the side price), each with its
     * regular price and the saving, and the deal's lowest price. A store without the deal gets an
     * error.
     */
    private StubServer.Reply edvList(String storeId) {
        JsonObject deal = edv.getAsJsonObject("edv49");
        boolean offered = false;
        for (JsonElement s : deal.getAsJsonArray("stores")) offered |= s.getAsString().equalsIgnoreCase(storeId);
        if (!offered) return StubServer.error(404, "Everyday value deals are not offered at this store", "No deals here");
        JsonObject sizePrices = deal.getAsJsonObject("sizePrices");
        float sidePrice = deal.get("sidePrice").getAsFloat();
        JsonArray data = new JsonArray();
        float startPrice = Float.MAX_VALUE;
        for (JsonElement id : deal.getAsJsonArray("items")) {
            JsonObject menuItem = items.get(id.getAsString());
            if (menuItem == null) continue;
            JsonObject item = menuItem.deepCopy();
            item.addProperty("dealId", StubServer.str(deal, "dealId"));
            float price;
            float regular;
            if (item.has("crust")) {
                JsonArray crusts = new JsonArray();
                for (JsonElement c : item.getAsJsonArray("crust")) {
                    JsonObject crust = c.getAsJsonObject();
                    JsonArray sizes = new JsonArray();
                    for (JsonElement s : crust.getAsJsonArray("sizes")) {
                        JsonObject size = s.getAsJsonObject();
                        JsonElement dealPrice = sizePrices.get(StubServer.str(size, "name"));
                        if (dealPrice == null) continue;
                        size.addProperty("price", dealPrice.getAsFloat());
                        sizes.add(size);
                    }
                    if (sizes.size() == 0) continue;
                    crust.add("sizes", sizes);
                    crusts.add(crust);
                }
                if (crusts.size() == 0) continue;
                item.add("crust", crusts);
                JsonObject first = defaultCrust(crusts, StubServer.str(item, "default_crust"));
                JsonObject size = first.getAsJsonArray("sizes").get(0).getAsJsonObject();
                item.addProperty("selectedCrustId", StubServer.str(first, "id"));
                item.addProperty("selectedSizeId", StubServer.str(size, "id"));
                price = size.get("price").getAsFloat();
                regular = size.get("mrp").getAsFloat();
            } else {
                price = sidePrice;
                regular = item.get("mrp").getAsFloat();
            }
            item.addProperty("price", price);
            item.addProperty("defaultPrice", regular);
            item.addProperty("mrp", regular);
            item.addProperty("discount", Math.round(regular - price));
            data.add(item);
            startPrice = Math.min(startPrice, price);
        }
        JsonObject edv49 = new JsonObject();
        edv49.add("data", data);
        edv49.addProperty("startPrice", data.size() == 0 ? 0 : startPrice);
        JsonObject menu = new JsonObject();
        menu.add("edv49", edv49);
        JsonObject body = new JsonObject();
        body.addProperty("status", "success");
        body.add("edvMixMatchMenu", menu);
        return StubServer.ok(body);
    }

    private static JsonObject defaultCrust(JsonArray crusts, String defaultId) {
        for (JsonElement c : crusts) {
            if (c.getAsJsonObject().get("id").getAsString().equals(defaultId)) return c.getAsJsonObject();
        }
        return crusts.get(0).getAsJsonObject();
    }
}
