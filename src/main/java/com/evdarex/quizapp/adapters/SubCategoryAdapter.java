/*
 * Shows sub categories with a name, a description and a countdown panel. getView hides the panel
 * when the end date is "0" or empty. Otherwise getDate formats the sub category's remaining
 * milliseconds and writes that value back, one second lower, into AllSubCategory's entry at the
 * same position. The shown time therefore drops by one second each time the row is drawn, whatever
 * time has really passed.
 */
package com.evdarex.quizapp.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdarex.quizapp.holder.AllSubCategory;
import com.evdarex.quizapp.model.SubCategory;

import java.util.Vector;

import tm.quizwars.R;

public class SubCategoryAdapter extends BaseAdapter{
    private ProgressDialog mProgressDialog;

	
	private Vector<SubCategory> subcategorylist = new Vector<SubCategory>();
	private Context context;
	private String sub_id;
	
  public SubCategoryAdapter(Context con,Vector<SubCategory> subcategorylist,
		  String sub_id)
  	{
	  	 context=con;
	  	 this.sub_id=sub_id;
	  	 this.subcategorylist=subcategorylist;
  	}

   public int getCount()
  	{
		return subcategorylist.size();
  	}
  public Object getItem(int position)
  {
	  return subcategorylist.get(position);
  }

  public long getItemId(int position)
  {
    return position;
  }

  public View getView(final int position, View convertView, ViewGroup parent)
  {
    MyViewHolder mViewHolder = null;

    LayoutInflater mInflater = (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    if (convertView == null)
    {
      // Views are looked up once, when the row is inflated, and reused through the tag afterwards.
      convertView = mInflater.inflate(R.layout.subcategory_item, null);
      mViewHolder = new MyViewHolder();
      mViewHolder.subcategory_name = (TextView) convertView.findViewById(R.id.subcategoryname);
      mViewHolder.subcategoryname_description = (TextView) convertView.findViewById(R.id.subcategoryname_description);
      mViewHolder.unlockview = (RelativeLayout) convertView.findViewById(R.id.unlockview);
      mViewHolder.time_remaining = (TextView) convertView.findViewById(R.id.time_remaining);
      
      
      convertView.setTag(mViewHolder);
    }
    else
    {
      mViewHolder = (MyViewHolder) convertView.getTag();

    }
    
    
    mViewHolder.subcategory_name.setText(subcategorylist.get(position).getSubcategoryName());
    mViewHolder.subcategoryname_description.setText(subcategorylist.get(position).getSubcategoryDetails());
    
    
    // getEndDate must not return null, or equalsIgnoreCase throws. The value "0" skips the
    // countdown, and so does the empty end date of the parser's "Any" entry.
    if (subcategorylist.get(position).getEndDate().equalsIgnoreCase("0")) {
    	mViewHolder.unlockview.setVisibility(View.GONE);
		
	}else {
		// Reached for any end date other than "0". An empty end date hides the panel, but the time
		// text is still computed and the stored time still goes down.
		mViewHolder.unlockview.setVisibility(subcategorylist.get(position).getEndDate().length() > 0 ? View.VISIBLE : View.GONE);
		mViewHolder.time_remaining.setText(getDate(subcategorylist.get(position).getPreviousTimeHere(),"HH:mm:ss",position));
	} 
     
    return convertView;
  } 
  
  // Formats the remaining time as HH:mm:ss and stores it, one second less, on the sub category
  public static String getDate(long milliSeconds, String dateFormat,int position)
  { 
	long previousTimeHere=milliSeconds-1000;
	// Indexes AllSubCategory by list position, so that list must be in the same order as this
	// adapter's vector.
	AllSubCategory.getSubCategory(position).setPreviousTimeHere(previousTimeHere);
  	// For example, 3,725,000 ms gives 3725 seconds: sec 5, min 2 and hour 1, which shows as
  	// "01:02:05".
  	long totalSeconds=milliSeconds/1000;
  	String sec =Integer.toString((int) (totalSeconds% 60));
  	String min =Integer.toString((int)((totalSeconds % 3600) / 60));
  	String hour =Integer.toString((int)(totalSeconds / 3600));
  	
  	// Leading zeros pad each part to at least two characters. Hours of 100 or more keep all their
  	// digits.
  	for (int i = 0; i < 2; i++) {
  		if (sec.length()<2) {
  			sec="0"+ sec;
		}
  		if (min.length()<2) {
  			min="0"+ min;
		}
  		if (hour.length()<2) {
  			hour="0"+ hour;
		}
		
	}
  	String timeShow=hour + ":" + min + ":" + sec;
  return  timeShow;
  
  }

  private class MyViewHolder
  {
    TextView subcategory_name,subcategoryname_description,time_remaining;
    RelativeLayout unlockview;
  }
}
