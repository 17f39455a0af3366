/*
 * Plain data holder for a course shown on the purchase screen: name, thumbnail, organisation,
 * total duration and section count, each set and read through paired accessors.
 */
package com.jaldabex.xuetianxia.ui.pay.model;

public class BuyCourseModel {
    private String courseName;//课程名称
    private String courseThumb;//课程缩略图
    private String courseOrg;//作者
    private int duration;//总时长
    private int sectionCount;//课程期数

    /**
     * Setters store values as given, with no checks, so null or empty strings pass straight
     * through to the getters.
     */
    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setCourseThumb(String courseThumb) {
        this.courseThumb = courseThumb;
    }

    public void setCourseOrg(String courseOrg) {
        this.courseOrg = courseOrg;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setSectionCount(int sectionCount) {
        this.sectionCount = sectionCount;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getCourseThumb() {
        return courseThumb;
    }

    public String getCourseOrg() {
        return courseOrg;
    }

    public int getDuration() {
        return duration;
    }

    public int getSectionCount() {
        return sectionCount;
    }
}
