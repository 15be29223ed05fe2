/*
 * Shows inventory summary rows from a response in a modal dialog. showDialog builds the dialog and
 * attaches ListAdapter to the list. It then parses the response data as a JSON array of InvSum,
 * appends the results to invSums, notifies the adapter and shows the dialog. ListAdapter reads
 * invSums directly, so the two share that list.
 */
package code.model;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.TextView;

import code.BaseActivity;
import code.R;
import code.data.ResponseObject;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ViewDialog extends BaseActivity{

    ProperListView search_list;
    ListAdapter adapter;
    /**
     * This list backs the adapter. showDialog only appends to it, so calling showDialog again on
     * the same instance adds to the earlier rows.
     */
    private List<InvSum> invSums = new Vector<>();
    
    public void showDialog(Activity activity, ResponseObject ro) {
        // init dialog
        final Dialog dialog = new Dialog(activity);
        
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With this set, neither the back key nor a touch outside the dialog closes it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.activity_dialog_notification);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        
        search_list = dialog.findViewById(R.id.search_list);
        adapter = new ListAdapter();
        search_list.setAdapter(adapter);
        
        View empty = activity.getLayoutInflater().inflate(R.layout.empty_list_view, null);
        search_list.setEmptyView(empty);
        
        List<InvSum> invSumLst = fromJsonList(ro.getDataList(), InvSum.class);
        
        if (invSums != null) {
            for (int i=0; i<invSumLst.size(); i++) {
                invSums.add(invSumLst.get(i));
            }
        }
        // This call is needed after the appends so the list redraws with the new count.
        adapter.notifyDataSetChanged();

        dialog.show();
    }
    
    /**
     * Parses JSON array text into a list of clazz, using one Gson per element. Any exception is
     * printed, and the elements parsed before it are kept. For example, a plain object instead of
     * an array gives an empty list.
     */
    public static <T> List<T> fromJsonList(String json, Class<T> clazz) {
        List<T> list = new ArrayList<T>();
        try {
            JsonElement element = new JsonParser().parse(json);
            for (JsonElement je : element.getAsJsonArray()) {
                list.add(new Gson().fromJson(je, clazz));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return list;
    }
    
    class ListAdapter extends BaseAdapter{
        
        public int getCount() {
            return invSums.size();
        }
        
        public Object getItem(int position) {
            return invSums.get(position);
        }
        
        public long getItemId(int position) {
           return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh row on each call and ignores convertView.
            View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_list, parent, false);
            
            TextView locTxt = rowView.findViewById(R.id.locTxt);
            TextView itemTxt = rowView.findViewById(R.id.itemTxt);
            TextView itemQtyTxt = rowView.findViewById(R.id.itemQtyTxt);
            
            InvSum isum = invSums.get(position);
            locTxt.setText(isum.getStoloc());
            itemTxt.setText(isum.getItemName());
            // The concatenation turns the quantity into text with a trailing space, so 12 becomes
            // "12 ".
            itemQtyTxt.setText(""+ isum.getUntqty()+ " ");
            
            return rowView;
        }
    }
}
