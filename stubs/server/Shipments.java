package server;

import static server.WarehouseServer.num;
import static server.WarehouseServer.str;

import java.util.LinkedHashMap;
import java.util.Map;

/** The stand-in's inbound shipment endpoints: a shipment (SO), its orders (PO) and their lines. */
class Shipments {

    static void register(WarehouseServer s) {
        s.on("saveInboundSO", f -> {
            Map<String, Object> shp = new LinkedHashMap<>();
            shp.put("name", "SO" + s.nextNumber());
            shp.put("expdte", f.get("expRcvDte"));
            shp.put("numPal", Long.parseLong(f.get("expPlt")));
            shp.put("numCas", Long.parseLong(f.get("expCtn")));
            shp.put("status", "OPEN");
            shp.put("whName", f.get("whName"));
            shp = s.insert("inbShps", shp);
            return Reply.ok().data(Map.of("inbShpName", shp.get("name"), "inbShpID", shp.get("id")));
        });

        s.on("checkInboundPO", f -> {
            Map<String, Object> ord = order(s, f.get("inbShp"), f.get("inbOrd"));
            return ord == null ? Reply.fail("RCV006") : Reply.ok().data2(ord);
        });

        s.on("checkCustomer", f -> {
            Map<String, Object> cus = s.find("customers", "name", f.get("cusName"));
            if (cus == null) return Reply.fail("WMS015");
            return Reply.ok().data(Map.of("cusID", cus.get("id"), "cusName", cus.get("name")));
        });

        s.on("checkItem", f -> {
            Map<String, Object> item = s.find("items", "name", f.get("itemName"));
            return item == null ? Reply.fail("WMS030") : Reply.ok().data(str(item, "name")).data2(str(item, "id"));
        });

        s.on("saveInboundPO", f -> {
            Map<String, Object> shp = s.find("inbShps", "id", f.get("inbShpID"));
            if (shp == null) return Reply.fail("RCV005");
            Map<String, Object> cus = byIdOrName(s, "customers", f.get("cusID"), f.get("cusName"));
            if (cus == null) return Reply.fail("WMS015");
            // an order already on the shipment under the typed name is the one to go on with
            Map<String, Object> ord = order(s, str(shp, "name"), f.get("inbOrdName"));
            if (ord == null) {
                ord = new LinkedHashMap<>();
                ord.put("name", f.get("inbOrdName").isEmpty() ? "PO" + s.nextNumber() : f.get("inbOrdName"));
                ord.put("inbShpID", shp.get("id"));
                ord.put("inbShpName", shp.get("name"));
                ord = s.insert("inbOrds", ord);
            }
            ord.put("buyerID", cus.get("id"));
            ord.put("buyerName", cus.get("name"));
            return Reply.ok().data(Map.of("inbOrdName", ord.get("name"), "inbOrdID", ord.get("id")));
        });

        s.on("savePOLine", f -> {
            Map<String, Object> ord = s.find("inbOrds", "id", f.get("inbOrdID"));
            if (ord == null) return Reply.fail("RCV006");
            Map<String, Object> item = byIdOrName(s, "items", f.get("itemID"), f.get("itemName"));
            if (item == null) return Reply.fail("WMS030");
            long qty = Long.parseLong(f.get("itemQty"));
            for (Map<String, Object> line : s.findAll("poLines", "poID", ord.get("id"))) {
                if (WarehouseServer.same(line.get("productID"), item.get("id"))) {
                    line.put("expQty", num(line, "expQty") + qty);
                    return Reply.ok().data(line);
                }
            }
            Map<String, Object> line = new LinkedHashMap<>();
            line.put("poID", ord.get("id"));
            line.put("poName", ord.get("name"));
            line.put("productID", item.get("id"));
            line.put("productName", item.get("name"));
            line.put("unit", f.get("itemTyp"));
            line.put("expQty", qty);
            line.put("idnQty", 0L);
            line.put("rcvQty", 0L);
            return Reply.ok().data(s.insert("poLines", line));
        });
    }

    /** The row with the id, or with the name when no id is given (a typed entry never checked). */
    static Map<String, Object> byIdOrName(WarehouseServer s, String table, String id, String name) {
        return id == null || id.isEmpty() ? s.find(table, "name", name) : s.find(table, "id", id);
    }

    /** The order of that name on the shipment of that name, or null. */
    static Map<String, Object> order(WarehouseServer s, String inbShp, String inbOrd) {
        for (Map<String, Object> ord : s.findAll("inbOrds", "name", inbOrd)) {
            if (WarehouseServer.same(ord.get("inbShpName"), inbShp)) return ord;
        }
        return null;
    }
}
