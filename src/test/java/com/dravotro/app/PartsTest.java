/*
 * Robolectric tests for app pieces that no screen reaches in the other tests: the player tabs for
 * ages beyond the first six, the Event09 zone list, several list adapters, the square
 * GridViewItem, the Module date and text helpers, SessionManager persistence, and the toasts shown
 * for failed requests. Every test begins with Stand.start(). Screen tests build MenuActivity
 * through menu() and swap page fragments in with show(). Adapter tests attach an adapter to a
 * fresh RecyclerView through bind(), which lays it out at a fixed size so that text() can read any
 * row back. The player() and event() helpers build row data, and watch() records each row an
 * adapter reports as changed or inserted.
 */
package com.dravotro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NoConnectionError;
import com.dravotro.app.adapter.AdapterRecyclerPlayer;
import com.dravotro.app.adapter.AdapterRecyclerPlayerEvent;
import com.dravotro.app.adapter.AdapterRecyclerPlayerPrestasi;
import com.dravotro.app.adapter.AdapterRecyclerProduct;
import com.dravotro.app.adapter.AdapterRecyclerSearchPlayer;
import com.dravotro.app.adapter.AdapterRecyclerWilayah;
import com.dravotro.app.data.DataPlayer;
import com.dravotro.app.data.DataPlayerEvent;
import com.dravotro.app.data.DataPlayerPrestasi;
import com.dravotro.app.data.DataProduct;
import com.dravotro.app.data.DataWilayah;
import com.dravotro.app.menuevent.Event09Fragment;
import com.dravotro.app.menupemain.Player14Fragment;
import com.dravotro.app.menupemain.Player15Fragment;
import com.dravotro.app.menupemain.Player16Fragment;
import com.dravotro.app.util.GridViewItem;
import com.dravotro.app.util.Module;
import com.dravotro.app.util.SessionManager;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

/** The parts no screen opens (tabs past the six, Event09, spare adapters, GridViewItem) and the rules under them. */
@RunWith(RobolectricTestRunner.class)
public class PartsTest {

