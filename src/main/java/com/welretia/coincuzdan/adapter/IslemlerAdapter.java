/*
 * Binds a list of Islemler transaction records to rows of the islem_item layout, reusing each
 * row's views through a ViewHolder kept in the row's tag. Each bind picks a currency sign from
 * Sabitler.Hesap.Hesap and then branches on the record's type. A toplam record shows a fixed icon,
 * its amount and coin name, and its rate as the total. Other records show a type icon, a coin -
 * amount - rate line, and amount times rate. hacimHesapla is a standalone number shortener that
 * getView does not call.
 */
package com.welretia.coincuzdan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welretia.coincuzdan.R;
import com.welretia.coincuzdan.Sabitler;
import com.welretia.coincuzdan.modal.Islemler;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class IslemlerAdapter extends ArrayAdapter<Islemler> {
    private final Context context;
    private final LayoutInflater inflater;
    private final ArrayList<Islemler> islemlerListe;
    private ViewHolder holder;

    public IslemlerAdapter(Context kontekst, ArrayList<Islemler> adapterListe){
        super(kontekst,0, adapterListe);
        this.context = kontekst;
        this.islemlerListe = adapterListe;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return islemlerListe.size();
    }

    @Override
    public Islemler getItem(int position) {
        return islemlerListe.get(position);
    }

    @Override
    public long getItemId(int position) {
        return islemlerListe.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a new row is inflated and searched for its three views; a recycled row reuses the
        // holder kept in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.islem_item, null);
            holder = new ViewHolder();
            holder.coinIslem = convertView.findViewById(R.id.islemIcon);
            holder.coinIsimKur = convertView.findViewById(R.id.coinAdetKur);
            holder.coinIslemTutar = convertView.findViewById(R.id.coinIslemTutari);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Islemler islem = islemlerListe.get(position);
        if (islem != null) {

            // Amounts and prices always show three decimals, so 0.5 becomes 0.500 and a dollar
            // rate of 2000 becomes $2000.000.
            DecimalFormat adetFormat = new DecimalFormat("#0.000");
            DecimalFormat doviz1 = new DecimalFormat("'₺'0.000");
            DecimalFormat doviz2 = new DecimalFormat("'$'0.000");
            DecimalFormat doviz;
            doviz = Sabitler.Hesap.Hesap.equalsIgnoreCase("USD") ? doviz2 : doviz1;


            // getTur must not be null, because every branch calls equalsIgnoreCase on it. Matching
            // ignores case, so TOPLAM and toplam act alike.
            if (islem.getTur().equalsIgnoreCase("toplam")) {


                Glide.with(context).load(R.drawable.item_para).into(holder.coinIslem);


                holder.coinIsimKur.setText(adetFormat.format(islem.getCoinAdet()) + " " + islem.getCoin());
                // For a toplam record the rate field itself is shown as the amount and is not
                // multiplied by the coin count.
                holder.coinIslemTutar.setText(doviz.format(islem.getCoinKur()));

            } else
            {

                // satis maps to the islem_yukselis icon, alis maps to islem_dusus, and any other
                // type falls back to item_para.
                Glide.with(context).load(islem.getTur().
                        equalsIgnoreCase("satis") ? R.drawable.islem_yukselis : islem.getTur().
                        equalsIgnoreCase("alis") ? R.drawable.islem_dusus :R.drawable.item_para).into(holder.coinIslem);



                holder.coinIsimKur.setText(islem.getCoin() + " - " + adetFormat.format(islem.getCoinAdet()) + " - " + doviz.format(islem.getCoinKur()) + " ");

                if (islem.getTur().equalsIgnoreCase("alis")) {
                    // The row total is amount times rate, so 0.5 coins at 2000 shows ₺1000.000
                    // under the lira setting.
                    holder.coinIslemTutar.setText(doviz.format((islem.getCoinAdet() * islem.getCoinKur())));
                } else {
                    holder.coinIslemTutar.setText(doviz.format((islem.getCoinAdet() * islem.getCoinKur())));
                }
            }



        }
        return convertView;
    }

    private static class ViewHolder{
        RoundedImageView coinIslem;
        TextView coinIsimKur;
        TextView coinIslemTutar;


    }

    // Shortens the number with a unit suffix per three digits (B, Mn, Mr, ...)
    public String hacimHesapla(final Number hacim) {
        String[] Birim = new String[]{" ", "B", "Mn", "Mr", "T", "P", "E"};
        long sayi = hacim.longValue();

        // For 45,600, floor(log10) is 4 and basamak is 1, so 45600 / 1000 = 45.6 gives the text
        // 45.6B. Values under 1,000, zero and negatives print whole with grouping.
        long basamakEksi1 = (long) Math.floor(Math.log10(sayi));
        long basamak = basamakEksi1/3;

        if (basamakEksi1 < 3 || basamak >= Birim.length) {
            return new DecimalFormat("#,##0").format(sayi);
        }

        DecimalFormat decimalFormat = new DecimalFormat("#0.0");
        return decimalFormat.format(sayi / Math.pow(10, basamak*3)) + Birim[(int) basamak];
    }
}
