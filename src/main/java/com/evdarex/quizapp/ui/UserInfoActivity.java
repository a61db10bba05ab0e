/*
 * Shows the profile of the user held in AllConstant.selectedUser on a translucent, title-less
 * screen that stays on. That profile covers name, remaining lives, grade, rank, score counters and
 * three remote pictures. onCreate takes the shared selection before initUI looks up the views, and
 * initUI ends by calling setdata to fill them. The close button finishes the activity.
 */
package com.evdarex.quizapp.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evdarex.customview.CircularImageView;
import com.evdarex.quizapp.model.MapuserList;
import com.evdarex.quizapp.utils.AllConstant;

import tm.quizwars.R;

public class UserInfoActivity extends Activity implements View.OnClickListener
{
	private ImageView cross_btn;
	private TextView push_username;
	CircularImageView my_img;
	private ImageView live1, live2, live3;
	private CircularImageView img_my_grader;
	private TextView my_grade_name;
	private CircularImageView user_rank_img;
	private TextView user_rank_value;
	private TextView tv_point;
	private TextView tv_Exam;
	private TextView tv_win;
	private TextView tv_Lost;
	private TextView tv_draw;

	private Context mContext;
	/**
	 * Holds only the reference read once in onCreate, so reassigning AllConstant.selectedUser
	 * afterwards does not change what this screen shows.
	 */
	MapuserList selectedMapuserList;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Set before setContentView so the layout is inflated under the translucent theme.
		setTheme(android.R.style.Theme_Translucent);
		setContentView(R.layout.user_info_layout);
		mContext = UserInfoActivity.this;
		// Must be assigned before initUI, because setdata dereferences it on every field.
		selectedMapuserList = AllConstant.selectedUser;
		initUI();
	}

	private void initUI()
	{
		cross_btn = (ImageView) findViewById(R.id.cross_btn);
		// The close button just finishes the activity, returning to whatever screen launched it.
		cross_btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		push_username = (TextView) findViewById(R.id.push_username);

		my_img = (CircularImageView) findViewById(R.id.my_img);

		live1 = (ImageView) findViewById(R.id.live1_my);
		live2 = (ImageView) findViewById(R.id.live2_my);
		live3 = (ImageView) findViewById(R.id.live3_my);

		img_my_grader = (CircularImageView) findViewById(R.id.img_my_grader);
		my_grade_name = (TextView) findViewById(R.id.my_grade_name);

		user_rank_img = (CircularImageView) findViewById(R.id.user_rank_img);
		user_rank_value = (TextView) findViewById(R.id.user_rank_value);

		tv_point = (TextView) findViewById(R.id.tv_point);
		tv_Exam = (TextView) findViewById(R.id.tv_Exam);
		tv_win = (TextView) findViewById(R.id.tv_win);
		tv_Lost = (TextView) findViewById(R.id.tv_Lost);
		tv_draw = (TextView) findViewById(R.id.tv_draw);

		// Runs only after every view field above is bound, since setdata writes into all of them.
		setdata();
	}

	private void setdata()
	{
		push_username.setText(selectedMapuserList.getName());
		liveStirng(selectedMapuserList.getPlayLive());
		my_grade_name.setText(selectedMapuserList.getGrad());
		user_rank_value.setText(selectedMapuserList.getRank());

		tv_point.setText(selectedMapuserList.getPoint());
		tv_Exam.setText(selectedMapuserList.getExamNum());
		tv_win.setText(selectedMapuserList.getWinNum());
		tv_Lost.setText(selectedMapuserList.getLossNum());
		tv_draw.setText(selectedMapuserList.getDrawNum());

		// An empty URL skips loading, so the view keeps the image from the layout. Any exception
		// from Picasso is swallowed so one bad picture does not stop the other two from loading.
		if (!selectedMapuserList.getProfile_pic().equalsIgnoreCase(""))
		{
			try
			{
				Picasso.with(mContext).load(selectedMapuserList.getProfile_pic()).into(my_img);
			}
			catch (Exception ex)
			{

			}
		}

		if (!selectedMapuserList.getGrad_pic().equalsIgnoreCase(""))
		{
			try
			{
				Picasso.with(mContext).load(selectedMapuserList.getGrad_pic()).into(img_my_grader);
			}
			catch (Exception ex)
			{

			}
		}

		if (!selectedMapuserList.getRank_pic().equalsIgnoreCase(""))
		{
			try
			{
				Picasso.with(mContext).load(selectedMapuserList.getRank_pic()).into(user_rank_img);
			}
			catch (Exception ex)
			{

			}
		}

	}

	@Override
	public void onClick(View arg0)
	{

	}

	/**
	 * Turns the lives count, given as text, into three heart icons filled from the left. For
	 * example, "2" makes live1 and live2 active and live3 inactive. A value other than "0" to "3"
	 * leaves the icons as they were.
	 */
	public void liveStirng(String index)
	{
		if (index.equalsIgnoreCase("0"))
		{
			// 0
			live1.setImageResource(R.drawable.life_deactive);
			live2.setImageResource(R.drawable.life_deactive);
			live3.setImageResource(R.drawable.life_deactive);
		}
		else if (index.equalsIgnoreCase("1"))
		{
			// 1
			live1.setImageResource(R.drawable.live_active);
			live2.setImageResource(R.drawable.life_deactive);
			live3.setImageResource(R.drawable.life_deactive);
		}
		else if (index.equalsIgnoreCase("2"))
		{
			// 2
			live1.setImageResource(R.drawable.live_active);
			live2.setImageResource(R.drawable.live_active);
			live3.setImageResource(R.drawable.life_deactive);
		}
		else if (index.equalsIgnoreCase("3"))
		{
			// 3
			live1.setImageResource(R.drawable.live_active);
			live2.setImageResource(R.drawable.live_active);
			live3.setImageResource(R.drawable.live_active);
		}
	}
}
