/*
 * Checks the news tabs, the signed-in club's profile with its edit and add-player screens, and the
 * navigation drawer of MenuActivity under Robolectric. Each test starts from Stand.start() and may
 * sign a club in with Stand.signIn. It then builds MenuActivity through menu() and picks drawer
 * items with drawer(), which also runs the drawer's slide frame by frame. open() builds the
 * screens that clicks start from the recorded Intent. Lists are read from their adapters or from
 * laid-out rows, and the adapter's last item is a footer row rather than data.
 */
package com.dravotro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.dravotro.app.adapter.AdapterRecyclerNews;
import com.dravotro.app.adapter.AdapterRecyclerPlayer;
import com.dravotro.app.menuberita.NewsArtikelFragment;
import com.dravotro.app.menuberita.NewsBeritaFragment;
import com.dravotro.app.menuberita.NewsFragment;
import com.dravotro.app.menuberita.NewsRegulasiFragment;
import com.dravotro.app.menuclub.ClubFragment;
import com.dravotro.app.menuevent.EventFragment;
import com.dravotro.app.menupemain.Player11Fragment;
import com.dravotro.app.menupemain.PlayerFragment;
import com.dravotro.app.menuprofileclub.ProfileClubEventFragment;
import com.dravotro.app.menuprofileclub.ProfileClubFragment;
import com.dravotro.app.menuprofileclub.ProfileClubInfoFragment;
import com.dravotro.app.menuprofileclub.ProfileClubPlayerFragment;
import com.dravotro.app.util.SessionManager;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** News, the signed-in club's profile, its edit and add-player forms, and the drawer. */
@RunWith(RobolectricTestRunner.class)
public class NewsProfileTest {

    /**
     * Club identifiers for Stand.signIn. The tests expect CLUB1's club to have fourteen players
     * and CLUB5's club to have none.
     */
    private static final String CLUB1 = "3273010101800001";
    private static final String CLUB3 = "3374030303820003";
    private static final String CLUB4 = "3171040404830004";
    private static final String CLUB5 = "3471050505840005";

