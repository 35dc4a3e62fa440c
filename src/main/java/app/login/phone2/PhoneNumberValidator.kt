/*
 * Checks whether a phone number string fits one format rule.
 */
package app.login.phone2

/**
 * 手机号验证器接口
 */
interface PhoneNumberValidator {
    fun isValid(number: String): Boolean
}
