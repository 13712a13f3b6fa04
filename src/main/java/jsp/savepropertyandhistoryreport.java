/*
 * Builds a tab-separated text report of one work item's properties and its action history, and
 * sends it to the browser as a file attachment. _jspService does all the work in order: it fetches
 * or creates the session and application beans, picks the locale bundles, reads one history batch
 * through WFWorkitem.WFGetWorkItemHistory, then loads the work item through one of three calls
 * chosen by the InstrumentListCallFlag parameter. The property lines come from that record and its
 * embedded Data XML, and ActionPrint turns each history row into a sentence. The text is collected
 * in a StringBuffer and replaces the discarded page buffer, and any Throwable is passed to
 * handlePageException.
 */
package jsp;

import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;
import com.garlevel.wfdesktop.xmlapi.WFWorkitem;
import com.garlevel.wfdesktop.xmlapi.WFXmlList;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.io.File;
import java.io.PrintWriter;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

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

/**
 * The only state kept between requests is the static _jspx_inited flag; all request data lives in
 * local variables of _jspService, so concurrent requests share nothing except the session and
 * application beans.
 */
public class savepropertyandhistoryreport extends HttpJspBase {


  /**
   * Turns one history row into a localized sentence. The action id picks a bundle key, and fields
   * of the list's current row (Username, FieldName, ExceptionName, Name, Value, ExceptionComments,
   * ActionDateTime) are appended or substituted. The caller must position the list on the row
   * first, because every getVal reads from that position. Each id has its own independent if
   * block, so at most one block fires. Ids with no block return an empty string.
   * ResourceBundle.getString throws MissingResourceException when a key is absent, and that
   * exception reaches the page's error handling.
   */
  public String ActionPrint(int nActionID, WFXmlList workItemHistoryXmlResponse, ResourceBundle rsb) throws WFException {
	// The empty start value is what unmatched ids, and ids 23 and 24, return, so the caller can
	// always append the result.
	String strActionDesc = "";
	// This is the most common shape: the key text, one space, then the user name. For example, a
	// WI_ACTION_1 text of "Locked by" with Username "jdoe" gives "Locked by jdoe".
	if (nActionID == 1) {  		
		strActionDesc = rsb.getString("WI_ACTION_1");
		strActionDesc = strActionDesc + " " + workItemHistoryXmlResponse.getVal("Username");						
	}
	if (nActionID == 2) {
		strActionDesc = rsb.getString("WI_ACTION_2");
		strActionDesc = strActionDesc + " " + workItemHistoryXmlResponse.getVal("Username");		
	}
	if (nActionID == 3) {
		strActionDesc = rsb.getString("WI_ACTION_3");
		strActionDesc = strActionDesc + " " + workItemHistoryXmlResponse.getVal("Username");
	}
	if (nActionID == 4) {	
		// The user name is read first so it can decide whether the assign-to clause is added. With
		// FieldName "Q1" and an empty Username, the result is just the key text plus " Q1". With
		// Username "jdoe", WI_ACTION_ASSIGNTO and " jdoe" follow.
		String strUserName = workItemHistoryXmlResponse.getVal("Username");
		strActionDesc = rsb.getString("WI_ACTION_4");
		strActionDesc = strActionDesc + " " + workItemHistoryXmlResponse.getVal("FieldName");
		if (! strUserName.equalsIgnoreCase(""))
		{
			strActionDesc = strActionDesc + " " + rsb.getString("WI_ACTION_ASSIGNTO") ;
			strActionDesc = strActionDesc + " " + workItemHistoryXmlResponse.getVal("Username") ;
		}
								
	}
	if (nActionID == 5) {
		strActionDesc = rsb.getString("WI_ACTION_5");
		strActionDesc = strActionDesc + " " + workItemHistoryXmlResponse.getVal("Username");
	}
	if (nActionID == 6) {
		// Action 6 is built the same way as action 4, with its own key: FieldName always follows,
		// and the WI_ACTION_ASSIGNTO clause is added only when Username is not empty.
		String strUserName = workItemHistoryXmlResponse.getVal("Username");
		strActionDesc = rsb.getString("WI_ACTION_6");
		strActionDesc = strActionDesc + " " + workItemHistoryXmlResponse.getVal("FieldName");
		if (! strUserName.equalsIgnoreCase(""))
		{
			strActionDesc = strActionDesc + " " + rsb.getString("WI_ACTION_ASSIGNTO") ;
			strActionDesc = strActionDesc + " " + workItemHistoryXmlResponse.getVal("Username") ;
		}
	}
	if (nActionID == 7) {
		strActionDesc = rsb.getString("WI_ACTION_7");
		strActionDesc = strActionDesc + " " + workItemHistoryXmlResponse.getVal("Username");
	}
	if (nActionID == 8) {
		strActionDesc = rsb.getString("WI_ACTION_8");
		strActionDesc = strActionDesc + " " + workItemHistoryXmlResponse.getVal("Username");
	}
	if (nActionID == 9) {
		// The result reads: USER_EXP 'ExceptionName' WI_ACTION_9 Username. When ExceptionComments
		// is non-empty, the comments label and the quoted comment text follow. For example: "<exp>
		// 'Overdue' <raised> jdoe <comments> 'late'".
		strActionDesc = rsb.getString("WI_ACTION_USER_EXP");
		strActionDesc = strActionDesc + " '";
		strActionDesc = strActionDesc + workItemHistoryXmlResponse.getVal("ExceptionName");
		strActionDesc = strActionDesc + "'";
		strActionDesc = strActionDesc + " ";
		strActionDesc = strActionDesc + rsb.getString("WI_ACTION_9");
		strActionDesc = strActionDesc + " ";
		strActionDesc = strActionDesc + workItemHistoryXmlResponse.getVal("Username");
		String strExceptionCommemnts = workItemHistoryXmlResponse.getVal("ExceptionComments");
		if (! strExceptionCommemnts.equalsIgnoreCase(""))
		{
			strActionDesc = strActionDesc + " ";
			strActionDesc = strActionDesc + rsb.getString("WI_ACTION_COMMENTS");
			strActionDesc = strActionDesc + " ";
			strActionDesc = strActionDesc + "'";
			strActionDesc = strActionDesc + workItemHistoryXmlResponse.getVal("ExceptionComments");
			strActionDesc = strActionDesc + "'";
		}
	}
	if (nActionID == 10) {
		// This differs from action 9 in three ways. A space always follows the user name, so a row
		// without comments ends in a trailing space. The comment text is not quoted. No extra
		// space is put before the comments label, because that trailing space already supplies it.
		strActionDesc = rsb.getString("WI_ACTION_USER_EXP");
		strActionDesc = strActionDesc + " '";
		strActionDesc = strActionDesc + workItemHistoryXmlResponse.getVal("ExceptionName");
		strActionDesc = strActionDesc + "' ";
		strActionDesc = strActionDesc + rsb.getString("WI_ACTION_10");
		strActionDesc = strActionDesc + " ";
		strActionDesc = strActionDesc + workItemHistoryXmlResponse.getVal("Username");
		strActionDesc = strActionDesc + " ";
		String strExceptionCommemnts = workItemHistoryXmlResponse.getVal("ExceptionComments");
		if (! strExceptionCommemnts.equalsIgnoreCase(""))
		{
			strActionDesc = strActionDesc + rsb.getString("WI_ACTION_COMMENTS");
			strActionDesc = strActionDesc + " ";
			strActionDesc = strActionDesc + workItemHistoryXmlResponse.getVal("ExceptionComments");
		}
	}
	if (nActionID == 13) {
		strActionDesc = rsb.getString("WI_ACTION_13");
		strActionDesc = strActionDesc + " " + workItemHistoryXmlResponse.getVal("Username");
	}
	if (nActionID == 14) {
		strActionDesc = rsb.getString("WI_ACTION_14");
		strActionDesc = strActionDesc + " " + workItemHistoryXmlResponse.getVal("Username");
	}
	if (nActionID == 15) {
		String strTemp = rsb.getString("WI_ACTION_15");
    		strTemp = WFUtility.Replace(strTemp, "<TODOITEMNAME>", ("'" + workItemHistoryXmlResponse.getVal("Name") + "'"));
    		strTemp = WFUtility.Replace(strTemp, "<TODOITEMVALUE>", ("'" + workItemHistoryXmlResponse.getVal("Value") + "'"));                              
		strActionDesc = strTemp + " ";
		strActionDesc = strActionDesc + rsb.getString("WI_ACTION_BY");
		strActionDesc = strActionDesc + " " + workItemHistoryXmlResponse.getVal("Username");
	}
	if (nActionID == 16) {
   		// Name and Value are wrapped in quote marks with a space on each side, so a Value of 5
   		// appears as " ' 5 ' " between the surrounding key texts.
   		strActionDesc = rsb.getString("WI_ACTION_VAR");
    		strActionDesc = strActionDesc + " ' ";
    		strActionDesc = strActionDesc + workItemHistoryXmlResponse.getVal("Name");
    		strActionDesc = strActionDesc + " ' ";
    		strActionDesc = strActionDesc + rsb.getString("WI_ACTION_16");
    		strActionDesc = strActionDesc + " ' ";
    		strActionDesc = strActionDesc + workItemHistoryXmlResponse.getVal("Value");
    		strActionDesc = strActionDesc + " ' ";
    		strActionDesc = strActionDesc + rsb.getString("WI_ACTION_BY");
    		strActionDesc = strActionDesc + " ";
    		strActionDesc = strActionDesc + workItemHistoryXmlResponse.getVal("Username");
	}
	if (nActionID == 17) {
   	        // Nothing is appended here. The template's <FROM> marker takes Username and its <TO>
   	        // marker takes FieldName, so the word order is set entirely by the bundle text.
   	        strActionDesc = rsb.getString("WI_ACTION_17");
    		strActionDesc = WFUtility.Replace(strActionDesc,"<FROM>",workItemHistoryXmlResponse.getVal("Username"));
    		strActionDesc = WFUtility.Replace(strActionDesc,"<TO>",workItemHistoryXmlResponse.getVal("FieldName"));
	}
	if (nActionID == 18) {
    		// This sentence starts with a label key rather than an action key: the document type
    		// label, then FieldName, WI_ACTION_18 and Username.
    		strActionDesc = rsb.getString("LABEL_DOCUMENTTYPE");
	    	strActionDesc = strActionDesc + " " + workItemHistoryXmlResponse.getVal("FieldName");
	    	strActionDesc = strActionDesc + " " + rsb.getString("WI_ACTION_18")  + " " + workItemHistoryXmlResponse.getVal("Username");
	}
	if (nActionID == 19) {
		strActionDesc = rsb.getString("WI_ACTION_19");
		strActionDesc = strActionDesc + " " + workItemHistoryXmlResponse.getVal("Username");
	}
	if (nActionID == 20) {
		strActionDesc = rsb.getString("WI_ACTION_20");
		strActionDesc = strActionDesc + " " + workItemHistoryXmlResponse.getVal("Username");
	}
	if (nActionID == 21) {
		strActionDesc = rsb.getString("WI_ACTION_21");
		strActionDesc = strActionDesc + " " + workItemHistoryXmlResponse.getVal("Username");
	}
	if (nActionID == 22) {	
		strActionDesc = rsb.getString("WI_ACTION_22");
		// The <ACTIONNAME> marker is replaced, with a quoted name and a trailing space, only when
		// FieldName is non-null and not blank. Otherwise the template text is kept unchanged and
		// the user name is appended.
		if (( workItemHistoryXmlResponse.getVal("FieldName")!= null) && ( ! workItemHistoryXmlResponse.getVal("FieldName").trim().equalsIgnoreCase("") ))
		{
			strActionDesc = WFUtility.Replace(strActionDesc,"<ACTIONNAME>", ("'" + workItemHistoryXmlResponse.getVal("FieldName") + "' "));								
		}
		strActionDesc = strActionDesc + " " + workItemHistoryXmlResponse.getVal("Username");
	}
	// Ids 23 and 24 match but add no text, so they return the same empty string as ids with no
	// block at all (for example 11, 12 or 29).
	if (nActionID == 23) {
		// no description for this action
	}		
	if (nActionID == 24) {
		// no description for this action
	}
	if (nActionID == 25) {
		strActionDesc = rsb.getString("WI_ACTION_25");
		strActionDesc = strActionDesc + " " + workItemHistoryXmlResponse.getVal("Username");				
	}
	if (nActionID == 26) {
		strActionDesc = rsb.getString("WI_ACTION_26");
		strActionDesc = strActionDesc + " " + workItemHistoryXmlResponse.getVal("Username");				
	}
	if (nActionID == 27) {
		strActionDesc = rsb.getString("WI_ACTION_27");
		strActionDesc = strActionDesc + " " + workItemHistoryXmlResponse.getVal("Username");
	}
	if (nActionID == 28) {
		// Action 28 uses only the bundle text; no user name is appended.
		strActionDesc = rsb.getString("WI_ACTION_28");
	}
	if (nActionID == 32) {
		strActionDesc = rsb.getString("WI_ACTION_32");
		strActionDesc = strActionDesc + " " + workItemHistoryXmlResponse.getVal("Username");
	}
	if (nActionID == 33) {
		strActionDesc = rsb.getString("WI_ACTION_33");
		strActionDesc = strActionDesc + " " + workItemHistoryXmlResponse.getVal("Username");

	}
	if (nActionID == 34) {
		strActionDesc = rsb.getString("WI_ACTION_34");
		strActionDesc = strActionDesc + " " + workItemHistoryXmlResponse.getVal("Username");
	}
	if (nActionID == 36) {
		strActionDesc = rsb.getString("WI_ACTION_36");
		strActionDesc = strActionDesc + " " + workItemHistoryXmlResponse.getVal("FieldName");
		strActionDesc = strActionDesc + " " + rsb.getString("WI_ACTION_BY");
		strActionDesc = strActionDesc + " " + workItemHistoryXmlResponse.getVal("Username");
	}
	if (nActionID == 37) {
		strActionDesc = rsb.getString("WI_ACTION_37");
		strActionDesc = strActionDesc + " " + workItemHistoryXmlResponse.getVal("FieldName");
		strActionDesc = strActionDesc + " " + rsb.getString("WI_ACTION_BY");
		strActionDesc = strActionDesc + " " + workItemHistoryXmlResponse.getVal("Username");

	}
	if (nActionID == 38) {
		strActionDesc = rsb.getString("WI_ACTION_38");
		strActionDesc = strActionDesc + " " + workItemHistoryXmlResponse.getVal("FieldName");
		strActionDesc = strActionDesc + " " + rsb.getString("WI_ACTION_BY") + " ";
		strActionDesc = strActionDesc + workItemHistoryXmlResponse.getVal("Username");
	}
	if (nActionID == 41) {
		strActionDesc = rsb.getString("WI_ACTION_41");
		strActionDesc = strActionDesc + " " + workItemHistoryXmlResponse.getVal("FieldName");
		strActionDesc = strActionDesc + " " + rsb.getString("WI_ACTION_BY");
		strActionDesc = strActionDesc + " " + workItemHistoryXmlResponse.getVal("Username");

	}
	if (nActionID == 42) {
		strActionDesc = rsb.getString("WI_ACTION_42");
		// Action 42 appends only FieldName, with no "by" clause and no user name.
		strActionDesc = strActionDesc +  " " + workItemHistoryXmlResponse.getVal("FieldName");
	}
	if (nActionID == 43) {
		strActionDesc = rsb.getString("WI_ACTION_43");
		strActionDesc = strActionDesc + " " + rsb.getString("WI_ACTION_BY");
		strActionDesc = strActionDesc + " " + workItemHistoryXmlResponse.getVal("Username");
	}
	if (nActionID == 47) {
		strActionDesc = rsb.getString("WI_ACTION_47_1");                                                             
		// The row's own ActionDateTime is converted with WFUtility.dateDBtoLocal, using the
		// configured DateFormat and this bundle. It is then quoted and placed between the
		// WI_ACTION_47_1 and WI_ACTION_47_2 texts, before the "by" clause.
		strActionDesc = strActionDesc + " '" + WFUtility.dateDBtoLocal(workItemHistoryXmlResponse.getVal("ActionDateTime"),WFConfiguration.getConfValue("DateFormat"),rsb);
		strActionDesc = strActionDesc + "' " + rsb.getString("WI_ACTION_47_2");
		strActionDesc = strActionDesc + " " + rsb.getString("WI_ACTION_BY");
		strActionDesc = strActionDesc + " " + workItemHistoryXmlResponse.getVal("Username");
	}
	if (nActionID == 45) 
	{
		strActionDesc = rsb.getString("WI_ACTION_45");
		strActionDesc = strActionDesc + " " + workItemHistoryXmlResponse.getVal("FieldName");			
		strActionDesc = strActionDesc + " " + rsb.getString("WI_ACTION_BY");
		strActionDesc = strActionDesc + " " + workItemHistoryXmlResponse.getVal("Username");

	}
	if (nActionID == 70) {
		strActionDesc = rsb.getString("WI_ACTION_70");	
		// For action 70, FieldName holds XML, which is parsed to read its To and CC values. With
		// To "a" and CC "b", the text grows from " a ," to " a ,b," and the last character is then
		// dropped, giving " a ,b". With only CC "b", the result is "b", joined directly to the key
		// text with no space.
		WFXmlResponse xmlresponse = new WFXmlResponse(workItemHistoryXmlResponse.getVal("FieldName"));
		String tempValue = xmlresponse.getVal("To");
		String tempVal1 = "";
		if((tempValue != null) && !tempValue.trim().equalsIgnoreCase(""))
		{
			tempVal1 = tempVal1 + " " + tempValue + " ,";
		}
		tempValue = xmlresponse.getVal("CC");		
		if((tempValue != null) && !tempValue.trim().equalsIgnoreCase(""))
		{
			tempVal1 = tempVal1 + tempValue + ",";
		}
		// drop the trailing separator
		if(!tempVal1.equals(""))
		tempVal1 = tempVal1.substring(0,tempVal1.length() - 1);
		
		strActionDesc = strActionDesc + tempVal1;				
	}
	// Ids 71 and 200 use the bundle text alone.
	if (nActionID == 71) 
		strActionDesc = rsb.getString("WI_ACTION_71");
		
	if (nActionID == 200)
		strActionDesc = rsb.getString("WI_ACTION_200");
	
	// The result is always a non-null string, made only of bundle text and row values joined with
	// spaces and quotes.
	return strActionDesc;
  }

