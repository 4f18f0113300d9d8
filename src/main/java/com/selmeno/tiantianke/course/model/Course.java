/*
 * Holds a course's fields as plain strings, with only accessors and no checks or conversion. Names
 * and ids come in pairs, such as project and projectId or grade and gradeId, and nothing links the
 * two halves. The begin and end times are text, so ordering or comparing them needs parsing first.
 */
package com.selmeno.tiantianke.course.model;

/** 创建或编辑中的课程（时间为秒） */
public class Course {
	private String courseId;
	private String courseName;
	private String courseIntro;
	/**
	 * Kept as text, so the bean neither checks nor rounds the price; parse it before doing any
	 * arithmetic.
	 */
	private String coursePrice;
	private String courseProject;
	/**
	 * Id that belongs with courseProject; setting one without the other leaves the pair out of
	 * step.
	 */
	private String courseProjectId;
	private String courseGrade;
	/**
	 * Id that belongs with courseGrade; like the project pair, the two must be set together.
	 */
	private String courseGradeId;
	/**
	 * Nothing here checks that this begin time comes before courseEtime; both must be parsed as
	 * numbers before they are compared.
	 */
	private String courseBtime;
	private String courseEtime;
	private String courseStatus;
	private String courseLogo;

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getCourseIntro() {
		return courseIntro;
	}

	public void setCourseIntro(String courseIntro) {
		this.courseIntro = courseIntro;
	}

	public String getCoursePrice() {
		return coursePrice;
	}

	public void setCoursePrice(String coursePrice) {
		this.coursePrice = coursePrice;
	}

	public String getCourseProject() {
		return courseProject;
	}

	public void setCourseProject(String courseProject) {
		this.courseProject = courseProject;
	}

	public String getCourseProjectId() {
		return courseProjectId;
	}

	public void setCourseProjectId(String courseProjectId) {
		this.courseProjectId = courseProjectId;
	}

	public String getCourseGrade() {
		return courseGrade;
	}

	public void setCourseGrade(String courseGrade) {
		this.courseGrade = courseGrade;
	}

	public String getCourseGradeId() {
		return courseGradeId;
	}

	public void setCourseGradeId(String courseGradeId) {
		this.courseGradeId = courseGradeId;
	}

	public String getCourseBtime() {
		return courseBtime;
	}

	public void setCourseBtime(String courseBtime) {
		this.courseBtime = courseBtime;
	}

	public String getCourseEtime() {
		return courseEtime;
	}

	public void setCourseEtime(String courseEtime) {
		this.courseEtime = courseEtime;
	}

	public String getCourseStatus() {
		return courseStatus;
	}

	public void setCourseStatus(String courseStatus) {
		this.courseStatus = courseStatus;
	}

	public String getCourseLogo() {
		return courseLogo;
	}

	public void setCourseLogo(String courseLogo) {
		this.courseLogo = courseLogo;
	}
}
