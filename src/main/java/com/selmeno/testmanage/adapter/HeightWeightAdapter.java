/*
 * Binds students into rows for entering one test result, showing the name, student number, test
 * label, recorded value and a unit. getView reuses rows through a ViewHolder and calls initData
 * for each bean. initData stamps the test type onto the bean, looks up the unit with switchOptUnit
 * and sets an edit handler. That handler passes the bean and the type to OnEditedListener.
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

public class HeightWeightAdapter extends BaseAdapter {
    private Context mContext = null;
    private LayoutInflater mInflater = null;
    private ArrayList<StudentBean> stuList = null;
    private OnEditedListener listener = null;
    /**
     * Numeric test type held as a string and parsed on every bind. It selects the unit and is
     * written into every bound bean.
     */
    private String optType = "";
    private String optname = "";
    private String optunit = "";

    public HeightWeightAdapter(Context mContext, ArrayList<StudentBean> stuList, OnEditedListener listener, String optType, String optname) {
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
            contentView = mInflater.inflate(R.layout.activity_inputing_listview_item, null);
            holder.dataname = (TextView) contentView.findViewById(R.id.activity_inputing_listview_item_name);
            holder.firstdes = (TextView) contentView.findViewById(R.id.activity_inputing_listview_item_text_des);
            holder.firstValues = (TextView) contentView.findViewById(R.id.activity_inputing_listview_item_text_values);
            holder.firstuint = (TextView) contentView.findViewById(R.id.activity_inputing_listview_item_text_desunit);
            holder.no = (TextView) contentView.findViewById(R.id.activity_inputing_listview_item_text_stunum);
            holder.btnEdit = (Button) contentView.findViewById(R.id.activity_inputing_listview_item_text_edit);
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }

        final StudentBean bean = stuList.get(position);
        // Exceptions from initData are printed and the row is still returned. With a non-numeric
        // optType, switchOptUnit throws after the name is set, so the label, value, unit, number
        // and edit handler are not updated for that row.
        try {
            initData(bean, holder);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return contentView;
    }

    private void initData(final StudentBean bean, ViewHolder holder) throws Exception {
        // The bean is modified in place on every bind, so any bean that has been shown carries
        // this adapter's test type when it reaches the listener.
        bean.setOpttype(optType);
        holder.dataname.setText(bean.getName());

        // The unit is looked up before any first-group view changes, so a parse failure leaves
        // them untouched.
        String unit = switchOptUnit(optType);
        holder.firstdes.setText(optname + ":");
        holder.firstValues.setText(bean.getTestdata());
        holder.firstuint.setText(unit);

        holder.no.setText("学号：" +bean.getUid());

        // A fresh listener on each bind ties a recycled button to the bean of the row it now
        // shows. Callback exceptions are printed.
        holder.btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    listener.onEdited(bean, optType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 测试项目类型对应的单位
     */
    private String switchOptUnit(String optType) throws Exception {
        String strunit = "";
        // Example: "6" yields "(kg)", which firstuint shows after the label optname + ":". "10"
        // and any unlisted number yield an empty unit, while a non-numeric string throws
        // NumberFormatException.
        switch (Integer.parseInt(optType)) {
            case 1:
            case 3:
                strunit = "(次/分)";
                break;
            case 5:
                strunit = "(厘米)";
                break;
            case 6:
                strunit = "(kg)";
                break;
            case 7:
                strunit = "(度)";
                break;
            case 8:
                strunit = "(cm/kg)";
                break;
            case 9:
                strunit = "(ml)";
                break;
            case 10:
                strunit = "";
                break;
            default:
                break;
        }
        return strunit;
    }

    class ViewHolder {
        TextView dataname = null;
        //一
        TextView firstdes = null;
        TextView firstValues = null;
        TextView firstuint = null;

        TextView no = null;
        Button btnEdit = null;
    }

    /**
     * 数据录入回调
     */
    public interface OnEditedListener {
        public void onEdited(StudentBean bean, String optType) throws Exception;
    }
}
