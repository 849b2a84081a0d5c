/*
 * Buys one extension from the balance twice: the first purchase succeeds and leaves a balance of
 * 5, and the second is refused for short balance and leaves the balance unchanged.
 */
package com.braledor.data_net;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.braledor.data_net.Activities.ExtensionsActivity;
import com.braledor.data_net.Activities.MainActivity;

import org.junit.Test;

/** Buy an extension from the balance. */
public class ExtensionsActivityTest extends DialogTest {

    @Test
    public void buysFromBalanceUntilItIsShort() throws Exception {
        MainActivity main = main("mona", "mona123");
        drawer(main, 6);
        ListView list = ((ExtensionsActivity) next(main)).findViewById(R.id.list_extensions);
        choose(list, 0, "Buy the extension Extra 10 GB");
        // Row 1 lists the larger extension with its price.
        assertEquals("Extra 100 GB|180 pound", text(list, 1, R.id.profile_name) + "|" + text(list, 1, R.id.profile_price));
        assertEquals("Operation succeeded", dialog().getTitleText());
        assertEquals("5", user(1, "balance"));
        choose(list, 0, "Buy the extension Extra 10 GB");
        assertEquals("not enough balance", dialog().getContentText());
        assertEquals("5", user(1, "balance"));
    }
}
