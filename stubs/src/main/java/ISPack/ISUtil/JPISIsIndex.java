// Stand-in for the ISPack image-server client's document index: a document number inside
// a volume (written as "doc#vol#" by the callers).
package ISPack.ISUtil;

public class JPISIsIndex
{
	public int m_nDocIndex;
	public short m_sVolumeId;
}
