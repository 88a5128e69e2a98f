/*
 * Binds a list of GetSetEventList records to rows inflated from new_event_list for a RecyclerView.
 * onCreateViewHolder inflates a row, and DataHolder looks up its views once; onBindViewHolder then
 * fills them for a position, turning the event's date string into a month name, a day value and a
 * weekday name. The adapter holds the caller's list itself, so the item count and binding follow
 * whatever that list contains. The detail button in each row opens EventShowPage.
 */
package jalvoria.com.mycrm.Events;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import jalvoria.com.mycrm.CalenderEvnt.GetSetEventList;
import jalvoria.com.mycrm.R;

public class EventAdapter extends RecyclerView.Adapter<EventAdapter.DataHolder> {
    Context context;
    ArrayList<GetSetEventList> getSetEventListArrayList;
    /**
     * The constructor logs the list's size, so a null list throws here; callers must pass a list,
     * even an empty one.
     */
    public EventAdapter(Context context, ArrayList<GetSetEventList> getSetEventListArrayList) {
        this.context=context;
        this.getSetEventListArrayList=getSetEventListArrayList;
        Log.d("check","EventAdapter: "+getSetEventListArrayList.size());
    }

    @NonNull
    @Override
    public DataHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is still
        // passed so the row's layout params are resolved against it.
        View view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.new_event_list,viewGroup,false);
        return new DataHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DataHolder viewHolder, final int i) {
        viewHolder.event_name.setText(getSetEventListArrayList.get(i).getEvent_name());
        String get_date = getSetEventListArrayList.get(i).getEvent_date();
        Log.d("check_date",getSetEventListArrayList.get(i).getEvent_date());
        // The month and the weekday both come from parsing the text as yyyy-MM-dd, and their names
        // follow the device's default locale because no Locale is given.
        SimpleDateFormat date_fmt_local = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM");
        Date eventDate = null;
        // If parsing fails, the exception is only printed, so this TextView keeps whatever text it
        // already had.
        try {
            eventDate = date_fmt_local.parse(get_date);
            Log.d("check_month",monthFormat.format(eventDate));
            viewHolder.event_year.setText(monthFormat.format(eventDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat date_fmt_local1 = new SimpleDateFormat("yyyy-mm-DD");
        SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
        Date eventDate1 = null;
        try {
            eventDate1 = date_fmt_local1.parse(get_date);
            Log.d("check_date",dayFormat.format(eventDate1));
            viewHolder.event_date.setText(dayFormat.format(eventDate1));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat weekdayFormat = new SimpleDateFormat("EEEE");
        Date check_date = null;
        try {
            check_date = date_fmt_local.parse(get_date);
            Log.d("check_date",dayFormat.format(check_date));
            viewHolder.month_day.setText(weekdayFormat.format(check_date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A new listener is set on every bind and replaces the one left from the row's previous
        // position. The intent carries no extras.
        viewHolder.month_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, EventShowPage.class);
                context.startActivity(intent);

            }
        });
    }

    @Override
    public int getItemCount() {
        return getSetEventListArrayList.size();
    }

    /**
     * Looks up the row's views once per created holder, so binding only sets text. event_year is
     * bound to R.id.month_name and receives the month name.
     */
    public  class DataHolder extends RecyclerView.ViewHolder {
        TextView event_date,event_year,event_name,month_day;

        Button month_detail;
        public DataHolder(@NonNull View itemView) {
            super(itemView);
            event_date=itemView.findViewById(R.id.month_date);
            event_year=itemView.findViewById(R.id.month_name);
            event_name=itemView.findViewById(R.id.month_event);
            month_day=itemView.findViewById(R.id.month_day);
            month_detail=itemView.findViewById(R.id.month_detail);
        }
    }
}
