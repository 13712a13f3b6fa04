// Stand-in for the NIPLJ imaging library's JPEG encoder: startProduction writes the image
// as JPEG to the output stream and closes it.
package com.garlevel.niplj.codec.jpeg;

import com.garlevel.niplj.NIPLJ;
import com.garlevel.niplj.io.RandomOutputStream;

import java.awt.Image;
import java.io.IOException;

public class JpegEncoder
{
	private Image image;
	private JpegEncodeParam param;
	private RandomOutputStream out;

	public JpegEncoder(Image image, JpegEncodeParam param, RandomOutputStream out)
	{
		this.image = image;
		this.param = param;
		this.out = out;
	}

	public void startProduction() throws IOException
	{
		out.write(param.encode(NIPLJ.toBufferedImage(image)));
		out.close();
	}
}
