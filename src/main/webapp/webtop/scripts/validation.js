/*
 * validation.js - input checks of the worklist, workitem and settings pages.
 * The worklist pages (workitem_top.jsp) include it but call none of its names yet.
 */
