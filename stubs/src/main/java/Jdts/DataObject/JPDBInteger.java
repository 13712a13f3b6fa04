// Stand-in for the Jdts data-object library's integer holder: an int out-parameter
// (record counts, site and volume counts).
package Jdts.DataObject;

public class JPDBInteger
{
	public int value;

	public static JPDBInteger parseInt(String s)
	{
		JPDBInteger n = new JPDBInteger();
		n.value = Integer.parseInt(s.trim());
		return n;
	}

	public String toString()
	{
		return String.valueOf(value);
	}
}
