// Stand-in for the NIPLJ imaging library's encoding options, the base of the per-format
// parameters. It encodes an image in its format through javax.imageio.
package com.garlevel.niplj.codec;

import com.garlevel.niplj.NIPLJ;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.MemoryCacheImageOutputStream;

public class EncodeParam
{
	private String format;

	protected EncodeParam(String format)
	{
		this.format = format;
	}

	public byte[] encode(BufferedImage image) throws IOException
	{
		Iterator<ImageWriter> writers = ImageIO.getImageWriters(ImageTypeSpecifier.createFromRenderedImage(image), format);
		if (!writers.hasNext())
		{
			// the format cannot hold this kind of image (e.g. transparency): write it as plain RGB
			image = NIPLJ.toRGB(image);
			writers = ImageIO.getImageWritersByFormatName(format);
		}
		ImageWriter writer = writers.next();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		MemoryCacheImageOutputStream out = new MemoryCacheImageOutputStream(bytes);
		writer.setOutput(out);
		writer.write(null, new IIOImage(image, null, null), writeParam(writer));
		out.close();
		writer.dispose();
		return bytes.toByteArray();
	}

	// Format-specific writer settings; null for the writer's defaults.
	protected ImageWriteParam writeParam(ImageWriter writer)
	{
		return null;
	}
}
