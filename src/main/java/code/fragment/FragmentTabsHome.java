/*
 * Home tab: on view creation it asks the server for the stored user's notifications and, on a
 * success reply, lists them vertically; a fail reply becomes a toast chosen by error code or by
 * connectivity. The request is enqueued through the API service held by the application object,
 * and its callback sets a new adapter on the list. Log out goes through a confirm dialog that
 * clears the saved password, opens the login screen and finishes the host activity. fromJsonList
 * turns the reply's JSON array text into typed items.
 */
package code.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import code.ActivityLogin;
import code.BTMainActivity;
import code.R;
import code.adapter.AdapterVWMSNotification;
import code.connection.Utils;
import code.data.ResponseObject;
import code.data.ThisApplication;
import code.data.User;
import code.model.NotificationItem;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * userID is filled by BaseFragment.onAttach, which runs before onCreateView, so the request made
 * from initComponent carries the stored value, or an empty string if none was saved.
 */
public class FragmentTabsHome extends BaseFragment {

    private RecyclerView recyclerView;
    private Button logOutBtn, btSetting, editShortCutBtn;
    /**
     * Stays null until the first success reply; each later success replaces it with a new
     * instance.
     */
    public AdapterVWMSNotification adapter;
    private View root;

    public static FragmentTabsHome newInstance() {
        return new FragmentTabsHome();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_tabs_home, container, false);
        // initComponent looks views up in root, so it must follow the inflate; it also sends a new
        // notification request every time the view is recreated.
        initComponent();
        return root;
    }

    private void initComponent() {
        recyclerView = root.findViewById(R.id.recyclerView);

        /**
         * Linear Layout Manager
         **/
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);

        logOutBtn = root.findViewById(R.id.logOutBtn);
        btSetting = root.findViewById(R.id.btSetting);
        editShortCutBtn = root.findViewById(R.id.editShortCutBtn);

        logOutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAreYouSureLogOut();
            }
        });
        btSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BTMainActivity.class);
                startActivity(intent);
            }
        });

        getNotification();
    }

    private void showAreYouSureLogOut() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Confirm");
        builder.setMessage("Are you sure to log out ?");

        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (sh != null) {
                    SharedPreferences.Editor edit = sh.edit();
                    // Writing null removes the password key, and commit writes synchronously, so
                    // the key is gone before the login screen starts.
                    edit.putString("password", null);
                    edit.commit();
                }
                Activity activity = getActivity();
                Intent intent = new Intent(getActivity(), ActivityLogin.class);
                startActivity(intent);
                if (activity != null) {
                    activity.finish();
                }
            }
        });

        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }


    private void getNotification() {
        Gson gson= new Gson();

        // The cast requires the application object to be a ThisApplication; onFailure below is
        // empty, so a request that gets no reply leaves the list unchanged.
        Call<ResponseObject> call = ((ThisApplication) getActivity().getApplication()).getApiService().getNotification(userID);
        call.enqueue(new Callback<ResponseObject>() {
            @Override
            public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {

                // Retrofit gives a null body for replies outside the 2xx range, so those pass the
                // check below with no message.
                ResponseObject ro= response.body();

                if(ro!=null && isAdded()){
                    // "success" and "fail" are checked separately. Any other status, a null body,
                    // or a reply after the tab has left its activity shows nothing.
                    if(ro.getStatus().equalsIgnoreCase("success")){
                        // A malformed or absent data list yields an empty or partial list here
                        // rather than an exception, since fromJsonList catches every error.
                        List<NotificationItem> items= fromJsonList(ro.getDataList(),NotificationItem.class);
                        adapter = new AdapterVWMSNotification(getActivity(), items);
                        recyclerView.setAdapter(adapter);
                        User inBoundAcc = gson.fromJson(ro.getData(), User.class);
                        HashMap<String,String> inForField = gson.fromJson(ro.getData2(),HashMap.class);
                    }
                    if(ro.getStatus().equalsIgnoreCase("fail")){
                        if(!ro.getErrorCode().isEmpty()){
                            // Two codes get their own message; any other non-empty code falls back
                            // to the invalid-login text.
                            if (ro.getErrorCode().equalsIgnoreCase("LOG005")) {
                                Toast.makeText(getActivity(), getString(R.string.error) + ": " + getString(R.string.user_inactive), Toast.LENGTH_LONG).show();
                            } else if (ro.getErrorCode().equalsIgnoreCase("LOG006")) {
                                Toast.makeText(getActivity(), getString(R.string.error) + ": " + getString(R.string.user_locked), Toast.LENGTH_LONG).show();
                            } else {
                                Log.d("BBT", "make text");
                                Toast.makeText(getActivity(), getString(R.string.invalidLogin), Toast.LENGTH_LONG).show();
                            }
                        }else{
                            // With no error code, connectivity decides: online shows the
                            // invalid-login toast, offline the no-internet dialog.
                            boolean isConnected= Utils.isConnectingToInternet(getActivity());
                            if(isConnected){
                                Toast.makeText(getActivity(), getString(R.string.invalidLogin), Toast.LENGTH_LONG).show();
                            }else{
                                Utils.showNoInternetDialog(getActivity());
                            }
                        }
                    }
                }
            }
            @Override
            public void onFailure(Call<ResponseObject> call, Throwable t) {
            }
        });
    }

    private void startLoadMoreAdapter() {
        // Needs a success reply to have set adapter first; before that this throws a
        // NullPointerException.
        adapter.resetListData();
    }

    /**
     * Parses json as an array and converts each element with a fresh Gson. Any exception, such as
     * null or non-array json or an element that does not fit clazzOfT, is printed and the items
     * gathered so far are returned. Example: a three-element array whose third element fails gives
     * a two-item list; "{}" gives an empty list because getAsJsonArray throws.
     */
    public static <T> List<T> fromJsonList(String json, Class<T> clazzOfT) {
        List<T> result = new ArrayList<>();
        try {
            JsonParser parser = new JsonParser();
            for (final JsonElement element : parser.parse(json).getAsJsonArray()) {
                result.add(new Gson().fromJson(element, clazzOfT));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }
}
