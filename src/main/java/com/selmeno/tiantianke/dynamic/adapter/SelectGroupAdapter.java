/*
 * Shows a list of groups as rows with a name and a checkmark that is visible only when the bean is
 * marked selected; refresh swaps in a new list and redraws.
 */
package com.selmeno.tiantianke.dynamic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.contacts.bean.GroupBean;

import java.util.List;

public class SelectGroupAdapter extends BaseAdapter {
	private List<GroupBean> mArray;
    private OnSelectedListener listener;
    private Context context;

    public SelectGroupAdapter(Context context, List<GroupBean> array) {
        this.mArray = array;
        this.context = context;
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Callback carrying a row position; setOnSelectedListener stores a single instance, replacing
     * any earlier one.
     */
    public interface OnSelectedListener {
        public void onSelectItem(int position);
    }

    @Override
    public int getCount() {
        return mArray.size();
    }

    @Override
    public Object getItem(int position) {
        // No item objects or ids are exposed; rows are identified by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses view type 0, so all rows share one recycle pool.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }
    
    public void refresh(List<GroupBean> list){
    	mArray = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Holder holder = null;

        // Inflates and caches child views only for a new row; a recycled row reuses the holder
        // from its tag.
        if (convertView == null) {
            convertView = (LinearLayout) inflater.inflate(R.layout.group_select_item, null);
            holder = new Holder();
            holder.groupTxt = (TextView) convertView.findViewById(R.id.group_title);
            holder.selectedImg = (ImageView) convertView.findViewById(R.id.icon_selected);
            convertView.setTag(holder);

        } else {
            holder = (Holder) convertView.getTag();
        }

        // With a non-null empty list the view is returned unbound; otherwise the bean at position
        // sets the title, and the checkmark is set visible or gone both ways so a recycled row
        // never keeps a stale check.
        if (mArray != null && !(mArray.size() > 0)) {
            return convertView;
        } else {
        	GroupBean bean = mArray.get(position);
        	holder.groupTxt.setText(bean.getName());
        	if(bean.isSelected()){
        		holder.selectedImg.setVisibility(View.VISIBLE);
        	} else {
        		holder.selectedImg.setVisibility(View.GONE);
        	}

        }

        return convertView;
    }

    final class Holder {
        TextView groupTxt;
        ImageView selectedImg;
    }
}