    /**
     * The application context, used both to sign in and to read the session back.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Stand.start() runs before each test, ahead of any activity the test builds.
        Stand.start();
    }

    // ---------------------------------------------------------------- screens

    @Test
    public void newsTabsListItemsAndTapOpensDetail() {
        MenuActivity menu = menu();
        // drawer() both triggers the item and finishes the drawer's slide, so the chosen page is
        // in place before fragment() searches.
        drawer(menu, R.id.navBerita);
        TabLayout tabs = fragment(menu, NewsFragment.class).getView().findViewById(R.id.tabLayt);
        assertEquals("Berita", tabs.getTabAt(0).getText());
        assertEquals("Artikel", tabs.getTabAt(1).getText());
        assertEquals("Regulasi", tabs.getTabAt(2).getText());

        // Each news list holds its rows plus one footer item: 10 + 1 for the first page of Berita
        // and 4 + 1 for Artikel.
        RecyclerView berita = list(fragment(menu, NewsBeritaFragment.class), R.id.recNews);
        assertEquals(10 + 1, berita.getAdapter().getItemCount());
        assertEquals(4 + 1, list(fragment(menu, NewsArtikelFragment.class), R.id.recNews).getAdapter().getItemCount());
        // The Regulasi tab is selected and settled before its fragment is looked up, while the
        // first two tabs are read without being selected.
        tabs.getTabAt(2).select();
        Stand.settle();
        RecyclerView regulasi = list(fragment(menu, NewsRegulasiFragment.class), R.id.recNews);
        assertEquals(3 + 1, regulasi.getAdapter().getItemCount());
        // getJudul reads the adapter's data directly, so no layout is needed to check the first
        // title.
        assertEquals("Regulasi Garuda Cup", ((AdapterRecyclerNews) regulasi.getAdapter()).getJudul(0));

        tabs.getTabAt(0).select();
        Stand.settle();
        // Going back to the first tab lets row() lay out and read the Berita rows.
        assertEquals("Festival Garuda Cup resmi dibuka", rowText(berita, 0, R.id.txtJudul));
        // open() clicks the row, which row() scrolls into view if needed, and builds the detail
        // screen from the recorded Intent.
        DetailNewsActivity detail = open(menu, row(berita, 0), DetailNewsActivity.class);
        assertEquals("Festival Garuda Cup resmi dibuka", text(detail, R.id.txtJudul));
        assertEquals("28 Desember 2025", text(detail, R.id.txtTanggal));
        assertEquals("berita", text(detail, R.id.txtKategori));
        assertEquals("Rina Marlina", text(detail, R.id.txtPenulis));
        assertTrue(text(detail, R.id.txtDeskripsi).startsWith("Festival Garuda Cup resmi dibuka. Berita lengkap"));
        // The image reaches the detail screen as the GAMBAR extra, not as view text.
        assertEquals("https://news-portal.example/uploads/berita/b19.jpg", detail.getIntent().getStringExtra("GAMBAR"));
    }

    @Test
    public void clubProfileShowsInfoPlayersAndEvents() throws Exception {
        // Signing in before the menu is built makes the drawer show the profile item.
        Stand.signIn(context, CLUB1);
        MenuActivity menu = menu();
        drawer(menu, R.id.navProfil);
        View profile = fragment(menu, ProfileClubFragment.class).getView();
        assertEquals("SSB Garuda Muda", text(profile, R.id.txtNama));
        TabLayout tabs = profile.findViewById(R.id.tabLayt);
        assertEquals("INFO", tabs.getTabAt(0).getText());
        assertEquals("PEMAIN", tabs.getTabAt(1).getText());
        assertEquals("EVENT", tabs.getTabAt(2).getText());

        View info = fragment(menu, ProfileClubInfoFragment.class).getView();
        assertEquals("CLB-0001", text(info, R.id.txtNoreg));
        assertEquals("081234560001", text(info, R.id.txtNohp));
        assertEquals("Budi Santoso", text(info, R.id.txtPemilik));
        // The profile shows the address as province then city, whereas the club detail screen
        // shows street, city, province.
        assertEquals("Jawa Barat, Kota Bandung", text(info, R.id.txtAlamat));
        assertEquals("garudamuda@mail.example", text(info, R.id.txtEmail));
        // The copy button puts the registration code on the clipboard and confirms it with a
        // toast.
        info.findViewById(R.id.imgCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) menu.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("CLB-0001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("No Registrasi Berhasil Disalin", ShadowToast.getTextOfLatestToast());

        ProfileClubPlayerFragment players = fragment(menu, ProfileClubPlayerFragment.class);
        // playerNames leaves out the adapter's last item, which is the footer.
        List<String> names = playerNames(list(players, R.id.recPlayer));
        assertEquals(14, names.size());
        assertTrue(names.contains("Rizky Pratama"));
        assertTrue(names.contains("Wahyu Saputra"));
        // Each row shows the club's name in upper case.
        assertEquals("SSB GARUDA MUDA", rowText(list(players, R.id.recPlayer), 0, R.id.txtClub));
        // On the profile, the add button does start AddPlayerActivity, while on the club detail
        // screen it is hidden.
        assertNotNull(open(menu, players.getView().findViewById(R.id.fabAdd), AddPlayerActivity.class));

        tabs.getTabAt(2).select();
        Stand.settle();
        RecyclerView events = list(fragment(menu, ProfileClubEventFragment.class), R.id.recWilayah);
        // Four registrations plus the footer row.
        assertEquals(4 + 1, events.getAdapter().getItemCount());
        assertEquals("Dadang Hermawan", rowText(events, 0, R.id.txtPelatih));
        assertEquals("Zona A", rowText(events, 0, R.id.txtWilayah));
    }

    @Test
    public void addPlayerFromProfileAppearsInTheU12Tab() throws Exception {
        Stand.signIn(context, CLUB3);
        MenuActivity menu = menu();
        drawer(menu, R.id.navProfil);
        View fab = fragment(menu, ProfileClubPlayerFragment.class).getView().findViewById(R.id.fabAdd);
        AddPlayerActivity add = open(menu, fab, AddPlayerActivity.class);

        // The suffix comes from System.nanoTime() and has up to six digits, so the name changes
        // from run to run and the later contains check can only match this player.
        String suffix = String.valueOf(System.nanoTime() % 1000000);
        // The birth year is the current year minus 12, which is expected to put the player in the
        // U-12 tab.
        int year = Calendar.getInstance().get(Calendar.YEAR) - 12;
        type(add, R.id.edtNamaPemain, "uji samudra " + suffix);
        type(add, R.id.edtNisn, "0091999001");
        type(add, R.id.edtTempatLahir, "Semarang");
        type(add, R.id.edtTanggalLahir, year + "-05-05");
        type(add, R.id.edtAlamat, "Jl. Uji No. 1");
        type(add, R.id.edtKota, "Kota Semarang");
        type(add, R.id.edtProvinsi, "Jawa Tengah");
        type(add, R.id.edtNamaOrangtua, "Orang Tua Uji");
        type(add, R.id.edtNoHp, "085700000001");
        // Saving shows a success toast and finishes the screen.
        add.findViewById(R.id.btnSimpan).performClick();
        Stand.settle();
        assertEquals("Pemain berhasil didaftarkan", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());

        // A fresh MenuActivity opens on PlayerFragment, whose fourth tab must be U-12.
        MenuActivity again = menu();
        TabLayout tabs = fragment(again, PlayerFragment.class).getView().findViewById(R.id.tabLayt);
        assertEquals("U-12", tabs.getTabAt(3).getText());
        tabs.getTabAt(3).select();
        Stand.settle();
        // After the tab is selected, the names are read from the Player11Fragment that has a view.
        List<String> names = playerNames(list(fragment(again, Player11Fragment.class), R.id.recPlayer));
        // The name was typed in lower case but is expected back with each word capitalised.
        assertTrue(names.toString(), names.contains("Uji Samudra " + suffix));
    }

    @Test
    public void editClubProfileSendsItAndStoresTheSession() throws Exception {
        Stand.signIn(context, CLUB4);
        SessionManager session = new SessionManager(context);
        // The owner name is read from the session before editing, and the form must show it
        // unchanged.
        String owner = session.getUserDetails().get(SessionManager.key_nama_lengkap);
        MenuActivity menu = menu();
        drawer(menu, R.id.navProfil);
        View edit = fragment(menu, ProfileClubFragment.class).getView().findViewById(R.id.imgEdit);
        UpdateClubActivity update = open(menu, edit, UpdateClubActivity.class);
        // The edit form is filled from the signed-in club's data.
        assertEquals(owner, text(update, R.id.edtNamaLengkap));
        assertEquals("Akademi Rajawali", text(update, R.id.edtNamaClub));
        assertEquals("DKI Jakarta", text(update, R.id.edtProvinsi));
        assertEquals("Jakarta Selatan", text(update, R.id.edtKabupaten));
        assertEquals("081234560004", text(update, R.id.edtNoHp));

        String suffix = String.valueOf(System.nanoTime() % 1000000);
        type(update, R.id.edtNamaLengkap, "Hendra Uji " + suffix);
        type(update, R.id.edtEmail, "uji" + suffix + "@mail.example");
        // Saving is expected to confirm with a toast and close the form.
        update.findViewById(R.id.btnSimpan).performClick();
        Stand.settle();
        assertEquals("Data klub berhasil diperbarui", ShadowToast.getTextOfLatestToast());
        assertTrue(update.isFinishing());
        // The new name and email are written into the session, the club name stays as it was, and
        // the user remains signed in.
        assertEquals("Hendra Uji " + suffix, session.getUserDetails().get(SessionManager.key_nama_lengkap));
        assertEquals("uji" + suffix + "@mail.example", session.getUserDetails().get(SessionManager.key_email));
        assertEquals("Akademi Rajawali", session.getUserDetails().get(SessionManager.key_nama_club));
        assertTrue(session.is_login());

        // A new menu builds the profile from the updated session.
        MenuActivity again = menu();
        drawer(again, R.id.navProfil);
        assertEquals("Hendra Uji " + suffix, text(fragment(again, ProfileClubInfoFragment.class).getView(), R.id.txtPemilik));
        // a fresh sign-in reads the club from the API, so the API holds the new values
        Stand.signIn(context, CLUB4);
        assertEquals("Hendra Uji " + suffix, session.getUserDetails().get(SessionManager.key_nama_lengkap));
    }

    @Test
    public void menuButtonOnEveryPageOpensTheDrawerAndItemsSwitchPages() throws Exception {
        Stand.signIn(context, CLUB1);
        MenuActivity menu = menu();
        DrawerLayout drawerLayout = menu.findViewById(R.id.drawerLayout);
        // items and pages are paired by index: each drawer item must put the page class at the
        // same index into frmContent.
        int[] items = {R.id.navPemain, R.id.navKlub, R.id.navBiskuat, R.id.navBerita, R.id.navProfil};
        Class<?>[] pages = {PlayerFragment.class, ClubFragment.class, EventFragment.class, NewsFragment.class,
                ProfileClubFragment.class};
        for (int i = 0; i < items.length; i++) {
            drawer(menu, items[i]);
            Fragment page = menu.getSupportFragmentManager().findFragmentById(R.id.frmContent);
            assertTrue(page.getClass().getSimpleName(), pages[i].isInstance(page));
            // A page's tabs belong to it and go with it: the activity holds no tab of a page left before.
            for (Fragment f : menu.getSupportFragmentManager().getFragments()) {
                // Only the current page may be in the activity's fragment manager. Fragments from
                // the Glide package are allowed because they are not pages.
                assertTrue(f.toString(), f == page || f.getClass().getName().startsWith("com.bumptech.glide"));
            }
            // After drawer() has finished the slide, the drawer must be closed.
            assertFalse(drawerLayout.isDrawerOpen(GravityCompat.START));
            // Each page has its own menu button. slide() then runs the opening animation so that
            // isDrawerOpen becomes true.
            page.getView().findViewById(R.id.imgMenu).performClick();
            slide(menu);
            assertTrue(pages[i].getSimpleName(), drawerLayout.isDrawerOpen(GravityCompat.START));
        }
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void beritaPagesTenRowsWithFooterThenLoadsTheOtherTwoOnScroll() throws Exception {
        MenuActivity menu = menu();
        drawer(menu, R.id.navBerita);
        RecyclerView berita = list(fragment(menu, NewsBeritaFragment.class), R.id.recNews);
        AdapterRecyclerNews adapter = (AdapterRecyclerNews) berita.getAdapter();
        // The first page holds 10 rows plus the footer, and the footer is visible while more rows
        // may follow.
        assertEquals(10 + 1, adapter.getItemCount());
        assertEquals(View.VISIBLE, footer(berita).getVisibility());

        // Scrolling on while the next page is on its way asks for it only once.
        CountDownLatch answers = Stand.hold(new BasicNetwork(new HurlStack()));
        berita.scrollToPosition(adapter.getItemCount() - 1);
        // Each scroll is followed by 1100 ms of main-looper time, so tasks posted for that period
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Stand.toEnd(berita);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        answers.countDown();
        Stand.settle();
        // Two more rows have arrived, giving 12 rows plus the footer. The footer is now hidden
        // because nothing is left, and no error toast was shown.
        assertEquals(12 + 1, adapter.getItemCount());
        assertEquals("Final festival digelar akhir bulan", adapter.getJudul(10));
        assertEquals("Klub baru bergabung dengan liga", adapter.getJudul(11));
        assertEquals(View.GONE, footer(berita).getVisibility());
        assertEquals(0, ShadowToast.shownToastCount());

        // nothing is left: scrolling again asks for no more rows
        int asked = Stand.urls.size();
        Stand.toEnd(berita);
        Stand.later();
        assertEquals(asked, Stand.urls.size());
        assertEquals(12 + 1, adapter.getItemCount());

        // a row of the second page opens its detail as well
        DetailNewsActivity detail = open(menu, row(berita, 10), DetailNewsActivity.class);
        assertEquals("Final festival digelar akhir bulan", text(detail, R.id.txtJudul));
        assertEquals("13 Mei 2025", text(detail, R.id.txtTanggal));
        assertEquals("Rina Marlina", text(detail, R.id.txtPenulis));
    }

    @Test
    public void profileOfClubWithoutPlayersOffersToAddOne() throws Exception {
        // CLUB5's club has no players.
        Stand.signIn(context, CLUB5);
        MenuActivity menu = menu();
        drawer(menu, R.id.navProfil);
        View info = fragment(menu, ProfileClubInfoFragment.class).getView();
        // The label reads "No HP" while txtNoreg still shows the registration code, and the copy
        // button stays visible.
        assertEquals("No HP", text(info, R.id.txtNoregNohp));
        assertEquals(View.VISIBLE, info.findViewById(R.id.imgCopy).getVisibility());
        assertEquals("CLB-0005", text(info, R.id.txtNoreg));

        ProfileClubPlayerFragment players = fragment(menu, ProfileClubPlayerFragment.class);
        RecyclerView rec = list(players, R.id.recPlayer);
        // With no players, the list is hidden and the txtTambah prompt is shown. The adapter still
        // holds a TAMBAH PEMAIN placeholder plus the footer, which is the 1 + 1.
        assertEquals(View.VISIBLE, players.getView().findViewById(R.id.txtTambah).getVisibility());
        assertEquals(View.GONE, rec.getVisibility());
        assertEquals(1 + 1, rec.getAdapter().getItemCount());
        assertEquals("TAMBAH PEMAIN", ((AdapterRecyclerPlayer) rec.getAdapter()).getNamaPemain(0));
        assertEquals(View.VISIBLE, players.getView().findViewById(R.id.fabAdd).getVisibility());
    }

    @Test
    public void drawerShowsClubItemsOnlyWhileSignedInAndKeluarEndsTheSession() throws Exception {
        // While signed out, the drawer hides the profile and Keluar items but still shows Berita.
        NavigationView nav = menu().findViewById(R.id.navView);
        assertFalse(nav.getMenu().findItem(R.id.navProfil).isVisible());
        assertFalse(nav.getMenu().findItem(R.id.navKeluar).isVisible());
        assertTrue(nav.getMenu().findItem(R.id.navBerita).isVisible());

        Stand.signIn(context, CLUB1);
        MenuActivity menu = menu();
        nav = menu.findViewById(R.id.navView);
        assertTrue(nav.getMenu().findItem(R.id.navProfil).isVisible());
        assertTrue(nav.getMenu().findItem(R.id.navKeluar).isVisible());
        drawer(menu, R.id.navProfil);

        // Keluar ends the session, hides the two club items in the same drawer and brings back
        // PlayerFragment.
        drawer(menu, R.id.navKeluar);
        SessionManager session = new SessionManager(context);
        assertFalse(session.is_login());
        // After Keluar the session no longer holds key_nik.
        assertEquals(null, session.getUserDetails().get(SessionManager.key_nik));
        assertFalse(nav.getMenu().findItem(R.id.navProfil).isVisible());
        assertFalse(nav.getMenu().findItem(R.id.navKeluar).isVisible());
        assertTrue(menu.getSupportFragmentManager().findFragmentById(R.id.frmContent) instanceof PlayerFragment);
    }

    @Test
    public void addPlayerNotSignedInShowsTheApiRefusalAndStaysOpen() {
        // Built without sign-in and without an Intent.
        AddPlayerActivity add = Robolectric.buildActivity(AddPlayerActivity.class).setup().get();
        type(add, R.id.edtNamaPemain, "uji tanpa klub");
        type(add, R.id.edtTempatLahir, "Semarang");
        type(add, R.id.edtTanggalLahir, (Calendar.getInstance().get(Calendar.YEAR) - 12) + "-05-05");
        add.findViewById(R.id.btnSimpan).performClick();
        Stand.settle();
        // The refusal text is shown as a toast, and the screen stays open.
        assertEquals("Klub tidak dikenal: belum masuk sebagai klub", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    private static MenuActivity menu() {
        // Settling after setup() lets the first page's requests finish before the test reads
        // anything.
        MenuActivity activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
        Stand.settle();
        return activity;
    }

    private static void drawer(MenuActivity activity, int item) {
        NavigationView nav = activity.findViewById(R.id.navView);
        // The item is triggered without opening the drawer first. slide() then runs any opening or
        // closing animation the item started.
        nav.getMenu().performIdentifierAction(item, 0);
        Stand.settle();
        slide(activity);
    }

    /** Runs the drawer's slide to its end, one frame at a time (the drawer moves when it is drawn). */
    private static void slide(MenuActivity activity) {
        DrawerLayout drawerLayout = activity.findViewById(R.id.drawerLayout);
        // Fifty frames of 20 ms each give one second of simulated time. computeScroll moves the
        // drawer one step per frame, because the drawer only moves when it is drawn.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawerLayout.computeScroll();
        }
    }

    private static <T extends Fragment> T fragment(MenuActivity activity, Class<T> type) {
        for (Fragment f : Stand.fragments(activity)) {
            // Fragments that have no view yet are skipped, and the first match is returned.
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
        }
        // fail always throws, so the return below is never reached, but Java still requires a
        // return statement.
        fail("no " + type.getSimpleName());
        return null;
    }

    private static RecyclerView list(Fragment fragment, int id) {
        // Assumes the fragment already has a view; the caller gets it from fragment(), which
        // checks this.
        return fragment.getView().findViewById(id);
    }

    private static View row(RecyclerView rec, int position) {
        // Runs pending tasks first. If the row has no holder because it is off screen, the list
        // scrolls to it and runs tasks again so that the row is laid out.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = rec.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            rec.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idle();
            holder = rec.findViewHolderForAdapterPosition(position);
        }
        // Fails with the position named if the row still has no holder.
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    private static String rowText(RecyclerView rec, int position, int id) {
        return text(row(rec, position), id);
    }

    private static View footer(RecyclerView rec) {
        // The last adapter position is the footer, and its loading view shows whether more rows
        // are coming.
        return row(rec, rec.getAdapter().getItemCount() - 1).findViewById(R.id.loading);
    }

    private static List<String> playerNames(RecyclerView rec) {
        AdapterRecyclerPlayer adapter = (AdapterRecyclerPlayer) rec.getAdapter();
        List<String> names = new ArrayList<>();
        // Stops one short of getItemCount() to leave out the footer, so for 14 players the adapter
        // counts 15.
        for (int i = 0; i < adapter.getItemCount() - 1; i++) {
            names.add(adapter.getNamaPemain(i));
        }
        return names;
    }

    /** Clicks the view and opens the screen the click started. */
    private static <T extends android.app.Activity> T open(android.app.Activity from, View view, Class<T> type) {
        view.performClick();
        // getNextStartedActivity consumes the recorded Intent, so each started screen is opened
        // once.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", started);
        assertEquals(type.getName(), started.getComponent().getClassName());
        // Building from the recorded Intent passes its extras to the new screen. Settling then
        // lets that screen's requests finish.
        T activity = Robolectric.buildActivity(type, started).setup().get();
        Stand.settle();
        return activity;
    }

    private static void type(android.app.Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
