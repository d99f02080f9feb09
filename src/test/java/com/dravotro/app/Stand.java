package com.dravotro.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NoCache;
import com.dravotro.app.util.AppController;
import com.dravotro.app.util.Server;
import com.dravotro.app.util.SessionManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

/** Starts the stand-in league API once per JVM and idles the main looper until the app's requests are handled. */
public final class Stand {

    private static final AtomicInteger pending = new AtomicInteger();

    /** The URLs of the requests this test's queue was given, in order. */
    public static final List<String> urls = new CopyOnWriteArrayList<>();

    private Stand() {
    }

    /** Starts the stand-in (once) and counts the requests of this test's request queue. */
    public static void start() throws Exception {
        ClassLoader.getSystemClassLoader().loadClass("LeagueServer").getMethod("start").invoke(null);
        pending.set(0);
        urls.clear();
        watch(AppController.getInstance().getRequestQueue());
    }

    /** Gives the app a queue whose requests wait until the returned latch is opened, then go to this network. */
    public static CountDownLatch hold(Network network) throws Exception {
        CountDownLatch open = new CountDownLatch(1);
        RequestQueue held = new RequestQueue(new NoCache(), request -> {
            try {
                open.await();
            } catch (InterruptedException e) {
                throw new VolleyError(e);
            }
            return network.performRequest(request);
        });
        watch(held);
        held.start();
        Field queue = AppController.class.getDeclaredField("mRequestQueue");
        queue.setAccessible(true);
        queue.set(AppController.getInstance(), held);
        return open;
    }

    private static void watch(RequestQueue queue) {
        queue.addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                pending.incrementAndGet();
                urls.add(request.getUrl());
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                pending.decrementAndGet();
            }
        });
    }

    /** Runs the main looper until every queued request has been answered and handled. */
    public static void settle() {
        long end = System.currentTimeMillis() + 20000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (pending.get() == 0) {
                break;
            }
            sleep();
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets a delayed step (the lists' one-second paging delay) run, then settles. */
    public static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        settle();
    }

    /** Stores the session of the stand-in's club with this NIK, as a sign-in would. */
    public static void signIn(Context context, String nik) throws Exception {
        try (InputStream in = new URL(Server.URL2 + "club?s=0&l=1000").openStream()) {
            JSONArray clubs = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("result");
            for (int i = 0; i < clubs.length(); i++) {
                JSONObject c = clubs.getJSONObject(i);
                if (c.getString("nik").equals(nik)) {
                    new SessionManager(context).createSession(c.getString("id"), nik, c.getString("no_reg_club"),
                            c.getString("nama_lengkap"), c.getString("nama_club"), c.getString("alamat"),
                            c.getString("provinsi"), c.getString("kab_kota"), c.getString("no_hp"), c.getString("email"),
                            c.getString("logo_clublink"), c.getString("foto"), c.getString("bukti_transfer"),
                            c.getString("tanggal_daftar"), "CLUB");
                    return;
                }
            }
        }
        throw new IllegalArgumentException("no club with NIK " + nik);
    }

    /** Scrolls a list a little up and then to its end, so its scroll listener sees the end reached once more. */
    public static void toEnd(RecyclerView list) {
        list.scrollBy(0, -200);
        list.scrollBy(0, 100000);
    }

    /** The activity's fragments and, after each, the pages of its own pager (its child fragments). */
    public static List<Fragment> fragments(FragmentActivity activity) {
        List<Fragment> all = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            all.add(f);
            all.addAll(f.getChildFragmentManager().getFragments());
        }
        return all;
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
