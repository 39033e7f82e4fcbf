/*
 * Keeps encrypted secrets and a JSON task queue in one private SharedPreferences file. Secrets are
 * sealed with AES-GCM under a 256-bit Android Keystore key, with the preference key as associated
 * data, and getSecret reports any failure as null. The task queue is saved as submitted and
 * pending lists; on load, entries are canonicalised and any pending entry whose keys are already
 * known is dropped.
 */
package app.remote2;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONObject;

import keys.KeyVariants;
import app.collect.EnqueueItem;
import app.collect.EnqueueState;
import app.collect.TokenLookup;

public final class SecretStore {
    public final SharedPreferences prefs;

    public SecretStore(Context context) {
        this.prefs = context.getApplicationContext().getSharedPreferences("sub-box-secrets", 0);
    }

    public SecretStore(SharedPreferences sharedPreferences) {
        this.prefs = sharedPreferences;
    }

    /**
     * A null array gives an empty list, and empty strings are dropped, so ["a", ""] yields ["a"].
     */
    public static List<String> toStringList(JSONArray array) {
        if (array == null) {
            return Collections.emptyList();
        }
        ArrayList<String> arrayList = new ArrayList<>();
        for (int index = 0; index < array.length(); index++) {
            arrayList.add(array.optString(index));
        }
        ArrayList<String> arrayList2 = new ArrayList<>();
        for (String item : arrayList) {
            if (item.length() > 0) {
                arrayList2.add(item);
            }
        }
        return arrayList2;
    }

