/*
 * Stateless singleton function object that returns -1 each time it is invoked.
 */
package app.login5

/**
 * 静态的 -1 实现
 */
private object MinusOneProvider : () -> Int {
    override fun invoke(): Int = -1
}
