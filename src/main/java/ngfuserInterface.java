/**
 * Declares a single method that takes a command string and returns a string result.
 */
public interface ngfuserInterface 
{
public String executeCommand(String args);
}
