/*
 * Backs a contacts ListView in which each row shows a contact's avatar and name. A header is added
 * above a row when the uppercased first character of StringUtil.cn2py on its name differs from the
 * row before it. getSectionArray and getPositionForSection use that same first character as their
 * key, so a side index can list the letters present and jump to the first contact with a given
 * letter. refresh replaces the whole list and redraws. Headers only mark a change between
 * neighbours, so each letter gets a single header only when the list arrives sorted by that key.
 */
package com.selmeno.tiantianke.contacts.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.contacts.StringUtil;
import com.selmeno.tiantianke.contacts.bean.ContactBean;
import com.teldara.utils.cache.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

public class ContactsListViewAdapter extends BaseAdapter implements
		SectionIndexer {
	private List<ContactBean> contactsList;
	private Context context;
	private ArrayList<String> stringArray;

	//根据汉字的首字母构建char数组
	public char[] getSectionArray() {
		// TreeSet drops duplicate letters and keeps them in ascending char order, so names keyed
		// B, A, B give [A, B].
		SortedSet<Character> sections = new TreeSet<Character>();
		for(int j = 0; j < contactsList.size(); j++) {
			// A name whose pinyin is empty gives no section.
			String py = StringUtil.cn2py(contactsList.get(j).getName()).toUpperCase();
			if (py.length() == 0) continue;
			sections.add(py.charAt(0));
		}
		// The array is sized after the set is filled, so it has exactly one slot per distinct
		// letter.
		char[] sectionArray = new char[sections.size()];

		//循环将字符添加到char数组中 
		int i = 0;
		for(char sec: sections) { 
			sectionArray[i++] = sec; 
		}
		return sectionArray;		
	}

	public ContactsListViewAdapter(Context _context,List<ContactBean> contactsList) {
		this.contactsList=contactsList;
		context=_context;
	}
	
	public void refresh(List<ContactBean> contactsList) {
		// The caller's list reference is kept, not copied, so later changes the caller makes to
		// that list appear on the next redraw.
		this.contactsList=contactsList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return contactsList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("ViewHolder") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, so its section layout never carries a header
		// TextView that was added for another position.
		View view = ((Activity) context).getLayoutInflater().inflate(
				R.layout.contacts_listview_item, null);
		LinearLayout sectionLayout = (LinearLayout) view
				.findViewById(R.id.section);
		String initStr = contactsList.get(position).getName();//获取初始字符
		
		//当前项的首字母处理
		if (position == 0) {
			setSection(sectionLayout, initStr);
		} else {
			//判断当前首字母与前一个首字母是否一致
			String preStr = contactsList.get(position - 1).getName();
			// When either name is empty, no comparison is made and no header is added.
			if (!preStr.equals("") && !initStr.equals("")) {
				String firPreStr = StringUtil.cn2py(preStr).toUpperCase();
				char firPre = firPreStr.charAt(0);
				String currFirStr = StringUtil.cn2py(initStr).toUpperCase();
				char firCurr = currFirStr.charAt(0);
				// For example, a previous key 'A' and a current key 'B' add a header, while two
				// neighbouring 'A' rows share the header above the first one.
				if (firCurr != firPre) {
					setSection(sectionLayout, initStr);
				}
			}
		}
		
		TextView tv = (TextView) view.findViewById(R.id.textView);
		ImageView userIv = (ImageView)view.findViewById(R.id.user_img);
		ImageLoaderUtils.getInstance().displayAvatarImage(contactsList.get(position).getLogo(),userIv);
		String showString = initStr;
		// A leading '#' is stripped for display, so '#Study' shows as 'Study'.
		if(!showString.equals("") && showString.substring(0, 1).equals("#")){
			showString = showString.substring(1, showString.length());
		}
		// One fixed name is shown as blank text, while its avatar still loads.
		if(!showString.equals("zhulwoly#sns")){
			tv.setText(showString);
		}else{
			tv.setText("");
		}
		return view;
	}

	/** 
	 * 设置首字符变化时的UI 
	 */  
	private void setSection(LinearLayout layout, String name) {  
	    // Makes the container visible and appends a TextView to it; because the row was freshly
	    // inflated, it holds at most one header.
	    layout.setVisibility(View.VISIBLE);//新增一个title 
	    TextView tv = new TextView(context);  
	    tv.setTextColor(context.getResources().getColor(R.color.black));
	    // For a non-empty name the label becomes the first uppercased character of cn2py; an empty
	    // name is shown as it is.
	    if(!name.equals("")){
	    	String newString = StringUtil.cn2py(name).toUpperCase();
			String stringName = newString.substring(0, 1);
	        name = stringName;
	    }
		// A key of '#' is labelled with the group heading text instead of the symbol.
		if(name.equals("#")){
			name = "群组";
		}
	    tv.setText(name);
	    tv.setTextSize(16);
	    tv.setPadding(5, 0, 0, 0);
	    tv.setGravity(Gravity.CENTER_VERTICAL);
	    layout.addView(tv);  
	} 	
	
	/** 
	 * 根据首字符的排序位置获取联系人列表中相应的index 
	 */  
	@Override
	public int getPositionForSection(int section) {
		// The '#' section maps to the top of the list without scanning.
		if(section == '#') {
			return 0;
		} 
        // A linear scan returns the first contact whose key equals the section char, so keys [A,
        // A, C] give 2 for 'C' and -1 for 'B'.
        for (int i = 0; i < contactsList.size(); i++) {
        	String initStr = contactsList.get(i).getName();
        	String firPreStr = StringUtil.cn2py(initStr).toUpperCase();
        	if (firPreStr.length() == 0) continue;
        	char firPre = firPreStr.charAt(0);
            if(firPre == section) {
                return i;
            }
        }  
        return -1;  
	}   
	
	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}
}
