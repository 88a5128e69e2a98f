/*
 * Pairs a message id with its text; only the text has a getter.
 */
package jalvoria.com.mycrm;

/**
 * One message of getMessage.php.
 */
public class FutureMsg {

    String id, name;

    public FutureMsg(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
