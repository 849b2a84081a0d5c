/*
 * Checks charging a card. A valid unused number raises the balance, adds a dated row to the
 * screen's card list, and later shows on the home balance and the payments list. A spent or
 * unknown number is refused and leaves the balance unchanged. charge() types a number, sends it
 * through the payload page and returns the card list.
 */
package com.braledor.data_net;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.braledor.data_net.Activities.ChargeActivity;
import com.braledor.data_net.Activities.MainActivity;
import com.braledor.data_net.Activities.Fragments.DialyUsageFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDate;

/** Charge a card. */
public class ChargeActivityTest extends DialogTest {

    private static ListView charge(ChargeActivity screen, String card) {
        ((EditText) screen.findViewById(R.id.txt_card)).setText(card);
        send(screen.findViewById(R.id.btn_charge));
        return screen.findViewById(R.id.list_cards);
    }

    @Test
    public void unusedCardRaisesBalanceOnHomeAndPayments() throws Exception {
        // This static flag can stay set from an earlier test, so it is cleared before the payments
        // screen is opened.
        DialyUsageFragment.DIALY_USAGE_PALOAD_FINISHED = false;
        MainActivity main = main("ahmed", "ahmed123");
        drawer(main, 4);
        ChargeActivity screen = next(main);
        // Tapping charge with an empty field only asks for the number.
        screen.findViewById(R.id.btn_charge).performClick();
        assertEquals("Enter the card number", dialog().getContentText());
        ListView cards = charge(screen, "1111222233334444");
        assertEquals("Your balance has been charged successfully", dialog().getContentText());
        assertEquals("1111222233334444", text(cards, 0, R.id.txt_saved_card));
        // The date column starts with today's ISO date.
        assertEquals(LocalDate.now().toString(), text(cards, 0, R.id.txt_date).substring(0, 10));
        drawer(main, 1);
        // The starting balance of 150 plus the card's 50 gives 200.
        until(() -> "Balance: 200".equals(((TextView) main.findViewById(R.id.txt_balance)).getText().toString()));
        drawer(main, 2);
        // Three one-second ticks let the payments screen's polling payload finish.
        for (int i = 0; i < 3; i++) {
            until(() -> true);
            tick(1000);
        }
        ListView payments = main.findViewById(R.id.list_payments);
        until(() -> payments.getAdapter() != null);
        assertEquals("50 pound", text(payments, 0, R.id.txt_money));
    }

    @Test
    public void spentOrUnknownCardIsRefused() throws Exception {
        signIn("ahmed", "ahmed123");
        ChargeActivity screen = Robolectric.setupActivity(ChargeActivity.class);
        // A used card and a too-short number get the same refusal, and neither adds a row.
        for (String card : new String[]{"9999000011112222", "1234"}) {
            assertEquals(0, charge(screen, card).getAdapter().getCount());
            assertEquals("invalid or used card", dialog().getContentText());
        }
        // The balance stays at its starting 150.
        assertEquals("150", user(0, "balance"));
    }
}
