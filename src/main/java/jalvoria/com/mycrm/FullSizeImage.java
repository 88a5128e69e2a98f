package jalvoria.com.mycrm;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Shows one event photo over the whole screen; started with no extras, it shows noimg.
 */
public class FullSizeImage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_size_image);
    }
}
