package melvivex.user.epaymentnas;

import java.security.SecureRandom;

/**
 * Card payment settings for Funding. The merchant's live keys are not part of this source: put
 * them here for a real build.
 */
public class Config {

    public static final String livekey = "PUBLIC-KEY-PLACEHOLDER";
    public static final String liveencrypt = "ENCRYPTION-KEY-PLACEHOLDER";

    private static final String ALPHA_NUMERIC = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom random = new SecureRandom();

    /** A payment reference of count letters and digits. */
    public static String randomAlphaNumeric(int count) {
        StringBuilder builder = new StringBuilder();
        while (count-- > 0) {
            builder.append(ALPHA_NUMERIC.charAt(random.nextInt(ALPHA_NUMERIC.length())));
        }
        return builder.toString();
    }
}
