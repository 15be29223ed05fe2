package server;

import static server.WarehouseServer.num;
import static server.WarehouseServer.str;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's Receiving endpoints: checks of the LPN and item a receiving screen is filled with
 * (the shipment's check is in Putaway, the order's in Shipments), and the saves that put received
 * stock on a new or existing LPN, or on new sub-LPNs (cartons), counting it as identified on the
 * order line.
 */
class Receiving {

    static void register(WarehouseServer s) {
        s.on("checkItemOrder", f -> {
            Map<String, Object> line = poLine(s, s.find("inbOrds", "name", f.get("inbOrd")), f.get("itemName"));
            return line == null ? Reply.fail("RCV001") : Reply.ok().data(line);
        });

        // A new LPN is accepted (with the shipment's open receiving); an existing one in the
        // IDENTIFIED stage fails RCV002 but still carries its ids, so the screen may add to it.
        s.on("checkIfLPNExists", f -> {
            String lpn = f.getOrDefault("lpnNumber", "").trim().toUpperCase();
            if (lpn.isEmpty()) return Reply.fail("WMS003");
            List<Map<String, Object>> stock = s.findAll("inventory", "lpn", lpn);
            String refused = notIdentified(stock);
            if (refused != null) return Reply.fail("RCV012").message(refused);
            Map<String, Object> shp = s.find("inbShps", "name", f.get("inbShp"));
            Map<String, Object> rcv = stock.isEmpty() ? (shp == null ? null : openReceiving(s, shp))
                    : s.find("receivings", "id", stock.get(0).get("rcvID"));
            return (stock.isEmpty() ? Reply.ok() : Reply.fail("RCV002")).data(hlp(lpn, rcv));
        });

        s.on("saveLPNRcv", f -> {
            String lpn = f.getOrDefault("lpn", "").trim().toUpperCase();
            if (lpn.isEmpty()) return Reply.fail("WMS003");
            String refused = notIdentified(s.findAll("inventory", "lpn", lpn));
            if (refused != null) return Reply.fail("RCV012").message(refused);
            return receive(s, f, 1, lpn, "");
        });

        s.on("saveMassSubRcv", f -> receive(s, f, Integer.parseInt(f.getOrDefault("subQty", "0")), "", "SUB"));
    }

