/*
 * Lists saved delivery addresses. Each row shows name, phone, a full address with the area name
 * looked up from sys_city_id, the postcode, and a default label that is visible only when def is
 * 1. Each row has its own OnMyItemClickListener holding its position. That listener sets the
 * default locally, opens the edit screen for a result, or asks AlertDialogShow to confirm a
 * delete. Several steps cast context to ManageGoodsAddressActivity, so the adapter only works
 * inside that activity.
 */
package com.dravano.www.communitygeneral.customadapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.choosearea.ChooseArea;
import com.dravano.www.communitygeneral.model.Address;
import com.dravano.www.communitygeneral.utils.tishiShow.AlertDialogShow;
import com.dravano.www.communitygeneral.view.CommunityOfMy.EditGoodsAddressActivity;
import com.dravano.www.communitygeneral.view.CommunityOfMy.ManageGoodsAddressActivity;

import java.util.List;

public class EditGoodsAddressAdapter extends BaseAdapter {
	private Context context;
	private List<Address> data;
	private ViewHolder viewHolder;
	private OnMyItemClickListener onMyItemClickListener;
	private ChooseArea chooseArea;
	private AlertDialogShow alertDialogShow;
	public EditGoodsAddressAdapter(Context context, List<Address> data) {
		this.context = context;
		this.data = data;
		chooseArea=new ChooseArea();
		alertDialogShow=new AlertDialogShow();
	}

	/**
	 * The cast means the context passed must be a ManageGoodsAddressActivity, or a
	 * ClassCastException is thrown.
	 */
	public void setOnTISHIItemInterface(Context context){
		alertDialogShow.setOnTISHIItemInterface((ManageGoodsAddressActivity)context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Address getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.goods_address_list_item, parent, false);
			viewHolder.text_person_name = (TextView) convertView.findViewById(R.id.text_person_name);
			viewHolder.text_moren = (TextView) convertView.findViewById(R.id.text_moren);
			viewHolder.text_person_phone = (TextView) convertView.findViewById(R.id.text_person_phone);
			viewHolder.text_person_address = (TextView) convertView.findViewById(R.id.text_person_address);
			viewHolder.text_person_youbian = (TextView) convertView.findViewById(R.id.text_person_youbian);
			viewHolder.text_edit = (TextView) convertView.findViewById(R.id.text_edit);
			viewHolder.text_delete = (TextView) convertView.findViewById(R.id.text_delete);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A new listener is made on every bind so that a recycled row's three buttons act on the
		// row's current position, not the one it first showed.
		onMyItemClickListener = new OnMyItemClickListener(position);
		viewHolder.text_person_name.setText(context.getResources().getString(R.string.text_person_name) + getItem(position).getName());
		int more=getItem(position).getDef();
		// The label text is always set, but its color changes only for the default address.
		viewHolder.text_moren.setText(context.getResources().getString(R.string.text_moren));
		if(more==1){
			viewHolder.text_moren.setVisibility(View.VISIBLE);
			viewHolder.text_moren.setTextColor(context.getResources().getColor(R.color.z0093ff));
		}else{
			// INVISIBLE keeps the label's space, so row layout stays the same whether or not an
			// address is the default.
			viewHolder.text_moren.setVisibility(View.INVISIBLE);
		}
		viewHolder.text_person_phone.setText(context.getResources().getString(R.string.text_person_phone) + getItem(position).getMobile());
		// The address line is the prefix plus the area name for the city id plus the street
		// address, joined with no separator.
		viewHolder.text_person_address.setText(context.getResources().getString(R.string.text_person_address)
				+chooseArea.getAreaName(context, getItem(position).getSys_city_id()+"")+ getItem(position).getAddress());
		viewHolder.text_person_youbian.setText(context.getResources().getString(R.string.text_person_youbian) + getItem(position).getPostCode());
		viewHolder.text_edit.setText(context.getResources().getString(R.string.text_edit));
		viewHolder.text_delete.setText(context.getResources().getString(R.string.text_delete));

		viewHolder.text_moren.setOnClickListener(onMyItemClickListener);
		viewHolder.text_edit.setOnClickListener(onMyItemClickListener);
		viewHolder.text_delete.setOnClickListener(onMyItemClickListener);
		return convertView;
	}

	class ViewHolder {
		TextView text_person_name;
		TextView text_moren;
		TextView text_person_phone;
		TextView text_person_address;
		TextView text_person_youbian;
		TextView text_edit;
		TextView text_delete;
	}
	/**
	 * Holds one row's position. A click on the default label, edit or delete acts on that row, and
	 * then the list is redrawn.
	 */
	class OnMyItemClickListener implements View.OnClickListener {
		private int position;

		public OnMyItemClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				// Only changes the local list; setMoreRen sets def, which the label is drawn from.
				case R.id.text_moren:
					//将当前的设置为默认，将其他的设置为非默认
					for (int i=0;i<data.size();i++){
						if(i==position){
							data.get(position).setMoreRen(true);
						}else{
							data.get(i).setMoreRen(false);
						}
					}
					break;
				case R.id.text_edit:
					Intent intent=new Intent();
					Bundle bundle=new Bundle();
					// The whole Address is passed as a Serializable extra under the key "address"
					// for EditGoodsAddressActivity to read.
					bundle.putSerializable("address", getItem(position));
					intent.putExtras(bundle);
					intent.setClass(context, EditGoodsAddressActivity.class);
					((ManageGoodsAddressActivity)context).startActivityForResult(intent,1);
					break;
				case R.id.text_delete:
					// The position is passed so the dialog's confirm callback can tell which
					// address to remove.
					alertDialogShow.deleteAddress(context,position,context.getResources().getString(R.string.text_delete_address),
							context.getResources().getString(R.string.dialog_delete_cancle), context.getResources().getString(R.string.determin_delete));
					break;
			}
			// Runs after every case, so the default label redraws at once after the local change.
			notifyDataSetChanged();

		}
	}


}
