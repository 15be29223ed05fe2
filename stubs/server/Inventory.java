package server;

import static server.WarehouseServer.num;
import static server.WarehouseServer.same;
import static server.WarehouseServer.str;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's inventory endpoints: an LPN's check, the stock summary and hold lists, and moves
 * of stock between locations and LPNs (checkLoc and getLPNDetail are Putaway's).
 */
class Inventory {

    static void register(WarehouseServer s) {
        s.on("searchInvSum", f -> Reply.ok().list(Putaway.summed(stored(s, f), f.get("whName"))));

        s.on("searchInvHold", f -> {
            List<Map<String, Object>> rows = stored(s, f);
            rows.removeIf(row -> same(row.get("status"), "A"));
            return Reply.ok().list(rows);
        });

        s.on("checkLPN", f -> {
            List<Map<String, Object>> rows = Accounts.lpnStock(s, f.get("lpn"));
            if (rows.isEmpty()) return Reply.fail("WMS001");
            Map<String, Object> hlp = new LinkedHashMap<>();
            hlp.put("lpn", rows.get(0).get("lpn"));
            hlp.put("sub", rows.get(0).get("sub"));
            hlp.put("binLocID", rows.get(0).get("binLocID"));
            hlp.put("binLocName", rows.get(0).get("binLocName"));
            return Reply.ok().data(hlp);
        });

        s.on("fullMoveInv", f -> {
            String lpn = f.get("lpn");
            List<Map<String, Object>> rows = Putaway.stock(s, lpn, "STORAGE");
            if (rows.isEmpty()) return Reply.fail("WMS045").message("LPN / Sub LPN " + lpn + " is not in storage.");
            if (!same(rows.get(0).get("binLocName"), f.get("fmlocName"))) {
                return Reply.fail("WMS045").message("LPN / Sub LPN " + lpn + " is not at " + f.get("fmlocName") + ".");
            }
            Map<String, Object> to = location(s, f.get("tolocName"), "STOLOC");
            if (to == null) return Reply.fail("WMS045").message("Location " + f.get("tolocName") + " not found.");
            for (Map<String, Object> row : rows) place(row, to.get("id"), to.get("name"));
            return Reply.ok();
        });

        s.on("partMoveInv2", f -> {
            Map<String, Object> line = s.find("inventory", "id", f.get("invItemID"));
            if (line == null || !Accounts.lpnStock(s, f.get("lpn")).contains(line)
                    || !List.of("STORAGE", "STAGED").contains(str(line, "stage").toUpperCase())) {
                return Reply.fail("WMS004");
            }
            long qty = Long.parseLong(f.get("movQty"));
            if (qty <= 0 || qty > num(line, "quantity")) {
                return Reply.fail("WMS045").message("Quantity " + qty + " is not within the line's " + num(line, "quantity") + ".");
            }
            // The target LPN / sub-LPN, made here when it is new, must be in storage at the location sent.
            List<Map<String, Object>> target = Accounts.lpnStock(s, f.get("to_lpn"));
            Map<String, Object> to = location(s, f.get("tolocName"), "STOLOC");
            for (Map<String, Object> row : target) {
                if (!same(row.get("stage"), "STORAGE") || !same(row.get("binLocName"), f.get("tolocName"))) to = null;
            }
            if (to == null) return Reply.fail("WMS008");
            Map<String, Object> onto = null;
            for (Map<String, Object> row : target) {
                boolean alike = true;
                for (String k : new String[] {"itemID", "cusID", "lotNo", "expiryDate", "status"}) alike &= same(row.get(k), line.get(k));
                if (alike) onto = row;
            }
            if (onto == null) {
                onto = s.insert("inventory", line);
                onto.put("lpn", target.isEmpty() ? f.get("to_lpn").toUpperCase() : target.get(0).get("lpn"));
                onto.put("sub", target.isEmpty() ? "" : target.get(0).get("sub"));
                onto.put("stage", "STORAGE");
                onto.put("quantity", 0L);
                place(onto, to.get("id"), to.get("name"));
            }
            onto.put("quantity", num(onto, "quantity") + qty);
            line.put("quantity", num(line, "quantity") - qty);
            if (num(line, "quantity") == 0) s.table("inventory").remove(line);
            return Reply.ok();
        });

        s.on("subToLPN", f -> {
            List<Map<String, Object>> rows = Putaway.stock(s, f.get("lpn"), "STORAGE");
            if (rows.isEmpty() || !same(rows.get(0).get("sub"), f.get("lpn"))) return Reply.fail("WMS005");
            String newLpn = f.getOrDefault("new_lpn", "");
            // A new LPN is made where the sub-LPN stands; an existing one must be in storage.
            Map<String, Object> at = rows.get(0);
            if (!newLpn.isEmpty()) {
                if (!Accounts.lpnStock(s, newLpn).isEmpty()) return Reply.fail("WMS002");
            } else {
                List<Map<String, Object>> target = Putaway.stock(s, f.get("to_lpn"), "STORAGE");
                if (target.isEmpty() || !same(target.get(0).get("lpn"), f.get("to_lpn"))) return Reply.fail("WMS001");
                at = target.get(0);
            }
            String toLpn = newLpn.isEmpty() ? str(at, "lpn") : newLpn.toUpperCase();
            Object locID = at.get("binLocID"), locName = at.get("binLocName");
            for (Map<String, Object> row : rows) {
                row.put("lpn", toLpn);
                place(row, locID, locName);
            }
            return Reply.ok();
        });
    }

    /** A location of the given type (STOLOC, PACKLOC, STALOC) by name, or null. */
    static Map<String, Object> location(WarehouseServer s, String name, String type) {
        for (Map<String, Object> loc : s.findAll("locations", "name", name)) {
            if (same(loc.get("type"), type)) return loc;
        }
        return null;
    }

    /** Stored stock matching the screens' filters: a scanned code (location, LPN or sub-LPN), customer and item; empty ones match all. */
    private static List<Map<String, Object>> stored(WarehouseServer s, Map<String, String> f) {
        String code = f.getOrDefault("locName", "").isEmpty() ? f.getOrDefault("lpn", "").trim() : f.get("locName");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : s.findAll("inventory", "stage", "STORAGE")) {
            boolean at = code.isEmpty() || same(row.get("binLocName"), code) || same(row.get("lpn"), code) || same(row.get("sub"), code);
            if (at && Searches.given(row, "cusName", f.get("cusName")) && Searches.given(row, "itemName", f.get("itemName"))) rows.add(row);
        }
        return rows;
    }

    /** Puts the stock row at the location (its id and name; "" for none). */
    static void place(Map<String, Object> row, Object locID, Object locName) {
        row.put("binLocID", locID);
        row.put("binLocName", locName);
    }
}
