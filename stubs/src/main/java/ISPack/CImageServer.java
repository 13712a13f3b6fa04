// Stand-in for the ISPack image-server client's server object: lists the stand-in's one
// site and one volume (the local volume folder of CPISDocumentTxn). The ip is kept only
// to be shown as the site's address.
package ISPack;

import ISPack.ISUtil.JPISException;
import Jdts.DataObject.JPDBISAddress;
import Jdts.DataObject.JPDBISVolume;
import Jdts.DataObject.JPDBInteger;

import java.util.Vector;

public class CImageServer
{
	private String address;

	public CImageServer(Object session, String ip, short port, IsrvrConnections connections)
	{
		address = ip;
	}

	public int JPISGetSitesList(String cabinet, JPDBInteger count, Vector out) throws JPISException
	{
		JPDBISAddress site = new JPDBISAddress();
		site.m_nId = CPISDocumentTxn.SITE_ID;
		site.m_strPath = CPISDocumentTxn.SITE_NAME;
		site.m_strAddress = address;
		out.addElement(site);
		count.value = 1;
		return 0;
	}

	public int JPISGetVolumesList(String cabinet, JPDBInteger count, Vector out) throws JPISException
	{
		JPDBISVolume volume = new JPDBISVolume();
		volume.m_nVolumeId = CPISDocumentTxn.VOLUME_ID;
		volume.m_strVolumeName = CPISDocumentTxn.volumeDir().getAbsoluteFile().getName();
		volume.m_nHomeSite = CPISDocumentTxn.SITE_ID;
		out.addElement(volume);
		count.value = 1;
		return 0;
	}
}
