/*
 * Shows a scrollable review of the question set held in QuestionsDataList. Each row shows the
 * question number out of the total, the question text and its four options. It also shows a right
 * or wrong icon taken from the stored result, with the correct option highlighted. Rows are
 * recycled through a view holder, so each bind resets all option backgrounds before marking the
 * answer.
 */
package com.evdarex.quizapp.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdarex.quizapp.model.QuesAndAnsSets;
import com.evdarex.quizapp.model.QuestionsDataList;

import java.util.ArrayList;

import tm.quizwars.R;

public class Previewscreen extends Activity {
	private ListView previous_list;
	private PreviewAdapter mPreviewAdapter;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.previewlist);
		mContext = this;
		initUI();
	}

	/*
	 * initialize values and object
	 */
	private void initUI() {
		previous_list = (ListView) findViewById(R.id.previous_list);
		mPreviewAdapter = new PreviewAdapter(mContext);
		previous_list.setAdapter(mPreviewAdapter);
		mPreviewAdapter.notifyDataSetChanged();

	}

	/*
	 * adapter class to set previous list data
	 */
	public class PreviewAdapter extends BaseAdapter {
		/**
		 * Replaced in the constructor by the list from QuestionsDataList.getQuesandanssets(), so
		 * the rows reflect that set.
		 */
		public ArrayList<QuesAndAnsSets> questions = new ArrayList<QuesAndAnsSets>();
		private Context context;

		public PreviewAdapter(Context con) {
			context = con;
			questions = QuestionsDataList.getQuesandanssets();
		}

		@Override
		public int getCount() {
			return questions.size();
		}

		@Override
		public Object getItem(int position) {
			return questions.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			MyViewHolder mViewHolder;
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// A null convertView means a fresh row: its views are looked up once and kept in the
			// holder tag, and recycled rows reuse them.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.row_list_view, null);
				mViewHolder = new MyViewHolder();
				mViewHolder.previou_question_no = (TextView) convertView
						.findViewById(R.id.previou_question_no);
				mViewHolder.preview_question = (TextView) convertView
						.findViewById(R.id.preview_question);
				mViewHolder.previou_ans = (ImageView) convertView
						.findViewById(R.id.previou_ans);
				mViewHolder.preview_option1 = (Button) convertView
						.findViewById(R.id.preview_option1);
				mViewHolder.preview_option2 = (Button) convertView
						.findViewById(R.id.preview_option2);
				mViewHolder.preview_option3 = (Button) convertView
						.findViewById(R.id.preview_option3);
				mViewHolder.preview_option4 = (Button) convertView
						.findViewById(R.id.preview_option4);

				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (MyViewHolder) convertView.getTag();
			}
			QuesAndAnsSets mQuesAndAnsSets = questions.get(position);

			// Position is zero-based, so the third of ten rows reads "Question No: 3/10".
			mViewHolder.previou_question_no.setText("Question No: "
					+ (position + 1) + "/" + questions.size());
			mViewHolder.preview_question.setText(""
					+ mQuesAndAnsSets.getQuestion_title());
			mViewHolder.preview_option1.setText(mQuesAndAnsSets.getOption0());
			mViewHolder.preview_option2.setText(mQuesAndAnsSets.getOption1());
			mViewHolder.preview_option3.setText(mQuesAndAnsSets.getOption2());
			mViewHolder.preview_option4.setText(mQuesAndAnsSets.getOption3());

			String answerposition = mQuesAndAnsSets.getAnswerPosition();
			// The answer position is stored on the first option's tag and read back below as
			// index, trimmed of surrounding spaces.
			mViewHolder.preview_option1.setTag(answerposition);
			boolean answeredRight = mQuesAndAnsSets.isFlagAns();
			// The icon comes from the stored flag, not from comparing options here.
			if (answeredRight) {
				mViewHolder.previou_ans.setBackgroundResource(R.drawable.right);
			} else {
				mViewHolder.previou_ans.setBackgroundResource(R.drawable.wrong);
			}
			String index = mViewHolder.preview_option1.getTag().toString()
					.trim();
			// All four buttons are reset first because a recycled row may still carry another
			// question's highlight.
			mViewHolder.preview_option1
					.setBackgroundResource(R.drawable.question_bg);
			mViewHolder.preview_option2
					.setBackgroundResource(R.drawable.question_bg);
			mViewHolder.preview_option3
					.setBackgroundResource(R.drawable.question_bg);
			mViewHolder.preview_option4
					.setBackgroundResource(R.drawable.question_bg);

			// Index "0" to "3" highlights the option with that zero-based number, for example "2"
			// marks the third button; any other value leaves all four plain.
			if (index.equalsIgnoreCase("0")) {
				mViewHolder.preview_option1
						.setBackgroundResource(R.drawable.currect_ans_bg);
			} else if (index.equalsIgnoreCase("1")) {
				mViewHolder.preview_option2
						.setBackgroundResource(R.drawable.currect_ans_bg);
			} else if (index.equalsIgnoreCase("2")) {
				mViewHolder.preview_option3
						.setBackgroundResource(R.drawable.currect_ans_bg);
			} else if (index.equalsIgnoreCase("3")) {
				mViewHolder.preview_option4
						.setBackgroundResource(R.drawable.currect_ans_bg);
			}

			return convertView;
		}

		/**
		 * Caches one row's views so findViewById runs only when a row is inflated.
		 */
		private class MyViewHolder {
			TextView previou_question_no;
			TextView preview_question;
			ImageView previou_ans;
			Button preview_option1;
			Button preview_option2;
			Button preview_option3;
			Button preview_option4;
		}
	}

	/*
	 * back to last activity
	 */

	public void Back(View v) {
		// Closes this screen and returns to the activity below it.
		finish();

	}
}