    /**
     * The calendar year is read once, when the class loads. Expected birth years and ages are
     * derived from it: a player born in YEAR - 9 must be shown as age 9.
     */
    private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);

    /**
     * Runs before each test, so every case starts from whatever Stand.start() sets up, including
     * the request handling the screen tests depend on.
     */
    @Before
    public void setUp() throws Exception {
        Stand.start();
    }

    /**
     * Player14, Player15 and Player16 each list no player. Each adapter still reports two items,
     * and the first is named TAMBAH PEMAIN. The list is hidden, the add text is shown, and
     * clicking that text must start AddPlayerActivity.
     */
    @Test
    public void playerTabsPastTheSixShowTheAddPlaceholderAsNoPlayerIsThatOld() {
        MenuActivity activity = menu();
        // All three tabs are shown in turn on the same activity. getNextStartedActivity removes
        // the intent it returns, so each pass checks only the intent that its own click started.
        for (Fragment tab : new Fragment[]{new Player14Fragment(), new Player15Fragment(), new Player16Fragment()}) {
            show(activity, tab);
            RecyclerView rec = tab.requireView().findViewById(R.id.recPlayer);
            TextView tambah = tab.requireView().findViewById(R.id.txtTambah);
            AdapterRecyclerPlayer adapter = (AdapterRecyclerPlayer) rec.getAdapter();
            // The stand-in's oldest players are born in Module.getTahun(13), so these years list nobody.
            assertEquals(2, adapter.getItemCount());
            assertEquals("TAMBAH PEMAIN", adapter.getNamaPemain(0));
            assertEquals(View.GONE, rec.getVisibility());
            assertEquals(View.VISIBLE, tambah.getVisibility());
            tambah.performClick();
            assertEquals(AddPlayerActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /**
     * The Garuda Cup drawer item is chosen before the zone page is shown. The zone click later is
     * expected to carry Garuda Cup as its FESTIVAL extra, together with the zone letter and age 9.
     */
    @Test
    public void event09ListsTheFestivalZonesAndAZoneOpensItsClubsForAgeNine() {
        MenuActivity activity = menu();
        NavigationView navView = activity.findViewById(R.id.navView);
        navView.getMenu().performIdentifierAction(R.id.navGarudaCup, 0);
        Stand.settle();
        Event09Fragment zones = new Event09Fragment();
        show(activity, zones);
        RecyclerView rec = zones.requireView().findViewById(R.id.recWilayah);
        // The fragment's list must be measured and laid out by hand. Until then
        // findViewHolderForAdapterPosition has no bound holder to return, and text() would fail.
        lay(rec);
        // Four items means three zone rows plus a footer at position 3, whose loading view must be
        // hidden once the answer has arrived.
        assertEquals(4, rec.getAdapter().getItemCount());
        assertEquals("Zona A U-09", text(rec, 0, R.id.txtWilayah));
        assertEquals("Zona B U-09", text(rec, 1, R.id.txtWilayah));
        assertEquals("Zona C U-09", text(rec, 2, R.id.txtWilayah));
        assertEquals(View.GONE, rec.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.loading).getVisibility());

        // Position 1 is Zona B U-09, so the started intent must carry WILAYAH B rather than the
        // full row title.
        rec.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(EventClubListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("B", started.getStringExtra("WILAYAH"));
        assertEquals("9", started.getStringExtra("UMUR"));
        assertEquals("Garuda Cup", started.getStringExtra("FESTIVAL"));
    }

    /**
     * Two players give three items, because the adapter adds a footer row. The club name is
     * upper-cased. The age is YEAR minus the birth year: YEAR - 9 shows 9, and 2010 shows YEAR -
     * 2010. The listener receives the adapter position of the clicked row.
     */
    @Test
    public void searchPlayerRowsShowTheAgeFromTheBirthYearAndReportTheirClick() {
        AdapterRecyclerSearchPlayer adapter = new AdapterRecyclerSearchPlayer();
        List<Integer> clicked = new ArrayList<>();
        adapter.setOnItemClickListener((view, position) -> clicked.add(position));
        adapter.addAll(Arrays.asList(player("Rizky Pratama", "SSB Garuda Muda", String.valueOf(YEAR - 9)),
                player("Evan Dimas", "Akademi Rajawali", "2010")));
        // The rows are inflated against a bare activity, because this adapter is not used by any
        // screen here.
        RecyclerView rec = bind(host(), adapter);
        assertEquals(3, adapter.getItemCount());
        assertEquals("Rizky Pratama", text(rec, 0, R.id.txtName));
        assertEquals("SSB GARUDA MUDA", text(rec, 0, R.id.txtClub));
        assertEquals("9", text(rec, 0, R.id.txtUsia));
        assertEquals("AKADEMI RAJAWALI", text(rec, 1, R.id.txtClub));
        assertEquals(String.valueOf(YEAR - 2010), text(rec, 1, R.id.txtUsia));
        rec.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(Arrays.asList(1), clicked);
    }

    /**
     * The price is checked two ways: against Module.getRupiah, and against the literal Rp
     * 150.000,00. That literal fixes the format as dots between thousands and a comma before two
     * decimals.
     */
    @Test
    public void productRowsShowThePriceInRupiah() {
        AdapterRecyclerProduct adapter = new AdapterRecyclerProduct();
        DataProduct ball = new DataProduct();
        ball.setNama("Bola Futsal");
        ball.setKategori("Perlengkapan");
        ball.setHarga("150000");
        ball.setGambar("");
        adapter.addAll(Arrays.asList(ball));
        RecyclerView rec = bind(host(), adapter);
        assertEquals("Bola Futsal", text(rec, 0, R.id.txtTitle));
        assertEquals("Perlengkapan", text(rec, 0, R.id.txtCategory));
        assertEquals(new Module().getRupiah("150000"), text(rec, 0, R.id.txtPrice));
        assertEquals("Rp 150.000,00", text(rec, 0, R.id.txtPrice));
    }

    /**
     * After setLoading(false), one achievement yields two items. The footer at position 1 keeps
     * its loading view hidden.
     */
    @Test
    public void prestasiRowsShowNameAndYearAndTheFooterHidesWhenNotLoading() {
        AdapterRecyclerPlayerPrestasi adapter = new AdapterRecyclerPlayerPrestasi();
        DataPlayerPrestasi juara = new DataPlayerPrestasi();
        juara.setNama("Juara Zona A U-10");
        juara.setTahun("2019");
        adapter.addAll(Arrays.asList(juara));
        adapter.setLoading(false);
        RecyclerView rec = bind(host(), adapter);
        assertEquals(2, adapter.getItemCount());
        assertEquals("Juara Zona A U-10", text(rec, 0, R.id.txtNama));
        assertEquals("2019", text(rec, 0, R.id.txtTahun));
        assertEquals(View.GONE, rec.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.loading).getVisibility());
    }

    /**
     * When the type is not empty, the year line reads as the type and the year joined by a bar.
     * When the type is empty, only the year is shown. This adapter takes its list in the
     * constructor, and the count of 2 shows it adds no footer row.
     */
    @Test
    public void playerEventRowsShowTypeAndYearOrTheYearAlone() {
        List<DataPlayerEvent> events = new ArrayList<>();
        events.add(event("Garuda Cup", "Turnamen", "2019"));
        events.add(event("Biskuat Academy", "", "2021"));
        RecyclerView rec = bind(host(), new AdapterRecyclerPlayerEvent(events));
        assertEquals(2, rec.getAdapter().getItemCount());
        assertEquals("Garuda Cup", text(rec, 0, R.id.txtNama));
        assertEquals("Turnamen | 2019", text(rec, 0, R.id.txtTahun));
        assertEquals("Biskuat Academy", text(rec, 1, R.id.txtNama));
        assertEquals("2021", text(rec, 1, R.id.txtTahun));
    }

    /**
     * Whatever height spec is given, the measured height follows the measured width. Width 200
     * with height 100 gives 200 by 200. Width 120 with an unspecified height gives a height of
     * 120. With an image set, width at most 150 and height exactly 400, the height must still
     * equal the width, not 400.
     */
    @Test
    public void gridViewItemIsAlwaysSquare() {
        GridViewItem item = new GridViewItem(RuntimeEnvironment.getApplication());
        item.measure(exactly(200), exactly(100));
        assertEquals(200, item.getMeasuredWidth());
        assertEquals(200, item.getMeasuredHeight());
        item.measure(exactly(120), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(120, item.getMeasuredHeight());
        item.setImageResource(R.drawable.ic_logo);
        item.measure(MeasureSpec.makeMeasureSpec(150, MeasureSpec.AT_MOST), exactly(400));
        assertTrue(item.getMeasuredWidth() > 0);
        assertEquals(item.getMeasuredWidth(), item.getMeasuredHeight());
    }

    /**
     * Covers the Module helpers: birth years for age groups, Indonesian dates, today's date in two
     * layouts, time-based ids, rupiah amounts and capitalised names.
     */
    @Test
    public void moduleDateAndTextHelpers() {
        Module m = new Module();
        // getTahun(n) is the birth year of the n+1 age group in any year: U-9 is getTahun(8).
        assertEquals(String.valueOf(YEAR - 9), m.getTahun(8));
        assertEquals(String.valueOf(YEAR - 15), m.getTahun(14));

        String[] months = {"Januari", "Februari", "Maret", "April", "Mei", "Juni", "Juli", "Agustus", "September",
                "Oktober", "November", "Desember"};
        // Month numbers 01 to 12 must map in order to the Indonesian names, and the day keeps its
        // leading zero. For example, 2024-03-07 becomes 07 Maret 2024.
        for (int i = 0; i < 12; i++) {
            assertEquals("07 " + months[i] + " 2024", m.formatDate(String.format(Locale.ROOT, "2024-%02d-07", i + 1)));
        }
        // Surrounding spaces and a trailing time part are dropped, so only the date part is
        // formatted.
        assertEquals("31 Desember 2023", m.formatDate(" 2023-12-31 08:15:00 "));
        // getDate uses year-month-day with dashes, and getTanggal uses day/month/year with
        // slashes, both for today.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(Calendar.getInstance().getTime()), m.getDate());
        assertEquals(new SimpleDateFormat("dd/MM/yyyy", Locale.ROOT).format(Calendar.getInstance().getTime()), m.getTanggal());
        // createId is the moment to the second, hours 00-23 and every part two digits, so ids don't run together.
        String before = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(Calendar.getInstance().getTime());
        String id = m.createId();
        String after = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(Calendar.getInstance().getTime());
        assertTrue(id, id.equals(before) || id.equals(after));

        // Surrounding spaces are ignored, and zero still gets its two decimals: Rp 0,00.
        assertEquals("Rp 150.000,00", m.getRupiah("150000"));
        assertEquals("Rp 1.000.000,00", m.getRupiah(" 1000000 "));
        assertEquals("Rp 0,00", m.getRupiah("0"));

        // The name is trimmed, inner runs of spaces shrink to one, and the first letter of each
        // word is raised. The other letters stay as typed: eKO becomes EKO, not Eko. A name of
        // only spaces gives an empty string.
        EditText name = new EditText(RuntimeEnvironment.getApplication());
        name.setText("  budi   santoso jr ");
        assertEquals("Budi Santoso Jr", m.firstletterName(name));
        name.setText("eKO");
        assertEquals("EKO", m.firstletterName(name));
        name.setText("   ");
        assertEquals("", m.firstletterName(name));
    }

    /**
     * Data written through one SessionManager is read back through a second one on the same
     * context. This shows the values live in shared storage, not in the instance. Logging out
     * through the second instance clears what the first instance sees.
     */
    @Test
    public void sessionKeepsTheClubAndFestivalUntilLogout() {
        Context context = RuntimeEnvironment.getApplication();
        SessionManager session = new SessionManager(context);
        assertFalse(session.is_login());
        session.createSession("1", "3273010101800001", "CLB-0001", "Budi Santoso", "SSB Garuda Muda", "Jl. Merdeka No. 10",
                "Jawa Barat", "Kota Bandung", "081234560001", "garudamuda@mail.example", "logo.png", "foto.png", "tf.jpg",
                "2024-01-15", "CLUB");
        session.festivalCategory("Garuda Cup");

        SessionManager read = new SessionManager(context);
        assertTrue(read.is_login());
        HashMap<String, String> user = read.getUserDetails();
        String[][] expected = {{SessionManager.key_id, "1"}, {SessionManager.key_nik, "3273010101800001"},
                {SessionManager.key_no_reg_club, "CLB-0001"}, {SessionManager.key_nama_lengkap, "Budi Santoso"},
                {SessionManager.key_nama_club, "SSB Garuda Muda"}, {SessionManager.key_alamat, "Jl. Merdeka No. 10"},
                {SessionManager.key_provinsi, "Jawa Barat"}, {SessionManager.key_kabupaten, "Kota Bandung"},
                {SessionManager.key_no_hp, "081234560001"}, {SessionManager.key_email, "garudamuda@mail.example"},
                {SessionManager.key_logo_club, "logo.png"}, {SessionManager.key_foto, "foto.png"},
                {SessionManager.key_bukti_transfer, "tf.jpg"}, {SessionManager.key_tanggal_daftar, "2024-01-15"},
                {SessionManager.key_status, "CLUB"}};
        for (String[] e : expected) {
            // The key is passed as the assertion message, so a mismatch names the field that
            // failed.
            assertEquals(e[0], e[1], user.get(e[0]));
        }
        assertEquals("Garuda Cup", read.getFestivalCategory().get(SessionManager.key_festival));

        read.logout();
        assertFalse(session.is_login());
        assertNull(session.getUserDetails().get(SessionManager.key_nama_club));
        assertNull(session.getFestivalCategory().get(SessionManager.key_festival));
    }

    /**
     * Every request fails with NoConnectionError. The latch is counted down at once, so the
     * failure arrives during settle and must surface as the Error Message toast.
     */
    @Test
    public void aFailedRequestShowsTheErrorMessageToast() throws Exception {
        Stand.hold(request -> {
            throw new NoConnectionError();
        }).countDown();
        Robolectric.buildActivity(MenuActivity.class).setup();
        Stand.settle();
        assertEquals("Error Message", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Each of the five adapters must report the same steps. The first row changes position 0, the
     * footer's old place, and then the footer is inserted at 1. The second row changes 1 and the
     * footer is inserted at 2.
     */
    @Test
    public void anAddedRowTakesTheFootersPlaceAndTheFooterMovesBelowIt() {
        // Two rows added to each list: each takes the footer's row, and the footer is inserted below it.
        List<String> expected = Arrays.asList("changed 0", "inserted 1", "changed 1", "inserted 2");
        AdapterRecyclerPlayer players = new AdapterRecyclerPlayer();
        List<String> seen = watch(players);
        players.addAll(Arrays.asList(player("A", "c", "2015"), player("B", "c", "2015")));
        assertEquals(expected, seen);
        AdapterRecyclerSearchPlayer found = new AdapterRecyclerSearchPlayer();
        seen = watch(found);
        found.addAll(Arrays.asList(player("A", "c", "2015"), player("B", "c", "2015")));
        assertEquals(expected, seen);
        AdapterRecyclerPlayerPrestasi prestasi = new AdapterRecyclerPlayerPrestasi();
        seen = watch(prestasi);
        prestasi.addAll(Arrays.asList(new DataPlayerPrestasi(), new DataPlayerPrestasi()));
        assertEquals(expected, seen);
        AdapterRecyclerProduct products = new AdapterRecyclerProduct();
        seen = watch(products);
        products.addAll(Arrays.asList(new DataProduct(), new DataProduct()));
        assertEquals(expected, seen);
        AdapterRecyclerWilayah zones = new AdapterRecyclerWilayah();
        seen = watch(zones);
        zones.addAll(Arrays.asList(new DataWilayah(), new DataWilayah()));
        assertEquals(expected, seen);
    }

    /**
     * The latch is counted down only after the activity is destroyed, so every failure arrives
     * after its page has gone. At least ten recorded URLs show the pages did send their requests.
     * No toast may appear for any of them.
     */
    @Test
    public void requestsFailingAfterTheirPagesWereLeftShowNoToast() throws Exception {
        Stand.signIn(RuntimeEnvironment.getApplication(), "3273010101800001");
        CountDownLatch left = Stand.hold(request -> {
            throw new NoConnectionError();
        });
        // Each page sends its requests; the user moves on through the drawer and closes the app before they fail.
        ActivityController<MenuActivity> menu = Robolectric.buildActivity(MenuActivity.class).setup();
        NavigationView nav = menu.get().findViewById(R.id.navView);
        for (int item : new int[]{R.id.navBerita, R.id.navKlub, R.id.navGarudaCup, R.id.navGarudaAnak, R.id.navProfil}) {
            nav.getMenu().performIdentifierAction(item, 0);
            // Only the main looper is idled here. Each drawer switch runs, while the requests stay
            // held behind the latch.
            shadowOf(Looper.getMainLooper()).idle();
        }
        menu.pause().stop().destroy();
        left.countDown();
        Stand.settle();
        assertTrue(Stand.urls.toString(), Stand.urls.size() >= 10);
        assertEquals(0, ShadowToast.shownToastCount());
    }

    /**
     * setup() drives the activity through its start-up lifecycle, and settle lets its first
     * requests answer before a test inspects the menu.
     */
    private static MenuActivity menu() {
        MenuActivity activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
        Stand.settle();
        return activity;
    }

    /** A bare activity with the app's theme, for the adapters no screen uses. */
    private static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Puts a page fragment into the menu's content frame, as the drawer does, and lets its request answer. */
    private static void show(MenuActivity activity, Fragment fragment) {
        // replace keeps a single page in the content frame. commit only schedules the transaction,
        // and settle lets it and the page's request run.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.frmContent, fragment).commit();
        Stand.settle();
    }

    private static RecyclerView bind(Activity host, RecyclerView.Adapter<?> adapter) {
        RecyclerView rec = new RecyclerView(host);
        // Without a layout manager a RecyclerView lays out no rows, so no view holders would exist
        // to read.
        rec.setLayoutManager(new LinearLayoutManager(host));
        rec.setAdapter(adapter);
        lay(rec);
        return rec;
    }

    private static void lay(RecyclerView rec) {
        // Pending main-thread work, such as adapter updates or fragment views, runs first. The
        // 4000-pixel height gives every row used in these tests a bound holder.
        shadowOf(Looper.getMainLooper()).idle();
        rec.measure(exactly(1080), exactly(4000));
        rec.layout(0, 0, 1080, 4000);
    }

    private static String text(RecyclerView rec, int position, int id) {
        // The position must already be laid out; otherwise no holder is found and this call
        // throws.
        return ((TextView) rec.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static int exactly(int size) {
        return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
    }

    /** Records the rows this adapter announces as changed or inserted. */
    private static List<String> watch(RecyclerView.Adapter<?> watched) {
        List<String> seen = new ArrayList<>();
        // Only changed and inserted ranges are recorded, and only by their start position. Item
        // counts and other notifications are ignored, which is enough because each add here
        // touches one row at a time.
        watched.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                seen.add("changed " + positionStart);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                seen.add("inserted " + positionStart);
            }
        });
        return seen;
    }

    private static DataPlayer player(String name, String club, String birthYear) {
        DataPlayer p = new DataPlayer();
        p.setNama_pemain(name);
        p.setNama_club(club);
        p.setTahun_lahir(birthYear);
        p.setFoto("");
        return p;
    }

    private static DataPlayerEvent event(String name, String type, String year) {
        DataPlayerEvent e = new DataPlayerEvent();
        e.setNama(name);
        e.setJenis(type);
        e.setTahun(year);
        return e;
    }
}
