/*
 * Accepts any string of 1 to 15 ASCII digits, nothing else.
 */
package app.login.phone2

/**
 * 数字手机号验证器
 * 规则：仅允许数字，长度为1到15位
 */
class DigitsPhoneValidator : PhoneNumberValidator {
    override fun isValid(number: String): Boolean {
        return number.matches(Regex("[0-9]{1,15}"))
    }
}
