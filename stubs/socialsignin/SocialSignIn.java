// Stand-in for the Google, Facebook and Amazon sign-in services (sign-in services are not rebuilt): each answers
// "not signed in" unless a test's own call has signed an account in. A signed-in account's token is its id at the
// service, which is what the client service's stand-in takes a token for.
package socialsignin;

import java.util.EnumMap;
import java.util.Map;

public final class SocialSignIn {
    public enum Service { GOOGLE, FACEBOOK, AMAZON }

    /** An account signed in at a service, with its profile. */
    public static final class Account {
        public final String id;
        public final String name;
        public final String email;

        public Account(String id, String name, String email) {
            this.id = id;
            this.name = name;
            this.email = email;
        }

        /**
         * The real Google, Facebook and Amazon sign-ins hand out a token separate from the account
         * id; here the id itself is the token.
         */
        public String getToken() {
            return id;
        }
    }

    private static final Map<Service, Account> SIGNED_IN = new EnumMap<>(Service.class);

    private SocialSignIn() {
    }

    /** For a test only: the service then answers with this account. */
    public static synchronized void signInForTest(Service service, Account account) {
        SIGNED_IN.put(service, account);
    }

    public static synchronized void resetForTest() {
        SIGNED_IN.clear();
    }

    /** The account signed in at the service, or null: not signed in. */
    public static synchronized Account signIn(Service service) {
        return SIGNED_IN.get(service);
    }
}
