/*
 * Binds students into rows that show a name, a student number, one or two measured values and an
 * edit button. getView reuses rows through a ViewHolder and hands each bean to initData. initData
 * runs the constructor's test type string through switchOptName to choose between the single-value
 * and the two-value layout. The edit button passes the row's bean to OnEditedListener.
 */
package com.selmeno.testmanage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.selmeno.testmanage.bean.StudentBean;
import com.selmeno.tiantianke.R;

import java.util.ArrayList;

public class CopyOfHeightWeightAdapter extends BaseAdapter {
    private Context mContext = null;
    private LayoutInflater mInflater = null;
    private ArrayList<StudentBean> stuList = null;
    private OnEditedListener listener = null;
    /**
     * Numeric test type held as a string; switchOptName parses it again on every row bind.
     */
    private String optType = "";
    /**
     * Label shown before the first value in the single-value layout.
     */
    private String optname = "";
    private String optunit = "";

    public CopyOfHeightWeightAdapter(Context mContext, ArrayList<StudentBean> stuList, OnEditedListener listener, String optType, String optname ) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        this.stuList = stuList;
        this.listener = listener;
        this.optType = optType;
        this.optname = optname;
    }

    @Override
    public int getCount() {
        return stuList.size();
    }

    @Override
    public Object getItem(int position) {
        return stuList.get(position);
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        ViewHolder holder = null;
        if (contentView == null) {
            holder = new ViewHolder();
            contentView = mInflater.inflate(R.layout.activity_height_weight_listview_item, null);
            holder.dataname = (TextView) contentView.findViewById(R.id.activity_height_weight_listview_item_name);
            holder.firstdes = (TextView) contentView.findViewById(R.id.activity_height_weight_listview_item_text_height_des);
            holder.firstValues = (TextView) contentView.findViewById(R.id.activity_height_weight_listview_item_text_height);
            holder.firstuint = (TextView) contentView.findViewById(R.id.activity_height_weight_listview_item_text_height_desunit);

            holder.seconddes = (TextView) contentView.findViewById(R.id.activity_height_weight_listview_item_text_weight_des);
            holder.secondValues = (TextView) contentView.findViewById(R.id.activity_height_weight_listview_item_text_weight);
            holder.seconduint = (TextView) contentView.findViewById(R.id.activity_height_weight_listview_item_text_weight_unit);

            holder.no = (TextView) contentView.findViewById(R.id.activity_height_weight_listview_item_text_stunum);
            holder.btnEdit = (Button) contentView.findViewById(R.id.activity_height_weight_listview_item_text_edit);

            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }

        final StudentBean bean = stuList.get(position);
        // Any exception from initData, such as a non-numeric optType, is printed and the row is
        // still returned. Fields set before the throw, like the name, show current data, while the
        // others keep what the view already held.
        try {
            initData(bean, holder);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return contentView;
    }

    private void initData(final StudentBean bean, ViewHolder holder) throws Exception {

        holder.dataname.setText(bean.getName());

        // A result of 1 means one value: the second group is hidden and the first is filled with
        // the label and value. Every other result, including 0 for unknown types, writes the value
        // only into the second group.
        if(switchOptName(optType) == 1) {
            goneView(holder);
            holder.firstdes.setText(optname + ":");
            holder.firstValues.setText(bean.getTestdata());
        } else {
            holder.secondValues.setText(bean.getTestdata());
        }

        holder.no.setText("学号：" + bean.getUid());

        // A new listener is set on each bind, so a recycled button reports the bean of the row it
        // now shows. Exceptions from the callback are printed, not rethrown.
        holder.btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    listener.onEdited(bean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void goneView(ViewHolder holder) {
        // INVISIBLE rather than GONE keeps the hidden views' space in the row layout, so the first
        // group's position does not shift.
        holder.seconddes.setVisibility(View.INVISIBLE);
        holder.secondValues.setVisibility(View.INVISIBLE);
        holder.seconduint.setVisibility(View.INVISIBLE);
    }

    /**
     * 1: 单项数据, 2: 两项数据
     */
    private int switchOptName(String optType) throws Exception {
        // Example: "5" gives 1, "8" gives 2, and "4" falls to the default and gives 0. A
        // non-numeric string throws NumberFormatException, which leaves through the declared
        // throws Exception.
        int type = 0;
        switch (Integer.parseInt(optType)) {
            case 1:
            case 3:
            case 5:
            case 6:
            case 7:
            case 9:
                type = 1;
                break;
            case 8:
            case 10:
                type = 2;
                break;
            default:
                break;
        }
        return type;
    }

    class ViewHolder {
        TextView dataname = null;
        //一
        TextView firstdes = null;
        TextView firstValues = null;
        TextView firstuint = null;
        //二
        TextView seconddes = null;
        TextView secondValues = null;
        TextView seconduint = null;

        TextView no = null;
        Button btnEdit = null;
    }

    /**
     * 数据录入回调
     */
    public interface OnEditedListener {
        public void onEdited(StudentBean bean) throws Exception;
    }
}
