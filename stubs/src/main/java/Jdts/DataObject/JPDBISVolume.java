// Stand-in for the Jdts data-object library's image-server volume entry
// (filled by CImageServer.JPISGetVolumesList).
package Jdts.DataObject;

public class JPDBISVolume
{
	public String m_strVolumeName;
	public short m_nVolumeId;
	public short m_nHomeSite;    // id of the site the volume belongs to
}
