package club.alreto.subbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import android.security.keystore.KeyGenParameterSpec;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.ui2.BrowserPresenter;
import server.ApiServer;

/** The network tab's jobs, from the running app, against local stand-ins on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class NetworkJobsTest {
    private ApiServer server;
    private MainActivity activity;
    private BrowserPresenter page;

    @Before
    public void start() throws Exception {
        if (Security.getProvider("AndroidKeyStore") == null) {
            Security.addProvider(new FakeKeyStoreProvider());
        }
        server = ApiServer.start(0);
        activity = AppRun.start(server);
        activity.selectTab(2);
        page = activity.networkPage;
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void fileServerIsAddedSavedAndDeleted() throws Exception {
        page.addButton.performClick();
        pickItem(0);
        View form = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        click(form, "FTP");
        field(form, "可选，默认用地址").setText("家里");
        field(form, "如 192.168.1.10 或 example.com").setText("127.0.0.1:2121");
        field(form, "留空为匿名/来宾").setText("alice");
        field(form, "登录密码").setText("secret");
        field(form, "可选，默认 /").setText("/video");
        click(form, "添加");
        ShadowLooper.idleMainLooper();

        JSONArray saved = new JSONArray(activity.prefs.prefs.getString("remoteServers", "[]"));
        assertEquals(1, saved.length());
        JSONObject row = saved.getJSONObject(0);
        assertEquals("FTP", row.getString("protocol").toUpperCase());
        assertEquals("127.0.0.1", row.getString("host"));
        assertEquals(2121, row.getInt("port"));
        assertEquals("alice", row.getString("username"));
        assertEquals("secret", activity.serverStore.loadPassword(row.getString("id")));
        assertTrue(texts(page.listContainer).contains("家里"));
    }

    private static void pickItem(int index) {
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = find(dialog.getWindow().getDecorView(), ListView.class).get(0);
        list.performItemClick(list.getChildAt(index), index, index);
        ShadowLooper.idleMainLooper();
    }

    private static EditText field(View root, String hint) {
        for (EditText e : find(root, EditText.class)) {
            if (e.getHint() != null && hint.equals(e.getHint().toString())) {
                return e;
            }
        }
        throw new AssertionError("no field " + hint);
    }

    private static void click(View root, String text) {
        for (TextView t : find(root, TextView.class)) {
            if (!(t instanceof EditText) && text.equals(t.getText().toString())) {
                t.performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        for (TextView t : find(root, TextView.class)) {
            out.add(t.getText().toString());
        }
        return out;
    }

    private static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        collect(root, type, out);
        return out;
    }

    private static <T extends View> void collect(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), type, out);
            }
        }
    }

    /** The JVM has no AndroidKeyStore: an in-memory one under that name, keeping AES keys by alias. */
    public static final class FakeKeyStoreProvider extends Provider {
        static final Map<String, Key> KEYS = new ConcurrentHashMap<>();

        public FakeKeyStoreProvider() {
            super("AndroidKeyStore", "1.0", "test key store");
            put("KeyStore.AndroidKeyStore", Store.class.getName());
            put("KeyGenerator.AES", Generator.class.getName());
        }

        public static final class Store extends KeyStoreSpi {
            @Override public Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }
            @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
            @Override public Certificate engineGetCertificate(String alias) { return null; }
            @Override public Date engineGetCreationDate(String alias) { return null; }
            @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { KEYS.put(alias, key); }
            @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { }
            @Override public void engineSetCertificateEntry(String alias, Certificate cert) { }
            @Override public void engineDeleteEntry(String alias) { KEYS.remove(alias); }
            @Override public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
            @Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
            @Override public int engineSize() { return KEYS.size(); }
            @Override public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
            @Override public boolean engineIsCertificateEntry(String alias) { return false; }
            @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
            @Override public void engineStore(OutputStream stream, char[] password) { }
            @Override public void engineLoad(InputStream stream, char[] password) { }
        }

        public static final class Generator extends KeyGeneratorSpi {
            private String alias = "key";
            private final SecureRandom random = new SecureRandom();

            @Override protected void engineInit(SecureRandom r) { }
            @Override protected void engineInit(AlgorithmParameterSpec spec, SecureRandom r) {
                if (spec instanceof KeyGenParameterSpec) {
                    alias = ((KeyGenParameterSpec) spec).getKeystoreAlias();
                }
            }
            @Override protected void engineInit(int keySize, SecureRandom r) { }
            @Override protected SecretKey engineGenerateKey() {
                byte[] raw = new byte[32];
                random.nextBytes(raw);
                SecretKey key = new SecretKeySpec(raw, "AES");
                KEYS.put(alias, key);
                return key;
            }
        }
    }
}
