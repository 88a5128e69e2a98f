/*
 * A fragment that inflates fragment_customer_add_form and returns it as its view. It adds no
 * fields, listeners or arguments of its own.
 */
package jalvoria.com.mycrm;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class CustomerAddForm extends Fragment {


    /**
     * Android recreates fragments through this public no-argument constructor.
     */
    public CustomerAddForm() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_customer_add_form, container, false);
    }

}
