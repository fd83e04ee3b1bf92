/*
 * Used as an entry point rather than a check: it asserts nothing and only prints the home screen's
 * header totals and each portfolio row.
 */
package com.welretia.coincuzdan;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start here: mvn -q test -Dtest=Baslat. Starts the stubs/ server, opens MainActivity
 * under Robolectric, lets the first refreshes arrive and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Baslat {

    @Test
    public void baslat() throws Exception {
        Ortam.hazirla();
        View kok = Ortam.baslat().findViewById(android.R.id.content);
        // The first wait ends once the market list has arrived, or after ten seconds.
        Ortam.bekle(() -> Sabitler.Coinler.Liste.size() > 0);
        // A condition that never holds makes bekle run the main looper for its full ten seconds,
        // leaving time for the refreshes that follow.
        Ortam.bekle(() -> false);

        System.out.println("Hesap: " + Ortam.yazi(kok, R.id.hesapturu) + " (piyasada " + Sabitler.Coinler.Liste.size() + " coin)");
        System.out.println("Harcanan: " + Ortam.yazi(kok, R.id.harcananusd) + "  Güncel: " + Ortam.yazi(kok, R.id.guncelusd)
                + " / " + Ortam.yazi(kok, R.id.gunceltry) + "  Kar/Zarar: " + Ortam.yazi(kok, R.id.karzararusd));
        ListView liste = kok.findViewById(R.id.piyasa);
        for (int i = 0; i < liste.getAdapter().getCount(); i++) {
            // Each row is bound into a new view, with no recycled one, so what is printed is what
            // getView sets for that position.
            View satir = liste.getAdapter().getView(i, null, liste);
            System.out.println(Ortam.yazi(satir, R.id.coinisim) + "  fiyat " + Ortam.yazi(satir, R.id.coinadet)
                    + "  harcanan " + Ortam.yazi(satir, R.id.harcananfiyat) + "  güncel " + Ortam.yazi(satir, R.id.guncelfiyat)
                    + "  kar/zarar " + Ortam.yazi(satir, R.id.karzararfiyat) + " " + Ortam.yazi(satir, R.id.cointlfiyat));
        }
    }
}
