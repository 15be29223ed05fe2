/*
 * Serves picking requests over the server's shared tables: picks with their pickLines, inventory
 * rows, handlingUnits, locations and outbound shipments. A trolley pick (saveTrolleyPick) takes
 * the requested quantity from an LPN's available stored row, splitting the row when only part is
 * taken, and tags the taken row with the pick, its shipment and the handling unit while clearing
 * its location. depositTrolley then places every row on that handling unit at a location that is
 * not of type STOLOC. unpick reverses a pick back into storage at a STOLOC location, merging with
 * a matching row there. A pick moves from OPEN to PICKED once no line has open quantity left, and
 * unpick sets it back to OPEN; openLines returns nothing unless the pick is OPEN, so the line and
 * LPN checks fail on a PICKED pick.
 */
package server;

import static server.WarehouseServer.num;
import static server.WarehouseServer.same;
import static server.WarehouseServer.str;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's picking endpoints. A pick (wave) has lines (item, qty, pickedQty, the bin to pick
 * from, optionally the LPN allocated to it). Picked stock is an inventory row in stage PICKED that
 * keeps its LPN and carries the pick (pickID, pickLineID), the outbound shipment (soID, soName) and,
 * while it is on a trolley, the handling unit (huID, huName) and no location.
 */
class Picking {

    /** The keys a picked stock row carries beyond a stored one. */
    static final List<String> PICK_KEYS = Arrays.asList("pickID", "pickLineID", "soID", "soName", "huID", "huName");

    static void register(WarehouseServer s) {
        s.on("getOpenPick", f -> {
            Map<String, Object> pick = pick(s, f.get("pickID"));
            if (pick == null) return Reply.fail("PCK001");
            List<Map<String, Object>> open = openLines(s, pick);
            if (open.isEmpty()) return Reply.fail("WMS027");
            Map<String, Object> first = open.get(0);
            Map<String, Object> hlp = head(s, pick);
            hlp.put("binLocName", str(first, "binLocName"));
            hlp.put("binLocID", str(s.find("locations", "name", first.get("binLocName")), "id"));
            hlp.put("itmID", first.get("itemID"));
            hlp.put("itmName", first.get("itemName"));
            hlp.put("totItem", openQty(first));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> line : open) rows.add(lineRow(line, null));
            return Reply.ok().data(hlp).list(rows);
        });

        s.on("getPicked", f -> {
            Map<String, Object> pick = pick(s, f.get("pickID"));
            if (pick == null) return Reply.fail("PCK001");
            Map<String, Object> line = null;
            for (Map<String, Object> l : s.findAll("pickLines", "pickID", pick.get("id"))) {
                if (line == null && num(l, "pickedQty") > 0) line = l;
            }
            if (line == null || !live(pick)) return Reply.fail("PCK005");
            Map<String, Object> hlp = head(s, pick);
            hlp.put("binLocName", str(line, "binLocName"));
            return Reply.ok().data(hlp);
        });

        s.on("checkHandlingUnit", f -> {
            Map<String, Object> hu = s.find("handlingUnits", "name", f.get("handlingName"));
            if (hu == null) return Reply.fail("WMS050");
            return Reply.ok().data(str(hu, "id")).data2(str(hu, "name"))
                    .data3(String.valueOf(s.findAll("inventory", "huID", hu.get("id")).size()));
        });

        s.on("checkLPNForPick", f -> {
            Map<String, Object> pick = pick(s, f.get("pickID"));
            if (pick != null) {
                for (Map<String, Object> line : openLines(s, pick)) {
                    if (stock(s, f.get("lpn"), line.get("itemID"), null) != null) return Reply.ok();
                }
            }
            return Reply.fail("WMS001");
        });

        s.on("checkItemForPick", f -> {
            Map<String, Object> line = openLine(s, pick(s, f.get("pickID")), f.get("itemName"));
            Map<String, Object> stock = line == null ? null : stock(s, f.get("lpn"), line.get("itemID"), f.get("locName"));
            if (stock == null) return Reply.fail("RCV001");
            return Reply.ok().data(lineRow(line, stock));
        });

        s.on("saveTrolleyPick", f -> saveTrolleyPick(s, f));
        s.on("saveTrolleyPickBulk", f -> saveTrolleyPick(s, f));

