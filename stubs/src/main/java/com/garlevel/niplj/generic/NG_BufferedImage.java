// Stand-in for the NIPLJ imaging library's pixel buffer: FillInImage copies an AWT Image
// into it; NoOfRowsSet reaches ImageDimension.height once all rows are in (here at once).
package com.garlevel.niplj.generic;

import com.garlevel.niplj.NIPLJ;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;

public class NG_BufferedImage
{
	public int NoOfRowsSet;
	public Dimension ImageDimension;
	private BufferedImage image;

	// The copy is made synchronously, so the wait flag is not needed.
	public void FillInImage(Image source, boolean wait)
	{
		image = NIPLJ.toBufferedImage(source);
		ImageDimension = new Dimension(image.getWidth(), image.getHeight());
		NoOfRowsSet = image.getHeight();
	}

	public BufferedImage getImage()
	{
		return image;
	}
}
