package server;

import static server.WarehouseServer.num;
import static server.WarehouseServer.str;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's packing endpoints. Picked stock waits at a pack location (stage PICKED); a carton
 * is a sub-LPN: its row in "cartons" holds its weights and dimensions, and the inventory lines whose
 * sub is its name hold its stock (stage PACKED at the pack location, STAGED once deposited).
 */
class Packing {

    /** Text fields the client reads from a stock row and calls methods on: never null. */
    private static final String[] TEXT = {"lpn", "sub", "lotNo", "expiryDate", "remark", "status", "soID", "soName", "cusID", "cusName"};

    static void register(WarehouseServer s) {
        s.on("checkPackLoc", f -> located(location(s, f.get("packlocName"), "PACKLOC")));

        s.on("getPackLocItem", f -> {
            Map<String, Object> loc = location(s, f.get("packLocName"), "PACKLOC");
            if (loc == null) return Reply.fail("WMS040");
            return Reply.ok().list(rows(stock(s, loc, "PICKED")));
        });

        s.on("saveSubPack", f -> save(s, f));

        WarehouseServer.Endpoint reOpen = f -> {
            Map<String, Object> carton = carton(s, f.get("subName"), f.get("subID"), f.get("packLocName"));
            if (carton == null) return Reply.fail("WMS004");
            Map<String, Object> size = new LinkedHashMap<>();
            for (String k : new String[]{"gw", "nw", "l", "w", "h"}) size.put(k, carton.get(k));
            return Reply.ok().data(str(carton, "name")).data2(str(carton, "id")).data3(size)
                    .list(rows(s.findAll("inventory", "sub", carton.get("name"))));
        };
        s.on("reOpenSub", reOpen);
        s.on("getSubItem", reOpen);

        s.on("delCarton", f -> {
            Map<String, Object> carton = carton(s, f.get("subName"), f.get("subID"), f.get("packLocName"));
            if (carton == null) return Reply.fail("WMS004");
            unpack(s, carton);
            s.table("cartons").remove(carton);
            return Reply.ok();
        });

        s.on("unpack", f -> {
            Map<String, Object> carton = carton(s, f.get("sub"), null, f.get("packloc"));
            if (carton == null) return Reply.fail("WMS004");
            unpack(s, carton);
            s.table("cartons").remove(carton);
            return Reply.ok().data(str(carton, "name"));
        });

        s.on("checkPackStage", f -> {
            Map<String, Object> loc = location(s, f.get("packlocName"), "PACKLOC");
            if (loc == null) return Reply.fail("WMS040");
            return Reply.ok().data(binLoc(loc)).data3(String.valueOf(cartonNames(stock(s, loc, "PACKED")).size()));
        });

        s.on("depositPack", f -> {
            Map<String, Object> loc = location(s, f.get("packLocName"), "PACKLOC");
            Map<String, Object> staging = location(s, f.get("putawayLocName"), "STALOC");
            if (loc == null || staging == null) return Reply.fail("WMS040");
            List<Map<String, Object>> lines = stock(s, loc, "PACKED");
            if (lines.isEmpty()) return Reply.fail("WMS004");
            for (Map<String, Object> line : lines) {
                line.put("stage", "STAGED");
                Inventory.place(line, staging.get("id"), staging.get("name"));
            }
            return Reply.ok().data(String.valueOf(cartonNames(lines).size()));
        });
    }

