/*
 * Feeds a spinner with the hold codes, one text row per code.
 */
package code.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import code.R;
import code.model.HoldCode;

/**
 * The hold codes of the status spinner, one row each.
 */
public class StatusAdapter extends BaseAdapter {

    private final Context context;
    private final List<HoldCode> items;

    public StatusAdapter(Context context, List<HoldCode> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row ID is simply the position.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        // A recycled row is reused, and a new one is inflated only when none is given. The
        // layout's root must be a TextView, since the row is cast to one.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.status_spinner, parent, false);
        }
        HoldCode code = items.get(i);
        ((TextView) view).setText(code.getDescs() == null || code.getDescs().isEmpty()
                ? code.getName() : code.getName() + " - " + code.getDescs());
        return view;
    }
}
