/*
 * Lists recent search keywords read from "search_history" in the "VWMS" preferences. refreshItems
 * reloads them on construction and on demand. A tap hands the keyword and its current position to
 * the listener.
 */
package code.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import code.R;

/**
 * The recent search keywords, kept as a comma-separated list under "search_history" in the app's
 * "VWMS" preferences; a tap hands the keyword to the listener.
 */
public class AdapterSuggestionSearch extends RecyclerView.Adapter<AdapterSuggestionSearch.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, String viewModel, int pos);
    }

    private final Context ctx;
    private final List<String> items = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public AdapterSuggestionSearch(Context context) {
        this.ctx = context;
        refreshItems();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Replaces the list with the stored keywords in order, skipping empty pieces. For example,
     * "a,,b" gives a and b, and an unset key gives an empty list.
     */
    public void refreshItems() {
        SharedPreferences sh = ctx.getSharedPreferences("VWMS", Context.MODE_PRIVATE);
        items.clear();
        for (String s : sh.getString("search_history", "").split(",")) {
            if (!s.isEmpty()) items.add(s);
        }
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        ViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.title);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(ctx).inflate(R.layout.item_suggestion, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String keyword = items.get(position);
        holder.title.setText(keyword);
        holder.itemView.setOnClickListener(v -> {
            // The keyword is captured at bind time, and the position is read when the tap happens.
            if (onItemClickListener != null) onItemClickListener.onItemClick(v, keyword, holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
