/*
 * Binds CoinListe portfolio entries to rows of the portfoy_item layout, keeping each row's child
 * views in a ViewHolder stored as the row's tag. On each bind it picks a four-decimal lira or
 * dollar format from Sabitler.Hesap.Hesap. It then fills in the price, the kar/zarar figure, the
 * spent amount, the current value and a colored 24-hour change. These money fields arrive as
 * strings on CoinListe and are parsed to double, with null shown as zero. hacimHesapla shortens a
 * number with a unit suffix and is not called from getView.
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

public class PortfoyAdapter extends ArrayAdapter<CoinListe> {
    private final Context context;
    private final LayoutInflater inflater;
    private final ArrayList<CoinListe> coinListe;
    private ViewHolder holder;

    public PortfoyAdapter(Context kontekst, ArrayList<CoinListe> adapterListe){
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
        return coinListe.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflation and the eight lookups happen only for a new row; a recycled row gets its
        // cached views back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.portfoy_item, null);
            holder = new ViewHolder();
            holder.coinResim = convertView.findViewById(R.id.coinresim);
            holder.coinIsim = convertView.findViewById(R.id.coinisim);
            holder.coinHacim = convertView.findViewById(R.id.coinhacim);
            holder.coinAdet = convertView.findViewById(R.id.coinadet);
            holder.coinDurum = convertView.findViewById(R.id.cointlfiyat);
            holder.coinKarZarar = convertView.findViewById(R.id.karzararfiyat);
            holder.coinGuncel = convertView.findViewById(R.id.guncelfiyat);
            holder.coinHarcanan = convertView.findViewById(R.id.harcananfiyat);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CoinListe item = coinListe.get(position);
        if (item != null) {

            // Four fixed decimals are used, so 12.5 becomes ₺12.5000 or $12.5000 depending on the
            // setting.
            DecimalFormat doviz1 = new DecimalFormat("'₺'0.0000");
            DecimalFormat doviz2 = new DecimalFormat("'$'0.0000");
            DecimalFormat doviz;
            doviz = Sabitler.Hesap.Hesap.equalsIgnoreCase("USD") ? doviz2 : doviz1;

            Glide.with(context).load(item.getCoinResim()).into(holder.coinResim);
            // The symbol is shown as stored, with no case change.
            holder.coinIsim.setText(item.getCoinSimbol());
            // A zero price is written as plain 0.0 with no currency sign, and any other price gets
            // the sign and four decimals.
            holder.coinAdet.setText(item.getCoinFiyat() == 0 ? "0.0" : doviz.format(item.getCoinFiyat()));
            // The coinHacim string is shown in the kar/zarar view. A null value shows zero with
            // the sign, and non-numeric text makes Double.parseDouble throw NumberFormatException.
            holder.coinKarZarar.setText(doviz.format(item.getCoinHacim() == null ? 0.0 : Double.parseDouble(item.getCoinHacim())));
            // The spent and current values follow the same rule: null becomes zero, and any other
            // text must parse as a double.
            holder.coinHarcanan.setText(doviz.format(item.getPortfoyAlimFiyat() == null ? 0.0 : Double.parseDouble(item.getPortfoyAlimFiyat())));
            holder.coinGuncel.setText(doviz.format(item.getPortfoyGuncelAlimFiyat() == null ? 0.0 : Double.parseDouble(item.getPortfoyGuncelAlimFiyat())));


            // A null rate leaves the change view as it is. Otherwise a leading minus picks red and
            // the dusus drawable, and anything else picks green and yukselis.
            if (item.getCoin24SDegisimOran() != null) {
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
        TextView coinKarZarar;
        TextView coinGuncel;
        TextView coinHarcanan;
    }

    // Shortens the number with a unit suffix per three digits (B, Mn, Mr, ...)
    public String hacimHesapla(final Number hacim) {
        String[] Birim = new String[]{" ", "B", "Mn", "Mr", "T", "P", "E"};
        long sayi = hacim.longValue();

        // floor(log10) counts digits minus one. For 2,500,000,000 it gives 9, so basamak is 3 and
        // 2.5 is printed with the Mr suffix.
        long basamakEksi1 = (long) Math.floor(Math.log10(sayi));
        long basamak = basamakEksi1/3;

        if (basamakEksi1 < 3 || basamak >= Birim.length) {
            return new DecimalFormat("#,##0").format(sayi);
        }

        DecimalFormat decimalFormat = new DecimalFormat("#0.0");
        return decimalFormat.format(sayi / Math.pow(10, basamak*3)) + Birim[(int) basamak];
    }
}
