// Starts the stand-in for the app's backend (tests and local runs) in the test JVM: surefire
// registers this JUnit listener, so the server is up before the first test makes a request.
package backend;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class BackendListener extends RunListener {

    public BackendListener() {
        Backend.start();
    }

    @Override
    public void testRunStarted(Description description) {
        Backend.start();
    }
}
