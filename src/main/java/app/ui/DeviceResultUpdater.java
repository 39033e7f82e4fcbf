/*
 * Applies a device-sheet request result on the thread it runs on; FetchDevicesTask posts it
 * through owner.getMain(). The payload is either a JSONObject or a D1.c_2 built from a caught
 * Throwable. The constructor's argument order fixes the mode: (payload, owner) gives mode 0 for
 * the sign-out-others response, and (owner, payload) gives mode 1 for the device-list response.
 * Each mode treats a payload that is not a D1.c_2 as success and calls renderDevices. It then
 * shows an error whenever D1.d_2.a returns a Throwable for the payload.
 */
package app.ui;

import app.cover.ApiException;
import app.ui2.ViewFactory;
import app.util.AppUtils;

import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DeviceResultUpdater implements Runnable {
    public final int mode;
    public final Object payload;
    public final LoginDeviceSheet owner;

    public DeviceResultUpdater(Object payload, LoginDeviceSheet owner) {
        this.mode = 0;
        this.payload = payload;
        this.owner = owner;
    }

    public DeviceResultUpdater(LoginDeviceSheet owner, Object payload) {
        this.mode = 1;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0:
                LoginDeviceSheet owner = this.owner;
                Object payload = this.payload;
                if (!(payload instanceof D1.c_2)) {
                    JSONObject result = (JSONObject) payload;
                    owner.showToast("\u5df2\u9000\u51fa\u5176\u4ed6\u6240\u6709\u8bbe\u5907");
                    Iterable iterable = owner.devices;

                    // Only the current device remains signed in.
                    ArrayList list = null;
                    // If devices was never loaded it stays null, and the count falls back to 1.
                    if (iterable != null) {
                        list = new ArrayList<>();
                        for (Object element : iterable) {
                            // Each element is cast to JSONObject, so devices must hold only
                            // JSONObjects, which is what mode 1 stores.
                            if (((JSONObject) element).optBoolean("current")) {
                                list.add(element);
                            }
                        }
                    }

                    owner.devices = list;
                    // Example: three devices with one marked current leave a one-element list and
                    // a count of 1. If none is marked current, the count becomes 0.
                    owner.sessionStore.devicesCount
                            = list != null ? list.size() : 1;
                    owner.renderDevices();
                }

                Throwable failure = D1.d_2.a(payload);
                if (failure != null) {
                    ApiException apiException = failure instanceof ApiException ?
                            (ApiException)failure : null;
                    String toastMessage;
                    // Uses the ApiException message when there is one; any other Throwable, or a
                    // null message, shows a fixed fallback literal instead.
                    if (apiException != null
                            && (toastMessage = apiException.getMessage()) != null) {
                        owner.showToast(toastMessage);
                    } else {
                        owner.showToast("\u7f51\u7edc\u4e0d\u901a\uff0c\u7a0d\u540e\u518d\u8bd5");
                    }
                }
                break;
            default:
                owner = this.owner;
                // Applies to mode 1 only: a result that arrives after the sheet has left the
                // window is dropped, with no rendering and no error output. Mode 0 has no such
                // check.
                if (!owner.isAttachedToWindow()) {
                    return;
                }

                payload = this.payload;
                if (!(payload instanceof D1.c_2)) {
                    JSONObject result = (JSONObject) payload;
                    // A null JSONObject is how FetchDevicesTask reports a not-found response. In
                    // that case devices keeps its old value, but the sheet is still re-rendered.
                    if (result == null) {
                        owner.serverUnsupported = true;
                    } else {
                        // optJSONArray returns null when items is missing or is not an array; then
                        // every lookup below yields null, and devices becomes an empty list.
                        JSONArray itemsArray = result.optJSONArray("items");
                        W1.c_2 indices = AppUtils.rangeUntil(
                                0,
                                itemsArray != null ?
                                        itemsArray.length() : 0);
                        ArrayList<JSONObject> objectList = new ArrayList<>();
                        Iterator iterator = indices.iterator();
                        while (iterator.hasNext()) {
                            int index = ((W1.b_2) iterator).a();
                            JSONObject object = itemsArray != null ?
                                    itemsArray.optJSONObject(index) : null;
                            // optJSONObject returns null for entries that are not objects, so
                            // those entries are skipped: items [{...}, 5, {...}] yields two
                            // devices.
                            if (object != null) {
                                objectList.add(object);
                            }
                        }
                        owner.devices = objectList;
                    }
                    owner.renderDevices();
                }

                failure = D1.d_2.a(payload);
                if (failure != null) {
                    // On failure the whole content area is replaced with a single error line,
                    // instead of the toast that mode 0 shows.
                    owner.getContent().removeAllViews();
                    ViewGroup content = owner.getContent();
                    String toastMessage;
                    {
                        ViewFactory ui = owner.getUi();
                        ApiException apiException;
                        if ((failure instanceof ApiException)) {
                            apiException = (ApiException) failure;
                        } else{
                            apiException = null;
                        }

                        if (apiException != null
                                && (toastMessage = apiException.getMessage()) != null) {
                        } else {
                            toastMessage = "\u7f51\u7edc\u4e0d\u901a\uff0c\u7a0d\u540e\u518d\u8bd5";
                        }

                        TextView errorText = ViewFactory.createTextWithDefaults(
                                ui, toastMessage,
                                13.0f,
                                -10066330,
                                false,
                                8
                        );

                        errorText.setPadding(
                                owner.getUi().dp(4),
                                owner.getUi().dp(16),
                                0,
                                0
                        );
                        content.addView(errorText);
                    }
                }
                break;
        }
    }
}
