/*
 * Carries the twelve strings of one customer exactly as passed, with no parsing or null checks.
 * Every parameter is a String, so callers must keep the constructor's order: swapped arguments
 * still compile and would quietly land in the wrong field.
 */
package jalvoria.com.mycrm;

/**
 * One customer row of myList.php, in the order the lists pass the fields.
 */
public class FollowupListModel {

    /**
     * packages and sponsor have no getters, so code outside this package cannot read them back.
     * The fields are not final, so code inside the package can overwrite any of them after
     * construction.
     */
    String id, firstname, lastname, appoiment, mobile, email, packages, address, profession, sponsor, annual, status;

    public FollowupListModel(String id, String firstname, String lastname, String appoiment, String mobile, String email,
                             String packages, String address, String profession, String sponsor, String annual, String status) {
        this.id = id;
        this.firstname = firstname;
        this.lastname = lastname;
        this.appoiment = appoiment;
        this.mobile = mobile;
        this.email = email;
        this.packages = packages;
        this.address = address;
        this.profession = profession;
        this.sponsor = sponsor;
        this.annual = annual;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public String getAppoiment() {
        return appoiment;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getAddress() {
        return address;
    }

    public String getProfession() {
        return profession;
    }

    public String getAnnual() {
        return annual;
    }

    public String getStatus() {
        return status;
    }
}
