/*
 * Holds one CoinMarketIslemler row as built by IslemlerDatabaseHelper: DbID from the ID column,
 * then Tur, Coin, CoinAdet and CoinKur. The account column is not carried, and the empty
 * constructor leaves DbID, Tur and Coin null and both numbers at 0.0.
 */
package com.welretia.coincuzdan.modal;

public class Islemler {

    public Integer DbID;
    public String Tur;
    public String Coin;
    /**
     * Filled through getDouble even though the column is TEXT.
     */
    public double CoinAdet;
    public double CoinKur;

    public Islemler(Integer DbID, String Tur, String Coin, double CoinAdet, double CoinKur) {
        this.DbID = DbID;
        this.Tur = Tur;
        this.Coin = Coin;
        this.CoinAdet = CoinAdet;
        this.CoinKur = CoinKur;
    }

    public Islemler() {
    }

    public Integer getDbID() {
        return DbID;
    }

    public void setDbID(Integer dbID) {
        DbID = dbID;
    }

    public String getTur() {
        return Tur;
    }

    public void setTur(String tur) {
        Tur = tur;
    }

    public String getCoin() {
        return Coin;
    }

    public void setCoin(String coin) {
        Coin = coin;
    }

    public double getCoinAdet() {
        return CoinAdet;
    }

    public void setCoinAdet(double coinAdet) {
        CoinAdet = coinAdet;
    }

    public double getCoinKur() {
        return CoinKur;
    }

    public void setCoinKur(double coinKur) {
        CoinKur = coinKur;
    }
}
