/*
 * Binds a list of test sessions into list rows, showing semester, date, location, head count and
 * test items, plus a notice link and one action button per row. getView reuses rows through a
 * ViewHolder and fills the text. Then showNotice and changeStatus rewire the row's two clickable
 * views for its bean. The action button's look depends on the row's status, on whether the user
 * has already booked it, and on the mode fixed in the constructor. btnClickAction sends a book or
 * cancel call through TestItemListener and drops the row from the shared list when that call
 * returns 0.
 */
package com.selmeno.testmanage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selmeno.testmanage.bean.AllTestItemBean;
import com.selmeno.testmanage.log.LogUtil;
import com.selmeno.tiantianke.utils.DateUtil;
import com.selmeno.tiantianke.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class AllTestAdapter extends BaseAdapter {
    private static final String LOGTAG = LogUtil.makeLogTag(AllTestAdapter.class);
    private Context mContext = null;
    private LayoutInflater mInflater = null;
    /**
     * The field refers to the caller's own list object, so rows removed by btnClickAction also
     * disappear from the caller's list.
     */
    private ArrayList<AllTestItemBean> list = null;
    private TestItemListener listener = null;

    public static final int FLITER_VIEW_MODEL_ALLTEST = 1;  //全部测试
    public static final int FLITER_VIEW_MODEL_ALREADY = 2;  //已经预约
    /**
     * Display mode, expected to be FLITER_VIEW_MODEL_ALLTEST or FLITER_VIEW_MODEL_ALREADY. It
     * picks the label for booked rows and whether a click books or cancels. With any other value,
     * booked rows read as already booked and clicks on unbooked rows go to onCancelApt.
     */
    private int VIEW_TYPE = 0;

    public AllTestAdapter(Context mContext, ArrayList<AllTestItemBean> list, int viewflag, TestItemListener listener) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        this.list = list;
        this.VIEW_TYPE = viewflag;
        this.listener = listener;


    }

    @Override
    public int getCount() {
        // A null list reads as empty, so the ListView shows no rows instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int id) {
        // The position doubles as the id, so an id names a slot rather than a test and shifts when
        // rows are removed.
        return id;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated only when no recycled view is given. Recycled rows keep their holder
        // in the tag, so every field below is rewritten on each bind.
        if (contentView == null) {
            holder = new ViewHolder();
            contentView = mInflater.inflate(R.layout.fragment_alltest_listview_item, null);
            holder.testsem = (TextView) contentView.findViewById(R.id.activity_stu_v_listview_item_text_testsem);
            holder.testtime = (TextView) contentView.findViewById(R.id.activity_stu_v_listview_item_text_testtime);
            holder.testadr = (TextView) contentView.findViewById(R.id.activity_stu_v_listview_item_text_testadr);
            holder.testpeo = (TextView) contentView.findViewById(R.id.activity_stu_v_listview_item_text_teststunum);
            holder.testopt = (TextView) contentView.findViewById(R.id.activity_stu_v_listview_item_text_testopt);

            holder.testnotice = (TextView) contentView.findViewById(R.id.activity_stu_all_test_test_notice);
            holder.btnaction = (TextView) contentView.findViewById(R.id.activity_stu_all_test_text_action);

            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }

        AllTestItemBean bean = list.get(position);

        holder.testsem.setText("测试学期:" + bean.getSemestername());
        // btime is parsed as a long and passed with a yyyy-MM-dd pattern to DateUtil. A
        // non-numeric btime throws NumberFormatException out of getView.
        holder.testtime.setText("测试时间:" + DateUtil.getyyyyMMddDate(Long.parseLong(bean.getBtime()), new SimpleDateFormat("yyyy-MM-dd")));
        holder.testadr.setText("测试地点:" + bean.getLocation());
        holder.testpeo.setText("测试人数:" + bean.getTotalusernum());
        holder.testopt.setText("测试项目:" + bean.getTestnmae());
        // This is a fixed label. The attention text itself reaches the user only through the
        // listener when this view is clicked.
        holder.testnotice.setText("注意事项");

        showNotice(holder.testnotice, bean.getAttention());

        // status and choosedflag arrive as strings and are parsed here. Non-numeric values throw
        // NumberFormatException, just as btime does.
        changeStatus(Integer.parseInt(bean.getStatus()), holder.btnaction, Integer.parseInt(bean.getChoosedflag()) , bean.getId(), position);


        return contentView;
    }

    class ViewHolder {
        /**测试学期*/
        TextView testsem = null;
        /**测试人数*/
        TextView testpeo = null;
        /**测试时间*/
        TextView testtime = null;
        /**测试地点*/
        TextView testadr = null;
        /**测试项目*/
        TextView testopt = null;
        /**注意事项*/
        TextView testnotice = null;
        /**预约按钮*/
        TextView btnaction = null;
    }

    /**
     * This replaces any click handler the recycled view had, so the closure always carries this
     * row's attention text.
     */
    private void showNotice(TextView btn, final String message) {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.showMessage(message);
            }
        });
    }

    /**
     * Sets the action button for one row. Status 1 re-enables the button, which matters because a
     * recycled view may have been disabled by status 2; isapt 1 then means already booked.
     * Example: status 1 with isapt 0 gives '+预约测试' with a click action, and status 1 with isapt 1
     * in FLITER_VIEW_MODEL_ALREADY mode gives '-取消预约'. Status values other than 1, 2 and 3 leave
     * the button as the recycled view had it.
     */
    private void changeStatus(int status, TextView btn, int isapt, String aptid, int position) {
        switch (status) {
            case 1:  //预约
                btn.setEnabled(true);
                if(isapt == 1) {    //已报名
                    if(VIEW_TYPE == FLITER_VIEW_MODEL_ALREADY) { //下面显示‘-取消预约’   否则显示‘已预约’
                        btn.setText("-取消预约");
                        btn.setTextColor(mContext.getResources().getColor(R.color.alltest_listview_item_action_color_pulish_color));
                        // Only this branch and the not-yet-booked branch attach a click action.
                        // Rows showing "已预约" or an expired label have their handler cleared.
                        btnClickAction(btn, aptid, position);
                    } else {
                        btn.setOnClickListener(null);
                        btn.setText("已预约");
                        btn.setTextColor(mContext.getResources().getColor(R.color.alltest_listview_item_action_color_aleady_color));
                    }
                } else {   //还未报名 显示‘预约’
                    btn.setText("+预约测试");
                    btn.setTextColor(mContext.getResources().getColor(R.color.alltest_listview_item_action_color_pulish_color));
                    btnClickAction(btn, aptid, position);
                }

                break;
            case 2:  //报名结束
                // The button is disabled here and labelled as closed.
                btn.setText("报名结束");
                btn.setEnabled(false);
                btn.setTextColor(mContext.getResources().getColor(R.color.alltest_listview_item_action_color_aleady_color));
                break;
            case 3:  //测试结束
                // Unlike status 2, this case leaves the enabled state alone; the button only loses
                // its handler.
                btn.setText("已过期");
                btn.setOnClickListener(null);
                btn.setTextColor(mContext.getResources().getColor(R.color.alltest_listview_item_action_color_aleady_color));
                break;
            default:
                break;
        }
    }

    /**
     * Both branches remove by the position captured at bind time, then call notifyDataSetChanged
     * so getView re-binds the remaining rows with new positions and handlers. Example: clicking
     * row 2 of 5 with a 0 result leaves 4 rows, and the former row 3 is re-bound as row 2.
     */
    private void btnClickAction(TextView btn, final String id, final int position) {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (VIEW_TYPE == FLITER_VIEW_MODEL_ALLTEST) {
                    try {
                        // Booking sends an empty reason. Only a return of 0 counts as success; any
                        // other value, or a thrown exception, leaves the list untouched.
                        int status = listener.onAddApt(id, "");
                        if (status == 0) {
                            list.remove(position);
                            notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // Cancelling passes "1" as the reason argument, and the same
                        // 0-means-success rule applies.
                        int status = listener.onCancelApt(id, "1");
                        if (status == 0) {
                            list.remove(position);
                            notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }



    /**
     * 测试项列表操作监听器
     */
    public interface TestItemListener {
        /**
         * 显示注意事项
         */
        public void showMessage(String message);
        /**
         * 添加报名
         */
        public int onAddApt(String optid, String reason) throws Exception;
        /**
         * 取消报名
         */
        public int onCancelApt(String optid, String reason) throws Exception;


    }

}
