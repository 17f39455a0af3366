package com.jaldabex.xuetianxia.ui.course.callback;

/**
 * What a course detail tab may tell the pager around it. CourseDetailCommentTab keeps one, but
 * nothing calls it yet, so it has no methods.
 */
public interface IPagerTabUpdate {
}
