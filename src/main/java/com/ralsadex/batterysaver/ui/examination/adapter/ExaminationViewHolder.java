package com.ralsadex.batterysaver.ui.examination.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.battery.manager.batterysaver.R;

/**
 * A row of the health check list. The capacity row has only the icon, title and capacity; the
 * other rows have the icon, title, summary, ignore and resolve views.
 */
public class ExaminationViewHolder extends RecyclerView.ViewHolder {
    ImageView icon;
    TextView title;
    TextView summary;
    TextView capacity;
    TextView ignore;
    Button resolve;

    public ExaminationViewHolder(View itemView) {
        super(itemView);
        icon = (ImageView) itemView.findViewById(R.id.item_icon);
        title = (TextView) itemView.findViewById(R.id.item_title);
        summary = (TextView) itemView.findViewById(R.id.item_summary);
        capacity = (TextView) itemView.findViewById(R.id.item_capacity);
        ignore = (TextView) itemView.findViewById(R.id.item_ignore);
        resolve = (Button) itemView.findViewById(R.id.item_resolve);
    }
}
