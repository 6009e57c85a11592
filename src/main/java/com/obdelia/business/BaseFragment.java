/*
 * Fragment counterpart of the activity base. onCreate takes the host context and builds a Volley
 * queue that onDestroy stops. onCreateView inflates through the abstract bindLayout and passes the
 * result to bind_var before returning it. JSON posting works as in the activity base:
 * com_post_data_json shows a loading indicator while the request runs, com_post_data_json_hidden
 * does not, and a reply with Error 0 delivers its Data array and the caller's tag to
 * receive_data_json.
 */
package com.obdelia.business;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.obdelia.business.common.CustomLoading;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract  class BaseFragment extends Fragment {

    protected Context mContext;
    protected Boolean clickEnable = false;
    private RequestQueue mainQueue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getContext works here because onCreate runs after the fragment is attached. The queue
        // and every later helper use this context.
        mContext = getContext();
        mainQueue = Volley.newRequestQueue(mContext);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mainQueue.stop();
    }

    protected void hiddenBar() {
        // Needs an attached host, since getActivity returns null otherwise. Unlike a toggle, this
        // sets all three immersive flags at once.
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // bind_var receives exactly the root that bindLayout returned, so subclasses inflate in
        // bindLayout and look up child views in bind_var.
        View view = bindLayout(inflater);
        bind_var(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    abstract protected  View bindLayout(LayoutInflater inflater);
    abstract protected  void bind_var(View v);
    /**
     * Returns the named field of the JSON under data_str in FrontUser, or "" when that value is
     * absent, unparsable or lacks the key.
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
     * Override point for successful replies. tag is passed through untouched, so one override can
     * route several requests.
     */
    protected void receive_data_json(JSONArray Data, int tag) {
    }

    protected void com_post_data_json(final String httpurl, JSONObject parm, final int tag) {
        Log.d(httpurl, parm.toString());
        CustomLoading.init(mContext, true).show_rect();
        JsonRequest<JSONObject> jr = new JsonObjectRequest(Request.Method.POST, httpurl, parm, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.d(httpurl, "response -> " + response);
                CustomLoading.dis();
                try {
                    // Error 0 means success, and Data must be a JSON array. A missing field or a
                    // non-array Data throws, the exception is caught, and nothing is delivered.
                    // Any other Error shows Message as a toast.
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
        // The timeout is 500000 ms with one retry. Multiplier 1.0 grows the retry's timeout to
        // 1000000 ms.
        jr.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
        mainQueue.add(jr);
    }

    protected void com_post_data_json_hidden(final String httpurl, JSONObject parm, final int tag) {
        // No indicator is shown or dismissed in this variant, so the listeners only log, deliver
        // or toast.
        Log.d(httpurl, parm.toString());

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
