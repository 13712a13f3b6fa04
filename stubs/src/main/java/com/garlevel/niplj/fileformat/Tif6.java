// Stand-in for the NIPLJ imaging library's TIFF file tools: page count, compression of a page,
// JPEG data of a JPEG-compressed page, and adding, inserting and deleting pages of multi-page
// TIFF files (pages are copied with their own metadata, so each keeps its compression).
// Pages are numbered from 1.
package com.garlevel.niplj.fileformat;

import com.garlevel.niplj.codec.jpeg.JpegEncodeParam;
import com.garlevel.niplj.generic.NGIMException;
import com.garlevel.niplj.io.RandomInputStream;
import com.garlevel.niplj.io.RandomInputStreamSource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.MemoryCacheImageInputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;
import org.w3c.dom.NodeList;

public class Tif6
{
	public static int getPageCount(String file) throws IOException
	{
		return getPageCount(new RandomInputStreamSource(file).getStream());
	}

	public static int getPageCount(RandomInputStream in) throws IOException
	{
		return reader(in).getNumImages(true);
	}

	// The TIFF Compression tag (259) of the page; 1 when absent.
	public static int getCompressionType(RandomInputStream in, int page) throws IOException
	{
		return compression(reader(in).getImageMetadata(page - 1));
	}

	// The page as JPEG data if it is JPEG-compressed (compression 6 or 7), else null.
	public static byte[] isTifJpegCompressed(RandomInputStream in, int page) throws IOException
	{
		ImageReader reader = reader(in);
		int compression = compression(reader.getImageMetadata(page - 1));
		if (compression != 6 && compression != 7)
			return null;
		return new JpegEncodeParam().encode(reader.read(page - 1));
	}

	// Adds the pages of src at the end of dest.
	public static void appendTif6IntoTif6(String src, String dest) throws IOException
	{
		List<IIOImage> pages = readPages(dest);
		pages.addAll(readPages(src));
		writePages(dest, pages);
	}

	// Inserts the pages of src into dest after page `page` (0: before the first page).
	public static void insertTif6IntoTif6(String src, String dest, int page) throws IOException, NGIMException
	{
		List<IIOImage> pages = readPages(dest);
		if (page < 0 || page > pages.size())
			throw new NGIMException(-7082);
		pages.addAll(page, readPages(src));
		writePages(dest, pages);
	}

	public static void deletePageTif6(String file, int page) throws IOException, NGIMException
	{
		List<IIOImage> pages = readPages(file);
		if (page < 1 || page > pages.size())
			throw new NGIMException(-7082);
		pages.remove(page - 1);
		writePages(file, pages);
	}

	private static ImageReader reader(RandomInputStream in)
	{
		ImageReader reader = ImageIO.getImageReadersByFormatName("tiff").next();
		reader.setInput(new MemoryCacheImageInputStream(new ByteArrayInputStream(in.getByteSource())));
		return reader;
	}

	private static int compression(IIOMetadata metadata)
	{
		IIOMetadataNode root = (IIOMetadataNode) metadata.getAsTree("javax_imageio_tiff_image_1.0");
		NodeList fields = root.getElementsByTagName("TIFFField");
		for (int i = 0; i < fields.getLength(); i++)
		{
			IIOMetadataNode field = (IIOMetadataNode) fields.item(i);
			if (field.getAttribute("number").equals("259"))
				return Integer.parseInt(((IIOMetadataNode) field.getElementsByTagName("TIFFShort").item(0)).getAttribute("value"));
		}
		return 1;
	}

	private static List<IIOImage> readPages(String file) throws IOException
	{
		ImageReader reader = reader(new RandomInputStreamSource(file).getStream());
		List<IIOImage> pages = new ArrayList<IIOImage>();
		int count = reader.getNumImages(true);
		for (int i = 0; i < count; i++)
			pages.add(reader.readAll(i, null));
		reader.dispose();
		return pages;
	}

	private static void writePages(String file, List<IIOImage> pages) throws IOException
	{
		ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		MemoryCacheImageOutputStream out = new MemoryCacheImageOutputStream(bytes);
		writer.setOutput(out);
		writer.prepareWriteSequence(null);
		for (IIOImage page : pages)
			writer.writeToSequence(page, null);
		writer.endWriteSequence();
		out.close();
		writer.dispose();
		Files.write(Paths.get(file), bytes.toByteArray());
	}
}
