/*
 * Runs as a standalone Java program that writes ORMLite table config for the four bean classes
 * into a text file named ormlite_config.txt.
 */
package com.selmeno.testmanage.db.dbutils;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;
import com.selmeno.testmanage.bean.InputingBean;
import com.selmeno.testmanage.bean.StudentBean;
import com.selmeno.testmanage.bean.TestRecordBean;
import com.selmeno.testmanage.bean.TimingBean;

import java.io.IOException;
import java.sql.SQLException;

public class DatabaseConfigUtil extends OrmLiteConfigUtil{

	public static void main(String[] args) throws SQLException, IOException{
		// A bean class left out of this array gets no generated config, so each table class the
		// database uses should be listed here.
		Class<?>[]classes = new Class<?>[]{
			StudentBean.class,
			TimingBean.class,
			TestRecordBean.class,
			InputingBean.class
		};
		
		writeConfigFile("ormlite_config.txt", classes);
	}
}
