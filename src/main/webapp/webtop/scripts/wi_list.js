/*
 * wi_list.js - saved-query and new-workitem helpers of the worklist pages.
 * workitem_top.jsp includes it but calls none of its names yet.
 */
