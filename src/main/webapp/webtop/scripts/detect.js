/*
 * detect.js - what the browser has installed.
 *
 * Provides pluginlist: the names of the browser's plug-ins, each followed by a comma
 * (workitem_frameset.jsp looks for the "OmniFlow Web Control" in it).
 */
var pluginlist = (function() {
	var names = "";
	for (var i = 0; navigator.plugins != null && i < navigator.plugins.length; i++)
		names += navigator.plugins[i].name + ",";
	return names;
})();
