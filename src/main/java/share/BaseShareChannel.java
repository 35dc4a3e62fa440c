package share;

/**
 * <p>分享渠道的基类
 */
public abstract class BaseShareChannel extends ShareChannel {
}
