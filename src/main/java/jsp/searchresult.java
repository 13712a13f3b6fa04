/*
 * Renders a search-result frameset page from a submitted search form. It first finds or creates
 * the per-session WFSession and shared WFApplication beans, loading locale resource bundles into
 * the session if they are not yet there. It then sets the response encoding and no-cache headers
 * and works out a date range from the request. Next it builds two copies of the search criteria,
 * one joined by the bundle's SEPERATOR1 and one URL-encoded, and writes them into script
 * variables. Last it writes a frameset whose frames depend on FoldDocFlag; any Throwable clears
 * the buffer and is handed to the page context's error handling.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;

import java.io.File;
import java.io.IOException;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspException;

public class searchresult extends HttpJspBase {


  /**
   * Set once _jspx_init has run, so later requests skip the double-checked block in _jspService.
   */
  private static boolean _jspx_inited = false;

  /**
   * Empty; _jspService calls it once, before the first request is handled.
   */
  public final void _jspx_init() throws JspException {
  }

  // Escapes a value for use inside a single-quoted JavaScript string literal.
  private static String escapeJs(String s) {
    // Null comes back unchanged, and out.print then writes "null". Each character is escaped at
    // most once, e.g. O'Brien becomes O\'Brien. Writing < and > as \x3c and \x3e keeps a value
    // containing "</script>" from closing the surrounding script block.
    if (s == null) return s;
    StringBuffer sb = new StringBuffer(s.length());
    for (int k = 0; k < s.length(); k++) {
      char c = s.charAt(k);
      switch (c) {
        case '\\': sb.append("\\\\"); break;
        case '\'': sb.append("\\'"); break;
        case '"': sb.append("\\\""); break;
        case '<': sb.append("\\x3c"); break;
        case '>': sb.append("\\x3e"); break;
        case '\r': sb.append("\\r"); break;
        case '\n': sb.append("\\n"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  // URL-encodes a value for a query string; null prints as "null"
  private static String encodeUrl(String text, String encoding) throws java.io.UnsupportedEncodingException {
    // Returns the literal text "null", matching how string concatenation renders a null parameter
    // in queryString. Otherwise standard form encoding applies, e.g. "a b&c" becomes "a+b%26c".
    if (text == null) return "null";
    return java.net.URLEncoder.encode(text, encoding);
  }

  // Escapes a value for use inside a double-quoted HTML attribute.
  private static String escapeHtmlAttr(String s) {
    // Each character is replaced in one pass, so nothing is escaped twice; a"b becomes a&quot;b.
    if (s == null) return s;
    StringBuffer sb = new StringBuffer(s.length());
    for (int k = 0; k < s.length(); k++) {
      char c = s.charAt(k);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
  		throws java.io.IOException, ServletException {

    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    String value = null;
    try {

      // The flag is read again inside the lock so that two first requests arriving together run
      // _jspx_init only once.
      if (_jspx_inited == false) {
        synchronized (this) {
          if (_jspx_inited == false) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      // This charset is replaced further down, once the configured encoding is known.
      response.setContentType("text/html;charset=ISO-8859-1");
      // The arguments set "/general/errorpage.jsp" as the error page, join the HTTP session, and
      // use an 8192-byte buffer with autoflush on.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			"/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();




	out.write("\r\n\r\n\r\n");
  out.write("\r\n");
	out.write("\r\n\r\n");
	WFSession wfsession = null;
	boolean wfsessionCreated = false;
    // Locking the session stops two concurrent requests of one session from each creating a
    // WFSession. The bean is stored under "wfsession" and reused on later requests.
    synchronized(session) {
		wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
		if (wfsession == null ){
			wfsessionCreated = true;
			try {
				wfsession = (WFSession) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
			}
			catch (ClassNotFoundException exc) {
				// Thrown as java.lang.InstantiationException, it is caught by the outer catch of
				// Throwable and goes to the error page.
				throw new InstantiationException(exc.getMessage());
			}
			catch (Exception exc) {
				throw new ServletException(" Cannot create bean of class "
							+ "com.garlevel.wfdesktop.session.WFSession", exc);
			}

			pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
		}
    }
  out.write("\r\n");
	WFApplication wfapplication = null;
	boolean wfapplicationCreated = false;
    // Same find-or-create pattern, at application scope and locked on the servlet context, so one
    // WFApplication is shared by all sessions.
    synchronized(application) {
		wfapplication = (WFApplication) pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
		if (wfapplication == null ){
			wfapplicationCreated = true;
			try {
				wfapplication = (WFApplication) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
			}
			catch (ClassNotFoundException exc) {
				throw new InstantiationException(exc.getMessage());
			}
			catch (Exception exc) {
				throw new ServletException(" Cannot create bean of class "
							+ "com.garlevel.wfdesktop.application.WFApplication", exc);
			}

			pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);
		}
    }
  out.write("\r\n");

	String strApplicationPath = pageContext.getServletContext().getRealPath("/");
	// Ensures the path ends in a separator so file names can be appended directly.
	if(!strApplicationPath.endsWith(File.separator))
		strApplicationPath += File.separator;

		java.util.ResourceBundle genRSB = wfsession.getRSB();
		java.util.ResourceBundle errRSB = wfsession.getErrRSB();

		String strEncoding="";
		String strLocale="";

		// The bundles are loaded only when the session has none; after that they stay cached in
		// the session, so the Locale parameter matters only on that session's first such request.
		if ( genRSB == null ) {
			strLocale = request.getParameter("Locale");
			// A missing, empty or "null" Locale falls back to the JVM default language.
			strLocale = (strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null")) ? Locale.getDefault().getLanguage()+ "" : strLocale;

			Locale userLocale = null;

			// Only the first comma-separated entry is used: "en-US,fr" gives "en-US", which the
			// dash split turns into new Locale("en","US").
			StringTokenizer st = new StringTokenizer(strLocale, ",");
			if (st.hasMoreTokens())
					strLocale = st.nextToken();

			int i = strLocale.indexOf("-");
			if (i== -1) userLocale = new Locale(strLocale,"");
			else userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i+1));
			PropertyResourceBundle genRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("wdgen", userLocale);
			wfsession.setRSB(genRSB1);

			PropertyResourceBundle errRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("wderrorCodes", userLocale);
			wfsession.setErrRSB(errRSB1);

    		// Both bundles are read back from the session so the code below uses whatever the
    		// session now holds.
    		genRSB = wfsession.getRSB();
			errRSB = wfsession.getErrRSB();
		}

		// The chosen encoding drives the request decoding, the content type, the meta tag, the
		// ENCODING script variable and the URL encoding in queryString1.
		strEncoding = WFConfiguration.getConfValue("Encoding", genRSB.getString("Encoding"));
		request.setCharacterEncoding(strEncoding);
		response.setContentType("text/html;charset="+strEncoding);
	    // These three headers together stop the browser and proxies from caching the page.
	    response.setHeader("Cache-Control","no-store");
		response.setHeader("Pragma","no-cache");
		response.setDateHeader ("Expires", 0);
  out.write("\r\n<script>\r\n\tvar ENCODING='");
  out.print(strEncoding);
  out.write("';\r\n</script>");
  out.write("\r\n<html dir=");
  out.print(genRSB.getString("HTML_DIR"));
  out.write(">\r\n<head>\r\n<title>");
  out.print(genRSB.getString("TITLE_SEARCH_RESULT"));
  out.write("</title>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
  out.print(strEncoding);
  out.write("\">\r\n<link href=\"/webtop/");
  out.print(genRSB.getString("Path"));
  out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"javascript\" src=\"/webtop/");
  out.print(genRSB.getString("Path"));
  out.write("scripts/wdconstants.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n</head>\r\n");

		// When no flag is given, DS is used, which selects the four-row layout with the options
		// frame.
		String cFoldDocFlag=request.getParameter("FoldDocFlag");
		if (cFoldDocFlag == null) cFoldDocFlag="DS";

        String thisMany = request.getParameter("thisMany");
		String MthWeekDay = request.getParameter("MthWeekDay");
   		String incsubfolder = request.getParameter("incsubfolder");
   		String increferences = request.getParameter("increferences");
		// Only increferences is defaulted to empty; a missing incsubfolder appears as "null" in
		// both query strings.
		if (increferences == null) increferences = "";

		String dateTo="";
		String dateFrom="";
		String month="";

		// DurationSelect must be present. V2 selects a date range, and any other value leaves both
		// dates empty.
		if (request.getParameter("DurationSelect").equalsIgnoreCase("V2"))
		{
			// When both the relative count and unit are filled, DateFrom is computed by counting
			// back from DateTo rather than taken from the request.
			if(!MthWeekDay.equals("") && !thisMany.equals(""))
			{

				String tempDate = request.getParameter("DateTo");
				dateTo = tempDate;

				// DateTo is read as day/month/year: text like 15/3/Y gives day 15 and month 3.
				int ind = tempDate.indexOf('/');
				int tempDay = Integer.parseInt(tempDate.substring(0, ind));
				int ind1 = tempDate.indexOf('/', ind+1);
				int tempMonth = Integer.parseInt(tempDate.substring(ind+1,ind1));
				int tempYear = Integer.parseInt(tempDate.substring(ind1+1,tempDate.length()));
				GregorianCalendar gt=null;
				// GregorianCalendar months are zero-based, hence tempMonth-1.
				gt = new GregorianCalendar(tempYear,tempMonth-1,tempDay);
				int durDay = Integer.parseInt(request.getParameter("thisMany"));
				// One is added to the count: thisMany=4 in days mode becomes 5, so day 15 goes
				// back to day 10 of the same month.
				durDay += 1;
				String select = request.getParameter("MthWeekDay");
				int check=0;
				// "0" means months, "1" weeks and "2" days; any other value leaves check at 0, no
				// case matches, and DateFrom equals DateTo.
				if (select.equals("0"))
					check = 3; //Months
				else if (select.equals("1"))
					check = 2; //Weeks
				else if (select.equals("2"))
					check = 1; //Days
				switch(check)
				{
					case 3: //Month
						// Calendar.add moves into earlier months and years as needed and keeps the
						// day within the target month's length.
						gt.add(GregorianCalendar.MONTH,-(durDay)); //prev months
						break;
					case 2: //Week
						gt.add(GregorianCalendar.DATE,-durDay*7); //prev weeks
						break;
					case 1: //Days
						gt.add(GregorianCalendar.DATE,-durDay); //prev days
				}
				// Fields are written without zero padding, e.g. day 10 month 3 gives "10/3/" plus
				// the year.
				month = ((gt.get(GregorianCalendar.MONTH))+1)+"";

				dateFrom = gt.get(GregorianCalendar.DATE)+"/"+month+"/"+gt.get(GregorianCalendar.YEAR);
			}
			else
			{
				// Absolute mode passes both dates through exactly as entered.
				dateTo=request.getParameter("DateTo");
				dateFrom=request.getParameter("DateFrom");
			}
		}
		else
		{
			dateTo="";
			dateFrom="";
		}

  		String GICriteria = request.getParameter("GICriteria");
		if(GICriteria == null) GICriteria = "";

		String orderBy = request.getParameter("SortBy");
		// Without SortBy the sort column defaults to "2".
		if(orderBy == null) orderBy = "2";

		// Raw values are joined by the bundle's SEPERATOR1, and missing parameters appear as
		// "null". Unlike queryString1 it also carries CallerFlag and DataFields.
		String queryString = "CallerFlag=1"+genRSB.getString("SEPERATOR1")+"SortOrder=A"+genRSB.getString("SEPERATOR1")+"CurrentDocBatch=1"+genRSB.getString("SEPERATOR1")+"SortBy="+orderBy+""+genRSB.getString("SEPERATOR1")+"CurrentFolderName="+request.getParameter("CurrentFolderName")+""+genRSB.getString("SEPERATOR1")+"DocListFolderId="+request.getParameter("DocListFolderId")+""+genRSB.getString("SEPERATOR1")+"DateFrom="+dateFrom+""+genRSB.getString("SEPERATOR1")+"DateTo="+dateTo+""+genRSB.getString("SEPERATOR1")+"SelectedDataDefIndex="+request.getParameter("SelectedDataDefIndex")+""+genRSB.getString("SEPERATOR1")+"KeyWords="+request.getParameter("KeyWords")+""+genRSB.getString("SEPERATOR1")+"Name="+request.getParameter("Name")+""+genRSB.getString("SEPERATOR1")+"Owner="+request.getParameter("Owner")+""+genRSB.getString("SEPERATOR1")+"checkStatus="+request.getParameter("checkStatus")+""+genRSB.getString("SEPERATOR1")+"checkOutBy="+request.getParameter("checkOutBy")+""+genRSB.getString("SEPERATOR1")+"LookInFolder="+request.getParameter("LookInFolder")+""+genRSB.getString("SEPERATOR1")+"DDCriteria="+request.getParameter("DDCriteria")+""+genRSB.getString("SEPERATOR1")+"dateCriteria="+request.getParameter("dateCriteria")+""+genRSB.getString("SEPERATOR1")+"KWList="+request.getParameter("KWList")+""+genRSB.getString("SEPERATOR1")+"QueryText="+request.getParameter("QueryTextFinal")+""+genRSB.getString("SEPERATOR1")+"qryOpt="+request.getParameter("queryOption")+""+genRSB.getString("SEPERATOR1")+"Size="+request.getParameter("Size")+""+genRSB.getString("SEPERATOR1")+"Type="+request.getParameter("Type")+""+genRSB.getString("SEPERATOR1")+"incsubfolder="+incsubfolder+""+genRSB.getString("SEPERATOR1")+"increferences="+increferences+""+genRSB.getString("SEPERATOR1")+"DataFields="+request.getParameter("DataFields")+""+genRSB.getString("SEPERATOR1")+"GICriteria="+GICriteria+""+genRSB.getString("SEPERATOR1")+"Author="+request.getParameter("Author");

		// The same criteria as &-separated pairs, each value URL-encoded in the page encoding.
		// There is no CallerFlag or DataFields here.
		String queryString1 = "SortOrder=A&CurrentDocBatch=1&SortBy="+encodeUrl(orderBy, strEncoding)+"&CurrentFolderName="+encodeUrl(request.getParameter("CurrentFolderName"), strEncoding)+"&DocListFolderId="+encodeUrl(request.getParameter("DocListFolderId"), strEncoding)+"&DateFrom="+encodeUrl(dateFrom, strEncoding)+"&DateTo="+encodeUrl(dateTo, strEncoding)+"&SelectedDataDefIndex="+encodeUrl(request.getParameter("SelectedDataDefIndex"), strEncoding)+"&KeyWords="+encodeUrl(request.getParameter("KeyWords"), strEncoding)+"&Name="+encodeUrl(request.getParameter("Name"), strEncoding)+"&Owner="+encodeUrl(request.getParameter("Owner"), strEncoding)+"&checkStatus="+encodeUrl(request.getParameter("checkStatus"), strEncoding)+"&checkOutBy="+encodeUrl(request.getParameter("checkOutBy"), strEncoding)+"&LookInFolder="+encodeUrl(request.getParameter("LookInFolder"), strEncoding)+"&DDCriteria="+encodeUrl(request.getParameter("DDCriteria"), strEncoding)+"&dateCriteria="+encodeUrl(request.getParameter("dateCriteria"), strEncoding)+"&KWList="+encodeUrl(request.getParameter("KWList"), strEncoding)+"&QueryText="+encodeUrl(request.getParameter("QueryTextFinal"), strEncoding)+"&qryOpt="+encodeUrl(request.getParameter("queryOption"), strEncoding)+"&Size="+encodeUrl(request.getParameter("Size"), strEncoding)+"&Type="+encodeUrl(request.getParameter("Type"), strEncoding)+"&incsubfolder="+encodeUrl(incsubfolder, strEncoding)+"&increferences="+encodeUrl(increferences, strEncoding)+"&GICriteria="+encodeUrl(GICriteria, strEncoding)+"&Author="+encodeUrl(request.getParameter("Author"), strEncoding);
  // Both strings land inside single-quoted script literals, so escapeJs is applied first. The
  // script prepends 'CurrentBatch=1' and its SEPERATOR1 variable, then passes the result through
  // encode_utf8 and decode_utf8.
  out.write("\r\n<script>\r\n\tvar urlForMain = decode_utf8(encode_utf8('CurrentBatch=1'+SEPERATOR1+'");
  out.print(escapeJs(queryString));
  out.write("'));\r\n\tvar urlForOption = decode_utf8(encode_utf8('?CurrentBatch=1&");
  out.print(escapeJs(queryString1));
  out.write("'));\r\n\tvar orderByPrev = \"5\";\t\t\t//for maintaining sorting order after refreshing inwork after operation.\r\n\tvar sortOrderPrev = \"A\";\r\n\tvar selTab = -1;\r\n</script>\r\n\r\n");

	// Flag F uses five rows (tab 30, batch 25, main 150, options the rest, print 1). Other flags
	// use four rows (batch 30, main 150, options 25, print 0).
	if(cFoldDocFlag.equalsIgnoreCase("F")){
  out.write("\r\n\t<frameset border=\"0\" rows=\"30,25,150,*,1\">\r\n");
	}else{
  out.write("\r\n\t<frameset border=\"0\" rows=\"30,150,25,0\">\r\n");
  }
  out.write("\r\n\t\r\n\t");
	if(cFoldDocFlag.equalsIgnoreCase("F")){ //Folder view is to be shown.
  out.write("\r\n\t<frame border=\"0\" scrolling=\"no\" marginwidth=\"0\" marginheight=\"0\" name=\"frmSearchResultTab\" frameborder=\"1\" src=\"searchresult_tab.jsp?FoldDocFlag=");
  // The flag is request data, so it is escaped before going into the double-quoted src attribute.
  out.print(escapeHtmlAttr(cFoldDocFlag));
  out.write("\" noresize>\r\n\t");
	}
  out.write("\r\n\t\r\n\t<frame border=\"0\" scrolling=\"no\" marginwidth=\"0\" marginheight=\"0\" name=\"frmSearchResultBatch\"\tsrc=\"/webtop/html/blank.htm\" noresize>\r\n\t\r\n\t<frame border=\"0\" name=\"frmSearchResultMain\" noresize marginwidth=\"0\" marginheight=\"0\" src=\"searchresult_maintemp.jsp?FoldDocFlag=");
  out.print(escapeHtmlAttr(cFoldDocFlag));
  out.write("\" style=\"border-top:1px solid rgb(192,192,192);\" noresize>\r\n\t\r\n");
// Only DS loads the options page; F or any other flag gets a blank options frame.
if( cFoldDocFlag.equalsIgnoreCase("DS")){
  out.write("\r\n\t<frame border=\"0\"  scrolling=\"no\" name=\"frmSearchResultOpt\" marginwidth=\"0\" marginheight=\"0\" src=\"searchresult_options.jsp\" noresize>\r\n");
}else{
  out.write("\r\n\t<frame border=\"0\"  scrolling=\"no\" name=\"frmSearchResultOpt\" marginwidth=\"0\" marginheight=\"0\" src=\"/webtop/html/blank.htm\" noresize>\r\n");
}
  out.write("\r\n\t\r\n\t<frame border=\"0\"  scrolling=\"no\" name=\"frmprintdoc\" marginwidth=\"0\" marginheight=\"0\" src=\"/webtop/html/blank.htm\" noresize>\r\n</frameset>\r\n");
  out.write("</html>");
    } catch (Throwable t) {
      // Output buffered so far is discarded so the error page is not mixed with a half-written
      // frameset.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Runs on success and failure alike, returning the page context to the factory.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
