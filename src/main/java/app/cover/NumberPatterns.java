package app.cover;

// Data · 纯数字判定（1 到 20 位）
public abstract class NumberPatterns {
    /**
     * Matches a whole string of 1 to 20 ASCII digits and nothing else.
     */
    public static final Z1.g_2 digitsPattern = new Z1.g_2("^[0-9]{1,20}$");
    
}
