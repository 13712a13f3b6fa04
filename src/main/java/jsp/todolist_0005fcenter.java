package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;

import java.beans.Beans;
import java.io.File;
import java.io.IOException;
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

public class todolist_0005fcenter extends HttpJspBase {
    public todolist_0005fcenter( ) {
    }
    
    /**
     * Static, so once any instance sets it, every instance of this class skips the _jspx_init
     * call.
     */
    private static boolean _jspx_inited = false;
    
    public final void _jspx_init() throws JspException {
    }

    // Escapes a value for use inside a JavaScript string literal embedded in HTML
    private static String escapeJs(String value) {
        StringBuffer escaped = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (Character.isLetterOrDigit(c)) {
                escaped.append(c);
            } else {
                String hex = Integer.toHexString(c);
                escaped.append("\\u").append("0000".substring(hex.length())).append(hex);
            }
        }
        return escaped.toString();
    }

    public void _jspService(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {

        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;
        String  value = null;

        try {
            // Double-checked under the instance lock, so concurrent first requests call _jspx_init
            // only once.
            if (!_jspx_inited) {
                synchronized (this) {
                    if (!_jspx_inited) {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }

            _jspxFactory = JspFactory.getDefaultFactory();
            response.setContentType("text/html;charset=ISO-8859-1");
            // The arguments are the error page for uncaught exceptions, session participation, an
            // 8192-byte buffer and auto-flush. Because the output is buffered, the content type
            // and headers set further down still reach the client.
            pageContext = _jspxFactory.getPageContext(this, request, response,
            			"/general/errorpage.jsp", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();

        out.write("\r\n");
        out.write("\r\n");
        out.write("\r\n\r\n");
    
    WFSession wfsession = null;
    boolean _jspx_beanCreated = false;
    // Locking on the session lets only one concurrent request of that session create and store the
    // bean.
    synchronized(session) {
        wfsession = (WFSession) pageContext.getAttribute( "wfsession", PageContext.SESSION_SCOPE );
        if( wfsession == null ) {
            _jspx_beanCreated = true;
            try {
                wfsession = (WFSession) Beans.instantiate( getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession" );
            } catch( ClassNotFoundException exc) {
                // This exception is thrown from a catch block, so the sibling catch below does not
                // see it; it reaches the outer Throwable handler instead.
                throw new InstantiationException( exc.getMessage() );
            } catch( Exception exc ) {
                throw new ServletException( " Cannot create bean of class " + "com.garlevel.wfdesktop.session.WFSession", exc );
            }
            // Storing the bean in session scope lets later requests of the same session find it
            // and skip creation.
            pageContext.setAttribute( "wfsession", wfsession, PageContext.SESSION_SCOPE);
        }
    }
 

        out.write("\r\n");
 
    WFApplication wfapplication = null;
    _jspx_beanCreated = false;
    // The same find-or-create step for the shared application bean, locked on the servlet context
    // because all sessions share it.
    synchronized(application) {
        wfapplication = (WFApplication) pageContext.getAttribute( "wfapplication", PageContext.APPLICATION_SCOPE );
        if( wfapplication == null ) {
            _jspx_beanCreated = true;
            try {
                wfapplication = (WFApplication) Beans.instantiate( getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication" );
            }
            catch( ClassNotFoundException exc) {
                throw new InstantiationException( exc.getMessage() );		
            }
            catch( Exception exc ) {
                throw new ServletException( " Cannot create bean of class " + "com.garlevel.wfdesktop.application.WFApplication", exc );
            }
            pageContext.setAttribute( "wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);
        }
    }
 

        out.write("\r\n");
 
    String strApplicationPath = pageContext.getServletContext().getRealPath("/");
    StringBuffer stringbuffer = new StringBuffer();
    // Makes sure the real path ends with the platform separator, for example "/app" becomes
    // "/app/" on Unix.
    if(!strApplicationPath.endsWith(File.separator)) 
		strApplicationPath = stringbuffer.append(strApplicationPath).append(File.separator).toString();
	//////////////////to set the parameters for globalization////////////////////////// 
    ResourceBundle genRSB = wfsession.getRSB();
    ResourceBundle errRSB = wfsession.getErrRSB();
	String strEncoding = "";
	String strLocale = "";
 	// The bundles are loaded only when the session bean has none, so the first request of a
 	// session fixes its locale and later Locale parameters are ignored.
 	if(genRSB == null)					
    {    
	strLocale = request.getParameter("Locale");
	// A missing or empty value, or the literal text "null" in any case, falls back to the JVM
	// default language.
	strLocale = ( (strLocale == null) || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null")) ? (Locale.getDefault().getLanguage() + "") : strLocale;
	Locale	userLocale=null;
 	// Only the first comma-separated entry is used, so "en-US,fr" leaves "en-US".
 	StringTokenizer st = new StringTokenizer(strLocale,",");
        if(st.hasMoreTokens())
        {
	strLocale = st.nextToken();
	}
	// Splits at the first hyphen: "en-US" gives Locale("en","US"), while "fr" has no hyphen and
	// gives Locale("fr","").
	int i = strLocale.indexOf("-");	
 	if (i == -1)
	{
 		userLocale = new Locale(strLocale, "");			
 	}
	else
	{	userLocale = new Locale(strLocale.substring(0,i), strLocale.substring(i+1));
		
	}
 	// getBundle throws MissingResourceException when no wdgen bundle is found, and the cast
 	// requires a properties-based bundle; either failure goes to the error page.
 	PropertyResourceBundle  genRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("wdgen", userLocale); 
	wfsession.setRSB(genRSB1);	
  
	PropertyResourceBundle  errRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("wderrorCodes", userLocale); 
	wfsession.setErrRSB(errRSB1);	
	// Read back from the session bean, so the rest of the page uses whatever the bean now holds.
	genRSB = wfsession.getRSB();  
	errRSB = wfsession.getErrRSB();	 
}    
// The encoding comes from the Encoding configuration value, with the bundle's Encoding entry
// passed as the second argument. It replaces the ISO-8859-1 content type set earlier.
strEncoding = WFConfiguration.getConfValue("Encoding",genRSB.getString("Encoding"));
request.setCharacterEncoding(strEncoding);
response.setContentType(new StringBuffer("text/html;charset=").append(strEncoding).toString());
// All three headers tell browsers and proxies not to keep this page, so each display asks the
// server again.
response.setHeader("Cache-Control","no-store");
response.setHeader("Pragma","no-cache");
response.setDateHeader ("Expires", 0); 

 

        // Exposes the chosen charset to page scripts as the global ENCODING.
        out.write("\r\n<script>\r\n\tvar ENCODING='");
        out.print(strEncoding);
        out.write("';\r\n</script>");
        out.write("\r\n");
 
		// Integer.parseInt throws NumberFormatException when the parameter is missing or not a
		// number, and that goes to the error page.
		int		nNoOfToDoItems = Integer.parseInt(request.getParameter("NoOfToDoItems")); 
		String  strToDoListFlag = request.getParameter("ToDoListFlag");
        	// A missing or empty flag is treated as "N".
        	if(strToDoListFlag==null || strToDoListFlag.equals(""))
                	strToDoListFlag="N";
		
		String strToDoListViewFlag = request.getParameter("ToDoListViewFlag");
		// Only a missing flag defaults to "S"; an empty value stays empty and gets the full
		// layout.
		strToDoListViewFlag = (strToDoListViewFlag == null) ? "S" : strToDoListViewFlag;
	

 

        out.write("\r\n<html dir=");
        out.print(genRSB.getString("HTML_DIR"));
        out.write(">\r\n<head>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
        out.print(strEncoding);
        out.write("\">\r\n<title>");
        out.print(genRSB.getString("TITLE_WORKITEMVIEW"));
        out.write("</title>\r\n<link href=\"/webtop/");
        out.print(genRSB.getString("Path"));
        out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script src=\"/webtop/");
        out.print(genRSB.getString("Path"));
        out.write("scripts/wdconstants.js\"></script>\r\n<script src=\"/webtop/scripts/workitem_view.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/validation.js\"></script> \r\n<script language=javascript src=\"/webtop/scripts/date.js\"></script> \r\n<script src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script src=\"/webtop/scripts/wdsysconstants.js\"></script>\r\n<MAP NAME=\"\">\r\n\t<AREA SHAPE=\"\" HREF=\"\" COORDS=\"\" ALT=\"\">\r\n</MAP>\r\n<script src=\"/webtop/scripts/todolist.js\"></script>\r\n<script>\r\n\tvar sDateFormat = '");
        out.print(WFConfiguration.getConfValue("DateFormat"));
        out.write("'; \r\n\tvar workableToDoItemCount=0;\r\n\tvar toDoListFlag = \"");
        out.print(escapeJs(strToDoListFlag));
        out.write("\";\r\n\tvar todolistViewFlag=\"");
        out.print(escapeJs(strToDoListViewFlag));
        out.write("\";\r\n\tvar wi_object= window.top.wi_object;\r\n</script>\r\n</head>\r\n<body>\r\n");
out.write("\r\n");


	String strFlag = "";
	// The link offers the state that is not current: with flag N the label is the complete label,
	// and with any other flag it is the normal label.
	if (strToDoListFlag.equalsIgnoreCase("N")) 
		strFlag = genRSB.getString("LABEL_WIVIEW_COMPLETE");
	else
		strFlag = genRSB.getString("LABEL_WIVIEW_NORMAL");






        out.write("\r\n<form name=\"todoListForm\">\r\n");
// The compact layout, flag S in any case, shows a single link that passes the escaped current flag
// to toggleToDoList.
if(strToDoListViewFlag.equalsIgnoreCase("S")) { 

        out.write("\r\n<table border=\"0\" width=\"100%\" align=\"");
        out.print(genRSB.getString("CENTER"));
        out.write("\">\r\n\t<tr><td  class=\"ewlabel3\" align='");
        out.print(genRSB.getString("RIGHT"));
        out.write("' > <a href=\"#\" class=\"EWTableContents\" onclick=\"toggleToDoList('");
        out.print(escapeJs(strToDoListFlag));
        out.write("');return false;\" >");
        out.print(strFlag);
        out.write("</a></td></tr>\r\n</table>\r\n");
} else { 

        out.write("\r\n<table border=\"0\" width=\"100%\" align=\"");
        out.print(genRSB.getString("CENTER"));
        out.write("\">\r\n  <tr>\r\n");
// In the full layout both labels are shown. The one for the current state is a disabled link, and
// only the other calls toggleToDoList, with 'C' or 'N'.
if(strToDoListFlag.equalsIgnoreCase("N")) { 


        out.write("\r\n    <td width=\"100%\" class=\"ewlabel3\" align='");
        out.print(genRSB.getString("RIGHT"));
        out.write("'> <a href=\"#\" class=\"EWDisabledLink\" onclick=\"return false;\" >");
        out.print(genRSB.getString("LABEL_WIVIEW_NORMAL"));
        out.write(" &nbsp;/ &nbsp;<a href=\"#\" class=\"EWEnabledLink\" onclick=\"toggleToDoList('C');return false;\" >");
        out.print(genRSB.getString("LABEL_WIVIEW_COMPLETE"));
        out.write("</a></td>\r\n");
 } else { 

        out.write("\r\n\t<td width=\"100%\" class=\"ewlabel3\" align='");
        out.print(genRSB.getString("RIGHT"));
        out.write("'> <a href=\"#\" class=\"EWEnabledLink\" onclick=\"toggleToDoList('N');return false;\" >");
        out.print(genRSB.getString("LABEL_WIVIEW_NORMAL"));
        out.write(" &nbsp;/ &nbsp;<a href=\"#\" class=\"EWDisabledLink\" onclick=\"return false;\" >");
        out.print(genRSB.getString("LABEL_WIVIEW_COMPLETE"));
        out.write("</a></td>\r\n");
 } 

        out.write("\r\n  </tr>\r\n</table>\r\n");
} 
// Any nonzero count writes the item table. A negative count, for example -1, writes the table with
// no rows because the loop body never runs.
if( nNoOfToDoItems != 0 )
{ 
	String width;

	// This test is case-sensitive, unlike the one on the layout choice, so only an exact "S" gives
	// 95% and every other value gives 65%.
	if(strToDoListViewFlag.equals("S"))
		width = "95%";
	else
		width = "65%";


        out.write("\r\n<table border=\"0\" width=\"");
        out.print(width);
        out.write("\" align=\"");
        out.print(genRSB.getString("CENTER"));
        out.write("\">\r\n");

	// The server writes the same row markup for each item. The text of each row comes from
	// displayToDoItem and displayToDoItemProperty when the browser runs the page.
	for(int i =0;i<nNoOfToDoItems;i++)
	{

        out.write("\r\n\t\t<tr>\r\n\t\t<td align=\"");
        out.print(genRSB.getString("LEFT"));
        out.write("\" width=\"13%\" valign ='");
        out.print(genRSB.getString("TOP"));
        out.write("'  class=\"EWLabel3\"><img src=\"/webtop/images/big_bullet.gif\" width=\"12\" height=\"12\" alt=\"\"></td>\r\n\t\t<td width='65%' class='ewlabel1' align='' valign ='");
        out.print(genRSB.getString("TOP"));
        out.write("'>\r\n\t\t<script>document.write(decode_utf8(encode_utf8(displayToDoItem())));</script></td>\r\n\t\t<td width='22%'  valign ='");
        out.print(genRSB.getString("TOP"));
        out.write("' class='ewlabel1'>\r\n\t\t<script>document.write(displayToDoItemProperty());</script>\r\n\t\t</td>\r\n\t\t</tr>\r\n");

	}



        out.write("  \r\n</table>\r\n</form>\r\n");
} else { 

        // With a count of zero, a single message row is shown from the
        // LABEL_TODOLIST_NOT_ASSOCIATED bundle entry.
        out.write("\r\n\t<table border=\"0\" width=\"100%\" align=\"");
        out.print(genRSB.getString("CENTER"));
        out.write("\">\r\n\t<tr><td width=\"100%\" class=\"EWLabelBlue\">");
        out.print( genRSB.getString("LABEL_TODOLIST_NOT_ASSOCIATED"));
        out.write("</td></tr>\r\n\t</table>\r\n");
 }

        out.write("\r\n</body>\r\n</html>");

        } catch( Throwable t ) {
            // Clears what is still buffered so the partial page is not sent in front of the error
            // output.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if( pageContext != null ) pageContext.handlePageException( t );
        } finally {
            // The page context goes back to the factory on every path, after success or failure.
            if( _jspxFactory != null ) _jspxFactory.releasePageContext(pageContext);
        }

    }

}
