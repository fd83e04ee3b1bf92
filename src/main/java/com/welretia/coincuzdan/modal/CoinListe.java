/*
 * Holds one coin's data as public fields with matching getters and setters. Four constructors fill
 * different subsets: DatabaseHelper.getCoinList uses the five-argument one with the CoinMarket
 * columns, the fifteen-argument one also sets the price, 24-hour, portfolio and account fields,
 * and the empty one sets nothing. Fields a constructor skips stay null, and CoinFiyat stays 0.0.
 */
package com.welretia.coincuzdan.modal;

public class CoinListe {

    /**
     * Row ID from the database ID column; as a boxed Integer it is null until a constructor or
     * setDbID sets it.
     */
    public Integer DbID;
    /**
     * Text from the CoinID column, separate from the numeric DbID.
     */
    public String ID;
    public String CoinSimbol;
    public String CoinIsim;
    public String CoinResim;
    public String CoinHacim;
    public String CoinSira;
    /**
     * The only numeric field; every other value, including the 24-hour and portfolio figures, is
     * kept as text.
     */
    public double CoinFiyat;
    public String Coin24SEnDusuk;
    public String Coin24SEnYuksek;
    public String Coin24SDegisim;
    public String Coin24SDegisimOran;
    public String PortfoyGuncelAlimFiyat;
    public String PortfoyAlimFiyat;
    /**
     * Account value; getCoinList builds objects without it, so it stays null there even though
     * each row was selected by its Hesap column.
     */
    public String Hesap;

    public CoinListe(Integer DbID, String ID, String CoinSimbol, String CoinIsim, String CoinResim, String CoinHacim, String CoinSira, double CoinFiyat, String Coin24SEnDusuk, String Coin24SEnYuksek, String Coin24SDegisim, String Coin24SDegisimOran, String PortfoyGuncelAlimFiyat, String PortfoyAlimFiyat, String Hesap) {
        this.DbID = DbID;
        this.ID = ID;
        this.CoinSimbol = CoinSimbol;
        this.CoinIsim = CoinIsim;
        this.CoinResim = CoinResim;
        this.CoinHacim = CoinHacim;
        this.CoinSira = CoinSira;
        this.CoinFiyat = CoinFiyat;
        this.Coin24SEnDusuk = Coin24SEnDusuk;
        this.Coin24SEnYuksek = Coin24SEnYuksek;
        this.Coin24SDegisim = Coin24SDegisim;
        this.Coin24SDegisimOran = Coin24SDegisimOran;
        this.PortfoyGuncelAlimFiyat = PortfoyGuncelAlimFiyat;
        this.PortfoyAlimFiyat = PortfoyAlimFiyat;
        this.Hesap = Hesap;
    }

    /**
     * Matches the columns read in DatabaseHelper.getCoinList, in the same order: ID, CoinID,
     * CoinSimbol, CoinIsim, CoinResim.
     */
    public CoinListe(Integer DbID, String ID, String CoinSimbol, String CoinIsim, String CoinResim) {
        this.DbID = DbID;
        this.ID = ID;
        this.CoinSimbol = CoinSimbol;
        this.CoinIsim = CoinIsim;
        this.CoinResim = CoinResim;
    }

    /**
     * Same as the five-argument form, plus the account value.
     */
    public CoinListe(Integer DbID, String ID, String CoinSimbol, String CoinIsim, String CoinResim , String Hesap) {
        this.DbID = DbID;
        this.ID = ID;
        this.CoinSimbol = CoinSimbol;
        this.CoinIsim = CoinIsim;
        this.CoinResim = CoinResim;
        this.Hesap=Hesap;
    }

    public CoinListe() {
    }

    /**
     * Returns null on objects made with the empty constructor.
     */
    public Integer getDbID() {
        return DbID;
    }

    public void setDbID(Integer dbID) {
        DbID = dbID;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getCoinSimbol() {
        return CoinSimbol;
    }

    public void setCoinSimbol(String coinSimbol) {
        CoinSimbol = coinSimbol;
    }

    public String getCoinIsim() {
        return CoinIsim;
    }

    public void setCoinIsim(String coinIsim) {
        CoinIsim = coinIsim;
    }

    public String getCoinResim() {
        return CoinResim;
    }

    public void setCoinResim(String coinResim) {
        CoinResim = coinResim;
    }

    public String getCoinHacim() {
        return CoinHacim;
    }

    public void setCoinHacim(String coinHacim) {
        CoinHacim = coinHacim;
    }

    public String getCoinSira() {
        return CoinSira;
    }

    public void setCoinSira(String coinSira) {
        CoinSira = coinSira;
    }

    /**
     * Returns 0.0 unless the fifteen-argument constructor or setCoinFiyat supplied a price.
     */
    public double getCoinFiyat() {
        return CoinFiyat;
    }

    public void setCoinFiyat(double coinFiyat) {
        CoinFiyat = coinFiyat;
    }

    public String getCoin24SEnDusuk() {
        return Coin24SEnDusuk;
    }

    public void setCoin24SEnDusuk(String coin24SEnDusuk) {
        Coin24SEnDusuk = coin24SEnDusuk;
    }

    public String getCoin24SEnYuksek() {
        return Coin24SEnYuksek;
    }

    public void setCoin24SEnYuksek(String coin24SEnYuksek) {
        Coin24SEnYuksek = coin24SEnYuksek;
    }

    public String getCoin24SDegisim() {
        return Coin24SDegisim;
    }

    public void setCoin24SDegisim(String coin24SDegisim) {
        Coin24SDegisim = coin24SDegisim;
    }

    public String getCoin24SDegisimOran() {
        return Coin24SDegisimOran;
    }

    public void setCoin24SDegisimOran(String coin24SDegisimOran) {
        Coin24SDegisimOran = coin24SDegisimOran;
    }

    public String getPortfoyGuncelAlimFiyat() {
        return PortfoyGuncelAlimFiyat;
    }

    public void setPortfoyGuncelAlimFiyat(String portfoyGuncelAlimFiyat) {
        PortfoyGuncelAlimFiyat = portfoyGuncelAlimFiyat;
    }

    /**
     * Returns the stored text unchanged; no conversion to a number happens here.
     */
    public String getPortfoyAlimFiyat() {
        return PortfoyAlimFiyat;
    }

    public void setPortfoyAlimFiyat(String portfoyAlimFiyat) {
        PortfoyAlimFiyat = portfoyAlimFiyat;
    }

    public String getHesap() {
        return Hesap;
    }

    /**
     * Changes only this object; the database row keeps its own Hesap value.
     */
    public void setHesap(String hesap) {
        Hesap = hesap;
    }
}
