/*
 * Exposes one property of an AccountSession as a Task, chosen by kind. Kinds 0 and 6 return the
 * token, 1 to 5 the user id, 7 whether the user is signed in, and any other kind whether the
 * account is pending deletion. Nothing is cached: each get call asks source again.
 */
package app.cover;

import club.alreto.subbox.MainActivity;

import app.functions.Task;
import app.ui.AccountSession;

public final class ValueSupplier implements Task {
    public final int kind;
    public final AccountSession source;

    public ValueSupplier(AccountSession source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object get() {
        Object result;
        switch (kind) {
            case 0: {
                int marker = MainActivity.companionMarker;
                result = source.getToken();
                break;
            }
            case 1: {
                int marker = MainActivity.companionMarker;
                result = source.getUserId();
                break;
            }
            case 2: {
                int marker = MainActivity.companionMarker;
                result = source.getUserId();
                break;
            }
            case 3: {
                int marker = MainActivity.companionMarker;
                result = source.getUserId();
                break;
            }
            case 4: {
                int marker = MainActivity.companionMarker;
                result = source.getUserId();
                break;
            }
            case 5: {
                int marker = MainActivity.companionMarker;
                result = source.getUserId();
                break;
            }
            case 6: {
                int marker = MainActivity.companionMarker;
                result = source.getToken();
                break;
            }
            case 7:
                // Boolean results are boxed because get returns Object.
                result = source.isSignedIn();
                break;
            default:
                result = source.isPendingDelete();
                break;
        }
        return result;
    }
}