  /**
   * Escapes the three XML-significant characters so that a request value can be placed inside an
   * element of the search filter. The ampersand is replaced first; otherwise the entities made by
   * the later replacements would have their & escaped a second time. For example, "A<B&C" becomes
   * "A&lt;B&amp;C". A null value is returned as null, and string concatenation then writes it as
   * the text "null".
   */
  private static String xmlText(String value) {
	if (value == null)
		return null;
	return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }

  /**
   * The flag is static, so it is shared by every instance of the class. It is only set inside the
   * synchronized block below.
   */
  private static boolean _jspx_inited = false;

  /**
   * This init hook is empty; the guard in _jspService still calls it once before marking the page
   * as initialized.
   */
  public final void _jspx_init() throws org.apache.jasper.runtime.JspException
  {
  }

  /**
   * Handles one request from start to finish: setup, bundle selection, the history fetch, the
   * work-item fetch, building the report and writing the attachment. Each stage reads variables
   * set by the stages before it, so their order cannot change.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException
  {

    // These start as null so that the catch and finally blocks can tell how far setup got before a
    // failure.
    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;

String _value = null;
    try {
      // The flag is checked again inside the lock, so that when two first requests arrive together
      // only one of them runs _jspx_init.
      if (_jspx_inited == false) {
        synchronized (this) {
          if (_jspx_inited == false) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      // This content type is provisional. It is replaced with the configured encoding once the
      // bundles are loaded, and replaced again with a download type just before the report is
      // written.
      response.setContentType("text/html;charset=ISO-8859-1");

      // The arguments set the error page that handlePageException forwards to, require a session,
      // and give an 8192-byte autoflushing buffer. The later clearBuffer can only discard output
      // that is still in this buffer.
      pageContext = _jspxFactory.getPageContext(this, request, response,
			"/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n\r\n");

      com.garlevel.wfdesktop.session.WFSession wfsession = null;
      // Locking the session makes the lookup and the creation one step, so two concurrent requests
      // in the same session cannot each create their own WFSession and overwrite each other's.
      synchronized (session) {
        wfsession = (com.garlevel.wfdesktop.session.WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
        if (wfsession == null){
          try {
            // Beans.instantiate uses this class's loader. Both failure paths are thrown inside the
            // outer try, so they end in handlePageException.
            wfsession = (com.garlevel.wfdesktop.session.WFSession) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
          } catch (ClassNotFoundException exc) {
            throw new InstantiationException(exc.getMessage());
          } catch (Exception exc) {
            throw new ServletException(" Cannot create bean of class "+"com.garlevel.wfdesktop.session.WFSession" , exc);
          }
          // The new bean is stored in session scope, so later requests in the same session reuse
          // it, including the resource bundles cached on it.
          pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
        }
      }

        out.write("\r\n");

      com.garlevel.wfdesktop.application.WFApplication wfapplication = null;
      // This works like the session bean, but the lock is on the ServletContext, so only one
      // WFApplication is created for the whole web application.
      synchronized (application) {
        wfapplication = (com.garlevel.wfdesktop.application.WFApplication) pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
        if (wfapplication == null){
          try {
            wfapplication = (com.garlevel.wfdesktop.application.WFApplication) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
          } catch (ClassNotFoundException exc) {
            throw new InstantiationException(exc.getMessage());
          } catch (Exception exc) {
            throw new ServletException(" Cannot create bean of class "+"com.garlevel.wfdesktop.application.WFApplication" , exc);
          }
          pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);
        }
      }

        out.write("\r\n");

 
			// ============================================
			// Variable Declarations
			// ============================================
			String			strApplicationPath = "";
			ResourceBundle		genRSB = null;
			ResourceBundle		errRSB = null;
			String			strEncoding = "";
			String			strLocale = "";

			// ============================================
			// Variable Initialization
			// ============================================
			strApplicationPath = pageContext.getServletContext().getRealPath("/");
			// A separator is appended only when one is missing, so the path always ends with
			// exactly one separator.
			if(!strApplicationPath.endsWith(File.separator))
				strApplicationPath = strApplicationPath + File.separator ;
		
			// The bundles are cached on the session. They are built only when genRSB is still
			// null, which is the first time this session reaches the code.
			genRSB = wfsession.getRSB() ;
			errRSB = wfsession.getErrRSB() ;

			if(genRSB == null)
			{
				// An absent or empty Locale parameter, or the text "null", falls back to the JVM's
				// default language code.
				strLocale =  request.getParameter("Locale");
				if((strLocale == null) || (strLocale.equalsIgnoreCase("")) || (strLocale.equalsIgnoreCase("null")))
					strLocale = Locale.getDefault().getLanguage() + "";

                                java.util.Locale userLocale = null;
                                // Only the first comma-separated entry is used. For example,
                                // "en-US,fr" becomes "en-US".
                                java.util.StringTokenizer st = new java.util.StringTokenizer(strLocale,",");
                                if(st.hasMoreTokens())
                                    strLocale = st.nextToken();

                                int i=0;
				// The part before the first hyphen is the language and the rest is the country.
				// For example, "en-US" gives Locale("en","US"), and "fr" gives Locale("fr","").
				i = strLocale.indexOf("-") ;
                                if(i == -1)
                                    userLocale = new java.util.Locale(strLocale,"");
                                else
                                    userLocale = new java.util.Locale(strLocale.substring(0,i),strLocale.substring(i+1));

                                // Both bundles are cast to PropertyResourceBundle. getBundle
                                // throws MissingResourceException when neither the locale's bundle
                                // nor any fallback bundle exists.
                                PropertyResourceBundle genRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("wdgen",userLocale);
				wfsession.setRSB(genRSB1);
				PropertyResourceBundle errRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("wderrorCodes",userLocale);
				wfsession.setErrRSB(errRSB1);

				// The bundles are read back from the session, so the locals hold exactly what
				// later requests in this session will get.
				genRSB = wfsession.getRSB();
				errRSB = wfsession.getErrRSB();
			}
				
			// The configured Encoding value is read, with the bundle's own Encoding entry passed
			// as the second argument.
			strEncoding = WFConfiguration.getConfValue("Encoding", genRSB.getString("Encoding"));
				
			request.setCharacterEncoding(strEncoding);
			// This replaces the earlier fixed ISO-8859-1 charset with the configured encoding for
			// the rest of the page output.
			response.setContentType("text/html;charset="+strEncoding );

			// The three headers stop browsers and proxies from caching the report; an Expires date
			// of 0 marks the response as already expired.
			response.setHeader("Cache-Control", "no-store");
			response.setHeader("Pragma", "no-cache");
			response.setDateHeader ("Expires", 0);

        // This script goes into the JSP buffer and is later discarded by clearBuffer, so it does
        // not appear in the downloaded file unless the buffer was flushed before then.
        out.write("\r\n<script>\r\n\tvar ENCODING='");
         out.print(strEncoding);
        out.write("';\r\n</script>");
            out.write("\r\n");
            out.write("\r\n");
    		
    			// ============================================
    			// Variable Declarations
    			// ============================================
    			String strRegistrationNumber = "";
    			String strLastValueActionDateTime = "";
    			String strLastValueLogId = "";
    			String strBatchSize = "";
    			String strHistoryBatchOption = "";

    			WFXmlResponse workItemHistoryXmlResponse	= null;
    			WFXmlList workItemList = null;
    			// ============================================
    			// Variable Initialization
    			// ============================================

    			boolean	boolNextHistoryBatch		= false;
    			boolean	boolPrevHistoryBatch		= false;
    			boolean	isHistoryAscending			= true;

    			// These parameters control the history batch: the item to fetch, the cursor (last
    			// action time and log id), the paging direction and the batch size.
    			strRegistrationNumber = request.getParameter("RegistrationNumber");
    			strLastValueActionDateTime = request.getParameter("LastActionDateTime");	
    			strLastValueLogId = request.getParameter("LastLogId");	
    			strHistoryBatchOption =  request.getParameter("HistoryBatchOption");
    			strBatchSize = request.getParameter("HistoryBatchSize");
    					
    			// A missing, empty or "null" batch size falls back to the user's preference value
    			// held on the session.
    			if((strBatchSize == null) || strBatchSize.equalsIgnoreCase("null") || strBatchSize.equalsIgnoreCase(""))
    				strBatchSize = wfsession.getPrefObject().getBatchSize();
    			
    			// The text "null" and empty strings are turned into real nulls, so the history
    			// call receives null for a cursor the client did not send.
    			if((strLastValueActionDateTime == null) || strLastValueActionDateTime.equalsIgnoreCase("null") || strLastValueActionDateTime.equalsIgnoreCase(""))
    				strLastValueActionDateTime = null;

    			if((strLastValueLogId == null) || strLastValueLogId.equalsIgnoreCase("null") || strLastValueLogId.equalsIgnoreCase(""))
    				strLastValueLogId = null;

    			if((strRegistrationNumber == null) || strRegistrationNumber.equalsIgnoreCase("null") || strRegistrationNumber.equalsIgnoreCase(""))
    				strRegistrationNumber = null;

    			// This is only a placeholder; it is replaced by the parsed MainCode of the history
    			// response.
    			int nProcessInstanceMainCode = 0;
    			
    			String strHistoryPrevOrNext = "A";
    			
    			// No option, an empty option, "null" or "N" fetch in direction "A". Any other
    			// option, such as "P", fetches in direction "D".
    			if((strHistoryBatchOption == null)||(strHistoryBatchOption.equals(""))||(strHistoryBatchOption.equals("null"))||(strHistoryBatchOption.equals("N")))
    				strHistoryPrevOrNext = "A";
    			else
    				strHistoryPrevOrNext = "D";
    			
    			// ============================================
    			// Fetch workitem history information
    			// ============================================
    			workItemHistoryXmlResponse = new WFXmlResponse(WFWorkitem.WFGetWorkItemHistory(wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(), wfsession.getEngineName(), 
    								    wfsession.getSessionId(), strRegistrationNumber, strLastValueActionDateTime, strLastValueLogId, null,strBatchSize, strHistoryPrevOrNext));

    			// ============================================
    			// Error Handling
    			// ============================================
    			nProcessInstanceMainCode =  Integer.parseInt(workItemHistoryXmlResponse.getVal("MainCode") ) ;
    			// A positive MainCode other than 18 becomes a WFException built from the
    			// response's error fields. Zero and 18 continue. A MainCode that is not numeric
    			// makes parseInt throw, which also ends in the error handler.
    			if(nProcessInstanceMainCode > 0 && nProcessInstanceMainCode != 18){
    				throw new WFException(workItemHistoryXmlResponse.getVal("MainCode"), workItemHistoryXmlResponse.getVal("SubErrorCode"), workItemHistoryXmlResponse.getVal("TypeOfError"), workItemHistoryXmlResponse.getVal("Subject"), workItemHistoryXmlResponse.getVal("Description"), "");
    			}
    							
    			// The two counts are compared as text, so the batch counts as complete only when
    			// both strings are identical.
    			String strHistoryTotalCount = workItemHistoryXmlResponse.getVal("TotalCount");
    			String strHistoryRetrievedCount = workItemHistoryXmlResponse.getVal("RetrievedCount");

    			// With option "N", previous is always on and next is on only when the counts
    			// differ. With "P", next is always on and previous depends on the counts. With no
    			// option, only next can be set. For example, "N" with 10 of 25 retrieved sets both
    			// flags.
    			if(strHistoryBatchOption != null && !strHistoryBatchOption.equals(""))	
    			{
    				if(strHistoryBatchOption.equals("N"))
    				{
    					boolPrevHistoryBatch = true;
    					if(! strHistoryRetrievedCount.equals(strHistoryTotalCount))
    					{
    						boolNextHistoryBatch = true;
    					}
    				}
    				else if(strHistoryBatchOption.equals("P"))
    				{
    					boolNextHistoryBatch = true;
    					if(! strHistoryRetrievedCount.equals(strHistoryTotalCount))
    					{
    						boolPrevHistoryBatch = true;
    					}
    				}
    			}
    			else
    			{
    				if(! strHistoryRetrievedCount.equals(strHistoryTotalCount))
    				{
    					boolNextHistoryBatch = true;
    				}
    			}

    			// Only "P" walks the history list backwards. The same flag is passed to
    			// reInitialize, hasMoreElements and skip in the report loop, so all three move in
    			// the same direction.
    			if((strHistoryBatchOption != null ) && ( strHistoryBatchOption.equals("P") ) )
    			{
    				isHistoryAscending = false;
    			}
    			
    			// Each HistoryInfo element under HistoryList becomes one row that the report loop
    			// visits.
    			workItemList = workItemHistoryXmlResponse.createList("HistoryList","HistoryInfo");

            out.write("\r\n\r\n");
            out.write("\r\n\r\n");
            out.write("\r\n\r\n");
    		
    			// ============================================
    			// Variable Declarations
    			// ============================================
    			String strQueueType = request.getParameter("QueueType");
    			// QueueType is normalized to an empty string so that the later equalsIgnoreCase
    			// check on it cannot fail.
    			strQueueType = (strQueueType == null) ? "" : strQueueType;
    			String strType = null;
    			String strComparison = null;
    			String strAttributeName = null;
    			// quotes are doubled and the work-item id kept numeric so the parameters cannot alter the filter
    			String strFilterRegistrationNumber = request.getParameter("RegistrationNumber");
    			if(strFilterRegistrationNumber != null)
    				strFilterRegistrationNumber = strFilterRegistrationNumber.replace("'", "''");
    			String strFilterWorkitemId = request.getParameter("WorkitemId");
    			// A WorkitemId that is not made only of digits becomes "0". For example, "12a"
    			// becomes "0", while "7" is kept. A missing parameter stays null and shows up as
    			// the text "null" in the filter.
    			if((strFilterWorkitemId != null) && !strFilterWorkitemId.matches("\\d+"))
    				strFilterWorkitemId = "0";
    			// With RegistrationNumber O'Neil and WorkitemId 7, this produces
    			// ProcessInstanceId='O''Neil' AND WorkitemId=7.
    			String strFilter = "ProcessInstanceId='" + strFilterRegistrationNumber + "' AND WorkitemId=" + strFilterWorkitemId;
    			// This variable and the instrument-list cursor, sort and batch variables below
    			// start as null and are not read from the request, so their default branches
    			// decide the values sent to the calls.
    			String strLength = null;
    			String strInstrumentListBatchSize = null;
    			String strInstrumentListSortOrder = null;
    			String strInstrumentListOrderBy = null;
    			String strInstrumentListBatchOption = null;
    			String strInstrumentListLastValue = null;
    			String strInstrumentListLastProcessInstance = null;
    			String strInstrumentListLastWorkItemId = null;
    			String strInstrumentListLastProcessDefId = null;
    			String strInstrumentListBatchNumber = null;
    			String strRefreshFlag = null;
    			String strInstrumentListCallFlag = "";
    			String strGetNextUnlockedWorkItemFlag = null;
    			String strInstrumentListOutputXml = "";
    			WFXmlResponse InstrumentListXmlResponse =null;
    			WFXmlList instrumentList= null ;
    			boolean	boolNextInstrumentListBatch		= false;
    			boolean	boolPrevInstrumentListBatch		= false;
    			boolean	isInstrumentListAscending		= true;
    			String	strInstrumentListOrderByFld		= "";
    			String	strTotalCount = "";
    			int nInstrumentListMainCode = 0;
    			String	strWorkitemRetrievedCount = "";
    			String	strInstrumentListPrevOrNext = "A";

    			WFXmlResponse	dataList					= null;
    			WFXmlList	varNamesList				= null;    	
    			
    			// The response and list start empty, and each branch below replaces them with the
    			// result of the call it makes.
    			InstrumentListXmlResponse = new WFXmlResponse("");
    			instrumentList   = new WFXmlList();

    			// An absent or empty flag, or the text "null", means "I". The value "I" fetches
    			// the instrument list, "L" fetches linked work items, and any other value, such as
    			// "S", runs the work-item search.
    			strInstrumentListCallFlag = request.getParameter("InstrumentListCallFlag");	
    			if((strInstrumentListCallFlag == null) || (strInstrumentListCallFlag.equals("null")) || (strInstrumentListCallFlag.equals(""))) {
    				strInstrumentListCallFlag = "I";
				}			

    			// The instrument-list branch fills in defaults for every call argument, fetches
    			// one batch, and then works out the paging flags and the sort field name.
    			if(strInstrumentListCallFlag.equalsIgnoreCase("I")) 
    			{

            out.write("\r\n");
            out.write("\r\n\r\n");
    			
    				String strQueueID = request.getParameter("QueueId");
    			
    				// A missing or empty QueueId, or the text "null", is sent as queue "0".
    				if((strQueueID == null) || (strQueueID.equalsIgnoreCase("null")) || (strQueueID.equalsIgnoreCase(""))) 
    				{
    					strQueueID = "0";	
    				}

    				// ============================================
    				// Nullify empty strings
    				// ============================================
    				if((strInstrumentListLastValue != null) && (strInstrumentListLastValue.trim().equals("") || strInstrumentListLastValue.equalsIgnoreCase("null"))) 
    				{
    					strInstrumentListLastValue = null;
    				}
    				
    				if((strInstrumentListLastProcessInstance != null) && (strInstrumentListLastProcessInstance.trim().equals("") || strInstrumentListLastProcessInstance.equalsIgnoreCase("null"))) 
    				{
    					strInstrumentListLastProcessInstance = null;
    				}
    				
    				if((strInstrumentListLastWorkItemId != null) && (strInstrumentListLastWorkItemId.trim().equals("") || strInstrumentListLastWorkItemId.equalsIgnoreCase("null"))) 
    				{
    					strInstrumentListLastWorkItemId = null;
    				}
    				
    				if((strFilter == null) || (strFilter.equalsIgnoreCase("null")) || (strFilter.equalsIgnoreCase(""))) 
    				{
    					// never search queues of type I
    					strFilter = "Q_UserId = '" + wfsession.getUserIndex() + "' and QUEUETYPE <> N'I'";
    				}
    			
    				
    			
    				// The unlocked-item flag, type, comparison and length all start as null here,
    				// so they take the defaults "N", "256", "0" and "0".
    				if((strGetNextUnlockedWorkItemFlag == null) || (strGetNextUnlockedWorkItemFlag.equalsIgnoreCase("null")) || (strGetNextUnlockedWorkItemFlag.equalsIgnoreCase(""))) 
    				{
    					strGetNextUnlockedWorkItemFlag = "N";
    				}
    					
    				if((strType == null) || (strType.equalsIgnoreCase("null")) || (strType.equalsIgnoreCase(""))) 
    				{
    					strType = "256";	
    				}
    					
    				if((strComparison == null) || (strComparison.equalsIgnoreCase("null")) || (strComparison.equalsIgnoreCase(""))) 
    				{
    					strComparison = "0";	
    				}
    			
    				if((strLength == null) || (strLength.equalsIgnoreCase("null")) || (strLength.equalsIgnoreCase(""))) 
    				{
    					strLength = "0";	
    				}
    					
    				// In this branch the batch size always comes from the user's preference, not
    				// from the request.
    				strInstrumentListBatchSize = wfsession.getPrefObject().getBatchSize();
    				
    				// Queue type "F" sorts by code "10" by default; every other queue type sorts
    				// by code "1".
    				if((strInstrumentListOrderBy == null) || (strInstrumentListOrderBy.equalsIgnoreCase("null")) || (strInstrumentListOrderBy.equalsIgnoreCase(""))) 
    				{	
    					if(strQueueType.equalsIgnoreCase("F"))
    					{
    						strInstrumentListOrderBy = "10";
    					}
    					else
    					{
    						strInstrumentListOrderBy = "1";
    					}
    				}
    				
    				if((strInstrumentListSortOrder == null) || (strInstrumentListSortOrder.equalsIgnoreCase("null")) || (strInstrumentListSortOrder.equalsIgnoreCase(""))) 
    				{
    					strInstrumentListSortOrder = "A";
    				}
    				
    				// A real batch option other than "N" flips the sort direction. For example,
    				// sort order "A" with option "P" requests "D". With no option, or "N", the
    				// sort order is used as it is.
    				if((strInstrumentListBatchOption != null) && (!strInstrumentListBatchOption.equalsIgnoreCase("null") ) && (!strInstrumentListBatchOption.equals("")) && (!strInstrumentListBatchOption.equals("N")))
    				{
    					strInstrumentListPrevOrNext = strInstrumentListSortOrder.equals("A")?"D":"A";
    				}
    				else
    				{
    					strInstrumentListPrevOrNext = strInstrumentListSortOrder;
    				}
    			
    				// ============================================
    				// Fetch instrument list information
    				// ============================================
    				if(strGetNextUnlockedWorkItemFlag.equals("N") && strInstrumentListCallFlag.equalsIgnoreCase("I"))
    				{
    						// The list call receives the defaults resolved above, the user index
    						// as text and the queue type. Its XML result replaces the empty
    						// response.
    						strInstrumentListOutputXml = WFWorkitem.WFFetchInstrumentsList(wfsession.getJtsIp(), 
    															   wfsession.getJtsPort(), 
    															   wfsession.getDebugValue(), 
    															   wfsession.getEngineName(), 
    															   wfsession.getSessionId(), 
    															   "Y", 
    															   strQueueID,
    															   strType,
    															   strComparison,
    															   strAttributeName,
    															   strFilter,
    															   strLength,
    															   strInstrumentListBatchSize,
    															   strInstrumentListOrderBy,
    															   strInstrumentListPrevOrNext,
    															   strInstrumentListLastValue,
    															   strInstrumentListLastProcessInstance,
    															   strInstrumentListLastWorkItemId,
    															   "Y",
    															   Integer.toString(wfsession.getUserIndex()),
    															   strQueueType);
    					InstrumentListXmlResponse.setXmlString(strInstrumentListOutputXml);

    					nInstrumentListMainCode =  Integer.parseInt(InstrumentListXmlResponse.getVal("MainCode") ) ;
    					// This branch passes null as the description when raising the error, while
    					// the other branches pass the response's Description.
    					if(nInstrumentListMainCode > 0 && nInstrumentListMainCode != 18){
    						throw new WFException(InstrumentListXmlResponse.getVal("MainCode"), InstrumentListXmlResponse.getVal("SubErrorCode"), InstrumentListXmlResponse.getVal("TypeOfError"), InstrumentListXmlResponse.getVal("Subject"), null, "instrumentlist_process.jsp");
    					}

    					// The Instrument rows are read from the Instruments element, and
    					// RetrievedCount is kept as text for the paging checks below.
    					instrumentList = InstrumentListXmlResponse.createList("Instruments","Instrument");
    					strWorkitemRetrievedCount = InstrumentListXmlResponse.getVal("RetrievedCount");
    				}							

    				// ============================================
    				// Fetch Next Unlocked Work-Item information
    				// ============================================
    				String strNextUnlockWorkItemOutputXml = "";
    				WFXmlResponse	nextUnlockedWorkItemXmlResponse	= null;
    				nextUnlockedWorkItemXmlResponse = new WFXmlResponse("");

    				// When the flag is "Y", the next unlocked item is fetched instead. Its output
    				// element becomes the list and the retrieved count is fixed at "1".
    				if(strGetNextUnlockedWorkItemFlag.equalsIgnoreCase("Y"))
    				{
    					strNextUnlockWorkItemOutputXml = WFWorkitem.WFGetNextUnlockedWorkItem(wfsession.getJtsIp(), 
    																  wfsession.getJtsPort(), 
    																  wfsession.getDebugValue(), 
    																  wfsession.getEngineName(), 
    																  wfsession.getSessionId(), 
    																  "Y",
    																  strType,
    																  strComparison,
    																  strAttributeName,
    																  strFilter,
    																  strLength,
    																  strInstrumentListBatchSize,
    																  strInstrumentListOrderBy,
    																  strInstrumentListSortOrder,
    																  "Y", 
    																  null,
    																  null,
    																  null,
    																  strQueueID);
    					InstrumentListXmlResponse.setXmlString(strNextUnlockWorkItemOutputXml);

    					nInstrumentListMainCode =  Integer.parseInt(InstrumentListXmlResponse.getVal("MainCode"));
    					if(nInstrumentListMainCode > 0  && nInstrumentListMainCode != 18){
    						throw new WFException(InstrumentListXmlResponse.getVal("MainCode"), InstrumentListXmlResponse.getVal("SubErrorCode"), InstrumentListXmlResponse.getVal("TypeOfError"), InstrumentListXmlResponse.getVal("Subject"), InstrumentListXmlResponse.getVal("Description"), "instrumentlist_process.jsp");
    					}

    					// The list is built from the output element itself, with Instrument as the
    					// row name.
    					instrumentList = InstrumentListXmlResponse.createList("WFGetNextUnlockedWorkitem_Output","Instrument");
    					strWorkitemRetrievedCount = "1";
    				}
    				else
    				{

    					// ============================================
    					// Get - Fetch Instruments information
    					// ============================================
    					if((nInstrumentListMainCode != 18) && ((request.getParameter("RefreshFlag") == null) || request.getParameter("RefreshFlag").trim().equalsIgnoreCase("null") || request.getParameter("RefreshFlag").trim().equalsIgnoreCase(""))) 
    					{

    						// Paging is worked out only when MainCode is not 18 and the
    						// RefreshFlag parameter is missing, blank or "null". A batch number
    						// that is already set means the user is moving between pages;
    						// otherwise this is a first load.
    						if((strInstrumentListBatchNumber != null) && !strInstrumentListBatchNumber.equalsIgnoreCase("null") && !strInstrumentListBatchNumber.trim().equals(""))	
    						{
    							// "N" means the user moved forward. Previous is always enabled,
    							// and the batch number and the next flag depend on whether any
    							// rows came back.
    							if(strInstrumentListBatchOption.equals("N")) //Next, Prev Button
    							{
    								boolPrevInstrumentListBatch = true;
    								if(! strWorkitemRetrievedCount.equals("0"))
    								{
    									// The batch number goes up by one. Next is enabled only
    									// when more rows came back than the batch size; for
    									// example, size 10 with 11 rows retrieved enables it.
    									strInstrumentListBatchNumber = (Integer.parseInt(strInstrumentListBatchNumber)+1) + "";
    									if(Integer.parseInt(strInstrumentListBatchSize) < Integer.parseInt(InstrumentListXmlResponse.getVal("RetrievedCount")))
    										boolNextInstrumentListBatch = true;
    									else
    										boolNextInstrumentListBatch = false;
                        }
                        else {
                			// When no rows came back, the batch number is rebuilt from the total
                			// count with integer division. For example, Count 25 with size 10
                			// gives 25/10+2 = 4.
                			strInstrumentListBatchNumber = (Integer.parseInt(InstrumentListXmlResponse.getVal("Count"))/Integer.parseInt(strInstrumentListBatchSize)+2) + "";
                        }

    							}
    							else if(strInstrumentListBatchOption.equals("P"))
    							{
    								boolNextInstrumentListBatch = true;
    								if(! strWorkitemRetrievedCount.equals("0"))
    								{
    									// Moving backwards: when the returned rows fit in one
    									// batch, the number resets to "0". Otherwise it goes down
    									// by one, but never below 2; for example, 5 becomes 4, and
    									// 2 stays "2".
    									if(Integer.parseInt(strInstrumentListBatchSize) >= Integer.parseInt(InstrumentListXmlResponse.getVal("RetrievedCount")))
    									{
    										strInstrumentListBatchNumber = "0";
    									}else
    										if(Integer.parseInt(strInstrumentListBatchNumber) > 2)
    											strInstrumentListBatchNumber = (Integer.parseInt(strInstrumentListBatchNumber)-1) + "";
    										else 
    											strInstrumentListBatchNumber = "2";

    									// Previous is enabled only when the resulting batch number
    									// is above 1.
    									if(Integer.parseInt(strInstrumentListBatchNumber) > 1)
    										boolPrevInstrumentListBatch = true;
    								}else{
    									strInstrumentListBatchNumber = "0";
    								}
    							}
    						}
    						else
    						{
    							// On a first load with rows, the batch number is "1", and next is
    							// enabled only when more rows came back than the batch size.
    							if(! strWorkitemRetrievedCount.equals("0"))
    							{
    								strInstrumentListBatchNumber = "1";
    								// The batch size and RetrievedCount are parsed as integers
    								// here, so a value that is not numeric ends in the error
    								// handler.
    								if(Integer.parseInt(strInstrumentListBatchSize) < Integer.parseInt(InstrumentListXmlResponse.getVal("RetrievedCount")))
    									boolNextInstrumentListBatch = true;
    								else
    				boolNextInstrumentListBatch = false;
    							}
    						}
    					}
    					else if(nInstrumentListMainCode != 18)
    					{
    						// This is the refresh path. The null-first equals calls mean a missing
    						// batch option counts as neither "P" nor "N": next still follows the
    						// row count, and previous stays off.
    						if(!"P".equals(strInstrumentListBatchOption)){
    							if(Integer.parseInt(strInstrumentListBatchSize) < Integer.parseInt(InstrumentListXmlResponse.getVal("RetrievedCount")))
    								boolNextInstrumentListBatch = true;
    							else
    								boolNextInstrumentListBatch = false;
    						}
    						if("N".equals(strInstrumentListBatchOption)){
    							boolPrevInstrumentListBatch = true;
    						}
    						
    					}

    					// Only "P" marks the list as descending; reInitialize uses this flag
    					// before the properties are read.
    					if((strInstrumentListBatchOption != null ) && ( strInstrumentListBatchOption.equals("P") ) )
    					{
    						isInstrumentListAscending = false;
    					}

    					// The numeric order-by code is mapped to a field name, with PriorityLevel
    					// as the default. For example, "10" gives EntryDateTime. Codes above 100
    					// are kept as the field name itself, such as "105". An unmatched code that
    					// is not numeric makes parseInt throw.
    					strInstrumentListOrderByFld = "PriorityLevel";
    				
    					if(strInstrumentListOrderBy.equals("1"))			//Priority Level
    						strInstrumentListOrderByFld = "PriorityLevel";
    					else if(strInstrumentListOrderBy.equals("2"))		//Work-Item Name
    						strInstrumentListOrderByFld = "WorkItemName";
    					else if(strInstrumentListOrderBy.equals("14"))		//Queue Name
    						strInstrumentListOrderByFld = "QueueName";
    					else if(strInstrumentListOrderBy.equals("3"))		//Activity Name
    						strInstrumentListOrderByFld = "ActivityName";
    					else if(strInstrumentListOrderBy.equals("9"))		//Work-Item State
    						strInstrumentListOrderByFld = "WorkitemState";
    					else if(strInstrumentListOrderBy.equals("6"))		//Instrument Status
    						strInstrumentListOrderByFld = "InstrumentStatus";
    					else if(strInstrumentListOrderBy.equals("7"))		//CheckList Status
    						strInstrumentListOrderByFld = "CheckListCompleteFlag";
    					else if(strInstrumentListOrderBy.equals("10"))		//Entry Date-Time
    						strInstrumentListOrderByFld = "EntryDateTime";
    					else if(strInstrumentListOrderBy.equals("11"))		//Valid Till
    						strInstrumentListOrderByFld = "ValidTill";
    					else if(strInstrumentListOrderBy.equals("8"))		//Lock Status
    						strInstrumentListOrderByFld = "LockStatus";
    					else if(strInstrumentListOrderBy.equals("4"))		//Locked By
    						strInstrumentListOrderByFld = "LockedByUserName";
    					else if(strInstrumentListOrderBy.equals("12"))		//Locked Time
    						strInstrumentListOrderByFld = "LockedTime";
    					else if(strInstrumentListOrderBy.equals("13"))		//Introduction Date-Time
    						strInstrumentListOrderByFld = "IntroductionDateTime";
    					else if(strInstrumentListOrderBy.equals("5"))		//Introduced By
    						strInstrumentListOrderByFld = "IntroducedBy";
    					else if(strInstrumentListOrderBy.equals("17"))
    						strInstrumentListOrderByFld = "Status";
    					else if(Integer.parseInt(strInstrumentListOrderBy) > 100)	//Other Property fields
    						strInstrumentListOrderByFld = strInstrumentListOrderBy;
    		    
    				}

            // The instrument-list branch ends here; instrumentList now holds the record that the
            // property section of the report reads.
            out.write("\r\n\r\n");
            out.write("\r\n");
			
    			}else if(strInstrumentListCallFlag.equalsIgnoreCase("L")) {

            // The linked-work-item branch fetches items linked to the ProcessInstanceId parameter,
            // one batch at a time.
            out.write("\r\n\r\n\t");
            out.write("\r\n\r\n\r\n");

    				// ============================================
    				// Variable Declarations
    				// ============================================
    				String	strProcessInstanceID	= "";

    				// A missing ProcessInstanceId is passed to the linked-item call as null.
    				strProcessInstanceID = request.getParameter("ProcessInstanceId");

    				if((strFilter == null) || (strFilter.equals("null")) || (strFilter.equals(""))) 
    				{
    					strFilter = "";
    				}

    				if((strInstrumentListLastValue != null) && (strInstrumentListLastValue.trim().equals("") || strInstrumentListLastValue.equalsIgnoreCase("null"))) 
    				{
    					strInstrumentListLastValue = null;
    				}
    				
    				if((strInstrumentListLastProcessInstance != null) && (strInstrumentListLastProcessInstance.trim().equals("") || strInstrumentListLastProcessInstance.equalsIgnoreCase("null"))) 
    				{
    					strInstrumentListLastProcessInstance = null;
    				}
    				
    				if((strInstrumentListLastWorkItemId != null) && (strInstrumentListLastWorkItemId.trim().equals("") || strInstrumentListLastWorkItemId.equalsIgnoreCase("null"))) 
    				{
    					strInstrumentListLastWorkItemId = null;
    				}
    				
    				// The batch size is still null at this point, so the preference value is
    				// always used.
    				if((strInstrumentListBatchSize == null) || (strInstrumentListBatchSize.equalsIgnoreCase("null")) || (strInstrumentListBatchSize.equalsIgnoreCase(""))) 
    				{
    					strInstrumentListBatchSize = wfsession.getPrefObject().getBatchSize();
    				}

    				// The linked and search branches sort by code "2" by default, where the
    				// instrument-list branch uses "1" or "10".
    				if((strInstrumentListOrderBy == null) || (strInstrumentListOrderBy.equalsIgnoreCase("null")) || (strInstrumentListOrderBy.equalsIgnoreCase(""))) 
    				{
    					strInstrumentListOrderBy = "2";
    				}
    				
    				if((strInstrumentListSortOrder == null) || (strInstrumentListSortOrder.equalsIgnoreCase("null")) || (strInstrumentListSortOrder.equalsIgnoreCase(""))) 
    				{
    					strInstrumentListSortOrder = "A";
    				}

    				// Unlike the other branches, this check does not exclude the text "null", so a
    				// batch option of "null" would flip the direction just as "P" does.
    				if((strInstrumentListBatchOption != null) && (!strInstrumentListBatchOption.equals("")) && (!strInstrumentListBatchOption.equals("N")))
    				{
    					strInstrumentListPrevOrNext = strInstrumentListSortOrder.equals("A")?"D":"A";
    				}
    				else
    				{
    					strInstrumentListPrevOrNext = strInstrumentListSortOrder;
    				}

    				if((strInstrumentListBatchOption != null) && (!strInstrumentListBatchOption.equals("")) && (!strInstrumentListBatchOption.equals("N")))
    				{
    					strInstrumentListPrevOrNext = strInstrumentListSortOrder.equals("A")?"D":"A";
    				}
    				else
    				{
    					strInstrumentListPrevOrNext = strInstrumentListSortOrder;
    				}
    		
    					
    				// ============================================
    				// Fetch linked work-items.
    				// ============================================

    				strInstrumentListOutputXml = WFWorkitem.WFGetLinkedWorkitems(
    										wfsession.getJtsIp(),
    										wfsession.getJtsPort(),
    										wfsession.getDebugValue(),
    										wfsession.getEngineName(),
    										wfsession.getSessionId(),
    										strProcessInstanceID, 
    										strInstrumentListPrevOrNext,
    										strInstrumentListOrderBy,
    										strInstrumentListLastValue,
    										strInstrumentListLastWorkItemId,
    										strInstrumentListLastProcessInstance,
    										strInstrumentListBatchSize
    										);

    							
    				// The linked-item XML replaces the response contents before MainCode is
    				// checked, so the error fields come from this call.
    				InstrumentListXmlResponse.setXmlString(strInstrumentListOutputXml);

    				// Any positive MainCode other than 18 is raised as a WFException that names
    				// the page, and the error handler then takes over.
    				nInstrumentListMainCode =  Integer.parseInt(InstrumentListXmlResponse.getVal("MainCode"));
    				if (nInstrumentListMainCode > 0 && nInstrumentListMainCode != 18)
    				{
    					throw new WFException(InstrumentListXmlResponse.getVal("MainCode"), InstrumentListXmlResponse.getVal("SubErrorCode"), InstrumentListXmlResponse.getVal("TypeOfError"), InstrumentListXmlResponse.getVal("Subject"), InstrumentListXmlResponse.getVal("Description"), "instrumentlist_process.jsp");
    				}
    		
    				
    				
    				// Each WorkItem under LinkedWorkItems becomes a row, and NoOfRecordsFetched is
    				// used as the retrieved count.
    				instrumentList = InstrumentListXmlResponse.createList("LinkedWorkItems", "WorkItem");
    				strWorkitemRetrievedCount = InstrumentListXmlResponse.getVal("NoOfRecordsFetched");
    				
    						
    				// ============================================
    				// Get - Fetch Instruments information
    				// ============================================
    				if (nInstrumentListMainCode != 18) 
    				{
    		
    					// Paging here compares TotalNoOfRecords with the preference batch size,
    					// not with the retrieved count. For example, 30 records with a batch size
    					// of 10 enables next.
    					if((strInstrumentListBatchNumber != null) && !strInstrumentListBatchNumber.equalsIgnoreCase("null") && !strInstrumentListBatchNumber.trim().equals(""))	
    					{
    						if(strInstrumentListBatchOption.equals("N")) 
    						{ 
    							boolPrevInstrumentListBatch = true;
    							// Both sides are parsed with parseInt, so a missing or non-numeric
    							// TotalNoOfRecords ends in the error handler.
    							if(Integer.parseInt(InstrumentListXmlResponse.getVal("TotalNoOfRecords")) > Integer.parseInt(wfsession.getPrefObject().getBatchSize()))
    							{
    								boolNextInstrumentListBatch = true;
    							}
    						}
    						else if(strInstrumentListBatchOption.equals("P"))
    						{
    							boolNextInstrumentListBatch = true;
    				
    							if(Integer.parseInt(InstrumentListXmlResponse.getVal("TotalNoOfRecords")) > Integer.parseInt(wfsession.getPrefObject().getBatchSize()))
    							{
    								boolPrevInstrumentListBatch = true;
    							}
    						}
    					}
    					else
    					{
    						// On a first load the batch number is "1", and next is enabled only
    						// when the total exceeds one batch.
    						strInstrumentListBatchNumber = "1";
    						if(Integer.parseInt(InstrumentListXmlResponse.getVal("TotalNoOfRecords")) > Integer.parseInt(wfsession.getPrefObject().getBatchSize()))
    						{
    							boolNextInstrumentListBatch = true;
    						}
    					}
    		
    				}

    				// The "P" option again reverses how the list is walked before the properties
    				// are read.
    				if((strInstrumentListBatchOption != null ) && ( strInstrumentListBatchOption.equals("P") ) )
    				{
    					isInstrumentListAscending = false;
    				}

    				// This mapping matches the instrument-list branch except that it has no entry
    				// for code "17".
    				strInstrumentListOrderByFld = "PriorityLevel";
    						
    				if(strInstrumentListOrderBy.equals("1"))			//Priority Level
    					strInstrumentListOrderByFld = "PriorityLevel";
    				else if(strInstrumentListOrderBy.equals("2"))		//Work-Item Name
    					strInstrumentListOrderByFld = "WorkItemName";
    				else if(strInstrumentListOrderBy.equals("14"))		//Queue Name
    					strInstrumentListOrderByFld = "QueueName";
    				else if(strInstrumentListOrderBy.equals("3"))		//Activity Name
    					strInstrumentListOrderByFld = "ActivityName";
    				else if(strInstrumentListOrderBy.equals("9"))		//Work-Item State
    					strInstrumentListOrderByFld = "WorkitemState";
    				else if(strInstrumentListOrderBy.equals("6"))		//Instrument Status
    					strInstrumentListOrderByFld = "InstrumentStatus";
    				else if(strInstrumentListOrderBy.equals("7"))		//CheckList Status
    					strInstrumentListOrderByFld = "CheckListCompleteFlag";
    				else if(strInstrumentListOrderBy.equals("10"))		//Entry Date-Time
    					strInstrumentListOrderByFld = "EntryDateTime";
    				else if(strInstrumentListOrderBy.equals("11"))		//Valid Till
    					strInstrumentListOrderByFld = "ValidTill";
    				else if(strInstrumentListOrderBy.equals("8"))		//Lock Status
    					strInstrumentListOrderByFld = "LockStatus";
    				else if(strInstrumentListOrderBy.equals("4"))		//Locked By
    					strInstrumentListOrderByFld = "LockedByUserName";
    				else if(strInstrumentListOrderBy.equals("12"))		//Locked Time
    					strInstrumentListOrderByFld = "LockedTime";
    				else if(strInstrumentListOrderBy.equals("13"))		//Introduction Date-Time
    					strInstrumentListOrderByFld = "IntroductionDateTime";
    				else if(strInstrumentListOrderBy.equals("5"))		//Introduced By
    					strInstrumentListOrderByFld = "IntroducedBy";
    				else if(Integer.parseInt(strInstrumentListOrderBy) > 100)	//Other Property fields
    					strInstrumentListOrderByFld = strInstrumentListOrderBy;

            out.write("\r\n");

    			}else{

      // The search filter is XML made from the escaped parameters. For example, RegistrationNumber
      // "A&B" with WorkitemId "3" gives
      // <ProcessInstanceName>A&amp;B</ProcessInstanceName><WorkitemId>3</WorkitemId>.
      strFilter = "<ProcessInstanceName>" + xmlText(request.getParameter("RegistrationNumber")) + "</ProcessInstanceName>";
			strFilter = strFilter + "<WorkitemId>" + xmlText(request.getParameter("WorkitemId")) + "</WorkitemId>";
	    
            out.write("\r\n\t");
            out.write("\r\n\r\n");
	            
				if((strFilter == null) || (strFilter.equals("null")) || (strFilter.equals(""))) 
				{
					strFilter = "";
				}

				if((strInstrumentListLastValue != null) && (strInstrumentListLastValue.trim().equals("") || strInstrumentListLastValue.equalsIgnoreCase("null"))) 
				{
					strInstrumentListLastValue = null;
				}
				
				if((strInstrumentListLastProcessInstance != null) && (strInstrumentListLastProcessInstance.trim().equals("") || strInstrumentListLastProcessInstance.equalsIgnoreCase("null"))) 
				{
					strInstrumentListLastProcessInstance = null;
				}
				
				if((strInstrumentListLastWorkItemId != null) && (strInstrumentListLastWorkItemId.trim().equals("") || strInstrumentListLastWorkItemId.equalsIgnoreCase("null"))) 
				{
					strInstrumentListLastWorkItemId = null;
				}
				
				// Only the search branch sends a process-definition cursor; like the other
				// cursors, blank or "null" values are turned into a real null.
				if((strInstrumentListLastProcessDefId != null) && (strInstrumentListLastProcessDefId.trim().equals("") || strInstrumentListLastProcessDefId.equalsIgnoreCase("null"))) 
				{
					strInstrumentListLastProcessDefId = null;
				}
				
				
				// As in the linked branch, the batch size is still unset here and comes from the
				// user's preference.
				if((strInstrumentListBatchSize == null) || (strInstrumentListBatchSize.equalsIgnoreCase("null")) || (strInstrumentListBatchSize.equalsIgnoreCase(""))) 
				{
					strInstrumentListBatchSize = wfsession.getPrefObject().getBatchSize();
				}

				if((strInstrumentListOrderBy == null) || (strInstrumentListOrderBy.equalsIgnoreCase("null")) || (strInstrumentListOrderBy.equalsIgnoreCase(""))) 
				{
					strInstrumentListOrderBy = "2";
				}
				
				if((strInstrumentListSortOrder == null) || (strInstrumentListSortOrder.equalsIgnoreCase("null")) || (strInstrumentListSortOrder.equalsIgnoreCase(""))) 
				{
					// The search branch defaults to descending order "D", so with no batch option
					// the search is requested in direction "D".
					strInstrumentListSortOrder = "D";
				}

				// This check excludes the text "null" as the instrument-list branch does, so only
				// real options other than "N" flip the direction.
				if((strInstrumentListBatchOption != null) && (!strInstrumentListBatchOption.equals("null")) && (!strInstrumentListBatchOption.equals("")) && (!strInstrumentListBatchOption.equals("N")))
				{
					strInstrumentListPrevOrNext = strInstrumentListSortOrder.equals("A")?"D":"A";
				}
				else
				{
					strInstrumentListPrevOrNext = strInstrumentListSortOrder;
				}
						
				// ============================================
				// Search work-item information
				// ============================================

				strInstrumentListOutputXml = WFWorkitem.WFSearchWorkItem(
										wfsession.getJtsIp(),
										wfsession.getJtsPort(),
										wfsession.getDebugValue(),
										wfsession.getEngineName(),
										wfsession.getSessionId(),
										strFilter,
										strInstrumentListBatchSize,
										strInstrumentListOrderBy,
										strInstrumentListPrevOrNext,
										strInstrumentListLastValue,
										strInstrumentListLastProcessInstance,
										strInstrumentListLastWorkItemId,
										strInstrumentListLastProcessDefId,
										"Y",
										wfsession.getUserIndex() + "",
										wfsession.getUserName()
										);
							
    				InstrumentListXmlResponse.setXmlString(strInstrumentListOutputXml);
    				
    				// The search result's MainCode controls both the error check and, through the
    				// value 18, whether paging flags are computed below.
    				nInstrumentListMainCode =  Integer.parseInt(InstrumentListXmlResponse.getVal("MainCode"));
    				if(nInstrumentListMainCode > 0 && nInstrumentListMainCode != 18)
    				{
    					throw new WFException(InstrumentListXmlResponse.getVal("MainCode"), InstrumentListXmlResponse.getVal("SubErrorCode"), InstrumentListXmlResponse.getVal("TypeOfError"), InstrumentListXmlResponse.getVal("Subject"), InstrumentListXmlResponse.getVal("Description"), "instrumentlist_process.jsp");
    				}
    		
    				
    				
    				// Each WorkItemInfo under WorkItemList becomes a row. The retrieved and total
    				// counts are read next and used in the paging checks.
    				instrumentList = InstrumentListXmlResponse.createList("WorkItemList","WorkItemInfo");

    						
    				strWorkitemRetrievedCount = InstrumentListXmlResponse.getVal("RetrievedCount");
    				strTotalCount = InstrumentListXmlResponse.getVal("TotalCount");
    				
    				String strNextUnlockWorkItemOutputXml = "";
    				WFXmlResponse	nextUnlockedWorkItemXmlResponse	= null;
    				nextUnlockedWorkItemXmlResponse = new WFXmlResponse("");
    					
    					

    				// Paging compares TotalCount with RetrievedCount as integers. For example, a
    				// total of 40 with 10 retrieved enables next, or previous when the option is
    				// "P". Missing or non-numeric counts make parseInt throw.
    				if(nInstrumentListMainCode != 18)
    				{
    					if((strInstrumentListBatchOption != null)&&(!strInstrumentListBatchOption.equals("null"))&&(!strInstrumentListBatchOption.equals(""))) 
    					{
    						if(strInstrumentListBatchOption.equals("N")) 
    						{ 
    							boolPrevInstrumentListBatch = true;
    							
    							if(Integer.parseInt(strTotalCount) > Integer.parseInt(strWorkitemRetrievedCount))
    							{
    								boolNextInstrumentListBatch = true;
    							}
    						}
    						else if(strInstrumentListBatchOption.equals("P"))
    						{
    							boolNextInstrumentListBatch = true;
    				
    							if(Integer.parseInt(strTotalCount) > Integer.parseInt(strWorkitemRetrievedCount))
    							{
    								boolPrevInstrumentListBatch = true;
    							}
    						}
    					}
    					else
    					{
    						if(Integer.parseInt(strTotalCount) > Integer.parseInt(strWorkitemRetrievedCount))
    						{
    							boolNextInstrumentListBatch = true;
    						}
    					}
    				}

    				// As in the other branches, "P" switches the list to descending traversal.
    				if((strInstrumentListBatchOption != null ) && ( strInstrumentListBatchOption.equals("P") ) )
    				{
    					isInstrumentListAscending = false;
    				}

    				
    				strInstrumentListOrderByFld = "PriorityLevel";
    				
    				// The search branch maps code "2" to RegistrationNo rather than WorkItemName.
    				// The rest of its mapping, including "17", matches the instrument-list branch.
    				if(strInstrumentListOrderBy.equals("1"))			//Priority Level
    					strInstrumentListOrderByFld = "PriorityLevel";
    				else if(strInstrumentListOrderBy.equals("2"))		//Work-Item Name
    					strInstrumentListOrderByFld = "RegistrationNo";
    				else if(strInstrumentListOrderBy.equals("14"))		//Queue Name
    					strInstrumentListOrderByFld = "QueueName";
    				else if(strInstrumentListOrderBy.equals("3"))		//Activity Name
    					strInstrumentListOrderByFld = "ActivityName";
    				else if(strInstrumentListOrderBy.equals("9"))		//Work-Item State
    					strInstrumentListOrderByFld = "WorkitemState";
    				else if(strInstrumentListOrderBy.equals("6"))		//Instrument Status
    					strInstrumentListOrderByFld = "InstrumentStatus";
    				else if(strInstrumentListOrderBy.equals("7"))		//CheckList Status
    					strInstrumentListOrderByFld = "CheckListCompleteFlag";
    				else if(strInstrumentListOrderBy.equals("10"))		//Entry Date-Time
    					strInstrumentListOrderByFld = "EntryDateTime";
    				else if(strInstrumentListOrderBy.equals("11"))		//Valid Till
    					strInstrumentListOrderByFld = "ValidTill";
    				else if(strInstrumentListOrderBy.equals("8"))		//Lock Status
    					strInstrumentListOrderByFld = "LockStatus";
    				else if(strInstrumentListOrderBy.equals("4"))		//Locked By
    					strInstrumentListOrderByFld = "LockedByUserName";
    				else if(strInstrumentListOrderBy.equals("12"))		//Locked Time
    					strInstrumentListOrderByFld = "LockedTime";
    				else if(strInstrumentListOrderBy.equals("13"))		//Introduction Date-Time
    					strInstrumentListOrderByFld = "IntroductionDateTime";
    				else if(strInstrumentListOrderBy.equals("5"))		//Introduced By
    					strInstrumentListOrderByFld = "IntroducedBy";
    				else if(strInstrumentListOrderBy.equals("17"))
    					strInstrumentListOrderByFld = "Status";
    				else if(Integer.parseInt(strInstrumentListOrderBy) > 100)	//Other Property fields
    					strInstrumentListOrderByFld = strInstrumentListOrderBy;

            out.write("\r\n");

    			}

            out.write("\r\n");

    			// ============================================
    			// Variable Declarations
    			// ============================================
    			String strCheckListStatus = "";
    			String strEntryDateTime = "";
    			// ============================================
    			// Variable Initialization
    			// ============================================
    			if(strInstrumentListCallFlag.equalsIgnoreCase("S")) {
    				// Flag "S" reads the checklist and entry date fields by the names
    				// CheckListStatus and PendingSince.
    				strCheckListStatus = instrumentList.getVal("CheckListStatus");	
    				strEntryDateTime = instrumentList.getVal("PendingSince");
    			}else{
    				// All other flags, including "I" and "L", read CheckListCompleteFlag and
    				// EntryDateTime from the current record.
    				strCheckListStatus = instrumentList.getVal("CheckListCompleteFlag");	
    				strEntryDateTime = instrumentList.getVal("EntryDateTime");
    			}
    			// The priority defaults to 1 and is kept between 1 and 4. For example, 0 becomes
    			// 1, 7 becomes 4, and a non-numeric value such as "abc" keeps 1 through the catch
    			// block.
    			int priority = 1;
    			String strPriority = "";

    	try {
    		// An empty PriorityLevel skips parsing completely, so the default of 1 stays.
    		if(!(instrumentList.getVal("PriorityLevel").equals("")))
    		{
    			priority = Integer.parseInt(instrumentList.getVal("PriorityLevel"));	
    			if(priority <= 0)
    				priority = 1;
    			else if(priority > 4)
    				priority = 4;
    		}
        }catch(NumberFormatException numex)
    	{
    		// non-numeric priority keeps the default
    	}

    	
    	// Because of the clamp above, the value is always 1 to 4, so every path through the switch
    	// sets a priority label.
    	switch(priority)
    	{
    		case 1:
    			strPriority = genRSB.getString("ALT_PRIORITY_LOW");
    			break;
    		case 2:
    			strPriority = genRSB.getString("ALT_PRIORITY_MEDIUM");
    			break;
    		case 3:
    			strPriority = genRSB.getString("ALT_PRIORITY_HIGH");
    			break;
    		case 4:
    			strPriority = genRSB.getString("ALT_PRIORITY_VERYHIGH");
    			break;
    	}

        out.write("\r\n");

  // The report uses CRLF line breaks, and a tab separates each label from its value, so every
  // property is one label-and-value line.
  StringBuffer sb 			= null;
	String space = "\t";

	// The heading takes the raw RegistrationNumber parameter; a missing parameter is written as
	// "null".
	sb = new StringBuffer("WORKITEM PROPERTIES: " + request.getParameter("RegistrationNumber"));	 // Registration No.

	// The list is rewound in the same direction the paging logic chose, and every getVal below
	// reads the record at the resulting position.
	instrumentList.reInitialize(isInstrumentListAscending);
	// A blank line separates the heading from the first property line.
	sb.append("\r\n\r\n" + genRSB.getString("WL_ROUTE_NAME") + space + instrumentList.getVal("RouteName"));
	
	// ============================================
	// Initializing variable for Queuevariables Details
	// ============================================
	dataList		= new WFXmlResponse("<Data>" + instrumentList.getVal("Data") + "</Data>");
	// Each QueueData entry becomes one "Name<tab>Value" line, written between the route name and
	// the status.
	varNamesList    = dataList.createList("Data", "QueueData");
    
	varNamesList.reInitialize();
	// skip moves the list on; without it the loop would never reach the end of the list.
	while(varNamesList.hasMoreElements())
    {
        sb.append("\r\n" + varNamesList.getVal("Name") +  space + varNamesList.getVal("Value"));
        varNamesList.skip();
    }

	// Status is written as it is, while the checklist line below is translated.
	sb.append("\r\n" + genRSB.getString("WL_STATUS") + space + instrumentList.getVal("Status"));
	sb.append("\r\n" + genRSB.getString("WL_CHECKLIST_STATUS") + space);
	
	// "Y" and "N", in any case, become the localized yes and no. Any other value leaves the
	// checklist value empty after the tab.
	if ("Y".equalsIgnoreCase(strCheckListStatus))
		sb.append(genRSB.getString("GEN_YES"));
	else if ("N".equalsIgnoreCase(strCheckListStatus))
		sb.append(genRSB.getString("GEN_NO"));
	
	sb.append("\r\n" + genRSB.getString("ALT_EXCEPTION_STATUS") + space);
	
	// Only the status "E", in any case, is shown as in exception; every other value, including
	// empty, is shown as normal.
	if ("E".equalsIgnoreCase(instrumentList.getVal("InstrumentStatus")))
		sb.append(genRSB.getString("TC_IN_EXCEPTION"));
	else 
		sb.append(genRSB.getString("TC_NORMAL"));
		
	// LockedByUserName is written as the record returns it.
	sb.append("\r\n" + genRSB.getString("WL_LOCKED_BY") + space + instrumentList.getVal("LockedByUserName"));
	
	// ============================================
	// creation date	
	// ============================================
  	if(!instrumentList.getVal("CreationDateTime").trim().equals(""))
  	{
  		// Only a non-blank date is converted to the configured local format; a blank date is
  		// written as it is.
  		sb.append("\r\n" + genRSB.getString("WL_CREATION_DATE")+ space + WFUtility.dateDBtoLocal(instrumentList.getVal("CreationDateTime"),WFConfiguration.getConfValue("DateFormat"),genRSB));
  	}
  	else
  	{
  		sb.append("\r\n" + genRSB.getString("WL_CREATION_DATE")+ space + instrumentList.getVal("CreationDateTime"));
  	}
  	
  	// ====================================================
	// entry date
  	// ====================================================
  	if(!strEntryDateTime.trim().equals(""))
  	{
  		// The entry date follows the same rule: it is converted when it is not blank and copied as
  		// it is otherwise.
  		sb.append("\r\n" + genRSB.getString("WL_ENTRY_DATE")+ space + WFUtility.dateDBtoLocal(strEntryDateTime,WFConfiguration.getConfValue("DateFormat"),genRSB));
  	}
  	else
  	{
  		sb.append("\r\n" + genRSB.getString("WL_ENTRY_DATE")+ space + strEntryDateTime);
  	}

	// The registration number line repeats the request parameter rather than reading a field from
	// the record.
	sb.append("\r\n" + genRSB.getString("WL_REGISTRATION_NO") + space + request.getParameter("RegistrationNumber"));
	sb.append("\r\n" + genRSB.getString("WL_WORKSTEP_NAME") + space + instrumentList.getVal("ActivityName"));
	sb.append("\r\n" + genRSB.getString("WL_PRIORITY") + space + strPriority);
	// The turnaround time is copied directly from the record without any conversion.
	sb.append("\r\n" + genRSB.getString("LABEL_TURNAROUND_TIME") + space + instrumentList.getVal("Turnaroundtime"));
	sb.append("\r\n" + genRSB.getString("WL_INTRODUCED_BY") + space + instrumentList.getVal("IntroducedBy"));
	
	//====================================
	// history part of the report
	//====================================
	sb.append("\r\n\r\n" + genRSB.getString("WORKITEM_HISTORY") + genRSB.getString("COLON") + space 
			+ request.getParameter("RegistrationNumber") + "\r\n\r\n");

	//Created on, created by
  	sb.append("Created On");
  	if(! instrumentList.getVal("CreationDateTime").trim().equals(""))
  	{
  		// The creation date and creator come from the history response, not the work-item record,
  		// and are followed by a blank line before the first activity group.
  		sb.append(WFUtility.dateDBtoLocal(workItemHistoryXmlResponse.getVal("CreatedDateTime"),WFConfiguration.getConfValue("DateFormat"),genRSB) + space 
  		+ genRSB.getString("BY") + genRSB.getString("COLON") + " " + workItemHistoryXmlResponse.getVal("CreatedBy") + "\r\n\r\n");
  	}
  	else
  	{
  		sb.append(workItemHistoryXmlResponse.getVal("CreatedDateTime") + space 
  		+ genRSB.getString("BY") + genRSB.getString("COLON") + " " + workItemHistoryXmlResponse.getVal("CreatedBy") + "\r\n\r\n");
  	}
	// ============================================	
	// Variable Declarations
	// ============================================
	int		nLastActivityId = 0;
	int		nLoopIndex		= 0;
	
	String strTextToPrint		= "";
	String strLastActionDateTime= "";
	String strStartActionDateTime= "";
	String strActionDateTime	= "";

	// ============================================	
	// Variable Initialization
	// ============================================				

	workItemList.reInitialize(isHistoryAscending);

	// The list is walked in the direction set by the history batch option, so "P" lists the rows
	// from the end.
	while(workItemList.hasMoreElements(isHistoryAscending))
	{
		// Each row's action time is read before anything else, because it is both recorded for the
		// loop and printed with the row.
		strActionDateTime = workItemList.getVal("ActionDateTime");
		
		// The first row's time is kept as the start of the range, and the loop keeps updating the
		// last time as it goes.
		if(nLoopIndex == 0)
			strStartActionDateTime = strActionDateTime;
		
		// An "At ActivityName" heading is written before the first row and whenever ActivityId
		// changes from the previous row. For example, activity ids 5, 5, 7 produce headings before
		// the first and third rows.
		if(nLoopIndex != 0 && nLastActivityId != Integer.parseInt(workItemList.getVal("ActivityId")) )
			sb.append("\r\nAt " + workItemList.getVal("ActivityName") + "\r\n");
		else if(nLoopIndex == 0)
			sb.append("\r\nAt " + workItemList.getVal("ActivityName") + "\r\n");

		// The list is already on the current row, so ActionPrint reads that row's fields. The
		// session bundle passed in is the same one genRSB was read from.
		strTextToPrint = ActionPrint(Integer.parseInt(workItemList.getVal("ActionId")), workItemList, wfsession.getRSB());
        	// Each row is written as the local action time, a space and a tab, then the action
        	// sentence.
        	sb.append(WFUtility.dateDBtoLocal( strActionDateTime,WFConfiguration.getConfValue("DateFormat"),genRSB) + " " + space + strTextToPrint + "\r\n");

		// The id is stored for the next row's heading check; an ActivityId that is not numeric
		// ends in the error handler.
		nLastActivityId = Integer.parseInt(workItemList.getVal("ActivityId"));
		nLoopIndex++;

		strLastActionDateTime = strActionDateTime;
		// The move uses the same direction flag as hasMoreElements, so the loop stops at the
		// correct end of the list.
		workItemList.skip(isHistoryAscending);
	}
	
	// Everything already written to the JSP buffer is discarded, so the downloaded file contains
	// only the report text.
	out.clearBuffer();
	// The attachment's file name is taken from a bundle key, so it follows the user's language.
	response.addHeader ("Content-Disposition", "attachment; filename=" + genRSB.getString("WORKITEM_PROPERTIES_HISTORY_XLS"));
	// When the JVM's user.language is "zh", the BIG5 charset is added. User agents containing
	// "MSIE" receive the "Application/unknown" type, and all others receive
	// "Application/octet-stream".
	if(System.getProperty("user.language").equals("zh"))
	{
		String str = request.getHeader("User-Agent");
		if(str.indexOf("MSIE ") != -1)
		{
			response.setContentType("Application/unknown; charset=BIG5");
		}
		else
		{
			response.setContentType("Application/octet-stream; charset=BIG5");
		}
	}
	else
	{
		// Outside the "zh" case no charset is given, so the writer's encoding follows the
		// container's default for these content types.
		if(request.getHeader("User-Agent").indexOf("MSIE") != -1)
		{
			response.setContentType("Application/unknown");
		}
		else
		{
			response.setContentType("Application/octet-stream");
		}
	}

	PrintWriter oStream;
	// The content type must be set before getWriter, so that the charset chosen above applies to
	// this writer.
	oStream 	= response.getWriter();
	oStream.print(sb.toString());
	
	// The writer is flushed and closed so that the whole report reaches the client as the response
	// body.
	oStream.flush();
	oStream.close();

    } catch (Throwable t) {
      // The page buffer is cleared before error handling, so half-written page output does not mix
      // with the error page.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      // handlePageException forwards the failure to the error page set when the page context was
      // created.
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // The page context is released on every path, whether the report was written or an error was
      // handled.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
