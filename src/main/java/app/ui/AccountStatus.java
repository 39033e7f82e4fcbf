package app.ui;

/**
 * 用户状态
 */
public enum AccountStatus {
    /**正常*/
    NORMAL,
    /**已注销*/
    DELETED,
    /**封禁*/
    BLOCKED
}
