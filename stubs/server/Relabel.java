package server;

import java.util.List;
import java.util.Map;

/** The stand-in's Relabel endpoints: saveRelabel gives an LPN or a sub-LPN a new name. */
class Relabel {
    static void register(WarehouseServer s) {
        s.on("saveRelabel", f -> {
            String name = f.get("lpn"), to = f.get("tolpn");
            List<Map<String, Object>> rows = Accounts.lpnStock(s, name);
            if (rows.isEmpty()) return Reply.fail("WMS004");
            if (!s.findAll("inventory", "lpn", to).isEmpty()) return Reply.fail("WMS002");
            if (!s.findAll("inventory", "sub", to).isEmpty()) return Reply.fail("WMS006");
            if (!s.findAll("pickLines", "lpn", name).isEmpty()) return Reply.fail("PCK003");
            String field = WarehouseServer.same(rows.get(0).get("sub"), name) ? "sub" : "lpn";
            for (Map<String, Object> row : rows) row.put(field, to);
            return Reply.ok();
        });
    }
}
