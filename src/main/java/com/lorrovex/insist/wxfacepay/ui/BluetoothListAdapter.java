/*
 * Backs a list view with Bluetooth devices, showing each device's name and address in the
 * platform's two-line list item. It holds the caller's list by reference, so changes to that list
 * appear after notifyDataSetChanged. Rows are recycled through a view holder kept in each row's
 * tag.
 */
package com.lorrovex.insist.wxfacepay.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrovex.insist.wxfacepay.bean.BluetoothBean;

import java.util.List;

/**
 * 蓝牙设备列表（名称 + 地址）
 */
public class BluetoothListAdapter extends BaseAdapter {

    private Context mContext;
    private List<BluetoothBean> mList;

    public BluetoothListAdapter(Context context, List<BluetoothBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // The list must not be null; its size is read on every layout pass.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items move in the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row is inflated and has its two TextViews looked up; a recycled row reuses
        // the holder stored in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_2, parent, false);
            holder = new ViewHolder();
            holder.tvName = convertView.findViewById(android.R.id.text1);
            holder.tvAddress = convertView.findViewById(android.R.id.text2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BluetoothBean bean = mList.get(position);
        // A null name or address shows as an empty line, because TextView treats null text as
        // empty.
        holder.tvName.setText(bean.getName());
        holder.tvAddress.setText(bean.getAddress());
        return convertView;
    }

    /**
     * Caches the two text views of one row so they are not looked up again on reuse.
     */
    static class ViewHolder {
        TextView tvName;
        TextView tvAddress;
    }
}
