/*
 * Lets the user spend coins on extra lives across three life slots. setImformation reads
 * AllConstant.serInformation and first paints every slot active with its buy button disabled. It
 * then uses the getPlayLive value to reopen the later slots through ActiveAll, ActiveOne or
 * ActiveTwo, and turns their buttons red and unclickable when coins are under 10. Tapping an
 * enabled buy button opens a confirmation dialog, and Yes runs GetData. GetData posts
 * addlivewithcoin in the background, refreshes the user details on success, reports the result,
 * and repaints by calling setImformation again.
 */
package com.evdarex.quizapp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdarex.quizapp.model.UserInformation;
import com.evdarex.quizapp.parser.UserInformationparser;
import com.evdarex.quizapp.utils.AlertMessage;
import com.evdarex.quizapp.utils.AllConstant;
import com.evdarex.quizapp.utils.AllUrl;
import com.evdarex.quizapp.utils.BusyDialog;
import com.evdarex.quizapp.utils.MessageAlert;
import com.evdarex.quizapp.utils.NetInfo;
import com.evdarex.quizapp.utils.Okhttphandler;
import com.evdarex.quizapp.utils.PersistentUser;

import java.util.HashMap;

import org.json.JSONObject;

import tm.quizwars.R;

public class Buyscreen extends Activity{
	
	private Context mContext;
	
	/**
	 * These views form three rows, each made of a life icon, a text, a coin icon and a buy button.
	 * The first row's views have no suffix and the others end in _two or _three.
	 */
	private TextView avaiale_cointext,buy_cointext,active_deactive_text,active_deactive_text_two,active_deactive_text_three;
	private ImageView live_active_deactive_one,buy_active_deactive_icon,buy_active_deactive_one;
	private ImageView live_active_deactive_two,buy_active_deactive_icon_two,buy_active_deactive_two;
	private ImageView live_active_deactive_three,buy_active_deactive_icon_three,buy_active_deactive_three;
	private BusyDialog mBusyDialog;
	/**
	 * This holds the raw addlivewithcoin response, which is written on the background thread.
	 */
	private String inputString="";
	
