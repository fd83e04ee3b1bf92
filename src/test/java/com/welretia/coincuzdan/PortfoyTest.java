/*
 * Drives HomeFragment's dialogs end to end: adding a coin from the searched market list, refusing
 * a coin already saved, warning on an empty market list, deleting a coin together with its
 * transactions, and listing, adding and deleting transactions. baslat opens the screen and waits
 * until the server's ten coins fill Sabitler.Coinler.Liste, the list the add-coin dialog offers.
 * The helpers click rows through the adapter, confirm long presses with the alert's positive
 * button, and read transactions straight from IslemlerDatabaseHelper, so each check sees what was
 * stored and not only what is shown.
 */
package com.welretia.coincuzdan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.welretia.coincuzdan.database.DatabaseHelper;
import com.welretia.coincuzdan.database.IslemlerDatabaseHelper;
import com.welretia.coincuzdan.modal.Islemler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Editing the portfolio through HomeFragment's own views and dialogs. */
@RunWith(RobolectricTestRunner.class)
public class PortfoyTest {

    View kok;

    @Before
    public void setUp() throws Exception {
        Ortam.hazirla();
    }

    void baslat() throws InterruptedException {
        kok = Ortam.baslat().findViewById(android.R.id.content);
        // Asserted, so a server that never answers fails the test here instead of in a later
        // dialog.
        assertTrue(Ortam.bekle(() -> Sabitler.Coinler.Liste.size() == 10));
    }

    ListView coinEkleListesi() {
        // Each click opens a new dialog, and getLatestDialog returns that newest one.
        kok.findViewById(R.id.ekle).performClick();
        return ShadowDialog.getLatestDialog().findViewById(R.id.coinler);
    }

