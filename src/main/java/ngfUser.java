/**
 * Implements the command interface; executeCommand ignores its argument and always returns an
 * empty string.
 */
public class ngfUser implements ngfuserInterface
{
public String executeCommand(String args)
{
	
	String returnValues="<ReturnValueList><RetVal>Alex</RetVal><RetVal>1</RetVal><RetVal>23</RetVal><RetVal>Trainee</RetVal><ReturnValueList>";
	
    return "" ;
}

}
