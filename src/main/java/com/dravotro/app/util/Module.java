/*
 * Date, id, currency and name formatting helpers built on Calendar, SimpleDateFormat and
 * NumberFormat; each method reads the clock or its argument on its own, with no shared state
 * between calls.
 */
package com.dravotro.app.util;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Module {	
	protected SQLiteDatabase db;
	String query;
	protected Cursor cursor;	
	
	/**
	 * Current date in the default time zone as dash-separated year-month-day, the form formatDate
	 * parses.
	 */
	@SuppressLint("SimpleDateFormat")
	public String getDate(){
		Calendar c = Calendar.getInstance(); 
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		return df.format(c.getTime());		
	}
	
	/**
	 * Current time down to the second as a 14-digit string, so two calls in the same second return
	 * the same id.
	 */
	@SuppressLint("SimpleDateFormat")
	public String createId(){
		Calendar c = Calendar.getInstance(); 
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		return df.format(c.getTime());		
	}
	
	public String getTanggal() {
		  Calendar c = Calendar.getInstance();
		  int tahun = c.get(Calendar.YEAR);
		  int bln = c.get(Calendar.MONTH);
		  // Calendar.MONTH counts January as 0, so it is shifted into 1 to 12.
		  bln++;
		  int hari = c.get(Calendar.DATE);
		  String hr = "";
		  String bl = "";
		  // Day and month are zero-padded, e.g. day 5 becomes 05, giving dd/MM/yyyy.
		  if (hari < 10)
		   hr = "0" + String.valueOf(hari);
		  else
		   hr = String.valueOf(hari);
		  if (bln < 10)
		   bl = "0" + String.valueOf(bln);
		  else
		   bl = String.valueOf(bln);
		  return hr + "/" + bl + "/" + String.valueOf(tahun);
	}
	
	/**
	 * Parses the trimmed text as an int, so decimals, separators or values beyond int range throw
	 * NumberFormatException, then formats it in the Indonesian currency format with a space
	 * inserted after the first two characters.
	 */
	public String getRupiah(String number){
		 number = number.trim();
	     NumberFormat formatter = NumberFormat.getCurrencyInstance(new Locale("in", "ID"));
        double nominal = Integer.valueOf(number).intValue();
        String result = formatter.format(nominal);
        return result.substring(0,2)+" "+ result.substring(2,result.length());
    }
	
	/**
	 * Uppercases the first letter of each whitespace-separated word, keeps the rest as typed and
	 * joins with single spaces, e.g. "ab  cd" gives "Ab Cd"; blank text gives "".
	 */
	public String firstletterName(EditText namaNew) {
        String first = "";
        String newNameFinale = "";

        if (namaNew.getText().toString().trim().length() > 0) {
            String[]  words = namaNew.getText().toString().trim().split("\\s+");// Split the given name by whitespace

            for (int i = 0; i < words.length; i++) {

                first = words[i].substring(0,1).toUpperCase(); // Store the first letter of every word
                String afterfirst = words[i].substring(1, words[i].length());  // Store remaining letters of every word

                if (i == 0) {
                    newNameFinale = first +afterfirst;  // Just add the modified result to the new string
                } else {
                    newNameFinale = newNameFinale + " " + first +afterfirst;  //  add space and modified result to the next words and so on
                }

            }
        }return newNameFinale;
    }
	
	/**
	 * Reads fixed positions of trimmed yyyy-MM-dd text and returns day, Indonesian month name and
	 * year; a month outside 1 to 12 keeps its digits, and shorter input throws.
	 */
	public String formatDate(String tanggalIni) {
		tanggalIni = tanggalIni.trim();
		String tahun = tanggalIni.substring(0,4);
		String bln = tanggalIni.substring(5,7);
		String hari = tanggalIni.substring(8,10);
		
		switch (Integer.valueOf(bln)) {
		case 1:
			bln = "Januari";
			break;
		case 2:
			bln = "Februari";
			break;
		case 3:
			bln = "Maret";
			break;
		case 4:
			bln = "April";
			break;
		case 5:
			bln = "Mei";
			break;
		case 6:
			bln = "Juni";
			break;	
		case 7:
			bln = "Juli";
			break;
		case 8:
			bln = "Agustus";
			break;
		case 9:
			bln = "September";
			break;
		case 10:
			bln = "Oktober";
			break;
		case 11:
			bln = "November";
			break;
		case 12:
			bln = "Desember";
			break;
		default:
			break;
		}
		
		return hari+" "+bln+" "+tahun;
	}

	/**
	 * Current year minus i minus 1, e.g. i = 2 gives three years back.
	 */
	public String getTahun(int i) {
		Calendar c = Calendar.getInstance();
		int tahun = c.get(Calendar.YEAR);
		return String.valueOf(tahun-i-1);
	}

	
}
