/*
 * Holds one calendar meeting's detail, date and time as strings set in the constructor and read
 * through getters; the fields are public, so they can also be changed directly.
 */
package jalvoria.com.mycrm;

public class GetSetCalEvent {

    public String meeting_detail;
    public String meeting_date;
    public String meeting_time;

    public String getMeeting_time() {
        return meeting_time;
    }

    public String getMeeting_detail() {
        return meeting_detail;
    }

    public String getMeeting_date() {
        return meeting_date;
    }

    public GetSetCalEvent(String meeting_detail, String meeting_date, String meeting_time) {
        this.meeting_detail = meeting_detail;
        this.meeting_date = meeting_date;
        this.meeting_time = meeting_time;
    }
}
