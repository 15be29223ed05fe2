/*
 * Lets the user look up one kind of warehouse record and returns the choice to the caller. getData
 * reads warehouse, user and handheld ids, the search type srhTyp and per-type context from the
 * launching intent, and for ITEM_ORDER and PACKCTN at once loads a full list through listAction. A
 * query from the keyboard search action or a tapped suggestion goes to searchAction, which picks
 * one remote call on the application's API service by srhTyp and enqueues it. Both callbacks parse
 * the response's JSON array string into srhList, which DataAdapter renders after
 * notifyDataSetChanged. rowClicked sends the tapped row's id, name and type back with RESULT_OK
 * and finishes.
 */
package code;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import code.data.BaseObject;
import code.data.ResponseObject;
import code.data.ThisApplication;
import code.model.InvSub;
import code.utils.AdapterSuggestionSearch;
import code.utils.Tools;
import code.utils.ViewAnimation;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchActivity extends AppCompatActivity {

    /**
     * Search type keys. The launcher passes one as the srhTyp extra, and getData, searchAction and
     * the adapter compare srhTyp against these to choose which extras to read, which remote call
     * to make and which row layout to use.
     */
    public static final String INBSHP = "INBSHP";
    public static final String INBSHP_OPEN = "INBSHP_OPEN";

    public static final String INBORD = "INBORD";
    public static final String INBORD_OPEN = "INBORD_OPEN";

    public static final String ITEM = "ITEM";
    public static final String ITEM_ALL = "ITEM_ALL";
    public static final String ITEM_ORDER = "ITEM_ORDER";

    public static final String CUSTOMER = "CUSTOMER";

    public static final String STOLOC = "STOLOC";
    public static final String STALOC = "STALOC";

    public static final String PICK_OPEN = "PICK_OPEN";
    public static final String PICK_LPN = "PICK_LPN";

    public static final String HAND_UNIT = "HAND_UNIT";
    public static final String PACKLOC = "PACKLOC";
    public static final String PACKCTN = "PACKCTN";

    public static final String LOAD = "LOAD";
    public static final String LOAD_CLOSED = "LOAD_CLOSED";
    public static final String OUBSHP_OPEN = "OUBSHP_OPEN";

    /**
     * INV_LPN and INV_LPN2 share the pick LPN search in searchAction. getData reads locName and
     * itemName only for PICK_LPN, so these two types send the default empty strings.
     */
    public static final String INV_LPN = "INV_LPN";
    public static final String INV_LPN2 = "INV_LPN2";


    private ImageButton bt_clear, bt_back;
    private EditText et_search;
    private ProgressBar progress_bar;
    private LinearLayout lyt_no_result, lyt_suggestion;
    private RecyclerView recyclerSuggestion;
    private AdapterSuggestionSearch mAdapterSuggestion;
    private DataAdapter adapter;
    RecyclerView search_list;
    Context con;
    /**
     * Rows shown by DataAdapter. searchAction replaces this list with a new one on each response,
     * while listAction appends to it; the adapter reads the field on every call, so both work with
     * notifyDataSetChanged.
     */
    public List<BaseObject> srhList ;
    /**
     * Request identity sent with every call; srhTyp also picks the branch in getData, searchAction
     * and DataAdapter.
     */
    private String whName = "", whID = "", userID = "", handheldID = "", srhTyp = "";

    /**
     * Per-type context sent as extra filters. Each stays empty unless the getData branch for
     * srhTyp reads it, and in that case a missing extra yields null.
     */
    private String inbShpName = "", inbOrdName = "", locName = "", itemName = "", handlingUnitID = "";
    private String packlocName = "";
    private String loadID= "";

    LinkedHashMap<String, BaseObject> objList = new LinkedHashMap<>();
    private Gson gson = new Gson();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_history_card);
        con = this;
        initToolbar();
        // initComponent must run before getData, because getData may call listAction, whose
        // callbacks use srhList, progress_bar, lyt_no_result and adapter.
        initComponent();

        getData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("VLOG", "SearchActivity -> onResume");
    }

    private void initToolbar() {
        Tools.setSystemBarColor(this);
    }

    private void initComponent() {
        srhList =  new ArrayList<BaseObject>();
        progress_bar = findViewById(R.id.progress_bar);
        lyt_no_result = findViewById(R.id.lyt_no_result);
        lyt_suggestion = findViewById(R.id.lyt_suggestion);
        et_search = findViewById(R.id.et_search);
        et_search.addTextChangedListener(textWatcher);
        bt_clear = findViewById(R.id.bt_clear);
        bt_back = findViewById(R.id.bt_back);
        bt_clear.setVisibility(View.GONE);
        // suggestion
        recyclerSuggestion = findViewById(R.id.recyclerSuggestion);
        mAdapterSuggestion = new AdapterSuggestionSearch(this);
        recyclerSuggestion.setAdapter(mAdapterSuggestion);
        // Results flow left to right and wrap into new rows, starting at the left edge.
        FlexboxLayoutManager flm = new FlexboxLayoutManager(this);
        flm.setFlexDirection(FlexDirection.ROW);
        flm.setJustifyContent(JustifyContent.FLEX_START);

        search_list = findViewById(R.id.search_list);
        search_list.setLayoutManager(flm);
        adapter = new DataAdapter(this);
        search_list.setAdapter(adapter);

        // Picking a suggestion fills the box and runs the same search as the keyboard action, so
        // both paths end in searchAction.
        mAdapterSuggestion.setOnItemClickListener(new AdapterSuggestionSearch.OnItemClickListener() {
            @Override
            public void onItemClick(View view, String viewModel, int pos) {
                et_search.setText(viewModel);
                ViewAnimation.collapse(lyt_suggestion);
                hideKeyboard();
                searchAction();
            }
        });

        bt_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_search.setText("");
            }
        });

        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing without setting a result gives the caller RESULT_CANCELED.
                finish();
            }
        });

        // on key enter
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; returning false for any other
                // action lets the EditText handle it as usual.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard();
                    searchAction();
                    return true;
                }
                return false;
            }
        });

        et_search.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Each touch reopens the suggestion panel and asks for the keyboard to stay
                // visible. Returning false leaves the touch to the EditText, so it still gets
                // focus and cursor placement.
                showSuggestionSearch();
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                return false;
            }
        });


    }

    private void getData() {
        Intent intent = getIntent();
        whName = intent.getStringExtra("whName");
        whID = intent.getStringExtra("whID");
        userID = intent.getStringExtra("userID");
        handheldID = intent.getStringExtra("handheldID");
        srhTyp = intent.getStringExtra("srhTyp");
        // Only ITEM_ORDER and PACKCTN load a full list at start through listAction; the other
        // types wait for the user's query. The empty branches are types that need no extra
        // context.
        if ( srhTyp.equalsIgnoreCase(INBORD)){
            inbShpName = intent.getStringExtra("inbShpName");
        }else if ( srhTyp.equalsIgnoreCase(INBORD_OPEN)){
        }else  if ( srhTyp.equalsIgnoreCase(ITEM)){
            inbShpName = intent.getStringExtra("inbShpName");
            inbOrdName = intent.getStringExtra("inbOrdName");
        }else  if ( srhTyp.equalsIgnoreCase(ITEM_ORDER)){
            inbShpName = intent.getStringExtra("inbShpName");
            inbOrdName = intent.getStringExtra("inbOrdName");
            listAction();
        }else  if ( srhTyp.equalsIgnoreCase(ITEM_ALL) || srhTyp.equalsIgnoreCase(STOLOC) ||
                            srhTyp.equalsIgnoreCase(STALOC)){
        }else if ( srhTyp.equalsIgnoreCase(OUBSHP_OPEN)){
            loadID= intent.getStringExtra("loadID");
        }else if ( srhTyp.equalsIgnoreCase(PICK_OPEN) || srhTyp.equalsIgnoreCase(PACKLOC)) {
        }else if ( srhTyp.equalsIgnoreCase(PICK_LPN)){
            locName = intent.getStringExtra("locName");
            itemName = intent.getStringExtra("itemName");
        }else if ( srhTyp.equalsIgnoreCase(HAND_UNIT)){
            handlingUnitID = intent.getStringExtra("handlingUnitID");
        }else  if ( srhTyp.equalsIgnoreCase(PACKCTN)){
            packlocName = intent.getStringExtra("packlocName");
            listAction();
        }

    }


    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // The clear button shows only for non-blank text, so typing only spaces, e.g. "  ",
            // keeps it hidden.
            if (charSequence.toString().trim().length() == 0) {
                bt_clear.setVisibility(View.GONE);
            } else {
                bt_clear.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    private void showSuggestionSearch() {
        // Called on every touch of the search box; the adapter is refreshed before the panel
        // expands.
        mAdapterSuggestion.refreshItems();
        ViewAnimation.expand(lyt_suggestion);
    }

    private void hideKeyboard() {
        // The keyboard is hidden through the focused view's window token; with no focused view
        // nothing happens.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    /*
PACKCTN
ITEM_ORDER
 */
    private void listAction() {
        // Fetches a full list without a query: for PACKCTN filtered by packlocName, for ITEM_ORDER
        // filtered by inbShpName and inbOrdName. The request runs asynchronously, and its callback
        // appends to srhList.
        Log.i("VLOG", "listAction. srhTyp = "+srhTyp);

        VWMSService apiService = ((ThisApplication) getApplication()).getApiService();
        Call<ResponseObject> call = null;
        if (srhTyp.equalsIgnoreCase(PACKCTN)){
            call = apiService.ListPackCtn(userID, handheldID, whName, packlocName);
        }else if (srhTyp.equalsIgnoreCase(ITEM_ORDER)){
            call = apiService.ListOrderItem(userID, handheldID, whName, inbShpName, inbOrdName);
        }

        call.enqueue(new Callback<ResponseObject>() {
            @Override
            public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
                // INVISIBLE hides the no-result layout but keeps its space. A null body leaves
                // srhList unchanged and only triggers a redraw.
                progress_bar.setVisibility(View.GONE);
                lyt_no_result.setVisibility(View.INVISIBLE);
                ResponseObject res = response.body();

                List<InvSub> data;
                List<BaseObject> data2 ;
                if (res !=null){
                    if (srhTyp.equalsIgnoreCase(PACKCTN)){
                        // PACKCTN rows are parsed as InvSub so the adapter can cast them and show
                        // the total item count; other types use plain BaseObject.
                        data = fromJsonList(res.getDataList(), InvSub.class);
                        if (data != null) {
                            for (int i = 0; i < data.size(); i++) {
                                InvSub x = data.get(i);
                                srhList.add(x);
                                Log.i("VLOG", "d.get total item = "+x.getTotitm());
                            }
                        }
                    }else {
                        data2 = fromJsonList(res.getDataList(), BaseObject.class);
                        if (data2 != null) {
                            for (int i = 0; i < data2.size(); i++) {
                                srhList.add(data2.get(i));
                            }
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<ResponseObject> call, Throwable t) {
                // On a network or conversion failure the spinner stops and the no-result layout
                // shows; srhList is left as it was.
                progress_bar.setVisibility(View.GONE);
                lyt_no_result.setVisibility(View.VISIBLE);
            }
        });
    }

    private void searchAction() {
        // The spinner starts before the query check, and the empty-query branch below turns it off
        // again.
        progress_bar.setVisibility(View.VISIBLE);
        ViewAnimation.collapse(lyt_suggestion);
        lyt_no_result.setVisibility(View.GONE);
        // The query is trimmed, so input of only spaces counts as empty and makes no request.
        final String query = et_search.getText().toString().trim();

        Log.i("VLOG", "searchAction, query = "+query);
        if (!query.equals("")) {
            VWMSService apiService = ((ThisApplication) getApplication()).getApiService();
            Call<ResponseObject> call = null;

            // One remote call is chosen per search type, and types that need context pass the
            // values read in getData. INBORD_OPEN reuses the order search with an empty shipment
            // name instead of inbShpName.
            if ( srhTyp.equalsIgnoreCase(INBSHP)){
                call = apiService.searchInbShp(userID, handheldID, whName, query);
            }else if ( srhTyp.equalsIgnoreCase(INBSHP_OPEN)){
                call = apiService.searchInbShpOpen(userID, handheldID, whName, query);
            }else if ( srhTyp.equalsIgnoreCase(INBORD)){
                call = apiService.searchInbOrd(userID, handheldID, whName,inbShpName, query);
            }else if ( srhTyp.equalsIgnoreCase(INBORD_OPEN)){
                call = apiService.searchInbOrd(userID, handheldID, whName,"", query);
            }else if ( srhTyp.equalsIgnoreCase(ITEM)) {
                call = apiService.searchInbItem(userID, handheldID, whName, inbShpName, inbOrdName, query);
            }else if ( srhTyp.equalsIgnoreCase(ITEM_ORDER)) {
                // ITEM and ITEM_ORDER make the same request; they differ only in that getData also
                // preloads the list for ITEM_ORDER.
                call = apiService.searchInbItem(userID, handheldID, whName, inbShpName, inbOrdName, query);
            }else if ( srhTyp.equalsIgnoreCase(ITEM_ALL)) {
                call = apiService.searchItem(userID, handheldID, whName,  query);
            }else if ( srhTyp.equalsIgnoreCase(CUSTOMER)) {
                call = apiService.searchCustomer(userID, handheldID, whName,  query);
            }else if ( srhTyp.equalsIgnoreCase(STOLOC)) {
                call = apiService.searchStoloc(userID, handheldID, whName,  query);
            }else if ( srhTyp.equalsIgnoreCase(STALOC)) {
                call = apiService.searchStaloc(userID, handheldID, whName,  query);
            }else if ( srhTyp.equalsIgnoreCase(PICK_OPEN)) {
                call = apiService.searchPickOpen(userID, handheldID, whName,  query);
            }else if ( srhTyp.equalsIgnoreCase(PICK_LPN) || srhTyp.equalsIgnoreCase(INV_LPN) || srhTyp.equalsIgnoreCase(INV_LPN2)) {
                call = apiService.searchPickLPN(userID, handheldID, whName, locName, itemName,  query);
            }else if ( srhTyp.equalsIgnoreCase(HAND_UNIT)) {
                call = apiService.searchHandlingUnit(userID, handheldID, whName,  query);
            }else if ( srhTyp.equalsIgnoreCase(PACKLOC)) {
                call = apiService.searchPackloc(userID, handheldID, whName,  query);
            }else if ( srhTyp.equalsIgnoreCase(PACKCTN)) {
                call = apiService.searchPackCtn(userID, handheldID, whName, packlocName,  query);
            }else if ( srhTyp.equalsIgnoreCase(LOAD)) {
                call = apiService.searchLoadOpen(userID, handheldID, whName,  query);
            }else if ( srhTyp.equalsIgnoreCase(LOAD_CLOSED)) {
                call = apiService.searchLoadClosed(userID, handheldID, whName,  query);
            }else if ( srhTyp.equalsIgnoreCase(OUBSHP_OPEN)) {
                call = apiService.searchLoadOubShpOpen(userID, handheldID, whName, loadID,  query);
            }

            call.enqueue(new Callback<ResponseObject>() {
                @Override
                public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
                    progress_bar.setVisibility(View.GONE);
                    lyt_no_result.setVisibility(View.INVISIBLE);
                    ResponseObject res = response.body();
                    // Each response, even one with no body, starts a fresh list, so the results of
                    // an earlier search or the preloaded list are dropped.
                    srhList = new ArrayList< BaseObject>();
                    List<InvSub> data;
                    List<BaseObject> data2 ;

                    if (res !=null){
                        // The data list arrives as a JSON array string. A missing value or the
                        // literal text "null" counts as no result and shows a toast, leaving the
                        // list empty.
                        if (res.getDataList() == null || res.getDataList().equalsIgnoreCase("null")){
                            Toast.makeText(con, getString(R.string.no_result_found), Toast.LENGTH_LONG).show();
                        }else{
                            if (srhTyp.equalsIgnoreCase(PACKCTN)){
                                data = fromJsonList(res.getDataList(), InvSub.class);
                                if (data != null) {
                                    for (int i = 0; i < data.size(); i++) {
                                        srhList.add(data.get(i));
                                    }
                                }
                            }else {
                                data2 = fromJsonList(res.getDataList(), BaseObject.class);
                                if (data2 != null) {
                                    for (int i = 0; i < data2.size(); i++) {
                                        srhList.add(data2.get(i));
                                    }
                                }
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(Call<ResponseObject> call, Throwable t) {
                    progress_bar.setVisibility(View.GONE);
                    lyt_no_result.setVisibility(View.VISIBLE);
                }
            });
        }else{
            progress_bar.setVisibility(View.GONE);
            // No request is made for an empty query; the user is only prompted to type something.
            Toast.makeText(this, "Please fill search input", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Parses a JSON array string into one object of cls per element with Gson. Any exception, such
     * as one from a null or non-array string, is caught and printed, and the list parsed so far is
     * returned, so the result is never null: "[{..},{..}]" gives two items and "{}" gives an empty
     * list.
     */
    public static <T> List<T> fromJsonList(String json, Class<T> cls) {
        List<T> list = new ArrayList<>();
        try {
            JsonParser parser = new JsonParser();
            JsonArray array = parser.parse(json).getAsJsonArray();
            for (JsonElement element : array) {
                list.add(new Gson().fromJson(element, cls));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public void rowClicked(View v){
        // Reads the id and name back from the clicked row's text views, so the values returned are
        // exactly what the adapter bound.
        TextView srhObjID = v.findViewById(R.id.srhObjID);
        TextView srhObjName = v.findViewById(R.id.srhObjName);

        String objId = srhObjID.getText().toString();
        String objName = srhObjName.getText().toString();

        // The launching intent is reused as the result, so the caller gets back its original
        // extras along with srhObjID, srhObjName and srhTyp.
        Intent resultIntent = getIntent();
        Log.i("VLOG", "srhObjID = "+objId +", srhObjName = "+objName + ", srhTyp = "+srhTyp);
        resultIntent.putExtra("srhObjID", objId);
        resultIntent.putExtra("srhObjName", objName);
        resultIntent.putExtra("srhTyp", srhTyp);

        setResult(Activity.RESULT_OK, resultIntent);
        finish();

    }
    class DataAdapter extends RecyclerView.Adapter<DataAdapter.ViewHolder> {
        Context con;
        public DataAdapter(Context con){
            this.con=con;
        }
        @Override
        public DataAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view;
            // Only PACKCTN rows use the layout that has the remark field.
            if (srhTyp.equals(PACKCTN)){
                view = LayoutInflater.from(con).inflate(R.layout.search_packctn_result, parent, false);
            }else{
                view = LayoutInflater.from(con).inflate(R.layout.search_result, parent, false);
            }
            return new DataAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(DataAdapter.ViewHolder holder, int position) {
            if (srhTyp.equals(PACKCTN)){
                BaseObject d = srhList.get(position);
                if (d != null){
                    holder.srhObjName.setText(d.getName());
                    holder.srhObjID.setText(d.getId());
                    // The cast holds because PACKCTN responses are parsed as InvSub in both
                    // listAction and searchAction.
                    InvSub x = (InvSub) d;
                    holder.srhObjRmk.setText("Total Item: " + x.getTotitm());
                }
            }else{
                BaseObject d =  srhList.get(position);
                if (d != null){
                    holder.srhObjName.setText(d.getName());
                    holder.srhObjID.setText(d.getId());
                }
            }
        }

        @Override
        public int getItemCount() {
            // The item count follows whichever list srhList currently points to.
            return srhList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView srhObjName,srhObjID;
            ImageButton editBtn, delBtn;
            TextView srhObjRmk;

            public ViewHolder(View itemView ){
                super(itemView);
                srhObjName = itemView.findViewById(R.id.srhObjName);
                srhObjID = itemView.findViewById(R.id.srhObjID);
                // srhObjRmk is looked up only for PACKCTN and stays null otherwise, so only the
                // PACKCTN bind branch may touch it.
                if (srhTyp.equalsIgnoreCase(PACKCTN)){
                    srhObjRmk = itemView.findViewById(R.id.srhObjRmk);
                }
            }
        }
    }
}
