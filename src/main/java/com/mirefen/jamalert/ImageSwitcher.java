/*
 * Pages through a tour of up to seven layouts in a ViewPager, inflating screen1 to screen7 by
 * position; only the length of the image_id array is read, to set the page count. Each
 * instantiateItem call also installs a page-change listener on the indicator. When page 6 is
 * selected, that listener finishes the host activity, first opening SignIn when the pref value
 * given to the constructor is 0.
 */
package com.mirefen.jamalert;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.viewpagerindicator.CirclePageIndicator;

public class ImageSwitcher extends PagerAdapter {

	LayoutInflater inflater;
	int[] image_id;
	
	Activity context;
	View view=null;
	CirclePageIndicator mIndicator;
	int check;
	
	public ImageSwitcher(Activity _context,int[] _id,int pref,CirclePageIndicator ind) {
		inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		this.check=pref;
		this.context=_context;
		this.image_id=_id;
		this.mIndicator = ind;
	}

	@Override
	public int getCount() {
		return image_id.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view==object;
	}
	
	
	@Override
	public Object instantiateItem(ViewGroup container,final int position) 
	{
		
		// image_id must have at most seven entries: a position above 6 matches no branch, so the
		// view field still holds an earlier page that already has a parent.
		if(position==0)
		{
			view = inflater.inflate(R.layout.screen1, null);
		}else if(position==1){
			view = inflater.inflate(R.layout.screen2, null);
		}else if(position==2){
			view = inflater.inflate(R.layout.screen3, null);
		}else if(position==3){
			view = inflater.inflate(R.layout.screen4, null);
		}else if(position==4){
			view = inflater.inflate(R.layout.screen5, null);
		}else if(position==5){
			view = inflater.inflate(R.layout.screen6, null);
		}else if(position==6){
			view = inflater.inflate(R.layout.screen7, null);
		}
		
		// Reaching the last page closes the tour, opening sign-in when check is 0
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int pageCheck) {
				
				// Each instantiated page replaces the indicator's listener, but every copy reads
				// the same check and context fields, so they behave alike.
				if(pageCheck==6&&check==0)
				{
					context.startActivity(new Intent(context,SignIn.class));
					context.finish();
				}else if(pageCheck==6)
				{
					context.finish();
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		
		// The view itself is returned as the page key, which isViewFromObject matches by identity.
		container.addView(view,0);
	    return view;
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	    // Removing the view lets instantiateItem inflate a fresh copy when the page comes back.
	    container.removeView((View) object);
	}
}
