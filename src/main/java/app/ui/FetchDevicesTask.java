/*
 * Performs one device-sheet request through owner.loginApi and posts the outcome to
 * owner.getMain() as a DeviceResultUpdater. Mode 0 sends a DELETE for the other devices and uses
 * the (payload, owner) constructor. Any other mode requests the list with limit=50 and uses the
 * (owner, payload) constructor, which selects the matching update path. Any Throwable, including
 * one from a null loginApi, becomes a D1.c_2 payload instead of escaping run.
 */
package app.ui;

import app.cover.ApiClient;
import app.cover.ApiException;
import app.util.AppUtils;
import http.ApiLog;

import java.util.Objects;

import org.json.JSONObject;

public final class FetchDevicesTask implements Runnable {

    public final int mode;
    public final LoginDeviceSheet owner;

    public FetchDevicesTask(LoginDeviceSheet owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void run() {
        Object result = null;
        LoginDeviceSheet owner = this.owner;
        switch (this.mode) {
            case 0:
                // Sign out all other devices.
                try {
                    ApiClient client = owner.loginApi;
                    Objects.requireNonNull(client);
                    result = new JSONObject(client.execute(
                            client.buildRequest("DELETE", "/v1/me/devices?others=1", null),
                            "\u9000\u51fa\u5176\u4ed6\u8bbe\u5907\u5931\u8d25"));
                } catch (Throwable t) {
                    result = new D1.c_2(t);
                }
                owner.getMain().post(new DeviceResultUpdater(result, owner));
                return;
            default:
                // Load the device list; a not-found response leaves the result null.
                try {
                    ApiClient client = owner.loginApi;
                    Object jsonMediaType = ApiClient.JSON_TYPE;
                    Objects.requireNonNull(client);
                    try {
                        result = new JSONObject(client.execute(
                                client.buildGet("/v1/me/devices?limit=50".concat("")),
                                "\u8bbe\u5907\u5217\u8868\u83b7\u53d6\u5931\u8d25"));
                    } catch (Exception ex) {
                        // Only a not-found ApiException is turned into a null result; everything
                        // else is rethrown to the outer catch, which wraps it.
                        if (!(ex instanceof ApiException) || !AppUtils.isNotFoundResponse((ApiException) ex)) {
                            throw ex;
                        }
                        result = null;
                    }
                } catch (Throwable t) {
                    result = new D1.c_2(t);
                }
                owner.getMain().post(new DeviceResultUpdater(owner, result));
        }
    }
}
