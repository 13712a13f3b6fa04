/*
 * search_gi_net.js - searchmain_globalindex_main.jsp in the browsers that name themselves
 * Netscape (every current one): their rows of global indexes are searchmain_globalindex_fieldsnet.jsp.
 */

giFieldsPage = 'searchmain_globalindex_fieldsnet.jsp';
