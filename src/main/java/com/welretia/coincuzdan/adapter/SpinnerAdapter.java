/*
 * Feeds a spinner with CoinListe entries, showing each one as an image plus its name and
 * upper-case symbol, and filters them by typed text. The list given to the constructor is shared
 * with ArrayAdapter and is the one displayed, while a separate copy taken at construction is the
 * search source. The filter builds its matches from that copy, and publishResults empties the
 * displayed list and refills it in place before notifying, so the caller's list changes too. The
 * closed view and the drop-down use the same row layout.
 */
package com.welretia.coincuzdan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.welretia.coincuzdan.R;
import com.welretia.coincuzdan.modal.CoinListe;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SpinnerAdapter extends ArrayAdapter<CoinListe> implements Filterable {
    private final Context context;
    private final LayoutInflater inflater;
    private ArrayList<CoinListe> coinListe;
    /**
     * A snapshot of the entries taken at construction. Filtering always searches this copy, so
     * entries added to the displayed list later are dropped by the next filter pass.
     */
    private ArrayList<CoinListe> coinListeArama = new ArrayList<>();
    private ArrayList<CoinListe> coinListeFiltre = null;
    private ViewHolder holder;

    public SpinnerAdapter(Context kontekst, ArrayList<CoinListe> adapterListe){
        super(kontekst,0, adapterListe);
        this.context = kontekst;
        this.coinListe = adapterListe;
        coinListeArama.addAll(coinListe);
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
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Drop-down rows reuse the same layout and binding as the selected view.
        return getView(position,convertView,parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.simple_spinner_dropdown_item, null);
            holder = new ViewHolder();
            holder.coinResim = convertView.findViewById(R.id.coinresim);
            holder.coinIsim = convertView.findViewById(R.id.coinisim);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CoinListe item = coinListe.get(position);
        if (item != null) {
            Glide.with(context).load(item.getCoinResim()).into(holder.coinResim);
            // A name of Bitcoin with the symbol btc reads Bitcoin (BTC). Locale.ROOT keeps the
            // upper-casing the same under every device locale.
            holder.coinIsim.setText(item.getCoinIsim() + " (" + item.getCoinSimbol().toUpperCase(Locale.ROOT) + ")");
        }
        return convertView;
    }

    private static class ViewHolder{
        RoundedImageView coinResim;
        TextView coinIsim;

    }

    // Shortens the number with a unit suffix per three digits (B, Mn, Mr, ...)
    public String hacimHesapla(final Number hacim) {
        String[] Birim = new String[]{" ", "B", "Mn", "Mr", "T", "P", "E"};
        long sayi = hacim.longValue();

        // For 123,456, floor(log10) is 5 and basamak is 1, so 123.456 formats as 123.5B.
        long basamakEksi1 = (long) Math.floor(Math.log10(sayi));
        long basamak = basamakEksi1/3;

        if (basamakEksi1 < 3 || basamak >= Birim.length) {
            return new DecimalFormat("#,##0").format(sayi);
        }

        DecimalFormat decimalFormat = new DecimalFormat("#0.0");
        return decimalFormat.format(sayi / Math.pow(10, basamak*3)) + Birim[(int) basamak];
    }

    Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<CoinListe> FilterList = new ArrayList<>();
            // An empty query restores every snapshot entry. The constraint must not be null,
            // because toString is called on it directly.
            if (constraint.toString().isEmpty()) {
                FilterList.addAll(coinListeArama);
            } else {
                // The match is a case-insensitive substring test on name or symbol, so the query
                // bt keeps an entry whose symbol is btc. Lowercasing here uses the default locale.
                for (CoinListe modal : coinListeArama) {
                    if (modal.getCoinIsim().toLowerCase().contains(constraint.toString().toLowerCase()) || modal.getCoinSimbol().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        FilterList.add(modal);
                    }
                }
            }
            FilterResults filterResults = new FilterResults();
            filterResults.values = FilterList;
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Filter runs performFiltering on a worker thread and this method on the UI thread.
            // Clearing and refilling the same list object keeps ArrayAdapter and getCount in step
            // with the result. The cast holds because performFiltering always stores an ArrayList.
            coinListe.clear();
            ArrayList<CoinListe> filtreListe = (ArrayList<CoinListe>) results.values;
            coinListe.addAll(filtreListe);
            notifyDataSetChanged();
        }
    };

    @Override
    public Filter getFilter() {
        return filter;
    }
}
