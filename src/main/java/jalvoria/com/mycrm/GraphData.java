/*
 * Stores three strings, id, total_enq and total_month, as given to the constructor, each with a
 * getter and setter; nothing is parsed or checked, so any numeric use needs a conversion by the
 * caller.
 */
package jalvoria.com.mycrm;

class GraphData {

    String id;
    String total_enq;
    String total_month;

    public GraphData(String id, String total_enq, String total_month) {
        this.id = id;
        this.total_enq = total_enq;
        this.total_month = total_month;

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTotal_enq() {
        return total_enq;
    }

    public void setTotal_enq(String total_enq) {
        this.total_enq = total_enq;
    }

    public String getTotal_month() {
        return total_month;
    }

    public void setTotal_month(String total_month) {
        this.total_month = total_month;
    }
}
