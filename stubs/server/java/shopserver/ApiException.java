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