        s.on("depositTrolley", f -> {
            Map<String, Object> hu = Shipments.byIdOrName(s, "handlingUnits", f.get("handlingID"), f.get("handlingName"));
            List<Map<String, Object>> rows = hu == null ? new ArrayList<>() : s.findAll("inventory", "huID", hu.get("id"));
            if (rows.isEmpty()) return Reply.fail("WMS050");
            Map<String, Object> loc = Shipments.byIdOrName(s, "locations", f.get("putawayLocID"), f.get("putawayLocName"));
            if (loc == null || str(loc, "type").equals("STOLOC")) return Reply.fail("WMS040");
            for (Map<String, Object> row : rows) {
                Inventory.place(row, loc.get("id"), loc.get("name"));
                row.put("huID", "");
                row.put("huName", "");
            }
            return Reply.ok();
        });

        s.on("checkLPNDetail", f -> {
            for (Map<String, Object> row : Accounts.lpnStock(s, f.get("lpn"))) {
                if (available(row) && (f.getOrDefault("itemName", "").isEmpty() || same(row.get("itemName"), f.get("itemName")))) {
                    return Reply.ok();
                }
            }
            return Reply.fail("RCV007");
        });

        // The pick's stock taken from the LPN goes back onto the LPN in storage at toLoc.
        s.on("unpick", f -> {
            Map<String, Object> pick = pick(s, f.get("pickID"));
            if (pick == null) return Reply.fail("PCK001");
            if (!live(pick)) return Reply.fail("PCK005");
            Map<String, Object> loc = Inventory.location(s, f.get("toLoc"), "STOLOC");
            if (loc == null) return Reply.fail("WMS040");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> row : Putaway.stock(s, f.get("lpn"), "PICKED")) {
                if (same(row.get("pickID"), pick.get("id"))) rows.add(row);
            }
            if (rows.isEmpty()) return Reply.fail("WMS001");
            for (Map<String, Object> row : rows) {
                Map<String, Object> line = s.find("pickLines", "id", row.get("pickLineID"));
                line.put("pickedQty", num(line, "pickedQty") - num(row, "quantity"));
                row.keySet().removeAll(PICK_KEYS);
                row.put("stage", "STORAGE");
                Inventory.place(row, loc.get("id"), loc.get("name"));
                for (Map<String, Object> other : Putaway.stock(s, f.get("lpn"), "STORAGE")) {
                    if (other != row && same(other.get("binLocID"), loc.get("id"))
                            && same(other.get("itemID"), row.get("itemID")) && same(other.get("lotNo"), row.get("lotNo"))) {
                        other.put("quantity", num(other, "quantity") + num(row, "quantity"));
                        s.table("inventory").removeIf(r -> r == row);
                        break;
                    }
                }
            }
            pick.put("status", "OPEN");
            return Reply.ok();
        });
    }

    /**
     * The LPN pick, as putaway takes it: a stored LPN allocated to an open pick's line goes whole
     * to the staging location as that line's pick.
     */
    static Reply pickLPN(WarehouseServer s, String lpn, Map<String, Object> loc) {
        Map<String, Object> line = null;
        for (Map<String, Object> l : s.findAll("pickLines", "lpn", lpn)) {
            Map<String, Object> pick = s.find("picks", "id", l.get("pickID"));
            if (pick != null && openQty(l) > 0 && same(pick.get("status"), "OPEN")) line = l;
        }
        List<Map<String, Object>> rows = Putaway.stock(s, lpn, "STORAGE");
        if (line == null || rows.isEmpty()) return Reply.fail("RCV013");
        Map<String, Object> pick = s.find("picks", "id", line.get("pickID"));
        for (Map<String, Object> row : rows) {
            picked(s, row, pick, line);
            Inventory.place(row, loc.get("id"), loc.get("name"));
            line.put("pickedQty", num(line, "pickedQty") + num(row, "quantity"));
        }
        if (openLines(s, pick).isEmpty()) pick.put("status", "PICKED");
        return Reply.ok();
    }

    /** Moves itemQty of the item from the LPN at the location onto the handling unit. */
    static Reply saveTrolleyPick(WarehouseServer s, Map<String, String> f) {
        Map<String, Object> pick = pick(s, f.get("pickID"));
        Map<String, Object> line = s.find("pickLines", "id", f.get("pickLineID"));
        Map<String, Object> hu = s.find("handlingUnits", "id", f.get("handlingID"));
        long qty = Long.parseLong(f.get("itemQty"));
        if (pick == null || line == null || hu == null || !same(line.get("pickID"), pick.get("id"))
                || !same(pick.get("status"), "OPEN") || qty <= 0) {
            return Reply.fail("WMS028");
        }
        if (qty > openQty(line)) return Reply.fail("PCK007").message("Open quantity " + openQty(line));
        Map<String, Object> stock = stock(s, f.get("lpn"), line.get("itemID"), f.get("locName"));
        if (stock == null || num(stock, "quantity") < qty) return Reply.fail("WMS026");
        Map<String, Object> row = stock;
        if (num(stock, "quantity") > qty) {
            stock.put("quantity", num(stock, "quantity") - qty);
            row = s.insert("inventory", stock);
            row.put("quantity", qty);
        }
        picked(s, row, pick, line);
        row.put("huID", hu.get("id"));
        row.put("huName", hu.get("name"));
        Inventory.place(row, "", "");
        line.put("pickedQty", num(line, "pickedQty") + qty);
        if (!openLines(s, pick).isEmpty()) return Reply.ok();
        pick.put("status", "PICKED");
        return Reply.ok().message("PCK004");
    }

    /** Marks a stock row as picked for the pick's line. */
    static void picked(WarehouseServer s, Map<String, Object> row, Map<String, Object> pick, Map<String, Object> line) {
        Map<String, Object> shp = s.find("oubShps", "id", pick.get("oubShpID"));
        row.put("stage", "PICKED");
        row.put("pickID", pick.get("id"));
        row.put("pickLineID", line.get("id"));
        row.put("soID", shp == null ? "" : shp.get("id"));
        row.put("soName", shp == null ? "" : shp.get("name"));
    }

    /** A pick by its id or its name. */
    static Map<String, Object> pick(WarehouseServer s, String key) {
        Map<String, Object> pick = s.find("picks", "id", key);
        return pick != null ? pick : s.find("picks", "name", key);
    }

    /** Open or picked, not yet closed. */
    static boolean live(Map<String, Object> pick) {
        return same(pick.get("status"), "OPEN") || same(pick.get("status"), "PICKED");
    }

    static long openQty(Map<String, Object> line) {
        return num(line, "qty") - num(line, "pickedQty");
    }

    /** The pick's lines still to pick, when the pick is open. */
    static List<Map<String, Object>> openLines(WarehouseServer s, Map<String, Object> pick) {
        List<Map<String, Object>> open = new ArrayList<>();
        if (!same(pick.get("status"), "OPEN")) return open;
        for (Map<String, Object> line : s.findAll("pickLines", "pickID", pick.get("id"))) {
            if (openQty(line) > 0) open.add(line);
        }
        return open;
    }

    static Map<String, Object> openLine(WarehouseServer s, Map<String, Object> pick, String itemName) {
        if (pick == null) return null;
        for (Map<String, Object> line : openLines(s, pick)) {
            if (same(line.get("itemName"), itemName)) return line;
        }
        return null;
    }

    static boolean available(Map<String, Object> row) {
        return same(row.get("stage"), "STORAGE") && same(row.get("status"), "A");
    }

    /** The LPN's available stored stock of the item (at the location, when one is named). */
    static Map<String, Object> stock(WarehouseServer s, String lpn, Object itemID, String locName) {
        for (Map<String, Object> row : Accounts.lpnStock(s, lpn)) {
            if (available(row) && same(row.get("itemID"), itemID) && (locName == null || same(row.get("binLocName"), locName))) {
                return row;
            }
        }
        return null;
    }

    /** The pick's header: its id and name, its shipment and customer. */
    static Map<String, Object> head(WarehouseServer s, Map<String, Object> pick) {
        Map<String, Object> shp = s.find("oubShps", "id", pick.get("oubShpID"));
        Map<String, Object> hlp = new LinkedHashMap<>();
        hlp.put("pickID", pick.get("id"));
        hlp.put("pickName", pick.get("name"));
        hlp.put("oubShpID", shp == null ? "" : shp.get("id"));
        hlp.put("oubShpName", shp == null ? "" : shp.get("name"));
        hlp.put("cusID", shp == null ? "" : shp.get("cusID"));
        hlp.put("cusName", shp == null ? "" : shp.get("cusName"));
        return hlp;
    }

    /**
     * A pick line as the client's PickListLine; with the stock to take it from, the quantity
     * allocated from that stock and its lot, expiry and remark.
     */
    static Map<String, Object> lineRow(Map<String, Object> line, Map<String, Object> stock) {
        Map<String, Object> from = stock == null ? line : stock;
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", line.get("id"));
        row.put("itemID", line.get("itemID"));
        row.put("itemName", line.get("itemName"));
        row.put("binLocName", str(line, "binLocName"));
        row.put("lineQty", openQty(line));
        row.put("alcQty", stock == null ? openQty(line) : Math.min(openQty(line), num(stock, "quantity")));
        row.put("lotNo", str(from, "lotNo"));
        row.put("expiryDate", str(from, "expiryDate"));
        row.put("remark", str(from, "remark"));
        return row;
    }
}
