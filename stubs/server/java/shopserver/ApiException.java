// Part of the shop server stand-in (see ShopServer).
package shopserver;

/**
 * A request the server refuses: the reply carries code (never "1") and message in its result.
 */
public class ApiException extends Exception {

    /** The method parameter names no handler. */
    public static final String UNKNOWN_METHOD = "2";

    /** A required parameter is missing. */
    public static final String MISSING_PARAMETER = "3";

    /** User name or password wrong. */
    public static final String LOGIN_FAILED = "4";

    /** A short-message code that is wrong, used up or more than ten minutes old. */
    public static final String WRONG_CODE = "31";

    /** The user name or mobile belongs to a user already. */
    public static final String ALREADY_REGISTERED = "32";

    /** No user has this mobile. */
    public static final String NO_SUCH_USER = "33";

    /** The old password given is not the user's. */
    public static final String WRONG_PASSWORD = "34";

    /** A parameter that is there but not of a form the method takes. */
    public static final String BAD_PARAMETER = "35";

    /** The address or prize record named is not the user's (or does not exist). */
    public static final String NOT_FOUND = "36";

    /** The prize is claimed already or its time to claim is over. */
    public static final String NOT_CLAIMABLE = "37";

    /** The session id is missing or not open: the user must log in (again). */
    public static final String NOT_LOGGED_IN = "21";

    private final String code;

    public ApiException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String code() {
        return code;
    }
}
