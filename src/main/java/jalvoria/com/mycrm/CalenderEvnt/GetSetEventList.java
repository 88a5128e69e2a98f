/*
 * Plain holder for eleven string fields describing an event, such as its name, date, id and the
 * people assigned to roles. The constructor sets all of them, and each has a getter and a setter.
 * Nothing is validated, so nulls and empty strings are stored as given.
 */
package jalvoria.com.mycrm.CalenderEvnt;

public class GetSetEventList {
     /**
      * The fields are package-private, so classes in this package can read and write them without
      * the accessors.
      */
     String event_name,event_date,id,coordinator,host,cohost;
     String plan_by ,honoured_by,chief_guest,back_stage,music_operator;

    /**
     * All eleven parameters are Strings and positional, so two swapped arguments still compile;
     * callers must follow this exact order.
     */
    public GetSetEventList(String event_name, String event_date , String id ,String coordinator,String host,String cohost,String plan_by ,String honoured_by,String chief_guest,String back_stage,String music_operator) {
        this.event_name = event_name;
        this.event_date = event_date;
        this.id = id;
        this.coordinator = coordinator;
        this.host = host;
        this.cohost = cohost;
        this.plan_by = plan_by;
        this.honoured_by = honoured_by;
        this.chief_guest = chief_guest;
        this.back_stage = back_stage;
        this.music_operator = music_operator; }

    public String getEvent_name() {
        return event_name;
    }

    public void setEvent_name(String event_name) {
        this.event_name = event_name;
    }

    public String getEvent_date() {
        return event_date;
    }

    public void setEvent_date(String event_date) {
        this.event_date = event_date;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCoordinator() {
        return coordinator;
    }

    public void setCoordinator(String coordinator) {
        this.coordinator = coordinator;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getCohost() {
        return cohost;
    }

    public void setCohost(String cohost) {
        this.cohost = cohost;
    }

    public String getPlan_by() {
        return plan_by;
    }

    public void setPlan_by(String plan_by) {
        this.plan_by = plan_by;
    }

    public String getHonoured_by() {
        return honoured_by;
    }

    public void setHonoured_by(String honoured_by) {
        this.honoured_by = honoured_by;
    }

    public String getChief_guest() {
        return chief_guest;
    }

    public void setChief_guest(String chief_guest) {
        this.chief_guest = chief_guest;
    }

    public String getBack_stage() {
        return back_stage;
    }

    public void setBack_stage(String back_stage) {
        this.back_stage = back_stage;
    }

    public String getMusic_operator() {
        return music_operator;
    }

    public void setMusic_operator(String music_operator) {
        this.music_operator = music_operator;
    }
}