    /**
     * Puts cartons x rcvQty of the order line's item on the LPN (one stock line), or on that many
     * new sub-LPNs named from the prefix, under the shipment's open receiving.
     */
    private static Reply receive(WarehouseServer s, Map<String, String> f, int cartons, String lpn, String subPrefix) {
        Map<String, Object> shp = s.find("inbShps", "name", f.get("inbShp"));
        if (shp == null) return Reply.fail("RCV005");
        Map<String, Object> ord = Shipments.order(s, str(shp, "name"), f.get("inbOrd"));
        if (ord == null) return Reply.fail("RCV006");
        Map<String, Object> line = poLine(s, ord, f.get("itemName"));
        if (line == null) return Reply.fail("RCV001");
        long qty = Long.parseLong(f.getOrDefault("rcvQty", "0"));
        if (qty <= 0 || cartons <= 0) return Reply.fail("WMS099");
        long done = num(line, "idnQty") + num(line, "rcvQty");
        if (done + qty * cartons > num(line, "expQty")) {
            return Reply.fail("RCV010").message("Item# " + str(line, "productName") + ": " + num(line, "expQty")
                    + " expected, " + done + " received, " + qty * cartons + " more refused");
        }
        Map<String, Object> rcv = openReceiving(s, shp);
        if (rcv == null) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("name", "RCV" + s.nextNumber());
            row.put("receivingDate", LocalDate.now().toString());
            row.put("isClosed", "N");
            row.put("inbShpID", shp.get("id"));
            row.put("inbShpName", shp.get("name"));
            row.put("poID", ord.get("id"));
            row.put("poName", ord.get("name"));
            row.put("totItem", 0L);
            rcv = s.insert("receivings", row);
        }
        List<String> subs = new ArrayList<>();
        for (int i = 0; i < cartons; i++) {
            String sub = subPrefix.isEmpty() ? "" : String.format("%s%05d", subPrefix, s.nextNumber());
            Map<String, Object> stock = new LinkedHashMap<>();
            stock.put("lpn", lpn);
            stock.put("sub", sub);
            stock.put("itemID", line.get("productID"));
            stock.put("itemName", line.get("productName"));
            stock.put("cusID", ord.get("buyerID"));
            stock.put("cusName", ord.get("buyerName"));
            stock.put("quantity", qty);
            stock.put("status", f.getOrDefault("status", "A"));
            stock.put("stage", "IDENTIFIED");
            stock.put("binLocID", "");
            stock.put("binLocName", "");
            stock.put("lotNo", f.getOrDefault("lotNo", ""));
            stock.put("expiryDate", f.getOrDefault("expiryDate", ""));
            stock.put("remark", f.getOrDefault("remark", ""));
            stock.put("refStr1", f.getOrDefault("refStr1", ""));
            stock.put("rcvTyp", f.getOrDefault("rcvTyp", ""));
            stock.put("inbShpID", shp.get("id"));
            stock.put("inbShpName", shp.get("name"));
            stock.put("inbOrdID", ord.get("id"));
            stock.put("inbOrdName", ord.get("name"));
            stock.put("rcvID", rcv.get("id"));
            s.insert("inventory", stock);
            subs.add(sub);
        }
        line.put("idnQty", num(line, "idnQty") + qty * cartons);
        rcv.put("totItem", num(rcv, "totItem") + qty * cartons);
        Reply reply = subPrefix.isEmpty() ? Reply.ok().data(hlp(lpn, rcv)) : Reply.ok().data(String.join(",", subs)).data2(line);
        return allReceived(s, shp) ? reply.message("RCV009") : reply;
    }

    /** The ids a screen keeps for its next save on the LPN: the receiving it goes under. */
    private static Map<String, Object> hlp(String lpn, Map<String, Object> rcv) {
        Map<String, Object> hlp = new LinkedHashMap<>();
        hlp.put("lpn", lpn);
        hlp.put("rcvID", rcv == null ? "" : rcv.get("id"));
        hlp.put("rcvName", rcv == null ? "" : rcv.get("name"));
        return hlp;
    }

    /** The order's line for the item, or null. */
    private static Map<String, Object> poLine(WarehouseServer s, Map<String, Object> ord, String itemName) {
        if (ord == null) return null;
        for (Map<String, Object> line : s.findAll("poLines", "poID", ord.get("id"))) {
            if (WarehouseServer.same(line.get("productName"), itemName)) return line;
        }
        return null;
    }

    /** The shipment's receiving not yet closed, or null. */
    static Map<String, Object> openReceiving(WarehouseServer s, Map<String, Object> shp) {
        for (Map<String, Object> rcv : s.findAll("receivings", "inbShpID", shp.get("id"))) {
            if (!"Y".equals(rcv.get("isClosed"))) return rcv;
        }
        return null;
    }

    /** Why stock already on an LPN can't take more (it has left the IDENTIFIED stage), or null. */
    private static String notIdentified(List<Map<String, Object>> stock) {
        for (Map<String, Object> row : stock) {
            if (!"IDENTIFIED".equals(row.get("stage"))) return "LPN " + str(row, "lpn") + " is in stage " + str(row, "stage");
        }
        return null;
    }

    /** Whether every line of the shipment's orders has its expected quantity identified or received. */
    private static boolean allReceived(WarehouseServer s, Map<String, Object> shp) {
        for (Map<String, Object> ord : s.findAll("inbOrds", "inbShpID", shp.get("id"))) {
            for (Map<String, Object> line : s.findAll("poLines", "poID", ord.get("id"))) {
                if (num(line, "idnQty") + num(line, "rcvQty") < num(line, "expQty")) return false;
            }
        }
        return true;
    }
}
