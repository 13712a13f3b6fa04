// Stand-in for the NIPLJ imaging library's image producer: feeds a region of an
// NG_BufferedImage to an AWT ImageConsumer (such as Tif6Encoder) as default-RGB pixels.
package com.garlevel.niplj.operations;

import com.garlevel.niplj.generic.NG_BufferedImage;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;

public class NG_ImageProducer
{
	private NG_BufferedImage source;
	private Rectangle from;
	private Rectangle to;

	// from: region of the source; to: size to deliver it at. The mode is not used.
	public NG_ImageProducer(NG_BufferedImage source, Rectangle from, Rectangle to, int mode)
	{
		this.source = source;
		this.from = from;
		this.to = to;
	}

	public void startProduction(ImageConsumer consumer)
	{
		BufferedImage region = new BufferedImage(to.width, to.height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = region.createGraphics();
		g.drawImage(source.getImage(), 0, 0, to.width, to.height,
				from.x, from.y, from.x + from.width, from.y + from.height, null);
		g.dispose();
		int[] pixels = region.getRGB(0, 0, to.width, to.height, null, 0, to.width);
		ColorModel model = ColorModel.getRGBdefault();
		consumer.setDimensions(to.width, to.height);
		consumer.setColorModel(model);
		consumer.setHints(ImageConsumer.TOPDOWNLEFTRIGHT | ImageConsumer.COMPLETESCANLINES
				| ImageConsumer.SINGLEPASS | ImageConsumer.SINGLEFRAME);
		consumer.setPixels(0, 0, to.width, to.height, model, pixels, 0, to.width);
		consumer.imageComplete(ImageConsumer.STATICIMAGEDONE);
	}
}
