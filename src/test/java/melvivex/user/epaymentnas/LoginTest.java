package melvivex.user.epaymentnas;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void boundAgentLogsInToMenu() {
        Intent next = Flow.login("TERM-A1", "08031110001", "pass1234");
        assertEquals(Menu.class.getName(), next.getComponent().getClassName());
        assertEquals("Ada Obi", PrinterApp.nameval);
        assertEquals("1234", Login.pinval);
    }
}
