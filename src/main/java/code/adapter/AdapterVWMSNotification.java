/*
 * Shows each notification's name and message in the HOME tab's list.
 */
package code.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import code.R;
import code.model.NotificationItem;

/**
 * The notifications of the HOME tab.
 */
public class AdapterVWMSNotification extends RecyclerView.Adapter<AdapterVWMSNotification.ViewHolder> {

    private final Context ctx;
    /**
     * Holds the caller's list itself, so resetListData empties that same list.
     */
    private final List<NotificationItem> items;

    public AdapterVWMSNotification(Context context, List<NotificationItem> items) {
        this.ctx = context;
        this.items = items;
    }

    /**
     * Clears every notification and redraws, leaving an empty list until the caller adds items and
     * notifies again.
     */
    public void resetListData() {
        items.clear();
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView message;

        ViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.title);
            message = v.findViewById(R.id.message);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(ctx).inflate(R.layout.item_notification, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.title.setText(items.get(position).getName());
        holder.message.setText(items.get(position).getMessage());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
