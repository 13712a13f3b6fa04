/*
 * Builds a search page that lists the global index fields held by another frame as rows of search
 * criteria. Each request first gets or creates a WFSession bean in the session and a WFApplication
 * bean in the application context. If the session has no resource bundles yet, it loads them for
 * the requested locale. It then sets the encoding, turns off caching and writes HTML whose inline
 * JavaScript builds the rows. The localized labels are spliced into that script's string literals.
 * Any error thrown along the way is passed to the page context, which sends it on to the error
 * page.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;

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

public class searchmain_0005fglobalindex_0005ffieldsnet extends HttpJspBase {
    /**
     * Static, so every instance of this servlet class shares it; it becomes true once _jspx_init
     * has run.
     */
    private static boolean initialized = false;

    
    /**
     * Empty; _jspService calls it once, guarded by the initialized flag.
     */
    public final void _jspx_init()
        throws JspException{
    }

    /**
     * Builds the page for one request; the main try block fills pageContext and out, which the
     * catch and finally blocks below depend on.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
                throws IOException, ServletException{

        JspFactory _jspxFactory = null;
        javax.servlet.jsp.PageContext pageContext = null;
        HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;
        String value = null;
        try {

            // The outer check skips the lock once initialization is done. The inner check, made
            // while holding the lock, stops a second thread that passed the outer check from
            // calling _jspx_init again.
            if (!initialized) {
                synchronized (this) {
                    if (!initialized) {
                        _jspx_init();
                        initialized = true;
                    }
                }
            }

            _jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();
            response.setContentType("text/html;charset=ISO-8859-1");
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

            boolean _jspx_iscreated3=false;
            // Locking the session stops two requests in the same session from each creating and
            // storing their own WFSession.
            synchronized (session) {
                wfsession = (com.garlevel.wfdesktop.session.WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
                if (wfsession == null){
                    _jspx_iscreated3 = true;
                    try {
                	String beanName = "com.garlevel.wfdesktop.session.WFSession";
                	// Beans.instantiate loads the class through this page's class loader and
                	// creates it with its no-argument constructor.
                	wfsession = (com.garlevel.wfdesktop.session.WFSession) java.beans.Beans.instantiate(this.getClass().getClassLoader(), beanName);
                    } catch (ClassNotFoundException exc) {
                	// This InstantiationException is not among the method's declared exceptions.
                	// It is thrown inside the outer try, so the Throwable handler catches it and
                	// sends it to the error page.
                	throw new InstantiationException(exc.getMessage());
                    } catch (Exception exc) {
                	throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.session.WFSession", exc);
                    }
                    pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
                }
            }
            out.write("\r\n");
WFApplication wfapplication = null;

            boolean _jspx_iscreated4=false;
            // Same get-or-create pattern as above, but in application scope and locked on the
            // ServletContext, so all sessions share one WFApplication.
            synchronized (application) {
                wfapplication = (com.garlevel.wfdesktop.application.WFApplication) pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
                if (wfapplication == null){
                    _jspx_iscreated4 = true;
                    try {
                	String beanName = "com.garlevel.wfdesktop.application.WFApplication";
                	wfapplication = (com.garlevel.wfdesktop.application.WFApplication) java.beans.Beans.instantiate(this.getClass().getClassLoader(), beanName);
                    } catch (ClassNotFoundException exc) {
                	throw new InstantiationException(exc.getMessage());
                    } catch (Exception exc) {
                	throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.application.WFApplication", exc);
                    }
                    pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);
                }
            }
            out.write("\r\n");
String strApplicationPath = pageContext.getServletContext().getRealPath("/");

      if(!strApplicationPath.endsWith(File.separator))
      	 strApplicationPath = strApplicationPath + File.separator;
      
	  ResourceBundle genRSB=wfsession.getRSB();
	  ResourceBundle errRSB=wfsession.getErrRSB();
	  String strEncoding="";
	  String strLocale="";
      // The bundles are loaded only when the session has none. After that they stay in the
      // session, so a Locale parameter on a later request has no effect.
      if(genRSB == null)
      {
	      strLocale = request.getParameter("Locale");
	      // A missing or empty value, or the literal text "null", falls back to the JVM's default
	      // language code, for example "en".
	      if( strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null") )
		  strLocale = Locale.getDefault().getLanguage() + "";

	      Locale userLocale = null;
	      // Only the first comma-separated entry is used; for example, "en-US,fr" becomes "en-US".
	      StringTokenizer st = new StringTokenizer(strLocale,",");
	      if( st.hasMoreTokens() )
		  strLocale = st.nextToken();

	      int index = - 1;
	      // The text before the first hyphen becomes the language and the text after it becomes
	      // the country. "en-US" gives Locale("en","US"), and "de" gives Locale("de","").
	      if((index = strLocale.indexOf("-")) == -1)
		  userLocale = new Locale(strLocale,"");
	      else
		  userLocale = new Locale(strLocale.substring(0,index),strLocale.substring(index + 1));

    	
		  // The cast only succeeds for properties-file bundles. A missing bundle or a failed cast
		  // ends up in the Throwable handler.
		  PropertyResourceBundle rb3 = (PropertyResourceBundle) ResourceBundle.getBundle("wdgen", userLocale);	
		  wfsession.setRSB(rb3);
		  PropertyResourceBundle rb4 = (PropertyResourceBundle) ResourceBundle.getBundle("wderrorCodes", userLocale);
		  wfsession.setErrRSB(rb4);
		  // Both bundles are read back from the session, so the code below uses whatever the
		  // session holds.
		  genRSB=wfsession.getRSB();
		  errRSB=wfsession.getErrRSB();
	  }

	
	  // The "Encoding" entry from the general bundle is passed to the configuration lookup
	  // together with the key "Encoding".
	  strEncoding = WFConfiguration.getConfValue("Encoding",genRSB.getString("Encoding"));
		
      // This affects only request parameters read after this point.
      request.setCharacterEncoding(strEncoding);
      response.setContentType("text/html;charset=" + strEncoding);

      // Caching handling
	   response.setHeader("Cache-Control", "no-store");
   	   response.setHeader("Pragma", "no-cache");
       response.setDateHeader("Expires", 0);

      // Exposes the chosen encoding to the page's scripts as the global ENCODING.
      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print( strEncoding );
      out.write("';\r\n</script>");
      out.write("\r\n\r\n<html dir=");
      out.print( genRSB.getString("HTML_DIR") );
      out.write(">\r\n<head>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print( strEncoding );
      out.write("\">\r\n<link href=\"/webtop/");
      out.print( genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"javascript\" src=\"/webtop/");
      out.print( genRSB.getString("Path"));
      // The date format is encoded on the server and decoded in the browser with decode_utf8, so
      // characters in it cannot end the script's string literal early.
      out.write("scripts/wdconstants.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script LANGUAGE=\"JavaScript\" SRC=\"/webtop/scripts/search.js\"></script>\r\n<script LANGUAGE=\"JavaScript\" SRC=\"/webtop/scripts/search_globalindex.js\"></script>\r\n<script LANGUAGE=\"JavaScript\" SRC=\"/webtop/scripts/date.js\"></script>\r\n<script LANGUAGE=\"JavaScript\" SRC=\"/webtop/scripts/searchmain_globalindex.js\"></script>\r\n\r\n</head>\r\n<script>\r\nvar handle = new Array();\r\nvar dateFormat = decode_utf8('");
      out.print( WFUtility.encode(WFConfiguration.getConfValue("DateFormat")));
      // The generated loop starts at index 1, so element 0 of fieldArray never becomes a row, and
      // null entries are skipped. The checkbox is named Newchk, then i, "G", the field id, "#" and
      // the type. For i=2, id 7 and type s, that gives Newchk2G7#s.
      out.write("');\r\n</script>\r\n<body class=\"EWGeneral1\" onload=\"window.top.frames[1].isgifieldsloaded=true;init();\" onunload=\"closewindows(handle);window.parent.parent.isgifieldsloaded=false;\" bgproperties=\"fixed\" topmargin=\"0\" leftmargin=\"0\" marginwidth=\"0\" marginheight=\"0\">\r\n<form name='classform'>\r\n<table border=\"0\" width=\"100%\" cellpadding=\"0\" cellspacing=\"0\">\r\n<script>\r\nvar globalIndexField = new window.top.frames[\"frmSearch\"].GlobalIndexField();\r\nvar fieldArray = optionframe.globIdArr;\r\nvar textToWrite = \"\";\r\nvar maxLength=0;\r\nif (fieldArray.length != 0) \r\n{\r\n\tfor (var i = 1; i < fieldArray.length; i++)\r\n\t{\r\n\t\tif(fieldArray[i]!=null)\r\n\t\t{\r\n\t\t\tglobalIndexField = fieldArray[i];\r\n\t\t\ttextToWrite += '<tr><td width=\"6%\" align=\"");
      out.print( genRSB.getString("LEFT"));
      out.write("\" height=\"26\" valign=\"");
      out.print( genRSB.getString("BOTTOM"));
      out.write("\" class=\"EWLabel\">&nbsp;</td><td class=\"EWLabel1\" width=\"2%\" align=\"");
      out.print( genRSB.getString("LEFT"));
      out.write("\"><input type=\"checkbox\" name=Newchk\'+i+\'G\'+ globalIndexField.globalIndexId+\'#\' + globalIndexField.globalIndexType+\'></td>\';\r\n\t\t\ttextToWrite += \'<td class=\"EWLabel1\" width=\"11%\" nowrap align=\"");
      out.print( genRSB.getString("LEFT"));
      out.write("\">\' + getShortName(globalIndexField.globalIndexName, 10) + \'</td>\';\r\n\t\t\ttextToWrite += \'<td class=\"EWLabel1\" width=\"18%\" nowrap align=\"");
      out.print( genRSB.getString("LEFT"));
      // Type "s" offers Contains and Equals, and its text box takes the field's own length as its
      // maxlength. The select is named O2G7#s for the example above.
      out.write("\">\';\r\n\t\t\r\n\t\t\tif (globalIndexField.globalIndexType.toLowerCase() == \"s\")\r\n\t\t\t{ \r\n\t\t\t\tmaxLength=globalIndexField.globalIndexLength;\r\n\t\t\t\ttextToWrite +=\'<select name=O\'+i+\'G\'+globalIndexField.globalIndexId+\'#\'+globalIndexField.globalIndexType+ \'    size=\"1\" class=\"EWCombo\"><option value=\"Contains\">");
      out.print( genRSB.getString("COMBO_CONTAINS"));
      out.write("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</option><option value=\"Equals\">");
      out.print( genRSB.getString("COMBO_EQUALS"));
      // Type "b" offers only Equals, with maxLength 1.
      out.write("</option></select>\';\r\n\t\t\t}\r\n\t\t\telse if (globalIndexField.globalIndexType.toLowerCase() == \"b\")\r\n\t\t\t{\r\n\t\t\t\tmaxLength=1;\r\n\t\t\t\ttextToWrite +=\'<select name=O\'+i+\'G\'+globalIndexField.globalIndexId+\'#\'+globalIndexField.globalIndexType+ \'  size=\"1\" class=\"EWCombo\"><option value=\"Equals\">");
      out.print( genRSB.getString("COMBO_EQUALS"));
      // Every other type offers Equals, Less than, Greater than and Between, and calls showDiv
      // when the choice changes. Type "d" takes its maxlength from the date format's length; all
      // others get 250.
      out.write("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</option></select>\';\r\n\t\t\t}\r\n\t\t\telse\r\n\t\t\t{\r\n\t\t\t\tif (globalIndexField.globalIndexType.toLowerCase() == \"d\")\r\n\t\t\t\t\tmaxLength=Trim(dateFormat.length); \r\n\t\t\t\telse  maxLength=250; \t\r\n\t\t\t\t\ttextToWrite +=\'<select name=O\'+i+\'G\'+globalIndexField.globalIndexId+\'#\'+globalIndexField.globalIndexType+  \' size=\"1\" class=\"EWCombo\" onchange=\"showDiv(this,\\\''+i+'\\',\\\''+globalIndexField.globalIndexId+'\\',\\\''+globalIndexField.globalIndexType+'\\')\"><option value =\"Equals\">");
      out.print( genRSB.getString("COMBO_EQUALS"));
      out.write("</option><option value =\"Less than\">");
      out.print( genRSB.getString("COMBO_LESS_THAN"));
      out.write("</option><option value =\"Greater than\">");
      out.print( genRSB.getString("COMBO_GREATER_THAN"));
      out.write("</option><option value=\"Between\">");
      out.print( genRSB.getString("COMBO_BETWEEN"));
      // For type "b", the value control is a select with a blank default, 1 for yes and 0 for no.
      // It is named with the T prefix and no "#", for example T2G7b.
      out.write("</option></select>\';\r\n\t\t\r\n\t\t\t}\r\n\t\t\ttextToWrite +=\'</td>\';\r\n\t\t\tif (globalIndexField.globalIndexType.toLowerCase() == \"b\")\r\n\t\t\t{\r\n\t\t\t\ttextToWrite +=\'<td width=\"22%\" height=\"20\" align=\"");
      out.print( genRSB.getString("LEFT"));
      out.write("\" nowrap> &nbsp;\';\r\n\t\t\t\ttextToWrite +=\'<select name=T\'+i+\'G\'+globalIndexField.globalIndexId+globalIndexField.globalIndexType+ \'        class=\"EWCombo\"><option selected value=\"\">-----------</option><option value=\"1\">");
      out.print( genRSB.getString("COMBO_YES"));
      out.write("</option><option value=\"0\">");
      out.print( genRSB.getString("COMBO_NO"));
      // A value of "*" is shown as an empty box. For dates, the stored value is converted with
      // DBToLocal using dateFormat before it is written.
      out.write("</option></select></td>\';\r\n\t\t\t}\r\n\t\t\telse\r\n\t\t\t{\r\n\t\t\t\tif(Trim(globalIndexField.globalIndexValue)==\'*\')\r\n\t\t\t\t\tglobalIndexField.globalIndexValue = \'\';\r\n\t\t\t\tif(globalIndexField.globalIndexType.toLowerCase() == \"d\")\r\n\t\t\t\t\ttextToWrite +=\'<td nowrap width=\"22%\" height=\"20\" align=\"");
      out.print( genRSB.getString("LEFT"));
      out.write("\" nowrap><input type=\"text\" maxlength=\'+maxLength +\' size=\"15\" class=\"EWLabel3\" name=T\'+i+\'G\'+globalIndexField.globalIndexId+globalIndexField.globalIndexType+ \' value=\"\'+replace(DBToLocal(globalIndexField.globalIndexValue,dateFormat),\'\"\',\'&quot;\')+\'\">\';\r\n\t\t\t\telse\r\n\t\t\t\t\ttextToWrite +=\'<td nowrap width=\"22%\" height=\"20\" align=\"");
      out.print( genRSB.getString("LEFT"));
      // Double quotes in the value are replaced with &quot; so they cannot end the value
      // attribute. The "..." button passes the id, the type and the text box name (for example
      // T2G7s) to getPickList.
      out.write("\" nowrap><input type=\"text\" maxlength=\'+maxLength +  \' size=\"15\" class=\"EWLabel3\" name=T\'+i+\'G\'+globalIndexField.globalIndexId+globalIndexField.globalIndexType+ \' value=\"\'+replace(globalIndexField.globalIndexValue,\'\"\',\'&quot;\')+\'\">\';\r\n\t\t\t\tvar textBoxName=\'T\'+i+\'G\'+globalIndexField.globalIndexId+globalIndexField.globalIndexType;\r\n\t\t\t\t// WCL_5.0.1_beta_31 -  HTML formation string was changed\r\n\t\t\t\ttextToWrite += \'<input type=button class=EWButton value=\"");
      out.print( genRSB.getString("DOTS"));
      // Types f, l, i and d get an empty SPAN whose id is "span" followed by the O name without
      // "#", for example spanO2G7d.
      out.write("\" onclick=\"getPickList(\\\'\' + globalIndexField.globalIndexId + \'\\\',\\\'\' + globalIndexField.globalIndexType + \'\\\', \\\'\' + textBoxName + \'\\\'); return false;\"></td>\';\r\n\t\t\t}\r\n\t\t\tif ( (globalIndexField.globalIndexType.toLowerCase() == \"f\") || (globalIndexField.globalIndexType.toLowerCase() == \"l\") || (globalIndexField.globalIndexType.toLowerCase() == \"i\") || (globalIndexField.globalIndexType.toLowerCase() == \"d\"))\r\n\t\t\t{\r\n\t\t\t\tvar spanname=\'O\'+i+\'G\'+globalIndexField.globalIndexId+globalIndexField.globalIndexType;\r\n\t\t\t\ttextToWrite +=\'<td width=\"37%\" align=\"");
      out.print( genRSB.getString("LEFT"));
      out.write("\">&nbsp;&nbsp;&nbsp;<SPAN ID=\"span\'+spanname+\'\"></SPAN></td>\';\r\n\t\t\t}\r\n\t\t\telse\r\n\t\t\t{\r\n\t\t\t\ttextToWrite +=\'<td width=\"37%\" align=\"");
      out.print( genRSB.getString("LEFT"));
      // The Remove button row is written only when at least one field row was produced.
      out.write("\">&nbsp;&nbsp;&nbsp;</td>\';\r\n\t\t\t}\r\n\t\t\ttextToWrite += \'</tr>\';\r\n\t\t\t\r\n\t\t\t}//if array entry not null\r\n\t}//for loop on array\r\n}//if array not empty\r\ndocument.write(decode_utf8(encode_utf8(textToWrite)));\r\nif(textToWrite != \"\")\r\n{\r\n\tvar newtext=\'<tr><td colspan=\"6\"><table><tr><td width=\"14%\">&nbsp;</td><td  align=\"");
      out.print( genRSB.getString("LEFT"));
      out.write("\" class=\"EWLabel3\"><input type=\"button\" name=\"removeBut\" value=\"");
      out.print( genRSB.getString("LABEL_REMOVE"));
      out.write("\" onclick=\"remove();\" class=\"EWButton\">&nbsp;&nbsp;&nbsp;");
      out.print( genRSB.getString("LABEL_SEL_GLOB_ID"));
      // The second loop finds each row's T control by the same name built above and sets its
      // onkeydown to handler. For type "b" that control is the select rather than a text box.
      out.write("</td></tr></table></td></tr>\';\r\n\tdocument.write(newtext);\r\n}\r\nfor (var i = 1; i < fieldArray.length; i++)\r\n{\r\n\t\tif(fieldArray[i]!=null)\r\n\t\t{\r\n\t\t\tglobalIndexField = fieldArray[i];\r\n\t\t\tvar str =\"T\"+i+\"G\"+globalIndexField.globalIndexId+globalIndexField.globalIndexType;\r\n\t\t\tdocument.forms[\'classform\'].elements[str].onkeydown = handler;\r\n\t\t}\r\n}\r\n\r\n</script>\r\n</table>\r\n</form>\r\n</body>\r\n</html>");
        } catch (Throwable t) {
            // Output still in the buffer is discarded so that the error page is not mixed with
            // part of this page; handlePageException then sends the error to
            // /general/errorpage.jsp.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }
}
