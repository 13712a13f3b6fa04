// Stand-in for the ISPack image-server client's error: every image-server call throws it,
// and the callers show m_strMsg.
package ISPack.ISUtil;

public class JPISException extends Exception
{
	public String m_strMsg;

	public JPISException(String msg)
	{
		super(msg);
		m_strMsg = msg;
	}
}
