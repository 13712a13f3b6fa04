/*
 * workitem_list.js - filter and saved-filter helpers of the worklist pages.
 * workitem_top.jsp includes it but calls none of its names yet.
 */
