/*
 * Adapts three parallel lists into list rows: each row inflates custom_list only when no recycled
 * view is given, then binds a title and a pin icon chosen from an integer jam type. The row count
 * comes from detailList alone, so titleList and iconList must hold at least as many entries or
 * getView throws IndexOutOfBoundsException.
 */
package com.mirefen.jamalert;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class CustomList extends BaseAdapter{
	
	ArrayList<String> detailList=new ArrayList<String>();
	ArrayList<Integer> iconList=new ArrayList<Integer>();
	ArrayList<String> titleList=new ArrayList<String>();
	Context ctx;
	
	LayoutInflater inflater=null;
	
	/**
	 * Keeps the caller's list references as they are, so later changes to those lists show up once
	 * the adapter is told its data changed.
	 */
	public CustomList(Context ctx,ArrayList<String> dList,ArrayList<Integer> iList,ArrayList<String> tList){
		this.ctx=ctx;
		
		this.detailList=dList;
		this.iconList=iList;
		this.titleList=tList;
	}

	@Override
	public int getCount() {
		return detailList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than row data, so callers get the boxed index, not a
		// title or detail string.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView==null){
			System.out.println("view is null");
			
			inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.custom_list,parent,false);
		}else{
			System.out.println("view is not null");
		}
		
		// Title and icon are bound for every row, so a recycled view shows its new row.
		ImageView img=(ImageView) convertView.findViewById(R.id.pushImg);
		TextView pushTitle=(TextView)convertView.findViewById(R.id.pushTitle);
		
		pushTitle.setText(titleList.get(position));
		
		// Pick the pin icon matching the jam type
		int typeJam=iconList.get(position).intValue();
		// For example a type of 3 selects pin_annotation3; a type outside 1 to 6 matches no branch
		// and leaves the image background as it was.
		if(typeJam==1){
			img.setBackgroundResource(R.drawable.pin_annotation1);
		}else if(typeJam==2){
			img.setBackgroundResource(R.drawable.pin_annotation2);
		}else if(typeJam==3){
			img.setBackgroundResource(R.drawable.pin_annotation3);
		}else if(typeJam==4){
			img.setBackgroundResource(R.drawable.pin_annotation4);
		}else if(typeJam==5){
			img.setBackgroundResource(R.drawable.pin_annotation5);
		}else if(typeJam==6){
			img.setBackgroundResource(R.drawable.pin_annotation6);
		}
		
		return convertView;
	}

}
