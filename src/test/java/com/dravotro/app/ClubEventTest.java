/*
 * Drives the menu, club, festival and registration screens under Robolectric and checks what they
 * show and which screens they start. Each test starts from Stand.start(), builds MenuActivity and
 * calls Stand.settle() after each action before reading views. The helpers pick drawer items and
 * type into the search sheet. They follow the Intent a click recorded into a freshly built
 * activity and read every row of a list by laying it out at a fixed size. Some tests depend on a
 * signed-in club, set with Stand.signIn or by writing a SessionManager session directly.
 */
package com.dravotro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dravotro.app.menuclub.ClubInfoFragment;
import com.dravotro.app.menuclub.ClubPlayerFragment;
import com.dravotro.app.menuevent.Event10Fragment;
import com.dravotro.app.menuevent.Event11Fragment;
import com.dravotro.app.menuevent.Event12Fragment;
import com.dravotro.app.menuprofileclub.ProfileClubEventFragment;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Clubs, club detail, festivals and their zones, the festival chat and the festival registration. */
@RunWith(RobolectricTestRunner.class)
public class ClubEventTest {

    /**
     * Club identifiers for Stand.signIn. The tests expect the first to sign in as the first club
     * of ALL_CLUBS and the second as the last one.
     */
    private static final String NIK_GARUDA_MUDA = "3273010101800001";
    private static final String NIK_ELANG_JAYA = "3471050505840005";
    /**
     * The club names in the exact order the club list must show them, both on first load and after
     * Semua resets a search.
     */
    private static final List<String> ALL_CLUBS = Arrays.asList("SSB Garuda Muda", "SSB Bintang Timur",
            "SSB Putra Samudra", "Akademi Rajawali", "SSB Elang Jaya");

    /**
     * Stand.start() runs before each test, ahead of any activity the test builds.
     */
    @Before
    public void setUp() throws Exception {
        Stand.start();
    }

    // ---------------------------------------------------------------- screens

    @Test
    public void clubListSearchesByNameAndShowsAllAgain() {
        // The rows must match ALL_CLUBS in order, and at least one row must carry the expected
        // city text in txtKota.
        MenuActivity menu = open(R.id.navKlub);
        RecyclerView rec = menu.findViewById(R.id.recClub);
        assertEquals(ALL_CLUBS, texts(rec, R.id.txtNama));
        assertTrue(texts(rec, R.id.txtKota).contains("Kota Yogyakarta"));

        // The query is typed in lower case but still matches the one club whose name holds it with
        // a capital, so the filter is expected to ignore case here.
        search(menu, "elang", R.id.btnCari);
        assertEquals(Arrays.asList("SSB Elang Jaya"), texts(rec, R.id.txtNama));

        // Passing null skips typing, so Semua is pressed with the old query still in the field and
        // must still bring back all five clubs.
        search(menu, null, R.id.btnSemua);
        assertEquals(ALL_CLUBS, texts(rec, R.id.txtNama));
    }

