/*
 * Renders one batch of a work item's history as an HTML page. The service method loads or creates
 * the session and application beans, then settles the resource bundles and the response encoding.
 * It reads the paging parameters, calls WFWorkitem.WFGetWorkItemHistory, and walks the returned
 * HistoryInfo list. For each entry it prints an activity heading whenever ActivityId changes, then
 * one row whose text comes from ActionPrint. The first and last ActionDateTime and LogId seen are
 * written into page script variables, beside a hidden form whose fields use the same parameter
 * names the service reads.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;
import com.garlevel.wfdesktop.xmlapi.WFWorkitem;
import com.garlevel.wfdesktop.xmlapi.WFXmlList;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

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

/**
 * Carries no instance state of its own. Each request runs through _jspService, which calls
 * ActionPrint once per history entry and escapeHtml wherever a field from the server response is
 * written into markup.
 */
public class wi_0005fhistory_0005fdisplay extends HttpJspBase {

    /**
     * Turns one history entry into a localized sentence. nActionID selects a branch of the else-if
     * chain, and each branch joins bundle strings with HTML-escaped fields read from the list's
     * current entry. An id that no branch names, such as 11, 12, 29 or 35, and the ids 23 and 24,
     * return the empty string, so the row's text cell stays blank. A bundle key missing from rsb
     * makes ResourceBundle.getString throw MissingResourceException, which ends the whole page.
     */
    public String ActionPrint(int nActionID, WFXmlList workItemHistoryXmlResponse, ResourceBundle rsb) throws WFException{

        String strActionDesc="";		
        
        // Most branches follow the pattern here: the bundle phrase, one space, then the escaped
        // Username. For example, phrase P and Username "ann" give "P ann".
        if (nActionID==1){
            strActionDesc=rsb.getString("WI_ACTION_1");
            strActionDesc = strActionDesc + " " + escapeHtml(workItemHistoryXmlResponse.getVal("Username"));
        }

        else if (nActionID==2){
            strActionDesc=rsb.getString("WI_ACTION_2");
            strActionDesc = strActionDesc + " "+escapeHtml(workItemHistoryXmlResponse.getVal("Username"));
        }

        else if (nActionID==3){
            strActionDesc=rsb.getString("WI_ACTION_3");
            strActionDesc = strActionDesc + " " + escapeHtml(workItemHistoryXmlResponse.getVal("Username"));
        }
        else if (nActionID==4){
            // Username is read raw only to test whether it is empty. The value appended a few
            // lines later is read and escaped separately.
            String strUserName= workItemHistoryXmlResponse.getVal("Username");
            strActionDesc=rsb.getString("WI_ACTION_4");
            strActionDesc = strActionDesc + " "+escapeHtml(workItemHistoryXmlResponse.getVal("FieldName"));
            // The assignee clause is added only when Username is non-empty. FieldName "Q1" with
            // Username "" gives "WI_ACTION_4 Q1". With Username "u" it gives "WI_ACTION_4 Q1
            // ASSIGNTO u", with the bundle texts in place of the key names.
            if(!strUserName.equalsIgnoreCase("")){
                strActionDesc = strActionDesc + " "+rsb.getString("WI_ACTION_ASSIGNTO");
                strActionDesc = strActionDesc  + " " + escapeHtml(workItemHistoryXmlResponse.getVal("Username"));
            }
        }

        else if (nActionID==5){
            strActionDesc=rsb.getString("WI_ACTION_5");
            strActionDesc = strActionDesc + " "+escapeHtml(workItemHistoryXmlResponse.getVal("Username"));		
        }
       
        else if (nActionID==6){
            
            // Same shape as id 4, with the WI_ACTION_6 phrase as the lead.
            String strUserName= workItemHistoryXmlResponse.getVal("Username");
            
            strActionDesc=rsb.getString("WI_ACTION_6");
            strActionDesc = strActionDesc + " "+escapeHtml(workItemHistoryXmlResponse.getVal("FieldName"));
            
            if(!strUserName.equalsIgnoreCase("")){
                strActionDesc = strActionDesc  + " "+rsb.getString("WI_ACTION_ASSIGNTO");
                strActionDesc = strActionDesc + " "+escapeHtml(workItemHistoryXmlResponse.getVal("Username"));
            }
        }

        else if (nActionID==7){
            strActionDesc=rsb.getString("WI_ACTION_7");
            strActionDesc = strActionDesc + " "+escapeHtml(workItemHistoryXmlResponse.getVal("Username"));
        }

        else if (nActionID==8){
            strActionDesc=rsb.getString("WI_ACTION_8");
            strActionDesc = strActionDesc + " "+escapeHtml(workItemHistoryXmlResponse.getVal("Username"));
        }

        else if (nActionID==9){
            // Builds "USER_EXP 'name' ACTION_9 user" and appends " COMMENTS 'comments'" only when
            // ExceptionComments is non-empty. ExceptionName "E1", Username "u" and comments "late"
            // give "X 'E1' Y u C 'late'", with X, Y and C the bundle texts.
            String strExceptionCommemnts="";
            strActionDesc=rsb.getString("WI_ACTION_USER_EXP");
            strActionDesc = strActionDesc + " '";
            strActionDesc = strActionDesc + escapeHtml(workItemHistoryXmlResponse.getVal("ExceptionName"));
            strActionDesc = strActionDesc + "'";
            strActionDesc = strActionDesc + " ";
            strActionDesc = strActionDesc + rsb.getString("WI_ACTION_9");
            strActionDesc = strActionDesc + " ";
            strActionDesc = strActionDesc + escapeHtml(workItemHistoryXmlResponse.getVal("Username"));
            strExceptionCommemnts=workItemHistoryXmlResponse.getVal("ExceptionComments");
            if(!strExceptionCommemnts.equalsIgnoreCase("")){
                strActionDesc = strActionDesc + " ";
                strActionDesc = strActionDesc + rsb.getString("WI_ACTION_COMMENTS");
                strActionDesc = strActionDesc + " ";
                strActionDesc = strActionDesc + "'" ;
                strActionDesc = strActionDesc + escapeHtml(workItemHistoryXmlResponse.getVal("ExceptionComments"));
                strActionDesc = strActionDesc + "'";
            }
        }

        else if (nActionID==10){
            // Differs from id 9 in spacing and quoting. A space always follows the user name, and
            // the comments, when present, are appended without quotes. Name "E1", user "u" and no
            // comments give "X 'E1' Y u " with a trailing space.
            strActionDesc=rsb.getString("WI_ACTION_USER_EXP");
            strActionDesc = strActionDesc + " '";
            strActionDesc = strActionDesc + escapeHtml(workItemHistoryXmlResponse.getVal("ExceptionName"));
            strActionDesc = strActionDesc + "' ";
            strActionDesc = strActionDesc + rsb.getString("WI_ACTION_10");
            strActionDesc = strActionDesc + " ";
            strActionDesc = strActionDesc + escapeHtml(workItemHistoryXmlResponse.getVal("Username"));
            strActionDesc = strActionDesc + " ";
            String strExceptionCommemnts=workItemHistoryXmlResponse.getVal("ExceptionComments");
            if(!strExceptionCommemnts.equalsIgnoreCase("")){
                strActionDesc = strActionDesc + rsb.getString("WI_ACTION_COMMENTS");
                strActionDesc = strActionDesc + " ";
                strActionDesc = strActionDesc + escapeHtml(workItemHistoryXmlResponse.getVal("ExceptionComments"));
            }
        }

        else if (nActionID==13){
            strActionDesc=rsb.getString("WI_ACTION_13");
            strActionDesc = strActionDesc + " "+escapeHtml(workItemHistoryXmlResponse.getVal("Username"));		
        }
        
        else if (nActionID==14){
            strActionDesc=rsb.getString("WI_ACTION_14");
            strActionDesc = strActionDesc + " "+escapeHtml(workItemHistoryXmlResponse.getVal("Username"));		
        }

        else if(nActionID==15){
            String strTemp=rsb.getString("WI_ACTION_15");
            strTemp = WFUtility.Replace(strTemp, "<TODOITEMNAME>", "'" + escapeHtml(workItemHistoryXmlResponse.getVal("Name")) +  "'");
            strTemp = WFUtility.Replace(strTemp, "<TODOITEMVALUE>",  "'" + escapeHtml(workItemHistoryXmlResponse.getVal("Value")) + "'");
            strActionDesc = strTemp + " ";
            strActionDesc = strActionDesc + rsb.getString("WI_ACTION_BY");
            strActionDesc = strActionDesc + " "+escapeHtml(workItemHistoryXmlResponse.getVal("Username"));
        }

        else if(nActionID==16){
            // The quotes here are padded with spaces on both sides. Name "n", value "v" and user
            // "u" give "VAR ' n ' A16 ' v ' BY u".
            strActionDesc=rsb.getString("WI_ACTION_VAR");
            strActionDesc = strActionDesc + " ";
            strActionDesc = strActionDesc + "' ";
            strActionDesc = strActionDesc + escapeHtml(workItemHistoryXmlResponse.getVal("Name"));
            strActionDesc = strActionDesc + " ";
            strActionDesc = strActionDesc + "' ";
            strActionDesc = strActionDesc + rsb.getString("WI_ACTION_16");
            strActionDesc = strActionDesc + " ";
            strActionDesc = strActionDesc + "' ";
            strActionDesc = strActionDesc + escapeHtml(workItemHistoryXmlResponse.getVal("Value"));
            strActionDesc = strActionDesc + " ";
            strActionDesc = strActionDesc + "' ";
            strActionDesc = strActionDesc + rsb.getString("WI_ACTION_BY");
            strActionDesc = strActionDesc + " ";
            strActionDesc = strActionDesc + escapeHtml(workItemHistoryXmlResponse.getVal("Username"));
        }

         else if(nActionID==17){                            
            // WI_ACTION_17 is a template as well. <FROM> takes the escaped Username and <TO> takes
            // the escaped FieldName, so the user name is not appended at the end.
            strActionDesc=rsb.getString("WI_ACTION_17");
            strActionDesc = WFUtility.Replace(strActionDesc, "<FROM>", escapeHtml(workItemHistoryXmlResponse.getVal("Username")));
            strActionDesc = WFUtility.Replace(strActionDesc, "<TO>", escapeHtml(workItemHistoryXmlResponse.getVal("FieldName")));
        }
        
        else if (nActionID==18){
            // Leads with the LABEL_DOCUMENTTYPE text rather than a WI_ACTION phrase, then adds
            // FieldName, the WI_ACTION_18 phrase and the user.
            strActionDesc=rsb.getString("LABEL_DOCUMENTTYPE");
            strActionDesc = strActionDesc + " ";
            strActionDesc = strActionDesc + escapeHtml(workItemHistoryXmlResponse.getVal("FieldName"));
            strActionDesc = strActionDesc + " ";
            strActionDesc = strActionDesc + rsb.getString("WI_ACTION_18");
            strActionDesc = strActionDesc + " ";
            strActionDesc = strActionDesc + escapeHtml(workItemHistoryXmlResponse.getVal("Username"));
        }

         else if (nActionID==19){
            strActionDesc=rsb.getString("WI_ACTION_19");
            strActionDesc = strActionDesc + " ";
            strActionDesc = strActionDesc + escapeHtml(workItemHistoryXmlResponse.getVal("Username"));
        }

        else if (nActionID==20){
            strActionDesc=rsb.getString("WI_ACTION_20");
            strActionDesc = strActionDesc + " ";
            strActionDesc = strActionDesc + escapeHtml(workItemHistoryXmlResponse.getVal("Username"));
        }

        else if (nActionID==21){
            strActionDesc=rsb.getString("WI_ACTION_21");
            strActionDesc = strActionDesc + " ";
            strActionDesc = strActionDesc + escapeHtml(workItemHistoryXmlResponse.getVal("Username"));
        }
        
        else if (nActionID==22){
            // <ACTIONNAME> is replaced only when FieldName is non-null and not blank after
            // trimming. Otherwise the bundle text is kept as the bundle has it, and the user name
            // is appended in either case.
            strActionDesc=rsb.getString("WI_ACTION_22");
            
            String strTemp1 = workItemHistoryXmlResponse.getVal("FieldName");
            if(strTemp1!=null && !strTemp1.trim().equalsIgnoreCase("")){
                strActionDesc = WFUtility.Replace(strActionDesc, "<ACTIONNAME>", "'" + escapeHtml(workItemHistoryXmlResponse.getVal("FieldName")) +  "' ");
            }
            strActionDesc = strActionDesc + " ";
            strActionDesc = strActionDesc + escapeHtml(workItemHistoryXmlResponse.getVal("Username"));
            
        }
        
        else if (nActionID==23 ||  nActionID==24){
            // these actions have no description
        }
        
       
        else if(nActionID==25){
            strActionDesc=rsb.getString("WI_ACTION_25");
            strActionDesc = strActionDesc + " "+escapeHtml(workItemHistoryXmlResponse.getVal("Username"));
        }
             
        else if (nActionID==26)
        {
            strActionDesc=rsb.getString("WI_ACTION_26");
            strActionDesc = strActionDesc + " "+escapeHtml(workItemHistoryXmlResponse.getVal("Username"));		
        }
        
        else if(nActionID==27){
            strActionDesc=rsb.getString("WI_ACTION_27");
            strActionDesc = strActionDesc + " "+escapeHtml(workItemHistoryXmlResponse.getVal("Username"));
        }
        
        else if (nActionID==28){
            // The only branch that returns the bundle phrase alone, naming no user.
            strActionDesc=rsb.getString("WI_ACTION_28");
        }
        
        else if (nActionID==32){
            strActionDesc=rsb.getString("WI_ACTION_32");
            strActionDesc = strActionDesc + " "+escapeHtml(workItemHistoryXmlResponse.getVal("Username"));
            
        }
   
        else if (nActionID==33){
            strActionDesc=rsb.getString("WI_ACTION_33");
            strActionDesc = strActionDesc + " "+escapeHtml(workItemHistoryXmlResponse.getVal("Username"));
            
        }
        else if(nActionID==34){
            strActionDesc=rsb.getString("WI_ACTION_34");
            strActionDesc = strActionDesc + " "+escapeHtml(workItemHistoryXmlResponse.getVal("Username"));
        }   
  
        else if (nActionID==36){
            // Ids 36, 37, 38, 41 and 45 share the form "phrase FieldName BY user". Id 38 places
            // the space after BY inside the same concatenation, which gives the same result.
            strActionDesc=rsb.getString("WI_ACTION_36");
            strActionDesc = strActionDesc + " "  + escapeHtml(workItemHistoryXmlResponse.getVal("FieldName"));
            strActionDesc = strActionDesc + " "  + rsb.getString("WI_ACTION_BY");
            strActionDesc = strActionDesc + " "  + escapeHtml(workItemHistoryXmlResponse.getVal("Username"));
            
        }
        else if (nActionID==37){
            strActionDesc=rsb.getString("WI_ACTION_37");
            strActionDesc = strActionDesc + " "  + escapeHtml(workItemHistoryXmlResponse.getVal("FieldName"));
            strActionDesc = strActionDesc + " "  + rsb.getString("WI_ACTION_BY");
            strActionDesc = strActionDesc + " "  + escapeHtml(workItemHistoryXmlResponse.getVal("Username"));
        }
        
        else if (nActionID==38){
            strActionDesc=rsb.getString("WI_ACTION_38");
            strActionDesc = strActionDesc + " " +  escapeHtml(workItemHistoryXmlResponse.getVal("FieldName"));
            strActionDesc = strActionDesc + " "  + rsb.getString("WI_ACTION_BY")+ " ";
            strActionDesc = strActionDesc  + escapeHtml(workItemHistoryXmlResponse.getVal("Username"));
            
        }
        
        
        
        else if (nActionID==41){
            strActionDesc=rsb.getString("WI_ACTION_41");
            strActionDesc = strActionDesc +" "+escapeHtml(workItemHistoryXmlResponse.getVal("FieldName"));
            strActionDesc = strActionDesc + " "+rsb.getString("WI_ACTION_BY");
            strActionDesc = strActionDesc + " "+escapeHtml(workItemHistoryXmlResponse.getVal("Username"));	
        }
        else if (nActionID==42){
            // Names the FieldName value only, with no user.
            strActionDesc=rsb.getString("WI_ACTION_42");
            strActionDesc = strActionDesc +" "+escapeHtml(workItemHistoryXmlResponse.getVal("FieldName"));
        }     
        else if (nActionID==43){
            // Names only the user, through the WI_ACTION_BY phrase.
            strActionDesc=rsb.getString("WI_ACTION_43");
            strActionDesc = strActionDesc + " "+rsb.getString("WI_ACTION_BY");
            strActionDesc = strActionDesc + " "+escapeHtml(workItemHistoryXmlResponse.getVal("Username"));	
        }     
        else if (nActionID==47){
            // The entry's ActionDateTime is converted server-side with WFUtility.dateDBtoLocal,
            // using the configured DateFormat and this bundle. The result sits in single quotes
            // between the two halves of the WI_ACTION_47 phrase.
            strActionDesc=rsb.getString("WI_ACTION_47_1");
            strActionDesc = strActionDesc + " '" + WFUtility.dateDBtoLocal(workItemHistoryXmlResponse.getVal("ActionDateTime"), WFConfiguration.getConfValue("DateFormat"), rsb);
            strActionDesc = strActionDesc + "' " + rsb.getString("WI_ACTION_47_2");
            strActionDesc = strActionDesc + " "+rsb.getString("WI_ACTION_BY");
            strActionDesc = strActionDesc + " "+escapeHtml(workItemHistoryXmlResponse.getVal("Username"));	
        }   
        else if (nActionID==45){
            strActionDesc=rsb.getString("WI_ACTION_45");
            strActionDesc = strActionDesc + " "+escapeHtml(workItemHistoryXmlResponse.getVal("FieldName"));
            strActionDesc = strActionDesc + " "+rsb.getString("WI_ACTION_BY");
            strActionDesc = strActionDesc + " "+escapeHtml(workItemHistoryXmlResponse.getVal("Username"));	
        }
        else if (nActionID==70){
            strActionDesc=rsb.getString("WI_ACTION_70");
            // FieldName holds an XML fragment with the To and CC recipients
            WFXmlResponse xmlresponse = new WFXmlResponse(workItemHistoryXmlResponse.getVal("FieldName"));
            String tempValue = escapeHtml(xmlresponse.getVal("To"));
            String tempVal1 = "";
            if(tempValue!= null && !tempValue.trim().equalsIgnoreCase("")){
                // escapeHtml passes null through, so the null test still covers a missing To or CC
                // element.
                tempVal1 = tempVal1 + " "+ tempValue + " ," ; 
                }
            tempValue = escapeHtml(xmlresponse.getVal("CC"));
            if(tempValue!= null && !tempValue.trim().equalsIgnoreCase("")){
                tempVal1 = tempVal1+ tempValue + "," ;
                }
           if(!tempVal1.equals("")){
                // Drops the final character, which is always the trailing comma when anything was
                // kept. To "a" and CC "b" build " a ,b," and become " a ,b". CC "b" alone becomes
                // "b", which is appended to the phrase with no separating space.
                tempVal1 = tempVal1.substring(0,tempVal1.length()-1);
            }
                
            strActionDesc = strActionDesc + tempVal1;
            
        }
        else if (nActionID==71){
            // Ids 71 and 200 return their bundle phrase unchanged.
            strActionDesc=rsb.getString("WI_ACTION_71");
        }
        else if (nActionID==200){
            strActionDesc=rsb.getString("WI_ACTION_200");
        }

        return strActionDesc;
    }

