/*
 * Renders the navigation strip above a paged search result: previous/next batch arrows, plus a
 * hidden form that re-posts the search criteria to searchresult_main.jsp in the
 * frmSearchResultMain frame. Each request first gets or creates the session and application beans
 * and loads the session's resource bundles if they are missing. It then applies the configured
 * charset and no-cache headers and writes PrevClick/NextClick scripts built from CurrentBatch. The
 * arrows are chosen from OpFlag, BatchOption and the two record counts, and the current request
 * parameters are echoed into hidden fields so the next post carries the same criteria. Any
 * exception is routed to /general/errorpage.jsp.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;

import java.beans.Beans;
import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspException;

/**
 * HttpJspBase subclass whose _jspService the container calls once per request; all page state is
 * local to that call, except the init flag and the session and application beans.
 */
public class searchresult_0005fbatch
    extends HttpJspBase {


  /**
   * Empty one-time hook, run before the first request is served through the _jspx_inited check in
   * _jspService.
   */
  public final void _jspx_init() throws JspException {
  }

  /**
   * Set to true after _jspx_init has run, so later requests skip the synchronized block.
   */
  private static boolean _jspx_inited = false;

  // Escapes a request value for an HTML attribute; null is written as "null", as JspWriter.print does
  private static String escapeHtml(String value) {
    String text = String.valueOf(value);
    StringBuffer buf = new StringBuffer(text.length());
    for (int idx = 0; idx < text.length(); idx++) {
      char c = text.charAt(idx);
      // Each markup-significant character becomes an entity, e.g. a"b<c becomes a&quot;b&lt;c, so
      // a value cannot close the value="..." attribute or open a tag.
      switch (c) {
        case '&': buf.append("&amp;"); break;
        case '<': buf.append("&lt;"); break;
        case '>': buf.append("&gt;"); break;
        case '"': buf.append("&quot;"); break;
        case '\'': buf.append("&#39;"); break;
        default: buf.append(c);
      }
    }
    return buf.toString();
  }

  // Escapes a request value for a quoted JavaScript string; null is written as "null"
  private static String escapeJs(String value) {
    String text = String.valueOf(value);
    StringBuffer buf = new StringBuffer(text.length());
    for (int idx = 0; idx < text.length(); idx++) {
      char c = text.charAt(idx);
      // Backslash and both quotes are escaped so a value cannot end the surrounding "..." literal,
      // e.g. it's becomes it\'s.
      switch (c) {
        case '\\': buf.append("\\\\"); break;
        case '"': buf.append("\\\""); break;
        case '\'': buf.append("\\'"); break;
        case '<': buf.append("\\u003C"); break;
        case '>': buf.append("\\u003E"); break;
        // CR and LF become \r and \n because a quoted JavaScript string literal cannot span lines.
        case '\r': buf.append("\\r"); break;
        case '\n': buf.append("\\n"); break;
        default: buf.append(c);
      }
    }
    return buf.toString();
  }

  /**
   * Builds the page in a fixed order: beans, bundles, encoding and headers, scripts, arrows,
   * hidden form. Later steps read the bundles and parameters prepared by earlier ones.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response) throws IOException,ServletException {

    JspFactory factory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;

    String  _value = null;
    try {

// Double-checked test: the unsynchronized read skips the lock once init is done, and the second
// read inside the lock stops two first requests from both running _jspx_init.
if (_jspx_inited == false) {
    synchronized (this) {
        if (_jspx_inited == false) {
            _jspx_init();
            _jspx_inited = true;
        }
    }
}
    JspFactory _jspxFactory = JspFactory.getDefaultFactory( );
    factory = _jspxFactory;
      response.setContentType("text/html;charset=ISO-8859-1");
      // Arguments: the error page for handlePageException, a session is required, an 8192-char
      // buffer, and autoflush on.
      pageContext = _jspxFactory.getPageContext(this, request, response,
                    "/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config  = pageContext.getServletConfig();
      session = pageContext.getSession();
      out     = pageContext.getOut();
      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n\r\n");

	WFSession wfsession = null;
	boolean _jspx_specialwfsession = false;
	// Lookup and creation run under the session lock, so two concurrent requests in one session
	// end up sharing a single WFSession instead of each storing its own.
	synchronized (session) {
		wfsession = (WFSession)pageContext.getAttribute("wfsession",PageContext.SESSION_SCOPE);
		if (wfsession == null ){
			_jspx_specialwfsession = true;
			try {
				wfsession = (WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
			} catch (ClassNotFoundException exc) {
				// A missing bean class surfaces as InstantiationException; like every other
				// throwable, it reaches the catch at the end and is sent to the error page.
				throw new InstantiationException(exc.getMessage());
			} catch (Exception exc) {
				throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.session.WFSession", exc);
			}
			pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
		}
	}
      out.write("\r\n");

	WFApplication wfapplication = null;
	boolean _jspx_specialwfapplication = false;
	// Same get-or-create pattern for the application-wide bean, locked on the ServletContext
	// because every session shares it.
	synchronized (application) {
		wfapplication = (WFApplication)pageContext.getAttribute("wfapplication",PageContext.APPLICATION_SCOPE);
		if (wfapplication == null ){
			_jspx_specialwfapplication = true;
			try {
				wfapplication = (WFApplication) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
			} catch (ClassNotFoundException exc) {
				throw new InstantiationException(exc.getMessage());
			} catch (Exception exc) {
				throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.application.WFApplication", exc);
			}
			pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);
		}
	}
      out.write("\r\n");
/*
	-------------------------------------------------------------------
	Application path on disk, always ending with a separator
	-------------------------------------------------------------------
*/
	String strApplicationPath = pageContext.getServletContext().getRealPath("/");
	// Guarantees a trailing separator, e.g. /srv/app becomes /srv/app/, so file names can be
	// appended directly.
	if ( ! strApplicationPath.endsWith(File.separator) )	
	strApplicationPath = new StringBuffer().append(strApplicationPath).append(File.separator).toString();
/*
	-------------------------------------------------------------------
	Initialise literals	
	-------------------------------------------------------------------
*/
	ResourceBundle genRSB = wfsession.getRSB();
	// Both bundles are null until some page loads them into this session; after that every request
	// reuses the stored bundles.
	ResourceBundle errRSB = wfsession.getErrRSB();
	
/*
	--------------------------------------------------------------------
	Load the resource bundles for the requested locale when the session
	has none yet.
	--------------------------------------------------------------------
*/

 	String strEncoding="";
 	String strLocale="";
 
 	// Only the first request of a session picks the locale; later Locale parameters are ignored
 	// because the bundles are already in the session.
 	if ( genRSB == null)
 	{
 
		strLocale= request.getParameter("Locale");
		// A missing or empty parameter, or the literal text null, falls back to the JVM default
		// language.
		if ( (strLocale == null) || (strLocale.equalsIgnoreCase(""))  || strLocale.equalsIgnoreCase("null")) {
			strLocale=Locale.getDefault().getLanguage() + "" ;
		}

		Locale userLocale=null;
		// Keeps the first comma-separated entry and splits it on the hyphen: fr-CA,en gives
		// Locale("fr","CA"), and de gives Locale("de","").
		StringTokenizer st=new StringTokenizer(strLocale,",");
		if (st.hasMoreTokens())
			strLocale=st.nextToken();
		int i=strLocale.indexOf("-");
		if(i==-1)
			userLocale=new Locale(strLocale,"");
		else
			userLocale=new Locale(strLocale.substring(0,i),strLocale.substring(i+1));
		// The cast requires each bundle to be one ResourceBundle.getBundle returns as a
		// PropertyResourceBundle; otherwise a ClassCastException goes to the error page.
		PropertyResourceBundle genRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("wdgen",userLocale);
		wfsession.setRSB(genRSB1);

		PropertyResourceBundle errRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("wderrorCodes",userLocale);
		wfsession.setErrRSB(errRSB1);
		
		// Re-reads from the session so the locals used below are exactly the stored bundles.
		genRSB=wfsession.getRSB();
		errRSB=wfsession.getErrRSB();
		
	}
/*
------------------------------------------------------------------
This is where we set encoding
------------------------------------------------------------------
*/
	strEncoding = WFConfiguration.getConfValue("Encoding", genRSB.getString("Encoding"));	
	// The charset comes from WFConfiguration's Encoding entry, with the bundle's Encoding string
	// passed along to that call. It is applied to request decoding and to the response below.
	request.setCharacterEncoding(strEncoding);
	// Replaces the ISO-8859-1 content type set earlier, so the response header matches the meta
	// tag written further down.
	response.setContentType( new StringBuffer().append("text/html;charset=").append(strEncoding).toString());

	// disable caching of the page
   response.setHeader("Cache-Control","no-store");
   response.setHeader("Pragma","no-cache");
   response.setDateHeader ("Expires", 0);

      // Exposes the active charset to page scripts as the global ENCODING.
      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>");
      out.write("\r\n\r\n");

	// Missing counts default to "0". The tests below compare the counts as strings, so two absent
	// counts disable the next arrow, while "10" and "010" count as different.
	String noRecFetch = (String)request.getParameter("NoOfRecordsFetched");
	String totRec = (String)request.getParameter("TotalNoOfRecords");
	if (noRecFetch == null)
		noRecFetch = "0";
	if (totRec == null)
		totRec = "0";
	// May be null; the non-S branch treats null and the text null as a first load.
	String strBatchOption = request.getParameter("BatchOption");

      out.write("\r\n<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n<head>\r\n<title>");
      out.print(genRSB.getString("TITLE_FILTER"));
      out.write("</title>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding);
      out.write("\">\r\n<link href=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"javascript\" src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("scripts/wdconstants.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/search_result.js\"></script>\r\n\r\n<script>\r\n\r\nfunction PrevClick()\r\n{\r\n\tvar currentBatch = ");
      // parseInt throws on a missing or non-numeric CurrentBatch, which sends the request to the
      // error page. Printing the int means only a number reaches the script. With CurrentBatch=3,
      // PrevClick posts 2.
      out.print(Integer.parseInt(((String)(request.getParameter( "CurrentBatch")))));
      out.write(";\r\n\tcurrentBatch -=1;\r\n\tvar MainForm = window.document.forms[\"MainForm\"];\r\n\tMainForm.CurrentBatch.value = currentBatch;\r\n\tMainForm.SortOrder.value = \"");
      // SortOrder and SortBy are rendered as blank fields in MainForm, so these script literals
      // are the only values the next post carries.
      out.print(escapeJs(request.getParameter("SortOrder")));
      out.write("\" ;\r\n\tMainForm.SortBy.value = \"");
      out.print(escapeJs(request.getParameter("SortBy")));
      // Passes the direction to the next render as BatchOption: P for previous, N for next.
      out.write("\";\r\n\tMainForm.BatchOption.value = \"P\";\r\n\tMainForm.submit();\r\n}\r\n\r\nfunction NextClick()\r\n{\r\n\tvar currentBatch = ");
      // Same parsed batch number, incremented instead; CurrentBatch=3 posts 4.
      out.print(Integer.parseInt(((String)(request.getParameter( "CurrentBatch")))));
      out.write(";\r\n\tcurrentBatch +=1;\r\n\tvar MainForm = window.document.forms[\"MainForm\"];\r\n\tMainForm.CurrentBatch.value = currentBatch;\r\n\tMainForm.SortOrder.value = \"");
      out.print(escapeJs(request.getParameter("SortOrder")));
      out.write("\" ;\r\n\tMainForm.SortBy.value = \"");
      out.print(escapeJs(request.getParameter("SortBy")));
      out.write("\";\r\n\tMainForm.BatchOption.value = \"N\";\r\n\tMainForm.submit();\r\n}\r\n</script>\r\n\r\n</head>\r\n<body class=\"EWGeneral1\" bgproperties=\"fixed\" topmargin=\"0\" leftmargin=\"0\" marginwidth=\"0\" marginheight=\"0\" onload=\"hitcountUpdate();\">\r\n<form name=\"frm1\">\r\n\t<table width = \"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">\r\n\t<tr>\r\n\t\t<td align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\" width=\"20%\" nowrap class=\"EWLabelBlue\">&nbsp;\r\n\t\t\t");
      out.print(genRSB.getString("LABEL_DOC_SEARCH_RES"));
      out.write("\r\n\t\t<td>\r\n\t\t<td align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\" width=\"60%\" nowrap class=\"EWLabel\">\r\n\t\t\t<div align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\" id = \"hitCountDiv\"></div>\r\n\t\t</td>\r\n\t\t<td align=\"");
      out.print(genRSB.getString("RIGHT"));
      out.write("\" width=\"20%\" valign=\"");
      out.print(genRSB.getString("BOTTOM"));
      out.write("\">\r\n\t  ");

			

			// When OpFlag is S, the previous arrow is enabled except on batch "1", and the next
			// arrow is disabled once fetched equals total. A missing OpFlag, or a missing
			// CurrentBatch in this branch, throws NullPointerException and goes to the error page.
			String currBatch = (String)request.getParameter("CurrentBatch");
			if ( ((String)request.getParameter("OpFlag")).equals("S") )
			{
				if ( currBatch.equals("1") )
				{
				 	
      out.write("\r\n\t\t\t  <img src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("images/prev_dis.gif\" border=\"0\">\r\n\t\t\t");

				}
				else
				{
			
      out.write("\r\n\t\t\t<a href=\"\" onclick=\"PrevClick(); return false;\">\r\n\t\t\t\t<img src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("images/prev.gif\" border=\"0\"></a>\r\n\t\t\t");

				}
				
				// Example: fetched 50 and total 50 render next_dis.gif; fetched 25 and total 50
				// render a live NextClick link.
				if ( noRecFetch.equals(totRec) )
				{
					
      out.write("\r\n\t\t\t  <img src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("images/next_dis.gif\" border=\"0\">\r\n\t\t\t  ");

				}
				else
				{
			
      out.write("\r\n\t\t\t  <a href=\"\" onclick=\"NextClick(); return false;\">\r\n\t\t\t  <img  src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("images/next.gif\" border=\"0\"></a>\r\n\t\t\t  ");

				}
			}
			else
			{
				// Otherwise the arrows follow the direction just taken. No BatchOption (or the
				// text null) is treated as the first batch.
				if ( strBatchOption != null && !strBatchOption.equals("null") )
				{
					// After moving forward, previous is always live; next is live only while the
					// counts differ.
					if ( strBatchOption.equals("N") )
					{
			
      out.write("\r\n\t\t\t\t<a href=\"");
      out.print(genRSB.getString("LINK_PREV_BATCH"));
      out.write("\" onclick=\"PrevClick(); return false;\" >\r\n\t\t\t\t<img src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("images/prev.gif\" alt=\"");
      out.print(genRSB.getString("ALT_PREV_BATCH"));
      out.write("\" border=\"0\" align=\"");
      out.print(genRSB.getString("MIDDLE"));
      out.write("\" ></a>\r\n\t\t\t");
 
						if (!noRecFetch.equals(totRec)){
							
      out.write("\r\n\t\t\t\t\t\t<a href=\"");
      out.print(genRSB.getString("LINK_NEXT_BATCH"));
      out.write("\" onclick=\"NextClick(); return false;\" >\r\n\t\t\t\t\t\t<img  src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("images/next.gif\" alt=\"");
      out.print(genRSB.getString("ALT_NEXT_BATCH"));
      out.write("\" border=\"0\" align=\"");
      out.print(genRSB.getString("MIDDLE"));
      out.write("\" ></a>\r\n\t\t\t");
 
						}else{
							
      out.write("\r\n\t\t\t\t\t<img  src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("images/next_dis.gif\" alt=\"");
      out.print(genRSB.getString("ALT_NEXT_BATCH"));
      out.write("\" border=\"0\" align=\"");
      out.print(genRSB.getString("MIDDLE"));
      out.write("\">\r\n\t\t\t");
 						
						}
					}
					else if ( strBatchOption.equals("P") )
					{
						if (!noRecFetch.equals(totRec)){
			
      out.write("\r\n\t\t\t\t\t<a href=\"");
      out.print(genRSB.getString("LINK_PREV_BATCH"));
      out.write("\" onclick=\"PrevClick(); return false;\" >\r\n\t\t\t\t\t<img src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("images/prev.gif\" alt=\"");
      out.print(genRSB.getString("ALT_PREV_BATCH"));
      out.write("\" border=\"0\" align=\"");
      out.print(genRSB.getString("MIDDLE"));
      out.write("\" ></a>\r\n\t\t\t");
 
						}else{
							
      out.write("\r\n\t\t\t\t\t<img src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("images/prev_dis.gif\" alt=\"");
      out.print(genRSB.getString("ALT_PREV_BATCH"));
      out.write("\" border=\"0\" align=\"");
      out.print(genRSB.getString("MIDDLE"));
      out.write("\" >\r\n\t\t\t");
 
						}
			
      out.write("\r\n\t\t\t\t<a href=\"");
      out.print(genRSB.getString("LINK_NEXT_BATCH"));
      out.write("\" onclick=\"NextClick(); return false;\" >\r\n\t\t\t\t<img  src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("images/next.gif\" alt=\"");
      out.print(genRSB.getString("ALT_NEXT_BATCH"));
      out.write("\" border=\"0\" align=\"");
      out.print(genRSB.getString("MIDDLE"));
      out.write("\" ></a>\r\n\t\t");
	
					}
				}
				else
				{
			
      // First-batch case: previous is always disabled, and next depends on the counts as above.
      out.write("\r\n\t\t\t\t<img  src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("images/prev_dis.gif\" alt=\"");
      out.print(genRSB.getString("ALT_PREV_BATCH"));
      out.write("\" border=\"0\" align=\"");
      out.print(genRSB.getString("MIDDLE"));
      out.write("\" >\r\n\t\t\t");
 
					if (!noRecFetch.equals(totRec)){
						
      out.write("\r\n\t\t\t\t\t<a href=\"");
      out.print(genRSB.getString("LINK_NEXT_BATCH"));
      out.write("\" onclick=\"NextClick(); return false;\" >\r\n\t\t\t\t\t<img  src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("images/next.gif\" alt=\"");
      out.print(genRSB.getString("ALT_NEXT_BATCH"));
      out.write("\" border=\"0\" align=\"");
      out.print(genRSB.getString("MIDDLE"));
      out.write("\" ></a>\r\n\t\t\t");
 
					}else{
						
      out.write("\r\n\t\t\t\t\t<img  src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("images/next_dis.gif\" alt=\"");
      out.print(genRSB.getString("ALT_NEXT_BATCH"));
      out.write("\" border=\"0\" align=\"");
      out.print(genRSB.getString("MIDDLE"));
      out.write("\" >\r\n\t\t\t");
 						
					}
				}
			}

      // MainForm re-posts to searchresult_main.jsp in the frmSearchResultMain frame with Option
      // fixed to GetBatchFolderList. CurrentBatch, BatchOption, SortOrder and SortBy are left
      // blank for PrevClick/NextClick to fill.
      out.write("\r\n\t\t</td>\r\n\t\t</tr></table>\r\n</form>\r\n<layer id=\"hitCountLayer\" position=absolute left=185 top=\"4\" width=230 height=20 visibility =\"Show\"></layer>\r\n\r\n<form name=\"MainForm\" method=\"Post\" action=\"searchresult_main.jsp\" target=\"frmSearchResultMain\">\r\n\t<input type=\"Hidden\" name=\"Option\" value=\"GetBatchFolderList\">\r\n\t<input type=\"Hidden\" name=\"CurrentBatch\" value>\r\n\t<input type=\"Hidden\" name=\"BatchOption\" value=\"\">\r\n\t<input type=\"hidden\" name=\"OpFlag\" value=\"");
      // Each criterion is copied from the current request and HTML-escaped; an absent parameter is
      // written as the text null and is posted back as that string.
      out.print(escapeHtml(request.getParameter( "OpFlag")));
      out.write("\">\r\n\t<input type=\"Hidden\" name=\"EndDocId\" value=\"");
      out.print(escapeHtml(request.getParameter( "EndDocId" )));
      out.write("\">\r\n\t<input type=\"Hidden\" name=\"StartDocId\" value=\"");
      out.print(escapeHtml(request.getParameter( "StartDocId" )));
      out.write("\">\r\n\t<input type=\"Hidden\" name=\"EndSortFld\" value=\"");
      out.print(escapeHtml(request.getParameter( "EndSortFld" )));
      out.write("\">\r\n\t<input type=\"Hidden\" name=\"StartSortFld\" value=\"");
      out.print(escapeHtml(request.getParameter( "StartSortFld" )));
      out.write("\">\r\n\t<input type=\"Hidden\" name=\"checkStatus\" value=\"");
      out.print(escapeHtml(request.getParameter( "checkStatus" )));
      out.write("\">\r\n\t<input type=\"Hidden\" name=\"checkOutBy\" value=\"");
      out.print(escapeHtml(request.getParameter( "checkOutBy" )));
      out.write("\">\r\n\t<input type=\"Hidden\" name=\"CallerFlag\" value=\"");
      out.print(escapeHtml(request.getParameter( "CallerFlag" )));
      out.write("\">\r\n\t<input type=\"hidden\" name=\"QueryText\" value=\"");
      out.print(escapeHtml(request.getParameter( "QueryText" )));
      out.write("\">\r\n\t<input type=\"hidden\" name=\"KWList\" value=\"");
      out.print(escapeHtml(request.getParameter( "KWList" )));
      out.write("\">\r\n\t<input type=\"Hidden\" name=\"SortOrder\" value>\r\n\t<input type=\"Hidden\" name=\"SortBy\" value>\r\n\t<input type=\"Hidden\" name=\"CurrentDocBatch\" value=\"");
      out.print(escapeHtml(request.getParameter( "CurrentDocBatch" )));
      out.write("\">\r\n\t<input type=\"Hidden\" name=\"CurrentFolderName\" value=\"");
      out.print(escapeHtml(request.getParameter( "CurrentFolderName" )));
      out.write("\">\r\n\t<input type=\"Hidden\" name=\"DocListFolderId\" value=\"");
      out.print(escapeHtml(request.getParameter( "DocListFolderId" )));
      out.write("\">\r\n\t<input type=\"Hidden\" name=\"DateFrom\" value=\"");
      out.print(escapeHtml(request.getParameter( "DateFrom" )));
      out.write("\">\r\n\t<input type=\"Hidden\" name=\"DateTo\" value=\"");
      out.print(escapeHtml(request.getParameter( "DateTo" )));
      out.write("\">\r\n\t<input type=\"Hidden\" name=\"SelectedDataDefIndex\" value=\"");
      out.print(escapeHtml(request.getParameter( "SelectedDataDefIndex" )));
      out.write("\">\r\n\t<input type=\"Hidden\" name=\"KeyWords\" value=\"");
      out.print(escapeHtml(request.getParameter( "KeyWords" )));
      out.write("\">\r\n\t<input type=\"Hidden\" name=\"Name\" value=\"");
      out.print(escapeHtml(request.getParameter( "Name" )));
      out.write("\">\r\n\t<input type=\"Hidden\" name=\"Owner\" value=\"");
      out.print(escapeHtml(request.getParameter( "Owner" )));
      out.write("\">\r\n\t<input type=\"Hidden\" name=\"LookInFolder\" value=\"");
      out.print(escapeHtml(request.getParameter( "LookInFolder" )));
      out.write("\">\r\n\t<input type=\"Hidden\" name=\"dateCriteria\" value=\"");
      out.print(escapeHtml(request.getParameter( "dateCriteria" )));
      out.write("\">\r\n\t<input type=\"hidden\" name=\"thisMany\" value=\"");
      out.print(escapeHtml(request.getParameter( "thisMany" )));
      out.write("\">\r\n\t<input type=\"hidden\" name=\"MthWeekDay\" value=\"");
      out.print(escapeHtml(request.getParameter( "MthWeekDay" )));
      out.write("\">\r\n\t<input type=\"Hidden\" name=\"DDCriteria\" value=\"");
      out.print(escapeHtml(request.getParameter( "DDCriteria" )));
      // This field sits inside an HTML comment, so browsers do not submit DataFields even though
      // its value is still written out.
      out.write("\">\r\n\t<!--input type=\"Hidden\" name=\"DataFields\" value=\"");
      out.print(escapeHtml(request.getParameter( "DataFields" )));
      out.write("\"-->\r\n\t<input type=\"hidden\" name=\"Type\" value=\"");
      out.print(escapeHtml(request.getParameter( "Type" )));
      out.write("\">\r\n\t<input type=\"hidden\" name=\"Size\" value=\"");
      out.print(escapeHtml(request.getParameter( "Size" )));
      out.write("\">\r\n\t<input type=\"hidden\" name=\"incsubfolder\" value=\"");
      out.print(escapeHtml(request.getParameter( "incsubfolder" )));
      out.write("\">\r\n</form>\r\n</body>\r\n</html>\r\n");
     
    } catch (Throwable t) {
      // Discards buffered output so the error page does not follow a half-written page. Output
      // that autoflush has already sent cannot be withdrawn.
      if (out != null && out.getBufferSize() != 0)
         out.clearBuffer();
      // Forwards the throwable to /general/errorpage.jsp, the page registered when the context was
      // created.
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
        // Runs on success and on failure, returning the page context to the factory that issued
        // it.
        if (factory != null) factory.releasePageContext(pageContext);
    }
  }
}
