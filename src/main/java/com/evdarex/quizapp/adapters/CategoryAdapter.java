/*
 * Feeds a list view with the categories held in AllCategoryList, one row per category showing its
 * name. Tapping the row or its arrow opens SubCategoryList with the category id as the "id" extra
 * and plays a slide transition. Rows are recycled through a view holder stored in each view's tag.
 */
package com.evdarex.quizapp.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdarex.quizapp.holder.AllCategoryList;
import com.evdarex.quizapp.model.Category;
import com.evdarex.quizapp.ui.SubCategoryList;

import java.util.Vector;

import tm.quizwars.R;

public class CategoryAdapter extends BaseAdapter{

	private Context context;
	
	public Vector<Category> allCategories = new Vector<Category>();
	
  public CategoryAdapter(Context con)
  	{
	  	context=con;
	  	// Assigned only here. getCount and getView read whatever this field holds, so a changed
	  	// list needs notifyDataSetChanged before the view updates.
	  	allCategories=AllCategoryList.getAllCategory();
  	}

   public int getCount()
  	{
		return allCategories.size();
  	}
  public Object getItem(int position)
  {
	  return allCategories.get(position);
	  
  }

  public long getItemId(int position)
  {
    return position;
  }

  public View getView(final int position, View convertView, ViewGroup parent)
  {
    MyViewHolder mViewHolder = null;

    LayoutInflater mInflater = (LayoutInflater) context
        .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

    if (convertView == null)
    {
      // Inflated with a null parent, so the row layout's own root layout parameters are not
      // applied.
      convertView = mInflater.inflate(R.layout.category_item, null);
      mViewHolder = new MyViewHolder();
      convertView.setTag(mViewHolder);
    }
    else
    {
      mViewHolder = (MyViewHolder) convertView.getTag();

    }
    
    // These lookups run on every call, recycled rows included, because the holder is created empty
    // in the inflate branch.
    mViewHolder.category_name = (TextView) convertView
        .findViewById(R.id.categoryname);
    mViewHolder.category_image = (ImageView) convertView.findViewById(R.id.category_img);
    mViewHolder.arrow=(ImageView) convertView.findViewById(R.id.arrow);
   
    mViewHolder.category_name.setText(allCategories.get(position).getCategoryName());
    // position is final so each listener keeps its own row's index. A recycled view gets new
    // listeners on every call, and these replace the old ones.
    mViewHolder.arrow.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The Activity cast below throws ClassCastException if the adapter was built with a
			// context that is not an Activity.
			Intent subcategory =new Intent(context,SubCategoryList.class);
			subcategory.putExtra("id", allCategories.get(position).getCategoryID());
			context.startActivity(subcategory);
			
			((android.app.Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
			
		}
	});
    convertView.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			Intent subcategory =new Intent(context,SubCategoryList.class);
			subcategory.putExtra("id", allCategories.get(position).getCategoryID());
			context.startActivity(subcategory);
			
			((android.app.Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
		}
	});
     
    return convertView;
  }

  private class MyViewHolder
  {
    TextView category_name;
    ImageView category_image,arrow;
  }
}