    // Escapes text written into HTML content or an HTML attribute value
    private static String escapeHtml(String value) {
        if (value == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        for (int k = 0; k < value.length(); k++) {
            char c = value.charAt(k);
            if (c == '&') sb.append("&amp;");
            else if (c == '<') sb.append("&lt;");
            else if (c == '>') sb.append("&gt;");
            else if (c == '"') sb.append("&quot;");
            else if (c == '\'') sb.append("&#39;");
            else sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Shared by all instances of the class. _jspService sets it once, after the first call to
     * _jspx_init.
     */
    private static boolean _jspx_inited = false;

    /**
     * Holds no statements, so the one-time initialization step performs no work.
     */
    public final void _jspx_init() throws JspException {
    }

    /**
     * Builds the page in this order: the beans, then the bundles and encoding, then the
     * parameters, the history call, the paging flags, the header HTML, the row loop and finally
     * the paging state. Any Throwable along the way goes to the catch at the end.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;
        String _value = null;
        try {

            // Checks the flag again inside the lock so that two first requests arriving together
            // do not both run _jspx_init.
            if (_jspx_inited == false) {
                synchronized (this) {
                    if (_jspx_inited == false) {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            // Sets a provisional content type. The charset is replaced further down once the
            // configured encoding is known.
            response.setContentType("text/html;charset=ISO-8859-1");
            // Arguments are the error page path, session participation, an 8192-character buffer
            // and autoflush. The buffer lets the catch block discard partial output before the
            // error page is shown.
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
                    boolean wfsessionCreated = false;
                    
                    // Locking the session means two concurrent requests in one session cannot each
                    // create and store a separate WFSession.
                    synchronized (session) {
                        wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
                                              
                        if (wfsession == null) {
                            wfsessionCreated = true;
                            try {
                                // Runs only when no wfsession attribute exists in session scope
                                // yet. The new bean is stored there, so later requests reuse it
                                // together with the bundles and preferences it holds.
                                wfsession = (WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
                            }
                            catch (ClassNotFoundException exc) {
                                // Neither exception is handled locally. Both reach the outer catch
                                // and are passed to handlePageException.
                                throw new InstantiationException(exc.getMessage());
                            }
                            catch (Exception exc) {
                                throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.session.WFSession", exc);
                            }
                            pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
                        }
                    }
                   
                
            out.write("\r\n");

                    WFApplication wfapplication = null;
                    boolean wfapplicationCreated = false;
                    
                    // Same get-or-create step as for the session bean, but keyed "wfapplication"
                    // in application scope and locked on the servlet context, so every session
                    // shares one instance.
                    synchronized (application) {
                        wfapplication = (WFApplication) pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
                        
                        if (wfapplication == null) {
                            wfapplicationCreated = true;
                            try {
                                wfapplication = (WFApplication) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
                            }
                            catch (ClassNotFoundException exc) {
                                throw new InstantiationException(exc.getMessage());
                            }
                            catch (Exception exc) {
                                throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.application.WFApplication", exc);
                            }
                            pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);
                        }
                    }
                  
                    
                    
                
            out.write("\r\n");

        String strApplicationPath=pageContext.getServletContext().getRealPath("/");  
        if (!strApplicationPath.endsWith(File.separator)){
            strApplicationPath=strApplicationPath + File.separator;
        }
		// Both bundles are cached on the session. They are loaded from the request's Locale only
		// on the first request that finds none.
		ResourceBundle genRSB=wfsession.getRSB();
		ResourceBundle errRSB=wfsession.getErrRSB();

		String strEncoding = "";
		String strLocale = "";

		if(genRSB==null){
			strLocale = request.getParameter("Locale");
			// A missing, empty or literal "null" Locale parameter falls back to the JVM default
			// language, such as "en".
			strLocale = (strLocale == null ||  strLocale.equalsIgnoreCase("")  ||  strLocale.equalsIgnoreCase("null")) ? (Locale.getDefault().getLanguage() + "") : strLocale;
						
			Locale userLocale = null;

			// Only the first comma-separated token is used. It is then split at its first hyphen
			// into language and country. For example, "fr-CA,en" gives Locale("fr", "CA"), while
			// "de" gives Locale("de", "").
			StringTokenizer st = new StringTokenizer(strLocale, ",");
			if (st.hasMoreTokens()) {
				strLocale = st.nextToken();
			}

			int i = strLocale.indexOf("-");

			if (i == -1) {
				userLocale = new Locale(strLocale, "");
			} else {
				userLocale =new Locale(strLocale.substring(0, i), strLocale.substring(i + 1));
			}

			// Loads the "wdgen" bundle for the chosen locale and stores it on the session. From
			// then on, later requests skip this block.
			PropertyResourceBundle genRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("wdgen", userLocale);
			wfsession.setRSB(genRSB1);

			PropertyResourceBundle errRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("wderrorCodes", userLocale);
			wfsession.setErrRSB(errRSB1);
                       

			// Reads the bundles back from the session, so the rest of the page uses exactly what
			// the session holds.
			genRSB = wfsession.getRSB();		
			errRSB = wfsession.getErrRSB();
		}
            
		
		// Takes the configured "Encoding" value, passing the bundle's own Encoding entry as the
		// second argument. The result is used for the request, the response charset, the ENCODING
		// script variable and the meta tag.
		strEncoding = WFConfiguration.getConfValue("Encoding", genRSB.getString("Encoding"));
    	        
		request.setCharacterEncoding(strEncoding);
		response.setContentType("text/html;charset=" + strEncoding);
		
		// These three headers ask browsers and proxies not to store or reuse the page, so each
		// batch is fetched anew.
		response.setHeader("Cache-Control", "no-store");
		response.setHeader("Pragma", "no-cache");
		response.setDateHeader ("Expires", 0);	
		
            out.write("\r\n<script>\r\n\tvar ENCODING='");
            out.print( strEncoding );
            out.write("';\r\n</script>");
            out.write("\r\n");
            out.write("\r\n");

            String strRegistrationNumber        = request.getParameter("RegistrationNumber");
            String strLastValueActionDateTime   = request.getParameter("LastActionDateTime");
            String strLastValueLogId            = request.getParameter("LastLogId");
            String strHistoryBatchOption        = request.getParameter("HistoryBatchOption");
            String strBatchSize                 = request.getParameter("HistoryBatchSize");
            

			// A blank or literal "null" batch size falls back to the user's preference object. The
			// other three parameters are turned into real nulls so the history call receives
			// absent values rather than the text "null".
			if(strBatchSize==null || strBatchSize.equalsIgnoreCase("null") || strBatchSize.equalsIgnoreCase("")){
				strBatchSize=wfsession.getPrefObject().getBatchSize();
			}
			if(strLastValueActionDateTime==null || strLastValueActionDateTime.equalsIgnoreCase("null") || strLastValueActionDateTime.equalsIgnoreCase("")){
				strLastValueActionDateTime=null;
			}
			if(strLastValueLogId==null  || strLastValueLogId.equalsIgnoreCase("null") || strLastValueLogId.equalsIgnoreCase("")){
				strLastValueLogId=null;                
			}
			if(strRegistrationNumber==null  || strRegistrationNumber.equalsIgnoreCase("null") || strRegistrationNumber.equalsIgnoreCase("")){
				strRegistrationNumber=null;                
			}
			int nProcessInstanceMainCode = 0;
                        
			// Sort order sent to the history call. It is "D" for any non-empty option other than
			// "N" or "null", which covers "P". It is "A" for "N" or when no option is given.
			String strHistoryPrevOrNext = "A";
                        
			if(strHistoryBatchOption!=null && (!strHistoryBatchOption.equals("") && !strHistoryBatchOption.equals("null") && !strHistoryBatchOption.equals("N"))){
				strHistoryPrevOrNext="D";
			}
			else {
				strHistoryPrevOrNext = "A";
			}
	       
			//	Function to get workitem history
                      WFXmlResponse workItemHistoryXmlResponse =  new WFXmlResponse( WFWorkitem.WFGetWorkItemHistory(wfsession.getJtsIp(), wfsession.getJtsPort(), 
                       wfsession.getDebugValue(), wfsession.getEngineName(), wfsession.getSessionId(),
                       strRegistrationNumber,strLastValueActionDateTime,strLastValueLogId,null,strBatchSize,strHistoryPrevOrNext) );
                       		   

			// A MainCode that is not numeric throws NumberFormatException. Like the WFException
			// below, it is caught by the outer catch and shown through the error page.
			nProcessInstanceMainCode = Integer.parseInt(workItemHistoryXmlResponse.getVal("MainCode"));	
			// any positive main code other than 18 aborts the page
                        if (nProcessInstanceMainCode >0 && nProcessInstanceMainCode!=18) {
                        throw new WFException(workItemHistoryXmlResponse.getVal("MainCode") ,workItemHistoryXmlResponse.getVal("SubErrorCode")
                        ,workItemHistoryXmlResponse.getVal("TypeOfError") ,workItemHistoryXmlResponse.getVal("Subject")
                        ,workItemHistoryXmlResponse.getVal("Description"),"");
                        }
			// The two counts are compared as strings, so "10" and "010" would count as different.
			String strHistoryTotalCount	  =	workItemHistoryXmlResponse.getVal("TotalCount");
			String strHistoryRetrievedCount	  =	workItemHistoryXmlResponse.getVal("RetrievedCount");
			
			boolean	boolNextHistoryBatch	  =	false;
			boolean boolPrevHistoryBatch	  =	false;
			
			
			// Option "N" always enables Previous and enables Next only while RetrievedCount
			// differs from TotalCount. Option "P" is the mirror image. With no option, Previous
			// stays off. Any other non-empty value leaves both off. For example, total "25",
			// retrieved "10" and option "N" turn both links on.
			if(strHistoryBatchOption!=null && !strHistoryBatchOption.equals("")){
				if(strHistoryBatchOption.equals("N")){
					boolPrevHistoryBatch	  =	true;
					if(!strHistoryRetrievedCount.equals(strHistoryTotalCount)){
						boolNextHistoryBatch  =true;
					}
				}
				else if(strHistoryBatchOption.equals("P")){
					boolNextHistoryBatch	  =	true;
					if(!strHistoryRetrievedCount.equals(strHistoryTotalCount)){
						boolPrevHistoryBatch  =true;
					}
				}
			}
			else {
				if(!strHistoryRetrievedCount.equals(strHistoryTotalCount)){					
					boolNextHistoryBatch	  =	true;
				}
			}
                        

			// This one flag drives reInitialize, hasMoreElements and skip in the loop below, so
			// all three move through the list in the same direction.
			boolean isHistoryAscending     =	true;

	        //Previous batch is traversed in descending order
			
			if(strHistoryBatchOption!=null && strHistoryBatchOption.equals("P")){				
				isHistoryAscending=false;
			}
            //Getting the retrieved work items list 
			WFXmlList workItemList = workItemHistoryXmlResponse.createList("HistoryList", "HistoryInfo");
			
			
            out.write("\r\n\r\n");
            out.write("\r\n<html dir=");
            // HTML_DIR, CENTER, RIGHT and MIDDLE come from the bundle, so page direction and
            // alignment follow the chosen locale.
            out.print(genRSB.getString("HTML_DIR"));
            out.write(">\r\n\r\n<head>\r\n<title></title>\r\n<link href=\"/webtop/");
            out.print(genRSB.getString("Path"));
            out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
            out.print( strEncoding );
            out.write("\">\r\n<script src=\"/webtop/");
            out.print( genRSB.getString("Path") );
            out.write("scripts/wdconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/webtop/scripts/date.js\"></script>\r\n<script language=\"JavaScript\" src=\"/webtop/scripts/history.js\"></script>\r\n<script>//begin WCL_5.0.1_151\r\n\twindow.parent.document.title='");
            out.print(genRSB.getString("TITLE_WIHISTORY"));
            out.write("';\r\n//end WCL_5.0.1_151</script>\r\n<script>\r\nvar sdateFormat = decode_utf8('");
            // The date format is encoded here and decoded in the browser by decode_utf8. DBToLocal
            // then uses it to render each date on the client.
            out.print( WFUtility.encode(WFConfiguration.getConfValue("DateFormat")) );
            out.write("');\r\nvar StartActionDateTime = \"\";\r\nvar LastActionDateTime= \"\";\r\nvar StartLogId= \"\";\r\nvar LastLogId= \"\";\r\nvar dataFrm ;\r\n</script>\r\n</head>\r\n\r\n");
            out.write("\r\n");

		String strProcessDate = WFConfiguration.getConfValue("DateFormat");
		String strCreatedDateTime = workItemHistoryXmlResponse.getVal("CreatedDateTime");
		String strDateSeparator = "/";
		
		
            out.write("\r\n\r\n<body topmargin=\"0\" leftmargin=\"10\" onload=\"init();\">\r\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"90%\" align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\">\r\n<tr>\r\n\t<td width=\"102%\"><p align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\"><div name=\"TView\" id=\"TView\" align=\"");
            out.print(genRSB.getString("RIGHT"));
            out.write("\" top=\"0\"><span class=\"ewlabel\">");
            out.print(genRSB.getString("TEXT_VIEW"));
            out.write("</span> / <a href=\"\" onClick=\"toggleView(true);return false;\" class=\"EWEnabledLink\">");
            out.print(genRSB.getString("GRAPHICAL_VIEW"));
            out.write("</a></td>\r\n</tr>\r\n</table>\r\n\r\n<table border=\"0\" cellspacing=\"1\" width=\"100%\">\r\n  <!--tr>\r\n    <td class=\"EWSubHeader\" colspan=\"3\" width=\"100%\" height=\"17\">Process&nbsp; Instance Report</td>\r\n  </tr-->\r\n  <tr><td class=\"pgcontenthead1\" colspan=\"3\"><script>document.write('<strong>'+CREATED_ON+'</strong>');</script></td></tr>\r\n  <tr>\r\n  <!--begin WCL_5.0.1_183 -->\r\n\t<td width=\"10%\" bgcolor=\"#D8D8D8\" class=\"EWTableContentstext\" ><script>document.write(DBToLocal(\"");
            // The creation date is placed raw inside a script string, and DBToLocal in the browser
            // converts it for display.
            out.print(strCreatedDateTime);
            out.write("\",sdateFormat));</script></td>\r\n  <!--end WCL_5.0.1_183 -->\r\n\t<td width=\"5%\" bgcolor=\"#D8D8D8\" class=\"EWTableContentstext\" >&nbsp;</td>\r\n\t<td bgcolor=\"#D8D8D8\" class=\"EWTableContentstext\" ><script>document.write(BY);</script>&nbsp;&nbsp;<b>");
            out.print(escapeHtml(workItemHistoryXmlResponse.getVal("CreatedBy")));
            out.write("</b></td>\r\n</tr>\r\n<tr><td>&nbsp;</td></tr>\r\n  <tr>\r\n    <td width=\"100%\" align=\"");
            out.print(genRSB.getString("RIGHT"));
            out.write("\" colspan=\"7\">\r\n\t");
 // Each batch control is either a link that calls WorkitemHistoryBatch with 'P' or 'N', or a
 // disabled image with the same alt text.
 if(boolPrevHistoryBatch){           
            out.write("\r\n\t\t<a href=\"\" onclick=\"WorkitemHistoryBatch('P');return false;\"><img  src=\"/webtop/");
            out.print(genRSB.getString("Path"));
            out.write("images/prev.gif\" alt=\"");
            out.print(genRSB.getString("ALT_PREV_BATCH"));
            out.write("\" border=\"0\" align=\"");
            out.print(genRSB.getString("MIDDLE"));
            out.write("\"></a>\r\n\t");
} else{ 
            out.write("\r\n\t\t<img  src=\"/webtop/");
            out.print(genRSB.getString("Path"));
            out.write("images/prev_dis.gif\" alt=\"");
            out.print(genRSB.getString("ALT_PREV_BATCH"));
            out.write("\" border=\"0\" align=\"");
            out.print(genRSB.getString("MIDDLE"));
            out.write("\">\r\n\t");
 } 
            out.write("\r\n\r\n\t");
 if(boolNextHistoryBatch){
            out.write("\r\n\t\t<a href=\"\" onclick=\"WorkitemHistoryBatch('N');return false;\"><img  src=\"/webtop/");
            out.print(genRSB.getString("Path"));
            out.write("images/next.gif\" alt=\"");
            out.print(genRSB.getString("ALT_NEXT_BATCH"));
            out.write("\" border=\"0\" align=\"");
            out.print(genRSB.getString("MIDDLE"));
            out.write("\"></a>\r\n\t");
} else{
            out.write("\r\n\t\t<img  src=\"/webtop/");
            out.print(genRSB.getString("Path"));
            out.write("images/next_dis.gif\" alt=\"");
            out.print(genRSB.getString("ALT_NEXT_BATCH"));
            out.write("\" border=\"0\" align=\"");
            out.print(genRSB.getString("MIDDLE"));
            out.write("\">\r\n\t");
} 
            out.write("\r\n\t</td>\r\n  </tr>\r\n\t");
	
			// Loop state. nLastActivityId detects activity changes between rows, and the Start and
			// Last markers record the first and final entry written.
			int		nLastActivityId					=	0;
			int		nLoopIndex						=	0;
			String  strLastActionDateTime			=	"";
			String  strStartActionDateTime			=	"";
			String  strLastLogId					=	"";
			String	strStartLogId					=	"";
			String  strLogId						=	"";
			String  strActionDateTime				=	"";
			String  strTextToPrint					=	"";
			
		    // Positions the list at the start for the chosen direction before the loop begins.
		    workItemList.reInitialize(isHistoryAscending);		
			while(workItemList.hasMoreElements(isHistoryAscending))	{
				
				strActionDateTime	=	workItemList.getVal("ActionDateTime");
				strLogId			=	workItemList.getVal("LogId");
				
				// Only the first row sets the Start markers, while every row overwrites the Last
				// markers, so after the loop they bracket the batch as displayed.
				if(nLoopIndex == 0){
					//For first record
					strStartActionDateTime = strActionDateTime;
					strStartLogId = strLogId;
				}
				// An activity heading is printed for the first row and then whenever ActivityId
				// differs from the previous row's, but never for ActivityId 0. For example, ids 3,
				// 3, 5, 0, 5 print headings before rows 1, 3 and 5. Only headings after the first
				// row get a blank spacer row.
				if(nLoopIndex != 0 && nLastActivityId != Integer.parseInt(workItemList.getVal("ActivityId"))){
					//To print Activity name
					if(Integer.parseInt(workItemList.getVal("ActivityId")) != 0)	{
						 
            out.write("\r\n\t\t\t  <tr><td>&nbsp;</td></tr>\r\n\t\t\t  <tr><td  colspan=\"3\" bgcolor=\"#D8D8D8\" class=\"EWTableContentstext\" ><script>document.write(AT);</script>&nbsp;<b>");
            out.print(escapeHtml(workItemList.getVal("ActivityName")));
            out.write("</td></tr>\r\n\t\t ");

					}
				} 
				else if(nLoopIndex == 0){
				//To print Activity name for first record
					if(Integer.parseInt(workItemList.getVal("ActivityId")) != 0)	{
            out.write("\r\n\t\t\t  <tr><td  colspan=\"3\" bgcolor=\"#D8D8D8\" class=\"EWTableContentstext\" ><script>document.write(AT);</script>&nbsp;<b>");
            out.print(escapeHtml(workItemList.getVal("ActivityName")));
            out.write("</td></tr>\r\n\t\t");

					}
				}
            out.write("\r\n  <tr>\r\n    <!--begin WCL_5.0.1_183 -->\r\n\t<td width=\"30%\" bgcolor=\"#D8D8D8\" class=\"EWTableContentstext\" ><script>document.write(DBToLocal(\"");
            out.print(strActionDateTime);
            out.write("\",sdateFormat));</script></td>\r\n\t<!--end WCL_5.0.1_183 -->\r\n\t<td width=\"20%\" bgcolor=\"#D8D8D8\" class=\"EWTableContentstext\" ></td>\r\n\t");

                // ActionId and ActivityId must parse as integers, or NumberFormatException ends
                // the page. nLastActivityId is updated only after this row's heading test has used
                // the old value.
                strTextToPrint=ActionPrint(Integer.parseInt(workItemList.getVal("ActionId")), workItemList, genRSB);
                                nLastActivityId=Integer.parseInt(workItemList.getVal("ActivityId"));
                                
                                
            out.write("\r\n\t<td width=\"50%\" bgcolor=\"#D8D8D8\" class=\"EWTableContentstext\" >");
            out.print(strTextToPrint);
            out.write("</td>\r\n\t");

					// skip advances in the same direction as reInitialize and hasMoreElements, so
					// the loop ends after each entry has been visited once.
					nLoopIndex++;
					strLastActionDateTime=strActionDateTime;
					strLastLogId=strLogId;
					workItemList.skip(isHistoryAscending);
			
		
			}

            // Overwrites the empty script variables declared in the head with the bracketing
            // markers of this batch.
            out.write("\r\n<script>\r\n\tLastActionDateTime=\"");
            out.print(strLastActionDateTime);
            out.write("\";\r\n\tStartActionDateTime=\"");
            out.print(strStartActionDateTime);
            out.write("\";\r\n\tLastLogId=\"");
            out.print(strLastLogId);
            out.write("\";\r\n\tStartLogId=\"");
            out.print(strStartLogId);
            // Only RegistrationNumber is filled, escaped, so the next request targets the same
            // work item. The other three fields are written empty.
            out.write("\";\r\n</script>\r\n<form name=\"dataForm\" target=\"_self\" method=\"post\" >\r\n\t<input type=\"hidden\" name=\"RegistrationNumber\" value=\"");
            out.print(escapeHtml(strRegistrationNumber));
            out.write("\">\r\n\t<input type=\"hidden\" name=\"LastActionDateTime\" value=\"\">\r\n\t<input type=\"hidden\" name=\"LastLogId\" value=\"\">\r\n\t<input type=\"hidden\" name=\"HistoryBatchOption\" value=\"\">\r\n</form>\r\n</body>\r\n</html>");
        } catch (Throwable t) {
            // Discards whatever is still buffered, so the error page is not mixed with a
            // half-written history table.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            // Runs on success and on failure, returning the page context to the factory that
            // issued it.
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }
}
