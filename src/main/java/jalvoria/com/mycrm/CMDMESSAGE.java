/*
 * Shows a fixed message screen made of three justified text views, fetched by id from the layout,
 * under a toolbar. The toolbar's back arrow replaces the whole task with the dashboard.
 */
package jalvoria.com.mycrm;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.uncopt.android.widget.text.justify.JustifiedTextView;

public class CMDMESSAGE extends AppCompatActivity {
    JustifiedTextView justifiedTextView,justifiedTextView1,justifiedTextView2;
    TextView justi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cmdmessage);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent getMainActivityIntent = new Intent(getApplicationContext(), FiledDashboard.class);
                // NEW_TASK with CLEAR_TASK removes every activity in the task before the dashboard
                // starts, so pressing back on the dashboard does not return here.
                getMainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(getMainActivityIntent);
                finish(); // kill current activity

            }
        });
       // setTitle runs after setSupportActionBar, so the title appears on the toolbar.
       setTitle("CMD Message");
        justifiedTextView = findViewById(R.id.justi);
        justifiedTextView.getTextView();
        justifiedTextView1=findViewById(R.id.justi1);
        justifiedTextView1.getTextView();
        justifiedTextView2=findViewById(R.id.justi2);
        justifiedTextView2.getTextView();
    }
}
