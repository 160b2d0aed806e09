/*
 * Binds health check rows to a RecyclerView through ExaminationViewHolder, picking one of two
 * layouts from each item's type. Ignore and resolve taps go to the registered OnItemActionListener
 * with the row's position at tap time; the listener decides whether to change the item or call
 * removeItem.
 */
package com.ralsadex.batterysaver.ui.examination.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.battery.manager.batterysaver.R;
import com.ralsadex.batterysaver.ui.examination.ExaminationItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The health check list: the capacity row (type 0) shows remaining / total mAh; the other rows can
 * be ignored or resolved, and look done in state 1.
 */
public class ExaminationAdapter extends RecyclerView.Adapter<ExaminationViewHolder> {

    /**
     * Type 0 items map to VIEW_TYPE_CAPACITY and every other type to VIEW_TYPE_ACTION, so a new
     * row type reuses the action layout.
     */
    private static final int VIEW_TYPE_CAPACITY = 0;
    private static final int VIEW_TYPE_ACTION = 1;

    /**
     * Hears a row's ignore and resolve taps, with the row's current position.
     */
    public interface OnItemActionListener {
        void onItemIgnore(ExaminationViewHolder holder, ExaminationItem bean, int position);

        void onItemResolve(ExaminationViewHolder holder, ExaminationItem bean, int position);
    }

    private final Context context;

    private List<ExaminationItem> data = new ArrayList<>();

    private OnItemActionListener listener;

    public ExaminationAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * The caller's list is kept as is, not copied, so removeItem and getData act on that same
     * list; the whole list is rebound.
     */
    public void setData(List<ExaminationItem> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public List<ExaminationItem> getData() {
        return data;
    }

    /**
     * Removes the row with the item animator's remove animation.
     */
    public void removeItem(int position) {
        // The list shrinks before the notify so the count the RecyclerView reads agrees; a
        // position out of range throws from List.remove.
        data.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).getType() == 0 ? VIEW_TYPE_CAPACITY : VIEW_TYPE_ACTION;
    }

    @Override
    public ExaminationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == VIEW_TYPE_CAPACITY ? R.layout.item_examination_capacity : R.layout.item_examination;
        return new ExaminationViewHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final ExaminationViewHolder holder, int position) {
        final ExaminationItem item = data.get(position);
        holder.icon.setImageResource(item.getIconRes());
        holder.title.setText(item.getTitle());
        // Capacity rows bind only icon, title and capacity, then return, as their layout has no
        // summary or buttons; e.g. remaining 2400 and total 3000 go to capacity_format in that
        // order.
        if (item.getType() == 0) {
            holder.capacity.setText(String.format(context.getString(R.string.capacity_format),
                    item.getRemainingCapacity(), item.getTotalCapacity()));
            return;
        }
        holder.summary.setText(item.getSummary());
        boolean done = item.getState() == 1;
        // Both branches set every visual field because holders are recycled; otherwise a done row
        // reused for an open one would keep its color and disabled button.
        holder.itemView.setBackgroundColor(done ? context.getResources().getColor(R.color.exam_row_done) : Color.TRANSPARENT);
        holder.ignore.setVisibility(done ? View.INVISIBLE : View.VISIBLE);
        holder.resolve.setEnabled(!done);
        holder.resolve.setText(done ? context.getString(R.string.exam_done) : item.getButtonText());
        holder.ignore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row on its way out has no position any more.
                int current = holder.getAdapterPosition();
                if (listener != null && current != RecyclerView.NO_POSITION) {
                    listener.onItemIgnore(holder, item, current);
                }
            }
        });
        holder.resolve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As with ignore, the position bound earlier can be stale after removals, so the
                // holder's current one is read at tap time.
                int current = holder.getAdapterPosition();
                if (listener != null && current != RecyclerView.NO_POSITION) {
                    listener.onItemResolve(holder, item, current);
                }
            }
        });
    }
}
