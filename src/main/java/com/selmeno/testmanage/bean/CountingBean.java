package com.selmeno.testmanage.bean;

/**
 * 计数型数据
 */
public class CountingBean {
	/**
	 * No accessors or annotations exist, so only this class can reach these fields.
	 */
	private long id; // 存入数据库自动为id字段赋值
	private String stuid; // 被测试者id
	private String taskid;	// 测试项目的任务id
	private String opttype; // 测试选项类型，1,身高;2,体重，3,沿河债务，4视力，5俯卧撑,6,仰卧起坐
	private int num; // 测试数量或组数
	private String count; // 分值
	private String weight; // 体重，公斤
	private String height; // 身高，厘米
}
