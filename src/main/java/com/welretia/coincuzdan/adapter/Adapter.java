/*
 * Binds a list of CoinListe market entries to rows of the piyasa_item layout. getView inflates a
 * row once, keeps its child views in a ViewHolder stored as the row's tag, and reads them back
 * when the row is recycled. It then fills in the image, the upper-case symbol, the shortened
 * volume, the price and a colored 24-hour change. The currency sign follows the shared
 * Sabitler.Hesap.Hesap setting, which is read on every bind, and hacimHesapla turns the raw volume
 * into short text.
 */
package com.welretia.coincuzdan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welretia.coincuzdan.R;
import com.welretia.coincuzdan.Sabitler;
import com.welretia.coincuzdan.modal.CoinListe;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

public class Adapter extends ArrayAdapter<CoinListe> {
    private final Context context;
    private final LayoutInflater inflater;
    private final ArrayList<CoinListe> coinListe;
    /**
     * Holds only the current row's views during one getView call, and each call overwrites it
     * before use.
     */
    private ViewHolder holder;

    public Adapter(Context kontekst, ArrayList<CoinListe> adapterListe){
        super(kontekst,0, adapterListe);
        this.context = kontekst;
        this.coinListe = adapterListe;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return coinListe.size();
    }

    @Override
    public CoinListe getItem(int position) {
        return coinListe.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the item's hashCode rather than the position, so an item keeps its id
        // across reordering as long as its hash is unchanged.
        return coinListe.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means there is no row to recycle, so the row is inflated and each
        // child is looked up once. A recycled row brings back the holder saved in its tag, which
        // avoids repeated findViewById calls.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.piyasa_item, null);
            holder = new ViewHolder();
            holder.coinResim = convertView.findViewById(R.id.coinresim);
            holder.coinIsim = convertView.findViewById(R.id.coinisim);
            holder.coinHacim = convertView.findViewById(R.id.coinhacim);
            holder.coinAdet = convertView.findViewById(R.id.coinadet);
            holder.coinDurum = convertView.findViewById(R.id.cointlfiyat);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CoinListe item = coinListe.get(position);
        if (item != null) {

            DecimalFormat doviz1 = new DecimalFormat("'₺'");
            DecimalFormat doviz2 = new DecimalFormat("'$'");
            DecimalFormat doviz;
            // A setting equal to USD, ignoring case, picks the dollar sign, and every other value
            // gets the lira sign. The pattern holds only the quoted sign, and up to 12 fraction
            // digits are kept so that small coin prices are not rounded away.
            doviz = Sabitler.Hesap.Hesap.equalsIgnoreCase("USD") ? doviz2 : doviz1;
            doviz.setMaximumFractionDigits(12);

            Glide.with(context).load(item.getCoinResim()).into(holder.coinResim);
            holder.coinIsim.setText(item.getCoinSimbol().toUpperCase(Locale.ROOT));

            if (item.getCoinHacim() != null ) {
                    // The volume string must hold a whole number, because Long.parseLong throws
                    // NumberFormatException on a decimal point or any other non-digit, such as
                    // "1234.5".
                    holder.coinHacim.setText("Hacim: " + hacimHesapla(Long.parseLong(item.getCoinHacim())));
                }

            // A zero price is written as the sign and 0, so a recycled row keeps no earlier text.
            if (item.getCoinFiyat() != 0) {
                holder.coinAdet.setText(doviz.format(item.getCoinFiyat()));

            } else {
                holder.coinAdet.setText(doviz.format(0));
            }

            if (item.getCoin24SEnYuksek() != null) {
                // A rate starting with a minus sign is shown red with the dusus drawable, and
                // anything else green with yukselis. Both branches set the text, the color and the
                // drawable, so a recycled row carries nothing over.
                if (item.getCoin24SDegisimOran().startsWith("-")) {

                    holder.coinDurum.setText(item.getCoin24SDegisimOran());
                    holder.coinDurum.setTextColor(Color.parseColor("#FF0000"));
                    holder.coinDurum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dusus, 0, 0, 0);

                } else {

                    holder.coinDurum.setText(item.getCoin24SDegisimOran());
                    holder.coinDurum.setTextColor(Color.parseColor("#00FF0A"));
                    holder.coinDurum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.yukselis, 0, 0, 0);

                }
            }



        }
        return convertView;
    }

    private static class ViewHolder{
        RoundedImageView coinResim;
        TextView coinIsim;
        TextView coinHacim;
        TextView coinAdet;
        TextView coinDurum;
    }

    // Shortens the number with a unit suffix per three digits (B, Mn, Mr, ...)
    public String hacimHesapla(final Number hacim) {
        String[] Birim = new String[]{" ", "B", "Mn", "Mr", "T", "P", "E"};
        long sayi = hacim.longValue();

        // floor(log10) is the digit count minus one. For 1,234,567 it gives 6, so basamak is 6/3 =
        // 2, which picks Mn, and 1234567 / 10^6 = 1.234567 formats as 1.2Mn.
        long basamakEksi1 = (long) Math.floor(Math.log10(sayi));
        long basamak = basamakEksi1/3;

        // Values below 1,000 print whole with grouping, so 999 stays 999. Zero gives log10 of
        // negative infinity and a negative value gives NaN, which casts to 0, so both also land
        // here.
        if (basamakEksi1 < 3 || basamak >= Birim.length) {
            return new DecimalFormat("#,##0").format(sayi);
        }

        DecimalFormat decimalFormat = new DecimalFormat("#0.0");
        return decimalFormat.format(sayi / Math.pow(10, basamak*3)) + Birim[(int) basamak];
    }
}