    @Test
    public void tappedClubOpensDetailWithInfoAndItsPlayers() {
        MenuActivity menu = open(R.id.navKlub);
        RecyclerView rec = menu.findViewById(R.id.recClub);
        // Called only to lay the list out, so that a view holder exists at position 0 before the
        // click.
        texts(rec, R.id.txtNama);
        rec.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The click does not switch screens under Robolectric. It only records the Intent, which
        // the test then uses to build the detail screen itself.
        Intent started = shadowOf(menu).getNextStartedActivity();
        assertEquals(DetailClubActivity.class.getName(), started.getComponent().getClassName());

        // Building DetailClubActivity from the recorded Intent is what hands it the extras the
        // list set, such as FOTO checked below.
        DetailClubActivity detail = Robolectric.buildActivity(DetailClubActivity.class, started).setup().get();
        Stand.settle();
        assertEquals("SSB Garuda Muda", text(detail, R.id.txtNama));
        assertEquals("https://api.example/uploads/club/garuda_muda.png", started.getStringExtra("FOTO"));
        TabLayout tabs = detail.findViewById(R.id.tabLayt);
        // The detail screen has two tabs, INFO and PEMAIN, in that order.
        assertEquals(Arrays.asList("INFO", "PEMAIN"), tabTexts(tabs));

        // fragment() returns the first ClubInfoFragment that already has a view.
        View info = fragment(detail, ClubInfoFragment.class).getView();
        assertEquals("Jl. Merdeka No. 10, Kota Bandung, Jawa Barat", text(info, R.id.txtAlamat));
        assertEquals("Budi Santoso", text(info, R.id.txtPemilik));
        assertEquals("garudamuda@mail.example", text(info, R.id.txtEmail));
        // On this screen the view with id txtNohp is expected to hold the club's registration
        // code, not a phone number.
        assertEquals("CLB-0001", text(info, R.id.txtNohp));

        // The second tab is selected and settled first so that its fragment has created its view
        // before fragment() searches for it.
        tabs.getTabAt(1).select();
        Stand.settle();
        View players = fragment(detail, ClubPlayerFragment.class).getView();
        List<String> names = texts(players.findViewById(R.id.recPlayer), R.id.txtName);
        // Other players may be listed too. Passing the names as the message shows the whole list
        // if the check fails, and the next line makes sure a player of another club is absent.
        assertTrue(names.toString(), names.containsAll(Arrays.asList("Rizky Pratama", "Gilang Ramadhan", "Wahyu Saputra")));
        assertFalse(names.toString(), names.contains("Dimas Saputra"));
        // Reached from the club list, the add-player button stays hidden.
        assertEquals(View.GONE, players.findViewById(R.id.fabAdd).getVisibility());
    }

    @Test
    public void clubPlayersOpenedWithoutExtrasAreTheSignedInClubs() throws Exception {
        // The club is signed in before the fragment exists. The fragment, given no arguments, is
        // expected to show the players of the session's club.
        Stand.signIn(RuntimeEnvironment.getApplication(), NIK_GARUDA_MUDA);
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // The fragment is created without arguments and placed straight into frmContent, so it
        // never passes through the detail screen.
        ClubPlayerFragment players = new ClubPlayerFragment();
        menu.getSupportFragmentManager().beginTransaction().replace(R.id.frmContent, players).commit();
        Stand.settle();
        List<String> names = texts(players.requireView().findViewById(R.id.recPlayer), R.id.txtName);
        assertTrue(names.toString(), names.containsAll(Arrays.asList("Rizky Pratama", "Gilang Ramadhan", "Wahyu Saputra")));
        assertFalse(names.toString(), names.contains("Dimas Saputra"));
    }

