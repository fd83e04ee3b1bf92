/*
 * Checks the first screen with coins saved for both accounts and no transactions: the USD account,
 * zero dollar totals, and only that account's coins in saved order.
 */
package com.welretia.coincuzdan;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaslangicTest {

    @Before
    public void setUp() throws Exception {
        Ortam.hazirla();
    }

    @Test
    public void acilistaHesapSifirToplamlarVeHesabinCoinleriGorunur() {
        Ortam.coinKaydet("USD", "bitcoin", "BTC", "Bitcoin");
        Ortam.coinKaydet("USD", "ethereum", "ETH", "Ethereum");
        // This TRY-account coin must stay hidden, so the USD list counts two.
        Ortam.coinKaydet("TRY", "solana", "SOL", "Solana");

        // Nothing waits here, so the checks read the screen as it is right after start.
        View kok = Ortam.baslat().findViewById(android.R.id.content);

        assertEquals("USD", Ortam.yazi(kok, R.id.hesapturu));
        assertEquals("$0.0000", Ortam.yazi(kok, R.id.harcananusd));
        assertEquals("$0.0000", Ortam.yazi(kok, R.id.karzararusd));
        ListView liste = kok.findViewById(R.id.piyasa);
        assertEquals(2, liste.getAdapter().getCount());
        assertEquals("BTC", Ortam.satir(kok, R.id.piyasa, 0, R.id.coinisim));
        assertEquals("ETH", Ortam.satir(kok, R.id.piyasa, 1, R.id.coinisim));
    }
}
