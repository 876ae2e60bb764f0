/*
 * Drives activity_account_list under Robolectric against a local AccountServer, which the app
 * reaches because the JVM's HTTP proxy points at it. Each test gets a fresh server in startServer.
 * It opens the screen with open(), after optionally storing a user id, and then polls the main
 * looper with await() until the server's reply shows. Clicks are checked through the latest toast
 * and the intent each one starts, read off the activity's started-activity queue. The last test
 * points the proxy at a closed port to drive the error path.
 */
package com.talneren.vidbox;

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
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.LocalDate;
import java.util.function.BooleanSupplier;

import acserver.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class ActivityAccountListTest {
    /**
     * A new server is made for every test and stopped after it, so paid accounts that a test adds
     * never leak into another test.
     */
    private AccountServer server;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the OS choose a free port, and port() reads back the port that was actually
        // bound.
        server = new AccountServer(0);
        proxyTo(server.port());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * These are JVM-wide system properties that HttpURLConnection reads, so the app's plain-http
     * requests go to this port whatever host their URL names. They are not reset after a test; the
     * next startServer overwrites them.
     */
    private static void proxyTo(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    private static activity_account_list open(String userId) {
        if (userId != null) {
            // commit() writes synchronously, so the id is stored before onCreate reads it; a null
            // id writes nothing.
            RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE)
                    .edit().putString("id", userId).commit();
        }
        // setup() takes the activity through create, start, postCreate, resume and visible, so
        // click listeners and the first requests are in place on return.
        return Robolectric.buildActivity(activity_account_list.class).setup().get();
    }

    // lets Volley's answers reach the main looper, for at most five seconds
    private static void await(BooleanSupplier done) throws InterruptedException {
        // The limit is 100 rounds of 50 ms, which is 5 s. A timeout returns quietly, so the
        // assertions that follow are what report the failure; idle() runs whatever callbacks have
        // been posted to the paused main looper.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean pricesShown(Activity activity) {
        // A non-empty first price is taken as the sign that the accountprice reply has been
        // applied.
        return !text(activity, R.id.Txt1_ActAccountList).isEmpty();
    }

    private static void assertOpened(Activity activity, Class<?> screen) {
        // getNextStartedActivity removes the intent it returns, so each call checks the next start
        // in order.
        assertEquals(screen.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static void assertViews(Activity activity, String url) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    @Test
    public void showsPlanPrices() throws InterruptedException {
        activity_account_list activity = open(null);
        await(() -> pricesShown(activity));

        // Trace: the server sends price1 "15000", which becomes "15,000", then gets Persian digits
        // and the currency word; the description's digits are converted the same way.
        assertEquals("۱۵,۰۰۰ تومان", text(activity, R.id.Txt1_ActAccountList));
        assertEquals("۴۰,۰۰۰ تومان", text(activity, R.id.Txt2_ActAccountList));
        assertEquals("۱۵۰,۰۰۰ تومان", text(activity, R.id.Txt3_ActAccountList));
        assertEquals("اشتراک ۱، ۳ و ۱۲ ماهه برای ۲ دستگاه", text(activity, R.id.TxtDes_ActAccountList));
        // The latest dialog is expected to have been dismissed once the prices arrived.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void showsAccountStateOfSignedInUser() throws InterruptedException {
        // paidUntil is empty, so the server replies state F with tosal 0, and the screen must show
        // the expired text in red and a Persian zero.
        activity_account_list unpaid = open("42");
        await(() -> !text(unpaid, R.id.TxtStateAcc).isEmpty());
        TextView state = unpaid.findViewById(R.id.TxtStateAcc);
        assertEquals("منقضی شده", state.getText().toString());
        assertEquals(unpaid.getColor(R.color.red_400), state.getCurrentTextColor());
        assertEquals("۰", text(unpaid, R.id.TxtSalAcc));

        // DAYS.between(today, today + 30) gives 30, so the reply is state T with tosal "30"; a
        // second activity is opened because the first has already shown its state.
        server.paidUntil.put("42", LocalDate.now().plusDays(30));
        activity_account_list paid = open("42");
        await(() -> !text(paid, R.id.TxtStateAcc).isEmpty());
        assertEquals("فعال", text(paid, R.id.TxtStateAcc));
        assertEquals("۳۰", text(paid, R.id.TxtSalAcc));
    }

    @Test
    public void loginPromptAndNoAccountStateWithoutUser() throws InterruptedException {
        // Both a missing id and "0" must count as signed out.
        for (String userId : new String[] {null, "0"}) {
            activity_account_list activity = open(userId);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.LinShowMsgLogin_ActAccountList).getVisibility());
            await(() -> pricesShown(activity));
            // This always waits the full 5 s, idling the looper throughout, so a late myaccount
            // reply would have had time to fill TxtStateAcc.
            await(() -> false); // time for a myaccount answer, had one been asked for
            assertEquals("", text(activity, R.id.TxtStateAcc));
        }
        // With a real id, the login prompt must be hidden.
        assertEquals(View.GONE, open("42").findViewById(R.id.LinShowMsgLogin_ActAccountList).getVisibility());
    }

    @Test
    public void buyingAPlan() throws InterruptedException {
        activity_account_list guest = open(null);
        // A guest clicking a plan gets a toast and the sign-up screen instead of a payment page.
        guest.findViewById(R.id.Rel1_ActAccountList).performClick();
        assertEquals("جهت خرید اشتراک ابتدا باید ثبت نام کنید ", ShadowToast.getTextOfLatestToast());
        assertOpened(guest, SignUpActivity.class);

        activity_account_list activity = open("42");
        await(() -> pricesShown(activity));
        int[] plans = {R.id.Rel1_ActAccountList, R.id.Rel2_ActAccountList, R.id.Rel3_ActAccountList};
        // Plan rows 1 to 3 map to post=1 to post=3, appended directly after the UrlPay string
        // together with the user id.
        for (int post = 1; post <= 3; post++) {
            activity.findViewById(plans[post - 1]).performClick();
            assertViews(activity, activity.getString(R.string.UrlPay) + "id=42&post=" + post);
        }
    }

    @Test
    public void linksToastAndOpenTheirAddress() {
        activity_account_list activity = open(null);
        String telegram = "تلگرام را انتخاب بکنید تا به پشتیبان متصل شوید";
        String adm = "نرم افزار ADM را دانلود بکنید";
        String store = "https://play.google.com/store/apps/details?id=";
        // Each row holds the view to click, the expected toast and the expected URL; the two
        // support links share one toast, and the two download links share the ADM toast.
        Object[][] links = {
                {R.id.tel2, telegram, "http://t.me/example_support"},
                {R.id.canal2, telegram, "http://t.me/example_channel"},
                {R.id.film2, "تلگرام را انتخاب بکنید تا به در خواست فیلم متصل شوید ", "http://t.me/example_requests"},
                {R.id.adm2, adm, store + "com.dv.adm"},
                {R.id.iranflix2, adm, store + "com.tik.flix"},
                {R.id.vlc2, "نرم افزار vlc را دانلود بکنید", store + "org.videolan.vlc"}};
        for (Object[] link : links) {
            activity.findViewById((int) link[0]).performClick();
            assertEquals(link[1], ShadowToast.getTextOfLatestToast());
            // assertViews consumes this click's intent, so the next row sees only its own intent.
            assertViews(activity, (String) link[2]);
        }
    }

    @Test
    public void loginSignupAndBackLeaveTheScreen() {
        activity_account_list login = open(null);
        login.findViewById(R.id.LinLogin_ActAccountList).performClick();
        assertOpened(login, LoginActivity.class);
        // Login and sign-up must start their screen and also finish this one, while back only
        // finishes it.
        assertTrue(login.isFinishing());

        activity_account_list signup = open(null);
        signup.findViewById(R.id.LinSignup_ActAccountList).performClick();
        assertOpened(signup, SignUpActivity.class);
        assertTrue(signup.isFinishing());

        activity_account_list back = open(null);
        back.findViewById(R.id.ImgBack_ActAccountList).performClick();
        assertTrue(back.isFinishing());
    }

    @Test
    public void unreachableServerShowsErrorMessage() throws IOException, InterruptedException {
        // The socket is bound and then closed, so its port has no listener and the app's
        // connections fail. The server from startServer keeps running but is no longer reached.
        try (ServerSocket closed = new ServerSocket(0)) {
            proxyTo(closed.getLocalPort());
        }
        activity_account_list activity = open("42");
        String error = activity.getString(R.string.ErrorMsg);
        await(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        // Asserted again because await never fails on its own.
        assertEquals(error, ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.Rel1_ActAccountList).performClick(); // no prices: nothing to buy
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
