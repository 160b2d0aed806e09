/*
 * Backs a RecyclerView list of apps. Each row shows an icon, a name and a check box. Check states
 * live in a map keyed by row position: setData marks every position checked, and toggling a box
 * writes to the map. getCheckedMap hands out that same map, so callers read the current selections
 * directly, by index into getData().
 */
package com.ralsadex.batterysaver.batterycool.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.battery.manager.batterysaver.R;
import com.ralsadex.batterysaver.ui.consumption.AppConsumptionItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A row per app: icon, name and a check box, all checked at first. Checks are kept by position.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppHolder> {
    private final LayoutInflater inflater;
    private List<AppConsumptionItem> data = new ArrayList<>();
    /**
     * Keys are row positions, not packages, so each key is valid only for the current data list.
     */
    private final Map<Integer, Boolean> checkedMap = new HashMap<>();

    public AppListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<AppConsumptionItem> data) {
        this.data = data;
        // A new list throws away the old selections and starts every row checked.
        checkedMap.clear();
        for (int i = 0; i < data.size(); i++) {
            checkedMap.put(i, true);
        }
        notifyDataSetChanged();
    }

    public List<AppConsumptionItem> getData() {
        return data;
    }

    public Map<Integer, Boolean> getCheckedMap() {
        return checkedMap;
    }

    @Override
    public AppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppHolder(inflater.inflate(R.layout.item_cool_app, parent, false));
    }

    @Override
    public void onBindViewHolder(AppHolder holder, final int position) {
        AppConsumptionItem item = data.get(position);
        holder.icon.setImageDrawable(item.icon);
        holder.name.setText(item.appName);
        // The listener is removed before setChecked. A recycled holder still carries the listener
        // of its previous position, and that listener would otherwise write this row's state under
        // the old position.
        holder.check.setOnCheckedChangeListener(null);
        // A position with no entry in the map shows as unchecked.
        holder.check.setChecked(Boolean.TRUE.equals(checkedMap.get(position)));
        holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkedMap.put(position, isChecked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class AppHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final CheckBox check;

        AppHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.cool_app_icon);
            name = (TextView) itemView.findViewById(R.id.cool_app_name);
            check = (CheckBox) itemView.findViewById(R.id.cool_app_check);
        }
    }
}
