/*
 * Builds a screen listing groups fetched from the server: the constructor inflates the layout,
 * wires the menu button and the row clicks, then requests the contacts at once. The response
 * handler parses the JSON into mListData, puts a fixed entry with id 0 in front, and refreshes the
 * adapter, which holds that same list. Tapping a row starts DynamicActivity with the chosen
 * GroupBean as the "group" extra.
 */
package com.selmeno.tiantianke.dynamic;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.activity.MainActivity;
import com.selmeno.tiantianke.app.request.AppRequestClient;
import com.selmeno.tiantianke.app.request.MyAsyncHttpResponseHandler;
import com.selmeno.tiantianke.contacts.bean.GroupBean;
import com.selmeno.tiantianke.dynamic.activity.DynamicActivity;
import com.selmeno.tiantianke.dynamic.adapter.ChooseGroupAdapter;
import com.selmeno.tiantianke.utils.SSLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseGroupView
{
	private View mChooseGroupView;
	private ListView mList;
	private ChooseGroupAdapter mAdapter;
	/**
	 * The adapter is given this list at construction, and parseJson clears and refills it, so the
	 * rows and the click positions index the same data.
	 */
	private List<GroupBean> mListData = new ArrayList<GroupBean>();
	protected ProgressDialog pg = null;
	private Context mContext;
	private ImageButton mMenuBtn;
	
	public ChooseGroupView(Context context)
	{
		this.mContext = context;
		mChooseGroupView = View.inflate(context, R.layout.choose_group, null);
		
		initView();
	}
	
	private void initView()
	{
		pg = new ProgressDialog(mContext);
		
		mMenuBtn = (ImageButton)mChooseGroupView.findViewById(R.id.main_menu_btn);
		// The context is cast on click, so this view must be built with a MainActivity or tapping
		// the button throws ClassCastException.
		mMenuBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
            public void onClick(View v)
            {
	            ((MainActivity)mContext).mainOpenPane();
            }
		});
		
		mList = (ListView)mChooseGroupView.findViewById(R.id.choose_list_item);
		mAdapter = new ChooseGroupAdapter(mContext, mListData);
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				Intent intent = new Intent(mContext, DynamicActivity.class);
				// The position indexes mListData directly, so position 0 is the fixed id-0 entry;
				// GroupBean must be Serializable for this cast to succeed.
				intent.putExtra("group", (Serializable)mListData.get(position));
				mContext.startActivity(intent);
			}
			
		});
		// The request runs during construction, before any caller has asked for the view.
		getGroup();
	}
	
	public View getView()
	{
		return mChooseGroupView;
	}
	
	private void getGroup()
	{
		MyAsyncHttpResponseHandler responseHandler = new MyAsyncHttpResponseHandler(
				mContext)
		{
			public void onSuccess(String response)
			{
				super.onSuccess(response);
				SSLog.d("getGroup:" + response);
				parseJson(response);
			}

			@Override
			public void loginSucces(boolean isLoginSuc)
			{
				super.loginSucces(isLoginSuc);
				// After a successful login the fetch is retried by calling getGroup again, which
				// makes a fresh handler.
				if (isLoginSuc)
				{
					getGroup();
				}
			}

			public void onFinish()
			{
				// The dialog is dismissed on every finish, whether the request succeeded or
				// failed.
				pg.dismiss();
				super.onFinish();
			}
		};
		AppRequestClient.getContacts(responseHandler);
	}
	
	private void parseJson(String response)
	{
		// The list is cleared first, so a non-zero error_code or malformed JSON leaves it empty,
		// and refresh is not called in those cases.
		mListData.clear();
		try
		{
			JSONObject jo = new JSONObject(response);
			int errorcode = jo.getInt("error_code");
			if (errorcode == 0)
			{
				JSONArray arrayJo = jo.getJSONArray("groups");
				// getJSONArray throws when "groups" is missing rather than returning null, so that
				// case ends in the catch block.
				for (int i = 0; arrayJo != null && i < arrayJo.length(); i++)
				{
					JSONObject eachJo = arrayJo.getJSONObject(i);
					GroupBean bean = new GroupBean();
					bean.setId(eachJo.getInt("id"));
					bean.setName(eachJo.getString("name"));
					bean.setType(eachJo.getInt("type"));
					// Only the first server group is marked selected; once the fixed entry is
					// inserted it sits at position 1.
					if(i == 0)
					{
						bean.setSelected(true);
					}
					mListData.add(bean);
				}
				GroupBean bean = new GroupBean();
				bean.setId(0);
				bean.setName("好友运动圈");
				bean.setType(0);
				// Inserted at index 0, so two server groups g1 and g2 give [fixed, g1, g2]; the
				// fixed entry is not marked selected.
				mListData.add(0, bean);
				mAdapter.refresh(mListData);
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
}