    @Test
    public void festivalShowsTitleBannerAgeTabsAndZonesThatOpenTheirClubs() {
        // Picking a festival item stores its name in the session, which festival() reads back. It
        // also sets the upper-case title, the banner and the age tabs.
        MenuActivity menu = open(R.id.navBiskuat);
        assertEquals("Biskuat Academy", festival());
        assertEquals("BISKUAT ACADEMY", text(menu, R.id.txtTitle));
        // Banners are compared by the drawable resource they were created from, through
        // bannerRes().
        assertEquals(R.drawable.banner, bannerRes(menu));
        // The number of age tabs depends on the festival: two here and three for the next
        // festival.
        assertEquals(Arrays.asList("U-10", "U-12"), tabTexts(menu.findViewById(R.id.tabLayt)));

        menu = open(R.id.navGarudaCup);
        assertEquals("Garuda Cup", festival());
        assertEquals("GARUDA CUP", text(menu, R.id.txtTitle));
        assertEquals(R.drawable.banner_garuda_cup, bannerRes(menu));
        assertEquals(Arrays.asList("U-10", "U-11", "U-12"), tabTexts(menu.findViewById(R.id.tabLayt)));
        // page() takes the fragment whose view sits directly in the pager, so a fragment of the
        // same class elsewhere is not read by mistake.
        RecyclerView zones10 = page(menu, Event10Fragment.class);
        assertEquals(Arrays.asList("Zona A U-10", "Zona B U-10", "Zona C U-10"), texts(zones10, R.id.txtWilayah));
        assertEquals(Arrays.asList("Zona A U-11", "Zona B U-11", "Zona C U-11"),
                texts(page(menu, Event11Fragment.class), R.id.txtWilayah));

        // Tapping the first zone records an Intent to that zone's club list, and openStarted
        // builds the screen from it.
        zones10.findViewHolderForAdapterPosition(0).itemView.performClick();
        EventClubListActivity list = openStarted(menu, EventClubListActivity.class);
        assertEquals("Zona A U-10", text(list, R.id.txtTitle));
        // The list shows the name of the chosen festival next to the zone title.
        assertEquals("Garuda Cup", text(list, R.id.txtFestival));
        RecyclerView clubs = list.findViewById(R.id.recClub);
        assertEquals(Arrays.asList("SSB Garuda Muda"), texts(clubs, R.id.txtNamaClub));
        assertEquals(Arrays.asList("Dadang Hermawan"), texts(clubs, R.id.txtPelatih));
        // The team count is shown with a suffix, so a count of 2 reads "2 Tim".
        assertEquals(Arrays.asList("2 Tim"), texts(clubs, R.id.txtJumlahTim));
    }

    @Test
    public void chatOpensWhatsApp() {
        MenuActivity menu = open(R.id.navGarudaCup);
        // The chat button starts an ACTION_VIEW Intent whose data is a fixed chat link.
        menu.findViewById(R.id.imgChat).performClick();
        Intent chat = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("https://api.whatsapp.com/send?phone=620000000000", chat.getDataString());
    }

