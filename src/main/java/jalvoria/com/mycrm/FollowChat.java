/*
 * Keeps one follow-up as six strings, stored in constructor order with no checks. Only the created
 * date, remark, follow-up date and status have getters; id and enq_id are readable only as
 * package-visible fields.
 */
package jalvoria.com.mycrm;

/**
 * One follow-up of a customer, as getFollowUpDetails.php returns it.
 */
public class FollowChat {

    String id, enq_id, create, remark, foloowupdate, status;

    public FollowChat(String id, String enq_id, String create, String remark, String foloowupdate, String status) {
        this.id = id;
        this.enq_id = enq_id;
        this.create = create;
        this.remark = remark;
        this.foloowupdate = foloowupdate;
        this.status = status;
    }

    public String getCreate() {
        return create;
    }

    public String getRemark() {
        return remark;
    }

    public String getFoloowupdate() {
        return foloowupdate;
    }

    public String getStatus() {
        return status;
    }
}
