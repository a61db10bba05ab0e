/*
 * Builds a form of labelled text boxes from the AllAddviewList entry at vectorposition, posts the
 * typed values to a server function named by that entry, and hands the server's message back to
 * the caller. onCreate reads the index from the launching Intent, and initUI binds AddAdapter to
 * that entry's AddviewTextBox array. Each row's TextWatcher copies what the user types into the
 * adapter's mTypedText slot for the field that row currently shows. Submit checks every field and
 * builds the POST map, and GetLoadAddData sends it on a background thread, refreshes the user
 * details, and finishes with RESULT_OK and a "msg" extra.
 */
package com.evdarex.quizapp.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdarex.quizapp.holder.AllAddviewList;
import com.evdarex.quizapp.model.AddviewTextBox;
import com.evdarex.quizapp.parser.UserInformationparser;
import com.evdarex.quizapp.utils.AlertMessage;
import com.evdarex.quizapp.utils.AllConstant;
import com.evdarex.quizapp.utils.AllUrl;
import com.evdarex.quizapp.utils.BusyDialog;
import com.evdarex.quizapp.utils.NetInfo;
import com.evdarex.quizapp.utils.Okhttphandler;
import com.evdarex.quizapp.utils.PersistentUser;

import java.util.HashMap;

import org.json.JSONObject;

import tm.quizwars.R;

public class AddviewTextBoxActivity extends Activity 
{

	private Context mContext;
	/**
	 * This is the index into AllAddviewList picked by the caller, and it is 0 when the Intent has
	 * no "vectorposition" extra. It must be a valid index, or every elementAt call throws.
	 */
	private int vectorposition=0;
	
	private AddAdapter mAddAdapter;
	private ListView add_listview;
	private TextView text_details;
	ImageView close;
	
	/**
	 * These are filled in doInBackground. msg is then read in onPostExecute and returned to the
	 * caller.
	 */
	String msg="";
	int success=0;
	
