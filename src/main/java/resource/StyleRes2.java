/*
 * Four int constants plus named aliases for them. Each alias copies its value at compile time from
 * the constant it names.
 */
package resource;

public final class StyleRes2 {

    public static final int firstResId = 2131887953;

    public static final int secondResId = 2131887954;

    public static final int thirdResId = 2131888533;

    public static final int fourthResId = 2131888536;

    // The payment result strings these ids name (pinned in res/values/public.xml).

    public static final int pay_cancel = firstResId;

    public static final int pay_failure = secondResId;

    public static final int pay_wx_not_install = thirdResId;

    public static final int pay_wx_version_low = fourthResId;
}
