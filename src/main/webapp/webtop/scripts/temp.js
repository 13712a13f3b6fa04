/*
 * temp.js - included by getreminder.jsp, link_bottom.jsp and refer.jsp.
 * None of its names is called by the pages written so far (getreminder's init() is in
 * reminder.js); the link and refer pages add theirs here.
 */
