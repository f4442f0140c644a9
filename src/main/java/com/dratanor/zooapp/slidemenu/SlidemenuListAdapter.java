/*
 * Backs a slide-menu list with a private copy of menu entries, inflating one row per entry that
 * shows its icon and title. A tap on a row hands its position to the OnItemClick given at
 * construction, and updateData swaps the whole copy and tells the list to redraw.
 */
package com.dratanor.zooapp.slidemenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratanor.bonbinsurabaya.R;
import com.dratanor.zooapp.model.MenuModel;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;

public class SlidemenuListAdapter extends BaseAdapter{

	/**
	 * This is a interface onclick for listview
	 *
	 */
	public interface OnItemClick{
		void selectItem(int position);
	}

	private List<MenuModel> mMenus = new ArrayList<>();
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	private ViewHolder mViewHolder;
	private OnItemClick mOnItemClick;


	/**
	 * The entries are copied into the adapter's own list, so later edits to the caller's list show
	 * up only after updateData.
	 */
	public SlidemenuListAdapter(List<MenuModel> menus, Context context, OnItemClick onItemClick){
		this.mMenus.addAll(menus);
		this.mContext = context;
		this.mLayoutInflater = LayoutInflater.from(this.mContext);
		this.mOnItemClick = onItemClick;
	}

	public void updateData(List<MenuModel> menus){
		mMenus.clear();
		mMenus.addAll(menus);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mMenus.size();
	}

	@Override
	public Object getItem(int position) {
		return mMenus.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever updateData changes the order or
		// length of the list.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		convertView = mLayoutInflater.inflate(R.layout.slidemenu_listmenu_layout, parent, false);
		mViewHolder = new ViewHolder();
		mViewHolder.iconMenu = (ImageView) convertView.findViewById(R.id.slidemenu_listicon);
		mViewHolder.titleMenu = (TextView) convertView.findViewById(R.id.slidemenu_listtitle);
		convertView.setTag(mViewHolder);

		MenuModel menuModel = (MenuModel) getItem(position);
		Ion.with(mContext).load("").withBitmap()
				.placeholder(menuModel.getIcon()).error(menuModel.getIcon())
				.intoImageView(mViewHolder.iconMenu);
		mViewHolder.titleMenu.setText(menuModel.getTitle());
		// The final position is captured per row, so each click reports the row it was built for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOnItemClick.selectItem(position);
			}
		});
		
		return convertView;
	}

	/**
	 * this class is a viewholder
	 *
	 */
	private class ViewHolder{
		ImageView iconMenu;
		TextView titleMenu;
	}

}
