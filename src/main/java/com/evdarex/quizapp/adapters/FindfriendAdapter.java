/*
 * Adapter over the find-friend vector passed in, reporting its size and items. getView inflates or
 * reuses a contact_list_row with a holder kept in its tag.
 */
package com.evdarex.quizapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdarex.quizapp.model.FindFriendList;

import java.util.Vector;

import tm.quizwars.R;

public class FindfriendAdapter extends BaseAdapter {
	Context context ;
	
	Vector<FindFriendList> allFriendlists= new Vector<FindFriendList>();
/**
 * Keeps the caller's vector itself, not a copy, so items the caller adds or removes show on the
 * next getCount.
 */
public FindfriendAdapter(Context con,Vector<FindFriendList> friendsList) {
	context=con;
	allFriendlists=friendsList;
}
public int getCount() {
		return allFriendlists.size();
	}
	public Object getItem(int position) {
			return allFriendlists.get(position);
		
	}

	
	public long getItemId(int pos) {
		return pos;
	}
	
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyViewHolder mViewHolder = null;
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A null convertView means there is no row to recycle, so a new row is inflated and
		// tagged. Otherwise the tag set at that earlier inflation is read back.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.contact_list_row, null);
			mViewHolder = new MyViewHolder();
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (MyViewHolder) convertView.getTag();
		}
		return convertView;
	}

	private class MyViewHolder {
		ImageView user_img, flag_img;
		TextView user_name, grade_value,rank_value;
		Button msg_btn_findfriend;
		
	}
}
