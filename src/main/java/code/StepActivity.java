/*
 * Base screen for multi-step flows: it shows one of up to three step views, tracks the step
 * number, and asks for confirmation before stepping back or closing. Subclasses assign the step
 * views, call setMaxStep and then setupPage. backStepHandling leads to either goBack, which lowers
 * progress and redraws the page, or to finish. getHoldCodeList fills the status spinner from the
 * API, using fromJsonList to parse the data and getItemPosition to select the "A" entry. The
 * dialog helpers post to the UI thread and do nothing once the activity is finishing.
 */
package code;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import code.data.ResponseObject;
import code.data.ThisApplication;
import code.model.HoldCode;
import code.utils.StatusAdapter;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StepActivity extends BaseActivity {

	/**
	 * Step currently shown; goBack copies it from progress, and setupPage overwrites it with its
	 * argument.
	 */
	protected int current_step = 1;
	/**
	 * Used only as the total in the step label built by setupPage.
	 */
	protected int MAX_STEP_HERE = 1;
	/**
	 * Navigation depth that goBack and the quit dialog decrement; a value of 1 or less counts as
	 * the first page.
	 */
	protected int progress = 1;
	protected String srhTyp = "";

	boolean underSearch = false;
	protected String status = "A";
	protected Spinner statusSpinner;
	protected List<HoldCode> vHold;
	protected StatusAdapter adapterSTS;

	protected View step1, step2, step3, nextStepBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	protected void setMaxStep(int max){
		MAX_STEP_HERE = max;
	}

	/**
	 * On the first page, pressing back offers to close the screen; on any later page it offers to
	 * return one step.
	 */
	protected void backStepHandling(){
		if(progress <= 1) { // MEANS IS QUIT APP
			showAreYouSureToQuit();
		}
		else{
			showAreYouSureToBack();
		}
	}

	protected void goBack(){
		Log.i("VLOG", "goBack, progress = " + progress);
		// For example, progress 3 becomes 2 and page 2 is shown. A progress of 0 is left
		// unchanged, and setupPage(0) then shows no step view.
		if(progress >= 1) {
			progress--;
			current_step = progress;
		}
		Log.i("VLOG", "goBack, setup page " + current_step);
		setupPage(current_step);
	}

	private void showAreYouSureToBack() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle("Confirm");
		alertDialogBuilder.setMessage("Are you sure to back ?");
		alertDialogBuilder.setPositiveButton("YES",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						goBack();
					}
				});
		alertDialogBuilder.setNegativeButton("NO",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				});

		// The isFinishing check keeps the dialog from appearing on an activity that is already
		// closing.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(!isFinishing()){
					alertDialogBuilder.create().show();
				}
			}
		});
	}

	private void showAreYouSureToQuit() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle("Confirm");
		alertDialogBuilder.setMessage("Are you sure to quit ?");
		alertDialogBuilder.setPositiveButton("YES",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Lowers progress before closing, so it drops below 1.
						progress--;
						dialog.dismiss();
						finish();
					}
				});
		alertDialogBuilder.setNegativeButton("NO",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				});

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(!isFinishing()){
					alertDialogBuilder.create().show();
				}
			}
		});
	}

	protected void setupPage(int current_step){
		this.current_step = current_step;
		// Fills the step_of string with the current step and then the maximum, in that order, for
		// example 2 and 3.
		String steps = String.format(getString(R.string.step_of), current_step, MAX_STEP_HERE);
		TextView tvStep = findViewById(R.id.tv_steps);
		tvStep.setText(steps);

		// Hides every assigned step view first, so that at most one view ends up visible.
		if(step1 != null)
			step1.setVisibility(View.INVISIBLE);
		if(step2 != null)
			step2.setVisibility(View.INVISIBLE);
		if(step3 != null)
			step3.setVisibility(View.INVISIBLE);

		// The view for the chosen step must be non-null, because there is no null check here. A
		// step outside 1 to 3 leaves all step views hidden.
		if(current_step == 1){
			step1.setVisibility(View.VISIBLE);
		}
		else if(current_step == 2){
			step2.setVisibility(View.VISIBLE);
		}
		else if(current_step == 3){
			step3.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Parses a JSON array into objects of the given class. Any exception is printed, and the items
	 * parsed before it are returned, so the result is never null but may be empty.
	 */
	public static <T> List<T> fromJsonList(String json, Class<T> objectClass) {
		List<T> lt = new ArrayList<>();
		try{
			JsonParser parser = new JsonParser();
			JsonArray jsonArray = parser.parse(json).getAsJsonArray();
			Gson gson = new Gson();
			for (JsonElement obj : jsonArray) {
				T o = gson.fromJson(obj, objectClass);
				lt.add(o);
			}
		}
		catch (Exception ex){
			ex.printStackTrace();
		}

		return lt;
	}

	protected void closeActivity(){
		finish();
	}

	public void showKeyboard() {
		InputMethodManager inputMethodManager =
				(InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE);
		// Toggles the soft keyboard, so a keyboard that is already showing is hidden.
		inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

	public void hideKeyboard() {
		View view = this.getCurrentFocus();
		// Does nothing when no view has focus, because a window token is needed to hide the
		// keyboard.
		if (view != null) {
			InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}


	/**
	 * Requires statusSpinner to be assigned before a successful response arrives. A status other
	 * than success or fail is ignored.
	 */
	protected void getHoldCodeList() {
		vwmsService = ((ThisApplication) getApplication()).getApiService();
		Call<ResponseObject> call = vwmsService.getHoldCodeList(userID, handheldName, whName);

		call.enqueue(new Callback<ResponseObject>() {
			@Override
			public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
				hideProcessDlg();
				ro = response.body();
				if(ro == null) {
					// A null body, for example from an error response, goes to noROHandling.
					noROHandling();
				}
				else if(ro.getStatus().equalsIgnoreCase("success")) {
					String raw = ro.getDataList();
					vHold = fromJsonList(raw, HoldCode.class);
					adapterSTS = new StatusAdapter(con, vHold);
					statusSpinner.setAdapter(adapterSTS);
					// Selects the "A" entry as the default, or position 0 if there is none.
					int position = getItemPosition(adapterSTS, "A");
					statusSpinner.setSelection(position);
				}
				else if(ro.getStatus().equalsIgnoreCase("fail")) {
					// A fail status shows a toast only when the error code is non-empty.
					if (!ro.getErrorCode().isEmpty()) {
						Toast.makeText(con, getString(R.string.error), Toast.LENGTH_LONG).show();
					}
				}
			}

			@Override
			public void onFailure(Call<ResponseObject> call, Throwable t) {
				failHandling(t);
				// Clears underProcess only on transport failure; onResponse does not change it.
				underProcess = false;
			}
		});
	}

	/**
	 * Returns the index of the first item whose name matches case-insensitively, or 0 if none
	 * matches. For example, the names H, a, X with "A" give 1.
	 */
	public static int getItemPosition(StatusAdapter adapter, String defCode) {
		int len = adapter.getCount();
		int ret = 0;
		for(int i=0; i<len; i++) {
			HoldCode item = (HoldCode)adapter.getItem(i);
			if (item.getName().equalsIgnoreCase(defCode)) {
				ret = i;
				break;
			}
		}
		return ret;
	}

	@Override
	protected void showAlertDialog(String msg) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle("ALERT");
		alertDialogBuilder.setMessage(msg);

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(!isFinishing()){
					alertDialogBuilder.create().show();
					// The error sound plays only when the dialog is actually shown.
					playErrorSound();
				}
			}
		});
	}

	@Override
	protected void showAlertDialog(String msg, String body) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle("ALERT");
		// The message and body are separated by one blank line.
		alertDialogBuilder.setMessage(msg + "\n\n" + body);

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(!isFinishing()) {
					alertDialogBuilder.create().show();
					playErrorSound();
				}
			}
		});
	}

	protected void showSuccessDialog(String msg){
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle("SUCCESS");
		alertDialogBuilder.setMessage(msg);

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(!isFinishing()){
					alertDialogBuilder.create().show();
					playSuccessSound();
				}
			}
		});
	}

}
