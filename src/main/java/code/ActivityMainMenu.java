/*
 * Hosts the four-tab home screen and a search box that looks up LPN items for the signed-in user,
 * handheld and warehouse. Pressing Enter in the search box sends the keyword to getLPNItemList,
 * and the item list is parsed into the `inventoryItems` field that ListAdapter reads on every
 * call. The list header and body stay hidden until a search succeeds, and they are hidden and
 * emptied again on "fail" or when the clear button is pressed. The tabs come from
 * SectionsPagerAdapter, whose fragment order sets the tab order, and the company image is picked
 * from the inherited dbName.
 */
package code;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import code.connection.Utils;
import code.data.ResponseObject;
import code.data.ThisApplication;
import code.data.rcvHlp;
import code.fragment.FragmentTabsHome;
import code.fragment.FragmentTabsInbound;
import code.fragment.FragmentTabsInventory;
import code.fragment.FragmentTabsOutbound;
import code.model.InventoryItem;
import code.model.ProperListView;
import code.utils.Tools;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityMainMenu extends BaseActivity {

    private TabLayout tab_layout;
    private ViewPager view_pager;
    private TextView et_search;
    private ImageButton bt_clear;
    /**
     * One adapter serves the activity's whole lifetime; it has no list of its own and always reads
     * the current `inventoryItems` field.
     */
    ListAdapter adapter;

    /**
     * This field is replaced with a new Vector, not cleared, on search, clear and fail, so each
     * change needs notifyDataSetChanged to refresh the list view.
     */
    private List<InventoryItem> inventoryItems=new Vector<>();
    String keyword ="";

    /**
     * The header row and the detail list are shown and hidden together.
     */
    LinearLayout item_list_hdr;
    ProperListView item_list_dtl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabs_scroll);
        con = this;

        // initComponent needs the layout, so it runs after setContentView.
        this.initComponent();
    }

    /**
     * Sets up the toolbar with a menu icon, the title "Main" and an up button, and colours the
     * system bar blue.
     */
    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_menu);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Main");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Tools.setSystemBarColor(this, R.color.blue_600);

    }

    private void initComponent() {
        et_search = findViewById(R.id.et_search);
        bt_clear = findViewById(R.id.bt_clear);
        keyword = et_search.getText().toString().trim();
        
        item_list_hdr = findViewById(R.id.item_list_hdr);
        item_list_dtl = findViewById(R.id.item_list_dtl);

        // Both list views start hidden; the empty view set below applies only once the detail list
        // is shown.
        item_list_hdr.setVisibility(View.GONE);
        item_list_dtl.setVisibility(View.GONE);

        adapter = new ListAdapter();
        item_list_dtl.setAdapter(adapter);
        View emptyView = findViewById(R.id.emptyListView);
        item_list_dtl.setEmptyView(emptyView);

        ImageButton companyImage = findViewById(R.id.comImage);

        // One database name, compared without regard to case, gets its own company image; every
        // other value, an empty one included, gets the default image.
        if(dbName.equalsIgnoreCase("vroom_co_daiun")) {
            companyImage.setImageDrawable(getDrawable(R.drawable.vroom_co_daiun));
        } else {
            companyImage.setImageDrawable(getDrawable(R.drawable.vroom_co));
        }


        // Clearing empties the search text, hides the list and drops the old results without
        // calling the server.
        bt_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_search.setText("");

                item_list_hdr.setVisibility(View.GONE);
                item_list_dtl.setVisibility(View.GONE);

                inventoryItems = new Vector<InventoryItem>();
                adapter.notifyDataSetChanged();
            }
        });

        // A key listener reacts to the hardware Enter key, which handheld scanners often send
        // after a barcode.
        et_search.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only key-down is acted on, so one press does not search twice on down and up.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER)))
                {
                    if(!et_search.getText().toString().isEmpty()) {
                        searchAll();
                    }
                    // The Enter press is consumed even when the box is empty, so no search runs
                    // and the key goes no further.
                    return true;
                }

                return false;
            }
        });

        // The tabs are linked after the pager has its adapter, so TabLayout can read the titles
        // from getPageTitle.
        view_pager = findViewById(R.id.view_pager);
        setupViewPager(view_pager);

        tab_layout = findViewById(R.id.tab_layout);
        tab_layout.setupWithViewPager(view_pager);

    }

    /**
     * Shows the progress dialog, resets the results and queues an asynchronous LPN lookup; the
     * callback then shows the parsed items on success or hides the list and alerts on "fail".
     */
    private void searchAll() {//<editor-fold defaultstate="collapsed" desc="searchAll">
        showProcessDlg();

        inventoryItems = new Vector<InventoryItem>();
        keyword = et_search.getText().toString();

        if(keyword.isEmpty() && keyword == null){
            Toast.makeText(con, getString(R.string.missingSrhWord), Toast.LENGTH_LONG).show();
        } else {
            vwmsService = ((ThisApplication)getApplication()).getApiService();
            // The user ID, handheld name and warehouse name are inherited fields, and the last
            // argument is always an empty string.
            Call<ResponseObject> call = vwmsService.getLPNItemList(userID,
                    handheldName, whName, keyword, "");

            call.enqueue(new Callback<ResponseObject>() {
                @Override
                public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
                    hideProcessDlg();

                    // An empty body goes to noROHandling with the list left as it was.
                    ro = response.body();
                    if(ro == null){
                        noROHandling();
                        return;
                    }

                    // Statuses other than "success" and "fail" change nothing except closing the
                    // progress dialog.
                    if(ro.getStatus().equalsIgnoreCase("success")) {
                        item_list_hdr.setVisibility(View.VISIBLE);
                        item_list_dtl.setVisibility(View.VISIBLE);

                        // Only the raw data string is logged; the item list itself comes from
                        // getDataList.
                        rcvHlp hlp = gson.fromJson(ro.getData(), rcvHlp.class);
                        Log.i("VLOG", "rcvHlp = " + ro.getData());

                        // fromJsonList returns an empty list instead of throwing on bad JSON, so a
                        // malformed list just shows the empty view.
                        inventoryItems = fromJsonList(ro.getDataList(), InventoryItem.class);
                        adapter.notifyDataSetChanged();
                    } else if(ro.getStatus().equalsIgnoreCase("fail")) {
                        item_list_hdr.setVisibility(View.GONE);
                        item_list_dtl.setVisibility(View.GONE);

                        inventoryItems = new Vector<InventoryItem>();
                        adapter.notifyDataSetChanged();
                        // The "not found" alert is shown for every fail reply, and a no-internet
                        // dialog is added only when the error code is empty and there is no
                        // connection.
                        showAlertDialog("LPN / SUB LPN Not Found");
                        if(ro.getErrorCode().isEmpty()) {
                            if(!Utils.isConnectingToInternet(con)) {
                                Utils.showNoInternetDialog(con);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseObject> call, Throwable t) {
                    // A network or conversion failure leaves the list unchanged and clears the
                    // inherited underProcess flag.
                    failHandling(t);
                    underProcess = false;
                }
            });
        }
    }//</editor-fold>

    /**
     * The order of addFragment calls sets tab positions: 0 HOME, 1 INBOUND, 2 INVENTORY, 3
     * OUTBOUND.
     */
    private void setupViewPager(ViewPager viewPager) {
        SectionsPagerAdapter pagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        pagerAdapter.addFragment(FragmentTabsHome.newInstance(), "HOME");
        pagerAdapter.addFragment(FragmentTabsInbound.newInstance(), "INBOUND");
        pagerAdapter.addFragment(FragmentTabsInventory.newInstance(), "INVENTORY");
        pagerAdapter.addFragment(FragmentTabsOutbound.newInstance(), "OUTBOUND");
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button closes this activity; any other item just shows its title in a toast,
        // and both paths still return the superclass result.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            Toast.makeText(getApplicationContext(), item.getTitle(), Toast.LENGTH_SHORT).show();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Hides the keyboard on any touch while a view has focus, then hands the event on unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {//<editor-fold defaultstate="collapsed" desc=" OnTouchEvent ">
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.dispatchTouchEvent(event);
    }//</editor-fold>

    /**
     * An inner class so it can read the activity's current `inventoryItems` field instead of a
     * captured list.
     */
    class ListAdapter extends BaseAdapter {
        public int getCount() {
            return inventoryItems.size();
        }

        public Object getItem(int position) {
            return inventoryItems.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Builds a new row each time instead of reusing convertView; the number column is
         * one-based, so position 0 shows "1".
         */
        public View getView(int position, View convertView, ViewGroup parent) {//<editor-fold defaultstate="collapsed" desc="getView">
            convertView = getLayoutInflater().inflate(R.layout.item_list, parent, false);
            TextView counterT = convertView.findViewById(R.id.counterTxt);
            TextView itemNameT = convertView.findViewById(R.id.itemNameTxt);
            TextView itemQtyT = convertView.findViewById(R.id.itemQtyTxt);

            InventoryItem item = inventoryItems.get(position);
            String subTitle = "";


            counterT.setText("" + (position + 1));

            // Parts are appended only when present; for example lot L1, no expiry and status H
            // give "Name / Lot No. L1 / Sts. H".
            if (!item.getLotNo().isEmpty()) {
                subTitle +=" / Lot No. "+item.getLotNo();
            }

            if(!item.getExpiryDate().isEmpty()) {
                subTitle += " / Exp. "+item.getExpiryDate();
            }

            // Status "A", in either case, is left off the row; any other status is shown.
            if(!item.getStatus().equalsIgnoreCase("A")) {
                subTitle += " / Sts. "+item.getStatus();
            }

            itemNameT.setText(item.getItemName()+subTitle);
            // The trailing space keeps a little gap after the quantity text.
            itemQtyT.setText(item.getQuantity() + " ");
            return convertView;
        }//</editor-fold>

    }


    /**
     * Parses a JSON array string into objects of the given class one element at a time; any
     * exception is printed and the elements parsed so far are returned, so a null or non-array
     * input gives an empty list.
     */
    public static <T> List<T> fromJsonList(String json, Class<T> clazz) {//<editor-fold defaultstate="collapsed" desc="fromJsonList ">
        List<T> list = new ArrayList<T>();
        try {
            JsonParser parser = new JsonParser();
            JsonArray array = parser.parse(json).getAsJsonArray();
            for (JsonElement item : array) {
                list.add(new Gson().fromJson(item, clazz));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }//</editor-fold>


    /**
     * Holds the fragments and their tab titles in two lists that addFragment keeps the same
     * length, so an index means the same tab in getItem, getCount and getPageTitle.
     */
    private class SectionsPagerAdapter extends FragmentPagerAdapter {//<editor-fold defaultstate="collapsed" desc=" Section Pager Adapter  ">

        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public SectionsPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Fragments must be added before the adapter is set on the pager; a title is stored at the
         * same index as its fragment.
         */
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }//</editor-fold>

    /**
     * Builds a dialog with a title and message but no buttons, then plays the error sound after it
     * is shown.
     */
    @Override
    protected void showAlertDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("ALERT");
        builder.setMessage(msg);
        AlertDialog alert = builder.create();
        alert.show();
        playErrorSound();
    }

    public static final int BT_STA_DISCONNECT = 0;
    public static final int BT_STA_CONNECTING = 1;
    public static final int BT_STA_CONNECTED  = 2;


}
