package server;

import java.util.List;

/** A reply in the shape of the client's code.data.ResponseObject: data slots hold JSON text. */
public class Reply {
    String status;
    String errorCode = "";
    String message = "";
    String data;
    String data2;
    String data3;
    String dataList;
    String dataList2;
    String dataList3;

    public static Reply ok() {
        Reply r = new Reply();
        r.status = "success";
        return r;
    }

    public static Reply fail(String errorCode) {
        Reply r = new Reply();
        r.status = "fail";
        r.errorCode = errorCode;
        return r;
    }

    public Reply message(String message) {
        this.message = message;
        return this;
    }

    public Reply data(Object o) {
        data = text(o);
        return this;
    }

    public Reply data2(Object o) {
        data2 = text(o);
        return this;
    }

    public Reply data3(Object o) {
        data3 = text(o);
        return this;
    }

    public Reply list(List<?> rows) {
        dataList = text(rows);
        return this;
    }

    public Reply list2(List<?> rows) {
        dataList2 = text(rows);
        return this;
    }

    public Reply list3(List<?> rows) {
        dataList3 = text(rows);
        return this;
    }

    /** Strings go as they are; anything else as its JSON. */
    static String text(Object o) {
        return o == null || o instanceof String ? (String) o : WarehouseServer.GSON.toJson(o);
    }
}