	BusyDialog mBusyDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setTheme(android.R.style.Theme_Translucent);
		setContentView(R.layout.addviewotheroption_layout);
		// This must be read before initUI, since initUI indexes AllAddviewList with it.
		vectorposition=getIntent().getIntExtra("vectorposition",0);
		mContext=this;
		initUI();
	}

	private void initUI()
	{
		text_details=(TextView) findViewById(R.id.text_details);
		
		add_listview=(ListView) findViewById(R.id.add_listview);
		// The adapter gets the same array that Submit walks later, so mTypedText[i] lines up with
		// field i.
		mAddAdapter=new AddAdapter(mContext,AllAddviewList.getAllAddviewList().elementAt(vectorposition).getmAddviewTextBox());
		add_listview.setAdapter(mAddAdapter);
		mAddAdapter.notifyDataSetChanged();
		// The ""+ concatenation makes a null details value show as the text "null".
		text_details.setText(""+AllAddviewList.getAllAddviewList().elementAt(vectorposition).getDetails());
		
		close=(ImageView) findViewById(R.id.close);
		
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
	}
	
	
	/**
	 * Walks the fields in order and stops at the first one that is empty after trimming. It shows
	 * a toast naming that field's label and sends nothing. Example: with fields [Name, Phone] and
	 * Phone left blank, the toast reads "Please Enter Phone" and no request is made. Otherwise
	 * each value goes into the map under its postkey, alongside the fixed securityCode, ip and
	 * userID entries.
	 */
	public void Submit(View v) 
	{
		String data,label,postkey;
		HashMap<String, String> map = new HashMap<String, String>();
		
		map.put("securityCode","YOUR_SECURITY_CODE");
		map.put("ip",AllConstant.getLocalIpAddress());
		map.put("userID", PersistentUser.getUserID(mContext));
		AddviewTextBox[] mAddviewTextBox = AllAddviewList.getAllAddviewList().elementAt(vectorposition).getmAddviewTextBox();
		for(int index=0;index<mAddviewTextBox.length;index++)
		{
			// The adapter keeps the text typed for each field, whichever row showed it; a field never typed in counts as empty.
			data=mAddAdapter.mTypedText[index]==null?"":mAddAdapter.mTypedText[index].trim();
			label=mAddviewTextBox[index].getLabel();
			postkey=mAddviewTextBox[index].getPostkey();
			
			if(data.equalsIgnoreCase(""))
			{
				Toast.makeText(mContext,"Please Enter "+label,Toast.LENGTH_LONG).show();
				return;
			}
			else
			{
				// HashMap keeps only the last value per key, so a repeated postkey, or one equal
				// to securityCode, ip or userID, overwrites the earlier entry.
				map.put(postkey,data);
			}
		}
		
		// The keyboard is hidden before the busy dialog appears over the form.
		closeInput();
		// The endpoint path ends in the entry's API function name, so each entry can target a
		// different server function.
		String url="http://server.example/quiz_api/"+AllAddviewList.getAllAddviewList().elementAt(vectorposition).getApiFunctionName();
		GetLoadAddData(url,map);
		
	}
	
	/**
	 * Hiding the keyboard needs a window token from the focused view. When nothing has focus, the
	 * call is skipped.
	 */
	public void closeInput() 
	{
		
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMethodManager != null && getCurrentFocus() != null) 
		{
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * ListView reuses row views, so the EditText cannot be the store of what was typed. Text lives
	 * in mTypedText, indexed by field position, and getView writes it back into whichever row
	 * shows that field.
	 */
	public class AddAdapter extends BaseAdapter 
	{
		private Context context;
		public AddviewTextBox[] mAddviewTextBox;
		/**
		 * There is one slot per field, and a slot stays null until its field's text changes.
		 */
		public String[] mTypedText;
		
		public AddAdapter(Context con, AddviewTextBox[] mAddviewTextBox) 
		{
			this.context=con;
			this.mAddviewTextBox=mAddviewTextBox;
			this.mTypedText=new String[mAddviewTextBox.length];
			Log.w("mAddviewTextBox","are:"+mAddviewTextBox);
		}

		public int getCount() 
		{
			return mAddviewTextBox.length;
		}

		
		public Object getItem(int position) 
		{
			return mAddviewTextBox[position];
		}

		
		public long getItemId(int position) 
		{
			return position;
		}

		
		/**
		 * A TextWatcher is attached only when a row is first inflated. It reads mHolder.position
		 * at the moment the text changes, so a recycled row always writes to the field it
		 * currently displays.
		 */
		public View getView(int position, View conventView, ViewGroup parent)
		{
			MyViewHolder mViewHolder;
			// The inflater is looked up on every call, but it is only used when no recycled view
			// is passed in.
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			if (conventView == null) 
			{
				conventView = mInflater.inflate(R.layout.row_addtextview_listview, null);
				mViewHolder = new MyViewHolder();
				conventView.setTag(mViewHolder);
				// This final copy lets the anonymous watcher reach the holder, whose position
				// changes each time the row is rebound.
				final MyViewHolder mHolder=mViewHolder;
				((EditText) conventView.findViewById(R.id.inputbox_offaddview)).addTextChangedListener(new TextWatcher()
				{
					public void afterTextChanged(Editable s)
					{
						mTypedText[mHolder.position]=s.toString();
					}
					public void beforeTextChanged(CharSequence s, int start, int count, int after)
					{
					}
					public void onTextChanged(CharSequence s, int start, int before, int count)
					{
					}
				});
			} 
			else 
			{
				mViewHolder = (MyViewHolder) conventView.getTag();
			}
			
			// The position must be updated before setText below. setText fires afterTextChanged,
			// which writes into mTypedText[position]. If the old position were still set, the
			// restored text of the new field would be stored in the previous field's slot.
			mViewHolder.position=position;
			mViewHolder.textBoxlable=(TextView) conventView.findViewById(R.id.textBoxlable);

			mViewHolder.inputbox_offaddview=(EditText) conventView.findViewById(R.id.inputbox_offaddview);
			mViewHolder.inputbox_offaddview.setTag(mAddviewTextBox[position].getPostkey());
			// When the slot is null the box shows empty, and the watcher then stores "" for it,
			// which Submit also treats as empty.
			mViewHolder.inputbox_offaddview.setText(mTypedText[position]);
			
			mViewHolder.textBoxlable.setText(mAddviewTextBox[position].getLabel());
			
			return conventView;
		}
		
		private class MyViewHolder 
		{
			TextView textBoxlable;
			EditText inputbox_offaddview;
			int position;
		}

	}

	
	/**
	 * When offline, this shows a popup and sends nothing. Otherwise it shows a busy dialog and, in
	 * the background, posts the map and reads "success" and "msg". It then fetches the user
	 * details for the same user and passes them to UserInformationparser.connect. Any exception
	 * along the way is returned as the task result, including one from the details refresh after a
	 * successful submit.
	 */
	public void GetLoadAddData(final String url, final HashMap<String, String> map) 
	{
		if(!NetInfo.isOnline(mContext))
		{
			AlertMessage.showPopUp(mContext, "Network Problem", "Please check your internet connection!");
		}
		else
		{
			mBusyDialog = new BusyDialog(mContext,true);
			mBusyDialog.show();
			AsyncTask GetData = new AsyncTask() 
			{
				@Override
				protected void onPreExecute() 
				{
					super.onPreExecute();
				}

				@Override
				protected Object doInBackground(Object... params) 
				{
					try 
					{
						// The response must be a JSON object with an int "success" and a string
						// "msg". If either is missing, getInt or getString throws, and the catch
						// below returns that exception.
						String results = Okhttphandler.POSTText(url, map);
						JSONObject mJsonObject=new JSONObject(results);
						success=mJsonObject.getInt("success");
						msg=mJsonObject.getString("msg");
						String userId=PersistentUser.getUserID(mContext);
						// The stored user ID is passed as both arguments of getUserdetails.
						HashMap<String, String> userDetailsParams=AllUrl.getUserdetails(userId, userId);
						String userDetailsResults = Okhttphandler.POSTText("http://server.example/quiz_api/userdetails",userDetailsParams);
						UserInformationparser.connect(mContext,userDetailsResults);
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
						return e;
					}
					return null;
				}

				@Override
				protected void onPostExecute(Object result) 
				{
					super.onPostExecute(result);
					// dismis is the BusyDialog method name as it stands. The dialog is closed
					// before either outcome is shown.
					mBusyDialog.dismis();
					// A failed submit keeps the form open, as offline, so it can be sent again.
					if(result!=null)
					{
						AlertMessage.showPopUp(mContext, "Network Problem", "Please check your internet connection!");
						return;
					}

					// The launching Intent is reused, so its extras, such as vectorposition, go
					// back to the caller together with "msg". Whether the activity finishes does
					// not depend on the success value; only an exception keeps the form open.
					Intent mIntent=getIntent();
		 			mIntent.putExtra("msg",msg);
		 			setResult(RESULT_OK, mIntent);
		 			finish();
			 		
				}
			};
			GetData.execute();
		}
	}


}
