package server;

import static server.WarehouseServer.num;
import static server.WarehouseServer.same;
import static server.WarehouseServer.str;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The stand-in's putaway endpoints (an LPN's details, locations, putting it away) and the
 * receiving ones shared with the receive screens (a shipment's check, closing its receiving).
 */
class Putaway {

    static void register(WarehouseServer s) {
        s.on("getLPNDetail", f -> {
            List<Map<String, Object>> rows = stock(s, f.get("lpn"), f.get("lstcod"));
            if (rows.isEmpty()) return Reply.fail("RCV007");
            Map<String, Object> first = rows.get(0);
            boolean sub = same(first.get("sub"), f.get("lpn"));
            Set<String> cusNames = new LinkedHashSet<>(), itemNames = new LinkedHashSet<>();
            long qty = 0;
            for (Map<String, Object> row : rows) {
                cusNames.add(str(row, "cusName"));
                itemNames.add(str(row, "itemName"));
                qty += num(row, "quantity");
            }
            Map<String, Object> hlp = new LinkedHashMap<>();
            hlp.put("lpn", sub ? "" : first.get("lpn"));
            hlp.put("sub", sub ? first.get("sub") : "");
            hlp.put("inbShpName", str(first, "inbShpName"));
            hlp.put("inbShpID", str(first, "inbShpID"));
            hlp.put("cusID", first.get("cusID"));
            hlp.put("cusName", first.get("cusName"));
            hlp.put("cusNameCSV", String.join(",", cusNames));
            hlp.put("itmNameCSV", String.join(",", itemNames));
            hlp.put("binLocID", str(first, "binLocID"));
            hlp.put("binLocName", str(first, "binLocName"));
            hlp.put("totItem", qty);
            return Reply.ok().data(hlp);
        });

        // suggests the first storage location that holds no stock
        s.on("directedMode", f -> {
            if (stock(s, f.get("lpn"), "IDENTIFIED").isEmpty()) return Reply.fail("RCV007");
            for (Map<String, Object> loc : s.findAll("locations", "type", "STOLOC")) {
                if (s.findAll("inventory", "binLocID", loc.get("id")).isEmpty()) return Reply.ok().data(str(loc, "name"));
            }
            return Reply.fail("WMS040");
        });

        // stored stock of the items, summed by location, item and customer
        s.on("searchInvSumPutaway", f -> {
            List<String> items = Arrays.asList(f.getOrDefault("itemNameCSV", "").toUpperCase().split(","));
            List<Map<String, Object>> rows = s.findAll("inventory", "stage", "STORAGE");
            rows.removeIf(row -> !items.contains(str(row, "itemName").toUpperCase()));
            return Reply.ok().list(summed(rows, f.get("whName")));
        });

        s.on("checkLoc", f -> Packing.located(s.find("locations", "name", f.get("stolocName"))));

        s.on("putaway", f -> {
            Map<String, Object> loc = Shipments.byIdOrName(s, "locations", f.get("stolocID"), f.get("stolocName"));
            if (loc == null) return Reply.fail("WMS040");
            List<Map<String, Object>> rows = stock(s, f.get("lpn"), "IDENTIFIED");
            if (rows.isEmpty() && same(loc.get("type"), "STALOC")) return Picking.pickLPN(s, f.get("lpn"), loc);
            if (rows.isEmpty()) return Reply.fail("RCV013");
            for (Map<String, Object> row : rows) {
                row.put("stage", "STORAGE");
                Inventory.place(row, loc.get("id"), loc.get("name"));
            }
            return Reply.ok();
        });

        // data: the shipment, data2: its order, data3: its open receiving (none once closed)
        s.on("checkInboundSO", f -> {
            Map<String, Object> shp = s.find("inbShps", "name", f.get("so"));
            if (shp == null) return Reply.fail("RCV005");
            return Reply.ok().data(shp).data2(s.find("inbOrds", "inbShpID", shp.get("id"))).data3(Receiving.openReceiving(s, shp));
        });

        // closing a receiving completes what it identified on the shipment's order lines
        s.on("saveDoneRcv", f -> {
            Map<String, Object> rcv = s.find("receivings", "id", f.get("rcvID"));
            if (rcv == null) return Reply.fail("RCV005");
            if ("Y".equals(rcv.get("isClosed"))) return Reply.fail("RCV008");
            rcv.put("isClosed", "Y");
            for (Map<String, Object> ord : s.findAll("inbOrds", "inbShpID", rcv.get("inbShpID"))) {
                for (Map<String, Object> line : s.findAll("poLines", "poID", ord.get("id"))) {
                    line.put("rcvQty", num(line, "rcvQty") + num(line, "idnQty"));
                    line.put("idnQty", 0L);
                }
            }
            return Reply.ok();
        });
    }

    /** The stock lines on an LPN or sub-LPN in the given stage. */
    static List<Map<String, Object>> stock(WarehouseServer s, String lpn, String stage) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : Accounts.lpnStock(s, lpn)) {
            if (same(row.get("stage"), stage)) rows.add(row);
        }
        return rows;
    }

    /** Stock lines summed by location, item and customer, as InvSum rows. */
    static List<Map<String, Object>> summed(List<Map<String, Object>> rows, String whName) {
        Map<String, Map<String, Object>> sums = new LinkedHashMap<>();
        for (Map<String, Object> row : rows) {
            Map<String, Object> sum = sums.computeIfAbsent(str(row, "binLocID") + "|" + str(row, "itemID") + "|" + str(row, "cusID"), k -> {
                Map<String, Object> n = new LinkedHashMap<>();
                n.put("stoloc", str(row, "binLocName"));
                n.put("itemName", str(row, "itemName"));
                n.put("itemID", str(row, "itemID"));
                n.put("cusName", str(row, "cusName"));
                n.put("cusID", str(row, "cusID"));
                n.put("whName", whName);
                n.put("untqty", 0L);
                n.put("invsts", str(row, "status"));
                n.put("expiryDate", str(row, "expiryDate"));
                return n;
            });
            sum.put("untqty", num(sum, "untqty") + num(row, "quantity"));
        }
        return new ArrayList<>(sums.values());
    }
}
