package jalvoria.com.mycrm;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.Robolectric;

import jalvoria.com.mycrm.MyList.HotList;

/**
 * The start of the app here: the CRM stand-in on its data file, user 1 signed in, FiledDashboard
 * launched under Robolectric. Prints the dashboard's title and labels, then the Hot List it opens.
 * Run: mvn -q test -Dtest=StartApp
 */
public class StartApp extends CrmTestSupport {

    @Test
    public void start() throws Exception {
        FiledDashboard dashboard = Robolectric.buildActivity(FiledDashboard.class).setup().get();
        System.out.println("CRM stand-in at " + server.url() + ", signed in as user 1");
        System.out.println("== " + dashboard.getTitle());
        printLabels(dashboard.findViewById(android.R.id.content));

        dashboard.findViewById(R.id.hot_list).performClick();
        HotList hotList = started(dashboard, HotList.class);
        System.out.println("== " + hotList.getTitle());
        for (String row : texts((RecyclerView) hotList.findViewById(R.id.follow_list), R.id.foloow_name)) {
            System.out.println(row);
        }
    }

    private static void printLabels(View view) {
        if (view instanceof Button) {
            System.out.println("[" + ((Button) view).getText() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printLabels(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
