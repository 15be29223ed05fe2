package server;

import static server.WarehouseServer.str;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The stand-in's search endpoints behind the client's SearchActivity: each lists the rows of the
 * state whose name contains the keyword (ignoring case), as {id, name} rows. When nothing matches
 * dataList is left out, which the client shows as "no result found".
 */
class Searches {

    static void register(WarehouseServer s) {
        s.on("searchInbShp", f -> found(named(s.table("inbShps"), f.get("keyword"))));
        s.on("searchInbShpOpen", f -> found(named(s.table("inbShps"), f.get("keyword"), Searches::open)));
        s.on("searchInbOrd", f -> found(named(s.table("inbOrds"), f.get("keyword"), r -> given(r, "inbShpName", f.get("inbShpName")))));
        s.on("searchInbItem", f -> found(named(orderItems(s, f), f.get("keyword"))));
        s.on("ListOrderItem", f -> found(orderItems(s, f)));
        s.on("searchItem", f -> found(named(s.table("items"), f.get("keyword"))));
        s.on("searchCustomer", f -> found(named(s.table("customers"), f.get("keyword"))));
        s.on("searchStoloc", f -> found(named(s.findAll("locations", "type", "STOLOC"), f.get("keyword"))));
        s.on("searchStaloc", f -> found(named(s.findAll("locations", "type", "STALOC"), f.get("keyword"))));
        s.on("searchPackloc", f -> found(named(s.findAll("locations", "type", "PACKLOC"), f.get("keyword"))));
        s.on("searchPickOpen", f -> found(named(s.table("picks"), f.get("keyword"), Searches::open)));
        s.on("searchHandlingUnit", f -> found(named(s.table("handlingUnits"), f.get("keyword"))));
        s.on("searchLoadOpen", f -> found(named(s.table("loads"), f.get("keyword"), Searches::open)));
        s.on("searchLoadClosed", f -> found(named(s.table("loads"), f.get("keyword"), r -> !open(r))));
        s.on("searchLoadOubShpOpen", f -> found(named(s.table("oubShps"), f.get("keyword"),
                r -> open(r) && given(r, "loadID", f.get("loadID")))));
        // The LPNs in storage, at the location and holding the item when those are given.
        s.on("searchPickLPN", f -> found(named(groups(s, "lpn", r -> "STORAGE".equalsIgnoreCase(str(r, "stage"))
                && given(r, "binLocName", f.get("locName")) && given(r, "itemName", f.get("itemName"))), f.get("keyword"))));
        s.on("ListPackCtn", f -> found(cartons(s, f.get("packlocName"))));
        s.on("searchPackCtn", f -> found(named(cartons(s, f.get("packlocName")), f.get("keyword"))));
    }

    /** Open unless closed: inbound shipments, picks, loads and outbound shipments. */
    static boolean open(Map<String, Object> row) {
        return !"CLOSED".equalsIgnoreCase(str(row, "status"));
    }

    /** The row's field equals the value, or no value was given. */
    static boolean given(Map<String, Object> row, String field, String value) {
        return value == null || value.isEmpty() || WarehouseServer.same(row.get(field), value);
    }

    static List<Map<String, Object>> named(List<Map<String, Object>> rows, String keyword) {
        return named(rows, keyword, r -> true);
    }

    static List<Map<String, Object>> named(List<Map<String, Object>> rows, String keyword, Predicate<Map<String, Object>> keep) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            if (str(row, "name").toUpperCase().contains(keyword == null ? "" : keyword.toUpperCase()) && keep.test(row)) out.add(row);
        }
        return out;
    }

    static Reply found(List<Map<String, Object>> rows) {
        return rows.isEmpty() ? Reply.ok() : Reply.ok().list(rows);
    }

    /** The items on the lines of the named order (of the named shipment, when one is given). */
    static List<Map<String, Object>> orderItems(WarehouseServer s, Map<String, String> f) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> ord : s.findAll("inbOrds", "name", f.get("inbOrdName"))) {
            if (!given(ord, "inbShpName", f.get("inbShpName"))) continue;
            for (Map<String, Object> line : s.findAll("poLines", "poID", ord.get("id"))) {
                rows.add(row(line.get("productID"), line.get("productName")));
            }
        }
        return rows;
    }

    /** The cartons (sub-LPNs) packed at the pack location, or at any when none is given. */
    static List<Map<String, Object>> cartons(WarehouseServer s, String packlocName) {
        return groups(s, "sub", r -> "PACKED".equalsIgnoreCase(str(r, "stage"))
                && given(r, "binLocName", packlocName));
    }

    /**
     * One row per LPN or sub-LPN name among the kept stock lines: id and name are that name, and
     * totitm counts its lines.
     */
    static List<Map<String, Object>> groups(WarehouseServer s, String field, Predicate<Map<String, Object>> keep) {
        Map<String, Map<String, Object>> byName = new LinkedHashMap<>();
        for (Map<String, Object> line : s.table("inventory")) {
            String name = str(line, field);
            if (name.isEmpty() || !keep.test(line)) continue;
            Map<String, Object> row = byName.computeIfAbsent(name.toUpperCase(), k -> row(name, name));
            row.put("totitm", ((Integer) row.getOrDefault("totitm", 0)) + 1);
        }
        return new ArrayList<>(byName.values());
    }

    static Map<String, Object> row(Object id, Object name) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", id);
        row.put("name", name);
        return row;
    }
}
