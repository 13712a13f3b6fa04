// Stand-in for the NIPLJ imaging library's entry point: file-format detection, decoding,
// rotation and encoding of images through javax.imageio and java.awt.
package com.garlevel.niplj;

import com.garlevel.niplj.codec.DecodeParam;
import com.garlevel.niplj.codec.EncodeParam;
import com.garlevel.niplj.generic.NGIMException;
import com.garlevel.niplj.io.RandomInputStreamSource;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;

public class NIPLJ
{
	// 1 TIFF, 2 BMP, 3 JPEG, 5 GIF, 0 anything else (from the file's first bytes).
	public static int getFileFormat(RandomInputStreamSource source) throws IOException
	{
		byte[] b = source.getStream().getByteSource();
		if (startsWith(b, 'I', 'I', 42, 0) || startsWith(b, 'M', 'M', 0, 42))
			return 1;
		if (startsWith(b, 'B', 'M'))
			return 2;
		if (startsWith(b, 0xFF, 0xD8))
			return 3;
		if (startsWith(b, 'G', 'I', 'F', '8'))
			return 5;
		return 0;
	}

	private static boolean startsWith(byte[] data, int... head)
	{
		if (data.length < head.length)
			return false;
		for (int i = 0; i < head.length; i++)
			if ((data[i] & 0xff) != head[i])
				return false;
		return true;
	}

	// Decodes the page the parameter names (any format javax.imageio reads).
	public static Image decodeToImage(String file, DecodeParam param) throws IOException, NGIMException
	{
		ImageInputStream in = new FileImageInputStream(new File(file));
		try
		{
			Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
			if (!readers.hasNext())
				throw new NGIMException(-7070);
			ImageReader reader = readers.next();
			reader.setInput(in);
			BufferedImage image = reader.read(param.getImageIndex());
			reader.dispose();
			return image;
		}
		finally
		{
			in.close();
		}
	}

	// Rotates clockwise by a multiple of 90 degrees, keeping the image's pixel format.
	public static Image rotate(Image image, int degrees)
	{
		int turns = ((degrees % 360) + 360) % 360;
		if (turns % 90 != 0)
			throw new IllegalArgumentException("Only multiples of 90 degrees are supported: " + degrees);
		turns /= 90;
		BufferedImage src = toBufferedImage(image);
		int w = src.getWidth();
		int h = src.getHeight();
		WritableRaster in = src.getRaster();
		WritableRaster out = turns % 2 == 0 ? in.createCompatibleWritableRaster(w, h) : in.createCompatibleWritableRaster(h, w);
		Object pixel = null;
		for (int y = 0; y < h; y++)
		{
			for (int x = 0; x < w; x++)
			{
				pixel = in.getDataElements(x, y, pixel);
				switch (turns)
				{
					case 0: out.setDataElements(x, y, pixel); break;
					case 1: out.setDataElements(h - 1 - y, x, pixel); break;
					case 2: out.setDataElements(w - 1 - x, h - 1 - y, pixel); break;
					default: out.setDataElements(y, w - 1 - x, pixel);
				}
			}
		}
		return new BufferedImage(src.getColorModel(), out, src.isAlphaPremultiplied(), null);
	}

	// Writes the image to the file in the parameter's format.
	public static void encodeFromImage(Image image, String file, EncodeParam param) throws IOException
	{
		Files.write(Paths.get(file), param.encode(toBufferedImage(image)));
	}

	public static BufferedImage toBufferedImage(Image image)
	{
		if (image instanceof BufferedImage)
			return (BufferedImage) image;
		return toRGB(image);
	}

	// A copy in plain RGB, transparent parts on white.
	public static BufferedImage toRGB(Image image)
	{
		BufferedImage rgb = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = rgb.createGraphics();
		g.drawImage(image, 0, 0, Color.WHITE, null);
		g.dispose();
		return rgb;
	}
}
