/*
 * Shows a coin portfolio screen: the saved coins with their current value and profit, plus totals
 * for net spent, current worth in USD and in TRY, and overall profit, and lets the user add or
 * delete coins and record buy or sell transactions. A refresh runs dovizAsyncTask → DovizGetir
 * (exchange rate) → DovizCekLocalden (picks the rate for the saved currency) → veriGuncelle (one
 * price request per coin) → veriLocaldenGuncelle, which rebuilds every figure from the transaction
 * database. Refreshes start on creation, on swipe, after each add or delete, and from a background
 * loop once a second. State is shared through static Sabitler values (account currency, rates,
 * market list) and through the coinListe field, which the portfolio adapter displays, so that list
 * must be changed in place.
 */
package com.welretia.coincuzdan.ui.home;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welretia.coincuzdan.API;
import com.welretia.coincuzdan.MainActivity;
import com.welretia.coincuzdan.R;
import com.welretia.coincuzdan.Sabitler;
import com.welretia.coincuzdan.adapter.IslemlerAdapter;
import com.welretia.coincuzdan.adapter.PortfoyAdapter;
import com.welretia.coincuzdan.adapter.SpinnerAdapter;
import com.welretia.coincuzdan.database.DatabaseHelper;
import com.welretia.coincuzdan.database.IslemlerDatabaseHelper;
import com.welretia.coincuzdan.modal.CoinListe;
import com.welretia.coincuzdan.modal.Islemler;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {

    /**
     * Portfolio rows shown by the PortfoyAdapter. They are loaded from DatabaseHelper, and each
     * refresh writes price, current value, cost and profit text into these same objects.
     */
    ArrayList<CoinListe> coinListe = new ArrayList<CoinListe>();
    /**
     * Market entries from listeyiCek whose symbol is not already among the coins saved in the
     * portfolio database.
     */
    ArrayList<CoinListe> coinListesi = new ArrayList<CoinListe>();
    ArrayList<String> coinIsimListesi = new ArrayList<String>();

    /**
     * Summary labels: net spent in the account currency, current worth in USD and in TRY, overall
     * profit, and the account currency code.
     */
    TextView harcananBaslik;
    TextView harcananUSD;
    TextView guncelUSD;
    TextView guncelTRY;
    TextView karzararUSD;
    TextView hesapTuru;

    PortfoyAdapter adapter;
    IslemlerAdapter islemlerAdapter;

    ListView listView;

    ImageView ekle;
    ImageView kullanim;
    ImageView hesap_degistir;
    ImageView ayarlar;

    SwipeRefreshLayout swipe;

    /**
     * Last interstitial that finished loading, or null after a failed load. The support entry in
     * the settings dialog loads a fresh one and shows it.
     */
    InterstitialAd mInterstitialAd;

    private HomeViewModel homeViewModel;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        homeViewModel = new ViewModelProvider(this).get(HomeViewModel.class);
        View root = inflater.inflate(R.layout.fragment_home, container, false);

        // Two stores: db keeps the saved coins, and idb keeps the buy and sell transactions, which
        // are keyed by coin name rather than by coin id.
        final DatabaseHelper db = new DatabaseHelper(getContext());
        final IslemlerDatabaseHelper idb = new IslemlerDatabaseHelper(getContext());

        new dovizAsyncTask().execute(idb);

        // The market list is static, so it is fetched once per process and reused by later
        // instances of this screen for as long as it holds entries.
        if (Sabitler.Coinler.Liste == null || Sabitler.Coinler.Liste.size() <= 0) {
            listeyiCek(db);
        }
        yukle(getContext(), root);


        listView = root.findViewById(R.id.piyasa);
        hesap_degistir = root.findViewById(R.id.hesap_degistir);
        ekle = root.findViewById(R.id.ekle);
        ayarlar = root.findViewById(R.id.ayarlar);
        kullanim = root.findViewById(R.id.kullanim);
        hesapTuru = root.findViewById(R.id.hesapturu);
        harcananBaslik = root.findViewById(R.id.harcananBaslik);
        harcananUSD = root.findViewById(R.id.harcananusd);
        guncelUSD = root.findViewById(R.id.guncelusd);
        guncelTRY = root.findViewById(R.id.gunceltry);
        karzararUSD = root.findViewById(R.id.karzararusd);
        swipe = root.findViewById(R.id.swipe);

        // Zero placeholders until the first refresh. The spent and profit labels take the account
        // currency sign, while the two worth labels are fixed to USD and TRY.
        harcananUSD.setText(Sabitler.Hesap.Hesap.equalsIgnoreCase("USD") ? "$0.0000" : "₺0.0000");
        guncelUSD.setText("$0.0000");
        guncelTRY.setText("₺0.0000");
        karzararUSD.setText(Sabitler.Hesap.Hesap.equalsIgnoreCase("USD") ? "$0.0000" : "₺0.0000");

        // yukle assigns a fresh empty coinListe and binds a new adapter to it, so the saved coins
        // must be added after this call and never before; anything added earlier would be dropped
        // from what the list shows.
        yukle(getContext(), root);
        coinListe.addAll(db.getCoinList());

        AdRequest adRequest = new AdRequest.Builder().build();
        // Preloads an interstitial into mInterstitialAd; a failed load leaves the field null.
        InterstitialAd.load(getContext(), getString(R.string.app_interstitial), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });

        // The task only starts requests, so the spinner is hidden right away. A price response
        // clears it again in veriGuncelle.
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new dovizAsyncTask().execute(idb);
                swipe.setRefreshing(false);
            }
        });
        // A long press on a portfolio row offers to delete the coin together with all of its
        // transactions.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setTitle("UYARI!");
                builder.setMessage("Bu Coin işlemleriyle birlikte kalıcı olarak silinsin mi?\nBu işlem geri alınamaz!");
                builder.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The coin row is deleted by its database id, and its transactions by coin
                        // name, the key they were stored under in addIslem.
                        db.veriSil(String.valueOf(coinListe.get(position).getDbID()));
                        idb.veriSil(String.valueOf(coinListe.get(position).getCoinIsim()));
                        // Removing from coinListe in place keeps the adapter's list in step with
                        // the database without rebuilding the adapter.
                        coinListe.remove(position);
                        adapter.notifyDataSetChanged();
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        new dovizAsyncTask().execute(idb);

                        // The refresh writes the spent and profit labels only for coins that have
                        // transactions, so after the last coin is gone they would keep their old
                        // values; they are reset here instead.
                        if (coinListe.size() == 0) {
                            harcananUSD.setText(Sabitler.Hesap.Hesap.equalsIgnoreCase("USD") ? "$0.0000" : "₺0.0000");
                            guncelUSD.setText("$0.0000");
                            guncelTRY.setText("₺0.0000");
                            karzararUSD.setText(Sabitler.Hesap.Hesap.equalsIgnoreCase("USD") ? "$0.0000" : "₺0.0000");
                        }
                    }
                });
                builder.setNegativeButton("Hayır", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();

                return true;
            }
        });
        hesapTuru.setText(Sabitler.Hesap.Hesap);
        // Switches the account currency between USD and TRY, then restarts MainActivity so every
        // screen reloads with prices requested in the new currency.
        hesap_degistir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Sabitler.Hesap.Hesap.equalsIgnoreCase("USD")) {
                    Sabitler.Hesap.Hesap = "TRY";
                } else {
                    Sabitler.Hesap.Hesap = "USD";
                }

                // Hesap is static, so the new value survives the activity restart within the same
                // process.
                getActivity().finish();
                getContext().startActivity(new Intent(getContext(), MainActivity.class));
            }
        });
        // Opens the settings dialog with the rating, more-apps, support, contact, social and guide
        // entries.
        ayarlar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog_ayarlar = new Dialog(getContext());
                View view = LayoutInflater.from(getContext()).inflate(R.layout.birim_sec, null);
                dialog_ayarlar.setContentView(view);

                final Spinner sp = dialog_ayarlar.findViewById(R.id.birim_sec);
                final TextView puanVer = dialog_ayarlar.findViewById(R.id.puanVer);
                final TextView dahaFazlaUygulama = dialog_ayarlar.findViewById(R.id.dahaFazlaUygulama);
                final TextView destek = dialog_ayarlar.findViewById(R.id.destek);
                final TextView iletisim = dialog_ayarlar.findViewById(R.id.iletisim);
                final TextView fb = dialog_ayarlar.findViewById(R.id.fb);
                final TextView ig = dialog_ayarlar.findViewById(R.id.ig);
                final TextView tw = dialog_ayarlar.findViewById(R.id.tw);
                final TextView kullanimKlavuzu = dialog_ayarlar.findViewById(R.id.kullanimKlavuzu);

                final List<String> spinnerarray = new ArrayList<String>();
                spinnerarray.add("USD");
                spinnerarray.add("TRY");

                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, spinnerarray);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                sp.setAdapter(dataAdapter);

                dialog_ayarlar.show();

                puanVer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the store app through a market: link for this package; when no app
                        // handles that scheme, ActivityNotFoundException switches to the web page
                        // for the same package.
                        final String appPackageName = getActivity().getPackageName();
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (android.content.ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                    }
                });

                dahaFazlaUygulama.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?dev=YOUR_DEVELOPER_ID")));
                        } catch (android.content.ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID")));
                        }
                    }
                });

                // Each tap loads a new interstitial and shows it as soon as it arrives. If loading
                // fails, nothing is shown and the field is cleared.
                destek.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        InterstitialAd.load(getContext(), getString(R.string.app_interstitial), adRequest,
                                new InterstitialAdLoadCallback() {
                                    @Override
                                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                        mInterstitialAd = interstitialAd;
                                        if (mInterstitialAd != null) {
                                            mInterstitialAd.show(getActivity());
                                        }
                                    }

                                    @Override
                                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                        mInterstitialAd = null;
                                    }
                                });
                    }
                });
                iletisim.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // These entries open the addresses held in Sabitler.Sayfalar in whatever
                        // app handles a view intent for them.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Sabitler.Sayfalar.Iletisim)));
                    }
                });
                fb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Sabitler.Sayfalar.Facebook)));
                    }
                });
                ig.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Sabitler.Sayfalar.Instagram)));
                    }
                });
                tw.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Sabitler.Sayfalar.Twitter)));
                    }
                });
                kullanimKlavuzu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Sabitler.Sayfalar.Kullanim)));
                    }
                });
            }
        });

        ekle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Full-screen dialog for picking a coin from the static market list and adding it
                // to the portfolio.
                Dialog dialog_coin_ekle = new Dialog(getContext());
                View view = LayoutInflater.from(getContext()).inflate(R.layout.coin_ekle, null);
                dialog_coin_ekle.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_coin_ekle.setContentView(view);
                dialog_coin_ekle.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

                final TextView coinEkle = dialog_coin_ekle.findViewById(R.id.coinEkle);
                final EditText ara = dialog_coin_ekle.findViewById(R.id.ara);
                final ListView lv = dialog_coin_ekle.findViewById(R.id.coinler);

                // The adapter shows Sabitler.Coinler.Liste, the static list that listeyiCek fills.
                final SpinnerAdapter dataAdapterCoin = new SpinnerAdapter(getContext(), Sabitler.Coinler.Liste);
                lv.setAdapter(dataAdapterCoin);
                // Clears the search filter on the shared adapter, whichever way the dialog closes.
                dialog_coin_ekle.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        dataAdapterCoin.getFilter().filter("");
                    }
                });

                dialog_coin_ekle.show();
                coinEkle.setVisibility(View.GONE);
                // Filter the coin list as the user types
                ara.addTextChangedListener(new TextWatcher() {
                    public void afterTextChanged(Editable s) {

                    }

                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        dataAdapterCoin.getFilter().filter(s);
                    }
                });

                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent1, View view, int position, long id) {
                        // A pick is checked against the saved coins: isAdded becomes true at the
                        // first symbol match ignoring case, so a coin already in the portfolio is
                        // not saved twice, and the dialog closes either way. With no saved coins
                        // the loop does not run and the coin is added.
                        if (Sabitler.Coinler.Liste.size() > 0) {
                            boolean isAdded = false;
                            ArrayList<CoinListe> coinList = db.getCoinList();
                            for (CoinListe c : coinList) {
                                isAdded = Sabitler.Coinler.Liste.get(position).getCoinSimbol().toUpperCase().equalsIgnoreCase(c.getCoinSimbol().toUpperCase());
                                if (isAdded) {
                                    break;
                                }
                            }
                            if (!isAdded) {
                                db.addCoin(Sabitler.Hesap.Hesap,
                                        Sabitler.Coinler.Liste.get(position).getID(),
                                        Sabitler.Coinler.Liste.get(position).getCoinSimbol().toUpperCase(Locale.ROOT),
                                        Sabitler.Coinler.Liste.get(position).getCoinIsim(),
                                        Sabitler.Coinler.Liste.get(position).getCoinResim()
                                );
                                db.close();
                                // clear and addAll keep the same list object the adapter was built
                                // on in yukle. Assigning a new list here would leave the adapter
                                // showing the old one. Reloading from the database also gives the
                                // new row its database id, which the long-press delete uses.
                                coinListe.clear();
                                coinListe.addAll(db.getCoinList());
                                adapter.notifyDataSetChanged();
                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                new dovizAsyncTask().execute(idb);
                            }
                            dialog_coin_ekle.dismiss();
                        } else {
                            Toast.makeText(getContext(), "Liste boş!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

        kullanim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Sabitler.Sayfalar.Kullanim)));
            }
        });

        // Created on the main thread, so runnables posted to it run there. That is where
        // AsyncTask.execute must be called and where the views it ends up updating live.
        final Handler mHandler = new Handler();

        // Creating and Starting a new thread; it ends once the fragment leaves its activity
        new Thread(new Runnable() {
            public void run() {
                // At most 51 passes one second apart, since i runs from 0 to 50. The automatic
                // refresh therefore stops after about 51 seconds even while the screen stays open.
                // isAdded is checked before each pass.
                for (int i = 0; i <= 50 && isAdded(); i++) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // run the refresh on the main thread
                    mHandler.post(new Runnable() {
                        public void run() {
                            new dovizAsyncTask().execute(idb);
                        }
                    });
                }
            }
        }).start();

        // Tapping a portfolio row opens a bottom sheet listing that coin's transactions, with a
        // summary row at the end.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                final BottomSheetDialog islemDialog = new BottomSheetDialog(getContext());
                View view1 = LayoutInflater.from(getContext()).inflate(R.layout.islemler, null);
                islemDialog.setContentView(view1);
                islemDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                ListView islemlerListe = view1.findViewById(R.id.islemler);
                TextView islemEkleText = view1.findViewById(R.id.islemEkleText);

                final ArrayList<Islemler> islemlers = new ArrayList<Islemler>();
                // Transactions are keyed by coin name, the same key used when adding below and
                // when deleting the coin.
                islemlers.addAll(idb.getIslemList(coinListe.get(position).getCoinIsim()));

                Double toplamAdet = 0.0;
                Double toplamFiyat = 0.0;

                Islemler islemToplami = new Islemler();

                // Buys add to the net quantity and net cost, sells subtract at their own price,
                // and other types are ignored. Example: buy 2 at 25 and sell 1 at 40 give quantity
                // 1 and cost 50 − 40 = 10.
                for (Islemler islem : islemlers) {
                    if (islem.getTur().equalsIgnoreCase("alis")) {
                        toplamAdet += islem.getCoinAdet();
                        toplamFiyat += islem.getCoinKur() * islem.getCoinAdet();
                    } else if (islem.getTur().equalsIgnoreCase("satis")) {
                        toplamAdet -= islem.getCoinAdet();
                        toplamFiyat -= islem.getCoinKur() * islem.getCoinAdet();

                    }
                }

                // The summary row's CoinKur holds the net cost total, not a unit rate. Its dbID of
                // 1 is never used for deletion, because long presses on "toplam" rows return
                // early.
                islemToplami.setTur("toplam");
                islemToplami.setCoinKur(toplamFiyat);
                islemToplami.setCoinAdet(toplamAdet);
                islemToplami.setDbID(1);
                islemToplami.setCoin(coinListe.get(position).getCoinSimbol().toUpperCase());
                islemlers.add(islemToplami);

                try {
                    islemlerAdapter = new IslemlerAdapter(getContext(), islemlers);
                } catch (Exception e1) {
                    Toast.makeText(getContext(), "Öncelikle bir işlem ekleyiniz!", Toast.LENGTH_SHORT).show();
                }
                islemlerListe.setAdapter(islemlerAdapter);
                // position in this listener is the row in the sheet; it shadows the coin's
                // position in the portfolio list.
                islemlerListe.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                        // The summary row is no stored transaction, so it offers no deletion.
                        if (islemlers.get(position).getTur().equalsIgnoreCase("toplam")) {
                            return false;
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setIcon(android.R.drawable.ic_dialog_alert);
                        builder.setTitle("UYARI!");
                        builder.setMessage("Bu işlem kalıcı olarak silinsin mi?\nBu işlem geri alınamaz!");
                        builder.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The stored transaction is deleted by its own database id. The
                                // sheet is then closed rather than redrawn, and the refresh
                                // recomputes all totals.
                                String dbID = String.valueOf(islemlers.get(position).getDbID());

                                idb.veriIdSil(dbID);

                                islemlers.remove(position);
                                islemlerAdapter.notifyDataSetChanged();
                                islemDialog.dismiss();
                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                                new dovizAsyncTask().execute(idb);
                            }
                        });
                        builder.setNegativeButton("Hayır", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Declining closes the bottom sheet as well as the alert.
                                dialog.dismiss();
                                islemDialog.dismiss();
                            }
                        });
                        builder.show();

                        return true;
                    }
                });


                // Opens a form for a new buy or sell of the tapped coin.
                islemEkleText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Dialog dialog_islem_ekle = new Dialog(getContext());
                        View view = LayoutInflater.from(getContext()).inflate(R.layout.islem_ekle, null);
                        dialog_islem_ekle.setContentView(view);

                        final EditText adet = dialog_islem_ekle.findViewById(R.id.adet);
                        final EditText kur = dialog_islem_ekle.findViewById(R.id.kur);
                        final TextView islemEkle = dialog_islem_ekle.findViewById(R.id.islemEkle);
                        final Spinner alis_satis = dialog_islem_ekle.findViewById(R.id.alis_satis);
                        final List<String> spinnerarray = new ArrayList<String>();
                        spinnerarray.add("Alış");
                        spinnerarray.add("Satış");

                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, spinnerarray);
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        alis_satis.setAdapter(dataAdapter);

                        dialog_islem_ekle.show();

                        islemEkle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Empty fields, and text that is not a number (a lone "."),
                                // only warn.
                                if (!TextUtils.isEmpty(adet.getText()) && !TextUtils.isEmpty(kur.getText())) {
                                    try {
                                        // The spinner label is compared with == against the same
                                        // "Alış" literal that was put into spinnerarray. Identical
                                        // string literals are one interned object, so a buy is
                                        // stored as "alis" and anything else as "satis", the two
                                        // types the sums recognise.
                                        idb.addIslem(
                                                Sabitler.Hesap.Hesap,
                                                (spinnerarray.get(alis_satis.getSelectedItemPosition()) == "Alış" ? "alis" : "satis"),
                                                coinListe.get(position).getCoinIsim(),
                                                Double.parseDouble(String.valueOf(adet.getText())),
                                                Double.parseDouble(String.valueOf(kur.getText())));
                                    } catch (NumberFormatException e) {
                                        Toast.makeText(getContext(), "Lütfen verileri doldurunuz!", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    // After a save the sheet is closed, so its stale list is never
                                    // shown; reopening the row reads the transactions again.
                                    islemlerAdapter.notifyDataSetChanged();
                                    dialog_islem_ekle.dismiss();
                                    islemDialog.dismiss();

                                    try {
                                        Thread.sleep(100);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    new dovizAsyncTask().execute(idb);
                                    // Only a non-empty price response in veriGuncelle, or a swipe,
                                    // hides this spinner again.
                                    swipe.setRefreshing(true);
                                } else {
                                    Toast.makeText(getContext(), "Lütfen verileri doldurunuz!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                });
                islemDialog.show();
            }
        });

        return root;
    }

    /**
     * Reads the saved currency ("Doviz" in the "CoinMarket" preferences, "TRY" when absent), picks
     * the matching rate and refreshes prices. If anything here throws while the fragment is still
     * in its activity, the rate is fetched again and prices are refreshed anyway.
     */
    void DovizCekLocalden(IslemlerDatabaseHelper idb) {
        // getActivity() is null once the fragment is detached. The resulting exception lands in
        // the catch below, where isAdded stops the retry.
        try {
            SharedPreferences prefs = getActivity().getSharedPreferences("CoinMarket", Context.MODE_PRIVATE);
            String doviz = prefs.getString("Doviz", "TRY");
            Sabitler.Birimler.Doviz_Birim = doviz;

            // Doviz is the factor between the two currencies in the worth totals: 1.0 when the
            // saved currency is USD, otherwise the TL rate set by DovizGetir.
            Sabitler.Birimler.Doviz = ("USD".equals(Sabitler.Birimler.Doviz_Birim) ? Sabitler.Birimler.USD : Sabitler.Birimler.TL);

            veriGuncelle(idb);
        } catch (Exception ex) {
            // Once the fragment has left its activity, a refetch would only end up here again.
            if (isAdded()) {
                DovizGetir(idb);
                veriGuncelle(idb);
            }
        }
    }

    /**
     * Requests the current price of each portfolio coin in the account currency, then recomputes
     * all figures. veriLocaldenGuncelle is called after the loop, not from the listeners, so it
     * uses whatever prices are stored in the items when it runs. With an empty portfolio no
     * request is sent, but the totals are still recomputed.
     */
    void veriGuncelle(final IslemlerDatabaseHelper idb) {
        API api = API.getInstance();
        for (final CoinListe item : coinListe) {
            // One request per coin, filtered by the coin's id and priced in the lowercased account
            // currency, for example vs_currency=usd.
            String coinler = "markets?vs_currency=" + Sabitler.Hesap.Hesap.toLowerCase() + "&ids=" + item.getID() + "&order=market_cap_desc&per_page=500&page=1&sparkline=false";
            api.GetArray(coinler, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    // An empty response leaves the stored price as it was and does not hide the
                    // spinner.
                    if (response.length() > 0) {
                        // Loop through each array element and take its current price
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                // Get JSON object
                                JSONObject obj = null;
                                try {
                                    obj = response.getJSONObject(i);
                                } catch (IndexOutOfBoundsException e) {

                                }
                                double coinFiyat = obj.getDouble("current_price");

                                // Each element's current_price replaces the stored price. A
                                // JSONException on one element skips only that element, and every
                                // parsed element hides the refresh spinner.
                                item.setCoinFiyat(coinFiyat == 0 ? 0 : coinFiyat);
                                swipe.setRefreshing(false);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // An HTTP error or a timeout has no message, and a left fragment has no context.
                    if (isAdded()) {
                        Toast.makeText(getContext(), error.getMessage() != null ? error.getMessage() : error.toString(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        veriLocaldenGuncelle(idb);
    }

    /**
     * Fetches the exchange-rate object. The "satis" value of its USD entry becomes Birimler.TL,
     * and Birimler.USD is fixed at 1.0. DovizCekLocalden then continues to the price requests, so
     * a response without these keys ends the refresh chain in the catch.
     */
    void DovizGetir(final IslemlerDatabaseHelper idb) {
        API api = API.getInstance();
        api.GetObject(Sabitler.API_URL.Doviz, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject usd = response.getJSONObject("USD");
                    Sabitler.Birimler.TL = Double.valueOf(usd.getString("satis"));
                    Sabitler.Birimler.USD = 1.0;
                    // The value set here is replaced at once by DovizCekLocalden, which picks
                    // Doviz from the saved preference.
                    Sabitler.Birimler.Doviz = (Sabitler.Birimler.Doviz_Birim != "USD" ? Sabitler.Birimler.USD : Sabitler.Birimler.TL);
                    DovizCekLocalden(idb);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Rebuilds every figure from the transaction database and the prices stored in coinListe: net
     * spent, each coin's value and profit text, overall profit, and worth in USD and TRY. It then
     * redraws the portfolio list. All sums follow one rule: a buy adds quantity and quantity ×
     * price, and a sell subtracts both.
     */
    void veriLocaldenGuncelle(IslemlerDatabaseHelper idb) {

        Double alisToplam = 0.0;
        Double toplamKar = 0.0;

        // The currency signs are quoted, so DecimalFormat prints them as literal prefixes with
        // three decimals; 70 becomes $70.000.
        DecimalFormat tr = new DecimalFormat("'₺'0.000");
        DecimalFormat dlr = new DecimalFormat("'$'0.000");
        DecimalFormat decimaltoplamAlisFiyat = (Sabitler.Hesap.Hesap.equalsIgnoreCase("USD") ? dlr : tr);

        ArrayList<Islemler> islemler = new ArrayList<Islemler>();
        // alisToplam is the net spent over every stored transaction. Example: buy 2 at 25 and sell
        // 1 at 40 leave 50 − 40 = 10.
        islemler.addAll(idb.getAllIslemList());
        for (final Islemler item : islemler) {
            if (item.getTur().equalsIgnoreCase("alis"))
                alisToplam += item.getCoinAdet() * item.getCoinKur();

            if (item.getTur().equalsIgnoreCase("satis"))
                alisToplam -= item.getCoinAdet() * item.getCoinKur();
        }

        Iterator<CoinListe> it = coinListe.iterator();
        while (it.hasNext()) {
            final CoinListe item = it.next();
            ArrayList<Islemler> coinler = idb.getIslemList(item.getCoinIsim());
            // Coins without transactions are skipped, so their value and profit fields keep what
            // they held before. The spent and profit labels change only when at least one coin has
            // transactions.
            if (coinler.size() > 0) {
                harcananUSD.setText(decimaltoplamAlisFiyat.format(alisToplam));

                Double toplamAlisAdet = 0.0;
                Double toplamAlisFiyat = 0.0;
                ArrayList<Islemler> islemlers = new ArrayList<Islemler>();

                // The inner loop finds the entry with this coin's name and sums its transactions.
                // An entry whose coinHacim is still null adds nothing on this pass; the write
                // below makes it count from the next one.
                for (final CoinListe itemm : coinListe) {
                    if (itemm.getCoinHacim() != null) {
                        if (itemm.getCoinIsim().equalsIgnoreCase(item.getCoinIsim()) && Double.parseDouble(itemm.getCoinHacim()) != Double.NaN) {

                            islemlers.addAll(idb.getIslemList(itemm.getCoinIsim()));
                            for (Islemler islem : islemlers) {
                                if (islem.getTur().equalsIgnoreCase("alis")) {
                                    toplamAlisAdet += islem.getCoinAdet();
                                    toplamAlisFiyat += islem.getCoinKur() * islem.getCoinAdet();
                                } else if (islem.getTur().equalsIgnoreCase("satis")) {
                                    toplamAlisAdet -= islem.getCoinAdet();
                                    toplamAlisFiyat -= islem.getCoinKur() * islem.getCoinAdet();
                                }
                            }

                        }
                    }
                }


                // The percent sign is quoted so DecimalFormat prints it as text. An unquoted %
                // would multiply the value by 100, which the expression below already does.
                DecimalFormat decimalYuzde = new DecimalFormat("'%'0.000");

                // Example: a buy of 2 at 25 with a current price of 60 gives current value 60 × 2
                // = 120, unit cost 50 / 2 = 25, profit 120 − 50 = 70, and a percent of (60 / 25 −
                // 1) × 100 = 140.
                Double guncelAlisUSD = ((item.getCoinFiyat() != 0 ? item.getCoinFiyat() : 0) * toplamAlisAdet);
                Double adetBasinaMaliyet = (toplamAlisFiyat / toplamAlisAdet);
                // The net cost stands for unit cost × quantity, so a coin sold in full (quantity
                // 0) keeps its realised profit instead of 0/0.
                Double karZarar = guncelAlisUSD - toplamAlisFiyat;


                // Builds "percent (amount)". With the numbers above it reads "%140.000 ($70.000)"
                // in a USD account. When the net quantity or the net cost is zero the percent part
                // is written as 0.0 instead.
                item.setCoin24SDegisimOran(
                        new StringBuilder().append(
                                toplamAlisAdet != 0 && toplamAlisFiyat != 0 ? decimalYuzde.format(((item.getCoinFiyat() != 0 ? item.getCoinFiyat() : 0) / adetBasinaMaliyet - 1) * 100) : 0.0)
                                .append(" (").append(decimaltoplamAlisFiyat.format(karZarar)).append(")").toString()
                );


                // Cost and current value are kept as strings; the worth totals below parse the
                // current value back into a number.
                item.setPortfoyAlimFiyat(String.valueOf(toplamAlisFiyat));
                item.setPortfoyGuncelAlimFiyat(String.valueOf(guncelAlisUSD));

                // The profit is kept in coinHacim as a string. It is read back just below into
                // toplamKar, and on later passes by the name match above.
                item.setCoinHacim(String.valueOf(karZarar));

                // toplamKar accumulates the profit of each coin that has transactions. The profit
                // label is rewritten after every such coin, so the last write shows the overall
                // total.
                toplamKar = toplamKar + Double.parseDouble(item.getCoinHacim() != null ? item.getCoinHacim() : "0.0");

                // The sign is read from the text, so any negative total, -0.0 included, shows in
                // red with the falling icon; zero and gains show in green.
                if (toplamKar.toString().startsWith("-")) {
                    karzararUSD.setText(decimaltoplamAlisFiyat.format(toplamKar));
                    karzararUSD.setTextColor(Color.parseColor("#FF0000"));
                    karzararUSD.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dusus, 0, 0, 0);
                } else {
                    karzararUSD.setText(decimaltoplamAlisFiyat.format(toplamKar));
                    karzararUSD.setTextColor(Color.parseColor("#00FF0A"));
                    karzararUSD.setCompoundDrawablesWithIntrinsicBounds(R.drawable.yukselis, 0, 0, 0);
                }
            }
        }

        Double guncelToplamUSD = 0.0;
        Double guncelToplamTRY = 0.0;


        // In a TRY account the TRY value is divided by Doviz to get USD; in a USD account the USD
        // value is multiplied by Doviz to get TRY. A coin with no stored value counts as 0.
        // Example: with Doviz at 30, a USD account worth 120 shows $120.000 and ₺3600.000.
        for (final CoinListe item : coinListe) {
            guncelToplamUSD = guncelToplamUSD + Double.parseDouble(item.getPortfoyGuncelAlimFiyat() != null ? item.getPortfoyGuncelAlimFiyat() : "0.0") / (Sabitler.Hesap.Hesap.equalsIgnoreCase("TRY") ? Sabitler.Birimler.Doviz : 1.0);
            guncelToplamTRY = guncelToplamTRY + Double.parseDouble(item.getPortfoyGuncelAlimFiyat() != null ? item.getPortfoyGuncelAlimFiyat() : "0.0") * (Sabitler.Hesap.Hesap.equalsIgnoreCase("USD") ? Sabitler.Birimler.Doviz : 1.0);
        }

        guncelUSD.setText(dlr.format(guncelToplamUSD));
        guncelTRY.setText(tr.format(guncelToplamTRY));

        // Redraws the portfolio rows with the values written into the items above.
        adapter.notifyDataSetChanged();
    }


    /**
     * Fills the static market list with up to five pages of 500 entries, priced in the account
     * currency. Every entry goes into Sabitler.Coinler.Liste; only entries whose symbol, ignoring
     * case, is not among the saved coins also go into coinListesi. Entries are appended in the
     * order their responses arrive, and a failed page adds nothing and shows no message.
     */
    void listeyiCek(final DatabaseHelper db) {
        ArrayList<String> eklenmeyecekCoinler = new ArrayList<String>();

        if (db.getCoinList() != null) {
            ArrayList<CoinListe> listeDB = db.getCoinList();
            for (CoinListe coin : listeDB) {
                eklenmeyecekCoinler.add(coin.getCoinSimbol().toUpperCase());
            }
        }
        coinListesi.clear();

        API api = API.getInstance();
        for (int page = 1; page <= 5; page++) {
            String coinler = "markets?vs_currency=" + Sabitler.Hesap.Hesap.toLowerCase() + "&per_page=500&page=" + page + "&order=market_cap_desc&sparkline=false";
            api.GetArray(coinler, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    // Loop through each array element and build a coin entry from it
                    for (int i = 0; i < response.length(); i++) {
                        try {
                            // Get JSON object
                            Log.d("veri", response.getJSONObject(i).toString());
                            JSONObject obj = response.getJSONObject(i);
                            String id = obj.getString("id");
                            String symbol = obj.getString("symbol");
                            String name = obj.getString("name");
                            String image = obj.getString("image");
                            double current_price = obj.getDouble("current_price");
                            String market_cap = obj.getString("market_cap");// "market_cap":209836088899,
                            String market_cap_rank = obj.getString("market_cap_rank");// "market_cap_rank":1
                            String high_24h = obj.getString("high_24h");// "high_24h":24554
                            String low_24h = obj.getString("low_24h");// "low_24h":23446
                            String fiyatFarki24 = obj.getString("price_change_24h");// "price_change_24h":-197.562886536665
                            String fiyatFarki24Yuzde = obj.getString("price_change_percentage_24h");// "price_change_percentage_24h":-0.83567

                            final CoinListe liste = new CoinListe();
                            liste.setID(id);
                            liste.setCoinSimbol(symbol);
                            liste.setCoinIsim(name);
                            liste.setCoinResim(image);
                            liste.setCoinFiyat(current_price);
                            // Fields other than id, symbol, name, image and price start as empty
                            // strings.
                            liste.setCoinHacim("");
                            liste.setCoinSira("");
                            liste.setCoin24SEnYuksek("");
                            liste.setCoin24SEnDusuk("");
                            liste.setCoin24SDegisim("");
                            liste.setCoin24SDegisimOran("");


                            // tYukle turns true at the first saved symbol equal to this one
                            // ignoring case, which keeps the coin out of coinListesi.
                            boolean tYukle = false;
                            for (String s : eklenmeyecekCoinler) {
                                boolean yes = liste.getCoinSimbol().toUpperCase().equalsIgnoreCase(s);
                                if (yes) {
                                    tYukle = true;
                                    break;
                                }
                            }
                            if (!tYukle) {
                                listeyiDoldur(coinListesi, liste);
                                adapter.notifyDataSetChanged();
                            }

                            // The market list gets every entry, saved or not, so the add dialog
                            // still lists coins already in the portfolio. Picking one of them
                            // again is caught by the symbol check there.
                            piyasaListesiniDoldur(coinListesi, liste);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
        }
    }

    void listeyiTemizle(ArrayList<CoinListe> liste, ArrayList<CoinListe> silinecekListe) {
        for (CoinListe cList : liste) {
            for (CoinListe item : silinecekListe) {
                boolean remove = cList.getCoinSimbol().toUpperCase().equalsIgnoreCase(item.getCoinSimbol().toUpperCase());
                if (remove) {
                    liste.remove(item);
                }
            }
        }
    }

    boolean coinYukle(CoinListe liste, CoinListe coinliste) {
        String ozet = coinliste.getCoin24SDegisim() + coinliste.getCoin24SDegisimOran() + coinliste.getCoin24SEnDusuk() + coinliste.getCoin24SEnYuksek() + coinliste.getCoinFiyat() + coinliste.getCoinHacim() + coinliste.getCoinIsim() +
                coinliste.getCoinResim() + coinliste.getCoinSimbol() + coinliste.getCoinSira() + coinliste.getID() + coinliste.getDbID();
        return ozet.equalsIgnoreCase(ozet);
    }

    /**
     * Points coinListe at a new empty list and binds a new PortfoyAdapter to it, so from here on
     * the adapter and the field share one list object; anything in the previous list is left
     * behind.
     */
    private void yukle(Context context, View rootView) {
        coinListe = new ArrayList<CoinListe>();
        listView = rootView.findViewById(R.id.piyasa);
        adapter = new PortfoyAdapter(context, coinListe);

        listView.setAdapter(adapter);
    }

    /**
     * The list argument is not used; the entry goes into the static market list.
     */
    private void piyasaListesiniDoldur(ArrayList<CoinListe> coinListesi, CoinListe l) {
        Sabitler.Coinler.Liste.add(l);
    }

    private void listeyiDoldur(ArrayList<CoinListe> coinListesi, CoinListe l) {
        coinListesi.add(l);
    }

    /**
     * Starts one refresh chain from a worker thread. doInBackground hands the transaction store to
     * DovizGetir and returns, and everything after that runs in the network listeners. The
     * remaining overrides only call super.
     */
    public class dovizAsyncTask extends AsyncTask<IslemlerDatabaseHelper, Integer, Void> {
        DatabaseHelper db;
        IslemlerDatabaseHelper idb;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(IslemlerDatabaseHelper... arr_idb) {
            // Only the first argument is read; every call site passes a single transaction store.
            idb = arr_idb[0];
            DovizGetir(idb);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

        //-- on every refresh of screen depending on integer passed in publishProgress method--//
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onCancelled(Void aVoid) {
            super.onCancelled(aVoid);
        }
    }
}
