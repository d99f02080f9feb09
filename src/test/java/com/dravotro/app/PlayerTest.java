package com.dravotro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.dravotro.app.adapter.AdapterRecyclerPlayer;
import com.dravotro.app.util.Module;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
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
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** Players by age group, opening an age, searching by name, a player's detail and a club's own players. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    private static final String CLUB1 = "3273010101800001";
    private static final String CLUB5 = "3471050505840005";

    @Before
    public void setUp() throws Exception {
        Stand.start();
    }

    @Test
    public void ageTabsListThePlayersBornInTheirYear() {
        MenuActivity menu = menu();
        TabLayout tabs = tabs(menu);
        String[] first = {"Rizky Pratama", "Fajar Nugroho", "Gilang Ramadhan", "Yusuf Habibi", "Dafa Prasetyo",
                "Wahyu Saputra"};
        assertEquals(6, tabs.getTabCount());
        for (int i = 0; i < 6; i++) {
            assertEquals("U-" + (9 + i), String.valueOf(tabs.getTabAt(i).getText()));
            tabs.getTabAt(i).view.performClick();
            Stand.settle();
            RecyclerView rec = tab(menu, i);
            String year = new Module().getTahun(8 + i);
            View row = row(rec, 0);
            assertEquals(first[i], text(row, R.id.txtName));
            assertEquals(year, text(row, R.id.txtLahir));
            AdapterRecyclerPlayer adapter = (AdapterRecyclerPlayer) rec.getAdapter();
            // U-9 has 3 players, U-10 a first page of 20 of its 23; each list ends with the footer row.
            if (i == 0) {
                assertEquals(4, adapter.getItemCount());
            } else if (i == 1) {
                assertEquals(21, adapter.getItemCount());
            }
            for (int p = 0; p < adapter.getItemCount() - 1; p++) {
                assertEquals("U-" + (9 + i) + " row " + p, year, adapter.getTahunLahir(p));
            }
        }
    }

    @Test
    public void umurExtraOpensThatAgeTab() {
        for (int umur = 9; umur <= 13; umur++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MenuActivity.class)
                    .putExtra("UMUR", String.valueOf(umur));
            MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, intent).setup().get();
            Stand.settle();
            TabLayout tabs = menu.findViewById(R.id.tabLayt);
            ViewPager pager = menu.findViewById(R.id.pgrMenu);
            assertEquals("UMUR " + umur, umur - 8, tabs.getSelectedTabPosition());
            assertEquals("UMUR " + umur, umur - 8, pager.getCurrentItem());
            assertEquals(new Module().getTahun(umur), text(row(tab(menu, umur - 8), 0), R.id.txtLahir));
        }
        // No tab stands past U-14: UMUR 14 opens the page at its first tab.
        Intent past = new Intent(RuntimeEnvironment.getApplication(), MenuActivity.class).putExtra("UMUR", "14");
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, past).setup().get();
        Stand.settle();
        assertEquals(0, ((TabLayout) menu.findViewById(R.id.tabLayt)).getSelectedTabPosition());
    }

    @Test
    public void searchByNameListsTheMatchesAndBackCloses() {
        SearchResultActivity result = search(menu(), "rizky");
        List<String> names = names(list(result));
        assertEquals(new HashSet<>(Arrays.asList("Rizky Pratama", "Rizky Ramadhan", "Rizky Kurniawan")),
                new HashSet<>(names));
        assertEquals(names.get(0), text(row(list(result), 0), R.id.txtName));
        result.findViewById(R.id.imgBack).performClick();
        assertTrue(result.isFinishing());
    }

    @Test
    public void tappingAPlayerOpensItsDetail() {
        MenuActivity menu = menu();
        row(tab(menu, 0), 0).performClick();
        Intent started = shadowOf(menu).getNextStartedActivity();
        assertEquals(DetailPlayerActivity.class.getName(), started.getComponent().getClassName());
        String born = new Module().getTahun(8) + "-06-05";
        assertEquals("0", started.getStringExtra("TAMPIL"));
        assertEquals("https://players.example/uploads/pemain/p1.jpg", started.getStringExtra("FOTO"));
        assertEquals("0091000137", started.getStringExtra("NISN"));

        DetailPlayerActivity detail = Robolectric.buildActivity(DetailPlayerActivity.class, started).setup().get();
        assertEquals("Rizky Pratama", text(detail, R.id.txtNama));
        assertEquals("SSB Garuda Muda", text(detail, R.id.txtKlub));
        assertEquals("Bandung, " + born, text(detail, R.id.txtTtl));
        assertEquals("Kota Bandung, Jawa Barat", text(detail, R.id.txtAlamat));
        assertEquals("CLB-0001-P001", text(detail, R.id.txtNoreg));
        assertEquals(View.GONE, detail.findViewById(R.id.txtNisn).getVisibility());
        detail.findViewById(R.id.imgBack).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void signedInClubSeesItsOwnPlayers() throws Exception {
        Stand.signIn(RuntimeEnvironment.getApplication(), CLUB1);
        MenuActivity menu = menu();
        tabs(menu).getTabAt(1).view.performClick();
        Stand.settle();
        List<String> u10 = names(tab(menu, 1));
        assertEquals(Arrays.asList("Fajar Nugroho", "Bagas Wicaksono", "Rizky Ramadhan", "Arya Putra",
                "Galih Prakoso", "Ilham Maulana", "Reza Firmansyah", "Yoga Aditya"), u10);
        assertEquals("SSB GARUDA MUDA", text(row(tab(menu, 1), 0), R.id.txtClub));

        List<String> found = names(list(search(menu, "Rizky")));
        assertEquals(new HashSet<>(Arrays.asList("Rizky Pratama", "Rizky Ramadhan")), new HashSet<>(found));
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void pagesLoadFromTheEndOfTheListWithTheFooterLast() throws Exception {
        MenuActivity menu = menu();
        // U-9 has 3 players: one short page, the footer's spinner hidden, and scrolling asks for nothing more.
        RecyclerView u9 = tab(menu, 0);
        assertEquals(4, u9.getAdapter().getItemCount());
        assertEquals(View.GONE, footerSpinner(u9).getVisibility());
        u9.scrollBy(0, 10000);
        Stand.later();
        assertEquals(4, u9.getAdapter().getItemCount());

        // U-10 has 23: a page of 20; scrolled to its end it shows the footer's spinner and loads the other 3,
        // reading only what that last page holds: no toast, and the spinner hidden.
        RecyclerView u10 = tab(menu, 1);
        List<String> firstPage = names(u10);
        assertEquals(20, firstPage.size());
        assertEquals(View.VISIBLE, footerSpinner(u10).getVisibility());
        // Scrolling on while that page is on its way asks for it only once.
        CountDownLatch answers = Stand.hold(new BasicNetwork(new HurlStack()));
        u10.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Stand.toEnd(u10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        answers.countDown();
        Stand.settle();
        List<String> all = names(u10);
        assertEquals(24, u10.getAdapter().getItemCount());
        assertEquals(firstPage, all.subList(0, 20));
        assertEquals(Arrays.asList("Raka Mahendra", "Hafiz Ramadhan", "Satria Wibowo"), all.subList(20, 23));
        assertEquals(23, new HashSet<>(all).size());
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(View.GONE, footerSpinner(u10).getVisibility());
        // That was the last page: the end of the list asks for nothing more.
        int asked = Stand.urls.size();
        Stand.toEnd(u10);
        Stand.later();
        assertEquals(asked, Stand.urls.size());
        assertEquals(24, u10.getAdapter().getItemCount());

        // Search results page the same way: 20 rows, then the rest from offset 20.
        RecyclerView found = list(search(menu, "a"));
        assertEquals(21, found.getAdapter().getItemCount());
        found.scrollBy(0, 100000);
        Stand.later();
        List<String> names = names(found);
        assertTrue(names.size() > 20);
        assertEquals(names.size(), new HashSet<>(names).size());
        assertTrue(names.containsAll(Arrays.asList("Rizky Pratama", "Egi Maulana", "Lutfi Hakim")));
        int searched = Stand.urls.size();
        Stand.toEnd(found);
        Stand.later();
        assertEquals(searched, Stand.urls.size());
    }

    @Test
    public void noPlayersShowsTambahPemainLeadingToAddPlayer() throws Exception {
        Stand.signIn(RuntimeEnvironment.getApplication(), CLUB5);
        MenuActivity menu = menu();
        RecyclerView rec = tab(menu, 0);
        View fragment = (View) rec.getParent();
        TextView txtTambah = fragment.findViewById(R.id.txtTambah);
        assertEquals(View.VISIBLE, txtTambah.getVisibility());
        assertEquals(2, rec.getAdapter().getItemCount());
        txtTambah.performClick();
        assertEquals(AddPlayerActivity.class.getName(), started(menu));
        // The tab hides its list when it is empty, so the placeholder row is laid out here to be tapped.
        rec.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        rec.layout(0, 0, 320, 400);
        View placeholder = rec.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("TAMBAH PEMAIN", text(placeholder, R.id.txtName));
        placeholder.performClick();
        assertEquals(AddPlayerActivity.class.getName(), started(menu));

        // A search that finds no one shows the same row, which the user can tap.
        SearchResultActivity result = search(menu, "Zzqx");
        RecyclerView found = list(result);
        assertEquals("the result list holding the TAMBAH PEMAIN row is hidden", View.VISIBLE, found.getVisibility());
        View none = row(found, 0);
        assertEquals("TAMBAH PEMAIN", text(none, R.id.txtName));
        none.performClick();
        assertEquals(AddPlayerActivity.class.getName(), started(result));
    }

    @Test
    public void tampilFollowsTheSignInAndGatesTheNisn() throws Exception {
        SearchResultActivity guest = search(menu(), "Ahmad");
        row(list(guest), 0).performClick();
        assertEquals("0", shadowOf(guest).getNextStartedActivity().getStringExtra("TAMPIL"));

        Stand.signIn(RuntimeEnvironment.getApplication(), CLUB1);
        MenuActivity menu = menu();
        row(tab(menu, 0), 1).performClick();
        Intent started = shadowOf(menu).getNextStartedActivity();
        assertEquals("1", started.getStringExtra("TAMPIL"));
        DetailPlayerActivity detail = Robolectric.buildActivity(DetailPlayerActivity.class, started).setup().get();
        assertEquals("Ahmad Fauzi", text(detail, R.id.txtNama));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.txtNisnJudul).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.txtNisn).getVisibility());
        assertEquals("0091000274", text(detail, R.id.txtNisn));

        SearchResultActivity club = search(menu, "Ahmad");
        row(list(club), 0).performClick();
        assertEquals("1", shadowOf(club).getNextStartedActivity().getStringExtra("TAMPIL"));
    }

    // ---------------------------------------------------------------- helpers

    private static MenuActivity menu() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        Stand.settle();
        return menu;
    }

    private static TabLayout tabs(MenuActivity menu) {
        return menu.findViewById(R.id.tabLayt);
    }

    /** The list of the age tab at this position (a child of the players page). */
    private static RecyclerView tab(MenuActivity menu, int position) {
        String name = "Player" + String.format("%02d", 8 + position) + "Fragment";
        for (Fragment f : Stand.fragments(menu)) {
            if (f.getClass().getSimpleName().equals(name) && f.getView() != null) {
                return f.getView().findViewById(R.id.recPlayer);
            }
        }
        throw new AssertionError("no " + name);
    }

    /** Opens the search sheet, types the name, taps Cari and opens the started result screen. */
    private static SearchResultActivity search(MenuActivity menu, String name) {
        menu.findViewById(R.id.imgSearch).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(BottomSheetBehavior.STATE_EXPANDED,
                BottomSheetBehavior.from(menu.findViewById(R.id.bottom_sheet_search_player)).getState());
        ((EditText) menu.findViewById(R.id.edtCari)).setText(name);
        menu.findViewById(R.id.btnCari).performClick();
        Intent started = shadowOf(menu).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(name, started.getStringExtra("NAMA"));
        SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, started).setup().get();
        Stand.settle();
        return result;
    }

    private static RecyclerView list(SearchResultActivity result) {
        return result.findViewById(R.id.recData);
    }

    /** The names of the list's player rows (every row but the footer). */
    private static List<String> names(RecyclerView rec) {
        AdapterRecyclerPlayer adapter = (AdapterRecyclerPlayer) rec.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount() - 1; i++) {
            names.add(adapter.getNamaPemain(i));
        }
        return names;
    }

    /** The shown row at this position, after the list has laid out. */
    private static View row(RecyclerView rec, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        rec.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = rec.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position + " shown", holder);
        return holder.itemView;
    }

    private static View footerSpinner(RecyclerView rec) {
        return row(rec, rec.getAdapter().getItemCount() - 1).findViewById(R.id.loading);
    }

    private static String started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        return intent.getComponent().getClassName();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
