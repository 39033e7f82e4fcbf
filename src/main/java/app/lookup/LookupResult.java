package app.lookup;

import java.util.Set;

import R.CommonUtils;

/**
 * Base type of lookup outcomes. ResultApplier handles ReadyResult, NoneResult.INSTANCE,
 * PendingResult.INSTANCE and UnavailableResult.
 */
public abstract class LookupResult {
    public static final Set PENDING_STATES = CommonUtils.setOf(new String[]{"pending", "queued", "processing", "running"});
}
