/*
 * Accepts exactly eleven digits starting with 1, then a digit 3–9.
 */
package app.login.phone2

/**
 * 中国手机号验证器
 * 规则：以1开头，第二位是3-9，总共11位
 */
class ChinaPhoneValidator : PhoneNumberValidator {
    override fun isValid(number: String): Boolean {
        return number.matches(Regex("^[1]([3-9])[0-9]{9}$"))
    }
}
