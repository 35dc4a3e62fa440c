/*
 * Accepts only strings made entirely of 9 to 13 ASCII digits.
 */
package app.login.phone2

/**
 * 通用手机号验证器
 * 规则：仅允许数字，长度为9到13位
 */
class GenericPhoneValidator : PhoneNumberValidator {
    override fun isValid(number: String): Boolean {
        return number.matches(Regex("([0-9]){9,13}"))
    }
}
