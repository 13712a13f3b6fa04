// Stand-in for the NIPLJ imaging library's error, identified by a numeric code
// (e.g. -7055 no input, -7056 no output, -7070 unsupported format, -7082 bad page).
package com.garlevel.niplj.generic;

public class NGIMException extends Exception
{
	public NGIMException(int code)
	{
		super("NIPLJ error " + code);
	}
}
