package server;

import static server.WarehouseServer.str;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** The stand-in's sign-in, notification, hold-code and LPN lookup endpoints. */
class Accounts {

    static void register(WarehouseServer s) {
        s.on("login", f -> {
            Map<String, Object> wh = s.find("warehouses", "name", f.get("whName"));
            if (wh == null) return Reply.fail("LOG002");
            Map<String, Object> handheld = s.find("handhelds", "name", f.get("handheldName"));
            if (handheld == null || !WarehouseServer.same(handheld.get("whName"), wh.get("name"))) return Reply.fail("LOG003");
            Map<String, Object> user = s.find("users", "login", f.get("login"));
            if (user == null || !str(user, "password").equals(f.get("password"))) return Reply.fail("LOG004");
            if (!"Y".equals(user.get("active"))) return Reply.fail("LOG005");
            if ("Y".equals(user.get("locked"))) return Reply.fail("LOG006");
            Map<String, Object> u = new LinkedHashMap<>();
            u.put("id", user.get("id"));
            u.put("name", user.get("login"));
            u.put("nickName", user.get("nickName"));
            u.put("loginToken", user.get("loginToken"));
            return Reply.ok().data(u).data2(Map.of("name", wh.get("company"))).data3(str(wh, "dbName"));
        });

        s.on("getNotification", f -> {
            if (s.find("users", "id", f.get("userID")) == null) return Reply.fail("LOG004");
            return Reply.ok().list(s.findAll("notifications", "userID", f.get("userID")));
        });

        s.on("getHoldCodeList", f -> Reply.ok().list(s.findAll("holdCodes", "whName", f.get("whName"))));

        s.on("getLPNItemList", f -> {
            List<String> stages = Arrays.asList(f.getOrDefault("lstcodCSV", "").toUpperCase().split(","));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> row : lpnStock(s, f.get("lpn"))) {
                if (stages.contains("") || stages.contains(str(row, "stage").toUpperCase())) rows.add(row);
            }
            if (rows.isEmpty()) return Reply.fail("WMS004");
            Map<String, Object> first = rows.get(0);
            Map<String, Object> hlp = new LinkedHashMap<>();
            hlp.put("lpn", first.get("lpn"));
            hlp.put("sub", first.get("sub"));
            hlp.put("cusID", first.get("cusID"));
            hlp.put("cusName", first.get("cusName"));
            hlp.put("cusNameCSV", rows.stream().map(r -> str(r, "cusName")).distinct().collect(Collectors.joining(",")));
            hlp.put("binLocID", first.get("binLocID"));
            hlp.put("binLocName", first.get("binLocName"));
            hlp.put("totItem", rows.size());
            return Reply.ok().data(hlp).list(rows);
        });
    }

    /** The stock lines on an LPN, or on a sub-LPN when the name is one. */
    static List<Map<String, Object>> lpnStock(WarehouseServer s, String name) {
        if (name == null || name.isEmpty()) return new ArrayList<>();
        List<Map<String, Object>> rows = s.findAll("inventory", "sub", name);
        return rows.isEmpty() ? s.findAll("inventory", "lpn", name) : rows;
    }
}
