package com.welretia.coincuzdan;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;


import com.welretia.coincuzdan.database.DatabaseHelper;
import com.welretia.coincuzdan.database.IslemlerDatabaseHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.Socket;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * What the tests and Baslat share: the stubs/ market and exchange-rate server on this machine,
 * Sabitler pointed at it, MainActivity started under Robolectric, and waits for real answers.
 */
public class Ortam {

    static final int PORT = 18089;
    static final String ADRES = "http://127.0.0.1:" + PORT;

    /** Starts stubs/PiyasaSunucu.java unless it already answers, and resets the shared state. */
    public static void hazirla() throws Exception {
        if (!acik()) {
            final Process p = new ProcessBuilder("java", "stubs/PiyasaSunucu.java", String.valueOf(PORT))
                    .redirectErrorStream(true).redirectOutput(new File("target/piyasa-sunucu.log")).start();
            Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
            for (int i = 0; i < 300 && !acik(); i++) Thread.sleep(100);
        }
        Sabitler.API_URL.Piyasa = ADRES + "/coins/";
        Sabitler.API_URL.Doviz = ADRES + "/doviz.json";
        Sabitler.Hesap.Hesap = "USD";
        Sabitler.Coinler.Liste = new ArrayList<>();
    }

    static boolean acik() {
        try (Socket s = new Socket("127.0.0.1", PORT)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static MainActivity baslat() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public static void coinKaydet(String hesap, String id, String simbol, String isim) {
        new DatabaseHelper(RuntimeEnvironment.getApplication()).addCoin(hesap, id, simbol, isim, ADRES + "/coin.png");
    }

    public static void islemKaydet(String hesap, String tur, String coin, double adet, double kur) {
        new IslemlerDatabaseHelper(RuntimeEnvironment.getApplication()).addIslem(hesap, tur, coin, adet, kur);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static boolean bekle(BooleanSupplier kosul) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (kosul.getAsBoolean()) return true;
            Thread.sleep(100);
        }
        return false;
    }

    /** The text of view id in row sira of the list listeId under kok. */
    public static String satir(View kok, int listeId, int sira, int id) {
        android.widget.ListView liste = kok.findViewById(listeId);
        return yazi(liste.getAdapter().getView(sira, null, liste), id);
    }

    public static String yazi(View kok, int id) {
        return ((android.widget.TextView) kok.findViewById(id)).getText().toString();
    }
}
