// Stand-in for the ISPack image-server client's document transactions. Instead of talking
// to an image server it keeps each document's bytes as a file in one local volume folder:
// <volume folder>/<document index>. The folder is the system property "ispack.volume.dir"
// (default "isvolume" under the working directory). The ip, port, cabinet, site and volume
// arguments are accepted and not used: there is one site and one volume.
package ISPack;

import ISPack.ISUtil.JPDBRecoverDocData;
import ISPack.ISUtil.JPISException;
import ISPack.ISUtil.JPISIsIndex;
import Jdts.DataObject.JPDBString;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriter;
import javax.imageio.stream.MemoryCacheImageInputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

public class CPISDocumentTxn
{
	static final short SITE_ID = 1;
	static final String SITE_NAME = "LocalSite";
	static final short VOLUME_ID = 1;

	static File volumeDir()
	{
		return new File(System.getProperty("ispack.volume.dir", "isvolume"));
	}

	private static File docFile(int docIndex) throws JPISException
	{
		File f = new File(volumeDir(), String.valueOf(docIndex));
		if (!f.isFile())
			throw new JPISException("Document " + docIndex + " not found in " + volumeDir());
		return f;
	}

	// Writes the whole document to out.
	public static int GetDocInFile_MT(Object session, String ip, short port, String cabinet,
			short siteId, short volumeId, int docIndex, Object reserved, OutputStream out, JPDBString info)
			throws JPISException
	{
		try
		{
			Files.copy(docFile(docIndex).toPath(), out);
		}
		catch (IOException e)
		{
			throw new JPISException("Cannot read document " + docIndex + ": " + e.getMessage());
		}
		return 0;
	}

	// Writes one page (1-based) of a multi-page TIFF as a TIFF of its own; a single-page
	// TIFF or any other file is written whole.
	public static int GetPage_MT(Object session, String ip, short port, String cabinet,
			short siteId, short volumeId, int docIndex, Object reserved, int pageNo, OutputStream out)
			throws JPISException
	{
		File f = docFile(docIndex);
		try
		{
			byte[] data = Files.readAllBytes(f.toPath());
			boolean tiff = data.length > 4 && ((data[0] == 'I' && data[1] == 'I' && data[2] == 42 && data[3] == 0)
					|| (data[0] == 'M' && data[1] == 'M' && data[2] == 0 && data[3] == 42));
			if (!tiff)
			{
				out.write(data);
				return 0;
			}
			ImageReader reader = ImageIO.getImageReadersByFormatName("tiff").next();
			reader.setInput(new MemoryCacheImageInputStream(new ByteArrayInputStream(data)));
			int pages = reader.getNumImages(true);
			if (pageNo < 1 || pageNo > pages)
				throw new JPISException("Page " + pageNo + " not found in document " + docIndex);
			if (pages == 1)
			{
				out.write(data);
				return 0;
			}
			IIOImage page = reader.readAll(pageNo - 1, null);
			ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
			MemoryCacheImageOutputStream stream = new MemoryCacheImageOutputStream(out);
			writer.setOutput(stream);
			writer.write(page);
			stream.close();
			writer.dispose();
		}
		catch (IOException e)
		{
			throw new JPISException("Cannot read page " + pageNo + " of document " + docIndex + ": " + e.getMessage());
		}
		return 0;
	}

	// Stores a copy of the file under the next free document index.
	public static synchronized int AddDocument_MT(Object session, String ip, short port, String cabinet,
			short volumeId, String filePath, JPDBRecoverDocData data, String reserved, JPISIsIndex index)
			throws JPISException
	{
		File src = new File(filePath);
		if (!src.isFile())
			throw new JPISException("File not found: " + filePath);
		File dir = volumeDir();
		if (!dir.isDirectory() && !dir.mkdirs())
			throw new JPISException("Cannot create volume folder " + dir);
		int next = 1;
		for (String name : dir.list())
		{
			try
			{
				next = Math.max(next, Integer.parseInt(name) + 1);
			}
			catch (NumberFormatException e)
			{
				// not a document file
			}
		}
		try
		{
			Files.copy(src.toPath(), new File(dir, String.valueOf(next)).toPath());
		}
		catch (IOException e)
		{
			throw new JPISException("Cannot store " + filePath + ": " + e.getMessage());
		}
		data.m_nDocumentSize = (int) src.length();
		index.m_nDocIndex = next;
		index.m_sVolumeId = VOLUME_ID;
		return 0;
	}

	public static synchronized int DeleteDoc_MT(Object session, String ip, short port, String cabinet,
			JPISIsIndex index) throws JPISException
	{
		if (!docFile(index.m_nDocIndex).delete())
			throw new JPISException("Cannot delete document " + index.m_nDocIndex);
		return 0;
	}
}
