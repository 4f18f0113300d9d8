package com.teldara.db;

/**
 * 数据库管理总接口
 */
public class DBManager {

}
