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
 * Menu: the store's menu (as the app keeps it), its toppings, its EDV (everyday value) deals with the items each can hold at the
 * deal's prices, and the menu's collections with their products page by page. Computed from
 * menu-items.json (the items and their regular prices), menu-toppings.json, menu-edv.json (which
 * stores offer a deal, its price per pizza size and per side) and menu-collections.json.
 */
final class MenuEndpoints implements StubServer.Area {
    private static final Pattern EDV_LIST = Pattern.compile("/mobile/([^/]+)/edv/mixmatch");
    private static final Pattern TOPPINGS = Pattern.compile("/mobile/([^/]+)/toppings/data");
    private static final Pattern MENU = Pattern.compile("/mobile/([^/]+)/menu/data");
    private static final Pattern COLLECTION = Pattern.compile("/mobile/([^/]+)/collections/([^/]+)/([^/]+)");

    private final Map<String, JsonObject> items = new LinkedHashMap<>();
    private final JsonArray toppings;
    private final JsonObject edv;
    private final JsonArray collections;

    MenuEndpoints() throws IOException {
        for (JsonElement e : StubServer.load("menu-items.json").getAsJsonArray()) {
            items.put(StubServer.str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        toppings = StubServer.load("menu-toppings.json").getAsJsonArray();
        edv = StubServer.load("menu-edv.json").getAsJsonObject();
        collections = StubServer.load("menu-collections.json").getAsJsonArray();
    }

    @Override
    public StubServer.Reply route(StubServer.Request r) {
        if (!r.method.equals("GET")) return null;
        Matcher m = EDV_LIST.matcher(r.path);
        if (m.matches()) return edvList(m.group(1));
        m = TOPPINGS.matcher(r.path);
        if (m.matches()) return toppings();
        m = COLLECTION.matcher(r.path);
        if (m.matches()) return collection(m.group(2), m.group(3), r);
        if (MENU.matcher(r.path).matches()) return menu();
        return null;
    }

    /** The menu's items at their menu prices, a pizza in its default crust's first size (the cart tells which a store sells). */
    private StubServer.Reply menu() {
        JsonArray data = new JsonArray();
        for (JsonObject item : items.values()) data.add(product(item));
        JsonObject body = new JsonObject();
        body.addProperty("status", "success");
        body.add("data", data);
        return StubServer.ok(body);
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

    /**
     * One page of a collection's products (query page, from 1, and pageSize, 4 by default; filter
     * veg or nonveg), with its title, banner and page count. Products carry their menu prices (what
     * the carts charge for them): a pizza in its default crust's first size.
     */
    private StubServer.Reply collection(String hierarchyId, String nodeId, StubServer.Request r) {
        JsonObject found = null;
        for (JsonElement c : collections) {
            JsonObject o = c.getAsJsonObject();
            if (hierarchyId.equals(StubServer.str(o, "hierarchyId")) && nodeId.equals(StubServer.str(o, "nodeId"))) found = o;
        }
        if (found == null) return StubServer.error(404, "This collection is not available", "Collection not found");
        String filter = r.query.get("filter");
        JsonArray all = new JsonArray();
        for (JsonElement id : found.getAsJsonArray("items")) {
            JsonObject menuItem = items.get(id.getAsString());
            if (menuItem == null) continue;
            boolean nonVeg = menuItem.get("productType").getAsInt() == 1;
            if ("veg".equals(filter) && nonVeg || "nonveg".equals(filter) && !nonVeg) continue;
            all.add(product(menuItem));
        }
        Double pageArg = r.number("page");
        Double sizeArg = r.number("pageSize");
        int page = pageArg == null ? 1 : Math.max(1, pageArg.intValue());
        int pageSize = sizeArg == null ? 4 : Math.max(1, sizeArg.intValue());
        int totalPages = (all.size() + pageSize - 1) / pageSize;
        JsonArray products = new JsonArray();
        for (int i = (page - 1) * pageSize; i < Math.min(all.size(), page * pageSize); i++) products.add(all.get(i));
        JsonObject data = new JsonObject();
        data.addProperty("title", StubServer.str(found, "title"));
        data.add("banner", found.get("banner"));
        data.add("products", products);
        data.addProperty("page", page);
        data.addProperty("totalPages", totalPages);
        data.addProperty("totalProducts", all.size());
        JsonObject body = new JsonObject();
        body.addProperty("status", "success");
        body.add("data", data);
        return StubServer.ok(body);
    }

    /** A menu item as a product card shows it: its price and its regular price, the menu's. */
    private static JsonObject product(JsonObject menuItem) {
        JsonObject item = menuItem.deepCopy();
        if (item.has("crust")) {
            for (JsonElement c : item.getAsJsonArray("crust")) {
                for (JsonElement s : c.getAsJsonObject().getAsJsonArray("sizes")) {
                    JsonObject size = s.getAsJsonObject();
                    size.addProperty("price", Math.round(size.get("mrp").getAsFloat()));
                }
            }
            JsonObject crust = defaultCrust(item.getAsJsonArray("crust"), StubServer.str(item, "default_crust"));
            JsonObject size = crust.getAsJsonArray("sizes").get(0).getAsJsonObject();
            item.addProperty("isItemPizza", true);
            item.addProperty("selectedCrustId", StubServer.str(crust, "id"));
            item.addProperty("selectedSizeId", StubServer.str(size, "id"));
            item.addProperty("mOldPriceOfPizza", size.get("mrp").getAsFloat());
        } else {
            float mrp = item.get("mrp").getAsFloat();
            item.addProperty("price", Math.round(mrp));
            item.addProperty("originalPrice", String.valueOf(Math.round(mrp)));
        }
        return item;
    }

    /** The menu item of this id, else null (the cart answers name and price their lines by it). */
    JsonObject item(String id) {
        return id == null ? null : items.get(id);
    }

    /** The item's crust of this id (else its default one), with its sizes; null for an item without crusts. */
    static JsonObject crust(JsonObject item, String id) {
        if (item == null || !item.has("crust")) return null;
        for (JsonElement c : item.getAsJsonArray("crust")) {
            if (c.getAsJsonObject().get("id").getAsString().equals(id)) return c.getAsJsonObject();
        }
        return defaultCrust(item.getAsJsonArray("crust"), StubServer.str(item, "default_crust"));
    }

    private static JsonObject defaultCrust(JsonArray crusts, String defaultId) {
        for (JsonElement c : crusts) {
            if (c.getAsJsonObject().get("id").getAsString().equals(defaultId)) return c.getAsJsonObject();
        }
        return crusts.get(0).getAsJsonObject();
    }
}
