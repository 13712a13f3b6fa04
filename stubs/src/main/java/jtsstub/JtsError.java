// Stand-in for the JTS server: an error answer of an Option, and the codes the stand-in uses.
package jtsstub;

final class JtsError extends Exception {
    private static final long serialVersionUID = 1L;

    /** WMConnect: wrong user name or password, or (with SubErrorCode ALREADY_LOGGED_IN) a live session. */
    static final int CONNECT_FAILED = 1;
    /** WF Options: unknown SessionId. errorpage logs the user out on it. */
    static final int INVALID_SESSION = 11;
    /** A value in the request names nothing the server knows, or cannot be read. */
    static final int INVALID_PARAMETER = 15;
    /** The workitem is locked by another user. */
    static final int LOCKED = 16;
    /** Nothing found / no more data; callers mostly accept it. */
    static final int NO_MORE_DATA = 18;
    /** The Option is not served by the stand-in. */
    static final int UNSUPPORTED_OPTION = 21;
    /** NGO Options: unknown UserDBId (the DMS "invalid session" status). */
    static final int NGO_INVALID_SESSION = -50146;
    /** SubErrorCode of WMConnect when the user already has a session and UserExist is not N. */
    static final int ALREADY_LOGGED_IN = -50167;

    final int code;
    final int subCode;

    JtsError(int code, String description) {
        this(code, 0, description);
    }

    JtsError(int code, int subCode, String description) {
        super(description);
        this.code = code;
        this.subCode = subCode;
    }
}
