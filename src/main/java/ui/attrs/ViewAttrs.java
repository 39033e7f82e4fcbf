/*
 * Three fixed arrays of attribute resource ids, each in ascending order, framework ids before app
 * ids.
 */
package ui.attrs;

/**
 * Styleable attribute id arrays: framework attribute ids first, then app
 * attribute ids.
 */
public abstract class ViewAttrs {

    /**
     * Five ids: three framework ids, then two app ids.
     */
    public static final int[] primaryAttrs = {
            16843173,
            16843551,
            16844359,
            2130968619,
            2130968757,
    };

    /**
     * Eight consecutive app ids.
     */
    public static final int[] secondaryAttrs = {
            2130968724,
            2130968725,
            2130968726,
            2130968727,
            2130968728,
            2130968729,
            2130968730,
            2130968731,
    };

    /**
     * Ten ids: five framework ids, then five app ids.
     */
    public static final int[] tertiaryAttrs = {
            16844082,
            16844083,
            16844095,
            16844143,
            16844144,
            2130968722,
            2130968732,
            2130968733,
            2130968734,
            2130968926,
    };

}
