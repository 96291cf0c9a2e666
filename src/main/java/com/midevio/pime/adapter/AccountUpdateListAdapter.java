/*
 * Supplies list rows that each show one string from the given list, so position N becomes a row
 * whose label holds element N.
 */
package com.midevio.pime.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.midevio.pime.R;

import java.util.List;

public class AccountUpdateListAdapter extends ArrayAdapter<String> {

    private Context mContext;
    private List<String> mList;

    /**
     * Passes -1 as the layout resource because getView below inflates its own layout, so
     * ArrayAdapter's default row creation is never used. The same list is kept so getView can read
     * it directly.
     */
    public AccountUpdateListAdapter(@NonNull Context context, List<String> list) {
        super(context, -1, list);
        mContext = context;
        mList = list;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View listItemView = layoutInflater.inflate(R.layout.account_update_list_item, parent, false);
        TextView labelTextView = listItemView.findViewById(R.id.account_update_textview);
        labelTextView.setText(mList.get(position));
        return listItemView;
    }
}
