package server;

import static server.WarehouseServer.num;
import static server.WarehouseServer.same;
import static server.WarehouseServer.str;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * The stand-in's loading endpoints: a load's detail, its outbound shipments and the staging
 * locations their cartons stand at, loading and unloading cartons (sub-LPNs: inventory rows with a
 * `sub`, tied to a shipment by `soID`), and dispatching (closing) a load.
 */
class Loading {

    static void register(WarehouseServer s) {
        s.on("getLoadDetail", f -> detail(s, f.get("loadName"), false));
        s.on("getLoadDetailClosed", f -> detail(s, f.get("loadName"), true));

        s.on("checkOutboundSO", f -> {
            Map<String, Object> shp = s.find("oubShps", "name", f.get("oubShpName"));
            if (shp == null) return Reply.fail("SHP001");
            if (closed(shp)) return Reply.fail("SHP002");
            if (!same(shp.get("loadID"), f.get("loadID"))) return Reply.fail("SHP003");
            Map<String, Object> hlp = new LinkedHashMap<>();
            hlp.put("oubShpName", shp.get("name"));
            hlp.put("oubShpID", shp.get("id"));
            return Reply.ok().data(hlp);
        });

        // A location by name, of the staging type.
        s.on("checkStaLoc", f -> Packing.located(Inventory.location(s, f.get("stalocName"), "STALOC")));

        s.on("getLoadSummary", f -> {
            Predicate<Map<String, Object>> here = here(f);
            int all = cartons(s, r -> here.test(r) && (same(r.get("stage"), "STAGED") || same(r.get("stage"), "LOADED")));
            int loaded = cartons(s, r -> here.test(r) && same(r.get("stage"), "LOADED"));
            return Reply.ok().message(f.get("oubShpName") + " at " + f.get("staLocName") + ": " + loaded + " of " + all + " carton(s) loaded")
                    .data(String.valueOf(all)).data2(String.valueOf(loaded));
        });

        s.on("loadCarton", f -> {
            Map<String, Object> load = s.find("loads", "id", f.get("loadID"));
            if (load == null || closed(load)) return Reply.fail("WMS010");
            List<Map<String, Object>> rows = carton(s, f);
            if (rows.isEmpty()) return Reply.fail("WMS005");
            for (Map<String, Object> row : rows) {
                if (same(row.get("stage"), "LOADED")) return Reply.fail("LOD001");
                if (!same(row.get("stage"), "STAGED")) return Reply.fail("WMS005");
            }
            for (Map<String, Object> row : rows) {
                row.put("stage", "LOADED");
                row.put("loadID", load.get("id"));
            }
            return lastOne(s, f, "STAGED");
        });

        s.on("unloadCarton", f -> {
            List<Map<String, Object>> rows = carton(s, f);
            if (rows.isEmpty()) return Reply.fail("WMS005");
            for (Map<String, Object> row : rows) {
                if (same(row.get("stage"), "STAGED")) return Reply.fail("LOD003");
                if (!same(row.get("stage"), "LOADED") || !same(row.get("loadID"), f.get("loadID"))) return Reply.fail("WMS005");
            }
            for (Map<String, Object> row : rows) {
                row.put("stage", "STAGED");
                row.put("loadID", "");
            }
            return lastOne(s, f, "LOADED");
        });

        s.on("dispatchLoad", f -> {
            Map<String, Object> load = s.find("loads", "id", f.get("loadID"));
            if (load == null) return Reply.fail("WMS010");
            if (closed(load)) return Reply.fail("WMS012");
            load.put("status", "CLOSED");
            for (Map<String, Object> row : s.findAll("inventory", "loadID", load.get("id"))) {
                if (same(row.get("stage"), "LOADED")) row.put("stage", "SHIPPED");
            }
            return Reply.ok();
        });
    }

    /** A load's detail (rcvHlp: name, id, cartons on it), its shipments' ship-to and numbers, the items on it with their quantities; a closed one only when asked. */
    private static Reply detail(WarehouseServer s, String name, boolean closedToo) {
        Map<String, Object> load = s.find("loads", "name", name);
        if (load == null || (closed(load) && !closedToo)) return Reply.fail("WMS010");
        List<String> shipTo = new ArrayList<>(), numbers = new ArrayList<>();
        for (Map<String, Object> shp : s.findAll("oubShps", "loadID", load.get("id"))) {
            shipTo.add(str(shp, "shipTo"));
            numbers.add(str(shp, "name"));
        }
        Map<String, Object> hlp = new LinkedHashMap<>();
        hlp.put("lodName", load.get("name"));
        hlp.put("lodID", load.get("id"));
        hlp.put("totCase", cartons(s, r -> same(r.get("loadID"), load.get("id"))));
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> row : s.findAll("inventory", "loadID", load.get("id"))) {
            items.add(Map.of("itemName", str(row, "itemName"), "itemQty", num(row, "quantity")));
        }
        return Reply.ok().data(hlp).data2(String.join(", ", shipTo)).data3(String.join(", ", numbers)).list(items);
    }

    private static boolean closed(Map<String, Object> row) {
        return same(row.get("status"), "CLOSED");
    }

    /** Rows of the request's shipment standing at its staging location. */
    private static Predicate<Map<String, Object>> here(Map<String, String> f) {
        return r -> same(r.get("soID"), f.get("oubShpID")) && same(r.get("binLocName"), f.get("staLocName"));
    }

    /** How many cartons (distinct sub-LPNs) the rows that pass hold. */
    private static int cartons(WarehouseServer s, Predicate<Map<String, Object>> keep) {
        Set<String> subs = new HashSet<>();
        for (Map<String, Object> row : s.table("inventory")) {
            if (!str(row, "sub").isEmpty() && keep.test(row)) subs.add(str(row, "sub").toUpperCase());
        }
        return subs.size();
    }

    /** The stock lines of the scanned carton when all are of the shipment at the staging location; else none. */
    private static List<Map<String, Object>> carton(WarehouseServer s, Map<String, String> f) {
        String sub = f.get("sub");
        List<Map<String, Object>> rows = sub == null || sub.isEmpty() ? new ArrayList<>() : s.findAll("inventory", "sub", sub);
        return rows.stream().allMatch(here(f)) ? rows : new ArrayList<>();
    }

    /** Success, with message WMS011 when none of the shipment's cartons at the location is left in the stage. */
    private static Reply lastOne(WarehouseServer s, Map<String, String> f, String stage) {
        Predicate<Map<String, Object>> here = here(f);
        boolean done = cartons(s, r -> here.test(r) && same(r.get("stage"), stage)) == 0;
        return done ? Reply.ok().message("WMS011") : Reply.ok();
    }
}
