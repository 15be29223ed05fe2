/*
 * Gives subclasses session fields read from the private "VWMS" preferences file when the fragment
 * attaches; any key missing from the file leaves its field as an empty string.
 */
package code.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.fragment.app.Fragment;

import code.VWMSService;

import com.google.gson.Gson;

public class BaseFragment extends Fragment {
    Context con;
    SharedPreferences sh;
    VWMSService vwmsService;
    Gson gson = new Gson();
    /**
     * All five start empty, so a subclass that reads them before onAttach gets empty strings
     * rather than null.
     */
    String userID = "",handheldID = "", handheldName = "", whName= "", whID= "";
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        sh = context.getSharedPreferences("VWMS", Context.MODE_PRIVATE);
        if(sh != null){
            userID = sh.getString("userID","");
            handheldID = sh.getString("handheldID","");
            handheldName = sh.getString("handheldName","");
            whName = sh.getString("whName","");
            whID = sh.getString("whID","");
        }
        Log.i("VLOG", "BaseFragment: userID = " + userID);
    }
}
