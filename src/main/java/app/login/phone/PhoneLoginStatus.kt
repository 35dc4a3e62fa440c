/*
 * Phone-login screen states in flow order; value holds each state's integer code, 0 through 7.
 */
package app.login.phone

enum class PhoneLoginStatus(val value: Int) {
    Init(0),
    WaitInputPhone(1), //等待输入手机号码
    AlreadyInputPhone(2),//已经输入手机号码
    SendingSms(3), //正在发送验证码
    WaitInputCode(4),

    //已经输入验证码
    AlreadyInputCode(5),
    CodeYes(6),
    CodeError(7),
}