    /** Types metin into the open add-coin dialog's search and waits for sonuc matches. */
    static void ara(ListView liste, String metin, int sonuc) throws InterruptedException {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.ara)).setText(metin);
        // Polls for up to ten seconds, running the main looper, until exactly sonuc rows remain.
        assertTrue(Ortam.bekle(() -> liste.getAdapter().getCount() == sonuc));
    }

    /** The search is cleared: the next add-coin dialog offers all ten coins of stubs/piyasa.csv. */
    ListView tumPiyasaylaAcilir() throws InterruptedException {
        assertTrue(Ortam.bekle(() -> Sabitler.Coinler.Liste.size() == 10));
        ListView liste = coinEkleListesi();
        // Ten rows again show that no earlier search is still filtering.
        assertEquals(10, liste.getAdapter().getCount());
        return liste;
    }

    ListView portfoy() {
        return kok.findViewById(R.id.piyasa);
    }

    static void tikla(ListView liste, int sira) {
        // The row view is built from the adapter, and sira serves as both position and id.
        liste.performItemClick(liste.getAdapter().getView(sira, null, liste), sira, sira);
    }

    static void uzunBas(ListView liste, int sira) {
        // Called directly with no view; the positive button then confirms, and idling the looper
        // lets the work it posts finish.
        liste.getOnItemLongClickListener().onItemLongClick(liste, null, sira, sira);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ArrayList<Islemler> islemler(String coin) {
        // The result follows the account in Sabitler.Hesap.Hesap at call time, which the deletion
        // test uses to read the TRY account's rows.
        return new IslemlerDatabaseHelper(RuntimeEnvironment.getApplication()).getIslemList(coin);
    }

    @Test
    public void aramaylaSuzulenCoinEklenirVePortfoydeGorunur() throws Exception {
        baslat();
        // closed with back after a search
        ara(coinEkleListesi(), "bit", 1);
        ShadowDialog.getLatestDialog().onBackPressed();
        ListView liste = tumPiyasaylaAcilir();

        // Mixed case still matches, and both Ethereum and Tether contain eth.
        ara(liste, "eTh", 2);
        assertEquals("Ethereum (ETH)", Ortam.satir(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.coinler, 0, R.id.coinisim));
        assertEquals("Tether (USDT)", Ortam.satir(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.coinler, 1, R.id.coinisim));
        // Row 1, Tether, is the coin added.
        tikla(liste, 1);

        assertEquals(1, portfoy().getAdapter().getCount());
        assertEquals("USDT", Ortam.satir(kok, R.id.piyasa, 0, R.id.coinisim));
        // The coin is stored under its market id, not its symbol.
        assertEquals("tether", new DatabaseHelper(RuntimeEnvironment.getApplication()).getCoinList().get(0).getID());
    }

    @Test
    public void dahaOnceEklenenCoinIkinciKezEklenmez() throws Exception {
        Ortam.coinKaydet("USD", "bitcoin", "BTC", "Bitcoin");
        Ortam.coinKaydet("USD", "ethereum", "ETH", "Ethereum");
        baslat();
        ListView liste = coinEkleListesi();
        // Only Bitcoin, which is already saved, matches.
        ara(liste, "BIT", 1);

        tikla(liste, 0);

        assertEquals(2, new DatabaseHelper(RuntimeEnvironment.getApplication()).getCoinList().size());
        assertEquals(2, portfoy().getAdapter().getCount());
        // The search is reset even though nothing was added.
        tumPiyasaylaAcilir();
    }

    @Test
    public void bosPiyasaListesindeYalnizUyariGosterilir() throws Exception {
        // the market service does not answer: nothing listens on port 1
        Sabitler.API_URL.Piyasa = "http://127.0.0.1:1/";
        kok = Ortam.baslat().findViewById(android.R.id.content);
        // The wait never succeeds, so it runs ten seconds for the failed request to settle.
        Ortam.bekle(() -> false);
        ListView liste = coinEkleListesi();

        // A click at position 0 of the empty list, with no row view.
        liste.performItemClick(null, 0, 0);

        assertEquals("Liste boş!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, new DatabaseHelper(RuntimeEnvironment.getApplication()).getCoinList().size());
    }

    @Test
    public void coinIslemleriyleSilinirSonCoindeToplamlarSifirlanir() throws Exception {
        Ortam.coinKaydet("USD", "bitcoin", "BTC", "Bitcoin");
        Ortam.coinKaydet("USD", "ethereum", "ETH", "Ethereum");
        Ortam.islemKaydet("USD", "alis", "Bitcoin", 1, 40000);
        Ortam.islemKaydet("USD", "alis", "Ethereum", 2, 2000);
        Ortam.islemKaydet("TRY", "alis", "Bitcoin", 1, 1300000);
        baslat();
        // 40000 + 2 × 2000 = 44000; the TRY account's Bitcoin buy is not counted.
        assertTrue(Ortam.bekle(() -> Ortam.yazi(kok, R.id.harcananusd).equals("$44000.000")));

        // Long-pressing row 0 deletes Bitcoin and its USD transactions.
        uzunBas(portfoy(), 0);

        assertEquals(1, portfoy().getAdapter().getCount());
        assertEquals("ETH", Ortam.satir(kok, R.id.piyasa, 0, R.id.coinisim));
        assertEquals(0, islemler("Bitcoin").size());
        assertEquals(1, islemler("Ethereum").size());

        // Deleting the last coin resets the totals.
        uzunBas(portfoy(), 0);

        assertEquals(0, new DatabaseHelper(RuntimeEnvironment.getApplication()).getCoinList().size());
        assertEquals("$0.0000", Ortam.yazi(kok, R.id.harcananusd));
        // the refresh that follows writes the current values with three decimals
        assertEquals("$0.000", Ortam.yazi(kok, R.id.guncelusd));
        assertEquals("₺0.000", Ortam.yazi(kok, R.id.gunceltry));
        assertEquals("$0.0000", Ortam.yazi(kok, R.id.karzararusd));
        // the TRY account's Bitcoin keeps its transactions
        Sabitler.Hesap.Hesap = "TRY";
        // Still one: the deletion removed only the USD account's Bitcoin transactions.
        assertEquals(1, islemler("Bitcoin").size());
    }

    @Test
    public void islemlerToplamSatiriylaGosterilirEklenirVeSilinir() throws Exception {
        Ortam.coinKaydet("USD", "bitcoin", "BTC", "Bitcoin");
        Ortam.islemKaydet("USD", "alis", "Bitcoin", 2, 40000);
        Ortam.islemKaydet("USD", "satis", "Bitcoin", 1, 41000);
        baslat();

        // the two rows and the summary, net 1 BTC for 80000 - 41000
        tikla(portfoy(), 0);
        Dialog sayfa = ShadowDialog.getLatestDialog();
        ListView liste = sayfa.findViewById(R.id.islemler);
        // Two transactions and one summary row.
        assertEquals(3, liste.getAdapter().getCount());
        // A row reads coin name, amount and rate, with a trailing space; its total is 2 × 40000.
        assertEquals("Bitcoin - 2.000 - $40000.000 ", Ortam.satir(sayfa.findViewById(android.R.id.content), R.id.islemler, 0, R.id.coinAdetKur));
        assertEquals("$80000.000", Ortam.satir(sayfa.findViewById(android.R.id.content), R.id.islemler, 0, R.id.coinIslemTutari));
        // Row 2 is the summary, after the two transactions.
        assertEquals("1.000 BTC", Ortam.satir(sayfa.findViewById(android.R.id.content), R.id.islemler, 2, R.id.coinAdetKur));
        assertEquals("$39000.000", Ortam.satir(sayfa.findViewById(android.R.id.content), R.id.islemler, 2, R.id.coinIslemTutari));

        // an empty rate only warns; a sale of 0.5 at 44000 is saved
        sayfa.findViewById(R.id.islemEkleText).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.adet)).setText("0.5");
        // The rate field is still empty, so saving only warns and stores nothing.
        form.findViewById(R.id.islemEkle).performClick();
        assertEquals("Lütfen verileri doldurunuz!", ShadowToast.getTextOfLatestToast());
        assertEquals(2, islemler("Bitcoin").size());
        ((EditText) form.findViewById(R.id.kur)).setText(".");
        // A lone dot also counts as missing data.
        form.findViewById(R.id.islemEkle).performClick();
        assertEquals("Lütfen verileri doldurunuz!", ShadowToast.getTextOfLatestToast());
        assertEquals(2, islemler("Bitcoin").size());
        ((EditText) form.findViewById(R.id.kur)).setText("44000");
        ((Spinner) form.findViewById(R.id.alis_satis)).setSelection(1);
        // Spinner position 1 saves a sale, stored last as satis with its amount and rate.
        form.findViewById(R.id.islemEkle).performClick();
        ArrayList<Islemler> kayitlar = islemler("Bitcoin");
        assertEquals(3, kayitlar.size());
        assertEquals("satis", kayitlar.get(2).getTur());
        assertEquals(0.5, kayitlar.get(2).getCoinAdet(), 0);
        assertEquals(44000, kayitlar.get(2).getCoinKur(), 0);
        // Spent drops to 39000 - 0.5 × 44000 = 17000.
        assertTrue(Ortam.bekle(() -> Ortam.yazi(kok, R.id.harcananusd).equals("$17000.000")));

        // the summary row offers no deletion; the first buy is deleted by its id, the others stay
        tikla(portfoy(), 0);
        ListView islemListesi = ShadowDialog.getLatestDialog().findViewById(R.id.islemler);
        // Index 3 is the summary row after three transactions; no alert dialog may open.
        islemListesi.getOnItemLongClickListener().onItemLongClick(islemListesi, null, 3, 3);
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        // Row 0 is the 40000 buy; the two sales remain in their saved order.
        uzunBas(islemListesi, 0);
        kayitlar = islemler("Bitcoin");
        assertEquals(2, kayitlar.size());
        assertEquals("satis", kayitlar.get(0).getTur());
        assertEquals(41000, kayitlar.get(0).getCoinKur(), 0);
    }
}
