/*
 * Forwards each request to the refer view-processing page without writing any output of its own.
 * It sets up a page context that names no error page, discards the buffered newline, then
 * forwards; a failure clears the buffer and is passed to handlePageException.
 */
package jsp;

import java.io.IOException;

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

public class refer_0005fdummy extends HttpJspBase {

  private static boolean _jspx_inited = false;

  public final void _jspx_init() throws JspException {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse  response)
	throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    String  value = null;
    try {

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
      pageContext = _jspxFactory.getPageContext(this, request, response,
			"", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      out.write("\r\n");
      // Clears the buffered newline so nothing has been sent before the forward; a forward needs
      // uncommitted output.
      out.clear();

	// Always empty, so the forward target is the bare path and the forwarded request keeps its
	// original parameters.
	String queryString="";	

          pageContext.forward( "/workitem/operations/refer/refer_view_process.jsp" + queryString );
        
      }
      catch( Throwable ex) {
	      if(out!=null && out.getBufferSize()!=0) {
	      		out.clearBuffer( ); 
              }
	      if( pageContext != null ) pageContext.handlePageException( ex );
	   } finally {
	      // Runs on success and failure alike, so the page context is always returned to the
	      // factory.
	      if( _jspxFactory != null ) _jspxFactory.releasePageContext( pageContext );
	   }
  }
}