    public static SecretKey getOrCreateKey() throws IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // load(null) opens the Android Keystore; the key is created once under a fixed alias and
        // then reused on later calls.
        keyStore.load(null);
        Key key = keyStore.getKey("club.alreto.subbox.secrets", null);
        SecretKey secretKey = key instanceof SecretKey ? (SecretKey) key : null;
        if (secretKey != null) {
            return secretKey;
        }
        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
        // Purpose 3 is ENCRYPT | DECRYPT; GCM with no padding is the mode that putSecret and
        // getSecret request.
        KeyGenParameterSpec keySpec = new KeyGenParameterSpec.Builder("club.alreto.subbox.secrets", 3).setBlockModes("GCM").setEncryptionPaddings("NoPadding").setKeySize(256).build();
        keyGenerator.init(keySpec);
        SecretKey generateKey = keyGenerator.generateKey();
        return generateKey;
    }

    public final void putSecret(String key, String value) {
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // Mode 1 is ENCRYPT_MODE; no IV is passed, so the cipher generates one, which getIV
            // reads back after init.
            cipher.init(1, getOrCreateKey());
            byte[] bytes = key.getBytes(StandardCharsets.UTF_8);
            // Binding the preference key as associated data means a value copied under another key
            // fails authentication and reads back as null.
            cipher.updateAAD(bytes);
            byte[] iv = cipher.getIV();
            byte[] bytes2 = value.getBytes(StandardCharsets.UTF_8);
            byte[] doFinal = cipher.doFinal(bytes2);
            // Stored layout: [iv length][iv][ciphertext]
            byte[] result = new byte[iv.length + 1 + doFinal.length];
            // The IV length must fit in one byte; with a 12-byte IV and a 5-byte value, the array
            // is 1 + 12 + 21 bytes, since GCM appends a 16-byte tag.
            result[0] = (byte) iv.length;
            System.arraycopy(iv, 0, result, 1, iv.length);
            System.arraycopy(doFinal, 0, result, iv.length + 1, doFinal.length);
            // Flag 2 is NO_WRAP, so the Base64 text has no line breaks; apply() writes
            // asynchronously.
            this.prefs.edit().putString(key, Base64.encodeToString(result, 2)).apply();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final String getSecret(String key) {
        String string = this.prefs.getString(key, null);
        if (string == null) {
            return null;
        }
        try {
            byte[] decode = Base64.decode(string, 2);
            // The first byte is the IV length, so a 12-byte IV puts the ciphertext at offset 13
            // with length decode.length - 13.
            int ivLength = decode[0];
            byte[] iv = Arrays.copyOfRange(decode, 1, 1 + ivLength);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // Mode 2 is DECRYPT_MODE; 128 is the GCM tag length in bits.
            cipher.init(2, getOrCreateKey(), new GCMParameterSpec(128, iv));
            byte[] bytes = key.getBytes(StandardCharsets.UTF_8);
            cipher.updateAAD(bytes);
            byte[] doFinal = cipher.doFinal(decode, ivLength + 1, (decode.length - 1) - ivLength);
            return new String(doFinal, StandardCharsets.UTF_8);
        } catch (Exception unused) {
            return null;
        }
    }

    public final void removeSecret(String key) {
        this.prefs.edit().remove(key).apply();
    }

    public final EnqueueState loadTaskQueue() {
        // A missing or unparseable value yields an empty queue rather than an error.
        String string = this.prefs.getString("jableTaskEnqueueV1", null);
        if (string == null) {
            return new EnqueueState();
        }
        JSONObject jSONObject;
        try {
            jSONObject = new JSONObject(string);
        } catch (Exception unused) {
            return new EnqueueState();
        }
        List<String> stringList = toStringList(jSONObject.optJSONArray("submitted"));
        List<String> stringList2 = toStringList(jSONObject.optJSONArray("pending"));
        Set<String> set = TokenLookup.RETRYABLE_STATUSES;
        // Submitted entries in canonical form; blank ones are dropped.
        ArrayList<String> submitted = new ArrayList<>();
        // Each entry is replaced by its canonical key when parseToken and toKey both succeed;
        // otherwise it is kept as written unless it is blank.
        for (String entry : stringList) {
            EnqueueItem item = TokenLookup.parseToken(entry);
            String canonical;
            if (item != null && (canonical = TokenLookup.toKey(item)) != null) {
                entry = canonical;
            } else if (StringsKt.isBlank(entry)) {
                entry = null;
            }
            if (entry != null) {
                submitted.add(entry);
            }
        }
        // Every key derived from the submitted entries is recorded, so pending entries can be
        // tested against them.
        LinkedHashSet<String> seenKeys = new LinkedHashSet<>(TokenLookup.expandTokens(submitted));
        // A pending entry is kept only if none of its keys has been seen yet.
        ArrayList<String> pending = new ArrayList<>();
        nextPending:
        for (String entry : stringList2) {
            EnqueueItem item = TokenLookup.parseToken(entry);
            String canonical;
            if (item == null || (canonical = TokenLookup.toKey(item)) == null) {
                if (StringsKt.isBlank(entry)) {
                    entry = null;
                }
                if (entry == null) {
                    continue;
                }
                canonical = entry;
            }
            ArrayList<String> entryKeys = TokenLookup.expandTokens(KeyVariants.of(canonical));
            // An entry with no derived keys is always kept; otherwise a single key already seen is
            // enough to drop it.
            if (!entryKeys.isEmpty()) {
                for (String entryKey : entryKeys) {
                    if (seenKeys.contains(entryKey)) {
                        continue nextPending;
                    }
                }
            }
            pending.add(canonical);
            // Recording its keys drops later pending duplicates, so the first of two equivalent
            // pending entries wins.
            seenKeys.addAll(entryKeys);
        }
        return new EnqueueState(submitted, pending);
    }

    public final void saveTaskQueue(EnqueueState queue) {
        try {
            // The field names and preference key must stay in step with loadTaskQueue, which reads
            // the same two arrays.
            JSONObject put = new JSONObject().put("submitted", new JSONArray(queue.submitted)).put("pending", new JSONArray(queue.pending));
            this.prefs.edit().putString("jableTaskEnqueueV1", put.toString()).apply();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The RuntimeException return type lets callers write throw sneakyThrow(t), so the
        // compiler treats that branch as ending.
        throw (T) thrown;
    }
}
