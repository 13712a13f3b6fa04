/*
 * Renders the top frame of the work-item view. It builds a queue combo box with previous and next
 * batch paging, combos for saved queries and advanced filters, a work-item count link, and the
 * hidden forms used to post state. Each request gets or creates a per-session WFSession and an
 * application-wide WFApplication, and loads the session's resource bundles on first use. It then
 * normalizes the queue paging parameters, fetches one batch of queues through WFQueue, and reads
 * saved preferences through WFGeneral, caching the preference XML in the session. A server reply
 * with a failing MainCode becomes a WFException, and throwables are cleared from the buffer and
 * handed to the page's error page.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;
import com.garlevel.wfdesktop.xmlapi.WFGeneral;
import com.garlevel.wfdesktop.xmlapi.WFQueue;
import com.garlevel.wfdesktop.xmlapi.WFXmlList;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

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
 * Each request is served by _jspService, which writes the whole page. The only field is a static
 * flag, shared by all instances, that guards the single _jspx_init call.
 */
public class workitem_0005ftop extends HttpJspBase {

  /**
   * Starts false and becomes true after the first request runs _jspx_init. Because it is static,
   * it is set once per loaded class, not once per instance.
   */
  private static boolean _jspx_inited = false;
  
  /**
   * Init hook with an empty body, called once by the guard in _jspService before the first page is
   * written.
   */
  public final void _jspx_init()
    throws JspException {
  }

