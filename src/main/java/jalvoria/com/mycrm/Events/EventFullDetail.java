/*
 * Shows the activity_event_full_detail layout as an activity screen; it loads no data and reads
 * nothing from its intent.
 */
package jalvoria.com.mycrm.Events;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import jalvoria.com.mycrm.R;

public class EventFullDetail extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_full_detail);
    }
}
