/*
 * Adapter that shows events as tiles built from eventphoto_recycler, each with an image and the
 * event name. onCreateViewHolder inflates a tile, and DataHolder finds its image and name views.
 * onBindViewHolder then picks either the noimg drawable or a Picasso load based on back_stage, and
 * sets the name. The list passed to the constructor is held directly, so its size sets the item
 * count.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import jalvoria.com.mycrm.CalenderEvnt.GetSetEventList;
import jalvoria.com.mycrm.FullSizeImage;
import jalvoria.com.mycrm.R;

public class EventPhotoAdapter extends RecyclerView.Adapter<EventPhotoAdapter.DataHolder> {
    Context context;
    ArrayList<GetSetEventList> getSetEventListArrayList;
    /**
     * The list must not be null, because the constructor logs its size straight away.
     */
    public EventPhotoAdapter(Context context, ArrayList<GetSetEventList> getSetEventListArrayList) {

        this.context=context;
        this.getSetEventListArrayList=getSetEventListArrayList;
        Log.d("check","EventAdapter: "+getSetEventListArrayList.size());
    }

    @NonNull
    @Override
    public DataHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.eventphoto_recycler,viewGroup,false);
        return new DataHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DataHolder viewHolder, int i) {
        // An empty back_stage value shows the local noimg drawable, with no click handler and no
        // load left from the row's last event. Otherwise getId() is passed to Picasso as the image
        // location, and noimg is shown while the image loads.
        if(getSetEventListArrayList.get(i).getBack_stage().equals("")){
            Picasso.with(context).cancelRequest(viewHolder.retailer_detail_image);
            viewHolder.retailer_detail_image.setOnClickListener(null);
            viewHolder.retailer_detail_image.setImageResource(R.drawable.noimg);
        }else {
            // Picasso ties this load to the ImageView, so a later bind of the same view replaces
            // the request.
            Picasso.with(context)
                    .load(getSetEventListArrayList.get(i).getId())
                    .placeholder(R.drawable.noimg)
                    .into(viewHolder.retailer_detail_image);
            // Tapping a loaded image opens FullSizeImage. The intent carries no extras, so nothing
            // about this event is passed on.
            viewHolder.retailer_detail_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, FullSizeImage.class);
                    context.startActivity(i);
                }
            });
        }
        // The name is set on both branches, so it is refreshed for every bound tile.
        viewHolder.ent_nm.setText(getSetEventListArrayList.get(i).getEvent_name());

    }

    @Override
    public int getItemCount() {
        return getSetEventListArrayList.size();
    }

    /**
     * Looks up the tile's name and image views once per holder, so binding only sets content.
     */
    public  class DataHolder extends RecyclerView.ViewHolder {
        TextView event_year,event_name,ent_nm;
        ImageView retailer_detail_image;
        public DataHolder(@NonNull View itemView) {
            super(itemView);
            ent_nm=itemView.findViewById(R.id.ent_nm);
            retailer_detail_image=itemView.findViewById(R.id.retailer_detail_image);
        }
    }
}
