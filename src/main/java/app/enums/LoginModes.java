package app.enums;

/**
 * The three ways LoginActivity signs a user in: a one-time code sent to the mobile, the mobile and
 * its password, or a name with the mobile and a PIN (a new account).
 */
public enum LoginModes {
    OTP,
    PASSWORD,
    SIGNUP;

    /** The form's case number for a mode: 0 OTP, 1 password, 2 name and PIN; -1 for none. */
    public static int indexOf(LoginModes mode) {
        return mode == null ? -1 : mode.ordinal();
    }
}
