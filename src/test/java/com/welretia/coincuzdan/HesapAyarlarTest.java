/*
 * Covers the home screen's buttons: switching the account restarts MainActivity on the other
 * account's coins and currency sign, the settings dialog's buttons open fixed view addresses and
 * its support button logs a shown interstitial, the usage button opens the guide, and Adapter
 * binds market rows. setUp resets the shared state through Ortam.hazirla and builds a fully set up
 * activity for each test. tiklaVeAcilan clicks a view and takes the next activity start that
 * Robolectric recorded.
 */
package com.welretia.coincuzdan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.welretia.coincuzdan.adapter.Adapter;
import com.welretia.coincuzdan.modal.CoinListe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;

/** The account switch, settings and links, usage guide and market rows. */
@RunWith(RobolectricTestRunner.class)
public class HesapAyarlarTest {

    /**
     * Kept so the switch test can destroy the old screen after it has finished.
     */
    ActivityController<MainActivity> denetim;
    MainActivity activity;
    View kok;

    @Before
    public void setUp() throws Exception {
        Ortam.hazirla();
        denetim = Robolectric.buildActivity(MainActivity.class).setup();
        activity = denetim.get();
        kok = activity.findViewById(android.R.id.content);
    }

    Intent tiklaVeAcilan(View v) {
        v.performClick();
        // Robolectric removes the intent it returns from its record, so each click reads its own
        // start; the result is null if the click started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void hesapDegisinceDigerHesabinCoinleriVeIsaretiGorunur() throws Exception {
        Ortam.coinKaydet("USD", "bitcoin", "BTC", "Bitcoin");
        Ortam.coinKaydet("USD", "ethereum", "ETH", "Ethereum");
        Ortam.coinKaydet("TRY", "solana", "SOL", "Solana");
        Ortam.coinKaydet("TRY", "ripple", "XRP", "XRP");

        // Four coins over two accounts, two each, so the list count and symbols show which account
        // the new screen uses.
        Intent yeni = tiklaVeAcilan(kok.findViewById(R.id.hesap_degistir));

        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), yeni.getComponent().getClassName());
        // Robolectric does not start the recorded intent itself, so the new screen is built from
        // it here.
        View yeniKok = Robolectric.buildActivity(MainActivity.class, yeni).setup().get().findViewById(android.R.id.content);
        assertEquals("TRY", Ortam.yazi(yeniKok, R.id.hesapturu));
        assertEquals("₺0.0000", Ortam.yazi(yeniKok, R.id.harcananusd));
        assertEquals("₺0.0000", Ortam.yazi(yeniKok, R.id.karzararusd));
        assertEquals(2, ((ListView) yeniKok.findViewById(R.id.piyasa)).getAdapter().getCount());
        assertEquals("SOL", Ortam.satir(yeniKok, R.id.piyasa, 0, R.id.coinisim));
        assertEquals("XRP", Ortam.satir(yeniKok, R.id.piyasa, 1, R.id.coinisim));

        // the finished screen is destroyed: no refresh writes to its views any more
        TextView guncel = kok.findViewById(R.id.guncelusd);
        denetim.pause().stop().destroy();
        guncel.setText("");
        // Its result is ignored: with nothing writing, the wait runs its full ten seconds and the
        // assertion below decides.
        Ortam.bekle(() -> guncel.length() > 0);
        assertEquals("", guncel.getText().toString());
    }

    @Test
    public void ayarlarDugmeleriAdresleriniAcarDestekReklamGosterir() {
        kok.findViewById(R.id.ayarlar).performClick();
        Dialog ayarlar = ShadowDialog.getLatestDialog();
        Spinner birim = ayarlar.findViewById(R.id.birim_sec);
        assertEquals("USD", birim.getAdapter().getItem(0));
        assertEquals("TRY", birim.getAdapter().getItem(1));

        // Each row pairs a dialog button's id with the data address its view intent must carry.
        Object[][] tablo = {
                {R.id.puanVer, "market://details?id=com.welretia.coincuzdan"},
                {R.id.dahaFazlaUygulama, "market://details?dev=YOUR_DEVELOPER_ID"},
                {R.id.iletisim, Sabitler.Sayfalar.Iletisim},
                {R.id.fb, Sabitler.Sayfalar.Facebook},
                {R.id.ig, Sabitler.Sayfalar.Instagram},
                {R.id.tw, Sabitler.Sayfalar.Twitter},
                {R.id.kullanimKlavuzu, Sabitler.Sayfalar.Kullanim},
        };
        for (Object[] satir : tablo) {
            // The id comes back boxed from the Object row, so it is cast to Integer before the
            // lookup.
            Intent acilan = tiklaVeAcilan(ayarlar.findViewById((Integer) satir[0]));
            assertEquals(Intent.ACTION_VIEW, acilan.getAction());
            assertEquals(satir[1], acilan.getDataString());
        }

        // Cleared so that the first InterstitialAd entry read below comes from this click.
        ShadowLog.clear();
        ayarlar.findViewById(R.id.destek).performClick();
        // Runs the work the click posted to the main looper before the log is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("shown: " + activity.getString(R.string.app_interstitial), ShadowLog.getLogsForTag("InterstitialAd").get(0).msg);
    }

    @Test
    public void kullanimDugmesiKilavuzuAcar() {
        Intent acilan = tiklaVeAcilan(kok.findViewById(R.id.kullanim));

        assertEquals(Intent.ACTION_VIEW, acilan.getAction());
        assertEquals(Sabitler.Sayfalar.Kullanim, acilan.getDataString());
    }

    /**
     * Builds a market entry whose symbol fills three of its text fields, with the server's coin
     * image, a fixed 24-hour high and the given volume, price and change.
     */
    static CoinListe coin(String simbol, String hacim, double fiyat, String oran) {
        CoinListe c = new CoinListe(null, simbol, simbol, simbol, Ortam.ADRES + "/coin.png");
        c.setCoinHacim(hacim);
        c.setCoinFiyat(fiyat);
        c.setCoin24SEnYuksek("1");
        c.setCoin24SDegisimOran(oran);
        return c;
    }

    @Test
    public void piyasaSatirlariHacimFiyatVeDegisimle() {
        // A list outside the screen, so Adapter's binding is checked on its own.
        ListView liste = new ListView(activity);
        liste.setAdapter(new Adapter(activity, new ArrayList<>(Arrays.asList(
                coin("btc", "1234567", 42000.5, "2.5"), coin("ada", "999", 0.5, "-1.2")))));

        View artan = liste.getAdapter().getView(0, null, liste);
        assertEquals("BTC", Ortam.yazi(artan, R.id.coinisim));
        // 1234567 is shortened to 1.2Mn, while 999 in the second row stays whole.
        assertEquals("Hacim: 1.2Mn", Ortam.yazi(artan, R.id.coinhacim));
        assertEquals("$42000.5", Ortam.yazi(artan, R.id.coinadet));
        TextView degisim = artan.findViewById(R.id.cointlfiyat);
        assertEquals("2.5", degisim.getText().toString());
        // A positive change is drawn green, with the rising icon on its left.
        assertEquals(Color.parseColor("#00FF0A"), degisim.getCurrentTextColor());
        assertEquals(R.drawable.yukselis, shadowOf(degisim.getCompoundDrawables()[0]).getCreatedFromResId());

        // the falling coin bound to the rising coin's recycled row
        View azalan = liste.getAdapter().getView(1, artan, liste);
        assertEquals("Hacim: 999", Ortam.yazi(azalan, R.id.coinhacim));
        // degisim still belongs to the reused view, so its new text and colour show getView
        // rebinding a recycled row rather than inflating a fresh one.
        assertEquals("-1.2", degisim.getText().toString());
        assertEquals(Color.parseColor("#FF0000"), degisim.getCurrentTextColor());
        assertEquals(R.drawable.dusus, shadowOf(degisim.getCompoundDrawables()[0]).getCreatedFromResId());
    }
}
