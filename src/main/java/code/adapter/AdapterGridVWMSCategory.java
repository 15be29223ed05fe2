/*
 * Shows the job tiles in a RecyclerView, binding each VWMSCategory's title, brief, drawable and
 * background. A tap is passed to the listener set by setOnItemClickListener. If no listener is
 * set, taps do nothing.
 */
package code.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import code.R;
import code.model.VWMSCategory;

/**
 * The tiles of a job tab; a tap hands the tile to the listener.
 */
public class AdapterGridVWMSCategory extends RecyclerView.Adapter<AdapterGridVWMSCategory.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, VWMSCategory obj, int position);
    }

    /**
     * The list is used as given and not copied, so later changes the caller makes to it show after
     * a notify call.
     */
    private final Context ctx;
    private final List<VWMSCategory> items;
    private OnItemClickListener mOnItemClickListener;

    public AdapterGridVWMSCategory(Context context, List<VWMSCategory> items) {
        this.ctx = context;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;
        final TextView brief;

        ViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.image);
            title = v.findViewById(R.id.title);
            brief = v.findViewById(R.id.description);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each tile inflates item_shop_category_card without attaching it, as RecyclerView adds
        // the view itself.
        return new ViewHolder(LayoutInflater.from(ctx).inflate(R.layout.item_shop_category_card, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        VWMSCategory obj = items.get(position);
        holder.title.setText(obj.title);
        holder.brief.setText(obj.brief);
        holder.image.setImageDrawable(obj.imageDrw);
        // image_bg is a resource ID used as the whole tile's background.
        holder.itemView.setBackgroundResource(obj.image_bg);
        holder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                // The tile object is captured at bind time, but the position is read at click
                // time, so it reflects moves made since binding.
                mOnItemClickListener.onItemClick(v, obj, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
