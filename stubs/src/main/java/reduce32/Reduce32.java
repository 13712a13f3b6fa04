// Stand-in for the Reduce32 native file-compression library: gzip through java.util.zip.
// Both calls return 0 on success and -1 on failure.
package reduce32;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class Reduce32
{
	public int NGAP_CompressFile(String src, String dest)
	{
		try (InputStream in = new FileInputStream(src);
			OutputStream out = new GZIPOutputStream(new FileOutputStream(dest)))
		{
			copy(in, out);
			return 0;
		}
		catch (IOException e)
		{
			return -1;
		}
	}

	public int NGAP_ExpandFile(String src, String dest)
	{
		try (InputStream in = new GZIPInputStream(new FileInputStream(src));
			OutputStream out = new FileOutputStream(dest))
		{
			copy(in, out);
			return 0;
		}
		catch (IOException e)
		{
			return -1;
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException
	{
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0)
			out.write(buf, 0, n);
	}
}
