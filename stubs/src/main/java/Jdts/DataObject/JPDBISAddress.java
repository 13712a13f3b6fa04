// Stand-in for the Jdts data-object library's image-server site entry
// (filled by CImageServer.JPISGetSitesList).
package Jdts.DataObject;

public class JPDBISAddress
{
	public String m_strPath;     // site name
	public short m_nId;          // site id
	public String m_strAddress;  // site address
}
