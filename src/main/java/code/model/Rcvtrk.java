/*
 * Holds one record of trkref, expdte, shpdte, status, whName and the counts numPal and numCas,
 * built either empty or from a map of column names to values. The map constructor passes id, name
 * and the add/mod user and date values to BaseObject's six-argument constructor, then copies the
 * rest as text. Only the two counts are converted, parsed as int.
 */
package code.model;

import code.data.BaseObject;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.Map;

public class Rcvtrk extends BaseObject implements Serializable {
    private static final long serialVersionUID = 4800037871496871377L;

    private String trkref;
    private String expdte;
    private String shpdte;
    private String status;
    private String whName;
    private int numPal;
    private int numCas;

    public Rcvtrk() {

    }

    /**
     * Every key must be present and non-null, since each value is read with toString; a missing
     * key throws NullPointerException.
     */
    public Rcvtrk(Map<?, ?> rs) throws SQLException {
        super(rs.get("id").toString(), rs.get("name").toString(),
                rs.get("addUser").toString(), rs.get("addDate").toString(),
                rs.get("modUser").toString(), rs.get("modDate").toString());
        // Writes the name to standard output on each map-based construction.
        System.out.println("name = " + rs.get("name").toString());

        this.trkref = rs.get("trkref").toString();
        this.expdte = rs.get("expdte").toString();
        this.shpdte = rs.get("shpdte").toString();
        this.status = rs.get("status").toString();
        this.whName = rs.get("whName").toString();
        // Counts are looked up under numpal and numcas, not the field spellings; text such as
        // "4.0" throws NumberFormatException.
        this.numPal = Integer.parseInt(rs.get("numpal").toString());
        this.numCas = Integer.parseInt(rs.get("numcas").toString());
    }

    public String getTrkref() {
        return trkref;
    }

    public void setTrkref(String trkref) {
        this.trkref = trkref;
    }

    public String getExpdte() {
        return expdte;
    }

    public void setExpdte(String expdte) {
        this.expdte = expdte;
    }

    public String getShpdte() {
        return shpdte;
    }

    public void setShpdte(String shpdte) {
        this.shpdte = shpdte;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getWhName() {
        return whName;
    }

    public void setWhName(String whName) {
        this.whName = whName;
    }

    public int getNumPal() {
        return numPal;
    }

    public void setNumPal(int numPal) {
        this.numPal = numPal;
    }

    public int getNumCas() {
        return numCas;
    }

    public void setNumCas(int numCas) {
        this.numCas = numCas;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