    /**
     * saveSubPack, and editSubPack on the same path with oldSubName/oldSubID (that carton's stock
     * goes back to the location first, and the carton keeps its name): the listed quantities of the
     * location's stock lines become the carton's stock.
     */
    private static Reply save(WarehouseServer s, Map<String, String> f) {
        Map<String, Object> loc = location(s, f.get("packLocName"), "PACKLOC");
        if (loc == null) return Reply.fail("WMS040");
        String[] ids = f.getOrDefault("invItemIDList", "").split("\\|\\|");
        String[] qtys = f.getOrDefault("itemQtyList", "").split("\\|\\|");
        if (ids[0].isEmpty() || ids.length != qtys.length) return Reply.fail("WMS099");
        Map<String, Object> old = null;
        if (f.containsKey("oldSubName")) {
            old = carton(s, f.get("oldSubName"), f.get("oldSubID"), str(loc, "name"));
            if (old == null) return Reply.fail("PAK001");
        }
        Map<String, Long> take = new LinkedHashMap<>();
        for (int i = 0; i < ids.length; i++) {
            Map<String, Object> line = s.find("inventory", "id", ids[i].trim());
            boolean free = line != null && WarehouseServer.same(line.get("binLocName"), loc.get("name"))
                    && ("PICKED".equalsIgnoreCase(str(line, "stage"))
                    || old != null && WarehouseServer.same(line.get("sub"), old.get("name")));
            if (!free) return Reply.fail("PAK001");
            long qty = Long.parseLong(qtys[i].trim());
            long total = take.getOrDefault(str(line, "id"), 0L) + qty;
            if (qty <= 0 || total > num(line, "quantity")) return Reply.fail("PAK002");
            take.put(str(line, "id"), total);
        }

        Map<String, Object> carton = old;
        if (carton == null) {
            Map<String, Object> first = s.find("inventory", "id", ids[0].trim());
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("name", String.format("SUB%05d", s.nextNumber()));
            row.put("soID", str(first, "soID"));
            row.put("cartonSeq", s.findAll("cartons", "soID", str(first, "soID")).stream().mapToLong(c -> num(c, "cartonSeq")).max().orElse(0) + 1);
            carton = s.insert("cartons", row);
        } else {
            unpack(s, carton);
        }
        carton.put("gw", number(f.get("gw")));
        carton.put("nw", number(f.get("nw")));
        carton.put("l", number(f.get("length")));
        carton.put("w", number(f.get("width")));
        carton.put("h", number(f.get("height")));

        Map<String, Object> last = null;
        for (Map.Entry<String, Long> e : take.entrySet()) {
            last = s.find("inventory", "id", e.getKey());
            Map<String, Object> packed = last;
            if (e.getValue() < num(last, "quantity")) {
                last.put("quantity", num(last, "quantity") - e.getValue());
                packed = s.insert("inventory", last);
                packed.put("quantity", e.getValue());
            }
            packed.put("lpn", ""); // a carton is a sub-LPN of its own, on no LPN
            packed.put("sub", carton.get("name"));
            packed.put("stage", "PACKED");
        }
        Map<String, Object> label = new LinkedHashMap<>();
        label.put("sub", carton.get("name"));
        label.put("oubShpName", str(last, "soName"));
        label.put("cusName", str(last, "cusName"));
        label.put("cartonSeq", carton.get("cartonSeq"));
        return Reply.ok().data(label).message(stock(s, loc, "PICKED").isEmpty() ? "PCK006" : "");
    }

    /** The carton's stock goes back to its pack location as picked stock. */
    private static void unpack(WarehouseServer s, Map<String, Object> carton) {
        for (Map<String, Object> line : s.findAll("inventory", "sub", carton.get("name"))) {
            line.put("sub", "");
            line.put("stage", "PICKED");
        }
    }

    /** A packed carton at the named pack location (by name, else by id), or null. */
    private static Map<String, Object> carton(WarehouseServer s, String name, String id, String packLocName) {
        Map<String, Object> carton = s.find("cartons", "name", name);
        if (carton == null) carton = s.find("cartons", "id", id);
        if (carton == null) return null;
        for (Map<String, Object> line : s.findAll("inventory", "sub", carton.get("name"))) {
            if (!"PACKED".equalsIgnoreCase(str(line, "stage")) || !WarehouseServer.same(line.get("binLocName"), packLocName)) return null;
        }
        return carton;
    }

    /** The stock lines at a location in one stage. */
    private static List<Map<String, Object>> stock(WarehouseServer s, Map<String, Object> loc, String stage) {
        List<Map<String, Object>> lines = new ArrayList<>();
        for (Map<String, Object> line : s.findAll("inventory", "binLocName", loc.get("name"))) {
            if (stage.equalsIgnoreCase(str(line, "stage"))) lines.add(line);
        }
        return lines;
    }

    private static List<Object> cartonNames(List<Map<String, Object>> lines) {
        List<Object> names = new ArrayList<>();
        for (Map<String, Object> line : lines) {
            if (!str(line, "sub").isEmpty() && !names.contains(line.get("sub"))) names.add(line.get("sub"));
        }
        return names;
    }

    /** Copies of stock lines as the client reads them, their text fields never null. */
    private static List<Map<String, Object>> rows(List<Map<String, Object>> lines) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> line : lines) {
            Map<String, Object> row = new LinkedHashMap<>(line);
            for (String k : TEXT) {
                if (row.get(k) == null) row.put(k, "");
            }
            rows.add(row);
        }
        return rows;
    }

    private static Map<String, Object> location(WarehouseServer s, String name, String type) {
        return Inventory.location(s, name == null ? null : name.trim(), type);
    }

    /** A location check's reply: the location's name and id, or WMS040 when there is none. */
    static Reply located(Map<String, Object> loc) {
        return loc == null ? Reply.fail("WMS040") : Reply.ok().data(binLoc(loc));
    }

    private static Map<String, Object> binLoc(Map<String, Object> loc) {
        Map<String, Object> hlp = new LinkedHashMap<>();
        hlp.put("binLocName", loc.get("name"));
        hlp.put("binLocID", loc.get("id"));
        return hlp;
    }

    /** A weight or size as the client sends it; one left out (a null weight) is 0. */
    private static BigDecimal number(String text) {
        return text == null || text.isEmpty() ? BigDecimal.ZERO : new BigDecimal(text);
    }
}
