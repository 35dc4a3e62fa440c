/*
 * Single-method callback receiving a token and a boolean result.
 */
package push;

public interface PushResultListener{
    void onResult(String token,boolean reg);
}
