/*
 * Checks the Financial screen's transaction list against a fresh BackendServer per test. A user is
 * signed up, a card is added and vendor services are bought through the app's ApiService, then
 * home is started and the drawer's Financial entry opened. One test reads every field of a single
 * row; the other makes 101 purchases to check that the list loads them in two pages without
 * showing any twice.
 */
package app.fragment;

import static com.elravo.user.TestHost.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.media.ApiClient;

import app.util.AppHelper;

import com.elravo.user.R;
import com.elravo.user.TestHost;
import com.elravo.user.activity.HomeActivity;
import com.elravo.user.recyclerview.BaseRecyclerView;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Financial: the user's transactions.
 */
@RunWith(RobolectricTestRunner.class)
public class TransactionsFragmentTest {

    @Rule
    public final TestHost.Backend backend = new TestHost.Backend();

    @Test
    public void aPurchaseShowsWithItsAmountAndTheCardItWasPaidWith() throws Exception {
        TestHost.signedIn("jane@example.com");
        // a card ending 0042, then a partner's service bought with it
        ApiClient.getService().addCard(AppHelper.getAuthToken(), "tok_Visa_12_2030_0042").execute();
        HashMap<String, String> purchase = new HashMap<>();
        purchase.put("vendorid", "vendor-safehome");
        purchase.put("vendorserviceid", "vendor-service-household");
        // The response is not checked; the row that the list shows afterwards is what proves the
        // purchase was recorded.
        ApiClient.getService().buyVendorService(AppHelper.getAuthToken(), purchase).execute();

        HomeActivity home = TestHost.home(R.id.tvFinancial);
        RecyclerView list = ((BaseRecyclerView) home.findViewById(R.id.baseRecyclerView)).recyclerView;
        TestHost.waitUntil(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("Household insurance", text(row, R.id.tvServiceName));
        assertEquals("EUR 89", text(row, R.id.tvAmount));
        assertEquals("SafeHome Insurance", text(row, R.id.tvLocation));
        // The expected date is taken in UTC, so close to midnight it can differ from the local
        // date.
        assertEquals(LocalDate.now(ZoneOffset.UTC).toString(), text(row, R.id.tvTransactionDate));
        assertEquals("Visa - 0042", text(row, R.id.tvCard));
    }

    @Test
    public void aHundredAndOneTransactionsArePagedWithoutRepeats() throws Exception {
        TestHost.signedIn("jane@example.com");
        ApiClient.getService().addCard(AppHelper.getAuthToken(), "tok_Visa_12_2030_0042").execute();
        for (int i = 0; i < 101; i++) {
            ApiClient.getService().buyVendorService(AppHelper.getAuthToken(), TestHost.form("vendorid", "vendor-safehome", "vendorserviceid", "vendor-service-household")).execute();
        }
        HomeActivity home = TestHost.home(R.id.tvFinancial);
        TransactionsFragment financial = (TransactionsFragment) home.getSupportFragmentManager().findFragmentById(R.id.frameContainer);
        // With 101 purchases, an offset of exactly 100 means the first page held 100 of them and
        // the rest are still unloaded.
        TestHost.waitUntil(() -> financial.offset == 100);
        // Half a second of looper time passes before scrolling, so the list takes another page
        // request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Bringing position 99, the last row of the first page, into view is what makes the list
        // ask for the next page.
        TestHost.row(financial.transactionAdapter.recyclerView.recyclerView, 99);
        TestHost.waitUntil(() -> financial.offset > 100);
        // A count of exactly 101 means the second page added only the one remaining transaction
        // and repeated none.
        assertEquals(101, financial.transactionAdapter.getItemCount());
    }
}
