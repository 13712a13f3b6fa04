// Stand-in for the ISPack image-server client's document record, passed to AddDocument_MT;
// m_nDocumentSize holds the stored size afterwards.
package ISPack.ISUtil;

public class JPDBRecoverDocData
{
	public char m_cDocumentType;   // 'I' image, 'N' other
	public int m_nDocumentSize;
	public short m_sVolumeId;
}
