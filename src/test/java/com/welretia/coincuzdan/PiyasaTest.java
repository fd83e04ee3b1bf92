/*
 * Checks the market list loaded at start and the totals, rows, colours and TRY pricing built from
 * saved coins and transactions, all against the local market server. portfoy saves the same coins
 * and transactions for one account and opens the screen on it; isaret checks the total profit's
 * colour and left icon. Each test waits with Ortam.bekle for one refreshed value before reading
 * the rest, since answers come over HTTP.
 */
package com.welretia.coincuzdan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The market list, and the rate, prices and totals, against stubs/PiyasaSunucu.java. */
@RunWith(RobolectricTestRunner.class)
public class PiyasaTest {

    @Before
    public void setUp() throws Exception {
        Ortam.hazirla();
    }

    // Bitcoin at $42000: bought 2 at 40000, sold 1 at 41000. Ethereum at $2500: bought 4 at ethKur.
    static View portfoy(String hesap, double ethKur) {
        Ortam.coinKaydet(hesap, "bitcoin", "BTC", "Bitcoin");
        Ortam.coinKaydet(hesap, "ethereum", "ETH", "Ethereum");
        Ortam.islemKaydet(hesap, "alis", "Bitcoin", 2, 40000);
        Ortam.islemKaydet(hesap, "satis", "Bitcoin", 1, 41000);
        Ortam.islemKaydet(hesap, "alis", "Ethereum", 4, ethKur);
        // Set before the screen starts so that it opens on this account.
        Sabitler.Hesap.Hesap = hesap;
        return Ortam.baslat().findViewById(android.R.id.content);
    }

    // The total profit's colour and icon.
    static void isaret(View kok, String renk, int simge) {
        TextView kar = kok.findViewById(R.id.karzararusd);
        assertEquals(Color.parseColor(renk), kar.getCurrentTextColor());
        assertEquals(simge, shadowOf(kar.getCompoundDrawables()[0]).getCreatedFromResId());
    }

    @Test
    public void piyasaListesiPiyasaDegerineGoreHesabinParasiylaDolar() throws Exception {
        Ortam.baslat();

        // Exactly ten coins, ranked by market cap, so bitcoin comes first and litecoin tenth.
        assertTrue(Ortam.bekle(() -> Sabitler.Coinler.Liste.size() == 10));
        assertEquals("bitcoin", Sabitler.Coinler.Liste.get(0).getID());
        assertEquals(42000.0, Sabitler.Coinler.Liste.get(0).getCoinFiyat(), 0);
        assertEquals("litecoin", Sabitler.Coinler.Liste.get(9).getID());
    }

    @Test
    public void toplamlarSatirlarVeKarYesilYukselisle() throws Exception {
        View kok = portfoy("USD", 3000);

        // net 1 BTC worth 42000 for 80000 - 41000 = 39000; 4 ETH worth 10000 for 12000
        assertTrue(Ortam.bekle(() -> Ortam.yazi(kok, R.id.karzararusd).equals("$1000.000")));
        // Spent 39000 + 12000 = 51000 and worth 42000 + 10000 = 52000, so the profit is 1000; page
        // totals carry three decimals, rows four.
        assertEquals("$51000.000", Ortam.yazi(kok, R.id.harcananusd));
        assertEquals("$52000.000", Ortam.yazi(kok, R.id.guncelusd));
        // 52000 at the server's 32.50 selling rate gives 1690000.
        assertEquals("₺1690000.000", Ortam.yazi(kok, R.id.gunceltry));
        assertEquals("$42000.0000", Ortam.satir(kok, R.id.piyasa, 0, R.id.guncelfiyat));
        assertEquals("$39000.0000", Ortam.satir(kok, R.id.piyasa, 0, R.id.harcananfiyat));
        assertEquals("$3000.0000", Ortam.satir(kok, R.id.piyasa, 0, R.id.karzararfiyat));
        // Ethereum's row is 10000 - 12000, printed with the minus ahead of the dollar sign.
        assertEquals("-$2000.0000", Ortam.satir(kok, R.id.piyasa, 1, R.id.karzararfiyat));
        isaret(kok, "#00FF0A", R.drawable.yukselis);
    }

    @Test
    public void zarardaToplamKirmiziDususle() throws Exception {
        // Solana sold in full: 10 bought at 120 and sold at 110, so 100 lost and none held
        Ortam.coinKaydet("USD", "solana", "SOL", "Solana");
        Ortam.islemKaydet("USD", "alis", "Solana", 10, 120);
        Ortam.islemKaydet("USD", "satis", "Solana", 10, 110);
        View kok = portfoy("USD", 3500);

        // Solana -100, Bitcoin +3000 and Ethereum 10000 - 14000 = -4000 add up to -1100.
        assertTrue(Ortam.bekle(() -> Ortam.yazi(kok, R.id.karzararusd).equals("-$1100.000")));
        // Solana, saved first, is row 0, showing 0.0 alongside the 100 lost.
        assertEquals("0.0 (-$100.000)", Ortam.satir(kok, R.id.piyasa, 0, R.id.cointlfiyat));
        isaret(kok, "#FF0000", R.drawable.dusus);
    }

    @Test
    public void tlHesabindaFiyatlarVeDolarEtiketiKurla() throws Exception {
        View kok = portfoy("TRY", 3000);

        // the server prices in TRY at 32.50: BTC 1365000, ETH 81250; the $ label divides by the rate
        assertTrue(Ortam.bekle(() -> Ortam.yazi(kok, R.id.gunceltry).equals("₺1690000.000")));
        // The dollar label divides 1690000 by 32.50 to get 52000.
        assertEquals("$52000.000", Ortam.yazi(kok, R.id.guncelusd));
        // The row price is Bitcoin's TRY price as the server sends it.
        assertEquals("₺1365000.0000", Ortam.satir(kok, R.id.piyasa, 0, R.id.coinadet));
        assertEquals("TRY", Ortam.yazi(kok, R.id.hesapturu));
    }
}
