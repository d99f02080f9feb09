/*
 * Holds one player record as 18 plain string fields, each with a getter that returns it and a
 * setter that stores it, with no checks or conversion. Unlike the club and event classes, every
 * field is readable, and any field never set stays null.
 */
package com.dravotro.app.data;

/**
 * A player row as the player lists fill it from the server; every field is a plain string.
 */
public class DataPlayer {
    private String id;
    /**
     * ketua_club and nama_club link a player to a club only as text; this class holds no reference
     * to a DataClub.
     */
    private String ketua_club;
    /**
     * Kept as a string, so leading zeros in the value survive.
     */
    private String nik;
    private String nama_club;
    private String no_reg_pemain;
    private String nama_pemain;
    private String nisn;
    private String tempat_lahir;
    /**
     * tanggal_lahir and tahun_lahir are separate strings; nothing here derives one from the other,
     * so they can disagree if set apart.
     */
    private String tanggal_lahir;
    private String tahun_lahir;
    private String alamat;
    private String kota;
    private String nama_orangtua;
    private String no_hp;
    /**
     * foto and foto_akte are set and read separately; no format is checked.
     */
    private String foto;
    private String foto_akte;
    private String tanggal_daftar;
    /**
     * A string, so ordering by it is textual unless parsed: "10" comes before "9".
     */
    private String no_urut;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKetua_club() {
        return ketua_club;
    }

    public void setKetua_club(String ketua_club) {
        this.ketua_club = ketua_club;
    }

    public String getNik() {
        return nik;
    }

    public void setNik(String nik) {
        this.nik = nik;
    }

    public String getNama_club() {
        return nama_club;
    }

    public void setNama_club(String nama_club) {
        this.nama_club = nama_club;
    }

    public String getNo_reg_pemain() {
        return no_reg_pemain;
    }

    public void setNo_reg_pemain(String no_reg_pemain) {
        this.no_reg_pemain = no_reg_pemain;
    }

    public String getNama_pemain() {
        return nama_pemain;
    }

    public void setNama_pemain(String nama_pemain) {
        this.nama_pemain = nama_pemain;
    }

    public String getNisn() {
        return nisn;
    }

    public void setNisn(String nisn) {
        this.nisn = nisn;
    }

    public String getTempat_lahir() {
        return tempat_lahir;
    }

    public void setTempat_lahir(String tempat_lahir) {
        this.tempat_lahir = tempat_lahir;
    }

    public String getTanggal_lahir() {
        return tanggal_lahir;
    }

    public void setTanggal_lahir(String tanggal_lahir) {
        this.tanggal_lahir = tanggal_lahir;
    }

    public String getTahun_lahir() {
        return tahun_lahir;
    }

    public void setTahun_lahir(String tahun_lahir) {
        this.tahun_lahir = tahun_lahir;
    }

    public String getAlamat() {
        return alamat;
    }

    public void setAlamat(String alamat) {
        this.alamat = alamat;
    }

    public String getKota() {
        return kota;
    }

    public void setKota(String kota) {
        this.kota = kota;
    }

    public String getNama_orangtua() {
        return nama_orangtua;
    }

    public void setNama_orangtua(String nama_orangtua) {
        this.nama_orangtua = nama_orangtua;
    }

    public String getNo_hp() {
        return no_hp;
    }

    public void setNo_hp(String no_hp) {
        this.no_hp = no_hp;
    }

    public String getFoto() {
        return foto;
    }

    public void setFoto(String foto) {
        this.foto = foto;
    }

    public String getFoto_akte() {
        return foto_akte;
    }

    public void setFoto_akte(String foto_akte) {
        this.foto_akte = foto_akte;
    }

    public String getTanggal_daftar() {
        return tanggal_daftar;
    }

    public void setTanggal_daftar(String tanggal_daftar) {
        this.tanggal_daftar = tanggal_daftar;
    }

    public String getNo_urut() {
        return no_urut;
    }

    public void setNo_urut(String no_urut) {
        this.no_urut = no_urut;
    }
}
