/*
 * An empty activity that adds nothing to AppCompatActivity.
 */
package melvivex.user.epaymentnas;

import androidx.appcompat.app.AppCompatActivity;

public class Reg2 extends AppCompatActivity {
}
