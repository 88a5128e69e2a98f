package jalvoria.com.mycrm;

/**
 * Type of EventShowPage's ResData list, which nothing fills.
 */
public class ResInfoEvent {
}
