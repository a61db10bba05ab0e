/*
 * Lists quiz categories fetched from the server and returns the tapped one to the caller as an
 * activity result. onCreate reads the "position" extra; initUI then requests offset 0 through
 * categorylistPageing and GetData. GetData posts in the background, lets CategoryParser fill the
 * shared AllCategoryList, and on the UI thread builds SettingsCategoryAdapter over that list. Item
 * clicks read the same shared list by position, and only when "position" was 0 does a click set
 * RESULT_OK with catagoryName and catagoryid and finish.
 */
package com.evdarex.quizapp.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdarex.quizapp.holder.AllCategoryList;
import com.evdarex.quizapp.model.Category;
import com.evdarex.quizapp.parser.CategoryParser;
import com.evdarex.quizapp.utils.AlertMessage;
import com.evdarex.quizapp.utils.AllUrl;
import com.evdarex.quizapp.utils.BusyDialog;
import com.evdarex.quizapp.utils.MessageAlert;
import com.evdarex.quizapp.utils.NetInfo;
import com.evdarex.quizapp.utils.Okhttphandler;
import com.evdarex.quizapp.utils.PersistentUser;

import java.util.HashMap;
import java.util.Vector;

import tm.quizwars.R;

public class Settingcatagoryscreen extends Activity {
    private ListView settingscategory_list;
    SettingsCategoryAdapter mSettingsCategoryAdapter;
    private BusyDialog mBusyDialog;
    private Context mContext;

    private String jsonresults = "";
    /**
     * Caller mode from the "position" extra, defaulting to 0; only mode 0 makes a tap return a
     * result.
     */
    private int positionview = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.settingscatagory_layout);
        mContext = this;
        positionview = getIntent().getIntExtra("position", 0);
        initUI();

    }

    private void initUI() {
        settingscategory_list = (ListView) findViewById(R.id.settingscategory_list);
        categorylistPageing(0);
        settingscategory_list.setOnItemClickListener(listener);

    }

    public void Back(View v) {
        finish();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    /**
     * The offset is sent as a string parameter, for example "0"; this screen only calls it with 0.
     */
    public void categorylistPageing(int offset) {
        String userID = PersistentUser.getUserID(mContext);
        HashMap<String, String> mHTTPPostHelper = AllUrl.getCategorylist(userID, "" + offset);
        GetData(mHTTPPostHelper);
    }


    /**
     * On a parse or network exception onPostExecute dismisses the dialog and shows the network
     * popup; otherwise it rebuilds the list from what AllCategoryList holds at that point.
     */
    public void GetData(final HashMap<String, String> mHTTPPostHelper) {
        if (!NetInfo.isOnline(mContext)) {
            AlertMessage.showPopUp(mContext, "" + MessageAlert.networkproblemtitle, "" + MessageAlert.networkproblemDetails);
            return;
        }
        // Created only when online; onPostExecute dismisses it on both outcomes.
        mBusyDialog = new BusyDialog(mContext, false);
        mBusyDialog.show();
        new AsyncTask() {
            String success;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Object doInBackground(Object... params) {

                try {

                    String url = "https://api.example/quiz_api/categorylist";
                    jsonresults = Okhttphandler.POSTText(url, mHTTPPostHelper);
                    CategoryParser.connect(mContext, jsonresults, 1);

                } catch (Exception e) {
                    e.printStackTrace();
                    // Returning the exception passes it to onPostExecute as the failure signal,
                    // while null means the parse succeeded.
                    return e;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                mBusyDialog.dismis();
                if (result != null) {
                    AlertMessage.showPopUp(mContext, "" + MessageAlert.networkproblemtitle, "" + MessageAlert.networkproblemDetails);
                    return;
                }
                // Each successful load creates a fresh adapter, so the list shows the contents of
                // AllCategoryList at this moment.
                mSettingsCategoryAdapter = new SettingsCategoryAdapter(mContext);
                settingscategory_list.setAdapter(mSettingsCategoryAdapter);
                mSettingsCategoryAdapter.notifyDataSetChanged();

            }
        }.execute();
    }
    public class SettingsCategoryAdapter extends BaseAdapter {
        private Context context;
        public Vector<Category> allCategories = new Vector<Category>();
        private class MyViewHolder {
            ImageView category_image,arrow;
            TextView category_name;
            TextView categoryname_description;
        }

        public SettingsCategoryAdapter(Context con) {
            super();
            context = con;
            // Keeps whatever vector AllCategoryList returns at construction; getCount and getView
            // read it live, so they see any changes made to that vector.
            allCategories = AllCategoryList.getAllCategory();
        }

        @Override
        public int getCount() {
            return allCategories.size();
        }


        @Override
        public Object getItem(int position) {
            return allCategories.get(position);
        }


        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row is inflated only when no recycled view is passed in. The child views are
            // looked up again on every call and stored in the holder before binding.
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            MyViewHolder mViewHolder;
            if (convertView == null) {

                convertView = mInflater.inflate(R.layout.category_item, null);
                mViewHolder = new MyViewHolder();
                convertView.setTag(mViewHolder);

            } else {
                mViewHolder = (MyViewHolder) convertView.getTag();
            }

            mViewHolder.category_name = (TextView) convertView.findViewById(R.id.categoryname_name);
            mViewHolder.categoryname_description = (TextView) convertView.findViewById(R.id.categoryname_description);
            mViewHolder.category_image = (ImageView) convertView.findViewById(R.id.category_img);
            mViewHolder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
            mViewHolder.category_name.setText(allCategories.get(position).getCategoryName());
            mViewHolder.categoryname_description.setText(allCategories.get(position).getCategoryDetails());

            return convertView;
        }
    }

    public AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Reads AllCategoryList directly instead of the adapter, so the position matches the
            // row only while both refer to the same list.
            String catagoryName = AllCategoryList.getAllCategory().elementAt(position).getCategoryName();
            String catagoryid = AllCategoryList.getAllCategory().elementAt(position).getCategoryID();
            if (positionview == 0) {
                // Reuses the launching intent as the result data, so the caller gets its own
                // extras back along with catagoryName and catagoryid.
                Intent mIntent = getIntent();
                mIntent.putExtra("catagoryName", catagoryName);
                mIntent.putExtra("catagoryid", catagoryid);
                setResult(RESULT_OK, mIntent);
                finish();
            }
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the same slide-out animation as Back after the default handling finishes the
        // activity.
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
}
