// Stand-in for the NIPLJ imaging library's TIFF encoding options: the TIFF compression code
// (1 none, 2 CCITT RLE, 3 CCITT T.4, 4 CCITT T.6, 5 LZW, 6/7 JPEG, 8 ZLib, 32946 Deflate,
// 32773 PackBits; others are written uncompressed).
package com.garlevel.niplj.codec.tif6;

import com.garlevel.niplj.codec.EncodeParam;

import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;

public class Tif6EncodeParam extends EncodeParam
{
	private int compression;

	public Tif6EncodeParam(int compression)
	{
		super("tiff");
		this.compression = compression;
	}

	protected ImageWriteParam writeParam(ImageWriter writer)
	{
		String type;
		switch (compression)
		{
			case 2: type = "CCITT RLE"; break;
			case 3: type = "CCITT T.4"; break;
			case 4: type = "CCITT T.6"; break;
			case 5: type = "LZW"; break;
			case 6:
			case 7: type = "JPEG"; break;
			case 8: type = "ZLib"; break;
			case 32946: type = "Deflate"; break;
			case 32773: type = "PackBits"; break;
			default: type = null;
		}
		ImageWriteParam param = writer.getDefaultWriteParam();
		if (type == null)
		{
			param.setCompressionMode(ImageWriteParam.MODE_DISABLED);
		}
		else
		{
			param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			param.setCompressionType(type);
		}
		return param;
	}
}
