// Stand-in for the ISPack image-server client's connection pool. The local stand-in
// needs no connections, so it carries nothing.
package ISPack;

public class IsrvrConnections
{
}
