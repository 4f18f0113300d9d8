/*
 * Configures a content provider under the authority com.selmeno.tiantianke whose database file is
 * named from UserInfo.getUid(), registering five table model classes and adding no triggers or
 * special URI operators.
 */
package com.selmeno.tiantianke.db.provider;

import com.selmeno.tiantianke.app.model.UserInfo;
import com.selmeno.tiantianke.db.base.BaseContentProvider;
import com.selmeno.tiantianke.db.base.BaseContentProviderNode;
import com.selmeno.tiantianke.db.base.BaseDBSpecialOperator;
import com.selmeno.tiantianke.db.base.BaseTableMode;
import com.selmeno.tiantianke.db.mode.ChatMessageDBModel;
import com.selmeno.tiantianke.db.mode.CheckingDBModel;
import com.selmeno.tiantianke.db.mode.ContactDBModel;
import com.selmeno.tiantianke.db.mode.SessionDBModel;
import com.selmeno.tiantianke.db.mode.SunnyRunDBModel;

import java.util.ArrayList;

@BaseContentProviderNode(authorities="com.selmeno.tiantianke")
public class UserContentProvider extends BaseContentProvider
{

	@Override
	public String getDBName()
	{
		// The name is the uid followed by ".db", so a uid of 42 yields "42.db"; a null uid is
		// appended by StringBuffer as "null", giving "null.db".
		String userID = UserInfo.getUid();
		StringBuffer DBSyb=new StringBuffer();
		DBSyb.append(userID);
		DBSyb.append(".db");
		return DBSyb.toString();
	}
	/**
	 * Hands the incoming list back unchanged, so no triggers are added here.
	 */
	@Override
	protected ArrayList<String> onTriggerRegister(ArrayList<String> triggerList)
	{
		return triggerList;
	}
	@Override
	protected ArrayList<Class<? extends  BaseTableMode>> onTableCreateRegister(ArrayList<Class<? extends  BaseTableMode>> classTypes)
	{
		//注册数据库表
		classTypes.add(ChatMessageDBModel.class);

		classTypes.add(SessionDBModel.class);
		
		classTypes.add(ContactDBModel.class);

		classTypes.add(SunnyRunDBModel.class);

		classTypes.add(CheckingDBModel.class);

		return classTypes;
	}
	/**
	 * Returns the list unchanged, so no special URI operators are registered.
	 */
	@Override
	protected ArrayList<BaseDBSpecialOperator> onSpecialUriMatcherRegister(ArrayList<BaseDBSpecialOperator> specialTags)
	{
		return specialTags;
	}
}
