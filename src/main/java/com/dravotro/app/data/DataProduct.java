/*
 * Holds one shop product as six string fields that are read and written through plain getters and
 * setters. Nothing here checks or converts a value, so null or any text is stored exactly as
 * given.
 */
package com.dravotro.app.data;

/**
 * A shop product; harga is the price as a plain number string.
 */
public class DataProduct {
    private String id_produk;
    private String nama;
    private String kategori;
    private String deskripsi;
    /**
     * Kept as a string, so any arithmetic on the price must parse it first, and nothing here
     * rejects text that is not a number.
     */
    private String harga;
    private String gambar;

    public String getId_produk() {
        return id_produk;
    }

    public void setId_produk(String id_produk) {
        this.id_produk = id_produk;
    }

    public String getNama() {
        return nama;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }

    public String getKategori() {
        return kategori;
    }

    public void setKategori(String kategori) {
        this.kategori = kategori;
    }

    public String getDeskripsi() {
        return deskripsi;
    }

    public void setDeskripsi(String deskripsi) {
        this.deskripsi = deskripsi;
    }

    public String getHarga() {
        return harga;
    }

    public void setHarga(String harga) {
        this.harga = harga;
    }

    public String getGambar() {
        return gambar;
    }

    public void setGambar(String gambar) {
        this.gambar = gambar;
    }
}
