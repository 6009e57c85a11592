/*
 * Base for the app's plain activities. onCreate sets mContext, builds a Volley request queue and
 * passes the activity to pushActivity on xj_AM's screen manager, and onDestroy stops that queue.
 * Subclasses post JSON with com_post_data_json, which shows a loading indicator, or with
 * com_post_data_json_hidden, which does not. Both read a reply of the form Error, Data, Message
 * and hand Data with the caller's tag to the overridable receive_data_json. Helpers read the saved
 * user's values from the FrontUser shared preferences and toggle immersive full-screen mode.
 */
package com.obdelia.business;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.obdelia.business.common.CustomLoading;
import com.obdelia.business.common.MyCommon;
import com.obdelia.business.common.xj_AM;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseActivity extends Activity {

    protected Context mContext;
    protected Boolean clickEnable = false;
    private RequestQueue mainQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        // Each activity instance gets its own queue, and every request below is added to it, so
        // requests must be posted after onCreate and before onDestroy stops it.
        mainQueue = Volley.newRequestQueue(mContext);

        xj_AM.getScreenManager().pushActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mainQueue.stop();
    }


    private void hiddenBar() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    public void toggleHideyBar() {
        int uiOptions = getWindow().getDecorView().getSystemUiVisibility();
        int newUiOptions = uiOptions;
        // OR-ing in the sticky flag leaves uiOptions unchanged only when that flag is already set,
        // so this test only chooses which message is logged.
        if ((uiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == uiOptions) {
            Log.i("123","Turning immersive mode mode off. ");
        } else {
            Log.i("123","Turning immersive mode mode on.");
        }
        // Status bar hiding: Backwards compatible to Jellybean
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // XOR flips the flag, so a set flag is cleared and a clear one is set. Each flip is
            // gated to the API level that introduced its flag.
            newUiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        // Navigation bar hiding:  Backwards compatible to ICS.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            newUiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }

        // Sticky immersive mode flag. It doesn't do anything by itself, it only augments the
        // behavior of HIDE_NAVIGATION and FLAG_FULLSCREEN; all three flags are toggled together.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            newUiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        // On a recent device, a first call from no flags sets fullscreen, hide-navigation and
        // sticky together, and the next call clears all three.
        getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
    }

    protected String getFd(){
        return MyCommon.get_sp(mContext,"FrontUser","FrontId");
    }
    protected String getFGuid(){
        return MyCommon.get_sp(mContext,"FrontUser","FrontGuid");
    }
    /**
     * Parses the JSON stored under data_str and returns the named field as a string. An empty or
     * absent data_str or a missing key yields "". For example, with {"Phone":"555"}, Phone gives
     * "555" and Name gives "".
     */
    protected String getFrontArg(String name){
        SharedPreferences sp = mContext.getSharedPreferences("FrontUser",
                Context.MODE_PRIVATE);
        String spcode = sp.getString("data_str", "");
		try{
			JSONObject json = new JSONObject(spcode) ; 
			return json.getString(name);
		}catch(Exception e){
			
		}
		return "";
    }

    protected void show_msg(String str) {
        Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * Empty hook. Both post methods call it on success with the reply's Data array and their tag
     * unchanged, so one override can tell several requests apart.
     */
    protected void receive_data_json(JSONArray Data, int tag) {
    }


    /**
     * Volley runs both listeners on the main thread, which lets them show toasts directly. The
     * indicator shown here is dismissed by whichever listener runs.
     */
    protected void com_post_data_json(final String httpurl, JSONObject parm, final int tag) {
        Log.d(httpurl, parm.toString());
        CustomLoading.init(mContext, true).show_rect();
        JsonRequest<JSONObject> jr = new JsonObjectRequest(Request.Method.POST, httpurl, parm, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.d(httpurl, "response -> " + response);
                CustomLoading.dis();
                try {
                    // Error 0 means success, and Data must then be a JSON array. If it is not, or
                    // a field is missing, the exception is caught and receive_data_json is not
                    // called. Any other Error shows the server's Message as a toast.
                    if (response.getInt("Error") == 0) {
                        JSONArray Data = (JSONArray) response.get("Data");
                        receive_data_json(Data, tag);
                    } else {
                        Toast.makeText(mContext, response.getString("Message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {

                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(httpurl, error.getMessage(), error);
                CustomLoading.dis();
                Toast.makeText(mContext, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        // The timeout is 500000 ms with one retry. With multiplier 1.0, Volley adds the current
        // timeout to itself before retrying, so the retry waits up to 1000000 ms.
        jr.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
        mainQueue.add(jr);
    }

    /**
     * Same flow as com_post_data_json, but no loading indicator is shown and the request body is
     * not logged.
     */
    protected void com_post_data_json_hidden(final String httpurl, JSONObject parm, final int tag) {
        JsonRequest<JSONObject> jr = new JsonObjectRequest(Request.Method.POST, httpurl, parm, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.d(httpurl, "response -> " + response);
                try {
                    if (response.getInt("Error") == 0) {
                        JSONArray Data = (JSONArray) response.get("Data");
                        receive_data_json(Data, tag);
                    } else {
                        Toast.makeText(mContext, response.getString("Message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {

                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(httpurl, error.getMessage(), error);
                Toast.makeText(mContext, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        jr.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
        mainQueue.add(jr);
    }


}
