package com.welretia.coincuzdan;

import com.welretia.coincuzdan.modal.CoinListe;

import java.util.ArrayList;

/**
 * Values shared by every screen: the account in use, the market list, the exchange rates, the
 * app's pages and the addresses of the market and exchange-rate services.
 */
public class Sabitler {

    public static class Hesap {
        // "USD" or "TRY"; both databases filter on it.
        public static String Hesap = "USD";
    }

    public static class Coinler {
        // The market list shown in the add-coin dialog, filled by HomeFragment.listeyiCek.
        public static ArrayList<CoinListe> Liste = new ArrayList<CoinListe>();
    }

    public static class Birimler {
        public static double Doviz = 1.0;
        public static double USD = 1.0;
        // The USD to TRY selling rate.
        public static double TL = 1.0;
        public static String Doviz_Birim = "TRY";
    }

    public static class Sayfalar {
        public static String Iletisim = "mailto:YOUR_MAIL_ADDRESS";
        public static String Facebook = "https://www.facebook.com/YOUR_PAGE";
        public static String Instagram = "https://www.instagram.com/YOUR_PAGE";
        public static String Twitter = "https://twitter.com/YOUR_PAGE";
        public static String Kullanim = "https://YOUR_SITE/kullanim";
    }

    public static class API_URL {
        // API.GetArray puts the path ("markets?...") after this address.
        public static String Piyasa = "https://api.coingecko.com/api/v3/coins/";
        public static String Doviz = "https://api.genelpara.com/embed/doviz.json";
    }
}
