/*
 * Checks the account history screen and the settlement list against seeded rows for the agent who
 * logs in before each test. The tests cover paging with Prev and Next, the end-of-list toasts,
 * narrowing by product, status and date, and opening a card's details screen. Results arrive
 * asynchronously, so the helpers wait on the page label and the adapter's item count together.
 * Later assertions then run only against a list that has finished loading.
 */
package melvivex.user.epaymentnas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Account history, its details and the settlement list, on Gbenga's seeded rows (read only). */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /** Lets a frame pass, so lists and spinners lay out. */
    static void frame() {
        // idleFor moves the looper clock forward by 100 ms, so callbacks posted with a delay
        // (layout passes, spinner selection listeners) also run, which a plain idle() would leave
        // queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static RecyclerView list(Activity a) {
        return a.findViewById(R.id.recyclerview);
    }

    /** Waits until the page label and the number of cards are these. */
    static void page(Activity a, String label, int rows) {
        // The adapter is checked for null first because the list may have none until the first
        // answer arrives. Requiring both the label and the count means a right label over an old
        // page, or a right count under an old label, does not end the wait.
        Flow.waitFor(() -> Flow.text(a, R.id.page).equals(label)
                && list(a).getAdapter() != null && list(a).getAdapter().getItemCount() == rows);
    }

    /** The text of a view on the card at pos (scrolled into view). */
    static View card(Activity a, int pos) {
        // RecyclerView binds holders only for positions on screen, so without the scroll and a
        // frame findViewHolderForAdapterPosition would return null for an off-screen card, such as
        // card 4 on the settlement page.
        list(a).scrollToPosition(pos);
        frame();
        // Returns the card's root view, which is what callers click to open its details.
        return list(a).findViewHolderForAdapterPosition(pos).itemView;
    }

    /**
     * Reads the text of one TextView, found by id, on the card at pos after it has been scrolled
     * into view.
     */
    static String card(Activity a, int pos, int id) {
        return ((TextView) card(a, pos).findViewById(id)).getText().toString();
    }

    /** Taps Prev or Next at an end of the list: no request, one toast. */
    static void limit(Activity a, int button) {
        // Counting toasts before and after proves that a new toast appeared; checking only the
        // latest text would also pass on an identical toast left from an earlier step.
        int shown = ShadowToast.shownToastCount();
        Flow.tap(a, button);
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        assertEquals("Record Limit Reached", ShadowToast.getTextOfLatestToast());
    }

    @Before
    public void logIn() {
        // The intent the login returns is ignored; each test only needs the login to have finished
        // before its own screen starts.
        Flow.login("TERM-G7", "08031110007", "pass1234");
    }

    @Test
    public void historyListsNewestFirstAndCardOpensDetailsWithToken() {
        TransactionStatus2 history = Flow.start(TransactionStatus2.class);
        // Three pages, with 5, 5 and 2 cards, give twelve seeded rows at five per page, listed
        // newest first.
        page(history, "Page 1 of 3", 5);
        assertEquals("Product Name: AEDC PREPAID", card(history, 0, R.id.transaction));
        assertEquals("Time: 03:30 PM", card(history, 2, R.id.time));
        // Clicking the same card whose time was just read opens that row's details, so the
        // product, receipt and amount checked below belong to it.
        assertTrue(card(history, 2).performClick());
        TransactionDetails details = Flow.open(history, TransactionDetails.class);
        assertEquals("Product : JED PREPAID", Flow.text(details, R.id.product));
        assertEquals("Pin/Receipt Number: 5566-7788-9900-1122-3344", Flow.text(details, R.id.pin));
        assertEquals("Amount: ₦2,000.00", Flow.text(details, R.id.amount));
        // For this row the pending section is hidden, not just empty.
        assertEquals(View.GONE, details.findViewById(R.id.pending).getVisibility());
    }

    @Test
    public void historyPagesStopAtTheEndsAndFiltersNarrow() {
        TransactionStatus2 history = Flow.start(TransactionStatus2.class);
        page(history, "Page 1 of 3", 5);
        // On page 1, Prev has no earlier page, so the only effect is the limit toast.
        limit(history, R.id.prev);
        Flow.tap(history, R.id.next);
        page(history, "Page 2 of 3", 5);
        Flow.tap(history, R.id.next);
        // The last page holds the remaining 12 - 5 - 5 = 2 rows, so Next is refused there.
        page(history, "Page 3 of 3", 2);
        limit(history, R.id.next);

        Flow.pick(history, R.id.trans, "AEDC PREPAID");
        Flow.pick(history, R.id.status, "Successful");
        Flow.tap(history, R.id.search);
        // Product and status together leave exactly one seeded row.
        page(history, "Page 1 of 1", 1);
        assertEquals("Ref: 1003", card(history, 0, R.id.reference));

        // Picking the placeholder items clears both filters, so the search below narrows by date
        // alone.
        Flow.pick(history, R.id.trans, "--Type--");
        Flow.pick(history, R.id.status, "--Status--");
        Flow.tap(history, R.id.date);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month index 2 appears as 03 in the label checked
        // below.
        dialog.updateDate(2024, 2, 6);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the dialog's date listener, which writes the chosen date into the date view.
        Flow.idle();
        assertEquals("2024-03-06", Flow.text(history, R.id.date));
        Flow.tap(history, R.id.search);
        page(history, "Page 1 of 1", 2);

        // The date filter is still set, and this product has no rows on that day. The search
        // therefore toasts and empties the list, while the label still reads page 1 of 1.
        Flow.pick(history, R.id.trans, "WALLET FUNDING");
        Flow.tap(history, R.id.search);
        Flow.toast("No Transactions Found");
        page(history, "Page 1 of 1", 0);
    }

    @Test
    public void settlementFromWalletPagesSettledRowsAndOpensDetails() {
        Managewallet wallet = Flow.start(Managewallet.class);
        Flow.tap(wallet, R.id.view);
        // The settlement list is reached from the wallet screen's View button, not started
        // directly.
        Settlement settled = Flow.open(wallet, Settlement.class);
        // Two settlement pages, with 5 and 1 cards, give six settled rows.
        page(settled, "Page 1 of 2", 5);
        assertEquals("Time: 03:30 PM", card(settled, 0, R.id.time));
        // Card 4 is the last one on page 1, so card() has to scroll before it can be clicked.
        assertTrue(card(settled, 4).performClick());
        SettleDetails details = Flow.open(settled, SettleDetails.class);
        assertEquals("Product : AEDC PREPAID", Flow.text(details, R.id.product));
        assertEquals("Date Settled : 2024-03-05 18:00:00", Flow.text(details, R.id.date_settled));
        assertEquals("Pin/Receipt Number: 1234-5678-9012-3456-7890", Flow.text(details, R.id.pin));

        Flow.tap(settled, R.id.next);
        page(settled, "Page 2 of 2", 1);
        limit(settled, R.id.next);
        Flow.tap(settled, R.id.prev);
        page(settled, "Page 1 of 2", 5);
        limit(settled, R.id.prev);
        // No settled row has this product, so the search finds nothing.
        Flow.pick(settled, R.id.trans, "BANK TRANSFER");
        Flow.tap(settled, R.id.search);
        Flow.toast("No Transactions Found");
        // Only the count is awaited here, since the settlement label is not checked after an empty
        // search.
        Flow.waitFor(() -> list(settled).getAdapter().getItemCount() == 0);
    }
}
