package melvivex.user.epaymentnas;

/**
 * Text helpers for the history screens.
 */
public class Helper {

    /**
     * A row's stored resp is JSON whose quotes are escaped with backslashes; dropping them gives
     * JSON that can be parsed. Text without backslashes comes back unchanged.
     */
    public static String strip(String text) {
        return text.replace("\\", "");
    }
}
