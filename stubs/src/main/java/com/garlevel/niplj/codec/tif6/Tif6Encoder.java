// Stand-in for the NIPLJ imaging library's TIFF encoder. It is an AWT ImageConsumer: it
// collects the pixels an image producer delivers and, when the image is complete, writes
// it as a one-page TIFF to the output stream, closes the stream and sets
// m_isCompleteImageDataEncoded.
package com.garlevel.niplj.codec.tif6;

import com.garlevel.niplj.io.RandomOutputStream;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Hashtable;

public class Tif6Encoder implements ImageConsumer
{
	public boolean m_isCompleteImageDataEncoded;
	private Tif6EncodeParam param;
	private RandomOutputStream out;
	private BufferedImage image;

	// The file name is accepted and not used.
	public Tif6Encoder(Tif6EncodeParam param, RandomOutputStream out, String fileName)
	{
		this.param = param;
		this.out = out;
	}

	public void setDimensions(int width, int height)
	{
		image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
	}

	public void setProperties(Hashtable<?, ?> props)
	{
	}

	public void setColorModel(ColorModel model)
	{
	}

	public void setHints(int hints)
	{
	}

	public void setPixels(int x, int y, int w, int h, ColorModel model, byte[] pixels, int off, int scansize)
	{
		for (int j = 0; j < h; j++)
			for (int i = 0; i < w; i++)
				image.setRGB(x + i, y + j, model.getRGB(pixels[off + j * scansize + i] & 0xff));
	}

	public void setPixels(int x, int y, int w, int h, ColorModel model, int[] pixels, int off, int scansize)
	{
		for (int j = 0; j < h; j++)
			for (int i = 0; i < w; i++)
				image.setRGB(x + i, y + j, model.getRGB(pixels[off + j * scansize + i]));
	}

	public void imageComplete(int status)
	{
		if (status == IMAGEERROR || status == IMAGEABORTED)
			return;
		try
		{
			out.write(param.encode(image));
			out.close();
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
		m_isCompleteImageDataEncoded = true;
	}
}
