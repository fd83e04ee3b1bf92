// Stand-in for the coin-markets API (v3 coins/markets) and the Turkish exchange-rate JSON that
// the app calls (Sabitler.API_URL). It serves the coins and the USD/TRY rate of stubs/piyasa.csv:
//   /coins/markets?vs_currency=usd|try&ids=a,b&per_page=N&page=N  sorted by market cap, paged
//   /doviz.json                                                   {"USD":{"alis":"…","satis":"…"}}
//   /coin.png                                                     the image of every coin
// Run from the project's root: java stubs/PiyasaSunucu.java [port]   (port 18089 by default)
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PiyasaSunucu {

    static final Path KLASOR = Path.of(System.getProperty("stubs", "stubs"));
    static final List<String[]> coinler = new ArrayList<>();
    static String alis = "1", satis = "1";
    static String adres;

    public static void main(String[] args) throws IOException {
        for (String satir : Files.readAllLines(KLASOR.resolve("piyasa.csv"))) {
            if (satir.isBlank() || satir.startsWith("#")) continue;
            String[] s = satir.split(",");
            if (s[0].equals("USD")) {
                alis = s[1];
                satis = s[2];
            } else {
                coinler.add(s);
            }
        }
        // Always sorted by market cap, whatever order is requested; the public endpoint takes an
        // order parameter.
        coinler.sort((a, b) -> Double.compare(Double.parseDouble(b[4]), Double.parseDouble(a[4])));

        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18089;
        adres = "http://127.0.0.1:" + port;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", PiyasaSunucu::cevapla);
        server.start();
        System.out.println("PiyasaSunucu listening on " + adres);
    }

    static void cevapla(HttpExchange ex) throws IOException {
        String yol = ex.getRequestURI().getPath();
        Map<String, String> q = sorgu(ex.getRequestURI().getRawQuery());
        if (yol.equals("/coins/markets")) {
            gonder(ex, 200, "application/json", piyasa(q).getBytes(StandardCharsets.UTF_8));
        } else if (yol.equals("/doviz.json")) {
            String kur = "{\"USD\":{\"alis\":\"" + alis + "\",\"satis\":\"" + satis + "\"}}";
            gonder(ex, 200, "application/json", kur.getBytes(StandardCharsets.UTF_8));
        } else if (yol.equals("/coin.png")) {
            gonder(ex, 200, "image/png", Files.readAllBytes(KLASOR.resolve("coin.png")));
        } else {
            gonder(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    // The coins sorted by market cap, filtered by ids, paged by per_page and page; money fields in
    // TRY at the selling rate when vs_currency=try.
    static String piyasa(Map<String, String> q) {
        // Any vs_currency but try, even a missing one, prices in USD here; the public endpoint
        // requires vs_currency and rejects unknown ones.
        double carpan = "try".equalsIgnoreCase(q.get("vs_currency")) ? Double.parseDouble(satis) : 1.0;
        List<String> ids = q.containsKey("ids") ? Arrays.asList(q.get("ids").toLowerCase().split(",")) : null;
        // No upper bound on per_page here, while the public endpoint caps pages at 250.
        int sayfaBoyu = Integer.parseInt(q.getOrDefault("per_page", "100"));
        int sayfa = Integer.parseInt(q.getOrDefault("page", "1"));

        List<String> secilen = new ArrayList<>();
        for (int i = 0; i < coinler.size(); i++) {
            String[] c = coinler.get(i);
            if (ids != null && !ids.contains(c[0])) continue;
            // Each coin carries only these fields and the same local image; the public endpoint
            // returns more, such as total_volume, and an image per coin.
            secilen.add("{\"id\":\"" + c[0] + "\",\"symbol\":\"" + c[1] + "\",\"name\":\"" + c[2]
                    + "\",\"image\":\"" + adres + "/coin.png\",\"current_price\":" + para(c[3], carpan)
                    + ",\"market_cap\":" + Math.round(Double.parseDouble(c[4]) * carpan) + ",\"market_cap_rank\":" + (i + 1)
                    + ",\"high_24h\":" + para(c[5], carpan) + ",\"low_24h\":" + para(c[6], carpan)
                    + ",\"price_change_24h\":" + para(c[7], carpan) + ",\"price_change_percentage_24h\":" + c[8] + "}");
        }
        int bas = Math.min(secilen.size(), Math.max(0, (sayfa - 1) * sayfaBoyu));
        int son = Math.min(secilen.size(), bas + sayfaBoyu);
        return "[" + String.join(",", secilen.subList(bas, son)) + "]";
    }

    static String para(String usd, double carpan) {
        return String.valueOf(Math.round(Double.parseDouble(usd) * carpan * 1e8) / 1e8);
    }

    static Map<String, String> sorgu(String ham) {
        Map<String, String> q = new HashMap<>();
        if (ham == null) return q;
        for (String p : ham.split("&")) {
            String[] kv = p.split("=", 2);
            q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return q;
    }

    static void gonder(HttpExchange ex, int kod, String tur, byte[] govde) throws IOException {
        ex.getResponseHeaders().set("Content-Type", tur);
        ex.sendResponseHeaders(kod, govde.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(govde);
        }
    }
}