  // Escapes request values written into HTML attributes and script strings
  private static String escapeHtml(String value) {
    // Null passes through as null. out.print then writes the text "null", which the parameter
    // checks in _jspService turn back into null or a default when a hidden field carrying it is
    // posted again.
    if (value == null)
      return null;
    // The input length is only the starting capacity. Each replaced character grows the buffer, so
    // "a<b" becomes the six-character "a&lt;b".
    StringBuffer sb = new StringBuffer(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        // Single quote and backslash become numeric character references, so neither appears raw
        // in values printed inside single-quoted script strings or double-quoted attributes.
        case '\'': sb.append("&#39;"); break;
        case '\\': sb.append("&#92;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Writes the page in one pass: beans and bundles, then headers, the queue fetch and paging
   * flags, the HTML and script for the combos, and finally the hidden forms. Every write goes
   * through the page context's buffered writer. On any failure, the catch block can discard what
   * was written and pass the throwable to the error page.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    String _value = null;
    try {

      // Checks the flag, then checks it again under the lock, so concurrent first requests on this
      // instance run _jspx_init only once.
      if (!_jspx_inited) {
        synchronized (this) {
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      // Provisional content type. It is replaced below once the encoding has been read from
      // configuration or from the bundle.
      response.setContentType("text/html;charset=ISO-8859-1");
      // The page context names /general/errorpage.jsp as the error page, requires a session, and
      // buffers output in 8192 characters with auto-flush on.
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
        boolean _jspx_specialwfsession = false;
        java.lang.String _jspx_wfsession_klass = "com.garlevel.wfdesktop.session.WFSession";
        // Locking the session keeps two concurrent requests of the same user from each creating
        // and storing their own WFSession. The first creates it, and later ones find it in session
        // scope.
        synchronized (session) {
          wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
          if (wfsession == null){
            _jspx_specialwfsession = true;
            try {
              // Beans.instantiate loads the class through this page's class loader and builds it
              // with its no-argument constructor when no serialized form is found.
              wfsession = (WFSession) java.beans.Beans.instantiate(this.getClass().getClassLoader(), _jspx_wfsession_klass);
            }
            catch (ClassNotFoundException exc) {
              // A missing class surfaces as InstantiationException and any other failure as
              // ServletException. Both reach the outer catch and then the error page.
              throw new InstantiationException(exc.getMessage());
            }
            catch (Exception exc) {
              throw new ServletException(" Cannot create bean of class " + _jspx_wfsession_klass, exc);
            }
            // Stored in session scope so the state read from it below (connection data, user,
            // bundles and cached preferences) carries over to later requests of the same session.
            pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
  		
			}  
        }
      out.write("\r\n");
        WFApplication wfapplication = null;
        
        boolean _jspx_specialwfapplication = false;
        java.lang.String _jspx_wfapplication_klass = "com.garlevel.wfdesktop.application.WFApplication";
        // Same get-or-create pattern at application scope, locked on the servlet context because
        // the bean is shared by every session.
        synchronized (application) {
          wfapplication = (WFApplication) pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
          if (wfapplication == null){
            _jspx_specialwfapplication = true;
            try {
              wfapplication = (WFApplication) java.beans.Beans.instantiate(this.getClass().getClassLoader(), _jspx_wfapplication_klass);
            }
            catch (ClassNotFoundException exc) {
              throw new InstantiationException(exc.getMessage());
            }
            catch (Exception exc) {
              throw new ServletException(" Cannot create bean of class " + _jspx_wfapplication_klass, exc);
            }
            pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);
  		
			}  
        }
      out.write("\r\n");
          String strApplicationPath = pageContext.getServletContext().getRealPath("/");
          if ( !strApplicationPath.endsWith(File.separator) ) {
            strApplicationPath = strApplicationPath + File.separator;
          }

          // Bundles are kept on the session, so the locale is resolved only on the first request
          // that finds no general bundle. Locale parameters on later requests are ignored.
          ResourceBundle genRSB = wfsession.getRSB();
          ResourceBundle errRSB = wfsession.getErrRSB();
          String strEncoding = "";
          String strLocale = "";
          
          if (genRSB == null) {
            // A missing, empty or "null" Locale parameter falls back to the JVM default language,
            // for example "en".
            strLocale = request.getParameter("Locale");
            strLocale = (strLocale != null && !strLocale.equalsIgnoreCase("") && !strLocale.equalsIgnoreCase("null"))?strLocale:Locale.getDefault().getLanguage()+"";
            Locale userLocale = null;
            // Only the first comma-separated token is kept, so "fr-CA,en" gives "fr-CA". The loop
            // exits after one token.
            StringTokenizer st = new StringTokenizer(strLocale,",");
            
            while(st.hasMoreTokens()) {
              strLocale = st.nextToken();						
              break;
            }

            // A hyphen splits language from country: "fr-CA" gives Locale("fr", "CA"). "de" gives
            // Locale("de", ""), so the bundle lookup uses the language alone.
            int i = strLocale.indexOf("-");
            
            if(i == -1) {
              userLocale = new Locale( strLocale , "" );
            }
            else {
              userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i+1));
            }

            // Setting the Resource Bundle
            PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wdgen",userLocale);
            // The cast requires both bundles to resolve to properties files; a bundle found as a
            // class fails with ClassCastException. A missing bundle throws
            // MissingResourceException. Either failure reaches the error page.
            wfsession.setRSB(genRSB1);
            PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle( "wderrorCodes",userLocale);
            wfsession.setErrRSB(errRSB1);
            // Re-read through the session getters so the rest of the page uses the same bundles
            // the session now holds.
            genRSB = wfsession.getRSB();
            errRSB = wfsession.getErrRSB();
          }

          // Setting the charset encoding
          strEncoding = WFConfiguration.getConfValue("Encoding",genRSB.getString("Encoding"));	// configured value, else the one from the resource bundle
          
          // The chosen encoding is applied both to request parameter decoding and to the response
          // content type.
          request.setCharacterEncoding( strEncoding );
          response.setContentType( "text/html;charset=" + strEncoding );

          // These three headers stop the browser and proxies from caching the page, so every load
          // runs this page again.
          response.setHeader("Cache-Control","no-store");
          response.setHeader("Pragma","no-cache");
          response.setDateHeader ("Expires", 0);
      // Publishes the chosen encoding to the page's scripts as the variable ENCODING.
      out.write("\r\n<script>\r\n\tvar ENCODING='");
        out.print( strEncoding );
      out.write("';\r\n</script>");
      out.write("\r\n");
      out.write("\r\n");
          String strQueueProcessDefId = request.getParameter("QueueProcessDefId");
          String strQueueSortOrder = request.getParameter("QueueSortOrder");
          String strQueueOrderBy = request.getParameter("QueueOrderBy");
          String strQueueDataFlag = request.getParameter("QueueDataFlag");
          String strQueueType = request.getParameter("QueueType");
          String strQueueBatchOption = request.getParameter("QueueBatchOption");
          String strQueueListCallFlag = request.getParameter("QueueListCallFlag");
          // Batch size comes from the user's stored preferences, not from the request.
          String strQueueBatchSize = wfsession.getPrefObject().getBatchSize();
          String strQueueLastValue = request.getParameter("QueueLastValue");
          String strQueueLastId = request.getParameter("QueueLastId");
          String strQueueAssociation = request.getParameter("QueueAssociation");
          String strQueueActivityId = request.getParameter("QueueActivityId");
          String strQueuePrevOrNext = "A";
          String strUserId = request.getParameter("QueueUserId");

          int nQueueMainCode = 0;
          
          // Each parameter treats null, "" and "null" in any letter case alike; "null" is what a
          // hidden field below carries back when its value was null. The defaults are no process,
          // user or activity filter, sort "A", order by "2", data flag "N", association "0", type
          // null, list call "Y", and no last value or id.
          if(strQueueProcessDefId == null ||strQueueProcessDefId.equalsIgnoreCase("null")||strQueueProcessDefId.equalsIgnoreCase(""))
          	strQueueProcessDefId = null;
          if(strUserId == null ||strUserId.equalsIgnoreCase("null")||strUserId.equalsIgnoreCase(""))
            	strUserId = null;
          if(strQueueActivityId == null ||strQueueActivityId.equalsIgnoreCase("null")||strQueueActivityId.equalsIgnoreCase(""))
          	strQueueActivityId = null;	
          if(strQueueSortOrder == null ||strQueueSortOrder.equalsIgnoreCase("null")||strQueueSortOrder.equalsIgnoreCase(""))
          {
          	 strQueueSortOrder = "A";
          }
          if(strQueueOrderBy == null ||strQueueOrderBy.equalsIgnoreCase("null")||strQueueOrderBy.equalsIgnoreCase(""))
          {
          	strQueueOrderBy = "2";
          }
          if(strQueueDataFlag == null ||strQueueDataFlag.equalsIgnoreCase("null")||strQueueDataFlag.equalsIgnoreCase(""))
          {
          	strQueueDataFlag  ="N";
          }
          if(strQueueAssociation == null ||strQueueAssociation.equalsIgnoreCase("null")||strQueueAssociation.equalsIgnoreCase(""))
      	{
          		strQueueAssociation = "0";
          }
          if(strQueueType == null ||strQueueType.equalsIgnoreCase("null")||strQueueType.equalsIgnoreCase(""))
      	{
          		strQueueType = null;
      	}
          if(strQueueListCallFlag == null ||strQueueListCallFlag.equalsIgnoreCase("null")||strQueueListCallFlag.equalsIgnoreCase(""))
          {
          	strQueueListCallFlag = "Y";
          }
          if(strQueueLastValue == null ||strQueueLastValue.equalsIgnoreCase("null")||strQueueLastValue.equalsIgnoreCase(""))
          {
          	strQueueLastValue = null;
          }
          if(strQueueLastId == null ||strQueueLastId.equalsIgnoreCase("null")||strQueueLastId.equalsIgnoreCase(""))
          {
          	strQueueLastId = null;
          }
          // Only the literal "null" is cleared here; an empty value is handled by the next test.
          if(strQueueBatchOption != null && strQueueBatchOption.equalsIgnoreCase("null"))
           {
           	strQueueBatchOption = null;
           }
          // No batch option, "" or "N" fetches in the sort direction. Any other option, such as
          // "P", fetches in the opposite direction: sort "A" gives "D", and any other sort order
          // gives "A".
          if(strQueueBatchOption == null||strQueueBatchOption.equals("")||strQueueBatchOption.equals("N"))
          {
            strQueuePrevOrNext = strQueueSortOrder;
          }
         else
         {
  		strQueuePrevOrNext = strQueueSortOrder.equals("A")?"D":"A";
         }
          // Starts empty so that, when the list call is skipped, queueList stays null and the
          // counts below are read from this response rather than from a server reply.
          WFXmlResponse xmlresponse = new WFXmlResponse("");
          WFXmlList queueList = null;
      	if(strQueueListCallFlag.equalsIgnoreCase("Y"))
      	{
              // One server call returns a batch of queues. It is driven by the session's
              // connection data, the last value and id sent back by the previous page, the
              // direction chosen above, and the preference batch size.
              String strGetQueueList  = WFQueue.WMGetQueueList(wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(),wfsession.getEngineName(), wfsession.getSessionId(), strQueueProcessDefId, strQueueAssociation , strQueueActivityId, null, strQueuePrevOrNext, strQueueOrderBy, strQueueLastValue, strQueueLastId, strQueueBatchSize, strQueueDataFlag, strQueueType,strUserId);         
              xmlresponse.setXmlString( strGetQueueList );
      		queueList = xmlresponse.createList( "QueueList", "QueueInfo" );
            	// A non-numeric MainCode throws NumberFormatException, which the outer catch sends
            	// to the error page just like the WFException below.
            	nQueueMainCode = Integer.parseInt(xmlresponse.getVal("MainCode"));
              
            	// MainCode 18 is not treated as an error
            	if(nQueueMainCode > 0 && nQueueMainCode != 18)
            	{
              			// Builds a WFException from the reply's error fields, with
              			// "queuelist_process.jsp" as the reported source. The page stops here and
              			// the error page renders the exception.
              			throw new WFException(xmlresponse.getVal("MainCode"),xmlresponse.getVal("SubErrorCode"),xmlresponse.getVal("TypeOfError"),xmlresponse.getVal("Subject"),xmlresponse.getVal("Description"),"queuelist_process.jsp");
            	}
      	} 
      	// Missing counts default to "0". The counts are compared as text, so equal strings mean
      	// everything available was retrieved.
      	String strQueueTotalCount = xmlresponse.getVal("TotalCount");
      	String strQueueRetrievedCount = xmlresponse.getVal("RetrievedCount");
      	if(strQueueTotalCount.equals(""))
      		strQueueTotalCount = "0";
      	if(strQueueRetrievedCount.equals(""))
      		strQueueRetrievedCount = "0";
      	boolean boolNextQueueBatch = false;
      	boolean boolPrevQueueBatch = false;
      	// Paging flags by option: "N" always allows previous, and allows next while the retrieved
      	// count differs from the total. "P" always allows next, and allows previous under the same
      	// test. No option allows next only. Example: option "N" with RetrievedCount "10" and
      	// TotalCount "25" shows both entries, while "25" of "25" shows previous only.
      	if(strQueueBatchOption != null && !strQueueBatchOption.equals(""))
      	{	
      		if(strQueueBatchOption.equals("N"))
      		{
      			boolPrevQueueBatch = true;
      			if(!strQueueRetrievedCount.equals(strQueueTotalCount))
      			{
      				boolNextQueueBatch = true;
      			}
      		}
      		else if(strQueueBatchOption.equals("P"))
      		{
      			boolNextQueueBatch = true;
      			if(!strQueueRetrievedCount.equals(strQueueTotalCount))
      			{
      				boolPrevQueueBatch = true;
      			}
      		}
      	}
      	else
      	{
      		if(!strQueueRetrievedCount.equals(strQueueTotalCount))
      		{
      			boolNextQueueBatch = true;
      		}
      	}	
      	// Passed to reInitialize, hasMoreElements and skip so that a "P" batch, which was fetched
      	// in the reversed direction, is walked the other way through the list.
      	boolean isQueueAscending = true;
      	if(strQueueBatchOption != null && strQueueBatchOption.equals("P"))
      		isQueueAscending = false;

		// Maps the order-by code to the QueueInfo field whose value marks the batch boundaries:
		// "2" Name, "3" Type, "4" NoofWorkitems, "5" NoOfActiveUsers, "6" NoOfLoggedInActiveUsers,
		// "7" NoOfDelayedWorkitems. Any other code keeps Name.
		String strQueueOrderByFld = "Name";
		if(strQueueOrderBy.equals("2"))
			strQueueOrderByFld = "Name";
		else if(strQueueOrderBy.equals("3"))
			strQueueOrderByFld = "Type";
		else if(strQueueOrderBy.equals("4"))
			strQueueOrderByFld = "NoofWorkitems";
		else if(strQueueOrderBy.equals("7"))
			strQueueOrderByFld = "NoOfDelayedWorkitems";
		else if(strQueueOrderBy.equals("5"))
			strQueueOrderByFld = "NoOfActiveUsers";
		else if(strQueueOrderBy.equals("6"))
			strQueueOrderByFld = "NoOfLoggedInActiveUsers";
      out.write("\r\n");
          String strDisplayType = request.getParameter("DisplayType");
          // Only a missing DisplayType defaults to "S"; an empty value is kept and echoed back in
          // the hidden forms.
          strDisplayType = strDisplayType == null?"S":strDisplayType;
          String strQueueType1 = "";
          String servletPath = WFUtility.getProtocol(request.getProtocol()) + "://" + request.getServerName() + ":" + request.getServerPort();
      out.write("\r\n<html dir=");
        // The page's text direction comes from the HTML_DIR entry of the general bundle.
        out.print( genRSB.getString( "HTML_DIR" ) );
      out.write(">\r\n<head>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
        out.print( strEncoding );
      out.write("\">\r\n<link href=\"/webtop/");
        out.print( genRSB.getString("Path" ) );
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"javascript\" src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/validation.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/workitem_top.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/date.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/wdsysconstants.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/workitem_list.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/");
        out.print( genRSB.getString("Path" ) );
      out.write("scripts/wdconstants.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/instrumentlist.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/wi_list.js\"></script>\r\n<script>\r\n\tvar QueueType = ''; // Added for WCL_5.0.1_307\r\n\tvar strI18nPath = '");
        out.print( genRSB.getString("Path" ) );
      out.write("';\r\n\tvar displayType = '");
        out.print( escapeHtml( strDisplayType ) );
      out.write("';\r\n\tvar strProcessName = '");
        out.print( genRSB.getString("GEN_ALL") );
      out.write("';\r\n\tvar strProcessDefId = '-1';\r\n\tvar strActivityName = '");
        out.print( genRSB.getString("GEN_ALL") );
      out.write("';\r\n\tvar strActivityId = '-1';\r\n\tvar strAttributeValue = '';\r\n\tvar attributesList = new Array();\r\n\tvar database = \"");
        // Published to the scripts as the variable database, looked up in configuration under the
        // session's engine name.
        out.print( WFConfiguration.getConfValue(wfsession.getEngineName()) );
      out.write("\";\r\n\tvar DateFormat=decode_utf8('");
        // Configuration text is passed through WFUtility.encode here and restored in the browser
        // by decode_utf8. The same pairing is used for most names written into scripts below.
        out.print( WFUtility.encode(WFConfiguration.getConfValue("DateFormat")) );
      out.write("');\r\n\tvar SharedQueue=decode_utf8('");
        // SharedQueue defaults to "Y", which makes the script add the shared queue entry after All
        // Queues.
        out.print( WFUtility.encode(WFConfiguration.getConfValue("SharedQueue","Y")) );
      out.write("');\r\n\tvar msgprev;//Made changes for WCL_5.0.1_120\r\n\tvar imgPrevFlag ;// Made changes for WCL_5.0.1_235 start\r\n\tvar imgNextFlag ;\r\n\tvar FilterString;\r\n\tvar allWindows = new Array();\r\n\tvar winWidth = parseInt(window.screen.availWidth/8);\r\n</script>\r\n</head>\r\n\r\n<body onload=\"SetVal();\" onunload=\"closewindows(allWindows);window.parent.isTopLoaded = 'false';\" topmargin=\"0\" leftmargin=\"0\">\r\n<form name=\"qpa\">\r\n<table border=\"0\" width=\"100%\" cellspacing=\"1\">\r\n  <tr>\r\n    <td width=\"8%\" class=\"EWLabelRight\">");
        out.print( genRSB.getString("LABEL_QUEUES" ) );
      // The combo is assembled as a script string. Each option has an entry at the same index in
      // queueNames, queueTypes, queueReassign, queueFilter and instrumentListOrderBy, so an
      // option's data sits at the option's position.
      out.write("</td>\r\n    <td width=\"40%\" class=\"EWLabel\">\r\n\t<script>\r\n\t\tvar qCombo = '<select style=\"width:100%\" size=\"1\" name=\"QueueList\" onchange=\"changeQueue(); \">';\r\n\t\tqCombo += '<option value=\"All Queues\" id=\"12\">");
        out.print( genRSB.getString("COMBO_ALL_QUEUES" ) );
      out.write("</option>';\r\n\r\n\t\t/*WCL_5.0.1.001.059*/\r\n\t\tif(SharedQueue=='Y')\r\n\t\t{\r\n\t\t\t\tqueueNames.length=2;\r\n\t\t\t\tqueueTypes.length=2;\r\n\r\n\t\t}\r\n\t\telse\r\n\t\t{\r\n\t\t\t\tqueueNames.length=1;\r\n\t\t\t\tqueueTypes.length=1;\r\n\t\t}\r\n\t\t/*WCL_5.0.1.001.059*/\t\r\n\r\n\t\tqueueNames[0]='");
        out.print( genRSB.getString("COMBO_ALL_QUEUES") );
      out.write("';\r\n\t\tqueueTypes[0]='My Queue';\r\n\t\tqueueReassign.length=1;queueReassign[0]='';\r\n\t\tqueueFilter[0]='';\r\n\t\tinstrumentListOrderBy[0]='';\r\n\r\n\t\t/*WCL_5.0.1.001.059*/\r\n\t\tif(SharedQueue=='Y')\r\n\t\t{\r\n\t\t\tqCombo += '<option value=\"Comman Queues\" id=\"12\">");
        out.print( genRSB.getString("COMBO_SHARED_QUEUE") );
      out.write("</option>';\r\n\t\t\tqueueNames[1]='");
        out.print( genRSB.getString("COMBO_SHARED_QUEUE") );
      out.write("';\r\n\t\t\tqueueTypes[1]='Comman Queues';\r\n\t\t\tqueueReassign[1]='';\r\n\t\t\tqueueFilter[1]='';\r\n\t\t\tinstrumentListOrderBy[1]='';\r\n\t\t}\r\n\t\t/*WCL_5.0.1.001.059*/\r\n\r\n\t");
      	// The previous-batch option has the value "P" and pads every parallel array with one
      	// entry, so the queue options that follow keep matching indexes.
      	if (boolPrevQueueBatch)
      	{
      out.write("\r\n\t\t\tqCombo += '<option value=\"P\">");
        out.print( genRSB.getString("COMBO_PREV_BATCH" ) );
      out.write("</option>';\r\n\t\t\tqueueNames[queueNames.length]='P';\r\n\t\t\tqueueTypes[queueTypes.length]='';\r\n\t\t\tqueueReassign[queueReassign.length] ='';\r\n\t\t\t//Begin WCL_5.0.1_270\r\n\t\t\tinstrumentListOrderBy[instrumentListOrderBy.length]='';\r\n\t\t\t//End WCL_5.0.1_270\r\n\t\t\t//Begin PR:PCL_3.0.1.0104\r\n\t\t\tqueueFilter[queueFilter.length]='';\r\n\t\t\t//End PR:PCL_3.0.1.0104\r\n\t");
      	}
      	// Start values record the first queue of the batch and Last values the final one in walk
      	// order. They are written out as StartQueueValue, StartQueueId, LastQueueValue and
      	// LastQueueId for paging.
      	String strStartQueueValue = "";
      	String strStartQueueId = "";
      	String strLastQueueValue = "";
      	String strLastQueueId = "";
      	String strQueueName = "";
      	String strQueueReassigStatus = "";
      	String strInstrumentListOrderBy="";
      
      	// A null list means the queue call was skipped, leaving only the fixed entries and paging
      	// options.
      	if(queueList != null)
      		queueList.reInitialize(isQueueAscending);
      	if(queueList != null && queueList.hasMoreElements(isQueueAscending))
      	{
      		// The first queue sets both boundaries, and Last is overwritten for each further
      		// queue. A batch ordered by Name with queues A, B and C therefore ends with Start "A"
      		// and Last "C".
      		strStartQueueValue = queueList.getVal(strQueueOrderByFld);
      		strStartQueueId = queueList.getVal("ID");
      
      		strLastQueueValue = queueList.getVal(strQueueOrderByFld);
      		strLastQueueId = queueList.getVal("ID");
      
      		// The loop prints values that were read ahead: these reads cover the first queue, and
      		// the reads at the end of each pass cover the next queue after skip. Names, types and
      		// reassignment flags are encoded for decode_utf8 in the browser.
      		strQueueName = WFUtility.encode(queueList.getVal( "Name" ));
      		strQueueType1 = WFUtility.encode(queueList.getVal( "Type" ));
      		strQueueReassigStatus = WFUtility.encode(queueList.getVal("AllowReassignment"));
            strInstrumentListOrderBy = queueList.getVal("OrderBy");
      		// Runs until skip leaves no element, so the body runs once per queue and the first
      		// queue is printed before the first test.
      		while(true)
      		{
      out.write("\r\n\t\t\t\tqCombo += '<option value=\"");
        // The option value joins ID and Name with the SEPERATOR8 text. The count script takes
        // everything before the separator as the queue id.
        out.print( escapeHtml( queueList.getVal("ID") + genRSB.getString("SEPERATOR8") + queueList.getVal("Name") ) );
      out.write("\">';\r\n\t\t\t\tqCombo += getShortComboName(decode_utf8('");
        out.print( strQueueName );
      out.write("'),parseInt(winWidth*(.4)))+'</option>';\r\n\t\t\t\tqueueNames[queueNames.length]=decode_utf8('");
        out.print( strQueueName );
      out.write("');\r\n\t\t\t\tqueueTypes[queueTypes.length]=decode_utf8('");
        out.print( strQueueType1 );
      out.write("');\r\n\t\t\t\tqueueReassign[queueReassign.length]=decode_utf8('");
        out.print( strQueueReassigStatus );
      out.write("');\r\n\t\t\t\tinstrumentListOrderBy[instrumentListOrderBy.length] =\t'");
        out.print( escapeHtml( strInstrumentListOrderBy ) );
      out.write("';\r\n\r\n\t\t\t\t");
      			// Filters apply only to queues whose type is not "I" and whose FilterOption is not
      			// "1". FilterOption "2" writes " field=userIndex " and "3" writes "
      			// field<>userIndex ", where the field comes from FilterValue; for example,
      			// FilterValue "X" with user index 7 gives " X=7 ". Every path pushes exactly one
      			// queueFilter entry, keeping the arrays aligned.
      			if(!strQueueType1.equalsIgnoreCase("I") && !"1".equals(queueList.getVal("FilterOption")))
      			{
      			
      						if("2".equals(queueList.getVal("FilterOption")))
      						{
      out.write("\r\n\t\t\t\t\tqueueFilter[queueFilter.length]=' ");
        out.print( escapeHtml( queueList.getVal("FilterValue") ) );
      out.write("=");
        out.print(wfsession.getUserIndex());
      out.write(" ';\r\n\t\t\t\t");
      						}
      						else if("3".equals(queueList.getVal("FilterOption")))
      						{
      out.write("\r\n\t\t\t\t\tqueueFilter[queueFilter.length]=' ");
        out.print( escapeHtml( queueList.getVal("FilterValue") ) );
      out.write("<>");
        out.print(wfsession.getUserIndex());
      out.write(" ';\r\n\t\t\t\t");
      						}
      						else
      						{
      						
      out.write("\r\n\t\t\t\t\tqueueFilter[queueFilter.length]='';\r\n\t\t\t\t");
      						}
      			}
      			else
      			{
      			
      out.write("\r\n\t\t\t\t\tqueueFilter[queueFilter.length]='';\r\n\t\t\t\t");
      			}
      			// Advance first, then stop if nothing remains, so the Last values keep the final
      			// queue's data.
      			queueList.skip(isQueueAscending);
      			if(!queueList.hasMoreElements(isQueueAscending))
      				break;
      
      			strLastQueueValue = queueList.getVal(strQueueOrderByFld);
      			strLastQueueId = queueList.getVal("ID");
      
      			strQueueName = WFUtility.encode(queueList.getVal( "Name" ));
      			strQueueType1 = WFUtility.encode(queueList.getVal( "Type" ));
      			strQueueReassigStatus = WFUtility.encode(queueList.getVal("AllowReassignment"));
                  strInstrumentListOrderBy = queueList.getVal("OrderBy");
      		}
      
      
      		}
      	
      	// The next-batch option, with the value "N", is added last.
      	if(boolNextQueueBatch)
      	{
      out.write("\r\n\t\t\tqCombo += '<option value=\"N\">");
        out.print( genRSB.getString("COMBO_NEXT_BATCH" ) );
      out.write("</option>';\r\n\t\t");
      	}
      out.write("\r\n    qCombo +='</select>';\r\n\tdocument.write(qCombo);\r\n\t</script>\r\n\t</td>\r\n\t<td width=\"6%\" class=\"EWLabelLeft\" align=\"");
        out.print( genRSB.getString("LEFT" ) );
      out.write("\">\r\n\t<span id=\"filter\"><a href=\"javascript:openFilterWin()\" class=\"EWTableContents\">");
        out.print( genRSB.getString("SET_FILTER") );
      out.write("</a><span></td>\r\n\r\n\t");
      out.write("\r\n");
       
      		// Saved queries: a QueryId of "new" counts as none.
      		boolean isSpecificRequest	= false;
      
      		String strObjectId	= request.getParameter("QueryId"); 
      		String strQueryId	= request.getParameter("QueryName");
      		String strObjectType	= request.getParameter("ObjectType");
      		
      		if(strObjectType == null || strObjectType == "" || strObjectType == "null")
      			strObjectType = "Q";
      
      		if ( strObjectId != null && strObjectId.equalsIgnoreCase( "new" ) ) {
      			strObjectId = null;
      		}
      
      		if ( strQueryId != null && strQueryId.equalsIgnoreCase( "new" ) ) {
      			strQueryId = null;
      		}
      		
      		// A usable QueryId becomes the object id for both preference calls; otherwise "*" is
      		// passed.
      		if ( ( strObjectId != null && !strObjectId.equals("") ) && !strObjectId.equals("null") ) {
      			strQueryId = strObjectId;
      			isSpecificRequest = true;
      		} else {
      			strObjectId = "*";
      		}
      		
      		WFXmlResponse strQueryXmlResponse  = new WFXmlResponse("");
      		// Query preferences (type "Q") come from the session cache when present, and only an
      		// empty cache triggers a server call. The reply is cached back only after the MainCode
      		// check passes, so a failing reply is never stored.
      		String strOutputXml = wfsession.getQueryPref();					
      		if(strOutputXml == null || strOutputXml.trim().equals(""))
      		{
              		strOutputXml = WFGeneral.WFGetPreferences(wfsession.getJtsIp(),wfsession.getJtsPort(),wfsession.getDebugValue(),
      									wfsession.getEngineName(),wfsession.getSessionId(), strObjectId,"*","Q");
      		}
              strQueryXmlResponse.setXmlString( strOutputXml );
              		
      		// Same MainCode rule as the queue call. Zero, 18 and negative codes continue, and any
      		// other positive code throws with "getquerylist_process.process" as the source.
      		int nQueryMainCode	= Integer.parseInt(strQueryXmlResponse.getVal("MainCode"));
      		
      		if(nQueryMainCode > 0 && nQueryMainCode != 18) {
      			throw new WFException(strQueryXmlResponse.getVal("MainCode"),strQueryXmlResponse.getVal("SubErrorCode"),strQueryXmlResponse.getVal("TypeOfError"),
      			strQueryXmlResponse.getVal("Subject"),strQueryXmlResponse.getVal("Description"),"getquerylist_process.process");
      		}
      		wfsession.setQueryPref(strOutputXml);
      		
      		WFXmlList queryList = strQueryXmlResponse.createList( "Preferences","Preference");
      		queryList.reInitialize();		
      		// This flag decides whether the option loop runs, because that loop prints an element
      		// before testing for more.
      		boolean hasAtleastOneElement = queryList.hasMoreElements();
      
      		// Advanced filter preferences (type "A") follow the same cache-then-fetch rule and
      		// reuse the same response object.
      		strOutputXml = wfsession.getFilterPref();					
      		if(strOutputXml == null || strOutputXml.trim().equals(""))
      		{
      									
      			strOutputXml = WFGeneral.WFGetPreferences(wfsession.getJtsIp(),wfsession.getJtsPort(), wfsession.getDebugValue(), 
      									wfsession.getEngineName(), wfsession.getSessionId(), strObjectId,"*","A");
      		}
              strQueryXmlResponse.setXmlString( strOutputXml );
      		nQueryMainCode	= Integer.parseInt(strQueryXmlResponse.getVal("MainCode"));
      		if(nQueryMainCode > 0  && nQueryMainCode != 18) {
      			throw new WFException(strQueryXmlResponse.getVal("MainCode"), strQueryXmlResponse.getVal("SubErrorCode"),strQueryXmlResponse.getVal("TypeOfError"),
      									strQueryXmlResponse.getVal("Subject"), strQueryXmlResponse.getVal("Description"),"getquerylist_process.process");
      		}
      			
      		wfsession.setFilterPref(strOutputXml);
      		
      		WFXmlList advFilterList = strQueryXmlResponse.createList( "Preferences","Preference");
      		advFilterList.reInitialize();		
      		boolean hasAtleastOneElementA = advFilterList.hasMoreElements();
      
      
      out.write("\r\n");
      out.write("\r\n\t<td width=\"8%\" class=\"EWLabelRight\">&nbsp;&nbsp;&nbsp;");
        out.print( genRSB.getString("LABEL_QUERIES") );
      out.write("</td>\r\n\t<td width=\"13%\" class=\"EWLabel\">\r\n\t<select style=\"width:100%\" size=\"1\" name=\"queries\" onchange=\"searchQueryDesktop();\">\r\n\t<option value=\"\">");
        out.print( genRSB.getString("COMBO_SELECT_QUERY") );
      out.write("</option>\r\n\t");
      	// Each query option has the ObjectId as its id and the stored Data as its value. Its label
      	// is the decoded ObjectName, shortened by getShortComboName with 17 as the size argument.
      	if(hasAtleastOneElement)
      	{
      out.write("\r\n\t");
      	// Rewound before the loop, which prints the current element, skips, and stops when none
      	// remains.
      	queryList.reInitialize();
      	while(true)
      	{
      
      out.write("\r\n\t\t<option id=\"");
        out.print( escapeHtml( queryList.getVal("ObjectId") ) );
      out.write("\" value=\"");
        out.print( escapeHtml( queryList.getVal("Data") ) );
      out.write("\"> <!-- WCL_5.0.1_beta_145 -->\r\n\t\t<script>\r\n\t\t\tdocument.write(getShortComboName(decode_utf8('");
        out.print( WFUtility.encode(queryList.getVal("ObjectName")) );
      out.write("'),17));\r\n\t\t</script>\r\n\t\t</option>\r\n\t");
      	queryList.skip();
      	if(!queryList.hasMoreElements())
      			break;
      
      	}	
      
      out.write("\r\n\t</select>\r\n\t");
      	}
      	 
      out.write("\r\n</td>\r\n\r\n<td width=\"7%\" class=\"EWLabelRight\">");
        out.print( genRSB.getString("LABEL_ADV_FILTER") );
      out.write("</td>\r\n<td width=\"13%\" class=\"EWLabelRight\">\r\n\t<select style=\"width:95%\" size=\"1\" name=\"advfilter\" onchange=\"savedAdvFilter();\">\r\n\t<option value=\"\">");
        out.print( genRSB.getString("COMBO_SELECT_ADVFILTER") );
      out.write("</option>\r\n\t");
      	// Advanced filter options use the same loop, with Data as the value and 19 as the size
      	// argument for the label.
      	if(hasAtleastOneElementA)
      	{
              String queryFilter = "";
      		advFilterList.reInitialize();
      
      		while(true)
      		{
              queryFilter = advFilterList.getVal("Data");
      
      out.write("\t\r\n\t\t<option id = \"");
        out.print( escapeHtml( advFilterList.getVal("ObjectId") ) );
      out.write("\" value=\"");
        out.print( escapeHtml( queryFilter ) );
      out.write("\">\r\n\t\t<!--Changes for WCL_5.0.1_271-->\r\n\t\t<script>document.write(getShortComboName(decode_utf8('");
        out.print( WFUtility.encode(advFilterList.getVal("ObjectName")) );
      out.write("'),19));</script>\r\n\t\t<!--Changes end for WCL_5.0.1_301 and WCL_5.0.1_235-->\r\n\t\t</option>\r\n\t\t");
      		advFilterList.skip();
      		if(!advFilterList.hasMoreElements())
      			break;
      	}
      out.write("\r\n\t\t</select>\r\n\t");
      	}
      out.write("\r\n</td>\r\n<!-- Changes for WCL_5.0.1_308 -->\r\n\t<td width=\"5%\" class=\"EWLabelLeft\" align=\"");
        out.print( genRSB.getString("LEFT" ) );
      out.write("\">\r\n\t<span id=\"deletefilter\"><a href=\"#\" disabled class=\"EWTableContents\">");
        out.print( genRSB.getString("DELETE_FILTER") );
      out.write("</a></span></td>\r\n  </tr>\r\n\r\n\t<tr>\r\n\t<td></td>\r\n\t<td colspan=\"3\" class=\"EwlabelLeft\" valign=\"");
        out.print( genRSB.getString("TOP" ) );
      out.write("\"><div id=\"Messege\" name=\"Messege\"></div></td>\t\r\n\t<!-- div added for WCL_5.0.1_235 -->\r\n\t<td colspan=\"2\" class=\"EwlabelLeft\" align=\"");
        out.print( genRSB.getString("LEFT" ) );
      out.write("\"><span id=\"WiCount1\"><a href=\"#\" id=\"WiCount\" onclick=\"MyFunc();\" class=\"EWTableContents\">");
        out.print( genRSB.getString("WORKITEM_COUNT") );
      out.write("</a><span>\r\n\t<div name=\"WCount\" id=\"WCount\"></div></td>\r\n\t<td align=\"");
        out.print( genRSB.getString("RIGHT" ) );
      // Paging boundaries: values are encoded for decode_utf8, while ids are HTML-escaped inside
      // double-quoted script strings.
      out.write("\" ><div name=\"BView\" id=\"BView\"></div></td>\r\n </tr>\r\n</table>\r\n<script>\r\n\tvar StartQueueValue=decode_utf8(\"");
        out.print( WFUtility.encode(strStartQueueValue));
      out.write("\");\r\n\tvar StartQueueId=\"");
        out.print( escapeHtml( strStartQueueId ) );
      out.write("\";\r\n\tvar LastQueueValue=decode_utf8(\"");
        out.print( WFUtility.encode(strLastQueueValue));
      out.write("\");\r\n\tvar LastQueueId=\"");
        out.print( escapeHtml( strLastQueueId ) );
      out.write("\";\r\n\tvar UserName=decode_utf8(\"");
        out.print( WFUtility.encode(wfsession.getUserName()));
      out.write("\");\r\n\tvar UserID=\"");
        out.print( wfsession.getUserIndex());
      // MyFunc picks the queue id for the count request. All Queues gives "0" and the shared entry
      // gives "-1". A search queue takes FilterString from index 13 up to the next quote, so
      // "Q_QUEUEID = '45' AND ..." gives "45". Any other option uses the value before SEPERATOR8.
      // The WiCount text of the servlet reply is shown in the WCount element.
      out.write("\";\r\n\tvar req;\r\n\tvar target;\r\n\tvar isIE;\r\n\r\n\tfunction MyFunc()\r\n\t{\r\n\t\tvar thisFrm = window.document.forms[\"qpa\"];\r\n\t\tvar qlist=thisFrm.QueueList.options[thisFrm.QueueList.selectedIndex].value;\r\n\t\tif(qlist == 'All Queues')\r\n\t\t{\r\n\t\t\tvar qid='0';\t\t\r\n\t\t}\r\n\t\telse if(qlist == 'mysearchqueue')\r\n\t\t{\r\n\t\t\tif(FilterString.indexOf(\"Q_QUEUEID\") != -1)\r\n\t\t\t\tvar qid = FilterString.substring(13,(13+FilterString.substring(13).indexOf(\"'\")));\r\n\t\t\telse \r\n\t\t\t\tvar qid = '0';\r\n\t\t}\r\n\t\telse if (qlist == 'Comman Queues')\r\n\t\t{\r\n\t\t\tvar qid=\"-1\";\t\t\r\n\t\t}\r\n\t\telse \r\n\t\t{\r\n\t\t\tvar qid=qlist.substring(0,qlist.indexOf(SEPERATOR8));\t\t\r\n\t\t}\r\n\r\n\t\tvar url = decode_utf8('");
        out.print( WFUtility.encode(servletPath));
      // dataFrm posts the normalized paging state back to this page. A null value prints as
      // "null", which the checks at the top turn back into null or the default.
      out.write("') + \"/webdesktop/servlet/WICountServlet?QueueId=\"+qid ;  \r\n\t\tinitRequest(url);\r\n\t\treq.onreadystatechange = processRequest;\r\n\t\treq.open(\"GET\", url, true); \r\n\t\treq.send(null);\r\n\t}\r\n\r\n\tfunction initRequest(url)\r\n\t{\r\n\t    if (window.XMLHttpRequest) {\r\n\t\t    req = new XMLHttpRequest();\r\n\t    } else if (window.ActiveXObject) {\r\n\t\t    isIE = true;\r\n        req = new ActiveXObject(\"Microsoft.XMLHTTP\");\r\n\t    }\r\n\t}\r\n\r\n\tfunction processRequest()\r\n\t{\r\n\t\tif (req.readyState == 4)\r\n\t\t{\r\n\t\t\tif (req.status == 200)\r\n\t\t\t{\r\n\t\t\t\tvar message = req.responseXML.getElementsByTagName(\"WiCount\")[0].childNodes[0].nodeValue;\r\n\t\t\t\tdocument.getElementById(\"WCount\").innerHTML=message;\r\n\t\t\t\tdocument.getElementById(\"WCount\").style.color=\"#339933\";\r\n\t\t\t}\r\n       }\r\n\t}\r\n\r\n</script>\r\n\r\n</form>\r\n<form name=\"dataFrm\" action=\"workitem_top.jsp\" target=\"_self\" method=\"post\" >\r\n<input type=\"hidden\" name=\"QueueProcessDefId\" value=\"");
        out.print( escapeHtml( strQueueProcessDefId ) );
      out.write("\">\r\n<input type=\"hidden\" name=\"QueueSortOrder\" value=\"");
        out.print( escapeHtml( strQueueSortOrder ) );
      out.write("\">\r\n<input type=\"hidden\" name=\"QueueOrderBy\" value=\"");
        out.print( escapeHtml( strQueueOrderBy ) );
      out.write("\">\r\n<input type=\"hidden\" name=\"QueueDataFlag\" value=\"");
        out.print( escapeHtml( strQueueDataFlag ) );
      out.write("\">\r\n<input type=\"hidden\" name=\"QueueType\" value=\"");
        out.print( escapeHtml( strQueueType ) );
      out.write("\">\r\n<input type=\"hidden\" name=\"QueueBatchOption\" value=\"");
        out.print( escapeHtml( strQueueBatchOption ) );
      out.write("\">\r\n<input type=\"hidden\" name=\"QueueListCallFlag\" value=\"");
        out.print( escapeHtml( strQueueListCallFlag ) );
      out.write("\">\r\n<input type=\"hidden\" name=\"QueueLastValue\" value=\"");
        out.print( escapeHtml( strQueueLastValue ) );
      out.write("\">\r\n<input type=\"hidden\" name=\"QueueLastId\" value=\"");
        out.print( escapeHtml( strQueueLastId ) );
      out.write("\">\r\n<input type=\"hidden\" name=\"QueueAssociation\" value=\"");
        out.print( escapeHtml( strQueueAssociation ) );
      out.write("\">\r\n<input type=\"hidden\" name=\"ActivityType\" value=\"\">\r\n<input type=\"hidden\" name=\"DisplayType\" value=\"");
        out.print( escapeHtml( strDisplayType ) );
      // wilistform posts to workitem_center.jsp in the wi_center frame. Its fields start empty
      // apart from InstrumentListCallFlag "I", DisplayType and Flag "Y". deleteadvfilter posts
      // operation "D" for type "A" to the wi_savereport frame, and queryForm opens
      // showentrylist.jsp in a new window.
      out.write("\">\r\n<input type=\"hidden\" name=\"ObjectType\" value=\"A\">\r\n</form>\r\n\r\n<form name=\"wilistform\" method=\"POST\" target=\"wi_center\" action=\"workitem_center.jsp\">\r\n<input type=\"hidden\" name=\"InstrumentListCallFlag\" value=\"I\">\r\n<input type=\"hidden\" name=\"GetNextUnlockedWorkItemFlag\" value=\"\">\r\n<input type=\"hidden\" name=\"CountFlag\" value=\"\">\r\n<input type=\"hidden\" name=\"Type\" value=\"\">\r\n<input type=\"hidden\" name=\"DataFlag\" value=\"\">\r\n<input type=\"hidden\" name=\"Comparison\" value=\"\">\r\n<input type=\"hidden\" name=\"AttributeName\" value=\"\">\r\n<input type=\"hidden\" name=\"FilterString\" value=\"\">\r\n<input type=\"hidden\" name=\"QueueId\" value>\r\n<input type=\"hidden\" name=\"Length\" value=\"\">\r\n<input type=\"hidden\" name=\"InstrumentListBatchSize\" value=\"\">\r\n<input type=\"hidden\" name=\"InstrumentListSortOrder\" value=\"\">\r\n<input type=\"hidden\" name=\"InstrumentListOrderBy\" value=\"\">\r\n<input type=\"hidden\" name=\"InstrumentListBatchOption\" value=\"\">\r\n<input type=\"hidden\" name=\"InstrumentListLastValue\" value=\"\">\r\n<input type=\"hidden\" name=\"InstrumentListLastProcessInstance\" value=\"\"><input type=\"hidden\" name=\"InstrumentListLastWorkItemId\" value=\"\">\r\n<input type=\"hidden\" name=\"DisplayType\" value=\"");
        out.print( escapeHtml( strDisplayType ) );
      out.write("\">\r\n<input type=\"hidden\" name=\"QueueType\" value=\"\">\r\n<input type=\"hidden\" name=\"QueueReassignStatus\" value=\"\">\r\n<input type=\"hidden\" name=\"UnlockWorkitem\" value=\"\">\r\n<input type=\"hidden\" name=\"Flag\" value=\"Y\">\r\n</form>\r\n<!--begin WCL_5.0.1_308-->\r\n<form name=\"deleteadvfilter\" method =\"POST\" target=\"wi_savereport\" action=\"delete_adv_filter.jsp\">\r\n\t<input type=hidden name=Operation value=\"D\" >\r\n\t<input type=hidden name=ObjectType value=\"A\" >\r\n\t<input type=hidden name=ObjectId>\r\n</form>\r\n<!-- end WCL_5.0.1_308-->\r\n<form name=\"queryForm\" method =\"POST\" target=\"_new\" action=\"showentrylist.jsp\">\r\n\t<input type=hidden name=Data value=\"\" >\r\n</form>\r\n</body>\r\n</html>");
    } catch (Throwable t) {
      // A buffer size of 0 means the output is unbuffered and cannot be cleared. Otherwise the
      // partial page is discarded so that only the error page is sent.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      // Forwards the throwable to the error page named when the page context was created.
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Runs on both success and failure, so the page context is always released back to the
      // factory.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
