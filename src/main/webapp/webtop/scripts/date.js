/*
 * date.js - date helpers of the worklist, workitem and search pages.
 * The worklist pages (workitem_top.jsp) include it but call none of its names yet.
 */