    @Test
    public void signedInClubRegistersForFestivalAndSeesItInListsAndProfile() throws Exception {
        // Only a signed-in club sees Daftar (see daftarButtonIsShownOnlyToASignedInClub), so
        // sign-in comes before the menu is built.
        Stand.signIn(RuntimeEnvironment.getApplication(), NIK_ELANG_JAYA);
        MenuActivity menu = open(R.id.navBiskuat);
        Button daftar = menu.findViewById(R.id.btnDaftar);
        assertEquals(View.VISIBLE, daftar.getVisibility());
        daftar.performClick();
        RegisterEventActivity register = openStarted(menu, RegisterEventActivity.class);
        assertEquals("Biskuat Academy", text(register, R.id.txtFestival));
        // The arguments are, in order, coach, zone, age category and team count.
        fill(register, "Sri Wahyuni", "C", "12", "2");
        register.findViewById(R.id.btnDaftar).performClick();
        Stand.settle();
        // Success is shown by two things: the toast text, and the register screen finishing
        // itself.
        assertEquals("Pendaftaran festival berhasil", ShadowToast.getTextOfLatestToast());
        assertTrue(register.isFinishing());

        // The festival's list: tab U-12, zone C.
        ((TabLayout) menu.findViewById(R.id.tabLayt)).getTabAt(1).select();
        Stand.settle();
        // The U-12 tab lists its zones in the order A, B, C, so the new entry for zone C and age
        // 12 is looked up at position 2.
        RecyclerView zones12 = page(menu, Event12Fragment.class);
        assertEquals("Zona C U-12", texts(zones12, R.id.txtWilayah).get(2));
        zones12.findViewHolderForAdapterPosition(2).itemView.performClick();
        EventClubListActivity list = openStarted(menu, EventClubListActivity.class);
        assertEquals("Zona C U-12", text(list, R.id.txtTitle));
        RecyclerView clubs = list.findViewById(R.id.recClub);
        // contains is used because the zone may hold other clubs as well as the one just
        // registered.
        assertTrue(texts(clubs, R.id.txtNamaClub).contains("SSB Elang Jaya"));
        assertTrue(texts(clubs, R.id.txtPelatih).contains("Sri Wahyuni"));

        // The profile's EVENT tab.
        navigate(menu, R.id.navProfil);
        ((TabLayout) menu.findViewById(R.id.tabLayt)).getTabAt(2).select();
        // EVENT is the profile's third tab. Selecting it and settling lets its fragment load the
        // club's registrations.
        Stand.settle();
        View events = fragment(menu, ProfileClubEventFragment.class).getView();
        RecyclerView rec = events.findViewById(R.id.recWilayah);
        // The list is visible because the club now has at least one registration.
        assertEquals(View.VISIBLE, rec.getVisibility());
        assertEquals(Arrays.asList("SSB Elang Jaya"), texts(rec, R.id.txtNamaClub));
        assertEquals(Arrays.asList("Sri Wahyuni"), texts(rec, R.id.txtPelatih));
        // Here the zone is shown without its age suffix, and the age appears separately in
        // txtKategoriUsia.
        assertEquals(Arrays.asList("Zona C"), texts(rec, R.id.txtWilayah));
        assertEquals(Arrays.asList("12"), texts(rec, R.id.txtKategoriUsia));
        assertEquals(Arrays.asList("2 Tim"), texts(rec, R.id.txtJumlahTim));
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void daftarButtonIsShownOnlyToASignedInClub() {
        MenuActivity menu = open(R.id.navBiskuat);
        // With no session at all, Daftar is hidden.
        assertEquals(View.GONE, menu.findViewById(R.id.btnDaftar).getVisibility());

        // A session of another kind than a club.
        new SessionManager(RuntimeEnvironment.getApplication()).createSession("9", "1", "", "Ani", "", "", "", "",
                "", "", "", "", "", "", "PEMAIN");
        // The session just written ends with the kind PEMAIN. A signed-in user who is not a club
        // must still get no Daftar button.
        menu = open(R.id.navGarudaCup);
        assertEquals(View.GONE, menu.findViewById(R.id.btnDaftar).getVisibility());
    }

    @Test
    public void garudaAnakNusantaraTabsListRegisteredClubsInsteadOfZones() {
        // For this festival the tabs list registered clubs directly instead of zones, so the rows
        // are read through txtNamaClub.
        MenuActivity menu = open(R.id.navGarudaAnak);
        assertEquals("GARUDA ANAK NUSANTARA", text(menu, R.id.txtTitle));
        assertEquals(R.drawable.banner_garuda_anak_nusantara, bannerRes(menu));
        assertEquals(Arrays.asList("U-10", "U-12"), tabTexts(menu.findViewById(R.id.tabLayt)));

        RecyclerView tab10 = page(menu, Event10Fragment.class);
        assertEquals(Arrays.asList("SSB Garuda Muda", "SSB Putra Samudra"), texts(tab10, R.id.txtNamaClub));
        // Each club row shows its zone without the age suffix.
        assertEquals(Arrays.asList("Zona A", "Zona B"), texts(tab10, R.id.txtWilayah));
        RecyclerView tab12 = page(menu, Event12Fragment.class);
        assertEquals(Arrays.asList("SSB Bintang Timur", "Akademi Rajawali"), texts(tab12, R.id.txtNamaClub));
        assertEquals(Arrays.asList("Yusuf Effendi", "Indra Sjafri"), texts(tab12, R.id.txtPelatih));
        // The festival's name is sent encoded: a URL holds no spaces.
        assertTrue(Stand.urls.toString(), Stand.urls.stream().anyMatch(u -> u.contains("e=Garuda%20Anak%20Nusantara")));
        // The check runs over every recorded request URL, not only the festival request, and fails
        // if any of them holds a raw space.
        assertTrue(Stand.urls.toString(), Stand.urls.stream().noneMatch(u -> u.contains(" ")));

        // A club row opens nothing.
        tab10.findViewHolderForAdapterPosition(0).itemView.performClick();
        // getNextStartedActivity returns null when nothing was started, which shows that a club
        // row starts no screen.
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void emptyZoneSaysNoRegistrants() {
        MenuActivity menu = open(R.id.navGarudaCup);
        RecyclerView zones11 = page(menu, Event11Fragment.class);
        // The second U-11 zone is the one with no registrations.
        assertEquals("Zona B U-11", texts(zones11, R.id.txtWilayah).get(1));
        zones11.findViewHolderForAdapterPosition(1).itemView.performClick();
        EventClubListActivity list = openStarted(menu, EventClubListActivity.class);
        assertEquals("Zona B U-11", text(list, R.id.txtTitle));
        // An empty zone shows a toast and hides its list instead of showing an empty list.
        assertEquals("Belum Ada Pendaftar", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, list.findViewById(R.id.recClub).getVisibility());
    }

    @Test
    public void registrationRefusedByTheApiShowsItsMessageAndStaysOpen() throws Exception {
        // Signed in, but the coach's name is left empty.
        new SessionManager(RuntimeEnvironment.getApplication()).festivalCategory("Biskuat Academy");
        // The festival is stored in the session before the screen is built, because
        // RegisterEventActivity is created here without any Intent from the menu.
        Stand.signIn(RuntimeEnvironment.getApplication(), NIK_ELANG_JAYA);
        RegisterEventActivity register = Robolectric.buildActivity(RegisterEventActivity.class).setup().get();
        // The empty coach name is sent as typed. The refusal text that comes back is shown
        // unchanged as a toast.
        fill(register, "", "C", "12", "2");
        register.findViewById(R.id.btnDaftar).performClick();
        Stand.settle();
        assertEquals("Isian nama_pelatih wajib diisi", ShadowToast.getTextOfLatestToast());
        // After a refusal the screen stays open so the entries can be corrected.
        assertFalse(register.isFinishing());
    }

    @Test
    public void clubSearchWithoutMatchEmptiesListThenSemuaShowsAllAndClearsSearch() {
        MenuActivity menu = open(R.id.navKlub);
        RecyclerView rec = menu.findViewById(R.id.recClub);
        texts(rec, R.id.txtNama);

        // A query with no match leaves zero rows and keeps the typed text in the field.
        search(menu, "Persib", R.id.btnCari);
        assertEquals(new ArrayList<String>(), texts(rec, R.id.txtNama));
        assertEquals("Persib", ((EditText) menu.findViewById(R.id.edtCari)).getText().toString());

        search(menu, null, R.id.btnSemua);
        assertEquals(ALL_CLUBS, texts(rec, R.id.txtNama));
        // Besides restoring all clubs, Semua empties the search field.
        assertEquals("", ((EditText) menu.findViewById(R.id.edtCari)).getText().toString());
    }

    // ---------------------------------------------------------------- helpers

    /** Starts MenuActivity and picks a drawer item. */
    private static MenuActivity open(int item) {
        // setup() runs the activity up to resumed. Settling before navigate lets the first page's
        // requests finish.
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        Stand.settle();
        navigate(menu, item);
        return menu;
    }

    private static void navigate(MenuActivity menu, int item) {
        // The drawer is opened first. The item is then triggered through the menu directly rather
        // than by tapping a view in the drawer.
        menu.openDrawer();
        NavigationView nav = menu.findViewById(R.id.navView);
        nav.getMenu().performIdentifierAction(item, 0);
        Stand.settle();
    }

    /** Opens the search sheet, types the text (when given) and presses the button. */
    private static void search(MenuActivity menu, String text, int button) {
        // The search sheet is opened first, and edtCari and the buttons are looked up only after
        // that.
        menu.findViewById(R.id.imgSearch).performClick();
        if (text != null) {
            ((EditText) menu.findViewById(R.id.edtCari)).setText(text);
        }
        // The button id chooses the action: btnCari filters the list and btnSemua shows all clubs
        // again.
        menu.findViewById(button).performClick();
        Stand.settle();
    }

    /** Opens the screen the last click started, with the started Intent. */
    private static <T extends android.app.Activity> T openStarted(MenuActivity menu, Class<T> type) {
        // getNextStartedActivity consumes the recorded Intent, so each started screen can be
        // opened only once.
        Intent started = shadowOf(menu).getNextStartedActivity();
        assertNotNull("nothing started", started);
        assertEquals(type.getName(), started.getComponent().getClassName());
        // Building from the recorded Intent passes its extras to the new screen. Settling then
        // lets that screen's requests finish.
        T activity = Robolectric.buildActivity(type, started).setup().get();
        Stand.settle();
        return activity;
    }

    /**
     * An empty string leaves its field blank, which the refusal test relies on.
     */
    private static void fill(RegisterEventActivity register, String pelatih, String wilayah, String usia, String tim) {
        ((EditText) register.findViewById(R.id.edtNamaPelatih)).setText(pelatih);
        ((EditText) register.findViewById(R.id.edtWilayah)).setText(wilayah);
        ((EditText) register.findViewById(R.id.edtKategoriUsia)).setText(usia);
        ((EditText) register.findViewById(R.id.edtJumlahTim)).setText(tim);
    }

    private static String festival() {
        // Reads the festival name that the last drawer pick stored under key_festival.
        return new SessionManager(RuntimeEnvironment.getApplication()).getFestivalCategory().get("key_festival");
    }

    private static int bannerRes(MenuActivity menu) {
        // Robolectric's drawable shadow records the resource id the drawable came from, so banners
        // are compared by id rather than by pixels.
        return shadowOf(((ImageView) menu.findViewById(R.id.imgBanner)).getDrawable()).getCreatedFromResId();
    }

    /** The list of the current festival page's tab of this class (a child of the festival page). */
    private static RecyclerView page(MenuActivity menu, Class<? extends Fragment> type) {
        ViewPager pager = menu.findViewById(R.id.pgrMenu);
        for (Fragment f : Stand.fragments(menu)) {
            // Only a fragment whose view is a direct child of pgrMenu counts, which limits the
            // search to the tabs of the festival page now shown.
            if (type.isInstance(f) && f.getView() != null && f.getView().getParent() == pager) {
                return f.getView().findViewById(R.id.recWilayah);
            }
        }
        // Throwing AssertionError fails the test with the missing class named.
        throw new AssertionError("no " + type.getSimpleName() + " in the pager");
    }

    private static <T extends Fragment> T fragment(androidx.fragment.app.FragmentActivity activity, Class<T> type) {
        for (Fragment f : Stand.fragments(activity)) {
            // Fragments that have no view yet are skipped, and the first match is returned.
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static List<String> tabTexts(TabLayout tabs) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // String.valueOf turns a null tab text into "null" instead of throwing.
            out.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        return out;
    }

    private static String text(android.app.Activity activity, int id) {
        // The view must be a TextView; any other view type fails the cast.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Lays the whole list out and reads the view with this id in each row that has it. */
    private static List<String> texts(RecyclerView rec, int id) {
        // Pending main-looper tasks run first so the adapter already holds its data.
        shadowOf(Looper.getMainLooper()).idle();
        // An exact 480 by 20000 pixel size lets every row fit on the page, so each position gets a
        // view holder. At a real screen height, rows below the bottom would have no holder and
        // would be skipped.
        rec.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rec.layout(0, 0, 480, 20000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rec.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = rec.findViewHolderForAdapterPosition(i);
            // Rows without a view of this id, such as a footer, are left out, so the result can be
            // shorter than getItemCount().
            TextView view = holder == null ? null : holder.itemView.findViewById(id);
            if (view != null) {
                out.add(view.getText().toString());
            }
        }
        return out;
    }
}