	/**
	 * All three buttons open the same confirmation, and BuyCoin takes no argument, so the request
	 * does not depend on which slot was tapped.
	 */
	public OnClickListener listener = new OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			switch(v.getId())
			{
				case R.id.buy_active_deactive_one:
	
					showPopUp(mContext, "Buy Life", "Would you like to buy a life by using 10 Coins ?");
				break;
				
				case R.id.buy_active_deactive_two:
					
					showPopUp(mContext, "Buy Life", "Would you like to buy a life by using 10 Coins ?");
				break;
				
				case R.id.buy_active_deactive_three:
					
					showPopUp(mContext, "Buy Life", "Would you like to buy a life by using 10 Coins ?");
				break;
			}	
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setTheme(android.R.style.Theme_Translucent);
		setContentView(R.layout.buy_screen);
		mContext=this;
		initUI();
	}

	private void initUI()
	{
		live_active_deactive_one=(ImageView) findViewById(R.id.live_active_deactive_one);
		active_deactive_text=(TextView) findViewById(R.id.active_deactive_text);
		buy_active_deactive_icon=(ImageView) findViewById(R.id.buy_active_deactive_icon);
		buy_active_deactive_one=(ImageView) findViewById(R.id.buy_active_deactive_one);
		
		live_active_deactive_two=(ImageView) findViewById(R.id.live_active_deactive_two);
		active_deactive_text_two=(TextView) findViewById(R.id.active_deactive_text_two);
		buy_active_deactive_icon_two=(ImageView) findViewById(R.id.buy_active_deactive_icon_two);
		buy_active_deactive_two=(ImageView) findViewById(R.id.buy_active_deactive_two);
		
		live_active_deactive_three=(ImageView) findViewById(R.id.live_active_deactive_three);
		active_deactive_text_three=(TextView) findViewById(R.id.active_deactive_text_three);
		buy_active_deactive_icon_three=(ImageView) findViewById(R.id.buy_active_deactive_icon_three);
		buy_active_deactive_three=(ImageView) findViewById(R.id.buy_active_deactive_three);
		
		avaiale_cointext=(TextView) findViewById(R.id.avaiale_cointext);
		buy_cointext=(TextView) findViewById(R.id.buy_cointext);
		
		// The listeners are attached before setImformation runs. Android's setOnClickListener
		// makes a view clickable again, so attaching them afterwards would re-enable buttons that
		// setImformation disabled.
		buy_active_deactive_one.setOnClickListener(listener);
		buy_active_deactive_two.setOnClickListener(listener);
		buy_active_deactive_three.setOnClickListener(listener);
		
		setImformation();
	}
	
	
	public void setImformation() 
	{
		// When no user information is loaded, nothing is repainted and the layout's own look
		// remains.
		UserInformation myUserInformation=AllConstant.serInformation;
		if(myUserInformation!=null)
		{
			buy_cointext.setText(myUserInformation.getCoin());
			// Integer.parseInt throws NumberFormatException on non-numeric coin text, and nothing
			// here catches it.
			int valucoin=Integer.parseInt(""+myUserInformation.getCoin());
			if(10 > valucoin)
				avaiale_cointext.setVisibility(View.GONE);
			else
				avaiale_cointext.setVisibility(View.GONE);
			Drawable live_active=getResources().getDrawable(R.drawable.live_active);
			Drawable live_deactive=getResources().getDrawable(R.drawable.life_deactive);
			Drawable live_coin=getResources().getDrawable(R.drawable.coin_small);
			Drawable deactive_coin=getResources().getDrawable(R.drawable.coin_small_deactive);
			Drawable buy_active=getResources().getDrawable(R.drawable.buy_active);
			Drawable buy_deactive=getResources().getDrawable(R.drawable.buy_deactive);
			
			// This is the baseline pass: every slot is painted active, with a grey coin and a
			// disabled buy button. The Active* methods then override only the slots they open.
			live_active_deactive_one.setBackgroundDrawable(live_active);
			active_deactive_text.setTextColor(getResources().getColor(R.color.black_coor));
			buy_active_deactive_icon.setBackgroundDrawable(deactive_coin);
			buy_active_deactive_one.setBackgroundDrawable(buy_deactive);
			buy_active_deactive_one.setClickable(false);
			
			
			live_active_deactive_two.setBackgroundDrawable(live_active);
			active_deactive_text_two.setTextColor(getResources().getColor(R.color.black_coor));
			buy_active_deactive_icon_two.setBackgroundDrawable(deactive_coin);
			buy_active_deactive_two.setBackgroundDrawable(buy_deactive);
			buy_active_deactive_two.setClickable(false);
			
			
			live_active_deactive_three.setBackgroundDrawable(live_active);
			active_deactive_text_three.setTextColor(getResources().getColor(R.color.black_coor));
			buy_active_deactive_icon_three.setBackgroundDrawable(deactive_coin);
			buy_active_deactive_three.setBackgroundDrawable(buy_deactive);
			buy_active_deactive_three.setClickable(false);
			
			// Example values: "0" opens all three slots, "1" opens slots two and three, and "2"
			// opens only slot three. Any other value, such as "3", leaves every buy button
			// disabled. A null value makes equalsIgnoreCase throw.
			String index=myUserInformation.getPlayLive();
			
			if(index.equalsIgnoreCase("0"))
			{
				ActiveAll(valucoin);
			}
			else if(index.equalsIgnoreCase("1"))
			{
				ActiveOne(valucoin);
			}
			else if(index.equalsIgnoreCase("2"))
			{
				ActiveTwo(valucoin);
			}
		}
	}
	
	/**
	 * Builds a new dialog on each call, with cancelling by back or by an outside touch turned off,
	 * so only Yes or No can close it. Yes starts the purchase before the dialog is dismissed.
	 */
	public void showPopUp(Context context,String title,String message) 
	{
		final Dialog dialog;
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.conformation_message);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
	
		TextView title_conformation=(TextView) dialog.findViewById(R.id.title_conformation);
		title_conformation.setText(title);
		TextView details_conformation=(TextView) dialog.findViewById(R.id.details_conformation);
		details_conformation.setText(message);
		LinearLayout conformation_yes=(LinearLayout) dialog.findViewById(R.id.conformation_yes);
		LinearLayout conformation_no=(LinearLayout) dialog.findViewById(R.id.conformation_no);
		
		 conformation_no.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) 
				{
					dialog.dismiss();
				}
			});
		 
		 conformation_yes.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				BuyCoin();
				dialog.dismiss();
			}
		});

	    
	    dialog.show();
		
	}
	
	public void BuyCoin() 
	{
		GetData();
	}

	/**
	 * When offline, this shows a popup and sends nothing. Otherwise the background task posts
	 * addlivewithcoin for the stored user, and only when "success" is 1 does it also fetch and
	 * parse the user details. Exceptions are printed and the task still returns null, so the popup
	 * depends only on the success field.
	 */
	public void GetData() 
	{
		if(!NetInfo.isOnline(mContext))
		{
			AlertMessage.showPopUp(mContext, ""+MessageAlert.networkproblemtitle, ""+MessageAlert.networkproblemDetails);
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
						String userId=PersistentUser.getUserID(mContext);
						HashMap<String, String> helperByeLiveCoin = AllUrl.getAddlivewithcoin(userId);
						inputString = Okhttphandler.POSTText("http://server.example/quiz_api/addlivewithcoin",helperByeLiveCoin);
						JSONObject mJsonObject=new JSONObject(inputString);
						success=mJsonObject.getInt("success");
						
						if(success==1)
						{
							HashMap<String, String> helperuserDetails = AllUrl.getUserdetails(userId, userId);
							String results = Okhttphandler.POSTText("http://server.example/quiz_api/userdetails",helperuserDetails);
							Log.w("results", ""+results);
							UserInformationparser.connect(mContext,results);
						}
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(Object result) 
				{
					super.onPostExecute(result);
					
					// The null check guards the dismis call. The popup and repaint below run
					// either way.
					if(mBusyDialog != null)
						mBusyDialog.dismis();
					
					if(success==1)
						AlertMessage.showPopUp(mContext, "Congress !", "Congratulation a new life added with your account.");
					else
						AlertMessage.showPopUp(mContext, "Failed !", "Life has not added. Please try again.");
					
					// The screen is repainted after success and after failure.
					setImformation();
				}
			};
			GetData.execute();
        
		}
	}
	/**
	 * This is written in doInBackground and read in onPostExecute, which AsyncTask runs after the
	 * background step has finished.
	 */
	int success=0;
	public void EuroAdd(View v) {
		
	}
	
	/**
	 * Opens slots two and three on top of the baseline, painting the deactive life icon, white
	 * text, the gold coin and an enabled buy button. Example: with 8 coins, 10 > 8 holds, so both
	 * buttons turn red and cannot be clicked.
	 */
	public void ActiveOne(int valucoin)
	{
		Drawable live_deactive=getResources().getDrawable(R.drawable.life_deactive);
		Drawable live_coin=getResources().getDrawable(R.drawable.coin_small);
		Drawable buy_active=getResources().getDrawable(R.drawable.buy_active);
		
		live_active_deactive_two.setBackgroundDrawable(live_deactive);
		active_deactive_text_two.setTextColor(getResources().getColor(R.color.white_color));
		buy_active_deactive_icon_two.setBackgroundDrawable(live_coin);
		buy_active_deactive_two.setBackgroundDrawable(buy_active);
		buy_active_deactive_two.setClickable(true);
				
		live_active_deactive_three.setBackgroundDrawable(live_deactive);
		active_deactive_text_three.setTextColor(getResources().getColor(R.color.white_color));
		buy_active_deactive_icon_three.setBackgroundDrawable(live_coin);
		buy_active_deactive_three.setBackgroundDrawable(buy_active);
		buy_active_deactive_three.setClickable(true);
		
		Drawable buy_red=getResources().getDrawable(R.drawable.buy_red);
		
		if(10 > valucoin)
		{
			buy_active_deactive_two.setBackgroundDrawable(buy_red);
			buy_active_deactive_two.setClickable(false);
			buy_active_deactive_three.setBackgroundDrawable(buy_red);
			buy_active_deactive_three.setClickable(false);
		}
		
	}
	
	/**
	 * Opens only slot three. Under 10 coins, its button is red and cannot be clicked.
	 */
	public void ActiveTwo(int valucoin)
	{
		Drawable live_deactive=getResources().getDrawable(R.drawable.life_deactive);
		Drawable live_coin=getResources().getDrawable(R.drawable.coin_small);
		Drawable buy_active=getResources().getDrawable(R.drawable.buy_active);
		
		live_active_deactive_three.setBackgroundDrawable(live_deactive);
		active_deactive_text_three.setTextColor(getResources().getColor(R.color.white_color));
		buy_active_deactive_icon_three.setBackgroundDrawable(live_coin);
		buy_active_deactive_three.setBackgroundDrawable(buy_active);
		buy_active_deactive_three.setClickable(true);
		Drawable buy_red=getResources().getDrawable(R.drawable.buy_red);
		if(10 > valucoin)
		{
			buy_active_deactive_three.setBackgroundDrawable(buy_red);
			buy_active_deactive_three.setClickable(false);
		}
		
	}
	
	
	/**
	 * Opens all three slots. With exactly 10 coins, 10 > 10 is false, so every button stays
	 * enabled; with 9 coins, all three turn red.
	 */
	public void ActiveAll(int valucoin)
	{
		Drawable live_deactive=getResources().getDrawable(R.drawable.life_deactive);
		Drawable live_coin=getResources().getDrawable(R.drawable.coin_small);
		Drawable buy_active=getResources().getDrawable(R.drawable.buy_active);
		
		live_active_deactive_one.setBackgroundDrawable(live_deactive);
		active_deactive_text.setTextColor(getResources().getColor(R.color.white_color));
		buy_active_deactive_icon.setBackgroundDrawable(live_coin);
		buy_active_deactive_one.setBackgroundDrawable(buy_active);
		buy_active_deactive_one.setClickable(true);
		
		live_active_deactive_two.setBackgroundDrawable(live_deactive);
		active_deactive_text_two.setTextColor(getResources().getColor(R.color.white_color));
		buy_active_deactive_icon_two.setBackgroundDrawable(live_coin);
		buy_active_deactive_two.setBackgroundDrawable(buy_active);
		buy_active_deactive_two.setClickable(true);
				
		live_active_deactive_three.setBackgroundDrawable(live_deactive);
		active_deactive_text_three.setTextColor(getResources().getColor(R.color.white_color));
		buy_active_deactive_icon_three.setBackgroundDrawable(live_coin);
		buy_active_deactive_three.setBackgroundDrawable(buy_active);
		buy_active_deactive_three.setClickable(true);
		
		Drawable buy_red=getResources().getDrawable(R.drawable.buy_red);
		
		if(10 > valucoin)
		{
			buy_active_deactive_one.setBackgroundDrawable(buy_red);
			buy_active_deactive_one.setClickable(false);
			buy_active_deactive_two.setBackgroundDrawable(buy_red);
			buy_active_deactive_two.setClickable(false);
			buy_active_deactive_three.setBackgroundDrawable(buy_red);
			buy_active_deactive_three.setClickable(false);
		}
		
	}

	/**
	 * Returns RESULT_OK with the launching Intent, adding no extras.
	 */
	public void CycleAdd(View v) 
	{
		Intent mIntent=getIntent();
		setResult(RESULT_OK, mIntent);
		finish();
	}

	/**
	 * Finishes without calling setResult, so the caller receives the default RESULT_CANCELED.
	 */
	public void Close(View v) {
		
		finish();
	}

}
