/*
 * A single static string shared across threads; volatile makes each write visible.
 */
package network2;

/**
 * 所有需要共享的字符串存放在它的成员里。
 */
public final class SharedStringHolder {
    public static volatile String value = "";
}
